/*
 * Shows online orders on five pages of a NoScrollViewPager, under a row of five tabs. Each page is
 * a LookOrderList_OnlineFragment given one OrderStateUtil tab constant, or null for the fifth
 * page. The page index ties the parts together: the tab layouts in onClick, the order of
 * mfragmentList, and the underline and label colour set in changeVpView all use 0 to 4. A tab tap
 * asks the pager for a page, and the pager's page-change callback repaints the tabs. The starting
 * page comes from the intent's "orderType" extra.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity.order;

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
import lanrotra.hanshow.com.smart_rt_mart.fragment.LookOrderList_OnlineFragment;
import lanrotra.hanshow.com.smart_rt_mart.util.OrderStateUtil;
import lanrotra.hanshow.com.smart_rt_mart.view.NoScrollViewPager;

public class LookOrderList_OnlineActivity extends BaseMyActivity implements View.OnClickListener{
    private static final String TAG = "LookOrderList_online";

    /**
     * Each of the five tabs has three parts: a clickable layout, an underline visible only for the
     * current page, and a label coloured main when current and black6 otherwise.
     */
    private View back, lookorderlist_online_table_line1, lookorderlist_online_table_line2, lookorderlist_online_table_line3, lookorderlist_online_table_line4, lookorderlist_online_table_line5;
    private TextView lookorderlist_online_table_tv1, lookorderlist_online_table_tv2, lookorderlist_online_table_tv3, lookorderlist_online_table_tv4, lookorderlist_online_table_tv5;
    private View lookorderlist_online_table_layout1, lookorderlist_online_table_layout2, lookorderlist_online_table_layout3, lookorderlist_online_table_layout4, lookorderlist_online_table_layout5;

    /**
     * Declared public, unlike the other views, so code outside this class can reach the pager.
     * Here it is used only through setAdapter, setCurrentItem and setOnPageChangeListener.
     */
    public NoScrollViewPager lookorderlist_online_vp;
    /**
     * Pages in tab order. The adapter reads this list, so its order fixes which page each tab
     * index opens.
     */
    private List<Fragment> mfragmentList;

    /**
     * Starting page index from the intent; it is 0 when the extra is absent.
     */
    private int orderType = 0;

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
        setContentView(R.layout.activity_lookorderlist_online);
        orderType = getIntent().getIntExtra("orderType", 0);
        // Must run before setCurrentItem, because it attaches the adapter whose count the pager
        // clamps against.
        initView();
        // The index is clamped to the five pages, so orderType 9 opens page 4 and -1 opens page 0.
        // With 0 the pager is already on that page and reports no selection, so the first tab
        // keeps its layout look.
        lookorderlist_online_vp.setCurrentItem(orderType);

        setStatusBar(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    private void initView(){
        back = findViewById(R.id.back);

        lookorderlist_online_table_layout1 = findViewById(R.id.lookorderlist_online_table_layout1);
        lookorderlist_online_table_layout2 = findViewById(R.id.lookorderlist_online_table_layout2);
        lookorderlist_online_table_layout3 = findViewById(R.id.lookorderlist_online_table_layout3);
        lookorderlist_online_table_layout4 = findViewById(R.id.lookorderlist_online_table_layout4);
        lookorderlist_online_table_layout5 = findViewById(R.id.lookorderlist_online_table_layout5);

        lookorderlist_online_table_line1 = findViewById(R.id.lookorderlist_online_table_line1);
        lookorderlist_online_table_line2 = findViewById(R.id.lookorderlist_online_table_line2);
        lookorderlist_online_table_line3 = findViewById(R.id.lookorderlist_online_table_line3);
        lookorderlist_online_table_line4 = findViewById(R.id.lookorderlist_online_table_line4);
        lookorderlist_online_table_line5 = findViewById(R.id.lookorderlist_online_table_line5);

        lookorderlist_online_table_tv1 = (TextView)findViewById(R.id.lookorderlist_online_table_tv1);
        lookorderlist_online_table_tv2 = (TextView)findViewById(R.id.lookorderlist_online_table_tv2);
        lookorderlist_online_table_tv3 = (TextView)findViewById(R.id.lookorderlist_online_table_tv3);
        lookorderlist_online_table_tv4 = (TextView)findViewById(R.id.lookorderlist_online_table_tv4);
        lookorderlist_online_table_tv5 = (TextView)findViewById(R.id.lookorderlist_online_table_tv5);

        lookorderlist_online_vp = (NoScrollViewPager)findViewById(R.id.lookorderlist_online_vp);

        back.setOnClickListener(this);
        lookorderlist_online_table_layout1.setOnClickListener(this);
        lookorderlist_online_table_layout2.setOnClickListener(this);
        lookorderlist_online_table_layout3.setOnClickListener(this);
        lookorderlist_online_table_layout4.setOnClickListener(this);
        lookorderlist_online_table_layout5.setOnClickListener(this);

        // Called last, once every tab view is found, because the page listener it installs
        // repaints those views.
        initViewPager();
    }

    private void initViewPager(){
        mfragmentList = new ArrayList<>();
        // The order here fixes each state's page index: TAB_WAITPAY is page 0 and TAB_FINISH is
        // page 3, matching tab layouts 1 to 4 in onClick.
        LookOrderList_OnlineFragment fragment0 = new LookOrderList_OnlineFragment(OrderStateUtil.TAB_WAITPAY);
        mfragmentList.add(fragment0);
        LookOrderList_OnlineFragment fragment1 = new LookOrderList_OnlineFragment(OrderStateUtil.TAB_WAITDELIVERY);
        mfragmentList.add(fragment1);
        LookOrderList_OnlineFragment fragment2 = new LookOrderList_OnlineFragment(OrderStateUtil.TAB_DELIVERYING);
        mfragmentList.add(fragment2);
        LookOrderList_OnlineFragment fragment3 = new LookOrderList_OnlineFragment(OrderStateUtil.TAB_FINISH);
        mfragmentList.add(fragment3);
        // The fifth page's fragment is built with null instead of a state constant. What it then
        // lists is decided inside that fragment.
        LookOrderList_OnlineFragment fragment4 = new LookOrderList_OnlineFragment(null);
        mfragmentList.add(fragment4);

        // Set before onCreate chooses the starting page, so clamping uses the real count of five.
        lookorderlist_online_vp.setAdapter(new LookOrderList_OnlineActivity.MyPagerAdapter(getSupportFragmentManager()));
        lookorderlist_online_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The only path that changes the tab highlight. Tab taps reach it through
                // setCurrentItem, and page changes by other means reach it here too.
                changeVpView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * viewpager Adapter
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * Serves pages from mfragmentList, so the pager shows the fragment instances built in
         * initViewPager.
         */
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mfragmentList.get(position);
        }

        /**
         * Left empty, so the base class never detaches a page that leaves the kept range. Once
         * created, all five pages stay attached.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public int getCount() {
            // Five pages, fixed when the list is built; setCurrentItem clamps against this count.
            return mfragmentList.size();
        }
    }

    @Override
    public void onClick(View v) {
        // Handles back and the five tab layouts. Tabs only move the pager, and onPageSelected then
        // updates the underline and label colours.
        switch (v.getId()){
            case R.id.back:
                finish();
                break;

            case R.id.lookorderlist_online_table_layout1:
                lookorderlist_online_vp.setCurrentItem(0);
                break;

            case R.id.lookorderlist_online_table_layout2:
                lookorderlist_online_vp.setCurrentItem(1);
                break;

            case R.id.lookorderlist_online_table_layout3:
                lookorderlist_online_vp.setCurrentItem(2);
                break;

            case R.id.lookorderlist_online_table_layout4:
                lookorderlist_online_vp.setCurrentItem(3);
                break;

            case R.id.lookorderlist_online_table_layout5:
                lookorderlist_online_vp.setCurrentItem(4);
                break;

            default:
                break;
        }
    }

    /**
     * 改变viewpager显示界面
     * @param currItem
     */
    private void changeVpView(int currItem){
        // Everything is reset first and then the current tab is marked. For 0 to 4 exactly one tab
        // looks selected; any other index leaves all five plain.
        lookorderlist_online_table_line1.setVisibility(View.INVISIBLE);
        lookorderlist_online_table_line2.setVisibility(View.INVISIBLE);
        lookorderlist_online_table_line3.setVisibility(View.INVISIBLE);
        lookorderlist_online_table_line4.setVisibility(View.INVISIBLE);
        lookorderlist_online_table_line5.setVisibility(View.INVISIBLE);

        lookorderlist_online_table_tv1.setTextColor(getResources().getColor(R.color.black6));
        lookorderlist_online_table_tv2.setTextColor(getResources().getColor(R.color.black6));
        lookorderlist_online_table_tv3.setTextColor(getResources().getColor(R.color.black6));
        lookorderlist_online_table_tv4.setTextColor(getResources().getColor(R.color.black6));
        lookorderlist_online_table_tv5.setTextColor(getResources().getColor(R.color.black6));

        // For example, currItem 4 shows line5 and colours tv5 main, while tabs 1 to 4 keep the
        // black6 set above.
        switch (currItem){
            case 0:
                lookorderlist_online_table_line1.setVisibility(View.VISIBLE);
                lookorderlist_online_table_tv1.setTextColor(getResources().getColor(R.color.main));
                break;

            case 1:
                lookorderlist_online_table_line2.setVisibility(View.VISIBLE);
                lookorderlist_online_table_tv2.setTextColor(getResources().getColor(R.color.main));
                break;

            case 2:
                lookorderlist_online_table_line3.setVisibility(View.VISIBLE);
                lookorderlist_online_table_tv3.setTextColor(getResources().getColor(R.color.main));
                break;

            case 3:
                lookorderlist_online_table_line4.setVisibility(View.VISIBLE);
                lookorderlist_online_table_tv4.setTextColor(getResources().getColor(R.color.main));
                break;

            case 4:
                lookorderlist_online_table_line5.setVisibility(View.VISIBLE);
                lookorderlist_online_table_tv5.setTextColor(getResources().getColor(R.color.main));
                break;

            default:
                break;
        }
    }
}
