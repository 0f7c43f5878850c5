package com.jalnolor.shecare.http.model;

public class AddReadShareResp extends BaseModel {
}
