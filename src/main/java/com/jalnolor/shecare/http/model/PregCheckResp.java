/*
 * Holds a response whose payload is a list of check report entries, each of which can carry one
 * detail object. The outer class extends BaseModel and adds the list. PregCheckReport links to a
 * PregCheckReportDetail through pregCheckReportDto, and the detail keeps its own id and a
 * pregListId string apart from the report's id and pregCycleId. Both nested classes are plain
 * getter and setter holders with no checks, and unlike the week and marketing models in
 * PregBabyRemindResp they do not implement Serializable.
 */
package com.jalnolor.shecare.http.model;

import java.util.ArrayList;

public class PregCheckResp extends BaseModel {

    /**
     * Null until set. The getter returns this same list, so edits made through it change this
     * response.
     */
    private ArrayList<PregCheckReport> data;

    public ArrayList<PregCheckReport> getData() {
        return data;
    }

    public void setData(ArrayList<PregCheckReport> data) {
        this.data = data;
    }

    /**
     * One entry of the list. Its time values preTime and preTimeRead are kept as strings and are
     * not parsed here.
     */
    public static class PregCheckReport {

        /**
         * deleted, finished and flag are ints with no range check, so any value given to their
         * setters is stored as is.
         */
        private int deleted;
        private int finished;
        private int flag;
        private String id;
        private String point;
        private String preTime;
        private String preTimeRead;
        /**
         * Null when no detail object has been set, so read it with a null check.
         */
        private PregCheckReportDetail pregCheckReportDto;
        private String pregCycleId;
        private String title;
        /**
         * Starts at 1 while every other int here starts at 0. A report built by the no-argument
         * constructor therefore returns 1 from getIsSynced until setIsSynced changes it.
         */
        private int isSynced = 1;

        public int getDeleted() {
            return deleted;
        }

        public int getFinished() {
            return finished;
        }

        public int getFlag() {
            return flag;
        }

        public String getId() {
            return id;
        }

        public int getIsSynced() {
            return isSynced;
        }

        public String getPoint() {
            return point;
        }

        public String getPreTime() {
            return preTime;
        }

        public String getPreTimeRead() {
            return preTimeRead;
        }

        public PregCheckReportDetail getPregCheckReportDto() {
            return pregCheckReportDto;
        }

        public String getPregCycleId() {
            return pregCycleId;
        }

        public String getTitle() {
            return title;
        }

        public void setDeleted(int deleted) {
            this.deleted = deleted;
        }

        public void setFinished(int finished) {
            this.finished = finished;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIsSynced(int isSynced) {
            this.isSynced = isSynced;
        }

        public void setPoint(String point) {
            this.point = point;
        }

        public void setPreTime(String preTime) {
            this.preTime = preTime;
        }

        public void setPreTimeRead(String preTimeRead) {
            this.preTimeRead = preTimeRead;
        }

        public void setPregCheckReportDto(PregCheckReportDetail pregCheckReportDto) {
            this.pregCheckReportDto = pregCheckReportDto;
        }

        public void setPregCycleId(String pregCycleId) {
            this.pregCycleId = pregCycleId;
        }

        public void setTitle(String title) {
            this.title = title;
        }

    }

    /**
     * Detail object where checkTime is a string, createTime and updateTime are longs, and urls is
     * a single string rather than a list.
     */
    public static class PregCheckReportDetail {

        private String checkTime;
        private long createTime;
        private String id;
        private String memo;
        private String pregListId;
        private long updateTime;
        private String urls;

        public String getCheckTime() {
            return checkTime;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getId() {
            return id;
        }

        public String getMemo() {
            return memo;
        }

        public String getPregListId() {
            return pregListId;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public String getUrls() {
            return urls;
        }

        public void setCheckTime(String checkTime) {
            this.checkTime = checkTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public void setPregListId(String pregListId) {
            this.pregListId = pregListId;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public void setUrls(String urls) {
            this.urls = urls;
        }

    }

}
