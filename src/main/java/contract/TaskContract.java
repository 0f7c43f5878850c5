/*
 * Task saving contract: the presenter saves a task request, the view's methods carry a Task
 * prefix, and a failure may come with or without a code.
 */
package contract;

import com.jalnolor.shecare.http.postreq.TaskReq;

public interface TaskContract {

    interface TaskView {
        void onTaskSuccess();

        void showTaskError(int errorCode);

        void showTaskError();
    }

    interface TaskPresenter {
        void onSaveTask(TaskReq req);

        void onSuccess();

        void onFaliure(int errorCode);

        void onFaliure();
    }
}
