package com.jalnolor.shecare.stickycalendar.adapter;

import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;

/**
 * Selects the tapped day. The day's tag holds its date string; the Calendar given is advanced by
 * the pager after this listener is made, so it is not read.
 */
public class DayClickListener implements View.OnClickListener {
    private CalendarBaseAdpter adapter;
    private ViewGroup dayView;
    private ViewGroup pageView;

    public DayClickListener(CalendarBaseAdpter adapter, ViewGroup dayView, Calendar calendar, ViewGroup pageView) {
        this.adapter = adapter;
        this.dayView = dayView;
        this.pageView = pageView;
    }

    @Override
    public void onClick(View v) {
        Object tag = dayView.getTag();
        if (tag instanceof String) {
            CalendarBaseAdpter.selectTime = (String) tag;
            adapter.notifyDataSetChanged();
        }
    }
}
