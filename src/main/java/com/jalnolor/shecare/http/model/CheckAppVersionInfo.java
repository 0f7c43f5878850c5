package com.jalnolor.shecare.http.model;

public class CheckAppVersionInfo extends BaseModel {
}
