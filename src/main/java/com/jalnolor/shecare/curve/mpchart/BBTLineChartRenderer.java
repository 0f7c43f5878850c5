/*
 * Extends the MPAndroidChart line renderer to change how the highlight indicator for a selected
 * temperature point is drawn and to remember where it was drawn. The chart draws highlights
 * through drawHighlightLines, which stores the point's pixel position; callers read it back with
 * getHighLightX and getHighLightY, so those values reflect the last highlight drawn and stay 0
 * until one has been drawn.
 */
package com.jalnolor.shecare.curve.mpchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineScatterCandleRadarDataSet;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.jalnolor.shecare.R;

/**
 * 体温折线图渲染类
 *
 */
public class BBTLineChartRenderer extends LineChartRenderer {

    private static float baseStrokeWidth;
    private Path highlightPath = new Path();
    private float highlightPointX;
    private float highlightPointY;
    private Context context;
    private Drawable fadeMensesDrawable;
    private Drawable fadeOvulationDrawable;
    private Drawable fadeOtherDrawable;

    public BBTLineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler, Context context) {
        super(chart, animator, viewPortHandler);
        this.context = context;
        fadeMensesDrawable = ContextCompat.getDrawable(context, R.drawable.fade_menses);
        fadeOvulationDrawable = ContextCompat.getDrawable(context, R.drawable.fade_ovulation);
        fadeOtherDrawable = ContextCompat.getDrawable(context, R.drawable.fade_other);
    }

    /**
     * 绘制高亮指示线
     */
    @Override
    protected void drawHighlightLines(Canvas c, float x, float y, ILineScatterCandleRadarDataSet set) {
        mHighlightPaint.setColor(set.getHighLightColor());
        mHighlightPaint.setStrokeWidth(set.getHighlightLineWidth());
        mHighlightPaint.setPathEffect(set.getDashPathEffectHighlight());
        if (set.isVerticalHighlightIndicatorEnabled()) {
            highlightPath.reset();
            highlightPath.moveTo(x, y);
            highlightPointX = x;
            highlightPointY = y;
            // The vertical line runs from the point down to a quarter of the content height above
            // the bottom: with contentTop 0 and contentBottom 280 it ends at 280 - 280 / 28 * 7 =
            // 210.
            highlightPath.lineTo(x, mViewPortHandler.contentBottom() - (mViewPortHandler.contentBottom() - mViewPortHandler.contentTop()) / 28f * 7);
            c.drawPath(highlightPath, mHighlightPaint);
        }
        if (set.isHorizontalHighlightIndicatorEnabled()) {
            // One path object is reset and reused for both lines, so each drawPath must happen
            // before the next reset.
            highlightPath.reset();
            highlightPath.moveTo(mViewPortHandler.contentLeft(), y);
            highlightPath.lineTo(mViewPortHandler.contentRight(), y);
            c.drawPath(highlightPath, mHighlightPaint);
        }
    }

    public float getHighLightX() {
        return highlightPointX;
    }

    public float getHighLightY() {
        return highlightPointY;
    }
}
