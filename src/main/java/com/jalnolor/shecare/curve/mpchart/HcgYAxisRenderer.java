/*
 * Draws the hCG chart's Y axis with MPAndroidChart: its labels, axis line, grid lines, zero line
 * and limit lines. getTransformedPositions converts the axis entries into pixel y values in a
 * reused buffer. renderAxisLabels shifts those values upward and hands them to drawYLabels, and
 * renderGridLines draws its horizontal lines from them. On a left axis, labels whose text is in
 * selfLabels get their own vertical offset. Clip rects, paths and the position buffer are fields
 * reused across draws, so each call resets or overwrites them before use.
 */
package com.jalnolor.shecare.curve.mpchart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.LimitLine.LimitLabelPosition;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.YAxis.AxisDependency;
import com.github.mikephil.charting.components.YAxis.YAxisLabelPosition;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.Arrays;
import java.util.List;

/**
 * Y轴
 */
public class HcgYAxisRenderer extends YAxisRenderer {
    
    protected Path gridPath = new Path();
    protected RectF gridClipRect = new RectF();
    
    /**
     * Interleaved x,y pixel pairs, one pair per axis entry.
     */
    protected float[] positionBuffer = new float[2];
    
    protected YAxis yAxis;
    
    private Paint highlightPaint;
    
    /**
     * Texts that drawYLabels places with an extra offset on a left axis. They start as two
     * defaults and can be replaced through setSelfLabels.
     */
    protected List<String> selfLabels;
    
    public HcgYAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, yAxis, trans);
        this.yAxis = yAxis;
        // The paints below are only set up when a view port handler was given, so zeroLinePaint
        // stays null without one.
        if (mViewPortHandler != null) {
            mAxisLabelPaint.setColor(Color.BLACK);
            mAxisLabelPaint.setTextSize(Utils.convertDpToPixel(10f));
            zeroLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            zeroLinePaint.setColor(Color.GRAY);
            zeroLinePaint.setStrokeWidth(1F);
            zeroLinePaint.setStyle(Paint.Style.STROKE);
            
            highlightPaint = new Paint();
            highlightPaint.setColor(Color.parseColor("#FF7486"));
            highlightPaint.setStrokeWidth(Utils.convertDpToPixel(3f));
            highlightPaint.setStyle(Paint.Style.STROKE);
            highlightPaint.setStrokeCap(Paint.Cap.ROUND);
        }
        selfLabels = Arrays.asList("日期\u3000\u3000", "周期天数");
    }
    
    @Override
    protected void drawYLabels(Canvas c, float fixedPosition, float[] positions, float offset) {
        
        // The entry range follows the axis flags: a start of 1 skips the bottom entry, and an end
        // of mEntryCount - 1 skips the top one.
        final int from = yAxis.isDrawBottomYLabelEntryEnabled() ? 0 : 1;
        final int to = yAxis.isDrawTopYLabelEntryEnabled() ? yAxis.mEntryCount : (yAxis.mEntryCount - 1);
        
        // A fresh paint per call, right aligned and underlined. Only selfLabels texts other than
        // the first two are drawn with it.
        Paint mLabelPaint = new Paint();
        mLabelPaint.setTypeface(yAxis.getTypeface());
        mLabelPaint.setTextSize(yAxis.getTextSize());
        mLabelPaint.setColor(yAxis.getTextColor());
    
        mLabelPaint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mLabelPaint.setAntiAlias(true);
        mLabelPaint.setTextAlign(Align.RIGHT);
        
        for (int i = from; i < to; i++) {
            
            String text = yAxis.getFormattedLabel(i);
            
            // positions[i * 2 + 1] is the pixel y of entry i. The baseline moves down by 0.4 of
            // the text height plus the axis y offset.
            float labelOffset = Utils.calcTextHeight(mAxisLabelPaint, text) / 2.5f + yAxis.getYOffset();
            
            if (yAxis.getAxisDependency() == AxisDependency.LEFT) {//如果y轴是在左边
                if (selfLabels.contains(text)) {
                    // The first two selfLabels use the normal label paint and go a further 1/48 of
                    // the content height lower, e.g. 10 px on 480 px of content. Any other
                    // selfLabels text goes 1/24 lower with the underlined paint.
                    if (TextUtils.equals(text, selfLabels.get(0)) || TextUtils.equals(text, selfLabels.get(1))) {
                        c.drawText(text, fixedPosition, positions[i * 2 + 1] + (mViewPortHandler.contentBottom() - mViewPortHandler.contentTop()) / 48 + labelOffset, mAxisLabelPaint);
                    } else {
                        c.drawText(text, fixedPosition, positions[i * 2 + 1] + labelOffset + (mViewPortHandler.contentBottom() - mViewPortHandler.contentTop()) / 24, mLabelPaint);
                    }
                } else {
                    c.drawText(text, fixedPosition, positions[i * 2 + 1] + labelOffset, mAxisLabelPaint);
                }
            } else {
                c.drawText(text, fixedPosition, positions[i * 2 + 1] + labelOffset, mAxisLabelPaint);
            }
        }
    }
    
    protected Paint zeroLinePaint;
    protected Path zeroLinePath = new Path();
    protected RectF zeroClipRect = new RectF();
    
    @Override
    protected void drawZeroLine(Canvas canvas) {
        
        int clipRestoreCount = canvas.save();
        
        // The clip is the content rect grown vertically by the zero line width, so a zero line on
        // the top or bottom edge is not cut in half.
        zeroClipRect.set(mViewPortHandler.getContentRect());
        zeroClipRect.inset(0, -yAxis.getZeroLineWidth());
        canvas.clipRect(zeroClipRect);
        
        Transformer trans = mTrans;
        
        // Pixel position of value 0. Only its y is used, because the line spans the full content
        // width.
        MPPointD pos = trans.getPixelForValues(0f, 0f);
        
        zeroLinePaint.setColor(yAxis.getZeroLineColor());//颜色
        zeroLinePaint.setStrokeWidth(yAxis.getZeroLineWidth());
        
        Path zeroLinePath = this.zeroLinePath;
        zeroLinePath.reset();
    
        zeroLinePath.moveTo(mViewPortHandler.contentLeft(), (float) pos.y);
        zeroLinePath.lineTo(mViewPortHandler.contentRight(), (float) pos.y);
        canvas.drawPath(zeroLinePath, zeroLinePaint);
        canvas.restoreToCount(clipRestoreCount);
    }
    
    @Override
    public RectF getGridClippingRect() {
        gridClipRect.set(mViewPortHandler.getContentRect());
        // Grown vertically by the grid line width, so grid lines on the edges keep their full
        // stroke.
        gridClipRect.inset(0, -mAxis.getGridLineWidth());
        return gridClipRect;
    }
    
    @Override
    protected float[] getTransformedPositions() {
        
        // Reallocated only when the entry count changes. Otherwise the same array is overwritten
        // in place, so a returned array is only valid until the next call.
        if (positionBuffer.length != yAxis.mEntryCount * 2) {
            positionBuffer = new float[yAxis.mEntryCount * 2];
        }
        
        float[] positions = positionBuffer;
        
        // The y slots are refilled from mEntries on every call, so the shifts renderAxisLabels
        // applies to the returned array do not build up between frames.
        for (int i = 0; i < positions.length; i += 2) {
            // only fill y values, x values are not needed for y-labels
            positions[i + 1] = yAxis.mEntries[i / 2];
        }
        
        mTrans.pointValuesToPixel(positions); //转换坐标
        return positions;
    }
    
    @Override
    protected Path linePath(Path p, int i, float[] positions) {
        
        // i indexes the interleaved array, so this is the line for entry i / 2, running from the
        // left offset to the content's right edge.
        p.moveTo(mViewPortHandler.offsetLeft(), positions[i + 1]);
        p.lineTo(mViewPortHandler.contentRight(), positions[i + 1]);
        
        return p;
    }
    
    /** draws the y-axis labels to the screen */
    @Override
    public void renderAxisLabels(Canvas c) {
        
        if (yAxis.isEnabled() && yAxis.isDrawLabelsEnabled()) {
            
            float[] positions = getTransformedPositions();
            // Returns early only for an empty array. The shifts below read up to index 11, or 13
            // when the bottom label is empty, so at least six or seven entries are expected.
            if (positions.length == 0) {
                return;
            }
            
            // 标签上移前两个刻度间距的一半
            float del = (positions[1] - positions[3]) / 2.0F;
            // Moves entries 0 to 5 up by del, placing each label halfway between two levels. For
            // example, entries at 500 px and 460 px give del = 20, so those labels go to 480 and
            // 440.
            positions[1] = positions[1] - (del);
            positions[3] = positions[3] - (del);
            positions[5] = positions[5] - (del);
            positions[7] = positions[7] - (del);
            positions[9] = positions[9] - (del);
            positions[11] = positions[11] - (del);
            // Entry 6 is moved as well, but only when the bottom label text is empty.
            if (TextUtils.isEmpty(yAxis.getFormattedLabel(0))) {//底部标签为空时
                positions[13] = positions[13] - (del);
            }
            // Refreshed from the axis on every draw, because drawYLabels uses mAxisLabelPaint for
            // most labels.
            mAxisLabelPaint.setTypeface(yAxis.getTypeface());
            mAxisLabelPaint.setTextSize(yAxis.getTextSize());
            mAxisLabelPaint.setColor(yAxis.getTextColor());
            
            float xoffset = yAxis.getXOffset();
            float yoffset = yAxis.getYOffset();
            float xPos;
            
            if (yAxis.getAxisDependency() == AxisDependency.LEFT) {//如果y轴是在左边
                
                // Outside labels are right aligned so they end xoffset before the content's left
                // edge. Inside labels start xoffset into the content.
                if (yAxis.getLabelPosition() == YAxisLabelPosition.OUTSIDE_CHART) {
                    mAxisLabelPaint.setTextAlign(Align.RIGHT);
                    xPos = mViewPortHandler.offsetLeft() - xoffset;
                } else {
                    mAxisLabelPaint.setTextAlign(Align.LEFT);
                    xPos = mViewPortHandler.offsetLeft() + xoffset;
                }
                
            } else {
                
                // The same choice mirrored against the content's right edge.
                if (yAxis.getLabelPosition() == YAxisLabelPosition.OUTSIDE_CHART) {
                    mAxisLabelPaint.setTextAlign(Align.LEFT);
                    xPos = mViewPortHandler.contentRight() + xoffset;
                } else {
                    mAxisLabelPaint.setTextAlign(Align.RIGHT);
                    xPos = mViewPortHandler.contentRight() - xoffset;
                }
            }
            drawYLabels(c, xPos, positions, yoffset);
        }
    }
    
    @Override
    public void renderAxisLine(Canvas c) {
        if (!yAxis.isEnabled() || !yAxis.isDrawAxisLineEnabled())
            return;
        
        mAxisLinePaint.setColor(yAxis.getAxisLineColor());
        mAxisLinePaint.setStrokeWidth(yAxis.getAxisLineWidth());
        
        if (yAxis.getAxisDependency() == AxisDependency.LEFT) {
            c.drawLine(mViewPortHandler.contentLeft(), mViewPortHandler.contentTop(), mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom(), mAxisLinePaint);
        } else {
            c.drawLine(mViewPortHandler.contentRight(), mViewPortHandler.contentTop(), mViewPortHandler.contentRight(), mViewPortHandler.contentBottom(), mAxisLinePaint);
        }
    }
    
    @Override
    public void renderGridLines(Canvas canvas) {
        
        if (!yAxis.isEnabled())
            return;
        
        if (yAxis.isDrawGridLinesEnabled()) {
            
            int clipRestoreCount = canvas.save();
            // The clip is saved and restored around the grid only; the zero line below sets its
            // own clip.
            canvas.clipRect(getGridClippingRect());
            
            float[] positions = getTransformedPositions(); //变化后的坐标
            
            mGridPaint.setColor(yAxis.getGridColor());
            mGridPaint.setStrokeWidth(yAxis.getGridLineWidth());
            mGridPaint.setPathEffect(yAxis.getGridDashPathEffect());
            
            Path gridLinePath = this.gridPath;
            gridLinePath.reset();
            
            // draw the horizontal grid lines (only the 9th and 16th entry)
            for (int i = 0; i < positions.length; i += 2) {
                
                // i is the x slot of a pair, so linePath reads y from i + 1. Resetting after each
                // draw keeps the path from drawing earlier lines again.
                if (i == 16 || i == 30) {
                    canvas.drawPath(linePath(gridLinePath, i, positions), mGridPaint);
                    gridLinePath.reset();
                }
            }
            
            canvas.restoreToCount(clipRestoreCount);
        }
        
        // draw zero line
        if (yAxis.isDrawZeroLineEnabled()) {
            drawZeroLine(canvas);
        }
    }
    
    protected float[] mRenderLimitLinesBuffer = new float[2];
    protected Path limitLinePath = new Path();
    protected RectF limitClipRect = new RectF();
    
    @Override
    public void renderLimitLines(Canvas c) {
        
        List<LimitLine> limitLines = yAxis.getLimitLines();
        
        if (limitLines == null || limitLines.size() <= 0)
            return;
        
        float[] pts = mRenderLimitLinesBuffer;
        // Only pts[1] carries a value. The x slot stays 0, and its pixel result is not used.
        pts[0] = 0;
        pts[1] = 0;
        
        Path limitLinePath = this.limitLinePath;
        limitLinePath.reset();
        
        for (int i = 0; i < limitLines.size(); i++) {
            
            LimitLine l = limitLines.get(i);
            
            if (!l.isEnabled())
                continue;
            
            int clipRestoreCount = c.save();
            
            limitClipRect.set(mViewPortHandler.getContentRect());
            limitClipRect.inset(0, -l.getLineWidth());
            // Each line gets its own clip grown by that line's width, saved and restored within
            // the iteration.
            c.clipRect(limitClipRect);
            
            // Stroke settings are set again for every line because the label branch below changes
            // style, width and path effect on the same paint.
            mLimitLinePaint.setStyle(Style.STROKE);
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
            
            // if drawing the limit-value label is enabled
            if (label != null && !label.equals("")) {
                
                mLimitLinePaint.setStyle(l.getTextStyle());
                mLimitLinePaint.setPathEffect(null);
                mLimitLinePaint.setColor(l.getTextColor());
                mLimitLinePaint.setTypeface(l.getTypeface());
                mLimitLinePaint.setStrokeWidth(0.5f);
                mLimitLinePaint.setTextSize(l.getTextSize());
                
                // Line width 2, text height 12 and no y offset give yOffset 14. The top positions
                // then put the baseline 2 px above the line, and the bottom positions 14 px below
                // it.
                final float labelLineHeight = Utils.calcTextHeight(mLimitLinePaint, label);
                float xOffset = Utils.convertDpToPixel(4f) + l.getXOffset();
                float yOffset = l.getLineWidth() + labelLineHeight + l.getYOffset();
                
                final LimitLabelPosition position = l.getLabelPosition();
                
                if (position == LimitLabelPosition.RIGHT_TOP) {
                    
                    mLimitLinePaint.setTextAlign(Align.RIGHT);
                    c.drawText(label, mViewPortHandler.contentRight() - xOffset, pts[1] - yOffset + labelLineHeight, mLimitLinePaint);
                    
                } else if (position == LimitLabelPosition.RIGHT_BOTTOM) {
                    
                    mLimitLinePaint.setTextAlign(Align.RIGHT);
                    c.drawText(label, mViewPortHandler.contentRight() - xOffset, pts[1] + yOffset, mLimitLinePaint);
                    
                } else if (position == LimitLabelPosition.LEFT_TOP) {
                    
                    mLimitLinePaint.setTextAlign(Align.LEFT);
                    c.drawText(label, mViewPortHandler.contentLeft() + xOffset, pts[1] - yOffset + labelLineHeight, mLimitLinePaint);
                    
                } else {
                    
                    // Every remaining position is drawn left aligned below the line, measured from
                    // the left offset.
                    mLimitLinePaint.setTextAlign(Align.LEFT);
                    c.drawText(label, mViewPortHandler.offsetLeft() + xOffset, pts[1] + yOffset, mLimitLinePaint);
                }
            }
            
            c.restoreToCount(clipRestoreCount);
        }
    }
    
    @Override
    public void setSelfLabels(List<String> selfLabels) {
        // Replaces the list that drawYLabels matches label text against; its first two items get
        // the 1/48 shift.
        this.selfLabels = selfLabels;
    }
}
