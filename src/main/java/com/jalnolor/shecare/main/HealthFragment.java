/*
 * Shows the health chart screen: a BBTLineChart of the user's day records with its legend rows, a
 * rotating banner, and entry points for sharing and exporting chart images. loadBBTChart reads
 * records and cycle data on an io thread, then on the main thread initialises, sizes and draws the
 * chart and scrolls it. Event-bus messages and becoming visible call it again; if the page is
 * hidden, they clear dataLoaded instead, so the next visible call reloads. The banner config is
 * fetched on each load, shown in a ViewPager and advanced by a Handler while isBannerScrollable
 * holds. Sharing first asks for write permission, then preShare or preSharePaperChart renders
 * images, and printChartNotify receives the resulting PrintChartEvent and saves, previews or
 * shares it, using the shareMedia and openMasterAfterSave fields set earlier.
 */
package com.jalnolor.shecare.main;

import android.Manifest;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.github.mikephil.charting.components.YAxis;
import com.google.gson.Gson;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.eventbus.AppUnLockEventBus;
import com.jalnolor.shecare.base.eventbus.PrintChartEvent;
import com.jalnolor.shecare.base.eventbus.UserChangeDateEventBus;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseFragment;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.common.al.DayUnitDSOutput;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.dialog.CommonAlertDialog;
import com.jalnolor.shecare.common.dialog.LoadingDialog;
import com.jalnolor.shecare.common.dialog.ShareChartDialog;
import com.jalnolor.shecare.common.dialog.ShareChartTypeDialog;
import com.jalnolor.shecare.common.dialog.SharePaperChartDialog;
import com.jalnolor.shecare.common.dialog.ChartFirstGuideDialog;
import com.jalnolor.shecare.common.dialog.GuideDialog;
import com.jalnolor.shecare.common.eventbusmsg.ChooseStateMsg;
import com.jalnolor.shecare.common.eventbusmsg.CurveMsg;
import com.jalnolor.shecare.common.eventbusmsg.LHRefreshUtilMsg;
import com.jalnolor.shecare.common.eventbusmsg.TempUnitChangedMsg;
import com.jalnolor.shecare.common.RecordDataAggregator;
import com.jalnolor.shecare.common.util.BitmapUtils;
import com.jalnolor.shecare.common.util.MediaFileUtils;
import com.jalnolor.shecare.common.util.PermissionUtils;
import com.jalnolor.shecare.curve.ChartPrintTools;
import com.jalnolor.shecare.curve.StandChartPrint;
import com.jalnolor.shecare.curve.mpchart.BBTLineChart;
import com.jalnolor.shecare.curve.mpchart.BBTLineUtil;
import com.jalnolor.shecare.http.model.AppConfigResp;
import com.jalnolor.shecare.http.model.OvulationTestPaperBean;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.CycleAlgorithm;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.ShecareServerHelper;
import com.jalnolor.shecare.server.LhPaperHelper;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.utils.JpushActionHandler;
import com.jalnolor.shecare.utils.ShareBitmapUtils;
import com.jalnolor.shecare.utils.ScreenShotObserver;
import com.jalnolor.shecare.utils.ShareHelper;
import com.jalnolor.shecare.utils.WebUrls;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import com.jalnolor.shecare.base.utils.DensityUtils;

import date.DateUtils2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rxfunctions.RxBiFunction;
import reactive.RxConsumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HealthFragment extends BaseFragment {
    /**
     * Assigned on the io thread in loadBBTChart and read on the main thread after the emitter
     * hands over. preSharePaperChart also draws with this field, and it stays null until a load
     * has passed the empty-data check.
     */
    private CycleData cycleData = null;
    private BBTLineChart bbtChart;
    private RadioGroup tabGroup;
    private View reportView;
    private View reportMasterView;
    private View reportMasterPregnancyView;
    private android.widget.HorizontalScrollView legendScrollView;
    private FrameLayout emptyLayout;
    private android.widget.ImageView filterView;
    /**
     * Line toggles read from session state in initView and passed to the chart; the saved copies
     * keep the values seen at that moment.
     */
    private boolean lhChecked;
    private boolean bbtChecked;
    private boolean savedBbtChecked;
    private boolean savedLhChecked;
    /**
     * Target of the latest share request, set by preShare and preSharePaperChart. While it is
     * null, printChartNotify treats an arriving image as a plain save.
     */
    private SHARE_MEDIA shareMedia;
    /**
     * Set by preSharePaperChart and cleared by preShare. After a save, printChartNotify opens the
     * pregnancy-master page only when this is true.
     */
    private boolean openMasterAfterSave;
    /**
     * Start time in ms of the last accepted chart load. The value 0 means no load has happened
     * yet, which bypasses the 3-second throttle.
     */
    private long lastChartDrawTime;
    /**
     * Holds the in-flight banner request, so a new loadBanner call or onDestroyView can dispose it
     * before its result reaches the views.
     */
    private Disposable bannerDisposable;
    private android.widget.ImageView todayView;
    /**
     * Set when the chart asks for the zoom hint, so setUserVisibleHint can show it later if the
     * page was hidden at that moment.
     */
    private boolean zoomHorizontalShown;
    /**
     * True from onResume until onStop, including while paused; printChartNotify ignores results
     * unless this and userVisible are both true.
     */
    private boolean resumed;
    private ScreenShotObserver screenShotUtils;
    private ViewPager bannerViewPager;
    private DriveDataHomeFragment.DetailsPhotoPageAdapter bannerAdapter;
    private DriveDataHomeFragment.DetailsPhotoPagerListener bannerPageListener;
    private long autoScrollIntervalMs = 5000;
    /**
     * Bound to the looper of the thread that constructs the fragment. autoScrollRunnable changes
     * views, so that thread has to be the main thread.
     */
    private Handler handler = new Handler();
    /**
     * One banner tick: moves to the next page, then re-posts itself through scheduleBannerScroll.
     * Ticks continue until removeCallbacks runs or isBannerScrollable turns false.
     */
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Rechecked on each tick because the fragment may have paused, been hidden or lost its
            // adapter since the post. The check also guarantees a page count above 1 before the
            // modulo below.
            if (!isBannerScrollable()) {
                return;
            }
            // Wraps from the last page to the first: with 3 pages, item 2 becomes (2 + 1) % 3 = 0,
            // with a smooth scroll.
            bannerViewPager.setCurrentItem((bannerViewPager.getCurrentItem() + 1) % bannerAdapter.getCount(), true);
            scheduleBannerScroll();
        }
    };
    private View rootView;

    /**
     * Sets static chart settings that every BBTLineChart shares. loadBBTChart later overwrites
     * MAX_X with a value computed from the measured chart size.
     */
    public HealthFragment() {
        BBTLineChart.MAX_X = 20;
        BBTLineChart.drawCoverLines = true;
    }

    /**
     * Undoes showBanner: stops the auto-scroll, detaches the listener and adapter, and hides the
     * pager and its two dot views. showBanner and failed loads call it when no banner may exist
     * yet, so each step checks for null first.
     */
    private void clearBanner() {
        handler.removeCallbacks(autoScrollRunnable);
        if (bannerViewPager != null) {
            if (bannerPageListener != null) {
                bannerViewPager.removeOnPageChangeListener(bannerPageListener);
            }
            bannerViewPager.setAdapter(null);
            bannerViewPager.setVisibility(View.GONE);
            rootView.findViewById(R.id.home_banner_viewpager_dot).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.home_banner_viewpager_dot_red).setVisibility(View.INVISIBLE);
        }
        bannerPageListener = null;
        // With bannerAdapter null, isBannerScrollable returns false, so a tick that still fires
        // does nothing.
        bannerAdapter = null;
    }

    /**
     * Reloads the banner on every call, then redraws the chart. The database read runs on the io
     * thread; bbtChart.init, axis sizing and drawing run on the main thread.
     */
    private void loadBBTChart() {
        // The banner refresh runs even when the chart draw below is throttled or bbtChart is null.
        loadBanner();
        if(bbtChart != null) {
            long currentTimeMillis = System.currentTimeMillis();
            // Skip redrawing when the last draw started less than 3 seconds ago
            if (lastChartDrawTime != 0 && currentTimeMillis - lastChartDrawTime <= 3 * 1000) {
                Logger.e("绘制chart过于频繁>>>");
                // Clearing dataLoaded makes the next setUserVisibleHint(true) load again. For
                // example, an event 1.2 s after a load returns here, and the data is reloaded on a
                // later visible call outside the window.
                dataLoaded = false;
                return;
            }
            // Creates the loading dialog, which only appears while the page is visible. Both the
            // success path and the error path below dismiss it.
            showProgressDialog();
            final long startTime = System.currentTimeMillis();
            // Stamped before the async work starts, so events arriving during a slow load are
            // throttled as well.
            lastChartDrawTime = currentTimeMillis;
            Logger.e("initBBTChartView()>>>");
            // Empties disposables before adding this load. The emitter checks isDisposed()
            // below, so an earlier load that gets disposed does not deliver its result.
            disposables.clear();
            // Filled on the io thread and read by bbtChart.init on the main thread; the observeOn
            // hand-off orders the write before the read.
            final List<DayUnitDSOutput> chartDays = new ArrayList<>();
            disposables.add(io.reactivex.Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                    Logger.i("drawBBTChart()>>>");
                    String userName = AppSessionState.getInstance().getUserName();
                    // The user's day records from the database; an empty list leads to the
                    // fallback check on other record data.
                    List<DayUnitDSOutput> dayUnitDSOutputsList = DbProvider.getInstance(getContext()).getDBManager().initDayUnitDSOutputsList2Memory(userName);
                    // With no day records, the chart still draws if other records exist between
                    // the x positions 0.5 and BBTLineChart.MAX_X_RANGE, converted to seconds by
                    // BBTLineUtil. In that case execution falls through and init gets an empty
                    // chartDays list. Only when the aggregator is empty too is false emitted,
                    // which clears the chart.
                    if (dayUnitDSOutputsList.size() == 0) {
                        Logger.i("App.dayUnitDSOutputsList size:0");
                        long startTimeSecond = BBTLineUtil.getDayTime12Seconds(0.5f);
                        long endTimeInSecond = BBTLineUtil.getDayTime12Seconds(BBTLineChart.MAX_X_RANGE);
                        RecordDataAggregator recordDataAggregator = new RecordDataAggregator(HealthFragment.this.getContext(), startTimeSecond, endTimeInSecond, AppSessionState.getInstance().isNewUser());
                        recordDataAggregator.getData();
                        if (recordDataAggregator.isEmpty()) {
                            if(emitter != null && !emitter.isDisposed()) {
                                Logger.i("emitter send true");
                                emitter.onNext(false);
                            }else{
                                Logger.i("emitter send true disposed");
                            }
                            return;
                        } else {
                            Logger.i("userHealthData not isEmpty");
                        }
                    }

                    App app = App.getInstance();
                    // Read with the second argument false here; showShareChartDialog passes true
                    // only for chart type 2.
                    cycleData = DbProvider.getInstance(app).getDBManager().obtainCycleData(AppSessionState.getInstance().getUserName(), false);
                    // The chart itself is initialised on the main thread below, where it is drawn.
                    chartDays.addAll(dayUnitDSOutputsList);
                    Log.i("ALGORITHM_SPEED", "处理曲线时间: "+(System.currentTimeMillis() - startTime));

                    if(emitter != null && !emitter.isDisposed()) {
                        Logger.i("emitter send true");
                        emitter.onNext(true);
                    }else{
                        Logger.i("emitter send true disposed");
                    }
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    // true means data is ready to draw; false means nothing is recorded, so the
                    // chart is cleared.
                    if (aBoolean) {
                        try {
                            Logger.i("设置BBTData!");
                            // init comes first because the axis sizing, drawBBTChart and
                            // scrollChartToToday below all act on the chart it has filled.
                            bbtChart.init(App.getInstance(), chartDays, cycleData);
                            Logger.i("设置BBTData结束!");
                            // Set once init returns. An exception in init jumps to the catch and
                            // leaves dataLoaded as it was.
                            dataLoaded = true;
                            // Sizing needs a laid-out chart. On an early load the height can still
                            // be 0, and then the previous MAX_X and text size stay in use.
                            if (bbtChart.getHeight() > 0) {
                                // The chart height is split into 27 rows, and the visible x count
                                // is how many rows fit across the width minus 80 dp. Example:
                                // height 1080 px gives perHeight 40; width 1200 px minus 240 px
                                // (80 dp at density 3) gives xRange (1200 - 240) / 40 = 24.
                                float perHeight = ((float) bbtChart.getHeight()) / 27;
                                int xRange = (int) ((bbtChart.getWidth() - DensityUtils.dip2px(getContext(), 80)) / perHeight);
                                BBTLineChart.MAX_X = xRange;
                                // Text takes 80% of half a row: a 40 px row gives 16 px, which
                                // px2dip converts to dp before it is stored in the static
                                // axisTextSize.
                                float dipTextSize = DensityUtils.px2dip(getContext(), (perHeight / 2 * 0.8f));
                                BBTLineChart.axisTextSize = dipTextSize;
                                Paint textPaint = new Paint();
                                textPaint.setTextSize(dipTextSize);
                                float tcWidth = textPaint.measureText("T/C比值 LH");
                                // The left axis gets at least 55 of width, or more when the
                                // measured sample label is wider, so that label fits.
                                float axisLeftMinWidth = tcWidth < 55.0f ? 55.0f : tcWidth;

                                bbtChart.getAxisLeft().setMinWidth(axisLeftMinWidth);
                                bbtChart.getXAxis().setLabelCount(xRange);
                                bbtChart.setVisibleXRangeMaximum(xRange);
                                // Allows up to 7 drawn values per visible x position; with xRange
                                // 24 that is 168.
                                int maxLabel = xRange * 7;
                                bbtChart.setMaxVisibleValueCount(maxLabel);
                                bbtChart.getXAxis().setTextSize(dipTextSize);
                                bbtChart.getAxisLeft().setTextSize(dipTextSize);
                                bbtChart.getAxisRight().setTextSize(dipTextSize);
                            }
                            Logger.i("开始绘制Chart!");
                            bbtChart.drawBBTChart();
                            Logger.i("开始绘制Chart结束!");
                            // Runs after drawBBTChart so the posted scroll acts on the finished
                            // chart.
                            scrollChartToToday();
                            UserInfoResolve.openMensTodayPregnancyMaster(getActivity());
                            // A chart that reports a data problem leaves dataLoaded false, so the
                            // next visible call redraws it.
                            if (bbtChart.isDataException()) {
                                dataLoaded = false;
                                Logger.i("绘制Chart Data出现异常");
                            }
                        } catch (Exception e) {
                            Logger.i("开始绘制Chart出现异常:" + e.getMessage());
                        }
                    } else {
                        // No data at all: whatever the chart showed before is removed.
                        bbtChart.clear();
                    }
                    dismissProgressDialog();
                }
            }, new RxConsumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    throwable.printStackTrace();
                    dismissProgressDialog();
                    Logger.i("drawBBTChart出现异常:" + throwable.getMessage());
                }
            }));
        }
    }

    /**
     * Compares the requested orientation, not the current one, and needs an attached activity
     * because getActivity() is dereferenced.
     */
    private boolean isLandscape() {
        return getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    /**
     * Hides every legend row first, then shows the set for the current status. Resetting first
     * means no row from a previous status stays visible. Returns early when called before
     * onCreateView has stored rootView.
     */
    private void updateChartVisibility() {
        if (rootView == null) {
            return;
        }
        rootView.findViewById(R.id.chart_menstruation).setVisibility(View.GONE);
        rootView.findViewById(R.id.chart_forecast_menstruation).setVisibility(View.GONE);
        rootView.findViewById(R.id.chart_dangerous).setVisibility(View.GONE);
        rootView.findViewById(R.id.chart_forecast_ovulation_day).setVisibility(View.GONE);
        rootView.findViewById(R.id.chart_ovulation_day).setVisibility(View.GONE);
        rootView.findViewById(R.id.chart_bbt).setVisibility(View.GONE);
        rootView.findViewById(R.id.chart_ratio).setVisibility(View.GONE);
        rootView.findViewById(R.id.chart_ratio_paper_box_lh).setVisibility(View.GONE);
        rootView.findViewById(R.id.chart_ratio_paper_box_fsh).setVisibility(View.GONE);
        rootView.findViewById(R.id.chart_ratio_paper_box_hcg).setVisibility(View.GONE);
        rootView.findViewById(R.id.chart_ratio_paper_box_hcg_ld).setVisibility(View.GONE);
        rootView.findViewById(R.id.chart_danger).setVisibility(View.GONE);
        rootView.findViewById(R.id.chart_pre_product_start_day).setVisibility(View.GONE);
        rootView.findViewById(R.id.chart_pre_product_start).setVisibility(View.GONE);
        rootView.findViewById(R.id.chart_pre_product_middle).setVisibility(View.GONE);
        rootView.findViewById(R.id.chart_pre_product_later).setVisibility(View.GONE);
        rootView.findViewById(R.id.chart_lh_other).setVisibility(View.GONE);

        rootView.findViewById(R.id.chart_ratio_hcg_mul_card).setVisibility(View.GONE);
        rootView.findViewById(R.id.chart_ratio_hcg).setVisibility(View.GONE);
        rootView.findViewById(R.id.chart_ratio_hcg_other).setVisibility(View.GONE);
        rootView.findViewById(R.id.chart_peak).setVisibility(View.GONE);
        rootView.findViewById(R.id.bbt_cover_line).setVisibility(View.GONE);

        rootView.findViewById(R.id.chart_ratio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        rootView.findViewById(R.id.chart_peak).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Status 3 swaps the master entry for its pregnancy variant; every other status shows the
        // regular master entry.
        if (AppSessionState.getInstance().getStatus() != 3) {
            reportMasterView.setVisibility(View.VISIBLE);
            reportMasterPregnancyView.setVisibility(View.GONE);
        } else {
            reportMasterView.setVisibility(View.GONE);
            reportMasterPregnancyView.setVisibility(View.VISIBLE);
        }
        // Status 0 shows the menstruation, forecast, ovulation, BBT, LH/FSH paper and ratio rows,
        // with chart_dangerous.
        if (AppSessionState.getInstance().getStatus() == 0) {
            rootView.findViewById(R.id.chart_menstruation).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.chart_forecast_menstruation).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.chart_dangerous).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.chart_forecast_ovulation_day).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.chart_ovulation_day).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.chart_bbt).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.chart_ratio_paper_box_lh).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.chart_ratio_paper_box_fsh).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.chart_ratio).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.chart_lh_other).setVisibility(View.VISIBLE);

            rootView.findViewById(R.id.chart_peak).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.bbt_cover_line).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.chart_forecast_ovulation_day).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            rootView.findViewById(R.id.chart_ovulation_day).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else if (AppSessionState.getInstance().getStatus() == 1) {
            rootView.findViewById(R.id.chart_menstruation).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.chart_forecast_menstruation).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.chart_danger).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.chart_forecast_ovulation_day).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.chart_ovulation_day).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.chart_bbt).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.chart_ratio_paper_box_lh).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.chart_ratio_paper_box_fsh).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.chart_ratio).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.chart_lh_other).setVisibility(View.VISIBLE);

            rootView.findViewById(R.id.chart_peak).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.bbt_cover_line).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.chart_forecast_ovulation_day).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            rootView.findViewById(R.id.chart_ovulation_day).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else {
            rootView.findViewById(R.id.chart_menstruation).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.chart_pre_product_start_day).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.chart_pre_product_start).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.chart_pre_product_middle).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.chart_pre_product_later).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.chart_dangerous).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.chart_forecast_ovulation_day).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.chart_ovulation_day).setVisibility(View.VISIBLE);

            rootView.findViewById(R.id.chart_ratio_hcg_mul_card).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.chart_ratio_hcg).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.chart_ratio_hcg_other).setVisibility(View.VISIBLE);

            rootView.findViewById(R.id.chart_bbt).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.chart_ratio_paper_box_lh).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.chart_ratio_paper_box_fsh).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.chart_ratio_paper_box_hcg).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.chart_ratio_paper_box_hcg_ld).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.chart_ratio).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.chart_peak).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.bbt_cover_line).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Nulls the observer after stopping it, so a repeated call does nothing.
     */
    private void stopScreenShotListener() {
        if (this.screenShotUtils != null) {
            this.screenShotUtils.stopListener();
            this.screenShotUtils = null;
        }
    }

    /**
     * Posts to the chart's queue so the move runs after the layout pass triggered by drawBBTChart.
     * checkChartNum is posted once more so it runs after the viewport has moved.
     */
    private void scrollChartToToday() {
        if (bbtChart != null) {
            bbtChart.post(new Runnable() {
                @Override
                public void run() {
                    if (App.dayUnitDSOutputsList != null && App.dayUnitDSOutputsList.size() >= 0) {
                        // stopNestedScroll exists only from API 21, hence the version check; it
                        // halts a nested scroll before the jump.
                        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
                            bbtChart.stopNestedScroll();
                        }
                        // setVLeftEdge computes the static leftEdge that moveViewToX then scrolls
                        // to.
                        BBTLineChart.setVLeftEdge();
                        bbtChart.moveViewToX(BBTLineChart.leftEdge);
                    }

                    bbtChart.post(new Runnable() {
                        @Override
                        public void run() {
                            bbtChart.checkChartNum();
                        }
                    });
                }
            });
        }
    }

    /**
     * Shows the chart guide once, recorded in the "showZoomHorizontal" preference, which flips to
     * 1 before the dialog opens. Status 3 never gets it. The dialog receives 21 of the 27 chart
     * rows as height and the left-axis label width; for example, a 1080 px chart gives 40 px rows
     * and a height of 840. Without a chart, both values are 0.
     */
    private void showZoomHorizontalHint() {
        if (AppSessionState.getInstance().getPreferenceInt("showZoomHorizontal") == 0 && AppSessionState.getInstance().getStatus() != 3) {
            AppSessionState.getInstance().savePreference("showZoomHorizontal", 1);
            final int height;
            final int width;
            YAxis leftYAxis;
            if (bbtChart != null) {
                int yh = bbtChart.getHeight() / 27;
                height = 21 * yh;
                leftYAxis = bbtChart.getAxisLeft();
                width = (int) leftYAxis.getRequiredWidthSpace(bbtChart.getRendererLeftYAxis()
                        .getPaintAxisLabels());
            } else {
                width = 0;
                height = 0;
            }
            new ChartFirstGuideDialog(getContext()).builder(height, width, new ChartFirstGuideDialog.ChartFirstGuideDismissListener() {
                @Override
                public void onDisMiss() {

                }
            }).show();
        }
    }

    /**
     * Confirming opens the pregnancy master page with the local chart-report source keys.
     */
    private void showMensPregnancyDialog() {
        new CommonAlertDialog(getContext()).builder().setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoResolve.openPregnancyMaster(getActivity(), "APP_CHART_REPORT_LOCAL_MASTER_LIVE", "APP_CHART_REPORT_LOCAL_MASTER_LIVE");
            }
        }).show();
    }

    /**
     * Confirming calls printChartNotify directly, not through EventBus, with the literal path
     * "chartUrl", which takes its single-path branch.
     */
    private void showPrintChartDialog() {
        new AlertDialogBuilder(getContext()).builder().setTitle(getString(R.string.warm_prompt)).setMsg(getString(R.string.share_paper_chart_tips), Gravity.LEFT).setPositiveButton(getString(R.string.i_know), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrintChartEvent printChartEvent = new PrintChartEvent();
                printChartEvent.setChartPath("chartUrl");
                printChartNotify(printChartEvent);
            }
        }).show();
    }

    private void onVisible() {
    }

    /**
     * Removing first keeps at most one pending tick, whichever caller arrives: onResume,
     * setUserVisibleHint, showBanner or the runnable itself.
     */
    private void scheduleBannerScroll() {
        handler.removeCallbacks(autoScrollRunnable);
        if (isBannerScrollable()) {
            handler.postDelayed(autoScrollRunnable, autoScrollIntervalMs);
        }
    }

    /**
     * Binds views and listeners for a freshly inflated layout. It has to run before loadBBTChart,
     * which needs bbtChart. It calls updateChartVisibility last because that method needs the
     * report views assigned further down.
     */
    private void initView(View view) {
        bbtChecked = AppSessionState.getInstance().isBbtCheck();
        lhChecked = AppSessionState.getInstance().isLhCheck();
        savedBbtChecked = bbtChecked;
        savedLhChecked = lhChecked;

        bbtChart = view.findViewById(R.id.bbtChart);
        bbtChart.setShowBBTLine(bbtChecked);
        bbtChart.setShowLHLine(lhChecked);
        bbtChart.setEvent(new BBTLineChart.IEvent() {
            @Override
            public void showDoubleChart(boolean isLHToProgesterone) {
                // Only MainActivity and HealthActivity hosts receive the double-chart tag; any
                // other host ignores it.
                if (getActivity() != null && getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).changeDoubleChartTag(isLHToProgesterone);
                } else if (getActivity() != null && getActivity() instanceof HealthActivity) {
                    ((HealthActivity) getActivity()).changeDoubleChartTag(isLHToProgesterone);
                }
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
            public void showTodayView(boolean isShow) {
                todayView.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }

            @Override
            public void showZoomHorizontalView() {
                // Remembered so setUserVisibleHint can show the hint once the page becomes
                // visible; while visible, it is shown right away.
                zoomHorizontalShown = true;
                if (userVisible) {
                    showZoomHorizontalHint();
                }
            }
        });
        filterView = view.findViewById(R.id.chart_filter_view);
        filterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        view.findViewById(R.id.chart_orient_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the horizontal chart screen with chart_type 1 and records the switch.
                RouteNavigator.go("/app/horizontal/health", "chart_type", 1);
                StatisticsReporter.statisticsCommon("APP_CHART_SWITCH_HORIZONTAL");
            }
        });

        view.findViewById(R.id.chart_doctor_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads cycle data synchronously on the main thread, with the flag true, the same
                // flag showShareChartDialog passes for chart type 2.
                final CycleData cd = DbProvider.getInstance(getActivity()).getDBManager()
                        .obtainCycleData(AppSessionState.getInstance()
                        .getUserName(), true);
                // Without cycles there is nothing for the doctor chart, so a prompt offers a route
                // to recording a period instead.
                if (cd == null || cd.getCycles() == null || cd.getCycles().isEmpty()) {
                    new AlertDialogBuilder(getContext()).builder().setTitle(getString(R.string.warm_prompt)).setMsg(getString(R.string.doctor_chart_emtpy_tips), Gravity.LEFT).setPositiveButton(getString(R.string.go_record_mens), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RouteNavigator.go("/app/record/mens");
                        }
                    }).show();
                    return;
                }
                JpushActionHandler.openChartsDoctor("APP_CHART_SWITCH_DOCTOR");
            }
        });
        todayView = view.findViewById(R.id.chart_today_view);
        todayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                todayView.setVisibility(View.GONE);
                // Centers the chart on today's x value, converted from the current time in
                // seconds.
                bbtChart.centerViewTo(BBTLineUtil.getXAxisValue(System.currentTimeMillis() / 1000), 0, YAxis.AxisDependency.LEFT);
            }
        });
        tabGroup = view.findViewById(R.id.rg_tab);
        // The restore happens before the listener is attached, so checking the stored mode does
        // not trigger changeFamMode.
        if (AppSessionState.getInstance().isNewFam()) {
            tabGroup.check(R.id.rb_fam_new);
        } else {
            tabGroup.check(R.id.rb_fam);
        }
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                changeFamMode(checkedId == R.id.rb_fam_new);
            }
        });
        reportView = view.findViewById(R.id.chart_report_view);
        reportMasterView = view.findViewById(R.id.chart_report_master_view);
        reportMasterPregnancyView = view.findViewById(R.id.chart_report_master_pregnancy_view);
        reportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 3 skips the type chooser and goes straight to the standard share dialog.
                if (AppSessionState.getInstance().getStatus() == 3) {
                    showShareChartDialog(1);
                    StatisticsReporter.statisticsCommon("APP_SHARE_CHART_STANDER");
                    return;
                }
                new ShareChartTypeDialog(getActivity()).builder().initEvent(new ShareChartTypeDialog
                        .ChartTypeListener() {
                    @Override
                    public void showChartType(int chartType) {
                        // 3 opens the paper-chart dialog, 2 shares the doctor chart through
                        // JpushActionHandler, and 1 opens the standard share dialog; any other
                        // value does nothing.
                        if (chartType == 3) {
                            showSharePaperChartDialog();
                            StatisticsReporter.statisticsCommon("APP_SHARE_CHART_STANDER_PAPER");
                        } else if (chartType == 2) {
                            JpushActionHandler.shareChartsDoctor(false);
                        } else if (chartType == 1) {
                            showShareChartDialog(chartType);
                            StatisticsReporter.statisticsCommon("APP_SHARE_CHART_STANDER");
                        }
                    }

                    @Override
                    public void close() {

                    }
                }).show();
            }
        });
        reportMasterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoResolve.openPregnancyMaster(getActivity(), "pregnant_master_live_chart", "APP_CHART_PREGNANCY_MASTER_LIVE");
            }
        });
        reportMasterPregnancyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JpushActionHandler.handleUnionIdOpenMiniProgram(getActivity(), WebUrls.getMasterMamaPath());
                StatisticsReporter.statisticsCommon("APP_CHART_MAMA_GROUP");
            }
        });

        legendScrollView = view.findViewById(R.id.chart_legend_view);
        view.findViewById(R.id.app_legend_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.go("/app/help/legend", "type", 0);
            }
        });

        bannerViewPager = view.findViewById(R.id.chart_pic_banner_view);
        emptyLayout = view.findViewById(R.id.emptyLayout);
        // Runs last because it needs reportMasterView and reportMasterPregnancyView, which are
        // assigned above.
        updateChartVisibility();
    }

    /**
     * Rebuilds the banner from scratch on each call. A null or empty list leaves it hidden after
     * clearBanner, as does a missing pager after onDestroyView.
     */
    private void showBanner(List<AppConfigResp.JsonData> banners) {
        clearBanner();
        if (bannerViewPager == null || banners == null || banners.isEmpty()) {
            return;
        }
        AppConfigResp.JsonData data = banners.get(0);
        // Pager height follows the first banner's aspect ratio across the screen width: a 750×300
        // image on a 1080 px screen gives 1080 / 750 × 300 = 432 px. A zero width or height keeps
        // the layout height instead of dividing by zero.
        if (data.getWidth() != 0 && data.getHeight() != 0) {
            ViewGroup.LayoutParams params = bannerViewPager.getLayoutParams();
            params.height = (int) (AppSessionState.getInstance().getScreenWidth() * 1.0 / data.getWidth() * data.getHeight());
            bannerViewPager.setLayoutParams(params);
        }
        bannerViewPager.setVisibility(View.VISIBLE);
        bannerAdapter = new DriveDataHomeFragment.DetailsPhotoPageAdapter(getContext(), banners);
        // The page listener gets both dot views and the banner count, matching what clearBanner
        // later hides.
        bannerPageListener = new DriveDataHomeFragment.DetailsPhotoPagerListener(getContext(),
                rootView.findViewById(R.id.home_banner_viewpager_dot),
                rootView.findViewById(R.id.home_banner_viewpager_dot_red),
                banners.size());
        bannerViewPager.addOnPageChangeListener(bannerPageListener);
        // A click passes the clicked item, serialised to JSON text with fastjson, to
        // JpushActionHandler and records a statistic tagged with its title.
        bannerAdapter.setItemClickEvent((position, jsonData) -> {
            JpushActionHandler.handleJpushContextBean(getActivity(), JSON.toJSONString(jsonData));
            StatisticsReporter.statisticsCommon("APP_CHART_BANNER_" + jsonData.getTitle());
        });
        bannerViewPager.setAdapter(bannerAdapter);
        // Reflection on ViewPager's private mScroller field. If the lookup or set fails, the
        // exception is printed and the pager keeps its own scroller.
        try {
            // Swap the pager's scroller to control how long a page switch takes
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            DriveDataHomeFragment.FixedSpeedScroller scroller = new DriveDataHomeFragment.FixedSpeedScroller(getContext(),
                    new AccelerateInterpolator());
            mScroller.set(bannerViewPager, scroller);
            // Each page change animates over 500 ms with the accelerating interpolator.
            scroller.setmDuration(500);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Starts auto-scroll only when isBannerScrollable holds, so a single banner stays still.
        scheduleBannerScroll();
    }

    /**
     * All conditions must hold: resumed, user-visible hint, pager actually shown, and more than
     * one page. A single banner never scrolls.
     */
    private boolean isBannerScrollable() {
        return isResumed() && getUserVisibleHint() && bannerViewPager != null
                && bannerViewPager.isShown()
                && bannerAdapter != null && bannerAdapter.getCount() > 1;
    }

    /**
     * Sends the new mode to the server on an io thread. On success it stores the mode in session
     * state and in the user's preference row marked as synced, then recomputes cycles. On failure
     * it sets the radio group back to the mode still stored in session state.
     */
    private void changeFamMode(final boolean newFam) {
        ShecareServerHelper.changeFamObservable(newFam).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        dismissProgressDialog();
                        AppSessionState.getInstance().setNewFam(newFam);
                        DbProvider.getInstance(getContext()).getDBManager().updateUserPreference(AppSessionState.getInstance().getUserName(),
                                "isNewFam", newFam ? "1" : "0", "isStateSynced", 1);
                        CycleAlgorithm.syncCycle(getContext());
                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.i("出现异常:" + throwable.getMessage());
                        dismissProgressDialog();
                        if (AppSessionState.getInstance().isNewFam()) {
                            tabGroup.check(R.id.rb_fam_new);
                        } else {
                            tabGroup.check(R.id.rb_fam);
                        }
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup mViewGroup, Bundle savedInstanceState) {
        Logger.i("onCreateView()>>>start");
        rootView = inflater.inflate(R.layout.fragment_health, mViewGroup, false);
        initView(rootView);
        Logger.i("onCreateView()>>>end");
        return rootView;
    }

    /**
     * Disposes any earlier request first, so only the latest response reaches showBanner. Does
     * nothing once onDestroyView has dropped the pager.
     */
    void loadBanner() {
        if (bannerViewPager == null) {
            return;
        }
        if (bannerDisposable != null) {
            bannerDisposable.dispose();
        }
        bannerDisposable = requestBannerConfig().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(map -> {
                    // A missing key or empty JSON text becomes null, which showBanner treats as no
                    // banner.
                    AppConfigResp.JsonData data = map.get("chart_banner_config");
                    showBanner(data == null || TextUtils.isEmpty(data.getJsonData()) ? null : new Gson().fromJson(
                            data.getJsonData(), new BannerListTypeToken(this).getType()));
                }, error -> {
                    Logger.e("Chart banner failed: " + error.getClass().getSimpleName());
                    clearBanner();
                });
    }

    /**
     * Removes pending ticks so none runs after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacks(autoScrollRunnable);
        }
    }

    @Override
    public void onDestroyView() {
        if (bannerDisposable != null) {
            bannerDisposable.dispose();
        }
        bannerDisposable = null;
        clearBanner();
        bannerViewPager = null;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        handler.removeCallbacks(autoScrollRunnable);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        scheduleBannerScroll();
        if (getUserVisibleHint()) {
            onVisible();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        resumed = false;
        stopScreenShotListener();
    }

    @Subscribe
    public void onUnLockMsg(AppUnLockEventBus unLockEventBus) {
        if(unLockEventBus.getType() == 1 || unLockEventBus.getType() == 3){
            if (userVisible) {
                loadBBTChart();
            } else {
                dataLoaded = false;
            }

        }
    }

    /**
     * Chooses which cycles to share and passes their date range to ChartPrintTools. The code
     * treats index 0 as the earliest cycle and the last index as the latest one. It first finds
     * the cycle containing today, then steps back periodSize - 1 cycles from it. Chart type 1
     * shares the standard chart; any other type counts doctor-chart pages. A null cycleData skips
     * every branch.
     */
    public void preShare(final CycleData cycleData, SHARE_MEDIA type, int periodSize, int chartType) {
        showProgressDialog();
        shareMedia = type;
        openMasterAfterSave = false;
        if (type == SHARE_MEDIA.WEIXIN) {
            MobclickAgent.onEvent(getContext(), "UM_Charts_Share_Wechat");
        } else if (type == SHARE_MEDIA.WEIXIN_CIRCLE) {
            MobclickAgent.onEvent(getContext(), "UM_Charts_H_Share_Wechat_TimeLine");
        }
        if (cycleData != null) {
            List<CycleData.CyclesBean> cyclesBeans = cycleData.getCycles();
            if (cyclesBeans != null && cyclesBeans.size() > 0) {
                if (chartType == 1) {
                    boolean isNowInPeriod = false;
                    int nowIndex = 0;
                    for (CycleData.CyclesBean cyclesBean : cyclesBeans) {
                        // A cycle starts at its confirmed period start, or at the forecast start
                        // when the confirmed value is not above 0.
                        long st = cyclesBean.getMenstruationStartConfirm() > 0 ? cyclesBean
                                .getMenstruationStartConfirm() : cyclesBean
                                .getMenstruationStartForecast();
                        // The bounds, compared in seconds with now, run from 00:00:00 on the start
                        // day to 23:59:59 on the cycle-end day.
                        long startDateTime = DateUtils2.getStringToDate(DateUtils2.getSimpleDate(st)
                                + " 00:00:00");
                        long endDateTime = DateUtils2.getStringToDate(DateUtils2.getSimpleDate(cyclesBean.getCycleEnd()) + " 23:59:59");
                        long nowDateTime = System.currentTimeMillis() / 1000;
                        if (nowDateTime >= startDateTime && nowDateTime <= endDateTime) {
                            isNowInPeriod = true;
                            nowIndex = cyclesBeans.indexOf(cyclesBean);
                            break;
                        }
                    }
                    int endIndex = cyclesBeans.size() - 1;
                    CycleData.CyclesBean lastCyclesBean = cyclesBeans.get(0);
                    CycleData.CyclesBean firstCyclesBean = cyclesBeans.get(endIndex);
                    long st = lastCyclesBean.getMenstruationStartConfirm() > 0 ?
                            lastCyclesBean.getMenstruationStartConfirm() : lastCyclesBean.getMenstruationStartForecast();
                    long endLastDateTime = DateUtils2.getStringToDate(DateUtils2.getSimpleDate(st)
                            + " 00:00:00");
                    long endDateTime = DateUtils2.getStringToDate(DateUtils2.getSimpleDate(firstCyclesBean.getCycleEnd()) + " 23:59:59");
                    long nowDateTime = System.currentTimeMillis() / 1000;

                    // Today lies in no cycle but not after the latest one. That means it is either
                    // before the earliest start, which shows a toast, or in a gap between cycles,
                    // which stops silently.
                    if (!isNowInPeriod && nowDateTime <= endDateTime) {
                        if (nowDateTime < endLastDateTime) {
                            ToastUtils2.show(getContext(), getResources().getString(R
                                    .string.no_recently_period_not_share));
                            Logger.i("没有最近周期数据");
                        }
                        dismissProgressDialog();
                        return;
                    }
                    // Past the latest cycle, the range ends at the latest cycle.
                    if (nowDateTime > endDateTime) {
                        nowIndex = endIndex;
                    }
                    // Steps back over periodSize cycles, clamped at 0. For example, with today in
                    // cycle 4 and periodSize 3, cycles 2 to 4 are shared; with periodSize 6,
                    // startIndex clamps to 0.
                    int startIndex = nowIndex - (periodSize - 1);
                    if (startIndex < 0) {
                        startIndex = 0;
                    }
                    CycleData.CyclesBean firstCB = cyclesBeans.get(startIndex);
                    long start = firstCB.getMenstruationStartConfirm() > 0 ? firstCB
                            .getMenstruationStartConfirm() : firstCB
                            .getMenstruationStartForecast();
                    CycleData.CyclesBean lastCB = cyclesBeans.get(nowIndex);
                    // Past the latest cycle, that cycle's end is moved to the value
                    // getDateZeroTime2bit gives for now. This changes the bean inside the passed
                    // cycleData.
                    if (nowDateTime > endDateTime) {
                        long endTime = DateUtils2.getDateZeroTime2bit(nowDateTime);
                        lastCB.setCycleEnd(endTime);
                    }
                    long end = lastCB.getCycleEnd();

                    String startTime = DateUtils2.getSimpleDate(start);
                    String endTime = DateUtils2.getSimpleDate(end);
                    Logger.i("标准图表 start:" + startTime + " end:" + endTime);
                    ChartPrintTools.getIntance(getContext()).shareStandChart(startTime, endTime, cycleData);
                } else {
                    boolean isNowInPeriod = false;
                    int nowIndex = 0;
                    for (CycleData.CyclesBean cyclesBean : cyclesBeans) {
                        long st = cyclesBean.getMenstruationStartConfirm() > 0 ? cyclesBean
                                .getMenstruationStartConfirm() : cyclesBean
                                .getMenstruationStartForecast();
                        long startDateTime = DateUtils2.getStringToDate(DateUtils2.getSimpleDate(st)
                                + " 00:00:00");
                        long endDateTime = DateUtils2.getStringToDate(DateUtils2.getSimpleDate(cyclesBean.getCycleEnd()) + " 23:59:59");
                        long nowDateTime = System.currentTimeMillis() / 1000;
                        if (nowDateTime >= startDateTime && nowDateTime <= endDateTime) {
                            isNowInPeriod = true;
                            nowIndex = cyclesBeans.indexOf(cyclesBean);
                            break;
                        }
                    }
                    int endIndex = cyclesBeans.size() - 1;
                    CycleData.CyclesBean lastCyclesBean = cyclesBeans.get(0);
                    CycleData.CyclesBean firstCyclesBean = cyclesBeans.get(endIndex);
                    long st = lastCyclesBean.getMenstruationStartConfirm() > 0 ?
                            lastCyclesBean.getMenstruationStartConfirm() : lastCyclesBean.getMenstruationStartForecast();
                    long endLastDateTime = DateUtils2.getStringToDate(DateUtils2.getSimpleDate(st) + " 00:00:00");
                    long endDateTime = DateUtils2.getStringToDate(DateUtils2.getSimpleDate(firstCyclesBean.getCycleEnd()) + " 23:59:59");
                    long nowDateTime = System.currentTimeMillis() / 1000;

                    if (!isNowInPeriod && nowDateTime <= endDateTime) {
                        if (nowDateTime < endLastDateTime) {
                            ToastUtils2.show(getContext(), getResources().getString(R
                                    .string.no_recently_period_not_share));
                            Logger.i("没有最近周期数据");
                        }
                        dismissProgressDialog();
                        return;
                    }
                    int startIndex = nowIndex - (periodSize - 1);
                    if (startIndex < 0) {
                        startIndex = 0;
                    }
                    // Past the latest cycle, the window ends at the last index and reaches
                    // periodSize - 1 cycles back from there.
                    if (nowDateTime > endDateTime) {
                        startIndex = endIndex - (periodSize - 1);
                        if (startIndex < 0) {
                            startIndex = 0;
                        }
                        nowIndex = endIndex;
                    }
                    long fixedEndTime = 0;
                    int endChangeIndex = -1;
                    // fixedEndTime takes the newest cycle's end here, and the page count loop may
                    // replace it below.
                    if (nowIndex >= startIndex) {
                        CycleData.CyclesBean cb = cyclesBeans.get(nowIndex);
                        fixedEndTime = cb.getCycleEnd();
                        endChangeIndex = nowIndex;
                    }
                    long fixedStartTime = 0l;
                    int startChangeIndex = -1;
                    // Walks from the newest cycle down to startIndex, so fixedStartTime ends as
                    // the start of the oldest cycle in the window and startChangeIndex as its
                    // index.
                    while (nowIndex >= startIndex) {
                        CycleData.CyclesBean cb = cyclesBeans.get(nowIndex);
                        CycleData.CyclesBean nextCB;

                        int next = nowIndex - 1;
                        if (next >= startIndex) {
                            nextCB = cyclesBeans.get(next);
                        }
                        fixedStartTime = cb.getMenstruationStartConfirm() > 0 ? cb.getMenstruationStartConfirm() : cb.getMenstruationStartForecast();
                        startChangeIndex = nowIndex;
                        nowIndex--;
                    }
                    int theNumberOfCharts = 0;
                    if (startChangeIndex >= 0 && endChangeIndex >= 0) {
                        // One doctor chart page covers up to 45 days of a cycle
                        for (int index = endChangeIndex; index >= startChangeIndex; index--) {
                            CycleData.CyclesBean cb = cyclesBeans.get(index);
                            long endTime = cb.getCycleEnd();
                            // Past the latest cycle, the newest cycle's end is moved to today and
                            // reused as fixedEndTime.
                            if (index == endChangeIndex && nowDateTime > endDateTime) {
                                endTime = DateUtils2.getDateZeroTime2bit(nowDateTime);
                                cb.setCycleEnd(endTime);
                                fixedEndTime = endTime;
                            }
                            // Each cycle needs ceil(days / 45) pages. For example, cycles of 28
                            // and 50 days give 1 + 2 = 3. The double from Math.ceil is narrowed by
                            // the compound assignment.
                            theNumberOfCharts += Math.ceil(((((double) DateUtils2
                                    .differentDaysByMillisecond(endTime * 1000, (cb
                                            .getMenstruationStartConfirm() > 0 ? cb
                                            .getMenstruationStartConfirm() : cb
                                            .getMenstruationStartForecast()) * 1000)))) /
                                    45);
                        }
                    }
                    // Any zero among start, end and page count means there is no usable cycle, so
                    // a toast replaces the share.
                    if (fixedStartTime > 0 && fixedEndTime > 0 && theNumberOfCharts > 0) {
                        String startTime = DateUtils2.getSimpleDate(fixedStartTime);
                        String endTime = DateUtils2.getSimpleDate(fixedEndTime);
                        Logger.i("医用图表 start:" + startTime + " end:" + endTime);
                        ChartPrintTools.getIntance(getContext()).shareDoctorChart
                                (theNumberOfCharts, fixedStartTime, fixedEndTime, type != SHARE_MEDIA.PINTEREST);
                    } else {
                        ToastUtils2.show(getContext(), getResources().getString(R
                                .string.no_recently_period_not_share));
                        Logger.i("没有最近周期数据");
                        dismissProgressDialog();
                    }
                }
            } else {
                dismissProgressDialog();
                ToastUtils2.show(getContext(), getResources().getString(R
                        .string.no_recently_period_not_share));
                Logger.i("没有最近周期数据");
            }
        }
    }

    /**
     * Renders two images in parallel: a test-paper list and a cycle chart over the chosen cycle's
     * dates. It then combines them into one PrintChartEvent path for printChartNotify. The first
     * non-empty list among mList, mFSHList and mHCGList is drawn. With none, an empty list goes to
     * the four-argument overload and the chart is drawn with drawChartObservable instead.
     */
    public void preSharePaperChart(final SHARE_MEDIA type, final String time, final CycleData.CyclesBean cyclesBean, final boolean
            openMaster) {
        showProgressDialog();
        shareMedia = type;
        openMasterAfterSave = openMaster;
        long start = cyclesBean.getMenstruationStartConfirm() > 0 ? cyclesBean
                .getMenstruationStartConfirm() : cyclesBean.getMenstruationStartForecast();
        long end = cyclesBean.getCycleEnd();
        // A cycle with no start, confirmed or forecast, begins 365 × 24 × 3600 = 31,536,000
        // seconds before its end.
        String startTime = DateUtils2.getSimpleDate(start == 0 ? end - 365 * 24 * 3600 : start);
        String endTime = DateUtils2.getSimpleDate(end);

        ArrayList<OvulationTestPaperBean> mList = LhPaperHelper.obtainLHDataObservable(getContext(),
                cyclesBean, 8);
        ArrayList<OvulationTestPaperBean> mFSHList = LhPaperHelper.obtainLHDataObservable(getContext(),
                cyclesBean, 0);
        ArrayList<OvulationTestPaperBean> mHCGList = LhPaperHelper.obtainLHDataObservable(getContext(),
                cyclesBean, 1);
        Observable<String> paperObservable;
        Observable<String> chartObservable;
        StandChartPrint standChartPrint = new StandChartPrint();
        // Long paper lists are cut to 20 entries ending 20 entries after the peak or the highest ratio
        if (!mList.isEmpty()) {
            if (mList.size() > 20) {
                int scOvulationDay = -1;
                double calcResult = -1;
                for (int i = 0; i < mList.size(); i++) {
                    OvulationTestPaperBean sc = mList.get(i);
                    // This list needs a ratio of at least 20.0, the other two at least 0.8. The
                    // first entry with a peak ends the search and overrides any ratio choice.
                    if (sc.getCalcRatioResult() >= 20.0 && sc.getCalcRatioResult() >
                            calcResult) {
                        calcResult = sc.getCalcRatioResult();
                        scOvulationDay = i;
                    }
                    if (sc.getPeak() > 0) {
                        scOvulationDay = i;
                        break;
                    }
                }
                int size = mList.size();
                int end0 = size;
                int start0 = 0;
                int leftLength = 20;
                // The window starts at the chosen entry when 20 entries fit after it, otherwise it
                // takes the last 20. For example, with 30 entries and a peak at 5, entries 5 to 24
                // are kept; with the peak at 15, or with no peak or qualifying ratio, entries 10
                // to 29 are kept.
                if (scOvulationDay >= 0 && scOvulationDay + leftLength < size) {
                    end0 = scOvulationDay + leftLength;
                }
                start0 = end0 - leftLength;
                if (start0 < 0) {
                    start0 = 0;
                }

                List<OvulationTestPaperBean> list = mList.subList(start0, end0);
                ArrayList<OvulationTestPaperBean> al = new ArrayList<>(list);
                paperObservable = ShareBitmapUtils.drawPaperListChart(getActivity(), time, al, 8, true);
            } else {
                paperObservable = ShareBitmapUtils.drawPaperListChart(getActivity(), time, mList, 8, true);
            }

            // Draws with the cycleData field filled by loadBBTChart, not with the chosen bean, so
            // it is null before a chart load has passed its empty-data check.
            chartObservable = standChartPrint.drawPaperChartObservable(getContext(),
                    startTime, endTime, cycleData, AppSessionState.getInstance().isNewUser());
        } else if (mFSHList.size() > 0) {
            if (mFSHList.size() > 20) {
                int scOvulationDay = -1;
                double calcResult = -1;
                for (int i = 0; i < mFSHList.size(); i++) {
                    OvulationTestPaperBean sc = mFSHList.get(i);
                    if (sc.getCalcRatioResult() >= 0.8 && sc.getCalcRatioResult() > calcResult) {
                        calcResult = sc.getCalcRatioResult();
                        scOvulationDay = i;
                    }
                    if (sc.getPeak() > 0) {
                        scOvulationDay = i;
                        break;
                    }
                }
                int size = mFSHList.size();
                int end0 = size;
                int start0 = 0;
                int leftLength = 20;
                if (scOvulationDay >= 0 && scOvulationDay + leftLength < size) {
                    end0 = scOvulationDay + leftLength;
                }
                start0 = end0 - leftLength;
                if (start0 < 0) {
                    start0 = 0;
                }

                List<OvulationTestPaperBean> list = mFSHList.subList(start0, end0);
                ArrayList<OvulationTestPaperBean> al = new ArrayList<>(list);
                paperObservable = ShareBitmapUtils.drawPaperListChart(getActivity(), time, al, 0, true);
            } else {
                paperObservable = ShareBitmapUtils.drawPaperListChart(getActivity(), time, mFSHList, 0, true);
            }
            chartObservable = standChartPrint.drawPaperChartObservable(getContext(),
                    startTime, endTime, cycleData, AppSessionState.getInstance().isNewUser());
        } else if (mHCGList.size() > 0) {
            if (mHCGList.size() > 20) {
                int scOvulationDay = -1;
                double calcResult = -1;
                for (int i = 0; i < mHCGList.size(); i++) {
                    OvulationTestPaperBean sc = mHCGList.get(i);
                    if (sc.getCalcRatioResult() >= 0.8 && sc.getCalcRatioResult() > calcResult) {
                        calcResult = sc.getCalcRatioResult();
                        scOvulationDay = i;
                    }
                    if (sc.getPeak() > 0) {
                        scOvulationDay = i;
                        break;
                    }
                }
                int size = mHCGList.size();
                int end0 = size;
                int start0 = 0;
                int leftLength = 20;
                if (scOvulationDay >= 0 && scOvulationDay + leftLength < size) {
                    end0 = scOvulationDay + leftLength;
                }
                start0 = end0 - leftLength;
                if (start0 < 0) {
                    start0 = 0;
                }

                List<OvulationTestPaperBean> list = mHCGList.subList(start0, end0);
                ArrayList<OvulationTestPaperBean> al = new ArrayList<>(list);
                paperObservable = ShareBitmapUtils.drawPaperListChart(getActivity(), time, al, 1, true);
            } else {
                paperObservable = ShareBitmapUtils.drawPaperListChart(getActivity(), time, mHCGList, 1, true);
            }
            chartObservable = standChartPrint.drawPaperChartObservable(getContext(),
                    startTime, endTime, cycleData, AppSessionState.getInstance().isNewUser());
        } else {
            paperObservable = ShareBitmapUtils.drawPaperListChart(getActivity(), time, mFSHList, 0);
            chartObservable = standChartPrint.drawChartObservable(getContext(),
                    startTime, endTime, cycleData, AppSessionState.getInstance().isNewUser());
        }
        // Both renderings run on io threads; zip waits for one value from each and pairs them in a
        // map under the keys read below.
        Observable.zip(chartObservable.subscribeOn(Schedulers.io()),
                paperObservable.subscribeOn(Schedulers.io()),
                new RxBiFunction<String,
                        String, HashMap<String, String>>() {

                    @Override
                    public HashMap<String, String> apply(String chartUrl, String
                            shecareLhPaperDataUrl) throws Exception {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("chartUrl", chartUrl);
                        map.put("shecareLhPaperDataUrl", shecareLhPaperDataUrl);
                        return map;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<HashMap<String, String>>() {


                    @Override
                    public void accept(final HashMap<String, String> map) throws Exception {
                        final String chartUrl = map.get("chartUrl");
                        final String shecareLhPaperDataUrl = map.get("shecareLhPaperDataUrl");

                        // Both images exist: they are merged, paper image first, into
                        // stand_chart_img.jpg, announced to the media store and posted as one
                        // path.
                        if (!TextUtils.isEmpty(chartUrl) && !TextUtils.isEmpty
                                (shecareLhPaperDataUrl)) {
                            // Decoding and file writes run on an io thread. The event still
                            // reaches printChartNotify on the main thread because that method
                            // subscribes with ThreadMode.MAIN.
                            Schedulers.io().scheduleDirect(new Runnable() {
                                @Override
                                public void run() {
                                    Bitmap bitmap_one = BitmapUtils.getRealBitmapByFile(new File
                                            (chartUrl));
                                    Bitmap bitmap_two = BitmapUtils.getRealBitmapByFile(new File
                                            (shecareLhPaperDataUrl));
                                    Bitmap resultBitmap = BitmapUtils.mergeBitmap(bitmap_two,
                                            bitmap_one);
                                    // The sources are recycled once the merged bitmap exists; the
                                    // merged one is recycled only after it is saved and announced.
                                    bitmap_one.recycle();
                                    bitmap_two.recycle();
                                    String path = MediaFileUtils.getImagePath(getContext(),
                                            "stand_chart_img.jpg").getAbsolutePath();
                                    MediaFileUtils.saveBitmapToPath(resultBitmap, path);
                                    MediaFileUtils.notifyBitMapToSystem(getContext(), resultBitmap,
                                            new File(path));
                                    resultBitmap.recycle();
                                    PrintChartEvent event = new PrintChartEvent();
                                    event.setChartPath(path);
                                    EventBus.getDefault().post(event);
                                }
                            });

                        } else if (!TextUtils.isEmpty(chartUrl)) {
                            Schedulers.io().scheduleDirect(new Runnable() {
                                @Override
                                public void run() {
                                    Bitmap bitmap = BitmapUtils.getRealBitmapByFile(new File
                                            (chartUrl));
                                    MediaFileUtils.notifyBitMapToSystem(getContext(), bitmap,
                                            new File(chartUrl));
                                    PrintChartEvent event = new PrintChartEvent();
                                    event.setChartPath(chartUrl);
                                    EventBus.getDefault().post(event);
                                    bitmap.recycle();
                                }
                            });
                        } else if (!TextUtils.isEmpty(shecareLhPaperDataUrl)) {
                            Schedulers.io().scheduleDirect(new
                                                                                           Runnable() {
                                                                                               @Override
                                                                                               public
                                                                                               void run() {
                                                                                                   Bitmap bitmap_two = BitmapUtils.getRealBitmapByFile(new
                                                                                                           File
                                                                                                           (shecareLhPaperDataUrl));
                                                                                                   MediaFileUtils.notifyBitMapToSystem(getContext(), bitmap_two, new File
                                                                                                           (shecareLhPaperDataUrl));
                                                                                                   PrintChartEvent event = new PrintChartEvent();
                                                                                                   event.setChartPath(shecareLhPaperDataUrl);
                                                                                                   EventBus.getDefault().post(event);
                                                                                                   bitmap_two.recycle();
                                                                                               }
                                                                                           });
                        }

                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A rendering failure shows the export-failed toast and dismisses the
                        // dialog; no event is posted.
                        throwable.printStackTrace();
                        ToastUtils2.show(getContext(), getString(R.string.curve_specific_export_fial));
                        dismissProgressDialog();
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void printChartNotify(PrintChartEvent printChartEvent) {
        if (resumed && userVisible) {
            dismissProgressDialog();
            if (!TextUtils.isEmpty(printChartEvent.getChartPath())) {
                if (shareMedia == null) {
                    ToastUtils2.show(getContext(), getString(R.string.save_success));
                    if (openMasterAfterSave) {
                        UserInfoResolve.openPregnancyMaster(getActivity(), "APP_CURVE_EXPORT_PREGNANCY_MASTER",
                                "APP_CURVE_EXPORT_BANNER_CONSULT_PREGNANCY_SPECIALIST");
                    }
                } else {
                    // PINTEREST opens the print-preview web page with the image list and sharing
                    // turned off; other targets share the file through ShareHelper.
                    if (shareMedia == SHARE_MEDIA.PINTEREST) {
                        ArrayList<String> chartPathList = new ArrayList<String>();
                        chartPathList.add(printChartEvent.getChartPath());
                        RouteNavigator.go("/app/jpush/web", "url", WebUrls.printPreviewHelpUrl,
                                "images_data", chartPathList, "open_share", false);
                    } else {
                        File shareFile = new File(printChartEvent.getChartPath());
                        ShareHelper.shareBitmapFile(getActivity(), shareFile, shareMedia);
                    }
                }
            } else if (printChartEvent.getChartPathList() != null && !printChartEvent
                    .getChartPathList().isEmpty()) {
                if (shareMedia == null) {
                    ToastUtils2.show(getContext(), getString(R.string.save_success));
                    if (openMasterAfterSave) {
                        UserInfoResolve.openPregnancyMaster(getActivity(), "APP_CURVE_EXPORT_PREGNANCY_MASTER",
                                "APP_CURVE_EXPORT_BANNER_CONSULT_PREGNANCY_SPECIALIST");
                    }
                } else {
                    if (shareMedia == SHARE_MEDIA.PINTEREST) {
                        ArrayList<String> chartPathList = new ArrayList<String>();
                        chartPathList.addAll(printChartEvent.getChartPathList());
                        RouteNavigator.go("/app/jpush/web", "url", WebUrls.printPreviewHelpUrl,
                                "images_data", chartPathList, "open_share", false);
                    } else {
                        // A path list for any target other than PINTEREST only shows a notice
                        // dialog.
                        new AlertDialogBuilder(getContext()).builder().setTitle(getString(R.string
                                .warm_prompt)).setMsg(getString(R.string.share_doctor_chart_tips),
                                Gravity.LEFT).setPositiveButton(getString(R.string.i_know), new
                                View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshLHList(LHRefreshUtilMsg lhRefreshUtilMsg) {
        Logger.i("用户触发排卵试纸操作>>>刷新曲线页");
        if (userVisible) {
            loadBBTChart();
        } else {
            dataLoaded = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.i("setUserVisibleHint:" + isVisibleToUser + "--loadDataSuccess:" + dataLoaded);
        userVisible = isVisibleToUser;
        // Runs after super so isBannerScrollable sees the new hint. When the page is hidden, this
        // cancels the pending tick.
        scheduleBannerScroll();
        if (isVisibleToUser && !dataLoaded) {
            loadBBTChart();
        } else if (isVisibleToUser) {
            bbtChart.checkChartNum();
        }
        if (isVisibleToUser && zoomHorizontalShown) {
            showZoomHorizontalHint();
        }
        if (isVisibleToUser) {
            onVisible();
        } else {
            stopScreenShotListener();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleTempUnitChangedMsg(TempUnitChangedMsg msg) {
        Logger.i("曲线页--温度单位修改触发曲线页>>");
        if (userVisible) {
            loadBBTChart();
        } else {
            dataLoaded = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeDate(UserChangeDateEventBus mUserChangeDateEventBus) {
        Logger.i("曲线页--用户更改时间日期");
        if (userVisible) {
            loadBBTChart();
        } else {
            dataLoaded = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeState(ChooseStateMsg chooseStateMsg) {
        Logger.i("changeState()>>>");
        try {
            if (App.dayUnitDSOutputsList.size() > 0 && bbtChart != null) {
                bbtChart.initBBTLegend();
            }
            updateChartVisibility();
        } catch (Exception e) {
            Logger.i("changeState Exception e:" + e);
        }
        if (userVisible) {
            loadBBTChart();
        } else {
            dataLoaded = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCurveMsg(CurveMsg curveMsg) {
        Logger.i("曲线页--onCurveMsg()>>>");
        if (userVisible) {
            loadBBTChart();
        }else{
            dataLoaded = false;
        }
    }

    /**
     * Runs preShare only after WRITE_EXTERNAL_STORAGE is granted. A permanent denial shows a
     * settings dialog; any other denial shows a toast built from the callback's string resource.
     */
    public void checkPermission(final CycleData cycleData, final SHARE_MEDIA type, final int periodSize, final int
            chartType) {
        PermissionUtils.showRequestPermissionDialog(getActivity(), R.string
                .common_write_permission_tips, R.string.write_permission, new PermissionUtils
                .PermissionCallback() {
            @Override
            public void onGranted() {
                preShare(cycleData, type, periodSize, chartType);
            }

            @Override
            public void onDenied(Context context, int failImage, boolean isForceDenied) {
                if (isForceDenied) {
                    PermissionUtils.showPermissionDialog(getContext(), getString(R.string
                            .permission_forever_fail));
                } else {
                    PermissionUtils.showPermissionToast(getContext(), getString(failImage));
                }
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing() && userVisible) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void showProgressDialog() {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = LoadingDialog.createLoadingDialog(getContext(), "");
            progressDialog.setCancelable(false);
            if (userVisible) {
                progressDialog.show();
            }
        }
    }

    /**
     * Loads cycle data with the flag true only for chart type 2 and shows a toast when there are
     * no cycles. The dialog caps the period count at the number of cycles, and the user's choice
     * goes through the permission check into preShare.
     */
    public void showShareChartDialog(final int chartType) {
        final CycleData cycleData = DbProvider.getInstance(getContext()).getDBManager().obtainCycleData(AppSessionState.getInstance().getUserName(), chartType == 2);
        if (cycleData == null || cycleData.getCycles() == null || cycleData.getCycles().isEmpty()) {
            ToastUtils2.show(getContext(), getResources().getString(R.string.no_recently_period_not_share));
            Logger.i("没有最近周期数据");
            return;
        }
        new ShareChartDialog(getContext()).showChartType(chartType).initMaxPeriodNum(cycleData
                .getCycles().size()).initEvent(new ShareChartDialog.ShareCallback() {
            @Override
            public void share(SHARE_MEDIA type, int periodSize, int chartType) {
                checkPermission(cycleData, type, periodSize, chartType);
            }

            @Override
            public void close() {

            }
        }).builder().show();

    }

    public void showSharePaperChartDialog() {
        // Uses the flag-false cycle data, the same read loadBBTChart stores, and shows a toast
        // when there are no cycles.
        final CycleData cycle = DbProvider.getInstance(getContext()).getDBManager().obtainCycleData(AppSessionState.getInstance().getUserName(), false);
        if (cycle == null || cycle.getCycles() == null || cycle.getCycles().isEmpty()) {
            ToastUtils2.show(getContext(), getResources().getString(R.string.no_recently_period_not_share));
            Logger.i("没有最近周期数据");
            return;
        }
        new SharePaperChartDialog(getContext()).initEvent(new SharePaperChartDialog.ShareListener() {
            @Override
            public void share(CycleData.CyclesBean cyclesBean, String time, SHARE_MEDIA type,
                              boolean openMaster) {
                long start = cyclesBean.getMenstruationStartConfirm() > 0 ? cyclesBean
                        .getMenstruationStartConfirm() : cyclesBean.getMenstruationStartForecast();
                long end = cyclesBean.getCycleEnd();
                // A start of 0 means there is neither a confirmed nor a forecast start, and the
                // label then begins with blank characters instead of a date.
                String printTime = (start == 0 ? "    \u3000  \u3000  \u3000" : DateUtils2
                        .getDateTimeStr2bitZHOrOtherYMDShort(start)) + " - " + DateUtils2
                        .getDateTimeStr2bitZHOrOtherYMDShort(end);
                // Calls the four-argument overload, which leads to preSharePaperChart.
                checkPermission(type, printTime, cyclesBean, openMaster);
            }

            @Override
            public void close() {

            }
        }).builder(cycle).show();
    }

    /**
     * Asks for the single config key that loadBanner reads; being protected, it can be overridden.
     */
    protected Observable<HashMap<String, AppConfigResp.JsonData>> requestBannerConfig() {
        return UserInfoResolve.configJsonObservable(new String[]{"chart_banner_config"});
    }

    /**
     * Same permission flow as the other overload, but a grant leads to preSharePaperChart with the
     * chosen cycle, label and openMaster flag.
     */
    public void checkPermission(final SHARE_MEDIA type, final String time, final CycleData
            .CyclesBean cyclesBean, final boolean openMaster) {
        PermissionUtils.showRequestPermissionDialog(getActivity(), R.string
                .common_write_permission_tips, R.string.write_permission, new PermissionUtils
                .PermissionCallback() {
            @Override
            public void onGranted() {
                preSharePaperChart(type, time, cyclesBean, openMaster);
            }

            @Override
            public void onDenied(Context context, int failImage, boolean isForceDenied) {
                if (isForceDenied) {
                    PermissionUtils.showPermissionDialog(getContext(), getString(R.string
                            .permission_forever_fail));
                } else {
                    PermissionUtils.showPermissionToast(getContext(), getString(failImage));
                }
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
