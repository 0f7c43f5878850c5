package com.jalnolor.bluetoothsdk.info;

import java.io.File;
import java.io.Serializable;

/**
 * 胎心记录，由 TxyRecordModel 上传到云端
 */
public class TxyRecordInfo implements Serializable {

    private String recordId;
    private String title;
    private int duration;// 时长（秒）
    private int averageFhr;// 平均胎心
    private int quickening;// 胎动次数
    private String history;// 胎心曲线数据
    private long recordCreateTime;
    private File audioFile;
    private String fileExtension;
    private String phoneModel;
    private String sdkVersion;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getTitle() {
        return title;
    }

    public int getDuration() {
        return duration;
    }

    public int getAverageFhr() {
        return averageFhr;
    }

    public int getQuickening() {
        return quickening;
    }

    public String getHistory() {
        return history;
    }

    public long getRecordCreateTime() {
        return recordCreateTime;
    }

    public File getAudioFile() {
        return audioFile;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setAverageFhr(int averageFhr) {
        this.averageFhr = averageFhr;
    }

    public void setQuickening(int quickening) {
        this.quickening = quickening;
    }

    public void setHistory(String history) {
        this.history = history;
    }

    public void setRecordCreateTime(long recordCreateTime) {
        this.recordCreateTime = recordCreateTime;
    }

    public void setAudioFile(File audioFile) {
        this.audioFile = audioFile;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }
}
