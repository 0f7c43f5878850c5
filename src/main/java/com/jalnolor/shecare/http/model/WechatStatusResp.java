package com.jalnolor.shecare.http.model;

public class WechatStatusResp extends BaseModel {
}
