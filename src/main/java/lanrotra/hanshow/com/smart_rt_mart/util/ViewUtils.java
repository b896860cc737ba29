/*
 * Enlarges a child view's touch target by giving its parent a TouchDelegate whose rectangle is the
 * child's hit rectangle grown by the same amount on every side.
 */
package lanrotra.hanshow.com.smart_rt_mart.util;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/**
 * View 相关工具
 */
public class ViewUtils {

    /**
     * 扩大 view 的点击范围：四周各加 size 像素（通过父布局的 TouchDelegate，布局完成后设置）
     */
    public static void expandTouchArea(final View view, final int size) {
        // Deferred so that getHitRect reads the bounds that layout has set, not the zero bounds of
        // a view that has not been laid out yet.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (!(view.getParent() instanceof View)) {
                    return;
                }
                View parent = (View) view.getParent();
                Rect rect = new Rect();
                view.getHitRect(rect);
                // Example: a hit rect of (10,10,50,50) with size 8 becomes (2,2,58,58). A negative
                // size shrinks it instead.
                rect.top -= size;
                rect.bottom += size;
                rect.left -= size;
                rect.right += size;
                // A parent keeps only one TouchDelegate, so calling this for two children of the
                // same parent leaves only the last one enlarged.
                parent.setTouchDelegate(new TouchDelegate(rect, view));
            }
        });
    }
}
