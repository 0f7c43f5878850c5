package com.jalnolor.shecare.record;

import android.view.View;

import java.io.File;

/**
 * Drops the HCG picture just taken and returns to the live preview.
 */
public class HcgRetakeClickListener implements View.OnClickListener {
    private HCGCameraActivity activity;

    public HcgRetakeClickListener(HCGCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.mark != null) {
            File file = new File(activity.getExternalFilesDir(null).getAbsolutePath() + "/" + activity.mark + ".jpg");
            if (file.exists()) {
                file.delete();
            }
            activity.mark = null;
        }
        activity.state = 0;
        activity.confirmButton.setVisibility(View.GONE);
        activity.retakeButton.setVisibility(View.GONE);
        activity.shutterButton.setVisibility(View.VISIBLE);
        CameraManager.getInstance().doStartPreview(activity.surfaceView.getSurfaceHolder(), activity.screenRate);
    }
}
