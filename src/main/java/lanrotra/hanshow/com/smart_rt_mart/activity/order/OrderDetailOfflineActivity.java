/*
 * Shows one order fetched from the server by the id passed in the launching intent, and lets the
 * user pay for it, show its exit code or cancel it. onCreate reads the id and binds the views.
 * Each onResume calls getOrderDetail, which posts the id, parses the reply into orderBean and then
 * runs initData; initData calls changeOrderShow and fills every section from that bean. The status
 * strings "10", "11", "50" and "100" select the progress-bar look, the bottom button (pay or exit
 * code) and whether cancel is offered. Cancelling goes through a confirm dialog and then
 * cancelOrder, which closes the page on success and otherwise redraws it from the bean already
 * held.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity.order;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.WriterException;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.PaySelectActivity;
import lanrotra.hanshow.com.smart_rt_mart.adapter.LookOrderList_GoodsAdapter;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.bean.OrderBean;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpResponseMsg;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.DateUtils;
import lanrotra.hanshow.com.smart_rt_mart.util.DialogUtil;
import lanrotra.hanshow.com.smart_rt_mart.util.MoneyUtils;
import lanrotra.hanshow.com.smart_rt_mart.util.OrderStateUtil;
import lanrotra.hanshow.com.smart_rt_mart.util.StringUtil;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;
import lanrotra.hanshow.com.smart_rt_mart.util.Utils;
import lanrotra.hanshow.com.smart_rt_mart.view.MyListView;

public class OrderDetailOfflineActivity extends BaseMyActivity implements View.OnClickListener {
    private static final String TAG = "OrderDetailOfflineAct";
    //头部
    private View back;
    private View orderdetail_orderstate_layout;//订单状态的背景框

    /**
     * Connecting lines, step icons and step labels of the three-step progress bar; changeOrderShow
     * restyles them by status.
     */
    private View orderdetail_orderstate_line1;
    private View orderdetail_orderstate_line2;
    private ImageView orderdetail_orderstate_img1;
    private ImageView orderdetail_orderstate_img2;
    private ImageView orderdetail_orderstate_img3;
    private TextView orderdetail_orderstate_waitpay;
    private TextView orderdetail_orderstate_waitcheck;
    private TextView orderdetail_orderstate_finish;

    //出场码
    private View orderdetail_checklayout;
    /**
     * Receives the exit QR code bitmap, which initData draws only when the status is "50".
     */
    private ImageView orderdetail_check_qrcode;

    //商品列表部分
    private LookOrderList_GoodsAdapter goodsAdapter;
    private MyListView orderdetail_goodslist;
    private View orderdetail_moregoods_view;
    private TextView orderdetail_moregoods_tv;
    private ImageView orderdetail_moregoods_img;

    //金额部分
    private TextView orderdetail_goodsmoney;//商品總金額
    private TextView orderdetail_promotionalmoney, orderdetail_promotionalmoney_tv;//促銷減免
    private TextView orderdetail_couponmoney_tv;//優惠券減免後綴

    private TextView orderdetail_third_coupon_tv, orderdetail_third_coupon; //微信優惠金額
    private TextView orderdetail_couponmoney;//優惠券減免
    private TextView orderdetail_bonus;//使用的紅利/红利抵扣
    private TextView orderdetail_bonusmoney;//紅利/优惠券金额
    private TextView orderdetail_bonusmoney3;//紅利/优惠券後綴
    private TextView orderdetail_paymoney;//實收金額
    private TextView orderdetail_paymethod;//支付方式

    //发票信息
    private TextView orderdetail_invoice;

    //订单信息
    private TextView orderdetail_storename;//店铺名称
    private TextView orderdetail_ordercode;//订单编码
    private TextView orderdetail_third_ordercode; //外部订单编号
    private TextView orderdetail_ordertime;//订单时间
    private TextView orderdetail_ordercheck_time;//订单验证/完成时间

    //底部按钮
    private View orderdetail_bottomview;
    private TextView orderdetail_bottombtn;
    private View orderdetail_bottombtn_cancel;//取消订单按钮

    /**
     * Null until the first successful getOrderDetail reply. The bottom-button click and initData
     * both dereference it, which is why the bottom button's listener is attached only inside
     * initData.
     */
    private OrderBean orderBean;//订单详情数据

    /**
     * Read from the "orderId" intent extra; getStringExtra gives null if the launcher did not
     * supply it. It is sent as-is in the detail request and put into the status-"50" QR content.
     */
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translucentStatusBar();
        setContentView(R.layout.activity_orderdetail);
        // Must be read before onResume, because getOrderDetail sends this value as the request
        // key.
        this.orderId = getIntent().getStringExtra("orderId");
        initView();
        setStatusBar(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    private void initView() {
        back = findViewById(R.id.back);
        orderdetail_orderstate_layout = findViewById(R.id.orderdetail_orderstate_layout);
        orderdetail_orderstate_line1 = findViewById(R.id.orderdetail_orderstate_line1);
        orderdetail_orderstate_line2 = findViewById(R.id.orderdetail_orderstate_line2);
        orderdetail_orderstate_img1 = findViewById(R.id.orderdetail_orderstate_img1);
        orderdetail_orderstate_img2 = findViewById(R.id.orderdetail_orderstate_img2);
        orderdetail_orderstate_img3 = findViewById(R.id.orderdetail_orderstate_img3);
        orderdetail_orderstate_waitpay = findViewById(R.id.orderdetail_orderstate_waitpay);
        orderdetail_orderstate_waitcheck = findViewById(R.id.orderdetail_orderstate_waitcheck);
        orderdetail_orderstate_finish = findViewById(R.id.orderdetail_orderstate_finish);
        orderdetail_checklayout = findViewById(R.id.orderdetail_checklayout);
        orderdetail_check_qrcode = findViewById(R.id.orderdetail_check_qrcode);

        orderdetail_goodslist = findViewById(R.id.orderdetail_goodslist);
        orderdetail_moregoods_view = findViewById(R.id.orderdetail_moregoods_view);
        orderdetail_moregoods_tv = findViewById(R.id.orderdetail_moregoods_tv);
        orderdetail_moregoods_img = findViewById(R.id.orderdetail_moregoods_img);

        orderdetail_goodsmoney = findViewById(R.id.orderdetail_goodsmoney);
        orderdetail_promotionalmoney = findViewById(R.id.orderdetail_promotionalmoney);
        orderdetail_couponmoney_tv = findViewById(R.id.orderdetail_couponmoney_tv);
        orderdetail_promotionalmoney_tv = findViewById(R.id.orderdetail_promotionalmoney_tv);
        orderdetail_third_coupon_tv = findViewById(R.id.orderdetail_third_coupon_tv);
        orderdetail_third_coupon = findViewById(R.id.orderdetail_third_coupon);
        orderdetail_couponmoney = findViewById(R.id.orderdetail_couponmoney);
        orderdetail_bonus = findViewById(R.id.orderdetail_bonus);
        orderdetail_bonusmoney = findViewById(R.id.orderdetail_bonusmoney);
        orderdetail_bonusmoney3 = findViewById(R.id.orderdetail_bonusmoney3);
        orderdetail_paymoney = findViewById(R.id.orderdetail_paymoney);
        orderdetail_paymethod = findViewById(R.id.orderdetail_paymethod);

        orderdetail_invoice = findViewById(R.id.orderdetail_invoice);

        orderdetail_storename = findViewById(R.id.orderdetail_storename);
        orderdetail_ordercode = findViewById(R.id.orderdetail_ordercode);
        orderdetail_third_ordercode = findViewById(R.id.orderdetail_third_ordercode);
        orderdetail_ordertime = findViewById(R.id.orderdetail_ordertime);

        orderdetail_ordercheck_time = findViewById(R.id.orderdetail_ordercheck_time);

        orderdetail_bottomview = findViewById(R.id.orderdetail_bottomview);
        orderdetail_bottombtn = findViewById(R.id.orderdetail_bottombtn);
        orderdetail_bottombtn_cancel = findViewById(R.id.orderdetail_bottombtn_cancel);
        // The bottom button gets its listener later in initData, and only for statuses "10", "11"
        // and "50". The cancel, back and more-goods views are wired here once.
        orderdetail_bottombtn_cancel.setOnClickListener(this);

        back.setOnClickListener(this);
        orderdetail_moregoods_view.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            // This listener is attached only after orderBean has been loaded, so the bean is
            // non-null on this path.
            case R.id.orderdetail_bottombtn:
                //去支付 / 出场码
                if (orderBean.getStatus().equals("10") || orderBean.getStatus().equals("11")) {
                    Intent intent = new Intent(this, PaySelectActivity.class);
                    intent.putExtra("payMoney", MoneyUtils.showMoneyString(orderBean.getPayableMoney()));
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("paymentList", orderBean.getPaymentList());
                    intent.putExtra("payBonus", orderBean.getPayBonus());
                    intent.putExtra("orderPayDTOList", orderBean.getOrderPayDTOList());
                    intent.putExtra("channelType", "5");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, OrderCheckActivity.class);
                    intent.putExtra("content", "orderId:" + orderBean.getId());
                    intent.putExtra("type", 0);
                    startActivity(intent);
                }
                break;
            case R.id.orderdetail_bottombtn_cancel:
                //取消订单按钮
                showOrderCancelDialog();
                break;
            // The label is chosen from the adapter's isShow() state after setShow runs. When
            // collapsed, it shows how many items are hidden: for example, 7 items with showItem 3
            // gives 4.
            case R.id.orderdetail_moregoods_view:
                Log.e(TAG, "onClick: ");
                goodsAdapter.setShow(goodsAdapter.isShow());
                if (goodsAdapter.isShow()) {
                    orderdetail_moregoods_tv.setText(getString(R.string.收起商品列表));
                    orderdetail_moregoods_img.setImageResource(R.mipmap.icon_take_up);
                } else {
                    orderdetail_moregoods_tv.setText(String.format(getString(R.string.展开商品列表), orderBean.getOrderItemDTOList().size() - goodsAdapter.showItem));
                    orderdetail_moregoods_img.setImageResource(R.mipmap.icon_open);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getOrderDetail();
    }

    /**
     * Renders the whole page from orderBean and must run only after orderBean is set. It is called
     * from the detail reply and again from cancelOrder's failure paths, where it redraws from the
     * bean already held without fetching again.
     */
    private void initData() {
        changeOrderShow();
        // Each status branch sets the verification-time text, cancel button, QR section and bottom
        // button together. "10" is the only status that shows the cancel button. "11" looks the
        // same, but without cancel.
        if (orderBean.getStatus().equals("10")) {
            //未支付
            orderdetail_ordercheck_time.setText(getString(R.string.未核验));
            orderdetail_bottombtn_cancel.setVisibility(View.VISIBLE);
            orderdetail_checklayout.setVisibility(View.GONE);
            orderdetail_bottomview.setVisibility(View.VISIBLE);
            orderdetail_bottombtn.setText(getString(R.string.去支付));
            orderdetail_bottombtn.setOnClickListener(this);
        } else if (orderBean.getStatus().equals("11")) {
            //支付中
            orderdetail_ordercheck_time.setText(getString(R.string.未核验));
            orderdetail_bottombtn_cancel.setVisibility(View.GONE);
            orderdetail_checklayout.setVisibility(View.GONE);
            orderdetail_bottomview.setVisibility(View.VISIBLE);
            orderdetail_bottombtn.setText(getString(R.string.去支付));
            orderdetail_bottombtn.setOnClickListener(this);
        } else if (orderBean.getStatus().equals("50")) {
            //未核验
            orderdetail_ordercheck_time.setText(getString(R.string.未核验));
            orderdetail_bottombtn_cancel.setVisibility(View.GONE);
            orderdetail_checklayout.setVisibility(View.VISIBLE);
            orderdetail_bottomview.setVisibility(View.VISIBLE);
            orderdetail_bottombtn.setText(getString(R.string.出场码));
            orderdetail_bottombtn.setOnClickListener(this);
            try {
                orderdetail_check_qrcode.setImageBitmap(Utils.createQRCode("orderId:" + orderId, StringUtil.dip2px(getApplicationContext(), 170.0F)));
            } catch (WriterException e) {
                e.printStackTrace();
            }
        } else if (orderBean.getStatus().equals("100")) {
            //已完成
            orderdetail_bottombtn_cancel.setVisibility(View.GONE);
            orderdetail_checklayout.setVisibility(View.GONE);
            orderdetail_bottomview.setVisibility(View.GONE);
            orderdetail_ordercheck_time.setText(DateUtils.getTimeSecondy(orderBean.getCheckDatetime()));
        } else {
            orderdetail_bottomview.setVisibility(View.GONE);
        }
        goodsAdapter = new LookOrderList_GoodsAdapter(this, orderBean.getOrderItemDTOList());
        orderdetail_goodslist.setAdapter(goodsAdapter);
        // The more-goods row appears only when the order has more items than the adapter's
        // showItem. Its label reports the hidden count, which is size minus showItem.
        if (orderBean.getOrderItemDTOList().size() > goodsAdapter.showItem) {
            orderdetail_moregoods_tv.setText(String.format(getString(R.string.展开商品列表), orderBean.getOrderItemDTOList().size() - goodsAdapter.showItem));
            orderdetail_moregoods_view.setVisibility(View.VISIBLE);
        } else {
            orderdetail_moregoods_view.setVisibility(View.GONE);
        }
        orderdetail_goodsmoney.setText(MoneyUtils.showMoneyString(orderBean.getTotalMoney()));
        orderdetail_paymoney.setText(MoneyUtils.showMoneyString(orderBean.getPayableMoney()));
        orderdetail_third_coupon_tv.setText("-  " + getString(R.string.money));


        // Builds the payment-method text by prefixing each non-null payName with "+". Example:
        // names A, null, B give "+A+B", and the substring below strips the leading "+" to give
        // "A+B". A payment of type "72" also supplies the third-party coupon amount; if several
        // have that type, the last one wins.
        if (orderBean.getOrderPayDTOList() != null && orderBean.getOrderPayDTOList().size() != 0) {
            String payMethod = "";
            String pm;
            for (int i = 0; i < orderBean.getOrderPayDTOList().size(); i++) {
                payMethod += (pm = orderBean.getOrderPayDTOList().get(i).getPayName()) == null ? "" : ("+" + pm);
                if (orderBean.getOrderPayDTOList().get(i).getPayType().equals("72")) {
                    orderdetail_third_coupon.setText(orderBean.getOrderPayDTOList().get(i).getTotalMoney());
                }
            }
            // An empty result, for example when every payName is null, stays empty rather than
            // falling back to the unpaid text. That text is used only when the list is null or
            // empty.
            String mPayMethod = payMethod.length() > 0 ? payMethod.substring(1, payMethod.length()) : "";
            orderdetail_paymethod.setText(mPayMethod);

        } else {
            orderdetail_paymethod.setText(getString(R.string.未支付));
        }
        orderdetail_couponmoney_tv.setText("-  " + getString(R.string.money));
        // For the coupon, promotion and bonus amounts, null, "" and "0" all show a literal "0"
        // instead of going through MoneyUtils formatting.
        if (orderBean.getTotalCouponValue() == null || orderBean.getTotalCouponValue().equals("") || orderBean.getTotalCouponValue().equals("0"))
            orderdetail_couponmoney.setText("0");
        else
            orderdetail_couponmoney.setText(MoneyUtils.showMoneyString(orderBean.getTotalCouponValue()));
        orderdetail_promotionalmoney_tv.setText("-  " + getString(R.string.money));
        if (orderBean.getDmDiscountMoney() == null || orderBean.getDmDiscountMoney().equals("") || orderBean.getDmDiscountMoney().equals("0"))
            orderdetail_promotionalmoney.setText("0");
        else
            orderdetail_promotionalmoney.setText(MoneyUtils.showMoneyString(orderBean.getDmDiscountMoney()));
        // The point count is inserted unformatted into the "use x bonus" template; a missing or
        // zero value shows the unused text.
        if (orderBean.getPayPoint() == null || orderBean.getPayPoint().equals("") || orderBean.getPayPoint().equals("0")) {
            orderdetail_bonus.setText(getString(R.string.未使用));
        } else {
            orderdetail_bonus.setText(String.format(getString(R.string.使用x红利), orderBean.getPayPoint()));
        }
        // The minus-sign suffix is added only when a bonus was actually applied, so a zero bonus
        // shows the currency without "-".
        if (orderBean.getPayBonus() == null || orderBean.getPayBonus().equals("") || orderBean.getPayBonus().equals("0")) {
            orderdetail_bonusmoney.setText("0");
            orderdetail_bonusmoney3.setText(getString(R.string.money));
        } else {
            // Unlike the other amounts, the bonus value is shown raw and is not passed through
            // MoneyUtils.
            orderdetail_bonusmoney.setText(orderBean.getPayBonus());
            orderdetail_bonusmoney3.setText("- " + getString(R.string.money));
        }

        orderdetail_storename.setText(orderBean.getStoreName());
        orderdetail_ordercode.setText(orderBean.getCode());
        orderdetail_third_ordercode.setText(orderBean.getThirdOrderNo());
        orderdetail_ordertime.setText(DateUtils.getTimeSecondy(orderBean.getGmtCreate()));

        // A missing invoice object leaves a single space, keeping the view non-empty.
        if (orderBean.getOrderInvoiceDTO() == null) {
            orderdetail_invoice.setText(" ");
        } else {
            String invoice = "";

            // Title type "1" shows the carrier. Type "2" shows the tax number, followed by the
            // carrier when it is non-empty. Type "3" shows the print-invoice label. Any other
            // value leaves the invoice part empty, but the donation text is still appended.
            switch (orderBean.getOrderInvoiceDTO().getTitleType()) {
                case "1":
                    invoice = getString(R.string.载具) + ": " + orderBean.getOrderInvoiceDTO().getCarrier();
                    break;
                case "2":
                    if (orderBean.getOrderInvoiceDTO().getCarrier() == null || orderBean.getOrderInvoiceDTO().getCarrier().equals("")) {
                        invoice = getString(R.string.统编) + ": " + orderBean.getOrderInvoiceDTO().getTaxNumber();
                    } else {
                        invoice = getString(R.string.统编) + ": " + orderBean.getOrderInvoiceDTO().getTaxNumber() + "    " + getString(R.string.载具) + ": " + orderBean.getOrderInvoiceDTO().getCarrier();
                    }
                    break;
                case "3":
                    invoice = getString(R.string.列印发票);
                    break;
                default:
                    break;
            }

            // Only a donationFlag of exactly "1" counts as donated; null and any other value show
            // the no-donation label. Writing "1".equals keeps a null flag from throwing.
            String donation = "1".equals(orderBean.getOrderInvoiceDTO().getDonationFlag()) ? getString(R.string.捐赠) : getString(R.string.不捐赠);
            orderdetail_invoice.setText(invoice + "        " + donation);
        }
    }

    /**
     * Loads the order and ends the page on every failure: no network, network error, a non-SUC
     * code, a null bean or any exception. Fastjson builds the request and maps the data into
     * OrderBean, while org.json reads the outer envelope.
     */
    private void getOrderDetail() {
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orderId", orderId);
            final String json = jsonObject.toJSONString();
            Log.e(TAG, "login: " + json);
            HttpUtils.postObject(HttpUtilsClient.GETORDERDETAIL, json, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String jsonObj) {
                    dismissLoadingDiaolg();
                    Log.e(TAG, "onSuccess: " + jsonObj);
                    try {
                        // getString throws if responseCode, responseMsg or data is missing. That
                        // sends control to the catch below, so a malformed envelope ends in the
                        // system-error toast.
                        org.json.JSONObject jbody = new org.json.JSONObject(jsonObj);
                        if (jbody.getString("responseCode").equals("SUC")) {
                            orderBean = JSONObject.parseObject(jbody.getString("data"), OrderBean.class);
                            // Fastjson yields null here when "data" holds JSON null, so the page
                            // closes instead of rendering without a bean.
                            if (orderBean == null) {
                                ToastUtil.makeShortText(OrderDetailOfflineActivity.this, getString(R.string.未获得相应数据));
                                finish();
                                return;
                            }
                            // initData runs inside this try, so an exception thrown while
                            // rendering also shows the system-error toast and closes the page.
                            initData();
                        } else {
                            // The server's code and message are shown, and the page is then
                            // closed.
                            HttpResponseMsg.showMsg(jbody.getString("responseCode"), jbody.getString("responseMsg"));
                            finish();
                        }
                    } catch (Exception e) {
                        dismissLoadingDiaolg();
                        ToastUtil.makeShortText(OrderDetailOfflineActivity.this, getString(R.string.系统错误));
                        e.printStackTrace();
                        finish();
                    }
                }

                @Override
                public void onError(String error) {
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(OrderDetailOfflineActivity.this, getString(R.string.网络异常));
                    finish();
                }
            });
        } else {
            // With no network, the loading dialog is never shown. The page still closes after the
            // toast, matching the other failure exits.
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(OrderDetailOfflineActivity.this, getString(R.string.没有可用的网络));
            finish();
        }
    }

    /**
     * 切换订单详情的显示
     */
    private void changeOrderShow() {
        if (orderBean.getStatus().equals("10")) {
            //未支付
            orderdetail_orderstate_line1.setBackgroundColor(getResources().getColor(R.color.white50));
            orderdetail_orderstate_line2.setBackgroundColor(getResources().getColor(R.color.white50));
            orderdetail_orderstate_img1.setImageResource(R.mipmap.icon_progress);
            orderdetail_orderstate_img2.setImageResource(R.mipmap.icon_progress_small);
            orderdetail_orderstate_img3.setImageResource(R.mipmap.icon_progress_small);
            orderdetail_orderstate_waitpay.setTextSize(20);
            orderdetail_orderstate_waitcheck.setTextSize(13);
            orderdetail_orderstate_finish.setTextSize(13);
            orderdetail_orderstate_waitpay.setTypeface(Typeface.DEFAULT_BOLD);
            orderdetail_orderstate_waitpay.setTextColor(getResources().getColor(R.color.white));
            orderdetail_orderstate_waitcheck.setTextColor(getResources().getColor(R.color.white50));
            orderdetail_orderstate_finish.setTextColor(getResources().getColor(R.color.white50));
        } else if (orderBean.getStatus().equals("11")) {
            //支付中
            orderdetail_orderstate_line1.setBackgroundColor(getResources().getColor(R.color.white50));
            orderdetail_orderstate_line2.setBackgroundColor(getResources().getColor(R.color.white50));
            orderdetail_orderstate_img1.setImageResource(R.mipmap.icon_progress);
            orderdetail_orderstate_img2.setImageResource(R.mipmap.icon_progress_small);
            orderdetail_orderstate_img3.setImageResource(R.mipmap.icon_progress_small);
            orderdetail_orderstate_waitpay.setTextSize(20);
            orderdetail_orderstate_waitcheck.setTextSize(13);
            orderdetail_orderstate_finish.setTextSize(13);
            orderdetail_orderstate_waitpay.setTypeface(Typeface.DEFAULT_BOLD);
            orderdetail_orderstate_waitpay.setTextColor(getResources().getColor(R.color.white));
            orderdetail_orderstate_waitpay.setText(getString(R.string.支付中));
            orderdetail_orderstate_waitcheck.setTextColor(getResources().getColor(R.color.white50));
            orderdetail_orderstate_finish.setTextColor(getResources().getColor(R.color.white50));
        } else if (orderBean.getStatus().equals("50")) {
            //未核验
            orderdetail_orderstate_line1.setBackgroundColor(getResources().getColor(R.color.white));
            orderdetail_orderstate_line2.setBackgroundColor(getResources().getColor(R.color.white50));
            orderdetail_orderstate_img1.setImageResource(R.mipmap.icon_progress_completed);
            orderdetail_orderstate_img2.setImageResource(R.mipmap.icon_progress);
            orderdetail_orderstate_img3.setImageResource(R.mipmap.icon_progress_small);
            orderdetail_orderstate_waitcheck.setTextSize(20);
            orderdetail_orderstate_waitcheck.setTypeface(Typeface.DEFAULT_BOLD);
            orderdetail_orderstate_waitpay.setTextColor(getResources().getColor(R.color.white));
            orderdetail_orderstate_waitcheck.setTextColor(getResources().getColor(R.color.white));
            orderdetail_orderstate_finish.setTextColor(getResources().getColor(R.color.white50));
        } else if (orderBean.getStatus().equals("100")) {
            //已完成
            orderdetail_orderstate_line1.setBackgroundColor(getResources().getColor(R.color.white));
            orderdetail_orderstate_line2.setBackgroundColor(getResources().getColor(R.color.white));
            orderdetail_orderstate_img1.setImageResource(R.mipmap.icon_progress_completed);
            orderdetail_orderstate_img2.setImageResource(R.mipmap.icon_progress_completed);
            orderdetail_orderstate_img3.setImageResource(R.mipmap.icon_progress);
            orderdetail_orderstate_finish.setTextSize(20);
            orderdetail_orderstate_finish.setTypeface(Typeface.DEFAULT_BOLD);
            orderdetail_orderstate_waitpay.setTextColor(getResources().getColor(R.color.white));
            orderdetail_orderstate_waitcheck.setTextColor(getResources().getColor(R.color.white));
            orderdetail_orderstate_finish.setTextColor(getResources().getColor(R.color.white));
        } else {
            orderdetail_orderstate_line1.setBackgroundColor(getResources().getColor(R.color.white));
            orderdetail_orderstate_line2.setBackgroundColor(getResources().getColor(R.color.white));
            orderdetail_orderstate_img1.setImageResource(R.mipmap.icon_progress_completed);
            orderdetail_orderstate_img3.setImageResource(R.mipmap.icon_progress);
            orderdetail_orderstate_waitcheck.setVisibility(View.INVISIBLE);
            orderdetail_orderstate_img2.setImageResource(R.mipmap.icon_progress_small);
            orderdetail_orderstate_finish.setTextSize(20);
            orderdetail_orderstate_finish.setTypeface(Typeface.DEFAULT_BOLD);
            orderdetail_orderstate_waitpay.setTextColor(getResources().getColor(R.color.white));
            orderdetail_orderstate_finish.setTextColor(getResources().getColor(R.color.white));
            orderdetail_orderstate_finish.setText(OrderStateUtil.getOrderState(this, orderBean.getStatus()));
        }
    }

    /**
     * 显示取消订单的提示框
     */
    private void showOrderCancelDialog() {
        new DialogUtil(291, OrderDetailOfflineActivity.this, getString(R.string.prompt_title), getString(R.string.是否确认取消订单), getString(R.string.放弃取消), getString(R.string.确定取消), false, new DialogUtil.DialogLoadCallback() {
            @Override
            public void onRightClick(View cusomDialog) {
                cancelOrder();
            }

            @Override
            public void onLeftClick(View cusomDialog) {

            }
        });
    }

    /**
     * 取消订单
     */
    private void cancelOrder() {
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orderId", orderBean.getId());
            final String json = jsonObject.toJSONString();
            Log.e(TAG, "login: " + json);
            HttpUtils.postObject(HttpUtilsClient.CANCELORDER, json, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String jsonObj) {
                    dismissLoadingDiaolg();
                    Log.e("getActivity()", "onSuccess: " + jsonObj);
                    try {
                        org.json.JSONObject jbody = new org.json.JSONObject(jsonObj);
                        if (jbody.getString("responseCode").equals("SUC")) {
                            // The result is unused, but the call still requires "data" to be a
                            // JSON object. If it is missing or of another type, org.json throws,
                            // and even a SUC reply ends in the system-error toast and a redraw.
                            jbody.getJSONObject("data");
                            ToastUtil.makeShortText(OrderDetailOfflineActivity.this, getString(R.string.操作成功));
                            finish();
                        } else {
                            HttpResponseMsg.showMsg(jbody.getString("responseCode"), jbody.getString("responseMsg"));
                        }
                    } catch (Exception e) {
                        // Dismissal is wrapped so that a failure there cannot stop the toast and
                        // redraw that follow.
                        try {
                            dismissLoadingDiaolg();
                        } catch (Exception e1) {
                        }
                        ToastUtil.makeShortText(OrderDetailOfflineActivity.this, getString(R.string.系统错误));
                        e.printStackTrace();
                        initData();
                    }
                }

                @Override
                public void onError(String error) {
                    try {
                        dismissLoadingDiaolg();
                    } catch (Exception e1) {
                    }
                    ToastUtil.makeShortText(OrderDetailOfflineActivity.this, getString(R.string.网络异常));
                    // Redraws from the existing orderBean without fetching again, so the page
                    // keeps showing the order as it was last loaded.
                    initData();
                }
            });
        } else {
            try {
                dismissLoadingDiaolg();
            } catch (Exception e1) {
            }
            ToastUtil.makeShortText(OrderDetailOfflineActivity.this, OrderDetailOfflineActivity.this.getString(R.string.没有可用的网络));
            initData();
        }
    }
}
