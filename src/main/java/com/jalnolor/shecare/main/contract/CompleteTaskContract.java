/*
 * Pairs a presenter that submits an UpdateCompleteTaskReq with a view that is told only whether
 * the request succeeded or failed, with an optional result code.
 */
package com.jalnolor.shecare.main.contract;

import com.jalnolor.shecare.http.postreq.UpdateCompleteTaskReq;

public interface CompleteTaskContract {
    interface Presenter {
        void onUpdateCompleteTask(UpdateCompleteTaskReq updateCompleteTaskReq);

        void onSuccess();

        void onFaliure();

        void onFaliure(int resultCode);
    }

    interface View2 {
        void showError();

        void showError(int resultCode);

        void onSuccess();
    }
}
