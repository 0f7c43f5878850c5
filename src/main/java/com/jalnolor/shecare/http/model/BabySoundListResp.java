/*
 * Carries a list response for recorded sound entries: a message string plus a list of Data
 * records. Each record holds audio and thumbnail references, title, memo and history strings, a
 * duration, an averageFhr value, integer markers and three long timestamps. The class extends
 * BaseModel and adds only plain getters and setters. Data is a static nested class, so its records
 * can be built and read without an outer response instance.
 */
package com.jalnolor.shecare.http.model;

import java.util.List;

public class BabySoundListResp extends BaseModel {

    private String message;
    /**
     * Null until setData is called. getData returns the same List reference that was stored, so
     * changes made through it show up in this response.
     */
    private List<Data> data;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * Every field is independent: no setter checks a range or ties one field to another, so
     * duration and averageFhr, for example, are stored as given.
     */
    public static class Data {

        private String audio;
        private int averageFhr;
        /**
         * disabled, flag and quickening are int markers whose meanings are set by callers; unset
         * ones read as 0.
         */
        private int disabled;
        private int duration;
        private int flag;
        /**
         * The three time fields are longs, wide enough for values past the int limit of
         * 2147483647, such as millisecond counts; this class fixes no unit for them.
         */
        private long gmtCreateTime;
        private long gmtUpdateTime;
        private String history;
        private String memo;
        private int quickening;
        private long recordCreateTime;
        private String thumbnail;
        private String title;
        /**
         * A String identifier kept apart from the int userId; nothing here checks it for null or
         * duplicates.
         */
        private String uniqueId;
        private int userId;

        public void setAudio(String audio) {
            this.audio = audio;
        }

        public void setAverageFhr(int averageFhr) {
            this.averageFhr = averageFhr;
        }

        public void setDisabled(int disabled) {
            this.disabled = disabled;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public void setGmtCreateTime(long gmtCreateTime) {
            this.gmtCreateTime = gmtCreateTime;
        }

        public void setGmtUpdateTime(long gmtUpdateTime) {
            this.gmtUpdateTime = gmtUpdateTime;
        }

        public void setHistory(String history) {
            this.history = history;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public void setQuickening(int quickening) {
            this.quickening = quickening;
        }

        public void setRecordCreateTime(long recordCreateTime) {
            this.recordCreateTime = recordCreateTime;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getAudio() {
            return audio;
        }

        public int getAverageFhr() {
            return averageFhr;
        }

        public int getDisabled() {
            return disabled;
        }

        public int getDuration() {
            return duration;
        }

        public int getFlag() {
            return flag;
        }

        public long getGmtCreateTime() {
            return gmtCreateTime;
        }

        public long getGmtUpdateTime() {
            return gmtUpdateTime;
        }

        public String getHistory() {
            return history;
        }

        public String getMemo() {
            return memo;
        }

        public int getQuickening() {
            return quickening;
        }

        public long getRecordCreateTime() {
            return recordCreateTime;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getTitle() {
            return title;
        }

        public String getUniqueId() {
            return uniqueId;
        }

        public int getUserId() {
            return userId;
        }
    }
}
