/*
 * Draws the x-axis of a cycle chart as an MPAndroidChart XAxisRenderer subclass. At layout,
 * computeAxis narrows the range to the visible window, then computeAxisValues and computeSize fill
 * the axis entries and the label sizes that drawing reads later. At draw time renderAxisLabels
 * picks an anchor and baseline from the axis position and hands off to drawLabels, which converts
 * entry values to pixels, formats them and splits two-line labels. renderAxisLine, renderGridLines
 * and renderLimitLines draw the remaining pieces. Paths, arrays and rectangles are kept as fields
 * and reused on every frame.
 */
package com.jalnolor.shecare.curve.mpchart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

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

public class CycleXAxisRenderer extends XAxisRenderer {

    /**
     * Same axis the superclass receives, kept with its concrete XAxis type so XAxis-only settings
     * such as label rotation and position can be read without casting.
     */
    protected XAxis xAxis;

    /**
     * Scratch path handed to drawGridLine for every entry.
     */
    protected Path  gridPath    = new Path();
    /**
     * Pixel buffer of x/y pairs, two floats per axis entry; renderGridLines reallocates it only
     * when the entry count changes, so 7 entries need 14 floats.
     */
    protected float[] gridPixels = new float[2];
    /**
     * Returned directly by getGridClippingRect, so each call overwrites the rectangle that an
     * earlier caller received.
     */
    protected RectF gridClipRect = new RectF();

    /**
     * Single x/y pair that renderLimitLines reuses to convert each limit value to pixels.
     */
    protected float[] limitLinePoints = new float[2];

    /**
     * Clip area for limit lines, set again from the content rect for every line.
     */
    protected RectF limitClipRect  = new RectF();
    /**
     * Start and end points of a vertical limit line, in the order x, top, x, bottom.
     */
    float[] limitLineCoords = new float[4];

    /**
     * Gives the label paint black, centered, 10 dp text as a starting style; computeSize and
     * renderAxisLabels later overwrite typeface, size and color from the axis.
     */
    public CycleXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);

        this.xAxis = xAxis;

        mAxisLabelPaint.setColor(Color.BLACK);
        mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
        mAxisLabelPaint.setTextSize(Utils.convertDpToPixel(10f));
    }

    /**
     * The range comes from the screen only when x is zoomed in and the content area is wider than
     * 10 px: the values under the left and right content edges replace min and max, swapped when
     * inverted. The pooled points are recycled once read. In every other case the passed range is
     * used as given.
     */
    @Override
    public void computeAxis(float min, float max, boolean inverted) {

        // calculate the starting and entry point of the y-labels (depending on
        // zoom / contentrect bounds)
        if (mViewPortHandler.contentWidth() > 10 && !mViewPortHandler.isFullyZoomedOutX()) {

            MPPointD p1 = mTrans.getValuesByTouchPoint(mViewPortHandler.contentLeft(), mViewPortHandler.contentTop());
            MPPointD p2 = mTrans.getValuesByTouchPoint(mViewPortHandler.contentRight(), mViewPortHandler.contentTop());
            if (inverted) {
                min = (float) p2.x;
                max = (float) p1.x;
            } else {
                min = (float) p1.x;
                max = (float) p2.x;
            }

            MPPointD.recycleInstance(p1);
            MPPointD.recycleInstance(p2);
        }

        computeAxisValues(min, max);
    }

    @Override
    protected void computeAxisValues(float min, float max) {
        // The library fills the entry values first; computeSize measures the labels built from
        // those entries, so this order matters.
        super.computeAxisValues(min, max);
        computeSize();
    }

    @Override
    protected void computeSize() {

        // The widest label sets the width, while the height is measured on a fixed sample letter,
        // so every label gets the same height whatever its text.
        String longest = xAxis.getLongestLabel();
        mAxisLabelPaint.setTypeface(xAxis.getTypeface());
        mAxisLabelPaint.setTextSize(xAxis.getTextSize());

        FSize labelSize = Utils.calcTextSize(mAxisLabelPaint, longest);

        float labelWidth = labelSize.width;
        float labelHeight = Utils.calcTextHeight(mAxisLabelPaint, "Q");

        // Bounding box of the label after the axis rotation angle is applied; at 0 degrees it
        // equals width by height.
        FSize labelRotatedSize = Utils.getSizeOfRotatedRectangleByDegrees(
                labelWidth,
                labelHeight,
                xAxis.getLabelRotationAngle());

        // Rounded sizes are stored on the axis, where renderAxisLabels reads mLabelRotatedHeight
        // to offset inside-positioned labels.
        xAxis.mLabelWidth = Math.round(labelWidth);
        xAxis.mLabelHeight = Math.round(labelHeight);
        xAxis.mLabelRotatedWidth = Math.round(labelRotatedSize.width);
        xAxis.mLabelRotatedHeight = Math.round(labelRotatedSize.height);

        // Both sizes come from the library pool and go back only after their values have been
        // copied out.
        FSize.recycleInstance(labelRotatedSize);
        FSize.recycleInstance(labelSize);
    }

    @Override
    protected void drawGridLine(Canvas c, float x, float y, Path gridLinePath) {
        // Only clears the path and never draws it, so renderGridLines puts no grid line on the
        // canvas even when grid lines are enabled.
        gridLinePath.reset();
        gridLinePath.reset();
    }

    @Override
    protected void drawLabel(Canvas c, String label, float x, float y,
                             MPPointF anchor, float angleDegrees, int magnification) {
        // Passes the magnification level to the drawing helper along with the usual label
        // arguments.
        Utils.drawXAxisValue(c, label, x, y, mAxisLabelPaint, anchor, angleDegrees, magnification);
    }

    @Override
    protected void drawLabels(Canvas c, float pos, MPPointF anchor) {

        final float labelRotationAngleDegrees = xAxis.getLabelRotationAngle();
        boolean centeringEnabled = xAxis.isCenterAxisLabelsEnabled();

        // x/y pairs for the pixel conversion; only the x slots are filled, and y stays 0 because
        // only x is read afterwards.
        float[] positions = new float[xAxis.mEntryCount * 2];

        for (int i = 0; i < positions.length; i += 2) {
            // only fill x values
            if (centeringEnabled) {
                // Centered entries sit between ticks, but the text formatted below still comes
                // from mEntries at the same index.
                positions[i] = xAxis.mCenteredEntries[i / 2];
            } else {
                positions[i] = xAxis.mEntries[i / 2];

            }
            if (xAxis.mMagnification == 3) {
                // shift labels slightly left at magnification level 3
                positions[i] = positions[i] - 0.083333336f;
            }
        }

        // Converts the buffer in place from chart values to screen pixels.
        mTrans.pointValuesToPixel(positions);

        for (int i = 0; i < positions.length; i += 2) {

            float x = positions[i];

            // Labels whose pixel x falls outside the content area are skipped.
            if (mViewPortHandler.isInBoundsX(x)) {

                ValueFormatter formatter = xAxis.getValueFormatter();
                String label = formatter
                                .getFormattedValue(xAxis.mEntries[i / 2],
                                        xAxis);
                float y2 = Utils.calcTextHeight(mAxisLabelPaint, label);
                mAxisLabelPaint.setColor(xAxis.getTextColor());
                // The last label moves left by half its width only if it is wider than twice the
                // right offset and would run past the chart edge. With width 40, offsetRight 15
                // and x 300 on a 320 px chart, 340 > 320, so x becomes 280. The first label always
                // moves right by half its width.
                if (xAxis.isAvoidFirstLastClippingEnabled()) {
                    // avoid clipping of the last
                    if (i / 2 == xAxis.mEntryCount - 1 && xAxis.mEntryCount > 1) {
                        float width = Utils.calcTextWidth(mAxisLabelPaint, label);

                        if (width > mViewPortHandler.offsetRight() * 2
                                && x + width > mViewPortHandler.getChartWidth())
                            x -= width / 2;

                        // avoid clipping of the first
                    } else if (i == 0) {

                        float width = Utils.calcTextWidth(mAxisLabelPaint, label);
                        x += width / 2;
                    }
                }

                // Text before the first newline becomes the upper line and text after it the lower
                // line; further lines are dropped, and text must follow the newline because split
                // removes trailing empty parts. With a 10 px line height the upper line sits 4 px
                // below pos and the lower at pos + 21.
                if(label.contains("\n")){
                    String month = label.split("\n")[0];
                    String year = label.split("\n")[1];
                    float y3 = Utils.calcTextHeight(mAxisLabelPaint, month);
                    float changeY = pos + y3/2.5f;
                    drawLabel(c, month, x, changeY, anchor, labelRotationAngleDegrees,xAxis.mMagnification);
                    drawLabel(c, year,x, changeY + y3*1.7f, anchor, labelRotationAngleDegrees,xAxis.mMagnification);
                }else {
                    // Single-line labels drop by 0.4 of their text height. For example, a 10 px
                    // tall label is drawn 4 px below pos.
                    drawLabel(c, label, x, pos + y2/2.5f, anchor, labelRotationAngleDegrees,xAxis.mMagnification);
                }
            }
        }
    }

    @Override
    public RectF getGridClippingRect() {
        // A negative inset grows the content rectangle by the grid line width on each side, so
        // content running from 40 to 300 with width 2 gives a clip from 38 to 302.
        gridClipRect.set(mViewPortHandler.getContentRect());
        gridClipRect.inset(-mAxis.getGridLineWidth(), 0.f);
        return gridClipRect;
    }

    @Override
    public void renderAxisLabels(Canvas c) {

        if (!xAxis.isEnabled() || !xAxis.isDrawLabelsEnabled())
            return;

        float yoffset = xAxis.getYOffset();

        // Styles the paint from the axis before drawing; drawLabels then sets the color again for
        // every label.
        mAxisLabelPaint.setTypeface(xAxis.getTypeface());
        mAxisLabelPaint.setTextSize(xAxis.getTextSize());
        mAxisLabelPaint.setColor(xAxis.getTextColor());

        // Pooled anchor shared by every branch and recycled at the end; x 0.5 centers each label
        // on its tick.
        MPPointF pointF = MPPointF.getInstance(0,0);

        if (xAxis.getPosition() == XAxis.XAxisPosition.TOP) {
            pointF.x =0.5f;
            pointF.y = 1.0f;
            drawLabels(c, mViewPortHandler.contentTop() - yoffset, pointF);
        } else if (xAxis.getPosition() == XAxis.XAxisPosition.TOP_INSIDE) {
            pointF.x =0.5f;
            pointF.y = 1.0f;
            drawLabels(c, mViewPortHandler.contentTop() + yoffset + xAxis.mLabelRotatedHeight, pointF);
        } else if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
            Paint paint = new Paint();
            paint.setColor(Color.parseColor("#f8f8f8"));//设置颜色
            paint.setStyle(Paint.Style.FILL);//设置样式（填充、描边）
            if (xAxis.mMagnification == 3) {
                pointF.x =0.5f;
            } else {
                pointF.x =0.5f;
            }
            pointF.y =0.0f;
            // Bottom labels sit inside the content area, two twenty-fourths of its height above
            // the bottom edge, so with top 0 and bottom 240 they start at 220; yoffset is not used
            // in this branch.
            drawLabels(c, mViewPortHandler.contentBottom() - ((mViewPortHandler.contentBottom() - mViewPortHandler.contentTop())/24f)*2, pointF);
        } else if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM_INSIDE) {
            pointF.x = 0.5f;
            pointF.y = 0.0f;
            drawLabels(c, mViewPortHandler.contentBottom() - yoffset - xAxis.mLabelRotatedHeight, pointF);
        } else { // BOTH SIDED
            pointF.x = 0.5f;
            pointF.y = 1.0f;
            drawLabels(c, mViewPortHandler.contentTop() - yoffset, pointF);
            pointF.x = 0.5f;
            pointF.y = 0.0f;
            drawLabels(c, mViewPortHandler.contentBottom() + yoffset, pointF);
        }

        MPPointF.recycleInstance(pointF);
    }

    @Override
    public void renderAxisLine(Canvas c) {
        if (!xAxis.isDrawAxisLineEnabled() || !xAxis.isEnabled())
            return;

        mAxisLinePaint.setColor(xAxis.getAxisLineColor());
        mAxisLinePaint.setStrokeWidth(xAxis.getAxisLineWidth());

        mAxisLinePaint.setPathEffect(xAxis.getAxisLineDashPathEffect());

        if (xAxis.getPosition() == XAxis.XAxisPosition.TOP
                || xAxis.getPosition() == XAxis.XAxisPosition.TOP_INSIDE
                || xAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED) {
            // The top line runs along the content top for TOP, TOP_INSIDE and BOTH_SIDED.
            c.drawLine(mViewPortHandler.contentLeft(), mViewPortHandler.contentTop(),
                    mViewPortHandler.contentRight(), mViewPortHandler.contentTop(), mAxisLinePaint);
        }

        if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                || xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM_INSIDE
                || xAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED) {
            // The bottom line is raised by three twenty-fourths of the content height; with top 0
            // and bottom 240 it runs at 210, 10 px above bottom labels at 220.
            float changeY = mViewPortHandler.contentBottom() - ((mViewPortHandler.contentBottom() - mViewPortHandler.contentTop())/24f)*3;
            c.drawLine(mViewPortHandler.contentLeft(), changeY,
                mViewPortHandler.contentRight(), changeY , mAxisLinePaint);
        }
    }

    /**
     * draws a single x-label at the given position
     */
    @Override
    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        // Six-argument form without magnification; CycleXChartAxisRenderer calls it through super.
        Utils.drawXAxisValue(c, formattedLabel, x, y, mAxisLabelPaint, anchor, angleDegrees);
    }

    @Override
    public void renderGridLines(Canvas c) {

        if (!xAxis.isDrawGridLinesEnabled() || !xAxis.isEnabled())
            return;

        // Clips to the widened content rect, and the saved count restores the canvas once every
        // grid entry has been handled.
        int clipRestoreCount = c.save();
        c.clipRect(getGridClippingRect());

        if (gridPixels.length != mAxis.mEntryCount * 2) {
            gridPixels = new float[xAxis.mEntryCount * 2];
        }
        float[] positions = gridPixels;

        for (int i = 0; i < positions.length; i += 2) {
            // Both slots of each pair get the entry value before conversion.
            positions[i] = xAxis.mEntries[i / 2];
            positions[i + 1] = xAxis.mEntries[i / 2];
        }

        mTrans.pointValuesToPixel(positions);

        // Grid paint is styled once, before the loop over entries.
        setupGridPaint();

        Path gridLinePath = gridPath;
        gridLinePath.reset();

        for (int i = 0; i < positions.length; i += 2) {
            drawGridLine(c, positions[i], positions[i + 1], gridLinePath);
        }

        c.restoreToCount(clipRestoreCount);
    }

    @Override
    public void renderLimitLineLabel(Canvas c, LimitLine limitLine, float[] lineCoordinates, float yOffset) {
        String label = limitLine.getLabel();

        // only draw when the limit line has a label
        if (label != null && !label.equals("")) {

            mLimitLinePaint.setStyle(limitLine.getTextStyle());
            mLimitLinePaint.setPathEffect(null);
            mLimitLinePaint.setColor(limitLine.getTextColor());
            mLimitLinePaint.setStrokeWidth(0.5f);
            mLimitLinePaint.setTextSize(limitLine.getTextSize());

            final float xOffset = limitLine.getLineWidth()
                    + limitLine.getXOffset();

            final LimitLine.LimitLabelPosition position = limitLine.getLabelPosition();

            if (position == LimitLine.LimitLabelPosition.RIGHT_TOP) {

                // Top labels put their baseline one text height below contentTop plus yOffset, so
                // the text stays inside the content area; bottom labels sit yOffset above
                // contentBottom.
                float labelLineHeight = Utils.calcTextHeight(mLimitLinePaint, label);
                mLimitLinePaint.setTextAlign(Paint.Align.LEFT);
                c.drawText(label,
                        lineCoordinates[0] + xOffset,
                        mViewPortHandler.contentTop() + yOffset + labelLineHeight,mLimitLinePaint);
            }
            else if (position == LimitLine.LimitLabelPosition.RIGHT_BOTTOM) {

                mLimitLinePaint.setTextAlign(Paint.Align.LEFT);
                c.drawText(label,
                        lineCoordinates[0] + xOffset,
                        mViewPortHandler.contentBottom() - yOffset,mLimitLinePaint);
            }
            else if (position == LimitLine.LimitLabelPosition.LEFT_TOP) {

                mLimitLinePaint.setTextAlign(Paint.Align.RIGHT);
                float labelLineHeight = Utils.calcTextHeight(mLimitLinePaint, label);
                c.drawText(label,
                        lineCoordinates[0] - xOffset,
                        mViewPortHandler.contentTop() + yOffset + labelLineHeight,mLimitLinePaint);
            } else {

                // Any other position, LEFT_BOTTOM included, is drawn right-aligned above the
                // bottom edge.
                mLimitLinePaint.setTextAlign(Paint.Align.RIGHT);
                c.drawText(label,
                        lineCoordinates[0] - xOffset,
                        mViewPortHandler.contentBottom() - yOffset,mLimitLinePaint);
            }
        }
    }

    /** the path that is used for drawing limit-lines */
    private Path limitLinePath = new Path();

    @Override
    public void renderLimitLineLine(Canvas c,
                                    LimitLine limitLine,
                                    float[] lineCoordinates) {

        // Vertical segment at the limit's pixel x spanning the full content height; the y of
        // lineCoordinates is not read.
        limitLineCoords[0] = lineCoordinates[0];
        limitLineCoords[1] = mViewPortHandler.contentTop();
        limitLineCoords[2] = lineCoordinates[0];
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

        // Returns without drawing when there are no limit lines.
        if (limitLines == null || limitLines.size() <= 0) {
            return;
        }

        float[] position = limitLinePoints;
        position[0] = 0;
        position[1] = 0;

        for (int i = 0; i < limitLines.size(); i++) {

            LimitLine l = limitLines.get(i);

            if (!l.isEnabled()) {
                continue;
            }

            // Each enabled line gets its own clip, the content rect widened by that line's width,
            // restored before the next line.
            int clipRestoreCount = c.save();
            limitClipRect.set(mViewPortHandler.getContentRect());
            limitClipRect.inset(-l.getLineWidth(), 0.f);
            c.clipRect(limitClipRect);

            // The limit value goes in x; y is set to 0, and only the converted x is read.
            position[0] = l.getLimit();
            position[1] = 0f;

            mTrans.pointValuesToPixel(position);

            // Only the label is drawn in this loop, 2 px plus the line's own y offset from the
            // edge; renderLimitLineLine is not called from here.
            renderLimitLineLabel(c, l, position, 2f + l.getYOffset());

            c.restoreToCount(clipRestoreCount);
        }
    }

    @Override
    protected void setupGridPaint() {

        // Color, width and dash pattern all come from the axis.
        mGridPaint.setColor(xAxis.getGridColor());
        mGridPaint.setStrokeWidth(xAxis.getGridLineWidth());
        mGridPaint.setPathEffect(xAxis.getGridDashPathEffect());
    }
}
