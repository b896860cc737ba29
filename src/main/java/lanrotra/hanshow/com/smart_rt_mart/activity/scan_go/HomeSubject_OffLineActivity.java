/*
 * Shows a server-provided subject page as a paged list of floors, each of which can hold goods,
 * and routes taps to other screens. onCreate reads the subject code from the intent, wires the
 * views and fetches page 1. Pull-to-refresh resets currentPage to 1, and load-more works out the
 * next page from the adapter's item count; both then call getSubject. getSubject posts the page
 * request and either replaces the shared list (page 1) or appends to it (later pages), then
 * notifies the adapter. Floor and goods taps either open an offline goods detail by SKU or go
 * through homeSkip, which maps a skip type string to a target screen.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity.scan_go;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.H5Activity;
import lanrotra.hanshow.com.smart_rt_mart.activity.LoginActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.member.MemberCardActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.onetwofun.OneTwoFunFragmentActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.smart_store.GoodsOnlineDetailActivity;
import lanrotra.hanshow.com.smart_rt_mart.adapter.HomeSubjectAdapter;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.bean.Main_Home_Subject_Bean;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpResponseMsg;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;

public class HomeSubject_OffLineActivity extends BaseMyActivity implements View.OnClickListener {
    /**
     * Floors shown by the adapter. initView hands this list to the adapter, getSubject fills it,
     * and itemClick reads positions from it, so a change here must be followed by
     * notifyDataSetChanged.
     */
    private List<Main_Home_Subject_Bean.RecordBean.ActivitiesRecommendFloorForAppDTOListBean> list = new ArrayList<>();

    private View back;
    private HomeSubjectAdapter lovaCodeAdapter;
    /**
     * Taken from the "subjectCode" extra and sent as activitiesRecommendId. When the extra is
     * missing, the + "" concatenation sends the text "null".
     */
    private String subjectCode;
    private TextView home_subject_title;
    private ListView home_subject_listview;
    private static final String TAG = "SubjectAct_OFF";
    /**
     * 1-based page number sent to the server. Page 1 replaces the list contents; any other page is
     * appended.
     */
    private int currentPage = 1;
    private RefreshLayout home_subject_refreshlayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translucentStatusBar();
        setContentView(R.layout.activity_home_subject);
        subjectCode = getIntent().getStringExtra("subjectCode");
        initView();
        setStatusBar(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // Runs after initView because the request callbacks use the title view, the refresh layout
        // and the adapter.
        getSubject();
    }

    private void initView() {
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        home_subject_title = findViewById(R.id.home_subject_title);
        home_subject_listview = findViewById(R.id.home_subject_listview);
        home_subject_refreshlayout = findViewById(R.id.home_subject_refreshlayout);
        // The third argument is passed as false; its meaning is defined by the adapter.
        lovaCodeAdapter = new HomeSubjectAdapter(this, this.list, false);
        home_subject_listview.setAdapter(lovaCodeAdapter);
        lovaCodeAdapter.setAddCartListener(new HomeSubjectAdapter.AddClickListener() {
            @Override
            public void add(ImageView iv_goods, int groupPosition, int childPosition) {

            }

            @Override
            public void skip(String skipType, String skipContent, boolean isGoodsSku) {
                homeSkip(skipType, skipContent);
            }

            @Override
            public void itemClick(int groupPosition, int childPosition) {
                // A groupPosition of -1 marks a tap on the floor itself, so childPosition indexes
                // the floor list and the floor's own skip fields decide the target. Any other
                // value is a goods item inside floor groupPosition, opened by its SKU.
                if (groupPosition == -1) {
                    homeSkip(HomeSubject_OffLineActivity.this.list.get(childPosition).getSkipType(), HomeSubject_OffLineActivity.this.list.get(childPosition).getSkipContent());
                    return;
                }
                Intent goodsDetailsAcIntent = new Intent(HomeSubject_OffLineActivity.this, GoodsOfflineDetailActivity.class);
                goodsDetailsAcIntent.putExtra("goodsSku", HomeSubject_OffLineActivity.this.list.get(groupPosition).getSimpleStoreGoodsForAppDTOList().get(childPosition).getSku());
                startActivity(goodsDetailsAcIntent);
            }
        });
        home_subject_refreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh always restarts at page 1, so the success handler clears the list rather
                // than appending duplicates.
                currentPage = 1;
                getSubject();
            }
        });
        home_subject_refreshlayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // next page derived from the item count, 10 items per page
                currentPage = (lovaCodeAdapter.getCount() % 10 == 0) ? lovaCodeAdapter.getCount() / 10 + 1
                        : lovaCodeAdapter.getCount() / 10 + 2;
                // Worked example: 20 items divides evenly, giving page 20/10+1 = 3; 25 items gives
                // 25/10+2 = 4.
                getSubject();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    public void homeSkip(String SkipType, String SkipContent) {
        // The null and empty check must come first, because a switch on a null String throws
        // NullPointerException.
        if ((SkipType == null) || (SkipType.equals(""))) {
            ToastUtil.makeShortText(HomeSubject_OffLineActivity.this, getString(R.string.我不知道去哪了));
            return;
        }
        switch (SkipType) {
            // Types 1, 2 and 3 need non-empty content: 1 opens it as a URL in the web view with
            // isWrap set, 2 opens the offline goods detail with it as SKU, and 3 opens another
            // instance of this screen with it as the subject code.
            case "1":
                if ((SkipContent == null) || (SkipContent.equals(""))) {
                    ToastUtil.makeShortText(HomeSubject_OffLineActivity.this, getString(R.string.我不知道去哪了));
                    return;
                }
                Intent h5 = new Intent(HomeSubject_OffLineActivity.this, H5Activity.class);
                h5.putExtra("url", SkipContent);
                h5.putExtra("isWrap", true);
                startActivity(h5);
                break;
            case "2":
                if ((SkipContent == null) || (SkipContent.equals(""))) {
                    ToastUtil.makeShortText(HomeSubject_OffLineActivity.this, getString(R.string.我不知道去哪了));
                    return;
                }
                Intent goodsDetailsAcIntent = new Intent(HomeSubject_OffLineActivity.this, GoodsOfflineDetailActivity.class);
                goodsDetailsAcIntent.putExtra("goodsSku", SkipContent);
                startActivity(goodsDetailsAcIntent);
                break;
            case "3":
                if ((SkipContent == null) || (SkipContent.equals(""))) {
                    ToastUtil.makeShortText(HomeSubject_OffLineActivity.this, getString(R.string.我不知道去哪了));
                    return;
                }
                Intent subAct = new Intent(HomeSubject_OffLineActivity.this, HomeSubject_OffLineActivity.class);
                subAct.putExtra("subjectCode", SkipContent);
                startActivity(subAct);
                break;
            // Types 7, 8 and 9 send the user to the login screen when app.isOnline() is false.
            // Type 10 opens its screen with no login check.
            case "8":
                if (app.isOnline()) {
                    startActivity(new Intent(this, MemberCardActivity.class));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case "10":
                startActivity(new Intent(HomeSubject_OffLineActivity.this, OneTwoFunFragmentActivity.class));
                break;
            // Types 6 and 0 are accepted but do nothing, so no toast is shown; any type not listed
            // shows the toast.
            case "6":
                break;
            case "9":
                if (app.isOnline()) {
                    startActivity(new Intent(HomeSubject_OffLineActivity.this, ScanCodeToMiniDoorActivity.class));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case "0":
                break;
            case "7":
                if (app.isOnline()) {
                    startActivity(new Intent(HomeSubject_OffLineActivity.this, ScanCodeActivity.class));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            default:
                ToastUtil.makeShortText(HomeSubject_OffLineActivity.this, getString(R.string.我不知道去哪了));
        }
    }

    private void getSubject() {
        if (HttpUtils.isNetworkConnected(this)) {
            // The loading dialog is dismissed in the success handler, the error handler and the
            // no-network branch.
            showLoadingDialog();
            JSONObject jsonObject = new JSONObject();
            // Every value is sent as a string, including the page size and page number.
            jsonObject.put("pageSize", "10");
            jsonObject.put("currentPage", currentPage + "");
            jsonObject.put("storeId", "1");
            jsonObject.put("merchantId", "1");
            jsonObject.put("clientType", "1");
            jsonObject.put("channelType", "5");
            jsonObject.put("activitiesRecommendId", subjectCode + "");
            String param = jsonObject.toJSONString();
            Log.e(TAG, "logout: " + param);
            HttpUtils.postObject(HttpUtilsClient.GETSUBJECTLIST, param, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    // The dialog and refresh gesture are ended before parsing, so they stop even
                    // when parsing throws and the catch shows a toast.
                    dismissLoadingDiaolg();
                    finishRefreshLayout(home_subject_refreshlayout);
                    Log.e("ScanCartActivity.this", "onSuccess: " + result);
                    try {
                        org.json.JSONObject resultJson = new org.json.JSONObject(result);
                        // Only a responseCode of "SUC" is treated as success. Any other code is
                        // shown through HttpResponseMsg, and the list is left unchanged.
                        if (resultJson.getString("responseCode").equals("SUC")) {
                            // The data field is parsed again with fastjson into the typed bean. A
                            // missing record or field throws and falls into the catch.
                            Main_Home_Subject_Bean main_home_subject_bean = JSONObject.parseObject(resultJson.getString("data"), Main_Home_Subject_Bean.class);
                            List<Main_Home_Subject_Bean.RecordBean.ActivitiesRecommendFloorForAppDTOListBean> activitiesRecommendFloorForAppDTOListBeans = main_home_subject_bean.getRecord().getActivitiesRecommendFloorForAppDTOList();
                            // An empty or null first page closes the activity. Later pages are
                            // processed even when empty or null.
                            if ((activitiesRecommendFloorForAppDTOListBeans != null && activitiesRecommendFloorForAppDTOListBeans.size() != 0) || (currentPage != 1)) {
                                home_subject_title.setText(main_home_subject_bean.getRecord().getActivityName());
                                // Clearing only on page 1 lets a refresh replace stale floors
                                // while later pages append to what is shown.
                                if (currentPage == 1) {
                                    list.clear();
                                }
                                // A null floor list on a later page adds nothing but still
                                // refreshes the adapter.
                                if (activitiesRecommendFloorForAppDTOListBeans != null) list.addAll(activitiesRecommendFloorForAppDTOListBeans);
                                lovaCodeAdapter.notifyDataSetChanged();
                            } else {
                                finish();
                            }
                        } else {
                            HttpResponseMsg.showMsg(resultJson.getString("responseCode"), resultJson.getString("responseMsg"));
                        }
                    } catch (Exception e) {
                        ToastUtil.makeShortText(HomeSubject_OffLineActivity.this, getString(R.string.系统错误));
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(String errorMsg) {
                    dismissLoadingDiaolg();
                    finishRefreshLayout(home_subject_refreshlayout);
                    ToastUtil.makeShortText(HomeSubject_OffLineActivity.this, getString(R.string.网络异常));
                }
            });
        } else {
            // With no network no request is sent, but the refresh layout is still finished so a
            // pull or load-more gesture does not stay stuck.
            dismissLoadingDiaolg();
            finishRefreshLayout(home_subject_refreshlayout);
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
        }
    }
}
