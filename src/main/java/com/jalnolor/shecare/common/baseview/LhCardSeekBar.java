package com.jalnolor.shecare.common.baseview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

import com.jalnolor.shecare.R;

/**
 * Seek bar of the LH card result: like LhSeekBar it can mark the current progress with a short
 * line in the colour of the result band (seekBar1 to seekBar9), but the card has no marker bitmap,
 * so the line sits right above the track.
 */
public class LhCardSeekBar extends AppCompatSeekBar {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int lineWidth;
    private int lineHeight;
    private boolean drawMap;

    public LhCardSeekBar(Context context) {
        super(context);
        init(context);
    }

    public LhCardSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LhCardSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        lineWidth = (int) (5 * density + 0.5f);
        lineHeight = (int) (15 * density + 0.5f);
    }

    /**
     * Same bands as LhSeekBar: 0–5, 6–18, 19–30, 31–41, 42–55, 56–68, 69–80, 81–93, 94 and up.
     */
    private int bandColor(int progress) {
        int colorRes;
        if (progress < 6) {
            colorRes = R.color.seekBar1;
        } else if (progress < 19) {
            colorRes = R.color.seekBar2;
        } else if (progress < 31) {
            colorRes = R.color.seekBar3;
        } else if (progress < 42) {
            colorRes = R.color.seekBar4;
        } else if (progress < 56) {
            colorRes = R.color.seekBar5;
        } else if (progress < 69) {
            colorRes = R.color.seekBar6;
        } else if (progress < 81) {
            colorRes = R.color.seekBar7;
        } else if (progress < 94) {
            colorRes = R.color.seekBar8;
        } else {
            colorRes = R.color.seekBar9;
        }
        return ContextCompat.getColor(getContext(), colorRes);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!drawMap || getMax() <= 0 || getProgressDrawable() == null) {
            return;
        }
        Rect bounds = getProgressDrawable().getBounds();
        float x = getPaddingLeft() + bounds.width() * getProgress() / (float) getMax() - lineWidth / 2f;
        float top = getPaddingTop() + bounds.top - lineHeight;
        paint.setColor(bandColor(getProgress()));
        canvas.drawRect(x, Math.max(0, top), x + lineWidth, Math.max(0, top) + lineHeight, paint);
    }

    /**
     * The line is drawn only after setDrawMap(true); it shows on the next redraw.
     */
    public void setDrawMap(boolean drawMap) {
        this.drawMap = drawMap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Redraws on every touch so the line follows the dragged progress.
        invalidate();
        return super.onTouchEvent(event);
    }
}
