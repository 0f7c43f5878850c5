/*
 * Runs the thermometer binding screen: it checks location, permission and the Bluetooth adapter,
 * scans, connects to the first matching peripheral, and binds it to the user. Once the device
 * reports its firmware version, the unit and time are pushed to it, a hardware type is derived
 * from the device name or the firmware major number, and a MAC sync is started through
 * MacBindSyncTask. When a SyncMACAddressForBindMsg arrives on the EventBus, checkAndBinding either
 * saves the record locally or sends it to the server through the presenter. Every outcome comes
 * back as a BindResponseEvent handled in dealRegisterMsg, which saves the binding and navigates.
 * deviceAddr, deviceName, firmwareVersion and hardwareType are shared across these steps, so the
 * firmware reply must come before binding.
 */
package com.jalnolor.shecare.personal.device;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.jalnolor.bluetoothsdk.BleCommand;
import com.jalnolor.bluetoothsdk.Config;
import com.jalnolor.bluetoothsdk.ScPeripheralManager;
import com.jalnolor.bluetoothsdk.listener.ReceiveDataListenerAdapter;
import com.jalnolor.bluetoothsdk.listener.ScanResultListener;
import com.jalnolor.bluetoothsdk.model.BleCommandData;
import com.jalnolor.bluetoothsdk.model.ScPeripheral;
import com.jalnolor.bluetoothsdk.model.ScPeripheralData;
import com.jalnolor.bluetoothsdk.util.BleTools;
import com.jalnolor.bluetoothsdk.util.LogUtils;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.RouterUtils;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.CycleConstants;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.db.sync.MacBindSyncTask;
import com.jalnolor.shecare.common.dialog.LoadingNumDialog;
import com.jalnolor.shecare.common.eventbusmsg.BindResponseEvent;
import com.jalnolor.shecare.common.eventbusmsg.ConnectStateMsg;
import com.jalnolor.shecare.common.eventbusmsg.FirmwareVersionMsg;
import com.jalnolor.shecare.common.eventbusmsg.InOtherBLEActivityMsg;
import com.jalnolor.shecare.common.TemperatureUtils;
import com.jalnolor.shecare.common.util.PermissionUtils;
import com.jalnolor.shecare.common.util.NetworkUtils;
import com.jalnolor.shecare.http.model.BindingHardwareInfo;
import com.jalnolor.shecare.http.postreq.BindingHardwareReq;
import com.jalnolor.shecare.log.LogManager;
import com.jalnolor.shecare.personal.model.HardwareManager;
import com.jalnolor.shecare.server.PushRegisterUtil;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.ReminderManager;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.xtremeprog.sdk.ble.BleGattCharacteristic;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import event.LocationServiceEvent;
import com.jalnolor.shecare.base.eventbus.TemperatureBleScanEventBus;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

import app.db.RecordDao2;

import com.jalnolor.shecare.info.AppSessionState;
import app.util.DeviceUtils;
import contract.BindingHardwareContract;
import presenter.BindingHardwarePresenterImpl;
import hardware.HardwareInfo;
import com.jalnolor.shecare.common.eventbusmsg.sync.SyncMACAddressForBindMsg;
import com.jalnolor.shecare.common.services.ble.BleLogger;
import com.jalnolor.shecare.common.services.ble.BleConstants;
import com.jalnolor.shecare.log.AppLogger;

/**
 * 体温计绑定页面：扫描、连接设备并绑定
 */
public class MyDeviceVersion2Activity extends BaseActivity implements View.OnClickListener,BindingHardwareContract.BindingHardwareView{

    /**
     * Set to the ok or false drawable by handleScan and bleStateReceiver, following whether the
     * adapter is on.
     */
    public ImageView stepFirstImage;// 第一步按钮---检查蓝牙是否开启
    /**
     * Set by updateConnectionState on connect and disconnect.
     */
    public ImageView stepSecondImage;// 第二步按钮---连接蓝牙
    private TopBar topBar;

    /**
     * Created by showProgressNumDialog and nulled on dismiss, so a second dismiss does nothing.
     */
    private Dialog loadingDialog;

    /**
     * Name of the peripheral picked during the scan; handleFirmwareInfo and the GET_DEVICE_DATA
     * branch compare it against fixed names to choose the hardware type.
     */
    private String deviceName;

    /**
     * Singleton reference set in initBleManager; it must be initialised before any scan or connect
     * call.
     */
    private ScPeripheralManager scPeripheralManager;
    /**
     * Kept in a field so onDestroy can remove the same instance it added.
     */
    private ReceiveDataListenerAdapter receiveDataListener;
    public BleGattCharacteristic akyReceiveCharacteristic;
    public BleGattCharacteristic bleGattOADReqCharacteristic;
    public BleGattCharacteristic bleGattOADBlockCharacteristic;
    public BleGattCharacteristic akySendCharacteristic;
    public BleGattCharacteristic bindPhoneCharacteristic;// 绑定手机
    public BleGattCharacteristic firmwareTimeSyncCharacteristic;
    public com.xtremeprog.sdk.ble.IBle mBle;
    /**
     * MAC of the chosen peripheral, set in the scan callback before connecting; null until the
     * first match, which updateConnectionState checks before showing the binding toast.
     */
    public String deviceAddr;
    /**
     * Copied from BleConstants.firmwareVersion in handleFirmwareInfo and sent with every bind
     * request and hardware record; null until the device reports.
     */
    public String firmwareVersion = null;
    /**
     * Server response stored by onSuccess(info) and cleared by the local onSuccess();
     * dealRegisterMsg reads it for VIP data and the course redirect.
     */
    private BindingHardwareInfo bindingHardwareInfo;//绑定信息
    /**
     * Record saved unsynced just before the server request; onSuccess(info) marks it synced and
     * clears it.
     */
    private HardwareInfo pendingHardwareRecord;//待服务器确认的硬件信息
    /**
     * One event object reused for every result post; its response code is overwritten each time
     * before posting.
     */
    BindResponseEvent bindResultEvent = new BindResponseEvent();
    /**
     * 指定硬件类型
     */
    public int hardwareType;
    /**
     * Response codes read from BindResponseEvent.getRespCode in dealRegisterMsg; the bind-result
     * methods of this class post codes 3 and 4.
     */
    private static final int RESP_CHECK_BIND_SUCCESS = 0;
    private static final int RESP_CHECK_BIND_FAILURE = 1;
    private static final int RESP_BIND_REPEATED      = 2;
    private static final int RESP_BIND_SUCCESS       = 3;
    private static final int RESP_BIND_FAILURE       = 4;
    public static final int SEL_WRONG_GEN = 5;
    /**
     * Per-user preference store; every write here is keyed by the current session user name.
     */
    private RecordDao2 preferenceManager;

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * the scan timeout and delayed scan starts run on the main looper.
     */
    private Handler handler= new Handler();
    /**
     * True from just before startScan until a stop call or the timeout; handleScan will not
     * schedule a new scan while it is true.
     */
    private boolean scanning = false;//是否扫描中
    /**
     * Set on connect and cleared on disconnect, or when the GET_DEVICE_DATA branch uses it, so
     * that branch runs at most once per connection.
     */
    private boolean deviceConnected;//是否检测到连接
    /**
     * Once set, the adapter enable prompt is not shown again while this activity lives.
     */
    private boolean bleAdapterPromptShown;//是否已提示开启蓝牙
    /**
     * Set when the permission dialog is denied; after that checkBleConditions fails without
     * opening the dialog again.
     */
    private boolean permissionDenied;

    /**
     * 1000 × 60 × 30 = 1,800,000 ms, which is 30 minutes before a running scan is stopped.
     */
    private static final long SCAN_PERIOD_MS = 1000 * 60 * 30;  //扫描的时长
    /**
     * Holds the currently scheduled timeout so it can be removed before a new one is posted;
     * otherwise an old timeout could stop a newer scan.
     */
    private Runnable scanTimeoutTask = null;
    /**
     * MACs taken during a scan, keyed by address; cleared at the start of every scanLeDevice call,
     * whether it starts or stops a scan.
     */
    public Map<String, Boolean> deviceFoundMap = new HashMap<>();

    /**
     * Read from the intent in onCreate; -1 means no extra was given and no device filter is
     * applied.
     */
    private int targetDeviceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The session flags are set and the preference store is obtained before the BLE manager is
        // created, because its callbacks write to both. The views are found before the receiver is
        // registered, since it updates stepFirstImage.
        AppLogger.i("get in MyDeviceVersion3Activity! onCreate()!");
        setContentView(R.layout.activity_my_device_version2);
        targetDeviceType = getIntent().getIntExtra("targetDeviceType", -1);
        AppSessionState.getInstance().setBindActivityActive(true);
        AppSessionState.getInstance().setBindState(true);
        preferenceManager = DbProvider.getInstance(App.getInstance()).getDBManager();
        // Posted once on creation so other bus subscribers learn this screen is open.
        EventBus.getDefault().post(new InOtherBLEActivityMsg());
        initView();
        initBleManager();
        registerBleReceiver();
    }

    /**
     * Checks location, an earlier denial, the permission and the adapter, in that order, and
     * returns false at the first failure. Each failure has its own side effect: a location event,
     * the permission dialog or the one-time enable prompt. scanLeDevice(true) does nothing unless
     * this returns true.
     */
    private boolean checkBleConditions() {
        if (!BleTools.isLocationEnable(MyDeviceVersion2Activity.this)) {
            // A LocationServiceEvent with argument 1 is posted for a subscriber to act on; no scan
            // starts.
            EventBus.getDefault().post(new LocationServiceEvent(1));
            return false;
        }

        // After a denial the dialog is not shown again, so scanning stays blocked for the rest of
        // this activity.
        if (permissionDenied) {
            return false;
        }

        if (!BleTools.checkBlePermission(MyDeviceVersion2Activity.this)) {
            //检查权限
            PermissionUtils.showRequestBlePermissionDialog(this, new PermissionUtils.PermissionCallback() {
                @Override
                public void onGranted() {

                }

                @Override
                public void onDenied(Context context, int requestCode, boolean showRationale) {
                    super.onDenied(context, requestCode, showRationale);
                    permissionDenied = true;
                }
            });
            return false;
        }

        if (!BleTools.checkBleEnable()) {
            //检查开启蓝牙
            AppLogger.i("蓝牙指令：不可用");
            // Guarded so repeated scan attempts with the adapter off show the enable prompt only
            // once.
            if (!bleAdapterPromptShown) {
                bleAdapterPromptShown = true;
                App.getInstance().checkBleAdapterEnabled();
            }
            return false;
        }
        return true;
    }

    // 初始化ble管理类
    private void initBleManager() {
        // 初始化ScPeripheralManager
        scPeripheralManager = ScPeripheralManager.getInstance();
        // Low-latency scanning, with SDK logs routed to the app's log writer.
        Config config = new Config.Builder()
                .logWriter(LogManager.getInstance().getLogWriter())
                .scanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build();
        // The manager is initialised with the app code, sign key and push union id before the
        // listener is added and before any scan.
        scPeripheralManager.init(this,
                CycleConstants.APP_CODE, CycleConstants.SIGN_KEY,
                PushRegisterUtil.getSDKUnionId(),
                config);

        // 注册接收数据回调
        receiveDataListener = new ReceiveDataListenerAdapter() {
            @Override
            public void onReceiveData(final String deviceId, List<ScPeripheralData> peripheralDataList) {
            }

            @Override
            public void onReceiveCommandData(String deviceId, int type, int result, String firmwareVersion) {
                super.onReceiveCommandData(deviceId, type, result, firmwareVersion);
                // The firmware-version reply drives binding: it sends the temperature unit, then a
                // time sync, then stores the version in BleConstants before handleFirmwareInfo
                // reads it from there.
                if (type == BleCommand.GET_FIRMWARE_VERSION) {
                    //设置温度单位
                    BleCommandData bleCommandData = new BleCommandData();
                    // The unit parameter is 1 when Celsius is selected and 2 otherwise.
                    bleCommandData.setParam1(TemperatureUtils.isTempUnitC() ? 1 : 2);
                    scPeripheralManager.sendPeripheralCommand(deviceId, BleCommand.SYNC_THERMOMETER_UNIT, bleCommandData);

                    scPeripheralManager.sendPeripheralCommand(deviceId, BleCommand.SYNC_TIME);
                    // Must come before handleFirmwareInfo, which reads the version from
                    // BleConstants rather than from the callback argument.
                    BleConstants.firmwareVersion = firmwareVersion;
                    handleFirmwareInfo();
                }
            }

            @Override
            public void onReceiveError(String deviceId, int type, String msg) {
                super.onReceiveError(deviceId, type, msg);
                LogUtils.d("onReceiveError:" + type + "  " + msg);
            }

            @Override
            public void onReceiveCommandData(String deviceId, int type, int mode, byte[] data) {
                // For the single device name checked here, device data received while connected
                // starts binding with a fixed version of 1.0. deviceConnected is cleared first, so
                // later data packets in the same connection skip this branch.
                if(type == BleCommand.GET_DEVICE_DATA && deviceConnected){
                    if(TextUtils.equals(deviceName,"MD1000AF4")) {
                        deviceConnected = false;
                        BleConstants.firmwareVersion="1.0";
                        handleFirmwareInfo();
                    }
                }
            }

            //设备Id、设备连接状态(STATE_DISCONNECTED=0,STATE_CONNECTED=2)
            @Override
            public void onConnectionStateChange(final String deviceId, int state) {
                super.onConnectionStateChange(deviceId, state);
                // Connect updates the session thermometer flag, the second step image and
                // deviceConnected; disconnect reverses them and starts a new scan.
                if (state == BluetoothProfile.STATE_CONNECTED) {
                    BleLogger.i("The device is connected " + deviceId);
                    AppSessionState.getInstance().setThermometerState(true);
                    updateConnectionState(1);
                    deviceConnected = true;
                } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                    BleLogger.i("Device disconnected " + deviceId);
                    AppSessionState.getInstance().setThermometerState(false);
                    updateConnectionState(0);
                    deviceConnected = false;
                    // The rescan is posted to the UI thread, where the scan state and timeout
                    // handler live.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BleLogger.i("连接断开后继续扫描!");
                            scanLeDevice(true);
                        }
                    });
                }
            }
        };
        // Registered after init so no callback arrives before the manager is set up.
        scPeripheralManager.addReceiveDataListener(receiveDataListener);
    }

    public void showProgressNumDialog() {
        // The dialog is not cancelable, so only dismissProgressNumDialog closes it.
        loadingDialog =  LoadingNumDialog.createLoadingDialog(this, getResources().getString(R.string.oading));
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    public void setProgressNumText(String text) {
        LoadingNumDialog.setTipNumTextView(text);
    }

    public void dismissProgressNumDialog() {
        // The null and showing check makes repeat calls harmless; the reference is dropped so a
        // new dialog can be created.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private void initView() {
        topBar = findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.OnTopBarClickListener() {
            @Override
            public void leftClick() {
                // The back button just finishes; onDestroy then stops the scan and removes
                // listeners.
                finish();

            }

            @Override
            public void midRightClick() {
            }

            @Override
            public void midLeftClick() {
            }

            @Override
            public void rightClick() {

            }

        });

        // First image shows the adapter state, second image shows the connection state.
        stepFirstImage = (ImageView) findViewById(R.id.stepFirstState2);   // 图1----蓝牙是否开启
        stepSecondImage = (ImageView) findViewById(R.id.stepSecondState2); // 图2----设备是否连接

    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLogger.i("onResume");
        //初始化使用
        handleScan(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLogger.i("onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLogger.i("onDestroy");
        // The receiver registered in onCreate is unregistered here, keeping the pair balanced.
        AppSessionState.getInstance().setBindActivityActive(false);
        unRegisterBleReceiver();

        if (scPeripheralManager != null) {
            scPeripheralManager.removeReceiveDataListener(receiveDataListener);
        }

        // Stopping through scanLeDevice(false) also removes the pending timeout task.
        if (scanning) {
            scanLeDevice(false);
        }
    }

    /**
     * 扫描接口
     *
     * @param enable true 开始扫描，false 停止扫描
     */
    public void scanLeDevice(boolean enable) {
        // Runs on every call, including the stop call made from inside the scan callback.
        deviceFoundMap.clear();
        // Delayed starts posted from the receiver or handleScan do nothing once the activity is
        // finishing.
        if (enable && isFinishing()) return;
        // Any previous timeout is removed before either starting or stopping, so only the newest
        // scan's timeout can fire.
        if (scanTimeoutTask != null) {
            handler.removeCallbacks(scanTimeoutTask);
        }

        if (enable) {
            // When a condition fails, no timeout is scheduled and the scanning flag is left
            // unchanged.
            if (!checkBleConditions()) return;

            // After SCAN_PERIOD_MS the scan stops and the flag is cleared, letting handleScan
            // start a fresh scan later.
            scanTimeoutTask = new Runnable() {
                @Override
                public void run() {
                    scanning = false;
                    if (scPeripheralManager != null) {
                        scPeripheralManager.stopScan();
                        BleLogger.i("MyDeviceVersion3Activity mBle != null, timeout! stop scanning device!");
                    }
                }
            };
            handler.postDelayed(scanTimeoutTask, SCAN_PERIOD_MS);

            // Set before startScan so a handleScan call made meanwhile does not schedule a second
            // scan.
            scanning = true;
            if (scPeripheralManager != null) {
                scPeripheralManager.startScan(new ScanResultListener() {
                    @Override
                    public void onScannerResult(List<ScPeripheral> scanResultList) {
                        // Null or empty batches are ignored without stopping the scan.
                        if (scanResultList == null || scanResultList.isEmpty()) return;

                        //过滤deviceType == 0的设备
                        for (int i = 0; i < scanResultList.size(); i++) {
                            ScPeripheral bleDevice = scanResultList.get(i);
                            // Peripherals reported with device type 0 are never chosen.
                            if (bleDevice.getDeviceType() == 0) continue;

                            // Skips an address already taken in this round.
                            if (deviceFoundMap.get(bleDevice.getMacAddress()) != null) continue;

                            // With a target type given, a device passes only when the target is 6
                            // and the name matches exactly. For example, targetDeviceType 3 makes
                            // the first test true, so every device is skipped and nothing
                            // connects.
                            if (targetDeviceType != -1) {
                                //指定了目标设备类型时，只连接类型6且名称为MD1000AF4的设备
                                if (targetDeviceType != 6
                                        || !TextUtils.equals(bleDevice.getDeviceName(), "MD1000AF4")) continue;
                            }

                            // The first device in the batch that passes all filters wins. Its
                            // address and name are stored before connecting so later callbacks and
                            // binding use them.
                            deviceAddr = bleDevice.getMacAddress();
                            deviceName = bleDevice.getDeviceName();
                            deviceFoundMap.put(deviceAddr, true);
                            // Scanning stops before the connect call, and the return ignores the
                            // rest of the batch.
                            scanLeDevice(false);
                            BleLogger.i("已扫描到 device! 停止扫描!");
                            scPeripheralManager.connectPeripheral(deviceAddr);
                            return;
                        }
                    }
                });
            }
        } else { // stop scanning device!
            // Stop path: clears the flag and stops the SDK scan; the timeout was already removed
            // above.
            scanning = false;
            if (scPeripheralManager != null) {
                scPeripheralManager.stopScan();
                AppLogger.i("MyDeviceVersion3Activity mBle != null, V3 stop scanning ...");
            }
        }

    }

    public void checkAndBinding(String deviceAddr) {
        AppLogger.i("MyDeviceVersion3Activity 准备 bindFromServer！");
        //绑定用户硬件到server
        long bindTime = System.currentTimeMillis();
        // Formatted with the default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String bindDate = formatter.format(new Date(bindTime));

        // The record starts with deleted 0 and unsynced 0; only the server path later marks it
        // synced.
        HardwareInfo hardwareRecord = new HardwareInfo();
        hardwareRecord.setHardMacId(deviceAddr);
        hardwareRecord.setHardHardwareUuid(deviceAddr);
        hardwareRecord.setHardBindingPlatftom(DeviceUtils.getDevicesInfo());
        hardwareRecord.setHardBindingLocation("china");
        hardwareRecord.setHardBindingDate(bindTime / 1000);
        hardwareRecord.setHardHardwareVersion(firmwareVersion);
        hardwareRecord.setDeleted(0);
        hardwareRecord.setIsSynced(0); // 未同步

        // Type 5 never reaches the server: it is saved locally with hard type 5 and hardware type
        // 1, and onSuccess() then posts the success event directly.
        if (hardwareType == 5) {
            hardwareRecord.setHardType(5);
            hardwareRecord.setHardHardwareType(1);
            HardwareManager.saveHardwareInfo(hardwareRecord);
            onSuccess();
        } else {
            BindingHardwareReq req = new BindingHardwareReq();
            req.setMacId(deviceAddr);
            req.setBindingPlatform(DeviceUtils.getDevicesInfo());
            req.setBindingLocation("china");
            req.setBindingDate(bindDate);

            // Request type mapping: 2003 becomes 3, 2004 becomes 6, and any other value passes
            // through. For example, a firmware generation of 2 gives hardwareType 2 and request
            // type 2.
            if (hardwareType == 2003) {
                req.setType(3);
            } else if (hardwareType == 2004) {
                req.setType(6);
            } else {
                req.setType(hardwareType);
            }
            req.setVersion(firmwareVersion);
            req.setBound(1);

            // 更新硬件信息
            hardwareRecord.setIsSynced(0); // 未同步
            // The local record takes the mapped request type. It is saved unsynced and kept as
            // pendingHardwareRecord so that onSuccess(info) can mark it synced.
            hardwareRecord.setHardType(1);
            hardwareRecord.setHardHardwareType(req.getType());

            //更新本地保存的硬件信息
            HardwareManager.updateHardwareInfo(hardwareRecord);
            pendingHardwareRecord = hardwareRecord;
            //上传绑定硬件信息到server
            new BindingHardwarePresenterImpl(this).onBindingHardware(req);
        }
    }


    @Override
    public void onClick(View view) {
        view.getId();
    }

    /**
     * 蓝牙开启关闭状态的广播接收器
     */
    private BroadcastReceiver bleStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                    // Defaults to ERROR when the extra is missing; that value matches no case, so
                    // nothing happens.
                    int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    switch (blueState) {
                        case BluetoothAdapter.STATE_TURNING_ON:
                            BleLogger.i("STATE_TURNING_ON 手机蓝牙正在开启");
                            break;
                        case BluetoothAdapter.STATE_ON: {
                            BleLogger.i("STATE_ON 手机蓝牙开启");
                            // Adapter on: the first step is marked ok and a scan is tried 500 ms
                            // later on the main thread. The isFinishing check in scanLeDevice
                            // blocks it if the activity is closing by then.
                            stepFirstImage.setImageResource(R.drawable.personal_my_device_bind_ok);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    scanLeDevice(true);
                                }
                            }, 500);
                            break;
                        }
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            BleLogger.i("STATE_TURNING_OFF 手机蓝牙正在关闭");
                            break;
                        case BluetoothAdapter.STATE_OFF: {
                            BleLogger.i("STATE_OFF 手机蓝牙关闭");
                            // Adapter off: only the image changes; scan state is left as it is.
                            stepFirstImage.setImageResource(R.drawable.personal_my_device_bind_false);
                            break;
                        }
                    }
                }
            }
        }
    };

    /**
     * Called once from onCreate and paired with unRegisterBleReceiver in onDestroy. Unregistering
     * a receiver that was never registered throws IllegalArgumentException.
     */
    public void registerBleReceiver() {
        // 注册蓝牙开启关闭的广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(bleStateReceiver, filter);
    }

    public void unRegisterBleReceiver() {
        unregisterReceiver(bleStateReceiver);
    }

    // 蓝牙开启关闭
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleScan(TemperatureBleScanEventBus event) {
        // With the adapter on, a scan is scheduled 1 s later unless one is already running; with
        // it off, only the image is updated.
        if (BleTools.checkBleEnable()) {
            stepFirstImage.setImageResource(R.drawable.personal_my_device_bind_ok);
            AppLogger.i("mScanning = " + scanning);
            if (!scanning) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scanLeDevice(true);
                    }
                }, 1000);
            }
        } else {
            stepFirstImage.setImageResource(R.drawable.personal_my_device_bind_false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealRegisterMsg(BindResponseEvent bindResponse) {
        // Dispatches on the response code posted by the bind-result methods and the network check.
        int bindState = bindResponse.getRespCode();
        switch (bindState) {
            case RESP_CHECK_BIND_SUCCESS:
                AppLogger.i("MyDeviceVersion3Activity CHECKBIND_SUCCESS");
                break;
            case RESP_CHECK_BIND_FAILURE:
                AppLogger.i("MyDeviceVersion3Activity CHECKBIND_FAILURE");
                break;
            case RESP_BIND_REPEATED:
                AppLogger.i("MyDeviceVersion3Activity BIND_REPETE");
                // Repeated binding: a toast is shown and scanning restarts so another device can
                // be found.
                ToastUtils2.show(getApplicationContext(), getString(R.string.hardware_attached_unattach)); // 已经attached硬件
                scanLeDevice(true);//继续扫描
                break;
            case RESP_BIND_SUCCESS:
            case RESP_BIND_FAILURE:
                // Codes 3 and 4 run the same steps: the bind state, device type and MAC are saved,
                // with the MAC flagged as synced, and the MAC is added to the session list.
                AppLogger.i("MyDeviceVersion3Activity BIND_STATE:" + (bindState == RESP_BIND_SUCCESS ? "BIND_SUCCESS" : "BIND_FAILURE"));
                ToastUtils2.show(getApplicationContext(), getString(R.string.attach_success)); // 恭喜您，已成功attach硬件
                AppSessionState.getInstance().saveUserPreference("bindState", "binded");
                preferenceManager.updateUserPreference(AppSessionState.getInstance().getUserName(), "deviceType", hardwareType);//硬件类型
                preferenceManager.updateUserPreference(AppSessionState.getInstance().getUserName(), "macAddress", deviceAddr, "isMACAddressSynced", 1); // 绑定后保存Mac地址到本地数据库的时候标记为已同步
                AppSessionState.getInstance().addMacAddressList(deviceAddr);
                // Tells bus subscribers the device is connected, with a flag showing the message
                // came from this bind page.
                ConnectStateMsg bindPageEvent = new ConnectStateMsg();
                bindPageEvent.setRespCode(1);
                bindPageEvent.setComefromBindPage(true);
                EventBus.getDefault().post(bindPageEvent);

                ReminderManager.getInstance(this).bindThermometerRemind();
                //打标签：绑定体温计
                StatisticsReporter.appUserTag(2);

                //绑定成功且需要显示体温计教程时，跳转教程结果页
                if (bindingHardwareInfo != null && bindingHardwareInfo.getData() != null) {
                    AppSessionState.getInstance().setVipEndTime(bindingHardwareInfo.getData().getEndTime());
                    AppSessionState.getInstance().setVipStatus(bindingHardwareInfo.getData().getVipStatus());
                    bindingHardwareInfo.getData().getPresentMonth();
                    bindingHardwareInfo.getData().getVipStatus();
                    boolean showThermometerCourse = bindingHardwareInfo.getData().isShowThermometerCourse();
                    if (showThermometerCourse) {
                        AppSessionState.getInstance().setCourseThermometer(1);
                        preferenceManager.updateUserPreference(AppSessionState.getInstance().getUserName(), "shecare_course_thermometer", 1);
                        RouterUtils.go("/app/bbt/bind_result");
                        finish();
                        return;
                    }
                }
                // Any other result opens the main page; this activity is not finished on this
                // path.
                RouterUtils.go("/app/main");
                break;
            case SEL_WRONG_GEN:
                // The failure text and the wrong-generation text are joined with a newline in one
                // toast.
                ToastUtils2.show(getApplicationContext(), getString(R.string.attach_fail) + "\n" + getString(R.string.sel_wrong_gen3));
                break;
        }
    }

    public void saveConnectTime() {
        // Minute precision in the pattern yyyy.MM.dd HH:mm, written to both the preference store
        // and the session.
        long currentTime = System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        String bindTime = formatter.format(new Date(currentTime));
        preferenceManager.updateUserPreference(AppSessionState.getInstance().getUserName(), "lastConnectTime", bindTime);
        AppSessionState.getInstance().setLastConnectTime(bindTime);
    }

    /**
     * 根据连接状态更新界面
     *
     * @param cState 0 断开连接，1 已连接
     */
    private void updateConnectionState(int cState) {
        // Case 1 saves the connect time and marks step two ok, showing the binding toast only once
        // deviceAddr is set. Case 0 marks step two false and closes any progress dialog.
        switch (cState) {
            case 1:
                saveConnectTime();
                stepSecondImage.setImageResource(R.drawable.personal_my_device_bind_ok);
                if (deviceAddr != null) {//连接后
                    ToastUtils2.show(this, getString(R.string.binding));
                }
                break;
            case 0: // 断开连接
                stepSecondImage.setImageResource(R.drawable.personal_my_device_bind_false);
                dismissProgressNumDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess() {
        // Local path, type 5: clearing the server info makes dealRegisterMsg skip the VIP and
        // course handling and go to the main page.
        bindingHardwareInfo = null;
        AppLogger.i("用户绑定硬件成功");
        bindResultEvent.setRespCode(RESP_BIND_SUCCESS);
        EventBus.getDefault().post(bindResultEvent);
    }

    @Override
    public void onSuccess(BindingHardwareInfo info) {
        // Server path: the response is kept for dealRegisterMsg, and the pending local record is
        // marked synced and saved before the success event is posted.
        bindingHardwareInfo = info;
        if (pendingHardwareRecord != null) {
            pendingHardwareRecord.setIsSynced(1); // 已同步
            HardwareManager.updateHardwareInfo(pendingHardwareRecord);
            pendingHardwareRecord = null;
        }
        AppLogger.i("用户绑定体温计成功");
        bindResultEvent.setRespCode(RESP_BIND_SUCCESS);
        EventBus.getDefault().post(bindResultEvent);
    }

    @Override
    public void showError(int code) {
    }

    @Override
    public void showError() {
        // A server failure posts code 4 through the same shared event object.
        AppLogger.i("用户绑定体温计失败");
        bindResultEvent.setRespCode(RESP_BIND_FAILURE);
        EventBus.getDefault().post(bindResultEvent);
    }

    /**
     * Copies the reported version into the field and preferences, broadcasts it, derives
     * hardwareType, and then always calls syncMACAddrAndBind, so every firmware report leads to a
     * bind attempt.
     */
    private void handleFirmwareInfo() {
        firmwareVersion = BleConstants.firmwareVersion;
        // 本地保存
        AppSessionState.getInstance().saveUserPreference("firmwareVersion", BleConstants.firmwareVersion);
        // 发送固件版本给绑定录入页面和健康档案或者任意需要显示类型的地方
        FirmwareVersionMsg firmwareVersionEvent = new FirmwareVersionMsg();
        firmwareVersionEvent.setFirmwareVersion(BleConstants.firmwareVersion);
        EventBus.getDefault().post(firmwareVersionEvent);
        BleLogger.i("蓝牙指令：固件版本 = " + BleConstants.firmwareVersion);
        // An exact name match takes priority over the firmware version.
        if (TextUtils.equals(deviceName, "yuncheng_a33")) {
            BleConstants.hardwareType = 2003;
        } else if (TextUtils.equals(deviceName, "YC-K399B")) {
            BleConstants.hardwareType = 2004;
        } else if (TextUtils.equals(deviceName, "MD1000AF4")) {
            BleConstants.hardwareType = 5;
        } else {
            // Otherwise the major number decides. For example, "3.2.1" splits on the literal dot
            // to 3, giving type 3, and "5.0" gives 5, which is above 3, so also type 3. A major of
            // 0 or less, or an empty version, leaves the previous BleConstants.hardwareType in
            // place. A non-numeric major makes Integer.valueOf throw NumberFormatException.
            if (!BleConstants.firmwareVersion.equals("")) {
                String[] versions = BleConstants.firmwareVersion.split("\\.");
                int generation = Integer.valueOf(versions[0]);
                BleLogger.i("蓝牙指令：这是第-----" + generation);
                if (generation > 3) {
                    BleConstants.hardwareType = 3;
                } else {
                    switch (generation) {
                        case 1:
                            BleConstants.hardwareType = 1;//硬件类型
                            break;
                        case 2:
                            BleConstants.hardwareType = 2;//硬件类型
                            break;
                        case 3:
                            BleConstants.hardwareType = 3;//硬件类型
                            break;
                        default:
                            break;

                    }
                }
            }
        }
        // These branches only log; they do not change the type.
        if (BleConstants.hardwareType == 2003) {
            BleLogger.i("蓝牙指令：这是安康源第3代硬件!");
        } else if (BleConstants.hardwareType == 2004) {
            BleLogger.i("蓝牙指令：这是安康源第4代硬件!");
        } else if (BleConstants.hardwareType == 5) {
            BleLogger.i("蓝牙指令：这是莱佳胎心仪硬件!");
        } else {
            BleLogger.i("蓝牙指令：这是第" + BleConstants.hardwareType + "代硬件!");
        }
        // The type is stored in the session and in the field; binding reads the field.
        AppSessionState.getInstance().setHardwareType(BleConstants.hardwareType);
        hardwareType = BleConstants.hardwareType;
        // 本地保存
        AppSessionState.getInstance().saveUserPreference("hardwareRevision", AppSessionState.getInstance().getHardwareType());
        syncMACAddrAndBind();
    }

    // 同步mac地址和hardware type来进行绑定
    public void syncMACAddrAndBind() {
        // Without internet, failure is posted through the normal result path, a toast is shown,
        // and no sync starts.
        if (!NetworkUtils.hasInternet()) {
            bindResultEvent.setRespCode(RESP_BIND_FAILURE);
            EventBus.getDefault().post(bindResultEvent);
            ToastUtils2.show(this, getString(R.string.network_anomalies));
            return;
        }
        // The request sends the MAC, with hardwareType passed as the OS type, plus the firmware
        // version.
        SyncMACAddressForBindMsg macSyncRequest = new SyncMACAddressForBindMsg();
        macSyncRequest.setMacAddress(deviceAddr);
        macSyncRequest.setOSType(hardwareType);
        macSyncRequest.setVersion(firmwareVersion);
        HardwareInfo hardwareRecord = new HardwareInfo();
        hardwareRecord.setHardMacId(deviceAddr);
        // Unlike checkAndBinding, which sets the MAC as the UUID, this record leaves the UUID
        // empty.
        hardwareRecord.setHardHardwareUuid("");
        hardwareRecord.setHardBindingPlatftom(DeviceUtils.getDevicesInfo());
        hardwareRecord.setHardBindingLocation("china");
        hardwareRecord.setHardBindingDate(System.currentTimeMillis() / 1000);
        // Same type mapping as checkAndBinding: type 5 is recorded as hard type 5 with hardware
        // type 1, and any other type as hard type 1 with the derived type.
        if (hardwareType == 5) {
            hardwareRecord.setHardType(5);
            hardwareRecord.setHardHardwareType(1);
        } else {
            hardwareRecord.setHardType(1);//硬件类型
            hardwareRecord.setHardHardwareType(hardwareType);//硬件类型
        }
        hardwareRecord.setHardHardwareVersion(firmwareVersion);
        hardwareRecord.setDeleted(0);
        hardwareRecord.setIsSynced(0);
        // Binding continues only when a SyncMACAddressForBindMsg reaches syncMACAddressForBind on
        // this activity.
        MacBindSyncTask macSyncHelper = new MacBindSyncTask(this, macSyncRequest);
        macSyncHelper.syncMACAddressForBindWithNetwork(hardwareRecord);
    }

    /**
     * The message contents are ignored; binding uses the deviceAddr field set during the scan.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void syncMACAddressForBind(SyncMACAddressForBindMsg macSyncRequest) {
        //绑定
        checkAndBinding(deviceAddr);
    }
}
