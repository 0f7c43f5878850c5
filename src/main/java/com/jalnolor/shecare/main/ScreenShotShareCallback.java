/*
 * Screenshot callback that logs the captured image path and opens a ShareScreenshotDialog for it
 * over the fragment's activity.
 */
package com.jalnolor.shecare.main;

import com.jalnolor.shecare.common.dialog.ShareScreenshotDialog;
import com.jalnolor.shecare.utils.LogUtils2;
import com.jalnolor.shecare.utils.ScreenShotObserver;

class ScreenShotShareCallback implements ScreenShotObserver.ScreenShotCallback {
    final HorizontalHealthFragment fragment;

    ScreenShotShareCallback(HorizontalHealthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScreenShot(String _screenShotPath) {
        LogUtils2.showLog(_screenShotPath);
        // The activity is looked up when the screenshot arrives, not when the callback is built,
        // and is passed to the dialog with 6 and the path.
        new ShareScreenshotDialog(this.fragment.getActivity()).builder().setData(6, _screenShotPath).show();
    }
}
