package com.jalnolor.shecare.common.db.sync;

import android.content.Context;

import com.jalnolor.shecare.common.eventbusmsg.sync.SyncRecordInfoMsg;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.record.bean.UserRecordData;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.PaperPeriodRepository;

import java.util.List;

import io.reactivex.schedulers.Schedulers;
import reactive.RxConsumer;

/**
 * Uploads what a screen left unsynced when it closes: the day records, whose end is posted as the
 * given SyncRecordInfoMsg, and the LH strips.
 */
public class SyncManager {
    private Context context;
    private SyncRecordInfoMsg syncMsg;

    public SyncManager(Context context, SyncRecordInfoMsg syncMsg) {
        this.context = context.getApplicationContext();
        this.syncMsg = syncMsg;
    }

    public void syncRecordInfoWithNetwork() {
        List<UserRecordData> records = DbProvider.getInstance(context).getDBManager()
                .getUnSyncedRecordDataList(AppSessionState.getInstance().getUserName());
        new RecordSyncTask(context, syncMsg).syncRecordInfoWithNetwork(records);
    }

    public void syncLHRecordInfoWithNetwork() {
        PaperPeriodRepository.uploadLHPaperRecordObservable(context)
                .subscribeOn(Schedulers.io())
                .subscribe(new RxConsumer<Boolean>() {
                    @Override
                    public void accept(Boolean success) throws Exception {
                        Logger.i("同步LH试纸记录" + (success ? "成功" : "失败"));
                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.i("同步LH试纸记录出现异常:" + throwable.getMessage());
                    }
                });
    }
}
