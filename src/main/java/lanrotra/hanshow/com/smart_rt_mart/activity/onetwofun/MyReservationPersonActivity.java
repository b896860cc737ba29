/*
 * Lists the member's saved contacts and reloads them from the server on every resume. Tapping the
 * add button opens ReservationContactAddActivity empty, and tapping a row opens it with that
 * contact as the "contactBean" extra. getContact sends the merchant and member ids. On a "SUC"
 * response it swaps the returned contacts into personList in place and tells the adapter, which
 * wraps that same list. Any other code is shown through HttpResponseMsg. A parse failure, a
 * network error or no connectivity each show a toast and close the screen.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity.onetwofun;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.adapter.MyReservationPersonAdapter;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.bean.ContactBean;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpResponseMsg;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;

public class MyReservationPersonActivity extends BaseMyActivity implements View.OnClickListener {

    private static final String TAG = "MyReservationPersonAct";
    private View back;
    private ListView myreservation_person_list;
    /**
     * This list object is shared with the adapter built in initView, so it must be changed in
     * place (clear/addAll) and never reassigned, or the adapter would keep drawing the old object.
     */
    private ArrayList<ContactBean> personList = new ArrayList<>();
    private View myreservation_person_add;
    private MyReservationPersonAdapter personAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translucentStatusBar();
        setContentView(R.layout.activity_myreservation_person);
        initView();
        setStatusBar(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    private void initView() {
        back = findViewById(R.id.back);
        myreservation_person_list = (ListView) findViewById(R.id.myreservation_person_list);
        myreservation_person_add = findViewById(R.id.myreservation_person_add);

        back.setOnClickListener(this);
        myreservation_person_add.setOnClickListener(this);

        // The adapter is created once over personList; later reloads only refill that list and
        // call notifyDataSetChanged.
        personAdapter = new MyReservationPersonAdapter(this, personList);

        myreservation_person_list.setAdapter(personAdapter);
        myreservation_person_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(MyReservationPersonActivity.this,ReservationContactAddActivity.class);
                // The row position is used directly as an index into personList, so it matches
                // only while rows map one-to-one to that list. The cast needs ContactBean to
                // implement Serializable, otherwise it throws ClassCastException on the tap.
                intent.putExtra("contactBean",(Serializable) personList.get(i));
                startActivity(intent);
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate also covers the return from
        // ReservationContactAddActivity, so additions or edits made there show up without extra
        // wiring.
        getContact();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.myreservation_person_add:
                Intent intent = new Intent();
                intent.setClass(MyReservationPersonActivity.this, ReservationContactAddActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }


    /**
     * Posts an empty JSON object and, on success, only reports a non-"SUC" code; it changes no
     * list or view state. Unlike getContact, none of its failure paths close the screen.
     */
    private void getPerson() {
        boolean networkConnected = HttpUtils.isNetworkConnected(this);
        if (networkConnected) {
            showLoadingDialog();

            JSONObject jsonobject = new JSONObject();
            String str = jsonobject.toJSONString();
            Log.e(TAG, "logout: " + str);
            HttpUtils.postObject(HttpUtilsClient.OFFDELETESHOPPINGCARTGOODS, str, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String msg) {
                    dismissLoadingDiaolg();
                    Log.e("ScanCartActivity.this", "onSuccess: " + msg);
                    try {
                        org.json.JSONObject json = new org.json.JSONObject(msg);
                        if (!json.getString("responseCode").equals("SUC")) {
                            //失败
                            HttpResponseMsg.showMsg(json.getString("responseCode"), json.getString("responseMsg"));
                        }

                    } catch (Exception pE) {
                        ToastUtil.makeShortText(MyReservationPersonActivity.this, getString(R.string.系统错误));
                        pE.printStackTrace();
                    }
                }

                @Override
                public void onError(String msg) {
                    dismissLoadingDiaolg();
                    //是错误的  那么提示网络异常
                    ToastUtil.makeShortText(MyReservationPersonActivity.this, getString(R.string.网络异常));
                }
            });

        } else {
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(MyReservationPersonActivity.this, getString(R.string.没有可用的网络));
        }
    }

    private void getContact() {
        boolean networkConnected = HttpUtils.isNetworkConnected(this);
        if (networkConnected) {
            showLoadingDialog();

            JSONObject jsonobject = new JSONObject();
            // The member id comes from the application object, so it must be set before this
            // screen resumes for the request to name the right member.
            jsonobject.put("merchantId","1");
            jsonobject.put("memberId",app.getMemberId());
            String str = jsonobject.toJSONString();
            HttpUtils.postObject(HttpUtilsClient.GETLINKMANLIST, str, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String msg) {

                    dismissLoadingDiaolg();
                    Log.e("ScanCartActivity.this", "onSuccess: " + msg);
                    try {
                        org.json.JSONObject json = new org.json.JSONObject(msg);
                        if (json.getString("responseCode").equals("SUC")) {
                            //成功
                            List<ContactBean> contactBeans = JSONArray.parseArray(json.optString("data"), ContactBean.class);

                            // A null or empty result returns before clearing, so whatever the list
                            // showed before stays on screen.
                            if(contactBeans == null || contactBeans.size() == 0){
                                return;
                            }
                            // Clear, then addAll, then notify, in that order, so the adapter never
                            // sees a half-filled list between redraws.
                            personList.clear();
                            personList.addAll(contactBeans);
                            personAdapter.notifyDataSetChanged();
                        } else {
                            //失败
                            HttpResponseMsg.showMsg(json.getString("responseCode"), json.getString("responseMsg"));
                        }

                    } catch (Exception pE) {
                        // Any exception lands here and closes the screen: malformed JSON, a
                        // missing responseCode or responseMsg, or a failure inside fastjson's
                        // parse.
                        ToastUtil.makeShortText(MyReservationPersonActivity.this, getString(R.string.系统错误));
                        MyReservationPersonActivity.this.finish();
                        pE.printStackTrace();
                    }
                }

                @Override
                public void onError(String msg) {
                    dismissLoadingDiaolg();
                    //是错误的  那么提示网络异常
                    ToastUtil.makeShortText(MyReservationPersonActivity.this, getString(R.string.网络异常));
                    // Unlike getPerson, a network error ends the screen, because without the list
                    // there is nothing to show.
                    MyReservationPersonActivity.this.finish();
                }
            });

        } else {
            dismissLoadingDiaolg();
            // The loading dialog was never shown on this path; the dismiss call just keeps every
            // exit symmetric.
            ToastUtil.makeShortText(MyReservationPersonActivity.this, getString(R.string.没有可用的网络));
            //没有网络
            MyReservationPersonActivity.this.finish();
        }
    }
}
