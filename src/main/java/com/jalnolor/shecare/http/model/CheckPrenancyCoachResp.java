package com.jalnolor.shecare.http.model;

public class CheckPrenancyCoachResp extends BaseModel {
    private CheckPrenancyCoachResp.DataBean data;

    public CheckPrenancyCoachResp.DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int thermometer;
        private CheckPrenancyCoachResp.DataBean.WechatBean wechat;

        public int getThermometer() {
            return thermometer;
        }

        public CheckPrenancyCoachResp.DataBean.WechatBean getWechat() {
            return wechat;
        }

        public static class WechatBean {
            private String wechatUnionId;

            public String getWechatUnionId() {
                return wechatUnionId;
            }
        }
    }
}
