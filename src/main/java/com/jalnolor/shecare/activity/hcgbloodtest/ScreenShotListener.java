/*
 * Reacts to each screenshot reported by the observer by logging the image path, then opening a
 * share dialog for that image on top of the chart activity.
 */
package com.jalnolor.shecare.activity.hcgbloodtest;

import com.jalnolor.shecare.common.dialog.ShareScreenshotDialog;
import com.jalnolor.shecare.utils.LogUtils2;
import com.jalnolor.shecare.utils.ScreenShotObserver;

class ScreenShotListener implements ScreenShotObserver.ScreenShotCallback {

    final HcgBloodTestChartActivity activity;

    ScreenShotListener(HcgBloodTestChartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScreenShot(String imagePath) {
        LogUtils2.showLog(imagePath);

        new ShareScreenshotDialog(activity)
                .builder()
                .setData(9, imagePath)
                .show();
    }
}
