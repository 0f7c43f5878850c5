/*
 * Marker for the cycle chart that shows the length in days of the touched cycle. refreshContent
 * maps the entry's x to an index in chart.cycles. It hides the container when that index is out of
 * range or the cycle is null or has zero length. The static currentX keeps the last touched x for
 * any reader.
 */
package com.jalnolor.shecare.curve.mpchart;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.al.CycleData;

/**
 * @ClassName: CycleChartMarkerView
 * @Description: 周期走势图点击
 */
public class CycleChartMarkerView extends MarkerView {
    private final TextView tipsView;
    private final LinearLayout container;
    public static float currentX = 0;
    private CycleLineChart chart;

    public CycleChartMarkerView(Context context, int layoutResource, CycleLineChart chart) {
        super(context, layoutResource);
        this.chart = chart;

        container = (LinearLayout) findViewById(R.id.container);
        tipsView = (TextView) findViewById(R.id.cycle_chart_tips_tv);
    }

    @Override
    public MPPointF getOffset() {
        // Centers the marker horizontally over the point and places it directly above.
        float offsetX = -(getWidth() / 2);
        float offsetY = -getHeight();
        MPPointF offset = new MPPointF();
        offset.x = offsetX;
        offset.y = offsetY;
        return  offset;
    }

    // runs every time the MarkerView is redrawn, can be used to update behavior according to content
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        currentX = e.getX();
        // add a bit offset for magnification mode.
        if (getChartView() != null && getChartView().getXAxis().mMagnification == 3) {
            // At magnification 3 the x is shifted left by 10/120 before truncation, so x = 3.0
            // becomes 2.9167 and maps to index 1.
            currentX -= ((float) 10) / 120;
        }

        // x positions start at 1, so x = 1 maps to cycles[0]. Anything under 1 truncates to a
        // negative index.
        int position = (int) currentX - 1;

        // The hidden paths return before super.refreshContent, so the marker layout is not
        // remeasured for them.
        if (position < 0 || position >= chart.cycles.size()) {
            container.setVisibility(View.GONE);
            return;
        }

        CycleData.CyclesBean cycle = chart.cycles.get(position);
        if (cycle == null || (cycle.getMenstruationStartConfirm() == cycle.getCycleEnd())) {
            container.setVisibility(View.GONE);
            return;
        }

        container.setVisibility(View.VISIBLE);
        // The difference is in seconds, and the day count is inclusive. A start and end 29 days
        // apart, 2505600 seconds, gives 29 + 1 = 30.
        int days = (int)((cycle.getCycleEnd() - cycle.getMenstruationStartConfirm()) / 86400) + 1; // seconds
        tipsView.setText(days + getContext().getString(R.string.health_day));

        super.refreshContent(e, highlight);
    }

}
