/*
 * Lets the user set the expected delivery date in three modes: a date picker (the default), a
 * period calendar, or gestational weeks and days. initData fetches PregnancyInfo, or makes a fresh
 * one with a new UUID on failure. loadData builds an ExpectedDateCalc from it, and refreshMode
 * then shows the panel for pregType. In every mode the choice ends in setPregnancyStart or
 * showExpectedDate, which write into dateInfo and update the labels. saveData copies dateInfo's
 * start and expected date into pregnancyInfo. dateInfo and pregnancyInfo stay null until the first
 * fetch answers. canBack first returns to date mode, and only then syncs the cycle and lets the
 * host leave.
 */
package com.jalnolor.shecare.activity.register.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.preganecy.ExpectedDateUpdateActivity.ExpectedDateCalc;
import com.jalnolor.shecare.base.widget.calendar.model.CalendarDay;
import com.jalnolor.shecare.base.widget.calendar.model.MonthInfo;
import com.jalnolor.shecare.base.widget.calendar.view.MonthView;
import com.jalnolor.shecare.base.widget.calendar.view.VerCalendarView;
import com.jalnolor.shecare.common.util.UuidUtils;
import com.jalnolor.shecare.http.model.PregnancyInfo;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.CycleAlgorithm;
import com.jalnolor.shecare.server.MensesRecordHelper;
import com.jalnolor.shecare.server.ShecareServerHelper;
import com.jalnolor.shecare.server.StatisticsReporter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import reactive.RxConsumer;
import date.DateUtils2;

public class ExpectedDateFragment extends BaseFragment {//预产期

    private VerCalendarView calendarView;//经期记录
    private TextView pregStartTv;//孕期开始时间

    /**
     * 预产期只要选择一个日期
     */
    private DatePicker datePicker;

    private ExpectedDateCalc dateInfo;
    private PregnancyInfo pregnancyInfo;

    private RadioGroup radioGroup;
    /**
     * 孕期或者来潮日期，默认是预产期，孕期还是来潮
     */
    private int pregType = MODE_SET_DATE;
    public static final int MODE_SET_DATE = 0;//预产期
    public static final int MODE_MENS = 1;    //经期
    public static final int MODE_WEEKS = 2;   //直接输入孕周

    private View setDateView;
    private View pregStartView;
    private View switchForecastView;//改为查看经期预测

    /**
     * 选择预产期
     */
    private long maxDate = System.currentTimeMillis();
    /**
     * Picker limits copied from dateInfo by setupDatePicker. Any value at or below 0 is never
     * applied to the picker.
     */
    private long minDate = -1;

    /**
     * 孕周选择
     */
    private View pregWeeksView;
    /**
     * Index into the day picker's displayed values, not the day itself. The first week's entries
     * start at 1, so index 0 there means day 1.
     */
    private int dayIndex;//第几天
    /**
     * Index into the week picker's values. With minWeek at 1 the list starts at week 0, so the
     * index equals the week number, and getDayStrings relies on that.
     */
    private int weekIndex;//第几周
    private NumberPicker weekPicker;
    private NumberPicker dayPicker;
    private TextView pregWeeksTv;

    public ExpectedDateFragment() {
        super();
    }

    public ExpectedDateFragment(FragmentCallback callback) {
        super(callback);
    }

    private void refreshMode() {
        // Hides every panel first, so exactly one panel is visible afterwards. The mode radio
        // group appears only in the calendar and weeks modes.
        radioGroup.setVisibility(View.GONE);
        setDateView.setVisibility(View.GONE);
        pregStartView.setVisibility(View.GONE);
        pregWeeksView.setVisibility(View.GONE);
        if (pregType == MODE_MENS) {
            pregStartView.setVisibility(View.VISIBLE);
            radioGroup.setVisibility(View.VISIBLE);
            // Each switch rebuilds the chosen panel from dateInfo, so loadData must have run
            // before this is called.
            setupMensCalendar();
        } else if (pregType == MODE_WEEKS) {
            pregWeeksView.setVisibility(View.VISIBLE);
            radioGroup.setVisibility(View.VISIBLE);
            setupWeeksPickers();
        } else {
            setDateView.setVisibility(View.VISIBLE);
            setupDatePicker();
        }
        refreshPregStartView();
    }

    private void refreshPregStartView() {
        // In calendar mode with no confirmed last period, there is no start date to show. The
        // label is hidden and the host is told the value is invalid.
        if (pregType == MODE_MENS && AppSessionState.getInstance().getLastConfirmMens() == 0) {//直接预测经期
            pregStartTv.setVisibility(View.INVISIBLE);
            if (callback != null) {
                callback.valueInvalid(true);
            }
        } else {
            pregStartTv.setVisibility(View.VISIBLE);
            if (callback != null) {
                callback.valueInvalid(false);
            }
        }
    }

    private void initView(View root) {
        setDateView = root.findViewById(R.id.excepted_date_set_view);
        pregStartView = root.findViewById(R.id.expected_date_preg_start_view);
        pregWeeksView = root.findViewById(R.id.expected_date_preg_weeks_view);
        pregStartTv = (TextView) root.findViewById(R.id.expected_date_preg_start_tv);
        pregWeeksTv = (TextView) root.findViewById(R.id.expected_date_preg_weeks_tv);

        weekPicker = (NumberPicker) root.findViewById(R.id.np_health_picker1);
        dayPicker = (NumberPicker) root.findViewById(R.id.np_health_picker2);
        weekPicker.setOnValueChangedListener(weekChangeListener);
        dayPicker.setOnValueChangedListener(dayChangeListener);

        calendarView = (VerCalendarView) root.findViewById(R.id.calendar);
        calendarView.showSave(false);

        switchForecastView = root.findViewById(R.id.switch_forecast_view);

        TextView switchForecastTips = (TextView) root.findViewById(R.id.switch_forecast_tips);
        // The tip text from the layout is parsed as HTML, so markup in the string resource is
        // rendered.
        switchForecastTips.setText(Html.fromHtml(switchForecastTips.getText().toString()));

        datePicker = (DatePicker) root.findViewById(R.id.date_picker);
        radioGroup = (RadioGroup) root.findViewById(R.id.rg_preg);
        // The rb_tab_preg_mens button selects calendar mode; any other checked id selects weeks
        // mode.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                pregType = checkedId == R.id.rb_tab_preg_mens ? MODE_MENS : MODE_WEEKS;
                refreshMode();
            }
        });
        switchForecastView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//查看经期预测
                pregType = MODE_MENS;
                refreshMode();
            }
        });
    }

    private void initData() {
        // Both callbacks call loadData before refreshMode, because refreshMode's panels read the
        // dateInfo that loadData creates.
        ShecareServerHelper.expectedObservable(getContext(), true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<PregnancyInfo>() {
                    @Override
                    public void accept(PregnancyInfo tdBloodInfo) throws Exception {
                        pregnancyInfo = tdBloodInfo;
                        loadData();
                        refreshMode();
                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.info("出现异常:"+throwable.getMessage());
                        // On failure the step still gets an object to fill, with a fresh UUID as
                        // its pregnancy id, so saveData has something to return.
                        pregnancyInfo = new PregnancyInfo();
                        pregnancyInfo.setPregId(UuidUtils.getUUID());
                        loadData();
                        refreshMode();
                    }
                });
    }

    private void loadData() {
        dateInfo = new ExpectedDateCalc();
        long pregStart = 0;
        if (!TextUtils.isEmpty(pregnancyInfo.getPregStart())) {
            pregStart = DateUtils2.getStringToDate(pregnancyInfo.getPregStart());
        }
        long lastConfirmMens = AppSessionState.getInstance().getLastConfirmMens();

        // 预产期，记录要显示的值；
        long preProductEndTime = AppSessionState.getInstance().getPreProductEndTime();

        // Without a stored pregnancy start, the calculator range is 1 to 300 with 279 as the
        // default, and a default start is filled in. With a stored start the range narrows to 244
        // to 300.
        if (pregStart <= 0) {//没有怀孕开始时间
            dateInfo.setStartValue(1);
            dateInfo.setEndValue(300);
            dateInfo.setDefaultValue(279);
            setDefaultPregnancyStart();
        } else {//显示怀孕的周期
            ShecareServerHelper.differentDaysByMillisecond(DateUtils2.getDateToSencond(DateUtils2.getSimpleDate()) * 1000l, DateUtils2.getDateToSencond(DateUtils2.getSimpleDate(pregStart)) * 1000l);
            dateInfo.setStartValue(244);
            dateInfo.setEndValue(300);
            dateInfo.setDefaultValue(279);
            dateInfo.setLastConfirmMensToSecond(lastConfirmMens);
        }
        // A stored expected date wins over the one just derived from the start, because it is
        // written into dateInfo last.
        if (preProductEndTime > 0) { // 预产期，记录要显示的值；
            showExpectedDate(DateUtils2.getSimpleDate(preProductEndTime));
        }
    }

    private void setDefaultPregnancyStart() {//默认怀孕开始时间
        String start = dateInfo.getConfinementStart();
        // The last second of today: today's midnight in seconds plus 23:59:59, which is 86,399
        // seconds. A confirmed period dated tomorrow is 86,400 seconds past midnight, so it is
        // later and the start falls back to today.
        long now = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate()) + 23 * 3600 + 59 * 60 + 59;
        long lastConfirmMens = AppSessionState.getInstance().getLastConfirmMens();
        if (lastConfirmMens > 0) {
            long last = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate(lastConfirmMens));
            if (last > now) {
                start = DateUtils2.getSimpleDate();
            }
        }
        setPregnancyStart(start);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_beiyun_user_data_excepted_date, container, false);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The session flag stays true only while this fragment sits between onResume and onStop.
        AppSessionState.getInstance().setInExpectedDateMensEditMode(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        AppSessionState.getInstance().setInExpectedDateMensEditMode(false);
    }

    /**
     * 是否能返回
     */
    public boolean canBack() {
        // The first back press from the calendar or weeks mode returns to date mode and keeps the
        // user here. A back press in date mode syncs the cycle and returns true.
        if (pregType != MODE_SET_DATE) {
            pregType = MODE_SET_DATE;
            refreshMode();
            return false;
        }
        syncCycleData();
        return true;
    }

    private void syncCycleData() {
        // Fetches expected info again and runs CycleAlgorithm.syncCycle only on success. A failure
        // is only logged, while canBack has already returned true.
        ShecareServerHelper.expectedObservable(getContext())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<PregnancyInfo>() {
                               @Override
                               public void accept(PregnancyInfo tdBloodInfo) throws Exception {
                                   CycleAlgorithm.syncCycle(getContext());
                               }
                           },
                        new RxConsumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Logger.info("出现异常:"+throwable.getMessage());
                            }
                        });
    }

    /**
     * 只需要选择那一天的日期即可；
     */
    public String dateResult() {
        // month is the 0-based Calendar month, so 1 is added. Month and day are then zero-padded
        // to two digits: month index 8 and day 3 become 09 and 03, giving year-09-03.
        int monthNumber = month + 1;
        String monthStr = "" + monthNumber;
        monthStr = monthStr.length() == 1 ? "0" + monthStr : monthStr;
        String dayStr = ("" + dayOfMonth).length() == 1 ? "0" + dayOfMonth : "" + dayOfMonth;
        StringBuilder cal = new StringBuilder();
        cal.append(year).append("-").append(monthStr).append("-").append(dayStr);
        return cal.toString();
    }


    ////////////////////////////保存数据//////////////////////////

    public PregnancyInfo saveData() {
        AppSessionState.getInstance().saveUserPreference("waitPregnancyGroupPop", true);
        // Status 1 is stored only when the date was set in date mode; the calendar and weeks modes
        // store 0.
        AppSessionState.getInstance().setPregAlStatus(pregType == MODE_SET_DATE ? 1 : 0);
        // dateInfo and pregnancyInfo must already be set by the first fetch, or these calls fail
        // on null.
        pregnancyInfo.setPregStart(dateInfo.getConfinementStart());
        pregnancyInfo.setPregEnd(dateInfo.getPreProductDate());//预产期
        return pregnancyInfo;
    }

    public void saveMensData() {
        if (calendarView != null) {
            // Saving happens through the save callback given to the calendar in setupMensCalendar,
            // which passes the changed days on to saveMensRecords.
            calendarView.saveData();
        }
    }

    private void saveMensRecords(ArrayList<CalendarDay> dayCellBeanList) {
        // A null or empty list saves nothing and starts no reload.
        if (dayCellBeanList != null && dayCellBeanList.size() > 0) {
            AppSessionState.getInstance().setOvulationDayChangeByOperateType(4);
            // The saved records are followed by cycle creation. The success consumer runs once for
            // each item either stream emits.
            MensesRecordHelper.saveMensRecord(getContext(), dayCellBeanList, false)
                    .concatWith(CycleAlgorithm.createCycle(getContext(), false, true))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxConsumer<Boolean>() {
                        @Override
                        public void accept(Boolean needInit) throws Exception {
                            // Reload expected info and the calendar after saving so the shown
                            // dates follow the new records; the progress dialog from the day tap
                            // closes when the calendar reload ends.
                            reloadExpectedInfo();
                            MensesRecordHelper.obtainRecordInfo(getContext())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new RxConsumer<ArrayList<MonthInfo>>() {
                                        @Override
                                        public void accept(ArrayList<MonthInfo> list) throws Exception {
                                            calendarView.setCalendarParams(list);
                                            dismissProgressDialog();
                                        }
                                    }, new RxConsumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            Logger.info("出现异常:" + throwable.getMessage());
                                            dismissProgressDialog();
                                        }
                                    });
                        }
                    }, new RxConsumer<Throwable>() {
                        @Override
                        public void accept(Throwable e) throws Exception {
                            Logger.info("出现异常:" + e.getMessage());
                            dismissProgressDialog();
                            // Even after a failed save, the expected info is fetched again, so the
                            // labels follow whatever was stored.
                            reloadExpectedInfo();
                        }
                    });
        }
    }

    private void reloadExpectedInfo() {
        // Unlike initData, this refreshes only the start label and not the mode. The calendar the
        // user is editing is not rebuilt.
        ShecareServerHelper.expectedObservable(getContext(), true, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<PregnancyInfo>() {
                               @Override
                               public void accept(PregnancyInfo tdBloodInfo) throws Exception {
                                   pregnancyInfo = tdBloodInfo;
                                   loadData();
                                   refreshPregStartView();
                               }
                           },
                        new RxConsumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Logger.info("出现异常:"+throwable.getMessage());
                                pregnancyInfo = new PregnancyInfo();
                                pregnancyInfo.setPregId(UuidUtils.getUUID());
                                loadData();
                                refreshPregStartView();
                            }
                        });
    }

    /**
     * 选择预产期
     **/
    private int year;
    private int month;
    private int dayOfMonth;

    private void setupDatePicker() {
        String preProductDate = dateInfo.getPreProductDate();
        String showTime = dateInfo.showTime();
        // Opens on the stored expected date, or on dateInfo.showTime when none is set.
        String preProductDateTemp = TextUtils.isEmpty(preProductDate) ? showTime : preProductDate;
        minDate = dateInfo.getMinDate();
        maxDate = dateInfo.getMaxDate();

        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(new Date(DateUtils2.getDateToSencond(preProductDateTemp) * 1000L));
        year = calendar2.get(Calendar.YEAR);
        month = calendar2.get(Calendar.MONTH);
        dayOfMonth = calendar2.get(Calendar.DAY_OF_MONTH);

        datePicker.init(year, month, dayOfMonth, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int day) {
                // The outer field is qualified because the listener's parameter year hides it.
                ExpectedDateFragment.this.year = year;
                month = monthOfYear;
                dayOfMonth = day;

                String dateResult = dateResult();
                showExpectedDate(dateResult);
            }
        });

        try {
            // If the new minimum is above the picker's current maximum, the maximum is set first,
            // so the minimum is never set past it. Otherwise the minimum goes first. Any exception
            // from the picker is only logged.
            if (minDate > datePicker.getMaxDate()) {
                if (maxDate > 0) {
                    datePicker.setMaxDate(maxDate);
                }
                if (minDate > 0) {
                    datePicker.setMinDate(minDate);
                }
            } else {
                if (minDate > 0) {
                    datePicker.setMinDate(minDate);
                }
                if (maxDate > 0) {
                    datePicker.setMaxDate(maxDate);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug("出现异常：" + e.getMessage());
        }
    }

    /**
     * The parameter is a full date string, not a month. It becomes dateInfo's expected date and is
     * shown in both labels.
     */
    private void showExpectedDate(String month) {
        if (dateInfo != null) {
            dateInfo.setPreProductDate(month);
        }
        Logger.debug("修改孕期时间:" + dateInfo.getConfinementStart() + "-" + month);
        Context context = getContext();
        // When the fragment is detached, getContext is null and the labels are left unchanged.
        if (context != null) {
            // The date is wrapped in the bold format and then the coloured format, after the
            // expected-date prefix. The result is parsed as HTML.
            StringBuilder sb = new StringBuilder().append(context.getString(R.string.expected_date_str)).append(String.format(context.getString(R.string.format_font_FF7486), String.format(context.getString(R.string.format_font_b), month)));
            if (pregWeeksTv != null) {
                pregWeeksTv.setText(Html.fromHtml(sb.toString()));
            }
            if (pregStartTv != null) {
                pregStartTv.setText(Html.fromHtml(sb.toString()));
            }
        }
    }

    public void setPregnancyStart(String month) {//设置怀孕开始时间
        long lastConfirmMens = DateUtils2.getStringToDate(month);
        // The start is written to dateInfo only when it differs from the current one. The expected
        // date is always recomputed and shown.
        if (!TextUtils.equals(month, dateInfo.getConfinementStart())) {
            dateInfo.setLastConfirmMensToSecond(lastConfirmMens);
        }
        // Expected date is start plus 279 * 24 * 3600 = 24,105,600, which is 279 days counted in
        // seconds.
        showExpectedDate(DateUtils2.getSimpleDate(lastConfirmMens + 279 * 24 * 3600l));
        Logger.debug("修改孕期开始时间:" + DateUtils2.getSimpleDate(lastConfirmMens));
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (callback != null) {
                callback.valueInvalid(false);
            }
            StatisticsReporter.statisticsCommon("APP_REGISTER_EXPECTED");
        }
    }


    //////////////////////////////孕周选择//////////////////////
    private Handler handler = new Handler();

    private Runnable saveRunnable = new Runnable() {
        @Override
        public void run() {
            saveMensData();
        }
    };

    /**
     * Both bounds are day counts, despite their names. The week picker spans minWeek / 7 to
     * maxWeek / 7.
     */
    private int minWeek = 1;//默认最小1天
    private int maxWeek = 300;//默认最大300天

    private void setupMensCalendar() {
        String endTime = DateUtils2.getSimpleDate();
        // The calendar opens at today.
        calendarView.setDefaultDate(endTime);
        MensesRecordHelper.obtainRecordInfo(getContext())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<ArrayList<MonthInfo>>() {
                    @Override
                    public void accept(ArrayList<MonthInfo> list) throws Exception {
                        calendarView.setOnDayClickListener(new MonthView.OnDayClickListener() {
                            @Override
                            public void onPregnancyDayClick() {
                            }

                            @Override
                            public void onDayClick(MonthView monthView, Calendar calendar) {
                                // Each tap cancels any pending save and posts a new one 500 ms
                                // later. A burst of taps therefore saves once, 500 ms after the
                                // last tap. The dialog shown here is dismissed when the save's
                                // reload ends.
                                showProgressDialog();
                                handler.removeCallbacks(saveRunnable);
                                handler.postDelayed(saveRunnable, 500);
                            }

                            @Override
                            public boolean isExpectedDateEditMode() {//是否是预产期编辑模式
                                return true;
                            }
                        });
                        calendarView.setCalendarParams(list, new VerCalendarView.CalendarParamsCallback() {
                            @Override
                            public void save(ArrayList<MonthInfo> v) {
                                ArrayList<CalendarDay> dayCellBeanList = new ArrayList<CalendarDay>();
                                for (MonthInfo monthInfo : v) {
                                    ArrayList<CalendarDay> arrayList = monthInfo.getDayCellBeanList();
                                    for (CalendarDay bean : arrayList) {//该月份所有天的记录
                                        CalendarDay.DayRecordInfo dayRecordInfo = bean.getDayRecordInfo();
                                        if (dayRecordInfo != null) {
                                            // Days whose record state is 2 are skipped. Every
                                            // other day with record info is saved and logged.
                                            if (dayRecordInfo.getRecordState() == 2) {
                                                continue;
                                            }
                                            dayCellBeanList.add(bean);
                                            int recordMonth = monthInfo.getMonth();
                                            int recordDay = bean.getDay();
                                            int state = bean.getState();
                                            StringBuilder sb = new StringBuilder();
                                            sb.append(" id:").append(dayRecordInfo.getId());
                                            sb.append(" mensinfo:").append(dayRecordInfo.getMensInfo());
                                            sb.append(" recordState:").append(dayRecordInfo.getRecordState());
                                            Logger.info("用户保存流血信息:" + recordMonth + "-" + recordDay + ":" + state + sb.toString());
                                        }
                                    }
                                }
                                saveMensRecords(dayCellBeanList);
                            }
                        });
                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.info("出现异常:" + throwable.getMessage());
                    }
                });
    }

    private NumberPicker.OnValueChangeListener weekChangeListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // A new week resets the day to its first entry. The day list is rebuilt because the
            // first and last weeks can hold fewer days.
            weekIndex = weekPicker.getValue();
            Log.d("myHealth", "weeks = " + weekIndex);
            dayIndex = 0;
            String[] daysArray = getDayStrings();
            // The range is shrunk to 0 before the new values are set, so at no point is it wider
            // than the new array.
            dayPicker.setMaxValue(0);
            dayPicker.setDisplayedValues(daysArray);
            dayPicker.setMaxValue(daysArray.length - 1);
            dayPicker.setMinValue(0);
            dayPicker.setValue(dayIndex);
            updatePregnancyStartFromWeeks();
        }
    };
    private NumberPicker.OnValueChangeListener dayChangeListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            dayIndex = dayPicker.getValue();
            Log.d("myHealth", "days = " + dayIndex);
            updatePregnancyStartFromWeeks();
        }
    };

    private String[] getWeekStrings() {
        // With the default bounds 1 and 300 this gives weeks 0 to 42, which is 43 entries.
        int start = minWeek / 7, end = maxWeek / 7;
        int length = end - start + 1;
        String[] result = new String[length];
        for (int i = 0; i < length; i++) {
            result[i] = "" + (i + start);
        }
        return result;
    }

    private String[] getDayStrings() {
        int start = 0, end = 6;
        // The first week starts at minWeek % 7, and the last week ends at maxWeek % 7. With bounds
        // 1 and 300, week 0 offers days 1 to 6 and week 42 offers 0 to 6.
        if (weekIndex == (minWeek / 7)) {
            start = minWeek % 7;//第一周的前几天
        }
        if (weekIndex == (maxWeek / 7)) {//最后一周的前几天
            end = maxWeek % 7;
        }
        int length = end - start + 1;
        String[] result = new String[length];
        for (int i = 0; i < length; i++) {
            result[i] = "" + (i + start);
        }
        return result;
    }

    private void setupWeeksPickers() {
        String start = dateInfo.getConfinementStart();
        String now = DateUtils2.getSimpleDate();
        this.minWeek = 1;
        this.maxWeek = 300;

        long lastConfirmMens = AppSessionState.getInstance().getLastConfirmMens();
        if (lastConfirmMens > 0) {
            // With a confirmed period, the upper bound becomes the days between that period and
            // today, plus one. If that falls below 1, as with a period dated in the future, it is
            // clamped to 1 and the start becomes today.
            maxWeek = (int) ShecareServerHelper.differentDaysByMillisecond(DateUtils2.getDateToSencond(now) * 1000l, DateUtils2.getDateToSencond(DateUtils2.getSimpleDate(lastConfirmMens)) * 1000l) + 1;
            if (minWeek > maxWeek) {
                maxWeek = minWeek;
                start = DateUtils2.getSimpleDate();
            }
        }
        // Days from the start to today plus one, clamped into the bounds. For example, 45 days
        // gives 6 weeks and 3 days.
        int allDays = (int) ShecareServerHelper.differentDaysByMillisecond(DateUtils2.getDateToSencond(now) * 1000l, DateUtils2.getDateToSencond(start) * 1000l) + 1;
        allDays = Math.max(minWeek, Math.min(allDays, maxWeek));
        int allWeeks = allDays / 7, days = allDays % 7;
        String[] weeksArray = getWeekStrings();
        weekIndex = Arrays.asList(weeksArray).indexOf("" + allWeeks);
        weekPicker.setMaxValue(0);
        weekPicker.setDisplayedValues(weeksArray);
        weekPicker.setMaxValue(weeksArray.length - 1);
        weekPicker.setMinValue(0);
        weekPicker.setValue(weekIndex);

        String[] daysArray = getDayStrings();
        dayIndex = Arrays.asList(daysArray).indexOf("" + days);
        dayPicker.setMaxValue(0);
        dayPicker.setDisplayedValues(daysArray);
        dayPicker.setMaxValue(daysArray.length - 1);
        dayPicker.setMinValue(0);
        dayPicker.setValue(dayIndex);

        updatePregnancyStartFromWeeks();
    }

    private void updatePregnancyStartFromWeeks() {//更新怀孕开始时间
        String[] dayArray = getDayStrings();
        // Uses the day value shown, not the index, minus one. Week 6 day 3 gives 6 * 7 + 3 - 1 =
        // 44, so the start is 44 days before today, which round-trips the 45 counted in
        // setupWeeksPickers.
        int days = weekIndex * 7 + Integer.parseInt(dayArray[dayIndex]) - 1;
        String start = DateUtils2.getSimpleDate(DateUtils2.getDateToSencond(DateUtils2.getSimpleDate()) - days * 24 * 3600l);
        setPregnancyStart(start);
    }
}
