/*
 * Exposes navigation callbacks to JavaScript in a WebView page: each working @JavascriptInterface
 * method turns a string from the page into an explicit Intent to an in-app screen and starts it
 * from the stored context. Page code reaches these methods only after the object is registered on
 * a WebView with addJavascriptInterface, and the calls arrive on the WebView's bridge thread
 * rather than the UI thread.
 */
package com.jalnolor.shecare.curve;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.JavascriptInterface;

import com.jalnolor.shecare.knowledge.ArticleActivity;
import com.jalnolor.shecare.knowledge.ArticleListActivity;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.personal.WebPageActivity;

/**
 * webview与native交互的点击事件
 *
 */
public class OnChartClickListener {

    private Context context;
    private Activity activity;

    public OnChartClickListener(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    @JavascriptInterface
    public void openShopActivity(String url) {

    }

    @JavascriptInterface
    public void openArticleActivity(String id) {
        Logger.i("openArticleActivity! clicked articleId = " + id);
        Intent intent = new Intent();
        intent.putExtra("articleId", id);
        intent.setClass(context, ArticleActivity.class);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void openArticleListActivity(String articleListId) {
        Logger.i("openArticleListActivity! clicked articleListId = " + articleListId);
        Intent intent = new Intent();
        intent.putExtra("articleListId", articleListId);
        intent.setClass(context, ArticleListActivity.class);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void collectArticle() {
        Logger.i("----collectActivity");
    }

    @JavascriptInterface
    public void openBannerActivity(String targetUrl) {
        Intent intent = new Intent();
        intent.putExtra("url", targetUrl);
        intent.setClass(context, WebPageActivity.class);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void openChartActivity(String className) {
        Intent intent = new Intent();
        try {
            // Only names inside this class's package, including the trailing dot, are accepted:
            // "com.jalnolor.shecare.curve.CurveHelpActivity" passes, while
            // "com.jalnolor.shecare.curvex.Foo" does not; null and unknown names return quietly.
            if (className == null
                    || !className.startsWith(OnChartClickListener.class.getPackage().getName() + ".")) {
                return;
            }
            Class<?> target = Class.forName(className);
            // Classes in the package that are not Activity subclasses are ignored, so only screens
            // can be started.
            if (!Activity.class.isAssignableFrom(target)) {
                return;
            }
            intent.setClass(context, target);
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            // do nothing
        }
    }

    @JavascriptInterface
    public int checkVersionCode() {
        try {
            return (context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

}
