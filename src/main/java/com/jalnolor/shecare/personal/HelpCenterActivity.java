/*
 * Shows the help page in a JavaScript-enabled web view inside a pull-to-refresh frame. On creation
 * it checks connectivity once. When online, the stub is hidden and the page loads; when offline,
 * the web view is hidden and the stub with a refresh button is shown instead. The top bar,
 * pull-to-refresh, page, scroll and refresh-button listeners are each given this activity.
 * showWebContent is package-visible, so helpers in the same package can call it.
 */
package com.jalnolor.shecare.personal;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.baseview.ProgressWebView;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.common.util.NetworkUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class HelpCenterActivity extends BaseActivity {
    PtrClassicFrameLayout ptrFrame;
    private TopBar topBar;
    ProgressWebView webView;
    private ViewStub viewStub;
    private Button refreshButton;
    boolean loaded = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_help_center);
        initViews();
        checkNetworkAndLoad();
    }

    private void initViews() {
        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new HelpCenterTopBarListener(this));

        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.store_house_ptr_frame);
        ptrFrame.setPtrHandler(new HelpCenterPtrHandler(this));

        webView = (ProgressWebView) findViewById(R.id.webview);
        viewStub = (ViewStub) findViewById(R.id.viewStub);
        // JavaScript is switched on here, before any loadUrl call, so the page's scripts run on
        // the first load.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new HelpCenterWebViewClient(this));
    }

    private void checkNetworkAndLoad() {
        if (NetworkUtils.hasInternet()) {
            showWebContent();
        } else {
            showRefreshButton();
        }
    }

    final void showWebContent() {
        // Both views are toggled on every call, so calling this after showRefreshButton swaps the
        // screens back.
        viewStub.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        loadHelpUrl();
        // A new scroll listener instance is attached each time this method runs.
        webView.setOnCustomScroolChangeListener(new HelpCenterScrollListener(this));
    }

    private void loadHelpUrl() {
        webView.loadUrl("http://www.helpcenter.example/ioshtml/faqcn.html");
    }

    private void showRefreshButton() {
        webView.setVisibility(View.GONE);
        viewStub.setVisibility(View.VISIBLE);
        // The button is looked up only after the stub is made visible, because a ViewStub inflates
        // its layout on that first visibility change and the button does not exist before it.
        refreshButton = (Button) findViewById(R.id.refresh_btn);
        refreshButton.setOnClickListener(new HelpCenterRefreshListener(this));
    }
}
