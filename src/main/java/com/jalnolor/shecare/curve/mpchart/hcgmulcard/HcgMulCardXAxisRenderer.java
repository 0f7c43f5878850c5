/*
 * Custom MPAndroidChart x-axis renderer for the HCG multi-card chart. It works out the label range
 * from the visible viewport, measures labels, and draws them: today's label is red, labels ending
 * in 月 are blue, and today's label gets a triangle marker. Instead of the library's placement, it
 * lays out by dividing the content height h into 25 parts. The axis line and the bottom of the
 * grid lines sit 4h/25 above the content bottom, labels sit at 3h/25, and a light band lies behind
 * them. Label paint colour changes per label, and renderAxisLabels resets it on each pass.
 */
package com.jalnolor.shecare.curve.mpchart.hcgmulcard;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.LimitLine.LimitLabelPosition;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.FSize;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class HcgMulCardXAxisRenderer extends XAxisRenderer {
    protected Path gridPath = new Path();
    /**
     * Reusable pixel buffer for grid line x positions; it is reallocated only when the entry count
     * changes.
     */
    protected float[] gridPoints = new float[2];
    protected RectF gridClippingRect = new RectF();
    protected float[] limitLinePoints = new float[2];
    protected RectF limitClipRect = new RectF();
    /**
     * Kept as XAxis so the renderer can call the axis's own methods such as getXAxisToDay.
     */
    protected XAxis xAxis;
    float[] limitLineCoords = new float[4];

    public HcgMulCardXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);
        this.xAxis = xAxis;
        // renderAxisLabels and computeSize later overwrite the colour and size from the axis, so
        // these values hold only until the first pass.
        mAxisLabelPaint.setColor(Color.BLACK);
        mAxisLabelPaint.setTextAlign(Align.CENTER);
        mAxisLabelPaint.setTextSize(Utils.convertDpToPixel(10f));
    }

    @Override
    public void computeAxis(float min, float max, boolean inverted) {

        // calculate the starting and entry point of the labels (depending on
        // zoom / contentrect bounds)
        if (mViewPortHandler.contentWidth() > 10 && !mViewPortHandler.isFullyZoomedOutX()) {

            MPPointD p1 = mTrans.getValuesByTouchPoint(mViewPortHandler.contentLeft(), mViewPortHandler.contentTop());
            MPPointD p2 = mTrans.getValuesByTouchPoint(mViewPortHandler.contentRight(), mViewPortHandler.contentTop());

            // When the axis is inverted, the right edge holds the smaller value, so the two ends
            // are swapped.
            if (inverted) {

                min = (float) p2.x;
                max = (float) p1.x;
            } else {

                min = (float) p1.x;
                max = (float) p2.x;
            }

            // MPPointD objects come from a pool and must be returned after use.
            MPPointD.recycleInstance(p1);
            MPPointD.recycleInstance(p2);
        }

        computeAxisValues(min, max);
    }

    @Override
    protected void computeAxisValues(float min, float max) {

        super.computeAxisValues(min, max);

        // The label size is measured again each time the entries change, so the label width tracks
        // the current longest label.
        computeSize();
    }

    @Override
    protected void computeSize() {
        String longest = xAxis.getLongestLabel();
        mAxisLabelPaint.setTypeface(xAxis.getTypeface());
        mAxisLabelPaint.setTextSize(xAxis.getTextSize());
        final FSize labelSize = Utils.calcTextSize(mAxisLabelPaint, longest);
        final float labelWidth = labelSize.width;
        // The height comes from "Q" rather than the longest label, so every label gets the same
        // height whatever its characters.
        final float labelHeight = Utils.calcTextHeight(mAxisLabelPaint, "Q");
        final FSize labelRotatedSize = Utils.getSizeOfRotatedRectangleByDegrees(labelWidth, labelHeight, xAxis.getLabelRotationAngle());
        xAxis.mLabelWidth = Math.round(labelWidth);
        xAxis.mLabelHeight = Math.round(labelHeight);
        xAxis.mLabelRotatedWidth = Math.round(labelRotatedSize.width);
        xAxis.mLabelRotatedHeight = Math.round(labelRotatedSize.height);
        // FSize instances are pooled, so they are released once their values have been copied into
        // the axis.
        FSize.recycleInstance(labelRotatedSize);
        FSize.recycleInstance(labelSize);
    }

    @Override
    protected void drawLabels(Canvas c, float pos, MPPointF anchor) {

        final float labelRotationAngleDegrees = xAxis.getLabelRotationAngle();
        boolean centeringEnabled = xAxis.isCenterAxisLabelsEnabled();

        // The array holds x,y pairs; only the x slots are filled, and the y slots stay 0 because
        // only the x pixel is used.
        float[] positions = new float[xAxis.mEntryCount * 2];

        for (int i = 0; i < positions.length; i += 2) {

            // only fill x values
            if (centeringEnabled) {
                positions[i] = xAxis.mCenteredEntries[i / 2];
            } else {
                positions[i] = xAxis.mEntries[i / 2];
            }
        }

        mTrans.pointValuesToPixel(positions);

        for (int i = 0; i < positions.length; i += 2) {

            float x = positions[i];

            if (mViewPortHandler.isInBoundsX(x)) {

                // The label text is always formatted from mEntries, even when centred positions
                // are used for placement.
                String label = xAxis.getValueFormatter().getFormattedValue(xAxis.mEntries[i / 2], xAxis);

                float labelHeight = Utils.calcTextHeight(mAxisLabelPaint, label);

                // The entry is treated as today when it rounds to the axis's today value; for
                // example, entry 12.3 with today 12 gives round(0.3) = 0.
                if (Math.round(xAxis.mEntries[i / 2] - xAxis.getXAxisToDay()) == 0) {
                    mAxisLabelPaint.setColor(Color.parseColor("#FF7486"));
                } else {
                    if (label.endsWith("月")) {
                        mAxisLabelPaint.setColor(Color.parseColor("#68A3FF"));
                    } else {
                        mAxisLabelPaint.setColor(xAxis.getTextColor());
                    }
                }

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
                        // With a centred anchor, moving the first label right by half its width
                        // puts its left edge at the entry position.
                        x += width / 2;
                    }
                }

                // The label is drawn slightly below pos, by its height divided by 2.5.
                drawLabel(c, label, x, pos + labelHeight / 2.5f, anchor, labelRotationAngleDegrees, xAxis.mMagnification);
                // A today value of -1 means there is no today, so no marker is drawn; otherwise
                // the triangle uses the paint colour just set for the label.
                if (xAxis.getXAxisToDay() != -1f && (Math.round(xAxis.mEntries[i / 2] - xAxis.getXAxisToDay()) == 0)) {
                    drawToday(c, label, x, pos, mAxisLabelPaint, anchor, labelRotationAngleDegrees, xAxis.mMagnification);
                }
            }
        }
    }

    private Path limitLinePath = new Path();

    // draws a small triangle marker above today's label
    private void drawToday(Canvas c, String formattedLabel, float x, float y,
                           Paint paint, MPPointF anchor, float angleDegrees, int magnification) {
        Rect today = new Rect();
        paint.getTextBounds(formattedLabel, 0, formattedLabel.length(), today);
        // The triangle spans the text bounds width and points down from labelHeight above y to
        // half that height. Integer division applies, so with width 21 and height 15 the corners
        // are at x±10, y−15 and the tip is at y−7.
        int gui = today.width();
        int bigChu = xAxis.mLabelHeight;
        Align align = paint.getTextAlign();
        paint.setTextAlign(Align.LEFT);

        if (angleDegrees != 0f) {

            c.save();

            // With rotation, the canvas is moved and turned about the label point, so the same
            // triangle is drawn in local coordinates and then restored.
            c.translate(x, y);
            c.rotate(angleDegrees);

            Path todayPath = new Path();
            todayPath.moveTo(-gui / 2, -bigChu);
            todayPath.lineTo(gui / 2, -bigChu);
            todayPath.lineTo(0, -bigChu / 2);
            c.drawPath(todayPath, paint);

            // restore the former settings
            c.restore();
        } else {
            Path todayPath = new Path();
            todayPath.moveTo(-gui / 2 + x, y - bigChu);
            todayPath.lineTo(gui / 2 + x, y - bigChu);
            todayPath.lineTo(x, y - bigChu / 2);
            c.drawPath(todayPath, paint);
        }
    }

    @Override
    protected void drawLabel(Canvas c, String formattedLabel,
                             float x, float y, MPPointF anchor, float angleDegrees) {
        // Both overloads draw with mAxisLabelPaint, so the colour chosen in drawLabels applies.
        Utils.drawXAxisValue(c, formattedLabel, x, y, mAxisLabelPaint, anchor, angleDegrees);
    }

    @Override
    protected void drawLabel(Canvas c, String formattedLabel, float x,
                             float y, MPPointF anchor, float angleDegrees, int magnification) {
        // Passes the axis magnification through to Utils along with the usual label arguments.
        Utils.drawXAxisValue(c, formattedLabel, x, y, mAxisLabelPaint, anchor, angleDegrees, magnification);
    }

    @Override
    public RectF getGridClippingRect() {
        gridClippingRect.set(mViewPortHandler.getContentRect());
        // Widening by the grid line width on each side keeps lines at the content edges from being
        // half clipped.
        gridClippingRect.inset(-mAxis.getGridLineWidth(), 0.f);
        return gridClippingRect;
    }

    @Override
    public void renderGridLines(Canvas c) {

        if (!xAxis.isDrawGridLinesEnabled() || !xAxis.isEnabled())
            return;

        final int clipRestoreCount = c.save();
        c.clipRect(getGridClippingRect());

        // The size check and the fill read the same axis object, through mAxis and xAxis.
        if (gridPoints.length != mAxis.mEntryCount * 2) {
            gridPoints = new float[xAxis.mEntryCount * 2];
        }
        float[] positions = gridPoints;

        for (int i = 0; i < positions.length; i += 2) {
            positions[i] = xAxis.mEntries[i / 2];
            positions[i + 1] = xAxis.mEntries[i / 2];
        }
        // After transformation only the x values matter, because drawGridLine sets its own
        // vertical extent.
        mTrans.pointValuesToPixel(positions);

        setupGridPaint();

        Path gridLinePath = this.gridPath;
        gridLinePath.reset();

        for (int i = 0; i < positions.length; i += 2) {
            drawGridLine(c, positions[i], positions[i + 1], gridLinePath);
        }
        // Restoring to the saved count also removes the clip applied above.
        c.restoreToCount(clipRestoreCount);
    }

    @Override
    protected void drawGridLine(Canvas c, float x, float y, Path gridLinePath) {

        gridLinePath.reset();
        // Each grid line runs from 4h/25 above the content bottom to h/25 below the content top;
        // with h = 250, it spans from bottom−40 up to top+10.
        gridLinePath.moveTo(x, mViewPortHandler.contentBottom() - (mViewPortHandler.contentBottom() - mViewPortHandler.contentTop()) / 25f * 4);
        gridLinePath.lineTo(x, mViewPortHandler.contentTop() + (mViewPortHandler.contentBottom() - mViewPortHandler.contentTop()) / 25f);
        c.drawPath(gridLinePath, mGridPaint);

        gridLinePath.reset();
    }

    @Override
    public void renderAxisLabels(Canvas c) {

        if (!xAxis.isEnabled() || !xAxis.isDrawLabelsEnabled())
            return;

        float yoffset = xAxis.getYOffset();

        mAxisLabelPaint.setTypeface(xAxis.getTypeface());
        mAxisLabelPaint.setTextSize(xAxis.getTextSize());
        // The colour is reset here because drawLabels leaves it at whatever the last label used.
        mAxisLabelPaint.setColor(xAxis.getTextColor());

        MPPointF pointF = MPPointF.getInstance(0, 0);
        if (xAxis.getPosition() == XAxisPosition.TOP) {
            pointF.x = 0.5f;
            pointF.y = 1.0f;
            drawLabels(c, mViewPortHandler.contentTop() - yoffset, pointF);

        } else if (xAxis.getPosition() == XAxisPosition.TOP_INSIDE) {
            pointF.x = 0.5f;
            pointF.y = 1.0f;
            drawLabels(c, mViewPortHandler.contentTop() + yoffset + xAxis.mLabelRotatedHeight, pointF);

        } else if (xAxis.getPosition() == XAxisPosition.BOTTOM) {

            Paint d = new Paint();
            d.setColor(Color.parseColor("#f8f8f8"));
            d.setStyle(Style.FILL);
            // The background band runs from 7h/50 to h/50 above the content bottom; with h = 250,
            // that is bottom−35 to bottom−5, around the labels at bottom−30.
            c.drawRect(mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom() - (mViewPortHandler.contentBottom() - mViewPortHandler.contentTop()) / 25f * 4 + (mViewPortHandler.contentBottom() - mViewPortHandler.contentTop()) / 50f, mViewPortHandler.contentRight(), mViewPortHandler.contentBottom() - (mViewPortHandler.contentBottom() - mViewPortHandler.contentTop()) / 25f * 1 + (mViewPortHandler.contentBottom() - mViewPortHandler.contentTop()) / 50f, d);

            if (xAxis.mMagnification == 3) {
                pointF.x = 0.5f;
            } else {
                pointF.x = 0.5f;
            }
            // An anchor of (0.5, 0) centres each label horizontally with its top at the given y.
            pointF.y = 0.0f;
            drawLabels(c, mViewPortHandler.contentBottom() - (mViewPortHandler.contentBottom() - mViewPortHandler.contentTop()) / 25f * 3, pointF);
        } else if (xAxis.getPosition() == XAxisPosition.BOTTOM_INSIDE) {
            pointF.x = 0.5f;
            pointF.y = 0.0f;
            drawLabels(c, mViewPortHandler.contentBottom() - yoffset - xAxis.mLabelRotatedHeight, pointF);

        } else { // BOTH SIDED
            pointF.x = 0.5f;
            // An anchor y of 1 puts the label's bottom at the given y, so top labels sit above the
            // content.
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

        // The axis line uses the grid colour rather than a separate axis line colour.
        mAxisLinePaint.setColor(xAxis.getGridColor());
        mAxisLinePaint.setStrokeWidth(xAxis.getAxisLineWidth());
        mAxisLinePaint.setPathEffect(xAxis.getAxisLineDashPathEffect());

        if (xAxis.getPosition() == XAxisPosition.TOP
                || xAxis.getPosition() == XAxisPosition.TOP_INSIDE
                || xAxis.getPosition() == XAxisPosition.BOTH_SIDED) {

            c.drawLine(mViewPortHandler.contentLeft(), mViewPortHandler.contentTop(),
                    mViewPortHandler.contentRight(), mViewPortHandler.contentTop(),
                    mAxisLinePaint);
        }

        if (xAxis.getPosition() == XAxisPosition.BOTTOM
                || xAxis.getPosition() == XAxisPosition.BOTTOM_INSIDE
                || xAxis.getPosition() == XAxisPosition.BOTH_SIDED) {

            // The bottom axis line is drawn at the same height where the grid lines start, 4h/25
            // above the content bottom.
            c.drawLine(mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom() - (mViewPortHandler.contentBottom() - mViewPortHandler.contentTop()) / 25f * 4, mViewPortHandler.contentRight(), mViewPortHandler.contentBottom() - (mViewPortHandler.contentBottom() - mViewPortHandler.contentTop()) / 25f * 4,
                    mAxisLinePaint);
        }
    }

    @Override
    public void renderLimitLines(Canvas c) {

        List<LimitLine> limitLines = xAxis.getLimitLines();

        if (limitLines == null || limitLines.size() <= 0)
            return;

        float[] pts = this.limitLinePoints;
        // This point buffer is shared across limit lines, and both slots are reset before each
        // transform.
        pts[0] = 0;
        pts[1] = 0;

        for (int i = 0; i < limitLines.size(); i++) {

            LimitLine l = limitLines.get(i);

            if (!l.isEnabled())
                continue;

            int clipRestoreCount = c.save();
            limitClipRect.set(mViewPortHandler.getContentRect());
            // The content rect is widened by the limit line's width so a label next to an edge
            // line is not clipped.
            limitClipRect.inset(-l.getLineWidth(), 0.f);
            c.clipRect(limitClipRect);

            pts[0] = l.getLimit();
            pts[1] = 0;

            mTrans.pointValuesToPixel(pts);

            // The label is drawn for each enabled limit line with its y offset plus 2 px.
            renderLimitLineLabel(c, l, pts, l.getYOffset() + 0f + 2f);

            c.restoreToCount(clipRestoreCount);
        }
    }

    @Override
    public void renderLimitLineLabel(Canvas c, LimitLine l, float[] pts, float yOffset) {

        String label = l.getLabel();

        // if drawing the limit-value label is enabled
        if (label != null && !label.equals("")) {

            mLimitLinePaint.setStyle(l.getTextStyle());
            mLimitLinePaint.setPathEffect(null);
            mLimitLinePaint.setColor(l.getTextColor());
            mLimitLinePaint.setStrokeWidth(0.5f);
            mLimitLinePaint.setTextSize(l.getTextSize());

            // The text is offset from the line by the line width plus the label's own x offset; it
            // goes to the right for the RIGHT positions and to the left otherwise.
            float xOffset = l.getLineWidth() + l.getXOffset();

            final LimitLabelPosition position = l.getLabelPosition();

            if (position == LimitLabelPosition.RIGHT_TOP) {

                float labelLineHeight = Utils.calcTextHeight(mLimitLinePaint, label);
                mLimitLinePaint.setTextAlign(Align.LEFT);
                // The top positions add the text height, so the text sits fully below the content
                // top instead of above it.
                c.drawText(label, pts[0] + xOffset, mViewPortHandler.contentTop() + yOffset + labelLineHeight, mLimitLinePaint);

            } else if (position == LimitLabelPosition.RIGHT_BOTTOM) {

                mLimitLinePaint.setTextAlign(Align.LEFT);
                c.drawText(label, pts[0] + xOffset, mViewPortHandler.contentBottom() - yOffset, mLimitLinePaint);

            } else if (position == LimitLabelPosition.LEFT_TOP) {

                mLimitLinePaint.setTextAlign(Align.RIGHT);
                float labelLineHeight = Utils.calcTextHeight(mLimitLinePaint, label);
                c.drawText(label, pts[0] - xOffset, mViewPortHandler.contentTop() + yOffset + labelLineHeight, mLimitLinePaint);

            } else {

                mLimitLinePaint.setTextAlign(Align.RIGHT);
                c.drawText(label, pts[0] - xOffset, mViewPortHandler.contentBottom() - yOffset, mLimitLinePaint);
            }
        }
    }

    @Override
    public void renderLimitLineLine(Canvas c, LimitLine l, float[] pts) {

        // The line spans the full content height at the limit's pixel x, unlike the shortened grid
        // lines.
        limitLineCoords[0] = pts[0];
        limitLineCoords[1] = mViewPortHandler.contentTop();
        limitLineCoords[2] = pts[0];
        limitLineCoords[3] = mViewPortHandler.contentBottom();

        limitLinePath.reset();
        limitLinePath.moveTo(limitLineCoords[0], limitLineCoords[1]);
        limitLinePath.lineTo(limitLineCoords[2], limitLineCoords[3]);

        mLimitLinePaint.setStyle(Style.STROKE);
        mLimitLinePaint.setColor(l.getLineColor());
        mLimitLinePaint.setStrokeWidth(l.getLineWidth());
        mLimitLinePaint.setPathEffect(l.getDashPathEffect());

        c.drawPath(limitLinePath, mLimitLinePaint);
    }

    @Override
    protected void setupGridPaint() {

        mGridPaint.setColor(xAxis.getGridColor());
        mGridPaint.setStrokeWidth(xAxis.getGridLineWidth());
        mGridPaint.setPathEffect(xAxis.getGridDashPathEffect());
    }
}
