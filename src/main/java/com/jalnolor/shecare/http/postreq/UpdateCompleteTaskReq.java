package com.jalnolor.shecare.http.postreq;

import java.util.List;

/**
 * Marks health tasks done (or undone) on a day: {"authToken", "comTasks":[{taskID, taskType,
 * completeDate, taskDelete}]}.
 */
public class UpdateCompleteTaskReq {

    private String authToken;
    private List<ComTask> comTasks;

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setComTasks(List<ComTask> comTasks) {
        this.comTasks = comTasks;
    }

    public static class ComTask {
        private int taskID;
        private int taskType;
        private String completeDate;
        private int taskDelete;

        public void setTaskID(int taskID) {
            this.taskID = taskID;
        }

        public void setTaskType(int taskType) {
            this.taskType = taskType;
        }

        public void setCompleteDate(String completeDate) {
            this.completeDate = completeDate;
        }

        public void setTaskDelete(int taskDelete) {
            this.taskDelete = taskDelete;
        }
    }
}
