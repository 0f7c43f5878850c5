package com.jalnolor.shecare.http.model;

public class BabyMsgUpdateInfo extends BaseModel {
}
