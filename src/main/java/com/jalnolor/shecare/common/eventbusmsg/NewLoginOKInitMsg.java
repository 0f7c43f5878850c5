/*
 * Carries no data; its type alone signals the post-login initialisation step.
 */
package com.jalnolor.shecare.common.eventbusmsg;

public class NewLoginOKInitMsg {
	/**
	 * 做登录成功之后初始化动作
	 */
	public NewLoginOKInitMsg() {
		super();
	}

}
