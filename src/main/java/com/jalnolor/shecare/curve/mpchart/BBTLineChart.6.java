package com.jalnolor.shecare.curve.mpchart;

import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.common.eventbusmsg.RecordInfo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Line chart that turns per-day record lists into point series, grouped by cycle boundaries. The
 * public per-day maps are read as input and must be filled before any of the fill methods run.
 */
public class BBTLineChart extends LineChart implements OnChartGestureListener,
        OnChartValueSelectedListener {
    /**
     * Parsed as #AARRGGBB, so alpha 0x6E (110 of 255) makes the highlight partly transparent.
     */
    public static final int highlightColor = Color.parseColor("#6Eff7486");
    /**
     * Static, so every instance shares these three maps. Each one holds the highest raw ratio
     * (without baseOffset) per x from the latest fill: pointValueMapN for the tertiary fill,
     * jxPointValues for the primary and pointValueMapM for the secondary.
     */
    public static Map<Float, Float> pointValueMapN = new HashMap<Float, Float>();
    public static Map<Float, Float> jxPointValues = new HashMap<Float, Float>();
    public static Map<Float, Float> pointValueMapM = new HashMap<Float, Float>();
    /**
     * Added to every ratio to get the plotted y. With baseOffset 2.0 and ratio 0.5, y is 2.5, but
     * the value maps store 0.5.
     */
    public static float baseOffset = 0.0f;
    private List<CycleData.CyclesBean> cycles;
    private ArrayList<ILineDataSet> dataSets = new ArrayList<>();
    public Map<Long, Integer> cycleNumberByDay = new LinkedHashMap<>();
    public Map<Long, Float> basalTempByDate = new LinkedHashMap<>();
    public Map<Long, Float> bbtAvgMap = new LinkedHashMap<>();
    public Map<Long, Float> bbtMaxByDate = new LinkedHashMap<>();
    public Map<Long, Float> bbtTrendMap = new LinkedHashMap<>();
    public Map<Long, List<RecordInfo>> dateRecordsA = new LinkedHashMap<>();
    public Map<Long, List<RecordInfo>> checkRecords = new LinkedHashMap<>();
    public Map<Long, Float> dateToTempMain = new LinkedHashMap<>();
    public Map<Long, List<RecordInfo>> dateRecordsC = new LinkedHashMap<>();
    private ArrayList<Entry> primaryEntries = new ArrayList<>();
    private ArrayList<Entry> secondaryEntries = new ArrayList<>();
    private HashMap<Integer, ArrayList<Entry>> cycleEntries = new HashMap<>();
    private float baseline = 0f;
    private boolean showBbtLine = true;
    private ArrayList<Entry> peakEntries = new ArrayList<>();
    private ArrayList<Entry> entriesSet4 = new ArrayList<>();
    private ArrayList<Entry> entriesSet5 = new ArrayList<>();
    private HashMap<Integer, ArrayList<Entry>> cycleEntriesMap = new HashMap<>();
    private HashMap<Integer, ArrayList<Entry>> cycleEntries3 = new HashMap<>();
    private ArrayList<Entry> entriesSet14 = new ArrayList<>();
    private ArrayList<Entry> entriesSet15 = new ArrayList<>();
    private HashMap<Integer, ArrayList<Entry>> cycleEntriesB = new HashMap<>();
    private ArrayList<Entry> entriesSet16 = new ArrayList<>();
    private ArrayList<Entry> dangerEntries = new ArrayList<>();
    private HashMap<Integer, ArrayList<Entry>> cycleEntriesMapM = new HashMap<>();

    // Splits each day's ratio points into entries before the first confirmed cycle,
    // from the latest confirmed cycle on, or per cycle in between.
    private void fillPrimaryEntries() {
        entriesSet4.clear();
        entriesSet5.clear();
        cycleEntriesMap.clear();
        jxPointValues.clear();

        float offset = baseOffset;

        if (cycles != null && cycles.size() > 0) {
            long maxCycleEnd = 0;
            long maxStartDate = 0;
            // Starts at Long.MAX_VALUE so the first confirmed start always replaces it. Both
            // maxStartDate3 and maxEndDate3 end as the earliest confirmed start. maxEndDate3 stays
            // 0 when no cycle has a confirmed start.
            long maxStartDate3 = Long.MAX_VALUE;
            long maxEndDate3 = 0;
            for (int i = 0; i < cycles.size(); i++) {
                CycleData.CyclesBean cyclesBean = cycles.get(i);
                //记录周期确定月经开始日期
                if (cyclesBean.getMenstruationStartConfirm() > 24 * 60 * 60) {
                    if (cyclesBean.getMenstruationStartConfirm() < maxStartDate3) {
                        maxStartDate3 = cyclesBean.getMenstruationStartConfirm();
                        maxEndDate3 = cyclesBean.getMenstruationStartConfirm();
                    }
                    if (cyclesBean.getCycleEnd() > maxCycleEnd) {
                        maxStartDate = cyclesBean.getMenstruationStartConfirm();
                    }
                }
                if (cyclesBean.getCycleEnd() > maxCycleEnd) {
                    maxCycleEnd = cyclesBean.getCycleEnd();
                }
                cycleEntriesMap.put(cyclesBean.getCycleNumber(), new ArrayList<Entry>());
            }

            // Keys come from bbtAvgMap but records from dateRecordsA. Every key must have a
            // non-null list there, or size() throws NullPointerException.
            for (Long key : bbtAvgMap.keySet()) {

                List<RecordInfo> recordInfos = dateRecordsA.get(key);

                // Days before the earliest confirmed start go to entriesSet4. With no confirmed
                // cycle, maxEndDate3 and maxStartDate are both 0, so every non-negative key skips
                // this branch and lands in entriesSet5.
                if (key < maxEndDate3) {

                    for (int i = 0; i < recordInfos.size(); i++) {
                        RecordInfo info = recordInfos.get(i);
                        String rcdtime = info.getLHDate();
                        double ratio = info.calcRatioResult();
                        float x = BBTLineUtil.getXAxisValue(key) + getTimeOffset(rcdtime);
                        float y = (float) (offset + ratio);
                        // Only a strictly higher ratio at the same x adds another entry, and an
                        // equal or lower one is skipped. The earlier, lower entry is not removed
                        // here, only by the neighbour cleanup below. Ratios 0.4 then 0.7 at one x
                        // add two entries, while 0.7 then 0.4 add one.
                        Float yIn = jxPointValues.get(x);
                        if (yIn == null || ratio > yIn) {
                            entriesSet4.add(new Entry(x, y));
                            jxPointValues.put(x, (float) ratio);
                            // peakEntries is not cleared in this method, so peaks from earlier
                            // calls and from fillSecondaryEntries remain in it.
                            if (info.getPeak() == 1) {
                                peakEntries.add(new Entry(x, y));
                            }
                        }
                    }
                } else if (key >= maxStartDate) {
                    for (int i = 0; i < recordInfos.size(); i++) {
                        RecordInfo info = recordInfos.get(i);
                        String rcdtime = info.getLHDate();
                        double ratio = info.calcRatioResult();
                        float x = BBTLineUtil.getXAxisValue(key) + getTimeOffset(rcdtime);
                        float y = (float) (offset + ratio);
                        Float yIn = jxPointValues.get(x);
                        if (yIn == null || ratio > yIn) {
                            entriesSet5.add(new Entry(x, y));
                            jxPointValues.put(x, (float) ratio);
                            if (info.getPeak() == 1) {
                                peakEntries.add(new Entry(x, y));
                            }
                        }
                    }
                } else {
                    // The day goes to the first cycle in list order whose end is not before the
                    // key and whose start is not after it, and the break stops there. A cycle that
                    // ends after the key but starts later does not end the search. If no cycle
                    // matches, the day's records are not plotted.
                    for (int i = 0; i < cycles.size(); i++) {
                        CycleData.CyclesBean cyclesBean = cycles.get(i);

                        if (key <= cyclesBean.getCycleEnd()) {
                            // A confirmed start takes precedence. The forecast start is used only
                            // when the confirmed one is not set.
                            if (cyclesBean.getMenstruationStartConfirm() > 24 * 60 * 60) {
                                if (key >= cyclesBean.getMenstruationStartConfirm()) {

                                    for (int j = 0; j < recordInfos.size(); j++) {
                                        RecordInfo info = recordInfos.get(j);
                                        String rcdtime = info.getLHDate();
                                        double ratio = info.calcRatioResult();
                                        float x = BBTLineUtil.getXAxisValue(key) + getTimeOffset(rcdtime);
                                        float y = (float) (offset + ratio);

                                        Float yIn = jxPointValues.get(x);
                                        if (yIn == null || ratio > yIn) {
                                            cycleEntriesMap.get(cyclesBean.getCycleNumber()).add(new Entry(x, y));
                                            jxPointValues.put(x, (float) ratio);
                                            if (info.getPeak() == 1) {
                                                peakEntries.add(new Entry(x, y));
                                            }
                                        }

                                    }
                                    break;
                                }
                            } else if (cyclesBean.getMenstruationStartForecast() > 24 * 60 * 60) {
                                if (key >= cyclesBean.getMenstruationStartForecast()) {

                                    for (int j = 0; j < recordInfos.size(); j++) {
                                        RecordInfo info = recordInfos.get(j);
                                        String rcdtime = info.getLHDate();
                                        double ratio = info.calcRatioResult();
                                        float x = BBTLineUtil.getXAxisValue(key) + getTimeOffset(rcdtime);
                                        float y = (float) (offset + ratio);

                                        Float yIn = jxPointValues.get(x);
                                        if (yIn == null || ratio > yIn) {
                                            cycleEntriesMap.get(cyclesBean.getCycleNumber()).add(new Entry(x, y));
                                            jxPointValues.put(x, (float) ratio);
                                            if (info.getPeak() == 1) {
                                                peakEntries.add(new Entry(x, y));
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
        } else {
            // Without cycles, every day goes to entriesSet4. The same non-null requirement on
            // dateRecordsA applies.
            for (Long key : bbtAvgMap.keySet()) {

                List<RecordInfo> recordInfos = dateRecordsA.get(key);

                for (int i = 0; i < recordInfos.size(); i++) {
                    RecordInfo info = recordInfos.get(i);
                    String rcdtime = info.getLHDate();
                    double ratio = info.calcRatioResult();
                    float x = BBTLineUtil.getXAxisValue(key) + getTimeOffset(rcdtime);
                    float y = (float) (offset + ratio);
                    Float yIn = jxPointValues.get(x);
                    if (yIn == null || ratio > yIn) {
                        entriesSet4.add(new Entry(x, y));
                        jxPointValues.put(x, (float) ratio);
                        if (info.getPeak() == 1) {
                            peakEntries.add(new Entry(x, y));
                        }
                    }
                }
            }
        }
        // 同一个点只保留一条记录.
        if (entriesSet4.size() > 0) {
            for (int i = 0; i < entriesSet4.size(); i++) {
                Entry point = entriesSet4.get(i);
                if (i < entriesSet4.size() - 1 && point.getX() == entriesSet4.get(i + 1).getX()) {
                    entriesSet4.remove(i);
                    i--;
                }
            }
        }
        // Same neighbour cleanup for each cycle's list.
        for (List<Entry> entries : cycleEntriesMap.values()) {
            for (int i = 0; i < entries.size(); i++) {
                Entry point = entries.get(i);
                if (i < entries.size() - 1 && point.getX() == entries.get(i + 1).getX()) {
                    entries.remove(i);
                    i--;
                }
            }
        }
        if (entriesSet5.size() > 0) {
            for (int i = 0; i < entriesSet5.size(); i++) {
                Entry point = entriesSet5.get(i);
                if (i < entriesSet5.size() - 1 && point.getX() == entriesSet5.get(i + 1).getX()) {
                    entriesSet5.remove(i);
                    i--;
                }
            }
        }

    }

    /**
     * Same split as fillPrimaryEntries, but over dateToTempMain keys with records from
     * dateRecordsC. Points go into entriesSet16, dangerEntries or the per-cycle lists in
     * cycleEntriesMapM, deduplicated through pointValueMapM. Peaks are also added to peakEntries,
     * which is not cleared here.
     */
    private void fillSecondaryEntries() {
        entriesSet16.clear();
        dangerEntries.clear();
        cycleEntriesMapM.clear();
        pointValueMapM.clear();

        float offset = baseOffset;

        if (cycles != null && cycles.size() > 0) {
            long maxCycleEnd = 0;
            long maxStartDate = 0;
            long maxStartDate3 = Long.MAX_VALUE;
            long maxEndDate3 = 0;
            for (int i = 0; i < cycles.size(); i++) {
                CycleData.CyclesBean cyclesBean = cycles.get(i);
                //记录周期确定月经开始日期
                if (cyclesBean.getMenstruationStartConfirm() > 24 * 60 * 60) {
                    if (cyclesBean.getMenstruationStartConfirm() < maxStartDate3) {
                        maxStartDate3 = cyclesBean.getMenstruationStartConfirm();
                        maxEndDate3 = cyclesBean.getMenstruationStartConfirm();
                    }
                    if (cyclesBean.getCycleEnd() > maxCycleEnd) {
                        maxStartDate = cyclesBean.getMenstruationStartConfirm();
                    }
                }
                if (cyclesBean.getCycleEnd() > maxCycleEnd) {
                    maxCycleEnd = cyclesBean.getCycleEnd();
                }
                cycleEntriesMapM.put(cyclesBean.getCycleNumber(), new ArrayList<Entry>());
            }

            // Every key of dateToTempMain must have a non-null list in dateRecordsC, or size()
            // throws NullPointerException.
            for (Long key : dateToTempMain.keySet()) {

                List<RecordInfo> recordInfos = dateRecordsC.get(key);

                // With no confirmed cycle, maxEndDate3 is 0, so non-negative keys fall through to
                // dangerEntries.
                if (key < maxEndDate3) {

                    for (int i = 0; i < recordInfos.size(); i++) {
                        RecordInfo info = recordInfos.get(i);
                        String rcdtime = info.getLHDate();
                        double ratio = info.calcRatioResult();
                        float x = BBTLineUtil.getXAxisValue(key) + getTimeOffset(rcdtime);
                        float y = (float) (offset + ratio);
                        Float yIn = pointValueMapM.get(x);
                        if (yIn == null || ratio > yIn) {
                            entriesSet16.add(new Entry(x, y));
                            pointValueMapM.put(x, (float) ratio);
                            if (info.getPeak() == 1) {
                                peakEntries.add(new Entry(x, y));
                            }
                        }
                    }
                } else if (key >= maxStartDate) {
                    for (int i = 0; i < recordInfos.size(); i++) {
                        RecordInfo info = recordInfos.get(i);
                        String rcdtime = info.getLHDate();
                        double ratio = info.calcRatioResult();
                        float x = BBTLineUtil.getXAxisValue(key) + getTimeOffset(rcdtime);
                        float y = (float) (offset + ratio);
                        Float yIn = pointValueMapM.get(x);
                        if (yIn == null || ratio > yIn) {
                            dangerEntries.add(new Entry(x, y));
                            pointValueMapM.put(x, (float) ratio);
                            if (info.getPeak() == 1) {
                                peakEntries.add(new Entry(x, y));
                            }
                        }
                    }
                } else {
                    for (int i = 0; i < cycles.size(); i++) {
                        CycleData.CyclesBean cyclesBean = cycles.get(i);

                        if (key <= cyclesBean.getCycleEnd()) {
                            if (cyclesBean.getMenstruationStartConfirm() > 24 * 60 * 60) {
                                if (key >= cyclesBean.getMenstruationStartConfirm()) {

                                    for (int j = 0; j < recordInfos.size(); j++) {
                                        RecordInfo info = recordInfos.get(j);
                                        String rcdtime = info.getLHDate();
                                        double ratio = info.calcRatioResult();
                                        float x = BBTLineUtil.getXAxisValue(key) + getTimeOffset(rcdtime);
                                        float y = (float) (offset + ratio);

                                        Float yIn = pointValueMapM.get(x);
                                        if (yIn == null || ratio > yIn) {
                                            cycleEntriesMapM.get(cyclesBean.getCycleNumber()).add(new Entry(x, y));
                                            pointValueMapM.put(x, (float) ratio);
                                            if (info.getPeak() == 1) {
                                                peakEntries.add(new Entry(x, y));
                                            }
                                        }

                                    }
                                    break;
                                }
                            } else if (cyclesBean.getMenstruationStartForecast() > 24 * 60 * 60) {
                                if (key >= cyclesBean.getMenstruationStartForecast()) {

                                    for (int j = 0; j < recordInfos.size(); j++) {
                                        RecordInfo info = recordInfos.get(j);
                                        String rcdtime = info.getLHDate();
                                        double ratio = info.calcRatioResult();
                                        float x = BBTLineUtil.getXAxisValue(key) + getTimeOffset(rcdtime);
                                        float y = (float) (offset + ratio);
                                        Float yIn = pointValueMapM.get(x);
                                        if (yIn == null || ratio > yIn) {
                                            cycleEntriesMapM.get(cyclesBean.getCycleNumber()).add(new Entry(x, y));
                                            pointValueMapM.put(x, (float) ratio);
                                            if (info.getPeak() == 1) {
                                                peakEntries.add(new Entry(x, y));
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
        } else {
            for (Long key : dateToTempMain.keySet()) {

                List<RecordInfo> recordInfos = dateRecordsC.get(key);

                for (int i = 0; i < recordInfos.size(); i++) {
                    RecordInfo info = recordInfos.get(i);
                    String rcdtime = info.getLHDate();
                    double ratio = info.calcRatioResult();
                    float x = BBTLineUtil.getXAxisValue(key) + getTimeOffset(rcdtime);
                    float y = (float) (offset + ratio);
                    Float yIn = pointValueMapM.get(x);
                    if (yIn == null || ratio > yIn) {
                        entriesSet16.add(new Entry(x, y));
                        pointValueMapM.put(x, (float) ratio);
                        if (info.getPeak() == 1) {
                            peakEntries.add(new Entry(x, y));
                        }
                    }
                }
            }
        }
        // 同一个点只保留一条记录.
        if (entriesSet16.size() > 0) {
            for (int i = 0; i < entriesSet16.size(); i++) {
                Entry point = entriesSet16.get(i);
                if (i < entriesSet16.size() - 1 && point.getX() == entriesSet16.get(i + 1).getX()) {
                    entriesSet16.remove(i);
                    i--;
                }
            }
        }
        for (List<Entry> entries : cycleEntriesMapM.values()) {
            for (int i = 0; i < entries.size(); i++) {
                Entry point = entries.get(i);
                if (i < entries.size() - 1 && point.getX() == entries.get(i + 1).getX()) {
                    entries.remove(i);
                    i--;
                }
            }
        }
        if (dangerEntries.size() > 0) {
            for (int i = 0; i < dangerEntries.size(); i++) {
                Entry point = dangerEntries.get(i);
                if (i < dangerEntries.size() - 1 && point.getX() == dangerEntries.get(i + 1).getX()) {
                    dangerEntries.remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * Same split again, over bbtTrendMap keys with records from checkRecords. Points go into
     * entriesSet14, entriesSet15 and cycleEntriesB, deduplicated through pointValueMapN. No peak
     * points are collected here.
     */
    private void fillTertiaryEntries() {
        pointValueMapN.clear();
        entriesSet14.clear();
        entriesSet15.clear();
        cycleEntriesB.clear();

        float offset = baseOffset;

        if (cycles != null && cycles.size() > 0) {
            long maxCycleEnd = 0;
            long maxStartDate = 0;
            long maxStartDate3 = Long.MAX_VALUE;
            long maxEndDate3 = 0;
            for (int i = 0; i < cycles.size(); i++) {
                CycleData.CyclesBean cyclesBean = cycles.get(i);
                //记录周期确定月经开始日期
                if (cyclesBean.getMenstruationStartConfirm() > 24 * 60 * 60) {
                    if (cyclesBean.getMenstruationStartConfirm() < maxStartDate3) {
                        maxStartDate3 = cyclesBean.getMenstruationStartConfirm();
                        maxEndDate3 = cyclesBean.getMenstruationStartConfirm();
                    }
                    if (cyclesBean.getCycleEnd() > maxCycleEnd) {
                        maxStartDate = cyclesBean.getMenstruationStartConfirm();
                    }
                }
                if (cyclesBean.getCycleEnd() > maxCycleEnd) {
                    maxCycleEnd = cyclesBean.getCycleEnd();
                }
                cycleEntriesB.put(cyclesBean.getCycleNumber(), new ArrayList<Entry>());
            }

            for (Long key : bbtTrendMap.keySet()) {

                // Every key of bbtTrendMap must have a non-null list in checkRecords.
                List<RecordInfo> recordInfos = checkRecords.get(key);

                if (key < maxEndDate3) {

                    for (int i = 0; i < recordInfos.size(); i++) {
                        RecordInfo info = recordInfos.get(i);
                        String rcdtime = info.getLHDate();
                        double ratio = info.calcRatioResult();
                        float x = BBTLineUtil.getXAxisValue(key) + getTimeOffset(rcdtime);
                        float y = (float) (offset + ratio);
                        Float yIn = pointValueMapN.get(x);
                        if (yIn == null || ratio > yIn) {
                            entriesSet14.add(new Entry(x, y));
                            pointValueMapN.put(x, (float) ratio);
                        }
                    }
                } else if (key >= maxStartDate) {
                    for (int i = 0; i < recordInfos.size(); i++) {
                        RecordInfo info = recordInfos.get(i);
                        String rcdtime = info.getLHDate();
                        double ratio = info.calcRatioResult();
                        float x = BBTLineUtil.getXAxisValue(key) + getTimeOffset(rcdtime);
                        float y = (float) (offset + ratio);
                        Float yIn = pointValueMapN.get(x);
                        if (yIn == null || ratio > yIn) {
                            entriesSet15.add(new Entry(x, y));
                            pointValueMapN.put(x, (float) ratio);
                        }
                    }
                } else {
                    for (int i = 0; i < cycles.size(); i++) {
                        CycleData.CyclesBean cyclesBean = cycles.get(i);

                        if (key <= cyclesBean.getCycleEnd()) {
                            if (cyclesBean.getMenstruationStartConfirm() > 24 * 60 * 60) {
                                if (key >= cyclesBean.getMenstruationStartConfirm()) {

                                    for (int j = 0; j < recordInfos.size(); j++) {
                                        RecordInfo info = recordInfos.get(j);
                                        String rcdtime = info.getLHDate();
                                        double ratio = info.calcRatioResult();
                                        float x = BBTLineUtil.getXAxisValue(key) + getTimeOffset(rcdtime);
                                        float y = (float) (offset + ratio);

                                        Float yIn = pointValueMapN.get(x);
                                        if (yIn == null || ratio > yIn) {
                                            cycleEntriesB.get(cyclesBean.getCycleNumber()).add(new Entry(x, y));
                                            pointValueMapN.put(x, (float) ratio);
                                        }

                                    }
                                    break;
                                }
                            } else if (cyclesBean.getMenstruationStartForecast() > 24 * 60 * 60) {
                                if (key >= cyclesBean.getMenstruationStartForecast()) {

                                    for (int j = 0; j < recordInfos.size(); j++) {
                                        RecordInfo info = recordInfos.get(j);
                                        String rcdtime = info.getLHDate();
                                        double ratio = info.calcRatioResult();
                                        float x = BBTLineUtil.getXAxisValue(key) + getTimeOffset(rcdtime);
                                        float y = (float) (offset + ratio);

                                        Float yIn = pointValueMapN.get(x);
                                        if (yIn == null || ratio > yIn) {
                                            cycleEntriesB.get(cyclesBean.getCycleNumber()).add(new Entry(x, y));
                                            pointValueMapN.put(x, (float) ratio);
                                        }

                                    }
                                    break;
                                }
                            }

                        }
                    }
                }
            }
        } else {
            for (Long key : bbtTrendMap.keySet()) {

                List<RecordInfo> recordInfos = checkRecords.get(key);

                for (int i = 0; i < recordInfos.size(); i++) {
                    RecordInfo info = recordInfos.get(i);
                    String rcdtime = info.getLHDate();
                    // Without cycles this branch uses calcChartRatioResult, while the cycle
                    // branches above use calcRatioResult. pointValueMapN then holds values from
                    // whichever call ran.
                    double ratio = info.calcChartRatioResult();
                    float x = BBTLineUtil.getXAxisValue(key) + getTimeOffset(rcdtime);
                    float y = (float) (offset + ratio);
                    Float yIn = pointValueMapN.get(x);
                    if (yIn == null || ratio > yIn) {
                        entriesSet14.add(new Entry(x, y));
                        pointValueMapN.put(x, (float) ratio);
                    }
                }
            }
        }
        // 同一个点只保留一条记录.
        if (entriesSet14.size() > 0) {
            for (int i = 0; i < entriesSet14.size(); i++) {
                Entry point = entriesSet14.get(i);
                if (i < entriesSet14.size() - 1 && point.getX() == entriesSet14.get(i + 1).getX()) {
                    entriesSet14.remove(i);
                    i--;
                }
            }
        }
        for (List<Entry> entries : cycleEntriesB.values()) {
            for (int i = 0; i < entries.size(); i++) {
                Entry point = entries.get(i);
                if (i < entries.size() - 1 && point.getX() == entries.get(i + 1).getX()) {
                    entries.remove(i);
                    i--;
                }
            }
        }
        if (entriesSet15.size() > 0) {
            for (int i = 0; i < entriesSet15.size(); i++) {
                Entry point = entriesSet15.get(i);
                if (i < entriesSet15.size() - 1 && point.getX() == entriesSet15.get(i + 1).getX()) {
                    entriesSet15.remove(i);
                    i--;
                }
            }
        }
    }


    /**
     * A marker is shown only when one is set, marker drawing is enabled and at least one value is
     * highlighted.
     */
    private boolean isMarkerVisible() {
        return mMarker != null && isDrawMarkersEnabled() && valuesToHighlight();
    }

}
