package com.jalnolor.shecare.http.model;

public class AddReadMessageResp extends BaseModel {
}
