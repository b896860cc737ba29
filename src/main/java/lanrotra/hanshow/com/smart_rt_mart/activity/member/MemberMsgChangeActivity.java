/*
 * Shows the signed-in member's profile and lets only the email be changed. initView requests the
 * profile as soon as the views are bound. A successful load fills the read-only fields and keeps
 * the loaded email, storeCode and thirdMemberCode, which the save request later sends back. Any
 * failure while loading closes the screen: no network, a transport error, a non-"SUC" code or a
 * parse error. Saving posts the new email and closes the screen on success, while save failures
 * leave the screen open for another try.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity.member;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpResponseMsg;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.DateUtils;
import lanrotra.hanshow.com.smart_rt_mart.util.StringUtil;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;

public class MemberMsgChangeActivity extends BaseMyActivity implements View.OnClickListener {
    private View back;
    private TextView member_msg_change_membercard,member_msg_change_name,member_msg_change_sex,member_msg_change_store,member_msg_change_birthday,member_msg_change_save,member_msg_change_phone;
    private EditText member_msg_change_email;


    /**
     * emailStr holds the email as loaded, for comparison on save. storeCode and thirdMemberCode
     * are never displayed; they are only echoed back in the save request.
     */
    private String storeCode,thirdMemberCode,emailStr;

    private static final String TAG = "MemberMsgChangeAct";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translucentStatusBar();
        setContentView(R.layout.activity_membermsg_change);
        initView();
        setStatusBar(8192);
    }

    private void initView(){
        back=findViewById(R.id.back);
        back.setOnClickListener(this);

        member_msg_change_phone=findViewById(R.id.member_msg_change_phone);
        member_msg_change_membercard=findViewById(R.id.member_msg_change_membercard);
        member_msg_change_name=findViewById(R.id.member_msg_change_name);
        member_msg_change_sex=findViewById(R.id.member_msg_change_sex);
        member_msg_change_birthday=findViewById(R.id.member_msg_change_birthday);
        member_msg_change_store=findViewById(R.id.member_msg_change_store);

        member_msg_change_email=findViewById(R.id.member_msg_change_email);

        member_msg_change_save=findViewById(R.id.member_msg_change_save);
        member_msg_change_save.setOnClickListener(this);
        // The profile request starts only after every view field is assigned, because the response
        // callback writes into all of them.
        getMemberMsg();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.member_msg_change_save:
                if (member_msg_change_email.getText().toString().trim().equals("")){
                    //请输入邮箱
                    ToastUtil.makeShortText(this,getString(R.string.emailhint));
                }else if (member_msg_change_email.getText().toString().trim().equals(emailStr)){
                    finish();
                }else if (!StringUtil.isEmail(member_msg_change_email.getText().toString().trim())){
                    //请输入正确的邮箱
                    ToastUtil.makeShortText(this,getString(R.string.请输入正确的邮箱地址));
                }else {
                    saveEmail();
                }
                break;
        }
    }

    private void getMemberMsg(){
        if(HttpUtils.isNetworkConnected(this)){
            showLoadingDialog();

            // The profile lookup needs only merchantId and memberId.
            JSONObject requestBody = new JSONObject();
            requestBody.put("merchantId","1");
            requestBody.put("memberId",app.getMemberId());

            String logout = requestBody.toJSONString();
            Log.e(TAG, "logout: "+logout );
            HttpUtils.postObject(HttpUtilsClient.GETMEMBERMSG, logout, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    dismissLoadingDiaolg();
                    Log.e("ScanCartActivity.this", "onSuccess: "+result);
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                        if(jsonObject.getString("responseCode").equals("SUC")){
                            org.json.JSONObject data=jsonObject.getJSONObject("data");

                            // optString returns "" for a missing key, so absent fields show as
                            // blank text instead of throwing.
                            member_msg_change_phone.setText(StringUtil.getPhoneTw(data.optString("phone")));
                            member_msg_change_membercard.setText(data.optString("code"));
                            member_msg_change_name.setText(data.optString("name"));
                            // Only the value "0" maps to the 女 string. Any other value, including
                            // a missing one (""), shows 男.
                            member_msg_change_sex.setText(data.optString("sex").equals("0")?getString(R.string.女):getString(R.string.男));
                            // An empty birthday stays blank; otherwise DateUtils.getTimeSecond10
                            // formats it.
                            member_msg_change_birthday.setText(data.optString("birthday").equals("")?"":DateUtils.getTimeSecond10(data.optString("birthday")));
                            member_msg_change_store.setText(data.optString("storeName"));
                            emailStr=data.optString("email");
                            member_msg_change_email.setText(data.optString("email"));
                            // Places the cursor after the loaded email so typing continues at its
                            // end.
                            member_msg_change_email.setSelection(emailStr.length());

                            storeCode=data.optString("storeCode");
                            thirdMemberCode=data.optString("thirdMemberCode");

                        }else {
                            // A non-"SUC" load shows the server message and then closes the
                            // screen, as does a parse failure in the catch below.
                            HttpResponseMsg.showMsg(jsonObject.getString("responseCode"), jsonObject.getString("responseMsg"));
                            finish();
                        }

                    } catch (Exception e) {
                        ToastUtil.makeShortText(MemberMsgChangeActivity.this,getString(R.string.系统错误));
                        e.printStackTrace();
                        finish();
                    }
                }

                @Override
                public void onError(String error) {
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(MemberMsgChangeActivity.this,getString(R.string.网络异常));
                    finish();
                }
            });
        }else {
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(this,getString(R.string.没有可用的网络));
            finish();
        }
    }

    private void saveEmail(){
        if(HttpUtils.isNetworkConnected(this)){
            showLoadingDialog();

            // Sends the storeCode and thirdMemberCode kept from the last successful load, along
            // with the trimmed new email.
            JSONObject requestBody = new JSONObject();
            requestBody.put("merchantId","1");
            requestBody.put("memberId",app.getMemberId());
            requestBody.put("storeCode",storeCode);
            requestBody.put("thirdMemberCode",thirdMemberCode);
            requestBody.put("email",member_msg_change_email.getText().toString().trim());

            String logout = requestBody.toJSONString();
            Log.e(TAG, "logout: "+logout );
            HttpUtils.postObject(HttpUtilsClient.CHANGEEMAIL, logout, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    dismissLoadingDiaolg();
                    Log.e("ScanCartActivity.this", "onSuccess: "+result);
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                        if(jsonObject.getString("responseCode").equals("SUC")){
                            // throws when the response carries no data object
                            jsonObject.getJSONObject("data");
                            // The success toast and finish come only after the data object is
                            // present.
                            ToastUtil.makeShortText(MemberMsgChangeActivity.this,getString(R.string.保存成功));
                            finish();
                        }else {
                            // A non-"SUC" save shows the server message and keeps the screen open,
                            // with the edited email still in place to correct.
                            HttpResponseMsg.showMsg(jsonObject.getString("responseCode"), jsonObject.getString("responseMsg"));

                        }

                    } catch (Exception e) {
                        ToastUtil.makeShortText(MemberMsgChangeActivity.this,getString(R.string.系统错误));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error) {
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(MemberMsgChangeActivity.this,getString(R.string.网络异常));
                }
            });
        }else {
            // With no network no save is attempted, and the screen stays open.
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(this,getString(R.string.没有可用的网络));
        }
    }
}
