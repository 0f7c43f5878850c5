/*
 * Acts as the public entry point of the SDK: a lazily created singleton whose scan, connect,
 * disconnect, listener and command methods forward straight to the BleManager singleton. init
 * stores the application context, API key and user data in SdkContext, applies the Config and sets
 * up logging, and initializes BleCode. It then sets the HTTP base URL on ExtBasicRetrofitClient
 * and hands the config to BleManager. The only state this class keeps is config, which getConfig
 * and the ack overload of sendPeripheralCommand read; until init runs, config is null and that
 * overload does nothing.
 */
package com.jalnolor.bluetoothsdk;

import android.app.PendingIntent;
import android.content.Context;
import android.text.TextUtils;

import com.jalnolor.bluetoothsdk.http.client.ExtBasicRetrofitClient;
import com.jalnolor.bluetoothsdk.http.client.Urls;
import com.jalnolor.bluetoothsdk.listener.CheckFirmwareVersionListener;
import com.jalnolor.bluetoothsdk.listener.ReceiveDataListener;
import com.jalnolor.bluetoothsdk.listener.ScanResultListener;
import com.jalnolor.bluetoothsdk.model.BleCommandData;
import com.jalnolor.bluetoothsdk.model.ScPeripheral;
import com.jalnolor.bluetoothsdk.util.BleCode;
import com.jalnolor.bluetoothsdk.util.LogUtils;

import java.util.List;

/**
 * 检测设备管理器
 */
public class ScPeripheralManager {
    /**
     * 单例模式实例对象
     */
    public static ScPeripheralManager instance;
    /**
     * 配置项
     */
    public Config config;

    private ScPeripheralManager() {
    }

    /**
     * 获取检测设备管理器实例（单例模式）
     *
     * @return 检测设备管理器实例
     */
    public static ScPeripheralManager getInstance() {
        // The outer check skips locking once the instance exists; the inner check, made under the
        // class lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (ScPeripheralManager.class) {
                if (instance == null) {
                    instance = new ScPeripheralManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化SDK
     *
     * @param context   上下文
     */
    public void init(Context context, String apiKey, String userId, String pushToken) {
        // Passes a null Config, so applyConfig installs a default built one and no log writer or
        // log file is set up.
        init(context, apiKey, userId, pushToken, null);
    }

    public void addReceiveDataListener(ReceiveDataListener listener) {
        BleManager.getInstance().addReceiveDataListener(listener);
    }

    /**
     * 后台扫描
     *
     * @param macAddresses 周边蓝牙设备MAC地址
     */
    public void startBackgroundScan(List<String> macAddresses) {
        BleManager.getInstance().startBackgroundScan(macAddresses);
    }

    /**
     * 停止后台扫描
     */
    public void stopBackgroundScan() {
        BleManager.getInstance().stopBackgroundScan();
    }

    /**
     * 通过PendingIntent进行后台扫描
     *
     * @param macAddresses 设备mac地址列表
     * @param pendingIntent 扫描结果使用的PendingIntent实例对象
     * @param requestCode   PendingIntent的请求代码
     */
    public void startBackgroundScan(PendingIntent pendingIntent, List<String> macAddresses, int requestCode) {
        BleManager.getInstance().startBackgroundScan(pendingIntent, macAddresses, requestCode);
    }

    /**
     * 停止通过PendingIntent进行的后台扫描
     *
     * @param pendingIntent 扫描结果使用的PendingIntent实例对象
     * @param requestCode  PendingIntent的请求代码
     */
    public void stopBackgroundScan(PendingIntent pendingIntent, int requestCode) {
        BleManager.getInstance().stopBackgroundScan(pendingIntent, requestCode);
    }

    public void stopBackgroundScanForce(int delayed) {
        BleManager.getInstance().stopBackgroundScanForce(delayed);
    }

    public void stopScan() {
        BleManager.getInstance().stopScanDevice();
    }

    /**
     * 扫描所有设备
     *
     * @param listener 扫描到设备的回调
     */
    public void startScan(ScanResultListener listener) {
        BleManager.getInstance().startScanAllDevice(listener);
    }

    /**
     * 连接设备
     */
    public void connectPeripheral(String mac) {
        BleManager.getInstance().startConnectDevice(mac, null);
    }


    public void checkFirmwareVersion(final ScPeripheral scPeripheral, CheckFirmwareVersionListener listener) {
        BleManager.getInstance().checkFirmwareVersion(scPeripheral, false, listener);
    }

    public void checkFirmwareVersion(final ScPeripheral scPeripheral, boolean force, CheckFirmwareVersionListener listener) {
        BleManager.getInstance().checkFirmwareVersion(scPeripheral, force, listener);
    }

    /**
     * 断开目标设备
     */
    public void disconnectPeripheral(String mac) {
        BleManager.getInstance().disconnect(mac);
    }

    /**
     * 连接设备
     *
     * @param mac      要连接的mac地址
     * @param listener 连接信息监听接口
     */
    public void connectPeripheral(String mac, ReceiveDataListener listener) {
        BleManager.getInstance().startConnectDevice(mac, listener);
    }

    /**
     * 断开目标设备
     */
    public void disconnectPeripheral(String mac, ReceiveDataListener listener) {
        BleManager.getInstance().disconnect(mac, listener);
    }

    public void disconnectPeripheral() {
        BleManager.getInstance().disconnect();
    }

    /**
     * 获取连接设备信息
     *
     * @param mac 连接设备的mac地址
     */
    public ScPeripheral getConnectDevice(String mac) {
        return BleManager.getInstance().getConnectDevice(mac);
    }

    public Config getConfig() {
        return config;
    }

    public int getConnectState(String mac) {
        return BleManager.getInstance().getConnectState(mac);
    }

    public void init(Context context, String apiKey, String userId, String pushToken, Config config) {
        // The application context is stored, not the one passed in. This step must come before
        // applyConfig, which reads SdkContext's context when it sets up file logging.
        SdkContext.getInstance().initContext(context.getApplicationContext(), apiKey, userId, pushToken);
        applyConfig(config);
        BleCode.init(context);
        // Urls supplies the default base URL; a non-empty baseUrl in the given config replaces it,
        // while a null or empty value keeps the default.
        String baseUrl = Urls.getBaseUrlPath();
        if (config != null && !TextUtils.isEmpty(config.getBaseUrl())) {
            baseUrl = config.getBaseUrl();
        }
        ExtBasicRetrofitClient.getInstance().initBaseUrl(baseUrl);
        // Receives the config argument as passed, which can be null, not the default that
        // applyConfig stored in this.config.
        BleManager.getInstance().initConfig(config);
        LogUtils.d("sdk init finished,version:1.5.2.9.1");
    }

    public void removeReceiveDataListener(ReceiveDataListener listener) {
        BleManager.getInstance().removeReceiveDataListener(listener);
    }

    /**
     * 发送设备命令
     */
    public void sendPeripheralCommand(String mac, int command) {
        BleManager.getInstance().sendDeviceCommand(mac, command);
    }

    /**
     * 外部发送ack，仅在强制外部发送Ack时生效
     */
    @Deprecated
    public void sendPeripheralCommand(String mac, int command, int response) {
        // With no config, or with forceOutsideSendAck false, the call is dropped without any error
        // or callback; init always leaves config non-null, so after init only the flag decides.
        if (config != null && config.isForceOutsideSendAck()) {
            BleManager.getInstance().sendDeviceCommand(mac, command, response);
        }
    }

    /**
     * 发送带数据的设备命令
     */
    public void sendPeripheralCommand(String mac, int command, BleCommandData data) {
        BleManager.getInstance().sendDeviceCommand(mac, command, data);
    }

    /**
     * Stores the config, or a default built one when it is null, so config is non-null afterwards.
     * A custom Writer wins over a file path, and if neither is set, LogUtils.init is not called
     * here.
     */
    public final void applyConfig(Config config) {
        this.config = config;
        if (config != null) {
            if (config.getWriter() != null) {
                LogUtils.init(this.config.getWriter());
            } else {
                if (!TextUtils.isEmpty(this.config.getLogFilePath())) {
                    LogUtils.init(SdkContext.getInstance().getContext(), this.config.getLogFilePath());
                }
            }
        } else {
            this.config = new Config.Builder().build();
        }
    }
}
