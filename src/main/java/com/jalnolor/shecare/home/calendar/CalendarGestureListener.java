package com.jalnolor.shecare.home.calendar;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A horizontal fling over the grid pages the month: leftwards to the next, rightwards to the
 * previous.
 */
public class CalendarGestureListener extends GestureDetector.SimpleOnGestureListener {
    private static final int MIN_DISTANCE = 80;
    private CalendarActivity activity;

    public CalendarGestureListener(CalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null || e2 == null) {
            return false;
        }
        float dx = e1.getX() - e2.getX();
        if (Math.abs(dx) < MIN_DISTANCE || Math.abs(dx) < Math.abs(e1.getY() - e2.getY())) {
            return false;
        }
        if (dx > 0) {
            activity.showNextMonth(0);
        } else {
            activity.showPreviousMonth(0);
        }
        return true;
    }
}
