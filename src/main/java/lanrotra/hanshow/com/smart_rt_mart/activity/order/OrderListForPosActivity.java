/*
 * Lists the signed-in member's store POS transactions. On creation and on each pull-to-refresh,
 * the member code stored under "thirdMemberCode" is posted to the order-list endpoint. The
 * returned transaction_list is copied into posOrderList, which the adapter also holds, so the list
 * is changed in place and the adapter is notified. initData then switches between the no-data view
 * and the list. Tapping a row opens OrderDetailForPosActivity with that Transaction, and a row's
 * button opens OrderCheckActivity with its return code.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.adapter.OrderList_PosAdapter;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.bean.pos.Transaction;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpResponseMsg;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;

/**
 * 实体店pos订单列表
 */
public class OrderListForPosActivity extends BaseMyActivity implements View.OnClickListener {
    private static final String TAG = "OrderListForPos";

    /**
     * Backing list shared with orderAdapter. It must remain the same instance, because the adapter
     * was built with it and learns of changes only through notifyDataSetChanged.
     */
    private List<Transaction> posOrderList = new ArrayList<>();
    /**
     * Page marker. When it is 1, a successful load replaces the list; otherwise the load appends
     * to it. The refresh listener resets it to 1, and the request body does not carry it.
     */
    private int orderPage = 1;

    private OrderList_PosAdapter orderAdapter;
    private ListView orderlist_pos_listivew;
    private View orderlist_pos_nodata;

    private View back;
    private RefreshLayout orderlist_pos_refreshlayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translucentStatusBar();
        setContentView(R.layout.activity_orderlist_pos);
        initView();
        setStatusBar(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    private void initView() {
        back = findViewById(R.id.back);
        orderlist_pos_listivew = findViewById(R.id.orderlist_pos_listivew);
        orderlist_pos_nodata = findViewById(R.id.orderlist_pos_nodata);
        orderlist_pos_refreshlayout = (RefreshLayout) findViewById(R.id.orderlist_pos_refreshlayout);
        back.setOnClickListener(OrderListForPosActivity.this);
        orderlist_pos_refreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                orderPage = 1;
                getOrderList();
            }
        });
        orderAdapter = new OrderList_PosAdapter(OrderListForPosActivity.this, posOrderList);
        orderlist_pos_listivew.setAdapter(orderAdapter);
        orderAdapter.setItemClickListener(new OrderList_PosAdapter.ItemClickListener() {
            @Override
            public void itemClickListener(View view, int position) {
                Intent intent = new Intent(OrderListForPosActivity.this,
                        OrderDetailForPosActivity.class);
                // The Transaction goes under the "rtOrderBean" key, which
                // OrderDetailForPosActivity reads back with getSerializableExtra. That page
                // finishes at once if the extra is missing.
                intent.putExtra("rtOrderBean", (Serializable) posOrderList.get(position));
                startActivity(intent);
            }

            @Override
            public void itemBtnClickListener(View view, int position) {
                Intent cartIntent = new Intent(OrderListForPosActivity.this,
                        OrderCheckActivity.class);
                // These are the same extras as the detail page's bottom button: the return code as
                // text and type 1.
                cartIntent.putExtra("content",String.valueOf(posOrderList.get(position).getRtn_code()));
                cartIntent.putExtra("type",1);
                startActivity(cartIntent);
            }
        });
        getOrderList();
    }

    private void initData() {
        // A null or empty list shows the no-data view and hides the list; otherwise the reverse.
        if (posOrderList == null || posOrderList.size() == 0) {
            orderlist_pos_nodata.setVisibility(View.VISIBLE);
            orderlist_pos_listivew.setVisibility(View.GONE);
        } else {
            orderlist_pos_nodata.setVisibility(View.GONE);
            orderlist_pos_listivew.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                OrderListForPosActivity.this.finish();
                break;
            default:
                break;
        }
    }

    private void getOrderList() {
        if (HttpUtils.isNetworkConnected(OrderListForPosActivity.this)) {
            showLoadingDialog();
            JSONObject object = new JSONObject();
            // The member code is read through app.getStringForSP under the "thirdMemberCode" key,
            // and the request carries nothing else.
            object.put("userCode", app.getStringForSP("thirdMemberCode"));
            String content = object.toJSONString();
            Log.e(TAG, "login: " + content);
            HttpUtils.postObject(HttpUtilsClient.GETRTORDERLIST, content, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    // The loading indicators are stopped before parsing so they end on every
                    // outcome.
                    dismissLoadingDiaolg();
                    finishRefreshLayout(orderlist_pos_refreshlayout);
                    Log.e("CustomerOpinionActivity", "onSuccess: " + response);
                    try {
                        org.json.JSONObject object = new org.json.JSONObject(response);
                        if (object.getString("responseCode").equals("SUC")) {
                            org.json.JSONObject data = object.getJSONObject("data");
                            // Clearing before the page is parsed means the old rows on page 1 are
                            // gone even if the new page turns out empty.
                            if (orderPage == 1) {
                                posOrderList.clear();
                            }
                            List<Transaction> pagePosOrders = JSONArray.parseArray(data.getString("transaction_list"), Transaction.class);
                            // A non-empty page is appended and shown. An empty page refreshes the
                            // view only on page 1, where the clear above must become visible as
                            // the no-data view.
                            if (pagePosOrders != null && pagePosOrders.size() != 0) {
                                posOrderList.addAll(pagePosOrders);
                                orderAdapter.notifyDataSetChanged();
                                initData();
                            } else {
                                if (orderPage == 1) {
                                    orderAdapter.notifyDataSetChanged();
                                    initData();
                                }
                            }
                        } else {
                            // On a server error, page 1 is emptied too, so old rows are not shown
                            // beside the error message. initData runs on every page here so the
                            // no-data view matches the list.
                            if (orderPage == 1) {
                                posOrderList.clear();
                                orderAdapter.notifyDataSetChanged();
                            }
                            initData();
                            HttpResponseMsg.showMsg(object.getString("responseCode"),
                                    object.getString("responseMsg"));
                        }
                    } catch (Exception e) {
                        // Parse failures show a toast and keep whatever the list holds at that
                        // point. The dismiss and finish calls repeat the ones at the top of
                        // onSuccess.
                        dismissLoadingDiaolg();
                        finishRefreshLayout(orderlist_pos_refreshlayout);
                        ToastUtil.makeShortText(OrderListForPosActivity.this, getString(R.string.系统错误));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error) {
                    // Network errors keep the current rows and only end the loading indicators.
                    dismissLoadingDiaolg();
                    finishRefreshLayout(orderlist_pos_refreshlayout);
                    ToastUtil.makeShortText(OrderListForPosActivity.this, getString(R.string.网络异常));
                }
            });
        } else {
            // Without a connection no request is sent; the indicators are ended and a toast is
            // shown.
            dismissLoadingDiaolg();
            finishRefreshLayout(orderlist_pos_refreshlayout);
            ToastUtil.makeShortText(OrderListForPosActivity.this, getString(R.string.没有可用的网络));
        }
    }
}
