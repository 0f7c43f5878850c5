/*
 * Models a login information response on top of BaseModel: a message plus a DataBean. DataBean
 * holds account identifiers, contact fields, a coupon count, an int wechatHusband value and two
 * lists. Those lists hold the other two nested types. UserPushSetting pairs a setting key with
 * separate int switches for app and wechat. WechatHusbandInfo carries an avatar url, a nickname
 * and a union id. All three nested classes are static and only store values; getters return the
 * stored objects and lists directly, so changes made through a returned list reach this response.
 */
package com.jalnolor.shecare.http.model;

import java.util.ArrayList;

public class LoginInfoResp extends BaseModel {
    private String message;
    private DataBean data;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created without a LoginInfoResp instance. Unset int fields read
     * as 0, and unset strings and lists read as null.
     */
    public static class DataBean {

        private String wechatUnionId;
        private String wechatSid;
        private String wechatNickname;
        private int countCouponAvailable;
        private String email;
        private String phoneNumber;
        private String ycId;
        /**
         * An int kept separately from the wechatHusbandInfo list. Nothing here keeps the two
         * consistent, so each must be read and set on its own.
         */
        private int wechatHusband;
        /**
         * Both lists are null until set, so callers must check for null before iterating.
         */
        private ArrayList<UserPushSetting> userPushSettings;
        private ArrayList<WechatHusbandInfo> wechatHusbandInfo;

        public int getCountCouponAvailable() {
            return countCouponAvailable;
        }

        public void setCountCouponAvailable(int countCouponAvailable) {
            this.countCouponAvailable = countCouponAvailable;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public String getYcId() {
            return ycId;
        }

        public void setYcId(String ycId) {
            this.ycId = ycId;
        }

        public String getWechatUnionId() {
            return wechatUnionId;
        }

        public void setWechatUnionId(final String wechatUnionId) {
            this.wechatUnionId = wechatUnionId;
        }

        public String getWechatSid() {
            return wechatSid;
        }

        public void setWechatSid(final String wechatSid) {
            this.wechatSid = wechatSid;
        }

        public String getWechatNickname() {
            return wechatNickname;
        }

        public void setWechatNickname(final String wechatNickname) {
            this.wechatNickname = wechatNickname;
        }

        public int getWechatHusband() {
            return wechatHusband;
        }

        public void setWechatHusband(final int wechatHusband) {
            this.wechatHusband = wechatHusband;
        }

        public ArrayList<UserPushSetting> getUserPushSettings() {
            return userPushSettings;
        }

        public void setUserPushSettings(final ArrayList<UserPushSetting> userPushSettings) {
            this.userPushSettings = userPushSettings;
        }

        public ArrayList<WechatHusbandInfo> getWechatHusbandInfo() {
            return wechatHusbandInfo;
        }

        public void setWechatHusbandInfo(final ArrayList<WechatHusbandInfo> wechatHusbandInfo) {
            this.wechatHusbandInfo = wechatHusbandInfo;
        }
    }

    /**
     * Shares the wechatNickname and wechatUnionId field names with DataBean but is a separate
     * class. Values set on one do not appear on the other.
     */
    public static class WechatHusbandInfo {
        private String husbandAvatarUrl;
        private String wechatNickname;
        private String wechatUnionId;

        public String getHusbandAvatarUrl() {
            return husbandAvatarUrl;
        }

        public void setHusbandAvatarUrl(final String husbandAvatarUrl) {
            this.husbandAvatarUrl = husbandAvatarUrl;
        }

        public String getWechatNickname() {
            return wechatNickname;
        }

        public void setWechatNickname(final String wechatNickname) {
            this.wechatNickname = wechatNickname;
        }

        public String getWechatUnionId() {
            return wechatUnionId;
        }

        public void setWechatUnionId(final String wechatUnionId) {
            this.wechatUnionId = wechatUnionId;
        }
    }

    /**
     * Each setting holds two independent int switches for one key. Both read as 0 until set, and
     * nothing here restricts them to particular values.
     */
    public static class UserPushSetting {
        private String pushSettingKey;
        private int pushSettingAppSwitch;
        private int pushSettingWechatSwitch;

        public String getPushSettingKey() {
            return pushSettingKey;
        }

        public void setPushSettingKey(final String pushSettingKey) {
            this.pushSettingKey = pushSettingKey;
        }

        public int getPushSettingAppSwitch() {
            return pushSettingAppSwitch;
        }

        public void setPushSettingAppSwitch(final int pushSettingAppSwitch) {
            this.pushSettingAppSwitch = pushSettingAppSwitch;
        }

        public int getPushSettingWechatSwitch() {
            return pushSettingWechatSwitch;
        }

        public void setPushSettingWechatSwitch(final int pushSettingWechatSwitch) {
            this.pushSettingWechatSwitch = pushSettingWechatSwitch;
        }
    }
}
