package com.jalnolor.shecare.http.model;

public class CheckFirmwareVersionInfo extends BaseModel {
}
