// Stand-in for CameraHelper of the com.google.android.cameraview camera sample (never published as a library): opens
// the back camera for a CameraView, delivers preview frames and pictures to its callback.
package com.google.android.cameraview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.Image;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

/**
 * Drives the back camera (android.hardware.Camera) for one {@link CameraView}: preview frames (NV21) and pictures go
 * to the view's {@link CameraView.Callback} on the main thread.
 */
public class CameraHelper {

    private static final String TAG = "CameraHelper";

    private Activity mActivity;
    private CameraView mView;
    private CameraView.Callback mCallback;
    private Camera mCamera;
    private int mCameraId = -1;
    private boolean mCenter;
    private boolean mHoldClip = true;
    private boolean mHoldCameraHigh;
    private boolean mFlashOn;
    private int mLightFix;
    private boolean mTakingPicture;

    /** Uses the whole view as the scan area. */
    public void initCamera(Activity activity, CameraView view, CameraView.Callback callback) {
        init(activity, view, callback, false);
    }

    /** Uses the centre of the view as the scan area: focus and exposure are metered there. */
    public void initCenterCamera(Activity activity, CameraView view, CameraView.Callback callback) {
        init(activity, view, callback, true);
    }

    private void init(Activity activity, CameraView view, CameraView.Callback callback, boolean center) {
        mActivity = activity;
        mView = view;
        mCallback = callback;
        mCenter = center;
        if (view != null) {
            view.setCallback(callback);
        }
    }

    /** Whether pictures are cut to the part of the frame the view shows (default true). */
    public void setHoldClip(boolean holdClip) {
        mHoldClip = holdClip;
    }

    /** For targets seen from further away: the preview uses a higher resolution (about 1080p instead of 720p). */
    public void setHoldCameraHigh(boolean holdCameraHigh) {
        mHoldCameraHigh = holdCameraHigh;
    }

    /** Upward shift of the scan square from the view's centre, in view pixels (0 = centred). */
    public int getLightFix() {
        return mLightFix;
    }

    public void setLightFix(int lightFix) {
        mLightFix = lightFix;
    }

    /** Opens the back camera and starts the preview. */
    public void startCamera() {
        if (mCamera != null || mView == null) {
            return;
        }
        mCameraId = backCameraId();
        if (mCameraId < 0) {
            Log.e(TAG, "no camera");
            return;
        }
        try {
            mCamera = Camera.open(mCameraId);
        } catch (RuntimeException e) {
            Log.e(TAG, "cannot open camera", e);
            mCamera = null;
            return;
        }
        int degrees = getDegree(mActivity);
        Camera.Size preview;
        try {
            Camera.Parameters p = mCamera.getParameters();
            preview = closest(p.getSupportedPreviewSizes(), mHoldCameraHigh ? 1920 * 1080 : 1280 * 720);
            p.setPreviewSize(preview.width, preview.height);
            p.setPreviewFormat(ImageFormat.NV21);
            Camera.Size picture = Collections.max(p.getSupportedPictureSizes(),
                    (a, b) -> Long.compare((long) a.width * a.height, (long) b.width * b.height));
            p.setPictureSize(picture.width, picture.height);
            p.setRotation(degrees);
            List<String> modes = p.getSupportedFocusModes();
            if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            if (mCenter) {
                List<Camera.Area> centre = Collections.singletonList(new Camera.Area(new Rect(-200, -200, 200, 200),
                        1000));
                if (p.getMaxNumFocusAreas() > 0) {
                    p.setFocusAreas(centre);
                }
                if (p.getMaxNumMeteringAreas() > 0) {
                    p.setMeteringAreas(centre);
                }
            }
            mCamera.setParameters(p);
            mCamera.setDisplayOrientation(degrees);
        } catch (RuntimeException e) {
            Log.e(TAG, "cannot set up camera", e);
            releaseCamera();
            return;
        }
        mFlashOn = false;
        mCamera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                if (mCallback != null && data != null && !mTakingPicture) {
                    mCallback.onPreviewFrame(mView, data);
                }
            }
        });
        mView.setCamera(mCamera, preview.width, preview.height, degrees);
        if (mCallback != null) {
            mCallback.onCameraOpened(mView);
        }
    }

    /** Stops the preview and releases the camera. */
    public void stopCamera() {
        if (mCamera == null) {
            return;
        }
        releaseCamera();
        if (mCallback != null) {
            mCallback.onCameraClosed(mView);
        }
    }

    private void releaseCamera() {
        Camera camera = mCamera;
        mCamera = null;
        mFlashOn = false;
        mTakingPicture = false;
        if (mView != null) {
            mView.setCamera(null, 0, 0, 0);
        }
        try {
            camera.setPreviewCallback(null);
            camera.stopPreview();
        } catch (RuntimeException e) {
            Log.e(TAG, "stop preview failed", e);
        }
        camera.release();
    }

    /** Takes a picture; the callback gets it upright (and cut to the view's area unless setHoldClip(false)). */
    public void takePicture() {
        if (mCamera == null || mTakingPicture) {
            return;
        }
        mTakingPicture = true;
        try {
            mCamera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    mTakingPicture = false;
                    Bitmap bitmap = decodePicture(data);
                    try {
                        camera.startPreview();
                    } catch (RuntimeException e) {
                        Log.e(TAG, "restart preview failed", e);
                    }
                    if (bitmap != null && mCallback != null) {
                        mCallback.onPictureTaken(mView, bitmap);
                    }
                }
            });
        } catch (RuntimeException e) {
            mTakingPicture = false;
            Log.e(TAG, "take picture failed", e);
        }
    }

    private Bitmap decodePicture(byte[] data) {
        if (data == null) {
            return null;
        }
        Bitmap raw = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (raw == null) {
            return null;
        }
        int degrees = getDegree(mActivity);
        // the JPEG is stored in sensor orientation on devices that do not apply setRotation
        boolean needsTurn = (raw.getWidth() > raw.getHeight()) == (degrees % 180 != 0);
        Bitmap upright = raw;
        if (degrees != 0 && needsTurn) {
            Matrix m = new Matrix();
            m.postRotate(degrees);
            upright = Bitmap.createBitmap(raw, 0, 0, raw.getWidth(), raw.getHeight(), m, true);
        }
        if (!mHoldClip || mView == null || mView.getWidth() == 0 || mView.getHeight() == 0) {
            return upright;
        }
        // the view shows the centre of the frame at its own aspect ratio
        float viewRatio = mView.getWidth() / (float) mView.getHeight();
        int w = upright.getWidth();
        int h = upright.getHeight();
        int cw = w;
        int ch = h;
        if (w / (float) h > viewRatio) {
            cw = Math.round(h * viewRatio);
        } else {
            ch = Math.round(w / viewRatio);
        }
        return Bitmap.createBitmap(upright, (w - cw) / 2, (h - ch) / 2, cw, ch);
    }

    public void openFlashLight() {
        setFlash(true);
    }

    public void closeFlashLight() {
        setFlash(false);
    }

    public boolean isOpenFlashLight() {
        return mFlashOn;
    }

    private void setFlash(boolean on) {
        if (mCamera == null) {
            mFlashOn = false;
            return;
        }
        try {
            Camera.Parameters p = mCamera.getParameters();
            List<String> modes = p.getSupportedFlashModes();
            String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
            if (modes == null || !modes.contains(mode)) {
                mFlashOn = false;
                return;
            }
            p.setFlashMode(mode);
            mCamera.setParameters(p);
            mFlashOn = on;
        } catch (RuntimeException e) {
            Log.e(TAG, "flash failed", e);
        }
    }

    /** Focuses on a point given in view coordinates. */
    public void focusOnPoint(Point point) {
        if (mCamera == null || point == null || mView == null || mView.getWidth() == 0 || mView.getHeight() == 0) {
            return;
        }
        // view -> camera area coordinates (-1000..1000 in sensor orientation)
        float nx = point.x / (float) mView.getWidth() * 2000 - 1000;
        float ny = point.y / (float) mView.getHeight() * 2000 - 1000;
        float[] xy = {nx, ny};
        Matrix m = new Matrix();
        m.setRotate(-mView.getDisplayDegrees());
        m.mapPoints(xy);
        int cx = Math.max(-900, Math.min(900, Math.round(xy[0])));
        int cy = Math.max(-900, Math.min(900, Math.round(xy[1])));
        List<Camera.Area> area = Collections.singletonList(new Camera.Area(new Rect(cx - 100, cy - 100, cx + 100,
                cy + 100), 1000));
        try {
            mCamera.cancelAutoFocus();
            Camera.Parameters p = mCamera.getParameters();
            if (p.getMaxNumFocusAreas() > 0) {
                p.setFocusAreas(area);
            }
            if (p.getMaxNumMeteringAreas() > 0) {
                p.setMeteringAreas(area);
            }
            if (p.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            mCamera.setParameters(p);
            mCamera.autoFocus(null);
        } catch (RuntimeException e) {
            Log.e(TAG, "focus failed", e);
        }
    }

    /** Keeps the current focus: stops continuous focusing. */
    public void holdFocus() {
        if (mCamera == null) {
            return;
        }
        try {
            Camera.Parameters p = mCamera.getParameters();
            if (p.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)
                    && !Camera.Parameters.FOCUS_MODE_AUTO.equals(p.getFocusMode())) {
                p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                mCamera.setParameters(p);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "hold focus failed", e);
        }
    }

    private static int backCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int count = Camera.getNumberOfCameras();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        return count > 0 ? 0 : -1;
    }

    private static Camera.Size closest(List<Camera.Size> sizes, long pixels) {
        Camera.Size best = sizes.get(0);
        for (Camera.Size s : sizes) {
            if (Math.abs((long) s.width * s.height - pixels) < Math.abs((long) best.width * best.height - pixels)) {
                best = s;
            }
        }
        return best;
    }

    /** Degrees the back camera's frames must turn (clockwise) to appear upright on the current display. */
    public static int getDegree(Context context) {
        int rotation = Surface.ROTATION_0;
        WindowManager wm = context == null ? null : (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            rotation = wm.getDefaultDisplay().getRotation();
        }
        int displayDegrees;
        switch (rotation) {
            case Surface.ROTATION_90:
                displayDegrees = 90;
                break;
            case Surface.ROTATION_180:
                displayDegrees = 180;
                break;
            case Surface.ROTATION_270:
                displayDegrees = 270;
                break;
            default:
                displayDegrees = 0;
        }
        int id = backCameraId();
        int sensor = 90;
        if (id >= 0) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(id, info);
            sensor = info.orientation;
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return (360 - (sensor + displayDegrees) % 360) % 360;
            }
        }
        return (sensor - displayDegrees + 360) % 360;
    }

    /** Converts a YUV_420_888 image to NV21 (Y plane, then interleaved V and U). */
    public static byte[] YUV_420_888toNV21(Image image) {
        int width = image.getWidth();
        int height = image.getHeight();
        byte[] nv21 = new byte[width * height * 3 / 2];
        Image.Plane[] planes = image.getPlanes();
        ByteBuffer y = planes[0].getBuffer();
        int yRow = planes[0].getRowStride();
        int yPixel = planes[0].getPixelStride();
        int pos = 0;
        for (int r = 0; r < height; r++) {
            for (int c = 0; c < width; c++) {
                nv21[pos++] = y.get(r * yRow + c * yPixel);
            }
        }
        ByteBuffer u = planes[1].getBuffer();
        ByteBuffer v = planes[2].getBuffer();
        int uvRow = planes[1].getRowStride();
        int uvPixel = planes[1].getPixelStride();
        for (int r = 0; r < height / 2; r++) {
            for (int c = 0; c < width / 2; c++) {
                int i = r * uvRow + c * uvPixel;
                nv21[pos++] = v.get(i);
                nv21[pos++] = u.get(i);
            }
        }
        return nv21;
    }
}
