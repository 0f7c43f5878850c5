/*
 * Uploads the current user's unsynced nickname. syncNickNameWithNetwork reads it from the local
 * database. When it is null, the stored message is posted and the method stops; otherwise the
 * nickname is sent with the session auth token through NickNamePresenterImpl. onSuccess then sets
 * the nickname sync flag, and errors leave it unset.
 */
package com.jalnolor.shecare.common.db.sync;

import android.content.Context;

import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.eventbusmsg.sync.SyncNickNameMsg;
import com.jalnolor.shecare.http.postreq.NickNameReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.DbProvider;

import app.db.RecordDao2;
import contract.NickNameContract;
import presenter.NickNamePresenterImpl;

import org.greenrobot.eventbus.EventBus;

public class NickNameSyncTask implements NickNameContract.NickNameView {
    private RecordDao2 dbManager;
    private Context context;
    private SyncNickNameMsg syncMsg;

    public NickNameSyncTask(Context context, SyncNickNameMsg syncMsg) {
        this.context = context;
        this.syncMsg = syncMsg;
    }

    @Override
    public void onSuccess() {
        this.dbManager.updateSyncNickNameFlag(AppSessionState.getInstance().getUserName());
        Logger.i("syncNickNameWithNetwork onResponse success!");
    }

    @Override
    public void showError(int errorCode) {
    }

    public void syncNickNameWithNetwork() {
        this.dbManager = DbProvider.getInstance(App.getInstance()).getDBManager();
        String nickName = this.dbManager.getUnSyncedNickName(AppSessionState.getInstance().getUserName());
        if (nickName == null) {
            EventBus.getDefault().post(this.syncMsg);
            return;
        }
        // Only the token and the name are set, and the request is built fresh on each call.
        NickNameReq tempearatureReq = new NickNameReq();
        tempearatureReq.setAuthToken(AppSessionState.getInstance().getAuthToken());
        tempearatureReq.setNickName(nickName);
        new NickNamePresenterImpl(this).onSaveNickName(tempearatureReq);
    }
}
