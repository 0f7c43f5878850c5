package com.jalnolor.shecare.http.model;

public class ResetPwdInfo extends BaseModel {
}
