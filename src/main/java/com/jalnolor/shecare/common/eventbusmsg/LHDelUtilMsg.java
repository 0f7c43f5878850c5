/*
 * Holds seven LH record values: a date string, a picture ID string and five int codes (value,
 * result, brand, delete and type), each with a getter and setter.
 */
package com.jalnolor.shecare.common.eventbusmsg;

public class LHDelUtilMsg {
	private String  lhResultDate;
	private int     lhResultValue;
	private int     LHResult;
	private String  picNameID;
	private int     LHBrand;
	/**
	 * An int, not a boolean; its codes are not interpreted here, and like the other ints it is 0
	 * until set.
	 */
	private int     LHdelete;
	private int     type;

	public int getLHBrand() {
		return LHBrand;
	}
	public int getLHResult() {
		return LHResult;
	}
	public int getLHdelete() {
		return LHdelete;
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
	public int getType() {
		return type;
	}
	public void setLHBrand(int lHBrand) {
		LHBrand = lHBrand;
	}
	public void setLHResult(int lHResult) {
		LHResult = lHResult;
	}

	public void setLHdelete(int lHdelete) {
		LHdelete = lHdelete;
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
	public void setType(int type) {
		this.type = type;
	}
}
