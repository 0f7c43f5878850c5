// Part of the stand-in for the MPAndroidChart library (a customised fork, not served by any registry here).
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws the legend: a coloured square and the label of each labelled data set, left to right under the content. */
public class LegendRenderer extends Renderer {

    protected Paint mLegendLabelPaint;
    protected Paint mLegendFormPaint;
    protected Legend mLegend;

    public LegendRenderer(ViewPortHandler viewPortHandler, Legend legend) {
        super(viewPortHandler);
        mLegend = legend;
        mLegendLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLegendLabelPaint.setTextAlign(Paint.Align.LEFT);
        mLegendFormPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLegendFormPaint.setStyle(Paint.Style.FILL);
    }

    public Paint getLabelPaint() {
        return mLegendLabelPaint;
    }

    public void renderLegend(Canvas c, ChartData<?> data) {
        if (!mLegend.isEnabled() || data == null) {
            return;
        }
        mLegendLabelPaint.setTypeface(mLegend.getTypeface());
        mLegendLabelPaint.setTextSize(mLegend.getTextSize());
        mLegendLabelPaint.setColor(mLegend.getTextColor());
        float formSize = Utils.convertDpToPixel(mLegend.getFormSize());
        float formToText = Utils.convertDpToPixel(mLegend.getFormToTextSpace());
        float entrySpace = Utils.convertDpToPixel(mLegend.getXEntrySpace());
        float x = mViewPortHandler.contentLeft() + mLegend.getXOffset();
        float bottom = mViewPortHandler.getChartHeight() - mLegend.getYOffset();
        float textHeight = Utils.calcTextHeight(mLegendLabelPaint, "ABC");
        for (IDataSet<?> set : data.getDataSets()) {
            String label = set.getLabel();
            if (label == null || !set.isVisible()) {
                continue;
            }
            mLegendFormPaint.setColor(set.getColor());
            float centerY = bottom - Math.max(formSize, textHeight) / 2f;
            c.drawRect(x, centerY - formSize / 2f, x + formSize, centerY + formSize / 2f, mLegendFormPaint);
            x += formSize + formToText;
            c.drawText(label, x, centerY + textHeight / 2f, mLegendLabelPaint);
            x += Utils.calcTextWidth(mLegendLabelPaint, label) + entrySpace;
        }
    }
}
