/*
 * Draws a circular progress ring: a full track circle plus a round-capped arc from the top, whose
 * sweep is progress over maxProgress of 360 degrees. setProgress stores the value and forces a
 * redraw, and onDraw recomputes all geometry from the current width each time.
 */
package com.jalnolor.shecare.common.baseview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jalnolor.shecare.R;

import com.jalnolor.shecare.base.utils.DensityUtils;

public class CircleProgressBar extends View {

    private int maxProgress = 100;
    private float progress = 0;
    private Paint progressPaint;
    private Paint trackPaint;

    private int viewWidth;

    private float strokeWidth;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public float getProgress() {
        return progress;
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        int trackColor = context.getResources().getColor(R.color.color_1aff7486);
        int progressColor = context.getResources().getColor(R.color.app_primary_light_color);

        // Both paints use this width, and onDraw insets the circle and arc by half of it so the
        // ring stays inside the bounds.
        strokeWidth = DensityUtils.dip2px(context,  8f);
        //环形轨道
        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setColor(trackColor);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        //环形进度条
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        //画笔类型
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawColor(Color.WHITE);

        // Width is an int, so the halving truncates; the height is never read, so the ring is
        // sized and centered by width alone.
        float radius = (viewWidth = getWidth()) / 2 - strokeWidth / 2;
        canvas.drawCircle(viewWidth / 2, viewWidth / 2, radius, trackPaint);
        // For example, progress 25 of 100 gives 90 degrees; a zero maxProgress draws no arc rather
        // than dividing by zero.
        float sweep = maxProgress > 0 ? 360 * progress / maxProgress : 0;//计算弧度
        RectF rectF = new RectF(strokeWidth / 2, strokeWidth / 2, viewWidth - strokeWidth / 2, viewWidth - strokeWidth / 2);
        // -90 starts the arc at twelve o'clock, sweeping clockwise.
        canvas.drawArc(rectF, -90, sweep, false, progressPaint);

        canvas.translate(getWidth() / 2, getHeight() / 2);//绘制起始位置在中心点
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }



}
