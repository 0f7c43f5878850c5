package com.jalnolor.shecare.http.model;

public class WechatPushResp extends BaseModel {
}
