package com.jalnolor.shecare.http.model;

public class BigLHResp extends BaseModel {
}
