/*
 * Reads, converts and writes a user's daily menstrual records through DbProvider's database
 * manager, and turns them into per-month calendar data. Records are keyed by the session user name
 * and by a record date, and dates are always matched with exact equality. convertPergancy is a
 * conversion pass that runs only when the session status is 3 and the stored algorithm data
 * version is below 2; it copies two dates from the user info into bits 16 and 17 of day records.
 * obtainRecordInfo loads records and pregnancy entries on the RxJava io scheduler and builds one
 * MonthInfo per month, from the earliest year up to one month past today. saveMensRecord writes
 * edited calendar days back, may move a pregnancy end date, and then recomputes the session's last
 * period date from all stored records.
 */
package com.jalnolor.shecare.server;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jalnolor.shecare.activity.preganecy.model.PregnancyInfoRepository;
import com.jalnolor.shecare.base.utils.BitUtils;
import com.jalnolor.shecare.base.utils.MensesUtils;
import com.jalnolor.shecare.base.widget.calendar.model.CalendarDay;
import com.jalnolor.shecare.base.widget.calendar.model.MonthInfo;
import com.jalnolor.shecare.common.al.UserUnitDS;
import com.jalnolor.shecare.http.model.PregnancyInfo;
import com.jalnolor.shecare.http.postreq.UserinfoReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.record.bean.UserRecordData;
import date.DateUtils2;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * 功能：月经记录帮助类
 */
public class MensesRecordHelper
{

    /**
     * Flags two stored dates on day records: bit 16 for the last confirmed menses date and bit 17
     * for the expected delivery date. The bit is set on an existing record of that date, or on a
     * new record that carries only that bit. Every touched record is then saved in one batch.
     * Nothing happens unless at least one of the two dates gives a positive timestamp.
     */
    public static void convertPergancy(Context context)
    {
        if (AppSessionState.getInstance().getStatus() == 3)
        {
            String userName = AppSessionState.getInstance().getUserName();
            UserinfoReq userinfoReq = DbProvider.getInstance(context).getDBManager().getUserInfo(userName);
            if (userinfoReq.getAlgorithmDataVersion() < 2)
            {
                String recordMensEndDate = userinfoReq.getLastExpectedConfirmMens();
                String pregnancyEndDate = userinfoReq.getPreProductTime();
                Logger.i("算法转换-用户标记过怀孕 末次月经:" + recordMensEndDate + " 预产期:" + pregnancyEndDate );
                // Zero means the date is absent, and later steps test for presence with > 0, so an
                // empty string leaves that flag alone.
                long recordMensEndTimeStamp = 0;
                if (!TextUtils.isEmpty(recordMensEndDate))
                {
                    // Converted the same way as pregnancyEndDate below so both can be compared
                    // with getRecordDate by exact equality; a record stored with any other value
                    // for that day will not match, and a new record is created instead.
                    recordMensEndTimeStamp = DateUtils2.getDateZeroTime2bit(DateUtils2.getDateToSencond(recordMensEndDate));
                }
                long pregnancyEndTimeStamp = 0;
                if (!TextUtils.isEmpty(pregnancyEndDate))
                {
                    pregnancyEndTimeStamp = DateUtils2.getDateZeroTime2bit(DateUtils2.getDateToSencond(pregnancyEndDate));
                }
                if (recordMensEndTimeStamp > 0 || pregnancyEndTimeStamp > 0)
                {
                    ArrayList<UserRecordData> updateRecordDataList = new ArrayList<>();
                    List<UserRecordData> userRecordDataList = DbProvider.getInstance(context).getDBManager().obtainRecordInfo(userName);
                    boolean isContainMensEnd = false;
                    boolean isContainPregnancyEnd = false;
                    if (userRecordDataList != null && userRecordDataList.size() > 0)
                    {
                        UserRecordData userRecordData;
                        // Only the first record with an equal date is flagged, because of the
                        // break; the loop body does nothing when the timestamp is zero.
                        for (int i = 0; i < userRecordDataList.size(); i++)
                        {
                            if (recordMensEndTimeStamp > 0)
                            {
                                userRecordData = userRecordDataList.get(i);
                                if (userRecordDataList.get(i).getRecordDate() == recordMensEndTimeStamp)
                                {
                                    isContainMensEnd = true;
                                    // Keeps every other bit of the existing mensesInfo and turns
                                    // on bit 16; setIsSynced(0) resets the synced flag so the row
                                    // reads as not yet synced.
                                    userRecordData.setMensesInfo(BitUtils.convertBitToOne(userRecordData.getMensesInfo(), 16));
                                    userRecordData.setIsSynced(0);
                                    updateRecordDataList.add(userRecordData);
                                    break;
                                }
                            }
                        }

                        // This pass is independent of the first one, so if both dates fall on the
                        // same record, that one object receives both bits 16 and 17.
                        for (int i = 0; i < userRecordDataList.size(); i++)
                        {
                            if (pregnancyEndTimeStamp > 0)
                            {
                                userRecordData = userRecordDataList.get(i);
                                if (userRecordDataList.get(i).getRecordDate() == pregnancyEndTimeStamp)
                                {
                                    isContainPregnancyEnd = true;
                                    userRecordData.setMensesInfo(BitUtils.convertBitToOne(userRecordData.getMensesInfo(), 17));
                                    userRecordData.setIsSynced(0);
                                    updateRecordDataList.add(userRecordData);
                                    break;
                                }
                            }
                        }
                    }
                    // A date with no existing record gets a fresh record: a random UUID id, the
                    // current user, an edit date from getToday12Sec, and a mensesInfo of zero with
                    // only the one bit set.
                    if (!isContainMensEnd)
                    {
                        if (recordMensEndTimeStamp > 0)
                        {
                            UserRecordData mensRecord = new UserRecordData();
                            mensRecord.setId(UUID.randomUUID().toString());
                            mensRecord.setUserName(AppSessionState.getInstance().getUserName());
                            mensRecord.setRecordDate(recordMensEndTimeStamp);
                            mensRecord.setRecordEditDate(DateUtils2.getToday12Sec());
                            mensRecord.setMensesInfo(BitUtils.convertBitToOne(0, 16));
                            updateRecordDataList.add(mensRecord);
                        }
                    }
                    if (!isContainPregnancyEnd)
                    {
                        if (pregnancyEndTimeStamp > 0)
                        {
                            UserRecordData mensRecord = new UserRecordData();
                            mensRecord.setId(UUID.randomUUID().toString());
                            mensRecord.setUserName(AppSessionState.getInstance().getUserName());
                            mensRecord.setRecordDate(pregnancyEndTimeStamp);
                            mensRecord.setRecordEditDate(DateUtils2.getToday12Sec());
                            mensRecord.setMensesInfo(BitUtils.convertBitToOne(0, 17));
                            updateRecordDataList.add(mensRecord);
                        }
                    }
                    // Existing and new records are saved together; at most one entry per date is
                    // created or changed.
                    DbProvider.getInstance(context).getDBManager().saveRecordData(updateRecordDataList);
                }
            }
        }
    }

    /**
     * Builds the calendar's month list lazily: the work runs on Schedulers.io() when subscribed
     * and emits a single ArrayList<MonthInfo> through onNext. The emit is skipped if the
     * subscriber has already disposed, and no onComplete is sent.
     */
    public static Observable<ArrayList<MonthInfo>> obtainRecordInfo(final Context context)
    {
        return Observable.create(new ObservableOnSubscribe<ArrayList<MonthInfo>>()
        {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<MonthInfo>> e) throws Exception
            {
                long startTime = System.currentTimeMillis();
                String userName = AppSessionState.getInstance().getUserName();
                UserUnitDS userUnitDS = DbProvider.getInstance(context).getDBManager().getALUserData(userName);
                List<UserRecordData> userRecordDataList = DbProvider.getInstance(context).getDBManager().obtainRecordInfo(userName);
                /* 怀孕记录 */
                DbProvider.getInstance(context).getDBManager().obtainCycleData(AppSessionState.getInstance().getUserName(), false);
                List<PregnancyInfo> pregnancyInfoList = PregnancyInfoRepository.obtainPregnancyInfoData();
                // Each usable pregnancy entry becomes a TimeRange in seconds; this same list
                // object is later handed to every MonthInfo.
                ArrayList<MonthInfo.TimeRange> preProducts = new ArrayList<>();
                if (pregnancyInfoList != null)
                {
                    int length = pregnancyInfoList.size();
                    for (int i = 0; i < length; i++)
                    {
                        PregnancyInfo pregnancyInfo = pregnancyInfoList.get(i);
                        MonthInfo.TimeRange timeRange = new MonthInfo.TimeRange();
                        long beginTime = 0;
                        if (!TextUtils.isEmpty(pregnancyInfo.getPregStart()))
                        {
                            beginTime = DateUtils2.getStringToDate(pregnancyInfo.getPregStart());
                        }
                        long endTime = 0;
                        if (!TextUtils.isEmpty(pregnancyInfo.getPregEnd()))
                        {
                            endTime = DateUtils2.getStringToDate(pregnancyInfo.getPregEnd());
                        }
                        // Entries missing either date are dropped entirely.
                        if (beginTime > 0 && endTime > 0)
                        {
                            timeRange.setStartTime(beginTime);
                            timeRange.setEndTime(endTime);
                            // Flag 1 stretches an end date already in the past to today
                            // (getToday12Sec), so the range stays open up to the current day. Flag
                            // 2 removes the last day from any span longer than two whole days.
                            // Example: a start and end 5 days apart give 432000 / 86400 = 5 > 2,
                            // so end becomes end - 86400; a 2-day span is kept as it is.
                            if (pregnancyInfo.getPregFlag() == 1)
                            {
                                if (endTime < DateUtils2.getToday12Sec())
                                {
                                    timeRange.setEndTime(DateUtils2.getToday12Sec());
                                }
                            }
                            else if (pregnancyInfo.getPregFlag() == 2)
                            {
                                if ((endTime - beginTime) / (24 * 60 * 60) > 2)
                                {
                                    timeRange.setEndTime(endTime - 24 * 60 * 60);
                                }
                            }
                            preProducts.add(timeRange);
                        }
                    }
                }
                /* 怀孕记录处理完毕 */

                int begYear = 2016;
                // The month list starts at 2016 or at the year of the first record in the returned
                // list, whichever is earlier; a first record after 2016 does not move the start
                // later.
                if (null != userRecordDataList && userRecordDataList.size() > 0)
                {
                    int recordYear = Integer.valueOf(DateUtils2.getYear(userRecordDataList.get(0).getRecordDate()));
                    begYear = recordYear < begYear ? recordYear : begYear;
                }
                ArrayList<MonthInfo> monthInfoList = new ArrayList<>();
                Calendar calendar = Calendar.getInstance();
                int endYear = calendar.get(Calendar.YEAR);
                // Calendar.MONTH is 0-based, so endMonth + 1 is the calendar month; both the today
                // string and the month loop depend on this.
                int endMonth = calendar.get(Calendar.MONTH);
                int endDay = calendar.get(Calendar.DATE);
                // Default period length is 5 days; when algorithm user data exists it is replaced
                // by the stored average, with the fraction dropped by the int cast.
                int mensLen = 5;
                if (null != userUnitDS)
                {
                    mensLen = (int)userUnitDS.averageMenstruationLength;
                }
                // Today is built as year-month-day with month and day not zero-padded.
                StringBuilder todayBuilder = new StringBuilder();
                todayBuilder.append(endYear);
                todayBuilder.append("-");
                todayBuilder.append(endMonth + 1);
                todayBuilder.append("-");
                todayBuilder.append(endDay);
                // Two forms of today are kept. todayTimestamp from getDateToSencond is later
                // multiplied by 1000 for millisecond day arithmetic. todayTimestampLong from
                // getStringToDate is the value record dates are compared against.
                long todayTimestamp = DateUtils2.getDateToSencond(todayBuilder.toString());
                long todayTimestampLong = DateUtils2.getStringToDate(todayBuilder.toString());
                boolean todayBelong = false;
                // todayBelong becomes true only if a record dated exactly todayTimestampLong
                // exists and MensesUtils.isBlood reports its flags as bleeding. It can only be
                // true when the list is non-null, which the loop below relies on.
                if (null != userRecordDataList)
                {
                    for (UserRecordData userRecordData : userRecordDataList)
                    {
                        if (userRecordData.getRecordDate() == todayTimestampLong)
                        {
                            todayBelong = MensesUtils.isBlood(userRecordData.getMensesInfo());
                            break;
                        }
                    }
                }
                if (todayBelong)
                {
                    // When today is a bleeding day, a placeholder record is added in memory for
                    // each of the next mensLen days, one per 86400-second step, unless a record
                    // already exists for that date. These placeholders carry no mensesInfo and are
                    // not saved here. Example: mensLen 5 adds up to five entries, today + 1 day
                    // through today + 5 days.
                    for (int i = 1; i <= mensLen; i++)
                    {
                        long tempDate = todayTimestampLong + 24 * 60 * 60 * i;
                        boolean isContain = false;
                        for (UserRecordData userRecordData : userRecordDataList)
                        {
                            if (userRecordData.getRecordDate() == tempDate)
                            {
                                isContain = true;
                                break;
                            }
                        }
                        if (!isContain)
                        {
                            UserRecordData userRecordData = new UserRecordData();
                            userRecordData.setId(UUID.randomUUID().toString());
                            userRecordData.setUserName(AppSessionState.getInstance().getUserName());
                            userRecordData.setRecordEditDate(DateUtils2.getToday12Sec());
                            userRecordData.setRecordDate(tempDate);
                            userRecordDataList.add(userRecordData);
                        }
                    }
                }
                //按照日期排序
                Collections.sort(userRecordDataList, new Comparator<UserRecordData>()
                {
                    // Orders records by ascending record date; the long difference is cast to int,
                    // which keeps the sign correct while two dates in seconds are less than about
                    // 68 years apart.
                    @Override
                    public int compare(UserRecordData lhs, UserRecordData rhs)
                    {
                        return (int)(lhs.getRecordDate() - rhs.getRecordDate());
                    }
                });
                // Groups days by year and 0-based month (key year-0 for January), which matches
                // the (i - 1) lookup in the month loop below.
                HashMap<String, ArrayList<CalendarDay>> dateMap = new HashMap();
                if (null != userRecordDataList && userRecordDataList.size() > 0)
                {
                    for (int i = 0; i < userRecordDataList.size(); i++)
                    {
                        UserRecordData userRecordData = userRecordDataList.get(i);
                        Calendar tempCalendar = DateUtils2.getCalendar(userRecordData.getRecordDate());
                        if (null != tempCalendar)
                        {
                            int tempYear = tempCalendar.get(Calendar.YEAR);
                            int tempMonth = tempCalendar.get(Calendar.MONTH);
                            int tempDay = tempCalendar.get(Calendar.DATE);
                            String key = tempYear + "-" + tempMonth;
                            ArrayList<CalendarDay> dayList = dateMap.get(key);
                            if (null == dayList)
                            {
                                dayList = new ArrayList<>();
                                dateMap.put(key, dayList);
                            }
                            // Reads a field of mensesInfo through BitUtils.divideBytes with
                            // arguments 1 and 15; only a result of 1 is treated as a bleeding day.
                            int mensFlag = BitUtils.divideBytes(userRecordData.getMensesInfo(), 1, 15);

                            boolean isBlood = (mensFlag == 1);
                            CalendarDay calendarDay = new CalendarDay();
                            calendarDay.setYear(tempYear);
                            // CalendarDay takes a 1-based month, unlike the map key.
                            calendarDay.setMonth(tempMonth + 1);
                            calendarDay.setDay(tempDay);
                            boolean isFutureDate = calendarDay.isFutureTime();
                            // Bleeding days get state 1 when not a future time and 2 when in the
                            // future. Non-bleeding past days get 0. Non-bleeding future days get 0
                            // only if today is bleeding and the day lies 1 to mensLen days from
                            // today; otherwise they get -1.
                            if (isBlood)
                            {
                                if (isFutureDate)
                                {
                                    calendarDay.setState(2);
                                }
                                else
                                {
                                    calendarDay.setState(1);
                                }
                            }
                            else
                            {
                                if (isFutureDate)
                                {
                                    if (todayBelong)
                                    {
                                        // todayTimestamp is in seconds, so it is multiplied by
                                        // 1000 to match the millisecond form used for the day
                                        // count.
                                        long interval = BitUtils.differentDaysByMillisecond(calendarDay.getTimestamp(), todayTimestamp * 1000);
                                        if (interval >= 1 && interval <= mensLen)
                                        {
                                            calendarDay.setState(0);
                                        }
                                        else
                                        {
                                            calendarDay.setState(-1);
                                        }
                                    }
                                    else
                                    {
                                        calendarDay.setState(-1);
                                    }

                                }
                                else
                                {
                                    calendarDay.setState(0);
                                }
                            }
                            CalendarDay.DayRecordInfo dayRecordInfo = new CalendarDay.DayRecordInfo();
                            dayRecordInfo.setId(userRecordData.getId());
                            dayRecordInfo.setMensInfo(userRecordData.getMensesInfo());
                            // Each day built here carries the record id and raw mensesInfo, with
                            // recordState fixed at 2 for every loaded record.
                            dayRecordInfo.setRecordState(2);
                            calendarDay.setDayRecordInfo(dayRecordInfo);
                            // Duplicates within a month are judged by CalendarDay's equals, so a
                            // second record that resolves to an equal day may be dropped.
                            if (!dayList.contains(calendarDay))
                            {
                                dayList.add(calendarDay);
                            }
                        }
                    }
                }
                // When the current month is December, the range is extended into the next year so
                // the month after today is still included.
                if (endMonth + 1 == 12)
                {
                    endYear += 1;
                }
                // Walks every month from begYear; in the last year it stops after the month
                // following the current one. Example: with the current month June, endMonth is 5;
                // i = 7 passes because 6 - 5 = 1, and i = 8 stops because 7 - 5 = 2. In December,
                // the extra year yields only January.
                for (; begYear <= endYear; begYear++)
                {
                    for (int i = 1; i <= 12; i++)
                    {
                        if (begYear == endYear)
                        {
                            if (endMonth + 1 == 12)
                            {
                                if (i == 2)
                                {
                                    break;
                                }
                            }
                            else if ((i - 1) - endMonth > 1)
                            {
                                break;
                            }
                        }
                        MonthInfo monthInfo = new MonthInfo();
                        monthInfo.setYear(begYear);
                        monthInfo.setMonth(i);
                        monthInfo.setUserMensLen(mensLen);
                        // All months share the same preProducts list and mensLen; a month without
                        // records gets a new empty day list.
                        monthInfo.setPreProducts(preProducts);
                        ArrayList dayList = dateMap.get(begYear + "-" + (i - 1));
                        if (null == dayList)
                        {
                            dayList = new ArrayList<>();
                        }
                        monthInfo.setDayCellBeanList(dayList);
                        // The index equals the month's position in the emitted list.
                        monthInfo.setIndex(monthInfoList.size());
                        monthInfoList.add(monthInfo);
                    }
                }
                if (!e.isDisposed())
                {
                    e.onNext(monthInfoList);
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Writes the given calendar days to the database on Schedulers.io(). A day matching an
     * existing record by date overwrites that record's mensesInfo and edit date; otherwise a new
     * record is created with the id from its DayRecordInfo. After saving, all records are reloaded
     * and the session's last period date is recomputed. The stream emits false through onNext when
     * isAutoSwitch is true, and otherwise only completes.
     */
    public static Observable<Boolean> saveMensRecord(final Context context, final ArrayList<CalendarDay> calendarDayList, final boolean isAutoSwitch)
    {
        return Observable.create(new ObservableOnSubscribe<Boolean>()
        {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception
            {
                long startTime = System.currentTimeMillis();
                String userName = AppSessionState.getInstance().getUserName();
                ArrayList<UserRecordData> updateRecordDataList = new ArrayList<>();
                // A null or empty list skips the merge, but saveRecordData is still called with an
                // empty list and the last period date is still recomputed.
                if (null != calendarDayList && calendarDayList.size() > 0)
                {
                    List<PregnancyInfo> pregnancyInfoList = PregnancyInfoRepository.obtainPregnancyInfoData();
                    List<UserRecordData> userRecordDataList = DbProvider.getInstance(context).getDBManager().obtainRecordInfo(userName);
                    for (CalendarDay calendarDay : calendarDayList)
                    {
                        CalendarDay.DayRecordInfo dayRecordInfo = calendarDay.getDayRecordInfo();
                        // Days without a DayRecordInfo are ignored.
                        if (null != dayRecordInfo)
                        {
                            // Days are stored at 12:00:00 of their date, built from the 1-based
                            // month and day, and are matched against existing records by exact
                            // equality.
                            long timestamp = DateUtils2.getStringToDate(calendarDay.getYear() + "-" + calendarDay.getMonth() + "-" + calendarDay.getDay() + " 12:00:00");
                            boolean isContain = false;
                            if (null != userRecordDataList && userRecordDataList.size() > 0)
                            {
                                for (UserRecordData userRecordData : userRecordDataList)
                                {
                                    if (userRecordData.getRecordDate() == timestamp)
                                    {
                                        isContain = true;
                                        userRecordData.setRecordEditDate(DateUtils2.getToday12Sec());

                                        // If this day is a pregnancy entry's end date and turns
                                        // from non-bleeding to bleeding, that pregnancy end is
                                        // moved back one day (86400 seconds), marked unsynced and
                                        // saved through the repository. The old flags must be read
                                        // before the new mensesInfo replaces them below, so the
                                        // order of these steps matters.
                                        for (PregnancyInfo pregnancyInfo : pregnancyInfoList)
                                        {
                                            long pregnancyEndTimeStamp = 0;
                                            if (!TextUtils.isEmpty(pregnancyInfo.getPregEnd()))
                                            {
                                                pregnancyEndTimeStamp = DateUtils2.getStringToDate(pregnancyInfo.getPregEnd());
                                            }
                                            if (pregnancyEndTimeStamp > 0 && timestamp == pregnancyEndTimeStamp)
                                            {
                                                if (!MensesUtils.isBlood(userRecordData.getMensesInfo()) && MensesUtils.isBlood(dayRecordInfo.getMensInfo()))
                                                {
                                                    //修改末次月经 自动清除标记
                                                    pregnancyInfo.setPregEnd(DateUtils2.getSimpleDate(pregnancyEndTimeStamp - 24 * 60 * 60));
                                                    pregnancyInfo.setIsSynced(0);
                                                    PregnancyInfoRepository.updatePregnancyInfoData(context, pregnancyInfo);
                                                }
                                            }
                                        }
                                        userRecordData.setMensesInfo(dayRecordInfo.getMensInfo());
                                        updateRecordDataList.add(userRecordData);
                                        break;
                                    }
                                }
                            }
                            // For a new row, the DayRecordInfo id is reused, so the caller's id
                            // becomes the stored record id.
                            if (!isContain)
                            {
                                UserRecordData userRecordData = new UserRecordData();
                                userRecordData.setId(dayRecordInfo.getId());
                                userRecordData.setRecordDate(timestamp);
                                userRecordData.setRecordEditDate(DateUtils2.getToday12Sec());
                                userRecordData.setMensesInfo(dayRecordInfo.getMensInfo());
                                userRecordData.setUserName(userName);
                                updateRecordDataList.add(userRecordData);
                            }
                        }
                    }
                }
                // The save comes before the reload below so that the last-period scan sees the
                // edits just made.
                DbProvider.getInstance(context).getDBManager().saveRecordData(updateRecordDataList);
                List<UserRecordData> userRecordDataList = DbProvider.getInstance(context).getDBManager().obtainRecordInfo(userName);
                // temp holds the date of the previous bleeding record. isFirst is true after a
                // non-bleeding record or a gap, marking a possible new period start.
                long temp = 0;
                boolean isFirst = true;
                // Reset first, so the first bleeding record found sets the date and a list with no
                // bleeding records leaves it empty.
                AppSessionState.getInstance().setLastPeriodDate("");
                for (UserRecordData userRecordData : userRecordDataList)
                {
                    int mensFlag = BitUtils.divideBytes(userRecordData.getMensesInfo(), 1, 15);

                    boolean isBlood = (mensFlag == 1);
                    // A non-bleeding record sets isFirst but leaves temp at the last bleeding
                    // date, so the next interval is still measured from that bleeding day.
                    if (!isBlood)
                    {
                        // 非经期记录打断连续经期
                        isFirst = true;
                        continue;
                    }
                    if (TextUtils.isEmpty(AppSessionState.getInstance().getLastPeriodDate()))
                    {
                        AppSessionState.getInstance().setLastPeriodDate(DateUtils2.getSimpleDate(userRecordData.getRecordDate()));
                    }
                    else
                    {
                        // The previous bleeding date is normalised through getSimpleDate and
                        // getDateToSencond, then both dates are turned into milliseconds for the
                        // day count.
                        long current = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate(temp));
                        long interval = BitUtils.differentDaysByMillisecond(userRecordData.getRecordDate() * 1000, current * 1000);
                        // A gap of more than one day breaks the run, but only a break together
                        // with a gap over 5 days sets a new last period date. Example: with
                        // bleeding on days 1 and 2, non-bleeding on day 3 and bleeding on day 10,
                        // the count of 8 from day 2 makes day 10 the last period date. With
                        // bleeding on days 1 and 4, the count of 3 keeps day 1.
                        if (interval > 1)
                        {
                            isFirst = true;
                        }
                        if (isFirst && interval > 5)
                        {
                            AppSessionState.getInstance().setLastPeriodDate(DateUtils2.getSimpleDate(userRecordData.getRecordDate()));
                        }
                    }
                    temp = userRecordData.getRecordDate();
                    isFirst = false;
                }
                Log.i("ALGORITHM_SPEED", "将新的记录保存到数据库时间:" + (System.currentTimeMillis() - startTime));
                if (!e.isDisposed())
                {
                    // With isAutoSwitch true, one false value is sent without completing;
                    // otherwise the stream completes with no value, so subscribers must react in
                    // onComplete.
                    if (isAutoSwitch)
                    {
                        e.onNext(false);
                    }
                    else
                    {
                        e.onComplete();
                    }
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Emits a single 0L after the delay; RxJava's timer runs on the computation scheduler by
     * default, so the value arrives off the calling thread.
     */
    public static Observable<Long> timerObserver(long delay, TimeUnit timeUnit)
    {
        return Observable.timer(delay, timeUnit);
    }
}
