package com.jalnolor.shecare.record;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.jalnolor.shecare.common.util.MediaFileUtils;
import com.jalnolor.shecare.log.Logger;

import java.util.List;

/**
 * Singleton around the legacy android.hardware.Camera API for the strip capture screens: one
 * open camera, its preview, and a capture that keeps only a rectangle of the picture.
 */
@SuppressWarnings("deprecation")
public class CameraManager {
    private static CameraManager instance;
    private Camera camera;
    private boolean previewing = false;

    private CameraManager() {
    }

    public static synchronized CameraManager getInstance() {
        if (instance == null) {
            instance = new CameraManager();
        }
        return instance;
    }

    /**
     * Opens the back camera and tells the listener; a camera that cannot be opened is logged and
     * the listener is not called.
     */
    public void doOpenCamera(CameraOpenListener listener) {
        try {
            if (camera == null) {
                camera = Camera.open();
            }
            if (listener != null) {
                listener.cameraHasOpened();
            }
        } catch (Exception e) {
            Logger.error("doOpenCamera>>>" + e.getMessage());
        }
    }

    /**
     * Starts the portrait preview on the holder with the largest picture and preview sizes whose
     * height-to-width ratio is closest to previewRate (the screen's).
     */
    public void doStartPreview(SurfaceHolder holder, float previewRate) {
        if (camera == null) {
            return;
        }
        try {
            if (previewing) {
                camera.stopPreview();
            }
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPictureFormat(ImageFormat.JPEG);
            Camera.Size pictureSize = closestSize(parameters.getSupportedPictureSizes(), previewRate);
            if (pictureSize != null) {
                parameters.setPictureSize(pictureSize.width, pictureSize.height);
            }
            Camera.Size previewSize = closestSize(parameters.getSupportedPreviewSizes(), previewRate);
            if (previewSize != null) {
                parameters.setPreviewSize(previewSize.width, previewSize.height);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            camera.setDisplayOrientation(90);
            camera.setParameters(parameters);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            previewing = true;
        } catch (Exception e) {
            Logger.error("doStartPreview>>>" + e.getMessage());
        }
    }

    /**
     * Sizes are landscape (width > height), so the ratio compared is width / height against the
     * portrait screen's height / width.
     */
    private Camera.Size closestSize(List<Camera.Size> sizes, float rate) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            float diff = Math.abs((float) size.width / size.height - rate);
            if (best == null || diff < bestDiff - 0.01f || (Math.abs(diff - bestDiff) <= 0.01f && size.width > best.width)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    public void doStopCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
            camera.release();
            camera = null;
        }
    }

    /**
     * The picture size as set on the camera, landscape (x is the long side).
     */
    public Point doGetPrictureSize() {
        Camera.Size size = camera.getParameters().getPictureSize();
        return new Point(size.width, size.height);
    }

    /**
     * Takes a picture, turns it upright and saves the part inside crop (upright picture
     * coordinates) as a JPEG at path. The callback gets whether the file was written. Returns
     * false without capturing while no preview runs.
     */
    public boolean doTakePicture(final Rect crop, final String path, final PictureSavedCallback callback) {
        if (camera == null || !previewing) {
            return false;
        }
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                previewing = false;
                boolean saved = false;
                Bitmap origin = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                if (origin != null) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(90);
                    Bitmap upright = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
                    Rect area = new Rect(crop);
                    if (!area.intersect(0, 0, upright.getWidth(), upright.getHeight())) {
                        area.set(0, 0, upright.getWidth(), upright.getHeight());
                    }
                    Bitmap cropped = Bitmap.createBitmap(upright, area.left, area.top, area.width(), area.height());
                    saved = MediaFileUtils.saveBitmapToPath(cropped, path);
                }
                if (callback != null) {
                    callback.onPictureSaved(saved);
                }
            }
        });
        return true;
    }

    public interface PictureSavedCallback {
        void onPictureSaved(boolean saved);
    }
}
