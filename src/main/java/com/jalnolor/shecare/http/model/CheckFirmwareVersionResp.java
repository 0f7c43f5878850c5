package com.jalnolor.shecare.http.model;

public class CheckFirmwareVersionResp extends BaseModel {
}
