/*
 * Describes one push-setting change as a key plus two int switches, one for the app channel and
 * one for the wechat channel. Both switches default to 0 and the key to null, so each must be set
 * explicitly.
 */
package com.jalnolor.shecare.http.postreq;

public class PushSettingReq {

    private int pushSettingAppSwitch;
    private String pushSettingKey;
    private int pushSettingWechatSwitch;

    public int getPushSettingAppSwitch() {
        return pushSettingAppSwitch;
    }

    public String getPushSettingKey() {
        return pushSettingKey;
    }

    public int getPushSettingWechatSwitch() {
        return pushSettingWechatSwitch;
    }

    public void setPushSettingAppSwitch(int pushSettingAppSwitch) {
        this.pushSettingAppSwitch = pushSettingAppSwitch;
    }

    public void setPushSettingKey(String pushSettingKey) {
        this.pushSettingKey = pushSettingKey;
    }

    public void setPushSettingWechatSwitch(int pushSettingWechatSwitch) {
        this.pushSettingWechatSwitch = pushSettingWechatSwitch;
    }
}
