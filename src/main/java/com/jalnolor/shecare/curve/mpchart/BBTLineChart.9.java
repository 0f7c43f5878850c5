package com.jalnolor.shecare.curve.mpchart;
import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.common.eventbusmsg.RecordInfo;
import com.jalnolor.shecare.common.TemperatureConverter;
import com.jalnolor.shecare.info.UserInfoManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Line chart that splits several per-day series into lists of MPAndroidChart entries: points
 * before the first confirmed cycle, points in each cycle, and points from the last cycle on. It
 * also fills static lookup tables from x back to the raw value.
 */
public class BBTLineChart extends LineChart implements OnChartGestureListener, OnChartValueSelectedListener {
    /**
     * Static, so every chart instance shares it; setHLeftEdge and setVLeftEdge both set it to
     * 270.5.
     */
    public static float leftEdge;
    // 图表中纵坐标 base 值
    public static float baseOffset;
    // 图表中纵坐标最大值
    public static float fillLineWidth;

    /**
     * 30 * 18 + 0.5 = 540.5.
     */
    public static float MAX_X_RANGE = 30 * 18 + .5F;

    public static int MAX_X = 180;

    // 纵坐标两端的留白，分别用于摄氏度和华氏度
    public static float MIN_MARGIN_RATIO = .1f;
    public static float MAX_MARGIN_RATIO = .2f;

    public static int GRID_LINE_COUNT = 5;
    public static float axisTextSize = 7.f;

    // 字体颜色和图表网格线颜色
    public static final int gridColor = Color.parseColor("#E8E8E8");
    /**
     * With eight hex digits the first pair is alpha (0x6E), so the highlight is partly transparent
     * over the line color.
     */
    public static final int highlightColor = Color.parseColor("#6Eff7486");
    public static final int axisTextColor = Color.rgb(82, 79, 79);
    // 日期对应 BBT 原始值的表
    public static Map<Float, Float> bbtValuesByX = new HashMap<>();
    /**
     * These tables are static like bbtValuesByX, so all chart instances share them and each build
     * method clears its own one first. They hold raw values, without baseOffset, keyed by x; two
     * dates that map to the same x keep only the later value.
     */
    public static Map<Float, Float> maxHcgResultByX = new HashMap<>();
    public static Map<Float, Float> hcgValuesByX = new HashMap<>();
    public static Map<Float, Float> fourthPointValues = new HashMap<>();
    public static Map<Float, Float> fshValuesByX = new HashMap<>();

    private BBTLineChartRenderer renderer;
    private List<CycleData.CyclesBean> cycles;
    private ArrayList<ILineDataSet> dataSets = new ArrayList<>();
    public Map<Long, Integer> dateToCycleValueA = new LinkedHashMap<>();
    public Map<Long, Integer> cycleNumberByDay = new LinkedHashMap<>();
    // 日期对应 BBT 的表
    public Map<Long, Float> basalTempByDate = new LinkedHashMap<>();
    public Map<Long, Float> avgTempByDay = new LinkedHashMap<>();
    public Map<Long, Float> bbtMaxByDate = new LinkedHashMap<>();
    public Map<Long, List<RecordInfo>> dangerPeriodRecords = new LinkedHashMap<>();
    public Map<Long, List<RecordInfo>> dateToRecordsE = new LinkedHashMap<>();
    public Map<Long, List<RecordInfo>> dateToRecordsF = new LinkedHashMap<>();
    public Map<Long, List<RecordInfo>> checkRecords = new LinkedHashMap<>();

    public Map<Long, Float> dateToTempMain = new LinkedHashMap<>();
    public Map<Long, Float> boxResultByDay = new LinkedHashMap<>();
    public Map<Long, Float> dateToTempI = new LinkedHashMap<>();
    public Map<Long, Float> dateToTempJ = new LinkedHashMap<>();
    private boolean showBbtLine = true;
    private ArrayList<Entry> peakEntries = new ArrayList<>();
    private ArrayList<Entry> bbtEntries = new ArrayList<>();
    private ArrayList<Entry> entriesSet3 = new ArrayList<>();
    /**
     * Keyed by cycle number; one list per cycle, filled by buildPrimaryEntries.
     */
    private HashMap<Integer, ArrayList<Entry>> bbtEntriesByCycle = new HashMap<>();

    // 按周期把数据点分到首个周期之前、最后一个周期以及中间各周期
    private void buildPrimaryEntries() {
        bbtValuesByX.clear();
        peakEntries.clear();
        bbtEntries.clear();
        entriesSet3.clear();
        bbtEntriesByCycle.clear();

        // Uses the baseOffset current at call time, so entries built before setBBTYAxisBase
        // changes it keep the old shift.
        float baseOff = baseOffset;
        float value;
        // A null or empty cycle list skips all splitting; every point goes to bbtEntries.
        if (cycles != null && cycles.size() > 0) {
            long periodEnd = 0;
            long cycleEnd = 0;
            // Starts at Long.MAX_VALUE so the first confirmed start is always taken as the
            // minimum.
            long menstruationStart = Long.MAX_VALUE;
            long menstruationEnd = 0;
            for (int i = 0; i < cycles.size(); i++) {
                CycleData.CyclesBean cycle = cycles.get(i);
                // Values of one day's worth of seconds (86400) or less count as "no confirmed
                // start".
                if (cycle.getMenstruationStartConfirm() > 24 * 60 * 60) {
                    if (cycle.getMenstruationStartConfirm() < menstruationStart) {
                        menstruationStart = cycle.getMenstruationStartConfirm();
                        menstruationEnd = menstruationStart;
                    }
                    // This check runs before periodEnd is updated below, so it compares with the
                    // latest end seen so far. cycleEnd ends up as the confirmed start of the
                    // latest-ending cycle that has one. If the latest-ending cycle is unconfirmed,
                    // an earlier cycle's start stays.
                    if (cycle.getCycleEnd() > periodEnd) {
                        cycleEnd = cycle.getMenstruationStartConfirm();
                    }
                }
                if (cycle.getCycleEnd() > periodEnd) {
                    periodEnd = cycle.getCycleEnd();
                }
                // Every cycle gets its list before any point is placed, so the get() below never
                // returns null. Cycles that share a number share the list created last.
                bbtEntriesByCycle.put(cycle.getCycleNumber(), new ArrayList<Entry>());
            }
            // Unboxing the Float throws if a date is mapped to null. Entries follow the map's
            // insertion order, and MPAndroidChart looks up line entries by x assuming ascending
            // order, so the map should be filled by ascending date.
            for (Long date : basalTempByDate.keySet()) {
                value = basalTempByDate.get(date);
                // With no confirmed start at all, menstruationEnd and cycleEnd stay 0. No date is
                // below 0, and every date is at or above 0, so all points land in entriesSet3.
                if (date < menstruationEnd) {
                    float x = BBTLineUtil.getXAxisValue(date);
                    // The plotted y is shifted by baseOffset, while bbtValuesByX keeps the
                    // unshifted value for display.
                    bbtEntries.add(new Entry(x, value + baseOff));
                    bbtValuesByX.put(x, value);
                } else if (date >= cycleEnd) {
                    float x = BBTLineUtil.getXAxisValue(date);
                    entriesSet3.add(new Entry(x, value + baseOff));
                    bbtValuesByX.put(x, value);
                } else {
                    // Searches forward, so the first listed cycle whose end is on or after the
                    // date and whose start is on or before it takes the point. If no cycle
                    // matches, the point is dropped.
                    for (int i = 0; i < cycles.size(); i++) {
                        CycleData.CyclesBean cycle = cycles.get(i);
                        if (date <= cycle.getCycleEnd()) {
                            if (cycle.getMenstruationStartConfirm() > 24 * 60 * 60) {
                                if (date >= cycle.getMenstruationStartConfirm()) {
                                    float x = BBTLineUtil.getXAxisValue(date);
                                    bbtEntriesByCycle.get(cycle.getCycleNumber()).add(new Entry(x, value + baseOff));
                                    bbtValuesByX.put(x, value);
                                    break;
                                }
                            } else if (cycle.getMenstruationStartForecast() > 24 * 60 * 60) {
                                if (date >= cycle.getMenstruationStartForecast()) {
                                    float x = BBTLineUtil.getXAxisValue(date);
                                    bbtEntriesByCycle.get(cycle.getCycleNumber()).add(new Entry(x, value + baseOff));
                                    bbtValuesByX.put(x, value);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } else {
            for (Long date : basalTempByDate.keySet()) {
                value = basalTempByDate.get(date);
                float x = BBTLineUtil.getXAxisValue(date);
                bbtEntries.add(new Entry(x, value + baseOff));
                bbtValuesByX.put(x, value);
            }
        }
    }

    /**
     * Picks the base and top from TemperatureConverter for the current unit, then pads the axis by
     * the unit's margin ratio.
     */
    private void setBBTYAxisBase(YAxis axis) {
        if (TemperatureConverter.isTempUnitC()) {
            baseOffset = TemperatureConverter.LOW_TEMP_THRESHOLD;
            fillLineWidth = TemperatureConverter.NORMAL_TEMP_MAX;
        } else {
            baseOffset = TemperatureConverter.FEVER_TEMP_THRESHOLD;
            fillLineWidth = TemperatureConverter.HIGH_TEMP_THRESHOLD;
        }
        // Min = baseOffset - 6 * ratio, rounded half-up to one decimal; a base of 35.5 in °C gives
        // 35.5 - 0.6 = 34.9. The rounding drops the float noise carried into BigDecimal(double).
        axis.setAxisMinimum(new BigDecimal(baseOffset - (GRID_LINE_COUNT + 1) * (TemperatureConverter.isTempUnitC() ? MIN_MARGIN_RATIO : MAX_MARGIN_RATIO)).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
        // Max = fillLineWidth plus one ratio step, for example +0.1 in °C or +0.2 in °F, rounded
        // the same way.
        axis.setAxisMaximum(new BigDecimal(fillLineWidth + (TemperatureConverter.isTempUnitC() ? MIN_MARGIN_RATIO : MAX_MARGIN_RATIO)).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
        // 5 + 22 = 27 labels.
        int targetLabelCount = GRID_LINE_COUNT + 22;
        axis.setLabelCount(targetLabelCount);

        axis.setTextSize(axisTextSize);
        axis.setTextColor(axisTextColor);
        axis.setGridColor(gridColor);
        axis.setZeroLineColor(gridColor);
        axis.setAxisLineColor(gridColor);
    }

    public static void setHLeftEdge() {
        // 540.5 - 180 - 90 = 270.5; MAX_X / 2 is integer division.
        leftEdge = MAX_X_RANGE - 3 * 60 - MAX_X / 2;
    }

    public static void setVLeftEdge() {
        leftEdge = MAX_X_RANGE - 3 * 60 - MAX_X / 2;
    }

    private ArrayList<Entry> entriesSet6 = new ArrayList<>();
    private ArrayList<Entry> entriesSet7 = new ArrayList<>();
    private HashMap<Integer, ArrayList<Entry>> cycleEntries2 = new HashMap<>();
    private HashMap<Integer, ArrayList<Entry>> cycleEntriesB = new HashMap<>();

    /**
     * Same split as buildPrimaryEntries, applied to dateToTempJ into entriesSet6, cycleEntries2
     * and entriesSet7. It also fills fshValuesByX.
     */
    private void buildSecondaryEntries() {
        fshValuesByX.clear();
        entriesSet6.clear();
        entriesSet7.clear();
        cycleEntries2.clear();
        float baseOff = baseOffset;
        float value;
        if (cycles != null && cycles.size() > 0) {
            long periodEnd = 0;
            long cycleEnd = 0;
            long fshPeakStart = Long.MAX_VALUE;
            long fshPeakEnd = 0;
            for (int i = 0; i < cycles.size(); i++) {
                CycleData.CyclesBean cycle = cycles.get(i);
                if (cycle.getMenstruationStartConfirm() > 24 * 60 * 60) {
                    if (cycle.getMenstruationStartConfirm() < fshPeakStart) {
                        fshPeakStart = cycle.getMenstruationStartConfirm();
                        fshPeakEnd = fshPeakStart;
                    }
                    if (cycle.getCycleEnd() > periodEnd) {
                        cycleEnd = cycle.getMenstruationStartConfirm();
                    }
                }
                if (cycle.getCycleEnd() > periodEnd) {
                    periodEnd = cycle.getCycleEnd();
                }
                cycleEntries2.put(cycle.getCycleNumber(), new ArrayList<Entry>());
            }
            for (Long date : dateToTempJ.keySet()) {
                value = dateToTempJ.get(date);
                if (date < fshPeakEnd) {
                    float x = BBTLineUtil.getXAxisValue(date);
                    entriesSet6.add(new Entry(x, value + baseOff));
                    fshValuesByX.put(x, value);
                } else if (date >= cycleEnd) {
                    float x = BBTLineUtil.getXAxisValue(date);
                    entriesSet7.add(new Entry(x, value + baseOff));
                    fshValuesByX.put(x, value);
                } else {
                    // Searches backward, so where cycles overlap the last listed matching cycle
                    // takes the point, unlike buildPrimaryEntries.
                    for (int i = cycles.size() - 1; i >= 0; i--) {
                        CycleData.CyclesBean cycle = cycles.get(i);
                        if (date <= cycle.getCycleEnd()) {
                            if (cycle.getMenstruationStartConfirm() > 24 * 60 * 60) {
                                if (date >= cycle.getMenstruationStartConfirm()) {
                                    float x = BBTLineUtil.getXAxisValue(date);
                                    cycleEntries2.get(cycle.getCycleNumber()).add(new Entry(x, value + baseOff));
                                    fshValuesByX.put(x, value);
                                    break;
                                }
                            } else if (cycle.getMenstruationStartForecast() > 24 * 60 * 60) {
                                if (date >= cycle.getMenstruationStartForecast()) {
                                    float x = BBTLineUtil.getXAxisValue(date);
                                    cycleEntries2.get(cycle.getCycleNumber()).add(new Entry(x, value + baseOff));
                                    fshValuesByX.put(x, value);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } else {
            for (Long date : dateToTempJ.keySet()) {
                value = dateToTempJ.get(date);
                float x = BBTLineUtil.getXAxisValue(date);
                entriesSet6.add(new Entry(x, value + baseOff));
                fshValuesByX.put(x, value);
            }
        }
    }

    private ArrayList<Entry> entriesSet20 = new ArrayList<>();
    private ArrayList<Entry> entriesSet21 = new ArrayList<>();
    private HashMap<Integer, ArrayList<Entry>> cycleEntriesD = new HashMap<>();

    // 只保留 type 为 2 的周期中的数据点
    private void buildTypedEntries() {
        hcgValuesByX.clear();
        entriesSet20.clear();
        entriesSet21.clear();
        cycleEntriesD.clear();

        float baseOff = baseOffset;
        float value;
        if (cycles != null && cycles.size() > 0) {
            // Leading points are kept only if the first listed cycle has type 2. Trailing points
            // are kept only if the last listed cycle has type 2, whatever cycle actually ends
            // last.
            boolean hasOvu = cycles.get(0).getType() == 2;
            boolean hasDan = cycles.get(cycles.size() - 1).getType() == 2;
            long periodEnd = 0;
            long cycleEnd = 0;
            long hcgPeakStart = Long.MAX_VALUE;
            long hcgPeakEnd = 0;
            for (int i = 0; i < cycles.size(); i++) {
                CycleData.CyclesBean cycle = cycles.get(i);
                if (cycle.getMenstruationStartConfirm() > 24 * 60 * 60) {
                    if (cycle.getMenstruationStartConfirm() < hcgPeakStart) {
                        hcgPeakStart = cycle.getMenstruationStartConfirm();
                        hcgPeakEnd = hcgPeakStart;
                    }
                    if (cycle.getCycleEnd() > periodEnd) {
                        cycleEnd = cycle.getMenstruationStartConfirm();
                    }
                }
                if (cycle.getCycleEnd() > periodEnd) {
                    periodEnd = cycle.getCycleEnd();
                }
                cycleEntriesD.put(cycle.getCycleNumber(), new ArrayList<Entry>());
            }
            for (Long date : dateToTempI.keySet()) {
                value = dateToTempI.get(date);
                if (date < hcgPeakEnd) {
                    // A leading point is skipped entirely when the first cycle is not type 2.
                    if (hasOvu) {
                        float x = BBTLineUtil.getXAxisValue(date);
                        entriesSet20.add(new Entry(x, value + baseOff));
                        hcgValuesByX.put(x, value);
                    }
                } else if (date >= cycleEnd) {
                    if (hasDan) {
                        float x = BBTLineUtil.getXAxisValue(date);
                        entriesSet21.add(new Entry(x, value + baseOff));
                        hcgValuesByX.put(x, value);
                    }
                } else {
                    for (int i = cycles.size() - 1; i >= 0; i--) {
                        CycleData.CyclesBean cycle = cycles.get(i);
                        if (date <= cycle.getCycleEnd()) {
                            if (cycle.getMenstruationStartConfirm() > 24 * 60 * 60) {
                                if (date >= cycle.getMenstruationStartConfirm()) {
                                    // The break below runs whatever the type. A point inside a
                                    // cycle that is not type 2 is dropped rather than passed on to
                                    // an earlier cycle.
                                    if (cycle.getType() == 2) {
                                        float x = BBTLineUtil.getXAxisValue(date);
                                        cycleEntriesD.get(cycle.getCycleNumber()).add(new Entry(x, value + baseOff));
                                        hcgValuesByX.put(x, value);
                                    }
                                    break;
                                }
                            } else if (cycle.getMenstruationStartForecast() > 24 * 60 * 60) {
                                if (date >= cycle.getMenstruationStartForecast()) {
                                    if (cycle.getType() == 2) {
                                        float x = BBTLineUtil.getXAxisValue(date);
                                        cycleEntriesD.get(cycle.getCycleNumber()).add(new Entry(x, value + baseOff));
                                        hcgValuesByX.put(x, value);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Without cycles there is no type to check, so every point is kept.
            for (Long date : dateToTempI.keySet()) {
                value = dateToTempI.get(date);
                float x = BBTLineUtil.getXAxisValue(date);
                entriesSet20.add(new Entry(x, value + baseOff));
                hcgValuesByX.put(x, value);
            }
        }
    }

    private ArrayList<Entry> boxPreEntries = new ArrayList<>();
    private ArrayList<Entry> boxPostEntries = new ArrayList<>();
    private HashMap<Integer, ArrayList<Entry>> boxCycleEntries = new HashMap<>();

    /**
     * Same split and type-2 filter as buildTypedEntries, applied to boxResultByDay. Results go
     * into boxPreEntries, boxCycleEntries, boxPostEntries and fourthPointValues.
     */
    private void buildFourthEntries() {
        fourthPointValues.clear();
        boxPreEntries.clear();
        boxPostEntries.clear();
        boxCycleEntries.clear();
        float baseOff = baseOffset;
        float value;
        if (cycles != null && cycles.size() > 0) {
            boolean hasOvu = cycles.get(0).getType() == 2;
            boolean hasDan = cycles.get(cycles.size() - 1).getType() == 2;
            long periodEnd = 0;
            long cycleEnd = 0;
            long boxPeakStart = Long.MAX_VALUE;
            long boxPeakEnd = 0;
            for (int i = 0; i < cycles.size(); i++) {
                CycleData.CyclesBean cycle = cycles.get(i);
                if (cycle.getMenstruationStartConfirm() > 24 * 60 * 60) {
                    if (cycle.getMenstruationStartConfirm() < boxPeakStart) {
                        boxPeakStart = cycle.getMenstruationStartConfirm();
                        boxPeakEnd = boxPeakStart;
                    }
                    if (cycle.getCycleEnd() > periodEnd) {
                        cycleEnd = cycle.getMenstruationStartConfirm();
                    }
                }
                if (cycle.getCycleEnd() > periodEnd) {
                    periodEnd = cycle.getCycleEnd();
                }
                boxCycleEntries.put(cycle.getCycleNumber(), new ArrayList<Entry>());
            }
            for (Long date : boxResultByDay.keySet()) {
                value = boxResultByDay.get(date);
                if (date < boxPeakEnd) {
                    if (hasOvu) {
                        float x = BBTLineUtil.getXAxisValue(date);
                        boxPreEntries.add(new Entry(x, value + baseOff));
                        fourthPointValues.put(x, value);
                    }
                } else if (date >= cycleEnd) {
                    if (hasDan) {
                        float x = BBTLineUtil.getXAxisValue(date);
                        boxPostEntries.add(new Entry(x, value + baseOff));
                        fourthPointValues.put(x, value);
                    }
                } else {
                    for (int i = cycles.size() - 1; i >= 0; i--) {
                        CycleData.CyclesBean cycle = cycles.get(i);
                        if (date <= cycle.getCycleEnd()) {
                            if (cycle.getMenstruationStartConfirm() > 24 * 60 * 60) {
                                if (date >= cycle.getMenstruationStartConfirm()) {
                                    if (cycle.getType() == 2) {
                                        float x = BBTLineUtil.getXAxisValue(date);
                                        boxCycleEntries.get(cycle.getCycleNumber()).add(new Entry(x, value + baseOff));
                                        fourthPointValues.put(x, value);
                                    }
                                    break;
                                }
                            } else if (cycle.getMenstruationStartForecast() > 24 * 60 * 60) {
                                if (date >= cycle.getMenstruationStartForecast()) {
                                    if (cycle.getType() == 2) {
                                        float x = BBTLineUtil.getXAxisValue(date);
                                        boxCycleEntries.get(cycle.getCycleNumber()).add(new Entry(x, value + baseOff));
                                        fourthPointValues.put(x, value);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } else {
            for (Long date : boxResultByDay.keySet()) {
                value = boxResultByDay.get(date);
                float x = BBTLineUtil.getXAxisValue(date);
                boxPreEntries.add(new Entry(x, value + baseOff));
                fourthPointValues.put(x, value);
            }
        }
    }

    private ArrayList<Entry> thirdPreEntries = new ArrayList<>();
    private ArrayList<Entry> thirdPostEntries = new ArrayList<>();
    private HashMap<Integer, ArrayList<Entry>> thirdCycleEntries = new HashMap<>();

    /**
     * Same split and type-2 filter as buildTypedEntries, applied to avgTempByDay. Results go into
     * thirdPreEntries, thirdCycleEntries, thirdPostEntries and maxHcgResultByX.
     */
    private void buildThirdEntries() {
        maxHcgResultByX.clear();
        thirdPreEntries.clear();
        thirdPostEntries.clear();
        thirdCycleEntries.clear();
        float baseOff = baseOffset;
        float value;
        if (cycles != null && cycles.size() > 0) {
            boolean hasOvu = cycles.get(0).getType() == 2;
            boolean hasDan = cycles.get(cycles.size() - 1).getType() == 2;
            long periodEnd = 0;
            long cycleEnd = 0;
            long hcgMaxPeakStart = Long.MAX_VALUE;
            long hcgMaxPeakEnd = 0;
            for (int i = 0; i < cycles.size(); i++) {
                CycleData.CyclesBean cycle = cycles.get(i);
                if (cycle.getMenstruationStartConfirm() > 24 * 60 * 60) {
                    if (cycle.getMenstruationStartConfirm() < hcgMaxPeakStart) {
                        hcgMaxPeakStart = cycle.getMenstruationStartConfirm();
                        hcgMaxPeakEnd = hcgMaxPeakStart;
                    }
                    if (cycle.getCycleEnd() > periodEnd) {
                        cycleEnd = cycle.getMenstruationStartConfirm();
                    }
                }
                if (cycle.getCycleEnd() > periodEnd) {
                    periodEnd = cycle.getCycleEnd();
                }
                thirdCycleEntries.put(cycle.getCycleNumber(), new ArrayList<Entry>());
            }
            for (Long date : avgTempByDay.keySet()) {
                value = avgTempByDay.get(date);
                if (date < hcgMaxPeakEnd) {
                    if (hasOvu) {
                        float x = BBTLineUtil.getXAxisValue(date);
                        thirdPreEntries.add(new Entry(x, value + baseOff));
                        maxHcgResultByX.put(x, value);
                    }
                } else if (date >= cycleEnd) {
                    if (hasDan) {
                        float x = BBTLineUtil.getXAxisValue(date);
                        thirdPostEntries.add(new Entry(x, value + baseOff));
                        maxHcgResultByX.put(x, value);
                    }
                } else {
                    for (int i = cycles.size() - 1; i >= 0; i--) {
                        CycleData.CyclesBean cycle = cycles.get(i);
                        if (date <= cycle.getCycleEnd()) {
                            if (cycle.getMenstruationStartConfirm() > 24 * 60 * 60) {
                                if (date >= cycle.getMenstruationStartConfirm()) {
                                    if (cycle.getType() == 2) {
                                        float x = BBTLineUtil.getXAxisValue(date);
                                        thirdCycleEntries.get(cycle.getCycleNumber()).add(new Entry(x, value + baseOff));
                                        maxHcgResultByX.put(x, value);
                                    }
                                    break;
                                }
                            } else if (cycle.getMenstruationStartForecast() > 24 * 60 * 60) {
                                if (date >= cycle.getMenstruationStartForecast()) {
                                    if (cycle.getType() == 2) {
                                        float x = BBTLineUtil.getXAxisValue(date);
                                        thirdCycleEntries.get(cycle.getCycleNumber()).add(new Entry(x, value + baseOff));
                                        maxHcgResultByX.put(x, value);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } else if (UserInfoManager.getInstance().getStatus() == 3) {
            // With no cycles, points are kept only when the user status is 3. Any other status
            // leaves all three lists and maxHcgResultByX empty.
            for (Long date : avgTempByDay.keySet()) {
                value = avgTempByDay.get(date);
                float x = BBTLineUtil.getXAxisValue(date);
                thirdPreEntries.add(new Entry(x, value + baseOff));
                maxHcgResultByX.put(x, value);
            }
        }
    }

}
