/*
 * Plain holder for a version-check result with getters and setters only. The flag starts false and
 * both strings null, and nothing ties them together, so the flag can be true while the URL is
 * still null.
 */
package com.jalnolor.shecare.common.eventbusmsg;

public class FoundNewVersionByHandMsg {

	private boolean hasNewVersion;  //true:有最新版本，false:没有最新版本
	private String  updateList;     // 版本更新列表
	private String  downloadURL;    // 升级apk 下载路径
	
	public String getDownloadURL() {
		return downloadURL;
	}
	
	public String getUpdateList() {
		return updateList;
	}
	
	public boolean isHasNewVersion() {
		return hasNewVersion;
	}

	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
	}

	public void setHasNewVersion(boolean hasNewVersion) {
		this.hasNewVersion = hasNewVersion;
	}
	
	public void setUpdateList(String updateList) {
		this.updateList = updateList;
	}

}
