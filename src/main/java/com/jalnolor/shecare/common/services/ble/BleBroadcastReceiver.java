/*
 * Turns phone Bluetooth adapter broadcasts and BLE SDK broadcasts into connection handling, device
 * commands and saved temperature records. A scan hit on a known MAC stops the scan and connects
 * after a short delay. Service discovery caches the GATT characteristics and turns on indications.
 * Later value changes are routed by UUID to decoders that build dated readings, save them through
 * TemperatureDataHandler and answer with ACK, time-sync or unit writes. The firmware version read
 * after discovery sets BleConstants.hwGeneration, and later decoding and command choices depend on
 * that value, so discovery and the firmware read must happen before data arrives for it to be
 * handled correctly.
 */
package com.jalnolor.shecare.common.services.ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.jalnolor.bluetoothsdk.BleCommand;
import com.jalnolor.bluetoothsdk.model.BleCommandData;
import com.jalnolor.bluetoothsdk.model.ScPeripheralData;
import com.jalnolor.bluetoothsdk.util.BleUtils;
import com.jalnolor.bluetoothsdk.util.DateUtil;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.TemperatureUtils;
import com.jalnolor.shecare.common.eventbusmsg.ConnectStateMsg;
import com.jalnolor.shecare.common.eventbusmsg.FirmwareVersionMsg;
import com.jalnolor.shecare.common.eventbusmsg.TempRangeEvent;
import com.jalnolor.shecare.log.AppLogger;
import com.jalnolor.shecare.log.ConnectionLog;
import com.jalnolor.shecare.main.MainActivity;
import com.jalnolor.shecare.stickycalendar.model.TemperatureDataHandler;
import com.umeng.analytics.MobclickAgent;
import com.xtremeprog.sdk.ble.BleService;
import com.xtremeprog.sdk.ble.IBle;
import com.xtremeprog.sdk.ble.BleGattCharacteristic;
import com.xtremeprog.sdk.ble.BleGattService;

import org.greenrobot.eventbus.EventBus;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import com.jalnolor.shecare.base.eventbus.BleStateEventBus;
import com.jalnolor.shecare.base.eventbus.BluetoothStateEventBus;
import com.jalnolor.shecare.info.AppSessionState;
import events.BluetoothOnEvent;

/**
 * One instance is built per MainActivity. It keeps the connected device's address, its cached
 * characteristics and per-connection flags in fields that the broadcast branches below share.
 */
public class BleBroadcastReceiver extends BroadcastReceiver {

  public static final String EMPTY = "";
  private static final int MODE_ZERO = 0;
  private static final int MODE_ONE = 1;

  /**
   * Cast from the constructor argument; used to stop scanning, publish the device address and
   * stamp the connect time.
   */
  private MainActivity activity;
  /**
   * These characteristic fields stay null until a service_discovered broadcast matches their
   * UUIDs. Write helpers that check for null skip the write; those that don't check need discovery
   * to have run first.
   */
  public BleGattCharacteristic dataCharacteristic;
  public BleGattCharacteristic timeSyncCharacteristic;
  public BleGattCharacteristic settingsCharacteristic;
  public BleGattCharacteristic syncPeriodCharacteristic;
  public BleGattCharacteristic ackCharacteristic;
  public BleGattCharacteristic oadCharacteristic;
  public BleGattCharacteristic oadBlockCharacteristic;
  public BleGattCharacteristic tempUnitCharacteristic;
  /**
   * Set from the DEVICE extra on both device_found and gatt_connected. Every request in this class
   * is sent to this address.
   */
  private String deviceAddress;
  private String deviceName;
  /**
   * Cleared on every connect-state change, then set after the first data indication triggers a
   * first-generation time sync, so that sync is sent at most once per connection.
   */
  private boolean timeSynced;
  /**
   * Reset to 0 after an ACK reply and on qualifying connects, raised by one per buffered aky
   * history record, and set to 1 for an online aky reading.
   */
  private int receivedCount = 0;
  private IBle bleService;
  /**
   * 0 means no disconnect has been logged since the last connect. Otherwise it holds the
   * wall-clock millis of the last logged disconnect.
   */
  private long lastDisconnectTime = 0;
  /**
   * Cleared on each gatt_connected and tested before the ACK handler sends a unit command.
   */
  private boolean unitCommandSent = false;
  private TemperatureUtils settings = new TemperatureUtils();
  /**
   * 5 * 60 * 1000 = 300000 ms. Disconnects that come within this window after the last logged one
   * are not written to ConnectionLog again.
   */
  private long reconnectWindowMs = 5 * 60 * 1000L;

  //aky
  public BleGattCharacteristic akyWriteCharacteristic;
  /**
   * Indications on this characteristic arrive as characteristic_changed broadcasts and are decoded
   * by handleAkyResponse.
   */
  public BleGattCharacteristic akyIndicateCharacteristic;
  /**
   * History records are added here one at a time by isAkyTempRecComplete. getAkyRecTemps empties
   * the list when the device reports that the history transfer has ended.
   */
  private ArrayList<BleUtils.Data> pendingTemps = new ArrayList<BleUtils.Data>();

  /**
   * Maps a raw battery value from older firmware onto levels 1 to 5 and posts the result. For
   * example, 73 gives 5, 71 gives 4, 69 gives 3, 67 gives 2 and 66 gives 1.
   */
  private void postLowRangeResult(int code) {
    TempRangeEvent trr = new TempRangeEvent();
    if (code > 72) {
      trr.setRespCode(5);
    } else if (code > 70 && code <= 72) {
      trr.setRespCode(4);
    } else if (code > 68 && code <= 70) {
      trr.setRespCode(3);
    } else if (code > 66 && code <= 68) {
      trr.setRespCode(2);
    } else if (code <= 66) {
      trr.setRespCode(1);
    }
    EventBus.getDefault().post(trr);
  }

  /**
   * Maps a raw battery value from newer firmware onto levels 1 to 5. The int is compared with
   * fractional bounds, so 214 gives 5, 204 gives 4, 200 gives 3, 194 gives 2 and 193 gives 1.
   */
  private void postHighRangeResult(int code) {
    TempRangeEvent trr = new TempRangeEvent();
    if(code>213.88){
      trr.setRespCode(5);
    }else if(code>203.45&&code<=213.88){
      trr.setRespCode(4);
    }else if(code>195.62&&code<=203.45){
      trr.setRespCode(3);
    }else if(code>193.015&&code<=195.62){
      trr.setRespCode(2);
    }else if(code<=193.015){
      trr.setRespCode(1);
    }
    EventBus.getDefault().post(trr);
  }

  /**
   * The argument must be a MainActivity or the cast throws. The BLE service taken from App may be
   * null; it can be set later through setmBle or fetched again when a known device is found.
   */
  public BleBroadcastReceiver(Activity activity) {
    this.activity = (MainActivity) activity;
    bleService = App.getInstance().getIBle();
  }

  public void setmBle(IBle mBle) {
    this.bleService = mBle;
  }

  /**
   * Replies on the ACK characteristic that the measurement was received and resets the counter.
   */
  private void replyDataReceived(int code) {
    // The ACK characteristic gets the same value on every reply, and the write is queued only if
    // both the characteristic and the service exist.
    byte[] replyVal = {};
    BleLogger.i("MainActivityBroadcastReceiver回复BLE设备已收到 >>>" + receivedCount + "");
    if (ackCharacteristic != null) {
      ackCharacteristic.setValue(replyVal);
      if (bleService != null) {
        bleService.requestWriteCharacteristic(deviceAddress, ackCharacteristic, null);
      }
    } else {
      AppLogger.e("蓝牙指令：activity.firmwareTimeSyncCharacteristic == null");
    }
    // The counter is cleared and the analytics event is logged even when no write was sent.
    receivedCount = 0;
    MobclickAgent.onEvent(activity, "kAppMethod_UM_MeasureCount");
  }

  /**
   * 0x19 Set Tempreture Unit
   */
  private void sendTempUnitCommand() {
    AppLogger.i("");
    BleGattCharacteristic targetCharacteristic = null;

    // Generation 2 takes the unit command on the ACK characteristic and generation 3 on its own
    // unit characteristic. Any other value, including the 2003 and 2004 set for aky devices,
    // returns without sending.
    if (BleConstants.hwGeneration == 2) {
      targetCharacteristic = ackCharacteristic;
    } else if (BleConstants.hwGeneration == 3) {
      targetCharacteristic = tempUnitCharacteristic;
    } else {
      AppLogger.i("");
      return;
    }

    if (targetCharacteristic != null) {
      if (bleService != null) {
        AppLogger.i("");
        IBle.setTempUnit(bleService, deviceAddress, targetCharacteristic);
      }
    } else {
      AppLogger.i("蓝牙指令：bleGattTempUnitCharacteristic == null");
    }
  }

  /**
   * first gen request time sync
   */
  private void syncTimeFirstGen() {
    // Formats the current time as text and cuts the fields out by position. Characters 2 to 4 hold
    // the last two digits of the year, so every field fits in one byte.
    long currentTimeMillis = System.currentTimeMillis();
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    Date curDate = new Date(currentTimeMillis);
    String str = sdf.format(curDate);

    int year = Integer.parseInt("" + str.subSequence(2, 4));
    int month = Integer.parseInt("" + str.subSequence(5, 7));
    int day = Integer.parseInt("" + str.subSequence(8, 10));
    int hour = Integer.parseInt("" + str.subSequence(11, 13));
    int minute = Integer.parseInt("" + str.subSequence(14, 16));

    // Generation-2 devices take a zero-based month and day. parseMonth and parseDay add the 1 back
    // when reading records.
    if (BleConstants.hwGeneration == 2) {
      month = month - 1;
      day = day - 1;
    }

    // Writes only for generation 1. It is called once per connection, on the first data
    // indication.
    if (BleConstants.hwGeneration == 1) {
      AppLogger.i("蓝牙指令：一代同步时间! syncTime year = " + year + ", month:" + month + ", day: " + day + ", hour:" + hour + ", minute: " + minute);
      // Year, month, day, hour and minute go into indexes 3 to 7 of the fixed frame.
      byte[] val = {0x5a, 0x03, 0x05, (byte) year, (byte) month, (byte) day, (byte) hour, (byte) minute, (byte) 0xfa};
      if (timeSyncCharacteristic != null) {
        timeSyncCharacteristic.setValue(val);
        if (bleService != null) {
          bleService.requestWriteCharacteristic(deviceAddress, timeSyncCharacteristic, null);
        }
      } else {
        AppLogger.e("蓝牙指令：activity.firmwareTimeSyncCharacteristic == null");
      }
    }
  }

  /**
   * second and above gen request time sync
   */
  private void syncTimeOtherGen() {
    // Same time frame as the first-generation sync with a different third byte. It writes for any
    // generation other than 1 and is called after a unit-characteristic response and from the
    // generation-2 ACK fallback.
    long currentTimeMillis = System.currentTimeMillis();
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    Date curDate = new Date(currentTimeMillis);
    String str = sdf.format(curDate);

    int year = Integer.parseInt("" + str.subSequence(2, 4));
    int month = Integer.parseInt("" + str.subSequence(5, 7));
    int day = Integer.parseInt("" + str.subSequence(8, 10));
    int hour = Integer.parseInt("" + str.subSequence(11, 13));
    int minute = Integer.parseInt("" + str.subSequence(14, 16));

    if (BleConstants.hwGeneration == 2) {
      month = month - 1;
      day = day - 1;
    }

    if (BleConstants.hwGeneration != 1) {
      AppLogger.i("蓝牙指令：非一代同步时间! syncTime year = " + year + ", month:" + month + ", day: " + day + ", hour:" + hour + ", minute: " + minute);
      byte[] val = {0x5a, 0x03, 0x06, (byte) year, (byte) month, (byte) day, (byte) hour, (byte) minute, (byte) 0xfa};
      if (timeSyncCharacteristic != null) {
        timeSyncCharacteristic.setValue(val);
        if (bleService != null) {
          bleService.requestWriteCharacteristic(deviceAddress, timeSyncCharacteristic, null);
        }
      } else {
        AppLogger.e("蓝牙指令：activity.firmwareTimeSyncCharacteristic == null");
      }
    }
  }

  /**
   * Stores the adapter state in session state before posting, so subscribers that read
   * AppSessionState see the new value.
   */
  private void notifyBluetoothState(boolean isBLEOpened) {
    AppSessionState.getInstance().setBluetoothState(isBLEOpened);
    EventBus.getDefault().post(new BluetoothStateEventBus(isBLEOpened));
  }

  /**
   * respCode 1 is posted on GATT connect; 0 on disconnect and when the adapter turns off. Each
   * call stamps the connect time and clears timeSynced, so the next data indication syncs the
   * clock again.
   */
  private void notifyConnectState(int respCode) {
    activity.saveConnectTime();

    timeSynced = false;

    // The received counter is reset only on a connect while neither the bind screen is active nor
    // the main screen is in the background.
    if (!AppSessionState.getInstance().isBindActivityActive() &&
        !AppSessionState.getInstance().isMainActivityInBg() &&
        (respCode == 1)) {
      receivedCount = 0;
    }

    AppLogger.i("");

    ConnectStateMsg rce = new ConnectStateMsg();
    rce.setRespCode(respCode);
    EventBus.getDefault().post(rce);
  }

  // unit code for the given hardware generation and Celsius flag
  private static int getTempUnitCode(int generation, boolean isCelsius) {
    int code = 2;
    if (generation == 2) {
      code = isCelsius ? 33 : 44;
    } else if (generation == 3) {
      if (isCelsius) {
        code = 1;
      }
    } else {
      code = 0;
    }
    return code;
  }

  private void notifyThermometerState(boolean isThermometerOpened) {
    AppSessionState.getInstance().setThermometerState(isThermometerOpened);
    EventBus.getDefault().post(new BleStateEventBus(isThermometerOpened));
  }

  /**
   * Decodes one data-characteristic indication into a temperature and a minute-precision
   * timestamp, then saves it as a single ScPeripheralData. Any exception, such as a packet too
   * short for the fixed offsets, is logged and the reading is dropped.
   */
  private void parseMeasurementData(byte[] val) {
    try {
      double temp = parseTemperature(val);
      int year = parseYear(val);
      int month = parseMonth(val);
      int day = parseDay(val);
      int hour = parseHour(val);
      int minute = parseMinute(val);
      int hwGen = parseHwGeneration(val);

      AppLogger.i("蓝牙指令：时间:" + year + "-" + month + "-" + day + " " + hour + ":" + minute + "" + temp + "" + hwGen + "" + (receivedCount + 1) + "");

      byte firstByte = val[0];
      DecimalFormat df = new DecimalFormat("0.00");
      DecimalFormatSymbols dfs = new DecimalFormatSymbols();
      dfs.setDecimalSeparator('.');
      df.setDecimalFormatSymbols(dfs);
      Calendar c = Calendar.getInstance();
      // Calendar months are zero-based, hence month - 1. Seconds are set to 0 because the packet
      // carries none.
      c.set(year, month - 1, day, hour, minute, 0);
      List<ScPeripheralData> dataList = new ArrayList<>();
      dataList.add(new ScPeripheralData(DateUtil.getSimpleDateMeasure(c.getTime()), temp));
      // NaN only comes from the generation-1 invalid-reading marker. Such readings are not saved.
      if (!Double.isNaN(temp)) {
        new TemperatureDataHandler(null).saveData(dataList);
      }
    } catch (Exception e) {
      AppLogger.i("" + e.getMessage());
    }
  }

  /**
   * Byte 8 is read unsigned. Generation 2 sends a zero-based day, so 1 is added to match the
   * calendar.
   */
  private int parseDay(byte[] val) {
    int day = val[8] & 0xFF;
    if (BleConstants.hwGeneration == 2) {
      day = day + 1;
    }
    return day;
  }

  private int parseHour(byte[] val) {
    int hour = val[9] & 0xFF;
    return hour;
  }

  private int parseMinute(byte[] val) {
    int minute = val[10] & 0xFF;
    return minute;
  }

  /**
   * Byte 7 is read unsigned, with the same zero-based shift for generation 2 as the day.
   */
  private int parseMonth(byte[] val) {
    int month = val[7] & 0xFF;
    if (BleConstants.hwGeneration == 2) {
      month = month + 1;
    }
    return month;
  }

  /**
   * Byte 5 is the low byte and byte 6 is multiplied by 256. For example, 0x34 and 0x12 give 52 +
   * 18 * 256 = 4660.
   */
  private int parseYear(byte[] val) {
    int year = (val[5] & 0xFF) + val[6] * 16 * 16;
    return year;
  }

  /**
   * Returns 10 unless the stored generation is 2 or 3, in which case it reads byte 11 unsigned.
   * The result is only logged.
   */
  private int parseHwGeneration(byte[] val) {
    int HW_GENERATION_NUM = 10;

    if (BleConstants.hwGeneration == 2 ||
        BleConstants.hwGeneration == 3) {
      HW_GENERATION_NUM = (val[11] & 0xFF);
    }
    AppLogger.i("蓝牙指令：HW_GENERATION = HW_GENERATION_2 | 3 ! num = " + HW_GENERATION_NUM);

    return HW_GENERATION_NUM;
  }

  /**
   * Generation 1 reads the cached value of dataCharacteristic rather than val. The top 8 bits are
   * a signed power of ten and the low 24 bits the mantissa, so mantissa 3665 with exponent byte
   * 0xFE (-2) gives 36.65. A mantissa of 0x7FFFFF gives NaN. A missing characteristic throws,
   * which is caught, and 0 is returned.
   */
  private double parseTemperature(byte[] val) {
    AppLogger.i("蓝牙指令：收到温度源数据为: " + BleService.printCharacteristicValue(val));
    double temp = 0;
    try {
      int tempInt = 0;
      byte tempPow = 0;
      if (BleConstants.hwGeneration == 1) {
        AppLogger.i("");
        int val_i = dataCharacteristic.getIntValue(20, 1);// 表示体温

        tempPow = (byte) (val_i >> 24);
        tempInt = (val_i & 0xFFFFFF);
        if (tempInt == 0x7FFFFF) {
          AppLogger.e("蓝牙指令：收到无效体温数据.");
          return Double.NaN;
        }

        temp = Math.pow(10, tempPow) * tempInt;
        return temp;
      } else if (BleConstants.hwGeneration == 2 ||
          BleConstants.hwGeneration == 3) {
        AppLogger.i("");
        // Generations 2 and 3 carry the whole degrees in byte 3 and hundredths in byte 4, both
        // unsigned. For example, 36 and 58 give 36.58.
        tempInt = (val[3] & 0xFF);
        tempPow = val[4];
        temp = (tempPow & 0xFF) / 100.0 + tempInt;
        return temp;
      }
    } catch (Exception e) {
      AppLogger.i("" + e.getMessage());
    }
    // Reached for generations other than 1 to 3, and after a caught exception, so those cases
    // yield 0.
    return temp;
  }

  private void checkDeviceConnected() {
    AppSessionState.getInstance().isDeviceConnectActive();
  }

  private void logUuid(String s, Intent intent) {
    if (!TextUtils.isEmpty(intent.getStringExtra("UUID"))) {
      AppLogger.i("" + s + ", UUID = " + intent.getStringExtra("UUID"));
    }
  }

  /**
   * Dispatches on the action string. Each branch reads its own extras and updates the shared
   * fields above.
   */
  @Override
  public void onReceive(Context context, Intent intent) {

    final String action = intent.getAction();

    // Delay in milliseconds between stopping the scan and asking for a connection.
    final int SCAN_DEVICE_AUTO_CONNECT = 500;

    logUuid(action, intent);

    if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
      final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
      switch (state) {
        case BluetoothAdapter.STATE_ON:// 蓝牙开启
          notifyBluetoothState(true);
          AppLogger.i("蓝牙指令：手机蓝牙开启");
          EventBus.getDefault().post(new BluetoothOnEvent());
          break;
        case BluetoothAdapter.STATE_TURNING_ON:// 蓝牙正在开启
          AppLogger.i("蓝牙指令：手机蓝牙正在开启");
          break;
        // Turning the adapter off also posts a disconnected state, because no GATT disconnect
        // broadcast is handled for that case here.
        case BluetoothAdapter.STATE_OFF:// 蓝牙模式关闭
          notifyBluetoothState(false);
          AppLogger.i("");
          notifyConnectState(0);
          break;
        case BluetoothAdapter.STATE_TURNING_OFF:// 蓝牙正在关闭
          AppLogger.i("蓝牙指令：手机蓝牙正在关闭");
          break;
      }
    } else if ("com.xtremeprog.sdk.ble.not_supported".equals(action)) {
      // The SDK broadcasts may not arrive on the UI thread, so stopScan is posted through
      // runOnUiThread.
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          AppLogger.i("蓝牙指令：BLE不支持");
          activity.stopScan();
        }
      });
    } else if ("com.xtremeprog.sdk.ble.no_bt_adapter".equals(action)) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          AppLogger.i("");
          activity.stopScan();
        }
      });
    } else if ("com.xtremeprog.sdk.ble.device_found".equals(action)) {
      // The address is stored before the known-device check, so any device found overwrites
      // deviceAddress and activity.deviceAddr.
      final BluetoothDevice device = intent.getExtras().getParcelable("DEVICE");
      deviceAddress = device.getAddress();
      deviceName = device.getName();
      activity.deviceAddr = deviceAddress;
      if (AppSessionState.getInstance().getMacAddressList().contains(deviceAddress)) {
        activity.stopScan();
        AppLogger.i("蓝牙指令：已扫描到 device! 停止扫描! " + deviceAddress);
        // Auto connect
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            if (bleService != null) {
              bleService.requestConnect(deviceAddress);
            } else {
              AppLogger.i("");
              bleService = App.getInstance().getIBle();
              if (bleService != null) {
                bleService.requestConnect(deviceAddress);
              } else {
                AppLogger.i("");
              }
            }
            AppLogger.i("");
          }
        }, SCAN_DEVICE_AUTO_CONNECT);
      } else {
        // For unknown devices the name is checked on the UI thread. Only names starting with one
        // of the listed prefixes are passed to isBindedDevice, and null or empty names are
        // ignored.
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            String strName = device.getName();
            if (!TextUtils.isEmpty(strName)) {
              String strBltPrefix[] = {"Thermometer", "yuncheng", "she", "IR Thermo"};
              for (int i = 0; i < strBltPrefix.length; i++) {
                if (strName.startsWith(strBltPrefix[i])) {
                  activity.isBindedDevice(deviceAddress);
                  return;
                }
              }
            }
          }
        });
      }
    } else if ("com.xtremeprog.sdk.ble.gatt_connected".equals(action)) {
      BluetoothDevice device = intent.getExtras().getParcelable("DEVICE");
      deviceAddress = device.getAddress();
      activity.deviceAddr = deviceAddress;
      ConnectionLog.getInstance().setConnectBLE(true);
      AppSessionState.getInstance().setBindState(false);
      AppLogger.i("蓝牙指令：已连接!");

      // Zeroing the timestamp makes sure the next disconnect is logged whatever the window.
      lastDisconnectTime = 0;

      notifyConnectState(1);
      unitCommandSent = false;
      notifyThermometerState(true);
    } else if ("com.xtremeprog.sdk.ble.gatt_disconnected".equals(action)) {
      // Example with the 300000 ms window: disconnects at 0 and 2 minutes log only the first; a
      // third at 6 minutes is logged again. The disconnected state is posted every time either
      // way.
      final long nowMs = System.currentTimeMillis();
      if (lastDisconnectTime == 0 || (nowMs - lastDisconnectTime) > reconnectWindowMs) {
        ConnectionLog.getInstance().setConnectBLE(false);
        AppLogger.i("");
        lastDisconnectTime = nowMs;
      }
      notifyConnectState(0);
      // Reconnects straight away to the last known address, without waiting for a new scan.
      if (deviceAddress != null) {
        if (bleService != null) {
          bleService.connect(deviceAddress);
        }
      }
      notifyThermometerState(false);
    } else if ("com.xtremeprog.sdk.ble.service_discovered".equals(action)) {
      AppLogger.i("");
      // Walks every characteristic of every service. Because the matches form one else-if chain,
      // the first UUID that fits wins. Indications are asked for on the data, sync-period, ACK,
      // temperature-unit and aky indicate characteristics.
      final List<BleGattService> bleGattServiceList =
          bleService != null ? bleService.getServices(deviceAddress) : null;
      if (bleGattServiceList == null) {
        AppLogger.e("蓝牙指令：bleGattServiceList为空");
        return;
      }

      for (final BleGattService service : bleGattServiceList) {
        final List<BleGattCharacteristic> bleGattCharacteristicList = service.getCharacteristics();
        for (final BleGattCharacteristic bleGattCharacteristic : bleGattCharacteristicList) {
          AppLogger.i("" + service.getName() + " uuid = " + service.getUuid() +
              " 服务下有特征: bleGattCharacteristicName = " + bleGattCharacteristic.getName() +
              ", bleGattCharacteristicUuid = " + bleGattCharacteristic.getUuid() +
              ", bleGattCharacteristicValue = " + bleGattCharacteristic.getValue());

          // Non-aky UUIDs are compared case-sensitively with the SDK's toString output; the aky
          // ones below ignore case.
          if (BleConstants.dataUuid.equals(bleGattCharacteristic.getUuid().toString())) {
            dataCharacteristic = bleGattCharacteristic;
            if (bleService != null) {
              bleService.requestIndication(deviceAddress, bleGattCharacteristic);
            }
          } else if (BleConstants.timeSyncUuid.equals(bleGattCharacteristic.getUuid().toString())) {
            timeSyncCharacteristic = bleGattCharacteristic;
          } else if (BleConstants.settingsUuid.equals(bleGattCharacteristic.getUuid().toString())) {
            settingsCharacteristic = bleGattCharacteristic;
          } else if (BleConstants.syncPeriodUuid.equals(bleGattCharacteristic.getUuid().toString())) {
            syncPeriodCharacteristic = bleGattCharacteristic;
            if (bleService != null) {
              bleService.requestIndication(deviceAddress, bleGattCharacteristic);
            }
          } else if (BleConstants.firmwareReadUuid.equals(bleGattCharacteristic.getUuid().toString())) {
            // Devices named "yuncheng_a33" or with an empty name skip this read. They get their
            // version through the aky command sent once their indication is enabled. A null name
            // is not equal to "", so the read is still requested.
            if (!TextUtils.equals(deviceName, "yuncheng_a33") && !TextUtils.equals(deviceName, "") && bleService != null) {
              AppLogger.i("蓝牙指令：发起读取固件版本指令!");
              bleService.requestReadCharacteristic(deviceAddress, bleGattCharacteristic);
            }
          } else if (BleConstants.ackUuid.equals(bleGattCharacteristic.getUuid().toString())) {
            ackCharacteristic = bleGattCharacteristic;
            if (bleService != null) {
              bleService.requestIndication(deviceAddress, bleGattCharacteristic);
            }
          } else if ("".equals(bleGattCharacteristic.getUuid().toString())) {
            oadCharacteristic = bleGattCharacteristic;
          } else if ("".equals(bleGattCharacteristic.getUuid().toString())) {
            oadBlockCharacteristic = bleGattCharacteristic;
          } else if (BleConstants.tempUnitUuid.equals(bleGattCharacteristic.getUuid().toString())) {
            tempUnitCharacteristic = bleGattCharacteristic;

            if (bleService != null) {
              bleService.requestIndication(deviceAddress, bleGattCharacteristic);
            }
          }

          // Aky Ble Uuid
          else if (BleConstants.akyWriteUuid.equalsIgnoreCase(bleGattCharacteristic.getUuid().toString())) {
            akyWriteCharacteristic = bleGattCharacteristic;
          } else if (BleConstants.akyIndicateUuid.equalsIgnoreCase(bleGattCharacteristic.getUuid().toString())) {
            akyIndicateCharacteristic = bleGattCharacteristic;

            if (bleService != null) {
              bleService.requestIndication(deviceAddress, bleGattCharacteristic);
            }
          }
        }
      }
    } else if ("com.xtremeprog.sdk.ble.request_failed".equals(action)) {
      AppLogger.i("");
      // Only connect and discover-service requests that failed with the TIMEOUT reason trigger a
      // reconnect. The reason extra is compared against the enum's ordinal, and other failures are
      // only logged.
      com.xtremeprog.sdk.ble.BleRequest.RequestType request = (com.xtremeprog.sdk.ble.BleRequest.RequestType) intent.getSerializableExtra("REQUEST");
      if (request != null && (request.equals(com.xtremeprog.sdk.ble.BleRequest.RequestType.CONNECT_GATT)
          || request.equals(com.xtremeprog.sdk.ble.BleRequest.RequestType.DISCOVER_SERVICE))) {
        int reason = intent.getIntExtra("REASON", 0);
        if (reason == com.xtremeprog.sdk.ble.BleRequest.FailReason.TIMEOUT.ordinal() && bleService != null) {
          bleService.connect(deviceAddress);
        }
      }
    } else if ("com.xtremeprog.sdk.ble.characteristic_changed".equals(action)) {
      String uuid = intent.getStringExtra("UUID");
      byte[] val = intent.getExtras().getByteArray("VALUE");
      AppLogger.i("蓝牙指令：BLE_CHARACTERISTIC_CHANGED! UUID = " + uuid);

      // A data packet is parsed, then the first packet of each connection triggers the
      // first-generation time sync. timeSynced is set even when that sync writes nothing.
      if (BleConstants.dataUuid.equals(uuid)) {
        AppLogger.i("");
        if (val != null) {
          parseMeasurementData(val);
        }
        if (!timeSynced) {
          syncTimeFirstGen();
          timeSynced = true;
        }
      } else if ("".equals(uuid)) {
        byte oadReq = val[0];
        byte state = val[1];

      } else if (BleConstants.ackUuid.equals(uuid)) {
        handleAckCharResponse(val);
      } else if (BleConstants.tempUnitUuid.equals(uuid)) {
        // Any non-null reply from the unit characteristic continues with the non-first-generation
        // time sync. The byte-3 check that follows only chooses a log line.
        if (val != null) {
          AppLogger.i("蓝牙指令：set3GTempUnit response val = " + BleUtils2.printCharacteristicValue(val));
          syncTimeOtherGen();
        }

        if (val != null && val.length > 3 && val[3] == 1) {
          AppLogger.i("");
        } else {
          AppLogger.i("");
        }
      }

      // Aky device Response
      else if (TextUtils.equals(BleConstants.akyIndicateUuid, uuid)) {
        handleAkyResponse(val);
      }
    } else if ("com.xtremeprog.sdk.ble.characteristic_read".equals(action)) {
      AppLogger.i("蓝牙指令：BLE_CHARACTERISTIC_READ! UUID = " + intent.getStringExtra("UUID"));

      // Only the firmware-version read is acted on. handleFirmwareRead then chooses the hardware
      // generation and the next request.
      if (BleConstants.firmwareReadUuid.equals(intent.getStringExtra("UUID"))) {
        AppLogger.i("");
        byte[] val = intent.getExtras().getByteArray("VALUE");
        handleFirmwareRead(val);
      }
    } else if ("com.xtremeprog.sdk.ble.characteristic_write".equals(action)) {
      String writeUuid = intent.getStringExtra("UUID");
      AppLogger.i("蓝牙指令：BLE_CHARACTERISTIC_WRITE! UUID = " + writeUuid);

      intent.getExtras().getByteArray("VALUE");
      if ("".equals(writeUuid)) {
        AppLogger.i("蓝牙指令：已经写OAD 头部第一部分!");
      } else if ("".equals(writeUuid)) {
        AppLogger.i("蓝牙指令：正在写OAD 头部第二部分!");
      } else if (BleConstants.ackUuid.equals(writeUuid)) {
      } else if (BleConstants.timeSyncUuid.equals(writeUuid)) {
        AppLogger.i("蓝牙指令：BLE_CHARACTERISTIC_WRITE! 开始时间同步, 第二阶段 CCC !");
        if (bleService != null) {
          bleService.requestIndication(deviceAddress, timeSyncCharacteristic);
        }
      }
    } else if ("com.xtremeprog.sdk.ble.characteristic_indication".equals(action)) {
      String uuid = intent.getStringExtra("UUID");
      BleLogger.i("BLE_CHARACTERISTIC_INDICATION! UUID = " + uuid);
      // ACK indication confirmations are consumed here with no action, so they don't reach the
      // branches below.
      if (BleConstants.ackUuid.equals(intent.getStringExtra("UUID"))) {
      } else if (BleConstants.syncPeriodUuid.equals(intent.getStringExtra("UUID"))) {
        // Once the sync-period indication is enabled, BleUtils2 writes the sync period through
        // that characteristic.
        if (bleService != null) {
          AppLogger.i("");
          BleUtils2 utils = new BleUtils2();
          utils.syncPeriod(syncPeriodCharacteristic, bleService, deviceAddress);
        }
      }

      // Aky bluetooth indication
      else if (BleConstants.akyIndicateUuid.equalsIgnoreCase(uuid)) {
        AppLogger.d("requestIndication end!");

        // For aky devices, enabling the indication is what starts their command chain with a
        // firmware-version request.
        if (TextUtils.equals(deviceName, "yuncheng_a33") || TextUtils.equals(deviceName, "")) {
          requestAkyFirmVer();
        }
      }
    } else if ("com.jalnolor.ble.app_uint_changed".equals(action)) {
      AppLogger.i("");
      // A unit change made in the app goes to aky devices as an aky unit write, and to the others
      // through sendTempUnitCommand.
      if (TextUtils.equals(deviceName, "yuncheng_a33") || TextUtils.equals(deviceName, "")) {
        syncAkyTempUnit(TemperatureUtils.isTempUnitC());
      } else {
        sendTempUnitCommand();
      }
    }
  }

  private void handleFirmwareRead(byte[] val) {
    // Decodes the raw bytes with the platform default charset and keeps the text both in
    // BleConstants and in user preferences.
    BleConstants.firmwareVersion = new String(val);
    AppSessionState.getInstance().saveUserPreference("firmwareVersion", BleConstants.firmwareVersion);
    AppLogger.i("" + BleConstants.firmwareVersion);

    if (!BleConstants.firmwareVersion.equals("")) {
      // The major number before the first dot selects generation 1, 2 or 3. For example, "3.02"
      // gives 3. Other majors leave the generation as it was.
      String firmVer = BleConstants.firmwareVersion.split("\\.")[0];
      switch (Integer.valueOf(firmVer)) {
        case 1:
          BleConstants.hwGeneration = 1;
          break;
        case 2:
          BleConstants.hwGeneration = 2;
          break;
        case 3:
          BleConstants.hwGeneration = 3;
          break;
      }
    }

    // Generation 3 publishes the version and asks for stored temperatures. Every other generation
    // asks for the battery level first; that reply comes back on the ACK characteristic.
    if (BleConstants.hwGeneration == 3) {
      FirmwareVersionMsg versionMsg = new FirmwareVersionMsg();
      versionMsg.setFirmwareVersion(BleConstants.firmwareVersion);
      EventBus.getDefault().post(versionMsg);
      AppLogger.i("");

      sendTempInstruction();
    } else {
      AppLogger.i("蓝牙指令：不是第3代, 请求 电量!");//not third gen request electricity
      requestBatteryVolume();
    }
  }

  /**
   * Used on the aky path. The names map to generations 2003 and 2004, which match none of the 1, 2
   * or 3 branches elsewhere, so the generation-based unit command and parsing skip these devices.
   */
  private void saveFirmwareVersion(byte[] val) {
    BleConstants.firmwareVersion = new String(val);
    AppSessionState.getInstance().saveUserPreference("firmwareVersion", BleConstants.firmwareVersion);
    AppLogger.i("" + BleConstants.firmwareVersion);

    if (TextUtils.equals(deviceName, "yuncheng_a33")) {
      BleConstants.hwGeneration = 2003;
    } else if (TextUtils.equals(deviceName, "")) {
      BleConstants.hwGeneration = 2004;
    }
  }

  private void handleAckCharResponse(byte[] val) {
    if (val != null) {

      AppLogger.i("蓝牙指令：" + "handleACKCharResponse: val = " + BleUtils2.printCharacteristicValue(val));

      // Replies shorter than 5 bytes are dropped, because every branch below reads bytes 3 and 4.
      if (val.length < 5) {
        AppLogger.i("蓝牙指令：" + "handleACKCharResponse: val length = " + val.length);
        return;
      }

      // Byte 3 equal to 8 carries an unsigned battery value in byte 4, which is graded by firmware
      // version before stored temperatures are requested.
      if (val[3] == 8) {
        AppLogger.i("");
        int batt = (val[4] & 0xFF);// 电池电量
        dispatchResult(batt);
        AppLogger.i("");
        sendTempInstruction();
      } else if (val[4] == -2) {
        AppLogger.i("蓝牙指令：BLE_CHARACTERISTIC_CHANGED! 收到 三代电量Response, 正在处理电量数据...!");//third gen electricity response
        logResponseValue(val[3] & 0xFF);
        AppLogger.i("");
        sendTempInstruction();
      } else if (BleConstants.hwGeneration == 2 && val[3] == 0x0a && val[4] == 1 && !unitCommandSent) {
        AppLogger.i("蓝牙指令：二代温度计没有任何温度, 触发发送温度单位指令...");//second gen set unit
        sendTempUnitCommand();
        checkDeviceConnected();
      } else if (BleConstants.hwGeneration == 3 && val[4] == -14 && !unitCommandSent) {
        AppLogger.i("蓝牙指令：三代温度计没有任何温度, 触发发送温度单位指令...");//third gen set unit
        sendTempUnitCommand();
        checkDeviceConnected();
      } else if (BleConstants.hwGeneration == 3 && val[3] == 1 &&
          val[4] == -14) {
        AppLogger.i("蓝牙指令：三代温度计发送历史温度成功...");
        sendTempUnitCommand();
      } else if (BleConstants.hwGeneration == 3 && val[3] == 3 &&
          val[4] == -14) {
        AppLogger.i("蓝牙指令：三代温度计发送历史温度成功...");
        sendTempUnitCommand();
      } else if (BleConstants.hwGeneration == 3 && val[3] == 4 &&
          val[4] == -14) {
        AppLogger.i("蓝牙指令：三代温度计发送历史温度成功...");
        sendTempUnitCommand();
      } else if (BleConstants.hwGeneration == 3 && val[3] == 2 &&
          val[4] == -14) {
        AppLogger.i("蓝牙指令：三代温度计发送历史温度不成功...");
        sendTempUnitCommand();
      } else if (BleConstants.hwGeneration == 2) {
        syncTimeOtherGen();

        if (val[3] == 9 && val[4] == IBle.getBLETempUnit(BleConstants.hwGeneration)) {
          AppLogger.i("");
        } else {
          AppLogger.i("");
        }
      }
    } else {
      AppLogger.i("蓝牙指令：" + "handleACKCharResponse: val is NULL!");
    }
  }

  /**
   * Flags the request in ConnectionLog before writing to the ACK characteristic. Nothing is sent
   * while that characteristic is null.
   */
  private void sendTempInstruction() {
    byte[] idleVal = {};
    if (ackCharacteristic != null) {
      ConnectionLog.getInstance().setSendTempInstruction(true);
      ackCharacteristic.setValue(idleVal);
      if (bleService != null) {
        bleService.requestWriteCharacteristic(deviceAddress, ackCharacteristic, null);
      }
    }
  }

  private void logResponseValue(int value) {
    AppLogger.i("" + value);
  }

  private void dispatchResult(int batt) {
    AppLogger.i("" + batt);
    // The firmware version must parse as a float. For example, "2.9" is below 2.95 and uses the
    // low range, while "3.0" uses the high range.
    if (Float.valueOf(BleConstants.firmwareVersion) < 2.95) {// electricity low or high range
      AppLogger.i("");// 电量：battery low range
      postLowRangeResult(batt);
    } else {
      AppLogger.i("");// 电量：battery high range
      postHighRangeResult(batt);
    }
  }

  /**
   * 请求读取电量
   */
  public void requestBatteryVolume() {
    AppLogger.i("");
    byte[] batteryReqVal = {}; //electricity request
    if (ackCharacteristic != null) {
      ackCharacteristic.setValue(batteryReqVal);
      if (bleService != null) {
        bleService.requestWriteCharacteristic(deviceAddress, ackCharacteristic, null);
      }
    } else {
      AppLogger.e("蓝牙指令：activity.bleGattACKCharacteristic == null");
    }
  }

  /**
   * Has no null checks, so discovery must have set oadCharacteristic and the service must be
   * present.
   */
  public void startOADTask() {
    AppLogger.i("");
    byte[] oadVal = {0};
    oadCharacteristic.setValue(oadVal);
    bleService.requestWriteCharacteristic(deviceAddress, oadCharacteristic, null);
  }

  /**
   * Like the other aky senders, this needs akyWriteCharacteristic and bleService to be set. It
   * uses writeCharacteristic rather than the request queue used for the other device family.
   */
  public void sendAkyTempACK() {
    akyWriteCharacteristic.setValue(new byte[0]);
    bleService.writeCharacteristic(deviceAddress, akyWriteCharacteristic);
  }

  /**
   * Copies each pending record into a new list and then clears the buffer, so each buffered
   * reading is handed out once.
   */
  public ArrayList<BleUtils.Data> getAkyRecTemps() {
    ArrayList<BleUtils.Data> result = new ArrayList<>();
    for (int i = 0; i < pendingTemps.size(); i++) {
      result.add(new BleUtils.Data(pendingTemps.get(i).getDateTime(), pendingTemps.get(i).getData()));
    }
    pendingTemps.clear();
    return result;
  }

  public void getAkyTime() {
    akyWriteCharacteristic.setValue(new byte[0]);
    bleService.writeCharacteristic(deviceAddress, akyWriteCharacteristic);
  }

  public void requestAkyUnit() {
    akyWriteCharacteristic.setValue(new byte[0]);
    bleService.writeCharacteristic(deviceAddress, akyWriteCharacteristic);
  }

  public void requestAkyPower() {
    akyWriteCharacteristic.setValue(new byte[0]);
    bleService.writeCharacteristic(deviceAddress, akyWriteCharacteristic);
  }

  public void requestAkyFirmVer() {
    akyWriteCharacteristic.setValue(new byte[0]);
    bleService.writeCharacteristic(deviceAddress, akyWriteCharacteristic);
  }

  public void requestAkyBind() {
    akyWriteCharacteristic.setValue(new byte[0]);
    bleService.writeCharacteristic(deviceAddress, akyWriteCharacteristic);
  }

  private void handleAkyResponse(byte[] val) {//process aky responses
    // The command type is the unsigned byte at index 1. Unknown types fall through every branch
    // and are ignored.
    int dataType = BleBroadcastReceiver.getAkyDataType(val);

    // The version reply stores the version, maps the device name to its generation and then asks
    // for offline data, which starts the aky sync chain.
    if (dataType == 20) {//get firmware version
      String akyFirmVer = getAkyFirmVer(val);
      AppLogger.d("" + akyFirmVer);
      BleConstants.firmwareVersion = akyFirmVer;
      saveFirmwareVersion(akyFirmVer.getBytes());
      AppLogger.i("");//aky send getoffline data
      sendAkyOfflineData();
    } else if (dataType == 8) {//get the offline data response
      AppLogger.d("");
      boolean result = BleBroadcastReceiver.syncAkyDataSuccess(val);
      if (result) {
        AppLogger.d("");
      } else {
        AppLogger.d("");
      }
    } else if (dataType == 6) {//set unit C or F
      // Operate type 0 reports the current unit in byte 4. Any other value reports the result of a
      // set, which is read from byte 4 and followed by a power request.
      int operateType = BleBroadcastReceiver.getAkyOperateType(val);
      String isSuccess = "";
      if (operateType == 0) {
        int unitValue = BleBroadcastReceiver.syncAkyUnitData(val) == 1 ? 1 : 0;
        AppLogger.d("" + (unitValue == 0 ? "" : isSuccess));
      } else {
        AppLogger.d("");
        boolean result = BleBroadcastReceiver.syncAkyUnitSuccess(val);
        if (result) {
          int unitValue = operateType == 1 ? 1 : 0;
          AppLogger.d("" + (unitValue == 0 ? "" : isSuccess));
          AppLogger.d("");
        } else {
          AppLogger.d("");
        }
        requestAkyPower();
      }
    } else if (dataType == 3) {//get online data response 同步在线数据
      AppLogger.d("");
      boolean result = BleBroadcastReceiver.syncAkyDataSuccess(val);
      if (result) {
        AppLogger.d("");
      } else {
        AppLogger.d("");
      }
      // After the online-data sync finishes, the device is sent the app's current temperature
      // unit.
      syncAkyTempUnit(TemperatureUtils.isTempUnitC());
    } else if (dataType == 19) {
      AppLogger.d("End of get time");
      String aky_time = BleBroadcastReceiver.getAkyTimeResult(val);
    } else if (dataType == 37) {
      AppLogger.d("End of get measure time");
      int[] aky_getMeasureTime_result = BleBroadcastReceiver.getAkyMeasureTime(val);
    } else if (dataType == 9) {
      AppLogger.d("End of set measure time1");
      boolean result = BleBroadcastReceiver.syncAkyDataSuccess(val);
      if (result) {
        AppLogger.d("set measure time1 success");
      } else {
        AppLogger.d("set measure time1 fail");
      }
    } else if (dataType == 34) {
      AppLogger.d("End of set measure time2");
      boolean result = BleBroadcastReceiver.syncAkyDataSuccess(val);
      if (result) {
        AppLogger.d("set measure time2 success");
      } else {
        AppLogger.d("set measure time2 fail");
      }
    } else if (dataType == 35) {
      AppLogger.d("End of set measure mode");
      boolean result = BleBroadcastReceiver.syncAkyDataSuccess(val);
      if (result) {
        AppLogger.d("set measure mode success");
      } else {
        AppLogger.d("set measure mode fail");
      }
    } else if (dataType == 36) {
      int aky_getMode_result = BleBroadcastReceiver.getAkyThermometerMode(val);
      // getCharValue never returns a negative number, so checking the upper bound is enough to
      // index MODE_NAME.
      if (aky_getMode_result < BleCommand.MeasureMode.MODE_NAME.length) {
        AppLogger.d("measure mode:" + App.getInstance().getString(BleCommand.MeasureMode.MODE_NAME[aky_getMode_result]));
      } else {
        AppLogger.d("measure mode:" + aky_getMode_result);
      }
    } else if (dataType == 7) {
      AppLogger.d("batteryVolume + " + BleBroadcastReceiver.getAkyBatteryVolume(val));
    } else if (dataType == 11) {
      boolean result = BleBroadcastReceiver.syncAkyDataSuccess(val);
      if (result) {
        AppLogger.d("clear data success");
      } else {
        AppLogger.d("clear data fail");
      }
    } else if (dataType == 1) {//get one online temperature 同步一条在线数据
      AppLogger.d("蓝牙指令：The aky thermometer online data");//aky get one online temperature
      // Exactly one reading is returned. It is acknowledged before being saved as an untyped
      // record.
      ArrayList<BleUtils.Data> online_temp = getAkyOnlineTemp(val);
      sendAkyTempACK();

      DecimalFormat df = new DecimalFormat("0.00");
      DecimalFormatSymbols dfs = new DecimalFormatSymbols();
      dfs.setDecimalSeparator('.');
      df.setDecimalFormatSymbols(dfs);
      List<ScPeripheralData> dataList = new ArrayList<>();
      dataList.add(new ScPeripheralData(online_temp.get(0).getDateTime(), online_temp.get(0).getData().doubleValue()));
      new TemperatureDataHandler(null).saveData(dataList);
    } else if (dataType == 17) {//new history temperature 获取新的离线数据
      AppLogger.d("蓝牙指令：The aky thermometer new history data");//aky get new history temperature data
      // The record is buffered inside isAkyTempRecComplete. Its complete flag and count are echoed
      // back so the device sends the next one.
      int complete = isAkyTempRecComplete(val);
      int num = getAkyDataNum(val);
      BleCommandData bleData = new BleCommandData();
      bleData.setParam1(complete);
      bleData.setParam2(num);

      sendAkyHistoryTempACK(complete, num);

    } else if (dataType == 18) {//get history temp end 同步一次离线数据
      AppLogger.d("蓝牙指令：Sync aky thermometer history data end");// aky sync history data finish
      List<ScPeripheralData> dataList = new ArrayList<>();
      // This local list hides the field of the same name. It holds the drained copy, not the
      // buffer itself.
      ArrayList<BleUtils.Data> pendingTemps = getAkyRecTemps();
      for (int i = 0; i < pendingTemps.size(); i++) {

        ScPeripheralData data = new ScPeripheralData(pendingTemps.get(i).getDateTime(), pendingTemps.get(i).getData().doubleValue());
        data.setType(1);
        dataList.add(data);

      }

      if (!dataList.isEmpty()) {
        // Records are saved in ascending order of their date values, whatever order the device
        // sent them in.
        Collections.sort(dataList, new Comparator<ScPeripheralData>() {
          @Override
          public int compare(ScPeripheralData left, ScPeripheralData right) {
            return left.getDate().compareTo(right.getDate());
          }
        });

        DecimalFormat df = new DecimalFormat("0.00");
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(dfs);
        new TemperatureDataHandler(null).saveData(dataList);
      } else {
        AppLogger.d("蓝牙指令：The aky thermometer does not have any temperature...");// aky history data is empty
      }

      // The phone's time is pushed to the device after every history sync, including one that had
      // no records.
      syncAkyTime();
    }
  }

  //记录这次同步没有同步完的数据 当同步完成一次离线数据时一起返回(pendingTemps)
  public int isAkyTempRecComplete(byte[] data) {
    double temp = 0;
    int Year = 0;
    int Month = 0;
    int Day = 0;
    int Hour = 0;
    int Min = 0;
    int second = 0;
    int complete = 0;
    int num = 0;
    int temp1 = (getCharValue(data, 5) * 256 + getCharValue(data, 4));
    temp = temp1 / 100.0;
    Year = getCharValue(data, 9) * 256 + getCharValue(data, 8) + 1970;
    Month = getCharValue(data, 10);
    Day = (getCharValue(data, 11));
    Hour = (getCharValue(data, 12));
    Min = (getCharValue(data, 13));
    second = (getCharValue(data, 14));
    complete = getCharValue(data, 6);
    num = getCharValue(data, 7);

    AppLogger.d("time:" + Year + "-" + Month + "-" + Day + " " + Hour + ":" + Min + "  temp:" + temp + "" + complete + "  num:" + num);

    Calendar c = Calendar.getInstance();
    c.set(Calendar.YEAR, Year);
    c.set(Calendar.MONTH, Month - 1);
    c.set(Calendar.DATE, Day);
    c.set(Calendar.HOUR_OF_DAY, Hour);
    c.set(Calendar.MINUTE, Min);
    c.set(Calendar.SECOND, second);
    String measureTime = DateUtil.getSimpleDateMeasure(c.getTime());
    pendingTemps.add(new BleUtils.Data(measureTime, temp));
    if (complete == 1) {
      AppLogger.d("Deal with last temperature!");//aky history temperature over
      // The counter grows by one for each record, whether or not it is the last.
      receivedCount += 1;
    } else {
      receivedCount += 1;
      AppLogger.d("Deal with non-last temperature!");
    }
    return complete;
  }

  //获取在线数据
  public ArrayList<BleUtils.Data> getAkyOnlineTemp(byte[] data) {
    // Uses the same layout as history records. The raw pairs 129/0 and 130/0 are turned into
    // Integer.MAX_VALUE and Integer.MIN_VALUE instead of being scaled.
    double temp = 0;
    int Year = 0;
    int Month = 0;
    int Day = 0;
    int Hour = 0;
    int Min = 0;
    int second = 0;
    int temp1 = (getCharValue(data, 5) * 256 + getCharValue(data, 4));
    temp = temp1 / 100.0;
    if (getCharValue(data, 4) == 129 && getCharValue(data, 5) == 0) {
      temp = Integer.MAX_VALUE;
      AppLogger.d("");
    } else if (getCharValue(data, 4) == 130 && getCharValue(data, 5) == 0) {
      temp = Integer.MIN_VALUE;
      AppLogger.d("");
    }
    Year = getCharValue(data, 9) * 256 + getCharValue(data, 8) + 1970;
    Month = getCharValue(data, 10);
    Day = (getCharValue(data, 11));
    Hour = (getCharValue(data, 12));
    Min = (getCharValue(data, 13));
    second = (getCharValue(data, 14));

    AppLogger.d("time:" + Year + "-" + Month + "-" + Day + " " + Hour + ":" + Min + ":" + second + "  temp:" + temp);

    Calendar c = Calendar.getInstance();
    c.set(Calendar.YEAR, Year);
    c.set(Calendar.MONTH, Month - 1);
    c.set(Calendar.DATE, Day);
    c.set(Calendar.HOUR_OF_DAY, Hour);
    c.set(Calendar.MINUTE, Min);
    c.set(Calendar.SECOND, second);
    String measureTime = DateUtil.getSimpleDateMeasure(c.getTime());
    ArrayList<BleUtils.Data> online_temp = new ArrayList<>();
    online_temp.add(new BleUtils.Data(measureTime, temp));
    // Overwritten rather than incremented, since an online reading arrives on its own.
    receivedCount = 1;

    return online_temp;
  }

  public void sendAkyOfflineData() {
    akyWriteCharacteristic.setValue(new byte[0]);
    bleService.writeCharacteristic(deviceAddress, akyWriteCharacteristic);
  }

  public void sendAkyOtaUpgradeTime(int minute) {

    byte[] upgradeTimeVal = {};

    akyWriteCharacteristic.setValue(upgradeTimeVal);
    bleService.writeCharacteristic(deviceAddress, akyWriteCharacteristic);
  }

  //get offline data
  public void sendAkyHistoryData() {
    // Also replaces the ACK characteristic's cached value, so ackCharacteristic must be non-null,
    // though only the aky characteristic is written.
    byte[] historyVal = {};
    ackCharacteristic.setValue(historyVal);
    akyWriteCharacteristic.setValue(historyVal);
    bleService.writeCharacteristic(deviceAddress, akyWriteCharacteristic);
  }

  //sync aky device time
  public void syncAkyTime() {
    // Unlike the older time syncs, this one keeps the full four-digit year, sends it as years
    // since 1970 in one byte, and includes seconds. Month and day are not shifted.
    long currentTimeMillis = System.currentTimeMillis();
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    Date curDate = new Date(currentTimeMillis);
    String str = sdf.format(curDate);//sync phone time
    int year = Integer.parseInt("" + str.subSequence(0, 4));
    int month = Integer.parseInt("" + str.subSequence(5, 7));
    int day = Integer.parseInt("" + str.subSequence(8, 10));
    int hour = Integer.parseInt("" + str.subSequence(11, 13));
    int minute = Integer.parseInt("" + str.subSequence(14, 16));
    int second = Integer.parseInt("" + str.subSequence(17, 19));
    AppLogger.d("sync time! syncTime year = " + year + ", month:" + month + ", day: " + day + ", hour:" + hour + ", minute: " + minute + "" + second);

    byte[] timeVal = {(byte) 0x5A, 0x03, 0x06, (byte) (year - 1970),
        (byte) month, (byte) day, (byte) hour, (byte) minute, (byte) second};
    akyWriteCharacteristic.setValue(timeVal);
    bleService.writeCharacteristic(deviceAddress, akyWriteCharacteristic);
  }

  //send sync history data ack
  public void sendAkyHistoryTempACK(int complete, int num) {
    // complete and num go into bytes 6 and 7, cut to their low 8 bits.
    byte[] val = {(byte) 0x5A, 0x11, 0x06, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) complete, (byte) num, (byte) 0xFA};
    akyWriteCharacteristic.setValue(val);
    bleService.writeCharacteristic(deviceAddress, akyWriteCharacteristic);
  }

  /**
   * Called when the app's unit changes and after an online-data sync reply.
   */
  public void syncAkyTempUnit(boolean unit) {
    byte[] unitVal = {};
    akyWriteCharacteristic.setValue(unitVal);
    bleService.writeCharacteristic(deviceAddress, akyWriteCharacteristic);
  }

  public void sendGetAkyMeasureTime() {
    akyWriteCharacteristic.setValue(new byte[0]);
    bleService.writeCharacteristic(deviceAddress, akyWriteCharacteristic);
  }

  public void sendSetAkyMeasureTime1(int time) {

    // The minutes are split little-endian into bytes 3 and 4. For example, 300 gives 44 and 1, and
    // values above 65535 lose their high part.
    byte[] timeVal = {(byte) 0x5A, 0x09, 0x06, (byte) (time % 256), (byte) (time / 256), (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFA};
    akyWriteCharacteristic.setValue(timeVal);
    bleService.writeCharacteristic(deviceAddress, akyWriteCharacteristic);
  }

  public void sendSetAkyMeasureTime2(int time) {
    // Same frame layout as the first measure-time setter, with a different command byte at index
    // 1.
    byte[] timeVal = {(byte) 0x5A, 0x22, 0x06, (byte) (time % 256), (byte) (time / 256), (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFA};
    akyWriteCharacteristic.setValue(timeVal);
    bleService.writeCharacteristic(deviceAddress, akyWriteCharacteristic);
  }

  public void sendGetAkyThermometerMode() {
    akyWriteCharacteristic.setValue(new byte[0]);
    bleService.writeCharacteristic(deviceAddress, akyWriteCharacteristic);
  }

  public void sendSetAkyThermometerMode(int mode) {

    byte[] modeVal = {};
    akyWriteCharacteristic.setValue(modeVal);
    bleService.writeCharacteristic(deviceAddress, akyWriteCharacteristic);
  }

  public void sendClearAkyData() {
    akyWriteCharacteristic.setValue(new byte[0]);
    bleService.writeCharacteristic(deviceAddress, akyWriteCharacteristic);
  }

  /**
   * Reads two little-endian 16-bit values from bytes 3-4 and 5-6. For example, 0x2C, 0x01 gives
   * 300.
   */
  public static int[] getAkyMeasureTime(byte[] val) {
    int[] i = new int[2];
    int min1 = getCharValue(val, 3) + getCharValue(val, 4) * 16 * 16;
    int min2 = getCharValue(val, 5) + getCharValue(val, 6) * 16 * 16;
    i[0] = min1;
    i[1] = min2;
    return i;
  }

  public static int getAkyThermometerMode(byte[] val) {
    return getCharValue(val, 3);
  }

  /**
   * Returns the byte unsigned (0 to 255), and 0 for a null array or an index out of range. This
   * lets the aky decoders read short packets without throwing.
   */
  public static int getCharValue(byte[] val, int index) {
    if (val == null || index < 0 || index >= val.length) {
      return 0;
    }
    return val[index] & 0xFF;
  }

  /**
   * Uses the same time layout as the aky temperature records. Calendar fields that are not set
   * keep the current time's values.
   */
  public static String getAkyTimeResult(byte[] val) {
    int Year = 0;
    int Month = 0;
    Year = getCharValue(val, 9) * 256 + getCharValue(val, 8) + 1970;
    Month = getCharValue(val, 10);
    int day = (getCharValue(val, 11));
    int hour = (getCharValue(val, 12));
    int min = (getCharValue(val, 13));
    int second = (getCharValue(val, 14));
    AppLogger.d("time:" + Year + "-" + Month + "-" + day + " " + hour + ":" + min + "  second:" + second);

    Calendar c = Calendar.getInstance();
    c.set(Calendar.YEAR, Year);
    c.set(Calendar.MONTH, Month - 1);
    c.set(Calendar.DATE, day);
    c.set(Calendar.HOUR_OF_DAY, hour);
    c.set(Calendar.MINUTE, min);
    c.set(Calendar.SECOND, second);

    String aky_time = DateUtil.getSimpleDateMeasure(c.getTime());
    return aky_time;
  }

  public static int getAkyBatteryVolume(byte[] val) {
    int v = getCharValue(val, 3);
    AppLogger.d("Electricity value:" + v);
    return v;
  }

  public static int getAkyDataType(byte[] val) {
    int type = getCharValue(val, 1);
    return type;
  }

  public static int getAkyDataNum(byte[] val) {
    int num = getCharValue(val, 7);
    return num;
  }

  public static int syncAkyUnitData(byte[] val) {
    int unit = getCharValue(val, 4);
    return unit;
  }

  public static int getAkyOperateType(byte[] val) {
    int type = getCharValue(val, 3);
    return type;
  }

  /**
   * Success means byte 3 equals 1. A null reply or one of 3 bytes or fewer counts as failure.
   */
  public static boolean syncAkyDataSuccess(byte[] val) {
    boolean success = false;
    if (val != null && val.length > 3) {
      if (val[3] == 0x01) {
        success = true;
      }
    }
    return success;
  }

  /**
   * Same test as syncAkyDataSuccess, but on byte 4, so a reply needs at least 5 bytes.
   */
  public static boolean syncAkyUnitSuccess(byte[] val) {
    boolean success = false;
    if (val != null && val.length > 4) {
      if (val[4] == 0x01) {
        success = true;
      }
    }
    return success;
  }

  //返回结果是软件的版本号，eg：2.1手表返回0x2 0x1
  public static String getAkyFirmVer(byte[] val) {
    // Both bytes are printed as unsigned decimals, so bytes 1 and 10 give "1.10".
    String version = getCharValue(val, 3) + "." + getCharValue(val, 4);
    return version;
  }

  public static String getFirmVer(byte[] val) {
    // Decodes the whole array with the platform default charset, with no trimming.
    String firmVer = new String(val);
    return firmVer;
  }

}
