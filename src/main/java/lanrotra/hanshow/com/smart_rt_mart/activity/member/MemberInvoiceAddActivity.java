/*
 * Lets a member register a uniform invoice number with an optional title. The save button
 * validates the code and then posts it, together with the member id from the app object. A "SUC"
 * response closes the screen. Any other response code is shown through HttpResponseMsg, and the
 * entered values stay on screen so the user can retry.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity.member;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpResponseMsg;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;
import lanrotra.hanshow.com.smart_rt_mart.util.Utils;

public class MemberInvoiceAddActivity extends BaseMyActivity implements View.OnClickListener {
    private static final String TAG = "MemberInvoiceAddAct";
    private View back,member_invoice_add_save;
    private EditText member_invoice_add_unifyCode,member_invoice_add_title;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translucentStatusBar();
        setContentView(R.layout.activity_member_invoice_add);
        phone=getIntent().getStringExtra("phone");
        initView();
        setStatusBar(8192);
    }

    private void initView(){
        back=findViewById(R.id.back);
        member_invoice_add_unifyCode=findViewById(R.id.member_invoice_add_unifyCode);
        member_invoice_add_title=findViewById(R.id.member_invoice_add_title);
        member_invoice_add_save=findViewById(R.id.member_invoice_add_save);
        back.setOnClickListener(this);
        member_invoice_add_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.member_invoice_add_save:
                // Checks run in order: a blank code shows one message, a code failing
                // Utils.check_uniform shows another, and only a code passing both reaches the
                // network call. The title is not checked and may be sent empty.
                if (member_invoice_add_unifyCode.getText().toString().trim().equals("")){
                    //请填写统编信息
                    ToastUtil.makeShortText(this,getString(R.string.请填写统编信息));
                }else if (!Utils.check_uniform(member_invoice_add_unifyCode.getText().toString().trim())){
                    //请输入正确的统编号码
                    ToastUtil.makeShortText(this,getString(R.string.请输入正确的统编号码));
                }else {
                    addNewUnifyCodeList();
                }
                break;
        }
    }

    /**
     * Reads the trimmed field values when the request is built, so edits made while a response is
     * pending do not change a request already sent.
     */
    private void addNewUnifyCodeList(){
        if(HttpUtils.isNetworkConnected(this)){
            showLoadingDialog();

            JSONObject requestBody = new JSONObject();
            // merchantId and type are sent as the fixed strings "1".
            requestBody.put("merchantId","1");
            requestBody.put("memberId",app.getMemberId());
            requestBody.put("code",member_invoice_add_unifyCode.getText().toString().trim());
            requestBody.put("name",member_invoice_add_title.getText().toString().trim());
            requestBody.put("type","1");


            String logout = requestBody.toJSONString();
            Log.e(TAG, "addNewUnifyCodeList: "+logout );
            HttpUtils.postObject(HttpUtilsClient.ADDNEWUNIFYCODE, logout, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    // The loading dialog is dismissed before the body is parsed, so it closes on
                    // every success path, including parse failures.
                    dismissLoadingDiaolg();
                    Log.e(TAG, "onSuccess: "+result);
                    try {
                        // A malformed body, or a missing responseCode or responseMsg, throws here
                        // and ends in the catch, which shows a system-error toast and keeps the
                        // screen open.
                        org.json.JSONObject jsonObject = new org.json.JSONObject(result);
                        if(jsonObject.getString("responseCode").equals("SUC")){
                            finish();
                        }else {
                            HttpResponseMsg.showMsg(jsonObject.getString("responseCode"), jsonObject.getString("responseMsg"));
                        }

                    } catch (Exception e) {
                        ToastUtil.makeShortText(MemberInvoiceAddActivity.this,getString(R.string.系统错误));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error) {
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(MemberInvoiceAddActivity.this,getString(R.string.网络异常));
                }
            });
        }else {
            // With no network no request is made. The user gets a toast and the form stays filled
            // in.
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(this,getString(R.string.没有可用的网络));
        }
    }
}
