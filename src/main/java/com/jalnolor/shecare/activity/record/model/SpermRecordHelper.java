/*
 * Keeps the current user's sperm test records in a local table and in step with the server. Reads
 * go to the local database, filtered by the session's user name. The obtain methods fall back to
 * downloadRecord, which stores the server list and then re-reads the table. A save first writes
 * the row locally, then uploads any local image or video file and re-enters saveInfo with the
 * returned URL, then posts the report. A successful post marks the row synced and calls
 * syncInfoList, which saves the next unsynced row, so saves chain until none is left or one fails.
 */
package com.jalnolor.shecare.activity.record.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalnolor.papersdk.http.respmodel.PaperSp10AnalysisResp;
import com.jalnolor.papersdk.http.respmodel.PaperTmzpAnalysisResp;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.db.table.SpermTableDao;
import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.client.ExtBasicRetrofitClient;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.BaseModel;
import com.jalnolor.shecare.http.model.SpermResp;
import com.jalnolor.shecare.http.model.UpLoadFileResp;
import com.jalnolor.shecare.http.postreq.SpermReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.DbProvider;

import hardware.HcgReport;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stateless static helpers. Each call builds a new SpermTableDao over the database held by
 * DbProvider, so nothing is cached between calls.
 */
public class SpermRecordHelper {

    /**
     * Fetches the user's records from "getSpermList" using the real auth token. Every outcome ends
     * in a single onNext, never onError or onComplete. A failed or non-200 reply emits an empty
     * list, so callers must treat an empty list as a possible failure.
     */
    public static void downloadRecord(final Context context, final ObservableEmitter<List<HcgReport>> emitter) {
        DataManager.sendGetHttpRequest("getSpermList", new String[]{AppSessionState.getInstance().getRealAuthToken()}, new BaseCallback<SpermResp>() {
            @Override
            protected void on200Resp(SpermResp model) {
                Logger.i("获取精子检测记录信息成功 ");
                // Uses the caller's context here. The obtain methods instead pass
                // App.getInstance() when they open their own DAO.
                SpermTableDao spermTableDao = new SpermTableDao(DbProvider.getInstance(context).getDBManager().getSQLiteDatabase());
                spermTableDao.insertRecord(model.getData());
                // Inserts the server rows first and then re-reads the table rather than emitting
                // model.getData(). The result therefore also holds local-only rows and is limited
                // to the current user name.
                List<HcgReport> hcgReports = spermTableDao.getInfos(AppSessionState.getInstance().getUserName());

                // The emitter may be null. The disposed check stops a value reaching a subscriber
                // that has already left.
                if (emitter != null && !emitter.isDisposed()) {
                    emitter.onNext(hcgReports);
                }
            }

            @Override
            protected void onNon200Resp(SpermResp model) {
                Logger.i("获取精子检测记录信息失败: " + model.getCode());

                if (emitter != null && !emitter.isDisposed()) {
                    emitter.onNext(new ArrayList<HcgReport>());
                }
            }

            @Override
            protected void onFailure(Throwable t) {
                Logger.i("获取精子检测记录信息失败：" + t.getMessage());

                if (emitter != null && !emitter.isDisposed()) {
                    emitter.onNext(new ArrayList<HcgReport>());
                }
            }
        });

    }

    /**
     * Returns the last element of the DAO's list for the current user on the given date, or null
     * when there is none. Which row is last depends on the order the DAO returns.
     */
    public static HcgReport findData(Context context, String date) {
        SpermTableDao spermTableDao = new SpermTableDao(DbProvider.getInstance(context).getDBManager().getSQLiteDatabase());
        List<HcgReport> data = spermTableDao.getInfos(AppSessionState.getInstance().getUserName(), date);
        if (!data.isEmpty()) {
            return data.get(data.size() - 1);
        } else {
            return null;
        }
    }

    /**
     * Same lookup as findData, but with 3 passed as an extra query argument. That is the same
     * argument obtainTemzpInfosData uses.
     */
    public static HcgReport findDataTmzp(Context context, String date) {
        SpermTableDao spermTableDao = new SpermTableDao(DbProvider.getInstance(context).getDBManager().getSQLiteDatabase());
        List<HcgReport> data = spermTableDao.getInfos(AppSessionState.getInstance().getUserName(), date, 3);
        if (!data.isEmpty()) {
            return data.get(data.size() - 1);
        } else {
            return null;
        }
    }

    /**
     * Like findData but with no date filter, so it returns the last of all the user's rows, or
     * null for an empty table.
     */
    public static HcgReport findLastData(Context context) {
        SpermTableDao spermTableDao = new SpermTableDao(DbProvider.getInstance(context).getDBManager().getSQLiteDatabase());
        List<HcgReport> data = spermTableDao.getInfos(AppSessionState.getInstance().getUserName());
        if (!data.isEmpty()) {
            return data.get(data.size() - 1);
        } else {
            return null;
        }
    }


    /**
     * Cold observable that reads the table when subscribed. No scheduler is set here, so the
     * database read runs on the subscribing thread, while the download path emits from the network
     * callback. It emits once and never completes.
     */
    public static Observable<List<HcgReport>> obtainInfosData(final Context context) {
        return Observable.create(new ObservableOnSubscribe<List<HcgReport>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<HcgReport>> emitter) throws Exception {


                SpermTableDao spermTableDao = new SpermTableDao(DbProvider.getInstance(App.getInstance()).getDBManager().getSQLiteDatabase());
                List<HcgReport> hcgReports = spermTableDao.getInfos(AppSessionState.getInstance().getUserName());
                if (!hcgReports.isEmpty()) {
                    // Marks a refresh as needed when any live row (deleted 0) with flag 2 still
                    // has strip result -1. For rows [flag 1; flag 2 with strip -1], it downloads.
                    // For rows [flag 2 with strip 0], it emits the local list directly.
                    boolean should = false;
                    for (int i = 0; i < hcgReports.size(); i++) {
                        if (hcgReports.get(i).getDeleted() == 0 &&
                                hcgReports.get(i).getFlag() == 2 &&
                                hcgReports.get(i).getStripResult() == -1) {
                            should = true;
                            break;
                        }
                    }
                    if (should) {
                        // This emitter is only an adapter for downloadRecord. isDisposed() returns
                        // false, so downloadRecord always forwards to it, and only onNext does any
                        // work.
                        downloadRecord(context, new ObservableEmitter<List<HcgReport>>() {
                            @Override
                            public void onNext(List<HcgReport> hcgReports) {
                                SpermTableDao spermTableDao = new SpermTableDao(DbProvider.getInstance(App.getInstance()).getDBManager().getSQLiteDatabase());
                                // Ignores the list it was handed and re-reads the table. When the
                                // download failed and an empty list arrived, the subscriber still
                                // gets the existing local rows.
                                List<HcgReport> storedReports = spermTableDao.getInfos(AppSessionState.getInstance().getUserName());
                                if (!emitter.isDisposed()) {
                                    emitter.onNext(storedReports);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void setDisposable(Disposable d) {

                            }

                            @Override
                            public boolean isDisposed() {
                                return false;
                            }

                            @Override
                            public ObservableEmitter<List<HcgReport>> serialize() {
                                return null;
                            }

                            @Override
                            public void setCancellable(io.reactivex.functions.Cancellable c) {

                            }

                            @Override
                            public boolean tryOnError(Throwable t) {
                                return false;
                            }
                        });
                    } else {
                        if (!emitter.isDisposed()) {
                            emitter.onNext(hcgReports);
                        }
                    }
                } else {
                    // The table is empty for this user, so the first load comes from the server.
                    // If the download fails, the re-read is still empty and an empty list is
                    // emitted.
                    downloadRecord(context, new ObservableEmitter<List<HcgReport>>() {
                        @Override
                        public void onNext(List<HcgReport> hcgReports) {
                            SpermTableDao spermTableDao = new SpermTableDao(DbProvider.getInstance(App.getInstance()).getDBManager().getSQLiteDatabase());
                            List<HcgReport> storedReports = spermTableDao.getInfos(AppSessionState.getInstance().getUserName());
                            if (!emitter.isDisposed()) {
                                emitter.onNext(storedReports);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void setDisposable(Disposable d) {

                        }

                        @Override
                        public boolean isDisposed() {
                            return false;
                        }

                        @Override
                        public ObservableEmitter<List<HcgReport>> serialize() {
                            return null;
                        }

                        @Override
                        public void setCancellable(io.reactivex.functions.Cancellable c) {

                        }

                        @Override
                        public boolean tryOnError(Throwable t) {
                            return false;
                        }
                    });
                }
            }
        });
    }

    /**
     * Same pattern as obtainInfosData, but it uses the (null, 3) query and has no refresh check.
     * Any non-empty local result is emitted as it is.
     */
    public static Observable<List<HcgReport>> obtainTemzpInfosData(final Context context) {

        return Observable.create(new ObservableOnSubscribe<List<HcgReport>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<HcgReport>> emitter) throws Exception {

                SpermTableDao spermTableDao = new SpermTableDao(DbProvider.getInstance(App.getInstance()).getDBManager().getSQLiteDatabase());
                List<HcgReport> hcgReports = spermTableDao.getInfos(AppSessionState.getInstance().getUserName(), null, 3);
                if (!hcgReports.isEmpty()) {
                    if (!emitter.isDisposed()) {
                        emitter.onNext(hcgReports);
                    }
                } else {
                    // downloadRecord stores every record it receives. The re-read below then
                    // applies the same (null, 3) query, so only matching rows reach the
                    // subscriber.
                    downloadRecord(context, new ObservableEmitter<List<HcgReport>>() {
                        @Override
                        public void onNext(List<HcgReport> hcgReports) {
                            SpermTableDao spermTableDao = new SpermTableDao(DbProvider.getInstance(App.getInstance()).getDBManager().getSQLiteDatabase());
                            List<HcgReport> storedReports = spermTableDao.getInfos(AppSessionState.getInstance().getUserName(), null, 3);
                            if (!emitter.isDisposed()) {
                                emitter.onNext(storedReports);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void setDisposable(Disposable d) {

                        }

                        @Override
                        public boolean isDisposed() {
                            return false;
                        }

                        @Override
                        public ObservableEmitter<List<HcgReport>> serialize() {
                            return null;
                        }

                        @Override
                        public void setCancellable(io.reactivex.functions.Cancellable c) {

                        }

                        @Override
                        public boolean tryOnError(Throwable t) {
                            return false;
                        }
                    });
                }

            }
        });
    }

    /**
     * Uploads a local image with the plain auth token under the "bultra" path. On success it swaps
     * the local path for the returned value and calls saveInfo again. If that value starts with
     * "http", the image branch no longer matches and saveInfo goes on to the video check or the
     * post.
     */
    public static void saveImgFile(String file, final HcgReport report, final ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("authToken", AppSessionState.getInstance().getAuthToken());
        params.put("path", "bultra");
        DataManager.uploadFile(params, new File(file), new BaseCallback<UpLoadFileResp>() {
            @Override
            protected void on200Resp(UpLoadFileResp model) {
                Logger.i("上传精子检测图片到shecare服务器成功");
                report.setImgUrl(model.getData());
                saveInfo(report, callback);
            }

            @Override
            protected void onNon200Resp(UpLoadFileResp model) {
                Logger.i("上传精子检测图片到shecare服务器失败");

                // The callback may be null; syncInfoList always passes null.
                if (null != callback) {
                    callback.fail();
                }
            }

            @Override
            protected void onFailure(Throwable t) {
                Logger.i("上传精子检测图片到shecare服务器失败:" + t.getMessage());

                if (null != callback) {
                    callback.fail();
                }
            }
        });
    }

    /**
     * Writes the report locally before any network call, so an edit survives a failed upload or
     * post with its isSynced value unchanged. A row with image "/sdcard/a.jpg" and video
     * "/sdcard/b.mp4" runs saveInfo three times: image upload, video upload, then post. Each pass
     * rewrites the local row. A deleted row skips both uploads and posts at once.
     */
    public static void saveInfo(final HcgReport report, final ResultCallback callback) {
        updateInfoData(App.getInstance(), report);

        if (report.getDeleted()==0 && !TextUtils.isEmpty(report.getImgUrl()) && !report.getImgUrl().startsWith("http")) {
            saveImgFile(report.getImgUrl(), report, callback);
        }else if (report.getDeleted()==0 && !TextUtils.isEmpty(report.getVideoUrl()) && !report.getVideoUrl().startsWith("http")) {//视频不为http，则上传视频
            saveVideoFile(report.getVideoUrl(), report, callback);
        } else {
            // The auth token goes in the query map; the report fields go in the request body.
            String authToken = AppSessionState.getInstance().getAuthToken();
            Map<String, String> params = new HashMap<>();
            params.put("authToken", authToken);

            SpermReq req = new SpermReq();
            req.setDeleted(report.getDeleted());
            req.setReportId(report.getReportId());
            req.setFlag(report.getFlag());  //int类型
            req.setMemo(report.getMemo());
            req.setImgUrl(report.getImgUrl());
            req.setCheckTime(report.getCheckTime());

            // Flags 1 and 3 send the strip result, both ratios as four-decimal strings (0.5
            // becomes "0.5000") and the stored analysis JSON. Flag 2 sends only the video URL. Any
            // other flag sends the manual semen parameters instead.
            if(report.getFlag()==1){
                req.setStripResult(report.getStripResult());
                req.setRatioAl(String.format("%.4f", report.getRatioAl()));
                req.setRatioManual(String.format("%.4f", report.getRatioManual()));
                req.setReportAnalyisisResult(report.getReportAnalyisisResult());
            }else  if(report.getFlag()==3){
                req.setStripResult(report.getStripResult());
                req.setRatioAl(String.format("%.4f", report.getRatioAl()));
                req.setRatioManual(String.format("%.4f", report.getRatioManual()));
                req.setReportAnalyisisResult(report.getReportAnalyisisResult());
            }else if(report.getFlag()==2){
                req.setVideoUrl(report.getVideoUrl());
            }else {
                req.setAbstinenceDays(report.getAbstinenceDays());
                req.setSpermQus(report.getSpermQus());
                req.setPh(report.getPh());
                req.setSpermAppear(report.getSpermAppear());
                req.setYehuaTime(report.getYehuaTime());
                req.setPr(report.getPr());
                req.setNp(report.getNp());
                req.setPrNp(report.getPrNp());
                req.setNormalSperm(report.getNormalSperm());
                req.setSpermConcentration(report.getSpermConcentration());
            }



            // Posts through ExtBasicRetrofitClient, not the client used for the list download and
            // the file uploads.
            DataManager.sendPostHttpRequestURLMap(ExtBasicRetrofitClient.getInstance(), "spermReport", params, req, new BaseCallback<BaseModel>() {
                @Override
                protected void on200Resp(BaseModel model) {
                    Logger.i("添加精子检测报告信息成功 ");
                    // Sets isSynced to 1 and writes the row again, so getUnSyncInfoList stops
                    // returning it. Without this write, syncInfoList would pick the same row
                    // again.
                    report.setIsSynced(1);
                    updateInfoData(App.getInstance(), report);
                    if (null != callback) {
                        callback.success();
                    }

                    // Starts the next round. Each successful post reads the unsynced list again
                    // and saves its first row, so the chain runs until the list is empty. A
                    // failure stops it until something calls syncInfoList again.
                    SpermRecordHelper.syncInfoList();
                }

                @Override
                protected void onFailure(Throwable t) {
                    Logger.i("添加精子检测报告信息失败：" + t.getMessage());
                    // The toast also appears for background saves started by syncInfoList, where
                    // no callback exists.
                    ToastUtils2.show(App.getInstance(), "添加精子检测报告信息失败");

                    if (null != callback) {
                        callback.fail();
                    }
                }

                @Override
                protected void onNon200Resp(BaseModel model) {
                    Logger.i("添加精子检测报告信息失败: " + model.getCode());
                    ToastUtils2.show(App.getInstance(), "添加精子检测报告信息失败");

                    if (null != callback) {
                        callback.fail();
                    }

                }
            });
        }

    }

    /**
     * Matches each paper result to reports by comparing the paper id with the report id, in a
     * nested loop over both lists. Null lists are ignored.
     */
    public static void saveTmzpPaperReport(Context context, List<HcgReport> infos, List<PaperTmzpAnalysisResp.Data> paperDatas) {
        if (paperDatas != null && infos != null) {
            for (int i = 0; i < paperDatas.size(); i++) {
                PaperTmzpAnalysisResp.Data paperData = paperDatas.get(i);
                for (int j = 0; j < infos.size(); j++) {
                    HcgReport hcgReport = infos.get(j);
                    if (TextUtils.equals(paperData.getPaperId(), hcgReport.getReportId())) {
                        // Clears the id on the caller's object before serialising. The JSON stored
                        // on the row therefore leaves the id out, because Gson skips null fields
                        // by default.
                        paperData.setPaperId(null);
                        String paperJson = new Gson().toJson(paperData);
                        // The row is rewritten only when the stored analysis differs from the new
                        // JSON. Setting isSynced to 0 puts it back in the unsynced list for the next
                        // save round.
                        if (!TextUtils.equals(hcgReport.getReportAnalyisisResult(), paperJson)) {
                            hcgReport.setReportAnalyisisResult(paperJson);
                            hcgReport.setIsSynced(0);

                            updateInfoData(context, hcgReport);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sp10 version of saveTmzpPaperReport with the same matching. A report is rewritten and marked
     * unsynced only when its stored analysis JSON differs from the new one. Identical results
     * cause no database write.
     */
    public static void saveSp10PaperReport(Context context, List<HcgReport> infos, List<PaperSp10AnalysisResp.Data> paperDatas) {
        if (paperDatas != null && infos != null) {
            for (int i = 0; i < paperDatas.size(); i++) {
                PaperSp10AnalysisResp.Data paperData = paperDatas.get(i);
                for (int j = 0; j < infos.size(); j++) {
                    HcgReport hcgReport = infos.get(j);
                    if (TextUtils.equals(paperData.getPaperId(), hcgReport.getReportId())) {
                        paperData.setPaperId(null);
                        String paperJson = new Gson().toJson(paperData);
                        if (!TextUtils.equals(hcgReport.getReportAnalyisisResult(), paperJson)) {
                            hcgReport.setReportAnalyisisResult(paperJson);
                            hcgReport.setIsSynced(0);

                            updateInfoData(context, hcgReport);
                        }
                    }
                }
            }
        }
    }

    /**
     * Video counterpart of saveImgFile, with the same parameters and upload path. On success the
     * returned value replaces videoUrl and saveInfo runs again to post the report.
     */
    public static void saveVideoFile(String file, final HcgReport report, final ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("authToken", AppSessionState.getInstance().getAuthToken());
        params.put("path", "bultra");
        DataManager.uploadFile(params, new File(file), new BaseCallback<UpLoadFileResp>() {
            @Override
            protected void on200Resp(UpLoadFileResp model) {
                Logger.i("上传精子检测视频到shecare服务器成功");
                report.setVideoUrl(model.getData());
                saveInfo(report, callback);
            }

            @Override
            protected void onNon200Resp(UpLoadFileResp model) {
                Logger.i("上传精子检测视频到shecare服务器失败");

                if (null != callback) {
                    callback.fail();
                }
            }

            @Override
            protected void onFailure(Throwable t) {
                Logger.i("上传精子检测视频到shecare服务器失败:" + t.getMessage());

                if (null != callback) {
                    callback.fail();
                }
            }
        });
    }

    /**
     * Loads the user's unsynced rows on the io scheduler and handles them on the main thread. It
     * saves only the first row, with no callback; the rest follow through the chain that a
     * successful post in saveInfo starts. The subscription is not kept, so it cannot be cancelled.
     */
    public static void syncInfoList() {

        Observable.create(new ObservableOnSubscribe<List<HcgReport>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<HcgReport>> emitter) throws Exception {
                SpermTableDao spermTableDao = new SpermTableDao(DbProvider.getInstance(App.getInstance()).getDBManager().getSQLiteDatabase());
                List<HcgReport> hcgReports = spermTableDao.getUnSyncInfoList(AppSessionState.getInstance().getUserName());
                if (!emitter.isDisposed()) {
                    emitter.onNext(hcgReports);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<List<HcgReport>>() {
                    @Override
                    public void accept(List<HcgReport> infos) throws Exception {
                        // An empty or null list ends the sync chain quietly.
                        if (infos != null && infos.size() > 0) {
                            Logger.i("未同步精子检测记录结果列表" + infos.size());
                            HcgReport info = infos.get(0);
                            saveInfo(info, null);
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.i("未同步精子检测记录结果列表出现异常:" + throwable.getMessage());
                    }
                });
    }

    /**
     * Every local write in this helper goes through here, with a new DAO for each call.
     */
    public static void updateInfoData(Context context, HcgReport info) {
        SpermTableDao spermTableDao = new SpermTableDao(DbProvider.getInstance(context).getDBManager().getSQLiteDatabase());
        spermTableDao.updateInfo(info);
    }

    /**
     * Result of a save started by saveInfo, saveImgFile or saveVideoFile. Each path ends in one
     * call: fail after a failed upload or post, success after a successful post.
     */
    public interface ResultCallback {
        void success();

        void fail();
    }
}
