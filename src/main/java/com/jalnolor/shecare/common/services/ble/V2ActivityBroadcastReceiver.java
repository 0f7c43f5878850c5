/*
 * Runs the Bluetooth LE bind flow for MyDeviceVersion2Activity by reacting to adapter-state and
 * BLE SDK broadcasts and writing results into the activity's public fields. When a device is
 * found, scanning stops and a connection is requested. Service discovery records the bind and
 * time-sync characteristics, requests a firmware-version read and enables indications. The read
 * result is validated, stored, posted on EventBus and turned into a hardware type, then binding
 * and a time write follow. Disconnects and connect or discovery timeouts restart scanning. The
 * deviceAddress field ties these steps together: it is set when a device is found and reused by
 * every later request.
 */
package com.jalnolor.shecare.common.services.ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.eventbusmsg.BindResponseEvent;
import com.jalnolor.shecare.common.eventbusmsg.FirmwareVersionMsg;
import com.jalnolor.shecare.log.AppLogger;
import com.jalnolor.shecare.personal.device.MyDeviceVersion2Activity;
import com.xtremeprog.sdk.ble.IBle;
import com.xtremeprog.sdk.ble.BleGattCharacteristic;
import com.xtremeprog.sdk.ble.BleGattService;
import com.xtremeprog.sdk.ble.BleRequest;
import com.jalnolor.shecare.info.AppSessionState;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The constructor casts its argument, so passing any Activity other than MyDeviceVersion2Activity
 * throws ClassCastException when the receiver is built.
 */
public class V2ActivityBroadcastReceiver extends BroadcastReceiver {

    private MyDeviceVersion2Activity activity;
    /**
     * Null until the first device_found broadcast, and overwritten by each later one. The
     * connection, service, read, write, indication and disconnect calls all target whatever
     * address was stored last.
     */
    private String deviceAddress;
    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTED = 1;

    public V2ActivityBroadcastReceiver(Activity activity) {
        super();
        this.activity = (MyDeviceVersion2Activity)activity;
    }
    private void showBindResult(byte[] data) {
        // Masking turns the signed byte into 0..255 before comparing. The value must hold at least
        // four bytes, or indexing throws. Result codes other than 2 and 4 show nothing.
        int resultCode = data[3] & 0xff ;
        if (2 == resultCode) {
            //that is attach success msg received
            Toast.makeText(activity, activity.getString(R.string.attach_success),Toast.LENGTH_LONG).show();
        }

        if (4 == resultCode) {
            //that is unattach success msg received
            Toast.makeText(activity, activity.getString(R.string.unattch_success),Toast.LENGTH_LONG).show();
        }

        return;
    }
    private void handleFirmwareVersion() {
        // The version string is copied into the activity, preferences and an EventBus message so
        // later screens see the same value.
        activity.firmwareVersion = BleConstants.firmwareVersion;
        AppSessionState.getInstance().saveUserPreference("firmwareVersion", BleConstants.firmwareVersion);

        // 固件版本发消息
        FirmwareVersionMsg firmwareVersionEvent = new FirmwareVersionMsg();
        firmwareVersionEvent.setFirmwareVersion(BleConstants.firmwareVersion);
        EventBus.getDefault().post(firmwareVersionEvent);

        BleLogger.i("固件版本 = " + BleConstants.firmwareVersion);

        // 判断固件是第几代
        if (!BleConstants.firmwareVersion.equals("")) {
            // The major number is the text before the first dot. For example, "2.5" splits into
            // "2" and "5", and major 2 sets hardwareType to 2. Text with no dot is parsed whole.
            int majorVersion = Integer.valueOf(BleConstants.firmwareVersion.split("\\.")[0]);
            switch (majorVersion) {
                case 1:
                    BleConstants.hardwareType = 1;
                    break;
                case 2:
                    BleConstants.hardwareType = 2;
                    break;
                case 3:
                    BleConstants.hardwareType = 3;
                    break;
                // Majors outside 1 to 3 leave hardwareType unchanged.
                default:
                    break;
            }
        }
        BleLogger.i("这是第" + BleConstants.hardwareType + "代硬件!");
        AppSessionState.getInstance().setHardwareType(BleConstants.hardwareType);
        activity.hardwareType = BleConstants.hardwareType;

        AppSessionState.getInstance().saveUserPreference("hardwareRevision",  AppSessionState.getInstance().getHardwareType());

        // Binding starts only after the version and hardware type are stored, so
        // syncMACAddrAndBind can read them from the activity.
        activity.syncMACAddrAndBind();
    }
    //同步时间
    private void syncTime(){
        long currentTime=System.currentTimeMillis();
        // The fixed pattern puts the two-digit year at chars 2-3, month at 5-6, day at 8-9, hour
        // at 11-12 and minute at 14-15. Seconds are dropped.
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = simpleDateFormat.format(new Date(currentTime));
        int year = Integer.parseInt(dateString.subSequence(2, 4) + "");
        int month = Integer.parseInt(dateString.subSequence(5, 7) + "");
        int day = Integer.parseInt(dateString.subSequence(8, 10) + "");
        int hour = Integer.parseInt(dateString.subSequence(11, 13) + "");
        int minute = Integer.parseInt(dateString.subSequence(14, 16) + "");
        // For hardware type 2, month and day are sent one lower than the calendar values, so the
        // first day of the first month goes out as 0 and 0.
        if(BleConstants.hardwareType == 2){
            month=month-1;
            day=day-1;
        }
        BleLogger.i("syncTime year = " + year + ", month:" + month + ", day: " + day + ", hour:" + hour + ", minute: " + minute);
        byte[] timestamp = new byte[9];
        // 5 * 2 * 9 evaluates to 90. Bytes 0-2 and byte 8 are fixed framing, and only bytes 3-7
        // carry the time. Each of those fields is below 100, so the byte casts never overflow.
        timestamp[0] = 5 * 2 * 9;
        timestamp[1] = 0x03;
        timestamp[2] = 0x06;
        timestamp[3] = (byte) year;
        timestamp[4] = (byte ) month;
        timestamp[5] = (byte ) day;
        timestamp[6] = (byte ) hour;
        timestamp[7] = (byte ) minute;
        timestamp[8] = -6;
        // This depends on firmwareTimeSyncCharacteristic having been stored during service
        // discovery. The write is sent without a callback.
        activity.firmwareTimeSyncCharacteristic.setValue(timestamp);
        activity.mBle.requestWriteCharacteristic(deviceAddress, activity.firmwareTimeSyncCharacteristic, null);
    }

    private void updateConnectionState(int state) {
        switch (state) {
            case STATE_CONNECTED: //connected
                activity.saveConnectTime(); // 保存连接时间
                activity.stepSecondImage.setImageResource(R.drawable.personal_my_device_bind_ok);
                // The progress dialog is shown only once a scanned address exists. The bind-ok
                // image is set either way.
                if (deviceAddress != null) {
                    activity.showProgressDialog();
                }
                break;
            case STATE_DISCONNECTED: //disconnected
                activity.stepSecondImage.setImageResource(R.drawable.personal_my_device_bind_false);
                activity.dismissProgressDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        BleLogger.i("onReceive action = " + action + ", UUID = " + intent.getStringExtra("UUID"));

        if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {

            // A missing extra yields ERROR, which matches no case, so nothing happens.
            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            switch (state) {
                case BluetoothAdapter.STATE_OFF:
                    BleLogger.i("STATE_OFF 手机蓝牙关闭");
                    activity.stepFirstImage.setImageResource(R.drawable.personal_my_device_bind_false);
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    BleLogger.i("STATE_TURNING_OFF 手机蓝牙正在关闭");
                    break;
                case BluetoothAdapter.STATE_ON:
                    BleLogger.i("STATE_ON 手机蓝牙开启");
                    activity.stepFirstImage.setImageResource(R.drawable.personal_my_device_bind_ok);
                    // The Handler is bound to the looper of the thread running onReceive. Scanning
                    // restarts 500 ms after the adapter reports it is on.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activity.scanLeDevice(true);
                        }
                    }, 500);
                    break;
                case BluetoothAdapter.STATE_TURNING_ON:
                    BleLogger.i("STATE_TURNING_ON 手机蓝牙正在开启");
                    break;
            }
        } else if ("com.xtremeprog.sdk.ble.not_supported".equals(action)) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(activity, "Ble not support", Toast.LENGTH_SHORT).show();
                    activity.scanLeDevice(false);
                }
            });
        } else if ("com.xtremeprog.sdk.ble.no_bt_adapter".equals(action)) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(activity, "No bluetooth adapter", Toast.LENGTH_SHORT).show();
                    activity.scanLeDevice(false);
                }
            });

        } else if ("com.xtremeprog.sdk.ble.device_found".equals(action)) {
            // The SDK passes the found BluetoothDevice in the "DEVICE" extra. Its address becomes
            // the target for all later requests.
            final BluetoothDevice device = intent.getExtras().getParcelable("DEVICE");
            deviceAddress = device.getAddress();
            activity.deviceAddr = deviceAddress;
            // The address fields are already updated before this check. A device seen again in
            // this scan session does not trigger a second connect.
            if(activity.deviceFoundMap.get(deviceAddress) != null) {
                return;
            }
            activity.deviceFoundMap.put(deviceAddress, Boolean.valueOf(true));
            // Scanning stops before connecting, and the connect request is delayed 500 ms on the
            // same looper.
            activity.scanLeDevice(false); // stop scan device
            BleLogger.i("已扫描到 device! 停止扫描!");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.mBle.requestConnect(deviceAddress);
                }
            }, 500);
        } else if ("com.xtremeprog.sdk.ble.gatt_connected".equals(action)) {
            BleLogger.i("已连接!");
            updateConnectionState(STATE_CONNECTED);

        } else if ("com.xtremeprog.sdk.ble.gatt_disconnected".equals(action)) {
            BleLogger.i("断开连接!");
            updateConnectionState(STATE_DISCONNECTED);
            // After a disconnect the bind image is reset, the dialog closes and scanning resumes,
            // so the flow can repeat with the next found device.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BleLogger.i("连接断开后继续扫描!");
                    activity.scanLeDevice(true);
                }
            });
        } else if ("com.xtremeprog.sdk.ble.service_discovered".equals(action)) {
            //新的服务可用
            //得到硬件服务
            BleLogger.i("发现服务!");

            // A null service list ends handling. Nothing is recorded and no read is requested.
            final List<BleGattService> gattServices = activity.mBle.getServices(deviceAddress);
            if (gattServices == null)
                return;
            for (BleGattService bleGattService : gattServices) {
                BleLogger.i("bleGattServiceName = " + bleGattService.getName() + ", uuid = " + bleGattService.getUuid());
                // 获取指定service下的characteristics
                final List<BleGattCharacteristic> gattCharacteristics = bleGattService.getCharacteristics();
                for (BleGattCharacteristic bleGattCharacteristic : gattCharacteristics) {
                    if (BleConstants.bindPhoneCharacteristicUuid
                            .equals(bleGattCharacteristic.getUuid().toString())) {
                        BleLogger.i("发现 BIND_PHONE_CHARACTERISTIC_UUID!");
                        activity.bindPhoneCharacteristic = bleGattCharacteristic;
                    } else if (BleConstants.firmwareVersionCharacteristicUuid.equals(bleGattCharacteristic.getUuid().toString())) {
                        BleLogger.i("读取固件版本!");
                        // The version arrives later as a characteristic_read broadcast, handled
                        // below.
                        activity.mBle.requestReadCharacteristic(deviceAddress, bleGattCharacteristic);
                    } else if (BleConstants.timeSyncCharacteristicUuid.equals(bleGattCharacteristic.getUuid().toString())) {
                        activity.firmwareTimeSyncCharacteristic = bleGattCharacteristic;
                        // The time-sync characteristic is kept for syncTime, and indications are
                        // enabled on it.
                        activity.mBle.requestIndication(deviceAddress, bleGattCharacteristic);
                    } else if (BleConstants.cycleSyncCharacteristicUuid.equals(bleGattCharacteristic.getUuid().toString())) {
                        activity.mBle.requestIndication(deviceAddress, bleGattCharacteristic);
                    }
                }
            }
        } else if ("com.xtremeprog.sdk.ble.request_failed".equals(action)) {
            //request failed
            BleLogger.i("BLE_REQUEST_FAILED!");
            final BleRequest.RequestType request = (BleRequest.RequestType) intent.getSerializableExtra("REQUEST");
            // Only connect or discovery failures are handled here. Other request types are logged
            // and ignored.
            if ((request != null) && (request.equals(BleRequest.RequestType.CONNECT_GATT) || (request.equals(BleRequest.RequestType.DISCOVER_SERVICE)))) {
                final int reason = intent.getIntExtra("REASON", 0);
                // The reason arrives as an enum ordinal, so it is compared with TIMEOUT.ordinal().
                // Other reasons cause no recovery.
                if (reason == BleRequest.FailReason.TIMEOUT.ordinal()) {

                    activity.scanLeDevice(false);
                    // The disconnect uses the application's IBle instance rather than
                    // activity.mBle. It is skipped if that instance is null.
                    IBle iBle = ((App) activity.getApplication()).getIBle();
                    if (iBle != null) {
                        iBle.disconnect(deviceAddress);
                        AppLogger.i("mBle disconnecting ...");
                    }

                    BleLogger.i("BLE_REQUEST_FAILED! 重新扫描 ...");

                    // Scanning restarts 1500 ms after the timeout.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activity.scanLeDevice(true);
                        }
                    }, 1500);
                }
            }
        } else if ("com.xtremeprog.sdk.ble.characteristic_changed".equals(action)) {
            BleLogger.i("BLE_CHARACTERISTIC_CHANGED! UUID = " + intent.getStringExtra("UUID"));
            // Only changes on the bind characteristic are handled. Its value carries the attach or
            // unattach result code.
            if (BleConstants.bindPhoneCharacteristicUuid.equals(intent.getStringExtra("UUID"))) {
                BleLogger.i("BLE_CHARACTERISTIC_CHANGED! 绑定硬件!");
                showBindResult(intent.getExtras().getByteArray("VALUE"));
            }
        } else if ("com.xtremeprog.sdk.ble.characteristic_read".equals(action)) {
            BleLogger.i("BLE_CHARACTERISTIC_READ! UUID = " + intent.getStringExtra("UUID"));
            if (BleConstants.firmwareVersionCharacteristicUuid.equals(intent.getStringExtra("UUID"))) {
                BleLogger.i("BLE_CHARACTERISTIC_READ! 处理 固件版本 和 时间同步!");
                byte firmwareVersionArray[] = intent.getExtras().getByteArray("VALUE");
                // The raw bytes are decoded with the platform default charset.
                BleConstants.firmwareVersion = new String(firmwareVersionArray);
                // Both bounds are strict. "2.5" passes, while "2.0" and "3.0" are rejected and
                // response code 5 is posted. A string that Float cannot parse throws
                // NumberFormatException.
                if (Float.valueOf(BleConstants.firmwareVersion) > 2.0f && Float.valueOf(BleConstants.firmwareVersion) < 3.0f) {
                    // Version handling runs first, so the hardware type set there decides whether
                    // syncTime shifts month and day.
                    handleFirmwareVersion();
                    syncTime();
                } else {
                    // 固件版本不在支持范围内
                    BindResponseEvent bindResponseEvent = new BindResponseEvent();
                    bindResponseEvent.setRespCode(5);
                    EventBus.getDefault().post(bindResponseEvent);
                }
            }
        } else if ("com.xtremeprog.sdk.ble.characteristic_indication".equals(action)) {
            BleLogger.i("BLE_CHARACTERISTIC_INDICATION! UUID = " + intent.getStringExtra("UUID"));
            if (BleConstants.cycleSyncCharacteristicUuid.equals(intent.getStringExtra("UUID"))) {
                BleLogger.i("同步周期灯!");
                // An indication on the cycle-sync characteristic only constructs BleUtils2. The
                // instance is not kept.
                new BleUtils2();
            }
        }
    }
}
