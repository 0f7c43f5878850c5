/*
 * Draws the y-axis for a chart whose lower rows are titled categories and whose upper part is a
 * concentration scale. renderAxisLabels gets pixel positions from getTransformedPositions, lifts
 * the first four by half a row, and hands them to drawYLabels. drawYLabels draws the labels in
 * selfLabels lower, and replaces the label "浓度范围" with three stacked lines and a coloured rule.
 * renderGridLines draws horizontal lines only at five fixed entries through linePath; the zero
 * line and limit lines are clipped to the content area. Path, RectF and array fields are reused
 * buffers, reset before each use.
 */
package com.jalnolor.shecare.curve.mpchart.hcgmulcard;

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

public class HcgMulCardYAxisRenderer extends YAxisRenderer {

    /**
     * Same object as the parent's mAxis, kept with its concrete YAxis type.
     */
    protected YAxis yAxis;
    protected Paint zeroLinePaint;
    protected Path gridPath = new Path();
    protected RectF gridClipRect = new RectF();
    protected float[] transformedPositionsBuffer = new float[2];
    protected Path zeroLinePath = new Path();
    protected RectF zeroLineClipRect = new RectF();
    protected Path limitLinePath = new Path();
    protected float[] limitPoints = new float[2];
    protected RectF limitClipRect = new RectF();
    /**
     * Stays null when the viewport handler is null, like zeroLinePaint. The concentration-range
     * branch of drawYLabels draws with it.
     */
    private Paint rangeLinePaint;

    /**
     * Row titles drawn lower in drawYLabels. Matching is by exact text, including padding, so each
     * entry must equal the formatter's output character for character.
     */
    protected List<String> selfLabels;

    public HcgMulCardYAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, yAxis, trans);

        this.yAxis = yAxis;

        if (mViewPortHandler != null) {

            mAxisLabelPaint.setColor(Color.BLACK);
            mAxisLabelPaint.setTextSize(Utils.convertDpToPixel(10f));

            zeroLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            zeroLinePaint.setColor(Color.GRAY);
            zeroLinePaint.setStrokeWidth(1f);
            zeroLinePaint.setStyle(Paint.Style.STROKE);

            rangeLinePaint = new Paint();
            // drawYLabels sets its own colour on this paint right before drawing with it.
            rangeLinePaint.setColor(Color.parseColor("#FF7486"));
            rangeLinePaint.setStrokeWidth(Utils.convertDpToPixel(3));
            rangeLinePaint.setStyle(Paint.Style.STROKE);
            rangeLinePaint.setStrokeCap(Paint.Cap.ROUND);
        }

        // The second entry carries two ideographic spaces; a label with different padding falls
        // through and is drawn as plain text.
        selfLabels = Arrays.asList("测试次数", "日期\u3000\u3000", "周期天数");

    }

    /**
     * 重写此方法：绘制Y轴坐标标签
     *          新增：修改特殊标签的绘制起始位置
     *          修改左侧不同标签样式
     */
    @Override
    protected void drawYLabels(Canvas c, float fixedPosition, float[] positions, float offset) {
        // Each entry owns two slots in positions, and its y value is at index i * 2 + 1. The
        // bottom and top entries are skipped unless the axis enables them.
        final int from = yAxis.isDrawBottomYLabelEntryEnabled() ? 0 : 1;
        final int to = yAxis.isDrawTopYLabelEntryEnabled()
                ? yAxis.mEntryCount
                : (yAxis.mEntryCount - 1);

        // Allocated on every call. This underlined, right-aligned paint is only used for
        // selfLabels entries beyond the first three.
        Paint paint = new Paint();
        paint.setTypeface(yAxis.getTypeface());
        paint.setTextSize(yAxis.getTextSize());
        paint.setColor(yAxis.getTextColor());
        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.RIGHT);

        for (int i = from; i < to; i++) {
            String text = yAxis.getFormattedLabel(i);
            // Text height over 2.5 plus the axis y offset moves the baseline down toward the tick;
            // for example, 10 px text with no y offset gives 4 px.
            float oset = (Utils.calcTextHeight(mAxisLabelPaint, text) / 2.5f) + yAxis.getYOffset();
            if (yAxis.getAxisDependency() == YAxis.AxisDependency.LEFT) {
                if (selfLabels.contains(text)) {
                    // The first three selfLabels drop by 1/50 of the content height, so 10 px for
                    // a 500 px area. Further entries set through setSelfLabels drop by 1/25 and
                    // are underlined. get(2) needs a list of at least three entries whenever it is
                    // reached.
                    if(TextUtils.equals(text, selfLabels.get(0)) || TextUtils.equals(text, selfLabels.get(1)) || TextUtils.equals(text, selfLabels.get(2)) ) {
                        c.drawText(text, fixedPosition, positions[i * 2 + 1] + (mViewPortHandler.contentBottom() - mViewPortHandler.contentTop()) / 50f + oset, mAxisLabelPaint); // 强行下移其中3个的位置
                    } else {
                        c.drawText(text, fixedPosition, positions[i * 2 + 1] + oset + (mViewPortHandler.contentBottom() - mViewPortHandler.contentTop()) / 25f, paint);
                    }
                } else if (TextUtils.equals(text, "浓度范围")) { //apply drawHorizontalLine
                    // Draws three lines in place of the label, each one text size apart, followed
                    // by a rule half a text size below the last line. With a 30 px text size, the
                    // lines sit at 0, 30 and 60 px and the rule at 75 px, all lifted by jump.
                    float jump = yAxis.getYOffset() + (Utils.calcTextHeight(mAxisLabelPaint, "尿HCG") / 5);
                    float nWidth = mAxisLabelPaint.getTextSize() / 2;
                    // The rule is as wide as the narrowest of the three strings and ends at
                    // fixedPosition, which is the right edge when text is right-aligned.
                    float disWidth = Math.min(mAxisLabelPaint.measureText("尿HCG"), Math.min(mAxisLabelPaint.measureText("浓度范围"), mAxisLabelPaint.measureText("mIU/ml")));
                    c.drawText( "尿HCG", fixedPosition, positions[i * 2 + 1] - jump, mAxisLabelPaint);
                    c.drawText( "浓度范围", fixedPosition, positions[i * 2 + 1] + nWidth * 2 - jump, mAxisLabelPaint);
                    c.drawText( "mIU/ml", fixedPosition, positions[i * 2 + 1] + nWidth * 4 - jump, mAxisLabelPaint);
                    rangeLinePaint.setColor(Color.parseColor("#00AFFF"));
                    c.drawLine(fixedPosition - disWidth, (float) (positions[i * 2 + 1] + nWidth * 5 - jump), fixedPosition , (float) (positions[i * 2 + 1] + nWidth * 5 - jump) , rangeLinePaint);
                } else {
                    c.drawText(text, fixedPosition, positions[i * 2 + 1] + oset, mAxisLabelPaint);
                }
            } else {
                // Right-axis labels get no special placement.
                c.drawText(text, fixedPosition, positions[i * 2 + 1] + oset, mAxisLabelPaint);
            }
        }
    }

    /**
     * Draws the zero line.
     *
     * @param c
     */
    @Override
    protected void drawZeroLine(Canvas c) {

        // Save, clip and restore keep the clip from affecting later drawing. The rectangle grows
        // by the line width above and below so a line on the content edge isn't cut in half.
        int clipRestoreCount = c.save();
        zeroLineClipRect.set(mViewPortHandler.getContentRect());
        zeroLineClipRect.inset(0, -yAxis.getZeroLineWidth());
        c.clipRect(zeroLineClipRect);

        // draw zero line
        MPPointD pos = mTrans.getPixelForValues(0f, 0f);

        // Colour and width are read from the axis on every draw, so changes to the axis show up on
        // the next redraw.
        zeroLinePaint.setColor(yAxis.getZeroLineColor());
        zeroLinePaint.setStrokeWidth(yAxis.getZeroLineWidth());

        Path zeroLinePath = this.zeroLinePath;
        zeroLinePath.reset();

        zeroLinePath.moveTo(mViewPortHandler.contentLeft(), (float) pos.y);
        zeroLinePath.lineTo(mViewPortHandler.contentRight(), (float) pos.y);

        // draw a path because lines don't support dashing on lower android versions
        c.drawPath(zeroLinePath, zeroLinePaint);
        c.restoreToCount(clipRestoreCount);
    }

    @Override
    public RectF getGridClippingRect() {
        // Widens the content rectangle vertically by the grid line width so lines on the top or
        // bottom edge are drawn whole. The returned rectangle is a shared buffer.
        gridClipRect.set(mViewPortHandler.getContentRect());
        gridClipRect.inset(0.f, -mAxis.getGridLineWidth());
        return gridClipRect;
    }

    /**
     * Transforms the values contained in the axis entries to screen pixels and returns them in form of a float array
     * of x- and y-coordinates.
     *
     * @return
     */
    @Override
    protected float[] getTransformedPositions() {

        // The buffer is reallocated only when the entry count changes. Every call rewrites all y
        // slots from mEntries, so the label shifts made in renderAxisLabels don't carry over into
        // the grid lines. The array returned is that shared buffer and is converted to pixels in
        // place.
        if (transformedPositionsBuffer.length != yAxis.mEntryCount * 2) {
            transformedPositionsBuffer = new float[yAxis.mEntryCount * 2];
        }
        float[] positions = transformedPositionsBuffer;

        for (int i = 0; i < positions.length; i += 2) {
            // only fill y values, x values are not needed for y-labels
            positions[i + 1] = yAxis.mEntries[i / 2];
        }

        mTrans.pointValuesToPixel(positions);
        return positions;
    }

    /**
     * Draws the line that goes alongside the y-axis.
     *
     * @param c
     */
    @Override
    public void renderAxisLine(Canvas c) {

        if (!yAxis.isEnabled() || !yAxis.isDrawAxisLineEnabled())
            return;

        // Uses the grid colour, not the axis-line colour, and runs the full content height along
        // the left or right edge.
        mAxisLinePaint.setColor(yAxis.getGridColor());
        mAxisLinePaint.setStrokeWidth(yAxis.getAxisLineWidth());

        if (yAxis.getAxisDependency() == YAxis.AxisDependency.LEFT) {
            c.drawLine(mViewPortHandler.contentLeft(), mViewPortHandler.contentTop(), mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom(), mAxisLinePaint);
        } else {
            c.drawLine(mViewPortHandler.contentRight(), mViewPortHandler.contentTop(), mViewPortHandler.contentRight(), mViewPortHandler.contentBottom(), mAxisLinePaint);
        }
    }

    /**
     * draws the y-labels on the specified x-position
     *
     * @param c
     */
    @Override
    public void renderAxisLabels(Canvas c) {

        if (!yAxis.isEnabled() || !yAxis.isDrawLabelsEnabled())
            return;

        float[] positions = getTransformedPositions();

        if (positions.length == 0)
            return;

        // shift the first four label positions up by half of the first label spacing
        float firstY = positions[1];
        float secondY = positions[3];
        float shift = (firstY - secondY) / 2f;
        float thirdY = positions[5] - shift;
        float fourthY = positions[7] - shift;
        float fifthY = positions[9];
        float sixthY = positions[11];
        float seventhY = positions[13];
        positions[1] = firstY - shift;
        positions[3] = secondY - shift;
        positions[5] = thirdY;
        positions[7] = fourthY;

        // Overrides the black 10 dp setup from the constructor with the axis's current typeface,
        // size and colour on every draw.
        mAxisLabelPaint.setTypeface(yAxis.getTypeface());
        mAxisLabelPaint.setTextSize(yAxis.getTextSize());
        mAxisLabelPaint.setColor(yAxis.getTextColor());

        float xoffset = yAxis.getXOffset();
        float yoffset = yAxis.getYOffset();

        YAxis.AxisDependency dependency = yAxis.getAxisDependency();
        YAxis.YAxisLabelPosition labelPosition = yAxis.getLabelPosition();

        float xPos = 0f;

        // Outside labels are right-aligned to the left of the content for a left axis and
        // left-aligned to its right for a right axis. Inside labels use the opposite alignment,
        // with xoffset pushing them into the content.
        if (dependency == YAxis.AxisDependency.LEFT) {

            if (labelPosition == YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
                mAxisLabelPaint.setTextAlign(Paint.Align.RIGHT);
                xPos = mViewPortHandler.offsetLeft() - xoffset;
            } else {
                mAxisLabelPaint.setTextAlign(Paint.Align.LEFT);
                xPos = mViewPortHandler.offsetLeft() + xoffset;
            }

        } else {

            if (labelPosition == YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
                mAxisLabelPaint.setTextAlign(Paint.Align.LEFT);
                xPos = mViewPortHandler.contentRight() + xoffset;
            } else {
                mAxisLabelPaint.setTextAlign(Paint.Align.RIGHT);
                xPos = mViewPortHandler.contentRight() - xoffset;
            }
        }
        drawYLabels(c, xPos, positions, yoffset);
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

            // i walks array slots, and linePath moves to the following odd slot. Slots 10, 14, 20,
            // 28 and 38 therefore draw lines at entries 5, 7, 10, 14 and 19. Slots past the
            // array's end never match, and linePath returns null for the last one. Each line is
            // drawn and reset on its own.
            for (int i = 0; i < positions.length; i++) {
                if (i == 10 || i == 14 || i == 20 || i == 28 || i == 38) {
                    // Set path for line
                    Path p = linePath(gridLinePath, i, positions);
                    if (p != null) {
                        c.drawPath(p, mGridPaint);
                        gridLinePath.reset();
                    }
                }
            }
            c.restoreToCount(clipRestoreCount);
        }

        if (yAxis.isDrawZeroLineEnabled()) {
            drawZeroLine(c);
        }
    }

    /**
     * 重写此方法：修改表格线
     *
     * @param p
     * @param i
     * @param positions
     * @return
     */
    @Override
    protected Path linePath(Path p, int i, float[] positions) {
        // Moves from the x slot to the y slot of the same entry. It returns null if that slot is
        // past the end, so the caller skips the line.
        i++;
        if (i >= positions.length) {
            return null;
        }
        p.moveTo(mViewPortHandler.offsetLeft(), positions[i]);
        p.lineTo(mViewPortHandler.contentRight(), positions[i]);
        return p;
    }

    @Override
    public void renderLimitLines(Canvas c) {

        List<LimitLine> limitLines = yAxis.getLimitLines();

        if (limitLines == null || limitLines.size() <= 0)
            return;

        // x is fixed at 0 because only the converted y is used. pts is a shared buffer converted
        // in place.
        float[] pts = limitPoints;
        pts[0] = 0;
        pts[1] = 0;

        Path limitLinePath = this.limitLinePath;
        limitLinePath.reset();

        for (int i = 0; i < limitLines.size(); i++) {

            LimitLine l = limitLines.get(i);

            if (!l.isEnabled())
                continue;

            // Each enabled line gets its own clip, grown by its width, and the clip is restored at
            // the end of the iteration.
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

            // draw a path because lines don't support dashing on lower android versions
            c.drawPath(limitLinePath, mLimitLinePaint);
            limitLinePath.reset();

            String label = l.getLabel();

            // if drawing the limit-value label is enabled
            if (label != null && !label.equals("")) {

                mLimitLinePaint.setStyle(l.getTextStyle());
                mLimitLinePaint.setPathEffect(null);
                mLimitLinePaint.setColor(l.getTextColor());
                mLimitLinePaint.setTypeface(l.getTypeface());
                // A thin stroke for label text, since the text style may include stroke.
                mLimitLinePaint.setStrokeWidth(0.5f);
                mLimitLinePaint.setTextSize(l.getTextSize());

                // The y offset covers the line width, one text height and the line's own extra
                // offset. Top positions add back one text height so the baseline lands just above
                // the line, while bottom positions put the text below it.
                final float labelLineHeight = Utils.calcTextHeight(mLimitLinePaint, label);
                final float xOffset = Utils.convertDpToPixel(4f) + l.getXOffset();
                final float yOffset = l.getLineWidth() + labelLineHeight + l.getYOffset();

                final LimitLine.LimitLabelPosition position = l.getLabelPosition();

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
                    // Covers LEFT_BOTTOM and any other position: left-aligned, starting at the
                    // left offset plus xOffset.
                    c.drawText(label, mViewPortHandler.offsetLeft() + xOffset, pts[1] + yOffset, mLimitLinePaint);
                }
            }

            c.restoreToCount(clipRestoreCount);
        }
    }


    /**
     * Replaces the row titles that drawYLabels matches against.
     */
    @Override
    public void setSelfLabels(List<String> selfLabels) {

        this.selfLabels = selfLabels;
    }
}
