/*
 * Never intercepts or consumes touches, so the pages' children still receive them and a swipe
 * never changes the page.
 */
package lanrotra.hanshow.com.smart_rt_mart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 禁止手指滑动翻页的ViewPager，只能通过setCurrentItem切换页面；页面内的点击不受影响
 */
public class NoScrollViewPager extends ViewPager {

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Children inside the pages still get every event, because the pager never takes the
        // gesture away.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false on the down passes the touch up to the parent instead of starting a
        // drag.
        return false;
    }
}
