/*
 * Carries one string naming where a record sync was started, meant to match one of the three
 * static tags. Nothing checks the value, and it stays null until set.
 */
package com.jalnolor.shecare.common.eventbusmsg.sync;

/**
 * 同步数据页面处理昵称或者暑假同步的消息
 */
public class SyncRecordInfoMsg {
	public static String SYNC_RECORD_IN_MAINACTIVITY = "MainActivity";
	public static String SYNC_RECORD_IN_RECORDFRAGMENT = "RecordFragment";
	public static String SYNC_RECORD_NORMAL = "SyncNormal";
	private String syncInActivity;

	public String getSyncInActivity() {
		return syncInActivity;
	}

	public void setSyncInActivity(String syncInActivity) {
		this.syncInActivity = syncInActivity;
	}
}
