package com.jalnolor.shecare.home.calendar;

import android.view.MotionEvent;
import android.view.View;

/**
 * Passes touches on the month grid to the screen's gesture detector, so flings page the month;
 * taps still reach the grid.
 */
public class GridTouchListener implements View.OnTouchListener {
    private CalendarActivity activity;

    public GridTouchListener(CalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return activity.gestureDetector != null && activity.gestureDetector.onTouchEvent(event);
    }
}
