/*
 * Loads a bundled HTML page from the app assets into a WebView. Once loading finishes, it calls
 * the page's showJsToast JavaScript function with an image URL. Setup happens entirely in
 * onCreate, and the BaseActivity hooks are left empty. SSL errors raise a confirmation dialog.
 */
package com.obnovio.sdk.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obnovio.sdk.R;
import com.obnovio.sdk.base.BaseActivity;

import unnamed.StringUtils;

public class HelpDocumentActivity extends BaseActivity{
    public WebView webView;
    public WebSettings webSettings;
    /**
     * Set in onCreate and read by invokeJs, so invokeJs only has a value to pass after onCreate
     * has run.
     */
    public String imagUrl;
    @Override
    public void setMyContentView() {

    }

    @Override
    public void initData() {

    }

    /**
     * Builds a javascript: URL that wraps imagUrl in single quotes as the argument to showJsToast.
     */
    public void invokeJs() {
        if(webView != null){
            webView.loadUrl(StringUtils.newBuilder("javascript:showJsToast('")
                    .append(imagUrl).append("')").toString());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated here, not in setMyContentView, because that hook is left empty.
        setContentView(R.layout.activity_help_document);

        webView=(WebView)findViewById(R.id.webview);
        imagUrl="https://assets.example/upload/shutaidong.jpg";
        webSettings=webView.getSettings();
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // JavaScript must be enabled, or the javascript: URL sent by invokeJs would not run in the
        // page.
        webSettings.setJavaScriptEnabled(true);
        //是否显示缩放按钮，默认false
        webSettings.setBuiltInZoomControls(true);
        //不保存密码
        webSettings.setSavePassword(false);
        //不支持缩放
        webSettings.setSupportZoom(false);
        //缓存模式如下
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        //加载 asset目录img.html文件
        webView.loadUrl("file:///android_asset/img.html");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Runs after each finished page load, so every load of the page calls showJsToast
                // again.
                invokeJs();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           final SslErrorHandler handler, SslError error) {

                // Every path through this dialog calls handler.cancel(): the positive button, the
                // negative button and dismissing it. Whichever one the user picks, the load with
                // the certificate error does not go ahead.
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        view.getContext());
                builder.setMessage("SSL认证失败，是否继续访问？");
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.cancel();
                            }
                        });
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.cancel();
                            }
                        });
                final AlertDialog dialog = builder.create();
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        handler.cancel();
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void initHandler() {

    }

}
