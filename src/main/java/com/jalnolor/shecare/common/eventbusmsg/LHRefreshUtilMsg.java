/*
 * Holds two int codes, a popup flag and an LH result date, value, code and picture ID, with
 * getters and setters and no validation.
 */
package com.jalnolor.shecare.common.eventbusmsg;

public class LHRefreshUtilMsg {
	/**
	 * type and tabType are independent ints, both 0 until set.
	 */
	private int type;

	private int tabType;
	private boolean showOvulationPop;
	/**
	 * LHResult and lhResultValue are separate fields; setting one leaves the other unchanged.
	 */
	private int LHResult;
	private String lhResultDate;
	private int    lhResultValue;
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

	public int getTabType() {
		return tabType;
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

	public void setShowOvulationPop(boolean showOvulationPop) {
		this.showOvulationPop = showOvulationPop;
	}

	public void setTabType(int tabType) {
		this.tabType = tabType;
	}

	public void setType(int type) {
		this.type = type;
	}
}
