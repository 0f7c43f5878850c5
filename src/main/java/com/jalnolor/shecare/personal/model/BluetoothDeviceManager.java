/*
 * Wraps the Bluetooth SDK's peripheral manager so that a screen, either an Activity or a Fragment,
 * can scan for one device, connect to it, and hear about data, connection changes and adapter
 * on/off changes through a BleContract.BlePresenter callback. One of the two init overloads must
 * run first. It picks the context, builds a main-looper Handler, initialises the SDK with a data
 * listener and registers a receiver for adapter state changes, and destroy undoes all three. A
 * scan starts 1.5 seconds after startScan, stops at the first matching result and then connects to
 * that result. When the firmware-version reply arrives, the class sends per-type setup commands
 * and calls handleFirmwareInfo, which derives a hardware type and stores it in DeviceState and
 * AppSessionState. Several handlers skip their work while AppSessionState reports an OAD
 * connection as active.
 */
package com.jalnolor.shecare.personal.model;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.jalnolor.bluetoothsdk.BleCommand;
import com.jalnolor.bluetoothsdk.Config;
import com.jalnolor.bluetoothsdk.ScPeripheralManager;
import com.jalnolor.bluetoothsdk.listener.ReceiveDataListenerAdapter;
import com.jalnolor.bluetoothsdk.listener.ScanResultListener;
import com.jalnolor.bluetoothsdk.model.BleCommandData;
import com.jalnolor.bluetoothsdk.model.ScPeripheral;
import com.jalnolor.bluetoothsdk.model.ScPeripheralData;
import com.jalnolor.bluetoothsdk.util.LogUtils;
import com.jalnolor.shecare.common.CycleConstants;
import com.jalnolor.shecare.common.TemperatureUtils;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.LogManager;
import com.jalnolor.shecare.personal.device.BleFeatureChecker;
import com.jalnolor.shecare.server.PushRegisterUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import contract.BleContract;
import hardware.HardwareInfo;
import trace.DeviceState;
import trace.TraceLogger;

public class BluetoothDeviceManager {

    /**
     * Receives temperature data, device info and state refreshes, and is set by init.
     */
    private BleContract.BlePresenter callback;

    /**
     * The SDK singleton, fetched in initPeripheralManager; destroy removes only this class's own
     * listener from it.
     */
    private ScPeripheralManager peripheralManager;

    /**
     * The device type the current scan accepts: -1 accepts any nonzero type, and 6, 8 and 10
     * accept each other. It defaults to 0, which matches nothing because results of type 0 are
     * skipped, so restartScan before any startScan finds no device.
     */
    private int deviceTypeFilter;
    /**
     * Built in initialize from the context's main looper, so startScan, stopScan and restartScan
     * need init to have run first.
     */
    private Handler handler;
    private Activity activity;
    private Fragment fragment;
    /**
     * Either the activity itself or the fragment's context, so a fragment must be attached when
     * init runs.
     */
    private Context context;
    private ReceiveDataListenerAdapter receiveDataListener;
    /**
     * Addresses picked during the current scan, so a repeat result for the same address is
     * skipped; the map is cleared each time scanLeDevice starts a new scan.
     */
    public Map<String, Boolean> scannedMacAddresses = new HashMap<>();
    /**
     * Set to the scan result when it is picked, before any connection exists, then replaced by the
     * SDK's connected device on STATE_CONNECTED and cleared on disconnect; notifyThermometerState
     * and the firmware reply read it.
     */
    private ScPeripheral connectedPeripheral;
    /**
     * True from scanLeDevice until stopScan. During the 1.5 s delay it is still false, so a second
     * startScan in that window replaces both the pending run and the filter.
     */
    private boolean scanning;

    /**
     * Posted by startScan and cancelled by stopScan and destroy, so at most one scan start is
     * pending.
     */
    private Runnable scanRunnable = new Runnable() {

        @Override
        public void run() {
            scanLeDevice();
        }
    };

    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only ACTION_STATE_CHANGED is handled: STATE_ON reports the adapter as open and
            // restarts the scan with the last filter unless OAD is active, STATE_OFF reports it
            // closed, and the turning states do nothing.
            String action = intent.getAction();
            if (action != null && action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // A missing extra yields ERROR, which matches no case and so does nothing.
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (blueState) {
                    case BluetoothAdapter.STATE_TURNING_ON:
                        break;
                    case BluetoothAdapter.STATE_ON:
                        LogUtils.e("Phone Bluetooth is turned on");
                        notifyBluetoothState(true);
                        if (!AppSessionState.getInstance().isOADConnectActive()) {
                            restartScan();
                        }
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        LogUtils.e("Phone Bluetooth is turned off");
                        notifyBluetoothState(false);
                        break;
                }
            }
        }
    };

    /**
     * Shared body of both init overloads. Activity or fragment must be non-null, otherwise context
     * is null when the Handler is built.
     */
    private void initialize(BleContract.BlePresenter callback, Activity activity, Fragment fragment) {
        this.callback = callback;
        this.fragment = fragment;
        this.activity = activity;

        if (activity != null) {
            context = activity;
        } else if (fragment != null) {
            context = fragment.getContext();
        }

        handler = new Handler(context.getMainLooper());
        // From this call on, the SDK can deliver connection and data callbacks to
        // receiveDataListener.
        initPeripheralManager();
        registerStateReceiver();
    }

    private void initPeripheralManager() {
        peripheralManager = ScPeripheralManager.getInstance();
        // scanMode(2) is passed to the SDK as given, and SDK logs go to the app's LogManager
        // writer.
        Config config = new Config.Builder()
                .logWriter(LogManager.getInstance().getLogWriter())
                .scanMode(2)
                .build();
        peripheralManager.init(context, CycleConstants.APP_CODE, CycleConstants.SIGN_KEY, PushRegisterUtil.getSDKUnionId(), config);

        // Kept in a field so that destroy can remove this same instance from the SDK.
        receiveDataListener = new ReceiveDataListenerAdapter() {
            /**
             * 最后一次连接时间
             */
            private long lastConnectTime;
            /**
             * 断开连接日志的最小间隔（5分钟）
             */
            private long timeoutMillis = 5 * 60 * 1000;

            @Override
            public void onConnectionStateChange(String bluetoothAdress, int newState) {
                super.onConnectionStateChange(bluetoothAdress, newState);
                if (!AppSessionState.getInstance().isOADConnectActive()) {//无OAD才需要处理
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        LogUtils.i("The device is connected " + bluetoothAdress);
                        // Swaps the picked scan result for the SDK's connected-device object for
                        // this address.
                        connectedPeripheral = peripheralManager.getConnectDevice(bluetoothAdress);
                        lastConnectTime = System.currentTimeMillis();
                        LogUtils.i("connected!");

                        notifyThermometerState(bluetoothAdress, true);//连接成功，提示界面更新
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        LogUtils.i("Device disconnected " + bluetoothAdress);
                        connectedPeripheral = null;
                        long nowTime = System.currentTimeMillis();
                        // The "disconnect!" line is logged only on the first disconnect or when
                        // more than five minutes have passed since lastConnectTime. For example,
                        // connecting at t=0 and dropping at 2 min logs nothing, while dropping at
                        // 6 min logs the line and sets lastConnectTime to 6 min.
                        if (lastConnectTime == 0 || nowTime - lastConnectTime > timeoutMillis) {
                            LogUtils.i("disconnect!");
                            lastConnectTime = nowTime;
                        }

                        notifyThermometerState(bluetoothAdress, false);//断开连接 ，提示界面更新
                        //从绑定页面开启的扫描，断线之后立刻开始扫描
                        if (AppSessionState.getInstance().isBindActivityActive()) {
                            restartScan();
                        }
                    }
                }
            }

            @Override
            public void onReceiveData(String bluetoothAdress, List<ScPeripheralData> receiveData) {
                // 查看返回结果
                if (receiveData != null && receiveData.size() > 0) {
                    // Null and empty batches are dropped; any other list is handed to the
                    // presenter unchanged.
                    callback.onReceiveTemperatureData(receiveData);
                }
            }

            @Override
            public void onReceiveCommandData(String bluetoothAdress, int commandCode, int state, String strData) {
                // The parent handler runs first, and the rest is skipped while OAD is active or
                // when state is -1.
                super.onReceiveCommandData(bluetoothAdress, commandCode, state, strData);
                //无OAD才需要处理
                if (!AppSessionState.getInstance()
                    .isOADConnectActive()
                    && state != -1) {
                    LogUtils.d("onReceiveCommandData:" + commandCode + "  " + state
                        + " " + strData);

                    // 收到指令5后，按设备类型下发配置并处理固件信息
                    if (commandCode == BleCommand.GET_FIRMWARE_VERSION && connectedPeripheral != null) {
                        // 设置温度单位
                        if (connectedPeripheral.getDeviceType() == 4
                            || connectedPeripheral.getDeviceType() == 5) {
                            // The unit parameter is 1 when the app shows Celsius and 2 otherwise,
                            // and only types 4 and 5 receive it.
                            BleCommandData bleCommandData = new BleCommandData();
                            bleCommandData.setParam1(
                                TemperatureUtils.isTempUnitC() ? 1 : 2);

                            peripheralManager.sendPeripheralCommand(bluetoothAdress
                                , BleCommand.SYNC_THERMOMETER_UNIT, bleCommandData);
                        }

                        // 设置高低温提醒温度
                        if (connectedPeripheral.getDeviceType() == 5) {
                            BleCommandData highTempData = new BleCommandData();
                            // Type 5 devices also get two measure-time commands, in this order,
                            // with the fixed parameters 60 and 80.
                            highTempData.setParam1(60);

                            peripheralManager.sendPeripheralCommand(bluetoothAdress
                                , BleCommand.SET_THERMOMETER_MEASURE_TIME1, highTempData);

                            BleCommandData lowTempData = new BleCommandData();
                            lowTempData.setParam1(80);
                            peripheralManager.sendPeripheralCommand(bluetoothAdress
                                , BleCommand.SET_THERMOMETER_MEASURE_TIME2, lowTempData);
                        }

                        if (connectedPeripheral.getDeviceType() == 9) {
                            // Type 9 devices get DEVICE_OFFLINE_TEST with no command data.
                            peripheralManager.sendPeripheralCommand(bluetoothAdress
                                , BleCommand.DEVICE_OFFLINE_TEST);
                        }

                        // The reply text is stored as the version before handleFirmwareInfo runs,
                        // because that method reads it back through getVersion.
                        connectedPeripheral.setVersion(strData);
                        handleFirmwareInfo(connectedPeripheral);

                        if (callback != null) {
                            // The presenter receives the peripheral with its version already set.
                            callback.updateBleDeviceInfo(connectedPeripheral);
                        }
                    }
                }
            }

            @Override
            public void onReceiveError(String bluetoothAdress, int commandCode, String errorData) {
                super.onReceiveError(bluetoothAdress, commandCode, errorData);
                LogUtils.d("onReceiveError:" + commandCode + "  " + errorData);
            }

            @Override
            public void onReceiveCommandData(String bluetoothAdress, int commandCode, int state, byte[] value) {
                // Byte-array replies are only passed on to the parent adapter.
                super.onReceiveCommandData(bluetoothAdress, commandCode, state, value);
            }
        };
        peripheralManager.addReceiveDataListener(receiveDataListener);
    }

    /**
     * 通知设备连接/断开情况
     */
    private void notifyThermometerState(String macAddress, boolean isConnected) {
        // Paper-box state is true only while connected to a peripheral of type 9 or 11. On
        // disconnect, connectedPeripheral has already been cleared, so it becomes false.
        AppSessionState.getInstance().setThermometerState(isConnected);
        AppSessionState.getInstance()
            .setPaperBoxState(connectedPeripheral != null
                && (connectedPeripheral.getDeviceType() == 11
                || connectedPeripheral.getDeviceType() == 9) && isConnected);
        if (callback != null) {
            callback.refreshBleState(macAddress, isConnected);
        }
    }

    /**
     * 通知蓝牙打开/关闭情况
     */
    private void notifyBluetoothState(boolean isOpen) {
        AppSessionState.getInstance().setBluetoothState(isOpen);
        if (callback != null) {
            callback.refreshBluetoothState(isOpen);
        }
    }

    private void registerStateReceiver() {
        // The receiver is registered on the activity, or on the fragment's host activity, and
        // destroy must unregister it from that same object; a fragment must be attached so that
        // getActivity is non-null.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        if (activity != null) {
            if (Build.VERSION.SDK_INT >= 26) {//android 8.0及以上
                activity.registerReceiver(stateReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                activity.registerReceiver(stateReceiver, filter);
            }
        } else if (fragment != null) {
            if (Build.VERSION.SDK_INT >= 26) {//android 8.0及以上
                fragment.getActivity().registerReceiver(stateReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                fragment.getActivity().registerReceiver(stateReceiver, filter);

            }
        }
    }

    /**
     * 销毁管理器
     */
    public void destroy() {
        //注销蓝牙状态广播
        if (activity != null) {
            // Unregistering a receiver that was never registered throws on Android, so destroy
            // should run once, after init.
            activity.unregisterReceiver(stateReceiver);
        } else if (fragment != null) {
            fragment.getActivity()
                .unregisterReceiver(stateReceiver);
        }

        // A running scan is stopped in the SDK; when no scan is running, only a pending delayed
        // start is cancelled.
        if (scanning) {
            stopScan();
        } else if (handler != null) {
            handler.removeCallbacks(scanRunnable);
        }

        if (peripheralManager != null) {
            peripheralManager.removeReceiveDataListener(receiveDataListener);
        }
    }

    /**
     * Call this or the Fragment overload before any scan method.
     */
    public void init(BleContract.BlePresenter callback, Activity activity) {
        initialize(callback, activity, null);
    }

    public void init(BleContract.BlePresenter callback, Fragment f) {
        initialize(callback, null, f);
    }

    /**
     * stopScan clears scanning, so startScan here always schedules a new run with the last filter.
     */
    public void restartScan() {
        stopScan();
        startScan(deviceTypeFilter);
    }

    /**
     * 扫描蓝牙设备
     */
    public void scanLeDevice() {
        //无权限，不扫描，直接退出
        if (activity != null && !BleFeatureChecker.checkBleFeatures(activity)) {
            return;
        } else if (fragment != null && !BleFeatureChecker.checkBleFeatures(fragment)) {
            return;
        }

        // Clearing the map lets a device picked in an earlier scan be picked again.
        scannedMacAddresses.clear();
        scanning = true;
        // Results arrive in batches. The first result that passes every check is taken, the scan
        // is stopped and a connection is requested, so each scan connects at most one device.
        peripheralManager.startScan(new ScanResultListener() {

            @Override
            public void onScannerResult(List<ScPeripheral> results) {
                if (results != null) {
                    // Batches that arrive after stopScan are dropped.
                    if (!scanning) {
                        return;
                    }
                    for (int i = 0; i < results.size(); i++) {
                        ScPeripheral result = results.get(i);

                        // Results of type 0 are never considered.
                        if (result.getDeviceType() == 0) {
                            continue;
                        }

                        //只有绑定页面开启的扫描，才需要判断扫描后连接到设备
                        if (!AppSessionState.getInstance().isBindActivityActive()) {
                            continue;
                        }

                        if (scannedMacAddresses.containsKey(result.getMacAddress())) {
                            continue;
                        }

                        // 设备类型6、8、10可互相匹配
                        if (deviceTypeFilter == -1 || deviceTypeFilter == result.getDeviceType()
                            || ((deviceTypeFilter == 6 || deviceTypeFilter == 8 || deviceTypeFilter == 10)
                            && (result.getDeviceType() == 6 || result.getDeviceType() == 8 || result.getDeviceType() == 10))) {
                            // With filter 8, results of type 6, 8 or 10 match; with filter 4, only
                            // type 4 matches; with -1, any type except 0 matches.
                            connectedPeripheral = result;
                            String macAddress = result.getMacAddress();
                            scannedMacAddresses.put(macAddress, true);
                            LogUtils.i("Device has been scanned! Stop scanning! " + macAddress);
                            stopScan();

                            LogUtils.i("Start requesting to connect to the device:" + macAddress);
                            // The scan is already stopped in the SDK before this connection
                            // request is made.
                            peripheralManager.connectPeripheral(result.getMacAddress());
                            return;
                        }
                    }
                }
            }
        });
    }

    /**
     * Records the filter and schedules scanLeDevice 1500 ms later. While a scan is running the
     * call is ignored, new filter included. Removing earlier callbacks first keeps only one run
     * pending.
     */
    public void startScan(int deviceTypeFilter) {
        if (!scanning) {
            this.deviceTypeFilter = deviceTypeFilter;

            handler.removeCallbacks(scanRunnable);
            handler.postDelayed(scanRunnable, 1500);
        }
    }

    /**
     * Clears the flag first so that late batches are dropped, cancels any pending start, and
     * swallows SDK exceptions so that callers such as restartScan and destroy can carry on.
     */
    public void stopScan() {
        scanning = false;
        LogUtils.i("Stop scanning");
        handler.removeCallbacks(scanRunnable);
        try {
            peripheralManager.stopScan();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so it writes only to global state: the version goes into DeviceState and into
     * preferences, and the hardware type comes from a fixed device-type table or, for other types,
     * from the major firmware version.
     */
    public static void handleFirmwareInfo(ScPeripheral connectedPeripheral) {

        int revision = 0;
        DeviceState.firmwareVersion = connectedPeripheral.getVersion();
        AppSessionState.getInstance()
            .saveUserPreference("firmwareVersion", DeviceState.firmwareVersion);
        TraceLogger.i("蓝牙指令：固件版本 = " + DeviceState.firmwareVersion);
        // 按设备类型确定硬件类型，其余按固件主版本号判断
        if (connectedPeripheral.getDeviceType() == 4) {
            DeviceState.hardwareType = 3;
        } else if (connectedPeripheral.getDeviceType() == 5) {
            DeviceState.hardwareType = 6;
        } else if (connectedPeripheral.getDeviceType() == 6) {
            DeviceState.hardwareType = 5;
        } else if (connectedPeripheral.getDeviceType() == 8) {
            DeviceState.hardwareType = 10;
        } else if (connectedPeripheral.getDeviceType() == 10) {
            DeviceState.hardwareType = 11;
        } else if (connectedPeripheral.getDeviceType() == 3) {
            DeviceState.hardwareType = 4;
        } else if (connectedPeripheral.getDeviceType() == 9) {
            DeviceState.hardwareType = 13;
        } else if (connectedPeripheral.getDeviceType() == 11) {
            DeviceState.hardwareType = 12;
        } else if (!TextUtils.isEmpty(DeviceState.firmwareVersion)) {
            // The major version is the text before the first dot. "2.7.1" gives 2 and hardware
            // type 2, and "5.0" gives 5, which is above 3, so type 3. A major of 0 or less, or an
            // empty version, leaves the earlier hardwareType in place.
            String[] temp = DeviceState.firmwareVersion.split("\\.");
            revision = Integer.valueOf(temp[0]);
            TraceLogger.i("蓝牙指令：这是第-----" + revision);
            if (revision > 3) {
                DeviceState.hardwareType = 3;
            } else {
                switch (revision) {
                    case 1:
                        DeviceState.hardwareType = 1;
                        break;
                    case 2:
                        DeviceState.hardwareType = 2;
                        break;
                    case 3:
                        DeviceState.hardwareType = 3;
                        break;
                    default:
                        break;
                }
            }
        }

        // This chain only logs; types 3 and 6 are checked before the HardwareInfo test.
        if (DeviceState.hardwareType == 3) {
            TraceLogger.i("蓝牙指令：这是晨曦第3代硬件!");
        } else if (DeviceState.hardwareType == 6) {
            TraceLogger.i("蓝牙指令：这是晨曦第4代硬件!");
        } else if (HardwareInfo.isHardTypeTxy(DeviceState.hardwareType)) {
            TraceLogger.i("蓝牙指令：这是胎心仪硬件!");
        } else if (DeviceState.hardwareType == 4) {
            TraceLogger.i("蓝牙指令：这是额温枪硬件!");
        } else if (DeviceState.hardwareType == 13) {
            TraceLogger.i("蓝牙指令：这是试纸盒子硬件!");
        } else if (DeviceState.hardwareType == 12) {
            TraceLogger.i("蓝牙指令：这是量点试纸盒子硬件!");
        } else {
            TraceLogger.i("蓝牙指令：这是第" + DeviceState.hardwareType + "代硬件!");
        }
        AppSessionState.getInstance()
            .setHardwareType(DeviceState.hardwareType);
        // The value saved under hardwareRevision is read back from AppSessionState, so it is the
        // type just set.
        AppSessionState.getInstance()
            .saveUserPreference("hardwareRevision", AppSessionState.getInstance()
                .getHardwareType());
    }
}
