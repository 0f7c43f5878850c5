/*
 * Shows the user's BBT chart full-screen with a toolbar, help links and a legend whose entries
 * depend on the user's status. It loads the stored day records and cycle data on an IO thread and
 * feeds them to the chart on the main thread, sizing the visible x range from the chart's pixel
 * size. Loading only starts when the chart is bound, the fragment is visible and no draw has
 * completed. Visibility changes and EventBus messages all go through the same guarded
 * refreshBBTChart. Sharing runs from shareChart through ShareChartDialog to preShare, which picks
 * a window of cycles around today and asks ChartPrintTools to render it. The chosen medium is kept
 * in a field so that printChartNotify can pass the rendered file or files to it when a
 * PrintChartEvent arrives.
 */
package com.jalnolor.shecare.main;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.github.mikephil.charting.components.YAxis;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.eventbus.BackTypeEventBus;
import com.jalnolor.shecare.base.eventbus.PrintChartEvent;
import com.jalnolor.shecare.base.eventbus.UserChangeDateEventBus;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseFragment;
import com.jalnolor.shecare.common.RecordDataAggregator;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.common.al.DayUnitDSOutput;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.dialog.CommonAlertDialog;
import com.jalnolor.shecare.common.dialog.GuideDialog;
import com.jalnolor.shecare.common.dialog.ShareChartDialog;
import com.jalnolor.shecare.common.eventbusmsg.ChooseStateMsg;
import com.jalnolor.shecare.common.eventbusmsg.CurveMsg;
import com.jalnolor.shecare.common.eventbusmsg.TempUnitChangedMsg;
import com.jalnolor.shecare.curve.ChartPrintTools;
import com.jalnolor.shecare.curve.mpchart.BBTLineChart;
import com.jalnolor.shecare.curve.mpchart.BBTLineUtil;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.CoachHelper;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.utils.ScreenShotObserver;
import com.jalnolor.shecare.utils.ShareHelper;
import com.jalnolor.shecare.utils.WebUrls;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import date.DateUtils2;
import com.jalnolor.shecare.base.utils.DensityUtils;

import reactive.RxConsumer;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HorizontalHealthFragment extends BaseFragment {
    /**
     * Set on the first onCreateView, so later calls return the same rootView instead of inflating
     * and wiring a second layout.
     */
    private boolean viewInitialized = false;
    private View rootView;
    private BBTLineChart bbtChart;

    private ImageView topBarBackButton;
    private ImageView shareButton;

    private ImageView curveCoachButton;
    private ImageView orientCurveButton;
    private ImageView curveHelpButton;

    private ImageView filterViewButton;
    private ImageView todayViewButton;

    private HorizontalScrollView legendScrollView;
    private ImageView arucoCodeImage;

    /**
     * Read from UserInfoManager in initView and handed to the chart to decide whether the BBT and
     * LH lines are drawn.
     */
    private boolean bbtCheckEnabled;
    private boolean lhCheckEnabled;
    /**
     * Snapshot of the two flags as they were when the view was built.
     */
    private boolean lastBbtCheck;
    private boolean lastLhCheck;

    public HorizontalHealthFragment() {
        // MAX_X and drawCoverLines are static, so this affects every BBTLineChart. MAX_X here is
        // only a starting value: refreshBBTChart overwrites it with a count derived from the
        // chart's width once data is drawn.
        BBTLineChart.MAX_X = 35;
        BBTLineChart.drawCoverLines = true;
    }

    /**
     * 初始化组件
     */
    private void initView(View view) {
        // These must be read before the chart is looked up below, because setShowBBTLine and
        // setShowLHLine take these values.
        bbtCheckEnabled = UserInfoManager.getInstance().isBbtCheck();
        lhCheckEnabled = UserInfoManager.getInstance().isLhCheck();

        lastBbtCheck = bbtCheckEnabled;
        lastLhCheck = lhCheckEnabled;

        topBarBackButton = (ImageView) view.findViewById(R.id.topBar_back);
        arucoCodeImage = (ImageView) view.findViewById(R.id.topBar_title_hide_aruco_code);
        topBarBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        final View shareDoctorButton = view.findViewById(R.id.chart_menu_share_doctor);
        shareDoctorButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a HorizonHealthActivity host gets the mode switch; under any other host the
                // tap does nothing.
                if (getActivity() instanceof HorizonHealthActivity) {
                    ((HorizonHealthActivity) getActivity()).switchChartMode(2);
                }
            }
        });

        // Status 3 hides the share-to-doctor entry; every other status leaves it as the layout
        // declares.
        if (UserInfoManager.getInstance().getStatus() == 3) {
            shareDoctorButton.setVisibility(View.GONE);
        }

        shareButton = (ImageView) view.findViewById(R.id.share);
        shareButton.setOnClickListener(new OnClickListener() { // 分享
            @Override
            public void onClick(View view) {
                // Chart type 1 is also the type that showBackTypeView shares when it gets an event
                // with example type 1.
                shareChart(1);

                // 标准图表 分享
                StatisticsReporter.statisticsCommon("APP_SHARE_CHART_STANDER");
            }
        });

        bbtChart = (BBTLineChart) view.findViewById(R.id.bbtChart);
        bbtChart.setShowBBTLine(bbtCheckEnabled);
        bbtChart.setShowLHLine(lhCheckEnabled);
        // Callbacks from the chart into this screen's views; todayViewButton, used by
        // showTodayView, is only bound further down in this method.
        bbtChart.setEvent(new BBTLineChart.IEvent() {
            @Override
            public void showDoubleChart(boolean isDoubleChart) {
                // Swaps the hidden top-bar image between two drawables depending on whether the
                // chart reports a double layout.
                if (isDoubleChart) {
                    arucoCodeImage.setImageResource(R.drawable.yc_aruco_04);
                } else {
                    arucoCodeImage.setImageResource(R.drawable.yc_aruco_03);
                }
            }

            @Override
            public void showZoomHorizontalView() {
            }

            @Override
            public void showLabelDialog() {
                new GuideDialog(getActivity()).builder().show();
            }

            @Override
            public void showTempRemind() {
                RouteNavigator.go("/app/bbt/set_remind");
            }

            @Override
            public void showTodayView(boolean isTodayInLeft) {
                // The jump-to-today button shows only while the chart reports today on the left;
                // tapping it hides it again.
                todayViewButton.setVisibility(isTodayInLeft ? View.VISIBLE : View.GONE);
            }
        });

        curveCoachButton = (ImageView) view.findViewById(R.id.curve_coach);
        // This lookup is null-checked, unlike the others, so a layout without curve_coach still
        // binds.
        if (curveCoachButton != null) {
            curveCoachButton.setOnClickListener(new OnClickListener() { // 教练
                @Override
                public void onClick(View view) {
                    CoachHelper.getInstance(getActivity()).checkCoach();
                }
            });
        }

        // The orientation toggle, chart_orient_view and the back arrow all leave this screen the
        // same way, by finishing the activity.
        orientCurveButton = (ImageView) view.findViewById(R.id.orient_curve); // 切竖屏曲线。
        orientCurveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        view.findViewById(R.id.chart_orient_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        curveHelpButton = (ImageView) view.findViewById(R.id.curve_help); // 帮助
        curveHelpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.go("/app/test/paper/help", "testPaperType", "hchart");
            }
        });

        filterViewButton = (ImageView) view.findViewById(R.id.chart_filter_view);
        filterViewButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        todayViewButton = (ImageView) view.findViewById(R.id.chart_today_view);
        todayViewButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the button first, then centers the chart on the x value for the current
                // time in seconds, with y 0 on the left axis.
                todayViewButton.setVisibility(View.GONE);
                bbtChart.centerViewTo(BBTLineUtil.getXAxisValue(System.currentTimeMillis() / 1000), 0.0f, YAxis.AxisDependency.LEFT);
            }
        });
        view.findViewById(R.id.chart_ratio).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.go("/app/jpush/web", "url", WebUrls.appTcRatioHelpUrl);
            }
        });
        view.findViewById(R.id.chart_peak).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.go("/app/jpush/web", "url", WebUrls.getPaperHelpUrl(1));
            }
        });
        view.findViewById(R.id.bbt_cover_line).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.go("/app/test/paper/help", "url", WebUrls.chartsHelpUrl);
            }
        });


        legendScrollView = (HorizontalScrollView) view.findViewById(R.id.chart_legend_view);
        view.findViewById(R.id.app_legend_more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.go("/app/help/legend", "type", 0);
            }
        });


        // Status 0 and status 1 show the same legend items, except that status 0 uses
        // chart_dangerous and status 1 uses chart_danger. Any other status, 3 included, adds the
        // pre_product and hcg items and drops chart_lh_other. That last branch sets no click
        // handlers on the ovulation-day items.
        if (UserInfoManager.getInstance().getStatus() == 0) {
            view.findViewById(R.id.chart_menstruation).setVisibility(View.VISIBLE);
            view.findViewById(R.id.chart_forecast_menstruation).setVisibility(View.VISIBLE);
            view.findViewById(R.id.chart_dangerous).setVisibility(View.VISIBLE);
            view.findViewById(R.id.chart_forecast_ovulation_day).setVisibility(View.VISIBLE);
            view.findViewById(R.id.chart_ovulation_day).setVisibility(View.VISIBLE);
            view.findViewById(R.id.chart_bbt).setVisibility(View.VISIBLE);
            view.findViewById(R.id.chart_ratio_paper_box_lh).setVisibility(View.VISIBLE);
            view.findViewById(R.id.chart_ratio_paper_box_fsh).setVisibility(View.VISIBLE);
            view.findViewById(R.id.chart_ratio).setVisibility(View.VISIBLE);
            view.findViewById(R.id.chart_lh_other).setVisibility(View.VISIBLE);
            view.findViewById(R.id.chart_peak).setVisibility(View.VISIBLE);
            view.findViewById(R.id.bbt_cover_line).setVisibility(View.VISIBLE);

            // These two help links are wired only in the status 0 and 1 branches.
            view.findViewById(R.id.chart_forecast_ovulation_day).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouteNavigator.go("/app/test/paper/help", "url", WebUrls.ovulationDayForecastHelpUrl);
                }
            });
            view.findViewById(R.id.chart_ovulation_day).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouteNavigator.go("/app/test/paper/help", "url", WebUrls.ovulationDayConfirmHelpUrl);
                }
            });
        } else if (UserInfoManager.getInstance().getStatus() == 1) {
            view.findViewById(R.id.chart_menstruation).setVisibility(View.VISIBLE);
            view.findViewById(R.id.chart_forecast_menstruation).setVisibility(View.VISIBLE);
            view.findViewById(R.id.chart_danger).setVisibility(View.VISIBLE);
            view.findViewById(R.id.chart_forecast_ovulation_day).setVisibility(View.VISIBLE);
            view.findViewById(R.id.chart_ovulation_day).setVisibility(View.VISIBLE);
            view.findViewById(R.id.chart_bbt).setVisibility(View.VISIBLE);
            view.findViewById(R.id.chart_ratio_paper_box_lh).setVisibility(View.VISIBLE);
            view.findViewById(R.id.chart_ratio_paper_box_fsh).setVisibility(View.VISIBLE);
            view.findViewById(R.id.chart_ratio).setVisibility(View.VISIBLE);
            view.findViewById(R.id.chart_lh_other).setVisibility(View.VISIBLE);
            view.findViewById(R.id.chart_peak).setVisibility(View.VISIBLE);
            view.findViewById(R.id.bbt_cover_line).setVisibility(View.VISIBLE);

            view.findViewById(R.id.chart_forecast_ovulation_day).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouteNavigator.go("/app/test/paper/help", "url", WebUrls.ovulationDayForecastHelpUrl);
                }
            });
            view.findViewById(R.id.chart_ovulation_day).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouteNavigator.go("/app/test/paper/help", "url", WebUrls.ovulationDayConfirmHelpUrl);
                }
            });
        } else {
            view.findViewById(R.id.chart_menstruation).setVisibility(View.VISIBLE);
            view.findViewById(R.id.chart_pre_product_start_day).setVisibility(View.VISIBLE);
            view.findViewById(R.id.chart_pre_product_start).setVisibility(View.VISIBLE);
            view.findViewById(R.id.chart_pre_product_middle).setVisibility(View.VISIBLE);
            view.findViewById(R.id.chart_pre_product_later).setVisibility(View.VISIBLE);
            view.findViewById(R.id.chart_dangerous).setVisibility(View.VISIBLE);
            view.findViewById(R.id.chart_forecast_ovulation_day).setVisibility(View.VISIBLE);
            view.findViewById(R.id.chart_ovulation_day).setVisibility(View.VISIBLE);
            view.findViewById(R.id.chart_ratio_hcg_mul_card).setVisibility(View.VISIBLE);
            view.findViewById(R.id.chart_ratio_hcg).setVisibility(View.VISIBLE);
            view.findViewById(R.id.chart_ratio_hcg_other).setVisibility(View.VISIBLE);
            view.findViewById(R.id.chart_bbt).setVisibility(View.VISIBLE);
            view.findViewById(R.id.chart_ratio_paper_box_lh).setVisibility(View.VISIBLE);
            view.findViewById(R.id.chart_ratio_paper_box_fsh).setVisibility(View.VISIBLE);
            view.findViewById(R.id.chart_ratio_paper_box_hcg).setVisibility(View.VISIBLE);
            view.findViewById(R.id.chart_ratio_paper_box_hcg_ld).setVisibility(View.VISIBLE);
            view.findViewById(R.id.chart_ratio).setVisibility(View.VISIBLE);
            view.findViewById(R.id.chart_peak).setVisibility(View.VISIBLE);
            view.findViewById(R.id.bbt_cover_line).setVisibility(View.VISIBLE);
        }

        // setUserVisibleHint can run before the view exists, while bbtChart is still null, and
        // then the guard returns early. This call retries the load once the chart is bound.
        refreshBBTChart();
    }

    /**
     * 初始化 BBT View
     */
    private void refreshBBTChart() {
        // Goes on only when the chart is bound, the fragment is visible and no draw has completed.
        // dataLoaded is set by the draw step, so while it stays true, later calls from events and
        // visibility changes return here.
        if (bbtChart == null || !userVisible || dataLoaded) {
            return;
        }
        Logger.e("initBBTChartView()>>>");
        // Clears earlier subscriptions held in the inherited disposables before this load's
        // subscription is added to it.
        disposables.clear();
        // Filled on the IO thread and read on the main thread only after true is emitted. It stays
        // empty when the no-data branch returns early.
        final List<List<DayUnitDSOutput>> chartDays = new ArrayList<>();

        disposables.add(Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> e) throws Exception {
                Logger.e("drawBBTChart()>>>");
                if (e != null && !e.isDisposed()) {
                    // The first emission, false, reaches the main-thread consumer, which opens the
                    // progress dialog while the database read below runs.
                    e.onNext(false);
                }
                // 读取数据库
                String userInfoId = UserInfoManager.getInstance().getUserName();
                List<DayUnitDSOutput> dayUnitDSOutputsList = DbProvider.getInstance(getActivity()).getDBManager().initDayUnitDSOutputsList2Memory(userInfoId);
                // When no day records are stored, a RecordDataAggregator is checked between the
                // two times BBTLineUtil derives from 0.5 and MAX_X_RANGE. The load ends early only
                // if that is empty too.
                if (dayUnitDSOutputsList.size() == 0) {
                    Logger.i("App.dayUnitDSOutputsList size:0");
                    long todayRef12ds = BBTLineUtil.getDayTime12Seconds(0.5f);
                    long endTime = BBTLineUtil.getDayTime12Seconds(BBTLineChart.MAX_X_RANGE);
                    RecordDataAggregator aggregator = new RecordDataAggregator(getContext(), todayRef12ds, endTime, UserInfoManager.getInstance().isNewUser());
                    aggregator.getData();
                    // With nothing to draw, the chart is cleared on the UI thread and true is
                    // still emitted. The consumer then sizes and draws the cleared chart without
                    // calling init.
                    if (aggregator.isEmpty()) { // 没有任何数据
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bbtChart.clear();
                            }
                        });
                        if (e != null && !e.isDisposed()) {
                            Logger.i("emitter send true");
                            e.onNext(true);
                        } else {
                            Logger.i("emitter send true disposed");
                        }
                        return;
                    } else {
                        // If the aggregator has data, execution falls through with the empty day
                        // list, which is still added to chartDays and passed to init.
                        Logger.i("userHealthData not isEmpty");
                    }
                }
                try {
                    // The cycle data is kept in a field; the chart is fed on the main thread below.
                    // A failure here is only logged, and true is still emitted, so drawing goes
                    // ahead with whatever the chart holds.
                    cycleData = DbProvider.getInstance(getActivity()).getDBManager().obtainCycleData(UserInfoManager.getInstance().getUserName(), false);
                    chartDays.add(dayUnitDSOutputsList);
                } catch (Exception e1) {
                    Logger.i("\u8bbe\u7f6eBBTData\u51fa\u73b0\u9519\u8bef:" + e1.getMessage());
                }

                if (e != null && !e.isDisposed()) {
                    e.onNext(true);
                }

            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<Boolean>() {
                    @Override
                    public void accept(Boolean drawFinish) throws Exception {
                        // false only opens the progress dialog; true runs the init and draw steps
                        // below.
                        if (!drawFinish) {
                            showProgressDialog();
                        }
                        if (drawFinish) {
                            // chartDays gets at most one list per load, so init runs zero or one
                            // time. A failure is logged and drawing still goes ahead.
                            for (List<DayUnitDSOutput> days : chartDays) {
                                try {
                                    Logger.i("\u8bbe\u7f6eBBTData!");
                                    bbtChart.init(getActivity(), days, cycleData);
                                    Logger.i("\u8bbe\u7f6eBBTData\u7ed3\u675f!");
                                } catch (Exception e1) {
                                    Logger.i("\u8bbe\u7f6eBBTData\u51fa\u73b0\u9519\u8bef:" + e1.getMessage());
                                }
                            }
                            try {
                                // This is set before drawing, so even if a step below throws, the
                                // guard in refreshBBTChart treats the data as loaded.
                                dataLoaded = true;
                                // Sizing comes from the laid-out chart. With a height of 540 px,
                                // one x unit is 540 / 27 = 20 px. With a width of 1080 px and
                                // dip2px returning 225 for 75 dp, MAX_X = (1080 - 225) / 20 =
                                // 42.75, truncated to 42. The text size is 20 / 2 = 10 px,
                                // converted to dp.
                                float xAxisScale = (float) bbtChart.getHeight() / 27;
                                int __maxX = (int) ((bbtChart.getWidth() - DensityUtils.dip2px(getContext(), 75.0f)) / xAxisScale);
                                float __maxXTextSize = DensityUtils.px2dip(getContext(), xAxisScale / 2);
                                // Also written to the static fields, so code reading
                                // BBTLineChart.MAX_X and axisTextSize sees the values that were
                                // just computed.
                                BBTLineChart.MAX_X = __maxX;
                                BBTLineChart.axisTextSize = __maxXTextSize;
                                bbtChart.getXAxis().setLabelCount(__maxX);
                                bbtChart.setVisibleXRangeMaximum(__maxX);
                                // Allows seven values per visible x step, e.g. 42 * 7 = 294.
                                bbtChart.setMaxVisibleValueCount(__maxX * 7);
                                bbtChart.getXAxis().setTextSize(__maxXTextSize);
                                bbtChart.getAxisLeft().setTextSize(__maxXTextSize);
                                bbtChart.getAxisRight().setTextSize(__maxXTextSize);
                                Logger.d("rowCount:" + bbtChart.getHeight() + " " + bbtChart.getWidth() + " " + __maxX);
                                Logger.i("\u5f00\u59cb\u7ed8\u5236Chart!");
                                bbtChart.drawBBTChart();

                                Logger.i("\u5f00\u59cb\u7ed8\u5236Chart\u7ed3\u675f!");
                                dismissProgressDialog();
                                // Runs after drawBBTChart, and the scroll itself is delayed inside
                                // scrollChartToLatest.
                                scrollChartToLatest();
                            } catch (Exception e) {
                                // A failure while sizing or drawing still closes the progress
                                // dialog.
                                dismissProgressDialog();
                                Logger.i("\u5f00\u59cb\u7ed8\u5236Chart\u51fa\u73b0\u5f02\u5e38:" + e.getMessage());
                            }
                        }
                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An error from the loader also closes the dialog opened by the first
                        // emission.
                        dismissProgressDialog();
                        Logger.i("drawBBTChart\u51fa\u73b0\u5f02\u5e38:" + throwable.getMessage());
                    }
                }));
    }

    private ScreenShotObserver screenShotManager;
    /**
     * Written on the IO thread in refreshBBTChart and read on the main thread in its consumer
     * after true is emitted. It stays null until a read succeeds.
     */
    private CycleData cycleData = null;

    /**
     * The observer is nulled after stopping, so repeated calls from onStop and from hiding the
     * fragment stop it only once.
     */
    private void stopScreenShotListener() {
        if (null != screenShotManager) {
            screenShotManager.stopListener();
            screenShotManager = null;
        }
    }


    private void scrollChartToLatest() {
        // A no-argument Handler uses the current thread's looper, which is the main thread when
        // this is called from the draw consumer; the move waits 100 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Holds the App class lock while reading App.dayUnitDSOutputsList and moving the
                // chart, so other code locking on App.class cannot run at the same time.
                synchronized (App.class) {
                    if (null != App.dayUnitDSOutputsList && App.dayUnitDSOutputsList.size() >= 0) {
                        // setHLeftEdge updates the static leftEdge before the chart moves its left
                        // side to it.
                        BBTLineChart.setHLeftEdge();
                        bbtChart.moveViewToX(BBTLineChart.leftEdge);
                    }
                    // checkChartNum is queued on the chart's view, so it runs on a later pass of
                    // the main loop after this runnable returns.
                    bbtChart.post(new Runnable() {
                        @Override
                        public void run() {
                            bbtChart.checkChartNum();
                        }
                    });
                }
            }
        }, 100);
    }

    /**
     * 分享 Chart
     *
     * @param chartType 1 标准图表, 2 医用图表
     */
    private void shareChart(final int chartType) {
        // A null global list passes this check; only a non-null empty list stops sharing here.
        List<DayUnitDSOutput> dayUnitDSOutputsList = App.dayUnitDSOutputsList;
        if (dayUnitDSOutputsList != null && dayUnitDSOutputsList.isEmpty()) {
            ToastUtils2.show(getActivity(), getString(R.string.no_period_not_share));
            return;
        }

        // The flag passed to obtainCycleData is true only for chart type 2, so the chart type
        // decides which cycle data is read.
        final CycleData _cycleData = DbProvider.getInstance(getContext()).getDBManager().obtainCycleData(UserInfoManager.getInstance().getUserName(), chartType == 2);
        if (_cycleData == null || _cycleData.getCycles() == null || _cycleData.getCycles().isEmpty()) {
            ToastUtils2.show(getContext(), getResources().getString(R.string.no_recently_period_not_share));
            Logger.i("\u6ca1\u6709\u6700\u8fd1\u5468\u671f\u6570\u636e");
        } else {
            // The dialog gets the cycle count as its maximum period number, e.g. 6 for six cycles.
            new ShareChartDialog(this.getActivity())
                    .showChartType(chartType)
                    .initMaxPeriodNum(_cycleData.getCycles().size())
                    .initEvent(new ShareChartDialog.ShareCallback() {
                        @Override
                        public void share(SHARE_MEDIA shareMedia, int periodNum, int chartType) {
                            preShare(_cycleData, shareMedia, periodNum, chartType);
                            MobclickAgent.onEvent(getActivity(), "UM_Charts_Share");
                        }

                        @Override
                        public void close() {
                            // Closing the dialog finishes the whole activity, not just the dialog.
                            getActivity().finish();
                        }
                    })
                    .builder()
                    .show();
        }
    }

    private SHARE_MEDIA shareMedia;

    private void preShare(CycleData cycleData, SHARE_MEDIA shareMedia, int periodNum, int chartType) {
        // The branches below that call ChartPrintTools leave this dialog open; printChartNotify
        // dismisses it when a PrintChartEvent arrives.
        showProgressDialog();
        // Kept so that printChartNotify can send the rendered chart to the same medium; the value
        // holds until the next share.
        this.shareMedia = shareMedia;

        if (shareMedia == SHARE_MEDIA.WEIXIN) {
            MobclickAgent.onEvent(getActivity(), "UM_Charts_Share_Wechat");
        } else if (shareMedia == SHARE_MEDIA.WEIXIN_CIRCLE) {
            MobclickAgent.onEvent(getActivity(), "UM_Charts_H_Share_Wechat_TimeLine");
        }

        if (null != cycleData) {
            final List<CycleData.CyclesBean> cycles = cycleData.getCycles();
            if (cycles != null && cycles.size() > 0) {

                // Chart type 1 shares a single date range, from the start of the oldest cycle in
                // the window to the end of the anchor cycle.
                if (chartType == 1) { // 标准图表

                    int currentCycleIndex = 0;
                    boolean isToday = false;

                    for (CycleData.CyclesBean cyclesBean : cycles) {
                        // A cycle starts on its confirmed start when that is positive, otherwise
                        // on its forecast. The day is widened to 00:00:00 at the start and
                        // 23:59:59 at the end. It is then compared with the current time in
                        // seconds, so getStringToDate has to return seconds as well.
                        long startTime = DateUtils2.getStringToDate(DateUtils2.getSimpleDate(cyclesBean.getMenstruationStartConfirm() > 0 ? cyclesBean.getMenstruationStartConfirm() : cyclesBean.getMenstruationStartForecast()) + " 00:00:00");
                        long endTime = DateUtils2.getStringToDate(DateUtils2.getSimpleDate(cyclesBean.getCycleEnd()) + " 23:59:59");
                        long currentTime = System.currentTimeMillis() / 1000;
                        if (currentTime >= startTime && currentTime <= endTime) {
                            // The loop stops at the first cycle that contains now, and indexOf
                            // returns that cycle's first position.
                            currentCycleIndex = cycles.indexOf(cyclesBean);
                            isToday = true;
                            break;
                        }
                    }
                    // 获取指定数量的周期开始与结束时间

                    CycleData.CyclesBean cyclesBeanMax;
                    CycleData.CyclesBean cyclesBeanMin;

                    int maxCycleIndex = cycles.size() - 1;
                    int minCycleIndex = 0;

                    cyclesBeanMin = cycles.get(minCycleIndex);
                    cyclesBeanMax = cycles.get(maxCycleIndex);

                    // The overall span runs from the first cycle's start day to the last cycle's
                    // end day. If now is after it, the last cycle becomes the anchor; if now is
                    // before it, a toast is shown.
                    long startTime = DateUtils2.getStringToDate(DateUtils2.getSimpleDate(cyclesBeanMin.getMenstruationStartConfirm() > 0 ? cyclesBeanMin.getMenstruationStartConfirm() : cyclesBeanMin.getMenstruationStartForecast()) + " 00:00:00");
                    long endTime = DateUtils2.getStringToDate(DateUtils2.getSimpleDate(cyclesBeanMax.getCycleEnd()) + " 23:59:59");
                    long currentTime = System.currentTimeMillis() / 1000;
                    // Goes on when today falls in a cycle or after every cycle. If now is before
                    // the first cycle or in a gap between cycles, it gives up, showing a toast
                    // only in the first case.
                    if (isToday || currentTime > endTime) {
                        if (currentTime > endTime) {
                            currentCycleIndex = maxCycleIndex;
                        }
                        int realPeriodNum = periodNum;
                        // The window ends at the anchor and reaches back periodNum - 1 cycles,
                        // clamped at 0. With 6 cycles and now past the end, the anchor is 5 and
                        // periodNum 3 gives start index 3. periodNum 8 gives -2, which is clamped
                        // to 0.
                        int tempPosition = currentCycleIndex - (realPeriodNum - 1);
                        if (tempPosition < 0) {
                            tempPosition = 0;
                        }
                        CycleData.CyclesBean cyclesBeanStart = cycles.get(tempPosition);
                        CycleData.CyclesBean cyclesBeanEnd = cycles.get(currentCycleIndex);
                        // Unlike the containment test, these raw timestamps are not widened to
                        // whole days before being formatted as dates.
                        startTime = cyclesBeanStart.getMenstruationStartConfirm() > 0 ? cyclesBeanStart.getMenstruationStartConfirm() : cyclesBeanStart.getMenstruationStartForecast();
                        endTime = cyclesBeanEnd.getCycleEnd();
                        String start = DateUtils2.getSimpleDate(startTime);
                        String end = DateUtils2.getSimpleDate(endTime);
                        Logger.i("\u6807\u51c6\u56fe\u8868 start:" + start + " end:" + end);
                        ChartPrintTools.getIntance(getActivity()).shareStandChart(start, end, cycleData);
                    } else {
                        if (currentTime < startTime) {
                            ToastUtils2.show(getActivity(), getResources().getString(R.string.no_recently_period_not_share));
                            Logger.i("\u6ca1\u6709\u6700\u8fd1\u5468\u671f\u6570\u636e");
                        }
                        dismissProgressDialog();
                    }
                } else { // 医用图表

                    // Same anchor search and window as for chart type 1; only what is done with
                    // the window differs.
                    int currentCycleIndex = 0;
                    boolean isToday = false;

                    for (CycleData.CyclesBean cyclesBean : cycles) {
                        long startTime = DateUtils2.getStringToDate(DateUtils2.getSimpleDate(cyclesBean.getMenstruationStartConfirm() > 0 ? cyclesBean.getMenstruationStartConfirm() : cyclesBean.getMenstruationStartForecast()) + " 00:00:00");
                        long endTime = DateUtils2.getStringToDate(DateUtils2.getSimpleDate(cyclesBean.getCycleEnd()) + " 23:59:59");
                        long currentTime = System.currentTimeMillis() / 1000;
                        if (currentTime >= startTime && currentTime <= endTime) {
                            currentCycleIndex = cycles.indexOf(cyclesBean);
                            isToday = true;
                            break;
                        }
                    }

                    CycleData.CyclesBean cyclesBeanMax;
                    CycleData.CyclesBean cyclesBeanMin;

                    int maxCycleIndex = cycles.size() - 1;
                    int minCycleIndex = 0;

                    cyclesBeanMin = cycles.get(minCycleIndex);
                    cyclesBeanMax = cycles.get(maxCycleIndex);

                    long startTime = DateUtils2.getStringToDate(DateUtils2.getSimpleDate(cyclesBeanMin.getMenstruationStartConfirm() > 0 ? cyclesBeanMin.getMenstruationStartConfirm() : cyclesBeanMin.getMenstruationStartForecast()) + " 00:00:00");
                    long endTime = DateUtils2.getStringToDate(DateUtils2.getSimpleDate(cyclesBeanMax.getCycleEnd()) + " 23:59:59");
                    long currentTime = System.currentTimeMillis() / 1000;
                    if (isToday || currentTime > endTime) {

                        if (currentTime > endTime) {
                            currentCycleIndex = maxCycleIndex;
                        }
                        int realPeriodNum = periodNum;
                        int tempPosition = currentCycleIndex - (realPeriodNum - 1);
                        if (tempPosition < 0) {
                            tempPosition = 0;
                        }

                        // -1 means not found; the final check needs both times above 0 and at
                        // least one counted cycle.
                        long lastCycleEndTime = -1;
                        long startCycleStartTime = -1;
                        int totalPeriodCount = 0;
                        // The end comes from the newest cycle in the window whose type is not 2, 3
                        // or 4, walking back from the anchor. If the anchor has type 3 and the
                        // cycle before it has type 1, the end is that earlier cycle's end. If
                        // every cycle in the window has one of those types, it stays -1.
                        for (int i = currentCycleIndex; i >= 0; i--) {
                            if (i < tempPosition) {
                                break;
                            }
                            CycleData.CyclesBean currentCycle = cycles.get(i);
                            if (currentCycle.getType() == 2 || currentCycle.getType() == 4 || currentCycle.getType() == 3) {
                                continue;
                            } else {
                                lastCycleEndTime = currentCycle.getCycleEnd();
                                break;
                            }
                        }

                        // Walks back from the anchor counting cycles and keeping the oldest start
                        // reached. If the cycle just before one in the window has type 2, 3 or 4,
                        // the walk stops there, that cycle's start is used, and that cycle is
                        // counted.
                        for (int i = currentCycleIndex; i >= 0; i--) {
                            if (i < tempPosition) {
                                break;
                            }

                            CycleData.CyclesBean currentCycle = cycles.get(i);

                            CycleData.CyclesBean lastCycle = null;
                            if (i - 1 >= tempPosition) {
                                lastCycle = cycles.get(i - 1);
                            }


                            // With window 2..5 all of type 1, the loop counts 4 and starts at
                            // cycle 2, because at i = 2 lastCycle is null, as index 1 lies outside
                            // the window. If cycle 4 has type 3, the first pass at i = 5 counts 1,
                            // starts at cycle 5 and stops.
                            if (lastCycle != null && (lastCycle.getType() == 2 || lastCycle.getType() == 4 || lastCycle.getType() == 3)) {
                                startCycleStartTime = currentCycle.getMenstruationStartConfirm() > 0 ? currentCycle.getMenstruationStartConfirm() : currentCycle.getMenstruationStartForecast();
                                totalPeriodCount++;
                                break;
                            }
                            totalPeriodCount++;
                            startCycleStartTime = currentCycle.getMenstruationStartConfirm() > 0 ? currentCycle.getMenstruationStartConfirm() : currentCycle.getMenstruationStartForecast();
                        }

                        if (startCycleStartTime > 0 && lastCycleEndTime > 0 && totalPeriodCount > 0) {
                            String start = DateUtils2.getSimpleDate(startCycleStartTime);
                            String end = DateUtils2.getSimpleDate(lastCycleEndTime);
                            Logger.i("\u533b\u7528\u56fe\u8868 start:" + start + " end:" + end);
                            // isChinaIP is false only for PINTEREST; every other medium passes
                            // true.
                            boolean isChinaIP = shareMedia != SHARE_MEDIA.PINTEREST;
                            // Passes the counted cycles together with the raw start and end
                            // timestamps, not the formatted strings used for the log.
                            ChartPrintTools.getIntance(getActivity()).shareDoctorChart(totalPeriodCount, startCycleStartTime, lastCycleEndTime, isChinaIP);

                        } else {
                            ToastUtils2.show(getActivity(), getResources().getString(R.string.no_recently_period_not_share));
                            Logger.i("\u6ca1\u6709\u6700\u8fd1\u5468\u671f\u6570\u636e");
                            dismissProgressDialog();
                        }
                    } else {
                        if (currentTime < startTime) {
                            ToastUtils2.show(getActivity(), getResources().getString(R.string.no_recently_period_not_share));
                            Logger.i("\u6ca1\u6709\u6700\u8fd1\u5468\u671f\u6570\u636e");
                        }
                        dismissProgressDialog();
                    }

                }
            } else {
                dismissProgressDialog();
                ToastUtils2.show(getActivity(), getResources().getString(R.string.no_recently_period_not_share));
                Logger.i("\u6ca1\u6709\u6700\u8fd1\u5468\u671f\u6570\u636e");
            }
        }
    }

    /**
     * The result is ignored and an error is only logged; onResume calls this each time.
     */
    public void checkPregnantIn10CyclesInfo() {
        UserInfoResolve.appPregnantIn10CyclesInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.i("\u51fa\u73b0\u5f02\u5e38:" + throwable.getMessage());
                    }
                });
    }



    /**
     * The positive button calls UserInfoResolve.openPregnancyMaster with two fixed string keys; no
     * other button is set here.
     */
    private void showPregnancyMasterDialog() {
        new CommonAlertDialog(getContext())
                .builder()
                .setPositiveButton(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserInfoResolve.openPregnancyMaster(getActivity(), "pregnant_master_live_chart_report_local", "APP_CHART_REPORT_LOCAL_MASTER_LIVE");
                    }
                })
                .show();
    }


    // ------ LIFE
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!viewInitialized) {
            viewInitialized = true;
            rootView = inflater.inflate(R.layout.fragment_horizontal_health, container, false);
            // initView, and the first refresh it triggers, run only on this first pass.
            initView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        checkPregnantIn10CyclesInfo();

        boolean userVisibleHint = getUserVisibleHint();
        // onUserVisible also runs from setUserVisibleHint; this call covers resuming while already
        // visible.
        if (userVisibleHint) {
            onUserVisible();
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.i("setUserVisibleHint:" + isVisibleToUser + "--loadDataSuccess:" + dataLoaded);
        // userVisible must be updated before refreshBBTChart, because its guard reads it. Showing
        // a fragment whose draw has not finished starts the load here.
        userVisible = isVisibleToUser;
        refreshBBTChart();
        if (isVisibleToUser) {
            onUserVisible();
        } else {
            // Hiding the fragment stops the screenshot observer, just as onStop does.
            stopScreenShotListener();
        }
    }

    private void onUserVisible() {
    }

    @Override
    public void onStop() {
        super.onStop();
        stopScreenShotListener();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCurveMsg(CurveMsg curveMsg) {
        Logger.i("\u66f2\u7ebf\u9875--onCurveMsg()>>>");
        refreshBBTChart();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleTempUnitChangedMsg(TempUnitChangedMsg tempUnitChangedMsg) {
        Logger.i("\u66f2\u7ebf\u9875--\u6e29\u5ea6\u5355\u4f4d\u4fee\u6539\u89e6\u53d1\u66f2\u7ebf\u9875>>");
        refreshBBTChart();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeDate(UserChangeDateEventBus bus) {
        Logger.i("\u66f2\u7ebf\u9875--\u7528\u6237\u66f4\u6539\u65f6\u95f4\u65e5\u671f");
        refreshBBTChart();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeState(ChooseStateMsg chooseStateMsg) {
        Logger.e("changeState()>>>");
        try {
            // Acts only when App.dayUnitDSOutputsList has entries. A null list throws on size(),
            // and that exception is caught and logged below.
            if (App.dayUnitDSOutputsList.size() > 0) {
                if (bbtChart != null) {
                    // The legend is rebuilt first, even though the refresh that follows may return
                    // at its guard.
                    bbtChart.initBBTLegend();
                }
                refreshBBTChart();
            }
        } catch (Exception e) {
            Logger.i("changeState Exception e:" + e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void printChartNotify(PrintChartEvent printChartEvent) {
        // Events that arrive while this fragment is hidden are ignored, and the progress dialog is
        // left as it was.
        if (userVisible) {
            dismissProgressDialog();
            // A single path is handled first; the path list is only looked at when the single path
            // is null or empty.
            if (!TextUtils.isEmpty(printChartEvent.getChartPath())) {
                // With no medium chosen, the file counts as saved and only a toast is shown.
                if (shareMedia == null) {
                    ToastUtils2.show(getContext(), getString(R.string.save_success));
                    return;
                }
                // PINTEREST opens an in-app web page with the image paths and open_share set to
                // false; other media receive the file through ShareHelper.
                if (shareMedia == SHARE_MEDIA.PINTEREST) {
                    ArrayList<String> _resourcesPath = new ArrayList<>();
                    _resourcesPath.add(printChartEvent.getChartPath());
                    RouteNavigator.go("/app/jpush/web", "url", WebUrls.pinterestShareUrl, "images_data", _resourcesPath, "open_share", false);
                } else {
                    File printChartFile = new File(printChartEvent.getChartPath());
                    ShareHelper.shareBitmapFile(getActivity(), printChartFile, shareMedia);
                }
                return;
            }
            if (null != printChartEvent.getChartPathList() && !printChartEvent.getChartPathList().isEmpty()) {
                if (shareMedia == null) {
                    ToastUtils2.show(getContext(), getString(R.string.save_success));
                    return;
                }
                if (shareMedia == SHARE_MEDIA.PINTEREST) {
                    ArrayList<String> _resourcesPath = new ArrayList<>();
                    _resourcesPath.addAll(printChartEvent.getChartPathList());
                    RouteNavigator.go("/app/jpush/web", "url", WebUrls.pinterestShareUrl, "images_data", _resourcesPath, "open_share", false);
                    return;
                }

                // For a path list and any medium other than PINTEREST, nothing is shared; a notice
                // dialog with a no-op button is shown instead.
                new AlertDialogBuilder(getContext())
                        .builder()
                        .setTitle(getString(R.string.warm_prompt))
                        .setMsg(getString(R.string.share_doctor_chart_tips), 3)
                        .setPositiveButton(getString(R.string.i_know), new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .show();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showBackTypeView(BackTypeEventBus event) {
        // Ignored while hidden. Example type 1 opens the share dialog for chart type 1; other
        // types do nothing.
        if (!userVisible) {
            return;
        }
        if (event != null) {
            if (event.getExampleType() == 1) {
                shareChart(1);
            }
        }
    }

}
