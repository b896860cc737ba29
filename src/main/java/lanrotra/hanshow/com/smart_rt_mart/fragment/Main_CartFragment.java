/*
 * Shows the signed-in user's online shopping cart for the current store and keeps it in step with
 * the server. A pull-to-refresh layout drives reloading: its listener either fetches store details
 * first (getStoreInfo) or reuses the cached store, and then getCartDataHttp loads the cart lists,
 * count, total and select-all flag. Each edit (stepper quantity, typed quantity, check state,
 * single delete, bulk delete of unavailable goods) posts one request and rebuilds some of
 * goodsList, existGoodsList, cartCount, totalMoney and the CartGoodsBiz cache from the reply. Each
 * edit then calls getCartNumber and notifies the adapters. getCartData picks one of the
 * not-signed-in, location-error and cart views before it triggers a refresh.
 */
package lanrotra.hanshow.com.smart_rt_mart.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lanrotra.hanshow.com.smart_rt_mart.MainActivity;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.LoginActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.address.LocationSelectActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.smart_store.OrderConfirm_OnlineCartActivity;
import lanrotra.hanshow.com.smart_rt_mart.adapter.CartGoodsAdapter;
import lanrotra.hanshow.com.smart_rt_mart.adapter.CartNotExistGoodsAdapter;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseFragment;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.bean.GoodsBean;
import lanrotra.hanshow.com.smart_rt_mart.bean.StoreOnlineBean;
import lanrotra.hanshow.com.smart_rt_mart.biz.CartGoodsBiz;
import lanrotra.hanshow.com.smart_rt_mart.biz.LocationBiz;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpRequestBean;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpResponseMsg;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.DateUtils;
import lanrotra.hanshow.com.smart_rt_mart.util.DialogUtil;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;
import lanrotra.hanshow.com.smart_rt_mart.util.Utils;
import lanrotra.hanshow.com.smart_rt_mart.view.dialog.CartGoodsNoExistTipDialog;
import lanrotra.hanshow.com.smart_rt_mart.view.dialog.CartGoodsNumberManualModifyDialog;

/**
 * Handles its own button clicks and list item clicks. Every network callback below writes to views
 * and to the shared list fields, so these methods expect to run while the view hierarchy from
 * onCreateView exists.
 */
public class Main_CartFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener
{
    /**
     * Log tag used for request payloads and replies.
     */
    private static final String TAG = "Main_CartFragment";

    /**
     * Not a list but the pull-to-refresh container. Its listener starts each server reload, and
     * the load paths call finishRefreshLayout on it so the spinner stops.
     */
    private RefreshLayout fragment_cart_listview;
    /**
     * Lists the goods from the reply's notExistGoodsList through cartNotExistGoodsAdapter, inside
     * main_lay_cart_noexit_goodslist.
     */
    private ListView main_cart_noexit_goodslist;
    /**
     * getCartData shows either this cart layout, location_error_layout or layout_not_login, hiding
     * the others.
     */
    private View fragment_cart_layout;
    private View location_error_layout;
    private View location_error_btn;
    private TextView location_error_tv;
    /**
     * getCartNumber gives this one background colour when both lists are empty and another when
     * either list has goods.
     */
    private View scrollview;

    //region 未登录情况
    private View layout_not_login;
    /**
     * Opens LoginActivity through onClick.
     */
    private View loginBtn;
    //endregion

    public View back;
    /**
     * Header with the store name and delivery window. It is hidden whenever the cart list is
     * empty.
     */
    private View cart_store_layout;
    /**
     * Filled with the store name on each refresh, from the fetched or the cached StoreOnlineBean.
     */
    public TextView cart_store_name;
    public TextView cart_store_delivery;

    /**
     * Request code for LocationSelectActivity. onActivityResult does not check request codes.
     */
    private final int REQUESTCODE_ADDRESS = 291;

    private View main_cart_bottom;
    /**
     * Empty-cart view, shown instead of the list, header and bottom bar whenever the server list
     * is empty or a load fails.
     */
    private View main_cart_nogoods;
    private View main_cart_nogoods_tohome;
    private ListView main_cart_goodslist;
    private TextView main_text_delete_noexitgoods;
    /**
     * Passed to CartGoodsAdapter at construction. It starts at "0" and is also written directly on
     * some empty-cart paths.
     */
    public TextView main_cart_summoney;
    private TextView main_cart_pay;
    /**
     * Set from the reply's selectAll: "0" checks it and any other value clears it.
     */
    private CheckBox main_cart_checkall;
    private LinearLayout main_lay_cart_noexit_goodslist;
    /**
     * Expand/collapse toggle for the unavailable list. It is visible only when that list has more
     * than CartNotExistGoodsAdapter.SHOWMAX entries.
     */
    private View show_more_view;
    private TextView show_more_view_tv;
    private ImageView show_more_view_img;

    /**
     * Cart total as the text string the server returns. It is reset to "0" when a load fails or
     * the cart becomes empty.
     */
    private String totalMoney = "0";
    private CartGoodsAdapter cartGoodsAdapter;
    private CartNotExistGoodsAdapter cartNotExistGoodsAdapter;

    /**
     * Backing list handed to CartGoodsAdapter. The code always refills it with clear and addAll
     * and never reassigns it, so the adapter keeps the same instance. A pos from an adapter
     * callback is an index into this list.
     */
    private List<GoodsBean> goodsList;
    /**
     * Despite its name, this holds the unavailable goods from notExistGoodsList. It backs
     * cartNotExistGoodsAdapter and is refilled in place the same way as goodsList.
     */
    private List<GoodsBean> existGoodsList;
    /**
     * Replaced by every showGoodsChangeDialog call. It is kept as a field so the dialog's
     * listeners can dismiss it and reach its EditText.
     */
    private CartGoodsNumberManualModifyDialog manualModifyDialog;

    /**
     * Delay in milliseconds before the soft keyboard is shown or hidden around the quantity
     * dialog.
     */
    private final int DELAYTIME = 200;

    /**
     * Joined names of the unavailable goods last seen by showNoExistGoodsDialog. If a later load
     * produces the same joined string, the tip dialog is not shown again.
     */
    public String oldNoExistGoodsNames = "";
    /**
     * Server "count" from the latest reply. getCartNumber copies it into app.cartNumberOnline for
     * the badge.
     */
    private int cartCount;

    /**
     * One-shot flag set by onActivityResult. It makes showNoExistGoodsDialog skip the next new
     * tip.
     */
    private boolean showed = false;

    /**
     * Inflates the layout, wires every view, then sets the statusbar spacer's height to
     * getStatusBarHeight() so the content sits below the system status bar. The cast to
     * LinearLayout.LayoutParams requires the spacer's parent to be a LinearLayout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_main_cart, null);
        initView(view);
        View statusView = view.findViewById(R.id.statusbar);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusView.getLayoutParams();
        layoutParams.height = getStatusBarHeight();
        statusView.setLayoutParams(layoutParams);
        return view;
    }

    /**
     * Looks up all views, attaches click and refresh listeners, and finally builds the adapters.
     * initListView must run last because it needs the two ListViews found above.
     */
    private void initView(View view)
    {
        scrollview = view.findViewById(R.id.scrollview);
        layout_not_login = view.findViewById(R.id.layout_not_login);
        loginBtn = view.findViewById(R.id.login);
        loginBtn.setOnClickListener(this);
        fragment_cart_layout = view.findViewById(R.id.fragment_cart_layout);
        location_error_layout = view.findViewById(R.id.location_error_layout);
        // Both children are looked up inside location_error_layout, so these ids resolve within
        // that sub-layout.
        location_error_btn = location_error_layout.findViewById(R.id.location_error_btn);
        location_error_tv = (TextView) location_error_layout.findViewById(R.id.location_error_tv);
        location_error_btn.setOnClickListener((v) -> {
            startActivityForResult(new Intent(getContext(), LocationSelectActivity.class), REQUESTCODE_ADDRESS);
        });
        back = view.findViewById(R.id.back);
        cart_store_layout = view.findViewById(R.id.cart_store_layout);
        cart_store_name = (TextView) view.findViewById(R.id.cart_store_name);
        cart_store_delivery = (TextView) view.findViewById(R.id.cart_store_delivery);
        main_cart_bottom = view.findViewById(R.id.main_cart_bottom);
        main_cart_nogoods = view.findViewById(R.id.main_cart_nogoods);
        main_cart_nogoods_tohome = view.findViewById(R.id.main_cart_nogoods_tohome);
        main_cart_goodslist = (ListView) view.findViewById(R.id.main_cart_goodslist);
        main_cart_noexit_goodslist = (ListView) view.findViewById(R.id.main_cart_noexit_goodslist);
        main_cart_summoney = (TextView) view.findViewById(R.id.main_cart_summoney);
        main_cart_pay = (TextView) view.findViewById(R.id.main_cart_pay);
        main_cart_checkall = (CheckBox) view.findViewById(R.id.main_cart_checkall);
        main_lay_cart_noexit_goodslist = (LinearLayout) view.findViewById(R.id.main_lay_cart_noexit_goodslist);
        main_text_delete_noexitgoods = (TextView) view.findViewById(R.id.main_text_delete_noexitgoods);
        fragment_cart_listview = (RefreshLayout) view.findViewById(R.id.fragment_cart_listview);
        show_more_view = view.findViewById(R.id.show_more_view);
        show_more_view_tv = (TextView) view.findViewById(R.id.show_more_view_tv);
        show_more_view_img = (ImageView) view.findViewById(R.id.show_more_view_img);
        // Shows "0" until the first server total arrives.
        main_cart_summoney.setText("0");
        main_text_delete_noexitgoods.setOnClickListener(this);
        main_cart_nogoods_tohome.setOnClickListener(this);
        main_cart_pay.setOnClickListener(this);
        show_more_view.setOnClickListener(this);

        // With the fragment on top, the store details are fetched first, and getStoreInfo then
        // calls getCartDataHttp on success. Otherwise the header is filled from LocationBiz's
        // cached store and the cart loads directly, which requires getCurrentStore() to be
        // non-null.
        fragment_cart_listview.setOnRefreshListener((refreshLayout) ->
        {
            if (isTopShow()) getStoreInfo();
            else
            {
                StoreOnlineBean mNowStoreBean = LocationBiz.getInstance().getCurrentStore();
                cart_store_name.setText(mNowStoreBean.getStoreName());
                // The format resource takes three arguments: begin time and end time (each
                // shortened by DateUtils.hms2hs), then the store's arrive-time value.
                cart_store_delivery.setText(getString(R.string.x至x_x分钟配送到家, DateUtils.hms2hs(mNowStoreBean.getDeliveryBeginTimeStr()),
                        DateUtils.hms2hs(mNowStoreBean.getDeliveryEndTimeStr()), mNowStoreBean.getArriveTime()));
                getCartDataHttp();
            }
        });
        // Must follow the findViewById calls, since the adapters are attached to
        // main_cart_goodslist and main_cart_noexit_goodslist.
        initListView();
    }

    @Override
    public void onClick(View v)
    {
        // Dispatches on view id for the login, go-shopping, pay, bulk-delete and show-more
        // controls.
        switch (v.getId())
        {
            case R.id.login:
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;

            case R.id.main_cart_nogoods_tohome:
                // If MainActivity is the top activity, the fragment switches it to tab 0 through
                // clickBtn. Otherwise it starts MainActivity with the "isFrist" extra set to
                // false.
                String className2 = Utils.getTopActivityName(getActivity());
                if (MainActivity.class.getName().equals(className2))
                {
                    ((MainActivity) getActivity()).clickBtn(0);
                } else
                {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.putExtra("isFrist", false);
                    startActivity(intent);
                }
                break;

            // Only goods whose status is "0" are sent on, the same value
            // modifyShoppingCartGoodsStatus sends for a checked item. For example, three goods
            // with statuses "0", "1", "0" pass two goods. With none checked, a toast is shown and
            // the activity is not started.
            case R.id.main_cart_pay:
                List listSelected = new ArrayList();
                for (GoodsBean goodsBean : goodsList)
                {
                    if (goodsBean.getStatus().equals("0"))
                    {
                        listSelected.add(goodsBean);
                    }
                }
                if (listSelected.size() == 0)
                {
                    ToastUtil.makeLongText(getActivity(), getString(R.string.请先选择商品));
                    return;
                }
                Intent intent = new Intent(getActivity(), OrderConfirm_OnlineCartActivity.class);
                // ArrayList is Serializable, but every GoodsBean in it must also be Serializable
                // for the extra to be written. The result returns with request code 2457.
                intent.putExtra("goodsList", (Serializable) listSelected);
                startActivityForResult(intent, 2457);
                break;

            case R.id.main_text_delete_noexitgoods:
                deleteGoodsByIds();
                break;

            // setShow flips the adapter's expanded state first, then the label and icon are set
            // from the new state.
            case R.id.show_more_view:
                cartNotExistGoodsAdapter.setShow();
                if (cartNotExistGoodsAdapter.isShow())
                {
                    show_more_view_tv.setText(getString(R.string.收起));
                    show_more_view_img.setImageResource(R.mipmap.icon_take_up);
                } else
                {
                    show_more_view_tv.setText(getString(R.string.展开));
                    show_more_view_img.setImageResource(R.mipmap.icon_open);
                }
                break;
        }
    }

    /**
     * Creates both backing lists and adapters, and routes each adapter callback to its network
     * method. The total and check-all views are passed in so the adapter can update them itself.
     */
    private void initListView()
    {
        goodsList = new ArrayList<>();
        existGoodsList = new ArrayList<>();

        cartGoodsAdapter = new CartGoodsAdapter(goodsList, this, main_cart_summoney, main_cart_checkall, totalMoney);
        cartNotExistGoodsAdapter = new CartNotExistGoodsAdapter(existGoodsList, this);
        // Each callback's pos indexes goodsList at the moment of the call.
        cartGoodsAdapter.setOnDelListener(new CartGoodsAdapter.onSwipeListener()
        {
            @Override
            public void delete(int pos)
            {
                showDeleteGoodsDialog(pos);
            }

            @Override
            public void goodsNumberChange(int pos, int num)
            {
                changeGoodsNumberById(pos, num);
            }

            @Override
            public void manualModifyNumber(int pos)
            {
                // Passing 0 makes the dialog prefill with the item's current quantity.
                showGoodsChangeDialog(pos, 0);
            }

            // isPerson true means one row's checkbox changed (isCheck). False means the check-all
            // box changed (isChecks).
            @Override
            public void checkChange(int pos, boolean isCheck, boolean isChecks, boolean isPerson)
            {
                modifyShoppingCartGoodsStatus(pos, isCheck, isChecks, isPerson);
            }
        });
        main_cart_goodslist.setAdapter(cartGoodsAdapter);
        main_cart_goodslist.setOnItemClickListener(this);
        main_cart_noexit_goodslist.setAdapter(cartNotExistGoodsAdapter);
        main_cart_noexit_goodslist.setOnItemClickListener(this);
        // The unavailable-goods adapter reports a cart goods id, which is deleted directly with no
        // confirmation.
        cartNotExistGoodsAdapter.setDeleteListener((id) ->
        {
            deleteGoodsById(id);
        });
    }

    /**
     * Opens the typed-quantity dialog for goodsList[pos]. A number of 0 prefills the current
     * quantity, and any other value prefills that number. The retry paths use this to reopen the
     * dialog with the value that was rejected or corrected. The host activity must be a
     * BaseMyActivity, because the keyboard calls cast to it.
     */
    private void showGoodsChangeDialog(int pos, int number)
    {
        manualModifyDialog = new CartGoodsNumberManualModifyDialog(getContext(), goodsList.get(pos));
        manualModifyDialog.setGoodsQuantity(number == 0 ? goodsList.get(pos).getGoodsQuantity() : number);
        manualModifyDialog.setOnConfirmListener((newNumber) ->
        {
            // Dismisses first, which triggers the keyboard-hide listener, then sends the new
            // number.
            manualModifyDialog.dismiss();
            manualModifyGoodsNumber(pos, newNumber);
        });

        manualModifyDialog.setOnDismissListener((dialog) ->
        {
            // A Handler created here binds to the calling thread's looper, which is the UI thread
            // for dialog listeners, so the delayed keyboard call runs there.
            new Handler().postDelayed(() ->
            {
                ((BaseMyActivity) getActivity()).hideSoftInput();
            }, DELAYTIME);
        });

        manualModifyDialog.setOnShowListener((dialog) ->
        {
            // Waits DELAYTIME after the dialog shows before focusing the keyboard on its EditText.
            new Handler().postDelayed(() ->
            {
                ((BaseMyActivity) getActivity()).showSoftInput(manualModifyDialog.getEditText());
            }, DELAYTIME);
        });

        manualModifyDialog.show();
    }

    /**
     * Builds a confirmation dialog for deleting goodsList[pos]. The right button deletes and the
     * left button does nothing.
     */
    private void showDeleteGoodsDialog(int pos)
    {
        DialogUtil dialogUtil = new DialogUtil(getContext(), getString(R.string.prompt_title), getString(R.string.购物车删除提示), getString(R.string.cancel), getString(R.string.delete), new DialogUtil.DialogLoadCallback()
        {
            @Override
            public void onRightClick(View view)
            {
                // The cart goods id is read from goodsList when the button is clicked, not when
                // the dialog is built.
                deleteGoodsById(goodsList.get(pos).getShoppingCartGoodsId());
            }

            @Override
            public void onLeftClick(View view)
            {

            }
        });
    }

    /**
     * Despite its name, this fetches nothing. It sets the scroll background by emptiness and
     * publishes cartCount to the app-wide counter, then asks MainActivity to redraw its badge.
     */
    public void getCartNumber()
    {
        // Null and empty are treated alike. Only when both lists are empty does the first colour
        // apply.
        if ((goodsList == null || goodsList.size() == 0) && (existGoodsList == null || existGoodsList.size() == 0))
        {
            scrollview.setBackgroundColor(getResources().getColor(R.color.white));
        } else
        {
            scrollview.setBackgroundColor(getResources().getColor(R.color.fff));
        }
        try
        {
            // The counter is assigned before the cast, so app.cartNumberOnline is updated even
            // when the host is not a MainActivity and the cast throws into the ignored catch.
            app.cartNumberOnline = cartCount;
            ((MainActivity) getActivity()).setRedPoint();
        } catch (Exception e)
        {
        }
    }

    /**
     * Starts the refresh animation, which fires the refresh listener set in initView and so
     * reloads from the server.
     */
    public void autoRefresh()
    {
        fragment_cart_listview.autoRefresh();
    }

    /**
     * Chooses the screen state. A signed-out user gets the login prompt and a zero badge. A store
     * type other than 819 gets the location error. Otherwise the cart cached in CartGoodsBiz is
     * drawn at once and autoRefresh fetches the server copy.
     */
    public void getCartData()
    {
        if (!app.isOnline())
        {
            layout_not_login.setVisibility(View.VISIBLE);
            fragment_cart_layout.setVisibility(View.GONE);
            location_error_layout.setVisibility(View.GONE);
            cartCount = 0;
            getCartNumber();
            return;
        } else layout_not_login.setVisibility(View.GONE);

        // Store type 273 selects the first message and every other non-819 type selects the
        // second. Both return before autoRefresh, so no cart request is made.
        if (LocationBiz.getInstance().getCurrentStoreType() != 819)
        {
            fragment_cart_layout.setVisibility(View.GONE);
            location_error_layout.setVisibility(View.VISIBLE);

            if (LocationBiz.getInstance().getCurrentStoreType() == 273)
            {
                location_error_tv.setText(getString(R.string.当前位置未知n无法为您提供配送到家服务));
            } else
            {
                location_error_tv.setText(getString(R.string.当前位置超出配送到家服务范围n欢迎莅临大润发门店));
            }
            // This path makes no request, so the spinner must be stopped here.
            finishRefreshLayout(fragment_cart_listview);
            return;
        }

        fragment_cart_layout.setVisibility(View.VISIBLE);
        location_error_layout.setVisibility(View.GONE);

        // In the empty branch goodsList is left as it was, and only the visibility changes.
        if (CartGoodsBiz.getInstance().getGoodsList().size() == 0)
        {
            main_cart_nogoods.setVisibility(View.VISIBLE);
            main_cart_bottom.setVisibility(View.GONE);
            main_cart_goodslist.setVisibility(View.GONE);
            cart_store_layout.setVisibility(View.GONE);
        } else
        {
            goodsList.clear();
            goodsList.addAll(CartGoodsBiz.getInstance().getGoodsList());

            main_cart_nogoods.setVisibility(View.GONE);
            main_cart_bottom.setVisibility(View.VISIBLE);
            main_cart_goodslist.setVisibility(View.VISIBLE);
            cart_store_layout.setVisibility(View.VISIBLE);

            // Uses cartCount from the last server reply, because the cache holds no count.
            getCartNumber();
            cartGoodsAdapter.notifyDataSetChanged();
            cartNotExistGoodsAdapter.notifyDataSetChanged();
        }


        // The unavailable list is refilled from the cache only when it is non-empty.
        if (CartGoodsBiz.getInstance().getNotExistGoodsList().size() == 0)
        {
            main_cart_noexit_goodslist.setVisibility(View.GONE);
            main_lay_cart_noexit_goodslist.setVisibility(View.GONE);
        } else
        {
            existGoodsList.clear();
            existGoodsList.addAll(CartGoodsBiz.getInstance().getNotExistGoodsList());

            main_cart_noexit_goodslist.setVisibility(View.VISIBLE);
            main_lay_cart_noexit_goodslist.setVisibility(View.VISIBLE);

            // For example, with SHOWMAX smaller than the list size, the toggle appears. At or
            // below SHOWMAX it stays hidden.
            if (existGoodsList.size() > CartNotExistGoodsAdapter.SHOWMAX)
            {
                show_more_view.setVisibility(View.VISIBLE);
            } else show_more_view.setVisibility(View.GONE);
        }

        // Reached after both cart branches. Only the signed-out and location-error returns skip
        // the reload.
        autoRefresh();
    }


    /**
     * Posts the current store's storeId. On "SUC" it stores the returned StoreOnlineBean in
     * LocationBiz, fills the header and chains getCartDataHttp, which shows its own loading
     * dialog. Every failure path stops the refresh spinner and shows a message.
     */
    public void getStoreInfo()
    {
        if (HttpUtils.isNetworkConnected(getActivity()))
        {
            showLoadingDialog();
            JSONObject object = new JSONObject();
            object.put("storeId", LocationBiz.getInstance().getCurrentStore().getStoreId());
            HttpRequestBean httpRequestBean = new HttpRequestBean();
            httpRequestBean.setData(object);
            // Sent with postBean carrying an HttpRequestBean, unlike the cart calls below, which
            // post a JSON string with postOnline.
            HttpUtils.postBean(HttpUtilsClient.GETSTOREINFOBYID, httpRequestBean, new HttpUtils.HttpCallback()
            {
                @Override
                public void onSuccess(String content)
                {
                    dismissLoadingDiaolg();
                    Log.e("getActivity()", "onSuccess: " + content);
                    try
                    {
                        org.json.JSONObject obj = new org.json.JSONObject(content);
                        // The reply envelope is read with org.json, while the data payload is
                        // parsed into beans with fastjson. Any code other than "SUC" is passed
                        // alone to HttpResponseMsg.showMsg.
                        if (obj.optString("responseCode").equals("SUC"))
                        {
                            // The "data" member is re-serialised with optString and parsed by
                            // fastjson, so a missing member yields an empty string.
                            StoreOnlineBean storeOnlineBean = JSONObject.parseObject(obj.optString("data"), StoreOnlineBean.class);
                            LocationBiz.getInstance().setCurrentStore(storeOnlineBean);
                            cart_store_name.setText(storeOnlineBean.getStoreName());
                            cart_store_delivery.setText(getString(R.string.x至x_x分钟配送到家, DateUtils.hms2hs(storeOnlineBean.getDeliveryBeginTimeStr()),
                                    DateUtils.hms2hs(storeOnlineBean.getDeliveryEndTimeStr()), storeOnlineBean.getArriveTime()));
                            getCartDataHttp();
                        } else
                        {
                            finishRefreshLayout(fragment_cart_listview);
                            HttpResponseMsg.showMsg(obj.getString("responseCode"));
                        }
                    } catch (Exception e)
                    {
                        dismissLoadingDiaolg();
                        finishRefreshLayout(fragment_cart_listview);
                        ToastUtil.makeShortText(getActivity(), getString(R.string.系统错误));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String mes)
                {
                    dismissLoadingDiaolg();
                    finishRefreshLayout(fragment_cart_listview);
                    ToastUtil.makeShortText(getActivity(), getString(R.string.网络异常));
                }
            });
        } else
        {
            dismissLoadingDiaolg();
            finishRefreshLayout(fragment_cart_listview);
            ToastUtil.makeShortText(getActivity(), getString(R.string.没有可用的网络));
        }
    }

    /**
     * Loads the whole cart with channelType "7". Both "SUC" and "E99_SHOPPING_CART_CHANGES" carry
     * a full cart and are handled alike, except that the latter also toasts its message. Any other
     * code, a parse failure or a network error clears the lists and shows the empty-cart view.
     */
    public void getCartDataHttp()
    {
        if (HttpUtils.isNetworkConnected(getActivity()))
        {
            showLoadingDialog();
            JSONObject object = new JSONObject();
            object.put("channelType", "7");
            String params = object.toJSONString();
            Log.e(TAG, "login: " + params);
            HttpUtils.postOnline(HttpUtilsClient.GETSHOPPINGCARTGOODSLIST, params, new HttpUtils.HttpCallback()
            {
                @Override
                public void onSuccess(String content)
                {
                    dismissLoadingDiaolg();
                    // The spinner is stopped for every reply before parsing, so an exception below
                    // cannot leave it running.
                    finishRefreshLayout(fragment_cart_listview);
                    Log.e("getActivity()", "onSuccess: " + content);
                    try
                    {
                        org.json.JSONObject obj = new org.json.JSONObject(content);
                        String responseCode = obj.optString("responseCode");
                        if (responseCode.equals("SUC") || responseCode.equals("E99_SHOPPING_CART_CHANGES"))
                        {
                            org.json.JSONObject data = obj.getJSONObject("data");
                            // optInt gives 0 when "count" is missing. getString on "totalMoney"
                            // and "selectAll" throws when they are missing, which leads to the
                            // catch block.
                            cartCount = data.optInt("count");
                            totalMoney = data.getString("totalMoney");
                            if ("0".equals(data.getString("selectAll")))
                            {
                                main_cart_checkall.setChecked(true);
                            } else
                            {
                                main_cart_checkall.setChecked(false);
                            }
                            // The adapter receives the total before it is notified, and "0" is
                            // used in place of null.
                            cartGoodsAdapter.setTotalMoney(totalMoney == null ? "0" : totalMoney);
                            // Both arrays are parsed from optString text and may come back null,
                            // which the size checks below allow for.
                            List<GoodsBean> items = JSONArray.parseArray(data.optString("shoppingCartGoodsList"), GoodsBean.class);
                            List<GoodsBean> theItem = JSONArray.parseArray(data.optString("notExistGoodsList"), GoodsBean.class);
                            // The cache is refreshed so that getCartData can draw these lists
                            // before the next reply.
                            CartGoodsBiz.getInstance().setGoodsList(items);
                            CartGoodsBiz.getInstance().setNotExistGoodsList(theItem);
                            goodsList.clear();
                            existGoodsList.clear();
                            if (items != null && items.size() != 0)
                            {
                                goodsList.addAll(items);
                                main_cart_nogoods.setVisibility(View.GONE);
                                main_cart_bottom.setVisibility(View.VISIBLE);
                                main_cart_goodslist.setVisibility(View.VISIBLE);
                                cart_store_layout.setVisibility(View.VISIBLE);
                            } else
                            {
                                main_cart_nogoods.setVisibility(View.VISIBLE);
                                main_cart_bottom.setVisibility(View.GONE);
                                main_cart_goodslist.setVisibility(View.GONE);
                                cart_store_layout.setVisibility(View.GONE);
                            }

                            if (theItem != null && theItem.size() != 0)
                            {
                                existGoodsList.addAll(theItem);
                                main_cart_noexit_goodslist.setVisibility(View.VISIBLE);
                                main_lay_cart_noexit_goodslist.setVisibility(View.VISIBLE);
                                if (existGoodsList.size() > CartNotExistGoodsAdapter.SHOWMAX)
                                {
                                    show_more_view.setVisibility(View.VISIBLE);
                                } else show_more_view.setVisibility(View.GONE);

                                // Only a non-empty unavailable list can raise the tip dialog, and
                                // showNoExistGoodsDialog decides whether it is new.
                                showNoExistGoodsDialog();
                            } else
                            {
                                main_cart_noexit_goodslist.setVisibility(View.GONE);
                                main_lay_cart_noexit_goodslist.setVisibility(View.GONE);
                            }

                            getCartNumber();
                            // This overload passes the raw selectAll flag and the total, so the
                            // adapter can refresh its check-all and sum views.
                            cartGoodsAdapter.notifyDataSetChanged(data.optString("selectAll"), totalMoney);
                            cartNotExistGoodsAdapter.notifyDataSetChanged();

                            if (responseCode.equals("E99_SHOPPING_CART_CHANGES"))
                            {
                                // The change notice is toasted only while the fragment is on top,
                                // so background refreshes stay silent.
                                if (isTopShow())
                                    ToastUtil.makeShortText(obj.optString("responseMsg"));
                            }
                        } else
                        {
                            // The server returned no usable cart, so the screen and counters are
                            // reset to an empty cart with a total of "0".
                            main_cart_nogoods.setVisibility(View.VISIBLE);
                            main_cart_bottom.setVisibility(View.GONE);
                            cart_store_layout.setVisibility(View.GONE);
                            main_cart_goodslist.setVisibility(View.GONE);
                            main_lay_cart_noexit_goodslist.setVisibility(View.GONE);
                            goodsList.clear();
                            existGoodsList.clear();
                            cartCount = 0;
                            totalMoney = "0";
                            getCartNumber();
                            cartGoodsAdapter.setTotalMoney(totalMoney);
                            cartGoodsAdapter.notifyDataSetChanged("0", totalMoney);
                            cartNotExistGoodsAdapter.notifyDataSetChanged();
                            Log.e(TAG, "onSuccess: no SUC " + obj.getString("responseMsg"));
                        }
                    } catch (Exception e)
                    {
                        // Parse failure: the screen is reset to empty and the total is written
                        // straight to the sum view.
                        main_cart_nogoods.setVisibility(View.VISIBLE);
                        main_cart_bottom.setVisibility(View.GONE);
                        cart_store_layout.setVisibility(View.GONE);
                        main_cart_goodslist.setVisibility(View.GONE);
                        main_cart_noexit_goodslist.setVisibility(View.GONE);
                        goodsList.clear();
                        existGoodsList.clear();
                        cartCount = 0;
                        totalMoney = "0";
                        main_cart_summoney.setText(totalMoney);
                        getCartNumber();
                        dismissLoadingDiaolg();
                        ToastUtil.makeShortText(getActivity(), getString(R.string.系统错误));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String mes)
                {
                    // Network failure: the lists are cleared and the empty view is shown, but
                    // cartCount keeps its last value for the badge.
                    dismissLoadingDiaolg();
                    finishRefreshLayout(fragment_cart_listview);
                    main_cart_nogoods.setVisibility(View.VISIBLE);
                    main_cart_bottom.setVisibility(View.GONE);
                    cart_store_layout.setVisibility(View.GONE);
                    main_cart_goodslist.setVisibility(View.GONE);
                    main_cart_noexit_goodslist.setVisibility(View.GONE);
                    goodsList.clear();
                    existGoodsList.clear();
                    getCartNumber();
                    ToastUtil.makeShortText(getActivity(), getString(R.string.网络异常));
                }
            });
        } else
        {
            dismissLoadingDiaolg();
            finishRefreshLayout(fragment_cart_listview);
            ToastUtil.makeShortText(getActivity(), getString(R.string.没有可用的网络));
        }
    }


    /**
     * Deletes one cart entry by id. A "SUC" reply carries the full updated cart and is applied the
     * same way as in getCartDataHttp, except that no unavailable-goods tip is raised.
     * "E99_NO_DATA" means the cart is now empty. Any other code shows the server's code and
     * message.
     */
    private void deleteGoodsById(String id)
    {
        if (HttpUtils.isNetworkConnected(getActivity()))
        {
            showLoadingDialog();
            JSONObject object = new JSONObject();
            object.put("shoppingCartGoodsId", id);
            String params = object.toJSONString();
            Log.e(TAG, "login: " + params);
            HttpUtils.postOnline(HttpUtilsClient.DELETESHOPPINGCARTGOODSBYID, params, new HttpUtils.HttpCallback()
            {
                @Override
                public void onSuccess(String content)
                {
                    dismissLoadingDiaolg();
                    Log.e("getActivity()", "onSuccess: " + content);
                    try
                    {
                        org.json.JSONObject obj = new org.json.JSONObject(content);
                        if (obj.getString("responseCode").equals("SUC"))
                        {
                            org.json.JSONObject data = obj.getJSONObject("data");
                            cartCount = data.optInt("count");
                            totalMoney = data.getString("totalMoney");
                            cartGoodsAdapter.setTotalMoney(totalMoney == null ? "0" : totalMoney);
                            // Same flag rule as the cart load: "0" checks the check-all box.
                            if ("0".equals(data.getString("selectAll")))
                            {
                                main_cart_checkall.setChecked(true);
                            } else
                            {
                                main_cart_checkall.setChecked(false);
                            }
                            List<GoodsBean> items = JSONArray.parseArray(data.optString("shoppingCartGoodsList"), GoodsBean.class);
                            List<GoodsBean> theItem = JSONArray.parseArray(data.optString("notExistGoodsList"), GoodsBean.class);
                            CartGoodsBiz.getInstance().setGoodsList(items);
                            CartGoodsBiz.getInstance().setNotExistGoodsList(theItem);
                            goodsList.clear();
                            existGoodsList.clear();
                            if (items != null && items.size() != 0)
                            {
                                goodsList.addAll(items);
                                main_cart_nogoods.setVisibility(View.GONE);
                                main_cart_bottom.setVisibility(View.VISIBLE);
                                main_cart_goodslist.setVisibility(View.VISIBLE);
                                cart_store_layout.setVisibility(View.VISIBLE);
                            } else
                            {
                                main_cart_nogoods.setVisibility(View.VISIBLE);
                                main_cart_bottom.setVisibility(View.GONE);
                                main_cart_goodslist.setVisibility(View.GONE);
                                cart_store_layout.setVisibility(View.GONE);
                            }

                            if (theItem != null && theItem.size() != 0)
                            {
                                existGoodsList.addAll(theItem);
                                main_cart_noexit_goodslist.setVisibility(View.VISIBLE);
                                main_lay_cart_noexit_goodslist.setVisibility(View.VISIBLE);
                                if (existGoodsList.size() > CartNotExistGoodsAdapter.SHOWMAX)
                                {
                                    show_more_view.setVisibility(View.VISIBLE);
                                } else show_more_view.setVisibility(View.GONE);
                            } else
                            {
                                main_cart_noexit_goodslist.setVisibility(View.GONE);
                                main_lay_cart_noexit_goodslist.setVisibility(View.GONE);
                            }

                            getCartNumber();
                            cartGoodsAdapter.notifyDataSetChanged(data.optString("selectAll"), totalMoney);
                            cartNotExistGoodsAdapter.notifyDataSetChanged();
                        } else if (obj.getString("responseCode").equals("E99_NO_DATA"))
                        {
                            cartCount = 0;
                            totalMoney = "0";
                            goodsList.clear();
                            existGoodsList.clear();
                            main_cart_summoney.setText(totalMoney);
                            main_cart_nogoods.setVisibility(View.VISIBLE);
                            main_cart_bottom.setVisibility(View.GONE);
                            cart_store_layout.setVisibility(View.GONE);
                            main_cart_goodslist.setVisibility(View.GONE);
                            main_cart_noexit_goodslist.setVisibility(View.GONE);
                            main_lay_cart_noexit_goodslist.setVisibility(View.GONE);
                            getCartNumber();
                        } else
                        {
                            dismissLoadingDiaolg();
                            HttpResponseMsg.showMsg(obj.getString("responseCode"), obj.getString("responseMsg"));
                        }
                    } catch (Exception e)
                    {
                        dismissLoadingDiaolg();
                        ToastUtil.makeShortText(getActivity(), getString(R.string.系统错误));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String mes)
                {
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(getActivity(), getString(R.string.网络异常));
                }
            });
        } else
        {
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(getActivity(), getString(R.string.没有可用的网络));
        }
    }

    /**
     * Sends a stepper quantity change for goodsList[pos], with the quantity as a string. For
     * "SUC", stock-short and cart-changed replies, the first entry of the reply's
     * shoppingCartGoodsList is taken as the changed item. That entry's quantity is written back
     * locally and to the cache, and an empty reply list ends in the system-error toast.
     */
    private void changeGoodsNumberById(int pos, int num)
    {
        if (goodsList.get(pos) == null)
        {
            return;
        }
        if (HttpUtils.isNetworkConnected(getContext()))
        {
            showLoadingDialog();
            JSONObject object = new JSONObject();
            object.put("shoppingCartGoodsId", goodsList.get(pos).getShoppingCartGoodsId());
            // Sent as text. For example, num 3 becomes "3".
            object.put("goodsQuantity", num + "");
            String params = object.toJSONString();
            Log.e(TAG, "login: " + params);
            HttpUtils.postOnline(HttpUtilsClient.MODIFYSHOPPINGCARTGOODSBYID, params, new HttpUtils.HttpCallback()
            {
                @Override
                public void onSuccess(String content)
                {
                    dismissLoadingDiaolg();
                    Log.e(TAG, "onSuccess: " + content);
                    try
                    {
                        org.json.JSONObject obj = new org.json.JSONObject(content);
                        // data is read before the response code is checked and is null when the
                        // reply has no data object, so error codes still reach the server message.
                        org.json.JSONObject data = obj.optJSONObject("data");
                        if (obj.getString("responseCode").equals("SUC") ||
                                obj.getString("responseCode").equals("E00_ORDER_GOODS_STOCK_NO_ENOUGH"))
                        {
                            totalMoney = data.getString("totalMoney");
                            cartCount = data.optInt("count");
                            List<GoodsBean> listRecommendAll = JSONArray.parseArray(data.optString("shoppingCartGoodsList"), GoodsBean.class);
                            // The server's quantity wins over the requested one. If 5 is asked and
                            // the reply lists 3, the row shows 3, and the stock-short code also
                            // toasts the server message.
                            CartGoodsBiz.getInstance().changeItemQuantity(listRecommendAll.get(0));
                            goodsList.get(pos).setGoodsQuantity(listRecommendAll.get(0).getGoodsQuantity());
                            getCartNumber();
                            cartGoodsAdapter.notifyDataSetChanged(data.optString("selectAll"), totalMoney);
                            if (obj.getString("responseCode").equals("E00_ORDER_GOODS_STOCK_NO_ENOUGH"))
                            {
                                ToastUtil.makeShortText(obj.getString("responseMsg"));
                            }
                        } else if (obj.getString("responseCode").equals("SC_GOODS_QUANTITY_MUST_MORE_THAN_0"))
                        {

                        } else if (obj.getString("responseCode").equals("E99_SHOPPING_CART_CHANGES"))
                        {
                            ToastUtil.makeShortText(obj.getString("responseMsg"));
                            totalMoney = data.getString("totalMoney");
                            cartCount = data.optInt("count");
                            List<GoodsBean> listRecommendAll = JSONArray.parseArray(data.optString("shoppingCartGoodsList"), GoodsBean.class);
                            CartGoodsBiz.getInstance().changeItemQuantity(listRecommendAll.get(0));
                            goodsList.get(pos).setGoodsQuantity(listRecommendAll.get(0).getGoodsQuantity());
                            getCartNumber();
                            cartGoodsAdapter.notifyDataSetChanged(data.optString("selectAll"), totalMoney);
                        } else
                        {
                            HttpResponseMsg.showMsg(obj.getString("responseCode"), obj.getString("responseMsg"));
                        }
                    } catch (Exception e)
                    {
                        ToastUtil.makeShortText(getString(R.string.系统错误));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String mes)
                {
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(getString(R.string.网络异常));
                }
            });
        } else
        {
            ToastUtil.makeShortText(getString(R.string.没有可用的网络));
        }
    }

    /**
     * Sends a check-state change. The payload is either a select-all flag or a one-item status
     * list, always with channelType "7". The outer try sends a bad pos or any setup error to the
     * system-error toast. No loading dialog is shown for this call.
     */
    private void modifyShoppingCartGoodsStatus(int pos, boolean isCheck, boolean isChecks, boolean isPerson)
    {
        try
        {
            if (goodsList.get(pos) == null)
            {
                return;
            }
            if (HttpUtils.isNetworkConnected(getContext()))
            {
                Map<String, Object> mapParams = new HashMap<>();
                Map<String, String> listParams = new HashMap<>();
                // A check-all change sends selectAllFlag "0" when checked and "1" when cleared,
                // which matches the status values used for single rows.
                if (!isPerson)
                {
                    if (isChecks)
                    {
                        mapParams.put("selectAllFlag", "0"); //0选择 1不选
                    } else if (!isChecks)
                    {
                        mapParams.put("selectAllFlag", "1"); //0选择 1不选
                    }
                } else
                {
                    // A single-row payload looks like
                    // {"shoppingCartStatusList":[{"shoppingCartGoodsId":id,"status":"0"}],"channelType":"7"},
                    // with status "1" when unchecked.
                    List<Map<String, String>> listStatus = new ArrayList<>();
                    listParams.put("shoppingCartGoodsId", goodsList.get(pos).getShoppingCartGoodsId());
                    if (isCheck)
                    {
                        listParams.put("status", "0"); //0选择 1不选
                    } else listParams.put("status", "1"); //0选择 1不选
                    listStatus.add(listParams);
                    mapParams.put("shoppingCartStatusList", listStatus);
                }
                mapParams.put("channelType", "7");
                // fastjson serialises the nested map and list into that JSON shape.
                String params = JSON.toJSONString(mapParams);
                Log.e(TAG, "login: " + params);
                HttpUtils.postOnline(HttpUtilsClient.MODIFYSHOPPINGCARTGOODSSTATUS, params, new HttpUtils.HttpCallback()
                {
                    @Override
                    public void onSuccess(String content)
                    {
                        Log.e(TAG, "onSuccess: " + content);
                        try
                        {
                            org.json.JSONObject obj = new org.json.JSONObject(content);
                            String responseCode = obj.optString("responseCode");
                            if (responseCode.equals("SUC") || responseCode.equals("E99_SHOPPING_CART_CHANGES"))
                            {
                                org.json.JSONObject data = obj.getJSONObject("data");
                                totalMoney = data.getString("totalMoney");
                                List<GoodsBean> items = JSONArray.parseArray(data.optString("shoppingCartGoodsList"), GoodsBean.class);
                                // Unlike the quantity calls, the whole goods list is replaced by
                                // the server list, because one check can change others through
                                // select-all. existGoodsList and cartCount are not touched here.
                                goodsList.clear();
                                // The reply must include shoppingCartGoodsList. A null list makes
                                // addAll throw, which ends in the system-error toast.
                                goodsList.addAll(items);
                                getCartNumber();
                                cartGoodsAdapter.notifyDataSetChanged(data.optString("selectAll"), totalMoney);
                                // The cache is updated after the adapter so that both hold the
                                // same server list.
                                CartGoodsBiz.getInstance().setGoodsList(items);
                                if (responseCode.equals("E99_SHOPPING_CART_CHANGES"))
                                {
                                    ToastUtil.makeShortText(obj.optString("responseMsg"));
                                }
                            } else if (obj.getString("responseCode").equals("SC_GOODS_QUANTITY_MUST_MORE_THAN_0"))
                            {

                            } else
                            {
                                HttpResponseMsg.showMsg(obj.getString("responseCode"), obj.getString("responseMsg"));
                            }
                        } catch (Exception e)
                        {
                            ToastUtil.makeShortText(getContext(), getString(R.string.系统错误));
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String mes)
                    {
                        ToastUtil.makeShortText(getContext(), getString(R.string.网络异常));
                    }
                });
            } else
            {
                ToastUtil.makeShortText(getContext(), getString(R.string.没有可用的网络));
            }
        } catch (Exception e)
        {
            ToastUtil.makeShortText(getContext(), getString(R.string.系统错误));
            e.printStackTrace();
        }
    }

    /**
     * Sends a typed quantity. An out-of-range pos is ignored, and 0 opens the delete confirmation
     * instead of a request. Replies are matched to the row by cart goods id rather than position.
     * On failure the dialog reopens with the typed number so the user can retry.
     */
    private void manualModifyGoodsNumber(int pos, int number)
    {
        if (pos >= goodsList.size() || goodsList.get(pos) == null)
            return;

        // For example, typing 0 for an item opens the same delete prompt as a swipe delete.
        if (number == 0)
        {
            showDeleteGoodsDialog(pos);

            return;
        }

        if (HttpUtils.isNetworkConnected(getContext()))
        {
            showLoadingDialog();
            JSONObject object = new JSONObject();
            object.put("shoppingCartGoodsId", goodsList.get(pos).getShoppingCartGoodsId());
            object.put("goodsQuantity", number + "");
            String params = object.toJSONString();
            Log.e(TAG, "login: " + params);
            HttpUtils.postOnline(HttpUtilsClient.MANUALMODIFYSHOPPINGCARTGOODSBYID, params, new HttpUtils.HttpCallback()
            {
                @Override
                public void onSuccess(String content)
                {
                    dismissLoadingDiaolg();
                    Log.e(TAG, "onSuccess: " + content);
                    try
                    {
                        org.json.JSONObject obj = new org.json.JSONObject(content);
                        // optJSONObject gives null when "data" is absent, so a branch that reads
                        // data needs a reply that carries it.
                        org.json.JSONObject data = obj.optJSONObject("data");
                        if (obj.getString("responseCode").equals("SUC"))
                        {
                            totalMoney = data.getString("totalMoney");
                            cartCount = data.optInt("count");
                            List<GoodsBean> listRecommendAll = JSONArray.parseArray(data.optString("shoppingCartGoodsList"), GoodsBean.class);
                            // Only the entry whose id matches goodsList[pos] updates the row and
                            // the cache. If no entry matches, only the total, the count and the
                            // badge change.
                            for (GoodsBean goodsBean : listRecommendAll)
                            {
                                if (goodsList.get(pos).getShoppingCartGoodsId().equals(goodsBean.getShoppingCartGoodsId()))
                                {
                                    goodsList.get(pos).setGoodsQuantity(goodsBean.getGoodsQuantity());
                                    CartGoodsBiz.getInstance().changeItemQuantity(goodsBean);
                                }
                            }
                            getCartNumber();
                            cartGoodsAdapter.notifyDataSetChanged(data.optString("selectAll"), totalMoney);
                        } else if (obj.getString("responseCode").equals("E99_SHOPPING_CART_CHANGES"))
                        {
                            ToastUtil.makeShortText(obj.getString("responseMsg"));
                            totalMoney = data.getString("totalMoney");
                            cartCount = data.optInt("count");
                            List<GoodsBean> listRecommendAll = JSONArray.parseArray(data.optString("shoppingCartGoodsList"), GoodsBean.class);
                            for (GoodsBean goodsBean : listRecommendAll)
                            {
                                if (goodsList.get(pos).getShoppingCartGoodsId().equals(goodsBean.getShoppingCartGoodsId()))
                                {
                                    goodsList.get(pos).setGoodsQuantity(goodsBean.getGoodsQuantity());
                                    // The dialog reopens prefilled with the server's corrected
                                    // quantity so the user sees the accepted value.
                                    showGoodsChangeDialog(pos, goodsBean.getGoodsQuantity());
                                    CartGoodsBiz.getInstance().changeItemQuantity(goodsBean);
                                }
                            }
                            getCartNumber();
                            cartGoodsAdapter.notifyDataSetChanged(data.optString("selectAll"), totalMoney);
                        } else
                        {
                            HttpResponseMsg.showMsg(obj.getString("responseCode"), obj.getString("responseMsg"));
                            // Reopens with the number the user typed, so the rejected input is not
                            // lost.
                            showGoodsChangeDialog(pos, number);
                        }
                    } catch (Exception e)
                    {
                        ToastUtil.makeShortText(getString(R.string.系统错误));
                        e.printStackTrace();
                        // A parse failure also reopens the dialog with the typed number.
                        showGoodsChangeDialog(pos, number);
                    }
                }

                @Override
                public void onError(String mes)
                {
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(getString(R.string.网络异常));
                    showGoodsChangeDialog(pos, number);
                }
            });
        } else
        {
            ToastUtil.makeShortText(getString(R.string.没有可用的网络));
            // With no network the request is not sent and the dialog reopens with the typed
            // number.
            showGoodsChangeDialog(pos, number);
        }
    }

    /**
     * Bulk-deletes every unavailable item, taking its ids from existGoodsList. Nothing happens
     * when that list is empty or null. On "SUC" the reply body is not parsed; a toast is shown and
     * the whole cart is reloaded with getCartDataHttp.
     */
    private void deleteGoodsByIds()
    {
        if (existGoodsList != null && existGoodsList.size() != 0)
        {
            if (HttpUtils.isNetworkConnected(getActivity()))
            {
                showLoadingDialog();
                JSONObject object = new JSONObject();
                JSONArray array = new JSONArray();
                for (GoodsBean goodsBean : existGoodsList)
                {
                    // The request body is {"shoppingCartGoodsIds":[...]}, with one cart goods id
                    // per unavailable item in list order.
                    array.add(goodsBean.getShoppingCartGoodsId());
                }
                object.put("shoppingCartGoodsIds", array);
                String params = object.toJSONString();
                Log.e(TAG, "login: " + params);
                HttpUtils.postOnline(HttpUtilsClient.DELETESHOPPINGCARTGOODSBYIDS, params, new HttpUtils.HttpCallback()
                {
                    @Override
                    public void onSuccess(String content)
                    {
                        dismissLoadingDiaolg();
                        Log.e("getActivity()", "onSuccess: " + content);
                        try
                        {
                            org.json.JSONObject obj = new org.json.JSONObject(content);
                            if (obj.getString("responseCode").equals("SUC"))
                            {
                                ToastUtil.makeShortText(getActivity(), getString(R.string.操作成功));
                                // A full reload rebuilds both lists, the count and the total from
                                // the server.
                                getCartDataHttp();
                            } else
                            {
                                dismissLoadingDiaolg();
                                HttpResponseMsg.showMsg(obj.getString("responseCode"), obj.getString("responseMsg"));
                            }
                        } catch (Exception e)
                        {
                            dismissLoadingDiaolg();
                            ToastUtil.makeShortText(getActivity(), getString(R.string.系统错误));
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String mes)
                    {
                        dismissLoadingDiaolg();
                        ToastUtil.makeShortText(getActivity(), getString(R.string.网络异常));
                    }
                });
            } else
            {
                dismissLoadingDiaolg();
                ToastUtil.makeShortText(getActivity(), getString(R.string.没有可用的网络));
            }
        }
    }

    /**
     * Shows the unavailable-goods tip only while the fragment is on top, and only when the joined
     * name list differs from the last one seen. The first new list after onActivityResult set the
     * showed flag is recorded but not shown.
     */
    private void showNoExistGoodsDialog()
    {
        if (!isTopShow())
        {
            return;
        }
        StringBuffer names = new StringBuffer();
        // Each name is followed by the separator "、", so goods named A and B give "A、B、". That
        // string is compared and shown as it is.
        for (GoodsBean goodsBean : existGoodsList)
        {
            names.append(goodsBean.getName());
            names.append("、");
        }

        if (names.toString().equals(oldNoExistGoodsNames))
            return;

        // The names are recorded before the showed check, so a list skipped once is not shown on
        // the next load either.
        oldNoExistGoodsNames = names.toString();

        if (showed)
        {
            // Resetting the flag means only one tip is suppressed.
            showed = false;
            return;
        }

        CartGoodsNoExistTipDialog cartGoodsNoExistTipDialog = new CartGoodsNoExistTipDialog(getContext(), oldNoExistGoodsNames);
        // The confirm listener is empty, so confirming only closes the dialog.
        cartGoodsNoExistTipDialog.setOnConfirmListener(() ->
        {

        });
        cartGoodsNoExistTipDialog.show();
    }

    /**
     * Receives results from LocationSelectActivity and OrderConfirm_OnlineCartActivity without
     * checking requestCode. Only resultCode 644 matters, and it sets showed so the next new
     * unavailable-goods tip is skipped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 644)
        {
            showed = true;
        }
    }

    /**
     * Registered on both ListViews, but a row tap does nothing here. Row actions arrive through
     * the adapters' listeners instead.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {

    }
}
