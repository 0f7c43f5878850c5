package com.jalnolor.shecare.home.circlecalendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jalnolor.shecare.base.utils.DensityUtils;

/**
 * Ring of the circle calendar's day card: a track circle in the ring colour with the progress arc
 * over it, drawn clockwise from the top.
 */
public class RoundProgressBar extends View {
    private Paint circlePaint;
    private Paint progressPaint;
    private RectF oval = new RectF();
    private int max = 100;
    private int progress = 0;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float strokeWidth = DensityUtils.dip2px(context, 4f);
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(strokeWidth);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setMax(int max) {
        // A max of 0 or less would divide by zero when drawing.
        this.max = max > 0 ? max : 1;
        invalidate();
    }

    /**
     * @param colorRes colour resource of the track circle
     */
    public void setCricleColor(int colorRes) {
        circlePaint.setColor(getResources().getColor(colorRes));
        invalidate();
    }

    /**
     * @param colorRes colour resource of the progress arc
     */
    public void setCricleProgressColor(int colorRes) {
        progressPaint.setColor(getResources().getColor(colorRes));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = circlePaint.getStrokeWidth() / 2;
        float radius = Math.min(getWidth(), getHeight()) / 2f - half;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, radius, circlePaint);
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(oval, -90, 360f * progress / max, false, progressPaint);
    }
}
