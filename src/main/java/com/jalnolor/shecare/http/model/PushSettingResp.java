package com.jalnolor.shecare.http.model;

import java.util.ArrayList;

public class PushSettingResp extends BaseModel {
    private ArrayList<LoginInfoResp.UserPushSetting> data;

    public ArrayList<LoginInfoResp.UserPushSetting> getData() {
        return data;
    }
}
