/*
 * Shows one product, identified by the goodsSku extra, for the store in LocationBiz, and keeps its
 * cart row in step with the server. Each onResume reloads the product with getGoodeDetailBySku,
 * which fills the views. It then calls initCartGoods, which finds the product's row in the
 * CartGoodsBiz cache, and getCouponBySku, which replaces the intro text with coupon titles. The
 * add, plus, minus and delete actions post to the cart service. On a usable reply they update
 * app.cartNumberOnline, the CartGoodsBiz cache and cartGoods together, then notifyCartView redraws
 * the stepper and badge. Any failure to load the product closes the page.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity.smart_store;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;

import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.LoginActivity;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.bean.CouponLookBean;
import lanrotra.hanshow.com.smart_rt_mart.bean.GoodsBean;
import lanrotra.hanshow.com.smart_rt_mart.biz.CartGoodsBiz;
import lanrotra.hanshow.com.smart_rt_mart.biz.LocationBiz;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpRequestBean;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpResponseMsg;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.DialogUtil;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;

/**
 * 线上（配送到家）商品详情，extra "goodsSku"。商品按当前配送门店查询（channelType 7），
 * 加购和加减数量直接提交线上购物车，购物车角标用 app.cartNumberOnline。加购需要登录。
 */
public class GoodsOnlineDetailActivity extends BaseMyActivity implements View.OnClickListener {
    private static final String TAG = "GoodsOnlineDetail";
    /**
     * Required: onResume closes the page when it is null.
     */
    private String goodsSku;
    private View back, goodsdetail_tocart, goodsdetail_addcart, goodsdetail_editnumber_view, goodsdetail_editnumber_sub, goodsdetail_editnumber_add;
    private TextView goodsdetail_goodsname, goodsdetail_goodsprice, goodsdetail_disc, goodsdetail_goodsfrom, goodsdetail_editnumber_number, goodsdetail_goodsunit, goodsdetail_goodsintro;
    private ImageView goodsdetail_goodsimg;
    private TextView goodsdetail_cartnumber;
    /**
     * Product as last loaded from the server. It is null until the first load succeeds, and
     * addGoodsBySKU does nothing while it is null.
     */
    private GoodsBean goodsBean;
    // 本商品在购物车中的那一行（有 shoppingCartGoodsId 和数量），不在购物车时为 null
    private GoodsBean cartGoods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translucentStatusBar();
        // The offline detail layout is reused; initView hides its map view.
        setContentView(R.layout.activity_goodsdetail_offline);
        goodsSku = getIntent().getStringExtra("goodsSku");
        initView();
        setStatusBar(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 每次回到本页都重新加载，登录或购物车页回来后数量和角标随之更新
        if (goodsSku != null) {
            getGoodeDetailBySku();
        } else {
            // Without a sku there is nothing to load, so the page closes at once.
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.goodsdetail_tocart:
                // Opening the cart needs a logged-in session. Otherwise the login page opens and
                // this page stays, reloading on return through onResume.
                if (!app.isOnline()) {
                    startActivity(new Intent(GoodsOnlineDetailActivity.this, LoginActivity.class));
                    return;
                }
                startActivity(new Intent(this, CartOnlineActivity.class));
                break;
            case R.id.goodsdetail_addcart:
                // Adding also needs login. Returning from login triggers the reload, which looks
                // up the cart row again.
                if (!app.isOnline()) {
                    startActivity(new Intent(GoodsOnlineDetailActivity.this, LoginActivity.class));
                    return;
                }
                addGoodsBySKU();
                break;
            case R.id.goodsdetail_editnumber_add:
                // The plus button only acts on an existing cart row; changeGoodsNumberById returns
                // early when cartGoods is null.
                changeGoodsNumberById(1);
                break;
            case R.id.goodsdetail_editnumber_sub:
                // Minus without a cart row is ignored.
                if (cartGoods == null) {
                    return;
                }
                // 数量为1时再减就是从购物车删除，先确认
                if (cartGoods.getGoodsQuantity() <= 1) {
                    // The dialog's right button deletes the row. The left button cancels and
                    // changes nothing, so the quantity stays at 1.
                    new DialogUtil(GoodsOnlineDetailActivity.this, getString(R.string.prompt_title)
                            , getString(R.string.购物车删除提示), getString(R.string.cancel), getString(R.string.delete)
                            , new DialogUtil.DialogLoadCallback() {
                        @Override
                        public void onRightClick(View rightView) {
                            deleteGoodsById();
                        }

                        @Override
                        public void onLeftClick(View leftView) {
                        }
                    });
                } else {
                    // For a quantity above 1, asks the server to lower it by one, so 3 becomes 2.
                    changeGoodsNumberById(-1);
                }
                break;
        }
    }

    private void initView() {
        back = findViewById(R.id.back);
        goodsdetail_tocart = findViewById(R.id.goodsdetail_tocart);
        goodsdetail_addcart = findViewById(R.id.goodsdetail_addcart);
        goodsdetail_goodsname = findViewById(R.id.goodsdetail_goodsname);
        goodsdetail_goodsprice = findViewById(R.id.goodsdetail_goodsprice);
        goodsdetail_goodsunit = findViewById(R.id.goodsdetail_goodsunit);
        goodsdetail_disc = findViewById(R.id.goodsdetail_disc);
        goodsdetail_goodsfrom = findViewById(R.id.goodsdetail_goodsfrom);
        goodsdetail_cartnumber = findViewById(R.id.goodsdetail_cartnumber);
        goodsdetail_goodsintro = findViewById(R.id.goodsdetail_goodsintro);
        goodsdetail_goodsimg = findViewById(R.id.goodsdetail_goodsimg);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // 图片为屏幕宽的正方形
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) goodsdetail_goodsimg.getLayoutParams();
        // Width and height both equal the screen width in pixels, giving 1080 x 1080 on a
        // 1080-pixel-wide screen. The cast requires the image's parent to be a LinearLayout.
        params.width = dm.widthPixels;
        params.height = dm.widthPixels;
        goodsdetail_goodsimg.setLayoutParams(params);
        goodsdetail_editnumber_view = findViewById(R.id.goodsdetail_editnumber_view);
        goodsdetail_editnumber_sub = findViewById(R.id.goodsdetail_editnumber_sub);
        goodsdetail_editnumber_add = findViewById(R.id.goodsdetail_editnumber_add);
        goodsdetail_editnumber_number = findViewById(R.id.goodsdetail_editnumber_number);
        // 线上商品没有店内地图
        findViewById(R.id.goodsdetail_mapview).setVisibility(View.GONE);

        back.setOnClickListener(this);
        goodsdetail_tocart.setOnClickListener(this);
        goodsdetail_addcart.setOnClickListener(this);
        goodsdetail_editnumber_sub.setOnClickListener(this);
        goodsdetail_editnumber_add.setOnClickListener(this);
    }

    /**
     * 从本地购物车缓存找出本商品的那一行，刷新加减按钮和角标
     */
    private void initCartGoods() {
        // Reset first so a product that has left the cart shows the add button again. When logged
        // out the cache is not searched, so the add button always shows.
        cartGoods = null;
        if (app.isOnline()) {
            for (GoodsBean goods : CartGoodsBiz.getInstance().getGoodsList()) {
                // goodsSku is non-null here because onResume checked it, so rows with a null sku
                // simply do not match. The first matching row wins.
                if (goodsSku.equals(goods.getSku())) {
                    cartGoods = goods;
                    break;
                }
            }
        }
        notifyCartView();
    }

    private void notifyCartView() {
        // A zero or negative quantity is treated like no row: the add button shows and the stepper
        // hides. Otherwise the stepper shows the count, so 2 shows "2". The badge is refreshed in
        // both cases.
        if (cartGoods == null || cartGoods.getGoodsQuantity() <= 0) {
            goodsdetail_editnumber_view.setVisibility(View.GONE);
            goodsdetail_addcart.setVisibility(View.VISIBLE);
        } else {
            goodsdetail_editnumber_view.setVisibility(View.VISIBLE);
            goodsdetail_addcart.setVisibility(View.GONE);
            goodsdetail_editnumber_number.setText(cartGoods.getGoodsQuantity() + "");
        }
        setRedPoint();
    }

    /**
     * Loads the product for the current store and fills the page, then chains initCartGoods and
     * getCouponBySku on success. No network, a non-SUC code, null data, a parse error or a
     * transport error each show a message and finish the page, because nothing here works without
     * goodsBean.
     */
    private void getGoodeDetailBySku() {
        if (HttpUtils.isNetworkConnected(GoodsOnlineDetailActivity.this)) {
            showLoadingDialog();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sku", goodsSku);
            jsonObject.put("channelType", "7");
            HttpRequestBean<JSONObject> requestBean = new HttpRequestBean<>();
            requestBean.setData(jsonObject);
            // 线上商品按当前配送门店查询
            requestBean.setStoreId(LocationBiz.getInstance().getStoreId());
            Log.e(TAG, "login: " + jsonObject.toJSONString());
            HttpUtils.postBean(HttpUtilsClient.GETGOODSBYSKU, requestBean, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    dismissLoadingDiaolg();
                    Log.e(TAG, "onSuccess: " + response);
                    try {
                        org.json.JSONObject jsonResult = new org.json.JSONObject(response);
                        if (jsonResult.getString("responseCode").equals("SUC")) {
                            goodsBean = JSONObject.parseObject(jsonResult.optString("data"), GoodsBean.class);
                            if (goodsBean == null) {
                                ToastUtil.makeShortText(GoodsOnlineDetailActivity.this, getString(R.string.系统错误));
                                finish();
                                return;
                            }
                            // Glide shows the default big image while loading and when loading
                            // fails.
                            Glide.with(GoodsOnlineDetailActivity.this).load(goodsBean.getImgUrl())
                                    .placeholder(R.mipmap.goodsimg_default_big)
                                    .error(R.mipmap.goodsimg_default_big)
                                    .into(goodsdetail_goodsimg);
                            goodsdetail_goodsname.setText(goodsBean.getName() + "");
                            goodsdetail_goodsprice.setText(goodsBean.getSalePrice() + "");
                            goodsdetail_goodsunit.setText(goodsBean.getUnit() == null ? "" : goodsBean.getUnit() + "");
                            goodsdetail_disc.setText(goodsBean.getPromotionName() == null ? "" : goodsBean.getPromotionName() + "");
                            goodsdetail_goodsfrom.setText(goodsBean.getPlaceOfOrigin() == null ? "" : goodsBean.getPlaceOfOrigin() + "");
                            // The intro is cleared before the coupon request, so a reload that
                            // finds no coupons shows nothing rather than stale titles.
                            goodsdetail_goodsintro.setText("");
                            // The cart row is looked up again on every reload, so changes made on
                            // the cart page appear here on return.
                            initCartGoods();
                            getCouponBySku();
                        } else {
                            // E99_NO_DATA gets a local not-found message and other codes show the
                            // server's message; either way the page closes.
                            if ("E99_NO_DATA".equals(jsonResult.optString("responseCode"))) {
                                ToastUtil.makeShortText(GoodsOnlineDetailActivity.this, R.string.未找到相关信息);
                            } else {
                                HttpResponseMsg.showMsg(jsonResult.getString("responseCode"), jsonResult.getString("responseMsg"));
                            }
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.makeShortText(GoodsOnlineDetailActivity.this, getString(R.string.系统错误));
                        finish();
                    }
                }

                @Override
                public void onError(String msg) {
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(GoodsOnlineDetailActivity.this, getString(R.string.网络异常));
                    finish();
                }
            });
        } else {
            ToastUtil.makeShortText(GoodsOnlineDetailActivity.this, getString(R.string.没有可用的网络));
            finish();
        }
    }

    /**
     * 本商品可领的优惠券，标题逐行显示在商品介绍处。查询失败不影响页面。
     */
    private void getCouponBySku() {
        // Skipped when offline. No loading dialog is shown, so this request runs in the background
        // after the main load and its failures leave the page as it is.
        if (!HttpUtils.isNetworkConnected(this)) {
            return;
        }
        JSONObject params = new JSONObject();
        params.put("sku", goodsSku);
        // storeId goes in the body here, unlike the product query, which sets it on the request
        // wrapper.
        params.put("storeId", LocationBiz.getInstance().getStoreId());
        String body = params.toJSONString();
        Log.e(TAG, "login: " + body);
        HttpUtils.postOnline(HttpUtilsClient.GETCOUPONBYSKU, body, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e(TAG, "onSuccess: " + result);
                try {
                    org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                    if (jsonObject.getString("responseCode").equals("SUC")) {
                        org.json.JSONObject data = jsonObject.getJSONObject("data");
                        // Titles are joined with newlines in list order, so [A, B] becomes "A\nB".
                        // An empty or missing list leaves the intro blank from the reload.
                        List<CouponLookBean> couponList = JSONArray.parseArray(data.optString("couponList"), CouponLookBean.class);
                        if (couponList != null && couponList.size() != 0) {
                            StringBuilder sb = new StringBuilder();
                            for (CouponLookBean coupon : couponList) {
                                if (sb.length() != 0) {
                                    sb.append("\n");
                                }
                                sb.append(coupon.getTitle());
                            }
                            goodsdetail_goodsintro.setText(sb.toString());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Transport errors change nothing; the intro stays empty.
            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * 加入购物车（数量1），返回的 shoppingCartGoodsList 第一条即本商品
     */
    private void addGoodsBySKU() {
        // Needs a loaded product, so a tap before the first load completes does nothing.
        if (goodsBean == null) {
            return;
        }
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();
            JSONObject params = new JSONObject();
            params.put("goodsSku", goodsBean.getSku() + "");
            // Each add requests a quantity of 1.
            params.put("goodsQuantity", "1");
            params.put("channelType", "7");
            String body = params.toJSONString();
            Log.e(TAG, "login: " + body);
            HttpUtils.postOnline(HttpUtilsClient.ADDSHOPPINGCARTGOODSBYSKU, body, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    dismissLoadingDiaolg();
                    Log.e(TAG, "onSuccess: " + result);
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                        if (jsonObject.getString("responseCode").equals("SUC")) {
                            org.json.JSONObject data = jsonObject.getJSONObject("data");
                            // count is the total for the whole cart, used only for the badge, not
                            // this product's quantity; optInt gives 0 when it is absent.
                            app.cartNumberOnline = data.optInt("count");
                            List<GoodsBean> goodsBeans = JSONArray.parseArray(data.optString("shoppingCartGoodsList"), GoodsBean.class);
                            if (goodsBeans != null && goodsBeans.size() != 0) {
                                // The first returned row becomes both the cached cart row and
                                // cartGoods, giving later plus and minus calls its
                                // shoppingCartGoodsId.
                                CartGoodsBiz.getInstance().addItem(goodsBeans.get(0));
                                cartGoods = goodsBeans.get(0);
                            }
                            notifyCartView();
                        } else if (jsonObject.getString("responseCode").equals("E99_SHOPPING_CART_CHANGES")) {
                            ToastUtil.makeShortText(jsonObject.getString("responseMsg"));
                            org.json.JSONObject data = jsonObject.getJSONObject("data");
                            app.cartNumberOnline = data.optInt("count");
                            setRedPoint();
                        } else {
                            HttpResponseMsg.showMsg(jsonObject.getString("responseCode"), jsonObject.getString("responseMsg"));
                        }
                    } catch (Exception e) {
                        ToastUtil.makeShortText(GoodsOnlineDetailActivity.this, getString(R.string.系统错误));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error) {
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(GoodsOnlineDetailActivity.this, getString(R.string.网络异常));
                }
            });
        } else {
            ToastUtil.makeShortText(this, R.string.没有可用的网络);
        }
    }

    /**
     * 加减购物车数量，num 为变化量（1 或 -1）
     */
    private void changeGoodsNumberById(int num) {
        // Needs a cart row for its shoppingCartGoodsId. The displayed quantity comes from the
        // server's reply, not from local arithmetic.
        if (cartGoods == null) {
            return;
        }
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();
            JSONObject object = new JSONObject();
            object.put("shoppingCartGoodsId", cartGoods.getShoppingCartGoodsId());
            object.put("goodsQuantity", num + "");
            String params = object.toJSONString();
            Log.e(TAG, "login: " + params);
            HttpUtils.postOnline(HttpUtilsClient.MODIFYSHOPPINGCARTGOODSBYID, params, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String content) {
                    dismissLoadingDiaolg();
                    Log.e(TAG, "onSuccess: " + content);
                    try {
                        org.json.JSONObject obj = new org.json.JSONObject(content);
                        String responseCode = obj.getString("responseCode");
                        // 库存不足和购物车变化时也带回数量，按返回的数量显示
                        if (responseCode.equals("SUC") || responseCode.equals("E00_ORDER_GOODS_STOCK_NO_ENOUGH")
                                || responseCode.equals("E99_SHOPPING_CART_CHANGES")) {
                            org.json.JSONObject data = obj.getJSONObject("data");
                            app.cartNumberOnline = data.optInt("count");
                            List<GoodsBean> list = JSONArray.parseArray(data.optString("shoppingCartGoodsList"), GoodsBean.class);
                            if (list != null && list.size() != 0) {
                                // The reply's first row is the new state: its quantity overwrites
                                // both the cache and cartGoods. So 2 plus 1 is shown as whatever
                                // the server returns, not as a locally computed 3.
                                CartGoodsBiz.getInstance().changeItemQuantity(list.get(0));
                                cartGoods.setGoodsQuantity(list.get(0).getGoodsQuantity());
                            }
                            notifyCartView();
                            // Codes other than SUC in this branch still apply the returned
                            // quantities but also show the server message.
                            if (!responseCode.equals("SUC")) {
                                ToastUtil.makeShortText(obj.getString("responseMsg"));
                            }
                        } else if (responseCode.equals("SC_GOODS_QUANTITY_MUST_MORE_THAN_0")) {

                        } else {
                            // Other codes show the server message. Only
                            // SC_GOODS_QUANTITY_MUST_MORE_THAN_0 is handled above, with no message
                            // and no change.
                            HttpResponseMsg.showMsg(responseCode, obj.getString("responseMsg"));
                        }
                    } catch (Exception e) {
                        ToastUtil.makeShortText(getString(R.string.系统错误));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String mes) {
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(getString(R.string.网络异常));
                }
            });
        } else {
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
        }
    }

    /**
     * 从购物车删除本商品
     */
    private void deleteGoodsById() {
        // Reached only from the confirm dialog, when the quantity is 1 or less.
        if (cartGoods == null) {
            return;
        }
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();
            JSONObject object = new JSONObject();
            object.put("shoppingCartGoodsId", cartGoods.getShoppingCartGoodsId());
            String params = object.toJSONString();
            Log.e(TAG, "login: " + params);
            HttpUtils.postOnline(HttpUtilsClient.DELETESHOPPINGCARTGOODSBYID, params, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String content) {
                    dismissLoadingDiaolg();
                    Log.e(TAG, "onSuccess: " + content);
                    try {
                        org.json.JSONObject obj = new org.json.JSONObject(content);
                        String responseCode = obj.getString("responseCode");
                        // E99_NO_DATA 表示购物车已空
                        if (responseCode.equals("SUC") || responseCode.equals("E99_NO_DATA")) {
                            org.json.JSONObject data = obj.optJSONObject("data");
                            // data may be absent, because optJSONObject returns null, and then the
                            // badge is set to 0.
                            app.cartNumberOnline = data == null ? 0 : data.optInt("count");
                            List<GoodsBean> deleted = new java.util.ArrayList<>();
                            deleted.add(cartGoods);
                            // The current row is passed to the cache as a one-item list. cartGoods
                            // is then cleared so notifyCartView shows the add button.
                            CartGoodsBiz.getInstance().deleteItems(deleted);
                            cartGoods = null;
                            notifyCartView();
                        } else {
                            HttpResponseMsg.showMsg(responseCode, obj.getString("responseMsg"));
                        }
                    } catch (Exception e) {
                        ToastUtil.makeShortText(getString(R.string.系统错误));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String mes) {
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(getString(R.string.网络异常));
                }
            });
        } else {
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
        }
    }

    /**
     * 角标宽度随位数补空格，超过999显示999+（同线下商品详情）
     */
    private void setRedPoint() {
        // Worked cases: 0 hides the badge, 5 becomes "  5  ", 42 becomes " 42 " and 1000 becomes
        // "999+". A negative count falls through to the last branch.
        if (app.cartNumberOnline == 0) {
            goodsdetail_cartnumber.setVisibility(View.GONE);
        } else if (app.cartNumberOnline > 999) {
            goodsdetail_cartnumber.setText("999+");
            goodsdetail_cartnumber.setVisibility(View.VISIBLE);
        } else if (app.cartNumberOnline > 9) {
            goodsdetail_cartnumber.setText(" " + app.cartNumberOnline + " ");
            goodsdetail_cartnumber.setVisibility(View.VISIBLE);
        } else {
            goodsdetail_cartnumber.setText("  " + app.cartNumberOnline + "  ");
            goodsdetail_cartnumber.setVisibility(View.VISIBLE);
        }
    }
}
