/*
 * Forwards a task-list request from the view to an AllTaskModel, which is built with this
 * presenter as its callback target. The model's outcome comes back through onSuccess and the two
 * onFaliure overloads.
 */
package com.jalnolor.shecare.main.presenter;

import com.jalnolor.shecare.http.model.AllTaskInfo;
import com.jalnolor.shecare.http.postreq.AllTaskReq;
import com.jalnolor.shecare.main.contract.AllTaskContract;
import com.jalnolor.shecare.main.model.AllTaskModel;

public class AllTaskPresenter implements AllTaskContract.Presenter{
    private AllTaskModel model;
    private AllTaskContract.View2 view;

    public AllTaskPresenter(AllTaskContract.View2 view) {
        this.view = view;
        // Passing this gives the model a back reference so it can call the result methods below.
        this.model = new AllTaskModel(this);
    }

    @Override
    public void onGetAllTask(AllTaskReq req) {
        model.getAllTask(req);
    }

    @Override
    public void onSuccess(AllTaskInfo allTaskInfo) {

    }

    @Override
    public void onFaliure() {

    }

    @Override
    public void onFaliure(int code) {

    }
}
