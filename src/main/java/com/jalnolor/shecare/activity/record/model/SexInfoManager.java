/*
 * Reads, groups and uploads the signed-in user's SexInfo records, which are stored locally through
 * SexInfoDao and synced to the server. The read helpers query the DAO by date, by time range or
 * for the whole user. They either keep one record per day or sort records into buckets titled by
 * cycle period from CycleData. Every write goes through saveSexInfo(List): it stores each record
 * locally as unsynced, posts it, and on success stores it again as synced and calls
 * syncSexInfoList. syncSexInfoList reloads any rows still unsynced and passes them back into
 * saveSexInfo(List). The user name and auth token are read from AppSessionState on each call.
 */
package com.jalnolor.shecare.activity.record.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.common.db.table.SexInfoDao;
import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.client.ExtBasicRetrofitClient;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.BaseModel;
import com.jalnolor.shecare.http.model.DownloadDataInfo;
import com.jalnolor.shecare.http.model.OvulationTestPaperBean;
import com.jalnolor.shecare.record.bean.UserRecordData;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.ShecareServerHelper;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.base.utils.BitUtils;
import com.jalnolor.shecare.log.Logger;

import date.DateUtils2;
import hardware.SexInfo;
import reactive.RxConsumer;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Holds no state of its own; each method builds a fresh SexInfoDao over the database handle from
 * DbProvider, so no setup or call order is needed beyond an active session in AppSessionState.
 */
public class SexInfoManager {

    /**
     * 获取同房记录
     */
    public static List<SexInfo> obtainSexInfoData(String date) {
        // Results are limited to the current session user, and the date string is passed to the
        // DAO unchanged.
        SexInfoDao sexInfoDao = new SexInfoDao(DbProvider.getInstance(App.getInstance()).getDBManager().getSQLiteDatabase());
        return sexInfoDao.getSexInfos(AppSessionState.getInstance().getUserName(), date);
    }

    /**
     * 获取同房记录
     */
    public static HashMap<String, SexInfo> obtainSexInfoDateData() {
        // Reduces all of the user's records to one per calendar day, keyed by the
        // DateUtils2.getSimpleDate string of sexDay.
        SexInfoDao sexInfoDao = new SexInfoDao(DbProvider.getInstance(App.getInstance()).getDBManager().getSQLiteDatabase());
        List<SexInfo> sexinfoList = sexInfoDao.getSexInfos(AppSessionState.getInstance().getUserName());
        HashMap<String, SexInfo> sexInfoMap = new HashMap<>();
        for (SexInfo sexInfo : sexinfoList) {
            String dateStr = DateUtils2.getSimpleDate(sexInfo.getSexDay());
            SexInfo tempSexInfo = sexInfoMap.get(dateStr);
            if (tempSexInfo != null) {
                // When a day already has a record, one whose sexMethod has bit 4 set beats one
                // without it. If both or neither have that bit, the later sexTime wins, and on
                // equal sexTime the record seen first stays. Example: kept A (bit 4 clear, time
                // 20:00) against new B (bit 4 set, time 08:00) gives B; a later C without bit 4
                // never replaces B.
                if (BitUtils.getBit(sexInfo.getSexMethod(), 4) && BitUtils.getBit(tempSexInfo.getSexMethod(), 4)) {
                    if (sexInfo.getSexTime() > tempSexInfo.getSexTime()) {
                        sexInfoMap.put(dateStr, sexInfo);
                    }
                } else if (BitUtils.getBit(tempSexInfo.getSexMethod(), 4)) {
                    // The kept record has bit 4 and the new one lacks it, so the kept one stays
                    // whatever its time.
                    continue;
                } else if (BitUtils.getBit(sexInfo.getSexMethod(), 4)) {
                    sexInfoMap.put(dateStr, sexInfo);
                } else {
                    if (sexInfo.getSexTime() > tempSexInfo.getSexTime()) {
                        sexInfoMap.put(dateStr, sexInfo);
                    }
                }
            } else {
                sexInfoMap.put(dateStr, sexInfo);
            }
        }
        return sexInfoMap;
    }

    /**
     * 获取同房记录
     */
    public static Observable<TreeMap<String, ArrayList<SexInfo>>> obtainSexInfoObservable(final Context context) {
        // There is no scheduler here, so the query runs on whichever thread subscribes. One
        // TreeMap is emitted whose keys are period titles; TreeMap orders them by string
        // comparison, not by date. If there is no CycleData, the map is emitted empty.
        return Observable.create(new ObservableOnSubscribe<TreeMap<String, ArrayList<SexInfo>>>() {
            @Override
            public void subscribe(ObservableEmitter<TreeMap<String, ArrayList<SexInfo>>> emitter) {
                SexInfoDao sexInfoDao = new SexInfoDao(DbProvider.getInstance(App.getInstance()).getDBManager().getSQLiteDatabase());
                List<SexInfo> sexinfoList = sexInfoDao.getSexInfos(AppSessionState.getInstance().getUserName());
                CycleData mCycleData = DbProvider.getInstance(context).getDBManager().obtainCycleData(AppSessionState.getInstance().getUserName(), false);
                TreeMap<String, ArrayList<SexInfo>> sexInfos = new TreeMap<>();
                if (mCycleData != null) {
                    List<CycleData.CyclesBean> mCycles = mCycleData.getCycles();
                    if (mCycles != null && mCycles.size() > 0) {
                        for (CycleData.CyclesBean cycleData : mCycles) {
                            int index = mCycles.indexOf(cycleData);
                            boolean isLastCalculate = false;
                            // A cycle is open-ended when it is the last one or the next cycle has
                            // no confirmed start. The || short-circuits, so get(index + 1) is
                            // reached only when that index exists.
                            if (index == mCycles.size() - 1 ||
                                    (mCycles.get(index + 1).getMenstruationStartConfirm() <= 0)) {
                                isLastCalculate = true;
                            }
                            // The start is the confirmed start when positive, otherwise the
                            // forecast. Both bounds go through the same getSimpleDate and
                            // getDateToSencond conversion, so they are compared in one form.
                            long cycleStart = DateUtils2.getDateToSencond(
                                    DateUtils2.getSimpleDate(cycleData.getMenstruationStartConfirm() > 0 ?
                                            cycleData.getMenstruationStartConfirm() : cycleData.getMenstruationStartForecast()));
                            long cycleEnd = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate(cycleData.getCycleEnd()));
                            ArrayList<SexInfo> beforeFirstCycleDate = new ArrayList<>();
                            ArrayList<SexInfo> cycleDate = new ArrayList<>();
                            ArrayList<SexInfo> afterLastCycleDate = new ArrayList<>();
                            if (sexinfoList != null) {
                                // Every record is tested against every cycle up to the break, so
                                // the work grows as records times cycles.
                                for (SexInfo sex : sexinfoList) {
                                    boolean isAdd = false;
                                    boolean isBeforeFirstCycle = false;
                                    long sexDate = sex.getSexDay();

                                    // Only the first cycle collects records earlier than its
                                    // start, and these go to the separate pre-cycle list, never to
                                    // the cycle's own list.
                                    if (index == 0 && sexDate < cycleStart) {
                                        Log.i("TAG", "出现小于第一个周期 sex date:" + DateUtils2.getSimpleDate(sexDate));
                                        isAdd = true;
                                        isBeforeFirstCycle = true;
                                    }
                                    if (isLastCalculate && sexDate > cycleEnd) {
                                        Log.i("TAG", "出现大于最后一个周期 sex date:" + DateUtils2.getSimpleDate(sexDate));
                                    }
                                    // A closed cycle takes records in the inclusive range
                                    // cycleStart..cycleEnd. An open-ended cycle takes any record
                                    // on or after cycleStart, so records past cycleEnd are kept
                                    // here; the log above only notes them.
                                    if ((sexDate >= cycleStart && sexDate <= cycleEnd) ||
                                            (sexDate >= cycleStart && isLastCalculate)) {
                                        isAdd = true;
                                    }
                                    if (isAdd) {
                                        if (isBeforeFirstCycle) {
                                            beforeFirstCycleDate.add(sex);
                                        } else {
                                            cycleDate.add(sex);
                                        }
                                    }
                                }
                            }
                            // The bucket for records before the first cycle is added even when it
                            // is empty. Its key comes from OvulationTestPaperBean.getCycleTitle,
                            // built from start 0, type 0 and the localized year/month/day/today
                            // strings.
                            if (index == 0) {
                                OvulationTestPaperBean paperBean = new OvulationTestPaperBean();
                                paperBean.setStartCyle(0);
                                // 24*60*60 = 86400, one day in seconds, so this bucket ends the
                                // day before cycleStart.
                                paperBean.setEndCycle(cycleStart - 24 * 60 * 60);
                                paperBean.setType(0);
                                paperBean.setYear(context.getResources().getString(R.string.year));
                                paperBean.setMonth(context.getResources().getString(R.string.month));
                                paperBean.setDay(context.getResources().getString(R.string.day));
                                paperBean.setToday(context.getResources().getString(R.string.today));
                                sexInfos.put(paperBean.getCycleTitle(), beforeFirstCycleDate);
                            }
                            // The title has the form "start - end". A non-positive start or end,
                            // and the end of an open-ended cycle, are replaced by the same blank
                            // padding string, so titles keep one shape.
                            StringBuilder sbTitle = new StringBuilder();
                            if (cycleStart > 0) {
                                sbTitle.append(DateUtils2.getDateTimeStr2bitZHOrOtherYMD(cycleStart));
                                sbTitle.append(" - ");
                            } else {
                                sbTitle.append("    　  　  　");
                                sbTitle.append(" - ");
                            }
                            if (isLastCalculate) {
                                sbTitle.append("    　  　  　");
                            } else {
                                if (cycleEnd > 0) {
                                    sbTitle.append(DateUtils2.getDateTimeStr2bitZHOrOtherYMD(cycleEnd));
                                } else {
                                    sbTitle.append("    　  　  　");
                                }
                            }
                            // If two cycles produce the same title they share one key, and the
                            // later put replaces the earlier list.
                            sexInfos.put(sbTitle.toString(), cycleDate);
                            // the first open-ended cycle collects everything after it
                            if (isLastCalculate) {
                                break;
                            }
                        }
                    } else {
                        // When there are no cycles, every record goes under the empty-string key;
                        // the key is left out when there are no records.
                        if (sexinfoList != null) {
                            ArrayList<SexInfo> allDate = new ArrayList<>();
                            for (SexInfo sex : sexinfoList) {
                                allDate.add(sex);
                            }
                            if (!allDate.isEmpty()) {
                                sexInfos.put("", allDate);
                            }
                        }
                    }
                }
                if (!emitter.isDisposed()) {
                    emitter.onNext(sexInfos);
                }
            }
        });
    }

    /**
     * 保存选择的当日的同房数据
     */
    public static void saveSexInfo(SexInfo sexInfo) {
        // For a record that replaces an older one (non-empty oldRecordId),
        // ShecareServerHelper.saveMLData is called first for the old record's date. A record with
        // deleted == -1 then stops here and is neither saved nor uploaded.
        if (!TextUtils.isEmpty(sexInfo.getOldRecordId())) {
            ShecareServerHelper.saveMLData(App.getInstance(), DateUtils2.getSimpleDate(sexInfo.getOldRecordDate()), 0, 0);
            if (sexInfo.getDeleted() == -1) {
                return;
            }
        }
        long currentSelectTime = sexInfo.getSexDay();
        // Makes sure a day record exists for the record's day. If the fetched UserRecordData has
        // no id, it is given a random UUID, the day's date and the user name, and saved locally
        // before the SexInfo itself.
        UserRecordData userRecordData = DbProvider.getInstance(App.getInstance()).getDBManager().getSelectedDayRecordData(
                AppSessionState.getInstance().getUserName(), DateUtils2.getDateStr2bit(currentSelectTime));
        if (TextUtils.isEmpty(userRecordData.getId())) {
            userRecordData.setId(UUID.randomUUID().toString());
            userRecordData.setRecordDate(DateUtils2.getStringToDate(DateUtils2.getDateTime12Str(currentSelectTime)));
            userRecordData.setUserName(AppSessionState.getInstance().getUserName());
            //保存本地到数据库中
            DbProvider.getInstance(App.getInstance()).getDBManager().saveRecordData(userRecordData);
            Logger.i(String.format("新创建id:%s,%sRecord记录到本地", userRecordData.getId(), userRecordData.getRecordDate()));
        }
        List<SexInfo> saveList = new ArrayList<>();
        saveList.add(sexInfo);
        // Single records take the list path, so local storage and upload are the same for both.
        saveSexInfo(saveList);
    }

    /**
     * 同步同房记录信息
     */
    public static void syncSexInfoList() {
        // Unsynced rows are loaded on the io scheduler and handled on the main thread.
        io.reactivex.Observable.create(new ObservableOnSubscribe<List<SexInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<SexInfo>> emitter) {
                SexInfoDao sexInfoDao = new SexInfoDao(DbProvider.getInstance(App.getInstance()).getDBManager().getSQLiteDatabase());
                List<SexInfo> resultList = sexInfoDao.getUnSyncSexInfoList(AppSessionState.getInstance().getUserName());
                if (!emitter.isDisposed()) {
                    emitter.onNext(resultList);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<List<SexInfo>>() {
                    @Override
                    public void accept(List<SexInfo> sexInfos) throws Exception {
                        // A null or empty list ends the sync loop. Otherwise the rows are saved
                        // and uploaded again, and a successful upload calls this method once more.
                        if (sexInfos != null && sexInfos.size() > 0) {
                            Logger.i("未同步同房记录结果列表" + sexInfos.size());
                            saveSexInfo(sexInfos);
                        }
                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are only logged, and nothing retries from here.
                        Logger.i("未同步同房记录结果列表出现异常:" + throwable.getMessage());
                    }
                });
    }

    /**
     * 更新一条同房数据
     */
    public static void updateSexInfoData(Context context, SexInfo sexInfo) {
        // Reaches the database through the given context rather than App.getInstance.
        SexInfoDao sexInfoDao = new SexInfoDao(DbProvider.getInstance(context).getDBManager().getSQLiteDatabase());
        sexInfoDao.updateSexInfo(sexInfo);
    }

    public static List<SexInfo> obtainSexInfoData(long startTime, long stopTime) {
        SexInfoDao sexInfoDao = new SexInfoDao(DbProvider.getInstance(App.getInstance()).getDBManager().getSQLiteDatabase());
        // Range query for the session user; the bounds are passed to the DAO as given.
        return sexInfoDao.getSexInfos(AppSessionState.getInstance().getUserName(), startTime, stopTime);
    }

    public static void saveSexInfo(final List<SexInfo> saveList) {
        // The same token is sent both as a URL parameter and inside the request body.
        String authToken = AppSessionState.getInstance().getAuthToken();
        Map<String, String> urlMap = new HashMap<>();
        urlMap.put("authToken", authToken);

        final ArrayList<DownloadDataInfo.SexInfo> sexInfoList = new ArrayList<>();

        // Each record is copied into a DownloadDataInfo.SexInfo with isSynced 0. Only the deleted
        // flag, id, day, time and method are carried over.
        for (SexInfo sexInfo : saveList) {
            DownloadDataInfo.SexInfo upLoadSexInfo = new DownloadDataInfo.SexInfo();
            upLoadSexInfo.setIsSynced(0);
            upLoadSexInfo.setDeleted(sexInfo.getDeleted());
            upLoadSexInfo.setSexId(sexInfo.getSexId());
            upLoadSexInfo.setSexDay(sexInfo.getSexDay());
            upLoadSexInfo.setSexTime(sexInfo.getSexTime());
            upLoadSexInfo.setSexMethod(sexInfo.getSexMethod());
            sexInfoList.add(upLoadSexInfo);
        }
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("authToken", authToken);
        bodyMap.put("sexMessages", sexInfoList);
        SexInfoDao sexInfoDao = new SexInfoDao(DbProvider.getInstance(App.getInstance()).getDBManager().getSQLiteDatabase());
        // The local write happens before the request and on the caller's thread, which is the main
        // thread when reached from syncSexInfoList. This way the unsynced copies are stored even
        // if the upload fails.
        sexInfoDao.insertRecordSexInfo(sexInfoList);

        DataManager.sendPostHttpRequestURLMap(ExtBasicRetrofitClient.getInstance(), "updateSexInfo", urlMap,
                bodyMap, new BaseCallback<BaseModel>() {
                    @Override
                    protected void on200Resp(BaseModel baseModel) {
                        Logger.i("同步同房记录信息成功 ");
                        // Marks the same copies as synced and writes them again, then calls
                        // syncSexInfoList to pick up rows still flagged unsynced.
                        for (DownloadDataInfo.SexInfo sexInfo : sexInfoList) {
                            sexInfo.setIsSynced(1);
                        }
                        SexInfoDao sexInfoDao = new SexInfoDao(DbProvider.getInstance(App.getInstance()).getDBManager().getSQLiteDatabase());
                        sexInfoDao.insertRecordSexInfo(sexInfoList);
                        syncSexInfoList();
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        // On failure, and on a non-200 reply below, the stored copies are left
                        // with isSynced 0 and nothing here retries them.
                        Logger.i("同步同房记录信息失败：" + e.getMessage());
                    }

                    @Override
                    protected void onNon200Resp(BaseModel baseModel) {
                        Logger.i("同步同房记录信息失败: " + baseModel.getCode());
                    }
                });
    }
}
