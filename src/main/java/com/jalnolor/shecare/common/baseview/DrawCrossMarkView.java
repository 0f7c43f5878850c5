/*
 * Animates a failure mark in the same way as the check-mark view. After startLoading, each onDraw
 * grows a circle arc by step percent, then draws the two diagonals of a cross one after the other,
 * each lengthening by step pixels a frame. It re-posts itself 1 ms later until the second diagonal
 * reaches halfLength. Size and halfLength are set only by the two-argument constructor, from the
 * numeric prefix of android:layout_width.
 */
package com.jalnolor.shecare.common.baseview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jalnolor.shecare.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.jalnolor.shecare.base.utils.DensityUtils;

public class DrawCrossMarkView extends View {
    int radius;
    int centerX;
    RectF arcBounds;
    int crossStartX;
    int crossY;
    int crossEndX;
    Paint paint;
    int halfLength;

    private boolean loading;
    /**
     * 圆弧进度
     */
    private int arcProgress = 0;
    /**
     * 第一段叉叉的长度，会以此判断是否开画第二段叉叉
     */
    private int firstProgress = 0;
    private int firstOffsetY = 0;
    private int secondProgress = 0;
    private int secondOffsetY = 0;
    /**
     * 每次画的步距
     */
    int step = 4;
    /**
     * 画笔宽度
     */
    private int strokeWidth = 5;
    float size;


    public DrawCrossMarkView(Context context) {
        super(context);
        initDrawing();
    }

    public DrawCrossMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Pattern pattern = Pattern.compile("^\\d+");
        Matcher matcher = pattern.matcher(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_width"));
        if (matcher.find()) {
            size = Float.valueOf(matcher.group());
        }
        size = DensityUtils.dip2px(context, size);
        // The x and y extent of each diagonal; with size 180 px it is 72, the exact gap between
        // crossEndX 54 and crossStartX 126, so both diagonals span the cross box.
        halfLength = (int) (size * 2 / 5);
        initDrawing();
    }

    public DrawCrossMarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDrawing();
    }

    void initDrawing() {
        paint = new Paint();
        strokeWidth = DensityUtils.dip2px(getContext(), strokeWidth);

        paint.setColor(getResources().getColor(R.color.arc_fail_color));
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        centerX = (int) (size / 2);
        radius = (int) (size / 2) - strokeWidth;

        // The cross sits in a square from centre - size/5 to centre + size/5; the first diagonal
        // starts top-right and the second top-left, both at height crossY.
        crossStartX = (int) (centerX + size / 5);
        crossY = (int) (centerX - size / 5);
        crossEndX = (int) (centerX - size / 5);

        arcBounds = new RectF(centerX - radius, centerX - radius, centerX + radius, centerX + radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (loading) {
            // 画圆弧
            if (arcProgress < 100) {
                arcProgress += step;
            }
            canvas.drawArc(arcBounds, 45, arcProgress * 360 / 100, false, paint);

            if (arcProgress >= 100) {
                // The first diagonal runs down-left until firstProgress reaches halfLength; only
                // then does the second start, running down-right.
                if (firstProgress < halfLength) {
                    firstProgress += step;
                    firstOffsetY += step;
                }
                canvas.drawLine(crossStartX, crossY, crossStartX - firstProgress, crossY + firstOffsetY, paint);
                if (firstProgress >= halfLength) {
                    secondProgress = secondProgress + step;
                    secondOffsetY = secondOffsetY + step;
                    canvas.drawLine(crossEndX, crossY, crossEndX + secondProgress, crossY + secondOffsetY, paint);
                }
            }

            // While the arc is still growing secondProgress is 0, so frames keep being scheduled
            // through every phase.
            if (secondProgress < halfLength) {
                postInvalidateDelayed(1);
            }
        }
    }

    /**
     * 开始画叉叉
     */
    public void startLoading() {
        this.loading = true;
        postInvalidate();
    }
}
