/*
 * Carries the fields of a push-reminder request as plain values with getters and setters, for a
 * caller to fill in and send. defaultRemindPushReq presets source and appZone; the caller then
 * sets the event, interval, schedule time and enable flag before use.
 */
package com.jalnolor.shecare.http.postreq;

import com.jalnolor.shecare.base.utils.TimeUtils;

/**
 * 推送的请求体
 * {
 * 	appSchedulePushTime : 时间戳，
 * 	appZone : 4(int 分钟)  距离0时0分0秒距离，
 * 	disable : 0(int 0、禁用通知 1、启用通知),
 * 	event：update_bbt_new(string 更新bbt),
 * 	recurrence : 10(int 通知间隔时间),
 * 	source : app(string  app固定传入app),
 * }
 */
public class RemindPushReq {

    /**
     * appZone : 4(int 分钟)  距离0时0分0秒距离，
     */
    private int    appZone;
    /**
     * appSchedulePushTime : 时间戳，
     */
    private long   appSchedulePushTime;
    /**
     * 更新bbt  update_bbt_new
     */
    private String event;
    /**
     * 通知间隔时间
     */
    private int    recurrence;
    /**
     * 0(int 0、禁用通知 1、启用通知)
     */
    private int    disable;
    /**
     * source : app(string  app固定传入app)
     */
    private String source;

    /**
     * Builds a request with source set to "app" and appZone taken from TimeUtils.getTimeZone. All
     * other fields keep Java defaults: event is null, and appSchedulePushTime, recurrence and
     * disable are 0. The class doc lists disable 0 as notifications disabled, so notifications
     * stay off unless setDisable(1) is called.
     */
    public static RemindPushReq defaultRemindPushReq(){
        RemindPushReq remindPushReq=new RemindPushReq();
        remindPushReq.setSource("app");
        // The cast narrows the value to int to fit the appZone field.
        remindPushReq.setAppZone((int)TimeUtils.getTimeZone());
        return remindPushReq;
    }
    
    public long getAppSchedulePushTime() {
        return appSchedulePushTime;
    }

    public int getAppZone() {
        return appZone;
    }

    public int getDisable() {
        return disable;
    }

    public String getEvent() {
        return event;
    }

    public int getRecurrence() {
        return recurrence;
    }

    public String getSource() {
        return source;
    }
    public void setAppSchedulePushTime(long appSchedulePushTime) {
        this.appSchedulePushTime = appSchedulePushTime;
    }

    public void setAppZone(int appZone) {
        this.appZone = appZone;
    }

    public void setDisable(int disable) {
        this.disable = disable;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setRecurrence(int recurrence) {
        this.recurrence = recurrence;
    }


    public void setSource(String source) {
        this.source = source;
    }

}
