/*
 * Uploads the current user's unsynced task items. syncTaskItemWithNetwork reads them from the
 * local database as a single string. When that string is null, the stored message is posted and
 * the method stops; otherwise the string is wrapped with the session auth token in a TaskReq and
 * sent through TaskPresenterImpl. onTaskSuccess then sets the task item sync flag, and both error
 * callbacks leave it unset.
 */
package com.jalnolor.shecare.common.db.sync;

import android.content.Context;

import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.eventbusmsg.sync.SyncTaskItemMsg;
import com.jalnolor.shecare.http.postreq.TaskReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.DbProvider;

import app.db.RecordDao2;
import contract.TaskContract;
import presenter.TaskPresenterImpl;

import org.greenrobot.eventbus.EventBus;

public class TaskItemSyncTask implements TaskContract.TaskView {
    private RecordDao2 dbManager;
    private Context context;
    private SyncTaskItemMsg syncMsg;

    public TaskItemSyncTask(Context context, SyncTaskItemMsg syncMsg) {
        this.context = context;
        this.syncMsg = syncMsg;
    }

    @Override
    public void onTaskSuccess() {
        this.dbManager.updateSyncTaskItemFlag(AppSessionState.getInstance().getUserName());
        Logger.i("syncTaskItemWithNetwork onResponse success!");
    }

    @Override
    public void showTaskError() {
    }

    @Override
    public void showTaskError(int errorCode) {
    }

    public void syncTaskItemWithNetwork() {
        this.dbManager = DbProvider.getInstance(App.getInstance()).getDBManager();
        String taskItemJSONArray = this.dbManager.getUnSyncedTaskItems(AppSessionState.getInstance().getUserName());
        if (taskItemJSONArray == null) {
            EventBus.getDefault().post(this.syncMsg);
            return;
        }
        // The whole string goes into one request, so all pending items are flagged together on
        // success.
        TaskReq taskReq = new TaskReq(AppSessionState.getInstance().getAuthToken(), taskItemJSONArray);
        new TaskPresenterImpl(this).onSaveTask(taskReq);
    }
}
