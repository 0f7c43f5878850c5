/*
 * Shows a local HTML overview page from app assets in a WebView and exposes an
 * OnChartClickListener object to that page's JavaScript under the same name. The page reloads
 * whenever a CurveMessage arrives on the default EventBus. The fragment registers with the bus
 * when it is constructed and when its view is created, and unregisters in onDestroy. The
 * pull-to-refresh handler does nothing, and the WebView client leaves all navigation to the
 * WebView.
 */
package com.jalnolor.shecare.main;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.baseview.ProgressWebView;
import com.jalnolor.shecare.common.event.CurveMessage;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.curve.OnChartClickListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

public class OldHealthFragment extends Fragment{

	private ProgressWebView webView;

	PtrClassicFrameLayout ptrFrame;

	/**
	 * Registering here lets the fragment receive messages even before its view exists; onCurveMsg
	 * then returns early because webView is still null.
	 */
	public OldHealthFragment() {
		super();
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.i("get in HealthFragment!");
		EventBus.getDefault().register(this);
		View v = inflater.inflate(R.layout.old_fragment_health, container, false);
        initView(v);
		loadWebView();
		return v;
	}

	private void initView(View v) {
		ptrFrame = (PtrClassicFrameLayout) v
				.findViewById(R.id.store_house_ptr_frame);
		ptrFrame.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {			
			}
		});
		webView = (ProgressWebView) v.findViewById(R.id.webview);
		webView.setBaseConfig(getContext());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
	}

	@Subcriber
	public void onCurveMsg(CurveMessage message) {
		Logger.i("HealthFragment received curveMsg! loadWebview()!");
		// webView is null before the first onCreateView and after onDestroyView, so a message
		// arriving then is ignored.
		if (webView == null) {
			return;
		}
		webView.loadUrl("file:///android_asset/health/overview.html");
	}

	final void loadWebView() {
		Logger.i("jdoe loadWebview in HealthFragment");
		// The interface is added before loadUrl because an added JavaScript object becomes visible
		// to pages loaded after the call. This lets overview.html reach it from its first load.
		webView.addJavascriptInterface(new OnChartClickListener(getActivity()),
				"OnChartClickListener");
		webView.loadUrl("file:///android_asset/health/overview.html");
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing the field drops the reference to the destroyed view, and the null check in
		// onCurveMsg depends on it.
		webView = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
