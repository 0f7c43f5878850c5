/*
 * Collects the current user's unsynced cycle outputs, day outputs and user data from the local
 * database and hands them to one CycleDataUploader as a single upload. The stored message is
 * posted on the event bus when nothing is pending and when the upload fails. On success, the user
 * data and cycle output tables are first marked synced and the message is then posted. The three
 * pending sets are read into fields on each call, so a new call replaces them.
 */
package com.jalnolor.shecare.common.db.sync;

import android.content.Context;

import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.eventbusmsg.sync.SyncALDataMsg1;
import com.jalnolor.shecare.http.postreq.ALCycleOutputBean;
import com.jalnolor.shecare.http.postreq.ALDayOutputBean;
import com.jalnolor.shecare.http.postreq.ALUserDataBean;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.stickycalendar.http.util.CycleDataUploader;

import app.db.RecordDao2;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ALDataSyncTask {

    private List<ALCycleOutputBean> cycleOutputs;
    private Context context;
    private List<ALDayOutputBean> dayOutputs;
    private SyncALDataMsg1 syncMsg;
    private ALUserDataBean userData;

    public ALDataSyncTask(Context context, SyncALDataMsg1 syncMsg) {
        this.context = context;
        this.syncMsg = syncMsg;
    }

    /**
     * The user name is captured once as a final local, so the query and the flag updates in
     * onSuccess both use the same user, even if the session changes during the upload.
     */
    public void SyncALDataWithNetwork() {
        final RecordDao2 dbManager = DbProvider.getInstance(App.getInstance()).getDBManager();
        final String userName = AppSessionState.getInstance().getUserName();
        this.cycleOutputs = dbManager.getUnSyncedALCycleOutputList(userName);
        this.dayOutputs = dbManager.getUnSyncedALDayOutputList(userName);
        this.userData = dbManager.getUnSyncedALUserDataList(userName);
        // When the cycle and day lists are empty and there is no unsynced user data row, the
        // message is posted at once and no uploader is created. userData is never null: with no
        // row it is an empty bean, so the rows are counted through getUnSyncedALUserData.
        if (this.cycleOutputs.size() == 0 && this.dayOutputs.size() == 0 && dbManager.getUnSyncedALUserData(userName).length() == 0) {
            EventBus.getDefault().post(this.syncMsg);
            return;
        }
        CycleDataUploader cycleDataUploader = new CycleDataUploader(this.context, this.cycleOutputs, this.dayOutputs, this.userData);
        cycleDataUploader.uploadCycleDatas();
        cycleDataUploader.setResultListener(new CycleDataUploader.UploadResultListener() {
            @Override
            public void onFaliure() {
                // Failure posts the same message without touching any sync flag, so the rows stay
                // unsynced and a later call reads them again.
                EventBus.getDefault().post(ALDataSyncTask.this.syncMsg);
            }

            @Override
            public void onSuccess() {
                // Only these two names are passed to updateDBSyncFlag. The flags are set before
                // the message is posted, so a listener reacting to the message reads the updated
                // flags.
                dbManager.updateDBSyncFlag("al_userData", userName);
                dbManager.updateDBSyncFlag("al_cycleOutput", userName);
                Logger.i("SyncALDataWithNetwork onResponse success!");
                EventBus.getDefault().post(ALDataSyncTask.this.syncMsg);
            }
        });
    }
}
