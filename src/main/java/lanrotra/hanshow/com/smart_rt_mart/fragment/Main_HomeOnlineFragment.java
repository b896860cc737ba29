/*
 * Builds the online home screen: a store header, a looping banner carousel, a category grid, a
 * scrolling notice strip and a paged list of recommended goods, each filled by its own POST
 * request keyed by the store id from LocationBiz. onResume calls locationChanged, which either
 * shows an error panel or, when the store differs from lastStoreId, resets paging and fires the
 * grid, goods, banner and notice requests. Pull-to-refresh first re-fetches the store details and
 * then re-runs those four requests, while load-more only bumps mPage and asks for the next goods
 * page. The banner pager is padded with a copy of the last banner in front and of the first banner
 * at the end, and a Handler-driven runnable advances it every five seconds while it is idle. Taps
 * on banners, grid cells and notices all go through homeSkip to the host activity.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.MainActivity;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.LoginActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.smart_store.GoodsOnlineDetailActivity;
import lanrotra.hanshow.com.smart_rt_mart.adapter.HomeMarqueeView;
import lanrotra.hanshow.com.smart_rt_mart.adapter.Main_Home_GridViewAdapter;
import lanrotra.hanshow.com.smart_rt_mart.adapter.Main_Home_ListView_Adapter;
import lanrotra.hanshow.com.smart_rt_mart.adapter.Main_Home_ListView_ItemAdapter;
import lanrotra.hanshow.com.smart_rt_mart.adapter.Main_Home_ViewpgerAdapter;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseFragment;
import lanrotra.hanshow.com.smart_rt_mart.bean.GoodsBean;
import lanrotra.hanshow.com.smart_rt_mart.bean.Main_BannerBean;
import lanrotra.hanshow.com.smart_rt_mart.bean.Main_HomeClassifyBean;
import lanrotra.hanshow.com.smart_rt_mart.bean.Main_HomeInfomationBean;
import lanrotra.hanshow.com.smart_rt_mart.bean.Main_Home_GoodsBean;
import lanrotra.hanshow.com.smart_rt_mart.bean.StoreOnlineBean;
import lanrotra.hanshow.com.smart_rt_mart.biz.LocationBiz;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpRequestBean;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpResponseMsg;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.DateUtils;
import lanrotra.hanshow.com.smart_rt_mart.util.StringUtil;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;
import lanrotra.hanshow.com.smart_rt_mart.view.GlideCircleTransform;
import lanrotra.hanshow.com.smart_rt_mart.view.MyGridView;
import lanrotra.hanshow.com.smart_rt_mart.view.NoScrollViewPager;

/**
 * Implements the goods adapter's AddClickListener, so taps on a product and on its add button come
 * back to itemClick and add with the row index into listviewList and the child index into that
 * row's goods list.
 */
public class Main_HomeOnlineFragment extends BaseFragment implements Main_Home_ListView_ItemAdapter.AddClickListener {
    private static final String TAG = "Main_HomeOnlineFragment";
    private List<Main_BannerBean> bannerList = new ArrayList<>();
    private List<Main_HomeClassifyBean.ListBean.CategorizeCircleListBean> homeClassifyList = new ArrayList<>();
    public View statusbar;
    /**
     * content and location_error_layout are shown one at a time by locationChanged; viewOverFooter
     * is the end-of-list footer that getGoodsList shows once no more pages remain.
     */
    private View fragment_home_scroll_viewpager_view, fragment_home_scroll_marquee_layout, location_error_layout, location_error_btn, viewOverFooter, content;
    private NoScrollViewPager fragment_home_scroll_viewpager;
    private LinearLayout fragment_home_scroll_viewpager_horlinear;
    private RefreshLayout fragment_home_scroll;
    private MyGridView fragment_home_scroll_gradview;
    private RecyclerView fragment_home_scroll_recycler;
    private HomeMarqueeView fragment_home_scroll_marquee;
    private TextView home_store_name, home_store_delivery, location_error_tv;

    /**
     * One-based page number sent as currentPage for the goods list. It is reset to 1 on refresh
     * and on a store change, raised by load-more, and lowered again when a load-more request fails
     * so the same page is retried.
     */
    private int mPage = 1;
    private int mCurrentCount = 0;
    /**
     * Pager pages: one image per banner plus the two wrap-around copies, so n banners give n + 2
     * pages; linearVp holds one indicator dot per real banner.
     */
    private List<View> viewpagerList;
    private List<View> linearVp;
    private Main_Home_ViewpgerAdapter viewpgerAdapter;
    /**
     * Pager index of the real banner being shown, kept in 1..n; its indicator dot is at index
     * currentPosition - 1.
     */
    private int currentPosition = 1;
    /**
     * initViewPager runs on every banner reload, so this flag makes it post the auto-scroll
     * runnable only on the first build; after that the runnable keeps rescheduling itself.
     */
    private boolean isFirstTime = true;
    /**
     * True while the pager is idle; the auto-scroll runnable only moves the pager when this is
     * set, so a user drag pauses it.
     */
    private boolean viewpagerState = true;
    private static final int TIME = 5 * 1000;
    private Handler mHandler = new Handler();
    /**
     * Last pager index reported by onPageSelected; the timer increments it, so auto-scroll
     * continues from wherever the user left the pager.
     */
    private int itemPosition = 0;
    private MainActivity activity;
    private Main_Home_ListView_Adapter recyclerAdapter;
    /**
     * Flattened goods rows from every recommendation floor, shared with recyclerAdapter;
     * initListView replaces it with a new list on each store change.
     */
    private List<Main_Home_GoodsBean.GoodRecommendDTOListBean> listviewList;
    private Main_Home_GridViewAdapter gridviewAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_home_online, null);
        // The fragment relies on its host being MainActivity for the address screen, the loading
        // dialog, adding goods to the cart and homeSkip.
        activity = ((MainActivity) getActivity());
        // initView fills content, which locationChanged checks for null to know whether the views
        // exist yet.
        initView(view);
        return view;
    }

    private void initView(View view) {
        viewOverFooter = view.findViewById(R.id.listview_bottom);
        content = view.findViewById(R.id.content);
        home_store_name = (TextView) view.findViewById(R.id.home_store_name);
        home_store_delivery = (TextView) view.findViewById(R.id.home_store_delivery);

        location_error_layout = view.findViewById(R.id.location_error_layout);
        // The retry button and message text are looked up inside the error layout rather than the
        // root view.
        location_error_btn = location_error_layout.findViewById(R.id.location_error_btn);
        location_error_tv = (TextView) location_error_layout.findViewById(R.id.location_error_tv);
        // Opens the address screen through the host; when the fragment resumes afterwards,
        // locationChanged re-checks the store.
        location_error_btn.setOnClickListener(v -> {
            activity.toAddressActivity();
        });

        fragment_home_scroll_marquee_layout = view.findViewById(R.id.fragment_home_scroll_marquee_layout);
        fragment_home_scroll_marquee = (HomeMarqueeView) view.findViewById(R.id.fragment_home_scroll_marquee);
        fragment_home_scroll = (RefreshLayout) view.findViewById(R.id.fragment_home_scroll);
        fragment_home_scroll_viewpager_view = view.findViewById(R.id.fragment_home_scroll_viewpager_view);
        fragment_home_scroll_viewpager = (NoScrollViewPager) view.findViewById(R.id.fragment_home_scroll_viewpager);
        fragment_home_scroll_viewpager_horlinear = (LinearLayout) view.findViewById(R.id.fragment_home_scroll_viewpager_horlinear);

        fragment_home_scroll_gradview = (MyGridView) view.findViewById(R.id.fragment_home_scroll_gradview);
        fragment_home_scroll_recycler = (RecyclerView) view.findViewById(R.id.fragment_home_scroll_recycler);

        // The same RefreshLayout drives both gestures: refresh reloads the whole screen, load-more
        // only the next goods page.
        fragment_home_scroll.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is raised before the request; getGoodsList lowers it again on a network
                // error or when offline.
                mPage++;
                getGoodsList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh goes through getStoreInfo, whose success path reloads the store details
                // and then every section, with goods starting again at page 1.
                mPage = 1;
                getStoreInfo();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, but locationChanged only issues requests when the store id has
        // changed, so coming back to the same store keeps the loaded page and rows.
        locationChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The runnable re-posts itself each tick, so removing the pending post here ends the
        // auto-scroll chain.
        mHandler.removeCallbacks(runnableForViewPager);
    }

    /**
     * Id of the store whose data is on screen; null until the first load, and compared with the
     * current store in locationChanged.
     */
    private String lastStoreId;

    /**
     * Called from onResume; returns early when the view has not been created yet.
     */
    public void locationChanged() {
        if (content == null)
            return;
        // Any store type other than 819 hides the home content and shows the error panel; 273
        // selects the first message and every other value the second.
        if (LocationBiz.getInstance().getCurrentStoreType() != 819) {
            content.setVisibility(View.GONE);
            location_error_layout.setVisibility(View.VISIBLE);
            if(LocationBiz.getInstance().getCurrentStoreType() == 273) {
                location_error_tv.setText(getString(R.string.当前位置未知n无法为您提供配送到家服务));
            } else {
                location_error_tv.setText(getString(R.string.当前位置超出配送到家服务范围n欢迎莅临大润发门店));
            }
        } else {
            content.setVisibility(View.VISIBLE);
            location_error_layout.setVisibility(View.GONE);
            StoreOnlineBean currentStore = LocationBiz.getInstance().getCurrentStore();
            // Reloads only on the first load or a store change; for example, lastStoreId "A" and
            // current store "B" triggers a reload, while "A" and "A" leaves the screen as it is.
            if(lastStoreId == null || !currentStore.getStoreId().equals(lastStoreId)) {
                home_store_name.setText(currentStore.getStoreName());
                // The delivery line shows begin and end times reduced by DateUtils.hms2hs plus the
                // arrival time, filled into a formatted string resource.
                home_store_delivery.setText(getString(R.string.x至x_x分钟配送到家, DateUtils.hms2hs(currentStore.getDeliveryBeginTimeStr()),
                        DateUtils.hms2hs(currentStore.getDeliveryEndTimeStr()), currentStore.getArriveTime()));
                // lastStoreId is set synchronously before any request starts, so a second resume
                // with the same store does not start a second reload.
                lastStoreId = LocationBiz.getInstance().getStoreId();
                // mPage must be 1 before initListView, because initListView itself calls
                // getGoodsList with the current page.
                mPage = 1;
                getHomeClassify();
                initListView();
                getBanner();
                getMarquee();
            }
        }
    }

    /**
     * Creates a fresh row list and adapter for each store, so rows from the previous store are
     * dropped, registers this fragment for row clicks, then requests the first goods page.
     */
    private void initListView() {
        listviewList = new ArrayList<>();
        recyclerAdapter = new Main_Home_ListView_Adapter(activity, R.layout.adapter_main_home_listview, listviewList, true);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        fragment_home_scroll_recycler.setLayoutManager(manager);
        fragment_home_scroll_recycler.setAdapter(recyclerAdapter);
        recyclerAdapter.setAddCartListener(this);
        getGoodsList();
    }

    private void initGridView() {
        // Columns are the category count capped at 5: 3 categories give 3 columns, 8 give 5
        // columns wrapping onto two rows, and an empty list is never passed here because
        // getHomeClassify hides the grid first.
        fragment_home_scroll_gradview.setNumColumns((homeClassifyList.size() <= 5) ? homeClassifyList.size() : 5);
        // A new adapter is built on each load over the same homeClassifyList instance that the
        // click handler below reads.
        gridviewAdapter = new Main_Home_GridViewAdapter(homeClassifyList, getActivity());
        fragment_home_scroll_gradview.setAdapter(gridviewAdapter);
        fragment_home_scroll_gradview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes homeClassifyList directly, since the grid shows that
                // list in order.
                homeSkip(homeClassifyList.get(position).getSkipType(), homeClassifyList.get(position).getSkipContent());
            }
        });
    }

    /**
     * 获取当前的门店信息
     */
    public void getStoreInfo() {
        // Offline, the else branch toasts and finishes the refresh so the pull-down spinner does
        // not stay open.
        if (HttpUtils.isNetworkConnected(getActivity())) {
            showLoadingDialog();
            JSONObject params = new JSONObject();
            // Unlike the other requests, this one wraps its params in an HttpRequestBean and sends
            // them with postBean instead of posting a raw JSON string.
            params.put("storeId", LocationBiz.getInstance().getCurrentStore().getStoreId());
            HttpRequestBean bean = new HttpRequestBean();
            bean.setData(params);
            HttpUtils.postBean(HttpUtilsClient.GETSTOREINFOBYID, bean, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    dismissLoadingDiaolg();
                    Log.e("getActivity()", "onSuccess: " + result);
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                        // On "SUC" the data object is parsed with fastjson and replaces the store
                        // held by LocationBiz before the header is redrawn.
                        if (jsonObject.optString("responseCode").equals("SUC")) {
                                StoreOnlineBean storeOnlineBean = com.alibaba.fastjson.JSONObject.parseObject(jsonObject.optString("data"), StoreOnlineBean.class);
                                LocationBiz.getInstance().setCurrentStore(storeOnlineBean);
                                home_store_name.setText(storeOnlineBean.getStoreName());
                                home_store_delivery.setText(getString(R.string.x至x_x分钟配送到家, DateUtils.hms2hs(storeOnlineBean.getDeliveryBeginTimeStr()),
                                        DateUtils.hms2hs(storeOnlineBean.getDeliveryEndTimeStr()), storeOnlineBean.getArriveTime()+""));
                                // Recording the store id here keeps the next locationChanged from
                                // reloading the same store again.
                                lastStoreId = LocationBiz.getInstance().getStoreId();
                                // mPage is already 1 from onRefresh, so this replaces the goods
                                // rows; the refresh spinner is finished by getGoodsList's callback
                                // rather than on this path.
                                getGoodsList();
                                getHomeClassify();
                                getBanner();
                                getMarquee();
                        } else {
                            // Any other response code is passed to HttpResponseMsg.showMsg and the
                            // refresh ends without reloading the sections.
                            HttpResponseMsg.showMsg(jsonObject.getString("responseCode"));
                            finishRefreshLayout(fragment_home_scroll);
                        }
                    } catch (Exception e) {
                        // Malformed JSON or a missing data field lands here, ending the refresh
                        // with a system-error toast.
                        dismissLoadingDiaolg();
                        finishRefreshLayout(fragment_home_scroll);
                        ToastUtil.makeShortText(getActivity(), getString(R.string.系统错误));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error) {
                    // A callback arriving after the fragment has detached returns early, because
                    // getString and the toast need an attached fragment.
                    if (getActivity() == null) {
                        return;
                    }
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(getActivity(), getString(R.string.网络异常));
                    finishRefreshLayout(fragment_home_scroll);
                }
            });
        } else {
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(getActivity(), getString(R.string.没有可用的网络));
            finishRefreshLayout(fragment_home_scroll);
        }
    }

    /**
     * 获取首页分类列表
     */
    public void getHomeClassify() {
        // Requests the first 20 categories with fixed channel and client values for the current
        // store; the result fills the grid.
        if (HttpUtils.isNetworkConnected(getActivity())) {
            JSONObject params = new JSONObject();
            params.put("clientType", "1");
            params.put("channelType", "7");
            params.put("pageSize", "20");
            params.put("currentPage", "1");
            params.put("storeId", LocationBiz.getInstance().getStoreId());
            String requestBody = params.toJSONString();
            Log.e(TAG, "login: " + requestBody);
            HttpUtils.postOnline(HttpUtilsClient.GETCATEGORIZECIRCLE, requestBody, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    Log.e("getActivity()", "onSuccess: " + result);
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                        if (jsonObject.optString("responseCode").equals("SUC")) {
                            Main_HomeClassifyBean homeClassifyBean = com.alibaba.fastjson.JSONObject.parseObject(jsonObject.optString("data"),
                                    Main_HomeClassifyBean.class);
                            // Only the first entry of the returned list is used; a missing bean,
                            // list or first entry hides the grid.
                            if (homeClassifyBean == null || homeClassifyBean.getList() == null || homeClassifyBean.getList().size() == 0) {
                                fragment_home_scroll_gradview.setVisibility(View.GONE);
                                return;
                            }
                            List<Main_HomeClassifyBean.ListBean.CategorizeCircleListBean> categorizeList = homeClassifyBean.getList().get(0).getCategorizeCircleItemDTOList();
                            if (categorizeList == null || categorizeList.size() == 0) {
                                fragment_home_scroll_gradview.setVisibility(View.GONE);
                            } else {
                                // Clearing and refilling in place keeps the grid click handler
                                // reading the same list instance.
                                homeClassifyList.clear();
                                homeClassifyList.addAll(categorizeList);
                                initGridView();   //刷新Gridview
                                fragment_home_scroll_gradview.setVisibility(View.VISIBLE);
                            }
                        } else {
                            fragment_home_scroll_gradview.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        // Parsing failures hide the grid instead of leaving stale categories
                        // visible.
                        fragment_home_scroll_gradview.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error) {
                    if (getActivity() == null) {
                        return;
                    }
                    fragment_home_scroll_gradview.setVisibility(View.GONE);
                    ToastUtil.makeShortText(getActivity(), getString(R.string.网络异常));
                }
            });
        } else {
            // Offline, only a toast is shown; the grid keeps whatever it showed before.
            ToastUtil.makeShortText(getActivity(), getString(R.string.没有可用的网络));
        }
    }

    /**
     * 获取轮播图
     */
    public void getBanner() {
        // Requests up to 20 banners for the current store and rebuilds the carousel from them.
        if (HttpUtils.isNetworkConnected(getActivity())) {
            JSONObject params = new JSONObject();
            params.put("channelType", "7");
            params.put("clientType", "1");
            params.put("pageSize", "20");
            params.put("currentPage", "1");
            params.put("storeId", LocationBiz.getInstance().getStoreId());
            String requestBody = params.toJSONString();
            HttpUtils.postOnline(HttpUtilsClient.GETBANNER, requestBody, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    Log.e("getActivity()", "onSuccess: " + result);
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                        // getString throws when responseCode is absent, which the catch below
                        // turns into a hidden carousel.
                        if (jsonObject.getString("responseCode").equals("SUC")) {
                            // Banners are read from data.list; an empty or missing array hides the
                            // carousel.
                            List<Main_BannerBean> dataList = com.alibaba.fastjson.JSONArray.parseArray(jsonObject.getJSONObject("data").getString("list"),
                                    Main_BannerBean.class);
                            if (dataList == null || dataList.size() == 0) {
                                fragment_home_scroll_viewpager_view.setVisibility(View.GONE);
                                return;
                            }
                            // bannerList is refilled in place before initViewPager rebuilds the
                            // pages and dots from it.
                            bannerList.clear();
                            bannerList.addAll(dataList);
                            initViewPager();
                            fragment_home_scroll_viewpager_view.setVisibility(View.VISIBLE);
                        } else {
                            fragment_home_scroll_viewpager_view.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        // Any parsing error hides the carousel.
                        fragment_home_scroll_viewpager_view.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error) {
                    if (getActivity() == null) {
                        return;
                    }
                    fragment_home_scroll_viewpager_view.setVisibility(View.GONE);
                    ToastUtil.makeShortText(getActivity(), getString(R.string.网络异常));
                }
            });
        } else {
            ToastUtil.makeShortText(getActivity(), getString(R.string.没有可用的网络));
        }
    }

    /**
     * 获取商品推荐信息
     */
    public void getGoodsList() {
        // Requests one page of three recommendation floors, using mPage as the page number.
        if (HttpUtils.isNetworkConnected(getActivity())) {
            ((MainActivity) getActivity()).showLoadingDialog();
            JSONObject params = new JSONObject();
            params.put("channelType", "7");
            params.put("clientType", "1");
            params.put("pageSize", "3");
            params.put("currentPage", mPage + "");
            params.put("storeId", LocationBiz.getInstance().getStoreId());
            String requestBody = params.toJSONString();
            Log.e(TAG, "login: " + requestBody);
            HttpUtils.postOnline(HttpUtilsClient.GETGOODSRECOMMEND, requestBody, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    // Returns before touching any view when the fragment has already detached.
                    if (getActivity() == null)
                        return;
                    ((MainActivity) getActivity()).dismissLoadingDiaolg();
                    // Finishing here ends both a pull-to-refresh started in getStoreInfo and a
                    // load-more.
                    finishRefreshLayout(fragment_home_scroll);
                    Log.e("getActivity()", "onSuccess: " + result);
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                        if (jsonObject.getString("responseCode").equals("SUC")) {
                            org.json.JSONObject object = jsonObject.getJSONObject("data");
                            List<Main_Home_GoodsBean> dataList = com.alibaba.fastjson.JSONArray.parseArray(object.getString("list"), Main_Home_GoodsBean.class);
                            // An empty first page hides the goods list; an empty later page falls
                            // through, adds nothing, and the check below turns load-more off.
                            if ((dataList == null || dataList.size() == 0) && mPage == 1) {
                                fragment_home_scroll_recycler.setVisibility(View.GONE);
                                return;
                            }
                            // Page 1 clears both the rows and the running count, so a refresh
                            // replaces the list instead of appending to it.
                            if (mPage == 1) {
                                mCurrentCount = 0;
                                listviewList.clear();
                            }
                            // Each response entry is a floor whose goods rows are all appended, so
                            // one entry can add several rows to listviewList.
                            for (Main_Home_GoodsBean bean : dataList) {
                                listviewList.addAll(bean.getGoodRecommendFloorForAppDTOList());
                            }
                            // mCurrentCount counts response entries, not rows added. Load-more
                            // stops when it equals the server's "count" exactly, or when a later
                            // page comes back empty. With count 7
                            // and pageSize 3, pages of 3, 3 and 1 reach 7 on page 3, which
                            // disables load-more and shows the end footer.
                            mCurrentCount += dataList.size();
                            if (dataList.size() == 0 || mCurrentCount == object.optInt("count")) {
                                fragment_home_scroll.setEnableLoadmore(false);
                                viewOverFooter.setVisibility(View.VISIBLE);
                            } else {
                                fragment_home_scroll.setEnableLoadmore(true);
                                viewOverFooter.setVisibility(View.GONE);
                            }
                            // The adapter was built over listviewList, so notifying it is enough
                            // to show the appended or replaced rows.
                            recyclerAdapter.notifyDataSetChanged();  //刷新adapter
                            fragment_home_scroll_recycler.setVisibility(View.VISIBLE);
                        } else {
                            fragment_home_scroll_recycler.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parsing failure on a later page is reported as having no more data; on
                        // page 1 it is only logged.
                        if (mPage != 1)
                            ToastUtil.makeLongText(getActivity(), getString(R.string.没有更多数据));
                    }
                }

                @Override
                public void onError(String error) {
                    if (getActivity() == null) {
                        return;
                    }
                    // Rolls the page back so the next load-more retries it: if page 3 fails, mPage
                    // returns to 2 and the next swipe asks for page 3 again.
                    if (mPage > 1) {
                        mPage--;
                    }
                    ((MainActivity) getActivity()).dismissLoadingDiaolg();
                    // A network error hides the goods list on any page, not only the first.
                    fragment_home_scroll_recycler.setVisibility(View.GONE);
                    ToastUtil.makeShortText(getActivity(), getString(R.string.网络异常));
                    finishRefreshLayout(fragment_home_scroll);
                }
            });
        } else {
            // Offline, the same rollback applies, so the failed page is requested again on the
            // next attempt.
            if (mPage > 1) {
                mPage--;
            }
            ((MainActivity) getActivity()).dismissLoadingDiaolg();
            ToastUtil.makeShortText(getActivity(), getString(R.string.没有可用的网络));
            finishRefreshLayout(fragment_home_scroll);
        }
    }

    /**
     * 获取主页的滚动文字信息
     */
    private void getMarquee() {
        // Requests up to 20 notices for the current store and starts the scrolling strip with
        // them.
        if (HttpUtils.isNetworkConnected(getActivity())) {
            JSONObject params = new JSONObject();
            params.put("channelType", "7");
            params.put("clientType", "1");
            params.put("pageSize", "20");
            params.put("currentPage", "1");
            params.put("storeId", LocationBiz.getInstance().getStoreId());
            String requestBody = params.toJSONString();
            Log.e(TAG, "login: " + requestBody);
            HttpUtils.postOnline(HttpUtilsClient.GETINFORMATION, requestBody, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    Log.e("getActivity()", "onSuccess: " + result);
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                        if (jsonObject.getString("responseCode").equals("SUC")) {
                            org.json.JSONObject object = jsonObject.getJSONObject("data");
                            List<Main_HomeInfomationBean> tempList = com.alibaba.fastjson.JSONArray.parseArray(object.getString("list"),
                                    Main_HomeInfomationBean.class);
                            if (tempList == null || tempList.size() == 0) {
                                fragment_home_scroll_marquee_layout.setVisibility(View.GONE);
                                return;
                            }
                            fragment_home_scroll_marquee_layout.setVisibility(View.VISIBLE);
                            // The strip is started with the full list each time the request
                            // succeeds.
                            fragment_home_scroll_marquee.startWithList(tempList);
                            // The listener captures this response's tempList, so a tapped position
                            // maps to the notice from the same response; each success installs a
                            // new listener.
                            fragment_home_scroll_marquee.setOnItemClickListener(new HomeMarqueeView.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position, View textView) {
                                    homeSkip(tempList.get(position).getSkipType(), tempList.get(position).getSkipContent());
                                }
                            });
                        } else {
                            fragment_home_scroll_marquee_layout.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        fragment_home_scroll_marquee_layout.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error) {
                    if (getActivity() == null) {
                        return;
                    }
                    fragment_home_scroll_marquee_layout.setVisibility(View.GONE);
                    ToastUtil.makeShortText(getActivity(), getString(R.string.网络异常));
                }
            });
        } else {
            // Unlike the grid and carousel, the notice strip is hidden when offline.
            fragment_home_scroll_marquee_layout.setVisibility(View.GONE);
            ToastUtil.makeShortText(getActivity(), getString(R.string.没有可用的网络));
        }
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        // Both lists are created anew and the dot container emptied, so reloading banners does not
        // duplicate pages or dots.
        viewpagerList = new ArrayList<>();
        linearVp = new ArrayList<>();
        fragment_home_scroll_viewpager_horlinear.removeAllViews();
        //布局参数
        LinearLayout.LayoutParams viewpagerLP = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Each dot is 7dp square with 5dp margins on the left, top and right and 11dp below.
        LinearLayout.LayoutParams lvp = new LinearLayout.LayoutParams(StringUtil.dip2px(getActivity().getApplicationContext(), 7),
                StringUtil.dip2px(getActivity().getApplicationContext(), 7));
        lvp.setMargins(StringUtil.dip2px(getActivity().getApplicationContext(), 5),
                StringUtil.dip2px(getActivity().getApplicationContext(), 5),
                StringUtil.dip2px(getActivity().getApplicationContext(), 5),
                StringUtil.dip2px(getActivity().getApplicationContext(), 11));
        //添加数据
        for (int i = 0; i < bannerList.size(); i++) {
            Main_BannerBean bean = bannerList.get(i);
            ImageView imagv = new ImageView(getActivity());
            // Each banner is loaded by Glide through GlideCircleTransform, with the same
            // placeholder drawable shown while loading and on error.
            Glide.with(this).load(bean.getBannerImgUrl())
                    .transform(new GlideCircleTransform(5))
                    .placeholder(R.mipmap.banner_placeholder)
                    .error(R.mipmap.banner_placeholder)
                    .into(imagv);
            imagv.setLayoutParams(viewpagerLP);
            imagv.setScaleType(ImageView.ScaleType.FIT_XY);
            viewpagerList.add(imagv);
            View v = new View(getActivity());
            v.setBackground(getResources().getDrawable(R.drawable.main_home_viewpager_unchecked));
            v.setLayoutParams(lvp);
            linearVp.add(v);
            fragment_home_scroll_viewpager_horlinear.addView(v);
        }
        //第一张图添加到最后
        clearString();
        ImageView vp0 = new ImageView(getActivity());
        Glide.with(this).load(bannerList.get(0).getBannerImgUrl())
                .transform(new GlideCircleTransform(5))
                .placeholder(R.mipmap.banner_placeholder)
                .error(R.mipmap.banner_placeholder)
                .into(vp0);
        vp0.setLayoutParams(viewpagerLP);
        vp0.setScaleType(ImageView.ScaleType.FIT_XY);
        // Appending a copy of the first banner lets a forward swipe from the last banner land on a
        // page that looks like the first.
        viewpagerList.add(vp0);
        //最后一张图添加到最前
        ImageView lastVp = new ImageView(getActivity());
        Glide.with(this).load(bannerList.get(bannerList.size() - 1).getBannerImgUrl())
                .transform(new GlideCircleTransform(5))
                .placeholder(R.mipmap.banner_placeholder)
                .error(R.mipmap.banner_placeholder)
                .into(lastVp);
        lastVp.setLayoutParams(viewpagerLP);
        lastVp.setScaleType(ImageView.ScaleType.FIT_XY);
        // With banners A, B and C the pages become C, A, B, C, A: five pages, with the real
        // banners at indexes 1 to 3.
        viewpagerList.add(0, lastVp);

        // Starts on index 1, the first real banner, which also matches the dot painted by
        // clearString.
        currentPosition = 1;
        // data is padded the same way as viewpagerList, so the adapter's click on page i yields
        // the matching banner bean.
        List<Main_BannerBean> data = new ArrayList<>();
        data.addAll(bannerList);
        data.add(bannerList.get(0));
        data.add(0, bannerList.get(bannerList.size() - 1));
        viewpgerAdapter = new Main_Home_ViewpgerAdapter(viewpagerList, data, new Main_Home_ViewpgerAdapter.ViewPgaerItemOnclickListener() {
            @Override
            public void OnItemClick(Main_BannerBean bean) {
                homeSkip(bean.getSkipType(), bean.getSkipContent());
            }
        });
        fragment_home_scroll_viewpager.setAdapter(viewpgerAdapter);
        try {
            // Any exception from selecting the first real page is ignored.
            fragment_home_scroll_viewpager.setCurrentItem(1);
        } catch (Exception e) {
        }
        //添加监听
        fragment_home_scroll_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // itemPosition follows the selected page so the timer continues from the page the
                // user reached.
                itemPosition = i;
                viewpagerState = true;
                // Maps copies onto real pages: with five pages, selecting 4 (the copy of A) gives
                // 1, selecting 0 (the copy of C) gives 3, and any other index stays as it is.
                if (i == viewpagerList.size() - 1)
                    currentPosition = 1;
                else if (i == 0)
                    currentPosition = viewpagerList.size() - 2;
                else
                    currentPosition = i;
                // Repainting the dots here moves the highlight during the swipe, before the idle
                // jump below.
                clearString();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // State 0 is ViewPager's idle state: the pager jumps without animation to
                // currentPosition, replacing a copy page with its real page, for example 4 to 1.
                // Any other state pauses the timer.
                if (i == 0) {
                    fragment_home_scroll_viewpager.setCurrentItem(currentPosition, false);
                    viewpagerState = true;
                } else
                    viewpagerState = false;
            }
        });
        //计时器
        if (isFirstTime) {
            isFirstTime = false;
            mHandler.postDelayed(runnableForViewPager, TIME);
        }

    }

    /**
     * viewpager自动滚动流程
     */
    Runnable runnableForViewPager = new Runnable() {
        @Override
        public void run() {
            try {
                if (viewpagerState) {
                    itemPosition++;
                    // The target is itemPosition modulo the page count, so the timer advances onto
                    // the trailing copy of banner 0, which the idle handler then swaps for page 1.
                    fragment_home_scroll_viewpager.setCurrentItem(itemPosition % viewpagerList.size());
                }
                // Re-posting on every tick, including paused ones, keeps the chain running until
                // onDestroy removes it.
                mHandler.postDelayed(this, TIME);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * ViewPager指示器处理
     */
    private void clearString() {
        // Clears every dot, then highlights the one for currentPosition; if that index is out of
        // range, for example currentPosition 4 with only two dots, it resets to 1 and highlights
        // the first dot.
        for (int i = 0; i < linearVp.size(); i++)
            linearVp.get(i).setBackground(getResources().getDrawable(R.drawable.main_home_viewpager_unchecked));
        try {
            linearVp.get(currentPosition - 1).setBackground(getResources().getDrawable(R.drawable.main_home_viewpager_checked));
        } catch (Exception e) {
            currentPosition = 1;
            linearVp.get(currentPosition - 1).setBackground(getResources().getDrawable(R.drawable.main_home_viewpager_checked));
        }
    }

    /**
     * Opens the goods detail screen for the tapped product, passing its SKU as the "goodsSku"
     * extra; position picks the row and childPosition the product within that row's goods list.
     */
    @Override
    public void itemClick(int position, int childPosition) {
        Intent intent = new Intent(getActivity(), GoodsOnlineDetailActivity.class);
        intent.putExtra("goodsSku", ((GoodsBean)listviewList.get(position).getSimpleStoreGoodsForAppDTOList().get(childPosition)).getSku());
        startActivity(intent);
    }

    @Override
    public void add(ImageView img, int position, int childPosition) {
        // When isOnline is true, one unit of the tapped SKU is added through the host activity,
        // which also receives the tapped image; otherwise the login screen opens.
        if(app.isOnline()) {
            MainActivity activity = (MainActivity) getActivity();
            activity.addGoodsBySKU(((GoodsBean)listviewList.get(position).getSimpleStoreGoodsForAppDTOList().get(childPosition)).getSku(),
                    1, img);
        } else {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    /**
     * 页面跳转
     */
    public void homeSkip(String skipType, String skipContent) {
        // Every banner, grid and notice tap arrives here and is passed to the host with the extra
        // flag set to true.
        activity.homeSkip(skipType, skipContent, true);
    }
}
