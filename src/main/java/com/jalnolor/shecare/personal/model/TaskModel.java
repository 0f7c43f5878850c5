/*
 * Saves the user's task ID by posting a TaskReq to the "updateTaskID" endpoint, then gives the
 * task presenter a bare success or failure. A non-200 response and a request error both run the
 * base callback's handling and then the same no-argument onFaliure. The presenter therefore cannot
 * tell the two failure kinds apart.
 */
package com.jalnolor.shecare.personal.model;

import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.TaskInfo;
import com.jalnolor.shecare.http.postreq.TaskReq;

import contract.TaskContract;

public class TaskModel {

    private TaskContract.TaskPresenter callback;

    public TaskModel(TaskContract.TaskPresenter callback){
        this.callback = callback;
    }

    public void saveTask(TaskReq taskReq){
        DataManager.sendPostHttpRequest("updateTaskID", taskReq, new BaseCallback<TaskInfo>() {
            @Override
            protected void on200Resp(TaskInfo info) {
                callback.onSuccess();
            }

            @Override
            protected void onNon200Resp(TaskInfo info) {
                super.onNon200Resp(info);
                callback.onFaliure();
            }

            @Override
            protected void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                callback.onFaliure();
            }
        });
    }
}
