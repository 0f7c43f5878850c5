package com.jalnolor.shecare.personal;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Pull to refresh reloads the help page; the web client ends the refresh when the page is loaded.
 */
class HelpCenterPtrHandler extends PtrDefaultHandler {
    private final HelpCenterActivity activity;

    HelpCenterPtrHandler(HelpCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        activity.webView.reload();
    }
}
