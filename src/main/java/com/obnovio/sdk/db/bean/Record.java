package com.obnovio.sdk.db.bean;

import java.io.Serializable;

/**
 * One row of the local "record" table (see RecordDao). Passed between screens as a Serializable
 * extra. duration is in ms, recordStartTime in epoch seconds as text.
 */
public class Record implements Serializable {
    public static final long serialVersionUID = 1L;

    public String localrecordid;
    public String serialNumber;
    public int uploadStateTaiyin;
    public int uploadStateData;
    public String recordStartTime;
    public String gestationalWeeks;
    public int duration;
    public String recordData;
    public String soundPath;
    public int feelingId;
    public String feelingString;
    public int purposeId;
    public String purposeString;
    public long cloudRecordId;
    public String inside;
    public String userid;

    public String getLocalrecordid() {
        return localrecordid;
    }

    public void setLocalrecordid(String localrecordid) {
        this.localrecordid = localrecordid;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public int getUploadStateTaiyin() {
        return uploadStateTaiyin;
    }

    public void setUploadStateTaiyin(int uploadStateTaiyin) {
        this.uploadStateTaiyin = uploadStateTaiyin;
    }

    public int getUploadStateData() {
        return uploadStateData;
    }

    public void setUploadStateData(int uploadStateData) {
        this.uploadStateData = uploadStateData;
    }

    public String getRecordStartTime() {
        return recordStartTime;
    }

    public void setRecordStartTime(String recordStartTime) {
        this.recordStartTime = recordStartTime;
    }

    public String getGestationalWeeks() {
        return gestationalWeeks;
    }

    public void setGestationalWeeks(String gestationalWeeks) {
        this.gestationalWeeks = gestationalWeeks;
    }

    public void setGestationalWeeks(int gestationalWeeks) {
        this.gestationalWeeks = String.valueOf(gestationalWeeks);
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getRecordData() {
        return recordData;
    }

    public void setRecordData(String recordData) {
        this.recordData = recordData;
    }

    public String getSoundPath() {
        return soundPath;
    }

    public void setSoundPath(String soundPath) {
        this.soundPath = soundPath;
    }

    public int getFeelingId() {
        return feelingId;
    }

    public void setFeelingId(int feelingId) {
        this.feelingId = feelingId;
    }

    public String getFeelingString() {
        return feelingString;
    }

    public void setFeelingString(String feelingString) {
        this.feelingString = feelingString;
    }

    public int getPurposeId() {
        return purposeId;
    }

    public void setPurposeId(int purposeId) {
        this.purposeId = purposeId;
    }

    public String getPurposeString() {
        return purposeString;
    }

    public void setPurposeString(String purposeString) {
        this.purposeString = purposeString;
    }

    public long getCloudRecordId() {
        return cloudRecordId;
    }

    public void setCloudRecordId(long cloudRecordId) {
        this.cloudRecordId = cloudRecordId;
    }

    public String getInside() {
        return inside;
    }

    public void setInside(String inside) {
        this.inside = inside;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
