/*
 * Shows one status filter's worth of the logged-in member's orders as a paged list, and lets the
 * user open, cancel or pay for an order. getOrderList is the single loader: resume, becoming
 * visible, pull-to-refresh and a successful cancel all reset orderPage to 1 before calling it,
 * while load-more works out the next page from the adapter's row count. Each response replaces
 * orderList on page 1 or appends to it on later pages. The adapter holds that same list, so
 * notifyDataSetChanged followed by initData redraws the rows and switches between the list and the
 * empty view. A cancel reloads page 1, and a pay first fetches the order detail and then passes
 * its fields to the payment screen.
 */
package lanrotra.hanshow.com.smart_rt_mart.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.LoginActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.PaySelectActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.order.OrderDetailOfflineActivity;
import lanrotra.hanshow.com.smart_rt_mart.adapter.LookOrderList_OffLineAdapter;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseFragment;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.base.MyApplication;
import lanrotra.hanshow.com.smart_rt_mart.bean.OrderBean;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpResponseMsg;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.DialogUtil;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;

/**
 * Fragment bound to the single status filter given at construction. Several methods cast
 * getActivity() to BaseMyActivity to show or hide the loading dialog, and in getOrderList and
 * cancelOrder that cast sits outside any try, so the host activity must be a BaseMyActivity.
 */
public class LookOrderList_OfflineFragment extends BaseFragment {
    private View fragment_lookorderlist_offline_view;
    private ListView fragment_lookorderlist_offline_listivew;

    private RefreshLayout fragment_lookorderlist_offline_refreshlayout;

    private LookOrderList_OffLineAdapter orderAdapter;
    /**
     * The adapter is created over this same instance, so clearing or adding here changes what the
     * adapter shows. The positions passed to the click callbacks index into this list.
     */
    private List<OrderBean> orderList = new ArrayList<>();
    /**
     * Sent as currentPage. A value of 1 also tells the response handler to replace the list rather
     * than append to it.
     */
    private int orderPage = 1;//当前订单第几页
    /**
     * Must not be null, because getOrderList calls equals on it.
     */
    private String orderState;//当前订单状态，空字符串表示全部
    private static final String TAG = "LookOrder_OfflineF";


    public LookOrderList_OfflineFragment(String state) {
        this.orderState = state;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_lookorderlist_offline, null);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the first page every time the fragment resumes, for example when returning
        // from the detail or payment screen, so the rows match the server again.
        orderPage = 1;
        getOrderList();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can be called before the fragment is attached, so the null check
        // skips loading until an activity exists.
        if (getActivity() != null && isVisibleToUser) {
            orderPage = 1;
            getOrderList();

        }
    }

    private void initView(View view) {
        fragment_lookorderlist_offline_listivew = view.findViewById(R.id.fragment_lookorderlist_offline_listivew);
        fragment_lookorderlist_offline_view = view.findViewById(R.id.fragment_lookorderlist_offline_view);

        fragment_lookorderlist_offline_refreshlayout = (RefreshLayout) view.findViewById(R.id.fragment_lookorderlist_offline_refreshlayout);
        fragment_lookorderlist_offline_refreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                orderPage = 1;
                getOrderList();

            }
        });
        fragment_lookorderlist_offline_refreshlayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // The next page is derived from the rows already loaded and the fixed page size of
                // 10. With 20 rows, 20 % 10 is 0, so page 20/10+1 = 3 is requested. With 23 rows
                // the remainder is non-zero, so page 23/10+2 = 4 is requested.
                orderPage = orderAdapter.getCount() % 10 == 0 ? orderAdapter.getCount() / 10 + 1 : orderAdapter.getCount() / 10 + 2;
                getOrderList();
            }
        });

        //订单列表
        orderAdapter = new LookOrderList_OffLineAdapter(getActivity(), orderList);
        fragment_lookorderlist_offline_listivew.setAdapter(orderAdapter);
        orderAdapter.setItemClickListener(new LookOrderList_OffLineAdapter.ItemClickListener() {
            @Override
            public void itemClickListener(View v, final int position) {
                //订单详情
                Intent intent = new Intent(getActivity(), OrderDetailOfflineActivity.class);
                // The detail screen receives only the id of the tapped order.
                intent.putExtra("orderId", orderList.get(position).getId());
                startActivity(intent);

            }

            @Override
            public void itemCancelClickListener(View v, final int position) {
                //取消订单
                if (orderList.get(position).getStatus().equals("10")) {
                    showOrderCancelDialog(position);//取消订单
                }
            }

            @Override
            public void itemPayClickListener(View v, final int position) {
                //去付款
                getOrderDetail(orderList.get(position).getId());//获取订单详情
            }
        });
    }

    private void initData() {
        // An empty list shows the placeholder view and hides the ListView; otherwise the reverse.
        if (orderList == null || orderList.size() == 0) {
            Log.e("xxx", "initData: orderList" + "   null");
            fragment_lookorderlist_offline_view.setVisibility(View.VISIBLE);
            fragment_lookorderlist_offline_listivew.setVisibility(View.GONE);
        } else {
            Log.e("xxx", "initData: orderList" + orderList.size());
            fragment_lookorderlist_offline_view.setVisibility(View.GONE);
            fragment_lookorderlist_offline_listivew.setVisibility(View.VISIBLE);
        }
    }

    private void getOrderList() {
        // When there is no network, the else branch dismisses any dialog, stops the refresh
        // indicator and shows a toast, so no request is sent.
        if (HttpUtils.isNetworkConnected(getActivity())) {
            ((BaseMyActivity) getActivity()).showLoadingDialog();
            JSONObject object = new JSONObject();
            object.put("memberId", MyApplication.getInstance().getMemberId());
            object.put("orderSource", "5");  //线下登录  orderSource传5
            // The status filter is sent only for a non-empty state. A state of "10" also adds
            // "11", so that tab lists orders in both statuses.
            if (!orderState.equals("")) {
                JSONArray objects = new JSONArray();
                objects.add(orderState);
                if ("10".equals(orderState)) {
                    objects.add("11");
                }
                object.put("orderStatusList", objects);
            }
            // The page size of 10 must match the divisor used in the load-more page calculation.
            object.put("pageSize", "10");
            object.put("currentPage", orderPage + "");
            String params = object.toJSONString();
            Log.e(TAG, "login: " + params);
            HttpUtils.postObject(HttpUtilsClient.GETORDERLIST2, params, new HttpUtils.HttpCallback() {

                @Override
                public void onSuccess(String result) {
                    try {
                        ((BaseMyActivity) getActivity()).dismissLoadingDiaolg();

                    } catch (Exception e) {
                    }
                    // Runs before any parsing, so the refresh or load-more indicator is released
                    // even if parsing below throws.
                    finishRefreshLayout(fragment_lookorderlist_offline_refreshlayout);
                    Log.e("getActivity()", "onSuccess: "+result );
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                        if (jsonObject.getString("responseCode").equals("SUC")) {
                            jsonObject = jsonObject.getJSONObject("data");
                            // The list is cleared only for page 1, so a refresh replaces the rows
                            // while later pages append.
                            if (orderPage == 1) {
                                orderList.clear();
                            }
                            // The null check covers an orderDTOList that is absent or empty, as
                            // well as an empty array.
                            List<OrderBean> orderBeanList = JSONArray.parseArray(jsonObject.getString("orderDTOList"), OrderBean.class);
                            if (orderBeanList == null || orderBeanList.size() == 0) {
                                // An empty later page leaves the list untouched. An empty first
                                // page redraws the list that was cleared above and shows the
                                // placeholder.
                                if (orderPage == 1) {
                                    orderAdapter.notifyDataSetChanged();
                                    initData();
                                }
                            } else {
                                orderList.addAll(orderBeanList);
                                orderAdapter.notifyDataSetChanged();
                                initData();
                            }

                        } else {
                            // On any non-SUC code, page 1 is emptied so earlier rows don't linger.
                            // initData runs on every page either way.
                            if (orderPage == 1) {
                                orderList.clear();
                                orderAdapter.notifyDataSetChanged();
                            }
                            initData();

                            // On a security error the user is sent to login from the application
                            // context, which Android only allows with FLAG_ACTIVITY_NEW_TASK.
                            if ("E99_SECURITY_ERROR".equals(jsonObject.getString("responseCode"))) {
                                ToastUtil.makeShortText(MyApplication.getInstance().getApplicationContext(), MyApplication.getInstance().getString(R.string.校验安全码失败));
                                Intent intent = new Intent(MyApplication.getInstance(), LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                MyApplication.getInstance().startActivity(intent);
                            }
                        }
                    } catch (Exception e) {
                        // On a parse failure the list keeps its previous contents; only the dialog
                        // is dismissed and the trace printed.
                        try {
                            ((BaseMyActivity) getActivity()).dismissLoadingDiaolg();
                        } catch (Exception e2) {
                        }
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(String exception) {
                    try {
                        ((BaseMyActivity) getActivity()).dismissLoadingDiaolg();
                    } catch (Exception e) {
                    }
                    // A failed request stops the indicator but leaves the current rows and
                    // orderPage as they are.
                    finishRefreshLayout(fragment_lookorderlist_offline_refreshlayout);
                    ToastUtil.makeShortText(getActivity(), getString(R.string.网络异常));
                }
            });
        } else {
            try {
                ((BaseMyActivity) getActivity()).dismissLoadingDiaolg();
            } catch (Exception e) {
            }
            finishRefreshLayout(fragment_lookorderlist_offline_refreshlayout);
            ToastUtil.makeShortText(getActivity(), R.string.没有可用的网络);
        }
    }

    //取消订单弹框
    private void showOrderCancelDialog(final int position) {
        // Confirming with the right button runs cancelOrder for the same position; the left button
        // only closes the dialog.
        new DialogUtil(291, getActivity(), getString(R.string.prompt_title), getString(R.string.是否确认取消订单), getString(R.string.放弃取消), getString(R.string.确定取消), false, new DialogUtil.DialogLoadCallback() {
            @Override
            public void onLeftClick(View v) {
            }

            @Override
            public void onRightClick(View v) {
                cancelOrder(position);
            }
        });
    }

    //取消订单
    private void cancelOrder(final int position) {
        if (HttpUtils.isNetworkConnected(getActivity())) {
            ((BaseMyActivity) getActivity()).showLoadingDialog();
            JSONObject jsonObject = new JSONObject();
            // The position is looked up in orderList when the user confirms, not when the dialog
            // was opened.
            jsonObject.put("orderId", orderList.get(position).getId());
            String params = jsonObject.toJSONString();
            Log.e(TAG, "login: " + params);
            HttpUtils.postObject(HttpUtilsClient.CANCELORDER, params, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    // If the fragment has detached, the result is dropped: no dialog dismissal,
                    // toast or reload happens.
                    if (getActivity() == null) {
                        return;
                    }
                    ((BaseMyActivity) getActivity()).dismissLoadingDiaolg();
                    Log.e("getActivity()", "onSuccess: "+result );
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                        if (jsonObject.getString("responseCode").equals("SUC")) {
                            ToastUtil.makeShortText(getActivity(), getString(R.string.操作成功));
                            // After a successful cancel the list reloads from page 1, so it shows
                            // the server's state after the change.
                            orderPage = 1;
                            getOrderList();
                        } else {
                            // Any non-SUC code is handed to HttpResponseMsg together with the
                            // server's message text.
                            HttpResponseMsg.showMsg(jsonObject.getString("responseCode"), jsonObject.getString("responseMsg"));
                        }
                    } catch (Exception e) {
                        try {
                            ((BaseMyActivity) getActivity()).dismissLoadingDiaolg();
                        } catch (Exception e2) {
                        }
                        ToastUtil.makeShortText(getActivity(), getString(R.string.系统错误));
                        e.printStackTrace();
                        // A parse failure shows a system error and re-applies the empty/list
                        // visibility to the current list.
                        initData();
                    }

                }

                @Override
                public void onError(String exception) {
                    try {
                        ((BaseMyActivity) getActivity()).dismissLoadingDiaolg();
                    } catch (Exception e) {
                    }
                    ToastUtil.makeShortText(getActivity(), getString(R.string.网络异常));
                }
            });
        } else {
            try {
                ((BaseMyActivity) getActivity()).dismissLoadingDiaolg();
            } catch (Exception e2) {
            }
            ToastUtil.makeShortText(getActivity(), getString(R.string.没有可用的网络));
        }
    }

    //获取订单详情
    private void getOrderDetail(String orderId) {
        if (HttpUtils.isNetworkConnected(getActivity())) {
            // Uses the fragment's own loading dialog methods instead of casting the activity as
            // the other requests do.
            showLoadingDialog();
            JSONObject object = new JSONObject();
            object.put("orderId", orderId);
            String params = object.toJSONString();
            Log.e(TAG, "login: " + params);
            HttpUtils.postObject(HttpUtilsClient.GETORDERDETAIL, params, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    dismissLoadingDiaolg();
                    Log.e(TAG, "onSuccess: " + result);
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                        if (jsonObject.getString("responseCode").equals("SUC")) {
                            // The data object is parsed into an OrderBean; a null result means the
                            // server sent no order and only a toast is shown.
                            OrderBean orderBean = JSONObject.parseObject(jsonObject.getString("data"), OrderBean.class);
                            if (orderBean == null) {
                                ToastUtil.makeShortText(getActivity(), getString(R.string.未获得相应数据));
                            } else {
                                Intent intent = new Intent(getActivity(), PaySelectActivity.class);
                                // The payment screen receives the payable amount, the order id,
                                // both payment lists and a channel type of "5".
                                intent.putExtra("payMoney", orderBean.getPayableMoney());
                                intent.putExtra("orderId", orderBean.getId());
                                intent.putExtra("paymentList", orderBean.getPaymentList());
                                intent.putExtra("orderPayDTOList", orderBean.getOrderPayDTOList());
                                intent.putExtra("channelType", "5");
                                startActivity(intent);
                            }
                        } else {
                            HttpResponseMsg.showMsg(jsonObject.getString("responseCode"), jsonObject.getString("responseMsg"));
                        }
                    } catch (Exception e) {
                        dismissLoadingDiaolg();
                        ToastUtil.makeShortText(getActivity(), getString(R.string.系统错误));
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(String exception) {
                    // On a network error the dialog is dismissed and a toast shown, and no screen
                    // is opened.
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(getActivity(), getString(R.string.网络异常));
                }
            });
        } else {
            // With no network, no detail request is made; the dialog is dismissed and the user is
            // told.
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(getActivity(), getString(R.string.没有可用的网络));
        }
    }

}
