/*
 * Applies one set of settings to the WebView given at construction and returns that same WebView.
 * getCfgedWebView turns on JavaScript, DOM storage and file access, optionally installs a logging
 * WebViewClient and WebChromeClient, and then hides the scrollbars, uses default caching and
 * renders in software. The page-finished callback shares the loadingDialog field with the
 * instance, dismissing the dialog and clearing the field once a page completes.
 */
package com.jalnolor.shecare.curve;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.utils.SslErrorUtils;

/**
 * WebView 配置
 *
 */
public class WebViewCfg {

    private WebView webView;
    private Dialog loadingDialog;
    private Context context;

    public WebViewCfg(WebView webView) {
        this.webView = webView;
        this.context = webView.getContext();
    }

    /**
     * Same as the two-argument form with needSetClient true, so any existing clients are replaced.
     */
    public WebView getCfgedWebView(Context context) {
        return this.getCfgedWebView(context, true);
    }

    /**
     * Passing false keeps whatever WebViewClient and WebChromeClient the view already has, while
     * the other settings are applied either way; calling this again reapplies them to the same
     * view.
     */
    public WebView getCfgedWebView(Context context, boolean needSetClient) {
        WebView webView = this.webView;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        context.getCacheDir().getAbsolutePath();

        settings.setAllowFileAccess(true);
        webView.requestFocus();
        if (needSetClient) {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    Logger.i("webview " + view.getProgress() + ":" + view.getProgress() + " onPageFinished URL " + url);
                    try {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            // Nulled after dismissing so that a later page finish does not dismiss
                            // it again.
                            loadingDialog = null;
                        }
                        super.onPageFinished(view, url);
                    } catch (Exception e) {
                        // A failed dismissal is logged rather than thrown out of the WebView
                        // callback.
                        Logger.e("WebViewCfg  onPageFinished Exception e : " + e);
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap bitmap) {
                    Logger.i("webview onPageStarted URL" + url);
                    super.onPageStarted(view, url, bitmap);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    Logger.i("webview onReceivedError");
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Logger.i("webview shouldOverrideUrlLoading URL" + url);
                    return super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Here context is the method parameter, which shadows the field, so
                    // SslErrorUtils decides with the caller's context.
                    SslErrorUtils.receivedSslError(context, handler);
                }
            });
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int progress) {
                    Logger.i("webview " + progress + " === " + view.getProgress() + " : onProgressChanged URL: " + view.getUrl());
                    if (progress == 100) {
                        Logger.i("webview 当前页面加载到100:>>>>>>>>onProgressChanged URL: " + view.getUrl());
                    }
                    super.onProgressChanged(view, progress);
                }
            });
        }
        //隐藏WebView滚动条
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);//设置渲染优先级
        // A software layer draws the whole view into an off-screen bitmap on the CPU instead of
        // the GPU.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        return webView;
    }
}
