/*
 * Carries one login outcome as an int, matched against five named constants.
 */
package com.jalnolor.shecare.common.eventbusmsg;

public class NewLoginDownloadMsg {
	public static final int LOGIN_STATE_OK = 1;
	public static final int LOGIN_STATE_205 = 2;
	public static final int LOGIN_STATE_206 = 3;
	public static final int LOGIN_STATE_ERROR = 4;
	public static final int LOGIN_STATE_FAIL = 5;

	/**
	 * Defaults to 0, which matches none of the constants 1 to 5 until a caller assigns it.
	 */
	public int loginState;
}
