package com.jalnolor.shecare.http.model;

public class BabySoundResp extends BaseModel {
}
