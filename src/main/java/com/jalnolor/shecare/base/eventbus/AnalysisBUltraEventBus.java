/*
 * Holds one analysis result as private fields with plain get and set pairs; setters store values
 * unchecked, so unset strings read null and longs read 0.
 */
package com.jalnolor.shecare.base.eventbus;

import com.jalnolor.papersdk.http.respmodel.PaperCyclesAnalysisResp;

public class AnalysisBUltraEventBus {
    /** 同步排卵试纸机测试结果 */
    private String ov;//同步排卵试纸机测试结果
    private String upOv;//上一次测试的结果
    /**
     * Id of the last paper record, held as a String and never checked or parsed here.
     */
    private String paperLastId;
    /**
     * Date of the last record as a String, while the two time fields below are longs.
     */
    private String paperLastDateRecord;
    /** 下次测试时间 */
    private long nextTestDate;
    private String paperInfo;//提示的信息

    /** 试纸有效时间 */
    private long invalidTime;
    /**
     * Kept by reference: getUrlData returns the same instance passed to setUrlData, not a copy.
     */
    private PaperCyclesAnalysisResp.UrlData urlData;

    public long getInvalidTime() {
        return invalidTime;
    }

    public void setInvalidTime(long invalidTime) {
        this.invalidTime = invalidTime;
    }

    public long getNextTestDate() {
        return nextTestDate;
    }

    public void setNextTestDate(long nextTestDate) {
        this.nextTestDate = nextTestDate;
    }

    public String getOv() {
        return ov;
    }

    public void setOv(String ov) {
        this.ov = ov;
    }

    public String getPaperInfo() {
        return paperInfo;
    }

    public void setPaperInfo(String paperInfo) {
        this.paperInfo = paperInfo;
    }

    public String getPaperLastDateRecord() {
        return paperLastDateRecord;
    }

    public void setPaperLastDateRecord(String paperLastDateRecord) {
        this.paperLastDateRecord = paperLastDateRecord;
    }

    public String getPaperLastId() {
        return paperLastId;
    }

    public void setPaperLastId(String paperLastId) {
        this.paperLastId = paperLastId;
    }

    /**
     * Nothing here copies ov into upOv, so a caller must set each one.
     */
    public String getUpOv() {
        return upOv;
    }

    public void setUpOv(String upOv) {
        this.upOv = upOv;
    }

    public PaperCyclesAnalysisResp.UrlData getUrlData() {
        return urlData;
    }

    public void setUrlData(PaperCyclesAnalysisResp.UrlData urlData) {
        this.urlData = urlData;
    }
}
