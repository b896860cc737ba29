/*
 * Shows a paged list of nearby entries requested with type "1" from the same common-list endpoint
 * as ActionReservationFragment. The host passes coordinates and itself through the public
 * getCommonReservationList, which fetches page 1 only on its first call. Refresh resets to page 1,
 * and load-more computes the next page from the rows shown; both call the private loader with the
 * stored coordinates. Results go to CommonReservationAdapter with a page-1 flag. A tap opens the
 * venue screen with its id and distance, or the login screen when app.isOnline() is false.
 */
package lanrotra.hanshow.com.smart_rt_mart.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.LoginActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.onetwofun.FunReservationActivity;
import lanrotra.hanshow.com.smart_rt_mart.adapter.CommonReservationAdapter;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseFragment;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.bean.ConmmonReservationListBean;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpResponseMsg;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;

public class CommonReservationFragment extends BaseFragment {
    private static final String TAG = "CommonReservationFragme";
    /**
     * Dialog owner used by the loader; filled by the host's call or by onResume, and must be
     * non-null before any request.
     */
    private BaseMyActivity activity;
    private SmartRefreshLayout fragment_reservation_action_layout;
    private ListView fragment_reservation_action_lv;
    private CommonReservationAdapter adapter;
    private List<ConmmonReservationListBean> actionList = new ArrayList<>();
    /**
     * 1-based page sent to the server; set to 1 by refresh and by the count formula on load-more.
     */
    private int currentPage = 1;
    /**
     * Default 0, so gestures before the host supplies a position send "0.0" coordinates.
     */
    private double lat = 0;
    private double lnt = 0;
    /**
     * True until the public entry point has run once.
     */
    private boolean isFirst = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_reservation_common, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        fragment_reservation_action_layout = view.findViewById(R.id.fragment_reservation_action_layout);
        fragment_reservation_action_lv = view.findViewById(R.id.fragment_reservation_action_lv);
        fragment_reservation_action_layout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Same page math as the action list, tied to pageSize "10". 30 rows → 30/10+1 = 4;
                // 31 rows → 31/10+2 = 5, the page after the short one.
                currentPage = adapter.getCount() % 10 == 0 ? adapter.getCount() / 10 + 1 : adapter.getCount() / 10 + 2;

                getCommonReservationList();
            }
        });
        fragment_reservation_action_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                currentPage = 1;
                getCommonReservationList();
            }
        });
        adapter = new CommonReservationAdapter(actionList, getActivity());
        fragment_reservation_action_lv.setAdapter(adapter);
        fragment_reservation_action_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Users for whom app.isOnline() is false are sent to login and the venue screen is
                // not opened.
                if (!app.isOnline()) {
                    Intent mIntent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(mIntent);
                } else {
                    Intent mIntent = new Intent(getActivity(), FunReservationActivity.class);
                    // Index i maps straight into adapter.getList() as the list has no header view;
                    // only the id, distance and mold are passed, not the whole bean.
                    mIntent.putExtra("venueId", ((ConmmonReservationListBean) adapter.getList().get(i)).getVenueId());
                    mIntent.putExtra("distence", ((ConmmonReservationListBean) adapter.getList().get(i)).getDistance());
                    // This screen gets "3"; the action list passes "2" to its own screen.
                    mIntent.putExtra("activityMold", "3");
                    startActivity(mIntent);
                }
            }
        });
    }

    /**
     * Records position and dialog owner, fetching only when isFirst is still set. The flag is
     * cleared after the try, so a thrown fetch is not repeated by later calls.
     */
    public void getCommonReservationList(double lat, double lnt, BaseMyActivity activity) {
        this.activity = activity;
        this.lat = lat;
        this.lnt = lnt;
        if (isFirst) {
            try {
                getCommonReservationList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        isFirst = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets a refresh gesture show the dialog even if the host never called the public method.
        if (activity == null) {
            activity = (BaseMyActivity) getActivity();
        }
    }

    /**
     * Builds and posts the request for currentPage. Success, error and no-network paths all
     * dismiss the dialog and finish the refresh layout.
     */
    private void getCommonReservationList() {
        if (HttpUtils.isNetworkConnected(getActivity())) {

            activity.showLoadingDialog();
            JSONObject paramsObject = new JSONObject();
            paramsObject.put("merchantId", "1");
            paramsObject.put("pageSize", "10");
            // Type "1" distinguishes this list from the action list's "2" on the shared endpoint.
            paramsObject.put("type", "1");
            paramsObject.put("currentPage", currentPage + "");
            paramsObject.put("longitude", lnt + "");
            paramsObject.put("latitude", lat + "");


            String params = paramsObject.toJSONString();
            //这里可以对params 加密，没有设置加密
            Log.e(TAG, "login: " + params);

            HttpUtils.postObject(HttpUtilsClient.GETCOMMONLIST, params, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String res) {
                    activity.dismissLoadingDiaolg();
                    // Runs before the parse so a malformed body cannot leave the spinner running.
                    finishRefreshLayout(fragment_reservation_action_layout);

                    Log.e("getActivity()", "onSuccess: " + res);
                    try {
                        org.json.JSONObject json = new org.json.JSONObject(res);

                        //返回结果正常
                        if (json.getString("responseCode").equals("SUC")) {
                            org.json.JSONObject list = json.getJSONObject("data");
                            // A missing "list" key makes optString return "", so this toast also
                            // covers an absent list, and the adapter keeps its rows.
                            if (TextUtils.isEmpty(list.optString("list"))) {
                                ToastUtil.makeShortText(getActivity(), getString(R.string.暂无数据));
                                return;
                            }
                            List<ConmmonReservationListBean> listBeans = (List<ConmmonReservationListBean>) JSONArray.parseArray(list.optString("list"), ConmmonReservationListBean.class);
                            // An empty array clears the rows on page 1 and otherwise leaves the
                            // adapter alone.
                            if (listBeans == null || listBeans.size() == 0) {
                                if (currentPage == 1) {
                                    adapter.notify(true, new ArrayList<ConmmonReservationListBean>());
                                }
                                return;
                            }
                            // Rows are handed over with true only when this is page 1, so the
                            // adapter can tell a fresh first page from an appended one.
                            adapter.notify(currentPage == 1 ? true : false, listBeans);
                        } else {
                            // 返回结果非正常
                            HttpResponseMsg.showMsg(json.getString("responseCode"), json.getString("responseMsg"));
                        }

                    } catch (Exception e) {
                        // Parse failures, including a missing responseCode or data key, end here
                        // with a system-error toast.
                        activity.dismissLoadingDiaolg();
                        ToastUtil.makeShortText(getActivity(), getString(R.string.系统错误));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String ErrorMsg) {
                    activity.dismissLoadingDiaolg();
                    finishRefreshLayout(fragment_reservation_action_layout);
                    ToastUtil.makeShortText(getActivity(), getString(R.string.网络异常));
                }
            });


        } else {
            // No request was made; the dialog call and the finish only undo state the gesture may
            // have started.
            activity.dismissLoadingDiaolg();
            finishRefreshLayout(fragment_reservation_action_layout);
            ToastUtil.makeShortText(getActivity(), R.string.没有可用的网络);
            return;
        }
    }
}
