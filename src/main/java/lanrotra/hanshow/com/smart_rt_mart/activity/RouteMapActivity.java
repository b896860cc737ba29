/*
 * Shows a route map page in a WebView and hands it a start and an end point taken from the
 * launching intent; the screen closes at once if either point is missing. When loading reaches
 * 100%, the nested RouteMap object polls the page's supportCheckLoadStatus function through
 * evaluateJavascript, every 150 ms, until the page reports ready or the retry limit passes. Once
 * ready, it calls the page's supportNavigation function with type "0" for the start and "1" for
 * the end. Before Android 4.4 no result can be read back, so both points are sent after a fixed 3
 * s wait.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;

public class RouteMapActivity extends BaseMyActivity {
    private static final String TAG = "RouteMapActivity";
    private View routemap_back;
    private WebView webView;
    private RouteMap js;
    private String startPoint;
    /**
     * Both points are handed to the page as text, escaped by toJsString.
     */
    private String endPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translucentStatusBar();//沉浸式
        setContentView(R.layout.activity_routemap);
        startPoint = getIntent().getStringExtra("startPoint");
        endPoint = getIntent().getStringExtra("endPoint");
        // A missing point ends the screen before the WebView is set up, so nothing else in
        // onCreate runs.
        if (startPoint == null || endPoint == null) {
            ToastUtil.makeShortText(RouteMapActivity.this, getString(R.string.坐标获取失败));
            finish();
            return;
        }

        Log.e(TAG, "onSuccess:startPoint   " + startPoint);
        Log.e(TAG, "onSuccess:endPoint   " + endPoint);
        initWebView();



        setStatusBar(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    private void initWebView() {
        routemap_back = findViewById(R.id.routemap_back);
        routemap_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.routemap_webview);
        js = new RouteMap();
        // Exposes RouteMap to page scripts as the window object jsObj, so the page can also call
        // supportNavigation and supportCheckLoadStatus itself.
        webView.addJavascriptInterface(js, "jsObj");
        webView.loadUrl(HttpUtilsClient.MAP);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from following navigation started by the page,
                // so the map page stays loaded.
                return true;
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress 100 is taken as page loaded and starts the readiness polling; any lower
                // value shows the loading dialog.
                if (newProgress == 100) {
                    //网页加载完成
                    dismissLoadingDiaolg();
                    js.supportCheckLoadStatus();

                } else {
                    //网页加载中
                    showLoadingDialog();
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        //设置支持js
        WebSettings settings = webView.getSettings();
        // JavaScript must be on for the map page and for the evaluateJavascript polling; DOM
        // storage is enabled for the page scripts.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

    }


    //接口：供html调用

    /**
     * 参数：
     * 0代表起点
     * 1代表终点
     */
    class RouteMap {
        private static final String TAG = "RouteMap";
        /**
         * Counts failed readiness checks in a row; it is reset to 0 on success or once the limit
         * is passed, so a later load starts from zero.
         */
        int retryCount = 0;

        @JavascriptInterface
        public void supportNavigation(String type, String latlng) {
            // Methods marked @JavascriptInterface may be called on a WebView background thread, so
            // the javascript: URL is loaded on the UI thread. Example: type "0" and point
            // "1.5,2.5" load javascript: supportNavigation('0','1.5,2.5').
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String jsStr = "javascript: " + "supportNavigation" + "(" + toJsString(type) + "," + toJsString(latlng) + ")";
                    Log.e(TAG, "run:jsStr " + jsStr);
                    webView.loadUrl(jsStr);
                }
            });
        }

        private String toJsString(String value) {
            String text = String.valueOf(value);
            StringBuilder sb = new StringBuilder("'");
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                        || c == ',' || c == '.' || c == '-') {
                    sb.append(c);
                } else {
                    sb.append(String.format("\\u%04x", (int) c));
                }
            }
            return sb.append('\'').toString();
        }

        /**
         * 检查网页是否加载完成，完成后传入起点和终点，未完成则重试（最多20次）
         */

        @JavascriptInterface
        public void supportCheckLoadStatus() {
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    Log.e(TAG, "run:jsStr javascript:  supportCheckLoadStatus()");
                    // Before Android 4.4 evaluateJavascript is not available, so no readiness
                    // result can be read and the points are sent after a fixed 3 s wait.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        Log.i(TAG, "4.4以下版本，dosend被调用");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                js.supportNavigation("0", startPoint);
                                js.supportNavigation("1", endPoint);
                            }
                        }, 3000);
                    } else {
                        Log.i(TAG, "4.4以上版本，使用evaluateJavascript方法调js");
                        // The callback gets the result as JSON text; Boolean.valueOf is true only
                        // for "true", ignoring case, so "false", "null" or any other result counts
                        // as not ready.
                        webView.evaluateJavascript("javascript:  supportCheckLoadStatus()", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                Log.i(TAG, s);
                                // Re-checks run 150 ms apart, so the 20 retries give the page
                                // scripts the same 3 s as the pre-4.4 path. The callback that sees
                                // 21 stops, after 22 evaluations in all.
                                if (retryCount > 20) {
                                    retryCount = 0;
                                    return;
                                }
                                Boolean isReady = Boolean.valueOf(s);
                                if (isReady) {
                                    retryCount = 0;
                                    // The start (type "0") is sent before the end (type "1").
                                    js.supportNavigation("0", startPoint);
                                    js.supportNavigation("1", endPoint);
                                } else {
                                    retryCount++;
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The screen may have closed during the pause.
                                            if (webView != null) {
                                                js.supportCheckLoadStatus();
                                            }
                                        }
                                    }, 150);
                                }
                            }
                        });
                    }

                }
            });
        }
    }

    /**
     * 监听返回按钮的事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first steps back through the WebView's history; only with no history left does
            // it close the screen.
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {

                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override protected void onDestroy() {
        super.onDestroy();
        // webView is set to null after destroy, so a readiness retry still waiting on a Handler
        // sees null and stops instead of calling into the destroyed WebView.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

}
