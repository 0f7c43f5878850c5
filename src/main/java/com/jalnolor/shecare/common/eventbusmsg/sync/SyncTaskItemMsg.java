/*
 * Pairs a task id string with an int sync flag. The id string is stored raw and is null until set,
 * and the flag defaults to 0.
 */
package com.jalnolor.shecare.common.eventbusmsg.sync;

public class SyncTaskItemMsg {
	private String taskIDs;
	private int isTaskIDSynced;

	public int getIsTaskIDSynced() {
		return isTaskIDSynced;
	}

	public String getTaskIDs() {
		return taskIDs;
	}

	public void setIsTaskIDSynced(int isTaskIDSynced) {
		this.isTaskIDSynced = isTaskIDSynced;
	}

	public void setTaskIDs(String taskIDs) {
		this.taskIDs = taskIDs;
	}
}
