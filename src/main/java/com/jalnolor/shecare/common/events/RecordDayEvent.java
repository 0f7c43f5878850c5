package com.jalnolor.shecare.common.events;

/**
 * The day chosen on the calendar screen, to be opened for recording.
 */
public class RecordDayEvent {
    private String day;

    public RecordDayEvent(String day) {
        this.day = day;
    }

    public String getDay() {
        return day;
    }
}
