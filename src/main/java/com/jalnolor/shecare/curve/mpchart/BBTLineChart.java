package com.jalnolor.shecare.curve.mpchart;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.common.al.DayUnitDSOutput;
import com.jalnolor.shecare.common.eventbusmsg.RecordInfo;
import com.jalnolor.shecare.http.model.BUltraDataInfo;
import com.jalnolor.shecare.record.bean.UserTemperatureInfo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BBTLineChart extends com.github.mikephil.charting.charts.LineChart implements OnChartGestureListener, OnChartValueSelectedListener {

    public static final int DEFAULT_VISIBLE_X_COUNT = 20;  //默认x坐标最多显示点的数量

	public static final float HALF_STEP = 0.5f;

	/**
	 * 默认坐标轴字体大小
	 */
	public static final float DEFAULT_AXIS_TXT_SIZE = 7f;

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
		void showZoomHorizontalView();
	}

	/**
	 * Static collections are shared by every chart instance and last as long as the class stays
	 * loaded. Writes from one chart are seen by all others.
	 */
	public static List<CoverLine.CoverLineBean> coverLineBeans = new ArrayList<CoverLine.CoverLineBean>();
	/**
	 * Maps keyed by Float use the x-axis value as key, so two points with the same x keep only the
	 * last value put.
	 */
	public static Map<Float, Float> bbtPointValues = new HashMap<Float, Float>();
	@Deprecated
	public static Map<Float, String> labelByValue = new HashMap<Float, String>();
	public static Map<Float, Float> markFlagByValue = new HashMap<Float, Float>();
	public static Map<Long, Boolean> abnormalMap = new HashMap<Long, Boolean>();
	public static Map<Long, String> abnormalMsgMap = new HashMap<Long, String>();
	public static Map<Float, Boolean> abnormalXValueMap = new HashMap<Float, Boolean>();
	/**
	 * 540 + 0.5 = 540.5.
	 */
	public static float MAX_X_RANGE = 540 + HALF_STEP;
	public static int VISIBLE_X_COUNT = 6;
	/**
	 * With the initial value, 6 * 30 = 180 for both MIN_X and MAX_X. These and minXValue are fixed
	 * once at class load, so assigning VISIBLE_X_COUNT later does not recompute them.
	 */
	public static int MIN_X = VISIBLE_X_COUNT * 30;
	public static int MAX_X = VISIBLE_X_COUNT * 30;

	/**
	 * With the initial values, 540.5 - 180 = 360.5.
	 */
	public static float minXValue = MAX_X_RANGE - MIN_X;

	public static float displayScale;
	public static float MIN_MARGIN_RATIO = 0.1f;
	public static float MAX_MARGIN_RATIO = 0.2f;
	public static int GRID_LINE_COUNT = 5;
	public static float axisTextSize = DEFAULT_AXIS_TXT_SIZE;
	public static float baseOffset;
	public static float displayOffset;

	public static final int gridColor = Color.parseColor("#E8E8E8");
	public static final int COLOR_ORANGE = Color.parseColor("#FF8960");
	public static final int COLOR_PINK = Color.parseColor("#FF7486");
	/**
	 * Eight-digit colors are read as #AARRGGBB. An alpha of 0x6E gives about 43% opacity, 0x1A
	 * about 10% and 0xC9 about 79%.
	 */
	public static final int COLOR_PINK_ALPHA_LOW = Color.parseColor("#6Eff7486");
	public static final int COLOR_PINK_ALPHA_FAINT = Color.parseColor("#1Aff7486");
	public static final int COLOR_BLUE_ALPHA_FAINT = Color.parseColor("#1A68A3FF");
	public static final int COLOR_BLUE_ALPHA_LOW = Color.parseColor("#6E68A3FF");
	public static final int COLOR_BLUE_ALPHA_HIGH = Color.parseColor("#C968A3FF");
	public static final int COLOR_YELLOW = Color.parseColor("#FFEF92");
	/**
	 * Same value as COLOR_BLUE_ALPHA_FAINT.
	 */
	public static final int COLOR_BLUE_FILL = Color.parseColor("#1A68A3FF");
	/**
	 * An alpha of 0x29 is about 16% opacity, 0x4d about 30% and 0x66 40%.
	 */
	public static final int COLOR_PURPLE_ALPHA_FAINT = Color.parseColor("#29b272ff");
	public static final int COLOR_PURPLE_ALPHA_LOW = Color.parseColor("#4db272ff");
	public static final int COLOR_PURPLE_ALPHA_MEDIUM = Color.parseColor("#66b272ff");


	/**
	 * Same value as COLOR_PINK. COLOR_ABNORMAL below has the same value as COLOR_PURPLE.
	 */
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


	public static Map<Float, Float> bbtValuesByX = new HashMap<Float, Float>();
	public static Map<Float, Float> pointValueMapN = new HashMap<Float, Float>();
	public static Map<Float, Float> jxPointValues = new HashMap<Float, Float>();
	public static Map<Float, Float> maxHcgResultByX = new HashMap<Float, Float>();
	public static Map<Float, Float> hcgPointValues = new HashMap<Float, Float>();
	public static Map<Float, Float> hcgMulCardResultByX = new HashMap<Float, Float>();
	public static Map<Float, Float> lhMaxByX = new HashMap<Float, Float>();
	public static Map<Float, Float> pointValueMapM = new HashMap<Float, Float>();
	public static Map<Float, Float> hcgValuesByX = new HashMap<Float, Float>();
	public static Map<Float, Float> fourthPointValues = new HashMap<Float, Float>();
	public static Map<Float, Float> fshValuesByX = new HashMap<Float, Float>();
	public static Map<Float, Float> bbtMaxByX = new HashMap<Float, Float>();


	private ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
	/**
	 * The per-instance maps are LinkedHashMaps, so iterating them follows the order in which dates
	 * were inserted.
	 */
	public Map<Long, Integer> dateToCycleValueA = new LinkedHashMap<Long, Integer>();
	public Map<Long, Integer> cycleNumberByDay = new LinkedHashMap<Long, Integer>();
	public Map<Long, Integer> cycleDayTypes = new LinkedHashMap<Long, Integer>();
	public Map<Long, Integer> dateToCycleValueD = new LinkedHashMap<Long, Integer>();
	public Map<Long, Float> basalTempByDate = new LinkedHashMap<Long, Float>();
	public Map<Long, Float> dateToValueA = new LinkedHashMap<Long, Float>();
	public Map<Long, Float> bbtAvgMap = new LinkedHashMap<Long, Float>();
	public Map<Long, Float> avgTempByDay = new LinkedHashMap<Long, Float>();
	public Map<Long, Float> bbtMaxByDate = new LinkedHashMap<Long, Float>();
	public Map<Long, Float> bbtBaseMap = new LinkedHashMap<Long, Float>();
	public Map<Long, Float> bbtTrendMap = new LinkedHashMap<Long, Float>();

	public Map<Long, List<RecordInfo>> menstruationRecords = new LinkedHashMap<Long, List<RecordInfo>>();

	public Map<Long, List<RecordInfo>> dateRecordsA = new LinkedHashMap<Long, List<RecordInfo>>();

	public Map<Long, List<RecordInfo>> dateToRecordsC = new LinkedHashMap<Long, List<RecordInfo>>();

	public Map<Long, List<RecordInfo>> dangerPeriodRecords = new LinkedHashMap<Long, List<RecordInfo>>();

	public Map<Long, List<RecordInfo>> dateToRecordsE = new LinkedHashMap<Long, List<RecordInfo>>();

	public Map<Long, List<RecordInfo>> dateToRecordsF = new LinkedHashMap<Long, List<RecordInfo>>();

	public Map<Long, List<RecordInfo>> checkRecords = new LinkedHashMap<Long, List<RecordInfo>>();

	public Map<Long, Float> dateToTempMain = new LinkedHashMap<Long, Float>();

	public Map<Long, List<RecordInfo>> dateRecordsC = new LinkedHashMap<Long, List<RecordInfo>>();

	public Map<Long, Float> boxResultByDay = new LinkedHashMap<Long, Float>();

	public Map<Long, List<RecordInfo>> boxRecordsByDay = new LinkedHashMap<Long, List<RecordInfo>>();

	public Map<Long, Float> dateToTempI = new LinkedHashMap<Long, Float>();

	public Map<Long, List<RecordInfo>> dateToRecordsJ = new LinkedHashMap<Long, List<RecordInfo>>();

	public Map<Long, Float> dateToTempJ = new LinkedHashMap<Long, Float>();

	public Map<Long, List<RecordInfo>> dateToRecordsK = new LinkedHashMap<Long, List<RecordInfo>>();

	public Map<Long, Integer> cycleTypeByDate = new LinkedHashMap<Long, Integer>();

	public Map<Long, List<BUltraDataInfo>> bbtRecordsByDay = new LinkedHashMap<Long, List<BUltraDataInfo>>();

	public Map<Long, Float> bbtValueDays = new LinkedHashMap<Long, Float>();

	public Map<Long, DayUnitDSOutput> dayUnitOutputByDate = new LinkedHashMap<Long, DayUnitDSOutput>();


	private ArrayList<Entry> entriesSet1 = new ArrayList<Entry>();
	private ArrayList<Entry> entriesSet2 = new ArrayList<Entry>();
	private HashMap<Integer, ArrayList<Entry>> bbtCycleEntries1 = new HashMap<Integer, ArrayList<Entry>>();

	private float baseline = 0f;
	private float bbtMinTemperature = 0f;
	private float maxTemperatureValue = 0f;

	public Map<Long, Float> bbtDayMap = new LinkedHashMap<Long, Float>();

	public Map<Long, Float> dateToDayOutput = new LinkedHashMap<Long, Float>();
	public Map<Long, Float> dateToValueB = new LinkedHashMap<Long, Float>();
	public Map<Long, Float> dateToValueC = new LinkedHashMap<Long, Float>();
	public Map<Long, Float> dateToValueD = new LinkedHashMap<Long, Float>();

	private boolean bbtLineVisible = true;
	private boolean showBbtLine = true;
	private boolean isLabelVisible = true;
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
	private ArrayList<Entry> entriesSet14 = new ArrayList<Entry>();
	private ArrayList<Entry> entriesSet15 = new ArrayList<Entry>();
	private HashMap<Integer, ArrayList<Entry>> cycleEntriesB = new HashMap<Integer, ArrayList<Entry>>();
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

	private MarkerView marker;
	private float lastScale = 1.0f;
	private float currentScale = 1.0f;
	private boolean isAnimating = false;

	private boolean isDrawEnabled = true;
	private boolean isTouchEnabled = true;
	public int selectedIndex = 1;
	public boolean applyTimeOffset = false;
	private float touchDistance = 0f;

	private ArrayList<LineDataSet> coverLineDataSets;
	private Context context;
	private BBTLineChartRenderer renderer;

	private float dataExceptionX, dataExceptionY;
	private List<CycleData.CyclesBean> cycles;
	private List<DayUnitDSOutput> dayUnitOutputs;
	private List<UserTemperatureInfo> temperatureInfos;
	private IEvent eventListener;
	private long startTime;
	private long endTime;


	/**
	 * 构造方法.
	 */
	public BBTLineChart(Context context) {
		// Only the Context constructor is declared. Inflating this view from a layout XML needs a
		// constructor that also takes an AttributeSet.
		super(context);
		// The context is also kept in this field, separate from the one held by the view.
		this.context = context;
	}

	/**
	 * Splits dateToTempMain into entries before the earliest confirmed period start,
	 * entries from the last cycle's confirmed start on, and per-cycle entries in between.
	 */
	private void fillTemperatureEntries() {
		// pointValueMapM is static, so clearing it also clears what any other BBTLineChart
		// instance stored there.
		pointValueMapM.clear();
		entriesSet16.clear();
		dangerEntries.clear();
		cycleEntriesMapM.clear();
		float offSet = BBTLineChart.baseOffset;
		if (cycles != null && cycles.size() > 0) {
			long cycleEndTime = 0;
			long lastCycleStart = 0;
			// If no cycle has a confirmed start above 86400, firstConfirmedStart and
			// lastCycleStart both stay 0. Then no date is below the first, and every non-negative
			// date goes to dangerEntries.
			long minConfirmedStart = Long.MAX_VALUE;
			long firstConfirmedStart = 0;
			int cycleCount = cycles.size();
			for (int i = 0; i < cycleCount; i++) {
				CycleData.CyclesBean cycle = cycles.get(i);
				if (cycle.getMenstruationStartConfirm() > 86400) {
					if (cycle.getMenstruationStartConfirm() < minConfirmedStart) {
						minConfirmedStart = cycle.getMenstruationStartConfirm();
						firstConfirmedStart = minConfirmedStart;
					}
					// This check must stay above the update of cycleEndTime just below it. It
					// compares against the largest end seen so far, so lastCycleStart takes the
					// confirmed start of whichever confirmed cycle's end beats every earlier end.
					// If the latest-ending cycle has no confirmed start, lastCycleStart keeps an
					// earlier cycle's start. Moved below the update, the comparison could never be
					// true.
					if (cycle.getCycleEnd() > cycleEndTime) {
						lastCycleStart = cycle.getMenstruationStartConfirm();
					}
				}
				if (cycle.getCycleEnd() > cycleEndTime) {
					cycleEndTime = cycle.getCycleEnd();
				}
				ArrayList<Entry> cycleList = new ArrayList<>();
				// Every cycle gets its list up front, so the lookups below never return null for a
				// cycle in the list. Cycles with the same number all end up sharing the list put
				// last.
				cycleEntriesMapM.put(cycle.getCycleNumber(), cycleList);
			}
			// LinkedHashMap iterates in insertion order, so each list gets its points in the order
			// dates were put into dateToTempMain.
			for (Long date : dateToTempMain.keySet()) {
				Float temperature = dateToTempMain.get(date);
				if (date < firstConfirmedStart) {
					float x = BBTLineUtil.getXAxisValue(date);
					// The plotted y is shifted by baseOffset, while pointValueMapM keeps the
					// unshifted temperature under the same x. A null temperature in the map throws
					// here on unboxing.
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
				// Only dates between the first confirmed start and lastCycleStart reach this loop.
				// Cycles are tried in list order, and the first whose end is on or after the date
				// and whose start is on or before it takes the point. A date that fits no cycle is
				// dropped from every list and gets no pointValueMapM entry.
				for (int o = 0; o < cycleCount; o++) {
					CycleData.CyclesBean cycle = cycles.get(o);
					if (date <= cycle.getCycleEnd()) {
						// A confirmed start of 86400 or less counts as absent, and the forecast
						// start is used instead. If both are 86400 or less, this cycle takes no
						// points.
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
			// With a null or empty cycle list, every point goes to entriesSet16 and the cycle map
			// stays empty.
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
	private void fillSecondaryTemperatureEntries() {
		// pointValueMapN is static and shared by every instance, so this clear affects all charts.
		pointValueMapN.clear();
		entriesSet14.clear();
		entriesSet15.clear();
		cycleEntriesB.clear();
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
					// Same ordering rule as in fillTemperatureEntries: this must run before
					// cycleEnd is raised on the next line.
					if (cycle15.getCycleEnd() > cycleEnd) lastCycleStart = cycle15.getMenstruationStartConfirm();
				}
				if (cycle15.getCycleEnd() > cycleEnd) cycleEnd = cycle15.getCycleEnd();
				ArrayList<Entry> cycleList = new ArrayList<>();
				cycleEntriesB.put(cycle15.getCycleNumber(), cycleList);
			}
			// Dates are routed exactly as in fillTemperatureEntries, but into entriesSet14,
			// entriesSet15 and cycleEntriesB.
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
					// A date that matches no cycle here is left out of entriesSet14, entriesSet15
					// and every cycle list.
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
			// Without cycles, every bbtTrendMap point goes to entriesSet14.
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

}
