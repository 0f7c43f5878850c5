package com.jalnolor.shecare.stickycalendar.adapter;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Base of the month and week pagers. selectTime is the selected day's tag, shared by every pager.
 */
public abstract class CalendarBaseAdpter extends PagerAdapter {

    static String selectTime = "";

    /**
     * Pages are rebound on every notifyDataSetChanged, so a new selection is drawn at once.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
