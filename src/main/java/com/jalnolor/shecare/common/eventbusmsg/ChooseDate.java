/*
 * Holds one date string, set by the constructor and replaceable by the setter, with no format
 * check.
 */
package com.jalnolor.shecare.common.eventbusmsg;

public class ChooseDate {
	private String ChooseDate;

	public ChooseDate(String ChooseDate) {
		this.ChooseDate = ChooseDate;
	}

	public String getChooseDate() {
		return ChooseDate;
	}

	public void setChooseDate(String choosedate) {
		this.ChooseDate = choosedate;
	}

}
