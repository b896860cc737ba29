/*
 * Shows a two-pane catalogue for the current store: categories on the left, with children under
 * top-level entries, and a paged goods list for the chosen category on the right. onResume checks
 * the store type from LocationBiz and decides whether to fetch categories again. getClassify
 * parses the category response and calls initCategoryData, which picks a category (the one
 * matching skipId, otherwise the first) and sets channelCategoryId. It then calls autoRefresh,
 * which fires the refresh layout's onRefresh; that resets classifyGoodsPage to 1 and calls
 * getClassifyGoods. Load-more raises the page and appends results to list_right, which the right
 * adapter shares.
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
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.MainActivity;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.LoginActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.smart_store.GoodsOnlineDetailActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.smart_store.SearGoodsActivity;
import lanrotra.hanshow.com.smart_rt_mart.adapter.Main_Classfy_LeftAdapter;
import lanrotra.hanshow.com.smart_rt_mart.adapter.Main_Classify_Right_ListViewAdapter;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseFragment;
import lanrotra.hanshow.com.smart_rt_mart.bean.CategoryBean;
import lanrotra.hanshow.com.smart_rt_mart.bean.GoodsBean;
import lanrotra.hanshow.com.smart_rt_mart.biz.LocationBiz;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpResponseMsg;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;

/**
 * Handles taps on the search bar as the click listener, and add-to-cart taps from the right
 * adapter's rows as its AddClickListener.
 */
public class Main_ClassifyFragment extends BaseFragment implements View.OnClickListener, Main_Classify_Right_ListViewAdapter.AddClickListener {
    private static final String TAG = "Main_ClassifyFragment";
    /**
     * Wraps the goods list; its refresh callback loads page 1, and its load-more callback loads
     * the next page.
     */
    private RefreshLayout fragment_classify_listview_right2;
    private ListView fragment_classify_listview_left;
    private ListView fragment_classify_listview_right;
    /**
     * The views ending in 1 cover the category pane and replace the whole classify layout. The
     * others cover only the goods list. viewOverFooter is the end-of-list footer that
     * getClassifyGoods adds and removes.
     */
    private View layout_no_data, failed_reload, layout_load_fail, layout_no_data1, failed_reload1, layout_load_fail1,viewOverFooter;
    private View location_error_layout, location_error_btn, fragment_classify_layout;
    private TextView location_error_tv;
    private View fragment_classify_search;
    private Main_Classfy_LeftAdapter leftAdapter;
    private Main_Classify_Right_ListViewAdapter rightAdapter;
    /**
     * Gives list_left non-null, empty data before the first fetch, so the size checks in onRefresh
     * and onResume work from the start.
     */
    private List<CategoryBean.DataBean> dataBeanList = new ArrayList<>();
    private List<GoodsBean> list_right;

    /**
     * Replaced by a newly parsed object on each successful category fetch; the left adapter only
     * sees the new list through changeData.
     */
    public CategoryBean list_left;
    /**
     * A non-empty value makes the next initCategoryData select the category or child with this id.
     * A match resets it to ""; if nothing matches, it stays set.
     */
    public String skipId = "";
    /**
     * channelCategoryId is sent with every goods request. storeId is the store whose categories
     * were last requested; onResume compares it with the current store.
     */
    private String channelCategoryId, storeId;
    /**
     * One-based page of the goods request: page 1 replaces list_right, and higher pages append to
     * it.
     */
    private int classifyGoodsPage = 1;

    private MainActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent; the fragment machinery attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_main_classify, null);
        activity = (MainActivity) getActivity();
        initView(view);

        View mTopView = view.findViewById(R.id.statusbar);

        // The cast needs the status bar spacer's parent to be a LinearLayout. Its height is set to
        // the status bar height so the content starts below the bar.
        LinearLayout.LayoutParams mPersonInfoParam = (LinearLayout.LayoutParams) mTopView.getLayoutParams();
        mPersonInfoParam.height = getStatusBarHeight();
        mTopView.setLayoutParams(mPersonInfoParam);
        return view;
    }

    private void initView(View view) {

        // Inflated once and reused, so addFooterView and removeFooterView always deal with the
        // same instance.
        viewOverFooter = LayoutInflater.from(getContext()).inflate(R.layout.listview_bottom, null);

        layout_no_data1 = view.findViewById(R.id.layout_no_data1);
        layout_load_fail1 = view.findViewById(R.id.layout_load_fail1);
        failed_reload1 = layout_load_fail1.findViewById(R.id.failed_reload);
        // Retries the category load from the category failure view.
        failed_reload1.setOnClickListener(v -> getClassify());

        layout_no_data = view.findViewById(R.id.layout_no_data);
        layout_load_fail = view.findViewById(R.id.layout_load_fail);
        failed_reload = layout_load_fail.findViewById(R.id.failed_reload);
        // Retries the goods load for the current channelCategoryId and the current
        // classifyGoodsPage, without clearing the list.
        failed_reload.setOnClickListener(v -> getClassifyGoods(false));

        location_error_layout = view.findViewById(R.id.location_error_layout);
        location_error_btn = location_error_layout.findViewById(R.id.location_error_btn);
        location_error_tv = (TextView) location_error_layout.findViewById(R.id.location_error_tv);
        // Sends the user to set an address through MainActivity when the location does not allow
        // the browser.
        location_error_btn.setOnClickListener(v -> {
            activity.toAddressActivity();
        });

        fragment_classify_layout = view.findViewById(R.id.fragment_classify_layout);

        fragment_classify_listview_right2 = (RefreshLayout) view.findViewById(R.id.fragment_classify_listview_right2);

        fragment_classify_search = view.findViewById(R.id.fragment_classify_search);
        fragment_classify_search.setOnClickListener(this);
        // listview左边部分
        fragment_classify_listview_left = (ListView) view.findViewById(R.id.fragment_classify_listview_left2);
        // listview右边部分
        fragment_classify_listview_right = (ListView) view.findViewById(R.id.fragment_classify_listview_right);
        // list_right is the same list object the right adapter holds, so clearing or appending it
        // and then calling notifyDataSetChanged is enough to update the goods view.
        list_right = new ArrayList<>();
        list_left = new CategoryBean();
        list_left.setData(dataBeanList);
        rightAdapter = new Main_Classify_Right_ListViewAdapter(list_right, getActivity());
        // The left adapter starts with the empty dataBeanList; later category lists reach it only
        // through changeData in initCategoryData.
        leftAdapter = new Main_Classfy_LeftAdapter(list_left.getData(), getContext());
        fragment_classify_listview_left.setAdapter(leftAdapter);
        leftAdapter.setChangeDataListener(onChangeDataListener);
        rightAdapter.setAddCartListener(this);
        fragment_classify_listview_right.setAdapter(rightAdapter);

        fragment_classify_listview_right2.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is raised before the request, so getClassifyGoods asks for the next
                // page and appends it.
                classifyGoodsPage = classifyGoodsPage + 1;
                getClassifyGoods(false);
            }
        });
        fragment_classify_listview_right2.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // With no categories there is no channelCategoryId to query. The spinner is closed
                // at once and categories are fetched; their success path starts a goods refresh
                // through initCategoryData.
                if (list_left.getData().size() == 0) {
                    refreshlayout.finishRefresh(0);
                    getClassify();
                } else {
                    // Otherwise goods are reloaded from page 1, which clears list_right when the
                    // response arrives.
                    classifyGoodsPage = 1;
                    getClassifyGoods(false);
                }
            }
        });

        fragment_classify_listview_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView,
                                    int position, long id) {

                // Skips the footer row. With 10 goods and the footer added, the footer is at
                // position 10, which equals list_right.size().
                if (position >= list_right.size()) {
                    return;
                }

                Intent intent2goods = new Intent(getActivity(),
                        GoodsOnlineDetailActivity.class);
                intent2goods.putExtra("goodsSku", list_right.get(position)
                        .getSku());
                startActivity(intent2goods);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only store type 819 shows the browser. Type 273 and every other value hide it and show
        // one of two location messages.
        if (LocationBiz.getInstance().getCurrentStoreType() != 819) {
            fragment_classify_layout.setVisibility(View.GONE);
            location_error_layout.setVisibility(View.VISIBLE);
            if (LocationBiz.getInstance().getCurrentStoreType() == 273) {
                location_error_tv.setText(getString(R.string.当前位置未知n无法为您提供配送到家服务));
            } else {
                location_error_tv.setText(getString(R.string.当前位置超出配送到家服务范围n欢迎莅临大润发门店));
            }
        } else {
            fragment_classify_layout.setVisibility(View.VISIBLE);
            location_error_layout.setVisibility(View.GONE);

            // Categories are fetched on the first visible resume, and again whenever the store id
            // from LocationBiz differs from the one last used.
            if (list_left.getData() == null || list_left.getData().size() == 0) {
                storeId = LocationBiz.getInstance().getStoreId();
                getClassify();
            } else {
                if (!LocationBiz.getInstance().getStoreId().equals(storeId)) {
                    storeId = LocationBiz.getInstance().getStoreId();
                    getClassify();
                } else {
                    // For the same store with data already loaded, only a pending skipId causes
                    // work. initCategoryData(true) first clears the old checks so only the new
                    // selection stays marked.
                    if (!"".equals(skipId)) {
                        initCategoryData(true);
                    }
                }
            }

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_classify_search:
                startActivity(new Intent(getActivity(), SearGoodsActivity.class));
                break;
        }
    }

    /**
     * Called by the left adapter when the user picks a category. Left-pane clicks stay disabled
     * until autoRefresh turns them back on after 500 ms, which limits how fast the user can switch
     * categories mid-load.
     */
    private Main_Classfy_LeftAdapter.ChangeDataListener onChangeDataListener = new Main_Classfy_LeftAdapter.ChangeDataListener() {
        @Override
        public void regetData(String channelCategoryId) {
            Log.e(TAG, "regetData:                         false");
            leftAdapter.setCanClick(false);
            Main_ClassifyFragment.this.channelCategoryId = channelCategoryId;
            autoRefresh();
        }

    };

    /**
     * The search checks each root id first and then that root's child ids; the first match sets
     * the indices and clears skipId. For example, a skipId equal to the second child of the third
     * root gives topIndex 2 and bottomIndex 1. If skipId matches a root that has children,
     * bottomIndex stays 0, so its first child is selected. Without a match, both indices stay 0.
     */
    private void initCategoryData(boolean clearFlag) {
        int topIndex = 0;
        int bottomIndex = 0;

        // Only needed when reselecting on data that is already checked; after a fetch the list has
        // just been parsed.
        if (clearFlag)
            cleanCheck();

        // Locate the category (top level or child) matching skipId, defaulting to the first one
        outer:
        if (skipId != null && !skipId.equals("")) {

            for (int i = 0; i < list_left.getData().size(); i++) {
                CategoryBean.DataBean rootCategory = list_left.getData().get(i);

                if (skipId.equals(rootCategory.getId())) {
                    skipId = "";
                    topIndex = i;
                    break outer;
                }
                if (rootCategory.getChildren() == null || rootCategory.getChildren().size() == 0)
                    continue;

                for (int j = 0; j < rootCategory.getChildren().size(); j++) {
                    CategoryBean.DataBean.ChildrenBean childrenBean = rootCategory.getChildren().get(j);

                    if (skipId.equals(childrenBean.getId())) {
                        skipId = "";
                        topIndex = i;
                        bottomIndex = j;
                        break outer;
                    }
                }
                if ("".equals(skipId)) {
                    break outer;
                }
            }
        }

        // Protects the index lookups below when the category list is empty.
        if (list_left.getData().size() == 0) {
            return;
        }

        // When the chosen root has children, the child at bottomIndex is checked and its id is
        // queried; otherwise the root's own id is used.
        if (list_left.getData().get(topIndex).getChildren() != null && list_left.getData().get(topIndex).getChildren().size() != 0) {
            list_left.getData().get(topIndex).setCheck(true);
            list_left.getData().get(topIndex).getChildren().get(bottomIndex).setCheck(true);
            channelCategoryId = list_left.getData().get(topIndex).getChildren().get(bottomIndex).getId();
        } else {
            list_left.getData().get(topIndex).setCheck(true);
            channelCategoryId = list_left.getData().get(topIndex).getId();
        }

        // The left adapter gets the full list plus both indices to show the selection. autoRefresh
        // then loads page 1 of goods for channelCategoryId.
        leftAdapter.changeData(list_left.getData(), topIndex, bottomIndex);
        autoRefresh();
    }

    private void cleanCheck() {
        // Roots with a null child list are only unchecked themselves.
        for (CategoryBean.DataBean rootCategory : list_left.getData()) {
            rootCategory.setCheck(false);
            if (rootCategory.getChildren() == null) {
                continue;
            }
            for (CategoryBean.DataBean.ChildrenBean childrenBean : rootCategory.getChildren()) {
                childrenBean.setCheck(false);
            }
        }
    }

    /**
     * Requests up to 20 categories for storeId as page 1. Every outcome shows exactly one of three
     * things: the no-data view, the failure view, or the classify layout.
     */
    public void getClassify() {
        if (HttpUtils.isNetworkConnected(getActivity())) {
            showLoadingDialog();
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("channelType", "7");
            jsonObject.put("storeId", storeId);
            jsonObject.put("pageSize", "20");
            jsonObject.put("currentPage", "1");
            final String json = jsonObject.toJSONString();

            Log.e(TAG, "login: " + json);
            HttpUtils.postOnline(HttpUtilsClient.GETCHANNELCATEGORY, json, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String str) {
                    dismissLoadingDiaolg();
                    Log.e("getActivity()", "onSuccess: " + str);
                    try {
                        org.json.JSONObject result = new org.json.JSONObject(str);
                        // Only a responseCode of "SUC" is treated as data; the whole body is
                        // parsed into CategoryBean, with the list under data.
                        if (result.getString("responseCode").equals("SUC")) {
                            list_left = com.alibaba.fastjson.JSONObject.parseObject(str, CategoryBean.class);

                            if (list_left == null || list_left.getData().size() == 0) {
                                layout_no_data1.setVisibility(View.VISIBLE);
                                layout_load_fail1.setVisibility(View.GONE);
                                fragment_classify_layout.setVisibility(View.GONE);
                            } else {
                                layout_no_data1.setVisibility(View.GONE);
                                layout_load_fail1.setVisibility(View.GONE);
                                fragment_classify_layout.setVisibility(View.VISIBLE);

                                // Passes false because the freshly parsed list carries no
                                // selection made by this fragment.
                                initCategoryData(false);
                            }
                        } else {
                            // Shows the server's code and message, then the category failure view.
                            HttpResponseMsg.showMsg(result.getString("responseCode"), result.getString("responseMsg"));

                            layout_no_data1.setVisibility(View.GONE);
                            layout_load_fail1.setVisibility(View.VISIBLE);
                            fragment_classify_layout.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        // Parse or field errors reach here and show the same failure view as a
                        // network error.
                        ToastUtil.makeShortText(getActivity(), getString(R.string.系统错误));
                        e.printStackTrace();

                        layout_no_data1.setVisibility(View.GONE);
                        layout_load_fail1.setVisibility(View.VISIBLE);
                        fragment_classify_layout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(String err) {
                    // Transport failure: closes the loading dialog and shows the category failure
                    // view.
                    dismissLoadingDiaolg();

                    ToastUtil.makeShortText(getActivity(), getString(R.string.网络异常));

                    layout_no_data1.setVisibility(View.GONE);
                    layout_load_fail1.setVisibility(View.VISIBLE);
                    fragment_classify_layout.setVisibility(View.GONE);
                }
            });
        } else {
            // No network: nothing is sent and the failure view offers the retry button.
            ToastUtil.makeShortText(getActivity(), getString(R.string.没有可用的网络));

            layout_no_data1.setVisibility(View.GONE);
            layout_load_fail1.setVisibility(View.VISIBLE);
            fragment_classify_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Requests 10 goods for channelCategoryId on classifyGoodsPage. clearFlag forces list_right to
     * be replaced even on later pages, and every branch ends the refresh or load-more animation.
     */
    private void getClassifyGoods(boolean clearFlag) {
        if (HttpUtils.isNetworkConnected(getActivity())) {
            showLoadingDialog();
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("channelType", "7");
            jsonObject.put("pageSize", "10");
            jsonObject.put("currentPage", classifyGoodsPage + "");
            jsonObject.put("channelCategoryId", channelCategoryId);
            final String json = jsonObject.toJSONString();

            Log.e(TAG, "login: " + json);
            HttpUtils.postOnline(HttpUtilsClient.GETGOODSBYCHANNELCATEGORY, json, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String str) {
                    dismissLoadingDiaolg();
                    // Run before parsing, so the refresh spinner stops even if parsing throws.
                    finishRefreshLayout(fragment_classify_listview_right2);
                    Log.e("getActivity()", "onSuccess: " + str);
                    try {

                        org.json.JSONObject result = new org.json.JSONObject(str);
                        if (result.getString("responseCode").equals("SUC")) {
                            org.json.JSONObject data = result.getJSONObject("data");

                            if (clearFlag || classifyGoodsPage == 1) {
                                list_right.clear();
                            }
                            List<GoodsBean> list = JSONArray.parseArray(data.getString("list"), GoodsBean.class);

                            // An empty page only shows the no-data view when nothing has been
                            // loaded yet. An empty later page falls through to the count check.
                            if ((list == null || list.size() == 0) && list_right.size() == 0) {
                                rightAdapter.notifyDataSetChanged();
                                layout_no_data.setVisibility(View.VISIBLE);
                                layout_load_fail.setVisibility(View.GONE);
                                fragment_classify_listview_right.setVisibility(View.GONE);
                                return;
                            }
                            list_right.addAll(list);
                            rightAdapter.notifyDataSetChanged();
                            // A fresh first page scrolls back to the top, so a new category does
                            // not open at the old scroll position.
                            if (classifyGoodsPage == 1)
                                fragment_classify_listview_right.setSelection(0);
                            layout_load_fail.setVisibility(View.GONE);
                            layout_no_data.setVisibility(View.GONE);
                            fragment_classify_listview_right.setVisibility(View.VISIBLE);
                            // Stops paging once the number loaded equals the server's total count.
                            // For example, with count 23 and pages of 10, the sizes go 10, 20, 23;
                            // after page 3, load-more is disabled and the footer is added once.
                            // The footer-count checks keep it from being added twice or removed
                            // when absent.
                            if (list_right.size() == data.optInt("count")) {
                                fragment_classify_listview_right2.setEnableLoadmore(false);
                                if (fragment_classify_listview_right.getFooterViewsCount() == 0) {
                                    fragment_classify_listview_right.addFooterView(viewOverFooter);
                                }
                            } else {
                                fragment_classify_listview_right2.setEnableLoadmore(true);
                                if (fragment_classify_listview_right.getFooterViewsCount() > 0) {
                                    fragment_classify_listview_right.removeFooterView(viewOverFooter);
                                }
                            }
                        } else if (result.getString("responseCode").equals("E99_NO_DATA")) {
                            // This code means no data: on page 1 it shows the empty view, and on
                            // later pages it ends paging and shows the footer.
                            if (classifyGoodsPage == 1) {
                                list_right.clear();
                                rightAdapter.notifyDataSetChanged();
                                layout_no_data.setVisibility(View.VISIBLE);
                                layout_load_fail.setVisibility(View.GONE);
                                fragment_classify_listview_right.setVisibility(View.GONE);
                            } else {
                                fragment_classify_listview_right2.setEnableLoadmore(false);
                                fragment_classify_listview_right.addFooterView(viewOverFooter);
                            }
                        } else {
                            // Any other code shows the goods failure view and the server's
                            // message.
                            layout_no_data.setVisibility(View.GONE);
                            layout_load_fail.setVisibility(View.VISIBLE);
                            fragment_classify_listview_right.setVisibility(View.GONE);
                            HttpResponseMsg.showMsg(result.getString("responseCode"), result.getString("responseMsg"));
                        }
                    } catch (Exception e) {
                        // Parse failures show the same failure view as a network error.
                        layout_no_data.setVisibility(View.GONE);
                        layout_load_fail.setVisibility(View.VISIBLE);
                        fragment_classify_listview_right.setVisibility(View.GONE);
                        ToastUtil.makeShortText(getActivity(), getString(R.string.系统错误));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String err) {
                    // Stops the spinner and shows the goods failure view on transport errors.
                    dismissLoadingDiaolg();
                    finishRefreshLayout(fragment_classify_listview_right2);
                    ToastUtil.makeShortText(getActivity(), getString(R.string.网络异常));

                    layout_no_data.setVisibility(View.GONE);
                    layout_load_fail.setVisibility(View.VISIBLE);
                    fragment_classify_listview_right.setVisibility(View.GONE);
                }
            });
        } else {
            // Without a network the spinner still has to be finished here, because no callback
            // will run.
            finishRefreshLayout(fragment_classify_listview_right2);
            ToastUtil.makeShortText(getActivity(), getString(R.string.没有可用的网络));

            layout_no_data.setVisibility(View.GONE);
            layout_load_fail.setVisibility(View.VISIBLE);
            fragment_classify_listview_right.setVisibility(View.GONE);
        }
    }

    @Override
    public void add(ImageView v, String sku) {
        if (!app.isOnline()) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
            return;
        }
        ((MainActivity) getActivity()).addGoodsBySKU(sku, 1, v);
    }

    private void autoRefresh()
    {
        // Starts the refresh with no delay, which calls the onRefresh listener and so loads page 1
        // of goods.
        fragment_classify_listview_right2.autoRefresh(0);
        // The Handler is created on the calling thread's looper; after 500 ms it turns left-pane
        // clicks back on, whether or not the goods request has finished.
        new Handler().postDelayed(() -> {
            Log.e(TAG, "regetData:                         true");
            leftAdapter.setCanClick(true);
        }, 500);
    }
}
