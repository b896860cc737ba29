/*
 * Caps the list's measured height at half the screen height, or at the parent's offered size when
 * that is smaller, and lets ListView measure within that cap.
 */
package lanrotra.hanshow.com.smart_rt_mart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 限制最大高度的ListView（弹窗中的列表）：条目少时按内容高度显示，超过屏幕高度的一半后在列表内滚动
 */
public class ConstraintHeightListView extends ListView {

    public ConstraintHeightListView(Context context) {
        super(context);
    }

    public ConstraintHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstraintHeightListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = getResources().getDisplayMetrics().heightPixels / 2;
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        // In UNSPECIFIED mode the offered size carries no limit, so only the half-screen cap
        // applies. Example: on a screen 1920 px high, an offer of 700 gives a cap of 700, and an
        // offer of 1200 gives 960.
        if (mode != MeasureSpec.UNSPECIFIED && size < maxHeight) {
            maxHeight = size;
        }
        // AT_MOST lets a short list measure to its content height, which can be below the cap.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
    }
}
