/*
 * Screenshot callback for the HCG chart screen: for each screenshot it logs the path and shows a
 * share dialog on that activity, passing 10 and the path to setData.
 */
package com.jalnolor.shecare.activity.hcgbloodtest;

import com.jalnolor.shecare.common.dialog.ShareScreenshotDialog;
import com.jalnolor.shecare.utils.LogUtils2;
import com.jalnolor.shecare.utils.ScreenShotObserver;

class HorizontalScreenShotListener implements ScreenShotObserver.ScreenShotCallback {
    final HorizontalHcgBloodTestChartActivity activity;

    HorizontalScreenShotListener(HorizontalHcgBloodTestChartActivity activity) {this.activity = activity;}

    @Override
    public void onScreenShot(String path) {
        LogUtils2.showLog(path);
        //弹窗
        new ShareScreenshotDialog(activity).builder().setData(10, path).show();

    }
}
