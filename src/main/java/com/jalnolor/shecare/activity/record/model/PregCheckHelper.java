/*
 * Manages pregnancy check entries: loading them from the local table, sorting them for display and
 * saving them to the server. An empty table falls back to a server download. Saving takes two
 * requests: savePregCheck posts the check item, and savePregCheckInfo posts its report. Before
 * posting the report, savePregCheckInfo uploads each local image path one at a time through
 * saveImgFile, which swaps that path for the returned URL and calls savePregCheckInfo again.
 * Successful posts store the server id and isSynced 1 through updatePregCheckInfoData. Results
 * reach callers through an ObservableEmitter or an optional PregCheckCallback.
 */
package com.jalnolor.shecare.activity.record.model;

import android.content.Context;
import android.text.TextUtils;

import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.db.table.PregCheckTable;
import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.client.ExtBasicRetrofitClient;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.BaseResultModel;
import com.jalnolor.shecare.http.model.PregCheckResp;
import com.jalnolor.shecare.http.model.UpLoadFileResp;
import com.jalnolor.shecare.http.postreq.PregCheckReportInfoReq;
import com.jalnolor.shecare.http.postreq.PregCheckReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.DbProvider;

import date.DateUtils2;
import hardware.PregCheckInfo;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 孕检记录数据处理类
 */
public class PregCheckHelper {

    /**
     * 从服务器下载孕检记录到本地
     */
    public static void downloadRecord(final Context context, final ObservableEmitter<List<PregCheckInfo>> emitter) {
        // The emitter may be null. Each outcome emits at most one list, and a non-200 answer or a
        // network failure emits an empty list rather than an error.
        DataManager.sendGetHttpRequest("getPregCheckList", new String[]{AppSessionState.getInstance().getRealAuthToken()},
                new BaseCallback<PregCheckResp>() {
                    @Override
                    protected void on200Resp(PregCheckResp pregCheckResp) {
                        Logger.i("获取孕检记录信息成功 ");
                        PregCheckTable pregCheckTable = new PregCheckTable(DbProvider.getInstance(context).getDBManager().getSQLiteDatabase());
                        // Downloaded records are stored first, then the current user's rows are
                        // read back and sorted, so the emitted list reflects the table.
                        pregCheckTable.insertRecord(pregCheckResp.getData());

                        List<PregCheckInfo> pregCheckInfos = pregCheckTable.getInfos(AppSessionState.getInstance().getUserName());
                        sortRecords(pregCheckInfos);
                        if (emitter != null && !emitter.isDisposed()) {
                            emitter.onNext(pregCheckInfos);
                        }
                    }

                    @Override
                    protected void onNon200Resp(PregCheckResp pregCheckResp) {
                        Logger.i("获取孕检记录信息失败: " + pregCheckResp.getCode());
                        if (emitter != null && !emitter.isDisposed()) {
                            emitter.onNext(new ArrayList<PregCheckInfo>());
                        }
                    }

                    @Override
                    protected void onFailure(Throwable throwable) {
                        Logger.i("获取孕检记录信息失败：" + throwable.getMessage());
                        if (emitter != null && !emitter.isDisposed()) {
                            emitter.onNext(new ArrayList<PregCheckInfo>());
                        }
                    }
                });
    }

    /**
     * 从本地数据库中获取孕检记录数据
     */
    public static PregCheckInfo getPregCheckInfoData(Context context, String dataId) {
        PregCheckInfo retInfo;
        PregCheckTable pregCheckTable = new PregCheckTable(DbProvider.getInstance(context).getDBManager().getSQLiteDatabase());
        // The lookup is keyed by the session user name plus dataId.
        retInfo = pregCheckTable.getInfo(AppSessionState.getInstance().getUserName(), dataId);
        return retInfo;
    }

    /**
     * 获取孕检记录表中所有数据
     */
    public static Observable<List<PregCheckInfo>> obtainPregCheckInfosData(final Context context) {
        // No schedulers are set here, so the caller chooses threads. Local rows are emitted at
        // once after sorting. An empty table passes the emitter to downloadRecord, and the value
        // arrives later from the network callback. No onComplete is emitted on either path.
        return Observable.create(new ObservableOnSubscribe<List<PregCheckInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<PregCheckInfo>> emitter) {
                PregCheckTable pregCheckTable = new PregCheckTable(DbProvider.getInstance(App.getInstance()).getDBManager().getSQLiteDatabase());
                List<PregCheckInfo> retList = pregCheckTable.getInfos(AppSessionState.getInstance().getUserName());
                if (!retList.isEmpty()) {
                    sortRecords(retList);
                    if (!emitter.isDisposed()) {
                        emitter.onNext(retList);
                    }
                } else {
                    // 从服务器下载
                    downloadRecord(context, emitter);
                }
            }
        });
    }

    /**
     * 更新孕检记录信息
     *
     * @param context 上下文
     */
    public static void updatePregCheckInfoData(Context context, final PregCheckInfo info) {
        PregCheckTable pregCheckTable = new PregCheckTable(DbProvider.getInstance(context).getDBManager().getSQLiteDatabase());
        // Changes only the local row; nothing is sent to the server.
        pregCheckTable.updateInfo(info);
    }

    /**
     * 保存孕检图片到服务器与本地
     *
     * @param filePath 图片路径
     * @param info     孕检信息
     */
    public static void saveImgFile(final String filePath, final PregCheckInfo info, final PregCheckCallback callback) {
        // The upload carries the auth token and a fixed "path" value as form parameters.
        Map<String, String> params = new HashMap<>();
        params.put("authToken", AppSessionState.getInstance().getAuthToken());
        params.put("path", "bultra");

        File file = new File(filePath);
        DataManager.uploadFile(params, file, new BaseCallback<UpLoadFileResp>() {
            @Override
            protected void on200Resp(UpLoadFileResp responseDate) {
                Logger.i("上传孕检图片到shecare服务器成功");
                // urls holds comma-separated paths. If urls is empty, the returned value becomes
                // the whole list. Otherwise each occurrence of filePath is replaced: for example,
                // "/sd/a.jpg,/sd/b.jpg" uploaded for "/sd/a.jpg" with result R becomes
                // "R,/sd/b.jpg".
                String url = info.getUrls();
                if (TextUtils.isEmpty(url)) {
                    url = responseDate.getData();
                } else {
                    url = url.replace(filePath, responseDate.getData());
                }
                info.setUrls(url);
                // Re-entering savePregCheckInfo either uploads the next local path or, once none
                // remain, posts the report, passing the same callback along.
                savePregCheckInfo(info, callback);
            }

            @Override
            protected void onNon200Resp(UpLoadFileResp responseDate) {
                // A failed image upload only logs; the callback receives neither success nor fail.
                Logger.i("上传孕检图片到shecare服务器失败");
            }

            @Override
            protected void onFailure(Throwable throwable) {
                Logger.i("上传孕检图片到shecare服务器失败:" + throwable.getMessage());
            }
        });
    }

    /**
     * 保存孕检记录到服务器与本地
     *
     * @param info 孕检信息
     */
    public static void savePregCheck(final PregCheckInfo info, final PregCheckCallback callback) {
        final String authToken = AppSessionState.getInstance().getAuthToken();
        Map<String, String> params = new HashMap<>();
        params.put("authToken", authToken);

        PregCheckReq pregCheckReq = new PregCheckReq();
        // id, deleted and pregCycleId are sent only when the entry already has an id. A new entry
        // is posted without them and takes its id from the response.
        if (!TextUtils.isEmpty(info.getId())) {
            pregCheckReq.setDeleted(info.getDeleted());
            pregCheckReq.setId(info.getId());
            pregCheckReq.setPregCycleId(info.getPregCycleId());
        }
        pregCheckReq.setTitle(info.getTitle());
        pregCheckReq.setPoint(info.getPoint());
        pregCheckReq.setPreTime(info.getPreTime());
        pregCheckReq.setFlag(info.getFlag());
        pregCheckReq.setFinished(info.getFinished());
        DataManager.sendPostHttpRequestURLMap(ExtBasicRetrofitClient.getInstance(), "updatePregCheck",
                params, pregCheckReq, new BaseCallback<BaseResultModel>() {
                    @Override
                    protected void on200Resp(BaseResultModel baseModel) {
                        Logger.i("添加孕检信息成功 ");
                        // The server id and the synced flag are stored in the local row before the
                        // callback runs.
                        info.setId(baseModel.getData().getId());
                        info.setIsSynced(1);
                        updatePregCheckInfoData(App.getInstance(), info);
                        if (callback != null) {
                            callback.success();
                        }
                    }

                    @Override
                    protected void onNon200Resp(BaseResultModel baseModel) {
                        Logger.i("添加孕检信息失败: " + baseModel.getCode());
                        // The user sees a toast and the callback gets fail, while the local row
                        // keeps its current flag.
                        ToastUtils2.show(App.getInstance(), "添加孕检信息失败");
                        if (callback != null) {
                            callback.fail();
                        }
                    }

                    @Override
                    protected void onFailure(Throwable throwable) {
                        Logger.i("添加孕检信息失败：" + throwable.getMessage());
                        ToastUtils2.show(App.getInstance(), "添加孕检信息失败");
                        if (callback != null) {
                            callback.fail();
                        }
                    }
                });
    }

    /**
     * 保存孕检记录信息
     */
    public static void savePregCheckInfo(final PregCheckInfo info, final PregCheckCallback callback) {
        // 如果图片不是http开头，说明本地还未保存到服务器，请先上传图片
        if (info.getDeleted() == 0 && !TextUtils.isEmpty(info.getUrls())) {
            // Paths are checked only for entries that are not deleted and have urls. The first
            // path not starting with "http" is uploaded, and this call returns. That upload's
            // success calls back here, so paths go up one per pass.
            String[] paths = info.getUrls().split(",");
            for (int i = 0; i < paths.length; i++) {
                String path = paths[i];
                if (!path.startsWith("http")) {
                    saveImgFile(path, info, callback);
                    return;
                }
            }
        }

        // This is reached only when every path starts with "http", the entry is deleted, or urls
        // is empty.
        String authToken = AppSessionState.getInstance().getAuthToken();
        Map<String, String> params = new HashMap<>();
        params.put("authToken", authToken);

        PregCheckReportInfoReq pregCheckReportReq = new PregCheckReportInfoReq();
        // reportId is sent as the report's id, and the check entry's own id links the report to
        // it.
        pregCheckReportReq.setId(info.getReportId());
        pregCheckReportReq.setPregListId(info.getId());
        pregCheckReportReq.setCheckTime(info.getCheckTime());
        pregCheckReportReq.setUrls(info.getUrls());
        pregCheckReportReq.setMemo(info.getMemo());

        DataManager.sendPostHttpRequestURLMap(ExtBasicRetrofitClient.getInstance(), "updatePregCheckReportInfo",
                params, pregCheckReportReq, new BaseCallback<BaseResultModel>() {
                    @Override
                    protected void on200Resp(BaseResultModel baseModel) {
                        Logger.i("添加孕检报告信息成功 ");
                        // The returned id is kept as reportId, so later saves update the same
                        // report.
                        info.setReportId(baseModel.getData().getId());
                        info.setIsSynced(1);
                        updatePregCheckInfoData(App.getInstance(), info);
                        if (callback != null) {
                            callback.success();
                        }
                    }

                    @Override
                    protected void onNon200Resp(BaseResultModel baseModel) {
                        Logger.i("添加孕检报告信息失败: " + baseModel.getCode());
                        ToastUtils2.show(App.getInstance(), "添加孕检报告信息失败");
                        if (callback != null) {
                            callback.fail();
                        }
                    }

                    @Override
                    protected void onFailure(Throwable throwable) {
                        Logger.i("添加孕检报告信息失败：" + throwable.getMessage());
                        ToastUtils2.show(App.getInstance(), "添加孕检报告信息失败");
                        if (callback != null) {
                            callback.fail();
                        }
                    }
                });
    }

    /**
     * 对孕检记录进行排序
     */
    public static void sortRecords(List<PregCheckInfo> retList) {
        // A null or empty list is left untouched.
        if (retList == null || retList.isEmpty()) {
            return;
        }

        PregCheckInfo pregCheckInfo = null;
        // Only index 1 is checked. If that element carries banner data, it is taken out before
        // sorting and put back at index 1 afterwards.
        if (retList.size() > 1) {
            pregCheckInfo = retList.get(1);
            if (pregCheckInfo.getBannerData() != null) {
                // 如果有banner先去掉，防止排序排乱
                retList.remove(1);
            }
        }

        // 按日期排序
        Collections.sort(retList, new Comparator<PregCheckInfo>() {
            @Override
            public int compare(PregCheckInfo o1, PregCheckInfo o2) {
                String preTime1 = o1.getPreTime();
                String preTime2 = o2.getPreTime();
                if (preTime1 == null || preTime2 == null) {
                    return 0;
                }
                return preTime1.compareTo(preTime2);
            }
        });

        // 第一条未完成且未过期的移到前面
        for (int i = 0; i < retList.size(); i++) {
            // The first unfinished entry whose preTime is today or later is moved to index 0, and
            // the loop stops there even if it is already first. For example, [A finished, B
            // unfinished past, C unfinished future] becomes [C, A, B].
            PregCheckInfo info = retList.get(i);
            if (info.getFinished() == 0 && !TextUtils.isEmpty(info.getPreTime())) {
                if (DateUtils2.getSimpleDate().compareTo(info.getPreTime()) <= 0) {
                    if (i > 0) {
                        retList.remove(i);
                        retList.add(0, info);
                    }
                    break;
                }
            }
        }
        // banner添加回来
        if (pregCheckInfo != null) {
            // The banner goes back at index 1, after any promoted entry. Because the list had at
            // least two elements before removal, index 1 is always a valid insert position.
            if (pregCheckInfo.getBannerData() != null) {
                retList.add(1, pregCheckInfo);
            }
        }
    }

    /**
     * 同步孕检未同步的数据
     */
    public static void syncInfoList() {
        // Only the first unsynced entry is posted per call, with no callback. savePregCheck does
        // not call this method again, so any other unsynced entries wait for a later call.
        Observable
                .create(new ObservableOnSubscribe<List<PregCheckInfo>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<PregCheckInfo>> emitter) {
                        PregCheckTable pregCheckTable = new PregCheckTable(DbProvider.getInstance(App.getInstance()).getDBManager().getSQLiteDatabase());
                        List<PregCheckInfo> retList = pregCheckTable.getUnSyncInfoList(AppSessionState.getInstance().getUserName());
                        if (!emitter.isDisposed()) {
                            emitter.onNext(retList);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<PregCheckInfo>>() {
                    @Override
                    public void accept(List<PregCheckInfo> pregCheckInfoList) throws Exception {
                        if ((pregCheckInfoList != null && pregCheckInfoList.size() > 0)) {
                            Logger.i("未同步孕检记录结果列表" + pregCheckInfoList.size());
                            savePregCheck(pregCheckInfoList.get(0), null);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.i("未同步孕检记录结果列表出现异常:" + throwable.getMessage());
                    }
                });
    }

    /**
     * success is called after the server confirms and the local row is updated. fail is called
     * after a non-200 answer or a network error, once a toast has been shown.
     */
    public interface PregCheckCallback {
        void success();

        void fail();
    }
}
