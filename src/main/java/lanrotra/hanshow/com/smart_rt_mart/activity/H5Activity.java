/*
 * Displays a web page in an in-app WebView, configured from the launching intent's url, title and
 * isWrap extras. initView wires the back button and enables JavaScript and DOM storage. It keeps
 * http and https links inside the view, passes every other scheme to the system, and falls back to
 * the page's own title when none was passed. The back key steps through web history before it
 * closes the screen, and onDestroy releases the WebView.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.util.StringUtil;

/**
 * 网页展示页。extras: "url" 要打开的地址，"title" 标题（没有时用网页自己的标题），
 * "isWrap" 为 true 时网页按屏幕宽度缩放显示。
 */
public class H5Activity extends BaseMyActivity implements View.OnClickListener {
    private View back;
    private TextView h5_title;
    private WebView h5_webview;
    private String url, title;
    /**
     * This is read once in onCreate and defaults to false when the extra is absent, which leaves
     * wide viewport and overview mode switched off.
     */
    private boolean isWrap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translucentStatusBar();
        setContentView(R.layout.activity_h5);
        setStatusBar(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        isWrap = getIntent().getBooleanExtra("isWrap", false);
        initView();
    }

    private void initView() {
        back = findViewById(R.id.back);
        h5_title = findViewById(R.id.h5_title);
        h5_webview = findViewById(R.id.h5_webview);
        back.setOnClickListener(this);
        if (!StringUtil.isEmpty(title)) {
            h5_title.setText(title);
        }

        WebSettings settings = h5_webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 网页宽度适配屏幕
        settings.setUseWideViewPort(isWrap);
        settings.setLoadWithOverviewMode(isWrap);
        h5_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String loadUrl) {
                // http(s) 在本页打开；其他协议（支付完成回跳、电话、第三方应用）交给系统
                if (loadUrl.startsWith("http://") || loadUrl.startsWith("https://")) {
                    // Returning false lets the WebView load the http or https link itself, so
                    // navigation stays on this screen.
                    return false;
                }
                try {
                    // Any other scheme is handed to whatever app answers ACTION_VIEW. If none can,
                    // the exception is caught and logged. The method still returns true, so the
                    // WebView never tries to load that link itself.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(loadUrl)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        h5_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String webTitle) {
                super.onReceivedTitle(view, webTitle);
                // 没有传标题时显示网页标题
                if (StringUtil.isEmpty(title) && webTitle != null) {
                    h5_title.setText(webTitle);
                }
            }
        });
        // A missing url extra leaves the page blank instead of calling loadUrl with null.
        if (url != null) {
            h5_webview.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键先回退网页，回到第一页后再关闭
        if (keyCode == KeyEvent.KEYCODE_BACK && h5_webview.canGoBack()) {
            // Returning true consumes the key and keeps the activity open. Once there is no
            // history left, the key falls through to the default back handling.
            h5_webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The null guard covers an activity destroyed before initView assigned the view. The
        // WebView is destroyed before super.onDestroy runs.
        if (h5_webview != null) {
            h5_webview.destroy();
        }
        super.onDestroy();
    }
}
