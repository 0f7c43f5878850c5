package com.jalnolor.shecare.http.model;

public class PolycysticRecordResp extends BaseModel {
}
