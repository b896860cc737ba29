/*
 * Shows three reservation lists (common, action, in-store) in a ViewPager; each list is requested
 * with a latitude and longitude. On create, getStoreByLocation reads the status string from
 * getLngAndLat. Permission and GPS problems show dialogs, a "no fix" result falls back to the
 * default coordinates, and otherwise a "lat,lng" string is parsed. Each successful path, and each
 * dialog's left button, calls initViewPager, which builds the fragments, loads the first page and
 * attaches the adapter. Tab taps restyle the headers in onClick and move the pager. Page changes
 * click the matching tab and reload that page with the current lat and lnt. The inherited
 * isToGetPermission flag makes onResume repeat the lookup after a trip to settings.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity.onetwofun;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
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
import lanrotra.hanshow.com.smart_rt_mart.fragment.ActionReservationFragment;
import lanrotra.hanshow.com.smart_rt_mart.fragment.CommonReservationFragment;
import lanrotra.hanshow.com.smart_rt_mart.fragment.InStoreReservationFragment;
import lanrotra.hanshow.com.smart_rt_mart.util.DialogUtil;

public class OneTwoFunFragmentActivity extends BaseMyActivity implements View.OnClickListener {

    private View back;
    private View fun_click_left;
    private View fun_click_left_line;
    private TextView fun_click_left_tv;
    private View fun_click_right;
    private View fun_click_right_line;
    private TextView fun_click_right_tv;
    private View fun_click_store_line;
    private TextView fun_click_store_tv;
    private View fun_click_store;
    private ViewPager fun_vp;

    private List<Fragment> mfragmentList;
    CommonReservationFragment commonFragment;
    ActionReservationFragment actionFragment;
    InStoreReservationFragment inStoreFragment;

    /**
     * Starting coordinates, also reused by the "no fix" branch. Any dialog's left button loads
     * with whatever these hold at that moment.
     */
    private double lat = 25.09108, lnt = 121.5598;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        translucentStatusBar();

        setContentView(R.layout.activity_ontwofun_fragment);

        initView();
        setStatusBar(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set in showNoPermissionDialog just before settings open, so the return from
        // that screen runs the location lookup again.
        if (isToGetPermission) {
            //  去获取权限了
            getStoreByLocation();
        }
    }
    private void initView() {
        back = findViewById(R.id.back);
        fun_click_left = findViewById(R.id.fun_click_left);
        fun_click_left_line = findViewById(R.id.fun_click_left_line);
        fun_click_left_tv = (TextView) findViewById(R.id.fun_click_left_tv);
        fun_click_right = findViewById(R.id.fun_click_right);
        fun_click_right_line = findViewById(R.id.fun_click_right_line);
        fun_click_right_tv = (TextView) findViewById(R.id.fun_click_right_tv);
        fun_click_store_line = findViewById(R.id.fun_click_store_line);
        fun_click_store_tv = (TextView) findViewById(R.id.fun_click_store_tv);
        fun_click_store = findViewById(R.id.fun_click_store);
        fun_vp = (ViewPager) findViewById(R.id.fun_vp);

        back.setOnClickListener(this);
        fun_click_left.setOnClickListener(this);
        fun_click_right.setOnClickListener(this);
        fun_click_store.setOnClickListener(this);

        // A dialog shown here leaves the pager empty until its left button is pressed, which loads
        // with the default coordinates, or until the return from settings looks the location up again.
        getStoreByLocation();
    }

    /**
     * Each tab case colours its own label and shows its own underline, resets the other two, then
     * moves the pager. A move to a different page fires onPageSelected, which loads that page.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.fun_click_left:
                fun_click_left_tv.setTextColor(getResources().getColor(R.color.main));
                fun_click_right_tv.setTextColor(getResources().getColor(R.color.black));
                fun_click_store_tv.setTextColor(getResources().getColor(R.color.black));
                fun_click_left_line.setVisibility(View.VISIBLE);
                fun_click_right_line.setVisibility(View.INVISIBLE);
                fun_click_store_line.setVisibility(View.INVISIBLE);
                fun_vp.setCurrentItem(0);
                break;
            case R.id.fun_click_right:
                fun_click_left_tv.setTextColor(getResources().getColor(R.color.black));
                fun_click_right_tv.setTextColor(getResources().getColor(R.color.main));
                fun_click_store_tv.setTextColor(getResources().getColor(R.color.black));
                fun_click_left_line.setVisibility(View.INVISIBLE);
                fun_click_right_line.setVisibility(View.VISIBLE);
                fun_click_store_line.setVisibility(View.INVISIBLE);
                fun_vp.setCurrentItem(1);
                break;
            case R.id.fun_click_store:
                fun_click_left_tv.setTextColor(getResources().getColor(R.color.black));
                fun_click_right_tv.setTextColor(getResources().getColor(R.color.black));
                fun_click_store_tv.setTextColor(getResources().getColor(R.color.main));
                fun_click_left_line.setVisibility(View.INVISIBLE);
                fun_click_right_line.setVisibility(View.INVISIBLE);
                fun_click_store_line.setVisibility(View.VISIBLE);
                fun_vp.setCurrentItem(2);
                break;
        }
    }

    /**
     * Each call creates three new fragments and a new adapter and replaces mfragmentList. Several
     * paths can call it: the lookup, any dialog's left button, and a repeat lookup on resume.
     */
    private void initViewPager() {
        mfragmentList = new ArrayList<>();

        commonFragment  = new CommonReservationFragment();
        actionFragment  = new ActionReservationFragment();
        inStoreFragment = new InStoreReservationFragment();

        mfragmentList.add( commonFragment);
        mfragmentList.add( actionFragment);
        mfragmentList.add(inStoreFragment);

        // 获取默认首页
        commonFragment.getCommonReservationList(lat,lnt,this);

        fun_vp.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));

        fun_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // performClick re-runs the header styling in onClick. Its setCurrentItem names the
                // page already current, so ViewPager returns early and this callback does not fire
                // again.
                if ( i == 0){
                    fun_click_left.performClick();
                    commonFragment.getCommonReservationList(lat,lnt,OneTwoFunFragmentActivity.this);

                }else if (i == 1){
                    fun_click_right.performClick();
                    actionFragment.getCommonReservationList(lat,lnt,OneTwoFunFragmentActivity.this);

                }else if (i == 2){
                    fun_click_store.performClick();
                    inStoreFragment.getCommonReservationList(lat,lnt,OneTwoFunFragmentActivity.this);

                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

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




    private void getStoreByLocation() {
        String locationStr = getLngAndLat();
        // The three fixed strings are status codes from getLngAndLat; any other string is treated
        // as coordinates.
        if (locationStr.equals("NOLOCATIONPERMISSION")) {
            showNoPermissionDialog();
            // 没有权限
        } else if (locationStr.equals("NOLOCATIONPERSON")) {
            // GPS没开
            showOpenGPSDialog();
        } else if (locationStr.equals("GPSANDNETNOGETLOCATION")) {
            lat = 25.09108;
            lnt = 121.5598;
            initViewPager();

        } else {
            Log.e("zzz", "onMapReady:  getLngAndLat  获取定位  " + locationStr);
            try {
                // 解析字符串
                String[] arr = locationStr.split(",");
                lat = Double.parseDouble(arr[0]);
                lnt = Double.parseDouble(arr[1]);

                // 请求网络
                initViewPager();

            } catch (Exception e) {
                // 未知位置信息
                showUnknowLocationDialog();
            }
        }

    }


    public void showUnknowLocationDialog() {
        // The left (cancel) button loads the pager with the current coordinates; the right
        // (confirm) button closes the screen.
        new DialogUtil(291, this,
                getString(R.string.未知位置信息),
                getString(R.string.未知位置信息描述2),
                getString(R.string.cancel),
                getString(R.string.确定),
                false, new DialogUtil.DialogLoadCallback() {
            @Override
            public void onLeftClick(View v) {
                initViewPager();
            }

            @Override
            public void onRightClick(View v) {
                OneTwoFunFragmentActivity.this.finish();
            }
        });
    }

    public void showNoPermissionDialog() {
        // The left ("don't allow") button loads with the current coordinates. The right button
        // opens this app's system settings page so the user can grant location.
        new DialogUtil(291, this,
                getString(R.string.未知位置信息),
                getString(R.string.未知位置信息描述1),
                getString(R.string.不允许),
                getString(R.string.允许),
                false, new DialogUtil.DialogLoadCallback() {
            @Override
            public void onLeftClick(View v) {
                initViewPager();
            }

            @Override
            public void onRightClick(View v) {
                Intent localIntent = new Intent();
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                localIntent.setData(Uri.fromParts("package",
                        getPackageName(), null));
                // The flag is set before startActivity so it is already true when onResume runs on
                // return.
                isToGetPermission = true;
                startActivity(localIntent);
            }
        });
    }

    /**
     * Left (cancel) loads with the current coordinates. Right calls openGPS; onResume looks the
     * location up again on return.
     */
    public void showOpenGPSDialog() {
        new DialogUtil(291, this,
                getString(R.string.未知位置信息),
                getString(R.string.打开gps描述),
                getString(R.string.cancel),
                getString(R.string.打开gps),
                false, new DialogUtil.DialogLoadCallback() {
            @Override
            public void onLeftClick(View v) {
                initViewPager();
            }

            @Override
            public void onRightClick(View v) {
                openGPS();
            }
        });
    }
}
