/*
 * Login response holder like LoginInfo, but with no BaseModel superclass and no deploy version. It
 * stores credentials, token, verify-code image URL, version numbers, a device-change flag, head
 * photo and response code, and only passes values in and out.
 */
package com.jalnolor.shecare.common.eventbusmsg;

/**  
 * 
 * 类：LoginInfoInMyDeviceChoose
 * <br>功能：登陆返回结果
 */
public class LoginInfoInMyDeviceChoose {
	private String userName = null;
	private String userPswd = null;
	private String authToken = null;
	/**
	 * Shared by the getImageUrl and getVerifyCodeImageURL getters and by both matching setters, so
	 * either name reads or replaces the same URL.
	 */
	private String verifyCodeImageURL = null;

	/**
	 * Package-private rather than private, so classes in this package can read or write it without
	 * the accessors.
	 */
	int startVersion;
	int taskVersion;
	private int isDeviceChanged; // 0没变，1改变了设备

	private String headPhoto = null; // 头像

	private int respCode;

	public LoginInfoInMyDeviceChoose() {
	}

	public String getAuthToken() {
		return authToken;
	}

	public String getHeadPhoto() {
		return headPhoto;
	}

	public String getImageUrl() {
		return verifyCodeImageURL;
	}

	public int getIsDeviceChanged() {
		return isDeviceChanged;
	}

	public int getRespCode() {
		return respCode;
	}

	public int getStartVersion() {
		return startVersion;
	}

	public int getTaskVersion() {
		return taskVersion;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserPswd() {
		return userPswd;
	}

	public String getVerifyCodeImageURL() {
		return verifyCodeImageURL;
	}

	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

	public void setHeadPhoto(String headPhoto) {
		this.headPhoto = headPhoto;
	}

	public void setImageUrl(String url) {
		this.verifyCodeImageURL = url;
	}

	public void setIsDeviceChanged(int isDeviceChanged) {
		this.isDeviceChanged = isDeviceChanged;
	}

	public void setRespCode(int respCode) {
		this.respCode = respCode;
	}

	public void setStartVersion(int startVersion) {
		this.startVersion = startVersion;
	}

	public void setTaskVersion(int taskVersion) {
		this.taskVersion = taskVersion;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserPswd(String userPswd) {
		this.userPswd = userPswd;
	}

	public void setVerifyCodeImageURL(String verifyCodeImageURL) {
		this.verifyCodeImageURL = verifyCodeImageURL;
	}
	
	/**
	 * Sets only respCode; every string stays null and the other ints stay 0.
	 */
	public LoginInfoInMyDeviceChoose(int respCode) {
		super();
		this.respCode = respCode;
	}
	
}
