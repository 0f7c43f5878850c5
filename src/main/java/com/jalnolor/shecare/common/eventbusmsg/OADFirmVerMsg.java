/*
 * Holds a firmware-version result: current and latest version strings, an int hardware version and
 * a response code.
 */
package com.jalnolor.shecare.common.eventbusmsg;

/**  
 * 
 * 类：OADFirmVerMsg
 * <br>功能：最新固件版本返回结果
 */
public class OADFirmVerMsg {
	private String FirmVer;
	private String latestVer;
	private int hardwareVer;
	
	private int respCode;
	
	/**
	 * The only constructor, so every instance carries a response code; the version fields stay
	 * null or 0 until set.
	 */
	public OADFirmVerMsg(int respCode) {
		super();
		this.respCode = respCode;
	}
	
	public String getFirmVer() {
		return FirmVer;
	}
	public int getHardwareVer() {
		return hardwareVer;
	}
	public String getLatestVer() {
		return latestVer;
	}
	public int getRespCode() {
		return respCode;
	}
	public void setFirmVer(String firmVer) {
		// Assigns without "this." because the field FirmVer differs in case from the parameter
		// firmVer.
		FirmVer = firmVer;
	}
	public void setHardwareVer(int hardwareVer) {
		this.hardwareVer = hardwareVer;
	}
	public void setLatestVer(String latestVer) {
		this.latestVer = latestVer;
	}
	public void setRespCode(int respCode) {
		this.respCode = respCode;
	}

}
