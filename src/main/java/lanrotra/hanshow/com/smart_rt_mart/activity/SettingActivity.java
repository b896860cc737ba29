/*
 * Implements the settings screen, with views bound in initView and every click routed through one
 * onClick switch. Three document rows share getUrl, which posts to the H5-address endpoint and
 * opens H5Activity with a title and the URL read from the response. Logout posts a server logout
 * and clears the session fields kept on the shared app object. The version row opens an update
 * dialog that links to the app's store listing.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.biz.LocationBiz;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpResponseMsg;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;
import lanrotra.hanshow.com.smart_rt_mart.util.Utils;

public class SettingActivity extends BaseMyActivity implements View.OnClickListener {
    private static final String TAG = "SettingActivity";
    private View back;
    private View setting_changepassword;
    private View setting_privacy;
    private View setting_terms;
    private View setting_logout;
    private View setting_version_tip_lay;
    private View setting_version_tip;
    private View setting_member;
    private TextView setting_version_code;
    /**
     * These three constants are the field names looked up in the response's data object, and
     * getUrl also compares them to choose the page title.
     */
    private final String PRIVACY = "privacyPolicy";
    private final String TERMS = "serviceClause";
    private final String MEMBERRULE = "memberRules";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translucentStatusBar();
        setContentView(R.layout.activity_setting);
        // initView must run after setContentView, because findViewById resolves against the layout
        // inflated there and would return null before it.
        initView();
        setStatusBar(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }


    private void initView() {
        back = findViewById(R.id.back);
        setting_changepassword = findViewById(R.id.setting_changepassword);
        setting_privacy = findViewById(R.id.setting_privacy);
        setting_terms = findViewById(R.id.setting_terms);
        setting_logout = findViewById(R.id.setting_logout);
        setting_version_tip_lay = findViewById(R.id.setting_version_tip_lay);
        setting_version_tip = findViewById(R.id.setting_version_tip);
        setting_member = findViewById(R.id.setting_member);
        setting_version_code = (TextView) findViewById(R.id.setting_version_code);
        // Only the exact string "1" shows the update badge, and any other value, including an
        // empty string, hides it.
        if (app.getIsUpData().equals("1")) {
            setting_version_tip.setVisibility(View.VISIBLE);
        } else {
            setting_version_tip.setVisibility(View.GONE);
        }
        setting_version_code.setText(Utils.getVersionName(app.getApplicationContext()));
        back.setOnClickListener(this);
        setting_changepassword.setOnClickListener(this);
        setting_privacy.setOnClickListener(this);
        setting_terms.setOnClickListener(this);
        setting_logout.setOnClickListener(this);
        setting_version_tip_lay.setOnClickListener(this);
        setting_member.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One Intent is built per click, but only the branches that navigate fill it in.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.setting_changepassword:
                // The password screen opens only when the user is online and the member phone is
                // not empty, and it is given the extra type=1; otherwise the login screen opens
                // instead.
                if (app.isOnline() && !app.getMemberPhone().equals("")) {
                    intent.setClass(SettingActivity.this, LoginPassWordForgetActiivty.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                } else {
                    intent.setClass(SettingActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.setting_privacy:
                getUrl(PRIVACY);
                break;
            case R.id.setting_terms:
                getUrl(TERMS);
                break;
            case R.id.setting_member:
                getUrl(MEMBERRULE);
                break;
            case R.id.setting_logout:
                //退出登录
                if (!app.isOnline()) {
                    intent.setClass(SettingActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // The server logout request is built first, then the session fields and the
                    // location singleton are cleared and the screen closes.
                    logout();
                    app.setFlushCode("");
                    app.setSecurityKey("");
                    app.setMemberId("");
                    LocationBiz.getInstance().clear();
                    finish();
                }
                break;
            case R.id.setting_version_tip_lay:
                // The flag is read again at click time, so a change made after initView is still
                // honoured here.
                if (app.getIsUpData().equals("1")) {
                    showVersionUpdata();
                } else {
                    ToastUtil.makeShortText(SettingActivity.this, getString(R.string.当前已是最新版本));
                }
                break;
        }
    }

    /**
     * Fetches the H5 addresses and opens the document named by key in H5Activity. For example, key
     * "serviceClause" reads data.serviceClause as the url and uses the terms title string.
     */
    private void getUrl(final String key) {
        if (HttpUtils.isNetworkConnected(this)) {
            showLoadingDialog();
            JSONObject jsonObject = new JSONObject();
            // The request body carries only merchantId "1", so the same call serves all three
            // rows.
            jsonObject.put("merchantId", "1");
            String body = jsonObject.toJSONString();
            HttpUtils.postObject(HttpUtilsClient.GETH5URL, body, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    dismissLoadingDiaolg();
                    try {
                        org.json.JSONObject object = new org.json.JSONObject(result);
                        // getString throws if responseCode is absent, and the catch below turns
                        // that into the system-error toast.
                        if (object.getString("responseCode").equals("SUC")) {
                            org.json.JSONObject resultJson = object.getJSONObject("data");
                            // optString returns an empty string when the key is missing, so
                            // H5Activity still opens, but with an empty url.
                            String resultStr = resultJson.optString(key);
                            Intent intent = new Intent();
                            intent.setClass(SettingActivity.this, H5Activity.class);
                            // A key that matches none of the three constants leaves out the title
                            // extra.
                            if (PRIVACY.equals(key)) {
                                intent.putExtra("title", getString(R.string.隐私权政策));
                            } else if (TERMS.equals(key)) {
                                intent.putExtra("title", getString(R.string.服务条款));
                            } else if (MEMBERRULE.equals(key)) {
                                intent.putExtra("title", getString(R.string.会员规章));

                            }
                            intent.putExtra("url", resultStr);
                            startActivity(intent);
                        } else {
                            // For any code other than "SUC", the server's code and message are
                            // passed to HttpResponseMsg for display.
                            HttpResponseMsg.showMsg(object.getString("responseCode"), object.getString("responseMsg"));
                        }
                    } catch (Exception e) {
                        ToastUtil.makeShortText(SettingActivity.this, getString(R.string.系统错误));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String ex) {
                    // The loading dialog shown before the request is dismissed on both the success
                    // path and the error path.
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(SettingActivity.this, getString(R.string.网络异常));
                }
            });
        } else {
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(SettingActivity.this, getString(R.string.没有可用的网络));
        }
    }

    /**
     * Sends the server logout. onClick calls this before blanking memberId and securityKey, so the
     * body carries the values that were current at click time.
     */
    private void logout() {
        if (HttpUtils.isNetworkConnected(SettingActivity.this)) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("merchantId", "1");
            // userId and securityKey are read here, when the request is built, not when the
            // callback runs.
            jsonObject.put("userId", app.getMemberId());
            jsonObject.put("securityKey", app.getSecurityKey());
            String body = jsonObject.toJSONString();
            Log.e(TAG, "logout");
            HttpUtils.postObject(HttpUtilsClient.PHONELOGOUT, body, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    Log.e("ScanCartActivity.this", "onSuccess: " + result);
                    try {
                        org.json.JSONObject object = new org.json.JSONObject(result);
                        // On "SUC" the same three session fields are cleared again and finish is
                        // called from the callback.
                        if (object.getString("responseCode").equals("SUC")) {
                            app.setFlushCode("");
                            app.setSecurityKey("");
                            app.setMemberId("");
                            finish();
                        } else {
                            HttpResponseMsg.showMsg(object.getString("responseCode"), object.getString("responseMsg"));
                        }
                    } catch (Exception e) {
                        ToastUtil.makeShortText(SettingActivity.this, getString(R.string.系统错误));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String ex) {
                    // A network failure only shows a toast, because the caller has already cleared
                    // the local session.
                    ToastUtil.makeShortText(SettingActivity.this, getString(R.string.网络异常));
                }
            });
        } else {
            ToastUtil.makeShortText(SettingActivity.this, getString(R.string.没有可用的网络));
        }
    }

    /**
     * Builds and shows a dialog from the update layout. Confirm opens the store listing, and
     * cancel dismisses the dialog.
     */
    private void showVersionUpdata() {
        final Dialog versionDialog = new Dialog(this, R.style.myDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_main_version_updata, null);
        View version_confirm = view.findViewById(R.id.dialog_version_confirm);
        View version_cancel = view.findViewById(R.id.dialog_version_cancel);
        version_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchUri("market://details?id=" + getPackageName());
            }
        });
        // The cancel button is made visible explicitly, so this dialog always offers a way to
        // close it.
        version_cancel.setVisibility(View.VISIBLE);
        version_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dismiss call is guarded by isShowing, so a repeated tap does nothing once
                // the dialog is gone.
                if (versionDialog.isShowing()) {
                    versionDialog.dismiss();
                }
            }
        });
        versionDialog.setContentView(view);
        versionDialog.show();
        // setCanceledOnTouchOutside(true) is applied after show, which lets a tap outside the
        // dialog close it as well.
        versionDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Opens the URI with ACTION_VIEW, limited to the com.android.vending package. If no activity
     * can take it, startActivity throws and the catch shows a toast instead.
     */
    private void launchUri(String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.android.vending");
            // FLAG_ACTIVITY_NEW_TASK starts the store screen in its own task rather than on top of
            // this activity's task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            ToastUtil.makeShortText(this, R.string.我不知道去哪了);
        }
    }

}
