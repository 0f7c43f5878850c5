/*
 * Holds an LH result date, value, result code, picture ID and a camera-cancel flag, with getters
 * and setters.
 */
package com.jalnolor.shecare.common.eventbusmsg;

public class LHCameraUtilMsg {
	private String  lhResultDate;
	private int     lhResultValue;
	private int     LHResult;
	/**
	 * Unlike the other fields this starts true, so a message built without setCancelCarema reports
	 * true.
	 */
	private boolean cancelCarema = true;
	private String picNameID;

	public int getLHResult() {
		return LHResult;
	}

	public String getLhResultDate() {
		return lhResultDate;
	}

	public int getLhResultValue() {
		return lhResultValue;
	}

	public String getPicNameID() {
		return picNameID;
	}

	public boolean isCancelCarema() {
		return cancelCarema;
	}

	public void setCancelCarema(boolean cancelCarema) {
		this.cancelCarema = cancelCarema;
	}
	public void setLHResult(int lHResult) {
		LHResult = lHResult;
	}
	public void setLhResultDate(String lhResultDate) {
		this.lhResultDate = lhResultDate;
	}

	public void setLhResultValue(int lhResultValue) {
		this.lhResultValue = lhResultValue;
	}

	public void setPicNameID(String picNameID) {
		this.picNameID = picNameID;
	}

}
