package com.jalnolor.shecare.http.model;

public class UploadFamParamsResp extends BaseModel {
}
