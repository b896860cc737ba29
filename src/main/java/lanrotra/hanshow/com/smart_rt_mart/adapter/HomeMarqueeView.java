/*
 * Cycles home news titles through a ViewFlipper, one single-line TextView per item, each sliding
 * up into place and out past the top. startWithList rebuilds every child from the given list and
 * starts the timer, and an empty list shows nothing. Clicks report the item's index through a
 * listener that is read when the click happens, so it may be set before or after the list.
 */
package lanrotra.hanshow.com.smart_rt_mart.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.bean.Main_HomeInfomationBean;

/**
 * 首页资讯跑马灯：资讯标题一条一条向上滚动显示，点击回调当前条目的位置
 */
public class HomeMarqueeView extends ViewFlipper {

    /**
     * Flip interval in milliseconds: each title stays for this long before sliding on.
     */
    private static final int INTERVAL = 3000;      // 每条停留时间
    private static final int ANIM_DURATION = 500;  // 滚动动画时间

    private OnItemClickListener onItemClickListener;

    public HomeMarqueeView(Context context) {
        this(context, null);
    }

    public HomeMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    /**
     * Moves only vertically, by fractions of the view's own height. The in-animation goes from 1
     * (one height below) to 0, and the out-animation from 0 to -1 (one height above), which gives
     * the upward scroll.
     */
    private Animation slide(float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(ANIM_DURATION);
        return animation;
    }

    // 设置资讯列表并开始滚动，替换之前的列表
    public void startWithList(List<Main_HomeInfomationBean> list) {
        // The timer stops and the old children go first, so a previous list cannot keep flipping
        // or mix with the new titles. A null list therefore leaves the view empty and still.
        stopFlipping();
        removeAllViews();
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            // The index is copied into a final local so each click listener reports its own row.
            final int position = i;
            TextView textView = new TextView(getContext());
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextColor(getResources().getColor(R.color.black6));
            textView.setText(list.get(i).getTitle());
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position, v);
                    }
                }
            });
            addView(textView);
        }
        // 只有一条时不滚动
        if (list.size() > 1) {
            startFlipping();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }
}
