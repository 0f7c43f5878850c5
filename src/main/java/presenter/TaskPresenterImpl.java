/*
 * Saves a task through a TaskModel that is given this presenter; success goes to onTaskSuccess and
 * the no-argument failure to showTaskError.
 */
package presenter;

import com.jalnolor.shecare.http.postreq.TaskReq;
import com.jalnolor.shecare.personal.model.TaskModel;

import contract.TaskContract;

public class TaskPresenterImpl implements TaskContract.TaskPresenter {
    private TaskContract.TaskView view;
    private TaskModel model;

    public TaskPresenterImpl(TaskContract.TaskView view) {
        this.view = view;
        model = new TaskModel(this);
    }

    @Override
    public void onSaveTask(TaskReq req) {
        // The save result arrives only through the callbacks, since this method is void.
        model.saveTask(req);
    }

    @Override
    public void onSuccess() {
        view.onTaskSuccess();
    }

    @Override
    public void onFaliure(int errorCode) {

    }

    @Override
    public void onFaliure() {
        view.showTaskError();
    }
}
