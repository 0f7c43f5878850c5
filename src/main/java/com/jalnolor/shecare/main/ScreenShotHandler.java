/*
 * Logs the path of a screenshot the observer detected, then opens ShareScreenshotDialog for that
 * image in the fragment's current activity, with data type 6.
 */
package com.jalnolor.shecare.main;

import com.jalnolor.shecare.common.dialog.ShareScreenshotDialog;
import com.jalnolor.shecare.utils.LogUtils2;
import com.jalnolor.shecare.utils.ScreenShotObserver;

class ScreenShotHandler implements ScreenShotObserver.ScreenShotCallback {
    final HorizontalDoctorHealthFragment fragment;

    ScreenShotHandler(HorizontalDoctorHealthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScreenShot(String imgPath) {
        LogUtils2.showLog(imgPath);
        new ShareScreenshotDialog(fragment.getActivity()).builder().setData(6, imgPath).show();
    }
}
