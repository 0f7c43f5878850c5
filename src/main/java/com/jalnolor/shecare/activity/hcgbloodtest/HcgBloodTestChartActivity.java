/*
 * Shows an HCG blood-test line chart in portrait, with a lock view that can cover the content.
 * onCreate wires the views and calls drawChart once. drawChart loads day records, cycle data and
 * HCG readings on an IO thread, then sizes the axes and labels on the main thread and scrolls to
 * the left edge. onResume starts a screenshot observer, which onStop stops and drops. The lock
 * state is checked before loading, after the chart's first laid-out frame, and on unlock events of
 * type 2.
 */
package com.jalnolor.shecare.activity.hcgbloodtest;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.github.mikephil.charting.components.YAxis;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.hcgbloodtest.contract.HcgBloodTestHelper;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.eventbus.AppUnLockEventBus;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.RecordDataAggregator;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.common.al.DayUnitDSOutput;
import com.jalnolor.shecare.common.baseview.HcgBloodTestLockView;
import com.jalnolor.shecare.common.dialog.LoadingDialog;
import com.jalnolor.shecare.curve.mpchart.HcgLineChart;
import com.jalnolor.shecare.curve.mpchart.HcgLineUtil;
import com.jalnolor.shecare.http.model.HcgBloodTestListItemBean;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.utils.ScreenShotObserver;
import com.jalnolor.shecare.utils.WebUrls;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.Subscribe;

import date.DateUtils2;
import com.jalnolor.shecare.base.utils.DensityUtils;

@Route(path = "/app/hcg_blood_test/chart")
public class HcgBloodTestChartActivity extends BaseActivity {

    private HcgLineChart chart;
    private ImageView todayView;
    private View orientTipsView;

    private long lastDrawTime;
    private CycleData cycleData = null;

    private TopBar topBar;
    private TextView resultContentHint;
    private HcgBloodTestLockView lockView;
    private View contentView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is a static field, so 20 holds for every HcgLineChart until drawChart replaces it
        // with a count computed from the chart's real size.
        HcgLineChart.visibleXRange = 20;
        setContentView(R.layout.activity_hcg_blood_test_chart);

        initView();
        drawChart();
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        orientTipsView.startAnimation(shake);// 即刻开始动画

        // The Handler is created on the main thread, so the tip view is hidden on the UI thread
        // one second after creation, letting the shake animation play first.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                orientTipsView.setVisibility(View.GONE);
            }
        }, 1000);
    }

    private void initView() {
        topBar = (TopBar) findViewById(R.id.topBar);

        // Left closes the screen and right opens the help page. The two middle callbacks are
        // required by the interface but do nothing here.
        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3() {
            @Override
            public void leftClick() {
                HcgBloodTestChartActivity.this.finish();
            }

            @Override
            public void rightClick() {
                RouteNavigator.go(HcgBloodTestChartActivity.this, "/app/test/paper/help", "url", WebUrls.hcgTestHelpUrl);
            }

            @Override
            public void midLeftClick() {

            }

            @Override
            public void midRightClick() {

            }
        });

        chart = (HcgLineChart) findViewById(R.id.hcgChart);
        ViewGroup.LayoutParams params = chart.getLayoutParams();
        // The chart's height is set to the screen width, so in portrait it is square. Because this
        // runs in onCreate, before the first layout pass, the new height applies when the view is
        // first measured.
        params.height = AppSessionState.getInstance().getScreenWidth();
        // The chart decides when the today button shows; the temperature-remind callback opens the
        // reminder settings route.
        chart.setEvent(new HcgLineChart.IEvent() {
            @Override
            public void showLabelDialog() {

            }

            @Override
            public void showTempRemind() {
                RouteNavigator.go("/app/bbt/set_remind");
            }

            @Override
            public void showTodayView(boolean b) {
                todayView.setVisibility(b ? View.VISIBLE : View.GONE);

            }
        });

        findViewById(R.id.chart_orient_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(HcgBloodTestChartActivity.this, "kAppMethod_UM_HorizontalCurve");
                RouteNavigator.go("/app/hcg_blood_test/horizontal_chart");
            }
        });

        todayView = (ImageView) findViewById(R.id.chart_today_view);
        todayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                todayView.setVisibility(View.GONE);
                // Hides the button and centres the X axis on today, converting the current time in
                // seconds to a chart X value.
                chart.centerViewTo(HcgLineUtil.getXAxisValue(System.currentTimeMillis() / 1000), 0, YAxis.AxisDependency.LEFT);
            }
        });
        orientTipsView = findViewById(R.id.chart_orient_tips_view);
        resultContentHint = findViewById(R.id.hcg_result_content_hint);
        CharSequence text = resultContentHint.getText();
        // The layout text is parsed as HTML so that markup in the string resource renders as
        // styled text.
        resultContentHint.setText(Html.fromHtml(text.toString()));
        contentView = findViewById(R.id.content_view);
        lockView = findViewById(R.id.hcg_blood_test_lock_view);

        lockView.setType(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopScreenShotListener();
    }

    private ScreenShotObserver screenShotObserver;

    /**
     * The observer is created only when none exists, so repeated onResume calls never stack
     * listeners. onStop nulls it, so the next resume builds a fresh one.
     */
    private void refresh() {
        //开启截屏监听
        if (screenShotObserver == null) {
            screenShotObserver = new ScreenShotObserver();
            screenShotObserver.init(this);
            screenShotObserver.setListener(new ScreenShotListener(this));
            screenShotObserver.startListener();
        }
    }

    //停止截屏监听服务
    private void stopScreenShotListener() {
        if (screenShotObserver != null) {
            screenShotObserver.stopListener();
            screenShotObserver = null;
        }
    }

    /**
     * All work is posted to the chart so it runs after pending layout. The global layout listener
     * is removed before it is added, so repeated calls leave one registration. checkChartNum is
     * posted again so it runs after moveViewToX has taken effect.
     */
    private void adjustChartPosition() {
        if (null != chart) {
            chart.post(new Runnable() {
                @Override
                public void run() {
                    if (null != App.dayUnitDSOutputsList && App.dayUnitDSOutputsList.size() >= 0) {
                        if (Build.VERSION.SDK_INT >= 21) {
                            chart.stopNestedScroll();
                        }
                        HcgLineChart.setVLeftEdge();
                        chart.moveViewToX(HcgLineChart.leftEdgeX);

                        chart.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
                        chart.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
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

    /**
     * The listener waits until the chart has a non-zero size and is shown, then unregisters
     * itself, so each registration checks the lock once. The check is posted so it runs after the
     * current layout pass.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (chart.getWidth() == 0 || chart.getHeight() == 0 || !chart.isShown()) {
                return;
            }
            chart.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            chart.post(new Runnable() {
                @Override
                public void run() {
                    checkLockState();
                }
            });
        }
    };

    /**
     * EventBus delivers unlock messages here. Only type 2 rechecks the lock, and only when the
     * chart already holds data.
     */
    @Subscribe
    public void onUnLockMsg(AppUnLockEventBus eventBus) {
        if (eventBus.getType() == 2) {
            if (!chart.isEmpty()) {
                checkLockState();
            }
        }
    }

    /**
     * Throttled by wall-clock time. For example, with a last draw at 10000 ms, a call at 12500 ms
     * gives a gap of 2500 ≤ 3000 and is skipped, while one at 13001 ms proceeds. A zero
     * lastDrawTime lets the first call through. The time is stored before loading, so even a load
     * that fails blocks redraws for the next three seconds.
     */
    private void drawChart() {
        if (null == chart) {
            return;
        }
        //若两次绘制间隔较短则不进行绘制
        long curTime = System.currentTimeMillis();
        if (lastDrawTime != 0 && curTime - lastDrawTime <= 3000) {
            Logger.e("绘制chart过于频繁>>>");
            return;
        }
        lastDrawTime = curTime;
        Logger.e("initBBTChartView()>>>");
        String userName = AppSessionState.getInstance().getUserName();
        // Day records for the current user are read here on the calling (main) thread, before any
        // background work starts.
        final List<DayUnitDSOutput> dayUnitDSOutputs = DbProvider.getInstance(this).getDBManager().initDayUnitDSOutputsList2Memory(userName);
        //数据为空,进行数据refresh
        if (dayUnitDSOutputs.size() == 0) {
            final long S = (long) HcgLineUtil.getDayTimeSeconds(0.5f);
            final long E = (long) HcgLineUtil.getDayTimeSeconds(HcgLineChart.maxXValue);
            RecordDataAggregator recordDataAggregator = new RecordDataAggregator(this, S, E, AppSessionState.getInstance().isNewUser());
            recordDataAggregator.getData();
            if (recordDataAggregator.isEmpty()) {
                Logger.i("App.dayUnitDSOutputsList size:0");
                chart.clear();
                return;
            }
        }

        checkLockState();

        // Clearing disposes the subscription from any earlier draw, so its emissions no longer
        // reach the consumer below.
        disposable.clear();
        disposable.add(
                io.reactivex.Observable
                        .create(new ObservableOnSubscribe<Boolean>() {
                            @Override
                            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                                Logger.i("drawBBTChart()>>>");
                                // The first emission, false, tells the main thread to show the
                                // progress dialog before the slow loading starts. Each emission is
                                // skipped once the subscription is disposed.
                                if (null != emitter && !emitter.isDisposed()) {
                                    Logger.i("emitter send false");
                                    emitter.onNext(false);
                                } else {
                                    Logger.i("emitter send false disposed");
                                }
                                // cycleData is a field but is written here on the IO thread.
                                cycleData = DbProvider.getInstance(HcgBloodTestChartActivity.this).getDBManager().obtainCycleData(AppSessionState.getInstance().getUserName(), false);
                                //添加hcg 浓度升高数据
                                Map hcgListItemBeanMap = new LinkedHashMap<>();
                                TreeMap<String, List<HcgBloodTestListItemBean>> hcgListItems = HcgBloodTestHelper.obtainHcgBloodTestData(HcgBloodTestChartActivity.this);

                                // The walk starts at the greatest date key and steps to lowerKey
                                // until it returns null, which TextUtils.isEmpty treats as empty.
                                // With three keys, the walk visits the greatest, then the middle,
                                // then the smallest, and stops there. Only the first item of each
                                // date's list is read, so every list must hold at least one item;
                                // get(0) on an empty list would throw and reach the error
                                // consumer.
                                if (!hcgListItems.isEmpty()) {
                                    Map.Entry<String, List<HcgBloodTestListItemBean>> entry = hcgListItems.lastEntry();
                                    HcgBloodTestListItemBean dayHcgListBean = entry.getValue().get(0);
                                    if (dayHcgListBean.isShowHcgIncrease()) {
                                        hcgListItemBeanMap.put(DateUtils2.getStringToDate(entry.getKey() + " 12:00:00"), dayHcgListBean);
                                    }
                                    while (!TextUtils.isEmpty(hcgListItems.lowerKey(entry.getKey()))) {
                                        entry = hcgListItems.lowerEntry(entry.getKey());
                                        dayHcgListBean = entry.getValue().get(0);
                                        if (dayHcgListBean.isShowHcgIncrease()) {
                                            hcgListItemBeanMap.put(DateUtils2.getStringToDate(entry.getKey() + " 12:00:00"), dayHcgListBean);
                                        }
                                    }
                                }

                                Logger.i("设置BBTData!");
                                // The chart is filled on the IO thread. The left axis gets a
                                // minimum width of 55 so its labels keep a fixed space.
                                chart.init(HcgBloodTestChartActivity.this, dayUnitDSOutputs, cycleData, hcgListItemBeanMap);
                                chart.getAxisLeft().setMinWidth(55);
                                Logger.i("设置BBTData结束!");
                                // The second emission, true, hands drawing and sizing over to the
                                // main thread.
                                if (null != emitter && !emitter.isDisposed()) {
                                    Logger.i("emitter send true");
                                    emitter.onNext(true);
                                } else {
                                    Logger.i("emitter send true disposed");
                                }
                            }
                        })
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean ucjudgel) throws Exception {
                                // false only opens the dialog; true sizes and draws the chart.
                                if (!ucjudgel) {
                                    showProgressDialog();
                                }

                                if (ucjudgel) {
                                    try {
                                        // The chart height is split into 24 rows, and one X value
                                        // is shown per row height across the width left after
                                        // 75dp. For example, at 1080×1080 px and density 3, the
                                        // row height is 45 px and 75dp is 225 px. That gives b =
                                        // (1080−225)/45 = 19, text of half a row (22.5 px, about
                                        // 7.5dp) and at most 7×19 = 133 drawn value labels.
                                        float width = chart.getWidth();
                                        float height = chart.getHeight();
                                        height = height / 24;
                                        int b = (int) ((width - DensityUtils.dip2px(HcgBloodTestChartActivity.this, 75)) / height);
                                        float size = DensityUtils.px2dip(HcgBloodTestChartActivity.this, height * 0.5f);
                                        HcgLineChart.visibleXRange = b;
                                        HcgLineChart.axisTextSize = size;
                                        chart.getXAxis().setLabelCount(b);
                                        chart.setVisibleXRangeMaximum(b);
                                        chart.setMaxVisibleValueCount(7 * b);
                                        chart.getXAxis().setTextSize(size);
                                        chart.getAxisLeft().setTextSize(size);
                                        chart.getAxisRight().setTextSize(size);
                                        Logger.i("开始绘制Chart!");
                                        chart.drawBBTChart();
                                        Logger.i("开始绘制Chart结束!");
                                        dismissProgressDialog();
                                        adjustChartPosition();
                                    } catch (Exception e) {
                                        dismissProgressDialog();
                                        Logger.i("开始绘制Chart出现异常:" + e.getMessage());
                                    }
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                dismissProgressDialog();
                                Logger.i("drawBBTChart出现异常:" + throwable.getMessage());
                            }
                        })
        );
    }

    /**
     * The lock view decides whether to cover contentView and uses the chart lock title string as
     * its heading.
     */
    private void checkLockState() {
        lockView.checkLock(contentView, getString(R.string.hcg_blood_test_chart_lock_title));
    }

    @Override
    public void showProgressDialog() {
        // A new cancelable dialog is built on each call. dismissProgressDialog nulls the reference
        // after dismissing, and its isShowing check skips a dialog that is already gone.
        progressDialog = LoadingDialog.createLoadingDialog(this, "");
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    @Override
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
