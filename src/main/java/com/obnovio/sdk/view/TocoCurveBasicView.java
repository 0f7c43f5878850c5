package com.obnovio.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the curve charts (heart rate or contractions) on a paper-like grid that scrolls
 * horizontally. The x axis is time in seconds from xMin to xMax, one minute being MINUTE_DP dp
 * wide; the y axis runs from yMin (bottom) to yMax (top). Sample i lies at i * 60 / pointsPerMin
 * seconds. Subclasses build path from fhrs; movement marks are sample indexes in redHearts.
 */
public class TocoCurveBasicView extends View {
    public static final int MINUTE_DP = 60;

    public List<Integer> fhrs = new ArrayList<>();
    /**
     * Sample indexes that carry a fetal movement mark.
     */
    public List<Integer> redHearts = new ArrayList<>();
    /**
     * Sample indexes the doctor marked while reading the record.
     */
    public List<Integer> doctorPositions = new ArrayList<>();
    public Path path = new Path();
    public Path backgroundPath = new Path();

    public int xMax = 25 * 60;
    public int xMin = 0;
    public int yMax = 220;
    public int yMin = 40;
    public int limitMin = 60;
    public int limitMax = 210;
    public int safeMax = 160;
    public int safeMin = 110;
    /**
     * Samples per minute: 120 for a read every 500 ms.
     */
    public int pointsPerMin = 120;
    public boolean isdrawRedPoints = true;

    public float density;
    public float pxPerSecond;
    public Paint curvePaint;
    public Paint backgroundCurvePaint;
    public Paint gridPaint;
    public Paint gridBoldPaint;
    public Paint shadowPaint;
    public Paint limitPaint;
    public Paint safePaint;
    public Paint textPaint;
    public Paint redPaint;
    public Paint doctorPaint;

    public TocoCurveBasicView(Context context) {
        this(context, null);
    }

    public TocoCurveBasicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TocoCurveBasicView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = context.getResources().getDisplayMetrics().density;
        pxPerSecond = MINUTE_DP * density / 60f;
        if (getPaddingLeft() == 0 && getPaddingTop() == 0 && getPaddingRight() == 0 && getPaddingBottom() == 0) {
            setPadding((int) (10 * density), (int) (10 * density), (int) (10 * density), (int) (20 * density));
        }
        curvePaint = strokePaint(Color.rgb(0xF0, 0x5B, 0x72), 1.5f);
        backgroundCurvePaint = strokePaint(Color.LTGRAY, 1.5f);
        gridPaint = strokePaint(Color.rgb(0xF3, 0xD9, 0xDE), 0.5f);
        gridBoldPaint = strokePaint(Color.rgb(0xE8, 0xB4, 0xBE), 1f);
        limitPaint = strokePaint(Color.GRAY, 1f);
        limitPaint.setPathEffect(new DashPathEffect(new float[]{4 * density, 4 * density}, 0));
        safePaint = strokePaint(Color.rgb(0x4C, 0xC2, 0x8C), 1f);
        shadowPaint = new Paint();
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setColor(Color.argb(0x30, 0x4C, 0xC2, 0x8C));
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(10 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        redPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        redPaint.setColor(Color.RED);
        redPaint.setStyle(Paint.Style.FILL);
        redPaint.setTextSize(12 * density);
        redPaint.setTextAlign(Paint.Align.CENTER);
        doctorPaint = new Paint(redPaint);
        doctorPaint.setColor(Color.rgb(0x3F, 0x7F, 0xE0));
    }

    private Paint strokePaint(int color, float widthDp) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(widthDp * getContext().getResources().getDisplayMetrics().density);
        return paint;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (getPaddingLeft() + getPaddingRight() + (xMax - xMin) * pxPerSecond);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || height == 0) {
            height = (int) (200 * density);
        }
        setMeasuredDimension(width, height);
    }

    /**
     * The curve is kept in pixels, so a new height redraws it from the samples.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (h != oldh) {
            rebuildPath();
        }
    }

    public void rebuildPath() {
        List<Integer> values = new ArrayList<>(fhrs);
        fhrs.clear();
        path.reset();
        for (int value : values) {
            addPoint(value);
        }
    }

    /**
     * Appends a sample; values outside limitMin..limitMax, 0 and jumps over 20 start a new piece
     * of the curve.
     */
    public void addPoint(int value) {
        fhrs.add(value);
        int position = fhrs.size() - 1;
        float x = convertX(positionToX(position));
        if (position == 0 || value < limitMin || value > limitMax
                || Math.abs(value - fhrs.get(position - 1)) > 20) {
            path.moveTo(x, convertY(value));
        } else {
            path.lineTo(x, convertY(value));
        }
    }

    /**
     * Time in seconds of a sample index.
     */
    public float positionToX(int position) {
        return position * 60f / pointsPerMin;
    }

    /**
     * Pixel x of a time in seconds.
     */
    public float convertX(float seconds) {
        return getPaddingLeft() + (seconds - xMin) * pxPerSecond;
    }

    /**
     * Pixel y of a value; values outside yMin..yMax land outside the plot.
     */
    public float convertY(float value) {
        float plotHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        return getPaddingTop() + (yMax - value) * plotHeight / (yMax - yMin);
    }

    /**
     * Number of samples shown; the replay view shows fewer than it holds.
     */
    public int getDrawnCount() {
        return fhrs.size();
    }

    public float getCurrentPositionX() {
        int last = fhrs.isEmpty() ? 0 : fhrs.size() - 1;
        return convertX(positionToX(last));
    }

    public void drawShadow(Canvas canvas) {
        float top = convertY(Math.min(safeMax, yMax));
        float bottom = convertY(Math.max(safeMin, yMin));
        if (bottom > top) {
            canvas.drawRect(convertX(xMin), top, convertX(xMax), bottom, shadowPaint);
        }
    }

    /**
     * Vertical lines every 10 s (bold every minute), horizontal lines every 10 units (bold every
     * 30), value labels every 20 units at each fifth minute.
     */
    public void drawGrid(Canvas canvas) {
        float left = convertX(xMin);
        float right = convertX(xMax);
        float top = convertY(yMax);
        float bottom = convertY(yMin);
        for (int s = xMin; s <= xMax; s += 10) {
            float x = convertX(s);
            canvas.drawLine(x, top, x, bottom, s % 60 == 0 ? gridBoldPaint : gridPaint);
        }
        for (int v = yMin; v <= yMax; v += 10) {
            float y = convertY(v);
            canvas.drawLine(left, y, right, y, v % 30 == 0 ? gridBoldPaint : gridPaint);
        }
        for (int s = xMin; s <= xMax; s += 300) {
            for (int v = yMin + 20 - yMin % 20; v < yMax; v += 20) {
                canvas.drawText(String.valueOf(v), convertX(s) + 10 * density, convertY(v) + 4 * density, textPaint);
            }
        }
    }

    public void drawLimitLine(Canvas canvas) {
        if (limitMax < yMax) {
            canvas.drawLine(convertX(xMin), convertY(limitMax), convertX(xMax), convertY(limitMax), limitPaint);
        }
        if (limitMin > yMin) {
            canvas.drawLine(convertX(xMin), convertY(limitMin), convertX(xMax), convertY(limitMin), limitPaint);
        }
    }

    public void drawSafeLine(Canvas canvas) {
        if (safeMax < yMax) {
            canvas.drawLine(convertX(xMin), convertY(safeMax), convertX(xMax), convertY(safeMax), safePaint);
        }
        if (safeMin > yMin && safeMin < yMax) {
            canvas.drawLine(convertX(xMin), convertY(safeMin), convertX(xMax), convertY(safeMin), safePaint);
        }
    }

    public void drawWholeCurve(Canvas canvas) {
        canvas.drawPath(backgroundPath, backgroundCurvePaint);
    }

    public void drawCurve(Canvas canvas) {
        canvas.drawPath(path, curvePaint);
    }

    /**
     * Minute numbers under the grid.
     */
    public void drawScaleX(Canvas canvas) {
        float y = convertY(yMin) + 14 * density;
        for (int s = xMin; s <= xMax; s += 60) {
            canvas.drawText(String.valueOf(s / 60), convertX(s), y, textPaint);
        }
    }

    /**
     * A red dot on the curve at each movement mark.
     */
    public void drawRedPoints(Canvas canvas) {
        if (!isdrawRedPoints) {
            return;
        }
        int count = getDrawnCount();
        for (Integer position : redHearts) {
            if (position < count && position < fhrs.size()) {
                canvas.drawCircle(convertX(positionToX(position)), convertY(fhrs.get(position)), 3 * density, redPaint);
            }
        }
    }

    /**
     * A heart at height value for each movement mark.
     */
    public void drawRedHeart(Canvas canvas, int value) {
        if (!isdrawRedPoints) {
            return;
        }
        int count = getDrawnCount();
        for (Integer position : redHearts) {
            if (position < count) {
                canvas.drawText("\u2665", convertX(positionToX(position)), convertY(value), redPaint);
            }
        }
    }

    /**
     * A marker at height value for each doctor mark.
     */
    public void drawDoctor(Canvas canvas, int value) {
        int count = getDrawnCount();
        for (Integer position : doctorPositions) {
            if (position < count) {
                canvas.drawText("\u25B2", convertX(positionToX(position)), convertY(value), doctorPaint);
            }
        }
    }

    public void addRedHeart(int position) {
        if (!redHearts.contains(position)) {
            redHearts.add(position);
        }
    }

    /**
     * @param taidongs one flag per sample; 1 marks a movement
     */
    public void addRedHearts(List<Integer> taidongs) {
        if (taidongs == null) {
            return;
        }
        List<Integer> copy = new ArrayList<>(taidongs);
        for (int i = 0; i < copy.size(); i++) {
            Integer flag = copy.get(i);
            if (flag != null && flag > 0) {
                addRedHeart(i);
            }
        }
    }

    public void reset() {
        fhrs.clear();
        redHearts.clear();
        doctorPositions.clear();
        path.reset();
        backgroundPath.reset();
    }

    public void setxMax(int xMax) {
        this.xMax = xMax;
        requestLayout();
    }

    public void setxMin(int xMin) {
        this.xMin = xMin;
        requestLayout();
    }

    public void setyMax(int yMax) {
        this.yMax = yMax;
    }

    public void setyMin(int yMin) {
        this.yMin = yMin;
    }

    public void setLimitMin(int limitMin) {
        this.limitMin = limitMin;
    }

    public void setLimitMax(int limitMax) {
        this.limitMax = limitMax;
    }

    public void setSafeMax(int safeMax) {
        this.safeMax = safeMax;
    }

    public void setSafeMin(int safeMin) {
        this.safeMin = safeMin;
    }

    public void setPointsPerMin(int pointsPerMin) {
        this.pointsPerMin = pointsPerMin;
    }

    /**
     * Colour of the curve.
     */
    public void setDefaltNonormalColor(int color) {
        curvePaint.setColor(color);
    }

    public void setIsdrawRedPoints(boolean isdrawRedPoints) {
        this.isdrawRedPoints = isdrawRedPoints;
    }
}
