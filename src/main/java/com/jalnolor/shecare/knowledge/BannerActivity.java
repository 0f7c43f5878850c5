/*
 * Shows one web page whose address is built from the "url" intent extra, inside a pull-to-refresh
 * frame, or a refresh button when there is no network. onCreate wires the views and then calls
 * checkNetwork, which picks showWebContent or showRefreshButton; that button calls checkNetwork
 * again. Once content is shown, a scroll listener turns pull-to-refresh on only while the page is
 * at its top. Links whose scheme is neither http nor https are handed to other apps instead of
 * being loaded in the WebView.
 */
package com.jalnolor.shecare.knowledge;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.baseview.ProgressWebView;
import com.jalnolor.shecare.common.baseview.ScrollChangeListener;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.common.util.NetworkUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class BannerActivity extends BaseActivity {
	private TopBar topBar;
	ProgressWebView webView;

	/**
	 * Page name from the intent extra; loadWebUrl puts it between a fixed host prefix and a
	 * ".html" suffix, so a value of tips requests tips.html on that host.
	 */
	private String url;

	private ViewStub viewStub;

	private Button refreshButton;

	PtrClassicFrameLayout ptrFrame;

	/**
	 * Tracks whether the page is scrolled to the top; the scroll listener writes it and copies it
	 * into ptrFrame.
	 */
	boolean enabled = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_banner);
		// initViews must run first, because both branches of checkNetwork use webView and
		// viewStub, which are assigned there.
		initViews();
		checkNetwork();
	}

	private void initViews() {
		topBar = (TopBar) findViewById(R.id.topBar);

	
		topBar.setOnTopBarClickListener(new TopBar.topbarClickListener() {

			@Override
			public void rightButtonClick() {

			}

			@Override
			public void leftBackButtonClick() {
				finish();
			}
		});

		url = getIntent().getStringExtra("url");

		ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.store_house_ptr_frame);
		ptrFrame.setPtrHandler(new PtrDefaultHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// A pull reloads the same address and ends the refresh indicator at once, without
				// waiting for the page to finish loading.
				loadWebUrl();
				frame.refreshComplete();
			}

		});

		webView = (ProgressWebView) findViewById(R.id.webview);
		viewStub = (ViewStub) findViewById(R.id.viewStub);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A non-web scheme goes to the system as a browsable VIEW intent, and returning
				// true stops the WebView from loading it; a failure to start it is swallowed, so
				// the tap does nothing.
				if (!url.startsWith("http:") && !url.startsWith("https:")) {
					try {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						// Clearing the component and selector makes the intent resolve only by its
						// action, data and category.
						intent.setComponent(null);
						intent.setSelector(null);
						startActivity(intent);
					} catch (Exception e) {
					}
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
	}

	private void checkNetwork(){
		if (NetworkUtils.hasInternet()) {
			showWebContent();
		}else{
			showRefreshButton();
		}
	}
	
	final void showWebContent() {
		viewStub.setVisibility(View.GONE);
		webView.setVisibility(View.VISIBLE);
		loadWebUrl();
		webView.setOnCustomScroolChangeListener(new ScrollChangeListener() {
			@Override
			public void onSChanged(int l, int t, int oldl, int oldt) {// 监听list滑动到顶部
				// A vertical offset of 0 means the page is at its top, so only then can a pull
				// gesture start a refresh instead of scrolling the page.
				if (t == 0) {
					enabled = true;
				} else {
					enabled = false;
				}
				ptrFrame.setEnabled(enabled);
			}
		});
	}

	private void loadWebUrl(){
		webView.loadUrl("https://www.vendor.example/"+url+".html");
	}

	private void showRefreshButton() {
		webView.setVisibility(View.GONE);
		viewStub.setVisibility(View.VISIBLE);
		// The button is looked up only after the stub is made visible, because a ViewStub inflates
		// its layout at that point.
		refreshButton = (Button) findViewById(R.id.refresh_btn);
		refreshButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkNetwork();
			}
		});
	}
}
