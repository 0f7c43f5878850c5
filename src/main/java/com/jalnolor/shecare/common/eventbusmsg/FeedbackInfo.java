/*
 * Plain holder for five strings: app version, OS type, auth token, contact way and feedback text.
 * There is no constructor argument or validation, so every field is null until its setter runs.
 */
package com.jalnolor.shecare.common.eventbusmsg;

public class FeedbackInfo {
	
	private String APPVersion;
	private String OSType;
	private String authToken;
	private String contactWay;
	private String feedback;
	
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

	public void setAPPVersion(String aPPVersion) {
		APPVersion = aPPVersion;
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
	
	public void setOSType(String oSType) {
		OSType = oSType;
	}
	
}
