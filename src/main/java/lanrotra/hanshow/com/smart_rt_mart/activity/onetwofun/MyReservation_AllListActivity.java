/*
 * Shows the member's reservations across four tabs. Each tab is a MyReservation_AllFragment built
 * with a status string from "1" to "4". The "reservationType" intent extra picks the starting page
 * as a zero-based index. Tapping a tab header moves the ViewPager, and a swipe does the same.
 * Either way onPageSelected restyles the headers through changeVpView and asks that page's
 * fragment to reload. The pager adapter hands out the fragment instances kept in mfragmentList,
 * and its destroyItem does nothing, so pages once created are not removed.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity.onetwofun;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.fragment.MyReservation_AllFragment;

public class MyReservation_AllListActivity extends BaseMyActivity implements View.OnClickListener {

    private static final String TAG = "myreservation";
    private View back;
    private View myreservation_table_layout1;
    private View myreservation_table_layout2;
    private View myreservation_table_layout3;
    private View myreservation_table_layout4;
    private View myreservation_table_line1;
    private View myreservation_table_line2;
    private View myreservation_table_line3;
    private View myreservation_table_line4;
    private TextView myreservation_table_tv1;
    private TextView myreservation_table_tv2;
    private TextView myreservation_table_tv3;
    private TextView myreservation_table_tv4;
    private ViewPager myreservation_vp;

    private List<Fragment> mfragmentList;
    /**
     * Zero-based page index to open on; 0 when the intent carries no extra.
     */
    private int reservationType = 0;

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No saved state is handed on, so a recreated screen restores no pages: the pager shows
        // the fragments that initViewPager makes, each with its status.
        super.onCreate(null);

        translucentStatusBar();

        setContentView(R.layout.activity_all_myreservation);

        // The value is used as a page index, so 0 opens the fragment built with "1", 1 opens the
        // one built with "2", and so on.
        reservationType = getIntent().getIntExtra("reservationType",0);

        // initView must run before setCurrentItem below, because it installs the adapter and the
        // page-change listener that styles the headers and loads the start page.
        initView();


        // ViewPager clamps the index into 0..3, so an extra of 7 opens page 3. For 0 the pager is
        // already on page 0, so no page-selected callback fires here, and changeVpView and
        // getreservationList are not called for it from this line.
        myreservation_vp.setCurrentItem(reservationType);
        setStatusBar(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
    private void initView() {
        back = findViewById(R.id.back);
        myreservation_table_layout1 = findViewById(R.id.myreservation_table_layout1);
        myreservation_table_layout2 = findViewById(R.id.myreservation_table_layout2);
        myreservation_table_layout3 = findViewById(R.id.myreservation_table_layout3);
        myreservation_table_layout4 = findViewById(R.id.myreservation_table_layout4);
        myreservation_table_line1 = findViewById(R.id.myreservation_table_line1);
        myreservation_table_line2 = findViewById(R.id.myreservation_table_line2);
        myreservation_table_line3 = findViewById(R.id.myreservation_table_line3);
        myreservation_table_line4 = findViewById(R.id.myreservation_table_line4);
        myreservation_table_tv1 = (TextView) findViewById(R.id.myreservation_table_tv1);
        myreservation_table_tv2 = (TextView) findViewById(R.id.myreservation_table_tv2);
        myreservation_table_tv3 = (TextView) findViewById(R.id.myreservation_table_tv3);
        myreservation_table_tv4 = (TextView) findViewById(R.id.myreservation_table_tv4);
        myreservation_vp = (ViewPager) findViewById(R.id.myreservation_vp);

        back.setOnClickListener(this);
        myreservation_table_layout1.setOnClickListener(this);
        myreservation_table_layout2.setOnClickListener(this);
        myreservation_table_layout3.setOnClickListener(this);
        myreservation_table_layout4.setOnClickListener(this);

        initViewPager();

    }

    private void initViewPager() {
        mfragmentList = new ArrayList<>();

        // The list order fixes the page order: page i holds the fragment built with status string
        // i+1. The four header layouts in onClick map to pages 0 to 3 in the same order.
        mfragmentList.add(new MyReservation_AllFragment("1"));
        mfragmentList.add(new MyReservation_AllFragment("2"));
        mfragmentList.add(new MyReservation_AllFragment("3"));
        mfragmentList.add(new MyReservation_AllFragment("4"));

        myreservation_vp.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));

        // This is the only place that restyles headers and triggers loading. Both tab taps and
        // swipes reach it, but only when the selected page actually changes.
        myreservation_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                changeVpView(i);

                // The cast holds because initViewPager fills the list only with
                // MyReservation_AllFragment. The same instance the adapter displays is the one
                // asked to reload.
                MyReservation_AllFragment rf = (MyReservation_AllFragment) mfragmentList.get(i);
                rf.getreservationList(MyReservation_AllListActivity.this);

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each header just moves the pager; restyling and reloading follow from onPageSelected.
        // Tapping the header of the page already showing therefore does neither.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.myreservation_table_layout1:
                myreservation_vp.setCurrentItem(0);
                break;
            case R.id.myreservation_table_layout2:
                myreservation_vp.setCurrentItem(1);
                break;
            case R.id.myreservation_table_layout3:
                myreservation_vp.setCurrentItem(2);
                break;
            case R.id.myreservation_table_layout4:
                myreservation_vp.setCurrentItem(3);
                break;
        }
    }


    /**
     * All four underlines are hidden and all four labels greyed first, then only the one for Ri is
     * highlighted. Ri = 2 shows line3 and colours tv3, and any index outside 0..3 leaves every
     * header unhighlighted.
     */
    private void changeVpView(int Ri) {
        myreservation_table_line1.setVisibility(View.INVISIBLE);
        myreservation_table_line2.setVisibility(View.INVISIBLE);
        myreservation_table_line3.setVisibility(View.INVISIBLE);
        myreservation_table_line4.setVisibility(View.INVISIBLE);
        myreservation_table_tv1.setTextColor(getResources().getColor(R.color.black6));
        myreservation_table_tv2.setTextColor(getResources().getColor(R.color.black6));
        myreservation_table_tv3.setTextColor(getResources().getColor(R.color.black6));
        myreservation_table_tv4.setTextColor(getResources().getColor(R.color.black6));


        switch (Ri) {
            case 0:
                myreservation_table_line1.setVisibility(View.VISIBLE);
                myreservation_table_tv1.setTextColor(getResources().getColor(R.color.main));
                break;
            case 1:
                myreservation_table_line2.setVisibility(View.VISIBLE);
                myreservation_table_tv2.setTextColor(getResources().getColor(R.color.main));
                break;
            case 2:
                myreservation_table_line3.setVisibility(View.VISIBLE);
                myreservation_table_tv3.setTextColor(getResources().getColor(R.color.main));

                break;
            case 3:
                myreservation_table_line4.setVisibility(View.VISIBLE);
                myreservation_table_tv4.setTextColor(getResources().getColor(R.color.main));
                break;
        }
    }


    /**
     * getItem returns the stored instances rather than new ones, so the fragments in mfragmentList
     * are exactly those shown on screen.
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

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // pages are kept instead of being destroyed
        }


    }


}
