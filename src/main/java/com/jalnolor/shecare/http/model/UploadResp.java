package com.jalnolor.shecare.http.model;

public class UploadResp extends BaseModel {
}
