package com.jalnolor.shecare.http.postreq;

public class ActivityDayReq {
    private String clientId;
    private long createTime;
    private int day;
    private int month;
    private int timezone;
    private String userId;
    private int year;

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setTimezone(int timezone) {
        this.timezone = timezone;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
