package com.jalnolor.shecare.http.model;

import java.io.Serializable;

public class HormoneListItemBean implements Serializable {
    private long checkTime;
    private long createTime;
    private int deleted;
    private double e2Result = -1;
    private String e2Unit;
    private double fshResult = -1;
    private String fshUnit;
    private String hormoneId;
    private int isSynced;
    private double lhResult = -1;
    private String lhUnit;
    private String note;
    private double pResult = -1;
    private String pUnit;
    private String picUrl;
    private double prlResult = -1;
    private String prlUnit;
    private double tResult = -1;
    private String tUnit;
    private long updateTime;

    public long getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(long checkTime) {
        this.checkTime = checkTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public double getE2Result() {
        return e2Result;
    }

    public void setE2Result(double e2Result) {
        this.e2Result = e2Result;
    }

    public String getE2Unit() {
        return e2Unit;
    }

    public void setE2Unit(String e2Unit) {
        this.e2Unit = e2Unit;
    }

    public double getFshResult() {
        return fshResult;
    }

    public void setFshResult(double fshResult) {
        this.fshResult = fshResult;
    }

    public String getFshUnit() {
        return fshUnit;
    }

    public void setFshUnit(String fshUnit) {
        this.fshUnit = fshUnit;
    }

    public String getHormoneId() {
        return hormoneId;
    }

    public void setHormoneId(String hormoneId) {
        this.hormoneId = hormoneId;
    }

    public int getIsSynced() {
        return isSynced;
    }

    public void setIsSynced(int isSynced) {
        this.isSynced = isSynced;
    }

    public double getLhResult() {
        return lhResult;
    }

    public void setLhResult(double lhResult) {
        this.lhResult = lhResult;
    }

    public String getLhUnit() {
        return lhUnit;
    }

    public void setLhUnit(String lhUnit) {
        this.lhUnit = lhUnit;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public double getpResult() {
        return pResult;
    }

    public void setpResult(double pResult) {
        this.pResult = pResult;
    }

    public String getpUnit() {
        return pUnit;
    }

    public void setpUnit(String pUnit) {
        this.pUnit = pUnit;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public double getPrlResult() {
        return prlResult;
    }

    public void setPrlResult(double prlResult) {
        this.prlResult = prlResult;
    }

    public String getPrlUnit() {
        return prlUnit;
    }

    public void setPrlUnit(String prlUnit) {
        this.prlUnit = prlUnit;
    }

    public double gettResult() {
        return tResult;
    }

    public void settResult(double tResult) {
        this.tResult = tResult;
    }

    public String gettUnit() {
        return tUnit;
    }

    public void settUnit(String tUnit) {
        this.tUnit = tUnit;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
