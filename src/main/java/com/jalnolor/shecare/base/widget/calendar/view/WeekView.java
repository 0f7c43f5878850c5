/*
 * Draws one row of seven consecutive days, starting at currMonth's time, and lets the user tap a
 * day to rework the cycle states of the days around it. setMonthParams must be called first: it
 * stores the previous, current and next month data, the cycle length and where today falls among
 * the seven cells. onMeasure sizes square cells as width / 7 with one row below a header, and
 * onDraw paints each cell from its CalendarDay state. A tap on ACTION_UP becomes a cell index, and
 * handleDayClick either reports a span day to the listener or runs loadCellStates. loadCellStates
 * joins the three months' day lists into one indexed list, applies the future, today or past rules
 * and redraws.
 */
package com.jalnolor.shecare.base.widget.calendar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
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
import com.jalnolor.shecare.base.widget.calendar.model.CalendarDate;
import com.jalnolor.shecare.base.widget.calendar.model.CalendarDay;
import com.jalnolor.shecare.base.widget.calendar.model.CalendarSelection;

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

import com.jalnolor.shecare.base.utils.DensityUtils;
import com.jalnolor.shecare.common.util.ScreenUtils;

public class WeekView extends View {
    /**
     * Day data for the month after currMonth; its cells follow currMonth's cells in the joined
     * list that createDayCellBundle builds.
     */
    protected CalendarDate nextMonth;

    protected ArrayList<CalendarDate> extraMonths;
    /**
     * Set when a click's selection is built and read by the three update methods, which log the
     * elapsed milliseconds under the ALGORITHM_SPEED tag.
     */
    protected long startTime;

    protected long endTime;

    /**
     * Number of cells drawn and accepted as click targets; setMonthParams sets it to 7, and
     * isValidDay allows indices 0 to dayCount - 1.
     */
    protected int dayCount;

    /**
     * Zero-based Calendar month and the year of today's date, recorded by setMonthParams only when
     * today is one of the shown days; getOrCreateDayCell stamps them, with month + 1, on the cells
     * it creates.
     */
    protected int month;

    protected int year;

    /**
     * Padded size stored by onLayout; getDayIndexAt uses contentWidth to map a touch x to a
     * column.
     */
    protected int contentWidth;
    protected int contentHeight;

    /**
     * Cells are square: both sides are the padded width divided by daysPerWeek, so a 1050 px
     * content width gives 150 px cells.
     */
    protected int cellWidth;
    protected int cellHeight;

    /**
     * Vertical space above the row of days; getDayIndexAt ignores touches above it and drawDays
     * centres the row below it.
     */
    protected int headerHeight;
    protected int monthTextSize;

    protected int weekPaddingH;
    protected int weekPaddingV;
    protected NumberFormat numberFormat;
    /**
     * Optional listener; when it is null, clicks still update states, and span days count as span
     * days.
     */
    protected DayClickListener dayClickListener;

    /**
     * currMonth.getTime() is read as seconds and marks the first shown day, which is offset 0 for
     * getDate.
     */
    protected CalendarDate prevMonth;
    protected CalendarDate currMonth;


    /**
     * How many cells before the clicked one the past and today rules scan for an existing state-1
     * day.
     */
    protected int preDayRange = 5; // 向前检查的天数
    /**
     * Replaced by currMonth.getUserMensLen() in setMonthParams; it sets how many cells each rule
     * marks or resets.
     */
    protected int mensLength = 5; // 经期默认 5
    protected int daysPerWeek = 7; // 每周几天
    protected int weeksPerMonth = 6; // 每月几周
    protected int initialOffset = 0; // 起始偏移量
    protected int startIndex = 1; // 起始索引
    /**
     * Day of month of today when today is one of the seven shown days, else -1; drawDays compares
     * it with the loop number to swap in the today label.
     */
    protected int todayDay = -1; // 今天的天

    protected TextPaint dayTextPaint = new TextPaint();

    protected TextPaint monthTextPaint = new TextPaint();

    protected Paint circlePaint = new Paint();

    protected int textGravity = Gravity.CENTER;

    /**
     * Each constructor runs init, so dp sizes, the number format and the paints are ready before
     * the first measure or draw.
     */
    public WeekView(Context context) {
        super(context);

        init(context);
    }

    public WeekView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public WeekView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    /**
     * Builds the click context lazily: when subscribed, it walks the previous, current and next
     * month lists in that order, gives each CalendarDay a running tempPos, and collects them all
     * into the selection's linked list. For example, with 30 previous cells and 31 current ones,
     * the current cells get positions 30 to 60 and the next month starts at 61. The update methods
     * index linkDayCells by these positions, so the order of the three loops must stay as it is.
     */
    private Observable<CalendarSelection> createDayCellBundle(final int pos) {

        // Timing starts when the Observable is assembled, not when it is subscribed.
        startTime = System.currentTimeMillis();

        return Observable.create(new ObservableOnSubscribe<CalendarSelection>() {
            @Override
            public void subscribe(ObservableEmitter<CalendarSelection> e) throws Exception {

                // 点击的日期
                Calendar cld = getDate(pos);
                // Calendar.MONTH is zero-based while CalendarDay months are one-based, hence the
                // tempMonth + 1 in each comparison below.
                int tempYear = cld.get(Calendar.YEAR);
                int tempMonth = cld.get(Calendar.MONTH);
                int tempDay = cld.get(Calendar.DAY_OF_MONTH);

                CalendarSelection selection = new CalendarSelection();
                ArrayList<CalendarDay> linkDayCells = selection.getLinkDayCells();

                //上月
                if (prevMonth != null) {
                    // If the same date shows up in more than one month list, the last match wins,
                    // because later loops overwrite the selection's cell.
                    for (int i = 0; i < prevMonth.getDayCellBeanList().size(); i++) {
                        CalendarDay bean = prevMonth.getDayCellBeanList().get(i);
                        bean.setTempPos(i);
                        // 当前点击的节点
                        if (tempDay == bean.getDay() && tempYear == bean.getYear() && tempMonth + 1 == bean.getMonth()) {
                            selection.setDayCellBean(bean);
                        }

                        // 今天的节点
                        if (todayDay == bean.getDay() && tempYear == bean.getYear() && tempMonth + 1 == bean.getMonth()) {
                            selection.setTodayCellBean(bean);
                        }

                        // 关联上集合
                        linkDayCells.add(bean);
                    }
                }

                //这月
                if (currMonth != null) {

                    int listSize = linkDayCells.size();

                    for (int i = 0; i < currMonth.getDayCellBeanList().size(); i++) {
                        CalendarDay bean = currMonth.getDayCellBeanList().get(i);
                        // When the previous list was absent or empty, listSize is 0 and both
                        // branches give i, so positions still start at 0.
                        bean.setTempPos(listSize > 0 ? listSize + i : i);
                        // 当前点击的节点
                        if (tempDay == bean.getDay() && tempYear == bean.getYear() && tempMonth + 1 == bean.getMonth()) {
                            selection.setDayCellBean(bean);
                        }

                        // 今天的节点
                        if (todayDay == bean.getDay() && tempYear == bean.getYear() && tempMonth + 1 == bean.getMonth()) {
                            selection.setTodayCellBean(bean);
                        }

                        // 关联上集合
                        linkDayCells.add(bean);
                    }
                }

                //下月
                if (nextMonth != null) {

                    int listSize = linkDayCells.size();

                    for (int i = 0; i < nextMonth.getDayCellBeanList().size(); i++) {
                        CalendarDay bean = nextMonth.getDayCellBeanList().get(i);
                        // Next-month positions continue right after the previous and current
                        // cells.
                        bean.setTempPos(i + listSize);
                        // 当前点击的节点
                        if (tempDay == bean.getDay() && tempYear == bean.getYear() && tempMonth + 1 == bean.getMonth()) {
                            selection.setDayCellBean(bean);
                        }

                        // 今天的节点
                        if (todayDay == bean.getDay() && tempYear == bean.getYear() && tempMonth + 1 == bean.getMonth()) {
                            selection.setTodayCellBean(bean);
                        }

                        // 关联上集合
                        linkDayCells.add(bean);
                    }
                }

                // 未找到今天的节点时，按当前日期重新查找
                if (selection.getTodayCellBean() == null) {
                    // Compares each linked cell with the real current date, so a today cell is
                    // still found when todayDay is -1 or today lies in another month than the
                    // click.
                    ArrayList<CalendarDay> linkCells = selection.getLinkDayCells();
                    for (CalendarDay linkCell : linkCells) {
                        // 这里需要重新实例化一次今天的时间
                        Calendar calendar = Calendar.getInstance();

                        int tDay = calendar.get(Calendar.DAY_OF_MONTH);
                        int tYear = calendar.get(Calendar.YEAR);
                        int tMonth = calendar.get(Calendar.MONTH);

                        if (tDay == linkCell.getDay() && tYear == linkCell.getYear()
                                && tMonth + 1 == linkCell.getMonth()) {
                            selection.setTodayCellBean(linkCell);
                            break;
                        }
                    }
                }

                // Emits one selection and never calls onComplete; a disposed subscriber gets
                // nothing.
                if (!e.isDisposed()) {
                    e.onNext(selection);
                }
            }
        });
    }

    /**
     * 判断是否为过去的日期
     */
    private boolean isPastDay(int pos) {
        // 当前时间
        Calendar calendar = Calendar.getInstance();

        // 当前点击的时间
        Calendar cld = getDate(pos);

        // Returns true only for a date strictly before today. Within one year it compares
        // DAY_OF_YEAR: clicked day 60 and today 62 give diff 2, so true; today itself gives 0, so
        // false. Across years only the year counts.
        int currYear = cld.get(Calendar.YEAR);
        int nowYear = calendar.get(Calendar.YEAR);

        /**
         * 同年处理
         */
        if (currYear == nowYear) {
            int currDay = cld.get(Calendar.DAY_OF_YEAR);
            int nowDay = calendar.get(Calendar.DAY_OF_YEAR);
            int diff = nowDay - currDay;
            return diff > 0;
        } else {
            /**
             * 异年处理
             */
            return currYear < nowYear;
        }
    }

    /**
     * 绘制圆形背景
     */
    private void drawCellCircle(CalendarDay dayCell, Canvas canvas, float cx, float cy) {

        // Fills or outlines a circle of radius cellWidth / 3 around the cell centre; 150 px cells
        // give a 50 px radius. The shared circlePaint is restyled on every call, so the branch
        // taken depends only on the cell's state.
        if (dayCell == null) return;
        Paint paint = circlePaint;

        float r = cellWidth / 3.0F;

        // States 2 and 3 share a dashed effect and colour and differ only in fill versus stroke;
        // state 1 is solid; 0, -1 and any other value use the transparent colour.
        if (dayCell.getState() == 2) {
            // 预测状态
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(2);
            paint.setPathEffect(new DashPathEffect(new float[]{10f, 5f}, 5));
            paint.setColor(getResources().getColor(R.color.dash_color));
        } else if (dayCell.getState() == 3) {
            // 预测经期状态
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            paint.setPathEffect(new DashPathEffect(new float[]{10f, 5f}, 5));
            paint.setColor(getResources().getColor(R.color.dash_color));
        } else if (dayCell.getState() == 1) {
            // 经期状态
            paint.setStyle(Paint.Style.FILL);
            paint.setPathEffect(null);
            paint.setColor(getResources().getColor(R.color.solid_color));
        } else {
            // 默认透明颜色
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(getResources().getColor(R.color.transparent_color));
        }

        canvas.drawCircle(cx, cy, r, paint);
    }

    /**
     * Counts how many days of date's month fall on the given Calendar weekday, printing each
     * match. For a 31-day month starting on a Monday and week = SUNDAY, days 7, 14, 21 and 28
     * match, so it returns 4.
     */
    public static int getDayOfWeekCount(Date date, int week) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // 当月的天数
        int c = cal.getActualMaximum(Calendar.DATE);
        int count = 0;
        for (int i = 1; i <= c; i++) {
            final Calendar date1 = Calendar.getInstance();
            date1.setTime(date);
            date1.set(Calendar.DAY_OF_MONTH, i);
            if (date1.get(Calendar.DAY_OF_WEEK) == week) {
                //week后面的是java.util.Calendar.SUNDAY或是java.util.Calendar.MONDAY之类的
                System.out.printf("符合指定的日期数据为:%tc \n", date1.getTime());
                count++;
            }
        }
        return count;
    }

    /**
     * Uses Sunday as the first weekday and returns the largest WEEK_OF_MONTH the month reaches.
     */
    private int getWeeksInMonth(Date date) {
        Calendar cal = Calendar.getInstance();
        //设置每周的第一天为星期日
        cal.setFirstDayOfWeek(Calendar.SUNDAY);
        cal.setTime(date);
        return cal.getActualMaximum(Calendar.WEEK_OF_MONTH);
    }

    /**
     * Rules for a click on a future day, with today as the anchor; a clicked cell in any state
     * other than 0 or 2 changes nothing. todayDayCell is dereferenced, so the selection must have
     * found a today cell; otherwise the exception reaches the error consumer in loadCellStates,
     * which logs it and still redraws.
     */
    @NonNull
    private Integer updateFutureStates(CalendarSelection selection) {
        // 点击经期 ：
        // 今天状态为已选的数据
        // 前面的都是预测经期状态
        // 终点为选中的数据

        CalendarDay itemDayCell = selection.getDayCellBean();
        CalendarDay todayDayCell = selection.getTodayCellBean();
        ArrayList<CalendarDay> linkDayCells = selection.getLinkDayCells();

        // Every change in these methods goes through both setState and clickChangeState with the
        // same value.
        switch (itemDayCell.getState()) {
            case 2:
                // 起点
                int todayPos = todayDayCell.getTempPos();
                // 终点
                int itemPos = todayDayCell.getTempPos() + mensLength;

                // Covers today through today + mensLength. With mensLength 5, today at position 10
                // and a state-2 click at 13: 10 becomes 1, 11 and 12 become 2, and 13 to 15 become
                // 0, so the run ends just before the clicked day.
                for (int index = todayPos; index <= itemPos; index++) {
                    CalendarDay dayCell = linkDayCells.get(index);

                    if (dayCell == null) continue;

                    if (index == todayPos) {
                        dayCell.setState(1);
                        dayCell.clickChangeState(1);
                    } else if (index < itemDayCell.getTempPos()) {
                        dayCell.setState(2);
                        dayCell.clickChangeState(2);
                    } else {
                        dayCell.setState(0);
                        dayCell.clickChangeState(0);
                    }
                }
                break;
            // A state-0 future click extends the run up to and including the clicked day. With
            // today at 10 and a click at 12: 10 becomes 1, 11 and 12 become 2.
            case 0:
                // 单点设置为当前状态
                int startIndex = todayDayCell.getTempPos();

                int endIndex = itemDayCell.getTempPos();

                for (int i = startIndex; i <= endIndex; i++) {
                    CalendarDay linkCalendarItemCell = linkDayCells.get(i);
                    if (linkCalendarItemCell == null) continue;

                    if (i == startIndex) {
                        linkCalendarItemCell.setState(1);
                        linkCalendarItemCell.clickChangeState(1);
                    } else {
                        linkCalendarItemCell.setState(2);
                        linkCalendarItemCell.clickChangeState(2);
                    }
                }
                break;
        }

        // The Integer result is only a completion signal; the subscriber ignores its value and
        // just redraws.
        endTime = System.currentTimeMillis();
        Log.i("ALGORITHM_SPEED", "未来时间处理速度:" + (endTime - startTime));
        return 0;
    }

    /**
     * Rules for a click on a past day. A state-0 click joins an existing state-1 run nearby or
     * starts a new run of mensLength days; a click on any other state only clears that one cell to
     * 0.
     */
    @NonNull
    private Integer updatePastStates(CalendarSelection selection) {
        // 点击经期：
        // 前面五天遍历， 未设置，检查后续经期天数 是否存在经期,再在中间范围 设置 为经期
        // 不存在经期 从点击到后续设置经期天数
        // 终点根据经期时长结算

        CalendarDay itemDayCell = selection.getDayCellBean();
        CalendarDay todayDayCell = selection.getTodayCellBean();
        ArrayList<CalendarDay> linkDayCells = selection.getLinkDayCells();


        CalendarDay prevDayCell;
        boolean haveTruth = false; // 是否已找到经期
        boolean inTruth = false; // 是否在经期内
        switch (itemDayCell.getState()) {
            case 0:

                int prevIndex;

                // Clamps the back window at the start of the joined list: a click at position 3
                // with preDayRange 5 scans positions 0 to 2.
                if (itemDayCell.getTempPos() - preDayRange < 0) {
                    prevIndex = 0;
                } else {
                    prevIndex = itemDayCell.getTempPos() - preDayRange;
                }

                // subList's end is exclusive, so the window holds only the cells before the click,
                // at most preDayRange of them.
                List<CalendarDay> prePostDayCells = linkDayCells.subList(prevIndex, itemDayCell.getTempPos());

                for (int i = 0; i < prePostDayCells.size(); i++) {
                    prevDayCell = prePostDayCells.get(i);
                    // A state-1 cell counts only when BitUtils's day difference between it and the
                    // clicked day is at most mensLength; then the clicked day alone becomes state
                    // 1.
                    inTruth = BitUtils.differentDaysByMillisecond(itemDayCell.getTimestamp(), prevDayCell.getTimestamp()) <= mensLength;
                    if (inTruth && prevDayCell.getState() == 1) {
                        itemDayCell.setState(1);
                        itemDayCell.clickChangeState(1);
                        haveTruth = true;
                        break;
                    }
                }

                // Each break here leaves the switch, so only the first rule that matches is
                // applied.
                if (haveTruth) break;

                // Looks ahead at the next mensLength - 1 cells: a click at 20 with mensLength 5
                // checks positions 21 to 24. A state-1 cell there also makes just the clicked day
                // state 1.
                List<CalendarDay> nextPostDayCells = linkDayCells.subList(itemDayCell.getTempPos() + 1, itemDayCell.getTempPos() + mensLength);

                CalendarDay nextDayCell;

                for (int i = 0; i < nextPostDayCells.size(); i++) {
                    nextDayCell = nextPostDayCells.get(i);
                    if (nextDayCell == null) continue;
                    if (nextDayCell.getState() == 1) {
                        itemDayCell.setState(1);
                        itemDayCell.clickChangeState(1);
                        haveTruth = true;
                        break;
                    }
                }

                if (haveTruth) break;

                /**
                 * 如果经期范围包含今天，则从今天起重置状态，再从 item 起重新设置经期时长；
                 * 反之在接下来的经期时长内查找经期：存在则从 item 到该经期之前设置为经期(#4)，不存在则从 item 起设置经期时长
                 */
                if (todayDayCell != null && itemDayCell.getTempPos() + mensLength - 1 >= todayDayCell.getTempPos()) {
                    // 经期范围包含今天
                    // 起点
                    int todayPos = todayDayCell.getTempPos();
                    // 终点
                    int itemPos = todayDayCell.getTempPos() + mensLength;
                    // 重置今天到后面的显示状态
                    for (int index = todayPos; index <= itemPos; index++) {
                        // Clears today through today + mensLength to 0 before the new run is
                        // written, so no earlier forecast remains in that range.
                        CalendarDay dayCell = linkDayCells.get(index);
                        if (dayCell == null) continue;
                        dayCell.setState(0);
                        dayCell.clickChangeState(0);

                    }
                    // item 到 item + 经期部分的状态
                    int startPosition = itemDayCell.getTempPos();
                    // Writes the new run from the clicked day: cells whose isFutureTime() is true
                    // get state 2 and the rest get 1. A click at 8 with mensLength 5 covers 8 to
                    // 12.
                    int endPosition = startPosition + mensLength - 1;
                    for (int position = startPosition; position <= endPosition; position++) {
                        CalendarDay dayCell = linkDayCells.get(position);
                        if (dayCell == null) continue;
                        if (dayCell.isFutureTime()) {
                            dayCell.setState(2);
                            dayCell.clickChangeState(2);
                        } else {
                            dayCell.setState(1);
                            dayCell.clickChangeState(1);
                        }
                    }
                } else {
                    // #4
                    // 截取接下来的经期时长

                    List<CalendarDay> nextMensDayListCells = linkDayCells.subList(itemDayCell.getTempPos(), itemDayCell.getTempPos() + mensLength - 1);

                    CalendarDay nextItemDayCell;

                    // startIndex holds the tempPos of the first state-1 cell found in this window,
                    // not an offset into the sub-list.
                    int startIndex = 0;
                    int endIndex;

                    boolean isTruth = false;

                    for (int i = 0; i < nextMensDayListCells.size(); i++) {
                        nextItemDayCell = nextMensDayListCells.get(i);
                        if (nextItemDayCell == null) continue;
                        if (nextItemDayCell.getState() == 1) {
                            startIndex = nextItemDayCell.getTempPos();
                            isTruth = true;
                            break;
                        }
                    }

                    if (isTruth) {
                        int todayPos = itemDayCell.getTempPos();
                        // 终点
                        int itemPos = startIndex - 1;

                        for (int i = todayPos; i <= itemPos; i++) {
                            CalendarDay dayCell = linkDayCells.get(i);
                            if (dayCell == null) continue;
                            dayCell.setState(1);
                            dayCell.clickChangeState(1);
                        }
                    } else {
                        // 无经期
                        // start 为 0 ，end 为 经期时长
                        startIndex = 0;
                        // No run was found, so mensLength cells from the clicked day become state
                        // 1; a click at 3 with mensLength 5 sets positions 3 to 7.
                        endIndex = startIndex + mensLength - 1;

                        CalendarDay calendarDayCell;

                        for (int index = startIndex; index <= endIndex; index++) {
                            calendarDayCell = linkDayCells.get(index + itemDayCell.getTempPos());
                            if (calendarDayCell == null) continue;
                            calendarDayCell.setState(1);
                            calendarDayCell.clickChangeState(1);
                        }
                    }
                }
                break;
            // A past click on a non-zero state resets only that cell to 0.
            default:
                itemDayCell.setState(0);
                itemDayCell.clickChangeState(0);
                break;
        }

        endTime = System.currentTimeMillis();
        Log.i("ALGORITHM_SPEED", "过去时间处理速度:" + (endTime - startTime));
        return 0;
    }

    // 当日期点击的时候执行该方法
    private void loadCellStates(int pos) {

        // The state update runs on the main thread, like drawing. The redraw runs on the main thread
        // after success or failure, so a thrown exception still repaints.
        createDayCellBundle(pos)
                .map(new Function<CalendarSelection, Integer>() {
                    // Picks the rule set by comparing the clicked cell's year, one-based month and
                    // day with now, checking year, then month, then day. For example, a click on 2
                    // March when today is 1 March of the same year goes to updateFutureStates; an
                    // exact match goes to updateTodayStates and anything earlier to
                    // updatePastStates.
                    @Override
                    public Integer apply(CalendarSelection selection) throws Exception {

                        CalendarDay itemDay = selection.getDayCellBean();

                        int currYear = itemDay.getYear();
                        int currMonth = itemDay.getMonth();
                        int currDay = itemDay.getDay();

                        Calendar calendar = Calendar.getInstance();

                        int nowYear = calendar.get(Calendar.YEAR);
                        int nowMonth = calendar.get(Calendar.MONTH) + 1;
                        int nowDay = calendar.get(Calendar.DATE);

                        if (currYear > nowYear) {
                            return updateFutureStates(selection);
                        }

                        if (currYear == nowYear && currMonth > nowMonth) {
                            return updateFutureStates(selection);
                        }

                        if (currYear == nowYear && currMonth == nowMonth && currDay > nowDay) {
                            return updateFutureStates(selection);
                        }

                        if (currYear == nowYear && currMonth == nowMonth && currDay == nowDay) {
                            return updateTodayStates(selection);
                        }

                        return updatePastStates(selection);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    // Each click subscribes anew and keeps no Disposable, so the selection is
                    // built and applied once per tap.
                    @Override
                    public void accept(Integer pos) throws Exception {
                        refreshView();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e("ALGORITHM_SPEED", "出现异常:" + throwable.getMessage());
                        refreshView();
                    }
                });
    }

    /**
     * Rules for a click on today. State 0 either joins a recent state-1 run or starts a new run;
     * state 1 clears today and everything after it; any other state is left as it is.
     */
    @NonNull
    private Integer updateTodayStates(CalendarSelection selection) {
        // 点击今天：
        // 前面范围内存在经期，则今天设置为经期，后续经期天数重置
        // 不存在经期，今天为经期起点，后续经期天数为预测状态

        CalendarDay itemDayCell = selection.getDayCellBean();
        ArrayList<CalendarDay> linkDayCells = selection.getLinkDayCells();

        CalendarDay prevDayCell;

        boolean haveTruth = false; // 前面是否存在经期
        switch (itemDayCell.getState()) {
            case 0:

                int prevIndex;

                // Same back-window clamp as the past rules: at most preDayRange cells before
                // today, starting no lower than position 0.
                if (itemDayCell.getTempPos() - preDayRange < 0) {
                    prevIndex = 0;
                } else {
                    prevIndex = itemDayCell.getTempPos() - preDayRange;
                }

                List<CalendarDay> prePostDayCells = linkDayCells.subList(prevIndex, itemDayCell.getTempPos());

                for (int i = 0; i < prePostDayCells.size(); i++) {
                    prevDayCell = prePostDayCells.get(i);
                    // Any state-1 cell in the window is enough here; unlike the past rules, no day
                    // difference is checked.
                    if (prevDayCell.getState() == 1) {
                        // 前面存在经期
                        // 起点
                        int todayPos = itemDayCell.getTempPos();
                        // 终点
                        int itemPos = todayPos + mensLength;

                        // Today becomes 1 and the next mensLength cells are cleared to 0, so the
                        // earlier run only extends through today.
                        for (int index = todayPos; index <= itemPos; index++) {
                            CalendarDay dayCell = linkDayCells.get(index);
                            if (dayCell == null) continue;

                            if (index == todayPos) {
                                itemDayCell.setState(1);
                                itemDayCell.clickChangeState(1);
                            } else {
                                dayCell.setState(0);
                                dayCell.clickChangeState(0);
                            }
                        }
                        haveTruth = true;
                        break;
                    }
                }

                // Reached only when the window had no state-1 cell.
                if (haveTruth) break;

                // 起点
                int todayPos = itemDayCell.getTempPos();
                // 终点
                int itemPos = itemDayCell.getTempPos() + mensLength;

                // Starts a run at today: with mensLength 5 and today at 10, 10 becomes 1, 11 to 14
                // become 2, and 15 is cleared to 0.
                for (int index = todayPos; index <= itemPos; index++) {
                    CalendarDay dayCell = linkDayCells.get(index);

                    if (dayCell == null) continue;

                    if (index == todayPos) {
                        itemDayCell.setState(1);
                        itemDayCell.clickChangeState(1);
                    } else if (index < itemPos) {
                        dayCell.setState(2);
                        dayCell.clickChangeState(2);
                    } else {
                        dayCell.setState(0);
                        dayCell.clickChangeState(0);
                    }
                }
                break;
            // Unmarking today sets it to 0 and every later cell in the joined list, including the
            // next month's, to -1.
            case 1:
                // 起点
                int todayPos2 = itemDayCell.getTempPos();
                // 终点
                int itemPos2 = linkDayCells.size() - 1;

                for (int i = todayPos2; i <= itemPos2; i++) {
                    CalendarDay dayCell = linkDayCells.get(i);
                    if (dayCell == null) continue;
                    if (i == todayPos2) {
                        itemDayCell.setState(0);
                        itemDayCell.clickChangeState(0);
                    } else {
                        dayCell.setState(-1);
                        dayCell.clickChangeState(-1);
                    }
                }
                break;
            default:
                break;
        }

        endTime = System.currentTimeMillis();
        Log.i("ALGORITHM_SPEED", "今天时间处理速度:" + (endTime - startTime));
        return 0;
    }

    private void init(Context context) {

        // dp values become pixels for the current display; headerHeight can later be changed by
        // monthHeight.
        headerHeight = DensityUtils.dp2px(context, 18);

        monthTextSize = DensityUtils.dp2px(context, 18);

        weekPaddingH = DensityUtils.dp2px(context, 10);
        weekPaddingV = DensityUtils.dp2px(context, 10);

        // Integer number format for the device locale at creation time.
        numberFormat = NumberFormat.getIntegerInstance(context.getResources().getConfiguration().locale);

        initPaints();
    }

    /**
     * 获取当前月的周数
     */
    public static int overWeekOfMonthCount(Date date) {

        // Counts Monday-to-Sunday rows: each Sunday closes a row, and one more row is added unless
        // the month ends on a Sunday. A 31-day month starting on a Monday has 4 Sundays and ends
        // on a Wednesday, giving 5.
        int passWeekCount = getDayOfWeekCount(date, Calendar.SUNDAY);

        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

        return calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? passWeekCount : (++passWeekCount);
    }

    private void initPaints() {
        // Month text is bold and left-aligned; day text is centred on the x passed to drawText.
        monthTextPaint.setAntiAlias(true);
        monthTextPaint.setTextSize(monthTextSize);
        monthTextPaint.setFakeBoldText(true);
        monthTextPaint.setTextAlign(Paint.Align.LEFT);
        monthTextPaint.setColor(getResources().getColor(R.color.month_color));


        dayTextPaint.setAntiAlias(true);
        dayTextPaint.setColor(getResources().getColor(R.color.default_color)); // 默认颜色
        // 42 is a raw pixel size until setTextSize replaces it with a dp-based one.
        dayTextPaint.setTextSize(42);
        dayTextPaint.setTextAlign(Paint.Align.CENTER);

        circlePaint.setColor(getResources().getColor(R.color.transparent_color)); // 默认透明颜色
        circlePaint.setAntiAlias(true); // 设置抗锯齿效果
    }

    /**
     * The argument is an offset from the first shown day, as getDate takes. The date is turned
     * into a year-month-day string, passed to currMonth.getStringToDate, and checked against each
     * TimeSpan with inclusive ends. A day inside a span counts unless the listener reports
     * expected-date edit mode.
     */
    private boolean isPreProductDay(int dayOfMonth) {
        if (currMonth == null) return false;

        Calendar calendar = getDate(dayOfMonth);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);

        String pregnancyDayStr = year + "-" + (month + 1) + "-" + day;

        long pregnancyDay = currMonth.getStringToDate(pregnancyDayStr);

        if (currMonth.getPreProducts().size() > 0) {
            ArrayList<CalendarDate.TimeSpan> preProducts = currMonth.getPreProducts();
            boolean preProductDay = false;
            for (CalendarDate.TimeSpan preProduct : preProducts) {
                if ((pregnancyDay >= preProduct.getStartTime()) && (pregnancyDay <= preProduct.getEndTime())) {
                    preProductDay = true;
                    break;
                }
            }

            if (preProductDay) {
                if (dayClickListener == null) {
                    return true;
                } else {
                    // 编辑模式下不作为怀孕日处理
                    boolean expectedDateEditMode = dayClickListener.isExpectedDateEditMode();
                    return !expectedDateEditMode;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    // 判断月份的时间是否超过十二月
    private boolean isValidMonth(int month) {
        return month >= 0 && month <= 11;
    }

    /**
     * Callbacks for taps: onDayClick for ordinary days, onPregnancyDayClick for days inside a
     * span, and isExpectedDateEditMode, which decides whether span days count as span days.
     */
    public interface DayClickListener {
        void onDayClick(WeekView weekView, Calendar date);

        void onPregnancyDayClick();

        boolean isExpectedDateEditMode();
    }

    // 处理日期点击
    private boolean handleDayClick(int dayOfMonth) {
        // Days inside a span go only to onPregnancyDayClick. An index of -1 from getDayIndexAt is
        // dropped by isValidDay.
        // 无效天数  return 掉后续逻辑
        if (!isValidDay(dayOfMonth)) return false;

        // A span day stops here, so its states are not touched and onDayClick is not called.
        if (isPreProductDay(dayOfMonth)) {
            if (dayClickListener != null) {
                dayClickListener.onPregnancyDayClick();
            }
            return false;
        }

        // The update is subscribed on AndroidSchedulers.mainThread(), which posts it to the main
        // looper, so onDayClick below runs before the new states are applied and drawn.
        loadCellStates(dayOfMonth);

        if (dayClickListener != null) {
            Calendar calendar = getDate(dayOfMonth);
            dayClickListener.onDayClick(this, calendar);
        }
        return true;
    }

    private boolean isSameDay(Calendar date, Calendar calToday) {
        // Compares only year, month and day of month, so times within the same day match.
        int todayYear = date.get(Calendar.YEAR);
        int todayMonth = date.get(Calendar.MONTH);
        int todayDay = date.get(Calendar.DAY_OF_MONTH);
        if (todayYear == calToday.get(Calendar.YEAR) && todayMonth == calToday.get(Calendar.MONTH) && todayDay == calToday.get(Calendar.DAY_OF_MONTH)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Looks in currMonth's list for the cell whose getDay() equals the given number and draws its
     * state circle at the cell centre. If none matches, it makes a cell with the stored year and
     * month, state -1 after today or 0 otherwise, and inserts it at index dayOfMonth - 1, so later
     * draws find it. A newly made cell gets no circle on this pass.
     */
    private CalendarDay getOrCreateDayCell(Canvas canvas, float dayTop, float dayLft, int dayOfMonth) {
        CalendarDay dayCell = null;
        if (currMonth != null) {
            ArrayList<CalendarDay> dayCellBeanList = currMonth.getDayCellBeanList();
            for (int i = 0; i < dayCellBeanList.size(); i++) {
                CalendarDay cell = dayCellBeanList.get(i);
                if (dayOfMonth == cell.getDay()) {
                    dayCell = cell;
                    drawCellCircle(dayCell, canvas, dayLft, dayTop);
                    break;
                }
            }
        }

        // 没有对应的数据时创建默认数据
        if (dayCell == null) {
            dayCell = new CalendarDay();
            dayCell.setYear(year);
            dayCell.setMonth(month + 1);

            // isAfterToday takes an offset from the first shown day, hence the - 1 against the
            // one-based loop number.
            if (isAfterToday(dayOfMonth - 1)) {
                dayCell.setState(-1); // 未来日期
            } else {
                dayCell.setState(0); // 过去日期
            }
            dayCell.setDay(dayOfMonth);
            if (currMonth != null) {
                currMonth.getDayCellBeanList().add(dayOfMonth - 1, dayCell);
            }
        }
        return dayCell;
    }

    /**
     * True when x equals the current calendar year.
     */
    public boolean currentYear(int x) {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        if (x == currentYear) {
            return true;
        }
        return false;
    }

    /**
     * Draws each cell left to right: state circle, icon or dot, then the label. The label is the
     * loop number, or the today string when that number equals todayDay and the state branch
     * allows it.
     */
    public void drawDays(Canvas canvas) {
        final TextPaint dayPaint = dayTextPaint;
        final int dayWidth = cellWidth;
        // getLeadingOffset gives the first column; it is 0 here, so the first day sits in the
        // leftmost cell.
        int col = getLeadingOffset();
        int row = cellHeight;
        // Vertical centre of the row: with an 18 dp header and 150 px cells, the centre is the
        // header height plus 75 px.
        int dayTop = headerHeight + row / 2;
        // ascent is negative and descent positive, so subtracting their average from the centre
        // line centres the glyphs vertically.
        float baseline = (dayPaint.ascent() + dayPaint.descent()) / 2;

        for (int day = 1; day <= dayCount; day++) {
            CalendarDay dayCell;
            // Horizontal centre of the column: column 2 with 150 px cells gives 2 * 150 + 75 =
            // 375.
            int dayLft = col * dayWidth + dayWidth / 2;

            String calendarDay;
            dayCell = getOrCreateDayCell(canvas, dayTop, dayLft, day);

            int dayOfMonth = Integer.parseInt(calendarDay = String.valueOf(day));

            // Base colour depends only on the date; the state branches below may replace it.
            if (isAfterToday(dayOfMonth - 1)) {
                dayPaint.setColor(getResources().getColor(R.color.after_today_color)); // 当前时间之后的日期
            } else {
                dayPaint.setColor(getResources().getColor(R.color.befor_today_color));
            }

            if (dayCell != null) {
                // States 1 and 2 both switch to white text and draw the choice icon, horizontally
                // centred, with its bottom edge cellHeight / 3 below the row centre.
                if (dayCell.getState() == 2) {
                    dayPaint.setColor(getResources().getColor(R.color.color_white));
                    Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.register_process_icon_choice);
                    int cw = bitmap.getWidth();
                    int ch = bitmap.getHeight();
                    canvas.drawBitmap(bitmap, dayLft - cw / 2, dayTop + row / 3 - ch, null);
                } else if (dayCell.getState() == 1) {
                    dayPaint.setColor(getResources().getColor(R.color.color_white));
                    // The today label replaces the number only inside the state-1 branch and the
                    // two branches below; a state-2 today keeps its number.
                    if (day == todayDay) {
                        calendarDay = getResources().getString(R.string.calendar_today);
                        dayPaint.setColor(getResources().getColor(R.color.color_white));
                    }
                    Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.register_process_icon_choice);
                    int cw = bitmap.getWidth();
                    int ch = bitmap.getHeight();
                    canvas.drawBitmap(bitmap, dayLft - cw / 2, dayTop + row / 3 - ch, null);
                } else {
                    // The same offset convention as isAfterToday: day - 1 is the offset from the
                    // first shown day.
                    if (isPreProductDay(day - 1)) {
                        dayPaint.setColor(getResources().getColor(R.color.after_today_color));
                        if (day == todayDay) {
                            calendarDay = getResources().getString(R.string.calendar_today);
                        }
                    } else {
                        if (dayCell.getState() == 0) {
                            dayPaint.setColor(getResources().getColor(R.color.befor_today_color));
                            if (day == todayDay) {
                                calendarDay = getResources().getString(R.string.calendar_today);
                            }

                            // Outlines a small dot, 3 dp radius and 1 dp stroke, whose bottom
                            // touches the line cellHeight / 3 below the row centre.
                            Paint paint = new Paint();
                            paint.setStrokeWidth(ScreenUtils.dip2px(getContext(), 1));
                            paint.setColor(ContextCompat.getColor(getContext(), R.color.color_999999));
                            paint.setStyle(Paint.Style.STROKE);
                            float radius = ScreenUtils.dip2px(getContext(), 3);
                            float cy = dayTop - radius + row / 3;
                            canvas.drawCircle(dayLft, cy, radius, paint);
                        }
                    }
                }
            }

            // drawText's y is a baseline, so dayTop - baseline puts the text's middle on the row
            // centre.
            canvas.drawText(calendarDay, dayLft, dayTop - baseline, dayPaint);

            col++;

            // Wraps to a new row after daysPerWeek columns; with dayCount 7 and a zero leading
            // offset, all days stay on one row.
            if (col == daysPerWeek) {
                dayTop += row;
                col = 0;
            }

            if (day == dayCount) {
                break;
            }
        }
    }

    /**
     * Returns false for today and for past dates, true for later dates; the argument is an offset
     * from the first shown day.
     */
    protected boolean isAfterToday(int dayOfMonth) {
        Calendar today = Calendar.getInstance();
        Calendar changeTodayItem = getDate(dayOfMonth);
        boolean result = true;

        if (isSameDay(changeTodayItem, today)) {
            result = false;
        } else {
            if (isPastDay(dayOfMonth)) {
                result = false;
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * currMonth.getTime() is taken as seconds, hence the * 1000, and the offset is added in days,
     * so offset 3 lands three days after the first shown day. currMonth must be set by
     * setMonthParams before this is called.
     */
    public Calendar getDate(int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(this.currMonth.getTime() * 1000));
        calendar.add(Calendar.DAY_OF_MONTH, dayOfMonth);
        return calendar;
    }

    /**
     * Hook for subclasses to shift the first drawn cell right; getDayIndexAt does not subtract it.
     */
    protected int getLeadingOffset() {
        return 0;
    }

    /**
     * Maps a touch to a cell index, or -1 when it lies outside the content width, above the header
     * or below the view. The index is row * 7 + column, with column = x * 7 / contentWidth: with a
     * 1050 px width, x = 400 gives column 2, and y 50 px below the header in 150 px rows gives row
     * 0, so the index is 2.
     */
    protected int getDayIndexAt(int x, int y) {
        x -= getPaddingLeft();
        if (x < 0 || x >= contentWidth) {
            return -1;
        }

        int top = headerHeight;
        int bottom = getHeight();
        y -= getPaddingTop();
        if (y < top || y > bottom) {
            return -1;
        }

        y -= top;
        int index = y / cellHeight * daysPerWeek + (x * daysPerWeek / contentWidth);

        if (!isValidDay(index)) {
            return -1;
        }

        return index;
    }

    /**
     * The argument is in dp; the new header height takes effect at the next measure and draw.
     */
    public void monthHeight(int daysLength) {
        headerHeight = DensityUtils.dp2px(getContext(), daysLength);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawMonth(canvas);

        drawDays(canvas);
    }

    /**
     * Empty hook for subclasses that draw a month title in the header area.
     */
    public void drawMonth(Canvas canvas) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Width and height inside the padding; the padded width divided by daysPerWeek gives the
        // square cell size.
        final int w = right - left - getPaddingRight();
        final int h = bottom - top - getPaddingBottom();

        final int paddedWidth = w - getPaddingLeft();
        final int paddedHeight = h - getPaddingTop();

        // Stored sizes and cells change only when both padded width and padded height differ from
        // the stored ones.
        if (paddedWidth != contentWidth && (paddedHeight != contentHeight)) {
            contentWidth = paddedWidth;
            contentHeight = paddedHeight;

            // Recalculate cell size based on our measurements.
            cellHeight = cellWidth = paddedWidth / daysPerWeek;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is always one row of square cells plus the header and vertical padding, whatever
        // height is offered.
        int paddedWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        cellWidth = cellHeight = paddedWidth / daysPerWeek;

        // 只显示一行
        int paddedHeight = cellHeight + headerHeight;
        setMeasuredDimension(widthMeasureSpec, paddedHeight + getPaddingTop() + getPaddingBottom());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Rounds the float touch position to the nearest pixel.
        final int x = (int) (event.getX() + 0.5f);
        final int y = (int) (event.getY() + 0.5f);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                int dayOfMonth = getDayIndexAt(x, y);
                handleDayClick(dayOfMonth);
                break;
        }
        // Consumes every event, including ACTION_DOWN, so the view keeps receiving the gesture and
        // sees the ACTION_UP that selects a day.
        return true;
    }

    protected boolean isValidDay(int dayOfMonth) {
        return dayOfMonth >= 0 && dayOfMonth < dayCount;
    }

    /**
     * A null currMonth returns at once and keeps all previous data. Otherwise it stores the
     * months, the cycle length and a seven-day count, then scans offsets 0 to 6 for today's date.
     * When today is found, year, month and todayDay are taken from it; if not, todayDay stays -1
     * and year and month keep their old values.
     */
    public void setMonthParams(CalendarDate prevMonth, CalendarDate currMonth, CalendarDate nextMonth, ArrayList<CalendarDate> extraMonths) {

        if (currMonth == null) return;
        mensLength = currMonth.getUserMensLen();
        this.prevMonth = prevMonth;
        this.currMonth = currMonth;
        this.nextMonth = nextMonth;
        this.extraMonths = extraMonths;
        // 一周7天
        dayCount = 7;
        todayDay = -1;

        for (int j = 0; j < dayCount; j++) {
            Calendar calendar = getDate(j);
            if (isSameDay(calendar, Calendar.getInstance())) {
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                todayDay = calendar.get(Calendar.DAY_OF_MONTH);
                break;
            }
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        invalidate();
    }

    public void setOnDayClickListener(@Nullable DayClickListener dayClickListener) {
        this.dayClickListener = dayClickListener;
    }

    public void setTextSize(int textSize) {
        // The argument is in dp and is converted to pixels for the day text only.
        dayTextPaint.setTextSize(ScreenUtils.dip2px(getContext(), textSize));
    }

    /**
     * Both the success and the error callbacks of loadCellStates call this, so the view redraws
     * after every click.
     */
    protected void refreshView() {
        invalidate();
    }
}
