package com.jalnolor.shecare.base.eventbus;

/**
 * A day picked on the year calendar, as "yyyy-MM-dd"; the record calendar moves to it.
 */
public class RecordDateEventBus {

    private String recordDate;

    public RecordDateEventBus(String recordDate) {
        this.recordDate = recordDate;
    }

    public String getRecordDate() {
        return recordDate;
    }
}
