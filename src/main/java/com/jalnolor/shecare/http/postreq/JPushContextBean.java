/*
 * Holds the fields of one push message payload as a mutable bean. It has plain strings for routing
 * and display (event, title, url, switchToView, imageUrl, bannerUrl), an allowPop flag, a nested
 * ActivityBean holding one PathBean per platform, and a group of fetal-heart settings with preset
 * defaults. Every field is private and is set only through its setter or one of the three
 * constructors. No method reads one field to compute another. The outer class and both nested
 * classes implement Serializable, so an instance built from these shown types can go through Java
 * object serialization as a whole.
 */
package com.jalnolor.shecare.http.postreq;

import java.io.Serializable;

public class JPushContextBean implements Serializable {

    /**
     * Null until setActivity is called, since none of the three constructors sets it.
     */
    private ActivityBean activity;
    /**
     * False by default; its getter is isAllowPop rather than getAllowPop, following the boolean
     * bean convention.
     */
    private boolean  allowPop;
    private String   bannerUrl;
    private String   data;
    private String   event;
    private String   expectedDate;
    private String   expireTime;
    /* 胎心音默认值 */
    private int      fetalHeartAudioTime      = 5;
    /**
     * These defaults, like fetalHeartAudioTime's 5 above (continued 5, max 190, min 110, signal
     * 20), come from field initializers. Field initializers run in every constructor, so a bean
     * built by any of the three starts with these values. The setters store any int as given, with
     * no range check, so nothing keeps min at or below max.
     */
    private int      fetalHeartContinuedTime  = 5;
    private String   fetalHeartMessage;
    private int      fetalHeartMax            = 190;
    private int      fetalHeartMin            = 110;
    private int      fetalHeartSignalTime     = 20;
    private String   imageUrl;
    private String   messageId;
    private String   mpId;
    private String   source;
    private String   switchToView;
    private String   title;
    private String   url;

    /**
     * Leaves every String and ActivityBean field null and allowPop false, but keeps the
     * fetal-heart defaults.
     */
    public JPushContextBean() {
    }

    public ActivityBean getActivity() {
        return activity;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getData() {
        return data;
    }

    public String getEvent() {
        return event;
    }

    public String getExpectedDate() {
        return expectedDate;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public int getFetalHeartAudioTime() {
        return fetalHeartAudioTime;
    }

    public int getFetalHeartContinuedTime() {
        return fetalHeartContinuedTime;
    }

    public int getFetalHeartMax() {
        return fetalHeartMax;
    }

    public String getFetalHeartMessage() {
        return fetalHeartMessage;
    }

    public int getFetalHeartMin() {
        return fetalHeartMin;
    }

    public int getFetalHeartSignalTime() {
        return fetalHeartSignalTime;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getMpId() {
        return mpId;
    }

    public String getSource() {
        return source;
    }

    public String getSwitchToView() {
        return switchToView;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isAllowPop() {
        return allowPop;
    }

    public void setActivity(ActivityBean activity) {
        this.activity = activity;
    }

    public void setAllowPop(boolean allowPop) {
        this.allowPop = allowPop;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setExpectedDate(String expectedDate) {
        this.expectedDate = expectedDate;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void setFetalHeartAudioTime(int fetalHeartAudioTime) {
        this.fetalHeartAudioTime = fetalHeartAudioTime;
    }

    public void setFetalHeartContinuedTime(int fetalHeartContinuedTime) {
        this.fetalHeartContinuedTime = fetalHeartContinuedTime;
    }

    public void setFetalHeartMax(int fetalHeartMax) {
        this.fetalHeartMax = fetalHeartMax;
    }

    public void setFetalHeartMessage(String fetalHeartMessage) {
        this.fetalHeartMessage = fetalHeartMessage;
    }

    public void setFetalHeartMin(int fetalHeartMin) {
        this.fetalHeartMin = fetalHeartMin;
    }

    public void setFetalHeartSignalTime(int fetalHeartSignalTime) {
        this.fetalHeartSignalTime = fetalHeartSignalTime;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMpId(String mpId) {
        this.mpId = mpId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSwitchToView(String switchToView) {
        this.switchToView = switchToView;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Sets only switchToView; every other field keeps null, false or its fetal-heart default.
     */
    public JPushContextBean(String switchToView) {
        this.switchToView = switchToView;
    }

    /**
     * Same as the one-argument constructor but also stores url.
     */
    public JPushContextBean(String switchToView, String url) {
        this.switchToView = switchToView;
        this.url = url;
    }

    /**
     * Groups two PathBean targets, one under android and one under ios. Either may be null, and
     * nothing here picks between them.
     */
    public static final class ActivityBean implements Serializable {

        private PathBean android;
        private PathBean ios;

        public PathBean getAndroid() {
            return android;
        }

        public PathBean getIos() {
            return ios;
        }

        public void setAndroid(PathBean android) {
            this.android = android;
        }

        public void setIos(PathBean ios) {
            this.ios = ios;
        }
    }

    /**
     * Four string fields with no defaults or validation. Its mpId is a separate field from the
     * outer bean's mpId, and no code copies one into the other.
     */
    public static final class PathBean implements Serializable {

        private String extra;
        private String mpId;
        private String path;
        private String type;

        public String getExtra() {
            return extra;
        }

        public String getMpId() {
            return mpId;
        }

        public String getPath() {
            return path;
        }

        public String getType() {
            return type;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public void setMpId(String mpId) {
            this.mpId = mpId;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
