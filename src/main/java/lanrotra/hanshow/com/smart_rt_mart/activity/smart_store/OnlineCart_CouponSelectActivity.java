/*
 * Lets the user browse the coupons for an online cart in two tabs, usable and unusable, and
 * returns the current coupon to the caller. onCreate reads the request body and the current coupon
 * from the Intent. initView then wires the tabs, builds the two-page ViewPager and sends the
 * request through getCoupon. The reply sets the tab counts through setTextNumber and passes each
 * list to its fragment. Tab taps and swipes both end in changeVpView, which restyles the headers.
 * couponId and couponMoney go back with result code 291 from either the back view or the hardware
 * back key.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity.smart_store;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.bean.CouponBean;
import lanrotra.hanshow.com.smart_rt_mart.fragment.OnLineCart_CouponSelect_UnUsableFragment;
import lanrotra.hanshow.com.smart_rt_mart.fragment.OnLineCart_CouponSelect_UsableFragment;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpResponseMsg;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;

public class OnlineCart_CouponSelectActivity extends BaseMyActivity implements View.OnClickListener {
    private static final String TAG = "OnlineCart_CouponSelect";

    private View back, selectcoupon_onlinecart_usable, selectcoupon_onlinecart_unusable, selectcoupon_onlinecart_usable_line, selectcoupon_onlinecart_unusable_line;
    private TextView selectcoupon_onlinecart_usable_tv, selectcoupon_onlinecart_unusable_tv;
    private ViewPager selectcoupon_onlinecart_vp;
    private List<Fragment> mfragmentList;  //存放fragment的列表
    private OnLineCart_CouponSelect_UnUsableFragment unUsableFragment;
    private OnLineCart_CouponSelect_UsableFragment usableFragment;

    /**
     * Sizes of the two lists from the last successful reply. They stay 0 until then and are used
     * only for the tab labels.
     */
    private int usableNumber = 0, unUsableNumber = 0;

    /**
     * JSON request body passed in by the caller and posted unchanged to the coupon list endpoint.
     * If it is missing or empty, onCreate stops setup.
     */
    private String getCouponListString;
    /**
     * The current coupon, taken from the Intent and sent back to the caller on exit. It becomes
     * null if the caller sent no couponId extra. Being public, it can be read or set from outside
     * this class.
     */
    public String couponId = "";
    public double couponMoney = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.translucentStatusBar();
        setContentView(R.layout.activity_selectcoupon_online);
        getCouponListString = getIntent().getStringExtra("getCouponListString");
        // Without a request body there is nothing to fetch, so it shows an error toast and returns
        // before initView. No listeners are set and no request is made.
        if (getCouponListString==null||getCouponListString.equals("")){
            ToastUtil.makeLongText(this, getString(R.string.系统错误));
            return;
        }
        couponId = getIntent().getStringExtra("couponId");
        // Defaults to 0 when the caller sent no couponMoney extra.
        couponMoney = getIntent().getDoubleExtra("couponMoney", 0);

        initView();
        setStatusBar(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    private void initView() {
        back = findViewById(R.id.back);
        selectcoupon_onlinecart_usable = findViewById(R.id.selectcoupon_onlinecart_usable);
        selectcoupon_onlinecart_unusable = findViewById(R.id.selectcoupon_onlinecart_unusable);
        selectcoupon_onlinecart_usable_line = findViewById(R.id.selectcoupon_onlinecart_usable_line);
        selectcoupon_onlinecart_unusable_line = findViewById(R.id.selectcoupon_onlinecart_unusable_line);
        selectcoupon_onlinecart_usable_tv = findViewById(R.id.selectcoupon_onlinecart_usable_tv);
        selectcoupon_onlinecart_unusable_tv = findViewById(R.id.selectcoupon_onlinecart_unusable_tv);
        selectcoupon_onlinecart_vp = findViewById(R.id.selectcoupon_onlinecart_vp);
        back.setOnClickListener(this);
        selectcoupon_onlinecart_usable.setOnClickListener(this);
        selectcoupon_onlinecart_unusable.setOnClickListener(this);
        // The fragments must exist before getCoupon, because its success callback calls initData
        // on both of them.
        initViewPager();
        getCoupon();
    }

    /**
     * Writes both tab labels and adds the count in brackets only when it is above zero. For
     * example, usableNumber 3 gives the usable label followed by "(3)", while 0 leaves the bare
     * label.
     */
    private void setTextNumber() {
        if (usableNumber == 0) {
            selectcoupon_onlinecart_usable_tv.setText(getString(R.string.可使用的优惠券));
        } else {
            selectcoupon_onlinecart_usable_tv.setText(getString(R.string.可使用的优惠券) + "(" + usableNumber + ")");
        }
        if (unUsableNumber == 0) {
            selectcoupon_onlinecart_unusable_tv.setText(getString(R.string.不可使用的优惠券));
        } else {
            selectcoupon_onlinecart_unusable_tv.setText(getString(R.string.不可使用的优惠券) + "(" + unUsableNumber + ")");
        }
    }

    private void initViewPager() {
        mfragmentList = new ArrayList<>();
        usableFragment = new OnLineCart_CouponSelect_UsableFragment();
        unUsableFragment = new OnLineCart_CouponSelect_UnUsableFragment();
        // List order sets the page indexes: usable is page 0 and unusable is page 1, which onClick
        // and changeVpView rely on.
        mfragmentList.add(usableFragment);
        mfragmentList.add(unUsableFragment);
        selectcoupon_onlinecart_vp.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        //页面切换监听
        selectcoupon_onlinecart_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //position代表你滑的是第几页
                //positionOffset代表你滑动的偏移量
                //positionOffsetPixels代表你滑动对着屏幕的偏移的像素数
            }

            @Override
            public void onPageSelected(int position) {
                // Fires for swipes and for setCurrentItem calls from onClick, so this is the one
                // place where the tab styling changes.
                changeVpView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.selectcoupon_onlinecart_usable:
                selectcoupon_onlinecart_vp.setCurrentItem(0);
                break;
            case R.id.selectcoupon_onlinecart_unusable:
                selectcoupon_onlinecart_vp.setCurrentItem(1);
                break;
            case R.id.back:
                // Returns the current selection with result code 291. onKeyDown builds the same
                // reply, so both ways out give the caller the same data.
                Intent intent = new Intent();
                intent.putExtra("couponId", couponId);
                intent.putExtra("couponMoney", couponMoney);
                setResult(291, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the hardware back key so the result is set before finishing. Other keys get the
        // default handling.
        if (keyCode==KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("couponId", couponId);
            intent.putExtra("couponMoney", couponMoney);
            setResult(291, intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    private void getCoupon() {
        // With no connection it skips the request and closes the screen at once.
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();
            HttpUtils.postObject(HttpUtilsClient.GETALLCOUPONLIST, getCouponListString, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    dismissLoadingDiaolg();
                    // Logs the whole reply at error level.
                    Log.e(TAG, "onSuccess: "+response );
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getString throws if the field is missing, which lands in the catch below
                        // and closes the screen.
                        String responseCode = jsonObject.getString("responseCode");
                        if (responseCode.equals("SUC")) {
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            // optString yields an empty string for a missing key. The checks below
                            // count a null list as zero coupons.
                            List<CouponBean> usableList = JSONArray.parseArray(dataObject.optString("useMemberCouponList"), CouponBean.class);
                            List<CouponBean> unUsableList = JSONArray.parseArray(dataObject.optString("notUseMemberCouponList"), CouponBean.class);
                            if (usableList==null||usableList.size()==0) {
                                usableNumber = 0;
                            } else {
                                usableNumber = usableList.size();
                            }
                            if (unUsableList==null||unUsableList.size()==0) {
                                unUsableNumber = 0;
                            } else {
                                unUsableNumber = unUsableList.size();
                            }
                            setTextNumber();
                            // Each fragment gets its own list, which may be null.
                            usableFragment.initData(usableList);
                            unUsableFragment.initData(unUsableList);

                        } else {
                            // For any code other than "SUC", the server message is shown and the
                            // screen stays open with its labels and fragments untouched.
                            HttpResponseMsg.showMsg(jsonObject.getString("responseCode"), jsonObject.getString("responseMsg"));
                        }
                    } catch (Exception e) {
                        // Any exception from the parsing or UI steps above ends here: an error
                        // toast, then the screen closes.
                        ToastUtil.makeShortText(OnlineCart_CouponSelectActivity.this, getString(R.string.系统错误));
                        OnlineCart_CouponSelectActivity.this.finish();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String e) {
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(OnlineCart_CouponSelectActivity.this, getString(R.string.网络异常));

                    // A failed request also closes the screen, so the caller gets no result from
                    // this path.
                    OnlineCart_CouponSelectActivity.this.finish();
                }
            });
        } else {
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(OnlineCart_CouponSelectActivity.this, getString(R.string.没有可用的网络));
            OnlineCart_CouponSelectActivity.this.finish();
        }
    }

    /**
     * Highlights the header of the given page: red, bold and underlined for the active tab, black
     * and normal for the other. Any position other than 0 counts as the unusable tab.
     */
    private void changeVpView(int position) {
        if (position == 0) {
            selectcoupon_onlinecart_usable_line.setVisibility(View.VISIBLE);
            selectcoupon_onlinecart_unusable_line.setVisibility(View.INVISIBLE);
            selectcoupon_onlinecart_usable_tv.setTextColor(getResources().getColor(R.color.red3));
            selectcoupon_onlinecart_unusable_tv.setTextColor(getResources().getColor(R.color.black));
            selectcoupon_onlinecart_usable_tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            selectcoupon_onlinecart_unusable_tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        } else {
            selectcoupon_onlinecart_usable_line.setVisibility(View.INVISIBLE);
            selectcoupon_onlinecart_unusable_line.setVisibility(View.VISIBLE);
            selectcoupon_onlinecart_usable_tv.setTextColor(getResources().getColor(R.color.black));
            selectcoupon_onlinecart_unusable_tv.setTextColor(getResources().getColor(R.color.red3));
            selectcoupon_onlinecart_usable_tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            selectcoupon_onlinecart_unusable_tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Hands out the fragments built in initViewPager, or the restored ones stored by
            // instantiateItem.
            return mfragmentList.get(position);
        }

        // After recreation the pager reuses the restored fragments, so keep the fields pointing at them.
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Storing the instance here also makes later getItem calls return it.
            mfragmentList.set(position, fragment);
            if (fragment instanceof OnLineCart_CouponSelect_UsableFragment) {
                usableFragment = (OnLineCart_CouponSelect_UsableFragment) fragment;
            } else if (fragment instanceof OnLineCart_CouponSelect_UnUsableFragment) {
                unUsableFragment = (OnLineCart_CouponSelect_UnUsableFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Always 2, since initViewPager adds exactly two fragments and instantiateItem only
            // replaces entries.
            return mfragmentList.size();
        }
    }
}
