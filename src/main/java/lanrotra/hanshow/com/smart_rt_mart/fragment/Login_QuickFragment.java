/*
 * Runs phone-number quick login with an SMS code inside a login screen. Tapping the code button
 * posts the phone number to the server and starts a one-second Timer whose ticks reach the
 * main-thread handler, which counts the button label down and re-enables it at the end. A
 * successful code response stores the server-confirmed phone and a casual member id in fields that
 * loginLeft and login later read. On login the phone, code and casual member id are posted;
 * success stores the session values on MyApplication and finishes the host activity. The host must
 * be a LoginActivity and a BaseMyActivity, since the callbacks cast getActivity() to both.
 */
package lanrotra.hanshow.com.smart_rt_mart.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.util.Timer;
import java.util.TimerTask;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.H5Activity;
import lanrotra.hanshow.com.smart_rt_mart.activity.LoginActivity;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseFragment;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.base.MyApplication;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpResponseMsg;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;

/**
 * 描述：快捷登录
 */

public class Login_QuickFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Tag used for this fragment's Log output.
     */
    private static final String TAG = "Login_QuickFragment";

    /**
     * 获取验证码
     */
    private TextView login_quick_code;
    //获取验证码倒计时
    private Timer timer;

    /**
     * 输入手机号
     */
    private EditText fragment_login_quick_phone;
    /**
     * 输入验证码
     */
    private EditText fragment_login_quick_identify;
    /**
     * 查看协议
     */
    private View fragment_login_quick_lookview;
    /**
     * 登录
     */
    private View fragment_login_edit_login;

    //获取验证码之后返回手机号验证
    private String verifivationPhone = "";
    //短信验证码
    private String phoneVerificationCode = "";
    //临时会员id,登录时提交
    private String casualMemberId = "";

    /**
     * Starts at 61 because each tick decrements before displaying, so the first tick shows "60 s";
     * after "0 s" the next tick drops it to -1, which stops the timer and restores 61 for the next
     * request.
     */
    private int countDown = 61;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_login_quick, null);
        // Fields must be bound before the view is returned, since onClick and the handler use them
        // directly.
        initView(view);
        return view;
    }

    /**
     * Binds the views and registers this fragment as click listener on the code button, the
     * agreement view and the login button; the two inputs are only read.
     */
    private void initView(View view) {
        login_quick_code = view.findViewById(R.id.login_quick_code);
        login_quick_code.setOnClickListener(this);
        fragment_login_quick_phone = view.findViewById(R.id.fragment_login_quick_phone);
        fragment_login_quick_identify = view.findViewById(R.id.fragment_login_quick_identify);
        fragment_login_quick_lookview = view.findViewById(R.id.fragment_login_quick_lookview);
        fragment_login_quick_lookview.setOnClickListener(this);
        fragment_login_edit_login = view.findViewById(R.id.fragment_login_edit_login);
        fragment_login_edit_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the three listed cases fall through and do nothing.
        switch (v.getId()) {
            //获取验证码
            case R.id.login_quick_code:
                // The request runs asynchronously, and the countdown below starts at once,
                // whatever the request's result.
                getVerificationCode(fragment_login_quick_phone.getText().toString().trim());
                // Disabling blocks repeated taps that would send another request and create
                // another Timer; the handler re-enables it when the countdown ends.
                login_quick_code.setEnabled(false);
                timer = new Timer();
                TimerTask doAsynchronousTask = new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask.run executes on the Timer's background thread, so it only
                        // posts an empty message and the label change happens in the handler.
                        handler.sendMessage(new Message());
                    }
                };
                // Delay 0 and period 1000 ms, so the first tick fires immediately and later ones
                // every second.
                timer.schedule(doAsynchronousTask, 0, 1000);
                break;
            //查看协议
            case R.id.fragment_login_quick_lookview:
                // Opens the agreement page in H5Activity, passing the page address and title as
                // extras.
                Intent intent = new Intent(getActivity(), H5Activity.class);
                intent.putExtra("url", "https://www.baidu.com");
                intent.putExtra("title", getString(R.string.用户协议2));
                startActivity(intent);
                break;
            case R.id.fragment_login_edit_login:
                loginLeft();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // timer stays null if no code was ever requested; cancelling stops ticks from reaching a
        // handler whose views belong to a destroyed fragment.
        if (timer != null) {
            try {
                timer.cancel();
            } catch (Exception e) {

            }
        }
    }

    /**
     * 快捷登录/验证码登录
     */
    private void loginLeft() {
        //手机号
        String phone = fragment_login_quick_phone.getText().toString().trim();
        //验证码
        String identifyingCode = fragment_login_quick_identify.getText().toString().trim();

        // Checks run in order: empty phone, then empty code, then phone mismatch, each showing its
        // own toast and stopping.
        if ("".equals(phone)) {
            ToastUtil.makeShortText(getActivity(), getString(R.string.请输入手机号));
            return;
        } else if ("".equals(identifyingCode)) {
            ToastUtil.makeShortText(getActivity(), getString(R.string.请输入验证码));
            return;
        } else {
            // verifivationPhone is "" until a code request succeeds, so a non-empty phone cannot
            // match before then. Example: request a code for one number, then edit the field to
            // another, and this branch rejects it until a new code is requested.
            if (verifivationPhone.equals(phone)) {
                login(phone, identifyingCode);
            } else {
                ToastUtil.makeShortText(getActivity(), getString(R.string.手机号改变));
                //手机号改变,重新验证
                return;
            }
        }
    }

    /**
     * 快捷登录
     */
    private void login(final String phone, String code) {
        // Without a network nothing is sent and no loading dialog is shown.
        if (HttpUtils.isNetworkConnected(getActivity())) {
            ((LoginActivity) getActivity()).showLoadingDialog();
            JSONObject jsonObject = new JSONObject();
            // The merchant id is sent as the fixed value "1".
            jsonObject.put("merchantId", "1");
            jsonObject.put("phone", phone);
            jsonObject.put("identifyingCode", code);
            // Comes from the last successful code response; loginLeft already required that
            // response for the same phone.
            jsonObject.put("casualMemberId", casualMemberId);
            String params = jsonObject.toJSONString();
            Log.e(TAG, "login: " + phone);
            HttpUtils.postObject(HttpUtilsClient.URL_LOGINVERIFICATION, params, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    // The response can arrive after the fragment is detached, when getActivity()
                    // is null; such results are dropped.
                    if (getActivity() == null) {
                        return;
                    }
                    ((LoginActivity) getActivity()).dismissLoadingDiaolg();
                    Log.e("getActivity()", "onSuccess");
                    try {
                        org.json.JSONObject json = new org.json.JSONObject(result);
                        // Only "SUC" counts as success; any other code is passed with its message
                        // to HttpResponseMsg. getString throws on a missing field, which lands in
                        // the catch below.
                        if (json.getString("responseCode").equals("SUC")) {
                            org.json.JSONObject jsonObject = json.getJSONObject("data");
                            // optString yields "" for absent keys, so a success response without
                            // these fields still stores empty values.
                            MyApplication.getInstance().setSecurityKey(jsonObject.optString("securityKey"));
                            MyApplication.getInstance().setMemberId(jsonObject.optString("memberId"));
                            MyApplication.getInstance().setMemberPhone(phone);
                            MyApplication.getInstance().setFlushCode(jsonObject.optString("flushCode"));
                            // Finishing the host activity ends the login flow and returns to the
                            // previous screen.
                            getActivity().finish();
                        } else {
                            HttpResponseMsg.showMsg(json.getString("responseCode"), json.getString("responseMsg"));
                        }
                    } catch (Exception e) {
                        // Reached for unparseable JSON or a missing responseCode, responseMsg or
                        // data field.
                        ToastUtil.makeShortText(getActivity(), getString(R.string.系统错误));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String result) {
                    if (getActivity() == null) {
                        return;
                    }
                    ((LoginActivity) getActivity()).dismissLoadingDiaolg();
                    // Transport failures only hide the dialog and show a network-error toast; no
                    // stored state changes.
                    ToastUtil.makeShortText(getActivity(), getString(R.string.网络异常));
                }
            });
        } else {
            ToastUtil.makeShortText(getActivity(), getString(R.string.没有可用的网络));
        }
    }

    //每秒更新验证码倒计时
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                countDown--;
                // Below zero the countdown is over: the timer is cancelled, the label is reset,
                // the counter returns to 61 and the button is re-enabled.
                if (countDown < 0) {
                    timer.cancel();
                    login_quick_code.setText(getString(R.string.重新获取));
                    countDown = 61;
                    login_quick_code.setEnabled(true);
                } else {
                    // Shows the remaining seconds, from 60 down to 0.
                    login_quick_code.setText(countDown + " s");
                }
            } catch (Exception e) {
            }
        }
    };


    /**
     * 获取验证码
     */
    private void getVerificationCode(final String phone) {
        // Unlike login, this casts to BaseMyActivity, so it works with any host derived from that
        // class.
        if (HttpUtils.isNetworkConnected(getActivity())) {
            ((BaseMyActivity) getActivity()).showLoadingDialog();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("merchantId", "1");
            jsonObject.put("phone", phone);
            jsonObject.put("state", "3");
            String params = jsonObject.toJSONString();
            Log.e(TAG, "getVerificationCode: " + params);
            HttpUtils.postObject(HttpUtilsClient.GETVERIFICATIONCODE, params, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    if (getActivity() == null) {
                        return;
                    }
                    ((BaseMyActivity) getActivity()).dismissLoadingDiaolg();
                    Log.e("getActivity()", "onSuccess");
                    try {
                        org.json.JSONObject json = new org.json.JSONObject(result);
                        if (json.getString("responseCode").equals("SUC")) {
                            org.json.JSONObject jsonObject = json.getJSONObject("data");
                            // Stores the phone as the server returned it; loginLeft compares the
                            // input field to this value, not to what was typed when requesting.
                            verifivationPhone = jsonObject.optString("phone");
                            phoneVerificationCode = jsonObject.optString("phoneVerificationCode");
                            // Kept for the next login request body.
                            casualMemberId = jsonObject.optString("casualMemberId");
                        } else {
                            // A failed code request leaves the earlier verified phone and member
                            // id unchanged.
                            HttpResponseMsg.showMsg(json.getString("responseCode"), json.getString("responseMsg"));
                        }
                    } catch (Exception e) {
                        ToastUtil.makeShortText(getActivity(), getString(R.string.系统错误));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String result) {
                    if (getActivity() == null) {
                        return;
                    }
                    ((BaseMyActivity) getActivity()).dismissLoadingDiaolg();
                    ToastUtil.makeShortText(getActivity(), getString(R.string.网络异常));
                }
            });
        } else {
            ((BaseMyActivity) getActivity()).dismissLoadingDiaolg();
            // No request is sent, but the countdown started in onClick still runs.
            ToastUtil.makeShortText(getActivity(), getString(R.string.没有可用的网络));
        }
    }



}
