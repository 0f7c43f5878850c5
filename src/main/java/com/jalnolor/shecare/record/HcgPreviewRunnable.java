package com.jalnolor.shecare.record;

/**
 * Opens the camera once the HCG capture screen is laid out; the screen starts the preview
 * when told that the camera is open.
 */
public class HcgPreviewRunnable implements Runnable {
    private HCGCameraActivity activity;

    public HcgPreviewRunnable(HCGCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CameraManager.getInstance().doOpenCamera(activity);
    }
}
