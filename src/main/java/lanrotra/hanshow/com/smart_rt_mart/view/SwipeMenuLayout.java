/*
 * Lays out the first child as the content and the remaining children edge to edge beside it, then
 * reveals those children by scrolling this view horizontally. dispatchTouchEvent tracks each
 * gesture. Once the gesture is a horizontal swipe, it moves the scroll offset with the finger, and
 * on release it animates to fully open or fully closed. onInterceptTouchEvent keeps a swipe, and a
 * tap on the content of an open row, from reaching the children. A static field shared by every
 * instance records the open row, so a touch on another row closes it first and, in iOS style,
 * swallows that touch.
 */
package lanrotra.hanshow.com.smart_rt_mart.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 侧滑菜单布局（列表条目的根布局）：
 * 第一个子View是内容，其余子View是菜单（如删除按钮），菜单排在内容的右侧（左滑）或左侧（右滑），
 * 手指横向滑动超过菜单宽度的30%松开后展开菜单，否则收起。
 * iOS风格：同一时间只展开一个菜单；有菜单展开时，触摸其它条目只收起该菜单，不响应其它操作。
 */
public class SwipeMenuLayout extends ViewGroup {

    private static final int ANIM_DURATION = 300;

    // 当前展开菜单的条目
    private static SwipeMenuLayout mViewCache;

    /**
     * Minimum horizontal distance before a move counts as a swipe.
     */
    private final int mScaledTouchSlop;
    private boolean isIos = true;         // iOS风格
    private boolean isLeftSwipe = true;   // 左滑展开右侧菜单
    private boolean isSwipeEnable = true; // 是否可以侧滑

    /**
     * Sum of the visible menu children's widths, set in onMeasure. It is both the fully open
     * scroll offset and the base for the 30% threshold.
     */
    private int mMenuWidths;              // 菜单总宽度
    /**
     * Width of the content child from the last layout; isOnContent uses it.
     */
    private int mContentWidth;
    /**
     * Stored in raw screen coordinates, so the values stay valid while this view scrolls. mFirstP
     * is the down point and mLastP the previous event.
     */
    private final PointF mFirstP = new PointF();
    private final PointF mLastP = new PointF();
    private boolean isUserSwiped;         // 本次触摸是否为横向滑动
    private boolean iosInterceptFlag;     // iOS风格下本次触摸被拦截（只用来收起别的菜单）
    /**
     * The running open or close animation. It is cancelled before a new one starts and when the
     * view is detached.
     */
    private ValueAnimator mAnimator;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 内容不可点击时也要收到整个触摸过程，才能侧滑
        setClickable(true);
    }

    /**
     * Returns this so the setters can be chained.
     */
    public SwipeMenuLayout setIos(boolean ios) {
        isIos = ios;
        return this;
    }

    /**
     * onLayout reads the direction, but no layout is requested here, so a new direction shows only
     * after the next layout pass.
     */
    public SwipeMenuLayout setLeftSwipe(boolean leftSwipe) {
        isLeftSwipe = leftSwipe;
        return this;
    }

    public SwipeMenuLayout setSwipeEnable(boolean swipeEnable) {
        isSwipeEnable = swipeEnable;
        return this;
    }

    // 菜单是否展开
    public boolean isMenuOpen() {
        // Any nonzero offset counts as open, including a partly open menu during a drag or an
        // animation.
        return getScrollX() != 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reset on each pass, because onMeasure can run many times.
        mMenuWidths = 0;
        int contentHeight = 0;
        int contentWidth = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (i == 0) {
                // The content gets the parent's specs; measureChild subtracts this view's padding
                // from them.
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                contentHeight = child.getMeasuredHeight();
                contentWidth = child.getMeasuredWidth();
            } else {
                LayoutParams params = child.getLayoutParams();
                // A menu child gets a fixed width only for a pixel width. wrap_content and
                // match_parent measure unconstrained in both directions.
                int childWidthSpec = params.width >= 0
                        ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                mMenuWidths += child.getMeasuredWidth();
            }
        }
        // 菜单与内容等高
        for (int i = 1; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Done after the first loop because the content height is known only then. If the
                // content is GONE, contentHeight stays 0 and the menus get 0 height.
                child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
            }
        }
        // Sized from the content alone. The menus lie outside these bounds and are revealed by
        // scrolling.
        setMeasuredDimension(resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // left tracks the leftmost edge for right-swipe menus, and right tracks the rightmost edge
        // for left-swipe menus.
        int left = getPaddingLeft();
        int right = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (i == 0) {
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                mContentWidth = child.getMeasuredWidth();
                right = left + mContentWidth;
            } else if (isLeftSwipe) {
                // Example: padding 0, content 400 wide, menus 120 and 80 wide. The menus occupy
                // 400–520 and 520–600, so scrollX 200 shows both.
                child.layout(right, top, right + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                right += child.getMeasuredWidth();
            } else {
                // Menus stack leftward into negative x, so a negative scrollX brings them into
                // view. For example, a 120 wide menu sits at -120..0.
                child.layout(left - child.getMeasuredWidth(), top, left, top + child.getMeasuredHeight());
                left -= child.getMeasuredWidth();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With swiping off, no tracking happens and the touch flows normally.
        if (!isSwipeEnable) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The per-gesture flags are cleared on every down.
                isUserSwiped = false;
                iosInterceptFlag = false;
                mFirstP.set(ev.getRawX(), ev.getRawY());
                mLastP.set(ev.getRawX(), ev.getRawY());
                // 别的条目菜单展开时先收起它
                if (mViewCache != null && mViewCache != this) {
                    // smoothClose also clears the shared field, because the field points at that
                    // row.
                    mViewCache.smoothClose();
                    // In iOS style, the rest of this gesture only closes that row. Otherwise, the
                    // touch continues normally on this row.
                    iosInterceptFlag = isIos;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // No swipe is tracked during a gesture that closed another row.
                if (iosInterceptFlag) {
                    break;
                }
                float dx = ev.getRawX() - mFirstP.x;
                float dy = ev.getRawY() - mFirstP.y;
                // Decided at most once per gesture, measured from the down point. With a slop of
                // 16, moving 30 px right and 10 px down starts a swipe; moving 20 px right and 25
                // px down does not.
                if (!isUserSwiped && Math.abs(dx) > mScaledTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    isUserSwiped = true;
                }
                if (isUserSwiped) {
                    // 横向滑动时不让外层列表滚动
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // Scrolls by the finger's movement since the last event, with the opposite
                    // sign: moving left 15 px adds 15 to scrollX, pulling left-swipe menus into
                    // view.
                    scrollBy((int) (mLastP.x - ev.getRawX()), 0);
                    // Keeps the offset between closed and fully open for the current direction.
                    clampScroll();
                }
                mLastP.set(ev.getRawX(), ev.getRawY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!iosInterceptFlag && isUserSwiped) {
                    // Integer math: menus 205 wide give a threshold of 61. Releasing at an offset
                    // of 70 expands the menu; releasing at 50 closes it.
                    if (Math.abs(getScrollX()) > mMenuWidths * 3 / 10) {
                        smoothExpand();
                    } else {
                        smoothClose();
                    }
                }
                break;
        }
        // Returning true without calling super keeps this gesture away from the children, so
        // nothing inside the row is clicked.
        if (iosInterceptFlag) {
            // iOS风格：这次触摸只用来收起别的菜单
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isSwipeEnable) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // 横向滑动中，子View不再收到点击
                    if (isUserSwiped) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // After a swipe, the up is intercepted, so the child under the finger gets a
                    // cancel instead of a click.
                    if (isUserSwiped) {
                        return true;
                    }
                    // 菜单展开时点击内容区域：收起菜单，不触发内容的点击
                    if (getScrollX() != 0 && isOnContent(ev.getX())) {
                        // Only taps on the content are swallowed. A tap on a menu child fails
                        // isOnContent and reaches that child.
                        smoothClose();
                        return true;
                    }
                    break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean isOnContent(float x) {
        // Adds the scroll offset to move into content coordinates. With scrollX 200 and padding 0,
        // a touch at x 150 is content x 350, which is inside 400 px wide content.
        float contentX = x + getScrollX();
        return contentX >= getPaddingLeft() && contentX < getPaddingLeft() + mContentWidth;
    }

    private void clampScroll() {
        // A left swipe allows scrollX from 0 to mMenuWidths; a right swipe allows -mMenuWidths to
        // 0.
        if (isLeftSwipe) {
            if (getScrollX() < 0) {
                scrollTo(0, 0);
            } else if (getScrollX() > mMenuWidths) {
                scrollTo(mMenuWidths, 0);
            }
        } else {
            if (getScrollX() > 0) {
                scrollTo(0, 0);
            } else if (getScrollX() < -mMenuWidths) {
                scrollTo(-mMenuWidths, 0);
            }
        }
    }

    // 展开菜单（动画）
    public void smoothExpand() {
        // Marks this row as open before animating, so a down on another row can close it even
        // mid-animation.
        mViewCache = this;
        animateTo(isLeftSwipe ? mMenuWidths : -mMenuWidths);
    }

    // 收起菜单（动画）
    public void smoothClose() {
        // Clears the shared field only if it points here, so closing a row that is not recorded
        // leaves the other open row recorded.
        if (mViewCache == this) {
            mViewCache = null;
        }
        animateTo(0);
    }

    // 立即收起菜单（无动画），用于点击菜单后刷新列表
    public void quickClose() {
        if (mViewCache == this) {
            mViewCache = null;
        }
        // Cancelled first; otherwise the animation's next frame would scroll the row open again.
        cancelAnim();
        scrollTo(0, 0);
    }

    private void animateTo(int target) {
        cancelAnim();
        // Starts from the current offset, so an interrupted animation or a half-finished drag
        // continues from where it is. The duration stays 300 ms whatever the distance.
        mAnimator = ValueAnimator.ofInt(getScrollX(), target);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        mAnimator.setDuration(ANIM_DURATION);
        mAnimator.start();
    }

    private void cancelAnim() {
        // cancel leaves the scroll offset where the animation stopped.
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears the shared field so a detached row is not kept as the open one or closed later by
        // another row's touch.
        if (mViewCache == this) {
            mViewCache = null;
        }
        cancelAnim();
        super.onDetachedFromWindow();
    }
}
