/*
 * Shows one online promotion subject page: a list of floors, each with goods, fetched ten records
 * per page by subject code, with pull-to-refresh and load-more. The `list` field is shared with
 * the adapter, so every fetch clears or appends to it in place and then notifies the adapter.
 * Tapping a goods add button posts its SKU to the online cart, stores the returned count in the
 * app object, refreshes the badge and plays a flying-image animation into the cart icon. Floor and
 * banner taps go through `homeSkip`, which maps a skip type to a target screen. Actions needing an
 * account open the login screen instead when the user is offline.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity.smart_store;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.H5Activity;
import lanrotra.hanshow.com.smart_rt_mart.activity.LoginActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.member.MemberCardActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.onetwofun.OneTwoFunFragmentActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.scan_go.ScanCodeActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.scan_go.ScanCodeToMiniDoorActivity;
import lanrotra.hanshow.com.smart_rt_mart.adapter.HomeSubjectAdapter;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.bean.GoodsBean;
import lanrotra.hanshow.com.smart_rt_mart.bean.Main_Home_Subject_Bean;
import lanrotra.hanshow.com.smart_rt_mart.biz.CartGoodsBiz;
import lanrotra.hanshow.com.smart_rt_mart.biz.LocationBiz;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpResponseMsg;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.PointFTypeEvaluator;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;
import lanrotra.hanshow.com.smart_rt_mart.view.MoveImageView;

/**
 * 线上活动专题页
 */

public class HomeSubject_OnLineActivity extends BaseMyActivity implements View.OnClickListener, Animator.AnimatorListener {
    private static final String TAG = "SubjectAct_ON";
    private HomeSubjectAdapter subjectAdapter;
    private ListView home_subject_listview;
    private RefreshLayout home_subject_refreshlayout;
    private TextView home_subject_title;
    private View back;
    private String subjectCode;
    private View layout_cart;
    private TextView tv_count_cart;
    private ImageView img_cart;
    private RelativeLayout rootLayout;
    /**
     * This instance is handed to the adapter, so it must be changed in place, never reassigned, or
     * the list would stop showing updates.
     */
    private List<Main_Home_Subject_Bean.RecordBean.ActivitiesRecommendFloorForAppDTOListBean> list = new ArrayList<>();
    /**
     * Pages are 1-based; page 1 means a full reload that replaces the list.
     */
    private int currentPage = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translucentStatusBar();
        setContentView(R.layout.activity_home_subject);
        subjectCode = getIntent().getStringExtra("subjectCode");
        initView();
        setStatusBar(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getSubject();
    }

    private void initView() {
        rootLayout = findViewById(R.id.root);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        layout_cart = findViewById(R.id.layout_cart);
        layout_cart.setVisibility(View.VISIBLE);
        layout_cart.setOnClickListener(this);
        img_cart = findViewById(R.id.img_cart);
        tv_count_cart = findViewById(R.id.tv_count_cart);
        home_subject_title = findViewById(R.id.home_subject_title);
        home_subject_listview = findViewById(R.id.home_subject_listview);
        home_subject_refreshlayout = findViewById(R.id.home_subject_refreshlayout);
        subjectAdapter = new HomeSubjectAdapter(this, list, true);
        home_subject_listview.setAdapter(subjectAdapter);
        subjectAdapter.setAddCartListener(new HomeSubjectAdapter.AddClickListener() {
            @Override
            public void add(ImageView iv, int groupPosition, int position) {
                // Any failure while resolving the SKU from the floor and goods indexes is caught
                // and printed, so a bad tap does nothing.
                try {
                    if(!app.isOnline()){
                        startActivity(new Intent(HomeSubject_OnLineActivity.this, LoginActivity.class));
                    }else{
                        addGoodsBySKU(list.get(groupPosition).getSimpleStoreGoodsForAppDTOList().get(position).getSku(),iv);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void itemClick(int groupPosition, int position) {
                // A group position of -1 marks a tap on a floor itself, so `position` then indexes
                // `list` directly and the floor's own skip target is used.
                if (groupPosition == -1) {
                    homeSkip(list.get(position).getSkipType(), list.get(position).getSkipContent());
                }else{
                    Intent it = new Intent(HomeSubject_OnLineActivity.this, GoodsOnlineDetailActivity.class);
                    it.putExtra("goodsSku", list.get(groupPosition).getSimpleStoreGoodsForAppDTOList().get(position).getSku());
                    startActivity(it);
                }
            }

            @Override
            public void skip(String skipType, String skipContent, boolean isInt) {
                homeSkip(skipType, skipContent);
            }
        });

        home_subject_refreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh restarts at page 1, so `getSubject` clears the list before adding
                // results.
                currentPage = 1;
                getSubject();
            }
        });
        home_subject_refreshlayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // The next page is derived from how many items the adapter reports: 20 items gives
                // 20 % 10 == 0, so page 20/10+1 = 3. 23 items gives page 23/10+2 = 4.
                currentPage = subjectAdapter.getCount()%10==0?subjectAdapter.getCount()/10+1:subjectAdapter.getCount()/10+2;
                getSubject();
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The badge is refreshed on every resume because the cart count may have changed on
        // another screen, such as the cart page.
        setRedPoint();
    }
    /**
     * Sets the cart badge from `app.cartNumberOnline`. Zero hides it. Counts above 999 show
     * "999+". Counts from 10 to 999 get one space on each side, for example " 25 ". Smaller counts
     * get two, for example "  5  ", so short numbers keep a similar width.
     */
    public void setRedPoint() {
        if(app.cartNumberOnline==0){
            tv_count_cart.setVisibility(View.GONE);
        }else if(app.cartNumberOnline>999){
            tv_count_cart.setText("999+");
            tv_count_cart.setVisibility(View.VISIBLE);
        }else if(app.cartNumberOnline>9){
            tv_count_cart.setText(" "+app.cartNumberOnline+" ");
            tv_count_cart.setVisibility(View.VISIBLE);
        }else{
            tv_count_cart.setText("  "+app.cartNumberOnline+"  ");
            tv_count_cart.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.layout_cart:
                // Opening the cart requires login, so an offline user is sent to the login screen
                // instead.
                if(!app.isOnline()) startActivity(LoginActivity.class);
                else startActivity(CartOnlineActivity.class);
                break;
        }
    }

    /**
     * Routes a skip type to a screen. A null or empty type, an unknown type, or an empty target
     * for types 1, 2 and 3 shows the "don't know where to go" toast. Types 0 and 6 do nothing.
     * Type 1 opens `skipCont` as a web URL. Type 2 opens it as a goods SKU. Type 3 opens another
     * subject page with it as the code. Types 7, 8 and 9 open scan, member card and mini-door scan
     * screens, or login when offline. Type 10 opens its screen without a login check.
     */
    public void homeSkip(String skipType, String skipCont) {
        if (skipType == null || "".equals(skipType))
            ToastUtil.makeShortText(this, getString(R.string.我不知道去哪了));
        else switch (skipType) {
            case "0":
            case "6":
                break;
            case "1":
                if (skipCont == null || "".equals(skipCont)) {
                    ToastUtil.makeShortText(this, getString(R.string.我不知道去哪了));
                    return;
                }
                Intent it = new Intent(this, H5Activity.class);
                it.putExtra("url", skipCont);
                it.putExtra("isWrap",true);
                startActivity(it);
                break;
            case "2":
                if (skipCont == null || "".equals(skipCont))
                    ToastUtil.makeShortText(this, getString(R.string.我不知道去哪了));
                else {
                    it = new Intent(this, GoodsOnlineDetailActivity.class);
                    it.putExtra("goodsSku", skipCont);
                    startActivity(it);
                }
                break;
            case "3":
                if (skipCont == null || "".equals(skipCont)) {
                    ToastUtil.makeShortText(this, getString(R.string.我不知道去哪了));
                    return;
                }
                it = new Intent(this, HomeSubject_OnLineActivity.class);
                it.putExtra("subjectCode", skipCont);
                startActivity(it);
                break;
            case "7":
                if (!app.isOnline()) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    startActivity(new Intent(this, ScanCodeActivity.class));
                }
                break;
            case "8":
                if (!app.isOnline()) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    startActivity(new Intent(this, MemberCardActivity.class));
                }
                break;
            case "9":
                if (!app.isOnline()) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    startActivity(new Intent(this, ScanCodeToMiniDoorActivity.class));
                }
                break;
            case "10":
                startActivity(new Intent(this, OneTwoFunFragmentActivity.class));
                break;
            default:
                ToastUtil.makeShortText(this, getString(R.string.我不知道去哪了));
                break;
        }
    }

    /**
     * Fetches one page of the subject for `currentPage`. Both callbacks close the loading dialog
     * and stop the refresh or load-more spinner before handling the result.
     */
    private void getSubject() {
        // Without a network the dialog and spinner are cleared here too, since no callback will
        // run to clear them.
        if (!HttpUtils.isNetworkConnected(this)) {
            dismissLoadingDiaolg();
            finishRefreshLayout(home_subject_refreshlayout);
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
            return;
        }
        showLoadingDialog();
        JSONObject json = new JSONObject();
        json.put("pageSize", "10");
        json.put("currentPage", "" + currentPage);
        json.put("storeId", LocationBiz.getInstance().getStoreId());
        json.put("merchantId", "1");
        json.put("clientType", "1");
        json.put("channelType", "7");
        // Appending an empty string turns the subject code into text for the request body.
        json.put("activitiesRecommendId", subjectCode+"");
        String jsonString = json.toJSONString();
        Log.e(TAG, "logout: " + jsonString);
        HttpUtils.postOnline(HttpUtilsClient.GETSUBJECTLIST, jsonString, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String t) {
                dismissLoadingDiaolg();
                finishRefreshLayout(home_subject_refreshlayout);
                Log.e(TAG, "onSuccess: " + t);
                try {
                    org.json.JSONObject json = new org.json.JSONObject(t);
                    // The body is read with org.json only to check `responseCode`; on "SUC" the
                    // `data` part is mapped to beans with fastjson.
                    if (json.getString("responseCode").equals("SUC")) {
                        Main_Home_Subject_Bean bean = JSONObject.parseObject(json.getString("data"), Main_Home_Subject_Bean.class);
                        List<Main_Home_Subject_Bean.RecordBean.ActivitiesRecommendFloorForAppDTOListBean> newList = bean.getRecord().getActivitiesRecommendFloorForAppDTOList();
                        // An empty first page means the subject has nothing to show, so the
                        // activity closes itself. An empty later page just adds nothing.
                        if ((newList == null || newList.size() == 0) && currentPage == 1) {
                            finish();
                            return;
                        }
                        // The title is reset from each successful page, including load-more pages.
                        home_subject_title.setText(bean.getRecord().getActivityName());
                        // Only page 1 clears old floors; later pages append, which keeps the page
                        // count derived in load-more consistent with the adapter.
                        if (currentPage == 1) list.clear();
                        if (newList != null) list.addAll(newList);
                        subjectAdapter.notifyDataSetChanged();
                    } else {
                        HttpResponseMsg.showMsg(json.getString("responseCode"), json.getString("responseMsg"));
                    }
                } catch (Exception e) {
                    // Any parse error or missing field, including a null record, lands here and
                    // shows the system-error toast.
                    ToastUtil.makeShortText(HomeSubject_OnLineActivity.this, getString(R.string.系统错误));
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg) {
                dismissLoadingDiaolg();
                finishRefreshLayout(home_subject_refreshlayout);
                ToastUtil.makeShortText(HomeSubject_OnLineActivity.this, getString(R.string.网络异常));
            }
        });
    }
    /**
     * Set while an add-to-cart request is in flight so that repeated taps are dropped until its
     * callback clears it.
     */
    private boolean isAdding = false;
    /**
     * Adds one unit of the SKU to the online cart. On success the server's total count replaces
     * `app.cartNumberOnline` and the first returned goods is added to `CartGoodsBiz`. The badge is
     * updated and the image `iv` is animated into the cart icon.
     */
    public void addGoodsBySKU(String sku,ImageView iv) {
        // The flag is cleared before the early return, so a no-network tap never leaves adding
        // blocked.
        if (!HttpUtils.isNetworkConnected(this)) {
            isAdding = false;
            ToastUtil.makeShortText(getString(R.string.没有可用的网络));
            return;
        }
        if(isAdding)
            return;
        isAdding = true;
        JSONObject json = new JSONObject();
        json.put("goodsSku", sku+"");
        json.put("goodsQuantity", "1");
        json.put("channelType", "7");
        String jsonString = json.toJSONString();
        Log.e(TAG, "login: " + jsonString);
        HttpUtils.postOnline(HttpUtilsClient.ADDSHOPPINGCARTGOODSBYSKU, jsonString, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String t) {
                isAdding = false;
                Log.e("this", "onSuccess: " + t);
                try {
                    org.json.JSONObject json = new org.json.JSONObject(t);
                    if (json.getString("responseCode").equals("SUC")) {
                        org.json.JSONObject dataJson = json.getJSONObject("data");
                        app.cartNumberOnline = dataJson.optInt("count");
                        List<GoodsBean>goodslist = JSONArray.parseArray(dataJson.optString("shoppingCartGoodsList"),GoodsBean.class);
                        if(goodslist!=null&&goodslist.size()!=0) CartGoodsBiz.getInstance().addItem(goodslist.get(0));
                        setRedPoint();
                        showAnim(iv);
                    } else if(json.getString("responseCode").equals("E99_SHOPPING_CART_CHANGES")){
                        ToastUtil.makeShortText(json.optString("responseMsg"));
                    } else {
                        HttpResponseMsg.showMsg(json.getString("responseCode"), json.getString("responseMsg"));
                    }
                } catch (Exception e) {
                    ToastUtil.makeShortText(getString(R.string.系统错误));
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg) {
                isAdding = false;
                ToastUtil.makeShortText(getString(R.string.网络异常));
            }
        });
    }

    /**
     * 执行动画
     */
    private void showAnim(ImageView iv) {

        // Both start and end points are measured in window coordinates and then made relative to
        // the root layout by subtracting its window position. The copy added to the root is placed
        // in the root's own coordinate space.
        int marginOrHeight = DensityUtil.dp2px(25);
        //记录商品、父布局和购物车的位置
        int[] starLocation = new int[2];
        int[] rootLocation = new int[2];
        int[] endLocation = new int[2];
        iv.getLocationInWindow(starLocation);
        rootLayout.getLocationInWindow(rootLocation);
        img_cart.getLocationInWindow(endLocation);
        //添加一个显示商品图片的自定义View，放入父布局  并移动到起始位置
        MoveImageView startImgView = new MoveImageView(this);
        ViewGroup.LayoutParams Params = new ViewGroup.LayoutParams(DensityUtil.dp2px(80), DensityUtil.dp2px(80));
        startImgView.setLayoutParams(Params);
        startImgView.setImageDrawable(iv.getDrawable());
        startImgView.setX(starLocation[0] - rootLocation[0]);//x.y为动画移动的xy点坐标
        startImgView.setY(starLocation[1] - rootLocation[1]);
        rootLayout.addView(startImgView);

        PointF startF = new PointF();    //开始位置
        PointF endF = new PointF();      //结束位置
        PointF pointF = new PointF();       //控制点

        //初始位置，即商品所在位置
        startF.x = starLocation[0] - rootLocation[0];
        startF.y = starLocation[1] - rootLocation[1];
        //结束位置，即购物车的位置
        endF.x = endLocation[0] - rootLocation[0] - marginOrHeight;
        // The end point sits 25dp left of and 1dp above the cart icon's top-left corner.
        endF.y = endLocation[1] - rootLocation[1] - DensityUtil.dp2px(1);

        // The control point takes the end's x and the start's y; this point is given to the
        // evaluator that drives the path.
        pointF.x = endF.x;
        pointF.y = startF.y;
        // ObjectAnimator drives the "mPointF" property by calling the matching setter on the
        // `MoveImageView`, with values produced by `PointFTypeEvaluator` from the start and end
        // points.
        ObjectAnimator translateAnimator = ObjectAnimator.ofObject(startImgView, "mPointF", new PointFTypeEvaluator(pointF), startF, endF);

        // Only the translate animator gets this listener, so `onAnimationEnd` always receives an
        // ObjectAnimator targeting the temporary view.
        translateAnimator.addListener(this);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(startImgView, "scaleX", 1f, 0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(startImgView, "scaleY", 1f, 0f);
        AnimatorSet animatorSet = new AnimatorSet();
        //属性动画的集合，可以同时播放几个动画
        animatorSet.play(translateAnimator).with(scaleXAnimator).with(scaleYAnimator);
        // The move and the shrink of both axes from 1 to 0 run together for 800 ms, so the copy
        // vanishes as it reaches the cart.
        animatorSet.setDuration(800);
        animatorSet.start();
    }


    @Override
    public void onAnimationEnd(Animator animation) {
        //移除View
        Object viewById = ((ObjectAnimator) animation).getTarget();
        // The temporary image view is removed from the root once it arrives, so each added item
        // leaves no view behind.
        rootLayout.removeView((View) viewById);
        //购物车晃动的动画
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.addcart);
        img_cart.startAnimation(anim);


        // The badge is set again after the cart shakes, showing the count stored by the add
        // request.
        setRedPoint();
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

}
