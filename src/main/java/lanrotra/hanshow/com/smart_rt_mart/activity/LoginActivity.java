/*
 * Hosts login as two swipeable pages, password login at index 0 and quick login at index 1, plus a
 * back button. Tab clicks call setCurrentItem. Every page change, whether from a tab click or a
 * swipe, goes through onPageSelected into changeVpView, which gives the selected tab the visible
 * underline and bold label. changeVpView(0) is called once at start because the listener does not
 * fire for the page the pager opens on.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity;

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
import lanrotra.hanshow.com.smart_rt_mart.fragment.Login_EditWordFragment;
import lanrotra.hanshow.com.smart_rt_mart.fragment.Login_QuickFragment;

/**
 * 登录页：密码登录（Login_EditWordFragment）和验证码快捷登录（Login_QuickFragment）两页。
 * 登录成功后由各 fragment 关闭本页。注册（291）和设备验证（4660）是 fragment 自己发起的，
 * 结果直接回到 fragment 的 onActivityResult。
 */
public class LoginActivity extends BaseMyActivity implements View.OnClickListener {
    /**
     * The tab containers receive clicks. The _line views are underlines and the _tv views are
     * labels, and changeVpView toggles both.
     */
    private View back, login_tab_password, login_tab_quick, login_tab_password_line, login_tab_quick_line;
    private TextView login_tab_password_tv, login_tab_quick_tv;
    private ViewPager login_vp;
    private List<Fragment> mfragmentList;  //存放fragment的列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translucentStatusBar();
        setContentView(R.layout.activity_login);
        setStatusBar(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        initView();
    }

    private void initView() {
        back = findViewById(R.id.back);
        login_tab_password = findViewById(R.id.login_tab_password);
        login_tab_quick = findViewById(R.id.login_tab_quick);
        login_tab_password_line = findViewById(R.id.login_tab_password_line);
        login_tab_quick_line = findViewById(R.id.login_tab_quick_line);
        login_tab_password_tv = findViewById(R.id.login_tab_password_tv);
        login_tab_quick_tv = findViewById(R.id.login_tab_quick_tv);
        login_vp = findViewById(R.id.login_vp);
        back.setOnClickListener(this);
        login_tab_password.setOnClickListener(this);
        login_tab_quick.setOnClickListener(this);

        // 第0页密码登录，第1页快捷登录
        mfragmentList = new ArrayList<>();
        mfragmentList.add(new Login_EditWordFragment());
        mfragmentList.add(new Login_QuickFragment());
        // The adapter reads mfragmentList, so the list has to be filled before this call.
        login_vp.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        login_vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                changeVpView(position);
            }
        });
        changeVpView(0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.login_tab_password:
                // Tab styling is not set here: setCurrentItem triggers onPageSelected, which
                // restyles the tabs. Setting it here too would style them twice.
                login_vp.setCurrentItem(0);
                break;
            case R.id.login_tab_quick:
                login_vp.setCurrentItem(1);
                break;
        }
    }

    /**
     * Any non-zero position styles the quick tab, so this method assumes exactly two pages. For
     * example, position 1 gives the quick underline VISIBLE and the password underline INVISIBLE.
     * INVISIBLE keeps the space the underline takes up.
     */
    private void changeVpView(int position) {
        if (position == 0) {
            login_tab_password_line.setVisibility(View.VISIBLE);
            login_tab_quick_line.setVisibility(View.INVISIBLE);
            login_tab_password_tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            login_tab_quick_tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        } else {
            login_tab_password_line.setVisibility(View.INVISIBLE);
            login_tab_quick_line.setVisibility(View.VISIBLE);
            login_tab_password_tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            login_tab_quick_tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
    }

    /**
     * Pages come straight from mfragmentList by index, and the count is the list size, which is
     * two here.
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
