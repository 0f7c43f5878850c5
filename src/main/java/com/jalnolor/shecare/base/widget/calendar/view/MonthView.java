/*
 * Renders one calendar month as an Android view: a header bar with the month name, then a
 * seven-column grid of day numbers, each decorated by its CalendarDay's integer state.
 * setMonthParams must be called first. It stores the previous, current and next MonthInfo models,
 * works out year, month, day count, first weekday and today's day, then invalidates. onMeasure and
 * onLayout size square cells from the width, onDraw paints the header and the days, and
 * onTouchEvent maps an ACTION_UP point to a day. A tap builds a CalendarSelection over all three
 * months through an RxJava Observable, applies the future, today or past rule by comparing the
 * tapped date with now, and redraws.
 */
package com.jalnolor.shecare.base.widget.calendar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.jalnolor.shecare.base.R;
import com.jalnolor.shecare.base.utils.BitUtils;
import com.jalnolor.shecare.base.widget.calendar.model.CalendarDay;
import com.jalnolor.shecare.base.widget.calendar.model.CalendarSelection;
import com.jalnolor.shecare.base.widget.calendar.model.MonthInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.jalnolor.shecare.base.utils.DisplayUtils;
import com.jalnolor.shecare.base.utils.DensityUtils;

public class MonthView extends View {

    /**
     * Day cells from all three models are chained into one list in loadMonthData, so the update
     * rules can run across month borders. Only currentMonthModel feeds drawing and the pre-product
     * range check.
     */
    protected MonthInfo prevMonthModel, currentMonthModel, nextMonthModel;
    protected ArrayList<MonthInfo> monthModelList;
    /**
     * Number of cells before the tapped one that updatePastCells and updateTodayCells scan for a
     * state-1 cell. The scan start is clamped at 0.
     */
    protected int prevRangeSize = 5;
    /**
     * Span length used by every update rule. setMonthParams overwrites it with getUserMensLen, so
     * 5 holds only until the first model arrives.
     */
    protected int mensLength = 5;
    // Columns and rows count.
    protected int columnCount = 7;
    protected int rowCount = 6;
    protected int mode = 0;
    /**
     * setMonthParams moves this to the first day of the displayed month. drawMonth reads its year
     * and month, and onMeasure reads its time to count rows.
     */
    protected Calendar calendar = Calendar.getInstance();
    // First day of the week to show like Calendar.MONDAY.
    protected int weekStart = Calendar.SUNDAY;
    /**
     * month is zero-based like Calendar.MONTH, while CalendarDay months are one-based, hence the
     * month + 1 comparisons below. firstDayOfWeekIndex is the Calendar.DAY_OF_WEEK of the 1st
     * (SUNDAY is 1, SATURDAY is 7). todayDay stays -1 when today is not in the displayed month.
     */
    protected int year, month, firstDayOfWeekIndex, daysInMonth, todayDay = -1;
    /**
     * startTime is stamped when loadMonthData builds its Observable and endTime at the end of each
     * update rule. Their difference is the logged processing time.
     */
    protected long startTime, endTime;
    /**
     * contentWidth and contentHeight exclude padding. columnHeight is always set equal to
     * columnWidth, so cells are square.
     */
    protected int contentWidth, contentHeight, columnWidth, columnHeight;
    protected TextPaint dayTextPaint = new TextPaint();
    protected TextPaint subTextPaint = new TextPaint();
    protected TextPaint monthTextPaint = new TextPaint();
    protected NumberFormat numberFormat;
    protected Paint circlePaint = new Paint();
    /**
     * Header height in pixels: 36dp from init unless monthHeight replaces it. Both getDayAt and
     * drawDays offset the grid by it.
     */
    protected int headerHeight;
    protected int monthTextSize;
    protected int rightPadding;
    protected int leftPadding;
    protected OnDayClickListener onDayClickListener;
    /**
     * drawMonth treats Gravity.LEFT and Gravity.RIGHT specially and centers the title for any
     * other value.
     */
    protected int monthGravity = Gravity.CENTER;

    /**
     * Every constructor calls init after the View super constructor, so paints and pixel sizes are
     * ready before the first measure.
     */
    public MonthView(Context context) {
        super(context);
        init(context);
    }

    public MonthView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MonthView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Only builds the Observable; the work runs when updateDayStateAsync subscribes. On subscribe,
     * the day cells of the previous, current and next models are appended to one linked list, and
     * each cell's index in it is stored as tempPos so the update rules can index by it. For
     * example, with 30 previous cells, day 1 of the current month gets tempPos 30. The selected
     * and today cells are matched only against the displayed year and month. If several cells
     * match, the later one wins.
     */
    private Observable<CalendarSelection> loadMonthData(int selectDay) {
        startTime = System.currentTimeMillis();
        return Observable.create(new ObservableOnSubscribe<CalendarSelection>() {
            @Override
            public void subscribe(ObservableEmitter<CalendarSelection> emitter) throws Exception {
                CalendarSelection calendarSelection = new CalendarSelection();
                ArrayList<CalendarDay> linkDayCells = calendarSelection.getLinkDayCells();
                CalendarDay dayCellBean;
                if (prevMonthModel != null) {
                    for (int i = 0; i < prevMonthModel.getDayCellBeanList().size(); i++) {
                        dayCellBean = prevMonthModel.getDayCellBeanList().get(i);
                        // The previous month comes first in the linked list, so its local index is
                        // already its global position.
                        dayCellBean.setTempPos(i); // 在内部记录，便于以后可以取
                        if (selectDay == dayCellBean.getDay() && year == dayCellBean.getYear()
                                && month + 1 == dayCellBean.getMonth()) {
                            calendarSelection.setDayCellBean(dayCellBean);
                        }
                        if (todayDay == dayCellBean.getDay() && year == dayCellBean.getYear()
                                && month + 1 == dayCellBean.getMonth()) {
                            calendarSelection.setTodayCellBean(dayCellBean);
                        }
                        linkDayCells.add(dayCellBean);
                    }
                }
                if (currentMonthModel != null) {
                    // Both branches of the ternary below give preSize + i, because preSize is 0
                    // when no previous model was added.
                    int preSize = linkDayCells.size();
                    for (int i = 0; i < currentMonthModel.getDayCellBeanList().size(); i++) {
                        dayCellBean = currentMonthModel.getDayCellBeanList().get(i);
                        dayCellBean.setTempPos(preSize > 0 ? preSize + i : i);
                        if (selectDay == dayCellBean.getDay() && year == dayCellBean.getYear()
                                && month + 1 == dayCellBean.getMonth()) {
                            calendarSelection.setDayCellBean(dayCellBean);
                        }
                        if (todayDay == dayCellBean.getDay() && year == dayCellBean.getYear()
                                && month + 1 == dayCellBean.getMonth()) {
                            calendarSelection.setTodayCellBean(dayCellBean);
                        }
                        linkDayCells.add(dayCellBean);
                    }
                }
                if (nextMonthModel != null) {
                    int preSize = linkDayCells.size();
                    for (int i = 0; i < nextMonthModel.getDayCellBeanList().size(); i++) {
                        dayCellBean = nextMonthModel.getDayCellBeanList().get(i);
                        dayCellBean.setTempPos(i + preSize);
                        if (selectDay == dayCellBean.getDay() && year == dayCellBean.getYear()
                                && month + 1 == dayCellBean.getMonth()) {
                            calendarSelection.setDayCellBean(dayCellBean);
                        }
                        if (todayDay == dayCellBean.getDay() && year == dayCellBean.getYear()
                                && month + 1 == dayCellBean.getMonth()) {
                            calendarSelection.setTodayCellBean(dayCellBean);
                        }
                        linkDayCells.add(dayCellBean);
                    }
                }
                // When today is outside the displayed month, todayDay is -1 and the loops above
                // match nothing. This scan compares every linked cell with the system date and
                // keeps the first match, so today can be found in a neighboring month.
                if (calendarSelection.getTodayCellBean() == null) {
                    ArrayList<CalendarDay> linkDayCells1 = calendarSelection.getLinkDayCells();
                    for (CalendarDay todayCell : linkDayCells1) {
                        Calendar calendar = Calendar.getInstance();
                        if (calendar.get(Calendar.DAY_OF_MONTH) == todayCell.getDay()
                                && calendar.get(Calendar.YEAR) == todayCell.getYear()
                                && calendar.get(Calendar.MONTH) + 1 == todayCell.getMonth()) {
                            calendarSelection.setTodayCellBean(todayCell);
                            break;
                        }
                    }
                }
                // At most one CalendarSelection is emitted, and only if the subscriber has not
                // been disposed.
                if (!emitter.isDisposed()) {
                    emitter.onNext(calendarSelection);
                }
            }
        });
    }

    /**
     * Within the current year, a day counts as past only if its day-of-year is strictly before
     * today's. For example, today at day-of-year 100 and a displayed day at 99 gives range 1, so
     * true; today itself gives 0, so false. For other years, only an earlier year counts as past.
     * Only the date fields of selectCalendar are set, so it keeps the current time of day.
     */
    private boolean isPastDay(int day) {
        Calendar currentCalendar = Calendar.getInstance();
        if (this.year == currentCalendar.get(Calendar.YEAR)) {
            Calendar selectCalendar = Calendar.getInstance();
            selectCalendar.set(Calendar.YEAR, year);
            selectCalendar.set(Calendar.MONTH, month);
            selectCalendar.set(Calendar.DAY_OF_MONTH, day);
            int currentDayOfYear = currentCalendar.get(Calendar.DAY_OF_YEAR);
            int selectDayOfYear = selectCalendar.get(Calendar.DAY_OF_YEAR);
            int range = currentDayOfYear - selectDayOfYear;
            return range > 0 ? true : false;
        } else {
            return this.year < currentCalendar.get(Calendar.YEAR);
        }
    }

    /**
     * The radius is a third of the column width. Style and color come from the state: 2 is filled
     * with a dash effect in dash_color, 3 is stroked with the same dash, 1 is filled solid_color,
     * and anything else is filled transparent_color. Each call rewrites style and color on the
     * shared circlePaint. The dash effect and stroke width set for states 2 and 3 remain on the
     * paint for later calls.
     */
    private void drawDayCircle(CalendarDay calendarDay, Canvas canvas, float x, float y) {
        if (calendarDay == null) {
            return;
        }
        Paint circlePaint = this.circlePaint;
        float dayCircleRadius = columnWidth / 3.0f;
        if (calendarDay.getState() == 2) {
            //实体圆
            circlePaint.setStyle(Paint.Style.FILL);
            circlePaint.setStrokeWidth(2.0f);
            circlePaint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 5));
            circlePaint.setColor(getResources().getColor(R.color.dash_color));
        } else if (calendarDay.getState() == 3) {
            //空心圆
            circlePaint.setStyle(Paint.Style.STROKE);
            circlePaint.setStrokeWidth(2.0f);
            circlePaint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 5));
            circlePaint.setColor(getResources().getColor(R.color.dash_color));
        } else if (calendarDay.getState() == 1) {
            //实体圆
            circlePaint.setStyle(Paint.Style.FILL);
            circlePaint.setColor(getResources().getColor(R.color.solid_color));
        } else {
            //透明圆
            circlePaint.setStyle(Paint.Style.FILL);
            circlePaint.setColor(getResources().getColor(R.color.transparent_color));
        }
        canvas.drawCircle(x, y, dayCircleRadius, circlePaint);
    }

    /**
     * 取得一个月里面有几个指定的星期几
     *
     * @param curTime 所在月份的日期
     * @param whichDayOfWeek 星期几，如 Calendar.SUNDAY
     */
    public static int getDayOfWeekCount(Date curTime, int whichDayOfWeek) {
        // Visits each date from 1 to the month's actual maximum, counts those whose DAY_OF_WEEK
        // equals whichDayOfWeek, and prints each match to standard output. For example, a 31-day
        // month beginning on a Sunday yields 5 Sundays: the 1st, 8th, 15th, 22nd and 29th.
        Calendar mycal = Calendar.getInstance();
        mycal.setTime(curTime);
        int monthLastDate = mycal.getActualMaximum(Calendar.DATE);
        int lastCount = 0;
        Calendar dayCal;
        for (int i = 1; i <= monthLastDate; i++) {
            dayCal = Calendar.getInstance();
            dayCal.setTime(curTime);
            dayCal.set(Calendar.DATE, i);
            int whichDay = dayCal.get(Calendar.DAY_OF_WEEK);
            if (whichDay == whichDayOfWeek) {
                System.out.printf("符合指定的日期数据为:%tc \n", dayCal.getTime());
                lastCount++;
            }
        }
        return lastCount;
    }

    //获取给定的月份的天数
    private int getDaysInMonth(int month, int year) {
        // Takes a zero-based Calendar month constant. February returns 29 whenever year % 4 == 0,
        // and any value outside 0 to 11 falls to the default of 31.
        switch (month) {
            case Calendar.JANUARY:
            case Calendar.MARCH:
            case Calendar.MAY:
            case Calendar.JULY:
            case Calendar.AUGUST:
            case Calendar.OCTOBER:
            case Calendar.DECEMBER:
                return 31;
            case Calendar.APRIL:
            case Calendar.JUNE:
            case Calendar.SEPTEMBER:
            case Calendar.NOVEMBER:
                return 30;
            case Calendar.FEBRUARY:
                return (year % 4 == 0) ? 29 : 28;
            default:
                return 31;
        }
    }

    //获取某个月份的总周数
    private int getWeekRows(Date date) {
        // Counts the weeks the month spans, with Sunday as the first day of the week, using
        // Calendar's WEEK_OF_MONTH rules. onMeasure multiplies this count by the row height.
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(1); //设置第一天为周日
        calendar.setTime(date);
        return calendar.getActualMaximum(Calendar.WEEK_OF_MONTH);
    }

    /**
     * 更新未来时间选中状态
     *
     * @param calendarSelection 点击的日期模型
     */
    @NonNull
    private Integer updateFutureCells(CalendarSelection calendarSelection) {
        // Requires non-null selected and today cells; otherwise the exception goes to the error
        // consumer in updateDayStateAsync. If the tapped cell is in state 2, cells from today up
        // to mensLength further are rewritten, clamped to the last index. Today becomes 1, cells
        // before the tapped position become 2, and the rest become 0. Example: today at 40,
        // mensLength 5, tap at 43 gives 40→1, 41 and 42→2, 43 to 45→0.
        CalendarDay selectCalendarDay = calendarSelection.getDayCellBean();
        CalendarDay todayCalendarDay = calendarSelection.getTodayCellBean();
        ArrayList<CalendarDay> calendarDayList = calendarSelection.getLinkDayCells();
        if (selectCalendarDay.getState() == 2) {
            int todayPos = todayCalendarDay.getTempPos();
            int begin = todayPos;
            int end = Math.min(todayPos + mensLength, calendarDayList.size() - 1);
            for (int i = begin; i <= end; i++) {
                CalendarDay calendarDay = calendarDayList.get(i);
                if (calendarDay != null) {
                    if (i == begin) {
                        calendarDay.setState(1);
                        calendarDay.clickChangeState(1);
                    } else if (i < selectCalendarDay.getTempPos()) {
                        calendarDay.setState(2);
                        calendarDay.clickChangeState(2);
                    } else {
                        calendarDay.setState(0);
                        calendarDay.clickChangeState(0);
                    }
                }
            }
        } else if (selectCalendarDay.getState() == 0) {
            // For a tapped state-0 cell, every cell from today up to the tapped cell inclusive is
            // rewritten: today becomes 1 and the others 2. Example: today at 40 and a tap at 44
            // give 40→1 and 41 to 44→2.
            int todayPos = todayCalendarDay.getTempPos();
            int begin = todayPos;
            int end = selectCalendarDay.getTempPos(); //结束位置是待选点击日期
            for (int i = begin; i <= end; i++) {
                CalendarDay calendarDay = calendarDayList.get(i);
                if (calendarDay != null) {
                    if (i == begin) {
                        calendarDay.setState(1);
                        calendarDay.clickChangeState(1);
                    } else {
                        calendarDay.setState(2);
                        calendarDay.clickChangeState(2);
                    }
                }
            }
        }
        // The measured time starts from the loadMonthData call, so it covers list building as well
        // as the update.
        endTime = System.currentTimeMillis();
        // 数据处理速度
        Log.i("ALGORITHM_SPEED", "未来时间处理速度:" + (endTime - startTime));
        // The returned value only satisfies the map signature; the success consumer ignores it.
        return 0;
    }

    /**
     * 更新过去时间选中状态
     *
     * @param calendarSelection 点击的日期模型
     */
    @NonNull
    private Integer updatePastCells(CalendarSelection calendarSelection) {
        // Only a state-0 tap runs the rules below; any other state is reset to 0 in the final else
        // branch. The rules are tried in order, and the first that applies wins. First, an earlier
        // state-1 cell within mensLength days. Second, a later state-1 cell. Third, a span that
        // reaches today. Fourth, filling a new span of state 1.
        CalendarDay selectCalendarDay = calendarSelection.getDayCellBean();
        CalendarDay todayCalendarDay = calendarSelection.getTodayCellBean();
        ArrayList<CalendarDay> calendarDayList = calendarSelection.getLinkDayCells();
        if (selectCalendarDay.getState() == 0) {
            // subList excludes its end, so this window is the up to prevRangeSize cells just
            // before the tap. For example, tempPos 10 and prevRangeSize 5 cover positions 5 to 9.
            int begin = (selectCalendarDay.getTempPos() - prevRangeSize) < 0 ? 0 : (selectCalendarDay.getTempPos() - prevRangeSize); // 前x天范围值
            int end = selectCalendarDay.getTempPos();
            List<CalendarDay> calendarDays = calendarDayList.subList(begin, end);
            boolean breakAll = false;
            for (int i = 0; i < calendarDays.size(); i++) {
                CalendarDay calendarDay = calendarDays.get(i);
                // Besides being within the window, the state-1 cell must also be at most
                // mensLength days from the tapped day by timestamp, as reported by
                // BitUtils.differentDaysByMillisecond.
                boolean withinDay = BitUtils.differentDaysByMillisecond(selectCalendarDay.getTimestamp(),
                        calendarDay.getTimestamp()) <= mensLength;
                if (calendarDay.getState() == 1 && withinDay) {
                    selectCalendarDay.setState(1);
                    selectCalendarDay.clickChangeState(1);
                    breakAll = true;
                    break;
                }
            }
            if (breakAll) {
                // 选中日期的前x天范围内选中了日期
            } else {
                // This covers positions tempPos + 1 to tempPos + mensLength - 1, the mensLength -
                // 1 cells after the tap. For example, mensLength 5 and a tap at 10 cover 11 to 14.
                List<CalendarDay> calendarDays_ = calendarDayList.subList(selectCalendarDay.getTempPos() + 1, selectCalendarDay.getTempPos() + mensLength);
                boolean breakAll_ = false;
                for (int i = 0; i < calendarDays_.size(); i++) {
                    CalendarDay calendarDay = calendarDays_.get(i);
                    if (calendarDay != null && calendarDay.getState() == 1) { //范围内日期选中
                        selectCalendarDay.setState(1);
                        selectCalendarDay.clickChangeState(1);
                        breakAll_ = true;
                        break;
                    }
                }
                if (breakAll_) {
                } else {
                    // Applies when the last cell of the tap's span lies at or after today. For
                    // example, tap 36, mensLength 5 and today 40 give 36 + 4 = 40, so the branch
                    // runs.
                    if (todayCalendarDay != null && (selectCalendarDay.getTempPos() + mensLength - 1) >= todayCalendarDay.getTempPos()) {
                        // Clears today and the mensLength cells after it to state 0 before laying
                        // the new span, so an older span starting at today does not remain.
                        int todayBegin = todayCalendarDay.getTempPos();
                        int todayEnd = todayCalendarDay.getTempPos() + mensLength;
                        for (int i = todayBegin; i <= todayEnd; i++) {
                            CalendarDay calendarDay = calendarDayList.get(i);
                            if (calendarDay != null) {
                                //还原
                                calendarDay.setState(0);
                                calendarDay.clickChangeState(0);
                            }
                        }
                        // The new span is the tapped cell plus mensLength - 1 more. Cells whose
                        // isFutureTime is true get state 2 and the others state 1.
                        int begin_ = selectCalendarDay.getTempPos();
                        int end_ = selectCalendarDay.getTempPos() + mensLength - 1;
                        for (int i = begin_; i <= end_; i++) {
                            CalendarDay calendarDay = calendarDayList.get(i);
                            if (calendarDay != null) {
                                if (calendarDay.isFutureTime()) {
                                    calendarDay.setState(2);
                                    calendarDay.clickChangeState(2);
                                } else {
                                    calendarDay.setState(1);
                                    calendarDay.clickChangeState(1);
                                }
                            }
                        }
                    } else {
                        // This window starts at the tapped cell itself and ends before tempPos +
                        // mensLength - 1. The first state-1 cell in it marks where an existing
                        // span begins.
                        List<CalendarDay> calendarDays__ = calendarDayList.subList(selectCalendarDay.getTempPos(), selectCalendarDay.getTempPos() + mensLength - 1);
                        boolean breakAll__ = false;
                        int historyCalendarDayPos = 0;
                        for (int i = 0; i < calendarDays__.size(); i++) {
                            CalendarDay calendarDay_ = calendarDays__.get(i);
                            if (calendarDay_ != null && calendarDay_.getState() == 1) { //范围内日期选中
                                historyCalendarDayPos = calendarDay_.getTempPos();
                                breakAll__ = true;
                                break;
                            }
                        }
                        // Fills from the tapped cell up to the cell just before that existing span
                        // with state 1, joining the two spans.
                        if (breakAll__) { //在历史选中日期范围内
                            int historyBegin = selectCalendarDay.getTempPos();
                            int historyEnd = historyCalendarDayPos - 1;
                            for (int i = historyBegin; i <= historyEnd; i++) {
                                CalendarDay calendarDay = calendarDayList.get(i);
                                if (calendarDay != null) {
                                    calendarDay.setState(1);
                                    calendarDay.clickChangeState(1);
                                }
                            }
                        } else { //不在历史选中日期范围内
                            // No span is nearby, so the tapped cell and the next mensLength - 1
                            // cells all become state 1.
                            int begin_ = selectCalendarDay.getTempPos();
                            int end_ = selectCalendarDay.getTempPos() + mensLength - 1;
                            //将选中日期以及下几天设置为选中状态
                            for (int i = begin_; i <= end_; i++) {
                                CalendarDay calendarDay = calendarDayList.get(i);
                                if (calendarDay != null) {
                                    calendarDay.setState(1);
                                    calendarDay.clickChangeState(1);
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // 其他情况下
            selectCalendarDay.setState(0);
            selectCalendarDay.clickChangeState(0);
        }
        endTime = System.currentTimeMillis();
        // 数据处理速度
        Log.i("ALGORITHM_SPEED", "过去时间处理速度:" + (endTime - startTime));
        return 0;
    }

    /**
     * 异步更新日期选中状态
     *
     * @param selectedDay 点击的日期
     */
    private void updateDayStateAsync(int selectedDay) {
        // The map step picks the rule by comparing the tapped cell's year, month and day with the
        // current date. A later date runs updateFutureCells, the same date runs updateTodayCells,
        // and an earlier date runs updatePastCells. A null selected cell throws in the map step.
        // Both subscribeOn and observeOn use the Android main thread, so the work is posted to the
        // main looper. Whichever consumer runs, refreshView follows.
        Observable<CalendarSelection> monthDataObservable = loadMonthData(selectedDay);
        monthDataObservable.map(new Function<CalendarSelection, Integer>() {
            @Override
            public Integer apply(CalendarSelection calendarSelection) throws Exception {
                // 点击的日期模型
                CalendarDay selectCalendarDay = calendarSelection.getDayCellBean();
                int selectCalendarDayYear = selectCalendarDay.getYear();
                int selectCalendarDayMonth = selectCalendarDay.getMonth();
                int selectCalendarDayDay = selectCalendarDay.getDay();
                Calendar expectedCalendar = Calendar.getInstance();
                int expectedCalendarYear = expectedCalendar.get(Calendar.YEAR);
                int expectedCalendarMonth = expectedCalendar.get(Calendar.MONTH) + 1;
                int expectedCalendarDay = expectedCalendar.get(Calendar.DAY_OF_MONTH);

                // The year is checked first, then the month only within the same year, then the
                // day only within the same month. For example, a tap on the day after today in the
                // same month reaches the third branch.
                if (selectCalendarDayYear > expectedCalendarYear) {
                    return updateFutureCells(calendarSelection);
                } else if (selectCalendarDayYear == expectedCalendarYear && selectCalendarDayMonth > expectedCalendarMonth) {
                    return updateFutureCells(calendarSelection);
                } else if (selectCalendarDayYear == expectedCalendarYear && selectCalendarDayMonth == expectedCalendarMonth && selectCalendarDayDay > expectedCalendarDay) {
                    return updateFutureCells(calendarSelection);
                } else if (selectCalendarDayYear == expectedCalendarYear && selectCalendarDayMonth == expectedCalendarMonth && selectCalendarDayDay == expectedCalendarDay) {
                    return updateTodayCells(calendarSelection);
                } else {
                    return updatePastCells(calendarSelection);
                }
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                // 刷新View
                refreshView();
            }
        }, new Consumer<Throwable>() {
            // Any exception from the update rules is logged, for example an index past the end of
            // the linked list or a null cell. The view is still redrawn, so states changed before
            // the throw are shown.
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.e("ALGORITHM_SPEED", "出现异常:" + throwable.getMessage());
                // 刷新View
                refreshView();
            }
        });
    }

    /**
     * 更新今天选中状态
     *
     * @param calendarSelection 点击的日期模型
     */
    @NonNull
    private Integer updateTodayCells(CalendarSelection calendarSelection) {
        // A tapped state-0 cell first looks back up to prevRangeSize cells. If one of them is in
        // state 1, the tapped cell becomes 1 and the mensLength cells after it become 0. The loop
        // stops at the first such cell, so the rewrite happens once.
        CalendarDay selectCalendarDay = calendarSelection.getDayCellBean();
        ArrayList<CalendarDay> calendarDayList = calendarSelection.getLinkDayCells();
        if (selectCalendarDay.getState() == 0) {
            int begin = (selectCalendarDay.getTempPos() - prevRangeSize) < 0 ? 0 : (selectCalendarDay.getTempPos() - prevRangeSize);
            int end = selectCalendarDay.getTempPos();
            List<CalendarDay> calendarDays = calendarDayList.subList(begin, end);
            boolean breakAll = false;
            for (int i = 0; i < calendarDays.size(); i++) {
                CalendarDay calendarDay = calendarDays.get(i);
                if (calendarDay.getState() == 1) {
                    int selectBegin = selectCalendarDay.getTempPos();
                    int selectEnd = selectCalendarDay.getTempPos() + mensLength;
                    for (int j = selectBegin; j <= selectEnd; j++) {
                        CalendarDay calendarDay_ = calendarDayList.get(j);
                        if (calendarDay_ != null) {
                            if (j == selectBegin) {
                                selectCalendarDay.setState(1);
                                selectCalendarDay.clickChangeState(1);
                            } else {
                                calendarDay_.setState(0);
                                calendarDay_.clickChangeState(0);
                            }
                        }
                    }
                    breakAll = true;
                    break;
                }
            }
            if (breakAll) {
            } else {
                // With no state-1 cell behind it, a new span starts at the tapped cell. Example:
                // tap at 40 with mensLength 5 gives 40→1, 41 to 44→2, and 45→0.
                int selectBegin = selectCalendarDay.getTempPos();
                int selectEnd = selectCalendarDay.getTempPos() + mensLength;
                for (int j = selectBegin; j <= selectEnd; j++) {
                    CalendarDay calendarDay_ = calendarDayList.get(j);
                    if (calendarDay_ != null) {
                        if (j == selectBegin) {
                            selectCalendarDay.setState(1);
                            selectCalendarDay.clickChangeState(1);
                        } else if (j < selectEnd) {
                            calendarDay_.setState(2);
                            calendarDay_.clickChangeState(2);
                        } else {
                            calendarDay_.setState(0);
                            calendarDay_.clickChangeState(0);
                        }
                    }
                }
            }
        } else if (selectCalendarDay.getState() == 1) {
            // Tapping a state-1 cell resets it to 0 and sets every later cell in the whole linked
            // list to -1, including cells of the next month. A cell in any other state is left
            // unchanged.
            int begin = selectCalendarDay.getTempPos();
            int end = calendarDayList.size() - 1;
            //更新包括本身以及后面所有状态
            for (int i = begin; i <= end; i++) {
                CalendarDay calendarDay = calendarDayList.get(i);
                if (calendarDay != null) {
                    if (i == begin) {
                        selectCalendarDay.setState(0);
                        selectCalendarDay.clickChangeState(0);
                    } else {
                        calendarDay.setState(-1);
                        calendarDay.clickChangeState(-1);
                    }
                }
            }
        }
        endTime = System.currentTimeMillis();
        // 数据处理速度
        Log.i("ALGORITHM_SPEED", "今天时间处理速度:" + (endTime - startTime));
        return 0;
    }

    /**
     * 返回一个月所跨的周数（按星期天计数）
     *
     * @param curTime 所在月份的日期
     */
    public static int overWeekOfMonthCount(Date curTime) {
        // Counts the Sundays in the month and adds one unless the last day is a Sunday. For
        // example, a 31-day month beginning on a Monday has Sundays on the 7th, 14th, 21st and
        // 28th and ends on a Wednesday, so the result is 5. The call to getDayOfWeekCount also
        // prints each Sunday.
        int lastCount = getDayOfWeekCount(curTime, Calendar.SUNDAY);
        Calendar cal = Calendar.getInstance();
        cal.setTime(curTime);
        cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        int whichDay = cal.get(Calendar.DAY_OF_WEEK);
        if (whichDay != Calendar.SUNDAY) {
            return lastCount + 1;
        }
        return lastCount;
    }

    /**
     * Converts the header height, month text size and side paddings from dp to pixels. It also
     * makes an integer NumberFormat for the configured locale, then sets up the paints.
     */
    private void init(Context context) {
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        headerHeight = DensityUtils.dp2px(context, 36);
        monthTextSize = DensityUtils.dp2px(context, 18);
        rightPadding = DensityUtils.dp2px(context, 10);
        leftPadding = DensityUtils.dp2px(context, 10);
        Locale locale = context.getResources().getConfiguration().locale;
        numberFormat = NumberFormat.getIntegerInstance(locale);
        initPaints();
    }

    /**
     * The day and sub text paints start at 42 raw pixels until setTextSize converts a dp value.
     * drawMonth overwrites the month paint's color on every draw.
     */
    private void initPaints() {
        monthTextPaint.setAntiAlias(true);
        monthTextPaint.setTextSize(monthTextSize);
        monthTextPaint.setFakeBoldText(true);
        monthTextPaint.setTextAlign(Paint.Align.LEFT);
        monthTextPaint.setColor(getResources().getColor(R.color.month_color));
        dayTextPaint.setAntiAlias(true);
        dayTextPaint.setColor(getResources().getColor(R.color.default_color));
        dayTextPaint.setTextSize(42);
        dayTextPaint.setTextAlign(Paint.Align.CENTER);
        subTextPaint.setAntiAlias(true);
        subTextPaint.setColor(getResources().getColor(R.color.default_color));
        subTextPaint.setTextSize(42);
        subTextPaint.setTextAlign(Paint.Align.CENTER);
        circlePaint.setColor(getResources().getColor(R.color.transparent_color));
        circlePaint.setAntiAlias(true);
    }

    /**
     * Builds a year-month-day string with a one-based month and converts it with
     * currentMonthModel.getStringToDate. It then checks the result against each pre-product range,
     * inclusive at both ends. A day inside a range returns true unless a listener exists and
     * reports edit mode. With no ranges or no current model, the result is false.
     */
    private boolean isInPreProductRange(int dayOfMonth) {
        if (currentMonthModel != null) {
            //当前月的每一天
            long dateToMills = currentMonthModel.getStringToDate(year + "-" + (month + 1) + "-" + dayOfMonth);
            ArrayList<MonthInfo.TimeRange> preProducts = currentMonthModel.getPreProducts();
            if (preProducts.size() > 0) {
                for (MonthInfo.TimeRange range : preProducts) {
                    if (dateToMills >= range.getStartTime() && dateToMills <= range.getEndTime()) {
                        return onDayClickListener == null || !onDayClickListener.isExpectedDateEditMode();
                    }
                }
            }
        }
        return false;
    }

    private boolean isValidWeekday(int weekday) {
        return weekday >= 1 && weekday <= 7;
    }

    /**
     * setMonthParams uses this to keep the previous month when the model's one-based month
     * converts outside 0 to 11.
     */
    private boolean isValidMonth(int selectedMonth) {
        return selectedMonth >= 0 && selectedMonth <= 11;
    }

    /**
     * The range check comes first, so taps inside a pre-product range only notify
     * onPregnancyDayClick and never change cell states. The -1 that getDayAt returns for misses
     * fails isValidDay. The async update is started before onDayClick. The Calendar passed to the
     * listener keeps the current time of day. onTouchEvent ignores the boolean result.
     */
    private boolean handleDayTap(int touchedDay) {
        if (isInPreProductRange(touchedDay)) {
            if (onDayClickListener != null) {
                onDayClickListener.onPregnancyDayClick();
            }
            return false;
        }
        if (!isValidDay(touchedDay)) {
            return false;
        }
        updateDayStateAsync(touchedDay);
        if (onDayClickListener != null) {
            Calendar date = Calendar.getInstance();
            date.set(year, month, touchedDay);
            onDayClickListener.onDayClick(this, date);
        }
        return true;
    }

    /**
     * Compares the displayed year and zero-based month, plus the given day, with the fields of the
     * supplied calendar.
     */
    private boolean isSameDay(int day, Calendar today) {
        return year == today.get(Calendar.YEAR)
                && month == today.get(Calendar.MONTH)
                && day == today.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * monthHeaderSize carries the row's center y and columnSize the cell's center x. The first
     * cell with a matching day number is drawn as a circle and returned. If none matches, a new
     * cell is created with state -1 after today or 0 otherwise. It is inserted at index day - 1,
     * which requires the list to hold at least day - 1 cells. A newly created cell gets no circle
     * on this pass.
     */
    private CalendarDay getOrCreateDayCell(Canvas canvas, float monthHeaderSize, float columnSize, int day) {
        CalendarDay dayCellBean = null;
        if (currentMonthModel != null) {
            ArrayList<CalendarDay> dayCellBeanList = currentMonthModel.getDayCellBeanList();
            for (int i = 0; i < dayCellBeanList.size(); i++) {
                CalendarDay cell = dayCellBeanList.get(i);
                if (day == cell.getDay()) {
                    drawDayCircle(cell, canvas, columnSize, monthHeaderSize);
                    dayCellBean = cell;
                    break;
                }
            }
        }
        if (dayCellBean == null) {
            dayCellBean = new CalendarDay();
            dayCellBean.setYear(year);
            dayCellBean.setMonth(month + 1);
            if (isAfterToday(day)) {
                dayCellBean.setState(-1);
            } else {
                dayCellBean.setState(0);
            }
            dayCellBean.setDay(day);
            if (currentMonthModel != null) {
                currentMonthModel.getDayCellBeanList().add(day - 1, dayCellBean);
            }
        }
        return dayCellBean;
    }

    /**
     * 当前年判断
     *
     * @param year 年份
     * @return 是否为当前年
     */
    public boolean currentYear(int year) {
        Calendar currentCalendar = Calendar.getInstance();
        int i = currentCalendar.get(Calendar.YEAR);
        return year == i;
    }

    /**
     * draw days
     *
     * @param canvas
     */
    public void drawDays(Canvas canvas) {
        // Each day's center x is column * columnSize + columnSize / 2. For example, a 154-pixel
        // cell at offset 3 places day 1 at 539. columnNumber holds the current row's center y and
        // starts half a row below the header. Subtracting the average of ascent and descent
        // centers the text vertically on it. The column wraps to 0 at columnCount and moves y down
        // one row.
        TextPaint p = dayTextPaint;
        int monthHeaderSize = headerHeight;
        int columnSize = columnWidth;
        int column = getFirstDayOffset();
        float columnNumber = columnHeight / 2 + monthHeaderSize;
        float columnOffsetYPos = (p.ascent() + p.descent()) / 2;
        for (int day = 1; day <= daysInMonth; day++) {
            float columnOffsetXPos = column * columnSize + columnSize / 2;
            CalendarDay dayCellBean = getOrCreateDayCell(canvas, columnNumber, columnOffsetXPos, day);
            String number = String.valueOf(day);
            // The base text color depends only on whether the day is after today. The branches
            // below may replace it: states 2 and 1 take priority over the pre-product range, which
            // takes priority over state 0.
            if (isAfterToday(day)) {
                number = String.valueOf(day);
                p.setColor(getResources().getColor(R.color.after_today_color));
            } else {
                number = String.valueOf(day);
                p.setColor(getResources().getColor(R.color.befor_today_color));
            }
            if (dayCellBean != null) {
                if (dayCellBean.getState() == 2) {
                    // 未来时间选中状态
                    p.setColor(getResources().getColor(R.color.color_white));
                    // The icon is centered horizontally, and its bottom edge sits a third of a row
                    // below the cell center.
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.register_process_icon_choice);
                    int bmWidth = bitmap.getWidth();    // 图片的宽度
                    int bmHeight = bitmap.getHeight();  // 图片的高度
                    canvas.drawBitmap(bitmap, columnOffsetXPos - bmWidth / 2, columnNumber - bmHeight + (columnHeight / 3), null);
                } else if (dayCellBean.getState() == 1) {
                    p.setColor(getResources().getColor(R.color.color_white));
                    if (day == todayDay) {
                        number = getResources().getString(R.string.calendar_today);
                        p.setColor(getResources().getColor(R.color.color_white));
                    }
                    // 上次月经选中状态
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.register_process_icon_choice);
                    int bmWidth = bitmap.getWidth();    // 图片的宽度
                    int bmHeight = bitmap.getHeight();  // 图片的高度
                    canvas.drawBitmap(bitmap, columnOffsetXPos - bmWidth / 2, columnNumber - bmHeight + (columnHeight / 3), null);
                } else if (isInPreProductRange(day)) {
                    p.setColor(getResources().getColor(R.color.after_today_color));
                    if (day == todayDay) {
                        number = getResources().getString(R.string.calendar_today);
                    }
                } else if (dayCellBean.getState() == 0) {
                    // 过去时间未选中状态
                    p.setColor(getResources().getColor(R.color.befor_today_color));
                    if (day == todayDay) {
                        number = getResources().getString(R.string.calendar_today);
                    }
                    // State-0 days get a 1dp grey ring of 3dp radius, placed a third of a row
                    // below the center.
                    Paint pp = new Paint();
                    pp.setStrokeWidth(DisplayUtils.dip2px(getContext(), 1));
                    pp.setColor(ContextCompat.getColor(getContext(), R.color.color_999999));
                    pp.setStyle(Paint.Style.STROKE);
                    float radius = DisplayUtils.dip2px(getContext(), 3);
                    canvas.drawCircle(columnOffsetXPos, columnNumber - radius + (columnHeight / 3), radius, pp);
                }
            }
            canvas.drawText(number, columnOffsetXPos, columnNumber - columnOffsetYPos, p);
            column++;
            if (column == columnCount) {
                column = 0;
                columnNumber += columnHeight;
            }
            if (day == daysInMonth) {
                break;
            }
        }
    }

    /**
     * draw month title
     *
     * @param canvas
     */
    public void drawMonth(Canvas canvas) {
        // The month name comes from monthArray indexed by the zero-based month, so the array needs
        // 12 entries. The year is appended only when it differs from the current year.
        int year = calendar.get(Calendar.YEAR);
        boolean currentYear = currentYear(year);
        int monthCal = calendar.get(Calendar.MONTH);
        StringBuilder monthStr = new StringBuilder();
        String[] month = getContext().getResources().getStringArray(R.array.monthArray);
        if (!currentYear) {
            monthStr.append(month[monthCal]);
            monthStr.append("，").append(year);
        } else {
            monthStr.append(month[monthCal]);
        }
        float x = 0f;
        if (monthGravity == Gravity.LEFT) {
            x = leftPadding;
        } else if (monthGravity == Gravity.RIGHT) {
            x = canvas.getWidth() - monthTextPaint.measureText(monthStr.toString()) - rightPadding;
        } else {
            x = (canvas.getWidth() / 2f) - (monthTextPaint.measureText(monthStr.toString()) / 2);
        }
        // Places the baseline at half the header plus half the text size, less 5 pixels. For
        // example, a 108-pixel header and 54-pixel text give 76.
        float monthY = (headerHeight / 2f) + (monthTextSize / 2f) - 5;
        // monthTextPaint paints both the header background and the title, so its color is set
        // before each draw call.
        monthTextPaint.setColor(Color.parseColor("#F7F7F7"));
        canvas.drawRect(0, 0, canvas.getWidth(), headerHeight, monthTextPaint);
        monthTextPaint.setColor(Color.parseColor("#444444"));
        canvas.drawText(monthStr.toString(), x, monthY, monthTextPaint);
    }

    /**
     * If day is after today.
     *
     * @param day
     */
    protected boolean isAfterToday(int day) {
        // Today and past days give false; only days after today give true.
        Calendar today = Calendar.getInstance();
        boolean sameDay = isSameDay(day, today);
        if (!sameDay) {
            return !isPastDay(day);
        }
        return false;
    }

    /**
     * Gets the month day zero position.
     */
    protected int getFirstDayOffset() {
        // Returns how many cells precede the 1st in the first row. For example, weekStart SUNDAY
        // (1) and a first day on WEDNESDAY (4) give 3. With weekStart MONDAY (2) and a month
        // starting on SUNDAY (1), the index wraps to 8, giving 6.
        int firstDayOfWeek = firstDayOfWeekIndex;
        int startDay = weekStart;
        if (firstDayOfWeek < startDay) {
            firstDayOfWeek += columnCount;
        }
        return firstDayOfWeek - startDay;
    }

    /**
     * Gets the day, given for example, x and y coordinates.
     *
     * @param x
     * @param y
     */
    protected int getDayAt(int x, int y) {
        // Needs the sizes from layout: contentWidth 0 rejects every x, and columnHeight is the row
        // divisor. Points outside the content width, above the header or below the view height
        // give -1. Example: offset 3, row 0, column 5 gives index 5 and day 3. Cells before the
        // 1st or after the last day also give -1.
        x -= getPaddingLeft();
        if (x < 0 || x >= contentWidth) {
            return -1;
        }

        int monthHeaderSize = headerHeight;
        y -= getPaddingTop();
        if (y < monthHeaderSize || y > getHeight()) {
            return -1;
        }

        int row = (y - monthHeaderSize) / columnHeight;
        int col = (x * columnCount / contentWidth);
        int index = col + row * columnCount;
        int day = index + 1 - getFirstDayOffset();
        if (!isValidDay(day)) {
            return -1;
        }

        return day;
    }

    /**
     * Set month title bar height
     *
     * @param height
     */
    public void monthHeight(int height) {
        // Takes dp, converted to pixels. It changes nothing on screen until the next measure and
        // draw.
        headerHeight = DensityUtils.dp2px(getContext(), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The header is drawn first; the days are then drawn over the area below it.
        drawMonth(canvas); // 绘制月份column
        drawDays(canvas); // 绘制日期column
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Content sizes are stored only when both the width and the height differ from the stored
        // values. Cells stay square because columnHeight copies columnWidth.
        int width = right - left - getPaddingRight();
        int height = bottom - top - getPaddingBottom();
        int widthWithoutPaddings = width - getPaddingLeft();
        int heightWithoutPaddings = height - getPaddingTop();

        if (widthWithoutPaddings != contentWidth && heightWithoutPaddings != contentHeight) {
            contentWidth = widthWithoutPaddings;
            contentHeight = heightWithoutPaddings;
            columnWidth = contentWidth / columnCount;
            columnHeight = columnWidth;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The local columnWidth first holds the full spec width and is then reused for the cell
        // width. The height is rows × cell height plus the header and vertical padding, resolved
        // against the spec. For example, 1080 wide with no padding gives 154-pixel cells. Five
        // rows with a 108-pixel header need 878.
        int columnWidth = MeasureSpec.getSize(widthMeasureSpec);
        int width = columnWidth - getPaddingLeft() - getPaddingRight();
        columnWidth = width / columnCount;
        this.columnWidth = columnWidth;
        columnHeight = columnWidth;
        int totalRowsSize = (getWeekRows(calendar.getTime()) * columnHeight) + headerHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(totalRowsSize, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Adding 0.5 before the int cast rounds non-negative coordinates to the nearest pixel.
        int x = (int) (event.getX() + 0.5f);
        int y = (int) (event.getY() + 0.5f);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            handleDayTap(getDayAt(x, y));
        }
        // Returning true for every event, including ACTION_DOWN, keeps the gesture coming to this
        // view, so ACTION_UP arrives.
        return true;
    }

    protected boolean isValidDay(int day) {
        return day >= 1 && day <= daysInMonth && day >= 1 && day <= this.daysInMonth;
    }

    /**
     * Set month gravity by day is in center, left or right.
     *
     * @param monthGravity
     */
    public void setMonthLayoutGravity(int monthGravity) {
        this.monthGravity = monthGravity;
    }

    /**
     * 设置月份参数
     */
    public void setMonthParams(MonthInfo prevModel, MonthInfo currentModel, MonthInfo nextModel, ArrayList<MonthInfo> allMonthInfoModel) {
        // A null current model is ignored, and all earlier state is kept. The month becomes
        // zero-based and is kept only if valid. The calendar is moved to day 1 so DAY_OF_WEEK
        // gives the weekday of the 1st. todayDay is reset and then rescanned. invalidate schedules
        // a redraw with the new values.
        if (currentModel == null) {
            return;
        }
        mensLength = currentModel.getUserMensLen();
        this.prevMonthModel = prevModel;
        this.currentMonthModel = currentModel;
        this.nextMonthModel = nextModel;
        this.monthModelList = allMonthInfoModel;
        int year = currentModel.getYear();
        int month = currentModel.getMonth() - 1;
        this.year = year;
        if (isValidMonth(month)) {
            this.month = month;
        }
        calendar.set(Calendar.YEAR, this.year);
        calendar.set(Calendar.MONTH, this.month);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        this.daysInMonth = getDaysInMonth(this.month, this.year);
        this.firstDayOfWeekIndex = calendar.get(Calendar.DAY_OF_WEEK); //第一天的星期
        this.todayDay = -1;
        for (int day = 1; day <= daysInMonth; day++) {
            if (isSameDay(day, Calendar.getInstance())) {
                // 月视图的今天所在的天
                this.todayDay = day;
            }
        }
        invalidate();
    }

    /**
     * 设置点击事件
     *
     * @param listener
     */
    public void setOnDayClickListener(@Nullable OnDayClickListener listener) {
        onDayClickListener = listener;
    }

    public void setTextSize(int textSize) {
        // Both text paints take the same dp size, converted to pixels, replacing the initial 42
        // raw pixels.
        dayTextPaint.setTextSize(DisplayUtils.dip2px(getContext(), textSize));
        subTextPaint.setTextSize(DisplayUtils.dip2px(getContext(), textSize));
    }

    /**
     * 点击事件接口
     */
    public interface OnDayClickListener {
        void onDayClick(MonthView view, Calendar day);

        void onPregnancyDayClick();

        boolean isExpectedDateEditMode();
    }

    /**
     * Called by both the success and error consumers of updateDayStateAsync, so the view redraws
     * after every update attempt.
     */
    protected void refreshView() {
        invalidate();
    }
}
