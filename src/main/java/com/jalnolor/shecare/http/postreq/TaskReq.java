package com.jalnolor.shecare.http.postreq;

public class TaskReq {
    private String authToken;
    private String taskIDs;

    public TaskReq(String authToken, String taskIDs) {
        this.authToken = authToken;
        this.taskIDs = taskIDs;
    }
}
