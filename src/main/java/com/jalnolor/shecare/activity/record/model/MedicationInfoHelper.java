/*
 * Reads and writes the session user's medication records, keeping a local table and the server in
 * step. Every save goes through the list form of saveMedicationInfo, which writes the records
 * locally with isSynced 0, posts them, and on a 200 response writes them again with isSynced 1.
 * After that it calls syncMedicationInfoList, which reads the remaining unsynced rows on an io
 * thread and feeds them back into the same save on the main thread. The single-record save first
 * makes sure a day record exists for that record's day. Each call builds a fresh table wrapper
 * over the database from DbProvider, and the user name and auth token come from AppSessionState.
 */
package com.jalnolor.shecare.activity.record.model;

import android.content.Context;
import android.text.TextUtils;

import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.db.table.MedicationTable;
import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.client.ExtBasicRetrofitClient;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.BaseModel;
import com.jalnolor.shecare.http.model.DownloadDataInfo;
import com.jalnolor.shecare.http.model.MedicationInfo;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.record.bean.UserRecordData;
import com.jalnolor.shecare.server.DbProvider;

import date.DateUtils2;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 服药记录数据辅助
 */
public class MedicationInfoHelper {

    /**
     * 从本地数据库中获取服药记录数据
     */
    public static MedicationInfo obtainMedicationInfoData(String drugId) {
        MedicationInfo retInfo;
        MedicationTable medicationDao = new MedicationTable(DbProvider.getInstance(App.getInstance()).getDBManager().getSQLiteDatabase());
        // The lookup is keyed by the session user name plus drugId, and the result is returned
        // exactly as the table gives it.
        retInfo = medicationDao.getMedicationInfo(AppSessionState.getInstance().getUserName(), drugId);
        return retInfo;
    }

    public static List<MedicationInfo> obtainMedicationInfosData(long startTime, long endTime) {
        MedicationTable medicationTable = new MedicationTable(DbProvider.getInstance(App.getInstance()).getDBManager().getSQLiteDatabase());
        // Both time bounds go to the table query unchanged, scoped to the current user.
        return medicationTable.getMedicationInfos(AppSessionState.getInstance().getUserName(), startTime, endTime);
    }

    /**
     * 保存服药记录数据到服务器与本地数据库
     */
    public static void saveMedicationInfo(MedicationInfo info) {
        long dayInfo = info.getDayInfo();
        // The day record is looked up by the date string formatted from the record's dayInfo.
        UserRecordData recordData = DbProvider.getInstance(App.getInstance()).getDBManager().getSelectedDayRecordData(AppSessionState.getInstance().getUserName(),
                DateUtils2.getDateStr2bit(dayInfo));

        // An empty id is taken to mean no day record is stored yet. A new one is built with a
        // random UUID, the record date and the user name, and is saved before the medication
        // record itself.
        if (TextUtils.isEmpty(recordData.getId())) {
            recordData.setId(UUID.randomUUID().toString());
            // recordDate comes from formatting dayInfo as a string and parsing that string back
            // into a date.
            recordData.setRecordDate(DateUtils2.getStringToDate(DateUtils2.getDateTime12Str(dayInfo)));
            recordData.setUserName(AppSessionState.getInstance().getUserName());
            DbProvider.getInstance(App.getInstance()).getDBManager().saveRecordData(recordData);
            Logger.i(String.format("新创建id:%s,%sRecord记录到本地", recordData.getId(), recordData.getRecordDate()));
        }

        // The record is wrapped in a one-element list so the batch path handles both the local
        // write and the upload.
        List<MedicationInfo> infoList = new ArrayList<>();
        infoList.add(info);
        saveMedicationInfo(infoList);
    }

    /**
     * 数据库中获取未同步的服药记录数据同步到服务器
     */
    public static void syncMedicationInfoList() {
        // The unsynced query runs on an io thread and its result arrives on the main thread. Only
        // onNext is emitted, and errors are only logged.
        Observable
                .create(new ObservableOnSubscribe<List<MedicationInfo>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<MedicationInfo>> emitter) {
                        MedicationTable MedicationTable = new MedicationTable(DbProvider.getInstance(App.getInstance()).getDBManager().getSQLiteDatabase());
                        List<MedicationInfo> retList = MedicationTable.getUnSyncMedicationInfoList(AppSessionState.getInstance().getUserName());
                        if (!emitter.isDisposed()) {
                            emitter.onNext(retList);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<MedicationInfo>>() {
                    @Override
                    public void accept(List<MedicationInfo> medicationInfoList) throws Exception {
                        // An empty list ends the loop that begins when a successful upload calls
                        // back into this method.
                        if ((medicationInfoList != null && medicationInfoList.size() > 0)) {
                            Logger.i("未同步服药记录结果列表" + medicationInfoList.size());
                            // On success the upload marks these rows synced and calls
                            // syncMedicationInfoList again. Rows keep being sent until the query
                            // comes back empty or an upload does not return 200.
                            saveMedicationInfo(medicationInfoList);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.i("未同步服药记录结果列表出现异常:" + throwable.getMessage());
                    }
                });
    }

    /**
     * 更新服药记录信息
     */
    public static void updateMedicationInfoData(Context context, final MedicationInfo drugInfo) {
        // Unlike the other methods, this one takes its database from the Context passed in.
        MedicationTable MedicationTable = new MedicationTable(DbProvider.getInstance(context).getDBManager().getSQLiteDatabase());
        MedicationTable.updateMedicationInfo(drugInfo);
    }

    /**
     * 保存更新服药记录信息
     *
     * @param updateList 更新的数据
     */
    public static void saveMedicationInfo(final List<MedicationInfo> updateList) {
        // The same token goes into both the path parameters and the request body.
        final String authToken = AppSessionState.getInstance().getAuthToken();
        Map<String, String> pathPar = new HashMap<>();
        pathPar.put("authToken", authToken);

        // Each record is copied into a DrugInfo with isSynced 0. Only deleted, drugId, dayInfo,
        // med and memo are carried over.
        final List<DownloadDataInfo.DrugInfo> drugList = new ArrayList<>();
        for (MedicationInfo info : updateList) {
            DownloadDataInfo.DrugInfo drugInfo = new DownloadDataInfo.DrugInfo();
            drugInfo.setIsSynced(0);
            drugInfo.setDeleted(info.getDeleted());
            drugInfo.setDrugId(info.getDrugId());
            drugInfo.setDayInfo(info.getDayInfo());
            drugInfo.setMed(info.getMed());
            drugInfo.setMemo(info.getMemo());
            drugList.add(drugInfo);
        }

        Map<String, Object> params = new HashMap<>();
        params.put("authToken", authToken);
        params.put("drugs", drugList);

        // 先以未同步状态保存到本地数据库
        MedicationTable medicationDao = new MedicationTable(DbProvider.getInstance(App.getInstance()).getDBManager().getSQLiteDatabase());
        // The local write happens before the request. A non-200 answer or a network failure
        // therefore leaves the rows with isSynced 0, and syncMedicationInfoList can pick them up
        // later.
        medicationDao.insertRecordMedicationInfo(drugList);

        DataManager.sendPostHttpRequestURLMap(ExtBasicRetrofitClient.getInstance(), "updateMedicationInfo",
                pathPar, params, new BaseCallback<BaseModel>() {
                    @Override
                    protected void on200Resp(BaseModel baseModel) {
                        Logger.i("同步服药记录信息成功 ");

                        // The same DrugInfo objects written before the request get isSynced set to
                        // 1 and go through the same insert call again.
                        for (DownloadDataInfo.DrugInfo d : drugList) {
                            d.setIsSynced(1);
                        }

                        // 标志数据已经同步成功
                        MedicationTable medicationDao = new MedicationTable(DbProvider.getInstance(App.getInstance()).getDBManager().getSQLiteDatabase());
                        medicationDao.insertRecordMedicationInfo(drugList);

                        // 再次获取未同步数据进行同步
                        syncMedicationInfoList();
                    }

                    @Override
                    protected void onNon200Resp(BaseModel baseModel) {
                        // Failures only log here; the rows stay at isSynced 0 until a later sync.
                        Logger.i("同步服药记录信息失败: " + baseModel.getCode());
                    }

                    @Override
                    protected void onFailure(Throwable throwable) {
                        Logger.i("同步服药记录信息失败：" + throwable.getMessage());
                    }
                });
    }
}
