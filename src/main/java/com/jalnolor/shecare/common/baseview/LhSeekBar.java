/*
 * Seek bar that, once enabled with setDrawMap, draws a marker bitmap below the progress track at
 * the current position, plus a short colored line. The line's color steps through nine color
 * resources as progress rises. The constructor decodes the marker from a styled resource and pads
 * the bar by the bitmap's size so the marker fits inside the view. Touches force a redraw so the
 * marker follows the progress.
 */
package com.jalnolor.shecare.common.baseview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

import com.jalnolor.shecare.R;

import com.jalnolor.shecare.base.utils.DensityUtils;

public class LhSeekBar extends AppCompatSeekBar {
    /**
     * Holds the drawable resource for the marker, read from the LhSeekBar styleable at index 0.
     */
    private int thumbResId;
    private float bitmapWidth;
    private float bitmapHeight;
    Paint paint;
    private boolean drawMap;

    public LhSeekBar(Context context) {
        this(context, null);
    }

    public LhSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LhSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LhSeekBar, defStyleAttr, 0);
        thumbResId = a.getResourceId(0, R.drawable.ovulation_t_line_color);
        a.recycle();
        lineWidth = DensityUtils.dip2px(getContext(), 5);
        lineHeight = DensityUtils.dip2px(getContext(), 15);
        getImgWH();
        paint = new Paint();
        // Side padding is half the marker width, so a marker at either end of the track stays
        // inside the view; top padding adds 13dp above the marker height.
        setPadding((int) Math.ceil(bitmapWidth) / 2, (int) Math.ceil(bitmapHeight) + DensityUtils.dip2px(getContext(), 13), (int) Math.ceil(bitmapWidth) / 2, 0);
    }

    private void getImgWH() {
        // Runs from the constructor, so the marker size is known before the padding is computed.
        thumbBitmap = BitmapFactory.decodeResource(getResources(), thumbResId);
        bitmapWidth = thumbBitmap.getWidth();
        bitmapHeight = thumbBitmap.getHeight();
    }


    private Bitmap thumbBitmap;
    private Rect progressBounds;
    private int lineWidth;
    private int lineHeight;
    private float thumbLeft;
    private float thumbTop;

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawMap) {
            progressBounds = getProgressDrawable().getBounds();
            int progress = getProgress();
            // Uses integer math before the float assignment: track width 300, progress 50 and max
            // 100 give 150.
            float thumbLeft = progressBounds.width() * getProgress() / getMax();
            float top = progressBounds.height();
            canvas.drawBitmap(thumbBitmap, thumbLeft, top, paint);
            // The color bands are: below 6, 6 to 18, 19 to 30, 31 to 41, 42 to 55, 56 to 68, 69 to
            // 80, 81 to 93, and 94 and above, which maps to seekBar9.
            if (progress < 6) {
                paint.setColor(ContextCompat.getColor(getContext(), R.color.seekBar1));
            } else if (progress < 19) {
                paint.setColor(ContextCompat.getColor(getContext(), R.color.seekBar2));
            } else if (progress < 31) {
                paint.setColor(ContextCompat.getColor(getContext(), R.color.seekBar3));
            } else if (progress < 42) {
                paint.setColor(ContextCompat.getColor(getContext(), R.color.seekBar4));
            } else if (progress < 56) {
                paint.setColor(ContextCompat.getColor(getContext(), R.color.seekBar5));
            } else if (progress < 69) {
                paint.setColor(ContextCompat.getColor(getContext(), R.color.seekBar6));
            } else if (progress < 81) {
                paint.setColor(ContextCompat.getColor(getContext(), R.color.seekBar7));
            } else if (progress < 94) {
                paint.setColor(ContextCompat.getColor(getContext(), R.color.seekBar8));
            } else if (progress < 100) {
                paint.setColor(ContextCompat.getColor(getContext(), R.color.seekBar9));
            } else {
                paint.setColor(ContextCompat.getColor(getContext(), R.color.seekBar9));
            }

            // Moves from the marker's left edge to its center, then back by half the line width,
            // so the line is centered under the marker. Marker left 150, bitmap width 40 and line
            // width 15px give 150 + 20 - 7 = 163.
            thumbLeft += (bitmapWidth / 2);
            thumbLeft = (thumbLeft - lineWidth / 2);
            this.thumbLeft = thumbLeft;
            // The line's top depends only on sizes, not on the track: line height plus a fifth of
            // the marker height.
            top = (lineHeight + bitmapHeight / 5);
            thumbTop = top;
            // 画短线颜色
            canvas.drawRect(thumbLeft, top, thumbLeft + lineWidth, top + lineHeight, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Invalidating before the SeekBar handles the touch schedules a redraw, so onDraw
        // recomputes the marker and line for the new progress.
        invalidate();
        return super.onTouchEvent(event);
    }

    /**
     * Takes effect on the next draw; this method does not invalidate the view itself.
     */
    public void setDrawMap(boolean drawMap) {
        this.drawMap = drawMap;
    }
}
