/*
 * Holds one sperm-test record for upload: test time, abstinence days, measured values, result
 * links and an optional doctor's reading, set and read only through plain accessors with no checks
 * or conversions. Measurements such as concentration, pH and the pr, np and prNp values are kept
 * as strings, so any number formatting or rounding is done by the caller before setting them.
 * Boxed fields start as null and primitive ones as 0, so a new instance has deleted=0, which marks
 * it valid.
 */
package com.jalnolor.shecare.http.postreq;

public class SpermReq {

    /**
     * reportAnalyisisResult 根据传过来的结果自己算。。。 imgUrl: 图片的网络地址
     */

    private Integer abstinenceDays;// 禁欲的时间
    /**
     * Kept as a string in whatever format the caller sets; nothing here parses it.
     */
    private String  checkTime;// 检测时间
    /**
     * This is a primitive int, so it cannot be left unset: a record is valid (0) unless
     * setDeleted(1) is called.
     */
    private int     deleted;// 0表示有效，1表示无效
    /**
     * This is a boxed Long, so it stays null when no doctor analysis time is given; unboxing that
     * null into a long throws NullPointerException.
     */
    private Long    doctorAnalysisTime;
    /**
     * Null until set; the inline note names 2 as the sperm-analysis state.
     */
    private Integer flag;// app内部状态   2:精子分析
    private String  imgUrl;// 图片(没有图片传空)
    private String  memo;// 备注
    private String  normalSperm;// 正常精子百分比
    private String  np;
    private String  ph;
    private String  pr;
    /**
     * Stored as given; it is not computed from pr and np here, so it must be set alongside them to
     * stay consistent.
     */
    private String  prNp;// pr/np
    private String  ratioAl;// 曲直比自动计算
    private String  ratioManual;// 曲直比手工计算
    private String  reportId;// 检测报告的id
    /**
     * Optional; per the note above it may be left out, in which case it stays null.
     */
    private String  reportAnalyisisResult;// 医生的解读（可不传）

    private String  resultUrl;// 检测的结果地址
    private Integer spermAppear;// 精子是否出现

    private String  spermConcentration;// 精子浓度
    private String  spermQus;// 精子质量
    /**
     * Boxed so that null (not set) is distinct from the documented 0, 1 and -1 codes; reading it
     * into an int while it is null throws NullPointerException.
     */
    private Integer stripResult;// 0表示阴性，1表示阳性，-1表示其它
    private String  videoUrl;// 精子检测的视频地址
    private String  yehuaTime;// 液化时间

    /**
     * Returns null, not 0, if abstinenceDays was never set.
     */
    public Integer getAbstinenceDays() {
        return abstinenceDays;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public int getDeleted() {
        return deleted;
    }

    public Long getDoctorAnalysisTime() {
        return doctorAnalysisTime;
    }

    public Integer getFlag() {
        return flag;
    }

    public String getImgUrl() {
        return imgUrl;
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

    public String getRatioAl() {
        return ratioAl;
    }

    public String getRatioManual() {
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

    public Integer getSpermAppear() {
        return spermAppear;
    }

    public String getSpermConcentration() {
        return spermConcentration;
    }

    public String getSpermQus() {
        return spermQus;
    }

    public Integer getStripResult() {
        return stripResult;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getYehuaTime() {
        return yehuaTime;
    }

    public void setAbstinenceDays(Integer abstinenceDays) {
        this.abstinenceDays = abstinenceDays;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public void setDoctorAnalysisTime(Long doctorAnalysisTime) {
        this.doctorAnalysisTime = doctorAnalysisTime;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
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

    public void setRatioAl(String ratioAl) {
        this.ratioAl = ratioAl;
    }

    public void setRatioManual(String ratioManual) {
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

    public void setSpermAppear(Integer spermAppear) {
        this.spermAppear = spermAppear;
    }

    public void setSpermConcentration(String spermConcentration) {
        this.spermConcentration = spermConcentration;
    }

    public void setSpermQus(String spermQus) {
        this.spermQus = spermQus;
    }

    public void setStripResult(Integer stripResult) {
        this.stripResult = stripResult;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setYehuaTime(String yehuaTime) {
        this.yehuaTime = yehuaTime;
    }

}
