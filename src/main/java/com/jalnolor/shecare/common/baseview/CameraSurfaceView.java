/*
 * Sets up a camera preview surface whose holder is configured in the constructor, with this view
 * registered as its own callback. Creation and size changes do nothing. Destruction stops the
 * camera through the CameraManager singleton. getSurfaceHolder exposes the holder to the code that
 * draws the preview.
 */
package com.jalnolor.shecare.common.baseview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.jalnolor.shecare.record.CameraManager;

public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    SurfaceHolder mHolder;
    Context context;

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        mHolder = getHolder();
        mHolder.setFormat(PixelFormat.TRANSPARENT);
        // Push-buffer type is deprecated and ignored on newer platform levels.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mHolder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        CameraManager.getInstance().doStopCamera();
    }

    public SurfaceHolder getSurfaceHolder() {
        return mHolder;
    }
}
