package com.jalnolor.shecare.http.model;

public class RegisterGetVerifyCodeInfo extends BaseModel {
}
