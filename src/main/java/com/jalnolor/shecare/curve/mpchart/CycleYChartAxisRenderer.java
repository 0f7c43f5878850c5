/*
 * Variant of CycleYAxisRenderer that changes only the left axis line: it is shortened by 3/24 of
 * the content height at each end. Labels, grid lines and limit lines go straight to the parent's
 * drawing code, so the two renderers differ only in how far the axis line reaches.
 */
package com.jalnolor.shecare.curve.mpchart;

import android.graphics.Canvas;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class CycleYChartAxisRenderer extends CycleYAxisRenderer {

    public CycleYChartAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, yAxis, trans);
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        super.renderAxisLabels(c);
    }

    @Override
    public void renderAxisLine(Canvas c) {
        if (!yAxis.isEnabled() || !yAxis.isDrawAxisLineEnabled())
            return;
        mAxisLinePaint.setColor(yAxis.getAxisLineColor());
        mAxisLinePaint.setStrokeWidth(yAxis.getAxisLineWidth());
        if (yAxis.getAxisDependency() == YAxis.AxisDependency.LEFT) {
            // With content from y 100 to 580 (480 px), 480 / 24 * 3 = 60, so the line runs from y
            // 160 to y 520.
            c.drawLine(mViewPortHandler.contentLeft(), mViewPortHandler.contentTop() + (mViewPortHandler.contentBottom() - mViewPortHandler.contentTop()) / 24 * 3, mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom() - (mViewPortHandler.contentBottom() - mViewPortHandler.contentTop()) / 24 * 3, mAxisLinePaint);
            // After drawing, the stroke width is left at the grid line width; the next call sets
            // it again from the axis line width before drawing.
            mAxisLinePaint.setStrokeWidth(yAxis.getGridLineWidth());
        } else if (yAxis.getAxisDependency() != YAxis.AxisDependency.RIGHT) {
            mAxisLinePaint.setStrokeWidth(yAxis.getGridLineWidth());
        }
    }

    @Override
    public void renderGridLines(Canvas c) {
        super.renderGridLines(c);
    }

    @Override
    public void renderLimitLines(Canvas c) {
        super.renderLimitLines(c);
    }
}
