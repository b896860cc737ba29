/*
 * Shows the member's coupons in three swipeable pages: unused (0), used (1) and expired (2). Each
 * page is a CouponListFragment built with its status number. Tab views, underlines and labels sit
 * in parallel arrays indexed by page. Tapping tab i calls setCurrentItem(i), the ViewPager fires
 * onPageSelected(i), and changeVpView(i) restyles every tab from that one index. Only page 0's
 * fragment is given a label view; the other two get null.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity.member;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.fragment.CouponListFragment;

/**
 * 我的优惠券：未使用(0)、已使用(1)、已过期(2) 三页，每页一个 CouponListFragment。
 * 未使用页把张数写到自己的标签上。
 */
public class CouponListActivity extends BaseMyActivity implements View.OnClickListener {
    private View back;
    /**
     * Parallel arrays: index i in tabs, lines and tabTvs all belong to page i, and changeVpView
     * needs all three filled for indices 0 to 2.
     */
    private View[] tabs = new View[3];
    private View[] lines = new View[3];
    private TextView[] tabTvs = new TextView[3];
    private ViewPager couponlist_vp;
    /**
     * List order is page order, because the adapter serves entries by position, so index 0 must
     * stay the unused-coupon fragment.
     */
    private List<Fragment> mfragmentList;  //存放fragment的列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translucentStatusBar();
        setContentView(R.layout.activity_couponlist);
        setStatusBar(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        initView();
    }

    private void initView() {
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        tabs[0] = findViewById(R.id.couponlist_unused);
        tabs[1] = findViewById(R.id.couponlist_used);
        tabs[2] = findViewById(R.id.couponlist_expired);
        lines[0] = findViewById(R.id.couponlist_unused_line);
        lines[1] = findViewById(R.id.couponlist_used_line);
        lines[2] = findViewById(R.id.couponlist_expired_line);
        tabTvs[0] = findViewById(R.id.couponlist_unused_tv);
        tabTvs[1] = findViewById(R.id.couponlist_used_tv);
        tabTvs[2] = findViewById(R.id.couponlist_expired_tv);
        for (View tab : tabs) {
            tab.setOnClickListener(this);
        }
        couponlist_vp = findViewById(R.id.couponlist_vp);

        mfragmentList = new ArrayList<>();
        mfragmentList.add(new CouponListFragment(0, tabTvs[0]));
        mfragmentList.add(new CouponListFragment(1, null));
        mfragmentList.add(new CouponListFragment(2, null));
        // With three pages, a limit of 2 keeps every other page alive from any position, so no
        // fragment is torn down when the user swipes two pages away.
        couponlist_vp.setOffscreenPageLimit(2);
        couponlist_vp.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        couponlist_vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                changeVpView(position);
            }
        });
        // onPageSelected is not fired for the initial page, so the first tab is highlighted by
        // hand.
        changeVpView(0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.couponlist_unused:
                couponlist_vp.setCurrentItem(0);
                break;
            case R.id.couponlist_used:
                couponlist_vp.setCurrentItem(1);
                break;
            case R.id.couponlist_expired:
                couponlist_vp.setCurrentItem(2);
                break;
        }
    }

    /**
     * Highlights one tab and resets the rest. For example, position 1 shows lines[1] and makes
     * tabTvs[1] red3 and bold, while lines[0] and lines[2] go INVISIBLE with black normal text.
     * INVISIBLE rather than GONE keeps the underline's space, so the tab layout does not shift.
     */
    private void changeVpView(int position) {
        for (int i = 0; i < 3; i++) {
            lines[i].setVisibility(i == position ? View.VISIBLE : View.INVISIBLE);
            tabTvs[i].setTextColor(getResources().getColor(i == position ? R.color.red3 : R.color.black));
            tabTvs[i].setTypeface(Typeface.defaultFromStyle(i == position ? Typeface.BOLD : Typeface.NORMAL));
        }
    }

    /**
     * Serves pages straight from mfragmentList; getCount follows the list size, which is 3 here.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mfragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mfragmentList.size();
        }
    }
}
