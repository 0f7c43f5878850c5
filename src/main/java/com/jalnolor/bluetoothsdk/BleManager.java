/*
 * Keeps one shared manager for Bluetooth LE work. It scans for devices, opens GATT connections,
 * sends commands to connected devices, asks a server about firmware and authorization, and runs
 * broadcast-based background scans. Maps keyed by MAC address hold the shared state:
 * connectedDevices holds each open GATT with its callback, peripheralCache and deviceCache
 * remember what was found or opened, and receiveListeners holds listeners per address, while
 * globalListeners hear every device. A connection starts in startConnectDevice, which runs a scan
 * filtered to one address; the scan result calls openGatt, which stores the connection entry.
 * Scanning and connecting share the static isScanning flag and the main-thread handler, which
 * holds the repeating scan report task and the delayed retry task.
 */
package com.jalnolor.bluetoothsdk;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalnolor.bluetoothsdk.http.client.BaseCallback;
import com.jalnolor.bluetoothsdk.http.httpmain.DataManager;
import com.jalnolor.bluetoothsdk.http.reqmodel.CheckFirmwareVersionReq;
import com.jalnolor.bluetoothsdk.http.respmodel.CheckFirmwareVersionResp;
import com.jalnolor.bluetoothsdk.http.respmodel.ScAuthResp;
import com.jalnolor.bluetoothsdk.listener.CheckFirmwareVersionListener;
import com.jalnolor.bluetoothsdk.listener.ReceiveDataListener;
import com.jalnolor.bluetoothsdk.listener.ScanResultListener;
import com.jalnolor.bluetoothsdk.model.BleCommandData;
import com.jalnolor.bluetoothsdk.model.ConnectDeviceData;
import com.jalnolor.bluetoothsdk.model.ScPeripheral;
import com.jalnolor.bluetoothsdk.receiver.BleBroadcastReceiver;
import com.jalnolor.bluetoothsdk.util.BleCode;
import com.jalnolor.bluetoothsdk.util.BleTools;
import com.jalnolor.bluetoothsdk.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BleManager {
    /**
     * Filled lazily by getInstance and stays null when the constructor throws.
     */
    public static BleManager instance = null;
    public BluetoothAdapter bluetoothAdapter;
    public BluetoothManager bluetoothManager;
    public Config config;
    /**
     * Holds 0 until the server answers (or the value stored from an earlier run), 1 after a 200
     * response and -1 after a non-200 response. checkAuth blocks only negative values, so the
     * initial 0 lets calls through.
     */
    public int authResult = 0;
    /**
     * Bound to the main looper, so the scan report task, retry tasks and runOnUiThread posts all
     * run on the main thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Pending delayed call that restarts a scan or a connect after a busy scanner was stopped;
     * stopScanDeviceForce removes it and sets it to null.
     */
    public Runnable connectRetryTask;
    /**
     * Repeating one-second task that hands batched scan results to the listener; setting this
     * field to null ends its rescheduling.
     */
    public Runnable scanReportTask;

    /**
     * Set once by getCallbackIntent and cleared by stopBackgroundScan; requestCode is stored
     * together with it and reused when stopping.
     */
    public PendingIntent callbackIntent;
    public int requestCode;

    /* 已连接的GATT */
    public HashMap<String, ConnectDeviceData> connectedDevices = new HashMap<>();
    /* GATT信息缓存 */
    public LinkedHashMap<String, ScPeripheral> peripheralCache = new LinkedHashMap<>();
    /* 连接成功后连接监听 */
    public HashMap<String, List<ReceiveDataListener>> receiveListeners = new HashMap<>();
    /* 连接成功后连接监听 */
    public List<ReceiveDataListener> globalListeners = new ArrayList<>();
    /* 缓存搜索到的设备 */
    public LinkedHashMap<String, BluetoothDevice> deviceCache = new LinkedHashMap<String, BluetoothDevice>() {
        private static final long serialVersionUID = 1L;

        // The map keeps insertion order, so the entry dropped is the address inserted earliest;
        // putting an address that is already present does not move it to the end.
        @Override
        public boolean removeEldestEntry(Map.Entry<String, BluetoothDevice> eldest) {
            return size() > 64;// 大于64时删除最旧的
        }
    };

    /**
     * Parallel lists: scannedRssi.get(i) is the signal strength of scannedDevices.get(i), so both
     * are added to and cleared together.
     */
    public List<BluetoothDevice> scannedDevices;
    public List<Integer> scannedRssi;

    /**
     * When SdkContext has no context yet, both Bluetooth fields stay null; getBleAdapter can fill
     * them in later.
     */
    public BleManager() {
        Context context = SdkContext.getInstance().getContext();
        if (context == null)
            return;
        bluetoothManager = (BluetoothManager) SdkContext.getInstance().getContext().getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
    }

    /**
     * Returns the live map itself, so DeviceDataRelay sees listeners added or removed after a
     * connection was opened.
     */
    public static HashMap<String, List<ReceiveDataListener>> getReceiveListeners(BleManager bleManager) {
        return bleManager.receiveListeners;
    }

    /**
     * Returns the live list itself, for the same reason as the per-address accessor above.
     */
    public static List<ReceiveDataListener> getGlobalListeners(BleManager bleManager) {
        return bleManager.globalListeners;
    }

    /**
     * The first call builds the manager under the class lock. If the constructor throws, the trace
     * is printed and null is returned, and the next call tries again.
     */
    public static BleManager getInstance() {
        if (instance == null) {
            synchronized (BleManager.class) {
                if (instance == null) {
                    try {
                        instance = new BleManager();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return instance;
    }

    /**
     * 初始化配置，应先进行此初始化后，调用其他方法
     *
     * @param config
     */
    public void initConfig(Config config) {
        this.config = config;
        // Started here so authResult is loaded from preferences and refreshed from the server
        // before other calls consult checkAuth.
        getSDKAuthResult();
    }

    /**
     * Looks only in peripheralCache, which openGatt fills; returns null for an address that was
     * never opened, and after disconnect() has cleared the cache.
     */
    public ScPeripheral getConnectDevice(String macAddress) {
        if (peripheralCache != null)
            return peripheralCache.get(macAddress);
        return null;
    }

    /**
     * When no adapter was obtained, it is looked up again under the class lock.
     */
    public BluetoothAdapter getBleAdapter() {
        if (bluetoothAdapter == null) {
            synchronized (BleManager.class) {
                if (bluetoothAdapter == null) {
                    try {
                        // Builds a throwaway manager only to repeat the constructor's lookup, then
                        // copies its two Bluetooth fields into this instance.
                        BleManager manager = new BleManager();
                        bluetoothManager = manager.bluetoothManager;
                        bluetoothAdapter = manager.bluetoothAdapter;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bluetoothAdapter;
    }

    /**
     * 检查固件版本
     *
     * @param peripheral
     * @param checkFirmwareVersionListener
     */
    public void checkFirmwareVersion(final ScPeripheral peripheral, boolean mockData, final CheckFirmwareVersionListener checkFirmwareVersionListener) {
        // Failure is reported through the listener rather than by an exception; the same holds for
        // every later exit.
        if (!checkAuth()) {
            checkFirmwareVersionListener.checkFail();
            return;
        }
        Map<String, String> sign = SdkContext.getInstance().getSign();
        CheckFirmwareVersionReq req = new CheckFirmwareVersionReq();
        req.setAppId(SdkContext.appId);
        req.setUnionId(SdkContext.extraInfo);
        if (peripheral.getMacAddress() != null)
            req.setBleInfo(peripheral.getMacAddress());
        req.setFirmwareVersion(peripheral.getVersion());
        // Maps the device type to the factory and firmware-generation values sent to the server.
        // Type 1 derives its generation from the reported version through BleTools, while the
        // other listed types use fixed values. An unlisted type such as 2 or 3 fails at once,
        // before any request is made.
        if (peripheral.getDeviceType() == 4) {
            req.setFactory(2);
            req.setFirmwareGeneration(3);
        } else if (peripheral.getDeviceType() == 5) {
            req.setFactory(2);
            req.setFirmwareGeneration(4);
        } else if (peripheral.getDeviceType() == 1) {
            req.setFactory(1);
            int deviceHard = BleTools.getDeviceHardVersion(1, peripheral.getVersion());
            req.setFirmwareGeneration(deviceHard);
        } else if (peripheral.getDeviceType() == 6) {
            req.setFactory(4);
            req.setFirmwareGeneration(1);
        } else if (peripheral.getDeviceType() == 7) {
            req.setFactory(3);
            req.setFirmwareGeneration(1);
        } else if(peripheral.getDeviceType() == 8) {
            req.setFactory(10);
            req.setFirmwareGeneration(1);
        } else if(peripheral.getDeviceType() == 10) {
            req.setFactory(11);
            req.setFirmwareGeneration(1);
        } else if (peripheral.getDeviceType() == 9) {
            req.setFactory(12);
            req.setFirmwareGeneration(1);
        } else if (peripheral.getDeviceType() == 11) {
            req.setFactory(13);
            req.setFirmwareGeneration(1);
        } else {
            checkFirmwareVersionListener.checkFail();
            return;
        }
        // With mockData the response is parsed from a fixed JSON literal instead of being
        // requested. Types 7, 10 and 11 pass the mapping above but have no literal, so resp stays
        // null and they reach checkFail.
        if (mockData) {
            CheckFirmwareVersionResp resp = null;
            if (peripheral.getDeviceType() == 1)
                resp = new Gson().fromJson("{\"code\":200,\"message\":\"Success\",\"data\":{\"fileUrl\":\"{\\\"A\\\":\\\"http://files.example/firmware/A31/Athermometer.bin\\\",\\\"B\\\":\\\"http://files.example/firmware/A31/Bthermometer.bin\\\"}\\r\\n\",\"version\":\"3.68\",\"type\":1,\"mockData\":true}}", CheckFirmwareVersionResp.class);
            else if (peripheral.getDeviceType() == 4)
                resp = new Gson().fromJson("{\"code\":200,\"message\":\"Success\",\"data\":{\"fileUrl\":\"https://files.example/firmware/A33/OTA-531-A33-V0-20210603-m2.img\",\"version\":\"6.01\",\"type\":2,\"mockData\":true}}", CheckFirmwareVersionResp.class);
            else if (peripheral.getDeviceType() == 5)
                resp = new Gson().fromJson("{\"code\":200,\"message\":\"Success\",\"data\":{\"fileUrl\":\"https://files.example/firmware/YC-K399B/OTA-531-YC399-I-V1-20230317.img\",\"version\":\"1.04\",\"type\":2,\"mockData\":true}}", CheckFirmwareVersionResp.class);
            else if (peripheral.getDeviceType() == 6)
                resp = new Gson().fromJson("{\"code\":200,\"message\":\"Success\",\"data\":{\"fileUrl\":\"https://files.example/firmware/FD120A/txy_1.0.1.img\",\"version\":\"1.01\",\"type\":3,\"mockData\":true}}", CheckFirmwareVersionResp.class);
            else if(peripheral.getDeviceType() == 8)
                resp = new Gson().fromJson("{\"code\":200,\"message\":\"Success\",\"data\":{\"fileUrl\":\"https://files.example/firmware/FD120A/txy_1.0.1.img\",\"version\":\"1.01\",\"type\":3,\"mockData\":true}}", CheckFirmwareVersionResp.class);
            else if (peripheral.getDeviceType() == 9)
                resp = new Gson().fromJson("{\"code\":200,\"message\":\"Success\",\"data\":{\"fileUrl\":\"https://files.example/firmware/JJJJ/hlab-03_20250922.bin\",\"version\":\"20250922\",\"type\":13,\"mockData\":true}}", CheckFirmwareVersionResp.class);
            if (resp != null && resp.getData() != null) {
                checkFirmwareVersionListener.checkSuccess(resp.getData());
            } else {
                checkFirmwareVersionListener.checkFail();
            }
        } else {
            // Each outcome of the form request ends in one listener call. A 200 response without
            // data also counts as a failure.
            DataManager.sendPostHttpRequestURLMapForm("checkFirmwareVersion", sign, req, new BaseCallback<CheckFirmwareVersionResp>() {
                @Override
                public void onFailure(Throwable t) {
                    super.onFailure(t);
                    checkFirmwareVersionListener.checkFail();
                }

                @Override
                public void on200Resp(CheckFirmwareVersionResp response) {
                    if (response != null && response.getData() != null) {
                        checkFirmwareVersionListener.checkSuccess(response.getData());
                    } else {
                        checkFirmwareVersionListener.checkFail();
                    }
                }

                @Override
                public void onNon200Resp(CheckFirmwareVersionResp response) {
                    super.onNon200Resp(response);
                    checkFirmwareVersionListener.checkFail();
                }
            });
        }
    }

    /**
     * An empty address, or one with no entry in connectedDevices, reads as disconnected. Otherwise
     * the state comes from the GATT callback object stored for that address by openGatt.
     */
    public int getConnectState(String macAddress) {
        if (TextUtils.isEmpty(macAddress))
            return BluetoothProfile.STATE_DISCONNECTED;
        if (connectedDevices.containsKey(macAddress))
            return connectedDevices.get(macAddress).getConnectGattCallback().getConnectState();
        return BluetoothProfile.STATE_DISCONNECTED;
    }

    /**
     * The stored result is loaded first, so a refusal saved by an earlier run blocks calls until
     * the server answers again. The reply then overwrites both the field and the preference, while
     * a network failure leaves both unchanged.
     */
    public void getSDKAuthResult() {
        authResult = SdkContext.getInstance().getContext().getSharedPreferences("ScBluetoothLib", Context.MODE_PRIVATE).getInt("scAuthResult", 0);
        Map<String, String> sign = SdkContext.getInstance().getSign();
        DataManager.sendPostHttpRequestURLMap("checkAuth", sign, sign, new BaseCallback<ScAuthResp>() {
            private String title = "Sdk授权";

            @Override
            public void onFailure(Throwable t) {
                LogUtils.i(title + "失败:" + t.getMessage());
            }

            @Override
            public void on200Resp(ScAuthResp response) {
                LogUtils.i(title + "成功" + response.getCode());
                authResult = 1;
                // commit writes the preference synchronously, so the next getSDKAuthResult starts
                // from this value.
                SdkContext.getInstance().getContext().getSharedPreferences("ScBluetoothLib", Context.MODE_PRIVATE).edit().putInt("scAuthResult", authResult).commit();
            }

            @Override
            public void onNon200Resp(ScAuthResp response) {
                LogUtils.i(title + "失败" + response.getMessage());
                authResult = -1;
                SdkContext.getInstance().getContext().getSharedPreferences("ScBluetoothLib", Context.MODE_PRIVATE).edit().putInt("scAuthResult", authResult).commit();
            }
        });
    }

    /**
     * Only the -1 from a non-200 answer, whether live or stored, blocks a call; 0 and 1 both pass.
     */
    public boolean checkAuth() {
        if (authResult < 0) {
            LogUtils.i("Sdk授权失败");
            return false;
        }
        return true;
    }

    /**
     * On the main thread the runnable runs inline before this method returns; from any other
     * thread it is queued on mainHandler and runs later.
     */
    public final void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * A listener that is passed in hears the error alone. With null, every listener for the
     * address and then every global listener hears it. Calls run on the caller's thread, unlike
     * the relay's posted events.
     */
    public final void notifyReceiveError(String macAddress, ReceiveDataListener listener, int errorCode) {
        if (listener != null) {
            listener.onReceiveError(macAddress, errorCode, BleCode.getMessage(errorCode));
        } else {
            if (receiveListeners.containsKey(macAddress) && !receiveListeners.get(macAddress).isEmpty()) {
                List<ReceiveDataListener> receiveDataListeners = receiveListeners.get(macAddress);
                for (int i = 0; i < receiveDataListeners.size(); i++) {
                    receiveDataListeners.get(i).onReceiveError(macAddress, errorCode, BleCode.getMessage(errorCode));
                }
            }
            for (int i = 0; i < globalListeners.size(); i++) {
                globalListeners.get(i).onReceiveError(macAddress, errorCode, BleCode.getMessage(errorCode));
            }
        }
    }

    /**
     * 增加全局监听，此类监听不会根据绑定和取消绑定而改变
     *
     * @param receiveListener
     */
    public void addReceiveDataListener(ReceiveDataListener receiveListener) {
        // Duplicates are detected by equals, so adding the same listener twice leaves one entry.
        if (globalListeners.contains(receiveListener)) {
            return;
        }
        globalListeners.add(receiveListener);
    }

    /**
     * 移除全局监听，此类监听不会根据绑定和取消绑定而改变
     *
     * @param receiveListener
     */
    public void removeReceiveDataListener(ReceiveDataListener receiveListener) {
        globalListeners.remove(receiveListener);
    }

    /**
     * 停止扫描
     */
    public void stopScanDeviceForce() {
        // Cancels both pending tasks before stopping the scanner, but leaves isScanning as it is;
        // stopScanDevice also clears the flag.
        if (connectRetryTask != null) {
            mainHandler.removeCallbacks(connectRetryTask);
            connectRetryTask = null;
        }
        if (scanReportTask != null) {
            mainHandler.removeCallbacks(scanReportTask);
            scanReportTask = null;
        }
        BleScanner.getScanner().stopScan();
    }

    /**
     * 扫描设备
     */
    public void startScanAllDevice(final ScanResultListener resultListener) {
        // A running background scan is stopped before any of the foreground checks.
        stopBackgroundScan();
        if (!checkAuth()) {
            // An authorization refusal is reported as an empty result list, not as a scan failure.
            if (resultListener != null) {
                resultListener.onScannerResult(new ArrayList<ScPeripheral>());
            }
            return;
        }
        // The location, permission and adapter checks return silently, with no listener call.
        if (!BleTools.isLocationEnable(SdkContext.getInstance().getContext())) {
            return;
        }
        if (!BleTools.checkBlePermission(SdkContext.getInstance().getContext())) {
            return;
        }
        if (!BleTools.checkBleEnable()) {
            return;
        }
        if (!isScanning) {
            LogUtils.d("Start scanning");
            isScanning = true;
            // Runs after the flag is set and does not reset it. It clears any earlier scanner
            // session and leftover tasks before the new start.
            stopScanDeviceForce();

            // 清理缓存
            deviceCache = new LinkedHashMap<>();
            // Fresh lists start an empty batch for the first report.
            scannedDevices = new ArrayList<>();
            scannedRssi = new ArrayList<>();
            // 开始扫描
            BleScanner bleScanner = BleScanner.getScanner();
            bleScanner.initScanConfig(config);
            bleScanner.startScan(null, new ScanCallback() {
                @Override
                public void onScannerResult(int rssi, BluetoothDevice device) {
                    // deviceCache dedupes by address only for the discovery log. The lists dedupe
                    // by BluetoothDevice equality, so a device seen again inside one batch keeps
                    // the RSSI from its first sighting, and it is added again with a new RSSI
                    // after the next report clears the lists.
                    if (!(deviceCache.containsKey(device.getAddress())))
                        LogUtils.d("Discover the device：" + "name = " + device.getName() + "; rssi = " + rssi + "; address = " + device.getAddress());
                    deviceCache.put(device.getAddress(), device);
                    if (!scannedDevices.contains(device)) {
                        scannedDevices.add(device);
                        scannedRssi.add(rssi);
                    }
                }

                @Override
                public void onScanFailed(int errorCode) {
                    // Clearing the flag lets the next startScanAllDevice take the start branch at
                    // once, instead of the stop-and-retry branch.
                    isScanning = false;
                    if (resultListener != null)
                        resultListener.onScanFailed(errorCode);
                }
            });
            // Every second, the batch is turned into ScPeripheral entries, the lists are cleared
            // and the result is delivered on the main thread. An empty batch delivers nothing. The
            // task reschedules itself only while isScanning is true and the field still holds a
            // task, so stopScanDeviceForce ends the cycle.
            scanReportTask = new Runnable() {
                @Override
                public void run() {
                    if (resultListener != null) {
                        if (scannedDevices != null && !scannedDevices.isEmpty()) {
                            List<ScPeripheral> peripherals = new ArrayList<>();
                            for (int i = 0; i < scannedDevices.size(); i++) {
                                BluetoothDevice device = scannedDevices.get(i);
                                // The device type is derived from the advertised name, the same
                                // way openGatt derives it.
                                int deviceType = BleTools.getDeviceType(device.getName());
                                ScPeripheral peripheral = new ScPeripheral();
                                peripheral.setDeviceName(device.getName());
                                peripheral.setDeviceType(deviceType);
                                peripheral.setMacAddress(device.getAddress());
                                peripheral.setRssi(scannedRssi.get(i));
                                peripherals.add(peripheral);
                            }
                            // Cleared after copying, so each report holds only the devices added
                            // since the previous report.
                            scannedDevices.clear();
                            scannedRssi.clear();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    resultListener.onScannerResult(peripherals);
                                }
                            });
                        }
                    }
                    if (scanReportTask != null && isScanning) {
                        mainHandler.postDelayed(scanReportTask, 1000L);
                    }
                }
            };
            mainHandler.postDelayed(scanReportTask, 1000L);
        } else {
            LogUtils.d("Already started scanning");
            // When a scan is already running, it is stopped and this call is retried after 1.5 s.
            // The stop cleared isScanning, so the retry takes the start branch.
            stopScanDevice();
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            connectRetryTask = new Runnable() {
                @Override
                public void run() {
                    // Cleared before the rerun, so the field only points at a task that is still
                    // pending.
                    connectRetryTask = null;
                    startScanAllDevice(resultListener);
                }
            };
            mainHandler.postDelayed(connectRetryTask, 1500L);
        }
    }

    /**
     * 连接设备
     *
     * @param macAddress
     * @param receiveListener
     */
    public void startConnectDevice(final String macAddress, final ReceiveDataListener receiveListener) {
        // Each failed precondition reports its own code through notifyReceiveError, checked in
        // this order: -1 authorization, -2 empty address, -3 location, -4 permission, -5 adapter.
        if (!checkAuth()) {
            notifyReceiveError(macAddress, receiveListener, -1);
            return;
        }
        if (TextUtils.isEmpty(macAddress)) {
            notifyReceiveError(macAddress, receiveListener, -2);
            return;
        }
        if (!BleTools.isLocationEnable(SdkContext.getInstance().getContext())) {
            notifyReceiveError(macAddress, receiveListener, -3);
            return;
        }
        if (!BleTools.checkBlePermission(SdkContext.getInstance().getContext())) {
            notifyReceiveError(macAddress, receiveListener, -4);
            return;
        }
        if (!BleTools.checkBleEnable()) {
            notifyReceiveError(macAddress, receiveListener, -5);
            return;
        }
        // Every address that has a listener list counts toward maxConnectCount, even one that is
        // not yet connected. With a limit of 2 and two addresses registered, a third address gets
        // -8 and no list. An address that is already registered skips the check, and without a
        // config there is no limit.
        if (!receiveListeners.containsKey(macAddress)) {
            if (config != null && receiveListeners.keySet().size() >= config.getMaxConnectCount()) {
                notifyReceiveError(macAddress, receiveListener, -8);
                return;
            }
            receiveListeners.put(macAddress, new ArrayList<ReceiveDataListener>());
        }
        // A null listener still registers the address above, so the address counts toward the
        // limit.
        if (receiveListener != null && !receiveListeners.get(macAddress).contains(receiveListener)) {
            receiveListeners.get(macAddress).add(receiveListener);
        }

        BluetoothDevice device = null;
        String deviceName = null;
        ConnectDeviceData connectDeviceData = connectedDevices.get(macAddress);
        if (connectDeviceData != null) {
            // When the device is already connected nothing more happens, but a new listener has
            // already been added to the address's list above.
            if (getConnectState(macAddress) == BluetoothProfile.STATE_CONNECTED) {
                LogUtils.d("The device has connected");
                // 已经连接成功
                return;
            } else {
                LogUtils.d("The device disconnect");
                // The stored entry is not connected. It is removed and its GATT is disconnected
                // before the new attempt, so the fresh scan and openGatt replace it.
                stopScanDevice();
                connectedDevices.remove(macAddress);
                BluetoothGatt bluetoothGatt = connectDeviceData.getBluetoothGatt();
                if (bluetoothGatt != null) {
                    device = bluetoothGatt.getDevice();
                    bluetoothGatt.disconnect();
                }
            }
        }
        if (peripheralCache.containsKey(macAddress)) {
            deviceName = peripheralCache.get(macAddress).getDeviceName();
        }
        if (device == null || TextUtils.isEmpty(deviceName)) {
            if (deviceCache.containsKey(macAddress)) {
                device = deviceCache.get(macAddress);
                deviceName = device.getName();
            }
        }
        if (device != null) {
            if (TextUtils.isEmpty(deviceName)) {
                deviceName = device.getName();
            }
        }
        // The scan is filtered to this one address. Its result clears the flag and opens the GATT
        // with the name and device that the scan reported.
        if (!isScanning) {
            LogUtils.d("Start scanning");
            isScanning = true;
            stopScanDeviceForce();
            // 开始扫描
            BleScanner bleScanner = BleScanner.getScanner();
            bleScanner.initScanConfig(config);
            bleScanner.startScan(macAddress, new ScanCallback() {
                @Override
                public void onScannerResult(int rssi, BluetoothDevice device) {
                    LogUtils.d("Start connecting device");
                    isScanning = false;
                    String deviceName = device.getName();
                    openGatt(macAddress, deviceName, device);
                }

                @Override
                public void onScanFailed(int errorCode) {
                    // A scan failure reports -9 to the given listener, or to every listener of the
                    // address and every global listener when it is null.
                    notifyReceiveError(macAddress, receiveListener, -9);
                }
            });
        } else {
            LogUtils.d("Already started scanning");
            // Same stop-and-retry after 1.5 s as in startScanAllDevice; the retry repeats every
            // precondition check.
            stopScanDevice();
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            connectRetryTask = new Runnable() {
                @Override
                public void run() {
                    connectRetryTask = null;
                    startConnectDevice(macAddress, receiveListener);
                }
            };
            mainHandler.postDelayed(connectRetryTask, 1500L);
        }
    }

    /**
     * Type 11 gets BoxLdDeviceHandler; every other type gets ViewNotifier. autoConnect is
     * false, so connectGatt makes a direct attempt. The connection entry and the peripheral and
     * device caches are filled right after connectGatt returns.
     */
    public final void openGatt(final String macAddress, String deviceName, BluetoothDevice device) {
        int deviceType = BleTools.getDeviceType(deviceName);
        ViewNotifier deviceGattCallback;
        // Each connection gets its own relay bound to this manager and address; the callback hands
        // all device events to it.
        DeviceDataRelay deviceDataRelay = new DeviceDataRelay(this, macAddress);
        if (deviceType == 11) {
            deviceGattCallback = new BoxLdDeviceHandler(this.config, macAddress, deviceName, deviceDataRelay);
        } else {
            deviceGattCallback = new ViewNotifier(this.config, macAddress, deviceName, deviceDataRelay);

        }


        BluetoothGatt bluetoothGatt = device.connectGatt(SdkContext.getInstance().getContext(), false, deviceGattCallback);
        ConnectDeviceData connectDeviceData = new ConnectDeviceData(deviceName, bluetoothGatt, deviceGattCallback);
        // Stored before the link is up, so getConnectState reads the callback's state from now on,
        // and a repeated startConnectDevice finds this entry.
        connectedDevices.put(macAddress, connectDeviceData);
        ScPeripheral peripheral = new ScPeripheral();
        peripheral.setDeviceName(deviceName);
        peripheral.setDeviceType(deviceType);
        peripheral.setMacAddress(macAddress);
        peripheralCache.put(macAddress, peripheral);
        deviceCache.put(macAddress, device);
    }

    /**
     * 断开设备连接
     *
     * @param macAddress
     */
    public void disconnect(final String macAddress, ReceiveDataListener receiveListener) {
        // Removes every occurrence of this listener, compared by identity. The GATT is closed only
        // when the address's list ends up empty, so other listeners keep the link open. No state
        // change is sent to anyone, and the empty list stays in receiveListeners, where it still
        // counts toward maxConnectCount.
        stopScanDevice();
        if (!receiveListeners.isEmpty()) {
            Set<String> key = receiveListeners.keySet();
            // TextUtils.equals also matches a null address to a null key; the loop stops at the
            // first match.
            for (Iterator it = key.iterator(); it.hasNext(); ) {
                String listenerAddress = (String) it.next();
                if (TextUtils.equals(listenerAddress, macAddress)) {
                    List<ReceiveDataListener> receiveDataListeners = receiveListeners.get(listenerAddress);
                    if (receiveDataListeners != null) {
                        for (int i = 0; i < receiveDataListeners.size(); i++) {
                            if (receiveListener == receiveDataListeners.get(i)) {
                                receiveDataListeners.remove(i);
                                // Steps the index back after removing an item, so the item that
                                // moved into slot i is checked as well.
                                i--;
                            }
                        }
                    }
                    break;
                }
            }
        }
        if (connectedDevices.containsKey(macAddress)) {
            // When no list is registered for the address, the connection stays open.
            if (receiveListeners.containsKey(macAddress) && receiveListeners.get(macAddress).isEmpty()) {
                ConnectDeviceData connectDeviceData = connectedDevices.get(macAddress);
                connectedDevices.remove(macAddress);
                BluetoothGatt bluetoothGatt = connectDeviceData.getBluetoothGatt();
                bluetoothGatt.disconnect();
            }
        }
    }

    /**
     * 断开设备连接
     *
     * @param macAddress
     */
    public void disconnect(final String macAddress) {
        // Closes the link whatever listeners remain. It tells each listener of the address
        // STATE_DISCONNECTED directly on the caller's thread, then drops the list so the address
        // no longer counts toward maxConnectCount. peripheralCache and deviceCache keep their
        // entries.
        stopScanDevice();
        if (connectedDevices.containsKey(macAddress)) {
            ConnectDeviceData connectDeviceData = connectedDevices.get(macAddress);
            connectedDevices.remove(macAddress);
            BluetoothGatt bluetoothGatt = connectDeviceData.getBluetoothGatt();
            bluetoothGatt.disconnect();
        }
        if (receiveListeners.containsKey(macAddress)) {
            List<ReceiveDataListener> receiveDataListeners = receiveListeners.get(macAddress);
            if (receiveDataListeners != null) {
                for (int i = 0; i < receiveDataListeners.size(); i++) {
                    receiveDataListeners.get(i).onConnectionStateChange(macAddress, BluetoothProfile.STATE_DISCONNECTED);
                }
            }
            receiveListeners.remove(macAddress);
        }
    }

    /**
     * 停止扫描
     */
    public void stopScanDevice() {
        // Unlike stopScanDeviceForce, this also clears isScanning, so the next scan or connect
        // starts at once.
        stopScanDeviceForce();
        isScanning = false;
    }

    /**
     * 断开所有设备连接
     */
    public void disconnect() {
        // Disconnects every GATT and drops all per-address listeners without notifying them.
        // Global listeners and deviceCache stay, and peripheralCache is cleared only when at least
        // one connection existed.
        stopScanDevice();
        if (!connectedDevices.isEmpty()) {
            // The keys are copied first, so entries can be removed from connectedDevices while the
            // loop runs without a ConcurrentModificationException.
            List<String> keys = new ArrayList<>();
            keys.addAll(connectedDevices.keySet());
            for (String key : keys) {
                ConnectDeviceData connectDeviceData = connectedDevices.get(key);
                connectedDevices.remove(key);
                BluetoothGatt bluetoothGatt = connectDeviceData.getBluetoothGatt();
                bluetoothGatt.disconnect();
            }
            connectedDevices.clear();

            peripheralCache.clear();
        }
        if (!receiveListeners.isEmpty()) {
            receiveListeners.clear();
        }
    }

    /**
     * 发送命令
     *
     * @param macAddress
     * @param command
     */
    public void sendDeviceCommand(String macAddress, int command) {
        // A negative command or an address with no connection is dropped silently. A negative code
        // returned by the device callback goes to every listener of the address and every global
        // listener.
        if (!checkAuth()) {
            notifyReceiveError(macAddress, null, -1);
            return;
        }
        if (!TextUtils.isEmpty(macAddress) && command >= 0) {
            if (this.connectedDevices.containsKey(macAddress)) {
                ViewNotifier deviceGattCallback = this.connectedDevices.get(macAddress).getConnectGattCallback();
                int code = deviceGattCallback.sendDeviceCommand(command);
                if (code < 0)
                    notifyReceiveError(macAddress, null, code);
            }
        }
    }

    /**
     * Same flow as the plain command, with the payload passed on to the callback.
     */
    public void sendDeviceCommand(String macAddress, int command, BleCommandData bleCommandData) {
        if (!checkAuth()) {
            notifyReceiveError(macAddress, null, -1);
            return;
        }
        if (!TextUtils.isEmpty(macAddress) && command >= 0) {
            if (this.connectedDevices.containsKey(macAddress)) {
                ViewNotifier deviceGattCallback = this.connectedDevices.get(macAddress).getConnectGattCallback();
                int code = deviceGattCallback.sendDeviceCommand(command, bleCommandData);
                if (code < 0)
                    notifyReceiveError(macAddress, null, code);
            }
        }
    }

    /**
     * Wraps param1 in a BleCommandData and calls handleDeviceCommand directly. There is no check
     * that command is non-negative, and no result code is read.
     */
    @Deprecated
    public void sendDeviceCommand(String macAddress, int command, int param1) {
        if (!checkAuth()) {
            notifyReceiveError(macAddress, null, -1);
            return;
        }
        if (!TextUtils.isEmpty(macAddress)) {
            if (this.connectedDevices.containsKey(macAddress)) {
                ViewNotifier deviceGattCallback = this.connectedDevices.get(macAddress).getConnectGattCallback();
                BleCommandData bleCommandData = new BleCommandData();
                bleCommandData.setParam1(param1);
                deviceGattCallback.handleDeviceCommand(command, bleCommandData);
            }
        }
    }

    /**
     * Static, so the flag is shared by every BleManager instance. Scan and connect both read it
     * to choose between starting now and stopping,
     * then retrying after 1.5 s.
     */
    public static boolean isScanning = false;

    /* 后台扫描start */

    /**
     * 开始后台扫描
     *
     * @param deviceNames     扫描的设备名称
     * @param callbackIntent  发送广播的Intent
     * @param callbackIntent_ Intent的识别码
     */
    public void startBackgroundScan(PendingIntent callbackIntent, List<String> deviceNames, int callbackIntent_) {
        // Delegates to the scanner with the SDK's stored context.
        BleScanner scanner = BleScanner.getScanner();
        scanner.startBackgroundScan(SdkContext.getInstance().getContext(), callbackIntent, deviceNames, callbackIntent_);
    }

    /**
     * 开始后台扫描
     *
     * @param deviceNames 扫描的设备名称
     */
    public void startBackgroundScan(List<String> deviceNames) {
        // The current time, cast to int, becomes the request code only when no callbackIntent
        // exists yet. Otherwise getCallbackIntent returns the stored intent, and the stored
        // requestCode is passed along, not the new time value.
        PendingIntent callbackIntent = getCallbackIntent(SdkContext.getInstance().getContext(), (int) System.currentTimeMillis());
        this.startBackgroundScan(callbackIntent, deviceNames, this.requestCode);
    }

    public void stopBackgroundScan(PendingIntent callbackIntent, int callbackIntent_) {
        // The scanner-side scan is stopped first, then the PendingIntent is cancelled so it can no
        // longer be sent.
        BleScanner.getScanner().stopScan(SdkContext.getInstance().getContext(), callbackIntent, callbackIntent_);
        if (callbackIntent != null) {
            callbackIntent.cancel();
        }
    }

    /**
     * 停止后台扫描
     */
    public void stopBackgroundScan() {
        // No stored intent means there is nothing to stop, so the call returns at once.
        if (callbackIntent == null) {
            return;
        }
        this.stopBackgroundScan(callbackIntent, this.requestCode);
        callbackIntent = null;
    }

    /**
     * 停止后台扫描
     */
    public void stopBackgroundScanForce(int requestCode) {
        if (callbackIntent == null) {
            // Called for its side effect: it stores a PendingIntent built with the given request
            // code in callbackIntent, so stopBackgroundScan below has an intent to stop even when
            // none was stored before.
            getCallbackIntent(SdkContext.getInstance().getContext(), requestCode);
        }
        stopBackgroundScan();
    }

    /**
     * 获取要发送广播的Intent
     *
     * @param context     发送广播的上下文
     * @param requestCode 识别码
     * @return
     */
    public PendingIntent getCallbackIntent(Context context, int requestCode) {
        if (context == null) {
            return null;
        }
        // The first call wins. Later calls return the same intent and keep the first requestCode,
        // whatever code they pass.
        if (this.callbackIntent == null) {
            this.requestCode = requestCode;
            Intent intent = new Intent(context, BleBroadcastReceiver.class);
            intent.setAction("com.blesdk.receiver.BleBroadcastReceiver");
            intent.putExtra("requestCode", requestCode);
            // From API level S a PendingIntent must declare its mutability. FLAG_MUTABLE lets the
            // sender fill extras into the intent when it fires, and FLAG_UPDATE_CURRENT replaces
            // the extras of an existing matching intent.
            this.callbackIntent = PendingIntent.getBroadcast(context, requestCode, intent,
                                                                 Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return this.callbackIntent;
    }

    /* 后台扫描end */
}
