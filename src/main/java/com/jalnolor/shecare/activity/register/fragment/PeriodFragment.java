/*
 * Registration step in which the user marks period days on a vertical calendar. When the view is
 * created, the fragment shows today, loads stored period records in the background, and only after
 * they arrive installs the day-click listener and the save callback. Each day click is debounced
 * by 500 ms. It then rereads every month and reports through the inherited callback whether any
 * usable day record exists. The save callback collects usable days and writes them through
 * MensesRecordHelper. onDestroyView cancels the pending check and the load subscription.
 */
package com.jalnolor.shecare.activity.register.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.widget.calendar.model.CalendarDay;
import com.jalnolor.shecare.base.widget.calendar.model.MonthInfo;
import com.jalnolor.shecare.base.widget.calendar.view.MonthView;
import com.jalnolor.shecare.base.widget.calendar.view.VerCalendarView;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.MensesRecordHelper;
import com.jalnolor.shecare.server.StatisticsReporter;

import date.DateUtils2;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;

import reactive.RxConsumer;

/**
 * 用户注册，经期数据
 */
public class PeriodFragment extends BaseFragment {

    /**
     * Set only in initView, so it stays null until onCreateView has run; saveData and
     * setUserVisibleHint check for that.
     */
    private VerCalendarView calendarView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_beiyun_user_data_period, container, false);
        initView(rootView);
        initData();
        return rootView;
    }

    /**
     * Debounce timer for day clicks; it posts to the looper of the thread that builds the
     * fragment.
     */
    private Handler handler = new Handler();

    private Disposable loadDisposable;

    /**
     * Runs once clicks have paused and rechecks the whole calendar; notifyDataValidity also closes
     * the progress dialog that the click opened.
     */
    private Runnable saveRunnable = new Runnable() {
        @Override
        public void run() {
            ArrayList<MonthInfo> monthInfoArrayList = calendarView.getData();
            notifyDataValidity(monthInfoArrayList);
        }
    };

    private void initView(View rootView) {
        calendarView = (VerCalendarView) rootView.findViewById(R.id.calendar);
        calendarView.showSave(false);
    }

    private void initData() {
        // Today's date is shown before the stored records arrive.
        String date = DateUtils2.getSimpleDate();
        calendarView.setDefaultDate(date);
        // The listener and calendar params are installed only when the load succeeds on the main
        // thread, so a failed load leaves clicks with no validity check. The subscription is kept
        // so onDestroyView can dispose it.
        loadDisposable = MensesRecordHelper.obtainRecordInfo(getContext()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<ArrayList<MonthInfo>>() {
            @Override
            public void accept(ArrayList<MonthInfo> monthInfoArrayList) throws Exception {
                calendarView.setOnDayClickListener(new MonthView.OnDayClickListener() {
                    @Override
                    public void onDayClick(MonthView view, Calendar calendar) {
                        showProgressDialog();
                        // Removing before posting collapses rapid clicks: clicks at 0, 200 and 400
                        // ms give a single check at 900 ms.
                        handler.removeCallbacks(saveRunnable);
                        handler.postDelayed(saveRunnable, 500);
                    }

                    @Override
                    public boolean isExpectedDateEditMode() {
                        return false;
                    }

                    @Override
                    public void onPregnancyDayClick() {

                    }
                });
                calendarView.setCalendarParams(monthInfoArrayList, new VerCalendarView.CalendarParamsCallback() {
                    @Override
                    public void save(ArrayList<MonthInfo> monthInfoArrayList) {
                        // 保存本地流血信息，recordState为2的记录不保存
                        ArrayList<CalendarDay> dayCellBeanArrayList = new ArrayList<>();
                        // A day is kept only if it has record info whose recordState is not 2, so
                        // days without info and state-2 records are left out.
                        for (MonthInfo monthInfo : monthInfoArrayList) {
                            ArrayList<CalendarDay> dcbList = monthInfo.getDayCellBeanList();
                            for (CalendarDay calendarDay : dcbList) {
                                CalendarDay.DayRecordInfo dayRecordInfo = calendarDay.getDayRecordInfo();
                                if (dayRecordInfo != null && dayRecordInfo.getRecordState() != 2) {
                                    dayCellBeanArrayList.add(calendarDay);
                                    Logger.i("用户保存流血信息:" + monthInfo.getMonth() + "-"
                                            + calendarDay.getDay() + ":" + calendarDay.getState() + " id:"
                                            + dayRecordInfo.getId() + " mensinfo:" + dayRecordInfo.getMensInfo() +
                                            " recordState:" + dayRecordInfo.getRecordState());
                                }
                            }
                        }
                        // An empty result is passed on as well; saveRecords then writes nothing.
                        saveRecords(dayCellBeanArrayList);
                    }
                });
            }
        }, new RxConsumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.i("出现异常:" + throwable.getMessage());
            }
        });
    }

    private void saveRecords(final ArrayList<CalendarDay> dayCellBeanArrayList){
        // A null or empty list returns without calling the helper, so nothing is written.
        if (dayCellBeanArrayList != null && dayCellBeanArrayList.size() > 0) {
            // The write runs on the io scheduler and its Boolean result is ignored; a failure is
            // only logged.
            MensesRecordHelper.saveMensRecord(getContext(), dayCellBeanArrayList, true).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {

                }
            }, new RxConsumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    Logger.i("出现异常:" + throwable.getMessage());
                }
            });
        }
    }

    /**
     * Uses the same filter as the save callback, so "valid" means at least one day would actually
     * be saved.
     */
    private void notifyDataValidity(ArrayList<MonthInfo> monthInfoArrayList) {
        ArrayList<CalendarDay> dayCellBeanArrayList = new ArrayList<>();
        if(monthInfoArrayList != null){
            for (MonthInfo monthInfo : monthInfoArrayList) {
                ArrayList<CalendarDay> dcbList = monthInfo.getDayCellBeanList();
                for (CalendarDay calendarDay : dcbList) {
                    CalendarDay.DayRecordInfo dayRecordInfo = calendarDay.getDayRecordInfo();
                    if (dayRecordInfo != null && dayRecordInfo.getRecordState() != 2) {
                        dayCellBeanArrayList.add(calendarDay);
                        Logger.i("用户保存流血信息:" + monthInfo.getMonth() + "-"
                                + calendarDay.getDay() + ":" + calendarDay.getState() + " id:"
                                + dayRecordInfo.getId() + " mensinfo:" + dayRecordInfo.getMensInfo() +
                                " recordState:" + dayRecordInfo.getRecordState());
                    }
                }
            }
        }
        // If every record has recordState 2, the list stays empty and valueInvalid(true) is
        // reported.
        if(dayCellBeanArrayList.isEmpty()){
            if(callback!=null){
                callback.valueInvalid(true);
            }
        }else{
            if(callback!=null){
                callback.valueInvalid(false);
            }
        }
        // Runs on every path, including the visibility check in setUserVisibleHint.
        dismissProgressDialog();
    }

    @Override
    public void onDestroyView() {
        // Stops a queued check from running against a destroyed view, and the dispose keeps a late
        // load from installing listeners on it.
        handler.removeCallbacks(saveRunnable);
        if (loadDisposable != null) {
            loadDisposable.dispose();
            loadDisposable = null;
        }
        dismissProgressDialog();
        super.onDestroyView();
    }

    public void saveData() {
        //保存用户流血记录
        if(calendarView != null){
            calendarView.saveData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Validity is recomputed each time the page is shown. If the view does not exist yet, the
        // page reports invalid.
        if (isVisibleToUser) {
            if (calendarView != null) {
                notifyDataValidity(calendarView.getData());
            } else {
                if (callback != null) {
                    callback.valueInvalid(true);
                }
            }
            StatisticsReporter.statisticsCommon("APP_REGISTER_PERIOD");
        }
    }

    /**
     * Public no-argument constructor that Android needs to recreate the fragment; no callback is
     * passed, so validity reports are skipped while the callback is null.
     */
    public PeriodFragment() {

    }

    /**
     * Hands the step's callback to BaseFragment, where valueInvalid reports are sent.
     */
    public PeriodFragment(FragmentCallback callback) {
        super(callback);
    }
}
