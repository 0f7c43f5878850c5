package com.jalnolor.shecare.record;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import com.jalnolor.shecare.base.utils.DensityUtils;
import com.jalnolor.shecare.common.util.ScreenUtils;

import java.util.UUID;

/**
 * Takes the HCG strip picture and keeps the part under the mask window, saved as the new
 * mark's JPEG in the app's files folder. Confirm and retake show once it is saved.
 */
public class HcgShutterClickListener implements View.OnClickListener {
    private HCGCameraActivity activity;

    public HcgShutterClickListener(HCGCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.state != 0) {
            return;
        }
        // The mask window is centred on the screen, the same rectangle the mask view shows.
        Point screen = ScreenUtils.getScreenMetrics(activity);
        int width = DensityUtils.dip2px(activity, activity.rectWidthDp);
        int height = DensityUtils.dip2px(activity, activity.rectHeightDp);
        int left = screen.x / 2 - width / 2;
        int top = screen.y / 2 - height / 2;
        activity.previewPoint = activity.mapPoint(left, top);
        Point end = activity.mapPoint(left + width, top + height);
        activity.mark = UUID.randomUUID().toString();
        String path = activity.getExternalFilesDir(null).getAbsolutePath() + "/" + activity.mark + ".jpg";
        activity.state = 1;
        boolean taken = CameraManager.getInstance().doTakePicture(
                new Rect(activity.previewPoint.x, activity.previewPoint.y, end.x, end.y), path,
                new CameraManager.PictureSavedCallback() {
                    @Override
                    public void onPictureSaved(final boolean saved) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (saved) {
                                    activity.shutterButton.setVisibility(View.GONE);
                                    activity.confirmButton.setVisibility(View.VISIBLE);
                                    activity.retakeButton.setVisibility(View.VISIBLE);
                                } else {
                                    // Nothing was written: back to the live preview.
                                    activity.state = 0;
                                    CameraManager.getInstance().doStartPreview(activity.surfaceView.getSurfaceHolder(), activity.screenRate);
                                }
                            }
                        });
                    }
                });
        if (!taken) {
            activity.state = 0;
        }
    }
}
