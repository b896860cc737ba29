/*
 * Shows one refund order's details for the "refundOrderId" intent extra, reloading them from the
 * server each time the screen resumes. getOrderDetail posts the id as JSON, parses the response's
 * "orderRefundDTO" into orderRefundBean, and then initData fills the status, goods list, order
 * code and money views. A missing id, no network, an error callback, a non-"SUC" code or any parse
 * exception shows a toast and closes the screen. orderRefundBean and goodsAdapter are shared with
 * onClick, which uses them to open the status screen and expand or collapse the goods list.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.adapter.LookOrderList_GoodsAdapter;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.bean.OrderRefundBean;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpResponseMsg;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.OrderStateUtil;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;
import lanrotra.hanshow.com.smart_rt_mart.view.MyListView;

/**退货订单详情
 */

public class OrderRefundDetaiActivity extends BaseMyActivity implements View.OnClickListener {
    private static final String TAG = "OrderRefundDetaiAct";

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.btn_call)
    TextView btnCall;
    @BindView(R.id.layout_order_state)
    RelativeLayout layoutOrderState;
    @BindView(R.id.listview_goods)
    MyListView listviewGoods;
    @BindView(R.id.layout_more_goods)
    LinearLayout layoutMoreGoods;
    @BindView(R.id.tv_moregoods)
    TextView tvMoreGoods;
    @BindView(R.id.img_moregoods)
    ImageView imgMoreGoods;
    @BindView(R.id.tv_order_status)
    TextView tvOrderStatus;
    @BindView(R.id.tv_order_no)
    TextView tvOrderNo;
    @BindView(R.id.tv_order_money)
    TextView tvOrderMoney;
    /**
     * Id of the refund order to load, read once in onCreate and sent with every detail request.
     */
    private String refundOrderId;
    /**
     * Set only by a successful detail response; onClick reads it, so those handlers depend on a
     * load having finished.
     */
    private OrderRefundBean orderRefundBean;
    /**
     * Rebuilt on every successful load; onClick toggles its show flag to expand or collapse the
     * list.
     */
    private LookOrderList_GoodsAdapter goodsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translucentStatusBar();
        setContentView(R.layout.activity_refund_orderdetail);
        ButterKnife.bind(this);
        refundOrderId = getIntent().getStringExtra("refundOrderId");
        // Calling finish() inside onCreate makes Android skip onStart and onResume, so
        // getOrderDetail never runs without an id.
        if (refundOrderId == null || refundOrderId.equals("")) {
            ToastUtil.makeShortText(this, getString(R.string.未获得相应数据));
            finish();
        } else {
            setStatusBar(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refetches the refund each time the screen comes
        // back to the foreground, so status changes made elsewhere appear.
        getOrderDetail();
    }

    /**
     * Binds orderRefundBean to the views and creates a fresh adapter over its item list, which
     * replaces the previous adapter on a reload.
     */
    private void initData() {
        if (orderRefundBean == null) {
            ToastUtil.makeShortText(getString(R.string.未找到相关信息));
            finish();
            return;
        }
        tvOrderStatus.setText(OrderStateUtil.getRefundOrderState(this, orderRefundBean.getStatus()));
        goodsAdapter = new LookOrderList_GoodsAdapter(this, orderRefundBean.getOrderRefundItemDTOList(), true);
        listviewGoods.setAdapter(goodsAdapter);
        // showItem is how many items the adapter lists while collapsed; for example, with 5 items
        // and a showItem of 3 the bar shows the count 5 - 3 = 2, while 3 or fewer items hide the
        // bar.
        if (orderRefundBean.getOrderRefundItemDTOList().size() <= goodsAdapter.showItem) {
            layoutMoreGoods.setVisibility(View.GONE);
        } else {
            tvMoreGoods.setText(String.format(getString(R.string.展开商品列表), (orderRefundBean.getOrderRefundItemDTOList().size() - goodsAdapter.showItem)));
            layoutMoreGoods.setVisibility(View.VISIBLE);
        }
        tvOrderNo.setText(orderRefundBean.getCode());
        tvOrderMoney.setText(orderRefundBean.getMoney());
    }

    /**
     * 获取订单详情
     */
    private void getOrderDetail() {
        // Offline, no request is made and the screen closes with a toast.
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("refundOrderId", refundOrderId);
            String json = jsonObject.toJSONString();
            Log.e(TAG, "login: " + json);
            HttpUtils.postObject(HttpUtilsClient.GETORDERDETAIL_REFUND, json, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    dismissLoadingDiaolg();
                    Log.e(TAG, "onSuccess: " + result);
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                        // Only "SUC" counts as success; any other code is passed to
                        // HttpResponseMsg together with the server message, and the screen closes.
                        if (jsonObject.getString("responseCode").equals("SUC")) {
                            org.json.JSONObject data = jsonObject.getJSONObject("data");
                            // The DTO is read as a string from the org.json data object and then
                            // parsed with fastjson; a missing key makes getString throw, which
                            // lands in the catch block.
                            orderRefundBean = com.alibaba.fastjson.JSONObject.parseObject(data.getString("orderRefundDTO"), OrderRefundBean.class);
                            if (orderRefundBean == null) {
                                ToastUtil.makeShortText(OrderRefundDetaiActivity.this, getString(R.string.未获得相应数据));
                                finish();
                            }
                            // initData repeats the null check, so a null bean is also caught
                            // there.
                            initData();
                        } else {
                            HttpResponseMsg.showMsg(jsonObject.getString("responseCode"), jsonObject.getString("responseMsg"));
                            finish();
                        }
                    } catch (Exception e) {
                        dismissLoadingDiaolg();
                        ToastUtil.makeShortText(OrderRefundDetaiActivity.this, getString(R.string.系统错误));
                        e.printStackTrace();
                        finish();
                    }
                }

                @Override
                public void onError(String msg) {
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(OrderRefundDetaiActivity.this, getString(R.string.网络异常));
                    finish();
                }
            });
        } else {
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
            finish();
        }
    }

    /**
     * ButterKnife wires these four ids to this method through the generated binding, which wraps
     * each one in a debouncing listener.
     */
    @OnClick({R.id.back, R.id.layout_order_state, R.id.layout_more_goods, R.id.btn_call})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.layout_order_state:
                // Opens the status screen for this refund, passing the refund's id under "orderId"
                // and type 1.
                Intent i = new Intent(this, OrderDetailStatusActivity.class);
                i.putExtra("orderId", orderRefundBean.getId());
                i.putExtra("type",1);
                startActivity(i);
                break;
            case R.id.layout_more_goods:
                // After the adapter's flag is set, the label and icon are chosen from it: the
                // expanded state shows the collapse text, and the collapsed state shows the
                // hidden-item count computed as in initData.
                goodsAdapter.setShow(goodsAdapter.isShow());
                if (goodsAdapter.isShow()) {
                    tvMoreGoods.setText(getString(R.string.收起商品列表));
                    imgMoreGoods.setImageResource(R.mipmap.icon_take_up);
                } else {
                    tvMoreGoods.setText(String.format(getString(R.string.展开商品列表), (orderRefundBean.getOrderRefundItemDTOList().size() - goodsAdapter.showItem)));
                    imgMoreGoods.setImageResource(R.mipmap.icon_open);
                }
                break;
            case R.id.btn_call:
                callClientService();
                break;
        }
    }

}
