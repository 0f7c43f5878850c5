/*
 * Holds one statistics event to report: the event type, user id, platform code, an optional extra
 * string, and the time split into a millisecond createTime plus separate year, month, day and
 * timezone ints. app starts as "shecare"; the other fields keep Java defaults until set.
 */
package com.jalnolor.shecare.http.postreq;

/**
 * 数据统计
 * {
 * 	app:app (string 固定传递app)
 *  createTime:1473995575049(long 时间戳毫秒级)
 * 	day:1 (int)
 * 	event:update_bbt_new(string 数据统计类型)
 * 	month:11 (int)
 * 	platform:1(int 0:ios, 1:android)
 * 	reserved:1(string 附加数据)
 * 	timezone:0(int 当前时区毫秒级时间戳)
 * 	userId:uuid(string 用户uuid)
 * 	year:2016
 * }
 */
public class StatisticsCommonReq {

    /**
     * Preset so callers need not set it; setApp replaces it.
     */
    private String app="shecare";
    private long   createTime;
    private int    day;
    private String event;
    private int    month;
    /**
     * Defaults to 0, which the class doc maps to iOS, so Android callers must set 1.
     */
    private int    platform;
    private String reserved;
    /**
     * An int of milliseconds reaches about ±24.8 days, so any zone offset fits; for example, UTC+8
     * is 8 × 3,600,000 = 28,800,000.
     */
    private int    timezone;
    private String userId;
    private int    year;

    public String getApp() {
        return app;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDay() {
        return day;
    }

    public String getEvent() {
        return event;
    }

    public int getMonth() {
        return month;
    }

    public int getPlatform() {
        return platform;
    }

    public String getReserved() {
        return reserved;
    }

    public int getTimezone() {
        return timezone;
    }

    public String getUserId() {
        return userId;
    }

    public int getYear() {
        return year;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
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
