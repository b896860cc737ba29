/*
 * Shows a two-page swipeable guide. onCreate fills a list with two FirstStartFragment instances,
 * built with 1 and 2, and hands it to a ViewPager through the inner adapter. The adapter reads
 * that same list for both the page count and each page's fragment.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.fragment.FirstStartFragment;

/**
 * 首次启动引导页。第一页只展示图片，第二页点击进入首页并关闭本页（由 FirstStartFragment 处理）。
 */
public class FirstStartFragmentActivity extends BaseMyActivity {
    private ViewPager firststart_vp;
    /**
     * This list is shared with MyPagerAdapter, so it must be filled before setAdapter; the adapter
     * takes its count and pages from it.
     */
    private List<Fragment> mfragmentList;  //存放fragment的列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translucentStatusBar();
        setContentView(R.layout.activity_firststart);
        firststart_vp = findViewById(R.id.firststart_vp);
        mfragmentList = new ArrayList<>();
        mfragmentList.add(new FirstStartFragment(1));
        mfragmentList.add(new FirstStartFragment(2));
        firststart_vp.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
    }

    /**
     * A non-static inner class so it can read the activity's mfragmentList. The pager position is
     * used directly as the list index: position 0 returns the fragment built with 1, and position
     * 1 the one built with 2.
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
