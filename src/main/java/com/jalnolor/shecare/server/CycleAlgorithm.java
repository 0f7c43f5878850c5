/*
 * Turns the current user's stored daily records and pregnancy entries into a JSON request for the
 * Fam cycle algorithm, saves and uploads the cycles it returns, and compares the new and old cycle
 * around today to post an ovulation change event. assembleAlgParam builds the request, createCycle
 * runs the whole pipeline inside an RxJava Observable, cyclesToCycleUnitDS maps the returned
 * cycles, and checkOvulationChange compares them with the cycles read just before the save. Other
 * observables rewrite single ovulation bits in the daily records through updateOvulationBit.
 * convertAlgorithm migrates stored data whose algorithm data version is below 4. Every method is
 * static and shares state only through the AppSessionState singleton and the DbProvider database
 * manager, keyed by the current user name.
 */
package com.jalnolor.shecare.server;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.jalnolor.fam.Fam;
import com.jalnolor.shecare.base.eventbus.AlgLoadingEventBus;
import com.jalnolor.shecare.base.eventbus.OvulationChangeEventBus;
import com.jalnolor.shecare.base.utils.BitUtils;
import com.jalnolor.shecare.base.utils.MensesUtils;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.al.ALCycle;
import com.jalnolor.shecare.common.al.ALRecord;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.common.al.CycleUnitDS;
import com.jalnolor.shecare.common.al.UserUnitDS;
import com.jalnolor.shecare.common.db.table.PregnancyTable;
import com.jalnolor.shecare.common.eventbusmsg.RecordInfo;
import com.jalnolor.shecare.common.util.UuidUtils;
import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.BirthdayInfo;
import com.jalnolor.shecare.http.model.CycleDataInfo;
import com.jalnolor.shecare.http.model.DownloadDataInfo;
import com.jalnolor.shecare.http.model.PregnancyInfo;
import com.jalnolor.shecare.http.postreq.ALCycleOutputBean;
import com.jalnolor.shecare.http.postreq.ALUserDataBean;
import com.jalnolor.shecare.http.postreq.CycleDataReq;
import com.jalnolor.shecare.http.postreq.UserinfoReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.activity.preganecy.model.PregnancyInfoRepository;
import com.jalnolor.shecare.log.LogTrigger;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.record.bean.UserRecordData;
import date.DateUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds only static helpers and has no fields, so callers need no instance and no call order
 * beyond what each Observable does when subscribed.
 */
public class CycleAlgorithm {

    /**
     * Builds the algorithm input in three steps: user-level averages from the session and from
     * userUnitDS, one DaysInputBean per distinct timestamp taken from the pregnancy entries, then
     * daily records merged into those beans or added as new ones. The list is then sorted by time
     * and the whole ALRecord is serialized with Gson. userRecordDataList must not be null because
     * its size is read without a check; pregnancyInfoList may be null.
     */
    public static String assembleAlgParam(UserUnitDS userUnitDS, List<UserRecordData> userRecordDataList, List<PregnancyInfo> pregnancyInfoList) {
        // A null pregnancy list is swapped for an empty one so the first loop runs zero times and
        // no pregnancy markers are produced.
        if (pregnancyInfoList == null) {
            pregnancyInfoList = new ArrayList<>();
        }
        ALRecord alRecord = new ALRecord();
        ALRecord.UserDataBean userDataBean = new ALRecord.UserDataBean();
        // The menstruation length comes from a stored preference, while cycle length and
        // regularity come from other session values read below.
        userDataBean.setUserAverageMenstruationLength(AppSessionState.getInstance().getMemory_preference_mensesLen());

        int averagePeriodLength = AppSessionState.getInstance().getAveragePeriodLen();
        int periodMaxLen = AppSessionState.getInstance().getPeriodMaxLen();

        userDataBean.setUserAverageCycleLength(averagePeriodLength);
        userDataBean.setUserCycleRegularity(AppSessionState.getInstance().getMensType());
        // Luteum length and cycle length error are copied only when stored user parameters exist
        // and their average menstruation length is positive; otherwise the bean keeps its
        // defaults.
        if (userUnitDS != null && userUnitDS.averageMenstruationLength > 0) {
            userDataBean.setUserAverageLuteumLength((int) userUnitDS.averageLuteumPhaseLength);
            userDataBean.setUserCycleLengthError((int) userUnitDS.cycleLengthError);
        }

        // In new-algorithm mode the cycle length error set just above is overwritten. Math.abs
        // keeps it positive whichever side is larger: a max period length of 35 and an average of
        // 28 give 7, and a max of 26 with an average of 28 gives 2.
        if(AppSessionState.getInstance().isNewFam()) {
            int i = Math.abs(periodMaxLen - averagePeriodLength);
            userDataBean.setUserCycleLengthError(i);
        }

        alRecord.setUserData(userDataBean);

        // tempMap indexes beans by timestamp, so a last-menses, pregnancy start or pregnancy end
        // falling on the same second shares one bean and later steps overwrite its code.
        // daysInputBeanList keeps insertion order until the sort at the end.
        Map<Long, ALRecord.DaysInputBean> tempMap = new HashMap<>();
        List<ALRecord.DaysInputBean> daysInputBeanList = new ArrayList<>();
        for (int i = 0; i < pregnancyInfoList.size(); i++) {
            PregnancyInfo pregnancyInfo = pregnancyInfoList.get(i);
            // Only a positive last-menses start counts. It is parsed with forceParseTimestamp,
            // while the pregnancy start and end below are parsed from date strings with
            // getStringToDate.
            if (pregnancyInfo.getLastMensStart() > 0) {
                long lastMensStart = DateUtils2.forceParseTimestamp(pregnancyInfo.getLastMensStart());
                ALRecord.DaysInputBean daysInputBean = tempMap.get(lastMensStart);

                if (daysInputBean == null) {
                    daysInputBean = new ALRecord.DaysInputBean();
                    daysInputBean.setTimestamp(lastMensStart);

                    daysInputBeanList.add(daysInputBean);
                    tempMap.put(lastMensStart, daysInputBean);
                }

                // Code 15 is set unconditionally, so it replaces any code an earlier pregnancy
                // entry left on the same day.
                daysInputBean.setMenstruationRecord(15);
            }
            if (!TextUtils.isEmpty(pregnancyInfo.getPregStart())) {
                long pregStart = DateUtils2.getStringToDate(pregnancyInfo.getPregStart());
                ALRecord.DaysInputBean daysInputBean = tempMap.get(pregStart);

                if (daysInputBean == null) {
                    daysInputBean = new ALRecord.DaysInputBean();
                    daysInputBean.setTimestamp(pregStart);

                    daysInputBeanList.add(daysInputBean);
                    tempMap.put(pregStart, daysInputBean);
                }

                // A pregnancy start keeps an existing 15. Otherwise it gets 15 when the entry has
                // no last-menses start and 21 when it has one. If pregnancy start and last-menses
                // start are the same timestamp, the block above already set 15, so the day stays
                // 15.
                if (daysInputBean.getMenstruationRecord() != 15) {
                    if (pregnancyInfo.getLastMensStart() == 0) {
                        daysInputBean.setMenstruationRecord(15);
                    } else {
                        daysInputBean.setMenstruationRecord(21);
                    }
                }
            }
            if (!TextUtils.isEmpty(pregnancyInfo.getPregEnd())) {
                long pregEnd = DateUtils2.getStringToDate(pregnancyInfo.getPregEnd());
                ALRecord.DaysInputBean daysInputBean = tempMap.get(pregEnd);

                if (daysInputBean == null) {
                    daysInputBean = new ALRecord.DaysInputBean();
                    daysInputBean.setTimestamp(pregEnd);

                    daysInputBeanList.add(daysInputBean);
                    tempMap.put(pregEnd, daysInputBean);
                }

                // The pregnancy end code 17 is set unconditionally and so overrides 15 or 21 when
                // the end date equals one of those dates.
                daysInputBean.setMenstruationRecord(17);
            }

            // For flag 2 the day after the pregnancy end (end plus 86400 seconds) gets code 20,
            // but only when no bean exists there yet; an existing bean keeps its code.
            if(pregnancyInfo.getPregFlag() == 2){
                long ph = DateUtils2.getStringToDate(pregnancyInfo.getPregEnd()) + 86400;

                ALRecord.DaysInputBean tmp = tempMap.get(ph);
                if(tmp == null){
                    tmp = new ALRecord.DaysInputBean();
                    tmp.setTimestamp(ph);

                    daysInputBeanList.add(tmp);
                    tempMap.put(ph,tmp);

                    tmp.setMenstruationRecord(20);
                }
            }

            // Flag 3 follows the same rule as flag 2 but uses code 18, and it too only fills a day
            // that has no bean yet.
            if(pregnancyInfo.getPregFlag() == 3){
                long ph = DateUtils2.getStringToDate(pregnancyInfo.getPregEnd()) + 86400;
                ALRecord.DaysInputBean tmp = tempMap.get(ph);
                if(tmp == null){
                    tmp = new ALRecord.DaysInputBean();
                    tmp.setTimestamp(ph);

                    daysInputBeanList.add(tmp);
                    tempMap.put(ph,tmp);

                    tmp.setMenstruationRecord(18);
                }
            }

        }

        // The first record's parsed timestamp anchors all later ones, which are built as anchor
        // plus whole days. If the first record sits at T, a record three days later becomes T +
        // 259200. A record therefore merges with a pregnancy bean only if the derived value equals
        // that bean's key exactly.
        long timestamp = 0;
        // Records are processed in list order. Only index 0 sets the anchor, so the list's first
        // element decides the time of day used for every derived timestamp.
        for (int i = 0; i < userRecordDataList.size(); i++) {
            UserRecordData userRecordData = userRecordDataList.get(i);
            ALRecord.DaysInputBean daysInputBean = new ALRecord.DaysInputBean();

            // 遍历的第一个数据，获取时间戳
            if (i == 0) {
                timestamp = DateUtils2.forceParseTimestamp(userRecordData.getRecordDate());
                daysInputBean.setTimestamp(timestamp);
            } else {
                // 其余数据以第一个时间戳加相隔天数计算
                daysInputBean.setTimestamp(DateUtils2.getDayInterval(timestamp, userRecordData.getRecordDate()) * 86400 + timestamp);
            }

            // When the pregnancy pass already made a bean for this timestamp, the record's
            // measurements go into that bean and the freshly made one is dropped. Markers 20 and
            // 18 become 10 if the record shows bleeding, while 15, 17 and 21 are kept whatever the
            // record says.
            ALRecord.DaysInputBean tmp = tempMap.get(daysInputBean.getTimestamp());
            if (tmp != null) {
                if( (tmp.getMenstruationRecord() == 20 || tmp.getMenstruationRecord() == 18)){
                    if(MensesUtils.isBlood(userRecordData.getMensesInfo())){
                        tmp.setMenstruationRecord(10);
                    }
                }
                daysInputBean = tmp;
            } else {
                // 经期
                if (MensesUtils.isBlood(userRecordData.getMensesInfo())) {
                    // A day without a pregnancy bean gets 10 when MensesUtils.isBlood reports
                    // bleeding and 0 otherwise. It is then appended, so every record yields
                    // exactly one bean, either new or merged.
                    daysInputBean.setMenstruationRecord(10);
                } else {
                    daysInputBean.setMenstruationRecord(0);
                }
                daysInputBeanList.add(daysInputBean);
            }

            // 体温
            daysInputBean.setBBT(userRecordData.getBBT());

            // 宫颈粘液
            if (userRecordData.getMucusInfo() > 0) {
                // Only a positive mucus value is decoded through BitUtils.divideBytes with
                // arguments 3 and 1; zero or negative leaves the bean's default.
                daysInputBean.setCervicalMunusRecord(BitUtils.divideBytes(userRecordData.getMucusInfo(),
                        3, 1));
            }

            // 测lh排卵
            daysInputBean.setOvulationResultByLH(userRecordData.getLHResult());
            // 用户手动记录排卵
            daysInputBean.setOvulationResultByUser(userRecordData.getUserOvulationInfo());
            // 测bultra排卵
            daysInputBean.setOvulationDayByBUSRise(userRecordData.getOvulationDayByBUltraUp());
            //用户记录lh峰值为+
            daysInputBean.setOvulationDayByLHRise(userRecordData.getOvulationDayByLhUp());
            // 症状
            daysInputBean.setImpactTempFlag(userRecordData.getSymptomInfo());
        }

        // The sort runs only when tempMap is non-empty, that is, only when pregnancy entries added
        // beans; without them the list stays in record order. The comparator compares instead of
        // subtracting, so long timestamps cannot overflow an int result.
        if (!tempMap.isEmpty()) {
            Collections.sort(daysInputBeanList, new Comparator<ALRecord.DaysInputBean>() {
                @Override
                public int compare(ALRecord.DaysInputBean o1, ALRecord.DaysInputBean o2) {
                    if (o1.getTimestamp() > o2.getTimestamp()) {
                        return 1;
                    } else if (o1.getTimestamp() < o2.getTimestamp()) {
                        return -1;
                    }
                    return 0;
                }
            });
        }

        alRecord.setDaysInput(daysInputBeanList);

        // This JSON string is the only input passed to Fam in createCycle and in
        // syncPregnancyInfo.
        return new Gson().toJson(alRecord);
    }

    /**
     * B超排卵日期存在以用户设置的为准，没有以lh,cycle中的日期为准
     */
    public static Observable<Boolean> bultraObservable(final Context context, final String bultraOv, final String bultraUpOv, final String lhDateRecord) {
        Logger.i("同步操作试纸带来的排卵情况: bultraOv:" + bultraOv + " bultraUpOv:" + bultraUpOv+" lhDateRecord:"+lhDateRecord);
        // The work runs when subscribed, on whichever scheduler the subscriber picks. After saving
        // it emits a single true and no onComplete. With a null context it emits nothing at all.
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                if (context != null) {
                    ArrayList<UserRecordData> recordDataList = new ArrayList<>();

                    String userName = AppSessionState.getInstance().getUserName();
                    // Both reads use the current user name. cycleData is dereferenced below
                    // without a null check, but a null cycle list inside it makes
                    // updateOvulationBit return without changes.
                    List<UserRecordData> localRecords = DbProvider.getInstance(context).getDBManager().obtainRecordInfo(userName);
                    CycleData cycleData = DbProvider.getInstance(context).getDBManager().obtainCycleData(userName, true);

                    // Without bultraUpOv, the date is lhDateRecord or today and addNew is false,
                    // so bit 10 is only cleared inside the cycle holding that date. With it, that
                    // date's cycle is cleared and the bultraUpOv day then gets bit 10 set.
                    if (TextUtils.isEmpty(bultraUpOv)) {
                        long date;
                        if(TextUtils.isEmpty(lhDateRecord)){
                            date = DateUtils2.getDateZeroTime2bit(DateUtils2.getStringToDate(DateUtils2.getSimpleDate()));
                        }else{
                            date = DateUtils2.getDateZeroTime2bit(DateUtils2.getStringToDate(lhDateRecord));
                        }
                        updateBultraRecords(recordDataList, localRecords, date, cycleData.getCycles(), false);
                    } else {
                        long date = DateUtils2.getDateZeroTime2bit(DateUtils2.getStringToDate(bultraUpOv));
                        updateBultraRecords(recordDataList, localRecords, date, cycleData.getCycles(), true);
                    }

                    // saveRecordData is called even when no record changed and the list is empty.
                    DbProvider.getInstance(context).getDBManager().saveRecordData(recordDataList);
                    if (!e.isDisposed()) {
                        e.onNext(true);
                    }
                }
            }
        });
    }

    /**
     * 得到新生成的排卵日期与本地数据库去对比，若不一样，则发送排卵变化通知。
     */
    public static int checkOvulationChange(long today, List<CycleUnitDS> localOvulationDay, List<CycleUnitDS> serverOvulationDays) {
        // Finds the cycle covering today (seconds) in the old list and in the new list, compares
        // their ovulation days and fertile windows, and chooses a modifyType. It posts an
        // OvulationChangeEventBus unless the result is -1 and returns the type. It returns -1
        // without posting when either cycle is missing or its cycle type is not 1.
        long ovulationDayConfirm = 0;
        long ovulationDayForecast = 0;
        long ovulationDayUserRecord = 0;
        long ovulationDayLhPeak = 0;
        long fertileWindowStartConfirm = 0;
        long fertileWindowEndConfirm = 0;

        long sStartMens = 0;
        long sEndMens = 0;

        long sOvulationDayConfirm = 0;
        long sOvulationDayForecast = 0;
        long sOvulationDayUserRecord = 0;
        long sOvulationDayBBTRise = 0;
        long sOvulationDayLhPeak = 0;
        long fw_StartConfirm = 0;
        long fw_EndConfirm = 0;

        CycleUnitDS currentCycle = null;
        // A confirmed cycle matches when today lies strictly between 00:00:00 of its confirmed
        // menses start and 23:59:59 of its cycle end, both rebuilt from the date string. The loop
        // stops at the first hit, so list order decides which cycle is used. An empty fertile
        // window end falls back to its forecast.
        for (int i = 0; i < localOvulationDay.size(); i++) {
            CycleUnitDS cycleUnitDS = localOvulationDay.get(i);

            if (cycleUnitDS.menstruationStartConfirm > 0) {
                long currStartMens = DateUtils2.getStringToDate(DateUtils2.getDateTimeStr2bitYMD(cycleUnitDS.menstruationStartConfirm)+" 00:00:00");
                long currEndMens = DateUtils2.getStringToDate(DateUtils2.getDateTimeStr2bitYMD(cycleUnitDS.cycleEnd)+ " 23:59:59");
                if (today > currStartMens && today < currEndMens) {
                    currentCycle = cycleUnitDS;
                    ovulationDayConfirm = cycleUnitDS.ovulationDayConfirm;
                    ovulationDayForecast = cycleUnitDS.ovulationDayForecast;
                    ovulationDayUserRecord = cycleUnitDS.ovulationDayUserRecord;
                    ovulationDayLhPeak = cycleUnitDS.ovulationDayLhPeak;

                    fertileWindowStartConfirm = cycleUnitDS.fertileWindowStartConfirm;
                    if (fertileWindowStartConfirm <= 0) {
                        fertileWindowStartConfirm = cycleUnitDS.fertileWindowStartForecast;
                    }
                    fertileWindowEndConfirm = cycleUnitDS.fertileWindowEndConfirm;
                    if (fertileWindowEndConfirm <= 0) {
                        fertileWindowEndConfirm = cycleUnitDS.fertileWindowEndForecast;
                    }
                    break;
                }
            }else if(cycleUnitDS.menstruationStartForecast > 0 && i > 0){
                // 预测周期取前一个已确认的周期
                if(localOvulationDay.get(i-1).menstruationStartConfirm > 0){
                    currentCycle = localOvulationDay.get(i-1);
                    ovulationDayConfirm = currentCycle.ovulationDayConfirm;
                    ovulationDayForecast = currentCycle.ovulationDayForecast;
                    ovulationDayUserRecord = currentCycle.ovulationDayUserRecord;
                    ovulationDayLhPeak = currentCycle.ovulationDayLhPeak;

                    fertileWindowStartConfirm = currentCycle.fertileWindowStartConfirm;
                    if (fertileWindowStartConfirm <= 0) {
                        fertileWindowStartConfirm = currentCycle.fertileWindowStartForecast;
                    }
                    fertileWindowEndConfirm = currentCycle.fertileWindowEndConfirm;
                    if (fertileWindowEndConfirm <= 0) {
                        fertileWindowEndConfirm = currentCycle.fertileWindowEndForecast;
                    }
                    break;
                }
            }
        }

        // 若当前周期也不是排卵周期，则不予通知
        if (currentCycle == null || currentCycle.getCycleType() != 1) {
            // Returning -1 here means no event is posted and the new list is never scanned.
            return -1;
        }
        // 在新生成的周期中找到今天所在的周期
        CycleUnitDS serverCycle = null;
        // Scans the new list with the same matching rules and also reads the BBT rise day.
        // sStartMens and sEndMens are kept because they later bound the LH record query.
        for (int i = 0; i < serverOvulationDays.size(); i++) {
            CycleUnitDS cycleUnitDS = serverOvulationDays.get(i);

            if(cycleUnitDS.menstruationStartConfirm > 0){
                sStartMens = DateUtils2.getStringToDate(DateUtils2.getDateTimeStr2bitYMD(cycleUnitDS.menstruationStartConfirm)+" 00:00:00");
                sEndMens = DateUtils2.getStringToDate(DateUtils2.getDateTimeStr2bitYMD(cycleUnitDS.cycleEnd) +" 23:59:59");
                if(today > sStartMens && today < sEndMens){
                    serverCycle = cycleUnitDS;
                    sOvulationDayConfirm = cycleUnitDS.ovulationDayConfirm;
                    sOvulationDayForecast = cycleUnitDS.ovulationDayForecast;
                    sOvulationDayUserRecord = cycleUnitDS.ovulationDayUserRecord;
                    sOvulationDayBBTRise = cycleUnitDS.ovulationDayBBTRise;
                    sOvulationDayLhPeak = cycleUnitDS.ovulationDayLhPeak;

                    fw_StartConfirm = cycleUnitDS.fertileWindowStartConfirm;
                    if (fw_StartConfirm <= 0) {
                        fw_StartConfirm = cycleUnitDS.fertileWindowStartForecast;
                    }
                    fw_EndConfirm = cycleUnitDS.fertileWindowEndConfirm;
                    if (fw_EndConfirm <= 0) {
                        fw_EndConfirm = cycleUnitDS.fertileWindowEndForecast;
                    }
                    break;
                }
            }else if(cycleUnitDS.menstruationStartForecast > 0 && i > 0){
                if(serverOvulationDays.get(i-1).menstruationStartConfirm > 0){
                    serverCycle = serverOvulationDays.get(i-1);

                    sOvulationDayConfirm = serverCycle.ovulationDayConfirm;
                    sOvulationDayForecast = serverCycle.ovulationDayForecast;
                    sOvulationDayUserRecord = serverCycle.ovulationDayUserRecord;
                    sOvulationDayBBTRise = serverCycle.ovulationDayBBTRise;
                    sOvulationDayLhPeak = serverCycle.ovulationDayLhPeak;

                    fw_StartConfirm = serverCycle.fertileWindowStartConfirm;
                    if (fw_StartConfirm <= 0) {
                        fw_StartConfirm = serverCycle.fertileWindowStartForecast;
                    }
                    fw_EndConfirm = serverCycle.fertileWindowEndConfirm;
                    if (fw_EndConfirm <= 0) {
                        fw_EndConfirm = serverCycle.fertileWindowEndForecast;
                    }

                    sStartMens = DateUtils2.getStringToDate(DateUtils2.getDateTimeStr2bitYMD(serverCycle.menstruationStartConfirm)+ " 00:00:00");
                    sEndMens = DateUtils2.getStringToDate(DateUtils2.getDateTimeStr2bitYMD(today) +" 23:59:59");
                    break;
                }
            }
        }

        if (serverCycle == null || serverCycle.getCycleType() != 1) {
            return -1;
        }

        // isUserReocrd starts true, and every branch below can clear it. It reaches the event only
        // for types other than 6, telling the receiver to treat the day like a user record.
        boolean isUserReocrd = true;
        int modifyType;
        // 如果用户自己记录
        if (sOvulationDayUserRecord > 0) {
            if (sOvulationDayUserRecord != ovulationDayUserRecord) {
                if (TextUtils.equals(DateUtils2.getSimpleDate(),DateUtils2.getSimpleDate(sOvulationDayUserRecord))) {
                    sOvulationDayConfirm = sOvulationDayUserRecord;
                    modifyType = 9;
                } else {
                    sOvulationDayConfirm = sOvulationDayUserRecord;
                    modifyType = 9;
                    isUserReocrd = false;
                }
            } else {
                sOvulationDayConfirm = -1;
                modifyType = -1;
                isUserReocrd = false;
            }
        } else if (sOvulationDayUserRecord == 0 && (sOvulationDayConfirm > 0 || sOvulationDayForecast > 0)) {
            // Only a forecast day is new. If the old cycle had a confirmed day, the type is 5 and
            // the new forecast is reported. Otherwise a changed forecast gives 1, and an unchanged
            // one gives -1.
            if (sOvulationDayConfirm == 0) {
                if (ovulationDayConfirm > 0) {
                    modifyType = 5;
                    sOvulationDayConfirm = sOvulationDayForecast;
                } else if (sOvulationDayForecast != ovulationDayForecast) {
                    sOvulationDayConfirm = sOvulationDayForecast;
                    modifyType = 1;
                } else {
                    sOvulationDayConfirm = -1;
                    modifyType = -1;
                }
            } else {
                // A new confirmed day starts at type 4. When it differs from the old confirmed day
                // and BBT rise and LH peak do not agree on one positive day, the type is 3 if it
                // equals the old forecast, else 2. When BBT and LH agree, 4 stays.
                modifyType = 4;
                if (sOvulationDayConfirm != ovulationDayConfirm) {
                    if (sOvulationDayBBTRise <= 0 || sOvulationDayLhPeak <= 0 || sOvulationDayBBTRise != sOvulationDayLhPeak) {
                        if (sOvulationDayConfirm == ovulationDayForecast) {
                            modifyType = 3;
                        } else {
                            modifyType = 2;
                            // Type 2 is refined only when the old cycle had no confirmed day, the
                            // new one has a BBT rise but no LH peak, and the shift from the old
                            // forecast is at least two whole days. The division truncates, so
                            // 172800 s counts as 2 days and 170000 s as 1 day. If no LH records
                            // exist in the range, an earlier day gives 7 and a later day gives 8.
                            if (ovulationDayConfirm == 0 && sOvulationDayBBTRise > 0 && sOvulationDayLhPeak == 0
                                    && (Math.abs(sOvulationDayConfirm - ovulationDayForecast) / 86400) >= 2) {
                                List<RecordInfo> recordLHS = DbProvider.getInstance(App.getInstance()).getDBManager().getRecordLHCycle(DateUtils2.getSimpleDate(sStartMens), DateUtils2.getSimpleDate(sEndMens));
                                if (recordLHS == null || recordLHS.isEmpty()) {
                                    if (sOvulationDayConfirm < ovulationDayForecast) {
                                        modifyType = 7;
                                    } else {
                                        modifyType = 8;
                                    }
                                }
                            }
                        }
                    }
                } else if (ovulationDayLhPeak == sOvulationDayLhPeak || sOvulationDayBBTRise <= 0 || sOvulationDayLhPeak <= 0
                        || sOvulationDayBBTRise != sOvulationDayLhPeak) {
                    sOvulationDayConfirm = -1;
                    modifyType = -1;
                }
            }

            // 排卵日为lh峰值日且为今天时，按用户记录处理通知栏显示
            if (sOvulationDayLhPeak <= 0 || sOvulationDayConfirm != sOvulationDayLhPeak
                    || !TextUtils.equals(DateUtils2.getSimpleDate(), DateUtils2.getSimpleDate(sOvulationDayConfirm))) {
                // The flag survives only when the reported day is the LH peak and falls on today's
                // date. That covers any type chosen in this branch.
                isUserReocrd = false;
            }
        } else {
            // With no user, confirmed or forecast day, only a fertile window change is reported.
            // Both new ends must be non-zero, and either end must differ from the old window. Type
            // 6 carries the window instead of a day.
            if (sOvulationDayUserRecord == 0 && sOvulationDayConfirm == 0 && sOvulationDayForecast == 0
                    && fw_StartConfirm != 0 && fw_EndConfirm != 0
                    && (fertileWindowStartConfirm != fw_StartConfirm || fertileWindowEndConfirm != fw_EndConfirm)) {
                // 可受孕范围发生变更，给用户通知栏提示
                sOvulationDayConfirm = -1;
                modifyType = 6;
            } else {
                sOvulationDayConfirm = -1;
                modifyType = -1;
            }
            isUserReocrd = false;
        }

        // Type 6 sends the fertile window ends. Every other type except -1 sends the chosen day,
        // which is -1 for cases that cleared it, together with the flag.
        if (modifyType != -1) {
            if (modifyType == 6) {
                EventBus.getDefault().post(new OvulationChangeEventBus(modifyType, fw_StartConfirm, fw_EndConfirm));
            } else {
                EventBus.getDefault().post(new OvulationChangeEventBus(modifyType, sOvulationDayConfirm, isUserReocrd));
            }
        }

        return modifyType;
    }

    /**
     * LH只需要同步数据库数据，不需要调用生成周期接口
     */
    public static Observable<Boolean> lhObservable(final Context context, final String bultraUpOv, final String lhUpDate, final String lhDateRecord) {
        // Same subscription rules as bultraObservable: one true after saving, no onComplete, and
        // nothing when context is null. Two bits are handled in sequence: the bultraUpOv argument
        // drives bit 8 through updateLhRecords, and lhUpDate drives bit 9 through
        // updateUserOvulationRecords.
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                if (context != null) {
                    ArrayList<UserRecordData> recordDataList = new ArrayList<>();
                    String userName = AppSessionState.getInstance().getUserName();
                    List<UserRecordData> localRecords = DbProvider.getInstance(context).getDBManager().obtainRecordInfo(userName);
                    CycleData cycleData = DbProvider.getInstance(context).getDBManager().obtainCycleData(userName, true);

                    if (TextUtils.isEmpty(bultraUpOv)) {
                        long date;
                        if(TextUtils.isEmpty(lhDateRecord)){
                            date = DateUtils2.getDateZeroTime2bit(DateUtils2.getStringToDate(DateUtils2.getSimpleDate()));
                        }else{
                            date = DateUtils2.getDateZeroTime2bit(DateUtils2.getStringToDate(lhDateRecord));
                        }
                        updateLhRecords(recordDataList, localRecords, date, cycleData.getCycles(), false);
                    } else {
                        long date = DateUtils2.getDateZeroTime2bit(DateUtils2.getStringToDate(bultraUpOv));
                        updateLhRecords(recordDataList, localRecords, date, cycleData.getCycles(), true);
                    }

                    // This second update appends to the same recordDataList, so one record object
                    // can appear twice in the list passed to saveRecordData.
                    if (TextUtils.isEmpty(lhUpDate)) {
                        long date;
                        if(TextUtils.isEmpty(lhDateRecord)){
                            date = DateUtils2.getDateZeroTime2bit(DateUtils2.getStringToDate(DateUtils2.getSimpleDate()));
                        }else{
                            date = DateUtils2.getDateZeroTime2bit(DateUtils2.getStringToDate(lhDateRecord));
                        }
                        updateUserOvulationRecords(recordDataList, localRecords, date, cycleData.getCycles(), false);
                    } else {
                        long date = DateUtils2.getDateZeroTime2bit(DateUtils2.getStringToDate(lhUpDate));
                        updateUserOvulationRecords(recordDataList, localRecords, date, cycleData.getCycles(), true);
                    }

                    DbProvider.getInstance(context).getDBManager().saveRecordData(recordDataList);

                    if (!e.isDisposed()) {
                        e.onNext(true);
                    }
                }
            }
        });
    }

    /**
     * These three wrappers differ only in the bit they pass, 8, 9 or 10, and share every rule of
     * updateOvulationBit.
     */
    private static void updateLhRecords(ArrayList<UserRecordData> recordDataList, List<UserRecordData> localRecords, long date, List<CycleData.CyclesBean> cycles, boolean addNew) {
        int bit = 8;
        updateOvulationBit(recordDataList, localRecords, date, cycles, addNew, bit);
    }

    private static void updateUserOvulationRecords(ArrayList<UserRecordData> recordDataList, List<UserRecordData> localRecords, long date, List<CycleData.CyclesBean> cycles, boolean addNew) {
        int bit = 9;
        updateOvulationBit(recordDataList, localRecords, date, cycles, addNew, bit);
    }

    private static void updateBultraRecords(ArrayList<UserRecordData> recordDataList, List<UserRecordData> localRecords, long date, List<CycleData.CyclesBean> cycles, boolean addNew) {
        int bit = 10;
        updateOvulationBit(recordDataList, localRecords, date, cycles, addNew, bit);
    }

    /**
     * Finds the confirmed cycle containing recordDate and clears the chosen bit on records of that
     * cycle that carry it. When addNew is set, it then sets the bit on the day's record or on a
     * new record. Changed records are appended to recordDataList for the caller to save; nothing
     * is written here. A null cycle list returns before any change.
     */
    private static void updateOvulationBit(ArrayList<UserRecordData> recordDataList, List<UserRecordData> localRecords, long recordDate, List<CycleData.CyclesBean> cycles, boolean addNew, int bit) {
        if (cycles == null) {
            return;
        }
        // The name today here means the normalized recordDate, not the current date, except in the
        // extension case below.
        long today = DateUtils2.getDateZeroTime2bit(recordDate);
        long currentCycleStartDate = 0, currentCycleEndDate = 0;
        for (int i = 0; i < cycles.size(); i++) {
            CycleData.CyclesBean cycle = cycles.get(i);
            long startDate = cycle.getMenstruationStartConfirm();

            // Cycles whose confirmed start is below 10000 are skipped, the same threshold as the
            // other cycle scans in this class.
            if (startDate >= 10000) {
                currentCycleStartDate = DateUtils2.getDateZeroTime2bit(startDate);
                currentCycleEndDate = DateUtils2.getDateZeroTime2bit(cycle.getCycleEnd());
                if (today >= currentCycleStartDate && today <= currentCycleEndDate) {
                    break;
                } else {
                    if (today > currentCycleEndDate) {
                        // 在最后一个周期之后,算作在当前周期中
                        if (i == cycles.size() - 1) {
                            currentCycleEndDate = DateUtils2.getDateZeroTime2bit(System.currentTimeMillis() / 1000L);
                            break;
                        }
                    }
                }
            }
            // Resetting at the end of every pass means a non-zero start after the loop can only
            // come from a break. It therefore marks a match, and a date inside no cycle skips the
            // clearing pass.
            currentCycleStartDate = 0;
        }


        if (currentCycleStartDate != 0) {
            // 以新的所在周期为准 周期内其他日子排卵位为0
            for (int i = 0; i < localRecords.size(); i++) {
                UserRecordData userRecordData = localRecords.get(i);
                // Record dates are compared as stored, while the addNew lookup below normalizes
                // them first.
                if (userRecordData.getRecordDate() >= currentCycleStartDate && userRecordData.getRecordDate() <= currentCycleEndDate) {
                    // A record qualifies when its user ovulation field equals 1 or when the
                    // selected bit is set. Either way only the selected bit is cleared, and the
                    // record is marked unsynced.
                    boolean uOV = userRecordData.getUserOvulationInfo() == 1;
                    int divideBytes = BitUtils.divideBytes(userRecordData.getOvulationInfo(), 1, bit);
                    boolean bltraOV = divideBytes == 1;
                    if (uOV || bltraOV) {
                        userRecordData.setOvulationInfo(BitUtils.convertBitToZero(userRecordData.getOvulationInfo(), bit));
                        userRecordData.setIsSynced(0);
                        recordDataList.add(userRecordData);
                    }
                }
            }
        }

        // 若在周期内 or 非周期内,找到此日排卵位还是被赋值
        if (addNew) {
            // Only the first record whose normalized date equals the target gets the bit. A record
            // cleared above and set again here is appended twice.
            boolean find = false;
            for (int i = 0; i < localRecords.size(); i++) {
                UserRecordData userRecordData = localRecords.get(i);
                if (DateUtils2.getDateZeroTime2bit(userRecordData.getRecordDate()) == today) {
                    userRecordData.setOvulationInfo(BitUtils.convertBitToOne(userRecordData.getOvulationInfo(), bit));
                    userRecordData.setIsSynced(0);
                    recordDataList.add(userRecordData);
                    find = true;
                    break;
                }
            }

            // A new record carries only the selected bit. Its sync flag is not set here, unlike
            // updated records, which are set to 0.
            if (!find) {
                UserRecordData userRecordData = new UserRecordData();
                userRecordData.setOvulationInfo(BitUtils.convertBitToOne(0, bit));
                userRecordData.setId(UUID.randomUUID().toString());
                userRecordData.setUserName(AppSessionState.getInstance().getUserName());
                userRecordData.setRecordDate(today);
                userRecordData.setRecordEditDate(DateUtils2.getToday12Sec());
                recordDataList.add(userRecordData);
            }
        }
    }

    /**
     * 生成经期记录
     */
    private static void markMenstruationRecords(List<CycleData.CyclesBean> listCycles, Context context) {
        // Two passes feed one save. The first normalizes record times and sets bit 15 on records
        // that isBloodOrigin reports as bleeding. The second sets bit 15 on every day of each
        // confirmed cycle's menses span, creating records for days that have none. A null or empty
        // cycle list returns before any database access.
        if (listCycles == null || listCycles.size() <= 0) {
            return;
        }

        ArrayList<UserRecordData> todoList = new ArrayList<UserRecordData>();

        String userName = AppSessionState.getInstance().getUserName();

        // 获取本地的record记录
        List<UserRecordData> localRecords = DbProvider.getInstance(context).getDBManager().obtainRecordInfo(userName);

        // 所有的记录都调整到12点
        if (localRecords != null) {
            for (UserRecordData userRecordData : localRecords) {
                long uedDate = userRecordData.getRecordDate();

                int mensesInfo = userRecordData.getMensesInfo();

                // Bleeding records are added even when their time is already 12:00:00. Other
                // records are added only when their date is rewritten.
                if (MensesUtils.isBloodOrigin(mensesInfo)) {
                    // 标注为经期记录位。
                    userRecordData.setMensesInfo(BitUtils.convertBitToOne(mensesInfo, 15));
                    // 修改12点
                    if (!DateUtils2.longDate2HMS(uedDate).equals("12:00:00")) {
                        // A time other than 12:00:00 is rewritten through getDateZeroTime2bit and
                        // the edit date refreshed. Later exact date comparisons depend on this
                        // because they match normalized days.
                        userRecordData.setRecordDate(DateUtils2.getDateZeroTime2bit(uedDate));
                        // 更新修改时间
                        userRecordData.setRecordEditDate(DateUtils2.getToday12Sec());
                    }
                    todoList.add(userRecordData);
                } else {
                    if (!DateUtils2.longDate2HMS(uedDate).equals("12:00:00")) {
                        userRecordData.setRecordDate(DateUtils2.getDateZeroTime2bit(uedDate));
                        // 更新修改时间
                        userRecordData.setRecordEditDate(DateUtils2.getToday12Sec());
                        todoList.add(userRecordData);
                    }
                }
            }
        }

        for (int i = 0; i < listCycles.size(); i++) {
            CycleData.CyclesBean cycle = listCycles.get(i);
            // 将该周期经期内的日期的经期标志位全部置为1
            long startDate = cycle.getMenstruationStartConfirm();
            // 如果周期的经期开始时间小于10000，则不显示经期，什么都不做
            if (startDate >= 10000) {
                startDate = DateUtils2.getDateZeroTime2bit(startDate);
                long endDate = cycle.getMenstruationEndConfirm();
                // The raw confirmed end is compared with the already normalized start. A confirmed
                // end of 0, or any value before the start, switches to the forecast end.
                if(endDate < startDate){
                    // 确认的结束日期无效时取预测的结束日期
                    endDate = cycle.getMenstruationEndForecast();
                }
                endDate = DateUtils2.getDateZeroTime2bit(endDate);
                // The span is inclusive in 86400-second steps. A start S with end S + 4 × 86400
                // visits five days. Each day scans all local records, and records already queued
                // by the first pass are queued again.
                while(startDate<=endDate){
                    boolean isFind = false;
                    if (localRecords != null && localRecords.size()>0) {
                        for (int k = 0; k < localRecords.size(); k++) {
                            UserRecordData userRecordData = localRecords.get(k);
                            if (userRecordData.getRecordDate() == startDate) {
                                userRecordData.setMensesInfo(BitUtils.convertBitToOne(userRecordData.getMensesInfo(), 15));// 经血
                                userRecordData.setIsSynced(0);
                                todoList.add(userRecordData);
                                isFind = true;
                                break;
                            }
                        }
                    }
                    // A missing day becomes a new record whose menses info holds only bit 15. Its
                    // sync flag is left at the default.
                    if(!isFind){
                        // 本地无 直接添加
                        UserRecordData userRecordData = new UserRecordData();
                        userRecordData.setId(UUID.randomUUID().toString());
                        userRecordData.setUserName(AppSessionState.getInstance().getUserName());
                        userRecordData.setRecordDate(startDate);
                        userRecordData.setRecordEditDate(DateUtils2.getToday12Sec());
                        userRecordData.setMensesInfo(BitUtils.convertBitToOne(0, 15));// 经血
                        todoList.add(userRecordData);
                    }
                    startDate += 86400L;
                }
            }
        }
        DbProvider.getInstance(context).getDBManager().saveRecordData(todoList);
    }

    /**
     * 将周期中用户记录的排卵日标记到记录中
     */
    private static void applyUserOvulationRecords(List<CycleData.CyclesBean> listCycles, Context context) {
        // For each confirmed cycle with a user-recorded ovulation day, it sets bit 0 on the record
        // with exactly that date. If no record has that date, updateOvulationRecords creates one.
        // localRecords is iterated without a null check.
        if (listCycles == null || listCycles.size() <= 0) {
            return;
        }
        ArrayList<UserRecordData> todoList = new ArrayList<UserRecordData>();
        String userName = AppSessionState.getInstance().getUserName();

        // 获取本地的record记录
        List<UserRecordData> localRecords = DbProvider.getInstance(context).getDBManager().obtainRecordInfo(userName);

        for (int i = 0; i < listCycles.size(); i++) {
            CycleData.CyclesBean cycle = listCycles.get(i);
            long startDate = cycle.getMenstruationStartConfirm();
            // 如果周期的经期开始时间小于10000，则不显示经期，什么都不做
            if (startDate >= 10000) {
                long uorDate = cycle.getOvulationDayUserRecord();
                if (uorDate > 0) {
                    // The menses end is the confirmed end when positive, else the forecast end.
                    long endDay = cycle.getMenstruationEndConfirm() > 0 ? cycle.getMenstruationEndConfirm() : cycle.getMenstruationEndForecast();
                    long cycEnd = cycle.getCycleEnd();
                    // Both bounds are strict, so a day equal to the menses end or the cycle end is
                    // ignored.
                    if (uorDate > endDay && uorDate < cycEnd) {
                        // 只处理经期后、周期结束前的排卵日
                        boolean isFind = false;
                        for (UserRecordData record : localRecords) {
                            if (record.getRecordDate() == uorDate) {
                                record.setOvulationInfo(BitUtils.convertBitToOne(record.getOvulationInfo(), 0));
                                record.setIsSynced(0);
                                todoList.add(record);
                                isFind = true;
                                break;
                            }
                        }
                        if (!isFind) {
                            updateOvulationRecords(todoList, localRecords, uorDate, listCycles);
                        }
                    }
                }
            }
        }
        DbProvider.getInstance(context).getDBManager().saveRecordData(todoList);
    }

    /**
     * 标记测含器排卵日为用户记录排卵日
     */
    private static void updateOvulationRecords(ArrayList<UserRecordData> recordDataList, List<UserRecordData> localRecords, long date, List<CycleData.CyclesBean> cycles) {
        // Looks up the cycle containing date with the same reset pattern as updateOvulationBit but
        // without extending past the last cycle. Inside a match it clears bit 8 on records whose
        // whole ovulation value equals 1 or whose LH result equals 1. It then appends a new record
        // with only bit 8 set for date, whether or not a cycle matched.
        if (cycles == null) {
            return;
        }

        long currentCycleStartDate = 0, currentCycleEndDate = 0;

        for (int i = 0; i < cycles.size(); i++) {
            CycleData.CyclesBean cycle = cycles.get(i);
            long startDate = cycle.getMenstruationStartConfirm();
            if (startDate >= 10000) {
                currentCycleStartDate = DateUtils2.getDateZeroTime2bit(startDate);
                currentCycleEndDate = DateUtils2.getDateZeroTime2bit(cycle.getCycleEnd());
                if (date >= currentCycleStartDate && date <= currentCycleEndDate) {
                    break;
                }
            }
            currentCycleStartDate = 0;
        }

        if (currentCycleStartDate != 0) {
            for (UserRecordData userRecordData : localRecords) {
                if (userRecordData.getRecordDate() >= currentCycleStartDate && userRecordData.getRecordDate() <= currentCycleEndDate) {
                    boolean bltraOV = userRecordData.getOvulationInfo() == 1;
                    boolean lhOV = userRecordData.getLHResult() == 1 ? true : false;
                    if (bltraOV || lhOV) {
                        userRecordData.setOvulationInfo(BitUtils.convertBitToZero(userRecordData.getOvulationInfo(), 8));
                        userRecordData.setIsSynced(0);
                        recordDataList.add(userRecordData);
                    }
                }
            }
        }

        UserRecordData userRecordData = new UserRecordData();
        userRecordData.setOvulationInfo(BitUtils.convertBitToOne(0, 8));
        userRecordData.setId(UUID.randomUUID().toString());
        userRecordData.setUserName(AppSessionState.getInstance().getUserName());
        userRecordData.setRecordDate(date);
        userRecordData.setRecordEditDate(DateUtils2.getToday12Sec());

        recordDataList.add(userRecordData);
    }

    /**
     * For four fixed record dates, every local record whose date equals one of them gets its
     * menses info set to 0 and its edit date refreshed; the matches are then saved. The int values
     * are widened to long for the comparison.
     */
    public static void test(Context context){
        String userName = AppSessionState.getInstance().getUserName();
        ArrayList<UserRecordData>  newrecordList = new ArrayList<>();
        List<UserRecordData> localRecords = DbProvider.getInstance(context).getDBManager().obtainRecordInfo(userName);

        int arr[] = {1560398400,1559534400,1559620800,1554523200};

        for(int i=0;i<arr.length;i++){
            if (localRecords != null && localRecords.size() > 0) {
                for (UserRecordData userRecordData : localRecords) {
                    if(userRecordData.getRecordDate() == arr[i]){
                        userRecordData.setRecordEditDate(DateUtils2.getToday12Sec());
                        userRecordData.setMensesInfo(0);
                        newrecordList.add(userRecordData);
                    }
                }
            }
        }

        DbProvider.getInstance(context).getDBManager().saveRecordData(newrecordList);
    }
    /**
     * 调用算法生成周期
     * <p>
     * 1.调用算法 2.保存用户数据和周期数据到数据库 3.上传周期
     */
    public static Observable<Boolean> createCycle(final Context context, final boolean shouldShowDialog) {
        // Uses the pregnancy data, so checkPregnancyData is false and the ovulation comparison
        // runs.
        return createCycle(context, shouldShowDialog, false);
    }

    /**
     * Runs the algorithm, stores the cycles and uploads them, then posts AlgLoadingEventBus 1 and
     * 2. When items go out depends on shouldShowDialog. When false, true is emitted right after
     * the local save. When true, the upload result decides. The Observable never calls onComplete,
     * and an empty or unparsable result emits nothing.
     */
    public static Observable<Boolean> createCycle(final Context context, final boolean shouldShowDialog, final boolean checkPregnancyData) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) {
                // With checkPregnancyData set, loading event 0 is skipped, although 1 and 2 are
                // still posted at the end.
                if (!checkPregnancyData) {
                    EventBus.getDefault().post(new AlgLoadingEventBus(0));
                }
                long startMillis = System.currentTimeMillis();
                String userName = AppSessionState.getInstance().getUserName();
                // 1.设置用户参数
                UserUnitDS userUnitDS = DbProvider.getInstance(context).getDBManager().getALUserData(userName);

                // 2.设置记录数据
                List<UserRecordData> userRecordDataList = DbProvider.getInstance(context).getDBManager().obtainRecordInfo(userName);

                List<PregnancyInfo> pregnancyInfoList = new PregnancyTable(DbProvider.getInstance(App.getInstance()).getDBManager().getSQLiteDatabase()).getPregnancyInfoList(userName);

                // Clearing the list makes the algorithm run on daily records only and also
                // disables the ovulation comparison at the end.
                if (checkPregnancyData) {
                    pregnancyInfoList.clear();
                }
                // 3.调用算法
                String checkParam = assembleAlgParam(userUnitDS, userRecordDataList, pregnancyInfoList);
                List<CycleUnitDS> lastCycles = null;
                List<CycleUnitDS> cycleUnits = null;

                String result = "";
                // The session flag picks one of two entry points. Both take and return a JSON
                // string, and an empty result skips all processing.
                if(AppSessionState.getInstance().isNewFam()){
                    result = Fam.interFamRealTime(checkParam);
                }else{
                    result = Fam.inputAl(checkParam);
                }
                if (!TextUtils.isEmpty(result)) {
                    ALCycle alCycle = new Gson().fromJson(result, ALCycle.class);
                    if (alCycle != null) {
                        boolean isSuccess;
                        boolean hasError;
                        // Code 0 and the three listed codes count as success. Codes 40600 to 40699
                        // still save and upload cycles but keep hasError. So code 40605 with
                        // shouldShowDialog false emits true and then false.
                        if(alCycle.getFamCode() == 0){
                            isSuccess = true;
                            hasError = false;
                        }else{
                            isSuccess = false;
                            hasError = true;
                        }
                        // 这些返回码也按正常处理
                        if (alCycle.getFamCode() == 40252
                                || alCycle.getFamCode() == 40251
                                || alCycle.getFamCode() == 40011) {
                            isSuccess = true;
                            hasError = false;
                        }

                        // 40600 ~ 40699 的返回码也需要计算周期
                        if (isSuccess || (alCycle.getFamCode() >= 40600 && alCycle.getFamCode() <= 40699)) {
                            List<ALCycle.CyclesBean> listCycles = alCycle.getCycles();

                            // The previous cycles are read before setAllDayCycleInvalid and before
                            // the save, so checkOvulationChange compares old against new.
                            lastCycles = DbProvider.getInstance(context).getDBManager().getALCycleList(AppSessionState.getInstance().getUserName());
                            DbProvider.getInstance(context).getDBManager().setAllDayCycleInvalid();

                            cycleUnits = cyclesToCycleUnitDS(listCycles);

                            // 1.保存算法返回的周期数据到本地数据库。
                            CycleUnitDS[] cycleUnitDSList = new CycleUnitDS[cycleUnits.size()];
                            cycleUnits.toArray(cycleUnitDSList);

                            // When the result has no user data, a default UserUnitDS and an empty
                            // upload bean are still saved and sent.
                            ALUserDataBean alUserDataBean = new ALUserDataBean();
                            UserUnitDS userUnitDS_RET = new UserUnitDS();

                            ALCycle.UserDataBean userDataBean = alCycle.getUserData();
                            if (userDataBean != null) {
                                alUserDataBean.setAbnormalCaseAlert(userDataBean.getAbnormalCaseAlert());
                                alUserDataBean.setAverageCycleLength(String.valueOf(userDataBean.getUserAverageCycleLength()));
                                alUserDataBean.setAverageLuteumPhaseLength(String.valueOf(userDataBean.getUserAverageLuteumLength()));
                                alUserDataBean.setCycleErrorLength(String.valueOf(userDataBean.getCycleLengthError()));
                                alUserDataBean.setMenstruationErrorLength(String.valueOf(userDataBean.getMenstruationLengthError()));
                                alUserDataBean.setValidCycleCount(0);
                                alUserDataBean.setAverageMenstruationLength(String.valueOf(userDataBean.getUserAverageMenstruationLength()));
                                userUnitDS_RET.validCycleCount = 0;
                                userUnitDS_RET.averageMenstruationLength = userDataBean.getUserAverageMenstruationLength();
                                userUnitDS_RET.menstruationLengthError = userDataBean.getMenstruationLengthError();
                                userUnitDS_RET.averageCycleLength = userDataBean.getUserAverageCycleLength();
                                userUnitDS_RET.cycleLengthError = userDataBean.getCycleLengthError();
                                userUnitDS_RET.averageLuteumPhaseLength = userDataBean.getUserAverageLuteumLength();
                                userUnitDS_RET.averageOvulationDay = userDataBean.getAverageOvulationDay();
                                userUnitDS_RET.abnormalCaseAlert = userDataBean.getAbnormalCaseAlert();
                            }
                            // Saved with sync flag 0 first. The 200 callback saves the same array
                            // and user object again with flag 1.
                            saveAlgorithmData(context, userUnitDS_RET, cycleUnitDSList, 0);
                            List<ALCycleOutputBean> cycleList = DbProvider.getInstance(context).getDBManager().getALCycleOutputList(userName);

                            CycleDataReq cycleDataReq = new CycleDataReq();
                            cycleDataReq.setAuthToken(AppSessionState.getInstance().getAuthToken());

                            cycleDataReq.setCycleData(cycleList);

                            // User parameters are attached to the upload only when the database
                            // returned at least one cycle.
                            if (cycleList.size() > 0) {
                                cycleDataReq.setUserInfo(alUserDataBean);
                            }
                            App.clearFamData();

                            // 2.通知订阅者
                            if (!shouldShowDialog && !e.isDisposed()) {
                                Log.i("ALGORITHM_SPEED", "Record To cycle 时间:" + (System.currentTimeMillis() - startMillis));
                                AppSessionState.getInstance().setRecordToCycleParams(checkParam);
                                AppSessionState.getInstance().setRecordToCycleResult(result);
                                e.onNext(true);
                            }

                            // fam 和 readonly 版本不同步服务器
                            if (!"fam".equals(AppSessionState.getInstance().getBuildType()) && !"readonly".equals(AppSessionState.getInstance().getBuildType())) {
                                DataManager.sendPostHttpRequest("replaceCycleData", cycleDataReq, new BaseCallback<CycleDataInfo>() {
                                    @Override
                                    protected void on200Resp(CycleDataInfo result) {
                                        saveAlgorithmData(context, userUnitDS_RET, cycleUnitDSList, 1);
                                        Logger.i("上传cycle成功");
                                        if(shouldShowDialog && !e.isDisposed()){
                                            e.onNext(true);
                                        }
                                    }

                                    @Override
                                    protected void onNon200Resp(CycleDataInfo result) {
                                        super.onNon200Resp(result);
                                        Logger.i("出现异常:上传cycle失败");
                                        if (shouldShowDialog && !e.isDisposed()) {
                                            e.onNext(false);
                                        }
                                    }

                                    @Override
                                    protected void onFailure(Throwable t) {
                                        super.onFailure(t);
                                        Logger.i("出现异常:" + t.getMessage());
                                        if (shouldShowDialog && !e.isDisposed()) {
                                            e.onNext(false);
                                        }
                                    }
                                });
                            }
                        }

                        // Logs the request that failed, sets the algorithm error flag, hands codes
                        // 3 and 2 to LogHandler and emits false.
                        if (hasError) {
                            //记录下异常参数
                            Logger.i("算法调用出现异常:" + checkParam);
                            LogTrigger.getInstance().setAlgorithmError(true);
                            LogHandler.handleLogInfo(3, 2);
                            if (!e.isDisposed()) {
                                e.onNext(false);
                            }
                        }
                    }
                }
                EventBus.getDefault().post(new AlgLoadingEventBus(1));
                // 对比新旧周期的排卵日，发生变化需要提醒
                if (lastCycles != null && cycleUnits != null && !checkPregnancyData) {
                    CycleAlgorithm.checkOvulationChange(System.currentTimeMillis() / 1000, lastCycles, cycleUnits);
                }
                EventBus.getDefault().post(new AlgLoadingEventBus(2));
                StatisticsReporter.statisticsCommon("APP_FAM");
            }

        });
    }

    /**
     * 将算法返回的周期数据转换为 CycleUnitDS 列表
     */
    public static List<CycleUnitDS> cyclesToCycleUnitDS(List<ALCycle.CyclesBean> cycles) {

        // A null input returns an empty list. Order is kept, with one CycleUnitDS per returned
        // cycle, and every field is copied as is.
        List<CycleUnitDS> cycleUnits = new ArrayList<CycleUnitDS>();
        if (cycles != null) {
            Logger.i("新生成的cycles长度:" + cycles.size());
            CycleUnitDS cycleUnitDS;
            ALCycle.CyclesBean cycleBean;
            for (int i = 0; i < cycles.size(); i++) {
                cycleBean = cycles.get(i);
                cycleUnitDS = new CycleUnitDS();
                ALCycleOutputBean cycleOutput = new ALCycleOutputBean();

                cycleUnitDS.menstruationStartForecast = cycleBean.getMenstruationStartForecast();
                cycleOutput.setMenstruationStartForecast(String.valueOf(cycleBean.getMenstruationStartForecast()));

                cycleUnitDS.menstruationEndForecast = cycleBean.getMenstruationEndForecast();
                cycleOutput.setMenstruationEndForecast(String.valueOf(cycleBean.getMenstruationEndForecast()));

                cycleUnitDS.menstruationStartConfirm = cycleBean.getMenstruationStartConfirm();
                cycleOutput.setMenstruationStartConfirm(String.valueOf(cycleBean.getMenstruationStartConfirm()));

                cycleUnitDS.menstruationEndConfirm = (cycleBean.getMenstruationEndConfirm());
                cycleOutput.setMenstruationEndConfirm(String.valueOf(cycleBean.getMenstruationEndConfirm()));

                cycleUnitDS.BBTRiseDay = (cycleBean.getBBTRiseDay());
                cycleOutput.setBBTRiseDay(String.valueOf(cycleBean.getBBTRiseDay()));

                cycleUnitDS.peakDay = cycleBean.getPeakDay();
                cycleOutput.setPeakDay(String.valueOf(cycleBean.getPeakDay()));

                cycleUnitDS.ovulationDayForecast = (cycleBean.getOvulationDayForecast());
                cycleOutput.setOvulationDayForecast(String.valueOf(cycleBean.getOvulationDayForecast()));

                cycleUnitDS.ovulationDayConfirm = (cycleBean.getOvulationDayConfirm());
                cycleOutput.setOvulationDayConfirm(String.valueOf(cycleBean.getOvulationDayConfirm()));

                cycleUnitDS.ovulationDayUserRecord = (cycleBean.getOvulationDayUserRecord());
                cycleOutput.setOvulationDayUserRecord(String.valueOf(cycleBean.getOvulationDayUserRecord()));

                cycleUnitDS.ovulationDayBBTRise = (cycleBean.getOvulationDayBBTRise());
                cycleOutput.setOvulationDayBBTRiseDay(String.valueOf(cycleBean.getOvulationDayBBTRise()));

                cycleUnitDS.ovulationDayNextMenstruation = (cycleBean.getOvulationDayNextMenstruation());
                cycleOutput.setOvulationDayNextMenstruation(String.valueOf(cycleBean.getOvulationDayNextMenstruation()));

                cycleUnitDS.fertileWindowStartForecast = (cycleBean.getFertileWindowStartForecast());
                cycleOutput.setFertileStartForecast(String.valueOf(cycleBean.getFertileWindowStartForecast()));

                cycleUnitDS.fertileWindowEndForecast = (cycleBean.getFertileWindowEndForecast());
                cycleOutput.setFertileEndForecast(String.valueOf(cycleBean.getFertileWindowEndForecast()));

                cycleUnitDS.fertileWindowStartConfirm = (cycleBean.getFertileWindowStartConfirm());
                cycleOutput.setFertileStartConfirm(String.valueOf(cycleBean.getFertileWindowStartConfirm()));
                cycleUnitDS.fertileWindowEndConfirm = (cycleBean.getFertileWindowEndConfirm());
                cycleOutput.setFertileEndConfirm(String.valueOf(cycleBean.getFertileWindowEndConfirm()));

                cycleUnitDS.dangerWindowStartForecast = (cycleBean.getDangerWindowStartForecast());
                cycleOutput.setDangerStartForecast(String.valueOf(cycleBean.getDangerWindowStartForecast()));

                cycleUnitDS.dangerWindowEndForecast = (cycleBean.getDangerWindowEndForecast());
                cycleOutput.setDangerEndForecast(String.valueOf(cycleBean.getDangerWindowEndForecast()));

                cycleUnitDS.dangerWindowStartConfirm = (cycleBean.getDangerWindowStartConfirm());
                cycleOutput.setDangerStartConfirm(String.valueOf(cycleBean.getDangerWindowStartConfirm()));

                cycleUnitDS.dangerWindowEndConfirm = (cycleBean.getDangerWindowEndConfirm());
                cycleOutput.setDangerEndConfirm(String.valueOf(cycleBean.getDangerWindowEndConfirm()));

                cycleUnitDS.nextMenstruationStartForecast = cycleBean.getNextMenstruationStartForecast();
                cycleOutput.setNextMenstruationStartForecast(String.valueOf(cycleBean.getNextMenstruationStartForecast()));

                cycleUnitDS.nextMenstruationEndForecast = (cycleBean.getNextMenstruationEndForecast());
                cycleOutput.setNextMenstruationEndForecast(String.valueOf(cycleBean.getNextMenstruationEndForecast()));

                cycleUnitDS.nextOvulationDayForecast = (cycleBean.getNextOvulationDayForecast());
                cycleOutput.setNextOvulateForecast(String.valueOf(cycleBean.getNextOvulationDayForecast()));

                cycleUnitDS.nextFertileWindowStartForecast = (cycleBean.getNextFertileWindowStartForecast());
                cycleOutput.setNextFertileStartForecast(String.valueOf(cycleBean.getNextFertileWindowStartForecast()));

                cycleUnitDS.nextFertileWindowEndForecast = (cycleBean.getNextFertileWindowEndForecast());
                cycleOutput.setNextFertileEndForecast(String.valueOf(cycleBean.getNextFertileWindowEndForecast()));

                cycleUnitDS.nextDangerWindowStartForecast = (cycleBean.getNextDangerWindowStartForecast());
                cycleOutput.setNextDangerStartForecast(String.valueOf(cycleBean.getNextDangerWindowStartForecast()));

                cycleUnitDS.nextDangerWindowEndForecast = (cycleBean.getNextDangerWindowEndForecast());
                cycleOutput.setNextDangerEndForecast(String.valueOf(cycleBean.getNextDangerWindowEndForecast()));

                cycleUnitDS.cycleNumber = (cycleBean.getCycleNumber());
                cycleOutput.setCycleNumber(String.valueOf(cycleBean.getCycleNumber()));

                cycleUnitDS.ovulationDayUserRecordBasis = (cycleBean.getOvulationDayUserRecordBasis());
                cycleOutput.setOvulationDayUserRecordBasis(String.valueOf(cycleBean.getOvulationDayUserRecordBasis()));

                cycleUnitDS.ovulationDayLhPeak = (cycleBean.getOvulationDayLHPeak());
                cycleOutput.setOvulationDayLhPeak(String.valueOf(cycleBean.getOvulationDayLHPeak()));

                cycleUnitDS.cycleType = (cycleBean.getType());
                cycleOutput.setCycleType(String.valueOf(cycleUnitDS.cycleType));

                cycleUnitDS.cycleEnd = (cycleBean.getCycleEnd());
                cycleOutput.setCycleEnd(String.valueOf(cycleUnitDS.cycleEnd));

                cycleUnitDS.ovulationDayLhUp = (cycleBean.getOvulationDayLhUp());
                cycleOutput.setOvulationDayLhUp(String.valueOf(cycleUnitDS.ovulationDayLhUp));

                cycleUnitDS.ovulationDayBUltraUp = (cycleBean.getOvulationDayBUltraUp());
                cycleOutput.setOvulationDayBUltraUp(String.valueOf(cycleUnitDS.ovulationDayBUltraUp));

                cycleUnits.add(cycleUnitDS);
            }
        }
        return cycleUnits;
    }

    /**
     * Derives pregnancy entries from stored cycles of type 2. It updates the session status from
     * the last cycle, then re-runs the algorithm without pregnancy data to attach ovulation and
     * fertile-window values. Overlaps between entries are resolved before insertion and sync.
     * cycles must not be null.
     */
    private static void syncPregnancyInfo(List<CycleData.CyclesBean> cycles) {

        int pregType;
        if (!cycles.isEmpty()) {
            CycleData.CyclesBean lastCycle = cycles.get(cycles.size() - 1);
            pregType = lastCycle.getType();
            // If the last cycle has type 2 the status becomes 3; if a non-2 last cycle finds
            // status 3, it resets to 0. Other status values are left alone.
            if (pregType == 2 && AppSessionState.getInstance().getStatus() != 3) {
                AppSessionState.getInstance().setStatus(3);
            }
            else if (lastCycle.getType() != 2 && AppSessionState.getInstance().getStatus() == 3) {
                AppSessionState.getInstance().setStatus(0);
            }
        }

        ArrayList<DownloadDataInfo.PregnancyInfo> pregnancyInfoArrayList = new ArrayList<>();

        for (int i = 0; i < cycles.size(); i++) {
            CycleData.CyclesBean cyclesBean = cycles.get(i);
            pregType = cyclesBean.getType();
            if (pregType == 2) {
                // 孕期
                DownloadDataInfo.PregnancyInfo pregnancyInfo = new DownloadDataInfo.PregnancyInfo();

                pregnancyInfo.setIsSynced(0);
                pregnancyInfo.setPregId(UuidUtils.getUUID());
                pregnancyInfo.setLastMensStart(cyclesBean.getMenstruationStartConfirm());

                // A cycle ending after today's date spans 280 days counted inclusively. The start
                // is the cycle end minus 279 × 86400 = 24105600 seconds, and the last-menses date
                // moves back to that start when it was later.
                if (cyclesBean.getCycleEnd() > DateUtils2.getStringToDate(DateUtils2.getSimpleDate())) {
                    long pregStart = cyclesBean.getCycleEnd() - (280 - 1) * 86400;
                    pregnancyInfo.setPregStart(DateUtils2.getSimpleDate(pregStart));

                    if(pregStart < pregnancyInfo.getLastMensStart()){
                        pregnancyInfo.setLastMensStart(pregStart);
                    }
                } else {
                    // A cycle that has already ended starts its entry at the confirmed menses
                    // start.
                    pregnancyInfo.setPregStart(DateUtils2.getSimpleDate(cyclesBean.getMenstruationStartConfirm()));
                }

                pregnancyInfo.setPregEnd(DateUtils2.getSimpleDate(cyclesBean.getCycleEnd()));

                // Every pregnancy cycle except the last gets flag 3, or 2 when the record on the
                // day after its end is marked by MensesUtils.isAccident. The last cycle keeps the
                // bean's default flag.
                if(i+1 < cycles.size()){
                    pregnancyInfo.setPregFlag(3);
                    UserRecordData userRecordData = DbProvider.getInstance(App.getInstance()).getDBManager().getSelectedDayRecordData(AppSessionState.getInstance().getUserName(), (cyclesBean.getCycleEnd() + 86400L));
                    if(userRecordData != null && MensesUtils.isAccident(userRecordData.getMensesInfo())){
                        pregnancyInfo.setPregFlag(2);
                    }
                }
                pregnancyInfoArrayList.add(pregnancyInfo);
            }
        }

        if(!pregnancyInfoArrayList.isEmpty()){
            List<ALCycle.CyclesBean>  newCycles = null;
            //调用算法生成最佳排卵日
            String userName = AppSessionState.getInstance().getUserName();
            UserUnitDS userUnitDS = DbProvider.getInstance(App.getInstance()).getDBManager().getALUserData(userName);
            List<UserRecordData> records = DbProvider.getInstance(App.getInstance()).getDBManager().obtainRecordInfo(userName);
            List<PregnancyInfo> pregnancies = new ArrayList<>();

            // An empty pregnancy list is passed on purpose, so the algorithm runs on daily records
            // alone and its cycles can be matched to the derived entries.
            String checkParam = assembleAlgParam(userUnitDS, records, pregnancies);
            String result = "";
            if(AppSessionState.getInstance().isNewFam()){
                result = Fam.interFamRealTime(checkParam);
            }else{
                result = Fam.inputAl(checkParam);
            }

            if (!TextUtils.isEmpty(result)) {
                ALCycle cycle = new Gson().fromJson(result, ALCycle.class);
                if(cycle != null && cycle.getCycles() != null){
                    if(!cycle.getCycles().isEmpty()){
                        newCycles = cycle.getCycles();
                        for (int i = 0; i < pregnancyInfoArrayList.size(); i++) {
                            DownloadDataInfo.PregnancyInfo pregInfo = pregnancyInfoArrayList.get(i);
                            // The match anchor is the earlier of the pregnancy start and a
                            // positive last-menses date.
                            long pregStart = DateUtils2.getStringToDate(pregInfo.getPregStart());
                            if(pregInfo.getLastMensStart() > 0) {
                                if(pregInfo.getLastMensStart() < pregStart){
                                    pregStart = pregInfo.getLastMensStart();
                                }
                            }
                            DateUtils2.getStringToDate(pregInfo.getPregEnd());
                            for(int j=0;j<newCycles.size();j++){
                                ALCycle.CyclesBean cyclesBean = newCycles.get(j);
                                // 本周期已确认，下一周期未确认
                                boolean isPregFlag3 = false;
                                // True when this cycle is confirmed and the next one is only
                                // forecast, that is, this is the last confirmed cycle.
                                if(cyclesBean.getMenstruationStartConfirm() > 0 && j < (newCycles.size()-1) && newCycles.get(j+1).getMenstruationStartConfirm() == 0) {
                                    isPregFlag3 = true;
                                }

                                // 1.精确命中，或者 2.判别为周期内，或者 3.最后一条孕期且下一周期未确认
                                if(cyclesBean.getMenstruationStartConfirm() == pregStart
                                        || (cyclesBean.getMenstruationStartConfirm() > 0 && cyclesBean.getMenstruationStartConfirm() < pregStart && cyclesBean.getCycleEnd() >= pregStart)
                                        || (i == (pregnancyInfoArrayList.size()-1) && isPregFlag3 && cyclesBean.getMenstruationStartConfirm() > 0 && cyclesBean.getMenstruationStartConfirm() < pregStart) ){
                                    // A cycle matches by exact start, by containing the anchor,
                                    // or, for the last entry only, by being the last confirmed
                                    // cycle starting before it. Every match overwrites, so the
                                    // last matching cycle in list order wins. Confirmed ovulation
                                    // sets flag 1 with confirmed window; otherwise forecast values
                                    // and flag 0.
                                    pregInfo.setLastMensStart(cyclesBean.getMenstruationStartConfirm());
                                    pregInfo.setBbtOv(cyclesBean.getOvulationDayBBTRise());
                                    if(pregInfo.getBbtOv() > 0){
                                        pregInfo.setCoverlineEnd(cyclesBean.getCycleEnd());
                                    }
                                    if(cyclesBean.getOvulationDayConfirm() > 0){
                                        pregInfo.setOv(cyclesBean.getOvulationDayConfirm());
                                        pregInfo.setOvFlag(1);
                                        pregInfo.setFs(cyclesBean.getFertileWindowStartConfirm());
                                        pregInfo.setFe(cyclesBean.getFertileWindowEndConfirm());
                                    }else{
                                        pregInfo.setOv(cyclesBean.getOvulationDayForecast());
                                        pregInfo.setOvFlag(0);
                                        pregInfo.setFs(cyclesBean.getFertileWindowStartForecast());
                                        pregInfo.setFe(cyclesBean.getFertileWindowEndForecast());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Entries are in cycle order, and dates are compared as formatted strings, so this depends
        // on that format sorting chronologically. An entry ending on or after the next one's start
        // counts as overlapping.
        if (!pregnancyInfoArrayList.isEmpty()) {
            for (int i = 0; i < pregnancyInfoArrayList.size()-1; i++) {
                DownloadDataInfo.PregnancyInfo preNode = pregnancyInfoArrayList.get(i);
                DownloadDataInfo.PregnancyInfo afterNode = pregnancyInfoArrayList.get(i+1);
                if(preNode.getPregEnd().compareTo(afterNode.getPregStart()) >= 0){
                    if(preNode.getPregStart().compareTo(afterNode.getPregStart())>=0){
                        // 前一条开始日期不早于后一条开始日期,则直接去除前一条
                        pregnancyInfoArrayList.remove(i);
                        // After removing index i, the old next entry moves into i. Stepping back
                        // makes the loop test it against its new neighbour, and the bound shrinks
                        // with the list.
                        -- i;

                    }else{
                        // 前一条开始日期早于后一条开始日期,则前一条的结束日期取后一条的开始日期前一天
                        preNode.setPregEnd(DateUtils2.getSimpleDate(DateUtils2.getStringToDate(afterNode.getPregStart()) - 86400L));
                    }
                }
            }
            // Entries are inserted and then synced through PregnancyInfoRepository only when at
            // least one pregnancy cycle was found.
            new PregnancyTable(DbProvider.getInstance(App.getInstance()).getDBManager().getSQLiteDatabase()).insertRecordPregnancyInfo(pregnancyInfoArrayList);
            PregnancyInfoRepository.syncPregnancyInfoList();
        }
    }

    /**
     * 同步算法版本对象到数据库
     */
    public static Observable<Boolean> synAlgorithmVersionObservable(final Context context) {
        // An empty user name emits nothing. A stored version of 4 or more completes without an
        // item. Otherwise the status and version 4 are sent to replaceBirthdayMsg. A 200 response
        // writes state and version into the user preferences, marks health info synced and emits
        // true. Failures emit false, except response code 215, which emits nothing.
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> e) {
                String userName = AppSessionState.getInstance().getUserName();
                if (!TextUtils.isEmpty(userName)) {
                    UserinfoReq userInfoDS = DbProvider.getInstance(context).getDBManager().getUserInfo(userName);
                    int newVersion = 4;
                    // The version is raised only on the request object. The local database gets it
                    // only in the 200 callback, so a failed upload leaves the old version stored
                    // and the next run retries.
                    if (userInfoDS.getAlgorithmDataVersion() < newVersion) {
                        // 如果版本较低，更新算法版本号
                        userInfoDS.setStatus(AppSessionState.getInstance().getStatus());
                        userInfoDS.setAlgorithmDataVersion(newVersion);
                        DataManager.sendPostHttpRequest("replaceBirthdayMsg", userInfoDS, new BaseCallback<BirthdayInfo>() {
                            @Override
                            protected void on200Resp(BirthdayInfo result) {
                                Logger.i(String.format("用户同步算法版本号【%s】到服务器成功", "4"));
                                ArrayList<String> keys = new ArrayList<>();
                                ArrayList<String> vales = new ArrayList<>();
                                keys.add("state");
                                keys.add("algorithmVersion");
                                vales.add(String.valueOf(AppSessionState.getInstance().getStatus()));
                                vales.add(String.valueOf(4));

                                DbProvider.getInstance(context).getDBManager().updateUserPrefList(AppSessionState.getInstance().getUserName(), keys, vales, "isHealthInfoSynced", 1);

                                if (!e.isDisposed()) {
                                    e.onNext(true);
                                }
                            }

                            @Override
                            protected void onNon200Resp(BirthdayInfo result) {
                                super.onNon200Resp(result);
                                Logger.i(String.format("用户同步算法版本号【%s】到服务器出现异常", "4"));
                                if (result.getCode() != 215) {
                                    if (!e.isDisposed()) {
                                        e.onNext(false);
                                    }
                                }
                            }
                            @Override
                            protected void onFailure(Throwable t) {
                                super.onFailure(t);
                                Logger.i(String.format("用户同步算法版本号【%s】到服务器", "4") + "出现异常:" + t.getMessage());
                                if (!e.isDisposed()) {
                                    e.onNext(false);
                                }
                            }
                        });
                    } else {
                        if (e != null) {
                            e.onComplete();
                        }
                    }
                }
            }
        });
    }


    /**
     * 转换到新版本算法
     */
    public static Observable<Boolean> convertAlgorithm(final Context context) {
        // Emits no items and only completes, or does nothing when the user name is empty. Versions
        // below 2 with stored cycles get menses bits, user ovulation bits and pregnancy conversion
        // first. Versions below 4 with cycles then rebuild pregnancy entries. The stored version
        // is not raised here.
        return Observable.create(new ObservableOnSubscribe<Boolean>() {

            @Override
            public void subscribe(final ObservableEmitter<Boolean> e) throws Exception {
                String userName = AppSessionState.getInstance().getUserName();
                if (!TextUtils.isEmpty(userName)) {
                    UserinfoReq userInfoDS = DbProvider.getInstance(context).getDBManager().getUserInfo(userName);
                    if (userInfoDS.getAlgorithmDataVersion() >= 4) {
                        // 无需更新版本号
                        if (e != null) {
                            e.onComplete();
                        }
                        return;
                    }
                    Logger.i("开始进行record数据转换");
                    CycleData cycleData = DbProvider.getInstance(context).getDBManager().obtainCycleData(userName, true);
                    // These three steps run in this order, and all of them finish before
                    // syncPregnancyInfo reads the cycles again.
                    if (userInfoDS.getAlgorithmDataVersion() < 2 && cycleData != null && cycleData.getCycles() != null && cycleData.getCycles().size() > 0) {
                        List<CycleData.CyclesBean> listCycles = cycleData.getCycles();
                        //1.标注经血
                        markMenstruationRecords(listCycles, context);

                        //2.标注排卵日
                        applyUserOvulationRecords(listCycles, context);

                        //3.转换孕期数据
                        MensesRecordHelper.convertPergancy(context);
                    }

                    if (userInfoDS.getAlgorithmDataVersion() < 4 && cycleData != null && cycleData.getCycles() != null && cycleData.getCycles().size() > 0) {
                        syncPregnancyInfo(cycleData.getCycles());
                    }
                    if (e != null) {
                        e.onComplete();
                    }
                }
            }
        });
    }

    public static void syncCycle(Context context) {
        if (context == null) {
            return;
        }

        // createCycle runs on the io scheduler and its result is delivered on the main thread.
        // Every emitted item, true or false, refreshes the calendar views, and errors are only
        // logged.
        createCycle(context, false).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean result) throws Exception {
                CalendarResolve.notifyAllView();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.i("出现异常:" + throwable.getMessage());
            }
        });
    }

    /**
     * Writes the user parameters and then the cycle outputs with the same sync flag: 0 right after
     * the algorithm run, 1 after a successful upload.
     */
    private static void saveAlgorithmData(Context context, UserUnitDS userUnitDS, CycleUnitDS[] cycleUnitDSList, int isSynced) {

        //1.保存用户算法参数到数据库
        DbProvider.getInstance(context).getDBManager().saveALUserData(userUnitDS, isSynced);
        //2.保存算法返回的周期数据到本地数据库。
        DbProvider.getInstance(context).getDBManager().saveALCycleOutput(cycleUnitDSList, isSynced);
    }
}
