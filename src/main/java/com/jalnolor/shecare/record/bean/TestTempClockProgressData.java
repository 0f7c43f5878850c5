package com.jalnolor.shecare.record.bean;

/**
 * Plain holder for a set time and whether its alarm is on; neither value is checked.
 */
public class TestTempClockProgressData {
    /**
     * The time that you set.
     */
    private long time;
    /**
     * The state of alarm clock that you set.
     */
    private boolean isClock;

    public long getTime() {
        return this.time;
    }

    public boolean isClock() {
        return this.isClock;
    }

    public void setClock(boolean isClock) {
        this.isClock = isClock;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
