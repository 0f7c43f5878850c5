/*
 * Sends a task-completion update from the view to a CompleteTaskModel and maps the outcome back:
 * success calls view.onSuccess, and the no-argument failure calls view.showError.
 */
package com.jalnolor.shecare.main.presenter;

import com.jalnolor.shecare.http.postreq.UpdateCompleteTaskReq;
import com.jalnolor.shecare.main.contract.CompleteTaskContract;
import com.jalnolor.shecare.main.model.CompleteTaskModel;

public class UpdateTaskPresenter implements CompleteTaskContract.Presenter {
    private CompleteTaskContract.View2 view;
    private CompleteTaskModel model;

    public UpdateTaskPresenter(CompleteTaskContract.View2 view) {
        this.view = view;
        this.model = new CompleteTaskModel(this);
    }

    @Override
    public void onUpdateCompleteTask(UpdateCompleteTaskReq updateCompleteTaskReq) {

        // The request object goes to the model unchanged.
        model.updateCompleteTask(updateCompleteTaskReq);
    }

    @Override
    public void onSuccess() {
        view.onSuccess();
    }

    @Override
    public void onFaliure() {
        view.showError();
    }

    @Override
    public void onFaliure(int code) {

    }
}
