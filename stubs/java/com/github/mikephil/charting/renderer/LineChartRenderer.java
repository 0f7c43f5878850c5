// Part of the stand-in for the MPAndroidChart library (a customised fork, not served by any registry here).
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Draws line data sets: lines (linear, stepped or curved), fills, circles on the points, value labels / icons and
 * the highlight cross-hair. Fork: segments next to a point listed in the set's dash line data are drawn dashed.
 */
public class LineChartRenderer extends LineRadarRenderer {

    protected LineDataProvider mChart;
    protected Paint mCirclePaintInner;
    protected Path cubicPath = new Path();
    protected Path cubicFillPath = new Path();

    private final DashPathEffect mSegmentDash;
    private float[] mLineBuffer = new float[4];

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mCirclePaintInner = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaintInner.setStyle(Paint.Style.FILL);
        mCirclePaintInner.setColor(Color.WHITE);
        mSegmentDash = new DashPathEffect(new float[]{Utils.convertDpToPixel(4f), Utils.convertDpToPixel(3f)}, 0f);
    }

    @Override
    public void initBuffers() {
    }

    @Override
    public void drawData(Canvas c) {
        LineData lineData = mChart.getLineData();
        if (lineData == null) {
            return;
        }
        for (ILineDataSet set : lineData.getDataSets()) {
            if (set.isVisible() && set.getEntryCount() > 0) {
                drawDataSet(c, set);
            }
        }
    }

    protected void drawDataSet(Canvas c, ILineDataSet dataSet) {
        if (dataSet.getEntryCount() < 1) {
            return;
        }
        mRenderPaint.setStrokeWidth(dataSet.getLineWidth());
        mRenderPaint.setPathEffect(dataSet.getDashPathEffect());
        switch (dataSet.getMode()) {
            case CUBIC_BEZIER:
            case HORIZONTAL_BEZIER:
                drawCurve(c, dataSet, dataSet.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER);
                break;
            default:
                drawLinear(c, dataSet);
                break;
        }
        mRenderPaint.setPathEffect(null);
    }

    /** The set's visible entries as pixel points (x, y pairs, y scaled by the animation phase). */
    private float[] visiblePoints(ILineDataSet dataSet) {
        mXBounds.set(mChart, dataSet);
        int from = mXBounds.min;
        int to = mXBounds.min + mXBounds.range;
        float phaseY = mAnimator.getPhaseY();
        int count = Math.max(0, to - from + 1);
        float[] pts = new float[count * 2];
        for (int i = 0; i < count; i++) {
            Entry e = dataSet.getEntryForIndex(from + i);
            pts[i * 2] = e.getX();
            pts[i * 2 + 1] = e.getY() * phaseY;
        }
        mChart.getTransformer(dataSet.getAxisDependency()).pointValuesToPixel(pts);
        return pts;
    }

    protected void drawLinear(Canvas c, ILineDataSet dataSet) {
        float[] pts = visiblePoints(dataSet);
        int from = mXBounds.min;
        int count = pts.length / 2;
        if (count == 0) {
            return;
        }
        if (dataSet.isDrawFilledEnabled() && count > 1) {
            Path fill = new Path();
            fill.moveTo(pts[0], pts[1]);
            for (int i = 1; i < count; i++) {
                if (dataSet.getMode() == LineDataSet.Mode.STEPPED) {
                    fill.lineTo(pts[i * 2], pts[i * 2 - 1]);
                }
                fill.lineTo(pts[i * 2], pts[i * 2 + 1]);
            }
            closeFill(fill, dataSet, pts[0], pts[(count - 1) * 2]);
            drawFill(c, fill, dataSet);
        }
        if (count < 2 || dataSet.getLineWidth() <= 0f) {
            return;
        }
        Set<Float> dashed = dashSet(dataSet);
        PathEffect solid = dataSet.getDashPathEffect();
        boolean stepped = dataSet.getMode() == LineDataSet.Mode.STEPPED;
        mRenderPaint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < count - 1; i++) {
            float x1 = pts[i * 2];
            float y1 = pts[i * 2 + 1];
            float x2 = pts[i * 2 + 2];
            float y2 = pts[i * 2 + 3];
            if (!mViewPortHandler.isInBoundsRight(Math.min(x1, x2))) {
                break;
            }
            if (!mViewPortHandler.isInBoundsLeft(Math.max(x1, x2))) {
                continue;
            }
            boolean dash = dashed != null && (dashed.contains(dataSet.getEntryForIndex(from + i).getX())
                    || dashed.contains(dataSet.getEntryForIndex(from + i + 1).getX()));
            mRenderPaint.setPathEffect(dash ? mSegmentDash : solid);
            mRenderPaint.setColor(dataSet.getColor(from + i));
            if (stepped) {
                c.drawLine(x1, y1, x2, y1, mRenderPaint);
                c.drawLine(x2, y1, x2, y2, mRenderPaint);
            } else if (dash) {
                // a path keeps the dash pattern running (drawLine may ignore path effects)
                Path p = new Path();
                p.moveTo(x1, y1);
                p.lineTo(x2, y2);
                c.drawPath(p, mRenderPaint);
            } else {
                c.drawLine(x1, y1, x2, y2, mRenderPaint);
            }
        }
        mRenderPaint.setPathEffect(null);
    }

    /** A smooth line through the points; horizontal curves leave and enter every point horizontally. */
    protected void drawCurve(Canvas c, ILineDataSet dataSet, boolean horizontal) {
        float[] pts = visiblePoints(dataSet);
        int count = pts.length / 2;
        if (count == 0) {
            return;
        }
        float intensity = dataSet.getCubicIntensity();
        cubicPath.reset();
        cubicPath.moveTo(pts[0], pts[1]);
        for (int i = 1; i < count; i++) {
            float prevX = pts[(i - 1) * 2];
            float prevY = pts[(i - 1) * 2 + 1];
            float curX = pts[i * 2];
            float curY = pts[i * 2 + 1];
            if (horizontal) {
                float midX = prevX + (curX - prevX) / 2f;
                cubicPath.cubicTo(midX, prevY, midX, curY, curX, curY);
            } else {
                float prevPrevX = pts[Math.max(i - 2, 0) * 2];
                float prevPrevY = pts[Math.max(i - 2, 0) * 2 + 1];
                float nextX = pts[Math.min(i + 1, count - 1) * 2];
                float nextY = pts[Math.min(i + 1, count - 1) * 2 + 1];
                float c1x = prevX + (curX - prevPrevX) * intensity;
                float c1y = prevY + (curY - prevPrevY) * intensity;
                float c2x = curX - (nextX - prevX) * intensity;
                float c2y = curY - (nextY - prevY) * intensity;
                cubicPath.cubicTo(c1x, c1y, c2x, c2y, curX, curY);
            }
        }
        if (dataSet.isDrawFilledEnabled() && count > 1) {
            cubicFillPath.reset();
            cubicFillPath.addPath(cubicPath);
            closeFill(cubicFillPath, dataSet, pts[0], pts[(count - 1) * 2]);
            drawFill(c, cubicFillPath, dataSet);
        }
        mRenderPaint.setColor(dataSet.getColor());
        mRenderPaint.setStyle(Paint.Style.STROKE);
        c.drawPath(cubicPath, mRenderPaint);
    }

    /** Closes a fill path down (or up) to the fill line of the data set. */
    private void closeFill(Path fill, ILineDataSet dataSet, float firstX, float lastX) {
        float fillMin = dataSet.getFillFormatter().getFillLinePosition(dataSet, mChart);
        float[] p = {0, fillMin * mAnimator.getPhaseY()};
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        trans.pointValuesToPixel(p);
        fill.lineTo(lastX, p[1]);
        fill.lineTo(firstX, p[1]);
        fill.close();
    }

    private void drawFill(Canvas c, Path fill, ILineDataSet dataSet) {
        Drawable drawable = dataSet.getFillDrawable();
        if (drawable != null) {
            drawFilledPath(c, fill, drawable);
        } else {
            drawFilledPath(c, fill, dataSet.getFillColor(), dataSet.getFillAlpha());
        }
    }

    private static Set<Float> dashSet(ILineDataSet dataSet) {
        List<Float> list = dataSet.getDashLineData();
        if (list == null || list.isEmpty()) {
            return null;
        }
        return new HashSet<>(list);
    }

    @Override
    public void drawValues(Canvas c) {
        LineData data = mChart.getLineData();
        if (data == null || !isDrawingValuesAllowed(mChart)) {
            return;
        }
        List<ILineDataSet> dataSets = data.getDataSets();
        for (ILineDataSet dataSet : dataSets) {
            if (!shouldDrawValues(dataSet) || dataSet.getEntryCount() < 1) {
                continue;
            }
            applyValueTextStyle(dataSet);
            int valOffset = (int) (dataSet.getCircleRadius() * 1.75f);
            if (!dataSet.isDrawCirclesEnabled()) {
                valOffset = valOffset / 2;
            }
            float[] pts = visiblePoints(dataSet);
            ValueFormatter formatter = dataSet.getValueFormatter();
            MPPointF iconsOffset = dataSet.getIconsOffset();
            for (int j = 0; j < pts.length; j += 2) {
                float x = pts[j];
                float y = pts[j + 1];
                if (!mViewPortHandler.isInBoundsRight(x)) {
                    break;
                }
                if (!mViewPortHandler.isInBoundsLeft(x) || !mViewPortHandler.isInBoundsY(y)) {
                    continue;
                }
                Entry entry = dataSet.getEntryForIndex(j / 2 + mXBounds.min);
                if (dataSet.isDrawValuesEnabled()) {
                    String label = formatter.getPointLabel(entry);
                    if (label != null) {
                        drawValue(c, label, x, y - valOffset, dataSet.getValueTextColor(j / 2 + mXBounds.min));
                    }
                }
                if (entry.getIcon() != null && dataSet.isDrawIconsEnabled()) {
                    Drawable icon = entry.getIcon();
                    Utils.drawImage(c, icon, (int) (x + iconsOffset.x), (int) (y + iconsOffset.y),
                            icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                }
            }
        }
    }

    @Override
    public void drawExtras(Canvas c) {
        drawCircles(c);
    }

    protected void drawCircles(Canvas c) {
        LineData data = mChart.getLineData();
        if (data == null) {
            return;
        }
        mRenderPaint.setStyle(Paint.Style.FILL);
        for (ILineDataSet dataSet : data.getDataSets()) {
            if (!dataSet.isVisible() || !dataSet.isDrawCirclesEnabled() || dataSet.getEntryCount() == 0) {
                continue;
            }
            mCirclePaintInner.setColor(dataSet.getCircleHoleColor());
            float circleRadius = dataSet.getCircleRadius();
            float holeRadius = dataSet.getCircleHoleRadius();
            boolean drawHole = dataSet.isDrawCircleHoleEnabled() && holeRadius < circleRadius && holeRadius > 0.f;
            float[] pts = visiblePoints(dataSet);
            int colorCount = Math.max(1, dataSet.getCircleColorCount());
            for (int j = 0; j < pts.length; j += 2) {
                float x = pts[j];
                float y = pts[j + 1];
                if (!mViewPortHandler.isInBoundsRight(x)) {
                    break;
                }
                if (!mViewPortHandler.isInBoundsLeft(x) || !mViewPortHandler.isInBoundsY(y)) {
                    continue;
                }
                mRenderPaint.setColor(dataSet.getCircleColorCount() == 0 ? dataSet.getColor()
                        : dataSet.getCircleColor((j / 2 + mXBounds.min) % colorCount));
                c.drawCircle(x, y, circleRadius, mRenderPaint);
                if (drawHole) {
                    c.drawCircle(x, y, holeRadius, mCirclePaintInner);
                }
            }
        }
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        LineData lineData = mChart.getLineData();
        if (lineData == null) {
            return;
        }
        for (Highlight high : indices) {
            ILineDataSet set = lineData.getDataSetByIndex(high.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled()) {
                continue;
            }
            Entry e = set.getEntryForXValue(high.getX(), high.getY());
            if (!isInBoundsX(e, set)) {
                continue;
            }
            MPPointD pix = mChart.getTransformer(set.getAxisDependency()).getPixelForValues(e.getX(),
                    e.getY() * mAnimator.getPhaseY());
            high.setDraw((float) pix.x, (float) pix.y);
            drawHighlightLines(c, (float) pix.x, (float) pix.y, set);
        }
    }

    /** Frees drawing buffers (none are kept). */
    public void releaseBitmap() {
    }
}
