/*
 * Shows a line chart of per-day outputs in a vertical layout and lets the user share it or save
 * printed chart versions. A load takes the list in App.dayUnitDSOutputsList, reads cycle data from
 * the database on an io thread, then initialises and draws the chart on the main thread and
 * scrolls it to the latest entry. Loads start when the fragment becomes visible, until one
 * succeeds, and on event-bus messages for date, state, curve and temperature-unit changes; a
 * three-second throttle drops repeats. The share button saves the chart image and opens a share
 * board whose custom buttons lead, once write permission is granted, to one of two printed chart
 * types.
 */
package com.jalnolor.shecare.main;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.eventbus.UserChangeDateEventBus;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseFragment;
import com.jalnolor.shecare.common.al.CycleData;
import com.jalnolor.shecare.common.al.DayUnitDSOutput;
import com.jalnolor.shecare.common.dialog.ChartShareAlertDialog;
import com.jalnolor.shecare.common.dialog.LoadingDialog;
import com.jalnolor.shecare.common.eventbusmsg.ChooseStateMsg;
import com.jalnolor.shecare.common.eventbusmsg.CurveMsg;
import com.jalnolor.shecare.common.eventbusmsg.TempUnitChangedMsg;
import com.jalnolor.shecare.common.util.ClickUtils;
import com.jalnolor.shecare.common.util.PermissionUtils;
import com.jalnolor.shecare.curve.DoctorChartPrint;
import com.jalnolor.shecare.curve.StandChartPrint;
import com.jalnolor.shecare.curve.mpchart.BBTLineChart;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.utils.ShareHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VerticalHealthFragment extends BaseFragment {
    private ImageView            shareButton;
    private ImageView            orientCurveView;
    private ImageView            chartHelpButton;

    /**
     * Wall-clock millis of the last load that passed the throttle; 0 means no load has started
     * yet.
     */
    private long                 lastRefreshTime;
    /**
     * Set true only after a successful draw; while false, each switch to visible starts another
     * load.
     */
    private boolean              dataLoaded3 = false;
    private BBTLineChart         bbtChart;
    /**
     * Target file set by saveStandardChart and shared when a platform is picked on the share
     * board; null until the first save.
     */
    private File                 chartFile;

    private Dialog               progressDialog2;
    /**
     * Mirrors the last value passed to setUserVisibleHint; the loading dialog is shown and
     * dismissed only while it is true.
     */
    private boolean              isVisibleToUser;
    private DoctorChartPrint     doctorChartPrint;
    private StandChartPrint      standChartPrint;
    private View                 rootView;    // 缓存Fragment view
    /**
     * The last requested chart range, kept so the permission result for request code 2 can draw
     * the same range once access is granted.
     */
    private String               chartStartDate;
    private String               chartEndDate;

    /**
     * MAX_X and drawCoverLines are static, so these settings hold for every BBTLineChart in the
     * process, not only this fragment's.
     */
    public VerticalHealthFragment() {
        super();
        BBTLineChart.MAX_X = 20;
        BBTLineChart.drawCoverLines = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.i("onCreateView()>>>start");
        rootView = inflater.inflate(R.layout.fragment_vertical_health, container, false);
        initView(rootView);
        Logger.i("onCreateView()>>>end");
        return rootView;
    }

    /**
     * Shifts by whole 24-hour days in milliseconds, e.g. day 2 adds 172,800,000 ms and day -1
     * moves back 86,400,000 ms.
     */
    public static Date addDate(Date date, long day) throws ParseException {
        long time = date.getTime(); // 得到指定日期的毫秒数
        day = day * 24 * 60 * 60 * 1000; // 要加上的天数转换成毫秒数
        time += day; // 相加得到新的毫秒数
        return new Date(time); // 将毫秒数转换成日期
    }

    private void initView(View view) {
        shareButton = view.findViewById(R.id.share);// 分享
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "UM_Charts_Share");
                // Runs before the board opens so chartFile already points at the saved image when
                // a platform is chosen.
                saveStandardChart();
                // The "zh" board lists five platforms plus both custom buttons; any other language
                // gets one platform, only the "umeng_doctor_platform" button, and English board
                // texts.
                if (UserInfoManager.getInstance().getCurrentLanguate().equals("zh")) {
                    new ShareAction(getActivity()).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,
                        SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .addButton("umeng_standard_name", "umeng_standard_platform", "share_download_period",
                            "share_download_period")
                        .addButton("umeng_doctor_name", "umeng_doctor_platform", "share_download_standard",
                            "share_download_standard")
                        .setShareboardclickCallback(shareBoardListener).open();
                } else {
                    ShareBoardConfig config = new ShareBoardConfig();
                    config.setTitleText("Please select share platform");
                    config.setCancelButtonText("Cancel");
                    new ShareAction(getActivity()).setDisplayList(SHARE_MEDIA.FACEBOOK)
                        .addButton("umeng_doctor_name", "umeng_doctor_platform", "share_download_standard",
                            "share_download_standard")
                        .setShareboardclickCallback(shareBoardListener).open(config);
                }
            }
        });

        orientCurveView = view.findViewById(R.id.orient_curve);// 横竖屏曲线切换
        orientCurveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.go("/app/horizontal/health");
                MobclickAgent.onEvent(getContext(), "kAppMethod_UM_HorizontalCurve");
            }
        });

        chartHelpButton = view.findViewById(R.id.chart_help);
        chartHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteNavigator.go("/app/test/paper/help", "testPaperType", "vchart");
            }
        });

        // Until this line runs bbtChart is null, and loadBBTChart returns at once.
        bbtChart = view.findViewById(R.id.bbtChart);
    }

    /**
     * 画曲线图
     */
    private void loadBBTChart() {
        if (bbtChart == null) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // Example: last load at 10,000 ms; a call at 12,500 is 2,500 ms later and is dropped,
        // while one at 13,001 proceeds. The time is stored before the async work, so even a failed
        // load blocks new ones for three seconds.
        if (lastRefreshTime != 0 && currentTimeMillis - lastRefreshTime <= 3 * 1000) {
            return;
        }
        lastRefreshTime = currentTimeMillis;
        Logger.e("initBBTChartView()>>>");
        // Captured once here; the main-thread consumer draws this same list even if the App field
        // is replaced meanwhile.
        final List<DayUnitDSOutput> dayUnitDSOutputs = App.dayUnitDSOutputsList;
        if (dayUnitDSOutputs == null || dayUnitDSOutputs.size() == 0) {
            Logger.i("App.dayUnitDSOutputsList size:0");
            return;
        }
        // One-slot array so the io-thread code can hand the cycle data to the main-thread
        // consumer; it is written before onNext(true), so the consumer reads it only afterwards.
        final CycleData[] cycleDataHolder = new CycleData[1];
        // Clearing the held subscriptions before adding this one drops any earlier load still
        // tracked there.
        disposables.clear();
        disposables.add(Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                Logger.i("drawBBTChart()>>> isVisibleToUser:" + isVisibleToUser);
                // The first emission (false) makes the consumer show the loading dialog; the
                // second (true), sent after the read, makes it draw.
                if ((null != emitter) && !emitter.isDisposed()) {
                    Logger.i("emitter send false");
                    emitter.onNext(false);
                } else {
                    Logger.i("emitter send false disposed");
                }
                // The database read runs on the io scheduler; bbtChart.init and drawBBTChart run
                // on the main thread.
                cycleDataHolder[0] = DbProvider.getInstance(getActivity()).getDBManager().obtainCycleData(
                    UserInfoManager.getInstance().getUserName(), false);
                if ((null != emitter) && !emitter.isDisposed()) {
                    Logger.i("emitter send true");
                    emitter.onNext(true);
                } else {
                    Logger.i("emitter send true disposed");
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean result) throws Exception {
                // false only opens the dialog; the draw and the dialog dismissal happen on the
                // later true emission.
                if (!result) {
                    showProgressDialog();
                }
                if (result) {
                    try {
                        Logger.i("设置BBTData!");
                        bbtChart.init(getActivity(), dayUnitDSOutputs, cycleDataHolder[0]);
                        Logger.i("设置BBTData结束!");
                        Logger.i("开始绘制Chart!");
                        bbtChart.drawBBTChart();
                        Logger.i("开始绘制Chart结束!");
                        // Stops setUserVisibleHint from reloading on later visibility changes.
                        dataLoaded3 = true;
                        dismissProgressDialog();
                        scrollToLatestData();
                    } catch (Exception e) {
                        dismissProgressDialog();
                        Logger.i("开始绘制Chart出现异常:" + e.getMessage());
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Failures in the database read land here; dataLoaded3 stays false, so the
                // next visibility change tries again.
                dismissProgressDialog();
                Logger.i("drawBBTChart出现异常:" + throwable.getMessage());
            }
        }));
    }

    /**
     * [展示曲线分享弹窗]<br/>
     */
    private void showCycleChartShareDialog() {
        // Works only when the host activity is MainActivity; the dialog is added to that
        // activity's baseShecareDialogs list and shown in the same chain.
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).baseShecareDialogs.add(new ChartShareAlertDialog(getContext(), 0L, 0.0, 0).builder()
                .setTitle(getString(R.string.curve_share)).setOnSaveClickListener(getString(R.string.sure), new ChartShareAlertDialog.SaveListener() {
                    @Override
                    public void onSave(String startDate, String endDate) {
                        // Passes the range picked in the dialog on to the permission check and
                        // chart drawing.
                        saveCycleChartImg2Local(startDate, endDate);
                    }
                }).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).setCancelable(false).show());
        }
    }

    /**
     * The Handler is bound to the calling thread's looper; here that is the main thread, because
     * the consumer calls it after drawing.
     */
    private void scrollToLatestData() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != bbtChart) {
                    List<DayUnitDSOutput> dayUnitDSOutputs = App.dayUnitDSOutputsList;
                    if (dayUnitDSOutputs != null && dayUnitDSOutputs.size() >= 0) {
                        // Updates the static left edge first, then moves the view so the chart
                        // starts at that x value.
                        BBTLineChart.setVLeftEdge();
                        bbtChart.moveViewToX(BBTLineChart.leftEdge);
                    }
                }
            }
        }, 100);
    }

    /**
     * Returns null until saveStandardChart has run once.
     */
    public File getChartFile() {
        return chartFile;
    }

    /**
     * 时间改变
     * 
     * @param event 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeDate(UserChangeDateEventBus event) {
        Logger.i("曲线页--用户更改时间日期");
        loadBBTChart();
    }

    /**
     * 状态改变后重绘曲线
     * 
     * @param msg 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeState(ChooseStateMsg msg) {
        Logger.i("changeState()>>>");
        try {
            // If the list is null, size() throws; the catch below logs that and skips the redraw.
            if (App.dayUnitDSOutputsList.size() > 0 && null != bbtChart) {
                // The legend is rebuilt before the reload so it reflects the chosen state; the
                // reload itself may still be dropped by the three-second throttle.
                bbtChart.initBBTLegend();
                loadBBTChart();
            }
        } catch (Exception e) {
            Logger.i("changeState Exception e:" + e);
        }
    }

    @Override
    public void dismissProgressDialog() {
        // Dismisses and releases the dialog only while the fragment is visible; when hidden, the
        // reference is kept as it is.
        if (progressDialog2 != null && progressDialog2.isShowing()) {
            if (isVisibleToUser) {
                progressDialog2.dismiss();
                progressDialog2 = null;
            }
        }
    }

    @Override
    public void showProgressDialog() {
        // Any dialog already showing is closed first, so at most one loading dialog is on screen
        // at a time.
        if (progressDialog2 != null && progressDialog2.isShowing()) {
            progressDialog2.dismiss();
        }
        // A new dialog is built on every call, but it is shown only while visible;
        // setCancelable(true) lets the back key close it.
        progressDialog2 = LoadingDialog.createLoadingDialog(getContext(), "");
        progressDialog2.setCancelable(true);
        if (isVisibleToUser) {
            progressDialog2.show();
        }
    }

    /**
     * 重置数据重新绘制曲线
     * 
     * @param event 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCurveMsg(CurveMsg event) {
        Logger.i("曲线页--onCurveMsg()>>>");
        loadBBTChart();
    }

    /**
     * 刷新曲线页
     * 
     * @param event 刷新事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleTempUnitChangedMsg(TempUnitChangedMsg event) {
        // 温度单位修改重置数据
        Logger.i("曲线页--温度单位修改触发曲线页>>");
        loadBBTChart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 belongs to the doctor chart and code 2 to the standard chart with the stored date
        // range; any other code is ignored.
        switch (requestCode) {
        case 1:
            // An empty grantResults array, as when the request is interrupted, is treated as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Logger.i("get User Msg And Draw Table");
                Toast.makeText(getActivity(), R.string.BBTToast, Toast.LENGTH_SHORT).show();
                doctorChartPrint = new DoctorChartPrint();
            } else {
                Toast.makeText(getActivity(), R.string.write_permission, Toast.LENGTH_SHORT).show();
            }
            break;
        case 2:
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Logger.i("get User Msg And Draw Table");
                Toast.makeText(getActivity(), R.string.BBTToast, Toast.LENGTH_SHORT).show();
                standChartPrint = new StandChartPrint();
                standChartPrint.drawChart(getActivity(), chartStartDate, chartEndDate, null,
                    UserInfoManager.getInstance().isNewUser());
            } else {
                Toast.makeText(getActivity(), R.string.write_permission, Toast.LENGTH_SHORT).show();
            }
            break;
        }
    }

    public void saveChartImg2Local() {
        Logger.i("用户触发标准图表操作");
        // A second tap within the window that ClickUtils checks for R.id.share returns without
        // doing anything.
        if (ClickUtils.isFastDoubleClick(R.id.share)) {
            return;
        }
        if (PermissionUtils.checkWritePermission(getActivity())) {
            Logger.i("get User Msg And Draw Table");
            Toast.makeText(getActivity(), R.string.BBTToast, Toast.LENGTH_SHORT).show();
            // Creating the DoctorChartPrint is the whole action in this branch; nothing further is
            // called on it.
            doctorChartPrint = new DoctorChartPrint();
        } else {
            PermissionUtils.showRequestPermissionDialog(getActivity(), R.string.common_write_permission_tips,
                R.string.write_permission, new PermissionUtils.PermissionCallback() {

                    @Override
                    public void onDenied(Context context, int requestMessageId, boolean isFirstTime) {
                        // When isFirstTime is true, a dialog with the permanent-failure text is
                        // shown; otherwise only a short toast with the requested message appears.
                        if (isFirstTime) {
                            PermissionUtils.showPermissionDialog(getContext(),
                                getString(R.string.photo_permission_forever_fail));
                        } else {
                            PermissionUtils.showPermissionToast(context, context.getString(requestMessageId));
                        }
                    }

                    @Override
                    public void onGranted() {
                        Toast.makeText(getActivity(), R.string.BBTToast, Toast.LENGTH_SHORT).show();
                        doctorChartPrint = new DoctorChartPrint();
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    public void saveCycleChartImg2Local(String startDate, String endDate) {
        Logger.i("用户触发医用基础体温表操作");
        // The dates are stored before the double-click check, so the request-code-2 path in
        // onRequestPermissionsResult sees the latest range even when this call returns early.
        chartStartDate = startDate;
        chartEndDate = endDate;
        if (ClickUtils.isFastDoubleClick(R.id.share)) {
            return;
        }
        if (PermissionUtils.checkWritePermission(getActivity())) {
            Logger.i("get User Msg And Draw Table");
            Toast.makeText(getActivity(), R.string.BBTToast, Toast.LENGTH_SHORT).show();
            standChartPrint = new StandChartPrint();
            standChartPrint.drawChart(getActivity(), startDate, endDate, null, UserInfoManager.getInstance().isNewUser());
        } else {
            PermissionUtils.showRequestPermissionDialog(getActivity(), R.string.common_write_permission_tips,
                R.string.write_permission, new PermissionUtils.PermissionCallback() {

                    @Override
                    public void onDenied(Context context, int requestMessageId, boolean isFirstTime) {
                        if (isFirstTime) {
                            PermissionUtils.showPermissionDialog(getContext(),
                                getString(R.string.photo_permission_forever_fail));
                        } else {
                            PermissionUtils.showPermissionToast(context, context.getString(requestMessageId));
                        }
                    }

                    @Override
                    public void onGranted() {
                        Toast.makeText(getActivity(), R.string.BBTToast, Toast.LENGTH_SHORT).show();
                        standChartPrint = new StandChartPrint();
                        standChartPrint.drawChart(getActivity(), startDate, endDate, null, UserInfoManager.getInstance()
                            .isNewUser());
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * 保存标准图片至本地
     */
    public void saveStandardChart() {
        // The file name and folder here match those passed to saveToPath below, so chartFile names
        // the image the chart writes.
        final String path = Environment.getExternalStorageDirectory().getPath() + "/" + Environment.DIRECTORY_DOWNLOADS
            + "/standard_chart.png";
        chartFile = new File(path);

        // loadBBTChart returns at once while bbtChart is null, so this call never creates the
        // chart.
        if (bbtChart == null) {
            loadBBTChart();
        }

        bbtChart.saveToPath("standard_chart", "/" + Environment.DIRECTORY_DOWNLOADS);
        Logger.i("download path = " + path);
    }

    /**
     * 日期减一天
     */
    public String minusDateDay(String date) {
        // Parses and formats with the pattern yyyy-MM-dd; the first of a month rolls back to the
        // last day of the previous month, and the first of January to the thirty-first of December
        // of the year before.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dateFormat.parse(date));
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            return dateFormat.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only when the text cannot be parsed; the stack trace is printed and the caller
        // gets null.
        return null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.i("setUserVisibleHint:" + isVisibleToUser + "--loadDataSuccess:" + dataLoaded3);
        // Stored before loading so that showProgressDialog, called during the load, sees the
        // current visibility.
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser && !dataLoaded3) {
            loadBBTChart();
        }
    }

    private ShareBoardlistener shareBoardListener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            Logger.i("shareBoardlistener onclick!");
            // Only the two chat platforms log an analytics event here; the others fall through to
            // the common share below.
            if (share_media == SHARE_MEDIA.SINA || share_media == SHARE_MEDIA.QQ || share_media == SHARE_MEDIA.QZONE) {
            } else if (share_media == SHARE_MEDIA.WEIXIN) {
                MobclickAgent.onEvent(getActivity(), "UM_Charts_Share_Wechat");
            } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                MobclickAgent.onEvent(getActivity(), "UM_Charts_H_Share_Wechat_TimeLine");
            }
            // share_media is null for the custom buttons added with addButton; the platform's
            // mKeyword then picks the action.
            if (share_media == null) {// 不是平台分享
                if (snsPlatform.mKeyword.equals("umeng_doctor_platform")) {// 曲线图
                    MobclickAgent.onEvent(getActivity(), "UM_Charts_Share_Health_BBT_Charts");
                    saveChartImg2Local();
                } else if (snsPlatform.mKeyword.equals("umeng_standard_platform")) { // 生理周期
                    MobclickAgent.onEvent(getActivity(), "UM_Charts_Share_Standard_Charts");
                    showCycleChartShareDialog();
                }
            } else {    // 平台分享
                // Shares the file saved by saveStandardChart when the button was tapped.
                ShareHelper.shareBitmapFile(getActivity(), chartFile, share_media);
            }
        }
    };

    /**
     * 友盟分享的回调接口
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Logger.d(share_media + " 分享成功啦");
            Toast.makeText(getActivity(), "分享成功啦！", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Logger.d(share_media + " 分享失败啦");
            Toast.makeText(getContext(), "分享失败！请安装或更新相关应用~", Toast.LENGTH_SHORT).show();
            if (throwable != null) {
                Logger.d("throw:" + throwable.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Logger.d(share_media + " 分享取消了");
        }
    };

}
