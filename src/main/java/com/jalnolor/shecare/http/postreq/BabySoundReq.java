package com.jalnolor.shecare.http.postreq;

/**
 * One fetal heart record as the baby-sound upload sends it. uniqueId is the record's uuid and
 * disabled its deleted flag (1 = deleted).
 */
public class BabySoundReq {
    private String uniqueId;
    private long recordCreateTime;
    private int disabled;
    private int averageFhr;
    private int duration;
    private int quickening;
    private String audio;
    private String history;
    private String title;
    private String thumbnail;
    private int flag;
    private String memo;

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setRecordCreateTime(long recordCreateTime) {
        this.recordCreateTime = recordCreateTime;
    }

    public void setDisabled(int disabled) {
        this.disabled = disabled;
    }

    public void setAverageFhr(int averageFhr) {
        this.averageFhr = averageFhr;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setQuickening(int quickening) {
        this.quickening = quickening;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setHistory(String history) {
        this.history = history;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
