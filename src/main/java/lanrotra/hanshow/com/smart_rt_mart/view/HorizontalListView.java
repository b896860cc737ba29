/*
 * Places every adapter item side by side in one row and scrolls by shifting the children's left
 * edges during layout, not by View scrolling. Each adapter change rebuilds every child with no
 * view recycling. onMeasure sizes the row to its tallest child. onLayout positions the children
 * from mScrollX and recomputes mMaxScrollX. The touch methods change mScrollX and request a new
 * layout. Once a horizontal move passes the touch slop, the gesture is taken away from the
 * children.
 */
package lanrotra.hanshow.com.smart_rt_mart.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向排列条目的列表：adapter的每个条目从左到右依次摆放，手指左右拖动滚动
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Pixels by which the content is shifted left. onTouchEvent and onLayout keep it between 0 and
     * mMaxScrollX.
     */
    private int mScrollX = 0;        // 当前滚动距离
    /**
     * Recomputed in every onLayout from the laid-out content width. It is 0 when the content fits.
     */
    private int mMaxScrollX = 0;     // 最大滚动距离
    /**
     * mDownX anchors the slop test. mLastX is the previous finger x, so each move scrolls by the
     * change since the last event.
     */
    private float mDownX, mLastX;
    private boolean mDragging;
    private final int mTouchSlop;

    /**
     * Both a change and an invalidation rebuild the whole row. The scroll offset is kept and
     * clamped by the next layout.
     */
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            resetViews();
        }

        @Override
        public void onInvalidated() {
            resetViews();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregisters from the previous adapter so that its updates no longer rebuild this view.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        // A new adapter starts at the left edge.
        mScrollX = 0;
        resetViews();
    }

    @Override
    public View getSelectedView() {
        // There is no selection: this always returns null, and setSelection does nothing.
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    // 重新生成全部条目
    private void resetViews() {
        // Every child is discarded and recreated through getView with a null convertView, so the
        // cost of each data change grows with the item count.
        removeAllViewsInLayout();
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View child = mAdapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                // A child without params defaults to content width and full height.
                if (params == null) {
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                // Adding with layout requests suppressed avoids one request per child. The single
                // requestLayout after the loop covers all of them.
                addViewInLayout(child, -1, params, true);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            // A child gets an exact size only for a fixed pixel width or height. wrap_content and
            // match_parent both measure unconstrained, so match_parent does not fill this view.
            int childWidthSpec = params.width >= 0
                    ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int childHeightSpec = params.height >= 0
                    ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, childHeightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // Width is whatever the parent offers, in any mode. Height is the tallest child plus
        // vertical padding, fitted to the spec by resolveSize.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Starting mScrollX to the left of the padding shifts the whole row. With mScrollX 100,
        // the first child starts at paddingLeft - 100.
        int left = getPaddingLeft() - mScrollX;
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
        // left now ends after the last child, and adding mScrollX back undoes the shift. Example:
        // padding 0, three children 200 wide and a view 480 wide give contentWidth 600 and
        // mMaxScrollX 120.
        int contentWidth = left + mScrollX + getPaddingRight();
        mMaxScrollX = Math.max(0, contentWidth - (r - l));
        // If the data shrank or the view grew, the offset is pulled back and a second layout moves
        // the children to the clamped position.
        if (mScrollX > mMaxScrollX) {
            mScrollX = mMaxScrollX;
            requestLayout();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Compared with the down position, so even slow drags eventually pass the slop.
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    // 横向拖动由列表自己处理，条目不再收到点击
                    mDragging = true;
                    // Resets the last x here so the first scroll step does not include the slop
                    // distance.
                    mLastX = ev.getX();
                    // Keeps ancestors, such as a vertical scroller, from intercepting the rest of
                    // this gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        // Returning true sends the children a cancel and routes later events to onTouchEvent.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true claims the gesture when the down lands where no child consumes
                // it.
                mDownX = mLastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left increases the offset. Example: mScrollX 50, last x 300
                // and current x 280 give 70 before clamping.
                int newScrollX = (int) (mScrollX + mLastX - ev.getX());
                mScrollX = Math.max(0, Math.min(newScrollX, mMaxScrollX));
                mLastX = ev.getX();
                // Scrolling works by relayout, so every move repositions every child.
                requestLayout();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only resets the flag; a release does not start a fling.
                mDragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
