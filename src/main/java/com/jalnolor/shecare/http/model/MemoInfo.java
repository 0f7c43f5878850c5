package com.jalnolor.shecare.http.model;

public class MemoInfo extends BaseModel {
}
