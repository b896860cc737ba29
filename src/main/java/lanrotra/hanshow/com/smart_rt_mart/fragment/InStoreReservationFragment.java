/*
 * Lists in-store reservation items in a pull-to-refresh ListView, fetched from the common-list
 * endpoint ten per page with type "3". The host calls the public getCommonReservationList(lat,
 * lnt, activity) to hand over coordinates and the activity used for the loading dialog. Only the
 * first such call starts a load. After that, pull-down reloads page 1 and pull-up requests a page
 * computed from the adapter's item count. Parsed items go to the adapter's notify with a flag that
 * is true only for page 1. Tapping an item opens ActionReservationActivity, or LoginActivity when
 * the app is not online.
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.LoginActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.onetwofun.ActionReservationActivity;
import lanrotra.hanshow.com.smart_rt_mart.adapter.ActionReservationAdapter;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseFragment;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.bean.ConmmonReservationListBean;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpResponseMsg;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;

public class InStoreReservationFragment extends BaseFragment {
    private SmartRefreshLayout fragment_reservation_action_layout;
    private ListView fragment_reservation_action_lv;
    private static final String TAG = "InStoreReservationFragment";
    /**
     * Backing list handed to the adapter that initView builds and shows.
     */
    private List<ConmmonReservationListBean> actionList = new ArrayList<>();
    private ActionReservationAdapter adapter =new ActionReservationAdapter(actionList,getContext());
    private int currentPage=1;
    /**
     * Coordinates sent with every request; both stay 0 until the host passes real values.
     */
    private double lat=0;
    private double lnt=0;
    /**
     * Lets only the first host call fetch data; later calls just replace the coordinates and
     * activity.
     */
    private boolean isFirst=true;
    /**
     * Host activity that shows and dismisses the loading dialog; set by the public loader, or in
     * onResume if it is still null.
     */
    private BaseMyActivity activity ;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view =LayoutInflater.from(getActivity()).inflate(R.layout.fragment_in_store_reservation, null);
        initView(view);
        return view;
    }
    private void initView(View view) {
            fragment_reservation_action_layout = view.findViewById(R.id.fragment_reservation_action_layout);
            fragment_reservation_action_lv = view.findViewById(R.id.fragment_reservation_action_lv);
            fragment_reservation_action_layout.setOnLoadmoreListener(new OnLoadmoreListener() {//上拉加载
                @Override
                public void onLoadmore(RefreshLayout refreshLayout) {
                    // The next page comes from the loaded item count. A multiple of 10 gives
                    // count/10+1, e.g. 20 items gives page 3. Any other count gives count/10+2,
                    // e.g. 25 items gives 2+2 = page 4.
                    currentPage=adapter.getCount()%10==0?adapter.getCount()/10+1:adapter.getCount()/10+2;
                    getCommonReservationList();
                }

            });
            fragment_reservation_action_layout.setOnRefreshListener(new OnRefreshListener() {//下拉刷新
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    // Restarting at page 1 makes the success handler pass true to the adapter's
                    // notify.
                    currentPage=1;
                    getCommonReservationList();
                }
            });
        adapter=new ActionReservationAdapter(actionList,getActivity());
        fragment_reservation_action_lv.setAdapter(adapter);
        fragment_reservation_action_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // When the app is not online, the tap opens login and does nothing else.
                if(!app.isOnline()){
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                Intent intent = new Intent(getActivity(), ActionReservationActivity.class);
                // Reads the adapter's own list at the tapped position; the cast requires the bean
                // to be Serializable.
                intent.putExtra("bean",(Serializable) adapter.getList().get(i));
                // Passes the string "3", the same value as the type field in the list request.
                intent.putExtra("activityMold","3");
                startActivity(intent);
            }
        });
    }



    /**
     * Stores the coordinates and activity on every call, but loads the list only on the first
     * call. An exception from that load is printed, not rethrown.
     */
    public void getCommonReservationList(double lat, double lnt,
                                         BaseMyActivity activity)
    {
        this.activity=activity;
        this.lat=lat;
        this.lnt=lnt;
        if(isFirst){
            try {
                getCommonReservationList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        isFirst=false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fallback that makes the dialog calls use the hosting activity when the host never called
        // the public loader; the cast throws unless that activity is a BaseMyActivity.
        if(activity==null){
            activity= (BaseMyActivity) getActivity();
        }
    }

    /**
     * Posts one page request and routes the reply. On "SUC", a list is parsed into the adapter.
     * Other codes go to HttpResponseMsg, and network or parse failures show a toast. The success,
     * error and no-network paths all call finishRefreshLayout so the pull animation ends.
     */
    private void getCommonReservationList() {
        try {
            if(HttpUtils.isNetworkConnected(getActivity())) {
                activity.showLoadingDialog();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("merchantId", "1");
                jsonObject.put("pageSize", "10");
                jsonObject.put("type", "3");
                // Values are sent as strings: page 2 becomes "2", and a coordinate of 0 becomes
                // "0.0" through double-to-string concatenation.
                jsonObject.put("currentPage",""+currentPage);
                jsonObject.put("longitude",""+lnt);//经度
                jsonObject.put("latitude",""+lat);//纬度
                String jsonString = jsonObject.toJSONString();
                Log.e("TAG", "login: " + jsonString);
                HttpUtils.postObject(HttpUtilsClient.GETCOMMONLIST, jsonString, new HttpUtils.HttpCallback() {
                    @Override
                    public void onSuccess(String body) {
                        activity.dismissLoadingDiaolg();
                        finishRefreshLayout(fragment_reservation_action_layout);
                        Log.e("getActivity()", "onSuccess: " + body);
                        try {
                            org.json.JSONObject bodyObj = new org.json.JSONObject(body);
                            if (bodyObj.getString("responseCode").equals("SUC")) {
                                org.json.JSONObject data = bodyObj.getJSONObject("data");
                                // A missing list key makes optString return an empty string, so
                                // only a toast is shown and the adapter is not called.
                                if(TextUtils.isEmpty(data.optString("list"))){//后台不返回
                                    ToastUtil.makeShortText(getActivity(),getString(R.string.暂无数据));
                                    return;
                                }
                                List<ConmmonReservationListBean> result = JSONArray.parseArray(data.optString("list"), ConmmonReservationListBean.class);
                                // A null or empty parse still goes through notify, with an empty
                                // list and the page-1 flag.
                                if (result == null || (result != null && result.size() == 0)) {
                                        adapter.notify(currentPage==1?true:false,new ArrayList<ConmmonReservationListBean>());

                                } else {
                                        adapter.notify(currentPage==1?true:false,result);

                                }
                            }else  {
                                // Any code other than "SUC" is passed with its message to
                                // HttpResponseMsg.
                                HttpResponseMsg.showMsg(bodyObj.getString("responseCode"), bodyObj.getString("responseMsg"));
                            }

                        } catch (Exception e) {
                            // A reply that is not JSON, or lacks responseCode or data, lands here.
                            activity.dismissLoadingDiaolg();
                            e.printStackTrace();
                            ToastUtil.makeShortText(getActivity(), getString(R.string.系统错误));
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        activity.dismissLoadingDiaolg();
                        finishRefreshLayout(fragment_reservation_action_layout);
                        ToastUtil.makeShortText(getActivity(), getString(R.string.网络异常));
                    }
                });
            }
            else{
                activity.dismissLoadingDiaolg();
                finishRefreshLayout(fragment_reservation_action_layout);
                ToastUtil.makeShortText(getActivity(), R.string.没有可用的网络);
            }
        } catch (Exception e) {
           e.printStackTrace();
        }

    }
}
