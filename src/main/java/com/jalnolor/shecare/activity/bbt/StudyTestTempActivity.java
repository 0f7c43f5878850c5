/*
 * Runs a four-step thermometer calibration test in a non-swipeable view pager while taking in
 * readings pushed by the Bluetooth peripheral manager. Each batch of device readings becomes
 * UserTemperatureInfo records, which testStartTime splits into test readings for the current page
 * and older readings for sync. The older readings are deduplicated, checked for date and value
 * range, filtered against the local database, then saved and synced on an RxJava I/O thread.
 * nextFragment advances the pager, and updateTemp records one value per measurement step; at step
 * 3 the three values are uploaded and the reply picks the result screen. A one-second handler loop
 * shows a timeout dialog if step 2 or 3 sits idle for five minutes.
 */
package com.jalnolor.shecare.activity.bbt;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.githang.statusbar.StatusBarCompat;
import com.jalnolor.bluetoothsdk.ScPeripheralManager;
import com.jalnolor.bluetoothsdk.listener.ReceiveDataListenerAdapter;
import com.jalnolor.bluetoothsdk.model.ScPeripheralData;
import com.jalnolor.bluetoothsdk.util.BleTools;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.bbt.contract.ThermometerUploadContract;
import com.jalnolor.shecare.activity.bbt.contract.ThermometerUploadPresenterImpl;
import com.jalnolor.shecare.activity.bbt.fragment.BaseTempFragment;
import com.jalnolor.shecare.activity.bbt.fragment.TestTempFragment1;
import com.jalnolor.shecare.activity.bbt.fragment.TestTempFragment2;
import com.jalnolor.shecare.activity.bbt.fragment.TestTempFragment3;
import com.jalnolor.shecare.activity.bbt.fragment.TestTempStartFragment;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.eventbus.BBTEventBus;
import com.jalnolor.shecare.base.eventbus.BleStateEventBus;
import com.jalnolor.shecare.base.eventbus.BluetoothStateEventBus;
import com.jalnolor.shecare.base.eventbus.TemperatureBleScanEventBus;
import com.jalnolor.shecare.base.utils.ResultCode;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.TemperatureConverter;
import com.jalnolor.shecare.common.baseview.NoScrollViewPager;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.dialog.SingleOptionDialog;
import com.jalnolor.shecare.common.eventbusmsg.CurveMsg;
import com.jalnolor.shecare.common.eventbusmsg.TemperUploadMsg;
import com.jalnolor.shecare.http.model.StudyTestTempResp;
import com.jalnolor.shecare.http.postreq.StudyTestTempReq;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.LogTrigger;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.personal.model.HardwareManager;
import com.jalnolor.shecare.record.bean.UserTemperatureInfo;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.ReminderManager;
import com.jalnolor.shecare.server.ShecareServerHelper;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.utils.WebUrls;

import date.DateUtils2;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import app.db.RecordDao2;

import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 体温校准测试
 */
@Route(path = "/app/bbt/study_test_temp_nor")
public class StudyTestTempActivity extends BaseActivity {

    public String deviceAddr;

    /**
     * 退出弹窗是否弹出
     */
    private boolean exitDialogShowing;

    /**
     * Pages indexed by step number: 0 is the start page and 1 to 3 are the measurement steps, so
     * stepFragments.get(currentStep) is always the page on screen.
     */
    private ArrayList<Fragment> stepFragments;

    private NoScrollViewPager stepViewPager;

    /**
     * Pager position last reported by onPageSelected; the exit dialogs, the idle timer, updateTemp
     * and nextFragment all branch on it.
     */
    private int currentStep = 0;

    private TopBar topBar;

    private ImageView stepProgressImage;

    private TextView exitTextView;

    /**
     * 最后一次操作的时间
     */
    private long lastActionTime;

    public static Map<String, Boolean> deviceFoundMap = new HashMap<>();

    public Map<String, Boolean> deviceConnMap = new HashMap<>();

    /**
     * Readings not newer than testStartTime wait here for filtering and sync. Copy-on-write lists
     * let syncAndUploadRecordDatas remove items on the I/O thread while the receive callback
     * appends, without ConcurrentModificationException.
     */
    public List<UserTemperatureInfo> temperatureInfoList = new CopyOnWriteArrayList<>();

    /**
     * Readings from temperatureInfoList that are not yet uploaded; filled by
     * filterTemperatureforSync and drained by syncAndUploadRecordDatas.
     */
    public List<UserTemperatureInfo> syncTemperatureInfoList = new CopyOnWriteArrayList<>();

    /**
     * Readings timed after testStartTime; notifyShowTemp shows the newest one and then empties the
     * list.
     */
    public List<UserTemperatureInfo> testTemperatureInfoList = new CopyOnWriteArrayList<>();

    /**
     * Drives the one-second idle check in startTimer; onDestroy sets it to null so the loop stops
     * re-posting.
     */
    private Handler timerHandler;

    private RecordDao2 dbManager;

    /**
     * Value entered for each measurement step, keyed 1 to 3; a null value means that step's input
     * was emptied.
     */
    private HashMap<Integer, Double> stepTemperatures;

    /**
     * Epoch seconds at which the user confirmed the turn-off dialog on step 0; it stays 0 until
     * then.
     */
    private long testStartTime;

    /**
     * Compared with the "test_temp_from" intent extra in onCreate to decide whether the opening
     * prompt is shown.
     */
    public static int TEST_TEMP_FROM_INFO = 1;

    public static int TEST_TEMP_FROM_TODAY_MESSAGE = 2;

    /**
     * Idle limit for steps 2 and 3: 300000 ms, five minutes, checked against
     * System.currentTimeMillis() - lastActionTime.
     */
    private static final int OVERTIME_MS = 300000;
    /**
     * Kept as a field so onDestroy can remove the same listener instance that
     * initReceiveDataListener registered.
     */
    private ReceiveDataListenerAdapter receiveDataListener;
    private ScPeripheralManager peripheralManager;

    private boolean isThermometerStateOn() {
        return UserInfoManager.getInstance().isThermometerState();
    }

    /**
     * Last thermometer connection state passed to showBleState.
     */
    private boolean bleState;

    /**
     * 设置体温计连接状态
     */
    public void showBleState(boolean state) {
        bleState = state;
        // Only steps 1 to 3 are cast to BaseTempFragment; on the start page the state is stored
        // but no page is updated.
        if (currentStep > 0) {
            ((BaseTempFragment) stepFragments.get(currentStep)).updateDeviceStatus(state);
        }
    }

    /**
     * 设置蓝牙连接状态
     */
    public void showBluetoothState(boolean isOpenBluetooth) {
        // Same guard as showBleState: the start page gets no Bluetooth status update.
        if (currentStep > 0) {
            ((BaseTempFragment) stepFragments.get(currentStep)).updateBlueStatus(isOpenBluetooth);
        }

    }

    private boolean isBluetoothOn() {
        boolean bluetoothState = UserInfoManager.getInstance().isBluetoothState();
        // Returns true whenever BleTools reports Bluetooth enabled; otherwise it falls back to the
        // flag stored in UserInfoManager, so a stored true still wins when the adapter check says
        // false.
        bluetoothState = BleTools.checkBleEnable() ? true : bluetoothState;
        return bluetoothState;

    }

    /**
     * Reads both states and pushes them to the current page; called when a measurement page is
     * selected and on each connection-state event.
     */
    private void refreshConnectionStates() {
        final boolean isThermometerConnected = isThermometerStateOn();
        final boolean isBluetoothConnected = isBluetoothOn();

        showBleState(isThermometerConnected);
        showBluetoothState(isBluetoothConnected);
    }

    @Override
    protected boolean isStatusBarEnabled() {
        return true;
    }

    /**
     * 展示体温到界面
     */
    public void notifyShowTemp() {
        // Acts only on steps 1 to 3 with at least one test reading; with an empty list nothing is
        // shown and nothing is cleared.
        if (currentStep > 0 && testTemperatureInfoList != null && testTemperatureInfoList.size() > 0) {
            // The newest reading of the batch is shown; earlier readings from the same batch are
            // dropped by the clear below.
            UserTemperatureInfo tempInfo = testTemperatureInfoList.get(testTemperatureInfoList.size() - 1);
            String temp;
            // Readings are kept in Celsius (the 35 to 42 check in filterTempWithValidTime relies
            // on that), so they are converted with TemperatureConverter.getTemp only when the
            // display unit is not Celsius.
            if (TemperatureConverter.isTempUnitC()) {
                temp = String.valueOf(tempInfo.getTemperature());
            } else {
                temp = String.valueOf(TemperatureConverter.getTemp((float) tempInfo.getTemperature()));
            }
            ((BaseTempFragment) stepFragments.get(currentStep)).updateTempValue(temp);
            // Clearing makes each batch display once, so the next call shows only readings that
            // arrived later.
            testTemperatureInfoList.clear();
        }
    }

    /**
     * 过滤相同时间戳的温度数据
     */
    public void filterSameTemper() {
        if (temperatureInfoList == null) {
            return;
        }
        Logger.i("蓝牙指令：开始--过滤相同时间戳的温度数据,此时温度数据条数: " + temperatureInfoList.size());
        // For each position from the end down to 1, the entry is removed if any earlier entry has
        // the same measureTime, so the first occurrence of each time survives. Example with times
        // [10, 20, 10]: position 2 matches position 0 and is removed, giving [10, 20]; position 1
        // then finds no match and stays.
        if (temperatureInfoList.size() > 1) {
            for (int size = temperatureInfoList.size() - 1; size > 0; size--) {
                for (int index = 0; index < size; index++) {
                    if (temperatureInfoList.get(index).getMeasureTime() == temperatureInfoList.get(size)
                            .getMeasureTime()) {
                        // Removing at the outer position leaves every lower index unchanged, so
                        // the remaining scans stay valid; break moves straight on to the next
                        // lower position.
                        temperatureInfoList.remove(size);
                        break;
                    }
                }
            }
        }
        Logger.i("蓝牙指令：结束--过滤相同时间戳的温度数据,此时温度数据条数: " + temperatureInfoList.size());
    }

    /**
     * 过滤无效的时间戳
     */
    public void filterTempWithValidTime() {
        // Three passes run in order: too-early times, future dates, then out-of-range values. A
        // pass that empties the list shows its own toast, unless the bind screen is marked active
        // or the main screen is in the background, and returns before the later passes run.
        if (temperatureInfoList == null) {
            return;
        }
        Logger.i("蓝牙指令：开始--过滤无效时间体温数据");
        if (temperatureInfoList.size() != 0) {
            // Walking from the end lets remove(index) run without shifting entries that are still
            // to be visited.
            for (int index = temperatureInfoList.size() - 1; index >= 0; index--) {
                // Readings whose measureTime, in epoch seconds, falls below this cutoff are
                // removed and flagged through LogTrigger.
                if (temperatureInfoList.get(index).getMeasureTime() < 1420041600) { // 2015/1/1
                    LogTrigger.getInstance().setTempDateDistanceError(true);
                    temperatureInfoList.remove(index);
                }
            }
            Logger.i("蓝牙指令：过滤掉错误测温时间的温度(2015/1/1之前的),剩下条数: " + temperatureInfoList.size());
            if (temperatureInfoList.size() == 0) {
                if (UserInfoManager.getInstance().isBindActivityActive() || UserInfoManager.getInstance()
                        .isMainActivityInBg()) {
                } else {
                    ToastUtils2.show(getApplicationContext(), getString(R.string.bbt_past_post_fail));
                }
                return;
            }
        }
        long ct = System.currentTimeMillis();
        if (temperatureInfoList.size() != 0) {
            for (int index = temperatureInfoList.size() - 1; index >= 0; index--) {
                // measureTime is in seconds; multiplying by 1000 makes it comparable with
                // currentTimeMillis.
                long measureTime = temperatureInfoList.get(index).getMeasureTime() * 1000;
                // 15 * 24 * 3600 * 1000 is 1,296,000,000 ms, fifteen days, and fits in an int. A
                // reading that far from now in either direction only raises the LogTrigger flag;
                // this check removes nothing.
                if (Math.abs(ct - measureTime) >= 15 * 24 * 3600 * 1000) {
                    LogTrigger.getInstance().setTempDateDistanceError(true);
                }
                // A future reading is kept when its simple date string equals today's and removed
                // otherwise. Example: at 09:00, a reading stamped 18:00 the same day stays, while
                // one stamped the next day is removed.
                if (measureTime > ct) {
                    String todayStr = DateUtils2.getSimpleDate(ct / 1000);
                    String tmpDateStr = DateUtils2.getSimpleDate(measureTime / 1000);
                    if (!tmpDateStr.equals(todayStr)) {
                        temperatureInfoList.remove(index);
                    }
                }
            }
            Logger.i("蓝牙指令：过滤未来的温度,剩下条数: " + temperatureInfoList.size());
            if (temperatureInfoList.size() == 0) {
                if (UserInfoManager.getInstance().isBindActivityActive() || UserInfoManager.getInstance()
                        .isMainActivityInBg()) {

                } else {
                    ToastUtils2.show(getApplicationContext(), getString(R.string.bbt_future_post_fail));
                }
                return;
            }
        }
        if (temperatureInfoList.size() != 0) {
            for (int index = temperatureInfoList.size() - 1; index >= 0; index--) {
                // Accepts 35 to 42 inclusive; a value such as 34.99 or 42.01 is removed and sets
                // the temperature error flag.
                if (temperatureInfoList.get(index).getTemperature() > 42 || temperatureInfoList.get(index)
                        .getTemperature() < 35) {
                    LogTrigger.getInstance().setTempError(true);
                    temperatureInfoList.remove(index);
                }
            }
            Logger.i("蓝牙指令：过滤掉温度值偏离的数据,剩下条数: " + temperatureInfoList.size());
            // No return is needed here, as this is the last pass.
            if (temperatureInfoList.size() == 0) {
                if (UserInfoManager.getInstance().isBindActivityActive() || UserInfoManager.getInstance()
                        .isMainActivityInBg()) {

                } else {
                    ToastUtils2.show(getApplicationContext(), getString(R.string.bbt_valid_value_post_fail));
                }
            }
        }
        Logger.i("蓝牙指令：结束--过滤无效时间体温数据");
    }

    /**
     * 过滤本地已同步过的体温数据
     */
    public void filterTemperatureforSync() {
        // A null or empty list leaves syncTemperatureInfoList unchanged.
        if (temperatureInfoList == null || temperatureInfoList.size() == 0) {
            return;
        }
        for (int i = 0; i < temperatureInfoList.size(); i++) {
            long time = temperatureInfoList.get(i).getMeasureTime();
            // When the database holds no reading for this user at this time, the record is marked
            // BBT (isBBT 1); otherwise it keeps the 0 set in saveTemperatureData2List.
            int tempNum = dbManager.getTemperatureNum(UserInfoManager.getInstance().getUserName(), time);
            int type = temperatureInfoList.get(i).getType();
            if (tempNum == 0) {
                temperatureInfoList.get(i).setIsBBT(1);
            }
            // Readings already uploaded for this user, time and type are skipped; all others are
            // added to syncTemperatureInfoList. That list is not cleared here, and
            // syncAndUploadRecordDatas removes the synced readings from it after syncing.
            boolean isUploaded = dbManager.checkTemperatureIsUploaded(UserInfoManager.getInstance().getUserName(), time, type);
            if (isUploaded) {
                Logger.i("蓝牙指令：过滤重复时间体温数据" + temperatureInfoList.get(i)
                        .getTemperatureDate() + "  " + temperatureInfoList.get(i).getTemperature());
            } else {
                syncTemperatureInfoList.add(temperatureInfoList.get(i));
            }
        }
        Logger.i("蓝牙指令：待上传体温条数：" + syncTemperatureInfoList.size());
    }

    /**
     * 保存蓝牙接收的数据到UserTemperatureInfo实体类，注意此是缓存在List中的数据;后期会把List中的数据同步到本地数据库中
     */
    public void saveTemperatureData2List(String Temp, String readDate) {
        // Builds one unsaved record from a device reading: a random UUID as its ID, the same value
        // as both basal and measured temperature, the parsed time as measure and edit date, and
        // every status flag 0.
        long mTime = 0;
        mTime = DateUtils2.getStringToDate(readDate);
        UserTemperatureInfo temperatureInfo = new UserTemperatureInfo();
        temperatureInfo.setTemperatureID(UUID.randomUUID().toString());
        // Double.valueOf needs '.' as the decimal separator, which the DecimalFormat in
        // onReceiveData produces; a malformed string throws NumberFormatException.
        temperatureInfo.setBasalBodyTempreture(Double.valueOf(Temp));
        temperatureInfo.setTemperatureDate(DateUtils2.getDateTimeStr2bit(mTime));
        temperatureInfo.setIsBBT(0);
        temperatureInfo.setTemperatureEditDate(DateUtils2.getDateTimeStr2bit(mTime));
        temperatureInfo.setType(0);
        temperatureInfo.setDeleted(0);
        temperatureInfo.setTemperature(Double.valueOf(Temp));
        temperatureInfo.setUserName(UserInfoManager.getInstance().getUserName());
        temperatureInfo.setMeasureTime(mTime);
        temperatureInfo.setEditTime(System.currentTimeMillis() / 1000);
        temperatureInfo.setSyncType(0);
        temperatureInfo.setIsDelete(0);
        // 测试开始之后测量的是新的温度数据
        if (mTime > testStartTime) {
            // measureTime is treated as seconds elsewhere in this class, the unit of
            // testStartTime. While testStartTime is still 0, any reading with a positive time
            // counts as a test reading and lands here.
            testTemperatureInfoList.add(temperatureInfo);
        } else {
            temperatureInfoList.add(temperatureInfo);
        }
    }

    /**
     * 将待同步的体温保存到本地数据库
     */
    private void saveSyncedTemperatures(int syncType) {
        // Writes every pending record to the database with the given sync state; only syncType 0
        // then posts the update events. A null list does nothing, and an empty list skips the
        // writes but still posts for syncType 0.
        if (syncTemperatureInfoList != null) {
            if (syncTemperatureInfoList.size() != 0) {
                for (int i = 0; i < syncTemperatureInfoList.size(); i++) {
                    UserTemperatureInfo mTemperatureInfo = syncTemperatureInfoList.get(i);
                    mTemperatureInfo.setSyncType(syncType);
                    // Each record's syncType is overwritten before saving, so the stored state
                    // always matches the argument.
                    dbManager.saveTempearatureData(mTemperatureInfo);
                }
                Logger.i("将体温计数据保存到本地结束,同步状态:" + syncType + " 数量:" + syncTemperatureInfoList.size());
            }
            if (syncType == 0) {
                // The posted count comes from temperatureInfoList, not the saved list, so it
                // includes readings skipped as already uploaded; the value is attached only when
                // the count is exactly one.
                TemperUploadMsg temperUploadMsg = new TemperUploadMsg();
                temperUploadMsg.setRespCode(200);
                int tempNum = temperatureInfoList.size();
                temperUploadMsg.setNotifyTempNum(tempNum);
                if (tempNum == 1) {
                    temperUploadMsg.setNotifyTempValue(temperatureInfoList.get(0).getTemperature());
                }
                EventBus.getDefault().post(temperUploadMsg);
                Logger.i("更新基础体温数据");
                // Two more events, both built with default constructors, are posted after the
                // upload message.
                EventBus.getDefault().post(new BBTEventBus());
                EventBus.getDefault().post(new CurveMsg());
            }

        }

    }

    @Override
    public void onBackPressed() {
        // super is never called, so back does not close the activity directly; the flag pauses the
        // idle timer while the dialog is up.
        exitDialogShowing = true;
        new AlertDialogBuilder(StudyTestTempActivity.this).builder()
                .setTitle(getString(R.string.warm_prompt))
                .setMsg(getString(R.string.bind_result_exit_hint), 3)
                .setMsgMiddle(getString(R.string.bind_result_exit_hint1))
                .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming routes to the main screen and reports which step was skipped;
                        // this activity is not finished here, and exitDialogShowing stays true.
                        RouteNavigator.go("/app/main");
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
                // Cancel clears the flag so the idle countdown resumes.
                exitDialogShowing = false;
            }
        }).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the extra equals TEST_TEMP_FROM_INFO a prompt is shown first; its start button only
        // closes the prompt, while its skip button finishes the activity.
        if (getIntent().getIntExtra("test_temp_from", 0) == TEST_TEMP_FROM_INFO) {
            new AlertDialogBuilder(StudyTestTempActivity.this).builder()
                    .setTitle(getString(R.string.warm_prompt))
                    .setMsg(getString(R.string.test_study_home_hint), 3)
                    .setPositiveButton(getString(R.string.bind_result_start_study), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).setNegativeButton(getString(R.string.bind_result_skip), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }).show();
        }
        // Keeps the display awake while this window is in front, through steps that can stay idle
        // for minutes.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#FF7486"));

        Logger.i("get in StudyTestTempActivity! onCreate()!");
        dbManager = DbProvider.getInstance(this).getDBManager();
        // setContentView must come before initView, and initView before initData, because initData
        // configures the pager that initView looks up.
        setContentView(R.layout.activity_study_test_temp);
        initView();
        topBar.setMidTextColor(Color.WHITE);
        topBar.setBackgroundColor(Color.parseColor("#FF7486"));
        topBar.setLeftDrawable(R.drawable.left_back_white);
        topBar.setRightButtonVisible(false);
        // These UserInfoManager flags are cleared again in onDestroy, apart from bindState, which
        // is only set here.
        UserInfoManager.getInstance().setStudyTempActivityActive(true);
        UserInfoManager.getInstance().setBindActivityActive(true);
        UserInfoManager.getInstance().setBindState(true);
        initData();
        // The idle loop starts here; the receive listener is registered last, once dbManager and
        // the lists exist.
        startTimer();
        initReceiveDataListener();
    }

    private void initReceiveDataListener() {
        peripheralManager = ScPeripheralManager.getInstance();
        // 监听连接的设备发来的数据，需要在接收到体温数据后刷新界面上的测量值并保存数据库
        receiveDataListener = new ReceiveDataListenerAdapter() {
            @Override
            public void onReceiveData(String bluetoothAddress, List<ScPeripheralData> peripheralDataList) {

                // Null or empty batches are ignored.
                if (null == peripheralDataList || peripheralDataList.size() <= 0) {
                    return;
                }

                // 获取到体温数据

                if (temperatureInfoList == null) {
                    temperatureInfoList = new CopyOnWriteArrayList<>();
                }
                if (syncTemperatureInfoList == null) {
                    syncTemperatureInfoList = new CopyOnWriteArrayList<>();
                }
                // "0.00" with '.' as separator gives a string Double.valueOf can parse in any
                // locale; for example, 36.5 becomes "36.50" even where the default separator is a
                // comma.
                DecimalFormat format = new DecimalFormat("0.00");
                final DecimalFormatSymbols symbols = new DecimalFormatSymbols();
                symbols.setDecimalSeparator('.');
                format.setDecimalFormatSymbols(symbols);
                for (int i = 0; i < peripheralDataList.size(); i++) {
                    String formatTemp = format.format(peripheralDataList.get(i).getTemp());
                    saveTemperatureData2List(formatTemp, peripheralDataList.get(i).getDate());
                }
                Logger.i("蓝牙指令：准备上传体温数据>>>");
                // Order matters: notifyShowTemp first shows and drops the test readings, then the
                // rest are deduplicated, validated and checked against the database, so only
                // readings that pass every filter reach syncTemperatureInfoList.
                notifyShowTemp();
                filterSameTemper();
                filterTempWithValidTime();
                filterTemperatureforSync();

                // If nothing new survived filtering, no save or upload is scheduled; otherwise the
                // database writes and server sync run on an RxJava I/O thread, not in this
                // callback.
                if (syncTemperatureInfoList == null || syncTemperatureInfoList.size() <= 0) {
                    Logger.i("蓝牙指令：处理体温数据结束--->收到过体温但体温数据不符合规范");
                    return;
                }
                // 待上传温度的处理
                Schedulers.io().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {

                        // 再同步和上传
                        syncAndUploadRecordDatas();
                        Logger.i("蓝牙指令：处理体温数据结束");
                    }
                });
            }
        };

        // Registered once per onCreate and removed in onDestroy.
        peripheralManager.addReceiveDataListener(receiveDataListener);
    }

    /**
     * 同步并上报最新的体温数据
     */
    public void syncAndUploadRecordDatas() {
        // Save to the database and post the refresh events before the handled readings are removed
        // from the lists. The event count is read from temperatureInfoList.
        List<UserTemperatureInfo> syncedItems = new ArrayList<>(syncTemperatureInfoList);
        // The copies are taken before saving, so readings that a later callback appends while this
        // runs are left alone by the removeAll calls below and stay for the next round.
        List<UserTemperatureInfo> handledItems = new ArrayList<>(temperatureInfoList);
        saveSyncedTemperatures(0);
        Logger.i("开始准备将体温计数据上传到服务器");
        // The server sync starts only after the local save has returned.
        ShecareServerHelper.syncRecords(this);
        syncTemperatureInfoList.removeAll(syncedItems);
        temperatureInfoList.removeAll(handledItems);
    }

    private void initData() {
        timerHandler = new Handler();
        stepTemperatures = new HashMap<>();

        // 设置ViewPager最多缓存四个界面
        stepViewPager.setOffscreenPageLimit(4);
        // 不允许手势滑动ViewPager，防止非点击下一步出现页面乱跳动
        stepViewPager.setNoScroll(true);

        // The order of adds fixes the step numbers 0 to 3 that currentStep, the stepTemperatures
        // keys and PagerAdapter.getCount rely on.
        stepFragments = new ArrayList<>();
        TestTempStartFragment testTempStartFragment = new TestTempStartFragment();
        stepFragments.add(testTempStartFragment);

        TestTempFragment1 testTempFragment1 = new TestTempFragment1();
        stepFragments.add(testTempFragment1);
        TestTempFragment2 testTempFragment2 = new TestTempFragment2();
        stepFragments.add(testTempFragment2);
        TestTempFragment3 testTempFragment3 = new TestTempFragment3();
        stepFragments.add(testTempFragment3);

        stepViewPager.setAdapter(new PagerAdapter(getSupportFragmentManager(), stepFragments));
        stepViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // currentStep follows the pager, so it changes only when the new page is selected,
                // not when nextFragment is called.
                currentStep = position;
                if (currentStep == 0) {
                    topBar.setText(getString(R.string.study_true_test_temp));
                    exitTextView.setVisibility(View.GONE);
                    stepProgressImage.setVisibility(View.GONE);
                } else {
                    // Entering a measurement step pushes the current connection states into the
                    // new page and shows the exit link and progress image.
                    refreshConnectionStates();
                    exitTextView.setVisibility(View.VISIBLE);
                    stepProgressImage.setVisibility(View.VISIBLE);
                    switch (currentStep) {
                        case 1:
                            topBar.setText(getString(R.string.study_test_temp_title1));
                            break;
                        case 2:
                            topBar.setText(getString(R.string.study_test_temp_title2));
                            break;
                        case 3:
                            topBar.setText(getString(R.string.study_test_temp_title3));
                            break;
                    }

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initView() {
        topBar = (TopBar) findViewById(R.id.topBar);
        // The left button opens the same exit dialog as back; the right button, made visible after
        // step 0, opens the help page.
        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3() {
            @Override
            public void leftClick() {
                exitDialogShowing = true;
                new AlertDialogBuilder(StudyTestTempActivity.this).builder()
                        .setTitle(getString(R.string.warm_prompt))
                        .setMsg(getString(R.string.bind_result_exit_hint), 3)
                        .setMsgMiddle(getString(R.string.bind_result_exit_hint1))
                        .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                RouteNavigator.go("/app/main");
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
                        exitDialogShowing = false;
                    }
                }).show();
            }

            @Override
            public void rightClick() {
                RouteNavigator.go("/app/test/paper/help", "url", WebUrls.studyTestTempHelpUrl);
            }

            @Override
            public void midLeftClick() {
            }

            @Override
            public void midRightClick() {
            }
        });

        this.stepProgressImage = (ImageView) findViewById(R.id.study_test_temp_steps_progress);
        exitTextView = (TextView) findViewById(R.id.study_test_temp_exit_tv);
        // The exit text opens the same exit dialog and sets the same flag.
        exitTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialogShowing = true;
                new AlertDialogBuilder(StudyTestTempActivity.this).builder()
                        .setTitle(getString(R.string.warm_prompt))
                        .setMsg(getString(R.string.bind_result_exit_hint), 3)
                        .setMsgMiddle(getString(R.string.bind_result_exit_hint1))
                        .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                RouteNavigator.go("/app/main");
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
                        exitDialogShowing = false;
                    }
                }).show();
            }
        });

        // Looked up last; initData uses it after initView returns.
        stepViewPager = (NoScrollViewPager) findViewById(R.id.vp_study_test_temp);
    }

    /**
     * 进入下一步
     */
    public void nextFragment() {
        // Leaving step 1 or 2 restarts the idle clock for the next step, since the timer checks
        // only steps 2 and 3.
        if (currentStep == 1 || currentStep == 2) {
            lastActionTime = System.currentTimeMillis();
        }
        // With a bound thermometer, step 0 asks the user to turn the device off; only confirming
        // sets testStartTime, switches the bar to the white style and advances. With no bound
        // thermometer the method falls through to the plain advance, and testStartTime stays 0.
        if (currentStep == 0 && !HardwareManager.thermometerList(this).isEmpty()) {
            new SingleOptionDialog(this).builder().title(getString(R.string.warm_prompt))
                    .buttonText(getString(R.string.sure))
                    .content(getString(R.string.please_turn_off_device))
                    .initEvent(new SingleOptionDialog.ButtonClickListener() {
                        @Override
                        public void clickButton() {
                            testStartTime = System.currentTimeMillis() / 1000;
                            StatusBarCompat.setStatusBarColor(StudyTestTempActivity.this, Color.WHITE);
                            topBar.setMidTextColor(Color.BLACK);
                            topBar.setBackgroundColor(Color.WHITE);
                            topBar.setLeftDrawable(R.drawable.left_back_black);
                            topBar.setRightButtonVisible(true);
                            stepViewPager.setCurrentItem(currentStep + 1);
                        }
                    }).show();
            return;
        }
        // At the last step the three entered values are uploaded instead of advancing.
        if (currentStep == 3) {
            ThermometerUploadPresenterImpl thermometerUploadPresenter = new ThermometerUploadPresenterImpl(new ThermometerUploadContract
                    .ThermometerUploadView() {
                @Override
                public void onSuccess(StudyTestTempResp response) {
                    // The returned course state is kept in memory, saved as a user preference and
                    // passed to the reminder; 2 opens the fail result, 3 the success result, and
                    // the activity finishes whatever the value.
                    UserInfoManager.getInstance().setCourseThermometer(response.getData());
                    dbManager.updateUserPreference(UserInfoManager.getInstance().getUserName(),
                            "shecare_course_thermometer", response.getData());
                    ReminderManager.getInstance(StudyTestTempActivity.this)
                            .studyTestTempRemind(UserInfoManager.getInstance().getCourseThermometer());
                    if (UserInfoManager.getInstance().getCourseThermometer() == 2) {
                        RouteNavigator.go("/app/bbt/study_test_temp_result", "test_temp_from", StudyTestTempVideoResultActivity
                                        .TEST_TEMP_FROM_BIND, "test_temp_result"
                                , StudyTestTempVideoResultActivity.TEST_TEMP_RESULT_FAIL);

                    } else if (UserInfoManager.getInstance().getCourseThermometer() == 3) {
                        RouteNavigator.go("/app/bbt/study_test_temp_result", "test_temp_from", StudyTestTempVideoResultActivity
                                        .TEST_TEMP_FROM_BIND, "test_temp_result"
                                , StudyTestTempVideoResultActivity.TEST_TEMP_RESULT_SUCCESS);
                    }
                    finish();
                }

                @Override
                public void showError(int errorCode) {
                    // Failures only show a toast; the user stays on step 3 and can send again.
                    ToastUtils2.show(StudyTestTempActivity.this, ResultCode.getMessage(errorCode));
                }

                @Override
                public void showError() {
                    ToastUtils2.show(StudyTestTempActivity.this, "网络错误");
                }
            });
            StudyTestTempReq studyTestTempReq = new StudyTestTempReq();
            studyTestTempReq.setCreateTime(System.currentTimeMillis() / 1000);
            // The unit sent is the display setting at the moment of upload.
            if (TemperatureConverter.isTempUnitC()) {
                studyTestTempReq.setUnit(StudyTestTempReq.UNIT_C);
            } else {
                studyTestTempReq.setUnit(StudyTestTempReq.UNIT_F);
            }
            ArrayList<Double> temperatureList = new ArrayList<>();
            // Values are read by step key; a step whose input was emptied or never filled adds
            // null to the list.
            temperatureList.add(stepTemperatures.get(1));
            temperatureList.add(stepTemperatures.get(2));
            temperatureList.add(stepTemperatures.get(3));
            studyTestTempReq.setTemperatures(temperatureList);
            thermometerUploadPresenter.uploadStudyThermometer(studyTestTempReq);
            return;
        }
        stepViewPager.setCurrentItem(currentStep + 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the handler ends the idle loop: a runnable already posted still runs once, but
        // its startTimer call then returns at once.
        timerHandler = null;
        Logger.i("onDestroy");
        UserInfoManager.getInstance().setDeviceConnectActive(false);
        UserInfoManager.getInstance().setBindActivityActive(false);
        UserInfoManager.getInstance().setStudyTempActivityActive(false);
        // Pending readings are dropped together with the activity.
        temperatureInfoList.clear();
        syncTemperatureInfoList.clear();
        // Stops the peripheral manager from delivering batches to this activity's listener.
        peripheralManager.removeReceiveDataListener(receiveDataListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.i("onResume");
        // With a bound thermometer that is not connected, a scan request is posted every time the
        // screen resumes.
        if (!HardwareManager.thermometerList(this).isEmpty() && !UserInfoManager.getInstance().isThermometerState()) {
            EventBus.getDefault().post(new TemperatureBleScanEventBus());
        }
    }

    public void startTimer() {
        if (timerHandler == null) {
            return;
        }
        // Runs every 1000 ms and re-posts itself through startTimer unless it has just shown the
        // timeout dialog.
        timerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentStep == 2 || currentStep == 3) {
                    // While an exit dialog is open, lastActionTime moves forward one second per
                    // tick, which pauses the countdown. Example: two minutes with the dialog open
                    // add 120,000 ms, so the time left before the timeout is unchanged.
                    if (exitDialogShowing) {
                        lastActionTime = lastActionTime + 1000;
                    } else if (System.currentTimeMillis() - lastActionTime > OVERTIME_MS) {
                        new SingleOptionDialog(StudyTestTempActivity.this).builder().title(getString(R.string
                                .warm_prompt)).buttonText(getString(R.string.study_test_temp_again))
                                .content(getString(R.string.study_test_temp_overtime)).setCancelable(false).setCanceledOnTouchOutside(false).initEvent(new SingleOptionDialog.ButtonClickListener() {
                            @Override
                            public void clickButton() {
                                RouteNavigator.go("/app/bbt/study_test_temp");
                                finish();
                            }
                        }).show();
                        if (currentStep == 2) {
                            StatisticsReporter.statisticsCommon("APP_STUDY_TEST_TEMP_STEPS2_OVERTIME");
                        } else if (currentStep == 3) {
                            StatisticsReporter.statisticsCommon("APP_STUDY_TEST_TEMP_STEPS3_OVERTIME");
                        }
                        return;
                    }
                }
                startTimer();
            }
        }, 1000);
    }

    /**
     * 接收连接状态的通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void synBluetoothState(BluetoothStateEventBus event) {
        // Both subscribers handle their events on the main thread and refresh the same two states.
        refreshConnectionStates();
    }

    /**
     * 接收连接状态的通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void syncBLeState(BleStateEventBus event) {
        refreshConnectionStates();
    }

    public void updateTemp(String temp) {
        // Any input counts as activity and resets the idle clock.
        lastActionTime = System.currentTimeMillis();
        // Empty input stores null for the step; any other text must parse as a double, or
        // parseDouble throws NumberFormatException.
        if (TextUtils.isEmpty(temp)) {
            stepTemperatures.put(currentStep, null);
        } else {
            stepTemperatures.put(currentStep, Double.parseDouble(temp));
        }
        // The progress image reflects the step whose value was just entered; step 0 leaves it
        // unchanged.
        switch (currentStep) {
            case 1:
                stepProgressImage.setImageResource(R.drawable.test_temp_progress_step1);
                break;
            case 2:
                stepProgressImage.setImageResource(R.drawable.test_temp_progress_step2);
                break;
            case 3:
                stepProgressImage.setImageResource(R.drawable.test_temp_progress_step3);
                break;
        }
    }

    /**
     * Static, so it keeps no reference to the activity; pages come only from the list passed in.
     */
    public static class PagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragments;

        public PagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The fixed count of 4 must match the size of the list, since getItem indexes it
            // directly.
            return 4;
        }
    }

}
