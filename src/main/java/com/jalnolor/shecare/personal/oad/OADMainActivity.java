/*
 * Runs the thermometer connection for a screen opened with a "fileURL" extra. onCreate binds
 * BLEThermometerService, onResume starts a thermometer scan when Bluetooth is on and the service
 * reference is set, and a broadcast receiver listens for the service's thermometer, revision and
 * OAD actions. The service reference and the scan flag are static, so every instance of this
 * activity shares them. onDestroy undoes the setup in reverse: it stops scanning, unregisters the
 * receiver, unbinds, then stops the service.
 */
package com.jalnolor.shecare.personal.oad;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.widget.Toast;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.common.services.ble.BLEThermometerService;
import com.jalnolor.shecare.common.services.ble.BleAction;

public class OADMainActivity extends BaseActivity {

    private TopBar topBar;
    private String fileUrl;
    /**
     * Every scan request checks this for null first; while it is null, operateThermometerScan only
     * shows a toast.
     */
    static BLEThermometerService thermometerService = null;
    private boolean isBound = false;
    String deviceName;
    /**
     * Holds the value scanThermometers returned, and is set to false whenever scanning is stopped.
     */
    private static boolean isScanning;
    private final long scanTimeout = 5000;
    BluetoothDevice device = null;
    static String deviceAddress;
    int connectionState = BluetoothProfile.STATE_DISCONNECTED;
    boolean isConnected = false;
    private int scanCount = 0;
    public final String databaseName = "Database";
    int retryCount = 0;
    int pendingCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oad_main);
        fileUrl = getIntent().getStringExtra("fileURL");
        initTopBar();
        // Binding is asynchronous, so the service reference may still be null on the first
        // onResume, and then no scan starts there.
        this.bindThermometerService();
    }

    private void initTopBar() {
        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBarClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The retry counter starts over each time the activity returns to the foreground.
        retryCount = 0;
        final BluetoothAdapter bleAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bleAdapter != null) {
            Logger.e("本机有蓝牙设备！");
            if (bleAdapter.isEnabled()
                    && thermometerService != null) {
                this.operateThermometerScan(true);
            }
        }
        // The flag stops repeated onResume calls from registering the receiver twice; it stays
        // registered until onDestroy, not only while in the foreground.
        if (!isReceiverRegistered) {
            registerReceiver(receiver, buildIntentFilter());
            isReceiverRegistered = true;
        }
    }

    /**
     * 绑定测温仪蓝牙服务
     */
    private void bindThermometerService() {
        Intent bleServiceIntent = new Intent(this, BLEThermometerService.class);
        // Bound through the application context, so unbindService in onDestroy must use that same
        // context; isBound keeps bindService's result so a failed bind is never unbound.
        isBound = getApplicationContext().bindService(bleServiceIntent,
                serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 测温仪服务连接相关代码
     */
    private final ServiceConnection serviceConnection = new ThermometerServiceConnection(this);

    final void operateThermometerScan(boolean enable) {
        Logger.e("ThermometerService come in operateThermometerScan");
        if (thermometerService == null) {
            Toast.makeText(this, "蓝牙温度计未初始化！请稍等", Toast.LENGTH_SHORT)
                    .show();
        } else {
            // Starts a scan only when BLEThermometerService.devices is empty; with, say, one
            // device already listed, nothing starts and isScanning keeps its old value.
            if (enable) {
                Logger.e("CalendarActivity begin operateThermometerScan");
                if (BLEThermometerService.devices.size() == 0)
                    isScanning = thermometerService
                            .scanThermometers(leScanCallback);
            } else {// 停止扫描
                isScanning = false;
                // The stop call gets the same callback object that the start call used.
                thermometerService.stopScanThermometers(leScanCallback);
            }
        }
    }

    @SuppressLint("NewApi")
    BluetoothAdapter.LeScanCallback leScanCallback = new ThermometerScanCallback(this);// 测温仪扫描回调相关代码


    /**
     * Handles the events broadcast by the thermometer service.
     */
    final private BroadcastReceiver receiver = new ThermometerReceiver(this);
    private boolean isReceiverRegistered = false;


    /**
     * 配置广播监听过滤器
     */
    private IntentFilter buildIntentFilter() {
        // Only the actions added here reach the receiver, so a new service broadcast must be
        // listed here to be handled.
        final IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(BleAction.THERMOMETER_FOUND.getName());
        intentFilter.addAction(BleAction.THERMOMETER_CONNECTED.getName());
        intentFilter.addAction(BleAction.THERMOMETER_DISCONNECTED.getName());
        intentFilter.addAction(BleAction.RSSI_DATA_AVAILABLE.getName());
        intentFilter.addAction(BleAction.TEMPERATURE_MEASUREMENT_OPEN.getName());
        intentFilter.addAction(BleAction.INTERMEDIATE_TEMPERATURE_OPEN.getName());
        intentFilter.addAction(BleAction.TEMPERATURE_MEASUREMENT_READ.getName());
        intentFilter.addAction(BleAction.INTERMEDIATE_TEMPERATURE_READ.getName());
        intentFilter.addAction(BleAction.HARDWARE_REVISION_READ.getName());
        intentFilter.addAction(BleAction.BIND_PHONE_FOUND.getName());
        intentFilter.addAction(BleAction.FIRMWARE_TIMESYNC_FOUND.getName());
        intentFilter.addAction(BleAction.FIRMWARE_REVISION_READ.getName());
        intentFilter.addAction(BleAction.CLOSE_THERMOMETER_FOUND.getName());
        //OAD
        intentFilter.addAction(BleAction.OAD_IMAGE_REVISION_READ.getName());
        return intentFilter;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.e("-----onDestroy");
        // Unbind and stop the thermometer service
        this.operateThermometerScan(false);
        if (receiver != null && isReceiverRegistered) {
            unregisterReceiver(receiver);
            isReceiverRegistered = false;
        }
        if (isBound && serviceConnection != null) {
            getApplicationContext().unbindService(serviceConnection);
            Logger.e("onDestroy unbindService");
            isBound = false;
        }
        // Besides unbinding, this explicitly asks the service to stop.
        getApplicationContext().stopService(
                new Intent(this, BLEThermometerService.class));
    }


}
