/*
 * Static helpers that connect the local database, the in-memory session state in AppSessionState,
 * the cycle algorithm and the HTTP API for pregnancy, user-status and daily-record features. Most
 * members wrap their work in an Observable built with Observable.create. Some attach Schedulers.io
 * and the Android main thread themselves, while others leave scheduling to the caller.
 * expectedObservable builds the current PregnancyInfo and publishes its dates into the session,
 * and the getCurrentCycle overloads, which find the cycle that holds a given day, feed it and
 * other callers. State-change flows post to the server first and then write the local preferences,
 * and the calendar getters read one day's record and emit text for display.
 */
package com.jalnolor.shecare.server;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import request.SignsRecordRequester;

import com.google.gson.Gson;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.preganecy.ExpectedDateUpdateActivity;
import com.jalnolor.shecare.activity.preganecy.model.PregnancyInfoRepository;
import com.jalnolor.shecare.base.eventbus.MLEventBus;
import com.jalnolor.shecare.base.utils.BitUtils;
import com.jalnolor.shecare.base.utils.MensesUtils;
import com.jalnolor.shecare.base.utils.MultiLanguageUtil;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.TemperatureUtils;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.common.db.sync.RecordSyncTask;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.eventbusmsg.ChooseStateMsg;
import com.jalnolor.shecare.common.eventbusmsg.CurveMsg;
import com.jalnolor.shecare.common.eventbusmsg.RecordInfo;
import com.jalnolor.shecare.common.eventbusmsg.sync.SyncRecordInfoMsg;
import com.jalnolor.shecare.common.util.UuidUtils;
import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.BaseModel;
import com.jalnolor.shecare.http.model.BirthdayInfo;
import com.jalnolor.shecare.http.model.PregnancyInfo;
import com.jalnolor.shecare.http.model.UserStatusInfo;
import com.jalnolor.shecare.http.postreq.FamStatusReq;
import com.jalnolor.shecare.http.postreq.HealthWeigthEntity;
import com.jalnolor.shecare.http.postreq.PregAlStatusReq;
import com.jalnolor.shecare.http.postreq.TemperatureReq;
import com.jalnolor.shecare.http.postreq.UserStatusReq;
import com.jalnolor.shecare.http.postreq.UserinfoReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.main.MainActivity;
import com.jalnolor.shecare.record.bean.UserRecordData;
import com.jalnolor.shecare.record.bean.UserTemperatureInfo;
import com.jalnolor.shecare.stickycalendar.http.SexRecordSaver;
import com.jalnolor.shecare.stickycalendar.http.util.CalendarDayRecord;
import com.jalnolor.shecare.stickycalendar.http.util.SexAndMeasureRecord;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.ContextUtil;

import date.DateUtils;

import app.upload.TemperatureUploadContract;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import reactive.RxConsumer;

import org.greenrobot.eventbus.EventBus;

import choice.CalendarChoice;

/**
 * Holds no instance state. The only mutable static is syncRecordCount, which syncAllRecords uses
 * to count finished uploads.
 */
public class ShecareServerHelper {

    public ShecareServerHelper() {
    }

    /**
     * Same as expectedObservable(c, false, false): it reuses the stored pregnancy record unchanged
     * when one exists, and builds a new one only when none is stored.
     */
    public static Observable<PregnancyInfo> expectedObservable(final Context c) {
        return expectedObservable(c, false);
    }

    /**
     * Delegates with refreshCurrent = false, so createNew decides whether a fresh record replaces
     * a stored one whose pregFlag is not 1.
     */
    public static Observable<PregnancyInfo> expectedObservable(final Context c, boolean createNew) {
        return expectedObservable(c, createNew, false);
    }

    /**
     * Runs on Schedulers.io and emits the resulting PregnancyInfo once, unless disposed. It picks
     * or builds the record in one of three ways. With refreshCurrent it recomputes the stored
     * record's ovulation fields from today's cycle. Otherwise it either reuses the stored record
     * or builds a new one with a new UUID. Afterwards it derives the due date, the pregnancy start
     * and the last confirmed menstruation start, and writes them into AppSessionState, so session
     * reads that follow depend on this having run.
     */
    public static Observable<PregnancyInfo> expectedObservable(final Context c, boolean createNew, boolean refreshCurrent) {
        return Observable.create(new ObservableOnSubscribe<PregnancyInfo>() {
            @Override
            public void subscribe(ObservableEmitter<PregnancyInfo> e) throws Exception {
                // Only the first element of the stored list is used. An empty list means no
                // pregnancy is stored.
                List<PregnancyInfo> pregnancyInfos = PregnancyInfoRepository.obtainPregnancyInfoData();

                PregnancyInfo pregnancyInfo = null;
                if (!pregnancyInfos.isEmpty()) {
                    pregnancyInfo = pregnancyInfos.get(0);
                }
                // Refresh path. The stored record keeps its id, but its ovulation, fertile-window
                // and date fields are overwritten from the cycle that contains today.
                if (refreshCurrent && pregnancyInfo != null) {
                    CycleData.CyclesBean currentCycle = null;
                    // getCurrentCycle turns the date string into midday of that day before
                    // searching, so the cycle found is the one that holds today.
                    currentCycle = getCurrentCycle(ContextUtil.getContext(), DateUtils.getSimpleDate());
                    if (currentCycle != null) {
                        // The BBT-rise ovulation day is copied first. The coverline end is set to
                        // the cycle end only when that day is positive, so a zero BBT day leaves
                        // the coverline end as it was.
                        pregnancyInfo.setBbtOv(currentCycle.getOvulationDayBBTRise());
                        if (pregnancyInfo.getBbtOv() > 0) {
                            pregnancyInfo.setCoverlineEnd(currentCycle.getCycleEnd());
                        }
                        // Confirmed ovulation and fertile-window values win over forecast ones.
                        // ovFlag records which source was used: 1 for confirmed values, 0 for
                        // forecast values.
                        if (currentCycle.getOvulationDayConfirm() > 0) {
                            pregnancyInfo.setOv(currentCycle.getOvulationDayConfirm());
                            pregnancyInfo.setFs(currentCycle.getFertileWindowStartConfirm());
                            pregnancyInfo.setFe(currentCycle.getFertileWindowEndConfirm());
                            pregnancyInfo.setOvFlag(1);
                        } else {
                            pregnancyInfo.setOv(currentCycle.getOvulationDayForecast());
                            pregnancyInfo.setFs(currentCycle.getFertileWindowStartForecast());
                            pregnancyInfo.setFe(currentCycle.getFertileWindowEndForecast());
                            pregnancyInfo.setOvFlag(0);
                        }
                        // Both the start and the end are derived from the confirmed menstruation
                        // start, which is in seconds, because getSimpleDate formats it and seconds
                        // are added to it for the end date.
                        pregnancyInfo.setPregStart(DateUtils.getSimpleDate(currentCycle.getMenstruationStartConfirm()));
                        // 279 * 24 * 3600 = 24,105,600 seconds, which is 279 days after the
                        // confirmed menstruation start. The product is int arithmetic and fits
                        // well below Integer.MAX_VALUE before it is widened for the addition.
                        pregnancyInfo.setPregEnd(DateUtils.getSimpleDate(currentCycle.getMenstruationStartConfirm() + 279 * 24 * 3600));
                        pregnancyInfo.setLastMensStart(currentCycle.getMenstruationStartConfirm());
                    } else {
                        // No cycle holds today. The record is replaced by a blank PregnancyInfo
                        // that keeps only the id, so its empty date strings drive every session
                        // time set below to 0.
                        PregnancyInfo temp = new PregnancyInfo();
                        temp.setPregId(pregnancyInfo.getPregId());
                        pregnancyInfo = temp;
                    }
                } else {
                    // A new record is built when nothing is stored, or when createNew is set and
                    // the stored pregFlag is not 1. In every other case the stored record passes
                    // through untouched. If no cycle holds today, the new record has an id but
                    // empty dates.
                    if (pregnancyInfo == null || (createNew && pregnancyInfo.getPregFlag() != 1)) {
                        pregnancyInfo = new PregnancyInfo();
                        pregnancyInfo.setPregId(UuidUtils.getUUID());
                        CycleData.CyclesBean currentCycle = null;
                        currentCycle = getCurrentCycle(ContextUtil.getContext(), DateUtils.getSimpleDate());
                        if (currentCycle != null) {
                            pregnancyInfo.setBbtOv(currentCycle.getOvulationDayBBTRise());
                            if (pregnancyInfo.getBbtOv() > 0) {
                                pregnancyInfo.setCoverlineEnd(currentCycle.getCycleEnd());
                            }
                            if (currentCycle.getOvulationDayConfirm() > 0) {
                                pregnancyInfo.setOv(currentCycle.getOvulationDayConfirm());
                                pregnancyInfo.setFs(currentCycle.getFertileWindowStartConfirm());
                                pregnancyInfo.setFe(currentCycle.getFertileWindowEndConfirm());
                                pregnancyInfo.setOvFlag(1);
                            } else {
                                pregnancyInfo.setOv(currentCycle.getOvulationDayForecast());
                                pregnancyInfo.setFs(currentCycle.getFertileWindowStartForecast());
                                pregnancyInfo.setFe(currentCycle.getFertileWindowEndForecast());
                                pregnancyInfo.setOvFlag(0);
                            }
                            pregnancyInfo.setPregStart(DateUtils.getSimpleDate(currentCycle.getMenstruationStartConfirm()));
                            pregnancyInfo.setPregEnd(DateUtils.getSimpleDate(currentCycle.getMenstruationStartConfirm() + 279 * 24 * 3600));
                            pregnancyInfo.setLastMensStart(currentCycle.getMenstruationStartConfirm());
                        }
                    }
                }

                // An empty due-date string gives 0. The same parsed value is written both as the
                // pregnancy end time and as the last cycle end time.
                long current = 0;
                if (!TextUtils.isEmpty(pregnancyInfo.getPregEnd())) {
                    current = DateUtils.getStringToDate(pregnancyInfo.getPregEnd());
                }
                AppSessionState.getInstance().setPreProductEndTime(current);
                AppSessionState.getInstance().setLastCycleEndTime(current);

                // The last menstruation start is capped at the pregnancy start. For example, a
                // lastMensStart of pregStart + 86400 is lowered to pregStart.
                long lastCycleEndTime = pregnancyInfo.getLastMensStart();
                long current1 = 0;
                if (!TextUtils.isEmpty(pregnancyInfo.getPregStart())) {
                    current1 = DateUtils.getStringToDate(pregnancyInfo.getPregStart());
                    if (lastCycleEndTime > current1) {
                        lastCycleEndTime = current1;
                    }
                }
                // Fallback used only when no last menstruation start is known but a pregnancy
                // start exists. It looks up the cycle that holds the day before pregStart
                // (current1 - 86400 seconds). For cycle type 3 or 4 it takes that cycle's
                // confirmed start, and for any other type, or a 0 start, it uses pregStart. The
                // value goes onto the in-memory record.
                if (lastCycleEndTime == 0 && current1 > 0) {
                    CycleData.CyclesBean currentCycle = getCurrentCycle(ContextUtil.getContext(), DateUtils.getSimpleDate(current1 - 24 * 3600));
                    if (currentCycle != null) {
                        if (currentCycle.getType() == 4 || currentCycle.getType() == 3) {
                            lastCycleEndTime = currentCycle.getMenstruationStartConfirm();
                        }
                        if (lastCycleEndTime == 0) {
                            lastCycleEndTime = current1;
                        }
                        pregnancyInfo.setLastMensStart(lastCycleEndTime);
                    } else {
                        //判断本日是否有例假
                        List<UserRecordData> userRecordDatas = DbProvider.getInstance(App.getInstance()).getDBManager().getRecordDataListByOneDay(AppSessionState.getInstance().getUserName(), current1);
                        if (userRecordDatas != null && !userRecordDatas.isEmpty() && MensesUtils.isBlood(userRecordDatas.get(0).getMensesInfo())) {
                            lastCycleEndTime = current1;
                        }
                    }
                }
                // Both setLastConfirmMens and setLastConfirmMenses receive the same value, so both
                // session fields always agree after this observable runs.
                AppSessionState.getInstance().setPreProductStartTime(current1);
                AppSessionState.getInstance().setLastConfirmMens(lastCycleEndTime);
                AppSessionState.getInstance().setLastConfirmMenses(lastCycleEndTime);

                if (!e.isDisposed()) {
                    e.onNext(pregnancyInfo);
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Decides which screen or dialog follows a request to switch into pregnancy mode. If there is
     * no bleeding today and a pregnancy exists whose end date string is not earlier than today's,
     * a dialog offers to open the pregnancy record screen. If there is no bleeding and no such
     * pregnancy, it opens the expected-date screen. Bleeding today shows a dialog that asks the
     * user to finish the period first and offers the menstruation record screen.
     */
    public static void switchPregnancyState(final Activity context, final PregnancyInfo pregnancyInfo) {
        // bloodObservable sets no scheduler of its own, so it is placed on io here. Results are
        // observed on the main thread because the handler builds dialogs.
        bloodObservable(context).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean == false) {
                    // The comparison is a lexicographic compareTo of the two date strings. A
                    // result of 0 or less means the stored end date is today or later.
                    if (pregnancyInfo != null && DateUtils.getSimpleDate().compareTo(pregnancyInfo.getPregEnd()) <= 0) {
                        new AlertDialogBuilder(context).builder().setTitle(context.getString(R.string.warm_prompt))
                                .setMsg(context.getString(R.string.pregnancy_error_tips), 3)
                                .setNegativeButton(context.getString(R.string.pregnancy_switch_no), new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                    }
                                })
                                .setPositiveButton(context.getString(R.string.pregnancy_switch_delete), new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // The positive button only navigates. The pregnancy data
                                        // itself is not changed here.
                                        RouteNavigator.go("/app/record/pregnancy");
                                    }
                                }).show();
                    } else {
                        // Request code 2 lets the calling Activity match the expected-date
                        // screen's result in onActivityResult.
                        RouteNavigator.goWithRequestCode(context, "/app/expected/date", 2);
                    }

                } else {
                    new AlertDialogBuilder(context).builder()
                            .setTitle(context.getString(R.string.warm_prompt))
                            .setMsg(context.getString(R.string.please_first_finished_mens_period), 3)
                            .setNegativeButton(context.getString(R.string.cancel), new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .setPositiveButton(context.getString(R.string.sure),
                                    new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            // Sends the user to the menstruation record screen so
                                            // the period can be ended before switching again.
                                            RouteNavigator.go("/app/record/mens");
                                        }
                                    }).show();
                }
            }
        }, new RxConsumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Failures are only logged. No dialog or navigation follows.
                Logger.i("出现异常:" + throwable.getMessage());
            }
        });
    }

    /**
     * Emits whether today's record is marked as bleeding. It scans all of the user's records, and
     * the first one whose recordDate equals today's day-start time decides the answer. A null list
     * or no matching record emits false. No scheduler is attached, so the caller must choose one.
     */
    public static Observable<Boolean> bloodObservable(final Context context) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                // The current time is converted to seconds and then to the start of the day.
                // Records match only when their recordDate equals this value exactly.
                long todayTime = DateUtils.getDateZeroTime2bit(System.currentTimeMillis() / 1000);
                boolean bloodInToday = false;
                List<UserRecordData> userRecordDataList = DbProvider.getInstance(context).getDBManager().obtainRecordInfo(AppSessionState.getInstance().getUserName());
                if (userRecordDataList != null) {
                    for (UserRecordData userRecordData : userRecordDataList) {
                        if (todayTime == userRecordData.getRecordDate()) {
                            // Only the first matching record is used; the break stops the loop
                            // even if later records share the same date.
                            bloodInToday = MensesUtils.isBlood(userRecordData.getMensesInfo());
                            break;
                        }
                    }
                }

                if (!e.isDisposed()) {
                    e.onNext(bloodInToday);
                }
            }
        });
    }

    /**
     * 意外终止妊娠，记录结束日期
     */
    public static Observable<Boolean> accidentalTerminationObservable(final Context context, final String endDate) {
        // If no pregnancy is stored, it navigates to the expected-date screen. Otherwise it sets
        // the given end date and pregFlag 2, clears the synced flag and saves. It signals only
        // onComplete and never onNext, so subscribers must react to completion. No scheduler is
        // set, so the navigation call runs on whatever thread the caller subscribes on.
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                List<PregnancyInfo> pregnancyInfos = PregnancyInfoRepository.obtainPregnancyInfoData();
                PregnancyInfo pregnancyInfo = null;
                if (!pregnancyInfos.isEmpty()) {
                    pregnancyInfo = pregnancyInfos.get(0);
                }
                if (pregnancyInfo == null) {
                    RouteNavigator.go("/app/expected/date");
                } else {
                    pregnancyInfo.setPregEnd(endDate);
                    pregnancyInfo.setPregFlag(2);
                    // isSynced 0 marks the changed record as not yet uploaded, separate from the
                    // save itself.
                    pregnancyInfo.setIsSynced(0);
                    PregnancyInfoRepository.savePregnancyInfo(pregnancyInfo);
                }
                if (!e.isDisposed()) {
                    e.onComplete();
                }
            }
        });
    }

    /**
     * 删除当前孕期数据
     */
    public static Observable<Boolean> deletePreProduct(final Context context) {
        // Marks the first stored pregnancy as deleted by setting deleted to 1 and isSynced to 0,
        // then saves it back rather than removing the row. With nothing stored it navigates to the
        // expected-date screen. Like the other pregnancy writers it only completes and emits no
        // value.
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                List<PregnancyInfo> pregnancyInfos = PregnancyInfoRepository.obtainPregnancyInfoData();
                PregnancyInfo pregnancyInfo = null;
                if (!pregnancyInfos.isEmpty()) {
                    pregnancyInfo = pregnancyInfos.get(0);
                }
                if (pregnancyInfo == null) {
                    RouteNavigator.go("/app/expected/date");
                } else {
                    pregnancyInfo.setDeleted(1);
                    pregnancyInfo.setIsSynced(0);
                    PregnancyInfoRepository.savePregnancyInfo(pregnancyInfo);
                }
                if (!e.isDisposed()) {
                    e.onComplete();
                }
            }
        });
    }

    /**
     * 从开始日期起连续若干天标记为经期
     */
    public static Observable<Boolean> createRecordObservable(final Context context, final String startDate, final int days) {
        // Marks days consecutive days starting at startDate as menstruation days by passing bit
        // position 15 of mensesInfo to convertBitToOne. Existing day records are updated and
        // missing days get new records. Everything is written in one saveRecordData call. A days
        // value of 0 or less saves an empty list. For example, with startDate parsed to S seconds
        // and days = 3, the dates are S, S + 86400 and S + 172800.
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                ArrayList<UserRecordData> saveRecords = new ArrayList<>();
                String userName = AppSessionState.getInstance().getUserName();
                List<UserRecordData> userRecordDataList = DbProvider.getInstance(context).getDBManager().obtainRecordInfo(userName);
                long startTime = DateUtils.getStringToDate(startDate);
                for (int i = 0; i < days; i++) {
                    // Record dates are matched by exact equality, so startDate must parse to the
                    // same day-start seconds that stored records use, or every day is created
                    // anew.
                    long recordDate = 86400 * i + startTime;
                    UserRecordData existRecord = null;
                    if (userRecordDataList != null) {
                        // A linear search of all records for each day costs days × records
                        // comparisons. Only the first record with the date is updated.
                        for (UserRecordData userRecordData : userRecordDataList) {
                            if (recordDate == userRecordData.getRecordDate()) {
                                existRecord = userRecordData;
                                break;
                            }
                        }
                    }
                    if (existRecord != null) {
                        // An existing record passes its current mensesInfo into convertBitToOne,
                        // while a new record starts from 0. The record is flagged as unsynced and
                        // then queued for the batch save.
                        existRecord.setMensesInfo(BitUtils.convertBitToOne(existRecord.getMensesInfo(), 15));
                        existRecord.setIsSynced(0);
                        saveRecords.add(existRecord);
                        // continue skips creating a record, so a day never gets both an updated
                        // and a new entry.
                        continue;
                    }
                    UserRecordData newRecord = new UserRecordData();
                    // Each new record gets a random UUID as its id and today's value from
                    // getToday12Sec as its edit date.
                    newRecord.setId(UUID.randomUUID().toString());
                    newRecord.setUserName(AppSessionState.getInstance().getUserName());
                    newRecord.setRecordDate(recordDate);
                    newRecord.setRecordEditDate(DateUtils.getToday12Sec());
                    newRecord.setMensesInfo(BitUtils.convertBitToOne(0, 15));
                    saveRecords.add(newRecord);
                }
                // The batch save happens only after the loop, so a failure while building records
                // leaves the database untouched.
                DbProvider.getInstance(context).getDBManager().saveRecordData(saveRecords);
                if (!e.isDisposed()) {
                    e.onComplete();
                }
            }
        });
    }

    /**
     * 获取孕期相关时间信息
     */
    public static ExpectedDateUpdateActivity.ExpectedDateCalc obtainExpectedDateInfo(long today, int pregnancyDays, long expectedDate, CycleData.CyclesBean currentCycle) {
        // Returns null when pregnancyDays is 0 or less. The due date comes from the session end
        // time when it is non-zero, otherwise from expectedDate when it is positive, otherwise
        // from currentCycle's end. The result carries the days left until the due date and a label
        // of weeks and days. For example, 45 days gives weekIndex 6 and dayIndex 3 and uses
        // pregnancy_week_day. 14 days uses pregnancy_week with 2, and 5 days uses pregnancy_day
        // with 5.
        ExpectedDateUpdateActivity.ExpectedDateCalc expectedDateCalc = new ExpectedDateUpdateActivity.ExpectedDateCalc();
        if (pregnancyDays > 0) {
            long currentPreProductEndTime = AppSessionState.getInstance().getPreProductEndTime();
            long realExpectedDate = 0;
            if (currentPreProductEndTime == 0) {
                if (expectedDate > 0) {
                    realExpectedDate = expectedDate;
                } else if (currentCycle != null) {
                    realExpectedDate = currentCycle.getCycleEnd();
                } else {
                    realExpectedDate = AppSessionState.getInstance().getPreProductEndTime();
                }
            } else {
                realExpectedDate = currentPreProductEndTime;
            }
            // Going through date strings truncates both today and the due date to their day
            // starts, so the time of day cannot shift the day count.
            String currentSimpleDate = DateUtils.getSimpleDate(today);
            long selectTimeSencond = DateUtils.getDateToSencond(currentSimpleDate);
            long expectedDateSencond = DateUtils.getDateToSencond(DateUtils.getSimpleDate(realExpectedDate));
            // Seconds are scaled to milliseconds for differentDaysByMillisecond, with the due date
            // first, so a due date 10 days after today gives (10 × 86,400,000) / 86,400,000 = 10.
            // A passed due date gives a negative distance.
            int distanceDay = (int) differentDaysByMillisecond(expectedDateSencond * 1000, selectTimeSencond * 1000);
            expectedDateCalc.setDistance(distanceDay);
            String distanceDayDesc = String.format(App.getAppString(R.string.day_way_1), distanceDay);
            // For example, pregnancyDays = 45 gives weekIndex 6 and dayIndex 3.
            int weekIndex = pregnancyDays / 7;
            int dayIndex = pregnancyDays % 7;
            String weekDay = "";
            String title = App.getAppString(R.string.expected_date_period);
            // Whole weeks only, such as 14 days: the label shows weeks alone.
            if (dayIndex == 0) {
                weekDay = String.format(App.getAppString(R.string.pregnancy_week), weekIndex);
                expectedDateCalc.setTitle(title);
                expectedDateCalc.setExpectedDateDistance(distanceDayDesc);
                expectedDateCalc.setExpectedWeekDay(weekDay);
                return expectedDateCalc;
            }
            // Less than a week, such as 5 days: the label shows days alone.
            if (weekIndex == 0) {
                weekDay = String.format(App.getAppString(R.string.pregnancy_day), dayIndex);
                expectedDateCalc.setTitle(title);
                expectedDateCalc.setExpectedDateDistance(distanceDayDesc);
                expectedDateCalc.setExpectedWeekDay(weekDay);
                return expectedDateCalc;
            }
            // Both parts are non-zero here, so the combined week-and-day format is used.
            weekDay = String.format(App.getAppString(R.string.pregnancy_week_day), weekIndex, dayIndex);
            expectedDateCalc.setTitle(title);
            expectedDateCalc.setExpectedDateDistance(distanceDayDesc);
            expectedDateCalc.setExpectedWeekDay(weekDay);
            return expectedDateCalc;
        }
        return null;
    }

    /*******
     * get the different days by just give two value of millisecond.
     ******/
    public static long differentDaysByMillisecond(long timestamp1, long timestamp2) {
        // Integer division truncates toward zero: 1.5 days gives 1, and -1.5 days gives -1. 86400
        // * 1000 = 86,400,000 fits in an int before the long division.
        return (timestamp1 - timestamp2) / (86400 * 1000);
    }

    /**
     * Runs on io. It sets session status 3, writes five user-preference columns and sets
     * isHealthInfoSynced to needSync. It then reloads the preferences into memory, rebuilds the
     * cycles and refreshes all views. It emits true once the cycle rebuild finishes, on both its
     * success path and its error path, and it never completes.
     */
    public static Observable<Boolean> saveExpectedDateInfo(final Context context, final String preStartTime, final String preEndTime, final int pregFlag, final int needSync) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                Logger.i("保存怀孕数据>>>末次经期:" + preStartTime + " 预产期:" + preEndTime);
                // The session status changes before the database write, so in-memory readers see
                // state 3 even while the write is still running.
                AppSessionState.getInstance().setStatus(3);

                // columns and params are parallel lists matched by index: confinementStart with
                // preStartTime, confinementEnd with preEndTime, state with "3", isStateSynced with
                // "1", and pregAlStatus with pregFlag. Adding a column requires adding its value
                // at the same position.
                ArrayList<String> columns = new ArrayList<>();
                columns.add("confinementStart");
                columns.add("confinementEnd");
                columns.add("state");
                columns.add("isStateSynced");
                columns.add("pregAlStatus");
                ArrayList<String> params = new ArrayList<>();
                params.add(preStartTime);
                params.add(preEndTime);
                params.add(String.valueOf(3));
                params.add("1");
                params.add(String.valueOf(pregFlag));
                DbProvider.getInstance(context).getDBManager().updateUserPrefList(AppSessionState.getInstance().getUserName(),
                        columns, params, "isHealthInfoSynced", needSync);
                // Reloads the preferences so the in-memory copy reflects the values just written
                // before the cycles are rebuilt.
                DbProvider.getInstance(context).getDBManager().initUserPreferences2Memory(AppSessionState.getInstance().getUserName());
                // This inner subscription is separate from the outer emitter. Disposing the outer
                // observable does not stop it, so each emit is guarded by an isDisposed check.
                CycleAlgorithm.createCycle(context, false).subscribeOn(Schedulers.io()).subscribe(new RxConsumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // Views are notified only after the cycle rebuild, so they redraw from the
                        // new cycles.
                        ViewNotifier.notifyAllView();
                        if (!emitter.isDisposed()) {
                            emitter.onNext(true);
                        }
                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.i("出现异常:" + throwable.getMessage());
                        if (!emitter.isDisposed()) {
                            emitter.onNext(true);
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Ends a pregnancy as a birth. First it posts status 0 to the server. Only when the server
     * answers true does it mark the stored pregnancy as ended, then on the main thread it updates
     * the local state. A false answer shows a failure toast and changes nothing locally. An error
     * from either step is logged by class name and shows the same toast.
     */
    public static void confirmBabyBorn(final String endDate) {
        final Context context = App.getInstance();

        // defer postpones the HTTP request until subscribeWithCompletion subscribes. Without it,
        // the request would still only run at subscription, but a fresh create call per
        // subscription keeps each attempt independent.
        Observable<Boolean> boolObservable = Observable.defer(() -> sendUserStatusChange(0));

        // markPregnancyEnded only completes, so it is turned into a Completable with
        // ignoreElements when passed on.
        Observable<Boolean> booleanObservable = markPregnancyEnded(context, endDate);

        RxConsumer<Boolean> success = (Boolean aBoolean) -> {
            if (!aBoolean) {
                ToastUtils2.show(context, context.getString(R.string.change_state_fail));
                return;
            }
            // The old status is read before setStatus(0) so that ChooseStateMsg can carry both the
            // new state and the previous one.
            int oldState = AppSessionState.getInstance().getStatus();
            // isStateSynced is written as 1 because the server has already accepted state 0.
            DbProvider.getInstance(context).getDBManager().updateUserPreference(AppSessionState.getInstance().getUserName(), "state", String.valueOf(0), "isStateSynced", 1);
            AppSessionState.getInstance().setStatus(0);
            EventBus.getDefault().post(new ChooseStateMsg(0, oldState));
            // The cycles are synced last, after the state, the session and the event all reflect
            // state 0.
            CycleAlgorithm.syncCycle(context);
        };
        RxConsumer<Throwable> error = (Throwable e) -> {
            Logger.i("confirmBabyBorn failed: " + e.getClass().getSimpleName());
            ToastUtils2.show(context, context.getString(R.string.change_state_fail));
        };

        subscribeWithCompletion(boolObservable, booleanObservable.ignoreElements(), success, error);
    }

    /**
     * 标记孕期已分娩结束
     */
    private static Observable<Boolean> markPregnancyEnded(final Context context, final String endDate) {
        // Sets the given end date and pregFlag 3 on the first stored pregnancy, clears its synced
        // flag and saves it. When nothing is stored it navigates to the expected-date screen but
        // still completes, so confirmBabyBorn's success path runs in that case too.
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                List<PregnancyInfo> pregnancyInfos = PregnancyInfoRepository.obtainPregnancyInfoData();
                PregnancyInfo pregnancyInfo = null;
                if (!pregnancyInfos.isEmpty()) {
                    pregnancyInfo = pregnancyInfos.get(0);
                }
                if (!e.isDisposed()) {
                    if (pregnancyInfo == null) {
                        RouteNavigator.go("/app/expected/date");
                    } else {
                        pregnancyInfo.setPregEnd(endDate);
                        pregnancyInfo.setPregFlag(3);
                        pregnancyInfo.setIsSynced(0);
                        PregnancyInfoRepository.savePregnancyInfo(pregnancyInfo);
                    }
                    if (!e.isDisposed()) {
                        e.onComplete();
                    }
                }
            }
        });
    }

    /**
     * Takes the first Boolean from observable. For true it runs the completable and then emits
     * true. For false it emits false without running the completable. An error from either goes to
     * onError. Work happens on io, and onSuccess and onError run on the Android main thread.
     */
    static void subscribeWithCompletion(Observable<Boolean> observable,
                                        Completable completable,
                                        RxConsumer<Boolean> onSuccess,
                                        RxConsumer<Throwable> onError) {
        // take(1) ends the upstream after its first value. Sources that never complete, such as
        // sendUserStatusChange, therefore still let the chain finish.
        observable.take(1)
                .observeOn(Schedulers.io())
                .flatMap(aBoolean -> {
                    if (aBoolean) {
                        // andThen emits true only after the completable finishes. If it fails, the
                        // error reaches onError and true is never emitted.
                        return completable.andThen(Observable.just(true));
                    }
                    return Observable.just(false);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onSuccess, onError);
    }

    /**
     * The user info request is read when this method is called, outside create, so the request
     * sends a snapshot taken at call time rather than at subscription. It emits true on a 200
     * response and false otherwise, and never completes. No scheduler is set.
     */
    public static Observable<Boolean> userInfoObservable(final Context context) {
        final String userName = AppSessionState.getInstance().getUserName();
        final UserinfoReq userinfoReq = DbProvider.getInstance(context).getDBManager().getUserInfo(userName);
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> e) throws Exception {
                // The response body is not used. Only the outcome becomes the Boolean.
                DataManager.sendPostHttpRequest("replaceBirthdayMsg", userinfoReq, new BaseCallback<BirthdayInfo>() {

                    @Override
                    protected void on200Resp(BirthdayInfo birthdayInfo) {
                        Logger.i("用户数据更新成功");
                        if (!e.isDisposed()) {
                            e.onNext(true);
                        }
                    }

                    @Override
                    protected void onNon200Resp(BirthdayInfo birthdayInfo) {
                        Logger.i("用户数据更新失败" + birthdayInfo.getCode());
                        if (!e.isDisposed()) {
                            e.onNext(false);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable throwable) {
                        super.onFailure(throwable);
                        Logger.i("用户数据更新失败" + throwable.getMessage());
                        if (!e.isDisposed()) {
                            e.onNext(false);
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs immediately and returns nothing. It stores the current app language with
     * isHealthInfoSynced set to 0, then posts the user info. The flag is set back to 1 only on a
     * 200 response, so any failure leaves the change marked for a later upload.
     */
    public static void userLanguageObservable(final Context context) {
        final String userName = AppSessionState.getInstance().getUserName();
        ArrayList<String> params = new ArrayList<String>();
        ArrayList<String> columns = new ArrayList<String>();
        columns.add("app_language");
        params.add(MultiLanguageUtil.getLanguage());
        DbProvider.getInstance(context).getDBManager().updateUserPrefList(userName,
                columns, params, "isHealthInfoSynced", 0);
        // The user info is read after the language write, so the request carries the new language.
        DataManager.sendPostHttpRequest("replaceBirthdayMsg", DbProvider.getInstance(context).getDBManager().getUserInfo(userName), new BaseCallback<BirthdayInfo>() {

            @Override
            protected void on200Resp(BirthdayInfo birthdayInfo) {
                // Empty column and parameter lists mean only the isHealthInfoSynced flag is
                // updated, to 1.
                DbProvider.getInstance(context).getDBManager().updateUserPrefList(AppSessionState.getInstance().getUserName(),
                        new ArrayList<>(), new ArrayList<>(), "isHealthInfoSynced", 1);
            }

            @Override
            protected void onNon200Resp(BirthdayInfo resp) {
                super.onNon200Resp(resp);
                Logger.i("修改Language出现异常");
            }

            @Override
            protected void onFailure(Throwable t) {
                super.onFailure(t);
                Logger.i("修改Language出现异常:" + t.getMessage());
            }
        });
    }

    /**
     * Writes state 3, the given pregAlStatus, isStateSynced 0 and algorithmVersion 4, and marks
     * the health info as unsynced. It then posts the user info read inside subscribe, after the
     * write. On a 200 response it calls updateSyncStateFlag and emits true. Other responses and
     * failures emit false. It never completes.
     */
    public static Observable<Boolean> userPreObservable(final Context context, final int pregFlag) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> e) throws Exception {

                final String userName = AppSessionState.getInstance().getUserName();

                // columns and params are parallel lists; each add to one is paired with the
                // matching add to the other.
                final ArrayList<String> params = new ArrayList<String>();
                final ArrayList<String> columns = new ArrayList<String>();
                columns.add("state");
                params.add(String.valueOf(3));
                columns.add("pregAlStatus");
                params.add(String.valueOf(pregFlag));
                columns.add("isStateSynced");
                params.add(String.valueOf(0));
                columns.add("algorithmVersion");
                params.add(String.valueOf(4));
                DbProvider.getInstance(context).getDBManager().updateUserPrefList(userName,
                        columns, params, "isHealthInfoSynced", 0);

                //同步到服务器
                final UserinfoReq userinfoReq = DbProvider.getInstance(context).getDBManager().getUserInfo(userName);
                DataManager.sendPostHttpRequest("replaceBirthdayMsg", userinfoReq, new BaseCallback<BirthdayInfo>() {

                    @Override
                    protected void on200Resp(BirthdayInfo birthdayInfo) {
                        // On success only updateSyncStateFlag is called. No other sync flag is
                        // touched in this method.
                        DbProvider.getInstance(context).getDBManager().updateSyncStateFlag(AppSessionState.getInstance().getUserName());
                        if (!e.isDisposed()) {
                            e.onNext(true);
                        }
                    }

                    @Override
                    protected void onNon200Resp(BirthdayInfo resp) {
                        super.onNon200Resp(resp);
                        Logger.i("修改基本信息出现异常");
                        if (!e.isDisposed()) {
                            e.onNext(false);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable t) {
                        super.onFailure(t);
                        Logger.i("修改基本信息出现异常:" + t.getMessage());
                        if (!e.isDisposed()) {
                            e.onNext(false);
                        }
                    }
                });
            }
        });
    }

    /**
     * Server-only change: it posts the new pregAlStatus with the session auth token and emits true
     * on a 200 response, false otherwise. Nothing is written locally, so callers must store the
     * value themselves.
     */
    public static Observable<Boolean> changePregAlStatusObservable(final int pregAlStatus) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> e) throws Exception {

                DataManager.sendPostHttpRequest("switchPregAlStatus", new PregAlStatusReq(AppSessionState.getInstance().getAuthToken(),
                        pregAlStatus), new BaseCallback<BaseModel>() {

                    @Override
                    protected void on200Resp(BaseModel data) {
                        Logger.i("用户自行修改pregAlStatus成功");
                        if (!e.isDisposed()) {
                            e.onNext(true);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable throwable) {
                        super.onFailure(throwable);
                        Logger.i("用户自行修改pregAlStatus出现异常:" + throwable.getMessage());
                        if (!e.isDisposed()) {
                            e.onNext(false);
                        }
                    }

                    @Override
                    protected void onNon200Resp(BaseModel result) {
                        super.onNon200Resp(result);
                        Logger.i("用户自行修改pregAlStatus出现异常");
                        if (!e.isDisposed()) {
                            e.onNext(false);
                        }
                    }
                });
            }
        });
    }

    /**
     * Server-only toggle. isOpen is sent as 1 or 0, and the outcome is emitted as true for a 200
     * response and false otherwise. Nothing is stored locally.
     */
    public static Observable<Boolean> changeFamObservable(final boolean isOpen) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> e) throws Exception {

                DataManager.sendPostHttpRequest("switchFamAlStatus", new FamStatusReq(AppSessionState.getInstance().getAuthToken(),
                        isOpen ? 1 : 0), new BaseCallback<BaseModel>() {

                    @Override
                    protected void on200Resp(BaseModel data) {
                        Logger.i("用户自行修改Fam成功" + isOpen);
                        if (!e.isDisposed()) {
                            e.onNext(true);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable throwable) {
                        super.onFailure(throwable);
                        Logger.i("用户自行修改Fam出现异常:" + throwable.getMessage());
                        if (!e.isDisposed()) {
                            e.onNext(false);
                        }
                    }

                    @Override
                    protected void onNon200Resp(BaseModel result) {
                        super.onNon200Resp(result);
                        Logger.i("用户自行修改Fam出现异常");
                        if (!e.isDisposed()) {
                            e.onNext(false);
                        }
                    }
                });
            }
        });
    }

    /**
     * defer builds a new request for each subscription, so every re-subscription sends the status
     * change again.
     */
    public static Observable<Boolean> changeStateObservable(final int state) {
        return Observable.defer(() -> sendUserStatusChange(state));
    }

    /**
     * Posts the status change and emits true for a 200 response and false otherwise. Disposal is
     * tied to the request through setCancellable.
     */
    private static Observable<Boolean> sendUserStatusChange(int state) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> e) throws Exception {
                // setCancellable passes the request handle's cancel method, so disposing the
                // subscriber cancels the HTTP call. The take(1) in subscribeWithCompletion
                // disposes after the first value.
                e.setCancellable(DataManager.sendPostHttpRequest("switchingStatus", new UserStatusReq(AppSessionState.getInstance().getAuthToken(),
                        state), new BaseCallback<UserStatusInfo>() {

                    @Override
                    protected void on200Resp(UserStatusInfo userStatusInfo) {
                        Logger.i("用户自行修改状态成功");
                        if (!e.isDisposed()) {
                            e.onNext(true);
                        }
                    }

                    @Override
                    protected void onNon200Resp(UserStatusInfo userStatusInfo) {
                        // After disposal the callback skips the base-class handling and logging as
                        // well as the emit, so a cancelled request produces no side effects here.
                        if (!e.isDisposed()) {
                            super.onNon200Resp(userStatusInfo);
                            Logger.i("用户自行修改状态出现异常");
                            if (!e.isDisposed()) {
                                e.onNext(false);
                            }
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e1) {
                        if (!e.isDisposed()) {
                            super.onFailure(e1);
                            Logger.i("用户自行修改状态出现异常:" + e1.getMessage());
                            if (!e.isDisposed()) {
                                e.onNext(false);
                            }
                        }
                    }
                })::cancel);
            }
        });
    }

    /**
     * Uploads only the records the database reports as unsynced, through a RecordSyncTask in
     * SYNC_RECORD_NORMAL mode. Nothing is returned or awaited.
     */
    public static void syncRecords(Context context) {
        List<UserRecordData> unSyncedData = DbProvider.getInstance(context).getDBManager().getUnSyncedRecordDataList(AppSessionState.getInstance().getUserName());
        SyncRecordInfoMsg syncRecordInfoMsg = new SyncRecordInfoMsg();
        syncRecordInfoMsg.setSyncInActivity(SyncRecordInfoMsg.SYNC_RECORD_NORMAL);
        RecordSyncTask task = new RecordSyncTask(context, syncRecordInfoMsg);
        task.syncRecordInfo(unSyncedData);
    }

    /* 同步所有本地数据到后台
     */
    private static int syncRecordCount;

    /**
     * Uploads every local record and shows a progress dialog until each record is counted as done.
     * A record counts as done when it has no temperature info, or when its upload callback reports
     * success or error. The dialog closes when syncRecordCount reaches the list size. For example,
     * with 5 records of which 2 have null temperature info, the counter is 2 after the loop and
     * the third upload callback brings it to 5. The counter is static and is reset here, so
     * overlapping calls share it.
     */
    public static void syncAllRecords(final MainActivity context) {
        context.showProgressDialog("正在上传数据...");
        final List<UserRecordData> allRecordData = DbProvider.getInstance(context).getDBManager().
                getAllRecordDataList(AppSessionState.getInstance().getUserName());
        syncRecordCount = 0;
        // An empty list would never reach the size check in the loop, so the dialog is dismissed
        // here and the method returns.
        if (allRecordData.isEmpty()) {
            context.dismissProgressDialog();
            return;
        }
        for (int i = 0; i < allRecordData.size(); i++) {
            // Records with null temperature info are counted without a request. If all records are
            // like that, the last one closes the dialog.
            if (allRecordData.get(i).getUserTemperatureInfos() == null) {
                syncRecordCount++;
                if (syncRecordCount == allRecordData.size()) {
                    context.dismissProgressDialog();
                }
                continue;
            }
            SyncRecordInfoMsg syncRecordInfoMsg = new SyncRecordInfoMsg();
            syncRecordInfoMsg.setSyncInActivity(SyncRecordInfoMsg.SYNC_RECORD_NORMAL);
            RecordSyncTask recordSyncTask = new RecordSyncTask(context, syncRecordInfoMsg);
            TemperatureReq req = new TemperatureReq();
            req.setAuthToken(AppSessionState.getInstance().getAuthToken());
            req.setRecords(recordSyncTask.getUserRecordData(allRecordData));
            new SignsRecordRequester(new TemperatureUploadContract.TemperatureResultCallback() {
                @Override
                public void onSuccess() {
                    // Success and error are counted the same way, so the dialog closes even if
                    // some uploads fail.
                    syncRecordCount++;
                    if (syncRecordCount == allRecordData.size()) {
                        context.dismissProgressDialog();
                    }
                }

                @Override
                public void showError(int error) {
                    syncRecordCount++;
                    if (syncRecordCount == allRecordData.size()) {
                        context.dismissProgressDialog();
                    }
                }
            }).onAddSignsRecords(req);
        }
    }

    /**
     * Runs immediately and returns nothing. It posts the user info only when either the
     * health-info or the state sync flag is not 1. A null user info does nothing. On a 200
     * response both flags are updated; on failure they stay unsynced for a later call.
     */
    public static void syncUserInfoObservable(Context context) {
        final String userName = AppSessionState.getInstance().getUserName();
        UserinfoReq userinfoReq = DbProvider.getInstance(context).getDBManager().getUserInfo(userName);
        if (userinfoReq != null) {
            if (userinfoReq.getIsHealthInfoSynced() != 1 || userinfoReq.getIsStateSynced() != 1) {
                DataManager.sendPostHttpRequest("replaceBirthdayMsg", userinfoReq, new BaseCallback<BirthdayInfo>() {

                    @Override
                    protected void on200Resp(BirthdayInfo birthdayInfo) {
                        DbProvider.getInstance(context).getDBManager().updateSyncStateFlag(AppSessionState.getInstance().getUserName());
                        DbProvider.getInstance(context).getDBManager().updateSyncHealthInfoFlag(AppSessionState.getInstance().getUserName());
                        Logger.i("同步UserInfo成功");
                    }

                    @Override
                    protected void onNon200Resp(BirthdayInfo resp) {
                        super.onNon200Resp(resp);
                        Logger.i("同步UserInfo出现异常");
                    }

                    @Override
                    protected void onFailure(Throwable t) {
                        super.onFailure(t);
                        Logger.i("同步UserInfo出现异常:" + t.getMessage());
                    }
                });
            }
        }
    }

    /**
     * Emits a one-element list for the given day with its mucus info, record id and the CM image
     * list looked up by that record id. The work runs on io and the result is delivered on the
     * main thread. A null day record makes subscribe throw, and Observable.create routes that to
     * onError.
     */
    public static Observable<List<CalendarDayRecord>> getMus(final Context context, final String time) {
        return Observable.create(new ObservableOnSubscribe<List<CalendarDayRecord>>() {
            @Override
            public void subscribe(ObservableEmitter<List<CalendarDayRecord>> e) throws Exception {
                UserRecordData userRecordData = DbProvider.getInstance(context).getDBManager().getSelectedDayRecordData(
                        AppSessionState.getInstance().getUserName(), time);
                List<CalendarDayRecord> dayRecords = new ArrayList<CalendarDayRecord>();
                CalendarDayRecord calendarDayRecord = new CalendarDayRecord();
                calendarDayRecord.setDateRecord(time);
                calendarDayRecord.setMucusInfo(userRecordData.getMucusInfo());
                calendarDayRecord.setRecordId(userRecordData.getId());
                calendarDayRecord.setCmDataInfoList(DbProvider.getInstance(context)
                        .getDBManager().getCmImgList(AppSessionState.getInstance().getUserName(), userRecordData.getId()));
                dayRecords.add(calendarDayRecord);
                if (!e.isDisposed()) {
                    e.onNext(dayRecords);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits "HCG" followed by the negative string when the first returned entry's HCG result is 0
     * or less, and the positive string otherwise. The 4 is passed to getRecordHCG unchanged. A
     * null or empty result emits an empty string, so subscribers always get one value.
     */
    public static Observable<String> getHGRecords(final Context context, final String time) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                List<RecordInfo> recordInfos = DbProvider.getInstance(context)
                        .getDBManager().getRecordHCG(time, 4);
                if (recordInfos != null && recordInfos.size() > 0) {
                    if (e != null && !e.isDisposed()) {
                        String hgResult;
                        if (recordInfos.get(0).getHCGResult() <= 0) {
                            hgResult = "HCG" + context.getString(R.string.hcg_negative);
                        } else {
                            hgResult = "HCG" + context.getString(R.string.hcg_positive);
                        }
                        e.onNext(hgResult);
                    }
                } else {
                    if (e != null && !e.isDisposed()) {
                        e.onNext("");
                    }
                }
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits four choices for the day's copulation info. When copulType is positive, the first k in
     * 0, 1, 2, 3 for which divideBytes(copulType, 1, k) equals 1 decides which choice is marked
     * with value 1 and true. If none equals 1, the emitted list is empty.
     */
    public static Observable<List<CalendarChoice>> getMLModel(final Context context, final String day) {
        return Observable.create(new ObservableOnSubscribe<List<CalendarChoice>>() {
            @Override
            public void subscribe(ObservableEmitter<List<CalendarChoice>> e) throws Exception {
                UserRecordData userRecordData = DbProvider.getInstance(context).getDBManager().getSelectedDayRecordData
                        (AppSessionState.getInstance().getUserName(), day);
                int copulType = userRecordData.getCopulationInfo();
                List<CalendarChoice> calendarChoices = new ArrayList<>();
                if (copulType > 0) {
                    if (BitUtils.divideBytes(copulType, 1, 0) == 1) {
                        calendarChoices.add(new CalendarChoice(context.getString(R.string.intercourse_none), 1, true));
                        calendarChoices.add(new CalendarChoice(context.getString(R.string.male_condom), 0));
                        calendarChoices.add(new CalendarChoice(context.getString(R.string.pills), 0));
                        calendarChoices.add(new CalendarChoice(context.getString(R.string.intercourse_others), 0));
                    } else if (BitUtils.divideBytes(copulType, 1, 1) == 1) {
                        calendarChoices.add(new CalendarChoice(context.getString(R.string.intercourse_none), 0));
                        calendarChoices.add(new CalendarChoice(context.getString(R.string.male_condom), 1, true));
                        calendarChoices.add(new CalendarChoice(context.getString(R.string.pills), 0));
                        calendarChoices.add(new CalendarChoice(context.getString(R.string.intercourse_others), 0));
                    } else if (BitUtils.divideBytes(copulType, 1, 2) == 1) {
                        calendarChoices.add(new CalendarChoice(context.getString(R.string.intercourse_none), 0));
                        calendarChoices.add(new CalendarChoice(context.getString(R.string.male_condom), 0));
                        calendarChoices.add(new CalendarChoice(context.getString(R.string.pills), 1, true));
                        calendarChoices.add(new CalendarChoice(context.getString(R.string.intercourse_others), 0));
                    } else if (BitUtils.divideBytes(copulType, 1, 3) == 1) {
                        calendarChoices.add(new CalendarChoice(context.getString(R.string.intercourse_none), 0));
                        calendarChoices.add(new CalendarChoice(context.getString(R.string.male_condom), 0));
                        calendarChoices.add(new CalendarChoice(context.getString(R.string.pills), 0));
                        calendarChoices.add(new CalendarChoice(context.getString(R.string.intercourse_others), 1, true));
                    }
                } else {
                    // A copulType of zero or less gives all four choices unselected, with value 0
                    // and false.
                    calendarChoices.add(new CalendarChoice(context.getString(R.string.intercourse_none), 0, false));
                    calendarChoices.add(new CalendarChoice(context.getString(R.string.male_condom), 0, false));
                    calendarChoices.add(new CalendarChoice(context.getString(R.string.pills), 0, false));
                    calendarChoices.add(new CalendarChoice(context.getString(R.string.intercourse_others), 0, false));
                }
                if (!e.isDisposed()) {
                    e.onNext(calendarChoices);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Records an analytics event, then saves one SexAndMeasureRecord for the day through
     * SexRecordSaver. Once the saver calls back, MLHomeEventBus and CurveMsg events are posted so
     * listeners can refresh.
     */
    public static void saveMLData(final Context context, final String day, int pastMonthSex, int pastMonthMeasureSex) {
        MobclickAgent.onEvent(context, "kAppMethod_UM_CRSexAdd");
        List<SexAndMeasureRecord> sexRecords = new ArrayList<SexAndMeasureRecord>();
        SexAndMeasureRecord sexAndMeasureRecord = new SexAndMeasureRecord();
        sexAndMeasureRecord.setDateRecord(day);
        sexAndMeasureRecord.setHadSex(pastMonthSex);
        sexAndMeasureRecord.setHadMeasure(pastMonthMeasureSex);
        sexRecords.add(sexAndMeasureRecord);
        SexRecordSaver sexRecordSaver = new SexRecordSaver(context,
                sexRecords, new SexRecordSaver.SaveCallback() {
            @Override
            public void save() {
                EventBus.getDefault().post(new MLEventBus.MLHomeEventBus());
                EventBus.getDefault().post(new CurveMsg());
            }
        });
        sexRecordSaver.saveSelectedDayRecord();
    }

    /**
     * Emits the day's weight as "w u" from the stored JSON, or an empty string when nothing is
     * stored. The work runs on io and the result is delivered on the main thread.
     */
    public static Observable<String> getWeightInfo(final Context context, final String day) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                UserRecordData userRecordData = DbProvider.getInstance(context).getDBManager().getSelectedDayRecordData
                        (AppSessionState.getInstance().getUserName(), day);
                String weightInfo = userRecordData.getWeightsInfo();
                if (TextUtils.isEmpty(weightInfo)) {
                    if (!e.isDisposed()) {
                        e.onNext("");
                    }
                } else {
                    if (!e.isDisposed()) {
                        try {
                            // Every square bracket is removed, not only the outer pair, so a
                            // stored "[{...}]" becomes "{...}" that Gson can parse as one object.
                            weightInfo = weightInfo.replaceAll("[\\[\\]]", "");
                            HealthWeigthEntity weigthEntity = new Gson().fromJson(weightInfo, HealthWeigthEntity.class);
                            e.onNext(weigthEntity.getW() + " " + weigthEntity.getU());
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            // On a parse failure the bracket-stripped raw string is shown with "
                            // kg" appended.
                            e.onNext(weightInfo + " kg");
                        }
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds the LH tip from the first entry only. A null or empty list gives an empty string.
     */
    public static String getStripInfo(Context context, List<RecordInfo> recordInfos) {
        String stripInfo = "";
        if (recordInfos != null && recordInfos.size() > 0) {
            RecordInfo recordInfo = null;
            Iterator<RecordInfo> iterator = recordInfos.iterator();
            if (iterator.hasNext()) {
                recordInfo = iterator.next();
                recordInfo.getLHResult();
                recordInfo.getPage();
                recordInfo.getAiAnalysisType();
                recordInfo.getPaperShape();
                if (recordInfo.getManualRatio() < 0.0) {
                    recordInfo.getRatio();
                }
            }
            if (recordInfo != null) {
                // The ratio result is calculated first and the LH result second, then the tip is
                // read from the entry.
                recordInfo.calcRatioResult();
                recordInfo.calcLhResult();
                stripInfo = recordInfo.getLhResultTip();
            }
        }
        return stripInfo;
    }

    /**
     * Emits the day's temperature as display text with a unit, or an empty string when none is
     * stored. The loop stops at the first entry with isBBT == 1. If none has it, the variable ends
     * on the last entry, so the last temperature is shown. The null branch is reached only when
     * that entry is itself null.
     */
    public static Observable<String> getBBTInfo(final Context context, final String day) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                List<UserTemperatureInfo> userTemperatureInfos = DbProvider.getInstance(context).getDBManager().getSelectedDayTemperature(
                        AppSessionState.getInstance().getUserName(), day);
                if (userTemperatureInfos != null && userTemperatureInfos.size() > 0) {
                    UserTemperatureInfo userTemperatureInfo = null;
                    for (int i = 0; i < userTemperatureInfos.size(); i++) {
                        userTemperatureInfo = userTemperatureInfos.get(i);
                        if (userTemperatureInfo.getIsBBT() == 1) {
                            break;
                        }
                    }
                    if (userTemperatureInfo == null) {
                        if (!e.isDisposed()) {
                            e.onNext("");
                        }
                    } else {
                        CalendarDayRecord calendarDayRecord = new CalendarDayRecord();
                        calendarDayRecord.setDateRecord(day);
                        calendarDayRecord.setBBT(userTemperatureInfo.getTemperature());
                        calendarDayRecord.setBBTType(userTemperatureInfo.getType());
                        String bbt = String.valueOf(calendarDayRecord.getBBT());
                        String bbtText = "";
                        // When the preference is 1, a four-character value gains a trailing zero,
                        // for example "36.5" becomes "36.50". Values below 95 are shown as they
                        // are, and values of 95 or more go through convertTempStr.
                        if (AppSessionState.getInstance().getMemory_preference_tempType() == 1) {
                            if (bbt.length() == 4) {
                                bbt = bbt + "0";
                            }
                            if (Double.parseDouble(bbt) < 95) {
                                bbtText = bbt + TemperatureUtils.getTempUnit();
                            } else if (Double.parseDouble(bbt) >= 95) {
                                bbtText = TemperatureUtils.convertTempStr(bbt) + TemperatureUtils.getTempUnit();
                            }
                        } else {
                            // For any other preference, values below 95 go through getTempStr and
                            // values of 95 or more are shown unchanged.
                            if (Double.parseDouble(bbt) < 95) {
                                bbtText = TemperatureUtils.getTempStr(bbt) + TemperatureUtils.getTempUnit();
                            } else if (Double.parseDouble(bbt) >= 95) {
                                bbtText = bbt + TemperatureUtils.getTempUnit();
                            }
                        }
                        if (!e.isDisposed()) {
                            e.onNext(bbtText);
                        }
                    }
                } else {
                    if (!e.isDisposed()) {
                        e.onNext("");
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取某天所属的周期
     */
    public static CycleData.CyclesBean getCurrentCycle(Context context, String time) {
        // Loads the current user's cycle data from the database, passing false to obtainCycleData,
        // and searches it for the given date string.
        return getCurrentCycle(DbProvider.getInstance(context).getDBManager()
                .obtainCycleData(AppSessionState.getInstance().getUserName(), false), time);
    }

    /**
     * 获取某天所属的周期
     */
    public static CycleData.CyclesBean getCurrentCycle(CycleData cycleData, String time) {
        // Midday of the day is used so that the inclusive start and end comparisons test a point
        // inside that day. With D as the day start, the timestamp is D + 43200.
        long timestamp = DateUtils.getDateToSencond(time) + 3600 * 12;
        return getCurrentCycle(cycleData, timestamp);
    }

    /**
     * Returns the cycle that holds timestamp, or null when there is no data or nothing matches.
     * Cycles are scanned in list order. A confirmed cycle whose range holds the timestamp is
     * returned at once. A confirmed cycle that ends before the timestamp and is the last one, or
     * is followed by an unconfirmed cycle, is chosen tentatively. A later forecast cycle that
     * holds the timestamp can then extend its end. For example, with A confirmed over [100, 200],
     * B forecast over [201, 300] and a timestamp of 250, A is returned with its end set to 300.
     */
    public static CycleData.CyclesBean getCurrentCycle(CycleData cycleData, long timestamp) {
        CycleData.CyclesBean preCycle = null;
        if (cycleData != null) {
            List<CycleData.CyclesBean> cycles = cycleData.getCycles();
            if (cycles != null && cycles.size() > 0) {
                for (int i = 0; i < cycles.size(); i++) {
                    CycleData.CyclesBean cycle = cycles.get(i);
                    long start = 0;
                    // Forecast cycles have no confirmed start, so the forecast start is used for
                    // the range check.
                    if (cycle.getMenstruationStartConfirm() > 0) {
                        start = cycle.getMenstruationStartConfirm();
                    } else {
                        start = cycle.getMenstruationStartForecast();
                    }
                    long end = cycle.getCycleEnd();
                    if (cycle.getMenstruationStartConfirm() > 0 && timestamp >= start && timestamp <= end) {
                        preCycle = cycle;
                        break;
                    }
                    if (cycle.getMenstruationStartConfirm() > 0 && timestamp > end) {
                        // && binds tighter than ||, so this reads as: last cycle, or the next
                        // cycle exists and is unconfirmed.
                        if (i + 1 == cycles.size() || i + 1 < cycles.size() && cycles.get(i + 1).getMenstruationStartConfirm() == 0) {//确定该记录日属于未结束的周期
                            preCycle = cycle;
                            long currentTime = System.currentTimeMillis();
                            // This changes the CyclesBean inside the passed CycleData: the cycle
                            // end becomes today's day start. Callers holding that CycleData see
                            // the new end.
                            preCycle.setCycleEnd(DateUtils.getDateZeroTime2bit(currentTime / 1000));
                            continue;
                        }
                    }
                    // A forecast cycle that holds the timestamp is never returned itself. It only
                    // moves the tentative confirmed cycle's end to its own end, and does nothing
                    // when no such cycle was chosen.
                    if (cycle.getMenstruationStartConfirm() == 0 && timestamp >= start && timestamp <= end) {//记录之后就是预测周期
                        if (preCycle != null) {
                            preCycle.setCycleEnd(cycle.getCycleEnd());
                        }
                    }
                }
            }
        }
        return preCycle;
    }


}
