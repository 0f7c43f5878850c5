package com.jalnolor.shecare.http.model;

public class InstallResp extends BaseModel {
}
