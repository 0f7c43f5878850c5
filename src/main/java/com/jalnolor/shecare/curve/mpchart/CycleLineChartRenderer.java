/*
 * Draws the highlighted bar as a vertical-gradient, fully opaque capsule and records the
 * highlight's draw position for CycleLineChart to read after a selection. The bar's top comes from
 * the entry value, but its bottom is pinned to a fixed fraction of the content area.
 */
package com.jalnolor.shecare.curve.mpchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Path;
import android.graphics.Shader;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.highlight.Range;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Desc: 圆角渐变高亮柱状图Renderer
 */
public class CycleLineChartRenderer extends BarChartRenderer {

    private static float sDefaultWidth;
    private float highLightX;
    private float highLightY;
    private Path path = new Path();
    private Context context;

    public CycleLineChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler, Context context) {
        super(chart, animator, viewPortHandler);
        this.context = context;
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {

        BarData barData = mChart.getBarData();

        for (Highlight high : indices) {

            IBarDataSet set = barData.getDataSetByIndex(high.getDataSetIndex());

            if (set == null || !set.isHighlightEnabled())
                continue;

            BarEntry e = set.getEntryForXValue(high.getX(), high.getY());

            if (!isInBoundsX(e, set))
                continue;

            Transformer trans = mChart.getTransformer(set.getAxisDependency());

            // set highlight x and y
            float x;
            float y;
            // Here x and y hold the two value ends of the bar, not screen coordinates; an
            // unstacked bar spans from the entry value down to 0.
            if (high.getStackIndex() >= 0 && e.isStacked()) {

                if (mChart.isHighlightFullBarEnabled()) {

                    x = e.getPositiveSum();
                    y = -e.getNegativeSum();

                } else {

                    Range range = e.getRanges()[high.getStackIndex()];

                    x = range.from;
                    y = range.to;
                }
            } else {
                x = e.getY();
                y = 0;
            }

            float barWidthHalf = barData.getBarWidth() / 2f;

            prepareBarHighlight(e.getX(), x, y, barWidthHalf, trans);

            // The draw position is saved before the bottom is moved, so it reflects the bar as the
            // library laid it out.
            setHighlightDrawPos(high, mBarRect);
            highLightX = high.getDrawX();
            highLightY = high.getDrawY();

            // The bottom is set 3/24 of the content height above contentBottom. For example,
            // content from 0 to 480 gives a bottom of 420. A top below that line collapses the
            // rectangle to zero height.
            mBarRect.bottom = mViewPortHandler.contentBottom() - (mViewPortHandler.contentBottom() - mViewPortHandler.contentTop()) / 24f * 3f;
            if (mBarRect.bottom < mBarRect.top) {
                mBarRect.bottom = mBarRect.top;
            }

            mHighlightPaint.setShader(new LinearGradient(0, mBarRect.top, 0, mBarRect.bottom, Color.parseColor("#FF8960"), Color.parseColor("#FF6F8F"), Shader.TileMode.CLAMP));

            mHighlightPaint.setAlpha(255);
            // A corner radius of half the width rounds each end into a semicircle.
            c.drawRoundRect(mBarRect, mBarRect.width() / 2f, mBarRect.width() / 2f, mHighlightPaint);
        }
    }

    public float getHighLightX() {
        return highLightX;
    }

    public float getHighLightY() {
        return highLightY;
    }
}
