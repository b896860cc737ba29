/*
 * Shows one goods item's details for in-store shopping and lets the user change how many of it are
 * in the online cart. The item is loaded by id or sku each time the screen resumes. Add-button and
 * plus/minus stepper changes are kept locally in goodsNumber and in the app-wide cartNumberOnline
 * badge count, while goodsCartNumber follows what the server cart holds for this goods. Leaving by
 * back, or opening the cart, sends only the difference between the two counts, but removing the
 * last unit that the server already holds deletes it at once. After a load by id, and when
 * app.isOnline() is true, the cart list is fetched to seed both counts and the badge.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity.scan_go;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;

import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.LoginActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.RouteMapActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.smart_store.CartOnlineActivity;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.base.MyApplication;
import lanrotra.hanshow.com.smart_rt_mart.bean.GoodsBean;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpRequestBean;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpResponseMsg;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.DialogUtil;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;

/**
 * Serves as the click listener for every button that initView wires up, so onClick dispatches on
 * the view id.
 */
public class GoodsOfflineDetailActivity extends BaseMyActivity implements View.OnClickListener {
    private static final String TAG = "GoodsOfflineDetail";
    /**
     * Intent extras naming the goods; onResume uses goodsId when both are present and closes the
     * screen when neither is.
     */
    private String goodsId,goodsSku;
    private View back,goodsdetail_tocart,goodsdetail_addcart,goodsdetail_editnumber_view,goodsdetail_editnumber_sub,goodsdetail_editnumber_add,goodsdetail_mapview;
    private TextView goodsdetail_goodsname,goodsdetail_goodsprice,goodsdetail_disc,goodsdetail_goodsfrom,goodsdetail_editnumber_number,goodsdetail_goodsunit,goodsdetail_goodsintro;
    private ImageView goodsdetail_goodsimg;
    /**
     * goodsNumber is the count shown in the stepper and changed locally; goodsCartNumber is the
     * count the server cart is believed to hold; saveGoodsForCart sends their difference, e.g. 5
     * shown and 2 held sends +3.
     */
    private int goodsNumber = 0,goodsCartNumber = 0;
    private TextView goodsdetail_cartnumber;
    /**
     * Null until a detail request succeeds; addCart ignores taps while it is null, so counts
     * cannot change before the item loads.
     */
    private GoodsBean goodsBean;
    /**
     * Shelf point in the form "x,y;" passed to the route map, or null when the goods has no usable
     * coordinates.
     */
    private String endPoint;

    /**
     * Reads the two extras before initView; the actual loading waits for onResume, which also runs
     * right after creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translucentStatusBar();
        setContentView(R.layout.activity_goodsdetail_offline);
        goodsId = getIntent().getStringExtra("goodsId");
        goodsSku = getIntent().getStringExtra("goodsSku");
        initView();
        // The light status bar flag asks for dark status icons over the translucent bar.
        setStatusBar(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Reloads on every resume, so returning from the login or cart screens refreshes the details
     * and, on the id path, the counts from the server cart.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (goodsId != null){
            getGoodeDetailById();
        }else if (goodsSku != null){
            getGoodeDetailBySku();
        }else {
            finish();
        }
    }

    /**
     * Leaving and cart actions go through saveGoodsForCart so local changes reach the server
     * first; stepper taps only change local counts.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                // The on-screen back arrow behaves like the hardware back key: save pending
                // changes, then finish.
                saveGoodsForCart(true);
                break;
            case R.id.goodsdetail_tocart:
                // Without an online session the login screen opens instead and nothing is saved.
                if (!app.isOnline()){
                    startActivity(new Intent(GoodsOfflineDetailActivity.this,LoginActivity.class));
                    return;
                }
                // Saves pending changes and then opens CartOnlineActivity, either directly or
                // after the add request succeeds.
                saveGoodsForCart(false);
                break;
            case R.id.goodsdetail_addcart:
                if (!app.isOnline()){
                    startActivity(new Intent(GoodsOfflineDetailActivity.this,LoginActivity.class));
                    return;
                }
                // First add from the big button; once the count is nonzero addCart swaps it for
                // the stepper row.
                addCart(1);
                break;
            case R.id.goodsdetail_editnumber_add:
                // The stepper plus has no session check of its own; addCart only shows the stepper
                // once the count is nonzero.
                addCart(1);
                break;
            case R.id.goodsdetail_mapview:
                // 店内路线图：终点为商品货架坐标；店内没有用户位置，起点留空
                startActivity(new Intent(GoodsOfflineDetailActivity.this, RouteMapActivity.class)
                        .putExtra("startPoint", "").putExtra("endPoint", endPoint));
                break;
            case R.id.goodsdetail_editnumber_sub:
                // Dropping from 1 to 0 asks for confirmation first, since it removes the goods
                // from the cart.
                if (goodsNumber == 1){
                    new DialogUtil(GoodsOfflineDetailActivity.this,getString(R.string.prompt_title)
                            , getString(R.string.购物车删除提示), getString(R.string.cancel),getString(R.string.delete)
                            , new DialogUtil.DialogLoadCallback() {
                        @Override
                        public void onRightClick(View rightView) {
                            // If the server holds none of this goods, only the local count drops;
                            // otherwise the whole server quantity is deleted at once.
                            if (goodsCartNumber == 0){
                                addCart(-1);
                            }else {
                                deleteGoodsBySku();
                            }
                        }

                        @Override
                        public void onLeftClick(View leftView) {
                        }
                    });
                }else {
                    // Counts above 1 just decrement locally; the server learns of it when the user
                    // leaves.
                    addCart(-1);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back saves any pending local count, then closes the screen.
            case KeyEvent.KEYCODE_BACK: //返回键
                saveGoodsForCart(true);
                return true;
        }
        // Keys other than back keep their default handling.
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        back = findViewById(R.id.back);
        goodsdetail_tocart = findViewById(R.id.goodsdetail_tocart);
        goodsdetail_addcart = findViewById(R.id.goodsdetail_addcart);
        goodsdetail_mapview = findViewById(R.id.goodsdetail_mapview);
        goodsdetail_goodsname = findViewById(R.id.goodsdetail_goodsname);
        goodsdetail_goodsprice = findViewById(R.id.goodsdetail_goodsprice);
        goodsdetail_goodsunit = findViewById(R.id.goodsdetail_goodsunit);
        goodsdetail_disc = findViewById(R.id.goodsdetail_disc);
        goodsdetail_goodsfrom = findViewById(R.id.goodsdetail_goodsfrom);
        goodsdetail_cartnumber = findViewById(R.id.goodsdetail_cartnumber);
        goodsdetail_goodsintro = findViewById(R.id.goodsdetail_goodsintro);
        goodsdetail_goodsimg = findViewById(R.id.goodsdetail_goodsimg);
        // The image is made square at the full screen width; the cast needs the image's parent to
        // be a LinearLayout, or it throws ClassCastException.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) goodsdetail_goodsimg.getLayoutParams();
        params.width = dm.widthPixels;//image宽度
        params.height = dm.widthPixels;//image高度
        goodsdetail_goodsimg.setLayoutParams(params);
        goodsdetail_editnumber_view = findViewById(R.id.goodsdetail_editnumber_view);
        goodsdetail_editnumber_sub = findViewById(R.id.goodsdetail_editnumber_sub);
        goodsdetail_editnumber_add = findViewById(R.id.goodsdetail_editnumber_add);
        goodsdetail_editnumber_number = findViewById(R.id.goodsdetail_editnumber_number);

        back.setOnClickListener(this);
        goodsdetail_tocart.setOnClickListener(this);
        goodsdetail_addcart.setOnClickListener(this);
        goodsdetail_mapview.setOnClickListener(this);
        goodsdetail_editnumber_sub.setOnClickListener(this);
        goodsdetail_editnumber_add.setOnClickListener(this);

    }

    /**
     * Adds num to both the local count and the global badge count, then redraws; addCart(0) is
     * used only to redraw the stepper and badge for counts set elsewhere.
     */
    private void addCart(int num){
        if (goodsBean == null){
            return;
        }
        goodsNumber += num;
        app.cartNumberOnline += num;
        // At zero the stepper row hides and the add button returns; any other count shows the
        // stepper with the number.
        if (goodsNumber == 0){
            goodsdetail_editnumber_view.setVisibility(View.GONE);
            goodsdetail_addcart.setVisibility(View.VISIBLE);
        }else {
            goodsdetail_editnumber_view.setVisibility(View.VISIBLE);
            goodsdetail_addcart.setVisibility(View.GONE);
            goodsdetail_editnumber_number.setText(goodsNumber + "");
        }
        setRedPoint();
    }

    /**
     * Sends nothing when the two counts match, e.g. 3 and 3, and goes straight to finish or the
     * cart screen.
     */
    private void saveGoodsForCart(boolean isFinish){
        int total = goodsNumber;
        int cartnumber = goodsCartNumber;
        if (total != cartnumber){
            // With no loaded item there is no sku to send, so the screen just finishes or opens
            // the cart.
            if (goodsBean != null){
                // The delta may be negative, e.g. 0 shown with 2 held sends -2; addGoodsBySKU then
                // does the finish or navigation itself, hence the return.
                addGoodsBySKU(goodsBean.getSku(),total - cartnumber,isFinish);
                return;
            }
        }
        if (isFinish){
            finish();
        }else {
            startActivity(new Intent(this, CartOnlineActivity.class));
        }
    }

    /**
     * Loads the goods by its channel store id; any failure shows a toast and closes the screen,
     * since there is nothing to show.
     */
    private void getGoodeDetailById() {
        if (HttpUtils.isNetworkConnected(GoodsOfflineDetailActivity.this)){
            showLoadingDialog();
            com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
            jsonObject.put("channelStoreGoodsId",goodsId);
            jsonObject.put("channelType","5");
            String jsonBean = jsonObject.toJSONString();
            Log.e(TAG, "login: "+jsonBean );
            HttpUtils.postObject(HttpUtilsClient.GETGOODSBYID, jsonBean, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    Log.e(TAG, "onSuccess: " + response);
                    try {
                        org.json.JSONObject jsonResult = new org.json.JSONObject(response);
                        // getString throws if responseCode is absent, which lands in the catch
                        // below and closes the screen.
                        if (jsonResult.getString("responseCode").equals("SUC")){
                            goodsBean = com.alibaba.fastjson.JSONObject.parseObject(jsonResult.optString("data"),GoodsBean.class);
                            // A reply that parses to no bean is treated as a system error.
                            if (goodsBean == null){
                                dismissLoadingDiaolg();
                                ToastUtil.makeShortText(GoodsOfflineDetailActivity.this,getString(R.string.系统错误));
                                finish();
                                return;
                            }
                            // Draws the badge from the count already held in the app before the
                            // cart list refreshes it.
                            setRedPoint();
                            Glide.with(GoodsOfflineDetailActivity.this).load(goodsBean.getImgUrl())
                                    .placeholder(R.mipmap.goodsimg_default_big)
                                    .error(R.mipmap.goodsimg_default_big)
                                    .into(goodsdetail_goodsimg);
                            goodsdetail_goodsname.setText(goodsBean.getName() + "");
                            goodsdetail_goodsprice.setText(goodsBean.getSalePrice() + "");
                            // On this path the unit label shows the specification; the sku path
                            // uses getUnit instead.
                            goodsdetail_goodsunit.setText(goodsBean.getSpecification() == null ? "" : goodsBean.getSpecification() + "");
                            goodsdetail_disc.setText(goodsBean.getPromotionName() == null ? "" : goodsBean.getPromotionName() + "");
                            goodsdetail_goodsfrom.setText(goodsBean.getPlaceOfOrigin() == null ? "" : goodsBean.getPlaceOfOrigin() + "");
                            goodsdetail_goodsintro.setText("");
                            // Throws JSONException when esls is not valid JSON, which reaches the
                            // catch, shows a system error and closes the screen.
                            setEndPoint();
                            // When online the loading dialog stays up until getcartData's callback
                            // dismisses it; otherwise it is dismissed here.
                            if (app.isOnline()){
                                getcartData();
                            }else {
                                dismissLoadingDiaolg();
                            }

                        }else {
                            dismissLoadingDiaolg();
                            HttpResponseMsg.showMsg(jsonResult.getString("responseCode"),jsonResult.getString("responseMsg"));
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        dismissLoadingDiaolg();
                        ToastUtil.makeShortText(GoodsOfflineDetailActivity.this,getString(R.string.系统错误));
                        finish();
                    }
                }

                @Override
                public void onError(String msg) {
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(GoodsOfflineDetailActivity.this,getString(R.string.网络异常));
                    finish();
                }
            });
        }else {
            ToastUtil.makeShortText(GoodsOfflineDetailActivity.this,getString(R.string.没有可用的网络));
            finish();
        }
    }
    /** The shelf point of the goods for the in-store route map, from its esls; null where it has none. */
    private void setEndPoint() throws org.json.JSONException {
        // Parses esls as a JSON object and joins its x and y fields, e.g. x 12 and y 30 give
        // "12,30;".
        if (goodsBean.getEsls() != null && !goodsBean.getEsls().equals("")){
            org.json.JSONObject esls = new org.json.JSONObject(goodsBean.getEsls());
            endPoint = esls.optString("x") + ","
                    + esls.optString("y") + ";";
            Log.e(TAG, "endPoint: " + endPoint);
            // optString gives an empty string for a missing field, so both missing yields ",;" and
            // is stored as null instead.
            if (endPoint.trim().equals(",;")){
                endPoint = null;
            }
        }else {
            endPoint = null;
        }
    }

    /**
     * Loads the goods by sku inside a request bean; unlike the id path it neither reloads the cart
     * nor redraws the badge, so both counts stay as already held.
     */
    private void getGoodeDetailBySku() {
        if (HttpUtils.isNetworkConnected(GoodsOfflineDetailActivity.this)){
            showLoadingDialog();
            com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
            jsonObject.put("sku",goodsSku);
            jsonObject.put("channelType","5");
            String jsonBean = jsonObject.toJSONString();
            HttpRequestBean<String> requestBean = new HttpRequestBean<>();
            requestBean.setData(jsonBean);
            requestBean.setStoreId("1");
            Log.e(TAG, "login: "+jsonBean );
            HttpUtils.postBean(HttpUtilsClient.GETGOODSBYSKU, requestBean, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    // Dismissed at the top of the callback; the later dismiss calls in the failure
                    // branches repeat it.
                    dismissLoadingDiaolg();
                    Log.e(TAG, "onSuccess: " + response);
                    try {
                        org.json.JSONObject jsonResult = new org.json.JSONObject(response);
                        if (jsonResult.getString("responseCode").equals("SUC")){
                            goodsBean = com.alibaba.fastjson.JSONObject.parseObject(jsonResult.optString("data"),GoodsBean.class);
                            if (goodsBean == null){
                                dismissLoadingDiaolg();
                                ToastUtil.makeShortText(GoodsOfflineDetailActivity.this,getString(R.string.系统错误));
                                finish();
                                return;
                            }
                            Glide.with(GoodsOfflineDetailActivity.this).load(goodsBean.getImgUrl())
                                    .placeholder(R.mipmap.goodsimg_default_big)
                                    .error(R.mipmap.goodsimg_default_big)
                                    .into(goodsdetail_goodsimg);
                            goodsdetail_goodsname.setText(goodsBean.getName() + "");
                            goodsdetail_goodsprice.setText(goodsBean.getSalePrice() + "");
                            goodsdetail_goodsintro.setText("");

                            goodsdetail_goodsunit.setText(goodsBean.getUnit() == null ? "" : goodsBean.getUnit() + "");
                            goodsdetail_disc.setText(goodsBean.getPromotionName() == null ? "" : goodsBean.getPromotionName() + "");
                            goodsdetail_goodsfrom.setText(goodsBean.getPlaceOfOrigin() == null ? "" : goodsBean.getPlaceOfOrigin() + "");
                            setEndPoint();
                        }else {
                            // The no-data code gets its own not-found toast; any other error code
                            // goes to the shared message handler.
                            if ("E99_NO_DATA".equals( jsonResult.optString("responseCode")) ){
                                ToastUtil.makeShortText(GoodsOfflineDetailActivity.this,R.string.未找到相关信息);
                            }else {
                                HttpResponseMsg.showMsg(jsonResult.getString("responseCode"),jsonResult.getString("responseMsg"));
                            }
                            dismissLoadingDiaolg();
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        dismissLoadingDiaolg();
                        ToastUtil.makeShortText(GoodsOfflineDetailActivity.this,getString(R.string.系统错误));
                        finish();
                    }
                }

                @Override
                public void onError(String msg) {
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(GoodsOfflineDetailActivity.this,getString(R.string.网络异常));
                    finish();
                }
            });
        }else {
            ToastUtil.makeShortText(GoodsOfflineDetailActivity.this,getString(R.string.没有可用的网络));
            finish();
        }
    }
    /**
     * Adds number, which may be negative, to this sku's cart line. On success it finishes when
     * isExit is true or opens the cart otherwise. On an error reply it only shows the message and
     * stays; when leaving, a network failure still closes the screen.
     */
    public void addGoodsBySKU(String sku,int number, final boolean isExit) {
        // Copies the flag into a local for use in the callbacks below.
        final boolean isFinish = isExit;
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();
            com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
            // The quantity is sent as a string and may be negative, which lowers the cart line.
            jsonObject.put("goodsSku",sku+"");
            jsonObject.put("goodsQuantity",number+"");
            jsonObject.put("channelType","5");
            String jsonBean = jsonObject.toJSONString();
            Log.e(TAG, "login: "+jsonBean );
            HttpUtils.postObject(HttpUtilsClient.ADDCARTGOODS, jsonBean, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    dismissLoadingDiaolg();
                    Log.e("this", "onSuccess: " + response);
                    try {
                        org.json.JSONObject jsonResult = new org.json.JSONObject(response);
                        if (jsonResult.getString("responseCode").equals("SUC")){
                            // Counts the change as held by the server, so a later save sends only
                            // what is still pending.
                            goodsCartNumber += number;

                            // getJSONObject throws if data is missing or not an object, which
                            // reaches the catch after the count has already been updated.
                            jsonResult.getJSONObject("data");
                            if (!isFinish){
                                Intent intent = new Intent(GoodsOfflineDetailActivity.this, CartOnlineActivity.class);
                                startActivity(intent);
                            }else {
                                finish();
                            }
                        }else {
                            // Unlike a network error, an error reply never closes the screen, even
                            // when leaving, so the user can retry.
                            HttpResponseMsg.showMsg(jsonResult.getString("responseCode"),jsonResult.getString("responseMsg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.makeShortText(GoodsOfflineDetailActivity.this,getString(R.string.系统错误));
                    }
                }

                @Override
                public void onError(String msg) {
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(GoodsOfflineDetailActivity.this,getString(R.string.网络异常));
                    if (isFinish){
                        finish();
                    }
                }
            });
        } else {
            // The loading dialog was never shown on this path; the toast still appears, and the
            // screen closes only when leaving.
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(GoodsOfflineDetailActivity.this,getString(R.string.没有可用的网络));
            if (isFinish){
                finish();
            }
        }
    }
    /**
     * Badge text by size: 0 hides it, 5 shows "  5  ", 42 shows " 42 ", and anything above 999
     * shows "999+"; padding keeps short numbers wide.
     */
    private void setRedPoint(){

        if (app.cartNumberOnline == 0){
            goodsdetail_cartnumber.setVisibility(View.GONE);
        }else if (app.cartNumberOnline > 999){
            goodsdetail_cartnumber.setText("999+");
            goodsdetail_cartnumber.setVisibility(View.VISIBLE);
        }else if (app.cartNumberOnline > 9){
            goodsdetail_cartnumber.setText(" "+app.cartNumberOnline+" ");
            goodsdetail_cartnumber.setVisibility(View.VISIBLE);
        }else {
            goodsdetail_cartnumber.setText("  "+app.cartNumberOnline+"  ");
            goodsdetail_cartnumber.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Seeds the badge total and this item's counts from the server cart; called from
     * getGoodeDetailById after the details are shown, with the loading dialog still up.
     */
    public void getcartData() {
        if (HttpUtils.isNetworkConnected(this)) {
            com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
            // Reads only the first page of up to 100 cart lines, so the totals cover only those
            // lines.
            jsonObject.put("pageSize","100");
            jsonObject.put("currentPage","1");
            jsonObject.put("channelType","5");
            String jsonBean = jsonObject.toJSONString();
            Log.e(TAG, "login: "+jsonBean );
            HttpUtils.postObject(HttpUtilsClient.GETCARTGOODSLIST, jsonBean, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    dismissLoadingDiaolg();
                    Log.e("this", "onSuccess: " + response);
                    try {
                        org.json.JSONObject jsonResult = new org.json.JSONObject(response);
                        if (jsonResult.getString("responseCode").equals("SUC")){
                            org.json.JSONObject jsonData = jsonResult.getJSONObject("data");
                            List<GoodsBean> bean= com.alibaba.fastjson.JSONObject.parseArray(jsonData.optString("existGoodsList"),GoodsBean.class);

                            // An empty or missing list leaves the counts and badge as they were.
                            if (bean != null && bean.size() != 0){
                                int size = 0;
                                goodsCartNumber = 0;
                                goodsNumber = 0;
                                // Sums every line into the badge total and takes this item's
                                // quantity from the line whose id matches; e.g. lines of 2 (this
                                // goods) and 3 give a badge of 5 with both counts at 2.
                                for (GoodsBean ssss:bean) {
                                   size += ssss.getGoodsQuantity();
                                    if (goodsBean.getId().equals(ssss.getId())) {
                                        goodsCartNumber = ssss.getGoodsQuantity();
                                        goodsNumber = ssss.getGoodsQuantity();
                                    }
                                }
                                app.cartNumberOnline = size;
                                // Redraws the stepper and badge for the counts set above without
                                // changing them.
                                addCart(0);

                            }
                        }else {
                            dismissLoadingDiaolg();
                                Log.e(TAG, "onSuccess: no SUC "+jsonResult.getString("responseMsg"));
                            // A security-code failure sends the user to login through the
                            // application context, which needs FLAG_ACTIVITY_NEW_TASK to start an
                            // activity outside an activity context.
                            if ("E99_SECURITY_ERROR".equals( jsonResult.getString("responseCode")) ){
                                ToastUtil.makeShortText(MyApplication.getInstance().getApplicationContext(),MyApplication.getInstance().getString(R.string.校验安全码失败));
                                Intent intent = new Intent(MyApplication.getInstance(),LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                MyApplication.getInstance().startActivity(intent);
                            }
                        }
                    } catch (Exception e) {
                        dismissLoadingDiaolg();
                        ToastUtil.makeShortText(GoodsOfflineDetailActivity.this,getString(R.string.系统错误));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String msg) {
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(GoodsOfflineDetailActivity.this,getString(R.string.网络异常));
                }
            });
        } else {
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(this,getString(R.string.没有可用的网络));
        }
    }

    /**
     * Deletes this goods from the server cart by sending minus the held quantity, e.g. 1 held
     * sends "-1"; called only from the confirm dialog when the local count is 1.
     */
    private void deleteGoodsBySku() {
        if (HttpUtils.isNetworkConnected(GoodsOfflineDetailActivity.this)){
            showLoadingDialog();
            com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
            jsonObject.put("channelType","5");
            jsonObject.put("goodsSku",goodsBean.getSku());
            jsonObject.put("goodsQuantity",-goodsCartNumber + "");
            String jsonBean = jsonObject.toJSONString();
            Log.e(TAG, "login: "+jsonBean );
            HttpUtils.postObject(HttpUtilsClient.CHANGECARTGOODSBUSKU, jsonBean, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    dismissLoadingDiaolg();
                    Log.e("getActivity()", "onSuccess: " + response);
                    try {
                        org.json.JSONObject jsonResult = new org.json.JSONObject(response);
                        if (jsonResult.getString("responseCode").equals("SUC")){
                            // getJSONObject throws if data is missing or not an object, which
                            // reaches the catch and shows a system error.
                            jsonResult.getJSONObject("data");
                            // The server now holds none; addCart(-1) takes the local count from 1
                            // to 0 and brings back the add button.
                            goodsCartNumber = 0;
                            addCart(-1);
                        }else {
                            HttpResponseMsg.showMsg(jsonResult.getString("responseCode"),jsonResult.getString("responseMsg"));
                        }
                    } catch (Exception e) {
                        dismissLoadingDiaolg();
                        ToastUtil.makeShortText(GoodsOfflineDetailActivity.this,getString(R.string.系统错误));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String msg) {
                    // On failure both counts stay unchanged, so the stepper still shows 1.
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(GoodsOfflineDetailActivity.this,getString(R.string.网络异常));
                }
            });
        } else {
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(this,getString(R.string.没有可用的网络));
        }
    }

}
