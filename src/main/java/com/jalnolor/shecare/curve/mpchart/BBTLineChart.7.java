package com.jalnolor.shecare.curve.mpchart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.common.al.DayUnitDSOutput;
import com.jalnolor.shecare.common.eventbusmsg.RecordInfo;
import com.jalnolor.shecare.common.TemperatureUtils;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.record.bean.UserTemperatureInfo;

import date.DateUtils2;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BBTLineChart extends LineChart implements OnChartGestureListener, OnChartValueSelectedListener {
    public static int MAX_X = 180;

    public static float baseOffset;
    public static float fillLineWidth;
    public static List<CoverLine.CoverLineBean> coverLineBeans = new ArrayList<>();
    public static Map<Float, Float> bbtPointValues = new HashMap<>();
    @Deprecated
    public static Map<Float, String> labelByValue = new HashMap<>();
    public static Map<Float, Float> markFlagByValue = new HashMap<>();
    public static Map<Long, Boolean> abnormalMap = new HashMap<>();
    public static Map<Long, String> abnormalMsgMap = new HashMap<>();
    public static Map<Float, Boolean> abnormalXValueMap = new HashMap<>();
    public static float minXValue = 540.5f - 180;
    public static float axisTextSize = 7f;
    public static final int gridColor = Color.parseColor("#E8E8E8");
    public static final int COLOR_ORANGE = Color.parseColor("#FF8960");
    public static final int COLOR_PINK = Color.parseColor("#FF7486");
    public static final int highlightColor = Color.parseColor("#6Eff7486");
    public static final int axisTextColor = Color.rgb(82, 79, 79);

    /**
     * 体温曲线高亮线颜色
     */
    public static final int COLOR_SKY_BLUE = Color.rgb(14, 161, 247);

    /**
     * 非体温记录是否以0填充
     */
    public static boolean fillFromStart = true;

    /**
     * 是否设置coverLineDataSet
     */
    public static boolean drawCoverLines = true;

    /**
     * 结束时间
     */
    private long endTime;

    /**
     * 开始时间
     */
    private long startTime;

    private float dataExceptionX;

    private float dataExceptionY;

    /**
     * 体温信息
     */
    private List<UserTemperatureInfo> temperatureInfos;

    /**
     * 标记控件
     */
    private MarkerView marker;

    /**
     * 覆盖线数据集合
     */
    private ArrayList<LineDataSet> coverLineDataSets;

    private BBTLineChartRenderer renderer;
    /**
     * 当前用户周期数据
     */
    private List<CycleData.CyclesBean> cycles;
    /**
     * 每日曲线汇总数据
     */
    private List<DayUnitDSOutput> dayUnitOutputs;

    private ArrayList<ILineDataSet> dataSets = new ArrayList<>();

    public Map<Long, Integer> dateToCycleValueA = new LinkedHashMap<>();

    public Map<Long, Integer> cycleNumberByDay = new LinkedHashMap<>();

    public Map<Long, Integer> cycleDayTypes = new LinkedHashMap<>();

    public Map<Long, Integer> dateToCycleValueD = new LinkedHashMap<>();

    public Map<Long, Float> basalTempByDate = new LinkedHashMap<>();

    public Map<Long, Float> bbtAvgMap = new LinkedHashMap<>();

    public Map<Long, Float> bbtMaxByDate = new LinkedHashMap<>();

    public Map<Long, Float> bbtTempMap = new LinkedHashMap<>();

    public Map<Long, Float> bbtTrendMap = new LinkedHashMap<>();

    public Map<Long, List<RecordInfo>> dateRecordsA = new LinkedHashMap<>();

    public Map<Long, List<RecordInfo>> dangerPeriodRecords = new LinkedHashMap<>();
    /**
     * 第一个确认周期开始之前的体温数据
     */
    private ArrayList<Entry> primaryEntries = new ArrayList<>();
    /**
     * 最后一个周期开始之后的体温数据
     */
    private ArrayList<Entry> secondaryEntries = new ArrayList<>();
    /**
     * 按周期号分组的体温数据
     */
    private HashMap<Integer, ArrayList<Entry>> cycleEntries = new HashMap<>();
    /**
     * 今天的体温
     */
    private float baseline = 0;

    private float bbtMinTemperature = 0;

    private float bbtMaxTemperature = 0;

    public Map<Long, Float> bbtDayMap = new LinkedHashMap<>();

    private boolean showBbtLine = true;

    /**
     * 为true时左Y轴使用孕期格式
     */
    private boolean isHighlightShown = false;

    private HashMap<Integer, ArrayList<Entry>> cycleEntriesB = new HashMap<>();
    /**
     * 是否按测量时刻偏移X坐标
     */
    public boolean applyTimeOffset = false;
    private Context context;

    /**
     * 提取体温数据点
     */
    private void buildEntries() {
        baseline = 0;
        primaryEntries.clear();
        secondaryEntries.clear();
        cycleEntries.clear();

        int dataCount = temperatureInfos.size();
        if (dataCount == 0) {
            return;
        }
        if (cycles != null && cycles.size() > 0) {
            long minStartSeen = Long.MAX_VALUE;
            long cycleStartMinForTemperature = 0;
            long cycleStartMaxForTemperature = 0;
            long cycleEndForTemperature = 0;
            for (int i = 0; i < cycles.size(); i++) {
                CycleData.CyclesBean cycle = cycles.get(i);
                // Only confirmed start times above 86400 count; smaller values are treated as
                // unset. If no cycle has one, both bounds stay 0 and every BBT point lands in
                // secondaryEntries.
                if (cycle.getMenstruationStartConfirm() > 86400L) {
                    if (cycle.getMenstruationStartConfirm() < minStartSeen) {
                        cycleStartMinForTemperature = cycle.getMenstruationStartConfirm();
                        minStartSeen = cycleStartMinForTemperature;
                    }
                    // This is tested before cycleEndForTemperature is raised on the next check. So
                    // the upper bound is the confirmed start of the cycle with the latest end seen
                    // so far.
                    if (cycle.getCycleEnd() > cycleEndForTemperature) {
                        cycleStartMaxForTemperature = cycle.getMenstruationStartConfirm();
                    }
                }
                if (cycle.getCycleEnd() > cycleEndForTemperature) {
                    cycleEndForTemperature = cycle.getCycleEnd();
                }
                // Every cycle gets its own list, even one that ends up empty. buildDataSets turns
                // each list into a separate line, so points from different cycles are never
                // joined.
                cycleEntries.put(cycle.getCycleNumber(), new ArrayList<Entry>());
            }

            for (int i = 0; i < dataCount; i++) {
                UserTemperatureInfo temperatureInfo = temperatureInfos.get(i);

                long recordDate = temperatureInfo.getMeasureTime();
                long realRecordTime = temperatureInfo.getMeasureTime12();
                float x = temperatureInfo.getXAxisValue();
                if (applyTimeOffset) {
                    String recordTime = DateUtils2.getDateTimeStr2bit(recordDate);
                    float offset = getTimeOffset(recordTime);
                    x += offset;
                }
                if (temperatureInfo.isBBT()) {
                    float bbt = (float) temperatureInfo.getTemperature();
                    // Readings of 95 or more are taken as Fahrenheit and converted to Celsius
                    // before TemperatureUtils.getTemp.
                    if (bbt >= 95.0f) {
                        bbt = TemperatureUtils.f2c(bbt);
                    }
                    bbt = TemperatureUtils.getTemp(bbt);
                    // bbtPointValues is keyed by x. A later record at the same x overwrites an
                    // earlier one, including with the 0 written for non-BBT records.
                    bbtPointValues.put(x, bbt);

                    // Points before the earliest confirmed start go to primaryEntries. Points at
                    // or after the start of the latest-ending cycle go to secondaryEntries. The
                    // rest go to the first cycle, in list order, that contains them.
                    if (realRecordTime < cycleStartMinForTemperature) {
                        primaryEntries.add(new Entry(x, BBTLineUtil.getYRangeValue(bbt)));
                    } else if (realRecordTime >= cycleStartMaxForTemperature) {
                        secondaryEntries.add(new Entry(x, BBTLineUtil.getYRangeValue(bbt)));
                    } else {
                        for (int j = 0; j < cycles.size(); j++) {
                            CycleData.CyclesBean cycle = cycles.get(j);
                            if (realRecordTime <= cycle.getCycleEnd()) {
                                // The confirmed start is used when present, otherwise the forecast
                                // start. A point no cycle contains is dropped from the lines but
                                // stays in bbtPointValues.
                                if (cycle.getMenstruationStartConfirm() > 86400L) {
                                    if (realRecordTime >= cycle.getMenstruationStartConfirm()) {
                                        cycleEntries.get(cycle.getCycleNumber()).add(new Entry(x, BBTLineUtil.getYRangeValue(bbt)));
                                        break;
                                    }
                                } else if (cycle.getMenstruationStartForecast() > 86400L) {
                                    if (realRecordTime >= cycle.getMenstruationStartForecast()) {
                                        cycleEntries.get(cycle.getCycleNumber()).add(new Entry(x, BBTLineUtil.getYRangeValue(bbt)));
                                        break;
                                    }
                                }
                            }
                        }

                    }

                    // baseline is set only when x exactly equals minXValue (540.5 - 180 = 360.5).
                    // The time offsets are never 0, so with applyTimeOffset it stays 0 and
                    // getTodayBBT reports not measured.
                    if (x == minXValue) {
                        baseline = bbt;
                    }
                } else if (fillFromStart) {
                    bbtPointValues.put(x, 0f);
                }
            }
        } else {
            for (int i = 0; i < dataCount; i++) {
                UserTemperatureInfo t = temperatureInfos.get(i);
                long time = t.getMeasureTime();
                float x = t.getXAxisValue();
                if (applyTimeOffset) {
                    String recordTime = DateUtils2.getDateTimeStr2bit(time);
                    float offset = getTimeOffset(recordTime);
                    x += offset;
                }
                if (t.isBBT()) {
                    float bbt = (float) t.getTemperature();
                    if (bbt >= 95.0f) {
                        bbt = TemperatureUtils.f2c(bbt);
                    }
                    bbt = TemperatureUtils.getTemp(bbt);
                    bbtPointValues.put(x, bbt);
                    primaryEntries.add(new Entry(x, BBTLineUtil.getYRangeValue(bbt)));
                    if (x == minXValue) {
                        baseline = bbt;
                    }
                } else if (fillFromStart) {
                    bbtPointValues.put(x, 0f);
                }
            }
        }
    }

    /**
     * 提取覆盖线
     */
    private void buildCoverLines() {
        coverLineDataSets = new ArrayList<>();
        int dataCount = temperatureInfos.size();
        if (dataCount > 0 && CoverLine.getResult().size() > 0) {
            Map<Long, CoverLine.CoverLineBean> coveredDateMap = new HashMap<>();
            for (int i = 0; i < CoverLine.getResult().size(); i++) {
                CoverLine.CoverLineBean bean = (CoverLine.CoverLineBean) CoverLine.getResult().get(i);
                coveredDateMap.put(bean.getCoverBBTRaiseTIme(), bean);
            }
            List<Integer> colors = new ArrayList<>();
            colors.add(COLOR_ORANGE);
            colors.add(COLOR_ORANGE);
            float referenceValue = 0;
            int effectiveCount = 0;
            long effectiveDate = 0;
            long currentPositionTime = 0;
            // The list is walked from the last record to the first. Dates are reduced to day start
            // so they match the keys of coveredDateMap and abnormalMap.
            for (int i = dataCount - 1; i >= 0; i--) {
                UserTemperatureInfo t = temperatureInfos.get(i);
                long time = DateUtils2.getDateZeroTime2bit(t.getMeasureTime());
                float bbt = (float) t.getTemperature();
                if (bbt >= 95.0f) {
                    bbt = TemperatureUtils.f2c(bbt);
                }
                bbt = TemperatureUtils.getTemp(bbt);
                // A covered raise date starts a run with its own temperature as the reference. The
                // count is not reset here, so a second raise date inside a run keeps counting.
                if (coveredDateMap.containsKey(time)) {
                    effectiveCount++;
                    referenceValue = bbt;
                    effectiveDate = time;
                    currentPositionTime = time;
                } else if (referenceValue > 0) {
                    // Each following normal day adds 1 and lifts the reference to the highest
                    // value seen. Abnormal days are skipped without ending the run. Example: raise
                    // day 36.5, then 36.3, 36.6, 36.4, 36.2, 36.5 gives a count of 6 and a
                    // reference of 36.6 on the 36.6 day.
                    if (effectiveCount != 6 && i != 0) {
                        boolean isNormal = true;
                        if (abnormalMap.containsKey(time)) {
                            isNormal = !abnormalMap.get(time);
                        }
                        if (isNormal) {
                            effectiveCount++;
                            if (referenceValue < bbt) {
                                referenceValue = bbt;
                                effectiveDate = time;
                            }
                        }
                    } else {
                        CoverLine.CoverLineBean bean = coveredDateMap.get(currentPositionTime);
                        long coverLineStartTime = bean.getCoverLineStartTime();
                        long coverLineEndTime = bean.getCoverLineEndTime();
                        float startX = BBTLineUtil.getXAxisValue(coverLineStartTime);
                        float endX = BBTLineUtil.getXAxisValue(coverLineEndTime);
                        CoverLine.CoverLineBean newBean = new CoverLine.CoverLineBean();
                        newBean.setTemperatureReference(referenceValue);
                        newBean.setTemperatureReferenceDate(effectiveDate);
                        newBean.setCoverLineStartTime(coverLineStartTime);
                        newBean.setCoverLineEndTime(coverLineEndTime);
                        coverLineBeans.add(newBean);
                        float y = BBTLineUtil.getYRangeValue(referenceValue);
                        ArrayList<Entry> values = new ArrayList<>();
                        // The endpoints are widened by half a unit so the line covers whole day
                        // cells. Example: startX 10 and endX 15 draw from 9.5 to 15.5.
                        values.add(new Entry(startX - 0.5f, y));
                        values.add(new Entry(endX + 0.5f, y));


                        if (drawCoverLines) {
                            LineDataSet coverLineDataSet = new LineDataSet(values, null);
                            BBTLineUtil.setLineStyle(coverLineDataSet);
                            List<Float> dashLineIndexes = new ArrayList<>();
                            for (Entry e : values) {
                                dashLineIndexes.add(e.getX());
                            }
                            coverLineDataSet.setDashLineData(dashLineIndexes);
                            coverLineDataSet.setColors(colors);
                            coverLineDataSet.setDrawCircles(false);
                            coverLineDataSet.setDrawHorizontalHighlightIndicator(false);
                            coverLineDataSet.setDrawVerticalHighlightIndicator(false);
                            coverLineDataSets.add(coverLineDataSet);
                        }

                        // The reset means days after a finished run are ignored until the next
                        // covered raise date.
                        referenceValue = 0;
                        effectiveCount = 0;
                        effectiveDate = 0;
                        currentPositionTime = 0;
                    }
                }
            }
        }
    }

    /**
     * 创建填充线数据源集合
     */
    private void createFillDataSets() {

        try {
            // This groups consecutive x values with the same label into one fill set, running from
            // the group's first x - 0.5 to the next group's x - 0.5. Example: labels yjq at 10 and
            // 11 and plq at 12 give one set from 9.5 to 11.5. The float counters step by 1, so
            // dataExceptionY is reached only when the span from dataExceptionX is a whole number.
            for (float i = dataExceptionX; i <= dataExceptionY; i++) {
                List<Entry> values = new ArrayList<>();
                String positionFlag = labelByValue.get(i);
                float x = i;
                float y = baseOffset;
                values.add(new Entry(x - 0.5f, y));
                //如果到了最后
                if (i == dataExceptionY) {
                    LineDataSet fullFillLineDataSet = new LineDataSet(values, null);
                    BBTLineUtil.setFullFillLineStyle(fullFillLineDataSet, getFadeDrawable(positionFlag), fillLineWidth);
                    dataSets.add(fullFillLineDataSet);
                }
                //从下一个点开始找
                for (float j = i + 1; j <= dataExceptionY; j++) {
                    // Labels are compared with ==, so a run continues only while the very same
                    // String object is stored at each x.
                    if (labelByValue.get(j) == positionFlag) {
                        values.add(new Entry(j - 0.5f, y));

                        if (j == dataExceptionY) {
                            LineDataSet fullFillLineDataSet = new LineDataSet(values, null);
                            BBTLineUtil.setFullFillLineStyle(fullFillLineDataSet, getFadeDrawable(positionFlag), fillLineWidth);
                            dataSets.add(fullFillLineDataSet);
                            i = j;
                        }
                    } else {
                        if (i != dataExceptionY) {
                            values.add(new Entry(j - 0.5f, y));
                        }
                        LineDataSet fullFillLineDataSet = new LineDataSet(values, null);
                        BBTLineUtil.setFullFillLineStyle(fullFillLineDataSet, getFadeDrawable(positionFlag), fillLineWidth);
                        dataSets.add(fullFillLineDataSet);
                        // Setting i to j - 1 means the outer i++ resumes at j, the first x of the
                        // next label.
                        i = j - 1;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("BBTLineChart出现异常:" + e.getMessage());
        }
    }


    /**
     * 设置填充线
     */
    private void buildFillLines() {

        createFillDataSets();
    }

    private void addBbtDataSet(final List<Entry> values) {
        LineDataSet bbtDataSet = new LineDataSet(values, "bbtData");
        BBTLineUtil.setLineStyle(bbtDataSet);
        bbtDataSet.setDrawCircleHole(false);
        bbtDataSet.setCircleColor(COLOR_PINK);
        bbtDataSet.setColor(COLOR_PINK);

        if (BBTLineChart.abnormalXValueMap != null) {
            List<Float> dashLineIndexes = new ArrayList<>();
            for (Entry entry : values) {
                // Only points flagged true get a dash index. The x must match exactly, including
                // any time offset.
                if (BBTLineChart.abnormalXValueMap.containsKey(entry.getX()) && BBTLineChart.abnormalXValueMap.get(entry.getX())) {
                    dashLineIndexes.add(entry.getX());
                }
            }
            if (!dashLineIndexes.isEmpty()) {
                bbtDataSet.setDashLineData(dashLineIndexes);
            }
        }

        bbtDataSet.setDrawHorizontalHighlightIndicator(false);
        bbtDataSet.setHighLightColor(COLOR_SKY_BLUE);
        bbtDataSet.setHighlightLineWidth(2);
        dataSets.add(bbtDataSet);
    }

    /**
     * These maps are static and shared by every chart instance. Clearing them here also clears
     * them for any other chart.
     */
    private void clearData() {
        dataSets.clear();
        coverLineBeans.clear();
        bbtPointValues.clear();
        labelByValue.clear();
        markFlagByValue.clear();
        if (abnormalMap != null) {
            abnormalMap.clear();
        }
        if (abnormalMsgMap != null) {
            abnormalMsgMap.clear();
        }
        if (abnormalXValueMap != null) {
            abnormalXValueMap.clear();
        }
    }

    /**
     * 将体温数据与覆盖线加入数据集
     */
    private void buildDataSets() {
        if (primaryEntries != null && !primaryEntries.isEmpty()) {
            addBbtDataSet(primaryEntries);
        }


        // cycleEntries is a HashMap, so the cycle lines are added in hash order, not by cycle
        // number. Cover lines come after all temperature lines.
        for (List<Entry> entries : cycleEntries.values()) {
            addBbtDataSet(entries);
        }


        if (secondaryEntries != null && !secondaryEntries.isEmpty()) {
            addBbtDataSet(secondaryEntries);
        }

        if (coverLineDataSets != null) {
            for (LineDataSet set : coverLineDataSets) {
                dataSets.add(set);
            }
        }

    }

    /**
     * 清空所有静态数据用于优化内存
     */
    public static void clearMemory() {
        bbtPointValues.clear();
        labelByValue.clear();
        coverLineBeans.clear();
        markFlagByValue.clear();

        DangerPeriod.clearMemory();
        Menses.clearMemory();
        Ovulation.clearMemory();
        SafePeriod.clearMemory();
        PreProductPeriod.clearMemory();
        CoverLine.clearMemory();
        MAX_X = 180;
    }

    /**
     * 得到卵泡用的Drawable
     *
     * @return Drawable
     */
    private Drawable getEggDrawable(int time) {
        Drawable drawable = null;
        if (time == 1) {
            drawable = ContextCompat.getDrawable(context, R.drawable.curve_mode_egg_5);
        } else if (time == 2) {
            drawable = ContextCompat.getDrawable(context, R.drawable.curve_mode_egg_5_10);
        } else if (time == 3) {
            drawable = ContextCompat.getDrawable(context, R.drawable.curve_mode_egg_10_18);
        } else if (time == 4) {
            drawable = ContextCompat.getDrawable(context, R.drawable.curve_mode_egg_18);
        } else if (time == 5) {
            drawable = ContextCompat.getDrawable(context, R.drawable.curve_mode_egg_ov);
        }
        return drawable;
    }

    /**
     * A null or unrecognised flag falls back to fade_other.
     */
    private Drawable getFadeDrawable(String positionFlag) {
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.fade_other);
        if (positionFlag != null) {
            if (positionFlag.equals("yjq")) {
                drawable = ContextCompat.getDrawable(context, R.drawable.fade_menses);
            } else if (positionFlag.equals("forecast_yjq_future")) {
                drawable = ContextCompat.getDrawable(context, R.drawable.fade_forecast_menses);
            } else if (positionFlag.equals("plq")) {
                drawable = ContextCompat.getDrawable(context, R.drawable.fade_ovulation);
            } else if (positionFlag.equals("plr")) {
                drawable = ContextCompat.getDrawable(context, R.drawable.fade_ovulation_day);
            } else if (positionFlag.equals("forecast_plq")) {
                drawable = ContextCompat.getDrawable(context, R.drawable.fade_ovulation);
            } else if (positionFlag.equals("forecast_plr")) {
                drawable = ContextCompat.getDrawable(context, R.drawable.fade_forecast_ovulation_day);
            } else if (positionFlag.equals("wxq")) {
                drawable = ContextCompat.getDrawable(context, R.drawable.fade_ovulation);
            } else if (positionFlag.equals("yzq")) {
                drawable = ContextCompat.getDrawable(context, R.drawable.fade_pre_product_start);
            } else if (positionFlag.equals("ymq")) {
                drawable = ContextCompat.getDrawable(context, R.drawable.fade_pre_product_middle);
            } else if (positionFlag.equals("ywq")) {
                drawable = ContextCompat.getDrawable(context, R.drawable.fade_pre_product_later);
            }
        }
        return drawable;
    }


    /**
     * 测量时间与实际位置偏移
     */
    private float getTimeOffset(String time) {
        if (!TextUtils.isEmpty(time)) {
            String hourString = time.substring(11, 13);
            int hour = Integer.parseInt(hourString);
            if (hour >= 20) {
                return 0.41666666f;
            } else if (hour >= 16) {
                return 0.25000003f;
            } else if (hour >= 12) {
                return 0.083333336f;
            } else if (hour >= 8) {
                return -0.08333332f;
            } else if (hour >= 4) {
                return -0.24999997f;
            }
            return -0.41666666f;
        }
        // An empty time string is placed in the earliest band.
        return -0.41666666f;
    }

    /**
     * 加载数据
     */
    private void loadData() {
        loadTemperatureInfos();

        buildDayOutputMap(dayUnitOutputs);
        if (temperatureInfos.size() > 0) {
            computeXAxisRange();
            initCycleLayers();
            // When both bounds are still 0, nothing is rebuilt, and the entry lists from the
            // previous load are kept.
            if (dataExceptionX == 0 && dataExceptionY == 0) {
                return;
            }
            buildEntries();
            buildCoverLines();
        } else {
            buildEntries();
        }
    }

    /**
     * 获取BBT
     *
     * @return String
     */
    private String getTodayBBT() {
        // A baseline of 0 means no reading matched minXValue.
        if (baseline == 0) {
            return context.getResources().getString(R.string.not_measured);
        } else {
            return baseline + " " + TemperatureUtils.getTempUnit();
        }
    }

    /**
     * 加载体温数据
     */
    private void loadTemperatureInfos() {
        temperatureInfos = UserTemperatureInfo.getBBTList(context, UserInfoManager.getInstance().getUserName(), startTime, endTime);
    }

    /**
     * 配置X轴
     */
    private void setupXAxis() {
        XAxis xAxis = getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMinValue(0.5f);
        setupXAxis2();
        xAxis.setGranularityEnabled(true);
        xAxis.setGranularity(1f);
        xAxis.setSpaceMin(1f);
        xAxis.setSpaceMax(1f);
        // One label per day unit up to MAX_X. With granularity 1 and centred labels they sit
        // between grid lines, matching the cell borders at x ± 0.5 used by the entries.
        xAxis.setLabelCount(MAX_X);
        xAxis.setTextSize(BBTLineChart.axisTextSize);
        xAxis.setTextColor(axisTextColor);
        xAxis.setCenterAxisLabels(true);
        xAxis.setTypeface(Typeface.create("Regular", Typeface.NORMAL));
        xAxis.setValueFormatter(new BBTXAxisValueFormatter());
        xAxis.setGridColor(gridColor);
    }

    /**
     * 配置Y轴
     */
    private void setupYAxis() {
        YAxis yAxis = getAxisLeft();
        setBBTYAxisBase(yAxis);
        yAxis.setDrawAxisLine(true);
        // The pregnancy formatter is used only while isHighlightShown is true. Set the flag before
        // this runs.
        if (this.isHighlightShown) {
            yAxis.setValueFormatter(new PregnancyBBTYAxisLeftValueFormatter());
        } else {
            yAxis.setValueFormatter(new BBTYAxisLeftValueFormatter());
        }

        yAxis.setMinWidth(50f);
        yAxis.setTextSize(BBTLineChart.axisTextSize);
        yAxis.setGridColor(gridColor);

        YAxis yAxisRight = getAxisRight();
        yAxisRight.setDrawAxisLine(true);
        yAxisRight.setMinWidth(25f);
        yAxisRight.setTextSize(BBTLineChart.axisTextSize);
        yAxisRight.setValueFormatter(new BBTYAxisRightValueFormatter());
        yAxisRight.setGridColor(gridColor);
        setBBTYAxisBase(yAxisRight);
        getRendererLeftYAxis().setSelfLabels(Arrays.asList(
                App.getAppString(R.string.chart_date),
                App.getAppString(R.string.chart_day_of_cycle),
                App.getAppString(R.string.chart_intercourse),
                App.getAppString(R.string.chart_cm),
                App.getAppString(R.string.chart_hcg)
        ));
    }
}
