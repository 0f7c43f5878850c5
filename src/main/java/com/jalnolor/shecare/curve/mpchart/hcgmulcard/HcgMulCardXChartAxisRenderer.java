/*
 * Draws x-axis labels that can span two lines. A label of the form "a-b" is split on the dash: "a"
 * is drawn at the given position and "b" is drawn lower by the offset set through setOffset.
 * Labels without a dash, and the grid lines, go straight to the parent renderer.
 */
package com.jalnolor.shecare.curve.mpchart.hcgmulcard;

import android.graphics.Canvas;
import android.util.Log;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * 曲线图X轴绘制器
 */

public class HcgMulCardXChartAxisRenderer extends HcgMulCardXAxisRenderer {
    private final String tag = "XChartAxisRenderer";

    public HcgMulCardXChartAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {

        super(viewPortHandler, xAxis, trans);
    }

    @Override
    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        // Writes an info log entry for every label on every redraw.
        Log.i(tag, ":::::::::" + formattedLabel + " x :" + x + "  y:" + y + "  angleDegrees:" + angleDegrees);
        // Only the first two dash-separated parts are drawn, so "12-3" draws "12" at y and "3" at
        // y + offset. The second part must parse as an int, or parseInt throws. Zero or negative
        // numbers draw a single space, so "12-0" shows only "12". A label ending in the dash has
        // no second element, and indexing it throws.
        if (formattedLabel != null && formattedLabel.contains("-")) {
            String[] labelArray = formattedLabel.split("-");
            super.drawLabel(c, labelArray[0], x, y, anchor, angleDegrees);
            if (Integer.parseInt(labelArray[1]) > 0) {
                super.drawLabel(c, labelArray[1], x, y + getOffset(), anchor, angleDegrees);
            } else {
                super.drawLabel(c, " ", x, y + getOffset(), anchor, angleDegrees);
            }
        } else {
            super.drawLabel(c, formattedLabel, x, y, anchor, angleDegrees);
        }
    }

    public float getOffset() {
        return offset;
    }

    /**
     * Vertical pixel gap for the second line. It stays 0 until setOffset is called, which draws
     * both lines on top of each other.
     */
    private float offset;

    public void setOffset(float offset) {
        this.offset = offset;
    }

    @Override
    public void renderGridLines(Canvas c) {
        super.renderGridLines(c);
    }

}
