/*
 * Turns the user's daily record rows into upload requests and sends them as one batch through
 * SignsRecordRequester. getUserRecordData maps each UserRecordData to a UserRecordDataReq, sets
 * its dates to noon and attaches every temperature stored for that day, including deleted ones. On
 * success the sent rows are flagged as synced, and after either success or error the stored
 * message is posted. syncRecordInfo and syncRecordInfoWithNetwork send the same request and differ
 * only on an empty list: the first resets the sync type of unsynced temperatures to 0, and the
 * second posts the message.
 */
package com.jalnolor.shecare.common.db.sync;

import android.content.Context;

import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.eventbusmsg.sync.SyncRecordInfoMsg;
import com.jalnolor.shecare.http.postreq.TemperatureReq;
import com.jalnolor.shecare.http.postreq.UserRecordDataReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.record.bean.UserRecordData;
import com.jalnolor.shecare.record.bean.UserTemperatureInfo;
import com.jalnolor.shecare.server.DbProvider;

import app.db.RecordDao2;
import app.upload.TemperatureUploadContract;
import request.SignsRecordRequester;
import date.DateUtils2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RecordSyncTask {
    private Context context;
    private RecordDao2 dbManager;
    private SyncRecordInfoMsg syncMsg;

    public RecordSyncTask(Context context, SyncRecordInfoMsg syncMsg) {
        this.context = context;
        this.syncMsg = syncMsg;
        // The database manager is fetched once here from the given context and reused for the
        // queries and the flag update.
        this.dbManager = DbProvider.getInstance(context).getDBManager();
    }

    /**
     * Each unsynced temperature for the session user is set to sync type 0 and written back one
     * row at a time. An empty list writes nothing and only logs the count of 0.
     */
    private void resetTemperatureSyncType() {
        List<UserTemperatureInfo> tempearatureList = this.dbManager.checkUnsyncedTemperatureList(AppSessionState.getInstance().getUserName());
        for (int i = 0; i < tempearatureList.size(); i++) {
            UserTemperatureInfo userTemperatureInfo = tempearatureList.get(i);
            userTemperatureInfo.setSyncType(0);
            DbProvider.getInstance(App.getInstance()).getDBManager().updateTempearatureSyncData(userTemperatureInfo);
        }
        Logger.i("未同步体温数据保存到本地结束,同步状态:0 数量:" + tempearatureList.size());
    }

    private List<UserTemperatureInfo> getSelectedDayTemperatures(String date) {
        // Only the first 10 characters of date are kept as the day key. A string shorter than 10
        // characters throws StringIndexOutOfBoundsException.
        return this.dbManager.getSelectedDayAllTemperatureIncludeDeleted(AppSessionState.getInstance().getUserName(), date.substring(0, 10));
    }

    /**
     * Builds one request per record, in list order, and an empty list gives an empty list.
     */
    public List<UserRecordDataReq> getUserRecordData(List<UserRecordData> records) {
        List<UserRecordDataReq> userRecordDatas = new ArrayList<>();
        int i = 0;
        while (i < records.size()) {
            UserRecordData record = records.get(i);
            UserRecordDataReq userRecordDataReq = new UserRecordDataReq();
            userRecordDataReq.setId(records.get(i).getId());
            // The record date is sent as its first 10 characters plus a fixed 12:00:00, so any
            // time of day stored on the record is dropped.
            userRecordDataReq.setRecordDate(DateUtils2.getDateTimeStr2bit(record.getRecordDate()).substring(0, 10) + " 12:00:00");
            userRecordDataReq.setMenstruationProperty(record.getMensesInfo());
            userRecordDataReq.setMemo(record.getMemoInfo());
            // The edit date, and the sex time below, are set only when positive. A value of 0 or
            // less leaves that request field unset.
            if (record.getRecordEditDate() > 0) {
                userRecordDataReq.setRecordEditDate(DateUtils2.getDateTimeStr2bit(record.getRecordEditDate()).substring(0, 10) + " 12:00:00");
            }
            userRecordDataReq.setHadSex(record.getCopulationInfo());
            userRecordDataReq.setTag(record.getSymptomInfo());
            userRecordDataReq.setOvulatory(record.getIsOvulationDay());
            userRecordDataReq.setMucilage(record.getMucusInfo());
            userRecordDataReq.setBUltrasonicResult(record.getOvulationInfo());
            userRecordDataReq.setFolic(record.getFolic());
            userRecordDataReq.setBodySymptom(record.getBodySymptom());
            if (record.getSexTime() > 0) {
                userRecordDataReq.setSexTime(DateUtils2.getDateTimeStr2bit(record.getSexTime()).substring(0, 10) + " 12:00:00");
            }
            // Temperatures are looked up per record by the record's day, which costs one database
            // query per record.
            userRecordDataReq.setTemperatures(getSelectedDayTemperatures(DateUtils2.getDateTimeStr2bit(record.getRecordDate())));
            userRecordDataReq.setWeights(record.getWeightsInfo());
            userRecordDatas.add(userRecordDataReq);
            i++;
        }
        return userRecordDatas;
    }

    public void syncRecordInfo(List<UserRecordData> records) {
        if (records.size() != 0) {
            TemperatureReq tempearatureReq = new TemperatureReq();
            // The final reference lets the callback flag exactly the rows that were uploaded.
            final List<UserRecordData> list = records;
            SignsRecordRequester recordRequester = new SignsRecordRequester(new TemperatureUploadContract.TemperatureResultCallback() {
                @Override
                public void onSuccess() {
                    // The rows are flagged before the message is posted, so a listener sees them
                    // as synced.
                    RecordSyncTask.this.updateSyncRecordInfoFlag(list);
                    Logger.i("同步记录成功");
                    EventBus.getDefault().post(RecordSyncTask.this.syncMsg);
                }

                @Override
                public void showError(int errorCode) {
                    Logger.i("同步记录失败errorCode:" + errorCode);
                    EventBus.getDefault().post(RecordSyncTask.this.syncMsg);
                }
            });
            List<UserRecordDataReq> userRecordDatas = getUserRecordData(records);
            tempearatureReq.setAuthToken(AppSessionState.getInstance().getAuthToken());
            tempearatureReq.setRecords(userRecordDatas);
            recordRequester.onAddSignsRecords(tempearatureReq);
            return;
        }
        // This line is reached only with an empty list.
        resetTemperatureSyncType();
    }

    public void syncRecordInfoWithNetwork(List<UserRecordData> records) {
        // An empty list posts the message at once, so listeners still get a reply when no request
        // is made.
        if (records.size() == 0) {
            Logger.i("不需要进行同步");
            EventBus.getDefault().post(this.syncMsg);
            return;
        }
        TemperatureReq tempearatureReq = new TemperatureReq();
        final List<UserRecordData> list = records;
        SignsRecordRequester recordRequester = new SignsRecordRequester(new TemperatureUploadContract.TemperatureResultCallback() {
            @Override
            public void onSuccess() {
                Logger.i("同步记录成功");
                RecordSyncTask.this.updateSyncRecordInfoFlag(list);
                EventBus.getDefault().post(RecordSyncTask.this.syncMsg);
            }

            @Override
            public void showError(int errorCode) {
                Logger.i("同步记录失败errorCode:" + errorCode);
                EventBus.getDefault().post(RecordSyncTask.this.syncMsg);
            }
        });
        List<UserRecordDataReq> userRecordDatas = getUserRecordData(records);
        tempearatureReq.setAuthToken(AppSessionState.getInstance().getAuthToken());
        tempearatureReq.setRecords(userRecordDatas);
        recordRequester.onAddSignsRecords(tempearatureReq);
    }

    /**
     * Marks the given rows as synced for the session user. Both success callbacks call this with
     * the list that was uploaded.
     */
    public void updateSyncRecordInfoFlag(List<UserRecordData> records) {
        this.dbManager.updateSyncRecordInfoFlag(AppSessionState.getInstance().getUserName(), records);
    }
}
