package com.jalnolor.shecare.http.postreq;

public class AllTaskReq {
}
