/*
 * Holds an int status, a message and a nested DataBean of one int and two Strings, all
 * serializable and each with a toString that prints its values. The outer toString includes the
 * nested one, so printing a response shows the whole nested value.
 */
package com.obnovio.sdk.model;

import java.io.Serializable;

public class GetSnResp implements Serializable {

    /**
     * Java serialization version id. DataBean has its own, and both must stay unchanged for older
     * streams to read back.
     */
    public static final long serialVersionUID = 5392413397726415791L;

    public int status;
    public String msg;
    public DataBean data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // With data unset this prints data=null; otherwise it calls DataBean.toString. Fresh
        // objects give GetSnResp{status=0, msg='null', data=DataBean{fuweiType=0, sn='null',
        // inside='null'}}.
        return "GetSnResp{" +
                "status=" + status +
                ", msg=\'" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    public static class DataBean implements Serializable {

        public static final long serialVersionUID = 5556882121889292621L;

        /**
         * Defaults to 0 when never set.
         */
        public int fuweiType;
        public String sn;

        public String inside;

        public int getFuweiType() {
            return fuweiType;
        }

        public String getInside() {
            return inside;
        }

        public String getSn() {
            return sn;
        }

        public void setFuweiType(int fuweiType) {
            this.fuweiType = fuweiType;
        }

        public void setInside(String inside) {
            this.inside = inside;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "fuweiType=" + fuweiType +
                    ", sn=\'" + sn + '\'' +
                    ", inside=\'" + inside + '\'' +
                    '}';
        }
    }
}
