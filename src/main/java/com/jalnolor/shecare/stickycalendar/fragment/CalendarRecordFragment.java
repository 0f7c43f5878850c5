/*
 * Shows a scrollable calendar with a bottom sheet listing the records of the chosen day, plus an
 * auto-rotating banner above it. Loading starts from setUserVisibleHint: once the view exists and
 * data is not loaded, loadCalendarData fetches calendar data on the io scheduler, hands it to
 * applyCalendarData, then loads the banner and calls refreshAll (state stubs, records for
 * currentDate, background sync). Taps in the calendar change currentDate and pickedDate and rerun
 * refreshAll. EventBus messages reload right away when the page is visible, or call initData to
 * reset so the next visibility change reloads. Requests are tagged "calendar", "records" and
 * "banner", and the flags loading, dataLoaded and calendarParamsLoaded decide when a new load may
 * start.
 */
package com.jalnolor.shecare.stickycalendar.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.eventbus.AlgLoadingCompleteEventBus;
import com.jalnolor.shecare.base.eventbus.ChangeTabEvent;
import com.jalnolor.shecare.base.eventbus.RecordDateEventBus;
import com.jalnolor.shecare.base.eventbus.RefreshCompleteEventBus;
import com.jalnolor.shecare.base.eventbus.UserChangeDateEventBus;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.widget.calendar.model.CalendarDate;
import com.jalnolor.shecare.base.widget.calendar.model.MonthInfo;
import com.jalnolor.shecare.base.widget.calendar.model.YearData;
import com.jalnolor.shecare.base.widget.calendar.view.ExtMonthView;
import com.jalnolor.shecare.base.widget.calendar.view.MultiCalendarView;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseFragment;
import com.jalnolor.shecare.common.baseview.CalendarBottomLayout;
import com.jalnolor.shecare.common.dialog.LoadingDialog;
import com.jalnolor.shecare.common.eventbusmsg.ChooseStateMsg;
import com.jalnolor.shecare.common.eventbusmsg.LHRefreshUtilMsg;
import com.jalnolor.shecare.common.eventbusmsg.sync.SyncRecordInfoMsg1;
import com.jalnolor.shecare.home.circlecalendar.CalendarDay;
import com.jalnolor.shecare.http.model.AppConfigResp;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.main.DriveDataHomeFragment;
import com.jalnolor.shecare.main.MainActivity;
import com.jalnolor.shecare.server.CalendarResolve;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.server.ShecareServerHelper;
import com.jalnolor.shecare.stickycalendar.adapter.RecordDetailAdapter;
import com.jalnolor.shecare.stickycalendar.http.util.MensesDetailRecord;
import com.jalnolor.shecare.stickycalendar.http.util.CalendarDayRecord;
import com.jalnolor.shecare.utils.JpushActionHandler;
import com.jalnolor.shecare.utils.WebUrls;
import com.umeng.analytics.MobclickAgent;

import com.jalnolor.shecare.base.utils.DensityUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import date.DateUtils2;

/**
 * Sticky日历滚动页面
 */
public class CalendarRecordFragment extends BaseFragment {

    /**
     * Its height minus contentLayout's height is the free space used as the bottom sheet's peek
     * height.
     */
    private CoordinatorLayout coordinatorLayout;
    private View contentLayout;
    /**
     * The view wrapped by BottomSheetBehavior whenever the peek height is recomputed.
     */
    private View recordMoreSheetView;

    private View calendarRecordMoreView;
    private TextView recordTitleText;

    /**
     * Its height is subtracted when sizing bottomLayout at the end of showRecords.
     */
    private View bannerViewsContainer;
    private ViewPager bannerViewPager;
    private DriveDataHomeFragment.DetailsPhotoPageAdapter bannerAdapter;
    /**
     * Kept so the previous indicator listener can be removed before a new one is added on each
     * banner reload; otherwise listeners would pile up on the pager.
     */
    private ViewPager.OnPageChangeListener bannerPageListener;
    /**
     * Exactly one of the three stubs is made visible by updateStateViews, chosen by session status
     * 0, 1 or 3.
     */
    private ViewStub stateStub1;
    private ViewStub stateStub2;
    private ViewStub stateStub3;
    /**
     * True while a calendar request is running; refreshIfVisible starts no new load while it is
     * set.
     */
    private boolean loading;
    /**
     * Set after the calendar view gets its event listener. Later loads then pass only month data,
     * and no loading dialog is shown. onDestroyView clears it so a recreated calendar view gets a
     * listener again.
     */
    private boolean calendarParamsLoaded;
    // 正在请求日历数据的弹窗
    private Dialog loadingDialog;
    /**
     * Null after onDestroyView; loadCalendarData and the event handlers check for that before
     * touching it.
     */
    private MultiCalendarView calendarView;
    private CalendarBottomLayout bottomLayout;
    private View pregnantIn9CyclesView, recordMensView;
    private MainActivity.CalendarTitleListener titleChangeListener;
    /**
     * Date last sent to the title listener, in the DateUtils2 simple-date format; returned by
     * getDateRecord.
     */
    private String dateRecord;
    /**
     * True when the displayed date is not today, so the host can offer a back-to-today action.
     */
    private boolean showToday;
    /**
     * Replaced on every calendar load and emptied by initData; exposed through getYearCellBeans.
     */
    private ArrayList<YearData> yearCellBeans;
    /**
     * Passed whole to the record-more route and exposed through getWeekCellBeans.
     */
    private ArrayList<CalendarDate> weekCellBeans;
    private RecyclerView recordListView;
    private View titleHelpView;

    // 选中的日期，作为展示记录、添加记录的日期
    private String currentDate = DateUtils2.getSimpleDate();
    /**
     * Date passed to the menses-record and record-more routes. Both dayClick and printDate update
     * it, but only dayClick changes currentDate, so the two can differ until the next day tap.
     */
    private String pickedDate = DateUtils2.getSimpleDate();
    /**
     * Copy of currentDate taken when records were last shown; passed to the record adapter and to
     * the analysis page. It stays null until showRecords has run with a non-empty list.
     */
    private String selectedDateSnapshot;
    /**
     * Delay in milliseconds between automatic banner page changes.
     */
    private long bannerIntervalMillis = 5000L;
    private Handler bannerHandler = new Handler();
    /**
     * Advances the banner one page with wrap-around, e.g. with 3 pages on page 2 it goes to
     * (2+1)%3 = 0, then reschedules itself. Removing pending copies first keeps at most one
     * queued.
     */
    private Runnable bannerRunnable = new Runnable() {
        @Override
        public void run() {
            if (bannerAdapter != null && bannerAdapter.getCount() > 0) {
                bannerViewPager.setCurrentItem((bannerViewPager.getCurrentItem() + 1) % bannerAdapter.getCount(), true);
            }
            if (bannerHandler != null) {
                bannerHandler.removeCallbacks(bannerRunnable);
                bannerHandler.postDelayed(bannerRunnable, bannerIntervalMillis);
            }
        }
    };

    private View rootView;


    /**
     * Gives the record list a vertical linear layout and a divider drawn from
     * R.drawable.divider_bg between rows.
     */
    private void initRecyclerView(RecyclerView mRecyclerView) {
        // 设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // 设置为垂直布局，这也是默认的
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider_bg));
        mRecyclerView.addItemDecoration(itemDecoration);
    }

    /**
     * Fills the bottom sheet for currentDate. A null or empty list returns at once and leaves the
     * previous content on screen. Only the first record in the list is used.
     */
    private void showRecords(List<CalendarDayRecord> recordList) {
        if (recordList == null || recordList.isEmpty()) {
            return;
        }
        selectedDateSnapshot = currentDate;

        // Space left under the calendar, e.g. coordinator 1600 px minus content 1200 px gives 400
        // px. It is applied only when larger than 64 dp, so a sheet with almost no room keeps its
        // old peek height. bottomLayout then gets the peek minus 70 dp.
        int peekHeight = coordinatorLayout.getHeight() - contentLayout.getHeight();
        if (peekHeight > DensityUtils.dip2px(getContext(), 64)) {
            BottomSheetBehavior sheetBehavior = BottomSheetBehavior.from(recordMoreSheetView);
            sheetBehavior.setPeekHeight(peekHeight);
            if (bottomLayout != null) {
                bottomLayout.getLayoutParams().height = peekHeight - DensityUtils.dip2px(getContext(), 70);
            }
        }

        CalendarDayRecord record = recordList.get(0);
        // For a future date, no records are shown. The bottom layout offers adding a record (posts
        // ChangeTabEvent "calendar") or returning to today, and the title and list are hidden.
        if (DateUtils2.getIsFutureDate(currentDate)) {
            // 显示未来日历的情况
            if (bottomLayout != null) {
                bottomLayout.setVisibility(View.VISIBLE);
                // The first argument is the same future-date test that chose this branch, so it is
                // true here; the second is passed as false.
                bottomLayout.setButtonContent(DateUtils2.getIsFutureDate(currentDate), false, new CalendarBottomLayout.CalendarActionListener() {
                    @Override
                    public void addRecord() {
                        EventBus.getDefault().post(new ChangeTabEvent("calendar"));
                    }

                    @Override
                    public void backToday() {
                        goToday();
                    }
                });
            }
            if (recordTitleText != null) {
                recordTitleText.setVisibility(View.GONE);
            }
            if (recordListView != null) {
                recordListView.setVisibility(View.GONE);
            }
        } else {
            // 显示背景日历的情况
            CalendarDay calendar = record.getCalendarModel();

            // The title needs day details and a non-empty day; otherwise the no-data string is
            // shown instead.
            if (recordTitleText != null) {
                recordTitleText.setVisibility(View.VISIBLE);
                if (calendar != null && calendar.getDetailsData() != null && !TextUtils.isEmpty(calendar.getDay())) {
                    CalendarDay.DayDetails details = calendar.getDetailsData();

                    String type = details.getViewType();
                    String desc = details.getDesc();
                    String titleText;
                    // Pregnancy view types with a non-empty description use that description with
                    // line breaks removed; every other case joins the pre and last content. Both
                    // prefix the today label when the day is today and fill the same format string
                    // with the details title.
                    if (!(type.equals("pregnancy") || type.equals("pregnancy_period"))
                            || TextUtils.isEmpty(desc)) {// 怀孕日历用描述，其余用生理期情况
                        titleText = String.format(getString(R.string.calendar_record_title), (details.isToday() ? getString(R.string.Today) : "") + details.getPreContent() + details.getLastContent(), details.getTitle());
                    } else {
                        titleText = String.format(getString(R.string.calendar_record_title), (details.isToday() ? getString(R.string.Today) : "") + desc.replace("\n", ""), details.getTitle());
                    }
                    recordTitleText.setText(titleText);
                } else {
                    recordTitleText.setText(R.string.no_fam_data);
                }
            }

            // A past or current day with no record shows the bottom layout with default buttons
            // and hides the list. A day with records hides the bottom layout and binds a new
            // adapter built from the record and the date snapshot.
            if (!record.hasRecord()) {
                if (bottomLayout != null) {
                    bottomLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setButtonContent(false, false, null);
                }
                if (recordListView != null) {
                    recordListView.setVisibility(View.GONE);
                }
            } else {
                if (bottomLayout != null) {
                    bottomLayout.setVisibility(View.GONE);
                }
                if (recordListView != null) {
                    recordListView.setVisibility(View.VISIBLE);
                    RecordDetailAdapter adapter = new RecordDetailAdapter(getActivity(), this, record, selectedDateSnapshot);
                    recordListView.setAdapter(adapter);
                }
            }
        }

        // 仅在预览状态刷新时修改预览高度
        if (peekHeight > DensityUtils.dip2px(getContext(), 64)) {
            // This size overrides the one set near the top of the method, now that the title
            // visibility is known. For example, peek 400 px minus banner 150 px, title 40 px and 8
            // dp (24 px at density 3) leaves 186 px.
            if (bottomLayout != null && bottomLayout != null) {
                bottomLayout.getLayoutParams().height = peekHeight - bannerViewsContainer.getHeight() - recordTitleText.getHeight() - DensityUtils.dip2px(getContext(), 8);
            }
        }
    }

    // ----------------------------------------广告栏----------------------------------------

    private void loadBanner() {
        // Fetches the banner config under this key. Status 3 or a missing key hides the pager and
        // stops rotation. An empty JSON string does the same through the final else branch.
        String key = "calendar_banner_config";
        UserInfoResolve.configJsonObservable(
                new String[]{key})
                .compose(subscription.latest("banner"))
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override public void accept(Disposable disposable) throws Exception {
                        disposables.add(disposable);
                    }
                })
                .subscribe(new Consumer<HashMap<String, AppConfigResp.JsonData>>() {
                    @Override
                    public void accept(HashMap<String, AppConfigResp.JsonData> jsonDatas) throws Exception {
                        if (AppSessionState.getInstance().getStatus() == 3 || !jsonDatas.containsKey(key)) {
                            bannerHandler.removeCallbacks(bannerRunnable);
                            bannerAdapter = null;
                            bannerViewPager.setAdapter(null);
                            bannerViewPager.setVisibility(View.GONE);
                            return;
                        }
                        // Rotation is stopped and the pager hidden before parsing, so a stale
                        // schedule never runs against an adapter that is being replaced.
                        bannerHandler.removeCallbacks(bannerRunnable);
                        bannerViewPager.setVisibility(View.GONE);
                        AppConfigResp.JsonData banner = jsonDatas.get(key);
                        if (banner != null && !TextUtils.isEmpty(banner.getJsonData())) {
                            bannerViewPager.setVisibility(View.VISIBLE);
                            // The config's JSON string holds an array of banner items, parsed with
                            // Gson into a list.
                            List<AppConfigResp.JsonData> bannerData = new Gson().fromJson(banner.getJsonData(),new TypeToken<List<AppConfigResp.JsonData>>() {}.getType());
                            if (bannerData != null && !bannerData.isEmpty()) {
                                AppConfigResp.JsonData data = bannerData.get(0);
                                // Scales the pager height to the screen width using the first
                                // item's aspect ratio, e.g. screen 1080, item 750x300 gives
                                // 1080/750*300 = 432 px. A zero width or height leaves the layout
                                // height unchanged.
                                if (data.getWidth() != 0 && data.getHeight() != 0) {
                                    ViewGroup.LayoutParams layoutParams = bannerViewPager.getLayoutParams();
                                    layoutParams.height = (int) (1.0 * AppSessionState.getInstance().getScreenWidth() / data.getWidth() * data.getHeight());
                                    bannerViewPager.setLayoutParams(layoutParams);
                                }
                            }
                            bannerAdapter = new DriveDataHomeFragment.DetailsPhotoPageAdapter(getContext(), bannerData);
                            // Dot indicator listener sized to the number of banner items, bound to
                            // the two dot views in the layout.
                            DriveDataHomeFragment.DetailsPhotoPagerListener detailsPagerListener = new DriveDataHomeFragment.DetailsPhotoPagerListener(getContext(), (LinearLayout) rootView.findViewById(R.id.calendar_banner_viewpager_dot), rootView.findViewById(R.id.calendar_banner_viewpager_dot_red), bannerData.size());
                            if (bannerPageListener != null) {
                                bannerViewPager.removeOnPageChangeListener(bannerPageListener);
                            }
                            bannerPageListener = detailsPagerListener;
                            bannerViewPager.addOnPageChangeListener(detailsPagerListener);
                            // On tap, appends an "s" parameter of title plus "_RECORD" to the item
                            // URL, passes the item as JSON to the action handler, and reports a
                            // click statistic named after the title.
                            bannerAdapter.setItemClickEvent(new DriveDataHomeFragment.DetailsPhotoPageAdapter.ItemClickListener() {
                                @Override
                                public void clickItem(int position, AppConfigResp.JsonData data) {
                                    data.setUrl(WebUrls.setValueByName(data.getUrl(), "s", data.getTitle() + "_RECORD"));
                                    JpushActionHandler.handleJpushContextBean(getActivity(), JSON.toJSONString(data));
                                    StatisticsReporter.statisticsCommon("APP_CALENDAR_BANNER_CLICK_" + data.getTitle());
                                }
                            });
                            bannerViewPager.setAdapter(bannerAdapter);
                            bannerHandler.removeCallbacks(bannerRunnable);
                            // Rotation starts only with more than one page. A show statistic for
                            // the first page is sent whenever there is at least one page.
                            if (bannerAdapter.getCount() > 1) {
                                bannerHandler.postDelayed(bannerRunnable, bannerIntervalMillis);
                                StatisticsReporter.statisticsCommon("APP_HOME_BANNER_SHOW_" + bannerAdapter.getItemData(0).getTitle());
                            } else if (bannerAdapter.getCount() == 1) {
                                StatisticsReporter.statisticsCommon("APP_HOME_BANNER_SHOW_" + bannerAdapter.getItemData(0).getTitle());
                            }
                            // Replaces ViewPager's private mScroller field through reflection with
                            // a fixed-speed scroller using an accelerate interpolator and a 500 ms
                            // duration. If this throws, the trace is printed and the pager keeps
                            // its own scroller.
                            try {
                                Field mScroller;
                                mScroller = ViewPager.class.getDeclaredField("mScroller");
                                mScroller.setAccessible(true);
                                DriveDataHomeFragment.FixedSpeedScroller scroller = new DriveDataHomeFragment.FixedSpeedScroller(getContext(), new AccelerateInterpolator());
                                mScroller.set(bannerViewPager, scroller);
                                scroller.setmDuration(500);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            bannerHandler.removeCallbacks(bannerRunnable);
                            bannerAdapter = null;
                            bannerViewPager.setAdapter(null);
                            bannerViewPager.setVisibility(View.GONE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // On failure the banner is hidden; the null check covers a view already
                        // destroyed.
                        if (bannerViewPager != null) {
                            bannerViewPager.setVisibility(View.GONE);
                        }
                    }
                });
    }

    // ----------------------------------------广告栏----------------------------------------

    private void refreshAll() {
        // Order after a load: state stubs first, then the records query for currentDate, then a
        // background sync that does not wait for the records.
        updateStateViews();
        loadRecords();
        syncRecords();
    }

    /**
     * Used by event handlers when the page is visible. Unlike refreshIfVisible it does not check
     * the loading flag.
     */
    private void reloadCalendar() {
        loadCalendarData();
    }

    private void loadRecords() {
        // The date is captured so the filter below can drop results for a day the user has already
        // left. For example, tap day A then day B: A's late result fails the equality check and is
        // never shown.
        final String date = currentDate;

        CalendarResolve.recordInfoObservable(getActivity(), date)
                .subscribeOn(Schedulers.io())
                .compose(subscription.latest("records"))
                .filter(new Predicate<List<CalendarDayRecord>>() {
                    @Override
                    public boolean test(List<CalendarDayRecord> recordList) throws Exception {
                        return TextUtils.equals(date, currentDate);
                    }
                })
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override public void accept(Disposable disposable) throws Exception {
                        disposables.add(disposable);
                    }
                })
                .subscribe(new Consumer<List<CalendarDayRecord>>() {
                    @Override
                    public void accept(List<CalendarDayRecord> recordList) throws Exception {
                        // A result arriving after the fragment is detached is ignored, since
                        // showRecords needs a context.
                        if (getActivity() == null) {
                            return;
                        }
                        showRecords(recordList);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        Logger.i("出现异常:" + throwable.getMessage());
                    }
                });
    }

    /**
     * Each missing key gives an empty list. The values are cast unchecked to the list types the
     * calendar source puts in the map.
     */
    private void applyCalendarData(HashMap<String, Object> data) {
        weekCellBeans = data.containsKey("week") ? (ArrayList<CalendarDate>) data.get("week") : new ArrayList<CalendarDate>();
        yearCellBeans = data.containsKey("year") ? (ArrayList<YearData>) data.get("year") : new ArrayList<YearData>();
        // 月日历
        final ArrayList<MonthInfo> monthData = data.containsKey("month") ? (ArrayList<MonthInfo>) data.get("month") : new ArrayList<MonthInfo>();

        // The listener is attached only on the first load after view creation; later loads just
        // replace the month data.
        if (calendarParamsLoaded) {
            calendarView.setCalendarParams(monthData);
            return;
        }

        calendarView.setCalendarParams(monthData, new ExtMonthView.CalendarEventListener() {
            @Override
            public void recordMens() {
                // The calendar's own menses-record button opens the same route as recordMensView,
                // using pickedDate.
                RouteNavigator.go("/app/record/mens", "date", pickedDate);
                MobclickAgent.onEvent(getActivity(), "kAppMethod_UM_CRMensAdd");
            }

            @Override
            public void dayClick(Calendar calendar) {
                if (calendar != null) {
                    // The calendar time is converted from milliseconds to seconds before
                    // formatting, matching how onDateSelected formats it.
                    String newDate = DateUtils2.getSimpleDate(calendar.getTimeInMillis() / 1000);
                    currentDate = newDate;
                    pickedDate = newDate;// 记录选中日期
                    refreshAll();
                }
            }

            @Override
            public void showTitle(Calendar calendar) {
                // 记录显示的日期
                onDateSelected(calendar);
            }

            // Called when the calendar reports a date without a tap. It updates the title and
            // pickedDate and resizes the sheet, but leaves currentDate alone, so the record list
            // is not reloaded.
            @Override
            public void printDate(Calendar calendar) {
                // 保证收缩标题和添加/前往记录展示正确
                onDateSelected(calendar);
                String newDate = DateUtils2.getDateByCalendar(calendar);
                pickedDate = newDate;// 记录选中日期

                int peekHeight = coordinatorLayout.getHeight() - contentLayout.getHeight();
                if (peekHeight > DensityUtils.dip2px(getContext(), 64)) {
                    BottomSheetBehavior sheetBehavior = BottomSheetBehavior.from(recordMoreSheetView);
                    sheetBehavior.setPeekHeight(peekHeight);
                }
            }
        });
        calendarParamsLoaded = true;
    }

    /**
     * Does nothing once the view is destroyed. Marks data as not loaded and cancels any records
     * request so an old day's result cannot arrive mid-reload. The dialog appears only before the
     * first successful listener setup, and doFinally clears the loading flag on success, error or
     * disposal.
     */
    private void loadCalendarData() {
        if (calendarView == null) {
            return;
        }
        dataLoaded = false;
        subscription.cancel("records");
        createCalendarObservable()
                .subscribeOn(Schedulers.io())
                .compose(subscription.latest("calendar"))
                .doOnSubscribe(disposable -> {
                    loading = true;
                    if (!calendarParamsLoaded) {
                        showProgressDialog();
                    }
                })
                .doFinally(() -> {
                    loading = false;
                    dismissProgressDialog();
                })
                .doOnSubscribe(disposables::add)
                .subscribe(data -> {
                    applyCalendarData(data);
                    dataLoaded = true;
                    loadBanner();
                    refreshAll();
                    EventBus.getDefault().post(new RefreshCompleteEventBus());
                }, throwable -> {
                    dataLoaded = false;
                    EventBus.getDefault().post(new RefreshCompleteEventBus());
                    Logger.i("出现异常:" + throwable.getMessage());
                });
    }

    /**
     * Skips the request when a load is already in flight, so visibility changes cannot stack
     * calendar requests.
     */
    private void refreshIfVisible() {
        if (!loading) {
            loadCalendarData();
        }
    }

    /**
     * 根据孕期状态切换视图
     */
    private void updateStateViews() {
        // Status values other than 0, 1 and 3 leave the stubs as they were. The early return
        // covers the stubs being null after onDestroyView.
        int status = AppSessionState.getInstance().getStatus();
        if (status == 3) {
            pregnantIn9CyclesView.setVisibility(View.GONE);
        } else {
            pregnantIn9CyclesView.setVisibility(View.GONE);
        }
        if (stateStub1 == null || stateStub2 == null || stateStub3 == null) {
            return;
        }
        if (status == 0) {
            if (stateStub1 != null) {
                stateStub1.setVisibility(View.VISIBLE);
            }
            if (stateStub2 != null) {
                stateStub2.setVisibility(View.GONE);
            }
            if (stateStub3 != null) {
                stateStub3.setVisibility(View.GONE);
            }
        } else if (status == 1) {
            if (stateStub1 != null) {
                stateStub1.setVisibility(View.GONE);
            }
            if (stateStub2 != null) {
                stateStub2.setVisibility(View.VISIBLE);
            }
            if (stateStub3 != null) {
                stateStub3.setVisibility(View.GONE);
            }
        } else if (status == 3) {
            if (stateStub3 != null) {
                stateStub3.setVisibility(View.VISIBLE);
            }
            if (stateStub1 != null) {
                stateStub1.setVisibility(View.GONE);
            }
            if (stateStub2 != null) {
                stateStub2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Logs an analytics event and scrolls the calendar to today if the view still exists.
     */
    public void goToday() {
        MobclickAgent.onEvent(getActivity(), "UM_Calendar_Back_To_Today");
        if (calendarView != null) {
            calendarView.moveToToday();
        }
    }

    /**
     * 日历点击事件
     */
    private void onDateSelected(Calendar calendar) {
        // Formats the calendar day as a simple date and compares it with today's. Equal means the
        // back-to-today action is hidden (showToday false); any other date sets it true. Both
        // values are then pushed to the listener if one is set.
        dateRecord = DateUtils2.getSimpleDate(calendar.getTimeInMillis() / 1000);
        String currentSimpleDate = DateUtils2.getSimpleDate();
        if (TextUtils.equals(dateRecord, currentSimpleDate)) {
            showToday = false;
        } else {
            showToday = true;
        }
        if (titleChangeListener != null) {
            titleChangeListener.titleChange(dateRecord);
            titleChangeListener.showToday(showToday);
        }
    }

    /**
     * Dismisses any loading dialog first. A visible page reloads now; a hidden one is reset by
     * initData, so its next visibility change loads fresh data because dataLoaded is false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void calendarRefreshComplete(AlgLoadingCompleteEventBus event) {
        dismissProgressDialog();
        if (userVisible) {
            reloadCalendar();
        } else {
            initData();
        }
    }

    /**
     * Moves the calendar to the date carried by the event; the new date then comes back through
     * the calendar's listener callbacks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void calendarRefreshComplete(RecordDateEventBus event) {
        if (calendarView != null) {
            String date = event.getRecordDate();
            calendarView.moveToToday(date);
        }
    }

    /**
     * Besides reloading or resetting, the calendar is moved to today, which after a date change
     * may be a different day.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeDate(UserChangeDateEventBus event) {
        Logger.i("日历页--用户更改时间日期");
        if (userVisible) {
            reloadCalendar();
        } else {
            initData();
        }
        if (calendarView != null) {
            calendarView.moveToToday();
        }
    }

    /**
     * Same visible-reload or hidden-reset rule as the other refresh events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeState(ChooseStateMsg event) {
        Logger.i("用户触发修改状态操作>>>刷新日历");
        if (userVisible) {
            reloadCalendar();
        } else {
            initData();
        }
    }

    /**
     * Same visible-reload or hidden-reset rule; the throws clause allows checked exceptions from
     * the handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshCalendar(MensesDetailRecord event) throws Exception {
        Logger.i("日历页--刷新日历");
        if (userVisible) {
            reloadCalendar();
        } else {
            initData();
        }
    }

    /**
     * Same visible-reload or hidden-reset rule as the other refresh events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshLHList(LHRefreshUtilMsg event) {
        Logger.i("用户触发排卵试纸操作>>>刷新日历");
        if (userVisible) {
            reloadCalendar();
        } else {
            initData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void syncRecordDataInRecordActivity1(SyncRecordInfoMsg1 event) {
    }


    /**
     * Runs the sync on the io scheduler with the application context. It is not added to
     * disposables, so cancelling the fragment's subscriptions does not stop it.
     */
    private void syncRecords() {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                ShecareServerHelper.syncRecords(App.getInstance());
            }
        });
    }

    /**
     * Cancels calendar and records requests, clears the flags, closes any dialog and empties the
     * cached lists. The calendar view keeps its current content until the next load.
     */
    private void initData() {
        subscription.cancel("calendar");
        subscription.cancel("records");
        loading = false;
        dismissProgressDialog();
        dataLoaded = false;
        weekCellBeans = new ArrayList<>();
        yearCellBeans = new ArrayList<>();
    }

    /**
     * Source of the calendar map read by applyCalendarData. It is protected, so a subclass can
     * supply a different source.
     */
    protected Observable<HashMap<String, Object>> createCalendarObservable() {
        return CalendarResolve.obtainCalendarInfo(getContext());
    }

    @Override
    protected boolean shouldCacheView() {
        return true;
    }

    /**
     * 当前日期是否显示回到今天
     * @return show:true,default:false
     */
    public boolean isShowToday() {
        return showToday;
    }

    /**
     * Starts as today's date on each onCreateView and then follows onDateSelected.
     */
    public String getDateRecord() {
        return dateRecord;
    }

    /**
     * 设置日期切换监听
     */
    public void setTitleChangeListenner(MainActivity.CalendarTitleListener titleChangeListener) {
        // May be null; onDateSelected checks before calling it.
        this.titleChangeListener = titleChangeListener;
    }

    public ArrayList<CalendarDate> getWeekCellBeans() {
        return weekCellBeans;
    }

    public ArrayList<YearData> getYearCellBeans() {
        return yearCellBeans;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Binds views and click handlers only; no data is requested here, since loading starts
        // from setUserVisibleHint or onViewCreated.
        resetSubscriptions();
        Logger.e("onCreateView()>>>start");
        dateRecord = DateUtils2.getSimpleDate();
        rootView = inflater.inflate(R.layout.fragment_my_calender, container, false);
        bannerViewsContainer = rootView.findViewById(R.id.calendar_banner_views);
        bannerViewPager = (ViewPager) rootView.findViewById(R.id.calendar_banner_view);
        calendarView = (MultiCalendarView) rootView.findViewById(R.id.calendar);
        stateStub1 = (ViewStub) rootView.findViewById(R.id.state_vs1);
        stateStub2 = (ViewStub) rootView.findViewById(R.id.state_vs2);
        stateStub3 = (ViewStub) rootView.findViewById(R.id.state_vs3);
        recordMensView = rootView.findViewById(R.id.record_mens_view);
        titleHelpView = rootView.findViewById(R.id.title_help);
        recordTitleText = (TextView) rootView.findViewById(R.id.calendar_record_title_tv);
        calendarRecordMoreView = rootView.findViewById(R.id.calendar_record_more_view);
        // Opens the legend help page with type 1.
        rootView.findViewById(R.id.app_legend_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.go("/app/help/legend", "type", 1);
            }
        });
        titleHelpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes selectedDateSnapshot, which is null if no records have been shown yet.
                JpushActionHandler.openMensAnalysis(getContext(), selectedDateSnapshot);
            }
        });
        recordMensView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 前往[月经记录]
                RouteNavigator.go("/app/record/mens", "date", pickedDate);
                MobclickAgent.onEvent(getActivity(), "kAppMethod_UM_CRMensAdd");
            }
        });
        bottomLayout = (CalendarBottomLayout) rootView.findViewById(R.id.calendarBottomLayout);
        pregnantIn9CyclesView = rootView.findViewById(R.id.app_calendar_pregnant_in_9_cycles);
        pregnantIn9CyclesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JpushActionHandler.openVipReport("APP_9_CYCLES_CYCLE_CALENDAR_REPORT");
            }
        });
        contentLayout = rootView.findViewById(R.id.coordinatorContentLayout);
        recordMoreSheetView = rootView.findViewById(R.id.list_record_more_view);
        recordListView = rootView.findViewById(R.id.list_record_more);
        initRecyclerView(recordListView);
        coordinatorLayout = rootView.findViewById(R.id.coordinatorLayout);
        calendarRecordMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the record-more page the week data from the last calendar load along with
                // pickedDate.
                RouteNavigator.go("/app/record/more", "bean", weekCellBeans, "date", pickedDate);
            }
        });
        Logger.e("onCreateView()>>>end");

        return rootView;
    }

    /**
     * Clearing calendarParamsLoaded makes the next load attach a listener to the new calendar
     * view. Removing every banner callback stops the rotation runnable from touching the now-null
     * pager.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        calendarParamsLoaded = false;
        loading = false;
        loadingDialog = null;
        if (bannerHandler != null) {
            bannerHandler.removeCallbacksAndMessages(null);
        }
        bannerAdapter = null;
        rootView = null;
        stateStub1 = null;
        stateStub2 = null;
        stateStub3 = null;
        calendarView = null;
        bottomLayout = null;
        pregnantIn9CyclesView = null;
        recordMensView = null;
        titleHelpView = null;
        calendarRecordMoreView = null;
        recordTitleText = null;
        bannerViewsContainer = null;
        bannerViewPager = null;
        coordinatorLayout = null;
        recordMoreSheetView = null;
        recordListView = null;
        contentLayout = null;
    }

    /**
     * setUserVisibleHint returns early while rootView is null, so a fragment that is already
     * visible when its view is created replays the hint here to start loading.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }

    /**
     * Before the view exists, only the base class is told. Afterwards the visibility is recorded
     * and a load starts only when visible and not yet loaded.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (rootView == null) {
            return;
        }
        userVisible = isVisibleToUser;
        if (isVisibleToUser && !dataLoaded) {
            refreshIfVisible();
        }
    }

    /**
     * Any showing dialog is closed before a new one is created, so at most one is on screen. The
     * new dialog is cancelable and is shown only while the page is visible, but it is stored
     * either way.
     */
    @Override
    public void showProgressDialog() {
        // 显示新弹窗前关闭旧弹窗
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        String msg = "";
        // 显示弹窗
        loadingDialog = LoadingDialog.createLoadingDialog(getContext(), msg);
        loadingDialog.setCancelable(true);
        if (userVisible) {
            loadingDialog.show();
        }
    }

    /**
     * The reference is cleared only when the dialog was showing. One created while the page was
     * hidden stays stored until showProgressDialog replaces it or onDestroyView clears it.
     */
    @Override
    public void dismissProgressDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
