/*
 * Runs the scan-and-go shopping screen: camera barcodes or a typed code are sent to the server,
 * which adds the item to the offline cart, and the screen then shows the item and a cart badge.
 * Startup asks for the camera permission, fixes the store from the intent or by location, reads
 * the cart and leads the user through store, bonus-point and unified-number dialogs. startShopping
 * ends that setup by copying the choices into the shared app object and clearing isDialogShowing;
 * until then handleDecode drops every scan. The surface callbacks with onResume and onPause open
 * the camera and create or quit the decode handler, and reStartScan rearms decoding after each
 * result. Each network call checks connectivity, posts a JSON body and branches on responseCode.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity.scan_go;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.order.OrderDetailOfflineActivity;
import lanrotra.hanshow.com.smart_rt_mart.adapter.DialogScan_StoreList_Adapter;
import lanrotra.hanshow.com.smart_rt_mart.adapter.DialogScan_UnifyCodeList_Adapter;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseScanActivity;
import lanrotra.hanshow.com.smart_rt_mart.bean.CouponLookBean;
import lanrotra.hanshow.com.smart_rt_mart.bean.EmployeeBean;
import lanrotra.hanshow.com.smart_rt_mart.bean.GoodsScanBean;
import lanrotra.hanshow.com.smart_rt_mart.bean.StoreBean;
import lanrotra.hanshow.com.smart_rt_mart.bean.UnifyCodeBean;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpResponseMsg;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.DialogUtil;
import lanrotra.hanshow.com.smart_rt_mart.util.LocationUtils;
import lanrotra.hanshow.com.smart_rt_mart.util.MoneyUtils;
import lanrotra.hanshow.com.smart_rt_mart.util.StringUtil;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;
import lanrotra.hanshow.com.smart_rt_mart.util.Utils;
import lanrotra.hanshow.com.smart_rt_mart.view.ConstraintHeightListView;

import zxing.camera.CameraManager;
import zxing.camera.ScreenUtil;
import zxing.decoding.CaptureActivityHandler;
import zxing.decoding.InactivityTimer;
import zxing.view.ViewfinderView;

/**
 * Serves as the preview surface callback and the click listener for the screen's buttons, and
 * overrides the base class's decode hooks (handleDecode, getHandler, getCameraManager,
 * getViewfinderView); initCamera passes this activity to CaptureActivityHandler.
 */
public class ScanCodeActivity extends BaseScanActivity implements SurfaceHolder.Callback, View.OnClickListener  {
    private String TAG = "ScanCodeActivity";
    /**
     * When false (manual entry or touch mode), handleDecode discards results without rearming the
     * decoder; onClick flips it as the user switches modes.
     */
    private boolean isScanReceiver = true;

    /**
     * Tracks whether the preview surface exists, so onResume either opens the camera at once or
     * waits for surfaceCreated; surfaceDestroyed clears it.
     */
    private boolean hasSurface;

    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private boolean vibrate;
    /**
     * Decode handler created in initCamera, then quit and nulled in onPause; reStartScan checks it
     * for null when its runnable runs, because a delayed restart can fire after a pause.
     */
    private CaptureActivityHandler handler;
    /**
     * Reset to null on each onResume and handed to CaptureActivityHandler as it is.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private SurfaceView surfaceView;
    private ViewfinderView viewfinderView;

    private View main_scan_manualedit;
    private View main_scan_scan;
    private View main_scan_touch;
    private TextView main_scan_scan_text;
    private TextView main_scan_touch_text;
    private TextView main_scan_title;
    private View main_scan_cart;
    private View main_scan_touchimg;
    private View main_scan_touchimgbg;
    private TextView scan_cart_number;
    private View main_scan_addgoodsview;
    private TextView main_scan_addgoodsview_name;
    private TextView main_scan_addgoodsview_price;
    private View main_scan_manualedit_view;
    private EditText main_scan_manualedit_edit;
    private View main_scan_manualedit_edit_clear;
    private TextView main_scan_manualedit_scan;
    private TextView main_scan_manualedit_search;
    private View back;
    private Intent intent;
    private View main_scan_bottom_threebtn;
    private CameraManager cameraManager;
    private static final float BEEP_VOLUME = 0.10f; //声音比例
    private static final long VIBRATE_DURATION = 200L;//震动时间
    /**
     * Reader types for getGoods; only SCANCODE is acted on there, so a call with any other type
     * does nothing.
     */
    private  final int NFCCODE = 0;
    private  final int SCANCODE = 1;
    /**
     * Milliseconds the added-goods banner stays up after its latest show; addGoodsView measures it
     * against lastShowTime.
     */
    private  final int POSTTIME = 3000;
    private static final int REQUEST_CODE_PERMISSION_CAMERA = 100;

    /**
     * Time of the latest addGoodsView call; a pending hide runnable hides the banner only if this
     * value has not moved within POSTTIME.
     */
    private long lastShowTime ;
    /**
     * Code passed in by the launching intent; startShopping looks it up once and then blanks it,
     * so later startShopping calls do not add it again.
     */
    private String goodsCode;
    /**
     * Employee purchase info. When non-null it blocks the unified-number option in the store
     * dialogs and makes getGoodsByEan send employeeFlag 1; getScanCartCount may rebuild it or
     * clear it from the cart data.
     */
    EmployeeBean employeeBean;
    //记录购物车数量 进行页面的数字刷新
    public int cartNumberOffline = 0;
    /**
     * First coupon returned by getCouponBySku, or null; receiveCoupon and both coupon dialogs read
     * it, so it must be set before they run.
     */
    private CouponLookBean couponBean;

    /**
     * Scan gate: while true, handleDecode rearms the decoder and ignores the result. It starts
     * true, startShopping or getScanCartCount(false) clears it, and onRestart sets it again.
     */
    private boolean isDialogShowing = true;
    /**
     * Store the session shops in; startShopping reads its id and name, so it must be non-null by
     * the time any store dialog can confirm.
     */
    private StoreBean currentStore;
    /**
     * Intent flag read in initLocation; when true the store selection is skipped and only the cart
     * count is refreshed.
     */
    private boolean noShow;
    /**
     * First store from storeListNotInScope, shown by showStoreDialogByGone instead of the normal
     * store choice.
     */
    private StoreBean nearbyStore;
    /**
     * Stores the user can pick from; the checked entry matches currentStore, and the list size
     * picks the one-store or many-store dialog.
     */
    private List<StoreBean> storeList = new ArrayList<>();
    private List<UnifyCodeBean> unifyCodeList = new ArrayList<>(); // 当前登录用户的 统编号码列表
    private boolean isLocationing = false;
    /**
     * True while the bonus and unified-number choices may be edited. getScanCartCount sets it
     * false when a many-store setup finds goods already in the cart, so showStoreDialogByMore
     * shows the earlier choices read-only and getUnifyCodeList preselects nothing.
     */
    private boolean isChange = true;
    /**
     * Kept in a field so that addNewUnifyCodeList can dismiss the create dialog once the server
     * accepts the number.
     */
    private Dialog addUnifyDialog;
    /**
     * Pending unified number and invoice title chosen in the dialogs; startShopping copies them to
     * app only when isUnifyCode is true and otherwise blanks the app copies.
     */
    private String newUnifyCode = "";
    private String newTitle = "";
    /**
     * Both flags are working copies; startShopping publishes them to app, and getGoodsByEan reads
     * them from there.
     */
    private boolean isUseBouns = true; // 是否使用红利
    private boolean isUnifyCode = false; //是否使用统编



    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is set here and checked again in onResume, before the camera opens.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Window window = getWindow();
        // Translucent status bar
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // On API 24 and later, reflection reaches a hidden DecorView field to make the translucent
        // status bar's tint transparent; any failure (field absent, access refused) is swallowed
        // and the default tint stays.
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                Class<?> decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                field.setAccessible(true);
                field.setInt(getWindow().getDecorView(), Color.TRANSPARENT); //改为透明
            } catch (Exception e) {
            }
        }

        setContentView(R.layout.ac_scancode);
        intent = this.getIntent();

        // The viewfinder must exist before onResume hands it the camera manager.
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        viewfinderView.setScanText(getResources().getString(R.string.main_scan_hint));
        // Starts false so that the first onResume registers the surface callback instead of
        // opening the camera on a surface that is not ready.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);

        // Views are bound before the permission request because its result callback and the
        // network calls it starts write to them.
        initView();
        try {
            RxPermissions rxPermission = new RxPermissions(this);
            // Asks for the camera at runtime. Only a grant goes on to store and cart loading; a
            // denial toasts and closes the screen. The outer catch drops any exception thrown
            // while creating or subscribing.
            rxPermission.request(Manifest.permission.CAMERA
            ).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean granted) throws Exception {
                    if (granted) {
                        // All requested permissions are granted
                        initLocation();
                    } else {
                        // At least one permission is denied
                        ToastUtil.makeShortText(ScanCodeActivity.this,R.string.已拒绝相机权限);
                        thisFinish();
                    }
                }
            });

        }catch (Exception w){

        }
    }

    private void initView() {
        // Both extras are optional: a null goodsCode skips the automatic lookup in startShopping,
        // and a null employeeBean means a normal customer purchase.
        goodsCode= getIntent().getStringExtra("goodsCode");
        employeeBean = (EmployeeBean) getIntent().getSerializableExtra("employeeBean");
        back= findViewById(R.id.back);
        back.setOnClickListener(this);
        main_scan_scan= findViewById(R.id.main_scan_scan);
        main_scan_touch= findViewById(R.id.main_scan_touch);
        main_scan_title= (TextView) findViewById(R.id.main_scan_title);
        main_scan_scan_text= (TextView) findViewById(R.id.main_scan_scan_text);
        main_scan_touch_text= (TextView) findViewById(R.id.main_scan_touch_text);

        scan_cart_number= (TextView) findViewById(R.id.scan_cart_number);
        main_scan_cart= findViewById(R.id.main_scan_cart);
        main_scan_manualedit= findViewById(R.id.main_scan_manualedit);

        main_scan_cart.setOnClickListener(this);
        main_scan_scan.setOnClickListener(this);
        main_scan_touch.setOnClickListener(this);
        main_scan_manualedit.setOnClickListener(this);


        main_scan_touchimg= findViewById(R.id.main_scan_touchimg);
        main_scan_touchimgbg= findViewById(R.id.main_scan_touchimgbg);
        main_scan_addgoodsview= findViewById(R.id.main_scan_addgoodsview);
        main_scan_bottom_threebtn= findViewById(R.id.main_scan_bottom_threebtn);
        main_scan_addgoodsview_name= (TextView) findViewById(R.id.main_scan_addgoodsview_name);
        main_scan_addgoodsview_price= (TextView) findViewById(R.id.main_scan_addgoodsview_price);
        main_scan_manualedit_view= findViewById(R.id.main_scan_manualedit_view);
        main_scan_manualedit_edit_clear= findViewById(R.id.main_scan_manualedit_edit_clear);
        main_scan_manualedit_edit= (EditText) findViewById(R.id.main_scan_manualedit_edit);
        main_scan_manualedit_scan= (TextView) findViewById(R.id.main_scan_manualedit_scan);
        main_scan_manualedit_search= (TextView) findViewById(R.id.main_scan_manualedit_search);
        main_scan_manualedit_scan.setOnClickListener(this);
        main_scan_manualedit_search.setOnClickListener(this);
        main_scan_manualedit_edit_clear.setOnClickListener(this);

        // Only afterTextChanged is used. It shows the clear button while the field has text and
        // hides it, keeping its space, when the field is empty.
        main_scan_manualedit_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(!main_scan_manualedit_edit.getText().toString().equals("")){
                    main_scan_manualedit_edit_clear.setVisibility(View.VISIBLE);
                }else{
                    main_scan_manualedit_edit_clear.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Falls back to a generic title while the shared app object has no store name;
        // startShopping later replaces it with the chosen store's name.
        main_scan_title.setText(app.storeName == null? getString(R.string.icon_scan): app.storeName);
    }

    /**
     * Decides how the store is fixed. A store passed in the intent becomes the only, checked entry
     * of storeList and is saved as the offline store id, then the cart is read with isFirst true.
     * Without one the store is found by location. With noShow the gate stays closed until
     * getScanCartCount(false) opens it.
     */
    private void initLocation() {
        noShow = getIntent().getBooleanExtra("noShow", false);
        if(!noShow){
            StoreBean store = (StoreBean) getIntent().getSerializableExtra("storeBean");
            if(store != null){
                storeList.clear();
                storeList.add(store);
                storeList.get(0).setCheck(true);
                currentStore = store;
                app.setOffLineStoreId(currentStore.getId());
                getScanCartCount(true);
            }else{
                getStoreByLocation();
            }
        }else{
            isDialogShowing = true;
            getScanCartCount(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches the screen's buttons. Scan, touch and manual-entry modes differ only in
        // isScanReceiver and in which views are visible.
        switch (v.getId()) {
            case R.id.back://点击返回
                thisFinish();
                break;
            case R.id.main_scan_cart://点击购物车
                startActivity(new Intent(this, ScanCartActivity.class));
                break;
            case R.id.main_scan_manualedit://点击手动输入
                // Manual entry stops camera results from being used and swaps the scan controls
                // for the input panel.
                isScanReceiver = false;
                main_scan_touchimgbg.setVisibility(View.VISIBLE);
                viewfinderView.setVisibility(View.INVISIBLE);
                main_scan_touchimg.setVisibility(View.INVISIBLE);
                main_scan_manualedit.setVisibility(View.INVISIBLE);
                main_scan_bottom_threebtn.setVisibility(View.INVISIBLE);
                main_scan_manualedit_view.setVisibility(View.VISIBLE);
                // Focus and the soft keyboard are requested 200 ms later, after the panel made
                // visible just above; selectAll lets new typing replace a previous code.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        main_scan_manualedit_edit.selectAll();
                        main_scan_manualedit_edit.requestFocus();
                        main_scan_manualedit_edit.findFocus();
                        showSoftInput(main_scan_manualedit_edit);
                    }
                }, 200);
                break;
            case R.id.main_scan_manualedit_edit_clear://删除edittext
                main_scan_manualedit_edit.setText("");
                break;

            case R.id.main_scan_manualedit_scan://切换扫码
                // Leaving manual entry restores the bottom controls and reuses the scan button's
                // handler, which rearms decoding and shows the viewfinder again.
                hideSoftInput();
                main_scan_manualedit.setVisibility(View.VISIBLE);
                main_scan_bottom_threebtn.setVisibility(View.VISIBLE);
                main_scan_scan.performClick();
                main_scan_manualedit_view.setVisibility(View.GONE);
                break;

            case R.id.main_scan_manualedit_search://点击查询
                // A blank or whitespace-only entry is ignored and the panel stays open; otherwise
                // the screen returns to scan mode before the lookup is sent.
                String ean = main_scan_manualedit_edit.getText().toString().trim();
                if(ean!=null && !ean.equals("")){
                    hideSoftInput();
                    main_scan_manualedit.setVisibility(View.VISIBLE);
                    main_scan_bottom_threebtn.setVisibility(View.VISIBLE);
                    main_scan_scan.performClick();
                    main_scan_manualedit_view.setVisibility(View.GONE);
                    getGoodsByEan(ean);
                }
                break;
            case R.id.main_scan_scan://切换成扫码
                // Rearms the decoder 500 ms later, because results that arrived in another mode
                // were dropped without restarting it.
                reStartScan();
                isScanReceiver = true;
                main_scan_scan.setBackgroundResource(R.color.scan_selectbtnbg);
                main_scan_touch.setBackgroundResource(R.color.transp);

                viewfinderView.setVisibility(View.VISIBLE);
                main_scan_touchimg.setVisibility(View.INVISIBLE);
                main_scan_touchimgbg.setVisibility(View.GONE);
                break;
            case R.id.main_scan_touch://切换成触屏
                // Touch mode only hides the viewfinder and blocks scan results; no touch handling
                // is attached in this class.
                isScanReceiver = false;
                main_scan_scan.setBackgroundResource(R.color.transp);
                main_scan_touch.setBackgroundResource(R.color.scan_selectbtnbg);

                viewfinderView.setVisibility(View.INVISIBLE);
                main_scan_touchimg.setVisibility(View.VISIBLE);
                main_scan_touchimgbg.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Routes one decoded text. All-numeric text is treated as an EAN and sent to getGoodsByEan.
     * Any other text rearms the scanner and, if it contains the fixed QR prefix, is parsed for an
     * SKU whose coupons are then checked. Nothing happens for reader types other than SCANCODE.
     */
    private void getGoods(String code, int readerType){
        if(readerType == SCANCODE){
            if(!StringUtil.isNumeric(code)){
                reStartScan();
                if(code.indexOf("http://qr.example/") != -1){
                    try {
                        Log.e(TAG, "getGoods:二维码 " + code);
                        // Example: text ending in storeId=12&x=345 gives temp "12&x=345", then s =
                        // ["12", "x=345"], then split = ["x", "345"], so "345" goes to
                        // getCouponBySku with no goods bean. A missing piece throws an index
                        // error, which the catch turns into the unrecognised-goods toast.
                        String temp = code.split("storeId=")[1];
                        String[] s = temp.split("&");
                        Log.e(TAG, "getGoods:二维码 " + s[1]);
                        String[] split = s[1].split("=");
                        Log.e(TAG, "getGoods:二维码 " + split[1]);
                        String s1 = split[1];
                        if(s1 != null){
                            getCouponBySku(s1,null);
                        }
                    }catch (Exception e){
                        ToastUtil.makeShortText(ScanCodeActivity.this, getString(R.string.未识别商品信息));
                    }
                }else{
                    ToastUtil.makeShortText(ScanCodeActivity.this, getString(R.string.未识别商品信息));
                }
            }else {
                getGoodsByEan(code);
            }
        }
    }

    /**
     * Shows the added-goods banner with the item's name and price, then refreshes the cart badge
     * from cartNumberOffline, which callers update first. A null bean does nothing, not even the
     * badge refresh.
     */
    private void addGoodsView(GoodsScanBean bean) {
        if(bean == null){
            return;
        }

        main_scan_addgoodsview_name.setText(bean.getName());
        // Weighed and unweighed items show different fields: weighFlag "0" shows the unit price,
        // and any other value, null included, shows the amount.
        main_scan_addgoodsview_price.setText("" + ("0".equals(bean.getWeighFlag())
                ? bean.getPrice()
                : bean.getAmount()));

        main_scan_addgoodsview.setVisibility(View.VISIBLE);
        // Each call restarts the display window. Example: shows at 0 ms and 1000 ms; the first
        // hide check at 3000 ms sees 2000 < 3000 and does nothing, and the second at 4000 ms sees
        // 3000, which is not below POSTTIME, so it hides the banner.
        lastShowTime = System.currentTimeMillis();
        Handler handlerTwo = new Handler();
        handlerTwo.postDelayed(new Runnable() {
            public void run() {
                if (( System.currentTimeMillis() - lastShowTime )< POSTTIME) {
                } else {
                    main_scan_addgoodsview.setVisibility(View.INVISIBLE);
                }
            }
        }, POSTTIME);

        // The pivot values are absolute pixels, so the banner grows from zero to full size around
        // its centre over 400 ms; it uses the current measured size, which is zero before the
        // first layout.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                main_scan_addgoodsview.getWidth()/2, main_scan_addgoodsview.getHeight()/2);
        scaleAnimation.setDuration(400);
        main_scan_addgoodsview.startAnimation(scaleAnimation);

        notifyCart();
    }
    /**
     * Resolves an eslId to an SKU and hands it to getGoodsBySku. The loading dialog opened here is
     * closed by getGoodsBySku's callback on success, or here on failure.
     */
    private void getSkuByEsl(String eslId, boolean fromTouch){
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();
            JSONObject jsonObject  =new JSONObject();
            jsonObject.put("eslId", eslId);
            String jsonStr = jsonObject.toJSONString();
            Log.e(TAG, "login: " + jsonStr);
            HttpUtils.postObject(HttpUtilsClient.GETGOODSSKU, jsonStr,new HttpUtils.HttpCallback() {

                @Override
                public void onSuccess(String result) {
                    Log.e(TAG, "onSuccess: "+result );
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                        String responseCode = jsonObject.getString("responseCode");
                        if(responseCode.equals("SUC")){
                            org.json.JSONObject data = jsonObject.getJSONObject("data");
                            // optString yields an empty string when sku is absent, and that empty
                            // string is still passed on.
                            String sku = data.optString("sku");
                            getGoodsBySku(sku, fromTouch);
                        }else{
                            dismissLoadingDiaolg();
                            HttpResponseMsg.showMsg(jsonObject.getString("responseCode"),jsonObject.getString("responseMsg"));
                        }

                    } catch (Exception e) {
                        dismissLoadingDiaolg();
                        ToastUtil.makeShortText(ScanCodeActivity.this, getString(R.string.系统错误));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String ex) {
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(ScanCodeActivity.this, getString(R.string.网络异常));
                }
            });

        } else {
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
        }
    }


    /**
     * Fetches goods details for an SKU, takes the first entry of the returned list and adds one
     * unit of it to the cart through addGoodsBySKU. With fromTouch, the coupon check decides when
     * the item is counted and shown; otherwise the badge count rises at once and the banner shows
     * before the server confirms the add.
     */
    private void getGoodsBySku(final String sku, boolean fromTouch){
        if (HttpUtils.isNetworkConnected(this)) {
            JSONObject jsonObject= new JSONObject();
            jsonObject.put("sku", sku);
            String jsonStr = jsonObject.toJSONString();
            Log.e(TAG, "login: " + jsonStr);
            HttpUtils.postObject(HttpUtilsClient.GETOFFGOODSBYSKU, jsonStr,new HttpUtils.HttpCallback() {

                @Override
                public void onSuccess(String result) {
                    dismissLoadingDiaolg();
                    Log.e(TAG, "onSuccess: "+result );
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                        String responseCode = jsonObject.getString("responseCode");
                        if(responseCode.equals("SUC")){
                            org.json.JSONObject data = jsonObject.getJSONObject("data");
                            List<GoodsScanBean> list = JSONArray.parseArray(data.optString("list"), GoodsScanBean.class);
                            // An empty or missing list ends the flow with a toast, and nothing is
                            // added.
                            if(list == null || list.size() == 0){
                                ToastUtil.makeShortText(ScanCodeActivity.this, getString(R.string.未识别商品信息));
                                dismissLoadingDiaolg();
                                return;
                            }
                            GoodsScanBean goodsBean = list.get(0);
                            if(fromTouch){
                                getCouponBySku(sku, goodsBean);
                            }else{
                                cartNumberOffline ++;
                                addGoodsView(goodsBean);
                            }
                            // Runs after either branch, so the cart-add request goes out even
                            // while the coupon check is still pending.
                            addGoodsBySKU(goodsBean.getSku(), 1);
                        }else{
                            HttpResponseMsg.showMsg(jsonObject.getString("responseCode"),jsonObject.getString("responseMsg"));
                        }
                    } catch (Exception e) {
                        dismissLoadingDiaolg();
                        ToastUtil.makeShortText(ScanCodeActivity.this, getString(R.string.系统错误));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String ex) {
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(ScanCodeActivity.this, getString(R.string.网络异常));
                }
            });

        } else {
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
        }
    }
    /**
     * Main scan lookup: one request both resolves the EAN and adds one unit to the cart. It
     * carries the session choices that startShopping published (unified number, bonus points,
     * employee info). Every outcome except the unfinished-order case rearms the scanner after 500
     * ms; that case leaves it idle behind a dialog.
     */
    private void getGoodsByEan(final String ean){
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();
            JSONObject jsonObject  =new JSONObject();
            // The unified number and title are sent only when the session uses one and the number
            // is non-empty; a null title is sent as an empty string.
            if(app.isUnifyCode && app.newUnifyCode != null && !app.newUnifyCode.equals("")){
                jsonObject.put("uniformNo", "" + app.newUnifyCode);
                jsonObject.put("uniformName", "" + (app.newTitle != null ? app.newTitle : ""));
            }
            if(app.isUseBouns){
                jsonObject.put("openPoint", "1");
            }else{
                jsonObject.put("openPoint", "0");
            }
            jsonObject.put("ean", ean );
            jsonObject.put("quantity", "1" );
            jsonObject.put("clientCode", "1" );
            // An employeeBean without empInfo counts as a normal purchase.
            if(employeeBean == null || employeeBean.getEmpInfo() == null){
                jsonObject.put("employeeFlag", "0" );
            }else {
                jsonObject.put("employeeFlag", "1" );
                jsonObject.put("employeeQuery", employeeBean.getEmpInfo());
            }
            String jsonStr = jsonObject.toJSONString();
            Log.e(TAG, "login: " + jsonStr);
            HttpUtils.postObject(HttpUtilsClient.ADDCARTOFFGOODSBYSKU, jsonStr,new HttpUtils.HttpCallback() {

                @Override
                public void onSuccess(String result) {
                    dismissLoadingDiaolg();
                    Log.e(TAG, "onSuccess: "+result );
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                        String responseCode = jsonObject.getString("responseCode");
                        if(responseCode.equals("SUC")){
                            org.json.JSONObject data = jsonObject.getJSONObject("data");
                            // salesState 1 opens notSellDialog with the name, the state
                            // description and the converted price, instead of showing the added
                            // banner.
                            int salesState = data.optInt("salesState");
                            if(salesState == 1){
                                String name = data.optString("name");
                                String stateDescription = data.optString("stateDescription");
                                int salePrice = data.optInt("salePrice");
                                int showMoneyDouble = MoneyUtils.showMoneyDouble(salePrice);
                                notSellDialog(name, stateDescription, showMoneyDouble);
                            }else {
                                List<GoodsScanBean> list = JSONArray.parseArray(data.optString("vposShoppingCartGoodsDTOList"),GoodsScanBean.class);
                                if(list == null || list.size() == 0 ){
                                    ToastUtil.makeShortText(ScanCodeActivity.this, getString(R.string.该商品不存在或已下架));
                                    reStartScan(500);
                                    return;
                                }
                                // The badge takes the server's itemCount, replacing the local
                                // tally.
                                cartNumberOffline = data.optInt("itemCount");
                                GoodsScanBean goodsBean = null;
                                // The loop has no break, so if several cart lines share the
                                // scanned code the last one is shown. No match gives the not-found
                                // toast, but the count set above is kept.
                                for (GoodsScanBean goodsScanBean : list) {
                                    if(ean.equals(goodsScanBean.getScanCode())){
                                        goodsBean = goodsScanBean;
                                    }
                                }
                                if(goodsBean != null){
                                    addGoodsView(goodsBean);
                                }else{
                                    ToastUtil.makeShortText(ScanCodeActivity.this, getString(R.string.该商品不存在或已下架));
                                }
                            }
                            // Reached after both the not-for-sale branch and the added branch; the
                            // empty-list branch already returned after its own restart.
                            reStartScan(500);
                        }else if("E99_HAS_UNFINISHED_ORDER".equals(jsonObject.optString("responseCode"))){
                            String responseMsg = jsonObject.optString("responseMsg");
                            // The order id is the piece after the first colon; for example, a
                            // message "msg:123" gives "123". Text with more colons still yields
                            // only the second piece.
                            if(responseMsg.contains(":")){
                                String[] split = responseMsg.split(":");
                                final String unFinishOrderId = split[1];
                                String dialogTitle = getString(R.string.prompt_title);
                                String dialogContent = getString(R.string.有未完成订单);
                                String exit = getString(R.string.退出);
                                String look_goods = getString(R.string.查看订单);
                                //一个取消  一个确定
                                DialogUtil.DialogLoadCallback dialogLoadCallback = new DialogUtil.DialogLoadCallback() {
                                    @Override
                                    public void onLeftClick(View view) {
                                        thisFinish();
                                    }

                                    @Override
                                    public void onRightClick(View view) {
                                        Intent intent = new Intent(ScanCodeActivity.this, OrderDetailOfflineActivity.class);
                                        intent.putExtra("orderId",unFinishOrderId);
                                        startActivity(intent);
                                        app.removeAllActivity();
                                    }
                                };
                                // Left button exits the screen; right button opens the unfinished
                                // order's detail screen.
                                new DialogUtil(291, ScanCodeActivity.this, dialogTitle, dialogContent, exit, look_goods, false, dialogLoadCallback);
                            }else{
                                ToastUtil.makeShortText(ScanCodeActivity.this, R.string.有未完成订单);
                            }
                        }else if("E99_SOME_GOODS_NO_EXIST".equals(jsonObject.optString("responseCode"))){
                            // The removed-goods response and every other error response also rearm
                            // the scanner.
                            ToastUtil.makeShortText(ScanCodeActivity.this, R.string.订单中有已下架商品);
                            reStartScan(500);
                        } else{
                            reStartScan(500);
                            HttpResponseMsg.showMsg(jsonObject.optString("responseCode"),jsonObject.optString("responseMsg"));
                        }
                    } catch (Exception e) {
                        reStartScan(500);
                        ToastUtil.makeShortText(ScanCodeActivity.this, getString(R.string.系统错误));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String ex) {
                    dismissLoadingDiaolg();
                    reStartScan(500);
                    ToastUtil.makeShortText(ScanCodeActivity.this, getString(R.string.网络异常));
                }
            });

        } else {
            reStartScan(500);
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
        }
    }



    /**
     * Looks up coupons for an SKU in the saved offline store. When none apply, or on any error,
     * the item (if one is given) is counted and shown at once. When a coupon exists it is claimed
     * first, and the item is shown after the coupon dialog closes. With no network only couponBean
     * is cleared; no item is shown or counted.
     */
    private void getCouponBySku(final String sku, final GoodsScanBean goodsBean){
        if (HttpUtils.isNetworkConnected(this)) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sku", sku);
            jsonObject.put("storeId", app.getOffLineStoreId());
            String jsonStr = jsonObject.toJSONString();
            Log.e(TAG, "login: " + jsonStr);
            HttpUtils.postObject(HttpUtilsClient.GETCOUPONBYSKU, jsonStr,new HttpUtils.HttpCallback() {

                @Override
                public void onSuccess(String result) {
                    Log.e(TAG, "onSuccess: "+result );
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                        String responseCode = jsonObject.getString("responseCode");
                        if(responseCode.equals("SUC")){
                            org.json.JSONObject data = jsonObject.getJSONObject("data");
                            List<CouponLookBean> list =  JSONArray.parseArray(data.optString("couponList"), CouponLookBean.class);
                            if( list == null || list.size() == 0){
                                couponBean = null;
                                // The null check keeps a QR-code lookup, which has no goods bean,
                                // from changing the count; addGoodsView then returns at once.
                                if(goodsBean != null) cartNumberOffline ++;
                                addGoodsView(goodsBean);
                            }else{
                                // Only the first coupon in the list is claimed.
                                couponBean = list.get(0);
                                receiveCoupon(goodsBean);
                            }
                        }else{
                            couponBean = null;
                            if(goodsBean != null) cartNumberOffline ++;
                            addGoodsView(goodsBean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        couponBean = null;
                        if(goodsBean != null) cartNumberOffline ++;
                        addGoodsView(goodsBean);
                    }
                }

                @Override
                public void onError(String ex) {
                    couponBean = null;
                    if(goodsBean != null) cartNumberOffline ++;
                    addGoodsView(goodsBean);
                }
            });

        } else {
            couponBean = null;
        }
    }


    /**
     * Shows a claimed coupon for a scanned item and leaves counting and showing the item to the
     * dismiss listener, so the banner appears only after the dialog closes. couponBean must be
     * non-null.
     */
    private void couponShowDialog(final GoodsScanBean goodsBean){
        final Dialog touchDialog = new Dialog(this, R.style.myDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_main_coupon, null);

        View dialog_main_coupon_cha = view.findViewById(R.id.dialog_main_coupon_close);
        TextView dialog_main_coupon_title = (TextView) view.findViewById(R.id.dialog_main_coupon_title);
        TextView dialog_main_coupon_money = (TextView) view.findViewById(R.id.dialog_main_coupon_money);
        TextView dialog_main_coupon_name = (TextView) view.findViewById(R.id.dialog_main_coupon_name);
        View dialog_main_coupon_money1 = view.findViewById(R.id.dialog_main_coupon_money1);
        View dialog_main_coupon_money2 = view.findViewById(R.id.dialog_main_coupon_money2);

        // Coupon type "1" shows the second money layout, with an up-to amount from maxValue in the
        // title; any other type shows the first layout with the face value.
        if("1".equals(couponBean.getCouponType())){
            dialog_main_coupon_money1.setVisibility(View.GONE);
            dialog_main_coupon_money2.setVisibility(View.VISIBLE);
            dialog_main_coupon_title.setText(String.format(getString(R.string.恭喜您获得最高x优惠券), "" + MoneyUtils.showMoneyDouble(couponBean.getMaxValue())));
        }else{
            dialog_main_coupon_money1.setVisibility(View.VISIBLE);
            dialog_main_coupon_money2.setVisibility(View.GONE);
            dialog_main_coupon_title.setText(String.format(getString(R.string.恭喜您获得优惠券), "" + MoneyUtils.showMoneyDouble(couponBean.getCouponValue())));
        }

        dialog_main_coupon_money.setText("" + MoneyUtils.showMoneyDouble(couponBean.getCouponValue()));
        dialog_main_coupon_name.setText(couponBean.getTitle());
        // Both close controls only dismiss the dialog; the dismiss listener does the follow-up
        // work.
        dialog_main_coupon_cha.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(touchDialog.isShowing()){
                    touchDialog.dismiss();
                }
            }
        });
        View zhidao = view.findViewById(R.id.dialog_main_coupon_cha);
        zhidao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(touchDialog.isShowing()){
                    touchDialog.dismiss();
                }
            }
        });
        touchDialog.setContentView(view);
        touchDialog.show();
        touchDialog.setCanceledOnTouchOutside(false);
        // Back presses are swallowed: the down and up events of a first press both have repeat
        // count 0 and return true. With outside touches also disabled, the dialog closes only
        // through its own buttons.
        touchDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Runs on any dismiss, so the item is counted and shown once per dialog.
        touchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                cartNumberOffline ++;
                addGoodsView(goodsBean);
            }
        });
    }

    /**
     * Variant for coupons found through a QR code, where no goods item is involved: same layout
     * and text rules, and no action on dismiss.
     */
    private void couponShowDialog(){
        final Dialog touchDialog = new Dialog(this, R.style.myDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_main_coupon, null);

        View dialog_main_coupon_cha = view.findViewById(R.id.dialog_main_coupon_close);
        TextView dialog_main_coupon_title = (TextView) view.findViewById(R.id.dialog_main_coupon_title);
        TextView dialog_main_coupon_money = (TextView) view.findViewById(R.id.dialog_main_coupon_money);
        TextView dialog_main_coupon_name = (TextView) view.findViewById(R.id.dialog_main_coupon_name);
        View dialog_main_coupon_money1 = view.findViewById(R.id.dialog_main_coupon_money1);
        View dialog_main_coupon_money2 = view.findViewById(R.id.dialog_main_coupon_money2);

        if("1".equals(couponBean.getCouponType())){
            dialog_main_coupon_money1.setVisibility(View.GONE);
            dialog_main_coupon_money2.setVisibility(View.VISIBLE);
            dialog_main_coupon_title.setText(String.format(getString(R.string.恭喜您获得最高x优惠券), "" + MoneyUtils.showMoneyDouble(couponBean.getMaxValue())));
        }else{
            dialog_main_coupon_money1.setVisibility(View.VISIBLE);
            dialog_main_coupon_money2.setVisibility(View.GONE);
            dialog_main_coupon_title.setText(String.format(getString(R.string.恭喜您获得优惠券), "" + MoneyUtils.showMoneyDouble(couponBean.getCouponValue())));
        }

        dialog_main_coupon_money.setText("" + MoneyUtils.showMoneyDouble(couponBean.getCouponValue()));
        dialog_main_coupon_name.setText(couponBean.getTitle());

        dialog_main_coupon_cha.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(touchDialog.isShowing()){
                    touchDialog.dismiss();
                }
            }
        });
        View zhidao = view.findViewById(R.id.dialog_main_coupon_cha);
        zhidao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(touchDialog.isShowing()){
                    touchDialog.dismiss();
                }
            }
        });
        touchDialog.setContentView(view);
        touchDialog.show();
        touchDialog.setCanceledOnTouchOutside(false);
        touchDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Store prompt with two actions: one closes the activity, the other only closes the prompt.
     * Back presses are swallowed as in the coupon dialog.
     */
    private void storeShowDialog(){
        final Dialog touchDialog = new Dialog(this, R.style.myDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_scan_selectstore, null);

        TextView dialog_scan_select_shopping = (TextView) view.findViewById(R.id.dialog_scan_select_shopping);
        TextView dialog_scan_select_clean = (TextView) view.findViewById(R.id.dialog_scan_select_clean);
        dialog_scan_select_clean.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(touchDialog.isShowing()){
                    touchDialog.dismiss();
                }
                thisFinish();
            }
        });
        dialog_scan_select_shopping.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(touchDialog.isShowing()){
                    touchDialog.dismiss();
                }
            }
        });
        touchDialog.setContentView(view);
        touchDialog.show();
        touchDialog.setCanceledOnTouchOutside(false);
        touchDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Shows a not-for-sale notice with the item's name, its state description and the converted
     * price after the currency string. The confirm button only closes it; getGoodsByEan rearms
     * scanning separately.
     */
    private void notSellDialog(String goodsName,String dialogNotSellInfo,int goodsPrice){
        final Dialog touchDialog = new Dialog(this, R.style.myDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_scan_goods_notsell, null);
        TextView dialog_scan_goods_nosell_goodsname = (TextView)view.findViewById(R.id.dialog_scan_goods_nosell_goodsname);
        TextView dialog_scan_goods_nosell_goodsprice = (TextView)view.findViewById(R.id.dialog_scan_goods_nosell_goodsprice);
        TextView dialog_scan_goods_nosell_mark = (TextView)view.findViewById(R.id.dialog_scan_goods_nosell_mark);
        TextView dialog_scan_goods_nosell_confirm = (TextView)view.findViewById(R.id.dialog_scan_goods_nosell_confirm);

        dialog_scan_goods_nosell_goodsname.setText(goodsName);
        dialog_scan_goods_nosell_goodsprice.setText(getString(R.string.money) + " " + goodsPrice);
        dialog_scan_goods_nosell_mark.setText(dialogNotSellInfo);


        dialog_scan_goods_nosell_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(touchDialog.isShowing()){
                    touchDialog.dismiss();
                }
            }
        });
        touchDialog.setContentView(view);
        touchDialog.show();
        touchDialog.setCanceledOnTouchOutside(false);
        touchDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Recounts the cart badge by summing quantities over the first page of up to 100 cart lines.
     * Example: lines with quantities 2 and 3 set the badge to 5. A missing list leaves the badge
     * unchanged; an error response, an exception or a network failure resets it to zero.
     */
    private void getScanCart(){
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pageSize", "100");
            jsonObject.put("currentPage", "1");
            String jsonStr = jsonObject.toJSONString();
            Log.e(TAG, "login: " + jsonStr);
            HttpUtils.postObject(HttpUtilsClient.OFFGETCARTGOODSLIST, jsonStr,new HttpUtils.HttpCallback() {

                @Override
                public void onSuccess(String result) {
                    dismissLoadingDiaolg();
                    Log.e(TAG, "onSuccess: "+result );
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                        String responseCode = jsonObject.getString("responseCode");
                        if(responseCode.equals("SUC")){
                            org.json.JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                            List<GoodsScanBean> shoppingCartGoodsDTOList = JSONArray.parseArray(jsonObjectData.optString("shoppingCartGoodsDTOList"),GoodsScanBean.class);
                            if(shoppingCartGoodsDTOList == null){
                                return;
                            }
                            int num = 0;
                            for (GoodsScanBean goodsScanBean : shoppingCartGoodsDTOList) {
                                num += goodsScanBean.getQuantity();
                            }

                            cartNumberOffline = num;
                            notifyCart();
                        }else{
                            cartNumberOffline = 0;
                            notifyCart();
                        }
                    } catch (Exception e) {
                        cartNumberOffline = 0;
                        notifyCart();
                        ToastUtil.makeShortText(ScanCodeActivity.this, getString(R.string.系统错误));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String ex) {
                    cartNumberOffline = 0;
                    notifyCart();
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(ScanCodeActivity.this, getString(R.string.网络异常));
                }
            });

        } else {
            cartNumberOffline = 0;
            notifyCart();
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
        }
    }
    /**
     * Adds num units of an SKU to the offline cart with channel type 5; the numbers are sent as
     * strings. Success does not touch the badge, and failures only toast.
     */
    public void addGoodsBySKU(final String VPOSDTOListsku, final int num){
        if (HttpUtils.isNetworkConnected(this)) {
            JSONObject jsonObject  =new JSONObject();
            jsonObject.put("goodsSku", "" + VPOSDTOListsku);
            jsonObject.put("goodsQuantity", "" + num);
            jsonObject.put("channelType", "5");
            String jsonStr = jsonObject.toJSONString();
            Log.e(TAG, "login: " + jsonStr);
            HttpUtils.postObject(HttpUtilsClient.OFFADDCARTGOODS, jsonStr,new HttpUtils.HttpCallback() {

                @Override
                public void onSuccess(String result) {
                    Log.e("this", "onSuccess: "+result );
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                        String responseCode = jsonObject.getString("responseCode");
                        if(responseCode.equals("SUC")){
                            jsonObject.getJSONObject("data");
                        }else{
                            HttpResponseMsg.showMsg(jsonObject.getString("responseCode"),jsonObject.getString("responseMsg"));
                        }

                    } catch (Exception e) {
                        ToastUtil.makeShortText(ScanCodeActivity.this, getString(R.string.系统错误));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String ex) {
                    ToastUtil.makeShortText(ScanCodeActivity.this, getString(R.string.网络异常));
                }
            });

        } else {
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
        }
    }

    /**
     * Claims couponBean for the logged-in member (scene 1) and shows the matching coupon dialog on
     * success. Any failure or a missing network shows nothing, so for a scanned item neither the
     * count nor the banner changes on that path.
     */
    private void receiveCoupon(final GoodsScanBean goodsBean){
        if(couponBean == null){
            return;
        }
        if (HttpUtils.isNetworkConnected(this)) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("memberId", app.getMemberId());
            jsonObject.put("couponId", couponBean.getId());
            jsonObject.put("scene", "1");
            String jsonStr = jsonObject.toJSONString();
            Log.e(TAG, "login: " + jsonStr);
            HttpUtils.postObject(HttpUtilsClient.RECEIVECOUPON, jsonStr,new HttpUtils.HttpCallback() {

                @Override
                public void onSuccess(String result) {
                    Log.e(TAG, "onSuccess: "+result );
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                        String responseCode = jsonObject.getString("responseCode");
                        if(responseCode.equals("SUC")){
                            if(goodsBean == null){
                                couponShowDialog();
                            }else{
                                couponShowDialog(goodsBean);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String ex) {
                }
            });

        }
    }

    /**
     *
     * @param isFirst 是否首次加载
     */
    private void getScanCartCount(final boolean isFirst){
        // Reads the member's cart and decides how setup continues. With isFirst (a store was just
        // fixed), an empty cart leads to the unified-number list and an editable store dialog. A
        // non-empty cart restores the choices stored with it, then either starts shopping at once
        // for one store or shows a read-only store dialog for several. Without isFirst it
        // refreshes the badge and opens the scan gate. Any error response, exception or network
        // failure closes the activity.
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("memberId", app.getMemberId());
            String jsonStr = jsonObject.toJSONString();
            Log.e(TAG, "getScanCartCount: " + jsonStr);
            HttpUtils.postObject(HttpUtilsClient.OFFGETSHOPPINGCARTGOODSLIST, jsonStr,new HttpUtils.HttpCallback() {

                @Override
                public void onSuccess(String result) {
                    dismissLoadingDiaolg();
                    Log.e(TAG, "onSuccess: "+result );
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                        String responseCode = jsonObject.getString("responseCode");
                        if(responseCode.equals("SUC")){
                            org.json.JSONObject jsonObjectData = jsonObject.getJSONObject("data");

                            List<GoodsScanBean> vposShoppingCartGoodsDTOList = JSONArray.parseArray(jsonObjectData.optString("vposShoppingCartGoodsDTOList"),GoodsScanBean.class);
                            // An empty or missing list counts as an empty cart.
                            if(vposShoppingCartGoodsDTOList == null || vposShoppingCartGoodsDTOList.size() == 0){
                                if(isFirst){
                                    isChange = true;
                                    getUnifyCodeList(); //接口请求 获取统编列表
                                    cartNumberOffline = 0;
                                    notifyCart();
                                }else{
                                    cartNumberOffline = 0;
                                    notifyCart();
                                    // Without isFirst, an empty cart opens the scan gate directly.
                                    isDialogShowing = false;
                                }
                                return;
                            }
                            if(isFirst){
                                // 购物车中存在商品的情况
                                newUnifyCode = jsonObjectData.optString("uniformCode");
                                // Reloads the earlier session's choices from the cart data: a
                                // non-empty uniformCode turns the unified number on, and openPoint
                                // "1" turns bonus points on.
                                newTitle = jsonObjectData.optString("uniformName");
                                isUnifyCode = newUnifyCode != null && !newUnifyCode.equals("");
                                isUseBouns = jsonObjectData.optString("openPoint").equals("1");
                                String employeeFlag = jsonObjectData.optString("employeeFlag");
                                // employeeFlag "1" rebuilds an employee record from the cart
                                // fields; any other value clears employeeBean, even one passed in
                                // by the intent.
                                if(employeeFlag.equals("1")){
                                    Log.e(TAG, "获取购物车 有数据   上次是员工   结果为员工");
                                    employeeBean = new EmployeeBean();
                                    EmployeeBean.EmpInfoBean empInfoBean = new EmployeeBean.EmpInfoBean();
                                    empInfoBean.setCurrentQuota(jsonObjectData.optString("currentQuota"));
                                    empInfoBean.setCardNo(jsonObjectData.optString("cardNo"));
                                    empInfoBean.setName(jsonObjectData.optString("name"));
                                    empInfoBean.setStatus(jsonObjectData.optString("status"));
                                    empInfoBean.setStoreCode(jsonObjectData.optString("employeeStoreCode"));
                                    employeeBean.setEmpInfo(empInfoBean);
                                }else{
                                    Log.e(TAG, "获取购物车 有数据   上次非员工   结果为非员工");
                                    employeeBean = null;
                                }

                                // With one store, startShopping runs directly and no dialog is
                                // shown; initLocation or getcurrentStore filled storeList before
                                // this call.
                                if(storeList.size() == 1){ //一个门店的情况
                                    startShopping();
                                }else{//多个门店的情况
                                    isChange = false;
                                    getUnifyCodeList();
                                }

                            }else{
                                isDialogShowing = false;
                            }

                            // Reached for every non-empty cart, including after startShopping, so
                            // the badge shows the server's itemCount.
                            cartNumberOffline = jsonObjectData.optInt("itemCount");
                            notifyCart();
                        }else{
                            // A failed cart read closes the screen, whatever the value of isFirst.
                            HttpResponseMsg.showMsg(jsonObject.getString("responseCode"),jsonObject.getString("responseMsg"));
                            thisFinish();
                        }
                    } catch (Exception e) {
                        thisFinish();
                        ToastUtil.makeShortText(ScanCodeActivity.this, getString(R.string.系统错误));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String ex) {
                    dismissLoadingDiaolg();
                    thisFinish();
                    ToastUtil.makeShortText(ScanCodeActivity.this, getString(R.string.网络异常));
                }
            });

        } else {
            thisFinish();
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
        }
    }

    /**
     * Formats the cart badge, padding it with spaces by magnitude. Examples: 0 hides it, 5 shows "
     * 5  ", 42 shows " 42 ", 150 shows " 99 " and 1200 shows "999+".
     */
    private void notifyCart(){
        if(cartNumberOffline == 0){
            scan_cart_number.setVisibility(View.GONE);
        }else if(cartNumberOffline  > 999){
            scan_cart_number.setText("999+");
            scan_cart_number.setVisibility(View.VISIBLE);
        }else if(cartNumberOffline  > 99){
            scan_cart_number.setText(" 99 ");
            scan_cart_number.setVisibility(View.VISIBLE);
        }else if(cartNumberOffline  > 9){
            scan_cart_number.setText(" " + cartNumberOffline + " ");
            scan_cart_number.setVisibility(View.VISIBLE);
        }else {
            scan_cart_number.setText("  " + cartNumberOffline + "  ");
            scan_cart_number.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void handleDecode(Result rawResult, Bitmap barcode) {
        // Every result first resets the inactivity timer. In touch or manual mode the result is
        // dropped and the decoder is not restarted. While setup holds the gate, the result is
        // dropped but decoding restarts. Otherwise the device beeps and vibrates and the trimmed
        // text goes to getGoods, whose callees rearm scanning.
        inactivityTimer.onActivity();
        if (!isScanReceiver) {
            Log.e(TAG, "handleDecode: touch");
            return;
        }
        if(isDialogShowing){
            reStartScan();
            return;
        }

        playBeepSoundAndVibrate();
        String resultString = rawResult.getText();
        // Empty text only toasts and rearms; an exception thrown while routing the text also
        // rearms.
        if (resultString.equals("")) {
            Log.i(TAG, "扫描为字符串空");
            Toast.makeText(ScanCodeActivity.this, "Scan failed!", Toast.LENGTH_SHORT).show();
            reStartScan();
        } else {
            try {
                Log.i(TAG, "扫描的返回==" + resultString);
                getGoods(resultString.trim(), SCANCODE);
            } catch (Exception ex) {
                reStartScan();
                Log.i(TAG, "扫描异常");
            }
        }
    }

    /**
     * Default restart delay of 500 ms.
     */
    private void reStartScan(){
        reStartScan(500);
    }

    /**
     * Rearms decoding after delay ms, using a new Handler on the calling thread's looper. The
     * handler field is read when the runnable runs, not when it is posted, so a pause in between
     * turns the restart into a no-op.
     */
    private void reStartScan(int delay){
        try {
            Handler handlerTwo = new Handler();
            handlerTwo.postDelayed(new Runnable() {
                public void run() {
                    if (handler != null) {
                        handler.restartPreviewAndDecode();
                    }
                }
            }, delay);
        } catch (Exception ex) {
        }
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Opens the camera only on the first creation; hasSurface stops a second call from opening
        // it twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /**
     * Rebuilds the camera manager on every resume because onPause closed the driver. If the
     * surface survived, the camera opens now; otherwise surfaceCreated opens it once the surface
     * exists. Sound and vibration settings are re-evaluated each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        cameraManager = new CameraManager(getApplication());
        viewfinderView.setCameraManager(cameraManager);

        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Beeps only in normal ringer mode; silent and vibrate modes turn beeps off, while
        // vibration stays on.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The handler is quit and dropped before the driver closes; being null makes the next
        // initCamera build a new one and turns pending reStartScan runnables into no-ops.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        cameraManager.closeDriver();
    }

    @Override
    protected void onDestroy() {
        // Stops the inactivity timer and frees the beep player; the location listener is removed
        // after the base teardown.
        inactivityTimer.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
        LocationUtils.getInstance().removeListenter();
    }

    /**
     * Opens the camera on the given surface and creates the decode handler if none exists;
     * decodeFormats and characterSet arrive here as null, set that way by onResume.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            // If the driver cannot open, no handler is created, so no decoding takes place until
            // the next resume; with the camera permission held, a toast says so.
            cameraManager.openDriver(surfaceHolder);
        } catch (Exception ioe) {
            Log.e(TAG, "openDriver failed", ioe);
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Camera open failed!", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        // A handler that survived, with no pause in between, is reused instead of duplicated.
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    /**
     * Prepares the beep player once, and only while beeps are allowed; the volume keys are pointed
     * at the music stream it plays on. If loading or preparing the raw beep fails, the player is
     * dropped and playBeepSoundAndVibrate stays silent.
     */
    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }


    @Override
    public CameraManager getCameraManager() {
        return cameraManager;
    }



    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    @Override
    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    /**
     * Plays the prepared beep and vibrates for VIBRATE_DURATION; beepListener rewinds the player
     * after each play so that the next start begins from the beginning.
     */
    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };



    /**
     * Reads the platform's status bar height by reflection on the internal dimension class; if
     * that fails, the height falls back to 36 dp converted to pixels.
     */
    @Override
    public int getStatusBarHeight() {
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            return getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
            return ScreenUtil.dp2px(app, 36);
        }
    }

    /**
     * Starts a location fix for the store lookup. isLocationing keeps onRestart from rereading the
     * cart while the fix is pending. isToGetPermission is reset here, so onRestart repeats the
     * lookup only if the flag is set again later.
     */
    private void getStoreByLocation() {
        isLocationing = true; // 是否正在定位中
        isToGetPermission = false; // 重置是否去获取权限页面
        showLoadingDialog();
        LocationUtils.getInstance().getLocation(new LocationUtils.LocationCallback() {
            @Override
            public void onSuccess(Location location) {
                isLocationing = false;
                dismissLoadingDiaolg();
                getcurrentStore(location.getLatitude(), location.getLongitude());
            }
            @Override
            public void onError(String errtype) {
                isLocationing = false;
                dismissLoadingDiaolg();
                // Each known error type opens its own dialog; an unrecognised type is only logged,
                // leaving the screen open with the scan gate still closed.
                if ( errtype.equals("NOLOCATIONPERMISSION")) {
                    showPermissionDialog();
                } else if (errtype.equals("NOLOCATIONPERSON")) {
                    showOpenGPSDialog();
                } else if (errtype.equals("GPSANDNETNOGETLOCATION")) {
                    showUnknowLocationDialog();
                } else{
                    Log.e("zzz", "onError:  getStoreByLocation  未知错误  ");
                }
            }
        });
    }

    /**
     * Asks the server for stores near the coordinates. A non-empty out-of-range list takes
     * priority: its first entry is shown in the gone dialog and nothing else happens. Otherwise an
     * empty in-range list closes the screen, and a non-empty one fills storeList, picks
     * currentStore, saves its id and reads the cart with isFirst true.
     */
    private void getcurrentStore( double latitude, double longitude) {
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("longitude", "" + longitude);
            jsonObject.put("latitude", "" + latitude);
            String jsonStr = jsonObject.toJSONString();
            Log.e(TAG, "addNewUnifyCodeList: " + jsonStr);
            HttpUtils.postObject(HttpUtilsClient.GETSTORELISTFORLOCATION, jsonStr,new HttpUtils.HttpCallback() {

                @Override
                public void onSuccess(String result) {
                    Log.e(TAG, "onSuccess: "+result );
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                        String responseCode = jsonObject.getString("responseCode");
                        if(responseCode.equals("SUC")){
                            org.json.JSONObject data = jsonObject.getJSONObject("data");

                            // Parse errors in the out-of-range list are ignored, so the in-range
                            // list is still read.
                            try {
								List<StoreBean> storeListNotInScope = JSONArray.parseArray(data.optString("storeListNotInScope"), StoreBean.class);
								if (storeListNotInScope != null && storeListNotInScope.size() != 0) {
									nearbyStore = storeListNotInScope.get(0);
									showStoreDialogByGone();
									return;
								}
							}catch(Exception e) {

							}

                            List<StoreBean> storeListResult = JSONArray.parseArray(data.optString("storeList"), StoreBean.class);
                            if(storeListResult == null || storeListResult.size() == 0){
                                ToastUtil.makeShortText(ScanCodeActivity.this, getString(R.string.未找到营业门店));
                                thisFinish();
                                return;
                            }

                            // Without a saved store id the first result is chosen. With one, the
                            // matching store is checked and chosen, and the first result is the
                            // fallback when none matches. storeList holds the same objects as the
                            // result, so the setCheck calls here show in the dialogs.
                            if(app.getOffLineStoreId() == null || app.getOffLineStoreId().equals("")){
                                storeList.clear();
								storeList.addAll(storeListResult);
                                storeList.get(0).setCheck(true);
                                currentStore = storeListResult.get(0);
                            }else{
                                boolean select = true;
								for (StoreBean storeBean : storeListResult) {
                                    if(storeBean.getId().equals(app.getOffLineStoreId())){
                                        storeBean.setCheck(true);
                                        currentStore = storeBean;
                                        storeList.clear();
										storeList.addAll(storeListResult);
                                        select = false;
                                    }
                                }
                                if(select){
                                    storeList.clear();
									storeList.addAll(storeListResult);
                                    storeList.get(0).setCheck(true);
									currentStore = storeListResult.get(0);
                                }
                            }
                            // From here the saved id names currentStore, which getCouponBySku
                            // sends as storeId.
                            app.setOffLineStoreId(currentStore.getId());
                            getScanCartCount(true);
                        }else{
                            dismissLoadingDiaolg();
                            HttpResponseMsg.showMsg(jsonObject.getString("responseCode"),jsonObject.getString("responseMsg"));
                            thisFinish();
                        }

                    } catch (Exception e) {
                        dismissLoadingDiaolg();
                        ToastUtil.makeShortText(ScanCodeActivity.this, getString(R.string.未找到营业门店));
                        e.printStackTrace();
                        thisFinish();
                    }
                }

                @Override
                public void onError(String ex) {
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(ScanCodeActivity.this, getString(R.string.网络异常));
                    thisFinish();
                }
            });

        } else {
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
            thisFinish();
        }
    }

    /**
     * Loads the member's saved unified numbers (type 1), then shows the store dialog; only a
     * transport failure or a missing network closes the screen instead. With isChange the first
     * saved number is preselected. An empty list or any error blanks the pending number and title
     * but leaves unifyCodeList as it was.
     */
    private void getUnifyCodeList() {
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("merchantId", "1");
            jsonObject.put("memberId", app.getMemberId());
            jsonObject.put("type", "1");
            String jsonStr = jsonObject.toJSONString();
            Log.e(TAG, "login: " + jsonStr);
            HttpUtils.postObject(HttpUtilsClient.GETUNIFYLIST, jsonStr,new HttpUtils.HttpCallback() {

                @Override
                public void onSuccess(String result) {
                    dismissLoadingDiaolg();
                    Log.e(TAG, "onSuccess: "+result );
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                        String responseCode = jsonObject.getString("responseCode");
                        if(responseCode.equals("SUC")){
                            org.json.JSONObject data = jsonObject.getJSONObject("data");
                            List<UnifyCodeBean> list = JSONArray.parseArray(data.optString("list"), UnifyCodeBean.class);
                            if(list == null || list.size() == 0){
                                newUnifyCode = "";
                                newTitle = "";
                            } else{
                                unifyCodeList.clear();
                                unifyCodeList.addAll(list);
                                if(isChange){
                                    newUnifyCode = unifyCodeList.get(0).getCode();
                                    newTitle = unifyCodeList.get(0).getName();
                                    unifyCodeList.get(0).setCheck(true);
                                }
                            }
                            showStoreDialog();
                        }else{
                            newUnifyCode = "";
                            newTitle = "";
                            showStoreDialog();
                        }

                    } catch (Exception e) {
                        newUnifyCode = "";
                        newTitle = "";
                        showStoreDialog();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String ex) {
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(ScanCodeActivity.this, getString(R.string.网络异常));
                    thisFinish();
                }
            });

        } else {
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
            thisFinish();
        }
    }

    /**
     * Saves newUnifyCode and newTitle to the member's list on the server. On success the create
     * dialog closes, the number is switched on and the flow moves on: straight to shopping when
     * isUseUnifyCode is true, back to the store dialog otherwise. A failure leaves the create
     * dialog open.
     */
    private void addNewUnifyCodeList(final boolean isUseUnifyCode) {
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("merchantId", "1");
            jsonObject.put("memberId", app.getMemberId());
            jsonObject.put("code", newUnifyCode);
            jsonObject.put("type", "1");
            jsonObject.put("name", newTitle);
            String jsonStr = jsonObject.toJSONString();
            Log.e(TAG, "addNewUnifyCodeList: " + jsonStr);
            HttpUtils.postObject(HttpUtilsClient.ADDNEWUNIFYCODE, jsonStr,new HttpUtils.HttpCallback() {

                @Override
                public void onSuccess(String result) {
                    dismissLoadingDiaolg();
                    Log.e(TAG, "onSuccess: "+result );
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                        String responseCode = jsonObject.getString("responseCode");
                        if(responseCode.equals("SUC")){
                            addUnifyDialog.dismiss();
                            //用户选择了使用新的统编号码 同时接口调用成功  isUnifyCode = true
                            isUnifyCode = true;
                            if(isUseUnifyCode){
                                startShopping();
                            }else{
                                showStoreDialog();
                            }
                        }else{
                            HttpResponseMsg.showMsg(jsonObject.getString("responseCode"),jsonObject.getString("responseMsg"));
                        }

                    } catch (Exception e) {
                        ToastUtil.makeShortText(ScanCodeActivity.this, getString(R.string.系统错误));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String ex) {
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(ScanCodeActivity.this, getString(R.string.网络异常));
                }
            });

        } else {
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
        }
    }

    /**
     * Ends setup. It publishes the session choices to app, where getGoodsByEan reads them, saves
     * and shows the store, opens the scan gate and, if the intent carried a goods code, looks it
     * up once. currentStore must be set. The app copies of the number and title are blanked
     * whenever the unified number is off.
     */
    private void startShopping(){
        Log.e(TAG, "startShopping:  是否使用红利 " + isUseBouns );
        Log.e(TAG, "startShopping:  是否使用统编 " + isUnifyCode );
        Log.e(TAG, "startShopping:   统编 " + newUnifyCode );
        Log.e(TAG, "startShopping:   抬头 " + newTitle );
        Log.e(TAG, "startShopping:   门店 " + currentStore.getId() );
        app.isUseBouns = isUseBouns;
        app.isUnifyCode = isUnifyCode;
        if(isUnifyCode){
            app.newUnifyCode = newUnifyCode;
            app.newTitle = newTitle;
        }else{
            app.newUnifyCode = "";
            app.newTitle = "";
        }
        app.setOffLineStoreId(currentStore.getId());
        main_scan_title.setText(currentStore.getName());
        isDialogShowing = false;
        if (goodsCode != null && !goodsCode.equals("")) {
            getGoodsByEan(goodsCode);
        }
        goodsCode = "";
    }

    /**
     * Shown when location is off: the left button closes the screen, and the right button calls
     * the inherited openGPS.
     */
    public void showOpenGPSDialog(){
        String dialogTitle = getString(R.string.未知位置信息);
        String dialogContent = getString(R.string.打开gps描述);
        String exit = getString(R.string.退出);
        String open_gps = getString(R.string.打开gps);
        //一个取消  一个确定
        DialogUtil.DialogLoadCallback dialogLoadCallback = new DialogUtil.DialogLoadCallback() {
            @Override
            public void onLeftClick(View view) {
                thisFinish();
            }

            @Override
            public void onRightClick(View view) {
                openGPS();
            }
        };
        new DialogUtil(291, this, dialogTitle, dialogContent, exit, open_gps, false, dialogLoadCallback);
    }

    /**
     * Returns early when the activity is finishing or destroyed, since location callbacks arrive
     * asynchronously; both buttons close the screen.
     */
    public void showUnknowLocationDialog(){
        if(isDestroyed() || isFinishing()){
            return;
        }
        String dialogTitle = getString(R.string.未知位置信息);
        String dialogContent = getString(R.string.未知位置信息描述2);
        String cancel = getString(R.string.cancel);
        String ensure = getString(R.string.确定);
        //一个取消  一个确定
        DialogUtil.DialogLoadCallback dialogLoadCallback = new DialogUtil.DialogLoadCallback() {
            @Override
            public void onLeftClick(View view) {
                thisFinish();
            }

            @Override
            public void onRightClick(View view) {
                thisFinish();
            }
        };
        new DialogUtil(291, this, dialogTitle, dialogContent, cancel, ensure, false, dialogLoadCallback);
    }

    /**
     * Picks the store dialog by list size. An empty list shows the out-of-range store if one is
     * known and otherwise closes the screen.
     */
    private void showStoreDialog() {
        if(storeList == null || storeList.size() == 0){
            if(nearbyStore == null){
                thisFinish();
                return;
            }
            showStoreDialogByGone();
            return;
        }
        if(storeList.size() == 1){
            showStoreDialogByOne();
        }else{
            showStoreDialogByMore();
        }
    }

    /**
     * Confirms the single store and lets the user set bonus points and a unified number before
     * startShopping. The dialog is dismissed whenever it hands off to the create or select dialog,
     * and those return through showStoreDialog, which builds a fresh dialog from the current
     * fields.
     */
    private void showStoreDialogByOne() {
        final Dialog touchDialog = new Dialog(this, R.style.myDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_scan_store_one, null);
        TextView dialog_scan_store_one_storeaddress = (TextView) view.findViewById(R.id.dialog_scan_store_one_storeaddress);
        TextView dialog_scan_store_one_storename = (TextView) view.findViewById(R.id.dialog_scan_store_one_storename);
        dialog_scan_store_one_storename.setText("" + storeList.get(0).getName());
        dialog_scan_store_one_storeaddress.setText("" + storeList.get(0).getAddress());

        View dialog_scan_store_one_tongbian_select = view.findViewById(R.id.dialog_scan_store_one_tongbian_select);
        CheckBox dialog_scan_store_one_hongli = (CheckBox) view.findViewById(R.id.dialog_scan_store_one_hongli);
        final CheckBox dialog_scan_store_one_tongbian = (CheckBox) view.findViewById(R.id.dialog_scan_store_one_tongbian);
        View dialog_scan_store_one_tongbian_layout = view.findViewById(R.id.dialog_scan_store_one_tongbian_layout);
        TextView dialog_scan_store_one_tongbian_tongbian = (TextView) view.findViewById(R.id.dialog_scan_store_one_tongbian_tongbian);
        TextView dialog_scan_store_one_tongbian_taitou = (TextView) view.findViewById(R.id.dialog_scan_store_one_tongbian_taitou);

        // The unified-number row is hidden only when there is neither a pending number nor a saved
        // list.
        if(newUnifyCode.equals("") && unifyCodeList.size() == 0){
            dialog_scan_store_one_tongbian_layout.setVisibility(View.GONE);
        }else{
            dialog_scan_store_one_tongbian_layout.setVisibility(View.VISIBLE);
            dialog_scan_store_one_tongbian_tongbian.setText(getString(R.string.统一编号) + newUnifyCode);
            dialog_scan_store_one_tongbian_taitou.setText(getString(R.string.发票抬头) + newTitle);
        }
        // The box is set before its listener is attached, so this does not fire it; a flag without
        // a number is reset to false here.
        if (isUnifyCode && !newUnifyCode.equals("")) {
            dialog_scan_store_one_tongbian.setChecked(isUnifyCode);
        } else {
            //选择了不使用统编  异常情况
            isUnifyCode = false;
        }
        dialog_scan_store_one_hongli.setChecked(isUseBouns);
        dialog_scan_store_one_hongli.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isUseBouns = b;
            }
        });
        // For an employee the box is unticked again with a toast. For anyone else, ticking it with
        // no pending number goes straight to the create dialog.
        dialog_scan_store_one_tongbian.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(employeeBean != null){
                    dialog_scan_store_one_tongbian.setChecked(false);
                    ToastUtil.makeShortText(ScanCodeActivity.this, getString(R.string.员工购无法使用统编));
                }else{
                    isUnifyCode = b;
                    if (b && newUnifyCode.equals("")) {
                        showUnifyCodeCreateDialog();
                        touchDialog.dismiss();
                    }
                }
            }
        });

        // With nothing to pick from, the create dialog opens; otherwise the select dialog lists
        // unifyCodeList.
        dialog_scan_store_one_tongbian_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(employeeBean != null){
                    dialog_scan_store_one_tongbian.setChecked(false);
                    ToastUtil.makeShortText(ScanCodeActivity.this, getString(R.string.员工购无法使用统编));
                }else{
                    if (newUnifyCode.equals("") && unifyCodeList.size() == 0) {
                        showUnifyCodeCreateDialog();
                    } else {
                        showUnifyCodeSelectDialog();
                    }
                    touchDialog.dismiss();
                }

            }
        });

        View dialog_scan_store_one_cancel = view.findViewById(R.id.dialog_scan_store_one_cancel);
        View dialog_scan_store_one_confirm = view.findViewById(R.id.dialog_scan_store_one_confirm);
        dialog_scan_store_one_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                touchDialog.dismiss();
                thisFinish();
            }
        });

        dialog_scan_store_one_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirm is refused while the flag is on but no number is pending; otherwise
                // setup ends.
                if (isUnifyCode && (newUnifyCode == null || newUnifyCode.equals(""))) {
                //有打开统编的开关 && 统编号码不存在
                    ToastUtil.makeShortText(ScanCodeActivity.this, getString(R.string.请选择统编));
                } else {
                    touchDialog.dismiss();
                    startShopping();
                }
            }
        });
        touchDialog.setContentView(view);
        touchDialog.show();
        touchDialog.setCanceledOnTouchOutside(false);
        touchDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Lets the user pick among several stores and set bonus and unified-number options. When
     * isChange is false the options come from an existing cart and appear as fixed text, with a
     * help icon that only toasts.
     */
    private void showStoreDialogByMore() {
        final Dialog touchDialog = new Dialog(this, R.style.myDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_scan_store_more, null);
        ConstraintHeightListView dialog_scan_store_more_storelist = (ConstraintHeightListView) view.findViewById(R.id.dialog_scan_store_more_storelist);
        View dialog_scan_store_more_tongbian_select = view.findViewById(R.id.dialog_scan_store_more_tongbian_select);
        CheckBox dialog_scan_store_more_hongli = (CheckBox) view.findViewById(R.id.dialog_scan_store_more_hongli);
        final CheckBox dialog_scan_store_more_tongbian = (CheckBox) view.findViewById(R.id.dialog_scan_store_more_tongbian);
        View dialog_scan_store_more_tongbian_layout = view.findViewById(R.id.dialog_scan_store_more_tongbian_layout);
        TextView dialog_scan_store_more_tongbian_tongbian = (TextView) view.findViewById(R.id.dialog_scan_store_more_tongbian_tongbian);
        TextView dialog_scan_store_more_tongbian_taitou = (TextView) view.findViewById(R.id.dialog_scan_store_more_tongbian_taitou);

        View dialog_scan_store_more_editlayout = view.findViewById(R.id.dialog_scan_store_more_editlayout);
        View dialog_scan_store_more_uneditlayout = view.findViewById(R.id.dialog_scan_store_more_uneditlayout);
        TextView dialog_scan_store_more_bounstv = (TextView) view.findViewById(R.id.dialog_scan_store_more_bounstv);
        TextView dialog_scan_store_more_unifytv = (TextView) view.findViewById(R.id.dialog_scan_store_more_unifytv);
        if(isChange){
            dialog_scan_store_more_uneditlayout.setVisibility(View.GONE);
            dialog_scan_store_more_editlayout.setVisibility(View.VISIBLE);
        }else{
            if(isUseBouns){
                dialog_scan_store_more_bounstv.setText(getString(R.string.使用红利点数));
            }else{
                dialog_scan_store_more_bounstv.setText(getString(R.string.不使用红利点数));
            }

            // The summary reads not-used unless the flag is on and a number is present; for
            // example, title T and number N show as "T    N".
            if(!isUnifyCode || newUnifyCode == null || newUnifyCode.equals("")){
                dialog_scan_store_more_unifytv.setText(getString(R.string.不使用统编));
            }else{
                dialog_scan_store_more_unifytv.setText(newTitle + "    " + newUnifyCode);
            }


            dialog_scan_store_more_editlayout.setVisibility(View.GONE);
            dialog_scan_store_more_uneditlayout.setVisibility(View.VISIBLE);

            view.findViewById(R.id.dialog_scan_store_more_wenhao).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.makeShortText(ScanCodeActivity.this, R.string.无法修改红利提示);
                }
            });
        }

        // Unlike the one-store dialog, this row is hidden whenever no number is pending, even if
        // saved numbers exist.
        if(newUnifyCode.equals("")){
            dialog_scan_store_more_tongbian_layout.setVisibility(View.GONE);
        }else{
            dialog_scan_store_more_tongbian_layout.setVisibility(View.VISIBLE);
            dialog_scan_store_more_tongbian_tongbian.setText(getString(R.string.统一编号) + newUnifyCode);
            dialog_scan_store_more_tongbian_taitou.setText(getString(R.string.发票抬头) + newTitle);
        }

        final DialogScan_StoreList_Adapter adapter = new DialogScan_StoreList_Adapter(ScanCodeActivity.this, storeList);
        dialog_scan_store_more_storelist.setAdapter(adapter);
        // Picking a store makes it the only checked entry, saves its id and reads the cart again
        // with isFirst true, which rebuilds the whole setup for that store; this dialog is
        // dismissed.
        adapter.setChangeLinstenr(new DialogScan_StoreList_Adapter.StoreCheckChangeLinstenr() {

            @Override
            public void OnChangeCallBack(int index) {
                for (StoreBean storeBean : storeList) {
                    storeBean.setCheck(false);
                }
                storeList.get(index).setCheck(true);
                currentStore = storeList.get(index);
                app.setOffLineStoreId(currentStore.getId());
                getScanCartCount(true);
                touchDialog.dismiss();
            }
        });

        if (isUnifyCode && !newUnifyCode.equals("")) {
            dialog_scan_store_more_tongbian.setChecked(isUnifyCode);
        } else {
            //选择了不使用统编  异常情况
            isUnifyCode = false;
        }
        dialog_scan_store_more_hongli.setChecked(isUseBouns);
        dialog_scan_store_more_hongli.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isUseBouns = b;
            }
        });
        dialog_scan_store_more_tongbian.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(employeeBean != null){
                    dialog_scan_store_more_tongbian.setChecked(false);
                    ToastUtil.makeShortText(ScanCodeActivity.this, getString(R.string.员工购无法使用统编));
                }else{
                    isUnifyCode = b;
                    // The create dialog opens only when there is no pending number and no saved
                    // list. With saved numbers the tick only sets the flag, and confirm then asks
                    // for a selection.
                    if (b && newUnifyCode.equals("") && unifyCodeList.size() == 0) {
                        showUnifyCodeCreateDialog();
                        touchDialog.dismiss();
                    }
                }
            }
        });

        dialog_scan_store_more_tongbian_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(employeeBean != null){
                    dialog_scan_store_more_tongbian.setChecked(false);
                    ToastUtil.makeShortText(ScanCodeActivity.this, getString(R.string.员工购无法使用统编));
                }else{

                    if (newUnifyCode.equals("") && unifyCodeList.size() == 0) {
                        // currentStore is taken from the adapter's getStore before leaving, so the
                        // store highlighted in the list is kept when setup returns.
                        currentStore = adapter.getStore();
                        showUnifyCodeCreateDialog();

                    } else {
                        currentStore = adapter.getStore();
                        showUnifyCodeSelectDialog();
                    }
                    touchDialog.dismiss();
                }
            }
        });

        View dialog_scan_store_more_cancel = view.findViewById(R.id.dialog_scan_store_more_cancel);
        View dialog_scan_store_more_confirm = view.findViewById(R.id.dialog_scan_store_more_confirm);
        dialog_scan_store_more_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                touchDialog.dismiss();
                thisFinish();
            }
        });

        dialog_scan_store_more_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isUnifyCode && (newUnifyCode == null || newUnifyCode.equals(""))) {
                //有打开统编的开关 && 统编号码不存在
                    ToastUtil.makeShortText(ScanCodeActivity.this, getString(R.string.请选择统编));
                } else {
                    touchDialog.dismiss();
                    startShopping();
                }
            }
        });
        touchDialog.setContentView(view);
        touchDialog.show();
        touchDialog.setCanceledOnTouchOutside(false);
        touchDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Tells the user the nearest store is out of range, with its name, address and distance; the
     * only button closes the screen. A distance of "-1" is left blank, and any other value gets an
     * m suffix, for example "250" shows as "250m".
     */
    private void showStoreDialogByGone() {
        final Dialog touchDialog = new Dialog(this, R.style.myDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_scan_store_gone, null);
        TextView dialog_scan_store_gone_storename = (TextView) view.findViewById(R.id.dialog_scan_store_gone_storename);
        TextView dialog_scan_store_gone_address = (TextView) view.findViewById(R.id.dialog_scan_store_gone_address);
        TextView dialog_scan_store_gone_distence = (TextView) view.findViewById(R.id.dialog_scan_store_gone_distence);
        View dialog_scan_store_gone_confirm = view.findViewById(R.id.dialog_scan_store_gone_confirm);
        dialog_scan_store_gone_storename.setText("" + nearbyStore.getName());
        dialog_scan_store_gone_address.setText("" + nearbyStore.getAddress());
        dialog_scan_store_gone_distence.setText(!nearbyStore.getDistance().equals("-1") ? nearbyStore.getDistance() + "m" : "");


        dialog_scan_store_gone_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                touchDialog.dismiss();
                thisFinish();
            }
        });
        touchDialog.setContentView(view);
        touchDialog.show();
        touchDialog.setCanceledOnTouchOutside(false);
        touchDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Collects a new unified number and invoice title. Both buttons accept a non-empty number that
     * passes Utils.check_uniform, store it as the pending choice and, when the save box is ticked,
     * send it to the server first. Cancel returns to the store dialog and silently drops an empty
     * or invalid entry; confirm refuses such entries with a toast and, on success, starts
     * shopping.
     */
    private void showUnifyCodeCreateDialog(){
        addUnifyDialog = new Dialog(this, R.style.myDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_scan_unifycode_create, null);
        final EditText dialog_scan_unifycode_create_unifycode = (EditText) view.findViewById(R.id.dialog_scan_unifycode_create_unifycode);
        final EditText dialog_scan_unifycode_create_title = (EditText) view.findViewById(R.id.dialog_scan_unifycode_create_title);
        final CheckBox dialog_scan_unifycode_create_check = (CheckBox) view.findViewById(R.id.dialog_scan_unifycode_create_check);
        View dialog_scan_unifycode_create_cancel = view.findViewById(R.id.dialog_scan_unifycode_create_cancel);
        View dialog_scan_unifycode_create_confirm = view.findViewById(R.id.dialog_scan_unifycode_create_confirm);

        dialog_scan_unifycode_create_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(!dialog_scan_unifycode_create_unifycode.getText().toString().trim().equals("")){
                    if(!Utils.check_uniform(dialog_scan_unifycode_create_unifycode.getText().toString().trim())){
                        addUnifyDialog.dismiss();
                        showStoreDialog();
                    }else{
                        newUnifyCode = dialog_scan_unifycode_create_unifycode.getText().toString().trim();
                        newTitle = dialog_scan_unifycode_create_title.getText().toString().trim();
                        // addUnifyCodeBean also switches the flag on and makes the new number the
                        // checked, last entry of unifyCodeList.
                        addUnifyCodeBean();
                        if(dialog_scan_unifycode_create_check.isChecked()){
                            // Saving leaves the dismiss to addNewUnifyCodeList, which closes this
                            // dialog only on a successful response.
                            addNewUnifyCodeList(false);
                        }else{
                            addUnifyDialog.dismiss();
                            showStoreDialog();
                        }

                    }
                }else{
                    addUnifyDialog.dismiss();
                    showStoreDialog();
                }
            }
        });

        dialog_scan_unifycode_create_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(dialog_scan_unifycode_create_unifycode.getText().toString().trim().equals("")){
                    ToastUtil.makeShortText(ScanCodeActivity.this, getString(R.string.统编号码为空));
                }else{
                    if(!Utils.check_uniform(dialog_scan_unifycode_create_unifycode.getText().toString().trim())){
                        ToastUtil.makeShortText(ScanCodeActivity.this, getString(R.string.请输入正确的统编号码));
                    }else{
                        newUnifyCode = dialog_scan_unifycode_create_unifycode.getText().toString().trim();
                        newTitle = dialog_scan_unifycode_create_title.getText().toString().trim();
                        addUnifyCodeBean();
                        if(dialog_scan_unifycode_create_check.isChecked()){
                            addNewUnifyCodeList(true);
                        }else{
                            addUnifyDialog.dismiss();
                            startShopping();
                        }

                    }
                }
            }
        });
        addUnifyDialog.setContentView(view);
        addUnifyDialog.show();
        addUnifyDialog.setCanceledOnTouchOutside(false);
        addUnifyDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Lists saved unified numbers through the adapter. Both buttons take the adapter's selected
     * entry, switch the flag on and make that entry the pending choice; cancel then returns to the
     * store dialog and confirm starts shopping. The add button switches to the create dialog.
     */
    private void showUnifyCodeSelectDialog(){
        final Dialog touchDialog = new Dialog(this, R.style.myDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_scan_unifycode_select, null);
        View dialog_scan_unifycode_select_add = view.findViewById(R.id.dialog_scan_unifycode_select_add);
        CheckBox dialog_scan_unifycode_select_hongli = (CheckBox) view.findViewById(R.id.dialog_scan_unifycode_select_hongli);
        CheckBox dialog_scan_unifycode_select_tongbian = (CheckBox) view.findViewById(R.id.dialog_scan_unifycode_select_tongbian);
        ConstraintHeightListView dialog_scan_unifycode_select_listview = (ConstraintHeightListView) view.findViewById(R.id.dialog_scan_unifycode_select_listview);
        final DialogScan_UnifyCodeList_Adapter adapter = new DialogScan_UnifyCodeList_Adapter(this, unifyCodeList);
        dialog_scan_unifycode_select_listview.setAdapter(adapter);
        dialog_scan_unifycode_select_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showUnifyCodeCreateDialog();
                touchDialog.dismiss();
            }
        });

        View dialog_scan_unifycode_select_cancel = view.findViewById(R.id.dialog_scan_unifycode_select_cancel);
        View dialog_scan_unifycode_select_confirm = view.findViewById(R.id.dialog_scan_unifycode_select_confirm);
        dialog_scan_unifycode_select_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UnifyCodeBean unifyCodeBean = adapter.getUnifyCodeBean();
                isUnifyCode = true;
                newTitle = unifyCodeBean.getName();
                newUnifyCode = unifyCodeBean.getCode();
                touchDialog.dismiss();
                showStoreDialog();
            }
        });

        dialog_scan_unifycode_select_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UnifyCodeBean unifyCodeBean = adapter.getUnifyCodeBean();
                isUnifyCode = true;
                newTitle = unifyCodeBean.getName();
                newUnifyCode = unifyCodeBean.getCode();
                touchDialog.dismiss();
                startShopping();
            }
        });
        touchDialog.setContentView(view);
        touchDialog.show();
        touchDialog.setCanceledOnTouchOutside(false);
        touchDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Makes newUnifyCode the only checked entry of unifyCodeList by removing any entry with the
     * same code and appending a fresh one. Example: codes [A, B, C] with new code B become [A, C,
     * B], with B checked and carrying newTitle. With duplicates, only the last match is removed.
     */
    private void addUnifyCodeBean() {
        isUnifyCode = true;
        int index = -1;
        for(int i = 0; i < unifyCodeList.size(); i++ ){
            unifyCodeList.get(i).setCheck(false);
            if(newUnifyCode.equals(unifyCodeList.get(i).getCode())){
                index = i;
            }
        }
        if(index != -1){
            unifyCodeList.remove(index);
        }
        UnifyCodeBean unifyCodeBean = new UnifyCodeBean();
        unifyCodeBean.setCheck(true);
        unifyCodeBean.setCode(newUnifyCode);
        unifyCodeBean.setName(newTitle);
        unifyCodeList.add(unifyCodeBean);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from another screen blocks scanning again until the cart count is refetched.
        // Coming back from the settings that a location dialog opened looks the store up again.
        // The refetch is skipped while a location lookup is running.
        isDialogShowing = true;
        if (isToGetPermission) {
            getStoreByLocation();
        } else if (!isLocationing) {
            getScanCartCount(false);
        }
    }

    /**
     * Disables the cart button before finishing so it ignores further taps while the activity
     * closes.
     */
    private void thisFinish(){
        main_scan_cart.setEnabled(false);
        finish();
    }
}
