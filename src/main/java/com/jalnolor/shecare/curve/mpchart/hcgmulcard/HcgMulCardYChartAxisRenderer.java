/*
 * A y-axis renderer that reuses HcgMulCardYAxisRenderer for labels, limit lines and grid lines and
 * only redraws the axis line. The line is drawn in the axis-line colour and shortened to leave
 * 1/25 of the content height clear at the top and 4/25 at the bottom.
 */
package com.jalnolor.shecare.curve.mpchart.hcgmulcard;

import android.graphics.Canvas;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * 曲线图Y轴绘制器
 */
public class HcgMulCardYChartAxisRenderer extends HcgMulCardYAxisRenderer {


    public HcgMulCardYChartAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {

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
            // For a 500 px tall content area starting at 0, the line runs from y 20 to y 420 at
            // the content's left edge.
            c.drawLine(mViewPortHandler.contentLeft(), mViewPortHandler.contentTop() + (mViewPortHandler.contentBottom() - mViewPortHandler.contentTop()) / 25f, mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom() - (mViewPortHandler.contentBottom() - mViewPortHandler.contentTop()) / 25f * 4, mAxisLinePaint);
        } else {
            c.drawLine(mViewPortHandler.contentRight(), mViewPortHandler.contentTop() + (mViewPortHandler.contentBottom() - mViewPortHandler.contentTop()) / 25f, mViewPortHandler.contentRight(), mViewPortHandler.contentBottom() - (mViewPortHandler.contentBottom() - mViewPortHandler.contentTop()) / 25f * 4, mAxisLinePaint);
        }
        // Leaves the shared axis-line paint at the grid line width once drawing is done. The next
        // call here sets the axis width again before drawing.
        mAxisLinePaint.setStrokeWidth(yAxis.getGridLineWidth());
    }


    @Override
    public void renderLimitLines(Canvas c) {
        super.renderLimitLines(c);
    }

    @Override
    public void renderGridLines(Canvas c) {

        super.renderGridLines(c);
    }
}
