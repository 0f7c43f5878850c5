// Part of the stand-in for the MPAndroidChart library (a customised fork, not served by any registry here).
package com.github.mikephil.charting.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;

/** Measuring, unit conversion and text drawing helpers of the charts. */
public abstract class Utils {

    public static final double DEG2RAD = Math.PI / 180.0;
    public static final float FDEG2RAD = (float) (Math.PI / 180.0);
    public static final double DOUBLE_EPSILON = Double.longBitsToDouble(1);
    public static final float FLOAT_EPSILON = Float.intBitsToFloat(1);

    private static DisplayMetrics sMetrics;
    private static int sMinimumFlingVelocity = 50;
    private static int sMaximumFlingVelocity = 8000;
    private static final Rect sTextBounds = new Rect();
    private static final Paint.FontMetrics sFontMetrics = new Paint.FontMetrics();
    private static final ValueFormatter sDefaultFormatter = new DefaultValueFormatter(1);

    /** Takes the display metrics and touch slop values of the context (called by every chart). */
    public static void init(Context context) {
        if (context == null) {
            return;
        }
        ViewConfiguration vc = ViewConfiguration.get(context);
        sMinimumFlingVelocity = vc.getScaledMinimumFlingVelocity();
        sMaximumFlingVelocity = vc.getScaledMaximumFlingVelocity();
        sMetrics = context.getResources().getDisplayMetrics();
    }

    private static DisplayMetrics metrics() {
        return sMetrics != null ? sMetrics : Resources.getSystem().getDisplayMetrics();
    }

    public static float convertDpToPixel(float dp) {
        return dp * metrics().density;
    }

    public static float convertPixelsToDp(float px) {
        return px / metrics().density;
    }

    public static int calcTextWidth(Paint paint, String text) {
        return text == null ? 0 : (int) paint.measureText(text);
    }

    public static int calcTextHeight(Paint paint, String text) {
        if (text == null) {
            return 0;
        }
        synchronized (sTextBounds) {
            sTextBounds.set(0, 0, 0, 0);
            paint.getTextBounds(text, 0, text.length(), sTextBounds);
            return sTextBounds.height();
        }
    }

    public static float getLineHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    public static float getLineSpacing(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.ascent - fm.top + fm.bottom;
    }

    public static FSize calcTextSize(Paint paint, String text) {
        FSize size = new FSize();
        if (text == null) {
            return size;
        }
        synchronized (sTextBounds) {
            sTextBounds.set(0, 0, 0, 0);
            paint.getTextBounds(text, 0, text.length(), sTextBounds);
            size.width = sTextBounds.width();
            size.height = sTextBounds.height();
        }
        return size;
    }

    /** Size of the box around a w x h rectangle turned by the angle. */
    public static FSize getSizeOfRotatedRectangleByDegrees(float width, float height, float degrees) {
        return getSizeOfRotatedRectangleByRadians(width, height, degrees * FDEG2RAD);
    }

    public static FSize getSizeOfRotatedRectangleByRadians(float width, float height, float radians) {
        float cos = Math.abs((float) Math.cos(radians));
        float sin = Math.abs((float) Math.sin(radians));
        return new FSize(width * cos + height * sin, width * sin + height * cos);
    }

    /** The number rounded to one significant digit, e.g. 0.0734 -> 0.07, 1534 -> 2000. */
    public static float roundToNextSignificant(double number) {
        if (Double.isInfinite(number) || Double.isNaN(number) || number == 0.0) {
            return 0;
        }
        float d = (float) Math.ceil((float) Math.log10(number < 0 ? -number : number));
        int pw = 1 - (int) d;
        float magnitude = (float) Math.pow(10, pw);
        long shifted = Math.round(number * magnitude);
        return shifted / magnitude;
    }

    /** How many decimals a label of numbers spaced by this step needs. */
    public static int getDecimals(float number) {
        float i = roundToNextSignificant(number);
        if (Float.isInfinite(i) || i == 0) {
            return 0;
        }
        return (int) Math.ceil(-Math.log10(i)) + 2;
    }

    /** The next larger double (0 stays 0). */
    public static double nextUp(double d) {
        if (d == Double.POSITIVE_INFINITY) {
            return d;
        }
        d += 0.0d;
        return Double.longBitsToDouble(Double.doubleToRawLongBits(d) + ((d >= 0.0d) ? +1L : -1L));
    }

    public static ValueFormatter getDefaultValueFormatter() {
        return sDefaultFormatter;
    }

    public static int getMinimumFlingVelocity() {
        return sMinimumFlingVelocity;
    }

    public static int getMaximumFlingVelocity() {
        return sMaximumFlingVelocity;
    }

    public static void velocityTrackerPointerUpCleanUpIfNecessary(MotionEvent ev, VelocityTracker tracker) {
        tracker.computeCurrentVelocity(1000, sMaximumFlingVelocity);
        int upIndex = ev.getActionIndex();
        int id1 = ev.getPointerId(upIndex);
        float x1 = tracker.getXVelocity(id1);
        float y1 = tracker.getYVelocity(id1);
        for (int i = 0, count = ev.getPointerCount(); i < count; i++) {
            if (i == upIndex) {
                continue;
            }
            int id2 = ev.getPointerId(i);
            float dot = x1 * tracker.getXVelocity(id2) + y1 * tracker.getYVelocity(id2);
            if (dot < 0) {
                tracker.clear();
                break;
            }
        }
    }

    public static void postInvalidateOnAnimation(View view) {
        view.postInvalidateOnAnimation();
    }

    public static int getSDKInt() {
        return android.os.Build.VERSION.SDK_INT;
    }

    /** The angle brought into 0..360. */
    public static float getNormalizedAngle(float angle) {
        while (angle < 0.f) {
            angle += 360.f;
        }
        return angle % 360.f;
    }

    public static void drawImage(Canvas canvas, Drawable drawable, int x, int y, int width, int height) {
        MPPointF drawOffset = MPPointF.getInstance();
        drawOffset.x = x - (width / 2f);
        drawOffset.y = y - (height / 2f);
        drawable.copyBounds(sDrawableBounds);
        drawable.setBounds(sDrawableBounds.left, sDrawableBounds.top, sDrawableBounds.left + width,
                sDrawableBounds.top + height);
        int saveId = canvas.save();
        canvas.translate(drawOffset.x, drawOffset.y);
        drawable.draw(canvas);
        canvas.restoreToCount(saveId);
    }

    private static final Rect sDrawableBounds = new Rect();

    /**
     * Draws an x-axis label: anchor (0..1, 0..1) says which point of the text box sits at (x, y), the text box is
     * turned by the angle around that point. Labels with line breaks are drawn as several lines.
     */
    public static void drawXAxisValue(Canvas c, String text, float x, float y, Paint paint, MPPointF anchor,
            float angleDegrees) {
        if (text == null) {
            return;
        }
        String[] lines = text.split("\n");
        float lineHeight = paint.getFontMetrics(sFontMetrics);
        float width = 0;
        for (String l : lines) {
            width = Math.max(width, paint.measureText(l));
        }
        float height = lineHeight * lines.length;
        Paint.Align originalAlign = paint.getTextAlign();
        paint.setTextAlign(Paint.Align.LEFT);
        // text box origin relative to (x, y)
        float left = -width * anchor.x;
        float top = -height * anchor.y;
        boolean rotate = angleDegrees != 0f;
        int save = 0;
        if (rotate) {
            save = c.save();
            c.translate(x, y);
            c.rotate(angleDegrees);
        }
        float ox = rotate ? 0 : x;
        float oy = rotate ? 0 : y;
        for (int i = 0; i < lines.length; i++) {
            float lineWidth = paint.measureText(lines[i]);
            float lx = ox + left + (width - lineWidth) / 2f;
            float baseline = oy + top + i * lineHeight - sFontMetrics.ascent;
            c.drawText(lines[i], lx, baseline, paint);
        }
        if (rotate) {
            c.restoreToCount(save);
        }
        paint.setTextAlign(originalAlign);
    }

    /**
     * Fork variant: the same label drawing, told the zoom level of the x axis (1 = overview, 3 = closest); the
     * label geometry does not depend on it.
     */
    public static void drawXAxisValue(Canvas c, String text, float x, float y, Paint paint, MPPointF anchor,
            float angleDegrees, int magnification) {
        drawXAxisValue(c, text, x, y, paint, anchor, angleDegrees);
    }
}
