/*
 * Stores and uploads the signed-in user's baby heart records through a BabyHeartTable on the
 * shared database, keyed by the session user name. A save always writes the record locally first.
 * It then either posts the record to "updateBabyHeartInfo" or, when the image address is a local
 * path, uploads the file and runs the save again with the returned address. After a successful
 * post the record is marked synced and rewritten, and a sync pass loads the unsynced list on an IO
 * thread and saves its first entry on the main thread, so records go up one at a time.
 */
package com.jalnolor.shecare.activity.record.model;

import android.content.Context;
import android.text.TextUtils;

import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.db.table.BabyHeartTable;
import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.client.ExtBasicRetrofitClient;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.BaseModel;
import com.jalnolor.shecare.http.model.DownloadDataInfo;
import com.jalnolor.shecare.http.model.UpLoadFileResp;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.DbProvider;

import hardware.BabyHeartInfo;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BabyHeartRecordRepository {


    /**
     * 获取BabyHeart信息
     */
    public static BabyHeartInfo obtainBabyHeartInfoData(String date) {
        // Runs the query synchronously on the calling thread, so a caller on the main thread
        // blocks until it returns.
        BabyHeartInfo babyHeartInfo = new BabyHeartTable(DbProvider.getInstance(App.getInstance()).getDBManager().getSQLiteDatabase())
                .getInfo(AppSessionState.getInstance().getUserName(), date);
        return babyHeartInfo;
    }

    /**
     * 获取最近的babyHeart信息
     */
    public static BabyHeartInfo obtainLastBabyHeartInfoData() {
        BabyHeartInfo babyHeartInfo = new BabyHeartTable(DbProvider.getInstance(App.getInstance()).getDBManager().getSQLiteDatabase())
                .getInfo(AppSessionState.getInstance().getUserName(), null, null);
        return babyHeartInfo;
    }

    /**
     * 通过时间查找数据
     */
    public static BabyHeartInfo findData(String date) {
        // Builds whole-day bounds by appending clock times: a date string d becomes the range d +
        // " 00:00:00" to d + " 23:59:59", so the input is expected to carry no time part of its
        // own.
        String dateStart = date + " 00:00:00";
        String dateEnd = date + " 23:59:59";
        List<BabyHeartInfo> babyHeartInfoList = new BabyHeartTable(DbProvider.getInstance(App.getInstance()).getDBManager()
                .getSQLiteDatabase())
                .getInfos(AppSessionState.getInstance().getUserName(), dateStart, dateEnd);
        // When several records fall on the same day, the last one in the returned list wins; with
        // none, null is returned.
        if (!babyHeartInfoList.isEmpty()) {
            return babyHeartInfoList.get(babyHeartInfoList.size() - 1);
        }
        return null;
    }

    public static void saveBabyHeartInfo(BabyHeartInfo babyHeartInfo) {
        // The local write comes before any network call, so the record stays on the device even
        // when the upload or the post fails.
        updateBabyHeartInfoData(App.getInstance(), babyHeartInfo);
        // Posts directly when the record is deleted, has no image, or its image address starts
        // with "http". Any other non-empty address is treated as a local file path and uploaded
        // first. A deleted record skips the upload even if its image is local.
        if (babyHeartInfo.getDeleted() != 0 || TextUtils.isEmpty(babyHeartInfo.getImageUrl()) || babyHeartInfo.getImageUrl().startsWith("http")) { // 判断的是网络地址时
            String authToken = AppSessionState.getInstance().getAuthToken();
            Map<String, String> nameValuePairs = new HashMap<String, String>();
            nameValuePairs.put("authToken", authToken);
            DownloadDataInfo.BabyHeart body = new DownloadDataInfo.BabyHeart();
            // The outgoing body always carries isSynced 0; only the success handler sets the local
            // flag to 1.
            body.setIsSynced(0);
            body.setDeleted(babyHeartInfo.getDeleted());
            body.setDataId(babyHeartInfo.getDataId());
            body.setImageUrl(babyHeartInfo.getImageUrl());
            body.setBabyHeartFlag(babyHeartInfo.getBabyHeartFlag());
            body.setPregnancyTestTime(babyHeartInfo.getPregnancyTestTime());
            body.setYunnang(babyHeartInfo.getYunnang());
            body.setZigong(babyHeartInfo.getZigong());
            body.setBabyLength(babyHeartInfo.getBabyLength());
            body.setHeartBeat(babyHeartInfo.getBabyHeartFlag());
            DataManager.sendPostHttpRequestURLMap(ExtBasicRetrofitClient.getInstance(), "updateBabyHeartInfo", nameValuePairs, body, new BaseCallback<BaseModel>() {
                @Override
                protected void on200Resp(BaseModel data) {
                    Logger.i("添加胎心胎芽信息成功 ");
                    // The synced flag is written back before the next pass reads the unsynced
                    // list. Each success starts another pass, so the chain ends only when a pass
                    // finds no records or a post fails.
                    babyHeartInfo.setIsSynced(1);
                    updateBabyHeartInfoData(App.getInstance(), babyHeartInfo);
                    syncBabyHeartInfoList();
                }

                @Override
                protected void onNon200Resp(BaseModel data) {
                    // Failures only log: the flag is left as it was and nothing here retries.
                    Logger.i("添加胎心胎芽信息失败: " + data.getCode());
                }

                @Override
                protected void onFailure(Throwable error) {
                    Logger.i("添加胎心胎芽信息失败：" + error.getMessage());
                }
            });
        } else {
            File file = new File(babyHeartInfo.getImageUrl());
            saveImgFile(file, babyHeartInfo);
        }
    }

    /**
     * Uploads the image with the session token and a fixed "path" entry. On success the returned
     * address replaces the local path and the whole save runs again, which posts the record when
     * that address starts with "http". On upload failure only a log line is written and the record
     * is not posted.
     */
    public static void saveImgFile(File file, final BabyHeartInfo babyHeartInfo) {
        Map nameValuePairs = new HashMap<>();
        nameValuePairs.put("authToken", AppSessionState.getInstance().getAuthToken());
        nameValuePairs.put("path", "bultra");
        DataManager.uploadFile(nameValuePairs, file, new BaseCallback<UpLoadFileResp>() {
            @Override
            protected void on200Resp(UpLoadFileResp data) {
                Logger.i("上传胎心胎芽化验单图片到shecare服务器成功");
                babyHeartInfo.setImageUrl(data.getData());
                saveBabyHeartInfo(babyHeartInfo);
            }

            @Override
            protected void onNon200Resp(UpLoadFileResp data) {
                Logger.i("上传胎心胎芽化验单图片到shecare服务器失败");
            }

            @Override
            protected void onFailure(Throwable error) {
                Logger.i("上传胎心胎芽化验单图片到shecare服务器失败:" + error.getMessage());
            }
        });
    }

    /**
     * 同步baby-heart到shecare服务器
     */
    public static void syncBabyHeartInfoList() { // 不需要返回数据
        io.reactivex.Observable.create(new ObservableOnSubscribe<List<BabyHeartInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<BabyHeartInfo>> e) {
                // Runs on the IO scheduler set below; it emits one list and sends no completion
                // signal.
                List<BabyHeartInfo> babyHeartInfoList = new BabyHeartTable(DbProvider.getInstance(App.getInstance()).getDBManager().getSQLiteDatabase()).getUnSyncInfoList(AppSessionState.getInstance().getUserName());
                if (!e.isDisposed()) {
                    e.onNext(babyHeartInfoList);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<BabyHeartInfo>>() {
                    @Override
                    public void accept(List<BabyHeartInfo> babyHeartInfoList) throws Exception {
                        // Only the first record is saved per pass; the rest wait for the passes
                        // that later successes start.
                        if (null != babyHeartInfoList && babyHeartInfoList.size() > 0) {
                            Logger.i("未同步胎心胎芽记录结果列表" + babyHeartInfoList.size());
                            saveBabyHeartInfo(babyHeartInfoList.get(0));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.i("未同步胎心胎芽记录结果列表出现异常:" + throwable.getMessage());
                    }
                });
    }

    /**
     * 更新BabyHeart信息记录
     */
    public static void updateBabyHeartInfoData(Context context, BabyHeartInfo babyHeartInfo) {
        // Opens a new table wrapper on each call, over the database from the given context's
        // provider; the sync paths pass the application instance.
        new BabyHeartTable(DbProvider.getInstance(context).getDBManager().getSQLiteDatabase())
                .updateInfo(babyHeartInfo);
    }
}
