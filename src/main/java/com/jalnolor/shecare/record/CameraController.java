/*
 * Drives one shared legacy Camera for the record screens. doOpenCamera opens it. doStartPreview
 * sets picture and preview size, frame rate, focus, torch and a 90-degree display orientation,
 * then starts the preview on a SurfaceView. doStopCamera releases it. While the preview runs,
 * previewCallback turns one frame into a square bitmap for the CameraPreviewListener and then
 * stays off until previewEnabled is set again. doTakePicture crops and saves a still and posts an
 * OvulationRecord on EventBus; takePicture crops to a caller-given rectangle and reports through
 * PictureTakenListener. The activity, surface, previewing flag and crop settings live in shared
 * fields, so a camera must be opened before preview and must be previewing before either capture.
 */
package com.jalnolor.shecare.record;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;

import androidx.annotation.Nullable;

import com.jalnolor.papersdk.util.ImageUtil;
import com.jalnolor.shecare.common.util.BitmapUtils;
import com.jalnolor.shecare.common.util.MediaFileUtils;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.stickycalendar.http.util.OvulationRecord;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@SuppressWarnings("deprecation")
public class CameraController {
    private static final String TAG = "a";
    /**
     * Lazily created by getInstance and cleared by destroy; every caller of getInstance shares
     * this one controller and its camera state.
     */
    private static CameraController instance;
    private Activity activity;
    /**
     * True only between a successful startPreview and the next stopPreview; both capture methods
     * refuse to fire unless it is set.
     */
    private boolean previewing = false;
    private SurfaceView surfaceView;
    private Camera camera;
    private String savePath;
    private Camera.Parameters cameraParameters;
    /**
     * Size in pixels of the region cut from a captured still; set by doTakePicture and read later
     * in pictureCallback.
     */
    private int cropWidth, cropHeight;
    /**
     * Only a flag: it says whether configureAndStartPreview should turn the torch on. The flash
     * methods change the hardware separately.
     */
    private boolean flashOn;
    /**
     * Created by previewCallback; running it sets previewEnabled back to true so the next frame is
     * delivered.
     */
    public Runnable previewResetTask;
    private CameraPreviewListener previewListener;
    /**
     * Appended after "_big" to name the full-size copy, e.g. savePath "p1" and suffix ".jpg" give
     * "p1_big.jpg".
     */
    private String fileSuffix;
    Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {
        }
    };
    /**
     * Gates previewCallback so only one frame is converted per enable. doOpenCamera and
     * previewResetTask set it; each delivered frame and doStopCamera clear it.
     */
    private boolean previewEnabled = true;
    private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (!previewEnabled) {
                return;
            }
            if (previewEnabled) {
                Bitmap bitmap = previewToBitmap(data, camera);
                if (null != previewListener) {
                    previewListener.previewBitmap(bitmap);
                }
                Log.i(TAG, "获取视频流>>>");
                // Clearing the gate stops later frames from being decoded until previewResetTask
                // or doOpenCamera sets it again.
                previewEnabled = false;
            }
            previewResetTask = new Runnable() {
                @Override
                public void run() {
                    previewEnabled = true;
                }
            };
        }
    };
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            Bitmap origin = null;
            if (data != null) {
                origin = BitmapFactory.decodeByteArray(data, 0, data.length);
                // The legacy API halts the preview after takePicture. Resetting the flag means the
                // next doStartPreview call starts a fresh preview instead of only stopping.
                CameraController.this.camera.stopPreview();
                previewing = false;
            }
            if (null != origin) {

                Bitmap bmp = BitmapUtils.rotateBitmapByDegree(origin, 90);

                int croppedWidth = cropWidth;
                int croppedHeight = cropHeight;
                // Centres the crop horizontally, e.g. a 1080-wide bitmap with cropWidth 400 gives
                // left 540 - 200 = 340.
                int croppedLeft = bmp.getWidth() / 2 - croppedWidth / 2;
                // Places the crop top a third of the way down the summed height, e.g. height 1920
                // and cropHeight 300 give (1920 + 300) / 3 = 740.
                int croppedTop = (bmp.getHeight() + croppedHeight) / 3;

                // Shift the crop down on devices with a display notch
                int x = 0;
                // Looks up a platform dimension named "notch_height"; getIdentifier returns 0 when
                // the name doesn't exist, which skips the shift.
                int resourceId = activity.getResources().getIdentifier("notch_height", "dimen", "android");
                if (resourceId > 0) {
                    x = activity.getResources().getDimensionPixelSize(resourceId);
                    if (x > 0) {
                        croppedTop += 60;
                    }
                }

                // createBitmap throws if the crop rectangle runs past the rotated bitmap, so crop
                // sizes must fit below croppedTop.
                Bitmap croppedBmp = Bitmap.createBitmap(bmp, croppedLeft, croppedTop, croppedWidth, croppedHeight);

                MediaFileUtils.saveBitmap(croppedBmp, savePath, activity);
                // The full rotated frame is recompressed at JPEG quality 30 and decoded again, so
                // the "_big" file holds that reduced-quality image.
                byte[] compressed = BitmapUtils.compressImgByQuality(bmp, 30);
                Bitmap bmpOri = BitmapFactory.decodeByteArray(compressed, 0, compressed.length);
                MediaFileUtils.saveBitmap(bmpOri, savePath + "_big" + fileSuffix, activity);

            }
            // Posted after every capture callback, even when data is null or decoding failed and
            // nothing was saved.
            OvulationRecord mUpdateRecord = new OvulationRecord();
            EventBus.getDefault().post(mUpdateRecord);
        }
    };


    private CameraController() {
    }


    /**
     * Synchronized so two threads calling it at once can't each build a separate controller.
     */
    public static synchronized CameraController getInstance() {
        if (instance == null) {
            instance = new CameraController();
        }
        return instance;
    }


    /**
     * Returns the distance between the first two pointers. With one finger, getX(1) throws before
     * x is assigned, so x and y stay 0 and the result is 0.
     */
    public static float getFingerSpacing(MotionEvent event) {
        float x = 0;
        float y = 0;
        try {
            x = event.getX(0) - event.getX(1);
            y = event.getY(0) - event.getY(1);
        } catch (Exception e) {
            Logger.error("getFingerSpacing>>>" + e.getMessage());
        }
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Pins x into [min, max], e.g. clamp(12, 0, 10) gives 10 and clamp(-3, 0, 10) gives 0.
     */
    private static int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

    @Nullable
    private Bitmap previewToBitmap(byte[] data, Camera camera) {
        long t = System.currentTimeMillis();
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = parameters.getPreviewSize();
        YuvImage image = new YuvImage(data, ImageFormat.NV21, size.width, size.height, null);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        int w = size.width;
        int h = size.height;
        image.compressToJpeg(new Rect(0, 0, w, h), 100, stream);
        byte[] bytes1 = stream.toByteArray();
        Bitmap bitmap1;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        bitmap1 = BitmapFactory.decodeByteArray(bytes1, 0, bytes1.length, opts);
        // Rotates by the activity's degree value, so the scale below compares the rotated width,
        // not the sensor's.
        bitmap1 = BitmapUtils.rotateBitmapByDegree(bitmap1, ImageUtil.getDegree(activity));
        w = bitmap1.getWidth();
        h = bitmap1.getHeight();
        int dstWidth = surfaceView.getWidth();
        int dstHeight = surfaceView.getHeight();
        Matrix matrix = new Matrix();
        if (w != dstWidth) {
            // Scales each axis on its own to match the surface. For example, a 720x1280 frame on a
            // 1080x1920 surface scales by 1.5 on both axes.
            matrix.postScale(((float) dstWidth) / w, ((float) dstHeight) / h);
            bitmap1 = Bitmap.createBitmap(bitmap1, 0, 0, w, h, matrix, true);
        }
        // Keeps a dstWidth by dstWidth square from the top-left, e.g. 1080x1080 out of 1080x1920.
        bitmap1 = Bitmap.createBitmap(bitmap1, 0, 0, dstWidth, dstWidth);

        long t1 = System.currentTimeMillis();
        Log.i(TAG, "视频流转换结束:" + (t1 - t));
        return bitmap1;
    }


    /**
     * Parameters must all be set on one Parameters object and applied with a single setParameters
     * before startPreview. The preview callback and display are attached before the preview starts
     * so the first frame is delivered.
     */
    private void configureAndStartPreview() throws Exception {
        if (camera != null) {
            cameraParameters = camera.getParameters();
            cameraParameters.setPictureFormat(ImageFormat.JPEG);
            cameraParameters.setPreviewFormat(ImageFormat.NV21);
            // Asks for a fixed 30 fps; the range list uses fps times 1000, hence 30 * 1000.
            chooseFixedPreviewFps(cameraParameters, 30 * 1000);
            // Uses the widest size that exists both as a picture size and as a preview size, so
            // preview and still share one aspect and resolution.
            Camera.Size size = parameters(camera);
            int BestWidth = size.width;
            int BestHeight = size.height;
            cameraParameters.setPictureSize(BestWidth, BestHeight);
            cameraParameters.setPreviewSize(BestWidth, BestHeight);

            if (isOpenFlashLight()) {
                cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            }
            cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setDisplayOrientation(90);
            // Overrides the continuous-picture mode chosen above whenever continuous-video focus
            // is supported.
            if (cameraParameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }

            camera.setParameters(cameraParameters);

            camera.cancelAutoFocus();

            camera.setPreviewCallback(previewCallback);
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();

            previewing = true;
            // Re-read after the preview starts so the cached parameters reflect what the driver
            // accepted.
            cameraParameters = camera.getParameters();
        }


    }



    /**
     * Returns the expected fps and applies it if a range has min and max both equal to it.
     * Otherwise it leaves the range unchanged and returns the current fixed value, or half the
     * current maximum. Example: current range [15000, 30000] with no exact match gives 15000.
     */
    public static int chooseFixedPreviewFps(Camera.Parameters parameters, int expectedFps) {
        List<int[]> supportedPreviewFpsRanges = parameters.getSupportedPreviewFpsRange();

        for (int[] entry : supportedPreviewFpsRanges) {
            int minFps = entry[0];
            int maxFps = entry[1];
            if ((minFps == maxFps) && (minFps == expectedFps)) {
                int[] range = new int[2];
                parameters.setPreviewFpsRange(minFps, maxFps);
                range[0] = entry[0];
                range[1] = entry[1];
                return range[0];
            }
        }
        int[] range = new int[2];
        parameters.getPreviewFpsRange(range);
        if (range[0] == range[1]) {
            return range[0];
        }
        return range[1] / 2;
    }


    public void closeFlashLight() {
        try {
            setOpenFlashLight(false);
            Camera.Parameters params = camera.getParameters();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(params);
        } catch (Exception e) {
            Logger.error("closeFlashLight>>" + e.getMessage());
        }
    }

    /**
     * Only drops the static reference so the next getInstance builds a new controller; the camera
     * is released by doStopCamera.
     */
    public void destroy() {
        instance = null;
    }

    /**
     * Reports the configured picture size, not the preview size, as a Point of width and height.
     */
    public Point doGetPrictureSize() {
        Camera.Size previewSize = camera.getParameters().getPictureSize();
        Point screenResolution = new Point(previewSize.width, previewSize.height);
        return screenResolution;
    }

    public void doOpenCamera(Activity act) {
        try {
            activity = act;
            previewEnabled = true;
            // Camera.open() with no argument opens the first back-facing camera. Failures are
            // logged and leave camera unchanged.
            camera = Camera.open();
            if (activity instanceof CameraOpenedListener) {
                ((CameraOpenedListener) activity).cameraHasOpened();
            }
        } catch (Exception e) {
            Logger.error("doOpenCamera>>>" + e.getMessage());
        }
    }

    /**
     * Toggles: when a preview is already running this call only stops it and returns, so a second
     * call is needed to start again.
     */
    public void doStartPreview(SurfaceView surfaceView) {
        try {
            if (previewing) {
                camera.stopPreview();
                previewing = false;
                return;
            }
            this.surfaceView = surfaceView;
            configureAndStartPreview();
        } catch (Exception e) {
            Logger.error("doStartPreview>>>" + e.getMessage());
        }

    }


    public void doStopCamera() {
        setOpenFlashLight(false);
        if (camera != null) {
            // Removes the frame callback before stopping and releasing so no frame is delivered to
            // a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
            previewEnabled = false;
            camera.release();
            camera = null;
            activity = null;
        }
    }

    /**
     * Returns false without capturing unless a preview is running. activity and fileSuffix are
     * still overwritten in that case.
     */
    public boolean doTakePicture(int dw, int dh, String path, Activity act, String postfix) {
        activity = act;
        fileSuffix = postfix;
        if (previewing && (null != camera)) {

            cropWidth = dw;
            cropHeight = dh;
            savePath = path;
            camera.cancelAutoFocus();
            camera.takePicture(shutterCallback, null, pictureCallback);
            return true;
        }
        return false;
    }


    public Camera getmCamera() {
        return camera;
    }

    /**
     * Switches to single-shot auto focus and triggers one focus pass. The mode stays auto until
     * configureAndStartPreview sets it again.
     */
    public void handleFocus(MotionEvent event) {
        if (camera == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        camera.setParameters(params);
        camera.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {

            }
        });
    }

    /**
     * Any failure, such as having no camera open, is caught and logged. At a zoom limit the
     * unchanged zoom is still written back.
     */
    public void handleZoom(boolean isZoomIn) {
        try {
            Camera.Parameters params = camera.getParameters();
            if (params.isZoomSupported()) {
                int maxZoom = params.getMaxZoom();
                int zoom = params.getZoom();
                // Steps by one, staying within 0 and maxZoom.
                if (isZoomIn && zoom < maxZoom) {
                    zoom++;
                } else if (!isZoomIn && zoom > 0) {
                    zoom--;
                }
                params.setZoom(zoom);
                camera.setParameters(params);
            }
        } catch (Exception e) {
            Logger.error("handleZoom>>>: " + e.getMessage());
        }
    }


    public boolean isOpenFlashLight() {
        return flashOn;
    }

    public void openFlashLight() {
        try {
            setOpenFlashLight(true);
            Camera.Parameters param = camera.getParameters();

            param.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(param);

        } catch (Exception e) {
            Logger.error("openFlashLight>>" + e.getMessage());
        }
    }


    /**
     * Sorts both lists widest first, then returns the first picture size that also appears among
     * preview sizes with equal width and height. It returns null when no size is shared.
     */
    public Camera.Size parameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> pictureSize = parameters.getSupportedPictureSizes();
        List<Camera.Size> previewSize = camera.getParameters().getSupportedPreviewSizes();
        Collections.sort(pictureSize, new Comparator<Camera.Size>() {
            public int compare(Camera.Size a, Camera.Size b) {
                if (a.width < b.width) {
                    return 1;
                }
                return a.width > b.width ? -1 : 0;
            }
        });
        Collections.sort(previewSize, new Comparator<Camera.Size>() {
            public int compare(Camera.Size a, Camera.Size b) {
                if (a.width < b.width) {
                    return 1;
                }
                return a.width > b.width ? -1 : 0;
            }
        });
        for (int p = 0; p < pictureSize.size(); p++) {
            Camera.Size s = pictureSize.get(p);
            for (int i = 0; i < previewSize.size(); i++) {
                Camera.Size sp = previewSize.get(i);
                if (s.width == sp.width && s.height == sp.height) {
                    return s;
                }
            }
        }
        return null;
    }

    public void setCameraPreviewEvent(CameraPreviewListener previewListener) {
        this.previewListener = previewListener;
    }

    public void setOpenFlashLight(boolean opened) {
        flashOn = opened;
    }

    /**
     * Captures a still, rotates it and scales it to the surface, keeps the top-left square, then
     * cuts the beginPoint to endPoint rectangle from that square. It restarts the preview and
     * passes the square, the cut and a blurLevel2 score to the listener.
     */
    public void takePicture(final Point beginPoint, final Point endPoint, final PictureTakenListener pictureTakenListener) {
        if (previewing && (null != camera)) {
            camera.cancelAutoFocus();
            camera.takePicture(shutterCallback, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    Bitmap bmp = BitmapUtils.rotateBitmapByDegree(bitmap, ImageUtil.getDegree(activity));
                    int w = bmp.getWidth();
                    int h = bmp.getHeight();
                    int dstWidth = surfaceView.getWidth();
                    int dstHeight = surfaceView.getHeight();
                    Matrix matrix = new Matrix();
                    matrix.postScale(((float) dstWidth) / w, ((float) dstHeight) / h);
                    Bitmap bitmapTemp = Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, true);
                    final Bitmap bitmap1 = Bitmap.createBitmap(bitmapTemp, 0, 0, dstWidth, dstWidth);
                    // Points are in the square's coordinates, e.g. begin (100, 200) and end (400,
                    // 500) give a 300x300 cut. A rectangle outside the square makes createBitmap
                    // throw.
                    final Bitmap bitmap2 = Bitmap.createBitmap(bitmap1, beginPoint.x, beginPoint.y, endPoint.x - beginPoint.x, endPoint.y - beginPoint.y);
                    CameraController.this.camera.cancelAutoFocus();
                    CameraController.this.camera.setPreviewCallback(previewCallback);
                    try {
                        CameraController.this.camera.setPreviewDisplay(surfaceView.getHolder());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Restarting here is needed because the legacy API stops the preview after
                    // takePicture. previewing stays true throughout, so no flag change is needed.
                    CameraController.this.camera.startPreview();

                    if (null != pictureTakenListener) {
                        pictureTakenListener.takeBitmap(bitmap1, bitmap2, ImageUtil.blurLevel2(bitmap2));
                    }

                }
            });
        }
    }

    /**
     * Receives the square bitmap built from one preview frame, on the camera callback thread.
     */
    public interface CameraPreviewListener {
        void previewBitmap(Bitmap bitmap);
    }

    /**
     * bitmap1 is the square frame, bitmap2 the cut rectangle, and clearness the blurLevel2 value
     * of bitmap2.
     */
    public interface PictureTakenListener {
        void takeBitmap(Bitmap bitmap1, Bitmap bitmap2, double clearness);
    }

    /**
     * Called from doOpenCamera when the opening activity implements it, right after Camera.open
     * returns.
     */
    public interface CameraOpenedListener {
        void cameraHasOpened();
    }
}
