package com.jalnolor.shecare.record;

/**
 * Told by CameraManager once the camera is open, so the preview can start.
 */
public interface CameraOpenListener {
    void cameraHasOpened();
}
