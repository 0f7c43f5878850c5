/*
 * Draws a month grid in which each day gets a state-dependent circle, a text color and small
 * icons, and handles taps that select a day. onDraw calls drawMonth, which only reports the shown
 * month to the listener, and then drawDays. drawDays walks the days row by row and uses
 * getOrCreateDayCell to find or add each CalendarDay and draw its circle and icons before the
 * number. Selecting a day stores it in CycleDataManager, clears the selection and animation flags
 * across all months on the main thread, marks the chosen cell and redraws. A cell flagged for
 * animation starts a pulsing ValueAnimator whose animRadius sizes that cell's circle and text.
 */
package com.jalnolor.shecare.base.widget.calendar.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnolor.shecare.base.R;
import com.jalnolor.shecare.base.widget.calendar.model.CalendarDay;
import com.jalnolor.shecare.base.widget.calendar.model.MonthInfo;

import date.DateUtils2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import reactive.RxConsumer;

/**
 * month comes from MonthView and is zero-based like Calendar.MONTH. CalendarDay months are
 * one-based, which is why comparisons here use month + 1.
 */
public class ExtMonthView extends MonthView {

    /**
     * Optional. Every callback is behind a null check, so without a listener taps still select and
     * redraw but nothing is reported.
     */
    private CalendarEventListener eventListener;

    /**
     * Becomes true once selectDay or mockClickToday stores a pick, and then stops notifyDate from
     * calling printDate. onTouchEvent and mockClickToday set it back to false first.
     */
    private boolean manualSelect = false;

    /**
     * Only one pulse runs at a time. drawDays starts a new one only when this is null or not
     * running.
     */
    private ValueAnimator animator;

    /**
     * The circle size in pixels during a pulse, which also scales subTextPaint in drawDays. It
     * stays 0 until the first pulse starts.
     */
    private int animRadius;

    /**
     * Adds no setup of its own; all initialization comes from MonthView.
     */
    public ExtMonthView(Context context) {
        super(context);
    }

    /**
     * Scales the whole bitmap into the wid by hei box whose top-left corner is (x, y), using the
     * default paint. A null bitmap draws nothing.
     */
    private void drawIcon(Canvas canvas, Bitmap ble, int x, int y, int wid, int hei) {

        if (ble != null) {
            int width_display_normal = ble.getWidth();
            int height_display_normal = ble.getHeight();
            Rect rect_display_normal = new Rect(0, 0, width_display_normal, height_display_normal);
            Rect rect_display_normal1 = new Rect(x, y, wid + x, hei + y);
            canvas.drawBitmap(ble, rect_display_normal, rect_display_normal1, null);
        }


    }

    /**
     * Counts the icons in the bottom row and uses that count to choose horizontal slots. One icon
     * is centered under x, two sit side by side, and three spread out. Each bitmap is decoded from
     * resources on every call.
     */
    private void drawDayIcons(CalendarDay day, Canvas canvas, float x, float y) {
        if (day != null) {
            int count = 0;
            // Love and suggested love count as one slot and are exclusive, with love taking
            // precedence. This keeps count at 3 or less.
            if (day.isDislpayLove()) {
                count++;
            } else if (day.isDisplaySuggestLove()) {
                count++;
            }
            if (day.isDisplayException()) {
                count++;
            }
            if (day.isDisplayTestPaper()) {
                count++;
            }

            // offset is both the icon size and the spacing unit. For example, with columnWidth 150,
            // offset is 30: a single icon starts at x-15, and a pair starts at x-37 and x+15. The
            // box spans y+columnWidth/2-30 to y+columnWidth/2, which is below the number.
            int offset = columnWidth / 5;
            Bitmap normal;
            if (day.isDislpayLove()) {
                normal = BitmapFactory.decodeResource(getResources(), R.drawable.calendar_small_love);
                if (count == 2) {
                    drawIcon(canvas, normal, (int) (x - offset - offset / 4), (int) (y + columnWidth / 2 - offset), offset, offset);
                } else {
                    drawIcon(canvas, normal, (int) (x - offset / 2), (int) (y + columnWidth / 2 - offset), offset, offset);
                }
            } else if (day.isDisplaySuggestLove()) {

                normal = BitmapFactory.decodeResource(getResources(), R.drawable.calendar_small_suggest_love);
                if (count == 2) {
                    drawIcon(canvas, normal, (int) (x - offset - offset / 4), (int) (y + columnWidth / 2 - offset), offset, offset);
                } else {
                    drawIcon(canvas, normal, (int) (x - offset / 2), (int) (y + columnWidth / 2 - offset), offset, offset);
                }
            }

            // This top icon is not part of count, but it still uses count to choose between the
            // left slot and the centered slot.
            if (day.isPreFirstDayOfCycle()) {

                // This icon sits above the number, with its top at y - columnWidth/3 - 1.5*offset.
                normal = BitmapFactory.decodeResource(getResources(), R.drawable.tabbar_button_calendar_normal_pregnant);
                if (count == 2) {
                    drawIcon(canvas, normal, (int) (x - offset - offset / 4), (int) (y - columnWidth / 3 - offset / 2 - offset), offset, offset);
                } else {
                    drawIcon(canvas, normal, (int) (x - offset / 2), (int) (y - columnWidth / 3 - offset / 2 - offset), offset, offset);
                }
            }


            if (day.isDisplayException()) {
                normal = BitmapFactory.decodeResource(getResources(), R.drawable.calendar_small_testpaper);
                // With two icons, the exception mark goes to the right of a love mark. If there is
                // no love mark, the other icon must be the test paper, so it goes on the left.
                if (count == 2) {
                    if (day.isDislpayLove() || day.isDisplaySuggestLove()) {
                        drawIcon(canvas, normal, (int) (x + offset / 2), (int) (y + columnWidth / 2 - offset), offset, offset);
                    } else {
                        drawIcon(canvas, normal, (int) (x - offset - offset / 4), (int) (y + columnWidth / 2 - offset), offset, offset);
                    }
                } else if (count == 3) {
                    // Three icons give, for offset 30, exception at x-60..x-30, love centered at
                    // x-15..x+15, and test paper at x+21..x+51.
                    drawIcon(canvas, normal, (int) (x - offset * 2), (int) (y + columnWidth / 2 - offset), offset, offset);
                } else {
                    drawIcon(canvas, normal, (int) (x - offset / 2), (int) (y + columnWidth / 2 - offset), offset, offset);
                }

            }

            // This icon sits 2 px higher than the other bottom icons. For offset 30 with an
            // exception and no love, the exception spans x-37..x-7 and this icon x+10..x+40.
            if (day.isDisplayTestPaper()) {
                normal = BitmapFactory.decodeResource(getResources(), R.drawable.calendar_small_note);

                if (count == 2) {
                    if (day.isDislpayLove() || day.isDisplaySuggestLove()) {
                        drawIcon(canvas, normal, (int) (x + offset / 2), (int) (y + columnWidth / 2 - 2 - offset), offset, offset);
                    } else {
                        drawIcon(canvas, normal, (int) (x + offset / 3), (int) (y + columnWidth / 2 - 2 - offset), offset, offset);
                    }

                } else if (count == 3) {
                    drawIcon(canvas, normal, (int) (x + offset * 0.7f), (int) (y + columnWidth / 2 - 2 - offset), offset, offset);
                } else {
                    drawIcon(canvas, normal, (int) (x - offset / 2), (int) (y + columnWidth / 2 - 2 - offset), offset, offset);
                }

            }


        }

    }

    /**
     * The selection reset and the redraw both run on the main thread. An
     * error also triggers refreshView so the grid is still redrawn.
     */
    private void loadDaySelection(int day, boolean isAnimationNeed) {
        // subscribeOn with the main-thread scheduler posts the work to the main looper. The flag
        // reset therefore runs after selectDay returns, not inline.
        createSelectObservable(day, isAnimationNeed).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<Boolean>() {
                               @Override
                               public void accept(Boolean o) throws Exception {
                                   refreshView();
                               }
                           },
                        new RxConsumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Log.e("ALGORITHM_SPEED", "出现异常:" + throwable.getMessage());
                                refreshView();
                            }
                        });
    }

    /**
     * Returns false and does nothing for a day that isValidDay rejects. Otherwise it stores the
     * pick in CycleDataManager with a one-based month, queues the flag update, and for
     * non-animated picks reports dayClick with a Calendar built from the zero-based month.
     * startTime and endTime only time this method for the log.
     */
    private boolean selectDay(int day, boolean isAnimationNeed) {
        if (isValidDay(day)) {
            startTime = System.currentTimeMillis();
            manualSelect = true;
            CycleDataManager.getInstance().setDayCellBean(year, month + 1, day);
            loadDaySelection(day, isAnimationNeed);
            // manualSelect was just set to true, so the listener fires exactly when one is set and
            // no animation is requested.
            if (eventListener != null && manualSelect && !isAnimationNeed) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month, day);
                eventListener.dayClick(calendar);
            }
            endTime = System.currentTimeMillis();
            Log.i("ALGORITHM_SPEED", "当前日期展示状态设置为true处理速度:" + (endTime - startTime));
            return true;
        }
        return false;
    }

    /**
     * Clears the selected and animation flags in every month, then marks the day matching this
     * view's year and month. These shared lists are changed on the main thread.
     */
    private Observable<Boolean> createSelectObservable(final int day, final boolean isAnimationNeed) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                //去掉所有月份选中的背景色
                if (null != monthModelList) {
                    for (int i = 0; i < monthModelList.size(); i++) {

                        MonthInfo monthModel = monthModelList.get(i);
                        for (int j = 0; j < monthModel.getDayCellBeanList().size(); j++) {
                            CalendarDay dayCellBean = monthModel.getDayCellBeanList().get(j);
                            dayCellBean.setDisplaySelected(false);
                            //动画给去掉
                            dayCellBean.setAnim(false);
                        }

                    }
                }
                //重新设置当前选中日期背景色
                if (currentMonthModel != null) {
                    for (int i = 0; i < currentMonthModel.getDayCellBeanList().size(); i++) {
                        CalendarDay dayCellBean = currentMonthModel.getDayCellBeanList().get(i);
                        // Matches day, year and one-based month together, and marks only the first
                        // matching cell.
                        if (day == dayCellBean.getDay() && year == dayCellBean.getYear() && month + 1 == dayCellBean.getMonth()) {
                            dayCellBean.setDisplaySelected(true);
                            dayCellBean.setAnim(isAnimationNeed);
                            break;
                        }
                    }
                }
                if (!e.isDisposed()) {
                    e.onNext(true);
                }
            }
        });
    }

    /**
     * The circle size runs from 0.8 to 1.2 of columnWidth over 500 ms. REVERSE with repeat count 3
     * gives four runs, about 2 s in total. At the end the size goes back to columnWidth and the
     * cell's anim flag is cleared, so drawDays does not restart it.
     */
    private void startDayAnimation(final CalendarDay dayCellBean) {
        // The casts truncate. For example, columnWidth 150 makes the size run from 120 to 180.
        int default_size = (int) (columnWidth * 0.8);
        int max_size = (int) (columnWidth * 1.2);
        // Set before the first frame, so a draw that happens before the animator ticks uses the
        // full cell size.
        animRadius = columnWidth;
        animator = ValueAnimator.ofInt(default_size, max_size);
        animator.setDuration(500);
        animator.setRepeatCount(3);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each frame stores the new size and invalidates, so drawDays and drawDayCircle
                // redraw using it.
                animRadius = (Integer) valueAnimator.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(@NonNull Animator animation, boolean isReverse) {
                super.onAnimationEnd(animation, isReverse);
                animRadius = columnWidth;
                dayCellBean.setAnim(false);
                invalidate();
            }

            @Override
            public void onAnimationStart(@NonNull Animator animation, boolean isReverse) {
                super.onAnimationStart(animation, isReverse);

            }
        });
        animator.start();
    }

    /**
     * Draws a larger selection disc first when the cell is selected, then the state circle
     * centered at (x, y) on top. It changes the shared circlePaint, and every state branch sets
     * its style and color.
     */
    private void drawDayCircle(final CalendarDay dayCellBean, Canvas circleCanvas, float x, float y) {
        if (dayCellBean == null) {
            return;
        }
        Paint paint = circlePaint;
        // 动画时用动画中的尺寸代替单元格宽度
        int size = columnWidth;
        // For example, with columnWidth 150 the radius is 50. Outside the animation it is never
        // smaller than 0.7 of the day text size.
        float rad = size / 3.0f;

        if (dayCellBean.isAnim()) {
            size = animRadius;
            rad = size / 3.0f;
        } else {
            float min = dayTextPaint.getTextSize() * 0.7f;
            if (rad < min) {
                rad = min;
            }
        }

        // States 1, 3/17 and 4/15 give filled discs, and 2, 5 and 14/16 give dashed rings. States
        // 9/10 fill only when isBoold is true. States 6, 7, 8/11 and any other value give a
        // transparent fill, so only the number shows.
        if (dayCellBean.getDisplayState() == 1) {
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(2);
            paint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 5));
            paint.setColor(getResources().getColor(R.color.dash_color));
        } else if (dayCellBean.getDisplayState() == 2) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            paint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 5));
            paint.setColor(getResources().getColor(R.color.dash_color));
        } else if (dayCellBean.getDisplayState() == 5) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            paint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 5));
            paint.setColor(getResources().getColor(R.color.dash_dark_color));
        } else if (dayCellBean.getDisplayState() == 3 || dayCellBean.getDisplayState() == 17) {
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(2);
            paint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 5));
            paint.setColor(getResources().getColor(R.color.solid_light_blue));
        } else if (dayCellBean.getDisplayState() == 4 || dayCellBean.getDisplayState() == 15) {
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(2);
            paint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 5));
            paint.setColor(getResources().getColor(R.color.solid_dark_blue));
        } else if (dayCellBean.getDisplayState() == 14 || dayCellBean.getDisplayState() == 16) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            paint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 5));
            paint.setColor(getResources().getColor(R.color.solid_dark_blue));
        } else if (dayCellBean.getDisplayState() == 9 || dayCellBean.getDisplayState() == 10) {
            if (dayCellBean.isBoold()) {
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

        }else if (dayCellBean.getDisplayState() == 6) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(getResources().getColor(R.color.transparent_color));
        } else if (dayCellBean.getDisplayState() == 7) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(getResources().getColor(R.color.transparent_color));
        } else if (dayCellBean.getDisplayState() == 8||dayCellBean.getDisplayState() == 11) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(getResources().getColor(R.color.transparent_color));
        }else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(getResources().getColor(R.color.transparent_color));
        }
        // The selection disc's radius is 0.4 of size, larger than the state circle's size/3. For
        // columnWidth 150 that is 60 against 50, so the disc shows as a ring around the circle.
        // showTitle fires on every draw of a selected cell.
        if (dayCellBean.isDisplaySelected()) {
            Paint temp = new Paint();
            temp.setStyle(Paint.Style.FILL);
            temp.setColor(getResources().getColor(R.color.select_default_color));
            circleCanvas.drawCircle(x, y, size * 2.0f / 5.0f, temp);
            if (this.eventListener != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(this.year, this.month, dayCellBean.getDay());
                this.eventListener.showTitle(calendar);
            }

        }
        circleCanvas.drawCircle(x, y, rad, paint);
    }

    /**
     * Finds the cell by day number alone. When it is found, the method applies the stored pick and
     * draws the circle and icons. When it is missing, the method builds a cell with state -1 after
     * today or 0 otherwise, and draws only a selection circle.
     */
    private CalendarDay getOrCreateDayCell(Canvas circleCanvas, float y, float x, int day) {
        CalendarDay dayCellBean = null;
        if (currentMonthModel != null) {
            ArrayList<CalendarDay> list = currentMonthModel.getDayCellBeanList();
            for (int i = 0; i < list.size(); i++) {
                CalendarDay dateCell = list.get(i);
                if (day == dateCell.getDay()) {
                    // isSame only ever sets the selected flag here; clearing it is left to
                    // createSelectObservable.
                    if (CycleDataManager.getInstance().isSame(dateCell)) {
                        dateCell.setDisplaySelected(true);
                    }
                    dayCellBean = dateCell;
                    drawDayCircle(dateCell, circleCanvas, x, y);
                    drawDayIcons(dateCell, circleCanvas, x, y);
                    break;
                }
            }
        }

        if (dayCellBean == null) {
            dayCellBean = new CalendarDay();
            dayCellBean.setYear(year);
            dayCellBean.setMonth(month + 1);
            if (isAfterToday(day)) {
                dayCellBean.setDisplayState(-1);
            } else {
                dayCellBean.setDisplayState(0);
            }
            dayCellBean.setDay(day);

            if (CycleDataManager.getInstance().isSame(dayCellBean)) {
                dayCellBean.setDisplaySelected(true);
                drawDayCircle(dayCellBean, circleCanvas, x, y);
            }
            if (currentMonthModel != null) {
                // ArrayList.add at index day - 1 throws IndexOutOfBoundsException if the list
                // holds fewer than day - 1 cells.
                currentMonthModel.getDayCellBeanList().add(day - 1, dayCellBean);
            }
        }
        return dayCellBean;
    }


    /**
     * 日期 （包括日期内容显示）
     */
    @Override
    public void drawDays(Canvas canvas) {
        // The animated text scales with the circle. For example, with animRadius 180, columnWidth
        // 150 and text size 40, the result is 48.
        subTextPaint.setTextSize((dayTextPaint.getTextSize() * (1 * (animRadius) / (columnWidth * 1.0f))));
        Paint dayPaint = dayTextPaint;
        //计算日期的间距
        int cellWid = columnWidth;
        // dayOfWeek starts at the column of day 1, and cellCenterY at the middle of the first row
        // below the header.
        int dayOfWeek = getFirstDayOffset(), cellCenterY = columnHeight / 2 + headerHeight;
        //获取日期具体绘制的位置
        float dayY = (dayPaint.ascent() + dayPaint.descent()) / 2;
        float subY = (subTextPaint.ascent() + subTextPaint.descent()) / 2;

        for (int day = 1; day <= daysInMonth; day++) {
            String dstr = String.valueOf(day);
            // For example, columnWidth 150 in column 3 gives a center of 150*3 + 75 = 525.
            int cellCenterX = cellWid * dayOfWeek + cellWid / 2;
            CalendarDay dayCellBean = getOrCreateDayCell(canvas, cellCenterY, cellCenterX, day);
            Paint tempPaint = dayPaint;
            float tempY = dayY;
            // An animating cell draws its number with subTextPaint, which is sized from
            // animRadius, and starts the pulse if none is running.
            if (dayCellBean != null && dayCellBean.isAnim()) {
                if (animator == null || !animator.isRunning()) {
                    startDayAnimation(dayCellBean);
                }

                tempPaint = subTextPaint;
                tempY = subY;
            }
            // Every day starts from befor_today_color, and the state checks below may override it.
            // The color is set on the shared paint, so it carries over to the next call.
            if (isAfterToday(day)) {
                dstr = String.valueOf(day);
                tempPaint.setColor(getResources().getColor(R.color.befor_today_color));
            } else {
                dstr = String.valueOf(day);
                tempPaint.setColor(getResources().getColor(R.color.befor_today_color));
            }
            // When the day equals todayDay, the number is replaced by the calendar_today string.
            if (day == todayDay) {
                dstr = getResources().getString(R.string.calendar_today);
            }


            // Text colors pair with drawDayCircle. States 1, 4 and 15, and 9/10 when isBoold is
            // true, get white text over their filled discs. States 6, 7 and 8/11 have a
            // transparent circle and get their own colors.
            if (dayCellBean != null) {
                if (dayCellBean.getDisplayState() == 2) {
                    tempPaint.setColor(getResources().getColor(R.color.solid_color));
                }else if (dayCellBean.getDisplayState() == 5) {
                    tempPaint.setColor(getResources().getColor(R.color.dash_dark_color));
                } else if (dayCellBean.getDisplayState() == 4 || dayCellBean.getDisplayState() == 1||dayCellBean.getDisplayState() == 15) {
                    tempPaint.setColor(getResources().getColor(R.color.color_white));
                } else if (dayCellBean.getDisplayState() == 9 || dayCellBean.getDisplayState() == 10){
                    if (dayCellBean.isBoold()) {
                        tempPaint.setColor(getResources().getColor(R.color.color_white));
                    } else {
                        tempPaint.setColor(getResources().getColor(R.color.dash_dark_color));
                    }
                } else if (dayCellBean.getDisplayState() == 3 || dayCellBean.getDisplayState() == 17){
                    tempPaint.setColor(getResources().getColor(R.color.solid_dark_blue));
                } else if (dayCellBean.getDisplayState() == 14 || dayCellBean.getDisplayState() == 16) {
                    tempPaint.setColor(getResources().getColor(R.color.solid_dark_blue));
                } else if (dayCellBean.getDisplayState() == 6) {
                    tempPaint.setColor(getResources().getColor(R.color.pre_product_start_color));
                } else if (dayCellBean.getDisplayState() == 7) {
                    tempPaint.setColor(getResources().getColor(R.color.pre_product_start_middle_color));
                } else if (dayCellBean.getDisplayState() == 8||dayCellBean.getDisplayState() == 11) {
                    tempPaint.setColor(getResources().getColor(R.color.pre_product_start_later_color));
                }
            }
            canvas.drawText(dstr, cellCenterX, cellCenterY - tempY, tempPaint);
            // Wraps to the next row after the last column. For example, with columnCount 7 and day
            // 1 in column 5, day 3 starts the second row.
            if (++dayOfWeek == columnCount) {
                dayOfWeek = 0;
                cellCenterY += columnHeight;
            }
        }
    }

    /**
     * 月份 （通知当前显示的日期）
     */
    @Override
    public void drawMonth(Canvas canvas) {
        // Draws nothing. The only effect is notifyDate, which reports the shown month on each draw
        // while no manual selection is active.
        int year = calendar.get(Calendar.YEAR);
        int tmpValue = calendar.get(Calendar.MONTH);
        int month = tmpValue + 1;
        String yearStr = getResources().getString(R.string.calendar_year);
        String monthStr = getResources().getString(R.string.calendar_month);
        notifyDate();
    }

    /**
     * Uses the date from todayTime, where DateUtils2's result is treated as seconds, or the
     * device's current date when todayTime is empty. If that date is todayDay in the shown month,
     * it goes through selectDay so the pulse can run. Otherwise the pick is stored and reported as
     * a click without animation.
     */
    public void mockClickToday(String todayTime, boolean isAnimationNeed) {
        manualSelect = false;
        Calendar calendar1 = Calendar.getInstance();
        if (!TextUtils.isEmpty(todayTime)) {
            long today = DateUtils2.getDateToSencond(todayTime);
            calendar1.setTime(new Date(today * 1000));
        }
        int year = calendar1.get(Calendar.YEAR);
        int month = calendar1.get(Calendar.MONTH);
        int day = calendar1.get(Calendar.DATE);

        if (year == this.year && month == this.month && day == todayDay) {
            selectDay(day, isAnimationNeed);
        } else {
            // Set again because it was cleared at the top, so the check below passes whenever a
            // listener exists.
            manualSelect = true;
            CycleDataManager.getInstance().setDayCellBean(year, month + 1, day);
            loadDaySelection(day, false);
            if (eventListener != null && manualSelect) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month, day);
                eventListener.dayClick(calendar);
            }
        }
    }

    public void notifyDate() {
        // Reports the shared calendar through printDate unless a selection has been made since the
        // last reset.
        if (eventListener != null && !manualSelect) {
            eventListener.printDate(calendar);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // When the parent is a RecyclerView whose height differs from this view's, the adapter is
        // asked to rebind all items on every such draw. Any failure, for example a null adapter,
        // is printed and drawing continues.
        View parent = (View) getParent();
        if (parent instanceof RecyclerView && getHeight() != parent.getHeight()) {
            try {
                ((RecyclerView) parent).getAdapter().notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        drawMonth(canvas);
        drawDays(canvas);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Rounds to the nearest pixel before the hit test in getDayAt.
        final int x = (int) (event.getX() + 0.5f);
        final int y = (int) (event.getY() + 0.5f);

        // Cleared on every event, so notifyDate can report again until selectDay sets the flag.
        manualSelect = false;
        // Only ACTION_UP selects. Returning true for every event keeps the rest of the gesture
        // coming to this view.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            selectDay(getDayAt(x, y), false);
        }

        return true;
    }

    public ExtMonthView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtMonthView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces any earlier listener; passing null turns all callbacks off.
     */
    public void setmEvent(CalendarEventListener eventListener) {
        this.eventListener = eventListener;
    }


    /**
     * dayClick fires on a selection, printDate on month draws made without a manual selection, and
     * showTitle whenever a selected cell is drawn.
     */
    public interface CalendarEventListener {
        void dayClick(Calendar date);

        void printDate(Calendar date);

        void recordMens();

        void showTitle(Calendar cal);
    }
}
