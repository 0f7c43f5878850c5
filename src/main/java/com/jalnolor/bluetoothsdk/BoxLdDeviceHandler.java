/*
 * Drives a test-strip box over BLE that exchanges JSON messages on service fff0, writing on fff2
 * and listening on fff1. Startup asks for basic info (command 5), and the type 3 reply reports
 * firmware and battery, then requests history (6) and a date sync (2). Type 4 status messages
 * report the device mode and can carry a live result, and type 5 messages add history records to
 * pendingRecords until finishDataSync. timeoutCode and measureStartTime link a mode 5 status to
 * later history records.
 */
package com.jalnolor.bluetoothsdk;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalnolor.bluetoothsdk.http.respmodel.BoxLdResp;
import com.jalnolor.bluetoothsdk.http.respmodel.PaperResultResp;
import com.jalnolor.bluetoothsdk.info.PaperBoxInfo;
import com.jalnolor.bluetoothsdk.model.BleCommandData;
import com.jalnolor.bluetoothsdk.model.ScPeripheralData;
import com.jalnolor.bluetoothsdk.util.BleUtils;
import com.jalnolor.bluetoothsdk.util.DateUtil;
import com.jalnolor.bluetoothsdk.util.LogUtils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BoxLdDeviceHandler extends ViewNotifier {

    /**
     * Set to 45 once a mode 5 status arrives; history records then use it to tag results stamped
     * near that moment.
     */
    public int timeoutCode = 0;

    /**
     * Unix seconds (currentTimeMillis / 1000) when mode 5 was seen, compared against history
     * timestamps in the same unit.
     */
    public long measureStartTime = 0;

    public BoxLdDeviceHandler(Config config, String macAddress, String name, ReceiveCallback listener) {
        super(config, macAddress, name, listener);
        targetMtu = 500;
    }

    @Override
    public void bindCharacteristics(BluetoothGatt gatt) {
        // If the service is missing, both characteristics keep their previous values; while
        // paperBoxCharacteristic is null, executeCommand reports status -1 for every command.
        BluetoothGattService bluetoothGattService = gatt.getService(UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"));
        LogUtils.i(" bluetoothGattService = " + (bluetoothGattService == null));
        if (bluetoothGattService != null) {
            // 写
            paperBoxCharacteristic = bluetoothGattService.getCharacteristic(UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb"));
            // 通知
            paperBoxRxCharacteristic = bluetoothGattService.getCharacteristic(UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"));
            BleUtils.requestNotificationOrIndication(gatt, paperBoxRxCharacteristic);
        }
    }

    @Override
    public void firstReqDeviceData(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        sendDeviceCommand(5);
    }

    @Override
    public void flushPendingData() {
        finishDataSync();
    }

    @Override
    public boolean isCommandSupported(int commandCode) {
        if (Arrays.asList(BleCommand.PAPER_BOX_LD_BLE_COMMAND_LIST).contains(commandCode)) {
            return true;
        }
        return false;
    }

    @Override
    public void handleCharacteristicChanged(BluetoothGattCharacteristic characteristic, String deviceMacAddress, byte[] messageData) {
        // Each notification is parsed as one complete UTF-8 JSON object. If parsing fails,
        // baseData stays null, nothing is reported, and only processNextCommand runs.
        String receiveJsonStr = new String(messageData, Charset.forName("UTF-8"));
        BoxLdResp.BaseData baseData = null;
        try {
            baseData = new Gson().fromJson(receiveJsonStr, BoxLdResp.BaseData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (baseData != null) {
            String type = baseData.getType();
            if (TextUtils.equals(type, "3")) {
                // 基本信息
                BoxLdResp.VersionData versionData = new Gson().fromJson(receiveJsonStr, BoxLdResp.VersionData.class);
                firmwareVersion = versionData.getAPP();
                deviceVersion = 1;
                listener.onReceiveCommandData(5, 0, firmwareVersion);
                // 电池电量
                String batt = versionData.getBATT();
                int battLevel = 0;
                // BATT codes map to percentages: 0→0, 1→5, 2→20, 3→80, 4→70; any other value
                // reports 0.
                if (TextUtils.equals(batt, "0")) {
                    battLevel = 0;
                } else if (TextUtils.equals(batt, "1")) {
                    battLevel = 5;
                } else if (TextUtils.equals(batt, "2")) {
                    battLevel = 20;
                } else if (TextUtils.equals(batt, "3")) {
                    battLevel = 80;
                } else if (TextUtils.equals(batt, "4")) {
                    battLevel = 70;
                }
                String battLevelString = battLevel + "";
                LogUtils.d("查询当前状态：" + batt + " 电量：" + battLevelString);
                listener.onReceiveCommandData(4, 0, battLevelString);
                // These requests are sent only after the device has answered the info request, so
                // the history pull and the date setting follow a live connection.
                sendDeviceCommand(6);
                sendDeviceCommand(2);
            } else if (TextUtils.equals(type, "4")) {
                // 实时状态
                BoxLdResp.StateData stateData = new Gson().fromJson(receiveJsonStr, BoxLdResp.StateData.class);
                String mode = stateData.getMode();
                if (!TextUtils.equals(mode, "102")) {
                    LogUtils.d("获仪器当前状态：" + receiveJsonStr);
                }

                // Mode 105 carries a finished live result: pendingRecords is emptied so it holds
                // just that one record, then finishDataSync closes the sync with it.
                if (TextUtils.equals(mode, "105")) {
                    if (pendingRecords == null) {
                        pendingRecords = new ArrayList<>();
                    } else {
                        pendingRecords.clear();
                    }
                    int stripType = 0;
                    String item = stateData.getItem(); // 检测项目
                    // Item LH maps to strip flag 4, items containing HCG to 5 and FSH to 6. Any
                    // other item adds no record, but the sync still finishes.
                    if (TextUtils.equals(item, "LH")) {
                        stripType = 4;
                    } else if (item.contains("HCG")) {
                        stripType = 5;
                    } else if (item.contains("FSH")) {
                        stripType = 6;
                    }
                    if (stripType != 0) {
                        PaperResultResp.PaperResult paperResult = new PaperResultResp.PaperResult();
                        paperResult.setResult(Double.valueOf(stateData.getResult()));
                        paperResult.setStripFlag(stripType);
                        paperResult.setPaperId(UUID.randomUUID().toString());
                        ScPeripheralData data = new ScPeripheralData(paperResult);
                        String date = stateData.getDate();
                        // The value from getStringToDate is treated as seconds, hence the * 1000
                        // to build the Date.
                        date = DateUtil.getSimpleDateMeasure(new Date(DateUtil.getStringToDate(date) * 1000l));
                        data.setDate(date);
                        pendingRecords.add(data);
                    }
                    finishDataSync();
                } else {
                    int status = 0;
                    // 模式 1~5 时返回 -1，否则返回 0
                    if (TextUtils.equals(mode, "1") || TextUtils.equals(mode, "2") || TextUtils.equals(mode, "3") || TextUtils.equals(mode, "4")
                            || TextUtils.equals(mode, "5")) {
                        status = 1;
                    }
                    // historyPending marks that a 102 status was already handled. A repeat returns
                    // before processNextCommand, and any other mode clears the flag.
                    if (TextUtils.equals(mode, "102")) {
                        if (historyPending) {
                            // 重复收到 102 状态，return
                            return;
                        }
                        historyPending = true;

                        // The status is -1 for modes 1 to 5 and 0 otherwise, and the value is type
                        // and mode joined as text; for example, type 4 and mode 102 give "4102".
                        listener.onReceiveCommandData(
                                33, (status == 0 ? 0 : -1), type + mode);
                        int count = 0;
                        // A missing or empty countdown counts as 0; a non-numeric one makes
                        // Integer.valueOf throw NumberFormatException.
                        if (TextUtils.isEmpty(stateData.getCountdown())) {
                            count = 0;
                        } else {
                            count = Integer.valueOf(stateData.getCountdown());
                        }
                        PaperBoxInfo paperBoxInfo = new PaperBoxInfo(1, 0, 1, 1, count, count);
                        listener.onReceiveCommandData(25, 0, new Gson().toJson(paperBoxInfo));
                    } else {
                        historyPending = false;
                        listener.onReceiveCommandData(
                                33, (status == 0 ? 0 : -1), type + mode);
                    }
                    // Records fetched by the command 6 sent here are matched against
                    // measureStartTime in the type 5 branch.
                    if (TextUtils.equals(mode, "5")) {
                        timeoutCode = 45;
                        measureStartTime = System.currentTimeMillis() / 1000l;
                        sendDeviceCommand(6);
                    }
                }
                // A non-empty Param is sent back as command 16, which executeCommand writes as a
                // Type 1 parameter message.
                if (!TextUtils.isEmpty(stateData.getParam())) {
                    BleCommandData bleCommandData = new BleCommandData();
                    bleCommandData.setBoxParam(stateData.getParam());
                    handleDeviceCommand(16, bleCommandData);
                }
            } else if (TextUtils.equals(type, "5")) {
                // 历史数据
                BoxLdResp.HistoryData historyData = new Gson().fromJson(receiveJsonStr, BoxLdResp.HistoryData.class);
                LogUtils.d("历史数据：" + receiveJsonStr);
                // A max of 0 means the box has no history, so no record is built and the sync
                // finishes straight away below.
                if (historyData.getMax() > 0) {
                    int stripType = 0;
                    String item = historyData.getItem();
                    if (TextUtils.equals(item, "LH")) {
                        stripType = 4;
                    } else if (item.contains("HCG")) {
                        stripType = 5;
                    } else if (item.contains("FSH")) {
                        stripType = 6;
                    }
                    String date = historyData.getDate();
                    long dateTimeStamp = DateUtil.getStringToDate(date);
                    if (stripType != 0) {
                        PaperResultResp.PaperResult paperResult = new PaperResultResp.PaperResult();
                        paperResult.setResult(Double.valueOf(historyData.getResult()));
                        paperResult.setStripFlag(stripType);
                        paperResult.setPaperId(UUID.randomUUID().toString());

                        // A record stamped within 300 seconds of the mode 5 time, on either side,
                        // gets code 45 and the retest message. For example, a start of 1000 and a
                        // record at 1250 differ by 250, so the record is tagged.
                        if (timeoutCode == 45 && Math.abs(dateTimeStamp - measureStartTime) <= 300) {
                            paperResult.setCode(timeoutCode);
                            paperResult.setMessage("未检测到有效值，请重新测试！");
                        }

                        ScPeripheralData data = new ScPeripheralData(paperResult);
                        date = DateUtil.getSimpleDateMeasure(new Date(dateTimeStamp * 1000l));
                        data.setDate(date);
                        pendingRecords.add(data);
                    }
                }
                BleCommandData bleCommandData = new BleCommandData();
                bleCommandData.setBoxParam(historyData.getParam());
                handleDeviceCommand(16, bleCommandData);
                // When cur equals max, the last record has arrived and the collected records go to
                // finishDataSync.
                if (historyData.getMax() == 0 || historyData.getCur() == historyData.getMax()) {
                    finishDataSync();
                }
            }
        }
        // Moves on to the next command once a notification is handled; the duplicate 102 path
        // returns before reaching this.
        processNextCommand();
    }

    @Override
    public void executeCommand(final int commandCode, final BleCommandData bleCommandData) {
        // Without a write characteristic, each command is answered at once with status -1 and an
        // empty value.
        if (paperBoxCharacteristic == null) {
            listener.onReceiveCommandData(commandCode, -1, "");
            return;
        }
        HashMap<String, String> dataMap = new HashMap<>();
        // Codes 4 and 5 both ask for Type 3 info, 25 and 35 send Type 105, and 32 sends Type 107.
        // Unlisted codes leave the map empty.
        switch (commandCode) {
            case 5:
            case 4:
                // 获仪器基本信息
                dataMap.put("Type", "3");
                break;

            case 2:
                String date = DateUtil.getBoxDate();
                dataMap.put("Type", "2");
                dataMap.put("Date", date);
                dataMap.put("Param", "2");
                break;

            case 6:
                // 历史数据
                if (!dataSyncing) {
                    dataSyncing = true;
                    pendingRecords = new ArrayList<>();
                    dataMap.put("Type", "5");
                }
                break;

            case 25:
            case 35:
                dataMap.put("Type", "105");
                break;

            case 32:
                dataMap.put("Type", "107");
                break;

            case 16:
                // 参数设置
                if (!TextUtils.isEmpty(bleCommandData.getBoxParam())) {
                    dataMap.put("Type", "1");
                    dataMap.put("Param", bleCommandData.getBoxParam());
                }
                break;
        }
        // An empty map (unknown code, sync already running, or empty Param) writes nothing and
        // goes straight to processNextCommand.
        if (!dataMap.isEmpty()) {
            BleUtils.requestCommandData(gatt, paperBoxCharacteristic, dataMap);
        } else {
            processNextCommand();
        }
    }
}
