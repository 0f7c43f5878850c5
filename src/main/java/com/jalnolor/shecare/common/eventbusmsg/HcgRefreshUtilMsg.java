/*
 * Plain mutable holder for an LH test result: a type code, result code, date string, value,
 * picture ID string, ratio and popup flag, all with getters and setters and no validation.
 */
package com.jalnolor.shecare.common.eventbusmsg;

public class HcgRefreshUtilMsg {
	private int     type;
	/**
	 * LHResult and lhResultValue are separate ints; setting one leaves the other unchanged.
	 */
	private int LHResult;
	private String  lhResultDate;
	private int     lhResultValue;
	private String  picNameID;
	/**
	 * Defaults to 0.0 until setRatio runs.
	 */
	private double  ratio;
	private boolean showOvulationPop;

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

	public double getRatio() {
		return ratio;
	}

	public int getType() {
		return type;
	}

	public boolean isShowOvulationPop() {
		return showOvulationPop;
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

	public void setRatio(double ratio) {
		this.ratio = ratio;
	}

	public void setShowOvulationPop(boolean showOvulationPop) {
		this.showOvulationPop = showOvulationPop;
	}

	public void setType(int type) {
		this.type = type;
	}
}
