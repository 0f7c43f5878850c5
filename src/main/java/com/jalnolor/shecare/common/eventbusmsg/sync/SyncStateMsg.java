/*
 * Carries the name of the screen that started a sync, intended to be one of the two static tags.
 * The value is not checked and stays null until set.
 */
package com.jalnolor.shecare.common.eventbusmsg.sync;

/**
 * 同步二维码状态消息
 */
public class SyncStateMsg {
	/** 状态页面触发的同步*/
	public static String SYNC_IN_STATEACTIVITY = "StateActivity";
	/** 健康数据页面触发的同步*/
	public static String SYNC_IN_HEALTHACTIVITY = "HealthInfoActivity";
	
	private String syncInActivity;

	public String getSyncInActivity() {
		return syncInActivity;
	}

	public void setSyncInActivity(String syncInActivity) {
		this.syncInActivity = syncInActivity;
	}
}
