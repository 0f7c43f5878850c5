package com.jalnolor.shecare.common.util;

public class CompleteTaskBean {
    private String completeDate;
    private int taskDelete;
    private int taskID;

    public void setCompleteDate(String completeDate) {
        this.completeDate = completeDate;
    }

    public void setTaskDelete(int taskDelete) {
        this.taskDelete = taskDelete;
    }

    public void setTaskID(int taskID) {
        this.taskID = taskID;
    }
}
