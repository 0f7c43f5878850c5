/*
 * Holds the fields of a login response: credentials, auth token, verify-code image URL, start and
 * task version numbers, a device-change flag, head photo, response code and deploy version. It
 * extends BaseModel and adds only accessors, with no validation. Two getter/setter pairs share one
 * field, and the int-argument constructor builds a result that carries only a response code.
 */
package com.jalnolor.shecare.common.eventbusmsg;

import com.jalnolor.shecare.http.model.BaseModel;

/**  
 * 
 * 类：LoginInfo
 * <br>功能：登陆返回结果
 */
public class LoginInfo extends BaseModel {
	private String userName = null;
	private String userPswd = null;
	private String authToken = null;
	/**
	 * Read and written both by getImageUrl/setImageUrl and by
	 * getVerifyCodeImageURL/setVerifyCodeImageURL; a write through either name shows through both.
	 */
	private String verifyCodeImageURL = null;

	private int startVersion;
	private int taskVersion;
	private int isDeviceChanged; // 0没变，1改变了设备

	private String headPhoto = null; // 头像

	/**
	 * Stays 0 when the no-argument constructor is used and setRespCode is never called.
	 */
	private int respCode;

	private String deployVersion;

	public LoginInfo() {
	}

	public String getAuthToken() {
		return authToken;
	}

	public String getDeployVersion() {
		return deployVersion;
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

	public void setDeployVersion(String deployVersion) {
		this.deployVersion = deployVersion;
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
	 * Leaves every other field null or 0, so callers get a response code with no token or user
	 * data.
	 */
	public LoginInfo(int respCode) {
		super();
		this.respCode = respCode;
	}
	
}
