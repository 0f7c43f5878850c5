/*
 * Models a paged list of threads. The response holds a code, a message and a Data whose pageData
 * list has one PageData per entry. Each PageData bundles a Thread with its Group, its User and a
 * list of Attachment items, so a caller reads getData().getPageData() and then walks each entry's
 * parts. The response keeps its own Code field and overrides getCode and setCode to read and write
 * it.
 */
package com.jalnolor.shecare.http.model;

import java.util.ArrayList;

public class BbsThreadsResp extends BaseModel {

    /**
     * The capitalized names reuse type names: Data is both this field and the nested class. Java
     * allows this because fields and types live in separate namespaces.
     */
    private int Code;
    private String Message;
    private Data Data;

    /**
     * With this override and the one on getCode, getCode returns what setCode stored in this
     * class's own field, and the supertype's implementations of these two methods are not called.
     */
    @Override
    public void setCode(int code) {
        this.Code = code;
    }

    public void setMessage(String message) {
        this.Message = message;
    }

    public void setData(Data data) {
        this.Data = data;
    }

    @Override
    public int getCode() {
        return Code;
    }

    public String getMessage() {
        return Message;
    }

    public Data getData() {
        return Data;
    }

    public static class Data {

        /**
         * Typed as ArrayList rather than List, so callers of setPageData must pass an ArrayList.
         * Null is accepted, and getPageData then returns null.
         */
        private ArrayList<PageData> pageData;

        public void setPageData(ArrayList<PageData> pageData) {
            this.pageData = pageData;
        }

        public ArrayList<PageData> getPageData() {
            return pageData;
        }
    }

    /**
     * No link between the parts is checked: an entry can carry a thread with a null group, user or
     * attachment list.
     */
    public static class PageData {

        private Thread thread;
        private Group group;
        private User user;
        private ArrayList<Attachment> attachment;

        public void setThread(Thread thread) {
            this.thread = thread;
        }

        public void setGroup(Group group) {
            this.group = group;
        }

        public void setUser(User user) {
            this.user = user;
        }

        public void setAttachment(ArrayList<Attachment> attachment) {
            this.attachment = attachment;
        }

        public Thread getThread() {
            return thread;
        }

        public Group getGroup() {
            return group;
        }

        public User getUser() {
            return user;
        }

        public ArrayList<Attachment> getAttachment() {
            return attachment;
        }
    }

    /**
     * This nested Thread hides java.lang.Thread everywhere in this file, so any use of the
     * platform thread class here needs its full name.
     */
    public static class Thread {

        /**
         * createdAt and diffCreatedAt are both plain Strings; no date parsing or formatting
         * happens here.
         */
        private String createdAt;
        private String title;
        private int viewCount;
        private String diffCreatedAt;
        private int likedCount;
        /**
         * Thread, Group and User each keep their own int pid, and nothing here links the three
         * values.
         */
        private int pid;
        private String summary;
        private int postCount;

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setViewCount(int viewCount) {
            this.viewCount = viewCount;
        }

        public void setDiffCreatedAt(String diffCreatedAt) {
            this.diffCreatedAt = diffCreatedAt;
        }

        public void setLikedCount(int likedCount) {
            this.likedCount = likedCount;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public void setSummary(String summary) { this.summary = summary; }

        public void setPostCount(int postCount) { this.postCount = postCount; }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getTitle() {
            return title;
        }

        public int getViewCount() {
            return viewCount;
        }

        public String getDiffCreatedAt() {
            return diffCreatedAt;
        }

        public int getLikedCount() {
            return likedCount;
        }

        public int getPid() {
            return pid;
        }

        public String getSummary() { return summary; }

        public int getPostCount() { return postCount; }

    }

    public static class Group {

        private int pid;
        private String groupName;

        public void setPid(int pid) {
            this.pid = pid;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public int getPid() {
            return pid;
        }

        public String getGroupName() {
            return groupName;
        }
    }

    public static class User {

        private int pid;
        private String userName;
        private String avatar;

        public void setPid(int pid) {
            this.pid = pid;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getPid() {
            return pid;
        }

        public String getUserName() {
            return userName;
        }

        public String getAvatar() {
            return avatar;
        }
    }

    /**
     * url and thumbUrl are independent strings; neither falls back to the other when one is null.
     */
    public static class Attachment {

        private String fileName;
        private String url;
        private String thumbUrl;

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setThumbUrl(String thumbUrl) {
            this.thumbUrl = thumbUrl;
        }

        public String getFileName() {
            return fileName;
        }

        public String getUrl() {
            return url;
        }

        public String getThumbUrl() {
            return thumbUrl;
        }
    }
}
