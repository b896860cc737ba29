/*
 * Loads the member's coupons for one state and shows them in a list, or an empty-state view with a
 * message chosen by that state. The state and an optional label arrive through the constructor.
 * onCreateView finds the views and then fetches at once. Every outcome of the fetch, including
 * failures and no network, ends in initData, which picks list or empty view from reservationList
 * and, when coupons exist, writes the count into the label.
 */
package lanrotra.hanshow.com.smart_rt_mart.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.adapter.CouponList_UsableAdapter;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseFragment;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.bean.CouponBean;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;

public class CouponListFragment extends BaseFragment {
    private ListView fragment_coupon_listivew;
    private CouponList_UsableAdapter reservationAdapter;
    private List<CouponBean> reservationList = new ArrayList<>();
    private static final String TAG = "CouponListFM";
    /**
     * Sent to the server as "state"; 0, 1 and 2 select the unused, used and expired empty texts,
     * and the no-arg constructor leaves it 0.
     */
    private int reservationState;
    /**
     * Optional outside label for the count; null with the no-arg constructor, in which case it is
     * skipped.
     */
    private TextView textView;
    private View fragment_coupon_view;
    private TextView fragment_coupon_view_tv;

    public CouponListFragment() {

    }

    public CouponListFragment(int reservationState, TextView textView) {
        this.reservationState = reservationState;
        this.textView = textView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_couponlist, null);
        initView(view);
        // Fetched after initView because the callbacks reach initData, which uses the views found
        // there.
        getCouponList();
        return view;
    }

    private void initView(View view) {
        fragment_coupon_listivew = view.findViewById(R.id.fragment_coupon_listivew);
        fragment_coupon_view = view.findViewById(R.id.fragment_coupon_view);
        fragment_coupon_view_tv = view.findViewById(R.id.fragment_coupon_view_tv);
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.listview_bottom, null);
        fragment_coupon_listivew.addFooterView(inflate);

        // Values other than 0 to 2 fall back to the generic no-coupon message.
        switch (reservationState) {
            case 0:
                fragment_coupon_view_tv.setText(getString(R.string.暂无未使用优惠券));
                break;
            case 1:
                fragment_coupon_view_tv.setText(getString(R.string.暂无已使用优惠券));
                break;
            case 2:
                fragment_coupon_view_tv.setText(getString(R.string.暂无已过期优惠券));
                break;
            default:
                fragment_coupon_view_tv.setText(getString(R.string.暂无优惠券));
                break;
        }
    }

    /**
     * 页面数据处理
     */
    private void initData() {
        // The null check covers parseArray returning null; an empty or null list shows the empty
        // view and leaves the label as it was.
        if (reservationList != null && reservationList.size() != 0) {
            if (textView != null) {
                // The label always uses the 未使用 string, whatever the state. For example, 3 coupons
                // give that text followed by "(3)".
                textView.setText(getContext().getString(R.string.未使用)+"(" + reservationList.size() + ")");
            }
            Log.e("xxx", "initData: reservationList" + reservationList.size());
            fragment_coupon_view.setVisibility(View.GONE);
            fragment_coupon_listivew.setVisibility(View.VISIBLE);
            // A fresh adapter is built on each load that has coupons.
            reservationAdapter = new CouponList_UsableAdapter(reservationState, getActivity(), reservationList);
            fragment_coupon_listivew.setAdapter(reservationAdapter);
        } else {
            Log.e("xxx", "initData: reservationList   null");
            fragment_coupon_view.setVisibility(View.VISIBLE);
            fragment_coupon_listivew.setVisibility(View.GONE);
        }
    }

    /**
     * 加载优惠券订单列表
     */
    private void getCouponList() {
        if (HttpUtils.isNetworkConnected(getActivity())) {
            // The host must be a BaseMyActivity, or this cast throws before any request is sent.
            final BaseMyActivity activity = (BaseMyActivity) getActivity();
            activity.showLoadingDialog();
            JSONObject paramsObject = new JSONObject();
            paramsObject.put("state", reservationState + "");
            String params = paramsObject.toJSONString();
            //这里可以对params 加密，没有设置加密
            HttpUtils.postObject(HttpUtilsClient.GETCOUPONlIST, params, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String res) {
                    activity.dismissLoadingDiaolg();
                    // The dialog is dismissed through the activity captured earlier. The fragment
                    // may be detached by now, and initData would then fail on getString and
                    // getContext.
                    if (getActivity() == null) {
                        return;
                    }
                    Log.e("getActivity()", "onSuccess: " + res);
                    try {
                        org.json.JSONObject json = new org.json.JSONObject(res);
                        //返回结果正常
                        if (json.getString("responseCode").equals("SUC")) {
                            org.json.JSONObject jsonobject = json.getJSONObject("data");
                            List<CouponBean> couponBeans = JSONArray.parseArray(jsonobject.getString("memberCouponList"), CouponBean.class);
                            // Replaces the shown data only after a successful parse. A missing
                            // data or memberCouponList key throws first, so the catch redraws the
                            // previous list, which is initially empty.
                            reservationList = couponBeans;
                            initData();
                        } else {
                            // A non-SUC response shows no message and just redraws with the
                            // current list.
                            initData();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        initData();
                    }
                }

                @Override
                public void onError(String ErrorMsg) {
                    activity.dismissLoadingDiaolg();
                    if (getActivity() == null) {
                        return;
                    }
                    ToastUtil.makeShortText(getActivity(), getString(R.string.网络异常));
                    initData();
                }
            });

        } else {
            // Wrapped because no dialog was shown on this path and the host may not be a
            // BaseMyActivity; any exception is ignored so the toast and empty view still appear.
            try {
                ((BaseMyActivity) getActivity()).dismissLoadingDiaolg();
            } catch (Exception e) {
            }
            ToastUtil.makeShortText(getActivity(), getString(R.string.没有可用的网络));
            initData();
            return;
        }
    }
}
