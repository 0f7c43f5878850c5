/*
 * Transparent SurfaceView that animates a pen bitmap sweeping left to right on its own thread.
 * surfaceCreated starts a thread that runs run(), which draws a frame, advances a counter and
 * sleeps 4ms until running is cleared or another thread replaces drawThread. drawStop and
 * surfaceDestroyed clear running, which ends the loop. The flags are volatile because the UI
 * thread writes them while the drawing thread reads them.
 */
package com.jalnolor.shecare.common.baseview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.jalnolor.shecare.R;

public class ShecareLoadingScanView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    protected SurfaceHolder surfaceHolder;
    private Paint paint;
    private final Bitmap penBitmap;

    /**
     * The loop checks this against the current thread, so a thread started by a later
     * surfaceCreated makes any older loop exit.
     */
    private volatile Thread drawThread;

    private volatile boolean drawing = true;

    private volatile boolean needReset = true;

    /***
     * 扫描标志位
     */
    private volatile boolean running = true;

    /**
     * The surface is transparent and placed above the window, so the sweep overlays the views
     * behind it.
     */
    public ShecareLoadingScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.surfaceHolder = getHolder();
        this.surfaceHolder.addCallback(this);
        this.surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        setZOrderOnTop(true);
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        penBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.applets_scanning_pen_sweep);
    }

    /**
     * Each frame clears the whole surface first; with a transparent format, earlier pen positions
     * would otherwise stay visible.
     */
    private void drawFrame(int frame) {
        Canvas canvas = this.surfaceHolder.lockCanvas();
        if (null != canvas) {
            int width = getWidth();
            int height = getHeight();
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            Rect src = new Rect(0, 0, penBitmap.getWidth(), penBitmap.getHeight());
            Rect dst = new Rect();
            // The pen repeats every 50 frames. For example, with width 1000, frame 75 gives (75 %
            // 50) / 50 * 1000 = 500.
            float penX = (int) ((frame % 50.0f) / 50.0f * width);
            penX += 0;
            // The bitmap's right edge follows penX. The left edge is clamped to 0 (dst.top is 0
            // here) and the right edge to the view width, so the bitmap is squeezed at the edges.
            dst.left = (int) (penX - penBitmap.getWidth());
            dst.top = 0;
            dst.right = (int) (penX);
            if (dst.left < 0) {
                dst.left = dst.top;
            }
            if (dst.right > width) {
                dst.right = width;
            }
            // Stretched to the full view height.
            dst.bottom = height;
            canvas.drawBitmap(penBitmap, src, dst, paint);
            try {
                // Posting happens only for a canvas that lockCanvas actually returned; it is null
                // while the surface is not ready.
                if (this.surfaceHolder != null) {
                    this.surfaceHolder.unlockCanvasAndPost(canvas);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only sets the flags the loop reads; the thread itself is created in surfaceCreated.
     */
    public void drawScan() {
        running = true;
        drawing = true;
    }

    public void drawStop() {
        running = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The counter only advances while drawing is set, so the sweep resumes from where it paused.
     */
    @Override
    public void run() {
        int count = 0;
        while (this.running && drawThread == Thread.currentThread()) {
            if (drawing) {
                drawFrame(count);
                count++;
            } else {
                if (needReset) {
                    needReset = false;
                    count = 0;
                }
            }
            try {
                Thread.sleep(4);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Each new surface gets a new thread and sets running back to true.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.drawThread = new Thread(this);
        this.running = true;
        this.drawThread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.running = false;
    }
}
