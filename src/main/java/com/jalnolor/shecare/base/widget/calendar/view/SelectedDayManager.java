package com.jalnolor.shecare.base.widget.calendar.view;

import com.jalnolor.shecare.base.widget.calendar.model.CalendarDay;

/**
 * Holds the day selected in the week views (ExtWeekView), so every page of the week strip draws the same selection.
 * Months are 1-based, like CalendarDay's. Until a day is set, no day matches.
 */
public class SelectedDayManager {

    private static volatile SelectedDayManager instance;

    private int year;
    private int month;
    private int day;
    private boolean hasSelection;

    private SelectedDayManager() {
    }

    public static SelectedDayManager getInstance() {
        if (instance == null) {
            synchronized (SelectedDayManager.class) {
                if (instance == null) {
                    instance = new SelectedDayManager();
                }
            }
        }
        return instance;
    }

    /**
     * @param month 1-based month
     */
    public synchronized void setDayCellBean(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hasSelection = true;
    }

    public synchronized boolean isSame(CalendarDay calendarDay) {
        return hasSelection && calendarDay != null
                && calendarDay.getYear() == year
                && calendarDay.getMonth() == month
                && calendarDay.getDay() == day;
    }
}
