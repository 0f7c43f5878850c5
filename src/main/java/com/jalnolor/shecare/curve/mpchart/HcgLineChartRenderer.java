/*
 * Bar chart renderer that adds its own highlight drawing: a vertical line from the touched point
 * down to a quarter of the content height above the bottom, and optionally a horizontal line
 * across the content width. Both lines use the data set's highlight colour, width and dash effect.
 * The point of the last vertical line is kept and exposed through two getters.
 */
package com.jalnolor.shecare.curve.mpchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineScatterCandleRadarDataSet;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.jalnolor.shecare.R;

public class HcgLineChartRenderer extends BarChartRenderer {

    private static float sHighlightOffset;
    private Drawable fadeMensesDrawable;
    private Drawable fadeOvulationDrawable;
    private Drawable fadeOtherDrawable;
    private float highLightX;
    private float highLightY;
    /**
     * One path is reused for both lines; each line resets it first so the second draw does not
     * repeat the first segment.
     */
    private Path highlightPath = new Path();
    private Context context;

    public HcgLineChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler, Context context) {
        super(chart, animator, viewPortHandler);
        this.context = context;
        fadeMensesDrawable = context.getResources().getDrawable(R.drawable.fade_menses);
        fadeOvulationDrawable = context.getResources().getDrawable(R.drawable.fade_ovulation);
        fadeOtherDrawable = context.getResources().getDrawable(R.drawable.fade_other);
    }

    protected void drawHighlightLines(Canvas c, float x, float y, ILineScatterCandleRadarDataSet set) {

        // set color and stroke-width
        mHighlightPaint.setColor(set.getHighLightColor());
        mHighlightPaint.setStrokeWidth(set.getHighlightLineWidth());

        // draw highlighted lines (if enabled)
        mHighlightPaint.setPathEffect(set.getDashPathEffectHighlight());

        // draw vertical highlight lines
        if (set.isVerticalHighlightIndicatorEnabled()) {
            highlightPath.reset();
            highlightPath.moveTo(x, y);
            // Recorded only when the vertical indicator is enabled; otherwise the getters keep the
            // earlier point, or 0 before any draw.
            highLightX = x;
            highLightY = y;
            // stop a quarter of the content height above the bottom
            highlightPath.lineTo(x, mViewPortHandler.contentBottom() - (mViewPortHandler.contentBottom() - mViewPortHandler.contentTop()) / 28 * 7);
            // With contentTop 0 and contentBottom 280 the segment ends at y = 280 - 280 / 28 * 7 =
            // 210; a point lower than that is drawn upward to it.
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

    /**
     * Screen coordinates, in pixels, of the last vertical highlight.
     */
    public float getHighLightX() {
        return highLightX;
    }

    public float getHighLightY() {
        return highLightY;
    }
}
