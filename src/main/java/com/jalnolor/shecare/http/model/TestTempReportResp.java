/*
 * Holds a single test report payload. It carries a score, start and end times kept as strings,
 * several int counters, a summary, a phone string and an avatar. No method computes, ranges or
 * validates any of these; values are only stored and returned.
 */
package com.jalnolor.shecare.http.model;

public class TestTempReportResp extends BaseModel {

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data {

		private String avatar;
		/**
		 * No range is enforced, so any int, including a negative one, is kept.
		 */
		private int score;
		/**
		 * Unlike the long startTime in TempPlanStatusResp, both start and end here are strings, so
		 * no time arithmetic is possible without parsing.
		 */
		private String startTime;
		private String endTime;
		private int bbtOv;// 测基天数
		private int testCount;
		/**
		 * An int that defaults to 0; nothing here gives or checks a unit.
		 */
		private int testTimeStudy;
		private String summary;
		private String phone;
		/**
		 * Independent of testCount and bbtOv; no consistency between these counters is checked.
		 */
		private int maxContinueLength;
		/**
		 * Defaults to 0 when unset.
		 */
		private int timeExceptionCount;

		public String getAvatar() {
			return avatar;
		}

		public int getBbtOv() {
			return bbtOv;
		}

		public String getEndTime() {
			return endTime;
		}

		public int getMaxContinueLength() {
			return maxContinueLength;
		}

		public String getPhone() {
			return phone;
		}

		public int getScore() {
			return score;
		}

		public String getStartTime() {
			return startTime;
		}

		public String getSummary() {
			return summary;
		}

		public int getTestCount() {
			return testCount;
		}

		public int getTestTimeStudy() {
			return testTimeStudy;
		}

		public int getTimeExceptionCount() {
			return timeExceptionCount;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public void setBbtOv(int bbtOv) {
			this.bbtOv = bbtOv;
		}

		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}

		public void setMaxContinueLength(int maxContinueLength) {
			this.maxContinueLength = maxContinueLength;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public void setScore(int score) {
			this.score = score;
		}

		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}

		public void setSummary(String summary) {
			this.summary = summary;
		}

		public void setTestCount(int testCount) {
			this.testCount = testCount;
		}

		public void setTestTimeStudy(int testTimeStudy) {
			this.testTimeStudy = testTimeStudy;
		}

		public void setTimeExceptionCount(int timeExceptionCount) {
			this.timeExceptionCount = timeExceptionCount;
		}
	}
}
