package com.jalnolor.shecare.http.model;

public class CycleDataInfo extends BaseModel {
}
