/*
 * Carries a plain feedback submission: auth token, text, contact way, app version and OS type. All
 * are Strings that stay null until their setter is called.
 */
package com.jalnolor.shecare.http.postreq;

public class FeedbackReq {
    private String authToken;
    private String feedback;
    /**
     * Unlike FeedbackNpsReq, this request has no channel or star score, and the contact detail
     * goes in contactWay.
     */
    private String contactWay;
    private String APPVersion;
    private String OSType;

    public String getAPPVersion() {
        return APPVersion;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getContactWay() {
        return contactWay;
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

    public void setContactWay(String contactWay) {
        this.contactWay = contactWay;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public void setOSType(String OSType) {
        this.OSType = OSType;
    }
}
