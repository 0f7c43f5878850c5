package com.jalnolor.shecare.http.model;

public class UpdateRegisterPushResp extends BaseModel {
}
