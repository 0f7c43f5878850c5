/*
 * Reads, stores and uploads the current user's pregnancy records, and decides whether the HCG lock
 * should be shown. Each save writes the records to the local PregnancyInfoTable as unsynced, then
 * posts them to the "updatePregnancyInfo" endpoint. On a 200 reply it writes them again marked
 * synced and calls syncPregnancyInfoList, which re-sends any rows still unsynced. That loop stops
 * once a read finds no unsynced rows, or when an upload fails, which leaves the rows pending for a
 * later sync.
 */
package com.jalnolor.shecare.activity.preganecy.model;

import android.content.Context;

import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.db.table.PregnancyInfoTable;
import com.jalnolor.shecare.common.eventbusmsg.RecordInfo;
import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.client.ExtBasicRetrofitClient;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.BaseModel;
import com.jalnolor.shecare.http.model.DownloadDataInfo;
import com.jalnolor.shecare.http.model.PregnancyInfo;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.log.Logger;

import date.DateUtils2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import reactive.RxConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PregnancyInfoRepository {


      /*判断是否显示 HCG 相关的锁*/
    public static  boolean checkPregnancyHcgOtherPaperLock(Context context, String prevHCGDate) {
        // The lock only applies to users with status 3 who lack the HCG read feature; everyone
        // else gets false.
        if (UserInfoManager.getInstance().getStatus() == 3 && !UserInfoManager.getInstance().hasHcgReadFeature()) {
            PregnancyInfo recentPregnancyInfo = null;
            List<PregnancyInfo> pregnancyInfos = obtainPregnancyInfoData();
            if (!pregnancyInfos.isEmpty()) {
                // The first entry returned by the table is taken as the recent pregnancy, and an
                // empty list means no lock.
                recentPregnancyInfo = pregnancyInfos.get(0);
            }
            if (recentPregnancyInfo != null) {
                String startDate = DateUtils2.getDateTimeStr2bit(recentPregnancyInfo.getCreateTime());
                String toDate = DateUtils2.getDate();
                // The search runs from the pregnancy record's creation date up to today.
                List<RecordInfo> RecordInfos = DbProvider.getInstance(context).getDBManager().getRecordHCGCycle(startDate, toDate, 6);
                long foundDate = 0;
                // The third record found sets the threshold. With fewer than three, foundDate
                // stays 0 and the method returns false.
                if (RecordInfos.size() >= 3) {
                    RecordInfo recordInfo = RecordInfos.get(2);
                    foundDate = DateUtils2.getStringToDate(recordInfo.getHCGDate());
                }
                if (foundDate > 0) {
                    // Example: if the third record's HCG date is the 5th, a prevHCGDate of the 6th
                    // shows the lock and one of the 5th does not, because the comparison is
                    // strictly later.
                    if (DateUtils2.getStringToDate(prevHCGDate) > foundDate) {
                        return true;//显示 HCG 相关的锁
                    }
                }
            }
        }
        return false;//不 显示 HCG 相关的锁
    }
    /**
     * A synchronous database read, filtered by the logged-in user name, that runs on the calling
     * thread.
     */
    public  static List<PregnancyInfo> obtainPregnancyInfoData() {
        PregnancyInfoTable pregnancyInfoTable = new PregnancyInfoTable(DbProvider.getInstance(App.getInstance()).getDBManager().getSQLiteDatabase());
        String loginName = UserInfoManager.getInstance().getUserName();
        List<PregnancyInfo> pregnancyInfos = pregnancyInfoTable.getPregnancyInfoList(loginName);
        return pregnancyInfos;
    }
    /**
     * Wraps the same read so it runs when subscribed and emits the list once, unless the
     * subscriber has already disposed.
     */
    public static Observable<List<PregnancyInfo>> obtainPregnancyInfoDataObservable() {
        return Observable.create(new ObservableOnSubscribe<List<PregnancyInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<PregnancyInfo>> emitter) {
                List<PregnancyInfo> userData = obtainPregnancyInfoData();
                if (!emitter.isDisposed()) {
                    emitter.onNext(userData);
                }
            }
        });
    }
    /**
     * Wraps a single record in a list so it goes through the same local-save-then-upload path.
     */
    public static void savePregnancyInfo(PregnancyInfo pregnancyInfo) {
        List<PregnancyInfo> list = new ArrayList<>();
        list.add(pregnancyInfo);
        savePregnancyInfo(list);
    }

    public static void syncPregnancyInfoList() {
          Observable.create(new ObservableOnSubscribe<List<PregnancyInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<PregnancyInfo>> emitter) {
                PregnancyInfoTable pregnancyInfoTable = new PregnancyInfoTable(DbProvider.getInstance(App.getInstance()).getDBManager().getSQLiteDatabase());
                String loginName = UserInfoManager.getInstance().getUserName();
                // Only rows the table reports as unsynced for the current user are picked up, so
                // rows already marked synced are not sent again.
                List<PregnancyInfo> pregnancyInfos = pregnancyInfoTable.getUnSyncPregnancyInfoList(loginName);
                if (!emitter.isDisposed()) {
                    emitter.onNext(pregnancyInfos);
                }

             }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<List<PregnancyInfo>>() {
                    @Override
                    public void accept(List<PregnancyInfo> recordInfos) throws Exception {
                        // An empty list ends the re-sync loop started by a successful upload.
                        if (recordInfos != null && recordInfos.size() > 0) {
                            Logger.i("未同步怀孕记录结果列表" + recordInfos.size());
                            savePregnancyInfo(recordInfos);
                        }
                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.i("未同步怀孕记录结果列表出现异常:" + throwable.getMessage());
                    }
                });
    }

     /**
      * Changes only the local row; unlike savePregnancyInfo, it does not mark the row unsynced or
      * upload it.
      */
     public  static void updatePregnancyInfoData(Context mContext, PregnancyInfo pregnancyInfo) {
        PregnancyInfoTable pregnancyInfoTable = new PregnancyInfoTable(DbProvider.getInstance(mContext).getDBManager().getSQLiteDatabase());
        pregnancyInfoTable.updatePregnancyInfo(pregnancyInfo);
    }

    public static void savePregnancyInfo(List<PregnancyInfo> list) {
        String authToken = UserInfoManager.getInstance().getAuthToken();
        Map<String, String> bodyParams = new HashMap<>();
        bodyParams.put("authToken", authToken);
        // The upload list is built as new objects, each with isSynced 0, and only these fields are
        // copied. Any other field of the source records is not sent or stored.
        final List<DownloadDataInfo.PregnancyInfo> pregnancyInfoList = new ArrayList<>();
        for (PregnancyInfo info : list) {
            DownloadDataInfo.PregnancyInfo pregnancyInfo = new DownloadDataInfo.PregnancyInfo();
            pregnancyInfo.setIsSynced(0);
            pregnancyInfo.setDeleted(info.getDeleted());
            pregnancyInfo.setPregId(info.getPregId());
            pregnancyInfo.setLastMensStart(info.getLastMensStart());
            pregnancyInfo.setPregStart(info.getPregStart());
            pregnancyInfo.setPregEnd(info.getPregEnd());
            pregnancyInfo.setPregFlag(info.getPregFlag());
            pregnancyInfo.setOv(info.getOv());
            pregnancyInfo.setOvFlag(info.getOvFlag());
            pregnancyInfo.setFs(info.getFs());
            pregnancyInfo.setFe(info.getFe());
            pregnancyInfo.setBbtOv(info.getBbtOv());
            pregnancyInfo.setCoverlineEnd(info.getCoverlineEnd());
            pregnancyInfo.setCreateTime(info.getCreateTime());
            pregnancyInfo.setUpdateTime(info.getUpdateTime());
            pregnancyInfoList.add(pregnancyInfo);
        }
        PregnancyInfoTable pregnancyInfoTable = new PregnancyInfoTable(DbProvider.getInstance(App.getInstance()).getDBManager().getSQLiteDatabase());
        // The local write happens before the network call, so the data is kept even if the upload
        // fails, and it stays unsynced for syncPregnancyInfoList to retry.
        pregnancyInfoTable.insertRecordPregnancyInfo(pregnancyInfoList);
        DataManager.sendPostHttpRequestURLMap(ExtBasicRetrofitClient.getInstance(), "updatePregnancyInfo", bodyParams, pregnancyInfoList,
                new BaseCallback<BaseModel>() {
                    @Override
                    protected void onNon200Resp(BaseModel baseModel) {
                        Logger.i("同步怀孕记录信息失败: " + baseModel.getCode());
                    }

                    @Override
                    protected void on200Resp(BaseModel baseModel) {
                        Logger.i("同步怀孕记录信息成功 ");
                        // Each object in the uploaded list is flagged as synced and written again,
                        // so the next unsynced query no longer returns it.
                        for (DownloadDataInfo.PregnancyInfo pregnancyInfo : pregnancyInfoList) {
                            pregnancyInfo.setIsSynced(1);
                        }
                        PregnancyInfoTable pregnancyInfoTable = new PregnancyInfoTable(DbProvider.getInstance(App.getInstance()).getDBManager().getSQLiteDatabase());
                        pregnancyInfoTable.insertRecordPregnancyInfo(pregnancyInfoList);
                        // Runs after every successful upload to push any other rows that are still
                        // unsynced.
                        syncPregnancyInfoList();
                    }

                    @Override
                    protected void onFailure(Throwable throwable) {
                        Logger.i("同步怀孕记录信息失败：" + throwable.getMessage());
                    }
                });
    }
}
