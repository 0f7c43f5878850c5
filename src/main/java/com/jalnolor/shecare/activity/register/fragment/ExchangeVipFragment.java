/*
 * Shows a registration step made of one web page, the page at WebUrls.vipExchangeRegisterUrl,
 * inside a progress web view. onCreateView binds the view before it loads the URL, so the view
 * exists when loading starts. canBack first uses the page's own history. Each resume sends the
 * page a refresh event. Becoming visible marks the step valid to the host and records a statistic.
 */
package com.jalnolor.shecare.activity.register.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.ali.im.activity.ChatWebChromeClient;
import com.jalnolor.shecare.common.baseview.ProgressWebView;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.utils.WebUrls;

public class ExchangeVipFragment extends BaseFragment {

    private ProgressWebView webView;
    private String url;//加载WebURL

    public ExchangeVipFragment() {
        super();
    }

    public ExchangeVipFragment(FragmentCallback callback) {
        super(callback);
    }

    private void initData() {
        url = WebUrls.vipExchangeRegisterUrl;
        webView.loadUrl(url);
    }

    private void initView(View view) {
        webView = (ProgressWebView) view.findViewById(R.id.webview);
        webView.init(this);
        // Both callbacks are empty, so page titles and page-finished events are ignored.
        webView.setEvent(new ChatWebChromeClient.SilentWebChromeCallback() {
            @Override
            public void receivedTitle(String title) {

            }

            @Override
            public void onPageFinished(String url) {

            }
        });
    }

    /**
     * 是否能返回
     */
    public boolean canBack() {
        // Returns false after stepping back one page, so the caller keeps the user in this step.
        // It returns true only when there is no web view yet or no page history is left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return false;
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_beiyun_user_data_exchange_vip, container, false);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
            // Runs window.onYCEvent in the page with a refresh_1v1 event. This happens on every
            // resume, including the first, right after onCreateView has started the load.
            webView.loadUrl("javascript:window.onYCEvent({type:'refresh_1v1',data:{}});");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The host is told the value is not invalid whenever this page becomes visible,
            // because it has no input that could be missing.
            if (callback != null) {
                callback.valueInvalid(false);
            }
            StatisticsReporter.statisticsCommon("APP_REGISTER_EXCHANGE");
        }
    }
}
