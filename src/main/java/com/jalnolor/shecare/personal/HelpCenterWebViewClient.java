package com.jalnolor.shecare.personal;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web pages stay in the help centre; other schemes (tel:, mailto:, app links) go to the app that
 * handles them. A finished page ends a running pull to refresh.
 */
class HelpCenterWebViewClient extends WebViewClient {
    private final HelpCenterActivity activity;

    HelpCenterWebViewClient(HelpCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                activity.startActivity(intent);
            } catch (Exception e) {
            }
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (activity.ptrFrame != null) {
            activity.ptrFrame.refreshComplete();
        }
    }
}
