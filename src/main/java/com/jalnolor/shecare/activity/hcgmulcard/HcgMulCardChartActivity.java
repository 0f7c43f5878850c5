/*
 * Shows a vertical line chart of HCG test-paper results alongside cycle data. onCreate builds the
 * views, then drawHcgChart loads day records on the calling thread and, on an io thread, collects
 * HCG papers into one best result per day. It then initialises the chart with both data sets. The
 * subscriber on the main thread shows a loading dialog on the first emission (false) and, on the
 * second (true), sizes the chart text, draws, dismisses the dialog and scrolls into view. Buttons
 * route to a horizontal chart, a legend web page and a reminder screen.
 */
package com.jalnolor.shecare.activity.hcgmulcard;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.github.mikephil.charting.components.YAxis;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.common.al.DayUnitDSOutput;
import com.jalnolor.shecare.common.dialog.LoadingDialog;
import com.jalnolor.shecare.curve.mpchart.HcgLineUtil;
import com.jalnolor.shecare.curve.mpchart.hcgmulcard.HcgMulCardLineChart;
import com.jalnolor.shecare.http.model.OvulationTestPaperBean;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.HcgPaperDataHelper;
import com.jalnolor.shecare.utils.WebUrls;

import com.jalnolor.shecare.base.utils.DensityUtils;
import date.DateUtils2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@Route(path = "/app/hcg_mul_card/chart")
public class HcgMulCardChartActivity extends BaseActivity {
    /**
     * Wall-clock millis of the last accepted drawHcgChart run; 0 means no draw yet, and it
     * throttles redraws to one per 3 seconds.
     */
    private long lastDrawTime;
    private TopBar topBar;
    private HcgMulCardLineChart chart;
    private ImageView todayView;
    /**
     * Filled on the io thread inside the draw pipeline and passed to chart.init; stays null until
     * the first pipeline runs.
     */
    private CycleData cycleData = null;
    private View legendView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hcg_mul_card_chart);
        initView();
        drawHcgChart();
    }

    private void initView() {
        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3() {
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

        chart = (HcgMulCardLineChart) findViewById(R.id.hcgChart);
        // Sets the chart to 80% of the screen height, e.g. a 2000 px screen gives 1600 px;
        // drawHcgChart later derives label text size from this height.
        chart.getLayoutParams().height = (int) (AppSessionState.getInstance().getScreenHeight() * 0.8f);

        chart.setEvent(new HcgMulCardLineChart.IEvent() {
            @Override
            public void showLabelDialog() {

            }

            // The chart reports whether today's position is off screen; the today button is shown
            // only while that is true.
            @Override
            public void showTodayView(boolean isToday) {
                todayView.setVisibility(isToday ? View.VISIBLE : View.GONE);
            }

            @Override
            public void showTempRemind() {
                RouteNavigator.go("/app/bbt/set_remind");
            }
        });

        findViewById(R.id.chart_orient_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.go("/app/hcg_mul_card/horizontal_chart");
            }
        });

        todayView = (ImageView) findViewById(R.id.chart_today_view);
        todayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                todayView.setVisibility(View.GONE);
                // Hides the button, then centres the viewport on the x value that HcgLineUtil
                // computes from the current time in seconds.
                chart.centerViewTo(HcgLineUtil.getXAxisValue(System.currentTimeMillis() / 1000), 0, YAxis.AxisDependency.LEFT);
            }
        });

        legendView = findViewById(R.id.chart_legend_view);
        legendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.openWebHorizontal(WebUrls.hcgMulCardChartUrl);
            }
        });
    }

    /**
     * Entry point for loading and drawing; only called from onCreate here, and guarded by the
     * throttle below.
     */
    private void drawHcgChart() {
        if (chart == null) {
            return;
        }
        long now = System.currentTimeMillis();
        // Skips the call if the last accepted draw was within 3000 ms, e.g. last at 10000 and now
        // 12500 gives 2500, so it returns without redrawing.
        if (0 != lastDrawTime && now - lastDrawTime <= 3000) {
            Logger.error("绘制chart过于频繁>>>");
            return;
        }
        lastDrawTime = now;
        Logger.error("initBBTChartView()>>>");
        final String userName = AppSessionState.getInstance().getUserName();
        // Read synchronously on the calling thread, before the Rx pipeline starts; the list is
        // captured by the pipeline and handed to chart.init.
        final List<DayUnitDSOutput> dayUnitDSOutputsList2Memory =
                DbProvider.getInstance(this).getDBManager().initDayUnitDSOutputsList2Memory(userName);

        // With no day records the chart is cleared and nothing is scheduled, so no dialog is
        // shown.
        if (dayUnitDSOutputsList2Memory.size() == 0) {
            Logger.info("App.dayUnitDSOutputsList size:0");
            chart.clear();
            return;
        }
        // Drops any earlier pipeline held in the activity's disposable container, so only the
        // newest load can deliver results.
        compositeDisposable.clear();

        // Emits false then true from one subscribe call: false opens the loading dialog, true
        // triggers drawing once the data has been set.
        compositeDisposable.add(Observable
                .create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                        Logger.info("drawBBTChart()>>>");
                        // The disposed check keeps a cancelled pipeline from emitting; the data
                        // loading below still runs either way.
                        if (emitter != null && !emitter.isDisposed()) {
                            Logger.info("emitter send false");
                            emitter.onNext(false);
                        } else {
                            Logger.info("emitter send false disposed");
                        }


                        cycleData = DbProvider.getInstance(HcgMulCardChartActivity.this).getDBManager()
                                .obtainCycleData(AppSessionState.getInstance().getUserName(), false);
                        // HCG papers grouped by string key in a TreeMap; the keys are walked from
                        // last to first below.
                        TreeMap<String, ArrayList<OvulationTestPaperBean>> hcghTreeMap = HcgPaperDataHelper.getHcgData(HcgMulCardChartActivity.this, 5);
                        // per day, keep the paper with the highest HCG result
                        Map<Long, OvulationTestPaperBean> hcgData = new LinkedHashMap<>();
                        List<Long> time = new ArrayList<>();
                        // An empty map leaves hcgData and time empty, and chart.init still
                        // receives them.
                        if (!hcghTreeMap.isEmpty()) {
                            Map.Entry<String, ArrayList<OvulationTestPaperBean>> lastEntry = hcghTreeMap.lastEntry();
                            List<OvulationTestPaperBean> beanList = lastEntry.getValue();
                            int size = beanList.size();
                            OvulationTestPaperBean bean;
                            for (int i = 0; i < size; i++) {
                                bean = beanList.get(i);
                                long date = DateUtils2.getStringToDate(DateUtils2.getSimpleDate(DateUtils2.getDateToSencond(bean.getDate())));
                                // Each paper's date is reduced to its day, so papers of the same
                                // day share one key. A paper replaces the stored one when its
                                // result is greater or equal. For example, results 3 then 5 on one
                                // day keep 5; with equal results the one processed later wins.
                                if (!hcgData.containsKey(date) ||
                                        hcgData.get(date).getHcgResult() <= bean.getHcgResult()) {
                                    hcgData.put(date, bean);

                                    // time holds each day once: an existing day keeps its slot,
                                    // and a new day is appended.
                                    int indexOf = time.indexOf(date);
                                    if (indexOf > -1) {
                                        time.set(indexOf, date);
                                    } else {
                                        time.add(date);
                                    }
                                }
                            }
                            // Moves to the next lower key until none remains, applying the same
                            // per-day rule to every older group. Because groups run from newest to
                            // oldest, an older paper with an equal result overwrites a newer one.
                            while (!TextUtils.isEmpty(hcghTreeMap.lowerKey(lastEntry.getKey()))) {
                                lastEntry = hcghTreeMap.lowerEntry(lastEntry.getKey());
                                beanList = lastEntry.getValue();
                                size = beanList.size();
                                for (int i = 0; i < size; i++) {
                                    bean = beanList.get(i);
                                    long date = DateUtils2.getStringToDate(DateUtils2.getSimpleDate(DateUtils2.getDateToSencond(bean.getDate())));
                                    if (!hcgData.containsKey(date) ||
                                            hcgData.get(date).getHcgResult() <= bean.getHcgResult()) {
                                        hcgData.put(date, bean);
                                        int indexOf = time.indexOf(date);
                                        if (indexOf > -1) {
                                            time.set(indexOf, date);
                                        } else {
                                            time.add(date);
                                        }
                                    }
                                }
                            }
                            // Sorts days ascending, since the walk above added them newest-group
                            // first.
                            Collections.sort(time, new Comparator<Long>() {
                                @Override
                                public int compare(Long o1, Long o2) {
                                    if (o1 == o2) {
                                        return 0;
                                    } else if (o1 > o2) {
                                        return 1;
                                    } else {
                                        return -1;
                                    }
                                }
                            });
                        }
                        Logger.info("设置BBTData!");
                        // Hands the day records, cycle data, the per-day best papers and the
                        // sorted day list to the chart, with 6 as the chart's own count argument.
                        chart.init(HcgMulCardChartActivity.this, 6, dayUnitDSOutputsList2Memory, cycleData,
                                hcgData, time);
                        chart.getAxisLeft().setMinWidth(55f);
                        Logger.info("设置BBTData结束!");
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
                               public void accept(Boolean isSuccess) throws Exception {
                                   // The first emission only opens the loading dialog; drawing
                                   // waits for the true emission.
                                   if (!isSuccess) {
                                       showProgressDialog();
                                   }

                                   if (isSuccess) {
                                       try {
                                           // The text size comes from the height of one y-axis
                                           // label slot. For example, 1600 px over 10 labels gives
                                           // 160 px, and 40% of that is 64 px, converted to dip.
                                           float yLabelHeight = chart.getHeight()
                                                   / chart.getLabelCount();
                                           float textSize = DensityUtils.px2dip(HcgMulCardChartActivity.this, yLabelHeight * 0.4f);
                                           // These statics on the chart class are set before
                                           // drawing, so later draws read 6 visible x values and
                                           // the computed text size.
                                           HcgMulCardLineChart.visibleXRangeMax = 6;
                                           HcgMulCardLineChart.textSize = textSize;
                                           chart.getXAxis().setLabelCount(6);

                                           // Limits the viewport to 6 x units, matching the 6
                                           // x-axis labels set above.
                                           chart.setVisibleXRangeMaximum(6);
                                           chart.setMaxVisibleValueCount(42);

                                           chart.getXAxis().setTextSize(textSize * 0.8f);
                                           chart.getAxisLeft().setTextSize(textSize);
                                           chart.getAxisRight().setTextSize(textSize);
                                           Logger.info("开始绘制Chart!");
                                           chart.drawBBTChart();
                                           Logger.info("开始绘制Chart结束!");
                                           dismissProgressDialog();
                                           scrollToLatest();
                                       } catch (Exception e) {
                                           dismissProgressDialog();
                                           Logger.info("开始绘制Chart出现异常:" + e.getMessage());
                                       }
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Errors from the io-thread work arrive here, so the dialog opened
                                // by the false emission still gets closed.
                                dismissProgressDialog();
                                Logger.info("drawBBTChart出现异常:" + throwable.getMessage());
                            }
                        }));
    }

    /**
     * Called after a successful draw so that the viewport moves once the chart has new content.
     */
    private void scrollToLatest() {
        if (chart == null) {
            return;
        }
        // Posted to the view's queue so the move runs after the current layout and draw pass. It
        // moves the viewport to the static leftEdge that setVLeftEdge sets.
        chart.post(new Runnable() {
            @Override
            public void run() {
                if (App.dayUnitDSOutputsList == null || App.dayUnitDSOutputsList.size() < 0) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    chart.stopNestedScroll();
                }
                chart.setVLeftEdge();
                chart.moveViewToX(HcgMulCardLineChart.leftEdge);
            }
        });
    }

    /**
     * Each call makes a new cancelable dialog and stores it in loadingDialog, which
     * dismissProgressDialog later closes.
     */
    @Override
    public void showProgressDialog() {
        loadingDialog = LoadingDialog.createLoadingDialog(this, "");
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    @Override
    public void dismissProgressDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
