/*
 * Activity screen that searches goods by name through an online endpoint, shows the paged results
 * in a list, opens a goods detail screen on tap and adds a goods item to the online cart. An IME
 * search action resets currentPage to 1 and stores searchKey, then getGoodsList posts the query;
 * load-more raises currentPage and repeats the request with the same searchKey, and responses are
 * cleared into or appended to goodsList, which the adapter displays. The adapter's add callback
 * checks login and calls addGoodsBySKU, guarded by isAdding; a successful add updates
 * app.cartNumberOnline, redraws the badge through setRedPoint and starts showAnim, whose end
 * callback removes the flying image and animates the cart icon.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity.smart_store;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.LoginActivity;
import lanrotra.hanshow.com.smart_rt_mart.adapter.SearchGoods_GoodsAdapter;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.bean.GoodsBean;
import lanrotra.hanshow.com.smart_rt_mart.biz.CartGoodsBiz;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpResponseMsg;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.PointFTypeEvaluator;
import lanrotra.hanshow.com.smart_rt_mart.util.StringUtil;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;
import lanrotra.hanshow.com.smart_rt_mart.view.MoveImageView;

/**
 * Besides clicks, the activity is the adapter's add-to-cart callback and the listener of the
 * fly-to-cart path animator started in showAnim.
 */
public class SearGoodsActivity extends BaseMyActivity implements View.OnClickListener, SearchGoods_GoodsAdapter.AddClickListener, Animator.AnimatorListener {
    private static final String TAG = "SearGoodsActivity";
    private View back;
    private SearchGoods_GoodsAdapter goodsAdapter;
    private View main_layout3;
    private View nodata_layout;
    private ImageView search_cart;
    private TextView search_cart_number;
    private LinearLayout search_layout;
    private EditText searchgoods_edit;
    private View searchgoods_edit_clear;
    private ListView searchgoods_listview_goods;
    private RefreshLayout searchgoods_listview_goods_layout;
    private View viewOverFooter;
    /**
     * The same list instance goes to the adapter in initView and is afterwards only cleared and
     * appended, never reassigned, so notifyDataSetChanged is enough to show new rows.
     */
    private List<GoodsBean> goodsList = new ArrayList<>();
    /**
     * One-based page number sent to the server as a string; load-more raises it before the
     * request, and failures lower it again when it is above 1.
     */
    private int currentPage = 1;
    /**
     * Last submitted query; load-more pages use this rather than the current text in the edit box.
     */
    private String searchKey = "";
    /**
     * Set while an add-to-cart request is in flight and cleared in both callbacks and in the
     * offline branch, so at most one add request runs at a time.
     */
    private boolean isAdding = false;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        translucentStatusBar();
        setContentView(R.layout.activity_searchgoods);
        initView();
        setStatusBar(8192);
        // The keyboard is requested 200 ms later through a Handler created on the main thread, not
        // directly in onCreate.
        new Handler().postDelayed(() -> showSoftInput(this.searchgoods_edit), 200L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from checking or hiding the keyboard is swallowed so teardown is not
        // interrupted.
        try {
            if (isSoftShowing()) {
                hideSoftInput();
            }
        } catch (Exception unused) {
        }
    }

    private void initView() {
        // The end-of-list footer is inflated once and reused; the response handler adds or removes
        // this same view by checking the footer count.
        this.viewOverFooter = LayoutInflater.from(this).inflate(R.layout.listview_bottom, (ViewGroup) null);
        this.back = findViewById(R.id.back);
        this.nodata_layout = findViewById(R.id.nodata_layout);
        this.main_layout3 = findViewById(R.id.main_layout3);
        this.search_layout = (LinearLayout) findViewById(R.id.search_layout);
        this.searchgoods_edit_clear = findViewById(R.id.searchgoods_edit_clear);
        this.searchgoods_edit = (EditText) findViewById(R.id.searchgoods_edit);
        this.search_cart = (ImageView) findViewById(R.id.main_img3);
        this.search_cart_number = (TextView) findViewById(R.id.main_cart_red);
        this.back.setOnClickListener(this);
        this.main_layout3.setOnClickListener(this);
        this.search_cart_number.setOnClickListener(this);
        this.searchgoods_edit_clear.setOnClickListener(this);
        this.searchgoods_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button becomes INVISIBLE (keeps its space) when the trimmed text is
                // empty and VISIBLE otherwise; whitespace-only text counts as empty.
                if (SearGoodsActivity.this.searchgoods_edit.getText().toString().trim().equals("")) {
                    SearGoodsActivity.this.searchgoods_edit_clear.setVisibility(4);
                } else {
                    SearGoodsActivity.this.searchgoods_edit_clear.setVisibility(0);
                }
            }
        });
        this.searchgoods_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Search on IME search/done action or on Enter key down
                if (i == 3 || i == 6 || (keyEvent != null && 66 == keyEvent.getKeyCode() && keyEvent.getAction() == 0)) {
                    // Resetting to page 1 makes the response handler clear the old results instead
                    // of appending to them.
                    SearGoodsActivity.this.currentPage = 1;
                    SearGoodsActivity searGoodsActivity = SearGoodsActivity.this;
                    searGoodsActivity.searchKey = searGoodsActivity.searchgoods_edit.getText().toString().trim();
                    searGoodsActivity.getGoodsList(searGoodsActivity.searchKey);
                    return true;
                }
                return false;
            }
        });
        this.searchgoods_listview_goods = (ListView) findViewById(R.id.searchgoods_listview_goods);
        this.searchgoods_listview_goods_layout = (RefreshLayout) findViewById(R.id.searchgoods_listview_goods_layout);
        this.searchgoods_listview_goods_layout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // The page is advanced before the request and reuses the last submitted query, so
                // editing the box between pages does not change the query being paged.
                SearGoodsActivity.this.currentPage++;
                SearGoodsActivity searGoodsActivity = SearGoodsActivity.this;
                searGoodsActivity.getGoodsList(searGoodsActivity.searchKey);
            }
        });
        this.searchgoods_listview_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                // A tap on the footer row yields a position equal to the list size, so this guard
                // keeps get(i) in range.
                if (i >= SearGoodsActivity.this.goodsList.size()) {
                    return;
                }
                Intent intent = new Intent(SearGoodsActivity.this, GoodsOnlineDetailActivity.class);
                intent.putExtra("goodsSku", ((GoodsBean) SearGoodsActivity.this.goodsList.get(i)).getSku());
                SearGoodsActivity.this.startActivity(intent);
            }
        });
        this.goodsAdapter = new SearchGoods_GoodsAdapter(this, this.goodsList);
        this.goodsAdapter.setAddCartListener(this);
        this.searchgoods_listview_goods.setAdapter(this.goodsAdapter);
        // The badge starts from the app-wide online cart count.
        setRedPoint();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                return;
            case R.id.main_cart_red:
                startActivity(CartOnlineActivity.class);
                return;
            case R.id.main_layout3:
                // The cart area sends logged-out users to login, while a tap on the red badge
                // opens the cart without this check.
                if (!this.app.isOnline()) {
                    startActivity(LoginActivity.class);
                    return;
                } else {
                    startActivity(CartOnlineActivity.class);
                    return;
                }
            case R.id.searchgoods_edit_clear:
                this.searchgoods_edit.setText("");
                return;
            default:
                return;
        }
    }

    private void getGoodsList(String str) {
        // The query is trimmed for this emptiness check but sent untrimmed in the request body.
        if (StringUtil.isEmpty(str.trim())) {
            ToastUtil.makeShortText(getString(R.string.请输入商品信息进行搜索));
        } else if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();
            JSONObject params = new JSONObject();
            params.put("name", (Object) str);
            // Ten results per page; the end-of-list check later compares the accumulated size
            // against the server count.
            params.put("pageSize", (Object) "10");
            params.put("currentPage", (Object) ("" + this.currentPage));
            params.put("channelType", (Object) "7");
            String body = params.toJSONString();
            Log.e(TAG, "login: " + body);
            HttpUtils.postOnline(HttpUtilsClient.GETGOODSLISTBYNAME, body, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String str2) {
                    // Each response ends the loading dialog and the load-more indicator before
                    // parsing, so neither stays shown if parsing fails.
                    SearGoodsActivity.this.dismissLoadingDiaolg();
                    SearGoodsActivity.this.searchgoods_listview_goods_layout.finishLoadmore(0);
                    Log.e(SearGoodsActivity.TAG, "onSuccess: " + str2);
                    try {
                        org.json.JSONObject response = new org.json.JSONObject(str2);
                        if (response.getString("responseCode").equals("SUC")) {
                            org.json.JSONObject data = response.getJSONObject("data");
                            // Only a first-page response clears the list, so a new search replaces
                            // the old results while later pages append.
                            if (SearGoodsActivity.this.currentPage == 1) {
                                SearGoodsActivity.this.goodsList.clear();
                            }
                            List list = JSONArray.parseArray(data.optString("list"), GoodsBean.class);
                            // An empty later page only turns off load-more and keeps the rows
                            // already shown; an empty first page shows the no-data view over an
                            // already cleared list.
                            if (list == null || list.size() == 0) {
                                if (SearGoodsActivity.this.currentPage > 1) {
                                    SearGoodsActivity.this.searchgoods_listview_goods_layout.setEnableLoadmore(false);
                                    return;
                                }
                                SearGoodsActivity.this.nodata_layout.setVisibility(0);
                                SearGoodsActivity.this.searchgoods_listview_goods.setVisibility(8);
                                return;
                            }
                            SearGoodsActivity.this.goodsList.addAll(list);
                            SearGoodsActivity.this.goodsAdapter.notifyDataSetChanged();
                            if (SearGoodsActivity.this.currentPage == 1) {
                                // A fresh search scrolls back to the top; appended pages keep the
                                // scroll position.
                                SearGoodsActivity.this.searchgoods_listview_goods.setSelection(0);
                            }
                            SearGoodsActivity.this.nodata_layout.setVisibility(8);
                            SearGoodsActivity.this.searchgoods_listview_goods.setVisibility(0);
                            // All results loaded: stop load-more and show the end-of-list footer
                            if (SearGoodsActivity.this.goodsList.size() == data.optInt("count")) {
                                SearGoodsActivity.this.searchgoods_listview_goods_layout.setEnableLoadmore(false);
                                if (SearGoodsActivity.this.searchgoods_listview_goods.getFooterViewsCount() == 0) {
                                    SearGoodsActivity.this.searchgoods_listview_goods.addFooterView(SearGoodsActivity.this.viewOverFooter);
                                }
                            } else {
                                SearGoodsActivity.this.searchgoods_listview_goods_layout.setEnableLoadmore(true);
                                // When more pages remain, a footer left from an earlier fully
                                // loaded search is removed again.
                                if (SearGoodsActivity.this.searchgoods_listview_goods.getFooterViewsCount() > 0) {
                                    SearGoodsActivity.this.searchgoods_listview_goods.removeFooterView(SearGoodsActivity.this.viewOverFooter);
                                }
                            }
                        } else {
                            // A non-success code hides the list and shows the no-data view, then
                            // shows the server's code and message.
                            SearGoodsActivity.this.searchgoods_listview_goods.setVisibility(8);
                            SearGoodsActivity.this.nodata_layout.setVisibility(0);
                            HttpResponseMsg.showMsg(response.getString("responseCode"), response.getString("responseMsg"));
                        }
                    } catch (Exception e) {
                        SearGoodsActivity searGoodsActivity = SearGoodsActivity.this;
                        ToastUtil.makeShortText(searGoodsActivity, searGoodsActivity.getString(R.string.系统错误));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String str2) {
                    SearGoodsActivity.this.dismissLoadingDiaolg();
                    // Undoes the increment made by onLoadmore so the next load-more asks for the
                    // same page again; page 1 is never lowered.
                    if (SearGoodsActivity.this.currentPage > 1) {
                        SearGoodsActivity.this.currentPage--;
                    }
                    SearGoodsActivity.this.searchgoods_listview_goods_layout.finishLoadmore(0);
                    SearGoodsActivity searGoodsActivity = SearGoodsActivity.this;
                    ToastUtil.makeShortText(searGoodsActivity, searGoodsActivity.getString(R.string.网络异常));
                }
            });
        } else {
            // The offline branch mirrors onError: it rolls the page back, ends the load-more
            // indicator and shows a no-network toast.
            dismissLoadingDiaolg();
            if (this.currentPage > 1) {
                this.currentPage--;
            }
            this.searchgoods_listview_goods_layout.finishLoadmore(0);
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
        }
    }

    /**
     * Badge rules: 0 hides it, above 999 shows "999+", 10 to 999 pad with one space each side (42
     * gives " 42 "), and any other value pads with two spaces (5 gives "  5  ").
     */
    public void setRedPoint() {
        if (this.app.cartNumberOnline == 0) {
            this.search_cart_number.setVisibility(8);
        } else if (this.app.cartNumberOnline > 999) {
            this.search_cart_number.setText("999+");
            this.search_cart_number.setVisibility(0);
        } else if (this.app.cartNumberOnline > 9) {
            TextView textView = this.search_cart_number;
            textView.setText(" " + this.app.cartNumberOnline + " ");
            this.search_cart_number.setVisibility(0);
        } else {
            TextView textView2 = this.search_cart_number;
            textView2.setText("  " + this.app.cartNumberOnline + "  ");
            this.search_cart_number.setVisibility(0);
        }
    }

    @Override
    public void add(int i, ImageView imageView) {
        try {
            if (!this.app.isOnline()) {
                startActivity(new Intent(this, LoginActivity.class));
            } else {
                addGoodsBySKU(this.goodsList.get(i).getSku(), imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addGoodsBySKU(String str, ImageView imageView) {
        if (HttpUtils.isNetworkConnected(this)) {
            // A second tap while a request is still pending returns without sending anything or
            // showing a message.
            if (this.isAdding) {
                return;
            }
            this.isAdding = true;
            JSONObject params = new JSONObject();
            params.put("goodsSku", (Object) ("" + str));
            // Each tap adds exactly one unit of the goods item.
            params.put("goodsQuantity", (Object) "1");
            params.put("channelType", (Object) "7");
            String body = params.toJSONString();
            Log.e(TAG, "login: " + body);
            HttpUtils.postOnline(HttpUtilsClient.ADDSHOPPINGCARTGOODSBYSKU, body, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String str2) {
                    SearGoodsActivity.this.isAdding = false;
                    Log.e("this", "onSuccess: " + str2);
                    try {
                        org.json.JSONObject response = new org.json.JSONObject(str2);
                        if (response.getString("responseCode").equals("SUC")) {
                            org.json.JSONObject data = response.getJSONObject("data");
                            // The server's count replaces the local cart count instead of
                            // incrementing it.
                            SearGoodsActivity.this.app.cartNumberOnline = data.optInt("count");
                            List list = JSONArray.parseArray(data.optString("shoppingCartGoodsList"), GoodsBean.class);
                            if (list != null && list.size() != 0) {
                                // Only the first goods item in the returned shopping cart list is
                                // handed to the CartGoodsBiz singleton; an empty or missing list
                                // skips this step.
                                CartGoodsBiz.getInstance().addItem((GoodsBean) list.get(0));
                            }
                            SearGoodsActivity.this.setRedPoint();
                            // The badge update and the fly-to-cart animation happen only on a
                            // successful add.
                            SearGoodsActivity.this.showAnim(imageView);
                        } else if (response.getString("responseCode").equals("E99_SHOPPING_CART_CHANGES")) {
                            ToastUtil.makeShortText(response.optString("responseMsg"));
                        } else {
                            HttpResponseMsg.showMsg(response.getString("responseCode"), response.getString("responseMsg"));
                        }
                    } catch (Exception e) {
                        ToastUtil.makeShortText(SearGoodsActivity.this.getString(R.string.系统错误));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String str2) {
                    SearGoodsActivity.this.isAdding = false;
                    ToastUtil.makeShortText(SearGoodsActivity.this.getString(R.string.网络异常));
                }
            });
        } else {
            // Offline, the flag is cleared and only a toast is shown; no request is made.
            this.isAdding = false;
            ToastUtil.makeShortText(getString(R.string.没有可用的网络));
        }
    }

    // Flies a shrinking copy of the goods image along a curve to the cart icon
    private void showAnim(ImageView imageView) {
        // A 25 dp offset is subtracted from the cart position to place the end point up and to the
        // left of the cart icon.
        int dp2px = DensityUtil.dp2px(25.0f);
        int[] goodsLocation = new int[2];
        int[] layoutLocation = new int[2];
        int[] cartLocation = new int[2];
        // All three positions are window coordinates; subtracting the search_layout position turns
        // them into coordinates inside search_layout, where the flying view is added.
        imageView.getLocationInWindow(goodsLocation);
        this.search_layout.getLocationInWindow(layoutLocation);
        this.search_cart.getLocationInWindow(cartLocation);
        MoveImageView moveImageView = new MoveImageView(this);
        // The flying copy is an 80 dp square showing the tapped goods item's drawable, placed over
        // the original image.
        moveImageView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dp2px(80.0f), DensityUtil.dp2px(80.0f)));
        moveImageView.setImageDrawable(imageView.getDrawable());
        moveImageView.setX(goodsLocation[0] - layoutLocation[0]);
        moveImageView.setY(goodsLocation[1] - layoutLocation[1]);
        this.search_layout.addView(moveImageView);
        PointF startPoint = new PointF();
        PointF endPoint = new PointF();
        PointF controlPoint = new PointF();
        startPoint.x = goodsLocation[0] - layoutLocation[0];
        startPoint.y = goodsLocation[1] - layoutLocation[1];
        endPoint.x = (cartLocation[0] - layoutLocation[0]) - dp2px;
        endPoint.y = (cartLocation[1] - layoutLocation[1]) - dp2px;
        // The control point takes the end's x and the start's y; for start (100, 600) and end
        // (300, 50) it is (300, 600). It is handed to PointFTypeEvaluator, which computes the
        // intermediate values for the "mPointF" property.
        controlPoint.x = endPoint.x;
        controlPoint.y = startPoint.y;
        ObjectAnimator ofObject = ObjectAnimator.ofObject(moveImageView, "mPointF", new PointFTypeEvaluator(controlPoint), startPoint, endPoint);
        // The listener sits only on the path animator, so onAnimationEnd runs once per flight with
        // the MoveImageView as target.
        ofObject.addListener(this);
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(moveImageView, "scaleX", 1.0f, 0.0f);
        ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(moveImageView, "scaleY", 1.0f, 0.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        // Path and both scales run together for 800 ms, shrinking the copy from full size to zero
        // as it moves.
        animatorSet.play(ofObject).with(ofFloat).with(ofFloat2);
        animatorSet.setDuration(800L);
        animatorSet.start();
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // The cast holds because this listener is registered only on the ObjectAnimator built in
        // showAnim.
        View view = (View) ((ObjectAnimator) animator).getTarget();
        // Each flight adds a new view, so removing it here keeps finished copies from piling up in
        // search_layout.
        this.search_layout.removeView(view);
        // The cart icon plays the addcart animation once the copy reaches it.
        Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.addcart);
        this.search_cart.startAnimation(loadAnimation);
        // The badge is redrawn again from the cart count set when the add succeeded.
        setRedPoint();
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
