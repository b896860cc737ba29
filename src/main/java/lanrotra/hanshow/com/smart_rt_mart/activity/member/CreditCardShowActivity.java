/*
 * Shows a payment QR code for one credit card and keeps it fresh, polling the server while the
 * screen is visible. onCreate reads the card from the intent, and getShowCode fetches a barcode,
 * draws it and starts an expiry timer whose finish fetches a new code. Two 2-second timers then
 * poll in parallel: one for payment status, which opens the success screen, and one for a
 * one-time-password URL, which is loaded into the embedded WebView. The mIsResume, httpBarcode and
 * mOptUrl fields decide which of these callbacks may start or restart the others.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity.member;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.LoginActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.scan_go.PaySuccessCreditCardActivity;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.base.MyApplication;
import lanrotra.hanshow.com.smart_rt_mart.bean.BankCardBean;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpRequestBean;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpResponseMsg;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.DateUtils;
import lanrotra.hanshow.com.smart_rt_mart.util.HsCountDownTimer;
import lanrotra.hanshow.com.smart_rt_mart.util.StringUtil;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;
import lanrotra.hanshow.com.smart_rt_mart.util.Utils;

public class CreditCardShowActivity extends BaseMyActivity {
    private final static String TAG = "CreditCardShowActivity";

    private View back;
    private ImageView img_creditcard_show_qrcode;
    private TextView tv_creditcard_show_downtime;
    private TextView tv_creditcard_show_name;
    private TextView tv_creditcard_show_code;
    /**
     * Expiry timer for the current code; its finish starts a new fetch, so it is created once and
     * reset for each new code.
     */
    private HsCountDownTimer countDownTimer;
    /**
     * Payment-status poll timer. onStop cancels it and onResume starts it again.
     */
    private HsCountDownTimer countDownTimerHttp;
    /**
     * One-time-password URL poll timer. It stays idle once mOptUrl is set.
     */
    private HsCountDownTimer countDownTimerHttpOpt;
    private BankCardBean creditCard;
    /**
     * Barcode of the code now on screen. It stays null until the first successful fetch, and both
     * poll timers refuse to start until then.
     */
    private String httpBarcode;
    /**
     * Set in onResume and cleared in onStop, not onPause. It gates the countdown text and whether
     * a fresh code restarts polling.
     */
    private boolean mIsResume = false;
    /**
     * Fallback restored in onStop if reading the system setting fails.
     */
    private int systemBrightness = 50;
    /**
     * Non-null once the server returned a one-time-password URL, which stops the URL poll;
     * getShowCode clears it for each new code.
     */
    private String mOptUrl;
    private WebView mOptWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translucentStatusBar();
        setContentView(R.layout.activity_creditcard_show);
        creditCard = (BankCardBean)getIntent().getSerializableExtra("creditCard");
        // Every later method reads creditCard without a null check, so the activity must finish
        // here before initView or getShowCode runs.
        if (creditCard == null) {
            ToastUtil.makeShortText(getString(R.string.支付码获取失败));
            finish();
            return;
        }
        initView();
        getShowCode();
        setStatusBar(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    private void initView() {
        back = findViewById(R.id.back);
        img_creditcard_show_qrcode = findViewById(R.id.img_creditcard_show_qrcode);
        tv_creditcard_show_downtime = findViewById(R.id.tv_creditcard_show_downtime);
        tv_creditcard_show_name = findViewById(R.id.tv_creditcard_show_name);
        tv_creditcard_show_code = findViewById(R.id.tv_creditcard_show_code);
        mOptWebView = findViewById(R.id.webview_opt);

        tv_creditcard_show_name.setText(creditCard.getName());
        tv_creditcard_show_code.setText(creditCard.getCode());

        back.setOnClickListener(view -> {
            finish();
        });

        initWebView();
    }

    private void initWebView(){
        WebSettings webSettings = mOptWebView.getSettings();
        // 启用JS
        webSettings.setJavaScriptEnabled(true);
        // 缩放至屏幕的大小
        webSettings.setUseWideViewPort(true);

        webSettings.setLoadWithOverviewMode(true);
        // Every navigation stays inside this WebView, and the loading dialog follows each page
        // load from start to finish or error.
        mOptWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoadingDialog();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissLoadingDiaolg();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                dismissLoadingDiaolg();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // On a certificate error the load is cancelled, never continued.
                handler.cancel();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsResume = true;
        // The system value has to be captured before the override below, or onStop would restore
        // the forced level.
        getSystemBrightness();
        // Full brightness while the code is visible; onStop puts the saved value back.
        changeAppBrightness(255);
        startCountDownHttp();
        startCountDownHttpOpt();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mIsResume = false;
        changeAppBrightness(systemBrightness);
        // Polling stops when the screen is hidden, but the expiry timer keeps running and can
        // still fetch a new code in the background.
        if (countDownTimerHttp != null)
            countDownTimerHttp.cancel();
        if (countDownTimerHttpOpt != null)
            countDownTimerHttpOpt.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each timer is cancelled and dropped, so no callback can touch views or start requests
        // after destruction.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (countDownTimerHttp != null) {
            countDownTimerHttp.cancel();
            countDownTimerHttp = null;
        }
        if (countDownTimerHttpOpt != null) {
            countDownTimerHttpOpt.cancel();
            countDownTimerHttpOpt = null;
        }
    }

    private void getSystemBrightness() {
        try {
            // If the setting is missing, the exception is only logged and systemBrightness keeps
            // its previous value, initially 50.
            systemBrightness = Settings.System.getInt(getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets brightness for this window only, on a 0–255 scale. A value of -1 hands control back to
     * the system. Zero or less is raised to 1, so the window never goes fully dark. For example,
     * 128 gives 128/255 ≈ 0.502.
     */
    public void changeAppBrightness(int brightness) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        if (brightness == -1) {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            if (brightness <= 0) {
                brightness = 1;
            }
            lp.screenBrightness = brightness / 255.0f;
        }
        window.setAttributes(lp);
    }

    private void getShowCode() {
        // A new code needs its own one-time-password lookup, so the old URL is cleared and the
        // WebView hidden before the request.
        mOptUrl = null;
        mOptWebView.setVisibility(View.INVISIBLE);
        if (HttpUtils.isNetworkConnected(this)){
            showLoadingDialog();
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("cardToken", creditCard.getCardToken());
            jSONObject.put("memberId", app.getMemberId());
            String requestStr = jSONObject.toJSONString();
            Log.i(TAG, "logout: " + requestStr);
            // The request sends the card token and member id. A reply other than SUC or the
            // security error finishes the screen, as do network or parse failures.
            HttpUtils.postObject(HttpUtilsClient.PAYMENTCODE, requestStr, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    dismissLoadingDiaolg();
                    Log.i("MemberCardActivity", "onSuccess: " + result);
                    try {
                        org.json.JSONObject resultObj = new org.json.JSONObject(result);
                        if (resultObj.getString("responseCode").equals("SUC")) {
                            org.json.JSONObject dataObj = resultObj.getJSONObject("data");
                            httpBarcode = dataObj.optString("barcode");
                            Log.d("debug123", "httpBarcode = " + httpBarcode);
                            // The barcode text becomes a QR bitmap 300 dp wide, converted to
                            // pixels for this device.
                            img_creditcard_show_qrcode.setImageBitmap(Utils.createQRCode(httpBarcode, StringUtil.dip2px(getApplicationContext(), 300)));
                            // Starts the expiry countdown, or resets it for a code that replaced
                            // an expired one.
                            startCountDown(dataObj.optLong("expTime"));
                            // Polling starts here only if the screen is visible. Otherwise the
                            // next onResume starts it, now that httpBarcode is set.
                            if (mIsResume) {
                                startCountDownHttp();
                                startCountDownHttpOpt();
                            }
                        } else if("E99_SECURITY_ERROR".equals(resultObj.getString("responseCode"))){
                            ToastUtil.makeShortText(MyApplication.getInstance().getApplicationContext(), MyApplication.getInstance().getString(R.string.校验安全码失败));
                            Intent intent = new Intent(MyApplication.getInstance(), LoginActivity.class);
                            // The intent is launched from the application context, not an
                            // activity, so it needs FLAG_ACTIVITY_NEW_TASK.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            MyApplication.getInstance().startActivity(intent);
                        } else {
                            HttpResponseMsg.showMsg(resultObj.getString("responseCode"), resultObj.getString("responseMsg"));
                            finish();
                        }
                    } catch (Exception e) {
                        ToastUtil.makeShortText(CreditCardShowActivity.this, getString(R.string.系统错误));
                        e.printStackTrace();
                        finish();
                    }
                }

                @Override
                public void onError(String errorInfo) {
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(CreditCardShowActivity.this, getString(R.string.网络异常));
                    finish();
                }
            });
        } else {
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
            finish();
        }
    }

    /**
     * One payment-status check for the given barcode. A non-SUC reply schedules the next check 2
     * seconds later. SUC opens the success screen with the amount and does not reschedule. A
     * network error or bad JSON only shows a toast, which ends polling until onResume or a new
     * code restarts it.
     */
    private void checkPayResult(String barcode){
        if (HttpUtils.isNetworkConnected(this)){
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("barcode", barcode);
            jSONObject.put("memberId", app.getMemberId());
            Log.e("CreditCardShowActivity", "HttpRequest: " + jSONObject.toJSONString());
            HttpRequestBean httpRequestBean = new HttpRequestBean();
            httpRequestBean.setData(jSONObject);
            HttpUtils.postBean(HttpUtilsClient.QUERYPAYCODESTATUS, httpRequestBean, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    Log.e("CreditCardShowActivity", "onSuccess: " + result);
                    try {
                        org.json.JSONObject resultObj = new org.json.JSONObject(result);
                        if (resultObj.getString("responseCode").equals("SUC")){
                            org.json.JSONObject dataObj = resultObj.getJSONObject("data");
                            Intent intent = new Intent(CreditCardShowActivity.this, PaySuccessCreditCardActivity.class);
                            intent.putExtra("payMoney", dataObj.optString("amount"));
                            startActivity(intent);
                        } else {
                            startCountDownHttp();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.makeShortText(CreditCardShowActivity.this, getString(R.string.系统错误));
                    }
                }
                @Override
                public void onError(String errorInfo) {
                    ToastUtil.makeShortText(CreditCardShowActivity.this, getString(R.string.网络异常));
                }
            });
        } else {
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
            finish();
        }
    }

    /**
     * One lookup for a one-time-password URL. A non-empty otpUrl is stored and loaded into the now
     * visible WebView, which ends this poll. An empty URL or non-SUC reply reschedules it. Errors
     * only show a toast.
     */
    private void checkOptResult(String barcode) {
        if (HttpUtils.isNetworkConnected(this)) {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("barcode", barcode);
            jSONObject.put("memberId", app.getMemberId());
            Log.e("CreditCardShowActivity", "HttpRequest: " + jSONObject.toJSONString());
            HttpRequestBean httpRequestBean = new HttpRequestBean();
            httpRequestBean.setData(jSONObject);
            HttpUtils.postBean(HttpUtilsClient.QUERY_OPT_URL, httpRequestBean, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    Log.e("CreditCardShowActivity", "onSuccess: " + result);
                    try {
                        org.json.JSONObject resultObj = new org.json.JSONObject(result);
                        if (resultObj.getString("responseCode").equals("SUC")) {
                            org.json.JSONObject dataObj = resultObj.getJSONObject("data");
                            // optString returns an empty string for a missing key, so both a
                            // missing and an empty otpUrl count as not ready.
                            if (!TextUtils.isEmpty(dataObj.optString("otpUrl"))) {
                                mOptUrl = dataObj.optString("otpUrl");
                                mOptWebView.setVisibility(View.VISIBLE);
                                mOptWebView.loadUrl(mOptUrl);
                            } else {
                                startCountDownHttpOpt();
                            }
                        } else {
                            startCountDownHttpOpt();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.makeShortText(CreditCardShowActivity.this, getString(R.string.系统错误));
                    }
                }
                @Override
                public void onError(String errorInfo) {
                    ToastUtil.makeShortText(CreditCardShowActivity.this, getString(R.string.网络异常));
                }
            });
        } else {
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
            finish();
        }
    }

    /**
     * The timer length comes from the server expiry time through DateUtils.getDateGap, ticking
     * every second.
     */
    private void startCountDown(long expTime) {
        if (countDownTimer != null) {
            countDownTimer.reset(DateUtils.getDateGap(expTime), 1000);
        } else {
            (countDownTimer = new HsCountDownTimer(DateUtils.getDateGap(expTime), 1000) {
                public void onTick(long millisUntilFinished) {
                    // Ticks arriving while the screen is hidden skip the label update, but the
                    // timer keeps counting.
                    if (mIsResume)
                        tv_creditcard_show_downtime.setText(getString(R.string.重刷QRcode) + DateUtils.getDateGapShow(millisUntilFinished));
                }

                public void onFinish() {
                    if (mIsResume)
                        tv_creditcard_show_downtime.setText(getString(R.string.重刷QRcode));
                    // Runs even when the screen is hidden. The fetch then replaces the barcode and
                    // restarts this same timer, which makes the refresh cycle.
                    getShowCode();
                }
            }).start();
        }
    }

    private void startCountDownHttp() {
        // No barcode means nothing to check yet; getShowCode's success path calls this again.
        if (httpBarcode == null)
            return;
        if (countDownTimerHttp != null) {
            // Called again after each non-SUC reply and in each onResume, which reuses the one
            // timer instead of stacking new ones.
            countDownTimerHttp.reset(2000, 1000);
        } else {
            (countDownTimerHttp = new HsCountDownTimer(2000, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                // Each finish sends one request, and only checkPayResult's non-SUC branch
                // schedules the next.
                public void onFinish() {
                    checkPayResult(httpBarcode);
                }
            }).start();
        }
    }

    private void startCountDownHttpOpt() {
        // Skips polling once a URL is being shown, or before any barcode exists.
        if (mOptUrl != null || httpBarcode == null)
            return;
        if (countDownTimerHttpOpt != null) {
            countDownTimerHttpOpt.reset(2000, 1000);
        } else {
            (countDownTimerHttpOpt = new HsCountDownTimer(2000, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    // The barcode is read when the timer ends, so a code refreshed in the meantime
                    // is queried with its new value.
                    checkOptResult(httpBarcode);
                }
            }).start();
        }
    }
}
