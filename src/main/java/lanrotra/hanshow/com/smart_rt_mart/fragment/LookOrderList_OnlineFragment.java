/*
 * Shows one status slice of the member's online orders (order source "7") as a paged list and
 * handles the actions offered on each row. getOrderList posts the member id, an optional status
 * range and a page number, then clears or appends the shared orderList. After that it notifies the
 * adapter and calls initData to switch between the list and the empty view. Pull-to-refresh,
 * onResume and becoming visible reset the page to 1, while load-more advances it. Row callbacks
 * open detail, refund or after-sale screens, or they start the cancelOrder and getOrderDetail
 * requests. The first of these reloads the list when it succeeds, and the second leads to payment.
 */
package lanrotra.hanshow.com.smart_rt_mart.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.H5Activity;
import lanrotra.hanshow.com.smart_rt_mart.activity.LoginActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.PaySelectActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.order.LookOrderList_OnlineActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.order.OrderDetailOnlineActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.order.OrderRefundRequestActivity;
import lanrotra.hanshow.com.smart_rt_mart.adapter.LookOrderList_OnLineAdapter;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseFragment;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.base.MyApplication;
import lanrotra.hanshow.com.smart_rt_mart.bean.OrderBean;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpResponseMsg;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.DialogUtil;
import lanrotra.hanshow.com.smart_rt_mart.util.StringUtil;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;

public class LookOrderList_OnlineFragment extends BaseFragment {

    /**
     * Empty-state view. initData shows it instead of the list whenever orderList has no items.
     */
    private View fragment_lookorderlist_offline_view;
    private ListView fragment_lookorderlist_offline_listivew;
    /**
     * ViewPager taken from the host activity and handed to the adapter.
     */
    private ViewPager fViewPager;
    /**
     * Status range for this tab. The request filters by it only when the array has exactly two
     * entries, start then end; null or any other length sends no status filter.
     */
    private String[] orderState;
    private static final String TAG="LookOrderList_OnlineFr";

    public LookOrderList_OnlineFragment(String[] orderState) {
        this.orderState=orderState;
    }
    private RefreshLayout fragment_lookorderlist_offline_refreshlayout;
    private LookOrderList_OnLineAdapter orderAdapter;
    /**
     * Backing list shared by reference with the adapter. It is only cleared and appended in place,
     * so the adapter always sees the current contents.
     */
    private List<OrderBean> orderList = new ArrayList<>();
    /**
     * One-based page index sent as currentPage. It is reset to 1 for full reloads and incremented
     * for load-more.
     */
    private int orderPage = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_lookorderlist_offline, null);
        // The host must be LookOrderList_OnlineActivity or this cast throws. The pager is read
        // before initView because the adapter is built with it.
        fViewPager=((LookOrderList_OnlineActivity)getActivity()).lookorderlist_online_vp;
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starting again from page 1 makes the reload replace the list rather than append to it.
        orderPage = 1;
        getOrderList();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the fragment is attached. In that case getActivity() is null,
        // the request is skipped and onResume performs the load instead.
        if (getActivity() != null) {
            if (isVisibleToUser) {
                orderPage = 1;
                getOrderList();
            }
        }
    }

    private void initView(View view) {
        fragment_lookorderlist_offline_listivew = view.findViewById(R.id.fragment_lookorderlist_offline_listivew);
        fragment_lookorderlist_offline_view = view.findViewById(R.id.fragment_lookorderlist_offline_view);
        fragment_lookorderlist_offline_refreshlayout = view.findViewById(R.id.fragment_lookorderlist_offline_refreshlayout);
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
                // The page is advanced before the request, so the response for this page is
                // appended after the existing rows.
                orderPage++;
                getOrderList();
            }
        });
        orderAdapter = new LookOrderList_OnLineAdapter(getActivity(), orderList,fViewPager);
        fragment_lookorderlist_offline_listivew.setAdapter(orderAdapter);
        orderAdapter.setItemClickListener(new LookOrderList_OnLineAdapter.ItemClickListener() {
            @Override
            public void itemClickListener(OrderBean bean) {
                Intent intent = new Intent(getActivity(), OrderDetailOnlineActivity.class);
                intent.putExtra("orderId", bean.getId());
                startActivity(intent);
            }

            @Override
            public void itemPay(OrderBean bean) {
                // Paying first fetches the order detail so that the payable amount comes from the
                // server rather than from the list row.
                getOrderDetail(bean.getId());
            }

            @Override
            public void itemCancel(OrderBean bean) {
                showOrderCancelDialog(bean);
            }

            @Override
            public void itemRefund(OrderBean bean) {
                Intent intent = new Intent(getContext(), OrderRefundRequestActivity.class);
                intent.putExtra("orderId", bean.getId());
                intent.putExtra("orderCode", bean.getCode());
                intent.putExtra("orderState",bean.getStatus());
                startActivity(intent);
            }

            @Override
            public void itemCall(OrderBean bean) {
                ((BaseMyActivity) getActivity()).callClientService();
            }

            @Override
            public void itemSaleAfter(OrderBean bean) {
                // The after-sale page URL is read from shared preferences. When it is empty a
                // toast is shown and no screen opens.
                String customerService = app.getStringForSP("customerService");
                if (StringUtil.isEmpty(customerService)) {
                    ToastUtil.makeShortText(getString(R.string.暂时无法申请售后));
                    return;
                }
                Intent intent = new Intent(getContext(), H5Activity.class);
                intent.putExtra("url", customerService);
                intent.putExtra("title", getString(R.string.申请售后));
                startActivity(intent);
            }
        });
    }

    private void initData() {
        // Called after every list change, so the empty view and the list are never visible
        // together.
        if (orderList == null || orderList.size() == 0) {
            Log.e("xxx", "initData: orderList   null");
            fragment_lookorderlist_offline_view.setVisibility(View.VISIBLE);
            fragment_lookorderlist_offline_listivew.setVisibility(View.GONE);
        } else {
            Log.e("xxx", "initData: orderList" + orderList.size());
            fragment_lookorderlist_offline_view.setVisibility(View.GONE);
            fragment_lookorderlist_offline_listivew.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获得订单列表  传入用户id 、 订单状态、分页参数
     * 给listview添加数据(得到数据后要判断是否been是空的,不为空addAll)
     * pageSize为分页数据多少
     * currentPage为当前页,最初为1,在refreshlayout.setOnLoadmoreListener（void onLoadmore(RefreshLayout var1);）里进行++
     */
    private void getOrderList() {
        // Without a network the loading dialog is dismissed and the refresh layout is finished, so
        // no spinner is left running, and no request is sent.
        if (HttpUtils.isNetworkConnected(getActivity())) {
            showLoadingDialog();
            JSONObject object = new JSONObject();
            object.put("memberId", MyApplication.getInstance().getMemberId());
            object.put("orderSource", "7");
            // For example, orderState {"1","3"} adds statusStart "1" and statusEnd "3". A
            // one-element array adds neither.
            if(orderState!=null&&orderState.length==2){
                object.put("statusStart", orderState[0]);
                object.put("statusEnd", orderState[1]);
            }
            // Pages hold 10 orders, and both values are sent as strings. With orderPage 3 the body
            // carries pageSize "10" and currentPage "3".
            object.put("pageSize", "10");
            object.put("currentPage", orderPage + "");
            String jsonString = object.toJSONString();
            Log.e(TAG, "login: " + jsonString);
            HttpUtils.postOnline(HttpUtilsClient.GETORDERLIST, jsonString, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String s) {
                    dismissLoadingDiaolg();
                    // The header or footer is finished before parsing, so it stops even if parsing
                    // throws below.
                    finishRefreshLayout(fragment_lookorderlist_offline_refreshlayout);
                    Log.e("getActivity()", "onSuccess: " +s );
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(s);
                        if (jsonObject.getString("responseCode").equals("SUC")) {
                            org.json.JSONObject dataObj = jsonObject.getJSONObject("data");
                            // Only a first-page response clears old rows. Later pages are
                            // appended.
                            if (orderPage == 1) {// 第一页
                                orderList.clear();
                            }
                            List<OrderBean> beans = JSONArray.parseArray(dataObj.getString("orderDTOList"), OrderBean.class);
                            // For an empty or missing orderDTOList on page 1, the cleared list is
                            // shown through the empty view. On a later page the method returns
                            // with the list unchanged, so 30 loaded rows stay at 30.
                            if (beans == null || beans.size() == 0) {
                                if (orderPage == 1) {
                                    orderAdapter.notifyDataSetChanged();
                                    initData();
                                }
                                return;
                            }
                            orderList.addAll(beans);
                            orderAdapter.notifyDataSetChanged();
                            initData();
                        } else {
                            // On a failure code, page 1 empties the list and later pages keep
                            // their rows. initData then syncs the empty view.
                            if (orderPage == 1) {
                                orderList.clear();
                                orderAdapter.notifyDataSetChanged();
                            }
                            initData();
                            // A security-code failure shows a toast and opens the login screen
                            // from the application context. Starting an activity from that context
                            // requires FLAG_ACTIVITY_NEW_TASK.
                            if ("E99_SECURITY_ERROR".equals(jsonObject.getString("responseCode"))) {
                                ToastUtil.makeShortText(MyApplication.getInstance().getApplicationContext(), MyApplication.getInstance().getString(R.string.校验安全码失败));
                                Intent intent = new Intent(MyApplication.getInstance(), LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                MyApplication.getInstance().startActivity(intent);
                            }
                        }
                    } catch (Exception e) {
                        // Any parse or field error is only logged. The list keeps whatever state
                        // it reached before the exception.
                        dismissLoadingDiaolg();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String s) {
                    // A transport error leaves the list untouched and only stops the loading
                    // indicators and shows a toast.
                    dismissLoadingDiaolg();
                    finishRefreshLayout(fragment_lookorderlist_offline_refreshlayout);
                    ToastUtil.makeShortText(getActivity(), getString(R.string.网络异常));
                }
            });
        } else {
            dismissLoadingDiaolg();
            finishRefreshLayout(fragment_lookorderlist_offline_refreshlayout);
            ToastUtil.makeShortText(getActivity(), R.string.没有可用的网络);
        }
    }


    private void showOrderCancelDialog(OrderBean item) {
        // Confirmation dialog. The right button runs cancelOrder for this item and the left button
        // does nothing.
        new DialogUtil(291, getActivity(),
                getString(R.string.prompt_title),
                getString(R.string.是否确认取消订单), getString(R.string.放弃取消), getString(R.string.确定取消), false, new DialogUtil.DialogLoadCallback() {
            @Override
            public void onRightClick(View view) {
                cancelOrder(item);
            }

            @Override
            public void onLeftClick(View view) {

            }
        });
    }

    /**
     * 点击取消订单的接口
     * 传入某项订单
     */
    private void cancelOrder(OrderBean bean) {
        // Sends only the order id. As in getOrderList, the network check comes first and the
        // loading dialog wraps the request.
        if (HttpUtils.isNetworkConnected(getActivity())) {
            showLoadingDialog();
            JSONObject object = new JSONObject();
            object.put("orderId", bean.getId());
            String jsonString = object.toJSONString();
            Log.e(TAG, "login: " + jsonString);
            HttpUtils.postOnline(HttpUtilsClient.CANCELORDER_ONLINE, jsonString, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String s) {
                    dismissLoadingDiaolg();
                    Log.e("getActivity()", "onSuccess: " +s );
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(s);
                        if (jsonObject.getString("responseCode").equals("SUC")) {
                            ToastUtil.makeShortText(getActivity(), getString(R.string.操作成功));
                            // A successful cancel reloads from page 1, so the cancelled order
                            // shows its new status or drops out of this tab's status range.
                            orderPage = 1;
                            getOrderList();
                        } else {
                            // Any other response code is passed, with its message, to
                            // HttpResponseMsg for display.
                            HttpResponseMsg.showMsg(jsonObject.getString("responseCode"), jsonObject.getString("responseMsg"));
                        }

                    } catch (Exception e) {
                        dismissLoadingDiaolg();
                        ToastUtil.makeShortText(getActivity(), getString(R.string.系统错误));
                        e.printStackTrace();
                        // After a parse failure initData re-syncs the empty view with the current
                        // list.
                        initData();
                    }
                }

                @Override
                public void onError(String s) {
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(getActivity(), getString(R.string.网络异常));
                }
            });
        } else {
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(getActivity(), getString(R.string.没有可用的网络));
        }
    }

    /**
     * 点击去支付的接口
     * 传入订单id
     */
    private void getOrderDetail(String ordertId) {
        if (HttpUtils.isNetworkConnected(getActivity())) {
            showLoadingDialog();
            JSONObject object = new JSONObject();
            object.put("orderId", ordertId);
            String jsonString = object.toJSONString();
            Log.e(TAG, "login: " + jsonString);
            // Fetches the full order so that PaySelectActivity receives the amount from the
            // response rather than from the list row.
            HttpUtils.postOnline(HttpUtilsClient.GETORDERDETAIL_ONLINE, jsonString, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String s) {
                    dismissLoadingDiaolg();
                    Log.e("OrderDetailOffAct", "onSuccess: " + s);
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(s);
                        if (jsonObject.getString("responseCode").equals("SUC")) {
                            OrderBean bean = com.alibaba.fastjson.JSONObject.parseObject(jsonObject.getString("data"), OrderBean.class);
                            // A null bean means the data field parsed to nothing, so the user gets
                            // a toast and no payment screen opens.
                            if (bean == null) {
                                ToastUtil.makeShortText(getActivity(), getString(R.string.未获得相应数据));
                            } else {
                                Intent intent = new Intent(getActivity(), PaySelectActivity.class);
                                intent.putExtra("payMoney", bean.getPayableMoney());
                                intent.putExtra("orderId", bean.getId());
                                // Channel "7" matches the orderSource value used when listing
                                // these orders.
                                intent.putExtra("channelType", "7");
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
                public void onError(String s) {
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(getActivity(), getString(R.string.网络异常));
                }
            });

        } else {
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(getActivity(), getString(R.string.没有可用的网络));
        }
    }

    @Override
    public void onPause() {
        // Pausing tells the adapter to clear its countdowns. The catch keeps any exception from
        // there inside onPause.
        super.onPause();
        try {
            if(orderAdapter!=null){
                orderAdapter.clearAllTimeDown();
            }

        }catch (Exception e){

        }
    }
}
