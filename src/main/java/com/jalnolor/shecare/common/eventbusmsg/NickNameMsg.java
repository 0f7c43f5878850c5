/*
 * Pairs a nickname with a response code; both go in through setters, and unset values stay null
 * and 0.
 */
package com.jalnolor.shecare.common.eventbusmsg;

public class NickNameMsg {
	private String nickName;
	private int respCode;
	public String getNickName() {
		return nickName;
	}
	public int getRespCode() {
		return respCode;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public void setRespCode(int respCode) {
		this.respCode = respCode;
	}
	
}
