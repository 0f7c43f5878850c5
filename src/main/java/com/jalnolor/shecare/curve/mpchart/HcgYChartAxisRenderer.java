/*
 * Y axis renderer for the base chart. It keeps HcgYAxisRenderer's labels, grid lines and limit
 * lines, and only draws the axis line shorter than the content area.
 */
package com.jalnolor.shecare.curve.mpchart;

import android.graphics.Canvas;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.YAxis.AxisDependency;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * 基础图表基准线的绘制
 */
public class HcgYChartAxisRenderer extends HcgYAxisRenderer {
    
    public HcgYChartAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, yAxis, trans);
    }
    
    /**
     * This override and the grid and limit line overrides below only delegate to HcgYAxisRenderer.
     */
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
        
        if (yAxis.getAxisDependency() == AxisDependency.LEFT) {//如果y轴是在左边
            
            // The line starts 1/24 of the content height below the top and ends 3/24 above the
            // bottom. With 480 px of content, that is 20 px from the top and 60 px from the
            // bottom.
            c.drawLine(mViewPortHandler.contentLeft(), mViewPortHandler.contentTop() + (mViewPortHandler.contentBottom() - mViewPortHandler.contentTop()) / 24.0F, mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom() - (mViewPortHandler.contentBottom() - mViewPortHandler.contentTop()) / 24.0F * 3.0F, mAxisLinePaint);
            // The paint is left at the grid line width after drawing; the next call sets the axis
            // width again before it draws.
            mAxisLinePaint.setStrokeWidth(yAxis.getGridLineWidth());
        } else {
            c.drawLine(mViewPortHandler.contentRight(), mViewPortHandler.contentTop() + (mViewPortHandler.contentBottom() - mViewPortHandler.contentTop()) / 24.0F, mViewPortHandler.contentRight(), mViewPortHandler.contentBottom() - (mViewPortHandler.contentBottom() - mViewPortHandler.contentTop()) / 24.0F * 3.0F, mAxisLinePaint);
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
