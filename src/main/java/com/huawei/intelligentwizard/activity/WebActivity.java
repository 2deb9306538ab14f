/*
 * Shows one web page inside the app under a title bar. The URL and whether JavaScript is allowed
 * come from the starting Intent, and the page title fills the bar as pages load. The on-screen
 * back arrow and the system back key step through page history before closing the activity. The
 * WebView is destroyed together with the activity.
 */
package com.huawei.intelligentwizard.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.huawei.intelligentwizard.R;

/**
 * 网页页面：显示隐私声明、Banner 活动页和反馈问卷
 * 地址取自 extra "web_view_url"，是否启用 JavaScript 取自 extra "web_view_javascript"
 */
public class WebActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        final TextView tv_title = (TextView) findViewById(R.id.tv_title);
        webView = (WebView) findViewById(R.id.web_view);
        // JavaScript stays off unless the caller passes true.
        webView.getSettings().setJavaScriptEnabled(getIntent().getBooleanExtra("web_view_javascript", false));
        // 页面内的链接仍在本页打开
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Runs each time a page reports its title, so the bar follows navigation inside
                // the WebView.
                tv_title.setText(title);
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routed through onBackPressed so the arrow also steps back through page history
                // first.
                onBackPressed();
            }
        });
        webView.loadUrl(getIntent().getStringExtra("web_view_url"));
    }

    /**
     * 网页有历史时后退一页，否则关闭页面
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView. It must not be used after this point.
        webView.destroy();
        super.onDestroy();
    }
}
