package com.jalnolor.shecare.curve.mpchart;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.common.eventbusmsg.RecordInfo;
import com.jalnolor.shecare.http.model.BUltraDataInfo;
import com.jalnolor.shecare.record.bean.UserRecordData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Chart that builds B-ultrasound and LH point lists split into segments: before the first
 * confirmed cycle, one list per cycle, and from the last confirmed cycle start onward.
 */
public class BBTLineChart extends LineChart implements OnChartGestureListener, OnChartValueSelectedListener {

    /**
     * Added to every plotted y value, while the per-x max maps keep the raw value without it.
     */
    public static float baseOffset;
    /**
     * Color.parseColor reads this as #AARRGGBB, so alpha is 0x6E (110 of 255) over the color
     * ff7486.
     */
    public static final int highlightColor = Color.parseColor("#6Eff7486");

    /**
     * Static, so every instance shares it and each LH update clears it for all charts. It maps an
     * x position to the raw value of the point kept there.
     */
    public static Map<Float, Float> lhMaxByX = new HashMap<>();
    /**
     * Static and shared like lhMaxByX, and cleared by each B-ultrasound update. The type 5 offset
     * reads the previous point's raw value back from here.
     */
    public static Map<Float, Float> bbtMaxByX = new HashMap<>();

    private ArrayList<ILineDataSet> dataSets = new ArrayList<>();

    private List<CycleData.CyclesBean> cycles;

    /**
     * LinkedHashMap keeps insertion order, and the update passes append entries in that order.
     */
    public Map<Long, Integer> cycleNumberByDay = new LinkedHashMap<>();
    public Map<Long, Float> basalTempByDate = new LinkedHashMap<>();
    public Map<Long, Float> bbtMaxByDate = new LinkedHashMap<>();
    /**
     * Its keys decide which days the LH pass visits; the records themselves come from
     * dateToRecordsF.
     */
    public Map<Long, Float> bbtTempMap = new LinkedHashMap<>();
    public Map<Long, List<RecordInfo>> dateToRecordsF = new LinkedHashMap<>();
    public Map<Long, Float> dateToTempJ = new LinkedHashMap<>();
    public Map<Long, List<RecordInfo>> dateToRecordsK = new LinkedHashMap<>();
    /**
     * Looked up for every key of bbtValueDays, with no null check on the result.
     */
    public Map<Long, List<BUltraDataInfo>> bbtRecordsByDay = new LinkedHashMap<>();
    /**
     * Its keys decide which days the B-ultrasound pass visits.
     */
    public Map<Long, Float> bbtValueDays = new LinkedHashMap<>();

    private boolean showBbtLine = true;

    /**
     * 所有峰值点.
     */
    private ArrayList<Entry> peakEntries = new ArrayList<>();

    // LH线3条数据
    private HashMap<Integer, ArrayList<Entry>> cycleEntries3 = new HashMap<>();
    private ArrayList<Entry> beforeCycleEntries = new ArrayList<>();
    private ArrayList<Entry> afterCycleEntries = new ArrayList<>();
    /**
     * One list per cycle number, rebuilt empty on each update; a repeated cycle number shares one
     * list.
     */
    private HashMap<Integer, ArrayList<Entry>> cycleEntryMap = new HashMap<>();

    // B超线3条数据
    private HashMap<Integer, ArrayList<Entry>> cycleEntriesB = new HashMap<>();
    private ArrayList<Entry> bbtEntries2 = new ArrayList<>();
    private ArrayList<Entry> bbtEntriesAfter = new ArrayList<>();
    /**
     * One list per cycle number, rebuilt empty on each update.
     */
    private HashMap<Integer, ArrayList<Entry>> bbtCycleEntries = new HashMap<>();

    /**
     * Rebuilds the B-ultrasound lists and bbtMaxByX from bbtValueDays and bbtRecordsByDay. Each
     * record goes to the before, per-cycle or after list by its day key.
     */
    private void updateBbtEntries() {
        bbtEntries2.clear();
        bbtEntriesAfter.clear();
        bbtCycleEntries.clear();
        bbtMaxByX.clear();
        // Read once, so every point of this pass uses the same offset.
        float offset = baseOffset;

        // 存在周期数据
        if (cycles != null && cycles.size() > 0) {
            // firstStart is the earliest confirmed start. lastStartE is the confirmed start of the
            // cycle that last raised the running maximum cycle end. With no confirmed starts both
            // stay 0, so every day lands in the after list.
            long firstCMSC = Long.MAX_VALUE;
            long firstStart = 0;
            long lastCMSC = 0;
            long lastStartE = 0;
            for (int i = 0; i < cycles.size(); i++) {
                CycleData.CyclesBean cyclesBean = cycles.get(i);
                // A start of 86400 or less is treated as absent.
                if (cyclesBean.getMenstruationStartConfirm() > 86400) {
                    if (cyclesBean.getMenstruationStartConfirm() < firstCMSC) {
                        firstStart = cyclesBean.getMenstruationStartConfirm();
                        firstCMSC = firstStart;
                    }
                    // This compares against lastCMSC before the update below. A cycle without a
                    // confirmed start can still raise lastCMSC and so block later confirmed cycles
                    // with smaller ends.
                    if (cyclesBean.getCycleEnd() > lastCMSC) {
                        lastStartE = cyclesBean.getMenstruationStartConfirm();
                    }
                }
                if (cyclesBean.getCycleEnd() > lastCMSC) {
                    lastCMSC = cyclesBean.getCycleEnd();
                }
                // Every cycle gets an empty list, so the get() calls in the middle segment never
                // return null for a listed cycle.
                bbtCycleEntries.put(cyclesBean.getCycleNumber(), new ArrayList<>());
            }

            for (Long key : bbtValueDays.keySet()) {
                List<BUltraDataInfo> bUltraDataInfoList = bbtRecordsByDay.get(key);
                // Days before the first confirmed start. Type 5 is not raised here.
                if (key < firstStart) {
                    for (int i = 0; i < bUltraDataInfoList.size(); i++) {
                        BUltraDataInfo dayInfo = bUltraDataInfoList.get(i);
                        String st = dayInfo.getDateTime();
                        double val = dayInfo.calcBUltraMaxChartValue();
                        int egg = UserRecordData.getBUltraResultType(dayInfo);
                        Drawable drawable = getEggDrawable(egg);
                        float x = BBTLineUtil.getXAxisValue(key) + getTimeOffset(st);
                        float fval = (float) (offset + val);
                        Float oldSH = bbtMaxByX.get(x);
                        // A point is added only when no point exists at this x or the value beats
                        // the stored one. A higher value appends a second entry at the same x,
                        // which the pass at the end removes.
                        if (oldSH == null || val > oldSH) {
                            bbtEntries2.add(new Entry(x, fval, drawable));
                            bbtMaxByX.put(x, (float) val);
                        }
                    }
                } else if (key >= lastStartE) {
                    for (int i = 0; i < bUltraDataInfoList.size(); i++) {
                        BUltraDataInfo dayInfo = bUltraDataInfoList.get(i);
                        String st = dayInfo.getDateTime();
                        double val = dayInfo.calcBUltraMaxChartValue();
                        int egg = UserRecordData.getBUltraResultType(dayInfo);
                        Drawable drawable = getEggDrawable(egg);
                        // 类型5画在上一个点上方0.1处
                        if (egg == 5 && !bbtEntriesAfter.isEmpty()) {
                            Entry maxEntry = bbtEntriesAfter.get(bbtEntriesAfter.size() - 1);
                            // Example: the previous point stored 2.0, so this one gets val 2.1 and
                            // y = baseOffset + 2.1.
                            val = bbtMaxByX.get(maxEntry.getX()) + 0.1f;
                        }
                        float x = BBTLineUtil.getXAxisValue(key) + getTimeOffset(st);
                        float fval = (float) (offset + val);
                        Float oldSH = bbtMaxByX.get(x);
                        if (oldSH == null || val > oldSH) {
                            bbtEntriesAfter.add(new Entry(x, fval, drawable));
                            bbtMaxByX.put(x, (float) val);
                        }
                    }
                    // 中间段
                } else {
                    // Searches cycles from last to first and takes the first whose window holds
                    // the day. A day outside every window is not plotted.
                    for (int i = cycles.size() - 1; i >= 0; i--) {
                        CycleData.CyclesBean cyclesBean = cycles.get(i);
                        // The window runs from the confirmed start, or the forecast start when
                        // none is confirmed, up to cycleEnd inclusive.
                        if (key <= cyclesBean.getCycleEnd()) {
                            if (cyclesBean.getMenstruationStartConfirm() > 86400) {
                                if (key >= cyclesBean.getMenstruationStartConfirm()) {
                                    for (int j = 0; j < bUltraDataInfoList.size(); j++) {
                                        BUltraDataInfo bUltraDataInfo = bUltraDataInfoList.get(j);
                                        String stx = bUltraDataInfo.getDateTime();
                                        double val = bUltraDataInfo.calcBUltraMaxChartValue();
                                        int eggx = UserRecordData.getBUltraResultType(bUltraDataInfo);
                                        Drawable drawable = getEggDrawable(eggx);
                                        if (eggx == 5 && !bbtCycleEntries.get(cyclesBean.getCycleNumber()).isEmpty()) {
                                            List<Entry> list = bbtCycleEntries.get(cyclesBean.getCycleNumber());
                                            Entry entry = list.get(list.size() - 1);
                                            val = bbtMaxByX.get(entry.getX()) + 0.1f;
                                        }
                                        float x = BBTLineUtil.getXAxisValue(key) + getTimeOffset(stx);
                                        float fval = (float) (offset + val);
                                        Float oldSH = bbtMaxByX.get(x);
                                        if (oldSH == null || val > oldSH) {
                                            bbtCycleEntries.get(cyclesBean.getCycleNumber()).add(new Entry(x, fval, drawable));
                                            bbtMaxByX.put(x, (float) val);
                                        }
                                    }
                                    // Stops at the first matching cycle so a day is never added to
                                    // two cycles.
                                    break;
                                }
                            } else {
                                // A forecast start is used only when the confirmed one is absent
                                // and the forecast is above 86400.
                                if (cyclesBean.getMenstruationStartForecast() > 86400) {
                                    if (key >= cyclesBean.getMenstruationStartForecast()) {
                                        for (int j = 0; j < bUltraDataInfoList.size(); j++) {
                                            BUltraDataInfo bUltraDataInfo = bUltraDataInfoList.get(j);
                                            String stx = bUltraDataInfo.getDateTime();
                                            double val = bUltraDataInfo.calcBUltraMaxChartValue();
                                            int eggx = UserRecordData.getBUltraResultType(bUltraDataInfo);
                                            Drawable drawable = getEggDrawable(eggx);
                                            if (eggx == 5 && !bbtCycleEntries.get(cyclesBean.getCycleNumber()).isEmpty()) {
                                                List<Entry> list = bbtCycleEntries.get(cyclesBean.getCycleNumber());
                                                Entry entry = list.get(list.size() - 1);
                                                val = bbtMaxByX.get(entry.getX()) + 0.1f;
                                            }
                                            float x = BBTLineUtil.getXAxisValue(key) + getTimeOffset(stx);
                                            float fval = (float) (offset + val);
                                            Float oldSH = bbtMaxByX.get(x);
                                            if (oldSH == null || val > oldSH) {
                                                bbtCycleEntries.get(cyclesBean.getCycleNumber()).add(new Entry(x, fval, drawable));
                                                bbtMaxByX.put(x, (float) val);
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // 不存在周期数据
        } else {
            // Without cycles every day goes to bbtEntries2.
            for (Long key : bbtValueDays.keySet()) {
                List<BUltraDataInfo> bUltraDataInfoList = bbtRecordsByDay.get(key);
                for (int i = 0; i < bUltraDataInfoList.size(); i++) {
                    BUltraDataInfo dayInfo = bUltraDataInfoList.get(i);
                    String st = dayInfo.getDateTime();
                    double val = dayInfo.calcBUltraMaxChartValue();
                    int egg = UserRecordData.getBUltraResultType(dayInfo);
                    if (egg == 5 && !bbtEntries2.isEmpty()) {
                        Entry maxEntry = bbtEntries2.get(bbtEntries2.size() - 1);
                        val = bbtMaxByX.get(maxEntry.getX()) + 0.1f;
                    }
                    Drawable drawable = getEggDrawable(egg);
                    float x = BBTLineUtil.getXAxisValue(key) + getTimeOffset(st);
                    float fval = (float) (offset + val);
                    Float oldSH = bbtMaxByX.get(x);
                    if (oldSH == null || val > oldSH) {
                        bbtEntries2.add(new Entry(x, fval, drawable));
                        bbtMaxByX.put(x, (float) val);
                    }
                }
            }
        }

        //去除相同的X轴
        if (bbtEntries2.size() > 0) {
            // Of each run of adjacent entries with equal x, only the last is kept, and that one
            // carries the highest value. Example: x values [3,3,3,5] become [3,5]. Removing at i
            // and stepping back compares the next entry at the same index. Equal x values that are
            // not adjacent are left in place.
            for (int i = 0; i < bbtEntries2.size(); i++) {
                Entry entry = bbtEntries2.get(i);
                if (i < bbtEntries2.size() - 1 && entry.getX() == bbtEntries2.get(i + 1).getX()) {
                    bbtEntries2.remove(i);
                    i--;
                }
            }
        }
        // Same run removal inside each cycle's list.
        for (List<Entry> entries : bbtCycleEntries.values()) {
            for (int i = 0; i < entries.size(); i++) {
                Entry entry = entries.get(i);
                if (i < entries.size() - 1 && entry.getX() == entries.get(i + 1).getX()) {
                    entries.remove(i);
                    i--;
                }
            }
        }
        if (bbtEntriesAfter.size() > 0) {
            for (int i = 0; i < bbtEntriesAfter.size(); i++) {
                Entry entry = bbtEntriesAfter.get(i);
                if (i < bbtEntriesAfter.size() - 1 && entry.getX() == bbtEntriesAfter.get(i + 1).getX()) {
                    bbtEntriesAfter.remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * Rebuilds the LH lists and lhMaxByX from bbtTempMap and dateToRecordsF, with the same segment
     * rules as updateBbtEntries, and appends peak points to peakEntries.
     */
    private void updateLhEntries() {
        lhMaxByX.clear();
        beforeCycleEntries.clear();
        afterCycleEntries.clear();
        cycleEntryMap.clear();
        float offset = baseOffset;

        // 存在周期数据
        if (cycles != null && cycles.size() > 0) {
            long firstCMSC = Long.MAX_VALUE;
            long firstStart = 0;
            long lastCMSC = 0;
            long lastStartE = 0;
            for (int i = 0; i < cycles.size(); i++) {
                CycleData.CyclesBean cyclesBean = cycles.get(i);
                if (cyclesBean.getMenstruationStartConfirm() > 86400) {
                    if (cyclesBean.getMenstruationStartConfirm() < firstCMSC) {
                        firstStart = cyclesBean.getMenstruationStartConfirm();
                        firstCMSC = firstStart;
                    }
                    if (cyclesBean.getCycleEnd() > lastCMSC) {
                        lastStartE = cyclesBean.getMenstruationStartConfirm();
                    }
                }
                if (cyclesBean.getCycleEnd() > lastCMSC) {
                    lastCMSC = cyclesBean.getCycleEnd();
                }
                cycleEntryMap.put(cyclesBean.getCycleNumber(), new ArrayList<>());
            }

            // Days with no LH records are skipped in this branch only.
            for (Long key : bbtTempMap.keySet()) {
                List<RecordInfo> recordInfoList = dateToRecordsF.get(key);
                if (recordInfoList == null) {
                    continue;
                }
                if (key < firstStart) {
                    for (int i = 0; i < recordInfoList.size(); i++) {
                        RecordInfo recordInfo = recordInfoList.get(i);
                        String st = recordInfo.getLHDate();
                        double val = recordInfo.calcChartRatioResult();
                        float x = BBTLineUtil.getXAxisValue(key) + getTimeOffset(st);
                        float fval = (float) (offset + val);
                        Float oldSH = lhMaxByX.get(x);
                        if (oldSH == null || val > oldSH) {
                            beforeCycleEntries.add(new Entry(x, fval));
                            lhMaxByX.put(x, (float) val);
                            // A peak is recorded at the time its point is kept, even if the run
                            // removal below drops that entry later.
                            if (recordInfo.getPeak() == 1) {
                                peakEntries.add(new Entry(x, fval));
                            }
                        }
                    }
                } else if (key >= lastStartE) {
                    for (int i = 0; i < recordInfoList.size(); i++) {
                        RecordInfo recordInfo = recordInfoList.get(i);
                        String st = recordInfo.getLHDate();
                        double val = recordInfo.calcChartRatioResult();
                        float x = BBTLineUtil.getXAxisValue(key) + getTimeOffset(st);
                        float fval = (float) (offset + val);
                        Float oldSH = lhMaxByX.get(x);
                        if (oldSH == null || val > oldSH) {
                            afterCycleEntries.add(new Entry(x, fval));
                            lhMaxByX.put(x, (float) val);
                            if (recordInfo.getPeak() == 1) {
                                peakEntries.add(new Entry(x, fval));
                            }
                        }
                    }
                    // 中间段
                } else {
                    // Unlike the B-ultrasound pass, this searches cycles from first to last, so
                    // overlapping windows resolve to the earlier cycle.
                    for (int i = 0; i < cycles.size(); i++) {
                        CycleData.CyclesBean cyclesBean = cycles.get(i);
                        if (key <= cyclesBean.getCycleEnd()) {
                            if (cyclesBean.getMenstruationStartConfirm() > 86400) {
                                if (key >= cyclesBean.getMenstruationStartConfirm()) {
                                    for (int j = 0; j < recordInfoList.size(); j++) {
                                        RecordInfo recordInfo = recordInfoList.get(j);
                                        String stx = recordInfo.getLHDate();
                                        double val = recordInfo.calcChartRatioResult();
                                        float x = BBTLineUtil.getXAxisValue(key) + getTimeOffset(stx);
                                        float fval = (float) (offset + val);
                                        Float oldSH = lhMaxByX.get(x);
                                        if (oldSH == null || val > oldSH) {
                                            cycleEntryMap.get(cyclesBean.getCycleNumber()).add(new Entry(x, fval));
                                            lhMaxByX.put(x, (float) val);
                                            if (recordInfo.getPeak() == 1) {
                                                peakEntries.add(new Entry(x, fval));
                                            }
                                        }
                                    }
                                    break;
                                }
                            } else {
                                if (cyclesBean.getMenstruationStartForecast() > 86400) {
                                    if (key >= cyclesBean.getMenstruationStartForecast()) {
                                        for (int j = 0; j < recordInfoList.size(); j++) {
                                            RecordInfo recordInfo = recordInfoList.get(j);
                                            String stx = recordInfo.getLHDate();
                                            double val = recordInfo.calcChartRatioResult();
                                            float x = BBTLineUtil.getXAxisValue(key) + getTimeOffset(stx);
                                            float fval = (float) (offset + val);
                                            Float oldSH = lhMaxByX.get(x);
                                            if (oldSH == null || val > oldSH) {
                                                cycleEntryMap.get(cyclesBean.getCycleNumber()).add(new Entry(x, fval));
                                                lhMaxByX.put(x, (float) val);
                                                if (recordInfo.getPeak() == 1) {
                                                    peakEntries.add(new Entry(x, fval));
                                                }
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // 不存在周期数据
        } else {
            // This branch has no null check on recordInfoList.
            for (Long key : bbtTempMap.keySet()) {
                List<RecordInfo> recordInfoList = dateToRecordsF.get(key);
                for (int i = 0; i < recordInfoList.size(); i++) {
                    RecordInfo recordInfo = recordInfoList.get(i);
                    String st = recordInfo.getLHDate();
                    double val = recordInfo.calcChartRatioResult();
                    float x = BBTLineUtil.getXAxisValue(key) + getTimeOffset(st);
                    float fval = (float) (offset + val);
                    Float oldSH = lhMaxByX.get(x);
                    if (oldSH == null || val > oldSH) {
                        beforeCycleEntries.add(new Entry(x, fval));
                        lhMaxByX.put(x, (float) val);
                        if (recordInfo.getPeak() == 1) {
                            peakEntries.add(new Entry(x, fval));
                        }
                    }
                }
            }
        }

        //去除相同的X轴
        if (beforeCycleEntries.size() > 0) {
            for (int i = 0; i < beforeCycleEntries.size(); i++) {
                Entry entry = beforeCycleEntries.get(i);
                if (i < beforeCycleEntries.size() - 1 && entry.getX() == beforeCycleEntries.get(i + 1).getX()) {
                    beforeCycleEntries.remove(i);
                    i--;
                }
            }
        }
        for (List<Entry> entries : cycleEntryMap.values()) {
            for (int i = 0; i < entries.size(); i++) {
                Entry entry = entries.get(i);
                if (i < entries.size() - 1 && entry.getX() == entries.get(i + 1).getX()) {
                    entries.remove(i);
                    i--;
                }
            }
        }
        if (afterCycleEntries.size() > 0) {
            for (int i = 0; i < afterCycleEntries.size(); i++) {
                Entry entry = afterCycleEntries.get(i);
                if (i < afterCycleEntries.size() - 1 && entry.getX() == afterCycleEntries.get(i + 1).getX()) {
                    afterCycleEntries.remove(i);
                    i--;
                }
            }
        }
    }

}
