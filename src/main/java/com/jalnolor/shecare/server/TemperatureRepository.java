/*
 * Turns the current user's stored temperature readings into two list shapes, each delivered by an
 * Observable whose database work runs inside subscribe on the subscribing thread.
 * obtainTemperatureDataObservable walks the cycle list and puts readings into a TreeMap keyed by a
 * date-range title. It adds a separate group for readings before the first cycle, and it can flag
 * the newest reading of the last group for a high-temperature tip. obtainUserTemperatureObservable
 * builds one placeholder per day going back rangeMonth × 31 days. It fills each day's BBT value
 * and maps each day's index to copies of every reading taken that day, returning both in a
 * TemperatureGroup. Each observable emits one value unless it has already been disposed.
 */
package com.jalnolor.shecare.server;

import android.content.Context;
import android.text.TextUtils;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.bbt.contract.UploadTempRecordPresenter;
import com.jalnolor.shecare.base.utils.BitUtils;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.common.al.CycleUnitDS;
import com.jalnolor.shecare.http.model.OvulationTestPaperBean;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.record.bean.UserRecordData;
import com.jalnolor.shecare.record.bean.UserTemperatureInfo;

import date.DateUtils2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class TemperatureRepository {
    /**
     * Days counted per month for the range: rangeMonth 3 gives 3 × 31 = 93 day slots.
     */
    public static final int DAY_RANGE = 31;


    /**
     * 查询表里所有体温值，按周期分组
     */
    public static Observable<TreeMap<String, ArrayList<UserTemperatureInfo>>> obtainTemperatureDataObservable(Context context) {
        // Observable.create defers the queries until subscription, so the caller's subscribeOn
        // choice decides which thread reads the database.
        return Observable.create(new ObservableOnSubscribe<TreeMap<String, ArrayList<UserTemperatureInfo>>>() {
            @Override
            public void subscribe(ObservableEmitter<TreeMap<String, ArrayList<UserTemperatureInfo>>> e) {
                List<UserTemperatureInfo> listDatas = DbProvider.getInstance(context).getDBManager().obtainUserTemperatures(AppSessionState.getInstance().getUserName());
                CycleData cycleData = DbProvider.getInstance(context).getDBManager().obtainCycleData(AppSessionState.getInstance().getUserName(), true);
                // 周期转为体温数据
                TreeMap<String, ArrayList<UserTemperatureInfo>> datas = new TreeMap<>();
                // Index in listDatas where the next cycle resumes scanning; the early break below
                // relies on readings being in ascending time order.
                int offsetTime = 0;

                if (cycleData != null) {
                    List<CycleData.CyclesBean> cycles = cycleData.getCycles();
                    if (cycles != null && cycles.size() > 0) {
                        for (int i = 0; i < cycles.size(); i++) {
                            // A cycle is the last one if it is the final entry or the next cycle
                            // has no confirmed start (<= 0). The loop stops after it, so with
                            // cycles confirmed, confirmed, forecast, only the first two are
                            // grouped.
                            boolean lastIndex = (i == cycles.size() - 1 || cycles.get(i + 1).getMenstruationStartConfirm() <= 0) ? true : false;

                            // 确认经期开始> 0（用户确认的）否则（用户未确认的）
                            CycleData.CyclesBean cycleBean = cycles.get(i);
                            // 开始时间
                            long startTime = DateUtils2.getDateToSencond(
                                    DateUtils2.getSimpleDate(
                                            cycleBean.getMenstruationStartConfirm() > 0 ?
                                                    cycleBean.getMenstruationStartConfirm() :
                                                    cycleBean.getMenstruationStartForecast()));
                            // 结束时间
                            long finalTime = DateUtils2.getDateToSencond(
                                    DateUtils2.getSimpleDate(cycleBean.getCycleEnd()));

                            ArrayList<UserTemperatureInfo> listData = new ArrayList<>();
                            // 第一个周期开始之前的数据
                            ArrayList<UserTemperatureInfo> monthDayListData = new ArrayList<>();
                            ArrayList<UserTemperatureInfo> dayListData = new ArrayList<>();
                            if (listDatas != null) {
                                for (int j = offsetTime; j < listDatas.size(); j++) {
                                    UserTemperatureInfo userTemperatureInfo = listDatas.get(j);
                                    // Each database object is changed in place: its day string is
                                    // stored as recordeDateYM.
                                    String bbtTime = DateUtils2.getDateTimeStr2bitYMD(userTemperatureInfo.getMeasureTime());
                                    long bbtTimeSencond = DateUtils2.getDateToSencond(bbtTime);
                                    userTemperatureInfo.setRecordeDateYM(bbtTime);
                                    // 第一个周期, 并且小于起始时间
                                    boolean isFirstRecord = (i == 0 && bbtTimeSencond < startTime) ? true : false;
                                    boolean isClipRecord = false;
                                    // A reading belongs to the cycle if it falls within [start,
                                    // end] inclusive; for the last cycle, any reading at or after
                                    // the start counts, so the current open cycle gets every newer
                                    // reading.
                                    if ((bbtTimeSencond >= startTime && bbtTimeSencond <= finalTime) ||
                                            (bbtTimeSencond >= startTime && lastIndex)) {
                                        isClipRecord = true;
                                    }

                                    if (isClipRecord || isFirstRecord) {
                                        if (isClipRecord) {
                                            listData.add(userTemperatureInfo);
                                        }
                                        if (isFirstRecord) {
                                            monthDayListData.add(userTemperatureInfo);
                                        }
                                    } else {
                                        // For a non-last cycle, the first reading after its end
                                        // stops the scan and becomes the next cycle's starting
                                        // index. A reading in a gap before the next cycle's start
                                        // is placed in no group.
                                        if (!lastIndex && bbtTimeSencond > finalTime) {
                                            offsetTime = j;
                                            break;
                                        }
                                    }
                                }
                            }

                            // The pre-first-cycle group is always added for cycle 0, even if it is
                            // empty.
                            if (i == 0) {
                                // 第一个周期之前的体温单独成组
                                OvulationTestPaperBean cycleBean1 = new OvulationTestPaperBean();
                                cycleBean1.setStartCyle(0);
                                // 比开始时间小一天
                                cycleBean1.setEndCycle(startTime - 24 * 3600);
                                cycleBean1.setType(0);
                                // 从资源文件中获取数据
                                cycleBean1.setYear(context.getResources().getString(R.string.year));
                                cycleBean1.setMonth(context.getResources().getString(R.string.month));
                                cycleBean1.setDay(context.getResources().getString(R.string.day));
                                cycleBean1.setToday(context.getResources().getString(R.string.today));
                                // The key comes from getCycleTitle, built from start 0, the end
                                // above and the localized year/month/day/today labels.
                                datas.put(cycleBean1.getCycleTitle(), monthDayListData);
                            }

                            // 以周期日期区间作为该组体温的标题
                            StringBuilder str = new StringBuilder();
                            // A non-positive start is shown as blank padding instead of a date.
                            if (startTime > 0) {
                                str.append(DateUtils2.getDateTimeStr2bitZHOrOtherYMD(startTime));
                                str.append(" - ");
                            } else {
                                str.append("    　  　  　");
                                str.append(" - ");
                            }

                            // Only closed cycles show an end date; the last cycle's title leaves
                            // the end blank.
                            if (!lastIndex && finalTime > 0) {
                                str.append(DateUtils2.getDateTimeStr2bitZHOrOtherYMD(finalTime));
                            } else {
                                str.append("    　  　  　");
                            }

                            // TreeMap orders keys as strings, so lastEntry below is the greatest
                            // title in string order, and a repeated title replaces the earlier
                            // group.
                            datas.put(str.toString(), listData);

                            if (lastIndex) break;
                        }

                        // The tip check runs only when the session status is 0 and at least one
                        // group exists.
                        if (!datas.isEmpty() && AppSessionState.getInstance().getStatus() == 0) {
                            List<UserTemperatureInfo> lastCycleTempsArray = datas.lastEntry().getValue();
                            if (!lastCycleTempsArray.isEmpty()) {
                                CycleUnitDS cycleUnit = UploadTempRecordPresenter.getCurrentCycle();
                                if (cycleUnit != null) {
                                    // Day start, in seconds, of the current cycle's confirmed
                                    // start; only readings from then on are fetched.
                                    long startTimeS = DateUtils2.getStringToDate(DateUtils2.getDateTimeStr2bitYMD(cycleUnit.menstruationStartConfirm) + " 00:00:00");
                                    List<UserTemperatureInfo> tempList = DbProvider.getInstance(context).getDBManager().getTemperatureList(AppSessionState.getInstance().getUserName(), startTimeS);
                                    // The returned array is expected to hold the ovulation time as
                                    // a long at [0] and the lowest temperature as a double at [1];
                                    // the casts throw if the types differ.
                                    Object[] ovulationDayBbtData = UploadTempRecordPresenter.getOvulationDayBbtData(context, cycleUnit, tempList);
                                    long ovulationTime = (long) ovulationDayBbtData[0];
                                    double lowestTemp = (double) ovulationDayBbtData[1];
                                    // 显示体温提示
                                    if(UploadTempRecordPresenter.isAddTips4(System.currentTimeMillis()/1000, lowestTemp, ovulationTime, tempList)) {
                                        // 显示提示图片
                                        boolean notFlash=true;
                                        // The preference defaults to true, so the tip is shown
                                        // unless the user's key was stored as false; the flag goes
                                        // on the newest reading of that group.
                                        if (AppSessionState.getInstance().getBooleanUserPreference("key_add_temp_hint",
                                                notFlash)) {
                                            lastCycleTempsArray.get(lastCycleTempsArray.size()-1).setShowHighTemp18View(true);
                                        }
                                    }
                                }
                            }

                        }


                    } else {
                        // If there are no cycles, every reading goes into one group under an empty
                        // key; if cycleData itself is null, the map is emitted empty.
                        if (listDatas != null) {
                            ArrayList<UserTemperatureInfo> listData = new ArrayList<>();
                            for (UserTemperatureInfo userTemperatureInfo : listDatas) {
                                String dateTime = DateUtils2.getDateTimeStr2bitYMD(userTemperatureInfo.getMeasureTime());
                                userTemperatureInfo.setRecordeDateYM(dateTime);
                                UserRecordData recordData = DbProvider.getInstance(context).getDBManager().getSelectedDayRecordData(AppSessionState.getInstance().getUserName(), dateTime);
                                if (recordData != null) {
                                    // The exception value comes from the day's symptom info via
                                    // BitUtils.divideBytes over 1 to 30, only when a record exists
                                    // for that day.
                                    userTemperatureInfo.setException(BitUtils.divideBytes(recordData.getSymptomInfo(), 1, 30));
                                }

                                userTemperatureInfo.setRecordeDateYM(dateTime);
                                listData.add(userTemperatureInfo);
                            }
                            // No group is added when there are no readings, so the emitted map can
                            // be empty.
                            if (!listData.isEmpty())
                                datas.put("", listData);
                        }
                    }
                }


                // Nothing is emitted after disposal; when not disposed, one value is sent.
                if (!e.isDisposed()) {
                    e.onNext(datas);
                }
            }
        });
    }

    public static Observable<TemperatureGroup> obtainUserTemperatureObservable(Context context, int rangeMonth) {
        return Observable.create(new ObservableOnSubscribe<TemperatureGroup>() {
            @Override
            public void subscribe(ObservableEmitter<TemperatureGroup> e) throws Exception {
                ArrayList<UserTemperatureInfo> templist = new ArrayList<>();
                Map<Integer, List<UserTemperatureInfo>> childList = new LinkedHashMap<>();

                int day = rangeMonth * DAY_RANGE;
                /* 初始化体温数据列表：从当前天算起，过去指定范围内的日期数值*/
                for (int i = 0; i < day; i++) {
                    // A fresh Calendar per step: i = 0 is today and each later index is one more
                    // day back, so the list runs newest to oldest.
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.DATE, -i * 1);
                    UserTemperatureInfo userTemperature = new UserTemperatureInfo();
                    long dateTime = calendar.getTimeInMillis() / 1000L;
                    String dateM = DateUtils2.getDateTimeStr2bitZHOrOtherYMD(dateTime);
                    userTemperature.setRecordeDateYM(dateM);
                    userTemperature.setMeasureTime(dateTime);
                    templist.add(userTemperature);
                }
                List<UserTemperatureInfo> userTemperatureInfoList = DbProvider.getInstance(context).getDBManager().obtainUserTemperatures(AppSessionState.getInstance().getUserName());
                //转化数据库数据
                if (!userTemperatureInfoList.isEmpty()) {
                    //遍历需要显示数据
                    for (UserTemperatureInfo temperature : templist) {
                        // Scans every reading for each day, so the cost is days × readings; the
                        // first BBT reading (isBBT == 1) on a matching day sets the value, and
                        // later ones that day are skipped.
                        for (UserTemperatureInfo info : userTemperatureInfoList) {
                            String aDateM = DateUtils2.getDateTimeStr2bitZHOrOtherYMD(info.getMeasureTime());
                            if (!TextUtils.isEmpty(aDateM)) {
                                if (temperature.getRecordeDateYM().equals(aDateM)) {
                                    if (info.getIsBBT() == 1) {
                                        temperature.setTemperature(info.getTemperature());
                                        temperature.setType(info.getType());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

                /* 为每一天收集当天的全部体温记录 */
                if (!templist.isEmpty()) {
                    for (UserTemperatureInfo info : templist) {
                        // The position in templist becomes the childMap key, so child lists line
                        // up with parent rows by index.
                        int i = templist.indexOf(info);
                        String date = info.getRecordeDateYM();
                        List<UserTemperatureInfo> subTempList = new ArrayList<>();
                        for (UserTemperatureInfo temperature : userTemperatureInfoList) {
                            String aDateY = DateUtils2.getDateTimeStr2bitZHOrOtherYMD(temperature.getMeasureTime());
                            if (!TextUtils.isEmpty(aDateY)) {
                                if (date.equals(aDateY)) {
                                    // Each match is copied into a new bean with its hour-minute
                                    // string, so the child rows do not share objects with the
                                    // database list.
                                    UserTemperatureInfo cTempBean = new UserTemperatureInfo();
                                    cTempBean.setRecordeDateYM(DateUtils2.getDateTimeStr2bitZHOrOtherYMD(temperature.getMeasureTime()));
                                    cTempBean.setTemperature(temperature.getTemperature());
                                    cTempBean.setType(temperature.getType());
                                    cTempBean.setRecordeDateMD(DateUtils2.longDate2TimeHM(temperature.getMeasureTime()));
                                    cTempBean.setMeasureTime(temperature.getMeasureTime());
                                    cTempBean.setTemperatureId(temperature.getTemperatureId());
                                    cTempBean.setIsBBT(temperature.getIsBBT());
                                    subTempList.add(cTempBean);
                                }
                            }

                        }
                        // Every day gets an entry, an empty list when nothing was recorded, and
                        // LinkedHashMap keeps them in day order.
                        childList.put(i, subTempList);
                    }
                }
                TemperatureGroup group = new TemperatureGroup();
                group.setParent(templist);
                group.setChildMap(childList);

                if (!e.isDisposed()) {
                    e.onNext(group);
                }
            }
        });
    }

    /**
     * Parent has one placeholder per day; childMap maps each parent index to that day's readings.
     * Both default to empty, not null.
     */
    public static class TemperatureGroup {
        private List<UserTemperatureInfo> parent=new ArrayList<>();
        private Map<Integer, List<UserTemperatureInfo>> childMap=new LinkedHashMap<>();

        public Map<Integer, List<UserTemperatureInfo>> getChildMap() {
            return childMap;
        }

        public List<UserTemperatureInfo> getParent() {
            return parent;
        }

        public void setChildMap(Map<Integer, List<UserTemperatureInfo>> childMap) {
            this.childMap = childMap;
        }

        public void setParent(List<UserTemperatureInfo> parent) {
            this.parent = parent;
        }
    }
}
