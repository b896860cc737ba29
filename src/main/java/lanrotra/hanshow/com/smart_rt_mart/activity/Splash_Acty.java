/*
 * Implements the launch screen. A start carrying a skipType extra is forwarded straight to
 * MainActivity with the skip extras. Otherwise the screen records whether this is the first run,
 * starts the H5-address request and posts a delayed callback. toNextActivity moves on only when
 * both the timer and the request have reported, going to FirstStartFragmentActivity on the first
 * run and to MainActivity otherwise.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;

import lanrotra.hanshow.com.smart_rt_mart.MainActivity;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;

public class Splash_Acty extends BaseMyActivity {
    /**
     * This is the delay in milliseconds passed to postDelayed.
     */
    private int SPLASH_DISPLAY_LENGHT = 2000; // 延迟二秒
    private Intent intentStart;
    /**
     * Counts calls to toNextActivity, since navigation waits for two of them: one from the timer
     * and one from the request.
     */
    private int isOver = 0;
    private boolean isFirst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置成全屏
        intentStart = getIntent();
        if (intentStart.getData() != null) {
            // When the launch intent carries a data URI the delay becomes 0, so only the request
            // is waited for.
            SPLASH_DISPLAY_LENGHT = 0;
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getString("skipType") != null) {
            Intent intent = new Intent(Splash_Acty.this, MainActivity.class);
            intent.putExtra("isNotifycation", true);
            intent.putExtra("skipType", bundle.getString("skipType"));
            intent.putExtra("skipContent", bundle.getString("skipContent"));
            // skipChannelType is turned into a boolean that is true unless the string is "5"; for
            // example "5" gives false and null gives true.
            intent.putExtra("skipChannelType", !"5".equals(bundle.getString("skipChannelType")));
            startActivity(intent);
            bundle.clear();
            finish();
        } else {
            setContentView(R.layout.ac_splash);

            SharedPreferences sharedPreferences = this.getSharedPreferences("app_first", MODE_PRIVATE);
            // The flag is read before false is written, so only the very first launch sees true,
            // and commit stores it synchronously.
            isFirst = sharedPreferences.getBoolean("isFirst", true);

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("isFirst", false);
            editor.commit();

            isOver = 0;
            getUrl();
            new Handler().postDelayed(() -> {
                toNextActivity();
            }, SPLASH_DISPLAY_LENGHT);
        }
    }

    private void toNextActivity() {
        isOver++;
        // Trace: if the timer fires first, isOver becomes 1 and the call returns; when the
        // response arrives it becomes 2 and navigation happens. Any further call makes it 3 and
        // does nothing.
        if (isOver != 2) {
            return;
        }
        Intent intent = new Intent();
        if(isFirst){
            intent.setClass(this, FirstStartFragmentActivity.class);
        }else{
            intent.setClass(this, MainActivity.class);
        }
        startActivity(intent);
        finish();
        finish();
    }

    /**
     * 获取H5地址，保存配送地址和客服信息
     */
    private void getUrl() {
        if (HttpUtils.isNetworkConnected(this)) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("merchantId", "1");
            String body = jsonObject.toJSONString();
            HttpUtils.postObject(HttpUtilsClient.GETH5URL, body, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    Log.e(TAG, result);
                    try {
                        org.json.JSONObject object = new org.json.JSONObject(result);
                        if (object.getString("responseCode").equals("SUC")) {
                            org.json.JSONObject object1 = object.getJSONObject("data");
                            // deliveryAddress is saved under the preference key "client_service",
                            // and optString stores an empty string when the field is absent.
                            String resultStr = object1.optString("deliveryAddress");
                            app.setStringForSP("client_service", resultStr);
                            String service = object1.optString("customerService");
                            app.setStringForSP("customerService", service);
                            // Every branch of this callback, and the no-network branch, calls
                            // toNextActivity, so the counter can reach 2 even when the server
                            // never answers with "SUC".
                            toNextActivity();
                        } else {
                            toNextActivity();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toNextActivity();
                    }
                }

                @Override
                public void onError(String ex) {
                    toNextActivity();
                }
            });
        } else {
            toNextActivity();
        }
    }
}
