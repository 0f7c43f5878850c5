/*
 * Marker view shown at a highlighted point of the ovulation forecast chart, holding an underlined
 * text view that opens a help page through RouteNavigator when clicked. getOffset centers the
 * marker over the point horizontally and lifts it above the point by its own height plus 20 px.
 * onTouchEvent times each press from down to up and, when it lasts under 500 ms, calls
 * performClick on the text view, so a short tap that reaches this view leads to the same help
 * page.
 */
package com.jalnolor.shecare.curve.mpchart;

import android.content.Context;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.utils.WebUrls;

import java.util.Calendar;

/**
 * A custom {@link MarkerView} for the ovulation forecast chart.
 */
public class ForecastOvulationMarkerView extends MarkerView {

    private TextView forecastFailView;
    private long touchDownTime;
    /**
     * Upper bound in milliseconds for a press to count as a tap.
     */
    private static final int clickThresholdMs = 500;

    public ForecastOvulationMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);

        forecastFailView = (TextView) findViewById(R.id.forecast_fail);
        forecastFailView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        forecastFailView.getPaint().setAntiAlias(true);
        forecastFailView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.go("/app/test/paper/help", "url", WebUrls.ovulationDayForecastHelpUrl);
            }
        });
    }

    @Override
    public MPPointF getOffset() {
        // getWidth() / 2 is integer division, so a width of 101 gives an x offset of -50.
        float xOffset = -(getWidth() / 2);
        float yOffset = -(getHeight() + 20);
        MPPointF offset = new MPPointF();
        offset.x = xOffset;
        offset.y = yOffset;
        return offset;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // The wall-clock time of the press is stored here for ACTION_UP to compare
                // against.
                touchDownTime = Calendar.getInstance().getTimeInMillis();
                break;
            }
            case MotionEvent.ACTION_UP: {
                // If no ACTION_DOWN has been seen, touchDownTime is still 0, the elapsed time is
                // huge and no click fires.
                Long tsLong = Calendar.getInstance().getTimeInMillis() - touchDownTime;
                // 短按视为点击
                if (tsLong < clickThresholdMs) {
                    forecastFailView.performClick();
                }
                break;
            }
        }
        // The event is still passed to the parent, whatever the timing, so default touch handling
        // goes on.
        return super.onTouchEvent(ev);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        super.refreshContent(e, highlight);
    }
}
