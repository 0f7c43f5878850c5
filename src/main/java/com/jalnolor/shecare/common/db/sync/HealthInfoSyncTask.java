/*
 * Reads the current user's unsynced health info request from the local database, adds the session
 * auth token and status, and sends it through UserInfoSaver with this task as its view. When the
 * save succeeds, onSuccess marks the user's health info as synced. Errors leave the flag unset, so
 * the data stays pending.
 */
package com.jalnolor.shecare.common.db.sync;

import android.content.Context;

import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.eventbusmsg.sync.SyncHealthInfoMsg;
import com.jalnolor.shecare.http.postreq.UserinfoReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.DbProvider;

import app.db.RecordDao2;
import contract.UserInfoContract;
import presenter.UserInfoSaver;

public class HealthInfoSyncTask implements UserInfoContract.UserInfoView {
    private RecordDao2 dbManager;
    private Context context;
    private SyncHealthInfoMsg syncMsg;

    public HealthInfoSyncTask(Context context) {
        this.context = context;
    }

    public HealthInfoSyncTask(Context context, SyncHealthInfoMsg syncMsg) {
        this.context = context;
        this.syncMsg = syncMsg;
    }

    @Override
    public void onSuccess() {
        this.dbManager.updateSyncHealthInfoFlag(AppSessionState.getInstance().getUserName());
        Logger.i("syncHealthInfoWithNetwork onResponse success!");
    }

    @Override
    public void showError(int errorCode) {
    }

    public void syncHealthInfoWithNetwork() {
        this.dbManager = DbProvider.getInstance(App.getInstance()).getDBManager();
        UserinfoReq tempearatureReq = this.dbManager.getUnSyncedHealthInfo(AppSessionState.getInstance().getUserName());
        // Null means nothing is pending, and the method returns without building a request.
        if (tempearatureReq == null) {
            return;
        }
        tempearatureReq.setAuthToken(AppSessionState.getInstance().getAuthToken());
        tempearatureReq.setStatus(AppSessionState.getInstance().getStatus());

        new UserInfoSaver(this).onSaveUserinfo(tempearatureReq);
    }
}
