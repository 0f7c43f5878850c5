/*
 * Holds the status of a temperature plan. The counters are ints, the day and avatar lists are
 * strings, and startTime is a long. showNewPlan is the only derived value: it compares startTime
 * against a fixed threshold.
 */
package com.jalnolor.shecare.http.model;

import java.util.ArrayList;

public class TempPlanStatusResp extends BaseModel {

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * No relation between bbtDays, continueDays, leftDays, sumDays and leftFinishDays is enforced,
	 * so each holds whatever was set independently.
	 */
	public static class Data {

		private int bbtDays ;//测试体温天数
		private int continueDays ;//连续天数
		private int leftDays ;
		private long startTime;//开始时间
		private int sumDays ;
		private int leftFinishDays;//距离完成还剩天数
		private int todayFinishCount;//今日完成人数
		/**
		 * Stored as an int rather than a boolean; this class does not interpret its value.
		 */
		private int todayFinishFlag;//今日是否完成
		/**
		 * Both lists stay null when absent, so callers must check for null before iterating.
		 */
		private ArrayList<String> finishAvatars ;//完成者头像
		private ArrayList<String> finishDays;// 已完成日期

		public int getBbtDays() {
			return bbtDays;
		}

		public int getContinueDays() {
			return continueDays;
		}

		public ArrayList<String> getFinishAvatars() {
			return finishAvatars;
		}

		public ArrayList<String> getFinishDays() {
			return finishDays;
		}

		public int getLeftDays() {
			return leftDays;
		}

		public int getLeftFinishDays() {
			return leftFinishDays;
		}

		public long getStartTime() {
			return startTime;
		}

		public int getSumDays() {
			return sumDays;
		}

		public int getTodayFinishCount() {
			return todayFinishCount;
		}

		public int getTodayFinishFlag() {
			return todayFinishFlag;
		}

		public void setBbtDays(int bbtDays) {
			this.bbtDays = bbtDays;
		}

		public void setContinueDays(int continueDays) {
			this.continueDays = continueDays;
		}

		public void setFinishAvatars(ArrayList<String> finishAvatars) {
			this.finishAvatars = finishAvatars;
		}

		public void setFinishDays(ArrayList<String> finishDays) {
			this.finishDays = finishDays;
		}

		public void setLeftDays(int leftDays) {
			this.leftDays = leftDays;
		}

		public void setLeftFinishDays(int leftFinishDays) {
			this.leftFinishDays = leftFinishDays;
		}

		public void setStartTime(long startTime) {
			this.startTime = startTime;
		}

		public void setSumDays(int sumDays) {
			this.sumDays = sumDays;
		}

		public void setTodayFinishCount(int todayFinishCount) {
			this.todayFinishCount = todayFinishCount;
		}

		public void setTodayFinishFlag(int todayFinishFlag) {
			this.todayFinishFlag = todayFinishFlag;
		}
		
		
		/**开始时间不早于该时间点的计划显示为新计划**/
		public boolean showNewPlan(){
		    // The check is inclusive, so a startTime exactly equal to the threshold counts as new.
		    // An unset startTime is 0 and returns false. The comparison is made on raw values with
		    // no unit conversion, so startTime must use the same unit as the constant.
		    return this.startTime>=1792339200L;
        }

	}
}
