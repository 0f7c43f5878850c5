/*
 * Runs a 30-day temperature check-in plan screen in one of two modes: an in-progress calendar grid
 * with a daily article, or a finished-plan report. onCreate picks the mode and the plan data.
 * initData then loads the hint flags already shown and calls bindProgress, which builds the grid
 * from local temperature records, shows at most one prompt dialog, and may switch to report mode.
 * Report mode fetches its data through loadReport and bindReport. Articles are fetched on resume
 * and cached as JSON, which bindProgress reads back. Signing up for a new plan from the report
 * reloads the screen in progress mode.
 */
package com.jalnolor.shecare.activity.bbt;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.bbt.adapter.TestTempClockProgressAdapter;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.CustomSnapHelper;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.curve.StandChartPrint;
import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.MultySignUpStatusResp;
import com.jalnolor.shecare.http.model.TestTempClockArticleResp;
import com.jalnolor.shecare.http.model.TestTempReportResp;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.record.bean.TestTempClockProgressData;
import com.jalnolor.shecare.record.bean.UserTemperatureInfo;
import com.jalnolor.shecare.server.CycleReportHelper;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.utils.ShareHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import date.DateUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import reactive.RxConsumer;

/**
 * The router opens this screen by this path, which the activity also uses elsewhere when routing
 * to its own history page.
 */
@Route(path = "/app/bbt/record/clock_progress")
public class TestTempClockProgressActivity extends BaseActivity {

    /**
     * The plan being shown. It comes from the "bean" intent extra, or else from the session. After
     * a new signup it is replaced with the session's newer plan.
     */
    private MultySignUpStatusResp.Data signUpData;
    /**
     * True shows the live progress grid; false shows the finished report. It starts true only when
     * no plan came with the intent. bindProgress sets it to false once the 30 days are over.
     */
    private boolean inProgress;
    private ImageView titleImage;
    private ImageView statusIcon;
    private TextView timeText;
    private TextView progressTitle;
    private RecyclerView progressRecycler;
    private TopBar topBar;
    private TextView reportTitle;
    /**
     * Article list shared by the daily article card and grid clicks. It is filled either from the
     * cached JSON in bindProgress or from the network in loadArticles.
     */
    private ArrayList<TestTempClockArticleResp.Data> articles;
    private ImageView articleImage;
    private TextView articleTitle;
    private TextView articleReadCount;
    private TextView articleLikeCount;
    private View articleView;
    private View progressView;
    private View reportView;
    private View reportShareView;
    private View reportCreateView;
    private View reportBottomView;
    private TextView reportScore;
    private TextView reportSummary;
    private View reportBbtView;
    private TextView reportTestCount;
    private TextView reportContinueCount;
    private TextView reportExceptionCount;
    private TextView reportTestStudy;
    private TextView reportTips1;
    private TextView reportTips2;
    private TextView reportTips3;
    private TextView reportTips4;
    private View newTipsView;
    /**
     * Report data used for history sharing and binding. It is either fetched by loadReport or
     * built locally by shareReport, and it is cleared after a new signup.
     */
    private TestTempReportResp.Data reportData;
    /**
     * Grid index the user last tapped, or -1 when nothing has been tapped. When set, loadArticles
     * keeps showing the tapped day's article instead of today's.
     */
    private int selectedIndex = -1;
    /**
     * Keys of one-time hint dialogs already shown. Each key is a flag name joined to the plan's
     * activation id, so a new plan gets fresh hints.
     */
    private Set<String> clockHints = new HashSet<String>();
    /**
     * Incremented on each initData call. Callbacks compare it against their captured copy, so
     * results from an older request are dropped.
     */
    private int requestSeq;
    /**
     * Number of distinct measured days in the plan window. It is computed by bindProgress and
     * later copied into the shared progress report.
     */
    private int testCount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // An intent extra marks a plan opened from history (report mode). Without one, the
        // session's current plan is shown as in progress.
        super.onCreate(savedInstanceState);

        signUpData = (MultySignUpStatusResp.Data) getIntent().getSerializableExtra("bean");
        if (signUpData == null) {
            inProgress = true;
            signUpData = AppSessionState.getInstance().getTestTempClockInfo();
        }

        if (signUpData == null) {
            // No plan in the intent or the session, so the web sign-up page opens and this screen
            // closes at once.
            UserInfoResolve.openTestTempClockWeb(this, "APP_PROGRESS", null);
            finish();
            return;
        }

        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#FF9051"));
        setContentView(R.layout.activity_test_temp_clock_progress_layout);

        topBar = findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
                RouteNavigator.go("/app/bbt/record/clock_history");
            }

            @Override
            public void rightSecondBtnClick() {
                // The second right button shares the live progress image in progress mode,
                // otherwise the history report. showReportView hides this button in report mode.
                if (inProgress) {
                    shareReport();
                } else {
                    shareHistory();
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

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate may already have called finish when no plan exists, so nothing is loaded then.
        // Articles are only needed for the progress layout.
        if (!isFinishing()) {
            if (inProgress) {
                loadArticles();
            }
        }
    }

    private void initData() {
        if (signUpData == null) {
            return;
        }

        // The plan and the activity are captured so the callbacks can tell whether the plan was
        // swapped before the result arrived.
        final MultySignUpStatusResp.Data signUpData = this.signUpData;
        final TestTempClockProgressActivity activity = this;

        // The sequence is captured per call. If showSignupSuccess triggers initData again, the
        // first request's late result fails the check below and is ignored.
        int requestSeq = ++this.requestSeq;

        // The hint history arrives asynchronously and is handled on the main thread because
        // bindProgress touches views and shows dialogs.
        compositeDisposable.add(AppSessionState.getInstance().getClockHintHistory(signUpData.getActivationId()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<Set<String>>() {
            @Override
            public void accept(Set<String> strings) {
                if (activity.isFinishing() || signUpData != activity.signUpData || requestSeq != activity.requestSeq) {
                    return;
                }

                clockHints = strings;

                bindProgress();
            }
        }, new RxConsumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                if (activity.isFinishing() || signUpData != activity.signUpData || requestSeq != activity.requestSeq) {
                    return;
                }

                // When the stored hints cannot be read, all three one-time flags are treated as
                // already shown. The new-plan, end and near-end dialogs are then skipped rather
                // than repeated, while bindProgress still switches to the report once the plan has
                // ended.
                clockHints = new HashSet<>();
                String[] flags = new String[]{"testTempClockNewPlan", "testTempClockEnd", "testTempClockNearEnd"};
                for (String flag : flags) {
                    clockHints.add(flag + signUpData.getActivationId());
                }

                bindProgress();
            }
        }));
    }

    private void loadReport() {
        // The report is requested with the auth token and this plan's activation id. The response
        // is bound only if the screen is still in report mode when it arrives.
        DataManager.sendGetHttpRequest("getTestTempReport", new String[]{AppSessionState.getInstance().getRealAuthToken(), signUpData.getActivationId()}, new BaseCallback<TestTempReportResp>() {

            @Override
            protected void on200Resp(TestTempReportResp testTempReportResp) {
                if (testTempReportResp != null && testTempReportResp.getData() != null) {
                    reportData = testTempReportResp.getData();
                    if (!inProgress) {
                        bindReport();
                    }
                }
            }

            @Override
            protected void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                Logger.i("出现异常:" + throwable.getMessage());
            }
        });
    }

    private void loadArticles() {
        DataManager.sendGetHttpRequest("getTestTempClockArticle", new String[]{AppSessionState.getInstance().getRealAuthToken()}, new BaseCallback<TestTempClockArticleResp>() {
            @Override
            protected void on200Resp(TestTempClockArticleResp testTempClockArticleResp) {
                if (testTempClockArticleResp != null && testTempClockArticleResp.getData() != null) {
                    // The raw response is cached as JSON so the next bindProgress can show an
                    // article before the network answers.
                    AppSessionState.getInstance().savePreference("TestTempClockArticle", new Gson().toJson(testTempClockArticleResp));
                    articles = testTempClockArticleResp.getData();
                    if (articles.isEmpty()) {
                        return;
                    }

                    long currentTime = System.currentTimeMillis();
                    // The plan start is stored in seconds and scaled to milliseconds for the day
                    // difference.
                    long firstTestTime = signUpData.getGmtCreateTime() * 1000L;
                    long differentDays = DateUtils2.differentDaysByMillisecond(currentTime, firstTestTime);
                    differentDays += 1;

                    TestTempClockArticleResp.Data article;
                    if (selectedIndex != -1) {
                        // A tapped day wins over today's day. For example, tapped index 9 with 4
                        // articles gives 9 % 4 = 1.
                        article = articles.get(selectedIndex % articles.size());
                    } else {
                        if (differentDays < 1) {
                            differentDays = 1;
                        }
                        // Day N of the plan shows article (N-1) modulo the list size. For example,
                        // day 6 with 4 articles gives (6-1) % 4 = 1. Day numbers below 1 are
                        // clamped to 1 first, so the index is never negative.
                        article = articles.get((int) ((differentDays - 1) % articles.size()));
                    }

                    showArticle(article);
                }
            }

            @Override
            protected void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                Logger.i("出现异常:" + throwable.getMessage());
            }
        });
    }

    private void initView() {
        progressView = findViewById(R.id.test_temp_clock_progress_view);
        reportView = findViewById(R.id.test_temp_clock_progress_report_view);
        reportBottomView = findViewById(R.id.test_temp_clock_progress_report_bottom_view);
        titleImage = findViewById(R.id.test_temp_clock_title);
        statusIcon = findViewById(R.id.test_temp_clock_status_icon);
        timeText = findViewById(R.id.test_temp_clock_time);
        progressTitle = findViewById(R.id.test_temp_clock_progress_title);
        reportTitle = findViewById(R.id.test_temp_clock_report_title);
        articleImage = findViewById(R.id.articleImageView);
        articleTitle = findViewById(R.id.articleTitleTextView);
        articleReadCount = findViewById(R.id.articleReadTextView);
        articleLikeCount = findViewById(R.id.articleLikeTextView);
        articleView = findViewById(R.id.articleView);
        progressRecycler = findViewById(R.id.test_temp_clock_progress_rv);
        setupGridLayout(progressRecycler);

        reportScore = findViewById(R.id.test_temp_clock_progress_report_score);
        reportSummary = findViewById(R.id.test_temp_clock_progress_report_summary);
        reportBbtView = findViewById(R.id.test_temp_clock_progress_report_bbt);
        reportTestCount = findViewById(R.id.test_temp_clock_progress_report_test_count);
        reportContinueCount = findViewById(R.id.test_temp_clock_progress_report_continue_count);
        reportExceptionCount = findViewById(R.id.test_temp_clock_progress_report_exception_count);
        reportTestStudy = findViewById(R.id.test_temp_clock_progress_report_test_study);

        reportTips1 = findViewById(R.id.test_temp_clock_progress_report_tips1);
        reportTips2 = findViewById(R.id.test_temp_clock_progress_report_tips2);
        reportTips3 = findViewById(R.id.test_temp_clock_progress_report_tips3);
        reportTips4 = findViewById(R.id.test_temp_clock_progress_report_tips4);

        reportShareView = findViewById(R.id.test_temp_clock_progress_report_share);
        reportCreateView = findViewById(R.id.test_temp_clock_progress_report_create);
        newTipsView = findViewById(R.id.test_temp_clock_progress_report_new_tips_view);
    }

    private void setupGridLayout(RecyclerView recycler) {
        // Seven columns lay out the 30 day cells as one row per week: four full rows and a fifth
        // row holding two cells.
        int columnCount = 7;
        GridLayoutManager layoutManager = new GridLayoutManager(this, columnCount, GridLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(layoutManager);
    }

    private void bindProgress() {
        // A plan opened from history goes straight to the report. The grid, hints and scroll below
        // only apply to a running plan.
        if (!inProgress) {
            showReportView();

            loadReport();

            return;
        }

        topBar.setRightSecondButtonVisible(true);
        progressView.setVisibility(View.VISIBLE);
        reportView.setVisibility(View.GONE);
        reportBottomView.setVisibility(View.GONE);

        titleImage.setImageResource(R.drawable.temperature_plan_icon_word_start);
        statusIcon.setImageResource(R.drawable.temperature_plan_icon_calendar);

        long startTest = signUpData.getGmtCreateTime();
        testCount = 0;

        long currentTime = System.currentTimeMillis();
        long firstTestTime = startTest * 1000L;

        // 测试第几天
        long differentDays = DateUtils2.differentDaysByMillisecond(currentTime, firstTestTime);
        // 今天是第几天(开始时间记为第一天)
        long dayCount = differentDays + 1;

        // Start of the first plan day. The fixed-format string parse sets the time to midnight of
        // the start date.
        long startTimeBegin = DateUtils2.getStringToDate(DateUtils2.getSimpleDate(startTest) + " 00:00:00");
        // Day 30 of the plan: the start date's midnight in seconds plus 29 days (29 × 86400 =
        // 2,505,600 seconds). Together with the start day this makes a 30-day window.
        long clockEnd = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate(startTest)) + 29 * 24 * 3600L;
        long endTimeLast = DateUtils2.getStringToDate(DateUtils2.getSimpleDate(clockEnd) + " 23:59:59");
        long today = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate());
        // The record query ends at the end of today, 86399 seconds after today's midnight, but
        // never past the plan's last day. For example, if today is 40 days after the start,
        // endTimeLast is the smaller value and is used.
        long lastQueryTime = today < endTimeLast ? today + 86399L : endTimeLast;

        List<UserTemperatureInfo> temperatureList = DbProvider.getInstance(this).getDBManager().getTemperatureList(AppSessionState.getInstance().getUserName(), startTimeBegin, lastQueryTime);
        Map<String, UserTemperatureInfo> map = new HashMap<>();
        for (int i = 0; i < temperatureList.size(); i++) {
            // Counts each date once, so two measurements on one day add one, while the map keeps
            // only the last record per date string.
            UserTemperatureInfo bean = temperatureList.get(i);
            String dateTime = DateUtils2.getSimpleDate(bean.getMeasureTime());
            if (map.put(dateTime, bean) == null) {
                testCount++;
            }
        }

        ArrayList<TestTempClockProgressData> dataArrayList = new ArrayList<>();
        boolean todayTest = false;
        // One cell per plan day, 0 to 29. A cell is marked as clocked when any record's date
        // string matches that day's date.
        for (int i = 0; i < 30; i++) {
            TestTempClockProgressData data = new TestTempClockProgressData();
            // 开始时间+测量某天
            long testTime = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate(startTest)) + i * 24 * 3600L;
            data.setTime(testTime);
            String dateTime = DateUtils2.getSimpleDate(testTime);
            if (map.containsKey(dateTime)) {
                data.setClock(true);
            } else {
                data.setClock(false);
            }
            dataArrayList.add(data);

            // todayTest becomes true only when today falls inside the 30-day window and has a
            // record. It lowers the remaining-day count below.
            if (data.getTime() == today && data.isClock()) {
                todayTest = true;
            }
        }

        // 当前日期
        timeText.setText(DateUtils2.getDateMDW(System.currentTimeMillis()));
        // 正在进行中
        String format = getString(R.string.test_temp_clock_progress_title_str);
        // The count is wrapped by a colored-font format string and then placed into the title
        // template. The HTML result is rendered through Html.fromHtml.
        String countS = String.format(getString(R.string.format_font_FF7486), "" + testCount);
        String text = String.format(format, countS);
        progressTitle.setText(Html.fromHtml(text));

        // 时间
        long end = 30 - differentDays;
        // Days left is 30 minus the elapsed day difference, but at least 1, and one less if today
        // is already measured. For example, a difference of 5 gives 25, or 24 after today's
        // measurement. A difference of 30 or more gives 1, or 0 if measured.
        end = Math.max(1, end);
        if (todayTest) {
            end -= 1;
        }
        String reportTitleString = String.format(getString(R.string.test_temp_clock_report_title_str), DateUtils2.getDateYRD(startTest * 1000L), "" + end);
        reportTitle.setText(reportTitleString);

        String articleJson = AppSessionState.getInstance().getPreference("TestTempClockArticle");
        // The cached article list from the last loadArticles lets a card appear immediately. A
        // cache that cannot be parsed is only logged and leaves the card as it was.
        if (!TextUtils.isEmpty(articleJson)) {
            try {
                TestTempClockArticleResp resp = new Gson().fromJson(articleJson, TestTempClockArticleResp.class);
                if (resp != null && resp.getData() != null) {
                    articles = resp.getData();
                    if (!articles.isEmpty()) {
                        if (dayCount < 1) {
                            dayCount = 1;
                        }

                        TestTempClockArticleResp.Data article = articles.get((int) ((dayCount - 1) % articles.size()));
                        showArticle(article);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 绑定
        TestTempClockProgressAdapter adapter = new TestTempClockProgressAdapter(this, signUpData, dataArrayList);
        // Tapping a day shows the article for that grid index and remembers the index, so a later
        // loadArticles keeps the same article.
        adapter.setEvent(new TestTempClockProgressAdapter.ProgressItemClickListener() {
            @Override
            public void clickItem(TestTempClockProgressData data, int index) {
                if (articles != null && !articles.isEmpty()) {
                    selectedIndex = index;
                    showArticle(articles.get(index % articles.size()));
                }
            }
        });
        progressRecycler.setAdapter(adapter);

        // bindProgress can run again after a new signup. Attaching only when no fling listener
        // exists keeps a second snap helper off the same RecyclerView.
        if (progressRecycler.getOnFlingListener() == null) {
            CustomSnapHelper helper = new CustomSnapHelper();
            helper.attachToRecyclerView(progressRecycler);
        }

        // 展示提示（新计划|流程结束|最后一天）
        String dateTime = DateUtils2.getSimpleDate();
        // The new-plan hint fires only on the plan's first day and only for plans whose gen type
        // is 1, once per plan. Returning after it keeps the screen to one dialog, and this skips
        // the end checks and the scroll below.
        if (today == startTimeBegin && signUpData.getGenType() == 1) {
            // 新计划
            String flag = "testTempClockNewPlan" + signUpData.getActivationId();
            if (!clockHints.contains(flag)) {
                clockHints.add(flag);
                AppSessionState.getInstance().markClockHint(flag);
                new AlertDialogBuilder(this).builder().setTitle(getString(R.string.warm_prompt)).setMsg(getString(R.string.temperature_plan_icon_new_plan_msg)).setMsgImg(R.drawable.temperature_plan_icon_new_plan).setMsgMiddle(getString(R.string.temperature_plan_icon_new_plan_tips), Gravity.LEFT, getResources().getColor(R.color.app_primary_light_color)).setPositiveButton(getString(R.string.i_know), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                }).show();

                return;
            }
        }

        // && binds tighter than ||. The plan ends either when today is day 30 and already
        // measured, or when today is past the query limit. The second case can only happen after
        // the last plan day, since before that the limit is today plus 86399.
        if (map.containsKey(dateTime) && today == startTimeBegin + 29 * 24 * 3600L || today > lastQueryTime) {
            String flag = "testTempClockEnd" + signUpData.getActivationId();
            if (!clockHints.contains(flag)) {
                clockHints.add(flag);
                AppSessionState.getInstance().markClockHint(flag);
                String title = getString(R.string.test_temp_clock_end);
                // Plans with gen type 1 get the automatic-end title instead of the plain end
                // title.
                if (signUpData.getGenType() == 1) {
                    title = getString(R.string.test_temp_clock_auto_end);
                }
                // The dialog cannot be dismissed by cancel or an outside touch. The switch to
                // report mode therefore runs only after the user presses the button.
                new AlertDialogBuilder(this).builder().setTitle(title).setMsgImg(R.drawable.temperature_plan_icon_blessing_pregnant).setMsgMiddle(getString(R.string.test_temp_clock_end_tips), Gravity.CENTER).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton(getString(R.string.i_know), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 流程最后一天当天测量, 展示最新方案按钮
                        inProgress = false;
                        // Status 3 records that the plan ended by measuring on its last day, and 2
                        // that it ended by time passing. showReportView and showSignupSuccess read
                        // this value back.
                        if (today == startTimeBegin + 29 * 24 * 3600L) {
                            AppSessionState.getInstance().setTestTempClockStatus(3);
                        } else {
                            AppSessionState.getInstance().setTestTempClockStatus(2);
                        }

                        showReportView();

                        loadReport();
                    }
                }).show();
            } else {
                // 流程最后一天当天测量, 展示最新方案按钮
                inProgress = false;
                if (today == startTimeBegin + 29 * 24 * 3600L) {
                    AppSessionState.getInstance().setTestTempClockStatus(3);
                } else {
                    AppSessionState.getInstance().setTestTempClockStatus(2);
                }

                showReportView();

                loadReport();
            }
        } else {
            if (map.containsKey(dateTime)) {
                // The finish prompt is keyed by date, so it appears at most once per day, whatever
                // the plan.
                if (!AppSessionState.getInstance().isDailyMarked("testTempClockFinish", dateTime)) {
                    AppSessionState.getInstance().markDaily("testTempClockFinish", dateTime);
                    // 今日完成提醒
                    new AlertDialogBuilder(this).builder().setTitle(getString(R.string.test_temp_clock_today_finish)).setMsgImg(R.drawable.test_temp_clock_good).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    }).setPositiveButton(getString(R.string.test_temp_clock_progress_report_share), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            shareReport();
                        }
                    }).show();
                }
            } else if (today == startTimeBegin + 29 * 24 * 3600L) {
                String flag = "testTempClockNearEnd" + signUpData.getActivationId();
                if (!clockHints.contains(flag)) {
                    clockHints.add(flag);
                    AppSessionState.getInstance().markClockHint(flag);
                    // 最后一天
                    new AlertDialogBuilder(this).builder().setTitle(getString(R.string.test_temp_clock_near_end)).setMsgImg(R.drawable.temperature_plan_icon_nothing).setMsgMiddle(getString(R.string.test_temp_clock_near_end_tips), Gravity.CENTER, getResources().getColor(R.color.color_333333)).setPositiveButton(getString(R.string.i_know), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    }).show();
                }
            }
        }

        // Scrolls to today's cell, clamped to cells 0 through 29. For example, dayCount 0 gives -1
        // and then 0, and dayCount 35 gives 34 and then 29.
        long scrollTo = dayCount - 1;
        scrollTo = Math.min(scrollTo, 29);
        scrollTo = Math.max(0, scrollTo);

        progressRecycler.scrollToPosition((int) scrollTo);
    }

    private void bindReport() {
        // Called only from the report response, so an empty response leaves the report views
        // untouched.
        if (reportData == null) {
            return;
        }

        reportScore.setText("" + reportData.getScore());
        reportSummary.setText(reportData.getSummary());
        reportBbtView.setVisibility(reportData.getBbtOv() == 1 ? View.VISIBLE : View.GONE);

        // The server dates are rewritten with dashes in place of slashes so the dash-based parser
        // can read them. They are then shown as a start–end range in the time field.
        String test = DateUtils2.getDateNYR(DateUtils2.getDateToSencond(reportData.getStartTime().replaceAll("/", "-"))) + "-" + DateUtils2.getDateNYR(DateUtils2.getDateToSencond(reportData.getEndTime().replaceAll("/", "-")));
        timeText.setText(test);

        reportTestCount.setText(reportData.getTestCount() + getString(R.string.health_day));
        reportContinueCount.setText(reportData.getMaxContinueLength() + getString(R.string.health_day));
        reportExceptionCount.setText(reportData.getTimeExceptionCount() + getString(R.string.health_day));
        // A study-test value of 1 selects the success text; any other value selects the failure
        // text.
        reportTestStudy.setText(getString(reportData.getTestTimeStudy() == 1 ? R.string.study_test_temp_success : R.string.study_test_temp_fail));
    }

    private void showArticle(final TestTempClockArticleResp.Data article) {
        // Image loading is left to Glide, tied to this activity's lifecycle.
        Glide.with(this).load(article.getBbsImgUrl()).into(articleImage);
        articleTitle.setText(article.getBbsTitle());
        articleReadCount.setText("" + article.getReadNum());
        articleLikeCount.setText("" + article.getPraiseNum());

        // Replacing the listener on each call means the card always opens the article shown last,
        // and reports that article's id to statistics.
        articleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RouteNavigator.go("/app/jpush/web", "url", article.getBbsContent());

                StatisticsReporter.statisticsCommon("APP_TEST_TEMP_CLOCK_BBS_ITEM_" + article.getBbsId());
            }
        });
    }

    private void shareReport() {
        showProgressDialog();

        // The progress share is built from local values, not from the server report: the user
        // name, a 30-day range from the plan start, and the counted days. This replaces any report
        // data fetched earlier.
        reportData = new TestTempReportResp.Data();
        String nickName = AppSessionState.getInstance().formatUserName();
        reportData.setPhone(nickName);
        reportData.setStartTime(DateUtils2.getSimpleDate(signUpData.getGmtCreateTime()));
        reportData.setEndTime(DateUtils2.getSimpleDate(signUpData.getGmtCreateTime() + 29 * 24 * 3600L));
        reportData.setTestCount(testCount);

        String startTime = reportData.getStartTime();
        String endTime = reportData.getEndTime();

        // The chart is drawn on an IO thread. If drawing fails, the share still goes ahead with an
        // empty image path. The progress dialog opened above is closed by shareProgressImage in
        // both its callbacks.
        new StandChartPrint().drawChartObservable(this, startTime, endTime, AppSessionState.getInstance().isNewUser()
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<String>() {
                    @Override
                    public void accept(String path) throws Exception {
                        shareProgressImage(TestTempClockProgressActivity.this, reportData, path);
                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        Logger.i("绘制图表出现异常:" + throwable.getMessage());
                        shareProgressImage(TestTempClockProgressActivity.this, reportData, "");
                    }
                });
    }


    private void shareProgressImage(final Context context, TestTempReportResp.Data reportData, String filePath) {
        CycleReportHelper.exportTestTempClockProgressView(context, reportData, filePath)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        dismissProgressDialog();
                        // An empty path from the export means there is no file to share, so only
                        // the dialog is closed.
                        if (!TextUtils.isEmpty(s)) {
                            ShareHelper.shareBitmap(TestTempClockProgressActivity.this, new File(s));
                        }
                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissProgressDialog();
                        Logger.i("出现异常:" + throwable.getMessage());
                    }
                });
    }

    private void shareHistory() {
        // The history share needs report data from loadReport or shareReport. Without it, a
        // network-error toast is shown instead.
        if (reportData == null) {
            ToastUtils2.show(this, getString(R.string.net_error));
            return;
        }

        showProgressDialog();

        CycleReportHelper.exportTestTempClockHistoryView(this, reportData).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                dismissProgressDialog();
                if (!TextUtils.isEmpty(s)) {
                    ShareHelper.shareBitmap(TestTempClockProgressActivity.this, new File(s));
                }
            }
        }, new RxConsumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                dismissProgressDialog();
                Logger.i("出现异常:" + throwable.getMessage());
            }
        });
    }

    private void showReportView() {
        // The create button appears only for the plan marked as last. For an older plan whose gen
        // type is 1, the new-plan tip shows when the session status is 3.
        if (signUpData.isLastData()) {
            reportCreateView.setVisibility(View.VISIBLE);
        } else {
            reportCreateView.setVisibility(View.GONE);
            if (signUpData.getGenType() == 1 && AppSessionState.getInstance().getTestTempClockStatus() == 3) {
                newTipsView.setVisibility(View.VISIBLE);
            }
        }
        topBar.setRightSecondButtonVisible(false);
        progressView.setVisibility(View.GONE);
        reportView.setVisibility(View.VISIBLE);
        reportBottomView.setVisibility(View.VISIBLE);

        titleImage.setImageResource(R.drawable.temperature_plan_icon_word_complete);
        statusIcon.setImageResource(R.drawable.temperature_plan_icon_calendar_complete);

        // Each tip's own text is re-parsed as HTML so the markup in its layout string renders as
        // styled text.
        reportTips1.setText(Html.fromHtml(reportTips1.getText().toString()));
        reportTips2.setText(Html.fromHtml(reportTips2.getText().toString()));
        reportTips3.setText(Html.fromHtml(reportTips3.getText().toString()));
        reportTips4.setText(Html.fromHtml(reportTips4.getText().toString()));

        reportShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareHistory();
            }
        });

        reportCreateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (signUpData == null) {
                    return;
                }

                // Plans with gen type 1 only show an expiry notice and then open the web page.
                // Other plans sign up in place, with the button disabled so a second tap cannot
                // start a second signup.
                if (signUpData.getGenType() == 1) {
                    new AlertDialogBuilder(TestTempClockProgressActivity.this).builder().setTitle(getString(R.string.warm_prompt)).setMsgImg(R.drawable.temperature_plan_icon_expire).setMsgMiddle(getString(R.string.temperature_plan_icon_expire_tips), Gravity.CENTER, getResources().getColor(R.color.color_333333)).setPositiveButton(getString(R.string.i_know), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            UserInfoResolve.openTestTempClockWeb(TestTempClockProgressActivity.this, "APP_Plan_Report_Startnew", null);
                        }
                    }).show();
                } else {
                    v.setEnabled(false);
                    showProgressDialog();
                    signupNextTestTempClock();
                }
            }
        });
    }

    public void signupNextTestTempClock() {
        // The status is read before signing up, because the success message depends on how the
        // previous plan ended (3 means it ended on its last day).
        final int signType = AppSessionState.getInstance().getTestTempClockStatus();

        UserInfoResolve.multySignup(21).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                showSignupSuccess(signType);
            }
        }, new RxConsumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                dismissProgressDialog();
                Logger.i("出现异常:" + throwable.getMessage());
                ToastUtils2.show(TestTempClockProgressActivity.this, getString(R.string.net_error));
                // The signup failed, so the button is enabled again to allow a retry.
                reportCreateView.setEnabled(true);
            }
        });
    }

    private void showSignupSuccess(final int signType) {
        // Plan status is refreshed from the server before the success dialog, so the session holds
        // the new plan when the user confirms.
        UserInfoResolve.appMultySignupStatus().observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                // The dialog appears only after the refreshed status arrives; on failure here the
                // progress dialog is dismissed. The signup went through, so the create button
                // stays disabled.
                dismissProgressDialog();
                new AlertDialogBuilder(TestTempClockProgressActivity.this).builder().setTitleImg(R.drawable.temperature_plan_icon_success).setMsg(getString(R.string.temperature_plan_success_title)).setMsgMiddle(signType == 3 ? getString(R.string.temperature_plan_success_tips_today) : getString(R.string.temperature_plan_success_tips)).setPositiveButton(getString(R.string.i_know), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Progress mode is restored with the session's new plan and the old report
                        // is cleared. initData then rebuilds the grid, and its sequence check
                        // discards any older hint result still pending.
                        inProgress = true;
                        signUpData = AppSessionState.getInstance().getTestTempClockInfo();
                        reportData = null;
                        initData();
                    }
                }).show();
            }
        }, new RxConsumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                dismissProgressDialog();
                Logger.i("出现异常:" + throwable.getMessage());
                ToastUtils2.show(TestTempClockProgressActivity.this, getString(R.string.net_error));
            }
        });
    }
}
