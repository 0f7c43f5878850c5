package com.jalnolor.shecare.http.model;

public class RegisterVerifyCodeInfo extends BaseModel {
}
