/*
 * Draws a scrollable chart of hCG test-paper results by date on top of the MPAndroidChart line
 * chart. Each result grade becomes a point raised above a base temperature, and two invisible data
 * sets under it carry text rows: one for the date and one for the cycle day or pregnancy week.
 * init must run before drawBBTChart, because it stores the date list, test papers and day outputs,
 * sizes the x axis and, through setupYAxis, sets minTemp, which drawBBTChart uses as its floor.
 * Most sizing and label fields are static, so all instances share them. Gesture callbacks switch
 * between three zoom tiers and redraw, report whether today is on screen, and open a label dialog
 * on taps over the bottom rows.
 */
package com.jalnolor.shecare.curve.mpchart.hcgmulcard;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Utils;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.common.al.DayUnitDSOutput;
import com.jalnolor.shecare.common.TemperatureUtils;
import com.jalnolor.shecare.curve.mpchart.CoverLine;
import com.jalnolor.shecare.http.model.OvulationTestPaperBean;
import com.jalnolor.shecare.utils.PregnancyWeekUtils;

import date.DateUtils2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HcgMulCardLineChart extends LineChart implements OnChartGestureListener, OnChartValueSelectedListener {

    /**
     * 数据集
     */
    private ArrayList<ILineDataSet> dataSets = new ArrayList<>();
    /**
     * leftEdge 缩放左边缘值
     */
    public static float leftEdge;
    /**
     * 温度最小值
     */
    public static float minTemp;
    /**
     * 温度最大值
     */
    public static float maxTemp;

    /**
     * 单位值
     */
    public static final float unitValue = 1.0f;
    /**
     * 最大可显示天数
     */
    public static final int maxDisplayDays = 20;
    /**
     * 默认字体
     */
    public static final float smallTextSize = 7f;

    /**
     * Static list shared by all chart instances; clearData and clearMemory both empty it.
     */
    public static List<CoverLine.CoverLineBean> coverLines = new ArrayList<>();
    @Deprecated
    public static Map<Float/** x **/, String/** y **/> axisLabels = new HashMap<>();
    public static Map<Float/** x **/, Float/** y **/> valueMap = new HashMap<>();
    /**
     * 初始图表显示x轴label数量
     */
    public static int initialLabelCount = 6;
    /**
     * 最大偏移
     */
    public static int offset = 0;
    /**
     * 显示的天数
     */
    public static int labelCount = 6;
    /**
     * 默认一屏幕显示6天缩放
     */
    public static int visibleXRangeMax = 6;
    /**
     * 图表完全绘制出来后，xAxis中x轴最大值
     */
    public static float xAxisMax = visibleXRangeMax + 1f;
    /**
     * 摄氏度每次增加0.1
     */
    public static float stepCelsius = 0.1f;
    /**
     * 华氏度每次增加0.2
     */
    public static float stepFahrenheit = 0.2f;
    /**
     * 曲线图上下显示额外行数
     */
    public static int extraRows = 3;
    /**
     * 默认字号
     */
    public static float textSize = smallTextSize;
    /**
     * 浅粉色覆盖
     */
    public static final int pinkLightColor = Color.parseColor("#1Aff7486");
    /**
     * 中粉色覆盖
     */
    public static final int pinkMidColor = Color.parseColor("#6Eff7486");
    /**
     * 浅蓝色
     */
    public static final int blueLightColor = Color.parseColor("#1A68A3FF");
    /**
     * 中蓝色
     */
    public static final int blueMidColor = Color.parseColor("#6E68A3FF");
    /**
     * 强覆盖
     */
    public static final int blueStrongColor = Color.parseColor("#C968A3FF");
    /**
     * 黄色
     */
    public static final int yellowColor = Color.parseColor("#FFEF92");
    /**
     * 淡蓝色
     */
    public static final int blueFaintColor = Color.parseColor("#1A68A3FF");
    /**
     * 淡绿色
     */
    public static final int greenFaintColor = Color.parseColor("#29b272ff");
    /**
     * 弱覆盖
     */
    public static final int greenMidColor = Color.parseColor("#4db272ff");
    /**
     * 强覆盖
     */
    public static final int greenStrongColor = Color.parseColor("#66b272ff");
    /**
     * 粉红色
     */
    public static final int pinkColor = Color.parseColor("#FF7486");
    /**
     * 网格线颜色
     */
    public static final int gridColor = Color.parseColor("#E8E8E8");
    /**
     * 折线颜色
     */
    public static final int lineColor = Color.parseColor("#00AFFF");
    /**
     * 文字颜色
     */
    public static final int textColor = Color.rgb(82, 79, 79);
    /**
     * 水蓝色
     */
    public static final int highlightColor = Color.rgb(14, 161, 247);
    /**
     * Keyed by each output's date in milliseconds. cacheDayUnits rebuilds it, and drawBBTChart
     * looks it up with the values held in dateList, so a key must equal a dateList entry exactly
     * for that day to get a label.
     */
    public Map<Long/** timeInMillis **/, DayUnitDSOutput/** 原始数据或计算出的数据 **/> dayOutputs = new LinkedHashMap<>();
    /**
     * Replaced as a whole by init. A date gets a line point only if its millisecond key equals a
     * dateList entry.
     */
    public Map<Long, OvulationTestPaperBean> ovulationTestPapers = new LinkedHashMap<>();
    /**
     * Order matters here: an entry's index becomes its x value through
     * HcgMulCardLineUtil.getXAxisValue, and null entries are skipped when drawing.
     */
    private List<Long/** 日期 **/> dateList = new ArrayList<>();
    /**
     * 当前bbt数值
     */
    private float currentBbt = 0.0f;
    /**
     * 高亮点x的值
     */
    private float highlightX = 0f;
    /**
     * 高亮点y的值
     */
    private float highlightY = 0f;
    private Context context;

    /**
     * Optional; each use checks it for null first.
     */
    private IEvent eventListener;
    private MarkerView marker;
    /**
     * Created in initBBTChart, so onValueSelected relies on drawBBTChart having run at least once.
     */
    private HcgMulCardLineChartRenderer renderer;
    /**
     * mLastScale : 缩放过程中，上一次值
     */
    private float lastScale = 1f;
    /**
     * mScale : 手指移动，移动的x轴距离与屏幕x轴原始刻度的比例
     */
    private float scale = 1f;
    /**
     * 是否启用高级hcg曲线图 true：启用  false：没启用
     */
    private boolean highZoomActive = false;
    /**
     * 是否启用弱级hcg曲线图 true：启用  false：没启用
     */
    private boolean midZoomAllowed = true;
    /**
     * 是否启用强级hcg曲线图 true：启用  false：没启用
     */
    private boolean highZoomAllowed = true;
    private CycleData cycleData;
    /**
     * 放大标志
     */
    public int mode = 1;

    /**
     * 缩放标记
     */
    public boolean zoomFlag = false;

    /**
     * When above zero, drawBBTChart shifts every point half a unit left; each zoom tier in
     * onChartScale sets it back to zero.
     */
    private float xOffset = 0f;

    public HcgMulCardLineChart(Context context) {
        super(context);
        this.context = context;
    }

    public HcgMulCardLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public HcgMulCardLineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Empties the chart's data sets and the static shared collections before new day outputs are
     * cached.
     */
    private void clearData() {
        dataSets.clear();
        coverLines.clear();
        axisLabels.clear();
        valueMap.clear();
    }

    /**
     * cycleData is not read here; init has already stored it.
     */
    private void reloadData(List<DayUnitDSOutput> dayOutputs, CycleData cycleData) {
        clearData();
        cacheDayUnits(dayOutputs);
    }

    /**
     * Called from init only when not zoomed. The x range starts at 1 and ends at xAxisMax, with
     * one unit of padding on each side and labelCount labels.
     */
    private void setupXAxis() {
        XAxis xAxis = getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMinValue(1f);
        setupTodayXAxis();
        xAxis.setGranularityEnabled(false);
        xAxis.setGranularity(1f);
        xAxis.setSpaceMin(1f);
        xAxis.setSpaceMax(1f);
        // labelCount was set by init from the number of dates just before this runs.
        xAxis.setLabelCount(labelCount);
        xAxis.setTextSize(textSize);
        xAxis.setTextColor(textColor);
        xAxis.setCenterAxisLabels(false);
        xAxis.setTypeface(Typeface.create("Regular", Typeface.NORMAL));
        xAxis.setValueFormatter(new HcgMulCardXAxisValueFormatter());
    }

    private void setupYAxis() {
        YAxis yAxis = getAxisLeft();
        setBBTYAxisBase(yAxis);
        yAxis.setDrawAxisLine(true);
        yAxis.setValueFormatter(new HcgMulCardYAxisLeftValueFormatter());
        yAxis.setMinWidth(50f);
        yAxis.setTextSize(textSize);
        yAxis.setGridColor(gridColor);
        getAxisRight().setGridColor(gridColor);
        getAxisRight().setDrawLabels(false);
        getAxisRight().setDrawGridLines(false);
        // Swaps in custom axis renderers after the axes are configured. The left renderer then
        // receives three row titles for the text rows drawn under the plot.
        mAxisRendererLeft = new HcgMulCardYChartAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
        mAxisRendererRight = new HcgMulCardYChartAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
        mXAxisRenderer = new HcgMulCardXChartAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
        // 次数 日期 孕周
        getRendererLeftYAxis()
                .setSelfLabels(Arrays.asList(new String[]{
                        App.getAppString(R.string.chart_count),
                        App.getAppString(R.string.chart_date),
                        App.getAppString(R.string.chart_pregnancy_week)}));
    }


    /**
     * A later output with the same date replaces the earlier one, and the LinkedHashMap keeps the
     * position where that date first appeared.
     */
    private void cacheDayUnits(List<DayUnitDSOutput> dayOutputs) {
        this.dayOutputs.clear();
        for (DayUnitDSOutput output : dayOutputs) {
            this.dayOutputs.put(output.date, output);
        }
    }


    /**
     * indexOf returns -1 when today is not in dateList. The x value is still computed but only
     * applied when the index is valid. The axis maximum is taken from xAxisMax as sized by init.
     */
    private void setupTodayXAxis() {
        long today = DateUtils2.getStringToDate(DateUtils2.getSimpleDate());
        int position = dateList.indexOf(today);
        float x = HcgMulCardLineUtil.getXAxisValue(position);
        XAxis xAxis = getXAxis();
        xAxis.setAxisMaxValue(xAxisMax);
        if (position >= 0) {
            xAxis.setXAxisToDay(x);
        }
        xAxis.setGridColor(gridColor);
        xAxis.setAxisLineColor(gridColor);
    }

    /**
     * A reading of exactly 0 counts as not measured; any other value is joined with the current
     * unit string.
     */
    private String getTodayBBT() {
        String bbt = "";
        if (currentBbt == 0.0) {
            bbt = context.getResources().getString(R.string.not_measured);
        } else {
            bbt = currentBbt + " " + TemperatureUtils.getTempUnit();
        }
        return bbt;
    }

    /**
     * Fixes the y range from the temperature thresholds. The floor sits extraRows + 1 = 4 steps
     * below minTemp and the top one step above maxTemp, each rounded half-up to one decimal. With
     * Celsius steps of 0.1 the floor is minTemp - 0.4, which leaves room for the text rows that
     * drawBBTChart places 2 and 3 steps below minTemp.
     */
    private void setBBTYAxisBase(YAxis kAxis) {
        minTemp = TemperatureUtils.LOW_TEMP_THRESHOLD;
        maxTemp = TemperatureUtils.NORMAL_TEMP_MAX;
        kAxis.setAxisMinimum(new BigDecimal(minTemp - (extraRows + 1) * (TemperatureUtils.isTempUnitC() ? stepCelsius : stepFahrenheit)).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
        kAxis.setAxisMaximum(new BigDecimal(maxTemp + (TemperatureUtils.isTempUnitC() ? stepCelsius : stepFahrenheit)).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
        kAxis.setLabelCount(getLabelCount());
        kAxis.setTextSize(textSize);
        kAxis.setTextColor(textColor);
        kAxis.setGridColor(gridColor);
        kAxis.setZeroLineColor(gridColor);
        kAxis.setAxisLineColor(gridColor);
    }

    /**
     * Styles the hCG result line with value labels and the horizontal highlight bar off, so a
     * selection shows the renderer's vertical line. The set is appended after whatever dataSets
     * already holds.
     */
    public void addLineDataSet(List<Entry> yVals) {
        LineDataSet set1;
        //创建DataSet
        set1 = new LineDataSet(yVals, "hcgMulCardData");
        //设置数据集的颜色、点的样式，文字大小等
        set1.setLineWidth(1f);
        set1.setCircleRadius(3.5f);
        set1.setCircleHoleRadius(3f);
        set1.setDrawCircleHole(false);
        set1.setDrawValues(false);
        //设置高亮线的宽度
        set1.setHighlightLineWidth(2f);
        set1.setCircleColor(lineColor);
        set1.setColor(lineColor);
        //如果是true的话，会出现个十字型高亮线
        set1.setDrawHorizontalHighlightIndicator(false);
        set1.setHighLightColor(highlightColor);
        //把数据集添加到dataSets中
        dataSets.add(set1);
    }

    /**
     * 清理内存
     */
    public void clearMemory() {
        axisLabels.clear();
        coverLines.clear();
        valueMap.clear();
        labelCount = 6;
    }

    /**
     * 绘制bbt数据
     */
    public void drawBBTChart() {
        // Starting from empty keeps repeated redraws, such as those triggered by zoom changes,
        // from stacking data sets.
        dataSets.clear();
        float temp = minTemp;
        // This local step shadows the static unitValue: 0.1 for Celsius, 0.2 for Fahrenheit.
        float unitValue = TemperatureUtils.isTempUnitC() ? stepCelsius : stepFahrenheit;
        // Builds a fresh marker and renderer on every draw. minTemp must already have been set by
        // setupYAxis.
        initBBTChart();
        float baseTemp = minTemp;
        float key;
        List<Entry> entBBT = new ArrayList<>();
        List<Entry> etPos = new ArrayList<>();
        List<Entry> etCyc = new ArrayList<>();
        //按日期生成各数据点
        for (int i = 0; i < dateList.size(); i++) {
            Long temMills = dateList.get(i);
            if (temMills == null) {
                continue;
            }
            //有偏移时x轴左移半格
            key = HcgMulCardLineUtil.getXAxisValue(i);
            if (xOffset > 0) {
                key = key - 0.5f;
            }

            // Points whose x falls below zero get neither a line point nor labels.
            if (key < 0) {
                continue;
            }
            // Dates without a test paper still get the text rows below; only the line point is
            // left out.
            OvulationTestPaperBean bean = ovulationTestPapers.get(temMills);
            if (bean != null) {
                float hcg = 0;
                int hcgResult = bean.getHcgResult();//1~5分别对应峰高： 5，15，30，50，75
                switch (hcgResult) {
                    case 0:
                        hcg = 0;
                        break;
                    case 1:
                        hcg = 5;
                        break;
                    case 2:
                        hcg = 15;
                        break;
                    case 3:
                        hcg = 30;
                        break;
                    case 4:
                        hcg = 50;
                        break;
                    case 5:
                        hcg = 75;
                        break;
                    default:
                        hcg = 0;
                        break;
                }
                // Each grade maps to a peak height scaled by 2/100 above the base. Grade 3 gives
                // 30 * 2 / 100 = 0.6, so the point sits at baseTemp + 0.6, and grade 5 reaches
                // baseTemp + 1.5. Grades outside 0 to 5 plot at baseTemp, like grade 0.
                Entry entry = new Entry(key, hcg * 2 / 100.0f + baseTemp);
                entBBT.add(entry);
            }

            // 次数
            etPos.add(new BarEntry(key, temp - 2f * unitValue, DateUtils2.getSimpleDate2(temMills)));
            // 天数
            DayUnitDSOutput dOutput = dayOutputs.get(temMills);
            // Only dates that have a day output and a positive dayOfCycle get text in the third
            // row, three steps below minTemp.
            if (dOutput != null) {
                //怀孕状态显示孕周，其他显示周期天数
                int doc = dOutput.dayOfCycle;
                if (doc > 0) {
                    // In the pregnant state the text is the formatted pregnancy week with
                    // full-width commas removed; otherwise it is the bare cycle day number.
                    if (dOutput.isHuaiyunState()) {
                        String text = PregnancyWeekUtils.formatPregnancyWeek(doc);//孕周文字
                        text = text.replaceAll("，", "");
                        etCyc.add(new BarEntry(key, temp - 3f * unitValue, text));
                    } else {
                        etCyc.add(new BarEntry(key, temp - 3f * unitValue, doc + ""));
                    }
                }
            }
        }
        // The hCG line goes first in dataSets, ahead of the two text sets.
        addLineDataSet(entBBT);
        // Holds one entry per drawn date, two steps below minTemp, each carrying its date string
        // as entry data. The set is made invisible (transparent colour, no circles, no highlight)
        // so only its value text shows.
        LineDataSet setPos = new LineDataSet(etPos, "count");
        setPos.setDrawIcons(false);
        setPos.setDrawValues(true);
        setPos.setColor(Color.parseColor("#00000000"));
        setPos.setHighlightEnabled(false);
        setPos.setDrawCircles(false);
        float xAxisTextSize = getXAxis().getTextSize();
        // The axis keeps its text size in pixels while setValueTextSize expects dp, so converting
        // back makes the row text match the axis labels.
        setPos.setValueTextSize(Utils.convertPixelsToDp(xAxisTextSize));
        setPos.setValueTextColor(textColor);

        // Prints the string attached to the entry rather than its y value.
        setPos.setValueFormatter(new ValueFormatter() {
            @Override
            public String getPointLabel(Entry entry) {
                return entry.getData() + "";
            }
        });

        dataSets.add(setPos);

        // Uses the same invisible styling as the date row and holds the cycle-day or
        // pregnancy-week text.
        LineDataSet setDay = new LineDataSet(etCyc, "cd");
        setDay.setDrawIcons(false);
        setDay.setDrawValues(true);
        setDay.setColor(Color.parseColor("#00000000"));
        setDay.setHighlightEnabled(false);
        setDay.setDrawCircles(false);
        setDay.setValueTextSize(Utils.convertPixelsToDp(xAxisTextSize));
        setDay.setValueTextColor(textColor);
        setDay.setValueFormatter(new ValueFormatter() {
            @Override
            public String getPointLabel(Entry entry) {
                return entry.getData() + "";
            }
        });
        dataSets.add(setDay);

        //创建LineData对象 属于LineChart折线图的一个数据对象
        LineData lineData = new LineData(dataSets);
        //添加到图表中
        setData(lineData);

        Description mDescription = new Description();
        mDescription.setText(context.getResources().getString(R.string.today_temperature) + getTodayBBT());
        mDescription.setTextSecond(getContext().getString(R.string.chart_temp_remind));
        // The description text is built but disabled, so none of it is drawn.
        mDescription.setEnabled(false);
        setDescription(mDescription);
    }

    /**
     * Draws all MarkerViews of the marker list at their stored positions.
     */
    @Override
    protected void drawMarkers(Canvas canvas) {
        super.drawMarkers(canvas);
        // nothing to draw without markers
        if (markerList == null || markerList.size() <= 0) {
            return;
        }
        for (int i = 0; i < markerList.size(); i++) {
            MarkerView markerView = markerList.get(i);
            float[] pos = markerView.getMarkerPosition();
            MPPointD coord = getPixelForValues(pos[0], pos[1], YAxis.AxisDependency.LEFT);
            if (mViewPortHandler.isInBounds((float) coord.x, (float) coord.y)) {
                markerView.refreshContent(null, null);
                markerView.draw(canvas, (float) coord.x, (float) coord.y);
            }
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Long> getHcgMulIndexList() {
        return dateList;
    }

    /**
     * 3 + 22 gives 25 y-axis labels.
     */
    public int getLabelCount() {
        return extraRows + 22;
    }


    /**
     * 初始化方法
     */
    public void init(Context context,
                     int minDisplayDays,
                     List<DayUnitDSOutput> allDayUnits,
                     CycleData cycleData,
                     Map<Long, OvulationTestPaperBean> ovulationTestPapers,
                     List<Long> dateList) {

        this.context = context;
        this.cycleData = cycleData;
        this.ovulationTestPapers = ovulationTestPapers;
        this.dateList = dateList;

        // Zoom state is cleared while initialising and restored at the end. When zoomed,
        // setupXAxis and setupYAxis are skipped, so the granularity and magnification set by
        // onChartScale stay in place.
        boolean isZoom = zoomFlag;
        zoomFlag = false;
        if (!dateList.isEmpty()) {
            int days = dateList.size();
            // More dates than the minimum add three extra slots: 10 dates with minDisplayDays 6
            // give labelCount 13 and xAxisMax 14. Otherwise labelCount is minDisplayDays, so 4
            // dates give 6 and xAxisMax 7.
            if (days > minDisplayDays) {
                days = days + 3;
                labelCount = days;
            } else {
                labelCount = minDisplayDays;
            }
            xAxisMax = labelCount + 1f;
        } else {
            // With no dates, xAxisMax keeps its previous value.
            labelCount = minDisplayDays;
        }

        if (!isZoom) {
            setupXAxis();
            setupYAxis();
        }
        // Runs after axis setup; it clears the static shared collections and re-caches the day
        // outputs.
        reloadData(allDayUnits, cycleData);
        zoomFlag = isZoom;
    }

    /**
     * Called from drawBBTChart, so every redraw attaches a new marker, which holds a reference
     * back to this chart, and a new renderer. The visible x window is bounded to between 2 and
     * visibleXRangeMax units.
     */
    public void initBBTChart() {
        setNoDataText("没有数据, 请提供数据!");
        setScaleXEnabled(false);
        setScaleYEnabled(false);
        setDoubleTapToZoomEnabled(false);
        setOnChartGestureListener(this);
        setOnChartValueSelectedListener(this);
        initBBTLegend();
        marker = new HcgMulCardChartMarkerView(context, R.layout.layout_hcg_mul_card_chart_marker_view, this);
        marker.setChartView(this);
        setMarker(marker);
        setDrawBorders(false);
        renderer = new HcgMulCardLineChartRenderer(this, getAnimator(), getViewPortHandler(), this.context);
        setRenderer(renderer);
        /** 关闭硬件加速 */
        setHardwareAccelerationEnabled(false);
        //设置最大可见区域，超过区域无法缩放
        setVisibleXRangeMaximum(visibleXRangeMax);
        // 设置最小可见区域，超过区域无法缩放
        setVisibleXRangeMinimum(2f);
        // 设置最大可见区域，超过区域无法缩放
        setVisibleYRangeMaximum(maxTemp, YAxis.AxisDependency.LEFT);
        // 设置最大可见区域，超过区域无法缩放
        setVisibleYRangeMaximum(maxTemp, YAxis.AxisDependency.RIGHT);
    }

    public void initBBTLegend() {
        getLegend().setEnabled(false);
    }

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

    }

    /**
     * lastScale keeps the running scale, so the next pinch multiplies from it. A single tap in the
     * lowest 4 of 28 height bands, in either orientation, asks the listener for the label dialog;
     * any other gesture clears the highlight. The bands use integer division: a height of 560
     * gives 560 / 28 * 24 = 480, so only taps below y 480 count.
     */
    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        lastScale = scale;
        if (lastPerformedGesture == ChartTouchListener.ChartGesture.SINGLE_TAP) {

            double y = me.getY();
            double x = me.getX();
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏状态，点击的大约坐标位置
                if (y > ((getHeight() / 28) * 24)) {
                    if (eventListener != null) {
                        eventListener.showLabelDialog();
                    }
                }
                if (y > ((getHeight() / 27) * 19) && y < (getHeight() / 27) * 20 && x > ((getWidth() / 20) * 16) && x < getWidth()) {
                    // 目前隐藏这个点击事件监听
                }
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏状态，点击的大约坐标位置
                if (y > ((getHeight() / 28) * 24)) {
                    if (eventListener != null) {
                        eventListener.showLabelDialog();
                    }
                }
                if (y > ((getHeight() / 27) * 19) && y < (getHeight() / 27) * 20 && x > ((getWidth() / 20) * 16)) {
                    // 目前隐藏这个点击事件监听
                }
            }
        } else {
            highlightValues(null);
        }
    }

    @Override
    public void onChartLongPressed(MotionEvent me) {

    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {

    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {
        float x = me.getX();
        float y = me.getY();
        int dx = marker.getWidth();
        int dy = marker.getHeight();

    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

    }

    /**
     * During a move, scale is the pinch factor times the scale at the end of the last gesture; for
     * example, lastScale 2 and scaleX 1.6 give 3.2. A scale of 6 or more selects the high tier
     * (magnification 3, granularity 1/6). A scale of 3 or less selects the base tier
     * (magnification 1). Anything between selects the middle tier (magnification 2, granularity
     * 1).
     */
    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

        // 比例放大
        if (me.getAction() == MotionEvent.ACTION_MOVE) {
            scale = scaleX * lastScale;
        }

        if (scale >= 6) {
            zoomFlag = true;
            xOffset = 0f;
            int lastMagnification = getXAxis().mMagnification;
            getXAxis().mMagnification = 3;
            getXAxis().setGranularity(0.16666667f);
            // The three flags make each tier call drawBBTChart only when it is entered. Entering
            // the middle tier sets highZoomActive and clears midZoomAllowed, and entering the high
            // tier clears highZoomAllowed. Dropping to 3 or below redraws only if highZoomActive
            // is set, and then resets all three flags to their starting values.
            if (highZoomAllowed) {
                highZoomActive = true;
                midZoomAllowed = true;
                highZoomAllowed = false;
                drawBBTChart();
            }
        } else if (scale <= 3f) {
            xOffset = 0f;
            zoomFlag = false;
            getXAxis().mMagnification = 1;
            if (highZoomActive) {// when true,changes view
                highZoomActive = false;
                midZoomAllowed = true;
                highZoomAllowed = true;
                drawBBTChart();

            }
        } else {
            zoomFlag = false;
            xOffset = 0f;
            int lastMagnification = getXAxis().mMagnification;
            getXAxis().mMagnification = 2;
            getXAxis().setGranularity(1.0f);
            if (midZoomAllowed) {
                highZoomActive = true;
                midZoomAllowed = false;
                highZoomAllowed = true;
                drawBBTChart();
            }

        }
    }

    /**
     * Today's x comes from its index in dateList. When it lies strictly inside the visible x
     * range, the today view is hidden; otherwise it is shown. Nothing happens without a listener.
     */
    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {
        // 根据当显示区域是否包括当天来显示当天提示框
        long today = DateUtils2.getStringToDate(DateUtils2.getSimpleDate());
        float todayValue = HcgMulCardLineUtil.getXAxisValue(dateList.indexOf(today));
        float maxValue = getHighestVisibleX();
        float minValue = getLowestVisibleX();
        if (todayValue > minValue && todayValue < maxValue) {
            if (eventListener == null) {
                return;
            }
            eventListener.showTodayView(false);
        } else {
            if (eventListener == null) {
                return;
            }
            eventListener.showTodayView(true);
        }
    }

    /**
     * Each marker's hit box is its width centred on drawingPosX and its height above drawingPosY.
     * A touch inside goes to that marker and is consumed, so the chart does not pan or highlight
     * for it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // 获取marker列表
        List<MarkerView> markers = getMarkerList();
        if (markers != null) {
            for (MarkerView markerView : markers) {
                int left = (int) markerView.drawingPosX - markerView.getWidth() / 2;
                int top = (int) markerView.drawingPosY - markerView.getHeight();
                int right = (int) markerView.drawingPosX + markerView.getWidth() / 2;
                int bottom = (int) markerView.drawingPosY;
                // 判断触摸点是否落在矩形上
                Rect rect = new Rect(left, top, right, bottom);
                if (rect.contains((int) event.getX(), (int) event.getY())) {
                    markerView.dispatchTouchEvent(event);
                    return true;
                }
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * Copies the pixel point the renderer recorded in its last drawHighlightLines call.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {
        highlightX = renderer.getHighLightX();
        highlightY = renderer.getHighLightY();
    }

    @Override
    public void onNothingSelected() {

    }

    public void setEvent(IEvent laer) {
        this.eventListener = laer;
    }

    /**
     * set leftEdge to the x axis maximum for horizontal
     */
    public void setHLeftEdge() {
        // leftEdge is static, so this sets it for every chart instance.
        leftEdge = xAxisMax;
    }

    /**
     * set leftEdge to the x axis maximum for vertical
     */
    public void setVLeftEdge() {
        leftEdge = xAxisMax;
    }

    /**
     * Panning drives showTodayView and bottom taps drive showLabelDialog; showTempRemind is not
     * called in this class.
     */
    public interface IEvent {
        void showTodayView(boolean isShow);

        void showLabelDialog();

        void showTempRemind();
    }
}
