/*
 * Holds a message and a list of DataBean entries. Each entry carries an image URL, a redirect
 * target, an openWay string, a countdown, closed and disabled markers, a data string and three
 * long times. The response and DataBean both implement Serializable, so a whole response can be
 * written by Java serialization as long as the List implementation used is serializable too.
 */
package com.jalnolor.shecare.http.model;

import java.io.Serializable;
import java.util.List;

public class CoopenResp extends BaseModel implements Serializable {

    private String message;

    /**
     * getData returns the stored list itself, or null if it was never set, so callers should be
     * ready for both null and an empty list.
     */
    private List<DataBean> data;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private int closed;
        /**
         * An int with no unit fixed here; 0 is both the unset value and a possible real value.
         */
        private int countDown;
        private long createTime;
        /**
         * This String named data belongs to DataBean. Calling getData on a DataBean returns this
         * string, while getData on CoopenResp returns the list of entries.
         */
        private String data;
        private int disabled;
        /**
         * createTime, expireTime and offLineTime are separate longs. No check orders them against
         * one another.
         */
        private long expireTime;
        private int id;
        private String imageUrl;
        private String mpId;
        private long offLineTime;
        private String openWay;
        private String redirect;

        public int getClosed() {
            return closed;
        }

        public void setClosed(int closed) {
            this.closed = closed;
        }

        public int getCountDown() {
            return countDown;
        }

        public void setCountDown(int countDown) {
            this.countDown = countDown;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public int getDisabled() {
            return disabled;
        }

        public void setDisabled(int disabled) {
            this.disabled = disabled;
        }

        public long getExpireTime() {
            return expireTime;
        }

        public void setExpireTime(long expireTime) {
            this.expireTime = expireTime;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getMpId() {
            return mpId;
        }

        public void setMpId(String mpId) {
            this.mpId = mpId;
        }

        public long getOffLineTime() {
            return offLineTime;
        }

        public void setOffLineTime(long offLineTime) {
            this.offLineTime = offLineTime;
        }

        public String getOpenWay() {
            return openWay;
        }

        public void setOpenWay(String openWay) {
            this.openWay = openWay;
        }

        public String getRedirect() {
            return redirect;
        }

        public void setRedirect(String redirect) {
            this.redirect = redirect;
        }
    }
}
