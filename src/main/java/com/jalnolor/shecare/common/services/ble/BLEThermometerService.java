/*
 * Runs as a bound Android service that finds, connects to and talks with a BLE thermometer over
 * GATT. A caller binds, calls initialize to cache the Bluetooth manager and adapter, scans for
 * devices advertising the thermometer service, connects by address, and then issues reads and
 * writes through characteristic fields that this class reads but never assigns beyond null. GATT
 * events go to a callback object built with this service. Several methods split on whether
 * bindPhoneCharacteristic is set: it selects the newer reading layout and the zero-based month and
 * day in the frames sent to the device. Bound addresses persist as a comma-separated app
 * preference, and the first entry of the static devices list supplies the address checked or
 * removed. Parsed readings and OAD results leave as broadcast intents rather than return values.
 */
package com.jalnolor.shecare.common.services.ble;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.widget.Toast;

import com.jalnolor.shecare.common.App;
import com.jalnolor.bluetoothsdk.util.Conversion;
import date.DateUtils2;
import com.jalnolor.shecare.common.logging.ListUtils;
import com.jalnolor.shecare.log.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * BLE温度计服务
 */
@SuppressLint("NewApi")
public class BLEThermometerService extends Service {
    private final static String TAG = BLEThermometerService.class.getSimpleName();
    private BluetoothManager bluetoothManager = null; //蓝牙管理器
    private BluetoothAdapter bluetoothAdapter = null; //蓝牙适配器

    /**
     * Set to STATE_CONNECTING by connectThermometer; nothing in this class moves it back to
     * STATE_DISCONNECTED.
     */
    int connectionState = STATE_DISCONNECTED; //连接状态
    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;

    /**
     * Set from the address in connectThermometer and cleared by scanThermometers and closeGatt.
     */
    public BluetoothDevice remoteDevice = null; //找到的远程设备
    /**
     * Static, so it is shared by every instance and read by the static checkBind; scanThermometers
     * and disconnectGatt empty it, and checkBind and unbindThermometer only look at its first
     * entry.
     */
    public static ArrayList<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
    /**
     * Null until connectThermometer and again after closeGatt; most public methods call through it
     * without a null check, so they need a live connection.
     */
    BluetoothGatt bluetoothGatt = null;
    public boolean ready = true;

    /**
     * Returned from onBind; it is built with this service instance.
     */
    private final IBinder binder = new ServiceBinder(this);

    //服务
    BluetoothGattCharacteristic temperatureMeasurementCharacteristic = null;//温度数据
    /**
     * Like the other characteristic fields, this is only read in this class and is never assigned
     * beyond its initial null.
     */
    BluetoothGattCharacteristic manufacturerNameCharacteristic = null;
    BluetoothGattCharacteristic modelNumberCharacteristic = null;
    BluetoothGattCharacteristic serialNumberCharacteristic = null;
    BluetoothGattCharacteristic systemIdCharacteristic = null;
    BluetoothGattCharacteristic hardwareRevisionCharacteristic = null;
    BluetoothGattCharacteristic firmwareRevisionCharacteristic = null;
    BluetoothGattCharacteristic firmwareTimeSyncCharacteristic = null;
    BluetoothGattCharacteristic alarmCharacteristic = null;
    BluetoothGattCharacteristic historyCharacteristic = null;
    BluetoothGattCharacteristic batteryLevelCharacteristic = null;
    private BluetoothGattCharacteristic oadBlockCharacteristic = null;
    /**
     * Its presence marks the newer device type: parsing, time sync, binding, unbinding and
     * connection-parameter setup all branch on whether it is null.
     */
    BluetoothGattCharacteristic bindPhoneCharacteristic = null;//绑定手机
    BluetoothGattCharacteristic temperatureClearCharacteristic = null;//清除数据
    BluetoothGattCharacteristic oadImageCharacteristic = null;//oad image identify
    BluetoothGattCharacteristic oadRequestCharacteristic = null;
    BluetoothGattCharacteristic pregnantPeriodCharacteristic = null;//同步怀孕周期
    BluetoothGattCharacteristic connectionParameterCharacteristic = null;//连接参数

    /**
     * Volatile so that the OAD wait loops, which poll it between sleeps, see a clear made from
     * another thread.
     */
    volatile boolean oadInProgress = false;

    /**
     * 回调函数
     */
    @SuppressLint("NewApi")
    private final BluetoothGattCallback gattCallback = new com.jalnolor.shecare.common.services.ble.GattCallback(this);

    /**
     * 处理读取温度数据
     */
    void parseTemperatureData(BluetoothGattCharacteristic temperatureCharacteristic) {
        byte[] temperatureData = temperatureCharacteristic.getValue();
        // Needs 11 bytes (indexes 0 to 10) for the older layout and 12 for the newer one, which
        // adds a record number at index 11; a missing or shorter value is logged and dropped
        // without a broadcast.
        int minLength = (bindPhoneCharacteristic == null) ? 11 : 12;
        if (temperatureData == null || temperatureData.length < minLength) {
            Logger.e("Invalid temperature data length received.");
            return;
        }
        for (int i = 0; i < temperatureData.length; i++) {
        }
        TemperatureUnit unit;
        // flag is 0 when bit 0x10 of byte 0 is set, otherwise 1 when bit 0x20 is set, otherwise 2;
        // bit 0x10 wins when both bits are set.
        int flag = 0;
        int year = 0;
        int month = 0;
        int day = 0;
        int hour = 0;
        int minute = 0;
        // Stays -1 in the older layout, which carries no record number, so receivers get -1 there.
        int num = -1;
        double temper = 0;
        // flag
        if ((temperatureData[0] & 0x10) != 0) {
            flag = 0;
        } else if ((temperatureData[0] & 0x20) != 0) {
            flag = 1;
        } else {
            flag = 2;
        }
        if (bindPhoneCharacteristic == null) {
            temper = (double) (temperatureData[1] & 0xff) + (double) (temperatureData[2]) * 16.00d * 16.00d;
            // Year is byte 5 plus 256 times byte 6, low byte first.
            year = (temperatureData[5] & 0xff) + temperatureData[6] * 16 * 16;
            month = temperatureData[7] & 0xff;
            day = temperatureData[8] & 0xff;
            hour = temperatureData[9] & 0xff;
            minute = temperatureData[10] & 0xff;
            // Bit 0x01 of byte 0 selects Fahrenheit; when it is clear the unit is Celsius.
            unit = ((temperatureData[0] & 0x01) != 0) ? TemperatureUnit.FAHRENHEIT_DEGREE : TemperatureUnit.CELSIUS_DEGREE;
            // Reads bytes 1 to 4 as a little-endian 32-bit value with a signed 8-bit exponent in
            // the top byte and a 24-bit mantissa below it. For bytes 71 01 00 FF the value is
            // 0xFF000171, the exponent is -1, the mantissa is 0x171 = 369, and the result is 369 ×
            // 10^-1 = 36.9.
            int value = temperatureCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 1);
            int exponent = (byte) (value >> 24);
            int mantissa = value & 0xFFFFFF;
            // A mantissa of 0x7FFFFF is treated as no valid reading: the method logs and returns
            // without broadcasting.
            if (mantissa == 0x7FFFFF) {
                Logger.e("Invalid temperature value received.");
                return;
            }
            temper = mantissa * Math.pow(10, exponent);
            Intent intent = new Intent(BleAction.TEMPERATURE_MEASUREMENT_READ.getName());
            intent.putExtra(BleExtra.TEMPERATURE_MEASUREMENT_DATA_FLAG.getName(), flag);
            intent.putExtra(BleExtra.TEMPERATURE_MEASUREMENT_DATA_YEAR.getName(), year);
            intent.putExtra(BleExtra.TEMPERATURE_MEASUREMENT_DATA_MONTH.getName(), month);
            intent.putExtra(BleExtra.TEMPERATURE_MEASUREMENT_DATA_DAY.getName(), day);
            intent.putExtra(BleExtra.TEMPERATURE_MEASUREMENT_DATA_HOUR.getName(), hour);
            intent.putExtra(BleExtra.TEMPERATURE_MEASUREMENT_DATA_MIN.getName(), minute);
            intent.putExtra(BleExtra.TEMPERATURE_MEASUREMENT_DATA.getName(), temper);
            intent.putExtra(BleExtra.TEMPERATURE_UNIT_DATA.getName(), unit);
            intent.putExtra(BleExtra.TEMPERATURE_NUM_DATA.getName(), num);
            sendBroadcast(intent);
        } else {
            // The newer layout holds whole degrees in byte 3 and hundredths in byte 4, so bytes 36
            // and 50 give 36 + 50/100 = 36.5.
            temper = (double) (temperatureData[3] & 0xff) + (double) (temperatureData[4] & 0xff) / 100.0d;
            year = (temperatureData[5] & 0xff) + temperatureData[6] * 16 * 16;
            month = (temperatureData[7] & 0xff);
            day = temperatureData[8] & 0xff;
            hour = (temperatureData[9] & 0xff);
            minute = temperatureData[10] & 0xff;
            // Record number, passed on in the broadcast so a receiver can tell which stored
            // reading this is.
            num = temperatureData[11] & 0xff;
            Logger.i("temper month:" + month + "day: " + day);
            unit = ((temperatureData[0] & 0x01) != 0) ? TemperatureUnit.FAHRENHEIT_DEGREE : TemperatureUnit.CELSIUS_DEGREE;
            Intent intent = new Intent(BleAction.TEMPERATURE_MEASUREMENT_READ.getName());
            intent.putExtra(BleExtra.TEMPERATURE_MEASUREMENT_DATA_FLAG.getName(), flag);
            intent.putExtra(BleExtra.TEMPERATURE_MEASUREMENT_DATA_YEAR.getName(), year);
            // The newer device counts month and day from zero, matching syncCurrentTime, which
            // subtracts one before writing to it; a stored month 2 and day 14 are broadcast as 3
            // and 15.
            intent.putExtra(BleExtra.TEMPERATURE_MEASUREMENT_DATA_MONTH.getName(), month + 1);
            intent.putExtra(BleExtra.TEMPERATURE_MEASUREMENT_DATA_DAY.getName(), day + 1);
            intent.putExtra(BleExtra.TEMPERATURE_MEASUREMENT_DATA_HOUR.getName(), hour);
            intent.putExtra(BleExtra.TEMPERATURE_MEASUREMENT_DATA_MIN.getName(), minute);
            intent.putExtra(BleExtra.TEMPERATURE_MEASUREMENT_DATA.getName(), temper);
            intent.putExtra(BleExtra.TEMPERATURE_UNIT_DATA.getName(), unit);
            intent.putExtra(BleExtra.TEMPERATURE_NUM_DATA.getName(), num);
            sendBroadcast(intent);
        }
    }

    /**
     * 广播Action
     */
    private void broadcastAction(String action) {
        final Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    @Override
    public boolean bindService(Intent service, ServiceConnection conn,
                               int flags) {
        return super.bindService(service, conn, flags);
    }

    /**
     * 发送消息
     */
    final void broadcastMessage(String action) {
        // Sends an intent carrying only the given action and no extras, like broadcastAction but
        // callable from the rest of the package.
        Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Disconnect must come before close: closeGatt sets bluetoothGatt to null and
        // disconnectGatt returns at once when it is null, so the reverse order would skip the
        // disconnect.
        disconnectGatt();
        closeGatt();
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
        // Repeats the teardown; if onUnbind already ran, both calls return early because
        // bluetoothGatt is already null.
        disconnectGatt();
        closeGatt();
    }

    /**
     * 初始化
     */
    @SuppressLint("NewApi")
    public boolean initialize() {
        // Fetches the manager and adapter once and keeps them in fields; isBluetoothReady, the
        // scan methods and openBluetooth depend on them, so this must run first. Returns false
        // when either is unavailable or BLE is not supported, though the manager and adapter may
        // already be cached by then.
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                return false;
            }
        }
        if (bluetoothAdapter == null) {
            bluetoothAdapter = bluetoothManager.getAdapter();
            if (bluetoothAdapter == null) {
                return false;
            }
        }
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        }
        return true;
    }

    /**
     * 开启蓝牙
     */
    public void openBluetooth(Activity activity) {
        // 开启蓝牙
        if (!bluetoothAdapter.isEnabled()) {
            // Needs initialize to have set bluetoothAdapter. When the adapter is off, this asks
            // the user through the system dialog with request code 1, and the result goes to the
            // activity, not to this service.
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            activity.startActivityForResult(enableBtIntent, 1);
        }
    }

    /**
     * 扫描设备
     */
    public boolean scanThermometers(android.bluetooth.BluetoothAdapter.LeScanCallback leScanCallback) {
        boolean ok = false;
        // Clears the shared device list and the chosen device before each scan, so entries from an
        // earlier scan do not linger.
        devices.clear();
        remoteDevice = null;
        if (isBluetoothReady()) {
            // Only devices advertising the thermometer service UUID are reported to the callback.
            UUID[] uuids = new UUID[]{UUID.fromString(GattUuids.THERMOMETER_SERVICE_UUID)};
            // ok becomes true once manager and adapter are set; the boolean returned by
            // startLeScan is not passed on.
            ok = true;
            if (bluetoothAdapter != null) {
                bluetoothAdapter.startLeScan(uuids, leScanCallback);
            }
        }
        return ok;
    }

    public void stopScanThermometers(BluetoothAdapter.LeScanCallback leScanCallback) {
        // Does nothing unless initialize has set both manager and adapter; the callback must be
        // the same object passed to scanThermometers.
        if (isBluetoothReady()) {
            bluetoothAdapter.stopLeScan(leScanCallback);
        }
    }

    /**
     * 连接设备
     */
    @SuppressLint("NewApi")
    public boolean connectThermometer(String address) {
        boolean ok = false;
        if (bluetoothAdapter != null && address != null) {
            remoteDevice = bluetoothAdapter.getRemoteDevice(address);
            if (remoteDevice != null) {
                // autoConnect is false, so this is a direct connection attempt whose events go to
                // gattCallback; a true return means only that the connect was issued, not that a
                // link exists.
                bluetoothGatt = remoteDevice.connectGatt(this, false, gattCallback);
                connectionState = STATE_CONNECTING;
                ok = true;
            }
        }
        return ok;
    }

    /**
     * 获取设备服务列表
     */
    public boolean getAllServicesFromThermometer() {
        // Requires a prior connectThermometer; returns only whether discovery started, and the
        // discovered services arrive later through gattCallback.
        return bluetoothGatt.discoverServices();
    }

    public static boolean checkBind(Context context) {
        // Returns true only when the first entry of the shared devices list matches one of the
        // comma-separated bound addresses; an empty preference or an empty list gives false.
        if (!"".equals(App.getPreference("bind"))) {
            String[] boundAddresses = App.getPreference("bind").split(",");
            for (int i = 0; i < boundAddresses.length; i++) {
                if (devices != null && !devices.isEmpty()) {
                    if (devices.get(0).getAddress().trim().equals(boundAddresses[i])) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 绑定设备
     */
    public boolean bindThermometer() {
        Logger.e("bindThermometer");
        // Older devices are bound only on the phone side by appending the address to the
        // comma-separated preference; newer devices first get an empty write to the bind
        // characteristic.
        if (bindPhoneCharacteristic == null) {
            String address = bluetoothGatt.getDevice().getAddress().trim();
            if ("".equals(App.getPreference("bind"))) {
                App.savePreference("bind", address);
            } else {
                // There is no duplicate check, so binding an address already in the list appends
                // it again.
                App.savePreference("bind", App.getPreference("bind").trim() + "," + address);
            }
        } else {
            Logger.e("bindThermometer2代");
            boolean set = bindPhoneCharacteristic.setValue(new byte[]{});
            if (set) {
                Logger.e("set value OK");
                // The write result is not checked; the address is saved once setValue succeeds.
                bluetoothGatt.writeCharacteristic(bindPhoneCharacteristic);
                String address = bluetoothGatt.getDevice().getAddress().trim();
                if ("".equals(App.getPreference("bind"))) {
                    App.savePreference("bind", address);
                } else {
                    App.savePreference("bind", App.getPreference("bind").trim() + "," + address);
                }
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * 解除绑定设备
     */
    public boolean unbindThermometer() {
        // An empty preference means nothing is bound: this shows a toast and returns false.
        if ("".equals(App.getPreference("bind"))) {
            Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (bindPhoneCharacteristic == null) {
            String[] boundAddresses = App.getPreference("bind").split(",");
            // With a single bound address the whole preference is cleared, whichever device is
            // connected.
            if (boundAddresses.length == 1) {
                App.savePreference("bind", "");
                return true;
            } else if (devices.isEmpty()) {
                return false;
            } else {
                List<String> list = new ArrayList<String>();
                for (int i = 0; i < boundAddresses.length; i++) {
                    list.add(boundAddresses[i]);
                }
                // Removes only the first matching address; if none matches, the same entries are
                // saved back.
                for (int i = 0; i < list.size(); i++) {
                    if (devices.get(0).getAddress().trim().equals(list.get(i))) {
                        list.remove(i);
                        break;
                    }
                }
                App.savePreference("bind", ListUtils.listToString(list));
                return true;
            }
        } else {
            // The newer device needs a scanned device in the list even when only one address is
            // bound, because this check runs before the empty write.
            if (devices == null || devices.isEmpty()) {
                return false;
            } else {
                boolean set = bindPhoneCharacteristic.setValue(new byte[]{});
                // If setValue fails nothing is changed and the method falls through to return
                // false.
                if (set) {
                    bluetoothGatt.writeCharacteristic(bindPhoneCharacteristic);
                    String[] boundAddresses = App.getPreference("bind").split(",");
                    if (boundAddresses.length == 1) {
                        App.savePreference("bind", "");
                        return true;
                    } else {
                        List<String> list = new ArrayList<String>();
                        for (int i = 0; i < boundAddresses.length; i++) {
                            list.add(boundAddresses[i]);
                        }
                        for (int i = 0; i < list.size(); i++) {
                            if (devices.get(0).getAddress().trim().equals(list.get(i))) {
                                list.remove(i);
                                break;
                            }
                        }
                        App.savePreference("bind", ListUtils.listToString(list));
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 发送当前时间
     */
    public boolean syncCurrentTime() {
        final long time = System.currentTimeMillis();
        // Formats the clock and slices fixed positions: characters 2–3 give the two-digit year,
        // 5–6 the month, 8–9 the day, 11–12 the hour and 14–15 the minute.
        final SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final String str = simpledateformat.format(new Date(time));
        int year = Integer.parseInt("" + str.subSequence(2, 4));
        int month = Integer.parseInt("" + str.subSequence(5, 7));
        int day = Integer.parseInt("" + str.subSequence(8, 10));
        int hour = Integer.parseInt("" + str.subSequence(11, 13));
        int min = Integer.parseInt("" + str.subSequence(14, 16));
        Logger.i("sync month:" + month + "day: " + day);
        // The newer device expects a zero-based month and day, so month 3 day 15 is sent as 2 and
        // 14; parseTemperatureData adds the one back.
        if (bindPhoneCharacteristic != null) {
            month = month - 1;
            day = day - 1;
        }
        Logger.i("sync month:" + month + "day: " + day);
        // Nine-byte frame that opens with 0x5a and closes with 0xfa, like the pregnancy and alarm
        // frames; bytes 3 to 7 carry year, month, day, hour and minute, each cast to a byte.
        final byte[] sync = new byte[]{0x5a, 0x03, 0x05, (byte) year, (byte) month, (byte) day, (byte) hour, (byte) min, (byte) 0xfa};
        // Returns true once setValue succeeds, since the write result is only logged; a null
        // characteristic or a failed setValue gives false.
        if (firmwareTimeSyncCharacteristic != null) {
            boolean set = firmwareTimeSyncCharacteristic.setValue(sync);
            if (set) {
                boolean write = bluetoothGatt.writeCharacteristic(firmwareTimeSyncCharacteristic);
                Logger.e("syncCurrentTime:" + write);
            } else {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * 确定收到温度数据
     */
    public void syncACKTemperatureNum(int num) {
        // The num argument is only logged; the device receives an empty value written to
        // temperatureClearCharacteristic, and nothing is sent when that characteristic is null.
        if (devices != null) {
            final byte[] sync = new byte[]{};
            if (temperatureClearCharacteristic != null) {
                boolean set = temperatureClearCharacteristic.setValue(sync);
                if (set) {
                    boolean write = bluetoothGatt.writeCharacteristic(temperatureClearCharacteristic);
                    Logger.e("syncACKTemperatureNum" + write + num);
                }
            }
        }
    }

    /**
     * 同步怀孕周期
     */
    public void syncPregnantPeriod(long startTime, long endTime) {
        if (devices != null) {
            if (pregnantPeriodCharacteristic != null) {
                //获取Date的String型数据
                String getDate1 = DateUtils2.getDateStr2bit(startTime);
                //String型转数组
                int year = Integer.valueOf(getDate1.split("-")[0].substring(2, 4));
                // The start date string is split on '-' and the year keeps only characters 2–3 of
                // the first part, so that part must be at least four characters long.
                Logger.e("year" + year);
                // Start month and day are made zero-based like the time-sync frame; a start on
                // month 6 day 1 goes out as 5 and 0.
                int month = Integer.valueOf(getDate1.split("-")[1]) - 1;
                Logger.e("month" + month);
                int day = Integer.valueOf(getDate1.split("-")[2]) - 1;
                Logger.e("day" + day);
                String getDate2 = DateUtils2.getDateStr2bit(endTime);
                //数据整理
                int mon = Integer.valueOf(getDate2.split("-")[1]) - 1;
                Logger.e("endMonth" + mon);

                int dayTime = Integer.valueOf(getDate2.split("-")[2]);
                Logger.e("endDayTime" + dayTime);
                // Frame: 0x5a, two fixed bytes, start year, start month, start day, end month, end
                // day, then 0xfa; each value is cast to a byte.
                byte[] sync = new byte[]{0x5a, 0x08, 0x06, (byte) year, (byte) month, (byte) day, (byte) mon, (byte) dayTime, (byte) 0xfa};
                boolean set = pregnantPeriodCharacteristic.setValue(sync);
                if (set) {
                    // The write result is only logged; the method returns nothing, so a failure is
                    // not reported to the caller.
                    boolean write = bluetoothGatt.writeCharacteristic(pregnantPeriodCharacteristic);
                    Logger.e("writePregnantPeriodCharacterristic:" + write);
                }
            }
        }
    }

    /**
     * 获取剩余电量
     */
    public void getBatteryVolume() {
        // Sends the same empty write to temperatureClearCharacteristic as syncACKTemperatureNum;
        // no battery value is read or returned here.
        if (devices != null) {
            final byte[] sync = new byte[]{};
            if (temperatureClearCharacteristic != null) {
                boolean set = temperatureClearCharacteristic.setValue(sync);
                if (set) {
                    boolean write = bluetoothGatt.writeCharacteristic(temperatureClearCharacteristic);
                    Logger.e("getBatteryVolume:" + write);
                }
            }
        }
    }

    /**
     * 现在OAD 迭代
     */
    public void notifyOADStart() {
        final byte[] reset = new byte[]{};
        Logger.e("notifyOADStart setValue:" + Arrays.toString(reset));
        // There is no null check here, so temperatureClearCharacteristic and bluetoothGatt must
        // both be set before calling.
        boolean set = temperatureClearCharacteristic.setValue(reset);
        if (set) {
            boolean write = bluetoothGatt.writeCharacteristic(temperatureClearCharacteristic);
            Logger.e("notifyOADStart" + write);
        }
    }

    /**
     * 同步当前定时时间
     */
    public boolean syncCurrentAlarm(final int alarmHour, final int alarmMin) {
        // Frame: 0x5a, two fixed bytes, hour, minute, three 0xff bytes, then 0xfa; hour and minute
        // are cast to a byte, so only their low eight bits are sent.
        final byte[] sync = new byte[]{0x5a, 0x04, 0x02, (byte) alarmHour, (byte) alarmMin, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xfa};
        // alarmCharacteristic is used without a null check; returns true once setValue succeeds,
        // whatever the write result.
        boolean set = alarmCharacteristic.setValue(sync);
        if (set) {
            bluetoothGatt.writeCharacteristic(alarmCharacteristic);
        } else {
            return false;
        }
        return true;
    }

    /**
     * 关闭温度计
     */
    public boolean closeThermometer() {
        boolean set = true;
        // Same empty write to temperatureClearCharacteristic as several methods above; no null
        // check, and true once setValue succeeds.
        set = temperatureClearCharacteristic.setValue(new byte[]{});
        if (set) {
            bluetoothGatt.writeCharacteristic(temperatureClearCharacteristic);
        } else {
            return false;
        }
        return true;
    }

    /**
     * 温度计开关(设置此特征用其通知开关)
     */
    public boolean setBLEThermometerTemperatureMeasurementSwitch(final boolean on) {
        /**
         * 失败（没找到
         */
        if (temperatureMeasurementCharacteristic == null || bluetoothAdapter == null || bluetoothGatt == null) {
            return false;
        }
        /**
         * 启用通知
         */
        boolean enable = bluetoothGatt.setCharacteristicNotification(temperatureMeasurementCharacteristic, on);
        // Both the local notification setting and the remote descriptor write are needed: the
        // first lets Android deliver updates to gattCallback, the second asks the device to send
        // them.
        int e = enable ? 1 : 0;
        /**
         * 获取通知描述符
         */
        BluetoothGattDescriptor clientConfig = temperatureMeasurementCharacteristic.getDescriptor(UUID.fromString(GattUuids.CLIENT_CHARACTERISTIC_CONFIG));
        /**
         * 设置描述符的值
         */
        boolean success;
        // Turning on writes the indication value, not the notification value, to the client
        // configuration descriptor. If the characteristic lacks that descriptor, getDescriptor
        // returns null and the setValue call throws.
        if (on) {
            success = clientConfig.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
        } else {
            success = clientConfig.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        }
        /**
         * 写GATT通讯描述符
         */
        boolean write = bluetoothGatt.writeDescriptor(clientConfig);
        // The descriptor write is attempted even if the earlier steps failed; the method returns
        // false if any of the three steps failed.
        int w = write ? 1 : 0;
        /**
         * 如果上面失败，返回失败
         */
        if (e == 0 || !success || w == 0) {
            return false;
        }
        return true;
    }

    /**
     * OAD
     */
    public boolean readHardwareRevision() {
        // Returns only whether the read was started; the value arrives later through the GATT
        // callback. A null characteristic gives false.
        return hardwareRevisionCharacteristic != null ? bluetoothGatt.readCharacteristic(hardwareRevisionCharacteristic) : false;
    }

    /**
     * OAD
     */
    public boolean readFirmwareRevision() {
        // Works like readHardwareRevision, but for the firmware revision characteristic.
        return firmwareRevisionCharacteristic != null ? bluetoothGatt.readCharacteristic(firmwareRevisionCharacteristic) : false;
    }

    /**
     * 下载
     */
    public void setConnectionParameters() {
        boolean set;
        // Turns off local notifications on the characteristics in use before writing connection
        // parameters; the bind and pregnancy characteristics are touched only when
        // bindPhoneCharacteristic is set.
        set = bluetoothGatt.setCharacteristicNotification(firmwareTimeSyncCharacteristic, false);
        if (set)
            Logger.e("firmwareTimeSyncCharacteristic:" + set);
        if (bindPhoneCharacteristic != null) {
            set = bluetoothGatt.setCharacteristicNotification(bindPhoneCharacteristic, false);
            if (set)
                Logger.e("bindPhoneCharacteristic:" + set);
        }
        set = bluetoothGatt.setCharacteristicNotification(temperatureClearCharacteristic, false);
        if (set)
            Logger.e("temperatureClearCharacteristic:" + set);
        if (bindPhoneCharacteristic != null) {
            set = bluetoothGatt.setCharacteristicNotification(pregnantPeriodCharacteristic, false);
            if (set)
                Logger.e("pregnantPeriodCharacterristic:" + set);
        }
        set = bluetoothGatt.setCharacteristicNotification(temperatureMeasurementCharacteristic, false);
        if (set)
            Logger.e("temperatureMeasurementCharacteristic:" + set);
	/*
	 * minInterval - 2 octet value defined above, little endian maxInterval - 2
	 * octet value defined above, little endian latency - 2 octet value defined
	 * above, little endian timeOut - 2 octet value defined above, little endian
	 */
        short minInterval = 12;
        short maxInterval = 12;
        short timeout = 100;
        // Eight bytes, each 16-bit value low byte first: min 12, max 12, a zero pair, then timeout
        // 100, giving {12, 0, 12, 0, 0, 0, 100, 0}.
        byte[] connectionParameter = new byte[]{
                (byte) Conversion.loUint16(minInterval),
                (byte) Conversion.hiUint16(minInterval),
                (byte) Conversion.loUint16(maxInterval),
                (byte) Conversion.hiUint16(maxInterval),
                (byte) 0x00,
                (byte) 0x00,
                (byte) Conversion.loUint16(timeout),
                (byte) Conversion.hiUint16(timeout)
        };
        Logger.e("setConnectionParameters setValue:" + Arrays.toString(connectionParameter));
        // connectionParameterCharacteristic is used without a null check; the write result is only
        // logged.
        set = connectionParameterCharacteristic.setValue(connectionParameter);
        if (set) {
            boolean write = bluetoothGatt.writeCharacteristic(connectionParameterCharacteristic);
            Logger.e("setConnectionParameters:" + write);
        }
    }

    /**
     * OAD
     */
    public void writeOADImageRevision() {
        boolean set;
        if (oadImageCharacteristic != null) {
            boolean write;
            // Tries image revision 0 first and, if that path reports no success, revision 1;
            // whichever succeeds is broadcast as OAD_IMAGE_REVISION_DATA.
            byte[] imageRev = new byte[1];
            imageRev[0] = 0;
            set = oadImageCharacteristic.setValue(imageRev);
            if (set) {
                write = bluetoothGatt.writeCharacteristic(oadImageCharacteristic);
                Logger.e("writeOADImageRevision setValue:0x00");
                Logger.e("writeOADImageRevision0: " + write);
                oadInProgress = true;
                int i = 1;
                // write never changes inside the loop, so a queued write skips it and leaves i at
                // 1. A failed write sleeps 10 ms per pass until i reaches 10 (nine passes, about
                // 90 ms) or oadInProgress is cleared, blocking the calling thread meanwhile.
                while (oadInProgress && i < 10 && write == false) {
                    try {
                        Thread.sleep(10);
                        Logger.e("writeOADImageRevision0: " + i++);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // i stays below 10 when the write was queued at once or the wait ended through
                // oadInProgress being cleared; either way revision 0 is broadcast and the method
                // returns. An interrupted sleep skips the increment, so that pass is not counted.
                if (i < 10) {
                    //成功read
                    Intent intent = new Intent(BleAction.OAD_IMAGE_REVISION_READ.getName());
                    intent.putExtra(BleExtra.OAD_IMAGE_REVISION_DATA.getName(), 0);
                    sendBroadcast(intent);
                    return;
                }
            }
            // Reached when setting 0 failed or the write of 0 waited out all its passes.
            imageRev = new byte[1];
            imageRev[0] = 1;
            set = oadImageCharacteristic.setValue(imageRev);
            if (set) {
                Logger.e("writeOADImageRevision setValue:0x01");
                write = bluetoothGatt.writeCharacteristic(oadImageCharacteristic);
                Logger.e("writeOADImageRequestValue1: " + write);
                oadInProgress = true;
                int i = 1;
                while (oadInProgress && i < 10 && write == false) {
                    try {
                        Thread.sleep(10);
                        Logger.e("writeOADImageRevision1: " + i++);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // If revision 1 also waits out its passes, no broadcast is sent at all.
                if (i < 10) {
                    //成功read
                    Intent intent = new Intent(BleAction.OAD_IMAGE_REVISION_READ.getName());
                    intent.putExtra(BleExtra.OAD_IMAGE_REVISION_DATA.getName(), 1);
                    sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * OAD 写数据
     */
    public void writeOADImageValue(byte[] value) {
        boolean set;
        // oadImageCharacteristic must be set, as there is no null check; nothing is returned, so
        // callers cannot see whether the block was queued.
        set = oadImageCharacteristic.setValue(value);
        if (set) {
            Logger.e("writeOADImageValue setValue:" + Arrays.toString(value));
            boolean write = bluetoothGatt.writeCharacteristic(oadImageCharacteristic);
            Logger.e("writeOADImageValue:" + write);
            oadInProgress = true;
            int i = 1;
            // Same wait as writeOADImageRevision, but up to 19 passes of 10 ms, about 190 ms, when
            // the write was not queued.
            while (oadInProgress && i < 20 && write == false) {
                try {
                    Thread.sleep(10);
                    Logger.e("writeOADImageValue: " + i++);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * OAD 写数据
     */
    public boolean writeOADImageRequestValue(byte[] value) {
        boolean set, write;
        // Returns true only when both setValue and writeCharacteristic succeed;
        // oadRequestCharacteristic must be set.
        set = oadRequestCharacteristic.setValue(value);
        if (set) {
            Logger.e("writeOADImageRequestValue setValue:" + Arrays.toString(value));
            write = bluetoothGatt.writeCharacteristic(oadRequestCharacteristic);
            if (write) {
                return true;
            }
        }
        return false;
    }

    /**
     * 断开Gatt
     */
    private void disconnectGatt() {
        // Needs both adapter and gatt; empties the shared devices list and starts a disconnect but
        // keeps the gatt object, so closeGatt must follow to release it.
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            return;
        }
        devices.clear();
        bluetoothGatt.disconnect();
    }

    /**
     * 关闭Gatt
     */
    private void closeGatt() {
        if (bluetoothGatt == null) {
            return;
        }
        // After this, each method that calls bluetoothGatt without a check throws until
        // connectThermometer runs again.
        bluetoothGatt.close();
        bluetoothGatt = null;
        remoteDevice = null;
    }

    /**
     * 蓝牙是否就绪
     */
    private boolean isBluetoothReady() {
        // True only after initialize has cached both objects; it says nothing about whether
        // Bluetooth is switched on.
        return (bluetoothAdapter != null && bluetoothManager != null);
    }

}
