package com.obnovio.sdk.model;

/**
 * Reply of advice/adviceInfoDetail (one uploaded record) and of user/getLinkMobile/{userId}
 * (contact phone and service hours); each fills the fields it knows.
 */
public class CloudDetailsResp {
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

    public static class DataBean {
        public int jianceId;
        public String inside;
        /**
         * 1 not asked, 2 waiting for the doctor, 3 answered.
         */
        public int status;
        public String jiancetime;
        public String jianceshichang;
        public String yunzhou;
        public String hospitalid;
        /**
         * Samples in the JianhuDataUtils.all format, not compressed.
         */
        public String data;
        /**
         * Contraction values in the JianhuDataUtils.toco format.
         */
        public String tocoData;
        public String picUrl;
        public int showAi;
        public String linkManMobile;
        public String workTime;

        public int getJianceId() {
            return jianceId;
        }

        public String getInside() {
            return inside;
        }

        public int getStatus() {
            return status;
        }

        public String getJiancetime() {
            return jiancetime;
        }

        public String getJianceshichang() {
            return jianceshichang;
        }

        public String getYunzhou() {
            return yunzhou;
        }

        public String getHospitalid() {
            return hospitalid;
        }

        public String getData() {
            return data;
        }

        public String getTocoData() {
            return tocoData;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public int getShowAi() {
            return showAi;
        }

        public String getLinkManMobile() {
            return linkManMobile;
        }

        public String getWorkTime() {
            return workTime;
        }
    }
}
