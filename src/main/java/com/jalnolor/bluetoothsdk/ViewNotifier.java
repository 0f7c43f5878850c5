/*
 * Drives one Bluetooth LE link to several device families, told apart by an integer deviceType
 * that is derived from the device name on connect. As the platform's GATT callback, it walks each
 * connection through MTU negotiation, service discovery, characteristic binding and notification
 * subscription. The descriptor-write callbacks then start a firmware-version request. Application
 * requests go through sendDeviceCommand, which filters them by device type and parks them in an
 * insertion-ordered queue keyed by command id. processNextCommand releases one command at a time,
 * and each reply handler calls it again once its command is answered. Incoming notifications are
 * decoded per type, with split or chunked frames reassembled in shared buffers, and results,
 * progress codes and connection changes are sent to the ReceiveCallback.
 */
package com.jalnolor.bluetoothsdk;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalnolor.bluetoothsdk.http.respmodel.PaperDetailResp;
import com.jalnolor.bluetoothsdk.http.respmodel.PaperResultResp;
import com.jalnolor.bluetoothsdk.info.PaperBoxInfo;
import com.jalnolor.bluetoothsdk.model.BleCommandData;
import com.jalnolor.bluetoothsdk.model.OadFile;
import com.jalnolor.bluetoothsdk.model.OtaFile;
import com.jalnolor.bluetoothsdk.model.PaperBoxModel;
import com.jalnolor.bluetoothsdk.model.ScPeripheralData;
import com.jalnolor.bluetoothsdk.util.AkyOtaUtil;
import com.jalnolor.bluetoothsdk.util.BleParam;
import com.jalnolor.bluetoothsdk.util.BleTools;
import com.jalnolor.bluetoothsdk.util.BleUtils;
import com.jalnolor.bluetoothsdk.util.BoxOtaUtil;
import com.jalnolor.bluetoothsdk.util.DateUtil;
import com.jalnolor.bluetoothsdk.util.LogUtils;
import com.jalnolor.bluetoothsdk.util.OadUtil;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

/**
 * Keeps all per-connection state in public fields. GATT callbacks arrive from the platform, while
 * queued commands and several delayed steps run on a Handler over the main looper. Only the queue
 * methods and the disconnect cleanup synchronize on this instance.
 */
public class ViewNotifier extends BluetoothGattCallback {

    /**
     * Set from each family's version reply, or to the fixed string "1.0" on the start-up paths of
     * types 6, 7, 8, 10 and the type 9 OTA path. handlePaperBoxData also reads it to choose a
     * result parser and to decide whether stored data or the version is requested first.
     */
    public String firmwareVersion;
    /**
     * An empty name makes onConnectionStateChange drop the link at once. For type 9, a name
     * containing "OTA" changes which characteristics are bound and limits commands to
     * DEVICE_BOX_OTA.
     */
    public String deviceName = "";
    /**
     * Used only as a prefix in log lines.
     */
    public String deviceTag;
    /**
     * May be null. When it is non-null and isForceOutsideSendAck() is true, received temperatures
     * are not acknowledged automatically. The static Config.isPaperBoxAllData() separately
     * controls the paper-box chunk size.
     */
    public Config config;
    /**
     * Receives every result: command replies with a status code, temperature lists, live updates
     * and connection changes. Most paths call it without a null check, so it is expected to be set
     * before a connection is made.
     */
    public ReceiveCallback listener;
    public BluetoothGatt gatt;
    /**
     * Filled by bindCharacteristics only for the device type being bound. executeCommand checks
     * the handle it writes to for null, and most branches report a missing handle to the listener
     * as a failure.
     */
    public BluetoothGattCharacteristic tempCharacteristic, ackCharacteristic, timeSyncCharacteristic, tempUnitCharacteristic, firmwareCharacteristic;
    public BluetoothGattCharacteristic ewqTempCharacteristic, ewqVersionCharacteristic;
    public BluetoothGattCharacteristic akyReceiveCharacteristic, akySendCharacteristic;
    public BluetoothGattCharacteristic oadHeadCharacteristic, oadBlockCharacteristic;//oad升级
    public BluetoothGattCharacteristic ljCommandCharacteristic, ljDataCharacteristic;
    public BluetoothGattCharacteristic ifeverNotifyCharacteristic, ifeverVerifyCharacteristic, ifeverTempCharacteristic, ifeverBatteryCharacteristic, ifeverHistoryCharacteristic;
    public BluetoothGattCharacteristic paperBoxCharacteristic, paperBoxRxCharacteristic;
    /**
     * Tracks the unit last requested or reported. For SYNC_THERMOMETER_UNIT it comes from param1,
     * where 1 means Celsius; any other value, or null data, means Fahrenheit.
     */
    public boolean celsiusUnit;
    /**
     * Guard flags for the paper-box transfers. Data and image transfers share currentIndex,
     * totalCount and receiveBuffer, so a size reply that arrives while either flag is set
     * re-queues its request instead of restarting the window.
     */
    public boolean imageSyncing;
    public boolean dataSyncing;
    public OadUtil oadUtil;
    public AkyOtaUtil akyOtaUtil;
    public BoxOtaUtil boxOtaUtil;
    /**
     * Set by handleDeviceCommand for whatever is executing. Replies that carry no command id, such
     * as write failures or device error flags, are reported against it, and the OTA paths read the
     * image file path from currentCommandData.
     */
    public int currentCommand;
    public BleCommandData currentCommandData;
    /**
     * Receives every newState from onConnectionStateChange, and DISCONNECTED after a failed type 7
     * authentication. sendDeviceCommand rejects work unless it is CONNECTED or CONNECTING.
     */
    public int connectState = BluetoothGatt.STATE_DISCONNECTED;
    /**
     * Pending commands keyed by command id, in insertion order, so each id waits at most once.
     * Putting an existing key replaces its data but, as LinkedHashMap does, keeps the entry's
     * original place in line.
     */
    public LinkedHashMap<Integer, BleCommandData> commandQueue = new LinkedHashMap<>();
    /**
     * True while a command is in flight, or while commands must wait for the firmware version.
     * processNextCommand clears it, then sets it again when it dequeues something.
     */
    public boolean commandBusy = false;
    /**
     * Counts successful descriptor writes for type 7 so firstReqDeviceData can subscribe its
     * characteristics one after another. It is reset to 0 on each new connection.
     */
    public int notifyIndex;
    /**
     * Created lazily on the main looper by processNextCommand or parseReceiveBuffer when
     * SdkContext holds a context; it stays null without one. requestNextImageChunk falls back to a
     * direct call when it is null.
     */
    public Handler handler;
    /**
     * Holds a lone 8-byte type 4 notification until a second 8-byte packet arrives. A packet of
     * any other length clears it.
     */
    public byte[] pendingPacket;
    /**
     * Shared reassembly buffer. Type 5 frames, paper-box data chunks and image chunks all append
     * here. It is cleared on every connection change and at the start of each transfer, and
     * parseReceiveBuffer can replace it with a subList view of the earlier list.
     */
    public List<Byte> receiveBuffer = new ArrayList<>();
    /**
     * 23 is the default ATT MTU. Payload size is the MTU minus the 3-byte ATT header, so 23 gives
     * the initial packetSize of 20.
     */
    public int defaultMtu = 23;
    /**
     * Device types other than 9 and 10 request this MTU only when it differs from defaultMtu. With
     * both at 23, the request is skipped and service discovery starts directly.
     */
    public int targetMtu = 23;
    /**
     * Recomputed in onMtuChanged and reset to 20 on disconnect. It also sets the chunk length for
     * image and full-data transfers, which is packetSize - 10 bytes per request.
     */
    public int packetSize = 20;

    /**
     * Paper-box results collected across one history sync. beginDataSync or finishDataSync creates
     * it, finishDataSync hands it to the listener as one batch, and it is then set back to null.
     */
    public ArrayList<ScPeripheralData> pendingRecords;
    /**
     * Together with currentIndex, forms the byte window of the current paper-box transfer.
     * currentIndex is where the next chunk starts and totalCount is the size the device reported.
     * Data and image transfers both reuse these fields.
     */
    public int totalCount = 0;
    public int currentIndex = 0;
    public boolean historyPending;
    /**
     * Set from byte 1 of the 0xAA OTA reply. While it is on, a write completion that sends no
     * block schedules boxOtaUtil.handleNextBlock 800 ms later. It is cleared on disconnect.
     */
    public boolean transferMode;
    /**
     * Throttles progress callbacks on the three firmware-transfer paths. A report goes out when
     * more than 2 s have passed, or more than 1 s once progress is above 95.
     */
    public long lastProgressTime;
    /**
     * Derived from deviceName by BleTools.getDeviceType on connect and used as the dispatch key
     * everywhere. sendDeviceCommand refuses every command for types 0 and 2.
     */
    public int deviceType;
    /**
     * Zero until a version reply is decoded. While it is zero, sendDeviceCommand holds back every
     * command except GET_FIRMWARE_VERSION. Types 1 and 3 derive it from the version string, the
     * type 4/5 and type 9 replies set it to 1, and the fixed-version paths use
     * BleTools.getDeviceHardVersion.
     */
    public int deviceVersion;
    /**
     * A single reusable instance, so parseReceiveBuffer can cancel a scheduled reparse with
     * removeCallbacks before scheduling a new one.
     */
    public Runnable processBufferRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.d("自动处理下一条指令数据");
            parseReceiveBuffer();
        }
    };


    /**
     * Accepts every command id, so the last check in sendDeviceCommand never rejects anything; the
     * per-type lists before it do all the filtering. It is public and non-final, so it can be
     * overridden.
     */
    public boolean isCommandSupported(int command) {
        return true;
    }

    /**
     * True from the moment processNextCommand posts a command until handleDeviceCommand runs it.
     * While it is true, further processNextCommand calls retry every 1000 ms instead of dequeuing,
     * so the queue never has two posted commands waiting at once.
     */
    public boolean commandScheduled = false;

    /**
     * Releases the oldest queued command. Example: with SYNC_TIME and then GET_POWER queued,
     * SYNC_TIME is removed and posted after 200 ms, commandBusy stays true, and GET_POWER waits
     * until a reply handler calls here again. A type 9 firmware-version request gets 2000 ms
     * instead of 200.
     */
    public synchronized void processNextCommand() {
        if (commandScheduled) {
            // The previously posted command has not run yet, so dequeuing now would post a second
            // command before the first has executed. The call is retried later instead of dropped.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    processNextCommand();
                }
            }, 1000);
            return;
        }
        // Cleared first so that an empty queue leaves the link idle, and the next
        // sendDeviceCommand then starts processing at once.
        commandBusy = false;
        if (!commandQueue.isEmpty()) {
            commandBusy = true;
            // The first key of the LinkedHashMap is the oldest insertion. The entry is removed
            // before it runs, so if its own handler queues the same id again, that becomes a new
            // entry at the back.
            final int key = commandQueue.keySet().iterator().next();
            final BleCommandData data = commandQueue.get(key);
            commandQueue.remove(key);
            // Without an application context no Handler can be built. The command then runs
            // synchronously on the calling thread and commandScheduled is never set.
            if (SdkContext.getInstance().getContext() == null) {
                handleDeviceCommand(key, data);
            } else {
                if (handler == null) {
                    handler = new Handler(SdkContext.getInstance().getContext().getMainLooper());
                }
                // Set before posting, so processNextCommand calls made before the post runs back
                // off instead of dequeuing another command.
                commandScheduled = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handleDeviceCommand(key, data);
                    }
                }, deviceType == 9 && key == BleCommand.GET_FIRMWARE_VERSION ? 2000 : 200);
            }

        }
    }

    /**
     * Stores only the configuration, names and callback. Per-connection state is prepared when
     * onConnectionStateChange reports CONNECTED.
     */
    public ViewNotifier(Config config, String tag, String deviceName, ReceiveCallback listener) {
        this.listener = listener;
        deviceTag = tag;
        this.deviceName = deviceName;
        this.config = config;
    }

    /**
     * A null gatt, as after any disconnect or a failed discovery, reads as disconnected whatever
     * connectState last recorded.
     */
    public int getConnectState() {
        if (gatt == null) {
            return BluetoothGatt.STATE_DISCONNECTED;
        }
        return connectState;
    }

    /**
     * Requests the next image byte range and advances currentIndex, returning false once the whole
     * size has been requested. Chunks are packetSize - 10 long, and a leftover of exactly 2 is
     * avoided by shortening the chunk before it. Example with packetSize 265 and totalCount 512:
     * 0-255, then 255-509 instead of 255-510, then 509-512. When a handler exists the request is
     * posted 50 ms later, but currentIndex moves at once.
     */
    public final boolean requestNextImageChunk() {
        if (currentIndex >= totalCount) {
            return false;
        }
        int n = packetSize - 10;
        int next = currentIndex + n;
        if (next >= totalCount) {
            next = totalCount;
        } else if (totalCount - next == 2) {
            next--;
        }
        LogUtils.d("同步Image数据：" + currentIndex + "-" + next);
        BleCommandData bleCommandData = new BleCommandData();
        bleCommandData.setParam1(currentIndex);
        bleCommandData.setParam2(next);
        final BleCommandData command = bleCommandData;
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handleDeviceCommand(BleCommand.GET_DEVICE_BOX_IMAGE_DATA, command);
                }
            }, 50);
        } else {
            handleDeviceCommand(BleCommand.GET_DEVICE_BOX_IMAGE_DATA, command);
        }
        currentIndex = next;
        return true;
    }

    /**
     * Works like requestNextImageChunk, except without the all-data setting each record gets a
     * single request. The chunk is fixed at 32, and any call with currentIndex above 0 returns
     * false, so a 100-byte record is requested as 0-32 and then parsed. With the setting on,
     * chunks are packetSize - 10 long and continue to the end. The request is written immediately,
     * outside the queue.
     */
    public final boolean requestNextDataChunk() {
        if (currentIndex >= totalCount) {
            return false;
        }
        boolean nested = !Config.isPaperBoxAllData() && currentIndex > 0;
        if (nested) {
            return false;
        }
        int n = packetSize - 10;
        if (!Config.isPaperBoxAllData()) {
            n = 32;
        }
        int next = currentIndex + n;
        if (next >= totalCount) {
            next = totalCount;
        } else if (totalCount - next == 2) {
            next--;
        }
        LogUtils.d("同步检测数据：" + currentIndex + "-" + next);
        BleCommandData command = new BleCommandData();
        command.setParam1(currentIndex);
        command.setParam2(next);
        handleDeviceCommand(BleCommand.GET_DEVICE_BOX_DATA, command);
        currentIndex = next;
        return true;
    }

    /**
     * Runs after every write of a client configuration descriptor, successful or not, so it fires
     * once per subscription made by bindCharacteristics or by the OTA and OAD commands. It
     * recognises subscriptions that belong to a firmware transfer and advances that transfer.
     * Otherwise it starts the version exchange for the current type.
     */
    public void firstReqDeviceData(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        if(deviceType == 1){
            // The OAD head subscription is made by GET_THERMOMETER_OAD_IMG_TYPE and the block
            // subscription by THERMOMETER_OAD_UPGRADE. When these complete, those commands
            // continue instead of the version being requested.
            if (descriptor.getCharacteristic().getUuid().equals(oadHeadCharacteristic.getUuid())) {
                LogUtils.i("ww----oadHeadReqCharacteristic requestIndication 结束!");
                BleUtils.sendGetOadImgType(this.gatt, oadHeadCharacteristic);
            } else if (descriptor.getCharacteristic().getUuid().equals(oadBlockCharacteristic.getUuid())) {
                LogUtils.i("ww----oadBlockReqCharacteristic requestIndication 结束!");
                // oadUtil exists at this point because THERMOMETER_OAD_UPGRADE creates it before
                // subscribing to the block characteristic.
                oadUtil.sendOadHead();
            } else {
                sendDeviceCommand(BleCommand.GET_FIRMWARE_VERSION);
            }
        }else if(deviceType == 3){
            sendDeviceCommand(BleCommand.GET_FIRMWARE_VERSION);
        }else if(deviceType == 4 || deviceType == 5) {
            // This subscription comes from akyOtaUtil.enableNotifications during a type 4/5
            // upgrade. When it completes, akyOtaUtil takes the transfer to its next step; the
            // version is not requested.
            if (descriptor.getCharacteristic().getUuid().equals(BleParam.SPOTA_SERV_STATUS_UUID)) {
                LogUtils.i("characteristic enableNotifications 结束!");
                akyOtaUtil.setSpotaMemDev(deviceName);
            } else {
                sendDeviceCommand(BleCommand.GET_FIRMWARE_VERSION);
            }
        }else if(deviceType == 7){
            // Type 7 subscriptions are chained. bindCharacteristics subscribes the first
            // characteristic, and each successful descriptor write raises notifyIndex by one and
            // subscribes the next. A failed write leaves notifyIndex unchanged, so the same
            // characteristic is subscribed again. At 3 the version is fixed at "1.0" and
            // authentication starts.
            if(status == 0){
                notifyIndex++;
            }
            if(notifyIndex == 0){
                BleUtils.requestNotification(gatt,ifeverNotifyCharacteristic);
            }else if(notifyIndex == 1){
                BleUtils.requestNotification(gatt,ifeverTempCharacteristic);
            }else if(notifyIndex == 2){
                BleUtils.requestNotification(gatt,ifeverBatteryCharacteristic);
            }else if(notifyIndex == 3){
                LogUtils.d("version: " + "1.0");
                firmwareVersion = "1.0";
                deviceVersion = BleTools.getDeviceHardVersion(deviceType,"1.0");
                listener.onReceiveCommandData(BleCommand.GET_FIRMWARE_VERSION, 0, "1.0");
                sendDeviceCommand(BleCommand.IFEVER_DEVICE_VERIFY);
            }

        }else if(deviceType == 6|| deviceType == 8 || deviceType==10){
            LogUtils.d("version: " + "1.0");
            firmwareVersion = "1.0";
            deviceVersion = BleTools.getDeviceHardVersion(deviceType,"1.0");
            listener.onReceiveCommandData(BleCommand.GET_FIRMWARE_VERSION, 0, "1.0");
            sendDeviceCommand(BleCommand.LJ_DEVICE_NEW_DATA);
        }else if(deviceType == 9) {
            // Only an OTA-named type 9 device subscribes the OTA receive characteristic, so this
            // branch is where its OTA starts. An existing boxOtaUtil begins sending header blocks
            // and 11 is reported; without one, 10 is reported. The queue resumes in both cases.
            if (descriptor.getCharacteristic().getUuid().equals(BleParam.PAPER_BOX_OTA_RX_UUID)) {
                LogUtils.i("characteristic enableNotifications 结束!");
                LogUtils.d("version: " + "1.0");
                firmwareVersion = "1.0";
                deviceVersion = BleTools.getDeviceHardVersion(deviceType,"1.0");
                listener.onReceiveCommandData(BleCommand.GET_FIRMWARE_VERSION, 0, "1.0");
                if(boxOtaUtil!=null){
                    boxOtaUtil.handleNextHeadBlock();
                    listener.onReceiveCommandData(BleCommand.DEVICE_BOX_OTA, 11, "");
                }else{
                    listener.onReceiveCommandData(BleCommand.DEVICE_BOX_OTA, 10, "");
                }
                processNextCommand();
            } else {
                sendDeviceCommand(BleCommand.GET_FIRMWARE_VERSION);
            }
        }

    }

    /**
     * Executes one command now, outside the queue. Besides processNextCommand, it is called
     * directly for ACKs, clock resyncs and transfer chunks. It marks the link busy and records the
     * command, so later replies and write callbacks can be attributed to it. Without a gatt, the
     * listener receives -1 for the command.
     */
    public synchronized void handleDeviceCommand(int command, BleCommandData data) {
        commandBusy = true;
        commandScheduled = false;
        currentCommand = command;
        currentCommandData = data;
        if (gatt == null) {
            if (listener != null) {
                listener.onReceiveCommandData(command, -1, "");
            }
        } else {
            executeCommand(command, data);
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);
        // Every notification goes to handleCharacteristicChanged with the value the characteristic
        // holds when the callback runs.
        handleCharacteristicChanged(characteristic, characteristic.getUuid().toString(), characteristic.getValue());
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicRead(gatt, characteristic, status);
        String uuid = characteristic.getUuid().toString();
        byte[] value = characteristic.getValue();
        // A null value is reported as a failed version request whatever was read, because
        // handleReadData only handles firmware-version characteristics.
        if (value == null) {
            listener.onReceiveCommandData(BleCommand.GET_FIRMWARE_VERSION, -1, "");
            return;
        }
        handleReadData(uuid, value);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        String uuid = characteristic.getUuid().toString();
        int length = characteristic.getValue().length;
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // OTA transfers write continuously, so their writes are not logged
            if (currentCommand != BleCommand.THERMOMETER_OAD_UPGRADE && currentCommand != BleCommand.THERMOMETER_OTA_UPGRADE && currentCommand != BleCommand.DEVICE_BOX_OTA && currentCommand != BleCommand.GET_DEVICE_BOX_IMAGE_DATA) {
                LogUtils.i("write succeeded");
            }
            // Write completions pace the OTA and OAD transfers: each completed write triggers the
            // next block.
            handleWriteSuccess(uuid);
            return;
        }
        LogUtils.e("write failed: " + status);
        // Failures are reported against the current command, even when the write came from a
        // transfer step or ACK that was started outside the queue.
        listener.onReceiveCommandData(currentCommand, -1, "");
        // Type 7 retries the same write after blocking this callback for 2 s. Each further failure
        // repeats both the report and the retry.
        if (deviceType == 7) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            gatt.writeCharacteristic(characteristic);
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);
        // Recorded exactly as the platform reported it. Any partial frame left in the buffer from
        // before the change is dropped.
        connectState = newState;
        receiveBuffer.clear();
        if (newState == BluetoothGatt.STATE_CONNECTED) {
            LogUtils.d("The device is connected");
            BleUtils.reset();
            if (TextUtils.isEmpty(deviceName)) {
                LogUtils.d("The deviceName is empty");
                gatt.disconnect();
                gatt.close();
                // Only the value passed to the listener changes here. The link is already torn
                // down, so the app sees a disconnect for a nameless device.
                newState = BluetoothGatt.STATE_DISCONNECTED;
            } else {
                this.gatt = gatt;
                notifyIndex = 0;
                // The type must be known before negotiateMtu, which chooses the MTU by type.
                // Resetting deviceVersion makes commands wait for a fresh version reply.
                deviceType = BleTools.getDeviceType(deviceName);
                deviceVersion = 0;
                negotiateMtu();
            }
        } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
            LogUtils.d("The device has been disconnected");
            // Runs before the queue is cleared, so history already received from types 4, 5 and 9
            // is still delivered.
            flushPendingData();
            synchronized (this) {
                commandQueue.clear();
                commandBusy = false;
            }
            // Uses the stored gatt when there is one. When none is stored, as after the empty-name
            // path or a failed discovery, the instance passed to the callback is closed instead.
            if (this.gatt != null) {
                this.gatt.close();
                this.gatt.disconnect();
                this.gatt = null;
            } else {
                gatt.disconnect();
                gatt.close();
            }
            // Transfer state does not survive a reconnect. The next link starts with a 20-byte
            // payload until its MTU is negotiated again.
            packetSize = 20;
            transferMode = false;
            boxOtaUtil = null;
        }

        if (listener != null) {
            listener.onConnectionStateChange(newState);
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorWrite(gatt, descriptor, status);
        String uuid = descriptor.getUuid().toString();
        // Only writes of the client characteristic configuration descriptor count here; these
        // subscriptions drive the start-up sequence.
        if (BleParam.DESC_CCC.toString().equalsIgnoreCase(uuid)) {
            LogUtils.d("requestIndication end!");
            firstReqDeviceData(gatt, descriptor, status);
        }
    }


    /**
     * Delivers results gathered before a disconnect. For types 4 and 5, a non-zero
     * BleUtils.receiveTempNum means history records are waiting, and they are reported. For type
     * 9, an open pendingRecords list is delivered through finishDataSync and image syncing is
     * cleared.
     */
    public void flushPendingData() {
        // 处理未处理的数据
        if (BleUtils.receiveTempNum > 0 && (deviceType == 5 || deviceType == 4)) {
            reportHistoryTemps();
        }
        if (pendingRecords != null && deviceType == 9) {
            finishDataSync();
            clearImageSync();
        }
    }

    /**
     * Starts the post-connect sequence. Every branch ends in discoverServices, either here or from
     * onMtuChanged. Types 9 and 10 always request a larger MTU, 268 and 266. Other types request
     * targetMtu only when it has been changed from the default.
     */
    public void negotiateMtu() {
        if(deviceType == 9){
            gatt.requestMtu(268);
        }else if(deviceType==10){
            gatt.requestMtu(266);
        }else if (targetMtu != defaultMtu) {
            gatt.requestMtu(targetMtu);
        } else {
            gatt.discoverServices();
        }
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        super.onMtuChanged(gatt, mtu, status);
        LogUtils.d("The device is onMtuChanged mtu:" + mtu + " status：" + status);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            if(deviceType == 9){
                // The payload is the smaller of the requested and granted MTU, minus the 3-byte
                // ATT header. For type 9, a grant of 247 gives 244 and a grant of 517 gives 265. A
                // failed exchange keeps the previous packetSize, and discovery goes ahead either
                // way.
                packetSize = Math.min(268, mtu) - 3;
            }else if(deviceType==10){
                packetSize = Math.min(266, mtu) - 3;
            } else {
                packetSize = Math.min(targetMtu, mtu) - 3;
            }

        }
        gatt.discoverServices();
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        LogUtils.d("onServicesDiscovered status:" + status);
        // A failed discovery ends the link from this side and reports DISCONNECTED without waiting
        // for a platform disconnect event.
        if(status!=BluetoothGatt.GATT_SUCCESS){
            LogUtils.d("The device onServicesDiscovered has been "+ status);
            if (this.gatt != null) {
                this.gatt.close();
                this.gatt.disconnect();
                this.gatt = null;
            }
            if (listener != null) {
                listener.onConnectionStateChange(BluetoothGatt.STATE_DISCONNECTED);
            }
        }
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // Binding makes the first subscription, and its descriptor write continues start-up
            // through onDescriptorWrite.
            bindCharacteristics(gatt);
        }
    }

    /**
     * Queues a command that needs no parameters. It returns the same codes as the two-argument
     * form.
     */
    public int sendDeviceCommand(int command) {
        return sendDeviceCommand(command, null);
    }

    /**
     * Reads the first byte of the OTA status characteristic for types 4 and 5. One value answers
     * with the GPIO map, one confirms a block so the next can be sent, and any other value aborts.
     * Completion reports 14 with "100", progress reports 12 throttled by lastProgressTime, and
     * failure reports 13 with the raw status. Type 5 also queues an outcome command for the
     * thermometer, and every final case resumes the queue.
     */
    public final void handleSpotaStatus(BluetoothGattCharacteristic characteristic) {
        int status = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
        LogUtils.d(String.format("SPOTA_SERV_STATUS notification: %#04x", status));
        if (status == 0x10) { // Request GPIO configuration
            akyOtaUtil.setSpotaGpioMap();
        } else if (status == 0x02) { // Write block success, send next block
            if (akyOtaUtil.handleNextBlock()) { // Complete
                listener.onReceiveCommandData(BleCommand.THERMOMETER_OTA_UPGRADE, 14, "100");
                if(deviceType == 5){
                    sendDeviceCommand(BleCommand.THERMOMETER_OTA_UPGRADE_SUCCESS);
                }
                processNextCommand();
            } else {
                float progress = akyOtaUtil.getProgress();
                if (System.currentTimeMillis() - lastProgressTime > 2000 || (System.currentTimeMillis() - lastProgressTime > 1000 && progress > 95)) {
                    lastProgressTime = System.currentTimeMillis();
                    listener.onReceiveCommandData(BleCommand.THERMOMETER_OTA_UPGRADE, 12, "" + progress);
                }
            }
        } else {
            listener.onReceiveCommandData(BleCommand.THERMOMETER_OTA_UPGRADE, 13, "" + status);
            if(deviceType == 5){
                sendDeviceCommand(BleCommand.THERMOMETER_OTA_UPGRADE_FAIL);
            }
            processNextCommand();
        }
    }

    /**
     * Validates a command and queues it. Returns -7 unless the link is connected or connecting,
     * and -6 when the current type does not allow the command; a type 9 OTA-named device allows
     * only DEVICE_BOX_OTA. Otherwise it returns 0, which means only that the command was queued:
     * results arrive through the listener.
     */
    public synchronized int sendDeviceCommand(int command, BleCommandData data) {
        if(connectState != BluetoothGatt.STATE_CONNECTED&&connectState != BluetoothGatt.STATE_CONNECTING){
            LogUtils.d("Bluetooth State Error:" + connectState);
            return -7;
        }
        if (deviceType == 0 || deviceType == 2) {
            return -6;
        }
        if (deviceType == 1 && !Arrays.asList(BleCommand.THERMOMETER3_BLE_COMMAND_LIST).contains(command)) {
            return -6;
        }
        if(deviceType == 3 && !Arrays.asList(BleCommand.EWQ_BLE_COMMAND_LIST).contains(command)){
            return -6;
        }
        if (deviceType == 4 && !Arrays.asList(BleCommand.AKY3_BLE_COMMAND_LIST).contains(command)) {
            return -6;
        }
        if (deviceType == 5 && !Arrays.asList(BleCommand.AKY4_BLE_COMMAND_LIST).contains(command)) {
            return -6;
        }
        if ((deviceType == 6 || deviceType == 8) && !Arrays.asList(BleCommand.LJ_TXY_BLE_COMMAND_LIST).contains(command)) {
            return -6;
        }
        if (deviceType == 10 && !Arrays.asList(BleCommand.TXY_BLE_P811_COMMAND_LIST).contains(command)) {
            return -6;
        }
        if (deviceType == 7 && !Arrays.asList(BleCommand.IFEVER_BLE_COMMAND_LIST).contains(command)) {
            return -6;
        }
        if (deviceType == 9 && (!Arrays.asList(BleCommand.PAPER_BOX_BLE_COMMAND_LIST).contains(command) || (command != BleCommand.DEVICE_BOX_OTA&&deviceName.contains("OTA")))) {
            return -6;
        }
        if (!isCommandSupported(command)) {
            return -6;
        }
        // A command already waiting keeps its place. Its data is replaced when the new data
        // differs, but an entry queued with null data is left as it is. Example: two
        // GET_DEVICE_DATA calls with different data objects leave one entry holding the later
        // data.
        if (!commandQueue.containsKey(command) || (commandQueue.get(command) != null && !commandQueue.get(command).equals(data))) {
            commandQueue.put(command, data);
        }
        // Until a version reply sets deviceVersion, ordinary commands only accumulate.
        // GET_FIRMWARE_VERSION clears commandBusy so it is released at once, and its reply handler
        // later calls processNextCommand to drain the rest.
        if (deviceVersion == 0 && command != BleCommand.GET_FIRMWARE_VERSION) {
            commandBusy = true;
        } else if (deviceVersion == 0 && command == BleCommand.GET_FIRMWARE_VERSION) {
            commandBusy = false;
        }
        if (!commandBusy) {
            processNextCommand();
        }
        return 0;
    }

    /**
     * Turns a command id into a write on the characteristic the current type uses, with BleUtils
     * building the frame. Replies come back later through handleCharacteristicChanged or
     * handleReadData, and those handlers resume the queue. Branches for a type a command does not
     * apply to do nothing.
     */
    public void executeCommand(int command, BleCommandData data) {
        switch (command) {
            case BleCommand.SYNC_THERMOMETER_UNIT_C: {
                LogUtils.d("Set the Celsius unit");
                // Type 1 takes the unit on a characteristic chosen by deviceVersion: the ACK
                // characteristic for version 2 and the unit characteristic for version 3. Other
                // versions report failure.
                if (deviceType == 1) {
                    BluetoothGattCharacteristic c = null;
                    if (deviceVersion == 2) {
                        c = ackCharacteristic;
                    } else if (deviceVersion == 3) {
                        c = tempUnitCharacteristic;
                    } else {
                        LogUtils.i("非二、三代产品，无需设置温度单位!");
                    }
                    if (c != null) {
                        celsiusUnit = true;
                        BleUtils.syncTempUnit(deviceVersion, this.gatt, c, true);
                    } else {
                        listener.onReceiveCommandData(command, false, "");
                    }
                }else if(deviceType == 4 || deviceType == 5){
                    if (akySendCharacteristic != null) {
                        celsiusUnit = true;
                        BleUtils.syncAkyTempUnit(this.gatt, akySendCharacteristic, true);
                    } else {
                        listener.onReceiveCommandData(command, false, "");
                    }
                }
                break;
            }
            case BleCommand.SYNC_THERMOMETER_UNIT_F: {
                LogUtils.d("Set Fahrenheit units");
                if (deviceType == 1) {
                    BluetoothGattCharacteristic c = null;
                    if (deviceVersion == 2) {
                        c = ackCharacteristic;
                    } else if (deviceVersion == 3) {
                        c = tempUnitCharacteristic;
                    } else {
                        LogUtils.i("非二、三代产品，无需设置温度单位!");
                    }
                    if (c != null) {
                        celsiusUnit = false;
                        BleUtils.syncTempUnit(deviceVersion, this.gatt, c, false);
                    } else {
                        listener.onReceiveCommandData(command, false, "");
                    }
                }else if(deviceType == 4 || deviceType == 5){
                    if (akySendCharacteristic != null) {
                        celsiusUnit = false;
                        BleUtils.syncAkyTempUnit(this.gatt, akySendCharacteristic, false);
                    } else {
                        listener.onReceiveCommandData(command, false, "");
                    }
                }
                break;
            }
            // The device's acknowledgement, not this write, resumes the queue: the time
            // characteristic for type 1, reply type 3 for types 4/5, code 0x11 for type 7 and flag
            // 35 for type 9.
            case BleCommand.SYNC_TIME: {
                LogUtils.d("Syn time start");
                if (deviceType == 1) {
                    if (timeSyncCharacteristic != null) {
                        BleUtils.syncTime(deviceVersion, this.gatt, timeSyncCharacteristic);
                    } else {
                        listener.onReceiveCommandData(command, false, "");
                    }
                }else if(deviceType == 4 || deviceType == 5){
                    if (akySendCharacteristic != null) {
                        BleUtils.syncAkyTime(this.gatt, akySendCharacteristic);
                    } else {
                        listener.onReceiveCommandData(command, false, "");
                    }
                }else if(deviceType == 7){
                    if (ifeverHistoryCharacteristic != null) {
                        BleUtils.requestIFeverSyncTime(this.gatt, ifeverHistoryCharacteristic);
                    }
                }else if(deviceType == 9){
                    if (paperBoxCharacteristic != null) {
                        BleUtils.syncPaperBoxTime(this.gatt, paperBoxCharacteristic);
                    }else{
                        listener.onReceiveCommandData(command, -1, "");
                    }
                }
                break;
            }

            // Only types 1, 3, 4/5 and 9 query the device. Types 6, 7, 8 and 10 answer "1.0" at
            // once and move on, matching the fixed version set during their start-up.
            case BleCommand.GET_FIRMWARE_VERSION: {
                if(deviceType == 1){
                    LogUtils.d("Get version number to start");
                    if (firmwareCharacteristic != null) {
                        BleUtils.requestFirmVer(this.gatt, firmwareCharacteristic);
                    }
                }else if(deviceType==3){
                    LogUtils.d("Get EWQ version number to start");
                    if (ewqVersionCharacteristic != null) {
                        BleUtils.requestEwqFirmVer(this.gatt, ewqVersionCharacteristic);
                    }
                }else if(deviceType == 4 || deviceType == 5){
                    LogUtils.d("Get AKY version number to start");
                    if (akySendCharacteristic != null) {
                        BleUtils.requestAkyFirmVer(this.gatt, akySendCharacteristic);
                    }
                }else if(deviceType == 6|| deviceType == 8 || deviceType == 10){
                    LogUtils.d("Get Acme txy version number to start");
                    listener.onReceiveCommandData(command, 0, "1.0");
                    processNextCommand();
                }else if(deviceType == 7){
                    LogUtils.d("Get iFever tem-tick version number to start");
                    listener.onReceiveCommandData(command, 0, "1.0");
                    processNextCommand();
                }else if(deviceType == 9){
                    LogUtils.d("Get paper box version number to start");
                    if (paperBoxCharacteristic != null) {
                        BleUtils.requestPaperBoxFirmVer(this.gatt, paperBoxCharacteristic);
                    }else{
                        listener.onReceiveCommandData(command, -1, "");
                    }
                }
                break;
            }

            // For type 1, the unit characteristic's notification reports SYNC_THERMOMETER_UNIT
            // success or failure and resumes the queue. For types 4/5, reply type 6 does the same.
            case BleCommand.SYNC_THERMOMETER_UNIT: {//单位变更
                if (data != null) {
                    celsiusUnit = data.getParam1() == 1;
                } else {
                    celsiusUnit = false;
                }
                LogUtils.d("change the device unit:" + (celsiusUnit ? "℃" : "℉"));

                if (deviceType == 1) {
                    {
                        BluetoothGattCharacteristic c = null;
                        if (deviceVersion == 2) {
                            c = ackCharacteristic;
                        } else if (deviceVersion == 3) {
                            c = tempUnitCharacteristic;
                        } else {
                            LogUtils.i("非二、三代产品，无需设置温度单位!");
                        }
                        if (c != null) {
                            BleUtils.syncTempUnit(deviceVersion, this.gatt, c, celsiusUnit);
                        } else {
                            listener.onReceiveCommandData(command, false, "");
                        }
                    }
                } else if (deviceType == 4 || deviceType == 5) {
                    {
                        if (akySendCharacteristic != null) {
                            BleUtils.syncAkyTempUnit(this.gatt, akySendCharacteristic, celsiusUnit);
                        } else {
                            listener.onReceiveCommandData(command, false, "");
                        }
                    }
                }
                break;
            }


            // Battery replies arrive as reply type 7 for types 4/5, code 0x24 or 0xBA for type 7,
            // and flag 19 for type 9. Type 1 answers on the ACK characteristic.
            case BleCommand.GET_POWER: {
                LogUtils.d("Get power start");
                if (deviceType == 1) {
                    if (ackCharacteristic != null) {
                        BleUtils.requestBatteryVolume(this.gatt, ackCharacteristic);
                    }
                }else if(deviceType == 4 || deviceType == 5){
                    if (akySendCharacteristic != null) {
                        BleUtils.requestAkyPower(this.gatt, akySendCharacteristic);
                    }
                }else if(deviceType == 7){
                    if (ifeverHistoryCharacteristic != null) {
                        BleUtils.requestIFeverBattery(this.gatt, ifeverHistoryCharacteristic);
                    }
                }else if(deviceType == 9){
                    if (paperBoxCharacteristic != null) {
                        BleUtils.requestPaperBoxPower(this.gatt, paperBoxCharacteristic);
                    }else{
                        listener.onReceiveCommandData(command, -1, "");
                    }
                }
                break;
            }

            // For type 1, param1 carries the number of records being acknowledged; types 4/5 send
            // a fixed acknowledgement. data must be non-null, because param1 is logged before the
            // type check.
            case BleCommand.SEND_TEMP_ACK: {
                LogUtils.d("Send temperature data ACK command " + data.getParam1());
                if (deviceType == 1) {
                    if (ackCharacteristic != null) {
                        BleUtils.sendTempACK(this.gatt, ackCharacteristic, data.getParam1());
                    }
                }else if(deviceType == 4 || deviceType == 5){
                    if (akySendCharacteristic != null) {
                        BleUtils.sendAkyHTempACK(this.gatt, akySendCharacteristic);
                    }
                }
                break;
            }

            // For type 7, the data value selects the history step. 2 starts or continues reading
            // with the previous record's bytes, which are null on the first request. Any other
            // value, including 0 when data is null, is passed on as the history argument. Type 9
            // asks only for the size of the next stored record.
            case BleCommand.GET_DEVICE_DATA: {
                if (deviceType == 1) {
                    LogUtils.d("Get temperature data");
                    if (ackCharacteristic != null) {
                        BleUtils.requestTemp(this.gatt, ackCharacteristic);
                    } else {
                        listener.onReceiveCommandData(command, false, "");
                    }
                } else if (deviceType == 3){
                    LogUtils.d("Get EWQ temperature data");
                    if (ewqTempCharacteristic != null) {
                        BleUtils.requestEwqTemp(this.gatt, ewqTempCharacteristic);
                    } else {
                        listener.onReceiveCommandData(command, false, "");
                    }
                }else if(deviceType == 4 || deviceType == 5){
                    LogUtils.d("Get AKY temperature data");
                    if (akySendCharacteristic != null) {
                        BleUtils.sendAkyOfflineData(this.gatt, akySendCharacteristic);
                    } else {
                        listener.onReceiveCommandData(command, false, "");
                    }
                }else if(deviceType == 7){
                    LogUtils.d("Get iFever data");
                    int cm = 0;
                    if (data != null) {
                        cm = data.getValue();
                    }
                    if (ifeverHistoryCharacteristic != null) {
                        if (cm == 2) {
                            BleUtils.requestIFeverStartHistory(this.gatt, ifeverHistoryCharacteristic, data != null ? data.getData() : null);
                        } else {
                            BleUtils.requestIFeverActiveHistory(this.gatt, ifeverHistoryCharacteristic, cm);
                        }
                    } else {
                        listener.onReceiveCommandData(command, -1, "");
                    }
                }else if(deviceType == 9){
                    if (paperBoxCharacteristic != null) {
                        LogUtils.d("Get paper box data size");
                        BleUtils.requestPaperBoxDataSize(this.gatt, paperBoxCharacteristic);
                    } else {
                        listener.onReceiveCommandData(command, -1, "");
                    }
                }
                break;
            }

            case BleCommand.CLEAR_THERMOMETER_DATA: {
                LogUtils.d("Send temperature clear data command ");
                if (deviceType == 1) {
                    if (ackCharacteristic != null) {
                        BleUtils.sendClearData(this.gatt, ackCharacteristic);
                    } else {
                        listener.onReceiveCommandData(command, false, "");
                    }
                }else if(deviceType == 4 || deviceType == 5){
                    if (akySendCharacteristic != null) {
                        BleUtils.sendClearAkyData(this.gatt, akySendCharacteristic);
                    }

                }
                break;
            }

            case BleCommand.BIND_THERMOMETER: {
                LogUtils.d("Send temperature bind command ");
                if (deviceType == 4 || deviceType == 5) {
                    if (akySendCharacteristic != null) {
                        BleUtils.requestAkyBind(this.gatt, akySendCharacteristic);
                    }
                }
                break;
            }

            case BleCommand.GET_THERMOMETER_UNIT: {
                LogUtils.d("Get the unit");
                if (deviceType == 4 || deviceType == 5) {
                    if (akySendCharacteristic != null) {
                        celsiusUnit = true;
                        BleUtils.requestAkyUnit(this.gatt, akySendCharacteristic);
                    } else {
                        listener.onReceiveCommandData(command, false, "");
                    }
                }
                break;
            }

            // Type 1 does not wait for a reply. The history request is written, GET_DEVICE_DATA is
            // queued behind it, and the queue is advanced at once, so the second write follows
            // about 200 ms later when a context exists.
            case BleCommand.GET_DEVICE_HISTORY_DATA: {
                LogUtils.d("Send temperature get history data command ");
                if (deviceType == 1) {
                    if (ackCharacteristic != null) {
                        BleUtils.requestHistoryTemp(this.gatt, ackCharacteristic);
                        sendDeviceCommand(BleCommand.GET_DEVICE_DATA);
                        processNextCommand();
                    } else {
                        listener.onReceiveCommandData(command, false, "");
                    }
                }else if(deviceType == 4 || deviceType == 5){
                    if (akySendCharacteristic != null) {
                        BleUtils.sendAkyHistoryData(this.gatt, akySendCharacteristic);
                    }
                }

                break;
            }
            case BleCommand.SET_THERMOMETER_MODE: {
                LogUtils.d("Send set temperature mode " + data.getParam1());
                if (deviceType == 4 || deviceType == 5) {
                    if (akySendCharacteristic != null) {
                        BleUtils.sendSetAkyThermometerMode(this.gatt, akySendCharacteristic, data.getParam1());
                    }
                }
                break;
            }

            case BleCommand.GET_THERMOMETER_MODE: {//获取模式
                LogUtils.d("Send get temperature mode ");
                if (deviceType == 4 || deviceType == 5) {
                    if (akySendCharacteristic != null) {
                        BleUtils.sendGetAkyThermometerMode(this.gatt, akySendCharacteristic);
                    }
                }
                break;
            }

            case BleCommand.GET_THERMOMETER_MEASURE_TIME: {
                LogUtils.d("Send temperature get measure time command");
                if (deviceType == 4 || deviceType == 5) {
                    if (akySendCharacteristic != null) {
                        BleUtils.sendGetAkyMeasureTime(this.gatt, akySendCharacteristic);
                    }
                }
                break;
            }

            case BleCommand.SET_THERMOMETER_MEASURE_TIME1: {//设置定时器1
                LogUtils.d("Send temperature set measure time1 command " + data.getParam1());
                if (deviceType == 4 || deviceType == 5) {
                    if (akySendCharacteristic != null) {
                        BleUtils.sendSetAkyMeasureTime1(this.gatt, akySendCharacteristic, data.getParam1());
                    }
                }
                break;
            }

            case BleCommand.SET_THERMOMETER_MEASURE_TIME2: {//设置定时器2
                LogUtils.d("Send temperature set measure time2 command " + data.getParam1());
                if (deviceType == 4 || deviceType == 5) {
                    if (akySendCharacteristic != null) {
                        BleUtils.sendSetAkyMeasureTime2(this.gatt, akySendCharacteristic, data.getParam1());
                    }
                }
                break;
            }

            case BleCommand.GET_TIME: {//获取时间
                if (deviceType == 4 || deviceType == 5) {
                    if (akySendCharacteristic != null) {
                        BleUtils.getAkyTime(this.gatt, akySendCharacteristic);
                    } else {
                        listener.onReceiveCommandData(command, false, "");
                    }
                }else if(deviceType == 9){
                    if (paperBoxCharacteristic != null) {
                        BleUtils.requestPaperBoxTime(this.gatt, paperBoxCharacteristic);
                    }else{
                        listener.onReceiveCommandData(command, -1, "");
                    }
                }
                break;
            }

            // Type 4 starts the transfer at once from the image file. Type 5 first writes the OTA
            // time and waits for reply type 32 in handleAkyData, which starts the same transfer
            // only on success. currentCommandData is the same object as data here, because
            // handleDeviceCommand assigned it.
            case BleCommand.THERMOMETER_OTA_UPGRADE: {
                LogUtils.d("Send temperature ota upgrade command time:" + data.getOtaTime());
                if (deviceType == 4) {
                    if (!TextUtils.isEmpty(data.getOtaImgFilepath())) {
                        try {
                            akyOtaUtil = new AkyOtaUtil(this.gatt, OtaFile.getByFilePath(currentCommandData.getOtaImgFilepath()));
                            akyOtaUtil.enableNotifications();
                            listener.onReceiveCommandData(BleCommand.THERMOMETER_OTA_UPGRADE, 11, "");
                        } catch (Exception e) {
                            e.printStackTrace();
                            listener.onReceiveCommandData(BleCommand.THERMOMETER_OTA_UPGRADE, 13, "");
                            processNextCommand();
                        }
                    } else {
                        listener.onReceiveCommandData(BleCommand.THERMOMETER_OTA_UPGRADE, 13, "");
                        processNextCommand();
                    }
                } else if (deviceType == 5) {
                    if (akySendCharacteristic != null) {
                        BleUtils.sendAkyOtaUpgradeTime(this.gatt, akySendCharacteristic, data.getOtaTime());
                    }
                }
                break;
            }

            case BleCommand.THERMOMETER_OTA_UPGRADE_SUCCESS: {
                if (deviceType == 5) {
                    {
                        if (akySendCharacteristic != null) {
                            BleUtils.sendAkyOtaSuccess(this.gatt, akySendCharacteristic);
                        }
                    }
                }
                break;
            }

            case BleCommand.THERMOMETER_OTA_UPGRADE_FAIL: {
                if (deviceType == 5) {
                    {
                        if (akySendCharacteristic != null) {
                            BleUtils.sendAkyOtaFail(this.gatt, akySendCharacteristic);
                        }
                    }
                }
                break;
            }

            // Only subscribes the head characteristic. The descriptor write triggers the
            // image-type query in firstReqDeviceData, and handleThermometerData reports the
            // notification that follows.
            case BleCommand.GET_THERMOMETER_OAD_IMG_TYPE: {
                LogUtils.d("Send get device img type command ");
                if (deviceType == 1) {
                    if (oadHeadCharacteristic != null) {
                        BleUtils.requestNotification(this.gatt, oadHeadCharacteristic);
                    }
                }
                break;
            }

            // Code 21 reports a started transfer. Code 24 reports a failure, with "-2" when no
            // file path was given and "-3" when loading or setup threw. The block transfer begins
            // when the block subscription completes in firstReqDeviceData.
            case BleCommand.THERMOMETER_OAD_UPGRADE: {
                if (data != null && !TextUtils.isEmpty(data.getOadImgFilepath())) {
                    try {
                        OadFile oadImg = new OadFile();
                        oadImg.loadFile(null, data.getOadImgFilepath(), false);
                        oadUtil = new OadUtil(this.gatt, oadHeadCharacteristic, oadBlockCharacteristic, oadImg);
                        BleUtils.requestNotification(this.gatt, oadBlockCharacteristic);
                        listener.onReceiveCommandData(BleCommand.THERMOMETER_OAD_UPGRADE, 21, "");
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onReceiveCommandData(BleCommand.THERMOMETER_OAD_UPGRADE, 24, "-3");
                        processNextCommand();
                    }
                } else {
                    listener.onReceiveCommandData(BleCommand.THERMOMETER_OAD_UPGRADE, 24, "-2");
                    processNextCommand();
                }
                break;
            }


            case BleCommand.LJ_DEVICE_NEW_DATA: {
                LogUtils.d("Send lj data command ");
                if ((deviceType == 6||deviceType == 8) && ljCommandCharacteristic != null) {
                    BleUtils.requestLjNewData(this.gatt, ljDataCharacteristic);
                }
                break;
            }

            // Type 9 acknowledges the record just parsed, and the device answers with flag 18.
            // Types 4/5 pass the isEnd value and record index from reply type 17 as param1 and
            // param2.
            case BleCommand.SEND_HISTORY_DATA_ACK: {
                if (deviceType == 9) {
                    LogUtils.d("Send history data ACK command");
                    if(paperBoxCharacteristic!=null){
                        BleUtils.requestPaperBoxDataAck(this.gatt, paperBoxCharacteristic);
                    }else{
                        listener.onReceiveCommandData(command, -1, "");
                    }
                } else if (deviceType == 4 || deviceType == 5) {
                    LogUtils.d("Send history data ACK command " + data.getParam1());
                    if (akySendCharacteristic != null) {
                        BleUtils.sendAkyHistoryTempACK(this.gatt, akySendCharacteristic, data.getParam1(), data.getParam2());
                    }
                }

                break;
            }
            // The first verification goes out with null data from firstReqDeviceData. When the
            // device then answers with code 0x20, that whole notification is sent back as the key.
            case BleCommand.IFEVER_DEVICE_VERIFY: {
                LogUtils.d("Send iFever Verify command ");
                if (deviceType == 7 && ifeverVerifyCharacteristic != null) {
                    if (data != null && data.getData() != null) {
                        BleUtils.iFeverVerify(this.gatt, ifeverVerifyCharacteristic, data.getData());
                    } else {
                        BleUtils.iFeverVerify(this.gatt, ifeverVerifyCharacteristic, null);
                    }
                }
                break;
            }
            case BleCommand.GET_DEVICE_INFO: {
                if (deviceType == 9) {
                    LogUtils.d("get device info");
                    if(paperBoxCharacteristic!=null){
                        BleUtils.requestPaperDeviceInfo(this.gatt, paperBoxCharacteristic);
                    }else{
                        listener.onReceiveCommandData(command, -1, "");
                    }
                }
                break;
            }
            // The three measurement settings pass data.getValue(). Their answers come back as
            // flags 2, 4 and 5, which report the device's result value as text.
            case BleCommand.SET_MEASURE_RID: {
                LogUtils.d("Send set measure rid command " + data.getValue());
                if (deviceType == 9) {
                    if(paperBoxCharacteristic!=null){
                        BleUtils.requestPaperSetRid(this.gatt, paperBoxCharacteristic,data.getValue());
                    }else{
                        listener.onReceiveCommandData(command, -1, "");
                    }
                }
                break;
            }

            case BleCommand.SET_MEASURE_UID: {
                LogUtils.d("Send set measure uid command " + data.getValue());
                if (deviceType == 9) {
                    if(paperBoxCharacteristic!=null){
                        BleUtils.requestPaperSetUid(this.gatt, paperBoxCharacteristic,data.getValue());
                    }else{
                        listener.onReceiveCommandData(command, -1, "");
                    }
                }
                break;
            }

            case BleCommand.SET_MEASURE_TIME: {
                LogUtils.d("Send set measure time command " + data.getValue());
                if (deviceType == 9) {
                    if(paperBoxCharacteristic!=null){
                        BleUtils.requestPaperSetTime(this.gatt, paperBoxCharacteristic,data.getValue());
                    }else{
                        listener.onReceiveCommandData(command, -1, "");
                    }
                }
                break;
            }

            // Answered by flag 9. A result of 2 in that reply starts reading stored results.
            case BleCommand.DEVICE_START_TEST: {
                LogUtils.d("device start test data");
                if (deviceType == 9) {
                    if(paperBoxCharacteristic!=null){
                        BleUtils.requestPaperStartTest(this.gatt, paperBoxCharacteristic);
                    }else{
                        listener.onReceiveCommandData(command, -1, "");
                    }
                }
                break;
            }

            // Reboot, clear-all and offline-mode requests are answered by flags 20, 23 and 22.
            case BleCommand.DEVICE_REBOOT: {
                if (deviceType == 9) {
                    LogUtils.d("device reboot");
                    if(paperBoxCharacteristic!=null){
                        BleUtils.requestPaperReboot(this.gatt, paperBoxCharacteristic);
                    }else{
                        listener.onReceiveCommandData(command, -1, "");
                    }
                }
                break;
            }

            case BleCommand.SET_DEVICE_MODE: {
                LogUtils.d("Send set measure time command " + data.getValue());
                if (deviceType == 9) {
                    if(paperBoxCharacteristic!=null){
                        BleUtils.requestPaperSetMode(this.gatt, paperBoxCharacteristic,data.getValue());
                    }else{
                        listener.onReceiveCommandData(command, -1, "");
                    }
                }
                break;
            }


            case BleCommand.CLEAR_DEVICE_DATA: {
                if (deviceType == 9) {
                    LogUtils.d("clear device all data");
                    if(paperBoxCharacteristic!=null){
                        BleUtils.requestPaperClearAllData(this.gatt, paperBoxCharacteristic);
                    }else{
                        listener.onReceiveCommandData(command, -1, "");
                    }
                }
                break;
            }
            case BleCommand.DEVICE_OFFLINE_TEST: {
                if (deviceType == 9) {
                    LogUtils.d("device offline mode");
                    if(paperBoxCharacteristic!=null){
                        BleUtils.requestPaperOfflineMode(this.gatt, paperBoxCharacteristic);
                    }else{
                        listener.onReceiveCommandData(command, -1, "");
                    }
                }
                break;

            }
            case BleCommand.GET_DEVICE_BOX_INFO: {
                if (deviceType == 9) {
                    LogUtils.d("get device box info");
                    if(paperBoxCharacteristic!=null){
                        BleUtils.requestPaperBoxDeviceInfo(this.gatt, paperBoxCharacteristic);
                    }else{
                        listener.onReceiveCommandData(command, -1, "");
                    }
                }
                break;

            }
            // Answered by flag 70. Unless its result is 3, that reply queues the image-size
            // request.
            case BleCommand.GET_DEVICE_BOX_IMAGE: {
                if (deviceType == 9) {
                    LogUtils.d("get device box image");
                    if(paperBoxCharacteristic!=null){
                        BleUtils.requestPaperCommand(this.gatt, paperBoxCharacteristic, (byte) 0x46);
                    }else{
                        listener.onReceiveCommandData(command, -1, "");
                    }
                }
                break;

            }

            // Needs a byte range produced by requestNextDataChunk. A missing range ends the sync
            // by delivering pendingRecords, then reports failure.
            case BleCommand.GET_DEVICE_BOX_DATA: {
                if (deviceType == 9) {
                    if(paperBoxCharacteristic!=null&&data!=null&&data.getParam2()>0){
                        BleUtils.requestPaperBoxData(this.gatt, paperBoxCharacteristic,data.getParam1(), data.getParam2());
                    }else{
                        finishDataSync();
                        listener.onReceiveCommandData(command, -1, "");
                    }
                }
                break;

            }

            // One command serves two steps. Without a range (null data or param2 of 0) it asks for
            // the image size, answered by flag 71. With a range it fetches that slice, answered by
            // flag 72.
            case BleCommand.GET_DEVICE_BOX_IMAGE_DATA: {
                if (deviceType == 9) {
                    if(paperBoxCharacteristic!=null){
                        if(data==null||data.getParam2()<=0){
                            LogUtils.d("Get paper box image size");
                            BleUtils.requestPaperCommand(this.gatt, paperBoxCharacteristic, (byte) 0x47);
                        }else{
                            BleUtils.requestPaperBoxImageData(this.gatt, paperBoxCharacteristic,data.getParam1(), data.getParam2());
                        }
                    }else{
                        listener.onReceiveCommandData(command, -1, "");
                    }
                }
                break;

            }

            // The image is loaded before anything is sent; a load failure reports -1, resumes the
            // queue and returns. An OTA-named device starts header blocks at once and reports 11.
            // Otherwise the device is asked to switch to OTA mode, and flag 80 reports its
            // acknowledgement.
            case BleCommand.DEVICE_BOX_OTA: {
                if (deviceType == 9) {
                    try{
                        boxOtaUtil = new BoxOtaUtil(this.gatt,paperBoxCharacteristic , paperBoxRxCharacteristic,OtaFile.getByFilePath(currentCommandData.getOtaImgFilepath()));
                    }catch (Exception e){
                        e.printStackTrace();
                        listener.onReceiveCommandData(command, -1, "");
                        processNextCommand();
                        return;
                    }
                    if(deviceName.contains("OTA")){
                        LogUtils.d("start device box ota");
                        boxOtaUtil.handleNextHeadBlock();
                        listener.onReceiveCommandData(BleCommand.DEVICE_BOX_OTA, 11, "");
                    }else{
                        LogUtils.d("set device box ota mode");
                        if(paperBoxCharacteristic!=null){
                            BleUtils.requestPaperBoxDeviceOta(this.gatt, paperBoxCharacteristic);
                        }else{
                            listener.onReceiveCommandData(command, -1, "");
                        }
                    }
                }
                break;

            }

            // Answered by flag 73. The timeout, card id and card-line-status commands below are
            // answered by flags 25, 69 and 51.
            case BleCommand.CLEAR_DEVICE_BOX_IMAGE: {
                if (deviceType == 9) {
                    LogUtils.d("clear device box image");
                    if(paperBoxCharacteristic!=null){
                        BleUtils.requestPaperCommand(this.gatt, paperBoxCharacteristic, (byte) 0x49);
                    }else{
                        listener.onReceiveCommandData(command, -1, "");
                    }
                }
                break;

            }

            case BleCommand.SET_DEVICE_BOX_TIMEOUT: {
                if (deviceType == 9) {
                    LogUtils.d("set device box timeout"+data.getParam1());
                    if(paperBoxCharacteristic!=null){
                        BleUtils.requestPaperSetTimeout(this.gatt, paperBoxCharacteristic, data.getParam1());
                    }else{
                        listener.onReceiveCommandData(command, -1, "");
                    }
                }
                break;

            }
            case BleCommand.SET_DEVICE_BOX_CARD_ID: {
                if (deviceType == 9) {
                    LogUtils.d("set device box card id"+data.getParam1()+","+data.getParam2());
                    if(paperBoxCharacteristic!=null){
                        BleUtils.requestPaperSetCardId(this.gatt, paperBoxCharacteristic, data.getParam1(),data.getParam2());
                    }else{
                        listener.onReceiveCommandData(command, -1, "");
                    }
                }
                break;

            }

            // Both card-line setting commands are answered by flag 52, which reports against
            // currentCommand.
            case BleCommand.SET_DEVICE_BOX_CARD_LINE_TEST_MODE: {
                if (deviceType == 9) {
                    LogUtils.d("set device box card line test mode");
                    if(paperBoxCharacteristic!=null){
                        BleUtils.requestPaperSetCardLineTestMode(this.gatt, paperBoxCharacteristic, data.getValue(),data.getParam1(),data.getParam2());
                    }else{
                        listener.onReceiveCommandData(command, -1, "");
                    }
                }
                break;

            }

            case BleCommand.RESET_DEVICE_BOX_CARD_LINE: {
                if (deviceType == 9) {
                    LogUtils.d("reset device box card line");
                    if(paperBoxCharacteristic!=null){
                        BleUtils.requestPaperSetCardLineReset(this.gatt, paperBoxCharacteristic, data.getValue(),data.getParam1());
                    }else{
                        listener.onReceiveCommandData(command, -1, "");
                    }
                }
                break;
            }
            case BleCommand.GET_DEVICE_BOX_CARD_LINE_STATUS: {
                if (deviceType == 9) {
                    LogUtils.d("get device box card line");
                    if(paperBoxCharacteristic!=null){
                        BleUtils.requestPaperCommand(this.gatt, paperBoxCharacteristic, (byte) 0x33);
                    }else{
                        listener.onReceiveCommandData(command, -1, "");
                    }
                }
                break;

            }

        }
    }

    /**
     * Looks up the service for the current type, stores the characteristics that later commands
     * write to, and subscribes one of them; type 1 subscribes up to four. The descriptor writes
     * that follow continue start-up in firstReqDeviceData. When the service is missing, nothing is
     * subscribed and that step is never reached.
     */
    public void bindCharacteristics(BluetoothGatt gatt) {
        String serviceUuid = null;
        if (deviceType == 4 || deviceType == 5) {
            serviceUuid = BleParam.AKY_THERMOMETER_SERVICE_UUID;
        } else if (deviceType == 6 || deviceType == 8) {
            serviceUuid = "00005500-D102-11E1-9B23-00025B00A5A5";
        } else if (deviceType == 10) {
            serviceUuid = "0000ae30-0000-1000-8000-00805f9b34fb";
        } else if (deviceType == 3) {
            serviceUuid = BleParam.EWQ_THERMOMETER_SERVICE_UUID;
        } else if (deviceType == 1) {
            serviceUuid = BleParam.BLE_THERMOMETER_SERVICE_UUID;
        } else if (deviceType == 7) {
            serviceUuid = "0000fff0-0000-1000-8000-00805f9b34fb";
        } else if (deviceType == 9) {
            serviceUuid = "39FC2DC8-558F-4548-B663-A60686E5F0C2";
        }
        BluetoothGattService bluetoothGattService = null;
        if (serviceUuid != null) {
            bluetoothGattService = gatt.getService(UUID.fromString(serviceUuid));
        }
        LogUtils.i(" bluetoothGattService = " + (bluetoothGattService == null));
        if (bluetoothGattService != null) {
            if (deviceType == 4 || deviceType == 5) {
                akySendCharacteristic = bluetoothGattService.getCharacteristic(UUID.fromString(BleParam.AKY_SEND_UUID));
                akyReceiveCharacteristic = bluetoothGattService.getCharacteristic(UUID.fromString(BleParam.AKY_RECEIVE_UUID));
                BleUtils.requestNotificationOrIndication(gatt, akyReceiveCharacteristic);
            } else if (deviceType == 6 || deviceType == 8) {
                ljCommandCharacteristic = bluetoothGattService.getCharacteristic(UUID.fromString("00005502-D102-11E1-9B23-00025B00A5A5"));
                ljDataCharacteristic = bluetoothGattService.getCharacteristic(UUID.fromString("00005501-D102-11E1-9B23-00025B00A5A5"));
                BleUtils.requestNotificationOrIndication(gatt, ljDataCharacteristic);
            } else if (deviceType == 10) {
                paperBoxCharacteristic = bluetoothGattService.getCharacteristic(UUID.fromString("0000AE02-0000-1000-8000-00805F9B34FB"));
                paperBoxRxCharacteristic = bluetoothGattService.getCharacteristic(UUID.fromString("0000AE02-0000-1000-8000-00805F9B34FB"));
                BleUtils.requestNotificationOrIndication(gatt, paperBoxRxCharacteristic);
            } else if(deviceType == 3){
                ewqVersionCharacteristic = bluetoothGattService.getCharacteristic(UUID.fromString(BleParam.EWQ_FMW_VERSION_CHAR_UUID));
                ewqTempCharacteristic = bluetoothGattService.getCharacteristic(UUID.fromString("0000FEC8-FEBA-F1F1-99C0-7E0CE07D0C03"));
                BleUtils.requestNotificationOrIndication(gatt, ewqTempCharacteristic);
            } else if (deviceType == 7) {
                ifeverNotifyCharacteristic = bluetoothGattService.getCharacteristic(UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"));
                ifeverVerifyCharacteristic = bluetoothGattService.getCharacteristic(UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb"));
                ifeverTempCharacteristic = bluetoothGattService.getCharacteristic(UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb"));
                ifeverBatteryCharacteristic = bluetoothGattService.getCharacteristic(UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb"));
                ifeverHistoryCharacteristic = bluetoothGattService.getCharacteristic(UUID.fromString("0000fff5-0000-1000-8000-00805f9b34fb"));
                BleUtils.requestNotificationOrIndication(gatt, ifeverNotifyCharacteristic);
            } else if (deviceType == 1) {
                // Type 1 scans every discovered service, not just the one found above, and matches
                // characteristics by UUID. The firmware and both OAD characteristics are stored
                // without subscribing; they are read or subscribed by later commands.
                List<BluetoothGattService> bgsList = gatt.getServices();
                for (BluetoothGattService bgs : bgsList) {
                    List<BluetoothGattCharacteristic> characteristics = bgs.getCharacteristics();
                    for (BluetoothGattCharacteristic item : characteristics) {
                        String uuid = item.getUuid().toString();
                        if (BleParam.TEMP_CHAR_UUID.equalsIgnoreCase(uuid)) {
                            tempCharacteristic = item;
                            BleUtils.requestNotificationOrIndication(gatt, tempCharacteristic);
                        } else if (BleParam.ACK_CHAR_UUID.equalsIgnoreCase(uuid)) {
                            ackCharacteristic = item;
                            BleUtils.requestNotificationOrIndication(gatt, ackCharacteristic);
                        } else if (BleParam.TIME_SYNC_UUID.equalsIgnoreCase(uuid)) {
                            timeSyncCharacteristic = item;
                            BleUtils.requestNotificationOrIndication(gatt, timeSyncCharacteristic);
                        } else if (BleParam.TEMP_UNIT_UUID.equalsIgnoreCase(uuid)) {
                            tempUnitCharacteristic = item;
                            BleUtils.requestNotificationOrIndication(gatt, tempUnitCharacteristic);
                        } else if (BleParam.FIRMWAREVERSION_CHAR_UUID.equalsIgnoreCase(uuid)) {
                            firmwareCharacteristic = item;
                        } else if ("f000ffc1-0451-4000-b000-000000000000".equalsIgnoreCase(item.getUuid().toString())) {
                            oadHeadCharacteristic = item;
                        } else if ("f000ffc2-0451-4000-b000-000000000000".equalsIgnoreCase(item.getUuid().toString())) {
                            oadBlockCharacteristic = item;
                        }
                    }
                }
            } else if (deviceType == 9) {
                // The OTA-named variant must have the OTA receive characteristic. Without it, the
                // OTA is reported failed with 13 and the link is dropped.
                if (deviceName.contains("OTA")) {
                    paperBoxCharacteristic = bluetoothGattService.getCharacteristic(BleParam.PAPER_BOX_OTA_TX_UUID);
                    paperBoxRxCharacteristic = bluetoothGattService.getCharacteristic(BleParam.PAPER_BOX_OTA_RX_UUID);
                    if(paperBoxRxCharacteristic!=null){
                        BleUtils.requestNotification(gatt, paperBoxRxCharacteristic);
                    }else{
                        LogUtils.i(" uuid = " + bluetoothGattService.getUuid() + "服务异常");
                        if (listener != null) {
                            listener.onReceiveCommandData(BleCommand.DEVICE_BOX_OTA, 13, ""); //连接失败
                        }
                        if (this.gatt != null) {
                            this.gatt.close();
                            this.gatt.disconnect();
                            this.gatt = null;
                        }
                        if (listener != null) {
                            listener.onConnectionStateChange(BluetoothGatt.STATE_DISCONNECTED);
                        }
                    }
                }else{
                    // Both fields are looked up with the same UUID, so commands and replies share
                    // one characteristic.
                    paperBoxCharacteristic = bluetoothGattService.getCharacteristic(UUID.fromString("BEB5483E-36E1-4688-B7F5-EA07361B26A8"));
                    paperBoxRxCharacteristic = bluetoothGattService.getCharacteristic(UUID.fromString("BEB5483E-36E1-4688-B7F5-EA07361B26A8"));
                    BleUtils.requestNotificationOrIndication(gatt, paperBoxRxCharacteristic);
                }
            }
        }

    }

    /**
     * Handles the firmware-version reads of types 1 and 3. Decoding the version sets
     * deviceVersion, which releases held commands. Type 1 then queues time sync, battery and data
     * in that order, type 3 queues only data, and the queue is advanced.
     */
    public void handleReadData(String uuid, byte[] data) {
        if (deviceType == 1) {
            if (BleParam.FIRMWAREVERSION_CHAR_UUID.equalsIgnoreCase(uuid)) {
                String version = BleUtils.getFirmVer(data);
                LogUtils.d("version: " + version);
                firmwareVersion = version;
                deviceVersion = BleTools.getDeviceVersion(version);
                listener.onReceiveCommandData(BleCommand.GET_FIRMWARE_VERSION, 0, version);
                sendDeviceCommand(BleCommand.SYNC_TIME);
                sendDeviceCommand(BleCommand.GET_POWER);
                sendDeviceCommand(BleCommand.GET_DEVICE_DATA);
                processNextCommand();
            }
        } else if (deviceType == 3 && BleParam.EWQ_FMW_VERSION_CHAR_UUID.equalsIgnoreCase(uuid)) {
            String version = BleUtils.getFirmVer(data);
            LogUtils.d("version + " + version);
            firmwareVersion = version;
            deviceVersion = BleTools.getDeviceVersion(version);
            listener.onReceiveCommandData(BleCommand.GET_FIRMWARE_VERSION, 0, version);
            sendDeviceCommand(BleCommand.GET_DEVICE_DATA);
            processNextCommand();
        }
    }

    /**
     * Uses write completions to pace the three firmware transfers. For types 4/5, a written GPIO
     * map leads to the patch length, a written patch length leads to the first block, and written
     * data sends the next chunk while the chunk counter is not -1. For type 1 OAD, each head or
     * block write sends the next block, reporting 24 on failure and 23 with "100" once the index
     * passes the block count.
     */
    public void handleWriteSuccess(String uuid) {
        if (deviceType == 5 || deviceType == 4) {
            if (uuid.equalsIgnoreCase(BleParam.SPOTA_GPIO_MAP_UUID.toString())) {
                akyOtaUtil.setPatchLength();
            } else if (uuid.equalsIgnoreCase(BleParam.SPOTA_PATCH_LEN_UUID.toString())) {
                akyOtaUtil.handleNextBlock();
            } else if (uuid.equalsIgnoreCase(BleParam.SPOTA_PATCH_DATA_UUID.toString()) && akyOtaUtil.getChunkCounter() != -1) {
                akyOtaUtil.sendBlock();
            }
        } else if (deviceType == 1) {
            if ("f000ffc1-0451-4000-b000-000000000000".equalsIgnoreCase(uuid)) {
                if (currentCommand == BleCommand.THERMOMETER_OAD_UPGRADE && !oadUtil.sendNextBlock()) {
                    listener.onReceiveCommandData(BleCommand.THERMOMETER_OAD_UPGRADE, 24, "");
                    processNextCommand();
                }
            } else if ("f000ffc2-0451-4000-b000-000000000000".equalsIgnoreCase(uuid)
                    && oadUtil.getCurrentIndex() <= oadUtil.getnBlock()) {
                if (!oadUtil.sendNextBlock()) {
                    listener.onReceiveCommandData(BleCommand.THERMOMETER_OAD_UPGRADE, 24, "");
                    processNextCommand();
                    return;
                }
                if (oadUtil.getCurrentIndex() > oadUtil.getnBlock()) {
                    listener.onReceiveCommandData(BleCommand.THERMOMETER_OAD_UPGRADE, 23, "100");
                }
            }
        } else if (deviceType == 9 && uuid.equalsIgnoreCase(BleParam.PAPER_BOX_OTA_TX_UUID.toString())) {
            // Data blocks are sent from write completions only when handleNextHeadBlock returns
            // false. In transferMode, when sendCurrentBlock sends nothing, handleNextBlock is
            // called 800 ms later.
            if (boxOtaUtil != null && !boxOtaUtil.handleNextHeadBlock()) {
                boolean sent = boxOtaUtil.sendCurrentBlock();
                if (transferMode && !sent) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            boxOtaUtil.handleNextBlock();
                        }
                    }, 800);
                }
                if (sent) {
                    float progress = boxOtaUtil.getProgress();
                    if (System.currentTimeMillis() - lastProgressTime > 2000 || (System.currentTimeMillis() - lastProgressTime > 1000 && progress > 95)) {
                        lastProgressTime = System.currentTimeMillis();
                        listener.onReceiveCommandData(BleCommand.DEVICE_BOX_OTA, 12, "" + progress);
                    }
                }
            }
        }
    }

    /**
     * Routes each notification by deviceType and characteristic UUID to the decoder for that
     * family. Types 3, 6, 8 and 10 are answered inline or by a short handler, and each of those
     * paths resumes the queue.
     */
    public void handleCharacteristicChanged(BluetoothGattCharacteristic characteristic, String uuid, byte[] data) {
        if (deviceType == 1) {
            handleThermometerData(uuid, data);
        } else if (deviceType == 3) {
            if ("0000FEC8-FEBA-F1F1-99C0-7E0CE07D0C03".equalsIgnoreCase(uuid)) {
                // A type 3 notification is one live reading, stamped with the phone's current
                // time. Reporting GET_DEVICE_DATA and resuming the queue here completes that
                // command.
                List<ScPeripheralData> list = new ArrayList<>();
                double temp = BleUtils.getEwqTemp(data);
                String measureTime = DateUtil.getSimpleDateMeasure(new Date());
                list.add(new ScPeripheralData(measureTime, temp));
                listener.onReceiveCommandData(BleCommand.GET_DEVICE_DATA, 0, "");
                listener.onReceiveData(list);
                processNextCommand();
            }
        } else if (deviceType == 4) {
            if (BleParam.AKY_RECEIVE_UUID.equalsIgnoreCase(uuid)) {
                LogUtils.d("data.length:" + data.length);
                // A 16-byte frame may arrive split into two 8-byte packets
                if (pendingPacket != null && pendingPacket.length == 8 && data.length == 8) {
                    // A held first half must start with 90. If it does not, it is dropped and the
                    // new packet is held as a possible first half.
                    if (pendingPacket[0] != 90) {
                        LogUtils.d("丢弃上次分包data:" + BleUtils.byteArrayToHexStr(pendingPacket));
                        LogUtils.d("出现分包data:" + BleUtils.byteArrayToHexStr(data));
                        pendingPacket = data;
                        return;
                    }
                    byte[] merged = new byte[pendingPacket.length + data.length];
                    System.arraycopy(pendingPacket, 0, merged, 0, pendingPacket.length);
                    System.arraycopy(data, 0, merged, pendingPacket.length, data.length);
                    LogUtils.d("分包data1:" + BleUtils.byteArrayToHexStr(pendingPacket));
                    LogUtils.d("分包data2:" + BleUtils.byteArrayToHexStr(data));
                    LogUtils.d("合包后data:" + BleUtils.byteArrayToHexStr(merged));
                    data = merged;
                } else {
                    if (data.length == 8) {
                        LogUtils.d("出现分包data:" + BleUtils.byteArrayToHexStr(data));
                        pendingPacket = data;
                        return;
                    }
                    // A 24-byte notification starting with 90 is cut to its first 16 bytes, and
                    // the last 8 are discarded.
                    if (data.length == 24 && data[0] == 90) {
                        LogUtils.d("出现分包data:" + BleUtils.byteArrayToHexStr(data));
                        byte[] merged = new byte[16];
                        System.arraycopy(data, 0, merged, 0, 16);
                        LogUtils.d("新包data:" + BleUtils.byteArrayToHexStr(merged));
                        data = merged;
                    }
                }
                // Every packet that reaches this point clears the held half. A stray 8-byte packet
                // followed by a 16-byte frame is therefore dropped.
                pendingPacket = null;
                handleAkyData(data);
            } else if (uuid.equalsIgnoreCase(BleParam.SPOTA_SERV_STATUS_UUID.toString())) {
                handleSpotaStatus(characteristic);
            }
        } else if (deviceType == 5) {
            if (BleParam.AKY_RECEIVE_UUID.equalsIgnoreCase(uuid)) {
                LogUtils.d("data.length:" + data.length);
                // Type 5 streams bytes into receiveBuffer and lets parseReceiveBuffer cut out
                // frames, so a frame may be split at any packet boundary.
                for (int i = 0; i < data.length; i++) {
                    receiveBuffer.add(data[i]);
                }
                parseReceiveBuffer();
            } else if (uuid.equalsIgnoreCase(BleParam.SPOTA_SERV_STATUS_UUID.toString())) {
                handleSpotaStatus(characteristic);
            }
        } else if (deviceType == 6 || deviceType == 8) {
            if ("00005501-D102-11E1-9B23-00025B00A5A5".equalsIgnoreCase(uuid)) {
                // Types 6 and 8 pass the raw bytes to the listener without parsing.
                listener.onReceiveCommandData(BleCommand.GET_DEVICE_DATA, 0, data);
                processNextCommand();
            }
        } else if (deviceType == 10) {
            if ("0000AE02-0000-1000-8000-00805F9B34FB".equalsIgnoreCase(uuid)) {
                handleStatusPacket(data);
            }
        } else if (deviceType == 7) {
            handleDeviceInfoNotify(uuid, data);
        } else if (deviceType == 9) {
            if (uuid.equalsIgnoreCase("BEB5483E-36E1-4688-B7F5-EA07361B26A8")) {
                handlePaperBoxData(data);
            } else if (uuid.equalsIgnoreCase(BleParam.PAPER_BOX_OTA_RX_UUID.toString())) {
                handleOtaResponse(data);
            }
        }
    }

    /**
     * Cuts one frame out of receiveBuffer per call, discarding any bytes before the first usable
     * marker. Example: 20 buffered bytes with 90 at index 2 yield bytes 2 to 17 as the frame and
     * leave bytes 18 and 19. If no marker with a full frame behind it is found, the queue is
     * advanced and the buffer is left unchanged.
     */
    public final void parseReceiveBuffer() {
        // Frames are 16 bytes long and start with 0x5A
        if (receiveBuffer.size() >= 16) {
            if (handler != null) {
                handler.removeCallbacks(processBufferRunnable);
            }
            boolean flag = false;
            for (int i = 0; i < receiveBuffer.size(); i++) {
                if (receiveBuffer.get(i) == 90 && (i + 16 <= receiveBuffer.size())) {
                    Byte[] temp = receiveBuffer.subList(i, i + 16).toArray(new Byte[0]);
                    byte[] data = new byte[temp.length];
                    for (int m = 0; m < temp.length; m++) {
                        data[m] = temp[m];
                    }
                    // receiveBuffer becomes a subList view over the old list, not a copy. Later
                    // appends and clears go through that view.
                    receiveBuffer = receiveBuffer.subList(i + 16, receiveBuffer.size());
                    if (receiveBuffer.size() >= 16) {
                        flag = true;
                    }
                    handleAkyData(data);
                    if (flag) {
                        if (handler == null) {
                            handler = new Handler(SdkContext.getInstance().getContext().getMainLooper());
                        }
                        // The runnable removed at the top of this method is rescheduled here, so
                        // at most one reparse is pending. With fewer than 16 bytes left, the rest
                        // waits for the next notification.
                        handler.postDelayed(processBufferRunnable, 3000);
                    }
                    return;
                }
                // Reached once i is within 15 bytes of the end without a frame being found. For
                // example, with 20 bytes the scan checks indexes 0 to 4 and stops at 5.
                if ((i + 16 - 1) >= receiveBuffer.size()) {
                    processNextCommand();
                    return;
                }
            }
        }
    }

    /**
     * Builds records of type 1 from the history BleUtils has gathered, sorts them by date
     * ascending and hands them to the listener. It returns the listener's answer, or false without
     * a listener. An empty list is still delivered.
     */
    public final boolean reportHistoryTemps() {
        List<ScPeripheralData> recList = new ArrayList<>();
        ScPeripheralData sc;
        ArrayList<BleUtils.Data> arr = BleUtils.getRecTemps();
        for (int i = 0; i < arr.size(); i++) {
            sc = new ScPeripheralData(arr.get(i).getDateTime(), arr.get(i).getData().doubleValue());
            sc.setType(1);
            recList.add(sc);
        }
        if (recList.isEmpty()) {
            LogUtils.d("The aky thermometer does not have any temperature...");
        } else {
            Collections.sort(recList, new Comparator<ScPeripheralData>() {
                @Override
                public int compare(ScPeripheralData scPeripheralData, ScPeripheralData t1) {
                    return scPeripheralData.getDate().compareTo(t1.getDate());
                }
            });
        }
        boolean received = false;
        if (listener != null) {
            received = listener.onReceiveData(recList);
        }
        return received;
    }

    /**
     * Decodes type 1 notifications by characteristic. Time-sync and unit replies complete their
     * commands. Temperature notifications accumulate until BleUtils reports a complete set.
     * ACK-characteristic replies are judged by BleUtils. The two OAD characteristics report the
     * image type and block progress.
     */
    public final void handleThermometerData(String uuid, byte[] data) {
        if (BleParam.TIME_SYNC_UUID.equalsIgnoreCase(uuid)) {
            LogUtils.d("Succeeded of sync time");
            listener.onReceiveCommandData(BleCommand.SYNC_TIME, 0, "");
            processNextCommand();
        } else if (BleParam.TEMP_UNIT_UUID.equalsIgnoreCase(uuid)) {
            LogUtils.d("End of sync unit");
            if (BleUtils.syncTempUnitSucc(data)) {
                LogUtils.d("Sync unit success");
                listener.onReceiveCommandData(BleCommand.SYNC_THERMOMETER_UNIT, 0, "");
            } else {
                listener.onReceiveCommandData(BleCommand.SYNC_THERMOMETER_UNIT, -1, "");
            }
            processNextCommand();
        } else if (BleParam.TEMP_CHAR_UUID.equalsIgnoreCase(uuid)) {
            ScPeripheralData sc;
            List<ScPeripheralData> list = new ArrayList<>();
            // Version 1 devices supply an unsigned 32-bit value from offset 1 of the
            // characteristic to the completeness check; other versions pass 0.
            int line = deviceVersion == 1 ? tempCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 1) : 0;
            // Keeps queued commands from starting while records are still arriving. This branch
            // itself never calls processNextCommand.
            commandBusy = true;
            if (BleUtils.isTempRecComplete(deviceVersion, data, line)) {
                ArrayList<BleUtils.Data> arr = BleUtils.getRecTemps();
                for (int i = 0; i < arr.size(); i++) {
                    sc = new ScPeripheralData(arr.get(i).getDateTime(), arr.get(i).getData().doubleValue());
                    list.add(sc);
                }
                boolean received = listener.onReceiveData(list);
                listener.onReceiveCommandData(BleCommand.GET_DEVICE_DATA, 0, "");
                if (received) {
                    // Only versions other than 1 acknowledge. The ACK is written directly rather
                    // than queued, and it carries the number of records just delivered.
                    if (deviceVersion != 1 && (config == null || !config.isForceOutsideSendAck())) {
                        BleCommandData bleCommandData = new BleCommandData();
                        bleCommandData.setParam1(list.size());
                        handleDeviceCommand(BleCommand.SEND_TEMP_ACK,bleCommandData); //需要发送ACK
                    }
                } else {
                    LogUtils.d("Temp no received");
                }

            }
        } else if (BleParam.ACK_CHAR_UUID.equalsIgnoreCase(uuid)) {
            if (BleUtils.handleACKCharResponse(deviceVersion, data, listener)) {
                processNextCommand();
            }
        } else if ("f000ffc1-0451-4000-b000-000000000000".equalsIgnoreCase(uuid)) {
            LogUtils.i("ww-----onCharacteristicChanged OAD_REQUEST!+" + BleUtils.byteArrayToHexStr(data));
            int firwareImgAB = 1;
            // The first two bytes form a little-endian value. 0x00 0x00 gives image type 0;
            // anything else, such as 0x01 0x00, gives 1.
            if (((data[0] & 0xFF) | (data[1] << 8 & 0xFF00)) == 0) {
                firwareImgAB = 0;
            }
            LogUtils.i("ww-----onCharacteristicChanged OAD_REQUEST!######1");
            LogUtils.i("BLE_CHARACTERISTIC_WRITE BLE_DEVICE_INFORMATION_OAD_REQUEST_CHARACTERISTIC_UUID received broadcast! firwareImgAB = " + firwareImgAB);
            listener.onReceiveCommandData(BleCommand.GET_THERMOMETER_OAD_IMG_TYPE, 0, "" + firwareImgAB);
            processNextCommand();
        } else if ("f000ffc2-0451-4000-b000-000000000000".equalsIgnoreCase(uuid)) {
            // The block number is little-endian: bytes 0x10 0x02 give 16 + 2 × 256 = 528.
            int block = 0;
            block += (data[0] & 0xFF);
            block += (data[1] & 0xFF) * 256;
            if (block != 0) {
                oadUtil.oadIndex++;
            }
            int sum = OadUtil.SUM;
            // Confirmations are counted in batches of OadUtil.SUM. oadIndex counts non-zero
            // confirmations, and a batch ends when it reaches SUM, or SUM minus the remainder
            // remembered after a resync. At a batch end, a block that is not a multiple of SUM
            // counts as an error: block % SUM is remembered and resetBlockIndex rewinds to that
            // block. Between batch ends the method returns without reporting progress.
            if (oadUtil.oadIndex == sum || (oadUtil.oadCountNum != 0 && oadUtil.oadIndex == sum - oadUtil.oadCountNum)) {
                oadUtil.oadIndex = 0;
                oadUtil.oadCountNum = 0;
                if (block == oadUtil.getnBlock()) {
                    LogUtils.e("ww-----onCharacteristicChanged OAD_REQUEST!###### 升级完成！");
                } else {
                    if (block != 0 && block % sum == 0) {
                        oadUtil.oadCountNum = 0;
                    } else {//出错了
                        int co = block % sum;
                        LogUtils.e("ww-----onCharacteristicChanged OAD_REQUEST!######6 wrong co==" + co + "  " + System.currentTimeMillis());
                        oadUtil.oadCountNum = co;
                        oadUtil.resetBlockIndex((short) block);
                    }
                }
            } else {
                if (block == 0) {
                    LogUtils.i("已经写OAD 头部第一部分!");
                }
                return;
            }
            // Progress is the integer percentage of blocks confirmed: block 50 of 200 gives 25.
            // Reports are throttled like the other transfers.
            int p = (block * 100) / oadUtil.getnBlock();
            if (System.currentTimeMillis() - lastProgressTime > 2000 || (System.currentTimeMillis() - lastProgressTime > 1000 && p > 95)) {
                lastProgressTime = System.currentTimeMillis();
                listener.onReceiveCommandData(BleCommand.THERMOMETER_OAD_UPGRADE, 22, "" + p);
            }

        }
    }

    /**
     * Decodes one 16-byte frame from a type 4 or 5 thermometer by its type code; frames of any
     * other length are ignored. Most reply types report their command with 0 or -1 and resume the
     * queue. Live readings (1) and history records (17) send an ACK directly instead, and history
     * end (18) reports everything collected and queues a clock check and a battery read.
     */
    public final void handleAkyData(byte[] data) {
        if (data.length == 16) {
            int type = BleUtils.getAkyDataType(data);
            if (type == 20) {
                String version = BleUtils.getAkyFirmVer(data);
                LogUtils.d("version + " + version);
                firmwareVersion = version;
                // Setting deviceVersion to 1 releases the held commands. GET_DEVICE_DATA is queued
                // before the queue resumes.
                deviceVersion = 1;
                listener.onReceiveCommandData(BleCommand.GET_FIRMWARE_VERSION, 0, version);
                sendDeviceCommand(BleCommand.GET_DEVICE_DATA);
                processNextCommand();
            } else if (type == 8) {
                LogUtils.d("End of bind");
                if (BleUtils.syncAkyDataSuccess(data)) {
                    LogUtils.d("Sync bind success");
                    //回调
                    listener.onReceiveCommandData(BleCommand.BIND_THERMOMETER, 0, "");
                } else {
                    LogUtils.d("Sync bind fail");
                    //回调
                    listener.onReceiveCommandData(BleCommand.BIND_THERMOMETER, -1, "");
                }
                processNextCommand();
            } else if (type == 6) {
                // Operate type 0 is a unit query, and its reply carries the unit, where 1 means
                // Celsius. Any other operate type is a set reply; on success, that value becomes
                // the unit.
                int operateType = BleUtils.getAkyOperateType(data);
                if (operateType == 0x00) { // Get temp unit
                    int unit = BleUtils.syncAkyUnitData(data);
                    celsiusUnit = unit == 1;
                    LogUtils.d("current unit:" + (celsiusUnit ? "℃" : "℉"));

                    listener.onReceiveCommandData(BleCommand.GET_THERMOMETER_UNIT, 0, "" + unit);

                } else { // Set temp unit
                    LogUtils.d("End of sync unit");
                    if (BleUtils.syncAkyUnitSuccess(data)) {
                        celsiusUnit = operateType == 1;
                        LogUtils.d("current unit:" + (celsiusUnit ? "℃" : "℉"));
                        LogUtils.d("Sync unit success");
                        listener.onReceiveCommandData(BleCommand.SYNC_THERMOMETER_UNIT, 0, "" + operateType);
                    } else {
                        LogUtils.d("Sync unit fail");
                        listener.onReceiveCommandData(BleCommand.SYNC_THERMOMETER_UNIT, -1, "");
                    }
                }
                processNextCommand();
            } else if (type == 3) {//同步时间
                LogUtils.d("End of sync time");
                if (BleUtils.syncAkyDataSuccess(data)) {
                    LogUtils.d("Sync time success");
                    listener.onReceiveCommandData(BleCommand.SYNC_TIME, 0, "");
                } else {
                    LogUtils.d("Sync time fail");
                    listener.onReceiveCommandData(BleCommand.SYNC_TIME, -1, "");
                }
                processNextCommand();
            } else if (type == 19) {
                LogUtils.d("End of get time");
                String time = BleUtils.getAkyTimeResult(data);
                listener.onReceiveCommandData(BleCommand.GET_TIME, 0, time);
                // Device and phone clocks are compared in seconds. A gap above 5, for example 8,
                // runs SYNC_TIME directly, and its type 3 reply resumes the queue. A gap of 5 or
                // less resumes the queue here.
                long ms = Math.abs(System.currentTimeMillis() / 1000 - DateUtil.getStringToDate(time));
                if (ms > 5) {
                    LogUtils.d("重新设置体温计时间 " + ms);
                    handleDeviceCommand(BleCommand.SYNC_TIME,null);
                } else {
                    processNextCommand();
                }
            } else if (type == 37) {
                LogUtils.d("End of get measure time");
                int[] mt = BleUtils.getAkyMeasureTime(data);
                //回调
                listener.onReceiveCommandData(BleCommand.GET_THERMOMETER_MEASURE_TIME, 0, mt[0] + "_" + mt[1]);
                processNextCommand();
            } else if (type == 9) {
                LogUtils.d("End of set measure time1");
                if (BleUtils.syncAkyDataSuccess(data)) {
                    LogUtils.d("set measure time1 success");
                    listener.onReceiveCommandData(BleCommand.SET_THERMOMETER_MEASURE_TIME1, 0, "");
                } else {
                    LogUtils.d("set measure time1 fail");
                    listener.onReceiveCommandData(BleCommand.SET_THERMOMETER_MEASURE_TIME1, -1, "");
                }
                processNextCommand();
            } else if (type == 34) {
                LogUtils.d("End of set measure time2");
                if (BleUtils.syncAkyDataSuccess(data)) {
                    LogUtils.d("set measure time2 success");
                    listener.onReceiveCommandData(BleCommand.SET_THERMOMETER_MEASURE_TIME2, 0, "");
                } else {
                    LogUtils.d("set measure time2 fail");
                    listener.onReceiveCommandData(BleCommand.SET_THERMOMETER_MEASURE_TIME2, -1, "");
                }
                processNextCommand();
            } else if (type == 35) {//设置模式
                LogUtils.d("End of set measure mode");
                if (BleUtils.syncAkyDataSuccess(data)) {
                    LogUtils.d("set measure mode success");
                    listener.onReceiveCommandData(BleCommand.SET_THERMOMETER_MODE, 0, "");
                } else {
                    LogUtils.d("set measure mode fail");
                    listener.onReceiveCommandData(BleCommand.SET_THERMOMETER_MODE, -1, "");
                }
                processNextCommand();
            } else if (type == 36) {//获取模式
                int mode = BleUtils.getAkyThermometerMode(data);
                if (mode < BleCommand.MeasureMode.MODE_NAME.length) {
                    LogUtils.d("measure mode:" + SdkContext.getInstance().getString(BleCommand.MeasureMode.MODE_NAME[mode - 1]));
                }
                listener.onReceiveCommandData(BleCommand.GET_THERMOMETER_MODE, 0, "" + mode);
                processNextCommand();
            } else if (type == 7) {
                int power = BleUtils.getAkyBatteryVolume(data);
                LogUtils.d("batteryVolume + " + power);
                listener.onReceiveCommandData(BleCommand.GET_POWER, 0, "" + power);
                processNextCommand();
            } else if (type == 11) {//清空数据指令
                if (BleUtils.syncAkyDataSuccess(data)) {
                    LogUtils.d("clear data success");
                    listener.onReceiveCommandData(BleCommand.CLEAR_THERMOMETER_DATA, 0, "");
                } else {
                    LogUtils.d("clear data fail");
                    listener.onReceiveCommandData(BleCommand.CLEAR_THERMOMETER_DATA, -1, "");
                }
                processNextCommand();
            } else if (type == 1) {
                LogUtils.d("The aky thermometer online data");
                ScPeripheralData sc;
                List<ScPeripheralData> list = new ArrayList<>();
                ArrayList<BleUtils.Data> arr = BleUtils.getAkyOnlineTemp(data);
                for (int i = 0; i < arr.size(); i++) {
                    sc = new ScPeripheralData(arr.get(i).getDateTime(), arr.get(i).getData().doubleValue());
                    list.add(sc);
                }
                // The first reading goes out as the live value and the whole list as data. The ACK
                // is written directly, carrying the reading count, unless the configuration forces
                // outside ACKs.
                listener.onUpdateReceiveData(list.get(0));
                boolean received = listener.onReceiveData(list);
                if (received) {
                    if (config == null || !config.isForceOutsideSendAck()) {
                        BleCommandData bleCommandData = new BleCommandData();
                        bleCommandData.setParam1(list.size());
                        handleDeviceCommand(BleCommand.SEND_TEMP_ACK,bleCommandData); //需要发送ACK
                    }
                } else {
                    LogUtils.d("The aky temp no received");
                }
            } else if (type == 17) {
                LogUtils.d("The aky thermometer new history data");
                ScPeripheralData sc;
                // Each history record is acknowledged on its own with its isEnd value and index,
                // but only when listener.checkReceiver() is true. BleUtils.getNewRecTemp supplies
                // the newest record for a live update, and reportHistoryTemps delivers the full
                // set when isEnd is 1.
                int isEnd = BleUtils.isAkyTempRecComplete(data);
                int index = BleUtils.getAkyDataNum(data);
                BleUtils.Data realData = BleUtils.getNewRecTemp();
                if (realData != null) {
                    sc = new ScPeripheralData(realData.getDateTime(), realData.getData().doubleValue(), 1);
                    listener.onUpdateReceiveData(sc);
                }
                if (listener.checkReceiver()) {
                    //回调
                    final BleCommandData command = new BleCommandData();
                    command.setParam1(isEnd);
                    command.setParam2(index);
                    handleDeviceCommand(BleCommand.SEND_HISTORY_DATA_ACK, command);
                } else {
                    LogUtils.d("The aky temp no received");
                }
                if (isEnd == 1) {
                    reportHistoryTemps();
                }

            } else if (type == 18) {
                LogUtils.d("Sync aky thermometer history data end");
                reportHistoryTemps();
                //回调
                listener.onReceiveCommandData(currentCommand, 0, "");
                // Queued after the report, in this order, so the clock check runs before the
                // battery read.
                sendDeviceCommand(BleCommand.GET_TIME);
                sendDeviceCommand(BleCommand.GET_POWER);
                processNextCommand();

            } else if (type == 32) {
                boolean status = BleUtils.syncAkyDataSuccess(data);
                // Type 32 frames are acted on only while THERMOMETER_OTA_UPGRADE is the current
                // command; at other times they are just logged.
                if (currentCommand != BleCommand.THERMOMETER_OTA_UPGRADE) {
                    LogUtils.d("Device OTA END " + status);
                    return;
                }

                if (status) {
                    LogUtils.d("The device is connected to power, start OTA upgrade");
                } else {
                    LogUtils.d("Device is not connected to power");
                }
                if (status && currentCommandData != null && !TextUtils.isEmpty(currentCommandData.getOtaImgFilepath())) {
                    try {
                        akyOtaUtil = new AkyOtaUtil(this.gatt, OtaFile.getByFilePath(currentCommandData.getOtaImgFilepath()));
                        akyOtaUtil.enableNotifications();
                        listener.onReceiveCommandData(BleCommand.THERMOMETER_OTA_UPGRADE, 11, "");
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onReceiveCommandData(BleCommand.THERMOMETER_OTA_UPGRADE, 13, "");
                        if (deviceType == 5) {
                            sendDeviceCommand(BleCommand.THERMOMETER_OTA_UPGRADE_FAIL);
                        }
                        processNextCommand();
                    }
                } else {
                    // A negative device answer reports 13 with "2". A missing image path reports
                    // 13 with an empty detail.
                    listener.onReceiveCommandData(BleCommand.THERMOMETER_OTA_UPGRADE, 13, status ? "" : "2");
                    processNextCommand();
                }
            }
        }
    }

    /**
     * Opens a paper-box data transfer of len bytes. The window is reset to start at 0 and the
     * shared buffer is emptied, but existing pendingRecords are kept, so records from earlier
     * rounds of the same sync stay in the batch.
     */
    public final void beginDataSync(int len) {
        dataSyncing = true;
        currentIndex = 0;
        totalCount = len;
        receiveBuffer.clear();
        if (pendingRecords == null) {
            pendingRecords = new ArrayList<>();
        }
    }

    /**
     * A type 10 notification carries its flag at byte 4. Flags 10 and 4 pass the raw packet to the
     * listener as GET_DEVICE_DATA, and flag 4 also logs bytes 12 to 16. Other flags are ignored,
     * and the queue is advanced in every case.
     */
    public final void handleStatusPacket(byte[] data) {
        int flag = BleUtils.bytesToInt(data, 4, 1);
        int sn = BleUtils.bytesToInt(data, 2, 2);
        if (flag == 10) {
            listener.onReceiveCommandData(BleCommand.GET_DEVICE_DATA, 0, data);
        } else if (flag == 4) {
            StringBuilder sb = new StringBuilder();
            sb.append(BleUtils.bytesToInt(data, 12, 1)).append(",");
            sb.append(BleUtils.bytesToInt(data, 13, 1)).append(",");
            sb.append(BleUtils.bytesToInt(data, 14, 1)).append(",");
            sb.append(BleUtils.bytesToInt(data, 15, 1)).append(",");
            sb.append(BleUtils.bytesToInt(data, 16, 1));
            LogUtils.d("获仪器当前状态：" + sb.toString());
            listener.onReceiveCommandData(BleCommand.GET_DEVICE_DATA, 0, data);
        }
        processNextCommand();
    }

    /**
     * Handles the paper-box OTA receive characteristic by its first byte. 0xAA starts sending from
     * offset 0, 0xF1 gives the offset at which sending continues, 0xF2 and 0x0F report installing
     * and the final result, and 0xEF supplies available space.
     */
    public final void handleOtaResponse(byte[] data) {
        int cmd = BleUtils.bytesToInt(data, 0, 1);
        int length = data.length;
        if (cmd == 0xAA) {
            // Byte 1 equal to 0x01 turns transferMode on, which lets write completions hand over
            // to handleNextBlock.
            transferMode = data[1] == 0x01;
            listener.onReceiveCommandData(BleCommand.DEVICE_BOX_OTA, 12, "0");
            boolean send = transferMode ? boxOtaUtil.sendPart(0) : boxOtaUtil.sendPart(0);
            LogUtils.d("Transfer mode:" + transferMode + " send:" + send);
            lastProgressTime = System.currentTimeMillis();
            listener.onReceiveCommandData(BleCommand.DEVICE_BOX_OTA, 12, "0");
        } else if (cmd == 0xf1) {
            // Bytes 1 and 2 hold the offset. Sending is delayed 50 ms on the handler, and a false
            // return from sendPart is taken as completion, reported as 14 with "100".
            final int offset = BleUtils.bytesToInt(data, 1, 2);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean send = boxOtaUtil.sendPart(offset);
                    if(!send){
                        listener.onReceiveCommandData(BleCommand.DEVICE_BOX_OTA, 14, "100");
                        processNextCommand();
                        return;
                    }
                    float progress = boxOtaUtil.getProgress();
                    if (System.currentTimeMillis() - lastProgressTime > 2000 || (System.currentTimeMillis() - lastProgressTime > 1000 && progress > 95)) {
                        lastProgressTime = System.currentTimeMillis();
                        listener.onReceiveCommandData(BleCommand.DEVICE_BOX_OTA, 12, "" + progress);
                    }
                }
            }, 50);
        } else if (cmd == 0xf2) {
            LogUtils.d("Installing firmware");
            listener.onReceiveCommandData(BleCommand.DEVICE_BOX_OTA, 12, "100");

        } else if (cmd == 0x0f) {
            // The bytes after the code are decoded as UTF-8 and only logged. Success is reported
            // whatever they say.
            byte[] temp = new byte[data.length - 1];
            for (int i = 1; i < data.length; i++) {
                temp[i - 1] = data[i];
            }
            LogUtils.d("OTA result: " + new String(temp, Charset.forName("UTF-8")));
            listener.onReceiveCommandData(BleCommand.DEVICE_BOX_OTA, 14, "100");

        } else if (cmd == 0xef) {
            // Two 3-byte fields are subtracted, bytes 1 to 3 minus bytes 4 to 6: for example,
            // 100000 and 40000 leave 60000.
            int space = BleUtils.bytesToInt(data, 1, 3) - BleUtils.bytesToInt(data, 4, 3);
            LogUtils.d("Available space: " + space);
            if(boxOtaUtil!=null){
                boxOtaUtil.setAvailableSpace(space);
            }

        }


    }

    /**
     * Decodes type 7 notifications. The fff1 characteristic carries protocol replies keyed by
     * data[0], covering authentication, key exchange, time sync and battery. fff4 carries a live
     * temperature, and fff3 carries history records, which are read one at a time by re-queuing
     * GET_DEVICE_DATA until the state is 2 or -1.
     */
    public final void handleDeviceInfoNotify(String uuid, byte[] data) {
        if (uuid.equalsIgnoreCase("0000fff1-0000-1000-8000-00805f9b34fb")) {
            LogUtils.d("收到固件返回信息");
            byte sn = data[0];
            if (sn == 0x21) {
                byte code = data[1];
                // Code 0 continues start-up with a time sync. Code 1 drops the link and reports
                // DISCONNECTED.
                if (code == 0x00) {
                    LogUtils.d(deviceTag + " 鉴权成功,连接成功 ");
                    LogUtils.d("==== 同步设备时间===：");
                    sendDeviceCommand(BleCommand.SYNC_TIME);
                    processNextCommand();
                } else if (code == 0x01) {
                    LogUtils.d(deviceTag + " 身份验证失败 ");
                    if (gatt != null) {
                        gatt.close();
                        gatt.disconnect();
                        gatt = null;
                    }
                    connectState = BluetoothGatt.STATE_DISCONNECTED;
                    if (listener != null) {
                        listener.onConnectionStateChange(BluetoothGatt.STATE_DISCONNECTED);
                    }
                    return;
                }
            } else if (sn == 0x20) { //密钥回调
                LogUtils.d(deviceTag + " 密钥回调 ");
                // The whole notification, including its leading code byte, is sent back as the
                // verification key.
                byte[] key = data;

                BleCommandData command = new BleCommandData();
                command.setData(key);
                sendDeviceCommand(BleCommand.IFEVER_DEVICE_VERIFY, command);
                processNextCommand();
                return;
            } else if (sn == 0x11) {
                LogUtils.d(deviceTag + " 同步时间成功 ");
                LogUtils.d("==== 准备延时获取历史数据===：");
                BleCommandData command = new BleCommandData();
                command.setValue(1);
                sendDeviceCommand(BleCommand.GET_DEVICE_DATA, command);
                processNextCommand();
                return;
            } else if (sn == 0x24) { //查看电池电量
                byte v = data[1];
                LogUtils.e("TAG", "电池电量 = " + v);
                listener.onReceiveCommandData(BleCommand.GET_DEVICE_DATA, 0, "" + v);
                processNextCommand();
                return;
            } else if (sn == 0x11) { //数据矫正成功
                short block = BleUtils.getShort(data, 1);
                LogUtils.e("TAG", deviceTag + " 数据矫正成功,正在打开数据 " + block);
                if (BleUtils.isSyncHistoryData()) {
                    BleCommandData command = new BleCommandData();
                    command.setValue(1);
                    sendDeviceCommand(BleCommand.GET_DEVICE_DATA, command);
                } else {
                    sendDeviceCommand(BleCommand.GET_POWER);
                }
                processNextCommand();
            } else if (sn == (byte) 0xBA) {//电池电量
                // The level comes from the last two bytes read as a little-endian value through
                // their hex text: a string ending in 2D03 becomes 032D, which is 813 and gives
                // 100. Bands: 813 and up gives 100, 794 gives 80, 784 gives 60, 765 gives 40, 651
                // to 764 keeps 20, 1 to 650 gives 0, and 0 gives -1, which is reported as a
                // failure. A hex string of three characters or fewer keeps 20.
                String decimalData = BleUtils.byteArrayToHexStr(data);
                int battery = 20;
                if(decimalData.length()>3){
                    decimalData = decimalData.substring(decimalData.length() - 4);
                    String data2 = decimalData.substring(decimalData.length() - 2) + decimalData.substring(0, 2);
                    int decimal = Integer.parseInt(data2, 16);
                    LogUtils.d(decimalData +"   ===dataStr== " + decimalData.substring(decimalData.length() - 2) + decimalData.substring(0, 2));
                    LogUtils.d( decimal + " batter value : " + data[1] +" ===  " +data[2]);
                    // 根据十进制数据值判断电池电量
                    if (decimal >= 813) {
                        battery = 100;
                    } else if (decimal >= 794) {
                        battery = 80;
                    } else if (decimal >= 784) {
                        battery = 60;
                    } else if (decimal >= 765) {
                        battery = 40;
                    } else if (decimal < 675) {
                        if (decimal <= 650 && decimal > 0) {
                            battery = 0;
                        } else if(decimal<=0){
                            battery = -1;
                        }
                    }
                }

                LogUtils.d("battery:" + battery);
                if(battery > -1){
                    listener.onReceiveCommandData(BleCommand.GET_DEVICE_DATA, 0, "" + battery);
                }else{
                    listener.onReceiveCommandData(BleCommand.GET_DEVICE_DATA, -1, "");
                }
                processNextCommand();
                return;
            }
        } else if (uuid.equalsIgnoreCase("0000fff4-0000-1000-8000-00805f9b34fb")) {
            // The temperature is the short at offset 4 divided by 10: 365 gives 36.5. Any value up
            // to 25.0, such as 250, is replaced by 24.0.
            double temp = BleUtils.getShort(data, 4) / 10.0;
            if(temp<=25){
                temp = 24.0;
            }
            byte heat = data[0];
            byte env = data[1];
            byte raw = data[2];
            byte surface = data[3];
            String measureTime = DateUtil.getDate();
            LogUtils.d(" 数据回调,温度：" + temp + " ,时间=" + measureTime);
            ArrayList<ScPeripheralData> list = new ArrayList<>();
            list.add(new ScPeripheralData(measureTime, temp));
            listener.onReceiveCommandData(BleCommand.GET_DEVICE_DATA, 0, "");
            listener.onReceiveData(list);
            processNextCommand();
        } else if (uuid.equalsIgnoreCase("0000fff3-0000-1000-8000-00805f9b34fb")) {//历史数据
            // From the branches below: -1 means no records, 0 requests the first record, 1
            // requests the next one with the current record's bytes, and 2 means all records have
            // been read.
            int state = BleUtils.parseIFeverTempRecData(data);

            if (state == -1) {
                LogUtils.d(deviceTag + " 0条历史数据 关闭历史数据");
                listener.onReceiveData(new ArrayList<>());
                listener.onReceiveCommandData(currentCommand, 0, "");
                // History is closed by queuing GET_DEVICE_DATA with null data, which becomes value
                // 0. The battery read is queued after the queue has already been advanced, so it
                // runs on the following round.
                sendDeviceCommand(BleCommand.GET_DEVICE_DATA, null);
                processNextCommand();
                sendDeviceCommand(BleCommand.GET_POWER);
                return;
            } else if (state == 0) {
                // 获取第一条历史数据
                LogUtils.d(deviceTag + " 获取第一条历史数据");
                BleCommandData command = new BleCommandData();
                command.setValue(2);
                sendDeviceCommand(BleCommand.GET_DEVICE_DATA, command);
                processNextCommand();
                return;
            } else if (state == 1) {
                BleCommandData command = new BleCommandData();
                command.setValue(2);
                command.setData(data);
                sendDeviceCommand(BleCommand.GET_DEVICE_DATA, command);
                processNextCommand();

                return;
            } else if (state == 2) {//所有数据获取完成
                // Uses the same steps as reportHistoryTemps: records from BleUtils, marked as type
                // 1, sorted by date and delivered even when the list is empty.
                List<ScPeripheralData> recList = new ArrayList<>();
                ScPeripheralData sc;
                ArrayList<BleUtils.Data> arr = BleUtils.getRecTemps();
                for (int i = 0; i < arr.size(); i++) {
                    sc = new ScPeripheralData(arr.get(i).getDateTime(), arr.get(i).getData().doubleValue());
                    sc.setType(1);
                    recList.add(sc);
                }
                if (recList.isEmpty()) {
                    LogUtils.d("The ifever does not have any temperature...");
                } else {
                    Collections.sort(recList, new Comparator<ScPeripheralData>() {
                        @Override
                        public int compare(ScPeripheralData scPeripheralData, ScPeripheralData t1) {
                            return scPeripheralData.getDate().compareTo(t1.getDate());
                        }
                    });
                }
                listener.onReceiveData(recList);
                listener.onReceiveCommandData(currentCommand, 0, "");
                LogUtils.d(deviceTag + " 数据取完，关闭历史数据 ");
                sendDeviceCommand(BleCommand.GET_DEVICE_DATA, null);
                processNextCommand();
                sendDeviceCommand(BleCommand.GET_POWER);
            }
        }

    }

    /**
     * Ends a paper-box history sync by handing every collected record to the listener in one list,
     * which is empty if none were collected, and clearing the sync flags. pendingRecords stays
     * null until the next beginDataSync.
     */
    public void finishDataSync() {
        if (pendingRecords == null) {
            pendingRecords = new ArrayList<>();
        }
        historyPending = false;
        dataSyncing = false;
        listener.onReceiveData(pendingRecords);
        pendingRecords = null;
    }

    /**
     * Decodes a type 9 notification by its flag, length and result fields. Most flags report their
     * command and fall through to processNextCommand at the end. The transfer flags 16, 17, 71 and
     * 72, and a start-test reply during a sync, return early once they have sent the next chunk
     * request directly or handed off to a callback that resumes the queue itself.
     */
    public final void handlePaperBoxData(byte[] data) {
        int flag = BleUtils.getPaperBoxDataType(data);
        int length = BleUtils.getPaperBoxDataLength(data);
        int result = BleUtils.getPaperBoxDataResult(data);
        // For the firmware version reply, deviceVersion 1 releases the held commands, and battery
        // and device info are queued behind them.
        if (flag == 1) {
            String version = BleUtils.getPaperBoxFirmVer(data);
            firmwareVersion = version;
            deviceVersion = 1;
            listener.onReceiveCommandData(BleCommand.GET_FIRMWARE_VERSION, 0, version);
            PaperBoxInfo pb = PaperBoxInfo.parseDeviceData(data);
            listener.onReceiveCommandData(BleCommand.DEVICE_BOX_VERSION, 0, new Gson().toJson(pb));

            sendDeviceCommand(BleCommand.GET_POWER);
            sendDeviceCommand(BleCommand.GET_DEVICE_INFO);
        } else if (flag == 2) {
            String code = "" + result;
            LogUtils.d("选择检测：" + code);
            listener.onReceiveCommandData(BleCommand.SET_MEASURE_RID, 0, code);
        } else if (flag == 4) {
            String rid = "" + result;
            LogUtils.d("设置检测ID：" + rid);
            listener.onReceiveCommandData(BleCommand.SET_MEASURE_UID, 0, rid);
        } else if (flag == 5) {
            String time = "" + result;
            LogUtils.d("设置孵育时间：" + time);
            listener.onReceiveCommandData(BleCommand.SET_MEASURE_TIME, 0, time);
        } else if (flag == 9) {
            LogUtils.d("执行开始检测命令：" + result);
            // Result 2 starts reading stored results: data if the version is known, otherwise the
            // version first. During an active transfer the queue is not advanced here, so the
            // transfer keeps control.
            if (result == 2) {
                if (!TextUtils.isEmpty(firmwareVersion)) {
                    sendDeviceCommand(BleCommand.GET_DEVICE_DATA);
                } else {
                    sendDeviceCommand(BleCommand.GET_FIRMWARE_VERSION);
                }
                listener.onReceiveCommandData(BleCommand.DEVICE_START_TEST, 0, "" + result);
                if (dataSyncing || imageSyncing) {
                    return;
                }
            } else {
                // Failures combine flag and result as flag × 10 + result, so result 3 gives "93".
                // Result 1 reports success with "1".
                listener.onReceiveCommandData(BleCommand.DEVICE_START_TEST, result == 1 ? 0 : -1, "" + (result == 1 ? result : flag * 10 + result));
            }
        } else if (flag == 22) {
            String setMode = "" + result;
            LogUtils.d("设置离线：" + setMode);
            listener.onReceiveCommandData(BleCommand.DEVICE_OFFLINE_TEST, result == 1 ? 0 : -1, setMode);
        } else if (flag == 6) {
            PaperBoxInfo pbi = PaperBoxInfo.parseData(data);
            LogUtils.d("获仪器当前状态：" + pbi);
            listener.onReceiveCommandData(BleCommand.GET_DEVICE_INFO, 0, new Gson().toJson(pbi));
            int state = pbi.getState();
            int hasPaper = pbi.getHasPaper();
            // When paper is present, the box-info lookup is queued. The clock check is queued in
            // every case.
            if (hasPaper == 1) {
                sendDeviceCommand(BleCommand.GET_DEVICE_BOX_INFO);
            }
            sendDeviceCommand(BleCommand.GET_TIME);
        } else if (flag == 36) {
            LogUtils.d("End of get time");
            String time = BleUtils.getPaperBoxTimeResult(data);
            listener.onReceiveCommandData(BleCommand.GET_TIME, 0, time);
            // Unlike types 4/5, a clock gap above 5 s queues SYNC_TIME rather than running it
            // directly.
            long ms = Math.abs(System.currentTimeMillis() / 1000 - DateUtil.getStringToDate(time));
            if (ms > 5) {
                LogUtils.d("重新设置仪器时间 " + ms);
                sendDeviceCommand(BleCommand.SYNC_TIME);
            }
        } else if (flag == 16) {
            String size = "" + result;
            // A 2-byte payload with result 2 means nothing is stored, which closes the sync and
            // delivers everything collected so far. Otherwise result is the record length in
            // bytes.
            if (length == 2 && result == 2) {
                LogUtils.d("不存在需要同步的数据");
                finishDataSync();
            } else {
                LogUtils.d("当前未同步数据的数据长度：" + result);
                // A size reply during a data or image transfer must not reset the shared window,
                // so the size request is queued again instead.
                if (dataSyncing || imageSyncing) {
                    sendDeviceCommand(BleCommand.GET_DEVICE_DATA);
                    return;
                }
                // Example: result 100, without the all-data setting, opens a 100-byte window,
                // requests bytes 0 to 32 and reports "100" as the size.
                beginDataSync(result);
                boolean send = requestNextDataChunk();
                listener.onReceiveCommandData(BleCommand.GET_DEVICE_DATA, 0, size);
                if (send) {
                    return;
                }
            }
        } else if (flag == 17) {
            if (length == 2 && result == 2) {
                LogUtils.d("不存在需要同步的数据");
                finishDataSync();
            } else {
                // Payload bytes start at offset 4 and length counts them. The loop also stops at
                // the end of the notification, so a short packet adds only the bytes it holds.
                for (int i = 0; i < length && i + 4 < data.length; i++) {
                    receiveBuffer.add(data[i + 4]);
                }
                if (requestNextDataChunk()) {
                    return;
                }
                Byte[] obj = receiveBuffer.toArray(new Byte[0]);
                receiveBuffer.clear();
                final String time = BleUtils.getPaperBoxDataTimeResult(obj);
                // The multi-line parser is chosen when the version string sorts at or after a
                // fixed threshold and more than 23 bytes were assembled. Both parsers add one
                // record to pendingRecords and acknowledge it. The device's flag 18 answer queues
                // the next size request, so records are read one by one until flag 16 reports none
                // left.
                if (!TextUtils.isEmpty(firmwareVersion) && firmwareVersion.compareTo("20250920") >= 0 && obj.length > 23) {
                    LogUtils.d("使用多条TC线协议解析数据");
                    PaperBoxModel.getPaperResultMulLine(time, obj, new PaperBoxModel.Callback() {
                        @Override
                        public void fail(PaperResultResp.PaperResult data) {
                            ScPeripheralData sc = new ScPeripheralData(data);
                            sc.setDate(time);
                            pendingRecords.add(sc);
                            // Parser code -10 ends the sync at once instead of acknowledging the
                            // record.
                            if (data.getCode() == -10) {
                                finishDataSync();
                            } else {
                                handleDeviceCommand(BleCommand.SEND_HISTORY_DATA_ACK, null);
                            }
                        }

                        @Override
                        public void success(PaperResultResp.PaperResult data) {
                            ScPeripheralData sc = new ScPeripheralData(data);
                            sc.setDate(time);
                            pendingRecords.add(sc);
                            handleDeviceCommand(BleCommand.SEND_HISTORY_DATA_ACK, null);
                        }
                    });
                } else if (!TextUtils.isEmpty(firmwareVersion)) {

                    LogUtils.d("使用单条TC线协议解析数据");
                    PaperBoxModel.getPaperResult(time, obj, new PaperBoxModel.Callback() {
                        @Override
                        public void fail(PaperResultResp.PaperResult data) {
                            ScPeripheralData sc = new ScPeripheralData(data);
                            sc.setDate(time);
                            pendingRecords.add(sc);
                            // Same handling as the multi-line variant, except this one also
                            // resumes the queue after finishing.
                            if (data.getCode() == -10) {
                                finishDataSync();
                                processNextCommand();
                            } else {
                                handleDeviceCommand(BleCommand.SEND_HISTORY_DATA_ACK, null);
                            }

                        }

                        @Override
                        public void success(PaperResultResp.PaperResult data) {
                            ScPeripheralData sc = new ScPeripheralData(data);
                            sc.setDate(time);
                            pendingRecords.add(sc);
                            handleDeviceCommand(BleCommand.SEND_HISTORY_DATA_ACK, null);
                        }
                    });
                }
                return;

            }
        } else if (flag == 23) {
            LogUtils.d("重置数据：" + result);
            listener.onReceiveCommandData(BleCommand.CLEAR_DEVICE_DATA, 0, "" + result);
        } else if (flag == 18) {
            LogUtils.d("删除检测：" + result);
            // Flag 18 answers the record ACK. Clearing dataSyncing and queuing GET_DEVICE_DATA
            // asks for the size of the next record, which is then opened with a fresh window.
            listener.onReceiveCommandData(BleCommand.SEND_HISTORY_DATA_ACK, result == 1 ? 0 : -1, "" + (result == 1 ? result : flag * 10 + result));
            dataSyncing = false;
            sendDeviceCommand(BleCommand.GET_DEVICE_DATA);
        } else if (flag == 19) {
            // Converted piecewise: above 4050 is 100 and below 3400 is 0. From 3400 to 3499 it
            // rises 0.2 per unit, so 3450 gives 10. From 3500 it is 20 plus 0.8 per 5.5 units, so
            // 3775 gives 60 and 4050 gives 100. The result is truncated to an int.
            double battery = 0;
            if (result > 4050) {
                battery = 100;
            } else if (result < 3400) {
                battery = 0;
            } else if (result < 3500) {
                battery = (result - 3400.0) / 1.0 * 0.2;
            } else {
                battery = (result - 3500.0) / 5.5 * 0.8 + 20;
            }
            int b = (int) battery;
            String batteryStr = b + "";
            LogUtils.d("查询当前电压：" + result + " 电量：" + batteryStr);
            listener.onReceiveCommandData(BleCommand.GET_POWER, 0, batteryStr);
        } else if (flag == 20) {
            LogUtils.d("命令接收成功，1s 后设备自动重启：" + result);
            listener.onReceiveCommandData(BleCommand.DEVICE_REBOOT, 0, "" + result);
        } else if (flag == 24) {
            // Bytes 4-5 hold the reaction time and bytes 6-7 the card batch id. Both must be
            // positive for the lookup. Its answer arrives later through the callback, with the
            // reaction time copied in.
            final int reactTime = BleUtils.bytesToInt(data, 4, 2);
            int cardBatchId = BleUtils.bytesToInt(data, 6, 2);
            PaperDetailResp.Data pdp = new PaperDetailResp.Data();
            pdp.setCardBatchId(cardBatchId);
            pdp.setReactTime(reactTime);
            if (cardBatchId > 0 && reactTime > 0) {
                PaperBoxModel.getPaperDetail(cardBatchId, new PaperBoxModel.CallbackDetail() {
                    @Override
                    public void fail(int code, String msg) {
                        listener.onReceiveCommandData(BleCommand.GET_DEVICE_BOX_INFO, -1, "-10");
                    }

                    @Override
                    public void success(PaperDetailResp.Data obj) {
                        obj.setReactTime(reactTime);
                        listener.onReceiveCommandData(BleCommand.GET_DEVICE_BOX_INFO, 0, new Gson().toJson(obj));
                    }
                });
            } else {
                listener.onReceiveCommandData(BleCommand.GET_DEVICE_BOX_INFO, -1, "1363");
            }
        } else if (flag == 0) {
            LogUtils.d("发送的指令错误：" + result);
            listener.onReceiveCommandData(currentCommand, -1, "" + result);
        } else if (flag == 136) {
            LogUtils.d("仪器主动上报指令：" + result);
            // Results above 2 are failures coded flag × 10 + result, so 5 gives "1365". Result 2
            // also queues a device-info request.
            listener.onReceiveCommandData(BleCommand.DEVICE_INFO_NOTIFY, result > 2 ? -1 : 0, "" + ((result > 2) ? flag * 10 + result : result));
            if (result == 2) {
                sendDeviceCommand(BleCommand.GET_DEVICE_INFO);
            }
        } else if (flag == 35) {
            LogUtils.d("End of sync time");
            listener.onReceiveCommandData(BleCommand.SYNC_TIME, 0, "");
        } else if (flag == 80) {
            LogUtils.d("start ota");
            listener.onReceiveCommandData(BleCommand.DEVICE_BOX_OTA, 0, "");
        } else if (flag == 70) {
            // Any result other than 3 continues by queuing an image-size request. The null data
            // makes executeCommand ask for the size.
            if (result != 3) {
                sendDeviceCommand(BleCommand.GET_DEVICE_BOX_IMAGE_DATA);
            }
            listener.onReceiveCommandData(BleCommand.GET_DEVICE_BOX_IMAGE, result == 3 ? -1 : 0, "" + ((result == 3) ? flag * 10 + result : result));
        } else if (flag == 71) {
            // The image size is the 4-byte value at offset 4.
            int size = BleUtils.bytesToInt(data, 4, 4);
            if (length == 2 && (result == 2)) {
                LogUtils.d("不存在需要同步的图片");
                clearImageSync();
                listener.onReceiveCommandData(BleCommand.GET_DEVICE_BOX_IMAGE_DATA, -1, "" + (flag * 10 + result));
            } else {
                LogUtils.d("当前未同步图片的数据长度：" + size);
                if (dataSyncing || imageSyncing) {
                    sendDeviceCommand(BleCommand.GET_DEVICE_BOX_IMAGE_DATA);
                    return;
                }
                beginImageSync(size);
                // Example with packetSize 20 and a 32-byte image: requests 0-10, 10-20, then 20-29
                // instead of 20-30, then 29-32.
                boolean send = requestNextImageChunk();
                if (send) {
                    return;
                }
            }
        } else if (flag == 72) {
            if (length == 2 && (result == 2 || result == 3)) {
                LogUtils.d("不存在需要同步的图片数据");
                clearImageSync();
                listener.onReceiveCommandData(BleCommand.GET_DEVICE_BOX_IMAGE_DATA, -1, "" + (flag * 10 + result));
            } else {
                for (int i = 0; i < length && i + 4 < data.length; i++) {
                    receiveBuffer.add(data[i + 4]);
                }
                if (requestNextImageChunk()) {
                    return;
                }
                // The assembled bytes are copied out of the shared buffer and saved through
                // PaperBoxModel. Both outcomes clear image syncing and resume the queue from the
                // callback, which is why this path returns before the common processNextCommand.
                byte[] obj = new byte[receiveBuffer.size()];
                for (int i = 0; i < receiveBuffer.size(); i++) {
                    obj[i] = receiveBuffer.get(i);
                }
                PaperBoxModel.savePaperImage(obj, new PaperBoxModel.CallbackImage() {
                    @Override
                    public void fail(int code, String msg) {
                        listener.onReceiveCommandData(BleCommand.GET_DEVICE_BOX_IMAGE_DATA, -1, "" + code);
                        clearImageSync();
                        processNextCommand();
                    }

                    @Override
                    public void success(String data) {
                        listener.onReceiveCommandData(BleCommand.GET_DEVICE_BOX_IMAGE_DATA, 0, data);
                        clearImageSync();
                        processNextCommand();
                    }
                });
                return;

            }
        } else if (flag == 73) {
            LogUtils.d("释放图片：" + result);
            listener.onReceiveCommandData(BleCommand.CLEAR_DEVICE_BOX_IMAGE, 0, "");
            // Releasing the image on the device also clears the image transfer flag here.
            imageSyncing = false;
        } else if (flag == 25) {
            LogUtils.d("设置超时：" + result);
            listener.onReceiveCommandData(BleCommand.SET_DEVICE_BOX_TIMEOUT, result == 1 ? 0 : -1, "" + ((result == 1) ? result : flag * 10 + result));
        } else if (flag == 69) {
            LogUtils.d("设置试纸卡ID：" + result);
            listener.onReceiveCommandData(BleCommand.SET_DEVICE_BOX_CARD_ID, result == 1 ? 0 : -1, "" + ((result == 1) ? result : flag * 10 + result));
        } else if (flag == 52) {
            LogUtils.d("设置试纸卡测试线：" + result);
            // Flag 52 answers both card-line setting commands, so it reports against
            // currentCommand.
            listener.onReceiveCommandData(currentCommand, result == 1 ? 0 : -1, "" + ((result == 1) ? result : flag * 10 + result));
        } else if (flag == 51) {
            PaperBoxInfo pbi = PaperBoxInfo.parsePaperLine(data);
            listener.onReceiveCommandData(BleCommand.GET_DEVICE_BOX_CARD_LINE_STATUS, 0, new Gson().toJson(pbi));
        } else {
            LogUtils.d("收到指令数据：" + flag + "," + length);
        }
        // Common tail: every flag that did not return above resumes the queue, including unknown
        // flags.
        processNextCommand();
    }

    /**
     * Opens an image transfer over the same window and buffer that data transfers use, which is
     * why the size handlers refuse to start one while either sync is active. Unlike beginDataSync,
     * it touches no record list.
     */
    public final void beginImageSync(int len) {
        currentIndex = 0;
        totalCount = len;
        receiveBuffer.clear();
        imageSyncing = true;
    }

    /**
     * Only clears the flag. currentIndex, totalCount and receiveBuffer stay as they are until the
     * next transfer resets them.
     */
    public final void clearImageSync() {
        imageSyncing = false;
    }
}
