/*
 * Lets a member change a password (type 1, using the stored member phone) or recover it (any other
 * type, default 2, using a typed phone) through two server requests. Tapping the code button
 * requests a verification code for the current phone and starts a one-second countdown that keeps
 * the button disabled. A successful reply stores casualMemberId, thirdMemberCode, storeCode and
 * memberId in fields. Tapping confirm checks the form and posts the new password with those stored
 * fields and the typed code, so a code must have been fetched successfully first. On success the
 * login screen opens and this one finishes.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.util.Timer;
import java.util.TimerTask;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpResponseMsg;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.StringUtil;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;

/**
 * 忘记密码 / 修改密码
 */
public class LoginPassWordForgetActiivty extends BaseMyActivity implements View.OnClickListener {

    private View back;
    private TextView fragment_login_forget_title,login_forget_phone,login_forget_code;
    private EditText login_forget_phone_ed;
    private EditText fragment_login_forget_identify, login_forget_newpassword,login_forget_againpassword;

    private View fragment_login_forget_confirm;
    /**
     * Read from the "type" extra in onCreate; only 1 is tested, so every other value, including
     * the default 2, takes the recovery path.
     */
    private int type;//  修改密码类型,  1  修改密码、 2  找回密码
    private String phone;
    private String phoneVerificationCode = "";//验证码
    /**
     * Stays empty until a verification-code request succeeds; confirm will not submit while it is
     * empty, which is how the form requires a code to have been requested.
     */
    private String casualMemberId = "";//验证码 验证id
    /**
     * This field, storeCode and memberId are copied from the verification-code reply and sent back
     * unchanged with the password request.
     */
    private String thirdMemberCode = "";
    private String storeCode = "";
    private String memberId = "";
    /**
     * A new Timer is made on each tap of the code button; it is canceled when the countdown runs
     * out or the screen is destroyed.
     */
    private Timer timer;
    private static final String TAG = "LoginPassWordForgetActi";
    /**
     * Starts one above the shown range: the first tick fires at once and shows 60 s, and the tick
     * after 0 s cancels the timer and restores 61.
     */
    private int countDown = 61;
    /**
     * Created on the main thread by the field initializer, so messages sent from the Timer's
     * background thread are handled here on the UI thread, where views may be changed. Each
     * message is one tick.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            countDown--;
            // Trace: ticks 1 to 61 show 60 s down to 0 s; tick 62 brings the count to -1, so the
            // button text is reset and the button is enabled again.
            if (countDown < 0) {
                timer.cancel();
                login_forget_code.setText(getString(R.string.重新获取));
                countDown = 61;
                login_forget_code.setEnabled(true);
            } else {
                login_forget_code.setText(countDown + " s");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translucentStatusBar();//沉浸式
        setContentView(R.layout.activity_login_password_forget);

        // Used as-is in change mode; in recovery mode getPhone overwrites it with the typed number
        // before each request.
        phone = app.getMemberPhone();
        /**
         *
         * @param type       修改密码类型,  1  修改密码、 2  找回密码
         */
        type = getIntent().getIntExtra("type", 2);//默认是找回密码

        initView();


        fragment_login_forget_title.setText(type == 1 ? getString(R.string.修改密码) : getString(R.string.忘记密码));
        // Change mode shows the stored phone, formatted by StringUtil.getPhoneTw, as a label and
        // hides the input; recovery mode shows an empty input instead.
        if (type == 1) {
            login_forget_phone.setVisibility(View.VISIBLE);
            login_forget_phone_ed.setVisibility(View.GONE);
            /**
             * @param   String phone  手机号
             */
            login_forget_phone.setText(getString(R.string.手机号m) + StringUtil.getPhoneTw(phone));
        } else {
            login_forget_phone.setVisibility(View.GONE);
            login_forget_phone_ed.setVisibility(View.VISIBLE);
            login_forget_phone_ed.setText("");
        }

        setStatusBar(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

    }

    @Override
    protected void onDestroy() {
        // Stops further ticks and drops queued ones so the handler does not update views of a
        // destroyed screen.
        if (timer != null) {
            timer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initView() {
        back = findViewById(R.id.back);
        fragment_login_forget_title = findViewById(R.id.fragment_login_forget_title);
        login_forget_code = findViewById(R.id.login_forget_code);
        fragment_login_forget_confirm = findViewById(R.id.fragment_login_forget_confirm);
        back.setOnClickListener(this);
        login_forget_code.setOnClickListener(this);
        fragment_login_forget_confirm.setOnClickListener(this);
        login_forget_phone = findViewById(R.id.login_forget_phone);
        fragment_login_forget_identify = findViewById(R.id.fragment_login_forget_identify);
        login_forget_newpassword = findViewById(R.id.login_forget_newpassword);
        login_forget_againpassword = findViewById(R.id.login_forget_againpassword);
        login_forget_phone_ed = findViewById(R.id.login_forget_phone_ed);
    }

    /**
     * 获取 手机号
     */
    private void getPhone() {
        // In change mode phone keeps the value set in onCreate; otherwise it is read again from
        // the input and trimmed, so edits made after an earlier tap are picked up.
        if (type == 1) {
        } else {
            /**
             * 找回密码 ，获取填写手机号  login_forget_phone_ed
             */
            phone = login_forget_phone_ed.getText().toString().trim();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.login_forget_code://获取验证码
                // The phone must be refreshed before getVerificationCode builds its request body
                // from it.
                getPhone();
                getVerificationCode();
                // The button is disabled and the countdown started right away, before any reply
                // arrives; the handler enables it again when the countdown ends.
                login_forget_code.setEnabled(false);
                timer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendMessage(new Message());
                    }
                };
                // Delay 0 and period 1000 ms: the first tick comes at once, then one per second.
                timer.schedule(task, 0, 1000);
                break;
            case R.id.fragment_login_forget_confirm://保存

                confirm();

                break;
        }
    }

    /**
     * 校验
     */
    private void confirm() {
        // Checks run in this order and stop at the first failure with a toast: code entered, code
        // requested, new password accepted by StringUtil.isRightful, confirmation entered,
        // confirmation equal. Both passwords are trimmed before comparing, so leading and trailing
        // spaces are dropped from what is sent.
        getPhone();
        phoneVerificationCode = fragment_login_forget_identify.getText().toString().trim();
        String newpassword = login_forget_newpassword.getText().toString().trim();
        String againpassword = login_forget_againpassword.getText().toString().trim();
        if ("".equals(phoneVerificationCode)) {
            ToastUtil.makeShortText(this, getString(R.string.请输入验证码));
            return;
        }
        if ("".equals(casualMemberId)) {
            ToastUtil.makeShortText(this, getString(R.string.请获取验证码));
            return;
        }

        if (!StringUtil.isRightful(newpassword)) {
            ToastUtil.makeShortText(this, getString(R.string.密码格式不正确1));
            return;
        }
        if ("".equals(againpassword)) {
            ToastUtil.makeShortText(this, getString(R.string.再次输入新密码));
            return;
        }
        if (!newpassword.equals(againpassword)) {
            ToastUtil.makeShortText(this, getString(R.string.两次密码输入不一致));
            return;
        }

        // phone here is the value getPhone set at the start of confirm.
        phoneForget(phone, newpassword);
    }

    /**
     * 手机修改密码
     *
     * @param phone       手机号
     * @param newpassword 新密码
     */
    private void phoneForget(final String phone, final String newpassword) {

        /**
         * mark 判断用户有无网络
         */
        if (HttpUtils.isNetworkConnected(this)) {
            // The loading dialog is shown only when a network is present and is dismissed in both
            // callbacks.
            showLoadingDialog();

            // merchantId is fixed at "1"; the other fields come from the form or from the last
            // verification-code reply.
            JSONObject jsonObject = new JSONObject();
            /**
             * @param String merchantId = 1 商户号
             */
            jsonObject.put("merchantId", "1");
            /**
             * @param String phone 手机号
             */
            jsonObject.put("phone", phone);
            jsonObject.put("password", newpassword);
            jsonObject.put("casualMemberId", casualMemberId);

            /**
             * @param String identifyingCode 验证码
             */
            jsonObject.put("identifyingCode", phoneVerificationCode);
            jsonObject.put("storeCode", storeCode);
            jsonObject.put("thirdMemberCode", thirdMemberCode);
            // The member id from the last successful verification-code response.
            jsonObject.put("memberId", memberId);
            String strry = jsonObject.toJSONString();
            Log.e(TAG, "getVerificationCode: phoneForget request");
            HttpUtils.postObject(HttpUtilsClient.FORGETPSW, strry, new HttpUtils.HttpCallback() {

                @Override
                public void onSuccess(String result) {
                    dismissLoadingDiaolg();
                    Log.e("getActivity()", "onSuccess: " + result);
                    // The reply is parsed with org.json, while the request body was built with
                    // fastjson.
                    org.json.JSONObject jsonObject = null;
                    try {
                        jsonObject = new org.json.JSONObject(result);
                        // Only responseCode "SUC" counts as success; any other code is passed with
                        // responseMsg to HttpResponseMsg.showMsg. A reply that is not JSON or
                        // lacks responseCode or responseMsg throws and ends in the system-error
                        // toast.
                        if (jsonObject.getString("responseCode").equals("SUC")) {
                            ToastUtil.makeShortText(LoginPassWordForgetActiivty.this, getString(R.string.修改成功));

                            // Success opens the login screen and closes this one, so back does not
                            // return to the form.
                            Intent intent = new Intent(LoginPassWordForgetActiivty.this, LoginActivity.class);
                            startActivity(intent);
                            finish();

                        } else {
                            HttpResponseMsg.showMsg(jsonObject.getString("responseCode"), jsonObject.getString("responseMsg"));
                        }
                    } catch (Exception e) {
                        ToastUtil.makeShortText(LoginPassWordForgetActiivty.this, getString(R.string.系统错误));
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(String err) {
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(LoginPassWordForgetActiivty.this, getString(R.string.网络异常));
                }
            });

        } else {
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
        }
    }


    /**
     * 获取验证码
     */
    private void getVerificationCode() {


        /**
         * mark 判断用户有无网络
         */
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();

            // The body carries only merchant, phone and state; the ids needed by phoneForget come
            // back in the reply.
            JSONObject jsonObject = new JSONObject();
            /**
             * @param String merchantId = 1 商户号
             */
            jsonObject.put("merchantId", "1");
            /**
             * @param String phone 手机号
             */
            jsonObject.put("phone", phone);
            /**
             * @param state 操作状态, 1 忘记密码重置密码
             */
            jsonObject.put("state", "1");

            String strry = jsonObject.toJSONString();
            Log.e(TAG, "getVerificationCode: " + strry);
            HttpUtils.postObject(HttpUtilsClient.GETVERIFICATIONCODE, strry, new HttpUtils.HttpCallback() {

                @Override
                public void onSuccess(String result) {
                    dismissLoadingDiaolg();
                    Log.e("getActivity()", "onSuccess: " + result);
                    org.json.JSONObject jsonObject = null;
                    try {
                        jsonObject = new org.json.JSONObject(result);
                        // On success the four data values are stored for phoneForget. optString
                        // gives an empty string for a missing key, so a reply without
                        // casualMemberId still leaves confirm blocked; a missing data object
                        // throws and shows the system-error toast.
                        if (jsonObject.getString("responseCode").equals("SUC")) {
                            org.json.JSONObject data = jsonObject.getJSONObject("data");
                            casualMemberId = data.optString("casualMemberId");
                            thirdMemberCode = data.optString("thirdMemberCode");
                            storeCode = data.optString("storeCode");
                            memberId = data.optString("memberId");

                        } else {

                            HttpResponseMsg.showMsg(jsonObject.getString("responseCode"), jsonObject.getString("responseMsg"));
                        }
                    } catch (Exception e) {
                        ToastUtil.makeShortText(LoginPassWordForgetActiivty.this, getString(R.string.系统错误));
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(String err) {
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(LoginPassWordForgetActiivty.this, getString(R.string.网络异常));
                }
            });

        } else {
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
        }
    }


}
