/*
 * Builds a horizontal row of star ImageViews and fills the first selectedNumber of them. initStars
 * rebuilds the stars and their click handlers whenever the total changes. A click sets the count
 * to the tapped index plus one, repaints through showStars and notifies the listener.
 * setSelectedNumber repaints without notifying.
 */
package lanrotra.hanshow.com.smart_rt_mart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 星级评分条：一排星星，点击第position颗星（从0开始）选中position+1颗星
 */
public class BaseRatingBar extends LinearLayout {

    private int startTotalNumber = 5;   // 星星总数
    /**
     * Kept as a float, although every setter assigns whole numbers. showStars fills star i when i
     * < selectedNumber.
     */
    private float selectedNumber = 0;   // 选中的星数
    private OnStarChangeListener onStarChangeListener;

    public BaseRatingBar(Context context) {
        this(context, null);
    }

    public BaseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // The stars are built during construction with the default total of five.
        initStars();
    }

    // 设置星星总数，重新生成星星
    public void setStartTotalNumber(int startTotalNumber) {
        this.startTotalNumber = startTotalNumber;
        // When the total shrinks, the selection is lowered to match it. For example, 4 of 5
        // selected with a new total of 3 becomes 3.
        if (selectedNumber > startTotalNumber) {
            selectedNumber = startTotalNumber;
        }
        initStars();
    }

    // 设置选中的星数（不回调监听）
    public void setSelectedNumber(int selectedNumber) {
        // Clamped into 0..startTotalNumber: -2 becomes 0, and 9 with 5 stars becomes 5.
        this.selectedNumber = Math.max(0, Math.min(selectedNumber, startTotalNumber));
        showStars();
    }

    public void setOnStarChangeListener(OnStarChangeListener onStarChangeListener) {
        this.onStarChangeListener = onStarChangeListener;
    }

    private void initStars() {
        // The old stars are removed first, so calling this again never doubles the row.
        removeAllViews();
        for (int i = 0; i < startTotalNumber; i++) {
            // A final copy, so each anonymous listener captures its own index.
            final int position = i;
            ImageView star = new ImageView(getContext());
            star.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping index 2 selects 3 stars. Tapping the same star again keeps 3; it
                    // does not toggle the selection off.
                    selectedNumber = position + 1;
                    showStars();
                    if (onStarChangeListener != null) {
                        onStarChangeListener.OnStarChanged(selectedNumber, position);
                    }
                }
            });
            addView(star);
        }
        showStars();
    }

    private void showStars() {
        // Example: with 3 selected, children 0 to 2 get the "on" drawable and children 3 and 4 get
        // the "off" drawable.
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < selectedNumber
                    ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        }
    }

    /**
     * Called only from a star click, never from setSelectedNumber or setStartTotalNumber.
     */
    public interface OnStarChangeListener {
        /**
         * @param selectedNumber 选中的星数
         * @param position       点击的星星位置（从0开始）
         */
        void OnStarChanged(float selectedNumber, int position);
    }
}
