package com.jalnolor.shecare.personal;

import android.view.View;

import com.jalnolor.shecare.common.util.NetworkUtils;

/**
 * The refresh button shown without a network: once the network is back the help page is loaded.
 */
class HelpCenterRefreshListener implements View.OnClickListener {
    private final HelpCenterActivity activity;

    HelpCenterRefreshListener(HelpCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (NetworkUtils.hasInternet()) {
            activity.showWebContent();
        }
    }
}
