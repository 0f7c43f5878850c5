/*
 * Walks the user through a six-page thermometer practice flow and uploads the two readings
 * confirmed at steps 3 and 5 through ThermometerUploadPresenterImpl. initData picks a thermometer
 * type and builds the pages in a pager that cannot be swiped. nextFragment is the only way
 * forward; it sets the study clock studyStartTime. A 200 ms Handler loop (timerTask, posted by
 * startTimer) reads that clock to drive the progress bar, a warm-up cue and the timeout error. For
 * Bluetooth types, a peripheral listener feeds readings into testTemperatureInfoList and the
 * current page, and the binding state decides whether a BleBindingDialog blocks steps 3 and 5.
 * timerPaused is shared by the dialogs, back handling and updateTemp, and while it is set the
 * elapsed time stays frozen.
 */
package com.jalnolor.shecare.activity.bbt;

import android.app.Activity;
import android.bluetooth.BluetoothProfile;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.bluetoothsdk.Config;
import com.jalnolor.bluetoothsdk.ScPeripheralManager;
import com.jalnolor.bluetoothsdk.listener.ReceiveDataListenerAdapter;
import com.jalnolor.bluetoothsdk.model.ScPeripheralData;
import com.jalnolor.bluetoothsdk.util.BleTools;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.bbt.contract.ThermometerUploadContract;
import com.jalnolor.shecare.activity.bbt.contract.ThermometerUploadPresenterImpl;
import com.jalnolor.shecare.activity.bbt.fragment.BaseTempFragment;
import com.jalnolor.shecare.activity.bbt.fragment.VideoTestTempFragment1;
import com.jalnolor.shecare.activity.bbt.fragment.VideoTestTempFragment2;
import com.jalnolor.shecare.activity.bbt.fragment.VideoTestTempFragment3;
import com.jalnolor.shecare.activity.bbt.fragment.VideoTestTempFragment4;
import com.jalnolor.shecare.activity.bbt.fragment.VideoTestTempFragment5;
import com.jalnolor.shecare.activity.bbt.fragment.VideoTestTempStartFragment;
import com.jalnolor.shecare.base.SheCareApp;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.eventbus.BleStateEventBus;
import com.jalnolor.shecare.base.eventbus.BluetoothStateEventBus;
import com.jalnolor.shecare.base.eventbus.TemperatureBleScanEventBus;
import com.jalnolor.shecare.base.utils.ResultCode;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.BaseFragment;
import com.jalnolor.shecare.common.TemperatureConverter;
import com.jalnolor.shecare.common.baseview.NoScrollViewPager;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.dialog.BleBindingDialog;
import com.jalnolor.shecare.http.model.StudyTestTempResp;
import com.jalnolor.shecare.http.postreq.StudyTestTempReq;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.personal.model.HardwareManager;
import com.jalnolor.shecare.record.bean.UserTemperatureInfo;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.ReminderManager;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.stickycalendar.model.TemperatureDataHandler;
import com.jalnolor.shecare.utils.WebUrls;

import date.DateUtils2;

import hardware.HardwareInfo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import app.db.RecordDao2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/app/bbt/study_test_temp")
public class StudyTestTempVideoActivity extends BaseActivity {

    public static int TEST_TEMP_FROM_INFO = 1; // from info
    public static int TEST_TEMP_FROM_TODAY_MESSAGE = 2; // from today message
    private static boolean initialized;
    public static Map<String, Boolean> deviceFoundMap = new HashMap<>();
    public String deviceAddr; // 设备地址
    /**
     * Held so that showError shows only one error dialog at a time; either of its buttons sets it
     * back to null.
     */
    private AlertDialogBuilder errorDialog; // 错误提示框
    /**
     * Opened at steps 3 and 5 when Bluetooth is off or the thermometer is not connected; while it
     * shows, the timer does not update progress.
     */
    private BleBindingDialog bindDialog;
    private Config config;
    /**
     * Runs every 200 ms while handler is set. It acts only at steps 3 and 5 with a running study
     * clock, and it re-posts itself unless it has just raised the timeout error.
     */
    private Runnable timerTask = new Runnable() {

        @Override
        public void run() {
            // nextFragment resets studyStartTime to 0 outside the measurement steps, so nothing is
            // computed then.
            if (studyStartTime > 0) {
                if (currentStep == 3 || currentStep == 5) { // 当前当成步骤为第三步或者第五步,进行学习
                    long time = System.currentTimeMillis() - studyStartTime;
                    if (timerPaused) {
                        // Moving the start forward by one tick keeps the elapsed time frozen, so a
                        // pause never uses up the limit.
                        studyStartTime = studyStartTime + 200;
                    } else if (time > timeoutMillis + 90000) {
                        // Type 9 times out only when the current page is not already showing its
                        // own dialog; otherwise the loop keeps polling.
                        if (thermometerType == 9) {
                            Fragment fragment = fragments.get(currentStep);
                            if (!fragment.isAdded() || !(fragment instanceof BaseTempFragment) || !((BaseTempFragment) fragment).hasShowDialog()) {
                                showError(3); // 超时提示
                                if (currentStep == 3) {
                                    StatisticsReporter.statisticsCommon("APP_STUDY_TEST_TEMP_STEPS2_OVERTIME");
                                } else if (currentStep == 5) {
                                    StatisticsReporter.statisticsCommon("APP_STUDY_TEST_TEMP_STEPS3_OVERTIME");
                                }
                                // Returning skips startTimer, so the loop stops until restart or
                                // the error dialog's try-again button posts it again.
                                return;
                            }
                        } else if (thermometerType != 8) {
                            showError(3); // 超时提示
                            if (currentStep == 3) {
                                StatisticsReporter.statisticsCommon("APP_STUDY_TEST_TEMP_STEPS2_OVERTIME");
                            } else if (currentStep == 5) {
                                StatisticsReporter.statisticsCommon("APP_STUDY_TEST_TEMP_STEPS3_OVERTIME");
                            }
                            return;
                        }

                    } else {
                        // 动态界面控制
                        if (bindDialog == null || !bindDialog.showing()) {
                            long remain = timeoutMillis - time;
                            // The clamp keeps the bar short of full. At 178000 ms of 180000,
                            // remain is 2000, becomes 4900, and precent is about 97.3 instead of
                            // 98.9. Any time past the limit also lands here.
                            if (remain < 5000) {
                                remain = 4900;
                            }
                            // Elapsed share of the limit: 90000 ms of 180000 gives remain 90000
                            // and precent 50.
                            float precent = 100 - remain * 100f / timeoutMillis;
                            // 计算进度
                            if (precent > 98) {
                                precent = 98;
                            }
                            Fragment fragment = fragments.get(currentStep);
                            if (fragment.isAdded() && fragment instanceof BaseTempFragment) {
                                // Progress updates until 30 s past the limit. Then, in a single
                                // 200 ms window, the page is told to start its warm-up. From there
                                // until the 90 s timeout, the page gets nothing.
                                if (time < timeoutMillis + 30 * 1000) {
                                    ((BaseTempFragment) fragment).updateProgress(time, remain, precent);
                                } else {
                                    if (time < timeoutMillis + 30 * 1000 + 200) {
                                        ((BaseTempFragment) fragment).startStudyWarming();
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Re-posts the next tick; every path reaches this except the two timeout returns.
            startTimer();
        }
    };
    private RecordDao2 dbManager;
    private boolean bleConnected;

    // 蓝牙结果回调，用来处理数据
    private ReceiveDataListenerAdapter receiveListener;
    private ScPeripheralManager peripheralManager;
    public Map<String, Boolean> deviceConnMap = new HashMap<>();
    /**
     * Readings taken outside the study window; onReceiveData hands them to TemperatureDataHandler
     * and empties the list after each batch.
     */
    public List<ScPeripheralData> temperatureInfoList = new CopyOnWriteArrayList<>();
    // 学习过程中测得的体温数据
    public List<UserTemperatureInfo> testTemperatureInfoList = new CopyOnWriteArrayList<>();
    /**
     * Keyed by the reading's date string plus its two-decimal temperature, such as date +
     * "_36.50". Only study readings are added here, so only they are skipped as repeats.
     */
    public HashMap<String, UserTemperatureInfo> cacheTestTemperatureData = new HashMap<>();
    /**
     * Swiping is disabled, so pages change only through setCurrentItem in nextFragment.
     */
    private NoScrollViewPager viewPager;
    /**
     * The index equals the step number, 0 to 5. Steps 3 and 5 are the timed measurement pages, and
     * steps 2 and 4 lead into them.
     */
    private ArrayList<Fragment> fragments;
    private int currentStep = 0; // 当前的步骤
    private View progressView;
    private ImageFilterView[] progress;
    private TopBar topBar;
    /**
     * Created in initData; onDestroy sets it to null, which ends the timer loop.
     */
    private Handler handler;
    /**
     * onCreate overwrites it for types 9 and 8. The connection callback overwrites it too: 110000
     * for hardware type 6, otherwise 180000.
     */
    private long timeoutMillis = 180000; // 最大可以运行3分钟
    /**
     * Epoch milliseconds; 0 when no measurement step is running.
     */
    private long studyStartTime; // 学习开始时间
    /**
     * While true, the timer shifts studyStartTime forward instead of counting, so dialogs and
     * confirmed readings do not use up the limit.
     */
    private boolean timerPaused;
    /**
     * Confirmed readings keyed by step number; nextFragment uploads the entries for steps 3 and 5.
     */
    private HashMap<Integer, Double> temperatureValues;
    /**
     * Epoch seconds at which the user left step 0. onReceiveData routes only readings measured
     * after it into the study list.
     */
    private long firstStepTime;
    /**
     * Default used when neither an intent extra nor a bound thermometer changes it. Types 9 and 8
     * skip every Bluetooth binding check.
     */
    private int thermometerType = 3;
    private String selectedAddress;

    /**
     * 初始化蓝牙相关参数
     */
    private void registerReceiveListener() {
        // Only onCreate calls this, and only for Bluetooth types, so config and peripheralManager
        // stay null for types 9 and 8.
        peripheralManager = ScPeripheralManager.getInstance();
        config = peripheralManager.getConfig();
        receiveListener = new ReceiveDataListenerAdapter() {

            @Override
            public void onReceiveData(String deviceAddr, List<ScPeripheralData> temperatureInfoList) {

                // Null or empty batches are ignored entirely, including the call to
                // notifyShowTemp.
                if (temperatureInfoList != null && temperatureInfoList.size() > 0) {
                    if (StudyTestTempVideoActivity.this.temperatureInfoList == null) {
                        StudyTestTempVideoActivity.this.temperatureInfoList = new CopyOnWriteArrayList<>();
                    }
                    // A fixed '.' separator keeps the text readable by Double.valueOf and keeps
                    // cache keys the same whatever the device locale.
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                    DecimalFormatSymbols df = new DecimalFormatSymbols();
                    df.setDecimalSeparator('.');
                    decimalFormat.setDecimalFormatSymbols(df);
                    for (int i = 0; i < temperatureInfoList.size(); i++) {
                        ScPeripheralData temperatureBluetoothModel = temperatureInfoList.get(i);
                        String temperature = decimalFormat.format(temperatureBluetoothModel.getTemp());
                        long measureTime = DateUtils2.getStringToDate(temperatureBluetoothModel.getDate());
                        // Must match the key built in saveTemperatureData2List, or a resent
                        // reading would be counted twice.
                        String mapKey = temperatureBluetoothModel.getDate() + "_" + temperature;
                        if (cacheTestTemperatureData.containsKey(mapKey))
                            continue;
                        // A reading counts as practice only when it was taken after step 0 while a
                        // measurement clock is running; earlier or idle readings go to normal
                        // storage.
                        if (studyStartTime > 0 && firstStepTime > 0 && measureTime > firstStepTime) { // 只记录开始测量后的体温
                            saveTemperatureData2List(temperature, temperatureBluetoothModel.getDate());
                        } else {
                            StudyTestTempVideoActivity.this.temperatureInfoList.add(temperatureBluetoothModel);
                        }

                    }
                    // Shows the newest practice reading, if any, on the current page.
                    notifyShowTemp();
                    Logger.i("蓝牙指令：准备上传体温数据>>>");
                    if (StudyTestTempVideoActivity.this.temperatureInfoList != null && StudyTestTempVideoActivity.this.temperatureInfoList.size() > 0) {
                        Logger.i("蓝牙指令：处理体温数据结束");
                        // Saves this batch's non-study readings, then clears them so the next
                        // batch does not save them again.
                        new TemperatureDataHandler(null).saveData(StudyTestTempVideoActivity.this.temperatureInfoList);
                        StudyTestTempVideoActivity.this.temperatureInfoList.clear();
                    } else {
                        Logger.i("蓝牙指令：处理体温数据结束--->收到过体温但体温数据不符合规范");
                    }
                }

            }

            @Override
            public void onConnectionStateChange(String address, int state) {
                super.onConnectionStateChange(address, state);
                // Connecting sets the limit: hardware type 6 gets 110000 ms, any other type 180000
                // ms.
                if (state == BluetoothProfile.STATE_CONNECTED) { // 连接成功
                    int hardHardwareType = HardwareManager.findHardwareInfo(address).getHardHardwareType();
                    if (hardHardwareType == 6) {
                        timeoutMillis = 110000;
                    } else {
                        timeoutMillis = 180000;
                    }
                } else if (state == BluetoothProfile.STATE_DISCONNECTED) { // 断开连接
                    // A disconnect while step 2 or 4 shows its progress dialog closes the dialog
                    // and moves on to the measurement step.
                    if (currentStep == 2 || currentStep == 4) {
                        BaseFragment fragment = (BaseFragment) fragments.get(currentStep);
                        if (fragment.isShowProgressDialog()) {
                            fragment.dismissProgressDialog();
                            nextFragment();
                        }
                    }
                }
            }
        };
        // onDestroy removes the listener again.
        peripheralManager.addReceiveDataListener(receiveListener);
    }

    /**
     * 判断蓝牙是否可用
     */
    private boolean isBluetoothEnabled() {
        // Starts from the stored Bluetooth flag and forces it to true when BleTools reports
        // Bluetooth enabled, so a stored true is kept even when that check fails.
        boolean state = UserInfoManager.getInstance().isBluetoothState();
        boolean enable = BleTools.checkBleEnable();
        if (enable) {
            state = true;
        }
        return state;
    }

    /**
     * 判断体温计是否已连接
     *
     * @return boolean
     */
    private boolean isThermometerConnected() {
        return UserInfoManager.getInstance().isThermometerState();
    }

    /**
     * 更新蓝牙和体温计的连接状态
     */
    private void updateBindStatus() {
        // Types 9 and 8 have no Bluetooth link, so the pages and dialog are left untouched.
        if (thermometerType == 9 || thermometerType == 8) {
            return;
        }
        boolean bindState = isThermometerConnected();
        boolean bluetoothState = isBluetoothEnabled();
        showBleState(bindState);
        showBluetoothState(bluetoothState);
        // Only an open binding dialog is advanced; without one, only the page's status indicators
        // change.
        if (bindDialog != null && bindDialog.showing()) {
            if (!bluetoothState) {
                bindDialog.showBindLoadingView1();
            } else {
                if (!bindState) { // 体温计未连接
                    bindDialog.finishBindLoadingView1();
                } else if (bindState) { // 体温计已连接,开始学习
                    // For Bluetooth types, a connection seen while the dialog is open is what
                    // starts the measurement clock.
                    studyStartTime = System.currentTimeMillis();
                    Fragment fragment = fragments.get(currentStep);
                    if (fragment instanceof BaseTempFragment) {
                        ((BaseTempFragment) fragment).startStudy();
                    }
                    bindDialog.finishBindLoadingView2();
                    // The short delay lets the dialog show its finished state before it closes.
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (bindDialog != null) {
                                bindDialog.dissmiss();
                                bindDialog = null;
                            }
                        }
                    }, 500);
                }
            }
        }
    }

    /**
     * 更新当前的步骤的位置数据
     *
     * @param index
     */
    private void updateStepIndicators(int index) {
        // Marks indicators below index as done. At step 3, progress[0..2] are opaque and
        // progress[3..4] dimmed; step 5 lights all five.
        for (int i = 0; i < progress.length; i++) {
            if (i < index) {
                progress[i].setAlpha(1f);
            } else {
                progress[i].setAlpha(0.2f);
            }
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Order of precedence: a bindThermometer3 extra, then a thermometerType extra, then a scan
        // of bound thermometers for type 6. A true bindThermometer3 keeps the default 3.
        if (getIntent().hasExtra("bindThermometer3")) {
            boolean bindThermometer3 = getIntent().getBooleanExtra("bindThermometer3", true);
            if (!bindThermometer3) {
                this.thermometerType = 6;
            }
        } else if (getIntent().hasExtra("thermometerType")) {
            thermometerType = getIntent().getIntExtra("thermometerType", 3);
        } else {
            List<HardwareInfo> thermometers = HardwareManager.thermometerList(this);
            if (thermometers != null && !thermometers.isEmpty()) {
                for (int i = 0; i < thermometers.size(); i++) {
                    int type = thermometers.get(i).getHardHardwareType();
                    if (type == 6) {
                        this.thermometerType = 6;
                        break;
                    }
                }
            }
        }
        handler = new Handler();
        temperatureValues = new HashMap<>();

        // Keeping all six pages alive lets the timer and listeners reach
        // fragments.get(currentStep) at any time.
        viewPager.setOffscreenPageLimit(6);
        viewPager.setNoScroll(true);
        fragments = new ArrayList<>();
        // Pages are added in step order, and each gets the chosen type before the adapter is set.
        VideoTestTempStartFragment startFragment = new VideoTestTempStartFragment();
        startFragment.setThermometerType(thermometerType);
        fragments.add(startFragment);
        VideoTestTempFragment1 fragment1 = new VideoTestTempFragment1();
        fragment1.setThermometerType(thermometerType);
        fragments.add(fragment1);
        VideoTestTempFragment2 fragment2 = new VideoTestTempFragment2();
        fragment2.setThermometerType(thermometerType);
        fragments.add(fragment2);
        VideoTestTempFragment3 fragment3 = new VideoTestTempFragment3();
        fragment3.setThermometerType(thermometerType);
        fragments.add(fragment3);
        VideoTestTempFragment4 fragment4 = new VideoTestTempFragment4();
        fragment4.setThermometerType(thermometerType);
        fragments.add(fragment4);
        VideoTestTempFragment5 fragment5 = new VideoTestTempFragment5();
        fragment5.setThermometerType(thermometerType);
        fragments.add(fragment5);

        viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Only the page being left loses its visible hint; selecting the same page again
                // keeps it.
                if (currentStep != position) {
                    fragments.get(currentStep).setUserVisibleHint(false);
                }
                currentStep = position;
                fragments.get(currentStep).setUserVisibleHint(true);
                if (currentStep == 0) { // 如果是第一个Fragment选择,则进度条不可见
                    topBar.setText(getString(R.string.study_true_test_temp));
                    progressView.setVisibility(View.GONE);
                } else { // 不是第一个,进度条可见
                    // Types 9 and 8 need no binding, so the clock starts as soon as any page after
                    // step 0 opens.
                    if (thermometerType == 9 || thermometerType == 8) {
                        studyStartTime = System.currentTimeMillis();
                        Fragment fragment = fragments.get(currentStep);
                        if (fragment instanceof BaseTempFragment) {
                            ((BaseTempFragment) fragment).startStudy();
                        }
                    } else {
                        // For Bluetooth types the clock starts only when updateBindStatus finds
                        // the thermometer connected while the binding dialog is open.
                        updateBindStatus();
                    }
                    progressView.setVisibility(View.VISIBLE);
                    switch (currentStep) {
                        case 1:
                            topBar.setText(getString(R.string.measure_temp_video_title1));
                            break;
                        case 2:
                            topBar.setText(getString(R.string.measure_temp_video_title2));
                            break;
                        case 3:
                            topBar.setText(getString(R.string.measure_temp_video_title3));
                            break;
                        case 4:
                            topBar.setText(getString(R.string.measure_temp_video_title4));
                            break;
                        case 5:
                            topBar.setText(getString(R.string.measure_temp_video_title5));
                            break;
                    }
                }

                updateStepIndicators(currentStep);
                // For Bluetooth types, a measurement step needs Bluetooth on and the thermometer
                // connected; if either is missing, a binding dialog blocks the page.
                if ((currentStep == 3 || currentStep == 5)
                        && thermometerType != 9 && thermometerType != 8) {
                    boolean bindState = isThermometerConnected();
                    boolean bluetoothState = isBluetoothEnabled();
                    if (!bluetoothState || !bindState) {
                        bindDialog = new BleBindingDialog(StudyTestTempVideoActivity.this).builder().setType(thermometerType == 3 || thermometerType == 3).show();
                        bindDialog.setEvent(new BleBindingDialog.TimeoutListener() {

                            @Override
                            public void onTimeout() {
                                // Pauses while the user decides; reopening resumes both this timer
                                // and the dialog's own timer.
                                timerPaused = true;
                                new AlertDialogBuilder(StudyTestTempVideoActivity.this).builder()
                                        .setTitle(getString(R.string.warm_prompt))
                                        .setMsg(getString(R.string.measure_temp_video_timeout_tips))
                                        .setCancelable(false).setCanceledOnTouchOutside(false)
                                        .setPositiveButton(getString(R.string.reopen_device),
                                                new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(View v) {
                                                        timerPaused = false;
                                                        if (bindDialog != null) {
                                                            bindDialog.startTimer();
                                                        }
                                                    }
                                                }).
                                                setNegativeButton(getString(R.string.exit_measure_temp),
                                                        new View.OnClickListener() {

                                                            @Override
                                                            public void onClick(View v) {
                                                                if (bindDialog != null) {
                                                                    bindDialog.dissmiss();
                                                                }
                                                                // Opens this flow again with the same type, then
                                                                // closes the current instance.
                                                                RouteNavigator.go("/app/bbt/study_test_temp",
                                                                        "thermometerType", thermometerType);
                                                                finish();
                                                            }
                                                        }).show();
                            }
                        });
                        // Picks the dialog state the same way updateBindStatus does.
                        if (!bluetoothState) {
                            bindDialog.showBindLoadingView1();
                        } else {
                            if (!bindState) { // 体温计未连接
                                bindDialog.finishBindLoadingView1();
                            }
                        }
                    }

                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 初始化各种基本控件组件
     */
    private void initView() {
        topBar = (TopBar) findViewById(R.id.topBar);
        // 设置返回按钮

        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3() {

            @Override
            public void rightClick() {
                // The help button opens the help page for this practice flow.
                RouteNavigator.go("/app/test/paper/help", "url", WebUrls.studyTestTempHelpUrl);
            }

            @Override
            public void midRightClick() {
            }

            @Override
            public void midLeftClick() {
            }

            @Override
            public void leftClick() {
                // Pauses so the confirmation does not count toward the timeout; cancelling
                // resumes.
                timerPaused = true;
                new AlertDialogBuilder(StudyTestTempVideoActivity.this).builder()
                        .setTitle(getString(R.string.warm_prompt))
                        .setMsg(getString(R.string.bind_result_exit_hint), 3)
                        .setMsgMiddle(getString(R.string.bind_result_exit_hint1))
                        .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                finish();
                                // Skip events exist only for steps 0 to 3; leaving at step 4 or 5
                                // reports nothing.
                                switch (currentStep) {
                                    case 0:
                                        StatisticsReporter.statisticsCommon("APP_STUDY_TEST_TEMP_STEPS_HOME_SKIP");
                                        break;
                                    case 1:
                                        StatisticsReporter.statisticsCommon("APP_STUDY_TEST_TEMP_STEPS1_SKIP");
                                        break;
                                    case 2:
                                        StatisticsReporter.statisticsCommon("APP_STUDY_TEST_TEMP_STEPS2_SKIP");
                                        break;
                                    case 3:
                                        StatisticsReporter.statisticsCommon("APP_STUDY_TEST_TEMP_STEPS3_SKIP");
                                        break;
                                }
                            }
                        }).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                timerPaused = false;
                            }
                        })
                        .show();
            }
        });
        progressView = findViewById(R.id.study_test_temp_steps_progress);
        // Five indicators cover steps 1 to 5; at step 0 the whole bar is hidden.
        progress = new ImageFilterView[5];
        progress[0] = (ImageFilterView) findViewById(R.id.study_test_temp_steps_progress0);
        progress[1] = (ImageFilterView) findViewById(R.id.study_test_temp_steps_progress1);
        progress[2] = (ImageFilterView) findViewById(R.id.study_test_temp_steps_progress2);
        progress[3] = (ImageFilterView) findViewById(R.id.study_test_temp_steps_progress3);
        progress[4] = (ImageFilterView) findViewById(R.id.study_test_temp_steps_progress4);
        viewPager = (NoScrollViewPager) findViewById(R.id.vp_study_test_temp);
    }

    @Override
    protected boolean enableSwipeBack() {
        return true;
    }

    /**
     * 下一个fragment
     */
    public void nextFragment() {
        // Stored in seconds as the start of the practice window that onReceiveData checks.
        if (currentStep == 0) {
            firstStepTime = System.currentTimeMillis() / 1000;
        }
        // Leaving step 2 or 4 starts the clock for step 3 or 5; leaving any other step except 5
        // stops it.
        if (currentStep == 2 || currentStep == 4) {
            studyStartTime = System.currentTimeMillis();
        } else if (currentStep != 5) {
            studyStartTime = 0;
        }
        // Each new step starts unpaused, which undoes the pause that updateTemp set.
        timerPaused = false;
        // 仅蓝牙体温计需要设置
        if (thermometerType != 9
                && thermometerType != 8) {
            if (config != null) {
                // Acks are forced only on the move into step 3 or 4 and cleared on every other
                // move.
                if (currentStep == 2 || currentStep == 3) {
                    config.setForceOutsideSendAck(true);
                } else {
                    config.setForceOutsideSendAck(false);
                }
            }
        }
        // The last step uploads instead of paging forward, and every callback closes this
        // activity.
        if (currentStep == 5) {
            ThermometerUploadContract.ThermometerUploadView view = new ThermometerUploadContract.ThermometerUploadView() {

                @Override
                public void onSuccess(StudyTestTempResp resp) {
                    // Keeps the server's course status in memory and in the user preference table,
                    // then schedules reminders from it.
                    UserInfoManager.getInstance().setCourseThermometer(resp.getData()); // 设置当前的体温计状态
                    dbManager.updateUserPreference(UserInfoManager.getInstance().getUserName(), "shecare_course_thermometer", resp.getData());
                    ReminderManager.getInstance(StudyTestTempVideoActivity.this).studyTestTempRemind(UserInfoManager.getInstance().getCourseThermometer());
                    // Status 2 opens the fail result and status 3 the success result; any other
                    // value just finishes.
                    if (UserInfoManager.getInstance().getCourseThermometer() == 2) {
                        RouteNavigator.go("/app/bbt/study_test_temp_result",
                                "test_temp_from",
                                StudyTestTempVideoResultActivity.TEST_TEMP_FROM_BIND,
                                "test_temp_result",
                                StudyTestTempVideoResultActivity.TEST_TEMP_RESULT_FAIL
                                , "thermometerType", thermometerType);
                    } else if (UserInfoManager.getInstance().getCourseThermometer() == 3) {
                        RouteNavigator.go("/app/bbt/study_test_temp_result",
                                "test_temp_from",
                                StudyTestTempVideoResultActivity.TEST_TEMP_FROM_BIND,
                                "test_temp_result",
                                StudyTestTempVideoResultActivity.TEST_TEMP_RESULT_SUCCESS, "thermometerType", thermometerType);
                    }
                    finish();
                }

                @Override
                public void showError(int code) {
                    ToastUtils2.show(StudyTestTempVideoActivity.this, ResultCode.getMessage(code));
                    RouteNavigator.go("/app/bbt/study_test_temp_result",
                            "test_temp_from",
                            StudyTestTempVideoResultActivity.TEST_TEMP_FROM_BIND,
                            "test_temp_result",
                            StudyTestTempVideoResultActivity.TEST_TEMP_RESULT_FAIL
                            , "thermometerType", thermometerType);
                    finish();
                }

                @Override
                public void showError() {
                    ToastUtils2.show(StudyTestTempVideoActivity.this, getString(R.string.net_error));
                    RouteNavigator.go("/app/bbt/study_test_temp_result",
                            "test_temp_from",
                            StudyTestTempVideoResultActivity.TEST_TEMP_FROM_BIND,
                            "test_temp_result",
                            StudyTestTempVideoResultActivity.TEST_TEMP_RESULT_FAIL
                            , "thermometerType", thermometerType);
                    finish();
                }
            };
            ThermometerUploadPresenterImpl presenter = new ThermometerUploadPresenterImpl(view);
            StudyTestTempReq bindReq = new StudyTestTempReq();
            bindReq.setCreateTime(System.currentTimeMillis() / 1000);
            // The unit sent tells the server how to read the two values.
            if (TemperatureConverter.isTempUnitC()) {
                bindReq.setUnit(StudyTestTempReq.UNIT_C);
            } else {
                bindReq.setUnit(StudyTestTempReq.UNIT_F);
            }
            // The readings confirmed on the two measurement steps; an entry is null if updateTemp
            // stored none for that step.
            ArrayList<Double> datas = new ArrayList<Double>();
            datas.add(temperatureValues.get(3));
            datas.add(temperatureValues.get(5));
            bindReq.setTemperatures(datas);
            presenter.uploadStudyThermometer2(bindReq);
        } else {
            // For steps 0 to 4 the pager moves on, and onPageSelected does the setup for the new
            // step.
            viewPager.setCurrentItem(currentStep + 1);
        }
    }

    /**
     * 更新测量值
     */
    public void notifyShowTemp() {
        // The start page never shows readings.
        if (currentStep > 0) {
            if (testTemperatureInfoList != null && testTemperatureInfoList.size() > 0) {
                List<UserTemperatureInfo> physiologicalDatas = testTemperatureInfoList;
                // Shows only the newest reading, then clears the list, so each reading is shown at
                // most once.
                UserTemperatureInfo temperatureInfo = physiologicalDatas.get(physiologicalDatas.size() - 1);
                boolean type = TemperatureConverter.isTempUnitC();
                String value;
                if (type) {
                    value = String.valueOf(temperatureInfo.getTemperature());
                } else {
                    // Uses TemperatureConverter to convert the value when the unit is not Celsius.
                    value = String.valueOf(TemperatureConverter.getTemp((float) temperatureInfo.getTemperature()));
                }
                Fragment fragment = fragments.get(currentStep);
                if (fragment instanceof BaseTempFragment) {
                    ((BaseTempFragment) fragment).updateTempValue(value);
                }
                testTemperatureInfoList.clear();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Same confirmation and skip reporting as the top bar's back button.
        timerPaused = true;
        new AlertDialogBuilder(this).builder().setTitle(getString(R.string.warm_prompt))
                .setMsg(getString(R.string.bind_result_exit_hint), 3)
                .setMsgMiddle(getString(R.string.bind_result_exit_hint1))
                .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                        switch (currentStep) {
                            case 0:
                                StatisticsReporter.statisticsCommon("APP_STUDY_TEST_TEMP_STEPS_HOME_SKIP");
                                break;
                            case 1:
                                StatisticsReporter.statisticsCommon("APP_STUDY_TEST_TEMP_STEPS1_SKIP");
                                break;
                            case 2:
                                StatisticsReporter.statisticsCommon("APP_STUDY_TEST_TEMP_STEPS2_SKIP");
                                break;
                            case 3:
                                StatisticsReporter.statisticsCommon("APP_STUDY_TEST_TEMP_STEPS3_SKIP");
                                break;
                        }
                    }
                }).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        timerPaused = false;
                    }
                }).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntent().getIntExtra("test_temp_from", 0);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Logger.i("get in StudyTestTempVideoActivity! onCreate()!");
        // The upload's success callback uses dbManager to store the course status.
        dbManager = DbProvider.getInstance(this).getDBManager();

        setContentView(R.layout.activity_study_test_temp_video);

        // initView must run first, because initData configures viewPager and onPageSelected uses
        // topBar and the indicators.
        initView();
        // These flags are global; onDestroy clears them.
        UserInfoManager.getInstance().setStudyTempActivityActive(true);
        UserInfoManager.getInstance().setBindActivityActive(true);
        UserInfoManager.getInstance().setBindState(true);
        initData();
        // Types 9 and 8 get fixed limits (type 8 gets 300000 ms) and never register the peripheral
        // listener; the timer starts for every type.
        if (thermometerType == 9) {
            timeoutMillis = 180000;
            startTimer();
        } else if (thermometerType == 8) {
            timeoutMillis = 300000;
            startTimer();
        } else {
            startTimer();
            registerReceiveListener();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With handler null, startTimer returns at once, so the loop ends at its next tick.
        if (handler != null) {
            handler = null;
        }
        Logger.i("onDestroy");
        List<Activity> activities = SheCareApp.activityList;
        // The global flags are cleared only when the last entry of activityList is not a
        // StudyTestTempVideoActivity; while such an instance ends that list, they stay set.
        if (activities == null || activities.isEmpty()
                || !(activities.get(activities.size() - 1) instanceof StudyTestTempVideoActivity)) {
            UserInfoManager.getInstance().setDeviceConnectActive(false);
            UserInfoManager.getInstance().setBindActivityActive(false);
            UserInfoManager.getInstance().setStudyTempActivityActive(false);
            if (config != null) {
                config.setForceOutsideSendAck(false);
            }
        }
        temperatureInfoList.clear();
        if (peripheralManager != null) {
            // Removes the listener added in registerReceiveListener; for types 9 and 8
            // peripheralManager is null and this step is skipped.
            peripheralManager.removeReceiveDataListener(receiveListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.i("onResume");
        if (thermometerType != 9
                && thermometerType != 8) {
            // On every resume, a new scan is requested while no thermometer is connected.
            boolean isThermometerState = UserInfoManager.getInstance().isThermometerState();
            if (!isThermometerState) {
                // 体温计未连接时发起扫描
                TemperatureBleScanEventBus temperatureBleScanEventBus = new TemperatureBleScanEventBus();
                EventBus.getDefault().post(temperatureBleScanEventBus);
            }
        }
    }

    /**
     * 重新恢复正在进行中的Fagment
     */
    public void restart() {
        // Same reset as the error dialog's try-again button: clear the pause, restart the clock
        // and loop, and restart the current page.
        errorDialog = null;
        timerPaused = false;
        studyStartTime = System.currentTimeMillis();
        startTimer();
        Fragment fragment = fragments.get(currentStep);
        if (fragment instanceof BaseTempFragment) {
            ((BaseTempFragment) fragment).startStudy();
        }
    }

    /**
     * Builds a practice reading from the formatted temperature and the device date. It is cached
     * under the same date_temperature key that onReceiveData checks and queued for notifyShowTemp.
     */
    public void saveTemperatureData2List(String temperature, String date) {
        long time = DateUtils2.getStringToDate(date);
        UserTemperatureInfo userTemperatureInfo = new UserTemperatureInfo();
        userTemperatureInfo.setTemperatureID(UUID.randomUUID().toString());
        // Double.valueOf throws NumberFormatException on text that is not a number; onReceiveData
        // passes text formatted with '.'.
        userTemperatureInfo.setBasalBodyTempreture(Double.valueOf(temperature));
        userTemperatureInfo.setTemperatureDate(DateUtils2.getDateTimeStr2bit(time));
        userTemperatureInfo.setIsBBT(0);
        userTemperatureInfo.setTemperatureEditDate(DateUtils2.getDateTimeStr2bit(time));
        userTemperatureInfo.setType(0);
        userTemperatureInfo.setDeleted(0);
        userTemperatureInfo.setTemperature(Double.valueOf(temperature));
        userTemperatureInfo.setUserName(UserInfoManager.getInstance().getUserName());
        userTemperatureInfo.setMeasureTime(time);
        // Edit time is stored in epoch seconds, like the course upload's create time.
        userTemperatureInfo.setEditTime(System.currentTimeMillis() / 1000);
        userTemperatureInfo.setSyncType(0);
        userTemperatureInfo.setIsDelete(0);
        String mapKey = date + "_" + temperature;
        cacheTestTemperatureData.put(mapKey, userTemperatureInfo);
        testTemperatureInfoList.add(userTemperatureInfo);
    }

    /**
     * 默认的连接状态
     *
     * @param bindState
     */
    public void showBleState(boolean bindState) {
        // Stores the state and passes it only to the current page.
        bleConnected = bindState;
        Fragment fragment = fragments.get(currentStep);
        if (fragment instanceof BaseTempFragment) {
            ((BaseTempFragment) fragment).updateDeviceStatus(bindState);
        }
    }

    public void showBluetoothState(boolean bluetoothState) {
        Fragment fragment = fragments.get(currentStep);
        if (fragment instanceof BaseTempFragment) {
            ((BaseTempFragment) fragment).updateBlueStatus(bluetoothState);
        }
    }

    /**
     * Pauses the timer and shows one error dialog: code 1 means a high value, 2 a low value, 3 an
     * overtime, each with text chosen by thermometer type.
     */
    public void showError(int code) {
        timerPaused = true;
        // A second call while the dialog is open keeps the pause but shows nothing new.
        if (errorDialog == null || !errorDialog.showing()) {
            // Closes the binding dialog first so the two dialogs never stack.
            if (bindDialog != null && bindDialog.showing()) {
                bindDialog.dissmiss();
                bindDialog = null;
            }
            String tips = "";
            if (thermometerType == 3) {
                if (code == 1) {
                    tips = getString(R.string.study_test_temp_video_value_height);
                } else if (code == 2) {
                    tips = getString(R.string.study_test_temp_video_value_low);
                } else if (code == 3) {
                    tips = getString(R.string.study_test_temp_video_overtime);
                }
            } else if (thermometerType == 9) {
                if (code == 1) {
                    tips = getString(R.string.study_test_temp4_video_value_height);
                } else if (code == 2) {
                    tips = getString(R.string.study_test_temp4_video_value_low);
                } else if (code == 3) {
                    tips = getString(R.string.study_test_temp_ele_video_overtime);
                }
            } else if (thermometerType == 8) {
                // Type 8 has texts only for codes 1 and 2; any other code leaves tips empty.
                if (code == 1) {
                    tips = getString(R.string.study_test_temp_mer_video_value_height);
                } else if (code == 2) {
                    tips = getString(R.string.study_test_temp_mer_video_value_low);
                }
            } else {
                if (code == 1) {
                    tips = getString(R.string.study_test_temp4_video_value_height);
                } else if (code == 2) {
                    tips = getString(R.string.study_test_temp4_video_value_low);
                } else if (code == 3) {
                    tips = getString(R.string.study_test_temp4_video_overtime);
                }
            }
            // With empty tips no dialog appears, though timerPaused stays true.
            if (!TextUtils.isEmpty(tips)) {
                errorDialog = new AlertDialogBuilder(this).builder()
                        .setTitle(getString(R.string.warm_prompt)).setMsg(tips, 3)
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setNegativeButton(getString(R.string.study_test_temp_retry), new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                errorDialog = null;
                                // Retry starts the whole flow again from step 0 in a new instance.
                                RouteNavigator.go("/app/bbt/study_test_temp", "thermometerType", thermometerType);
                                finish();
                            }
                        })
                        .setPositiveButton(getString(R.string.study_test_temp_again), new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Try again restarts the timing of the current step from now.
                                errorDialog = null;
                                timerPaused = false;
                                studyStartTime = System.currentTimeMillis();
                                startTimer();
                                Fragment fragment = fragments.get(currentStep);
                                if (fragment instanceof BaseTempFragment) {
                                    ((BaseTempFragment) fragment).startStudy();
                                }
                            }
                        }).show();
            }
        }
    }

    public void startTimer() {
        if (handler == null) {
            return;
        }
        // Removing first keeps a single loop running when startTimer is called from several
        // places.
        handler.removeCallbacks(timerTask);
        handler.postDelayed(timerTask, 200);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void synBluetoothState(BluetoothStateEventBus eventBus) {
        // Both events recheck the binding state on the main thread.
        updateBindStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void syncBLeState(BleStateEventBus eventBus) {
        updateBindStatus();
    }

    public void updateTemp(String value) {
        // An empty value clears the step's reading and leaves the timer running. A number pauses
        // the timer (nextFragment unpauses it) and is stored. Text that is not a number makes
        // Double.valueOf throw.
        if (TextUtils.isEmpty(value)) {
            temperatureValues.put(currentStep, null);
        } else {
            timerPaused = true;
            temperatureValues.put(currentStep, Double.valueOf(value));
        }
    }

    /**
     * Serves the activity's own fragments list, so pager positions equal step numbers.
     */
    public static class PagerAdapter extends FragmentPagerAdapter {

        private ArrayList<Fragment> fragments;

        public PagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

    }

}
