/*
 * Searches a paged list of codes by code or name and returns the tapped entry's code and name to
 * the calling activity. The editor search action sets the query and loads page 1. Pull-to-refresh
 * reloads page 1, and load-more works out the next page from the rows already shown. getLoveCode
 * posts the query with page size 10 and either replaces the list for page 1 or appends to it for
 * later pages. Leaving by back gives result 291 with no data, and picking a row gives 2457.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity.member;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.adapter.LoveCodeAdapter;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.bean.LoveCodeBean;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpResponseMsg;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;

/**
 * 爱心码
 */
public class Invoice_LoveCodeActivity extends BaseMyActivity implements View.OnClickListener {

    private View back;
    private static final String TAG = "SettingActivity";
    private EditText lovecode_et;
    private LoveCodeAdapter lovaCodeAdapter;
    /**
     * Backing list shared with the adapter; it is cleared and filled in place, so
     * notifyDataSetChanged is enough to redraw.
     */
    private List<LoveCodeBean> list = new ArrayList<>();
    /**
     * Trimmed query from the last editor search; it stays null until then, which makes getLoveCode
     * skip the request.
     */
    private String searchStr;
    private RefreshLayout lovecode_list_refreshlayout;
    /**
     * 1-based page sent with the next request; page 1 means the response replaces the list, and
     * any other page means it is appended.
     */
    private int currentPage = 1;
    private ListView lovecode_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translucentStatusBar();
        setContentView(R.layout.activity_scanorder_lovecode);
        initView();
        setStatusBar(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    private void initView() {

        back = findViewById(R.id.back);
        lovecode_et = (EditText) findViewById(R.id.lovecode_et);

        lovecode_list = (ListView) findViewById(R.id.lovecode_list);

        back.setOnClickListener(this);
        lovaCodeAdapter = new LoveCodeAdapter(this, list);
        lovecode_list.setAdapter(lovaCodeAdapter);
        lovecode_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Both values are turned into strings with + "", so a null code or name arrives as
                // the text "null".
                intent.putExtra("donateCode", list.get(position).getCode() + "");
                intent.putExtra("donateName", list.get(position).getName() + "");
                setResult(2457, intent);
                finish();
            }
        });
        lovecode_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {    //修改回车键功能
                // Fires on the search or done IME action, or on an Enter key-down from a hardware
                // keyboard; returning true consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    //进行搜索
                    searchStr = lovecode_et.getText().toString().trim();
                    currentPage = 1;
                    getLoveCode();
                    return true;
                }
                return false;
            }
        });
        lovecode_list_refreshlayout = (RefreshLayout) findViewById(R.id.lovecode_list_refreshlayout);
        lovecode_list_refreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                currentPage = 1;
                getLoveCode();
            }
        });
        lovecode_list_refreshlayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Derives the next page from the row count at 10 rows a page: 20 rows gives 20 /
                // 10 + 1 = 3, and 25 rows gives 25 / 10 + 2 = 4.
                currentPage = lovaCodeAdapter.getCount() % 10 == 0 ? lovaCodeAdapter.getCount() / 10 + 1 : (lovaCodeAdapter.getCount() / 10) + 2;
                getLoveCode();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // Result 291 carries no data, unlike the 2457 result sent when a row is picked.
                setResult(291, null);
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key ends the same way as the back view, with result 291.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(291, null);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void getLoveCode() {
        // searchStr stays null until the first editor search, so refresh and load-more only
        // finish their indicator before then.
        if (searchStr == null) {
            finishRefreshLayout(lovecode_list_refreshlayout);
            return;
        }
        // The request sends pageSize "10", the page size the load-more formula assumes.
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();
            JSONObject bean = new JSONObject();
            bean.put("merchantId", "1");
            bean.put("codeOrName", searchStr);
            bean.put("currentPage", currentPage + "");
            bean.put("pageSize", "10");
            String paramsJson = bean.toJSONString();
            Log.e(TAG, "logout: " + paramsJson);
            HttpUtils.postObject(HttpUtilsClient.GETLOVECODELIST, paramsJson, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    dismissLoadingDiaolg();
                    // Every path through this method stops the refresh indicator: success, error,
                    // no network and the null-query guard.
                    finishRefreshLayout(lovecode_list_refreshlayout);
                    Log.e("ScanCartActivity.this", "onSuccess: " + response);
                    try {
                        org.json.JSONObject jsonObjectDiscount = new org.json.JSONObject(response);
                        if (jsonObjectDiscount.getString("responseCode").equals("SUC")) {
                            org.json.JSONObject jsonObject = jsonObjectDiscount.getJSONObject("data");
                            String invoiceInfo = jsonObject.optString("list");
                            List<LoveCodeBean> CustomerOpinionBeanList = JSONArray.parseArray(invoiceInfo, LoveCodeBean.class);
                            // On page 1 the list is cleared before adding, so a new search
                            // replaces the old rows; an empty page after page 1 leaves the shown
                            // rows as they are.
                            if (CustomerOpinionBeanList == null || CustomerOpinionBeanList.size() == 0) {
                                if (currentPage == 1) {
                                    list.clear();
                                }
                                lovaCodeAdapter.notifyDataSetChanged();
                            } else {
                                if (currentPage == 1) {
                                    list.clear();
                                }
                                list.addAll(CustomerOpinionBeanList);
                                lovaCodeAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // A non-SUC response on page 1 also empties the list before the server
                            // message is shown.
                            if (currentPage == 1) {
                                list.clear();
                            }
                            lovaCodeAdapter.notifyDataSetChanged();
                            HttpResponseMsg.showMsg(jsonObjectDiscount.getString("responseCode"), jsonObjectDiscount.getString("responseMsg"));
                        }
                    } catch (Exception e) {
                        ToastUtil.makeShortText(Invoice_LoveCodeActivity.this, getString(R.string.系统错误));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String msg) {
                    dismissLoadingDiaolg();
                    finishRefreshLayout(lovecode_list_refreshlayout);
                    ToastUtil.makeShortText(Invoice_LoveCodeActivity.this, getString(R.string.网络异常));
                }
            });
        } else {
            finishRefreshLayout(lovecode_list_refreshlayout);
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
        }
    }
}
