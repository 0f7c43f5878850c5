/*
 * Field-less; the constructor does nothing, so only the class type carries information.
 */
package com.jalnolor.shecare.common.eventbusmsg;

/**
 * 通知更新LH提醒View显示
 */
public class LHRefreshRemindViewMsg {
	public LHRefreshRemindViewMsg() {
	}
}
