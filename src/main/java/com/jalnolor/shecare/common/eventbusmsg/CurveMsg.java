/*
 * Holds a date string and a BBT value, both kept as strings; the no-argument constructor leaves
 * both null.
 */
package com.jalnolor.shecare.common.eventbusmsg;

public class CurveMsg {

	private String dateStr;
	private String BBT;

	public CurveMsg() {

	}

	public String getBBT() {
		return BBT;
	}

	public String getDateStr() {
		return dateStr;
	}


	public void setBBT(String bBT) {
		BBT = bBT;
	}

	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}

	public CurveMsg(String dateStr, String bBT) {
		this.dateStr = dateStr;
		BBT = bBT;
	}
}
