package com.jalnolor.shecare.http.model;

public class ShecareStatisticResp extends BaseModel {
}
