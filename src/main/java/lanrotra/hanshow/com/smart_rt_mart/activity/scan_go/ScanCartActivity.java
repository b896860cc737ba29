/*
 * Shows the current member's scan-and-go cart as the server reports it, and lets the user delete a
 * line, open a line's discount details, go back to scanning or go on to order confirmation. Each
 * cart change posts a JSON body to a backend endpoint. On a "SUC" response the returned data
 * object goes to notifyCartList, which refills scanGoodsList in place, stores the server's totals,
 * point flag and order code, and redraws through sumMoney. Depending on the call, a failure either
 * empties the screen through clearData or only shows a toast. A separate chain turns an eslId into
 * a SKU, looks the goods up, adds one unit and, alongside, claims the first coupon offered for
 * that SKU.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity.scan_go;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.adapter.GoodsDiscAdapter;
import lanrotra.hanshow.com.smart_rt_mart.adapter.ScanCartGoodsAdapter;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.bean.CouponLookBean;
import lanrotra.hanshow.com.smart_rt_mart.bean.GoodsScanBean;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpResponseMsg;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.MoneyUtils;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;
import lanrotra.hanshow.com.smart_rt_mart.view.MyListView;

/**
 * 扫码购物车页面
 */
public class ScanCartActivity extends BaseMyActivity implements View.OnClickListener {
    private static final String TAG = "ScanCartActivity";
    private View back;
    private TextView scancart_title;
    private ScrollView scancart_scroll;

    private ImageView scancart_openbag;
    private View scancart_bag_view;
    private TextView scancart_bagnum;
    private TextView scancart_discmoney;
    private View scancart_nogoods;
    private MyListView scancart_goodslist;//商品列表
    private ScanCartGoodsAdapter goodsAdapter;//商品列表适配器
    /**
     * The same list object is handed to goodsAdapter in initView and later refilled in place, so
     * it is never reassigned.
     */
    private ArrayList<GoodsScanBean> scanGoodsList = new ArrayList<>();//扫描过的商品们

    public TextView scancart_money;
    private View scancart_topay;
    private View scancart_toscan;
    private boolean isOpen = false;//默认闭合包装袋
    private int bagNumber = 0;//包装袋数量

    /**
     * Discounted grand total as a display string. It is shown on scancart_money and sent to order
     * confirmation as "grandAmount".
     */
    private String goodsSum = "0";//所有商品的总价
    private String bagsSum = "0";//包装袋总价
    /**
     * Undiscounted total from the server's "totalAmount". It is sent on as "goodsMoney".
     */
    private String goodsSumAll = "0";//所有商品的原价
    /**
     * Set from "totalDiscAmount". A value above 0 makes the discount line visible; 0 or less hides
     * it.
     */
    private double totalDiscAmount = 0;//所有商品的折扣了多少
    /**
     * Raw "usePoint" string from the last cart response, passed through unchanged to order
     * confirmation.
     */
    private String openPoint;
    private String orderCode;//订单号

    /**
     * Shared by getCouponBySku, receiveCoupon and couponShowDialog. It holds the coupon picked for
     * the most recent SKU lookup, or null when there is none.
     */
    private CouponLookBean couponBean;//优惠券信息

    @Override
    protected void onResume() {
        super.onResume();
        // The cart is refetched from the server each time the screen becomes visible, including on
        // return from the scan and confirm screens, so local state never outlives a pause.
        getScanCart(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translucentStatusBar();
        setContentView(R.layout.activity_scancart);
        // initView must run after setContentView, because it looks up views in that layout.
        initView();
        setStatusBar(0x2000);
    }


    /**
     * Binds the views, wires clicks to onClick, and connects the adapter's row callbacks: delete
     * goes to the server, and a row tap opens its discount dialog.
     */
    private void initView() {
        back = findViewById(R.id.back);
        scancart_bag_view = findViewById(R.id.scancart_bag_view);
        scancart_scroll = findViewById(R.id.scancart_scroll);
        scancart_openbag = findViewById(R.id.scancart_openbag);
        scancart_toscan = findViewById(R.id.scancart_toscan);
        scancart_topay = findViewById(R.id.scancart_topay);
        scancart_title = findViewById(R.id.scancart_title);
        scancart_bagnum = findViewById(R.id.scancart_bagnum);
        scancart_money = findViewById(R.id.scancart_money);
        scancart_discmoney = findViewById(R.id.scancart_discmoney);
        scancart_nogoods = findViewById(R.id.scancart_nogoods);
        scancart_goodslist = findViewById(R.id.scancart_goodslist);


        scancart_title.setText(getString(R.string.main_cart));
        back.setOnClickListener(this);
        scancart_bag_view.setOnClickListener(this);
        scancart_toscan.setOnClickListener(this);
        scancart_topay.setOnClickListener(this);

        // The adapter gets scanGoodsList itself. notifyCartList and clearData therefore only need
        // to mutate that list and call notifyDataSetChanged.
        goodsAdapter = new ScanCartGoodsAdapter(scanGoodsList, this);//商品列表适配器
        goodsAdapter.setOnDelListener(new ScanCartGoodsAdapter.onGoodsChangeListener() {
            @Override
            public void removePosition(int position) {//商品移除监听
                // Deletion is not applied locally. The row disappears only when the server returns
                // the new cart.
                deleteGoodsById(position);
            }

            @Override
            public void onChange() {//数量变化监听
            }

            @Override
            public void onClick(int position) {
                // The position indexes scanGoodsList, which matches the adapter's rows because
                // both hold the same list.
                showDiscDialog(scanGoodsList.get(position));
            }
        });

        scancart_goodslist.setAdapter(goodsAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.scancart_topay://支付
                // The pay button is already disabled by sumMoney when the list is empty. This
                // check also stops an empty cart from reaching confirmation if the button is still
                // clickable.
                if (scanGoodsList == null || scanGoodsList.size() == 0) {
                    ToastUtil.makeLongText(this, getString(R.string.请先选择商品));
                    return;
                }

                Intent intent = new Intent(this, OrderConfirm_ScanCartActivity.class);
                // The whole item list and the server's totals go to the confirm screen as extras,
                // so it shows what this screen last received rather than recomputing.
                intent.putExtra("goodsList", scanGoodsList);//商品列表
                intent.putExtra("goodsMoney", goodsSumAll);//商品原价
                intent.putExtra("grandAmount", goodsSum);//折扣后价
                intent.putExtra("openPoint", openPoint);//是否使用积分
                intent.putExtra("orderCode", orderCode);//订单号
                intent.putExtra("totalDiscAmount", totalDiscAmount);//优惠了多少
                // When the confirm screen returns, onResume runs again and refetches the cart
                // whatever the result.
                startActivityForResult(intent, 291);
                break;
            case R.id.scancart_toscan://扫一扫页面
                intent = new Intent(this, ScanCodeActivity.class);
                intent.putExtra("noShow", true);
                startActivity(intent);
                break;
        }
    }


    /***********************************币种价钱设置************************************/
    private void sumGoodsMoney() {//计算商品总价
        // Resets the total first so a repeat call does not add onto the previous sum.
        goodsSum = "0";
        for (GoodsScanBean bean : scanGoodsList) {
            // Each value is turned into a string before building the BigDecimal, so the decimal
            // digits are kept as printed. For example, quantity 3 and price 2.5 give 3 × 2.5 =
            // 7.5, which is then added onto the running string total.
            BigDecimal c = (new BigDecimal(bean.getQuantity() + "")).multiply(new BigDecimal(bean.getPrice() + ""));
            goodsSum = (MoneyUtils.bigDecimalAdd(goodsSum, c + ""));//精度计算比double好点，但是不够好
        }
        sumMoney();
    }

    /**
     * Zeroes the bag count and bag total, blanks the bag label, then redraws through sumMoney.
     */
    private void sumBagMoney() {//计算包装袋总价
        bagNumber = 0;
        bagsSum = "0";
        scancart_bagnum.setText("");//袋子数量

        sumMoney();
    }

    /**
     * Redraws the shared totals and the empty or non-empty state. It does no arithmetic:
     * scancart_money shows goodsSum exactly as stored.
     */
    private void sumMoney() {//计算总价
        //商品总价
        scancart_money.setText("" + goodsSum);
        // An empty list shows the placeholder, hides the list and greys out and disables the pay
        // button. Otherwise the reverse happens and the button gets the main colour.
        if (scanGoodsList.size() == 0) {
            scancart_nogoods.setVisibility(View.VISIBLE);
            scancart_goodslist.setVisibility(View.GONE);

            scancart_topay.setEnabled(false);
            scancart_topay.setBackgroundColor(getResources().getColor(R.color.bbb));
        } else {
            scancart_nogoods.setVisibility(View.GONE);
            scancart_goodslist.setVisibility(View.VISIBLE);

            scancart_topay.setEnabled(true);
            scancart_topay.setBackgroundColor(getResources().getColor(R.color.main));
        }
    }

    /**
     * Applies one server cart payload to the screen. It is shared by the fetch, delete and add
     * callbacks, so all three leave the screen in the same state for the same response.
     */
    public void notifyCartList(JSONObject json) {
        List<GoodsScanBean> list = JSONArray.parseArray(json.optString("vposShoppingCartGoodsDTOList"), GoodsScanBean.class);
        // If the goods array is absent or unparsable to null, everything is left as it was: old
        // list, totals and discount line.
        if (list == null)
            return;

        // clear followed by addAll keeps the list object the adapter was built with, which would
        // not hold if the field were reassigned.
        scanGoodsList.clear();
        scanGoodsList.addAll(list);
        goodsAdapter.notifyDataSetChanged();
        goodsSumAll = MoneyUtils.showMoneyString(json.optString("totalAmount"));
        goodsSum = MoneyUtils.showMoneyString(json.optString("grandAmount"));
        totalDiscAmount = MoneyUtils.showMoneyDouble(json.optString("totalDiscAmount"));
        // openPoint and orderCode are read with optString, so a missing key stores an empty string
        // rather than null.
        openPoint = json.optString("usePoint");
        orderCode = json.optString("orderCode");
        if (totalDiscAmount > 0) {
            scancart_discmoney.setText(getString(R.string.已优惠m) + getString(R.string.money) + MoneyUtils.countMoneyDouble(totalDiscAmount));
            scancart_discmoney.setVisibility(View.VISIBLE);
        } else {
            scancart_discmoney.setVisibility(View.GONE);
        }

        // sumMoney runs last so the empty or non-empty state and the money label reflect the
        // just-stored list and goodsSum.
        sumMoney();
    }

    /**
     * Empties the list and the three totals and hides the discount line. openPoint and orderCode
     * keep their last values.
     */
    private void clearData() {
        scanGoodsList.clear();//商品列表
        goodsAdapter.notifyDataSetChanged();
        goodsSumAll = "0";//商品原价
        goodsSum = "0";//折扣后价
        totalDiscAmount = 0;//优惠了多少
        scancart_discmoney.setVisibility(View.GONE);
        sumMoney();
    }

    /**
     * Fetches the member's cart by memberId. A "SUC" reply refreshes the screen. Any other code, a
     * reply without a data object, or malformed JSON empties it through clearData. showLoadding
     * only decides whether the loading dialog is shown first.
     */
    private void getScanCart(boolean showLoadding) {//获取购物车列表
        if (HttpUtils.isNetworkConnected(this)) {
            if (showLoadding) {
                showLoadingDialog();
            }

            com.alibaba.fastjson.JSONObject params = new com.alibaba.fastjson.JSONObject();
            params.put("memberId", app.getMemberId());

            String s = params.toJSONString();
            Log.e(TAG, "login: " + s);
            HttpUtils.postObject(HttpUtilsClient.OFFGETSHOPPINGCARTGOODSLIST, s, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    dismissLoadingDiaolg();
                    Log.e(TAG, "onSuccess: " + result);
                    try {
                        JSONObject json = new JSONObject(result);

                        String responseCode = json.getString("responseCode");
                        if (responseCode.equals("SUC")) {
                            // getJSONObject throws if "data" is missing. That lands in the catch
                            // below and clears the cart.
                            JSONObject data = json.getJSONObject("data");

                            notifyCartList(data);
                        } else {
                            clearData();
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        clearData();
                    }
                }

                @Override
                public void onError(String s2) {
                    // A transport failure also clears the cart, so stale goods are never shown
                    // after a failed refresh.
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(ScanCartActivity.this, getString(R.string.网络异常));
                    clearData();
                }
            });
        } else {
            // The list, totals, the discount line and the pay button are all reset here.
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
            clearData();
        }
    }

    /**
     * Removes one cart line on the server and redraws from the cart the server sends back. Unlike
     * getScanCart, a rejected delete or a network error leaves the current list on screen.
     */
    private void deleteGoodsById(int position) {
        if (goodsAdapter.getList().get(position) == null) {
            return;
        }

        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();

            com.alibaba.fastjson.JSONObject params = new com.alibaba.fastjson.JSONObject();
            // A line is identified by its scan code sent as "ean" together with its lineNo. Both
            // are read from the adapter's list at the tapped position.
            params.put("ean", ((GoodsScanBean) goodsAdapter.getList().get(position)).getScanCode());
            params.put("lineNo", ((GoodsScanBean) goodsAdapter.getList().get(position)).getLineNo());
            String s = params.toJSONString();
            Log.e(TAG, "login: " + s);
            HttpUtils.postObject(HttpUtilsClient.OFFDELETESHOPPINGCARTGOODS, s, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    dismissLoadingDiaolg();
                    Log.e(TAG + ".this", "onSuccess: " + result);
                    try {
                        JSONObject json = new JSONObject(result);

                        String responseCode = json.getString("responseCode");
                        if (responseCode.equals("SUC")) {
                            JSONObject data = json.getJSONObject("data");

                            notifyCartList(data);
                        } else {
                            // The server's own code and message are shown, and the list is kept
                            // unchanged.
                            HttpResponseMsg.showMsg(json.getString("responseCode"), json.getString("responseMsg"));
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        // Only a response that cannot be parsed empties the cart here.
                        clearData();
                    }
                }

                @Override
                public void onError(String s2) {
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(ScanCartActivity.this, getString(R.string.网络异常));
                }
            });
        } else {
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));

        }
    }

    /**
     * First step of the label chain: eslId → SKU here, then getGoodsBySku, then addGoodsBySKU and
     * getCouponBySku. The loading dialog opened here is left open on success and is passed down
     * the chain. Only the failure branches dismiss it.
     */
    private void getSkuByEsl(String eslId) {
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();

            com.alibaba.fastjson.JSONObject params = new com.alibaba.fastjson.JSONObject();
            params.put("eslId", eslId);
            String s = params.toJSONString();
            Log.e(TAG, "login: " + s);
            HttpUtils.postObject(HttpUtilsClient.GETGOODSSKU, s, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    Log.e(TAG, "onSuccess: " + result);
                    try {
                        JSONObject json = new JSONObject(result);

                        String responseCode = json.getString("responseCode");
                        if (responseCode.equals("SUC")) {
                            JSONObject data = json.getJSONObject("data");

                            // The chain continues with the "sku" string from the reply, which is
                            // empty if the key is missing.
                            getGoodsBySku(data.optString("sku"));
                        } else {
                            dismissLoadingDiaolg();
                            HttpResponseMsg.showMsg(json.getString("responseCode"), json.getString("responseMsg"));
                        }
                    } catch (Exception e1) {
                        dismissLoadingDiaolg();
                        ToastUtil.makeShortText(ScanCartActivity.this, getString(R.string.系统错误));
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onError(String s2) {
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(ScanCartActivity.this, getString(R.string.网络异常));
                }
            });
        } else {
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));

        }
    }

    /**
     * Opens no loading dialog of its own and relies on the one started by getSkuByEsl. Each
     * failure branch here dismisses it.
     */
    private void getGoodsBySku(String sku) {
        if (HttpUtils.isNetworkConnected(this)) {
            com.alibaba.fastjson.JSONObject params = new com.alibaba.fastjson.JSONObject();
            params.put("sku", sku);
            String s = params.toJSONString();
            Log.e(TAG, "login: " + s);
            HttpUtils.postObject(HttpUtilsClient.GETOFFGOODSBYSKU, s, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    Log.e(TAG, "onSuccess: " + result);
                    try {
                        JSONObject json = new JSONObject(result);

                        String responseCode = json.getString("responseCode");
                        if (responseCode.equals("SUC")) {
                            JSONObject data = json.getJSONObject("data");
                            List<GoodsScanBean> list = JSONArray.parseArray(data.optString("list"), GoodsScanBean.class);
                            // No goods for the SKU ends the chain with a toast: nothing is added
                            // and no coupon is looked up.
                            if (list == null || list.size() == 0) {
                                //未识别商品信息
                                ToastUtil.makeShortText(ScanCartActivity.this, getString(R.string.未识别商品信息));
                                dismissLoadingDiaolg();
                                return;
                            }
                            // Only the first match is used, and only to carry the goods into the
                            // coupon dialog. The add request itself is keyed by the SKU string.
                            GoodsScanBean bean = list.get(0);

                            addGoodsBySKU(sku, 1);//默认加一个
                            // Called right after addGoodsBySKU returns, not from its callback, so
                            // the coupon lookup runs whether or not the add succeeds.
                            getCouponBySku(sku, bean);//查询有没有给优惠券，有就领取
                        } else {
                            dismissLoadingDiaolg();
                            HttpResponseMsg.showMsg(json.getString("responseCode"), json.getString("responseMsg"));
                        }
                    } catch (Exception e1) {
                        dismissLoadingDiaolg();
                        ToastUtil.makeShortText(ScanCartActivity.this, getString(R.string.系统错误));
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onError(String s2) {
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(ScanCartActivity.this, getString(R.string.网络异常));
                }
            });
        } else {
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));

        }
    }

    /**
     * Adds count units of a SKU to the server cart. On "SUC" it redraws from the returned cart
     * through notifyCartList. Rejections and errors dismiss the loading dialog and show a message.
     */
    public void addGoodsBySKU(String sku, int count) {
        if (HttpUtils.isNetworkConnected(this)) {
            com.alibaba.fastjson.JSONObject params = new com.alibaba.fastjson.JSONObject();
            // SKU and quantity are sent as strings. For example, count 1 is sent as "1", and a
            // null sku as "null".
            params.put("goodsSku", "" + sku);
            params.put("goodsQuantity", "" + count);
            params.put("channelType", "5");//渠道类型
            String s = params.toJSONString();
            Log.e(TAG, "login: " + s);
            HttpUtils.postObject(HttpUtilsClient.OFFADDCARTGOODS, s, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    Log.e("this", "onSuccess: " + result);
                    try {
                        JSONObject json = new JSONObject(result);

                        String responseCode = json.getString("responseCode");
                        if (responseCode.equals("SUC")) {
                            JSONObject data = json.getJSONObject("data");

                            notifyCartList(data);
                        } else {
                            dismissLoadingDiaolg();
                            HttpResponseMsg.showMsg(json.getString("responseCode"), json.getString("responseMsg"));
                        }
                    } catch (Exception e1) {
                        dismissLoadingDiaolg();
                        ToastUtil.makeShortText(ScanCartActivity.this, getString(R.string.系统错误));
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onError(String s2) {
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(ScanCartActivity.this, getString(R.string.网络异常));
                }
            });
        } else {
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));

        }
    }

    /**
     * Looks up coupons for the SKU at the member's offline store and, if any exist, claims the
     * first one. Every failure path only leaves couponBean null, with no message to the user.
     */
    private void getCouponBySku(String sku, GoodsScanBean bean) {//获取优惠券信息
        if (HttpUtils.isNetworkConnected(this)) {
            // Cleared before the request so a coupon from an earlier scan cannot be claimed if
            // this lookup fails.
            couponBean = null;

            com.alibaba.fastjson.JSONObject params = new com.alibaba.fastjson.JSONObject();
            params.put("sku", sku);
            params.put("storeId", app.getOffLineStoreId());

            String s = params.toJSONString();
            Log.e(TAG, "login: " + s);
            HttpUtils.postObject(HttpUtilsClient.GETCOUPONBYSKU, s, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    Log.e(TAG, "onSuccess: " + result);
                    try {
                        JSONObject json = new JSONObject(result);

                        String responseCode = json.getString("responseCode");
                        if (responseCode.equals("SUC")) {
                            JSONObject data = json.getJSONObject("data");
                            List<CouponLookBean> list = JSONArray.parseArray(data.optString("couponList"), CouponLookBean.class);
                            if (list == null || list.size() == 0) {
                                couponBean = null;
                                return;
                            }
                            // Only the first coupon in "couponList" is claimed, and any others are
                            // ignored.
                            couponBean = list.get(0);
                            // receiveCoupon reads couponBean, so it must be set before this call.
                            receiveCoupon(bean);
                        } else {
                            couponBean = null;
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        couponBean = null;
                    }
                }

                @Override
                public void onError(String s2) {
                    couponBean = null;
                }
            });
        } else {
            couponBean = null;
        }
    }

    /**
     * Claims couponBean for the member with scene "1". Only a "SUC" reply leads to the success
     * dialog; every other outcome, including having no network, does nothing visible.
     */
    private void receiveCoupon(GoodsScanBean bean) {//领取优惠券
        // Guards against a lookup that found nothing or was reset before this ran.
        if (couponBean == null) {
            return;
        }
        if (HttpUtils.isNetworkConnected(this)) {
            com.alibaba.fastjson.JSONObject params = new com.alibaba.fastjson.JSONObject();
            params.put("memberId", app.getMemberId());
            params.put("couponId", couponBean.getId());//优惠券id
            params.put("scene", "1");
            String s = params.toJSONString();
            Log.e(TAG, "login: " + s);
            HttpUtils.postObject(HttpUtilsClient.RECEIVECOUPON, s, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    Log.e(TAG, "onSuccess: " + result);
                    try {
                        JSONObject json = new JSONObject(result);

                        String responseCode = json.getString("responseCode");
                        if (responseCode.equals("SUC")) {
                            couponShowDialog(bean);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onError(String s2) {
                }
            });
        }
    }


    /**
     * Builds the coupon-received dialog from the shared couponBean. It can only be closed through
     * its two close views, since outside touches and the first back press are both blocked.
     */
    private void couponShowDialog(GoodsScanBean bean) {//优惠券领取成功后的dialog提示
        final Dialog touchDialog = new Dialog(this, R.style.myDialog);
        View view1 = LayoutInflater.from(this).inflate(R.layout.dialog_main_coupon, null);
        View dialog_main_coupon_close = view1.findViewById(R.id.dialog_main_coupon_close);
        TextView dialog_main_coupon_title = view1.findViewById(R.id.dialog_main_coupon_title);
        TextView dialog_main_coupon_money = view1.findViewById(R.id.dialog_main_coupon_money);
        TextView dialog_main_coupon_name = view1.findViewById(R.id.dialog_main_coupon_name);
        View dialog_main_coupon_money1 = view1.findViewById(R.id.dialog_main_coupon_money1);
        View dialog_main_coupon_money2 = view1.findViewById(R.id.dialog_main_coupon_money2);

        // Coupon type "1" uses the second money layout and a title built from the maximum value.
        // Any other type, null included, uses the first layout and a title built from the coupon
        // value.
        if ("1".equals(couponBean.getCouponType())) {
            dialog_main_coupon_money1.setVisibility(View.GONE);
            dialog_main_coupon_money2.setVisibility(View.VISIBLE);

            dialog_main_coupon_title.setText(String.format(getString(R.string.恭喜您获得最高x优惠券), "" + MoneyUtils.showMoneyDouble(couponBean.getMaxValue())));
        } else {
            dialog_main_coupon_money1.setVisibility(View.VISIBLE);
            dialog_main_coupon_money2.setVisibility(View.GONE);

            dialog_main_coupon_title.setText(String.format(getString(R.string.恭喜您获得优惠券), "" + MoneyUtils.showMoneyDouble(couponBean.getCouponValue())));
        }
        // The big amount always shows the coupon value, even for type "1", whose title uses the
        // maximum value instead.
        dialog_main_coupon_money.setText("" + MoneyUtils.showMoneyDouble(couponBean.getCouponValue()));
        dialog_main_coupon_name.setText(couponBean.getTitle());

        dialog_main_coupon_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (touchDialog.isShowing()) {
                    touchDialog.dismiss();
                }
            }
        });
        // A second close view does the same as the first. The isShowing check makes a double tap
        // harmless.
        view1.findViewById(R.id.dialog_main_coupon_cha).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (touchDialog.isShowing()) {
                    touchDialog.dismiss();
                }
            }
        });
        touchDialog.setContentView(view1);
        touchDialog.show();
        // Outside touches must not dismiss it, so the coupon notice stays until a close view is
        // tapped.
        touchDialog.setCanceledOnTouchOutside(false);

        touchDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {//监听返回键
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first back event (repeat count 0) is consumed. Repeats fall through to
                // the dialog's default key handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });

        // The dismiss listener does nothing, so closing the dialog has no effect on the cart.
        touchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always finishes this screen directly, consuming the key instead of passing it to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 商品优惠信息dialog
     */
    private void showDiscDialog(GoodsScanBean goodsScanBean) {

        // Shows a goods line's name, its promotion name when non-empty, and its discount entries
        // in a list. Unlike the coupon dialog, it can be closed by tapping outside or by the
        // confirm button.
        final Dialog touchDialog = new Dialog(this, R.style.myDialog);
        View view1 = LayoutInflater.from(this).inflate(R.layout.dialog_goods_disc, null);
        TextView dialog_goods_disc_name = view1.findViewById(R.id.dialog_goods_disc_name);
        TextView dialog_goods_disc_prom = view1.findViewById(R.id.dialog_goods_disc_prom);
        TextView dialog_goods_disc_confirm = view1.findViewById(R.id.dialog_goods_disc_confirm);
        ListView dialog_goods_disc_list = view1.findViewById(R.id.dialog_goods_disc_list);

        dialog_goods_disc_name.setText(goodsScanBean.getName());


        // A null or empty promName hides the promotion line entirely instead of showing a blank
        // row.
        if (goodsScanBean.getPromName() != null && !goodsScanBean.getPromName().equals("")) {
            dialog_goods_disc_prom.setVisibility(View.VISIBLE);
            dialog_goods_disc_prom.setText(goodsScanBean.getPromName());
        } else {
            dialog_goods_disc_prom.setVisibility(View.GONE);
        }

        // The discount list is passed straight from the bean to a new adapter each time the dialog
        // opens.
        dialog_goods_disc_list.setAdapter(new GoodsDiscAdapter(goodsScanBean.getDiscInfoList(), this));

        dialog_goods_disc_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (touchDialog.isShowing()) {
                    touchDialog.dismiss();
                }
            }
        });
        touchDialog.setContentView(view1);
        touchDialog.show();
        // Outside touches cancel this dialog, so the confirm button is only one of the ways to
        // close it.
        touchDialog.setCanceledOnTouchOutside(true);
    }


}
