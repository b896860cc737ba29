/*
 * Shows the operation history of one online order as a list. It reads the order id and a display
 * type from the intent. It posts the id to the operate-list endpoint on creation and on each
 * pull-to-refresh. It drops consecutive entries that repeat a status, and hands the rest, with the
 * type, to a fresh OrderStatusAdapter.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity.order;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.adapter.OrderStatusAdapter;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.bean.OrderOperateBean;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpResponseMsg;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;

/**
 * 线上订单订单状态页面
 */
public class OrderDetailStatusActivity extends BaseMyActivity {

    private String TAG = "OrderStatusActivity";

    /**
     * Display mode passed to the adapter. It defaults to 0, the value of TYPE_ORDER, when the
     * intent has no "type" extra.
     */
    private int type;

    /**
     * Known values of the "type" extra.
     */
    public static final int TYPE_ORDER = 0;
    public static final int TYPE_REFUND = 1;

    private View back;
    private ListView orderdetail_order_status_list;
    /**
     * Order id from the intent. It is put into every request without a check.
     */
    private String orderId;
    private OrderStatusAdapter orderStatusAdapter;

    private RefreshLayout order_status_refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translucentStatusBar();
        setContentView(R.layout.activity_order_detail_status);
        initView();
        setStatusBar(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    private void initView() {
        type = getIntent().getIntExtra("type",0);
        orderId = getIntent().getStringExtra("orderId");
        back = findViewById(R.id.back);
        orderdetail_order_status_list = findViewById(R.id.orderdetail_order_status_list);
        order_status_refresh = (RefreshLayout) findViewById(R.id.order_status_refresh);

        back.setOnClickListener(view -> finish());
        order_status_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getOrderStatus();
            }
        });
        // This is the initial load; later loads come only from pull-to-refresh.
        getOrderStatus();
    }

    private void getOrderStatus() {
        try {
            if (HttpUtils.isNetworkConnected(OrderDetailStatusActivity.this)){
                showLoadingDialog();
                // The request body holds only the orderId field, serialized with fastjson.
                JSONObject object = new JSONObject();
                object.put("orderId",orderId);
                String content = object.toJSONString();
                Log.e(TAG,content);
                HttpUtils.postObject(HttpUtilsClient.GETORDEROPERATELIST, content, new HttpUtils.HttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // The dialog and the refresh animation are both stopped before parsing, so
                        // they end even when parsing throws.
                        dismissLoadingDiaolg();
                        finishRefreshLayout(order_status_refresh);
                        Log.e("ScanCartActivity.this", "onSuccess: " + response);
                        try {

                            org.json.JSONObject result = new org.json.JSONObject(response);
                            if (result.getString("responseCode").equals("SUC")) {
                                org.json.JSONObject posInfo = result.getJSONObject("data");
                                // getJSONObject throws if "data" is absent or not an object, which
                                // sends the flow to the catch below. The nested array text is then
                                // parsed into beans by fastjson.
                                List<OrderOperateBean> totalOrderOperateList = JSONArray.parseArray(posInfo.optString("orderOperateDTOList"), OrderOperateBean.class);
                                List<OrderOperateBean> orderOperateList = new ArrayList<>();
                                // Starting from an empty string means the first entry is kept
                                // unless its own status is empty. For example, statuses A, A, B, A
                                // become A, B, A, since only adjacent repeats are dropped. A null
                                // status is kept and becomes lastStatus, so the next comparison
                                // throws and reaches the catch.
                                String lastStatus = "";
                                // keep only the first entry of each run of equal statuses
                                for (int i = 0;i < totalOrderOperateList.size();i++){
                                    if (!lastStatus.equals(totalOrderOperateList.get(i).getStatus())){
                                        lastStatus = totalOrderOperateList.get(i).getStatus();
                                        orderOperateList.add(totalOrderOperateList.get(i));
                                    }
                                }
                                // A new adapter replaces the previous one on every successful
                                // load, so a refresh rebuilds the list instead of adding to it.
                                orderStatusAdapter = new OrderStatusAdapter(orderOperateList,OrderDetailStatusActivity.this,type);
                                orderdetail_order_status_list.setAdapter(orderStatusAdapter);
                                orderStatusAdapter.notifyDataSetChanged();
                            } else {
                                // Non-SUC responses show the server message and keep the list
                                // already displayed.
                                HttpResponseMsg.showMsg(result.getString("responseCode"),
                                        result.getString("responseMsg"));
                            }
                        } catch (Exception e) {
                            ToastUtil.makeShortText(OrderDetailStatusActivity.this, getString(R.string.系统错误));
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // Failures here end the refresh and show a toast; the page stays open with
                        // whatever list it already had.
                        dismissLoadingDiaolg();
                        finishRefreshLayout(order_status_refresh);
                        ToastUtil.makeShortText(OrderDetailStatusActivity.this, getString(R.string.网络异常));
                    }
                });
            } else {
                dismissLoadingDiaolg();
                finishRefreshLayout(order_status_refresh);
                ToastUtil.makeShortText(OrderDetailStatusActivity.this, getString(R.string.没有可用的网络));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.makeShortText(OrderDetailStatusActivity.this, getString(R.string.系统错误));
        }
    }
}
