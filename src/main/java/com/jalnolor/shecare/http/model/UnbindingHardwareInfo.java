package com.jalnolor.shecare.http.model;

public class UnbindingHardwareInfo extends BaseModel {
}
