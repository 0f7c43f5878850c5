package com.jalnolor.shecare.record;

/**
 * Opens the camera once the LH capture screen is laid out; the screen starts the preview
 * when told that the camera is open.
 */
public class PreviewRunnable implements Runnable {
    private CameraActivity activity;

    public PreviewRunnable(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CameraManager.getInstance().doOpenCamera(activity);
    }
}
