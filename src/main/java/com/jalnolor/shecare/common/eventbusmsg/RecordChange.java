package com.jalnolor.shecare.common.eventbusmsg;

/**
 * A record changed; string names what changed.
 */
public class RecordChange {

    private String string;

    public RecordChange() {
    }

    public String getString() {
        return string;
    }

    public void setString(String string) {
        this.string = string;
    }
}
