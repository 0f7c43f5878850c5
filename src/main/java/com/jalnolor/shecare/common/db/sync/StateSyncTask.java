/*
 * Implements the user status view callbacks for syncing the user's state. A successful status
 * response marks the current user's state as synced in the local database, and both error
 * callbacks leave the flag unchanged.
 */
package com.jalnolor.shecare.common.db.sync;

import android.content.Context;

import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.eventbusmsg.sync.SyncStateMsg;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.DbProvider;

import app.db.RecordDao2;
import contract.UserStatusContract;

public class StateSyncTask implements UserStatusContract.UserStatusView {
    private RecordDao2 dbManager;
    private Context context;
    private SyncStateMsg syncMsg;

    public StateSyncTask(Context context, SyncStateMsg syncMsg) {
        this.context = context;
        this.syncMsg = syncMsg;
        // dbManager is fetched in the constructor, so onStatusSuccess works without any other
        // method having run first.
        this.dbManager = DbProvider.getInstance(App.getInstance()).getDBManager();
    }

    @Override
    public void onStatusSuccess() {
        this.dbManager.updateSyncStateFlag(AppSessionState.getInstance().getUserName());
        Logger.i("syncStateWithNetwork onResponse success!");
    }

    @Override
    public void showStatusError() {
    }

    @Override
    public void showStatusError(int errorCode) {
    }
}
