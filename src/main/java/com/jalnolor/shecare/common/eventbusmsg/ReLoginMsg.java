/*
 * Has no fields or methods beyond a constructor; the type itself is the relogin message.
 */
package com.jalnolor.shecare.common.eventbusmsg;

/**  
 * 重新登陆消息
 */
public class ReLoginMsg {
	
	public ReLoginMsg() {
		super();
	}
	
}
