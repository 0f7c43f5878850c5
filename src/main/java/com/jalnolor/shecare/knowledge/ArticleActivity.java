/*
 * Shows one knowledge article in a pull-to-refresh WebView, with a share button and a retry view
 * when there is no network. onCreate builds the views in initView and then calls loadArticle,
 * which reads articleId from the launching intent and either shows the offline view or loads the
 * article URL. Pull-to-refresh goes back through loadArticle; the retry button calls
 * loadArticleUrl directly. Page script reaches the activity through the ArticleClickListener
 * bridge to set the title, open outside links or switch screens. Scroll events keep canPullDown in
 * step, so a refresh can start only when the page is at the top.
 */
package com.jalnolor.shecare.knowledge;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.utils.ShopUtil;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.baseview.ProgressWebView;
import com.jalnolor.shecare.common.baseview.ScrollChangeListener;
import com.jalnolor.shecare.common.util.NetworkUtils;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.utils.JpushActionHandler;
import com.jalnolor.shecare.utils.ShareHelper;
import com.jalnolor.shecare.utils.SslErrorUtils;
import com.jalnolor.shecare.utils.WebUrls;
import com.umeng.socialize.UMShareAPI;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 怀孕知识详情的页面
 */
@Route(path = "/app/device/detail")
public class ArticleActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Destroyed and set to null in onDestroy.
     */
    private ProgressWebView webView;
    private ImageView backButton;
    private ImageView shareButton;
    private TextView titleView;
    /**
     * Held per instance of this screen; the share and retry buttons both read the id this screen
     * loaded.
     */
    private String currentArticleId;
    private PtrClassicFrameLayout refreshLayout;
    /**
     * Starts true so a pull works before any scroll event arrives; the WebView scroll listener
     * keeps it updated afterwards.
     */
    private boolean canPullDown = true;
    /**
     * Filled by onReceivedTitle and used as the share title; it stays null until the page reports
     * a title.
     */
    private String pageTitle;
    private Button refreshButton;
    private ViewStub emptyViewStub;

    private void initView() {
        backButton = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
        shareButton = (ImageView) findViewById(R.id.share);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.store_house_ptr_frame);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Both checks must pass: the WebView must be scrolled to the very top, and the
                // default content check must also allow the pull.
                if (canPullDown) {
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                }
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (NetworkUtils.hasInternet()) {
                    loadArticle();
                } else {
                    // No page load will run here, so onPageFinished cannot end the refresh; the
                    // spinner has to be stopped by hand.
                    Toast.makeText(ArticleActivity.this, R.string.network_anomalies, Toast.LENGTH_SHORT).show();
                    frame.refreshComplete();
                }
            }
        });

        webView = (ProgressWebView) findViewById(R.id.webview);
        emptyViewStub = (ViewStub) findViewById(R.id.viewStub);
        // JavaScript must be on for the setTitle() call in onPageFinished and for the bridge
        // methods below.
        webView.getSettings().setJavaScriptEnabled(true);
        // Every load goes to the network rather than the WebView cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * Hides the WebView and shows the retry view. The client is swapped for one that only ends the
     * refresh, so a page that still finishes clears the spinner without calling setTitle(). A
     * retry click while still offline does nothing.
     */
    private void showBadNetwork() {
        Logger.i("ArticleActivity showBadNetwork");
        webView.setVisibility(View.GONE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                refreshLayout.refreshComplete();
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                SslErrorUtils.receivedSslError(ArticleActivity.this,sslErrorHandler);
            }
        });
        // Making a ViewStub visible inflates its layout the first time, so refresh_btn can only be
        // found after this call.
        emptyViewStub.setVisibility(View.VISIBLE);
        refreshButton = (Button) findViewById(R.id.refresh_btn);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.hasInternet()) {
                    // Reuses the id already read, instead of reading the intent again.
                    loadArticleUrl(currentArticleId);
                }
            }
        });
    }

    private void loadArticle() {
        // Read again on every load, so a refresh always uses the extra that started this screen.
        currentArticleId = getIntent().getStringExtra("articleId");
        Logger.i("ArticleActivity articleId = " + currentArticleId);
        if (!NetworkUtils.hasInternet()) {
            showBadNetwork();
        } else {
            loadArticleUrl(currentArticleId);
        }
    }

    /**
     * Resets the view visibility and installs a new client, bridge, scroll listener and chrome
     * client each time it runs, then starts loading the article.
     */
    private void loadArticleUrl(String articleId) {
        emptyViewStub.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.i("onPageFinished setTitle()");
                // Once the page is done, asks it to run its own setTitle() function. The refresh
                // spinner is then stopped.
                webView.loadUrl("javascript:setTitle()");
                super.onPageFinished(view, url);
                refreshLayout.refreshComplete();
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                SslErrorUtils.receivedSslError(ArticleActivity.this,sslErrorHandler);
            }
        };
        webView.setWebViewClient(webViewClient);
        // Exposes this activity's @JavascriptInterface methods to page script under the name
        // ArticleClickListener.
        webView.addJavascriptInterface(this, "ArticleClickListener");
        // The id is percent-escaped so characters such as spaces or '&' cannot break the query.
        webView.loadUrl(WebUrls.bbsContentApiUrl + Uri.encode(articleId));
        webView.setOnCustomScroolChangeListener(new ScrollChangeListener() {
            @Override
            public void onSChanged(int l, int t, int oldl, int oldt) {
                // Pull-to-refresh is allowed only at scroll offset 0; any scroll down turns it off
                // until the page is back at the top.
                if (webView.getScrollY() == 0) {
                    canPullDown = true;
                } else {
                    canPullDown = false;
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                pageTitle = title;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to the share SDK so a share that went through another app can
        // complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back: {
                finish();
                break;
            }
            case R.id.share: // 知识详情页是直接分享文章的链接
                // Shares the same URL this screen loaded, with the page title and an empty
                // description.
                ShareHelper.share(this, pageTitle, "", WebUrls.bbsContentApiUrl + Uri.encode(currentArticleId));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);
        // initView must run first, because loadArticle uses the WebView, the stub and the refresh
        // layout it sets up.
        initView();
        loadArticle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy; the field is then cleared so the destroyed
        // WebView is not kept.
        webView.removeAllViews();
        webView.destroy();
        webView = null;
    }

    /**
     * Bridge calls arrive on a WebView thread, not the UI thread. The title is therefore posted as
     * a String event and applied by setTopBarTitle on the main thread.
     */
    @JavascriptInterface
    public void setArticleActivityTitle(String title) {
        EventBus.getDefault().post(title);
    }

    @JavascriptInterface
    public void openOutsideUrl(String url) {
        try {
            // Exceptions are caught and printed so that they do not propagate back into the
            // JavaScript call.
            ShopUtil.handleShop(App.getInstance(), url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setTopBarTitle(String title) {
        titleView.setText(title);
    }

    @JavascriptInterface
    public void postSwitchToView(final String contextJson) {
        // The handler opens screens, so the work is moved from the bridge thread onto the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JpushActionHandler.handleJpushContextBean(ArticleActivity.this, contextJson);
            }
        });
    }
}
