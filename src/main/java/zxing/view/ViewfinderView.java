/*
 * Draws over the preview using the same screen-pixel rectangle that CameraManager.getFramingRect
 * returns, which is also the area cropped for decoding. Nothing is drawn until setCameraManager
 * has been called. Each onDraw advances the scan line one step and schedules a redraw of only the
 * frame area 20 ms later, so the animation keeps running for as long as the view keeps drawing.
 */
package zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import zxing.camera.CameraManager;
import zxing.camera.ScreenUtil;

/**
 * 扫描框：盖在相机预览上，扫描框外半透明遮罩，框的四角和一条上下移动的扫描线，框下方显示提示文字
 */
public final class ViewfinderView extends View {

    private static final long ANIMATION_DELAY = 20L;
    private static final int MASK_COLOR = 0x60000000;
    private static final int FRAME_COLOR = 0xFFE60012;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int cornerLength;
    private final int cornerWidth;
    private final int laserStep;
    private final int textSize;
    private CameraManager cameraManager;
    private String scanText;
    /**
     * -1 lies above any frame top, so the first draw starts the line at the top of the frame.
     */
    private int laserTop = -1;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are converted from dp to pixels once, at construction.
        cornerLength = ScreenUtil.dp2px(context, 18);
        cornerWidth = ScreenUtil.dp2px(context, 3);
        laserStep = ScreenUtil.dp2px(context, 2);
        textSize = ScreenUtil.dp2px(context, 14);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
        invalidate();
    }

    // 扫描框下方的提示文字
    public void setScanText(String scanText) {
        this.scanText = scanText;
        invalidate();
    }

    // 重新绘制扫描框
    public void drawViewfinder() {
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (cameraManager == null) {
            return;
        }
        Rect frame = cameraManager.getFramingRect();
        int width = getWidth();
        int height = getHeight();

        // 扫描框外的遮罩
        paint.setColor(MASK_COLOR);
        // Four rectangles cover the areas above, left of, right of and below the frame, leaving
        // the frame itself clear.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        // 四个角
        paint.setColor(FRAME_COLOR);
        // Each corner is drawn as two bars, one horizontal and one vertical, each cornerLength
        // long and cornerWidth thick.
        canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + cornerLength, paint);
        canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top + cornerLength, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerLength, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerWidth, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerWidth, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

        // 扫描线，从上到下循环移动
        if (laserTop < frame.top || laserTop >= frame.bottom - cornerWidth) {
            laserTop = frame.top;
        } else {
            laserTop += laserStep;
        }
        // The line is cornerWidth/2+1 thick, for example 5 px when cornerWidth is 9, and it is
        // inset by the corner width on both sides.
        canvas.drawRect(frame.left + cornerWidth, laserTop, frame.right - cornerWidth, laserTop + cornerWidth / 2 + 1, paint);

        // 提示文字
        if (scanText != null) {
            paint.setColor(Color.WHITE);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            // The text baseline sits two text sizes below the frame, centred across the view.
            canvas.drawText(scanText, width / 2f, frame.bottom + textSize * 2, paint);
        }

        // 只重绘扫描框区域
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }
}
