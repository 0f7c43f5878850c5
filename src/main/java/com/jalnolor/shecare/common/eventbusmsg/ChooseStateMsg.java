/*
 * Holds a state and an old state as ints with plain getters and setters.
 */
package com.jalnolor.shecare.common.eventbusmsg;

public class ChooseStateMsg {
	int oldState;
	int state;

	/**
	 * Copies the one value into both fields, so getState and getOldState agree until setState is
	 * called.
	 */
	public ChooseStateMsg(int oldState) {
		this.oldState = oldState;
		state = oldState;
	}

	public ChooseStateMsg(int state, int oldState) {
		this.state = state;
		this.oldState = oldState;
	}

	public int getOldState() {
		return oldState;
	}

	public int getState() {
		return state;
	}

	public void setOldState(int oldState) {
		this.oldState = oldState;
	}

	public void setState(int state) {
		this.state = state;
	}

}
