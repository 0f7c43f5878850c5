/*
 * Holds a single sync-origin string beside three static tag values. The setter accepts any string
 * without comparing it to the tags, and the field is null until set.
 */
package com.jalnolor.shecare.common.eventbusmsg.sync;

/**
 * 同步数据页面用户基本信息消息
 */
public class SyncALDataMsg1 {
	public static String SYNC_IN_MAINACTIVITY = "MainActivity";
	public static String SYNC_IN_RECORDFRAGMENT = "RecordFragment";
	public static String SYNC_NORMAL = "SyncNormal"; // 默认的同步不用归为SyncNormal
	private String syncInActivity;

	public String getSyncInActivity() {
		return syncInActivity;
	}

	public void setSyncInActivity(String syncInActivity) {
		this.syncInActivity = syncInActivity;
	}
}
