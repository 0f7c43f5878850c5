/*
 * Keeps the signed-in user's AMH records in the local database and pushes them to the server.
 * Reads go straight to DbProvider, keyed by the current user name, for one day, a time range, the
 * whole list, or as an Observable whose threads the caller picks. saveAmhData writes locally
 * first. It then uploads a local picture if the record has one, or posts the record. On success it
 * marks the record synced and starts syncAmhDataList, which takes the next unsynced record and
 * calls saveAmhData again. The callbacks change the same AmhDataInfo object that was passed in.
 */
package com.jalnolor.shecare.activity.amh;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.client.ExtBasicRetrofitClient;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.AmhDataInfo;
import com.jalnolor.shecare.http.model.BaseModel;
import com.jalnolor.shecare.http.model.UpLoadFileResp;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.DbProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import reactive.RxConsumer;

/**
 * Amh测排记录数据仓库
 *
 */
public class AmhDataRepository {
    /**
     * 查询指定日期的AMH记录
     */
    public static List<AmhDataInfo> findAmhData(Context context, String day) {
        // The day string becomes a whole-day range by adding fixed times, so a day D is queried
        // from "D 00:00:00" to "D 23:59:59". The day must use the same text form as the stored
        // dates.
        String startTime = day + " 00:00:00";
        String endTime = day + " 23:59:59";
        return DbProvider.getInstance(context).getDBManager().getAmhDataList(UserInfoManager.getInstance().getUserName(), startTime, endTime);
    }

    /**
     * 查询某一天的数据，没有则返回null
     */
    @Nullable
    public static AmhDataInfo findData(Context context, String day) {
        // Only the first record is returned when several share the day. Its place depends on the
        // order getAmhDataList returns.
        List<AmhDataInfo> list = findAmhData(context, day);
        if (!list.isEmpty()) {
            return list.get(0);
        }
        return null;
    }

    /**
     * 查询AMH最后一条记录
     */
    @Nullable
    public static AmhDataInfo findLastData(Context context) {
        // "Last" is the final element in the order the DB manager returns, not a sort done here.
        List<AmhDataInfo> dataList = DbProvider.getInstance(context).getDBManager().getAmhDataList(UserInfoManager.getInstance().getUserName());
        if (!dataList.isEmpty()) {
            return dataList.get(dataList.size() - 1);
        }
        return null;
    }

    /**
     * The query runs when subscribed, on whatever scheduler the caller sets. It emits the list
     * once and never signals completion. Nothing is emitted if the subscriber has already
     * disposed.
     */
    public static Observable<List<AmhDataInfo>> obtainAmhDataObservable(final Context context) {
        return Observable.create(new ObservableOnSubscribe<List<AmhDataInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<AmhDataInfo>> e) throws Exception {
                List<AmhDataInfo> datalist = DbProvider.getInstance(context).getDBManager().getAmhDataList(UserInfoManager.getInstance().getUserName());
                if (!e.isDisposed()) {
                    e.onNext(datalist);
                }
            }
        });
    }

    /**
     * 数据插入到或更新数据库
     */
    public static void saveAmhData(final AmhDataInfo info) {
        // The local row is written before any network work, so callers that reload right after
        // this call read the updated row.
        updateAmhDataData(App.getInstance(), info);
        // 本地图片未上传,则先上传图片
        if (info.getDeleted() == 0 && !TextUtils.isEmpty(info.getPicUrl()) && !info.getPicUrl().startsWith("http")) {
            // A picture path that is non-empty and does not start with "http" is treated as a
            // local file, for example "/sdcard/a.jpg". Deleted records skip the upload and are
            // posted as they are.
            saveImgFile(new File(info.getPicUrl()), info);
        } else {
            // The record is sent as a one-element list with the auth token in the request map.
            String authToken = UserInfoManager.getInstance().getAuthToken();
            Map<String, String> map = new HashMap<>();
            map.put("authToken", authToken);
            ArrayList<AmhDataInfo> list = new ArrayList<>();
            list.add(info);
            DataManager.sendPostHttpRequestURLMap(ExtBasicRetrofitClient.getInstance(), "updateAmhData", map, list, new BaseCallback<BaseModel>() {
                @Override
                protected void onFailure(Throwable e) {
                    Logger.i("添加Amh检查信息失败：" + e.getMessage());
                }

                @Override
                protected void on200Resp(BaseModel data) {
                    Logger.i("添加Amh检查信息成功 ");
                    // After a 200 reply the record is marked synced and written again. A sync pass
                    // then checks for other unsynced records.
                    info.setIsSynced(1);
                    updateAmhDataData(App.getInstance(), info);
                    syncAmhDataList();
                }

                @Override
                protected void onNon200Resp(BaseModel data) {
                    // On failure or a non-200 reply only a log line is written. The local row
                    // keeps whatever sync flag it had.
                    Logger.i("添加Amh检查信息失败: " + data.getCode());
                }
            });
        }
    }

    /**
     * 上传图片,文件上传
     */
    public static void saveImgFile(File file, final AmhDataInfo info) {
        Map<String, String> map = new HashMap<>();
        map.put("authToken", UserInfoManager.getInstance().getAuthToken());
        // "path" tells the upload endpoint which folder to store the file under.
        map.put("path", "amh");
        DataManager.uploadFile(map, file, new BaseCallback<UpLoadFileResp>() {
            @Override
            protected void onFailure(Throwable e) {
                Logger.i("上传Amh检查图片到shecare服务器失败:" + e.getMessage());
            }

            @Override
            protected void on200Resp(UpLoadFileResp data) {
                Logger.i("上传Amh检查图片到shecare服务器成功");
                // The server's returned value replaces the local path. saveAmhData then runs again
                // and, if that value starts with "http", posts the record directly.
                info.setPicUrl(data.getData());
                saveAmhData(info);
            }

            @Override
            protected void onNon200Resp(UpLoadFileResp data) {
                Logger.i("上传Amh检查图片到shecare服务器失败");
            }
        });
    }

    /**
     * 获取未同步的Amh检查结果列表，并上传其中第一条
     */
    public static void syncAmhDataList() {
        Observable.create(new ObservableOnSubscribe<List<AmhDataInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<AmhDataInfo>> e) throws Exception {
                // Runs on the io scheduler. The result is handled on the main thread, where
                // saveAmhData starts its network calls.
                List<AmhDataInfo> dataList = DbProvider.getInstance(App.getInstance()).getDBManager().getUnSyncAmhDataList(UserInfoManager.getInstance().getUserName());
                if (!e.isDisposed()) {
                    e.onNext(dataList);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<List<AmhDataInfo>>() {
            @Override
            public void accept(List<AmhDataInfo> dataList) throws Exception {
                if (dataList != null && dataList.size() > 0) {
                    Logger.i("未同步Amh检查结果列表" + dataList.size());
                    // Only the first unsynced record is sent here. Each successful post calls
                    // syncAmhDataList again, so records go up one at a time through repeated
                    // passes.
                    AmhDataInfo AmhDataInfo = dataList.get(0);
                    saveAmhData(AmhDataInfo);
                }
            }
        }, new RxConsumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.i("未同步Amh检查结果列表出现异常:" + throwable.getMessage());
            }
        });
    }

    /**
     * 更新数据库中的指定信息
     */
    public static void updateAmhDataData(Context context, AmhDataInfo info) {
        // Runs on the caller's thread, which may be the main thread, as it is from saveAmhData.
        DbProvider.getInstance(context).getDBManager().updateAmhData(info);
    }

    /**
     * 查询指定时间范围内的AMH记录
     */
    public static List<AmhDataInfo> findAmhData(Context context, String startTime, String endTime) {
        // Unlike the one-day version, the caller supplies both bounds already in the stored
        // date-time text form.
        return DbProvider.getInstance(context).getDBManager().getAmhDataList(UserInfoManager.getInstance().getUserName(), startTime, endTime);
    }
}
