package com.jalnolor.shecare.stickycalendar.model;

/**
 * One marked day of the pager calendars: its tag date, its period state code ("yjq", "htq",
 * "aqq", "wxq", "lpq", "plq", "plr") and whether intercourse was recorded.
 */
public class CalendarEvent {
    private String eventDay;
    private String state;
    private boolean sexRecorded;

    public CalendarEvent(String eventDay, String state, boolean sexRecorded) {
        this.eventDay = eventDay;
        this.state = state;
        this.sexRecorded = sexRecorded;
    }

    public String getEventDay() {
        return eventDay;
    }

    public String getState() {
        return state;
    }

    public boolean isSexRecorded() {
        return sexRecorded;
    }
}
