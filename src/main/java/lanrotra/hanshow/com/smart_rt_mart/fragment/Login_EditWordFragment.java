/*
 * Phone-and-password login screen. The login button checks that both fields are non-blank, then
 * posts the merchant id, phone and password. On "SUC", the returned keys and ids are stored in
 * MyApplication, saveToken posts the member token, and the host activity finishes. On
 * "E01_NEED_VERIFY", AuthenticationActivity opens with the returned token. onActivityResult then
 * either finishes the host or runs login again, depending on the result code. The forgot-password
 * and register links go through onClick.
 */
package lanrotra.hanshow.com.smart_rt_mart.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.google.firebase.analytics.FirebaseAnalytics;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.AuthenticationActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.LoginPassWordForgetActiivty;
import lanrotra.hanshow.com.smart_rt_mart.activity.LoginRegistActiivty;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseFragment;
import lanrotra.hanshow.com.smart_rt_mart.base.MyApplication;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpResponseMsg;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;

public class Login_EditWordFragment extends BaseFragment implements View.OnClickListener{
    private EditText fragment_login_edit_accountnumber, fragment_login_edit_password;//手机号码、密码
    private View fragment_login_edit_login;//登录
    private View fragment_login_edit_forgetpassword;//忘记密码
    private View fragment_login_edit_regist;//注册
    private static final String TAG = "Login_EditWordFragment";
    /**
     * Created in onCreateView; saveToken's success handler tags analytics with the member id
     * through it.
     */
    private FirebaseAnalytics mFirebaseAnalytics;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_login_editword, null);
        initView(view);
        // Prefills the phone field with the stored member phone, the same setting that a
        // successful login writes below.
        String mobile = app.getMemberPhone();
        fragment_login_edit_accountnumber.setText(mobile);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        return view;
    }



    private void initView(View view) {
        fragment_login_edit_forgetpassword = view.findViewById(R.id.fragment_login_edit_forgetpassword);//忘记密码
        fragment_login_edit_forgetpassword.setOnClickListener(this);
        fragment_login_edit_regist = view.findViewById(R.id.fragment_login_edit_regist);
        fragment_login_edit_regist.setOnClickListener(this);
        fragment_login_edit_accountnumber = view.findViewById(R.id.fragment_login_edit_accountnumber);//手机号码
        fragment_login_edit_password = view.findViewById(R.id.fragment_login_edit_password);//密码
        fragment_login_edit_login=view.findViewById(R.id.fragment_login_edit_login);//登陆
        fragment_login_edit_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed, so whitespace-only input counts as empty. The phone is
                // checked first, so at most one toast appears.
                if ("".equals(fragment_login_edit_accountnumber.getText().toString().trim())) {
                    ToastUtil.makeLongText(getActivity(), getString(R.string.请输入手机号));
                } else if ("".equals(fragment_login_edit_password.getText().toString().trim())) {
                    ToastUtil.makeLongText(getActivity(), getString(R.string.密码格式不正确1));
                } else {
                    login();
                }
            }
        });
    }
    private void login() {

        if (HttpUtils.isNetworkConnected(getActivity())) {//判断网络是否可用
            showLoadingDialog();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("merchantId", "1");
            // Sent trimmed to match the checks above; the same trimmed phone is stored on success
            // and passed to verification.
            jsonObject.put("phone", fragment_login_edit_accountnumber.getText().toString().trim());
            jsonObject.put("password", fragment_login_edit_password.getText().toString().trim());
            String jsonString = jsonObject.toJSONString();
            Log.e(TAG, "login");
            HttpUtils.postObject(HttpUtilsClient.URL_LOGIN, jsonString, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String body) {
                    // The reply can arrive after the fragment has left its activity; returning
                    // early skips the dialog and toasts, which need one.
                    if (getActivity() == null) {
                        return;
                    }
                    dismissLoadingDiaolg();
                    Log.e("getActivity()", "onSuccess");

                    try {
                        org.json.JSONObject bodyObj = new org.json.JSONObject(body);

                        if (bodyObj.getString("responseCode").equals("SUC")) {//数据返回成功
                            org.json.JSONObject data = bodyObj.getJSONObject("data");
                            // optString stores an empty string for any missing field instead of
                            // failing.
                            MyApplication.getInstance().setSecurityKey(data.optString("securityKey"));
                            MyApplication.getInstance().setMemberId(data.optString("memberId"));
                            MyApplication.getInstance().setStringForSP("thirdMemberCode",data.optString("thirdMemberCode"));
                            MyApplication.getInstance().setMemberPhone(fragment_login_edit_accountnumber.getText().toString().trim());
                            MyApplication.getInstance().setFlushCode(data.optString("flushCode"));
                            ToastUtil.makeShortText(getActivity(), getString(R.string.登录成功));
                            // Starts the token upload before finishing; its callback can still
                            // arrive after the activity closes.
                            saveToken();
                            getActivity().finish();
                        } else if (bodyObj.getString("responseCode").equals("E01_NEED_VERIFY")){
                            //需要验证的登录
                            org.json.JSONObject data = bodyObj.getJSONObject("data");
                            // getString throws if token is absent, which sends control to the
                            // catch and its toast.
                            String token = data.getString("token");
                            Intent intent = new Intent(getActivity(), AuthenticationActivity.class);
                            intent.putExtra("token", token);
                            intent.putExtra("phone_number", fragment_login_edit_accountnumber.getText().toString().trim());
                            // The verification screen is expected to return result code 4660,
                            // which makes onActivityResult run login again.
                            startActivityForResult(intent, 4660);
                        }else {
                            HttpResponseMsg.showMsg(bodyObj.getString("responseCode"), bodyObj.getString("responseMsg"));
                        }


                    } catch (Exception e) {
                        ToastUtil.makeShortText(getActivity(), getString(R.string.系统错误));
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(String msg) {
                    if (getActivity() == null) {
                        return;
                    }
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(getActivity(), getString(R.string.网络异常));
                }
            });

        } else {
            ToastUtil.makeShortText(getActivity(),getString(R.string.没有可用的网络));
        }
    }

    /**
     * Posts the stored member id and token. On "SUC", it sets the Firebase user id and a fixed
     * user property. Other codes go to HttpResponseMsg, and parse failures are only printed.
     */
    private void saveToken() {

        if (HttpUtils.isNetworkConnected(getActivity())) {//判断网络是否可用

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("memberId", app.getMemberId());
            jsonObject.put("memberToken", app.getToken());
            String jsonString = jsonObject.toJSONString();
            Log.e(TAG, "login: " + jsonString);
            HttpUtils.postObject(HttpUtilsClient.SAVETOKEN, jsonString, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String body) {
                    Log.e("getActivity()", "onSuccess: " + body);

                    try {
                        org.json.JSONObject bodyObj = new org.json.JSONObject(body);

                        if (bodyObj.getString("responseCode").equals("SUC")) {//数据返回成功

                            mFirebaseAnalytics.setUserId(app.getMemberId());
                            mFirebaseAnalytics.setUserProperty("property","user_property");

                        }else {
                            HttpResponseMsg.showMsg(bodyObj.getString("responseCode"), bodyObj.getString("responseMsg"));
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(String msg) {
                    // Same detached-fragment guard as in login; onSuccess above has none.
                    if (getActivity() == null) {
                        return;
                    }
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(getActivity(), getString(R.string.网络异常));
                }
            });

        } else {
            ToastUtil.makeShortText(getActivity(),getString(R.string.没有可用的网络));
        }
    }

    @Override
    public void onClick(View view) {
        int id=view.getId();
        switch(id){
            case R.id.fragment_login_edit_forgetpassword:
                Intent intent =new Intent(getActivity(), LoginPassWordForgetActiivty.class);
                // Opens the password-reset screen with the int extra type = 2.
                intent.putExtra("type",2);
                startActivity(intent);
                break;
            case R.id.fragment_login_edit_regist:
                Intent intent2 =new Intent(getActivity(), LoginRegistActiivty.class);
                // Started for a result; a returned result code of 291 finishes this host as well.
                startActivityForResult(intent2,291);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the result code, not the request code. 291 finishes the host, and 4660 posts
        // login again with whatever the fields now hold.
        if (291 == resultCode){
            getActivity().finish();
        }else if (4660 == resultCode){
            login();
        }
    }
}
