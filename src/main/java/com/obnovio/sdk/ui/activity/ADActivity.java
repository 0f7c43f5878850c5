package com.obnovio.sdk.ui.activity;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obnovio.sdk.base.BaseActivity;

/**
 * Shows the web page given in the "web_view_url" extra. The page opens links in place; back goes
 * back in the page history before it closes the screen.
 */
public class ADActivity extends BaseActivity {
    public WebView webView;
    public String url;

    @Override
    public void setMyContentView() {
        webView = new WebView(this);
        setContentView(webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initHandler() {
    }

    @Override
    public void initData() {
        url = getIntent().getStringExtra("web_view_url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
