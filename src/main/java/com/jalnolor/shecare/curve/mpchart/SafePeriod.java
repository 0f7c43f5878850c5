/*
 * Finds runs of consecutive days whose period, for the current session status, is "aqq", and tags
 * each of those days' x values with "aqq" in BBTLineChart.labelByValue. init stores the list in a
 * static field. collectBoundaryIndexes then fills two parallel index lists with each run's first
 * and last index, and initBBTLineChartxValue2PeriodMap walks those pairs. All state is static and
 * shared, so the marking step depends on the boundary scan having run on the same list;
 * clearMemory empties only the two index lists.
 */
package com.jalnolor.shecare.curve.mpchart;

import com.jalnolor.shecare.common.al.DayUnitDSOutput;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 安全期判断
 */
public class SafePeriod {
	/**
	 * Holds the list passed to the last init call; every helper reads it.
	 */
	private static List<DayUnitDSOutput>	dayUnitList;
	// 记录相连的安全期的开始结点在dayUnitList中的下标
	private static List<Integer>			startIndexes	= new ArrayList<>();
	// 记录相连的安全期的结束结点在dayUnitList中的下标
	private static List<Integer>			endIndexes		= new ArrayList<Integer>();

	// 初始化安全期坐标
	public static void init(List<DayUnitDSOutput> dayUnitList) {
		SafePeriod.dayUnitList = dayUnitList;
		collectBoundaryIndexes();
		initBBTLineChartxValue2PeriodMap();
	}

	// 初始化x轴值对应安全期状态, 安全期时将状态保存为aqq
	public static void initBBTLineChartxValue2PeriodMap() {
		try {
			for (int i = 0; i < startIndexes.size(); i++) {
				// Start i is paired with end i. If a start has no matching end, get throws, the
				// catch logs it, and the runs after it stay unmarked.
				markXValuesInRange(startIndexes.get(i), endIndexes.get(i));
			}
		} catch (Exception e) {
			Logger.e("出现异常: " + e.getMessage());
		}
	}

	// 安全期开始点和结束点加入到集合中。
	private static void collectBoundaryIndexes() {
		try {
			// Cleared first so that a repeated init does not pair old indexes with the new list.
			startIndexes.clear();
			endIndexes.clear();
			for (int index = 0; index < dayUnitList.size(); index++) {
				float xValue = dayUnitList.get(index).getXAxisValue();
				// 安全期开始点和结束点加入到集合中。其中第一天，最后一天。
				if (isSafePeriodStart(index) && BBTLineUtil.isValidXAxisValue(xValue) || isSafeDayAtX(xValue, index)) {
					startIndexes.add(index);
				}
				// An end is added only while a start is waiting for one, so the end list never
				// grows past the start list; a one-day run is both a start and an end.
				if ((isSafePeriodEnd(index) && BBTLineUtil.isValidXAxisValue(xValue) || isBoundaryDay(xValue, index)) && startIndexes.size() > endIndexes.size()) {
					endIndexes.add(index);
				}
			}
		} catch (Exception e) {
			Logger.e("出现异常: " + e.getMessage());
		}
	}

	// 是否安全期开始点
	private static boolean isSafePeriodStart(int currentIndex) {
		try {
			String currentPeriod = dayUnitList.get(currentIndex).getPeriod(AppSessionState.getInstance().getStatus());
			if (currentPeriod == null) {
				return false;
			}
			// 第一天
			if (currentIndex == 0 && currentPeriod.equals("aqq")) {
				return true;
			} else if (currentIndex == 0 && !currentPeriod.equals("aqq")) {
				return false;
			}
			// If the previous day's period is null, equals throws, the catch logs it, and the day
			// is not treated as a start.
			String preDayPeriod = dayUnitList.get(currentIndex - 1).getPeriod(AppSessionState.getInstance().getStatus());

			if (currentPeriod.equals("aqq") && !preDayPeriod.equals("aqq")) {
				return true;
			}
		} catch (Exception e) {
			Logger.e("出现异常: " + e.getMessage());
		}
		return false;
	}

	// 是否安全期结束点
	private static boolean isSafePeriodEnd(int currentIndex) {
		try {
			String currentPeriod = dayUnitList.get(currentIndex).getPeriod(AppSessionState.getInstance().getStatus());
			if (currentPeriod == null) {
				return false;
			}
			// 最后一天
			if (currentIndex == dayUnitList.size() - 1 && currentPeriod.equals("aqq")) {
				return true;
			} else if (currentIndex == dayUnitList.size() - 1 && !currentPeriod.equals("aqq")) {
				return false;
			}

			DayUnitDSOutput nextDayUnit = dayUnitList.get(currentIndex + 1);
			String nextDayPeriod = null;
			if (nextDayUnit != null) {
				nextDayPeriod = nextDayUnit.getPeriod(AppSessionState.getInstance().getStatus());
			}
			// A null next period also ends the range.
			if (currentPeriod.equals("aqq") && (nextDayPeriod == null || !nextDayPeriod.equals("aqq"))) {
				return true;
			}
		} catch (Exception e) {
			Logger.e("出现异常: " + e.getMessage());
		}
		return false;
	}

	// 将安全期的日期(包括起始日期和结束日期)的x轴值对应的value设置为"aqq"
	private static void markXValuesInRange(int startIndex, int endIndex) {
		// Both bounds are inclusive; for start 3 and end 5, the x values of days 3, 4 and 5 are
		// set.
		for (int index = startIndex; index <= endIndex; index++) {
			float xValue = dayUnitList.get(index).getXAxisValue();
			BBTLineChart.labelByValue.put(xValue, "aqq");
		}
	}

	// 是否最后一天
	private static boolean isBoundaryDay(float currentXValue, int currentIndex) {
		// A second way to end a run: a day at the chart's last x position, MAX_X_RANGE, that is
		// "aqq", with no isValidXAxisValue check.
		DayUnitDSOutput nextDayUnit = dayUnitList.get(currentIndex);
		String currentPeriod = nextDayUnit.getPeriod(AppSessionState.getInstance().getStatus());
		// A null period is not a boundary day.
		return currentXValue == BBTLineChart.MAX_X_RANGE && "aqq".equals(currentPeriod);
	}

	// 是否第一天
	private static boolean isSafeDayAtX(float currentXValue, int currentIndex) {
		try {
			String currentPeriod = dayUnitList.get(currentIndex).getPeriod(AppSessionState.getInstance().getStatus());
			// A null period makes equals throw; the catch logs it and the method returns false.
			return currentXValue == 0.5F && currentPeriod.equals("aqq");
		} catch (Exception e) {
			Logger.e("出现异常: " + e.getMessage());
		}
		return false;
	}

	/**
	 * Leaves dayUnitList and labelByValue untouched, so marks already written stay in the map.
	 */
	public static void clearMemory() {
		startIndexes.clear();
		endIndexes.clear();
	}
}
