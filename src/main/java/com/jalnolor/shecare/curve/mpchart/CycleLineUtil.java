/*
 * Static helpers shared by the chart code: one styles line data sets with fixed sizes and the
 * shared highlight color, the other maps a cycle index to its bar's X position.
 */
package com.jalnolor.shecare.curve.mpchart;

import com.github.mikephil.charting.data.LineDataSet;

public class CycleLineUtil {

    public static final float LINE_WIDTH = 1.0f;

    public static void setLineStyle(LineDataSet dataSet) {
        setLineStyle(dataSet, false);
    }

    public static void setLineStyle(LineDataSet dataSet, boolean isDashLine) {

        if (isDashLine) {
            // Dashes are 10 on and 5 off with no phase; a solid line is the default from the
            // one-argument overload.
            dataSet.enableDashedLine(10f, 5f, 0f);
        }

        dataSet.setLineWidth(LINE_WIDTH);

        dataSet.setCircleRadius(5f);
        dataSet.setCircleHoleRadius(3f);
        dataSet.setDrawCircleHole(true);

        dataSet.setDrawValues(false);
        dataSet.setDrawHorizontalHighlightIndicator(false);

        dataSet.setHighLightColor(CycleLineChart.highlightColor);
        dataSet.setHighlightLineWidth(2f);
    }

    public static float getXAxisValue(int position) {
        // Index 0 maps to 1.5 and index 2 to 3.5, half a unit past label key position + 1.
        return position + 1.5f;
    }

}
