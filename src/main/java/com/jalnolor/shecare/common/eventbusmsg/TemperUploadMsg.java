/*
 * Mutable holder for the result of a temperature upload: a response code, a conflict update code,
 * the uploaded record list, and a notified count and value. Numeric fields default to zero and the
 * list to null until set. Nothing ties the count to the list size.
 */
package com.jalnolor.shecare.common.eventbusmsg;

import com.jalnolor.shecare.record.bean.UserTemperatureInfo;

import java.util.ArrayList;

/**
 * 上传体温信息
 */
public class TemperUploadMsg {
	
	private int respCode;
	/**
	 * The setter stores the caller's list reference and the getter returns it unchanged, so a
	 * change made through either side is seen by both.
	 */
	private ArrayList<UserTemperatureInfo> temperatureInfoList;
	
	/**
	 * 温度数量,如：9（72.21）
	 */
	private int notifyTempNum;
	
	/**
	 * 温度值
	 */
	private double notifyTempValue;
	
	/**
	 * 冲突更新的code
	 */
	private int updateCode;

	public int getNotifyTempNum() {
		return notifyTempNum;
	}

	public double getNotifyTempValue() {
		return notifyTempValue;
	}

	public int getRespCode() {
		return respCode;
	}
	
	public ArrayList<UserTemperatureInfo> getTemperatureInfoList() {
		return temperatureInfoList;
	}

	public int getUpdateCode() {
		return updateCode;
	}

	public void setNotifyTempNum(int notifyTempNum) {
		this.notifyTempNum = notifyTempNum;
	}

	public void setNotifyTempValue(double notifyTempValue) {
		this.notifyTempValue = notifyTempValue;
	}

	public void setRespCode(int respCode) {
		this.respCode = respCode;
	}

	public void setTemperatureInfoList(ArrayList<UserTemperatureInfo> temperatureInfoList) {
		this.temperatureInfoList = temperatureInfoList;
	}

	public void setUpdateCode(int updateCode) {
		this.updateCode = updateCode;
	}
}
