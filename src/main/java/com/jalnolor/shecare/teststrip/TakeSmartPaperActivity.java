/*
 * Shows the page from WebUrls.getSmartPaperDetails in a WebView with JavaScript and DOM storage on
 * and caching off, and exposes a JsBridge object to the page under the name
 * AnalyticsClickListener. When the page calls receiveLHPaper, the activity posts a ChangeTabEvent
 * carrying "shecare_market" and the active product URL. The top-bar back button and the system
 * back key both close it with the same animation.
 */
package com.jalnolor.shecare.teststrip;

import android.os.Build;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.eventbus.ChangeTabEvent;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.utils.WebUrls;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/app/smart/paper")
public class TakeSmartPaperActivity extends BaseActivity {

    private TopBar topBar;
    private WebView webView;

    private void loadWebPage(){
        if(webView == null){
            return;
        }
        // JavaScript must be on for the page to call the bridge that is added below.
        webView.getSettings().setJavaScriptEnabled(true);

        // 设置缓存模式,一共有四种模式
        // LOAD_CACHE_ELSE_NETWORK, //只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
        // LOAD_NO_CACHE,           //不使用缓存，只从网络获取数据。
        // LOAD_DEFAULT,            //根据cache-control决定是否从网络上取数据。
        // LOAD_CACHE_ONLY          //不使用网络，只读取本地缓存数据
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setDomStorageEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page load some http resources that newer WebViews
            // block by default.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // The bridge is added before loadUrl, so the page can reach it from its first load.
        webView.addJavascriptInterface(new JsBridge(),"AnalyticsClickListener");
        webView.loadUrl(WebUrls.getSmartPaperDetails());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super, so the close animation replaces the default exit transition.
        overridePendingTransition(0, R.anim.activity_close);
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_paper);
        topBar = findViewById(R.id.topBar);
        webView = findViewById(R.id.webView);
        if (topBar != null){
            topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3() {
                @Override public void leftClick() {
                    // Routes through onBackPressed, so the top-bar back button gets the same close
                    // animation as the system back key.
                    onBackPressed();
                }

                @Override public void midLeftClick() {

                }

                @Override public void midRightClick() {

                }

                @Override public void rightClick() {

                }
            });
        }

        loadWebPage();
    }

    class JsBridge {
        @JavascriptInterface
        public void receiveLHPaper(String data){
            Logger.i("用户触发领取 " + data);

            EventBus.getDefault().post(new ChangeTabEvent("shecare_market", WebUrls.getActiveProductUrl()));
        }
    }
}
