// Stand-in for CameraView of the com.google.android.cameraview camera sample (never published as a library): the
// preview surface the project's camera screens place in their layouts; CameraHelper drives the camera.
package com.google.android.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.Image;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * Shows the preview of the camera a {@link CameraHelper} opened, scaled to fill the view (centre crop).
 * Preview sizes are in the camera's own (landscape) orientation.
 */
public class CameraView extends FrameLayout {

    private static final String TAG = "CameraView";

    /** Camera events; all on the main thread. */
    public abstract static class Callback {
        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        /** A picture from {@link CameraHelper#takePicture()}, upright. */
        public void onPictureTaken(CameraView cameraView, Bitmap bitmap) {
        }

        /** A preview frame in NV21. */
        public void onPreviewFrame(CameraView cameraView, byte[] data) {
        }

        /** A preview frame as a YUV_420_888 image (cameras that deliver images). */
        public void onPreviewFrame(CameraView cameraView, Image image) {
        }
    }

    /** A callback for screens that take pictures. */
    public abstract static class PictureCallback extends Callback {
    }

    private final TextureView mTextureView;
    private Camera mCamera;
    private int mPreviewWidth;
    private int mPreviewHeight;
    private int mDisplayDegrees;
    private Callback mCallback;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTextureView = new TextureView(context);
        addView(mTextureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                startPreview();
                updateTransform();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                updateTransform();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                if (mCamera != null) {
                    try {
                        mCamera.stopPreview();
                    } catch (RuntimeException e) {
                        Log.e(TAG, "stop preview failed", e);
                    }
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public Callback getCallback() {
        return mCallback;
    }

    /** Width of the preview frames (camera orientation); 0 before the camera opened. */
    public int getPreviewWidth() {
        return mPreviewWidth;
    }

    /** Height of the preview frames (camera orientation); 0 before the camera opened. */
    public int getPreviewHeight() {
        return mPreviewHeight;
    }

    /** The preview as shown (view size), or null while nothing is shown. */
    public Bitmap getBitmap() {
        if (mCamera == null || !mTextureView.isAvailable()) {
            return null;
        }
        return mTextureView.getBitmap();
    }

    /** Focuses again. */
    public void freshFocus() {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.cancelAutoFocus();
            mCamera.autoFocus(null);
        } catch (RuntimeException e) {
            Log.e(TAG, "focus failed", e);
        }
    }

    public boolean isCameraOpened() {
        return mCamera != null;
    }

    /** Called by CameraHelper with the opened camera, or null when it is released. */
    void setCamera(Camera camera, int previewWidth, int previewHeight, int displayDegrees) {
        mCamera = camera;
        mPreviewWidth = previewWidth;
        mPreviewHeight = previewHeight;
        mDisplayDegrees = displayDegrees;
        if (camera != null) {
            startPreview();
            updateTransform();
        }
    }

    Camera getCamera() {
        return mCamera;
    }

    int getDisplayDegrees() {
        return mDisplayDegrees;
    }

    private void startPreview() {
        if (mCamera == null || !mTextureView.isAvailable()) {
            return;
        }
        try {
            mCamera.setPreviewTexture(mTextureView.getSurfaceTexture());
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "start preview failed", e);
        }
    }

    /** Scales the preview so it covers the view without distortion. */
    private void updateTransform() {
        int vw = mTextureView.getWidth();
        int vh = mTextureView.getHeight();
        if (vw == 0 || vh == 0 || mPreviewWidth == 0 || mPreviewHeight == 0) {
            return;
        }
        boolean swap = mDisplayDegrees % 180 != 0;
        float pw = swap ? mPreviewHeight : mPreviewWidth;
        float ph = swap ? mPreviewWidth : mPreviewHeight;
        // the texture stretches the frame to the view: undo that, then scale to cover
        float scale = Math.max(vw / pw, vh / ph);
        Matrix m = new Matrix();
        m.setScale(pw * scale / vw, ph * scale / vh, vw / 2f, vh / 2f);
        mTextureView.setTransform(m);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            updateTransform();
        }
    }
}
