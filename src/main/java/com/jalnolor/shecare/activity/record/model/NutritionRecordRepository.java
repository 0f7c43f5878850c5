/*
 * Stores the user's nutrition records, which carry seven supplement fields, in an AlimaTable and
 * uploads them to the "alimaInfos" endpoint. A save writes the record locally and posts a
 * one-element list built from its fields. On success it sets the synced flag, rewrites the record,
 * notifies the optional callback and starts a sync pass. That pass reads the unsynced list on an
 * IO thread and saves only its first entry on the main thread with no callback. Records therefore
 * upload one per pass until a pass finds none or a post fails.
 */
package com.jalnolor.shecare.activity.record.model;

import android.content.Context;

import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.db.table.AlimaTable;
import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.client.ExtBasicRetrofitClient;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.BaseModel;
import com.jalnolor.shecare.http.postreq.AlimaReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.DbProvider;

import hardware.AlimaRecord;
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

public class NutritionRecordRepository {
    /**
     * 获取Info信息
     */
    public static AlimaRecord obtainInfoData(String date) {
        // Synchronous single-record lookup on the calling thread, keyed by the session user name
        // and the given date.
        AlimaRecord alimaRecord = new AlimaTable(DbProvider.getInstance(App.getInstance()).getDBManager().getSQLiteDatabase())
                .getInfo(AppSessionState.getInstance().getUserName(), date);
        return alimaRecord;
    }

    public static void saveInfo(final AlimaRecord record, NutritionSyncCallback callback) {
        // Writing before posting keeps the record on the device if the request fails; only the
        // success handler changes the synced flag.
        updateInfoData(App.getInstance(), record);
        String authToken = AppSessionState.getInstance().getAuthToken();
        Map<String, String> nameValuePairs = new HashMap<>();
        nameValuePairs.put("authToken", authToken);
        AlimaReq body = new AlimaReq();
        body.setDeleted(record.getDeleted());
        body.setInfoId(record.getInfoId());
        body.setDateTime(record.getDateTime());
        body.setMemo(record.getMemo());

        // The supplement fields are copied one by one, so a field added to the record but not
        // copied here is never sent.
        body.setVitamins(record.getVitamins());
        body.setFolicAcid(record.getFolicAcid());
        body.setDha(record.getDha());
        body.setCalcium(record.getCalcium());
        body.setMultivitamin(record.getMultivitamin());
        body.setProbiotic(record.getProbiotic());
        body.setIron(record.getIron());

        ArrayList<AlimaReq> bodyList = new ArrayList<>();
        bodyList.add(body);

        DataManager.sendPostHttpRequestURLMap(ExtBasicRetrofitClient.getInstance(), "alimaInfos", nameValuePairs, bodyList, new BaseCallback<BaseModel>() {
            @Override
            protected void on200Resp(BaseModel info) {
                Logger.i("添加营养报告信息成功 ");
                record.setIsSynced(1);
                // Stored before the callback fires and before the next pass queries the unsynced
                // records.
                updateInfoData(App.getInstance(), record);
                if (null != callback) {
                    callback.success();
                }
                syncInfoList();
            }

            @Override
            protected void onNon200Resp(BaseModel data) {
                Logger.i("添加营养报告信息失败: " + data.getCode());
                // The failure toast also appears for background sync posts, which pass a null
                // callback.
                ToastUtils2.show(App.getInstance(), "添加营养报告信息失败");
                if (null != callback) {
                    callback.fail();
                }
            }

            @Override
            protected void onFailure(Throwable error) {
                Logger.i("添加营养报告信息失败：" + error.getMessage());
                ToastUtils2.show(App.getInstance(), "添加营养报告信息失败");
                if (null != callback) {
                    callback.fail();
                }
            }
        });
    }

    /**
     * 同步到shecare服务器
     */
    public static void syncInfoList() { // 不需要返回数据
        // The subscription is made inside this method, so the caller gets nothing back and cannot
        // cancel the pass.
        Observable.create(new ObservableOnSubscribe<List<AlimaRecord>>() {
            @Override
            public void subscribe(ObservableEmitter<List<AlimaRecord>> e) {
                List<AlimaRecord> alimaRecords = new AlimaTable(DbProvider.getInstance(App.getInstance()).getDBManager().getSQLiteDatabase())
                        .getUnSyncInfoList(AppSessionState.getInstance().getUserName());
                if (!e.isDisposed()) {
                    e.onNext(alimaRecords);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<AlimaRecord>>() {
                    @Override
                    public void accept(List<AlimaRecord> records) throws Exception {
                        // A null or empty result ends the sync chain silently.
                        if (null != records && records.size() > 0) {
                            Logger.i("未同步营养记录结果列表" + records.size());
                            saveInfo(records.get(0), null);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.i("未同步营养记录结果列表出现异常:" + throwable.getMessage());
                    }
                });
    }

    /**
     * 更新信息记录
     */
    public static void updateInfoData(Context context, AlimaRecord alimaRecord) {
        new AlimaTable(DbProvider.getInstance(context).getDBManager().getSQLiteDatabase())
                .updateInfo(alimaRecord);
    }

    /**
     * Receives the outcome of one direct saveInfo call. Sync passes pass null, so nothing is
     * reported for them.
     */
    public interface NutritionSyncCallback {
        void success();

        void fail();
    }
}
