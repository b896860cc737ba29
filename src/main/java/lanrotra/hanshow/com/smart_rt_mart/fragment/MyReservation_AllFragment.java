/*
 * Loads the member's reservations for one status from the server, 10 rows a page, and shows them
 * in a pull-to-refresh list, or an empty-state view when there are none. Resuming, pulling to
 * refresh and loading more each set currentPage and then call getreservationList(), which posts
 * the query. On success, page 1 replaces reservationList, later pages are appended, and the
 * adapter is notified. The adapter is built on that same list instance, so changing the list and
 * calling notifyDataSetChanged is what updates the screen. The activity field must be set, by
 * onCreateView or the public overload, before any load, because every path shows or dismisses its
 * loading dialog.
 */
package lanrotra.hanshow.com.smart_rt_mart.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.LoginActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.onetwofun.ReservationDetailActivity;
import lanrotra.hanshow.com.smart_rt_mart.adapter.MyReservationAdapter;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseFragment;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.base.MyApplication;
import lanrotra.hanshow.com.smart_rt_mart.bean.ReservationBean;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;

/**
 * Paged list of the member's reservations for the status passed to the constructor. It loads 10
 * per page and reloads from page 1 each time the fragment resumes.
 */
public class MyReservation_AllFragment extends BaseFragment {
/**
 * Log tag used only for the request JSON.
 */
private static final String TAG = "myreservationFr";

    /**
     * Sent as the "status" field of every list request, so each fragment instance lists one
     * status.
     */
    private String reservationState;

    public MyReservation_AllFragment(String reservationState) {
        super();
        this.reservationState = reservationState;
    }

    private View fragment_myreservation_view;
    private RefreshLayout fragment_myreservation_refreshlayout;
    private ListView fragment_myreservation_listivew;
    private MyReservationAdapter reservationAdapter;  //适配器
    /**
     * This same instance is handed to the adapter, so it must be mutated in place and never
     * reassigned.
     */
    private List<ReservationBean> reservationList=new ArrayList<>();//存储预约列表数据集合

    private BaseMyActivity activity;
    /**
     * 1-based page number sent as "currentPage"; page 1 is the only value that clears the list
     * before rows are added.
     */
    private int   currentPage=1;//分页加载当前加载数

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity= (BaseMyActivity) getActivity();
        View view=LayoutInflater.from(activity).inflate(R.layout.fragment_myreservation,null);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1, which replaces the rows, so pages loaded before aren't added twice.
        currentPage = 1;
        getreservationList();
    }

    private void initView(View view){
        fragment_myreservation_refreshlayout= (RefreshLayout) view.findViewById(R.id.fragment_myreservation_refreshlayout);
        fragment_myreservation_listivew= (ListView) view.findViewById(R.id.fragment_myreservation_listivew);
        fragment_myreservation_view=view.findViewById(R.id.fragment_myreservation_view);

        //加载更多
        fragment_myreservation_refreshlayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Next page is derived from the rows already shown: 20 rows gives 20%10==0, so
                // page 20/10+1 = 3; 23 rows gives 23/10+2 = 4; 0 rows gives page 1.
                currentPage=reservationAdapter.getCount()%10==0?(reservationAdapter.getCount()/10+1):(reservationAdapter.getCount()/10+2);
                getreservationList();
            }
        });

        //刷新
        fragment_myreservation_refreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                currentPage=1;
                getreservationList();
            }
        });

        //初始化数据，适配器
        reservationAdapter=new MyReservationAdapter(getActivity(), (List<ReservationBean>) reservationList);
        fragment_myreservation_listivew.setAdapter(reservationAdapter);


        /**
         * 点击详情显示详情页
         */
        reservationAdapter.setItemClickListener(new MyReservationAdapter.ItemClickListener() {
            @Override
            public void itemClickListener(View view, int position) {
                //显示详情
                Intent intent= new Intent(getActivity(), ReservationDetailActivity.class);
                // position indexes reservationList directly, which works because the adapter
                // renders that same list.
                intent.putExtra("reservesId",reservationList.get(position).getReservesId());
                intent.putExtra("storeId",reservationList.get(position).getStoreId());
                intent.putExtra("activityMold",reservationList.get(position).getActivityMold());

                startActivity(intent);
            }
        });
    }


    private void initData() {
        // Switches between the empty-state view and the list depending on whether any rows are
        // loaded.
        if (reservationList != null && reservationList.size() != 0) {
            Log.e("xxx", "initData: reservationList"+reservationList.size() );
            fragment_myreservation_view.setVisibility(View.GONE);
            fragment_myreservation_listivew.setVisibility(View.VISIBLE);
        } else {
            Log.e("xxx", "initData: reservationList   null" );
            fragment_myreservation_view.setVisibility(View.VISIBLE);
            fragment_myreservation_listivew.setVisibility(View.GONE);
        }
    }
    /**
     * Replaces the activity whose loading dialog is shown and dismissed, then loads from page 1.
     */
    public void getreservationList(BaseMyActivity activity) {
        this.activity = activity;
        currentPage = 1;
        getreservationList();
    }
    public void getreservationList() {
     if (HttpUtils.isNetworkConnected(getActivity())) {
        // Uses the activity field, so a load that runs before onCreateView or the overload would
        // fail here.
        activity.showLoadingDialog();
        JSONObject jsonObject1 = new JSONObject();
        jsonObject1.put("memberId", getApp().getMemberId());
        //        商户ID  默认为1
        jsonObject1.put("merchantId", "1");
        jsonObject1.put("status", reservationState);
        // Page number and page size go to the server as strings.
        jsonObject1.put("currentPage", currentPage + "");
        jsonObject1.put("pageSize", "10");
        final String strJson1 = jsonObject1.toJSONString();
        Log.e(TAG, "login: "+strJson1);
        HttpUtils.postObject(HttpUtilsClient.GETRESERVATIONLIST, strJson1, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                activity.dismissLoadingDiaolg();
                // Stops the pull-to-refresh or load-more animation, whichever started this
                // request.
                finishRefreshLayout(fragment_myreservation_refreshlayout);
                Log.e("getActivity()", "onSuccess: "+response);

                try {
                    org.json.JSONObject obj = new org.json.JSONObject(response);
                    // Only "SUC" is treated as success; any other code leaves the current rows as
                    // they are.
                    if (obj.getString("responseCode").equals("SUC")) {
                        org.json.JSONObject data = obj.getJSONObject("data");
                        // Clearing only for page 1 makes a refresh replace the rows while
                        // load-more appends to them.
                        if (currentPage == 1) {
                            reservationList.clear();
                        }
                        List<ReservationBean> listCar = JSONArray.parseArray(data.getString("list"),
                                ReservationBean.class);
                        // An empty page notifies the adapter, so a cleared page-1 list shows no
                        // rows, but it returns before initData, so the empty-state view is not
                        // switched here.
                        if (listCar == null || listCar.size() == 0) {
                            reservationAdapter.notifyDataSetChanged();
                            return;
                        }
                        reservationList.addAll(listCar);
                        reservationAdapter.notifyDataSetChanged();
                        initData();
                    }else {
                        initData();
                        //安全码失败
                        if ("E99_SECURITY_ERROR".equals(obj.getString("responseCode"))){
                            ToastUtil.makeShortText(MyApplication.getInstance().getApplicationContext(), MyApplication.getInstance().getString(R.string.校验安全码失败));
                            Intent intent = new Intent(MyApplication.getInstance(), LoginActivity.class);
                            // NEW_TASK is required because the activity is started from the
                            // application context, not from an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            MyApplication.getInstance().startActivity(intent);
                        }
                    }

                } catch (Exception e) {
                    // Any parse or field error, such as a missing "data" or "list", ends the
                    // loading dialog and refresh animation and updates the empty state.
                    activity.dismissLoadingDiaolg();
                    finishRefreshLayout(fragment_myreservation_refreshlayout);
                    e.printStackTrace();
                    initData();
                }
            }

            @Override
            public void onError(String error) {
                // getActivity() is null once the fragment is detached, so the callback returns
                // before using views, strings or the dialog.
                if (getActivity() == null) {
                    return;
                }
                activity.dismissLoadingDiaolg();
                finishRefreshLayout(fragment_myreservation_refreshlayout);
                ToastUtil.makeShortText(getActivity(), getString(R.string.网络异常));
                initData();
            }

        });

        // 校验是否无网
    } else {
        // With no network, no request is sent; the dialog and refresh animation are still ended so
        // a pull gesture does not keep spinning.
        activity.dismissLoadingDiaolg();
        finishRefreshLayout(fragment_myreservation_refreshlayout);
        ToastUtil.makeShortText(getActivity(), R.string.没有可用的网络);
        initData();
    }
}

}
