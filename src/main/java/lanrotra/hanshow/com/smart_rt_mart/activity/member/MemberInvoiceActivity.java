/*
 * Shows a member's invoice-title entries (list type "1") in a swipe list whose rows can be deleted
 * after confirmation, and edits the member's single mobile carrier code (type "2") in a text
 * field. onCreate builds the views and fetches the carrier once, while onResume reloads the list
 * every time the screen becomes visible, so entries added in MemberInvoiceAddActivity appear on
 * return. The field carrier holds the last code known to the server. The text watcher compares it
 * with the field to reveal the save button, and the back handling compares it again to decide
 * whether to ask before leaving. Every request posts a JSON body with merchantId "1" through
 * HttpUtils and treats responseCode "SUC" as success.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity.member;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.LoginActivity;
import lanrotra.hanshow.com.smart_rt_mart.adapter.MemberInvoiceAdapter;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.base.MyApplication;
import lanrotra.hanshow.com.smart_rt_mart.bean.UnifyCodeBean;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpResponseMsg;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;
import lanrotra.hanshow.com.smart_rt_mart.util.Utils;
import lanrotra.hanshow.com.smart_rt_mart.view.swipemenulistview.SwipeMenu;
import lanrotra.hanshow.com.smart_rt_mart.view.swipemenulistview.SwipeMenuCreator;
import lanrotra.hanshow.com.smart_rt_mart.view.swipemenulistview.SwipeMenuItem;
import lanrotra.hanshow.com.smart_rt_mart.view.swipemenulistview.SwipeMenuListView;

public class MemberInvoiceActivity extends BaseMyActivity implements View.OnClickListener{
    private static final String TAG = "SettingActivity";
    private View back;
    private View member_invoice_add;
    private SwipeMenuListView member_invoice_listview;
    /**
     * Backing list shared by reference with unifyAdapter. It is only changed in place
     * (clear/addAll, remove) and each change is followed by notifyDataSetChanged, so the adapter
     * never needs a new list.
     */
    private List<UnifyCodeBean> unifyList = new ArrayList<UnifyCodeBean>();
    private MemberInvoiceAdapter unifyAdapter;
    private EditText member_invoice_et;//手机载具
    private TextView member_invoice_etsave;
    /**
     * Null until getCarrier gets a response. It becomes "" when the server returns no carrier, a
     * non-SUC code or an unparsable body, and otherwise holds the saved code, later replaced by
     * the code just saved.
     */
    private String carrier;//获取到服务器上的手机载具
    /**
     * Sent as invoiceTitleId by updataCarrier. It is taken from the first type "2" entry or from
     * the id the server returns after a save.
     */
    private String carrierId;//手机载具id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化沉浸式
        translucentStatusBar();
        setContentView(R.layout.activity_member_invoice);
        // initView must run before getCarrier, because the carrier callback writes into
        // member_invoice_et and reads its length for the cursor.
        initView();
        getCarrier();
        setStatusBar(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
    private void initView() {
        back = findViewById(R.id.back);
        member_invoice_add = findViewById(R.id.member_invoice_add);
        member_invoice_listview = (SwipeMenuListView) findViewById(R.id.member_invoice_listview);
        member_invoice_et = (EditText) findViewById(R.id.member_invoice_et);
        member_invoice_etsave = (TextView) findViewById(R.id.member_invoice_etsave);
        member_invoice_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // While carrier is still null, edits are ignored. This covers the setText in
                // getCarrier's callback on first load, which runs before carrier is assigned, so
                // loading the saved code does not reveal the save button.
                if(carrier == null){
                    return;
                }else {
                    // The comparison is on trimmed text and is case-sensitive. For example, saved
                    // "AB12" and typed "AB12 " match and no button appears, but "ab12" differs and
                    // shows it. The button is only hidden again after a successful add or update,
                    // not when the text returns to the saved value.
                    if (!carrier.equals(member_invoice_et.getText().toString().trim())) {
                        member_invoice_etsave.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        back.setOnClickListener(this);
        member_invoice_add.setOnClickListener(this);
        member_invoice_etsave.setOnClickListener(this);
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                createMenu1(menu);
            }


            // Each row gets exactly one menu item, a delete button 90dp wide. The click listener
            // below therefore ignores the item index and uses only the row position.
            private void createMenu1(SwipeMenu menu) {
                SwipeMenuItem item1 = new SwipeMenuItem(getApplicationContext());
                item1.setTitleColor(getResources().getColor(R.color.white));
                item1.setTitleSize(18);
                item1.setBackground(new ColorDrawable(getResources().getColor(R.color.red3)));
                item1.setTitle(getResources().getString(R.string.delete));
                item1.setWidth(DensityUtil.dp2px(90));// 设置宽度
                menu.addMenuItem(item1);
            }
        };
// set creator
        member_invoice_listview.setMenuCreator(creator);
// step 2. listener item click event
        member_invoice_listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Deletion is not immediate: the row position is handed to a confirmation dialog,
                // which starts the request.
                showDeleteDialog(position);
                // false : close the menu; true : not close the menu
                return true;
            }
        });
        unifyAdapter = new MemberInvoiceAdapter(this, unifyList) ;
        member_invoice_listview.setAdapter(unifyAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume also refreshes the list after returning from the add screen
        // started in onClick.
        getUnifyList();
    }

    @Override
    public void onClick(View v) {
        // The intent is only used by the add case; the other cases ignore it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back:
                // The on-screen back button goes through the same unsaved-carrier check as the
                // hardware back key in onKeyDown.
                carrierIsChange();
                break;
            case R.id.member_invoice_add:
                intent.setClass(this, MemberInvoiceAddActivity.class);
                startActivity(intent);
                break;
            case R.id.member_invoice_etsave:
                // Trimmed text must pass Utils.checkCarrier before any request is made. On failure
                // only a toast is shown. addCarrier(false) saves and keeps the screen open.
                if (!Utils.checkCarrier(member_invoice_et.getText().toString().trim())) {
                    ToastUtil.makeShortText(this, getString(R.string.请输入正确的载具));
                    return;
                }
                addCarrier(false);
                break;
        }
    }

    /**
     * 获取到用户统编列表
     */
    private void getUnifyList() {
        //组装json
        //如果网络可用
        if (HttpUtils.isNetworkConnected(this)) {
            // The loading dialog is dismissed on every callback path below: success, parse failure
            // and network error.
            showLoadingDialog();

            JSONObject json = new JSONObject();
            json.put("merchantId", "1");
            json.put("memberId", app.getMemberId());
            //1 统编 2 手机载具
            json.put("type", "1");

            String jsonString = json.toJSONString();
            Log.e(TAG, "logout: " + jsonString);
            HttpUtils.postObject(HttpUtilsClient.GETUNIFYLIST, jsonString, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String responseInfo) {
                    dismissLoadingDiaolg();
                    Log.e("ScanCartActivity.this", "onSuccess: " + responseInfo);
                    org.json.JSONObject responseJson;
                    try {
                        responseJson = new org.json.JSONObject(responseInfo);

                        // Only "SUC" replaces the list. The security error is handled below, and
                        // any other code is ignored without a message.
                        if (responseJson.getString("responseCode").equals("SUC")) {

                            List<UnifyCodeBean> tempList;//临时list

                            org.json.JSONObject detailJson = responseJson.getJSONObject("data");

                            tempList = JSONArray.parseArray(detailJson.optString("list"), UnifyCodeBean.class);
                            // An empty or missing "list" returns early without clearing unifyList,
                            // so rows from the previous load remain shown.
                            if(tempList == null || tempList.size() == 0)
                                return;

                            // Contents are replaced in place rather than by assigning a new list,
                            // because the adapter holds this same list object.
                            unifyList.clear();
                            unifyList.addAll(tempList);
                            unifyAdapter.notifyDataSetChanged();
                        } else if ("E99_SECURITY_ERROR".equals(responseJson.getString("responseCode"))) {
                            ToastUtil.makeShortText(MyApplication.getInstance().getApplicationContext(), MyApplication.getInstance().getString(R.string.校验安全码失败));
                            Intent alarmIntent = new Intent(MyApplication.getInstance(), LoginActivity.class);
                            alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            MyApplication.getInstance().startActivity(alarmIntent);
                        }
                    } catch (Exception e) {
                        // Any parsing problem, such as a missing responseCode or a "data" value
                        // that is not an object, ends here as a generic system-error toast.
                        ToastUtil.makeShortText(MemberInvoiceActivity.this, getString(R.string.系统错误));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String msg) {
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(MemberInvoiceActivity.this, getString(R.string.网络异常));
                }
            });
        } else {
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
        }
    }

    /**
     * Sends the id of the row at position as invoiceTitleId. On "SUC" it removes that same index
     * locally instead of reloading, and other codes are shown through HttpResponseMsg.showMsg.
     */
    private void deleteUnifyCode(final int position) {
        //组装json
        //如果网络可用
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();

            JSONObject json = new JSONObject();
            json.put("merchantId", "1");
            json.put("invoiceTitleId", unifyList.get(position).getId());
            String jsonString = json.toJSONString();
            Log.e(TAG, "logout: " + jsonString);
            HttpUtils.postObject(HttpUtilsClient.DELETEUNIFY, jsonString, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String responseInfo) {
                    dismissLoadingDiaolg();
                    Log.e("ScanCartActivity.this", "onSuccess: " + responseInfo);
                    org.json.JSONObject responseJson;
                    try {
                        responseJson = new org.json.JSONObject(responseInfo);

                        if (responseJson.getString("responseCode").equals("SUC")) {
                            // Removes by the index captured when the confirmation dialog was
                            // opened, then refreshes the adapter.
                            unifyList.remove(position);
                            unifyAdapter.notifyDataSetChanged();
                        } else {
                            HttpResponseMsg.showMsg(responseJson.getString("responseCode"),
                                    responseJson.getString("responseMsg"));
                        }
                    } catch (Exception e) {
                        ToastUtil.makeShortText(MemberInvoiceActivity.this, getString(R.string.系统错误));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String msg) {
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(MemberInvoiceActivity.this, getString(R.string.网络异常));
                }
            });
        } else {
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
        }
    }

    /**
     * Fills the shared two-line dialog layout with the code and name of row pos. The right button
     * starts deleteUnifyCode and then closes the dialog; the left button and a touch outside only
     * close it.
     */
    private void showDeleteDialog(final int pos) {
        final Dialog mDialog = new Dialog(this, R.style.myDialog);
        final View mView = LayoutInflater.from(this).inflate(R.layout.dialog_invoice_unifycode_delete, null);
        TextView main_title = (TextView) mView.findViewById(R.id.dialog_util_main_title);
        TextView main_msg = (TextView) mView.findViewById(R.id.dialog_util_main_msg);
        TextView main_msg1 = (TextView) mView.findViewById(R.id.dialog_util_main_msg1);
        TextView main_msg2 = (TextView) mView.findViewById(R.id.dialog_util_main_msg2);
        TextView main_left = (TextView) mView.findViewById(R.id.dialog_util_main_left);
        TextView main_right = (TextView) mView.findViewById(R.id.dialog_util_main_right);


        main_title.setText(getString(R.string.prompt_title));
        // Both lines read unifyList at pos when the dialog is built, so the dialog shows the row
        // that was swiped.
        main_msg1.setText(getString(R.string.统一编号)+unifyList.get(pos).getCode());
        main_msg2.setText(getString(R.string.发票抬头)+unifyList.get(pos).getName());

        main_msg.setText(getString(R.string.确定删除此统编));
        main_left.setText(getString(R.string.cancel));
        main_right.setText(getString(R.string.确定));

        main_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });

        main_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteUnifyCode(pos);
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
        mDialog.setContentView(mView);

        mDialog.show();
        mDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * 获取到载具
     */
    private void getCarrier() {
        //组装json
        //如果网络可用
        if (HttpUtils.isNetworkConnected(this)) {

            JSONObject json = new JSONObject();
            json.put("merchantId", "1");
            json.put("memberId", app.getMemberId());
            //1 统编 2 手机载具
            json.put("type", "2");

            String jsonString = json.toJSONString();
            Log.e(TAG, "logout: " + jsonString);
            HttpUtils.postObject(HttpUtilsClient.GETUNIFYLIST, jsonString, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String responseInfo) {
                    Log.e("ScanCartActivity.this", "onSuccess: " + responseInfo);
                    org.json.JSONObject responseJson;
                    try {
                        responseJson = new org.json.JSONObject(responseInfo);

                        if (responseJson.getString("responseCode").equals("SUC")) {

                            List<UnifyCodeBean> tempList;//临时list

                            org.json.JSONObject detailJson = responseJson.getJSONObject("data");

                            tempList = JSONArray.parseArray(detailJson.optString("list"), UnifyCodeBean.class);
                            // With no saved carrier, carrier becomes "", so any non-empty text
                            // later counts as a change for the save button and the back check.
                            if(tempList == null || tempList.size() == 0){
                                carrier = "";
                                return;
                            }else{
                                // The text is set before carrier is assigned; on first load the
                                // watcher still sees null and stays silent.
                                // setSelection(carrier.length()) puts the cursor at the end,
                                // because the field now holds exactly that string.
                                member_invoice_et.setText(tempList.get(0).getCode());
                                carrier = tempList.get(0).getCode();
                                carrierId = tempList.get(0).getId();
                                member_invoice_et.setSelection(carrier.length());
                            }
                        } else {
                            // Any non-SUC code also sets carrier to "". Only the security error
                            // additionally sends the user to LoginActivity.
                            carrier = "";
                            if("E99_SECURITY_ERROR".equals(responseJson.getString("responseCode"))){
                                ToastUtil.makeShortText(MyApplication.getInstance().getApplicationContext(),
                                        MyApplication.getInstance().getString(R.string.校验安全码失败));
                                Intent alarmIntent = new Intent(MyApplication.getInstance(),
                                        LoginActivity.class);
                                alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                MyApplication.getInstance().startActivity(alarmIntent);
                            }
                        }
                    } catch (Exception e) {
                        // A parsing failure here clears carrier silently, without the system-error
                        // toast used by the other requests.
                        carrier = "";
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String msg) {
                    // On a network error carrier keeps its previous value, which is null on first
                    // load, so the watcher keeps ignoring edits.
                    ToastUtil.makeShortText(MemberInvoiceActivity.this, getString(R.string.网络异常));
                }
            });
        } else {
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
        }
    }


    /**
     * Updates the entry identified by carrierId with the trimmed text, sent as typed without
     * upper-casing. On "SUC" it hides the save button, records the text as carrier and takes the
     * new id from "data".
     */
    private void updataCarrier() {
        //组装json
        //如果网络可用
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();

            JSONObject json = new JSONObject();
            json.put("merchantId", "1");
            json.put("memberId", app.getMemberId());
            json.put("invoiceTitleId", carrierId);
            json.put("code", member_invoice_et.getText().toString().trim());
            json.put("name", "");
            json.put("type", "2");

            String jsonString = json.toJSONString();
            Log.e(TAG, "logout: " + jsonString);
            HttpUtils.postObject(HttpUtilsClient.UPDATAUNIFY, jsonString, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String responseInfo) {
                    dismissLoadingDiaolg();
                    Log.e("ScanCartActivity.this", "onSuccess: " + responseInfo);
                    org.json.JSONObject responseJson;
                    try {
                        responseJson = new org.json.JSONObject(responseInfo);

                        if (responseJson.getString("responseCode").equals("SUC")) {
                            org.json.JSONObject detailJson = responseJson.getJSONObject("data");
                            member_invoice_etsave.setVisibility(View.GONE);
                            carrier = member_invoice_et.getText().toString().trim();
                            // optString yields "" if "data" has no "id", which would then be sent
                            // as invoiceTitleId by the next update.
                            carrierId = detailJson.optString("id");
                        } else {
                            HttpResponseMsg.showMsg(responseJson.getString("responseCode"),
                                    responseJson.getString("responseMsg"));
                        }
                    } catch (Exception e) {
                        ToastUtil.makeShortText(MemberInvoiceActivity.this, getString(R.string.系统错误));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String msg) {
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(MemberInvoiceActivity.this, getString(R.string.网络异常));
                }
            });
        } else {
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
        }
    }

    /**
     * 添加载具
     */
    private void addCarrier(final boolean isFinish) {
        //组装json
        //如果网络可用
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();
            // Trimmed and upper-cased once and captured as final, so the response handler stores
            // exactly what was sent, even if the field changes while the request runs. For
            // example, " ab12 " is sent and stored as "AB12".
            final String tempCode = member_invoice_et.getText().toString().trim().toUpperCase();
            JSONObject json = new JSONObject();
            json.put("merchantId", "1");
            json.put("memberId", app.getMemberId());
            json.put("code", tempCode);
            json.put("name", "");
            json.put("type", "2");

            String jsonString = json.toJSONString();
            Log.e(TAG, "logout: " + jsonString);
            HttpUtils.postObject(HttpUtilsClient.ADDNEWUNIFYCODE, jsonString, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String responseInfo) {
                    dismissLoadingDiaolg();
                    Log.e("ScanCartActivity.this", "onSuccess: " + responseInfo);
                    org.json.JSONObject responseJson;
                    try {
                        responseJson = new org.json.JSONObject(responseInfo);

                        if (responseJson.getString("responseCode").equals("SUC")) {
                            org.json.JSONObject detailJson = responseJson.getJSONObject("data");
                            member_invoice_etsave.setVisibility(View.GONE);
                            // carrier is assigned before setText, so the watcher triggered by
                            // setText sees equal strings and the save button stays hidden.
                            carrier = tempCode;
                            member_invoice_et.setText(carrier);
                            carrierId = detailJson.optString("id");

                            // The confirmation shows the upper-cased code that was saved, not the
                            // text as typed.
                            ToastUtil.makeShortText(MemberInvoiceActivity.this, getString(R.string.手机载具2) + carrier + " " + getString(R.string.保存成功));

                            if (isFinish) {
                                finish();
                            }
                        } else {
                            HttpResponseMsg.showMsg(responseJson.getString("responseCode"),
                                    responseJson.getString("responseMsg"));
                        }
                    } catch (Exception e) {
                        ToastUtil.makeShortText(MemberInvoiceActivity.this, getString(R.string.系统错误));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String msg) {
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(MemberInvoiceActivity.this, getString(R.string.网络异常));
                }
            });
        } else {
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming KEYCODE_BACK and returning true stops the default finish; carrierIsChange
        // decides whether to close now or ask first. Other keys get the normal handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                carrierIsChange();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * An empty field always closes the screen without asking. A non-empty field closes only if it
     * equals carrier exactly. For example, carrier "" with text "AB12", or carrier "AB12" with
     * text "ab12", opens the dialog, as does any non-empty text while carrier is still null.
     */
    private void carrierIsChange(){
        if(!member_invoice_et.getText().toString().trim().equals("")) {
            if(!member_invoice_et.getText().toString().trim().equals(carrier)){
                showCarrierChangeDialog();
            }else{
                finish();
            }
        }else{
            finish();
        }
    }

    /**
     * Reuses the delete dialog layout, with the second detail line hidden and the first showing
     * the edited code. The left button discards the edit by closing the screen; the right button
     * saves with addCarrier(true), which closes it only after a successful save.
     */
    private void showCarrierChangeDialog() {
        final Dialog mDialog = new Dialog(this, R.style.myDialog);
        final View mView = LayoutInflater.from(this).inflate(R.layout.dialog_invoice_unifycode_delete, null);
        TextView main_title = (TextView) mView.findViewById(R.id.dialog_util_main_title);
        TextView main_msg = (TextView) mView.findViewById(R.id.dialog_util_main_msg);
        TextView main_msg1 = (TextView) mView.findViewById(R.id.dialog_util_main_msg1);
        TextView main_msg2 = (TextView) mView.findViewById(R.id.dialog_util_main_msg2);
        TextView main_left = (TextView) mView.findViewById(R.id.dialog_util_main_left);
        TextView main_right = (TextView) mView.findViewById(R.id.dialog_util_main_right);


        main_title.setText(getString(R.string.prompt_title));
        main_msg1.setText(getString(R.string.手机载具2)+member_invoice_et.getText().toString().trim());
        main_msg2.setVisibility(View.GONE);
        main_msg.setText(getString(R.string.手机载具发生了改变));
        main_left.setText(getString(R.string.cancel));
        main_right.setText(getString(R.string.确定));

        main_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                // finish runs even if the dialog was already dismissed, so cancelling here always
                // leaves the screen and the edit is lost.
                finish();
            }
        });

        main_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                // The dialog is dismissed before the save starts. If the save fails, the user
                // stays on this screen and can try again.
                addCarrier(true);
            }
        });
        mDialog.setContentView(mView);

        mDialog.show();
        // Touching outside only dismisses the dialog, neither saving nor finishing, so the user
        // stays on the screen with the edited text.
        mDialog.setCanceledOnTouchOutside(true);
    }
}
