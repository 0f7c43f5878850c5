package com.jalnolor.shecare.personal;

import com.jalnolor.shecare.common.baseview.ScrollChangeListener;

/**
 * Pull to refresh is enabled only while the page is scrolled to its top.
 */
class HelpCenterScrollListener implements ScrollChangeListener {
    private final HelpCenterActivity activity;

    HelpCenterScrollListener(HelpCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSChanged(int l, int t, int oldl, int oldt) {
        activity.loaded = t == 0;
        activity.ptrFrame.setEnabled(activity.loaded);
    }
}
