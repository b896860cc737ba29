/*
 * Shows the member's contacts, fetched from the server, as a checkable list and hands the checked
 * ones back to the screen that opened it. The opener's current selection arrives as the
 * "contactList" extra and is kept in lastList. Every onResume calls getContact, which replaces the
 * rows in the list shared with the adapter and re-checks rows whose id matches lastList. Confirm
 * returns the adapter's checked rows under the same "contactList" key with result code 291. A
 * missing network, a failed request or an unparseable reply closes the screen with a toast.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity.onetwofun;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.adapter.ReservationContactSelectAdapter;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.bean.ContactBean;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpResponseMsg;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;

/**
 * 预约联系人选择
 */

public class ReservationContactSelectActivity extends BaseMyActivity implements View.OnClickListener {

    /**
     * Shared with the adapter by reference: getContact clears and refills this same instance, so
     * the adapter shows new rows after notifyDataSetChanged without being rebuilt.
     */
    private List<ContactBean> list;
    private ReservationContactSelectAdapter adapter;
    private View back;
    private View reservation_contact_select_add;
    private View reservation_contact_select_confirm;
    private ListView reservation_contact_select_listview;
    /**
     * Contacts to re-check on the next successful load, matched by id. It is null when the opener
     * sent no "contactList" extra.
     */
    private ArrayList<ContactBean> lastList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translucentStatusBar();
        setContentView(R.layout.activity_reservation_contact_select);
        // Null when the extra is absent; the restore step in getContact checks for null before
        // use.
        lastList = (ArrayList<ContactBean>) getIntent().getSerializableExtra("contactList");
        initView();
        setStatusBar(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    private void initView() {
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        reservation_contact_select_add = findViewById(R.id.reservation_contact_select_add);
        reservation_contact_select_add.setOnClickListener(this);
        reservation_contact_select_confirm = findViewById(R.id.reservation_contact_select_confirm);
        reservation_contact_select_confirm.setOnClickListener(this);
        reservation_contact_select_listview = (ListView) findViewById(R.id.reservation_contact_select_listview);
        list = new ArrayList<>();
        adapter = new ReservationContactSelectAdapter(list, this);
        reservation_contact_select_listview.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so a contact created in ReservationContactAddActivity shows up
        // on return from that screen.
        getContact();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.reservation_contact_select_add:
                Intent intent2 = new Intent(this, ReservationContactAddActivity.class);
                startActivity(intent2);
                break;
            case R.id.reservation_contact_select_confirm:
                // With no rows loaded there is nothing to pick, so the same prompt as an empty
                // selection is shown and the screen stays open.
                if (list == null || list.size() == 0) {
                    ToastUtil.makeShortText(this, getString(R.string.请选择预约人));
                    return;
                }
                ArrayList<ContactBean> selectList = adapter.getCheckList();
                if (selectList.size() == 0) {
                    ToastUtil.makeShortText(this, getString(R.string.请选择预约人));
                    return;
                }
                Intent intent1 = new Intent();
                intent1.putExtra("contactList", selectList);
                // The extra key matches the one read in onCreate, so the returned selection can be
                // passed straight back in when this screen is opened again.
                setResult(291, intent1);
                finish();
                break;
        }
    }

    private void getContact() {
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();
            com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
            json.put("merchantId", "1");
            json.put("memberId", app.getMemberId());
            String params = json.toJSONString();
            HttpUtils.postObject(HttpUtilsClient.GETLINKMANLIST, params, new HttpUtils.HttpCallback() {

                @Override
                public void onSuccess(String result) {
                    dismissLoadingDiaolg();
                    Log.e("ScanCartActivity.this", "onSuccess: " + result);
                    try {
                        org.json.JSONObject jsonObject1 = new org.json.JSONObject(result);
                        if (jsonObject1.getString("responseCode").equals("SUC")) {
                            List<ContactBean> datas = JSONArray.parseArray(jsonObject1.optString("data"), ContactBean.class);
                            // An empty or missing data array returns before touching list or
                            // lastList, so the rows on screen and any pending selection stay as
                            // they were.
                            if (datas == null || datas.size() == 0) {
                                return;
                            }
                            // On a reload the rows already on screen carry the user's current
                            // checks, and these replace the pending selection. On the first load
                            // list is empty, so the opener's selection is used.
                            if (list.size() != 0) {
                                lastList = adapter.getCheckList();
                            }
                            list.clear();
                            list.addAll(datas);
                            // 恢复上次已选中的联系人
                            if (lastList != null && lastList.size() != 0) {
                                for (ContactBean bean : list) {
                                    for (ContactBean lastBean : lastList) {
                                        // Matching is by id because the parsed rows are new
                                        // objects. The nested loop makes rows × selected
                                        // comparisons, for example 10 contacts and 3 selected give
                                        // 30 equals calls.
                                        if (bean.getId().equals(lastBean.getId())) {
                                            bean.setCheck(true);
                                        }
                                    }
                                }
                            }
                            // Clearing lastList limits the incoming selection to the first non-empty
                            // load. Later reloads from onResume restore the rows checked on screen
                            // before the reload instead.
                            lastList = null;
                            adapter.notifyDataSetChanged();
                        } else {
                            // A non-SUC reply shows the server's message and keeps the screen open
                            // with its previous rows.
                            HttpResponseMsg.showMsg(jsonObject1.getString("responseCode"), jsonObject1.getString("responseMsg"));
                        }
                    } catch (Exception e) {
                        // Any exception closes the screen, including malformed JSON and a missing
                        // responseCode, since org.json getString throws when the key is absent.
                        ToastUtil.makeShortText(ReservationContactSelectActivity.this, getString(R.string.系统错误));
                        finish();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error) {
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(ReservationContactSelectActivity.this, getString(R.string.网络异常));
                    finish();
                }
            });
        } else {
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
            // Finishing without setResult gives the opener RESULT_CANCELED and no contact list.
            finish();
        }
    }
}
