/*
 * Shows the shop web page inside a WebView-based activity. initView takes the URL from the "url"
 * intent extra or falls back to a default shop URL, and loadPage loads it, or a bundled error page
 * with the top bar visible when offline. The WebView callback copies page titles into the top bar,
 * closes the progress dialog when a page finishes, and reloads http(s) links with a Referer
 * header. EventBus events can load another product page or re-apply app config, and every resume
 * re-fetches the user's status.
 */
package com.jalnolor.shecare.personal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.ali.im.activity.ChatWebChromeClient.DefaultWebChromeCallback;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.eventbus.AppUiConfigEventBus;
import com.jalnolor.shecare.base.eventbus.ShopProductEvent;
import com.jalnolor.shecare.base.utils.AppConstants;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.baseview.ProgressX5WebView;
import com.jalnolor.shecare.common.util.NetworkUtils;
import com.jalnolor.shecare.http.model.AppConfigInfoResp;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.utils.WebUrls;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商城h5页面
 */
@Route(path = "/app/shop/buy")
public class ShopActivity extends BaseActivity {
    /**
     * The top bar is hidden while online, so its close button is reachable only while the offline
     * error page is showing.
     */
    private TopBar topBar;
    private ProgressX5WebView webView;
    /**
     * Holds the intent extra "url" when it is non-empty; otherwise it holds the default shop URL
     * with the s=APP_SHOP query.
     */
    private String webUrl;
    /**
     * Holds the last title reported by the page, which is also shown in the top bar.
     */
    private String pageTitle;

    private void initView() {
        topBar = findViewById(R.id.topBar);
        // Only the left button acts, and it closes the activity. The other three callbacks are
        // required by the interface and are left empty.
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

        // Placeholder text until the page reports its own title through receivedTitle.
        topBar.setText(getResources().getString(R.string.shop_title));

        webView = findViewById(R.id.webview);
        webView.init(this);// 初始化WebView
        // Shown before the first load and dismissed in onPageFinished, so it covers the initial
        // page fetch.
        showProgressDialog();
        webView.setEvent(new DefaultWebChromeCallback() {
            @Override
            public void receivedTitle(String title) {
                topBar.setText(title);
                pageTitle = title;
            }

            @Override
            public void onPageFinished(String url) {
                dismissProgressDialog();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // This matches both http and https. Returning true skips the WebView's default
                // handling, because the URL is reloaded here with a Referer header. Any other
                // scheme returns false and is left to the WebView.
                if (url.startsWith("http")) {
                    Map<String, String> map = new HashMap<>();
                    map.put("Referer", AppConstants.wechatBaseUrl);
                    view.loadUrl(url, map);
                    return true;
                }
                return false;
            }
        });

        if (getIntent() != null) {
            webUrl = getIntent().getStringExtra("url");
        }

        // Covers both a missing intent extra and an empty string.
        if (TextUtils.isEmpty(webUrl)) {
            webUrl = WebUrls.getShopUrl() + "?s=APP_SHOP";
        }

        loadPage(webUrl);
    }

    @SuppressLint("MissingPermission")
    private void dialPhone(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse(phoneNumber);
        intent.setData(data);
        startActivity(intent);
    }

    private String getAddressFromLocation(Location location) {
        String addr = null;
        double lat = location.getLatitude();
        double lng = location.getLongitude();
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            List<Address> addressList = geocoder.getFromLocation(lat, lng, 1);
            Address address = addressList.get(0);
            addr = address.getAddressLine(0) + address.getAddressLine(1) + address.getAddressLine(2);
            Logger.d("定位:" + addr);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return addr;
    }

    /**
     * Connectivity is checked before every load, including loads triggered by ShopProductEvent.
     * When offline, the requested URL is not loaded at all; a toast reports the network problem
     * and a bundled asset page is shown instead.
     */
    private void loadPage(String webUrl) {
        if (NetworkUtils.hasInternet()) {
            topBar.setVisibility(View.GONE);
            webView.loadUrl(webUrl);
        } else {
            topBar.setVisibility(View.VISIBLE);
            Toast.makeText(this, R.string.network_anomalies, Toast.LENGTH_SHORT).show();
            webView.loadUrl("file:///android_asset/network/no_network.html?lan=cn&err=network_error");
        }
    }

    private void requestLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        List<String> prodiverList = locationManager.getProviders(true);
        Location location = null;
        for (String p : prodiverList) {
            Location l = locationManager.getLastKnownLocation(p);
            if (l != null && (location == null || l.getAccuracy() < location.getAccuracy())) {
                location = l;
            }
        }
        if (location != null) {
            getAddressFromLocation(location);
        }

        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, new LocationListener() {
            @Override
            public void onLocationChanged(@NonNull Location location) {
                getAddressFromLocation(location);
                locationManager.removeUpdates(this);//获取到一次位置后就停止监听
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The result is passed to the WebView before the base class sees it.
        if (webView != null) {
            webView.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // While online, back walks the WebView history. On a URL containing "/success" it runs
        // history.go(-2) through JavaScript, skipping two entries in one press: with history A, B,
        // success, back lands on A instead of B. Offline, or with no history, it closes the
        // activity.
        if (webView.canGoBack()) {
            if (NetworkUtils.hasInternet()) {
                if (webView.getUrl().contains("/success")) {
                    webView.loadUrl("javascript:window.history.go(-2);");
                } else {
                    webView.goBack();
                }
            } else {
                // 无网络时直接关闭页面
                finish();
            }

        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_webview);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to this page, not only the first time it is shown.
        refreshUserStatus();
    }

    // 订阅vip状态变化时候接受消息
    @Subscribe
    public void onVipUnLockMsg(AppUiConfigEventBus eventBus) {
        // Subscribed without a thread mode, so it runs on the posting thread; it only hands this
        // activity to handleAppConfig.
        UserInfoResolve.handleAppConfig(this);
    }

    /**
     * 页面恢复时刷新用户当前状态
     */
    public void refreshUserStatus() {
        // The success handler ignores the response, so subscribing just starts the refresh, and
        // errors are only logged. Only observeOn is set, so the work runs on whatever scheduler
        // refreshUserStatus itself uses.
        Observable<AppConfigInfoResp> observable = UserInfoResolve.refreshUserStatus();

        observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AppConfigInfoResp>() {
                    @Override
                    public void accept(AppConfigInfoResp appConfigInfoResp) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.i("出现异常:" + throwable.getMessage());
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shopProduct(ShopProductEvent shopProductEvent) {
        // Null or empty product URLs are ignored. Otherwise the current page is replaced through
        // loadPage, so the same offline fallback applies.
        if (!TextUtils.isEmpty(shopProductEvent.getProductUrl())) {
            loadPage(shopProductEvent.getProductUrl());
        }
    }
}
