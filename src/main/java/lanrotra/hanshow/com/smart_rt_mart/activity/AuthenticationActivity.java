/*
 * Runs the second login step. It shows the phone number passed in by the caller, asks the server
 * to send an SMS code for the given token and phone, and then submits the code the user types.
 * Sending disables the send button; on success a Timer ticks once a second into a main-thread
 * handler, which counts a field down on the button and re-enables it when time runs out.
 * Confirming posts the token and code and, on success, hands result 4660 back to the caller and
 * closes. The timer, countdown and handler are shared between these steps, and onDestroy stops
 * them.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Timer;
import java.util.TimerTask;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpResponseMsg;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.StringUtil;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;

public class AuthenticationActivity extends BaseMyActivity {
    /**
     * Intent extra keys; onCreate reads both, and the token goes with each request made here.
     */
    public static final String TOKEN = "token";
    public static final String PHONE_NUMBER = "phone_number";
    private TextView tvPhone;
    private TextView tvVerificationCode;
    private TextView tvSendVerificationCode;//发送验证码
    /**
     * Created anew on each successful send; the handler and onDestroy cancel it.
     */
    private Timer timer;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        tvPhone = (TextView) findViewById(R.id.login_regist_phone);
        tvVerificationCode = (TextView) findViewById(R.id.fragment_login_regist_identify);
        TextView tvConfirm = (TextView) findViewById(R.id.fragment_login_regist_confirm);
        tvSendVerificationCode = (TextView) findViewById(R.id.login_regist_code);
        Intent intent = getIntent();
        // Captured by the click lambdas below, so both requests use the values the activity was
        // started with.
        String token = intent.getStringExtra(TOKEN);
        String phoneNumber = intent.getStringExtra(PHONE_NUMBER);
        tvPhone.setText(StringUtil.getPhoneTw(phoneNumber));
        tvConfirm.setOnClickListener(v -> {
            verificationLogin(token);
        });
        tvSendVerificationCode.setOnClickListener(v -> {
            // Only an empty string counts as missing here; a null extra goes on to the request.
            if ("".equals(phoneNumber)) {
                ToastUtil.makeShortText(AuthenticationActivity.this, getString(R.string.请输入手机号));
            } else {
                // Disabled before the request to stop repeat taps; each failure path in
                // getVerificationCode turns it back on, while success leaves it off until the
                // countdown ends.
                tvSendVerificationCode.setEnabled(false);
                getVerificationCode(phoneNumber, token);
            }
        });
    }

    private void verificationLogin(String token) {
        // Returns before reading the code or showing the dialog, so no request is made offline.
        if (!HttpUtils.isNetworkConnected(this)) {
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
            return;
        }
        String validate = tvVerificationCode.getText().toString();
        if (TextUtils.isEmpty(validate)) {
            ToastUtil.makeShortText(this, getString(R.string.请输入验证码));
            return;
        }
        JSONObject params = new JSONObject();
        // String concatenation turns a null token or code into the text "null".
        params.put("token", token + "");
        params.put("code", validate + "");
        String body = params.toJSONString();
        // Both callbacks dismiss this dialog before anything else.
        showLoadingDialog();
        HttpUtils.postObject(HttpUtilsClient.VERIFY_LOGIN, body, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String msg) {
                dismissLoadingDiaolg();
                Log.e("getActivity()", "onSuccess: " + msg);
                try {
                    org.json.JSONObject jsonObject = new org.json.JSONObject(msg);
                    // getString throws if responseCode or responseMsg is absent, which lands in
                    // the catch below and shows the system-error toast.
                    if (jsonObject.getString("responseCode").equals("SUC")) {
                        // The caller receives result code 4660 with no data intent.
                        setResult(4660, null);
                        AuthenticationActivity.this.finish();
                    } else if (jsonObject.getString("responseCode").equals("E01_PARAM_ERROR")) {
                        ToastUtil.makeShortText(AuthenticationActivity.this, jsonObject.getString("responseMsg"));
                        AuthenticationActivity.this.finish();
                    } else if (jsonObject.getString("responseCode").equals("E01_ACCOUNT_LOCKED")) {
                        ToastUtil.makeShortText(AuthenticationActivity.this, jsonObject.getString("responseMsg"));
                        AuthenticationActivity.this.finish();
                    } else {
                        // Any other code is shown through HttpResponseMsg and the screen stays
                        // open for another attempt.
                        HttpResponseMsg.showMsg(jsonObject.getString("responseCode"), jsonObject.getString("responseMsg"));
                    }
                } catch (Exception e) {
                    ToastUtil.makeShortText(AuthenticationActivity.this, getString(R.string.系统错误));
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg) {
                dismissLoadingDiaolg();
                ToastUtil.makeShortText(AuthenticationActivity.this, getString(R.string.网络异常));
            }
        });
    }

    private void saveToken() {
        if (!HttpUtils.isNetworkConnected(this)) {
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
            return;
        }
        JSONObject params = new JSONObject();
        params.put("memberId", app.getMemberId());
        params.put("memberToken", app.getToken());
        String body = params.toJSONString();
        HttpUtils.postObject(HttpUtilsClient.SAVETOKEN, body, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String msg) {
                Log.e("getActivity()", "onSuccess: " + msg);
                try {
                    org.json.JSONObject jsonObject = new org.json.JSONObject(msg);
                    if (jsonObject.getString("responseCode").equals("SUC")) {
                        mFirebaseAnalytics.setUserId(app.getMemberId());
                        mFirebaseAnalytics.setUserProperty("property", "user_property");
                    } else {
                        HttpResponseMsg.showMsg(jsonObject.getString("responseCode"), jsonObject.getString("responseMsg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg) {
                dismissLoadingDiaolg();
                ToastUtil.makeShortText(AuthenticationActivity.this, getString(R.string.网络异常));
            }
        });
    }

    private void getVerificationCode(String phone, String token) {
        if (!HttpUtils.isNetworkConnected(this)) {
            // Re-enabled here because the click handler disabled it before calling.
            tvSendVerificationCode.setEnabled(true);
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
            return;
        }
        showLoadingDialog();
        JSONObject params = new JSONObject();
        params.put("token", token);
        params.put("phone", phone);
        String body = params.toJSONString();
        HttpUtils.postObject(HttpUtilsClient.GETVERIFICATIONCODE1, body, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String msg) {
                dismissLoadingDiaolg();
                Log.e("getActivity()", "onSuccess: " + msg);
                try {
                    org.json.JSONObject jsonObject = new org.json.JSONObject(msg);
                    // Only on this branch does the button stay disabled; control of it passes to
                    // the countdown.
                    if (jsonObject.getString("responseCode").equals("SUC")) {
                        ToastUtil.makeShortText(AuthenticationActivity.this, getString(R.string.短信发送成功));
                        // Kept in the field so the handler can cancel it when the count runs out
                        // and onDestroy can cancel it on exit.
                        timer = new Timer();//实例化Timer类
                        TimerTask task = new TimerTask() {
                            public void run() {
                                // Runs on the timer thread; the empty message only carries the
                                // tick to the handler, which never reads its fields.
                                handler.sendMessage(new Message());// 发送消息
                            }
                        };
                        // Because the first tick is immediate, the button shows "90 s" at once.
                        timer.schedule(task, 0, 1000);// 立即执行task，之后每1000毫秒再次执行task
                    } else {
                        tvSendVerificationCode.setEnabled(true);
                        HttpResponseMsg.showMsg(jsonObject.getString("responseCode"), jsonObject.getString("responseMsg"));
                    }
                } catch (Exception e) {
                    tvSendVerificationCode.setEnabled(true);
                    ToastUtil.makeShortText(AuthenticationActivity.this, getString(R.string.系统错误));
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg) {
                tvSendVerificationCode.setEnabled(true);
                dismissLoadingDiaolg();
                ToastUtil.makeShortText(AuthenticationActivity.this, getString(R.string.网络异常));
            }
        });
    }
    /**
     * With 91 the button reads 90 s down to 0 s over 91 ticks, and the 92nd tick, about 91 seconds
     * after sending, resets it.
     */
    private final int COUNTDOWN_SECONDS = 91;
    private int countDown = COUNTDOWN_SECONDS;
    /**
     * Built with the looper of the thread that constructs the activity, the main thread, so timer
     * ticks are handled where views may be changed.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            countDown--;
            // Goes below zero only on the tick after "0 s" is shown; then the timer stops, the
            // label switches to the retry text and the count is reset to 91 so the next send
            // starts over.
            if (countDown < 0) {
                timer.cancel();
                tvSendVerificationCode.setText(getString(R.string.重新获取));
                countDown = COUNTDOWN_SECONDS;
                tvSendVerificationCode.setEnabled(true);
            } else {
                tvSendVerificationCode.setText(countDown + " s");
            }
        }
    };

    @Override
    protected void onDestroy() {
        // timer stays null until a code has been sent successfully.
        if (timer != null) {
            timer.cancel();
        }
        // Drops ticks already queued so none reaches the views after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
