package com.jalnolor.shecare.http.model;

public class ActivityDayResp extends BaseModel {
}
