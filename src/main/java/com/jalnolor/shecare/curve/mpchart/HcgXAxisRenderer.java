/*
 * Renders the chart's x axis on top of the library XAxisRenderer. It computes the axis range from
 * the visible viewport and measures label sizes into the XAxis. It then draws the labels, the axis
 * line and the limit-line labels in custom places. With the BOTTOM position the content height H
 * is split into 24 bands, and a background strip, the axis line and the label row each sit a fixed
 * number of bands above the content bottom. The entry whose value rounds to the axis's today value
 * gets its own color and a triangle marker from drawToday. Grid positions are computed, but
 * drawGridLine draws nothing, and the shared paints are restyled before each draw.
 */
package com.jalnolor.shecare.curve.mpchart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.FSize;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * Custom XAxis Renderer
 */
public class HcgXAxisRenderer extends XAxisRenderer {

    /**
     * Same object as the superclass's mAxis, held with the XAxis type so XAxis-only getters and
     * fields such as mMagnification are reachable without casts.
     */
    protected XAxis xAxis;

    /**
     * Scratch objects reused by renderGridLines and getGridClippingRect on every frame instead of
     * allocating per draw.
     */
    protected Path gridPath = new Path();
    /**
     * Reallocated by renderGridLines only when the entry count changes.
     */
    protected float[] gridPoints = new float[2];
    protected RectF gridClipRect = new RectF();

    /**
     * Reused by renderLimitLines: it first holds the limit value as [x, 0], then that point
     * converted to pixels.
     */
    protected float[] limitLinePoints = new float[2];
    protected RectF limitClipRect = new RectF();

    /**
     * Scratch line ends and path reused by renderLimitLineLine.
     */
    float[] limitLineCoords = new float[4];
    private Path limitLinePath = new Path();

    public HcgXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);
        this.xAxis = xAxis;

        // These paint settings hold only until computeSize or renderAxisLabels overwrites
        // typeface, size and color from the axis.
        mAxisLabelPaint.setColor(Color.BLACK);
        mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
        mAxisLabelPaint.setTextSize(Utils.convertDpToPixel(10f));
    }

    /** 绘制 今天 */
    private void drawToday(Canvas c, String formattedLabel, float x, float y, Paint paint,
                           MPPointF anchor, float angleDegrees, int magnification) {

        // Draws a downward-pointing triangle as the today marker. Its base is the label's text
        // width, and it spans from one label height above y down to half a label height above y.
        // For example, width 30, height 20 and point (100,400) give corners (85,380) and (115,380)
        // with the tip at (100,390).
        Rect bounds = new Rect();
        paint.getTextBounds(formattedLabel, 0, formattedLabel.length(), bounds);
        int rectWidth = bounds.width();

        // mLabelHeight is set by computeSize, so the axis must have been computed before this
        // draws. Halves below use integer division, so odd sizes drop half a pixel.
        int rectHeight = xAxis.mLabelHeight;
        paint.getTextAlign();
        paint.setTextAlign(Paint.Align.LEFT);

        // When rotated, the triangle is built relative to (x,y) after translate and rotate, so it
        // turns with the label.
        if (angleDegrees != 0.f) {
            // save the current matrix & restore once we're done
            c.save();
            // translate to the point, perform rotation
            c.translate(x, y);
            c.rotate(angleDegrees);
            Path path = new Path();
            path.moveTo(-rectWidth / 2, -rectHeight);
            path.lineTo(rectWidth / 2, -rectHeight);
            path.lineTo(0, -rectHeight / 2);
            c.drawPath(path, paint);

            c.restore();
        } else {
            // When not rotated, the same shape is built with x and y added directly.
            Path path = new Path();
            path.moveTo(-rectWidth / 2 + x, y - rectHeight);
            path.lineTo(rectWidth / 2 + x, y - rectHeight);
            path.lineTo(x, y - rectHeight / 2);
            c.drawPath(path, paint);
        }
    }


    @Override
    public void computeAxis(float min, float max, boolean inverted) {
        // calculate the starting and entry point of the labels (depending on
        // zoom / contentrect bounds)
        if (mViewPortHandler.contentWidth() > 10 && !mViewPortHandler.isFullyZoomedOutX()) {
            MPPointD p1 = mTrans.getValuesByTouchPoint(mViewPortHandler.contentLeft(), mViewPortHandler.contentTop());
            MPPointD p2 = mTrans.getValuesByTouchPoint(mViewPortHandler.contentRight(), mViewPortHandler.contentTop());
            // For an inverted axis the right edge holds the smaller value, so the two edges swap
            // roles.
            if (inverted) {
                min = (float) p2.x;
                max = (float) p1.x;
            } else {
                min = (float) p1.x;
                max = (float) p2.x;
            }
            // Both points come from the library pool and go back to it here.
            MPPointD.recycleInstance(p1);
            MPPointD.recycleInstance(p2);
        }
        // Runs through the override below, so label sizes are re-measured after every range
        // change.
        computeAxisValues(min, max);
    }

    @Override
    protected void computeAxisValues(float min, float max) {
        // The library fills mEntries and mEntryCount first; measuring afterwards makes the sizes
        // track the new entries.
        super.computeAxisValues(min, max);
        computeSize();
    }

    @Override
    protected void computeSize() {

        // Width comes from the longest label; height comes from a single "Q", so every label row
        // has the same height whatever its text.
        String longest = xAxis.getLongestLabel();
        mAxisLabelPaint.setTypeface(xAxis.getTypeface());
        mAxisLabelPaint.setTextSize(xAxis.getTextSize());

        final FSize labelSize = Utils.calcTextSize(mAxisLabelPaint, longest);

        final float labelWidth = labelSize.width;
        final float labelHeight = Utils.calcTextHeight(mAxisLabelPaint, "Q");

        // This is the bounding box of the label turned by the rotation angle: at 0 degrees it
        // equals width by height, and at 90 degrees the two swap.
        final FSize labelRotatedSize = Utils.getSizeOfRotatedRectangleByDegrees(labelWidth, labelHeight,
                xAxis.getLabelRotationAngle());

        // Rounded into axis fields that drawToday and the inside label positions read.
        xAxis.mLabelWidth = Math.round(labelWidth);
        xAxis.mLabelHeight = Math.round(labelHeight);
        xAxis.mLabelRotatedWidth = Math.round(labelRotatedSize.width);
        xAxis.mLabelRotatedHeight = Math.round(labelRotatedSize.height);

        FSize.recycleInstance(labelRotatedSize);
        FSize.recycleInstance(labelSize);
    }

    /**
     * Draws nothing: the path is only cleared, so renderGridLines prepares paint and positions but
     * no vertical grid line appears.
     */
    @Override
    protected void drawGridLine(Canvas c, float x, float y, Path gridLinePath) {

        //所有分割线都不显示
        gridLinePath.reset();

        gridLinePath.reset();
    }


    @Override
    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees,int magnification) {
        // Passes the axis magnification on to Utils.drawXAxisValue.
        Utils.drawXAxisValue(c, formattedLabel, x, y, mAxisLabelPaint, anchor, angleDegrees,magnification);
    }

    @Override
    protected void drawLabels(Canvas c, float pos, MPPointF anchor) {
        final float labelRotationAngleDegrees = xAxis.getLabelRotationAngle();
        boolean centeringEnabled = xAxis.isCenterAxisLabelsEnabled();

        // Holds [x, y] pairs for pixel conversion. Only the x slots are filled and used; the y
        // slots stay 0.
        float[] positions = new float[xAxis.mEntryCount * 2];

        for (int i = 0; i < positions.length; i += 2) {
            // only fill x values
            if (centeringEnabled) {
                positions[i] = xAxis.mCenteredEntries[i / 2];
            } else {
                positions[i] = xAxis.mEntries[i / 2];
            }
            // magnification 3: shift labels back by 1/12 of a unit
            if (xAxis.mMagnification == 3) {
                // For example, entry 10.0 is placed at about 9.9167 before conversion.
                positions[i] = positions[i] - 1.0F / 12F;
            }
        }

        // Converts the values to pixels in place.
        mTrans.pointValuesToPixel(positions);
        for (int i = 0; i < positions.length; i += 2) {
            float x = positions[i];
            // Labels whose x falls outside the content area horizontally are skipped.
            if (mViewPortHandler.isInBoundsX(x)) {
                final ValueFormatter formatter = xAxis.getValueFormatter();
                AxisBase axis = xAxis;
                // The text always comes from mEntries, even when the position came from
                // mCenteredEntries.
                String label = formatter.getFormattedValue(axis.mEntries[i / 2], axis);
                float height = Utils.calcTextHeight(mAxisLabelPaint, label);
                // The entry that rounds to the axis's today value gets one fixed color. Labels
                // ending in 月, which HcgXAxisValueFormatter gives for month labels, get a second
                // fixed color, and the rest use the axis text color. A color is set for every
                // label, so none inherits the previous one's.
                if (Math.round(xAxis.mEntries[i/2] - xAxis.getXAxisToDay())  == 0){
                    mAxisLabelPaint.setColor(Color.parseColor("#FF7486"));
                }else if (label.endsWith("月")){
                    mAxisLabelPaint.setColor(Color.parseColor("#68A3FF"));
                }else {
                    mAxisLabelPaint.setColor(xAxis.getTextColor());
                }
                if (xAxis.isAvoidFirstLastClippingEnabled()) {

                    // avoid clipping of the last
                    if (i / 2 == xAxis.mEntryCount - 1 && xAxis.mEntryCount > 1) {
                        float width = Utils.calcTextWidth(mAxisLabelPaint, label);

                        // The last label moves left by half its width only if it is wider than
                        // twice the right offset and would pass the chart width. For example,
                        // width 40, x 380, chart width 400 and offsetRight 10 give x 360.
                        if (width > mViewPortHandler.offsetRight() * 2
                                && x + width > mViewPortHandler.getChartWidth())
                            x -= width / 2f;

                    } else if (i == 0) { // avoid clipping of the first

                        float width = Utils.calcTextWidth(mAxisLabelPaint, label);
                        // The first label (i == 0) always moves right by half its width; a 30 px
                        // label shifts 15 px.
                        x += width / 2f;
                    }
                }

                // The label is placed height/2.5 below pos; for a 25 px text height that is 10 px.
                drawLabel(c, label, x, pos + height/2.5F, anchor, labelRotationAngleDegrees,xAxis.mMagnification);
                if (Math.round(xAxis.mEntries[i/2] - xAxis.getXAxisToDay())  == 0){
                    // Drawn after the label, with its points measured upward from pos, so the
                    // triangle sits above the label text.
                    drawToday(c, label, x, pos, mAxisLabelPaint, anchor, labelRotationAngleDegrees,xAxis.mMagnification);

                }
            }
        }
    }

    @Override
    public RectF getGridClippingRect() {
        // The content rect is widened by the grid line width on both sides, so lines on the edges
        // are not cut in half.
        gridClipRect.set(mViewPortHandler.getContentRect());
        gridClipRect.inset(-mAxis.getGridLineWidth(), 0.f);
        return gridClipRect;
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        if (!xAxis.isEnabled() || !xAxis.isDrawLabelsEnabled())
            return;

        float yoffset = xAxis.getYOffset();

        // The paint is reset each frame, because drawLabels leaves it with the last label's color.
        mAxisLabelPaint.setTypeface(xAxis.getTypeface());
        mAxisLabelPaint.setTextSize(xAxis.getTextSize());
        mAxisLabelPaint.setColor(xAxis.getTextColor());

        // Pooled anchor point, reused by each branch and recycled at the end.
        MPPointF pointF = MPPointF.getInstance(0, 0);
        if (xAxis.getPosition() == XAxis.XAxisPosition.TOP) {

            // Anchor (0.5, 1) centers the text horizontally with its bottom at pos, so it sits
            // above the content top.
            pointF.x = 0.5f;
            pointF.y = 1.0f;
            drawLabels(c, mViewPortHandler.contentTop() - yoffset, pointF);

        } else if (xAxis.getPosition() == XAxis.XAxisPosition.TOP_INSIDE) {

            pointF.x = 0.5f;
            pointF.y = 1.0f;
            drawLabels(c, mViewPortHandler.contentTop() + yoffset + xAxis.mLabelRotatedHeight, pointF);

        } else if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
            // 先画背景色
            Paint paint = new Paint();
            int color =  Color.parseColor("#f8f8f8");
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
            // With content height H, the strip runs from 2.5H/24 to 0.5H/24 above the content
            // bottom. For H 480 the bands are 20 px, so the strip spans 50 px to 10 px above the
            // bottom and starts 10 px below the axis line at 60 px.
            c.drawRect(mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom() -
                    (mViewPortHandler.contentBottom()-mViewPortHandler.contentTop())/24*3+
                    (mViewPortHandler.contentBottom()-mViewPortHandler.contentTop())/48,
                    mViewPortHandler.contentRight(), mViewPortHandler.contentBottom() -
                            (mViewPortHandler.contentBottom()-mViewPortHandler.contentTop())/24*1+
                            (mViewPortHandler.contentBottom()-mViewPortHandler.contentTop())/48,
                    paint);

            if (xAxis.mMagnification == 3){
                pointF.x = 0.5f
                ;
            }else {
                pointF.x = 0.5f;
            }
            // Anchor y 0 hangs the label below pos.
            pointF.y = 0f;
            // The label row sits 2H/24 above the content bottom (40 px for H 480), inside the
            // background strip; yoffset is not used for this position.
            drawLabels(c, mViewPortHandler.contentBottom() -
                    (mViewPortHandler.contentBottom()-mViewPortHandler.contentTop())/24*2, pointF);

        } else if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM_INSIDE) {

            pointF.x = 0.5f;
            pointF.y = 0f;
            // Lifted by the rotated label height so the text stays inside the content area.
            drawLabels(c, mViewPortHandler.contentBottom() - yoffset - xAxis.mLabelRotatedHeight, pointF);

        } else { // BOTH SIDED

            pointF.x = 0.5f;
            pointF.y = 1.0f;
            drawLabels(c, mViewPortHandler.contentTop() - yoffset, pointF);

            // The same anchor object is reassigned for the second pass, along the bottom.
            pointF.x = 0.5f;
            pointF.y = 0f;
            drawLabels(c, mViewPortHandler.contentBottom() + yoffset, pointF);
        }
        // Returns the anchor to the pool after all branches.
        MPPointF.recycleInstance(pointF);
    }

    @Override
    public void renderGridLines(Canvas c) {

        if (!xAxis.isDrawGridLinesEnabled() || !xAxis.isEnabled())
            return;

        // The save count lets restoreToCount drop the clip, so it does not affect later drawing.
        int clipRestoreCount = c.save();
        c.clipRect(getGridClippingRect());

        // mAxis and xAxis are the same object, so the check and the allocation use the same count.
        if (gridPoints.length != mAxis.mEntryCount * 2) {
            gridPoints = new float[xAxis.mEntryCount * 2];
        }
        float[] positions = gridPoints;

        for (int i = 0; i < positions.length; i += 2) {
            // Both slots get the entry value; only the converted x is passed on as a line
            // position.
            positions[i] = xAxis.mEntries[i / 2];
            positions[i + 1] = xAxis.mEntries[i / 2];
        }

        mTrans.pointValuesToPixel(positions);

        setupGridPaint();

        Path gridLinePath = gridPath;
        gridLinePath.reset();

        for (int i = 0; i < positions.length; i += 2) {

            // drawGridLine only clears the path, so this loop leaves the canvas unchanged.
            drawGridLine(c, positions[i], positions[i + 1], gridLinePath);
        }

        c.restoreToCount(clipRestoreCount);
    }

    @Override
    protected void setupGridPaint() {
        // Color, width and dash are copied from the axis each time, since the paint may have been
        // changed elsewhere.
        mGridPaint.setColor(xAxis.getGridColor());
        mGridPaint.setStrokeWidth(xAxis.getGridLineWidth());
        mGridPaint.setPathEffect(xAxis.getGridDashPathEffect());
    }

    @Override
    public void renderAxisLine(Canvas c) {
        if (!xAxis.isDrawAxisLineEnabled() || !xAxis.isEnabled())
            return;

        mAxisLinePaint.setColor(xAxis.getAxisLineColor());
        mAxisLinePaint.setStrokeWidth(xAxis.getAxisLineWidth());
        mAxisLinePaint.setPathEffect(xAxis.getAxisLineDashPathEffect());

        // The top line is drawn at contentTop for the positions that show labels at the top.
        if (xAxis.getPosition() == XAxis.XAxisPosition.TOP
                || xAxis.getPosition() == XAxis.XAxisPosition.TOP_INSIDE
                || xAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED) {
            c.drawLine(mViewPortHandler.contentLeft(), mViewPortHandler.contentTop(), mViewPortHandler.contentRight(),
                    mViewPortHandler.contentTop(), mAxisLinePaint);
        }

        // 修改x轴样式
        if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                || xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM_INSIDE
                || xAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED){
            // The bottom line is drawn 3H/24 above the content bottom, not at it, and forms the
            // top edge of the band layout in renderAxisLabels; for H 480 it sits 60 px up.
            c.drawLine(mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom() -
                            (mViewPortHandler.contentBottom()-mViewPortHandler.contentTop())/24*3 ,
                    mViewPortHandler.contentRight(), mViewPortHandler.contentBottom() -
                            (mViewPortHandler.contentBottom()-mViewPortHandler.contentTop())/24*3, mAxisLinePaint);
        }

    }

    @Override
    public void renderLimitLineLabel(Canvas c, LimitLine limitLine, float[] position,
                                     float yOffset) {
        // A null or empty label draws nothing.
        String label = limitLine.getLabel();
        // if drawing the limit-value label is enabled
        if (label != null && !label.equals("")) {
            mLimitLinePaint.setStyle(limitLine.getTextStyle());
            mLimitLinePaint.setPathEffect(null);
            mLimitLinePaint.setColor(limitLine.getTextColor());
            mLimitLinePaint.setStrokeWidth(0.5f);

            mLimitLinePaint.setTextSize(limitLine.getTextSize());

            // The label is pushed past the line by the line's width plus its own x offset.
            float xOffset = limitLine.getLineWidth() + limitLine.getXOffset();

            final LimitLine.LimitLabelPosition labelPosition = limitLine.getLabelPosition();

            // The top positions add the text height, so the baseline falls below the top edge and
            // the text stays inside. The bottom positions use the baseline directly.
            if (labelPosition == LimitLine.LimitLabelPosition.RIGHT_TOP) {

                final float labelLineHeight = Utils.calcTextHeight(mLimitLinePaint, label);
                mLimitLinePaint.setTextAlign(Paint.Align.LEFT);
                c.drawText(label, position[0] + xOffset, mViewPortHandler.contentTop() + yOffset + labelLineHeight, mLimitLinePaint);

            } else if (labelPosition == LimitLine.LimitLabelPosition.RIGHT_BOTTOM) {

                mLimitLinePaint.setTextAlign(Paint.Align.LEFT);
                c.drawText(label, position[0] + xOffset, mViewPortHandler.contentBottom() - yOffset, mLimitLinePaint);

            } else if (labelPosition == LimitLine.LimitLabelPosition.LEFT_TOP) {

                mLimitLinePaint.setTextAlign(Paint.Align.RIGHT);
                final float labelLineHeight1 = Utils.calcTextHeight(mLimitLinePaint, label);
                c.drawText(label, position[0] - xOffset, mViewPortHandler.contentTop() + yOffset + labelLineHeight1, mLimitLinePaint);

            } else {

                // This branch covers LEFT_BOTTOM and any other label position.
                mLimitLinePaint.setTextAlign(Paint.Align.RIGHT);
                c.drawText(label, position[0] - xOffset, mViewPortHandler.contentBottom() - yOffset, mLimitLinePaint);
            }
        }
    }

    @Override
    public void renderLimitLineLine(Canvas c, LimitLine limitLine, float[] position) {
        // Builds a vertical path at the pixel x, running across the full content height, styled
        // from the limit line.
        limitLineCoords[0] = position[0];
        limitLineCoords[1] = mViewPortHandler.contentTop();
        limitLineCoords[2] = position[0];
        limitLineCoords[3] = mViewPortHandler.contentBottom();

        limitLinePath.reset();

        limitLinePath.moveTo(limitLineCoords[0], limitLineCoords[1]);
        limitLinePath.lineTo(limitLineCoords[2], limitLineCoords[3]);

        mLimitLinePaint.setStyle(Paint.Style.STROKE);
        mLimitLinePaint.setColor(limitLine.getLineColor());
        mLimitLinePaint.setStrokeWidth(limitLine.getLineWidth());
        mLimitLinePaint.setPathEffect(limitLine.getDashPathEffect());
        c.drawPath(limitLinePath, mLimitLinePaint);
    }

    @Override
    public void renderLimitLines(Canvas c) {
        List<LimitLine> limitLines = xAxis.getLimitLines();
        // A null or empty list draws nothing; disabled lines are skipped one by one.
        if (limitLines == null || limitLines.size() <= 0)
            return;
        float[] position = limitLinePoints;
        position[0] = 0;
        position[1] = 0;
        for (int i = 0; i < limitLines.size(); i++) {
            LimitLine l = limitLines.get(i);
            if (!l.isEnabled())
                continue;

            // Each line gets its own clip: the content rect widened by that line's width, undone
            // after its label is drawn.
            int clipRestoreCount = c.save();
            limitClipRect.set(mViewPortHandler.getContentRect());
            limitClipRect.inset(-l.getLineWidth(), 0.f);
            c.clipRect(limitClipRect);

            position[0] = l.getLimit();
            position[1] = 0f;

            // Only position[0], the pixel x of the limit value, is used afterwards.
            mTrans.pointValuesToPixel(position);
            // Only the label is drawn here, with a y offset of 2 px plus the line's own (a yOffset
            // of 3 gives 5).
            renderLimitLineLabel(c, l, position, 2f + l.getYOffset());
            c.restoreToCount(clipRestoreCount);

        }
    }

    /**
     * Overload without magnification, with the same draw call; HcgXChartAxisRenderer overrides
     * this one.
     */
    @Override
    protected void drawLabel(Canvas c, String formattedLabel,
                             float x, float y, MPPointF anchor, float angleDegrees) {
        Utils.drawXAxisValue(c, formattedLabel, x, y, mAxisLabelPaint, anchor, angleDegrees);
    }
}
