/*
 * Pairs a presenter, which starts the all-task request and receives its result or failure, with a
 * view that shows the returned AllTaskInfo or an error, with or without a result code.
 */
package com.jalnolor.shecare.main.contract;

import com.jalnolor.shecare.http.model.AllTaskInfo;
import com.jalnolor.shecare.http.postreq.AllTaskReq;

public interface AllTaskContract {
    interface Presenter {
        void onGetAllTask(AllTaskReq allTaskReq);

        void onSuccess(AllTaskInfo allTaskInfo);

        void onFaliure();

        void onFaliure(int resultCode);
    }

    interface View2 {
        void onAllTaskSuccess(AllTaskInfo allTaskInfo);

        void showAllTaskError();

        void showAllTaskError(int resultCode);
    }
}
