/*
 * Keeps the user's hot-compress records in a HotPressTable and pushes them to the "hotCompress"
 * endpoint. A save writes the record locally and posts it. On success it marks the record synced,
 * rewrites it, calls the optional callback and starts a sync pass. That pass loads the unsynced
 * list on an IO thread and saves its first entry on the main thread with no callback. Each
 * successful post therefore starts the next pass, and the chain stops when a pass finds no records
 * or a post fails.
 */
package com.jalnolor.shecare.activity.record.model;

import android.content.Context;

import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.db.table.HotPressTable;
import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.client.ExtBasicRetrofitClient;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.BaseModel;
import com.jalnolor.shecare.http.postreq.HotCompressReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.DbProvider;

import hardware.HotCompressRecord;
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

public class HotCompressRepository {
    /**
     * 获取所有HotCompress信息
     */
    public static Observable<List<HotCompressRecord>> obtainInfosData(Context context) {
        // The returned observable has no scheduler, so the query runs on whatever thread
        // subscribes. It emits one list and never calls onComplete.
        return io.reactivex.Observable.create(new ObservableOnSubscribe<List<HotCompressRecord>>() {
            @Override
            public void subscribe(ObservableEmitter<List<HotCompressRecord>> e) {
                List<HotCompressRecord> hotCompressRecordList = new HotPressTable(DbProvider.getInstance(App.getInstance()).getDBManager().getSQLiteDatabase())
                        .getInfos(AppSessionState.getInstance().getUserName(), null, null);
                if (!e.isDisposed()) {
                    e.onNext(hotCompressRecordList);
                }
            }
        });
    }

    /**
     * 根据日期找记录数据
     */
    public static HotCompressRecord obtainLastInfoData(String date) {
        HotCompressRecord recordData = new HotPressTable(DbProvider.getInstance(App.getInstance()).getDBManager()
                .getSQLiteDatabase()).getLastInfo(AppSessionState.getInstance().getUserName(), date);
        return recordData;
    }

    public static void saveInfo(final HotCompressRecord record, HotCompressCallback callback) {
        // The record is written locally before the post, so a failed request still leaves it
        // stored with its synced flag unchanged.
        updateInfoData(App.getInstance(), record);
        String authToken = AppSessionState.getInstance().getAuthToken();
        Map<String, String> nameValuePairs = new HashMap<>();
        nameValuePairs.put("authToken", authToken);
        HotCompressReq body = new HotCompressReq();
        body.setDeleted(record.getDeleted());
        body.setInfoId(record.getInfoId());
        body.setDateTime(record.getDateTime());
        body.setMemo(record.getMemo());
        body.setDuration(record.getDuration());
        // The body is sent as a one-element list rather than as a single object.
        ArrayList<HotCompressReq> bodyList = new ArrayList<>();
        bodyList.add(body);
        DataManager.sendPostHttpRequestURLMap(ExtBasicRetrofitClient.getInstance(), "hotCompress", nameValuePairs, bodyList, new BaseCallback<BaseModel>() {
            @Override
            protected void on200Resp(BaseModel info) {
                Logger.i("添加中药热敷信息成功 ");
                // The synced flag is stored before the callback runs and before the next sync pass
                // reads the unsynced list.
                record.setIsSynced(1);
                updateInfoData(App.getInstance(), record);
                if (null != callback) {
                    callback.success();
                }
                syncInfoList();
            }

            @Override
            protected void onNon200Resp(BaseModel data) {
                Logger.i("添加中药热敷信息失败: " + data.getCode());
                // The toast is shown on every failure, including posts made by the background
                // sync, where callback is null.
                ToastUtils2.show(App.getInstance(), "添加中药热敷信息失败");
                if (null != callback) {
                    callback.fail();
                }
            }

            @Override
            protected void onFailure(Throwable error) {
                Logger.i("添加中药热敷信息失败：" + error.getMessage());
                ToastUtils2.show(App.getInstance(), "添加中药热敷信息失败");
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
        io.reactivex.Observable.create(new ObservableOnSubscribe<List<HotCompressRecord>>() {
            @Override
            public void subscribe(ObservableEmitter<List<HotCompressRecord>> e) {
                List<HotCompressRecord> hotCompressRecords = new HotPressTable(DbProvider.getInstance(App.getInstance()).getDBManager().getSQLiteDatabase())
                        .getUnSyncInfoList(AppSessionState.getInstance().getUserName());
                if (!e.isDisposed()) {
                    e.onNext(hotCompressRecords);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<HotCompressRecord>>() {
                    @Override
                    public void accept(List<HotCompressRecord> hotCompressRecords) throws Exception {
                        // Posts one record per pass; later records are sent by the passes that
                        // each success starts.
                        if (null != hotCompressRecords && hotCompressRecords.size() > 0) {
                            Logger.i("未同步中药热敷结果列表" + hotCompressRecords.size());
                            saveInfo(hotCompressRecords.get(0), null);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.i("未同步中药热敷结果列表出现异常:" + throwable.getMessage());
                    }
                });
    }

    /**
     * 更新信息记录
     */
    public static void updateInfoData(Context context, HotCompressRecord hotCompressRecord) {
        // Opens a fresh table wrapper per call, using the provider for the given context.
        new HotPressTable(DbProvider.getInstance(context).getDBManager().getSQLiteDatabase())
                .updateInfo(hotCompressRecord);
    }

    /**
     * Reports the result of one direct saveInfo call. success fires after the synced flag is
     * stored, and fail fires after a non-200 reply or a transport error. Neither fires when the
     * callback is null.
     */
    public interface HotCompressCallback {
        void success();

        void fail();
    }
}
