/*
 * Receives the file path of a new screenshot from ScreenShotObserver, logs it, and opens a
 * ShareScreenshotDialog on the fragment's activity with that image and the fixed value 5.
 */
package com.jalnolor.shecare.main;

import com.jalnolor.shecare.common.dialog.ShareScreenshotDialog;
import com.jalnolor.shecare.utils.LogUtils2;
import com.jalnolor.shecare.utils.ScreenShotObserver;

class ChartScreenShotCallback implements ScreenShotObserver.ScreenShotCallback {

	final HealthFragment fragment;

    ChartScreenShotCallback(HealthFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScreenShot(String filePath) {
		LogUtils2.showLog(filePath);
		new ShareScreenshotDialog(fragment.getActivity()).builder().setData(5, filePath).show();
	}

}
