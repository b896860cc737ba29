/*
 * Shows the details of one store POS transaction. The summary Transaction comes in the launching
 * intent and fills the header fields at once. Each onResume then posts its store, POS, shift and
 * pk numbers with the work date to fetch a MemberRecordDetailsVo, which is kept in orderBean,
 * mapped into goodsList and rendered by initData and initMoneyData. A new goods adapter and money
 * adapter are built on every successful fetch. Every failure path closes the activity after a
 * toast: a missing extra, a non-SUC response, a parse exception, a network error or no connection.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.adapter.LookOrderList_GoodsAdapter;
import lanrotra.hanshow.com.smart_rt_mart.adapter.OrderPosMoneyAdapter;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.bean.OrderBean;
import lanrotra.hanshow.com.smart_rt_mart.bean.pos.MemberRecordDetailsQuest;
import lanrotra.hanshow.com.smart_rt_mart.bean.pos.MemberRecordDetailsVo;
import lanrotra.hanshow.com.smart_rt_mart.bean.pos.Transaction;
import lanrotra.hanshow.com.smart_rt_mart.bean.pos.TransactionDetail;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpRequestBean;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpResponseMsg;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.MoneyUtils;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;
import lanrotra.hanshow.com.smart_rt_mart.view.MyListView;

public class OrderDetailForPosActivity extends BaseMyActivity implements View.OnClickListener {

    private static final String TAG = "OrderDetailForPos";

    private View back;
    /**
     * Summary record from the "rtOrderBean" extra. onCreate finishes before initView when it is
     * missing, so later methods read it without null checks.
     */
    private Transaction orderInfo;
    /**
     * Detail response from the latest successful fetch. initMoneyData reads it, so that method
     * must only run after onSuccess has assigned it.
     */
    private MemberRecordDetailsVo orderBean;

    private MyListView orderdetail_pos_goodslist;
    private LookOrderList_GoodsAdapter goodsAdapter;
    /**
     * Goods rows built from the response's transaction details. The list is recreated on each
     * successful fetch and handed to a new adapter by initData.
     */
    private ArrayList<OrderBean.OrderItemDTOListBean> goodsList;

    private View orderdetail_pos_moregoods_view;
    private TextView orderdetail_pos_moregoods_tv;
    private ImageView orderdetail_pos_moregoods_img;
    private MyListView orderdetail_pos_money_lv;
    private View pos_employee_layout;
    private TextView orderdetail_pos_goodsmoney;
    private TextView orderdetail_invoice;
    private TextView orderdetail_pos_storename;
    private TextView orderdetail_pos_ordercode;
    private TextView orderdetail_pos_ordertime;
    private TextView orderdetail_bottombtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translucentStatusBar();
        setContentView(R.layout.activity_orderdetail_pos);

        orderInfo = (Transaction) getIntent().getSerializableExtra("rtOrderBean");
        if (orderInfo == null) {
            ToastUtil.makeShortText(OrderDetailForPosActivity.this, getString(R.string.未获得相应数据));
            finish();
            // finish() does not end onCreate by itself, so this return keeps initView from reading
            // the null orderInfo.
            return;
        }
        initView();
        setStatusBar(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    private void initView() {
        back =  findViewById(R.id.back);
        orderdetail_pos_goodslist =  findViewById(R.id.orderdetail_pos_goodslist);
        orderdetail_pos_moregoods_view = findViewById(R.id.orderdetail_pos_moregoods_view);
        orderdetail_pos_moregoods_tv = findViewById(R.id.orderdetail_pos_moregoods_tv);
        orderdetail_pos_moregoods_img = findViewById(R.id.orderdetail_pos_moregoods_img);
        orderdetail_pos_money_lv = findViewById(R.id.orderdetail_pos_money_lv);
        pos_employee_layout = findViewById(R.id.pos_employee_layout);
        orderdetail_pos_goodsmoney = findViewById(R.id.orderdetail_pos_goodsmoney);
        orderdetail_invoice = findViewById(R.id.orderdetail_invoice);
        orderdetail_pos_storename = findViewById(R.id.orderdetail_pos_storename);
        orderdetail_pos_ordercode = findViewById(R.id.orderdetail_pos_ordercode);
        orderdetail_pos_ordertime = findViewById(R.id.orderdetail_pos_ordertime);
        orderdetail_bottombtn = findViewById(R.id.orderdetail_bottombtn);

        back.setOnClickListener(OrderDetailForPosActivity.this);
        orderdetail_pos_moregoods_view.setOnClickListener(OrderDetailForPosActivity.this);
        orderdetail_bottombtn.setOnClickListener(OrderDetailForPosActivity.this);

        // These header values come from the summary record, so they appear before the detail
        // request completes. The amount is formatted through MoneyUtils.
        orderdetail_pos_goodsmoney.setText(MoneyUtils.showMoneyString(orderInfo.getAmount()));
        orderdetail_pos_storename.setText(orderInfo.getStore_name());
        orderdetail_pos_ordercode.setText(orderInfo.getPk_no());
        orderdetail_pos_ordertime.setText(orderInfo.getWork_time());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.orderdetail_bottombtn:
                Intent cartIntent = new Intent(OrderDetailForPosActivity.this,
                        OrderCheckActivity.class);
                // Opens the check screen with the transaction's return code as text and type 1.
                // These are the same extras the list page's item button sends.
                cartIntent.putExtra("content",String.valueOf(orderInfo.getRtn_code()));
                cartIntent.putExtra("type",1);
                startActivity(cartIntent);
                break;
            case R.id.orderdetail_pos_moregoods_view:
                // The label and icon follow whatever isShow reports after the update. When rows
                // are shown, the collapse text appears; otherwise the expand text appears with the
                // count of hidden rows. This case has no break and falls into default, which only
                // breaks.
                goodsAdapter.setShow(goodsAdapter.isShow());
                if (goodsAdapter.isShow()) {
                    orderdetail_pos_moregoods_tv.setText(getString(R.string.收起商品列表));
                    orderdetail_pos_moregoods_img.setImageResource(R.mipmap.icon_take_up);
                } else {
                    orderdetail_pos_moregoods_tv.setText(String.format(getString(R.string.展开商品列表), goodsList.size() - goodsAdapter.showItem));
                    orderdetail_pos_moregoods_img.setImageResource(R.mipmap.icon_open);
                }
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume, not only in onCreate, reloads the detail each time the user
        // comes back to this screen, for example from the check screen.
        getOrderDetail();
    }

    private void initData() {
        goodsAdapter = new LookOrderList_GoodsAdapter(OrderDetailForPosActivity.this, goodsList);
        orderdetail_pos_goodslist.setAdapter(goodsAdapter);
        // The expand row appears only when there are more goods than the adapter's showItem count.
        // For example, 7 goods with a showItem of 3 gives an expand label announcing 4 hidden
        // items. With 3 or fewer goods the row is hidden.
        if (goodsList.size() > goodsAdapter.showItem) {
            orderdetail_pos_moregoods_tv.setText(String.format(getString(R.string.展开商品列表), goodsList.size() - goodsAdapter.showItem));
            orderdetail_pos_moregoods_view.setVisibility(View.VISIBLE);
        } else {
            orderdetail_pos_moregoods_view.setVisibility(View.GONE);
        }
        initMoneyData();
    }

    private void initMoneyData() {
        // Only an emp_code of exactly "1" shows the employee section. Any other value hides it,
        // including null, since calling equals on the literal cannot throw.
        if ("1".equals(orderBean.getEmp_code())) {
            pos_employee_layout.setVisibility(View.VISIBLE);
        } else {
            pos_employee_layout.setVisibility(View.GONE);
        }
        // The payment tenders from the detail response fill their own list.
        OrderPosMoneyAdapter imAdapter = new OrderPosMoneyAdapter(OrderDetailForPosActivity.this, orderBean.getTender());
        orderdetail_pos_money_lv.setAdapter(imAdapter);
        String invoice = orderBean.getCarrier_id();
        // The donation label is added after a run of spaces only when donate is present. "1" gives
        // the donate text and any other value gives the no-donate text. When donate is null
        // nothing is added, leaving just the carrier id.
        String space = "";
        if (orderBean.getDonate() != null) {
            if ("1".equals(orderBean.getDonate())) {
                space = "        " + getString(R.string.捐赠);
            } else {
                space = "        " + getString(R.string.不捐赠);
            }
        }
        orderdetail_invoice.setText(invoice + space);
    }

    private void getOrderDetail() {
        if (HttpUtils.isNetworkConnected(OrderDetailForPosActivity.this)) {
            showLoadingDialog();
            MemberRecordDetailsQuest memberRecordDetailsQuest = new MemberRecordDetailsQuest();
            // The request takes these numbers as ints, so each summary field must hold decimal
            // integer text. Otherwise Integer.parseInt throws NumberFormatException, and these
            // calls sit outside the callback's try block.
            memberRecordDetailsQuest.setBuy_store_no(Integer.parseInt(orderInfo.getBuy_store_no()));
            memberRecordDetailsQuest.setPos_no(Integer.parseInt(orderInfo.getPos_no()));
            memberRecordDetailsQuest.setShift_no(Integer.parseInt(orderInfo.getShift_no()));
            memberRecordDetailsQuest.setPk_no(Integer.parseInt(orderInfo.getPk_no()));
            memberRecordDetailsQuest.setWork_date(orderInfo.getWork_date());

            HttpRequestBean requestBean = new HttpRequestBean();
            requestBean.setData(memberRecordDetailsQuest);
            Log.e(TAG, "login: " + JSONObject.toJSONString(requestBean));
            HttpUtils.postBean(HttpUtilsClient.GETRTORDERDETAIL, requestBean ,new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    // The dialog is dismissed first so it closes on every outcome of this
                    // callback, including the finish paths below.
                    dismissLoadingDiaolg();
                    Log.e("OrderDetailOfflineAct", "onSuccess: " + response);
                    try {
                        org.json.JSONObject object = new org.json.JSONObject(response);
                        // Only a responseCode of "SUC" counts as success. getString throws
                        // JSONException when a key is absent, which lands in the catch below and
                        // closes the page.
                        if (object.getString("responseCode").equals("SUC")) {
                            orderBean = JSONObject.parseObject(object.getString("data"),
                                    MemberRecordDetailsVo.class);
                            if (orderBean == null) {
                                ToastUtil.makeShortText(OrderDetailForPosActivity.this, getString(R.string.未获得相应数据));
                                finish();
                                return;
                            } else {
                                // Each TransactionDetail becomes one goods row, holding the item
                                // name, the quantity and tot_amnt stored as the sale price. A null
                                // detail list leaves goodsList empty, so initData hides the expand
                                // row.
                                goodsList = new ArrayList<>();
                                if (orderBean.getTransaction_detail() != null) {
                                    for (TransactionDetail  transactionDetail : orderBean.getTransaction_detail()) {
                                        OrderBean.OrderItemDTOListBean bean = new OrderBean.OrderItemDTOListBean();
                                        bean.setGoodsName(transactionDetail.getItem_name());
                                        bean.setQuantity(transactionDetail.getQty());
                                        bean.setSalePrice(transactionDetail.getTot_amnt());
                                        goodsList.add(bean);
                                    }
                                }
                                initData();
                            }
                        } else {
                            // Server-side errors are shown through HttpResponseMsg and then close
                            // the page, since there is no detail to display.
                            HttpResponseMsg.showMsg(object.getString("responseCode"),
                                    object.getString("responseMsg"));
                            finish();
                        }
                    } catch (Exception e) {
                        // Any exception thrown while parsing or rendering ends here, including one
                        // from initData or initMoneyData, and closes the page.
                        dismissLoadingDiaolg();
                        ToastUtil.makeShortText(OrderDetailForPosActivity.this, getString(R.string.系统错误));
                        e.printStackTrace();
                        finish();
                    }
                }

                @Override
                public void onError(String error) {
                    // Transport failures close the page instead of leaving only the header fields
                    // filled.
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(OrderDetailForPosActivity.this, getString(R.string.网络异常));
                    finish();
                }
            });
        } else {
            // Without a connection no request is sent, and the page closes after a toast.
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(OrderDetailForPosActivity.this, getString(R.string.没有可用的网络));
            finish();
        }
    }

}
