/*
 * Keeps scan records for the session user in a local table and pushes them to the server one at a
 * time. saveYunnangInfo writes the record locally first. If the record holds a local image path,
 * saveImgFile uploads that file, stores the returned value as the image URL and calls
 * saveYunnangInfo again. Otherwise the record is posted, and on success it is marked synced and
 * rewritten. syncInfoList then loads the user's unsynced records and saves the first one. Each
 * further success restarts that cycle, so the queue drains until it is empty or a request fails.
 */
package com.jalnolor.shecare.activity.record.model;

import android.content.Context;
import android.text.TextUtils;

import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.db.table.YunnangTable;
import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.client.ExtBasicRetrofitClient;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.BaseModel;
import com.jalnolor.shecare.http.model.DownloadDataInfo;
import com.jalnolor.shecare.http.model.UpLoadFileResp;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.DbProvider;

import hardware.UterineScanRecord;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import reactive.RxConsumer;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YunnangInfoHelper {
    /**
     * 获取指定日期内最后一条记录
     *
     * @param date 指定日期
     */
    public static UterineScanRecord findData(String date) {
        // The time of day is appended to both ends so the query covers the whole day, from
        // midnight to the last whole second.
        String dayStart = date + " 00:00:00";
        String dayEnd = date + " 23:59:59";
        List<UterineScanRecord> list = (new YunnangTable(DbProvider.getInstance(App.getInstance()).getDBManager().getSQLiteDatabase())).getInfos(AppSessionState.getInstance().getUserName(), dayStart, dayEnd);
        // Returns the final element in the order getInfos produced, or null when no record falls
        // inside the day.
        if (!list.isEmpty()) {
            return list.get(list.size() - 1);
        }
        return null;
    }

    /**
     * 获取本地存储的最新孕囊记录
     */
    public static UterineScanRecord obtainLastYunnangInfoData() {
        // Null bounds are passed for both range arguments, so the user name and getInfo's own
        // ordering decide which record comes back.
        return (new YunnangTable(DbProvider.getInstance(App.getInstance()).getDBManager().getSQLiteDatabase())).getInfo(AppSessionState.getInstance().getUserName(), null, null);
    }

    /**
     * 获取本地某天存储的孕囊记录
     */
    public static UterineScanRecord obtainYunnangInfoData(String date) {
        return (new YunnangTable(DbProvider.getInstance(App.getInstance()).getDBManager().getSQLiteDatabase())).getInfo(AppSessionState.getInstance().getUserName(), date);
    }

    /**
     * 上传图片
     */
    public static void saveImgFile(File file, final UterineScanRecord info) {
        Map<String, String> params = new HashMap<>();
        // The auth token plus a fixed folder name form the upload parameters.
        params.put("authToken", AppSessionState.getInstance().getAuthToken());
        params.put("path", "bultra");
        DataManager.uploadFile(params, file, new BaseCallback<UpLoadFileResp>() {
            @Override
            protected void on200Resp(UpLoadFileResp resp) {
                Logger.i("上传孕囊化验单图片到shecare服务器成功");
                // The returned value replaces the local path. The second pass through
                // saveYunnangInfo checks the image again, and a value beginning with "http" goes
                // to the post branch.
                info.setImageUrl(resp.getData());

                saveYunnangInfo(info);
            }

            @Override
            protected void onNon200Resp(UpLoadFileResp resp) {
                // Nothing is retried here, so the record stays in the table exactly as written at
                // the start of saveYunnangInfo.
                Logger.i("上传孕囊化验单图片到shecare服务器失败");
            }

            @Override
            protected void onFailure(Throwable e) {
                Logger.i("上传孕囊化验单图片到shecare服务器失败" + ":" + e.getMessage());
            }
        });
    }

    /**
     * 添加孕囊结果
     */
    public static void saveYunnangInfo(final UterineScanRecord info) {
        // The local write comes before any network call, so the record survives a failed upload or
        // post.
        updateYunnangInfoData(App.getInstance(), info);
        // Only a live (not deleted) record whose non-empty image does not start with "http" is
        // treated as a local file. Such a record needs its image uploaded before the record itself
        // can be posted.
        if (info.getDeleted() == 0 && !TextUtils.isEmpty(info.getImageUrl()) && !info.getImageUrl().startsWith("http")) {
            saveImgFile(new File(info.getImageUrl()), info);
        } else {
            String authToken = AppSessionState.getInstance().getAuthToken();
            Map<String, String> params = new HashMap<>();
            params.put("authToken", authToken);
            DownloadDataInfo.Yunnang yunnang = new DownloadDataInfo.Yunnang();
            // The outgoing copy is always sent with isSynced 0. The local flag changes only after
            // the server answers 200.
            yunnang.setIsSynced(0);
            yunnang.setDeleted(info.getDeleted());
            yunnang.setTestId(info.getTestId());
            yunnang.setImageUrl(info.getImageUrl());
            yunnang.setYunnangFlag(info.getYunnangFlag());
            yunnang.setTestTime(info.getTestTime());
            yunnang.setYunnangSize(info.getYunnangSize());
            yunnang.setZigongSize(info.getZigongSize());
            yunnang.setLuanhuangFlag(info.getLuanhuangFlag());

            DataManager.sendPostHttpRequestURLMap(ExtBasicRetrofitClient.getInstance(), "updateYunnangInfo", params, yunnang, new BaseCallback<BaseModel>() {
                @Override
                protected void on200Resp(BaseModel resp) {
                    Logger.i("添加孕囊信息成功 ");
                    // The record is marked synced and written back before syncInfoList runs.
                    // Otherwise the same record would be picked up again as unsynced.
                    info.setIsSynced(1);
                    updateYunnangInfoData(App.getInstance(), info);
                    syncInfoList();
                }

                @Override
                protected void onFailure(Throwable e) {
                    Logger.i("添加孕囊信息失败：" + e.getMessage());
                }

                @Override
                protected void onNon200Resp(BaseModel resp) {
                    // A non-200 answer leaves the record unsynced and also ends the sync chain.
                    Logger.i("添加孕囊信息失败: " + resp.getCode());
                }
            });
        }


    }

    // 同步未同步列表
    public static void syncInfoList() {
        // The table read runs on the io scheduler, and the result is delivered on the main thread.
        Observable.create(new ObservableOnSubscribe<List<UterineScanRecord>>() {
            @Override
            public void subscribe(ObservableEmitter<List<UterineScanRecord>> emitter) {
                List<UterineScanRecord> results = (new YunnangTable(DbProvider.getInstance(App.getInstance()).getDBManager().getSQLiteDatabase())).getUnSyncInfoList(AppSessionState.getInstance().getUserName());
                // The result is emitted only while the subscriber is still attached.
                if (!emitter.isDisposed()) {
                    emitter.onNext(results);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<List<UterineScanRecord>>() {
            @Override
            public void accept(List<UterineScanRecord> results) throws Exception {
                // 一次同步一条
                if (results != null && results.size() > 0) {
                    Logger.i("未同步孕囊记录结果列表" + results.size());
                    // Only the first record is sent. Its successful post calls syncInfoList again,
                    // so records go out strictly one after another.
                    saveYunnangInfo(results.get(0));
                }
            }
        }, new RxConsumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                Logger.i("未同步孕囊记录结果列表出现异常:" + e.getMessage());
            }
        });
    }

    /**
     * The database is opened through the given context, unlike the other methods, which use the
     * application instance.
     */
    public static void updateYunnangInfoData(Context context, UterineScanRecord data) {
        (new YunnangTable(DbProvider.getInstance(context).getDBManager().getSQLiteDatabase())).updateInfo(data);
    }

}
