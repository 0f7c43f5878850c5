package com.jalnolor.shecare.http.model;

public class FeedBackResp extends BaseMessageModel {
}
