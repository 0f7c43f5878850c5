package com.jalnolor.shecare.http.model;

public class LHInfo extends BaseModel {
}
