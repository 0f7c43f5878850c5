/*
 * Holds a list result made of a message, an int status and a list of DataBean entries. The outer
 * class and the entry class both implement Serializable, so a whole result, list included, can go
 * through Java object serialization. Each entry mixes String values with int fields and one
 * boolean. Every field is public and paired with a getter and setter on that same field.
 */
package com.obnovio.sdk.model;

import java.io.Serializable;
import java.util.List;

public class CloudListResp implements Serializable {

    /**
     * Fixed version id for Java serialization. Changing it makes streams written with the old
     * value fail to read back, with InvalidClassException.
     */
    public static final long serialVersionUID = -615751348620704242L;

    public String msg;
    public int status;
    /**
     * Null until set. Serialization also writes the list object stored here, so that list must
     * itself be serializable for the write to succeed.
     */
    public List<DataBean> data;

    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Must stay Serializable, because serializing the outer object writes each list element. A
     * non-serializable element would raise NotSerializableException.
     */
    public static class DataBean implements Serializable {

        /**
         * The entry class has its own version id, under the same rule as the outer one: changing
         * it breaks reading of older streams.
         */
        public static final long serialVersionUID = -7536456852125769365L;

        public String hospitalid;
        public String inside;
        public String intentions;
        /**
         * Defaults to false. Its getter is named isIsslected, so bean introspection reports a
         * property named isslected.
         */
        public boolean isslected;
        public int jianceId;
        public String jianceshichang;
        public String jiancetime;
        public String mood;
        public int outDate;
        public String picUrl;
        /**
         * showAi, showAsk, status and warning are ints that read 0 when never set. This class
         * attaches no meaning to any of their values.
         */
        public int showAi;
        public int showAsk;
        /**
         * An entry-level status kept apart from the outer status field; the value of one says
         * nothing about the other.
         */
        public int status;
        public int warning;
        public String yunzhou;

        public String getHospitalid() {
            return hospitalid;
        }

        public String getInside() {
            return inside;
        }

        public String getIntentions() {
            return intentions;
        }

        public boolean isIsslected() {
            return isslected;
        }

        public int getJianceId() {
            return jianceId;
        }

        public String getJianceshichang() {
            return jianceshichang;
        }

        public String getJiancetime() {
            return jiancetime;
        }

        public String getMood() {
            return mood;
        }

        public int getOutDate() {
            return outDate;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public int getShowAi() {
            return showAi;
        }

        public int getShowAsk() {
            return showAsk;
        }

        public int getStatus() {
            return status;
        }

        public int getWarning() {
            return warning;
        }

        public String getYunzhou() {
            return yunzhou;
        }

        public void setHospitalid(String hospitalid) {
            this.hospitalid = hospitalid;
        }

        public void setInside(String inside) {
            this.inside = inside;
        }

        public void setIntentions(String intentions) {
            this.intentions = intentions;
        }

        public void setIsslected(boolean isslected) {
            this.isslected = isslected;
        }

        public void setJianceId(int jianceId) {
            this.jianceId = jianceId;
        }

        public void setJianceshichang(String jianceshichang) {
            this.jianceshichang = jianceshichang;
        }

        public void setJiancetime(String jiancetime) {
            this.jiancetime = jiancetime;
        }

        public void setMood(String mood) {
            this.mood = mood;
        }

        public void setOutDate(int outDate) {
            this.outDate = outDate;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public void setShowAi(int showAi) {
            this.showAi = showAi;
        }

        public void setShowAsk(int showAsk) {
            this.showAsk = showAsk;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setWarning(int warning) {
            this.warning = warning;
        }

        public void setYunzhou(String yunzhou) {
            this.yunzhou = yunzhou;
        }
    }
}
