/*
 * Holds a sync-origin string beside three static tag values. The setter stores any string without
 * comparing it to the tags, and the getter returns null before the first set.
 */
package com.jalnolor.shecare.common.eventbusmsg.sync;

/**
 * 同步数据页面处理昵称或者暑假同步的消息
 */
public class SyncRecordInfoMsg1 {
	public static String SYNC_RECORD_IN_MAINACTIVITY = "MainActivity";
	public static String SYNC_RECORD_IN_RECORDFRAGMENT = "RecordFragment";
	public static String SYNC_RECORD_NORMAL = "SyncNormal"; // 默认的同步不用归为新同步
	private String syncInActivity;

	public String getSyncInActivity() {
		return syncInActivity;
	}

	public void setSyncInActivity(String syncInActivity) {
		this.syncInActivity = syncInActivity;
	}
}
