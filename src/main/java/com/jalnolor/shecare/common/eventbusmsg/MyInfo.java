/*
 * Holds an auth token, a base64 head-photo string and a response code, with no logic beyond
 * accessors.
 */
package com.jalnolor.shecare.common.eventbusmsg;

public class MyInfo {
	private String authToken;
	private String imgBase64;//ico头像base64
	private int respCode;
	
	public MyInfo(){
		
	}
	
	/**
	 * Used when only the response code matters; the token and image stay null.
	 */
	public MyInfo(int respCode) {
		this.respCode = respCode;
	}
	
	public String getAuthToken() {
		return authToken;
	}
	public String getImgBase64() {
		return imgBase64;
	}
	public int getRespCode() {
		return respCode;
	}
	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}
	public void setImgBase64(String imgBase64) {
		this.imgBase64 = imgBase64;
	}
	public void setRespCode(int respCode) {
		this.respCode = respCode;
	}
	
}
