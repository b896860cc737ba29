/*
 * Lists stores ten per page in a pull-to-refresh list and lets the user dial a store's number. One
 * shared list is handed to StoreReferListAdapter. getStoreList fetches the page named by
 * currentPage, then either replaces that list (page 1) or appends to it, and notifies the adapter.
 * Refresh resets currentPage to 1, while load-more derives the next page from how many rows the
 * adapter holds. The first fetch runs at the end of initView.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity.member;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.adapter.StoreReferListAdapter;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.bean.StoreReferBean;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpResponseMsg;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;

public class StoreReferListActivity extends BaseMyActivity implements View.OnClickListener {
    private View back;
    private RefreshLayout storereferlist_refreshlayout;
    private ListView storereferlist_listview;
    private StoreReferListAdapter storeAdapter;
    /**
     * The adapter holds this same list instance. It is changed in place and followed by
     * notifyDataSetChanged, and never reassigned.
     */
    private List<StoreReferBean> list=new ArrayList<>();



    /**
     * A 1-based page index that getStoreList reads when building the request. The refresh and
     * load-more listeners set it before each call.
     */
    private int currentPage = 1;
    private static final String TAG = "StoreReferListAct";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translucentStatusBar();
        setContentView(R.layout.activity_storereferlist);
        initView();
        setStatusBar(8192);
    }

    private void  initView(){
        back=findViewById(R.id.back);
        back.setOnClickListener(this);

        storereferlist_listview=findViewById(R.id.storereferlist_listview);
        storereferlist_refreshlayout=findViewById(R.id.storereferlist_refreshlayout);

        storereferlist_refreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                currentPage=1;
                getStoreList();

            }
        });

        storereferlist_refreshlayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Derives the next page from the adapter's row count with a page size of 10. With
                // 20 rows, 20%10==0 gives 20/10+1 = page 3. When the count is not a multiple of
                // 10, the result is count/10+2.
                currentPage = storeAdapter.getCount()%10==0?storeAdapter.getCount()/10+1:storeAdapter.getCount()/10+2;
                getStoreList();

            }
        });

        // The adapter gets the shared list before the first fetch, so rows added by any response
        // appear through it.
        storeAdapter=new StoreReferListAdapter(this,list);
        storeAdapter.setOnClinkListener(new StoreReferListAdapter.OnClinkListener() {
            @Override
            public void phoneNum(String num) {
                // A row's phone number reported by the adapter goes straight to the dialer.
                toCall(num);
            }
        });

        storereferlist_listview.setAdapter(storeAdapter);

        getStoreList();
    }

    @Override
    public void onClick(View view) {
        Intent intent=new Intent();
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
        }
    }

    private void toCall(String phoneNum) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        Intent intent = new Intent("android.intent.action.DIAL");
        intent.setData(Uri.parse("tel:" + phoneNum));
        startActivity(intent);
    }

    private void getStoreList(){
        if(HttpUtils.isNetworkConnected(this)){
            showLoadingDialog();

            JSONObject requestBody = new JSONObject();
            requestBody.put("merchantId","1");
            // currentPage and pageSize are both sent as strings.
            requestBody.put("currentPage", currentPage+"");
            requestBody.put("pageSize","10");
            requestBody.put("storeType","store");

            String logout = requestBody.toJSONString();
            Log.e(TAG, "logout: "+logout );
            HttpUtils.postObject(HttpUtilsClient.GETSTOREPAGELIST, logout, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    dismissLoadingDiaolg();
                    // The refresh or load-more indicator is finished first, so it stops on
                    // success, on error and on parse failure alike.
                    finishRefreshLayout(storereferlist_refreshlayout);
                    Log.e("ScanCartActivity.this", "onSuccess: "+result);
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                        if(jsonObject.getString("responseCode").equals("SUC")){
                            org.json.JSONObject data=jsonObject.getJSONObject("data");
                            String listStr=data.optString("list");
                            List<StoreReferBean> temp=JSONArray.parseArray(listStr,StoreReferBean.class);
                            // A null or empty page leaves the list untouched, even on refresh, so
                            // earlier rows stay visible.
                            if (temp!=null&&temp.size()!=0){
                                // Page 1 replaces the rows; any later page appends to them.
                                if (currentPage==1){
                                    list.clear();
                                }
                                list.addAll(temp);
                                storeAdapter.notifyDataSetChanged();
                            }
                        }else {
                            HttpResponseMsg.showMsg(jsonObject.getString("responseCode"), jsonObject.getString("responseMsg"));

                        }

                    } catch (Exception e) {
                        ToastUtil.makeShortText(StoreReferListActivity.this,getString(R.string.系统错误));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error) {
                    dismissLoadingDiaolg();
                    finishRefreshLayout(storereferlist_refreshlayout);
                    ToastUtil.makeShortText(StoreReferListActivity.this,getString(R.string.网络异常));
                }
            });
        }else {
            // No loading dialog was shown on this path, so only the refresh indicator needs
            // finishing.
            finishRefreshLayout(storereferlist_refreshlayout);
            ToastUtil.makeShortText(this,getString(R.string.没有可用的网络));
        }
    }


}
