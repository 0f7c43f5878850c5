/*
 * Same completion tracker as LoginDownloadMsg but without the baby-data flag, so readiness needs
 * ten flags to be true. Callers set the public flags directly. isAllDataReady logs them and
 * returns isDataDownloadedOK, and setAllDataReady sets all ten.
 */
package com.jalnolor.shecare.common.eventbusmsg;

import com.jalnolor.shecare.log.Logger;

public class LoginDownloadMsgInMyDeviceChoose {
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

	/**
	 * The log lists the flags in a different order from LoginDownloadMsg but covers the same ten;
	 * the returned value comes from a second call to isDataDownloadedOK.
	 */
	public boolean isAllDataReady(){
		Logger.i("1) jdoe -------- isDataDownloadedOK = "+isDataDownloadedOK()+", downloadUserPreferenceOK = "+downloadUserPreferenceOK
				+", downloadCollectedArticlesOK = "+downloadCollectedArticlesOK
				+", download3rdPlatformIDOK = "+download3rdPlatformIDOK
				+", downloadHeadPhotoOK = "+downloadHeadPhotoOK
				+", downloadCompleteTaskIDsOK = "+downloadCompleteTaskIDsOK
				+", downloadRecordLHAndHCGAndBUDatasOK = "+downloadRecordLHAndHCGAndBUDatasOK
				+", downloadAlgorithmDataOK = "+downloadAlgorithmDataOK+",downloadSysTask = "+downloadSysTaskOK
				+", downloadRecordInfoOK = "+downloadRecordInfoOK);
		return isDataDownloadedOK();
	}
	
	public boolean isDataDownloadedOK(){
	// isDataDownloaded starts true and the nine download flags start false, so a new instance
	// returns false here, failing first at downloadUserPreferenceOK.
	return isDataDownloaded && downloadUserPreferenceOK && download3rdPlatformIDOK 
			&& downloadCollectedArticlesOK && downloadHeadPhotoOK 
			&& downloadCompleteTaskIDsOK && downloadRecordLHAndHCGAndBUDatasOK
			&& downloadAlgorithmDataOK && downloadRecordInfoOK && downloadSysTaskOK;
	}
	
	/**
	 * Marks all ten flags true; a new flag has to be added here, in the check and in the log
	 * together.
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
	}
}
