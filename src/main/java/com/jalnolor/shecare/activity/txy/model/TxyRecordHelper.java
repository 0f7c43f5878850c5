/*
 * Reads TxyRecordInfo records for the current user from the local database, fills in derived
 * fields, and pushes unsynced records to the server one at a time. obtainTxyRecordObservable emits
 * the local list, or calls downloadTxyRecord when that list is empty; both paths run each record
 * through initRecordData. saveTxyRecordInfo works as a chain: it uploads a local audio path first,
 * then a local thumbnail path, and each upload's success stores the server value and calls
 * saveTxyRecordInfo again. Only after both steps does it post the record JSON. A successful post
 * marks the record synced and calls syncTxyRecordList, which starts the next unsynced record, and
 * results are announced as TxyInfoEventBus events.
 */
package com.jalnolor.shecare.activity.txy.model;

import android.content.Context;
import android.text.TextUtils;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.txy.data.TxyRecordInfo;
import com.jalnolor.shecare.base.eventbus.TxyInfoEventBus;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.home.circlecalendar.CalendarDay;
import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.client.ExtBasicRetrofitClient;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.BabySoundListResp;
import com.jalnolor.shecare.http.model.BabySoundResp;
import com.jalnolor.shecare.http.model.UpLoadFileResp;
import com.jalnolor.shecare.http.postreq.BabySoundReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.CalendarResolve;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.LogUploadHelper;
import com.jalnolor.shecare.utils.PregnancyWeekUtils;
import com.jalnolor.shecare.utils.WebUrls;

import date.DateUtils2;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import reactive.RxConsumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * All members are static; shared state lives in the DbProvider database and in AppSessionState,
 * and records are keyed by the current user name from it.
 */
public class TxyRecordHelper {

    /**
     * 从服务端拉取记录
     */
    public static void downloadTxyRecord(final Context context, final ObservableEmitter<List<TxyRecordInfo>> emitter) {
        // This list is never filled: it is emitted on the non-200 and failure paths, so the
        // subscriber gets an empty list instead of waiting with nothing.
        final List<TxyRecordInfo> resultData = new ArrayList<>();
        // The download passes getRealAuthToken as its only argument, while the uploads and the
        // JSON post below send getAuthToken in a header.
        DataManager.sendGetHttpRequest("getBabySound",
                new String[]{AppSessionState.getInstance().getRealAuthToken()}, new BaseCallback<BabySoundListResp>() {
                    @Override
                    protected void on200Resp(BabySoundListResp babySoundListResp) {
                        Logger.i("获取胎心记录信息成功 ");
                        // Server data is inserted first and the whole list is then read back from
                        // the database, so the emitted list is the stored rows for the user, not
                        // the raw response.
                        DbProvider.getInstance(context).getDBManager().insertTxyRecordInfo(babySoundListResp.getData());
                        List<TxyRecordInfo> list = DbProvider.getInstance(context).getDBManager().getTxyRecordList(AppSessionState.getInstance().getUserName());
                        // The cycle data is read once and shared by every record in the loop,
                        // because the calendar lookup for each record needs it.
                        CycleData cycleData = DbProvider.getInstance(context).getDBManager().obtainCycleData(AppSessionState.getInstance().getUserName(), false);
                        // Each record is filled by initRecordData, as on the local path, so title,
                        // days, week and averageFhrState are set along with memo and flag.
                        for (TxyRecordInfo recordInfo : list) {
                            initRecordData(context, cycleData, recordInfo);
                            if (TextUtils.isEmpty(recordInfo.getMemo())) { //字段为空时为其构造
                                recordInfo.setMemo(getRandomShareTxtContent(context, recordInfo));
                                recordInfo.setIsSynced(0);
                            }
                            if (recordInfo.getFlag() == 0) { //字段为空时为其构造
                                // The calendar day for the record's creation date picks the week;
                                // when it has no description the day is taken as 1, the same
                                // fallback initRecordData uses.
                                CalendarDay calendarDay = CalendarResolve.homeCalendarModel(App.getInstance(), cycleData, DateUtils2.getSimpleDate(recordInfo.getRecordCreateTime()));
                                int total_week;
                                if (calendarDay != null && calendarDay.getDetailsData() != null && !TextUtils.isEmpty(calendarDay.getDetailsData().getDesc())) {
                                    total_week = PregnancyWeekUtils.getPregnancyWeek(calendarDay.getDayOfCycle());
                                } else {
                                    total_week = PregnancyWeekUtils.getPregnancyWeek(1);
                                }
                                int jjjllh;
                                // Upper bound by week: below 13 gives 190, 13 to 20 gives 170,
                                // above 20 gives 160; for example week 15 gives 170.
                                if (total_week < 13) {
                                    jjjllh = 190;
                                } else if (total_week <= 20) {
                                    jjjllh = 170;
                                } else {
                                    jjjllh = 160;
                                }
                                // calFlag gets 110 as the lower bound and the week-based upper
                                // bound; because the flag changed, the record is marked unsynced
                                // so it is written and later uploaded.
                                recordInfo.setFlag(recordInfo.calFlag(110, jjjllh));
                                recordInfo.setIsSynced(0);
                            }
                            // Only records changed here or already pending are written back to the
                            // database.
                            if (recordInfo.getIsSynced() == 0) {
                                updateTxyRecordInfo(context, recordInfo);
                            }
                        }
                        // The emitter may be null or disposed if the subscriber left before the
                        // request returned, so emission is guarded.
                        if (emitter != null && !emitter.isDisposed()) {
                            emitter.onNext(list);
                        }
                    }

                    @Override
                    protected void onNon200Resp(BabySoundListResp babySoundListResp) {
                        Logger.i("获取胎心记录信息失败: " + babySoundListResp.getCode());
                        if (emitter != null && !emitter.isDisposed()) {
                            emitter.onNext(resultData);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable throwable) {
                        Logger.i("获取胎心记录信息失败：" + throwable.getMessage());
                        if (emitter != null && !emitter.isDisposed()) {
                            emitter.onNext(resultData);
                        }
                    }
                });
    }

    /**
     * 查询胎心记录
     */
    public static TxyRecordInfo findTxyRecord(Context context, String recordUUID) {
        // Lookup is by both user name and record UUID; a null result is returned as is, with no
        // derived fields.
        TxyRecordInfo recordInfo = DbProvider.getInstance(context).getDBManager().findTxyRecord(AppSessionState.getInstance().getUserName(), recordUUID);
        CycleData cycleData = DbProvider.getInstance(context).getDBManager().obtainCycleData(AppSessionState.getInstance().getUserName(), false);
        if (recordInfo != null) {
            initRecordData(context, cycleData, recordInfo);
        }
        return recordInfo;
    }

    /**
     * 随机转发的文字
     */
    public static String getRandomShareTxtContent(Context context, TxyRecordInfo recordInfo) {
        // Eight candidate texts come from resources; the first five are always offered and the
        // rest only when the record's values match.
        String str1 = context.getString(R.string.txy_save_share_txt1);
        String str2 = context.getString(R.string.txy_save_share_txt2);
        String str3 = context.getString(R.string.txy_save_share_txt3);
        String str4 = context.getString(R.string.txy_save_share_txt4);
        String str5 = context.getString(R.string.txy_save_share_txt5);
        String str6 = context.getString(R.string.txy_save_share_txt6);
        String str7 = context.getString(R.string.txy_save_share_txt7);
        String str8 = context.getString(R.string.txy_save_share_txt8);
        List<String> list = new ArrayList<>();
        list.add(str1);
        list.add(str2);
        list.add(str3);
        list.add(str4);
        list.add(str5);
        // Extra candidates: text 6 when min is at least 140 and max at most 160, text 7 when min
        // is at least 110 and max at most 139, text 8 when quickening is above 0. For min 120, max
        // 135 and quickening 2 the pool has seven entries.
        if (recordInfo != null && recordInfo.getMinFhr() >= 140 && recordInfo.getMaxFhr() <= 160) {
            // The average is turned into a String before being passed to the resource's format
            // pattern.
            list.add(String.format(str6, "" + recordInfo.getAverageFhr()));
        }
        if (recordInfo != null && recordInfo.getMinFhr() >= 110 && recordInfo.getMaxFhr() <= 139) {
            list.add(String.format(str7, "" + recordInfo.getAverageFhr()));
        }
        if (recordInfo != null && recordInfo.getQuickening() > 0) {
            list.add(str8);
        }
        int max = list.size();
        int min = 0;
        // Math.random is in [0, 1), so the index runs from 0 to size minus 1; with five
        // candidates, 0.73 times 5 is 3.65, which truncates to 3.
        int index = (int) (Math.random() * (max - min) + min);
        return list.get(index);
    }

    /**
     * Reads the cycle data once and applies the single-record initRecordData to every item in the
     * list.
     */
    public static void initRecordData(Context context, List<TxyRecordInfo> recordList) {
        CycleData cycleData = DbProvider.getInstance(context).getDBManager().obtainCycleData(AppSessionState.getInstance().getUserName(), false);
        for (TxyRecordInfo recordInfo : recordList) {
            initRecordData(context, cycleData, recordInfo);
        }
    }

    /**
     * No scheduler is set here, so the database read runs on whatever thread the subscriber
     * chooses with subscribeOn. A non-empty local list is emitted at once; an empty one hands the
     * emitter to downloadTxyRecord, which emits later from its callback.
     */
    public static Observable<List<TxyRecordInfo>> obtainTxyRecordObservable(final Context context) {
        return Observable.create(new ObservableOnSubscribe<List<TxyRecordInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<TxyRecordInfo>> emitter) {
                List<TxyRecordInfo> txyRecordInfoList = DbProvider.getInstance(context).getDBManager().getTxyRecordList(AppSessionState.getInstance().getUserName());
                initRecordData(context, txyRecordInfoList);
                if (!txyRecordInfoList.isEmpty()) {
                    if (!emitter.isDisposed()) {
                        emitter.onNext(txyRecordInfoList);
                    }
                } else {
                    TxyRecordHelper.downloadTxyRecord(context, emitter);
                }
            }
        });
    }

    /**
     * 同步录音文件
     */
    public static void saveAudioFile(File file, final TxyRecordInfo recordInfo) {
        // Both upload methods send the same two headers: the session auth token and the path value
        // "baby-sound".
        Map<String, String> headers = new HashMap<>();
        headers.put("authToken", AppSessionState.getInstance().getAuthToken());
        headers.put("path", "baby-sound");
        DataManager.uploadFile(headers, file, new BaseCallback<UpLoadFileResp>() {
            @Override
            protected void on200Resp(UpLoadFileResp upLoadFileResp) {
                Logger.i("上传胎心记录文件到shecare服务器成功");
                // The server's value replaces the local audio path, and re-entering
                // saveTxyRecordInfo then skips the audio step once that value starts with http.
                recordInfo.setAudio(upLoadFileResp.getData());
                saveTxyRecordInfo(recordInfo);
            }

            @Override
            protected void onNon200Resp(UpLoadFileResp upLoadFileResp) {
                Logger.i("上传胎心记录文件到shecare服务器失败");
                // A failed upload ends the chain here and posts a false event for this UUID; the
                // JSON step is not attempted.
                EventBus.getDefault().post(new TxyInfoEventBus(recordInfo.getRecord_uuid(), false));
            }

            @Override
            protected void onFailure(Throwable throwable) {
                Logger.i("上传胎心记录文件到shecare服务器失败:" + throwable.getMessage());
                EventBus.getDefault().post(new TxyInfoEventBus(recordInfo.getRecord_uuid(), false));
            }
        });
    }

    /**
     * 同步图片
     */
    public static void saveImageFile(File file, final TxyRecordInfo recordInfo) {
        Map<String, String> headers = new HashMap<>();
        headers.put("authToken", AppSessionState.getInstance().getAuthToken());
        headers.put("path", "baby-sound");
        DataManager.uploadFile(headers, file, new BaseCallback<UpLoadFileResp>() {
            @Override
            protected void on200Resp(UpLoadFileResp upLoadFileResp) {
                Logger.i("上传胎心缩略图文件到shecare服务器成功");
                // The returned value replaces the local thumbnail path, so the next pass goes on
                // to the JSON post.
                recordInfo.setThumbnail(upLoadFileResp.getData());
                saveTxyRecordInfo(recordInfo);
            }

            @Override
            protected void onNon200Resp(UpLoadFileResp upLoadFileResp) {
                Logger.i("上传胎心缩略图文件到shecare服务器失败");
                // As with audio, a failed thumbnail upload stops the chain and reports failure for
                // this UUID.
                EventBus.getDefault().post(new TxyInfoEventBus(recordInfo.getRecord_uuid(), false));
            }

            @Override
            protected void onFailure(Throwable throwable) {
                Logger.i("上传胎心缩略图文件到shecare服务器失败:" + throwable.getMessage());
                EventBus.getDefault().post(new TxyInfoEventBus(recordInfo.getRecord_uuid(), false));
            }
        });
    }

    /**
     * 上传数据的接口
     *
     * @param recordInfo 胎心记录对象
     */
    public static void saveTxyRecordInfo(final TxyRecordInfo recordInfo) {
        // The record is written to the database first, so its current state is stored locally
        // whether or not any later network step succeeds.
        updateTxyRecordInfo(App.getInstance(), recordInfo);
        // (1) 上传音频文件
        if (recordInfo.getDeleted() != 1 && !TextUtils.isEmpty(recordInfo.getAudio()) && !recordInfo.getAudio().startsWith("http")) {
            saveAudioFile(new File(recordInfo.getAudio()), recordInfo);
            // Returning here makes the JSON post wait: the upload callback calls this method again
            // with the updated path.
            return;
        }
        // (2) 上传缩略图
        if (recordInfo.getDeleted() != 1 && !TextUtils.isEmpty(recordInfo.getThumbnail()) && !recordInfo.getThumbnail().startsWith("http")) {
            // The thumbnail step runs only after the audio value is empty or already starts with
            // http.
            saveImageFile(new File(recordInfo.getThumbnail()), recordInfo);
            return;
        }
        // (3) 上传json
        String authToken = AppSessionState.getInstance().getAuthToken();
        Map<String, String> headers = new HashMap<>();
        headers.put("authToken", authToken);
        BabySoundReq maternityCareReq = new BabySoundReq();
        maternityCareReq.setRecordCreateTime(recordInfo.getRecordCreateTime());
        maternityCareReq.setUniqueId(recordInfo.getRecord_uuid());
        maternityCareReq.setDisabled(recordInfo.getDeleted());
        maternityCareReq.setAverageFhr(recordInfo.getAverageFhr());
        maternityCareReq.setDuration(recordInfo.getDuration());
        maternityCareReq.setQuickening(recordInfo.getQuickening());
        maternityCareReq.setAudio(recordInfo.getAudio());
        maternityCareReq.setHistory(recordInfo.getHistory());
        maternityCareReq.setTitle(recordInfo.getTitle());
        maternityCareReq.setThumbnail(recordInfo.getThumbnail());
        maternityCareReq.setFlag(recordInfo.getFlag());
        maternityCareReq.setMemo(recordInfo.getMemo());
        // The post goes through ExtBasicRetrofitClient, unlike the download and the uploads, which
        // call DataManager with no client argument.
        DataManager.sendPostHttpRequestURLMap(ExtBasicRetrofitClient.getInstance(), "postBabySound", headers,
                maternityCareReq, new BaseCallback<BabySoundResp>() {
                    @Override
                    protected void on200Resp(BabySoundResp babySoundResp) {
                        Logger.i("更新胎心记录信息成功 ");
                        // The synced mark is written to the database before the next sync starts,
                        // so getUnSyncTxyRecordList no longer returns this record.
                        recordInfo.setIsSynced(1);
                        updateTxyRecordInfo(App.getInstance(), recordInfo);
                        // Calling syncTxyRecordList here drains the unsynced queue one record per
                        // successful post.
                        syncTxyRecordList(); //再次同步未同步的列表
                        TxyInfoEventBus eventBus = new TxyInfoEventBus(recordInfo.getRecord_uuid(), true);
                        // The showGuide value of the record travels with the success event, so
                        // listeners can tell when a guided recording has finished.
                        eventBus.setShowGuide(recordInfo.isShowGuide());
                        EventBus.getDefault().post(eventBus);

                        if (recordInfo.isShowGuide()) {
                            //加一个日志上传链接
                            Logger.i("胎心引导数据回放链接： " + String.format(WebUrls.getTxyRecordUrl(), recordInfo.getDays() + "", recordInfo.getRecord_uuid(), "shecare_heartbeat_record"));
                            Logger.d("胎心引导结束上传日志");
                            LogUploadHelper.handleLogInfo(3, 2);
                        }
                    }

                    @Override
                    protected void onNon200Resp(BabySoundResp babySoundResp) {
                        Logger.i("更新胎心记录信息失败: " + babySoundResp.getCode());
                        // On a non-200 or failed post the record keeps its unsynced state in the
                        // database and a false event is posted.
                        EventBus.getDefault().post(new TxyInfoEventBus(recordInfo.getRecord_uuid(), false));
                    }

                    @Override
                    protected void onFailure(Throwable throwable) {
                        Logger.i("更新胎心记录信息失败：" + throwable.getMessage());
                        EventBus.getDefault().post(new TxyInfoEventBus(recordInfo.getRecord_uuid(), false));
                    }
                });
    }

    /**
     * 同步本地未同步数据到服务器
     */
    public static void syncTxyRecordList() {
        // The unsynced list is read on the io scheduler and handled on the main thread, where the
        // network calls in saveTxyRecordInfo start.
        Observable.create(new ObservableOnSubscribe<List<TxyRecordInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<TxyRecordInfo>> emitter) {
                List<TxyRecordInfo> list = DbProvider.getInstance(App.getInstance()).getDBManager().getUnSyncTxyRecordList(AppSessionState.getInstance().getUserName());
                if (!emitter.isDisposed()) {
                    emitter.onNext(list);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<List<TxyRecordInfo>>() {
                    @Override
                    public void accept(List<TxyRecordInfo> list) throws Exception {
                        // An empty or null list ends the sync quietly; otherwise only the first
                        // record is sent, and the rest follow through the success callback in
                        // saveTxyRecordInfo.
                        if (list != null && list.size() > 0) {
                            Logger.i("未同步胎心记录结果列表" + list.size());
                            saveTxyRecordInfo(list.get(0));
                        }
                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.i("未同步胎心记录结果列表出现异常:" + throwable.getMessage());
                    }
                });
    }

    public static boolean txyRecordIsSynced(TxyRecordInfo recordInfo) {
        // Asks the database whether the stored copy of this UUID for the current user is synced,
        // rather than reading the field on the object passed in.
        return DbProvider.getInstance(App.getInstance()).getDBManager().txyRecordIsSynced(AppSessionState.getInstance().getUserName(), recordInfo.getRecord_uuid());
    }

    public static void updateTxyRecordInfo(Context context, TxyRecordInfo txyRecordInfo) {
        // Writes the whole record object to the database; callers rely on it to save isSynced as
        // well as memo and flag.
        DbProvider.getInstance(context).getDBManager().updateTxyRecordInfo(txyRecordInfo);
    }

    public static void initRecordData(Context context, CycleData cycleData, TxyRecordInfo recordInfo) {
        // The record's creation date is reduced to a simple date and looked up in the home
        // calendar model built from the cycle data.
        CalendarDay calendarDay = CalendarResolve.homeCalendarModel(App.getInstance(), cycleData, DateUtils2.getSimpleDate(recordInfo.getRecordCreateTime()));
        String title;
        int days;
        // With a description, the title is that text with newlines removed and days is the day of
        // the cycle; otherwise the title is the has_no_period string and days is 1.
        if (calendarDay != null && calendarDay.getDetailsData() != null && !TextUtils.isEmpty(calendarDay.getDetailsData().getDesc())) {
            title = calendarDay.getDetailsData().getDesc().replace("\n", "");
            days = calendarDay.getDayOfCycle();
        } else {
            title = context.getString(R.string.has_no_period);
            days = 1;
        }
        recordInfo.setTitle(title);
        //计算孕周
        int weekth = PregnancyWeekUtils.getPregnancyWeek(days);
        //计算胎心状态
        int averageFhr = recordInfo.getAverageFhr();
        int jjjllh;
        // Week-based upper bound for a normal average: weeks 0 to 12 allow 190, weeks 13 to 20
        // allow 170, and later weeks allow 160.
        if (weekth < 13) {
            jjjllh = 190;
        } else if (weekth <= 20) {
            jjjllh = 170;
        } else {
            jjjllh = 160;
        }
        // State 1 is an average below 110, state 2 is 110 up to the bound, and state 3 is above
        // it; for example week 25 with an average of 165 gives bound 160 and state 3.
        recordInfo.setAverageFhrState(averageFhr < 110 ? 1 : averageFhr <= jjjllh ? 2 : 3);
        if (TextUtils.isEmpty(recordInfo.getMemo())) { // 字段为空时为其构造
            // The generated memo depends on min, max, average and quickening, which are already on
            // the record, so it does not need the days or week set below.
            recordInfo.setMemo(TxyRecordHelper.getRandomShareTxtContent(context, recordInfo));
            recordInfo.setIsSynced(0);
        }
        if (recordInfo.getFlag() == 0) { // 字段为空时为其构造
            // A flag of 0 is treated as unset and is derived from 110 and the same week-based
            // bound used for the state.
            recordInfo.setFlag(recordInfo.calFlag(110, jjjllh));
            recordInfo.setIsSynced(0);
        }
        // Days and week are set on every call, but the record is written back only when isSynced
        // is 0, either because it was pending or because memo or flag were just filled.
        recordInfo.setDays(days);
        recordInfo.setWeek(weekth);
        if (recordInfo.getIsSynced() == 0) {
            updateTxyRecordInfo(context, recordInfo);
        }
    }
}
