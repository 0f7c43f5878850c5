/*
 * Shows a landscape HCG test-strip chart. On create it binds the top bar, chart and overlay views,
 * then draws once. The cycle data and strip results load on an RxJava io thread and are reduced to
 * the strongest result per day, with the day keys sorted, before being handed to the chart's init.
 * The main thread then sizes the fonts, draws and scrolls to the latest position. A screenshot
 * observer lives between onResume and onStop and opens a share dialog on each capture, and a
 * loading dialog covers the background work.
 */
package com.jalnolor.shecare.activity.hcgmulcard;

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
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.HcgPaperDataHelper;
import com.jalnolor.shecare.utils.ScreenShotObserver;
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

@Route(path = "/app/hcg_mul_card/horizontal_chart")
public class HorizontalHcgMulCardChartActivity extends BaseActivity {
    /**
     * Written on the io thread inside drawHcgChart just before lineChart.init reads it; null until
     * the first background run.
     */
    private CycleData                 cycleData = null;
    private HcgMulCardLineChart       lineChart;
    private TopBar                    topBar;
    /**
     * Non-null only between onResume and onStop; onResumeHook's null check relies on
     * stopScreenShot clearing it.
     */
    private ScreenShotObserver        screenShotHelper;
    private View                      legendView;
    private ImageView                 todayView;
    /**
     * Millisecond time of the last accepted draw; 0 means none yet, which lets the first call past
     * the 3-second throttle.
     */
    private long                      lastDrawTime;

    /**
     * Must run after setContentView, since every view here is looked up from the inflated layout.
     */
    private void initView() {
        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3() {
            @Override public void leftClick() {
                // Only the left button acts, closing the activity; the other three top-bar
                // callbacks are left empty.
                HorizontalHcgMulCardChartActivity.this.finish();
            }

            @Override public void rightClick() {

            }

            @Override public void midLeftClick() {

            }

            @Override public void midRightClick() {

            }
        });
        lineChart = findViewById(R.id.hcgChart);
        lineChart.setEvent(new HcgMulCardLineChart.IEvent() {

            @Override public void showTempRemind() {
                RouteNavigator.go("/app/bbt/set_remind");
            }

            @Override public void showLabelDialog() {
            }

            // The chart decides when the today shortcut should show; clicking the shortcut also
            // hides it below.
            @Override public void showTodayView(boolean show) {
                todayView.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
        todayView = findViewById(R.id.chart_today_view);
        legendView = findViewById(R.id.chart_legend_view);
        legendView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The legend opens its explanation page through the landscape web route.
                RouteNavigator.openWebHorizontal(WebUrls.hcgMulCardChartUrl);
            }
        });
        todayView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Hide the shortcut, convert the current time in seconds to the chart's x value,
                // and center the view there against the left axis.
                todayView.setVisibility(View.GONE);
                float xAxisValue = HcgLineUtil.getXAxisValue(System.currentTimeMillis()/1000);
                lineChart.centerViewTo(xAxisValue, 0, YAxis.AxisDependency.LEFT);
            }
        });
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If forcing landscape throws, the error is printed and the layout still loads.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_hcg_mul_card_horizontal_chart);
        initView();
        // Drawing needs lineChart, so it follows initView.
        drawHcgChart();
    }

    @Override public void onResume() {
        super.onResume();
        onResumeHook();
    }

    private void onResumeHook() {
        //开启截屏监听
        if (screenShotHelper == null) {
            // A new observer is made only after onStop has cleared the old one, so several
            // onResume calls without an onStop don't stack listeners.
            screenShotHelper = new ScreenShotObserver();
            screenShotHelper.init(this);
            screenShotHelper.setListener(new ScreenShotListener(this));
            screenShotHelper.startListener();
        }
    }

    @Override public void onStop() {
        super.onStop();
        stopScreenShot();
    }

    private void stopScreenShot() {
        //结束截屏功能
        if (screenShotHelper != null) {
            // Stopping and dropping the observer makes the next onResume register a fresh one.
            screenShotHelper.stopListener();
            screenShotHelper = null;
        }
    }

    private void drawHcgChart() {
        if (lineChart != null) {
            long current = System.currentTimeMillis();
            // Calls within 3000 ms of the last accepted draw are ignored. For example, after a
            // draw at 10000 ms, a call at 13000 ms is skipped (3000 <= 3000) and one at 13001 ms
            // proceeds.
            if (lastDrawTime != 0 && current - lastDrawTime <= 3000) {
                Logger.e("绘制chart过于频繁>>>");
                return;
            }
            lastDrawTime = current;
            Logger.e("initBBTChartView()>>>");
            String userName = UserInfoManager.getInstance().getUserName();
            // Day data is read on the calling thread. An empty list clears the chart and skips the
            // background work, but the throttle time is already updated.
            final List<DayUnitDSOutput> dayUnitDSOutputsList = DbProvider.getInstance(this).getDBManager().initDayUnitDSOutputsList2Memory(userName);
            if (dayUnitDSOutputsList.size() == 0) {
                Logger.i("App.dayUnitDSOutputsList size:0");
                lineChart.clear();
                return;
            }
            // Disposing earlier subscriptions drops any older draw chain before this one starts.
            disposables.clear();
            disposables.add(Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                    Logger.i("drawBBTChart()>>>");
                    // The first emission, false, makes the main-thread consumer show the loading
                    // dialog before the slow loading begins; nothing is sent once disposed.
                    if (emitter != null && !emitter.isDisposed()) {
                        Logger.i("emitter send false");
                        emitter.onNext(false);
                    } else {
                        Logger.i("emitter send false disposed");
                    }
                    cycleData = DbProvider.getInstance(HorizontalHcgMulCardChartActivity.this).getDBManager().obtainCycleData(UserInfoManager.getInstance().getUserName(), false);
                    // Maps each day key to the strongest strip for that day; tsList collects the
                    // same keys for ordering.
                    Map<Long, OvulationTestPaperBean> hcgTestData = new LinkedHashMap<>();// <日期, OvulationTestPaperBean>
                    List<Long> tsList = new ArrayList<>();
                    // Keyed by string in a TreeMap, so lastEntry is the greatest key in string
                    // order and the loop below walks down from it.
                    TreeMap<String, ArrayList<OvulationTestPaperBean>> ovulationPaperData = HcgPaperDataHelper.getHcgData(HorizontalHcgMulCardChartActivity.this, 5);
                    if (!ovulationPaperData.isEmpty()) {
                        Map.Entry<String, ArrayList<OvulationTestPaperBean>> lastEntry = ovulationPaperData.lastEntry();
                        List<OvulationTestPaperBean> list = lastEntry.getValue();
                        for (int i = 0; i < list.size(); i++) {
                            OvulationTestPaperBean bean = list.get(i);
                            // Turns the bean's date through DateUtils2 into the long used as this
                            // day's key.
                            long date = DateUtils2.getStringToDate(DateUtils2.getSimpleDate(DateUtils2.getDateToSencond(bean.getDate())));
                            // Keeps the bean with the higher hcgResult per day, and ties replace
                            // the stored bean, so the later-visited one wins. For example, results
                            // 3 then 5 on one day keep 5, and 5 then 5 keep the second.
                            if (!hcgTestData.containsKey(date) || hcgTestData.get(date).getHcgResult() <= bean.getHcgResult()) {
                                hcgTestData.put(date, bean);
                                // Each day key enters tsList once; a key already present keeps its
                                // position.
                                int index = tsList.indexOf(date);
                                if (index > -1) {
                                    tsList.set(index, date);
                                } else {
                                    tsList.add(date);
                                }
                            }
                        }
                        // lowerKey returns null when no smaller key remains, which
                        // TextUtils.isEmpty treats as empty and so ends the walk; each lower list
                        // is merged with the same rule.
                        while (!TextUtils.isEmpty(ovulationPaperData.lowerKey(lastEntry.getKey()))) {
                            lastEntry = ovulationPaperData.lowerEntry(lastEntry.getKey());
                            list = lastEntry.getValue();
                            for (int i = 0; i < list.size(); i++) {
                                OvulationTestPaperBean bean = list.get(i);
                                long date = DateUtils2.getStringToDate(DateUtils2.getSimpleDate(DateUtils2.getDateToSencond(bean.getDate())));
                                if (!hcgTestData.containsKey(date) || hcgTestData.get(date).getHcgResult() <= bean.getHcgResult()) {
                                    hcgTestData.put(date, bean);
                                    int index = tsList.indexOf(date);
                                    if (index > -1) {
                                        tsList.set(index, date);
                                    } else {
                                        tsList.add(date);
                                    }
                                }
                            }
                        }
                        // Only tsList is sorted, oldest day first; hcgTestData keeps its insertion
                        // order.
                        Collections.sort(tsList, new Comparator<Long>() {
                            @Override public int compare(Long o1, Long o2) {
                                if (o1 == o2) {
                                    return 0;
                                } else if (o1 > o2) {
                                    return 1;
                                }
                                return -1;
                            }
                        });
                    }
                    Logger.i("设置BBTData!");
                    // Chart init runs off the main thread; drawing itself waits for the true
                    // emission on the main thread.
                    lineChart.init(HorizontalHcgMulCardChartActivity.this, 12, dayUnitDSOutputsList, cycleData, hcgTestData, tsList);
                    Logger.i("设置BBTData结束!");
                    // The second emission, true, triggers sizing and drawing on the main thread.
                    if (emitter != null && !emitter.isDisposed()) {
                        Logger.i("emitter send true");
                        emitter.onNext(true);
                    } else {
                        Logger.i("emitter send true disposed");
                    }
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                        // Receives false then true on the main thread: false opens the loading
                        // dialog, and true styles, draws and scrolls the chart.
                        @Override public void accept(Boolean aBoolean) throws Exception {
                            if (!aBoolean) {
                                showProgressDialog();
                            }
                            if (aBoolean) {
                                try {
                                    // The label font is half the height of one y-axis label band,
                                    // converted to dp and floored at 6. For example, a 600 px
                                    // chart with 10 labels gives 60 px per band and a 30 px size,
                                    // which is 10 dp at density 3.
                                    float unitHeight = lineChart.getHeight() / lineChart.getLabelCount();
                                    float size = unitHeight * 0.5f;
                                    float textSize = DensityUtils.px2dip(HorizontalHcgMulCardChartActivity.this, size);
                                    textSize = textSize < 6 ? 6 : textSize;
                                    // These fields are static, so the values are shared by every
                                    // HcgMulCardLineChart.
                                    HcgMulCardLineChart.visibleXRangeMax = 12;
                                    HcgMulCardLineChart.textSize = textSize;
                                    lineChart.getXAxis().setLabelCount(12);
                                    lineChart.setVisibleXRangeMaximum(12);// x轴最大缩放距离
                                    // Caps drawn value labels at 12 x 7 = 84.
                                    lineChart.setMaxVisibleValueCount(12 * 7);
                                    lineChart.getXAxis().setTextSize(textSize);
                                    lineChart.getAxisLeft().setTextSize(textSize);
                                    lineChart.getAxisRight().setTextSize(textSize);
                                    Logger.i("开始绘制Chart!");
                                    lineChart.drawBBTChart();
                                    Logger.i("开始绘制Chart结束!");
                                    dismissProgressDialog();
                                    // Runs after drawing, so the scroll uses the newly set
                                    // leftEdge.
                                    scrollToLatest();
                                } catch (Exception e) {
                                    // A drawing failure closes the dialog and is logged, and the
                                    // scroll is skipped.
                                    dismissProgressDialog();
                                    Logger.i("开始绘制Chart出现异常:" + e.getMessage());
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override public void accept(Throwable throwable) throws Exception {
                            // Errors from the background chain land here; the dialog is closed so
                            // it isn't left open.
                            dismissProgressDialog();
                            Logger.i("drawBBTChart出现异常:" + throwable.getMessage());
                        }
                    })
            );
        }
    }

    /**
     * 滚动至最新
     */
    private void scrollToLatest() {
        if (lineChart != null) {
            // Posting to the chart's queue defers the scroll until pending layout work has run.
            lineChart.post(new Runnable() {
                @Override public void run() {
                    // Reads the app-wide App.dayUnitDSOutputsList, not the list loaded in
                    // drawHcgChart.
                    List<DayUnitDSOutput> dayUnitDSOutputsList = App.dayUnitDSOutputsList;
                    if (dayUnitDSOutputsList != null && dayUnitDSOutputsList.size() >= 0) {
                        // stopNestedScroll is only available from API 21, so older versions skip
                        // halting a nested scroll.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            lineChart.stopNestedScroll();
                        }
                        // setHLeftEdge updates the static leftEdge, which moveViewToX then uses as
                        // the x position to bring to the left edge.
                        lineChart.setHLeftEdge();
                        lineChart.moveViewToX(HcgMulCardLineChart.leftEdge);
                    }
                }
            });
        }
    }

    @Override public void showProgressDialog() {
        // Each call builds a new cancelable dialog and replaces the stored reference.
        progressDialog = LoadingDialog.createLoadingDialog(this, "");
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    @Override public void dismissProgressDialog() {
        // Only a showing dialog is dismissed and cleared; one the user already cancelled keeps its
        // reference until the next show replaces it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
