package com.jalnolor.shecare.curve.mpchart;
import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.common.al.DayUnitDSOutput;
import com.jalnolor.shecare.common.eventbusmsg.RecordInfo;
import com.jalnolor.shecare.info.UserInfoManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Line chart for basal temperature that also listens for its own gestures and value selections. It
 * keeps per-day data maps and builds the hCG and box point series, grouped by cycle region.
 */
public class BBTLineChart extends LineChart implements OnChartGestureListener, OnChartValueSelectedListener {
    public static final int gridColor = Color.parseColor("#E8E8E8");
    public static final int highlightColor = Color.parseColor("#6Eff7486");

    /**
     * Shared by every chart instance. Each point's y is baseOffset plus its ratio result: with
     * baseOffset 36.0 and a result of 0.8, the point is drawn at 36.8.
     */
    public static float baseOffset;
    /**
     * Static, so all charts share it. updateHcgEntries2 clears it and refills it with the highest
     * raw result (without baseOffset) seen at each x value.
     */
    public static Map<Float, Float> maxHcgResultByX = new HashMap<>();
    /**
     * Static like maxHcgResultByX, but cleared and refilled by updateBoxEntries for box results.
     */
    public static Map<Float, Float> fourthPointValues = new HashMap<>();

    public Map<Long, Integer> cycleNumberByDay = new LinkedHashMap<>();
    public Map<Long, Float> basalTempByDate = new LinkedHashMap<>();
    public Map<Long, Float> avgTempByDay = new LinkedHashMap<>();
    public Map<Long, Float> bbtMaxByDate = new LinkedHashMap<>();
    /**
     * Every key of avgTempByDay must have a list here. updateHcgEntries2 calls size() on the
     * lookup without a null check.
     */
    public Map<Long, List<RecordInfo>> dateToRecordsC = new LinkedHashMap<>();
    public Map<Long, Float> boxResultByDay = new LinkedHashMap<>();
    /**
     * Every key of boxResultByDay must have a list here. updateBoxEntries calls size() on the
     * lookup without a null check.
     */
    public Map<Long, List<RecordInfo>> boxRecordsByDay = new LinkedHashMap<>();
    public Map<Long, DayUnitDSOutput> dateToDayOutput = new LinkedHashMap<>();

    private List<CycleData.CyclesBean> cycles;

    private float dataExceptionX;
    private ArrayList<ILineDataSet> dataSets = new ArrayList<>();
    private boolean showBbtLine = true;

    private ArrayList<Entry> entriesSet6 = new ArrayList<>();
    private ArrayList<Entry> entriesSet7 = new ArrayList<>();
    private HashMap<Integer, ArrayList<Entry>> cycleEntries2 = new HashMap<>();
    private HashMap<Integer, ArrayList<Entry>> cycleEntries3 = new HashMap<>();
    private HashMap<Integer, ArrayList<Entry>> cycleEntriesB = new HashMap<>();

    private ArrayList<Entry> boxPreEntries = new ArrayList<>();
    private ArrayList<Entry> boxPostEntries = new ArrayList<>();
    private HashMap<Integer, ArrayList<Entry>> boxCycleEntries = new HashMap<>();

    /**
     * Rebuilds the box series from boxResultByDay. A date before the earliest confirmed period
     * start goes to boxPreEntries. A date on or after the start of the latest-ending cycle goes to
     * boxPostEntries. Any other date goes to the list of the cycle that contains it. At each x
     * value only a point higher than the current maximum is added.
     */
    private void updateBoxEntries() {
        boxPreEntries.clear();
        boxPostEntries.clear();
        boxCycleEntries.clear();
        // This map is static, so clearing it also drops values other charts may read.
        fourthPointValues.clear();
        float xOffset = baseOffset;
        // With null or empty cycles, every record goes into boxPreEntries and no cycle type is
        // checked.
        if (cycles != null && cycles.size() > 0) {
            long latestCycleEnd = 0;
            long earliestPeriodStart = Long.MAX_VALUE;
            long periodStartBefore = 0;
            long periodStartAfter = 0;
            // First and last are taken by list position, not by date.
            boolean isFirstCycleLuteal = cycles.get(0).getType() == 2;
            boolean isLastCycleLuteal = cycles.get(cycles.size() - 1).getType() == 2;

            for (int i = 0; i < cycles.size(); i++) {
                CycleData.CyclesBean cycle = cycles.get(i);
                // A confirmed start of 86400 or less counts as not set, and that cycle gives no
                // boundary.
                if (cycle.getMenstruationStartConfirm() > 86400L) {
                    if (cycle.getMenstruationStartConfirm() < earliestPeriodStart) {
                        periodStartBefore = cycle.getMenstruationStartConfirm();
                        earliestPeriodStart = periodStartBefore;
                    }
                    // This is tested before latestCycleEnd is raised below, so periodStartAfter is
                    // the confirmed start of the cycle that last raised the running maximum end. A
                    // cycle with no confirmed start still raises that maximum, so a later
                    // confirmed cycle with an earlier end cannot take over.
                    if (cycle.getCycleEnd() > latestCycleEnd) {
                        periodStartAfter = cycle.getMenstruationStartConfirm();
                    }
                }
                if (cycle.getCycleEnd() > latestCycleEnd) {
                    latestCycleEnd = cycle.getCycleEnd();
                }
                // These lists are created up front so the get() in the per-cycle branch never
                // returns null. Cycles that share a number share one list.
                boxCycleEntries.put(cycle.getCycleNumber(), new ArrayList<Entry>());
            }

            for (long date : boxResultByDay.keySet()) {
                List<RecordInfo> boxRecords = boxRecordsByDay.get(date);
                // If no cycle has a confirmed start, both boundaries stay 0. Every date then
                // reaches the boxPost branch and is kept only when the last cycle has type 2.
                if (date < periodStartBefore) {
                    if (isFirstCycleLuteal) {
                        // boxPre
                        for (int i = 0; i < boxRecords.size(); i++) {
                            RecordInfo rcb = boxRecords.get(i);
                            String time = rcb.getLHDate();
                            double result = rcb.calcRatioHcgBoxResult();
                            float xAxisValue = BBTLineUtil.getXAxisValue(date) + getTimeOffset(time);
                            float val = (float) (xOffset + result);
                            Float curr = fourthPointValues.get(xAxisValue);
                            // Results at one x must strictly rise to be added. For the order 0.2,
                            // 0.5, 0.9, all three are appended. For 0.9 then 0.5, only 0.9 is
                            // appended.
                            if (curr == null || result > curr) {
                                boxPreEntries.add(new Entry(xAxisValue, val));
                                fourthPointValues.put(xAxisValue, (float)result);
                            }
                        }
                    }
                } else if (date >= periodStartAfter) {
                    if (isLastCycleLuteal) {
                        // boxPost
                        for (int i = 0; i < boxRecords.size(); i++) {
                            RecordInfo rcb = boxRecords.get(i);
                            String time = rcb.getLHDate();
                            double result = rcb.calcRatioHcgBoxResult();
                            float xAxisValue = BBTLineUtil.getXAxisValue(date) + getTimeOffset(time);
                            float val = (float) (xOffset + result);
                            Float curr = fourthPointValues.get(xAxisValue);
                            if (curr == null || result > curr) {
                                boxPostEntries.add(new Entry(xAxisValue, val));
                                fourthPointValues.put(xAxisValue, (float)result);
                            }
                        }
                    }
                } else {
                    // Searches from the last cycle back. The first cycle whose end is not before
                    // the date and whose start is not after it claims the date.
                    for (int i = this.cycles.size() - 1; i >= 0; i--) {
                        CycleData.CyclesBean cycle = this.cycles.get(i);
                        if (date <= cycle.getCycleEnd()) {
                            if ((cycle.getMenstruationStartConfirm()) > 86400L) {
                                if (date >= cycle.getMenstruationStartConfirm()) {
                                    if (cycle.getType() == 2) {
                                        for (int j = 0; j < boxRecords.size(); j++) {
                                            RecordInfo rcb = boxRecords.get(j);
                                            String time = rcb.getLHDate();
                                            double result = rcb.calcRatioHcgBoxResult();
                                            float xAxisValue = BBTLineUtil.getXAxisValue(date) + getTimeOffset(time);
                                            float val = (float) (xOffset + result);
                                            Float curr = fourthPointValues.get(xAxisValue);
                                            if (curr == null || result > curr) {
                                                boxCycleEntries.get(cycle.getCycleNumber()).add(new Entry(xAxisValue, val));
                                                fourthPointValues.put(xAxisValue, (float) result);
                                            }
                                        }
                                    }
                                    // Stops the search even when the claiming cycle's type is not
                                    // 2. The date is then dropped rather than offered to an
                                    // earlier cycle.
                                    break;
                                }
                            } else if (cycle.getMenstruationStartForecast() > 86400L) {
                                if (date >= cycle.getMenstruationStartForecast()) {
                                    if (cycle.getType() == 2) {
                                        for (int j = 0; j < boxRecords.size(); j++) {
                                            RecordInfo rcb = boxRecords.get(j);
                                            String time = rcb.getLHDate();
                                            double result = rcb.calcRatioHcgBoxResult();
                                            float xAxisValue = BBTLineUtil.getXAxisValue(date) + getTimeOffset(time);
                                            float val = (float) (xOffset + result);
                                            Float curr = fourthPointValues.get(xAxisValue);
                                            if (curr == null || result > curr) {
                                                boxCycleEntries.get(cycle.getCycleNumber()).add(new Entry(xAxisValue, val));
                                                fourthPointValues.put(xAxisValue, (float) result);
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
            for (long date : boxResultByDay.keySet()) {
                List<RecordInfo> boxRecords = boxRecordsByDay.get(date);
                for (int j = 0; j < boxRecords.size(); j++) {
                    RecordInfo rcb = boxRecords.get(j);
                    String time = rcb.getLHDate();
                    double result = rcb.calcRatioHcgBoxResult();
                    float xAxisValue = BBTLineUtil.getXAxisValue(date) + getTimeOffset(time);
                    float val = (float) (xOffset + result);
                    Float curr = fourthPointValues.get(xAxisValue);
                    if (curr == null || result > curr) {
                        boxPreEntries.add(new Entry(xAxisValue, val));
                        fourthPointValues.put(xAxisValue, (float)result);
                    }
                }
            }
        }

        if (boxPreEntries.size() > 0) {
            // 过滤同一x轴值的重复点，只取最大值
            for (int j = 0; j < boxPreEntries.size(); j++) {
                Entry entry = boxPreEntries.get(j);
                if (j < boxPreEntries.size() - 1) {
                    Entry next = boxPreEntries.get(j + 1);
                    if (entry.getX() == next.getX()) {
                        boxPreEntries.remove(j);
                        j--;
                    }
                }
            }
        }

        // Same neighbour filter, applied to each cycle's list.
        for (List<Entry> entries : boxCycleEntries.values()) {
            // 过滤同一x轴值的重复点，只取最大值
            for (int j = 0; j < entries.size(); j++) {
                Entry entry = entries.get(j);
                if (j < entries.size() - 1) {
                    Entry next = entries.get(j + 1);
                    if (entry.getX() == next.getX()) {
                        entries.remove(j);
                        j--;
                    }
                }
            }
        }

        if (boxPostEntries.size() > 0) {
            // 过滤同一x轴值的重复点，只取最大值
            for (int j = 0; j < boxPostEntries.size(); j++) {
                Entry entry = boxPostEntries.get(j);
                if (j < boxPostEntries.size() - 1) {
                    Entry next = boxPostEntries.get(j + 1);
                    if (entry.getX() == next.getX()) {
                        boxPostEntries.remove(j);
                        j--;
                    }
                }
            }
        }
    }

    /**
     * Same region split as updateBoxEntries, but for hCG results. It reads the dates of
     * avgTempByDay and the records of dateToRecordsC, and writes entriesSet6 (pre), entriesSet7
     * (post) and cycleEntries2.
     */
    private void updateHcgEntries2() {
        entriesSet6.clear();
        entriesSet7.clear();
        cycleEntries2.clear();
        // Static, so clearing it affects every chart.
        maxHcgResultByX.clear();
        float xOffset = baseOffset;
        if (cycles != null && cycles.size() > 0) {
            long latestCycleEnd = 0;
            long earliestPeriodStart = Long.MAX_VALUE;
            long periodStartBefore = 0;
            long periodStartAfter = 0;
            boolean isFirstCycleLuteal = cycles.get(0).getType() == 2;
            boolean isLastCycleLuteal = cycles.get(cycles.size() - 1).getType() == 2;

            for (int i = 0; i < cycles.size(); i++) {
                CycleData.CyclesBean cycle = cycles.get(i);
                // Starts of 86400 or less count as not set, as in updateBoxEntries.
                if (cycle.getMenstruationStartConfirm() > 86400L) {
                    if (cycle.getMenstruationStartConfirm() < earliestPeriodStart) {
                        periodStartBefore = cycle.getMenstruationStartConfirm();
                        earliestPeriodStart = periodStartBefore;
                    }
                    if (cycle.getCycleEnd() > latestCycleEnd) {
                        periodStartAfter = cycle.getMenstruationStartConfirm();
                    }
                }
                if (cycle.getCycleEnd() > latestCycleEnd) {
                    latestCycleEnd = cycle.getCycleEnd();
                }
                cycleEntries2.put(cycle.getCycleNumber(), new ArrayList<Entry>());
            }

            for (long date : avgTempByDay.keySet()) {
                List<RecordInfo> records = dateToRecordsC.get(date);
                if (date < periodStartBefore) {
                    if (isFirstCycleLuteal) {
                        for (int i = 0; i < records.size(); i++) {
                            RecordInfo rcc = records.get(i);
                            String time = rcc.getLHDate();
                            double result = rcc.calcRatioHcgResult();
                            float xAxisValue = BBTLineUtil.getXAxisValue(date) + getTimeOffset(time);
                            float val = (float) (xOffset + result);
                            // One map spans all regions, so a point in one region blocks a lower
                            // point at the same x in another region.
                            Float curr = maxHcgResultByX.get(xAxisValue);
                            if (curr == null || result > curr) {
                                entriesSet6.add(new Entry(xAxisValue, val));
                                maxHcgResultByX.put(xAxisValue, (float)result);
                            }
                        }
                    }
                } else if (date >= periodStartAfter) {
                    if (isLastCycleLuteal) {
                        for (int i = 0; i < records.size(); i++) {
                            RecordInfo rcc = records.get(i);
                            String time = rcc.getLHDate();
                            double result = rcc.calcRatioHcgResult();
                            float xAxisValue = BBTLineUtil.getXAxisValue(date) + getTimeOffset(time);
                            float val = (float) (xOffset + result);
                            Float curr = maxHcgResultByX.get(xAxisValue);
                            if (curr == null || result > curr) {
                                entriesSet7.add(new Entry(xAxisValue, val));
                                maxHcgResultByX.put(xAxisValue, (float)result);
                            }
                        }
                    }
                } else {
                    // Latest cycle first. A claiming cycle whose type is not 2 drops the date,
                    // because of the break below.
                    for (int i = this.cycles.size() - 1; i >= 0; i--) {
                        CycleData.CyclesBean cycle = this.cycles.get(i);
                        if (date <= cycle.getCycleEnd()) {
                            if ((cycle.getMenstruationStartConfirm()) > 86400L) {
                                if (date >= cycle.getMenstruationStartConfirm()) {
                                    if (cycle.getType() == 2) {
                                        for (int j = 0; j < records.size(); j++) {
                                            RecordInfo rcc = records.get(j);
                                            String time = rcc.getLHDate();
                                            double result = rcc.calcRatioHcgResult();
                                            float xAxisValue = BBTLineUtil.getXAxisValue(date) + getTimeOffset(time);
                                            float val = (float) (xOffset + result);
                                            Float curr = maxHcgResultByX.get(xAxisValue);
                                            if (curr == null || result > curr) {
                                                cycleEntries2.get(cycle.getCycleNumber()).add(new Entry(xAxisValue, val));
                                                maxHcgResultByX.put(xAxisValue, (float)result);
                                            }
                                        }
                                    }
                                    break;
                                }
                            } else if (cycle.getMenstruationStartForecast() > 86400L) {
                                if (date >= cycle.getMenstruationStartForecast()) {
                                    if (cycle.getType() == 2) {
                                        for (int j = 0; j < records.size(); j++) {
                                            RecordInfo rcc = records.get(j);
                                            String time = rcc.getLHDate();
                                            double result = rcc.calcRatioHcgResult();
                                            float xAxisValue = BBTLineUtil.getXAxisValue(date) + getTimeOffset(time);
                                            float val = (float) (xOffset + result);
                                            Float curr = maxHcgResultByX.get(xAxisValue);
                                            if (curr == null || result > curr) {
                                                cycleEntries2.get(cycle.getCycleNumber()).add(new Entry(xAxisValue, val));
                                                maxHcgResultByX.put(xAxisValue, (float)result);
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
            // 当获取不到周期数据时
            if (UserInfoManager.getInstance().getStatus() == 3) {
                // This branch runs only when the user status is 3. For any other status with no
                // cycles, all hCG series stay empty.
                for (long date : avgTempByDay.keySet()) {
                    List<RecordInfo> records = dateToRecordsC.get(date);
                    for (int j = 0; j < records.size(); j++) {
                        RecordInfo rcc = records.get(j);
                        String time = rcc.getLHDate();
                        double result = rcc.calcRatioHcgResult();
                        float xAxisValue = BBTLineUtil.getXAxisValue(date) + getTimeOffset(time);
                        float val = (float) (xOffset + result);
                        Float curr = maxHcgResultByX.get(xAxisValue);
                        if (curr == null || result > curr) {
                            entriesSet6.add(new Entry(xAxisValue, val));
                            maxHcgResultByX.put(xAxisValue, (float)result);
                        }
                    }
                }
            }
        }


        // Keeps the last, and so the highest, of each run of neighbouring entries that share an x.
        if (entriesSet6.size() > 0) {
            // 过滤同一x轴值的重复点，只取最大值
            for (int j = 0; j < entriesSet6.size(); j++) {
                Entry entry = entriesSet6.get(j);
                if (j < entriesSet6.size() - 1) {
                    Entry next = entriesSet6.get(j + 1);
                    if (entry.getX() == next.getX()) {
                        entriesSet6.remove(j);
                        j--;
                    }
                }
            }
        }

        for (List<Entry> entries : cycleEntries2.values()) {
            // 过滤同一x轴值的重复点，只取最大值
            for (int j = 0; j < entries.size(); j++) {
                Entry entry = entries.get(j);
                if (j < entries.size() - 1) {
                    Entry next = entries.get(j + 1);
                    if (entry.getX() == next.getX()) {
                        entries.remove(j);
                        j--;
                    }
                }
            }
        }

        if (entriesSet7.size() > 0) {
            // 过滤同一x轴值的重复点，只取最大值
            for (int j = 0; j < entriesSet7.size(); j++) {
                Entry entry = entriesSet7.get(j);
                if (j < entriesSet7.size() - 1) {
                    Entry next = entriesSet7.get(j + 1);
                    if (entry.getX() == next.getX()) {
                        entriesSet7.remove(j);
                        j--;
                    }
                }
            }
        }
    }

}
