/*
 * Drives the Bluetooth LE binding flow of the device screen by reacting to adapter state changes
 * and to broadcasts from the xtremeprog BLE SDK. The flow runs scan, first found device, delayed
 * connect, service discovery, firmware read, time sync write, indication and device reply, and
 * ends in processFirmwareVersion, which hands over to the activity's binding. All work goes
 * through the host activity's public fields and methods and through static BleConstants values,
 * which several steps share. The steps depend on each other: the address comes from device_found,
 * and the time sync characteristic comes from service discovery, before any later step uses them.
 */
package com.jalnolor.shecare.common.services.ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.eventbusmsg.BindResponseEvent;
import com.jalnolor.shecare.common.eventbusmsg.FirmwareVersionMsg;
import com.jalnolor.shecare.log.AppLogger;
import com.jalnolor.shecare.personal.device.MyDeviceVersion1Activity;
import com.xtremeprog.sdk.ble.IBle;
import com.xtremeprog.sdk.ble.BleGattCharacteristic;
import com.xtremeprog.sdk.ble.BleGattService;
import com.xtremeprog.sdk.ble.BleRequest;

import com.jalnolor.shecare.info.AppSessionState;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 蓝牙 bleSDK 的广播接收器
 */

public class V1ActivityBroadcastReceiver extends BroadcastReceiver {
    /**
     * Address chosen at the first accepted device_found broadcast and used for every later
     * connect, read, write, indication and disconnect request; it stays null until a device is
     * found.
     */
    private String bleDeviceAddress;
    /**
     * Guarded by this receiver's monitor: true from the moment a device is accepted until the
     * delayed connect request has been sent, so a second device found in that window is ignored.
     */
    private boolean connectPending = false;
    private MyDeviceVersion1Activity activity;
    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTED = 1;

    /**
     * The cast fails with ClassCastException unless the activity is a MyDeviceVersion1Activity,
     * whose fields and methods the whole receiver relies on.
     */
    public V1ActivityBroadcastReceiver(Activity activity) {
        this.activity = (MyDeviceVersion1Activity) activity;
    }

    /**
     * Runs only after the device acknowledges time sync with 0x01. It publishes the version read
     * earlier into BleConstants.firmwareVersion, then derives the hardware generation and starts binding.
     */
    private void processFirmwareVersion() {
        // The version string comes from the characteristic_read branch, which stored it before
        // starting the time sync that leads here.
        activity.firmwareVersion = BleConstants.firmwareVersion;
        AppSessionState.getInstance().saveUserPreference("firmwareVersion", BleConstants.firmwareVersion);
        FirmwareVersionMsg event = new FirmwareVersionMsg();
        event.setFirmwareVersion(BleConstants.firmwareVersion);
        EventBus.getDefault().post(event);

        BleLogger.i("V1Activity 固件版本 = " + BleConstants.firmwareVersion);
        if (!BleConstants.firmwareVersion.equals("")) {
            // Only the part before the first dot counts, so "3.01" gives 3. Values other than 1, 2
            // or 3, and an empty version, leave BleConstants.hardwareType as it was.
            int firstNum = Integer.valueOf(BleConstants.firmwareVersion.split("\\.")[0]);
            switch (firstNum) {
                case 1:
                    BleConstants.hardwareType = 1;
                    break;
                case 2:
                    BleConstants.hardwareType = 2;
                    break;
                case 3:
                    BleConstants.hardwareType = 3;
                    break;
                default:
                    break;
            }
        }
        BleLogger.i("这是第" + BleConstants.hardwareType + "代硬件!");
        AppSessionState.getInstance().setHardwareType(BleConstants.hardwareType);
        activity.hardwareType = BleConstants.hardwareType;
        AppSessionState.getInstance().saveUserPreference("hardwareRevision", AppSessionState.getInstance().getHardwareType());

        // Binding starts only here, so it needs a successful firmware read followed by an
        // acknowledged time sync.
        activity.syncMACAddressAndBind();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        BleLogger.i("onReceive action = " + action + ", UUID = " + intent.getStringExtra("UUID"));
        // Adapter state changes only update the first step image and restart scanning; the
        // remaining branches come from the BLE SDK.
        if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                    BluetoothAdapter.ERROR);
            switch (blueState) {
                case BluetoothAdapter.STATE_TURNING_ON:
                    //蓝牙正在开启!
                    BleLogger.i("STATE_TURNING_ON 手机蓝牙正在开启");
                    break;
                case BluetoothAdapter.STATE_ON:
                    //蓝牙开启，代表蓝牙已打开，手机检测到了蓝牙.
                    BleLogger.i("STATE_ON 手机蓝牙开启");
                    activity.stepFirstImage.setImageResource(R.drawable.personal_my_device_bind_ok);
                    // Turning Bluetooth on restarts scanning with the service filter, so the flow
                    // resumes without user action.
                    activity.scanLeDevice(BleConstants.SCAN_SERVICE_UUIDS, true);
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    //蓝牙正在关闭...
                    BleLogger.i("STATE_TURNING_OFF 手机蓝牙正在关闭");
                    break;
                case BluetoothAdapter.STATE_OFF:
                    //蓝牙已关闭
                    BleLogger.i("STATE_OFF 手机蓝牙关闭");
                    activity.stepFirstImage.setImageResource(R.drawable.personal_my_device_bind_false);
                    break;
                default:
                    break;
            }
        } else if ("com.xtremeprog.sdk.ble.not_supported"
                .equals(action)) { // 不支持ble提示。
            // Stopping the scan and showing the toast both touch the activity, so they run on its
            // UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "Ble not support", Toast.LENGTH_SHORT).show();
                    activity.scanLeDevice(null, false);
                }
            });
        } else if ("com.xtremeprog.sdk.ble.no_bt_adapter"
                .equals(action)) { // 没有蓝牙适配器提示。
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "No bluetooth adapter", Toast.LENGTH_SHORT)
                            .show();
                    activity.scanLeDevice(null, false);
                }
            });
        } else if ("com.xtremeprog.sdk.ble.device_found"
                .equals(action)) {  // 找到ble设备。
            // A missing DEVICE extra would throw here; the SDK is expected to always attach it.
            BluetoothDevice device = (BluetoothDevice) intent.getExtras()
                    .getParcelable("DEVICE");
            final String foundAddress = device.getAddress();
            // The map lets only the first sighting of each address stop the scan and schedule a
            // connect. Repeat broadcasts for an address already in the map, and any device found
            // while a connect is still pending, do nothing more.
            synchronized (this) {
                AppLogger.i("get in synchronized! activity.deviceFoundMap.get(deviceAddr) = " + String.valueOf(activity.deviceFoundMap.get(foundAddress)));
                if (!connectPending && activity.deviceFoundMap.get(foundAddress) == null) {
                    connectPending = true;
                    bleDeviceAddress = foundAddress;
                    // The activity keeps its own copy of the address for its connect and bind
                    // logic.
                    activity.deviceAddr = bleDeviceAddress; // 扫描到的ble地址，为连接准备。
                    activity.deviceFoundMap.put(bleDeviceAddress, true);
                    activity.scanLeDevice(null, false); // 扫描到设备就停止扫描!
                    BleLogger.i("V1Activity 已扫描到 device! 停止扫描!");

                    // The Handler is bound to the looper of the thread running onReceive. The 500
                    // ms delay gives the scan time to stop before the connect request.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            activity.mBle.requestConnect(foundAddress); // 扫描到日标后，发送连接请求。
                            // Taken under the same lock as the found-device check, so clearing the
                            // flag cannot overlap a check in progress.
                            synchronized (V1ActivityBroadcastReceiver.this) {
                                connectPending = false;
                            }
                        }
                    }, (long) 500);
                }
            }
        } else if ("com.xtremeprog.sdk.ble.gatt_connected"
                .equals(action)) { // 连接成功。
            // 成功连接上Ble Server!
            BleLogger.i("V1Activity 已连接!");
            // Connected only shows the progress dialog; the real work starts when services are
            // discovered.
            updateBindState(STATE_CONNECTED);
        } else if ("com.xtremeprog.sdk.ble.gatt_disconnected"
                .equals(action)) { // 断开连接。
            // Ble Server连接已断开!
            BleLogger.i("V1Activity 断开连接!");
            updateBindState(STATE_DISCONNECTED);
            // This receiver never removes entries from deviceFoundMap, so the rescan cannot lead
            // to a second connect from here for an address already seen.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BleLogger.i("V1Activity 连接断开后继续扫描!");
                    activity.scanLeDevice(BleConstants.SCAN_SERVICE_UUIDS, true);
                }
            });
        } else if ("com.xtremeprog.sdk.ble.service_discovered"
                .equals(action)) { // 已发现蓝牙服务。
            BleLogger.i("V1Activity 发现服务!");
            // 获取 bluetooth service list. 读取设备信息
            List<BleGattService> bleGattServiceList = activity.mBle
                    .getServices(bleDeviceAddress);
            if (bleGattServiceList == null) {
                BleLogger.e("V1Activity bleGattServiceList == null");
                return;
            }
            for (BleGattService bleGattService : bleGattServiceList) {
                String bleGattServiceName = bleGattService.getName();
                UUID bleGattServiceUuid = bleGattService.getUuid();
                BleLogger.i("bleGattServiceName = " + bleGattServiceName + ", uuid = " + bleGattServiceUuid);

                List<BleGattCharacteristic> bleGattCharacteristicList = bleGattService.getCharacteristics();
                for (BleGattCharacteristic bleGattCharacteristic : bleGattCharacteristicList) {

                    String bleGattCharacteristicUuid = bleGattCharacteristic.getUuid().toString();
                    // The read result arrives later as a characteristic_read broadcast. The time
                    // sync characteristic is only stored, because sendTimeSync writes to it after
                    // that read.
                    if (BleConstants.firmwareReadUuid.equals(bleGattCharacteristicUuid)) {
                        BleLogger.i("V1Activity 读取固件版本!");
                        activity.mBle.requestReadCharacteristic(bleDeviceAddress, bleGattCharacteristic);
                    } else if (BleConstants.timeSyncUuid.equals(bleGattCharacteristicUuid)) {
                        activity.firmwareTimeSyncCharacteristic = bleGattCharacteristic;
                    }
                }
            }
        } else if ("com.xtremeprog.sdk.ble.request_failed"
                .equals(action)) {
            // 请求失败!
            BleLogger.i("BLE_REQUEST_FAILED!");
            // Only a timeout on connect or service discovery starts a recovery; other failed
            // requests are only logged.
            BleRequest.RequestType request = (BleRequest.RequestType) intent.getSerializableExtra("REQUEST");
            if (request != null) {
                if (request.equals(BleRequest.RequestType.CONNECT_GATT) ||
                        request.equals(BleRequest.RequestType.DISCOVER_SERVICE)) {
                    int reason = intent.getIntExtra("REASON", 0);
                    if (reason == BleRequest.FailReason.TIMEOUT.ordinal()) {
                        activity.scanLeDevice(null, false); // 停止扫描
                        // The disconnect goes through the application's IBle instance and is
                        // skipped if that is null; the activity's mBle is not used here.
                        IBle bleSdkService = ((App) activity.getApplication()).getIBle();
                        if (bleSdkService != null) {
                            bleSdkService.disconnect(bleDeviceAddress);
                            AppLogger.i("mBle disconnecting ...");
                        }
                        BleLogger.i("BLE_REQUEST_FAILED! 重新扫描 ...");
                        // Rescanning after 1500 ms restarts the whole flow from device_found.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //继续重新扫描
                                activity.scanLeDevice(BleConstants.SCAN_SERVICE_UUIDS, true);
                            }
                        }, 1500);
                    }
                }
            }
        } else if ("com.xtremeprog.sdk.ble.characteristic_read"
                .equals(action)) { // 读取Characteristic的结果。
            BleLogger.i("BLE_CHARACTERISTIC_READ! UUID = " + intent.getStringExtra("UUID"));
            if (BleConstants.firmwareReadUuid.equals(intent.getStringExtra("UUID"))) {
                BleLogger.i("BLE_CHARACTERISTIC_READ! 处理 固件版本 和 时间同步!");
                Bundle extras = intent.getExtras();
                byte[] values = extras.getByteArray("VALUE");
                // The bytes are decoded with the platform default charset, and the raw text is
                // kept in BleConstants whether or not it parses.
                String firmwareRevisionString = new String(values);
                BleConstants.firmwareVersion = firmwareRevisionString;
                // 99 is the fallback when parsing fails. For example, "1.5" parses to 1.5, which
                // is below 2.0, so time sync starts; "2.0" or unparseable text such as "abc" (left
                // at 99) skips the time sync and posts a BindResponseEvent with code 6.
                float firmwareVersion = 99;
                try {
                    firmwareVersion = Float.valueOf(firmwareRevisionString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (firmwareVersion < (float) 2.0) {
                    // 先开始时间同步。
                    sendTimeSync();
                } else {
                    BindResponseEvent bindEvent = new BindResponseEvent();
                    bindEvent.setRespCode(6);
                    EventBus.getDefault().post(bindEvent);
                }
            }
        } else if ("com.xtremeprog.sdk.ble.characteristic_write"
                .equals(action)) {
            BleLogger.i("BLE_CHARACTERISTIC_WRITE! UUID = " + intent.getStringExtra("UUID"));
            // The time sync runs in steps. After the write to BleConstants.timeSyncUuid is acknowledged,
            // indications are enabled on the same characteristic, and the device's answer then
            // comes back as characteristic_changed.
            if (BleConstants.timeSyncUuid.equals(intent.getStringExtra("UUID"))) {
                // Uses the characteristic saved during service discovery and the address chosen at
                // device_found.
                activity.mBle.requestIndication(bleDeviceAddress, activity.firmwareTimeSyncCharacteristic);
                BleLogger.i("start BLE_HEALTHY_THERMOMETER_TIME_SYNC_CHARACTERISTIC_UUID BLE_CHARACTERISTIC_INDICATION!");
            }
        } else if ("com.xtremeprog.sdk.ble.characteristic_changed"
                .equals(action)) {  // Characteristic 发生了变化。
            BleLogger.i("BLE_CHARACTERISTIC_CHANGED! UUID = " + intent.getStringExtra("UUID"));
            // 时间同步结果。
            if (BleConstants.timeSyncUuid.equals(intent.getStringExtra("UUID"))) {
                Bundle extras = intent.getExtras();
                byte[] val = extras.getByteArray("VALUE");
                BleLogger.i("BLE_CHARACTERISTIC_CHANGED! val = " + BleUtils2.printCharacteristicValue(val));
                BleLogger.i("如果同步时间OK，则开始绑定，如果不OK，则提示不OK!");
                // A null value, or any first byte other than 0x01, counts as failure. Only the
                // first byte is checked; the rest is just logged.
                if (val != null && val[0] == (byte) 0x01) { //返回第0位的字节！
                    processFirmwareVersion();
                    // Saving after processFirmwareVersion keeps the connect time tied to a
                    // successful sync.
                    activity.saveConnectTime(); // 一定是在连接成功且同步时间OK后才存储！
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.stepSecondImage.setImageResource(R.drawable.personal_my_device_bind_ok);
                        }
                    });
                } else {    // 如果时间同步失败。
                    BindResponseEvent bindEvent = new BindResponseEvent();
                    bindEvent.setRespCode(5); // 5. 时间同步返回失败！
                    EventBus.getDefault().post(bindEvent);
                }
            }
        } else if ("com.xtremeprog.sdk.ble.characteristic_indication"
                .equals(action)) {
            BleLogger.i("BLE_CHARACTERISTIC_INDICATION! UUID = " + intent.getStringExtra("UUID"));
            // Enabling the indication only produces a log entry; the sync result itself is handled
            // in the characteristic_changed branch.
            if (BleConstants.timeSyncUuid.equals(intent.getStringExtra("UUID"))) {
                BleLogger.i("BLE_CHARACTERISTIC_INDICATION complete!");
            }
        }
    }


    /**
     * Builds a nine-byte frame holding the phone's local time and writes it to the time sync
     * characteristic; the device acknowledges through the indication path in onReceive.
     */
    private void sendTimeSync() {
        long millisecond = System.currentTimeMillis();
        // Formats with the default time zone, so the device gets the phone's local time; each
        // field is then cut from fixed positions of the "yyyy-MM-dd HH:mm:ss" text.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = sdf.format(new Date(millisecond));
        // Characters 2 to 4 are the last two digits of the year, so the value fits in one byte (0
        // to 99).
        int year = Integer.parseInt(dateString.subSequence(2, 4) + "");
        int month = Integer.parseInt(dateString.subSequence(5, 7) + "");
        int date = Integer.parseInt(dateString.subSequence(8, 10) + "");
        int hour = Integer.parseInt(dateString.subSequence(11, 13) + "");
        int minute = Integer.parseInt(dateString.subSequence(14, 16) + "");
        BleLogger.i("syncTime year = " + year + ", month:" + month + ", day: " + date + ", hour:" + hour + ", minute: " + minute);
        // 发送同步时间请求数据。
        byte[] val = new byte[9];
        val[0] = (byte) 0x5A;
        val[1] = (byte) 0x03;
        val[2] = (byte) 0x05;   // 每个item包含的byte个数
        val[3] = (byte) ((byte) year & (byte) 0xFF);
        val[4] = (byte) ((byte) month & (byte) 0xFF);
        val[5] = (byte) ((byte) date & (byte) 0xFF);
        val[6] = (byte) ((byte) hour & (byte) 0xFF);
        val[7] = (byte) ((byte) minute & (byte) 0xFF);
        val[8] = (byte) 0xFA;
        // This needs firmwareTimeSyncCharacteristic, which is only set when service discovery
        // finds the BleConstants.timeSyncUuid characteristic.
        activity.firmwareTimeSyncCharacteristic.setValue(val);
        // Passing null as the third argument leaves the rest of the write to the SDK; completion
        // comes back as a characteristic_write broadcast for the same UUID.
        activity.mBle.requestWriteCharacteristic(bleDeviceAddress, activity.firmwareTimeSyncCharacteristic, null);
        BleLogger.i("BLE_CHARACTERISTIC_WRITE! 开始时间同步, 第一阶段 写指令!");
    }

    /**
     * Maps the two connection states to the screen's second step; any other value is ignored.
     */
    private void updateBindState(int state) {
        switch (state) {
            case STATE_CONNECTED:
                // The progress dialog is shown only once a device address has been chosen by a
                // scan.
                if (bleDeviceAddress != null) {
                    activity.showProgressDialog();
                }
                break;
            case STATE_DISCONNECTED:
                // A disconnect resets the second step to failed, turns the bind button off and
                // closes any open progress dialog, whatever step the flow had reached.
                activity.stepSecondImage.setImageResource(R.drawable.personal_my_device_bind_false);
                activity.bindBtn.setBackground(activity.getResources().getDrawable(R.drawable.personal_my_device_bind_button_bg));
                activity.bindBtn.setClickable(false);
                activity.dismissProgressDialog();
                break;
            default:
                break;
        }
    }

}
