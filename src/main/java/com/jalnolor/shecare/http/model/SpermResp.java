/*
 * Wraps a list of report records taken from a response. Each SpermReport is a flat holder: most
 * measured values are kept as text, while counts and flags are ints. Several fields start from
 * non-zero defaults. stripResult, ratioAl and ratioManual begin at -1 and isSynced at 1, so a
 * mapper that skips those keys leaves these defaults rather than 0. No method derives or checks
 * any value.
 */
package com.jalnolor.shecare.http.model;

import java.util.ArrayList;

/**
 * The data list stays null when the response has no reports; getData returns that same list
 * object, not a copy.
 */
public class SpermResp extends BaseModel {

	private ArrayList<SpermReport> data;

	public ArrayList<SpermReport> getData() {
		return data;
	}

	public void setData(ArrayList<SpermReport> data) {
		this.data = data;
	}

	/**
	 * Time fields use different types: checkTime is a String, while doctorAnalysisTime is a long
	 * that defaults to 0. Nothing here converts between them.
	 */
	public static class SpermReport {
		/** id */
		private String reportId;
		/** 测试时间 */
		private String checkTime;
		/** 医生分析时间 */
		private long doctorAnalysisTime;
		/** 报告结论 */
		private String reportAnalyisisResult;
		/** 测试结果的url */
		private String resultUrl;
		/** 禁欲天数 */
		private int abstinenceDays;
		/** pH */
		private String ph;
		/** PR */
		private String pr;
		/** NP */
		private String np;
		/** PR/NP */
		private String prNp;
		/** 精子浓度 */
		private String spermConcentration;
		/** 是否有精子 */
		private int spermAppear;
		/** 正常精子 */
		private String normalSperm;
		/**
		 * An int that defaults to 0; no allowed values are enforced.
		 */
		private int flag;
		/** 备注 */
		private String memo;
		/** 报告url */
		private String imgUrl;
		/** 视频url */
		private String videoUrl;
		/**
		 * Kept as an unparsed String.
		 */
		private String spermQus;
		/** 试纸测试结果 */
		private int stripResult = -1;
		/** 是否已删除 */
		private int deleted;
		/** 是否已同步 */
		private int isSynced = 1;
		/** al 比例，默认 -1 */
		private double ratioAl = -1;
		/** 人工比例，默认 -1 */
		private double ratioManual = -1;
		/** 精液液化时间 */
		private String yehuaTime;

		public int getAbstinenceDays() {
			return abstinenceDays;
		}

		public String getCheckTime() {
			return checkTime;
		}

		/**
		 * Defaults to 0, so a report is not marked deleted until setDeleted stores another value.
		 */
		public int getDeleted() {
			return deleted;
		}

		public long getDoctorAnalysisTime() {
			return doctorAnalysisTime;
		}

		public int getFlag() {
			return flag;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		/**
		 * Starts at 1, so a newly built report reads as synced until setIsSynced stores another
		 * value.
		 */
		public int getIsSynced() {
			return isSynced;
		}

		public String getMemo() {
			return memo;
		}

		public String getNormalSperm() {
			return normalSperm;
		}

		public String getNp() {
			return np;
		}

		public String getPh() {
			return ph;
		}

		public String getPr() {
			return pr;
		}

		public String getPrNp() {
			return prNp;
		}

		/**
		 * Returns -1 until a ratio is set, which keeps "no ratio" apart from a real 0.0;
		 * getRatioManual works the same way.
		 */
		public double getRatioAl() {
			return ratioAl;
		}

		public double getRatioManual() {
			return ratioManual;
		}

		public String getReportAnalyisisResult() {
			return reportAnalyisisResult;
		}

		public String getReportId() {
			return reportId;
		}

		public String getResultUrl() {
			return resultUrl;
		}

		public int getSpermAppear() {
			return spermAppear;
		}

		public String getSpermConcentration() {
			return spermConcentration;
		}

		public String getSpermQus() {
			return spermQus;
		}

		/**
		 * Returns -1 when no strip result was ever set, which is distinct from a stored result of
		 * 0.
		 */
		public int getStripResult() {
			return stripResult;
		}

		public String getVideoUrl() {
			return videoUrl;
		}

		public String getYehuaTime() {
			return yehuaTime;
		}

		public void setAbstinenceDays(int abstinenceDays) {
			this.abstinenceDays = abstinenceDays;
		}

		public void setCheckTime(String checkTime) {
			this.checkTime = checkTime;
		}

		public void setDeleted(int deleted) {
			this.deleted = deleted;
		}

		public void setDoctorAnalysisTime(long doctorAnalysisTime) {
			this.doctorAnalysisTime = doctorAnalysisTime;
		}

		public void setFlag(int flag) {
			this.flag = flag;
		}

		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}

		public void setIsSynced(int isSynced) {
			this.isSynced = isSynced;
		}

		public void setMemo(String memo) {
			this.memo = memo;
		}

		public void setNormalSperm(String normalSperm) {
			this.normalSperm = normalSperm;
		}

		public void setNp(String np) {
			this.np = np;
		}

		public void setPh(String ph) {
			this.ph = ph;
		}

		public void setPr(String pr) {
			this.pr = pr;
		}

		public void setPrNp(String prNp) {
			this.prNp = prNp;
		}

		public void setRatioAl(double ratioAl) {
			this.ratioAl = ratioAl;
		}

		public void setRatioManual(double ratioManual) {
			this.ratioManual = ratioManual;
		}

		public void setReportAnalyisisResult(String reportAnalyisisResult) {
			this.reportAnalyisisResult = reportAnalyisisResult;
		}

		public void setReportId(String reportId) {
			this.reportId = reportId;
		}

		public void setResultUrl(String resultUrl) {
			this.resultUrl = resultUrl;
		}

		public void setSpermAppear(int spermAppear) {
			this.spermAppear = spermAppear;
		}

		public void setSpermConcentration(String spermConcentration) {
			this.spermConcentration = spermConcentration;
		}

		public void setSpermQus(String spermQus) {
			this.spermQus = spermQus;
		}

		public void setStripResult(int stripResult) {
			this.stripResult = stripResult;
		}

		public void setVideoUrl(String videoUrl) {
			this.videoUrl = videoUrl;
		}

		public void setYehuaTime(String yehuaTime) {
			this.yehuaTime = yehuaTime;
		}
	}

}
