/*
 * Shows one of four pregnancy guide lists in a pull-to-refresh WebView, picked by the
 * articleListId intent extra. That extra does two jobs: it indexes guideTitles to set the top bar
 * title and the analytics event, and it is appended to the list URL. onCreate calls initView and
 * then loadArticleList, which loads the page or shows a retry view when offline. Pull-to-refresh
 * goes back through loadArticleList. Page script reaches an OnChartClickListener through the
 * ArticleListClickListener bridge.
 */
package com.jalnolor.shecare.knowledge;

import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.baseview.ProgressWebView;
import com.jalnolor.shecare.common.baseview.ScrollChangeListener;
import com.jalnolor.shecare.common.util.NetworkUtils;
import com.jalnolor.shecare.curve.OnChartClickListener;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.utils.SslErrorUtils;
import com.jalnolor.shecare.utils.WebUrls;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 怀孕相关知识的列表
 */

public class ArticleListActivity extends BaseActivity {

    private TopBar topBar;
    private ProgressWebView webView;
    private String articleListId;
    private PtrClassicFrameLayout refreshLayout;
    /**
     * Kept in step by the WebView scroll listener, so a refresh can start only when the list is at
     * the top.
     */
    private boolean canPullDown = true;
    private Button refreshButton;
    private ViewStub emptyViewStub;

    /**
     * Array position is the id value: "0" gives 备孕指南 and "3" gives 产后呵护. loadArticleList also
     * matches these exact strings to pick an analytics event, so changing a title means changing
     * its event branch too.
     */
    private String[] guideTitles = new String[]{
            "备孕指南",
            "避孕指南",
            "孕期生活",
            "产后呵护"
    };

    private void initView() {
        topBar = (TopBar) findViewById(R.id.topBar);
        // Only the left (back) button does anything; the other three callbacks are left empty.
        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void midLeftClick() {

            }

            @Override
            public void midRightClick() {

            }

            @Override
            public void rightClick() {

            }
        });

        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.store_house_ptr_frame);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                if (canPullDown) {
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                }
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (NetworkUtils.hasInternet()) {
                    loadArticleList();
                } else {
                    Toast.makeText(ArticleListActivity.this, R.string.network_anomalies, Toast.LENGTH_SHORT).show();
                    // With no page load to finish, the refresh has to be ended here.
                    frame.refreshComplete();
                }
            }
        });

        webView = (ProgressWebView) findViewById(R.id.webview);
        emptyViewStub = (ViewStub) findViewById(R.id.viewStub);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Set once for this screen; every finished page load ends the pull-to-refresh.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                refreshLayout.refreshComplete();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                SslErrorUtils.receivedSslError(ArticleListActivity.this,handler);
            }
        });
    }

    /**
     * Swaps the WebView for the retry view. The retry button reloads with the stored id and
     * ignores clicks while still offline.
     */
    private void showBadNetwork() {
        webView.setVisibility(View.GONE);
        // The first time the stub is made visible it inflates, and only then does refresh_btn
        // exist.
        emptyViewStub.setVisibility(View.VISIBLE);
        refreshButton = (Button) findViewById(R.id.refresh_btn);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.hasInternet()) {
                    loadArticleListUrl(articleListId);
                }
            }
        });
    }

    /**
     * 加载知识列表
     */
    private void loadArticleList() {
        articleListId = getIntent().getStringExtra("articleListId");
        // A missing or empty id skips the title and analytics but still goes on to load the list
        // URL.
        if (!TextUtils.isEmpty(articleListId)) {
            // The id must parse to 0..3. For example, "1" gives 避孕指南, which sets the title and
            // then logs kAppMethod_UM_ContraceptionGuide.
            String title = guideTitles[Integer.valueOf(articleListId)];
            topBar.setText(title);
            if (title.equals("备孕指南")) {
                MobclickAgent.onEvent(getApplicationContext(), "kAppMethod_UM_PregnancyGuide");
            } else if (title.equals("避孕指南")) {
                MobclickAgent.onEvent(getApplicationContext(), "kAppMethod_UM_ContraceptionGuide");
            } else if (title.equals("孕期生活")) {
                MobclickAgent.onEvent(getApplicationContext(), "kAppMethod_UM_PregnancyLife");
            } else if (title.equals("产后呵护")) {
                MobclickAgent.onEvent(getApplicationContext(), "kAppMethod_UM_AfterPregnancy");
            }
        }

        Logger.i("ArticleListActivity articleListId = " + articleListId);
        if (NetworkUtils.hasInternet()) {
            loadArticleListUrl(articleListId);
        } else {
            showBadNetwork();
        }
    }

    private void loadArticleListUrl(String id) {
        emptyViewStub.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        // A new OnChartClickListener is registered under the same name on each load, including
        // each refresh.
        webView.addJavascriptInterface(new OnChartClickListener(this, this), "ArticleListClickListener");
        // The id is percent-escaped before being added to the list URL.
        webView.loadUrl(WebUrls.knowledgeListUrl + Uri.encode(id));
        webView.setOnCustomScroolChangeListener(new ScrollChangeListener() {
            @Override
            public void onSChanged(int l, int t, int oldl, int oldt) {
                Logger.i("webview.getScrollY() = " + webView.getScrollY());
                // Any scroll away from offset 0 turns pull-to-refresh off until the list is back
                // at the top.
                if (webView.getScrollY() == 0) {
                    canPullDown = true;
                } else {
                    canPullDown = false;
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_list);
        // initView must come first, because loadArticleList uses the top bar, the WebView and the
        // stub.
        initView();
        loadArticleList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before the WebView is destroyed, and the field is then cleared.
        webView.removeAllViews();
        webView.destroy();
        webView = null;
    }
}
