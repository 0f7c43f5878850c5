/*
 * Shows a year calendar and hands the day the user taps back to the app through EventBus. The
 * calendar data comes from the intent's "bean" extra; when that is absent or empty, it is loaded
 * through CalendarResolve behind a progress dialog. Either way, updateCalendar hands the data to
 * the YearCalendarView after a 500 ms delay and scrolls to the date from the "dateRecord" extra.
 * Tapping a day posts a RecordDateEventBus with that date and closes the screen.
 */
package com.jalnolor.shecare.activity.record;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.eventbus.RecordDateEventBus;
import com.jalnolor.shecare.base.widget.calendar.model.YearData;
import com.jalnolor.shecare.base.widget.calendar.view.ExtMonthView;
import com.jalnolor.shecare.base.widget.calendar.view.YearCalendarView;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.CalendarResolve;

import date.DateUtils2;
import io.reactivex.android.schedulers.AndroidSchedulers;
import reactive.RxConsumer;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/app/record/calendar_year")
public class CalendarYearActivity extends BaseActivity {

    private TopBar topBar;
    private YearCalendarView calendarView;
    private String recordDate;
    private ArrayList<YearData> calendarDataList;
    /**
     * Both start at today's simple date. dayClick sets both, and printDate updates only
     * printedDate.
     */
    private String selectedDate = DateUtils2.getSimpleDate();
    private String printedDate = DateUtils2.getSimpleDate();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra("bean")) {
            // Unchecked cast: the extra must hold an ArrayList of YearData, or a
            // ClassCastException follows.
            calendarDataList = (ArrayList<YearData>) getIntent().getSerializableExtra("bean");
        }
        setContentView(R.layout.activity_record_calendar_year);
        topBar = findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.OnTopBarClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
                // The right top-bar button scrolls the calendar back to today.
                if (calendarView != null) {
                    calendarView.moveToToday();
                }
            }

            @Override
            public void midLeftClick() {

            }

            @Override
            public void midRightClick() {

            }
        });
        initView();
        initData();
    }

    private void initData() {
        recordDate = getIntent().getStringExtra("dateRecord");
        // A missing or empty list triggers a load from CalendarResolve. A non-empty list passed in
        // skips the request entirely.
        if (calendarDataList == null || calendarDataList.isEmpty()) {
            showProgressDialog();

            CalendarResolve.obtainCalendarYearInfo(this)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxConsumer<ArrayList<YearData>>() {
                        @Override
                        public void accept(ArrayList<YearData> calendarDatas) throws Exception {
                            dismissProgressDialog();
                            calendarDataList = calendarDatas;
                            updateCalendar();
                        }
                    }, new RxConsumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // On error, the dialog is only dismissed and the error logged, so the
                            // calendar is never filled.
                            dismissProgressDialog();
                            Logger.i("出现异常:" + throwable.getMessage());
                        }
                    });
        } else {
            updateCalendar();
        }
    }

    private void initView() {
        calendarView = findViewById(R.id.calendar);
    }

    private void updateCalendar() {
        if (calendarView != null) {
            // The setup runs on the UI thread 500 ms later, and calendarView is checked again when
            // the runnable runs.
            calendarView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (calendarView != null) {
                        calendarView.setCalendarParams(calendarDataList, new ExtMonthView.CalendarEventListener() {
                            @Override
                            public void showTitle(Calendar calendar) {

                            }

                            @Override
                            public void printDate(Calendar calendar) {
                                // printDate reports the visible date, converted to seconds for
                                // DateUtils2.
                                String date = DateUtils2.getSimpleDate(calendar.getTimeInMillis() / 1000);
                                printedDate = date;
                            }

                            @Override
                            public void dayClick(Calendar calendar) {
                                // A null day is ignored, so no event is posted and the screen
                                // stays open.
                                if (null == calendar) {
                                    return;
                                }
                                String curDate = DateUtils2.getSimpleDate(calendar.getTimeInMillis() / 1000);

                                selectedDate = curDate;
                                printedDate = curDate;

                                EventBus.getDefault().post(new RecordDateEventBus(curDate));

                                CalendarYearActivity.this.finish();
                            }

                            @Override
                            public void recordMens() {

                            }
                        });
                        calendarView.initData();
                        // recordDate is null when the intent has no "dateRecord" extra, and it is
                        // passed through unchanged.
                        calendarView.moveToToday(recordDate);
                    }
                }
            }, 500);
        }
    }
}
