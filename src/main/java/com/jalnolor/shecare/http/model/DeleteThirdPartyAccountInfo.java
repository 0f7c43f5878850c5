package com.jalnolor.shecare.http.model;

public class DeleteThirdPartyAccountInfo extends BaseModel {
}
