/*
 * Offline-mode home screen: fetches four sections (a category grid, a banner carousel, a scrolling
 * info marquee and a paged goods list) from the server and shows or hides each one based on its
 * response. Loading starts from onResume through initData, which runs only once per fragment
 * instance. Pull-to-refresh reloads all four sections with the page reset to 1, and load-more
 * requests the next goods page. The banner pager is padded with a copy of the last banner in front
 * and the first banner at the end so it can loop, and a self-reposting runnable on mHandler
 * advances it until onDestroyView removes it. Grid, marquee and banner clicks go through homeSkip
 * to MainActivity, and goods item clicks open GoodsOfflineDetailActivity with the item's SKU.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.MainActivity;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.scan_go.GoodsOfflineDetailActivity;
import lanrotra.hanshow.com.smart_rt_mart.adapter.HomeMarqueeView;
import lanrotra.hanshow.com.smart_rt_mart.adapter.Main_Home_GridViewAdapter;
import lanrotra.hanshow.com.smart_rt_mart.adapter.Main_Home_ListView_Adapter;
import lanrotra.hanshow.com.smart_rt_mart.adapter.Main_Home_ListView_ItemAdapter;
import lanrotra.hanshow.com.smart_rt_mart.adapter.Main_Home_ViewpgerAdapter;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseFragment;
import lanrotra.hanshow.com.smart_rt_mart.bean.Main_BannerBean;
import lanrotra.hanshow.com.smart_rt_mart.bean.Main_HomeClassifyBean;
import lanrotra.hanshow.com.smart_rt_mart.bean.Main_HomeInfomationBean;
import lanrotra.hanshow.com.smart_rt_mart.bean.Main_Home_GoodsBean;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpRequestBean;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.StringUtil;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;
import lanrotra.hanshow.com.smart_rt_mart.view.GlideCircleTransform;
import lanrotra.hanshow.com.smart_rt_mart.view.MyGridView;
import lanrotra.hanshow.com.smart_rt_mart.view.NoScrollViewPager;

//离线模块主页
public class Main_HomeOfflineFragment extends BaseFragment implements Main_Home_ListView_ItemAdapter.AddClickListener {


    /**
     * Log tag for the request bodies; the response callbacks log under a separate literal tag
     * instead.
     */
    private static final String TAG = "Main_HomeOfflineFragmen";
    private View fragment_home_scroll_marquee_layout;
    private HomeMarqueeView fragment_home_scroll_marquee;
    /**
     * Pull-to-refresh container whose refresh and load-more listeners start every reload after the
     * first.
     */
    private RefreshLayout fragment_home_scroll;
    /**
     * Wrapper of the whole banner section; its visibility, not the pager's, decides whether
     * banners show.
     */
    private View fragment_home_scroll_viewpager_view;
    private NoScrollViewPager fragment_home_scroll_viewpager;
    /**
     * Holds the dot indicators, one per real banner; it is emptied and refilled on each
     * initViewPager call.
     */
    private LinearLayout fragment_home_scroll_viewpager_horlinear;
    private MyGridView fragment_home_scroll_gradview;
    private RecyclerView fragment_home_scroll_recycler;
    private View fragment_home_scroll_recycler_layout;

    //轮播实体List
    private List<Main_BannerBean> bannerList = new ArrayList<>();
    /**
     * Backing list of the grid adapter, cleared and refilled in place on each successful category
     * response.
     */
    private List<Main_HomeClassifyBean.ListBean.CategorizeCircleListBean> homeClassifyList = new ArrayList<>();
    private Main_Home_GridViewAdapter gridviewAdapter;
    /**
     * Makes initData run only once per fragment instance, even though onResume calls it on every
     * resume.
     */
    private boolean isFirst = true;
    private Main_Home_ListView_Adapter recyclerAdapter;
    /**
     * Created in initListView and handed to recyclerAdapter by reference, so getGoodsList appends
     * or clears this same list and then notifies the adapter.
     */
    private List<Main_Home_GoodsBean.GoodRecommendDTOListBean> listviewList;
    /**
     * One-based goods page to request: reset to 1 on refresh, raised before load-more, and lowered
     * again on several failure paths (never below 1).
     */
    private int mPage = 1;
    /**
     * Counts top-level entries (floors) received across pages, not the flattened goods rows, and
     * is compared with the server's "count" to decide when loading stops.
     */
    private int mCurrentCount = 0; // 当前显示的列表数目
    //轮播图
    private static final int TIME = 5000;
    /**
     * Index in the padded page list of the real banner on show, kept in 1..n for n banners; its
     * dot is at currentPosition - 1.
     */
    private int currentPosition = 1;
    /**
     * Ensures only one auto-advance chain is posted; onDestroyView sets it back so the next
     * initViewPager starts a new chain.
     */
    private boolean isFirstTime = true;
    private Main_Home_ViewpgerAdapter viewpgerAdapter;
    //装ViewPager列表
    private List<View> viewpagerList;
    //装小圆点的容器
    private List<View> linearVp;
    /**
     * Host activity, cast once in onCreateView and used for navigation and for the list adapter's
     * context.
     */
    private MainActivity activity;
    /**
     * True while the pager is idle; the runnable only advances when it is true, so it never fights
     * a user drag or a running scroll.
     */
    private boolean viewpagerState = true;
    /**
     * Handler bound to the looper of the thread that creates the fragment; it runs the
     * auto-advance runnable.
     */
    private Handler mHandler = new Handler();
    /**
     * Pager index last reported by onPageSelected; the runnable increments it to pick the next
     * page.
     */
    private int itemPosition = 0;

    /**
     * End-of-list footer, shown exactly when load-more gets disabled.
     */
    private View viewOverFooter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout root's layout_ attributes are not resolved
        // against the container.
        View rootView = inflater.inflate(R.layout.fragment_main_home_offline, null);
        // The fragment assumes MainActivity as host; any other host makes this cast throw.
        activity = (MainActivity) getActivity();
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {

        viewOverFooter = rootView.findViewById(R.id.listview_bottom);
        fragment_home_scroll_marquee_layout = rootView.findViewById(R.id.fragment_home_scroll_marquee_layout);
        fragment_home_scroll_marquee = rootView.findViewById(R.id.fragment_home_scroll_marquee);
        fragment_home_scroll = rootView.findViewById(R.id.fragment_home_scroll);
        fragment_home_scroll_viewpager_view = rootView.findViewById(R.id.fragment_home_scroll_viewpager_view);
        fragment_home_scroll_viewpager = rootView.findViewById(R.id.fragment_home_scroll_viewpager);
        fragment_home_scroll_viewpager_horlinear = rootView.findViewById(R.id.fragment_home_scroll_viewpager_horlinear);
        fragment_home_scroll_gradview = rootView.findViewById(R.id.fragment_home_scroll_gradview);
        fragment_home_scroll_recycler = rootView.findViewById(R.id.fragment_home_scroll_recycler);

        // Refresh resets mPage to 1 before getGoodsList so its response replaces the list instead
        // of appending to it.
        fragment_home_scroll.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPage = 1;
                getGoodsList();
                getHomeClassify();
                getBanner();
                getMarquee();
            }
        });

        fragment_home_scroll.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // The page number is advanced before the request and is rolled back if the
                // request fails or the response is not SUC.
                mPage++;
                getGoodsList();
            }
        });

    }

    //初始化数据
    public void initData() {
        // Data loading is tied to the first resume rather than to view creation; later resumes do
        // nothing here.
        if (isFirst) {
            isFirst = false;
            getHomeClassify();
            initListView();
            getBanner();
            getMarquee();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public void onDestroyView() {
        // Dropping the pending runnable stops it from moving a pager whose view is being
        // destroyed, and resetting isFirstTime lets a rebuilt view post a fresh chain.
        mHandler.removeCallbacks(runnableForViewPager);
        isFirstTime = true;
        super.onDestroyView();
    }

    //初始化listview
    private void initListView() {
        // A new list and adapter are built here, so this must run before any goods response
        // arrives, which is why it makes the first goods request itself.
        listviewList = new ArrayList<>();
        recyclerAdapter = new Main_Home_ListView_Adapter(activity, R.layout.adapter_main_home_listview, listviewList, false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        fragment_home_scroll_recycler.setLayoutManager(layoutManager);
        fragment_home_scroll_recycler.setAdapter(recyclerAdapter);
        // Registers this fragment for the adapter's add and itemClick callbacks.
        recyclerAdapter.setAddCartListener(this);
        getGoodsList();
    }


    //初始化gridview
    private void initGridView() {
        //设置GridView的列数
        fragment_home_scroll_gradview.setNumColumns(homeClassifyList.size() > 5 ? 5 : homeClassifyList.size());
        // A new adapter is made over the shared homeClassifyList on each call. The column count
        // set just above is the list size capped at 5, so 3 categories give 3 columns and 8 give
        // two rows of 5 and 3.
        gridviewAdapter = new Main_Home_GridViewAdapter(homeClassifyList, getActivity());
        //实例化自定义的adapter，将数据绑定在adapter上
        fragment_home_scroll_gradview.setAdapter(gridviewAdapter);
        //添加事件监听器
        fragment_home_scroll_gradview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes homeClassifyList directly, and its skip type and
                // content are forwarded to homeSkip.
                homeSkip(homeClassifyList.get(position).getSkipType(), homeClassifyList.get(position).getSkipContent());
            }
        });
    }

    //离线获取商品顶部推荐分类接口
    public void getHomeClassify() {
        // With no network only a toast is shown and the grid keeps its current visibility.
        if (HttpUtils.isNetworkConnected(getActivity())) {
            JSONObject obj = new JSONObject();
            // Fixed request fields: channel and client type, a page size of 20 and always the
            // first page.
            obj.put("channelType", "5");
            obj.put("clientType", "1");
            obj.put("pageSize", "20");
            obj.put("currentPage", "1");
            String jsonString = obj.toJSONString();
            Log.e(TAG, "login: " + jsonString);

            // The JSON body travels as the data field of a request bean that also carries store id
            // "1".
            final HttpRequestBean httpRequestBean = new HttpRequestBean();
            httpRequestBean.setData(jsonString);
            httpRequestBean.setStoreId("1");

            HttpUtils.postBean(HttpUtilsClient.GETCLASSIFYCIRCLE, httpRequestBean, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    Log.e("getActivity()", "onSuccess: " + t);
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(t);
                        // optString yields an empty string when the key is absent, so a missing
                        // code reaches the non-SUC branch instead of throwing.
                        String responseCode = jsonObject.optString("responseCode");
                        if (responseCode.equals("SUC")) {
                            String data = jsonObject.optString("data");
                            Main_HomeClassifyBean rebackBean = com.alibaba.fastjson.JSONObject.parseObject(data, Main_HomeClassifyBean.class);
                            // An empty or missing result hides the grid and leaves the previous
                            // category list untouched.
                            if (rebackBean == null || rebackBean.getList() == null || rebackBean.getList().size() == 0) {
                                fragment_home_scroll_gradview.setVisibility(View.GONE);
                                return;
                            }
                            // Only the first entry of the returned list supplies categories; any
                            // further entries are ignored.
                            List<Main_HomeClassifyBean.ListBean.CategorizeCircleListBean> categorizeCircleItemDTOList = rebackBean.getList().get(0).getCategorizeCircleItemDTOList();
                            if (categorizeCircleItemDTOList == null || categorizeCircleItemDTOList.size() == 0) {
                                fragment_home_scroll_gradview.setVisibility(View.GONE);
                                return;
                            }
                            // Clearing and refilling in place keeps the list identity that the
                            // grid adapter and click handler read.
                            homeClassifyList.clear();
                            homeClassifyList.addAll(categorizeCircleItemDTOList);
                            initGridView();
                            fragment_home_scroll_gradview.setVisibility(View.VISIBLE);
                        } else {
                            fragment_home_scroll_gradview.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        // Any parse failure, including a malformed data field, hides the grid.
                        fragment_home_scroll_gradview.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error) {
                    // When the fragment is no longer attached, UI work and the toast are skipped.
                    if (getActivity() == null) {
                        return;
                    }
                    fragment_home_scroll_gradview.setVisibility(View.GONE);
                    ToastUtil.makeShortText(getActivity(), getString(R.string.网络异常));
                }
            });

        } else {
            ToastUtil.makeShortText(getActivity(), getString(R.string.没有可用的网络));
        }
    }

    //获取首页banner接口
    public void getBanner() {
        // As with categories, being offline shows a toast but leaves the banner section's
        // visibility unchanged.
        if (HttpUtils.isNetworkConnected(getActivity())) {

            JSONObject obj = new JSONObject();
            obj.put("channelType", "5");
            obj.put("clientType", "1");
            obj.put("pageSize", "20");
            obj.put("currentPage", "1");
            String jsonString = obj.toJSONString();

            final HttpRequestBean httpRequestBean = new HttpRequestBean();
            httpRequestBean.setData(jsonString);
            httpRequestBean.setStoreId("1");

            HttpUtils.postBean(HttpUtilsClient.GETBANNER, httpRequestBean, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    Log.e("getActivity()", "onSuccess: " + t);
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(t);
                        // getString and getJSONObject throw when a key is missing, which lands in
                        // the catch below and hides the banners.
                        if (jsonObject.getString("responseCode").equals("SUC")) {
                            org.json.JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            List<Main_BannerBean> tempList = JSONArray.parseArray(jsonObject1.getString("list"), Main_BannerBean.class);

                            if (tempList == null || tempList.size() == 0) {
                                fragment_home_scroll_viewpager_view.setVisibility(View.GONE);
                                return;
                            }
                            // initViewPager reads the first and last entries of bannerList, so it
                            // is only reached after the empty check above.
                            bannerList.clear();
                            bannerList.addAll(tempList);
                            initViewPager();
                            fragment_home_scroll_viewpager_view.setVisibility(View.VISIBLE);
                        } else {
                            fragment_home_scroll_viewpager_view.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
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

    //获取首页商品列表
    public void getGoodsList() {

        // Only this request uses mPage; the others always ask for page 1.
        if (HttpUtils.isNetworkConnected(getActivity())) {

            ((MainActivity) getActivity()).showLoadingDialog();

            // The loading dialog shown just above is dismissed on each outcome that reaches the
            // UI.
            JSONObject obj = new JSONObject();
            obj.put("channelType", "5");
            obj.put("clientType", "1");
            obj.put("pageSize", "20");
            // The page number is sent as a string, matching the other request fields.
            obj.put("currentPage", mPage + "");
            String jsonString = obj.toJSONString();
            Log.e(TAG, "login: " + jsonString);

            final HttpRequestBean httpRequestBean = new HttpRequestBean();
            httpRequestBean.setData(jsonString);
            httpRequestBean.setStoreId("1");

            HttpUtils.postBean(HttpUtilsClient.GETFIRSTPAGEGOODS, httpRequestBean, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    // If the fragment has detached, the response is dropped before the dialog or
                    // the refresh indicator is touched.
                    if (getActivity() == null) {
                        return;
                    }

                    ((MainActivity) getActivity()).dismissLoadingDiaolg();

                    // The refresh or load-more indicator is finished before parsing, so it ends
                    // even if parsing fails.
                    finishRefreshLayout(fragment_home_scroll);

                    Log.e("getActivity()", "onSuccess: " + t);

                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(t);
                        if (jsonObject.getString("responseCode").equals("SUC")) {
                            org.json.JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            List<Main_Home_GoodsBean> tempList = JSONArray.parseArray(jsonObject1.getString("list"), Main_Home_GoodsBean.class);
                            // An empty first page hides the list and returns with the old rows
                            // still in it; an empty later page falls through, adds nothing and
                            // disables load-more below.
                            if (tempList == null || tempList.size() == 0) {
                                if (mPage == 1) {
                                    fragment_home_scroll_recycler.setVisibility(View.GONE);
                                    return;
                                }
                            }
                            // Page 1 resets both the rows and the counter, which is what makes
                            // refresh replace rather than append.
                            if (mPage == 1) {
                                mCurrentCount = 0;
                                listviewList.clear();
                            }

                            // Each top-level entry is a floor whose goods are flattened into
                            // listviewList. For example, two floors with 3 goods each add 6 rows
                            // but raise mCurrentCount by 2.
                            for (Main_Home_GoodsBean temp : tempList) {
                                listviewList.addAll(temp.getGoodRecommendFloorForAppDTOList());
                            }
                            mCurrentCount += tempList.size();
                            // Load-more is disabled when the total matches "count" exactly, or when a
                            // later page comes back empty. If count is 40 and two pages of 20 have
                            // arrived, loading stops and the end footer appears.
                            if (tempList.size() == 0 || mCurrentCount == jsonObject1.optInt("count")) {
                                fragment_home_scroll.setEnableLoadmore(false);
                                viewOverFooter.setVisibility(View.VISIBLE);
                            } else {
                                fragment_home_scroll.setEnableLoadmore(true);
                                viewOverFooter.setVisibility(View.GONE);
                            }
                            // A single full notify after all rows are appended; row positions are
                            // not tracked per page.
                            recyclerAdapter.notifyDataSetChanged();
                            fragment_home_scroll_recycler.setVisibility(View.VISIBLE);
                        } else {
                            // A non-SUC reply rolls the page back and hides the whole list, even
                            // when earlier pages were already showing.
                            if (mPage > 1) {
                                mPage--;
                            }
                            fragment_home_scroll_recycler.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Parse failures on later pages show a no-more-data toast; on page 1 they
                        // are only logged.
                        if (mPage != 1) {
                            ToastUtil.makeLongText(getActivity(), getString(R.string.没有更多数据));
                        }
                    }
                }

                @Override
                public void onError(String error) {
                    // The page is rolled back before the detach check, so the counter stays in
                    // step even when the UI update is skipped.
                    if (mPage > 1) {
                        mPage--;
                    }
                    if (getActivity() == null) {
                        return;
                    }
                    ((MainActivity) getActivity()).dismissLoadingDiaolg();
                    fragment_home_scroll_recycler.setVisibility(View.GONE);
                    ToastUtil.makeShortText(getActivity(), getString(R.string.网络异常));
                    finishRefreshLayout(fragment_home_scroll);
                }
            });
        } else {
            // Offline load-more also rolls back the page, and the refresh indicator is finished so
            // it does not keep spinning.
            if (mPage > 1) {
                mPage--;
            }
            ((MainActivity) getActivity()).dismissLoadingDiaolg();
            ToastUtil.makeShortText(getActivity(), getString(R.string.没有可用的网络));
            finishRefreshLayout(fragment_home_scroll);
        }

    }

    //获取滚动资讯列表
    private void getMarquee() {
        // Unlike the grid and banners, being offline hides the marquee section.
        if (HttpUtils.isNetworkConnected(getActivity())) {

            JSONObject obj = new JSONObject();
            obj.put("channelType", "5");
            obj.put("clientType", "1");
            obj.put("pageSize", "20");
            obj.put("currentPage", "1");
            String jsonString = obj.toJSONString();
            Log.e(TAG, "login: " + jsonString);


            final HttpRequestBean httpRequestBean = new HttpRequestBean();
            httpRequestBean.setData(jsonString);
            httpRequestBean.setStoreId("1");

            HttpUtils.postBean(HttpUtilsClient.GETINFOMATIONLIST, httpRequestBean, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    Log.e("getActivity()", "onSuccess: " + t);

                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(t);
                        if (jsonObject.getString("responseCode").equals("SUC")) {
                            org.json.JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            // Final so the click listener below can index into this response's
                            // items.
                            final List<Main_HomeInfomationBean> tempList = JSONArray.parseArray(jsonObject1.getString("list"), Main_HomeInfomationBean.class);
                            if (tempList == null || tempList.size() == 0) {
                                fragment_home_scroll_marquee_layout.setVisibility(View.GONE);
                                return;
                            }
                            fragment_home_scroll_marquee_layout.setVisibility(View.VISIBLE);

                            // The marquee view receives this response's items to scroll through.
                            fragment_home_scroll_marquee.startWithList(tempList);

                            // Each load replaces the listener, so click positions always refer to
                            // the latest tempList.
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
            fragment_home_scroll_marquee_layout.setVisibility(View.GONE);

            ToastUtil.makeShortText(getActivity(), getString(R.string.没有可用的网络));
        }
    }


    /**
     * Builds the looping carousel from bannerList, which must not be empty. With 3 banners B1..B3
     * the pages become [B3, B1, B2, B3, B1], there are 3 dots, and page 1 (B1) shows first.
     */
    private void initViewPager() {
        viewpagerList = new ArrayList<>();
        linearVp = new ArrayList<>();
        // Old dots are removed so repeated loads do not pile up indicators.
        fragment_home_scroll_viewpager_horlinear.removeAllViews();

        //设置ViewPager的布局
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        //设置圆点的布局
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(StringUtil.dip2px(getActivity().getApplicationContext(), 7), StringUtil.dip2px(getActivity().getApplicationContext(), 7));
        // Each dot is 7dp square with 5dp margins on three sides and 11dp at the bottom.
        params1.setMargins(StringUtil.dip2px(getActivity().getApplicationContext(), 5), StringUtil.dip2px(getActivity().getApplicationContext(), 5), StringUtil.dip2px(getActivity().getApplicationContext(), 5), StringUtil.dip2px(getActivity().getApplicationContext(), 11));

        //初始化ViewPager
        for (int i = 0; i < bannerList.size(); i++) {

            Main_BannerBean bannerBean = bannerList.get(i);

            final ImageView iv = new ImageView(getActivity());
            // Glide.with(this) ties the image load to this fragment's lifecycle; a failed load
            // falls back to the placeholder.
            Glide.with(this)
                    .load(bannerBean.getBannerImgUrl())
                    .transform(new GlideCircleTransform(5))
                    .placeholder(R.mipmap.banner_placeholder)
                    .error(R.mipmap.banner_placeholder)
                    .into(iv);

            iv.setLayoutParams(params);

            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            viewpagerList.add(iv);

            //初始化小圆点
            View view = new View(getActivity());
            view.setBackground(getResources().getDrawable(R.drawable.main_home_viewpager_unchecked));
            view.setLayoutParams(params1);
            linearVp.add(view);
            //加上小圆点
            fragment_home_scroll_viewpager_horlinear.addView(view);
        }

        //将第一个添加到最后一个位置
        clearString();
        // The dots are highlighted just above using the previous currentPosition; if that index is
        // beyond the new dot count, clearString falls back to the first dot.
        ImageView iv = new ImageView(getActivity());
        Glide.with(this)
                .load(bannerList.get(0).getBannerImgUrl())
                .transform(new GlideCircleTransform(5))
                .placeholder(R.mipmap.banner_placeholder)
                .error(R.mipmap.banner_placeholder)
                .into(iv);

        iv.setLayoutParams(params);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        viewpagerList.add(iv);

        //将最后一个添加到第一个位置
        ImageView iv2 = new ImageView(getActivity());
        Glide.with(this)
                .load(bannerList.get(bannerList.size() - 1).getBannerImgUrl())
                .transform(new GlideCircleTransform(5))
                .placeholder(R.mipmap.banner_placeholder)
                .error(R.mipmap.banner_placeholder)
                .into(iv2);
        iv2.setLayoutParams(params);
        iv2.setScaleType(ImageView.ScaleType.FIT_XY);
        // Inserting at index 0 shifts the real banners to pages 1..n, matching the dot index
        // currentPosition - 1.
        viewpagerList.add(0, iv2);

        currentPosition = 1;
        // Mirrors the padded page list so the adapter can map every page, padding copies included,
        // to a banner for clicks.
        List<Main_BannerBean> tempList = new ArrayList<>();
        tempList.addAll(bannerList);
        tempList.add(bannerList.get(0));
        tempList.add(0, bannerList.get(bannerList.size() - 1));

        //设置ViewPager的点击事件
        viewpgerAdapter = new Main_Home_ViewpgerAdapter(viewpagerList, tempList, new Main_Home_ViewpgerAdapter.ViewPgaerItemOnclickListener() {
            @Override
            public void OnItemClick(Main_BannerBean bannerBean) {
                homeSkip(bannerBean.getSkipType(), bannerBean.getSkipContent());
            }
        });

        fragment_home_scroll_viewpager.setAdapter(viewpgerAdapter);
        try {
            // Page 1 is the first real banner; any exception from the pager is swallowed.
            fragment_home_scroll_viewpager.setCurrentItem(1);
        } catch (Exception e) {

        }

        //设置ViewPager滑动监听
        fragment_home_scroll_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Stored so the next auto-advance step continues from the page the user or the
                // code landed on.
                itemPosition = position;
                viewpagerState = true;

                // Padding pages map to their real counterparts. With 3 banners (5 pages), landing
                // on page 4 maps to 1 and landing on page 0 maps to 3.
                if (position == viewpagerList.size() - 1) {
                    currentPosition = 1;
                } else if (position == 0) {
                    currentPosition = viewpagerList.size() - 2;

                } else {
                    currentPosition = position;
                }

                clearString();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 0 is idle: the pager jumps without animation to the real page, so a
                // padding copy is silently swapped for its original. This jump fires
                // onPageSelected again and resets itemPosition.
                if (state == 0) {
                    fragment_home_scroll_viewpager.setCurrentItem(currentPosition, false);
                    viewpagerState = true;
                } else {
                    viewpagerState = false;
                }

            }
        });
        // Guarded so repeated banner loads do not post parallel chains that would speed up the
        // rotation.
        if (isFirstTime) {
            isFirstTime = false;
            mHandler.postDelayed(runnableForViewPager, TIME);
        }
    }

    /* 清除小圆点的背景 */

    private void clearString() {
        //清除小圆点的背景
        for (int i = 0; i < linearVp.size(); i++) {
            linearVp.get(i).setBackground(getResources().getDrawable(R.drawable.main_home_viewpager_unchecked));
        }
        //设置小圆点的背景为选中状态
        try {
            // An index out of range resets currentPosition to 1 and lights the first dot instead.
            linearVp.get(currentPosition - 1).setBackground(getResources().getDrawable(R.drawable.main_home_viewpager_checked));
        } catch (Exception e) {
            currentPosition = 1;
            linearVp.get(1 - 1).setBackground(getResources().getDrawable(R.drawable.main_home_viewpager_checked));
        }

    }

    //自动轮播
    Runnable runnableForViewPager = new Runnable() {
        // One step of the auto-advance chain, first posted from initViewPager.
        @Override
        public void run() {
            try {
                // While a drag or scroll is in progress the step is skipped, but the chain is
                // still reposted.
                if (viewpagerState) {
                    itemPosition++;
                    // The target is the next page. From the last real banner it is the trailing
                    // padding copy of the first banner, and the idle handler then moves the pager
                    // to page 1.
                    fragment_home_scroll_viewpager.setCurrentItem(itemPosition);
                }
                // The runnable reposts itself every TIME ms, so one chain keeps running until
                // onDestroyView removes it. If setCurrentItem throws, the repost is skipped and
                // auto-advance stops.
                mHandler.postDelayed(this, TIME);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void add(ImageView add_img, int parentPosition, int position) {

    }

    @Override
    public void itemClick(int parentPosition, int position) {
        // parentPosition indexes a row of listviewList and position indexes that row's store
        // goods; the chosen SKU is passed as the "goodsSku" extra.
        Intent intent = new Intent(getActivity(), GoodsOfflineDetailActivity.class);
        intent.putExtra("goodsSku", listviewList.get(parentPosition).getSimpleStoreGoodsForAppDTOList().get(position).getSku());
        startActivity(intent);
    }

    /**
     * Every skip from the grid, the marquee and the banners goes through here to MainActivity,
     * always with false as the third argument.
     */
    public void homeSkip(String skipType, String skipContent) {
        activity.homeSkip(skipType, skipContent, false);
    }

}
