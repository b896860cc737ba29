/*
 * Shows the member's personal page: phone, bonus, point total, coupon and reservation badges, a
 * scrolling strip of unfinished orders, and entry points to member, order, reservation and web
 * pages. onCreateView inflates the layout, init binds the views and listeners, and each online
 * onResume or pull-to-refresh sends the profile, coupon, reservation and unfinished-order
 * requests, whose callbacks write straight into the bound views. getUserInfo fills phone, bonus,
 * point, coin and the yearly bonus strings that onClick later puts into extras and the bonus URL,
 * and it sets phone to null on failure, which onResume reads as a cue to retry only the profile.
 * Clicks go to two listeners: the fragment's own onClick sends logged-out users to LoginActivity,
 * while noLoginClickListener opens its pages without that check.
 */
package lanrotra.hanshow.com.smart_rt_mart.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.ConfigActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.H5Activity;
import lanrotra.hanshow.com.smart_rt_mart.activity.LoginActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.SettingActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.address.AddressReceiveManageActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.member.CouponListActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.member.CreditCardManageActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.member.CustomerOpinionActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.member.MemberCardActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.member.MemberInvoiceActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.member.MemberMsgChangeActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.member.StoreReferListActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.onetwofun.MyReservationPersonActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.onetwofun.MyReservation_AllListActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.onetwofun.OneTwoFunFragmentActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.order.LookOrderList_OfflineActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.order.LookOrderList_OnlineActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.order.OrderDetailOfflineActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.order.OrderDetailOnlineActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.order.OrderListForPosActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.scan_go.ScanCodeToMiniDoorActivity;
import lanrotra.hanshow.com.smart_rt_mart.adapter.OrderMarqueeView;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseFragment;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.base.MyApplication;
import lanrotra.hanshow.com.smart_rt_mart.bean.CouponBean;
import lanrotra.hanshow.com.smart_rt_mart.bean.OrderBean;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpResponseMsg;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.StringUtil;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;
import lanrotra.hanshow.com.smart_rt_mart.view.ImageViewPlus;
import lanrotra.hanshow.com.smart_rt_mart.view.ObservableScrollView;

/**
 * Serves as the click listener for every login-gated view that init binds; the public entries use
 * noLoginClickListener instead.
 */
public class Main_PersonalFragment extends BaseFragment implements View.OnClickListener{
    private static final String TAG = "Main_PersonalFragment";

    /**
     * Each view is looked up once in init by its own id in fragment_main_personal; findViewById
     * returns null for an id the layout lacks, and the setOnClickListener call on that field in
     * init would then throw.
     */
    private View fragment_personal_setting;
    private View fragment_personal_setting2;
    private View fragment_personal_service;
    private View fragment_personal_service2;
    private View fragment_personal_title_top;
    private TextView fragment_personal_title;
    private ObservableScrollView fragment_personal_scroll;
    private ImageView ivHeader;
    private View fragment_personal_order_marqueeview_layout;
    private OrderMarqueeView fragment_personal_order_marqueeview;
    private ImageViewPlus fragment_personal_headimg;
    private TextView fragment_personal_phone;
    private View fragment_personal_vip_layout;
    private View fragment_personal_level_layout;
    private TextView fragment_personal_level_tv1;
    private TextView fragment_personal_level_tv2;
    private View fragment_personal_coupon_layout;
    private TextView fragment_personal_coupon_tv;
    private View fragment_personal_integral_layout;
    private TextView fragment_personal_integral_tv;
    private View fragment_personal_order_online_layout;
    private View fragment_personal_order_pos_layout;
    private View fragment_personal_order_scango_layout;
    private View fragment_personal_address;
    private TextView fragment_personal_reservation_lefttv;
    private TextView fragment_personal_reservation_cententv;
    private View fragment_personal_other_officiallink;
    private View fragment_personal_other_onlineshopping;
    private View fragment_personal_qa;
    private View fragment_personal_other_customeropinion;
    private View fragment_personal_other_cartpark;
    private View fragment_personal_other_minidoor;
    private View fragment_personal_other_storenew;
    private View fragment_personal_other_reservationperson;
    private View fragment_personal_other_creditcard;
    private View fragment_personal_other_invoice;
    private View fragment_personal_other_onetwofun;
    private View fragment_personal_reservation_layout;
    private View fragment_personal_reservation_left;
    private View fragment_personal_reservation_centen;
    private View fragment_personal_reservation_right;

    /**
     * Left package-private, like phone, so OrderNumberCallback in the same package can end the
     * refresh animation.
     */
    RefreshLayout fragment_personal_smartrefresh;
    /**
     * Half of the latest header offset, written by both header callbacks set in init.
     */
    private int mOffset = 0;
    /**
     * Subtracted from the pull offset when moving ivHeader; while it stays 0 the image follows the
     * full offset.
     */
    private int mScrollY = 0;
    /**
     * True until the first online onResume; after that onResume looks at phone to decide whether
     * to load only the profile.
     */
    private boolean isFrist =true ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root element's own layout_ attributes are not applied
        // here.
        View view = inflater.inflate(R.layout.fragment_main_personal,null);
        // Must run before the fragment resumes, since onResume writes to fields that only init
        // assigns.
        init(view);
        View View_statusbar = view.findViewById(R.id.statusbar);
        //設置狀態列高度
        LinearLayout.LayoutParams lp= (LinearLayout.LayoutParams) View_statusbar.getLayoutParams();
        lp.height = getStatusBarHeight();
        View_statusbar.setLayoutParams(lp);
        return view;
    }

    /**
     * State for the hidden title tap counter in init; lastTime starts at 0, so the first tap
     * always counts as 1.
     */
    long lastTime = 0;
    int clickCount = 0;

    @Override
    public void onResume() {
        super.onResume();
        if (!MyApplication.getInstance().isOnline()) {
            fragment_personal_phone.setText(getString(R.string.登陆注册));
            fragment_personal_level_tv1.setText("--");
            fragment_personal_level_tv2.setText("");
            fragment_personal_coupon_tv.setText("--");
            fragment_personal_integral_tv.setText("--");
            // INVISIBLE rather than GONE keeps the badge space, so the reservation row does not
            // shift when counts appear.
            fragment_personal_reservation_lefttv.setVisibility(View.INVISIBLE);
            fragment_personal_reservation_cententv.setVisibility(View.INVISIBLE);
            fragment_personal_order_marqueeview_layout.setVisibility(View.GONE);
        } else {
            if (isFrist)
            {
                isFrist = false;
                getUserInfo();
            } else {
                // phone is null before any profile response has succeeded and after a failed one;
                // in that case only the profile is requested again and the method returns, so the
                // other counters keep their old values until a later resume finds phone set.
                if (null == phone) {
                    getUserInfo();
                    return;
                }
            }
            // The requests run concurrently and each callback touches only its own views, so the
            // order in which they complete does not matter.
            getUserInfo();
            getOrderNumber();
            getCouponList();

            getReservationCount();
            getUnFinishOrder();
        }
    }

    /**
     * Filled by getUserInfo and read by onClick; before the first successful profile response the
     * ints are 0 and the strings null, which string concatenation writes into the bonus URL as
     * "null".
     */
    String phone;
    private int bonus;
    private int point;
    private int coin;
    private String thisYear;
    private String thisYearBonus;
    private String lastYear;
    private String lastYearBonus;
    @Override
    public void onClick(View view) {
        // Every view routed to this listener needs a logged-in member, so offline any of them
        // opens LoginActivity instead of its page.
        if (!MyApplication.getInstance().isOnline()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }

        Intent intent = new Intent();
        switch (view.getId()) {
            // The avatar and the phone text both lead to the profile editing page.
            case R.id.fragment_personal_headimg:
                intent.setClass(getActivity(), MemberMsgChangeActivity.class);
                startActivity(intent);
                break;
            case R.id.fragment_personal_phone:
                intent.setClass(getActivity(), MemberMsgChangeActivity.class);
                startActivity(intent);
                break;
            case R.id.fragment_personal_vip_layout:
                intent.setClass(getActivity(), MemberCardActivity.class);
                // phone may still be null here if no profile response has succeeded.
                intent.putExtra("phone",phone);
                startActivity(intent);
                break;
            case R.id.fragment_personal_level_layout://红利

                intent.setClass(getActivity(), H5Activity.class);
                intent.putExtra("title", getString(R.string.红利));
                // The query carries the usable bonus, both years and their bonus values, member
                // id, security key and the minute count from getCurrentMinuteTimestamp; e.g. bonus
                // 120 yields myUsableDividend=120, and the timestamp value changes once per
                // minute.
                intent.putExtra("url", HttpUtilsClient.getAppHttpUrl() + "/agreement/memberBonus/member_bonus.html?myUsableDividend=" + bonus + "&myUsableDividendLast="+lastYearBonus+"&myUsableDividendThis="+thisYearBonus+"&dividendLastYear="+lastYear+"&dividendThisYear="+thisYear+"&memberId="+(app.getMemberId())+"&securityKey="+(app.getSecurityKey())+"&timestamp="+getCurrentMinuteTimestamp());
                intent.putExtra("isWrap", true);
                startActivity(intent);
                break;
            case R.id.fragment_personal_coupon_layout:
                intent.setClass(getActivity(), CouponListActivity.class);
                startActivity(intent);
                break;
            case R.id.fragment_personal_integral_layout://我的集点
                intent.setClass(getActivity(), H5Activity.class);
                // point and coin come from the last successful profile response, 0 before one
                // arrives.
                intent.putExtra("url", HttpUtilsClient.STATICURL_POINT+"?myPointNum=" + point+"&coin="+coin);
                intent.putExtra("title", getString(R.string.我的集点));
                startActivity(intent);
                break;
            case R.id.fragment_personal_order_online_layout:
                intent.setClass(getActivity(), LookOrderList_OnlineActivity.class);
                // The list screens read orderType: this page passes 4 for the online order list
                // and 3 for the scan-and-go list, each to its own activity.
                intent.putExtra("orderType", 4);
                startActivity(intent);
                break;
            case R.id.fragment_personal_order_pos_layout:
                intent.setClass(getActivity(), OrderListForPosActivity.class);
                startActivity(intent);
                break;
            case R.id.fragment_personal_order_scango_layout:
                intent.setClass(getActivity(), LookOrderList_OfflineActivity.class);
                intent.putExtra("orderType", 3);
                startActivity(intent);
                break;
            case R.id.fragment_personal_other_customeropinion:
                intent.setClass(getActivity(), CustomerOpinionActivity.class);
                startActivity(intent);
                break;
            case R.id.fragment_personal_other_reservationperson:
                intent.setClass(getActivity(), MyReservationPersonActivity.class);
                startActivity(intent);
                break;
            case R.id.fragment_personal_other_invoice:
                intent.setClass(getActivity(), MemberInvoiceActivity.class);
                startActivity(intent);
                break;
            case R.id.fragment_personal_other_creditcard:
                intent.setClass(getActivity(), CreditCardManageActivity.class);
                startActivity(intent);
                break;
            case R.id.fragment_personal_other_minidoor:
                intent.setClass(getActivity(), ScanCodeToMiniDoorActivity.class);
                startActivity(intent);

                break;
            case R.id.fragment_personal_address:
                intent.setClass(getActivity(), AddressReceiveManageActivity.class);
                startActivity(intent);
                break;
            case R.id.fragment_personal_reservation_layout:
                intent.setClass(getActivity(), MyReservation_AllListActivity.class);
                // reservationType picks the tab of the reservation list: 0 for the left entry, 1
                // for the centre, 2 for the right, and 3 when the whole row is tapped.
                intent.putExtra("reservationType", 3);
                startActivity(intent);
                break;
            case R.id.fragment_personal_reservation_left:
                intent.setClass(getActivity(), MyReservation_AllListActivity.class);
                intent.putExtra("reservationType", 0);
                startActivity(intent);
                break;
            case R.id.fragment_personal_reservation_centen:
                intent.setClass(getActivity(), MyReservation_AllListActivity.class);
                intent.putExtra("reservationType", 1);
                startActivity(intent);
                break;
            case R.id.fragment_personal_reservation_right:
                intent.setClass(getActivity(), MyReservation_AllListActivity.class);
                intent.putExtra("reservationType", 2);
                startActivity(intent);
                break;
            case R.id.fragment_personal_setting:
                // Both settings buttons open the same page with the same phone extra.
                intent = new Intent(getActivity(), SettingActivity.class);
                intent.putExtra("phone", phone);
                startActivity(intent);
                break;

            case R.id.fragment_personal_setting2:
                intent = new Intent(getActivity(), SettingActivity.class);
                intent.putExtra("phone", phone);
                startActivity(intent);
                break;

            case R.id.fragment_personal_service:
                ((BaseMyActivity)getActivity()).callClientService();
                break;
            case R.id.fragment_personal_service2:
            ((BaseMyActivity)getActivity()).callClientService();
                break;
        }
    }

    /**
     * Has no isOnline check, so the pages it opens are reachable by guests as well as members.
     */
    private View.OnClickListener noLoginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            switch (view.getId()) {

                case R.id.fragment_personal_qa:
                    intent.setClass(getActivity(),H5Activity.class);
                    // No title extra is passed here, unlike the other web entries.
                    intent.putExtra("url", HttpUtilsClient.ONLINE_QA_URL);
                    startActivity(intent);

                    break;
                case R.id.fragment_personal_other_officiallink:
                    intent.setClass(getActivity(),H5Activity.class);
                    intent.putExtra("title", getString(R.string.官方连结));
                    intent.putExtra("isWrap",true);
                    // isWrap is set for this entry as for the bonus page, but not for the
                    // shopping, parking or QA pages.
                    intent.putExtra("url", HttpUtilsClient.STATICURL_LINK);
                    startActivity(intent);
                    break;
                case R.id.fragment_personal_other_onlineshopping:
                    intent.setClass(getActivity(), H5Activity.class);
                    intent.putExtra("url", HttpUtilsClient.ONLINESHOPPINGURL);
                    startActivity(intent);
                    break;
                case R.id.fragment_personal_other_cartpark:
                    intent.setClass(getActivity(), H5Activity.class);
                    intent.putExtra("url", HttpUtilsClient.CARTPARK_URL);
                    intent.putExtra("title", getString(R.string.停车场连接));
                    startActivity(intent);
                    break;
                case R.id.fragment_personal_other_storenew:
                    intent.setClass(getActivity(), StoreReferListActivity.class);
                    startActivity(intent);
                    break;
                case R.id.fragment_personal_other_onetwofun:
                    // Store news and the OneTwoFun page open native activities rather than the web
                    // view.
                    intent.setClass(getActivity(), OneTwoFunFragmentActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Called once from onCreateView. Which listener a view receives decides whether it is
     * login-gated: views given this go through onClick's isOnline check, those given
     * noLoginClickListener skip it.
     */
    private void init(View view) {
        fragment_personal_setting = view.findViewById(R.id.fragment_personal_setting);
        fragment_personal_setting.setOnClickListener(this);
        fragment_personal_setting2 = view.findViewById(R.id.fragment_personal_setting2);
        fragment_personal_setting2.setOnClickListener(this);
        fragment_personal_service = view.findViewById(R.id.fragment_personal_service);
        fragment_personal_service.setOnClickListener(this);
        fragment_personal_service2 = view.findViewById(R.id.fragment_personal_service2);
        fragment_personal_service2.setOnClickListener(this);
        /**
         * 下拉刷新框架
         */
        fragment_personal_smartrefresh = (RefreshLayout) view.findViewById(R.id.fragment_personal_smartrefresh);
        ivHeader = (ImageView) view.findViewById(R.id.iv_header);
        fragment_personal_title = (TextView) view.findViewById(R.id.fragment_personal_title);
        // 连续快速点击标题5次（每次间隔1秒内）进入服务地址配置
        fragment_personal_title.setOnClickListener(v -> {
            long now = System.currentTimeMillis();
            // Example: taps at 0, 400, 900, 1500 and 2200 ms give counts 1 to 5 and open
            // ConfigActivity with the count reset; any gap of 1000 ms or more restarts the count
            // at 1.
            clickCount = now - lastTime < 1000 ? clickCount + 1 : 1;
            lastTime = now;
            if (clickCount == 5) {
                clickCount = 0;
                startActivity(new Intent(getActivity(), ConfigActivity.class));
            }
        });
        fragment_personal_title_top =  view.findViewById(R.id.fragment_personal_title_top);
        fragment_personal_scroll = (ObservableScrollView) view.findViewById(R.id.fragment_personal_scroll);
        fragment_personal_smartrefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                // Offline there is nothing to load, so the header closes after 100 ms; online,
                // getUserInfo is the request that closes it, whether it succeeds, fails or finds
                // no network.
                if (!MyApplication.getInstance().isOnline()) {
                    fragment_personal_smartrefresh.finishRefresh(100);
                } else {
                    getUserInfo();
                    getOrderNumber();
                    getCouponList();
                    getReservationCount();
                    getUnFinishOrder();
                }
            }
        });

        //滑动佈局
        fragment_personal_scroll.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // The compact title bar appears once the content has scrolled more than 1 px and
                // hides again at 0 or 1.
                if (y > 1) {
                    fragment_personal_title_top.setVisibility(View.VISIBLE);
                } else {
                    fragment_personal_title_top.setVisibility(View.GONE);
                }
            }
        });

        fragment_personal_order_marqueeview_layout = view.findViewById(R.id.fragment_personal_order_marqueeview_layout);
        fragment_personal_order_marqueeview = (OrderMarqueeView) view.findViewById(R.id.fragment_personal_order_marqueeview);
        fragment_personal_headimg = (ImageViewPlus) view.findViewById(R.id.fragment_personal_headimg);
        fragment_personal_phone = (TextView) view.findViewById(R.id.fragment_personal_phone);
        fragment_personal_vip_layout =  view.findViewById(R.id.fragment_personal_vip_layout);
        fragment_personal_level_layout =  view.findViewById(R.id.fragment_personal_level_layout);
        fragment_personal_level_tv1 = (TextView) view.findViewById(R.id.fragment_personal_level_tv1);
        fragment_personal_level_tv2 = (TextView) view.findViewById(R.id.fragment_personal_level_tv2);
        fragment_personal_coupon_layout =  view.findViewById(R.id.fragment_personal_coupon_layout);
        fragment_personal_coupon_tv = (TextView) view.findViewById(R.id.fragment_personal_coupon_tv);
        fragment_personal_integral_layout =  view.findViewById(R.id.fragment_personal_integral_layout);
        fragment_personal_integral_tv = (TextView) view.findViewById(R.id.fragment_personal_integral_tv);
        fragment_personal_order_online_layout =  view.findViewById(R.id.fragment_personal_order_online_layout);
        fragment_personal_order_pos_layout =  view.findViewById(R.id.fragment_personal_order_pos_layout);
        fragment_personal_order_scango_layout =  view.findViewById(R.id.fragment_personal_order_scango_layout);
        fragment_personal_address =  view.findViewById(R.id.fragment_personal_address);
        fragment_personal_reservation_lefttv = (TextView) view.findViewById(R.id.fragment_personal_reservation_lefttv);
        fragment_personal_reservation_cententv = (TextView) view.findViewById(R.id.fragment_personal_reservation_cententv);
        fragment_personal_other_officiallink =  view.findViewById(R.id.fragment_personal_other_officiallink);
        fragment_personal_other_onlineshopping =  view.findViewById(R.id.fragment_personal_other_onlineshopping);
        fragment_personal_qa =  view.findViewById(R.id.fragment_personal_qa);
        fragment_personal_other_customeropinion =  view.findViewById(R.id.fragment_personal_other_customeropinion);
        fragment_personal_other_cartpark =  view.findViewById(R.id.fragment_personal_other_cartpark);
        fragment_personal_other_minidoor =  view.findViewById(R.id.fragment_personal_other_minidoor);
        fragment_personal_other_storenew =  view.findViewById(R.id.fragment_personal_other_storenew);
        fragment_personal_other_reservationperson =  view.findViewById(R.id.fragment_personal_other_reservationperson);
        fragment_personal_other_creditcard =  view.findViewById(R.id.fragment_personal_other_creditcard);
        fragment_personal_other_invoice =  view.findViewById(R.id.fragment_personal_other_invoice);
        fragment_personal_other_onetwofun =  view.findViewById(R.id.fragment_personal_other_onetwofun);

        // Public entries: these open for guests too.
        fragment_personal_other_storenew.setOnClickListener(noLoginClickListener);
        fragment_personal_other_onetwofun.setOnClickListener(noLoginClickListener);
        fragment_personal_other_officiallink.setOnClickListener(noLoginClickListener);
        fragment_personal_other_onlineshopping.setOnClickListener(noLoginClickListener);
        fragment_personal_qa.setOnClickListener(noLoginClickListener);
        fragment_personal_other_cartpark.setOnClickListener(noLoginClickListener);

        // Login-gated entries: these go through onClick, which redirects guests to login.
        fragment_personal_order_online_layout.setOnClickListener(this);
        fragment_personal_order_pos_layout.setOnClickListener(this);
        fragment_personal_order_scango_layout.setOnClickListener(this);
        fragment_personal_other_reservationperson.setOnClickListener(this);
        fragment_personal_other_creditcard.setOnClickListener(this);
        fragment_personal_other_invoice.setOnClickListener(this);
        fragment_personal_other_minidoor.setOnClickListener(this);
        // The reservation views are bound here, after the other lookups, and join the login-gated
        // group.
        fragment_personal_reservation_layout =  view.findViewById(R.id.fragment_personal_reservation_layout);
        fragment_personal_reservation_left =  view.findViewById(R.id.fragment_personal_reservation_left);
        fragment_personal_reservation_centen =  view.findViewById(R.id.fragment_personal_reservation_centen);
        fragment_personal_reservation_right =  view.findViewById(R.id.fragment_personal_reservation_right);
        fragment_personal_reservation_layout.setOnClickListener(this);
        fragment_personal_reservation_left.setOnClickListener(this);
        fragment_personal_reservation_centen.setOnClickListener(this);
        fragment_personal_reservation_right.setOnClickListener(this);
        fragment_personal_headimg.setOnClickListener(this);
        fragment_personal_phone.setOnClickListener(this);
        fragment_personal_vip_layout.setOnClickListener(this);
        fragment_personal_level_layout.setOnClickListener(this);
        fragment_personal_coupon_layout.setOnClickListener(this);
        fragment_personal_integral_layout.setOnClickListener(this);
        fragment_personal_address.setOnClickListener(this);
        fragment_personal_other_customeropinion.setOnClickListener(this);
        // Pulling and releasing both move ivHeader by the header offset minus mScrollY, so the
        // background image slides down with the pull and back as the header retracts; e.g. an
        // offset of 150 px with mScrollY 0 shifts it 150 px.
        fragment_personal_smartrefresh.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onHeaderPulling(RefreshHeader header, float percent, int offset, int bottomDepth, int extendHeight) {
                mOffset = offset / 2;
                ivHeader.setTranslationY(offset - mScrollY);
            }

            @Override
            public void onHeaderReleasing(RefreshHeader header, float percent, int offset, int footerHeight, int extendHeight) {
                mOffset = offset / 2;
                ivHeader.setTranslationY(offset - mScrollY);
            }
        });
    }

    /**
     * 获取用户信息/ 登入操作
     */
    private void getUserInfo()
    {
        // The body carries merchantId "1" and the member id from MyApplication; success, error and
        // the no-network branch each call finishRefresh, so a pull-to-refresh always closes
        // through this method.
        if (HttpUtils.isNetworkConnected(getActivity()))
        {
            com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
            jsonObject.put("merchantId", "1");
            jsonObject.put("memberId", MyApplication.getInstance().getMemberId());

            String json = jsonObject.toJSONString();
            Log.e(TAG,"login: "+json);
            HttpUtils.postObject(HttpUtilsClient.USERINFOBYID, json, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String result)
                {
                    fragment_personal_smartrefresh.finishRefresh();
                    Log.e("getActivity()", "onSuccess: "+result);
                    try
                    {
                        org.json.JSONObject responseObject = new org.json.JSONObject(result);
                        // Any other code clears phone and shows the server message; a body without
                        // responseCode or data throws JSONException, which the catch below handles
                        // by clearing phone as well.
                        if (responseObject.getString("responseCode").equals("SUC"))
                        {
                            org.json.JSONObject dataObj = responseObject.getJSONObject("data");
                            // optString returns an empty string, not null, for a missing key, so
                            // after any SUC response phone is non-null and onResume goes on to
                            // load all counters.
                            phone = dataObj.optString("phone");
                            fragment_personal_phone.setText(StringUtil.getPhoneTw(phone));
                            // Missing numeric fields default to 0, so the page shows 0 rather than
                            // failing.
                            bonus = dataObj.optInt("bonus",0);
                            point = dataObj.optInt("point",0);
                            coin = dataObj.optInt("coin",0);
                            thisYear = dataObj.optString("thisYear");
                            thisYearBonus = dataObj.optString("thisYearBonus");
                            lastYear = dataObj.optString("lastYear");
                            lastYearBonus = dataObj.optString("lastYearBonus");
                            // Name, phone and member code are stored app-wide, where other screens
                            // can read them.
                            MyApplication.getInstance().setMemberName(dataObj.optString("name"));
                            MyApplication.getInstance().setMemberPhone(phone);
                            MyApplication.getInstance().setStringForSP("memberCode", dataObj.optString("code"));
                            // The bonus text is the money symbol from resources followed by the
                            // value, e.g. the symbol then 120.
                            fragment_personal_level_tv1.setText(getString(R.string.money)+bonus);
                            fragment_personal_integral_tv.setText(point+"");
                        } else
                        {
                            phone =null;
                            HttpResponseMsg.showMsg(responseObject.getString("responseCode"), responseObject.getString("responseMsg"));
                        }
                    } catch (Exception e)
                    {
                        phone =null;
                        e.printStackTrace();
                    }
                }
                @Override
                public void onError(String result) {
                    // Clearing phone makes the next onResume retry only the profile request.
                    phone =null;
                    fragment_personal_smartrefresh.finishRefresh();
                    ToastUtil.makeShortText(getActivity(),getString(R.string.网络异常));
                }
            });
        } else
        {
            // Without a network the refresh is still closed, so the header does not stay open.
            fragment_personal_smartrefresh.finishRefresh();
            ToastUtil.makeShortText(getActivity(), R.string.没有可用的网络);
        }
    }

    private void getOrderNumber()
    {
    }

    /**
     * 获取某会员指定状态的优惠券列表
     */
    public void getCouponList()
    {
        // Requests coupons with state "0"; this body carries no member id. Without a network
        // nothing is sent and the badge keeps its previous text.
        if (HttpUtils.isNetworkConnected(getActivity()))
        {
            com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
            jsonObject.put("state", "0");

            String json = jsonObject.toJSONString();
            HttpUtils.postObject(HttpUtilsClient.GETCOUPONlIST, json, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    // This and the other counter callbacks close a loading dialog rather than the
                    // pull-to-refresh, which getUserInfo ends.
                    dismissLoadingDiaolg();
                    Log.e("getActivity()", "onSuccess: "+result);
                    try
                    {
                        org.json.JSONObject responseObject = new org.json.JSONObject(result);
                        if (responseObject.getString("responseCode").equals("SUC"))
                        {
                            org.json.JSONObject object = responseObject.getJSONObject("data");
                            // Only the size of the parsed list is used: three entries show "3",
                            // while a null or empty list, a non-SUC code, a parse error or a
                            // transport error all show "0".
                            List<CouponBean> memberCouponList = JSONArray.parseArray(object.getString("memberCouponList"), CouponBean.class);
                            if (memberCouponList==null || memberCouponList.size()==0)
                            {
                                fragment_personal_coupon_tv.setText("0");
                            } else
                            {
                                fragment_personal_coupon_tv.setText(""+memberCouponList.size());
                            }
                        } else
                        {
                            fragment_personal_coupon_tv.setText("0");
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        fragment_personal_coupon_tv.setText("0");
                    }
                }

                @Override
                public void onError(String result) {
                    fragment_personal_coupon_tv.setText("0");
                }
            });
        }
    }

    /**
     * 获取会员预约数
     */
    private void getReservationCount()
    {
        // On a non-SUC code, an error or no network the badges keep whatever they showed before.
        if (HttpUtils.isNetworkConnected(getActivity()))
        {
            com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
            jsonObject.put("memberId", app.getMemberId());

            String json = jsonObject.toJSONString();
            HttpUtils.postObject(HttpUtilsClient.GETRESERVATIONCOUNT, json, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String result)
                {
                    dismissLoadingDiaolg();
                    Log.e("getActivity()", "onSuccess: "+result);
                    try
                    {
                        org.json.JSONObject responseObject = new org.json.JSONObject(result);
                        if (responseObject.getString("responseCode").equals("SUC"))
                        {
                            org.json.JSONObject objectData = responseObject.getJSONObject("data");
                            // toStart feeds the left badge and underway the centre badge; e.g.
                            // toStart 2 and underway 0 show "2" on the left and hide the centre
                            // badge.
                            int toStart = objectData.optInt("toStart",0);
                            int underway = objectData.optInt("underway",0);
                            if (toStart != 0 ) {
                                fragment_personal_reservation_lefttv.setText(""+toStart);
                                fragment_personal_reservation_lefttv.setVisibility(View.VISIBLE);
                            } else {
                                fragment_personal_reservation_lefttv.setVisibility(View.INVISIBLE);
                            }
                            if (underway != 0 ) {
                                fragment_personal_reservation_cententv.setText(""+underway);
                                fragment_personal_reservation_cententv.setVisibility(View.VISIBLE);
                            } else {
                                fragment_personal_reservation_cententv.setVisibility(View.INVISIBLE);
                            }
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String result) {
                }
            });
        }
    }

    /**
     * 获取订单未完成列表
     */
    private void getUnFinishOrder()
    {
        // The order strip is shown only when a SUC response holds a non-empty orderDTOList; every
        // other path, including no network, hides it.
        if (HttpUtils.isNetworkConnected(getActivity()))
        {
            com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
            jsonObject.put("memberId", app.getMemberId());

            String json = jsonObject.toJSONString();
            HttpUtils.postObject(HttpUtilsClient.GETUNFINISHORDERLIST, json, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String result)
                {
                    dismissLoadingDiaolg();
                    Log.e("getActivity()", "onSuccess: "+result);
                    try
                    {
                        org.json.JSONObject responseObject = new org.json.JSONObject(result);
                        if (responseObject.getString("responseCode").equals("SUC"))
                        {
                            org.json.JSONObject objectData = responseObject.getJSONObject("data");
                            ArrayList<OrderBean> orderBeanList = (ArrayList<OrderBean>) JSONArray.parseArray(objectData.optString("orderDTOList"),OrderBean.class);
                            if (orderBeanList!=null && orderBeanList.size()!=0) {
                                fragment_personal_order_marqueeview_layout.setVisibility(View.VISIBLE);
                                // A new item listener is attached on each successful load,
                                // replacing the previous one along with the list.
                                fragment_personal_order_marqueeview.startWithList(orderBeanList);
                                fragment_personal_order_marqueeview.setOnItemClickListener(new OrderMarqueeView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int position, OrderBean orderBean) {
                                        // Login is checked again at tap time, since the strip can
                                        // still be on screen after a logout.
                                        if (app.isOnline()) {
                                            Intent intent = new Intent();
                                            intent.putExtra("orderId", orderBean.getId());
                                            // orderSource "7" opens the online order detail and
                                            // "5" the offline one; any other source returns
                                            // without opening a page.
                                            if ("7".equals(orderBean.getOrderSource())) {//在线订单
                                                intent.setClass(getContext(), OrderDetailOnlineActivity.class);
                                            } else if ("5".equals(orderBean.getOrderSource())) {//线下订单
                                                intent.setClass(getContext(), OrderDetailOfflineActivity.class);
                                            } else {
                                                return;
                                            }
                                            startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(getContext(), LoginActivity.class);
                                            startActivity(intent);
                                        }
                                    }
                                });
                            } else {
                                fragment_personal_order_marqueeview_layout.setVisibility(View.GONE);
                            }
                        } else {
                            fragment_personal_order_marqueeview_layout.setVisibility(View.GONE);
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        fragment_personal_order_marqueeview_layout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(String result) {
                    fragment_personal_order_marqueeview_layout.setVisibility(View.GONE);
                }
            });
        } else {
            fragment_personal_order_marqueeview_layout.setVisibility(View.GONE);
        }
    }

    /**
     * 获取按分钟累积的时间戳
     *
     */
    public static long getCurrentMinuteTimestamp() {

        // Zeroes seconds and milliseconds, then divides by 60000 to give whole minutes since the
        // epoch; e.g. 125,500 ms becomes 120,000 and then 2, and every instant within the same
        // minute yields the same value.
        Calendar calendar = Calendar.getInstance();  //得到日历

        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return (calendar.getTimeInMillis() / 60000);
    }

}
