/*
 * Holds a response code, a hardware type code and a bind-page flag.
 */
package com.jalnolor.shecare.common.eventbusmsg;

public class ConnectStateMsg {
	private int     respCode;
	private int     hardwareType;
	private boolean comefromBindPage;

	/**
	 * Leaves both codes 0 and the flag false.
	 */
	public ConnectStateMsg(){}

	public int getHardwareType() {
		return hardwareType;
	}

	public int getRespCode() {
		return respCode;
	}

	public boolean isComefromBindPage() {
		return comefromBindPage;
	}

	public void setComefromBindPage(boolean comefromBindPage) {
		this.comefromBindPage = comefromBindPage;
	}

	public void setHardwareType(int hardwareType) {
		this.hardwareType = hardwareType;
	}

	public void setRespCode(int respCode) {
		this.respCode = respCode;
	}

	/**
	 * The flag is not a parameter here, so it stays false unless setComefromBindPage is called.
	 */
	public ConnectStateMsg(int respCode, int hardwareType) {
		this.respCode = respCode;
		this.hardwareType = hardwareType;
	}
}
