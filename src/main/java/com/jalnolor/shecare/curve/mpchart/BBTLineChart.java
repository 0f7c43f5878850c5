/*
 * Builds and draws an MPAndroidChart line chart that overlays daily temperature points, many ratio
 * series read from test records, cover lines, fill bands and rows of per-day icons and cycle-day
 * labels. init trims the given cycles and day outputs to the chart's time window, sets up the
 * axes, takes every date-keyed map from one RecordDataAggregator, loads temperatures and then runs
 * a set of builders. Each builder splits a series into three parts: points before the earliest
 * confirmed period start, points from the last cycle's confirmed start on, and one list per cycle
 * in between. drawBBTChart later turns all of those entry lists into LineDataSets and passes them
 * to setData. Static maps keyed by x hold the raw value behind each plotted point and are shared
 * by every instance. baseOffset, which is set while the y axis is configured, is added to every
 * ratio and icon y value; pinching to 6x or more switches to a second set of builders that place
 * records by measuring hour.
 */
package com.jalnolor.shecare.curve.mpchart;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import androidx.core.content.ContextCompat;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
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
import com.jalnolor.shecare.common.RecordDataAggregator;
import com.jalnolor.shecare.common.TemperatureConverter;
import com.jalnolor.shecare.common.TemperatureUtils;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.common.al.DayUnitDSOutput;
import com.jalnolor.shecare.common.db.table.PregnancyTable;
import com.jalnolor.shecare.common.eventbusmsg.RecordInfo;
import com.jalnolor.shecare.http.model.BUltraDataInfo;
import com.jalnolor.shecare.http.model.PregnancyInfo;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.record.bean.UserRecordData;
import com.jalnolor.shecare.record.bean.UserTemperatureInfo;
import com.jalnolor.shecare.server.DbProvider;
import date.DateUtils2;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registers itself as its own gesture and value-selection listener in initBBTChart, so the zoom,
 * pan and tap handling below works on the same fields that the builders fill.
 */
public class BBTLineChart extends com.github.mikephil.charting.charts.LineChart implements OnChartGestureListener, OnChartValueSelectedListener {


    public static final int DEFAULT_VISIBLE_X_COUNT = 20;
  //默认x坐标最多显示点的数量

	public static final float HALF_STEP = 0.5f;


	/**
	 * 默认坐标轴字体大小
	 */
	public static final float DEFAULT_AXIS_TXT_SIZE = 7f;


	/**
	 * Cover-line results appended by buildCoverLines. The list is static, so all chart instances
	 * share it; clearData and clearMemory empty it.
	 */
	public static List<CoverLine.CoverLineBean> coverLineBeans = new ArrayList<CoverLine.CoverLineBean>();

	/**
	 * Maps each temperature point's x to its temperature after unit handling, or to 0 for a
	 * non-BBT record when fillFromStart is set. checkChartNum treats only values above 0 as
	 * temperature present in the visible range.
	 */
	public static Map<Float, Float> bbtPointValues = new HashMap<Float, Float>();

	/**
	 * Read by createFillDataSets to group runs of consecutive x values that have the same flag
	 * into one fill band. In this class it is only read and cleared.
	 */
	@Deprecated
	public static Map<Float, String> labelByValue = new HashMap<Float, String>();

	public static Map<Float, Float> markFlagByValue = new HashMap<Float, Float>();

	/**
	 * Day-start time to an abnormal flag. loadChartData replaces the whole map with the
	 * aggregator's map, and buildCoverLines leaves out days flagged true when it searches for a
	 * reference temperature.
	 */
	public static Map<Long, Boolean> abnormalMap = new HashMap<Long, Boolean>();

	/**
	 * Replaced in loadChartData together with abnormalMap; clearData empties it when it is not
	 * null.
	 */
	public static Map<Long, String> abnormalMsgMap = new HashMap<Long, String>();

	/**
	 * Maps an x value to a dash flag. addBbtDataSet passes every temperature x mapped to true to
	 * setDashLineData.
	 */
	public static Map<Float, Boolean> abnormalXValueMap = new HashMap<Float, Boolean>();

	/**
	 * Right end of the x axis. 540 plus HALF_STEP gives 540.5, so the axis ends half a step past x
	 * 540 and matches the 0.5 minimum that setupXAxis uses at the left end.
	 */
	public static float MAX_X_RANGE = 540 + HALF_STEP;

	/**
	 * Only used once, at class load, to derive MIN_X and MAX_X.
	 */
	public static int VISIBLE_X_COUNT = 6;

	/**
	 * Evaluated once, when the class loads: 6 * 30 = 180. Changing VISIBLE_X_COUNT afterwards does
	 * not update it.
	 */
	public static int MIN_X = VISIBLE_X_COUNT * 30;

	/**
	 * Used as the x-axis label count and as the span in setHLeftEdge and setVLeftEdge. It starts
	 * at 180, and clearMemory sets it back to 180.
	 */
	public static int MAX_X = VISIBLE_X_COUNT * 30;


	/**
	 * x of the first day of the last MIN_X-day span: 540.5 - 180 = 360.5. setupXAxis2 recomputes
	 * it. buildEntries takes the temperature found at exactly this x as the baseline reported by
	 * getTodayBBT.
	 */
	public static float minXValue = MAX_X_RANGE - MIN_X;


	public static float displayScale;

	/**
	 * Vertical spacing unit for Celsius. The y-axis lower margin and every icon row placed by
	 * drawBBTChart are multiples of this value.
	 */
	public static float MIN_MARGIN_RATIO = 0.1f;

	/**
	 * Spacing unit used instead of MIN_MARGIN_RATIO when the unit is not Celsius, so those rows
	 * take twice the y span.
	 */
	public static float MAX_MARGIN_RATIO = 0.2f;

	/**
	 * setBBTYAxisBase places the y-axis minimum (GRID_LINE_COUNT + 1) = 6 spacing units below
	 * baseOffset, and sets the y label count to GRID_LINE_COUNT + 22 = 27.
	 */
	public static int GRID_LINE_COUNT = 5;

	/**
	 * Text size shared by both axes and by the cycle-day labels; drawBBTChart reads it back from
	 * the x axis.
	 */
	public static float axisTextSize = DEFAULT_AXIS_TXT_SIZE;

    /**
     * Added to every ratio, peak, icon and marker y value so that those series share the
     * temperature y axis. setBBTYAxisBase overwrites it from the temperature unit, so it must run
     * before the builders; otherwise their points use the old base.
     */
    public static float baseOffset = 0.0f;

	public static float displayOffset;


	/**
	 * Grid, axis-line and zero-line colour for both axes.
	 */
	public static final int gridColor = Color.parseColor("#E8E8E8");

	public static final int COLOR_ORANGE = Color.parseColor("#FF8960");

	public static final int COLOR_PINK = Color.parseColor("#FF7486");

	/**
	 * An eight-digit string is parsed by Color.parseColor as #AARRGGBB, so the first two hex
	 * digits set the alpha of the same colour used for COLOR_PINK.
	 */
	public static final int COLOR_PINK_ALPHA_LOW = Color.parseColor("#6Eff7486");

	public static final int COLOR_PINK_ALPHA_FAINT = Color.parseColor("#1Aff7486");

	public static final int COLOR_BLUE_ALPHA_FAINT = Color.parseColor("#1A68A3FF");

	public static final int COLOR_BLUE_ALPHA_LOW = Color.parseColor("#6E68A3FF");

	public static final int COLOR_BLUE_ALPHA_HIGH = Color.parseColor("#C968A3FF");

	public static final int COLOR_YELLOW = Color.parseColor("#FFEF92");

	public static final int COLOR_BLUE_FILL = Color.parseColor("#1A68A3FF");

	public static final int COLOR_PURPLE_ALPHA_FAINT = Color.parseColor("#29b272ff");

	public static final int COLOR_PURPLE_ALPHA_LOW = Color.parseColor("#4db272ff");

	public static final int COLOR_PURPLE_ALPHA_MEDIUM = Color.parseColor("#66b272ff");



	public static final int COLOR_NORMAL = Color.parseColor("#FF7486");

	public static final int COLOR_ABNORMAL = Color.parseColor("#B272FF");

	public static final int COLOR_AMBER = Color.parseColor("#FBB323");

	public static final int COLOR_MINT = Color.parseColor("#5ED4A9");

	public static final int COLOR_GRAY_GREEN = Color.parseColor("#9DBDB8");

	public static final int COLOR_CYAN = Color.parseColor("#83DBE5");

	public static final int COLOR_PURPLE = Color.parseColor("#B272FF");

	public static final int COLOR_GRAY_PURPLE = Color.parseColor("#9D93A8");

	public static final int COLOR_BLUE = Color.parseColor("#68A3FF");


	public static final int COLOR_GREEN = Color.parseColor("#57A731");

	public static final int COLOR_LIME = Color.parseColor("#9BD224");

	public static final int COLOR_GOLD = Color.parseColor("#FFA900");

	public static final int COLOR_MAGENTA = Color.parseColor("#AA3588");


	public static final int COLOR_DARK_GRAY = Color.rgb(82, 79, 79);

	public static final int COLOR_SKY_BLUE = Color.rgb(14, 161, 247);




	public static boolean primaryDisplayEnabled = true;



	public static boolean secondaryDisplayEnabled = true;



	/**
	 * Raw ratio per x for the series that updateBbtEntries2 or buildPrimaryEntries fills. While a
	 * record-level builder runs, it also holds the largest value seen at each x, so only a higher
	 * record adds another point there; checkChartNum reads it afterwards.
	 */
	public static Map<Float, Float> bbtValuesByX = new HashMap<Float, Float>();

	/**
	 * Raw values per x for entriesSet14, entriesSet15 and cycleEntriesB. fillTertiaryEntries and
	 * buildDayThirdEntries clear and refill it.
	 */
	public static Map<Float, Float> pointValueMapN = new HashMap<Float, Float>();

	/**
	 * Raw values per x for entriesSet4, entriesSet5 and cycleEntriesMap. checkChartNum counts any
	 * value of 0 or more as ratio data in view.
	 */
	public static Map<Float, Float> jxPointValues = new HashMap<Float, Float>();

	/**
	 * Raw values per x for entriesSet6/7/cycleEntries2 from updateHcgEntries2, and for the
	 * third-entry lists that buildThirdEntries fills. Whichever of the two runs later leaves its
	 * values here.
	 */
	public static Map<Float, Float> maxHcgResultByX = new HashMap<Float, Float>();

	/**
	 * Raw values per x for entriesSet8, entriesSet9 and entriesByCycle4, written by
	 * buildHcgEntries and fillLhEntries.
	 */
	public static Map<Float, Float> hcgPointValues = new HashMap<Float, Float>();

	/**
	 * Raw values per x for entriesSet10, entriesSet11 and cycleEntries3, written by
	 * buildMulCardEntries and fillFshEntries.
	 */
	public static Map<Float, Float> hcgMulCardResultByX = new HashMap<Float, Float>();

	/**
	 * Raw values per x for beforeCycleEntries, afterCycleEntries and cycleEntryMap; checkChartNum
	 * also reads it to decide on the double-chart view.
	 */
	public static Map<Float, Float> lhMaxByX = new HashMap<Float, Float>();

	/**
	 * Raw values per x for entriesSet16, dangerEntries and cycleEntriesMapM.
	 * fillTemperatureEntries and fillDayLhEntries both clear and refill it.
	 */
	public static Map<Float, Float> pointValueMapM = new HashMap<Float, Float>();

	/**
	 * Raw values per x for entriesSet20, entriesSet21 and cycleEntriesD, written by
	 * buildDayFourthEntries and buildTypedEntries.
	 */
	public static Map<Float, Float> hcgValuesByX = new HashMap<Float, Float>();

	/**
	 * Raw values per x for boxPreEntries, boxPostEntries and boxCycleEntries, written by
	 * updateBoxEntries and buildFourthEntries.
	 */
	public static Map<Float, Float> fourthPointValues = new HashMap<Float, Float>();

	/**
	 * Raw values per x for entriesSet22/23/cycleEntriesE from updateFshEntries.
	 * buildSecondaryEntries also clears and writes it while it fills the entriesSet6/7 lists.
	 */
	public static Map<Float, Float> fshValuesByX = new HashMap<Float, Float>();

	/**
	 * Raw BUltra values per x. A type-5 point reads the previous point's value from here so that
	 * it can be placed 0.1 above it.
	 */
	public static Map<Float, Float> bbtMaxByX = new HashMap<Float, Float>();



	/**
	 * Every LineDataSet handed to the chart. drawBBTChart clears it and rebuilds it in a fixed
	 * order on each call.
	 */
	private ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();

	/**
	 * This and the other date-keyed maps below start empty. loadChartData replaces them with the
	 * aggregator's own maps, so the chart holds references to the aggregator's maps. This one
	 * receives sexResultTypeMap and drives the sex icon row.
	 */
	public Map<Long, Integer> dateToCycleValueA = new LinkedHashMap<Long, Integer>();

	/**
	 * Receives mucusResultTypeMap. Values 0 to 3 choose the mucus icon row drawables in
	 * drawBBTChart.
	 */
	public Map<Long, Integer> cycleNumberByDay = new LinkedHashMap<Long, Integer>();

	/**
	 * Receives hcgResultTypeMap. Values 0 and 1 choose the HCG icon row drawables in drawBBTChart.
	 */
	public Map<Long, Integer> cycleDayTypes = new LinkedHashMap<Long, Integer>();

	/**
	 * Receives hcgOtherResultTypeMap in loadChartData.
	 */
	public Map<Long, Integer> dateToCycleValueD = new LinkedHashMap<Long, Integer>();

	/**
	 * Receives peakResultMap. Its keys are the days that buildPrimaryEntries and updateBbtEntries2
	 * plot.
	 */
	public Map<Long, Float> basalTempByDate = new LinkedHashMap<Long, Float>();

	public Map<Long, Float> dateToValueA = new LinkedHashMap<Long, Float>();

	/**
	 * Receives ratioJxMaxResultMap. Its keys drive fillPrimaryEntries, and its values are plotted
	 * by fillHcgEntries.
	 */
	public Map<Long, Float> bbtAvgMap = new LinkedHashMap<Long, Float>();

	/**
	 * Receives ratioHcgMaxResultMap. Its keys drive updateHcgEntries2, and its values are plotted
	 * by buildThirdEntries.
	 */
	public Map<Long, Float> avgTempByDay = new LinkedHashMap<Long, Float>();

	/**
	 * Receives ratioHcgOtherMaxResultMap. Its keys drive buildHcgEntries, and its values are
	 * plotted by fillLhEntries.
	 */
	public Map<Long, Float> bbtMaxByDate = new LinkedHashMap<Long, Float>();

	/**
	 * Receives ratioHcgMulCardMaxResultMap. Its keys drive buildMulCardEntries, and its values are
	 * plotted by fillFshEntries.
	 */
	public Map<Long, Float> bbtBaseMap = new LinkedHashMap<Long, Float>();

	/**
	 * Receives ratioOtherMaxResultMap. Its keys drive fillTertiaryEntries, and its values are
	 * plotted by buildDayThirdEntries.
	 */
	public Map<Long, Float> bbtTrendMap = new LinkedHashMap<Long, Float>();


	/**
	 * Receives ratioRecordsMap. updateBbtEntries2 reads the record list for each key of
	 * basalTempByDate, and isNoData checks it.
	 */
	public Map<Long, List<RecordInfo>> menstruationRecords = new LinkedHashMap<Long, List<RecordInfo>>();


	/**
	 * Receives ratioJxRecordsMap; fillPrimaryEntries reads it for each key of bbtAvgMap.
	 */
	public Map<Long, List<RecordInfo>> dateRecordsA = new LinkedHashMap<Long, List<RecordInfo>>();


	/**
	 * Receives ratioHcgRecordsMap; updateHcgEntries2 reads it for each key of avgTempByDay.
	 */
	public Map<Long, List<RecordInfo>> dateToRecordsC = new LinkedHashMap<Long, List<RecordInfo>>();


	/**
	 * Receives ratioHcgOtherRecordsMap; buildHcgEntries reads it for each key of bbtMaxByDate.
	 */
	public Map<Long, List<RecordInfo>> dangerPeriodRecords = new LinkedHashMap<Long, List<RecordInfo>>();


	/**
	 * Receives ratioHcgMulCardRecordsMap; buildMulCardEntries reads it for each key of bbtBaseMap.
	 */
	public Map<Long, List<RecordInfo>> dateToRecordsE = new LinkedHashMap<Long, List<RecordInfo>>();


	/**
	 * Receives lhRecordsMap; updateLhEntries reads it for each key of bbtTempMap and skips keys
	 * that have no list.
	 */
	public Map<Long, List<RecordInfo>> dateToRecordsF = new LinkedHashMap<Long, List<RecordInfo>>();


	/**
	 * Receives ratioOtherRecordsMap; fillTertiaryEntries reads it for each key of bbtTrendMap.
	 */
	public Map<Long, List<RecordInfo>> checkRecords = new LinkedHashMap<Long, List<RecordInfo>>();


	/**
	 * Receives ratioLhBoxMaxResultMap. Its keys drive fillDayLhEntries, and its values are plotted
	 * by fillTemperatureEntries.
	 */
	public Map<Long, Float> dateToTempMain = new LinkedHashMap<Long, Float>();


	/**
	 * Receives ratioLhBoxRecordsMap; fillDayLhEntries reads it for each key of dateToTempMain.
	 */
	public Map<Long, List<RecordInfo>> dateRecordsC = new LinkedHashMap<Long, List<RecordInfo>>();


	/**
	 * Receives ratioHcgBoxLdMaxResultMap. Its keys drive updateBoxEntries, and its values are
	 * plotted by buildFourthEntries.
	 */
	public Map<Long, Float> boxResultByDay = new LinkedHashMap<Long, Float>();


	/**
	 * Receives ratioHcgBoxLdRecordsMap; updateBoxEntries reads it for each key of boxResultByDay.
	 */
	public Map<Long, List<RecordInfo>> boxRecordsByDay = new LinkedHashMap<Long, List<RecordInfo>>();


	/**
	 * Receives ratioHcgBoxJjMaxResultMap. Its keys drive buildDayFourthEntries, and its values are
	 * plotted by buildTypedEntries.
	 */
	public Map<Long, Float> dateToTempI = new LinkedHashMap<Long, Float>();


	/**
	 * Receives ratioHcgBoxJjRecordsMap; buildDayFourthEntries reads it for each key of
	 * dateToTempI.
	 */
	public Map<Long, List<RecordInfo>> dateToRecordsJ = new LinkedHashMap<Long, List<RecordInfo>>();


	/**
	 * Receives ratioFshBoxMaxResultMap. Its keys drive updateFshEntries, and its values are
	 * plotted by buildSecondaryEntries.
	 */
	public Map<Long, Float> dateToTempJ = new LinkedHashMap<Long, Float>();


	/**
	 * Receives ratioFshBoxRecordsMap; updateFshEntries reads it for each key of dateToTempJ.
	 */
	public Map<Long, List<RecordInfo>> dateToRecordsK = new LinkedHashMap<Long, List<RecordInfo>>();


	/**
	 * Receives bUltraResultTypeMap. buildBbtEntries uses it to choose the egg icon per day and to
	 * decide on the 0.1 stacking for type 5.
	 */
	public Map<Long, Integer> cycleTypeByDate = new LinkedHashMap<Long, Integer>();


	/**
	 * Receives bUltraDataInfoMap, the per-day BUltra record lists that updateBbtEntries reads.
	 */
	public Map<Long, List<BUltraDataInfo>> bbtRecordsByDay = new LinkedHashMap<Long, List<BUltraDataInfo>>();


	/**
	 * Receives bUltraMaxResultMap. Its keys drive both BUltra builders, and its values are plotted
	 * by buildBbtEntries.
	 */
	public Map<Long, Float> bbtValueDays = new LinkedHashMap<Long, Float>();


	public Map<Long, DayUnitDSOutput> dayUnitOutputByDate = new LinkedHashMap<Long, DayUnitDSOutput>();



	private ArrayList<Entry> entriesSet1 = new ArrayList<Entry>();

	private ArrayList<Entry> entriesSet2 = new ArrayList<Entry>();

	private HashMap<Integer, ArrayList<Entry>> bbtCycleEntries1 = new HashMap<Integer, ArrayList<Entry>>();


	/**
	 * BBT value at exactly minXValue, set by buildEntries. It stays 0 when there is no such point,
	 * and getTodayBBT then reports not measured.
	 */
	private float baseline = 0f;

	/**
	 * Set in onValueSelected from the renderer's highlight x.
	 */
	private float bbtMinTemperature = 0f;

	private float maxTemperatureValue = 0f;


	/**
	 * Receives peakValueMap. drawBBTChart turns each of its days into a peak icon when
	 * applyTimeOffset is false.
	 */
	public Map<Long, Float> bbtDayMap = new LinkedHashMap<Long, Float>();

    /**
     * Day outputs keyed by date, filled by buildDayOutputMap. It feeds the cycle-day labels and
     * the today lookup in updateMarkers.
     */
    public Map<Long, DayUnitDSOutput> dateToDayOutput = new LinkedHashMap<>();

	/**
	 * Receives ratioJxPeakMap and is used as one of the five peak-icon sources in drawBBTChart.
	 */
	public Map<Long, Float> dateToValueB = new LinkedHashMap<Long, Float>();

	/**
	 * Receives lhPeakMap; it is a peak-icon source.
	 */
	public Map<Long, Float> dateToValueC = new LinkedHashMap<Long, Float>();

	/**
	 * Receives ratioOtherPeakMap; it is a peak-icon source.
	 */
	public Map<Long, Float> dateToValueD = new LinkedHashMap<Long, Float>();


	/**
	 * When false, drawBBTChart leaves out the temperature and cover-line data sets added by
	 * buildDataSets.
	 */
	private boolean bbtLineVisible = true;

	/**
	 * Set by setShowBBTLine. When false, drawBBTChart leaves out every ratio series and the peak
	 * icons, but still adds the icon rows and labels.
	 */
	private boolean showBbtLine = true;

	/**
	 * Passed to the aggregator in loadChartData. In drawBBTChart it decides whether each LH series
	 * is split into segments joined to the neighbouring base-line points.
	 */
	private boolean isLabelVisible = true;

	/**
	 * True when the user status is 3 at init. It picks the y-axis formatter and the branch used in
	 * updateMarkers.
	 */
	private boolean isHighlightShown = false;

	private ArrayList<Entry> menstruationEntries = new ArrayList<Entry>();

	private ArrayList<Entry> valueAEntries = new ArrayList<Entry>();

	private ArrayList<Entry> valueAEntries2 = new ArrayList<Entry>();

	private HashMap<Integer, ArrayList<Entry>> valueACycleEntries = new HashMap<Integer, ArrayList<Entry>>();

	private ArrayList<Entry> valueBEntries = new ArrayList<Entry>();

	private ArrayList<Entry> valueBEntries2 = new ArrayList<Entry>();

	private HashMap<Integer, ArrayList<Entry>> valueBCycleEntriesMap = new HashMap<Integer, ArrayList<Entry>>();

	private ArrayList<Entry> valueCEntries = new ArrayList<Entry>();

	private ArrayList<Entry> valueCEntries2 = new ArrayList<Entry>();

	private HashMap<Integer, ArrayList<Entry>> valueCCycleEntriesMap = new HashMap<Integer, ArrayList<Entry>>();

	private ArrayList<Entry> valueDEntries = new ArrayList<Entry>();

	private ArrayList<Entry> valueDEntries2 = new ArrayList<Entry>();

	private HashMap<Integer, ArrayList<Entry>> valueDCycleEntriesMap = new HashMap<Integer, ArrayList<Entry>>();

	private ArrayList<Entry> valueEEntries1 = new ArrayList<Entry>();

	private ArrayList<Entry> valueEEntries2 = new ArrayList<Entry>();

	private HashMap<Integer, ArrayList<Entry>> valueECycleEntriesMap = new HashMap<Integer, ArrayList<Entry>>();

	private ArrayList<Entry> valueFEntries = new ArrayList<Entry>();

	private ArrayList<Entry> valueFEntries2 = new ArrayList<Entry>();

	private HashMap<Integer, ArrayList<Entry>> valueFCycleEntriesMap = new HashMap<Integer, ArrayList<Entry>>();

	/**
	 * entriesSet14 and entriesSet15 hold the before-first and after-last parts, and cycleEntriesB
	 * the per-cycle parts, of the series drawn with addOtherLineDataSet.
	 */
	private ArrayList<Entry> entriesSet14 = new ArrayList<Entry>();

	private ArrayList<Entry> entriesSet15 = new ArrayList<Entry>();

	private HashMap<Integer, ArrayList<Entry>> cycleEntriesB = new HashMap<Integer, ArrayList<Entry>>();

	/**
	 * entriesSet16 and dangerEntries hold the before and after parts, and cycleEntriesMapM the
	 * per-cycle parts, of the series drawn with addLhBoxLineDataSet.
	 */
	private ArrayList<Entry> entriesSet16 = new ArrayList<Entry>();

	private ArrayList<Entry> dangerEntries = new ArrayList<Entry>();

	private HashMap<Integer, ArrayList<Entry>> cycleEntriesMapM = new HashMap<Integer, ArrayList<Entry>>();

	private ArrayList<Entry> valueGEntries = new ArrayList<Entry>();

	private ArrayList<Entry> valueGEntries2 = new ArrayList<Entry>();

	private HashMap<Integer, ArrayList<Entry>> valueGCycleEntriesMap = new HashMap<Integer, ArrayList<Entry>>();

	private ArrayList<Entry> valueHEntries = new ArrayList<Entry>();

	private ArrayList<Entry> valueHEntries2 = new ArrayList<Entry>();

	private HashMap<Integer, ArrayList<Entry>> valueHCycleEntriesMap = new HashMap<Integer, ArrayList<Entry>>();

	private ArrayList<Entry> valueIEntries = new ArrayList<Entry>();

	private ArrayList<Entry> valueIEntries2 = new ArrayList<Entry>();

	private HashMap<Integer, ArrayList<Entry>> valueICycleEntriesMap = new HashMap<Integer, ArrayList<Entry>>();

	private ArrayList<Entry> valueJEntries1 = new ArrayList<Entry>();

	private ArrayList<Entry> valueJEntries2 = new ArrayList<Entry>();

	private HashMap<Integer, ArrayList<Entry>> valueJCycleEntriesMap = new HashMap<Integer, ArrayList<Entry>>();


	/**
	 * Highlight marker that initBBTChart creates anew on every drawBBTChart call.
	 */
	private MarkerView marker;

	/**
	 * Scale reached when the last gesture ended. onChartScale multiplies each pinch step by it to
	 * get currentScale.
	 */
	private float lastScale = 1.0f;

	/**
	 * Total horizontal scale during a pinch. At 6 or more the chart switches to the hour-slot
	 * layout.
	 */
	private float currentScale = 1.0f;

	private boolean isAnimating = false;


	/**
	 * isDrawEnabled and isTouchEnabled make onChartScale redraw only once per change of layout:
	 * isTouchEnabled allows the redraw on entering the 6x layout, and isDrawEnabled allows the
	 * redraw on leaving it.
	 */
	private boolean isDrawEnabled = true;

	private boolean isTouchEnabled = true;

	public int selectedIndex = 1;

	/**
	 * When true, buildEntries shifts each temperature x by its hour-slot offset, and drawBBTChart
	 * keeps the record-level peak points instead of rebuilding them per day.
	 */
	public boolean applyTimeOffset = false;

	/**
	 * 1/12 while zoomed to 6x or more, otherwise 0. drawBBTChart shifts icons and labels with it.
	 */
	private float touchDistance = 0f;


	/**
	 * Cover-line data sets made by buildCoverLines and appended after the temperature sets in
	 * buildDataSets.
	 */
	private ArrayList<LineDataSet> coverLineDataSets;

	private Context context;

	/**
	 * Custom renderer created in initBBTChart; onValueSelected reads the highlight position from
	 * it.
	 */
	private BBTLineChartRenderer renderer;


	/**
	 * First and last x of the fill-band range, both set by computeXAxisRange.
	 */
	private float dataExceptionX, dataExceptionY;

	/**
	 * Cycles kept by init, those that start or end within the chart window. Every builder tests it
	 * for null or empty before splitting.
	 */
	private List<CycleData.CyclesBean> cycles;

	/**
	 * Day outputs dated at or after startTime; they are passed to the layer classes and mapped by
	 * date.
	 */
	private List<DayUnitDSOutput> dayUnitOutputs;

	/**
	 * Temperature records for the window, loaded by loadTemperatureInfos before buildEntries and
	 * buildCoverLines read them.
	 */
	private List<UserTemperatureInfo> temperatureInfos;

	/**
	 * Receives chart events. It may be null, so each call site checks it first.
	 */
	private IEvent eventListener;

	/**
	 * Window bounds computed in init from x 0.5 and x maxXRange. Cycles, day outputs, temperatures
	 * and the aggregator's records are all limited to this range.
	 */
	private long startTime;

	private long endTime;

    public static final int highlightColor = Color.parseColor("#6Eff7486");

    /**
     * Receives lhMaxResultMap. Its keys drive updateLhEntries, and its values are plotted by
     * buildTemperatureEntries.
     */
    public Map<Long, Float> bbtTempMap = new LinkedHashMap<>();


    /**
     * 所有峰值点.
     */
    private ArrayList<Entry> peakEntries = new ArrayList<>();


    // LH线3条数据
    private HashMap<Integer, ArrayList<Entry>> cycleEntries3 = new HashMap<>();

    /**
     * beforeCycleEntries, afterCycleEntries and cycleEntryMap form the series that drawBBTChart
     * draws with addLhLineDataSet, split into segments when isLabelVisible is set.
     */
    private ArrayList<Entry> beforeCycleEntries = new ArrayList<>();

    private ArrayList<Entry> afterCycleEntries = new ArrayList<>();

    private HashMap<Integer, ArrayList<Entry>> cycleEntryMap = new HashMap<>();

    /**
     * bbtEntries2, bbtEntriesAfter and bbtCycleEntries form the BUltra series. Their entries carry
     * egg icons and are drawn with addBUltraLineDataSet.
     */
    private ArrayList<Entry> bbtEntries2 = new ArrayList<>();

    private ArrayList<Entry> bbtEntriesAfter = new ArrayList<>();

    private HashMap<Integer, ArrayList<Entry>> bbtCycleEntries = new HashMap<>();


    /**
     * bbtEntries, entriesSet3 and bbtEntriesByCycle form the series drawn with addLineDataSet. The
     * LH segmenting in drawBBTChart looks up LH entries in these lists.
     */
    private ArrayList<Entry> bbtEntries = new ArrayList<>();


    private ArrayList<Entry> entriesSet3 = new ArrayList<>();

    private HashMap<Integer, ArrayList<Entry>> bbtEntriesByCycle = new HashMap<>();

    /**
     * entriesSet20, entriesSet21 and cycleEntriesD form the series drawn with
     * addHcgBoxJjLineDataSet.
     */
    private ArrayList<Entry> entriesSet20 = new ArrayList<>();

    private ArrayList<Entry> entriesSet21 = new ArrayList<>();

    private HashMap<Integer, ArrayList<Entry>> cycleEntriesD = new HashMap<>();

    /**
     * entriesSet22, entriesSet23 and cycleEntriesE form the series drawn with
     * addFshBoxLineDataSet.
     */
    private ArrayList<Entry> entriesSet22 = new ArrayList<>();

    private ArrayList<Entry> entriesSet23 = new ArrayList<>();

    private HashMap<Integer, ArrayList<Entry>> cycleEntriesE = new HashMap<>();


    /**
     * entriesSet6, entriesSet7 and cycleEntries2 form the series drawn with addHcgLineDataSet.
     */
    private ArrayList<Entry> entriesSet6 = new ArrayList<>();

    private ArrayList<Entry> entriesSet7 = new ArrayList<>();

    private HashMap<Integer, ArrayList<Entry>> cycleEntries2 = new HashMap<>();


    /**
     * Series drawn with addHcgBoxLdLineDataSet. updateMarkers also checks that boxPostEntries is
     * empty before it shows the pop marker.
     */
    private ArrayList<Entry> boxPreEntries = new ArrayList<>();

    private ArrayList<Entry> boxPostEntries = new ArrayList<>();

    private HashMap<Integer, ArrayList<Entry>> boxCycleEntries = new HashMap<>();


    /**
     * entriesSet8, entriesSet9 and entriesByCycle4 form the series drawn with
     * addHcgOtherLineDataSet.
     */
    private ArrayList<Entry> entriesSet8 = new ArrayList<>();

    private ArrayList<Entry> entriesSet9 = new ArrayList<>();

    private HashMap<Integer, ArrayList<Entry>> entriesByCycle4 = new HashMap<>();

    /**
     * entriesSet10 and entriesSet11, with cycleEntries3, form the series drawn with
     * addHcgMulCardLineDataSet.
     */
    private ArrayList<Entry> entriesSet10 = new ArrayList<>();

    private ArrayList<Entry> entriesSet11 = new ArrayList<>();

    /**
     * Temperature points before the earliest confirmed period start, or all of them when there are
     * no cycles. secondaryEntries and cycleEntries hold the remaining parts, and buildDataSets
     * draws all three.
     */
    private ArrayList<Entry> primaryEntries = new ArrayList<>();

    private ArrayList<Entry> secondaryEntries = new ArrayList<>();

    private HashMap<Integer, ArrayList<Entry>> cycleEntries = new HashMap<>();

    /**
     * entriesSet4, entriesSet5 and cycleEntriesMap form the series drawn with addJxLineDataSet.
     */
    private ArrayList<Entry> entriesSet4 = new ArrayList<>();

    private ArrayList<Entry> entriesSet5 = new ArrayList<>();

    private HashMap<Integer, ArrayList<Entry>> cycleEntriesMap = new HashMap<>();

    /**
     * Set by setBBTYAxisBase together with baseOffset. It is the base for the y-axis maximum and
     * is also passed as the width of each fill band.
     */
    public static float fillLineWidth;

    public static final int axisTextColor = Color.rgb(82, 79, 79);


    /**
     * 非体温记录是否以0填充
     */
    public static boolean fillFromStart = true;


    /**
     * 是否设置coverLineDataSet
     */
    public static boolean drawCoverLines = true;


    private float bbtMaxTemperature = 0;

    /**
     * Receives ratioLhBoxPeakMap; it is a peak-icon source.
     */
    public Map<Long, Float> dateToValueE = new LinkedHashMap<>();

    /**
     * x to which onChartScale scrolls after a layout change, computed by setHLeftEdge or
     * setVLeftEdge.
     */
    public static float leftEdge;


    private ArrayList<Entry> thirdPreEntries = new ArrayList<>();

    private ArrayList<Entry> thirdPostEntries = new ArrayList<>();

    private HashMap<Integer, ArrayList<Entry>> thirdCycleEntries = new HashMap<>();


    public static final int DEFAULT_COUNT = 20;


    /**
     * Same colour values as the earlier constants with the same hex strings. The add*LineDataSet
     * helpers use these names.
     */
    public static final int COLOR_LIGHT_GREY       = Color.parseColor("#E8E8E8");

    public static final int COLOR_PINK_TRANSLUCENT = Color.parseColor("#6Eff7486");

    public static final int COLOR_TEAL             = Color.parseColor("#5ED4A9");

    public static final int COLOR_GREY_TEAL        = Color.parseColor("#9DBDB8");

    public static final int COLOR_PURPLE_LIGHT     = Color.parseColor("#B272FF");

    public static final int COLOR_GREY_MAUVE       = Color.parseColor("#9D93A8");

    public static final int COLOR_BLUE_SOFT        = Color.parseColor("#68A3FF");

    public static final int COLOR_GREEN_DARK       = Color.parseColor("#57A731");

    public static final int COLOR_GREEN_LIME       = Color.parseColor("#9BD224");

    public static final int COLOR_ORANGE_GOLD      = Color.parseColor("#FFA900");

    private HashMap<Integer, ArrayList<Entry>> otherCycleEntries         = new HashMap<>();


    private float baseShift = 0.0f;

    /**
     * Passed as the maximum visible y range for both axes in initBBTChart.
     */
    public static float rightAxisLineMax;

    /**
     * Same value as MAX_X_RANGE; init uses it for the end of the time window.
     */
    public static float maxXRange = 540.5F;

    /**
     * Maximum visible x range applied in initBBTChart and whenever the zoom drops back below 6x.
     */
    public static int maxX = 180;

    /**
     * Set from the renderer's highlight y in onValueSelected.
     */
    private float highlightY = 0f;
//bbt线 是否可见
    private boolean showLhLine = true;

    /**
     * Copied from UserInfoManager at the start of init.
     */
    private boolean isNewUser = true;


    /**
     * Set true by onChartScale at a scale of 6 or more. init clears it while it rebuilds and
     * restores it at the end, and uses the saved value to pick the zoomed builders.
     */
    public boolean isApplyTimeOffset = false;


	/**
	 * 事件监听
	 *
	 */
	public interface IEvent {

		/**
		 * 显示双chart组件
		 *
		 * @param isShow 是否显示double chart组件
		 */
		void showDoubleChart(boolean isShow);

		/**
		 * 显示todayview
		 */
		void showTodayView(boolean autoRefresh);

		/**
		 * 显示备注dialog
		 *
		 */
		void showLabelDialog();
		void showTempRemind();
		/**
		 * Called at the end of drawBBTChart whenever the chart has data.
		 */
		void showZoomHorizontalView();
	}



	/**
	 * 构造方法.
	 */
	public BBTLineChart(Context context) {
		// Kept so that drawables and strings can be resolved; init replaces it with the context it
		// receives.
		super(context);
		this.context = context;
	}


	/**
	 * Splits dateToTempMain into entries before the earliest confirmed period start,
	 * entries from the last cycle's confirmed start on, and per-cycle entries in between.
	 */
	private void fillTemperatureEntries() {
		// Both this method and fillDayLhEntries clear and fill entriesSet16, dangerEntries,
		// cycleEntriesMapM and pointValueMapM. In init's default order fillDayLhEntries runs first
		// and this one later, so the per-day values from here are what gets drawn.
		pointValueMapM.clear();
		entriesSet16.clear();
		dangerEntries.clear();
		cycleEntriesMapM.clear();
		// The y of each point is the day's value plus this offset, while pointValueMapM stores the
		// value without it.
		float offSet = BBTLineChart.baseOffset;
		if (cycles != null && cycles.size() > 0) {
			// cycleEndTime is the largest cycle end seen so far. lastCycleStart takes a confirmed
			// start only when that cycle's end is above every earlier end, which is why that test
			// runs before cycleEndTime is raised.
			long cycleEndTime = 0;
			long lastCycleStart = 0;
			long minConfirmedStart = Long.MAX_VALUE;
			long firstConfirmedStart = 0;
			int cycleCount = cycles.size();
			for (int i = 0; i < cycleCount; i++) {
				CycleData.CyclesBean cycle = cycles.get(i);
				// A start of 86400 or less (one day, the same bound written 24 * 60 * 60 in other
				// builders) counts as no confirmed start.
				if (cycle.getMenstruationStartConfirm() > 86400) {
					if (cycle.getMenstruationStartConfirm() < minConfirmedStart) {
						minConfirmedStart = cycle.getMenstruationStartConfirm();
						firstConfirmedStart = minConfirmedStart;
					}
					// Example: cycles (confirmed start 100000, end 200000) and then (no confirmed
					// start, end 300000) give firstConfirmedStart = lastCycleStart = 100000. Every
					// date from 100000 on then goes to dangerEntries, and none reaches the
					// per-cycle loop.
					if (cycle.getCycleEnd() > cycleEndTime) {
						lastCycleStart = cycle.getMenstruationStartConfirm();
					}
				}
				if (cycle.getCycleEnd() > cycleEndTime) {
					cycleEndTime = cycle.getCycleEnd();
				}
				// Every cycle gets a list keyed by its number, even if no point lands in it.
				// drawBBTChart iterates these keys, so a set is added for each cycle whether it is
				// empty or not.
				ArrayList<Entry> cycleList = new ArrayList<>();
				cycleEntriesMapM.put(cycle.getCycleNumber(), cycleList);
			}
			for (Long date : dateToTempMain.keySet()) {
				Float temperature = dateToTempMain.get(date);
				// When no cycle has a confirmed start, firstConfirmedStart and lastCycleStart both
				// stay 0, so no date is below the first and every date falls into dangerEntries.
				if (date < firstConfirmedStart) {
					float x = BBTLineUtil.getXAxisValue(date);
					float y = temperature + offSet;
					float iconY = temperature;
					entriesSet16.add(new Entry(x, y));
					pointValueMapM.put(x, iconY);
					continue;
				}
				if (date >= lastCycleStart) {
					float x = BBTLineUtil.getXAxisValue(date);
					float y = temperature + offSet;
					float iconY = temperature;
					dangerEntries.add(new Entry(x, y));
					pointValueMapM.put(x, iconY);
					continue;
				}
				// Cycles are scanned in list order. The first one whose end is not before the
				// date, and whose start (confirmed, or else the forecast when that is above 86400)
				// is not after it, receives the point. If no cycle qualifies, the day is not
				// plotted.
				for (int o = 0; o < cycleCount; o++) {
					CycleData.CyclesBean cycle = cycles.get(o);
					if (date <= cycle.getCycleEnd()) {
						if (cycle.getMenstruationStartConfirm() > 86400) {
							if (date >= cycle.getMenstruationStartConfirm()) {
								float x = BBTLineUtil.getXAxisValue(date);
								float y = temperature + offSet;
								float iconY = temperature;
								ArrayList<Entry> cycleEntries = cycleEntriesMapM.get(cycle.getCycleNumber());
								cycleEntries.add(new Entry(x, y));
								pointValueMapM.put(x, iconY);
								break;
							}
						} else {
							if (cycle.getMenstruationStartForecast() > 86400) {
								if (date >= cycle.getMenstruationStartForecast()) {
									float x = BBTLineUtil.getXAxisValue(date);
									float y = temperature + offSet;
									float iconY = temperature;
									ArrayList<Entry> cycleEntries = cycleEntriesMapM.get(cycle.getCycleNumber());
									cycleEntries.add(new Entry(x, y));
									pointValueMapM.put(x, iconY);
									break;
								}
							}
						}
					}
				}
			}
		} else {
			// Without cycles the whole map becomes one continuous series in entriesSet16.
			for (Long date : dateToTempMain.keySet()) {
				Float temperature = dateToTempMain.get(date);
				float x = BBTLineUtil.getXAxisValue(date);
				float y = temperature + offSet;
				float iconY = temperature;
				entriesSet16.add(new Entry(x, y));
				pointValueMapM.put(x, iconY);
			}
		}
	}


	/**
	 * Same split as fillTemperatureEntries, applied to bbtTrendMap.
	 */
	private void buildDayThirdEntries() {
		// Per-day counterpart of fillTertiaryEntries, over bbtTrendMap values with the same
		// three-way split. init runs only one of the two per pass, and the later call in
		// onChartScale replaces the earlier results.
		pointValueMapN.clear();
		entriesSet14.clear();
		entriesSet15.clear();
		cycleEntriesB.clear();
		// Every y gets this offset; pointValueMapN keeps the value without it for lookups by x.
		float offset = BBTLineChart.baseOffset;
		if (cycles != null && cycles.size() > 0) {
			long cycleEnd = 0;
			long lastCycleStart = 0;
			long minConfirmedStart = Long.MAX_VALUE;
			long firstConfirmedStart = 0;
			int cycleCount = cycles.size();
			for (int i = 0; i < cycleCount; i++) {
				CycleData.CyclesBean cycle15 = cycles.get(i);
				if (cycle15.getMenstruationStartConfirm() > 86400) {
					if (cycle15.getMenstruationStartConfirm() < minConfirmedStart) {
						minConfirmedStart = cycle15.getMenstruationStartConfirm();
						firstConfirmedStart = minConfirmedStart;
					}
					// The end test is made before cycleEnd is raised on the next line, so only a
					// cycle ending later than every earlier one replaces lastCycleStart.
					if (cycle15.getCycleEnd() > cycleEnd) lastCycleStart = cycle15.getMenstruationStartConfirm();
				}
				if (cycle15.getCycleEnd() > cycleEnd) cycleEnd = cycle15.getCycleEnd();
				ArrayList<Entry> cycleList = new ArrayList<>();
				cycleEntriesB.put(cycle15.getCycleNumber(), cycleList);
			}
			// Each day goes into exactly one of three places: entriesSet14 before the first
			// confirmed start, entriesSet15 from the last cycle's confirmed start on, or the list
			// of the cycle that contains it.
			for (Long date : bbtTrendMap.keySet()) {
				Float temperature = bbtTrendMap.get(date);
				if (date < firstConfirmedStart) {
					float x = BBTLineUtil.getXAxisValue(date);
					float y = temperature + offset;
					float iconY = temperature;
					entriesSet14.add(new Entry(x, y));
					pointValueMapN.put(x, iconY);
				} else if (date >= lastCycleStart) {
					float x = BBTLineUtil.getXAxisValue(date);
					float y = temperature + offset;
					float iconY = temperature;
					entriesSet15.add(new Entry(x, y));
					pointValueMapN.put(x, iconY);
				} else {
					// A forward scan, so where cycle ranges overlap the earlier cycle in the list
					// takes the point.
					for (int o = 0; o < cycleCount; o++) {
						CycleData.CyclesBean cycle15 = cycles.get(o);
						if (date <= cycle15.getCycleEnd()) {
							if (cycle15.getMenstruationStartConfirm() > 86400) {
								if (date >= cycle15.getMenstruationStartConfirm()) {
									float x = BBTLineUtil.getXAxisValue(date);
									float y = temperature + offset;
									float iconY = temperature;
									ArrayList<Entry> cycleEntries = cycleEntriesB.get(cycle15.getCycleNumber());
									cycleEntries.add(new Entry(x, y));
									pointValueMapN.put(x, iconY);
									break;
								}
							} else {
								// A cycle without a confirmed start falls back to its forecast
								// start; a cycle with neither above 86400 never takes a point.
								if (cycle15.getMenstruationStartForecast() > 86400) {
									if (date >= cycle15.getMenstruationStartForecast()) {
										float x = BBTLineUtil.getXAxisValue(date);
										float y = temperature + offset;
										float iconY = temperature;
										ArrayList<Entry> cycleEntries = cycleEntriesB.get(cycle15.getCycleNumber());
										cycleEntries.add(new Entry(x, y));
										pointValueMapN.put(x, iconY);
										break;
									}
								}
							}
						}
					}
				}
			}
		} else {
			// Without cycles every day goes into entriesSet14.
			for (Long date : bbtTrendMap.keySet()) {
				Float temperature = bbtTrendMap.get(date);
				float x = BBTLineUtil.getXAxisValue(date);
				float y = temperature + offset;
				float iconY = temperature;
				entriesSet14.add(new Entry(x, y));
				pointValueMapN.put(x, iconY);
			}
		}
	}


    /**
     * Builds the BUltra series with one point per record. Each point sits at the day's x plus that
     * record's hour-slot offset, takes calcBUltraMaxChartValue plus baseOffset as y and carries
     * the egg drawable for its result type. Days are split like the other builders, with a
     * backward cycle scan. buildBbtEntries fills the same lists with one point per day, and in
     * init's default order it runs before this method, so this method's points are the ones drawn.
     */
    private void updateBbtEntries() {
        bbtEntries2.clear();
        bbtEntriesAfter.clear();
        bbtCycleEntries.clear();
        bbtMaxByX.clear();
        float offset = baseOffset;

        // 存在周期数据
        if (cycles != null && cycles.size() > 0) {
            // firstCMSC is the running minimum of confirmed starts and firstStart its final value
            // (0 if there is none). lastCMSC is the running maximum cycle end, and lastStartE is
            // the confirmed start of the cycle that last raised it.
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
                // A fresh, empty list per cycle number, so results from a previous pass never leak
                // into this one.
                bbtCycleEntries.put(cyclesBean.getCycleNumber(), new ArrayList<>());
            }

            // Iterates the days of bbtValueDays, and for each day reads its record list from
            // bbtRecordsByDay. That list is read without a null check, so every key here must have
            // a list there.
            for (Long key : bbtValueDays.keySet()) {
                List<BUltraDataInfo> bUltraDataInfoList = bbtRecordsByDay.get(key);
                if (key < firstStart) {
                    for (int i = 0; i < bUltraDataInfoList.size(); i++) {
                        BUltraDataInfo dayInfo = bUltraDataInfoList.get(i);
                        String st = dayInfo.getDateTime();
                        // calcBUltraMaxChartValue gives the y before the offset.
                        // getBUltraResultType gives a type from 1 to 5 that getEggDrawable turns
                        // into an icon; any other type gives a null icon.
                        double val = dayInfo.calcBUltraMaxChartValue();
                        int egg = UserRecordData.getBUltraResultType(dayInfo);
                        Drawable drawable = getEggDrawable(egg);
                        // x is the day's x plus getTimeOffset of the record time. For example, a
                        // record at 14:00 lands at day x + 0.0833.
                        float x = BBTLineUtil.getXAxisValue(key) + getTimeOffset(st);
                        float fval = (float) (offset + val);
                        Float oldSH = bbtMaxByX.get(x);
                        // A record adds a point only when there is no point yet at this x or its
                        // value is higher. With values 3, 5 and then 4 in the same slot, the
                        // points for 3 and 5 are added and 4 is skipped; the dedupe pass later
                        // keeps only 5.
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
                            // The previous point is the last one added to this bucket, which may
                            // belong to an earlier day. Its raw value comes from bbtMaxByX, so the
                            // stacked value is that raw value plus 0.1, before the offset is
                            // added.
                            Entry maxEntry = bbtEntriesAfter.get(bbtEntriesAfter.size() - 1);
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
                    // Scans cycles from last to first, so where cycle ranges overlap the later
                    // cycle takes the day; updateLhEntries scans forward instead.
                    for (int i = cycles.size() - 1; i >= 0; i--) {
                        CycleData.CyclesBean cyclesBean = cycles.get(i);
                        if (key <= cyclesBean.getCycleEnd()) {
                            if (cyclesBean.getMenstruationStartConfirm() > 86400) {
                                if (key >= cyclesBean.getMenstruationStartConfirm()) {
                                    for (int j = 0; j < bUltraDataInfoList.size(); j++) {
                                        BUltraDataInfo bUltraDataInfo = bUltraDataInfoList.get(j);
                                        String stx = bUltraDataInfo.getDateTime();
                                        double val = bUltraDataInfo.calcBUltraMaxChartValue();
                                        int eggx = UserRecordData.getBUltraResultType(bUltraDataInfo);
                                        Drawable drawable = getEggDrawable(eggx);
                                        // Type-5 stacking inside a cycle only looks at the last
                                        // point already in that cycle's list. The first type-5
                                        // point of a cycle keeps its own value.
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
                            } else {
                                // A cycle with no confirmed start uses its forecast start. If
                                // neither start is above 86400 the cycle never claims a day, and
                                // the scan continues to earlier cycles.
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
            // Without cycles every record goes into bbtEntries2, and type-5 stacking uses the last
            // point of that list.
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
            // When an entry has the same x as the next one it is removed, and the index steps back
            // so the new neighbour is checked again. A run of three equal x values therefore
            // collapses to its last entry, which the bigger-only rule above makes the largest.
            for (int i = 0; i < bbtEntries2.size(); i++) {
                Entry entry = bbtEntries2.get(i);
                if (i < bbtEntries2.size() - 1 && entry.getX() == bbtEntries2.get(i + 1).getX()) {
                    bbtEntries2.remove(i);
                    i--;
                }
            }
        }
        // Same adjacent-x dedupe for each cycle's list.
        for (List<Entry> entries : bbtCycleEntries.values()) {
            for (int i = 0; i < entries.size(); i++) {
                Entry entry = entries.get(i);
                if (i < entries.size() - 1 && entry.getX() == entries.get(i + 1).getX()) {
                    entries.remove(i);
                    i--;
                }
            }
        }
        // Same adjacent-x dedupe for the after-last part.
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
     * Builds the LH series with one point per record slot: for each key of bbtTempMap, every
     * record in dateToRecordsF gives x = day x + hour offset and y = calcChartRatioResult +
     * baseOffset. Records with peak 1 are also appended to peakEntries, which this method does not
     * clear. In init's default order updateBbtEntries2 runs later and empties peakEntries again.
     * buildTemperatureEntries fills the same lists with one point per day.
     */
    private void updateLhEntries() {
        // lhMaxByX doubles as the running maximum per x while this method builds, so it is cleared
        // first.
        lhMaxByX.clear();
        beforeCycleEntries.clear();
        afterCycleEntries.clear();
        cycleEntryMap.clear();
        float offset = baseOffset;

        // 存在周期数据
        if (cycles != null && cycles.size() > 0) {
            // Same boundary search as the other builders: firstStart ends as the earliest
            // confirmed start, and lastStartE as the confirmed start of the cycle with the latest
            // end among those that raised it.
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
                // Per-cycle lists exist for every cycle, and drawBBTChart iterates them whether
                // they are empty or not.
                cycleEntryMap.put(cyclesBean.getCycleNumber(), new ArrayList<>());
            }

            for (Long key : bbtTempMap.keySet()) {
                List<RecordInfo> recordInfoList = dateToRecordsF.get(key);
                // Days without an LH record list add nothing in the cycle branch.
                if (recordInfoList == null) {
                    continue;
                }
                if (key < firstStart) {
                    for (int i = 0; i < recordInfoList.size(); i++) {
                        RecordInfo recordInfo = recordInfoList.get(i);
                        String st = recordInfo.getLHDate();
                        // calcChartRatioResult gives the y before the offset; getLHDate gives the
                        // time string from which getTimeOffset reads the hour.
                        double val = recordInfo.calcChartRatioResult();
                        float x = BBTLineUtil.getXAxisValue(key) + getTimeOffset(st);
                        float fval = (float) (offset + val);
                        Float oldSH = lhMaxByX.get(x);
                        // Only a record that beats the current maximum at its x adds a point, and
                        // only such a record can add a peak entry.
                        if (oldSH == null || val > oldSH) {
                            beforeCycleEntries.add(new Entry(x, fval));
                            lhMaxByX.put(x, (float) val);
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
                    // Forward scan over cycles: the first cycle whose end is not before the day
                    // and whose start is not after it takes all of that day's records.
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
                                // Falls back to the forecast start when the confirmed start is
                                // 86400 or less.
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
            // The no-cycle branch puts every record into beforeCycleEntries.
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
            // Adjacent entries with equal x: the earlier one is dropped, so the higher, later
            // value stays.
            for (int i = 0; i < beforeCycleEntries.size(); i++) {
                Entry entry = beforeCycleEntries.get(i);
                if (i < beforeCycleEntries.size() - 1 && entry.getX() == beforeCycleEntries.get(i + 1).getX()) {
                    beforeCycleEntries.remove(i);
                    i--;
                }
            }
        }
        // Same dedupe for each cycle's list; afterwards no two neighbours in a list share an x.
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


    /**
     * Builds the bbtEntries/entriesSet3/bbtEntriesByCycle series with one point per record slot,
     * reading the records in menstruationRecords for each key of basalTempByDate and
     * calcRatioResult as y. buildPrimaryEntries fills the same lists with one point per day. In
     * init's default order this method runs last of the two, so its points are the ones drawn.
     */
    private void updateBbtEntries2() {
        // Clears peakEntries, which drops peaks gathered by builders that ran earlier in the same
        // pass, and then collects this series' peaks.
        peakEntries.clear();
        bbtEntries.clear();
        entriesSet3.clear();
        bbtEntriesByCycle.clear();
        bbtValuesByX.clear();

        float offset = baseOffset;

        // Here 0 means no confirmed start found yet, instead of Long.MAX_VALUE. firstConfirmStart
        // ends as the earliest confirmed start, or 0 if there is none.
        long firstConfirmStart = 0;
        long lastCycleEnd = 0;
        long lastConfirmStart = 0;

        if (cycles != null && cycles.size() > 0) {
            for (int i = 0; i < cycles.size(); i++) {
                CycleData.CyclesBean bean = cycles.get(i);
                if (bean.getMenstruationStartConfirm() > 86400) {
                    // The firstConfirmStart == 0 test lets the first confirmed start be taken even
                    // though 0 would never be greater than it.
                    if (bean.getMenstruationStartConfirm() < firstConfirmStart || firstConfirmStart == 0) {
                        firstConfirmStart = bean.getMenstruationStartConfirm();
                    }
                    if (bean.getCycleEnd() > lastCycleEnd) {
                        lastConfirmStart = bean.getMenstruationStartConfirm();
                    }
                }
                if (bean.getCycleEnd() > lastCycleEnd) {
                    lastCycleEnd = bean.getCycleEnd();
                }
                bbtEntriesByCycle.put(bean.getCycleNumber(), new ArrayList<Entry>());
            }
            for (Long date : basalTempByDate.keySet()) {
                // The record list is looked up by the same day key, so the two aggregator maps
                // must share keys.
                List<RecordInfo> records = menstruationRecords.get(date);
                if (date < firstConfirmStart) {
                    for (int k = 0; k < records.size(); k++) {
                        RecordInfo info = records.get(k);
                        String time = info.getLHDate();
                        // calcRatioResult is the y before the offset; the raw value is what
                        // bbtValuesByX keeps.
                        double value = info.calcRatioResult();
                        float x = BBTLineUtil.getXAxisValue(date) + getTimeOffset(time);
                        float y = (float) (offset + value);
                        Float originalValue = bbtValuesByX.get(x);
                        // A record adds a point only when it beats the current maximum at its x.
                        // The same condition decides whether a peak-flagged record reaches
                        // peakEntries.
                        if (originalValue == null || value > originalValue.floatValue()) {
                            bbtEntries.add(new Entry(x, y));
                            bbtValuesByX.put(x, (float) value);
                            if (1 == info.getPeak()) {
                                peakEntries.add(new Entry(x, y));
                            }
                        }
                    }
                } else if (date >= lastConfirmStart) {
                    for (int k = 0; k < records.size(); k++) {
                        RecordInfo info = records.get(k);
                        String time = info.getLHDate();
                        double value = info.calcRatioResult();
                        float x = BBTLineUtil.getXAxisValue(date) + getTimeOffset(time);
                        float y = (float) (offset + value);
                        Float originalValue = bbtValuesByX.get(x);
                        if (originalValue == null || value > originalValue.floatValue()) {
                            entriesSet3.add(new Entry(x, y));
                            bbtValuesByX.put(x, (float) value);
                            if (1 == info.getPeak()) {
                                peakEntries.add(new Entry(x, y));
                            }
                        }
                    }
                } else {
                    // Forward scan: the earliest cycle in the list that contains the day takes all
                    // of that day's records.
                    for (int i = 0; i < cycles.size(); i++) {
                        CycleData.CyclesBean bean = cycles.get(i);
                        if (date <= bean.getCycleEnd()) {
                            if (bean.getMenstruationStartConfirm() > 86400) {
                                if (date >= bean.getMenstruationStartConfirm()) {
                                    for (int k = 0; k < records.size(); k++) {
                                        RecordInfo info = records.get(k);
                                        String time = info.getLHDate();
                                        double value = info.calcRatioResult();
                                        float x = BBTLineUtil.getXAxisValue(date) + getTimeOffset(time);
                                        float y = (float) (offset + value);
                                        Float originalValue = bbtValuesByX.get(x);
                                        if (originalValue == null || value > originalValue.floatValue()) {
                                            bbtEntriesByCycle.get(bean.getCycleNumber()).add(new Entry(x, y));
                                            bbtValuesByX.put(x, (float) value);
                                            if (1 == info.getPeak()) {
                                                peakEntries.add(new Entry(x, y));
                                            }
                                        }
                                    }
                                    break;
                                }
                            } else if (bean.getMenstruationStartForecast() > 86400) {
                                if (date >= bean.getMenstruationStartForecast()) {
                                    for (int k = 0; k < records.size(); k++) {
                                        RecordInfo info = records.get(k);
                                        String time = info.getLHDate();
                                        double value = info.calcRatioResult();
                                        float x = BBTLineUtil.getXAxisValue(date) + getTimeOffset(time);
                                        float y = (float) (offset + value);
                                        Float originalValue = bbtValuesByX.get(x);
                                        if (originalValue == null || value > originalValue.floatValue()) {
                                            bbtEntriesByCycle.get(bean.getCycleNumber()).add(new Entry(x, y));
                                            bbtValuesByX.put(x, (float) value);
                                            if (1 == info.getPeak()) {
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
            // Without cycles every record lands in bbtEntries.
            for (Long date : basalTempByDate.keySet()) {
                List<RecordInfo> records = menstruationRecords.get(date);
                for (int k = 0; k < records.size(); k++) {
                    RecordInfo info = records.get(k);
                    String time = info.getLHDate();
                    double value = info.calcRatioResult();
                    float x = BBTLineUtil.getXAxisValue(date) + getTimeOffset(time);
                    float y = (float) (offset + value);
                    Float originalValue = bbtValuesByX.get(x);
                    if (originalValue == null || value > originalValue.floatValue()) {
                        bbtEntries.add(new Entry(x, y));
                        bbtValuesByX.put(x, (float) value);
                        if (1 == info.getPeak()) {
                            peakEntries.add(new Entry(x, y));
                        }
                    }
                }
            }
        }
        // Of neighbouring entries with the same x, only the later one is kept
        if (bbtEntries.size() > 0) {
            for (int k = 0; k < bbtEntries.size(); k++) {
                Entry entry = bbtEntries.get(k);
                if (k < bbtEntries.size() - 1 && entry.getX() == bbtEntries.get(k + 1).getX()) {
                    bbtEntries.remove(k);
                    k--;
                }
            }
        }
        // Each cycle's list gets the same adjacent-x dedupe as bbtEntries above.
        for (List<Entry> entries : bbtEntriesByCycle.values()) {
            for (int k = 0; k < entries.size(); k++) {
                Entry entry = entries.get(k);
                if (k < entries.size() - 1 && entry.getX() == entries.get(k + 1).getX()) {
                    entries.remove(k);
                    k--;
                }
            }
        }
        if (entriesSet3.size() > 0) {
            for (int k = 0; k < entriesSet3.size(); k++) {
                Entry entry = entriesSet3.get(k);
                if (k < entriesSet3.size() - 1 && entry.getX() == entriesSet3.get(k + 1).getX()) {
                    entriesSet3.remove(k);
                    k--;
                }
            }
        }
    }


    /**
     * Builds the FSH box series with one point per record slot, from dateToRecordsK for each key
     * of dateToTempJ, with calcRatioFshBoxResult as y. It uses the same three-way split and a
     * backward cycle scan, and adds no peak entries.
     */
    private void updateFshEntries() {
        entriesSet22.clear();
        entriesSet23.clear();
        cycleEntriesE.clear();
        fshValuesByX.clear();

        float offset = baseOffset;

        // lastInfoDate is the running maximum cycle end; lastConfirmStart follows the confirmed
        // start of each cycle that raises it.
        long firstConfirmStart = 0;
        long lastInfoDate = 0;
        long lastConfirmStart = 0;
        if (cycles != null && cycles.size() > 0) {
            for (int i = 0; i < cycles.size(); i++) {
                CycleData.CyclesBean bean = cycles.get(i);
                if (bean.getMenstruationStartConfirm() > 86400) {
                    // Takes the first confirmed start found, and then any smaller one, so
                    // firstConfirmStart ends as the minimum.
                    if (bean.getMenstruationStartConfirm() < firstConfirmStart || firstConfirmStart == 0) {
                        firstConfirmStart = bean.getMenstruationStartConfirm();
                    }
                    if (bean.getCycleEnd() > lastInfoDate) {
                        lastConfirmStart = bean.getMenstruationStartConfirm();
                    }
                }
                if (bean.getCycleEnd() > lastInfoDate) {
                    lastInfoDate = bean.getCycleEnd();
                }
                cycleEntriesE.put(bean.getCycleNumber(), new ArrayList<Entry>());
            }
            // Each day's whole record list is placed in one bucket, decided by the day key and not
            // by each record's time.
            for (Long date : dateToTempJ.keySet()) {
                List<RecordInfo> records = dateToRecordsK.get(date);
                if (date < firstConfirmStart) {
                    for (int k = 0; k < records.size(); k++) {
                        RecordInfo info = records.get(k);
                        String time = info.getLHDate();
                        // calcRatioFshBoxResult gives the y before the offset; fshValuesByX stores
                        // it without the offset.
                        double value = info.calcRatioFshBoxResult();
                        float x = BBTLineUtil.getXAxisValue(date) + getTimeOffset(time);
                        float y = (float) (offset + value);
                        Float originalValue = fshValuesByX.get(x);
                        if (originalValue == null || value > originalValue.floatValue()) {
                            entriesSet22.add(new Entry(x, y));
                            fshValuesByX.put(x, (float) value);
                        }
                    }
                } else if (date >= lastConfirmStart) {
                    for (int k = 0; k < records.size(); k++) {
                        RecordInfo info = records.get(k);
                        String time = info.getLHDate();
                        double value = info.calcRatioFshBoxResult();
                        float x = BBTLineUtil.getXAxisValue(date) + getTimeOffset(time);
                        float y = (float) (offset + value);
                        Float originalValue = fshValuesByX.get(x);
                        if (originalValue == null || value > originalValue.floatValue()) {
                            entriesSet23.add(new Entry(x, y));
                            fshValuesByX.put(x, (float) value);
                        }
                    }
                } else {
                    // A backward scan, so the later cycle wins where cycle ranges overlap.
                    for (int i = cycles.size() - 1; i >= 0; i--) {
                        CycleData.CyclesBean bean = cycles.get(i);
                        if (date <= bean.getCycleEnd()) {
                            if (bean.getMenstruationStartConfirm() > 86400) {
                                if (date >= bean.getMenstruationStartConfirm()) {
                                    for (int k = 0; k < records.size(); k++) {
                                        RecordInfo info = records.get(k);
                                        String time = info.getLHDate();
                                        double value = info.calcRatioFshBoxResult();
                                        float x = BBTLineUtil.getXAxisValue(date) + getTimeOffset(time);
                                        float y = (float) (offset + value);
                                        Float originalValue = fshValuesByX.get(x);
                                        if (originalValue == null || value > originalValue.floatValue()) {
                                            cycleEntriesE.get(bean.getCycleNumber()).add(new Entry(x, y));
                                            fshValuesByX.put(x, (float) value);
                                        }
                                    }
                                    break;
                                }
                            } else if (bean.getMenstruationStartForecast() > 86400) {
                                if (date >= bean.getMenstruationStartForecast()) {
                                    for (int k = 0; k < records.size(); k++) {
                                        RecordInfo info = records.get(k);
                                        String time = info.getLHDate();
                                        double value = info.calcRatioFshBoxResult();
                                        float x = BBTLineUtil.getXAxisValue(date) + getTimeOffset(time);
                                        float y = (float) (offset + value);
                                        Float originalValue = fshValuesByX.get(x);
                                        if (originalValue == null || value > originalValue.floatValue()) {
                                            cycleEntriesE.get(bean.getCycleNumber()).add(new Entry(x, y));
                                            fshValuesByX.put(x, (float) value);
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
            // Without cycles every record goes into entriesSet22.
            for (Long date : dateToTempJ.keySet()) {
                List<RecordInfo> records = dateToRecordsK.get(date);
                for (int k = 0; k < records.size(); k++) {
                    RecordInfo info = records.get(k);
                    String time = info.getLHDate();
                    double value = info.calcRatioFshBoxResult();
                    float x = BBTLineUtil.getXAxisValue(date) + getTimeOffset(time);
                    float y = (float) (offset + value);
                    Float originalValue = fshValuesByX.get(x);
                    if (originalValue == null || value > originalValue.floatValue()) {
                        entriesSet22.add(new Entry(x, y));
                        fshValuesByX.put(x, (float) value);
                    }
                }
            }
        }
        // Neighbouring entries with the same x collapse to the last one, in each of the three
        // parts.
        if (entriesSet22.size() > 0) {
            for (int k = 0; k < entriesSet22.size(); k++) {
                Entry entry = entriesSet22.get(k);
                if (k < entriesSet22.size() - 1 && entry.getX() == entriesSet22.get(k + 1).getX()) {
                    entriesSet22.remove(k);
                    k--;
                }
            }
        }
        for (List<Entry> entries : cycleEntriesE.values()) {
            for (int k = 0; k < entries.size(); k++) {
                Entry entry = entries.get(k);
                if (k < entries.size() - 1 && entry.getX() == entries.get(k + 1).getX()) {
                    entries.remove(k);
                    k--;
                }
            }
        }
        if (entriesSet23.size() > 0) {
            for (int k = 0; k < entriesSet23.size(); k++) {
                Entry entry = entriesSet23.get(k);
                if (k < entriesSet23.size() - 1 && entry.getX() == entriesSet23.get(k + 1).getX()) {
                    entriesSet23.remove(k);
                    k--;
                }
            }
        }
    }



    /**
     * Builds the HcgBoxJj series with one point per record slot, from dateToRecordsJ for each key
     * of dateToTempI, with calcRatioHcgBoxResult as y. Points are kept only for cycles whose type
     * is 2.
     */
    private void buildDayFourthEntries() {
        entriesSet20.clear();
        entriesSet21.clear();
        cycleEntriesD.clear();
        hcgValuesByX.clear();

        float offset = baseOffset;

        long firstConfirmStart = 0;
        long lastInfoDate = 0;
        long lastConfirmStart = 0;
        if (cycles != null && cycles.size() > 0) {
            // The before-first part is filled only when the first cycle in the list has type 2,
            // and the after-last part only when the last cycle does. A middle point needs its own
            // cycle to be type 2.
            boolean isHeadPregnancy = cycles.get(0).getType() == 2;
            boolean isTailPregnancy = cycles.get(cycles.size() - 1).getType() == 2;
            for (int i = 0; i < cycles.size(); i++) {
                CycleData.CyclesBean bean = cycles.get(i);
                if (bean.getMenstruationStartConfirm() > 86400) {
                    if (bean.getMenstruationStartConfirm() < firstConfirmStart || firstConfirmStart == 0) {
                        firstConfirmStart = bean.getMenstruationStartConfirm();
                    }
                    if (bean.getCycleEnd() > lastInfoDate) {
                        lastConfirmStart = bean.getMenstruationStartConfirm();
                    }
                }
                if (bean.getCycleEnd() > lastInfoDate) {
                    lastInfoDate = bean.getCycleEnd();
                }
                cycleEntriesD.put(bean.getCycleNumber(), new ArrayList<Entry>());
            }
            for (Long date : dateToTempI.keySet()) {
                List<RecordInfo> records = dateToRecordsJ.get(date);
                // Days before the earliest confirmed start are dropped entirely when the first
                // cycle is not type 2.
                if (date < firstConfirmStart) {
                    if (isHeadPregnancy) {
                        for (int k = 0; k < records.size(); k++) {
                            RecordInfo info = records.get(k);
                            String time = info.getLHDate();

                            double value = info.calcRatioHcgBoxResult();
                            float x = BBTLineUtil.getXAxisValue(date) + getTimeOffset(time);
                            float y = (float) (offset + value);
                            Float originalValue = hcgValuesByX.get(x);
                            if (originalValue == null || value > originalValue.floatValue()) {
                                entriesSet20.add(new Entry(x, y));
                                hcgValuesByX.put(x, (float) value);
                            }
                        }
                    }
                } else if (date >= lastConfirmStart) {
                    // Days from the last cycle's confirmed start on are dropped when the last
                    // cycle is not type 2.
                    if (isTailPregnancy) {
                        for (int k = 0; k < records.size(); k++) {
                            RecordInfo info = records.get(k);
                            String time = info.getLHDate();

                            double value = info.calcRatioHcgBoxResult();
                            float x = BBTLineUtil.getXAxisValue(date) + getTimeOffset(time);
                            float y = (float) (offset + value);
                            Float originalValue = hcgValuesByX.get(x);
                            if (originalValue == null || value > originalValue.floatValue()) {
                                entriesSet21.add(new Entry(x, y));
                                hcgValuesByX.put(x, (float) value);
                            }
                        }
                    }
                } else {
                    // Backward scan over cycles. The first cycle that contains the day decides the
                    // outcome.
                    for (int i = cycles.size() - 1; i >= 0; i--) {
                        CycleData.CyclesBean bean = cycles.get(i);
                        if (date <= bean.getCycleEnd()) {
                            if (bean.getMenstruationStartConfirm() > 86400) {
                                if (date >= bean.getMenstruationStartConfirm()) {
                                    // A matching cycle of another type ends the search, so the day
                                    // is dropped rather than offered to an earlier cycle.
                                    if (bean.getType() != 2) {
                                        break;
                                    }
                                    for (int k = 0; k < records.size(); k++) {
                                        RecordInfo info = records.get(k);
                                        String time = info.getLHDate();
                                        double value = info.calcRatioHcgBoxResult();
                                        float x = BBTLineUtil.getXAxisValue(date) + getTimeOffset(time);
                                        float y = (float) (offset + value);
                                        Float originalValue = hcgValuesByX.get(x);
                                        if (originalValue == null || value > originalValue.floatValue()) {
                                            cycleEntriesD.get(bean.getCycleNumber()).add(new Entry(x, y));
                                            hcgValuesByX.put(x, (float) value);
                                        }
                                    }
                                    break;
                                }
                            } else if (bean.getMenstruationStartForecast() > 86400) {
                                if (date >= bean.getMenstruationStartForecast()) {
                                    // Same type test for a cycle found through its forecast start.
                                    if (bean.getType() != 2) {
                                        break;
                                    }
                                    for (int k = 0; k < records.size(); k++) {
                                        RecordInfo info = records.get(k);
                                        String time = info.getLHDate();
                                        double value = info.calcRatioHcgBoxResult();
                                        float x = BBTLineUtil.getXAxisValue(date) + getTimeOffset(time);
                                        float y = (float) (offset + value);
                                        Float originalValue = hcgValuesByX.get(x);
                                        if (originalValue == null || value > originalValue.floatValue()) {
                                            cycleEntriesD.get(bean.getCycleNumber()).add(new Entry(x, y));
                                            hcgValuesByX.put(x, (float) value);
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
            // Without cycles there is no type filter, and every record goes into entriesSet20.
            for (Long date : dateToTempI.keySet()) {
                List<RecordInfo> records = dateToRecordsJ.get(date);
                for (int k =0; k < records.size(); k++) {
                    RecordInfo info = records.get(k);
                    String time = info.getLHDate();
                    double value = info.calcRatioHcgBoxResult();
                    float x = BBTLineUtil.getXAxisValue(date) + getTimeOffset(time);
                    float y = (float) (offset + value);
                    Float originalValue = hcgValuesByX.get(x);
                    if (originalValue == null || value > originalValue.floatValue()) {
                        entriesSet20.add(new Entry(x, y));
                        hcgValuesByX.put(x, (float) value);
                    }
                }
            }
        }
        // The same adjacent-x dedupe runs for the before part, for each cycle's list and for the
        // after part.
        if (entriesSet20.size() > 0) {
            for (int k = 0; k < entriesSet20.size(); k++) {
                Entry entry = entriesSet20.get(k);
                if (k < entriesSet20.size() - 1 && entry.getX() == entriesSet20.get(k + 1).getX()) {
                    entriesSet20.remove(k);
                    k--;
                }
            }
        }
        for (List<Entry> entries : cycleEntriesD.values()) {
            for (int k = 0; k < entries.size(); k++) {
                Entry entry = entries.get(k);
                if (k < entries.size() - 1 && entry.getX() == entries.get(k + 1).getX()) {
                    entries.remove(k);
                    k--;
                }
            }
        }
        if (entriesSet21.size() > 0) {
            for (int k = 0; k < entriesSet21.size(); k++) {
                Entry entry = entriesSet21.get(k);
                if (k < entriesSet21.size() - 1 && entry.getX() == entriesSet21.get(k + 1).getX()) {
                    entriesSet21.remove(k);
                    k--;
                }
            }
        }
    }


    /**
     * Builds the HcgBoxLd series with one point per record slot, from boxRecordsByDay for each key
     * of boxResultByDay, with calcRatioHcgBoxResult as y. It uses the type-2 rule of
     * buildDayFourthEntries. In init's zoomed branch buildFourthEntries runs after this method and
     * refills the same lists with one point per day.
     */
    private void updateBoxEntries() {
        boxPreEntries.clear();
        boxPostEntries.clear();
        boxCycleEntries.clear();
        fourthPointValues.clear();
        float xOffset = baseOffset;
        if (cycles != null && cycles.size() > 0) {
            long latestCycleEnd = 0;
            // earliestPeriodStart starts at Long.MAX_VALUE and periodStartBefore at 0. With no
            // confirmed start both split bounds stay 0, so every day falls into the after part.
            long earliestPeriodStart = Long.MAX_VALUE;
            long periodStartBefore = 0;
            long periodStartAfter = 0;
            // True when the first cycle has type 2. It gates the before-first part;
            // isLastCycleLuteal gates the after-last part in the same way.
            boolean isFirstCycleLuteal = cycles.get(0).getType() == 2;
            boolean isLastCycleLuteal = cycles.get(cycles.size() - 1).getType() == 2;

            for (int i = 0; i < cycles.size(); i++) {
                CycleData.CyclesBean cycle = cycles.get(i);
                // The same 86400 bound as elsewhere separates a confirmed start from a missing
                // one.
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
                boxCycleEntries.put(cycle.getCycleNumber(), new ArrayList<Entry>());
            }

            // Iterates day keys as primitive longs, so a null key in the map would fail on
            // unboxing.
            for (long date : boxResultByDay.keySet()) {
                List<RecordInfo> boxRecords = boxRecordsByDay.get(date);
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
                    // Backward scan; the latest cycle that contains the day is checked first.
                    for (int i = this.cycles.size() - 1; i >= 0; i--) {
                        CycleData.CyclesBean cycle = this.cycles.get(i);
                        if (date <= cycle.getCycleEnd()) {
                            if ((cycle.getMenstruationStartConfirm()) > 86400L) {
                                if (date >= cycle.getMenstruationStartConfirm()) {
                                    // The break sits outside the type test. The first containing
                                    // cycle ends the search whether or not its type is 2, so a
                                    // non-type-2 cycle drops the day.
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
            // Without cycles every record goes into boxPreEntries.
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

        // Each cycle's list keeps only the last of any neighbouring entries that share an x.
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
     * Builds the entriesSet6/7/cycleEntries2 series with one point per record slot, from
     * dateToRecordsC for each key of avgTempByDay, with calcRatioHcgResult as y. Points are kept
     * only for type-2 cycles. In init's zoomed branch it runs after fillFshEntries and before
     * buildThirdEntries.
     */
    private void updateHcgEntries2() {
        entriesSet6.clear();
        entriesSet7.clear();
        cycleEntries2.clear();
        // maxHcgResultByX also tracks the maximum per x while this method builds.
        // buildThirdEntries clears the same map, so calling it afterwards discards these values.
        maxHcgResultByX.clear();
        float xOffset = baseOffset;
        if (cycles != null && cycles.size() > 0) {
            long latestCycleEnd = 0;
            long earliestPeriodStart = Long.MAX_VALUE;
            long periodStartBefore = 0;
            long periodStartAfter = 0;
            // Same first and last cycle type tests as updateBoxEntries, guarding the before and
            // after parts.
            boolean isFirstCycleLuteal = cycles.get(0).getType() == 2;
            boolean isLastCycleLuteal = cycles.get(cycles.size() - 1).getType() == 2;

            for (int i = 0; i < cycles.size(); i++) {
                CycleData.CyclesBean cycle = cycles.get(i);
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

            // Each day key's whole record list goes to one part, chosen by the day's position
            // against the cycle bounds.
            for (long date : avgTempByDay.keySet()) {
                List<RecordInfo> records = dateToRecordsC.get(date);
                // Days before the earliest confirmed start are kept only when the first cycle is
                // type 2.
                if (date < periodStartBefore) {
                    if (isFirstCycleLuteal) {
                        for (int i = 0; i < records.size(); i++) {
                            RecordInfo rcc = records.get(i);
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
                    // Backward scan: the latest containing cycle decides the outcome, and a
                    // non-type-2 cycle drops the day.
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
                // Without cycles, points are drawn only when the user status is 3; for other
                // statuses the lists stay empty.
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

        // Per-cycle dedupe of adjacent equal-x entries, the same as for the outer lists.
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


    /**
     * 绘制多合一
     */
    private void buildMulCardEntries(){

        // Builds the HcgMulCard series with one point per record slot, from dateToRecordsE for
        // each key of bbtBaseMap, with calcRatioHcgMulCardResult as y. Points are kept only for
        // type-2 cycles. In init's zoomed branch it runs after fillFshEntries, which fills the
        // same lists with one point per day, so these record points are the ones drawn.
        entriesSet10.clear();
        entriesSet11.clear();
        cycleEntries3.clear();
        hcgMulCardResultByX.clear();

        float oGrade = baseOffset;

        if(cycles != null && cycles.size()>0){

            // True when the first cycle has type 2; lastCycleIsBPContext tests the last cycle.
            // They gate the before-first and after-last parts.
            boolean firCycleIsBPContext = cycles.get(0).getType() == 2;
            boolean lastCycleIsBPContext = cycles.get(cycles.size()-1).getType() == 2;

            long maxCycleEnd = 0;
            long cycleEndLimit = 0;
            long minStart = Long.MAX_VALUE;
            long cycleStartLimit = 0;

            CycleData.CyclesBean tempCycle;
            for (int i=0; i<cycles.size(); i++ ){
                tempCycle = cycles.get(i);
                if(tempCycle.getMenstruationStartConfirm() > 86400){ // 当前周期有经期
                    if(tempCycle.getMenstruationStartConfirm() < minStart){
                        // The chained assignment updates the running minimum and the lower split
                        // bound together.
                        cycleStartLimit = minStart = tempCycle.getMenstruationStartConfirm();
                    }
                    if(tempCycle.getCycleEnd() > maxCycleEnd){
                        // cycleEndLimit holds the confirmed start of the cycle with the latest end
                        // among those that raised maxCycleEnd, and is used as the lower bound of
                        // the after part.
                        cycleEndLimit = tempCycle.getMenstruationStartConfirm();
                    }
                }
                if(tempCycle.getCycleEnd() > maxCycleEnd){
                    maxCycleEnd = tempCycle.getCycleEnd();
                }
                // One list per cycle number, created even when no day will land in it.
                cycleEntries3.put(tempCycle.getCycleNumber(), new ArrayList<Entry>());
            }

            List<RecordInfo> singleCycleRecords;
            // The record list comes from dateToRecordsE for the same day key and is used without a
            // null check, so both maps must share keys.
            for (Long tempDate: bbtBaseMap.keySet()) {
                singleCycleRecords = dateToRecordsE.get(tempDate);
                if (tempDate < cycleStartLimit){ // 当前处于第一个周期之前
                    if(firCycleIsBPContext){
                        for (int i = 0; i < singleCycleRecords.size(); i++) {
                            RecordInfo singleH = singleCycleRecords.get(i);
                            String time = singleH.getLHDate();
                            double ba = singleH.calcRatioHcgMulCardResult();
                            float date = BBTLineUtil.getXAxisValue(tempDate) + getTimeOffset(time);
                            float temp = (float) (oGrade + ba);

                            Float oriH = hcgMulCardResultByX.get(date);
                            // A record adds a point only when its value beats the current one at
                            // that x.
                            if(oriH == null || ba > oriH){
                                entriesSet10.add(new Entry(date, temp));
                                hcgMulCardResultByX.put(date, (float) ba);
                            }
                        }
                    }
                }else if(tempDate >= cycleEndLimit){ // 处于最后一个周期开始之后
                    if(lastCycleIsBPContext){
                        for (int i = 0; i < singleCycleRecords.size(); i++) {
                            RecordInfo singleH = singleCycleRecords.get(i);
                            String time = singleH.getLHDate();
                            double ba = singleH.calcRatioHcgMulCardResult();
                            float date = BBTLineUtil.getXAxisValue(tempDate) + getTimeOffset(time);
                            float temp = (float) (oGrade + ba);

                            Float oriH = hcgMulCardResultByX.get(date);
                            if(oriH == null || ba > oriH){
                                entriesSet11.add(new Entry(date, temp));
                                hcgMulCardResultByX.put(date, (float) ba);
                            }
                        }
                    }
                }else{ // 处于周期之内
                    // Backward cycle scan. Each branch breaks on the first cycle whose start is
                    // not after the day, whether or not its type is 2.
                    for (int ci=cycles.size()-1; ci>=0; ci--){
                        tempCycle  = cycles.get(ci);
                        // 判断体温所在周期 有经期
                        if (tempDate <= tempCycle.getCycleEnd()) {

                            if (tempCycle.getMenstruationStartConfirm() > 86400) {
                                if (tempDate >= tempCycle.getMenstruationStartConfirm()) {
                                    if(tempCycle.getType() == 2){
                                        for (int i = 0; i < singleCycleRecords.size(); i++) {
                                            RecordInfo singleH = singleCycleRecords.get(i);
                                            String time = singleH.getLHDate();
                                            double ba = singleH.calcRatioHcgMulCardResult();
                                            float date = BBTLineUtil.getXAxisValue(tempDate) + getTimeOffset(time);
                                            float temp = (float) (oGrade + ba);

                                            Float oriH = hcgMulCardResultByX.get(date);
                                            if(oriH == null || ba > oriH){
                                                cycleEntries3.get(tempCycle.getCycleNumber()).add(new Entry(date, temp));
                                                hcgMulCardResultByX.put(date, (float) ba);
                                            }
                                        }
                                    }
                                    break;
                                }
                            } else if (tempCycle.getMenstruationStartForecast() > 86400) { // 预测有经期
                                if (tempDate >= tempCycle.getMenstruationStartForecast()) {
                                    if(tempCycle.getType() == 2){
                                        for (int i = 0; i < singleCycleRecords.size(); i++) {
                                            RecordInfo singleH = singleCycleRecords.get(i);
                                            String time = singleH.getLHDate();
                                            double ba = singleH.calcRatioHcgMulCardResult();
                                            float date = BBTLineUtil.getXAxisValue(tempDate) + getTimeOffset(time);
                                            float temp = (float) (oGrade + ba);

                                            Float oriH = hcgMulCardResultByX.get(date);
                                            if(oriH == null || ba > oriH){
                                                cycleEntries3.get(tempCycle.getCycleNumber()).add(new Entry(date, temp));
                                                hcgMulCardResultByX.put(date, (float) ba);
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
        }else{
            // With no cycles every record goes into entriesSet10, with no status check.
            List<RecordInfo> singleCycleRecords;
            for (Long tempDate: bbtBaseMap.keySet()) {
                singleCycleRecords = dateToRecordsE.get(tempDate);
                for (int i = 0; i < singleCycleRecords.size(); i++) {
                    RecordInfo singleH = singleCycleRecords.get(i);
                    String time = singleH.getLHDate();
                    double ba = singleH.calcRatioHcgMulCardResult();
                    float date = BBTLineUtil.getXAxisValue(tempDate) + getTimeOffset(time);
                    float temp = (float) (oGrade + ba);
                    Float oriH = hcgMulCardResultByX.get(date);
                    if(oriH == null || ba > oriH){
                        entriesSet10.add(new Entry(date, temp));
                        hcgMulCardResultByX.put(date, (float) ba);
                    }
                }
            }
        }

        //*********** 排除重复的x
        if(entriesSet10.size() > 0){
            Entry tempEntry;
            // Same adjacent-x dedupe: the earlier entry of each equal pair is removed, so the
            // largest value at an x survives.
            for (int i=0; i<entriesSet10.size(); i++){
                tempEntry = entriesSet10.get(i);
                if(i<entriesSet10.size()-1){
                    if(tempEntry.getX() == entriesSet10.get(i+1).getX()){
                        entriesSet10.remove(i);
                        i--;
                    }
                }
            }
        }

        for (List<Entry> singleCycleArray: cycleEntries3.values()) {
            Entry temp;
            for (int i=0; i<singleCycleArray.size(); i++){
                temp = singleCycleArray.get(i);
                if(i<singleCycleArray.size()-1){
                    if(temp.getX() == singleCycleArray.get(i+1).getX()){
                        singleCycleArray.remove(i);
                        i--;
                    }
                }
            }
        }

        if(entriesSet11.size() > 0){
            Entry tempEntry;
            for (int i=0; i<entriesSet11.size(); i++){
                tempEntry = entriesSet11.get(i);
                if(i<entriesSet11.size()-1){
                    if(tempEntry.getX() == entriesSet11.get(i+1).getX()){
                        entriesSet11.remove(i);
                        i--;
                    }
                }
            }
        }
        //*********** /排除重复的x

    }


    /**
     * 记录HCG 已根据x轴进行排序
     * 先初始化点集合 再添加
     */
    private void buildHcgEntries() {

        // Builds the HCG-other series with one point per record slot, from dangerPeriodRecords for
        // each key of bbtMaxByDate, with calcRatioHcgResult as y and type-2 filtering. In init's
        // zoomed branch it runs last, after fillLhEntries filled the same lists per day, so these
        // record points are the ones drawn.
        entriesSet8.clear();
        entriesSet9.clear();
        entriesByCycle4.clear();
        hcgPointValues.clear();

        float oGrade = baseOffset;

        if(cycles != null && cycles.size()>0){

            // These flags gate the before-first and after-last parts on the type of the first and
            // last cycle.
            boolean firCycleIsBPContext = cycles.get(0).getType() == 2;
            boolean lastCycleIsBPContext = cycles.get(cycles.size()-1).getType() == 2;

            long maxCycleEnd = 0;
            long cycleEndLimit = 0;
            long minStart = Long.MAX_VALUE;
            long cycleStartLimit = 0;

            CycleData.CyclesBean tempCycle;
            for (int i=0; i<cycles.size(); i++ ){
                tempCycle = cycles.get(i);
                if(tempCycle.getMenstruationStartConfirm() > 86400){ // 当前周期有经期
                    if(tempCycle.getMenstruationStartConfirm() < minStart){
                        cycleStartLimit = minStart = tempCycle.getMenstruationStartConfirm();
                    }
                    if(tempCycle.getCycleEnd() > maxCycleEnd){
                        // cycleEndLimit is the confirmed start of the latest-ending cycle among
                        // those that raised maxCycleEnd. Days at or after it form the after part.
                        cycleEndLimit = tempCycle.getMenstruationStartConfirm();
                    }
                }
                if(tempCycle.getCycleEnd() > maxCycleEnd){
                    maxCycleEnd = tempCycle.getCycleEnd();
                }
                entriesByCycle4.put(tempCycle.getCycleNumber(), new ArrayList<Entry>());
            }

            List<RecordInfo> singleCycleRecords;
            // Each day's records come from dangerPeriodRecords with the same key.
            for (Long tempDate: bbtMaxByDate.keySet()) {
                singleCycleRecords = dangerPeriodRecords.get(tempDate);
                if (tempDate < cycleStartLimit){ // 当前处于第一个周期之前
                    if(firCycleIsBPContext){
                        for (int i = 0; i < singleCycleRecords.size(); i++) {
                            RecordInfo singleH = singleCycleRecords.get(i);
                            String time = singleH.getLHDate();
                            double ba = singleH.calcRatioHcgResult();
                            float date = BBTLineUtil.getXAxisValue(tempDate) + getTimeOffset(time);
                            float temp = (float) (oGrade + ba);

                            Float oriH = hcgPointValues.get(date);
                            // At a given x only an increasing value adds a point, so any later
                            // entries at that x are larger.
                            if(oriH == null || ba > oriH){
                                entriesSet8.add(new Entry(date, temp));
                                hcgPointValues.put(date, (float) ba);
                            }
                        }
                    }
                 }else if(tempDate >= cycleEndLimit){ // 处于最后一个周期开始之后
                    if(lastCycleIsBPContext){
                        for (int i = 0; i < singleCycleRecords.size(); i++) {
                            RecordInfo singleH = singleCycleRecords.get(i);
                            String time = singleH.getLHDate();
                            double ba = singleH.calcRatioHcgResult();
                            float date = BBTLineUtil.getXAxisValue(tempDate) + getTimeOffset(time);
                            float temp = (float) (oGrade + ba);

                            Float oriH = hcgPointValues.get(date);
                            if(oriH == null || ba > oriH){
                                entriesSet9.add(new Entry(date, temp));
                                hcgPointValues.put(date, (float) ba);
                            }
                        }
                    }
                }else{ // 处于周期之内
                    // Backward scan: the latest containing cycle is tried first.
                    for (int ci=cycles.size()-1; ci>=0; ci--){
                        tempCycle  = cycles.get(ci);
                        // 判断体温所在周期 有经期
                        if (tempDate <= tempCycle.getCycleEnd()) {

                            if (tempCycle.getMenstruationStartConfirm() > 86400) {
                                if (tempDate >= tempCycle.getMenstruationStartConfirm()) {
                                    // A non-type-2 cycle still ends the scan through the break
                                    // below, so the day is dropped.
                                    if(tempCycle.getType() == 2){
                                        for (int i = 0; i < singleCycleRecords.size(); i++) {
                                            RecordInfo singleH = singleCycleRecords.get(i);
                                            String time = singleH.getLHDate();
                                            double ba = singleH.calcRatioHcgResult();
                                            float date = BBTLineUtil.getXAxisValue(tempDate) + getTimeOffset(time);
                                            float temp = (float) (oGrade + ba);

                                            Float oriH = hcgPointValues.get(date);
                                            if(oriH == null || ba > oriH){
                                                entriesByCycle4.get(tempCycle.getCycleNumber()).add(new Entry(date, temp));
                                                hcgPointValues.put(date, (float) ba);
                                            }
                                        }
                                    }
                                    break;
                                }
                            } else if (tempCycle.getMenstruationStartForecast() > 86400) { // 预测有经期
                                if (tempDate >= tempCycle.getMenstruationStartForecast()) {
                                    if(tempCycle.getType() == 2){
                                        for (int i = 0; i < singleCycleRecords.size(); i++) {
                                            RecordInfo singleH = singleCycleRecords.get(i);
                                            String time = singleH.getLHDate();
                                            double ba = singleH.calcRatioHcgResult();
                                            float date = BBTLineUtil.getXAxisValue(tempDate) + getTimeOffset(time);
                                            float temp = (float) (oGrade + ba);

                                            Float oriH = hcgPointValues.get(date);
                                            if(oriH == null || ba > oriH){
                                                entriesByCycle4.get(tempCycle.getCycleNumber()).add(new Entry(date, temp));
                                                hcgPointValues.put(date, (float) ba);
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
        }else if(UserInfoManager.getInstance().getStatus() == 3){
            // Without cycles, points come only when the user status is 3; otherwise the lists stay
            // empty.
            List<RecordInfo> singleCycleRecords;
            for (Long tempDate: bbtMaxByDate.keySet()) {
                singleCycleRecords = dangerPeriodRecords.get(tempDate);
                for (int i = 0; i < singleCycleRecords.size(); i++) {
                    RecordInfo singleH = singleCycleRecords.get(i);
                    String time = singleH.getLHDate();
                    double ba = singleH.calcRatioHcgResult();
                    float date = BBTLineUtil.getXAxisValue(tempDate) + getTimeOffset(time);
                    float temp = (float) (oGrade + ba);
                    Float oriH = hcgPointValues.get(date);
                    if(oriH == null || ba > oriH){
                        entriesSet8.add(new Entry(date, temp));
                        hcgPointValues.put(date, (float) ba);
                    }
                }
            }
        }


        // ******************************** 排除重复的x
        // 已根据x排序 相同x只保留最后一个
        if(entriesSet8.size() > 0){
            Entry tempEntry;
            // The entries are in x order within a day, so equal x values sit next to each other;
            // this pass keeps the last of them.
            for (int i=0; i<entriesSet8.size(); i++){
                tempEntry = entriesSet8.get(i);
                if(i<entriesSet8.size()-1){
                    if(tempEntry.getX() == entriesSet8.get(i+1).getX()){
                        entriesSet8.remove(i);
                        i--;
                    }
                }
            }
        }

        for (List<Entry> singleCycleArray: entriesByCycle4.values()) {
            Entry temp;
            for (int i=0; i<singleCycleArray.size(); i++){
                temp = singleCycleArray.get(i);
                if(i<singleCycleArray.size()-1){
                    if(temp.getX() == singleCycleArray.get(i+1).getX()){
                        singleCycleArray.remove(i);
                        i--;
                    }
                }
            }
        }

        if(entriesSet9.size() > 0){
            Entry tempEntry;
            for (int i=0; i<entriesSet9.size(); i++){
                tempEntry = entriesSet9.get(i);
                if(i<entriesSet9.size()-1){
                    if(tempEntry.getX() == entriesSet9.get(i+1).getX()){
                        entriesSet9.remove(i);
                        i--;
                    }
                }
            }
        }
        // ======================================= /排除重复的x
    }


    // Splits each day's ratio points into entries before the first confirmed cycle,
    // from the latest confirmed cycle on, or per cycle in between.
    private void fillPrimaryEntries() {
        // Reads the Jx records in dateRecordsA for each key of bbtAvgMap, with calcRatioResult as
        // y, and collects peak-flagged points. In init's zoomed branch fillHcgEntries runs later
        // and refills these lists with one point per day.
        entriesSet4.clear();
        entriesSet5.clear();
        cycleEntriesMap.clear();
        jxPointValues.clear();

        float offset = baseOffset;

        if (cycles != null && cycles.size() > 0) {
            long maxCycleEnd = 0;
            long maxStartDate = 0;
            // maxStartDate3 and maxEndDate3 both end as the earliest confirmed start; only
            // maxEndDate3 is used as the lower split. maxStartDate is the confirmed start of the
            // latest-ending cycle.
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

            // Each day's whole record list goes into one of the three parts.
            for (Long key : bbtAvgMap.keySet()) {

                List<RecordInfo> recordInfos = dateRecordsA.get(key);

                // Records before the earliest confirmed start go to entriesSet4.
                if (key < maxEndDate3) {

                    for (int i = 0; i < recordInfos.size(); i++) {
                        RecordInfo info = recordInfos.get(i);
                        String rcdtime = info.getLHDate();
                        // The hour slot of each record shifts its x within the day. With two
                        // records at 09:00 and 10:00, both land at day x - 0.0833, and only the
                        // larger one stays.
                        double ratio = info.calcRatioResult();
                        float x = BBTLineUtil.getXAxisValue(key) + getTimeOffset(rcdtime);
                        float y = (float) (offset + ratio);
                        Float yIn = jxPointValues.get(x);
                        if (yIn == null || ratio > yIn) {
                            entriesSet4.add(new Entry(x, y));
                            jxPointValues.put(x, (float) ratio);
                            // peakEntries is not cleared in this method, so peaks from earlier
                            // calls and from fillDayLhEntries remain in it.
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
                    // Forward scan: the first cycle in the list that contains the day takes its
                    // records.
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
            // Without cycles every record goes to entriesSet4.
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
            // Keeps only the last of any adjacent entries with equal x; the same pass runs for the
            // per-cycle lists and for entriesSet5.
            for (int i = 0; i < entriesSet4.size(); i++) {
                Entry point = entriesSet4.get(i);
                if (i < entriesSet4.size() - 1 && point.getX() == entriesSet4.get(i + 1).getX()) {
                    entriesSet4.remove(i);
                    i--;
                }
            }
        }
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
     * Builds the LhBox series with one point per record slot, from dateRecordsC for each key of
     * dateToTempMain, and adds peak-flagged points to peakEntries. In init's default order
     * fillTemperatureEntries runs after it and replaces these lists with per-day points, and
     * updateBbtEntries2 later clears peakEntries.
     */
    private void fillDayLhEntries() {
        entriesSet16.clear();
        dangerEntries.clear();
        cycleEntriesMapM.clear();
        // pointValueMapM is also the running maximum per x during this pass.
        pointValueMapM.clear();

        float offset = baseOffset;

        if (cycles != null && cycles.size() > 0) {
            long maxCycleEnd = 0;
            long maxStartDate = 0;
            // maxEndDate3 ends as the earliest confirmed start, and maxStartDate as the confirmed
            // start of the latest-ending cycle.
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

            // The keys of dateToTempMain choose the days; their records come from dateRecordsC.
            for (Long key : dateToTempMain.keySet()) {

                // Read without a null check, so every day key must have a record list.
                List<RecordInfo> recordInfos = dateRecordsC.get(key);

                // Days before the earliest confirmed start go to entriesSet16, and days from the
                // last cycle's start on go to dangerEntries.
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
                            // peakEntries is not cleared here, so peaks gathered earlier in the
                            // same pass stay in the list.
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
                    // Forward scan over cycles; the earliest containing cycle takes the day.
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
            // Without cycles every record goes into entriesSet16.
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
            // The same adjacent-x dedupe runs over entriesSet16, each per-cycle list and
            // dangerEntries.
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
     * Builds the series drawn with addOtherLineDataSet with one point per record slot, from
     * checkRecords for each key of bbtTrendMap. With cycles it uses calcRatioResult as y, without
     * cycles calcChartRatioResult.
     */
    private void fillTertiaryEntries() {
        // pointValueMapN holds the running maximum per x while this method builds, and the final
        // raw values afterwards.
        pointValueMapN.clear();
        entriesSet14.clear();
        entriesSet15.clear();
        cycleEntriesB.clear();

        float offset = baseOffset;

        if (cycles != null && cycles.size() > 0) {
            long maxCycleEnd = 0;
            long maxStartDate = 0;
            // maxEndDate3 ends as the earliest confirmed start and is the lower split bound.
            // maxStartDate, the last cycle's confirmed start, is the upper bound.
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

            // The keys of bbtTrendMap choose the days; the record list for each comes from
            // checkRecords.
            for (Long key : bbtTrendMap.keySet()) {

                List<RecordInfo> recordInfos = checkRecords.get(key);

                if (key < maxEndDate3) {

                    for (int i = 0; i < recordInfos.size(); i++) {
                        RecordInfo info = recordInfos.get(i);
                        String rcdtime = info.getLHDate();
                        // The cycle branches use calcRatioResult, while the no-cycle branch below
                        // uses calcChartRatioResult.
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
                    // Forward scan: the earliest cycle in the list whose range contains the day
                    // takes its records.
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
                    // This branch has no cycles, so all records go into entriesSet14.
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
            // Adjacent equal-x entries collapse to the last one in all three parts.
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
     * True only when a marker is set, marker drawing is on and something is highlighted.
     * onTouchEvent uses it before it forwards a touch to the ChartMarkerView.
     */
    private boolean isMarkerVisible() {
        return mMarker != null && isDrawMarkersEnabled() && valuesToHighlight();
    }


    /**
     * 提取体温数据点
     */
    private void buildEntries() {
        // The baseline is reset first, so getTodayBBT reports not measured unless a BBT record
        // falls exactly on minXValue in this pass.
        baseline = 0;
        primaryEntries.clear();
        secondaryEntries.clear();
        cycleEntries.clear();

        // temperatureInfos must already be loaded by loadData. With no records the lists stay
        // cleared and the method returns.
        int dataCount = temperatureInfos.size();
        if (dataCount == 0) {
            return;
        }
        // With cycles, temperatures are split into primaryEntries before the earliest confirmed
        // start, secondaryEntries from the latest-ending cycle's confirmed start on, and per-cycle
        // lists in between.
        if (cycles != null && cycles.size() > 0) {
            long minStartSeen = Long.MAX_VALUE;
            long cycleStartMinForTemperature = 0;
            long cycleStartMaxForTemperature = 0;
            long cycleEndForTemperature = 0;
            for (int i = 0; i < cycles.size(); i++) {
                CycleData.CyclesBean cycle = cycles.get(i);
                // The same 86400 bound as the ratio builders marks a start as missing.
                if (cycle.getMenstruationStartConfirm() > 86400L) {
                    if (cycle.getMenstruationStartConfirm() < minStartSeen) {
                        cycleStartMinForTemperature = cycle.getMenstruationStartConfirm();
                        minStartSeen = cycleStartMinForTemperature;
                    }
                    // cycleStartMaxForTemperature follows the confirmed start of each cycle that
                    // raises the running maximum end.
                    if (cycle.getCycleEnd() > cycleEndForTemperature) {
                        cycleStartMaxForTemperature = cycle.getMenstruationStartConfirm();
                    }
                }
                if (cycle.getCycleEnd() > cycleEndForTemperature) {
                    cycleEndForTemperature = cycle.getCycleEnd();
                }
                cycleEntries.put(cycle.getCycleNumber(), new ArrayList<Entry>());
            }

            // Records are processed in list order, so points are appended in that order.
            for (int i = 0; i < dataCount; i++) {
                UserTemperatureInfo temperatureInfo = temperatureInfos.get(i);

                long recordDate = temperatureInfo.getMeasureTime();
                // The bucket is chosen by getMeasureTime12, while the optional hour offset uses
                // getMeasureTime.
                long realRecordTime = temperatureInfo.getMeasureTime12();
                float x = temperatureInfo.getXAxisValue();
                // When applyTimeOffset is set, the point moves within its day by its hour slot.
                // For example, a 21:00 record moves by +0.4167.
                if (applyTimeOffset) {
                    String recordTime = DateUtils2.getDateTimeStr2bit(recordDate);
                    float offset = getTimeOffset(recordTime);
                    x += offset;
                }
                // Only BBT records become points; other records are noted in bbtPointValues as 0
                // when fillFromStart is set.
                if (temperatureInfo.isBBT()) {
                    float bbt = (float) temperatureInfo.getTemperature();
                    // Readings of 95 or more are converted with f2c before getTemp. For example,
                    // 97.7 becomes (97.7 - 32) * 5 / 9 = 36.5.
                    if (bbt >= 95.0f) {
                        bbt = TemperatureUtils.f2c(bbt);
                    }
                    bbt = TemperatureUtils.getTemp(bbt);
                    // bbtPointValues is keyed by the final x, so two records at the same x keep
                    // only the later temperature.
                    bbtPointValues.put(x, bbt);

                    // Days before the earliest confirmed start go to primaryEntries, and the y is
                    // mapped through getYRangeValue.
                    if (realRecordTime < cycleStartMinForTemperature) {
                        primaryEntries.add(new Entry(x, BBTLineUtil.getYRangeValue(bbt)));
                    } else if (realRecordTime >= cycleStartMaxForTemperature) {
                        secondaryEntries.add(new Entry(x, BBTLineUtil.getYRangeValue(bbt)));
                    } else {
                        // Forward scan; a temperature outside every cycle range is not plotted.
                        for (int j = 0; j < cycles.size(); j++) {
                            CycleData.CyclesBean cycle = cycles.get(j);
                            if (realRecordTime <= cycle.getCycleEnd()) {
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

                    // Exact float comparison with minXValue. An x moved by an hour offset never
                    // matches the whole-day value, so it never sets the baseline.
                    if (x == minXValue) {
                        baseline = bbt;
                    }
                } else if (fillFromStart) {
                    bbtPointValues.put(x, 0f);
                }
            }
        } else {
            // Without cycles every BBT record goes into primaryEntries.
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
        // A new list on each call, so cover lines from a previous init are not reused.
        coverLineDataSets = new ArrayList<>();
        int dataCount = temperatureInfos.size();
        // Runs only when there are temperatures and CoverLine has results; CoverLine was
        // initialised earlier in loadData by initCycleLayers.
        if (dataCount > 0 && CoverLine.getResult().size() > 0) {
            Map<Long, CoverLine.CoverLineBean> coveredDateMap = new HashMap<>();
            for (int i = 0; i < CoverLine.getResult().size(); i++) {
                CoverLine.CoverLineBean bean = (CoverLine.CoverLineBean) CoverLine.getResult().get(i);
                // Results are keyed by their raise time so that temperature days can be matched
                // against them by their day-start time.
                coveredDateMap.put(bean.getCoverBBTRaiseTIme(), bean);
            }
            // The same colour twice, passed as the colour list of each two-point cover line.
            List<Integer> colors = new ArrayList<>();
            colors.add(COLOR_ORANGE);
            colors.add(COLOR_ORANGE);
            float referenceValue = 0;
            int effectiveCount = 0;
            long effectiveDate = 0;
            long currentPositionTime = 0;
            // Walks temperatures from the last record to the first. A day found in coveredDateMap
            // starts a run with its temperature as the reference. Each following non-abnormal day
            // adds to the count and raises the reference if it is warmer. When the count reaches
            // 6, or the first record is reached, the run becomes a cover line.
            for (int i = dataCount - 1; i >= 0; i--) {
                UserTemperatureInfo t = temperatureInfos.get(i);
                // Cover-line keys are compared at day-start time, so the measuring hour does not
                // matter.
                long time = DateUtils2.getDateZeroTime2bit(t.getMeasureTime());
                float bbt = (float) t.getTemperature();
                if (bbt >= 95.0f) {
                    bbt = TemperatureUtils.f2c(bbt);
                }
                bbt = TemperatureUtils.getTemp(bbt);
                if (coveredDateMap.containsKey(time)) {
                    effectiveCount++;
                    referenceValue = bbt;
                    effectiveDate = time;
                    currentPositionTime = time;
                } else if (referenceValue > 0) {
                    // Example: covered day 36.5 (count 1), then days 36.6, 36.4, an abnormal 37.0,
                    // 36.3, 36.7 and 36.2 bring the count to 6 with the reference at 36.7. The
                    // next day closes the run without being counted itself.
                    if (effectiveCount != 6 && i != 0) {
                        boolean isNormal = true;
                        // Days flagged true in abnormalMap neither count nor raise the reference.
                        if (abnormalMap.containsKey(time)) {
                            isNormal = !abnormalMap.get(time);
                        }
                        if (isNormal) {
                            effectiveCount++;
                            // Only a strictly higher value moves the reference and its date.
                            if (referenceValue < bbt) {
                                referenceValue = bbt;
                                effectiveDate = time;
                            }
                        }
                    } else {
                        // The bean of the covered day that started the run supplies the line's
                        // start and end times.
                        CoverLine.CoverLineBean bean = coveredDateMap.get(currentPositionTime);
                        long coverLineStartTime = bean.getCoverLineStartTime();
                        long coverLineEndTime = bean.getCoverLineEndTime();
                        // Both ends go through the same date-to-x conversion as the other series.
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
                        // The line reaches half a step beyond its first and last days, from start
                        // x - 0.5 to end x + 0.5.
                        values.add(new Entry(startX - 0.5f, y));
                        values.add(new Entry(endX + 0.5f, y));


                        // The bean is stored in coverLineBeans even when drawCoverLines is false;
                        // only the data set is left out.
                        if (drawCoverLines) {
                            LineDataSet coverLineDataSet = new LineDataSet(values, null);
                            BBTLineUtil.setLineStyle(coverLineDataSet);
                            // Both end x values are passed as dash positions to setDashLineData.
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

                        // Resets the run state so the next covered day starts a new run from zero.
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

        // Walks x from dataExceptionX to dataExceptionY in steps of 1 and groups each run of
        // consecutive x values with the same labelByValue flag into one flat LineDataSet at y =
        // baseOffset. A run spans from its first x - 0.5 to the x - 0.5 of the next flag change,
        // and setFullFillLineStyle gives it the fade drawable for that flag. Any exception is
        // logged, and the data sets added before it stay in place.
        try {
            // i is a float used as a day counter, so the range bounds should be values reached by
            // stepping 1 from dataExceptionX.
            for (float i = dataExceptionX; i <= dataExceptionY; i++) {
                List<Entry> values = new ArrayList<>();
                // Flags are compared by reference with == below, so runs merge only when the map
                // holds the same String instance, or when both lookups give null.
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
                    // Example: flags a, a, b at x 10, 11, 12 with range 10 to 12. The first set
                    // spans 9.5, 10.5, 11.5; then x 12 emits a single-point set at 11.5.
                    if (labelByValue.get(j) == positionFlag) {
                        values.add(new Entry(j - 0.5f, y));

                        if (j == dataExceptionY) {
                            LineDataSet fullFillLineDataSet = new LineDataSet(values, null);
                            BBTLineUtil.setFullFillLineStyle(fullFillLineDataSet, getFadeDrawable(positionFlag), fillLineWidth);
                            dataSets.add(fullFillLineDataSet);
                            // Setting i = j with j at the end lets the outer loop's increment
                            // finish the walk.
                            i = j;
                        }
                    } else {
                        // Adds the boundary point at the change, so the band runs up to the
                        // half-step before the new flag.
                        if (i != dataExceptionY) {
                            values.add(new Entry(j - 0.5f, y));
                        }
                        LineDataSet fullFillLineDataSet = new LineDataSet(values, null);
                        BBTLineUtil.setFullFillLineStyle(fullFillLineDataSet, getFadeDrawable(positionFlag), fillLineWidth);
                        dataSets.add(fullFillLineDataSet);
                        // i = j - 1, so the outer increment starts the next run at the first x
                        // with the new flag.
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


    /**
     * Adds one pink temperature data set. Every x flagged true in abnormalXValueMap is passed to
     * setDashLineData. The horizontal highlight line is off, so a selection shows only the
     * vertical line, in sky blue at width 2.
     */
    private void addBbtDataSet(final List<Entry> values) {
        LineDataSet bbtDataSet = new LineDataSet(values, "bbtData");
        BBTLineUtil.setLineStyle(bbtDataSet);
        bbtDataSet.setDrawCircleHole(false);
        bbtDataSet.setCircleColor(COLOR_PINK);
        bbtDataSet.setColor(COLOR_PINK);

        // The null check matters because loadChartData assigns this static map from a
        // UserRecordData getter.
        if (BBTLineChart.abnormalXValueMap != null) {
            List<Float> dashLineIndexes = new ArrayList<>();
            for (Entry entry : values) {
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
     * Empties dataSets and the shared static maps before a reload. The abnormal maps are
     * null-checked because loadChartData assigns them from UserRecordData getters.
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
        // Temperature sets go in first: the part before the first confirmed start, one set per
        // cycle, then the part after. Cover lines follow them.
        if (primaryEntries != null && !primaryEntries.isEmpty()) {
            addBbtDataSet(primaryEntries);
        }


        // Every cycle's list is added, even an empty one, in the key order of the HashMap.
        for (List<Entry> entries : cycleEntries.values()) {
            addBbtDataSet(entries);
        }


        if (secondaryEntries != null && !secondaryEntries.isEmpty()) {
            addBbtDataSet(secondaryEntries);
        }

        // coverLineDataSets is null until buildCoverLines has run at least once.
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
        // Static so it can run without an instance. It also clears the layer classes and CoverLine
        // and resets MAX_X, but leaves the abnormal maps and the per-x value maps alone.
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
        // Result types 1 to 5 map to five egg drawables; any other value returns null, and the
        // entry then carries a null icon.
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


    private Drawable getFadeDrawable(String positionFlag) {
        // Starts from fade_other, which stays for a null or unknown flag. Flags are compared with
        // equals here, unlike the == grouping in createFillDataSets.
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
        // Characters 11 and 12 of the time string are parsed as the hour, so a non-empty string
        // must have at least 13 characters with digits there; otherwise substring or parseInt
        // throws to the caller.
        if (!TextUtils.isEmpty(time)) {
            String hourString = time.substring(11, 13);
            int hour = Integer.parseInt(hourString);
            // Each four-hour slot maps to (slot midpoint hour - 12) / 24. For example, hours 20 to
            // 23 give (22 - 12) / 24 ≈ 0.4167 and hours 8 to 11 give (10 - 12) / 24 ≈ -0.0833, so
            // neighbouring slots are 1/6 apart, matching the 1/6 granularity set when zoomed.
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
        // A null or empty time goes to the 00:00 to 03:59 slot, -0.4167.
        return -0.41666666f;
    }


    /**
     * 加载数据
     */
    private void loadData() {
        // The order matters: computeXAxisRange needs temperatureInfos, and buildCoverLines reads
        // the CoverLine results that initCycleLayers prepares.
        loadTemperatureInfos();

        // The day outputs are mapped before any branch, so updateMarkers and drawBBTChart can use
        // them even when there are no temperatures.
        buildDayOutputMap(dayUnitOutputs);
        // With temperatures, the fill range, the layers, the temperature entries and the cover
        // lines are built in that order.
        if (temperatureInfos.size() > 0) {
            computeXAxisRange();
            initCycleLayers();
            if (dataExceptionX == 0 && dataExceptionY == 0) {
                return;
            }
            buildEntries();
            buildCoverLines();
        } else {
            // buildEntries clears the temperature lists before it finds no records, so the lists
            // from a previous load are removed.
            buildEntries();
        }
    }


    /**
     * 获取BBT
     *
     * @return String
     */
    private String getTodayBBT() {
        // 0 means no BBT point sat exactly at minXValue. The text is used only in the Description
        // that drawBBTChart turns off.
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
        // Depends on startTime and endTime, which init sets before it calls loadData.
        temperatureInfos = UserTemperatureInfo.getBBTList(context, UserInfoManager.getInstance().getUserName(), startTime, endTime);
    }


    /**
     * 配置X轴
     */
    private void setupXAxis() {
        // The x axis runs from 0.5 to MAX_X_RANGE (set in setupXAxis2), so each whole day lies
        // between two half-step bounds. Granularity 1 with centred labels gives one label per day.
        XAxis xAxis = getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMinValue(0.5f);
        // Sets the axis maximum and recomputes minXValue. It must run before any use of minXValue
        // in buildEntries.
        setupXAxis2();
        xAxis.setGranularityEnabled(true);
        xAxis.setGranularity(1f);
        xAxis.setSpaceMin(1f);
        xAxis.setSpaceMax(1f);
        // 180 labels, the same count as the default visible range maxX.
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
        // setBBTYAxisBase sets both the static baseOffset and fillLineWidth and this axis's range.
        // The right axis then gets the same range, so the two sides line up.
        YAxis yAxis = getAxisLeft();
        setBBTYAxisBase(yAxis);
        yAxis.setDrawAxisLine(true);
        // Status 3 users get PregnancyBBTYAxisLeftValueFormatter, and everyone else
        // BBTYAxisLeftValueFormatter.
        if (this.isHighlightShown) {
            yAxis.setValueFormatter(new PregnancyBBTYAxisLeftValueFormatter());
        } else {
            yAxis.setValueFormatter(new BBTYAxisLeftValueFormatter());
        }

        yAxis.setMinWidth(50f);
        yAxis.setTextSize(BBTLineChart.axisTextSize);
        yAxis.setGridColor(gridColor);

        // The right axis is styled separately and then given the same base as the left axis, which
        // sets baseOffset again to the same value.
        YAxis yAxisRight = getAxisRight();
        yAxisRight.setDrawAxisLine(true);
        yAxisRight.setMinWidth(25f);
        yAxisRight.setTextSize(BBTLineChart.axisTextSize);
        yAxisRight.setValueFormatter(new BBTYAxisRightValueFormatter());
        yAxisRight.setGridColor(gridColor);
        setBBTYAxisBase(yAxisRight);
        // Five row names are passed in this order to the left-axis renderer's setSelfLabels.
        getRendererLeftYAxis().setSelfLabels(Arrays.asList(
                App.getAppString(R.string.chart_date),
                App.getAppString(R.string.chart_day_of_cycle),
                App.getAppString(R.string.chart_intercourse),
                App.getAppString(R.string.chart_cm),
                App.getAppString(R.string.chart_hcg)
        ));
    }


    /**
     * Per-day counterpart of updateBbtEntries: one point per day of bbtValueDays at the plain day
     * x, with the day's maximum plus baseOffset as y and the egg icon for cycleTypeByDate. In
     * init's default order it runs before updateBbtEntries, which refills the same lists.
     */
    private void buildBbtEntries() {
        bbtMaxByX.clear();
        bbtEntries2.clear();
        bbtEntriesAfter.clear();
        bbtCycleEntries.clear();

        float xOffset = baseOffset;

        if (cycles != null && cycles.size() > 0) {
            // fertileStartTime ends as the confirmed start of the latest-ending cycle, and
            // menStartTime as the earliest confirmed start; both stay 0 when there is none.
            long fertileStartTime = 0,
                    fertileEndTime = 0,
                    minMenStartTime = Long.MAX_VALUE,
                    menStartTime = 0;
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
                bbtCycleEntries.put(data.getCycleNumber(), new ArrayList<Entry>());
            }

            // Uses a raw Iterator, so each key is cast back to Long.
            Iterator bbtIterator = bbtValueDays.keySet().iterator();

            while (bbtIterator.hasNext()) {
                Long time = (Long) bbtIterator.next();
                Float temp = bbtValueDays.get(time);
                // A day without a type has no icon.
                Integer cycleType = cycleTypeByDate.get(time);
                Drawable drawable = null;
                if (cycleType != null) {
                    drawable = getEggDrawable(cycleType);
                }
                // Before the earliest confirmed start, type 5 is not stacked.
                if (time < menStartTime) {
                    float xValue = BBTLineUtil.getXAxisValue(time);
                    bbtEntries2.add(new Entry(xValue, temp + xOffset, drawable));
                    bbtMaxByX.put(xValue, temp);
                } else if (time >= fertileStartTime) {
                    float xValue = BBTLineUtil.getXAxisValue(time);
                    // In the after part, a type-5 day sits 0.1 above the previous point's raw
                    // value. For example, a previous value of 1.2 puts this point at 1.3 +
                    // baseOffset, and bbtMaxByX records 1.3.
                    if (cycleType == 5) {
                        if (bbtEntriesAfter.size() >= 1) {
                            Entry entry = bbtEntriesAfter.get(bbtEntriesAfter.size() - 1);
                            temp = bbtMaxByX.get(entry.getX()) + 0.1F;
                        }
                    }
                    bbtEntriesAfter.add(new Entry(xValue, temp + xOffset, drawable));
                    bbtMaxByX.put(xValue, temp);
                } else {
                    // Backward scan over cycles; the latest cycle that contains the day takes it.
                    for (int j = cycles.size() - 1; j >= 0; j--) {
                        CycleData.CyclesBean data = cycles.get(j);
                        if (time <= data.getCycleEnd()) {
                            // The missing-confirmed-start case is tested first here, using the
                            // forecast start; the outcome is the same as in builders that test the
                            // confirmed start first.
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
            // Without cycles every day goes into bbtEntries2, and type-5 days stack on the last
            // point of that list.
            Iterator bbtIterator = bbtValueDays.keySet().iterator();
            while (bbtIterator.hasNext()) {
                Long time = (Long) bbtIterator.next();
                Float temp = bbtValueDays.get(time);
                Integer cycleType = cycleTypeByDate.get(time);

                android.graphics.drawable.Drawable drawable = null;
                if (cycleType != null) {
                    drawable = getEggDrawable(cycleType);
                }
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
        // Keyed by each output's date; a later output with the same date replaces the earlier one.
        dateToDayOutput.clear();
        for (DayUnitDSOutput dayOutput : dayOutputs) {
            dateToDayOutput.put(dayOutput.date, dayOutput);
        }
    }


    /**
     * 通过RecordDataAggregator加载所有图表数据
     */
    private void loadChartData() {
        // One aggregator pass over the chart window. isLabelVisible is passed through to it.
        RecordDataAggregator recordDataAggregator = new RecordDataAggregator(context, startTime, endTime, isLabelVisible);
        UserRecordData userRecordData = recordDataAggregator.getData();

        // These three static maps are replaced, not cleared, so every chart instance sees the maps
        // of the aggregator that ran last.
        abnormalMap = userRecordData.getAbnormalMap();
        abnormalMsgMap = userRecordData.getAbnormalMsgMap();
        abnormalXValueMap = userRecordData.getAbnormalLineChatxValueMap();

        // Each field now refers to an aggregator map. Builders iterate the keys of a max-result
        // map and read the same key from its matching records map, so each such pair must share
        // keys.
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
        // The LH pair: lhMaxResultMap supplies the days and lhRecordsMap the records of each day.
        bbtTempMap = recordDataAggregator.lhMaxResultMap;
        dateToRecordsF = recordDataAggregator.lhRecordsMap;
        bbtTrendMap = recordDataAggregator.ratioOtherMaxResultMap;
        checkRecords = recordDataAggregator.ratioOtherRecordsMap;
        // The five peak maps used to rebuild peak icons in drawBBTChart.
        dateToValueC = recordDataAggregator.lhPeakMap;
        bbtDayMap = recordDataAggregator.peakValueMap;
        dateToValueB = recordDataAggregator.ratioJxPeakMap;
        dateToValueD = recordDataAggregator.ratioOtherPeakMap;
        dateToValueE = recordDataAggregator.ratioLhBoxPeakMap;
        // Result-type maps that choose the icons in the HCG, sex and mucus rows.
        cycleDayTypes = recordDataAggregator.hcgResultTypeMap;
        dateToCycleValueD = recordDataAggregator.hcgOtherResultTypeMap;
        dateToCycleValueA = recordDataAggregator.sexResultTypeMap;
        cycleNumberByDay = recordDataAggregator.mucusResultTypeMap;
        // The BUltra records, per-day types and per-day maxima used by the two BUltra builders.
        bbtRecordsByDay = recordDataAggregator.bUltraDataInfoMap;
        cycleTypeByDate = recordDataAggregator.bUltraResultTypeMap;
        bbtValueDays = recordDataAggregator.bUltraMaxResultMap;
    }


    /**
     * 取出数据的时间范围
     * 天数流线表数据时间范围
     */
    private void computeXAxisRange() {
        // Finds the x of the first record: with fillFromStart set, the first record of any kind
        // counts; otherwise the first BBT record.
        float xAxisValue = 0;
        for (int i = 0; i < temperatureInfos.size(); i++) {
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
        // The start is the later of the first record x and the first day-output x. For example,
        // records from 120 and outputs from 100 give 120.
        dataExceptionX = Math.max(xAxisValue, dayOutputFirstXAxisValue);
        // The start never goes below 0.5, the axis minimum, even when no record qualifies and
        // xAxisValue stays 0.
        dataExceptionX = Math.max(dataExceptionX, 0.5f);
        Logger.i("第一个温度XAxisValue = " + xAxisValue + ", firstDayOutputXAxisValue = " + dayOutputFirstXAxisValue + ", NEED_FILL_XAXIS_DAY_START = " + dataExceptionX);

        float xAxisValue2 = 0;
        // Scans from the end for the last qualifying record x.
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
        // The end is the earlier of the last record x and the last day-output x, capped at
        // MAX_X_RANGE (540.5). If no record qualifies, the end is 0, the state that
        // isDataException reports.
        dataExceptionY = Math.min(xAxisValue2, finalDayOutputXAxisValue);
        dataExceptionY = Math.min(dataExceptionY, MAX_X_RANGE);
        Logger.i("最后一个温度XAxisValue = " + xAxisValue2 + ", finalDayOutputXAxisValue = " + finalDayOutputXAxisValue + ", NEED_FILL_XAXIS_DAY_END = " + dataExceptionY);
    }


    private void setupXAxis2() {
        // 540.5 - 180 = 360.5 with the default MIN_X.
        minXValue = MAX_X_RANGE - MIN_X;
        XAxis xAxis = getXAxis();
        xAxis.setAxisMaxValue(MAX_X_RANGE);
        // setXAxisToDay receives the same x that buildEntries compares against for the baseline.
        xAxis.setXAxisToDay(minXValue);
        xAxis.setGridColor(gridColor); // 网格线颜色
        xAxis.setAxisLineColor(gridColor); // X轴
    }


    private void updateMarkers() {
        // Rebuilds the list of pop markers on each init; at most one PaperPopMarkerView is added,
        // at y = baseOffset + 1.1.
        List<MarkerView> markers = new ArrayList<>();
        // Status 3 users: the marker depends on today's day output.
        if (isHighlightShown) {
            long todayTime = DateUtils2.getStringToDate(DateUtils2.getSimpleDate());
            DayUnitDSOutput todayOutput = dateToDayOutput.get(todayTime);

            if (todayOutput != null) {
                int dayOfCycle = todayOutput.dayOfCycle;
                int week = -1;
                // week is dayOfCycle / 7 only in the state that isHuaiyunState reports. For
                // example, day 20 gives week 2. Weeks 0 to 7 (days 1 to 55) qualify; otherwise
                // week stays -1 and no marker is added.
                if (dayOfCycle > 0 && todayOutput.isHuaiyunState()) {
                    week = dayOfCycle / 7;
                }
                // Added only while the after-last HcgMulCard and HcgBoxLd series are both empty.
                if (entriesSet11.isEmpty() && boxPostEntries.isEmpty()) {
                    if (week >= 0 && week <= 7) {
                        // Skipped when today is already marked under showTodayPaperPop.
                        boolean showTodayPaperPop = UserInfoManager.getInstance().isDailyMarked("showTodayPaperPop", DateUtils2.getSimpleDate());
                        if (!showTodayPaperPop) {
                            MarkerView markerView = new PaperPopMarkerView(context, R.layout.layout_paper_pop_marker_view, this, isHighlightShown);
                            // Placed at today's x.
                            markerView.setMarkerPosition(BBTLineUtil.getXAxisValue(todayTime), baseOffset + 1.1f);
                            markers.add(markerView);
                        }
                    }
                }
            }
        } else {

            // Other statuses: added only when none of the five after-last series listed here has
            // points.
            if (entriesSet3.isEmpty() && afterCycleEntries.isEmpty() && entriesSet5.isEmpty() && entriesSet15.isEmpty() &&
                    dangerEntries.isEmpty()) {
                boolean showTodayPaperPop = UserInfoManager.getInstance().isDailyMarked("showTodayPaperPop", DateUtils2.getSimpleDate());
                if (!showTodayPaperPop) {
                    long todayTime = DateUtils2.getStringToDate(DateUtils2.getSimpleDate());
                    // Walks cycles from the last one back. The first cycle with a confirmed start
                    // decides, using confirmed fertile-window bounds when they are above 0 and the
                    // forecast bounds otherwise.
                    for (int i = cycles.size() - 1; i >= 0; i--) {
                        CycleData.CyclesBean data = cycles.get(i);
                        if (data.getMenstruationStartConfirm() > 24 * 3600) {
                            long confirmStartTime;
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
                            // Shown from two days (2 * 24 * 3600) before the window start up to
                            // its end, at the window start's x.
                            if (todayTime >= confirmStartTime - 2 * 24 * 3600 && todayTime <= confirmEndTime) {
                                MarkerView markerView = new PaperPopMarkerView(context, R.layout.layout_paper_pop_marker_view, this, isHighlightShown);
                                markerView.setMarkerPosition(BBTLineUtil.getXAxisValue(confirmStartTime), baseOffset + 1.1f);
                                markers.add(markerView);
                            }
                            // Only the latest cycle with a confirmed start is examined, whether or
                            // not the marker was added.
                            break;
                        }
                    }
                }
            }
        }
        // Replaces the chart's marker list. drawMarkers draws it and closeMarker removes from it.
        setMarkerList(markers);
    }


    /**
     * Initialises the static period layers by user status: statuses 0 and 3 get Menses, Ovulation
     * and PreProductPeriod, status 1 also gets SafePeriod and DangerPeriod, and other statuses get
     * none. CoverLine is always initialised with the filtered cycles and the user's pregnancy
     * records from the database; buildCoverLines reads the results through CoverLine.getResult.
     */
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

        PregnancyTable pregnancyTable = new PregnancyTable(DbProvider.getInstance(App.getInstance()).getDBManager().getSQLiteDatabase());
        List<PregnancyInfo> pregnancyInfoList = pregnancyTable.getPregnancyInfoList(UserInfoManager.getInstance().getUserName());
        CoverLine.init(cycles, pregnancyInfoList);
    }


    /**
     * Per-day counterpart of updateLhEntries: one point per key of bbtTempMap at the plain day x,
     * with the day's value plus baseOffset, placed in the same LH lists. It adds no peak entries.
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

            // Each day adds one point with its raw value recorded in lhMaxByX; there is no
            // bigger-only test because a day has one value.
            Iterator bbtIterator = bbtTempMap.keySet().iterator();

            while (bbtIterator.hasNext()) {
                Long time = (Long) bbtIterator.next();
                Float temp = bbtTempMap.get(time);
                // menStartTime is 0 when no cycle has a confirmed start, so no day lands before
                // it.
                if (time < menStartTime) {
                    float xValue = BBTLineUtil.getXAxisValue(time);
                    beforeCycleEntries.add(new Entry(xValue, temp + xOffset));
                    lhMaxByX.put(xValue, temp);
                } else if (time >= fertileStartTime) {
                    float xValue = BBTLineUtil.getXAxisValue(time);
                    afterCycleEntries.add(new Entry(xValue, temp + xOffset));
                    lhMaxByX.put(xValue, temp);
                } else {
                    // Forward scan, the same direction as updateLhEntries, so both layouts assign
                    // days to the same cycles.
                    for (int j = 0; j < cycles.size(); j++) {
                        CycleData.CyclesBean data = cycles.get(j);
                        if (time <= data.getCycleEnd()) {
                            // A cycle without a confirmed start uses its forecast start when that
                            // is above 86400.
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
            // Without cycles every day goes into beforeCycleEntries.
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


    // 按周期把数据点分到首个周期之前、最后一个周期以及中间各周期
    private void buildPrimaryEntries() {
        // Per-day version of updateBbtEntries2 over the values of basalTempByDate. It also clears
        // peakEntries, and adds no peaks itself.
        bbtValuesByX.clear();
        peakEntries.clear();
        bbtEntries.clear();
        entriesSet3.clear();
        bbtEntriesByCycle.clear();

        float baseOff = baseOffset;
        float value;
        if (cycles != null && cycles.size() > 0) {
            long periodEnd = 0;
            long cycleEnd = 0;
            // menstruationStart and menstruationEnd both become the earliest confirmed start, and
            // menstruationEnd is used as the lower split. cycleEnd holds the confirmed start of
            // the latest-ending cycle.
            long menstruationStart = Long.MAX_VALUE;
            long menstruationEnd = 0;
            for (int i = 0; i < cycles.size(); i++) {
                CycleData.CyclesBean cycle = cycles.get(i);
                if (cycle.getMenstruationStartConfirm() > 24 * 60 * 60) {
                    if (cycle.getMenstruationStartConfirm() < menstruationStart) {
                        menstruationStart = cycle.getMenstruationStartConfirm();
                        menstruationEnd = menstruationStart;
                    }
                    if (cycle.getCycleEnd() > periodEnd) {
                        cycleEnd = cycle.getMenstruationStartConfirm();
                    }
                }
                if (cycle.getCycleEnd() > periodEnd) {
                    periodEnd = cycle.getCycleEnd();
                }
                bbtEntriesByCycle.put(cycle.getCycleNumber(), new ArrayList<Entry>());
            }
            // One point per day; bbtValuesByX records the raw value for checkChartNum.
            for (Long date : basalTempByDate.keySet()) {
                value = basalTempByDate.get(date);
                if (date < menstruationEnd) {
                    float x = BBTLineUtil.getXAxisValue(date);
                    bbtEntries.add(new Entry(x, value + baseOff));
                    bbtValuesByX.put(x, value);
                } else if (date >= cycleEnd) {
                    float x = BBTLineUtil.getXAxisValue(date);
                    entriesSet3.add(new Entry(x, value + baseOff));
                    bbtValuesByX.put(x, value);
                } else {
                    // Forward scan over cycles, the same direction as updateBbtEntries2.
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
            // Without cycles every day goes into bbtEntries.
            for (Long date : basalTempByDate.keySet()) {
                value = basalTempByDate.get(date);
                float x = BBTLineUtil.getXAxisValue(date);
                bbtEntries.add(new Entry(x, value + baseOff));
                bbtValuesByX.put(x, value);
            }
        }
    }


    /**
     * Writes the shared static baseOffset and fillLineWidth from the current temperature unit, so
     * every builder that runs afterwards offsets by the new base. It then sets this axis's range,
     * label count and colours.
     */
    private void setBBTYAxisBase(YAxis axis) {
        if (TemperatureConverter.isTempUnitC()) {
            baseOffset = TemperatureConverter.LOW_TEMP_THRESHOLD;
            fillLineWidth = TemperatureConverter.NORMAL_TEMP_MAX;
        } else {
            baseOffset = TemperatureConverter.FEVER_TEMP_THRESHOLD;
            fillLineWidth = TemperatureConverter.HIGH_TEMP_THRESHOLD;
        }
        // Minimum = baseOffset - 6 units, rounded half-up to one decimal. In Celsius that is 6 ×
        // 0.1 = 0.6 below baseOffset, otherwise 6 × 0.2 = 1.2 below, which leaves room for the
        // icon rows that drawBBTChart places down to 5.5 units below it.
        axis.setAxisMinimum(new BigDecimal(baseOffset - (GRID_LINE_COUNT + 1) * (TemperatureConverter.isTempUnitC() ? MIN_MARGIN_RATIO : MAX_MARGIN_RATIO)).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
        // Maximum = fillLineWidth plus one unit, rounded the same way.
        axis.setAxisMaximum(new BigDecimal(fillLineWidth + (TemperatureConverter.isTempUnitC() ? MIN_MARGIN_RATIO : MAX_MARGIN_RATIO)).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
        // GRID_LINE_COUNT + 22 = 27 labels.
        int targetLabelCount = GRID_LINE_COUNT + 22;
        axis.setLabelCount(targetLabelCount);

        axis.setTextSize(axisTextSize);
        axis.setTextColor(axisTextColor);
        axis.setGridColor(gridColor);
        axis.setZeroLineColor(gridColor);
        axis.setAxisLineColor(gridColor);
    }


    public static void setHLeftEdge() {
        // MAX_X / 2 is integer division. With MAX_X at 180 this gives 540.5 - 180 - 90 = 270.5.
        leftEdge = MAX_X_RANGE - 3 * 60 - MAX_X / 2;
    }


    public static void setVLeftEdge() {
        // Same formula as setHLeftEdge, so both layout switches scroll to the same x.
        leftEdge = MAX_X_RANGE - 3 * 60 - MAX_X / 2;
    }


    /**
     * Per-day builder that reads dateToTempJ, fills entriesSet6, entriesSet7 and cycleEntries2,
     * and records raw values in fshValuesByX. It uses a backward cycle scan and no type filter.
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
                    // fshPeakStart and fshPeakEnd both end as the earliest confirmed start;
                    // cycleEnd is the latest-ending cycle's confirmed start.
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
            // One point per day at the plain day x, with the value plus baseOffset.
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
                    // Backward scan: the latest containing cycle takes the day.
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
            // Without cycles every day goes into entriesSet6.
            for (Long date : dateToTempJ.keySet()) {
                value = dateToTempJ.get(date);
                float x = BBTLineUtil.getXAxisValue(date);
                entriesSet6.add(new Entry(x, value + baseOff));
                fshValuesByX.put(x, value);
            }
        }
    }


    // 只保留 type 为 2 的周期中的数据点
    private void buildTypedEntries() {
        // Per-day counterpart of buildDayFourthEntries over the values of dateToTempI, with the
        // same type-2 gating of the first, last and containing cycle.
        hcgValuesByX.clear();
        entriesSet20.clear();
        entriesSet21.clear();
        cycleEntriesD.clear();

        float baseOff = baseOffset;
        float value;
        if (cycles != null && cycles.size() > 0) {
            // True when the first cycle has type 2 (hasOvu) or the last one does (hasDan); they
            // gate the before and after parts.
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
                // Before the earliest confirmed start, a point is added only when the first cycle
                // is type 2.
                if (date < hcgPeakEnd) {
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
                    // Backward scan. The containing cycle's type decides, and the break drops the
                    // day when that type is not 2.
                    for (int i = cycles.size() - 1; i >= 0; i--) {
                        CycleData.CyclesBean cycle = cycles.get(i);
                        if (date <= cycle.getCycleEnd()) {
                            if (cycle.getMenstruationStartConfirm() > 24 * 60 * 60) {
                                if (date >= cycle.getMenstruationStartConfirm()) {
                                    // Only a type-2 cycle gets the point, but the break below runs
                                    // either way.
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
            // Without cycles every day is kept, with no type filter.
            for (Long date : dateToTempI.keySet()) {
                value = dateToTempI.get(date);
                float x = BBTLineUtil.getXAxisValue(date);
                entriesSet20.add(new Entry(x, value + baseOff));
                hcgValuesByX.put(x, value);
            }
        }
    }


    /**
     * Per-day counterpart of updateBoxEntries over the values of boxResultByDay, with the same
     * type-2 rules. In init's zoomed branch it runs right after updateBoxEntries, so these per-day
     * points replace the record-level ones.
     */
    private void buildFourthEntries() {
        fourthPointValues.clear();
        boxPreEntries.clear();
        boxPostEntries.clear();
        boxCycleEntries.clear();
        float baseOff = baseOffset;
        float value;
        if (cycles != null && cycles.size() > 0) {
            // hasOvu and hasDan gate the before and after parts on the first and last cycle types.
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
                // boxPeakEnd is the earliest confirmed start, or 0 when there is none, in which
                // case nothing lands before it.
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
                    // Backward scan; a non-type-2 containing cycle drops the day.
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
            // Without cycles every day goes into boxPreEntries, with no type filter.
            for (Long date : boxResultByDay.keySet()) {
                value = boxResultByDay.get(date);
                float x = BBTLineUtil.getXAxisValue(date);
                boxPreEntries.add(new Entry(x, value + baseOff));
                fourthPointValues.put(x, value);
            }
        }
    }


    /**
     * Per-day builder over the values of avgTempByDay. It fills thirdPreEntries, thirdPostEntries
     * and thirdCycleEntries with the type-2 rules, and records raw values in maxHcgResultByX.
     */
    private void buildThirdEntries() {
        // Clears maxHcgResultByX, which updateHcgEntries2 also fills. In init's zoomed branch this
        // runs after that method, so the map ends with only this method's values.
        maxHcgResultByX.clear();
        thirdPreEntries.clear();
        thirdPostEntries.clear();
        thirdCycleEntries.clear();
        float baseOff = baseOffset;
        float value;
        if (cycles != null && cycles.size() > 0) {
            // hasOvu and hasDan gate the before and after parts on the first and last cycle types.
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
                // hcgMaxPeakEnd is the earliest confirmed start, used as the lower split.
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
                    // Backward scan; the latest containing cycle decides, and the day is dropped
                    // unless that cycle is type 2.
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
            // Reached only without cycles and with user status 3; every day then goes into
            // thirdPreEntries.
            for (Long date : avgTempByDay.keySet()) {
                value = avgTempByDay.get(date);
                float x = BBTLineUtil.getXAxisValue(date);
                thirdPreEntries.add(new Entry(x, value + baseOff));
                maxHcgResultByX.put(x, value);
            }
        }
    }


    /**
     * 将数值分为首个确认经期之前、最后一个周期开始之后以及各周期内的点
     */
    private void fillFshEntries(){
        // Per-day counterpart of buildMulCardEntries over the values of bbtBaseMap, filling
        // entriesSet10/11/cycleEntries3 with type-2 gating. In init's zoomed branch
        // buildMulCardEntries runs later and refills the same lists.
        hcgMulCardResultByX.clear();
        entriesSet10.clear();
        entriesSet11.clear();
        cycleEntries3.clear();
        float offset = baseOffset;
        if (cycles!=null&&cycles.size()>0){
            // lastMarked is true when the first cycle has type 2, and lastUnmarked when the last
            // cycle does; they gate the before and after parts.
            boolean lastMarked=cycles.get(0).getType()==2;
            boolean lastUnmarked=cycles.get(cycles.size()-1).getType()==2;
            long lastConfirmDay=0,lastStartDay=0,lastEndDay=0;
            for (int i=0;i<cycles.size();i++){
                CycleData.CyclesBean cycleBean = cycles.get(i);
                if (cycleBean.getMenstruationStartConfirm()>86400){
                    // lastConfirmDay becomes the smallest confirmed start, with 0 meaning none
                    // found yet.
                    if (cycleBean.getMenstruationStartConfirm()<lastConfirmDay||lastConfirmDay==0){
                        lastConfirmDay = cycleBean.getMenstruationStartConfirm();
                    }
                    // lastStartDay follows the confirmed start of each cycle whose end beats
                    // lastEndDay before lastEndDay is raised.
                    if (cycleBean.getCycleEnd()>lastEndDay){
                        lastStartDay = cycleBean.getMenstruationStartConfirm();
                    }
                }
                if (cycleBean.getCycleEnd()>lastEndDay){
                    lastEndDay = cycleBean.getCycleEnd();
                }
                cycleEntries3.put(cycleBean.getCycleNumber(),new ArrayList<>());
            }
            // One point per day at the plain day x, with the day's value plus offset.
            for (Long bbtDay:bbtBaseMap.keySet()){
                Float cumulative = bbtBaseMap.get(bbtDay);
                // Days before the earliest confirmed start are kept only when the first cycle is
                // type 2.
                if (bbtDay<lastConfirmDay){
                    if (lastMarked){
                        float xData=BBTLineUtil.getXAxisValue(bbtDay);
                        entriesSet10.add(new Entry(xData, cumulative+offset));
                        hcgMulCardResultByX.put(xData,cumulative);
                    }
                }else if (bbtDay>=lastStartDay){
                    if (lastUnmarked){
                        float xData=BBTLineUtil.getXAxisValue(bbtDay);
                        entriesSet11.add(new Entry(xData, cumulative+offset));
                        hcgMulCardResultByX.put(xData,cumulative);
                    }
                }else {
                    // Backward scan over cycles.
                    for (int i=cycles.size()-1;i>=0;i--){
                        CycleData.CyclesBean cycleBean = cycles.get(i);
                        if (bbtDay<=cycleBean.getCycleEnd()){
                            if (cycleBean.getMenstruationStartConfirm()>86400){
                                if (bbtDay>=cycleBean.getMenstruationStartConfirm()){
                                    // A containing cycle that is not type 2 ends the scan, so the
                                    // day is dropped.
                                    if (cycleBean.getType()!=2){
                                        break;
                                    }
                                    float xData=BBTLineUtil.getXAxisValue(bbtDay);
                                    cycleEntries3.get(cycleBean.getCycleNumber()).add(new Entry(xData, cumulative+offset));
                                    hcgMulCardResultByX.put(xData,cumulative);
                                    break;
                                }else {
                                    // continue only moves on to the next earlier cycle, the same
                                    // as falling through.
                                    continue;
                                }
                            }else if (cycleBean.getMenstruationStartForecast()>86400){
                                if (bbtDay>=cycleBean.getMenstruationStartForecast()){
                                    if (cycleBean.getType()!=2){
                                        break;
                                    }
                                    float xData=BBTLineUtil.getXAxisValue(bbtDay);
                                    cycleEntries3.get(cycleBean.getCycleNumber()).add(new Entry(xData, cumulative+offset));
                                    hcgMulCardResultByX.put(xData,cumulative);
                                    break;
                                }else {
                                    continue;
                                }
                            }else {
                                continue;
                            }
                        }
                    }
                }
            }
        }else {
            // Without cycles every day goes into entriesSet10, with no type filter.
            for (Long bbtDay:bbtBaseMap.keySet()){
                Float cumulative = bbtBaseMap.get(bbtDay);
                float xDate=BBTLineUtil.getXAxisValue(bbtDay);
                entriesSet10.add(new Entry(xDate, cumulative+offset));
                hcgMulCardResultByX.put(xDate,cumulative);
            }
        }
    }


    /**
     * Per-day counterpart of buildHcgEntries over the values of bbtMaxByDate, filling
     * entriesSet8/9/entriesByCycle4 with the same type-2 gating. In init's zoomed branch
     * buildHcgEntries runs after it and refills those lists.
     */
    private void fillLhEntries(){
        hcgPointValues.clear();
        entriesSet8.clear();
        entriesSet9.clear();
        entriesByCycle4.clear();
        float offset = baseOffset;
        // A local copy of the cycle list; the rest of the method reads only this local.
        List<CycleData.CyclesBean> cycles = this.cycles;
        if (cycles!=null&&cycles.size()>0){
            boolean lastMarked=cycles.get(0).getType()==2;
            boolean lastUnmarked=cycles.get(cycles.size()-1).getType()==2;
            long lastConfirmDay=0,lastStartDay=0,lastEndDay=0;
            for (int i=0;i<cycles.size();i++){
                CycleData.CyclesBean cycleBean = cycles.get(i);
                if (cycleBean.getMenstruationStartConfirm()>86400){
                    if (cycleBean.getMenstruationStartConfirm()<lastConfirmDay||lastConfirmDay==0){
                        lastConfirmDay = cycleBean.getMenstruationStartConfirm();
                    }
                    if (cycleBean.getCycleEnd()>lastEndDay){
                        lastStartDay = cycleBean.getMenstruationStartConfirm();
                    }
                }
                if (cycleBean.getCycleEnd()>lastEndDay){
                    lastEndDay = cycleBean.getCycleEnd();
                }
                entriesByCycle4.put(cycleBean.getCycleNumber(),new ArrayList<>());
            }

            // One point per day, with the raw value recorded in hcgPointValues.
            for (Long bbtDay:bbtMaxByDate.keySet()){
                Float cumulative = bbtMaxByDate.get(bbtDay);
                if (bbtDay<lastConfirmDay){
                    if (lastMarked){
                        float xData=BBTLineUtil.getXAxisValue(bbtDay);
                        entriesSet8.add(new Entry(xData, cumulative+offset));
                        hcgPointValues.put(xData,cumulative);
                    }
                }else if (bbtDay>=lastStartDay){
                    if (lastUnmarked){
                        float xData=BBTLineUtil.getXAxisValue(bbtDay);
                        entriesSet9.add(new Entry(xData, cumulative+offset));
                        hcgPointValues.put(xData,cumulative);
                    }
                }else {
                    // Backward scan; the latest containing cycle decides, and a non-type-2 cycle
                    // drops the day.
                    for (int i=cycles.size()-1;i>=0;i--){
                        CycleData.CyclesBean cycleBean = cycles.get(i);
                        if (bbtDay<=cycleBean.getCycleEnd()){
                            if (cycleBean.getMenstruationStartConfirm()>86400){
                                if (bbtDay>=cycleBean.getMenstruationStartConfirm()){
                                    if (cycleBean.getType()!=2){
                                        break;
                                    }
                                    float xData=BBTLineUtil.getXAxisValue(bbtDay);
                                    entriesByCycle4.get(cycleBean.getCycleNumber()).add(new Entry(xData, cumulative+offset));
                                    hcgPointValues.put(xData,cumulative);
                                    break;
                                }else {
                                    continue;
                                }
                            }else if (cycleBean.getMenstruationStartForecast()>86400){
                                if (bbtDay>=cycleBean.getMenstruationStartForecast()){
                                    if (cycleBean.getType()!=2){
                                        break;
                                    }
                                    float xData=BBTLineUtil.getXAxisValue(bbtDay);
                                    entriesByCycle4.get(cycleBean.getCycleNumber()).add(new Entry(xData, cumulative+offset));
                                    hcgPointValues.put(xData,cumulative);
                                    break;
                                }else {
                                    continue;
                                }
                            }else {
                                continue;
                            }
                        }
                    }
                }
            }
        }else if (AppSessionState.getInstance().getStatus() == 3){
            // Without cycles, points are added only when the AppSessionState status is 3; the
            // other builders check UserInfoManager instead.
            for (Long bbtDay:bbtMaxByDate.keySet()){
                Float cumulative = bbtMaxByDate.get(bbtDay);
                float xDate=BBTLineUtil.getXAxisValue(bbtDay);
                entriesSet8.add(new Entry(xDate, cumulative+offset));
                hcgPointValues.put(xDate,cumulative);
            }
        }
    }


    /**
     * Per-day counterpart of fillPrimaryEntries over the values of bbtAvgMap. It has no type
     * filter and uses a forward cycle scan. In init's zoomed branch it runs after
     * fillPrimaryEntries, so its lists replace that method's lists.
     */
    private void fillHcgEntries(){
        jxPointValues.clear();
        entriesSet4.clear();
        entriesSet5.clear();
        cycleEntriesMap.clear();
        float offset = baseOffset;
        List<CycleData.CyclesBean> cycles = this.cycles;
        if (cycles!=null&&cycles.size()>0){
            // The same boundary search as fillFshEntries: earliest confirmed start and
            // latest-ending cycle's confirmed start.
            long lastConfirmDay=0,lastStartDay=0,lastEndDay=0;
            for (int i=0;i<cycles.size();i++){
                CycleData.CyclesBean cycleBean = cycles.get(i);
                if (cycleBean.getMenstruationStartConfirm()>86400){
                    if (cycleBean.getMenstruationStartConfirm()<lastConfirmDay||lastConfirmDay==0){
                        lastConfirmDay = cycleBean.getMenstruationStartConfirm();
                    }
                    if (cycleBean.getCycleEnd()>lastEndDay){
                        lastStartDay = cycleBean.getMenstruationStartConfirm();
                    }
                }
                if (cycleBean.getCycleEnd()>lastEndDay){
                    lastEndDay = cycleBean.getCycleEnd();
                }
                cycleEntriesMap.put(cycleBean.getCycleNumber(),new ArrayList<>());
            }
            // Each day adds exactly one point to one of the three parts, or none if no cycle
            // contains it.
            for (Long bbtDay:bbtAvgMap.keySet()){
                Float cumulative = bbtAvgMap.get(bbtDay);
                // Days before the earliest confirmed start go to entriesSet4.
                if (bbtDay<lastConfirmDay){
                    float xData=BBTLineUtil.getXAxisValue(bbtDay);
                    entriesSet4.add(new Entry(xData, cumulative+offset));
                    jxPointValues.put(xData,cumulative);
                }else if (bbtDay>=lastStartDay){
                    float xData=BBTLineUtil.getXAxisValue(bbtDay);
                    entriesSet5.add(new Entry(xData, cumulative+offset));
                    jxPointValues.put(xData,cumulative);
                }else {
                    // Forward scan; the earliest containing cycle in list order takes the day.
                    for (int i=0;i<cycles.size();i++){
                        CycleData.CyclesBean cycleBean = cycles.get(i);
                        if (bbtDay<=cycleBean.getCycleEnd()){
                            if (cycleBean.getMenstruationStartConfirm()>86400){
                                if (bbtDay>=cycleBean.getMenstruationStartConfirm()){
                                    float xData=BBTLineUtil.getXAxisValue(bbtDay);
                                    cycleEntriesMap.get(cycleBean.getCycleNumber()).add(new Entry(xData, cumulative+offset));
                                    jxPointValues.put(xData,cumulative);
                                    break;
                                }else {
                                    continue;
                                }
                            }else if (cycleBean.getMenstruationStartForecast()>86400){
                                if (bbtDay>=cycleBean.getMenstruationStartForecast()){
                                    float xData=BBTLineUtil.getXAxisValue(bbtDay);
                                    cycleEntriesMap.get(cycleBean.getCycleNumber()).add(new Entry(xData, cumulative+offset));
                                    jxPointValues.put(xData,cumulative);
                                    break;
                                }else {
                                    continue;
                                }
                            }else {
                                continue;
                            }
                        }
                    }
                }
            }
        }else {
            // Without cycles every day goes into entriesSet4.
            for (Long bbtDay:bbtAvgMap.keySet()){
                Float cumulative = bbtAvgMap.get(bbtDay);
                float xData=BBTLineUtil.getXAxisValue(bbtDay);
                entriesSet4.add(new Entry(xData, cumulative+offset));
                jxPointValues.put(xData,cumulative);
            }
        }
    }


    /**
     * Adds one BUltra data set labelled bbtData. Every x is passed to setDashLineData, circles are
     * off and icons are on, so each point shows its egg drawable.
     */
    public void addBUltraLineDataSet(List<Entry> entries) {
        LineDataSet lineDataSet = new LineDataSet(entries, "bbtData");
        BBTLineUtil.setLineStyle(lineDataSet);

        List<Float> xVales = new ArrayList<>();
        for (Entry entry : entries) {
            xVales.add(entry.getX());
        }
        // Every entry's x is passed as a dash position, not just selected ones as in
        // addBbtDataSet.
        lineDataSet.setDashLineData(xVales);

        lineDataSet.setColors(new int[]{COLOR_MAGENTA});
        lineDataSet.setDrawCircles(false);//画点
        lineDataSet.setDrawIcons(true);
        lineDataSet.setDrawHorizontalHighlightIndicator(false);
        lineDataSet.setHighLightColor(COLOR_SKY_BLUE);

        dataSets.add(lineDataSet);
    }


    /**
     * Purple ratio style. The add*LineDataSet helpers below differ only in label and colour: line
     * width 1, circle radius 3.5 without hole, values hidden, only the vertical highlight line in
     * sky blue at width 2.
     */
    public void addLineDataSet(List<Entry> entries){
        LineDataSet lineDataSet = new LineDataSet(entries, "Ratio");
        lineDataSet.setLineWidth(1.0f);
        lineDataSet.setCircleRadius(3.5f);
        lineDataSet.setCircleHoleRadius(3.0f);//point hole radius
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setDrawValues(false);//点的文字
        lineDataSet.setHighlightLineWidth(2);

        lineDataSet.setCircleColor(COLOR_PURPLE);
        lineDataSet.setColor(COLOR_PURPLE);
        lineDataSet.setDrawHorizontalHighlightIndicator(false);
        lineDataSet.setHighLightColor(COLOR_SKY_BLUE);

        dataSets.add(lineDataSet);
    }

    /**
     * Amber style for the Jx series.
     */
    public void addJxLineDataSet(List<Entry> entries){
        LineDataSet lineDataSet = new LineDataSet(entries, "JxRatio");
        lineDataSet.setLineWidth(1f);
        lineDataSet.setCircleRadius(3.5f);
        lineDataSet.setCircleHoleRadius(3.0f);//point hole radius
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setDrawValues(false);//点的文字
        lineDataSet.setHighlightLineWidth(2);

        lineDataSet.setCircleColor(COLOR_AMBER);
        lineDataSet.setColor(COLOR_AMBER);
        lineDataSet.setDrawHorizontalHighlightIndicator(false);
        lineDataSet.setHighLightColor(COLOR_SKY_BLUE);

        dataSets.add(lineDataSet);
    }


    /**
     * 添加lh折线的单独一个数据集合
     * @param entries 折线
     */
    public void addLhLineDataSet(List<Entry> entries,boolean filledHcg){
        // filledHcg true draws 3.5-radius circles; false draws only the line. drawBBTChart uses
        // false for a segment that includes the neighbouring base-line point, and true for the
        // same segment without its first entry.
        LineDataSet lineDataSet = new LineDataSet(entries, "LH");
        lineDataSet.setLineWidth(1.0f);
        if (filledHcg){
            lineDataSet.setCircleRadius(3.5f);
        }else {
            lineDataSet.setDrawCircles(false);//画点
        }
        lineDataSet.setCircleHoleRadius(3.0f);//point hole radius
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setDrawValues(false);//点的文字
        lineDataSet.setHighlightLineWidth(2);

        lineDataSet.setCircleColor(COLOR_PURPLE_LIGHT);
        lineDataSet.setColor(COLOR_PURPLE_LIGHT);
        lineDataSet.setDrawHorizontalHighlightIndicator(false);
        lineDataSet.setHighLightColor(COLOR_SKY_BLUE);

        dataSets.add(lineDataSet);
    }



    /**
     * Gold style for the FSH box series.
     */
    public void addFshBoxLineDataSet(List<Entry> entries){
        LineDataSet lineDataSet = new LineDataSet(entries, "FshBoxRatio");
        lineDataSet.setLineWidth(1.0f);
        lineDataSet.setCircleRadius(3.5f);
        lineDataSet.setCircleHoleRadius(3.0f);//point hole radius
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setDrawValues(false);//点的文字
        lineDataSet.setHighlightLineWidth(2);

        lineDataSet.setCircleColor(COLOR_ORANGE_GOLD);
        lineDataSet.setColor(COLOR_ORANGE_GOLD);
        lineDataSet.setDrawHorizontalHighlightIndicator(false);
        lineDataSet.setHighLightColor(COLOR_SKY_BLUE);

        dataSets.add(lineDataSet);
    }


    /**
     * Soft blue style for the LhBox series.
     */
    public void addLhBoxLineDataSet(List<Entry> entries){
        LineDataSet lineDataSet = new LineDataSet(entries, "LhBoxRatio");
        lineDataSet.setLineWidth(1.0f);
        lineDataSet.setCircleRadius(3.5f);
        lineDataSet.setCircleHoleRadius(3.0f);//point hole radius
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setDrawValues(false);//点的文字
        lineDataSet.setHighlightLineWidth(2);

        lineDataSet.setCircleColor(COLOR_BLUE_SOFT);
        lineDataSet.setColor(COLOR_BLUE_SOFT);
        lineDataSet.setDrawHorizontalHighlightIndicator(false);
        lineDataSet.setHighLightColor(COLOR_SKY_BLUE);

        dataSets.add(lineDataSet);
    }


    /**
     * Lime style for the HcgBoxLd series.
     */
    public void addHcgBoxLdLineDataSet(List<Entry> entries){
        LineDataSet lineDataSet = new LineDataSet(entries, "HcgBoxLdRatio");
        lineDataSet.setLineWidth(1.0f);
        lineDataSet.setCircleRadius(3.5f);
        lineDataSet.setCircleHoleRadius(3.0f);//point hole radius
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setDrawValues(false);//点的文字
        lineDataSet.setHighlightLineWidth(2);

        lineDataSet.setCircleColor(COLOR_GREEN_LIME);
        lineDataSet.setColor(COLOR_GREEN_LIME);
        lineDataSet.setDrawHorizontalHighlightIndicator(false);
        lineDataSet.setHighLightColor(COLOR_SKY_BLUE);

        dataSets.add(lineDataSet);
    }


    /**
     * Dark green style for the HcgBoxJj series.
     */
    public void addHcgBoxJjLineDataSet(List<Entry> entries){
        LineDataSet lineDataSet = new LineDataSet(entries, "HcgBoxJjRatio");
        lineDataSet.setLineWidth(1.0f);
        lineDataSet.setCircleRadius(3.5f);
        lineDataSet.setCircleHoleRadius(3.0f);//point hole radius
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setDrawValues(false);//点的文字
        lineDataSet.setHighlightLineWidth(2);

        lineDataSet.setCircleColor(COLOR_GREEN_DARK);
        lineDataSet.setColor(COLOR_GREEN_DARK);
        lineDataSet.setDrawHorizontalHighlightIndicator(false);
        lineDataSet.setHighLightColor(COLOR_SKY_BLUE);

        dataSets.add(lineDataSet);
    }


    /**
     * Teal style for the entriesSet6/7/cycleEntries2 series.
     */
    public void addHcgLineDataSet(List<Entry> entries){
        LineDataSet lineDataSet = new LineDataSet(entries, "HcgRatio");
        lineDataSet.setLineWidth(1.0f);
        lineDataSet.setCircleRadius(3.5f);
        lineDataSet.setCircleHoleRadius(3.0f);//point hole radius
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setDrawValues(false);//点的文字
        lineDataSet.setHighlightLineWidth(2);

        lineDataSet.setCircleColor(COLOR_TEAL);
        lineDataSet.setColor(COLOR_TEAL);
        lineDataSet.setDrawHorizontalHighlightIndicator(false);
        lineDataSet.setHighLightColor(COLOR_SKY_BLUE);

        dataSets.add(lineDataSet);
    }


    /**
     * Grey-teal style for the HCG-other series.
     */
    public void addHcgOtherLineDataSet(List<Entry> entries){
        LineDataSet lineDataSet = new LineDataSet(entries, "HcgOtherRatio");
        lineDataSet.setLineWidth(1.0f);
        lineDataSet.setCircleRadius(3.5f);
        lineDataSet.setCircleHoleRadius(3.0f);//point hole radius
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setDrawValues(false);//点的文字
        lineDataSet.setHighlightLineWidth(2);

        lineDataSet.setCircleColor(COLOR_GREY_TEAL);
        lineDataSet.setColor(COLOR_GREY_TEAL);
        lineDataSet.setDrawHorizontalHighlightIndicator(false);
        lineDataSet.setHighLightColor(COLOR_SKY_BLUE);

        dataSets.add(lineDataSet);
    }


    /**
     * Cyan style for the HcgMulCard series.
     */
    public void addHcgMulCardLineDataSet(List<Entry> entries){
        LineDataSet lineDataSet = new LineDataSet(entries, "HcgMulCardRatio");
        lineDataSet.setLineWidth(1.0f);
        lineDataSet.setCircleRadius(3.5f);
        lineDataSet.setCircleHoleRadius(3.0f);//point hole radius
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setDrawValues(false);//点的文字
        lineDataSet.setHighlightLineWidth(2);

        lineDataSet.setCircleColor(COLOR_CYAN);
        lineDataSet.setColor(COLOR_CYAN);
        lineDataSet.setDrawHorizontalHighlightIndicator(false);
        lineDataSet.setHighLightColor(COLOR_SKY_BLUE);

        dataSets.add(lineDataSet);
    }


    /**
     * Grey-mauve style for the other-ratio series.
     */
    public void addOtherLineDataSet(List<Entry> entries){
        LineDataSet lineDataSet = new LineDataSet(entries, "OtherRatio");
        lineDataSet.setLineWidth(1.0f);
        lineDataSet.setCircleRadius(3.5f);
        lineDataSet.setCircleHoleRadius(3.0f);//point hole radius
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setDrawValues(false);//点的文字
        lineDataSet.setHighlightLineWidth(2);

        lineDataSet.setCircleColor(COLOR_GREY_MAUVE);
        lineDataSet.setColor(COLOR_GREY_MAUVE);
        lineDataSet.setDrawHorizontalHighlightIndicator(false);
        lineDataSet.setHighLightColor(COLOR_SKY_BLUE);

        dataSets.add(lineDataSet);
    }


    /**
     * 判断是否双曲线模式
     */
    public void checkChartNum() {
        // Decides whether the double-chart view is shown: it must find both a temperature above 0
        // and at least one ratio value of 0 or more at the visible x keys.
        boolean bbtIbtBool = false;
        boolean jxBool = false;
        // Uses the chart's current visible range, so the answer changes as the user pans or zooms.
        float high = this.getHighestVisibleX();
        // Steps from the lowest visible whole x to the highest in steps of 0.5 and looks up exact
        // keys. For example, a visible range of 100.3 to 110.8 checks 100, 100.5, ..., 110; keys
        // moved by an hour offset are not found.
        for (float bbtDay = (int) this.getLowestVisibleX(); bbtDay <=(int) high; bbtDay+=0.5) {

            Float offsets = bbtPointValues.get(bbtDay);
            Float cumulative = bbtValuesByX.get(bbtDay);
            Float micturation = jxPointValues.get(bbtDay);
            Float ifCapital = lhMaxByX.get(bbtDay);
            // Temperatures must be above 0 because non-BBT records are stored as 0.
            if (offsets != null && offsets > 0) {
                bbtIbtBool = true;
            }
            // Jx, basal ratio and LH values count even at 0.
            if (micturation != null && micturation >= 0) {
                jxBool = true;
            }
            if (cumulative != null && cumulative >= 0) {
                jxBool = true;
            }
            if (ifCapital != null && ifCapital >= 0) {
                jxBool = true;
            }
        }
        if (bbtIbtBool && jxBool) {
            Logger.debug("双曲线标记");
        } else {
            Logger.debug("非双曲线标记");
        }

        // The listener receives the combined result after the scan.
        if (eventListener != null) {
            eventListener.showDoubleChart(bbtIbtBool && jxBool);
        }

    }


    /**
     * Removes the given marker from the list that setMarkerList set and asks for a redraw through
     * postInvalidate.
     */
    public void closeMarker(MarkerView mv){
        if(markerList != null){
            markerList.remove(mv);
            postInvalidate();
        }
    }


    /**
     * Rebuilds every data set from the entry lists prepared by init or onChartScale and hands them
     * to the chart in one LineData. The order is: fill bands, temperatures and cover lines, the
     * ratio series, peak icons, then the icon and label rows.
     */
    public void drawBBTChart() {
        dataSets.clear();
        // Base y for the icon rows; every row below is a multiple of margin below it.
        float base = baseOffset;
        float margin;
        // The spacing unit follows the same unit choice as setBBTYAxisBase: 0.1 for Celsius, 0.2
        // otherwise.
        if (TemperatureUtils.isTempUnitC()) {
            margin = MIN_MARGIN_RATIO;
        } else {
            margin = MAX_MARGIN_RATIO;
        }

        // Fill bands only when the fill range covers more than one x.
        if (dataExceptionX != dataExceptionY) {
            buildFillLines();
        }

        if (bbtLineVisible) {
            buildDataSets();

        }

        // Every ratio series and the peak icons are skipped when showBbtLine is false.
        if (showBbtLine) {
            // Start
            if (bbtEntries.size() > 0) {
                addLineDataSet(bbtEntries);
            }
            // Middle
            for (Integer cycleNumber : bbtEntriesByCycle.keySet()) {
                addLineDataSet(bbtEntriesByCycle.get(cycleNumber));
            }
            // End
            if (entriesSet3.size() > 0) {
                addLineDataSet(entriesSet3);
            }

            // When isLabelVisible is set, each LH entry is located in bbtEntries with
            // entryIndexOf. Wherever two consecutive LH entries are more than one position apart
            // there, the run so far is emitted and a new run starts with the bbtEntries point just
            // before the new entry. Example: LH entries at indexes 2, 3 and 6 give a line over [2,
            // 3] with a dot on 3, then a line over [5, 6] with a dot on 6.
            if (beforeCycleEntries.size() > 0) {

                if (isLabelVisible) {
                    // split into segments wherever the entries are not adjacent in the base line
                    List<Entry> oneLineNodata = new ArrayList<>();
                    // lastIndex -1 marks the first LH entry, for which no split is tested.
                    int lastIndex = -1;
                    for (int i = 0; i < beforeCycleEntries.size(); i++) {
                        Entry entry = beforeCycleEntries.get(i);
                        // Value comparison through Entry.equalTo. An entry not found gives -1.
                        int index = entryIndexOf(bbtEntries, entry);

                        if (lastIndex == -1) {
                        } else if ((index - lastIndex) > 1) {
                            if (!oneLineNodata.isEmpty()) {
                                addLhLineDataSet(oneLineNodata, false);
                                // The circle set drops the first entry of each run, which in later
                                // runs is the borrowed base-line point.
                                List<Entry> oneLineData = new ArrayList<>(oneLineNodata);
                                oneLineData.remove(0);
                                addLhLineDataSet(oneLineData, true);
                            }
                            oneLineNodata = new ArrayList<>();
                            // The new run begins with the base-line point just before the current
                            // entry, so the LH line connects to it.
                            oneLineNodata.add(bbtEntries.get(index - 1));
                        }

                        oneLineNodata.add(entry);
                        lastIndex = index;
                    }
                    if (!oneLineNodata.isEmpty()) {
                        addLhLineDataSet(oneLineNodata, false);
                        List<Entry> oneLineData = new ArrayList<>(oneLineNodata);
                        oneLineData.remove(0);
                        addLhLineDataSet(oneLineData, true);
                    }
                } else {
                    // Without labels the whole part is one data set with circles.
                    addLhLineDataSet(beforeCycleEntries, true);
                }
            }

            // Per-cycle runs are located in the same cycle's bbtEntriesByCycle list; both maps are
            // keyed by cycle number.
            for (Integer key : cycleEntryMap.keySet()) {
                List<Entry> list = bbtEntriesByCycle.get(key);
                List<Entry> list2 = cycleEntryMap.get(key);
                if (isLabelVisible) {

                    List<Entry> oneLineNodata = new ArrayList<>();
                    int lastIndex = -1;
                    for (int i = 0; i < list2.size(); i++) {
                        Entry entry = list2.get(i);
                        int index = entryIndexOf(list, entry);

                        if (lastIndex == -1) {
                        } else if ((index - lastIndex) > 1) {
                            if (!oneLineNodata.isEmpty()) {
                                addLhLineDataSet(oneLineNodata, false);
                                List<Entry> oneLineData = new ArrayList<>(oneLineNodata);
                                oneLineData.remove(0);
                                addLhLineDataSet(oneLineData, true);
                            }
                            oneLineNodata = new ArrayList<>();
                            oneLineNodata.add(list.get(index - 1));
                        }

                        oneLineNodata.add(entry);
                        lastIndex = index;
                    }
                    if (!oneLineNodata.isEmpty()) {
                        addLhLineDataSet(oneLineNodata, false);
                        List<Entry> oneLineData = new ArrayList<>(oneLineNodata);
                        oneLineData.remove(0);
                        addLhLineDataSet(oneLineData, true);
                    }
                } else {
                    // Without labels each cycle's LH list is one data set with circles, even when
                    // it is empty.
                    addLhLineDataSet(list2, true);
                }

            }

            // The after part is matched against entriesSet3, the after part of the base series.
            if (afterCycleEntries.size() > 0) {

                if (isLabelVisible) {
                    List<Entry> oneLineNodata = new ArrayList<>();
                    int lastIndex = -1;
                    for (int i = 0; i < afterCycleEntries.size(); i++) {
                        Entry entry = afterCycleEntries.get(i);
                        int index = entryIndexOf(entriesSet3, entry);

                        if (lastIndex == -1) {
                        } else if ((index - lastIndex) > 1) {
                            if (!oneLineNodata.isEmpty()) {
                                addLhLineDataSet(oneLineNodata, false);
                                List<Entry> oneLineData = new ArrayList<>(oneLineNodata);
                                oneLineData.remove(0);
                                addLhLineDataSet(oneLineData, true);
                            }
                            oneLineNodata = new ArrayList<>();
                            oneLineNodata.add(entriesSet3.get(index - 1));
                        }

                        oneLineNodata.add(entry);
                        lastIndex = index;
                    }

                    if (!oneLineNodata.isEmpty()) {
                        addLhLineDataSet(oneLineNodata, false);
                        List<Entry> oneLineData = new ArrayList<>(oneLineNodata);
                        oneLineData.remove(0);
                        addLhLineDataSet(oneLineData, true);
                    }

                } else {
                    addLhLineDataSet(afterCycleEntries, true);
                }
            }

            // Jx
            // Start
            if (entriesSet4.size() > 0) {
                addJxLineDataSet(entriesSet4);
            }

            // Middle
            for (Integer cycleNumber : cycleEntriesMap.keySet()) {
                List<Entry> list = cycleEntriesMap.get(cycleNumber);
                addJxLineDataSet(list);
            }

            // End
            if (entriesSet5.size() > 0) {
                addJxLineDataSet(entriesSet5);
            }

            // LH box Start
            if (entriesSet16.size() > 0) {
                // LhBox parts follow, in the same start, per-cycle, end order.
                addLhBoxLineDataSet(entriesSet16);
            }
            // LH box Middle
            for (Integer cycleNumber : cycleEntriesMapM.keySet()) {
                List<Entry> list = cycleEntriesMapM.get(cycleNumber);
                addLhBoxLineDataSet(list);
            }
            // LH box End
            if (dangerEntries.size() > 0) {
                addLhBoxLineDataSet(dangerEntries);
            }

            // HCG - Start
            if (entriesSet6.size() > 0) {
                // Series filled by updateHcgEntries2 or buildSecondaryEntries, in the same
                // three-part order.
                addHcgLineDataSet(entriesSet6);
            }

            // HCG - Middle
            for (Integer cycleNumber : cycleEntries2.keySet()) {
                List<Entry> list = cycleEntries2.get(cycleNumber);
                addHcgLineDataSet(list);
            }
            // HCG - End
            if (entriesSet7.size() > 0) {
                addHcgLineDataSet(entriesSet7);
            }

            // HCG other - Start
            if (entriesSet8.size() > 0) {
                addHcgOtherLineDataSet(entriesSet8);
            }

            // HCG other - Middle
            for (Integer cycleNumber : entriesByCycle4.keySet()) {
                List<Entry> list = entriesByCycle4.get(cycleNumber);
                addHcgOtherLineDataSet(list);
            }
            // HCG other - End
            if (entriesSet9.size() > 0) {
                addHcgOtherLineDataSet(entriesSet9);
            }
            // HCG multi card
            // Start
            if (entriesSet10.size() > 0) {
                // HcgMulCard parts, followed by the HcgBoxLd parts.
                addHcgMulCardLineDataSet(entriesSet10);
            }

            for (Integer cycleNumber : cycleEntries3.keySet()) {
                List<Entry> list = cycleEntries3.get(cycleNumber);
                addHcgMulCardLineDataSet(list);
            }
            if (entriesSet11.size() > 0) {
                addHcgMulCardLineDataSet(entriesSet11);
            }
            if(boxPreEntries.size() > 0){
                addHcgBoxLdLineDataSet(boxPreEntries);
            }
            for(Integer cycleNumber:boxCycleEntries.keySet()){
                List<Entry> list = boxCycleEntries.get(cycleNumber);
                addHcgBoxLdLineDataSet(list);
            }
            if(boxPostEntries.size() > 0){
                addHcgBoxLdLineDataSet(boxPostEntries);
            }

            // HCG box Jj
            // Start
            if (entriesSet20.size() > 0) {
                addHcgBoxJjLineDataSet(entriesSet20);
            }

            for (Integer cycleNumber : cycleEntriesD.keySet()) {
                List<Entry> list = cycleEntriesD.get(cycleNumber);
                addHcgBoxJjLineDataSet(list);
            }
            // End
            if (entriesSet21.size() > 0) {
                addHcgBoxJjLineDataSet(entriesSet21);
            }

            // FSH
            // Start
            if (entriesSet22.size() > 0) {
                addFshBoxLineDataSet(entriesSet22);
            }

            for (Integer cycleNumber : cycleEntriesE.keySet()) {
                List<Entry> list = cycleEntriesE.get(cycleNumber);
                addFshBoxLineDataSet(list);
            }
            // End
            if (entriesSet23.size() > 0) {
                addFshBoxLineDataSet(entriesSet23);
            }

            // Other
            // Start
            if (entriesSet14.size() > 0) {
                addOtherLineDataSet(entriesSet14);
            }

            for (Integer cycleNumber : cycleEntriesB.keySet()) {
                List<Entry> list = cycleEntriesB.get(cycleNumber);
                addOtherLineDataSet(list);
            }
            // End
            if (entriesSet15.size() > 0) {
                addOtherLineDataSet(entriesSet15);
            }

            // B ultrasound
            // Start
            if (bbtEntries2.size() > 0) {
                // BUltra parts are added last among the ratio series.
                addBUltraLineDataSet(bbtEntries2);
            }

            // Middle
            for (Integer cycleNumber : bbtCycleEntries.keySet()) {
                List<Entry> list = bbtCycleEntries.get(cycleNumber);
                addBUltraLineDataSet(list);
            }
            // End
            if (bbtEntriesAfter.size() > 0) {
                addBUltraLineDataSet(bbtEntriesAfter);
            }

            // A snapshot of the base used for the peak icon y values.
            float _baseOffset = baseOffset;
            // With applyTimeOffset the peak points gathered by the builders keep their positions
            // and only get the add icon. Otherwise the list is rebuilt from the five date-keyed
            // peak maps at the plain day x.
            if (applyTimeOffset) {
                Drawable icon = ContextCompat.getDrawable(context, R.drawable.curve_tabbar_icon_add);
                for (Entry peakEntry : peakEntries) {
                    peakEntry.setIcon(icon);
                }
            } else {
                peakEntries.clear();
                Drawable icon = ContextCompat.getDrawable(context, R.drawable.curve_tabbar_icon_add);
                // Each peak map gives one icon per day at its value plus the base.
                for (Long key : bbtDayMap.keySet()) {
                    if (key == null)
                        continue;
                    Float y = bbtDayMap.get(key);
                    float x = BBTLineUtil.getXAxisValue(key);
                    y += _baseOffset;
                    if (applyTimeOffset) {
                        x += getTimeOffset(DateUtils2.getDateStr2bit(key));
                    }
                    // When the drawable cannot be loaded, no peak entries are added.
                    if (icon != null) {
                        peakEntries.add(new Entry(x, y, icon));
                    }
                }
                for (Long key : dateToValueB.keySet()) {
                    if (key == null)
                        continue;
                    Float y = dateToValueB.get(key);
                    float x = BBTLineUtil.getXAxisValue(key);
                    y += _baseOffset;
                    if (applyTimeOffset) {
                        x += getTimeOffset(DateUtils2.getDateStr2bit(key));
                    }
                    if (icon != null) {
                        peakEntries.add(new Entry(x, y, icon));
                    }
                }

                for (Long key : dateToValueE.keySet()) {
                    if (key == null)
                        continue;
                    Float y = dateToValueE.get(key);
                    float x = BBTLineUtil.getXAxisValue(key);
                    y += _baseOffset;
                    if (applyTimeOffset) {
                        x += getTimeOffset(DateUtils2.getDateStr2bit(key));
                    }
                    if (icon != null) {
                        peakEntries.add(new Entry(x, y, icon));
                    }
                }

                for (Long key : dateToValueC.keySet()) {
                    if (key == null)
                        continue;
                    Float y = dateToValueC.get(key);
                    float x = BBTLineUtil.getXAxisValue(key);
                    y += _baseOffset;
                    if (applyTimeOffset) {
                        x += getTimeOffset(DateUtils2.getDateStr2bit(key));
                    }
                    if (icon != null) {
                        peakEntries.add(new Entry(x, y, icon));
                    }
                }
                for (Long key : dateToValueD.keySet()) {
                    if (key == null)
                        continue;
                    Float y = dateToValueD.get(key);
                    float x = BBTLineUtil.getXAxisValue(key);
                    y += _baseOffset;
                    if (applyTimeOffset) {
                        x += getTimeOffset(DateUtils2.getDateStr2bit(key));
                    }
                    if (icon != null) {
                        peakEntries.add(new Entry(x, y, icon));
                    }
                }
            }
            // Sorted by x because the library looks up data-set entries by x. A positive
            // difference returns 1; otherwise the difference is truncated to int, so an entry less
            // than one unit ahead compares as equal and keeps its place, since Collections.sort is
            // stable.
            Collections.sort(peakEntries, new Comparator<Entry>() {
                @Override
                public int compare(Entry entry1, Entry entry2) {
                    float result = entry1.getX() - entry2.getX();
                    if(result > 0){
                        return 1;
                    }else{
                        return (int)(result);
                    }
                }
            });
            // The peak set draws only icons: the colour has alpha 00, and circles, values and
            // highlighting are all off.
            LineDataSet peakDataSet = new LineDataSet(peakEntries, "peak");
            peakDataSet.setDrawIcons(true);
            peakDataSet.setDrawValues(false);
            peakDataSet.setHighlightEnabled(false);
            peakDataSet.setColor(Color.parseColor("#00000000"));
            peakDataSet.setDrawCircles(false);
            dataSets.add(peakDataSet);
        }

        // Re-run on every draw, so a new ChartMarkerView and a new renderer are created each time
        // and the visible ranges are reapplied.
        initBBTChart();
        // The first whole day of the last 180-day span; the calendar icon is anchored to it.
        float minX = minXValue;
        ArrayList<Entry> extImageEntries = new ArrayList<>();
        Drawable icon = ContextCompat.getDrawable(context, R.drawable.tabbar_button_calendar_normal_guide);
        // When zoomed, touchDistance is 1/12, so icons shift by 1/12 - 0.5 ≈ -0.4167, the offset
        // of the first four-hour slot.
        float iconOffset = touchDistance > 0 ? touchDistance - 0.5f : 0f;
        float iconX = minX + iconOffset;
        // base - margin / 2, which is 0.05 below baseOffset in Celsius.
        float iconY = base - margin * 0f + margin / 2 - margin;
        extImageEntries.add(new Entry(iconX, iconY, icon));

        float x;
        float y;
        ArrayList<Entry> cycleEntriesSet = new ArrayList<>();
        ArrayList<Entry> extImageEntriesAfter = new ArrayList<>();
        // One label per dated day output, for days that have a positive dayOfCycle.
        for (Long key : dateToDayOutput.keySet()) {
            if (key == null)
                continue;

            DayUnitDSOutput  dayUnitDSOutput = dateToDayOutput.get(key);
            int cycleValue = dayUnitDSOutput.dayOfCycle;
            // Days with dayOfCycle 0 or below get no label.
            if(cycleValue <= 0){
                continue;
            }
            x = BBTLineUtil.getXAxisValue(key);
            // When zoomed, labels move by -0.5 rather than touchDistance - 0.5 as the icons do,
            // and any label landing at negative x is skipped.
            x += touchDistance > 0 ? -0.5f : 0f;
            if (x < 0) {
                continue;
            }
            // Cycle-day labels sit two units below the base: baseOffset - 0.2 in Celsius.
            y = base - margin * 2f;

            String text;
            // In the state that isHuaiyunState reports, whole weeks show as the week count
            // followed by the week string, and other days as +day. For example, day 14 shows as 2
            // with the week string, and day 16 as +2.
            if(dayUnitDSOutput.isHuaiyunState()) {
                int week = cycleValue / 7;
                int day = cycleValue % 7;
                if (day == 0) {
                    text = week + getContext().getString(R.string.week);
                } else {
                    text = "+" + day;
                }
                cycleEntriesSet.add(new Entry(x, y, text));

                // On day 1 of that state an extra icon is placed at that day. If the day falls on
                // minX, the default calendar icon is removed so the two do not overlap.
                if (cycleValue == 1) {
                    Drawable iconCycle = ContextCompat.getDrawable(context, com.jalnolor.shecare.base.R.drawable.tabbar_button_chart_normal_pregnant);

                    float extImageEntriesAfterX = BBTLineUtil.getXAxisValue(key);
                    if (minX == extImageEntriesAfterX) {
                        extImageEntries.clear();
                    }
                    extImageEntriesAfterX += touchDistance > 0 ? touchDistance - 0.5f : 0f;
                    extImageEntriesAfter.add(new Entry(extImageEntriesAfterX, iconY, iconCycle));
                }
            }else {
                text = "" + cycleValue;
                cycleEntriesSet.add(new Entry(x, y, text));
            }
        }
        // Labels travel as each entry's data object; the formatter returns it as text.
        LineDataSet cyclePeakDataSet = new LineDataSet(cycleEntriesSet, "cd");
        cyclePeakDataSet.setDrawIcons(false);
        cyclePeakDataSet.setDrawValues(true);
        cyclePeakDataSet.setColor(Color.parseColor("#00000000"));  // transparent line, only the labels are shown
        cyclePeakDataSet.setHighlightEnabled(false);
        cyclePeakDataSet.setDrawCircles(false);
        // The value text size is the x axis text size converted from pixels to dp, so the labels
        // match the axis labels.
        cyclePeakDataSet.setValueTextSize(Utils.convertPixelsToDp(getXAxis().getTextSize()));
        cyclePeakDataSet.setValueTextColor(axisTextColor);
        cyclePeakDataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getPointLabel(Entry entry) {
                return entry.getData()+"";
            }
        });
        dataSets.add(cyclePeakDataSet);

        // A single calendar icon, or none when day 1 landed on minX.
        LineDataSet extImageSet = new LineDataSet(extImageEntries, "extImage");
        extImageSet.setDrawIcons(true);
        extImageSet.setDrawValues(false);
        extImageSet.setHighlightEnabled(false);
        extImageSet.setColor(Color.parseColor("#00000000"));
        extImageSet.setDrawCircles(false);
        dataSets.add(extImageSet);

        // Icons for day 1, placed at the same y as the calendar icon.
        LineDataSet extImageSet2After = new LineDataSet(extImageEntriesAfter, "preStart");
        extImageSet2After.setDrawIcons(true);
        extImageSet2After.setDrawValues(false);
        extImageSet2After.setHighlightEnabled(false);
        extImageSet2After.setColor(Color.parseColor("#00000000"));
        extImageSet2After.setDrawCircles(false);
        dataSets.add(extImageSet2After);

        // sex record icons
        ArrayList<Entry> extImageEntries2 = new ArrayList<>();
        for (Long key : dateToCycleValueA.keySet()) {
            if (key == null)
                continue;
            Integer cycleValue = dateToCycleValueA.get(key);
            if (cycleValue == null)
                continue;
            Drawable icon2 = null;
            // Sex result types 0 to 4 choose an icon; other values give no entry.
            if (cycleValue == 0) {
                icon2 = ContextCompat.getDrawable(context, R.drawable.ic_sex_no_measures);
            } else if (cycleValue == 1) {
                icon2 = ContextCompat.getDrawable(context, R.drawable.ic_sex_condom);
            } else if (cycleValue == 2) {
                icon2 = ContextCompat.getDrawable(context, R.drawable.ic_sex_contraceptive);
            } else if (cycleValue == 3) {
                icon2 = ContextCompat.getDrawable(context, R.drawable.ic_sex_other_measures);
            } else if (cycleValue == 4) {
                icon2 = ContextCompat.getDrawable(context, R.drawable.ic_sex_help_measures_big);
            }
            x = BBTLineUtil.getXAxisValue(key);
            // Shifted like the other icons when zoomed.
            x += touchDistance > 0 ? touchDistance - 0.5f : 0f;
            // base - 3.5 units: 0.35 below baseOffset in Celsius.
            y = base - margin * 3f + margin / 2 - margin;
            if (icon2 != null) {
                extImageEntries2.add(new Entry(x, y, icon2));
            }
        }
        LineDataSet extImageSet2 = new LineDataSet(extImageEntries2, "SEX");
        extImageSet2.setDrawIcons(true);
        extImageSet2.setDrawValues(false);
        extImageSet2.setHighlightEnabled(false);
        extImageSet2.setDrawCircles(false);
        extImageSet2.setColor(Color.parseColor("#00000000"));
        dataSets.add(extImageSet2);

        // cervical mucus icons
        ArrayList<Entry> extImageEntries3 = new ArrayList<>();
        for (Long key : cycleNumberByDay.keySet()) {
            if (key == null)
                continue;
            Integer cycleValue = cycleNumberByDay.get(key);
            if (cycleValue == null)
                continue;
            Drawable icon3 = null;
            if (cycleValue == 0) {
                icon3 = ContextCompat.getDrawable(context, R.drawable.ic_leucorrhea_dry);
            } else if (cycleValue == 1) {
                icon3 = ContextCompat.getDrawable(context, R.drawable.ic_leucorrhea_moist);
            } else if (cycleValue == 2) {
                icon3 = ContextCompat.getDrawable(context, R.drawable.ic_leucorrhea_ropiness);
            } else if (cycleValue == 3) {
                icon3 = ContextCompat.getDrawable(context, R.drawable.ic_leucorrhea_water_sample);
            }
            x = BBTLineUtil.getXAxisValue(key);
            x += touchDistance > 0 ? touchDistance - 0.5f : 0f;
            // The mucus row sits at base - 4.5 units, one unit below the sex row.
            y = base - margin * 4f + margin / 2 - margin;
            if (icon3 != null) {
                extImageEntries3.add(new Entry(x, y, icon3));
            }
        }
        LineDataSet extImageSet3 = new LineDataSet(extImageEntries3, "CM");
        extImageSet3.setDrawIcons(true);
        extImageSet3.setDrawValues(false);
        extImageSet3.setHighlightEnabled(false);
        extImageSet3.setColor(Color.parseColor("#00000000"));
        extImageSet3.setDrawCircles(false);
        dataSets.add(extImageSet3);

        ArrayList<Entry> extImageEntries4 = new ArrayList<>();
        for (Long key : cycleDayTypes.keySet()) {
            if (key == null)
                continue;
            Integer cycleValue = cycleDayTypes.get(key);
            if (cycleValue == null)
                continue;
            Drawable icon4 = null;
            // HCG result type 0 or 1 chooses an icon; other values are skipped.
            if (cycleValue == 0) {
                icon4 = ContextCompat.getDrawable(context, R.drawable.ic_hcg_feminine);
            } else if (cycleValue == 1) {
                icon4 = ContextCompat.getDrawable(context, R.drawable.ic_hcg_positive);
            }
            x = BBTLineUtil.getXAxisValue(key);
            x += touchDistance > 0 ? touchDistance - 0.5f : 0f;
            // base - 5.5 units, just above the axis minimum at 6 units below the base.
            y = base - margin * 5f + margin / 2 - margin;
            if (icon4 != null) {
                extImageEntries4.add(new Entry(x, y, icon4));
            }
        }
        LineDataSet extImageSet4 = new LineDataSet(extImageEntries4, "HCG");
        extImageSet4.setDrawIcons(true);
        extImageSet4.setDrawValues(false);
        extImageSet4.setHighlightEnabled(false);
        extImageSet4.setColor(Color.parseColor("#00000000"));
        extImageSet4.setDrawCircles(false);
        dataSets.add(extImageSet4);
        // All sets go into one LineData, and setData replaces whatever the chart showed before.
        LineData data = new LineData(dataSets);
        setData(data);

        Description description = new Description();
        // Built with today's temperature text but turned off, so it is not drawn.
        description.setText(context.getResources().getString(R.string.today_temperature) + getTodayBBT());
        description.setTextSecond(getContext().getString(R.string.chart_temp_remind));
        description.setEnabled(false);
        setDescription(description);

        // The chart's own isEmpty check on the data just set; only a non-empty chart notifies the
        // listener.
        if (!isEmpty() && eventListener != null) {
            eventListener.showZoomHorizontalView();
        }
    }


    @Override
    protected void drawMarkers(Canvas canvas) {
        // After the library draws its highlight marker, draws every marker in markerList at its
        // own chart position, converted to pixels against the left axis.
        super.drawMarkers(canvas);

        List<MarkerView> markerList = this.markerList;
        if (markerList != null && markerList.size() > 0) {
            for (int k = 0; k < this.markerList.size(); k++) {
                MarkerView markerView = this.markerList.get(k);
                float[] pts = markerView.getMarkerPosition();
                MPPointD position = getPixelForValues(pts[0], pts[1], YAxis.AxisDependency.LEFT);
                //设置marker的坐标点，重绘view
                if (mViewPortHandler.isInBounds((float) position.x, (float) position.y)) {
                    // refreshContent receives nulls because these markers do not depend on a
                    // selected entry.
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
        // Linear search, one pass per call. drawBBTChart calls it once per LH entry, so a
        // segmented series costs the product of the two list sizes.
        int index = 0;
        if (entry == null) {
            for (; index < list.size(); index++) {
                if (list.get(index) == null) {
                    return index;
                }
            }
        } else {
            for (; index < list.size(); index++) {
                if (entry.equalTo(list.get(index))) {
                    return index;
                }
            }
        }
        return -1;
    }


    /**
     * Entry point for new data. It trims cycles and day outputs to the window, sets up the axes
     * unless the chart is zoomed, loads all maps and temperatures, runs one set of builders and
     * then rebuilds the markers. It does not draw; drawBBTChart must be called afterwards.
     */
    public void init(Context context, List<DayUnitDSOutput> dayUnitOutput, CycleData cycleData) {
        // Start time for the processing-time log at the end.
        long t = System.currentTimeMillis();
        // Window bounds from x 0.5 and maxXRange (540.5), the same x span as the axis.
        startTime = BBTLineUtil.getDayTime12Seconds(0.5F);
        endTime = BBTLineUtil.getDayTime12Seconds(maxXRange);
        isNewUser = UserInfoManager.getInstance().isNewUser();
        // Status 3 selects the y formatter and the marker branch.
        isHighlightShown = UserInfoManager.getInstance().getStatus() == 3;
        this.context = context;

        // cycles always ends up non-null; it may be empty.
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

                // A cycle is kept when its start lies inside the window, or when it ends at or
                // after the window start. For example, a cycle that started before startTime but
                // ends inside the window is kept.
                if ((menstruationStart >= startTime && menstruationStart <= endTime)
                        || next >= startTime) {//如果 周期性开始时间在某个窗口内
                    cyclesTemp.add(cyclesBean);
                }
            }
        }

        // Every builder reads this filtered list.
        cycles = cyclesTemp;


        // Day outputs dated before startTime are dropped; the rest are copied into a
        // CopyOnWriteArrayList.
        List<DayUnitDSOutput> dayUnitOutputsTemp = new CopyOnWriteArrayList<>();


        for (int i = 0; i < dayUnitOutput.size(); i++) {
            DayUnitDSOutput unitDSOutput = dayUnitOutput.get(i);
            if (unitDSOutput.date >= startTime) {
                dayUnitOutputsTemp.add(unitDSOutput);
            }
        }

        dayUnitOutputs = dayUnitOutputsTemp;
        // isMinus remembers whether the chart is zoomed. isApplyTimeOffset is cleared during the
        // rebuild and restored at the end.
        boolean isMinus = isApplyTimeOffset;
        isApplyTimeOffset = false;

        // Axes are set up only when not zoomed, so a zoomed reload keeps the previous baseOffset
        // and fillLineWidth.
        if (!isMinus) {
            setupXAxis();
            setupYAxis();
        }

        // The static maps are cleared before loadChartData replaces the abnormal ones.
        clearData();

        loadChartData();

        // Needs the window bounds and the filtered cycles set above.
        loadData();

        // A zoomed reload, flagged by onChartScale at a scale of 6 or more, runs this list of
        // builders; where two of them fill the same lists, the later one's output is drawn.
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
            // The default order. fillTemperatureEntries runs after fillDayLhEntries,
            // updateBbtEntries after buildBbtEntries, and updateBbtEntries2 after
            // buildPrimaryEntries, so in each pair the later builder's lists are the ones drawn.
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
        // Markers are built after the entry lists, because the marker rules check whether the
        // after-last parts are empty.
        updateMarkers();

        // Restores the zoom flag that was saved before the rebuild.
        this.isApplyTimeOffset = isMinus;
        Log.i("ALGORITHM_SPEED", "处理曲线数据时间: " + (System.currentTimeMillis() - t));
    }



    /**
     * Same setup as the other constructors: keeps the context for resource lookups.
     */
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
        // Text the library shows when the chart has no data.
        setNoDataText("没有数据, 请提供数据!");

        // Only horizontal zoom; double-tap zoom is off.
        setScaleXEnabled(true);
        setScaleYEnabled(false);
        setDoubleTapToZoomEnabled(false);
        // This view handles its own gestures and selections.
        setOnChartGestureListener(this);
        setOnChartValueSelectedListener(this);

        initBBTLegend();

        // A new highlight marker on each call, attached to this chart.
        marker = new ChartMarkerView(context, R.layout.layout_chart_marker_view);
        marker.setChartView(this);

        setMarker(marker);

        setDrawBorders(false);

        // The custom renderer replaces the default one, and hardware acceleration is turned off
        // for this view.
        renderer = new BBTLineChartRenderer(this, getAnimator(), getViewPortHandler(), context);
        this.setRenderer(renderer);
        this.setHardwareAccelerationEnabled(false);

        // The visible x range runs from 2 to maxX (180) days.
        setVisibleXRangeMaximum(maxX);
        setVisibleXRangeMinimum(2f);
        // Both axes get the same maximum visible y range.
        setVisibleYRangeMaximum(rightAxisLineMax, YAxis.AxisDependency.LEFT);
        setVisibleYRangeMaximum(rightAxisLineMax, YAxis.AxisDependency.RIGHT);
    }


    /**
     * 隐藏曲线图的图例
     */

    public void initBBTLegend() {
        // The legend is never shown.
        getLegend().setEnabled(false);
    }


    /**
     * True for the state computeXAxisRange leaves when no record qualifies for the end: a start
     * clamped to 0.5 and an end of 0.
     */
    public boolean isDataException() {
        return dataExceptionX == 0.5f && dataExceptionY == 0f;
    }


    /**
     * True only when the outer temperature lists, every listed record map and every per-cycle
     * temperature list are all empty.
     */
    public boolean isNoData() {
        return primaryEntries.isEmpty() && secondaryEntries.isEmpty() && menstruationRecords.isEmpty()
                && menstruationRecords.isEmpty() && dateRecordsA.isEmpty() && dateToRecordsC.isEmpty()
                && dangerPeriodRecords.isEmpty() && bbtBaseMap.isEmpty() && dateToRecordsF.isEmpty() && checkRecords.isEmpty()
                && dateRecordsC.isEmpty() && boxRecordsByDay.isEmpty() && dateToRecordsJ.isEmpty() && cycleEntries.values()
                .stream().allMatch((x) -> x.isEmpty());
    }


    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        // The next pinch multiplies from the scale reached when this gesture ended.
        lastScale = currentScale;

        // A single tap may open the label dialog; any other gesture clears highlights.
        if (lastPerformedGesture == ChartTouchListener.ChartGesture.SINGLE_TAP) {
            double downY = me.getY();
            double downX = me.getX();


            // Both orientations test the same bound: a tap below getHeight() / 27 * 24 opens the
            // label dialog. The division is integer division; for example, a height of 1000 gives
            // 37 * 24 = 888.
            if ((this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && downY > this.getHeight() / 27 * 24) ||
                    (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && downY > this.getHeight() / 27 * 24)) {
                if (eventListener != null) {
                    eventListener.showLabelDialog();
                }
            }

        } else {
            this.highlightValues(null);
        }
        // Re-evaluates the double-chart view after every gesture.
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


    /**
     * Switches between the day layout and the hour-slot layout at a scale of 6, rebuilding the
     * entry lists and redrawing once per switch.
     */
    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
        // currentScale accumulates only on ACTION_MOVE. For example, lastScale 2 and scaleX 3.5
        // give 7.
        if (me.getAction() == MotionEvent.ACTION_MOVE) {
            currentScale = lastScale * scaleX;
        }
        // At 6x or more, each day shows its six four-hour slots.
        if (currentScale >= 6.0f) {
            isApplyTimeOffset = true;
            // 1/12, the shift that drawBBTChart applies to icons in this layout.
            touchDistance = 0.083333336f;
            // The rebuild runs only when entering mode 3, not on every scale event while already
            // zoomed.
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
            // Granularity 1/6, one step per four-hour slot.
            getXAxis().setGranularity(1f / 6f);
            // The redraw happens once on entering the zoomed layout; isTouchEnabled then blocks
            // further redraws until the scale drops below 6.
            if (isTouchEnabled) {
                isAnimating = true;
                isDrawEnabled = true;
                isTouchEnabled = false;
                drawBBTChart();

                // Posted to the view's queue so the scroll runs after the current event is
                // handled; it moves the view to leftEdge.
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
            // The day-layout builders run only when leaving mode 3.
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
            // Restores the day granularity, spacing and visible range.
            getXAxis().setGranularity(1f);
            getXAxis().setSpaceMin(1.0f);
            getXAxis().setSpaceMax(1.0f);
            setVisibleXRangeMaximum(maxX);
            setVisibleXRangeMinimum(2f);

            // One redraw when leaving the zoomed layout, guarded by isDrawEnabled.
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
        // Current time in seconds, passed through the same date-to-x conversion as the data.
        long nowTime = System.currentTimeMillis() / 1000;
        float nowXPosition = BBTLineUtil.getXAxisValue(nowTime);
        float highest = getHighestVisibleX();
        float lowest = getLowestVisibleX();
        // Calls showTodayView with false when today's x is strictly inside the visible range, and
        // with true otherwise.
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


    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

    }


    @Override
    public void onNothingSelected() {

    }



    @Override
    public void onValueSelected(Entry e, Highlight highlight) {
        // Keeps the renderer's highlight position: bbtMinTemperature receives getHighLightX and
        // highlightY receives getHighLightY.
        bbtMinTemperature = renderer.getHighLightX();
        highlightY = renderer.getHighLightY();
    }


    /**
     * The listener may be set before or after init; every call site checks it for null.
     */
    public void setEvent(IEvent listener) {
        eventListener = listener;
    }


    /**
     * Takes effect on the next drawBBTChart call.
     */
    public void setShowBBTLine(boolean isShow) {
        showBbtLine = isShow;
    }


    public void setShowLHLine(boolean isShow) {
        showLhLine = isShow;
    }


    /**
     * Gives pop markers the first chance at a touch. The first PaperPopMarkerView whose rect
     * contains the point gets the event; otherwise a visible ChartMarkerView gets it when the
     * point falls inside it. Only touches that no marker claims reach the chart, so a touch on a
     * marker neither pans nor highlights.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean processed = false;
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
        // The highlight marker is checked only when no pop marker claimed the touch and
        // isMarkerVisible holds.
        if (!processed && isMarkerVisible()) {
            if (getMarker() instanceof ChartMarkerView) {
                ChartMarkerView marker = (ChartMarkerView) getMarker();
                if (marker.getRect().contains(((int) event.getX()), ((int) event.getY()))) {
                    marker.onTouchEvent(event);
                    processed = true;
                }
            }
        }
        // A claimed touch returns true without calling the superclass.
        if (processed) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }
}
