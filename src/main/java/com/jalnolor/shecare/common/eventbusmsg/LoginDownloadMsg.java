/*
 * Tracks which parts of the post-login data download have finished, as public boolean flags that
 * callers set directly. isDataDownloadedOK ANDs every flag, so readiness needs all eleven to be
 * true. isAllDataReady logs each flag's state and then returns that same check, and
 * setAllDataReady marks everything done at once.
 */
package com.jalnolor.shecare.common.eventbusmsg;

import com.jalnolor.shecare.log.Logger;

public class LoginDownloadMsg {
	/** 所有数据下载完成 */
	public boolean isDataDownloaded = true;
	/** 下载用户偏好完成 */
	public boolean downloadUserPreferenceOK = false;
	/** 下载第三方帐号ID完成 */
	public boolean download3rdPlatformIDOK = false;
	/** 下载头像完成 */
	public boolean downloadHeadPhotoOK = false;
	/** 下载系统消息完成 */
	public boolean downloadSysTaskOK = false;
	/** 下载收藏的文章完成 */
	public boolean downloadCollectedArticlesOK = false;
	/** 下载所有任务表格完成 */
	public boolean downloadCompleteTaskIDsOK = false;
	/** 下载同步LH、HCG、体温等指标数据完成 */
	public boolean downloadRecordLHAndHCGAndBUDatasOK = false;
	/** 下载算法阶段数据完成 */
	public boolean downloadAlgorithmDataOK = false;
	/**下载同步記錄信息完成*/
	public boolean downloadRecordInfoOK = false;
	/** 下载同步宝宝数据完成 */
	public boolean downloadBabyDataOK = false;
	
	/**
	 * Calls isDataDownloadedOK twice, once for the log line and once for the result; both read the
	 * same fields, so the logged and returned values agree unless a flag changes between the
	 * calls.
	 */
	public boolean isAllDataReady(){
		Logger.i("1) jdoe -------- isDataDownloadedOK = "+isDataDownloadedOK()+", downloadUserPreferenceOK = "+downloadUserPreferenceOK
				+", download3rdPlatformIDOK = "+download3rdPlatformIDOK
				+", downloadCollectedArticlesOK = "+downloadCollectedArticlesOK
				+", downloadHeadPhotoOK = "+downloadHeadPhotoOK
				+", downloadCompleteTaskIDsOK = "+downloadCompleteTaskIDsOK
				+", downloadRecordLHAndHCGAndBUDatasOK = "+downloadRecordLHAndHCGAndBUDatasOK
				+", downloadAlgorithmDataOK = "+downloadAlgorithmDataOK+",downloadSysTask = "+downloadSysTaskOK
				+", downloadRecordInfoOK = "+downloadRecordInfoOK
				+", downloadBabyDataOK = "+downloadBabyDataOK);
		
		return isDataDownloadedOK();
	}
	
	public boolean isDataDownloadedOK(){
	// Short-circuits on the first false operand. isDataDownloaded starts true while the other
	// flags start false, so a fresh instance fails at downloadUserPreferenceOK; with only
	// downloadBabyDataOK still false, the result is still false.
	return isDataDownloaded && downloadUserPreferenceOK && download3rdPlatformIDOK 
			&& downloadCollectedArticlesOK && downloadHeadPhotoOK 
			&& downloadCompleteTaskIDsOK && downloadRecordLHAndHCGAndBUDatasOK
			&& downloadAlgorithmDataOK && downloadRecordInfoOK && downloadSysTaskOK && downloadBabyDataOK;
	}
	
	/**
	 * Sets every flag the readiness check reads, so isDataDownloadedOK returns true right after
	 * this call.
	 */
	public void setAllDataReady(){
		isDataDownloaded = true;
		downloadUserPreferenceOK = true;
		download3rdPlatformIDOK = true;
		downloadCollectedArticlesOK = true;
		downloadHeadPhotoOK = true;
		downloadCompleteTaskIDsOK = true;
		downloadRecordLHAndHCGAndBUDatasOK = true;
		downloadAlgorithmDataOK = true;
		downloadRecordInfoOK = true;
		downloadSysTaskOK = true;
		downloadBabyDataOK = true;
	}
}
