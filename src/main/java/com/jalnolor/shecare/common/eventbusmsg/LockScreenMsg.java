/*
 * Carries one lock-screen event type, set at construction and changeable later.
 */
package com.jalnolor.shecare.common.eventbusmsg;

public class LockScreenMsg {

	public static final int LOCK_MSG_TYPE_CREATED = 1;
	public static final int LOCK_MSG_TYPE_CLOSED = 2;

	/**
	 * The constructor and setter accept any int; only 1 and 2 have named constants.
	 */
	private int lockMsgType;

	public LockScreenMsg(int lockMsgType) {
		super();
		this.lockMsgType = lockMsgType;
	}

	public int getLockMsgType() {
		return lockMsgType;
	}

	public void setLockMsgType(int lockMsgType) {
		this.lockMsgType = lockMsgType;
	}
	
}
