/*
 * Bundles a rated feedback submission: auth token, channel, free text, a star score, contact
 * details, and client version and OS strings. Each field has one getter and one setter.
 */
package com.jalnolor.shecare.http.postreq;

public class FeedbackNpsReq {
    private String authToken;
    /**
     * This is a boxed Integer, so it stays null until set. feedStar is a primitive and reads 0
     * when never set, which looks the same as a real score of 0.
     */
    private Integer channel;
    /**
     * 反馈内容
     */
    private String feedback;
    /**
     * 反馈评分
     */
    private int feedStar;
    private String contact;
    private String APPVersion;
    private String OSType;

    public String getAPPVersion() {
        return APPVersion;
    }

    public String getAuthToken() {
        return authToken;
    }

    public Integer getChannel() {
        return channel;
    }

    public String getContact() {
        return contact;
    }

    public int getFeedStar() {
        return feedStar;
    }

    public String getFeedback() {
        return feedback;
    }

    public String getOSType() {
        return OSType;
    }

    public void setAPPVersion(String APPVersion) {
        this.APPVersion = APPVersion;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setChannel(Integer channel) {
        this.channel = channel;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setFeedStar(int feedStar) {
        this.feedStar = feedStar;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public void setOSType(String OSType) {
        this.OSType = OSType;
    }
}
