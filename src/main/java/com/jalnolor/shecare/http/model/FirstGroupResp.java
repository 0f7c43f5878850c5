/*
 * Models two levels of grouping. The response's Result holds a list of Data groups plus
 * prePragCourse and userCount values. Each Data group holds its firstGroup name, its firstGroupId
 * and a list of GroupData entries, each with a title, url, detail, id, deleted marker and
 * gmtUpdate time. A caller reaches entries through getData().getList() and then each group's own
 * getData().
 */
package com.jalnolor.shecare.http.model;

import java.util.List;

public class FirstGroupResp extends BaseModel {

    private Result data;

    public Result getData() {
        return data;
    }

    public void setData(Result data) {
        this.data = data;
    }

    public static class Result {
        /**
         * Null until setList is called. The same reference is returned, so changes made by callers
         * alter this Result.
         */
        private List<Data> list;
        private int prePragCourse;
        private int userCount;

        public List<Data> getList() {
            return list;
        }

        public void setList(List<Data> list) {
            this.list = list;
        }

        public int getPrePragCourse() {
            return prePragCourse;
        }

        public void setPrePragCourse(int prePragCourse) {
            this.prePragCourse = prePragCourse;
        }

        public int getUserCount() {
            return userCount;
        }

        public void setUserCount(int userCount) {
            this.userCount = userCount;
        }
    }

    public static class Data {

        /**
         * Public, unlike every other field in this file, so code can read or write it directly as
         * well as through getFirstGroup and setFirstGroup.
         */
        public String firstGroup;
        private List<GroupData> data;
        private int firstGroupId;

        public String getFirstGroup() {
            return firstGroup;
        }

        public void setFirstGroup(String firstGroup) {
            this.firstGroup = firstGroup;
        }

        public List<GroupData> getData() {
            return data;
        }

        public void setData(List<GroupData> data) {
            this.data = data;
        }

        public int getFirstGroupId() {
            return firstGroupId;
        }

        public void setFirstGroupId(int firstGroupId) {
            this.firstGroupId = firstGroupId;
        }

    }

    public static class GroupData {

        /**
         * deleted is an int flag. Entries stay in the list whatever its value, so skipping deleted
         * ones is left to callers.
         */
        private int deleted;
        private long gmtUpdate;
        private int id;
        private String title;
        private String url;
        private String detail;

        public int getDeleted() {
            return deleted;
        }

        public void setDeleted(int deleted) {
            this.deleted = deleted;
        }

        public long getGmtUpdate() {
            return gmtUpdate;
        }

        public void setGmtUpdate(long gmtUpdate) {
            this.gmtUpdate = gmtUpdate;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getDetail() {
            return detail;
        }
        public void setDetail(String detail) {
            this.detail = detail;
        }
    }
}
