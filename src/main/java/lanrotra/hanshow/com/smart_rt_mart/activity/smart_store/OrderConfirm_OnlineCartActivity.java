/*
 * Runs the checkout screen for an online cart order. It loads the current store, builds delivery
 * time slots from the server's timestamp, asks the server to price the cart, applies a coupon, and
 * finally posts the order and hands off to payment. The calls form a chain: getStoreInfo stores
 * the store and then runs initPostTime and computerOrder, and a successful computerOrder starts
 * getCoupon, whose reply fills the totals through setData. payableMoney, couponMoney, couponId and
 * sumMoney are shared by these steps and by onActivityResult, and createOrder sends whatever they
 * hold when pay is tapped. Invoice settings live in invoiceData, which onCreate and getCarrier
 * seed, a separate screen edits, and the order carries.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity.smart_store;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.PaySelectActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.address.AddressReceiveAddActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.address.AddressReceiveSelectActivity;
import lanrotra.hanshow.com.smart_rt_mart.adapter.OrderConfirm_OnLineAdapter;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.bean.CouponBean;
import lanrotra.hanshow.com.smart_rt_mart.bean.GoodsBean;
import lanrotra.hanshow.com.smart_rt_mart.bean.ReceiveAddressBean;
import lanrotra.hanshow.com.smart_rt_mart.bean.RequestGoodsBean;
import lanrotra.hanshow.com.smart_rt_mart.bean.StoreOnlineBean;
import lanrotra.hanshow.com.smart_rt_mart.bean.TimeSelectBean;
import lanrotra.hanshow.com.smart_rt_mart.bean.UnifyCodeBean;
import lanrotra.hanshow.com.smart_rt_mart.biz.CartGoodsBiz;
import lanrotra.hanshow.com.smart_rt_mart.biz.LocationBiz;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpRequestBean;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpResponseMsg;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.DateUtils;
import lanrotra.hanshow.com.smart_rt_mart.util.MoneyUtils;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;
import lanrotra.hanshow.com.smart_rt_mart.view.MyListView;
import lanrotra.hanshow.com.smart_rt_mart.view.dialog.CartGoodsNoExistTipDialog;
import lanrotra.hanshow.com.smart_rt_mart.view.dialog.TimeSelectDialog;

/**
 * Request codes: 291 is the coupon picker, 292 the invoice editor and 644 the address screens. 644
 * is also the result code handed back to the opener when goods in the cart cannot be ordered.
 */
public class OrderConfirm_OnlineCartActivity extends BaseMyActivity implements View.OnClickListener {

    private static final String TAG = "OrderConfirm_online";
    private View back;
    private View confirmorder_online_moregoods_view;
    private View confirmorder_online_couponview;
    private View confirmorder_online_pay;
    private ImageView confirmorder_online_moregoods_img;
    private TextView confirmorder_online_moregoods_tv;
    private TextView confirmorder_online_coupon_use;
    private TextView confirmorder_online_money_goods;
    private TextView confirmorder_online_money_post;
    private TextView confirmorder_online_money_coupon;
    private TextView confirmorder_online_money_delivery;
    private TextView confirmorder_online_sunmoney;
    private MyListView confirmorder_online_goodslist;
    private View confirmorder_online_ordermarkview;
    private EditText confirmorder_online_ordermark_tv;
    private TextView confirmorder_online_money_romotion;
    private RefreshLayout order_confirm_online_refresh;
    private View confirmorder_online_invoiceview;
    private TextView confirmorder_online_invoice_use;

    private View main_cart_address;
    private TextView main_cart_clentname;
    private TextView main_cart_clentaddress;
    private View main_cart_posttime_layout;
    private TextView main_cart_posttime_time;


    private OrderConfirm_OnLineAdapter goodsAdapter;
    private List<GoodsBean> selectGoodsList = new ArrayList<>();
    private String storeId = "";
    /**
     * Start of the chosen delivery slot in milliseconds, on the same scale as
     * TimeSelectBean.getDay(): the day value plus the hour times 3,600,000. createOrder sends it
     * as the slot start, and that value plus one hour as the slot end.
     */
    long checkTime;

    /**
     * Starts as device time and is overwritten from the timestamp of each response. initPostTime
     * builds the slots from it, and getStoreInfo sets it just before calling initPostTime.
     */
    private long currentTime = System.currentTimeMillis();
    /**
     * Day index and hour index of the chosen slot inside timeSelect. initPostTime resets it to
     * 0,0, the slot listener updates it, and it is handed to TimeSelectDialog.
     */
    private int[] checkTimePosition = new int[2];
    private String couponId = "";
    /**
     * Whole-unit value of the applied coupon, 0 when none is applied. sumMoney is payableMoney
     * minus this, so payable "500" with coupon 50 gives 450.
     */
    private int couponMoney = 0;
    private int sumMoney = 0;
    private double goodsMoney;
    private  String totalMoney;
    /**
     * The amounts from the pricing reply are kept as strings. Wherever sumMoney is recomputed,
     * payableMoney goes through Integer.valueOf, so a value with a decimal part throws there.
     */
    private String payableMoney;
    private String deliveryMoney;
    private  String totalDiscount;
    private  String count;
    /**
     * Last request body built by the pricing or coupon step. After a successful pricing, getCoupon
     * overwrites the pricing body, and the coupon picker receives whichever is current.
     */
    private String getCouponListString;
    private String deliveryDiscount;
    /**
     * Invoice settings sent with the order. onCreate sets title type "3" and donation flag "0" as
     * the starting values.
     */
    RequestGoodsBean.InvoiceQuery invoiceData;
    /**
     * Picks the address screen: true opens the selection list, false opens the add form.
     * changeAddressShow and getMyAddress set it.
     */
    private boolean hasAddressList = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translucentStatusBar();
        setContentView(R.layout.activity_confirmorder_online);
        setStatusBar(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // Invoice defaults must exist before initView, because initView starts getCarrier, whose
        // replies read and update invoiceData.
        invoiceData = new RequestGoodsBean.InvoiceQuery();
        invoiceData.setTitleType("3");
        invoiceData.setDonationFlag("0");
        initView();
        // Snapshot of the store at creation. After an address screen returns, onActivityResult
        // compares it with the current store and closes the page if they differ.
        storeId = LocationBiz.getInstance().getStoreId();

        // Starts the load chain: store info first, then delivery slots and pricing, then the
        // coupon.
        getStoreInfo();
    }

    private void initView() {
        back = findViewById(R.id.back);
        order_confirm_online_refresh = findViewById(R.id.order_confirm_online_refresh);
        confirmorder_online_moregoods_view = findViewById(R.id.confirmorder_online_moregoods_view);
        confirmorder_online_couponview = findViewById(R.id.confirmorder_online_couponview);
        confirmorder_online_pay = findViewById(R.id.confirmorder_online_pay);
        confirmorder_online_moregoods_img = findViewById(R.id.confirmorder_online_moregoods_img);
        confirmorder_online_moregoods_tv = findViewById(R.id.confirmorder_online_moregoods_tv);
        confirmorder_online_coupon_use = findViewById(R.id.confirmorder_online_coupon_use);
        confirmorder_online_money_goods = findViewById(R.id.confirmorder_online_money_goods);
        confirmorder_online_money_post = findViewById(R.id.confirmorder_online_money_post);
        confirmorder_online_money_coupon = findViewById(R.id.confirmorder_online_money_coupon);
        confirmorder_online_money_delivery = findViewById(R.id.confirmorder_online_money_delivery);
        confirmorder_online_sunmoney = findViewById(R.id.confirmorder_online_sunmoney);
        confirmorder_online_goodslist = findViewById(R.id.confirmorder_online_goodslist);
        confirmorder_online_ordermarkview = findViewById(R.id.confirmorder_online_ordermarkview);
        confirmorder_online_ordermark_tv = findViewById(R.id.confirmorder_online_ordermark_tv);
        confirmorder_online_money_romotion = findViewById(R.id.confirmorder_online_money_romotion);
        confirmorder_online_invoice_use = findViewById(R.id.confirmorder_online_invoice_use);
        confirmorder_online_invoiceview = findViewById(R.id.confirmorder_online_invoiceview);



        main_cart_address = findViewById(R.id.main_cart_address);
        main_cart_clentname = findViewById(R.id.main_cart_clentname);
        main_cart_clentaddress = findViewById(R.id.main_cart_clentaddress);
        main_cart_posttime_layout = findViewById(R.id.main_cart_posttime_layout);
        main_cart_posttime_time = findViewById(R.id.main_cart_posttime_time);


        back.setOnClickListener(this);
        main_cart_address.setOnClickListener(this);
        main_cart_posttime_layout.setOnClickListener(this);
        confirmorder_online_ordermarkview.setOnClickListener(this);
        confirmorder_online_moregoods_view.setOnClickListener(this);
        confirmorder_online_couponview.setOnClickListener(this);
        confirmorder_online_pay.setOnClickListener(this);
        confirmorder_online_invoiceview.setOnClickListener(this);

        // Caps typed remarks at 255 characters.
        confirmorder_online_ordermark_tv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(255)});
        // Pull-to-refresh reruns the whole chain from store info, so slots, prices and coupon are
        // all rebuilt. The chain's callbacks stop the spinner through finishRefreshLayout.
        order_confirm_online_refresh.setOnRefreshListener(refreshlayout -> getStoreInfo());
        // Fetches the member's carriers separately from the store load. Every outcome of that
        // request ends in notifyInvoice, so the invoice row always gets text.
        getCarrier();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the address screens, so the address row
        // follows the currently checked address.
        changeAddressShow();
    }

    /**
     * Redraws the totals from the fields: the sum, the expand row and the coupon row. It reads
     * goodsAdapter.showItem, and the catch only logs, so an exception here leaves the screen up.
     */
    private void setData() {


        try {
            confirmorder_online_sunmoney.setText(sumMoney + "");
            // The expand row appears only when there are more goods than the adapter shows
            // collapsed. For example, 7 goods with showItem 3 puts 4 in the label.
            if (selectGoodsList.size() > goodsAdapter.showItem) {
                confirmorder_online_moregoods_tv.setText(String.format(getString(R.string.展开商品列表), selectGoodsList.size() - goodsAdapter.showItem));
                confirmorder_online_moregoods_view.setVisibility(View.VISIBLE);
            } else {
                confirmorder_online_moregoods_view.setVisibility(View.GONE);
            }

            // A zero coupon means none is applied: grey size-13 text with the 无可用优惠券 label and 0
            // in the breakdown. Otherwise the row shows red size-14 text with a minus and the
            // coupon value.
            if (couponMoney == 0) {
                confirmorder_online_coupon_use.setTextSize(13);
                confirmorder_online_coupon_use.setTextColor(getResources().getColor(R.color.black9));
                confirmorder_online_coupon_use.setText(getString(R.string.无可用优惠券));
                confirmorder_online_money_coupon.setText("0");
            } else {
                confirmorder_online_coupon_use.setTextSize(14);
                confirmorder_online_coupon_use.setTextColor(getResources().getColor(R.color.red3));
                confirmorder_online_coupon_use.setText("- " + getString(R.string.money) + " " + couponMoney);
                confirmorder_online_money_coupon.setText(couponMoney + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.confirmorder_online_couponview:
                // The picker receives the last request body and the current coupon id. The final
                // branch of onActivityResult handles its result.
                Intent intent = new Intent(OrderConfirm_OnlineCartActivity.this, OnlineCart_CouponSelectActivity.class);
                intent.putExtra("getCouponListString", getCouponListString);
                intent.putExtra("couponId", couponId);
                startActivityForResult(intent, 291);
                break;
            case R.id.confirmorder_online_invoiceview:
                Intent invoiceintent = new Intent(OrderConfirm_OnlineCartActivity.this, OrderConfirm_OnlineInvoiceActivity.class);
                // invoiceData travels as a Serializable extra. Only result code 801 carrying an
                // invoice extra replaces it.
                invoiceintent.putExtra("invoiceData", invoiceData);
                startActivityForResult(invoiceintent, 292);
                break;
            case R.id.confirmorder_online_moregoods_view:
                Log.e(TAG, "onClick: ");
                // setShow toggles the adapter between collapsed and full. The label and arrow then
                // follow isShow, and the collapsed label counts the hidden items as setData does.
                goodsAdapter.setShow();
                if (goodsAdapter.isShow()) {
                    confirmorder_online_moregoods_tv.setText(getString(R.string.收起商品列表));
                    confirmorder_online_moregoods_img.setImageResource(R.mipmap.icon_take_up);
                } else {
                    confirmorder_online_moregoods_tv.setText(String.format(getString(R.string.展开商品列表), selectGoodsList.size() - goodsAdapter.showItem));
                    confirmorder_online_moregoods_img.setImageResource(R.mipmap.icon_open);

                }

                break;
            case R.id.confirmorder_online_pay:
                createOrder();
                break;
            case R.id.main_cart_address:
                    // Both choices, picking a saved address or creating one, return with request
                    // code 644.
                    if (hasAddressList) {
                        startActivityForResult(644, AddressReceiveSelectActivity.class);
                    } else {
                        Intent i = new Intent(OrderConfirm_OnlineCartActivity.this, AddressReceiveAddActivity.class);
                        i.putExtra("isChange", true);
                        startActivityForResult(i, 644);
                    }
                break;
            case R.id.main_cart_posttime_layout:
                    // The dialog builds only after initPostTime has produced slots.
                    showTimeSelect();
                break;

        }

    }

    /**
     * Builds the invoice row text from invoiceData. Title type "2" shows the tax number, the
     * carrier when it is non-empty, and the 不捐赠 label. Type "1" shows the carrier, and any other
     * type shows the 列印发票 label. For every type other than "2", donation flag "1" adds 捐赠 and any
     * other flag adds 不捐赠.
     */
    private void notifyInvoice() {
        if ("2".equals(invoiceData.getTitleType())) {
            if (invoiceData.getCarrier() == null || invoiceData.getCarrier().equals("")) {
                confirmorder_online_invoice_use.setText(invoiceData.getTaxNumber() + "        " +getString(R.string.不捐赠));
            } else {
                confirmorder_online_invoice_use.setText(invoiceData.getTaxNumber() + "    " + invoiceData.getCarrier() + "    " +getString(R.string.不捐赠));
            }
        } else {
            String a = "1".equals(invoiceData.getTitleType()) ? invoiceData.getCarrier() :getString(R.string.列印发票);
            String b = "1".equals(invoiceData.getDonationFlag()) ? getString(R.string.捐赠) : getString(R.string.不捐赠);
            confirmorder_online_invoice_use.setText(a + "        " + b);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replacing a null intent lets the last branch call getDoubleExtra and getStringExtra
        // directly. On an empty intent, couponMoney reads 0 and couponId reads null, so that
        // branch does not fire.
        if (data == null) {
            data = new Intent();
        }

       // Result code 801 from the invoice editor carries the edited settings. Other result codes
       // do not replace invoiceData.
       if(requestCode == 292 && resultCode == 801){
            if(data !=null){
                RequestGoodsBean.InvoiceQuery invoice = (RequestGoodsBean.InvoiceQuery)data.getSerializableExtra("invoiceData");
                if(invoice !=null){
                    invoiceData = invoice;
                    notifyInvoice();
                }
            }
        }
       else if (requestCode == 644) {
            // When an address screen returns and the store has changed, the page closes. With the
            // same store, the whole chain reloads from store info.
            if (!storeId.equals(LocationBiz.getInstance().getStoreId())) {
                finish();
            } else {
                getStoreInfo();
            }
        } else if (data.getDoubleExtra("couponMoney", 0) != 0 || "".equals(data.getStringExtra("couponId"))) {
            // Any other result applies a coupon when it carries a nonzero couponMoney or an empty
            // couponId. An empty id with no money resets couponMoney to 0, so sumMoney goes back
            // to the full payableMoney. The double is cut to an int, so 49.9 becomes 49.
            couponMoney = (int) data.getDoubleExtra("couponMoney", 0);
            couponId = data.getStringExtra("couponId");
            sumMoney = Integer.valueOf(payableMoney) - couponMoney;
            setData();
        }
    }

    /**
     * Modal notice: its confirm button dismisses it and closes this page, and touches outside the
     * dialog do not dismiss it.
     */
    private void showStoreClosed() {
        final Dialog mDialog = new Dialog(OrderConfirm_OnlineCartActivity.this, R.style.myDialog);
        View contentView = LayoutInflater.from(OrderConfirm_OnlineCartActivity.this).inflate(R.layout.dialog_util_main_close, null);
        TextView comfirm = contentView.findViewById(R.id.dialog_util_main_right);

        comfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                    finish();
                }
            }

        });

        mDialog.setContentView(contentView);
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Returns result code 644 to the opener, then closes.
     */
    private void finishResultCart() {
        setResult(644);
        finish();
    }

    /**
     * Lists the goods that cannot be ordered. Confirming ends the page through finishResultCart.
     */
    private void showNoExistGoodsDialog(String notExistGoods) {
        CartGoodsNoExistTipDialog tipDialog = new CartGoodsNoExistTipDialog(OrderConfirm_OnlineCartActivity.this, notExistGoods);
        tipDialog.setOnConfirmListener(() -> finishResultCart());
        tipDialog.show();
    }

    /**
     * Asks the server to price the cart for channel "7". On success it stores the amounts and then
     * either shows the unavailable goods, or keeps only goods with status "0", sets sumMoney,
     * starts getCoupon and attaches a new adapter. Other outcomes close the page, except that a
     * cart-change reply listing goods shows the dialog first.
     */
    private void computerOrder() {
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("channelType", "7");


            String getData = jsonObject.toJSONString();
            getCouponListString = getData;
            Log.e(TAG, "login: " + getData);
            HttpUtils.postOnline(HttpUtilsClient.COMPUTERORDER, getData, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String json) {
                    finishRefreshLayout(order_confirm_online_refresh);
                    dismissLoadingDiaolg();
                    Log.e(TAG, "onSuccess: " +json);
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(json);
                        currentTime = jsonObject.optLong("timestamp");
                        org.json.JSONObject data = jsonObject.optJSONObject("data");
                        if (jsonObject.getString("responseCode").equals("SUC")) {
                            // optString gives "" for a missing key. payableMoney is parsed later
                            // with Integer.valueOf, and a failure there is caught below, which
                            // shows the system error and closes the page.
                            payableMoney = data.optString("payableMoney");
                            totalMoney = data.optString("totalMoney");
                            deliveryMoney = data.optString("deliveryMoney");
                            totalDiscount = data.optString("promotionDiscount");
                            count = data.optString("count");
                            deliveryDiscount = data.optString("deliveryDiscountMoney");

                            confirmorder_online_money_goods.setText(totalMoney);
                            confirmorder_online_money_post.setText(deliveryMoney);
                            confirmorder_online_money_romotion.setText(totalDiscount);
                            // A null, empty or "0" delivery discount is shown as "0". Any other
                            // value is shown as given.
                            if(deliveryDiscount!=null&&!deliveryDiscount.equals("")&&!deliveryDiscount.equals("0")){
                                confirmorder_online_money_delivery.setText(deliveryDiscount);
                            }else{
                                confirmorder_online_money_delivery.setText("0");
                            }
                            // A non-empty notExistGoodsList takes precedence: the names are joined
                            // with "、" and the dialog is shown, so the goods list and coupon are
                            // not loaded.
                            List<GoodsBean> notExistGoodsList = JSONArray.parseArray(data.optString("notExistGoodsList"), GoodsBean.class);
                            if (notExistGoodsList != null && notExistGoodsList.size() != 0) {
                                StringBuffer buffer = new StringBuffer();
                                for (GoodsBean item : notExistGoodsList) {
                                    buffer.append(item.getName()).append("、");
                                }
                                showNoExistGoodsDialog(buffer.toString());
                            } else {
                                // Only goods with status "0" are listed and later ordered. A null
                                // list or a null status throws here, and the catch closes the
                                // page.
                                List<GoodsBean>  shoppingCartGoodsList =  JSONArray.parseArray(data.optString("shoppingCartGoodsList"), GoodsBean.class);
                                selectGoodsList.clear();
                                for (GoodsBean bean : shoppingCartGoodsList) {
                                    if(bean.getStatus().equals("0")){
                                        selectGoodsList.add(bean);
                                    }
                                }
                                // On first load couponMoney is 0, so payable "500" gives 500. On a
                                // refresh, the previous coupon is subtracted until getCoupon
                                // recomputes.
                                sumMoney =  Integer.valueOf(payableMoney) - couponMoney;
                                confirmorder_online_sunmoney.setText(sumMoney+"");
                                // getCoupon reads selectGoodsList, so it must start after the
                                // filter loop above.
                                getCoupon();
                                goodsAdapter = new OrderConfirm_OnLineAdapter(OrderConfirm_OnlineCartActivity.this, selectGoodsList);
                                confirmorder_online_goodslist.setAdapter(goodsAdapter);
                            }


                        } else if ("E99_SHOPPING_CART_CHANGES".equals(jsonObject.getString("responseCode"))) {
                            // A cart-change code shows the listed unavailable names. When none are
                            // listed, the server message is toasted and the page closes.
                            List<GoodsBean> notExistGoodsList = JSONArray.parseArray(data.optString("notExistGoodsList"), GoodsBean.class);
                            if (notExistGoodsList != null && notExistGoodsList.size() != 0) {
                                StringBuffer buffer = new StringBuffer();
                                for (GoodsBean item : notExistGoodsList) {
                                    buffer.append(item.getName()).append("、");
                                }
                                showNoExistGoodsDialog(buffer.toString());
                            }else {
                                ToastUtil.makeShortText( jsonObject.getString("responseMsg"));
                                finish();
                            }
                        } else {
                            // Any other code goes to HttpResponseMsg, and the page closes.
                            HttpResponseMsg.showMsg(jsonObject.getString("responseCode"), jsonObject.getString("responseMsg"));
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.makeShortText( getString(R.string.系统错误));
                        finish();
                    }
                }

                @Override
                public void onError(String msg) {
                    finishRefreshLayout(order_confirm_online_refresh);
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(OrderConfirm_OnlineCartActivity.this, getString(R.string.网络异常));
                    finish();
                }
            });
        } else {
            finishRefreshLayout(order_confirm_online_refresh);
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(OrderConfirm_OnlineCartActivity.this,  getString(R.string.没有可用的网络));
            finish();
        }
    }
    /**
     * Sends each filtered good's price, quantity, category, promotion money and SKU to the coupon
     * service and applies the first coupon returned. With none returned, couponId is cleared and
     * sumMoney equals payableMoney. A non-SUC reply or a parse error keeps the earlier coupon
     * fields and only redraws.
     */
    private void getCoupon() {
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();


            RequestGoodsBean requestBean = new RequestGoodsBean();
            List<RequestGoodsBean.OrderGoodsQUERYListBean> arr = new ArrayList<>();
            for (int i = 0; i < selectGoodsList.size(); i++) {
                RequestGoodsBean.OrderGoodsQUERYListBean goods = new RequestGoodsBean.OrderGoodsQUERYListBean();
                Log.d(TAG, "createOrder() sumMoney BigDecimal: " + MoneyUtils.countMoneyDouble(sumMoney));
                goods.setSalePrice(selectGoodsList.get(i).getSalePrice() + "");
                goods.setQuantity(selectGoodsList.get(i).getGoodsQuantity() + "");
                goods.setCategoryId(selectGoodsList.get(i).getCategoryId());
                goods.setPromotionMoney(selectGoodsList.get(i).getPromotionMoney());
                goods.setGoodsSku(selectGoodsList.get(i).getSku());
                arr.add(goods);
            }
            requestBean.setOrderGoodsQUERYList(arr);
            requestBean.setMemberId(app.getMemberId());
            // Merchant "1" and order source "7" are fixed values that createOrder sends as well.
            requestBean.setMerchantId("1");
            requestBean.setStoreId(LocationBiz.getInstance().getStoreId());
            requestBean.setOrderSource("7");
            String getData = JSONObject.toJSONString(requestBean);
            // The coupon picker later receives this body.
            getCouponListString = getData;
            Log.e(TAG, "login: " + getData);
            HttpUtils.postOnline(HttpUtilsClient.GETCOUPONLIST, getData, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String json) {
                    dismissLoadingDiaolg();
                    Log.e(TAG, "onSuccess: " + json);
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(json);
                        currentTime = jsonObject.optLong("timestamp");
                        if (jsonObject.getString("responseCode").equals("SUC")) {
                            List<CouponBean> couponList = JSONArray.parseArray(jsonObject.getJSONObject("data").optString("memberCouponList"), CouponBean.class);
                            if (couponList != null && couponList.size() != 0) {

                                // The first entry's actuallyValue, parsed as a whole number,
                                // becomes the discount. For example, "50" with payable "500" gives
                                // sumMoney 450.
                                couponMoney =  Integer.valueOf(couponList.get(0).getActuallyValue());
                                // start again from the payable amount so a previous coupon is not subtracted twice
                                sumMoney =  Integer.valueOf(payableMoney) - couponMoney;
                                couponId = couponList.get(0).getId();
                            } else {
                                couponMoney = 0;
                                couponId = "";
                                sumMoney = Integer.valueOf(payableMoney);
                            }
                            setData();
                        } else {

                            setData();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        setData();
                    }

                }

                @Override
                public void onError(String msg) {
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(OrderConfirm_OnlineCartActivity.this, getString(R.string.网络异常));
                    // If the coupon service cannot be reached, the page closes rather than going
                    // on without a coupon.
                    finish();
                }
            });
        } else {
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(OrderConfirm_OnlineCartActivity.this,  getString(R.string.没有可用的网络));
            finish();
        }

    }
    /**
     * Requires a checked address, then posts the goods, amounts, coupon, delivery address, invoice
     * and slot times. On success the ordered goods leave the local cart and payment starts with
     * sumMoney. Stock or sale errors list the affected goods, a closed store shows a notice, and a
     * slot error reloads the chain.
     */
    private void createOrder() {
        if (LocationBiz.getInstance().getCheckAddress() == null) {
            ToastUtil.makeShortText(getString(R.string.请选择收货地址));
            return;
        }
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();

            RequestGoodsBean requestBean = new RequestGoodsBean();
            List<RequestGoodsBean.OrderGoodsQUERYListBean> arr = new ArrayList<>();
            for (int i = 0; i < selectGoodsList.size(); i++) {
                RequestGoodsBean.OrderGoodsQUERYListBean goods = new RequestGoodsBean.OrderGoodsQUERYListBean();
                // Row numbers start at 0 and follow selectGoodsList order. The EAN is the first
                // entry of the item's list, or "" when the list is null or empty.
                goods.setRowNo(i + "");
                goods.setEan(selectGoodsList.get(i).getEanList() == null || selectGoodsList.get(i).getEanList().size() == 0 ? "" : selectGoodsList.get(i).getEanList().get(0));
                goods.setGoodsSku(selectGoodsList.get(i).getSku());
                goods.setSalePrice(selectGoodsList.get(i).getSalePrice() + "");
                goods.setQuantity(selectGoodsList.get(i).getGoodsQuantity() + "");
                arr.add(goods);
            }
            requestBean.setOrderGoodsQUERYList(arr);
            requestBean.setMemberId(app.getMemberId());
            requestBean.setMerchantId("1");
            requestBean.setStoreId(LocationBiz.getInstance().getStoreId());
            requestBean.setOrderSource("7");
            requestBean.setCarNumber("");
            // The total is totalMoney combined with deliveryMoney through
            // MoneyUtils.bigDecimalAdd, while the payable amount is sumMoney, so the coupon is
            // reflected only in the payable amount.
            requestBean.setTotalMoney(MoneyUtils.bigDecimalAdd(totalMoney, deliveryMoney));
            requestBean.setPayableMoney(sumMoney+"");
            requestBean.setDeliveryMoney(deliveryMoney + "");
            requestBean.setRemarks(confirmorder_online_ordermark_tv.getText().toString());
            // An empty couponId leaves the coupon list unset on the request.
            if (!"".equals(couponId)) {
                ArrayList<String> couponList = new ArrayList<>();
                couponList.add(couponId);
                requestBean.setCouponList(couponList);
            }
            RequestGoodsBean.OrderDelivery delivery = new RequestGoodsBean.OrderDelivery();
            ReceiveAddressBean addressBean = LocationBiz.getInstance().getCheckAddress();
            delivery.setAddress(addressBean.getAddress());
            delivery.setReceiveName(addressBean.getReceiveName());
            delivery.setCellphone(addressBean.getCellphone());
            // Email and company name are sent as the fixed text "unknow".
            delivery.setEmail("unknow");
            delivery.setCompanyName("unknow");
            delivery.setCityName(addressBean.getCityName());
            delivery.setCountyName(addressBean.getCountyName());
            delivery.setRouteName(addressBean.getRouteName());
            delivery.setStreetNumber(addressBean.getStreetNumber());
            delivery.setDetailAddress(addressBean.getDetailAddress());
            delivery.setLat(addressBean.getLat() + "");
            delivery.setLng(addressBean.getLng() + "");
            requestBean.setOrderDelivery(delivery);

            // With donation flag "0", the donation fields are set to null on invoiceData itself
            // before it is attached.
            if("0".equals(invoiceData.getDonationFlag())){
                invoiceData.setNpoban(null);
                invoiceData.setNpobanName(null);
            }
            requestBean.setInvoiceQuery(invoiceData);
            requestBean.setDeliveryDiscountMoney(deliveryDiscount);
            // The slot end is the start plus 60 * 60 * 1000 = 3,600,000 ms, that is, one hour.
            requestBean.setDeliveryStartTime(DateUtils.time2String(checkTime + "", "yyyy-MM-dd HH:mm:ss"));
            requestBean.setDeliveryEndTime(DateUtils.time2String((checkTime + 60 * 60 * 1000) + "", "yyyy-MM-dd HH:mm:ss"));

            String getData = JSONObject.toJSONString(requestBean);
            Log.e(TAG, "login: " + getData);
            HttpUtils.postOnline(HttpUtilsClient.CREATEORDER, getData, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String json) {
                    dismissLoadingDiaolg();
                    Log.e(TAG, "onSuccess: " + json);
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(json);
                        currentTime = jsonObject.optLong("timestamp");
                        if (jsonObject.getString("responseCode").equals("SUC")) {
                            org.json.JSONObject data = jsonObject.getJSONObject("data");
                            //列表删除该数据
                            CartGoodsBiz.getInstance().deleteItems(selectGoodsList);

                            //去支付
                            Intent intent = new Intent(OrderConfirm_OnlineCartActivity.this, PaySelectActivity.class);
                            // payMoney is sumMoney as a whole-number string, the same payable
                            // amount sent in the order.
                            intent.putExtra("payMoney", sumMoney + "");
                            intent.putExtra("orderId", data.optString("orderId"));
                            intent.putExtra("channelType", "7");
                            startActivity(intent);
                            finish();

                        } else if (jsonObject.getString("responseCode").equals("E01_ORDER_GOODS_CANNOT_SALE") ||
                                jsonObject.getString("responseCode").equals("E01_ORDER_STOCK_NOT_ENOUGH")) {

                            // For these codes, responseMsg is read as comma-separated SKUs. Each
                            // selected good whose SKU matches one of them adds its name, joined by
                            // "、".
                            String[] str = jsonObject.optString("responseMsg").split(",");
                            if (str != null && str.length != 0) {
                                StringBuffer buffer = new StringBuffer();
                                for (GoodsBean item : selectGoodsList) {
                                    for (String sku : str) {
                                        if (item.getSku().equals(sku)) {
                                            buffer.append(item.getName()).append("、");
                                        }
                                    }
                                }
                                showNoExistGoodsDialog(buffer.toString());
                            }
                        } else if (jsonObject.getString("responseCode").equals("E01_STORE_CLOSED")) {
                            showStoreClosed();
                        } else if (jsonObject.getString("responseCode").equals("E01_DELIVERY_TIME_ERROR")) {
                            //门店预约时间
                            ToastUtil.makeShortText(jsonObject.getString("responseMsg"));
                            // Reloading store info rebuilds the slots from fresh server time and
                            // prices the order again.
                            getStoreInfo();
                        } else {
                            HttpResponseMsg.showMsg(jsonObject.getString("responseCode"), jsonObject.getString("responseMsg"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.makeShortText(OrderConfirm_OnlineCartActivity.this, getString(R.string.系统错误));
                    }
                }

                @Override
                public void onError(String msg) {
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(OrderConfirm_OnlineCartActivity.this, getString(R.string.网络异常));
                    finish();
                }
            });
        } else {
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(OrderConfirm_OnlineCartActivity.this,  getString(R.string.没有可用的网络));
            finish();
        }
    }

    /**
     * Fetches the current store by id and stores it in LocationBiz. Only a SUC reply with a store
     * goes on to initPostTime and then computerOrder, so the slots exist before pricing. A null
     * store closes the page; other failures show a message and stop the refresh.
     */
    public void getStoreInfo() {
        //请求数据
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();
            JSONObject data = new JSONObject();
            // The id comes from getCurrentStore, not from the storeId field captured in onCreate.
            data.put("storeId", LocationBiz.getInstance().getCurrentStore().getStoreId());
            HttpRequestBean requestBean = new HttpRequestBean();
            requestBean.setData(data);
            HttpUtils.postBean(HttpUtilsClient.GETSTOREINFOBYID, requestBean, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String json) {
                    dismissLoadingDiaolg();
                    Log.e(TAG, "onSuccess: " + json);
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(json);
                        if (jsonObject.optString("responseCode").equals("SUC")) {
                            StoreOnlineBean bean = JSONObject.parseObject(jsonObject.optString("data"), StoreOnlineBean.class);
                            if (bean == null) {
                                finish();
                                return;
                            }
                            // This timestamp is the server time that initPostTime uses just after.
                            currentTime = jsonObject.optLong("timestamp");
                            LocationBiz.getInstance().setCurrentStore(bean);

                        } else {
                            finishRefreshLayout(order_confirm_online_refresh);
                            HttpResponseMsg.showMsg(jsonObject.getString("responseCode"));
                            return;
                        }
                        initPostTime();
                        computerOrder();


                    } catch (Exception e) {
                        dismissLoadingDiaolg();
                        finishRefreshLayout(order_confirm_online_refresh);
                        ToastUtil.makeShortText(OrderConfirm_OnlineCartActivity.this, getString(R.string.系统错误));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String msg) {
                    dismissLoadingDiaolg();
                    finishRefreshLayout(order_confirm_online_refresh);
                    ToastUtil.makeShortText(OrderConfirm_OnlineCartActivity.this, getString(R.string.网络异常));
                }
            });
        } else {
            dismissLoadingDiaolg();
            finishRefreshLayout(order_confirm_online_refresh);
            ToastUtil.makeShortText(OrderConfirm_OnlineCartActivity.this,  getString(R.string.没有可用的网络));
        }
    }

    /**
     * Runs only when no address is checked, and decides how the address row reads. At least one
     * saved address sets hasAddressList and the select label. An empty list, an error code, a
     * parse error, a network error or no network all fall back to the create label.
     */
    private void getMyAddress() {
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();
            JSONObject requestBody = new JSONObject();
            requestBody.put("merchantId", "1");
            requestBody.put("memberId", app.getMemberId());
            HttpRequestBean httpRequestBean = new HttpRequestBean();
            httpRequestBean.setData(requestBody);
            HttpUtils.postBean(HttpUtilsClient.GETRECEVIERLIST, httpRequestBean, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String json) {
                    dismissLoadingDiaolg();
                    Log.e("getActivity()", "onSuccess: " + json);
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(json);
                        currentTime = jsonObject.optLong("timestamp");
                        if (jsonObject.getString("responseCode").equals("SUC")) {
                            List<ReceiveAddressBean> receiveAddressBeanList = JSONArray.parseArray(jsonObject.optString("data"), ReceiveAddressBean.class);
                            if (receiveAddressBeanList != null && receiveAddressBeanList.size() != 0) {
                                hasAddressList = true;
                                main_cart_clentname.setText(getString(R.string.选择收货地址));
                            } else {
                                hasAddressList = false;
                                main_cart_clentname.setText(getString(R.string.新建收货地址));
                            }

                        } else {
                            hasAddressList = false;
                            main_cart_clentname.setText(getString(R.string.新建收货地址));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        hasAddressList = false;
                        main_cart_clentname.setText(getString(R.string.新建收货地址));
                    }


                }

                @Override
                public void onError(String msg) {
                    dismissLoadingDiaolg();
                    hasAddressList = false;
                    main_cart_clentname.setText(getString(R.string.新建收货地址));
                }
            });
        } else {
            hasAddressList = false;
            main_cart_clentname.setText(getString(R.string.新建收货地址));
        }
    }

    private void changeAddressShow() {
        // With a checked address, the first line shows its detail address and the second the
        // receiver and phone. Without one, the second line is hidden and the saved list is
        // queried.
        ReceiveAddressBean addressBean = LocationBiz.getInstance().getCheckAddress();
        if (addressBean == null) {
            main_cart_clentaddress.setVisibility(View.GONE);
            getMyAddress();
        } else {
            main_cart_clentname.setText(addressBean.getAddressDetail());
            main_cart_clentaddress.setText(addressBean.getReceiveName() + "    " + addressBean.getCellphone());
            main_cart_clentaddress.setVisibility(View.VISIBLE);
            hasAddressList = true;
        }
    }

    /**
     * Delivery days with their hours, rebuilt by initPostTime. checkTimePosition indexes into it
     * as day, then hour.
     */
    ArrayList<TimeSelectBean> timeSelect = new ArrayList<>();

    /**
     * Rebuilds the slots from LocationBiz using server time and preselects day 0, hour 0. For
     * example, an hour of 14 adds 50,400,000 ms to the day value to give checkTime. With no days,
     * or no hours on the first day, the page closes with a toast.
     */
    private void initPostTime() {
        timeSelect.clear();
        timeSelect.addAll(LocationBiz.getInstance().getTimeSelect(currentTime));
        if (timeSelect.size() != 0 && timeSelect.get(0).getHours().size() != 0) {
            main_cart_posttime_time.setText(DateUtils.getShowTime(timeSelect.get(0).getDay(), timeSelect.get(0).getHours().get(0).getHour()));
            checkTimePosition[0] = 0;
            checkTimePosition[1] = 0;

            checkTime = timeSelect.get(0).getDay() + timeSelect.get(0).getHours().get(0).getHour() * 60 * 60 * 1000;
            Log.e(TAG, "initPostTime: " + JSONArray.toJSONString(timeSelect));
        } else {
            ToastUtil.makeShortText(getString(R.string.抱歉暂时无法配送));
            finish();
        }
    }

    private void showTimeSelect() {
        // Returns without building a dialog when no slots were built.
        if (timeSelect == null || timeSelect.size() == 0) return;
        TimeSelectDialog timeSelectDialog = new TimeSelectDialog(this, timeSelect, deliveryMoney, checkTimePosition);
        timeSelectDialog.setListener(new TimeSelectDialog.TimeSelectListener() {
            @Override
            public void checkTime(int position, int innerPosition) {
                checkTimePosition[0] = position;
                checkTimePosition[1] = innerPosition;
                checkTime = timeSelect.get(position).getDay() + timeSelect.get(position).getHours().get(innerPosition).getHour() * 60 * 60 * 1000;
                main_cart_posttime_time.setText(DateUtils.getShowTime(timeSelect.get(position).getDay(), timeSelect.get(position).getHours().get(innerPosition).getHour()));
            }
        });

    }

    /**
     * Loads the member's codes of type "2". When at least one exists, the invoice switches to
     * title type "1" with the first code as its carrier. Success, error codes, parse errors,
     * network errors and no network all end with notifyInvoice.
     */
    private void getCarrier() {
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();
            JSONObject data = new JSONObject();
            data.put("merchantId", "1");
            data.put("memberId", app.getMemberId());
            data.put("type", "2");
            String getData = data.toJSONString();
            Log.e(TAG, "logout: " + getData);
            HttpUtils.postObject(HttpUtilsClient.GETUNIFYLIST, getData, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String json) {
                    dismissLoadingDiaolg();
                    Log.e("ScanCartActivity.this", "onSuccess: " + json);
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(json);
                        if (jsonObject.getString("responseCode").equals("SUC")) {
                            org.json.JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            List<UnifyCodeBean> carrierList = JSONArray.parseArray(jsonObject1.optString("list"), UnifyCodeBean.class);
                            if (carrierList != null && carrierList.size() != 0) {
                                invoiceData.setTitleType("1");
                                invoiceData.setCarrier(carrierList.get(0).getCode());
                            }
                            notifyInvoice();
                        } else {
                            notifyInvoice();

                        }
                    } catch (Exception e) {
                        ToastUtil.makeShortText(OrderConfirm_OnlineCartActivity.this, getString(R.string.系统错误));
                        e.printStackTrace();
                        notifyInvoice();
                    }

                }

                @Override
                public void onError(String msg) {
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(OrderConfirm_OnlineCartActivity.this, getString(R.string.网络异常));
                    notifyInvoice();
                }
            });
        } else {
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(OrderConfirm_OnlineCartActivity.this, getString(R.string.没有可用的网络));
            notifyInvoice();
        }
    }


}
