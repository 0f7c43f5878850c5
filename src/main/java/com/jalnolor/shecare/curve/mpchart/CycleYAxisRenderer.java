/*
 * Renders the chart's Y axis on top of MPAndroidChart's YAxisRenderer, drawing labels, the axis
 * line, grid lines, the zero line and limit lines. renderAxisLabels turns the axis entries into
 * pixel positions through getTransformedPositions and shifts them by half the spacing between the
 * first two entries. It then picks the label x position and alignment from the axis side and label
 * position, and hands off to drawYLabels, which pushes labels listed in selfLabels further down.
 * renderGridLines uses the same positions but strokes lines at only two fixed entry slots. The
 * Paths, RectFs and arrays held in fields are scratch objects reused on every frame, so each
 * method resets them before use.
 */
package com.jalnolor.shecare.curve.mpchart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.Arrays;
import java.util.List;

/**
 * 左侧Y轴，投射在坐标轴内的标题（日期/周期天数）位置计算处理
 */
public class CycleYAxisRenderer extends YAxisRenderer {

    /**
     * Reused by renderGridLines for each line and reset after each draw, so lines never pile up in
     * one path.
     */
    protected Path gridPath = new Path(); // 网格线
    protected RectF gridClipRect = new RectF(); // 网格线裁剪区域
    /**
     * Interleaved x,y pixel pairs, two floats per axis entry; only the odd (y) slots are read by
     * the label and grid code.
     */
    protected float[] transformedPositions = new float[2];
    protected Path zeroLinePath = new Path();
    protected RectF zeroLineClipRect = new RectF();
    protected Path limitLinePath = new Path();
    /**
     * A single point; only the y slot is filled from a limit value and read back after the pixel
     * transform.
     */
    protected float[] limitLinePoints = new float[2];
    protected RectF limitClipRect = new RectF();
    protected YAxis yAxis;
    protected Paint zeroLinePaint;
    /**
     * Label texts that drawYLabels moves further down on a left axis; they are matched by exact
     * string equality, so the trailing full-width spaces in the first default label must match the
     * formatted text.
     */
    protected List<String> selfLabels;

    private Paint highlightPaint;

    /**
     * The paints are only created when the view port handler is non-null; drawZeroLine uses
     * zeroLinePaint, so zero lines need a renderer built with a real handler.
     */
    public CycleYAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, yAxis, trans);

        this.yAxis = yAxis;
        if (null != mViewPortHandler) {
            mAxisLabelPaint.setColor(Color.BLACK);
            mAxisLabelPaint.setTextSize(Utils.convertDpToPixel(10f));

            zeroLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            zeroLinePaint.setColor(Color.GRAY);
            zeroLinePaint.setStrokeWidth(1f);
            zeroLinePaint.setStyle(Paint.Style.STROKE);

            highlightPaint = new Paint();
            highlightPaint.setColor(Color.parseColor("#FF7486"));
            highlightPaint.setStrokeWidth(Utils.convertDpToPixel(3f));
            highlightPaint.setStyle(Paint.Style.STROKE);
            highlightPaint.setStrokeCap(Paint.Cap.ROUND);
        }

        //注意数组新加顺序。自定义界面效果
        selfLabels = Arrays.asList("日期　　", "周期天数");
    }

    /**
     * Draws entries from..to-1: with 8 entries, the bottom entry disabled and the top enabled, it
     * draws indices 1 to 7. Entry i's pixel y sits at positions[i * 2 + 1], and each baseline adds
     * labelHeight so the text hangs below that y.
     */
    @Override
    protected void drawYLabels(Canvas c, float fixedPosition, float[] positions, float offset) {
        final int from = yAxis.isDrawBottomYLabelEntryEnabled() ? 0 : 1;
        final int to = yAxis.isDrawTopYLabelEntryEnabled()
                ? yAxis.mEntryCount
                : (yAxis.mEntryCount - 1);
        // Built on every call with an underline and right alignment; only selfLabels entries other
        // than the first two use it.
        Paint _currentPaint = new Paint();
        _currentPaint.setTypeface(yAxis.getTypeface());
        _currentPaint.setTextSize(yAxis.getTextSize());
        _currentPaint.setColor(yAxis.getTextColor());
        _currentPaint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        _currentPaint.setAntiAlias(true);
        _currentPaint.setTextAlign(Paint.Align.RIGHT);
        // draw
        for (int i = from; i < to; i++) {
            String text = yAxis.getFormattedLabel(i);
            // Measured with mAxisLabelPaint, which renderAxisLabels has already set to the axis
            // typeface and size; dividing by 2.5 keeps the drop below half the text height.
            float labelCurrHeight = Utils.calcTextHeight(mAxisLabelPaint, text) / 2.5f;
            float labelHeight = labelCurrHeight + yAxis.getYOffset();
            if (yAxis.getAxisDependency() == YAxis.AxisDependency.LEFT) {
                if (selfLabels.contains(text)) {
                    if (TextUtils.equals(text, selfLabels.get(0)) || TextUtils.equals(text, selfLabels.get(1))) {
                        // Adds 1/48 of the content height: a 480 px tall content area moves these
                        // labels 10 px further down.
                        c.drawText(text, fixedPosition, positions[i * 2 + 1] + (mViewPortHandler.contentBottom() - mViewPortHandler.contentTop()) / 48 + labelHeight, mAxisLabelPaint);
                    } else {
                        // Adds 1/24 of the content height, twice the drop used for the first two
                        // labels, e.g. 20 px for a 480 px content area.
                        c.drawText(text, fixedPosition, positions[i * 2 + 1] + labelHeight + (mViewPortHandler.contentBottom() - mViewPortHandler.contentTop()) / 24, _currentPaint);
                    }
                } else {
                    c.drawText(text, fixedPosition, positions[i * 2 + 1] + labelHeight, mAxisLabelPaint);
                }
            } else {
                c.drawText(text, fixedPosition, positions[i * 2 + 1] + labelHeight, mAxisLabelPaint);
            }
        }
    }

    @Override
    protected void drawZeroLine(Canvas c) {
        // The clip is widened vertically by the line width so a zero line lying on the top or
        // bottom content edge is not cut in half; restoreToCount drops the clip again.
        int clipRestoreCount = c.save();
        zeroLineClipRect.set(mViewPortHandler.getContentRect());
        zeroLineClipRect.inset(0.f, -yAxis.getZeroLineWidth());
        c.clipRect(zeroLineClipRect);

        // Pixel position of the data value 0; only its y is used, and the line always spans the
        // full content width.
        MPPointD pos = mTrans.getPixelForValues(0f, 0f);
        zeroLinePaint.setColor(yAxis.getZeroLineColor());
        zeroLinePaint.setStrokeWidth(yAxis.getZeroLineWidth());
        Path zeroLinePath = this.zeroLinePath;
        zeroLinePath.reset();
        zeroLinePath.moveTo(mViewPortHandler.contentLeft(), (float) pos.y);
        zeroLinePath.lineTo(mViewPortHandler.contentRight(), (float) pos.y);
        c.drawPath(zeroLinePath, zeroLinePaint);
        c.restoreToCount(clipRestoreCount);
    }

    @Override
    public RectF getGridClippingRect() {
        // Same widening as the zero line, by the grid line width, so edge grid lines stay whole.
        gridClipRect.set(mViewPortHandler.getContentRect());
        gridClipRect.inset(0.f, -mAxis.getGridLineWidth());
        return gridClipRect;
    }

    @Override
    protected float[] getTransformedPositions() {
        // The array is reallocated only when the entry count changes, so repeated frames reuse it.
        if (transformedPositions.length != yAxis.mEntryCount * 2) {
            transformedPositions = new float[yAxis.mEntryCount * 2];
        }
        float[] positions = transformedPositions;
        for (int i = 0; i < positions.length; i += 2) {
            // only fill y values, x values are not needed for y-labels
            positions[i + 1] = yAxis.mEntries[i / 2];
        }
        // Values are converted to pixels in place, and callers get the shared array itself, so
        // edits made by renderAxisLabels last until the next call rewrites the y slots.
        mTrans.pointValuesToPixel(positions);
        return positions;
    }

    @Override
    protected Path linePath(Path p, int i, float[] positions) {
        // i is the index of the x slot of a pair; the line starts at offsetLeft rather than
        // contentLeft, so it also crosses the left margin.
        p.moveTo(mViewPortHandler.offsetLeft(), positions[i + 1]);
        p.lineTo(mViewPortHandler.contentRight(), positions[i + 1]);
        return p;
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        if (!yAxis.isEnabled() || !yAxis.isDrawLabelsEnabled())
            return;
        float offset = yAxis.getXOffset();
        float[] labelPos = getTransformedPositions();
        // With no axis entries there is nothing to draw, and the index reads below would fail.
        if (labelPos.length == 0) {
            return;
        }
        // 行位置调整
        float dimen = labelPos.length > 3 ? (labelPos[1] - labelPos[3]) / 2 : 0;
        // Reading index 13 needs at least 7 entries (14 floats). Slots beyond the array read as 0.
        float _1 = labelPos.length > 5 ? labelPos[5] : 0;
        float _4 = labelPos.length > 7 ? labelPos[7] : 0;
        float _6 = labelPos.length > 9 ? labelPos[9] : 0;
        float _7 = labelPos.length > 11 ? labelPos[11] : 0;
        float _10 = labelPos.length > 13 ? labelPos[13] : 0;
        // Every float is shifted, x slots too, but only y slots are read later. With labelPos[1] =
        // 400 and labelPos[3] = 360, dimen is 20: each y slot gains 20 except labelPos[5], the
        // third entry, which loses 20.
        for (int i = 0, length = labelPos.length; i < length; i++) {
            if (i == 5) { // 第三行整体下降（注意数组新加顺序）
                labelPos[i] = labelPos[i] - dimen;
            } else { // 其他上升
                labelPos[i] = labelPos[i] + dimen;
            }
        }
        float xPos = 0;
        // The label paint is set up here, before drawYLabels measures and draws text with it.
        mAxisLabelPaint.setTypeface(yAxis.getTypeface());
        mAxisLabelPaint.setTextSize(yAxis.getTextSize());
        mAxisLabelPaint.setColor(yAxis.getTextColor());
        float xOffset = yAxis.getXOffset();
        float yOffset = yAxis.getYOffset();
        YAxis.AxisDependency dependency = yAxis.getAxisDependency();
        YAxis.YAxisLabelPosition labelPosition = yAxis.getLabelPosition();
        // Left axis outside the chart: text is right-aligned and ends offset px left of
        // offsetLeft, in the left margin. Inside: it is left-aligned and starts offset px to the
        // right. The right axis mirrors this around contentRight.
        if (dependency == YAxis.AxisDependency.LEFT) {
            if (labelPosition == YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
                mAxisLabelPaint.setTextAlign(Paint.Align.RIGHT);
                xPos = mViewPortHandler.offsetLeft() - offset;
            } else {
                mAxisLabelPaint.setTextAlign(Paint.Align.LEFT);
                xPos = mViewPortHandler.offsetLeft() + offset;
            }
        } else {
            if (labelPosition == YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
                mAxisLabelPaint.setTextAlign(Paint.Align.LEFT);
                xPos = mViewPortHandler.contentRight() + offset;
            } else {
                mAxisLabelPaint.setTextAlign(Paint.Align.RIGHT);
                xPos = mViewPortHandler.contentRight() - offset;
            }
        }
        drawYLabels(c, xPos, labelPos, yOffset);
    }

    @Override
    public void renderAxisLine(Canvas c) {
        if (!yAxis.isEnabled() || !yAxis.isDrawAxisLineEnabled())
            return;
        mAxisLinePaint.setColor(yAxis.getAxisLineColor());
        mAxisLinePaint.setStrokeWidth(yAxis.getAxisLineWidth());
        // Only a left axis gets a line; a right axis draws nothing here even when its axis line is
        // enabled.
        if (yAxis.getAxisDependency() == YAxis.AxisDependency.LEFT) {
            c.drawLine(mViewPortHandler.contentLeft(), mViewPortHandler.contentTop(), mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom(), mAxisLinePaint);
        }
    }

    @Override
    public void renderGridLines(Canvas c) {
        if (!yAxis.isEnabled())
            return;
        if (yAxis.isDrawGridLinesEnabled()) {
            int clipRestoreCount = c.save();
            c.clipRect(getGridClippingRect());
            float[] positions = getTransformedPositions();
            mGridPaint.setColor(yAxis.getGridColor());
            mGridPaint.setStrokeWidth(yAxis.getGridLineWidth());
            mGridPaint.setPathEffect(yAxis.getGridDashPathEffect());
            Path gridLinePath = gridPath;
            gridLinePath.reset();
            // Steps through x,y pairs but strokes only slots 16 and 30, the lines at entries 8 and
            // 15; with fewer than 9 entries no grid line is drawn, and with 9 to 15 only the
            // first.
            for (int i = 0; i < positions.length; i += 2) {
                if (i == 16 || i == 30) {
                    c.drawPath(linePath(gridLinePath, i, positions), mGridPaint);
                    gridLinePath.reset();
                }
            }
            c.restoreToCount(clipRestoreCount);
        }
        // The zero line is drawn after the grid clip is restored and sets up its own clip.
        if (yAxis.isDrawZeroLineEnabled()) drawZeroLine(c);
    }

    @Override
    public void renderLimitLines(Canvas c) {
        List<LimitLine> limitLines = yAxis.getLimitLines();
        if (limitLines == null || limitLines.size() <= 0)
            return;
        // The x slot stays unused; each limit line overwrites pts[1] before its own transform.
        float[] pts = limitLinePoints;
        pts[0] = 0;
        pts[1] = 0;
        Path limitLinePath = this.limitLinePath;
        limitLinePath.reset();
        for (int i = 0; i < limitLines.size(); i++) {
            LimitLine l = limitLines.get(i);
            if (!l.isEnabled()) continue;
            // Each enabled limit line saves the canvas and gets its own clip, widened by its line
            // width, which is restored at the end of that iteration.
            int clipRestoreCount = c.save();
            limitClipRect.set(mViewPortHandler.getContentRect());
            limitClipRect.inset(0.f, -l.getLineWidth());
            c.clipRect(limitClipRect);
            mLimitLinePaint.setStyle(Paint.Style.STROKE);
            mLimitLinePaint.setColor(l.getLineColor());
            mLimitLinePaint.setStrokeWidth(l.getLineWidth());
            mLimitLinePaint.setPathEffect(l.getDashPathEffect());
            pts[1] = l.getLimit();
            mTrans.pointValuesToPixel(pts);
            limitLinePath.moveTo(mViewPortHandler.contentLeft(), pts[1]);
            limitLinePath.lineTo(mViewPortHandler.contentRight(), pts[1]);
            c.drawPath(limitLinePath, mLimitLinePaint);
            limitLinePath.reset();
            String label = l.getLabel();
            // Labels need a non-null, non-empty string; the paint is then switched from line style
            // to text style, and the next line's settings are applied again at the top of the
            // loop.
            if (label != null && !label.equals("")) {
                mLimitLinePaint.setStyle(l.getTextStyle());
                mLimitLinePaint.setPathEffect(null);
                mLimitLinePaint.setColor(l.getTextColor());
                mLimitLinePaint.setTypeface(l.getTypeface());
                mLimitLinePaint.setStrokeWidth(0.5f);
                mLimitLinePaint.setTextSize(l.getTextSize());
                float labelLineHeight = Utils.calcTextHeight(mLimitLinePaint, label);
                float xOffset = Utils.convertDpToPixel(4f) + l.getXOffset();
                // With line width 1, text height 12 and a label y offset of 5, yOffset is 18: top
                // labels get a baseline 6 px above the line, bottom labels 18 px below it.
                float yOffset = l.getLineWidth() + labelLineHeight + l.getYOffset();
                LimitLine.LimitLabelPosition position = l.getLabelPosition();
                if (position == LimitLine.LimitLabelPosition.RIGHT_TOP) {
                    mLimitLinePaint.setTextAlign(Paint.Align.RIGHT);
                    c.drawText(label, mViewPortHandler.contentRight() - xOffset, pts[1] - yOffset + labelLineHeight, mLimitLinePaint);
                } else if (position == LimitLine.LimitLabelPosition.RIGHT_BOTTOM) {
                    mLimitLinePaint.setTextAlign(Paint.Align.RIGHT);
                    c.drawText(label, mViewPortHandler.contentRight() - xOffset, pts[1] + yOffset, mLimitLinePaint);
                } else if (position == LimitLine.LimitLabelPosition.LEFT_TOP) {
                    mLimitLinePaint.setTextAlign(Paint.Align.LEFT);
                    c.drawText(label, mViewPortHandler.contentLeft() + xOffset, pts[1] - yOffset + labelLineHeight, mLimitLinePaint);
                } else {
                    mLimitLinePaint.setTextAlign(Paint.Align.LEFT);
                    // Any other label position is placed bottom-left, measured from offsetLeft
                    // rather than contentLeft.
                    c.drawText(label, mViewPortHandler.offsetLeft() + xOffset, pts[1] + yOffset, mLimitLinePaint);
                }
            }
            c.restoreToCount(clipRestoreCount);
        }
    }

    @Override
    public void setSelfLabels(List<String> selfLabels) {
        // Replaces the label list; once any label matches, drawYLabels reads its first two
        // elements, so the list needs at least two.
        this.selfLabels = selfLabels;
    }
}
