/*
 * Shows the AMH web page inside a WebView and connects it to the app through a JavaScript bridge
 * registered as "AnalyticsClickListener". onCreate reads the "register" extra first and then loads
 * the AMH URL, falling back to a bundled no-network page when offline or when a load fails. The
 * page runs back navigation, retries, WeChat sharing, coach chat and account lookup through the
 * bridge. The bridge reads pageUrl, which the WebViewClient records as each page starts. Leaving
 * the page goes through exitPage, which returns to MainActivity in the registration flow.
 */
package com.jalnolor.shecare.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.eventbus.ChangeTabEvent;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.util.NetworkUtils;
import com.jalnolor.shecare.http.model.ShopModelParams;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.main.MainActivity;
import com.jalnolor.shecare.server.CoachHelper;
import com.jalnolor.shecare.server.PushRegisterUtil;
import com.jalnolor.shecare.utils.SslErrorUtils;
import com.jalnolor.shecare.utils.WebUrls;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/app/health/amh")
public class AmhActivity extends BaseActivity {

    /**
     * Set from the "register" intent extra in initView. It picks the AMH URL variant and decides
     * whether leaving reopens MainActivity.
     */
    private boolean registerFlow;
    private TopBar topBar;
    private WebView webView;
    /**
     * Written in onPageStarted on the UI thread and read by the JavaScript bridge, which WebView
     * calls on its own background thread. The field is volatile so the bridge sees the latest
     * page.
     */
    private volatile String pageUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_amh);
        topBar = findViewById(R.id.topBar);
        webView = findViewById(R.id.webview);
        initView();
        initData();
    }

    /**
     * Must run after initView, because getAmhUrl depends on registerFlow, which initView reads.
     * The bridge's networkError calls this again to retry the load.
     */
    private void initData() {
        if (!NetworkUtils.hasInternet()) {
            Toast.makeText(this, R.string.network_anomalies, Toast.LENGTH_SHORT).show();
            webView.loadUrl("file:///android_asset/network/no_network.html?lan=cn&err=network_error");
            return;
        }
        webView.loadUrl(WebUrls.getAmhUrl(registerFlow));
    }

    private void initView() {
        registerFlow = getIntent().getBooleanExtra("register", false);
        if (topBar != null) {
            topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3() {
                @Override
                public void leftClick() {
                    // The WebView history is used only while online. Offline, going back could
                    // reload a page that cannot load, so the button leaves the screen instead.
                    if (webView != null) {
                        if (webView.canGoBack()) {
                            if (NetworkUtils.hasInternet()) {
                                webView.goBack();
                            } else {
                                exitPage();
                            }
                        } else {
                            exitPage();
                        }
                    }
                }

                @Override
                public void midLeftClick() {

                }

                @Override
                public void rightClick() {

                }

                @Override
                public void midRightClick() {

                }
            });
        }
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(true);
            // With caching off, every visit fetches the page afresh.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.getSettings().setBlockNetworkImage(false);
            webView.getSettings().setDomStorageEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Compatibility mode lets an HTTPS page load some HTTP content, such as images, on
                // API 21 and later.
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            // JavaScript calls the H5Bridge methods through this name, so it must match what the
            // page uses.
            webView.addJavascriptInterface(new H5Bridge(), "AnalyticsClickListener");
            webView.getSettings().setDatabaseEnabled(true);
            webView.getSettings().setGeolocationEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setAllowContentAccess(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    pageUrl = url;
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    // Both error callbacks delegate here. This one is used on API 23 and later,
                    // and the int-code overload below on older versions. The fallback page only
                    // replaces the content when the device is actually offline.
                    showNoNetworkPage();
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    SslErrorUtils.receivedSslError(AmhActivity.this, handler);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (TextUtils.isEmpty(url)) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                    // Any link containing the shop prefix is handled in the app instead: a
                    // ChangeTabEvent carries the URL to the market tab. Returning true stops the
                    // WebView from loading it.
                    if (url.contains(WebUrls.getShopPreUrl())) {
                        // 跳转到商店页面
                        EventBus.getDefault().post(new ChangeTabEvent("shecare_market", url));
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    showNoNetworkPage();
                }
            });
        }
    }

    /**
     * In the registration flow, MainActivity is started with register=true so it can continue
     * onboarding. Otherwise the activity just closes.
     */
    private void exitPage() {
        if (registerFlow) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("register", true);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    /**
     * Only the scheme and host are compared, case-insensitively, so any path or query on the AMH
     * host passes. The same host over a different scheme fails, as does an empty URL.
     */
    private boolean isAmhPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri amh = Uri.parse(WebUrls.getAmhUrl(registerFlow));
        return amh.getHost() != null && amh.getHost().equalsIgnoreCase(page.getHost())
                && amh.getScheme() != null && amh.getScheme().equalsIgnoreCase(page.getScheme());
    }

    private void showNoNetworkPage() {
        if (!NetworkUtils.hasInternet() && webView != null)
            webView.loadUrl("file:///android_asset/network/no_network.html?lan=cn&err=network_error");
    }

    @Override
    public void onBackPressed() {
        // The parent's back handling runs first, then exitPage, so the registration flow still
        // reopens MainActivity on system back.
        super.onBackPressed();
        exitPage();
    }

    class H5Bridge {

        @JavascriptInterface
        public String getAccountForH5() {
            Logger.i("AMH向app发起请求用户信息");
            if (!isAmhPage(pageUrl)) {
                return null;
            }
            ShopModelParams params = new ShopModelParams();
            Gson gson = new Gson();
            params.setOSType("android");
            params.setEmailOrPhone(UserInfoManager.getInstance().getUserName());
            params.setPassword(UserInfoManager.getInstance().getUserPswd());
            //服务号
            params.setServiceID(UserInfoManager.getInstance().getServiceId());
            params.setWechatUnionId(UserInfoManager.getInstance().getWeChatUnionId());
            //pushId是用户名加后缀后两次MD5的结果
            params.setPushId(PushRegisterUtil.MD5(PushRegisterUtil.MD5(UserInfoManager.getInstance().getUserName() + "examplevendor_push")));
            params.setAuthToken(UserInfoManager.getInstance().getRealAuthToken());
            String userModel = gson.toJson(params, ShopModelParams.class);
            return userModel;
        }

        /**
         * 网络异常
         */
        @JavascriptInterface
        public void networkError() {
            Logger.i("网络异常");
            // loadUrl must run on the UI thread, so the retry is posted there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initData();
                }
            });
        }

        /**
         * js返回上一页
         */
        @JavascriptInterface
        public void backPressed() {
            Logger.i("返回按键回到首页");
            // Leaving the page starts activities and finishes this one, so it is posted to the UI
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    exitPage();
                }
            });
        }

        /**
         * 事件分享到微信
         */
        @JavascriptInterface
        public void shareToWechat(String content) {
            Logger.i("AMH触发分享操作:" + content);
            // Opens the AMH share screen with the page's content under the "content" extra, using
            // the open and self animations.
            RouteNavigator.goWithDataByAnim(AmhActivity.this, "/app/share/amh", "content", content, R.anim.activity_open, R.anim.activity_self_anim);
        }

        /**
         * 聊教练
         */
        @JavascriptInterface
        public void talkToCoach(String teachUrl) {
            String name = Thread.currentThread().getName();
            Logger.i("AMH打开备孕教练");
            // Starts the coach check with this activity as context. The teachUrl argument does not
            // affect the call.
            CoachHelper.getInstance(AmhActivity.this).checkCoach();
        }

    }
}
