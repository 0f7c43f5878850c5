/*
 * Bundles one mucus record: a record date, an integer mucilage value, an id, an auth token, and a
 * list of ImgData picture entries. Each ImgData carries its own deleted flag, id and path. All
 * fields start null or 0 and are set only through setters.
 */
package com.jalnolor.shecare.http.postreq;

import java.util.List;

public class MucusReq {

    /**
     * Null until setAppPics is called; the given list is stored by reference, not copied.
     */
    private List<ImgData> appPics;
    private String        authToken;
    private String        id;
    private int           mucilage;
    private String        recordDate;

    public List<ImgData> getAppPics() {
        return appPics;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getId() {
        return id;
    }

    public int getMucilage() {
        return mucilage;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public void setAppPics(List<ImgData> appPics) {
        this.appPics = appPics;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMucilage(int mucilage) {
        this.mucilage = mucilage;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    /**
     * Each picture holds its own deleted int, separate from the other entries in appPics, so
     * pictures in one list can differ in that flag.
     */
    public static class ImgData {

        private int    deleted;
        private String picId;
        private String picPath;

        public int getDeleted() {
            return deleted;
        }

        public String getPicId() {
            return picId;
        }

        public String getPicPath() {
            return picPath;
        }

        public void setDeleted(int deleted) {
            this.deleted = deleted;
        }

        public void setPicId(String picId) {
            this.picId = picId;
        }

        public void setPicPath(String picPath) {
            this.picPath = picPath;
        }
    }
}
