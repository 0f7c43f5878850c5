package com.jalnolor.shecare.common.eventbusmsg;

/**
 * Posted after a day's temperatures were stored, so the day list reloads. flag is the one the
 * saver was built with.
 */
public class BBTListDataMsg {

	private int flag;

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
