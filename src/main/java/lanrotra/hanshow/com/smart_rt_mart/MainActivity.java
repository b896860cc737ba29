/*
 * The app's main screen: a bottom bar of four tabs whose fragments all sit in one container and
 * are switched by hiding every one and showing the chosen one, plus an extra scan entry, cart add
 * requests, coupon and popup dialogs, a version check and a dispatcher for jump targets. Network
 * calls go through HttpUtils callbacks and share state in fields: touchGoods and couponBean carry
 * the goods and coupon between chained requests and dialogs, and page remembers the tab to
 * restore. resultType records an action to finish after a login round trip, and onRestart runs it
 * once the user is logged in. initView must run before any tab click, because onClick uses the
 * views and fragments it creates.
 */
package lanrotra.hanshow.com.smart_rt_mart;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.activity.H5Activity;
import lanrotra.hanshow.com.smart_rt_mart.activity.LoginActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.address.LocationSelectActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.member.CouponListActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.member.MemberCardActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.onetwofun.OneTwoFunFragmentActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.order.OrderDetailOfflineActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.order.OrderDetailOnlineActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.order.OrderRefundDetaiActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.scan_go.GoodsOfflineDetailActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.scan_go.HomeSubject_OffLineActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.scan_go.ScanCartActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.scan_go.ScanCodeActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.scan_go.ScanCodeToMiniDoorActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.scan_go.ScanTypeActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.smart_store.GoodsOnlineDetailActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.smart_store.HomeSubject_OnLineActivity;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.bean.CouponBean;
import lanrotra.hanshow.com.smart_rt_mart.bean.GoodsBean;
import lanrotra.hanshow.com.smart_rt_mart.bean.Main_PopupBean;
import lanrotra.hanshow.com.smart_rt_mart.biz.CartGoodsBiz;
import lanrotra.hanshow.com.smart_rt_mart.fragment.Main_CartFragment;
import lanrotra.hanshow.com.smart_rt_mart.fragment.Main_ClassifyFragment;
import lanrotra.hanshow.com.smart_rt_mart.fragment.Main_HomeSupportFragment;
import lanrotra.hanshow.com.smart_rt_mart.fragment.Main_PersonalFragment;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpResponseMsg;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.MoneyUtils;
import lanrotra.hanshow.com.smart_rt_mart.util.PointFTypeEvaluator;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;
import lanrotra.hanshow.com.smart_rt_mart.util.Utils;
import lanrotra.hanshow.com.smart_rt_mart.view.MoveImageView;

/**
 * Listens to the five bottom-bar entries through onClick, and to the fly-to-cart path animation
 * through the Animator callbacks at the end of the class.
 */
public class MainActivity extends BaseMyActivity implements View.OnClickListener, Animator.AnimatorListener {
    private static final String TAG = "MainActivity";
    /**
     * Public so other classes can reach it; onClick asks it to reload cart data each time the cart
     * tab is chosen.
     */
    public Main_CartFragment cartFragment;
    /**
     * skipClassify writes its skipId before switching to the classify tab.
     */
    public Main_ClassifyFragment classifyFragment;
    /** 首页 */
    private View main_layout1;
    private ImageView main_img1;
    private TextView main_tv1;
    /** 分类 */
    public View main_layout2;
    public ImageView main_img2;
    private TextView main_tv2;
    /** 购物车 */
    private View main_layout3;
    public ImageView main_img3;
    private TextView main_tv3;
    /** 个人中心 */
    private View main_layout4;
    private ImageView main_img4;
    private TextView main_tv4;

    /**
     * The coupon dialog's dismiss listener asks it to reload its coupon list, so the personal tab
     * reflects a coupon that was just claimed.
     */
    private Main_PersonalFragment personalFragment;

    /**
     * Both are reassigned for every transaction; ft holds only the latest transaction, whether
     * from initView or changeBg.
     */
    private FragmentManager fragmentManager;
    private FragmentTransaction ft;
    /**
     * List order is the tab index used by changeBg and clickBtn: 0 home, 1 classify, 2 cart, 3
     * personal. Index 0 also receives every activity result.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * True while an online add-to-cart request is pending, so taps made before it returns are
     * dropped; each callback and the no-network path set it back to false.
     */
    private boolean isAdding = false;
    /**
     * Mirrors the "isFrist" intent extra read in onResume; true only until the first resume has
     * shown the home tab.
     */
    public boolean isFrist = true;
    /**
     * Index of the last tab to restore in onResume; changeBg leaves it unchanged when an offline
     * user opens the cart tab.
     */
    private int page = 0;


    /**
     * Goods found by the SKU lookup; both goods dialogs and handTouch read it, so it must be set
     * before any of them runs.
     */
    private GoodsBean touchGoods;
    /**
     * Coupon being shown or claimed, or null when there is none; several requests set it and
     * onRestart checks it before finishing a claim after login.
     */
    public CouponBean couponBean;
    /**
     * Cart count badge on the bottom bar, filled by setRedPoint.
     */
    private TextView main_cart_red;

    /**
     * resultType values compared in onRestart: LOGIN re-requests the home popup, COUPON claims the
     * held coupon, SCANTYPE opens the scan type screen.
     */
    private final int LOGIN = 291;
    private final int COUPON = 273;
    private final int SCANTYPE = 801;
    private final int SCANCODE = 801;
    /**
     * 0 means no action is pending after login; onRestart resets it to 0 on every return, whatever
     * the outcome.
     */
    private int resultType = 0;
    /**
     * Request code for the location picker; its result is passed on to the home fragment in
     * onActivityResult.
     */
    private final int REQUESTCODE_ADDRESS = 291;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No saved state is handed on, so a recreated screen restores no tab fragments beside the
        // four that initView adds.
        super.onCreate(null);
        translucentStatusBar();
        setContentView(R.layout.activity_main);
        // The views and fragments must exist before the click below, which runs onClick and
        // changeBg on them.
        initView();
        // Selects the home tab through the same path a user tap takes, so the highlight, status
        // bar flags and fragment visibility all agree.
        main_layout1.performClick();
       // Both requests run in the background; each shows its dialog only when its response
       // arrives, so a popup and an update dialog can both appear.
       getPopup();
        getVersionMsg();
    }

    @Override
    public void onClick(View view) {
        // Every tab label and icon is reset to its normal look first, so only the case below
        // re-highlights one tab.
        main_tv1.setTextColor(getResources().getColor(R.color.black6));
        main_tv2.setTextColor(getResources().getColor(R.color.black6));
        main_tv3.setTextColor(getResources().getColor(R.color.black6));
        main_tv4.setTextColor(getResources().getColor(R.color.black6));
        main_img1.setImageResource(R.mipmap.icon_home_normal);
        main_img2.setImageResource(R.mipmap.icon_class_normal);
        main_img3.setImageResource(R.mipmap.icon_cart_normal);
        main_img4.setImageResource(R.mipmap.icon_me_normal);


        switch (view.getId()) {
            // The scan entry is not a tab: it calls no changeBg, so the fragment shown stays the
            // same. Offline users go to login with resultType set to SCANTYPE, and onRestart opens
            // the scan type screen once they come back logged in.
            case R.id.main_layout0:
                if(!app.isOnline()){
                    resultType = SCANTYPE ;
                    startActivity(new Intent(this,LoginActivity.class));
                }else{
                    startActivity(new Intent(this, ScanTypeActivity.class));
                }
                break;
            case R.id.main_layout1:
                // Layout runs under the status bar, and the light status bar flag switches its
                // icons to dark text for the light tab pages.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);// 文字深色
                main_tv1.setTextColor(getResources().getColor(R.color.main));
                main_img1.setImageResource(R.mipmap.icon_home_pressed);
                changeBg(0);
                break;
            case R.id.main_layout2:
                // Showing a fragment with show() does not call its onResume, so the classify
                // fragment's onResume is called directly to refresh it each time this tab is
                // chosen.
                classifyFragment.onResume();
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);// 文字深色
                main_tv2.setTextColor(getResources().getColor(R.color.main));
                main_img2.setImageResource(R.mipmap.icon_class_pressed);
                changeBg(1);
                break;
            case R.id.main_layout3:
                // Reloads the cart before the tab is shown, even if the user is offline; changeBg
                // then decides whether page is updated.
                cartFragment.getCartData();
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);// 文字深色
                main_tv3.setTextColor(getResources().getColor(R.color.main));
                main_img3.setImageResource(R.mipmap.icon_cart_pressed);
                changeBg(2);
                break;
            case R.id.main_layout4:
                // Without the light status bar flag the status bar text turns light, which suits
                // the personal page header.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);// 文字浅色
                main_tv4.setTextColor(getResources().getColor(R.color.main));
                main_img4.setImageResource(R.mipmap.icon_me_pressed);
                changeBg(3);
                break;
        }
    }

    /**
     * Opens the link with any app that handles ACTION_VIEW; if none is installed the exception is
     * swallowed and nothing happens.
     */
    public void goToMarket(String link){
        Uri uri = Uri.parse(link);
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        try {
            startActivity(intent);
        }catch (ActivityNotFoundException e){

        }
    }

    /**
     * A field rather than a local, because the plus and minus lambdas below change it; each new
     * dialog resets it to 1.
     */
    int goodsNumber;
    /**扫码识别加入购物车，商品详情页*/
    private void goodsShowDialog() {
        Dialog dialog = new Dialog(this, R.style.myDialog);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_main_addgoods, null);

        TextView dialog_main_goods_name = (TextView) inflate.findViewById(R.id.dialog_main_goods_name);
        TextView dialog_main_goods_money = (TextView) inflate.findViewById(R.id.dialog_main_goods_money);
        TextView dialog_main_goods_number = (TextView) inflate.findViewById(R.id.dialog_main_goods_number);
        View dialog_main_goods_reduce = inflate.findViewById(R.id.dialog_main_goods_reduce);
        View dialog_main_goods_add = inflate.findViewById(R.id.dialog_main_goods_add);
        View dialog_main_goods_cancel = inflate.findViewById(R.id.dialog_main_goods_cancel);
        View dialog_main_goods_addcart = inflate.findViewById(R.id.dialog_main_goods_addcart);

        goodsNumber = 1;
        dialog_main_goods_name.setText(touchGoods.getName());
        dialog_main_goods_money.setText(touchGoods.getSalePrice()+"");
        dialog_main_goods_number.setText(goodsNumber + "");


        dialog_main_goods_add.setOnClickListener(view -> {
            goodsNumber++;
            dialog_main_goods_number.setText(goodsNumber + "");
        });

        // The count never drops below 1: at 1, a tap makes it 0 and it is clamped back to 1. The
        // plus button has no upper limit.
        dialog_main_goods_reduce.setOnClickListener(view -> {
            goodsNumber--;
            if (goodsNumber < 1) {
                goodsNumber = 1;
            }

            dialog_main_goods_number.setText(goodsNumber + "");

        });

        dialog_main_goods_addcart.setOnClickListener(view -> {
            // Sends the chosen count to the offline cart; on success addOffGoodsBySKU opens the
            // scan cart screen.
            addOffGoodsBySKU(touchGoods.getSku(),goodsNumber);
            if (dialog.isShowing())
                dialog.dismiss();
        });

        dialog_main_goods_cancel.setOnClickListener(view -> {
            if (dialog.isShowing())
                dialog.dismiss();
        });

        dialog.setContentView(inflate);
        dialog.show();
        // Taps outside do nothing and back events with no repeats are consumed below, so the
        // dialog closes only through its cancel or add buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    // 如果不是back键正常响应
                    return false;
                }
            }
        });
    }

    /**
     * 线上添加商品
     *
     * @param goodsSku      商品SKU码
     * @param goodsQuantity 添加数量
     */
    public void addGoodsBySKU(String goodsSku, int goodsQuantity, ImageView imgView) {
        // Runs only with a network connection; isAdding drops repeat calls while a request is
        // pending. Quantity and channel type are sent as strings.
        if (HttpUtils.isNetworkConnected(this)) {
            if (isAdding)
                return;
            isAdding = true;
            showLoadingDialog();
            JSONObject params = new JSONObject();
            params.put("goodsSku", goodsSku + "");
            params.put("goodsQuantity", goodsQuantity + "");
            params.put("channelType", "7");
            String body = params.toJSONString();
            Log.e(TAG, "login: " + body);
            HttpUtils.postOnline(HttpUtilsClient.ADDSHOPPINGCARTGOODSBYSKU, body, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    dismissLoadingDiaolg();
                    isAdding = false;
                    Log.e("this", "onSuccess: " + result);
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                        if (jsonObject.getString("responseCode").equals("SUC")) {
                            org.json.JSONObject data = jsonObject.getJSONObject("data");
                            // The new total is stored before the animation starts; the badge is
                            // refreshed only in onAnimationEnd, once the flying image has reached
                            // the cart icon.
                            app.cartNumberOnline = data.optInt("count");
                            showAnim(imgView);
                            // Only the first goods of the returned list goes into the local
                            // CartGoodsBiz cache; a missing or empty list adds nothing.
                            List<GoodsBean> goodsBeans = JSONArray.parseArray(data.optString("shoppingCartGoodsList"), GoodsBean.class);
                            if (goodsBeans!=null&&goodsBeans.size()!=0)
                                CartGoodsBiz.getInstance().addItem(goodsBeans.get(0));
                        }else if (jsonObject.getString("responseCode").equals("E99_SHOPPING_CART_CHANGES")){
                            ToastUtil.makeShortText(jsonObject.getString("responseMsg"));
                            org.json.JSONObject data = jsonObject.getJSONObject("data");
                            app.cartNumberOnline = data.optInt("count");
                            setRedPoint();
                        } else {
                            HttpResponseMsg.showMsg(jsonObject.getString("responseCode"), jsonObject.getString("responseMsg"));
                        }
                    } catch (Exception e) {
                        ToastUtil.makeShortText(MainActivity.this, getString(R.string.系统错误));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error) {
                    dismissLoadingDiaolg();
                    isAdding = false;
                    ToastUtil.makeShortText(MainActivity.this, getString(R.string.网络异常));
                }
            });
        } else {
            isAdding = false;
            ToastUtil.makeShortText(this, R.string.没有可用的网络);
        }
    }

    /**
     * 添加线下商品
     *
     * @param goodsSku      商品SKU
     * @param goodsQuantity 商品数量
     */
    public void addOffGoodsBySKU(String goodsSku, int goodsQuantity) {
        // No isAdding guard here, and it posts through postObject instead of postOnline. A success
        // response opens the scan cart screen.
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();
            JSONObject params = new JSONObject();
            params.put("goodsSku", goodsSku + "");
            params.put("goodsQuantity", goodsQuantity + "");
            params.put("channelType", "7");
            String body = params.toJSONString();
            Log.e(TAG, "login: " + body);
            HttpUtils.postObject(HttpUtilsClient.OFFADDCARTGOODS, body, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    dismissLoadingDiaolg();
                    Log.e("this", "onSuccess: " + result);
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                        if ("SUC".equals(jsonObject.getString("responseCode"))) {
                            // getJSONObject throws when "data" is absent, so a success without
                            // data ends in the catch below with the system error toast instead of
                            // opening the cart.
                            jsonObject.getJSONObject("data");
                            Intent intent = new Intent(MainActivity.this, ScanCartActivity.class);
                            startActivity(intent);
                        } else {
                            HttpResponseMsg.showMsg(jsonObject.getString("responseCode"), jsonObject.getString("responseMsg"));
                        }
                    } catch (Exception e) {
                        ToastUtil.makeShortText(MainActivity.this, getString(R.string.系统错误));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error) {
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(MainActivity.this, getString(R.string.网络异常));
                }
            });
        } else {
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(this, R.string.没有可用的网络);
        }
    }

    /**
     * Root layout: showAnim uses it as the origin for window coordinates and as the parent of the
     * temporary flying image.
     */
    public RelativeLayout acitivity_main_layout;
    private void initView() {
        acitivity_main_layout = findViewById(R.id.acitivity_main_layout);
        // The scan entry is kept only as a local: onClick matches it by id and never needs to
        // reset its look.
        View main_layout0 = findViewById(R.id.main_layout0);
        main_layout1 = findViewById(R.id.main_layout1);
        main_layout2 = findViewById(R.id.main_layout2);
        main_layout3 = findViewById(R.id.main_layout3);
        main_layout4 = findViewById(R.id.main_layout4);

        main_layout0.setOnClickListener(this);
        main_layout1.setOnClickListener(this);
        main_layout2.setOnClickListener(this);
        main_layout3.setOnClickListener(this);
        main_layout4.setOnClickListener(this);

        main_tv1 = findViewById(R.id.main_tv1);
        main_tv2 = findViewById(R.id.main_tv2);
        main_tv3 = findViewById(R.id.main_tv3);
        main_tv4 = findViewById(R.id.main_tv4);

        main_img1 = findViewById(R.id.main_img1);
        main_img2 = findViewById(R.id.main_img2);
        main_img3 = findViewById(R.id.main_img3);
        main_img4 = findViewById(R.id.main_img4);

        // The badge starts in whatever state the layout gives it until setRedPoint first runs.
        main_cart_red = (TextView) findViewById(R.id.main_cart_red);

        fragmentManager = getSupportFragmentManager();
        // All four fragments are added in one transaction; commit only schedules it, but the
        // hide/show transaction from the click in onCreate is queued behind it, so the adds run
        // first.
        ft = fragmentManager.beginTransaction();
        // 对Fragment进行初始化
        Fragment page1 = new Main_HomeSupportFragment();
        classifyFragment = new Main_ClassifyFragment();
        cartFragment = new Main_CartFragment();
        personalFragment = new Main_PersonalFragment();
        fragments.add(page1);
        fragments.add(classifyFragment);
        fragments.add(cartFragment);
        fragments.add(personalFragment);

        // 将Fragment add到当前Activity中（通过FragmentManager）
        ft.add(R.id.contents, page1);
        ft.add(R.id.contents, classifyFragment);
        ft.add(R.id.contents, cartFragment);
        ft.add(R.id.contents, personalFragment);
        ft.commit();
    }

    /** 设置标题栏购物车数量
     * main_cart_red
     * */
    public void setRedPoint() {
        // Formats app.cartNumberOnline: 0 hides the badge, 1500 shows "999+", 42 shows " 42 " and
        // 7 shows "  7  ". The padding keeps short numbers in a wider badge. Negative counts fall
        // into the last branch.
        if (app.cartNumberOnline == 0) {
            main_cart_red.setVisibility(View.GONE);
        } else if (app.cartNumberOnline>999){
            main_cart_red.setText("999+");
            main_cart_red.setVisibility(View.VISIBLE);
        }else if(app.cartNumberOnline>9){
            main_cart_red.setText(" " + app.cartNumberOnline + " ");
            main_cart_red.setVisibility(View.VISIBLE);
        }else {
            main_cart_red.setText("  " + app.cartNumberOnline + "  ");
            main_cart_red.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        // A missing extra counts as a first start. The first resume writes false back into the
        // activity's own intent, so later resumes restore the saved tab instead of forcing home.
        isFrist = intent.getBooleanExtra("isFrist", true);
        if (isFrist) {
            intent.putExtra("isFrist", false);
            isFrist = false;
            clickBtn(0);
        } else {
            // Returning to this screen restores the last tab and refreshes the badge, since other
            // screens may have changed the cart count.
            clickBtn(page);
            setRedPoint();
        }

        // By this point the intent always holds the isFrist extra, either passed in or written
        // above, so getExtras() is not null here.
        Log.e(TAG, "resumeIntent: " + intent.getExtras().toString());
        // The flag is cleared before the jump so the same notification is not acted on again at
        // the next resume. A missing channel flag means online.
        if (intent.getBooleanExtra("isNotifycation", false)) {
            intent.putExtra("isNotifycation", false);
            homeSkip(intent.getStringExtra("skipType"), intent.getStringExtra("skipContent"),
                    intent.getBooleanExtra("skipChannelType", true));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // getIntent() still returns the launch intent, because setIntent is not called, so
        // onResume keeps reading that one. A notification delivered to the running screen is
        // therefore handled here directly.
        super.onNewIntent(intent);
        if (intent == null)
            return;
        if (intent.getBooleanExtra("isNotifycation", false)) {
            homeSkip(intent.getStringExtra("skipType"), intent.getStringExtra("skipContent"),
                    intent.getBooleanExtra("skipChannelType", true));
        }
    }

    /**
     * 底部导航栏点击切换
     *
     * @param i
     */

    private void changeBg(int i) {
        // The cart tab is remembered only for logged-in users. For example, an offline user on tab
        // 1 who opens the cart still has page 1, so the next onResume returns to classify.
        if (i != 2 || app.isOnline())
            page = i;

        // Hides all four fragments and shows only index i, which must be 0 to 3, or get() throws.
        // commitAllowingStateLoss lets this run after the state is saved, at the cost of losing
        // this tab change if the activity is recreated.
        fragmentManager = getSupportFragmentManager();
        ft = fragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            ft.hide(fragment);
        }
        ft.show(fragments.get(i));
        ft.commitAllowingStateLoss();
    }

    /**
     * Goes through the tab view's performClick so the highlight, status bar flags and per-tab
     * refresh in onClick run as for a tap. Values outside 0 to 3 do nothing. The parameter hides
     * the page field.
     */
    public void clickBtn(int page) {
        switch (page) {
            case 0:
                main_layout1.performClick();
                break;
            case 1:
                main_layout2.performClick();
                break;
            case 2:
                main_layout3.performClick();
                break;
            case 3:
                main_layout4.performClick();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the task to the background instead of finishing this screen, so tab state and
        // fragments stay in place. With false, the move happens only when this activity is the
        // root of its task.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 根据sku获取商品详情
     *
     * @param sku
     */
    private void getGoodsDetailBySku(String sku) {
        // Starts the scan chain: SKU lookup, then coupon lookup, then a goods dialog. On success
        // the loading dialog is left up, and getCouponBySku dismisses it when its own request
        // returns. Every other exit dismisses it here.
        if (HttpUtils.isNetworkConnected(this)) {
            JSONObject params = new JSONObject();
            params.put("sku", sku);
            String body = params.toJSONString();
            Log.e(TAG, "login: " + body);
            HttpUtils.postOnline(HttpUtilsClient.GETOFFGOODSBYSKU, body, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    Log.e(TAG, "onSuccess: " + result);
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                        if (jsonObject.getString("responseCode").equals("SUC")) {
                            org.json.JSONObject data = jsonObject.getJSONObject("data");
                            List<GoodsBean> goodsBeans = JSONArray.parseArray(data.optString("list"), GoodsBean.class);
                            if (goodsBeans == null||goodsBeans.size()==0){
                                dismissLoadingDiaolg();
                                ToastUtil.makeShortText(MainActivity.this,getString(R.string.未识别商品信息));
                                return;
                            }
                            // Only the first match is used, and its own SKU is passed on to the
                            // coupon lookup.
                            touchGoods = goodsBeans.get(0);
                            getCouponBySku(touchGoods.getSku());
                        } else {
                            dismissLoadingDiaolg();
                            HttpResponseMsg.showMsg(jsonObject.getString("responseCode"), jsonObject.getString("responseMsg"));
                        }
                    } catch (Exception e) {
                        dismissLoadingDiaolg();
                        ToastUtil.makeShortText(MainActivity.this, getString(R.string.系统错误));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error) {
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(MainActivity.this, getString(R.string.网络异常));
                }
            });
        } else {
            ToastUtil.makeShortText(this, R.string.没有可用的网络);
        }
    }

    /**
     * Looks up coupons for the SKU at the offline store, and every outcome ends in a goods dialog.
     * With no coupon, an error or no network, couponBean is cleared and handTouch runs at once.
     * With a coupon, receiveCoupon claims it first.
     */
    private void getCouponBySku(String sku) {
        if (HttpUtils.isNetworkConnected(this)) {
            JSONObject params = new JSONObject();
            params.put("sku", sku);
            params.put("storeId", app.getOffLineStoreId());
            String body = params.toJSONString();
            Log.e(TAG, "login: " + body);
            HttpUtils.postOnline(HttpUtilsClient.GETCOUPONBYSKU, body, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    dismissLoadingDiaolg();
                    Log.e(TAG, "onSuccess: " + result);
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                        if (jsonObject.getString("responseCode").equals("SUC")) {
                            org.json.JSONObject data = jsonObject.getJSONObject("data");
                            List<CouponBean> couponBeanList = JSONArray.parseArray(data.optString("couponList"), CouponBean.class);
                            // A null or empty list means no coupon, so the goods-only dialog
                            // follows.
                            if (couponBeanList == null || couponBeanList.size() == 0) {
                                couponBean = null;
                                handTouch();
                            } else {
                                // Only the first coupon is claimed. receiveCoupon(false, true)
                                // uses the offline scene and calls handTouch whether the claim
                                // works or fails.
                                couponBean = couponBeanList.get(0);
                                receiveCoupon(false,true);
                            }
                        } else {
                            couponBean = null;
                            handTouch();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        couponBean = null;
                        handTouch();
                    }
                }

                @Override
                public void onError(String error) {
                    dismissLoadingDiaolg();
                    couponBean = null;
                    handTouch();
                }
            });
        } else {
            dismissLoadingDiaolg();
            couponBean = null;
            handTouch();
        }
    }

    /**
     * Fetches one coupon by id, as homeSkip does for jump type 5. Logged-in users claim it at once
     * through receiveCoupon; others get couponShowDialog(COUPON), whose login button sets
     * resultType so onRestart can claim it after login.
     */
    public void getCouponById(String id,boolean isOnline) {
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();
            JSONObject params = new JSONObject();
            params.put("couponId", id);
            String body = params.toJSONString();
            Log.e(TAG, "login: " + body);
            HttpUtils.postOnline(HttpUtilsClient.GETCOUPONBYID, body, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    dismissLoadingDiaolg();
                    Log.e(TAG, "onSuccess: " + result);
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                        if (jsonObject.getString("responseCode").equals("SUC")) {
                            // The whole "data" object is parsed as one coupon; if parsing yields
                            // null, no dialog or claim follows.
                            CouponBean  couponBeanList = JSONObject.parseObject(jsonObject.optString("data"), CouponBean.class);
                            if (couponBeanList == null ) {
                                couponBean = null;
                            } else {
                                couponBean = couponBeanList;
                                if(app.isOnline()){
                                    // Always uses the online scene; this method's own flag becomes
                                    // receiveCoupon's isShow, which only decides whether a failed
                                    // claim shows the server message.
                                    receiveCoupon(true,isOnline);
                                }else{
                                    couponShowDialog(COUPON);
                                }
                            }
                        } else {
                            couponBean = null;
                            // Here the flag only decides whether the server message is shown;
                            // couponBean is cleared either way.
                            if(isOnline)
                            HttpResponseMsg.showMsg(jsonObject.getString("responseCode"), jsonObject.getString("responseMsg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        couponBean = null;
                    }
                }

                @Override
                public void onError(String error) {
                    dismissLoadingDiaolg();
                    couponBean = null;
                }
            });
        } else {
            dismissLoadingDiaolg();
            couponBean = null;
        }
    }

    /**
     * Claims couponBean for the current member and does nothing if it is null. Scene "2" is sent
     * for online claims and "1" for offline ones, and the flag also picks the result: online
     * success shows the coupon dialog, while offline always ends in handTouch.
     */
    private void receiveCoupon(boolean isOnline,boolean isShow) {
        if (couponBean == null)
            return;
        if (HttpUtils.isNetworkConnected(this)) {
            JSONObject params = new JSONObject();
            params.put("memberId", app.getMemberId());
            params.put("couponId", couponBean.getId());
            if (isOnline) {
                params.put("scene", "2");
            } else {
                params.put("scene", "1");
            }
            String body = params.toJSONString();
            Log.e(TAG, "login: " + body);
            HttpUtils.postOnline(HttpUtilsClient.RECEIVECOUPON, body, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    Log.e(TAG, "onSuccess: " + result);
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                        if (jsonObject.getString("responseCode").equals("SUC")) {
                            if (isOnline) {
                                // Type 0 is stored in resultType only if the close button is
                                // pressed while offline, and 0 means no pending action.
                                couponShowDialog(0);
                            } else {
                                handTouch();
                            }
                        } else {
                            // An offline claim that fails clears the coupon, so handTouch falls
                            // back to the goods-only dialog. An online failure keeps couponBean
                            // and shows the server message only when isShow is true.
                            if (!isOnline) {
                                couponBean = null;
                                handTouch();
                            }else if (isShow)
                                HttpResponseMsg.showMsg(jsonObject.getString("responseCode"), jsonObject.getString("responseMsg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (!isOnline) {
                            couponBean = null;
                            handTouch();
                        }
                    }
                }

                @Override
                public void onError(String error) {
                    // An online claim that fails on the network does nothing visible; couponBean
                    // stays set.
                    if (!isOnline) {
                        couponBean = null;
                        handTouch();
                    }
                }
            });
        } else {
            if (!isOnline) {
                couponBean = null;
                handTouch();
            }
        }
    }

    /**
     * Does nothing without touchGoods; otherwise it shows the combined goods and coupon dialog
     * when couponBean is set, and the goods-only dialog when it is not.
     */
    private void handTouch() {
        if (touchGoods != null) {
            if (couponBean == null && touchGoods != null)
                goodsShowDialog();
            else
                goodsAndCouponShowDialog();
        }
    }

    /**
     * 获取首页弹窗设置
     */
    private void getPopup() {
        // Requests the home popup for the member with store id "1", only when a network is
        // present. Errors and failed responses are ignored, so the home screen simply shows no
        // popup.
        if (HttpUtils.isNetworkConnected(this)) {
            JSONObject params = new JSONObject();
            params.put("memberId", app.getMemberId());
            params.put("storeId", "1");

            String body = params.toJSONString();
            Log.e(TAG, "getPopup: " + body);
            HttpUtils.postOnline(HttpUtilsClient.GETHOMEPOPUP, body, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    Log.e(TAG, "getPopup: " + result);
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                        if (jsonObject.getString("responseCode").equals("SUC")) {
                            org.json.JSONObject data = jsonObject.getJSONObject("data");
                            List<Main_PopupBean> popupBeans = JSONArray.parseArray(data.optString("list"), Main_PopupBean.class);

                            if (popupBeans == null)
                                return;
                            if (popupBeans.size() == 0)
                                return;
                            // Only the first popup in the list is used; a null or empty list ends
                            // here.
                            Main_PopupBean bean = popupBeans.get(0);
                            // Activity type "1" is a coupon popup. Its button leads offline users
                            // to login with resultType LOGIN, and onRestart then calls getPopup
                            // again. A null activity type throws and is swallowed by the catch
                            // below.
                            if (bean.getActivityType().equals("1")) {
                                if (bean.getCouponDTO() == null) {
                                    couponBean = null;
                                } else {
                                    couponBean = bean.getCouponDTO();
                                    couponShowDialog(LOGIN);
                                }
                            } else {
                                showPopupDialog(bean);
                            }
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
     * The dialog is built now but shown only when Glide delivers the image, so a failed image load
     * shows nothing. The click listeners are attached to the inflated views, so they still work
     * once the content is set inside the callback.
     */
    private void showPopupDialog(Main_PopupBean popupBean) {
        Dialog dialog = new Dialog(this, R.style.myDialog);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_main_popup, null);
        View dialog_main_popup_close = inflate.findViewById(R.id.dialog_main_popup_close);
        ImageView dialog_main_popup_img = (ImageView) inflate.findViewById(R.id.dialog_main_popup_img);


        Glide.with(this).load(popupBean.getImgUrl()).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                dialog_main_popup_img.setImageDrawable(resource);
                dialog.setContentView(inflate);
                dialog.show();
                dialog.setCanceledOnTouchOutside(true);
            }
        });

        dialog_main_popup_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog_main_popup_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Channel type "5" opens the offline version of the target; any other value,
                // including null, opens the online one.
                homeSkip(popupBean.getSkipType(), popupBean.getSkipContent(),!"5".equals(popupBean.getChannelType()));
                dialog.dismiss();
            }
        });
    }

    /**
     * 领取优惠券弹窗dialog_main_coupon
     *
     */
    private void couponShowDialog(final int type) {
        if (couponBean == null)
            return;
        Dialog dialog = new Dialog(this, R.style.myDialog);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_main_coupon, null);

        TextView dialog_main_coupon_close = (TextView) inflate.findViewById(R.id.dialog_main_coupon_close);
        TextView dialog_main_coupon_title = (TextView) inflate.findViewById(R.id.dialog_main_coupon_title);

        TextView dialog_main_coupon_money = (TextView) inflate.findViewById(R.id.dialog_main_coupon_money);
        TextView dialog_main_coupon_name = (TextView) inflate.findViewById(R.id.dialog_main_coupon_name);
        View dialog_main_coupon_money1 = inflate.findViewById(R.id.dialog_main_coupon_money1);
        View dialog_main_coupon_money2 = inflate.findViewById(R.id.dialog_main_coupon_money2);

        // Coupon type "1" shows the second money layout and a title with the coupon's maximum
        // value; any other type shows the first layout and its fixed value.
        if ("1".equals(couponBean.getCouponType())) {
            dialog_main_coupon_money1.setVisibility(View.GONE);
            dialog_main_coupon_money2.setVisibility(View.VISIBLE);
            dialog_main_coupon_title.setText(String.format(getString(R.string.恭喜您获得最高x优惠券), "" + MoneyUtils.showMoneyDouble(couponBean.getMaxValue())));
        } else {
            dialog_main_coupon_money1.setVisibility(View.VISIBLE);
            dialog_main_coupon_money2.setVisibility(View.GONE);
            dialog_main_coupon_title.setText(String.format(getString(R.string.恭喜您获得优惠券), "" + MoneyUtils.showMoneyDouble(couponBean.getCouponValue())));
        }
        dialog_main_coupon_money.setText("" + MoneyUtils.showMoneyDouble(couponBean.getCouponValue()));
        dialog_main_coupon_name.setText(couponBean.getTitle());

        // The same button reads "close" for logged-in users and "log in to claim" otherwise, and
        // its click handler below branches on the same login check.
        if (app.isOnline()) {
            dialog_main_coupon_close.setText(getString(R.string.关闭));
        } else {
            dialog_main_coupon_close.setText(getString(R.string.登陆领取));
        }
        dialog_main_coupon_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!app.isOnline()) {
                    resultType = type;
                    Intent loginIntent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(loginIntent);
                } else {
                    // Clearing the coupon stops onRestart from acting on it later; the corner
                    // close button below keeps couponBean.
                    couponBean = null;
                }

                if (dialog.isShowing())
                    dialog.dismiss();
            }
        });

        inflate.findViewById(R.id.dialog_main_coupon_cha).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        });


        dialog.setContentView(inflate);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    // 如果不是back键正常响应
                    return false;
                }
            }
        });
        // Runs on every dismiss, whichever button closed the dialog, so the personal tab's coupon
        // list is refreshed after each one.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (personalFragment != null) {
                    personalFragment.getCouponList();
                }
            }
        });
    }

    /**
     *  扫码领取优惠券后商品弹窗
     *  dialog_main_goodsandcoupon
     */
    private void goodsAndCouponShowDialog() {
        Dialog dialog = new Dialog(this, R.style.myDialog);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_main_goodsandcoupon, null);
        View dialog_main_goodsandcoupon_close = inflate.findViewById(R.id.dialog_main_goodsandcoupon_close);
        TextView dialog_main_goodsandcoupon_goodsmoney = (TextView) inflate.findViewById(R.id.dialog_main_goodsandcoupon_goodsmoney);
        TextView dialog_main_goodsandcoupon_goodsname = (TextView) inflate.findViewById(R.id.dialog_main_goodsandcoupon_goodsname);

        TextView dialog_main_goodsandcoupon_couponname = (TextView) inflate.findViewById(R.id.dialog_main_goodsandcoupon_couponname);
        TextView dialog_main_goodsandcoupon_couponmoney = (TextView) inflate.findViewById(R.id.dialog_main_goodsandcoupon_couponmoney);

        TextView dialog_main_goodsandcoupon_title = (TextView) inflate.findViewById(R.id.dialog_main_goodsandcoupon_title);
        TextView dialog_main_goodsandcoupon_add = (TextView) inflate.findViewById(R.id.dialog_main_goodsandcoupon_add);


        dialog_main_goodsandcoupon_title.setText(String.format(getString(R.string.您获得优惠券), "" + MoneyUtils.countMoneyDouble(couponBean.getCouponValue())));
        dialog_main_goodsandcoupon_couponmoney.setText("" + MoneyUtils.countMoneyDouble(couponBean.getCouponValue()));
        dialog_main_goodsandcoupon_couponname.setText("" + couponBean.getTitle());

        dialog_main_goodsandcoupon_goodsname.setText(touchGoods.getName());
        dialog_main_goodsandcoupon_goodsmoney.setText(""+touchGoods.getSalePrice());

        dialog_main_goodsandcoupon_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always adds one unit; this dialog has no quantity stepper.
                addOffGoodsBySKU(touchGoods.getSku(), 1);
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        });

        dialog_main_goodsandcoupon_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        });
        dialog.setContentView(inflate);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    // 如果不是back键正常响应
                    return false;
                }
            }
        });
    }
    @Override
    protected void onRestart() {
        // Runs when the user comes back from another screen, before onResume, for example after
        // LoginActivity. The pending action runs only if the user is now logged in; resultType is
        // cleared either way, so a cancelled login drops it.
        super.onRestart();
        if (app.isOnline()) {
            if (resultType == LOGIN) {
                // Re-requests the popup now that the member id is available, but only if the
                // coupon from the first popup is still held.
                if (couponBean != null)
                    getPopup();
            } else if (resultType == COUPON){
                // Claims with the online scene and shows any failure message.
                if (couponBean != null)
                    receiveCoupon(true,true);
            }else if (resultType == SCANTYPE){
                startActivity(new Intent(this, ScanTypeActivity.class));
            }
        }
        resultType = 0;
    }

    /**
     * Compares the server's versionNum with the installed version code and sets the app update
     * flag to "1" or "0". For example, installed 10, versionNum 12: lastForceVersionNum 11 gives a
     * forced dialog, 9 an optional one. Missing fields read as 0 and give no update.
     */
    public void getVersionMsg() {
        if (HttpUtils.isNetworkConnected(this)) {
            JSONObject params = new JSONObject();
            params.put("appName", "rtmart");
            String body = params.toJSONString();
            Log.e(TAG, "login: " + body);
            HttpUtils.postObject(HttpUtilsClient.UPDATAVERSION, body, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    Log.e("this", "onSuccess: " + result);
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                        if (jsonObject.getString("responseCode").equals("SUC")) {
                            org.json.JSONObject russeResp = jsonObject.getJSONObject("data");
                            org.json.JSONObject record = russeResp.getJSONObject("record");

                            int versionCode = Utils.getVersionCode(app.getApplicationContext());

                            int lastForceVersionNum = record.optInt("lastForceVersionNum");
                            int versionNum = record.optInt("versionNum");
                            if (versionNum > versionCode) {
                                app.setIsUpdata("1");
                                showVersionUpdata(lastForceVersionNum > versionCode);
                            } else {
                                app.setIsUpdata("0");
                            }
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
     * Forced updates hide the cancel button, swallow back and ignore outside taps, so the dialog
     * cannot be closed. The confirm button never dismisses it, so it is still there when the user
     * returns from the store.
     */
    private void showVersionUpdata(final boolean isForce) {
        Dialog dialog = new Dialog(this, R.style.myDialog);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_main_version_updata, null);
        View dialog_version_confirm = inflate.findViewById(R.id.dialog_version_confirm);
        View dialog_version_cancel = inflate.findViewById(R.id.dialog_version_cancel);

        dialog_version_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchUri("market://details?id=" + getPackageName());
            }
        });
        if (isForce) {
            dialog_version_cancel.setVisibility(View.GONE);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        return true;
                    } else {
                        // 如果不是back键正常响应
                        return false;
                    }
                }
            });
        } else {
            dialog_version_cancel.setVisibility(View.VISIBLE);
            dialog_version_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog.isShowing())
                        dialog.dismiss();
                }
            });
        }
        dialog.setContentView(inflate);
        dialog.show();
        dialog.setCanceledOnTouchOutside(!isForce);
    }

    /**
     * setPackage limits the view intent to the Google Play Store app; if it is not installed,
     * startActivity throws and a toast is shown instead.
     */
    private void launchUri(String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.android.vending");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            ToastUtil.makeShortText(this, R.string.我不知道去哪了);
        }
    }

    /**
     * Dispatches a jump from a notification or popup by skipType code, and isOnline picks the
     * online or offline screen where both exist. A null or empty type, or any code not listed,
     * including "11", shows the "don't know where to go" toast.
     */
    public void homeSkip(String skipType,String skipContent,boolean isOnline){
        Log.i(TAG, "homeSkip: " +
                "    skipType:" + skipType +
                "    skipContent:" + skipContent +
                "    isOnline:" + isOnline);

        if (skipType == null){
            ToastUtil.makeShortText(this, getString(R.string.我不知道去哪了));
            return;
        }
        if (skipType.equals("")){
            ToastUtil.makeShortText(this, getString(R.string.我不知道去哪了));
            return;
        }

        switch (skipType){
            case "0":
            case "6":
                // 无需跳转
            break;
            case "1":
                //1.系统内部h5链接
                if (skipContent == null){
                    ToastUtil.makeShortText(this, getString(R.string.我不知道去哪了));
                    break;
                }
                if (skipContent.equals("")){
                    ToastUtil.makeShortText(this, getString(R.string.我不知道去哪了));
                    break;
                }
                Intent intent1 = new Intent(this, H5Activity.class);
                intent1.putExtra("url",skipContent);
                startActivity(intent1);
                break;
            case "2":
                //2.商品详情
                if (skipContent == null){
                    ToastUtil.makeShortText(this, getString(R.string.我不知道去哪了));
                    return;
                }
                if (skipContent.equals("")){
                    ToastUtil.makeShortText(this, getString(R.string.我不知道去哪了));
                    return;
                }
                Intent intent2 = new Intent();
                if (isOnline){
                    intent2.setClass(this,GoodsOnlineDetailActivity.class);
                }else{
                    intent2.setClass(this,GoodsOfflineDetailActivity.class);
                }
                intent2.putExtra("goodsSku",skipContent);
                startActivity(intent2);
                break;
            case "3":
                //3.专题商品详情
                if (skipContent == null){
                    ToastUtil.makeShortText(this, getString(R.string.我不知道去哪了));
                    break;
                }
                if (skipContent.equals("")){
                    ToastUtil.makeShortText(this, getString(R.string.我不知道去哪了));
                    break;
                }
                Intent intent3 = new Intent();
                if (isOnline){
                    intent3.setClass(this,HomeSubject_OnLineActivity.class);
                }else{
                    intent3.setClass(this, HomeSubject_OffLineActivity.class);
                }
                intent3.putExtra("subjectCode",skipContent);
                startActivity(intent3);
                break;
            case "4":
                //4.分类跳转
                skipClassify(skipContent);
                break;
            case "5":
                //5.领取优惠券
                if (skipContent == null){
                    ToastUtil.makeShortText(this, getString(R.string.我不知道去哪了));
                    break;
                }
                if (skipContent.equals("")){
                    ToastUtil.makeShortText(this, getString(R.string.我不知道去哪了));
                    break;
                }
                // Always passes true, so a failed lookup shows the server message.
                getCouponById(skipContent,true);
                break;
            case "7":
                //7.打开扫一扫页面
                if (!app.isOnline()){
                    Intent loginIntent = new Intent(this, LoginActivity.class);
                    startActivity(loginIntent);
                    return;
                }
                Intent scanIntent = new Intent(this, ScanCodeActivity.class);
                startActivity(scanIntent);
                break;
            case "8":
                //8.打开会员卡页面
                if (!app.isOnline()){
                    Intent loginIntent = new Intent(this, LoginActivity.class);
                    startActivity(loginIntent);
                    return;
                }
                Intent memberCardIntent = new Intent(this, MemberCardActivity.class);
                startActivity(memberCardIntent);
                break;
            case "9":
                //9.打开二维码
                if (!app.isOnline()){
                    Intent loginIntent = new Intent(this, LoginActivity.class);
                    startActivity(loginIntent);
                    return;
                }
                Intent twoCodeIntent = new Intent(this, ScanCodeToMiniDoorActivity.class);
                startActivity(twoCodeIntent);
                break;
            case "10":
                //10.进入一二购
                Intent oneTwo = new Intent(this, OneTwoFunFragmentActivity.class);
                startActivity(oneTwo);
                break;
            case "12":
                //12.优惠券列表
                Intent couponListIntent = new Intent(this, CouponListActivity.class);
                startActivity(couponListIntent);
                break;
            case "13":
                //13.订单详情
                // isOnline   true 线上     false 线下
                Intent intent13 = new Intent();
                if (isOnline){
                    intent13.setClass(this,OrderDetailOnlineActivity.class);
                }else{
                    intent13.setClass(this,OrderDetailOfflineActivity.class);
                }
                intent13.putExtra("orderId",skipContent);
                startActivity(intent13);
                break;
            case "14":
                //14.退货订单详情
                Intent intent14 = new Intent();
                intent14.setClass(this, OrderRefundDetaiActivity.class);
                intent14.putExtra("refundOrderId",skipContent);
                startActivity(intent14);
                break;
            default:
                ToastUtil.makeShortText(this, getString(R.string.我不知道去哪了));
                break;
        }
    }

    /**
     * skipId is set before the tab click so it is already in place when onClick calls
     * classifyFragment.onResume; any exception is only logged.
     */
    private void skipClassify(String skipContent){
        try {
            Log.i(TAG, "Home skip Classify: " + skipContent);
            classifyFragment.skipId = skipContent;
            main_layout2.performClick();
        } catch (Exception e){
            Log.e(TAG, "skipClassify: 跳转分类失败，大几率为分类数据为空");
        }

    }

    public void toAddressActivity(){
        Intent addressIntent = new Intent(this, LocationSelectActivity.class);
        // The result comes back to this activity, not to a fragment, and onActivityResult passes
        // it on to the home fragment.
        startActivityForResult(addressIntent,REQUESTCODE_ADDRESS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed on, whatever its request code, so the home fragment must check
        // requestCode itself.
        super.onActivityResult(requestCode, resultCode, data);
        // 选择的位置交给首页（Main_HomeSupportFragment 等待 REQUESTCODE_ADDRESS）
        fragments.get(0).onActivityResult(requestCode, resultCode, data);
    }

    private void showAnim(ImageView mImgView) {
        // The flying image is 80dp square, and all three positions are window coordinates.
        int MsgRadius = DensityUtil.dp2px(80);
        int[] start_location = new int[2];
        int[] root_location = new int[2];
        int[] end_location = new int[2];
        mImgView.getLocationInWindow(start_location);
        acitivity_main_layout.getLocationInWindow(root_location);
        main_img3.getLocationInWindow(end_location);

        MoveImageView moveImageView = new MoveImageView(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(MsgRadius, MsgRadius);
        moveImageView.setLayoutParams(params);
        moveImageView.setImageDrawable(mImgView.getDrawable());

        // Subtracting the root layout's window position gives coordinates inside that layout,
        // which is where the image is added.
        moveImageView.setX(start_location[0] - root_location[0]);
        moveImageView.setY(start_location[1] - root_location[1]);

        acitivity_main_layout.addView(moveImageView);

        PointF startPointF = new PointF();// 开始位置
        PointF endPointF = new PointF();// 终点位置
        PointF controlPointF = new PointF();// 二阶贝塞尔的控制点

        startPointF.x = start_location[0] - root_location[0];
        startPointF.y = start_location[1] - root_location[1];
        // The end point sits 25dp left of and 1dp above the cart icon's top-left corner, so the
        // image lands on the icon.
        endPointF.x = end_location[0] - root_location[0] - DensityUtil.dp2px(25);
        endPointF.y = end_location[1] - root_location[1] - DensityUtil.dp2px(1);

        // A control point of (end x, start y) makes the path leave sideways and arrive moving
        // down. For example, start (100, 600) and end (500, 1700) give control (500, 600).
        controlPointF.x = endPointF.x;
        controlPointF.y = startPointF.y;
        //使用二阶贝塞尔，构造动画
        ObjectAnimator animator = ObjectAnimator.ofObject(moveImageView, "mPointF", new PointFTypeEvaluator(controlPointF), startPointF, endPointF);
        // Only the path animator gets this listener, so every onAnimationEnd call comes from it,
        // and its target is the image created here.
        animator.addListener(this);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(moveImageView, "scaleX", 1f, 0f);
        ObjectAnimator alpha2 = ObjectAnimator.ofFloat(moveImageView, "scaleY", 1f, 0f);
        AnimatorSet animatorSet = new AnimatorSet();//组合动画
        animatorSet.play(animator).with(alpha).with(alpha2); //动画同时开始
        // Path and shrink run together for 800 ms, so the image reaches the icon just as its scale
        // reaches 0.
        animatorSet.setDuration(800);
        animatorSet.start();

    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Each animation removes its own image, so overlapping adds each clean up after
        // themselves.
        MoveImageView moveImageView = (MoveImageView) ((ObjectAnimator) animation).getTarget();
        acitivity_main_layout.removeView(moveImageView);

        Animation gAnimation = AnimationUtils.loadAnimation(this, R.anim.addcart);
        main_img3.startAnimation(gAnimation);
        // The badge updates only now, using the count already stored by addGoodsBySKU.
        setRedPoint();

    }

    /**
     * A cancelled animator still calls onAnimationEnd, so the image is removed there in that case
     * too.
     */
    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

}
