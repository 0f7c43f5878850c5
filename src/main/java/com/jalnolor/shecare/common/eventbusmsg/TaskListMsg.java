package com.jalnolor.shecare.common.eventbusmsg;

/**
 * Result of saving the chosen health tasks; respCode is the screen's success or failure code.
 */
public class TaskListMsg {

	private int respCode;

	public int getRespCode() {
		return respCode;
	}

	public void setRespCode(int respCode) {
		this.respCode = respCode;
	}
}
