/*
 * Clips the image view's drawing to a circle centred in the view, with a radius of half the
 * shorter side, and reuses one Path across draws.
 */
package lanrotra.hanshow.com.smart_rt_mart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆形头像：图片按控件的内切圆裁剪后显示
 */
public class ImageViewPlus extends AppCompatImageView {

    private final Path mClipPath = new Path();

    public ImageViewPlus(Context context) {
        super(context);
    }

    public ImageViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewPlus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        mClipPath.reset();
        // Example: a 200x120 view gives a circle at (100,60) with radius 60. Only what
        // super.onDraw draws is clipped; the background is drawn before onDraw and stays
        // rectangular.
        mClipPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
        // save and restore bracket the clip so it does not outlast this draw.
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
