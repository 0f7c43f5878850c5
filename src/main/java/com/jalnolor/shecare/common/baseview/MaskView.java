/*
 * Draws a translucent black mask around a clear rectangle, with a thin outline on the rectangle's
 * edge. setCenterRect stores the rectangle and asks for a redraw, and onDraw then fills four bands
 * around it, sized by the screen dimensions cached in the constructor. With no rectangle set,
 * onDraw returns before anything is drawn, including the superclass image.
 */
package com.jalnolor.shecare.common.baseview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.jalnolor.shecare.common.util.ScreenUtil;

public class MaskView extends AppCompatImageView  {
    private Paint strokePaint,fillPaint = null;
    private Rect centerRect = null;
    private Context context;
    /**
     * Screen size in pixels from ScreenUtil, read once; the bands reach these edges rather than
     * the view's own width and height.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    public MaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
        this.context = context;
        Point point = ScreenUtil.getScreenMetrics(context);
        screenWidth = point.x;
        screenHeight = point.y;
    }

    private void initPaints() {
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2f);
        strokePaint.setAlpha(150);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.BLACK);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAlpha(100);
    }
    /**
     * Drops the rectangle without requesting a redraw, so the mask stays until the next draw pass;
     * the argument is not read.
     */
    public void clearCenterRect(Rect rect){
        centerRect = null;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        if (centerRect == null) {
            return;
        }
        // The bands lie above the rectangle, below it from bottom + 1, left of it up to left - 1,
        // and right of it from right - 1 + 2. For a rect of 100,200,300,400 the right band starts
        // at x = 301.
        canvas.drawRect(0, 0, screenWidth, centerRect.top, fillPaint);
        canvas.drawRect(0, centerRect.bottom + 1, screenWidth, screenHeight, fillPaint);
        canvas.drawRect(0, centerRect.top, centerRect.left - 1, centerRect.bottom + 1,
                fillPaint);
        canvas.drawRect(centerRect.right - 1 + 2, centerRect.top, screenWidth,
                centerRect.bottom + 1, fillPaint);
        canvas.drawRect(centerRect, strokePaint);
        super.onDraw(canvas);
    }

    public void setCenterRect(Rect rect) {
        centerRect = rect;
        postInvalidate();
    }
}
