/*
 * Shows HCG blood test data on a landscape line chart and offers a share dialog when a screenshot
 * is taken. onCreate forces landscape, sets the static visible range, binds the top bar, chart
 * callbacks and today button, then calls drawChart. drawChart throttles itself, loads day and
 * cycle data, builds a date map of HCG results and initializes the chart on an io thread, then
 * sizes and draws it on the main thread. The static HcgLineChart fields visibleXRange and
 * axisTextSize are written here, and onDestroy restores visibleXRange to 20. The screenshot
 * observer lives from onResume to onStop.
 */
package com.jalnolor.shecare.activity.hcgbloodtest;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.github.mikephil.charting.components.YAxis;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.hcgbloodtest.contract.HcgBloodTestHelper;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.common.al.DayUnitDSOutput;
import com.jalnolor.shecare.common.dialog.LoadingDialog;
import com.jalnolor.shecare.common.RecordDataAggregator;
import com.jalnolor.shecare.curve.mpchart.HcgLineChart;
import com.jalnolor.shecare.curve.mpchart.HcgLineUtil;
import com.jalnolor.shecare.http.model.HcgBloodTestListItemBean;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.utils.ScreenShotObserver;
import com.jalnolor.shecare.utils.WebUrls;

import date.DateUtils2;
import com.jalnolor.shecare.base.utils.DensityUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import reactive.RxConsumer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@Route(path = "/app/hcg_blood_test/horizontal_chart")
public class HorizontalHcgBloodTestChartActivity extends BaseActivity{

    private HcgLineChart chart;
    private ImageView todayView;  //显示今天图标
    private TopBar topBar;
    /**
     * Reloaded from the database on the io thread on every accepted draw and handed to chart.init;
     * null until the first draw's background work runs.
     */
    private CycleData cycleData = null;
    /**
     * Non-null only between resumeTask and releaseScreenShotListener, which keeps at most one
     * observer per resume.
     */
    private ScreenShotObserver screenShotListener;

    private void initView() {
        topBar = (TopBar) findViewById(R.id.topBar);
        // The left button closes the screen and the right button opens the test paper help route,
        // passing WebUrls.TEST_PAPER_HELP under the key url; the two middle buttons do nothing.
        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
                RouteNavigator.go(HorizontalHcgBloodTestChartActivity.this, "/app/test/paper/help", "url", WebUrls.TEST_PAPER_HELP);
            }

            @Override
            public void midLeftClick() {

            }

            @Override
            public void midRightClick() {

            }
        });

        chart = (HcgLineChart) findViewById(R.id.hcgChart);
        // The chart calls showTodayView to show or hide the today button; showTempRemind routes to
        // /app/bbt/set_remind and showLabelDialog does nothing.
        chart.setEvent(new HcgLineChart.IEvent() {
            @Override
            public void showTempRemind() {
                RouteNavigator.go("/app/bbt/set_remind");
            }

            @Override
            public void showLabelDialog() {

            }

            @Override
            public void showTodayView(boolean isShow) {
                todayView.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        });
        todayView = (ImageView) findViewById(R.id.chart_today_view);
        todayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the button, then centers the chart on today's x value, converting the
                // current time from milliseconds to seconds before HcgLineUtil maps it to an x
                // position.
                todayView.setVisibility(View.GONE);
                chart.centerViewTo(HcgLineUtil.getXAxisValue(System.currentTimeMillis() / 1000), 0, YAxis.AxisDependency.LEFT);
            }
        });
    }

    /**
     * Millisecond time of the last draw that passed the throttle in drawChart; 0 means no draw
     * yet, so the first call always proceeds.
     */
    private long lastDrawTime;

    private void drawChart() {
        if (null == chart) {
            return;
        }

        long currentTime = System.currentTimeMillis();
        //两次draw之间至少间隔3s
        if (lastDrawTime == 0 || (currentTime - lastDrawTime > 3 * 1000)) {
            lastDrawTime = currentTime;
        } else {
            Logger.e("绘制chart过于频繁>>>");
            return;
        }
        Logger.e("initBBTChartView()>>>");
        String userName = UserInfoManager.getInstance().getUserName();
        List<DayUnitDSOutput> dayUnitDSOutputs = DbProvider.getInstance(this).getDBManager().initDayUnitDSOutputsList2Memory(userName);
        // With no stored day data, records between day 0.5 and HcgLineChart.maxXValue are
        // aggregated only to test for emptiness; if there are none the chart is cleared and no
        // loading dialog appears. Otherwise drawing goes on with the still empty dayUnitDSOutputs
        // list.
        if (dayUnitDSOutputs.size() == 0) {
            long startDay = HcgLineUtil.getDayTimeSeconds(0.5f);
            long endDay = HcgLineUtil.getDayTimeSeconds(HcgLineChart.maxXValue);
            RecordDataAggregator aggregator = new RecordDataAggregator(this, startDay, endDay, UserInfoManager.getInstance().isNewUser());
            aggregator.getData();
            if (aggregator.isEmpty()) {
                Logger.i("App.dayUnitDSOutputsList size:0");
                chart.clear();
                return;
            }
        }

        // Clearing first leaves only this draw's subscription in compositeDisposable, so an
        // earlier draw still loading can no longer deliver its values to the main-thread consumer.
        compositeDisposable.clear();
        // The source emits FALSE before any loading, so the consumer opens the loading dialog, and
        // TRUE after chart.init; the loading runs on an io thread and both values reach the
        // consumer on the main thread.
        compositeDisposable.add(Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                Logger.i("drawBBTChart()>>>");
                if (null != emitter && !emitter.isDisposed()) {
                    Logger.i("emitter send false");
                    emitter.onNext(Boolean.FALSE);
                } else {
                    Logger.i("emitter send false disposed");
                }

                //加载周期数据
                cycleData = DbProvider.getInstance(HorizontalHcgBloodTestChartActivity.this).getDBManager().obtainCycleData(UserInfoManager.getInstance().getUserName(), false);

                // Raw-typed map from a noon timestamp of each test date to that date's first item,
                // filled newest date first; LinkedHashMap keeps that order for chart.init.
                Map hcgIncreaseMap = new LinkedHashMap<>();
                TreeMap<String, List<HcgBloodTestListItemBean>> hcgBloodTestListItemBeanMap = HcgBloodTestHelper.obtainHcgBloodTestData(HorizontalHcgBloodTestChartActivity.this);
                if (!hcgBloodTestListItemBeanMap.isEmpty()) {
                    // Walks the keys from the greatest down: lowerKey returns null below the
                    // smallest key, which TextUtils.isEmpty treats as empty and so ends the loop.
                    // With keys k1 < k2 < k3 the visits are k3, k2, k1. Only the first item of
                    // each date's list is checked, so every list must be non-empty, or get(0)
                    // throws and the error consumer runs.
                    Map.Entry<String, List<HcgBloodTestListItemBean>> entry = hcgBloodTestListItemBeanMap.lastEntry();
                    HcgBloodTestListItemBean item = entry.getValue().get(0);
                    if (item.isShowHcgIncrease()) {
                        hcgIncreaseMap.put(DateUtils2.getStringToDate(entry.getKey() + " 12:00:00"), item);
                    }

                    while (!TextUtils.isEmpty(hcgBloodTestListItemBeanMap.lowerKey(entry.getKey()))) {
                        entry = hcgBloodTestListItemBeanMap.lowerEntry(entry.getKey());
                        item = entry.getValue().get(0);
                        if (item.isShowHcgIncrease()) {
                            hcgIncreaseMap.put(DateUtils2.getStringToDate(entry.getKey() + " 12:00:00"), item);
                        }
                    }
                }

                Logger.i("设置BBTData!");
                // Runs on the io thread, so the chart's data is set off the main thread; sizing
                // and drawing happen later in the consumer.
                chart.init(HorizontalHcgBloodTestChartActivity.this, dayUnitDSOutputs, cycleData, hcgIncreaseMap);
                Logger.i("设置BBTData结束!");

                if (null != emitter && !emitter.isDisposed()) {
                    Logger.i("emitter send true");
                    emitter.onNext(Boolean.TRUE);
                } else {
                    Logger.i("emitter send true disposed");
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<Boolean>() {
                    @Override
                    public void accept(Boolean finishe) throws Exception {
                        // FALSE only opens the loading dialog; TRUE sizes and draws the chart.
                        if (!finishe) {
                            //显示加载框
                            showProgressDialog();
                        }

                        if (finishe) {
                            try {
                                float axisTextSize; //坐标字体
                                int labelCount;     //刻度数量

                                // The height is split into 24 rows: a 480 px tall chart gives
                                // itemHeight 20, and with a width of 1280 px and 75 dp converting
                                // to 150 px, labelCount is (1280 - 150) / 20 = 56.5, truncated to
                                // 56. The text size is the dp value of half a row, here 10 px.
                                float itemHeight = chart.getHeight() / 24.0f;
                                labelCount = (int) ((chart.getWidth() - DensityUtils.dip2px(HorizontalHcgBloodTestChartActivity.this, 75)) / itemHeight);
                                axisTextSize = DensityUtils.px2dip(HorizontalHcgBloodTestChartActivity.this, itemHeight * 0.5f);

                                //设置显示范围
                                HcgLineChart.visibleXRange = labelCount;
                                HcgLineChart.axisTextSize = axisTextSize;

                                chart.getXAxis().setLabelCount(labelCount);
                                chart.setVisibleXRangeMaximum(labelCount);
                                // Sets the value-count limit to seven per label, 392 when
                                // labelCount is 56.
                                chart.setMaxVisibleValueCount(labelCount * 7);

                                chart.getXAxis().setTextSize(axisTextSize);
                                chart.getAxisLeft().setTextSize(axisTextSize);
                                chart.getAxisRight().setTextSize(axisTextSize);

                                Logger.i("开始绘制Chart!");
                                chart.drawBBTChart();//绘制BBT
                                Logger.i("开始绘制Chart结束!");

                                //关闭加载框
                                dismissProgressDialog();
                                scrollToToday();
                            } catch (Exception ex) {
                                //关闭加载框
                                dismissProgressDialog();
                                Logger.i("开始绘制Chart出现异常:" + ex.getMessage());
                            }
                        }


                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        //关闭加载框
                        dismissProgressDialog();
                        Logger.i("drawBBTChart出现异常:" + throwable.getMessage());
                    }
                }));
    }

    private void releaseScreenShotListener() {
        // Nulling the field lets the next resumeTask create and start a fresh observer.
        if (null != screenShotListener) {
            screenShotListener.stopListener();
            screenShotListener = null;
        }
    }


    private void scrollToToday() {
        if (null != chart) {
            // Posting queues the scroll on the chart's message queue so it runs after the current
            // consumer returns; it moves to the left edge set by setHLeftEdge only when
            // App.dayUnitDSOutputsList is non-null, and checkChartNum is posted again so it runs
            // in a later message.
            chart.post(new Runnable() {
                @Override
                public void run() {
                    List<DayUnitDSOutput> dayList = App.dayUnitDSOutputsList;
                    if (null != dayList && dayList.size() >= 0) {
                        // stopNestedScroll exists only from API level 21, hence the version check.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            chart.stopNestedScroll();
                        }
                        HcgLineChart.setHLeftEdge();
                        chart.moveViewToX(HcgLineChart.leftEdgeX);
                    }
                    chart.post(new Runnable() {
                        @Override
                        public void run() {
                            chart.checkChartNum();
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with resumeTask in onResume, so screenshots are watched only while the screen is
        // started.
        releaseScreenShotListener();
    }

    private void resumeTask() {
        //开启截屏监听
        if (screenShotListener == null) {
            screenShotListener = new ScreenShotObserver();
            screenShotListener.init(this);
            screenShotListener.setListener(new HorizontalScreenShotListener(this));
            screenShotListener.startListener();
        }
    }

    /**
     * 展示进度
     */
    @Override
    public void showProgressDialog() {
        // Replaces the inherited dialog field with a new loading dialog on each call; the user can
        // cancel it.
        dialog = LoadingDialog.createLoadingDialog(HorizontalHcgBloodTestChartActivity.this, "");
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * 消除加载框
     */
    @Override
    public void dismissProgressDialog() {
        // Does nothing when no dialog is showing, so a second call is harmless.
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A failure to set the orientation is printed and ignored so the screen still opens.
        try {
            //强制为横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set before the layout and the first draw; the sizing in drawChart later overwrites it
        // with labelCount.
        HcgLineChart.visibleXRange = 35;
        setContentView(R.layout.activity_hcg_blood_test_horizontal_chart);
        initView();
        drawChart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Restores the static range, which outlives this activity, to 20.
        HcgLineChart.visibleXRange = 20;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTask();
    }

}
