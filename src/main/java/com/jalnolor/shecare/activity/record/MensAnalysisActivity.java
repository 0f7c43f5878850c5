/*
 * Shows menstrual cycle and period statistics, a per-cycle table and a cycle chart, all built from
 * the list of cycles passed in the intent extra "bean". onCreate looks up the views in initView.
 * initData then walks the cycles from last to first, counting only type 1 entries, adding one
 * table row per entry and filling the three cycle and three period figures. It also starts a
 * config request that may show an ad dialog. drawCycleChart loads the user's day data, prepares
 * the chart on an io thread and draws it on the main thread. The last list entry is treated as the
 * cycle still in progress.
 */
package com.jalnolor.shecare.activity.record;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.RecordDataAggregator;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.common.al.DayUnitDSOutput;
import com.jalnolor.shecare.common.dialog.AdDialog;
import com.jalnolor.shecare.curve.mpchart.CycleLineChart;
import com.jalnolor.shecare.curve.mpchart.HcgLineChart;
import com.jalnolor.shecare.curve.mpchart.HcgLineUtil;
import com.jalnolor.shecare.http.model.AppConfigResp;
import com.jalnolor.shecare.http.postreq.JPushContextBean;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.utils.JpushActionHandler;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import date.DateUtils2;

/**
 * 经期分析
 */
@Route(path = "/app/record/mens_analysis")
public class MensAnalysisActivity extends BaseActivity {

    private TopBar topBar;
    private TextView averageCycleView; // 平均周期
    private TextView longestCycleView; // 最长周期
    private TextView shortestCycleView; // 最短周期
    private TextView averagePeriodView; // 平均经期
    private TextView longestPeriodView; // 最长经期
    private TextView shortestPeriodView; // 最短经期

    private TableLayout tableLayout; // 记录列表
    private CycleLineChart cycleChart; // 体温折线图

    /**
     * Replaced in onCreate by the intent extra, which can be null; initData and drawCycleChart
     * both check for null or empty before using it.
     */
    private ArrayList<CycleData.CyclesBean> cycles = new ArrayList<>();
    /**
     * Time in milliseconds of the last chart draw that went ahead; 0 means none yet.
     */
    private long lastDrawTime;
    private Disposable configDisposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setContentView; the unchecked cast assumes the extra was put as an ArrayList
        // of CycleData.CyclesBean.
        cycles = (ArrayList<CycleData.CyclesBean>) getIntent().getSerializableExtra("bean");
        setContentView(R.layout.activity_record_mens_analysis);
        topBar = findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.OnTopBarClickListener() {
            @Override
            public void leftClick() {
                finish();
            }


            @Override
            public void midLeftClick() {

            }


            @Override
            public void midRightClick() {

            }


            @Override
            public void rightClick() {

            }
        });
        // initView must run before initData and drawCycleChart, which use the text views, table
        // and chart it looks up.
        initView();
        initData();
        drawCycleChart(); // 绘制周期图表
    }


    private void initData() {
        // With a null or empty list, every figure keeps its layout default and only the config
        // request below runs.
        if (cycles != null && !cycles.isEmpty()) {
            int cycleLength;
            int cycleSum = 0;
            // Each min and max starts at the opposite extreme so the first value replaces it. They
            // are shown only when the matching count is above zero, so these sentinels never reach
            // the screen.
            int cycleMax = Integer.MIN_VALUE;
            int cycleMin = Integer.MAX_VALUE;
            int cycleCount = 0;
            int periodSum = 0;
            int periodMax = Integer.MIN_VALUE;
            int periodMin = Integer.MAX_VALUE;
            int periodCount = 0;
            // Walking from the last index to the first adds table rows in reverse list order, and
            // i == cycles.size() - 1 marks the entry treated as unfinished.
            for (int i = cycles.size() - 1; i >= 0; i--) {
                CycleData.CyclesBean bean = cycles.get(i);
                // Only type 1 entries count toward any figure or get a table row.
                if (bean.getType() == 1) {
                    // Timestamps are divided by 86400, the seconds in a day, and one is added so
                    // both ends count. Example: a cycle end 27 days after the start gives 27 + 1 =
                    // 28 days; any part day is dropped by the integer division.
                    cycleLength = (int) ((bean.getCycleEnd() - bean.getMenstruationStartConfirm()) / 86400) + 1;
                    // A period still running (end not confirmed) is counted to its forecast end.
                    long periodEnd = bean.getMenstruationEndConfirm() != 0 ? bean.getMenstruationEndConfirm() : bean.getMenstruationEndForecast();
                    // Same inclusive day count for the period, from confirmed start to the chosen
                    // end; an end 4 days after the start gives 5.
                    int periodLength = (int) ((periodEnd - bean.getMenstruationStartConfirm()) / 86400) + 1;
                    // The last entry still adds to the period figures below; only its cycle length
                    // is left out, and only when it sits at the last index.
                    if (i != cycles.size() - 1) { // 周期不统计未完成的周期
                        cycleSum += cycleLength;
                        cycleCount++;
                        if (cycleLength > cycleMax) {
                            cycleMax = cycleLength;
                        }
                        if (cycleLength < cycleMin) {
                            cycleMin = cycleLength;
                        }
                    }
                    // 经期
                    periodCount++;
                    periodSum += periodLength;
                    if (periodLength > periodMax) {
                        periodMax = periodLength;
                    }
                    if (periodLength < periodMin) {
                        periodMin = periodLength;
                    }


                    // Each row is inflated without a parent and then appended to the table.
                    View itemView = getLayoutInflater().inflate(R.layout.item_mens_table_row, null);
                    TextView startDateTextView = itemView.findViewById(R.id.period_start_date_tv);
                    TextView periodDaysTextView = itemView.findViewById(R.id.period_days_tv);
                    TextView cycleDaysTextView = itemView.findViewById(R.id.cycle_days_tv);

                    startDateTextView.setText(DateUtils2.getSimpleDate(bean.getMenstruationStartConfirm()));
                    periodDaysTextView.setText(periodLength + getString(R.string.health_day));
                    // The unfinished entry shows the no-end text in the light primary color in
                    // place of a length.
                    if (i == cycles.size() - 1) {
                        cycleDaysTextView.setText(R.string.period_no_end);
                        cycleDaysTextView.setTextColor(getResources().getColor(R.color.app_primary_light_color));
                    } else {
                        cycleDaysTextView.setText(cycleLength + getString(R.string.health_day));
                    }
                    tableLayout.addView(itemView);
                }
            }
            // With no completed cycle, at most one type 1 entry, the last, was counted. So
            // periodSum equals that single period's length, and the cycle views are left unset.
            // With no type 1 entry at all, the period views are left unset too.
            if (cycleCount == 0) {// *如果数据少于两个
                // 经期
                if (periodCount > 0) {
                    averagePeriodView.setText(periodSum + getString(R.string.health_day));
                    longestPeriodView.setText(periodMax + getString(R.string.health_day));
                    shortestPeriodView.setText(periodMin + getString(R.string.health_day));
                }

                // 数据太少提示
                findViewById(R.id.mens_analysis_too_little_view).setVisibility(View.VISIBLE);
                findViewById(R.id.mens_analysis_chart_too_little_view).setVisibility(View.VISIBLE);

                if (periodCount > 0) {
                    averagePeriodView.setTextColor(getResources().getColor(R.color.color_333333));
                    longestPeriodView.setTextColor(getResources().getColor(R.color.color_333333));
                    shortestPeriodView.setTextColor(getResources().getColor(R.color.color_333333));
                }
            } else {// *至少两份数据
                // 周期
                averageCycleView.setText(Math.round(cycleSum * 1.0f / cycleCount) + getString(R.string.health_day));
                longestCycleView.setText(cycleMax + getString(R.string.health_day));
                shortestCycleView.setText(cycleMin + getString(R.string.health_day));

                // 经期
                averagePeriodView.setText(Math.round(periodSum * 1.0f / periodCount) + getString(R.string.health_day));
                longestPeriodView.setText(periodMax + getString(R.string.health_day));
                shortestPeriodView.setText(periodMin + getString(R.string.health_day));

                // Values switch to the darker text color only once real figures are shown.
                averageCycleView.setTextColor(getResources().getColor(R.color.color_333333));
                longestCycleView.setTextColor(getResources().getColor(R.color.color_333333));
                shortestCycleView.setTextColor(getResources().getColor(R.color.color_333333));
                averagePeriodView.setTextColor(getResources().getColor(R.color.color_333333));
                longestPeriodView.setTextColor(getResources().getColor(R.color.color_333333));
                shortestPeriodView.setTextColor(getResources().getColor(R.color.color_333333));
            }
        }

        // 下载广告配置参数
        configDisposable = UserInfoResolve.configJsonObservable(new String[] { "mens_report_alert_config" })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HashMap<String, AppConfigResp.JsonData>>() {
                    @Override
                    public void accept(HashMap<String, AppConfigResp.JsonData> stringJsonDataHashMap) throws Exception {
                        // Only the requested key is read; a missing entry or one whose canUse
                        // returns false shows nothing.
                        AppConfigResp.JsonData data = stringJsonDataHashMap.get("mens_report_alert_config");
                        if (data != null && data.canUse()) {
                            Gson gson = new Gson();
                            // The config entry is written to JSON with fastjson and read back by
                            // Gson as a JPushContextBean, so fields carry across by name.
                            JPushContextBean bean = gson.fromJson(JSON.toJSONString(data), JPushContextBean.class);
                            // The bean's activity is filled from
                            // JpushActionHandler.parseJpushAcitivtyBean of the same bean before
                            // the dialog shows it.
                            bean.setActivity(JpushActionHandler.parseJpushAcitivtyBean(bean));
                            AdDialog adDialog = new AdDialog(MensAnalysisActivity.this);
                            adDialog.show(com.jalnolor.shecare.base.R.layout.layout_ad_web, bean); // 展示广告
                        }
                    }
                });
    }


    @Override
    protected void onDestroy() {
        // Disposing stops the config callback from building a dialog on this activity after it is
        // destroyed.
        if (configDisposable != null) {
            configDisposable.dispose();
        }
        super.onDestroy();
    }


    private void initView() {
        averageCycleView = findViewById(R.id.mens_analysis_average_cycle_value);
        longestCycleView = findViewById(R.id.mens_analysis_longest_cycle_value);
        shortestCycleView = findViewById(R.id.mens_analysis_shortest_cycle_value);
        averagePeriodView = findViewById(R.id.mens_analysis_average_period_value);
        longestPeriodView = findViewById(R.id.mens_analysis_longest_period_value);
        shortestPeriodView = findViewById(R.id.mens_analysis_shortest_period_value);

        tableLayout = findViewById(R.id.mens_analysis_table_view);
        cycleChart = findViewById(R.id.cycle_chart);
        cycleChart.setEvent(new CycleLineChart.IEvent() {

            @Override
            public void showTodayView(boolean isScrollTo) {
            }


            @Override
            public void showLabelDialog() {
            }


            @Override
            public void showTempRemind() {
            }
        });
    }


    /**
     * 绘制周期图表，两次绘制间隔不少于3秒
     */
    private void drawCycleChart() {
        if (cycleChart == null) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // A call within 3000 ms of the previous draw, boundary included, is dropped. Example: a
        // draw at 10000 ms and a call at 12500 ms give 2500 <= 3000, so it returns; lastDrawTime
        // moves only when a draw goes ahead.
        if (lastDrawTime != 0 && currentTimeMillis - lastDrawTime <= 3000) {
            Logger.error("绘制chart过于频繁>>>");
            return;
        }
        lastDrawTime = currentTimeMillis;
        Logger.error("initCycleChartView()>>>");
        String userName = UserInfoManager.getInstance().getUserName();
        // Day data for the current user is loaded on the calling thread, before anything is
        // scheduled.
        final List<DayUnitDSOutput> dayUnitDSOutputs = DbProvider.getInstance(this).getDBManager().initDayUnitDSOutputsList2Memory(userName);
        // When day data or cycles are missing, a RecordDataAggregator over a day range from
        // HcgLineUtil decides the outcome: the chart is cleared if the aggregator is empty or
        // there are no cycles. An empty cycle list therefore always stops here, while empty day
        // data with a non-empty aggregator goes on to draw with the empty list.
        if (dayUnitDSOutputs.size() == 0 || cycles == null || cycles.isEmpty()) {
            long startDayTime = HcgLineUtil.getDayTimeSeconds(0.5f);
            long endDayTime = HcgLineUtil.getDayTimeSeconds(HcgLineChart.maxXValue);

            RecordDataAggregator aggregator = new RecordDataAggregator(this, startDayTime, endDayTime, UserInfoManager.getInstance().isNewUser());
            aggregator.getData();
            if (aggregator.isEmpty() || cycles == null || cycles.isEmpty()) {
                Logger.info("App.dayUnitDSOutputsList size:0");
                cycleChart.clear();
                return;
            }
        }
        // disposables, from BaseActivity, is cleared so any earlier draw subscription is dropped
        // before the new one is added.
        disposables.clear();
        // The source first emits false, which shows the progress dialog, then prepares the chart
        // and emits true, which draws it. Each emit is skipped once the subscription is disposed.
        disposables.add(Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                Logger.info("drawCycleChart()>>>");
                if (emitter != null && !emitter.isDisposed()) {
                    Logger.info("emitter send false");
                    emitter.onNext(false);
                } else {
                    Logger.info("emitter send false disposed");
                }

                List<CycleData.CyclesBean> betweenCycleList = new ArrayList<>();
                for (int i = 0; i < cycles.size(); i++) {
                    CycleData.CyclesBean cycle = cycles.get(i);
                    if (cycle.getType() == 1) {
                        // The entry at the last index, if type 1, has its cycle end set to its own
                        // start, so the chart gives it no span. This writes into the bean held in
                        // cycles; initData has already read the original end.
                        if (i == cycles.size() - 1) {
                            cycle.setCycleEnd(cycle.getMenstruationStartConfirm());
                        }
                        betweenCycleList.add(cycle);
                    }
                }
                //设置数据
                Logger.info("设置CycleData!");
                // Because of subscribeOn, init and the axis width run on an io thread; only the
                // drawCycleChart call in the subscriber runs on the main thread.
                cycleChart.init(MensAnalysisActivity.this, dayUnitDSOutputs, betweenCycleList);
                cycleChart.getAxisLeft().setMinWidth(30);
                Logger.info("设置CycleData结束!");

                if (emitter != null && !emitter.isDisposed()) {
                    Logger.info("emitter send true");
                    emitter.onNext(true);
                } else {
                    Logger.info("emitter send true disposed");
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isDone) throws Exception {
                        // false only shows the progress dialog; true triggers the draw.
                        if (!isDone) {
                            showProgressDialog();
                        }
                        if (isDone) {
                            try {
                                Logger.info("开始绘制Chart!");
                                cycleChart.drawCycleChart();
                                Logger.info("开始绘制Chart结束!");
                                dismissProgressDialog();
                                scrollChartToRight();
                            } catch (Exception e) {
                                dismissProgressDialog();
                                Logger.info("开始绘制Chart出现异常:" + e.getMessage());
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors from the source, such as a failing init, dismiss the dialog and
                        // are logged.
                        dismissProgressDialog();
                        Logger.info("drawCycleChart出现异常:" + throwable.getMessage());
                    }
                })
        );
    }


    private void scrollChartToRight() {
        if (cycleChart != null) {
            // Posting runs the scroll on a later turn of the main thread, after the current draw
            // call has returned.
            cycleChart.post(new Runnable() {
                @Override
                public void run() {
                    // Nothing is scrolled when App.dayUnitDSOutputsList is null.
                    if (App.dayUnitDSOutputsList == null || App.dayUnitDSOutputsList.size() < 0) {
                        return;
                    }

                    // stopNestedScroll is called only on API 21 and above, where View provides it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        cycleChart.stopNestedScroll();
                    }
                    cycleChart.moveViewToRight();
                }
            });
        }
    }
}
