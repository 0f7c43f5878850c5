package com.jalnolor.shecare.http.postreq;

public class AppInstallReq {
    private String channel;
    private String clientId;
    private long createTime;
    private int day;
    private int month;
    private String platform;
    private int year;

    public void setChannel(String channel) {
        this.channel = channel;
    }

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

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
