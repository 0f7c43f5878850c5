/*
 * Draws one bar per entry of the cycles list on an MPAndroidChart bar chart: bar height is scaled
 * from the cycle's length in days, and that length is printed above the bar. init stores the
 * cycles, sets up both axes (unless isInitializing is set on entry) and refills the per-day map.
 * drawCycleChart then restyles the chart and builds the bar data; it reads minBBT, which only axis
 * setup assigns, so init must run first. Pinch gestures drive a running scale through three zoom
 * bands and redraw once on entering each band. A tap near the bottom edge asks the IEvent listener
 * for a label dialog. The static fields are shared by every instance.
 */
package com.jalnolor.shecare.curve.mpchart;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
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

import date.DateUtils2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Desc: 周期长度柱状图
 */
public class CycleLineChart extends BarChart implements OnChartGestureListener, OnChartValueSelectedListener {

    public static final int MAX_VISIBLE_DAYS = 20;
    public static final float DEFAULT_SCALE = 1; //默认大小

    /**
     * Set by setBBTYAxisBase. drawCycleChart uses minBBT as the base of every bar, and
     * initBBTChart uses maxBBT as the visible Y range limit; both stay 0 until an axis setup has
     * run.
     */
    public static float minBBT;
    public static float maxBBT;

    /**
     * These static collections are shared across all chart instances; clearData and clearMemory
     * empty them.
     */
    public static List<CoverLine.CoverLineBean> coverLines = new ArrayList<>();
    @Deprecated
    public static Map<Float, String> labelMap = new HashMap<>();
    public static Map<Float, Float> valueMap = new HashMap<>();
    /**
     * Also static, so a change here affects every chart. It feeds the axis maximum, the label
     * count and the visible X range limit; clearMemory resets it to 7.
     */
    public static int visibleXRange = 7;
    public static float MIN_SCALE_STEP = 0.1f;
    public static float MAX_SCALE_STEP = 0.2f;
    public static int yAxisLabelStep = 2; //Y轴下方预留的刻度数
    public static float labelTextSize = 12f; //标签字体大小
    public static final int textColor = Color.parseColor("#666666"); //标签、柱值文字颜色
    public static final int highlightColor = Color.rgb(14, 161, 247); //高亮线颜色
    public static boolean showTempLine = true;
    /**
     * One BarDataSet per drawn cycle; drawCycleChart rebuilds it on each call.
     */
    private ArrayList<IBarDataSet> dataSets = new ArrayList<>(); //当前页需要绘制的数据点
    /**
     * Keyed by each output's date; a later output with the same date replaces the earlier one. The
     * LinkedHashMap keeps insertion order.
     */
    public Map<Long, DayUnitDSOutput> dayDataMap = new LinkedHashMap<>();
    public List<CycleData.CyclesBean> cycles = new ArrayList<>();
    /**
     * Keys run 1..cycles.size(), one per cycle; CycleXAxisValueFormatter receives this chart, and
     * configureXAxis rebuilds the map on each call.
     */
    public Map<Integer, String> xLabelMap = new HashMap<>();
    private MarkerView markerView;
    private Context context;

    private float todayBBT = 0;
    private CycleLineChartRenderer renderer;
    private float highlightX = 0;//当前选取数据点的时间
    private float highlightY = 0;//当前选取数据点的体温

    /**
     * onChartScale multiplies each gesture's scaleX onto lastScale, and onChartGestureEnd stores
     * the result here. Zoom therefore accumulates across pinches instead of restarting at 1.
     */
    private float lastScale = DEFAULT_SCALE;//留存上次滑动的大小
    private float currentScale = DEFAULT_SCALE;//留存当前滑动的大小
    private IEvent eventListener;
    public int pageIndex = 1;
    /**
     * One-shot flags for the three zoom bands in onChartScale. The flag of the band being entered
     * decides whether drawCycleChart runs, so each band redraws only once per entry.
     */
    private boolean hasMagnifiedLabels = false;
    private boolean hasNormalLabels = true;
    private boolean hasReducedLabels = true;
    /**
     * When true on entry to init, axis setup is skipped. onChartScale sets it only in the highest
     * zoom band.
     */
    public boolean isInitializing = false;
    private float xOffset = 0;

    public CycleLineChart(Context context) {
        super(context);
        this.context = context;
    }

    public CycleLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CycleLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Empties the per-page bars and the three static collections; dayDataMap is cleared separately
     * in cacheDayData.
     */
    private void clearData() {
        dataSets.clear();
        coverLines.clear();
        labelMap.clear();
        valueMap.clear();
    }

    //按记录时间所在的4小时时段计算相对当天中点的偏移值
    private float getTimeOffset(String time) {
        // Null or empty time, and hours 0–3, fall through to -0.41666666. Buckets are four hours
        // wide and step by 1/6 of a day. For example, hour 22 gives (22−12)/24 ≈ 0.4167.
        if (!TextUtils.isEmpty(time)) {
            // Reads the characters at indexes 11 and 12 as the hour. A shorter string throws
            // StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
            int hour = Integer.parseInt(time.substring(11, 13));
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
        }
        return -0.41666666f;
    }

    //重新拉取数据，刷新当前页
    private void reloadData(List<DayUnitDSOutput> dayUnitDSOutputs) {
        //有新数据时，清空数据点
        clearData();
        //重新加载数据
        cacheDayData(dayUnitDSOutputs);
        //数据重载完毕
        onReloaded();
    }

    /**
     * Static reset for all instances; unlike clearData it also restores visibleXRange and leaves
     * each chart's dataSets untouched.
     */
    public static void clearMemory() {
        labelMap.clear();
        coverLines.clear();
        valueMap.clear();
        visibleXRange = 7;
    }

    private void configureXAxis() {
        XAxis xAxis = getXAxis();
        //设置X轴显示在底部
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        xAxis.setAxisMinValue(1);//设置轴起始值
        // The axis spans at least visibleXRange. For example, 3 cycles with range 7 give max(4, 7)
        // + 1 = 8, and 10 cycles give max(11, 7) + 1 = 12.
        xAxis.setAxisMaxValue(Math.max(cycles.size() + 1, visibleXRange) + 1);
        xAxis.setGranularityEnabled(false);
        xAxis.setGranularity(1f);
        xAxis.setSpaceMin(1);//前间隔
        xAxis.setSpaceMax(1);//后间隔
        xAxis.setLabelCount(visibleXRange);
        xAxis.setTextSize(labelTextSize);
        xAxis.setTextColor(textColor);
        xAxis.setCenterAxisLabels(true);
        xAxis.setTypeface(Typeface.create("Regular", Typeface.NORMAL));
        xLabelMap = new HashMap<>();
        for (int i = 0; i < cycles.size(); i++) {
            CycleData.CyclesBean bean = cycles.get(i);
            String xLabel;
            if (bean != null) {
                // Splits the formatted start date on '-' and uses parts 1 and 2 as the label and
                // part 0 as the year. A date string with fewer than three parts throws
                // ArrayIndexOutOfBoundsException.
                String date = DateUtils2.getSimpleDate(bean.getMenstruationStartConfirm());
                String year = date.split("-")[0];

                xLabel = date.split("-")[1] + "/" + date.split("-")[2];

                // The year is added on a second line for the first cycle and wherever the year
                // differs from the previous cycle's. If the previous cycle is null, no year is
                // added.
                if (i > 0) {
                    bean = cycles.get(i - 1);
                    if (bean != null) {
                        String lastYear = DateUtils2.getSimpleDate(bean.getMenstruationStartConfirm()).split("-")[0];
                        if (!TextUtils.equals(year, lastYear)) {
                            xLabel = xLabel + "\n" + year;
                        }
                    }
                } else {//第一个周期需要加一排年份
                    xLabel = xLabel + "\n" + year;//日期下方换行显示年份
                }
            } else {
                xLabel = "";
            }
            xLabelMap.put(i + 1, xLabel);
        }
        xAxis.setValueFormatter(new CycleXAxisValueFormatter(this));
    }

    private void configureYAxis() {
        //设置Y轴刻度范围
        YAxis axisLeft = getAxisLeft();
        setBBTYAxisBase(axisLeft);

        //设置Y轴线条显示Y轴
        axisLeft.setDrawAxisLine(true);
        axisLeft.setValueFormatter(new CycleYAxisLeftValueFormatter());
        axisLeft.setMinWidth(30f);
        axisLeft.setTextSize(labelTextSize);
        //设置右边Y轴不显示刻度、线条、轴标记
        getAxisRight().setDrawLabels(false);
        getAxisRight().setDrawGridLines(false);
        getAxisRight().setDrawAxisLine(false);
        // The custom axis renderers replace the library ones here. getRendererLeftYAxis below must
        // return the new left renderer, so setSelfLabels has to come after this step.
        mAxisRendererLeft = new CycleYChartAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
        mXAxisRenderer = new CycleXChartAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
        getRendererLeftYAxis().setSelfLabels(Arrays.asList(App.getAppString(R.string.chart_date), App.getAppString(R.string.chart_day_of_cycle)));
    }

    private void cacheDayData(List<DayUnitDSOutput> dayUnitDSOutputs) {
        dayDataMap.clear();
        for (DayUnitDSOutput output : dayUnitDSOutputs) {
            dayDataMap.put(output.date, output);
        }
    }

    private void onReloaded() {

    }

    private String getTodayBBT() {
        if (todayBBT == 0) {
            //尚未测量时
            return context.getResources().getString(R.string.not_measured);
        }
        return todayBBT + " " + TemperatureUtils.getTempUnit();
    }

    private void setBBTYAxisBase(YAxis axis) {
        minBBT = TemperatureUtils.LOW_TEMP_THRESHOLD;
        maxBBT = TemperatureUtils.NORMAL_TEMP_MAX;
        //设置Y轴默认最小刻度和最大刻度
        axis.setAxisMinimum(new BigDecimal(minBBT - (yAxisLabelStep + 1) * 0.1f).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
        axis.setAxisMaximum(new BigDecimal(maxBBT + 0.1f).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
        // With the default step this gives 24 labels.
        axis.setLabelCount(yAxisLabelStep + 22);
        axis.setTextSize(labelTextSize);
        axis.setTextColor(textColor);
    }

    public void drawCycleChart() {
        dataSets.clear();

        // Rebuilds the legend, marker view and renderer on every call, so earlier highlight
        // positions held by the old renderer are dropped.
        initBBTChart();

        float y = minBBT;

        for (int i = 0; i < cycles.size(); i++) {
            ArrayList<BarEntry> values = new ArrayList<>();

            float x = CycleLineUtil.getXAxisValue(i);

            if (x < 0) {
                continue;
            }

            String label = "";
            CycleData.CyclesBean cycle = cycles.get(i);
            // The difference is divided by 86400 seconds, so both values are Unix seconds and the
            // day count is inclusive. For example, a difference of 27 × 86400 gives 28.
            int periodDays = (int) ((cycle.getCycleEnd() - cycle.getMenstruationStartConfirm()) / 86400) + 1;
            label = label + periodDays;
            // A one-day cycle gets no value text. The label is taken before clamping, so it shows
            // the real length even when the bar height is capped.
            if (periodDays == 1) {
                label = "";
            }

            int cycleColor = Color.parseColor("#5AFF7486");

            //柱高按10~50天的周期长度计算
            if (periodDays >= 10) {
                if (periodDays > 50) {
                    periodDays = 50;
                }
            } else {
                periodDays = 10;
            }

            values.add(new BarEntry(x, y + (periodDays - 10) / 50f * 2f, label));

            // create a dataset and give it a type
            BarDataSet bbtSet = new BarDataSet(values, "cycleData");
            bbtSet.setDrawIcons(true);
            bbtSet.setDrawValues(true);
            bbtSet.setColor(cycleColor);
            bbtSet.setHighlightEnabled(true);
            bbtSet.setValueTextSize(Utils.convertPixelsToDp(getXAxis().getTextSize()));
            bbtSet.setValueTextColor(textColor);
            // The value text is the label string stored as the entry's data, not the bar's Y
            // value.
            bbtSet.setValueFormatter(new ValueFormatter() {
                @Override
                public String getBarLabel(BarEntry entry) {
                    return "" + entry.getData();
                }
            });
            dataSets.add(bbtSet); // add the dataset
        }

        // create a data object with the datasets
        BarData data = new BarData(dataSets);
        // Half an X unit wide; bars sit at i + 1.5, so consecutive bars leave a half-unit gap.
        data.setBarWidth(1f / 2f);
        setData(data);

        //图表描述信息
        Description description = new Description();
        description.setText(context.getResources().getString(R.string.today_temperature) + getTodayBBT());
        description.setTextSecond(getContext().getString(R.string.chart_temp_remind));
        // The description text is filled in but disabled, so it is not drawn.
        description.setEnabled(false);
        setDescription(description);
    }

    @Override
    protected void drawMarkers(Canvas canvas) {
        // The library first draws its own highlight marker; the loop below then draws every extra
        // marker in markerList at its stored value position.
        super.drawMarkers(canvas);

        // if there is no marker list
        if (markerList == null) {
            return;
        }

        if (markerList.size() > 0) {
            for (int i = 0; i < markerList.size(); i++) {
                MarkerView markerView = markerList.get(i);

                float[] markerPos = markerView.getMarkerPosition();

                // check bounds
                MPPointD markerPosPoint = getPixelForValues(markerPos[0], markerPos[1], YAxis.AxisDependency.LEFT);
                // Each marker's value position is converted to pixels on the left axis and drawn
                // only while that point lies inside the viewport. refreshContent gets nulls
                // because these markers have no entry or highlight.
                if (mViewPortHandler.isInBounds((float) markerPosPoint.x, (float) markerPosPoint.y)) {
                    markerView.refreshContent(null, null);
                    markerView.draw(canvas, (float) markerPosPoint.x, (float) markerPosPoint.y);
                }
            }
        }
    }

    public void init(Context context, List<DayUnitDSOutput> dayDataOutputs, List<CycleData.CyclesBean> cycles) {
        this.context = context;
        this.cycles = cycles;
        // The flag is saved, cleared while the data reloads, and then restored. A zoomed chart
        // therefore keeps its axis setup and its flag across a reload.
        boolean isVisible = isInitializing;
        isInitializing = false;
        if (!isVisible) {
            configureXAxis();
            configureYAxis();
        }
        reloadData(dayDataOutputs);
        isInitializing = isVisible;
    }

    //初始化图表样式
    public void initBBTChart() {
        //设置图例不显示
        ComponentBase l = getLegend();
        l.setEnabled(false);
        l.setXOffset(0f);
        l.setYOffset(0f);

//        设置没有数据时显示的文字
        setNoDataText("没有数据, 请提供数据!");
        //不能通过双指x轴和y轴同时缩放
        setScaleXEnabled(false);
        setScaleYEnabled(false);
        //设置不可双击放大
        setDoubleTapToZoomEnabled(false);
        setOnChartGestureListener(this);
        setOnChartValueSelectedListener(this);
        // A new marker and renderer are built on each call. onValueSelected reads highlight
        // positions from whichever renderer is current.
        markerView = new CycleChartMarkerView(context, R.layout.layout_cycle_chart_marker_view, this);
        // Set the marker to the chart
        markerView.setChartView(this);
        setMarker(markerView);
        setDrawBorders(false);
        renderer = new CycleLineChartRenderer(this, getAnimator(), getViewPortHandler(), context);
        setRenderer(renderer);
        //图表是否支持硬件加速
        setHardwareAccelerationEnabled(false);
        //设置展示X轴有多少个数据
        setVisibleXRangeMaximum(visibleXRange);
        // At least two X units stay visible, so zooming in cannot go narrower than that.
        setVisibleXRangeMinimum(2);
        //设置最大可视Y轴区域
        setVisibleYRangeMaximum(maxBBT, YAxis.AxisDependency.LEFT);
        setVisibleYRangeMaximum(maxBBT, YAxis.AxisDependency.RIGHT);
    }

    public void moveViewToRight() {
        // Scrolls toward the axis maximum so the latest cycles come into view.
        moveViewToX(getXAxis().getAxisMaximum());
    }

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
    }

    //单击底部区域弹出标签对话框，其他手势结束时清除高亮
    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        // Stored at the end of every gesture so the next pinch continues from the current zoom.
        lastScale = currentScale;//保存当前缩放比例
        if (lastPerformedGesture == ChartTouchListener.ChartGesture.SINGLE_TAP) {
            double y = me.getY();
            double x = me.getX();
            // getHeight() / 28 * 24 uses integer division. For example, heights of 700 and 710
            // both give 600, so only taps in roughly the bottom seventh open the dialog. Both
            // orientations use the same threshold.
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && y > getHeight() / 28 * 24
                    || this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && y > getHeight() / 28 * 24) {
                //点击底部区域弹窗事件
                if (eventListener != null) {
                    eventListener.showLabelDialog();
                }
                return;
            }
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && y > getHeight()/27*19 && y<getHeight()/27*20 && x > getWidth()/20*16) {
                getWidth();
            }
            // Other single taps return here and keep the current highlight; only non-tap gestures
            // clear it below.
            return;
        }
        //清空所有Highlight
        highlightValues(null);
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
        float w = markerView.getWidth();
        float h = markerView.getHeight();
    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
        if (me.getAction() == MotionEvent.ACTION_MOVE) {
            // Only move events update the running scale; other actions re-evaluate the band using
            // the last value.
            currentScale = scaleX * lastScale;
        }
        // Three bands: 6 or more gives magnification 3 and granularity 1/6; 3 or less gives
        // magnification 1; anything in between gives magnification 2 and granularity 1. Only this
        // top band sets isInitializing, which makes init skip axis setup.
        if (currentScale >= 6.0f) {
            isInitializing = true;
            xOffset = 0.083333336f;
            //显示几个小日期的跨度
            getXAxis().mMagnification = 3;
            getXAxis().setGranularity(0.16666667f);
            //只触发一次
            if (hasReducedLabels) {
                hasMagnifiedLabels = true;
                hasNormalLabels = true;
                hasReducedLabels = false;
                drawCycleChart();
            }
        } else if (currentScale <= 3.0f) {
            xOffset = 0;
            isInitializing = false;
            getXAxis().mMagnification = 1;
            if (hasMagnifiedLabels) {
                hasMagnifiedLabels = false;
                hasNormalLabels = true;
                hasReducedLabels = true;
                drawCycleChart();
            }
        } else {
            isInitializing = false;
            xOffset = 0;
            getXAxis().mMagnification = 2;
            getXAxis().setGranularity(1.0f);
            //只触发一次
            if (hasNormalLabels) {
                hasMagnifiedLabels = true;
                hasNormalLabels = false;
                hasReducedLabels = true;
                drawCycleChart();
            }
        }
    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {
    }

    //点击数据点之后记录高亮位置
    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // These are the draw coordinates the renderer recorded in its latest drawHighlighted pass.
        highlightX = renderer.getHighLightX();
        highlightY = renderer.getHighLightY();
    }

    @Override
    public void onNothingSelected() {

    }

    public interface IEvent {
        void showTodayView(boolean isShow);

        void showTempRemind();

        void showLabelDialog();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A marker's hit box is centred horizontally on its drawing X and extends its full height
        // above its drawing Y. A touch inside it goes to the first matching marker and is
        // consumed, so the chart does not pan or zoom.
        List<MarkerView> markViewList = getMarkerList();
        if (markViewList != null) {
            for (MarkerView markerView : markViewList) {
                Rect bounds = new Rect((int) markerView.drawingPosX - markerView.getWidth() / 2, (int) markerView.drawingPosY - markerView.getHeight(), (int) markerView.drawingPosX + markerView.getWidth() / 2, (int) markerView.drawingPosY);
                if (bounds.contains((int) event.getX(), (int) event.getY())) {
                    markerView.dispatchTouchEvent(event);
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    public void setEvent(IEvent eventListener) {
        this.eventListener = eventListener;
    }
}
