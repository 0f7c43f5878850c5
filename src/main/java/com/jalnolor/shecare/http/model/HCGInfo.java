package com.jalnolor.shecare.http.model;

public class HCGInfo extends BaseModel {
}
