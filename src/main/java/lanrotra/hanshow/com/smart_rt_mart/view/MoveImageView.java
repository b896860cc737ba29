/*
 * Image view whose setMPointF moves it so its top-left corner sits at the given point.
 */
package lanrotra.hanshow.com.smart_rt_mart.view;

import android.content.Context;
import android.graphics.PointF;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 加入购物车动画中飞向购物车图标的图片。
 * ObjectAnimator.ofObject(view, "mPointF", ...) 通过反射调用 setMPointF，每一帧把图片移到新的位置
 */
public class MoveImageView extends AppCompatImageView {

    public MoveImageView(Context context) {
        super(context);
    }

    /**
     * setX and setY work through translation, so the view moves without a new layout pass.
     */
    public void setMPointF(PointF pointF) {
        setX(pointF.x);
        setY(pointF.y);
    }
}
