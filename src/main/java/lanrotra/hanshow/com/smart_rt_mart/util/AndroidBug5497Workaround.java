/*
 * Makes the activity's content view shrink to the area the soft keyboard leaves visible, then
 * restore its full height when the keyboard closes. The constructor hooks a global-layout listener
 * on the first child of the window's content FrameLayout. On each layout it compares the visible
 * frame's bottom with the root view height and rewrites that child's layout height.
 */
package lanrotra.hanshow.com.smart_rt_mart.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 沉浸式（透明状态栏）页面中 adjustResize 不生效的问题（Android issue 5497）：
 * 监听内容区可见高度，软键盘弹出时把内容布局的高度改成可见高度，收起时恢复。
 * 在 setContentView 之后调用。
 */
public class AndroidBug5497Workaround {

    /**
     * Nothing needs to keep the instance; the listener registered in the constructor references
     * it, which keeps it alive as long as the view tree observer holds the listener.
     */
    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private View mChildOfContent;
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    private AndroidBug5497Workaround(Activity activity) {
        // android.R.id.content holds the view set by setContentView, which is why child 0 is used.
        // Calling this before setContentView leaves mChildOfContent null.
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        // The params object is read once and then changed in place. The cast needs the parent to
        // be a FrameLayout, which content is.
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // requestLayout below triggers another global layout, so acting only on a changed value
        // stops a loop. Because usableHeightPrevious starts at 0, the first layout always runs
        // this block.
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // A gap bigger than a quarter of the root height counts as a keyboard. For example,
            // root 1920 and visible bottom 1100 give a gap of 820, more than 480, so the height
            // becomes 1100. A visible bottom of 1860 gives a gap of 60, which counts as closed, so
            // the height becomes 1920.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // 软键盘弹出
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // 软键盘收起
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        // The visible display frame leaves out areas covered by system windows, including the soft
        // keyboard.
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // 全屏（透明状态栏）时可见区域从 0 开始，高度即 bottom
        return r.bottom;
    }
}
