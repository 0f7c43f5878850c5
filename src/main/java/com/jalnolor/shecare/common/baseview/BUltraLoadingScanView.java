/*
 * Animates a scan sweep on a transparent SurfaceView kept above the window: a background thread
 * redraws about every 16ms, moving a sweep bitmap down the view and wrapping to the top every 50
 * frames. The thread starts in surfaceCreated and keeps looping while running is true and it is
 * still the thread stored in drawThread; surfaceDestroyed and drawStop clear running to end it.
 * drawScan only sets flags and starts no thread.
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

public class BUltraLoadingScanView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    protected SurfaceHolder holder;
    /**
     * Checked in run so that a thread replaced by a later surfaceCreated exits on its next pass.
     */
    private volatile Thread drawThread;
    private Paint paint;
    private final Bitmap sweepBitmap;

    /**
     * Volatile because they are written from the UI thread and read by the draw thread.
     */
    private volatile boolean scanning = true;
    private volatile boolean needReset = true;
    private volatile boolean running = true;

    public BUltraLoadingScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        holder = getHolder();
        holder.addCallback(this);
        holder.setFormat(PixelFormat.TRANSPARENT);
        setZOrderOnTop(true);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        // Decoded once; its height sets the sweep band and its full area is the source for every
        // frame.
        sweepBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.applets_scanning_bultra_sweep);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        drawThread = new Thread(this);
        running = true;
        drawThread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        running = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    private void drawFrame(int count) {
        // lockCanvas returns null when the surface is not available, and the frame is then
        // skipped.
        Canvas canvas = holder.lockCanvas();
        if (canvas != null) {
            int width = getWidth();
            int height = getHeight();
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);//清屏
            int maxCount = 50;
            // Progress runs 0, 0.02, up to 0.98 and then wraps, so loc moves from the top towards
            // the bottom edge.
            float process = count % maxCount / ((float) maxCount);
            float displayHeight = (float) height;
            // 扫描线从顶部向下移动，每 maxCount 帧循环一次
            int loc = (int) (process * displayHeight);

            Rect srcRect = new Rect(0, 0, sweepBitmap.getWidth(), sweepBitmap.getHeight());
            Rect desRect = new Rect();
            desRect.left = 0;
            // The band ends at loc and reaches one bitmap height above it, stretched to the full
            // width. Example: height 1000 and count 10 give loc 200; with a 300px bitmap the top
            // of -100 is clamped to 0, so the whole bitmap is squeezed into 0..200.
            desRect.top = loc - sweepBitmap.getHeight();
            desRect.right = width;
            desRect.bottom = loc;

            if (desRect.top < 0) {
                desRect.top = 0;
            }

            if (desRect.bottom > displayHeight) {
                desRect.bottom = (int) displayHeight;
            }
            canvas.drawBitmap(sweepBitmap, srcRect, desRect, paint);
            try {
                if (holder != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void drawScan() {
        running = true;
        scanning = true;
    }

    public void drawStop() {
        running = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void run() {
        int count = 0;
        while (running && drawThread == Thread.currentThread()) {
            if (scanning) {
                drawFrame(count++);
            } else {
                if (needReset) {
                    needReset = false;
                    count = 0;
                }
            }
            try {
                // Roughly 60 passes a second, plus drawing time.
                Thread.sleep(16);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
