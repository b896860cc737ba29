/*
 * Computes points on a quadratic Bézier curve from start to end, pulled toward a fixed control
 * point, for use by property animators with PointF values.
 */
package lanrotra.hanshow.com.smart_rt_mart.util;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * 二阶贝塞尔曲线估值器：B(t) = (1-t)²·P0 + 2t(1-t)·C + t²·P1，C 为控制点
 */
public class PointFTypeEvaluator implements TypeEvaluator<PointF> {

    private PointF control;

    public PointFTypeEvaluator(PointF control) {
        this.control = control;
    }

    @Override
    public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
        // Example with start (0,0), control (100,0), end (100,100) and fraction 0.5: x = 0.25·0 +
        // 0.5·100 + 0.25·100 = 75, and y = 0.25·100 = 25.
        float u = 1 - fraction;
        // A new PointF is returned on each call, so values from different frames are not shared.
        PointF point = new PointF();
        point.x = u * u * startValue.x + 2 * fraction * u * control.x + fraction * fraction * endValue.x;
        point.y = u * u * startValue.y + 2 * fraction * u * control.y + fraction * fraction * endValue.y;
        return point;
    }
}
