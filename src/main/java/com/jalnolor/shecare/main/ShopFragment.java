package com.jalnolor.shecare.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.ali.im.activity.ChatWebChromeClient;
import com.jalnolor.shecare.base.eventbus.ShopProductEvent;
import com.jalnolor.shecare.base.listener.LayoutDialog;
import com.jalnolor.shecare.base.utils.AppConstants;
import com.jalnolor.shecare.base.utils.ShopUtil;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.base.widget.BasicOptionView;
import com.jalnolor.shecare.common.BaseFragment;
import com.jalnolor.shecare.common.baseview.ProgressWebView;
import com.jalnolor.shecare.common.util.NetworkUtils;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.personal.ShopActivity;
import com.jalnolor.shecare.server.HintHelper;
import com.jalnolor.shecare.utils.SslErrorUtils;
import com.jalnolor.shecare.utils.WebUrls;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShopFragment extends BaseFragment {
    /**
     * Assigned in onCreateView, so it is null for any setUserVisibleHint call made before the view
     * exists.
     */
    private ProgressWebView webView;
    /**
     * Stays false while the web view is missing, so a later visible hint requests permission and
     * loads the page again.
     */
    private boolean permissionGranted;

    /**
     * The only caller runs this after CALL_PHONE is granted, which is why the lint check is
     * suppressed.
     */
    @SuppressLint("MissingPermission")
    private void dialPhone(String phone) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse(phone));
        startActivity(intent);
    }

    private void requestLocationAndLoad(String url) {
        XXPermissions.with(getActivity())
            .permission("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")
            .request(new OnPermissionCallback() {
                @Override
                public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                    // With doNotAskAgain the system dialog will not appear again, so the user is
                    // sent to the app's permission settings page instead.
                    if (doNotAskAgain) {
                        Toast.makeText(getActivity(), R.string.permission_forever_fail, Toast.LENGTH_SHORT).show();
                        XXPermissions.startPermissionActivity(getActivity());
                    } else {
                        Toast.makeText(getActivity(), R.string.write_permission, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onGranted(List<String> permissions, boolean allGranted) {
                    // A partial grant does nothing, so the page loads only when both coarse and
                    // fine location are granted.
                    if (allGranted) {
                        // Stays false if the view is not yet created; setupWebView then skips
                        // loading, and the next visible hint asks again.
                        permissionGranted = webView != null;
                        setupWebView(url);
                    }
                }
            });
    }

    private void requestCallPermission(final String phone) {
        XXPermissions.with(getActivity())
            .permission("android.permission.CALL_PHONE").request(new OnPermissionCallback() {
            @Override
            public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                // Any denial, including a permanent one, only shows this toast and places no call.
                ToastUtils2.show(getActivity(), "您已禁止该应用拨打电话");
            }

            @Override
            public void onGranted(List<String> permissions, boolean allGranted) {
                if (allGranted) {
                    dialPhone(phone);
                }
            }
        });
    }

    private void setupWebView(String url) {
        if (webView != null) {
            webView.init(this);
            webView.setEvent(new ChatWebChromeClient.SilentWebChromeCallback() {

                @Override public void onPageFinished(String title) {

                }

                @Override public void receivedTitle(String title) {

                }
            });

            // The client below is set only after this call returns.
            webView.loadUrl(url);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    SslErrorUtils.receivedSslError(getActivity(), handler);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // 点击详情
                    if (url.startsWith("/dist/index.html?#/good?")) {
                        Intent intent = new Intent(getActivity(), ShopActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                        // Returning true keeps the list page in place while the detail opens in
                        // its own activity.
                        return true;
                    }
                    if (url.startsWith("weixin://wap/pay?")) {
                        // 微信在线支付
                        if (ShopUtil.isWeiXinAppExist(getActivity())) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);// 打开微信
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                            return true;
                        } else {
                            // Without WeChat the toast is shown and the final return true still
                            // blocks the navigation, so nothing loads.
                            ToastUtils2.show(getActivity(), getString(R.string.please_install_weixin));
                        }
                        // 拨打电话
                    } else if (url.startsWith("tel://")) {
                        callPhone(url);
                        // The call happens only after the dialog's OK and a granted permission.
                        return true;
                    } else {
                        Map<String, String> extraHeaders = new HashMap<>();
                        extraHeaders.put("Referer", AppConstants.wechatBaseUrl);
                        // Any other link is reloaded by hand so it carries the Referer header;
                        // returning true stops the WebView's own header-less load.
                        view.loadUrl(url, extraHeaders);
                    }
                    return true;
                }
            });
        }
    }

    public void callPhone(final String phone) {
        final LayoutDialog dialog = new LayoutDialog(getActivity());
        View view = dialog.show(com.jalnolor.shecare.base.R.layout.layout_basic_option);
        // Listeners are attached only when the inflated root is a BasicOptionView; otherwise the
        // dialog shows without working buttons.
        if (view instanceof BasicOptionView) {
            BasicOptionView basicOptionView = (BasicOptionView) view;
            basicOptionView.setOptionTitle(getString(R.string.warm_prompt)); // 标题
            basicOptionView.setOptionContent(getString(R.string.call_phone));
            basicOptionView.setEvent(new BasicOptionView.OptionListener() {
                @Override
                public void ok() {
                    // The dialog closes before the permission prompt, so the two never overlap.
                    dialog.dissmiss();
                    requestCallPermission(phone);
                }

                @Override
                public void cancel() {
                    dialog.dissmiss();
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop, container, false);
        webView = (ProgressWebView) view.findViewById(R.id.webview);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
               Logger.error("进入购物");
               MobclickAgent.onEvent(getContext(),"UM_Mall");
            // The hint check runs only when isOpenLhPaper is on and getStatus() returns 0.
            if (AppSessionState.getInstance().isOpenLhPaper()) { // 开启小纸条
                if (AppSessionState.getInstance().getStatus() == 0) {
                    HintHelper.checkReceiverSmartPaper(getActivity());
                }
            }
        }
        // The network check runs on every hint change, so going offline shows the toast even when
        // the tab is hidden.
        if (NetworkUtils.hasInternet()) {
            // Once a load has been set up, later visits keep the current page rather than
            // reloading the shop root.
            if (isVisibleToUser && !permissionGranted) {
                String url = WebUrls.getShopUrl() + "?s=APP_SHOP";
                requestLocationAndLoad(url);
            }
        } else {
            // Guards getString and getActivity, which need an attached fragment when the hint
            // arrives early.
            if (isAdded()) {
                ToastUtils2.show(getActivity(), getString(R.string.network_anomalies));
            }
        }
    }

    /**
     * Delivered on the main thread, so the permission request and WebView calls run on the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shopProduct(ShopProductEvent shopProductEvent) {
        // Null or empty product URLs are ignored; any other URL goes through the same location
        // request as the shop page.
        if (! TextUtils.isEmpty(shopProductEvent.getProductUrl())) {
            requestLocationAndLoad(shopProductEvent.getProductUrl());
        }
    }

}
