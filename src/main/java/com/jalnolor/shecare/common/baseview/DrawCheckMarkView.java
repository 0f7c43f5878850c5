/*
 * Animates a success mark. Once startLoading sets loading, each onDraw grows a circle arc by step
 * percent, then draws a check as two strokes that lengthen by step pixels a frame. It re-posts
 * itself 1 ms later until the second stroke passes the radius. Progress fields are never reset, so
 * the animation plays once per instance. Size comes only from android:layout_width in the
 * two-argument constructor; the other constructors leave it at 0.
 */
package com.jalnolor.shecare.common.baseview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jalnolor.shecare.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.jalnolor.shecare.base.utils.DensityUtils;

public class DrawCheckMarkView extends View {
    int radius;
    int centerY;
    RectF arcBounds;
    int checkStartX;
    Paint paint;
    private boolean loading;
    /**
     * 圆弧进度
     */
    private int arcProgress = 0;
    /**
     * 第一段勾勾的长度，会以此判断是否开画第二段勾勾
     */
    private int checkProgressX = 0;
    private int checkProgressY = 0;
    private int secondProgressX = 0;
    private int secondProgressY = 0;
    /**
     * 每次画的步距
     */
    int step = 4;

    /**
     * 画笔宽度
     */
    private int strokeWidth = 5;
    /**
     * 勾勾是否开画第二段的标志，开始的时候为该段画一个起始点
     */
    boolean secondStarted = false;

    float size;

    public DrawCheckMarkView(Context context) {
        super(context);
        initDrawing();
    }

    public DrawCheckMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Takes the leading digits of the raw layout_width attribute, e.g. "60dp" gives 60, then
        // converts them as dp to pixels; "wrap_content" has no leading digits and leaves size at
        // 0.
        Pattern pattern = Pattern.compile("^\\d+");
        Matcher matcher = pattern.matcher(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_width"));
        if (matcher.find()) {
            size = Float.valueOf(matcher.group());
        }
        size = DensityUtils.dip2px(context, size);
        initDrawing();
    }

    public DrawCheckMarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDrawing();
    }

    void initDrawing() {
        paint = new Paint();
        strokeWidth = DensityUtils.dip2px(getContext(), strokeWidth);

        paint.setColor(getResources().getColor(R.color.arc_succ_color));
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        // centerY is the centre on both axes; with size 180 px and a 15 px stroke the centre is
        // 90, radius 75, check start x 54, and the arc box spans 15..165, inset by the stroke.
        centerY = (int) (size / 2);
        radius = (int) (size / 2) - strokeWidth;
        checkStartX = (int) (centerY - size / 5);

        arcBounds = new RectF(centerY - radius, centerY - radius, centerY + radius, centerY + radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (loading) {
            // 画圆弧
            if (arcProgress < 100) {
                arcProgress += step;
            }
            // The sweep starts at 45 degrees and covers arcProgress percent of a full turn; with
            // step 4 it takes 25 frames, e.g. 48 gives 172 degrees.
            canvas.drawArc(arcBounds, 45, arcProgress * 360 / 100, false, paint);

            if (arcProgress >= 100) {
                // The first stroke runs down-right at 45 degrees until its x length reaches radius
                // / 3; radius 75 stops it at 28, overshooting 25 by the step.
                if (checkProgressX < radius / 3) {
                    checkProgressX += step;
                    checkProgressY += step;
                }
                Path path = new Path();
                path.moveTo(checkStartX, centerY);
                path.lineTo(checkStartX + checkProgressX, centerY + checkProgressY);

                if (checkProgressX >= radius / 3) {
                    // Copies the first stroke's end once, so the second stroke continues from
                    // there and rises up-right each frame.
                    if (!secondStarted) {
                        secondProgressX = checkProgressX;
                        secondProgressY = checkProgressY;
                        secondStarted = true;
                    }
                    secondProgressX = secondProgressX + step;
                    secondProgressY -= step;
                    path.lineTo(checkStartX + secondProgressX, centerY + secondProgressY);
                }
                canvas.drawPath(path, paint);
            }

            if (secondProgressX <= radius) {
                postInvalidateDelayed(1);
            }
        }
    }

    /**
     * 开始画勾勾
     */
    public void startLoading() {
        this.loading = true;
        postInvalidate();
    }
}
