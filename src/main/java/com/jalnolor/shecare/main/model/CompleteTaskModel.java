/*
 * Posts an UpdateCompleteTaskReq to updateCompleteTask and reports to UpdateTaskPresenter: a 200
 * response calls onSuccess, while both non-200 responses and transport failures call onFaliure().
 */
package com.jalnolor.shecare.main.model;

import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.UpdateCompleteTaskInfo;
import com.jalnolor.shecare.http.postreq.UpdateCompleteTaskReq;
import com.jalnolor.shecare.main.presenter.UpdateTaskPresenter;

public class CompleteTaskModel {
    private UpdateTaskPresenter presenter;

    public CompleteTaskModel(UpdateTaskPresenter presenter) {
        this.presenter = presenter;
    }


    public void updateCompleteTask(UpdateCompleteTaskReq updateCompleteTaskReq) {

        DataManager.sendPostHttpRequest("updateCompleteTask", updateCompleteTaskReq, new BaseCallback<UpdateCompleteTaskInfo>() {
            @Override
            protected void on200Resp(UpdateCompleteTaskInfo updateCompleteTaskInfo) {
                presenter.onSuccess();
            }

            // BaseCallback's default handling runs first, and only then is the presenter told. The
            // response body and its code are not passed on, so the int overload of onFaliure goes
            // unused.
            @Override
            protected void onNon200Resp(UpdateCompleteTaskInfo updateCompleteTaskInfo) {
                super.onNon200Resp(updateCompleteTaskInfo);
                presenter.onFaliure();
            }

            @Override
            protected void onFailure(Throwable t) {
                super.onFailure(t);
                presenter.onFaliure();
            }
        });
    }

}
