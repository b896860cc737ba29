/*
 * Runs the confirmation screen for a scanned cart: onCreate calls getScanCart, which loads the
 * cart lines and totals from the server into shared fields and then starts getCoupon and
 * getCarrier. getCoupon applies the first coupon returned and draws all amounts through setData,
 * while getCarrier takes the first returned carrier code and draws the invoice line through
 * notifyInvoice. The coupon and invoice screens hand back new choices through onActivityResult,
 * which updates the same fields and redraws. The pay button runs createOrder, which builds its
 * request from the cart list, couponId and the invoice fields and on success moves on to
 * PaySelectActivity. setData needs grandAmount, so it must only run after the cart has loaded.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity.scan_go;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.PaySelectActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.order.OrderDetailOfflineActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.smart_store.OnlineCart_CouponSelectActivity;
import lanrotra.hanshow.com.smart_rt_mart.adapter.GoodsDiscAdapter;
import lanrotra.hanshow.com.smart_rt_mart.adapter.OrderConfirm_OffLineAdapter;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.bean.CouponBean;
import lanrotra.hanshow.com.smart_rt_mart.bean.GoodsScanBean;
import lanrotra.hanshow.com.smart_rt_mart.bean.OrderBean;
import lanrotra.hanshow.com.smart_rt_mart.bean.RequestGoodsBean;
import lanrotra.hanshow.com.smart_rt_mart.bean.UnifyCodeBean;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpResponseMsg;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.DialogUtil;
import lanrotra.hanshow.com.smart_rt_mart.util.MoneyUtils;
import lanrotra.hanshow.com.smart_rt_mart.util.StringUtil;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;
import lanrotra.hanshow.com.smart_rt_mart.view.MyListView;

/**
 * Implements OnClickListener so initView can register the activity itself on the back, invoice,
 * more-goods, coupon and pay views; onClick then dispatches by view id.
 */
public class OrderConfirm_ScanCartActivity extends BaseMyActivity implements View.OnClickListener {
    private static final String TAG = "OrderConfirm_ScanCartAc";
    private View back, confirmorder_scan_moregoods_view, confirmorder_scan_couponview, confirmorder_scan_invoice, confirmorder_scan_pay;
    private TextView confirmorder_scan_sunmoney, confirmorder_scan_moregoods_tv, confirmorder_scan_coupon_use, confirmorder_scan_money_goods, confirmorder_scan_money_sale, confirmorder_scan_money_coupon, confirmorder_scan_money_sale3, confirmorder_scan_money_coupon3
            , confirmorder_scan_money_bouns, confirmorder_scan_money_bouns3, confirmorder_scan_money_bouns_tv, confirmorder_scan_invoice_text;
    private CheckBox confirmorder_scan_selectpay_wx, confirmorder_scan_selectpay_ali;
    private MyListView confirmorder_scan_goodslist;
    private ImageView confirmorder_scan_moregoods_img;
    /**
     * The same list instance is handed to goodsAdapter in initView. getScanCart therefore refills
     * it in place with clear and addAll and then notifies the adapter, rather than replacing the
     * reference.
     */
    private List<GoodsScanBean> scanGoodsList = new ArrayList<>();
    /**
     * An empty couponId means no coupon is applied, and createOrder only attaches a coupon list
     * when it is non-empty. getCouponListString keeps the JSON body of the last coupon query so
     * the coupon screen receives the same request.
     */
    private String couponId = "", goodsMoney, orderCode, getCouponListString, donateCode, donateName;
    /**
     * couponMoney is subtracted from grandAmount to give sumMoney, the payable total; saleMoney
     * only feeds the discount line in setData.
     */
    private double couponMoney = 0, saleMoney = 0, sumMoney = 0;
    private OrderConfirm_OffLineAdapter goodsAdapter;
    /**
     * carrier and donate mirror the invoice options. getCarrier can set carrier to true from the
     * server, and a result from the invoice screen overwrites both.
     */
    private boolean carrier = false, donate = false;
    /**
     * openPoint is the raw usePoint string from the cart response, and openPointAmount is half of
     * it, computed in getScanCart.
     */
    private String grandAmount, openPoint;
    private double openPointAmount;
    private String carrierCode;
    /**
     * Running sum of the quantities sent for removal by cleanOnlineCart; it is only ever
     * increased.
     */
    private int cleanGoodsNumber = 0;

    /**
     * The views and the adapter must exist before getScanCart is called, because its callback
     * fills scanGoodsList, notifies goodsAdapter and writes to the amount views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translucentStatusBar();
        setContentView(R.layout.activity_confirmorder_scan);
        initView();
        getScanCart();
        setStatusBar(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Looks up every view, wires clicks to onClick and builds goodsAdapter over scanGoodsList; it
     * must run before any network callback touches these fields.
     */
    private void initView() {
        back = findViewById(R.id.back);
        confirmorder_scan_moregoods_view = findViewById(R.id.confirmorder_scan_moregoods_view);
        confirmorder_scan_couponview = findViewById(R.id.confirmorder_scan_couponview);
        confirmorder_scan_invoice = findViewById(R.id.confirmorder_scan_invoice);
        confirmorder_scan_pay = findViewById(R.id.confirmorder_scan_pay);
        confirmorder_scan_moregoods_img = findViewById(R.id.confirmorder_scan_moregoods_img);
        confirmorder_scan_moregoods_tv = findViewById(R.id.confirmorder_scan_moregoods_tv);
        confirmorder_scan_coupon_use = findViewById(R.id.confirmorder_scan_coupon_use);
        confirmorder_scan_money_goods = findViewById(R.id.confirmorder_scan_money_goods);
        confirmorder_scan_money_sale = findViewById(R.id.confirmorder_scan_money_sale);
        confirmorder_scan_money_coupon = findViewById(R.id.confirmorder_scan_money_coupon);
        confirmorder_scan_sunmoney = findViewById(R.id.confirmorder_scan_sunmoney);
        confirmorder_scan_selectpay_wx = findViewById(R.id.confirmorder_scan_selectpay_wx);
        confirmorder_scan_selectpay_ali = findViewById(R.id.confirmorder_scan_selectpay_ali);
        confirmorder_scan_goodslist = findViewById(R.id.confirmorder_scan_goodslist);
        confirmorder_scan_money_sale3 = findViewById(R.id.confirmorder_scan_money_sale3);
        confirmorder_scan_money_coupon3 = findViewById(R.id.confirmorder_scan_money_coupon3);
        confirmorder_scan_money_bouns = findViewById(R.id.confirmorder_scan_money_bouns);
        confirmorder_scan_money_bouns3 = findViewById(R.id.confirmorder_scan_money_bouns3);
        confirmorder_scan_money_bouns_tv = findViewById(R.id.confirmorder_scan_money_bouns_tv);
        confirmorder_scan_invoice_text = findViewById(R.id.confirmorder_scan_invoice_text);
        back.setOnClickListener(this);
        confirmorder_scan_invoice.setOnClickListener(this);
        confirmorder_scan_moregoods_view.setOnClickListener(this);
        confirmorder_scan_couponview.setOnClickListener(this);
        confirmorder_scan_pay.setOnClickListener(this);
        // The two payment checkboxes act as a pair. Clicking one forces it checked and clears the
        // other, so clicking an already checked box keeps it checked instead of toggling it off.
        confirmorder_scan_selectpay_wx.setOnClickListener(view -> {
            confirmorder_scan_selectpay_wx.setChecked(true);
            confirmorder_scan_selectpay_ali.setChecked(false);
        });
        confirmorder_scan_selectpay_ali.setOnClickListener(view -> {
            confirmorder_scan_selectpay_ali.setChecked(true);
            confirmorder_scan_selectpay_wx.setChecked(false);
        });
        goodsAdapter = new OrderConfirm_OffLineAdapter(this, scanGoodsList);
        // The adapter reports a row position, and the item at that position in scanGoodsList is
        // opened in the discount dialog, so positions must match the list the adapter was given.
        goodsAdapter.setOnDelListener(position -> {
            showDiscDialog(scanGoodsList.get(position));
        });
        confirmorder_scan_goodslist.setAdapter(goodsAdapter);
    }

    /**
     * Redraws every amount from the fields: goods total, payable total, coupon, discount and bonus
     * lines, plus the expand-list row. Each zero amount shows "0" with an empty sign view, and
     * each non-zero one shows its value with a "-" sign.
     */
    private void setData() {
        confirmorder_scan_money_goods.setText("" + goodsMoney);
        // BigDecimal keeps the subtraction exact, so grandAmount "100.5" minus couponMoney 20.0
        // gives 80.5. new BigDecimal throws if grandAmount is still null, which is why setData
        // only runs after getScanCart has stored it.
        BigDecimal sumMoneyB = new BigDecimal(grandAmount).subtract(new BigDecimal("" + couponMoney));
        sumMoney = sumMoneyB.doubleValue();
        // Whole amounts drop the decimal part: 80.0 prints as "80", while 80.5 prints unchanged.
        if (sumMoney == (int) sumMoney) {
            confirmorder_scan_sunmoney.setText("" + (int) sumMoney);
        } else {
            confirmorder_scan_sunmoney.setText("" + sumMoney);
        }
        // With 8 items and a showItem of 3, R.string.展开商品列表 is formatted with 5, the number of
        // items beyond showItem. At or below showItem, the expand row is hidden.
        if (scanGoodsList.size() > goodsAdapter.showItem) {
            confirmorder_scan_moregoods_tv.setText(String.format(getString(R.string.展开商品列表), scanGoodsList.size() - goodsAdapter.showItem));
            confirmorder_scan_moregoods_view.setVisibility(View.VISIBLE);
        } else {
            confirmorder_scan_moregoods_view.setVisibility(View.GONE);
        }
        // A couponMoney of 0 switches the coupon row to size 13 in black9 with R.string.不使用优惠券.
        // Any other value shows it at size 14 in red3 as a minus amount.
        if (couponMoney == 0) {
            confirmorder_scan_coupon_use.setTextSize(13);
            confirmorder_scan_coupon_use.setTextColor(getResources().getColor(R.color.black9));
            confirmorder_scan_coupon_use.setText(getString(R.string.不使用优惠券));
            confirmorder_scan_money_coupon.setText("0");
            confirmorder_scan_money_coupon3.setText("");
        } else {
            confirmorder_scan_coupon_use.setTextSize(14);
            confirmorder_scan_coupon_use.setTextColor(getResources().getColor(R.color.red3));
            confirmorder_scan_coupon_use.setText("- " + getString(R.string.money) + StringUtil.doubleIsInt(couponMoney));
            confirmorder_scan_money_coupon.setText("" + StringUtil.doubleIsInt(couponMoney));
            confirmorder_scan_money_coupon3.setText("-");
        }
        if (saleMoney == 0) {
            confirmorder_scan_money_sale3.setText("");
            confirmorder_scan_money_sale.setText("0");
        } else {
            confirmorder_scan_money_sale3.setText("-");
            confirmorder_scan_money_sale.setText("" + StringUtil.doubleIsInt(saleMoney));
        }

        // openPointAmount is half of openPoint, so 30 points give 15 off, while the bonus label is
        // formatted with the raw point string.
        if (openPointAmount == 0) {
            confirmorder_scan_money_bouns.setText("0");
            confirmorder_scan_money_bouns3.setText("");
            confirmorder_scan_money_bouns_tv.setText("");
        } else {
            confirmorder_scan_money_bouns.setText("" + StringUtil.doubleIsInt(openPointAmount));
            confirmorder_scan_money_bouns3.setText("-");
            confirmorder_scan_money_bouns_tv.setText(String.format(getString(R.string.使用x红利), openPoint + ""));
        }

    }

    /**
     * Dispatches clicks on the views registered in initView by id. The payment checkboxes have
     * their own listeners and never reach here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Back asks for confirmation first. The left button finishes the screen; the
                // right-button callback does nothing, so the screen stays open.
                new DialogUtil(OrderConfirm_ScanCartActivity.this, getString(R.string.prompt_title), getString(R.string.劝不退描述), getString(R.string.determine), getString(R.string.再等等), new DialogUtil.DialogLoadCallback() {
                    @Override
                    public void onLeftClick(View view) {
                        finish();
                    }

                    @Override
                    public void onRightClick(View view) {
                    }
                });
                break;
            case R.id.confirmorder_scan_couponview:
                // Passes the stored coupon query body plus the current selection. onActivityResult
                // checks resultCode, not requestCode, so the coupon result is handled only when it
                // comes back with result code 291.
                Intent intentC = new Intent(this, OnlineCart_CouponSelectActivity.class);
                intentC.putExtra("getCouponListString", getCouponListString);
                intentC.putExtra("couponId", couponId);
                intentC.putExtra("couponMoney", couponMoney);
                startActivityForResult(intentC, 291);
                break;
            case R.id.confirmorder_scan_invoice:
                // Sends the current invoice choices so the invoice screen can start from them;
                // onActivityResult treats result code 801 as its answer.
                Intent intentI = new Intent(this, OrderConfirm_ScanInvoiceActivity.class);
                intentI.putExtra("carrier", carrier);
                intentI.putExtra("carrierCode", carrierCode);
                intentI.putExtra("donateCode", donateCode);
                intentI.putExtra("donateName", donateName);
                intentI.putExtra("donate", donate);
                startActivityForResult(intentI, 801);
                break;
            case R.id.confirmorder_scan_moregoods_view:
                Log.e(TAG, "onClick: ");
                // The label and icon are chosen from isShow() after the adapter call. true sets
                // R.string.收起商品列表 and icon_take_up; false sets R.string.展开商品列表 with the hidden
                // count and icon_open.
                goodsAdapter.setShow(goodsAdapter.isShow());

                if (goodsAdapter.isShow()) {
                    confirmorder_scan_moregoods_tv.setText(getString(R.string.收起商品列表));
                    confirmorder_scan_moregoods_img.setImageResource(R.mipmap.icon_take_up);
                } else {
                    confirmorder_scan_moregoods_tv.setText(String.format(getString(R.string.展开商品列表), scanGoodsList.size() - goodsAdapter.showItem));
                    confirmorder_scan_moregoods_img.setImageResource(R.mipmap.icon_open);
                }
                break;
            case R.id.confirmorder_scan_pay:
                // This only creates the order; paying continues in PaySelectActivity, which is
                // opened from createOrder's success path.
                createOrder();
                break;
        }
    }

    /**
     * Branches on resultCode, not requestCode. 291 applies the chosen coupon and redraws the
     * amounts, 801 copies the invoice options and redraws the invoice line, and 2457 closes this
     * screen. Any other result code leaves the state unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 291) {
            // A missing couponMoney extra falls back to 0, which setData shows as the no-coupon
            // state.
            couponMoney = data.getDoubleExtra("couponMoney", 0);
            couponId = data.getStringExtra("couponId");
            setData();
        } else if (resultCode == 801) {
            // Copies the invoice screen's answer into the shared fields. Missing boolean extras
            // fall back to false, and notifyInvoice then redraws from these fields.
            carrierCode = data.getStringExtra("carrierCode");
            donateCode = data.getStringExtra("donateCode");
            donateName = data.getStringExtra("donateName");
            carrier = data.getBooleanExtra("carrier", false);
            donate = data.getBooleanExtra("donate", false);
            notifyInvoice();
        } else if (resultCode == 2457) {
            finish();
        }
    }

    /**
     * With app.isUnifyCode set and a non-empty app.newUnifyCode, the text is that code, then
     * carrierCode only when carrier is set, then always 不捐赠. Otherwise it is 载具 plus carrierCode,
     * or 列印发票, followed by 捐赠 or 不捐赠 depending on donate.
     */
    private void notifyInvoice() {
        if (app.isUnifyCode && app.newUnifyCode != null && !app.newUnifyCode.equals("")) {
            if (carrier) {
                confirmorder_scan_invoice_text.setText(
                        app.newUnifyCode + "    " +
                                carrierCode + "    " +
                                getString(R.string.不捐赠)
                );
            } else {
                confirmorder_scan_invoice_text.setText(
                        app.newUnifyCode + "        " +
                                getString(R.string.不捐赠)
                );
            }

        } else {
            StringBuilder builder = new StringBuilder();
            if (carrier) {
                builder.append(getString(R.string.载具)).append(" ").append(carrierCode);
            } else {
                builder.append(getString(R.string.列印发票));
            }
            builder.append("        ");
            if (donate) {
                builder.append(getString(R.string.捐赠));
            } else {
                builder.append(getString(R.string.不捐赠));
            }
            confirmorder_scan_invoice_text.setText(builder.toString());
        }
    }


    /**
     * Asks the server for usable coupons for the current cart and applies the first one returned,
     * keeping the request body in getCouponListString. Every success-callback path ends in
     * setData, so the totals appear even when no coupon or a bad response comes back. A network
     * error or no network closes the screen.
     */
    private void getCoupon() {
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();
            RequestGoodsBean requestGoodsBean = new RequestGoodsBean();
            List<RequestGoodsBean.OrderGoodsQUERYListBean> goodsListQueryList = new ArrayList<>();
            // Rows are numbered by list index here, unlike createOrder, which uses each item's
            // lineNo.
            for (int i = 0; i < scanGoodsList.size(); i++) {
                RequestGoodsBean.OrderGoodsQUERYListBean orderGoodsQUERYListBean = new RequestGoodsBean.OrderGoodsQUERYListBean();
                orderGoodsQUERYListBean.setRowNo(i + "");
                orderGoodsQUERYListBean.setEan((scanGoodsList.get(i).getScanCode() != null && !scanGoodsList.get(i).getScanCode().equals("")) ? scanGoodsList.get(i).getScanCode() : "");
                orderGoodsQUERYListBean.setGoodsSku(scanGoodsList.get(i).getSku());
                // An item with weighFlag "0" is sent with its price and its quantity. Any other
                // flag value is sent as quantity 1, priced from its amount instead.
                orderGoodsQUERYListBean.setSalePrice(MoneyUtils.countMoneyDouble("0".equals(scanGoodsList.get(i).getWeighFlag()) ? scanGoodsList.get(i).getPrice() : scanGoodsList.get(i).getAmount()) + "");
                orderGoodsQUERYListBean.setQuantity(("0".equals(scanGoodsList.get(i).getWeighFlag()) ? scanGoodsList.get(i).getQuantity() : 1) + "");
                goodsListQueryList.add(orderGoodsQUERYListBean);
            }
            requestGoodsBean.setOrderGoodsQUERYList(goodsListQueryList);
            requestGoodsBean.setMemberId(app.getMemberId());
            requestGoodsBean.setMerchantId("1");
            requestGoodsBean.setStoreId(app.getOffLineStoreId());
            requestGoodsBean.setCarNumber("");
            requestGoodsBean.setTotalMoney(MoneyUtils.countMoneyString(goodsMoney) + "");
            // sumMoney was computed in getScanCart with the couponMoney held before this call.
            // That is 0 on the first load, so the payable sent then equals grandAmount.
            requestGoodsBean.setPayableMoney(MoneyUtils.countMoneyDouble(sumMoney) + "");
            requestGoodsBean.setOrderSource("5");
            getCouponListString = JSONObject.toJSONString(requestGoodsBean);
            Log.e(TAG, "login: " + getCouponListString);
            HttpUtils.postObject(HttpUtilsClient.GETCOUPONLIST, getCouponListString, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    dismissLoadingDiaolg();
                    Log.e(TAG, "onSuccess: " + response);
                    try {
                        org.json.JSONObject responseJson = new org.json.JSONObject(response);
                        if (responseJson.getString("responseCode").equals("SUC")) {
                            org.json.JSONObject data = responseJson.getJSONObject("data");
                            List<CouponBean> couponBeansList = JSONArray.parseArray(data.optString("memberCouponList"), CouponBean.class);
                            // An empty or missing list clears any coupon, so setData shows the
                            // no-coupon state.
                            if (couponBeansList == null || couponBeansList.size() == 0) {
                                couponMoney = 0;
                                couponId = "";
                                setData();
                                return;
                            }
                            // Only the first coupon in the server's list is applied, converted
                            // through MoneyUtils.countMoneyDouble.
                            couponMoney = MoneyUtils.countMoneyDouble(couponBeansList.get(0).getActuallyValue());
                            couponId = couponBeansList.get(0).getId();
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
                public void onError(String error) {
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(OrderConfirm_ScanCartActivity.this, getString(R.string.网络异常));
                    finish();
                }
            });
        } else {
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(OrderConfirm_ScanCartActivity.this, getString(R.string.没有可用的网络));
            finish();
        }
    }

    /**
     * 创建订单
     */
    private void createOrder() {
        // Builds the order request from scanGoodsList, the totals, the invoice choices and
        // couponId, then posts it; on SUC it opens PaySelectActivity and finishes. Specific error
        // codes get their own toast and others go through HttpResponseMsg. These leave the screen
        // open, except for an unfinished order that carries an id; a network failure closes it.
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();
            RequestGoodsBean requestGoodsBean = new RequestGoodsBean();
            List<RequestGoodsBean.OrderGoodsQUERYListBean> goodsListQueryList = new ArrayList<>();
            for (int i = 0; i < scanGoodsList.size(); i++) {
                RequestGoodsBean.OrderGoodsQUERYListBean orderGoodsQUERYListBean = new RequestGoodsBean.OrderGoodsQUERYListBean();
                // Each row carries the item's lineNo here, instead of the list index used in
                // getCoupon.
                orderGoodsQUERYListBean.setRowNo(scanGoodsList.get(i).getLineNo() + "");
                orderGoodsQUERYListBean.setEan((scanGoodsList.get(i).getScanCode() != null && !scanGoodsList.get(i).getScanCode().equals("")) ? scanGoodsList.get(i).getScanCode() : "");
                orderGoodsQUERYListBean.setGoodsSku(scanGoodsList.get(i).getSku());
                orderGoodsQUERYListBean.setSalePrice(MoneyUtils.countMoneyDouble("0".equals(scanGoodsList.get(i).getWeighFlag()) ? scanGoodsList.get(i).getPrice() : scanGoodsList.get(i).getAmount()) + "");
                orderGoodsQUERYListBean.setQuantity(("0".equals(scanGoodsList.get(i).getWeighFlag()) ? scanGoodsList.get(i).getQuantity() : 1) + "");
                goodsListQueryList.add(orderGoodsQUERYListBean);
            }
            requestGoodsBean.setOrderGoodsQUERYList(goodsListQueryList);
            requestGoodsBean.setMemberId(app.getMemberId());
            requestGoodsBean.setMerchantId("1");
            requestGoodsBean.setStoreId(app.getOffLineStoreId());
            requestGoodsBean.setCarNumber("");
            requestGoodsBean.setTotalMoney(MoneyUtils.countMoneyString(goodsMoney) + "");
            requestGoodsBean.setPayableMoney(MoneyUtils.countMoneyDouble(sumMoney) + "");
            requestGoodsBean.setOrderSource("5");
            requestGoodsBean.setDeliveryMoney("0");
            RequestGoodsBean.InvoiceQuery invoiceQuery = new RequestGoodsBean.InvoiceQuery();
            // The title type follows the invoice choice. "2" is used with a non-empty unified code
            // (tax number and title, plus carrier when set), "1" for a carrier, whose code is
            // uppercased and stored back into carrierCode, and "3" otherwise.
            if (app.isUnifyCode && app.newUnifyCode != null && !app.newUnifyCode.equals("")) {   //统一编码发票
                invoiceQuery.setTitleType("2");
                invoiceQuery.setTaxNumber(app.newUnifyCode + "");
                invoiceQuery.setTitle(app.newTitle == null ? "" : app.newTitle);
                if (carrier) {
                    invoiceQuery.setCarrier(carrierCode + "");
                }
            } else {
                if (carrier) {
                    invoiceQuery.setTitleType("1");
                    carrierCode = carrierCode.toUpperCase();
                    invoiceQuery.setCarrier(carrierCode + "");
                } else {
                    invoiceQuery.setTitleType("3");
                }
            }
            //捐赠标记
            if (donate && donateCode != null) {
                // Donation details and flag "1" are sent only when donate is set and donateCode is
                // non-null; otherwise flag "0" is sent with no recipient.
                invoiceQuery.setNpoban(donateCode);
                invoiceQuery.setNpobanName(donateName);
                invoiceQuery.setDonationFlag("1");
            } else {
                invoiceQuery.setDonationFlag("0");
            }
            requestGoodsBean.setInvoiceQuery(invoiceQuery);
            // An empty couponId means no coupon, so the coupon list field is left unset rather
            // than sent empty.
            if (!"".equals(couponId)) {
                ArrayList<String> couponIds = new ArrayList<>();
                couponIds.add(couponId);
                requestGoodsBean.setCouponList(couponIds);
            }
            String productListQueryString = JSONObject.toJSONString(requestGoodsBean);
            Log.e(TAG, "login: " + productListQueryString);
            HttpUtils.postObject(HttpUtilsClient.CREATEVPOSORDER, productListQueryString, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    dismissLoadingDiaolg();
                    Log.e(TAG, "onSuccess: " + response);
                    try {
                        org.json.JSONObject responseJson = new org.json.JSONObject(response);
                        if (responseJson.getString("responseCode").equals("SUC")) {
                            //成功
                            OrderBean orderBean = JSONObject.parseObject(responseJson.getString("data"), OrderBean.class);
                            // A SUC response without a parsable data body is treated as a server
                            // data error and closes the screen.
                            if (orderBean == null) {
                                ToastUtil.makeShortText(OrderConfirm_ScanCartActivity.this, R.string.后台提示内部数据错误);
                                finish();
                                return;
                            }
                            String orderId = orderBean.getId();
                            double orderMoney = MoneyUtils.showMoneyDouble(orderBean.getPayableMoney());
                            //跳转到选择支付方式
                            Intent intent = new Intent(OrderConfirm_ScanCartActivity.this, PaySelectActivity.class);
                            // The payable amount passed on drops a zero fraction: 25.0 becomes
                            // "25", while 25.5 stays "25.5".
                            if (orderMoney == (int) orderMoney) {
                                intent.putExtra("payMoney", "" + ((int) orderMoney));
                            } else {
                                intent.putExtra("payMoney", "" + orderMoney);
                            }
                            intent.putExtra("orderId", orderId);
                            intent.putExtra("paymentList", orderBean.getPaymentList());
                            intent.putExtra("remaindPoint", orderBean.getRemaindPoint());
                            intent.putExtra("payBonus", orderBean.getPayBonus());
                            // This is the same code "5" as the orderSource set on the request.
                            intent.putExtra("channelType", "5");
                            startActivity(intent);
                            // Finishing here takes this screen off the stack, so returning from
                            // payment does not land back on the confirmation.
                            finish();
                        } else if ("E99_HAS_UNFINISHED_ORDER".equals(responseJson.optString("responseCode"))) {
                            // The id is taken after the first colon: "x:123" gives "123", and
                            // "a:b:c" gives "b". A message with nothing after its only colon makes
                            // split return one element, so index 1 throws and the catch shows the
                            // system error toast.
                            String orderId = responseJson.optString("responseMsg");
                            if (!orderId.contains(":")) {
                                ToastUtil.makeShortText(OrderConfirm_ScanCartActivity.this, R.string.有未完成订单);
                            } else {
                                orderId = orderId.split(":")[1];
                                ToastUtil.makeShortText(OrderConfirm_ScanCartActivity.this, R.string.有未完成订单);
                                Intent intent = new Intent(OrderConfirm_ScanCartActivity.this, OrderDetailOfflineActivity.class);
                                intent.putExtra("orderId", orderId);
                                startActivity(intent);
                                // In this branch the screen is left through app.removeAllActivity
                                // rather than finish.
                                app.removeAllActivity();
                            }
                        } else if ("E99_SOME_GOODS_NO_EXIST".equals(responseJson.optString("responseCode"))) {
                            ToastUtil.makeShortText(OrderConfirm_ScanCartActivity.this, R.string.订单中有已下架商品);
                        } else {
                            // Any other code is shown through HttpResponseMsg with the server's
                            // message.
                            HttpResponseMsg.showMsg(responseJson.optString("responseCode"), responseJson.optString("responseMsg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.makeShortText(OrderConfirm_ScanCartActivity.this, getString(R.string.系统错误));
                    }
                }

                @Override
                public void onError(String error) {
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(OrderConfirm_ScanCartActivity.this, getString(R.string.网络异常));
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
     * Posts a payment for orderId with tenderNo "20". On SUC it first fires cleanOnlineCart, then
     * opens PaySuccessOffLineActivity and calls app.removeAllActivity. The sumMoney parameter
     * hides the field of the same name, so both amounts come from the caller.
     */
    private void payOrder(String orderId, double sumMoney) {
        if (HttpUtils.isNetworkConnected(this)) {
            JSONObject requestJson = new JSONObject();
            requestJson.put("orderId", orderId);
            // The server gets the amount through MoneyUtils.countMoneyDouble, while the success
            // screen gets the parameter's raw double as text.
            requestJson.put("payMoney", MoneyUtils.countMoneyDouble(sumMoney) + "");
            requestJson.put("tenderNo", "20");
            String productListQueryString = requestJson.toJSONString();
            Log.e(TAG, "login: " + productListQueryString);
            HttpUtils.postObject(HttpUtilsClient.PAYLINEORDER, productListQueryString, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    dismissLoadingDiaolg();
                    Log.e(TAG, "onSuccess: " + response);
                    try {
                        org.json.JSONObject responseJson = new org.json.JSONObject(response);
                        if (responseJson.getString("responseCode").equals("SUC")) {
                            cleanOnlineCart();
                            Intent intent = new Intent(OrderConfirm_ScanCartActivity.this, PaySuccessOffLineActivity.class);
                            intent.putExtra("orderId", orderId);
                            intent.putExtra("payMoney", sumMoney + "");
                            startActivity(intent);
                            app.removeAllActivity();
                        } else {
                            HttpResponseMsg.showMsg(responseJson.getString("responseCode"), responseJson.getString("responseMsg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.makeShortText(OrderConfirm_ScanCartActivity.this, getString(R.string.系统错误));
                    }
                }

                @Override
                public void onError(String error) {
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(OrderConfirm_ScanCartActivity.this, getString(R.string.网络异常));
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
     * Removes the paid items from the server cart by sending, for each item, its lineNo as
     * shoppingCartGoodsId and its quantity negated, so a quantity of 3 is sent as minus 3. The
     * response is only logged, and errors or a missing network produce no message.
     */
    private void cleanOnlineCart() {
        if (HttpUtils.isNetworkConnected(this)) {
            JSONObject requestJson = new JSONObject();
            JSONArray shoppingCartQUERYList = new JSONArray();
            for (GoodsScanBean alone : scanGoodsList) {
                JSONObject adapterAdd = new JSONObject();
                adapterAdd.put("shoppingCartGoodsId", alone.getLineNo());
                adapterAdd.put("goodsQuantity", -alone.getQuantity() + "");
                cleanGoodsNumber += alone.getQuantity();
                shoppingCartQUERYList.add(adapterAdd);
            }
            requestJson.put("shoppingCartQUERYList", shoppingCartQUERYList);
            String cleanGoodsString = requestJson.toJSONString();
            Log.e(TAG, "login: " + cleanGoodsString);
            HttpUtils.postObject(HttpUtilsClient.OFFDELETECARTGOODSLIST, cleanGoodsString, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    Log.e(TAG, "onSuccess: " + response);
                    try {
                        org.json.JSONObject responseJson = new org.json.JSONObject(response);
                        if (responseJson.getString("responseCode").equals("SUC")) {
                            responseJson.getJSONObject("data");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error) {
                }
            });
        }
    }


    /**
     * 删除购物车里边商品
     */
    private void deleteGoodsById() {
        // Posts an empty JSON object to the delete-goods endpoint. Only a non-SUC code, a parse
        // failure, a network error or no network is reported to the user, and no loading dialog is
        // used.
        if (HttpUtils.isNetworkConnected(this)) {
            //构造JSON请求数据
            JSONObject requestJson = new JSONObject();
            String productListQueryString = requestJson.toJSONString();
            Log.e(TAG, "login: " + productListQueryString);
            HttpUtils.postObject(HttpUtilsClient.OFFDELETESHOPPINGCARTGOODS, productListQueryString, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    Log.e("ScanCartActivity.this", "onSuccess: " + response);
                    try {
                        org.json.JSONObject responseJson = new org.json.JSONObject(response);
                        if (!responseJson.getString("responseCode").equals("SUC")) {
                            HttpResponseMsg.showMsg(responseJson.getString("responseCode"), responseJson.getString("responseMsg"));
                        }
                    } catch (Exception e) {
                        ToastUtil.makeShortText(OrderConfirm_ScanCartActivity.this, getString(R.string.系统错误));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error) {
                    ToastUtil.makeShortText(OrderConfirm_ScanCartActivity.this, getString(R.string.网络异常));
                }
            });
        } else {
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
        }
    }

    /**
     * Shows the item's name, its promotion name only when non-empty, and its discount lines
     * through GoodsDiscAdapter. The confirm text only dismisses the dialog, and touching outside
     * it also cancels it.
     */
    private void showDiscDialog(final GoodsScanBean itemData) {
        final Dialog touchDialog = new Dialog(this, R.style.myDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_goods_disc, null);
        TextView dialog_goods_disc_name = view.findViewById(R.id.dialog_goods_disc_name);
        TextView dialog_goods_disc_prom = view.findViewById(R.id.dialog_goods_disc_prom);
        TextView dialog_goods_disc_confirm = view.findViewById(R.id.dialog_goods_disc_confirm);
        ListView dialog_goods_disc_list = view.findViewById(R.id.dialog_goods_disc_list);
        //设置内容
        dialog_goods_disc_name.setText(itemData.getName());
        if (itemData.getPromName() == null || itemData.getPromName().equals("")) {
            dialog_goods_disc_prom.setVisibility(View.GONE);
        } else {
            dialog_goods_disc_prom.setVisibility(View.VISIBLE);
            dialog_goods_disc_prom.setText(itemData.getPromName());
        }
        dialog_goods_disc_list.setAdapter(new GoodsDiscAdapter(itemData.getDiscInfoList(), this));

        dialog_goods_disc_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (touchDialog.isShowing()) {
                    touchDialog.dismiss();
                }
            }
        });

        touchDialog.setContentView(view);
        touchDialog.show();
        touchDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Loads the member's cart and starts all other loading. On SUC with items it refills
     * scanGoodsList, stores the totals, derives sumMoney and openPointAmount, and only then calls
     * getCoupon and getCarrier. An empty cart, an error code, a parse failure or a network problem
     * each finish the screen.
     */
    private void getScanCart() {
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();
            //构造JSON请求数据
            JSONObject requestJson = new JSONObject();
            requestJson.put("memberId", app.getMemberId());
            String productListQueryString = requestJson.toJSONString();
            Log.e(TAG, "login: " + productListQueryString);
            HttpUtils.postObject(HttpUtilsClient.OFFGETSHOPPINGCARTGOODSLIST, productListQueryString, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    dismissLoadingDiaolg();
                    Log.e(TAG, "onSuccess: " + response);
                    try {
                        org.json.JSONObject responseJson = new org.json.JSONObject(response);
                        if (responseJson.getString("responseCode").equals("SUC")) {
                            org.json.JSONObject data = responseJson.getJSONObject("data");
                            List<GoodsScanBean> language = JSONArray.parseArray(data.optString("vposShoppingCartGoodsDTOList"), GoodsScanBean.class);
                            // An empty or missing list finishes at once, so getCoupon, getCarrier
                            // and setData never run without items.
                            if (language == null || language.size() == 0) {
                                finish();
                                return;
                            }
                            scanGoodsList.clear();
                            scanGoodsList.addAll(language);
                            goodsAdapter.notifyDataSetChanged();
                            goodsMoney = MoneyUtils.showMoneyString(data.optString("totalAmount"));
                            // grandAmount is kept as a string so setData can rebuild it as an
                            // exact BigDecimal before subtracting the coupon.
                            grandAmount = MoneyUtils.showMoneyString(data.optString("grandAmount"));
                            // This is the payable total before getCoupon runs; couponMoney is
                            // still 0 on the first load, so sumMoney starts equal to grandAmount.
                            sumMoney = new BigDecimal(grandAmount).subtract(new BigDecimal("" + couponMoney)).doubleValue();
                            saleMoney = MoneyUtils.showMoneyDouble(data.optString("totalDiscAmount"));
                            openPoint = data.optString("usePoint");
                            // Half the used points become the bonus amount, so "30" gives 15.
                            // Dividing by 2 always ends in a finite decimal, so BigDecimal.divide
                            // needs no rounding mode here; a non-numeric string throws and lands
                            // in the catch that finishes the screen.
                            openPointAmount = openPoint != null && !openPoint.equals("") ? new BigDecimal("" + openPoint).divide(new BigDecimal("2")).doubleValue() : 0;
                            orderCode = data.optString("orderCode");
                            // Both requests start together: getCoupon ends by drawing the amounts
                            // and getCarrier by drawing the invoice line.
                            getCoupon();
                            getCarrier();
                        } else {
                            HttpResponseMsg.showMsg(responseJson.getString("responseCode"), responseJson.getString("responseMsg"));
                            finish();
                        }
                    } catch (Exception e) {
                        ToastUtil.makeShortText(OrderConfirm_ScanCartActivity.this, R.string.系统错误);
                        e.printStackTrace();
                        finish();
                    }
                }

                @Override
                public void onError(String error) {
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(OrderConfirm_ScanCartActivity.this, R.string.网络异常);
                    finish();
                }
            });
        } else {
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(this, R.string.没有可用的网络);
            finish();
        }
    }

    /**
     * 获取载具
     */
    private void getCarrier() {
        // Fetches the member's entries of type "2" and, when any come back, turns carrier on with
        // the first entry's code. Every outcome, including errors and no network, ends in
        // notifyInvoice, so the invoice line is always drawn. Unlike the other loaders, failures
        // here do not close the screen.
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();
            JSONObject requestJson = new JSONObject();
            requestJson.put("merchantId", "1");
            requestJson.put("memberId", app.getMemberId());
            requestJson.put("type", "2");
            String productListQueryString = requestJson.toJSONString();
            Log.e(TAG, "logout: " + productListQueryString);
            HttpUtils.postObject(HttpUtilsClient.GETUNIFYLIST, productListQueryString, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    dismissLoadingDiaolg();
                    Log.e("ScanCartActivity.this", "onSuccess: " + response);
                    try {
                        org.json.JSONObject responseJson = new org.json.JSONObject(response);
                        if (responseJson.getString("responseCode").equals("SUC")) {
                            org.json.JSONObject msg = responseJson.getJSONObject("data");
                            List<UnifyCodeBean> listCarrier = JSONArray.parseArray(msg.optString("list"), UnifyCodeBean.class);
                            if (listCarrier == null || listCarrier.size() == 0) {
                                notifyInvoice();
                                return;
                            }
                            carrier = true;
                            carrierCode = listCarrier.get(0).getCode();
                        }
                        notifyInvoice();
                    } catch (Exception e) {
                        ToastUtil.makeShortText(OrderConfirm_ScanCartActivity.this, getString(R.string.系统错误));
                        e.printStackTrace();
                        notifyInvoice();
                    }
                }

                @Override
                public void onError(String error) {
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(OrderConfirm_ScanCartActivity.this, getString(R.string.网络异常));
                    notifyInvoice();
                }
            });
        } else {
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
            notifyInvoice();
        }
    }
}
