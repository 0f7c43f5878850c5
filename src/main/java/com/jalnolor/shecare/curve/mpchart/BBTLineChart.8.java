package com.jalnolor.shecare.curve.mpchart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.common.al.DayUnitDSOutput;
import com.jalnolor.shecare.common.db.table.PregnancyTable;
import com.jalnolor.shecare.common.eventbusmsg.RecordInfo;
import com.jalnolor.shecare.common.RecordDataAggregator;
import com.jalnolor.shecare.http.model.BUltraDataInfo;
import com.jalnolor.shecare.http.model.PregnancyInfo;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.record.bean.UserRecordData;
import com.jalnolor.shecare.record.bean.UserTemperatureInfo;
import com.jalnolor.shecare.server.DbProvider;

import date.DateUtils2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BBTLineChart extends LineChart implements OnChartGestureListener, OnChartValueSelectedListener {

    public static final int gridColor = Color.parseColor("#E8E8E8");
    /**
     * ARGB colour with alpha 0x6E, about 43% opaque.
     */
    public static final int highlightColor = Color.parseColor("#6Eff7486");

    private Context context;

    private ArrayList<ILineDataSet> dataSets = new ArrayList<>();

    /**
     * Static and shared by all instances; loadChartData replaces them on each load.
     */
    public static Map<Long, Boolean> abnormalMap = new HashMap<>();
    public static Map<Long, String> abnormalMsgMap = new HashMap<>();
    public static Map<Float, Boolean> abnormalXValueMap = new HashMap<>();

    public static Map<Float, Float> lhMaxByX = new HashMap<>();
    public static Map<Float, Float> bbtMaxByX = new HashMap<>();

    public Map<Long, Integer> dateToCycleValueA = new LinkedHashMap<>();
    public Map<Long, Integer> cycleNumberByDay = new LinkedHashMap<>();
    public Map<Long, Integer> cycleDayTypes = new LinkedHashMap<>();
    public Map<Long, Integer> dateToCycleValueD = new LinkedHashMap<>();

    public Map<Long, Float> basalTempByDate = new LinkedHashMap<>();
    public Map<Long, Float> bbtAvgMap = new LinkedHashMap<>();
    public Map<Long, Float> avgTempByDay = new LinkedHashMap<>();
    public Map<Long, Float> bbtMaxByDate = new LinkedHashMap<>();
    public Map<Long, Float> bbtBaseMap = new LinkedHashMap<>();
    public Map<Long, Float> bbtTempMap = new LinkedHashMap<>();
    public Map<Long, Float> bbtTrendMap = new LinkedHashMap<>();
    public Map<Long, List<RecordInfo>> menstruationRecords = new LinkedHashMap<>();
    public Map<Long, List<RecordInfo>> dateRecordsA = new LinkedHashMap<>();
    public Map<Long, List<RecordInfo>> dateToRecordsC = new LinkedHashMap<>();
    public Map<Long, List<RecordInfo>> dangerPeriodRecords = new LinkedHashMap<>();
    public Map<Long, List<RecordInfo>> dateToRecordsE = new LinkedHashMap<>();
    public Map<Long, List<RecordInfo>> dateToRecordsF = new LinkedHashMap<>();
    public Map<Long, List<RecordInfo>> checkRecords = new LinkedHashMap<>();
    public Map<Long, Float> dateToTempMain = new LinkedHashMap<>();
    public Map<Long, List<RecordInfo>> dateRecordsC = new LinkedHashMap<>();
    public Map<Long, Float> boxResultByDay = new LinkedHashMap<>();
    public Map<Long, List<RecordInfo>> boxRecordsByDay = new LinkedHashMap<>();
    public Map<Long, Float> dateToTempI = new LinkedHashMap<>();
    public Map<Long, List<RecordInfo>> dateToRecordsJ = new LinkedHashMap<>();
    public Map<Long, Float> dateToTempJ = new LinkedHashMap<>();
    public Map<Long, List<RecordInfo>> dateToRecordsK = new LinkedHashMap<>();
    public Map<Long, Integer> cycleTypeByDate = new LinkedHashMap<>();
    public Map<Long, List<BUltraDataInfo>> bbtRecordsByDay = new LinkedHashMap<>();
    public Map<Long, Float> bbtValueDays = new LinkedHashMap<>();

    public Map<Long, DayUnitDSOutput> dateToDayOutput = new LinkedHashMap<>();

    public Map<Long, Float> bbtDayMap = new LinkedHashMap<>();
    public Map<Long, Float> dateToValueB = new LinkedHashMap<>();
    public Map<Long, Float> dateToValueC = new LinkedHashMap<>();
    public Map<Long, Float> dateToValueD = new LinkedHashMap<>();
    public Map<Long, Float> dateToValueE = new LinkedHashMap<>();


    private long startTime, endTime;
    private boolean showBbtLine = true;
    private boolean isLabelVisible = true;
    private boolean isHighlightShown = false;
    public static float baseOffset;
    public static float MAX_X_RANGE = 540.5f;
    public static int MIN_X = 180;
    public static float minXValue = 540.5f - 180;
    public static boolean fillFromStart = true;
    private List<UserTemperatureInfo> temperatureInfos;
    private float dataExceptionX;
    private float dataExceptionY;

    private ArrayList<Entry> entriesSet3 = new ArrayList<>();
    private ArrayList<Entry> entriesSet5 = new ArrayList<>();
    private ArrayList<Entry> entriesSet11 = new ArrayList<>();

    private ArrayList<Entry> beforeCycleEntries = new ArrayList<>();
    private ArrayList<Entry> afterCycleEntries = new ArrayList<>();
    private HashMap<Integer, ArrayList<Entry>> cycleEntryMap = new HashMap<>();

    private ArrayList<Entry> entriesSet15 = new ArrayList<>();

    private HashMap<Integer, ArrayList<Entry>> cycleEntriesB = new HashMap<>();

    private ArrayList<Entry> dangerEntries = new ArrayList<>();

    private ArrayList<Entry> boxPostEntries = new ArrayList<>();

    private ArrayList<Entry> bbtEntries2 = new ArrayList<>();

    private ArrayList<Entry> bbtEntriesAfter = new ArrayList<>();

    private HashMap<Integer, ArrayList<Entry>> bbtCycleEntries = new HashMap<>();



    private List<CycleData.CyclesBean> cycles;
    private List<DayUnitDSOutput> dayUnitOutputs;

    /**
     * Splits bbtValueDays into three groups: points before the first confirmed start, points from
     * fertileStartTime on, and per-cycle lists keyed by cycle number. All lists and bbtMaxByX are
     * rebuilt from scratch on each call.
     */
    private void buildBbtEntries() {
        bbtMaxByX.clear();
        bbtEntries2.clear();
        bbtEntriesAfter.clear();
        bbtCycleEntries.clear();

        float xOffset = baseOffset;

        if (cycles != null && cycles.size() > 0) {
            long fertileStartTime = 0,
                    fertileEndTime = 0,
                    minMenStartTime = Long.MAX_VALUE,
                    menStartTime = 0;
            for (int i = 0; i < cycles.size(); i++) {
                CycleData.CyclesBean data = cycles.get(i);
                // A confirmed start at or below 24 * 3600 (one day in seconds) counts as unset.
                // menStartTime ends as the earliest confirmed start. fertileStartTime ends as the
                // confirmed start of the last confirmed cycle whose end beat every earlier cycle
                // end. With no confirmed cycle both stay 0, so every day from 0 on lands in
                // bbtEntriesAfter.
                if (data.getMenstruationStartConfirm() > 24 * 3600) {
                    if (data.getMenstruationStartConfirm() < minMenStartTime) {
                        menStartTime = data.getMenstruationStartConfirm();
                        minMenStartTime = menStartTime;
                    }
                    if (data.getCycleEnd() > fertileEndTime) {
                        fertileStartTime = data.getMenstruationStartConfirm();
                    }
                }
                if (data.getCycleEnd() > fertileEndTime) {
                    fertileEndTime = data.getCycleEnd();
                }
                // Each cycle number gets an empty list up front. A repeated number resets its
                // list, which is still empty at this point.
                bbtCycleEntries.put(data.getCycleNumber(), new ArrayList<Entry>());
            }

            Iterator bbtIterator = bbtValueDays.keySet().iterator();

            // Points are added in the key order of bbtValueDays, and the type 5 adjustment uses
            // the last one added, so the result depends on that order.
            while (bbtIterator.hasNext()) {
                Long time = (Long) bbtIterator.next();
                Float temp = bbtValueDays.get(time);
                Integer cycleType = cycleTypeByDate.get(time);
                Drawable drawable = null;
                if (cycleType != null) {
                    drawable = getEggDrawable(cycleType);
                }
                if (time < menStartTime) {
                    float xValue = BBTLineUtil.getXAxisValue(time);
                    // The y value carries baseOffset, while bbtMaxByX keeps the raw value keyed by
                    // x.
                    bbtEntries2.add(new Entry(xValue, temp + xOffset, drawable));
                    bbtMaxByX.put(xValue, temp);
                } else if (time >= fertileStartTime) {
                    float xValue = BBTLineUtil.getXAxisValue(time);
                    // Type 5 days are not plotted at their own value. They take the raw value of
                    // the previous point in the same list plus 0.1: 36.50 before gives 36.60, and
                    // then baseOffset is added. bbtMaxByX holds raw values, so the lookup must not
                    // subtract the offset.
                    if (cycleType == 5) {
                        if (bbtEntriesAfter.size() >= 1) {
                            Entry entry = bbtEntriesAfter.get(bbtEntriesAfter.size() - 1);
                            temp = bbtMaxByX.get(entry.getX()) + 0.1F;
                        }
                    }
                    bbtEntriesAfter.add(new Entry(xValue, temp + xOffset, drawable));
                    bbtMaxByX.put(xValue, temp);
                } else {
                    // Days between the two bounds go to the cycle that contains them, searched
                    // from the last cycle back, and the first match wins where cycles overlap. A
                    // cycle without a confirmed start matches from its forecast start, if that is
                    // set. A day no cycle matches is not plotted.
                    for (int j = cycles.size() - 1; j >= 0; j--) {
                        CycleData.CyclesBean data = cycles.get(j);
                        if (time <= data.getCycleEnd()) {
                            if (data.getMenstruationStartConfirm() <= 24 * 3600) {
                                if (data.getMenstruationStartForecast() > 24 * 3600) {
                                    if (time >= data.getMenstruationStartForecast()) {
                                        if (cycleType == 5) {
                                            List<Entry> safePeriodEntries = bbtCycleEntries.get(data.getCycleNumber());
                                            if (safePeriodEntries.size() >= 1) {
                                                Entry entry = safePeriodEntries.get(safePeriodEntries.size() - 1);
                                                temp = bbtMaxByX.get(entry.getX()) + 0.1F;
                                            }
                                        }
                                        float xValue = BBTLineUtil.getXAxisValue(time);
                                        bbtCycleEntries.get(data.getCycleNumber()).add(new Entry(xValue, temp + xOffset, drawable));
                                        bbtMaxByX.put(xValue, temp);
                                        break;
                                    }
                                }
                            } else if (time >= data.getMenstruationStartConfirm()) {
                                if (cycleType == 5) {
                                    List<Entry> safePeriodEntries = bbtCycleEntries.get(data.getCycleNumber());
                                    if (safePeriodEntries.size() >= 1) {
                                        Entry entry = safePeriodEntries.get(safePeriodEntries.size() - 1);
                                        temp = bbtMaxByX.get(entry.getX()) + 0.1F;
                                    }
                                }
                                float xValue = BBTLineUtil.getXAxisValue(time);
                                bbtCycleEntries.get(data.getCycleNumber()).add(new Entry(xValue, temp + xOffset, drawable));
                                bbtMaxByX.put(xValue, temp);
                                break;
                            }
                        }
                    }
                }
            }


        } else {
            Iterator bbtIterator = bbtValueDays.keySet().iterator();
            while (bbtIterator.hasNext()) {
                Long time = (Long) bbtIterator.next();
                Float temp = bbtValueDays.get(time);
                Integer cycleType = cycleTypeByDate.get(time);

                android.graphics.drawable.Drawable drawable = null;
                if (cycleType != null) {
                    drawable = getEggDrawable(cycleType);
                }
                // Same type 5 rule as in the cycle branch, applied against the previous point in
                // bbtEntries2.
                if (cycleType == 5 && !bbtEntries2.isEmpty()) {
                    Entry entry = bbtEntries2.get(bbtEntries2.size() - 1);
                    temp = bbtMaxByX.get(entry.getX()) + 0.1F;
                }
                float xValue = BBTLineUtil.getXAxisValue(time);
                bbtEntries2.add(new Entry(xValue, temp + xOffset, drawable));
                bbtMaxByX.put(xValue, temp);
            }
        }
    }

    /**
     * 构建 Map
     *
     * @param dayOutputs
     */
    private void buildDayOutputMap(List<DayUnitDSOutput> dayOutputs) {
        dateToDayOutput.clear();
        // A repeated date keeps the last output in the list.
        for (DayUnitDSOutput dayOutput : dayOutputs) {
            dateToDayOutput.put(dayOutput.date, dayOutput);
        }
    }

    /**
     * 通过RecordDataAggregator加载所有图表数据
     */
    private void loadChartData() {
        RecordDataAggregator recordDataAggregator = new RecordDataAggregator(context, startTime, endTime, isLabelVisible);
        UserRecordData userRecordData = recordDataAggregator.getData();

        // These are static, so every chart instance sees the maps of the last load.
        abnormalMap = userRecordData.getAbnormalMap();
        abnormalMsgMap = userRecordData.getAbnormalMsgMap();
        abnormalXValueMap = userRecordData.getAbnormalLineChatxValueMap();

        // Fields are filled by reference from the aggregator, and their names do not follow its
        // map names. buildBbtEntries reads bbtValueDays and cycleTypeByDate, and
        // buildTemperatureEntries reads bbtTempMap, so this must run before either.
        basalTempByDate = recordDataAggregator.peakResultMap;
        menstruationRecords = recordDataAggregator.ratioRecordsMap;
        bbtAvgMap = recordDataAggregator.ratioJxMaxResultMap;
        dateRecordsA = recordDataAggregator.ratioJxRecordsMap;
        dateToTempMain = recordDataAggregator.ratioLhBoxMaxResultMap;
        dateRecordsC = recordDataAggregator.ratioLhBoxRecordsMap;
        avgTempByDay = recordDataAggregator.ratioHcgMaxResultMap;
        dateToRecordsC = recordDataAggregator.ratioHcgRecordsMap;
        bbtMaxByDate = recordDataAggregator.ratioHcgOtherMaxResultMap;
        dangerPeriodRecords = recordDataAggregator.ratioHcgOtherRecordsMap;
        bbtBaseMap = recordDataAggregator.ratioHcgMulCardMaxResultMap;
        dateToRecordsE = recordDataAggregator.ratioHcgMulCardRecordsMap;
        boxResultByDay = recordDataAggregator.ratioHcgBoxLdMaxResultMap;
        boxRecordsByDay = recordDataAggregator.ratioHcgBoxLdRecordsMap;
        dateToTempI = recordDataAggregator.ratioHcgBoxJjMaxResultMap;
        dateToRecordsJ = recordDataAggregator.ratioHcgBoxJjRecordsMap;
        dateToTempJ = recordDataAggregator.ratioFshBoxMaxResultMap;
        dateToRecordsK = recordDataAggregator.ratioFshBoxRecordsMap;
        bbtTempMap = recordDataAggregator.lhMaxResultMap;
        dateToRecordsF = recordDataAggregator.lhRecordsMap;
        bbtTrendMap = recordDataAggregator.ratioOtherMaxResultMap;
        checkRecords = recordDataAggregator.ratioOtherRecordsMap;
        dateToValueC = recordDataAggregator.lhPeakMap;
        bbtDayMap = recordDataAggregator.peakValueMap;
        dateToValueB = recordDataAggregator.ratioJxPeakMap;
        dateToValueD = recordDataAggregator.ratioOtherPeakMap;
        dateToValueE = recordDataAggregator.ratioLhBoxPeakMap;
        cycleDayTypes = recordDataAggregator.hcgResultTypeMap;
        dateToCycleValueD = recordDataAggregator.hcgOtherResultTypeMap;
        dateToCycleValueA = recordDataAggregator.sexResultTypeMap;
        cycleNumberByDay = recordDataAggregator.mucusResultTypeMap;
        bbtRecordsByDay = recordDataAggregator.bUltraDataInfoMap;
        cycleTypeByDate = recordDataAggregator.bUltraResultTypeMap;
        bbtValueDays = recordDataAggregator.bUltraMaxResultMap;
    }

    /**
     * 取出数据的时间范围
     * 天数流线表数据时间范围
     */
    private void computeXAxisRange() {
        float xAxisValue = 0;
        for (int i = 0; i < temperatureInfos.size(); i++) {
            // With fillFromStart, the first entry is taken whatever its type; otherwise the first
            // BBT entry is used. With an empty list the value stays 0.
            if (fillFromStart) {
                xAxisValue = temperatureInfos.get(i).getXAxisValue();
                break;
            }
            if (temperatureInfos.get(i).isBBT()) {
                xAxisValue = temperatureInfos.get(i).getXAxisValue();
                break;
            }
        }

        float dayOutputFirstXAxisValue = BBTLineUtil.getDayoutputFirstX();
        // The start is clamped up. A first temperature at 12.5 and a first day output at 20.5 give
        // 20.5, and the start never falls below 0.5.
        dataExceptionX = Math.max(xAxisValue, dayOutputFirstXAxisValue);
        dataExceptionX = Math.max(dataExceptionX, 0.5f);
        Logger.i("第一个温度XAxisValue = " + xAxisValue + ", firstDayOutputXAxisValue = " + dayOutputFirstXAxisValue + ", NEED_FILL_XAXIS_DAY_START = " + dataExceptionX);

        float xAxisValue2 = 0;
        for (int i = temperatureInfos.size() - 1; i >= 0; i--) {
            if (fillFromStart) {
                xAxisValue2 = temperatureInfos.get(i).getXAxisValue();
                break;
            }
            if (temperatureInfos.get(i).isBBT()) {
                xAxisValue2 = temperatureInfos.get(i).getXAxisValue();
                break;
            }
        }
        float finalDayOutputXAxisValue = BBTLineUtil.getDayoutputFinalX();
        // The end is clamped down to the last day output and MAX_X_RANGE. With no temperatures it
        // stays at 0 or below, which is below the start.
        dataExceptionY = Math.min(xAxisValue2, finalDayOutputXAxisValue);
        dataExceptionY = Math.min(dataExceptionY, MAX_X_RANGE);
        Logger.i("最后一个温度XAxisValue = " + xAxisValue2 + ", finalDayOutputXAxisValue = " + finalDayOutputXAxisValue + ", NEED_FILL_XAXIS_DAY_END = " + dataExceptionY);
    }

    private void setupXAxis2() {
        // Recomputed here so changes to MAX_X_RANGE or MIN_X take effect; the defaults give 540.5
        // - 180 = 360.5.
        minXValue = MAX_X_RANGE - MIN_X;
        XAxis xAxis = getXAxis();
        xAxis.setAxisMaxValue(MAX_X_RANGE);
        xAxis.setXAxisToDay(minXValue);
        xAxis.setGridColor(gridColor); // 网格线颜色
        xAxis.setAxisLineColor(gridColor); // X轴
    }

    private void updateMarkers() {
        List<MarkerView> markers = new ArrayList<>();
        if (isHighlightShown) {
            // The lookup in dateToDayOutput succeeds only if its keys use the same day-start value
            // returned here.
            long todayTime = DateUtils2.getStringToDate(DateUtils2.getSimpleDate());
            DayUnitDSOutput todayOutput = dateToDayOutput.get(todayTime);

            if (todayOutput != null) {
                int dayOfCycle = todayOutput.dayOfCycle;
                int week = -1;
                if (dayOfCycle > 0 && todayOutput.isHuaiyunState()) {
                    // Integer division: cycle day 20 gives week 2. week stays -1 outside the
                    // isHuaiyunState state, so the range check below fails then. Weeks 0 to 7
                    // cover cycle days 1 to 55.
                    week = dayOfCycle / 7;
                }
                if (entriesSet11.isEmpty() && boxPostEntries.isEmpty()) {
                    if (week >= 0 && week <= 7) {
                        boolean showTodayPaperPop = UserInfoManager.getInstance().isDailyMarked("showTodayPaperPop", DateUtils2.getSimpleDate());
                        if (!showTodayPaperPop) {
                            MarkerView markerView = new PaperPopMarkerView(context, R.layout.layout_paper_pop_marker_view, this, isHighlightShown);
                            markerView.setMarkerPosition(BBTLineUtil.getXAxisValue(todayTime), baseOffset + 1.1f);
                            markers.add(markerView);
                        }
                    }
                }
            }
        } else {

            if (entriesSet3.isEmpty() && afterCycleEntries.isEmpty() && entriesSet5.isEmpty() && entriesSet15.isEmpty() &&
                    dangerEntries.isEmpty()) {
                boolean showTodayPaperPop = UserInfoManager.getInstance().isDailyMarked("showTodayPaperPop", DateUtils2.getSimpleDate());
                if (!showTodayPaperPop) {
                    long todayTime = DateUtils2.getStringToDate(DateUtils2.getSimpleDate());
                    // Only the most recent cycle with a confirmed start is checked; the break
                    // stops after it whether or not a marker was added.
                    for (int i = cycles.size() - 1; i >= 0; i--) {
                        CycleData.CyclesBean data = cycles.get(i);
                        if (data.getMenstruationStartConfirm() > 24 * 3600) {
                            long confirmStartTime;
                            // Confirmed fertile window bounds win when above 0; otherwise the
                            // forecast bounds are used.
                            if (data.getFertileWindowStartConfirm() > 0) {
                                confirmStartTime = data.getFertileWindowStartConfirm();
                            } else {
                                confirmStartTime = data.getFertileWindowStartForecast();
                            }
                            long confirmEndTime;
                            if (data.getFertileWindowEndConfirm() > 0) {
                                confirmEndTime = data.getFertileWindowEndConfirm();
                            } else {
                                confirmEndTime = data.getFertileWindowEndForecast();
                            }
                            // The pop shows from two days before the window start through its end,
                            // so a start on day 14 shows it from day 12. It is placed at the
                            // window start, not at today.
                            if (todayTime >= confirmStartTime - 2 * 24 * 3600 && todayTime <= confirmEndTime) {
                                MarkerView markerView = new PaperPopMarkerView(context, R.layout.layout_paper_pop_marker_view, this, isHighlightShown);
                                markerView.setMarkerPosition(BBTLineUtil.getXAxisValue(confirmStartTime), baseOffset + 1.1f);
                                markers.add(markerView);
                            }
                            break;
                        }
                    }
                }
            }
        }
        // Always called, even with an empty list, so markers from an earlier pass are replaced.
        setMarkerList(markers);
    }

    private void initCycleLayers() {

        //根据不同状态，初始化相应的图层
        if (UserInfoManager.getInstance().getStatus() == 0) {
            Menses.init(dayUnitOutputs);
            Ovulation.init(dayUnitOutputs);
            PreProductPeriod.init(dayUnitOutputs);
        } else if (UserInfoManager.getInstance().getStatus() == 1) {
            Menses.init(dayUnitOutputs);
            SafePeriod.init(dayUnitOutputs);
            DangerPeriod.init(dayUnitOutputs);
            Ovulation.init(dayUnitOutputs);
            PreProductPeriod.init(dayUnitOutputs);
        } else if (UserInfoManager.getInstance().getStatus() == 3) {
            Menses.init(dayUnitOutputs);
            Ovulation.init(dayUnitOutputs);
            PreProductPeriod.init(dayUnitOutputs);
        }

        // Pregnancy rows are read from the database for the current user name on each call.
        PregnancyTable pregnancyTable = new PregnancyTable(DbProvider.getInstance(App.getInstance()).getDBManager().getSQLiteDatabase());
        List<PregnancyInfo> pregnancyInfoList = pregnancyTable.getPregnancyInfoList(UserInfoManager.getInstance().getUserName());
        CoverLine.init(cycles, pregnancyInfoList);
    }

    /**
     * Same split as buildBbtEntries, but over bbtTempMap, with no drawables from getEggDrawable
     * and no type 5 adjustment. Raw values go into lhMaxByX.
     */
    private void buildTemperatureEntries() {
        lhMaxByX.clear();

        //清空数据重新计算
        beforeCycleEntries.clear();
        afterCycleEntries.clear();
        cycleEntryMap.clear();

        float xOffset = baseOffset;

        if (cycles != null && cycles.size() > 0) {

            //折线的范围
            long fertileStartTime = 0, fertileEndTime = 0, minMenStartTime = Long.MAX_VALUE, menStartTime = 0;
            for (int i = 0; i < cycles.size(); i++) {
                CycleData.CyclesBean data = cycles.get(i);
                if (data.getMenstruationStartConfirm() > 24 * 3600) {
                    if (data.getMenstruationStartConfirm() < minMenStartTime) {
                        menStartTime = data.getMenstruationStartConfirm();
                        minMenStartTime = menStartTime;
                    }
                    if (data.getCycleEnd() > fertileEndTime) {
                        fertileStartTime = data.getMenstruationStartConfirm();
                    }
                }
                if (data.getCycleEnd() > fertileEndTime) {
                    fertileEndTime = data.getCycleEnd();
                }
                cycleEntryMap.put(data.getCycleNumber(), new ArrayList<Entry>());
            }

            Iterator bbtIterator = bbtTempMap.keySet().iterator();

            while (bbtIterator.hasNext()) {
                Long time = (Long) bbtIterator.next();
                Float temp = bbtTempMap.get(time);
                if (time < menStartTime) {
                    float xValue = BBTLineUtil.getXAxisValue(time);
                    beforeCycleEntries.add(new Entry(xValue, temp + xOffset));
                    lhMaxByX.put(xValue, temp);
                } else if (time >= fertileStartTime) {
                    float xValue = BBTLineUtil.getXAxisValue(time);
                    afterCycleEntries.add(new Entry(xValue, temp + xOffset));
                    lhMaxByX.put(xValue, temp);
                } else {
                    // Cycles are searched from the first one forward, unlike buildBbtEntries.
                    // Where cycles overlap, the two lines can assign a day to different cycles.
                    for (int j = 0; j < cycles.size(); j++) {
                        CycleData.CyclesBean data = cycles.get(j);
                        if (time <= data.getCycleEnd()) {
                            if (data.getMenstruationStartConfirm() <= 24 * 3600) {
                                if (data.getMenstruationStartForecast() > 24 * 3600) {
                                    if (time >= data.getMenstruationStartForecast()) {
                                        float xValue = BBTLineUtil.getXAxisValue(time);
                                        cycleEntryMap.get(data.getCycleNumber()).add(new Entry(xValue, temp + xOffset));
                                        lhMaxByX.put(xValue, temp);
                                        break;
                                    }
                                }
                            } else if (time >= data.getMenstruationStartConfirm()) {
                                float xValue = BBTLineUtil.getXAxisValue(time);
                                cycleEntryMap.get(data.getCycleNumber()).add(new Entry(xValue, temp + xOffset));
                                lhMaxByX.put(xValue, temp);
                                break;
                            }
                        }
                    }
                }
            }
        } else {
            // Without cycles, every point goes into beforeCycleEntries.
            Iterator bbtIterator = bbtTempMap.keySet().iterator();
            while (bbtIterator.hasNext()) {
                Long time = (Long) bbtIterator.next();
                Float temp = bbtTempMap.get(time);

                float xValue = BBTLineUtil.getXAxisValue(time);
                beforeCycleEntries.add(new Entry(xValue, temp + xOffset));
                lhMaxByX.put(xValue, temp);
            }
        }
    }

}
