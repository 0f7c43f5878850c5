/*
 * Wraps a WebView with app-specific setup: init applies settings, registers the JavaScript bridges
 * and installs a chat chrome client and a WebViewClient that both forward page events to the
 * listener given to setEvent. loadUrl adds language, source and environment query parameters to
 * http(s) URLs and sends an auth token header only to the app's own hosts. The WebViewClient sends
 * WeChat, Alipay, tel and shop links to native handling. A thin progress bar is pinned to the
 * visible top while scrolling. Only the BaseActivity constructor calls init itself, so the other
 * constructors need an init call before page events are handled.
 */
package com.jalnolor.shecare.common.baseview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.ali.im.activity.ChatWebChromeClient;
import com.jalnolor.shecare.base.eventbus.ChangeTabEvent;
import com.jalnolor.shecare.base.listener.LayoutDialog;
import com.jalnolor.shecare.base.utils.MultiLanguageUtil;
import com.jalnolor.shecare.base.utils.ShopUtil;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.base.widget.BasicOptionView;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.BaseFragment;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.jsinterface.WebJsBridge;
import com.jalnolor.shecare.common.util.MediaFileUtils;
import com.jalnolor.shecare.common.util.NetworkUtils;
import com.jalnolor.shecare.common.util.PermissionUtils;
import com.jalnolor.shecare.curve.OnChartClickListener;
import com.jalnolor.shecare.http.client.ServerEndpoints;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.utils.SslErrorUtils;
import com.jalnolor.shecare.utils.WebUrls;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 监听网页加载过程中的进度和标题
 */
public class ProgressWebView extends WebView {

    /**
     * Created only by addProgressBar, which only the (Context, AttributeSet) constructor calls;
     * otherwise it stays null, and onProgressChanged and onScrollChanged check for that.
     */
    protected ProgressBar progressBar;

    /**
     * Only stored and returned here through its getter and setter.
     */
    private Context primaryBaseActivity;

    /**
     * Assigned in init; onActivityResult forwards to it and does nothing while it is still null.
     */
    private ChatWebChromeClient chromeClient;

    /**
     * Both clients read this field when each event fires, so setEvent works before or after init;
     * while it is null, page-finished and title events are dropped.
     */
    private ChatWebChromeClient.WebChromeCallback pageEventListener;

    private ScrollChangeListener scrollListener;

    /**
     * Every constructor passes its context through here, so the WebView always runs on a context
     * built from an empty Configuration.
     */
    @SuppressLint("ObsoleteSdkInt")
    private static Context createConfigurationContext(Context context) {
        Configuration configuration = new Configuration();
        return context.createConfigurationContext(configuration);
    }

    /**
     * Unlike the other constructors, this one runs init right away.
     */
    public ProgressWebView(BaseActivity activity){
        super(createConfigurationContext(activity));
        init(activity);
    }

    /**
     * The activity serves as context, Activity and BaseActivity, so the analytics bridge is built
     * from the activity and the fragment argument is null.
     */
    public void init(BaseActivity activity){
        init(activity, activity, activity, null);
    }

    /**
     * baseActivity is null here, so init builds the analytics bridge from the fragment.
     */
    public void init(BaseFragment fragment){
        init(fragment.getContext(), fragment.getActivity(), null, fragment);
    }

    public void init(Context context, Activity activity, BaseActivity baseActivity, BaseFragment fragment) {
        // Settings are applied before the clients are installed; the user agent comes from
        // UserInfoManager, so page scripts and servers see the app's own agent string.
        getSettings().setUserAgentString(UserInfoManager.getInstance().getUserAgent());
        getSettings().setJavaScriptEnabled(true);
        getSettings().setBlockNetworkImage(false);
        getSettings().setDomStorageEnabled(true);
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        getSettings().setMediaPlaybackRequiresUserGesture(false);
        if (currentapiVersion >= 21) {
            // Compatibility mode lets a secure page load some insecure subresources such as images
            // instead of blocking all of them.
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Pages reach these objects by the names given here, so renaming them breaks every page
        // script that calls them.
        addJavascriptInterface(new OnChartClickListener(context, activity), "openShopClickListener");

        //js桥接
        if (baseActivity != null) {
            // baseActivity takes precedence; if both baseActivity and fragment are null, no
            // analytics bridge is registered.
            addJavascriptInterface(new WebJsBridge(baseActivity, this), "AnalyticsClickListener");
        } else if (fragment != null) {
            addJavascriptInterface(new WebJsBridge(fragment, this), "AnalyticsClickListener");
        }

        //开启定位
        getSettings().setAllowFileAccess(true);
        getSettings().setDatabaseEnabled(true);
        getSettings().setGeolocationEnabled(true);

        //开启运行文件系统
        getSettings().setAllowContentAccess(true);

        //允许js自动打开窗口
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // Geolocation permission data is kept in the app-private "database" directory.
        String dir = context.getDir("database", Context.MODE_PRIVATE).getPath();
        getSettings().setGeolocationDatabasePath(dir);

        // Geolocation prompts from the app's own hosts go through the runtime permission flow; all
        // other origins are refused at once with retain false, so the refusal is not remembered.
        this.chromeClient = new ChatWebChromeClient(activity, this, new ChatWebChromeClient.WebChromeCallback(){
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                if (isOwnHost(origin)) {
                    requestLocationPermission(activity, origin, callback);
                } else {
                    callback.invoke(origin, false, false);
                }
            }

            // Page-finished events are forwarded from this callback as well as from the
            // WebViewClient below.
            @Override
            public void onPageFinished(String url) {
                if (pageEventListener != null) {
                    pageEventListener.onPageFinished(url);
                }
            }

            @Override
            public void receivedTitle(String title) {
                if (pageEventListener != null) {
                    pageEventListener.receivedTitle(title);
                }
            }
        });

        setWebChromeClient(chromeClient);

        //webview 的长按监听
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only image hits open the save dialog and return true to consume the press; any
                // other hit type returns false so the default long-press handling still runs.
                final HitTestResult hitTestResult = getHitTestResult();
                //实例化HitTestResult对象，获取超链接点击后的节点类型
                if (hitTestResult.getType() == HitTestResult.IMAGE_TYPE ||
                        hitTestResult.getType() == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    AlertDialogBuilder.showConfirmDialog(activity, activity.getString(R.string.title_tip), activity.getString(R.string.save_image_to_local), new AlertDialogBuilder.ConfirmCallback() {
                        @Override
                        public void ok() {
                            //得到图片地址并处理
                            String imgUrl = hitTestResult.getExtra();
                            // The "http" prefix also matches https; empty extras and other schemes
                            // are ignored, so nothing is downloaded.
                            if (!TextUtils.isEmpty(imgUrl) && imgUrl.startsWith("http")) {
                                MediaFileUtils.downloadImageFile(activity, imgUrl);
                            }
                        }

                        @Override
                        public void cancel() {
                        }
                    });
                    return true;
                }
                return false;
            }
        });

        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (pageEventListener != null) {
                    pageEventListener.onPageFinished(url);
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // The error code is compared with WebViewClient.ERROR_HOST_LOOKUP (-2): only a
                // failed host lookup while the device has no internet triggers recovery, and other
                // errors are only logged.
                if (android.os.Build.VERSION.SDK_INT >= 23) {
                    Logger.d("加载网页错误：" + "errorCode" + error.getErrorCode() + "," + "Jp" + error.getDescription());
                    if (!NetworkUtils.hasInternet() && error.getErrorCode() == -2) {
                        reloadOrShowErrorPage();
                    }
                } else {
                    Logger.d("加载网页错误：" + error);
                }
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A DefaultWebChromeCallback listener gets the first chance to take the URL; if it
                // returns true, none of the checks below run.
                if (pageEventListener != null && pageEventListener instanceof ChatWebChromeClient.DefaultWebChromeCallback) {
                    ChatWebChromeClient.DefaultWebChromeCallback defaultCallback = (ChatWebChromeClient.DefaultWebChromeCallback)pageEventListener;
                    if (defaultCallback.shouldOverrideUrlLoading(view, url)) {
                        return true;
                    }
                }
                // Checks run in order: WeChat, Alipay, tel, shop prefix, then ShopUtil states 1 to
                // 5. A WeChat link with WeChat missing shows a toast and falls to the final scheme
                // check, which returns true, so the page does not navigate.
                if (url.startsWith("weixin://")) {
                    //微信
                    if (ShopUtil.isWeiXinAppExist(context)) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        context.startActivity(intent);
                        return true;
                    } else {
                        ToastUtils2.show(context, context.getString(R.string.please_install_weixin));
                    }
                } else if (url.startsWith("alipays://platformapi/startapp")) {
                    //支付宝
                    if (ShopUtil.isAlipayAppExist(context)) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        context.startActivity(intent);
                        return true;
                    } else {
                        // With Alipay missing, the dialog offers the Alipay download page, and the
                        // link is consumed either way.
                        AlertDialogBuilder.showConfirmDialog(activity, activity.getString(R.string.title_tip), context.getString(R.string.please_install_alipay), new AlertDialogBuilder.ConfirmCallback() {
                            @Override
                            public void ok() {
                                try {
                                    Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                    context.startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void cancel() {
                            }
                        });
                        return true;
                    }
                } else if (url.startsWith("tel://")) {
                    // The tel URL is passed on unchanged, through a confirm dialog and a
                    // permission request, to the ACTION_CALL intent.
                    callPhone(activity, url);
                    return true;
                } else if (url.contains(WebUrls.getShopPreUrl())) {
                    ChangeTabEvent event = new ChangeTabEvent("shecare_market",url);
                    EventBus.getDefault().post(event);
                    return true;
                } else {
                    // ShopUtil.handleUrl states 1 to 5 go to handleShop; if handleShop throws,
                    // control falls through to the final scheme check.
                    int shopState = ShopUtil.handleUrl(url);
                    if (shopState == 1 || shopState == 2
                        || shopState == 3 || shopState == 4
                        || shopState == 5) {
                        try {
                            ShopUtil.handleShop(context, url);
                            return true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
                // http(s) URLs get the default WebViewClient result, false, so this WebView loads
                // them itself; any other scheme is consumed and never loaded.
                if (url.startsWith("http") || url.startsWith("https")) {
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    return true;
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The decision to proceed or cancel on a certificate error is left entirely to
                // SslErrorUtils.
                SslErrorUtils.receivedSslError(activity, handler);
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The older error callback, used before API 23, follows the same
                // host-lookup-while-offline rule.
                Logger.d("加载网页错误：" + "errorCode" + errorCode + "," + "Jp" + description);
                if (!NetworkUtils.hasInternet() && errorCode == -2) {
                    reloadOrShowErrorPage();
                }
            }
        });
    }

    /**
     * The WebView geolocation callback is invoked only in onGranted, with allow true and retain
     * false, so a later visit goes through the prompt again.
     */
    private void requestLocationPermission(Activity activity, String origin, GeolocationPermissions.Callback callback) {
        String[] needPermission = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION};
        PermissionUtils.showRequestPermissionDialog(activity, R.string.request_shop_location_premisson, R.string.ble_location_permission,
                new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
                        // A disabled network provider is only logged; location is granted to the
                        // page anyway.
                        boolean isNetWork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                        locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                        if (!isNetWork) {
                            Logger.e("未打开系统定位服务");
                        }
                        //设置允许H5地理位置定位
                        callback.invoke(origin, true, false);
                    }
                }, needPermission);
    }

    /**
     * While a local file page is shown, such as the offline page itself, it is reloaded by script;
     * any other page is replaced by the bundled offline page. Both URLs skip the parameter rewrite
     * in loadUrl because they do not start with http.
     */
    private void reloadOrShowErrorPage() {
        String url = getUrl();
        if (!TextUtils.isEmpty(url) && url.startsWith("file")) {
            loadUrl("javascript:location.reload();");
        } else {
            loadUrl("file:///android_asset/network/no_network.html?lan=cn&err=network_error");
        }
    }

    /**
     * At 100 the bar is hidden; any other value shows it again if hidden and sets it, so 40 shows
     * the bar at 40.
     */
    public void onProgressChanged(WebView view, int newProgress) {
        if (progressBar == null) {
            return;
        }
        if (newProgress == 100) {
            progressBar.setVisibility(GONE);
        } else {
            if (progressBar.getVisibility() == GONE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            progressBar.setProgress(newProgress);
        }
    }

    public void setEvent(ChatWebChromeClient.WebChromeCallback pageEventListener) {
        this.pageEventListener = pageEventListener;
    }

    /**
     * Example: a URL with query "?id=1" becomes "?id=1&language=<app language>&from=app", and on
     * test builds also "&env=d" ("&env=r" on readonly builds). Each check is a plain substring
     * test on the whole URL, and the additions are joined with '&'.
     */
    @Override
    public void loadUrl(@NonNull String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            String newUrl = url;
            if (!newUrl.contains("language")) {
                newUrl = WebUrls.setValueByName(newUrl, "language", MultiLanguageUtil.getLanguage());
            }
            if (!newUrl.contains("from")) {
                newUrl += "&from=app";
            }
            if (!newUrl.contains("env")) {
                if (TextUtils.equals("test", UserInfoManager.getInstance().getBuildType())) {
                    //测试环境
                    newUrl += "&env=d";
                } else {
                    if (TextUtils.equals("readonly", UserInfoManager.getInstance().getBuildType())) {
                        newUrl += "&env=r";
                    }
                }
            }

            // The header map is empty for other hosts, so the auth token is sent only to URLs that
            // isOwnHost accepts.
            HashMap<String, String> map = new HashMap<>();
            if (isOwnHost(newUrl)) {
                map.put("authToken", UserInfoManager.getInstance().getRealAuthToken());
            }
            super.loadUrl(newUrl, map);
            Logger.d("打开网页：" + newUrl);
        } else {
            // Non-http URLs such as file: and javascript: are passed on unchanged and without
            // headers.
            super.loadUrl(url);
        }
    }

    /**
     * Whether the link is on one of the app's own hosts: the domain of its H5 pages, or the server
     * that the base URL setting points the app at.
     */
    public static boolean isOwnHost(String url) {
        // A null or empty URL is never an own host.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri link = Uri.parse(url);
        // Uri.getPort returns -1 when no port is written, so a link without a port matches the
        // server host only when the base URL also has no explicit port; for example, ":8080"
        // against no port gives 8080 ≠ -1.
        Uri server = Uri.parse(ServerEndpoints.base(WebUrls.getBaseUrlPath()));
        return WebUrls.isOwnHost(url)
                || link.getHost() != null && link.getHost().equals(server.getHost()) && link.getPort() == server.getPort();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (progressBar != null) {
            // The cast holds because AbsoluteLayout.addView converts the LinearLayout params set
            // in addProgressBar into AbsoluteLayout params; moving the bar to the scroll offset
            // keeps it at the visible top.
            AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
            lp.x = l;
            lp.y = t;
            progressBar.setLayoutParams(lp);
        }
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // The custom listener is called after the WebView has handled the scroll.
            scrollListener.onSChanged(l, t, oldl, oldt);
        }
    }

    public void setOnCustomScroolChangeListener(ScrollChangeListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * This constructor and the three-argument one add no progress bar and do not call init, so one
     * of the init overloads must follow.
     */
    public ProgressWebView(Context context) {
        super(createConfigurationContext(context));
    }

    public ProgressWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(createConfigurationContext(context), attrs, defStyleAttr);
    }

    /**
     * The only constructor that creates the progress bar, the one used when the view is inflated
     * from XML.
     */
    public ProgressWebView(Context context, AttributeSet attrs) {
        super(createConfigurationContext(context), attrs);
        addProgressBar();
    }

    public Context getPrimaryBaseActivity() {
        return primaryBaseActivity;
    }

    public void setPrimaryBaseActivity(Context primaryBaseActivity) {
        this.primaryBaseActivity = primaryBaseActivity;
    }

    /**
     * The bar is 4 px high and spans the full width, using the app's progress drawable.
     */
    public void addProgressBar() {
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 4);
        progressBar.setLayoutParams(layoutParams);
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.web_progress_bar_states);
        progressBar.setProgressDrawable(drawable);
        addView(progressBar);
    }

    /**
     * Activity results the host screen receives must be passed in here to reach the chrome client.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.chromeClient != null) {
            this.chromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The confirm dialog is wired only when the inflated root is a BasicOptionView; otherwise the
     * dialog shows and the call flow ends there.
     */
    public void callPhone(final Activity activity, final String url) {
        final LayoutDialog callPhoneDialog = new LayoutDialog(activity);
        View root = callPhoneDialog.show(com.jalnolor.shecare.base.R.layout.layout_basic_option);
        if (root instanceof BasicOptionView) {
            BasicOptionView view = (BasicOptionView)root;
            final String phone = url;
            view.setOptionTitle(activity.getString(R.string.warm_prompt));
            view.setOptionContent(activity.getString(R.string.call_phone));
            view.setEvent(new BasicOptionView.OptionListener() {
                @Override
                public void cancel() {
                    callPhoneDialog.dissmiss();
                }

                @Override
                public void ok() {
                    callPhoneDialog.dissmiss();
                    // The dialog is dismissed before the permission request so the system prompt
                    // is not covered.
                    requestCallPermission(activity, phone);
                }
            });
        }
    }

    private void requestCallPermission(Activity activity, String phone) {
        final String position = phone;
        XXPermissions.with(activity)
                .permission(Manifest.permission.CALL_PHONE)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        // The call is placed only when every requested permission is granted; a
                        // denial shows a toast instead.
                        if (allGranted) {
                            dialPhone(activity, position);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        ToastUtils2.show(activity, "您已禁止该应用拨打电话");
                    }
                });
    }

    private void dialPhone(Activity activity, String url) {
        // ACTION_CALL dials straight away, without the dialer's own confirmation, using the URL as
        // the phone URI.
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse(url));
        activity.startActivity(intent);
    }
}
