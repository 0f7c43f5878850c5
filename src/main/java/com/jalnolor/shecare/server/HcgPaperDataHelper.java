/*
 * Reads paper-test records and menstrual cycles from the local database through DbProvider, then
 * groups the records by cycle for display, builds upload request lists and answers simple presence
 * checks. getHcgData walks the cycles in order with a cursor into the date-sorted record list and
 * builds a TreeMap keyed by cycle titles. It then stamps hint text from ReminderManager onto the
 * last record of the map's last bucket. The Observable factories wrap similar lookups for RxJava
 * callers; searchPaperPeriodObservable finds the cycle holding a paper date and slices six record
 * types into an HcgBeanHolder through filterPaperData. syncRecords runs
 * uploadHcgPaperRecordObservable on an io thread; it posts unsynced records, marks them synced on
 * success, then uploads each non-deleted record's image and clears the flag again if that upload
 * fails.
 */
package com.jalnolor.shecare.server;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.jalnolor.papersdk.http.respmodel.PaperCyclesAnalysisResp.UrlData;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.utils.BitUtils;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.common.eventbusmsg.RecordInfo;
import com.jalnolor.shecare.common.util.MediaFileUtils;
import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.client.ExtBasicRetrofitClient;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.HcgPaperResp;
import com.jalnolor.shecare.http.model.LHInfo;
import com.jalnolor.shecare.http.model.OvulationTestPaperBean;
import com.jalnolor.shecare.http.postreq.HCGImgReq;
import com.jalnolor.shecare.http.postreq.HCGImgReq.ListBean;
import com.jalnolor.shecare.http.postreq.HcgPaperReq;
import com.jalnolor.shecare.http.postreq.OnlyLHImgReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;

import date.DateUtils;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import reactive.RxConsumer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * @Description: HCG数据辅助
 */
public class HcgPaperDataHelper {

    /**
     * Used only as the tag for the Log.i calls in getHcgData.
     */
    private static final String logTag = "com.jalnolor.shecare.server.f";

    /**
     * Copies three values that RecordInfo derives onto the display bean. The hint text depends on
     * bean.isPregnancy(), so callers must settle the pregnancy flag first; getHcgData calls this
     * only after the first-positive-date check may have cleared it.
     */
    private static void fillCalcResult(RecordInfo recordInfo, OvulationTestPaperBean bean) {
        int calcRs = recordInfo.getHCGResult();
        double ratioData = recordInfo.calcHcgRatioResult();
        String hint = recordInfo.getHcgResultTip(bean.isPregnancy());

        bean.setCalcResult(calcRs);
        bean.setCalcRatioResult(ratioData);
        bean.setCalcResultDesc(hint);
    }

    /**
     * 检测是否有FSH数据
     */
    public static boolean checkFshCycle(Context context, CycleData.CyclesBean cyclesBean) {
        // Delegates with record type 7. A null cyclesBean makes checkHcgCycle fall back to the
        // last 365 days.
        return checkHcgCycle(context, 7, cyclesBean);
    }

    /**
     * 检查区间内是否有至少2次FSH阳性
     */
    public static boolean checkFshPos(Context context, long startDate, long enddate) {
        // Both bounds are widened to whole days (00:00:00 on the first day, 23:59:59 on the last),
        // so a record taken at any time on a boundary day still falls inside the range.
        String start = DateUtils.getSimpleDate(startDate) + " 00:00:00";
        String end = DateUtils.getSimpleDate(enddate) + " 23:59:59";
        // Only type 7 records are queried. The loop below assumes the database manager returns a
        // non-null list.
        List<RecordInfo> dbRecordHCGCycleList = DbProvider.getInstance(context).getDBManager().getRecordHCGCycle(start, end, 7);

        if (dbRecordHCGCycleList.isEmpty()) {
            return false;
        }

        int postCnt = 0;

        for (int i = 0; i < dbRecordHCGCycleList.size(); i++) {
            // A manual ratio of zero or more overrides the measured one; only a negative manual
            // ratio falls back to getRatio(). Example: manual -1 with ratio 1.2 counts as
            // positive, but manual 0.5 with ratio 3 does not.
            double ratio = dbRecordHCGCycleList.get(i).getManualRatio();
            if (ratio < 0) {
                ratio = dbRecordHCGCycleList.get(i).getRatio();
            }

            if (ratio >= 1) {
                postCnt++;
            }
        }

        // At least two readings with ratio at or above 1 are needed; a single positive reading
        // returns false.
        return (postCnt >= 2);
    }

    /**
     * 检测是否有HCG数据
     */
    public static boolean checkHcgCycle(Context context, int type, CycleData.CyclesBean cyclesBean) {
        // Bounds are epoch seconds, matching the System.currentTimeMillis() / 1000 fallback below.
        long startDate = 0, endDate = 0;
        if (cyclesBean != null) {
            // A confirmed menstruation start wins over the forecast one; the end is the cycle's
            // stored end.
            startDate = cyclesBean.getMenstruationStartConfirm() > 0 ? cyclesBean.getMenstruationStartConfirm() : cyclesBean.getMenstruationStartForecast();
            endDate = cyclesBean.getCycleEnd();
        } else {
            // With no cycle the window is the 365 days ending now: 60 * 60 * 24 * 365 = 31,536,000
            // seconds, which fits in an int before it is widened to long.
            endDate = System.currentTimeMillis() / 1000;
            startDate = endDate - 60 * 60 * 24 * 365;
        }

        String start = DateUtils.getSimpleDate(startDate) + " 00:00:00";
        String end = DateUtils.getSimpleDate(endDate) + " 23:59:59";
        List<RecordInfo> dbRecordHCGCycleList = DbProvider.getInstance(context).getDBManager().getRecordHCGCycle(start, end, type);

        // True exactly when the query returns at least one record of the given type in the range.
        return !dbRecordHCGCycleList.isEmpty();
    }

    /**
     * 过滤数据,把在周期内的HCG过滤出来
     */
    public static void filterPaperData(long startDate, long endDate, List<RecordInfo> dbRecordHCGCycleList, List<ListBean> listBeans) {
        // Appends to listBeans without clearing it, so callers must pass a fresh list per record
        // type. A null record list adds nothing.
        if (null != dbRecordHCGCycleList) {
            for (RecordInfo recordInfo : dbRecordHCGCycleList) {
                // The record's date string is turned into seconds so it can be compared with the
                // inclusive bounds startDate..endDate.
                long recordSecond = DateUtils.getDateToSencond(recordInfo.getHCGDate());

                if (recordSecond >= startDate && recordSecond <= endDate) {
                    ListBean listBean = new ListBean();
                    listBean.setLhTime(recordInfo.getHCGDate());

                    int hcgResult = recordInfo.getHCGResult();
                    String hcgPaperId = recordInfo.getHCGPaperID();

                    // Any positive HCG result becomes 1 and every other value becomes 0, so only
                    // presence is sent, not the raw result.
                    listBean.setLhValue(hcgResult > 0 ? 1 : 0);
                    listBean.setBrand(recordInfo.getAiAnalysisType());
                    listBean.setPaperId(hcgPaperId);

                    listBean.setPage(recordInfo.getPage());
                    // The ratio comes from calcRatioHcgResult(), while the manual ratio is passed
                    // through unchanged so the receiver can apply its own precedence.
                    double ratio = recordInfo.calcRatioHcgResult();
                    listBean.setRatio(ratio);
                    listBean.setManualRatio(recordInfo.getManualRatio());

                    listBeans.add(listBean);
                }
            }
        }
    }

    /**
     * 查找FSH数据
     */
    public static RecordInfo findFshData(Context context, String date) {
        // Returns the first type 7 record the query yields for the date, or null when there is
        // none.
        List<RecordInfo> dbRecordHCGCycleList = DbProvider.getInstance(context).getDBManager().getRecordHCG(date, 7);

        if (dbRecordHCGCycleList.isEmpty()) {
            return null;
        }

        return dbRecordHCGCycleList.get(0);
    }

    /**
     * 最新的FSH数据
     */
    public static RecordInfo findLastFshData(Context context) {
        // Treats the last row of the full type 7 list as the latest and returns null when the list
        // is empty.
        List<RecordInfo> dbRecordHCGCycleList = DbProvider.getInstance(context).getDBManager().getAllRecordHCGCycle(7);

        if (dbRecordHCGCycleList.isEmpty()) {
            return null;
        }

        return dbRecordHCGCycleList.get(dbRecordHCGCycleList.size() - 1);
    }

    /**
     * 获取某个用户Hcg数据
     */
    public static TreeMap<String, ArrayList<OvulationTestPaperBean>> getHcgData(Context context, int hcgType) {
        // The records of hcgType are loaded once and scanned cycle by cycle; the scan relies on
        // them being in ascending date order.
        CycleData cycleData = DbProvider.getInstance(context).getDBManager().obtainCycleData(AppSessionState.getInstance().getUserName(), true);
        List<RecordInfo> dbRecordHCGCycleList = DbProvider.getInstance(context).getDBManager().getAllRecordHCGCycle(hcgType);

        // Keys come from getCycleTitle(), so iteration follows the titles' string order, and a
        // second bucket with the same title replaces the first.
        TreeMap<String, ArrayList<OvulationTestPaperBean>> treeMapData = new TreeMap<>();
        if (null != cycleData) {
            List<CycleData.CyclesBean> cyclesBeans = cycleData.getCycles();
            // Cursor into dbRecordHCGCycleList: when a cycle's scan stops at a record past its
            // end, the next cycle resumes from that record instead of rescanning from 0.
            int preIndex = 0;

            if (null != cyclesBeans && cyclesBeans.size() > 0) {
                for (int i = 0; i < cyclesBeans.size(); i++) {
                    // isEndCycle is true for the last cycle or for one whose next cycle has no
                    // confirmed start. The loop stops after that cycle, so forecast-only cycles
                    // after it are never visited, and it takes every later record.
                    CycleData.CyclesBean cyclesBean = cyclesBeans.get(i);
                    // 是否为最后一个周期（下一个周期未确认月经开始）
                    boolean isEndCycle = i == cyclesBeans.size() - 1 || cyclesBeans.get(i + 1).getMenstruationStartConfirm() <= 0;
                    boolean isPreg = cyclesBean.getType() == 2; //是否怀孕了

                    // 当前cycle的开始时间（大姨妈开始时间 or 周期预测时间）
                    long startCycle = cyclesBean.getMenstruationStartConfirm() > 0 ? cyclesBean.getMenstruationStartConfirm() : cyclesBean.getMenstruationStartForecast();
                    // The start goes through DateUtils' day string and back to seconds, so
                    // comparisons work at day level rather than at a time of day.
                    String startCycleDay = DateUtils.getSimpleDate(startCycle);
                    long startCycleSecond = DateUtils.getDateToSencond(startCycleDay);

                    // 当前cycle的结束时间
                    String endCycleDay = DateUtils.getSimpleDate(cyclesBean.getCycleEnd());
                    // The end is normalised the same way; a record on the end day is still inside
                    // because the check below uses <=.
                    long endCycleSecond = DateUtils.getDateToSencond(endCycleDay);

                    Log.i(logTag, "start:" + DateUtils.getSimpleDate(startCycleSecond) + " end:" + DateUtils.getSimpleDate(endCycleSecond));
                    // 小于第一个周期的时间轴数据列表
                    ArrayList<OvulationTestPaperBean> obtainArr = new ArrayList<>();

                    // 当前cycle周期内的时间轴数据列表
                    ArrayList<OvulationTestPaperBean> obtainPeriodArr = new ArrayList<>();

                    ArrayList<String> beforeCycleList = new ArrayList<>();

                    if (null != dbRecordHCGCycleList) {
                        // 从上次的结果截取
                        for (int j = preIndex; j < dbRecordHCGCycleList.size(); j++) {
                            // The record date is converted to seconds once per record and used by
                            // every check below.
                            RecordInfo recordInfo = dbRecordHCGCycleList.get(j);
                            long recordSecond = DateUtils.getDateToSencond(recordInfo.getHCGDate());

                            // 小于第一个周期、大于最后一个周期
                            boolean isLeSltCyc = i == 0 && recordSecond < startCycleSecond;
                            // Only the first cycle collects records dated before its start; later
                            // cycles never look behind their start.
                            if (isLeSltCyc) {
                                Log.i(logTag, "出现小于第一个周期 hcg date:" + DateUtils.getSimpleDate(recordSecond));
                            }
                            if (isEndCycle && recordSecond > endCycleSecond) {
                                Log.i(logTag, "出现大于最后一个周期 hcg date:" + DateUtils.getSimpleDate(recordSecond));
                            }

                            // A record is in the cycle when it lies between start and end, or when
                            // it lies on or after the start of the end cycle. Example: end cycle
                            // from day 100 to day 130, record on day 150 → in the cycle. The two
                            // flags exclude each other, because one needs the record before the
                            // start and the other at or after it.
                            boolean isInrCyc = (recordSecond >= startCycleSecond && recordSecond <= endCycleSecond) || (recordSecond >= startCycleSecond && isEndCycle);
                            if (isInrCyc || isLeSltCyc) {
                                OvulationTestPaperBean bean = new OvulationTestPaperBean();

                                // The pregnancy flag is set before the other fields because the
                                // check below may clear it and fillCalcResult reads it.
                                bean.setPregnancy(isPreg);
                                bean.setYear(context.getResources().getString(R.string.year));
                                bean.setMonth(context.getResources().getString(R.string.month));
                                bean.setDay(context.getResources().getString(R.string.day));
                                bean.setToday(context.getResources().getString(R.string.today));

                                long startCycleT = 0;
                                // In-cycle records measure from the cycle start; records before
                                // the first cycle use 0 as their start.
                                if (isInrCyc) {                                                         // 在周期内
                                    startCycleT = startCycleSecond;
                                } else {
                                    if (isLeSltCyc) {
                                        startCycleT = 0;
                                    } else {
                                        startCycleT = endCycleSecond + 24 * 60 * 60;
                                    }
                                }

                                // 如果有累计第一次怀孕数据 筛选出当前周期属于怀孕的哪一次结果 避免重复关联
                                long firstHcgP = cyclesBean.getDangerWindowStartConfirm();
                                // In a pregnant cycle with a first-positive date, records before
                                // that day are shown as not pregnant, and later ones measure from
                                // that day. Example: cycle starts day 10, first positive day 30; a
                                // record on day 25 loses the flag, one on day 35 starts at day 30.
                                if (isPreg && firstHcgP > 0) {
                                    String firstHcgPtmp = DateUtils.getSimpleDate(firstHcgP);
                                    long firstHcgPSecond = DateUtils.getDateToSencond(firstHcgPtmp);
                                    if (recordSecond < firstHcgPSecond) {
                                        bean.setPregnancy(false);
                                    } else {
                                        startCycleT = firstHcgPSecond;
                                    }
                                }

                                // The start may be the cycle start, 0 for the pre-cycle bucket, or
                                // the first-positive day set just above.
                                bean.setStartCyle(startCycleT);         // 周期开始
                                // The pre-cycle end is the day before the first cycle starts:
                                // startCycleSecond - 86,400. An in-cycle record keeps
                                // endCycleSecond even when it lies past it in the end cycle.
                                bean.setEndCycle(isInrCyc ? endCycleSecond : (isLeSltCyc ? startCycleSecond - 24 * 60 * 60 : 0)); // 周期结束（小于第一个周期显示  周期第一天 - 1天， 大于最后一个周期使用范围容错处理）

                                bean.setDate(recordInfo.getHCGDate());
                                // Type 1 marks a record bean. Type 0 marks a cycle header, and
                                // type 2 is set later on the last record that gets hint content.
                                bean.setType(1);
                                bean.setLhResult(recordInfo.getLHResult());
                                bean.setLhBrand(recordInfo.getLHBrand());
                                bean.setLhPaperAlType(recordInfo.getAiAnalysisType());

                                bean.setHcgResult(recordInfo.getHCGResult());
                                bean.setRatio(recordInfo.getRatio());
                                bean.setManualRatio(recordInfo.getManualRatio());

                                bean.setHasPeriod(isInrCyc);
                                bean.setPage(recordInfo.getPage());

                                // 填充计算结果
                                fillCalcResult(recordInfo, bean);

                                // The image path is built from MediaFileUtils' camera folder plus
                                // the paper id with a .jpg suffix.
                                String path = MediaFileUtils.getPlayCameraPath() + File.separator + recordInfo.getHCGPaperID() + ".jpg";
                                bean.setPic(path);

                                bean.setPaperID(recordInfo.getHCGPaperID());
                                bean.setLocationT(recordInfo.getLocationT());
                                bean.setLocationC(recordInfo.getLocationC());
                                bean.setImgPoints(recordInfo.getOriImgPoints());

                                // Each matched record goes into exactly one of the two lists,
                                // following the exclusive flags above.
                                if (isInrCyc) {
                                    obtainPeriodArr.add(bean);
                                }

                                if (isLeSltCyc) {
                                    obtainArr.add(bean);
                                }
                            } else {
                                // 在每个周期之间
                                if (!isEndCycle && recordSecond > endCycleSecond) {
                                    // Reached only for a non-final cycle once a record passes its
                                    // end; the next cycle resumes here. A record before this
                                    // cycle's start when i > 0 matches neither branch and is
                                    // passed over.
                                    preIndex = j;
                                    break;
                                }
                            }
                        }
                    }

                    // The first cycle always adds a pre-cycle bucket, spanning 0 to the day before
                    // its start, even when obtainArr is empty.
                    if (i == 0) {
                        OvulationTestPaperBean tmpBean = new OvulationTestPaperBean();
                        tmpBean.setStartCyle(0);
                        tmpBean.setEndCycle(startCycleSecond - 24 * 60 * 60);
                        tmpBean.setType(0);
                        tmpBean.setYear(context.getResources().getString(R.string.year));
                        tmpBean.setMonth(context.getResources().getString(R.string.month));
                        tmpBean.setDay(context.getResources().getString(R.string.day));
                        tmpBean.setToday(context.getResources().getString(R.string.today));

                        tmpBean.setPregnancy(isPreg);

                        // The header bean exists only to produce the key; the stored value is the
                        // list of record beans.
                        treeMapData.put(tmpBean.getCycleTitle(), obtainArr);
                    }

                    // The header for the cycle itself; the end cycle gets end 0 to show it as
                    // open-ended.
                    OvulationTestPaperBean cycleBean = new OvulationTestPaperBean();
                    cycleBean.setPregnancy(isPreg);
                    cycleBean.setStartCyle(startCycleSecond);
                    cycleBean.setEndCycle(isEndCycle ? 0 : endCycleSecond);
                    cycleBean.setType(0);
                    cycleBean.setYear(context.getResources().getString(R.string.year));
                    cycleBean.setMonth(context.getResources().getString(R.string.month));
                    cycleBean.setDay(context.getResources().getString(R.string.day));
                    cycleBean.setToday(context.getResources().getString(R.string.today));
                    // Every visited cycle gets an entry, even when no records fall inside it.
                    treeMapData.put(cycleBean.getCycleTitle(), obtainPeriodArr);

                    beforeCycleList.isEmpty();

                    // Stops after the end cycle, which has already taken every later record.
                    if (isEndCycle) {
                        break;
                    }
                }

                if (treeMapData.isEmpty()) {
                    return treeMapData;
                }

                boolean hasOnlineHcgPaperId = false;
                boolean hasLocalHcgPaperId = false;
                boolean hasOnlineHcgOtherPaperId = false;
                boolean hasLocalHcgOtherPaperId = false;

                boolean hasLocalLdPaperId = false;
                boolean hasLocalBoxPaperId = false;

                boolean hasLocalFshPaperId = false;
                boolean hasLocalFshBoxPaperId = false;

                // Each ReminderManager array holds the paper id at index 0 and the hint content at
                // index 1. The same lookup repeats for eight sources, six of which also carry a
                // UrlData for the hint link.
                String[] onlineHcgArray = ReminderManager.getInstance(context).getHcgPaperAnalysisInfoArray();
                String onlineHcgPaperId = "";
                String onlineHcgContent = "";
                if (onlineHcgArray != null) {
                    onlineHcgPaperId = onlineHcgArray[0];
                    onlineHcgContent = onlineHcgArray[1];
                }

                String[] localHcgArray = ReminderManager.getInstance(context).getLocalHcgPaperAnalysisInfoArray();
                String localHcgPaperId = "", localHcgContent = "";
                if (localHcgArray != null) {
                    localHcgPaperId = localHcgArray[0];
                    localHcgContent = localHcgArray[1];
                }
                UrlData localHcgUrlData = ReminderManager.getInstance(context).getLocalHcgPaperAnalysisInfoUrl();

                String[] localHcgBoxArray = ReminderManager.getInstance(context).getLocalHcgBoxPaperAnalysisInfoArray();
                String localHcgBoxPaperId = "", localHcgBoxContent = "";
                if (localHcgBoxArray != null) {
                    localHcgBoxPaperId = localHcgBoxArray[0];
                    localHcgBoxContent = localHcgBoxArray[1];
                }
                UrlData localHcgBoxUrlData = ReminderManager.getInstance(context).getLocalHcgBoxPaperAnalysisInfoUrl();

                String[] localHcgBoxLdArray = ReminderManager.getInstance(context).getLocalHcgBoxLdPaperAnalysisInfoArray();
                String localHcgBoxLdPaperId = "", localHcgBoxLdContent = "";
                if (localHcgBoxLdArray != null) {
                    localHcgBoxLdPaperId = localHcgBoxLdArray[0];
                    localHcgBoxLdContent = localHcgBoxLdArray[1];
                }
                UrlData localHcgBoxUrlDataLd = ReminderManager.getInstance(context).getLocalHcgBoxLdPaperAnalysisInfoUrl();

                String[] localFshArray = ReminderManager.getInstance(context).getLocalFshPaperAnalysisInfoArray();
                String localFshPaperId = "", localFshContent = "";
                if (localFshArray != null) {
                    localFshPaperId = localFshArray[0];
                    localFshContent = localFshArray[1];
                }
                UrlData localFshUrlData = ReminderManager.getInstance(context).getLocalFshPaperAnalysisInfoUrl();

                String[] localFshBoxArray = ReminderManager.getInstance(context).getLocalFshBoxPaperAnalysisInfoArray();
                String localFshBoxPaperId = "", localFshBoxContent = "";
                if (localFshBoxArray != null) {
                    localFshBoxPaperId = localFshBoxArray[0];
                    localFshBoxContent = localFshBoxArray[1];
                }
                UrlData localFshBoxUrlData = ReminderManager.getInstance(context).getLocalFshBoxPaperAnalysisInfoUrl();

                String[] onlineHcgOtherArray = ReminderManager.getInstance(context).getHcgOtherPaperAnalysisInfoArray();
                String onlineHcgOtherPaperId = "";
                String onlineHcgOtherContent = "";
                if (onlineHcgOtherArray != null) {
                    onlineHcgOtherPaperId = onlineHcgOtherArray[0];
                    onlineHcgOtherContent = onlineHcgOtherArray[1];
                }

                String[] localHcgOtherArray = ReminderManager.getInstance(context).getLocalHcgOtherPaperAnalysisInfoArray();
                String localHcgOtherPaperId = "", localHcgOtherContent = "";
                if (localHcgOtherArray != null) {
                    localHcgOtherPaperId = localHcgOtherArray[0];
                    localHcgOtherContent = localHcgOtherArray[1];
                }
                UrlData localHcgOtherUrlData = ReminderManager.getInstance(context).getLocalHcgOtherPaperAnalysisInfoUrl();

                // lastEntry() is the greatest key in title string order; hints are applied only to
                // that bucket.
                Map.Entry<String, ArrayList<OvulationTestPaperBean>> entry = treeMapData.lastEntry();
                // index is the bucket size; the hint code below targets position index - 1, the
                // bucket's last bean.
                int index = entry.getValue().size();

                boolean isOverMax = false;

                // Checks every bean in the bucket against every stored paper id, and stops at the
                // first header bean (type 0) if one is present.
                for (int i = 0; i <= index - 1; i++) {
                    OvulationTestPaperBean bean = entry.getValue().get(i);
                    if (bean.getType() == 0) {
                        break;
                    }

                    String tmpPaperId = bean.getPaperID();
                    if (!TextUtils.isEmpty(localHcgPaperId) && localHcgPaperId.equals(tmpPaperId)) {
                        hasLocalHcgPaperId = true;
                    }

                    if (!TextUtils.isEmpty(onlineHcgPaperId) && onlineHcgPaperId.equals(tmpPaperId)) {
                        hasOnlineHcgPaperId = true;
                    }

                    if (!TextUtils.isEmpty(localHcgOtherPaperId) && localHcgOtherPaperId.equals(tmpPaperId)) {
                        hasLocalHcgOtherPaperId = true;
                    }

                    if (!TextUtils.isEmpty(onlineHcgOtherPaperId) && onlineHcgOtherPaperId.equals(tmpPaperId)) {
                        hasOnlineHcgOtherPaperId = true;
                    }

                    // fsh
                    if (!TextUtils.isEmpty(localFshPaperId) && localFshPaperId.equals(tmpPaperId)) {
                        hasLocalFshPaperId = true;
                    }

                    if (!TextUtils.isEmpty(localFshBoxPaperId) && localFshBoxPaperId.equals(tmpPaperId)) {
                        hasLocalFshBoxPaperId = true;
                    }

                    // hcg
                    if (!TextUtils.isEmpty(localHcgBoxLdPaperId) && localHcgBoxLdPaperId.equals(tmpPaperId)) {
                        hasLocalLdPaperId = true;
                    }

                    if (!TextUtils.isEmpty(localHcgBoxPaperId) && localHcgBoxPaperId.equals(tmpPaperId)) {
                        hasLocalBoxPaperId = true;
                    }

                    // 检测大于1500
                    if (hcgType == 9) {
                        // Only type 9 tracks dilution, with hysteresis: a ratio or manual ratio
                        // above 1500 sets the flag, both at or below 800 clear it, and values in
                        // between keep the previous state. Example: ratios 1600 then 1000 leave it
                        // true, while 1600 then 700 (manual also ≤ 800) end false.
                        double ratio = bean.getRatio();
                        double manualRatio = bean.getManualRatio();
                        if (ratio > 1500 || manualRatio > 1500) {
                            isOverMax = true;
                        } else if (ratio <= 800 && manualRatio <= 800) {
                            isOverMax = false;
                        }
                    }
                }

                if (hcgType == 9) {
                    // The result of the last bean that crossed a threshold is saved as a user
                    // preference, 1 or 0.
                    AppSessionState.getInstance().saveUserPreference("showDiluteTips", isOverMax ? 1 : 0);
                }

                // Every hint goes to the bucket's last bean, whichever bean matched the id. When
                // several sources match, later blocks overwrite the earlier hint content and URL,
                // so the block order sets which hint shows.
                if (index > 0) {
                    // check online hcg lh
                    if (hasOnlineHcgPaperId) {
                        // Online hints are skipped when the session status is 3; local hints below
                        // have no such check.
                        if (AppSessionState.getInstance().getStatus() != 3) {
                            OvulationTestPaperBean bean = entry.getValue().get(index - 1);
                            bean.setPaperHintContent(onlineHcgContent);
                            bean.setType(2);
                        }
                    }

                    // check lh local hcg
                    if (hasLocalHcgPaperId) {
                        OvulationTestPaperBean bean = entry.getValue().get(index - 1);
                        bean.setHcgPaperHintContent(localHcgContent);
                        bean.setPaperHintContentUrl(localHcgUrlData);
                        bean.setType(2);
                    }

                    // check other online hcg lh
                    if (hasOnlineHcgOtherPaperId) {
                        if (AppSessionState.getInstance().getStatus() != 3) {
                            OvulationTestPaperBean bean = entry.getValue().get(index - 1);
                            bean.setPaperHintContent(onlineHcgOtherContent);
                            bean.setType(2);
                        }
                    }

                    // check lh local hcg other
                    if (hasLocalHcgOtherPaperId) {
                        OvulationTestPaperBean bean = entry.getValue().get(index - 1);
                        bean.setHcgPaperHintContent(localHcgOtherContent);
                        bean.setPaperHintContentUrl(localHcgOtherUrlData);
                        bean.setType(2);
                    }

                    // check lh local hcg box LD
                    if (hasLocalLdPaperId) {
                        OvulationTestPaperBean bean = entry.getValue().get(index - 1);
                        bean.setHcgPaperHintContent(localHcgBoxLdContent);
                        bean.setPaperHintContentUrl(localHcgBoxUrlDataLd);
                        bean.setType(2);
                    }

                    // check lh local hcg box
                    if (hasLocalBoxPaperId) {
                        OvulationTestPaperBean bean = entry.getValue().get(index - 1);
                        bean.setHcgPaperHintContent(localHcgBoxContent);
                        bean.setPaperHintContentUrl(localHcgBoxUrlData);
                        bean.setType(2);
                    }

                    // check lh local fsh
                    if (hasLocalFshPaperId) {
                        OvulationTestPaperBean bean = entry.getValue().get(index - 1);
                        bean.setHcgPaperHintContent(localFshContent);
                        bean.setPaperHintContentUrl(localFshUrlData);
                        bean.setType(2);
                    }

                    // check lh local fsh box
                    if (hasLocalFshBoxPaperId) {
                        OvulationTestPaperBean bean = entry.getValue().get(index - 1);
                        bean.setHcgPaperHintContent(localFshBoxContent);
                        bean.setPaperHintContentUrl(localFshBoxUrlData);
                        bean.setType(2);
                    }

                    // Type 5 buckets always mark their last bean as type 2, even without hint
                    // content.
                    if (hcgType == 5) {
                        OvulationTestPaperBean bean = entry.getValue().get(index - 1);
                        bean.setType(2);
                    }
                }
            } else {
                if (null != dbRecordHCGCycleList) {
                    // Cycle data exists but has no cycles, so every record goes into one bucket
                    // with no period bounds. A null cycleData returns an empty map.
                    ArrayList<OvulationTestPaperBean> obtainArr = new ArrayList<>();
                    for (RecordInfo recordInfo : dbRecordHCGCycleList) {
                        OvulationTestPaperBean bean = new OvulationTestPaperBean();
                        bean.setYear(context.getResources().getString(R.string.year));
                        bean.setMonth(context.getResources().getString(R.string.month));
                        bean.setDay(context.getResources().getString(R.string.day));
                        bean.setToday(context.getResources().getString(R.string.today));

                        bean.setDate(recordInfo.getHCGDate());
                        bean.setType(1);
                        bean.setLhResult(recordInfo.getLHResult());
                        bean.setLhBrand(recordInfo.getLHBrand());
                        bean.setLhPaperAlType(recordInfo.getAiAnalysisType());

                        bean.setHcgResult(recordInfo.getHCGResult());
                        bean.setRatio(recordInfo.getRatio());
                        bean.setManualRatio(recordInfo.getManualRatio());
                        bean.setHasPeriod(false);
                        bean.setPage(recordInfo.getPage());

                        fillCalcResult(recordInfo, bean);

                        // This branch builds the image path directly from the external files
                        // folder under PlayCamera rather than through MediaFileUtils.
                        String path = "//" + context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "PlayCamera" + File.separator + recordInfo.getHCGPaperID() + ".jpg";
                        bean.setPic(path);

                        bean.setPaperID(recordInfo.getHCGPaperID());
                        bean.setLocationT(recordInfo.getLocationT());
                        bean.setLocationC(recordInfo.getLocationC());
                        bean.setImgPoints(recordInfo.getOriImgPoints());
                        obtainArr.add(bean);
                    }

                    if (!obtainArr.isEmpty()) {
                        // The single bucket uses an empty title as its key and is added only when
                        // there are records, so the map can stay empty.
                        treeMapData.put("", obtainArr);
                    }
                }
            }
        }

        return treeMapData;
    }

    /**
     * 获取某个用户Hcg数据
     */
    public static Observable<TreeMap<String, ArrayList<OvulationTestPaperBean>>> obtainHcgData(final Context context, final int hcgType) {
        // getHcgData runs on whatever scheduler the caller subscribes on; exceptions it throws
        // reach the subscriber as errors through Observable.create.
        return Observable.create(new ObservableOnSubscribe<TreeMap<String, ArrayList<OvulationTestPaperBean>>>() {
            @Override
            public void subscribe(ObservableEmitter<TreeMap<String, ArrayList<OvulationTestPaperBean>>> e) throws Exception {
                e.onNext(getHcgData(context, hcgType));
            }
        });
    }

    /**
     * 返回试纸时间所在周期及之前若干周期的LH测试数据
     *
     * @param paperDate 试纸时间
     * @param limit     周期数上限
     */
    public static Observable<List<HCGImgReq.ListBean>> searchPaperPeriodLimitObservable(final Context context, final String paperDate, final int limit) {
        // Walks cycles from newest to oldest. The first cycle included must contain paperDate (idx
        // is 0 until then), and after it up to limit - 1 older cycles follow. Example: limit 3
        // gives the paper's cycle plus the two before it; limit 1 or less gives only the paper's
        // cycle.
        return Observable.create(new ObservableOnSubscribe<List<HCGImgReq.ListBean>>() {

            @Override
            public void subscribe(ObservableEmitter<List<HCGImgReq.ListBean>> e) throws Exception {
                List<HCGImgReq.ListBean> listBeans = new ArrayList<>();

                // Records are loaded as type 4, and their LH dates and results are read below.
                CycleData cycleData = DbProvider.getInstance(context).getDBManager().obtainCycleData(AppSessionState.getInstance().getUserName(), false);
                List<RecordInfo> dbRecordLHCycleList = DbProvider.getInstance(context).getDBManager().getAllRecordHCGCycle(4);

                if (null != cycleData) {
                    List<CycleData.CyclesBean> cyclesBeans = cycleData.getCycles();

                    if (null != cyclesBeans && cyclesBeans.size() > 0) {
                        int idx = 0;
                        for (int i = cyclesBeans.size() - 1; i >= 0; i--) {
                            CycleData.CyclesBean cyclesBean = cyclesBeans.get(i);
                            long startCycle = cyclesBean.getMenstruationStartConfirm() > 0 ? cyclesBean.getMenstruationStartConfirm() : cyclesBean.getMenstruationStartForecast();
                            String startCycleDay = DateUtils.getSimpleDate(startCycle);
                            long startCycleSecond = DateUtils.getDateToSencond(startCycleDay);

                            String endCycleDay = DateUtils.getSimpleDate(cyclesBean.getCycleEnd());
                            long endCycleSecond = DateUtils.getDateToSencond(endCycleDay);

                            // The paper date in seconds is recomputed for each cycle but has the
                            // same value every time.
                            long obtainT = DateUtils.getDateToSencond(paperDate);

                            boolean isCurCy = obtainT >= startCycleSecond && obtainT <= endCycleSecond;
                            boolean isLimit = idx > 0 && idx < limit;

                            if (isCurCy || isLimit) {
                                if (null != dbRecordLHCycleList) {
                                    for (RecordInfo recordInfo : dbRecordLHCycleList) {
                                        // Each included cycle scans the whole record list, using
                                        // the LH date against the inclusive cycle bounds.
                                        long recordSecond = DateUtils.getDateToSencond(recordInfo.getLHDate());
                                        boolean isCurCyTmp = recordSecond >= startCycleSecond && recordSecond <= endCycleSecond;

                                        if (isCurCyTmp) {
                                            ListBean listBean = new ListBean();
                                            listBean.setLhTime(recordInfo.getLHDate());
                                            int lhResult = recordInfo.getLHResult();
                                            String lhPaperId = recordInfo.getLHPaperID();
                                            // Three fields are extracted from the packed lhResult
                                            // with BitUtils.divideBytes. They decide which branch
                                            // below picks the value.
                                            int isAi = BitUtils.divideBytes(lhResult, 3, 0);

                                            int lhResult2 = BitUtils.divideBytes(lhResult, 8, 8);
                                            int hcgAlResult = BitUtils.divideBytes(lhResult, 8, 16);

                                            int lhValue = 0;
                                            // A positive hcgAlResult wins: 1 becomes 0 and values
                                            // above 65 are capped. Example: 80 → 65, 30 → 30, 1 →
                                            // 0.
                                            if (hcgAlResult > 0) {
                                                lhValue = hcgAlResult;
                                                if (lhValue == 1) {
                                                    lhValue = 0;
                                                }

                                                if (lhValue > 65) {
                                                    lhValue = 65;
                                                }
                                            } else if (isAi > 0) {
                                                // In this branch the whole lhResult is compared: 1 →
                                                // 0, 2 → 10, 3 → 25, 4 → 45, and any other value
                                                // stays 0.
                                                if (lhResult == 1) {
                                                    lhValue = 0;
                                                } else if (lhResult == 2) {
                                                    lhValue = 10;
                                                } else if (lhResult == 3) {
                                                    lhValue = 25;
                                                } else if (lhResult == 4) {
                                                    lhValue = 45;
                                                }
                                            } else {
                                                // lhResult2 is an int, so the bands work out as: 0–2
                                                // → 0, 3–7 → 5, 8–17 → 10, 18–34 → 25, 35–54 → 45,
                                                // and 55 or more → 65.
                                                if (lhResult2 < 2.5) {
                                                    lhValue = 0;
                                                } else if (lhResult2 >= 2.5 && lhResult2 < 7.5) {
                                                    lhValue = 5;
                                                } else if (lhResult2 >= 7.5 && lhResult2 < 17.5) {
                                                    lhValue = 10;
                                                } else if (lhResult2 >= 17.5 && lhResult2 < 35) {
                                                    lhValue = 25;
                                                } else if (lhResult2 >= 35 && lhResult2 < 55) {
                                                    lhValue = 45;
                                                } else if (lhResult2 >= 55) {
                                                    lhValue = 65;
                                                }
                                            }

                                            listBean.setLhValue(lhValue);
                                            listBean.setPaperId(lhPaperId);
                                            listBeans.add(listBean);
                                        }
                                    }
                                }

                                // Counts included cycles only, so the skipped newer cycles don't
                                // use up the limit.
                                idx++;
                            }
                        }

                        // The list is emitted even when empty, once per subscription.
                        if (!e.isDisposed()) {
                            e.onNext(listBeans);
                        }
                    } else {
                        if (!e.isDisposed()) {
                            e.onNext(listBeans);
                        }
                    }
                }
            }
        });
    }

    /**
     * Passes null so the cycle data is read from the database for the current user.
     */
    public static Observable<HcgBeanHolder> searchPaperPeriodObservable(final Context context, final String paperDate) {
        return searchPaperPeriodObservable(context, paperDate, null);
    }

    /**
     * 截取当前测试时间所属的周期
     *
     * @param paperDate 试纸时间
     */
    public static Observable<HcgBeanHolder> searchPaperPeriodObservable(final Context context, final String paperDate, final CycleData cycleData) {
        // Scans cycles oldest first and fills the holder from the first cycle whose range contains
        // paperDate.
        return Observable.create(new ObservableOnSubscribe<HcgBeanHolder>() {
            @Override
            public void subscribe(ObservableEmitter<HcgBeanHolder> e) throws Exception {
                HcgBeanHolder holder = new HcgBeanHolder();
                ArrayList<ListBean> listBeans = new ArrayList<>();
                ArrayList<ListBean> listOtherBeans = new ArrayList<>();
                ArrayList<ListBean> listFshBeans = new ArrayList<>();
                ArrayList<ListBean> listHcgBoxBeans = new ArrayList<>();
                ArrayList<ListBean> listHcgBoxLdBeans = new ArrayList<>();
                ArrayList<ListBean> listFshBoxBeans = new ArrayList<>();

                // Caller-supplied cycle data is used as given; otherwise it is loaded for the
                // current user.
                CycleData cycleData1 = (null != cycleData ? cycleData
                        : DbProvider.getInstance(context).getDBManager().obtainCycleData(AppSessionState.getInstance().getUserName(), false));
                // All six record types are loaded up front and reused for whichever cycle matches.
                List<RecordInfo> dbRecordHCGCycleList = DbProvider.getInstance(context).getDBManager().getAllRecordHCGCycle(4);
                List<RecordInfo> dbRecordHCGCycleBoxList = DbProvider.getInstance(context).getDBManager().getAllRecordHCGCycle(9);
                List<RecordInfo> dbRecordHCGCycleLdList = DbProvider.getInstance(context).getDBManager().getAllRecordHCGCycle(11);
                List<RecordInfo> dbRecordHCGOtherCycleList = DbProvider.getInstance(context).getDBManager().getAllRecordHCGCycle(6);
                List<RecordInfo> dbRecordFSHCycleList = DbProvider.getInstance(context).getDBManager().getAllRecordHCGCycle(7);
                List<RecordInfo> dbRecordFSHBoxCycleList = DbProvider.getInstance(context).getDBManager().getAllRecordHCGCycle(12);

                if (null != cycleData1) {
                    List<CycleData.CyclesBean> cyclesBeans = cycleData1.getCycles();

                    if (null != cyclesBeans && cyclesBeans.size() > 0) {
                        for (int i = 0; i < cyclesBeans.size(); i++) {
                            CycleData.CyclesBean cyclesBean = cyclesBeans.get(i);
                            CycleData.CyclesBean tmpcyclesBean = cyclesBean;

                            // The paper date in seconds is compared against each candidate range.
                            long obtainT = DateUtils.getDateToSencond(paperDate);
                            long startCycle = 0, endCycleSencond = 0;

                            // For a confirmed cycle the range runs from its start day to its end
                            // day.
                            if (cyclesBean.getMenstruationStartConfirm() > 0) {
                                startCycle = DateUtils.getDateToSencond(DateUtils.getSimpleDate(cyclesBean.getMenstruationStartConfirm()));

                                String endCycleDay = DateUtils.getSimpleDate(cyclesBean.getCycleEnd());
                                endCycleSencond = DateUtils.getDateToSencond(endCycleDay);

                                tmpcyclesBean = cyclesBean;

                                // 最新周期的结束时间设定为当前时间之后365天
                                boolean isMax = (i < cyclesBeans.size() - 1 && cyclesBeans.get(i + 1).getMenstruationStartConfirm() <= 0) || (i == cyclesBeans.size() - 1);
                                // The last confirmed cycle (last in the list, or followed by an
                                // unconfirmed one) ends now + 365 days (31,536,000 s), so papers
                                // dated after its stored end still match.
                                if (isMax) {
                                    endCycleSencond = (System.currentTimeMillis() / 1000 + 365 * 24 * 60 * 60);
                                }
                            } else if (cyclesBean.getMenstruationStartForecast() > 0) {
                                // A forecast-only cycle borrows the previous confirmed start and
                                // an open end at now + 365 days, and the holder gets that previous
                                // cycle. Without a confirmed predecessor the range stays 0..0.
                                if (i > 0) {
                                    if (cyclesBeans.get(i - 1).getMenstruationStartConfirm() > 0) {
                                        tmpcyclesBean = cyclesBeans.get(i - 1);
                                        startCycle = DateUtils.getDateToSencond(DateUtils.getSimpleDate(tmpcyclesBean.getMenstruationStartConfirm()));
                                        endCycleSencond = (System.currentTimeMillis() / 1000 + 365 * 24 * 60 * 60);
                                    }
                                }
                            }

                            // 周期的时间范围
                            if (obtainT >= startCycle && obtainT <= endCycleSencond) {
                                // hcg
                                HcgPaperDataHelper.filterPaperData(startCycle, endCycleSencond, dbRecordHCGCycleList, listBeans);

                                // hcg box
                                HcgPaperDataHelper.filterPaperData(startCycle, endCycleSencond, dbRecordHCGCycleBoxList, listHcgBoxBeans);

                                // hcg LD
                                HcgPaperDataHelper.filterPaperData(startCycle, endCycleSencond, dbRecordHCGCycleLdList, listHcgBoxLdBeans);

                                // hcg other
                                HcgPaperDataHelper.filterPaperData(startCycle, endCycleSencond, dbRecordHCGOtherCycleList, listOtherBeans);

                                // fsh
                                HcgPaperDataHelper.filterPaperData(startCycle, endCycleSencond, dbRecordFSHCycleList, listFshBeans);

                                // fsh box
                                HcgPaperDataHelper.filterPaperData(startCycle, endCycleSencond, dbRecordFSHBoxCycleList, listFshBoxBeans);

                                // The holder records the cycle whose start defined the range,
                                // which for a forecast-only cycle is the one before it.
                                holder.setCyclesBean(tmpcyclesBean);

                                holder.setListBeans(listBeans);
                                holder.setListOtherBeans(listOtherBeans);
                                holder.setListFshBeans(listFshBeans);
                                holder.setListHcgBoxBeans(listHcgBoxBeans);
                                holder.setListHcgBoxBeansLd(listHcgBoxLdBeans);
                                holder.setListFshBoxBeans(listFshBoxBeans);
                                // Only the first matching cycle is used; later cycles whose ranges
                                // overlap are never checked.
                                break;
                            }
                        }

                        // If no cycle matched, the holder is emitted with no cycle and no lists
                        // set.
                        if (!e.isDisposed()) {
                            e.onNext(holder);
                        }
                    } else {
                        if (!e.isDisposed()) {
                            e.onNext(holder);
                        }
                    }
                }
            }
        });
    }

    /**
     * 同步最新数据
     */
    public static void syncRecords(final Context context) {
        // Fire-and-forget: the Boolean result is ignored and only errors are logged, on the main
        // thread.
        HcgPaperDataHelper.uploadHcgPaperRecordObservable(context)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.i("HCGResolve出现异常:" + throwable.getMessage());
                    }
                });
    }

    /**
     * 上传HCG测试结果
     */
    public static Observable<Boolean> uploadHcgPaperRecordObservable(final Context context) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                String userName = AppSessionState.getInstance().getUserName();
                // Only records the database reports as unsynced for the current user are sent.
                List<RecordInfo> dbRecordHCGList = DbProvider.getInstance(context).getDBManager().getUnSyncedHCGRecordDataList(userName);

                // With nothing to send the Observable reports success without any network call.
                if (dbRecordHCGList == null || dbRecordHCGList.isEmpty()) {
                    Logger.i("没有未上传早孕试纸记录");
                    if (!e.isDisposed()) {
                        e.onNext(true);
                    }
                } else {
                    HcgPaperReq hcgPaperReq = new HcgPaperReq();
                    ArrayList<HcgPaperReq.HcgsBean> hcgsBeans = new ArrayList<>();
                    final List<OnlyLHImgReq> onlyLHImgReqs = new ArrayList<>();

                    for (RecordInfo recordInfo : dbRecordHCGList) {
                        HcgPaperReq.HcgsBean hcgsBean = new HcgPaperReq.HcgsBean();
                        final OnlyLHImgReq onlyLHImgReq = new OnlyLHImgReq();
                        // Every image request uses type 2, and the image name is the paper id,
                        // which matches the key used to update the sync flag later.
                        onlyLHImgReq.setType(2);
                        onlyLHImgReq.setImgName(recordInfo.getHCGPaperID());

                        hcgsBean.setPaperId(recordInfo.getHCGPaperID());
                        hcgsBean.setImgName(recordInfo.getHCGImgName());
                        hcgsBean.setDate(recordInfo.getHCGDate());
                        hcgsBean.setResult(recordInfo.getHCGResult());
                        hcgsBean.setBrand(recordInfo.getHCGBrand());
                        // Deleted records are still sent with their delete flag; only records with
                        // flag 0 queue an image upload below.
                        hcgsBean.setDelete(String.valueOf(recordInfo.getHCGIsDelete()));
                        hcgsBean.setAiAnalysisType(recordInfo.getAiAnalysisType());
                        hcgsBean.setFlipped(String.valueOf(recordInfo.getFlipped()));

                        hcgsBean.setTcLocationChanged(recordInfo.getTcLocationChanged());
                        hcgsBean.setOriImgPoints(recordInfo.getOriImgPoints());
                        hcgsBean.setSource(recordInfo.getSource());
                        hcgsBean.setOperation(recordInfo.getOperation());
                        hcgsBean.setAmbiguity(recordInfo.getAmbiguity());
                        hcgsBean.setAutoScanTime(recordInfo.getAutoScanTime());
                        hcgsBean.setLocationT(recordInfo.getLocationT());
                        hcgsBean.setLocationC(recordInfo.getLocationC());

                        hcgsBean.setPage(recordInfo.getPage());
                        hcgsBean.setGmtCreateTime(recordInfo.getCreateTime());
                        hcgsBean.setRatio(recordInfo.getRatio());
                        hcgsBean.setManualRatio(recordInfo.getManualRatio());

                        hcgsBeans.add(hcgsBean);

                        if (recordInfo.getHCGIsDelete() == 0) {
                            onlyLHImgReqs.add(onlyLHImgReq);
                        }
                    }
                    hcgPaperReq.setHcgs(hcgsBeans);

                    String authToken = AppSessionState.getInstance().getAuthToken();
                    // The auth token goes as a request parameter, while the record list is the
                    // body.
                    final Map<String, String> map = new HashMap<>(1);
                    map.put("authToken", authToken);
                    DataManager.sendPostHttpRequestURLMap(ExtBasicRetrofitClient.getInstance(), "hcgApi", map, hcgPaperReq, new BaseCallback<HcgPaperResp>() {
                        @Override
                        protected void on200Resp(HcgPaperResp hcgPaperResp) {
                            Logger.i("同步hcg信息成功: " + hcgPaperResp.getCode());
                            // Marking records synced runs on an io worker because the callback
                            // thread is not guaranteed to be a background one. The image uploads
                            // start there after marking; true is emitted without waiting.
                            Schedulers.io().scheduleDirect(new Runnable() {
                                @Override
                                public void run() {
                                    for (RecordInfo recordInfo : dbRecordHCGList) {
                                        // Each sent record is marked 1 by paper id before images
                                        // are uploaded, so a failed image upload below can reset
                                        // just its own record to 0 for the next sync.
                                        DbProvider.getInstance(context).getDBManager().updateRecordHCG(recordInfo.getHCGPaperID(), 1);
                                    }

                                    if (!onlyLHImgReqs.isEmpty()) {
                                        uploadLHImgByShecareServer(context, (ArrayList<OnlyLHImgReq>) onlyLHImgReqs);
                                    }
                                }
                            });

                            if (!e.isDisposed()) {
                                e.onNext(true);
                            }
                        }

                        @Override
                        protected void onNon200Resp(HcgPaperResp hcgPaperResp) {
                            // Records are left unmarked, so the next sync sends them again.
                            Logger.i("同步hcg信息失败: " + hcgPaperResp.getCode());
                            if (!e.isDisposed()) {
                                e.onNext(false);
                            }
                        }

                        @Override
                        protected void onFailure(Throwable t) {
                            Logger.i("同步hcg信息失败：" + t.getMessage());
                            if (!e.isDisposed()) {
                                e.onNext(false);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Sends one request per queued image. A non-200 reply or a network failure resets that
     * record's flag to 0 so the record and its image are sent again on the next sync.
     */
    public static void uploadLHImgByShecareServer(final Context context, final ArrayList<OnlyLHImgReq> onlyLHImgReqs) {
        // 上传图片数据到shecare服务器
        for (OnlyLHImgReq onlyLHImgReq : onlyLHImgReqs) {
            final String imgName = onlyLHImgReq.getImgName();

            // The image is read from PlayCamera under the external files folder, named after the
            // paper id.
            String encodeImgs = encodeLocalImageBase64(context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "PlayCamera" + File.separator + imgName + ".jpg");

            // A missing or unreadable image is skipped without touching the flag, so that record
            // stays marked synced.
            if (!TextUtils.isEmpty(encodeImgs)) {
                OnlyLHImgReq onlyLHImgReq1 = new OnlyLHImgReq();
                onlyLHImgReq1.setAuthToken(AppSessionState.getInstance().getAuthToken());
                onlyLHImgReq1.setType(onlyLHImgReq.getType());
                onlyLHImgReq1.setImgName(imgName);
                onlyLHImgReq1.setImg(encodeImgs);

                DataManager.sendPostHttpRequest("onlyUploadImg", onlyLHImgReq1, new BaseCallback<LHInfo>() {
                    @Override
                    protected void on200Resp(LHInfo lhInfo) {
                        Logger.i(String.format("上传hcg试纸图片到shecare服务器成功: %s", imgName));
                    }

                    @Override
                    protected void onNon200Resp(LHInfo lhInfo) {
                        Logger.i(String.format("上传hcg试纸图片到shecare服务器失败: %s", imgName));

                        // imgName is the paper id, the same key that
                        // uploadHcgPaperRecordObservable uses to mark the record.
                        DbProvider.getInstance(context).getDBManager().updateRecordHCG(imgName, 0);
                    }

                    @Override
                    protected void onFailure(Throwable t) {
                        Logger.i(String.format("上传hcg试纸图片到shecare服务器失败: %s 异常信息:%s", imgName, t.getMessage()));

                        DbProvider.getInstance(context).getDBManager().updateRecordHCG(imgName, 0);
                    }
                });
            }
        }
    }

    /**
     * Decodes the file, re-encodes it as JPEG at quality 100 and Base64-encodes the bytes. It
     * returns null when the file is absent or when any step throws, including a null bitmap from
     * decodeFile reaching compress.
     */
    private static String encodeLocalImageBase64(String imgPath) {
        try {
            File file = new File(imgPath);

            if (file.exists()) {
                Logger.i(String.format("上传hcg试纸图片从本地成功查找到:%s", imgPath));
                Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
                ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteOutput);
                byte[] byteArray = byteOutput.toByteArray();

                // Base64.DEFAULT inserts line breaks into the output, and the string is sent as
                // is.
                return Base64.encodeToString(byteArray, Base64.DEFAULT);
            } else {
                Logger.i(String.format("上传hcg试纸图片从本地未查找到:%s", imgPath));
                return null;
            }
        } catch (Exception e) {
            // The exception is logged with its message and null is returned, which makes the
            // caller skip this image.
            Logger.i(String.format("上传hcg试纸图片从本地成功查找到:%s 出现异常:%s", imgPath, e.getMessage()));
            return null;
        }
    }
}
