/*
 * A single-week calendar row that draws each day as a state-coloured circle with its date label
 * and lets the user pick a past or current day. onDraw first asks a parent RecyclerView to rebind
 * when heights differ, then calls drawMonth and drawDays. drawDays walks the week day by day;
 * getOrCreateDayCell finds or creates the matching CalendarDay in currMonth's cell list and draws
 * its circle through drawCellCircle before the label is drawn on top. A tap on ACTION_UP or a
 * mockClickToday call stores the chosen day in the shared SelectedDayManager, re-marks the
 * displaySelected flags through an Observable that then calls refreshView, and reports the day to
 * the listener.
 */
package com.jalnolor.shecare.base.widget.calendar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnolor.shecare.base.R;
import com.jalnolor.shecare.base.widget.calendar.model.CalendarDate;
import com.jalnolor.shecare.base.widget.calendar.model.CalendarDay;

import date.DateUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import reactive.RxConsumer;

public class ExtWeekView extends WeekView {
    /**
     * Optional listener; it gets showTitle while a selected cell is being drawn and dayClick after
     * a selection, and every use is null-checked, so leaving it unset is allowed.
     */
    private ExtMonthView.CalendarEventListener eventListener;
    /**
     * Reset to false on every touch event and at the start of mockClickToday, and set to true just
     * before the listener check in both selection paths.
     */
    private boolean clickFlag = false;

    public ExtWeekView(Context context) {
        super(context);
    }

    public ExtWeekView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtWeekView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void drawMonth(Canvas canvas) {
        notifyDate();
    }

    public void notifyDate() {
    }

    /**
     * @param dayContent 日期数据
     * @param canvas     画布
     * @param x          日期的x坐标
     * @param y          日期的y坐标
     */
    private void drawCellCircle(CalendarDay dayContent, Canvas canvas, float x, float y) {
        // Picks a style and colour for the shared circlePaint from the cell's display state and
        // draws a circle centred on (x, y); a null cell draws nothing. Because circlePaint is
        // reused across cells, any setting a branch does not touch keeps the value left by the
        // previously drawn cell.
        if (dayContent == null) return;
        Paint paint = circlePaint;
        // The state circle's radius is a third of the cell width, for example 30 px when cellWidth
        // is 90.
        float cw = cellWidth;
        //圆心半径
        float radius = cw / 3;
        //画笔类型
        if (dayContent.getDisplayState() == 1) {
            // States 1, 4/15 and 3/17 fill the circle, while 2, 5 and 14/16 only outline it.
            // States 6, 7, 8, 11 and any unlisted code use a transparent fill, so they show no
            // circle.
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(2);
            paint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 5));
            paint.setColor(getResources().getColor(R.color.dash_color));
        } else if (dayContent.getDisplayState() == 2) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            paint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 5));
            paint.setColor(getResources().getColor(R.color.dash_color));
        } else if (dayContent.getDisplayState() == 5) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            paint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 5));
            paint.setColor(getResources().getColor(R.color.dash_dark_color));
        } else if (dayContent.getDisplayState() == 9 ||
                dayContent.getDisplayState() == 10) {
            // For states 9 and 10, the isBoold flag decides between a filled light-dashed circle
            // and an outlined dark-dashed one.
            if (dayContent.isBoold()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setStrokeWidth(2);
                paint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 5));
                paint.setColor(getResources().getColor(R.color.dash_color));
            } else {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2);
                paint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 5));
                paint.setColor(getResources().getColor(R.color.dash_dark_color));
            }
        } else if (dayContent.getDisplayState() == 4 ||
                dayContent.getDisplayState() == 15) {
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(2);
            paint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 5));
            paint.setColor(getResources().getColor(R.color.solid_dark_blue));
        } else if (dayContent.getDisplayState() == 3 ||
                dayContent.getDisplayState() == 17) {
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(2);
            paint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 5));
            paint.setColor(getResources().getColor(R.color.solid_light_blue));
        } else if (dayContent.getDisplayState() == 14 ||
                dayContent.getDisplayState() == 16) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            paint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 5));
            paint.setColor(getResources().getColor(R.color.solid_dark_blue));
        } else if (dayContent.getDisplayState() == 6) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(getResources().getColor(R.color.transparent_color));
        } else if (dayContent.getDisplayState() == 7) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(getResources().getColor(R.color.transparent_color));
        } else if (dayContent.getDisplayState() == 8 ||
                dayContent.getDisplayState() == 11) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(getResources().getColor(R.color.transparent_color));
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(getResources().getColor(R.color.transparent_color));
        }
        // The selection highlight is drawn first with radius 2/5 of the cell width, and the
        // smaller state circle then goes on top. With cellWidth 90, that gives a 36 px highlight
        // behind a 30 px state circle.
        if (dayContent.isDisplaySelected()) {
            Paint paint1 = new Paint();
            paint1.setStyle(Paint.Style.FILL);
            paint1.setColor(getResources().getColor(R.color.select_default_color));
            canvas.drawCircle(x, y, cw * 2 / 5, paint1);
            //更新日期
            if (eventListener != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(dayContent.getYear(), dayContent.getMonth() - 1, dayContent.getDay());
                eventListener.showTitle(calendar);
            }
        }
        canvas.drawCircle(x, y, radius, paint);
    }

    /**
     * 处理点击接口
     */
    private boolean handleDayClick(int dayOfWeek) {
        // Selects the day at the given week index only when isValidDay accepts it and it is not
        // after today. It returns true when a selection was made and false otherwise, so taps
        // outside the days or on future days are ignored.
        if (isValidDay(dayOfWeek)) {
            if (!isAfterToday(dayOfWeek)) {
                startTime = System.currentTimeMillis();
                clickFlag = true;
                // Calendar.MONTH is zero-based: a tap on 5 March yields month 2. The manager then
                // receives (year, 3, 5), while loadDataAsync and the listener receive the
                // zero-based 2.
                Calendar cal = getDate(dayOfWeek);
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DATE);
                SelectedDayManager.getInstance()
                        .setDayCellBean(year, month + 1, day);
                // The manager is updated before the flag update runs, so a redraw triggered
                // meanwhile already sees the new selection through getOrCreateDayCell.
                loadDataAsync(year, month, day);

                if (eventListener != null && clickFlag) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(year, month, day);
                    eventListener.dayClick(calendar);
                }
                // The elapsed time from start of handling to the listener callback is logged only
                // for diagnostics and does not affect the result.
                endTime = System.currentTimeMillis();
                Log.i("ALGORITHM_SPEED",
                        "当前日期展示状态设置为true处理速度:" + (endTime - startTime));
                return true;
            }
        }
        return false;
    }

    /**
     * Selection flags are updated on the main thread, and the view is refreshed on the
     * main thread. The error path also refreshes, so a failed update still redraws.
     */
    private void loadDataAsync(final int year, final int month, final int day) {
        Observable<Boolean> observable = createSelectObservable(year, month, day);

        observable
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<Boolean>() {
                    @Override
                    public void accept(Boolean value) throws Exception {
                        refreshView();
                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable value) throws Exception {
                        Log.e("ALGORITHM_SPEED",
                                "出现异常:" + value.getMessage());
                        refreshView();
                    }
                });
    }

    private Observable<Boolean> createSelectObservable(final int year, final int month,
                                                       final int day) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> s) throws Exception {
                // First clears displaySelected on every cell of every extra month, so no
                // previously chosen day stays highlighted there.
                if (extraMonths != null) {
                    for (int i = 0; i < extraMonths.size(); i++) {
                        CalendarDate calendarDate = extraMonths.get(i);
                        for (int j = 0; j < calendarDate.getDayCellBeanList()
                                .size(); j++) {
                            CalendarDay cellBean = calendarDate.getDayCellBeanList()
                                    .get(j);
                            cellBean.setDisplaySelected(false);
                        }
                    }
                }
                // Only currMonth gets a new flag. The incoming month is zero-based and cells store
                // 1-based months, hence month + 1, and only the first matching cell is marked.
                if (currMonth != null) {
                    for (int i = 0; i < currMonth.getDayCellBeanList()
                            .size(); i++) {
                        CalendarDay cellBean = currMonth.getDayCellBeanList()
                                .get(i);
                        if (day == cellBean.getDay() && year == cellBean.getYear() && month + 1 == cellBean.getMonth()) {
                            cellBean.setDisplaySelected(true);
                            break;
                        }
                    }
                }
                // One true value is emitted even if no cell matched. Its arrival is what triggers
                // refreshView in loadDataAsync, and it is skipped when the subscriber is already
                // disposed.
                if (!s.isDisposed()) {
                    s.onNext(true);
                }
            }
        });
    }


    /**
     * 根据事件绘制
     *
     * @param canvas 画布
     */
    @Override
    public void drawDays(Canvas canvas) {
        // Draws the text for each of the daysPerWeek days, starting from currMonth's date and
        // moving one day per column. Each column's circle is drawn first inside
        // getOrCreateDayCell.
        Paint mDayTextPaint = this.dayTextPaint;
        int mDaySize = cellWidth;
        // The label baseline is centred in the cell row below the header. ascent() is negative and
        // descent() positive, so their mean is usually negative; subtracting it from dateY shifts
        // the baseline down so the glyphs sit centred on dateY.
        float dateY = headerHeight + cellHeight / 2;
        int xOffset = getLeadingOffset();
        final float mTextHeight = (mDayTextPaint.ascent() + mDayTextPaint.descent()) / 2.0f;
        Calendar calendar = Calendar.getInstance();
        // getTime() is treated as seconds and converted to milliseconds for Date.
        Date date = new Date(currMonth.getTime() * 1000L);
        calendar.setTime(date);
        for (int i = 0; i < daysPerWeek; i++) {
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DATE);
            String d = String.valueOf(day);

            // mDaySize is an int, so half a cell is truncated. With cellWidth 100 and a leading
            // offset of 0, column 0 is centred at 50 and column 1 at 150.
            float dateX = xOffset * mDaySize + (mDaySize / 2);
            // Besides returning the cell, this call draws its circle, so the text drawn below ends
            // up on top of it.
            CalendarDay dayContent = getOrCreateDayCell(canvas, dateY, dateX, i);

            // The base text colour depends only on whether the day is after today; the display
            // state may override it below.
            if (isAfterToday(i)) {
                //大于今天日期
                d = String.valueOf(day);

                mDayTextPaint.setColor(getResources().getColor(R.color.after_today_color));
            } else {
                //小于今天日期
                d = String.valueOf(day);
                mDayTextPaint.setColor(getResources().getColor(R.color.befor_today_color));

            }
            // Today's label is replaced by a localised string. this.month is compared against the
            // zero-based Calendar month.
            if (day == todayDay && year == this.year && month == this.month) {
                d = getResources().getString(R.string.calendar_today);
            }

            // The display state overrides the base colour. States not listed here, including -1
            // set for future days and 0 for new cells, keep the past/future colour.
            if (dayContent != null) {
                if (dayContent.getDisplayState() == 2) {
                    mDayTextPaint.setColor(getResources().getColor(R.color.solid_color));
                } else if (dayContent.getDisplayState() == 5) {
                    mDayTextPaint.setColor(getResources().getColor(R.color.dash_dark_color));
                } else if (dayContent.getDisplayState() == 4
                        || dayContent.getDisplayState() == 1
                        || dayContent.getDisplayState() == 15) {
                    mDayTextPaint.setColor(getResources().getColor(R.color.color_white));
                } else if (dayContent.getDisplayState() == 9 ||
                        dayContent.getDisplayState() == 10) {
                    if (dayContent.isBoold()) {
                        mDayTextPaint.setColor(getResources().getColor(R.color.color_white));
                    } else {
                        mDayTextPaint.setColor(getResources().getColor(R.color.dash_dark_color));
                    }
                } else if (dayContent.getDisplayState() == 3 ||
                        dayContent.getDisplayState() == 17) {
                    mDayTextPaint.setColor(getResources().getColor(R.color.solid_dark_blue));
                } else if (dayContent.getDisplayState() == 14 ||
                        dayContent.getDisplayState() == 16) {
                    mDayTextPaint.setColor(getResources().getColor(R.color.solid_dark_blue));
                } else if (dayContent.getDisplayState() == 6) {
                    mDayTextPaint.setColor(getResources().getColor(R.color.pre_product_start_color));
                } else if (dayContent.getDisplayState() == 7) {
                    mDayTextPaint.setColor(getResources().getColor(R.color.pre_product_start_middle_color));
                } else if (dayContent.getDisplayState() == 8 ||
                        dayContent.getDisplayState() == 11) {
                    mDayTextPaint.setColor(getResources().getColor(R.color.pre_product_start_later_color));
                }
            }

            canvas.drawText(d, dateX, dateY - mTextHeight, mDayTextPaint);
            // Moves to the next day and the next column, so the date and the x position advance
            // together.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            xOffset++;
        }
    }

    private CalendarDay getOrCreateDayCell(Canvas canvas, float dateY, float dateX, int i) {
        // Looks up the cell for week index i in currMonth's list by year, 1-based month and day.
        // It restores its selection from SelectedDayManager, forces future days to state -1 and
        // unselected, then draws its circle. When no cell exists, one is created with state 0, or
        // -1 if it is in the future, and inserted into the list.
        Calendar calendar = getDate(i);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);

        CalendarDay dayContent = null;
        if (currMonth != null) {
            ArrayList<CalendarDay> dayCellBeanList = currMonth.getDayCellBeanList();
            for (int j = 0; j < dayCellBeanList.size(); j++) {
                CalendarDay cellBean = dayCellBeanList.get(j);
                if (year == cellBean.getYear()
                        && month + 1 == cellBean.getMonth()
                        && day == cellBean.getDay()) {
                    dayContent = cellBean;
                    // The future-day check runs after the selection check, so an existing future
                    // cell ends up unselected even when it matches the stored day.
                    if (SelectedDayManager.getInstance().isSame(dayContent)) {
                        dayContent.setDisplaySelected(true);
                    }
                    if (isAfterToday(i)) {
                        dayContent.setDisplayState(-1);
                        dayContent.setDisplaySelected(false);
                    }
                    // Matching cells always get a circle drawn, even when their state's colour is
                    // transparent.
                    drawCellCircle(dayContent, canvas, dateX, dateY);
                    break;
                }
            }
        }
        // A new cell gets a circle only when it is the stored selection. Otherwise nothing is
        // drawn behind its label.
        if (dayContent == null) {
            dayContent = new CalendarDay();
            dayContent.setYear(year);
            dayContent.setMonth(month + 1);
            if (isAfterToday(i)) {
                dayContent.setDisplayState(-1);
                dayContent.setDisplaySelected(false);
            } else {
                dayContent.setDisplayState(0);
            }
            dayContent.setDay(day);
            if (SelectedDayManager.getInstance().isSame(dayContent)) {
                dayContent.setDisplaySelected(true);
                drawCellCircle(dayContent, canvas, dateX, dateY);
            }
            // Inserting at position i requires the list to hold at least i entries; otherwise
            // ArrayList.add throws IndexOutOfBoundsException.
            if (currMonth != null) {
                currMonth.getDayCellBeanList()
                        .add(i, dayContent);
            }
        }
        return dayContent;
    }

    /**
     * 高度与父列表不一致时刷新列表
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // When this row is an item of a RecyclerView whose height differs from its own, the whole
        // adapter is told to rebind before drawing.
        View moveView = (View) getParent();
        if (moveView instanceof RecyclerView) {
            if (getHeight() != moveView.getHeight()) {
                // Failures here, such as a RecyclerView without an adapter, are printed and
                // drawing continues.
                try {
                    ((RecyclerView) moveView).getAdapter()
                            .notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // drawMonth runs before drawDays so that anything it draws lies beneath the day circles
        // and labels.
        drawMonth(canvas);
        drawDays(canvas);
    }

    //点击每一项中的时间，均需要回调
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Adding 0.5 before the int cast rounds non-negative touch coordinates to the nearest
        // pixel.
        int xPosition = (int) (event.getX() + 0.5f);
        int yPostion = (int) (event.getY() + 0.5f);
        // Cleared on every event, so a set flag only survives within the handling of one
        // ACTION_UP.
        clickFlag = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            // Only the release selects a day. There is no movement threshold, so a drag that ends
            // on a cell also selects it.
            case MotionEvent.ACTION_UP:
                int day = getDayIndexAt(xPosition, yPostion);
                handleDayClick(day);
                break;
            case MotionEvent.ACTION_MOVE:
                break;
        }
        // Every event is consumed so that Android keeps delivering the rest of the gesture,
        // including ACTION_UP, to this view.
        return true;
    }

    /**
     * Stores the listener used for showTitle and dayClick; passing null turns both callbacks off.
     */
    public void setmEvent(ExtMonthView.CalendarEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * 点击今天按钮
     */
    public void mockClickToday(String day) {
        // Selects a day as if it had been tapped, unlike a tap without the isValidDay or
        // future-day checks. A null or empty string selects the current date.
        clickFlag = false;
        Calendar cal = Calendar.getInstance();
        if (!TextUtils.isEmpty(day)) {
            // DateUtils.getDateToSencond returns seconds, which are scaled to milliseconds for
            // Date.
            Date date = new Date(DateUtils.getDateToSencond(day) * 1000L);
            cal.setTime(date);
        }
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day_of_month = cal.get(Calendar.DATE);
        clickFlag = true;
        // The month goes to the manager as 1-based and to loadDataAsync and the listener as
        // zero-based, matching the tap path.
        SelectedDayManager.getInstance()
                .setDayCellBean(year, month + 1, day_of_month);
        loadDataAsync(year, month, day_of_month);
        if (eventListener != null && clickFlag) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month, day_of_month);
            eventListener.dayClick(calendar);
        }


    }

    /**
     * @param selectDate 选择的日期
     * @param canvas     画布
     * @param x          x轴
     * @param y          y轴
     */
    private void drawDayIcons(CalendarDay selectDate, Canvas canvas, float x, float y) {
        if (selectDate != null) {
            int count = 0;
            if (selectDate.isDislpayLove() || selectDate.isDisplaySuggestLove()) {
                count++;
            }
            if (selectDate.isDisplayException()) {
                count++;
            }
            if (selectDate.isDisplayTestPaper()) {
                count++;
            }
            int iconsWidth = cellWidth / 4;
            int iconsHeight = cellWidth / 4;
            Bitmap bitmap = null;
            int posX = 0;
            int posY = 0;
            if (selectDate.isDislpayLove()) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.calendar_small_love);
                posX = (int) (x - iconsWidth / 2);
                if (count == 2) {
                    posX = (int) (x - iconsWidth - (iconsWidth / 4));
                }
                posY = (int) (cellWidth / 2 + y - 10);
            } else if (selectDate.isDisplaySuggestLove()) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.calendar_small_suggest_love);
                posX = (int) (x - iconsWidth / 2);
                if (count == 2) {
                    posX = (int) (x - iconsWidth - (iconsWidth / 4));
                }
                posY = (int) (cellWidth / 2 + y - 10);
            }
            if (selectDate.isPreFirstDayOfCycle()) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tabbar_button_calendar_normal_pregnant);
                posX = (int) (x - iconsWidth / 2);
                if (count == 2) {
                    posX = (int) (x - iconsWidth - (iconsWidth / 4));
                }
                posY = (int) (y - cellWidth / 3 - iconsHeight / 2 - 10);
            }
            if (selectDate.isDisplayException()) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.calendar_small_testpaper);
                posX = (int) (x - iconsWidth / 2);
                if (count == 2) {
                    posX = (selectDate.isDislpayLove() || selectDate.isDisplaySuggestLove()) ? (int) (x +
                            iconsWidth / 2) : (int) (x - iconsWidth - (iconsWidth / 4));
                }
                if (count == 3) {
                    posX = (int) (x - iconsWidth * 2);
                }
                posY = (int) (cellWidth / 2 + y - 10);
            }
            if (selectDate.isDisplayTestPaper()) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.calendar_small_note);
                posX = (int) (x - iconsWidth / 2);
                if (count == 2) {
                    posX = (selectDate.isDislpayLove() || selectDate.isDisplaySuggestLove()) ? (int) (x +
                            iconsWidth / 2) : (int) (x + iconsWidth / 3);
                }
                if (count == 3) {
                    posX = (int) (x + iconsWidth * 0.7f);
                }
                posY = (int) (cellWidth / 2 + y - 2 - 10);
            }
            if (bitmap != null) {
                int bm_width = bitmap.getWidth();
                int bm_height = bitmap.getHeight();
                canvas.drawBitmap(bitmap, new Rect(0, 0, bm_width, bm_height), new Rect(posX, posY,
                        iconsWidth + posX, iconsHeight + posY), null);
            }
        }
    }

}
