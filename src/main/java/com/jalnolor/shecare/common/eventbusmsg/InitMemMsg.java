/*
 * Field-less class with only an empty constructor; instances carry no data.
 */
package com.jalnolor.shecare.common.eventbusmsg;

public class InitMemMsg {
	public InitMemMsg() {
	}
}
