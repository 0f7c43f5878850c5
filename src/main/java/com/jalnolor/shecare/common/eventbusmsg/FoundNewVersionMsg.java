/*
 * Plain holder for an update notice with getters and setters only; forceUpdate starts false, and
 * the update list and download URL stay null until set.
 */
package com.jalnolor.shecare.common.eventbusmsg;

public class FoundNewVersionMsg {
	
	private boolean forceUpdate;    // true:强制更新  false：不强制
	private String  updateList;     // 版本更新列表
	private String  downloadURL;    // 升级apk 下载路径
	
	public String getDownloadURL() {
		return downloadURL;
	}
	
	public String getUpdateList() {
		return updateList;
	}
	
	public boolean isForceUpdate() {
		return forceUpdate;
	}

	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
	}

	public void setForceUpdate(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}
	
	public void setUpdateList(String updateList) {
		this.updateList = updateList;
	}

}
