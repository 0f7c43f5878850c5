/*
 * Screenshot callback for the horizontal HCG chart that logs each captured image path and opens a
 * share dialog on the owning activity, passing 10 and that path.
 */
package com.jalnolor.shecare.activity.hcgmulcard;

import com.jalnolor.shecare.common.dialog.ShareScreenshotDialog;
import com.jalnolor.shecare.utils.LogUtils2;
import com.jalnolor.shecare.utils.ScreenShotObserver;

class ScreenShotListener implements ScreenShotObserver.ScreenShotCallback {
    final HorizontalHcgMulCardChartActivity activity;

    ScreenShotListener(HorizontalHcgMulCardChartActivity activity) {
        this.activity = activity;
    }

    @Override public void onScreenShot(String path) {
        LogUtils2.showLog(path);
        new ShareScreenshotDialog(activity).builder().setData(10, path).show();
    }
}
