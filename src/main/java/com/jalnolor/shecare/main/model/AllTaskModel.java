/*
 * Posts an AllTaskReq to the getAllTask request through DataManager and hands a 200 response to
 * AllTaskPresenter.onSuccess.
 */
package com.jalnolor.shecare.main.model;

import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.AllTaskInfo;
import com.jalnolor.shecare.http.postreq.AllTaskReq;
import com.jalnolor.shecare.main.presenter.AllTaskPresenter;

public class AllTaskModel {
    private AllTaskPresenter presenter;

    public AllTaskModel(AllTaskPresenter presenter) {
        this.presenter = presenter;
    }


    public void getAllTask(AllTaskReq allTaskReq) {

        // Only on200Resp is overridden, so non-200 and failed requests fall to BaseCallback's
        // defaults, and the presenter's onFaliure methods are never called from here.
        DataManager.sendPostHttpRequest("getAllTask", allTaskReq, new BaseCallback<AllTaskInfo>() {
            @Override
            protected void on200Resp(AllTaskInfo allTaskInfo) {
                presenter.onSuccess(allTaskInfo);
            }
        });
    }

}
