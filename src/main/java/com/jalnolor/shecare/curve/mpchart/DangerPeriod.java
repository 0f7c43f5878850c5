/*
 * Finds which chart x values fall in "wxq" periods and writes them into BBTLineChart.labelByValue.
 * init stores the day list, and collectPeriodIndexes then walks it once, recording where each run
 * of "wxq" days begins and ends, with each day's period taken for the current AppSessionState
 * status. initBBTLineChartxValue2PeriodMap then labels every day from each start to its paired
 * end. All state is static and shared: init replaces the day list and rebuilds the index lists,
 * while labelByValue is not cleared here. Exceptions are logged and swallowed, so a failure leaves
 * whatever was collected or labeled up to that point.
 */
package com.jalnolor.shecare.curve.mpchart;

import com.jalnolor.shecare.common.al.DayUnitDSOutput;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 危险期处理类
 */
public class DangerPeriod {

	private static List<DayUnitDSOutput> dayList;
	/**
	 * The start and end lists are parallel: the n-th end closes the n-th start.
	 */
	private static List<Integer> periodStartIndexes = new ArrayList<Integer>(); // 危险期起始位置index
	private static List<Integer> periodEndIndexes = new ArrayList<Integer>(); // 危险期结束位置index

	/**
	 * 收集危险期起始和结束位置index（注意排除半个点的情况）
	 */
	private static void collectPeriodIndexes() {
		periodStartIndexes.clear();
		periodEndIndexes.clear();
		try {
			for (int i = 0; i < dayList.size(); i++) {
				DayUnitDSOutput day = dayList.get(i);
				// A day starts a run when it is the first "wxq" day of a run and has a valid x
				// value, or when it sits at x 0.5 and is "wxq"; the second case also counts a day
				// in the middle of a run.
				if ((isPeriodStart(i) && BBTLineUtil.isValidXAxisValue(day.getXAxisValue())) || isHalfDayPeriodPoint(day.getXAxisValue(), i)) {
					// 记录每一段危险期起始位置index
					periodStartIndexes.add(i);
				}
				if ((isPeriodEnd(i) && BBTLineUtil.isValidXAxisValue(day.getXAxisValue())) || isU2PeriodPoint(day.getXAxisValue(), i)) {
					// An end is only added while starts outnumber ends, so there is never more
					// than one end per start; "wxq" on days 3 to 6 gives start 3 and end 6.
					if (periodStartIndexes.size() > periodEndIndexes.size()) {
						// 记录每一段危险期结束位置index
						periodEndIndexes.add(i);
					}
				}
			}
		} catch (Exception e) {
			Logger.e("出现异常: " + e.getMessage());
		}
	}

	/**
	 * 标记危险期从起始到结束区间的xValue
	 */
	private static void markPeriodXValues(int startPeriodIndex, int endPeriodIndex) {
		try {
			// The range is inclusive: start 3 and end 6 label the x values of four days.
			for (int i = startPeriodIndex; i <= endPeriodIndex; i++) {
				DayUnitDSOutput day = dayList.get(i);
				BBTLineChart.labelByValue.put(day.getXAxisValue(), "wxq");
			}
		} catch (Exception e) {
			Logger.e("出现异常: " + e.getMessage());
		}
	}

	/**
	 * 判断是否是危险期结束位置（注意排除半个点的情况）
	 * 
	 * @return 如果是返回true，反之返回false
	 */
	private static boolean isPeriodEnd(int i) {
		try {
			DayUnitDSOutput dayNow = dayList.get(i);
			String periodNow = dayNow.getPeriod(AppSessionState.getInstance().getStatus());
			// The last day has no next day, so a "wxq" period there ends the run on its own.
			if (i == (dayList.size() - 1) && periodNow.equals("wxq")) {
				return true;
			}
			if (i == (dayList.size() - 1) && !periodNow.equals("wxq")) {
				return false;
			}
			DayUnitDSOutput dayNext = dayList.get(i + 1);
			String periodNext = dayNext.getPeriod(AppSessionState.getInstance().getStatus());
			if (periodNow.equals("wxq") && !periodNext.equals("wxq")) {
				return true;
			}
		} catch (Exception e) {
			Logger.e("出现异常: " + e.getMessage());
		}
		return false;
	}

	/**
	 * 清空内存
	 */
	public static void clearMemory() {
		// Only the index lists are emptied; the day list and the labels already written to
		// labelByValue stay.
		periodStartIndexes.clear();
		periodEndIndexes.clear();
	}


	/**
	 * 判断是否是危险期起始位置（注意排除半个点的情况）
	 * 
	 * @return 如果是返回true，反之返回false
	 */
	private static boolean isPeriodStart(int i) {
		try {
			DayUnitDSOutput dayNow = dayList.get(i);
			String periodNow = dayNow.getPeriod(AppSessionState.getInstance().getStatus());
			// The first day has no previous day, so a "wxq" period there starts a run on its own.
			if (i == 0 && periodNow.equals("wxq")) {
				return true;
			}
			if (i == 0 && !periodNow.equals("wxq")) {
				return false;
			}
			DayUnitDSOutput dayPrevious = dayList.get(i - 1);
			String periodPrevious = dayPrevious.getPeriod(AppSessionState.getInstance().getStatus());
			if (periodNow.equals("wxq") && !periodPrevious.equals("wxq")) {
				return true;
			}
		} catch (Exception e) {
			Logger.e("出现异常: " + e.getMessage());
		}
		return false;
	}

	/**
	 * 判断是否是X轴最大值位置上的危险期点
	 * 
	 * @return 如果是返回true，反之返回false
	 */
	private static boolean isU2PeriodPoint(float xAxisValue, int i) {
		try {
			String period = dayList.get(i).getPeriod(AppSessionState.getInstance().getStatus());
			// Exact float comparison: only an x value equal to MAX_X_RANGE counts.
			return xAxisValue == BBTLineChart.MAX_X_RANGE && period.equals("wxq");
		} catch (Exception e) {
			Logger.e("出现异常: " + e.getMessage());
		}
		return false;
	}

	/**
	 * 判断是否是0.5位置上的危险期点
	 */
	private static boolean isHalfDayPeriodPoint(float xAxisValue, int i) {
		try {
			String period = dayList.get(i).getPeriod(AppSessionState.getInstance().getStatus());
			return xAxisValue == 0.5F && period.equals("wxq");
		} catch (Exception e) {
			Logger.e("出现异常: " + e.getMessage());
		}
		return false;
	}

	/**
	 * 初始化危险期数据
	 * 
	 * @param dayList
	 *            基础数据列表
	 */
	public static void init(List<DayUnitDSOutput> dayList) {
		// Collection has to run before the map is built, because the map reads the index lists it
		// fills.
		DangerPeriod.dayList = dayList;
		// 收集危险期起止位置
		collectPeriodIndexes();
		// 初始化图表X位置对应危险期MAP
		initBBTLineChartxValue2PeriodMap();
	}

	/**
	 * 初始化图表X位置对应危险期MAP
	 */
	public static void initBBTLineChartxValue2PeriodMap() {
		try {
			for (int i = 0; i < periodStartIndexes.size(); i++) {
				// A start with no paired end makes periodEndIndexes.get throw; the exception is
				// caught below, so later runs go unlabeled while earlier ones keep their labels.
				markPeriodXValues(periodStartIndexes.get(i), periodEndIndexes.get(i));
			}
		} catch (Exception e) {
			Logger.e("出现异常: " + e.getMessage());
		}
	}

}
