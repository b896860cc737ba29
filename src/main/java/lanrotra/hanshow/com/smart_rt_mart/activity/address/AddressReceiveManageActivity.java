/*
 * Lists the member's saved delivery addresses and lets the user add, edit or delete them. onResume
 * reloads the list from the server every time the screen comes to the front, so returning from the
 * add or edit screen shows fresh data without any result code. A delete posts a request and, on
 * success, calls getMyAddress again. showList swaps in the new list and switches between the list
 * and an empty-state view. Both requests follow the same pattern: check connectivity, show a
 * loading dialog, post, dismiss the dialog in either callback, then read responseCode and either
 * use data or show the server's message.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity.address;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.adapter.MyReceiveAddressAdapter;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.bean.ReceiveAddressBean;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpRequestBean;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpResponseMsg;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;

/**
 * 收货地址管理：列出会员的收货地址，点击编辑（AddressReceiveAddActivity 带 addressInfo），
 * 左滑删除，底部新增。
 */
public class AddressReceiveManageActivity extends BaseMyActivity implements View.OnClickListener, MyReceiveAddressAdapter.OnItemChilrenClickListener {
    private View back, address_manage_add, address_manage_empty;
    private ListView address_manage_listview;
    /**
     * The adapter reports row deletes and edits back to this activity through setClickListener,
     * and those reports arrive in onDelete and onEdit.
     */
    private MyReceiveAddressAdapter addressAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translucentStatusBar();
        setContentView(R.layout.activity_address_receive_manage);
        setStatusBar(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        back = findViewById(R.id.back);
        address_manage_add = findViewById(R.id.address_manage_add);
        address_manage_empty = findViewById(R.id.address_manage_empty);
        address_manage_listview = findViewById(R.id.address_manage_listview);
        back.setOnClickListener(this);
        address_manage_add.setOnClickListener(this);
        addressAdapter = new MyReceiveAddressAdapter(this);
        addressAdapter.setClickListener(this);
        address_manage_listview.setAdapter(addressAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 新增或编辑回来后重新加载
        getMyAddress();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.address_manage_add:
                startActivity(AddressReceiveAddActivity.class);
                break;
        }
    }

    @Override
    public void onDelete(ReceiveAddressBean bean) {
        delAddress(bean);
    }

    @Override
    public void onEdit(ReceiveAddressBean bean) {
        Intent intent = new Intent(this, AddressReceiveAddActivity.class);
        // Opens the same screen as the add button; this extra carrying the whole bean is the only
        // difference.
        intent.putExtra("addressInfo", bean);
        startActivity(intent);
    }

    /**
     * The list goes to the adapter before the visibility switch, even when it is null or empty.
     * With zero items the empty view shows and the list is GONE. Otherwise the reverse applies, so
     * after the last address is deleted the reload flips to the empty view.
     */
    private void showList(List<ReceiveAddressBean> list) {
        addressAdapter.changeData(list);
        if (list == null || list.size() == 0) {
            address_manage_empty.setVisibility(View.VISIBLE);
            address_manage_listview.setVisibility(View.GONE);
        } else {
            address_manage_empty.setVisibility(View.GONE);
            address_manage_listview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The request body carries merchantId "1" and the logged-in member's id. A non-SUC code shows
     * the server's responseCode and responseMsg. A JSON parse failure shows a system-error toast,
     * and a transport failure a network-error toast.
     */
    private void getMyAddress() {
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();
            JSONObject requestBody = new JSONObject();
            requestBody.put("merchantId", "1");
            requestBody.put("memberId", app.getMemberId());
            HttpRequestBean<JSONObject> httpRequestBean = new HttpRequestBean<>();
            httpRequestBean.setData(requestBody);
            HttpUtils.postBean(HttpUtilsClient.GETRECEVIERLIST, httpRequestBean, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String json) {
                    dismissLoadingDiaolg();
                    Log.e(TAG, "onSuccess: " + json);
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(json);
                        if (jsonObject.getString("responseCode").equals("SUC")) {
                            // optString reads a missing data field as an empty string instead of
                            // throwing. showList handles a null or empty result.
                            showList(JSONArray.parseArray(jsonObject.optString("data"), ReceiveAddressBean.class));
                        } else {
                            HttpResponseMsg.showMsg(jsonObject.getString("responseCode"), jsonObject.getString("responseMsg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.makeShortText(getString(R.string.系统错误));
                    }
                }

                @Override
                public void onError(String msg) {
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(getString(R.string.网络异常));
                }
            });
        } else {
            ToastUtil.makeShortText(getString(R.string.没有可用的网络));
        }
    }

    private void delAddress(ReceiveAddressBean bean) {
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();
            JSONObject requestBody = new JSONObject();
            requestBody.put("memberId", app.getMemberId());
            // Only memberId and the address id are sent. Unlike the list request, there is no
            // merchantId.
            requestBody.put("id", bean.getId());
            HttpRequestBean<JSONObject> httpRequestBean = new HttpRequestBean<>();
            httpRequestBean.setData(requestBody);
            HttpUtils.postBean(HttpUtilsClient.DELRECEVIER, httpRequestBean, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String json) {
                    dismissLoadingDiaolg();
                    Log.e(TAG, "onSuccess: " + json);
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(json);
                        if (jsonObject.getString("responseCode").equals("SUC")) {
                            // The list is reloaded from the server instead of removing the row
                            // locally, so the screen shows the server's state. The reload shows
                            // its own loading dialog.
                            getMyAddress();
                        } else {
                            HttpResponseMsg.showMsg(jsonObject.getString("responseCode"), jsonObject.getString("responseMsg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.makeShortText(getString(R.string.系统错误));
                    }
                }

                @Override
                public void onError(String msg) {
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(getString(R.string.网络异常));
                }
            });
        } else {
            ToastUtil.makeShortText(getString(R.string.没有可用的网络));
        }
    }
}
