/*
 * RecyclerView with a canScroll switch. When canScroll is false, the view measures against an
 * unbounded AT_MOST height and refuses every touch event, so an enclosing scroller handles the
 * gestures.
 */
package lanrotra.hanshow.com.smart_rt_mart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 可关闭滚动的RecyclerView：setCanScroll(false)时不响应滑动，并把高度展开到全部内容（嵌套在外层列表中使用）
 */
public class NoScrollRecyclerView extends RecyclerView {

    private boolean canScroll = true;

    public NoScrollRecyclerView(Context context) {
        super(context);
    }

    public NoScrollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
        // Remeasures, because the height spec used by onMeasure depends on this flag.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (!canScroll) {
            // Replaces whatever height the parent offered, so the layout manager sees room for all
            // items.
            heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // When scrolling is off, returning false here and in onTouchEvent lets children receive
        // the touches and lets unconsumed events pass up to the parent.
        return canScroll && super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return canScroll && super.onTouchEvent(e);
    }
}
