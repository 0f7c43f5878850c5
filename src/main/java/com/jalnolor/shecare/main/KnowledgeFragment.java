/*
 * Shows the knowledge web pages in a WebView inside a pull-to-refresh frame. Setup is lazy: the
 * first time the tab becomes visible, setUserVisibleHint calls initView and then loads the page.
 * Pull-to-refresh is allowed only while the page sits at its top, which is tracked in canPullDown
 * by a WebView scroll listener and by an asynchronous JavaScript query of the document scroll
 * offset. Links that leave the knowledge root go either to the shop tab through an event or to a
 * separate web route. A JavaScript bridge lets the page trigger reloads, shop links, navigation
 * and search.
 */
package com.jalnolor.shecare.main;

import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.eventbus.ChangeTabEvent;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.utils.ShopUtil;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.baseview.ProgressWebView;
import com.jalnolor.shecare.common.baseview.ScrollChangeListener;
import com.jalnolor.shecare.common.util.NetworkUtils;
import com.jalnolor.shecare.http.model.KnowledgeContent;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.ReminderManager;
import com.jalnolor.shecare.utils.JpushActionHandler;
import com.jalnolor.shecare.utils.SslErrorUtils;
import com.jalnolor.shecare.utils.WebUrls;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * 知识堂
 *
 */
public class KnowledgeFragment extends Fragment {

    /**
     * Inflated in onCreateView and handed to initView later, so views are looked up only once the
     * fragment is first shown.
     */
    private View rootView;

    private PtrClassicFrameLayout ptrFrame;
    private ProgressWebView webView;
    /**
     * Read by checkCanDoRefresh and written on the UI thread by the scroll listener and by the
     * evaluateJavascript callback.
     */
    private boolean canPullDown = true;
    /**
     * Makes the initView and reload in setUserVisibleHint run only once.
     */
    private boolean initialised = false;

    /**
     * Swaps in the bundled offline page only when there is no connection; other load errors leave
     * the current page as it is.
     */
    private void showNoNetwork() {
        if (!NetworkUtils.hasInternet()) {
            if (this.webView != null) {
                this.webView.loadUrl("file:///android_asset/network/no_network.html?lan=cn&err=network_error");
            }
        }
    }

    private void reload() {
        loadPage();
    }


    private final void initView(final View view) {

        ptrFrame = view.findViewById(R.id.store_house_ptr_frame);
        //下拉刷新支持.
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

                // The JavaScript result arrives asynchronously, so it changes canPullDown only for
                // later checks, not for the value returned by this call.
                if (webView.getScrollY() == 0) {
                    resetWebViewScrolledToTop();
                }
                if (canPullDown) {
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                }
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // When offline the refresh is closed at once, because no page load will reach
                // onPageFinished to close it.
                if (NetworkUtils.hasInternet()) {
                    reload();
                } else {
                    Toast.makeText(view.getContext(), R.string.network_anomalies, Toast.LENGTH_SHORT).show();
                    frame.refreshComplete();
                }
            }
        });
        webView = view.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setDomStorageEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets an https page load http sub-resources; this setting exists only from API 21.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    private void loadPage() {
        webView.setVisibility(View.VISIBLE);
        // The current session auth token is added as a query parameter, so every reload sends the
        // token that is valid at that moment.
        String mUrl = WebUrls.knowledgeRootUrl + "?authToken=" + AppSessionState.getInstance().getAuthToken();
        // Page JavaScript reaches the bridge under the name AnalyticsClickListener; it is added
        // again on every loadPage call.
        webView.addJavascriptInterface(new JsInterface(), "AnalyticsClickListener");
        if (!NetworkUtils.hasInternet()) {
            webView.loadUrl("file:///android_asset/network/no_network.html?lan=cn&err=network_error");
        } else {
            webView.loadUrl(mUrl);
        }
        // 添加滑动监听
        webView.setOnCustomScroolChangeListener(new ScrollChangeListener() {
            @Override
            public void onSChanged(int l, int t, int oldl, int oldt) {
                {

                    if (webView.getScrollY() == 0) {
                        canPullDown = true;
                    } else {
                        canPullDown = false;
                    }
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Ends the pull-to-refresh animation started in onRefreshBegin; it also runs after
                // plain loads with no refresh in progress.
                ptrFrame.refreshComplete();
            }

            // Both error callbacks (this request-based one and the older per-URL one below) go to
            // showNoNetwork, which acts only when offline.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                showNoNetwork();
            }


            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // SslErrorUtils receives the activity and the handler and decides how to handle
                // the error; this method itself neither proceeds nor cancels.
                SslErrorUtils.receivedSslError(getActivity(), handler);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!TextUtils.isEmpty(url)) {
                    Logger.i("知识堂中>>>url:" + url);
                    // Pages under knowledgeRootUrl load in place. A URL containing the shop prefix
                    // posts ChangeTabEvent("shecare_market", url). Any other outside URL opens
                    // through the /app/jpush/web route. Returning true keeps this WebView from
                    // loading it. Empty URLs fall through to the default.
                    if (!url.startsWith(WebUrls.knowledgeRootUrl)) {
                        if (url.contains(WebUrls.getShopPreUrl())) {
                            EventBus.getDefault().post(new ChangeTabEvent("shecare_market", url));
                            return true;
                        }
                        RouteNavigator.go("/app/jpush/web", "url", url);
                        return true;
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                showNoNetwork();
            }
        });
    }

    class JsInterface {
        @JavascriptInterface
        public void networkError() {
            Logger.i("网络异常");
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadPage();
                }
            });
        }

        @JavascriptInterface
        public void openOutsideUrl(String args) {
            try {
                // Any exception from the shop handler is caught and printed, so a bad argument
                // from the page does not escape into the bridge call.
                ShopUtil.handleShop(App.getInstance(), args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void postSwitchToView(final String args) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JpushActionHandler.handleJpushContextBean(getActivity(), args);
                }
            });
        }

        @JavascriptInterface
        public void search(String value) {
            Logger.i("用户搜索内容为:" + value);
            // value is JSON; only the keyword field of the parsed object goes on to
            // ReminderManager.
            KnowledgeContent knowledgeContent = new Gson().fromJson(value, KnowledgeContent.class); /* knowledgeContent可以为null */
            if (knowledgeContent != null) {
                ReminderManager.getInstance(getActivity()).searchKnowledgeContent(knowledgeContent.getKeyword());
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.e("知识堂onCreateView start");
        // No views are looked up here; initView runs later from setUserVisibleHint, using this
        // rootView.
        rootView = inflater.inflate(R.layout.fragment_knowledge, container, false);
        Logger.e("知识堂onCreateView end");
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Child views are removed and the WebView is destroyed, then the field is nulled so
            // nothing else uses a destroyed instance.
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    //判断当前webView是否位于顶部
    public void resetWebViewScrolledToTop() {
        // The script's result comes back as a JSON string. "0" means the page is at its top and
        // enables pull-down, any other number disables it, and the literal "null" leaves the flag
        // unchanged.
        webView.evaluateJavascript("document.documentElement.scrollTop || document.body.scrollTop;", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (TextUtils.equals(value, "null")) {
                    return;
                }
                if (TextUtils.equals(value, "0")) {
                    canPullDown = true;
                } else {
                    canPullDown = false;
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // On first visibility the views are built and the page loads; later visibility changes do
        // nothing. rootView must already be inflated by onCreateView.
        if (isVisibleToUser && !initialised) {
            initView(rootView);
            reload();
            initialised = true;
        }
    }
}
