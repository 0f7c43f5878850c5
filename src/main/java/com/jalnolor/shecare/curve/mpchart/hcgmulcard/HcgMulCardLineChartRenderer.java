/*
 * Replaces the line chart's highlight drawing so the vertical line runs from the selected point
 * down to a point 7/28 of the content height above the bottom, stopping above the text rows the
 * chart draws there. It records the pixel where that line starts, which the chart reads through
 * getHighLightX and getHighLightY in onValueSelected. Three fade drawables are loaded from
 * resources when the renderer is built.
 */
package com.jalnolor.shecare.curve.mpchart.hcgmulcard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineScatterCandleRadarDataSet;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.jalnolor.shecare.R;

public class HcgMulCardLineChartRenderer extends LineChartRenderer {

    /**
     * path that is used for highlighting
     */
    private Path highlightPath = new Path();

    private static float sharedOffset;
    private Context context;
    /**
     * 经期绘制的图片
     */
    private Drawable menseDrawable;
    /**
     * 排卵期绘制的图片
     */
    private Drawable ovulationDrawable;
    /**
     * 其他日期绘制的图片
     */
    private Drawable otherDrawable;
    private float highlightX;
    private float highlightY;

    public HcgMulCardLineChartRenderer(LineDataProvider chart, ChartAnimator animator,
                                       ViewPortHandler viewPortHandler, Context context) {
        super(chart, animator, viewPortHandler);
        this.context = context;
        menseDrawable = context.getResources().getDrawable(R.drawable.fade_menses);
        ovulationDrawable = context.getResources().getDrawable(R.drawable.fade_ovulation);
        otherDrawable = context.getResources().getDrawable(R.drawable.fade_other);
    }

    @Override
    protected void drawHighlightLines(Canvas c, float x, float y, ILineScatterCandleRadarDataSet set) {

        // 画十字虚线
        mHighlightPaint.setColor(set.getHighLightColor());
        mHighlightPaint.setStrokeWidth(set.getHighlightLineWidth());
        mHighlightPaint.setPathEffect(set.getDashPathEffectHighlight());

        // draw vertical highlight lines
        if (set.isVerticalHighlightIndicatorEnabled()) {
            highlightPath.reset();
            highlightPath.moveTo(x, y);
            // These are only updated when the vertical indicator is enabled; otherwise they keep
            // their previous values.
            highlightX = x;
            highlightY = y;
            highlightPath.lineTo(x,
                    mViewPortHandler.contentBottom()
                            - (mViewPortHandler.contentBottom()- mViewPortHandler.contentTop()) / 28 * 7);
            c.drawPath(highlightPath, mHighlightPaint);
        }

        // draw horizontal highlight lines
        if (set.isHorizontalHighlightIndicatorEnabled()) {
            highlightPath.reset();
            highlightPath.moveTo(mViewPortHandler.contentLeft(), y);
            highlightPath.lineTo(mViewPortHandler.contentRight(), y);
            c.drawPath(highlightPath, mHighlightPaint);
        }
    }

    public float getHighLightX() {
        return highlightX;
    }

    public float getHighLightY() {
        return highlightY;
    }
}
