package com.jalnolor.shecare.curve.mpchart;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointD;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.common.al.DayUnitDSOutput;
import com.jalnolor.shecare.common.eventbusmsg.RecordInfo;
import com.jalnolor.shecare.http.model.BUltraDataInfo;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.record.bean.UserTemperatureInfo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class BBTLineChart extends LineChart implements OnChartGestureListener, OnChartValueSelectedListener {

    public static float leftEdge;
    public static float rightAxisLineMax;
    public static float maxXRange = 540.5F;
    public static int maxX = 180;

    private Context context;
    private List<UserTemperatureInfo> temperatureInfos;//体温数据
    private List<DayUnitDSOutput> dayUnitOutputs;
    public Map<Long, Integer> cycleDayTypes = new LinkedHashMap<>();
    public Map<Long, Float> basalTempByDate = new LinkedHashMap<>();
    public Map<Long, Float> bbtAvgMap = new LinkedHashMap<>();
    public Map<Long, Float> avgTempByDay = new LinkedHashMap<>();
    public Map<Long, Float> bbtMaxByDate = new LinkedHashMap<>();
    public Map<Long, Float> bbtBaseMap = new LinkedHashMap<>();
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

    private List<CycleData.CyclesBean> cycles;


    private ArrayList<Entry> primaryEntries = new ArrayList<>();
    private ArrayList<Entry> secondaryEntries = new ArrayList<>();
    private HashMap<Integer, ArrayList<Entry>> cycleEntries = new HashMap<>();
    private ArrayList<ILineDataSet> dataSets = new ArrayList<>();

    private long startTime;
    private long endTime;
    private float baseline = 0f;
    private float bbtMinTemperature = 0;
    private float dataExceptionX;
    private float dataExceptionY;
    private float highlightY = 0f;
    private boolean showBbtLine = true;//bbt线 是否可见
    private boolean showLhLine = true;
    private boolean isNewUser = true;

    private IEvent eventListener;
    private boolean isHighlightShown = false;

    private HashMap<Integer, ArrayList<Entry>> cycleEntriesB = new HashMap<>();


    private float lastScale = 1.0F;
    private float currentScale = 1.0F;

    private MarkerView marker;
    private BBTLineChartRenderer renderer;
    private boolean isAnimating = false;
    private boolean isDrawEnabled = true;
    private boolean isTouchEnabled = true;

    public boolean isApplyTimeOffset = false;
    private float touchDistance = 0.0f;

    @Override
    protected void drawMarkers(Canvas canvas) {
        super.drawMarkers(canvas);

        List<MarkerView> markerList = this.markerList;
        if (markerList != null && markerList.size() > 0) {
            for (int k = 0; k < this.markerList.size(); k++) {
                MarkerView markerView = this.markerList.get(k);
                float[] pts = markerView.getMarkerPosition();
                // Each extra marker keeps its chart value and is converted to pixels on every
                // frame, so it follows pans and zooms. It is drawn only while inside the viewport.
                MPPointD position = getPixelForValues(pts[0], pts[1], YAxis.AxisDependency.LEFT);
                //设置marker的坐标点，重绘view
                if (mViewPortHandler.isInBounds((float) position.x, (float) position.y)) {
                    markerView.refreshContent(null, null);
                    markerView.draw(canvas, (float) position.x, (float) position.y);
                }
            }
        }
    }

    /**
     * 查找entry在列表中的位置，按值比较，找不到返回-1
     */
    public int entryIndexOf(List<Entry> list, Entry entry) {
        int index = 0;
        if (entry == null) {
            for (; index < list.size(); index++) {
                if (list.get(index) == null) {
                    return index;
                }
            }
        } else {
            for (; index < list.size(); index++) {
                // Entries are matched by value with Entry.equalTo, not by reference, and the first
                // match wins. A null entry matches the first null slot.
                if (entry.equalTo(list.get(index))) {
                    return index;
                }
            }
        }
        return -1;
    }

    public void init(Context context, List<DayUnitDSOutput> dayUnitOutput, CycleData cycleData) {
        long t = System.currentTimeMillis();
        // The data window spans x 0.5 to maxXRange (540.5), i.e. 540 x units.
        startTime = BBTLineUtil.getDayTime12Seconds(0.5F);
        endTime = BBTLineUtil.getDayTime12Seconds(maxXRange);
        isNewUser = UserInfoManager.getInstance().isNewUser();
        isHighlightShown = UserInfoManager.getInstance().getStatus() == 3;
        this.context = context;

        List<CycleData.CyclesBean> cyclesTemp = new ArrayList<>();

        if (cycleData != null && cycleData.getCycles() != null) {
            for (int i = 0; i < cycleData.getCycles().size(); i++) {
                CycleData.CyclesBean cyclesBean = cycleData.getCycles().get(i);

                long menstruationStart = 0;
                if (cyclesBean.getMenstruationStartConfirm() > 0) {//如果例假开始日期已确认
                    menstruationStart = cyclesBean.getMenstruationStartConfirm();
                } else {//例假开始时间未确认
                    menstruationStart = cyclesBean.getMenstruationStartForecast();//显示预测值
                }

                long next = cyclesBean.getCycleEnd();

                // A confirmed start takes priority over the forecast only when it is above 0. A
                // cycle is kept if its start lies inside the window or its end is not before the
                // window start, so a cycle that began earlier but runs into the window is still
                // drawn.
                if ((menstruationStart >= startTime && menstruationStart <= endTime)
                        || next >= startTime) {//如果 周期性开始时间在某个窗口内
                    cyclesTemp.add(cyclesBean);
                }
            }
        }

        cycles = cyclesTemp;


        List<DayUnitDSOutput> dayUnitOutputsTemp = new CopyOnWriteArrayList<>();


        for (int i = 0; i < dayUnitOutput.size(); i++) {
            DayUnitDSOutput unitDSOutput = dayUnitOutput.get(i);
            // Day outputs dated before the window start are dropped; later ones are kept with no
            // upper bound.
            if (unitDSOutput.date >= startTime) {
                dayUnitOutputsTemp.add(unitDSOutput);
            }
        }

        dayUnitOutputs = dayUnitOutputsTemp;
        // The offset flag is held false while the data is rebuilt and restored at the end.
        // Whatever it was on entry chooses both whether the axes are set up again and which set of
        // entries is built.
        boolean isMinus = isApplyTimeOffset;
        isApplyTimeOffset = false;

        if (!isMinus) {
            setupXAxis();
            setupYAxis();
        }

        clearData();

        loadChartData();

        loadData();

        // The fine-grained entries are built only when the flag was set and the axis is already in
        // mode 3; every other case falls back to the day-level entries.
        if (isMinus && getXAxis().mMagnification == 3) {
            fillTertiaryEntries();
            fillPrimaryEntries();
            fillFshEntries();
            updateHcgEntries2();
            buildMulCardEntries();
            buildThirdEntries();
            updateBoxEntries();
            buildFourthEntries();
            fillHcgEntries();
            fillLhEntries();
            buildTypedEntries();
            buildHcgEntries();
        } else {
            buildPrimaryEntries();

            updateLhEntries();
            buildDayThirdEntries();
            fillDayLhEntries();
            buildBbtEntries();
            fillTemperatureEntries();
            buildTemperatureEntries();
            updateBbtEntries();
            buildDayFourthEntries();
            buildSecondaryEntries();

            updateBbtEntries2();
            updateFshEntries();
        }
        updateMarkers();

        this.isApplyTimeOffset = isMinus;
        Log.i("ALGORITHM_SPEED", "处理曲线数据时间: " + (System.currentTimeMillis() - t));
    }


    public BBTLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public BBTLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * 初始化图表
     */
    public void initBBTChart() {
        setNoDataText("没有数据, 请提供数据!");

        setScaleXEnabled(true);
        // Pinch zoom changes only the X scale; the Y range stays fixed.
        setScaleYEnabled(false);
        setDoubleTapToZoomEnabled(false);
        setOnChartGestureListener(this);
        setOnChartValueSelectedListener(this);

        initBBTLegend();

        marker = new ChartMarkerView(context, R.layout.layout_chart_marker_view);
        marker.setChartView(this);

        setMarker(marker);

        setDrawBorders(false);

        // onValueSelected reads from this renderer, so initBBTChart must run before any value can
        // be selected.
        renderer = new BBTLineChartRenderer(this, getAnimator(), getViewPortHandler(), context);
        this.setRenderer(renderer);
        this.setHardwareAccelerationEnabled(false);

        setVisibleXRangeMaximum(maxX);
        setVisibleXRangeMinimum(2f);
        setVisibleYRangeMaximum(rightAxisLineMax, YAxis.AxisDependency.LEFT);
        setVisibleYRangeMaximum(rightAxisLineMax, YAxis.AxisDependency.RIGHT);
    }

    /**
     * 隐藏曲线图的图例
     */

    public void initBBTLegend() {
        getLegend().setEnabled(false);
    }

    public boolean isDataException() {
        // Exact float comparison, true only for x 0.5 with y 0.
        return dataExceptionX == 0.5f && dataExceptionY == 0f;
    }

    public boolean isNoData() {
        // An empty cycleEntries map counts as no data, since allMatch is true for an empty stream.
        return primaryEntries.isEmpty() && secondaryEntries.isEmpty() && menstruationRecords.isEmpty()
                && menstruationRecords.isEmpty() && dateRecordsA.isEmpty() && dateToRecordsC.isEmpty()
                && dangerPeriodRecords.isEmpty() && bbtBaseMap.isEmpty() && dateToRecordsF.isEmpty() && checkRecords.isEmpty()
                && dateRecordsC.isEmpty() && boxRecordsByDay.isEmpty() && dateToRecordsJ.isEmpty() && cycleEntries.values()
                .stream().allMatch((x) -> x.isEmpty());
    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        // Saves the zoom reached by this gesture so the next pinch multiplies from it rather than
        // from 1.
        lastScale = currentScale;

        if (lastPerformedGesture == ChartTouchListener.ChartGesture.SINGLE_TAP) {
            double downY = me.getY();
            double downX = me.getX();


            // Integer division: a height of 1000 gives 1000 / 27 = 37, times 24 = 888. Only a
            // single tap below y 888, the bottom band, opens the label dialog.
            if ((this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && downY > this.getHeight() / 27 * 24) ||
                    (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && downY > this.getHeight() / 27 * 24)) {
                if (eventListener != null) {
                    eventListener.showLabelDialog();
                }
            }

        } else {
            // Any gesture other than a single tap clears the current highlight.
            this.highlightValues(null);
        }
        checkChartNum();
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
        int w = marker.getWidth();
        int h = marker.getHeight();
    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
        if (me.getAction() == MotionEvent.ACTION_MOVE) {
            currentScale = lastScale * scaleX;
        }
        // Entering or leaving mode 3 depends on the cumulative zoom, not the current pinch alone.
        // A pinch of 3.5 on a previous scale of 2 gives 7, which crosses the threshold of 6.
        if (currentScale >= 6.0f) {
            isApplyTimeOffset = true;
            // 0.083333336f is 1/12 of an x unit, half of the 1/6 granularity set below; it is
            // reset to 0 when leaving mode 3.
            touchDistance = 0.083333336f;
            // The fine entries are rebuilt only on the switch into mode 3, so repeated move events
            // above the threshold reuse them.
            if (getXAxis().mMagnification != 3) {
                fillTertiaryEntries();
                fillPrimaryEntries();
                fillFshEntries();
                updateHcgEntries2();
                buildMulCardEntries();
                buildThirdEntries();
                updateBoxEntries();
                buildEntries();
            }
            getXAxis().mMagnification = 3;
            getXAxis().setGranularity(1f / 6f);
            // isTouchEnabled and isDrawEnabled act as a pair of one-shot latches. Each side clears
            // its own flag and sets the other's, so drawBBTChart runs once per threshold crossing
            // rather than on every move event. Both start true, so the first scale event draws in
            // either direction.
            if (isTouchEnabled) {
                isAnimating = true;
                isDrawEnabled = true;
                isTouchEnabled = false;
                drawBBTChart();

                // The move is posted so it runs on the UI thread after this event is handled, and
                // leftEdge is read only after setHLeftEdge has run.
                this.post(new Runnable() {
                    @Override
                    public void run() {
                        setHLeftEdge();
                        moveViewToX(leftEdge);
                    }
                });
            }
        } else {
            isApplyTimeOffset = false;
            touchDistance = 0f;
            // The day-level entries are rebuilt only when leaving mode 3, mirroring the zoom-in
            // branch.
            if (getXAxis().mMagnification == 3) {
                buildPrimaryEntries();
                updateLhEntries();
                buildDayThirdEntries();
                fillDayLhEntries();
                buildBbtEntries();
                buildThirdEntries();
                buildTemperatureEntries();
                buildEntries();
            }
            getXAxis().mMagnification = 1;
            getXAxis().setGranularity(1f);
            getXAxis().setSpaceMin(1.0f);
            getXAxis().setSpaceMax(1.0f);
            // Restores the 2 to maxX visible range, so zooming out never shows more than 180 x
            // units.
            setVisibleXRangeMaximum(maxX);
            setVisibleXRangeMinimum(2f);

            if (isDrawEnabled) {
                isAnimating = true;
                isDrawEnabled = false;
                isTouchEnabled = true;
                drawBBTChart();

                this.post(new Runnable() {
                    @Override
                    public void run() {
                        setVLeftEdge();
                        moveViewToX(leftEdge);
                    }
                });
            }
        }
    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {
        // Seconds, not milliseconds, are passed to the axis conversion.
        long nowTime = System.currentTimeMillis() / 1000;
        float nowXPosition = BBTLineUtil.getXAxisValue(nowTime);
        float highest = getHighestVisibleX();
        float lowest = getLowestVisibleX();
        // The bounds are strict, so the today button is shown when today sits exactly on the
        // visible edge.
        if (nowXPosition > lowest && nowXPosition < highest) {
            if (eventListener != null) {
                eventListener.showTodayView(false);
            }
        } else {
            if (eventListener != null) {
                eventListener.showTodayView(true);
            }
        }
    }

    public interface IEvent {
        void showTodayView(boolean mIsShowToday);

        void showTempRemind();

        void showDoubleChart(boolean isDouble);

        void showLabelDialog();

        void showZoomHorizontalView();
    }

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

    }

    @Override
    public void onNothingSelected() {

    }


    @Override
    public void onValueSelected(Entry e, Highlight highlight) {
        // The highlight coordinates come from the renderer, not from the selected entry.
        bbtMinTemperature = renderer.getHighLightX();
        highlightY = renderer.getHighLightY();
    }

    public void setEvent(IEvent listener) {
        eventListener = listener;
    }

    public void setShowBBTLine(boolean isShow) {
        showBbtLine = isShow;
    }

    public void setShowLHLine(boolean isShow) {
        showLhLine = isShow;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean processed = false;
        // Paper markers get the touch first, and only the first one whose rect holds the point
        // receives it. The chart marker is tried next, and only when markers are visible. A
        // consumed event never reaches the chart's pan and zoom handling.
        if (getMarkerList() != null) {
            for (MarkerView marker : getMarkerList()) {
                if (marker instanceof PaperPopMarkerView) {
                    PaperPopMarkerView paperMarker = (PaperPopMarkerView) marker;
                    if (paperMarker.getRect().contains(((int) event.getX()), ((int) event.getY()))) {
                        paperMarker.onTouchEvent(event);
                        processed = true;
                        break;
                    }
                }
            }

        }
        if (!processed && isMarkerVisible()) {
            if (getMarker() instanceof ChartMarkerView) {
                ChartMarkerView marker = (ChartMarkerView) getMarker();
                if (marker.getRect().contains(((int) event.getX()), ((int) event.getY()))) {
                    marker.onTouchEvent(event);
                    processed = true;
                }
            }
        }
        if (processed) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

}
