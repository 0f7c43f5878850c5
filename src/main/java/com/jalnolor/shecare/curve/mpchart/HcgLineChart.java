/*
 * Renders an HCG chart on the MPAndroidChart bar chart. Each blood test becomes one bar on the day
 * axis, coloured and sized from its HCG increase. An invisible bar series prints the cycle day, or
 * the pregnancy week and day, under each day. init sets up the axes (unless offset mode is on),
 * loads temperature records for the day window and computes the fill range; drawBBTChart then
 * rebuilds the data sets and hands them to setData. Pinch gestures move the x axis between three
 * magnification bands, with one redraw per band change. Axis limits, label maps and fill bounds
 * are static fields shared by every instance and the static helpers.
 */
package com.jalnolor.shecare.curve.mpchart;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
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
import com.jalnolor.shecare.common.TemperatureUtils;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.common.al.DayUnitDSOutput;
import com.jalnolor.shecare.http.model.HcgBloodTestListItemBean;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.record.bean.UserTemperatureInfo;
import date.DateUtils2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends the library bar chart and handles its own gestures and selections. initBBTChart
 * registers this instance as both listeners, so these callbacks fire only after the first
 * drawBBTChart.
 */
public class HcgLineChart extends BarChart implements  
        OnChartGestureListener,
        OnChartValueSelectedListener {

    /**
     * 基础刻度最大值
     */
    public static float topTemp;
    /**
     * 基础刻度最小值
     */
    public static float baseTemp;

    // 填充区域的起止X值
    private static float fillStartX = 0;
    /**
     * Both fill bounds are static and written by computeFillRange. drawFillLines walks between
     * them, and drawBBTChart compares them before redrawing fills.
     */
    private static float fillEndX = 0;

    /**
     * 坐标左轴最左边的值
     */
    public static float leftEdgeX = 0;

    /**
     * Replaced by the context passed to init; used for strings, colours, the marker layout and the
     * renderer.
     */
    private Context context;
    
    //--------坐标相关设定---------
    
    /**
     * Y轴标签数量的基数
     */
    public static final int DEFAULT_LABEL_COUNT = 20;
    /**
     * 默认字体大小
     */
    public static final float DEFAULT_TEXT_SIZE = 7f;
    /**
     * X轴最小值
     */
    public static final float AXIS_MIN_X = 0.5f;
    
    /**
     * 覆盖线数据
     */
    public static List<CoverLine.CoverLineBean> coverLineList = new ArrayList<CoverLine.CoverLineBean>();
    
    /**
     * 每个X值对应的排标状态
     */
    @Deprecated
    public static Map<Float, String> dayLabelMap = new HashMap<Float, String>();

    /**
     * Cleared along with the other static maps by clearData and clearMemory.
     */
    public static Map<Float, Float> xValueMap = new HashMap<Float, Float>();
    
    /**
     * X轴的最大值
     */
    public static float maxXValue = 540.5f;
    
    /**
     * 默认可见天数 6天<br>
     */
    public static int defaultVisibleDays = 6;
    
    /**
     * 最大显示天数 180天<br>
     */
    public static int dayRange = 180;
    
    /**
     * 最大可见天数 <br>
     */
    public static int visibleXRange = dayRange;
    
    /**
     * X轴的最小值(根据X轴的最大值maxXValue和总的可显示的天数dayRange自动计算).
     */
    public static float minXValue = maxXValue - dayRange;
    
    /**
     * 图表模块刻度线垂直方向增量值（摄氏度）
     */
    public static float unitOffsetC = 0.1f;
    /**
     * 图表模块刻度线垂直方向增量值（华氏度）
     */
    public static float unitOffsetF = 0.2f;
    /**
     * y轴的padding
     */
    public static int yAxisPadding = 2;
    
    /**
     * One text size shared by both axes. Bar value labels reach it through the x axis text size.
     */
    public static float axisTextSize = DEFAULT_TEXT_SIZE;

    //--------数值常量---------
    /** 粉色半透明 */
    public static final int colorPinkTranslucentDark = Color.parseColor("#6Eff7486");
    public static final int colorPinkTranslucentLight = Color.parseColor("#1Aff7486");
    public static final int colorBlueTranslucentLight = Color.parseColor("#1A68A3FF");
    /** 浅蓝色 */
    public static final int colorBlueTranslucentMid = Color.parseColor("#6E68A3FF");
    public static final int colorBlueTranslucentDark = Color.parseColor("#C968A3FF");
    public static final int colorYellowPale = Color.parseColor("#FFEF92");
    /**浅蓝色半透 */
    public static final int colorBlueTranslucentAlt = Color.parseColor("#1A68A3FF");
    
    /**浅绿色 */
    public static final int colorGreenTranslucentLight = Color.parseColor("#29b272ff");
    
    public static final int colorGreenTranslucentMid = Color.parseColor("#4db272ff");

    /** 绿色半透明 */
    public static final int colorGreenTranslucentDark = Color.parseColor("#66b272ff");
    public static final int colorPinkSolid = Color.parseColor("#FF7486");
    
    /** 文字颜色 */
    public static final int colorGreyText = Color.rgb(82, 79, 79);
    /** 高亮色 */
    public static final int colorBlueHighlight = Color.rgb(14, 161, 247);
    
    //--------功能变量声明---------

    private ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();


    /**
     * 是否使用完整范围(包括之后的天数)
     */
    public static boolean useFullRange = true;
    
    /**
     * Records returned by loadTemperatureList for the current window. computeFillRange treats
     * index 0 as the first point and the last index as the last point, and drawBBTLine walks the
     * list in that order.
     */
    private List<UserTemperatureInfo> temperatureList;

    /**
     * Filled by fillDayOutputMap. Iteration order is insertion order, which sets the order in
     * which cycle-day labels are added.
     */
    public Map<Long, DayUnitDSOutput> dayOutputMap = new LinkedHashMap<Long, DayUnitDSOutput>();

    /**
     * Replaced by reference in init, not copied, so later changes to the caller's map show up on
     * the next drawBBTChart.
     */
    public Map<Long, HcgBloodTestListItemBean> bloodTestMap = new LinkedHashMap<Long, HcgBloodTestListItemBean>();
    
    private CycleData cycleData;
    
    /**
     * Today's BBT in display units, or 0 when no reading matched. getTodayBBT turns 0 into the
     * "not measured" text.
     */
    private float todayBbt = 0;
    
    /**
     * Created anew by each initBBTChart; onValueSelected reads the highlight pixel position from
     * it.
     */
    private HcgLineChartRenderer hcgRenderer;
    
    private MarkerView markerView;
    
    /**
     * Set through setEvent. Every use checks it for null, so the chart runs without a listener.
     */
    private IEvent eventListener;
    
    /**
     * 高亮点的坐标
     */
    private float highlightX = 0f;
    /**
     * Together with highlightX, the pixel coordinates that onValueSelected caches from the
     * renderer.
     */
    private float highlightY = 0f;

    /**
     * Scale reached at the end of the previous gesture. onChartScale multiplies the current pinch
     * factor onto it, so zoom builds up across several gestures.
     */
    private float lastScale = 1f;
    /**
     * 当前的缩放比例
     */
    private float currentScale = 1f;
    /**
     * wasZoomedIn, canZoomIn and canZoomOut gate onChartScale. drawBBTChart then runs once when
     * the scale enters a new band, not on every move event.
     */
    private boolean wasZoomedIn = false;

    private boolean canZoomIn = true;
    private boolean canZoomOut = true;

    /**
     * 显示模式
     */
    public int displayMode = 1;

    /**
     * 当前的是否是偏移模式
     */
    public boolean offsetMode = false;

    /**
     * X轴偏移值
     */
    private float zoomOffset = 0;

    /**
     * Each of the three constructors only keeps the context; chart setup waits for init and
     * drawBBTChart.
     */
    public HcgLineChart(Context context) {
        super(context);
        this.context = context;
    }
    
    public HcgLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public HcgLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Empties the data-set list and the static label, cover-line and x-value maps before a new
     * load. Because the maps are static, this also clears them for other instances.
     */
    private void clearData() {
        dataSets.clear();
        coverLineList.clear();
        dayLabelMap.clear();
        xValueMap.clear();
    }
    
    // 通过排标数据的不同状态得到对应的背景
    private Drawable getFadeDrawable(String coverStatus2){
    	// Starts from fade_other, which stays for null, "aqq" and any unmatched status. "plq",
    	// "forecast_plq" and "wxq" share the ovulation fade.
    	Drawable res = getResources().getDrawable(R.drawable.fade_other);
    	if (coverStatus2 != null) {
            if (coverStatus2.equals("yjq")) {
                res = getResources().getDrawable(R.drawable.fade_menses);
            } else if (coverStatus2.equals("forecast_yjq_future")) {
                res = getResources().getDrawable(R.drawable.fade_forecast_menses);
            } else if (coverStatus2.equals("plq")) {
                res = getResources().getDrawable(R.drawable.fade_ovulation);
            } else if (coverStatus2.equals("plr")) {
                res = getResources().getDrawable(R.drawable.fade_ovulation_day);
            } else if (coverStatus2.equals("forecast_plq")) {
                res = getResources().getDrawable(R.drawable.fade_ovulation);
            } else if (coverStatus2.equals("forecast_plr")) {
                res = getResources().getDrawable(R.drawable.fade_forecast_ovulation_day);
            } else if (!coverStatus2.equals("aqq")) {
                if (coverStatus2.equals("wxq")) {
                    res = getResources().getDrawable(R.drawable.fade_ovulation);
                } else if (coverStatus2.equals("yzq")) {
                    res = getResources().getDrawable(R.drawable.fade_pre_product_start);
                } else if (coverStatus2.equals("ymq")) {
                    res = getResources().getDrawable(R.drawable.fade_pre_product_middle);
                } else if (coverStatus2.equals("ywq")) {
                    res = getResources().getDrawable(R.drawable.fade_pre_product_later);
                }
            }
    	}
    	return res;
    }
    
    /**
     * 按测量时间的小时数获取某一天中偏移的x轴坐标
     */
    private float getHourOffset(String currentTime) {
		// Splits the day into six 4-hour slots and returns the slot centre relative to the day
		// centre, in steps of 1/6. Hours 0–3 give -5/12, 4–7 give -3/12, and so on up to 20–23,
		// which give +5/12. An empty or null time stays in the first slot. Example: 13:xx falls in
		// the 12–15 slot and yields 0.0833.
		float offsetX = -0.41666666f;
		if (!TextUtils.isEmpty(currentTime)) { 
			// Takes characters 11 and 12 as the hour. The string must be at least 13 characters
			// long with digits there, or substring or parseInt throws.
			int hour = Integer.parseInt(currentTime.substring(11, 13));
			if (hour >= 20) { 
				offsetX = 0.41666666f ;
			} else if (hour >= 16) { 
				offsetX = 0.25000003f ;
			} else if (hour >= 12) { 
				offsetX = 0.083333336f ;
			} else if (hour >= 8) { 
				offsetX = -0.08333332f ;
			} else if (hour >= 4) { 
				offsetX = -0.24999997f ;
			}
		}
		return offsetX;
	}
    
    /**
     * 清空用量
     */
    public static void clearMemory() {
        // Clears the static maps shared by all instances and resets the visible range to 240 days.
        // initBBTChart uses that range as the maximum visible x span on the next draw.
        dayLabelMap.clear();
        coverLineList.clear();
        xValueMap.clear();
        visibleXRange =240;
    }

    /**
     * 画图的第一步
     */
    private void loadChartData(List<DayUnitDSOutput> dayUnitDSOutputList, CycleData cycleData) {
        // The order matters: the temperature list must be loaded before computeFillRange reads it,
        // and computeFillRange sets the fill bounds checked below.
        clearData();//清空一些数据
        loadTemperatureList();//加载数据
        fillDayOutputMap(dayUnitDSOutputList); //填充每天的数据
        // With no temperature records, the static fill bounds and todayBbt keep their previous
        // values.
        if (temperatureList.size() > 0) {
            computeFillRange(); //计算填充范围
            applyCycleData(dayUnitDSOutputList, cycleData);
            if (fillStartX!=0f || fillEndX!=0f) {
            	clearFillLines();
            	drawBBTLine();
            }
        }
    }
    
    /**
     * 设置X轴的外观
     */
    private void setupXAxis() {
        // X轴基本外观
        XAxis xAxis = getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMinValue(AXIS_MIN_X);

        // Sets the axis maximum to maxXValue and recomputes minXValue as maxXValue minus dayRange.
        // With the defaults that is 540.5 - 180 = 360.5.
        updateXAxisRange(); //设置了x轴的最值和轴值
        xAxis.setGranularityEnabled(false);
        xAxis.setGranularity(1f);
        xAxis.setSpaceMin(1f);
        xAxis.setSpaceMax(1f);

        // One label per visible day, taken from the current visibleXRange. That is 180 at start,
        // 240 after clearMemory, and 208 or 190 after the edge setters.
        xAxis.setLabelCount(visibleXRange);
        xAxis.setTextSize(axisTextSize);

        xAxis.setTextColor(colorGreyText);
        // Centres the labels between grid lines, so each day's label sits in the middle of its
        // slot rather than on its boundary.
        xAxis.setCenterAxisLabels(true);
        xAxis.setTypeface(Typeface.create("Regular", Typeface.NORMAL));
        xAxis.setValueFormatter(new HcgXAxisValueFormatter());
    }

    /**
     * 设置Y轴的外观
     */
    private void setupYAxis() {
        // Y轴基本外观
        YAxis axisLeft = getAxisLeft();
        // Sets baseTemp and topTemp first, because every later bar height and label y position is
        // computed from baseTemp.
        setBBTYAxisBase(axisLeft);

        // 设置左边纵轴外观
        axisLeft.setDrawAxisLine(true);
        axisLeft.setValueFormatter(new HcgYAxisLeftValueFormatter());
        axisLeft.setMinWidth(50f);
        axisLeft.setTextSize(axisTextSize);
        
        // 设置右边纵轴外观
        getAxisRight().setDrawLabels(false);
        getAxisRight().setDrawGridLines(false);
        getAxisRight().setDrawAxisLine(false);

        // Both custom renderers use the left-axis transformer, so x positions and y values map to
        // pixels the same way the left axis does.
        mAxisRendererLeft = new HcgYChartAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
        mXAxisRenderer = new HcgXChartAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);

        // Gives the left axis renderer two row titles: the date and the cycle day.
        getRendererLeftYAxis().setSelfLabels(Arrays.asList(App.getAppString(R.string.chart_date), App.getAppString(R.string.chart_day_of_cycle)));
    }

    private void fillDayOutputMap(List<DayUnitDSOutput> list) {
        // Rebuilt from scratch on each load. A later item with the same date replaces the earlier
        // value but keeps the earlier position in iteration order.
        dayOutputMap.clear();
        for (DayUnitDSOutput item : list) {
            dayOutputMap.put(item.date, item);
        }
    }

    private String getTodayBBT() {
        // 0 is the value drawBBTLine leaves when no reading sits at today's x value.
        if (todayBbt==0) {
            return context.getResources().getString(R.string.not_measured);
        } else {
            return todayBbt + " " + TemperatureUtils.getTempUnit();
        }
    }
    
    private void computeFillRange() {
        // If no matching record is found, the bound stays 0, and the Math.max and Math.min steps
        // below clamp it.
        float firstTempXAxisValue = 0;
        // 找到第一个温度的点
        for (int i=0; i<temperatureList.size(); i++) {
            // With useFullRange, the first record counts whatever its type; otherwise only a BBT
            // record counts.
            if (useFullRange) {
                firstTempXAxisValue = temperatureList.get(i).getXAxisValue();
                break;
            } else if (temperatureList.get(i).isBBT()) {
                //找到第一个BBT温度的值算出XAxis
                firstTempXAxisValue = temperatureList.get(i).getXAxisValue();
                Logger.info("firstTempXAxisValue = " + firstTempXAxisValue + ", y = " + temperatureList.get(i).getTemperature());
                break;
            }
        }

        float firstDayOutputXAxisValue = BBTLineUtil.getDayoutputFirstX();
        // The start is the largest of the first reading, the first day-output x and AXIS_MIN_X, so
        // it is never below 0.5. Example: a first reading at 362.5 and a first day output at 360.5
        // give 362.5.
        fillStartX = Math.max(firstTempXAxisValue, firstDayOutputXAxisValue);
        fillStartX = Math.max(fillStartX, AXIS_MIN_X);
        Logger.info("第一个温度XAxisValue = " + firstTempXAxisValue + ", firstDayOutputXAxisValue = " + firstDayOutputXAxisValue + ", NEED_FILL_XAXIS_DAY_START = " + fillStartX);

        float lastTempXAxisValue = 0f;
        // 找到最后一个温度的点
        for (int i=temperatureList.size()-1; i>=0; i--) {
            if (useFullRange) {
                lastTempXAxisValue = temperatureList.get(i).getXAxisValue();
                break;
            } else if (temperatureList.get(i).isBBT()) {
                lastTempXAxisValue = temperatureList.get(i).getXAxisValue();
                break;
            }
        }

        float finalDayOutputXAxisValue = BBTLineUtil.getDayoutputFinalX();
        // The end is the smallest of the last reading, the last day-output x and maxXValue. With
        // useFullRange off and no BBT record, it is at most 0, below the start, so drawFillLines
        // does not loop.
        fillEndX = Math.min(lastTempXAxisValue, finalDayOutputXAxisValue);
        fillEndX = Math.min(fillEndX, maxXValue);
        Logger.info("最后一个温度XAxisValue = " + lastTempXAxisValue + ", finalDayOutputXAxisValue = " + finalDayOutputXAxisValue + ", NEED_FILL_XAXIS_DAY_END = " + fillEndX);
    }

    /**
     * 获取基础体温数据列表(对应全局变量TemperatureList)<br>
     * 从minXValue对应的日期开始读取<br>
     */
    private void loadTemperatureList() {
        long currentTimeInSecond = System.currentTimeMillis() / 1000;
        // The window starts minXValue - 0.5 days before now: 360 days back with the default 360.5.
        // The next step rounds down to a multiple of 86,400 seconds since the epoch, which is UTC
        // midnight, not local midnight.
        long twoMonthsTimeInSecond = (long) (currentTimeInSecond - (minXValue - 0.5f) * 24 * 3600);
        //取整到天
        twoMonthsTimeInSecond = twoMonthsTimeInSecond - twoMonthsTimeInSecond % ((long) 24 * 3600);

        long maxTimeInSecond = currentTimeInSecond;

        if (useFullRange) {
            // With useFullRange, the end moves dayRange - 1 days past now (179 days by default),
            // so future-dated records are included; otherwise the end is now.
            maxTimeInSecond = currentTimeInSecond + (dayRange - 1) * 24 * 60 * 60;
        }
        temperatureList = UserTemperatureInfo.getBBTList(context,
                UserInfoManager.getInstance().getUserName(), twoMonthsTimeInSecond,  //开始时间
                maxTimeInSecond);
    }

    private void updateXAxisRange() {
        minXValue = maxXValue - dayRange;
        XAxis axis = getXAxis();
        axis.setAxisMaxValue(maxXValue);
        axis.setXAxisToDay(minXValue);
    }

    private void applyCycleData(List<DayUnitDSOutput> list, CycleData cycleDataCR) {
    }

    private void drawBBTLine() {
        // Reset before the scan, so a load without today's reading reports "not measured".
        this.todayBbt = 0;
        int size = temperatureList.size();
        if (0 == size) {
            return;
        }
        List<Entry> bBTValues = new ArrayList<Entry>();
        ArrayList<Integer> circleColors = new ArrayList<Integer>();
        ArrayList<Integer> colors = new ArrayList<Integer>();
        for (int i = 0; i < size; i++) {
            UserTemperatureInfo userTemperature = temperatureList.get(i);
            long measureTime = userTemperature.getMeasureTime();
            float xAxisVal = userTemperature.getXAxisValue();

            // In offset mode each reading shifts within its day by its hour offset. init turns
            // offsetMode off around loadChartData, so readings loaded through init stay at
            // whole-day x values.
            if(offsetMode) {
                String d2bit = DateUtils2.getDateTimeStr2bit(measureTime);
                xAxisVal = xAxisVal + getHourOffset(d2bit);
            }

            if (userTemperature.isBBT()) { //只处理基础体温
                float temp = (float) userTemperature.getTemperature();
                // Values of 95 or more are taken as Fahrenheit and converted to Celsius before
                // getTemp.
                if ( temp >= 95f ) {
                	temp = TemperatureUtils.f2c(temp);
                }
                temp = TemperatureUtils.getTemp(temp);
                // 添加坐标值
                bBTValues.add(new Entry(xAxisVal, BBTLineUtil.getYRangeValue(temp)));
                // An exact float match against minXValue picks the reading reported as today's
                // BBT.
                if (xAxisVal == minXValue) {
                	todayBbt = temp;
                }
            }
        }
        LineDataSet lineDataSet = new LineDataSet(bBTValues, "shecare");
        
        HcgLineUtil.setLineStyle(lineDataSet);
        lineDataSet.setDrawCircleHole(false); //不会画内圆
        lineDataSet.setCircleColors(circleColors);
        lineDataSet.setColors(colors);

        lineDataSet.setDrawHorizontalHighlightIndicator(false);
        lineDataSet.setHighLightColor(colorBlueHighlight);
        lineDataSet.setHighlightLineWidth(2f);
    }

    private void clearFillLines() {
    }

    /**
     * Walks day x values from fillStartX to fillEndX in steps of 1. Runs of consecutive days whose
     * dayLabelMap value is the same reference (or both null) become one data set. Its points sit
     * at each day's left edge (x - 0.5) on baseTemp, styled with the status fade and topTemp.
     * Example: start 1.5, end 3.5 and labels A, A, B give one run with points 1.0, 2.0 and 3.0,
     * then a single-day run at 3.0.
     */
    private void drawFillLines() {
        List<Entry> bBTLimitValues;
        try {
            float x = fillStartX;
            while (x<=fillEndX) {
                bBTLimitValues = new ArrayList<Entry>();
                String lightText = dayLabelMap.get(x);
                bBTLimitValues.add(new Entry(x-(float)0.5, baseTemp));
                if (x==fillEndX) {
                    HcgLineUtil.setFullFillLineStyle(new LineDataSet(bBTLimitValues, null), getFadeDrawable(lightText), topTemp);
                }
                // 合并状态相同的连续天数
                float tempX = x + 1;
                while (tempX<=fillEndX) {
                    if (dayLabelMap.get(tempX)==lightText) {
                        bBTLimitValues.add(new Entry((float)(tempX-0.5), baseTemp));
                        if (tempX==fillEndX) {
                            HcgLineUtil.setFullFillLineStyle(new LineDataSet(bBTLimitValues, null), getFadeDrawable(lightText), topTemp);
                            x = tempX;
                        }
                        tempX++;
                    } else {
                        // The closing point at the next day's left edge is added only when the run
                        // did not start on the last day.
                        if (x!=fillEndX) {
                            bBTLimitValues.add(new Entry((float)(tempX-0.5), baseTemp));
                        }
                        HcgLineUtil.setFullFillLineStyle(new LineDataSet(bBTLimitValues, null), getFadeDrawable(lightText), topTemp);
                        // Resumes at the first day with a different label, because x++ below adds
                        // the 1 back.
                        x = tempX - 1;
                        break;
                    }
                }
                x++;
            }
        } catch (Exception e) {
            // Any exception stops the walk and is only logged; runs styled before it stay as they
            // are.
            Logger.error("BBTLineChart出现异常:" + e.getMessage());
        }
    }

    private void redrawFillLines() {
        drawFillLines();
    }

    /**
     * 设置基础line chart的y轴
     * @param axis YAxis
     */
    private void setBBTYAxisBase(YAxis axis) {
        // Celsius and Fahrenheit take different threshold constants for the band edges.
        if (TemperatureUtils.isTempUnitC()) {
            baseTemp = TemperatureUtils.LOW_TEMP_THRESHOLD;
            topTemp = TemperatureUtils.NORMAL_TEMP_MAX;
        } else {
            baseTemp = TemperatureUtils.FEVER_TEMP_THRESHOLD;
            topTemp = TemperatureUtils.HIGH_TEMP_THRESHOLD;
        }

        // The lower bound sits yAxisPadding + 1 steps below baseTemp (three steps of 0.1 °C or 0.2
        // °F by default). That leaves room for the cycle-day label row at baseTemp minus two
        // steps. The value is rounded half-up to one decimal.
        axis.setAxisMinimum(new BigDecimal(baseTemp
                - (yAxisPadding + 1) * (TemperatureUtils.isTempUnitC() ? unitOffsetC : unitOffsetF)).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
        // The upper bound is one step above topTemp, also rounded to one decimal.
        axis.setAxisMaximum(new BigDecimal(topTemp + (TemperatureUtils.isTempUnitC() ? unitOffsetC : unitOffsetF)).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
        // With the defaults this is 20 + 2 + 2 = 24 labels.
        axis.setLabelCount(DEFAULT_LABEL_COUNT + yAxisPadding + 2);
        axis.setTextSize(axisTextSize);
        axis.setTextColor(colorGreyText);
    }

    public static void setHLeftEdge() {
        // 12 + 14 * 14 = 208 visible days; with maxXValue at 540.5 the left edge becomes 332.5.
        visibleXRange = 12 + 14 * 14;
        leftEdgeX = maxXValue - visibleXRange;
    }

    public static void setVLeftEdge() {
        // 190 visible days give a left edge of 350.5 with the default maxXValue.
        visibleXRange = 190;
        leftEdgeX = maxXValue - visibleXRange;
    }

    /**
     * 开始画各种线与点
     */
    public void drawBBTChart() {
        // Rebuilt on every call, including each zoom-band change from onChartScale.
        dataSets.clear(); //list

        float x = 0f;
        float scaleY = baseTemp;

        float unitOffset = TemperatureUtils.isTempUnitC() ? unitOffsetC : unitOffsetF;

        // Fill runs are drawn only when the fill range is not a single point.
        if (fillStartX!=fillEndX) {
        	redrawFillLines();
        }

        // Runs before setData so the renderer, marker and listeners are in place. It creates a new
        // marker and renderer on each call.
        initBBTChart();

        // 添加血Hcg数据
        scaleY = baseTemp;
        // One single-entry BarDataSet per blood test, so each bar gets its own colour.
        for (Long day: bloodTestMap.keySet()) {
            if (day != null) {
                List<BarEntry> lineY = new ArrayList<>();

                float xAxisValue = HcgLineUtil.getXAxisValue(day);
                // In the finest zoom band zoomOffset is positive, and every x value moves half a
                // day to the left.
                if (zoomOffset>0) {
                	xAxisValue += - 0.5f;
                }
                x = xAxisValue;
                // Days that map before the axis start, giving a negative x, are skipped.
                if (x < 0) {
                    continue;
                }
                HcgBloodTestListItemBean hcgBloodTestListItemBean = bloodTestMap.get(day);
                double hcgResult = hcgBloodTestListItemBean.getHcgResult();
                double hcg_increase = hcgBloodTestListItemBean.getHcgIncrease();
                // The increase is clamped to 0–100 before it picks the colour and the height.
                if (hcg_increase> 100) {
                    hcg_increase = 100;
                }
                if (hcg_increase < 0) {
                    hcg_increase = 0;
                }

                String firstIconStr;
                int color;
                // The colour and tip bands are: below 29, 29 to 66, and above 66. Exactly 29 takes
                // the middle band here but the lower height segment below.
                if (hcg_increase < 29) {
                    firstIconStr = context.getString(R.string.hcg_progress_tip0);
                    color = context.getResources().getColor(R.color.hcg_progress_color1);
                } else if (hcg_increase <= 66) {
                    firstIconStr = context.getString(R.string.hcg_progress_tip3);
                    color = context.getResources().getColor(R.color.hcg_progress_color3);
                } else {
                    firstIconStr = context.getString(R.string.hcg_progress_tip4);
                    color = context.getResources().getColor(R.color.hcg_progress_color4);
                }

                // 将增长率分段映射到柱高
                if (hcg_increase <= 29) {
                    // The height is piecewise: 0–29 stretches linearly to 0–30, 29–66 maps to
                    // 30–66, and anything above 66 stays as it is. The result then scales to 0–2
                    // axis units above baseTemp. Example: 50 gives (21/37)*36 + 30 ≈ 50.43, then 2
                    // * 50.43 / 100 ≈ 1.01.
                    hcg_increase = hcg_increase / 29 * 30;
                } else if (hcg_increase <= 66) {
                    hcg_increase = (hcg_increase - 29) / 37 * 36 + 30;
                }
                double hcg_increase2 = 2 * hcg_increase / 100;

                // The tip text is stored as the entry's data, which the value formatter prints.
                // Results above 10000 get an empty label.
                BarEntry labelValue = new BarEntry(x, (float) (scaleY + hcg_increase2),
                        hcgResult>10000 ? "" : firstIconStr);
                lineY.add(labelValue);

                BarDataSet lineDataSet = new BarDataSet(lineY, "hcgData");
                lineDataSet.setDrawIcons(true);
                lineDataSet.setDrawValues(true);
                lineDataSet.setColor(color);
                lineDataSet.setHighlightEnabled(true);
                // The x axis text size is in pixels, while setValueTextSize takes dp. Converting
                // it keeps the value labels the same size as the axis labels.
                lineDataSet.setValueTextSize(Utils.convertPixelsToDp(getXAxis().getTextSize()));
                lineDataSet.setValueTextColor(colorGreyText);
                // Prints the entry's data object instead of the numeric bar height.
                lineDataSet.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getPointLabel(Entry entry) {
                        return entry.getData() + "";
                    }
                });
                dataSets.add(lineDataSet);

            }
        }

        // 添加天数数据
        scaleY = baseTemp;
        // All cycle-day labels go into one data set at baseTemp minus two steps, below the
        // temperature band.
        List<BarEntry> labelY = new ArrayList<>();
        for (Long day: dayOutputMap.keySet()) {
            if (day != null) {
                DayUnitDSOutput dayUnitDSOutput = dayOutputMap.get(day);
                int dayOfCycle = dayUnitDSOutput.dayOfCycle;
                // Days with a cycle day of 0 or less get no label.
                if (dayOfCycle > 0) {
                    float xAxisValue = HcgLineUtil.getXAxisValue(day);
                    if (zoomOffset>0) {
                        xAxisValue += - 0.5f;
                    }
                    x = xAxisValue;
                    if (x < 0) {
                        continue;
                    }
                    if(dayUnitDSOutput.isHuaiyunState()) {
                        // In the pregnancy state the count becomes weeks and days: 14 gives "2"
                        // plus the week string, and 16 gives "+2".
                        int dayOfCycleWeek = dayOfCycle / 7;
                        int dayOfCycleDay = dayOfCycle % 7;
                        String day_str = "";
                        if (dayOfCycleDay==0) {
                            day_str = dayOfCycleWeek +getContext().getString(R.string.week);
                        } else {
                            day_str = "+"+dayOfCycleDay;
                        }
                        BarEntry labelValue = new BarEntry(x, (float) (scaleY - unitOffset * 2), day_str);
                        labelY.add(labelValue);
                    } else {
                        BarEntry labelValue = new BarEntry(x, (float) (scaleY - unitOffset * 2), dayOfCycle + "");
                        labelY.add(labelValue);
                    }
                }
            }
        }

        BarDataSet lineDataSet = new BarDataSet(labelY, "cd");
        lineDataSet.setDrawIcons(false);
        lineDataSet.setDrawValues(true);
        // The bars are fully transparent, so only this set's value labels show.
        lineDataSet.setColor(Color.parseColor("#00000000"));
        lineDataSet.setHighlightEnabled(false);
        lineDataSet.setValueTextSize(Utils.convertPixelsToDp(getXAxis().getTextSize()));
        lineDataSet.setValueTextColor(colorGreyText);
        lineDataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getPointLabel(Entry entry) {
                return entry.getData() + "";
            }
        });
        dataSets.add(lineDataSet);
        // All sets built above replace the chart's data in one call.
        setData(new BarData(dataSets));

        Description label = new Description();
        label.setText(context.getResources().getString(R.string.today_temperature)  + getTodayBBT());
        label.setTextSecond(getContext().getString(R.string.chart_temp_remind));
        // The description is built but disabled, so the library does not draw the
        // today-temperature text.
        label.setEnabled(false);
        setDescription(label);

    }

    /**
     * 初始化图表的数据
     */
    public void init(Context context, List<DayUnitDSOutput> dayUnitDSOutputList, CycleData cycleData,
                     Map<Long, HcgBloodTestListItemBean> bloodTestMap) {
        // Stores the blood-test map by reference; drawBBTChart reads it later.
        this.context = context;
        this.cycleData = cycleData;
        this.bloodTestMap = bloodTestMap;
        // 加载数据时暂时关闭偏移模式
        boolean wasOffsetMode = this.offsetMode;
        // Offset mode is forced off while loading, so drawBBTLine places readings on whole days.
        // The axes are set up only when offset mode was off, so setupXAxis does not replace the
        // 1/6-day granularity set by onChartScale.
        this.offsetMode = false;
        if (!wasOffsetMode) {
            setupXAxis();
            setupYAxis();
        }
        loadChartData(dayUnitDSOutputList, cycleData);
        this.offsetMode = wasOffsetMode;
        // Magnification 3 is the finest band set by onChartScale.
        if (wasOffsetMode && getXAxis().mMagnification == 3) {
            clearFillLines();
        }
    }

    /**
     * 初始化基础体温图的线
     */
    public void initBBTChart() {
        setNoDataText("没有数据, 请提供数据!");

        setScaleXEnabled(false);
        //设置禁止Y轴方向上的缩放
        setScaleYEnabled(false);
        setDoubleTapToZoomEnabled(false);

        // 图表点击事件
        setOnChartGestureListener(this);
        setOnChartValueSelectedListener(this);
        initBBTLegend();

        //------------增加marker
        markerView = new HcgChartMarkerView(context, R.layout.layout_hcg_chart_marker_view, this);
        markerView.setChartView(this); // For bounds control
        setMarker(markerView);
        setDrawBorders(false);

        //------------增加renderer
        hcgRenderer = new HcgLineChartRenderer(this,  getAnimator(), getViewPortHandler(), context);
        setRenderer(hcgRenderer);
        // 关闭硬件加速
        setHardwareAccelerationEnabled(false);

        //---------------动态更改可视范围
        setVisibleXRangeMaximum((float)visibleXRange); //最多显示的X范围
        setVisibleXRangeMinimum(2f); //最小显示的X范围


        // Limits the visible y span to topTemp units on both axes.
        setVisibleYRangeMaximum(topTemp, YAxis.AxisDependency.LEFT);
        setVisibleYRangeMaximum(topTemp, YAxis.AxisDependency.RIGHT);
    }

    public void initBBTLegend() {
        Legend l = getLegend();
        l.setEnabled(false);
    }

    public void checkChartNum() {
    }

    @Override
    //监听手指在图表上点击后抬起时的事件
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture gesture) {
        // Saves the scale reached so the next pinch continues from it.
        lastScale = currentScale;
        if (gesture == ChartTouchListener.ChartGesture.SINGLE_TAP) {
            double y = me.getY();
            // A single tap in the bottom 4/28 of the view opens the label dialog. getHeight()/28
            // uses integer division, so a 300 px view uses 10 * 24 = 240 px as the threshold. Both
            // orientation checks use the same threshold.
            if ((getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && y > (getHeight()/28 * 24)) ||
                    (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && y > getHeight()/28 * 24)) {
                if (eventListener != null) {
                    eventListener.showLabelDialog();
                }
            }
        } else {
            // Any other gesture end clears the highlight.
            highlightValues(null);
        }
        checkChartNum();
    }

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

    }

    @Override
    public void onChartLongPressed(MotionEvent me) {
    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {
    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {
        double x = me.getX();
        double y = me.getY();
        float limitX = markerView.getWidth();
        float limitY = markerView.getHeight();
    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
        // Only move events update the scale; other actions check the bands against the previous
        // value.
        if (me.getAction() == MotionEvent.ACTION_MOVE) {
            currentScale = scaleX * lastScale;
        }

        // There are three bands. At 6x or more the axis goes to magnification 3, with 1/6-day
        // granularity and hour offsets on. At 3x or less it returns to the base band. Anything
        // between is magnification 2 with 1-day granularity. Example: a lastScale of 2 and a pinch
        // factor of 3.5 give 7, the finest band.
        if (currentScale >= 6f) {
            offsetMode = true;
        	zoomOffset = 0.08333333333333333f;
            if (getXAxis().mMagnification != 3) {
                clearFillLines();
            }
            getXAxis().mMagnification = 3;
            getXAxis().setGranularity( 0.16666667f );

            // canZoomOut is false only while in the finest band, so this redraw happens once, on
            // entry.
            if (canZoomOut) {
                wasZoomedIn = true;
                canZoomIn = true;
                canZoomOut = false;
                drawBBTChart();
            }
        } else if (currentScale <= 3f) {
            zoomOffset = 0f;
            offsetMode = false;
            getXAxis().mMagnification = 1;
            // Returning to the base band redraws only if a zoomed band was entered before, and it
            // re-arms both flags.
            if (wasZoomedIn) {
                wasZoomedIn = false;
                canZoomIn = true;
                canZoomOut = true;
                drawBBTChart();
            }
        } else {
            offsetMode = false;
            zoomOffset = 0f;
            if (getXAxis().mMagnification == 3) {
                clearFillLines();
            }
            getXAxis().mMagnification = 2;
            getXAxis().setGranularity( 1 );

            // canZoomIn is false only while in the middle band, so entering it from either side
            // redraws once.
            if (canZoomIn) {
                wasZoomedIn = true;
                canZoomIn = false;
                canZoomOut = true;
                drawBBTChart();
            }
        }
    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {
        // Today's x value comes from the current time; getHighestVisibleX and getLowestVisibleX
        // give the visible x span.
        float today = HcgLineUtil.getXAxisValue(System.currentTimeMillis() / 1000);
        float chartFirst = getHighestVisibleX();
        float chartEnd = getLowestVisibleX();
        // Today strictly inside the visible span reports false (today visible); anything else
        // reports true.
        if (today > chartEnd && today < chartFirst) {
            if (eventListener != null) {
                eventListener.showTodayView(false);
            }
        } else {
            if (eventListener != null) {
                eventListener.showTodayView(true);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 点击落在某个marker上时交给该marker处理
        if (getMarkerList() != null) {
            // The hit box is the marker's width centred on drawingPosX and its height above
            // drawingPosY. A touch inside goes to that marker and is consumed, so the chart does
            // not also pan or highlight.
            for (MarkerView marker : getMarkerList()) {
                if (new Rect((int) marker.drawingPosX - marker.getWidth() / 2, (int) marker.drawingPosY - marker.getHeight(),
                        (int) marker.drawingPosX + marker.getWidth() / 2, (int) marker.drawingPosY)
                        .contains((int) event.getX(), (int) event.getY())) {
                    marker.dispatchTouchEvent(event);
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onNothingSelected() {
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // Caches the pixel position that the custom renderer recorded for the current highlight.
        highlightX = hcgRenderer.getHighLightX();
        highlightY = hcgRenderer.getHighLightY();
    }

    @Override
    protected void drawMarkers(Canvas canvas) {
        // After the library's own marker pass, each marker in markerList is drawn again at its
        // stored value position, converted to pixels on the left axis.
        super.drawMarkers(canvas);

        if(markerList == null || markerList.size()<=0) {
            return;
        }
        for (int i=0; i<markerList.size(); i++) {
            MarkerView marker = markerList.get(i);
            float[] markerPosition = marker.getMarkerPosition();
            MPPointD pointF = getPixelForValues(markerPosition[0], markerPosition[1], YAxis.AxisDependency.LEFT);
            // Markers whose position falls outside the content area are skipped.
            if (mViewPortHandler.isInBounds((float)pointF.x, (float)pointF.y)) {
                marker.refreshContent(null, null);
                marker.draw(canvas, (float)pointF.x, (float)pointF.y);
            }
        }
    }


    /**
     * the callback interface for chart click event
     */
    public interface IEvent {
        /**
         * 显示标签对话框
         */
        void showLabelDialog();

        void showTempRemind();

        /**
         * 显示/隐藏回到今天的视图
         *
         * @param left true:今天不在可见范围内<br>
         *             false:今天在可见范围内<br>
         */
        void showTodayView(boolean left);
    }

    /**
     * Receives the label-dialog and today-view callbacks; until one is set, those events are
     * ignored.
     */
    public void setEvent(IEvent event) {
        this.eventListener = event;
    }

}
