/*
 * Subclass of HcgXAxisRenderer whose six-argument drawLabel draws labels of the form "a-b" as two
 * stacked lines, the second shifted down by a settable offset. HcgXAxisRenderer.drawLabels calls
 * the seven-argument overload instead.
 */
package com.jalnolor.shecare.curve.mpchart;

import android.graphics.Canvas;
import android.util.Log;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class HcgXChartAxisRenderer extends HcgXAxisRenderer {
    private final String tag = "XChartAxisRenderer";
    /**
     * Stays 0 until setOffset is called, which draws the second line on top of the first.
     */
    private float offset;

    public HcgXChartAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);


    }

    @Override
    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        // Logs every label with its position and angle.
        Log.i(tag, ":::::::::" + formattedLabel + " x :" + x + "  y:" + y + "  angleDegrees:" + angleDegrees);
        if (formattedLabel != null && formattedLabel.contains("-")) {
            String[] split = formattedLabel.split("-");
            super.drawLabel(c, split[0], x, y, anchor, angleDegrees);
            // The part after the first "-" must parse as an integer. A positive value is drawn
            // offset px lower, so "5-3" puts 3 under 5; zero or a negative value draws a blank.
            int i = Integer.parseInt(split[1]);
            if (i > 0) {
                super.drawLabel(c, split[1], x, y + getOffset(), anchor, angleDegrees);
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

    @Override
    public void renderGridLines(Canvas c) {
        // Delegates unchanged to the parent.
        super.renderGridLines(c);
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

}
