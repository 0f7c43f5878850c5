/*
 * Runs the phone's Bluetooth LE link to bound devices for the main screen. It scans for a bound
 * address, connects, and routes the device's replies into UserInfoManager state, the save helpers
 * and EventBus events. A broadcast receiver reacts to adapter power changes and to app broadcasts
 * for unit sync, data fetch and background scan results. startScan either posts a delayed
 * foreground scan or starts a background service. Permission prompts go through the activity's
 * popup coordinator, and pendingAction holds the coordinator's interaction callback until the flow
 * ends. initBleSdk sets bleManager and receiveListener, which the scan, connect and command paths
 * use.
 */
package com.jalnolor.shecare.main.model;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.StringRes;

import com.google.gson.Gson;
import com.jalnolor.bluetoothsdk.BleCommand;
import com.jalnolor.bluetoothsdk.Config;
import com.jalnolor.bluetoothsdk.ScPeripheralManager;
import com.jalnolor.bluetoothsdk.http.respmodel.PaperDetailResp;
import com.jalnolor.bluetoothsdk.info.PaperBoxInfo;
import com.jalnolor.bluetoothsdk.listener.ReceiveDataListenerAdapter;
import com.jalnolor.bluetoothsdk.listener.ScanResultListener;
import com.jalnolor.bluetoothsdk.model.BleCommandData;
import com.jalnolor.bluetoothsdk.model.ScPeripheral;
import com.jalnolor.bluetoothsdk.model.ScPeripheralData;
import com.jalnolor.bluetoothsdk.util.BleCode;
import com.jalnolor.bluetoothsdk.util.BleTools;
import com.jalnolor.bluetoothsdk.util.LogUtils;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.bbt.UploadTempResultActivity;
import com.jalnolor.shecare.base.eventbus.AutoUploadPaperBoxDataEvent;
import com.jalnolor.shecare.base.eventbus.AutoUploadPaperBoxLdDataEvent;
import com.jalnolor.shecare.base.eventbus.BleStateEventBus;
import com.jalnolor.shecare.base.eventbus.BluetoothStateEventBus;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.CycleConstants;
import com.jalnolor.shecare.common.TemperatureUtils;
import com.jalnolor.shecare.common.al.DayUnitDSOutput;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.dialog.CustomAlertDialog;
import com.jalnolor.shecare.common.eventbusmsg.ConnectStateMsg;
import com.jalnolor.shecare.common.eventbusmsg.MyDeviceMsg;
import com.jalnolor.shecare.common.eventbusmsg.TemperUploadMsg;
import com.jalnolor.shecare.http.model.PaperBoxData;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.LogConfig2;
import com.jalnolor.shecare.log.LogManager;
import com.jalnolor.shecare.log.LogTrigger;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.main.MainActivity;
import com.jalnolor.shecare.main.contract.BleContract;
import com.jalnolor.shecare.personal.device.BleFeatureChecker;
import com.jalnolor.shecare.personal.device.DeviceBoxConnectActivity;
import com.jalnolor.shecare.personal.model.BluetoothDeviceManager;
import com.jalnolor.shecare.record.bean.UserTemperatureInfo;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.PushRegisterUtil;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.service.BleService;
import com.jalnolor.shecare.stickycalendar.model.PaperDataUploader;
import com.jalnolor.shecare.stickycalendar.model.TemperatureDataHandler;
import com.jalnolor.shecare.utils.NotificationHelper;

import date.DateUtils2;
import app.util.DeviceUtils;
import trace.TraceLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds a Handler built in the constructor, so every posted scan, flush and feature check runs on
 * that handler's thread. The scanning flag and macConnectedMap are static, so all instances share
 * them.
 */
public class BleDeviceController {

    /**
     * Static, so every instance shares it. startScanInternal clears it before each scan.
     */
    public static Map<String, Boolean> macConnectedMap = new HashMap<>();
    /**
     * Cleared at the start of each internal scan together with macConnectedMap.
     */
    public Map<String, Boolean> scannedDevices = new HashMap<>();
    /**
     * Delay in milliseconds that startScan waits before running a foreground scan. It is static,
     * so changing it affects every instance.
     */
    public static int scanIntervalMs = 2500;
    /**
     * Set only by showBindedDeviceDialog and never reset here, so the new-device prompt is
     * considered at most once per controller.
     */
    public boolean bindPromptShown = false;
    /**
     * Set when a scan picks a bound device, when the SDK reports a connection, or from a
     * background scan result. It is cleared on the disconnect callback. An empty value makes the
     * command senders toast "not connected" instead of sending.
     */
    public String connectedMac;
    private MainActivity activity;
    private BleContract.BlePresenter view;
    private ScPeripheralManager bleManager;
    private ReceiveDataListenerAdapter receiveListener;
    /**
     * Its device type selects which branch of the receive listener handles incoming data. It is
     * null while nothing is connected.
     */
    private ScPeripheral connectedPeripheral;
    /**
     * True only after the service start call returned without throwing, and false again once the
     * stop intent was sent. isScanIng counts it as scanning, so startScan posts no extra
     * foreground scan.
     */
    private boolean backgroundServiceRunning;
    private BroadcastReceiver bleStateReceiver;
    private Handler handler;
    /**
     * Reset on every disconnect, so each new connection calls saveTempDataStart again until the
     * first type-1 update arrives.
     */
    private boolean firstDataReceived;
    /**
     * True while a history-data request is outstanding. The next non-null batch in onReceiveData
     * clears it and treats the sync as finished.
     */
    private boolean historySyncPending;
    /**
     * Once the user cancels, or the checker intercepts, checkBleFeatures returns false until
     * next(), reCheckBleFeatures or checkAndScan clears this flag.
     */
    private boolean featureCheckSkipped;
    /**
     * Set once the Bluetooth prompt starts and never reset here, so that prompt runs at most once
     * per controller.
     */
    private boolean bluetoothPromptShown;
    /**
     * Set once the optional background permission is requested and never reset here, so it is
     * asked at most once per controller.
     */
    private boolean backgroundPromptShown;
    /**
     * The Runnable returned by the popup coordinator's beginInteraction. runPendingAction runs it
     * once and clears it, and checkAndScan does nothing while it is null.
     */
    private Runnable pendingAction;
    /**
     * Set by destroy. Queued popup callbacks and scan entry points check it, so work queued
     * earlier does nothing afterwards.
     */
    private boolean destroyed;
    /**
     * One shared instance, so the same object can be posted, handed to whenInteractive and later
     * removed with removeCallbacks. A new lambda on each use could not be removed.
     */
    private final Runnable featureCheckTask = this::checkAndScan;
    /**
     * Static and shared. It is set true just before the SDK scan starts and cleared by stopScan or
     * when starting the scan throws.
     */
    private static boolean scanning;
    /**
     * Posted with a delay by startScan and removed by stopScan, so at most one delayed foreground
     * scan is pending.
     */
    private Runnable scanRunnable = new Runnable() {

        @Override
        public void run() {
            scanLeDevice();
        }
    };

    /**
     * new Handler() with no Looper argument binds to the calling thread's Looper, so the
     * controller must be built on a thread that has one, such as the main thread. The receiver is
     * only created here; registerBleReceiver attaches it.
     */
    public BleDeviceController(MainActivity activity, BleContract.BlePresenter view) {
        this.activity = activity;
        this.view = view;
        handler = new Handler();
        bleStateReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                int state;
                String action = intent.getAction();
                // EXTRA_STATE defaults to ERROR, which matches no case below, so a missing extra
                // is ignored.
                if (action != null && action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                    state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    switch (state) {
                        // When the adapter turns off, the code publishes the off state, posts
                        // disconnected code 0 (which also stamps the connect time) and stops
                        // scanning. Scanning resumes only on STATE_ON.
                        case BluetoothAdapter.STATE_OFF:
                            notifyBluetoothState(false);
                            Logger.i("蓝牙指令：手机蓝牙关闭");
                            notifyConnectState(0);
                            stopScan();
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            Logger.i("蓝牙指令：手机蓝牙正在关闭");
                            break;
                        case BluetoothAdapter.STATE_ON:
                            notifyBluetoothState(true);
                            Logger.i("蓝牙指令：手机蓝牙开启");
                            // restartScan also clears featureCheckSkipped, so a scan after
                            // Bluetooth comes back may prompt again.
                            restartScan();
                            break;
                        case BluetoothAdapter.STATE_TURNING_ON:
                            Logger.i("蓝牙指令：手机蓝牙正在开启");
                            break;
                    }
                } else if (action != null && action.equals("com.jalnolor.ble.app_uint_changed")) {
                    Logger.i("蓝牙指令：温度单位变化 isTempUnitC:" + TemperatureUtils.isTempUnitC());
                    if (!TextUtils.isEmpty(connectedMac)) {
                        BleCommandData value = new BleCommandData();
                        value.setParam1(TemperatureUtils.isTempUnitC() ? 1 : 2);
                        ScPeripheralManager.getInstance().sendPeripheralCommand(connectedMac, BleCommand.SYNC_THERMOMETER_UNIT, value);
                    }
                } else if (TextUtils.equals(action, "com.jalnolor.ble.app_foreground_scan_result")) {
                    Logger.i("蓝牙指令：后台开始扫描蓝牙设备");
                    int requestCode = intent.getIntExtra("requestCode", 0);
                    // The service's result is used only while the background service runs, nothing
                    // is connected and no foreground scan is active. The code takes the found
                    // address, stops any scan and connects, or rescans if the extra was empty. If
                    // the result is not used and the app is in front, the SDK's background scan is
                    // force-stopped with the broadcast's request code, which defaults to 0.
                    if (backgroundServiceRunning && TextUtils.isEmpty(connectedMac) && !isScanningFlag()) {
                        connectedMac = intent.getStringExtra("scanAddress");
                        stopScan();
                        if (!TextUtils.isEmpty(connectedMac)) {
                            bleManager.connectPeripheral(connectedMac);
                        } else {
                            scanLeDevice();
                        }
                        StatisticsReporter.statisticsCommon("APP_FOREGROUND_SCAN_RESULT");
                    } else if (App.getInstance().isForeground()) {
                        bleManager.stopBackgroundScanForce(requestCode);
                    }
                } else if (action != null && action.equals("com.jalnolor.ble.app_get_data")) {
                    if (!TextUtils.isEmpty(connectedMac)) {
                        ScPeripheralManager.getInstance().sendPeripheralCommand(connectedMac, BleCommand.GET_DEVICE_DATA);
                    } else {
                        ToastUtils2.show(activity, getResString(R.string.unconnect_device));
                    }
                }
            }
        };
    }

    /**
     * Prefers the current foreground BaseActivity, so a dialog that showProgress opened on another
     * screen is closed there. Otherwise it falls back to the main activity.
     */
    private void dismissProgress() {
        if (App.getInstance().getForegroundActivity() != null && App.getInstance().getForegroundActivity() instanceof BaseActivity) {
            ((BaseActivity) App.getInstance().getForegroundActivity()).dismissProgressDialog();
        } else {
            activity.dismissProgressDialog();
        }
    }

    /**
     * Cancels any posted featureCheckTask, then runs and clears pendingAction. A second call does
     * nothing, so every exit of the permission flow can call it.
     */
    private void runPendingAction() {
        handler.removeCallbacks(featureCheckTask);
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    /**
     * Looks up today's entry in App.DayUnitDSOutputMap, keyed by the timestamp of today at
     * 12:00:00. When there is no entry, null is passed to getViewPeriod.
     */
    private String getPeriodText() {
        long simpleDate = DateUtils2.getStringToDate(DateUtils2.getSimpleDate() + " 12:00:00");
        DayUnitDSOutput output = App.DayUnitDSOutputMap.get(simpleDate);
        String period = null;
        if (output != null) {
            period = output.getPeriod(UserInfoManager.getInstance().getStatus());
        }
        return DayUnitDSOutput.getViewPeriod(period);
    }

    /**
     * Builds the notification body in up to three parts. Example: with notifyTemp 1 the
     * temperature template is filled with the converted value plus its unit; any other count uses
     * the default text. If a period text exists, the result becomes "<period text>,<content>". The
     * closing string is always appended.
     */
    private String buildNotifyContent(int notifyTemp, double notifyTempValue) {
        String content = App.getAppString(R.string.ble_temp_bg_notif_def_content);
        if (notifyTemp == 1) {
            content = String.format(App.getAppString(R.string.ble_temp_bg_notif_content), TemperatureUtils.getTemp((float) notifyTempValue) + TemperatureUtils.getTempUnit());
        }
        String period = getPeriodText();
        String periodText = "";
        if (period != null) {
            // The period sentence goes before the temperature sentence, joined by a comma.
            periodText = String.format(App.getAppString(R.string.ble_temp_bg_notif_content_period), period) + "," + content;
            content = periodText;
        }
        content += App.getAppString(R.string.ble_temp_bg_notif_content_last);
        return content;
    }

    private String getResString(@StringRes int resId) {
        return activity.getString(resId);
    }

    /**
     * The same conditions are tested when the popup is queued and again when it runs, because the
     * controller may be destroyed or the prompt already shown while it waits in the queue.
     */
    private void requestBackgroundPermission() {
        if (!backgroundPromptShown && BleFeatureChecker.checkPrompt(true)
                && BleFeatureChecker.shouldRequestBackgroundPermission(activity)) {
            activity.getPopupCoordinator().enqueue("optional-background-bluetooth", 10, false, activity::isIdentityHomeVisible, () -> {
                if (destroyed || backgroundPromptShown || !BleFeatureChecker.checkPrompt(true)
                        || !BleFeatureChecker.shouldRequestBackgroundPermission(activity)) {
                    return;
                }
                backgroundPromptShown = true;
                // The interaction callback goes to the permission request itself, not into
                // pendingAction, so runPendingAction never touches it.
                Runnable runnable = activity.getPopupCoordinator().beginInteraction();
                BleFeatureChecker.requestOptionalBackgroundPermission(activity, runnable);
            });
        }
    }

    /**
     * Paper-box state is true only when connected and the connected peripheral has type 11 or 9.
     * connectedPeripheral must be set before this call on connect. The event is posted after both
     * user-info updates, so subscribers read the new state.
     */
    private void notifyConnectionState(boolean isConnect) {
        UserInfoManager.getInstance().setThermometerState(isConnect);
        UserInfoManager.getInstance().setPaperBoxState(connectedPeripheral != null
                && (connectedPeripheral.getDeviceType() == 11 || connectedPeripheral.getDeviceType() == 9) && isConnect);
        EventBus.getDefault().post(new BleStateEventBus(isConnect));
    }

    private void notifyBluetoothState(boolean isBluetoothOn) {
        UserInfoManager.getInstance().setBluetoothState(isBluetoothOn);
        EventBus.getDefault().post(new BluetoothStateEventBus(isBluetoothOn));
    }

    /**
     * Returns early when destroyed, finishing or not ready; the prompting path lives in
     * scanLeDevice and checkAndScan. The flag is set before startScan, so results that arrive at
     * once already pass the isScanningFlag check.
     */
    private void startScanInternal() {
        if (destroyed || activity.isFinishing() || !BleFeatureChecker.isReadyForScan(activity)) {
            return;
        }
        requestBackgroundPermission();
        Logger.i("蓝牙指令：开始扫描,已绑定设备：" + UserInfoManager.getInstance().getMacAddressList());
        macConnectedMap.clear();
        scannedDevices.clear();
        scanning = true;
        try {
            bleManager.addReceiveDataListener(receiveListener);
            bleManager.startScan(new ScanResultListener() {

                @Override
                public void onScannerResult(List<ScPeripheral> list) {
                    // Ignores batches that arrive after stopScan cleared the flag.
                    if (list == null || !isScanningFlag()) {
                        return;
                    }
                    int index = 0;
                    ArrayList<String> macList = UserInfoManager.getInstance().getMacAddressList();
                    while (index < list.size()) {
                        ScPeripheral peripheral = list.get(index);
                        // First pass: picks the first device with a non-zero type whose address is
                        // bound and which the status rule allows. It then stops the scan and
                        // connects, and the connect callback finishes the setup. Example: with
                        // status 1, a bound type-8 device is skipped and the loop moves on; with
                        // status 3 it would connect.
                        if ((peripheral.getDeviceType() != 0) && !macList.isEmpty() && macList.contains(peripheral.getMacAddress())) {
                            // fetal monitors (6, 8, 10) are only connected when the status is 3
                            if ((UserInfoManager.getInstance().getStatus() != 3)
                                    && peripheral.getDeviceType() != 6 && peripheral.getDeviceType() != 8
                                    && peripheral.getDeviceType() != 10
                                    || UserInfoManager.getInstance().getStatus() == 3) {
                                connectedMac = peripheral.getMacAddress();
                                connectedPeripheral = peripheral;
                                Logger.i("蓝牙指令：已扫描到 device! 停止扫描! " + connectedMac);
                                stopScan();
                                Logger.i("蓝牙指令：开始请求连接设备:" + peripheral.getMacAddress());
                                bleManager.connectPeripheral(peripheral.getMacAddress());
                                break;
                            }
                        }
                        index++;
                    }
                    // A connect in the first pass has already cleared the flag through stopScan,
                    // so the new-device prompt is then skipped.
                    if (!isScanningFlag()) {
                        return;
                    }
                    // Second pass: the first named, unbound device with a non-zero type asks for
                    // the bind dialog. showBindedDeviceDialog shows it only when no device is
                    // bound at all.
                    for (int i = 0; i < list.size(); i++) {
                        ScPeripheral peripheral = list.get(i);
                        if (!TextUtils.isEmpty(peripheral.getDeviceName()) && !macList.contains(peripheral.getMacAddress())
                                && peripheral.getDeviceType() != 0) {
                            showBindedDeviceDialog(peripheral.getDeviceType());
                            return;
                        }
                    }
                }

                @Override
                public void onScanFailed(int errorCode) {
                    // The same fixed alert is shown whatever errorCode is.
                    AlertDialogBuilder.showAlertDialog(activity, getResString(R.string.warm_prompt), getResString(R.string.blueetooth_error), getResString(R.string.ok), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Clearing the flag lets a later startScan try again, since isScanIng would otherwise
            // stay true.
            e.printStackTrace();
            Logger.d("蓝牙指令：scanLeDevice error：" + e.getMessage());
            scanning = false;
        }
    }

    private void showProgress(String message) {
        if (App.getInstance().getForegroundActivity() != null && App.getInstance().getForegroundActivity() instanceof BaseActivity) {
            ((BaseActivity) App.getInstance().getForegroundActivity()).showProgressDialog(message);
        } else {
            activity.showProgressDialog(message);
        }
    }

    /**
     * Codes used here: 1 on connect, 0 on disconnect or adapter off. disConnectBle posts 0 or 2
     * itself. Every call also stamps and saves the connect time.
     */
    private void notifyConnectState(int code) {
        Logger.i("更新设备连接状态信息");
        ConnectStateMsg view = new ConnectStateMsg();
        view.setRespCode(code);
        EventBus.getDefault().post(view);
        saveConnectTime();
    }

    /**
     * Package-private and static, so it reads the shared flag for every instance.
     */
    static boolean isScanningFlag() {
        return scanning;
    }

    /**
     * Continues the prompt flow only while pendingAction is held. If ready, it releases and scans;
     * if prompts are disabled, it just releases; if the coordinator is busy, it re-runs when it
     * becomes interactive. Otherwise it starts the feature check. A false result keeps
     * pendingAction held until a checker callback or onActivityResult moves the flow on.
     */
    private void checkAndScan() {
        if (destroyed || pendingAction == null) {
            return;
        }
        if (BleFeatureChecker.isReadyForScan(activity)) {
            runPendingAction();
            startScanInternal();
            return;
        }
        if (!BleFeatureChecker.checkPrompt(true)) {
            runPendingAction();
            return;
        }
        if (!activity.getPopupCoordinator().isInteractive()) {
            activity.getPopupCoordinator().whenInteractive(featureCheckTask);
            return;
        }
        // Clears an earlier cancel, so this prompt is really shown instead of checkBleFeatures
        // returning false at once.
        featureCheckSkipped = false;
        try {
            if (checkBleFeatures(true)) {
                runPendingAction();
                startScanInternal();
            }
        } catch (RuntimeException exception) {
            // The interaction is still released on failure, so the coordinator does not keep
            // waiting for it.
            runPendingAction();
            Logger.e("Bluetooth permission flow failed: " + exception.getClass().getSimpleName());
        }
    }

    /**
     * Runs the check with isOpen false, so its callbacks change only the skip flag and leave
     * pendingAction alone.
     */
    public boolean checkBleFeatures() {
        return checkBleFeatures(false);
    }

    /**
     * The destroyed flag is set first, so queued popups and posted tasks bail out. The pending
     * interaction is released, and every handler callback is dropped, including scanRunnable,
     * featureCheckTask and the listener's flush task. Then the receiver, scan, service and
     * connection are torn down.
     */
    public void destroy() {
        destroyed = true;
        runPendingAction();
        handler.removeCallbacksAndMessages(null);
        unRegisterBleReceiver();
        stopScan();
        stopBackgroundScanService();
        disConnectBle();
        if (bleManager != null) {
            bleManager.removeReceiveDataListener(receiveListener);
            bleManager.disconnectPeripheral();
        }
    }

    /**
     * Clears the thermometer and paper-box states at once instead of waiting for the disconnect
     * callback. It posts code 0 when bound devices exist and code 2 when none do. connectedMac
     * itself is cleared later by the state-0 callback.
     */
    public void disConnectBle() {
        if (bleManager != null) {
            bleManager.disconnectPeripheral(connectedMac);
        }
        UserInfoManager.getInstance().setThermometerState(false);
        UserInfoManager.getInstance().setPaperBoxState(false);
        ConnectStateMsg view = new ConnectStateMsg();
        if (!UserInfoManager.getInstance().getMacAddressList().isEmpty()) {
            view.setRespCode(0);
        } else {
            view.setRespCode(2);
        }
        EventBus.getDefault().post(view);
    }

    /**
     * Initialises the SDK singleton with the app code, sign key, push union id and a config that
     * sends SDK logs to LogManager's writer. It then builds and registers the listener that all
     * device data flows through.
     */
    public void initBleSdk() {
        bleManager = ScPeripheralManager.getInstance();
        Config config = new Config.Builder().logWriter(LogManager.getInstance().getLogWriter()).build();
        bleManager.init(activity, CycleConstants.APP_CODE, CycleConstants.SIGN_KEY, PushRegisterUtil.getSDKUnionId(), config);
        receiveListener = new ReceiveDataListenerAdapter() {

            // Throttles the disconnect log trigger. Example: connect at time t and drop at t+60 s,
            // which is inside the 300 s window, so nothing is logged. A drop at t+400 s is logged
            // and resets the timestamp.
            private long lastConnectMillis;
            // 300 × 1000 = 300000 ms, five minutes.
            private long reconnectWindowMs = 300 * 1000;
            // Buffers history-mode temperature batches until flushRunnable saves them together.
            private List<ScPeripheralData> pendingTemperatures;
            // Time of the last buffered batch in seconds; 0 means nothing is waiting to be saved.
            private long lastReceiveTime;
            // Saves the buffer once at least 5 s have passed since the last batch, otherwise
            // checks again in 5 s. Example: the last batch at 103 s posts this task for about 108
            // s; 108 − 103 = 5, so the buffer is saved and cleared.
            private Runnable flushRunnable = new Runnable() {

                @Override
                public void run() {
                    if (lastReceiveTime > 0) {
                        long now = System.currentTimeMillis() / 1000;
                        if (now - lastReceiveTime >= 5) {
                            TemperatureDataHandler handler = new TemperatureDataHandler(null);
                            handler.saveData(pendingTemperatures);
                            pendingTemperatures = null;
                            lastReceiveTime = 0;
                        } else {
                            BleDeviceController.this.handler.postDelayed(this, 5000);
                        }
                    }
                }
            };

            // Opens the strip page only while the app is in front and neither the bind page nor
            // the OAD connect page is active. The tab comes from the stored strip flag: 2 gives 9,
            // 3 gives 12, and anything else, including no data, gives 8. deviceStatus is passed as
            // the "bean" extra.
            private void openPaperBoxPage(int deviceStatus) {
                if (App.getInstance().isForeground()) {
                    if (!UserInfoManager.getInstance().isBindActivityActive()) {
                        if (!UserInfoManager.getInstance().isOADConnectActive()) {
                            int paperTabType;
                            if (UserInfoManager.getInstance().getPaperBoxData() != null && UserInfoManager.getInstance().getPaperBoxData().getPaperBoxInfo() != null
                                    && UserInfoManager.getInstance().getPaperBoxData().getPaperBoxInfo().getStripFlag() == 2) {
                                paperTabType = 9;
                            } else if (UserInfoManager.getInstance().getPaperBoxData() != null && UserInfoManager.getInstance().getPaperBoxData().getPaperBoxInfo() != null
                                    && UserInfoManager.getInstance().getPaperBoxData().getPaperBoxInfo().getStripFlag() == 3) {
                                paperTabType = 12;
                            } else {
                                paperTabType = 8;
                            }
                            RouteNavigator.goWithAnim(activity, "/app/connect/paper_box", "paperTabType", paperTabType,
                                    "bean", deviceStatus, R.anim.activity_open, R.anim.activity_self_anim);
                        }
                    }
                }
            }

            @Override
            public void onConnectionStateChange(String mac, int state) {
                super.onConnectionStateChange(mac, state);
                // In the connected branch, the peripheral is fetched from the SDK before
                // notifyConnectionState, which reads its type to set the paper-box state.
                // notifyConnectState(1) also saves the connect time. Other state values are
                // ignored.
                if (state == 2) {
                    TraceLogger.i("The device is connected " + mac);
                    connectedMac = mac;
                    lastConnectMillis = System.currentTimeMillis();
                    LogTrigger.getInstance().setConnectBLE(true);
                    UserInfoManager.getInstance().setBindState(false);
                    Logger.i("蓝牙指令：已连接!");
                    connectedPeripheral = bleManager.getConnectDevice(mac);
                    notifyConnectState(1);
                    notifyConnectionState(true);
                } else if (state == 0) {
                    TraceLogger.i("Device disconnected " + mac);
                    long now = System.currentTimeMillis();
                    if (lastConnectMillis == 0 || now - lastConnectMillis > reconnectWindowMs) {
                        LogTrigger.getInstance().setConnectBLE(false);
                        Logger.i("蓝牙指令：断开连接!");
                        lastConnectMillis = now;
                    }

                    connectedMac = null;
                    connectedPeripheral = null;
                    if (UserInfoManager.getInstance().getPaperBoxData() != null) {
                        UserInfoManager.getInstance().getPaperBoxData().setConnectScPeripheral(null);
                    }
                    notifyConnectState(0);
                    notifyConnectionState(false);
                    if (!UserInfoManager.getInstance().getMacAddressList().isEmpty()) {
                        restartScan();
                    }
                    dismissProgress();
                    firstDataReceived = false;
                    historySyncPending = false;
                    activity.dismissProgressDialog();
                }
            }

            @Override
            public void onReceiveCommandData(String mac, int type, int code, String data) {
                super.onReceiveCommandData(mac, type, code, data);
                LogUtils.d("onReceiveCommandData:" + type + "  " + code + " " + data);
                if (connectedPeripheral != null && connectedPeripheral.getDeviceType() == 9) {
                    if (code == -1) {
                        if (!TextUtils.isEmpty(data)) {
                            int errorCode = Integer.parseInt(data);
                            String token = null;
                            // For commands other than DEVICE_INFO_NOTIFY and GET_DEVICE_BOX_INFO,
                            // only -10 produces a toast. For those two types, 1365 or 1364 reset
                            // the box and open page status 1, and 1363, 1366 or 1367 open status
                            // 9. Another code on GET_DEVICE_BOX_INFO opens status 9 only when the
                            // stored state is 1. Another code on DEVICE_INFO_NOTIFY is toasted.
                            if (type != BleCommand.DEVICE_INFO_NOTIFY && type != BleCommand.GET_DEVICE_BOX_INFO) {
                                if (errorCode == -10) {
                                    token = BleCode.getMessage(errorCode);
                                }
                            } else if (errorCode == 1365 || errorCode == 1364) {
                                if (UserInfoManager.getInstance().getPaperBoxData() != null) {
                                    PaperBoxInfo paperBoxInfo = UserInfoManager.getInstance().getPaperBoxData().getDeviceBoxInfo();
                                    if (paperBoxInfo != null) {
                                        paperBoxInfo.setHasPaper(0);
                                        paperBoxInfo.setState(0);
                                        paperBoxInfo.setTestTime(0);
                                        paperBoxInfo.setLeftTime(0);
                                    }
                                    UserInfoManager.getInstance().getPaperBoxData().setPaperBoxInfo(null);
                                }
                                openPaperBoxPage(1);
                                EventBus.getDefault().post(new AutoUploadPaperBoxDataEvent(1));
                            } else if (errorCode == 1363 || errorCode == 1366 || errorCode == 1367) {
                                openPaperBoxPage(9);
                                EventBus.getDefault().post(new AutoUploadPaperBoxDataEvent(9));
                            } else if (type == BleCommand.GET_DEVICE_BOX_INFO) {
                                if (UserInfoManager.getInstance().getPaperBoxData() != null) {
                                    if (UserInfoManager.getInstance().getPaperBoxData().getDeviceBoxInfo() != null) {
                                        if (UserInfoManager.getInstance().getPaperBoxData().getDeviceBoxInfo().getState() == 1) {
                                            openPaperBoxPage(9);
                                            EventBus.getDefault().post(new AutoUploadPaperBoxDataEvent(9));
                                        }
                                    }
                                }
                            } else {
                                token = BleCode.getPaperBoxMessage(errorCode);
                            }
                            if (!TextUtils.isEmpty(token)) {
                                ToastUtils2.show(activity, token);
                            }
                        }
                        // Any failed command closes the progress dialog, even one without an error
                        // code.
                        dismissProgress();
                    } else {
                        // The data string is parsed as an integer battery value and stored.
                        // Example: "15" stores 15 and posts event 7 because 15 ≤ 20; "21" stores
                        // 21 and posts nothing.
                        if (type == BleCommand.GET_POWER) {
                            String batteryPercent = data;
                            int batteryCount = Integer.valueOf(batteryPercent);
                            if (UserInfoManager.getInstance().getPaperBoxData() == null) {
                                UserInfoManager.getInstance().setPaperBoxData(new PaperBoxData());
                            }
                            UserInfoManager.getInstance().getPaperBoxData().setPower(batteryCount);
                            if (batteryCount <= 20) {
                                EventBus.getDefault().post(new AutoUploadPaperBoxDataEvent(7));
                            }
                        } else if (type == BleCommand.GET_FIRMWARE_VERSION) {
                            if (connectedPeripheral != null) {
                                connectedPeripheral.setVersion(data);

                                BluetoothDeviceManager.handleFirmwareInfo(connectedPeripheral);

                                if (UserInfoManager.getInstance().getPaperBoxData() == null) {
                                    UserInfoManager.getInstance().setPaperBoxData(new PaperBoxData());
                                }
                                UserInfoManager.getInstance().getPaperBoxData().setConnectScPeripheral(connectedPeripheral);
                                EventBus.getDefault().post(new AutoUploadPaperBoxDataEvent(8));
                            }
                        } else if (type == BleCommand.GET_DEVICE_DATA) {
                            EventBus.getDefault().post(new AutoUploadPaperBoxDataEvent(3));
                        } else if (type == BleCommand.GET_DEVICE_INFO) {
                            // Replaces the stored box info with the parsed JSON. A hasPaper of 0
                            // opens page status 5. Event 5 is posted either way.
                            PaperBoxInfo paperBoxInfo = new Gson().fromJson(data, PaperBoxInfo.class);
                            if (UserInfoManager.getInstance().getPaperBoxData() == null) {
                                UserInfoManager.getInstance().setPaperBoxData(new PaperBoxData());
                            }
                            UserInfoManager.getInstance().getPaperBoxData().setDeviceBoxInfo(paperBoxInfo);
                            if (UserInfoManager.getInstance().getPaperBoxData().getDeviceBoxInfo() != null) {
                                if (UserInfoManager.getInstance().getPaperBoxData().getDeviceBoxInfo().getHasPaper() == 0) {
                                    openPaperBoxPage(5);
                                }
                            }
                            EventBus.getDefault().post(new AutoUploadPaperBoxDataEvent(5));
                        } else if (type == BleCommand.DEVICE_START_TEST) {
                            if (UserInfoManager.getInstance().getPaperBoxData() != null && UserInfoManager.getInstance().getPaperBoxData().getDeviceBoxInfo() != null) {
                                // Only a result of "2", with box info already stored, counts as a
                                // finished test. It bumps the history count, notifies when the app
                                // is in the background, and opens page status 2.
                                if (TextUtils.equals(data, "2")) {
                                    PaperBoxInfo paperBoxInfo = UserInfoManager.getInstance().getPaperBoxData().getDeviceBoxInfo();
                                    paperBoxInfo.setHasHistory(paperBoxInfo.getHasHistory() + 1);
                                    if (!App.getInstance().isForeground()) {
                                        Logger.i("蓝牙指令：发送通知栏通知消息>>>");
                                        String mtitle = App.getAppString(R.string.app_icon_label_release);
                                        String mtip = getResString(R.string.end_of_count_down_box);
                                        Intent intent = new Intent(activity, DeviceBoxConnectActivity.class);
                                        NotificationHelper.pushMessage(activity, false, mtitle, mtip, intent);
                                    }
                                    openPaperBoxPage(2);
                                    EventBus.getDefault().post(new AutoUploadPaperBoxDataEvent(2));
                                }
                            }
                        } else if (type == BleCommand.DEVICE_INFO_NOTIFY) {
                            // A notify value of 2 marks the stored box state as 1 and posts event
                            // 0; other values are ignored.
                            if (Integer.parseInt(data) == 2) {
                                if (UserInfoManager.getInstance().getPaperBoxData() != null) {
                                    if (UserInfoManager.getInstance().getPaperBoxData().getDeviceBoxInfo() != null) {
                                        UserInfoManager.getInstance().getPaperBoxData().getDeviceBoxInfo().setState(1);
                                    }
                                }
                                EventBus.getDefault().post(new AutoUploadPaperBoxDataEvent(0));
                            }
                        } else if (type == BleCommand.GET_DEVICE_BOX_INFO) {
                            // Stores the parsed detail even when it is null. The expiry alert
                            // fires when the period is below getDateDiff of the production date;
                            // for example, a period of 180 against a diff of 200 shows it.
                            PaperDetailResp.Data paperDetail = new Gson().fromJson(data, PaperDetailResp.Data.class);

                            if (UserInfoManager.getInstance().getPaperBoxData() == null) {
                                UserInfoManager.getInstance().setPaperBoxData(new PaperBoxData());
                            }
                            UserInfoManager.getInstance().getPaperBoxData().setPaperBoxInfo(paperDetail);

                            if (paperDetail != null) {
                                if (!TextUtils.isEmpty(paperDetail.getProdDate()) && paperDetail.getPeriod() < DateUtils2.getDateDiff(paperDetail.getProdDate())) {
                                    AlertDialogBuilder.showAlertDialog(App.getInstance().getForegroundActivity(), "试纸已过期");
                                }
                                if (UserInfoManager.getInstance().getPaperBoxData() != null) {
                                    if (UserInfoManager.getInstance().getPaperBoxData().getDeviceBoxInfo() != null) {
                                        UserInfoManager.getInstance().getPaperBoxData().getDeviceBoxInfo().setHasPaper(1);
                                    }
                                }
                            }
                            //刷新测试倒计时
                            UserInfoManager.getInstance().getPaperBoxData().refreshPaperTestTime();
                            // Opens page status 6 only if the box info now reports paper, as set
                            // just above.
                            if (UserInfoManager.getInstance().getPaperBoxData().getDeviceBoxInfo() != null) {
                                if (UserInfoManager.getInstance().getPaperBoxData().getDeviceBoxInfo().getHasPaper() == 1) {
                                    openPaperBoxPage(6);
                                }
                            }
                            EventBus.getDefault().post(new AutoUploadPaperBoxDataEvent(6));
                        } else if (type == BleCommand.GET_DEVICE_BOX_IMAGE_DATA) {
                            dismissProgress();
                        } else if (type == BleCommand.SET_DEVICE_BOX_CARD_ID) {
                            if (UserInfoManager.getInstance().getPaperBoxData() != null) {
                                if (UserInfoManager.getInstance().getPaperBoxData().getDeviceBoxInfo() != null) {
                                    UserInfoManager.getInstance().getPaperBoxData().getDeviceBoxInfo().setState(1);
                                }
                            }
                            EventBus.getDefault().post(new AutoUploadPaperBoxDataEvent(0));
                        }
                    }
                } else if (connectedPeripheral != null && connectedPeripheral.getDeviceType() == 11) {
                    if (code == -1) {
                        if (!TextUtils.isEmpty(data)) {
                            int errorCode = Integer.parseInt(data);
                            String token = null;
                            token = errorCode == -10 ? BleCode.getMessage(errorCode) : BleCode.getPaperBoxLDMessage(errorCode);
                            ToastUtils2.show(activity, token);
                            if (errorCode == 0x29 || errorCode == 0x2a || errorCode == 0x2b || errorCode == 0x2c || errorCode == 0x2d) {
                                if (UserInfoManager.getInstance().getPaperBoxData() != null) {
                                    PaperBoxInfo paperBoxInfo = UserInfoManager.getInstance().getPaperBoxData().getDeviceBoxInfo();
                                    if (paperBoxInfo != null) {
                                        paperBoxInfo.setHasPaper(0);
                                        paperBoxInfo.setState(0);
                                        paperBoxInfo.setTestTime(0);
                                        paperBoxInfo.setLeftTime(0);
                                    }
                                    UserInfoManager.getInstance().getPaperBoxData().setPaperBoxInfo(null);
                                }
                                EventBus.getDefault().post(new AutoUploadPaperBoxLdDataEvent(1));
                                if (errorCode == 0x2c) {
                                    AlertDialogBuilder.showAlertDialog(App.getInstance().getForegroundActivity(), "试纸已过期");
                                }
                            }
                        }
                    } else {
                        // The same ≤ 20 threshold as type 9, but a low-battery dialog showing the
                        // device name and the raw value is also opened.
                        if (type == BleCommand.GET_POWER) {
                            String batteryPercent = data;
                            int batteryCount = Integer.valueOf(batteryPercent);
                            if (UserInfoManager.getInstance().getPaperBoxData() == null) {
                                UserInfoManager.getInstance().setPaperBoxData(new PaperBoxData());
                            }
                            UserInfoManager.getInstance().getPaperBoxData().setPower(batteryCount);
                            if (batteryCount <= 20) {
                                CustomAlertDialog.showBatteryValueAlertDialog(App.getInstance().getForegroundActivity(), getResString(R.string.battery_low_title), getResString(R.string.battery_low_content), connectedPeripheral.getDeviceName(), data);
                                EventBus.getDefault().post(new AutoUploadPaperBoxLdDataEvent(7));
                            }
                        } else if (type == BleCommand.GET_FIRMWARE_VERSION) {
                            if (connectedPeripheral != null) {
                                connectedPeripheral.setVersion(data);

                                BluetoothDeviceManager.handleFirmwareInfo(connectedPeripheral);

                                if (UserInfoManager.getInstance().getPaperBoxData() == null) {
                                    UserInfoManager.getInstance().setPaperBoxData(new PaperBoxData());
                                }
                                UserInfoManager.getInstance().getPaperBoxData().setConnectScPeripheral(connectedPeripheral);
                                EventBus.getDefault().post(new AutoUploadPaperBoxLdDataEvent(8));
                            }
                        } else if (type == BleCommand.GET_DEVICE_DATA) {
                            EventBus.getDefault().post(new AutoUploadPaperBoxLdDataEvent(3));
                        } else if (type == BleCommand.GET_DEVICE_INFO) {
                            PaperBoxInfo paperBoxInfo = new Gson().fromJson(data, PaperBoxInfo.class);
                            if (UserInfoManager.getInstance().getPaperBoxData() == null) {
                                UserInfoManager.getInstance().setPaperBoxData(new PaperBoxData());
                            }
                            UserInfoManager.getInstance().getPaperBoxData().setDeviceBoxInfo(paperBoxInfo);
                            EventBus.getDefault().post(new AutoUploadPaperBoxLdDataEvent(5));
                            PaperDetailResp.Data paperDetail = new PaperDetailResp.Data();
                            paperDetail.setReactTime(paperBoxInfo.getTestTime());
                            UserInfoManager.getInstance().getPaperBoxData().setPaperBoxInfo(paperDetail);
                            EventBus.getDefault().post(new AutoUploadPaperBoxLdDataEvent(6));
                        } else if (type == BleCommand.DEVICE_INFO_NOTIFY) {
                            // "4102" marks the stored state as 1 with event 0. "4104" posts event
                            // 2 and notifies when the app is in the background, but only if box
                            // info exists. Other values are ignored.
                            if (TextUtils.equals(data, "4102")) {
                                if (UserInfoManager.getInstance().getPaperBoxData() != null) {
                                    if (UserInfoManager.getInstance().getPaperBoxData().getDeviceBoxInfo() != null) {
                                        UserInfoManager.getInstance().getPaperBoxData().getDeviceBoxInfo().setState(1);
                                    }
                                }
                                EventBus.getDefault().post(new AutoUploadPaperBoxLdDataEvent(0));
                            } else if (TextUtils.equals(data, "4104")) {
                                if (UserInfoManager.getInstance().getPaperBoxData() != null && UserInfoManager.getInstance().getPaperBoxData().getDeviceBoxInfo() != null) {
                                    if (TextUtils.equals(data, "4104")) {
                                        UserInfoManager.getInstance().getPaperBoxData().getDeviceBoxInfo();
                                        EventBus.getDefault().post(new AutoUploadPaperBoxLdDataEvent(2));
                                        if (!App.getInstance().isForeground()) {
                                            Logger.i("蓝牙指令：发送通知栏通知消息>>>");
                                            String mtitle = App.getAppString(R.string.app_icon_label_release);
                                            String mtip = getResString(R.string.end_of_count_down_box);
                                            Intent intent = new Intent(activity, DeviceBoxConnectActivity.class);
                                            NotificationHelper.pushMessage(activity, false, mtitle, mtip, intent);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (code != -1 && type == BleCommand.GET_FIRMWARE_VERSION && connectedPeripheral != null) {
                    if (connectedPeripheral.getDeviceType() == 4
                            || connectedPeripheral.getDeviceType() == 5) {
                        //体温计温度单位与手机同步
                        BleCommandData value = new BleCommandData();
                        value.setParam1(TemperatureUtils.isTempUnitC() ? 1 : 2);
                        bleManager.sendPeripheralCommand(mac, BleCommand.SYNC_THERMOMETER_UNIT, value);
                    }
                    connectedPeripheral.setVersion(data);

                    BluetoothDeviceManager.handleFirmwareInfo(connectedPeripheral);
                }
            }

            @Override
            public void onReceiveData(String mac, List<ScPeripheralData> data) {
                // Routing uses the connected type or, when no peripheral is connected, the type
                // kept in the shared paper-box data. A batch that arrives after a disconnect still
                // reaches the strip upload. Stored box state and history are reset before saving,
                // and a paper number of 0 or more refreshes that strip tab.
                if ((connectedPeripheral != null && connectedPeripheral.getDeviceType() == 11)
                        || (connectedPeripheral == null && UserInfoManager.getInstance().getPaperBoxData() != null && UserInfoManager.getInstance().getPaperBoxData().getDeviceType() == 11)) {
                    if (UserInfoManager.getInstance().getPaperBoxData() != null && UserInfoManager.getInstance().getPaperBoxData().getDeviceBoxInfo() != null) {
                        PaperBoxInfo paperBoxInfo = UserInfoManager.getInstance().getPaperBoxData().getDeviceBoxInfo();
                        paperBoxInfo.setState(0);
                        paperBoxInfo.setHasHistory(0);
                    }
                    if (data != null && data.size() > 0) {
                        PaperDataUploader uploader = new PaperDataUploader(activity);
                        int paperNo = uploader.saveData(mac, data);
                        if (paperNo >= 0) {
                            view.freshStripTabData(paperNo);
                        }
                    }
                } else if ((connectedPeripheral != null && connectedPeripheral.getDeviceType() == 9)
                        || (connectedPeripheral == null && UserInfoManager.getInstance().getPaperBoxData() != null && UserInfoManager.getInstance().getPaperBoxData().getDeviceType() == 9)) {
                    if (UserInfoManager.getInstance().getPaperBoxData() != null && UserInfoManager.getInstance().getPaperBoxData().getDeviceBoxInfo() != null) {
                        PaperBoxInfo paperBoxInfo = UserInfoManager.getInstance().getPaperBoxData().getDeviceBoxInfo();
                        paperBoxInfo.setState(0);
                        paperBoxInfo.setHasHistory(0);
                    }
                    if (data != null && data.size() > 0) {
                        PaperDataUploader uploader = new PaperDataUploader(activity);
                        int paperNo = uploader.saveData(mac, data);
                        if (paperNo >= 0) {
                            view.freshStripTabData(paperNo);
                        }
                        // After a saved type-9 batch the battery is read again. Builds of type
                        // "test" request it on every batch, even an empty one.
                        bleManager.sendPeripheralCommand(mac, BleCommand.GET_POWER);
                    }
                    if (TextUtils.equals("test", UserInfoManager.getInstance().getBuildType())) {
                        bleManager.sendPeripheralCommand(mac, BleCommand.GET_POWER);
                    }
                } else if (!UserInfoManager.getInstance().isStudyTempActivityActive()) {
                    if (data != null) {
                        activity.dismissProgressDialog();
                        boolean showSuccessTip = false;
                        // A non-null batch while a history sync is pending ends that sync. The
                        // stored counter is cleared and the success log runs at the end of this
                        // method.
                        if (historySyncPending) {
                            historySyncPending = false;
                            TemperatureDataHandler.cleanTempDataNum();
                            showSuccessTip = true;
                        }
                        if (data.size() > 0) {
                            // In history mode, batches are buffered and the flush is pushed back 5
                            // s with each batch, so one long transfer is saved as one list.
                            // Otherwise each batch is saved at once.
                            if (UserInfoManager.getInstance().isThermometer3HistoryMode()) {
                                if (pendingTemperatures == null) {
                                    pendingTemperatures = new ArrayList<>();
                                }
                                pendingTemperatures.addAll(data);
                                lastReceiveTime = System.currentTimeMillis() / 1000;
                                handler.removeCallbacks(flushRunnable);
                                handler.postDelayed(flushRunnable, 5000);
                            } else {
                                TemperatureDataHandler handler = new TemperatureDataHandler(null);
                                handler.saveData(data);
                            }
                        } else if (!historySyncPending && !TextUtils.isEmpty(connectedMac)) {
                            int saveHistoryNum = UserInfoManager.getInstance().getIntUserPreference("save_temp_data_start", 0);
                            // A positive save_temp_data_start counter means an earlier history
                            // sync did not finish. The request is sent only if the link is in
                            // state 2, but the pending flag and the progress dialog are set either
                            // way.
                            if (saveHistoryNum > 0) {
                                Logger.i("蓝牙指令：有历史温度未同步完成 重新触发上传历史数据 " + saveHistoryNum);
                                if (bleManager.getConnectState(mac) == 2) {
                                    bleManager.sendPeripheralCommand(mac, BleCommand.GET_DEVICE_HISTORY_DATA);
                                }
                                historySyncPending = true;
                                activity.showProgressDialog(getResString(R.string.sync_temp_data));
                            } else {
                                // Without an unfinished sync, history is requested only when both
                                // log switches allow it. The count of manual entries over the last
                                // 7 days (now − 604800 s to now) is only logged and does not gate
                                // the request.
                                if (LogConfig2.getInstance().allowLogTriggerHistoryTemp()) {
                                    Logger.i("蓝牙指令：已打开上传历史温度数据开关>>>");
                                    if (LogConfig2.getInstance().allowLogTrigger()) {
                                        long startTime = (System.currentTimeMillis() / 1000) - 7 * 24 * 60 * 60;
                                        long endTime = System.currentTimeMillis() / 1000;
                                        int already = DbProvider.getInstance(App.getInstance()).getDBManager().getTemperatureNum(UserInfoManager.getInstance().getUserName(), startTime, endTime, 1);
                                        Logger.i("蓝牙指令：7天内手动添加温度条数>>>" + already);

                                        historySyncPending = true;
                                        bleManager.sendPeripheralCommand(mac, BleCommand.GET_DEVICE_HISTORY_DATA);
                                        activity.showProgressDialog(getResString(R.string.sync_temp_data));
                                    } else {
                                        Logger.i("蓝牙指令：当日获取历史温度次数已达上限>>");
                                    }
                                }
                            }
                        }
                        if (showSuccessTip) {
                            Logger.i("蓝牙指令：上传历史温度日志");
                            LogTrigger.getInstance().setHistoryTempError(true);
                            LogTrigger.getInstance().setHistoryTempErrorLogEvent();
                        }
                    }
                }
            }

            @Override
            public void onReceiveError(String mac, int type, String error) {
                super.onReceiveError(mac, type, error);
                LogUtils.d("onReceiveError:" + type + "  " + error);
            }

            // Until an update of type 1 arrives, every update calls saveTempDataStart. Example:
            // updates of types 2, 2, 1 give three calls and none after that, until a disconnect
            // resets the flag.
            @Override
            public void onUpdateReceiveData(String mac, ScPeripheralData data) {
                if (!firstDataReceived) {
                    if (data.getType() == 1) {
                        firstDataReceived = true;
                    }
                    TemperatureDataHandler.saveTempDataStart();
                }
            }

            @Override
            public void onReceiveCommandData(String mac, int type, int code, byte value[]) {
                dismissProgress();
            }
        };
        bleManager.addReceiveDataListener(receiveListener);
    }

    /**
     * True for either a foreground scan or a running background service.
     */
    public boolean isScanIng() {
        return scanning || backgroundServiceRunning;
    }

    /**
     * The result is handed to BleFeatureChecker first. While the flow holds pendingAction, a
     * location or Bluetooth result is checked directly. If that feature is now on, the flow
     * continues through a posted featureCheckTask; otherwise the interaction is released. An OK
     * result also clears the skip flag.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BleFeatureChecker.handBleFeaturesResult(activity, requestCode, resultCode);
        if (pendingAction != null && (requestCode == BleFeatureChecker.REQUEST_LOCATION || requestCode == BleFeatureChecker.REQUEST_BLUETOOTH)) {
            boolean ready = requestCode == BleFeatureChecker.REQUEST_LOCATION
                    ? BleTools.isLocationEnable(activity) : BleTools.checkBleEnable();
            if (ready) {
                handler.post(featureCheckTask);
            } else {
                runPendingAction();
            }
        }
        if (resultCode == Activity.RESULT_OK && (requestCode == BleFeatureChecker.REQUEST_LOCATION || requestCode == BleFeatureChecker.REQUEST_BLUETOOTH)) {
            reCheckBleFeatures();
        }
    }

    /**
     * Only clears the skip flag. It does not start a check or a scan.
     */
    public void reCheckBleFeatures() {
        featureCheckSkipped = false;
    }

    /**
     * Registers for adapter changes plus the three app actions handled in the constructor. On API
     * 26 and later, RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
     * unRegisterBleReceiver, called by destroy, undoes this.
     */
    public void registerBleReceiver() {
        IntentFilter intentFilters = new IntentFilter();
        intentFilters.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilters.addAction("com.jalnolor.ble.app_uint_changed");
        intentFilters.addAction("com.jalnolor.ble.app_get_data");
        intentFilters.addAction("com.jalnolor.ble.app_foreground_scan_result");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity.registerReceiver(bleStateReceiver, intentFilters, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(bleStateReceiver, intentFilters);
        }
    }

    /**
     * Clears the skip flag, cancels any scan and pending delayed scan, then goes through
     * startScan. In the foreground the new scan therefore starts only after scanIntervalMs.
     */
    public void restartScan() {
        reCheckBleFeatures();
        stopScan();
        startScan();
    }

    /**
     * Stores the time at minute precision in the default time zone, both in the database
     * preference and in memory. It then posts MyDeviceMsg code 18. Each connect-state post calls
     * it, disconnects included.
     */
    public void saveConnectTime() {
        long curTime = System.currentTimeMillis();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        String connectTime = dateFormat.format(new Date(curTime));
        DbProvider.getInstance(App.getInstance()).getDBManager().updateUserPreference(UserInfoManager.getInstance().getUserName(), "lastConnectTime", connectTime);
        UserInfoManager.getInstance().setLastConnectTime(connectTime);
        MyDeviceMsg msg = new MyDeviceMsg();
        msg.setRespCode(18);
        EventBus.getDefault().post(msg);
    }

    /**
     * Scans at once when ready. Otherwise it queues one Bluetooth prompt that runs only while the
     * identity home is visible. The prompt is skipped while today's date string does not sort
     * after the first-login date string. In that case bluetoothPromptShown stays false, so a later
     * call can queue it again.
     */
    public void scanLeDevice() {
        if (destroyed || activity.isFinishing()) {
            return;
        }
        if (BleFeatureChecker.isReadyForScan(activity)) {
            startScanInternal();
            return;
        }
        if (bluetoothPromptShown || !BleFeatureChecker.checkPrompt(true)) {
            return;
        }
        activity.getPopupCoordinator().enqueue("bluetooth-permission", 10, false,
                () -> activity.isIdentityHomeVisible(), () -> {
                    if (BleFeatureChecker.isReadyForScan(activity)) {
                        startScanInternal();
                        return;
                    }
                    if (destroyed || bluetoothPromptShown || !BleFeatureChecker.checkPrompt(true)) {
                        return;
                    }
                    long firstLoginDate = UserInfoManager.getInstance().getLoginRegisterDate();
                    if (firstLoginDate > 0 && DateUtils2.getSimpleDate().compareTo(
                            DateUtils2.getSimpleDate(firstLoginDate)) <= 0) {
                        return;
                    }
                    bluetoothPromptShown = true;
                    // The interaction callback is held in pendingAction, and checkAndScan or a
                    // checker callback later releases it.
                    pendingAction = activity.getPopupCoordinator().beginInteraction();
                    checkAndScan();
                });
    }

    /**
     * Builds the body from the count and value in the message. The temperature list goes into the
     * intent, so the result page opened from the notification can show it.
     */
    public void sendBleNotification(TemperUploadMsg msg) {
        String message = buildNotifyContent(msg.getNotifyTempNum(), msg.getNotifyTempValue());
        ArrayList<UserTemperatureInfo> infoList = msg.getTemperatureInfoList();
        Logger.i("蓝牙指令：发送通知栏通知消息>>>");
        String title = App.getAppString(R.string.ble_temp_bg_notif_title);
        Intent intent = new Intent(activity, UploadTempResultActivity.class);
        intent.putExtra("upload_temp_list", infoList);
        NotificationHelper.pushMessage(activity, false, title, message, intent);
    }

    /**
     * Shown at most once per controller and only while no device is bound. The flag is set before
     * the "do not prompt" preference is read, so a suppressed prompt also counts as used. OK
     * routes by type: 1 or 4 to device3, 5 to device4, 6, 8 or 10 to device_txy, 9 and 11 to the
     * two paper-box pages, and anything else to the chooser.
     */
    public void showBindedDeviceDialog(final int deviceType) {
        // 新设备识别
        if (!bindPromptShown && UserInfoManager.getInstance().getMacAddressList().isEmpty()) {
            bindPromptShown = true;
            boolean bindPrompt = UserInfoManager.getInstance().getBooleanUserPreference("app_new_device_dialog_not_Prompt", false);
            if (bindPrompt) {
                Logger.d("选过不再提醒发现新设备弹窗");
                return;
            }
            AlertDialogBuilder dialog = AlertDialogBuilder.showConfirmDialog(activity, getResString(R.string.hardware_is_unattach), new AlertDialogBuilder.ConfirmCallback() {

                @Override
                public void ok() {
                    String toPage = null;
                    if (deviceType == 1 || deviceType == 4) {
                        toPage = "/app/device/choose/device3";
                    } else if (deviceType == 5) {
                        toPage = "/app/device/choose/device4";
                    } else if (deviceType == 6 || deviceType == 8
                            || deviceType == 10) {
                        toPage = "/app/device/choose/device_txy";
                    } else if (deviceType == 9) {
                        toPage = "/app/device/choose/device_paper_box";
                    } else if (deviceType == 11) {
                        toPage = "/app/device/choose/device_paper_box_ld";
                    } else {
                        toPage = "/app/device/choose";
                    }
                    if (!TextUtils.isEmpty(toPage)) {
                        RouteNavigator.go(toPage, "targetDeviceType", deviceType);
                    }
                }

                @Override
                public void cancel() {
                }
            });
            dialog.showNotPromptCheck(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    //记录选择类型
                    UserInfoManager.getInstance().saveUserPreference("app_new_device_dialog_not_Prompt", isChecked);
                }
            });
            // Lets the popup coordinator follow whether this dialog is still showing.
            activity.getPopupCoordinator().watch(() -> dialog.showing());
        }
    }

    /**
     * Only bound addresses that are non-empty and contain ':' are passed on. The service starts
     * only when battery optimisation is ignored, scanning is ready, background permission is
     * granted, the filtered list is not empty and no service is running. The flag is set only
     * after the start call succeeds, so a thrown start lets a later startScan try again.
     */
    public void startForegroundService() {

        boolean isIgnoringBattery = DeviceUtils.isIgnoringBatteryOptimizations(activity);

        if (isIgnoringBattery) {
            Logger.d("应用后台无限制 开启后台扫描蓝牙设备");
        } else {
            Logger.d("应用后台受优化限制");
        }

        ArrayList<String> merges = new ArrayList<>();
        ArrayList<String> macs = UserInfoManager.getInstance().getMacAddressList();
        for (int i = 0; i < macs.size(); i++) {
            if (!TextUtils.isEmpty(macs.get(i)) && macs.get(i).contains(":")) {
                merges.add(macs.get(i));
            }
        }

        if (isIgnoringBattery && BleFeatureChecker.isReadyForScan(activity) && BleTools.checkBackgroundBlePermission(activity)) {
            if (!merges.isEmpty()) {
                if (!backgroundServiceRunning) {
                    try {
                        Intent intent = new Intent(activity, BleService.class);
                        intent.putExtra("data", merges);
                        intent.setAction("com.jalnolor.ble.app_foreground_scan_result");
                        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
                            activity.startForegroundService(intent);
                        } else {
                            activity.startService(intent);
                        }
                        backgroundServiceRunning = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Does nothing while a scan or the service is active. In the foreground, any earlier delayed
     * scan is removed before posting, so repeated calls leave a single scan due scanIntervalMs
     * (2500 ms by default) after the last call.
     */
    public void startScan() {
        if (!isScanIng()) {//不在扫描中
            handler.removeCallbacks(scanRunnable);
            if (App.getInstance().isForeground()) {//前台 蓝牙广播扫描
                handler.postDelayed(scanRunnable, scanIntervalMs);
            } else {//后台 蓝牙广播扫描
                if (!backgroundServiceRunning) {
                    startForegroundService();
                }
            }
        }
    }

    /**
     * The stop is sent as another start request with the stop action, through the same API-level
     * choice. The flag stays true if sending throws.
     */
    public void stopBackgroundScanService() {
        if (backgroundServiceRunning) {
            try {
                Intent intent = new Intent(activity, BleService.class);
                intent.setAction("com.jalnolor.ble.app_foreground_stop_service");
                if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
                    activity.startForegroundService(intent);
                } else {
                    activity.startService(intent);
                }
                backgroundServiceRunning = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The delayed scan is always removed. The SDK stop runs only when a scan is active, and the
     * flag is cleared first, so result callbacks that arrive meanwhile are ignored.
     */
    public void stopScan() {
        Logger.i("蓝牙指令：停止扫描");
        if (handler != null && scanRunnable != null) {
            handler.removeCallbacks(scanRunnable);
        }
        if (scanning) {
            scanning = false;
            try {
                bleManager.stopScan();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
     * Catching it lets destroy call this without tracking registration.
     */
    public void unRegisterBleReceiver() {
        if (bleStateReceiver != null) {
            try {
                activity.unregisterReceiver(bleStateReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the card id with the reaction time and batch id, then asks for the device info and the
     * box image, in that order. The progress dialog stays up until the image reply, or a failed
     * command, reaches dismissProgress in the listener.
     */
    public void updateBatch(PaperDetailResp.Data paperDetail) {
        if (!TextUtils.isEmpty(connectedMac)) {
            BleCommandData bleCommandData = new BleCommandData();
            bleCommandData.setParam1(paperDetail.getReactTime());
            bleCommandData.setParam2(paperDetail.getCardBatchId());
            ScPeripheralManager.getInstance().sendPeripheralCommand(connectedMac, BleCommand.SET_DEVICE_BOX_CARD_ID, bleCommandData);
            ScPeripheralManager.getInstance().sendPeripheralCommand(connectedMac, BleCommand.GET_DEVICE_INFO);
            bleManager.sendPeripheralCommand(connectedMac, BleCommand.GET_DEVICE_BOX_IMAGE);
            showProgress(activity.getString(R.string.paper_box_image_data_hint));
        } else {
            ToastUtils2.show(activity, getResString(R.string.unconnect_device));
        }
    }

    /**
     * Saves strip data the same way as the type-9 and type-11 branches of onReceiveData, keyed by
     * connectedMac. It then asks for the box image only if the link is in state 2, and toasts "not
     * connected" otherwise.
     */
    public void updateDeviceData(List<ScPeripheralData> data) {
        if (UserInfoManager.getInstance().getPaperBoxData() != null && UserInfoManager.getInstance().getPaperBoxData().getDeviceBoxInfo() != null) {
            PaperBoxInfo paperBoxInfo = UserInfoManager.getInstance().getPaperBoxData().getDeviceBoxInfo();
            paperBoxInfo.setState(0);
            paperBoxInfo.setHasHistory(0);
        }
        if (data != null && data.size() > 0) {
            PaperDataUploader uploader = new PaperDataUploader(activity);
            int paperNo = uploader.saveData(connectedMac, data);
            if (paperNo >= 0) {
                view.freshStripTabData(paperNo);
            }
        }
        if (!TextUtils.isEmpty(connectedMac) && bleManager.getConnectState(connectedMac) == 2) {
            bleManager.sendPeripheralCommand(connectedMac, BleCommand.GET_DEVICE_BOX_IMAGE);
            showProgress(activity.getString(R.string.paper_box_image_data_hint));
        } else {
            ToastUtils2.show(activity, getResString(R.string.unconnect_device));
        }
    }

    /**
     * After a cancel or intercept it returns false without prompting. cancel and intercept set the
     * skip flag, and cancel also releases pendingAction when isOpen. next clears the flag and,
     * when isOpen and an interaction is held, posts featureCheckTask so checkAndScan re-evaluates
     * readiness.
     */
    public boolean checkBleFeatures(final boolean isOpen) {
        if (featureCheckSkipped) {
            return false;
        }
        return BleFeatureChecker.checkBleFeatures(activity, null, isOpen, new BleFeatureChecker.BleCheckListener() {

            @Override
            public void cancel() {
                featureCheckSkipped = true;
                if (isOpen) {
                    runPendingAction();
                }
            }

            @Override
            public void next() {
                featureCheckSkipped = false;
                if (isOpen && pendingAction != null) {
                    handler.post(featureCheckTask);
                }
            }

            @Override
            public void intercept() {
                featureCheckSkipped = true;
            }
        });
    }
}
