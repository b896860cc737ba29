/*
 * Converts dp to whole pixels using the display density; for example, 18 dp at density 2.75 gives
 * 50 px.
 */
package zxing.camera;

import android.content.Context;

/**
 * 屏幕尺寸换算
 */
public class ScreenUtil {

    // dp转px（四舍五入）
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
