/*
 * Records one entry with an info id, a memo, an integer duration, an integer deleted marker and a
 * date-time String. Each is stored and returned unchanged by its accessor.
 */
package com.jalnolor.shecare.http.postreq;

public class HotCompressReq {
    private String infoId;
    private String memo;
    private int duration;
    private int deleted;
    /**
     * dateTime is a String, so its format is whatever the caller passes; nothing here parses it.
     */
    private String dateTime;

    public String getDateTime() {
        return dateTime;
    }

    public int getDeleted() {
        return deleted;
    }

    public int getDuration() {
        return duration;
    }

    public String getInfoId() {
        return infoId;
    }

    public String getMemo() {
        return memo;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
