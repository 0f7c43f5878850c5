/*
 * Plain holder for a user's profile values: a login token with its status flag, two cycle lengths,
 * nickname, photo name, birthday, last period date, task ids and a flow type. Dates are kept as
 * raw timestamp strings and are never parsed here, so callers convert them. Int fields default to
 * 0 and strings to null when never set. The class stores values only and runs none of the status
 * handling its field notes describe.
 */
package com.jalnolor.shecare.common.eventbusmsg;

/**
 * 获取用户相关信息
 */
public class UserInfo {

	/**
	 * 用户登录成功后的凭证
	 */
	private String authToken;
	
	/**
	 * 用户登录成功后的凭证的状态，如果为1, 接受完用户信息后重新记录authToken，再更新数据库。
	 */
	private int status;
	
	/**
	 * 生理期的平均天数
	 */
	private int mensesLen;
	
	/**
	 * 生理期的平均长度
	 */
	private int periodLen;
	
	/**
	 * 昵称
	 */
	private String nickName;

	/**
	 * 头像名称
	 */
	private String headPhotoName;
	
	/**
	 * 出生时间  格林威治时间戳
	 */
	private String birthday;
	
	/**
	 * 上次月经日期 格林威治时间戳
	 */
	private String lastPeriodDate;
	
	/**
   *任务id 英文逗号分隔
   */
  private String taskIDs;

	/**
	 * 平均月经量类型,从小到大依次为0、1、2、3
	 */
	private int mensesType;


	public String getAuthToken() {
		return authToken;
	}

	public int getMensesLen() {
		return mensesLen;
	}

	public int getPeriodLen() {
		return periodLen;
	}

	public String getNickName() {
		return nickName;
	}

	public String getHeadPhotoName() {
		return headPhotoName;
	}
	
	public String getBirthday() {
		return birthday;
	}

	public String getLastPeriodDate() {
		return lastPeriodDate;
	}
	
	/**
	 * Setting the token leaves status untouched, because the two fields are updated separately.
	 */
	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

	public void setMensesLen(int mensesLen) {
		this.mensesLen = mensesLen;
	}

	public void setPeriodLen(int periodLen) {
		this.periodLen = periodLen;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setHeadPhotoName(String headPhotoName) {
		this.headPhotoName = headPhotoName;
	}
	
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setLastPeriodDate(String lastPeriodDate) {
		this.lastPeriodDate = lastPeriodDate;
	}

	public int getMensesType() {
		return mensesType;
	}

	public int getStatus() {
		return status;
	}

	public void setMensesType(int mensesType) {
		this.mensesType = mensesType;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Returns the raw comma-separated string, which is null if it was never set. Splitting it into
	 * separate ids is left to callers.
	 */
	public String getTaskIDs() {
		return taskIDs;
	}

	public void setTaskIDs(String taskIDs) {
		this.taskIDs = taskIDs;
	}
}
