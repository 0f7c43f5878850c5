/*
 * Shows the signed-in user's menstrual cycles as a doctor-style chart, one ViewPager page per
 * cycle, and shares charts covering several cycles. Loading runs only once the view exists and the
 * fragment is visible. setUserVisibleHint and onCreateView may arrive in either order, so both
 * call loadDoctorChart and its guard decides. EventBus subscriber methods call the same loader
 * again. For sharing, ShareChartDialog calls back into preShare, which chooses a range of cycles
 * around today and asks ChartPrintTools to render it. The rendered paths come back as a
 * PrintChartEvent to printChartNotify, which reads the shareMedia that preShare stored.
 */
package com.jalnolor.shecare.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.eventbus.BackTypeEventBus;
import com.jalnolor.shecare.base.eventbus.PrintChartEvent;
import com.jalnolor.shecare.base.eventbus.UserChangeDateEventBus;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseFragment;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.dialog.CommonAlertDialog;
import com.jalnolor.shecare.common.dialog.ShareChartDialog;
import com.jalnolor.shecare.common.eventbusmsg.ChooseStateMsg;
import com.jalnolor.shecare.common.eventbusmsg.CurveMsg;
import com.jalnolor.shecare.common.eventbusmsg.TempUnitChangedMsg;
import com.jalnolor.shecare.curve.ChartPrintTools;
import com.jalnolor.shecare.curve.mpchart.BBTLineChart;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.main.adapter.DoctorChartPageAdapter;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.utils.JpushActionHandler;
import com.jalnolor.shecare.utils.ScreenShotObserver;
import com.jalnolor.shecare.utils.ShareHelper;
import com.jalnolor.shecare.utils.WebUrls;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import date.DateUtils2;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.ArrayList;

import reactive.RxConsumer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HorizontalDoctorHealthFragment extends BaseFragment {

    private View rootView; // 父View
    private ImageView backButton; // 返回按钮
    private boolean visibleToUser;
    /**
     * Set to true only after the adapter has been attached. From then on every call to
     * loadDoctorChart returns at once, so later events do not rebuild the pager.
     */
    private boolean dataLoaded2; // 判断数据是否被加载
    private ImageView shareButton; // 图表分享按钮
    private ViewPager chartPager;
    private TextView cycleTitleView; // 标题页面控件
    /**
     * Written by preShare and read later by printChartNotify, once the chart image has been
     * rendered. Null there means a plain save.
     */
    private SHARE_MEDIA shareMedia;
    /**
     * Keeps onCreateView from inflating twice. The fragment keeps one rootView for its whole life.
     */
    private boolean viewCreated = false;
    private ImageView hideArucoButton;
    /**
     * Cycles bound to the pager. The page listener indexes into this list by page position, so it
     * must not be replaced while the adapter built from it is in use.
     */
    private CycleData cycleData = null; // 周期数据

    private ScreenShotObserver screenShotObserver;

    public HorizontalDoctorHealthFragment() {
        // 变量的值重新赋值
        BBTLineChart.MAX_X = 35;
        BBTLineChart.drawCoverLines = true;
    }

    /**
     * 展示该Fragment(Chart也是)的时候调用
     */
    private void onChartShown() {
    }

    /**
     * 隐藏Chart的时候调用
     */
    private void stopScreenShotObserver() {
        // Nulling the field after stopping makes repeat calls from setUserVisibleHint(false) and
        // onStop do nothing.
        if (null != screenShotObserver) {
            screenShotObserver.stopListener();
            screenShotObserver = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.info("setUserVisibleHint:" + isVisibleToUser + "--loadDataSuccess:" + dataLoaded2);
        // Must be stored before loadDoctorChart runs, because that method checks it. This call can
        // come before onCreateView, while chartPager is still null; the load then does nothing and
        // onCreateView tries again.
        visibleToUser = isVisibleToUser;

        loadDoctorChart();

        if (isVisibleToUser) {
            onChartShown();
            StatisticsReporter.statisticsCommon("APP_DOCTOR_CHART_SHOW");
        } else {
            stopScreenShotObserver();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 使用一个标记viewCreated来保证，这个只会被初始化一次
        if (!viewCreated) {
            viewCreated = true;
            // Inflated with attachToRoot false, so the ViewPager host attaches the returned view
            // itself.
            rootView = inflater.inflate(R.layout.fragment_horizontal_doctor_health, container, false);

            initView(rootView);
            loadDoctorChart();
        }
        return rootView;
    }

    /**
     * 加载或者刷新医用取图表
     */
    private void loadDoctorChart() {
        // All three conditions must hold: the view is built, the fragment is visible, and nothing
        // has loaded yet. This makes the many callers safe to repeat.
        if (null != chartPager && visibleToUser && !dataLoaded2) {
            Logger.error("initDoctorChartView()>>>");
            // 加载显示图表
            showProgressDialog();
            try {
                // The progress dialog is shown first and closed after the try block, whether
                // loading succeeds, finds no data, or throws.
                cycleData = DbProvider.getInstance(getActivity()).getDBManager().obtainCycleData(UserInfoManager.getInstance().getUserName(), true);
                // With no cycles, dataLoaded2 stays false, so a later event or visibility change
                // checks the database again after the user has recorded a period.
                if (cycleData == null || cycleData.getCycles() == null || cycleData.getCycles().isEmpty()) {
                    // 无数据
                    AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(getContext());
                    dialogBuilder.builder().setTitle(getString(R.string.warm_prompt)).setMsg(getString(R.string.doctor_chart_emtpy_tips), 3).setPositiveButton(getString(R.string.go_record_mens), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            RouteNavigator.go("/app/record/mens");
                        }
                    }).show();
                } else {
                    Logger.info("开始绘制Chart!");
                    // The adapter gets the full cycle list in stored order, so page index i
                    // matches cycle i in cycleData.
                    DoctorChartPageAdapter chartPagerAdpter = new DoctorChartPageAdapter(getContext(), this, cycleData.getCycles());
                    chartPager.setAdapter(chartPagerAdpter);
                    // Added only on the single successful load, so listeners do not pile up.
                    chartPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrollStateChanged(int arg0) {
                        }

                        @Override
                        public void onPageScrolled(int arg0, float arg1, int arg2) {
                        }

                        @Override
                        public void onPageSelected(int pos) {
                            CycleData.CyclesBean cyclesBean = cycleData.getCycles().get(pos);
                            long startTime;
                            // A confirmed period start (a value above zero) wins over the forecast
                            // start. The title then reads from that start to the cycle end.
                            if (cyclesBean.getMenstruationStartConfirm() > 0) {
                                startTime = cyclesBean.getMenstruationStartConfirm();
                            } else {
                                startTime = cyclesBean.getMenstruationStartForecast();
                            }
                            long endTime = cyclesBean.getCycleEnd();

                            String monthTxt = DateUtils2.getDateTimeStr2bitZHOrOtherYM(startTime) + " - " + DateUtils2.getDateTimeStr2bitZHOrOtherYM(endTime);
                            cycleTitleView.setText(monthTxt);
                        }
                    });
                    // The listener is attached before this jump, so moving to the last, most
                    // recent page can set the title. With a single page the item does not change
                    // and the listener does not fire.
                    chartPager.setCurrentItem(chartPagerAdpter.getCount() - 1); // 跳到最后一页

                    Logger.info("开始绘制Chart结束!");

                    dataLoaded2 = true;
                }
            } catch (Exception e) {
                // Exceptions are only logged. dataLoaded2 stays false, so the next trigger tries
                // again.
                Logger.info("绘制Chart出现错误:" + e.getMessage());
            }
            dismissProgressDialog();
        }
    }

    /**
     * 展示图表分享对话框
     */
    private void showChartShareDialog(int shareType) {
        // A null list is let through. Only a list that exists and is empty stops sharing here.
        if (App.dayUnitDSOutputsList != null && App.dayUnitDSOutputsList.isEmpty()) {
            // 应该要告知用户没有数据可以用于分享
            ToastUtils2.show(getActivity(), getString(R.string.no_period_not_share));
            return;
        }
        // A fresh read from the database, separate from the field. The second argument is true
        // only for share type 2.
        CycleData cycleData = DbProvider.getInstance(getContext()).getDBManager().obtainCycleData(UserInfoManager.getInstance().getUserName(), shareType == 2);
        if (cycleData == null || cycleData.getCycles() == null || cycleData.getCycles().isEmpty()) {
            ToastUtils2.show(getContext(), getResources().getString(R.string.no_recently_period_not_share));
            Logger.info("没有最近周期数据");

        } else {
            // initMaxPeriodNum caps how many cycles the user can pick at the number of stored
            // cycles.
            new ShareChartDialog(getActivity()).showChartType(shareType).initMaxPeriodNum(cycleData.getCycles().size()).initEvent(new ShareChartDialog.ShareCallback() {
                @Override
                public void share(SHARE_MEDIA share_media, int num, int type) {
                    // Passes the local cycleData read above, not the field bound to the pager.
                    preShare(cycleData, share_media, num, type);

                    MobclickAgent.onEvent(getActivity(), "UM_Charts_Share");
                }

                @Override
                public void close() {
                    getActivity().finish();
                }
            }).builder().show();
        }
    }

    private void initView(View rootView) {
        backButton = (ImageView) rootView.findViewById(R.id.topBar_back);
        cycleTitleView = (TextView) rootView.findViewById(R.id.topBar_cycle_title);
        hideArucoButton = (ImageView) rootView.findViewById(R.id.topBar_title_hide_aruco_code);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        View doctorView = rootView.findViewById(R.id.chart_menu_share_doctor);
        doctorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof HorizonHealthActivity) {
                    ((HorizonHealthActivity) getActivity()).switchChartMode(1);
                }
            }
        });

        // With status 3 the switch-to-doctor-chart entry is hidden.
        if (UserInfoManager.getInstance().getStatus() == 3) {
            doctorView.setVisibility(View.GONE);
        }

        shareButton = (ImageView) rootView.findViewById(R.id.share);
        // 设置监听
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JpushActionHandler.shareChartsDoctor(true);
            }
        });

        chartPager = (ViewPager) rootView.findViewById(R.id.doctor_chart_vp);

        rootView.findViewById(R.id.app_legend_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.go("/app/test/paper/help", "url", WebUrls.doctorChartLegendHelpUrl);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeDate(UserChangeDateEventBus msg) {
        Logger.info("曲线页--用户更改时间日期");
        loadDoctorChart();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeState(ChooseStateMsg msg) {
        Logger.error("changeState()>>>");
        try {
            // If dayUnitDSOutputsList is null, size() throws; the catch below logs it and nothing
            // reloads.
            if (App.dayUnitDSOutputsList.size() > 0) {
                loadDoctorChart();
            }
        } catch (Exception e) {
            Logger.info("changeState Exception e:" + e);
        }
    }

    public void checkPregnantIn10CyclesInfo() {
        // Results are delivered on the main thread; failures are only logged.
        UserInfoResolve.appPregnantIn10CyclesInfo().observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<Boolean>() {
            @Override
            public void accept(Boolean result) throws Exception {
            }
        }, new RxConsumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                Logger.info("出现异常:" + e.getMessage());
            }
        });
    }

    private void showPregnancyMasterDialog() {
        new CommonAlertDialog(getContext()).builder().setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserInfoResolve.openPregnancyMaster(getActivity(), "pregnant_master_live_chart_report_local", "APP_CHART_REPORT_LOCAL_MASTER_LIVE");
            }
        }).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleTempUnitChangedMsg(TempUnitChangedMsg msg) {
        Logger.info("曲线页--温度单位修改触发曲线页>>");
        loadDoctorChart();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCurveMsg(CurveMsg curveMsg) {
        Logger.info("曲线页--onCurveMsg()>>>");
        loadDoctorChart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first.
        checkPregnantIn10CyclesInfo();

        if (getUserVisibleHint()) {
            onChartShown();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        stopScreenShotObserver();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showBackTypeView(BackTypeEventBus event) {
        // Handled only while visible, so a hidden instance of this fragment does not open a second
        // share dialog.
        if (visibleToUser && event != null && event.getExampleType() == 2) {// 分享提示框点击拦截
            showChartShareDialog(2);
        }
    }

    private void preShare(CycleData cycleData, SHARE_MEDIA share_media, int periodNum, int type) {
        showProgressDialog();
        // Stored for printChartNotify. The progress dialog shown above stays open on success until
        // that event arrives.
        shareMedia = share_media;
        //用戶行為統計
        if (share_media == SHARE_MEDIA.WEIXIN) {
            MobclickAgent.onEvent(getActivity(), "UM_Charts_Share_Wechat");
        } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
            MobclickAgent.onEvent(getActivity(), "UM_Charts_H_Share_Wechat_TimeLine");
        }
        if (cycleData != null) {
            if (cycleData.getCycles() != null && cycleData.getCycles().size() > 0) {
                // Type 1 is the standard chart. Every other type takes the doctor-chart branch
                // below.
                if (type == 1) {//标准图表

                    int selectIndex = 0;
                    boolean inCycle = false;
                    // Finds the first cycle whose whole days contain the current time, from
                    // 00:00:00 of its start day to 23:59:59 of its end day. Times are in seconds.
                    for (CycleData.CyclesBean cyclesBean : cycleData.getCycles()) {
                        long startTime;
                        if (cyclesBean.getMenstruationStartConfirm() > 0) {
                            startTime = cyclesBean.getMenstruationStartConfirm();
                        } else {
                            startTime = cyclesBean.getMenstruationStartForecast();
                        }
                        long endTime = cyclesBean.getCycleEnd();
                        long todayStamp = System.currentTimeMillis() / 1000L;
                        long sTimestamp = DateUtils2.getStringToDate(DateUtils2.getSimpleDate(startTime) + " 00:00:00");
                        long eTimestamp = DateUtils2.getStringToDate(DateUtils2.getSimpleDate(endTime) + " 23:59:59");
                        if (todayStamp >= sTimestamp && todayStamp <= eTimestamp) {
                            selectIndex = cycleData.getCycles().indexOf(cyclesBean);
                            inCycle = true;
                            break;
                        }
                    }
                    int totalCycleSize = cycleData.getCycles().size();
                    int lastCycleIndex = totalCycleSize - 1;
                    CycleData.CyclesBean firstLoop = cycleData.getCycles().get(0);
                    CycleData.CyclesBean lastLoop = cycleData.getCycles().get(lastCycleIndex);

                    long sTimestampForMin = DateUtils2.getStringToDate(DateUtils2.getSimpleDate(firstLoop.getMenstruationStartConfirm() > 0 ? firstLoop.getMenstruationStartConfirm() : firstLoop.getMenstruationStartForecast()) + " 00:00:00");
                    long eTimestampForMax = DateUtils2.getStringToDate(DateUtils2.getSimpleDate(lastLoop.getCycleEnd()) + " 23:59:59");
                    long todayDateTimeStamp = System.currentTimeMillis() / 1000L;
                    // If today falls in no cycle but is not after the last cycle's end, nothing is
                    // shared. The toast appears only when today is before the first cycle; a gap
                    // between cycles returns silently.
                    if (!inCycle && todayDateTimeStamp <= eTimestampForMax) {
                        if (todayDateTimeStamp < sTimestampForMin) {
                            // 没有足够数据,可能是首次使用app
                            ToastUtils2.show(getActivity(), getResources().getString(R.string.no_recently_period_not_share));
                            Logger.info("没有最近周期数据");
                        }
                        dismissProgressDialog();
                        return;
                    }

                    // For example, with 6 cycles and today after the last end, selectIndex becomes
                    // 5.
                    if (todayDateTimeStamp > eTimestampForMax) {
                        // 如果已超过周期结束日期，则采取最后一个
                        selectIndex = lastCycleIndex;
                    }
                    // The chosen cycle plus the periodNum - 1 cycles before it. With selectIndex 5
                    // and periodNum 3, startIndex is 3, covering cycles 3 to 5. The value is
                    // clamped at 0 when fewer cycles exist.
                    int startIndex = selectIndex - (periodNum - 1);
                    if (startIndex < 0) {
                        startIndex = 0;
                    }
                    CycleData.CyclesBean select = cycleData.getCycles().get(startIndex);
                    long startTime;
                    if (select.getMenstruationStartConfirm() > 0) {
                        startTime = select.getMenstruationStartConfirm();
                    } else {
                        startTime = select.getMenstruationStartForecast();
                    }
                    // The range runs from the start of cycle startIndex to the end of cycle
                    // selectIndex.
                    long endTime = cycleData.getCycles().get(selectIndex).getCycleEnd();
                    String start = DateUtils2.getSimpleDate(startTime);
                    String end = DateUtils2.getSimpleDate(endTime);

                    Logger.info("标准图表 start:" + start + " end:" + end);
                    ChartPrintTools.getIntance(getActivity()).shareStandChart(start, end, cycleData);

                } else {//医用图表

                    int selectIndex = 0;
                    boolean inCycle = false;
                    for (CycleData.CyclesBean cyclesBean : cycleData.getCycles()) {
                        long startTime;
                        if (cyclesBean.getMenstruationStartConfirm() > 0) {
                            startTime = cyclesBean.getMenstruationStartConfirm();
                        } else {
                            startTime = cyclesBean.getMenstruationStartForecast();
                        }
                        long endTime = cyclesBean.getCycleEnd();
                        long todayStamp = System.currentTimeMillis() / 1000L;
                        long sTimestamp = DateUtils2.getStringToDate(DateUtils2.getSimpleDate(startTime) + " 00:00:00");
                        long eTimestamp = DateUtils2.getStringToDate(DateUtils2.getSimpleDate(endTime) + " 23:59:59");
                        if (todayStamp >= sTimestamp && todayStamp <= eTimestamp) {
                            selectIndex = cycleData.getCycles().indexOf(cyclesBean);
                            inCycle = true;
                            break;
                        }
                    }

                    int totalCycleSize = cycleData.getCycles().size();
                    int lastCycleIndex = totalCycleSize - 1;
                    CycleData.CyclesBean firstLoop = cycleData.getCycles().get(0);
                    CycleData.CyclesBean lastLoop = cycleData.getCycles().get(lastCycleIndex);

                    long sTimestampForMin = DateUtils2.getStringToDate(DateUtils2.getSimpleDate(firstLoop.getMenstruationStartConfirm() > 0 ? firstLoop.getMenstruationStartConfirm() : firstLoop.getMenstruationStartForecast()) + " 00:00:00");
                    long eTimestampForMax = DateUtils2.getStringToDate(DateUtils2.getSimpleDate(lastLoop.getCycleEnd()) + " 23:59:59");
                    long todayDateTimeStamp = System.currentTimeMillis() / 1000L;
                    if (!inCycle && todayDateTimeStamp <= eTimestampForMax) {
                        if (todayDateTimeStamp < sTimestampForMin) {
                            // 没有足够数据,可能是首次使用app
                            ToastUtils2.show(getActivity(), getResources().getString(R.string.no_recently_period_not_share));
                            Logger.info("没有最近周期数据");
                        }
                        dismissProgressDialog();
                        return;
                    }

                    // Computed from the in-cycle index first. When today is past the last cycle's
                    // end, it is recomputed from the last index below.
                    int startIndex = selectIndex - (periodNum - 1);
                    if (startIndex < 0) {
                        startIndex = 0;
                    }

                    if (todayDateTimeStamp > eTimestampForMax) {
                        // 如果已超过周期结束日期
                        startIndex = lastCycleIndex - (periodNum - 1);
                        if (startIndex < 0) {
                            startIndex = 0;
                        }

                        selectIndex = lastCycleIndex;
                    }
                    // Recounted after clamping. With selectIndex 1 and periodNum 3, startIndex is
                    // clamped to 0 and periodNum becomes 2.
                    periodNum = selectIndex - startIndex + 1;

                    // -1 marks "not found"; the check further down turns that into a toast.
                    long startDate = -1, endDate = -1;
                    // 计算结束时间：从选中周期往前找第一个类型不是2、3、4的周期
                    for (int i = selectIndex; i >= startIndex; i--) {
                        // If every cycle from selectIndex back to startIndex has type 2, 3 or 4,
                        // endDate stays -1 and nothing is shared.
                        CycleData.CyclesBean cyclesBean = cycleData.getCycles().get(i);
                        if (cyclesBean.getType() != 2 && cyclesBean.getType() != 4 && cyclesBean.getType() != 3) {
                            endDate = cyclesBean.getCycleEnd();
                            break;
                        }
                    }

                    // 计算开始时间和周期数
                    for (int i = selectIndex; i >= startIndex; i--) {
                        // Example: range 3 to 5, with cycle 3 of type 2. At i=5, cycle 4 is not of
                        // those types, so startDate becomes cycle 5's start. At i=4, cycle 3 has
                        // type 2, so startDate becomes cycle 4's start and periodNum becomes 2.
                        CycleData.CyclesBean cyclesBean = cycleData.getCycles().get(i);
                        CycleData.CyclesBean previousCycle = null;
                        if (i - 1 >= startIndex) {
                            previousCycle = cycleData.getCycles().get(i - 1);
                        }
                        // The start never reaches back past a type 2, 3 or 4 cycle inside the
                        // range. When the loop stops here, periodNum counts the cycles from this one
                        // to selectIndex. Without such a cycle, startDate ends as the start of cycle
                        // startIndex.
                        if (previousCycle != null && (previousCycle.getType() == 2 || previousCycle.getType() == 4 || previousCycle.getType() == 3)) {
                            startDate = cyclesBean.getMenstruationStartConfirm() > 0 ? cyclesBean.getMenstruationStartConfirm() : cyclesBean.getMenstruationStartForecast();
                            periodNum = selectIndex - i + 1;
                            break;
                        }
                        // 记录当前周期的经期开始
                        startDate = cyclesBean.getMenstruationStartConfirm() > 0 ? cyclesBean.getMenstruationStartConfirm() : cyclesBean.getMenstruationStartForecast();
                    }

                    // Also catches timestamps of zero or below from the database. This path closes
                    // the progress dialog because no PrintChartEvent will follow.
                    if (startDate <= 0 || endDate <= 0 || periodNum <= 0) {
                        ToastUtils2.show(getActivity(), getResources().getString(R.string.no_recently_period_not_share));
                        Logger.info("没有最近周期数据");
                        dismissProgressDialog();
                    } else {
                        Logger.info("医用图表 start:" + DateUtils2.getSimpleDate(startDate) + " end:" + DateUtils2.getSimpleDate(endDate));
                        // Every medium except Pinterest gets a watermark.
                        boolean needWatermark = share_media != SHARE_MEDIA.PINTEREST;
                        ChartPrintTools.getIntance(getActivity()).shareDoctorChart(periodNum, startDate, endDate, needWatermark);
                    }
                }
            } else {
                dismissProgressDialog();
                ToastUtils2.show(getActivity(), getResources().getString(R.string.no_recently_period_not_share));
                Logger.info("没有最近周期数据");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void printChartNotify(PrintChartEvent event) {
        // A hidden fragment leaves the event alone, including the progress dialog.
        if (visibleToUser) { // 已经显示才处理，否则不处理
            dismissProgressDialog();

            // A single chart path takes priority over the path list. The list is read only when
            // the single path is empty.
            if (!TextUtils.isEmpty(event.getChartPath())) {
                // Null means no share medium was recorded, so rendering was a save and only a
                // confirmation is shown.
                if (shareMedia == null) {
                    ToastUtils2.show(getContext(), getString(R.string.save_success));
                } else if (shareMedia == SHARE_MEDIA.PINTEREST){
                    ArrayList<String> pathList = new ArrayList<>();
                    pathList.add(event.getChartPath());
                    RouteNavigator.go("/app/jpush/web", "url", WebUrls.printPreviewHelpUrl, "images_data", pathList, "open_share", false);
                } else {
                    File mChart = new File(event.getChartPath());
                    ShareHelper.shareBitmapFile(getActivity(), mChart, shareMedia);
                }
            } else if (event.getChartPathList() != null && !event.getChartPathList().isEmpty()) {
                if (shareMedia == null) {
                    ToastUtils2.show(getContext(), getString(R.string.save_success));
                } else if (shareMedia == SHARE_MEDIA.PINTEREST){
                    ArrayList<String> images = new ArrayList<>();
                    images.addAll(event.getChartPathList());
                    RouteNavigator.go("/app/jpush/web", "url", WebUrls.printPreviewHelpUrl, "images_data", images, "open_share", false);
                } else {
                    new AlertDialogBuilder(getContext()).builder().setTitle(getString(R.string.warm_prompt)).setMsg(getString(R.string.share_doctor_chart_tips), 3).setPositiveButton(getString(R.string.i_know), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    }).show();
                }
            }
        }
    }
}
