/*
 * Runs a three-step pairing screen for a Bluetooth thermometer or related device. The steps are:
 * check that Bluetooth, location and permission are ready; scan for the first matching peripheral
 * and connect to it; then bind it and check its firmware. onResume and the Bluetooth state
 * receiver post a delayed scan, and the scan callback connects. The SDK listener reacts to the
 * connection and to the firmware-version reply, and handleFirmwareInfo classifies the device and
 * calls syncMACAddrAndBind, whose EventBus message leads to checkAndBinding. Each outcome is
 * posted as the shared bindEvent and shown by dealRegisterMsg. The address, name, hardware type
 * and firmware version live in fields that later steps read, so the steps depend on this order.
 */
package com.jalnolor.shecare.personal.device;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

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
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.CycleConstants;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.TemperatureUtils;
import com.jalnolor.shecare.common.baseview.loading.LoadingAnimation;
import com.jalnolor.shecare.common.baseview.loading.LoadingView;
import com.jalnolor.shecare.common.db.sync.MacBindSyncTask;
import com.jalnolor.shecare.common.dialog.ConfirmDialog;
import com.jalnolor.shecare.common.dialog.FirmwareUpdateDialog;
import com.jalnolor.shecare.common.dialog.LoadingNumDialog;
import com.jalnolor.shecare.common.eventbusmsg.InOtherBLEActivityMsg;
import com.jalnolor.shecare.common.eventbusmsg.BindResponseEvent;
import com.jalnolor.shecare.common.eventbusmsg.FirmwareVersionMsg;
import com.jalnolor.shecare.common.services.ble.BleConstants;
import com.jalnolor.shecare.common.services.ble.BleLogger;
import com.jalnolor.shecare.common.util.PermissionUtils;
import com.jalnolor.shecare.common.util.NetworkUtils;
import com.jalnolor.shecare.http.model.BindingHardwareInfo;
import com.jalnolor.shecare.http.model.FirmwareVersionResp;
import com.jalnolor.shecare.http.postreq.BindingHardwareReq;
import com.jalnolor.shecare.http.postreq.FirmwareVersionReq;
import com.jalnolor.shecare.log.AppLogger;
import com.jalnolor.shecare.log.LogManager;
import com.jalnolor.shecare.personal.model.HardwareManager;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.PushRegisterUtil;
import com.jalnolor.shecare.server.ReminderManager;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.xtremeprog.sdk.ble.BleGattCharacteristic;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.jalnolor.shecare.base.eventbus.TemperatureBleScanEventBus;
import event.LocationServiceEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.db.RecordDao2;

import hardware.HardwareInfo;

import com.jalnolor.shecare.info.AppSessionState;
import app.util.DeviceUtils;
import contract.BindingHardwareContract;
import contract.FirmwareVersionContract;
import presenter.BindingHardwarePresenterImpl;
import presenter.FirmwareVersionPresenterImpl;
import com.jalnolor.shecare.common.eventbusmsg.sync.SyncMACAddressForBindMsg;

/**
 * 体温计绑定, 步骤-1:蓝牙是否打开; 步骤-2:扫描与连接; 步骤-3:绑定及固件版本检查
 */
public class MyDeviceVersion3OldActivity extends BaseActivity implements BindingHardwareContract.BindingHardwareView {

    /**
     * Copied from BleConstants.firmwareVersion in handleFirmwareInfo and sent with the MAC sync
     * and the bind request; it stays null until a version reply has been handled.
     */
    public String firmwareVersion = null;
    /**
     * Record built in checkAndBinding for the current device; onSuccess marks it synced, and the
     * firmware update dialog receives it.
     */
    private HardwareInfo hardBindingInfo;
    /**
     * Server reply from the last bind; it is null after a local-only bind, which makes
     * dealRegisterMsg and saveBindPreferences skip the course and VIP handling.
     */
    private BindingHardwareInfo bindingHardwareInfo;
    
    public ImageView stepFirstImage;
    public LoadingView stepSecondImage;
    private LoadingView stepThirdLoading;
    private Dialog progressDialog;

    /**
     * One event object is reused for every outcome, and its response code is set just before each
     * post, so a post without a fresh code carries whatever was set last. For example, a
     * firmware-version error in onSuccess posts it still holding BIND_SUCCESS.
     */
    BindResponseEvent bindEvent = new BindResponseEvent();
    private ScPeripheralManager scPeripheralManager;
    /**
     * Set on connect and cleared on disconnect; the byte-array listener also clears it after the
     * first device-data packet from an MD1000AF4, so that packet is handled once per connection.
     */
    private boolean isDeviceConnected;
    /**
     * MAC address of the peripheral picked by the scan callback; the bind, the MAC sync and the
     * saved preferences all use this value.
     */
    public String deviceAddr;
    private String deviceName;

    /**
     * Public result code handled in dealRegisterMsg, where it shows the failure toast with an
     * extra line.
     */
    public static final int SEL_WRONG_GEN = 5;

    /**
     * Response codes carried by bindEvent and switched on in dealRegisterMsg; of these, only
     * BIND_SUCCESS and BIND_FAILURE are set in this class.
     */
    private static final int BIND_CHECK_SUCCESS = 0;
    private static final int BIND_CHECK_FAILURE = 1;
    private static final int BIND_REPEATE = 2;
    private static final int BIND_SUCCESS = 3;
    private static final int BIND_FAILURE = 4;

    /**
     * 操作缓存数据类
     */
    private RecordDao2 dbManager;

    /**
     * 30 * 60 * 1000 = 1,800,000 ms, so a scan that finds nothing is stopped after 30 minutes.
     */
    private static final long SCAN_TIMEOUT_MS = 30 * 60 * 1000;
    /**
     * scanHandler carries only the scan timeout, while uiHandler carries the delayed scan start
     * and the not-bound tip, so removing callbacks from one never cancels the other.
     */
    private Handler scanHandler = new Handler();
    /**
     * True from a started scan until it is stopped or times out; handleScan checks it so that a
     * running scan is not scheduled again.
     */
    private boolean scanning = false;
    private Runnable scanTimeoutRunnable = null;
    /**
     * Holds each MAC the scan callback acts on. scanLeDevice clears it on every call, including
     * the stop call made right after the put, so entries don't carry over into the next scan.
     */
    public Map<String, Boolean> deviceFoundMap = new HashMap<>();
    private TopBar topBar;
    private View bindResultView;

    private View bindBleStatusView;
    private TextView bleStatusText;

    private TextView deviceNotBindText;
    private Handler uiHandler = new Handler();
    /**
     * Posted through uiHandler with a 1500 ms delay by handleScan and by the STATE_ON branch, and
     * without delay after a repeated bind; each poster first removes a pending copy, so at most
     * one is queued.
     */
    private Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            scanLeDevice(true);
        }
    };

    /**
     * Posted 60 seconds after initView; dealRegisterMsg removes it on a successful bind, and
     * onDestroy removes it on exit.
     */
    private Runnable showDeviceNotBindRunnable = new Runnable() {
        @Override
        public void run() {     // 一段时间内未完成绑定时显示提示
            if (deviceNotBindText != null) {
                deviceNotBindText.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Together with bleEnableRequested, this makes the prompts one-shot: after a denial or an
     * enable request, checkBleReady returns false without asking again until the status view's
     * click handler resets both flags.
     */
    private boolean permissionDenied;
    private boolean bleEnableRequested;

    /**
     * The checks run in a fixed order, and the first one that fails returns false: location
     * service, then a remembered denial, then runtime permission, then the adapter. The location
     * event is posted on every failing call, and the permission dialog helper is called on every
     * check until a denial sets permissionDenied. The adapter request is made once per reset of
     * bleEnableRequested. True means a scan may start.
     */
    private boolean checkBleReady() {
        if (!BleTools.isLocationEnable(this)) {
            EventBus.getDefault().post(new LocationServiceEvent(1));
            return false;
        }
        if (permissionDenied) {
            return false;
        }
        if (!BleTools.checkBlePermission(this)) {
            PermissionUtils.showRequestBlePermissionDialog(this, new PermissionUtils.PermissionCallback() {
                @Override
                public void onDenied(Context context, int requestCode, boolean doNotAskAgain) {
                    super.onDenied(context, requestCode, doNotAskAgain);
                    permissionDenied = true;
                }

                @Override
                public void onGranted() {

                }
            });
            return false;
        }
        if (!BleTools.checkBleEnable()) {
            AppLogger.i("蓝牙指令：不可用");
            if (!bleEnableRequested) {
                bleEnableRequested = true;
                App.getInstance().checkBleAdapterEnabled();
            }
            return false;
        }
        return true;
    }

    /**
     * Stops the step-two spinner and swaps in the completed icon; showThirdStepSuccess does the
     * same for step three.
     */
    private void showSecondStepSuccess() {
        stepSecondImage.finishLoading();
        stepSecondImage.setImageResource(R.drawable.pregnancy_instrumen_binding_icon_complete);
    }

    private void showThirdStepSuccess() {
        stepThirdLoading.finishLoading();
        stepThirdLoading.setImageResource(R.drawable.pregnancy_instrumen_binding_icon_complete);
    }

    /**
     * Splits both strings on dots and compares the parts in turn as ints, treating a missing part
     * as 0, and returns -1, 0 or 1. For example, "1.2" against "1.2.0" gives 0. "2.0.1" against
     * "2.1" ties at the first part and gives -1 at the second because 0 < 1. A part that is not a
     * number makes Integer.parseInt throw NumberFormatException.
     */
    private static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int va = i < pa.length ? Integer.parseInt(pa[i].trim()) : 0;
            int vb = i < pb.length ? Integer.parseInt(pb[i].trim()) : 0;
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Kept as a field so that onDestroy can remove this same listener instance from the manager.
     */
    private ReceiveDataListenerAdapter receiveDataListener;

    /**
     * SDK初始化, 注册监听
     */
    private void initBleManager() {
        scPeripheralManager = ScPeripheralManager.getInstance();
        // The config routes SDK logs to the app's log writer and sets scan mode 2; init also gets
        // the app code, the sign key and a union id from PushRegisterUtil.
        Config config = new Config.Builder()
                .logWriter(LogManager.getInstance().getLogWriter())
                .scanMode(2)
                .build();
        scPeripheralManager.init(this, CycleConstants.APP_CODE, CycleConstants.SIGN_KEY, PushRegisterUtil.getSDKUnionId(), config);
        // The connection and command callbacks return at once while AppSessionState reports
        // isOADConnectActive, so nothing here reacts to the device while that flag is set.
        receiveDataListener = new ReceiveDataListenerAdapter() {

            @Override
            public void onConnectionStateChange(String address, int connectState) {
                super.onConnectionStateChange(address, connectState);
                if (AppSessionState.getInstance().isOADConnectActive()) {
                    return;
                }
                // A connect only saves the time and sets the session's thermometer state. Binding
                // proceeds when a GET_FIRMWARE_VERSION reply arrives or, for MD1000AF4, a
                // device-data packet.
                if (connectState == BluetoothProfile.STATE_CONNECTED) {
                    BleLogger.i("The device is connected " + address);
                    AppSessionState.getInstance().setThermometerState(true);
                    handleConnectionState(1);
                    isDeviceConnected = true;
                } else if (connectState == BluetoothProfile.STATE_DISCONNECTED) {
                    BleLogger.i("Device disconnected " + address);
                    AppSessionState.getInstance().setThermometerState(false);
                    handleConnectionState(0);
                    isDeviceConnected = false;
                    // Scanning restarts at once after a disconnect rather than through the delayed
                    // scanRunnable, and it goes through checkBleReady again.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BleLogger.i("连接断开后继续扫描!");
                            scanLeDevice(true);
                        }
                    });
                }
            }

            @Override
            public void onReceiveData(String s, List<ScPeripheralData> list) {

            }

            @Override
            public void onReceiveCommandData(String address, int command, int state, String data) {
                super.onReceiveCommandData(address, command, state, data);
                if (AppSessionState.getInstance().isOADConnectActive()) {
                    return;
                }
                // A state of -1 marks a reply that is ignored completely.
                if (state == -1) return;
                // The reply's data string is the firmware version. Before it is stored, the unit
                // setting is sent: param 1 for Celsius, 2 otherwise. For YC-K399B, measure-time
                // commands with values 60 and 80 follow. handleFirmwareInfo then classifies the
                // device and starts the bind.
                if (command == BleCommand.GET_FIRMWARE_VERSION) {  //fetch version
                    BleCommandData bleCommandData = new BleCommandData();
                    int unitType = TemperatureUtils.isTempUnitC() ? 1 : 2;
                    bleCommandData.setParam1(unitType);
                    scPeripheralManager.sendPeripheralCommand(address, BleCommand.SYNC_THERMOMETER_UNIT, bleCommandData);

                    if (TextUtils.equals(deviceName, "YC-K399B")) {
                        scPeripheralManager.sendPeripheralCommand(address, BleCommand.SYNC_THERMOMETER_UNIT, bleCommandData);
                        BleCommandData bleCommandData12 = new BleCommandData();
                        bleCommandData12.setParam1(60);
                        scPeripheralManager.sendPeripheralCommand(address, BleCommand.SET_THERMOMETER_MEASURE_TIME1, bleCommandData12);
                        BleCommandData bleCommandData13 = new BleCommandData();
                        bleCommandData13.setParam1(80);
                        scPeripheralManager.sendPeripheralCommand(address, BleCommand.SET_THERMOMETER_MEASURE_TIME2, bleCommandData13);
                    }
                    // Stored in BleConstants, where handleFirmwareInfo and the firmware check in
                    // onSuccess read it, rather than in this class's field.
                    BleConstants.firmwareVersion = data;
                    handleFirmwareInfo();
                }
            }

            @Override
            public void onReceiveError(String s, int code, String msg) {
                super.onReceiveError(s, code, msg);
                LogUtils.d("onReceiveError:" + code + "  " + msg);
            }

            @Override
            public void onReceiveCommandData(String username, int command, int state, byte[] data) {
                if (AppSessionState.getInstance().isOADConnectActive()) {
                    return;
                }
                //旧设备数据解析，获取版本号
                if (command == BleCommand.GET_DEVICE_DATA && isDeviceConnected && TextUtils.equals(deviceName, "MD1000AF4")) {
                    isDeviceConnected = false;
                    BleConstants.firmwareVersion = "1.0";
                    handleFirmwareInfo();
                }
            }

        };

        scPeripheralManager.addReceiveDataListener(receiveDataListener);
    }

    /**
     * Writes the bound state, the device type and the MAC (marked as synced) to preferences and to
     * the session MAC list. It sets a reminder with 5 for type 0x05 and 3 otherwise, and, when the
     * server returned data, the VIP end time and status. It runs before the firmware-update prompt
     * and again when BIND_SUCCESS is handled, so its writes must stay repeatable.
     */
    private void saveBindPreferences() {
        //设置绑定状态, 保存MAC地址
        AppSessionState.getInstance().saveUserPreference("bindState", "binded");
        dbManager.updateUserPreference(AppSessionState.getInstance().getUserName(), "deviceType", hardwareType);
        //保存到本地
        dbManager.updateUserPreference(AppSessionState.getInstance().getUserName(), "macAddress", deviceAddr, "isMACAddressSynced", 1);
        AppSessionState.getInstance().addMacAddressList(deviceAddr);

        if (hardwareType == 0x05) {
            ReminderManager.getInstance(this).bindThermometerRemind(5);
        } else {
            ReminderManager.getInstance(this).bindThermometerRemind(3);
        }
		StatisticsReporter.appUserTag(2);
		
        if (bindingHardwareInfo != null && bindingHardwareInfo.getData() != null) {
            AppSessionState.getInstance().setVipEndTime(bindingHardwareInfo.getData().getEndTime());
            AppSessionState.getInstance().setVipStatus(bindingHardwareInfo.getData().getVipStatus());
        }
    }

    /**
     * The spinner shows only while the adapter is on; when the adapter is off, handleScan and the
     * state receiver hide step two instead.
     */
    private void showSecondStepLoading() {
        if (BleTools.checkBleEnable()) {
            stepSecondImage.setVisibility(View.VISIBLE);

            LoadingAnimation config = new LoadingAnimation.LoadingAnimationBuilder(this)
                    .setLevelColor(ContextCompat.getColor(this, R.color.color_00CC66)).build();
            stepSecondImage.startLoading(config);
        }
    }

    private void showThirdStepLoading() {
        stepThirdLoading.setVisibility(View.VISIBLE);

        LoadingAnimation config = new LoadingAnimation.LoadingAnimationBuilder(this)
                .setLevelColor(ContextCompat.getColor(this, R.color.color_00CC66)).build();
        stepThirdLoading.startLoading(config);
    }

    /**
     * 连接状态: 1 已连接, 0 已断开
     */
    private void handleConnectionState(int connectionState) {
        switch (connectionState) {
            case 1:
                saveConnectTime();
                if (deviceAddr != null) {
                    ToastUtils2.show(this, getString(R.string.binding));
                }
                break;
            case 0:
                dismissProgressNumDialog();
                showSecondStepLoading();
                stepThirdLoading.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 设置固件,手机存储,绑定信息更新等
     */
    private void handleFirmwareInfo() {
        firmwareVersion = BleConstants.firmwareVersion;
        AppSessionState.getInstance().saveUserPreference("firmwareVersion", BleConstants.firmwareVersion);
        FirmwareVersionMsg firmwareVersionEvent = new FirmwareVersionMsg();
        firmwareVersionEvent.setFirmwareVersion(BleConstants.firmwareVersion);
        EventBus.getDefault().post(firmwareVersionEvent);
        BleLogger.i("蓝牙指令：固件版本 = " + BleConstants.firmwareVersion);

        // The type is chosen by name first: yuncheng_a33 gives 2003 (0x07d3), YC-K399B gives 2004
        // (0x07d4), MD1000AF4 gives 5, and a name that BleTools maps to type 3 gives 4. All other
        // devices take the type from the version's leading number.
        if (TextUtils.equals(deviceName, "yuncheng_a33")) {
            BleConstants.hardwareType = 2003;
        } else if(TextUtils.equals(deviceName, "YC-K399B")){
            BleConstants.hardwareType = 2004;
        } else if(TextUtils.equals(deviceName, "MD1000AF4")){
            BleConstants.hardwareType = 5;
        } else if (BleTools.getDeviceType(deviceName) == 3) { //额温枪
            BleConstants.hardwareType = 4;
        } else {
            // For a version such as "2.05" the leading part is 2, which gives type 0x02; "7.1"
            // gives 0x03 because any value above 3 maps to 3. A leading part of 0 or below, or an
            // empty version, matches no case and leaves BleConstants.hardwareType at its earlier
            // value. A non-numeric leading part throws NumberFormatException out of this method.
            if(!BleConstants.firmwareVersion.equals("")){
                String str = BleConstants.firmwareVersion;
                String[] arr = str.split("\\.");
                int hardwareT = Integer.valueOf(arr[0]);
                BleLogger.i("蓝牙指令：这是第-----" + hardwareT);

                if (hardwareT > 3) {
                    BleConstants.hardwareType = 0x03;
                } else {
                    switch (hardwareT) {
                        case 1:
                            BleConstants.hardwareType = 0x01;
                            break;
                        case 2:
                            BleConstants.hardwareType = 0x02;
                            break;
                        case 3:
                            BleConstants.hardwareType = 0x03;
                            break;
                    }
                }
            }
        }

        if (BleConstants.hardwareType == 2003) {
            BleLogger.i("蓝牙指令：这是安康源第3代硬件!");
        } else if(BleConstants.hardwareType == 2004){
            BleLogger.i("蓝牙指令：这是安康源第4代硬件!");
        } else if(BleConstants.hardwareType == 5){
            BleLogger.i("蓝牙指令：这是莱佳胎心仪硬件!");
        } else if(BleConstants.hardwareType == 4){
            BleLogger.i("蓝牙指令：这是额温枪硬件!");
        } else{
            BleLogger.i("蓝牙指令：这是第" + BleConstants.hardwareType + "代硬件!");
        }

        // The type is stored in the session, in the field and in preferences before
        // syncMACAddrAndBind, because the sync message, the bind request and onSuccess all read
        // hardwareType.
        AppSessionState.getInstance().setHardwareType(BleConstants.hardwareType);
        hardwareType = BleConstants.hardwareType;
        AppSessionState.getInstance().saveUserPreference("hardwareRevision", AppSessionState.getInstance().getHardwareType());

        syncMACAddrAndBind();
    }

    private void initView() {
        topBar = findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.OnTopBarClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void midLeftClick() {

            }

            @Override
            public void midRightClick() {

            }

            @Override
            public void rightClick() {

            }
        });

        stepFirstImage = findViewById(R.id.stepFirstState3);
        stepSecondImage = findViewById(R.id.stepSecondState3);
        stepThirdLoading = findViewById(R.id.stepThirdState3);
        deviceNotBindText = findViewById(R.id.device_not_bind);
        bindResultView = findViewById(R.id.bind_result_view);
        bleStatusText = findViewById(R.id.bind_fh_ble_status);
        // The not-bound tip appears after 60 * 1000 = 60,000 ms unless a successful bind removes
        // it first.
        uiHandler.postDelayed(showDeviceNotBindRunnable, 60 * 1000);
        bindBleStatusView = findViewById(R.id.bind_ble_status_view);
        bindBleStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap clears both one-shot flags so that checkBleReady can ask for location,
                // permission or Bluetooth again.
                bleEnableRequested = false;
                permissionDenied = false;
                if (!checkBleReady()) {
                    return;
                }
                // Reached only when checkBleReady has passed, which means the adapter is already
                // on at this point.
                App.getInstance().checkBleAdapterEnabled();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.i("get in MyDeviceVersion3OldActivity! onCreate()!");
        setContentView(R.layout.activity_my_device_version3);
        // The active flag is cleared in onDestroy and set again in onResume; setBindState(true) is
        // not reset anywhere in this class.
        AppSessionState.getInstance().setBindActivityActive(true);
        AppSessionState.getInstance().setBindState(true);
        dbManager = DbProvider.getInstance(App.getInstance()).getDBManager();

        EventBus.getDefault().post(new InOtherBLEActivityMsg());
        initView();
        // initView runs first because the listener and the receiver registered next write to the
        // views it looks up.
        initBleManager();
        registerBleReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (uiHandler != null) {
            uiHandler.removeCallbacks(scanRunnable);
            uiHandler.removeCallbacks(showDeviceNotBindRunnable);
        }
        AppLogger.i("onDestroy");
        AppSessionState.getInstance().setBindActivityActive(false);
        // Paired with registerBleReceiver in onCreate; unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        unRegisterBleReceiver();
        if (scPeripheralManager != null) {
            // Removing the listener stops the manager from calling back into this finished
            // activity.
            scPeripheralManager.removeReceiveDataListener(receiveDataListener);
        }
        // A running scan is stopped here. scanLeDevice returns early while finishing only when
        // asked to start a scan.
        if (scanning) {
            scanLeDevice(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLogger.i("onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLogger.i("onResume");
        AppSessionState.getInstance().setBindActivityActive(true);

        // 界面onResume时也主动检查蓝牙是否打开
        handleScan(null);
    }

    /**
     * 用户绑定体温计成功
     */
    @Override
    public void onSuccess(BindingHardwareInfo bindingHardwareInfo) {
        // Reached from the server bind with its reply, or from onSuccess() with null for a
        // local-only bind. The record is marked synced only when both objects exist, so a local
        // bind keeps isSynced at 0.
        this.bindingHardwareInfo = bindingHardwareInfo;
        if (bindingHardwareInfo != null && hardBindingInfo != null) {
            hardBindingInfo.setIsSynced(1); // 已同步
            HardwareManager.updateHardwareInfo(hardBindingInfo);
        }
        AppLogger.i("用户绑定体温计成功");
        bindEvent.setRespCode(BIND_SUCCESS);

        // 以下硬件类型需要检查固件版本
        if (hardwareType == 0x07d3 || hardwareType == 0x07d4 || hardwareType == 0x01 || hardwareType == 0x02 || hardwareType == 0x03) {
            showSecondStepSuccess();
            showThirdStepLoading();
            FirmwareVersionReq firmwareVersionReq = new FirmwareVersionReq();
            firmwareVersionReq.setMacAddress(deviceAddr);
            if (hardwareType == 0x07d3) {
                firmwareVersionReq.setFactory(2);   // 安康源
                firmwareVersionReq.setFirmwareGeneration(3);
            } else if (hardwareType == 0x07d4) {
                firmwareVersionReq.setFactory(2);   // 安康源
                firmwareVersionReq.setFirmwareGeneration(4);
            } else if (hardwareType == 0x01 || hardwareType == 0x02 || hardwareType == 0x03) {
                firmwareVersionReq.setFactory(1);   // 第1, 2, 3代
                firmwareVersionReq.setFirmwareGeneration(hardwareType);
            }
            // Each callback posts bindEvent, which still holds BIND_SUCCESS, so a failed version
            // lookup does not fail the bind. The only case without an immediate post is a newer
            // remote version, where the post waits for the update dialog to be dismissed.
            FirmwareVersionPresenterImpl firmwareVersionApi = new FirmwareVersionPresenterImpl(new FirmwareVersionContract.FirmwareVersionView() {

                @Override
                public void onVersionSuccess(final FirmwareVersionResp firmwareVersionResp) {
                    if (firmwareVersionResp != null && firmwareVersionResp.getData() != null) {
                        try {
                            // 服务器版本高于当前固件版本时显示升级对话框
                            String remoteVersion = firmwareVersionResp.getData().getVersion();
                            String localVersion = BleConstants.firmwareVersion;
                            // The versions are compared part by part as whole numbers, for example
                            // remote "2.13" against local "2.9". A string that does not parse lands in the
                            // catch block and falls through to posting bindEvent, just as if there
                            // were no update.
                            if (compareVersions(remoteVersion, localVersion) > 0) {
                                saveBindPreferences();
                                ConfirmDialog confirmDialog = new ConfirmDialog(MyDeviceVersion3OldActivity.this).builder()
                                        .title(getString(R.string.warm_prompt))
                                        .buttonText(getString(R.string.ok))
                                        .content(getString(R.string.device_upate_tips))
                                        .setCancelable(false)
                                        .setCanceledOnTouchOutside(false);
                                confirmDialog.initEvent(new ConfirmDialog.ButtonClickListener() {
                                    @Override
                                    public void clickButton() {
                                        FirmwareUpdateDialog firmwareUpdateDialog = new FirmwareUpdateDialog(MyDeviceVersion3OldActivity.this, hardBindingInfo, firmwareVersionResp.getData())
                                                .builder();
                                        firmwareUpdateDialog.initEvent(new FirmwareUpdateDialog.OnDismissListener() {
                                            @Override
                                            public void onDismiss() {
                                                EventBus.getDefault().post(bindEvent);
                                            }
                                        });
                                        firmwareUpdateDialog.show();
                                    }
                                }).show();
                                // The return skips the post below, so bindEvent is posted only
                                // from the update dialog's dismiss listener, after the user
                                // confirms the non-cancelable prompt.
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    EventBus.getDefault().post(bindEvent);
                }

                @Override
                public void showVersionError(int action) {
                    EventBus.getDefault().post(bindEvent);
                }

                @Override
                public void showVersionError() {
                    EventBus.getDefault().post(bindEvent);
                }
            });
            firmwareVersionApi.onCheckAppVersion(firmwareVersionReq);
        } else {
            // Types outside the check list, which include local binds of 4 and 5, finish step two
            // and report success at once without showing step-three loading.
            showSecondStepSuccess();
            EventBus.getDefault().post(bindEvent);
        }
    }

    @Override
    public void onSuccess() {
        // Clears any earlier server reply so that onSuccess(null) follows the local-bind path.
        this.bindingHardwareInfo = null;
        onSuccess(null);
    }

    /**
     * 保存绑定信息, 需要时向服务器绑定设备
     */
    public void checkAndBinding(String macId) {
        AppLogger.i("MyDeviceVersion3OldActivity 准备 bindFromServer！");
        // bindDate is text in "yyyy-MM-dd HH:mm:ss" form for the server, while the local record
        // stores whole seconds since the epoch (milliseconds / 1000).
        long currentCalendarMills = System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String bindDate = formatter.format(new Date(currentCalendarMills));

        hardBindingInfo = new HardwareInfo();
        hardBindingInfo.setHardMacId(macId);
        hardBindingInfo.setHardHardwareUuid(macId);
        hardBindingInfo.setHardBindingPlatftom(DeviceUtils.getDevicesInfo());
        hardBindingInfo.setHardBindingLocation("china");

        // Types 5 and 4 are stored through saveHardwareInfo and finished through onSuccess()
        // without a server call; every other type goes through updateHardwareInfo and the server.
        if (hardwareType == 0x05) { // 本地保存胎心仪绑定关系, 无须上传服务器
            hardBindingInfo.setHardBindingDate(currentCalendarMills / 1000);
            hardBindingInfo.setHardType(5);
            hardBindingInfo.setHardHardwareType(1);
            hardBindingInfo.setHardHardwareVersion(firmwareVersion);
            hardBindingInfo.setDeleted(0);
            hardBindingInfo.setIsSynced(0);
            HardwareManager.saveHardwareInfo(hardBindingInfo);

            onSuccess();
        } else if (hardwareType == 0x04) { //额温枪
            hardBindingInfo.setHardBindingDate(currentCalendarMills / 1000);
            hardBindingInfo.setHardType(4);
            hardBindingInfo.setHardHardwareType(1);
            hardBindingInfo.setHardHardwareVersion(firmwareVersion);
            hardBindingInfo.setDeleted(0);
            hardBindingInfo.setIsSynced(0);
            HardwareManager.saveHardwareInfo(hardBindingInfo);

            onSuccess();
        } else {
            BindingHardwareReq bindingHardwareReq = new BindingHardwareReq();
            bindingHardwareReq.setMacId(macId);
            bindingHardwareReq.setBindingPlatform(DeviceUtils.getDevicesInfo());
            bindingHardwareReq.setBindingLocation("china");
            bindingHardwareReq.setBindingDate(bindDate);
            // Server type mapping: 2003 becomes 3, 2004 becomes 6, and 1 to 3 pass through
            // unchanged. The same mapped value becomes the local record's hardware type.
            if (hardwareType == 0x07d3) {
                bindingHardwareReq.setType(3);
            } else if (hardwareType == 0x07d4) {
                bindingHardwareReq.setType(6);
            } else {
                bindingHardwareReq.setType(hardwareType);
            }
            bindingHardwareReq.setVersion(firmwareVersion);
            bindingHardwareReq.setBound(1);

            hardBindingInfo.setHardBindingDate(currentCalendarMills / 1000);
            hardBindingInfo.setIsSynced(0);
            hardBindingInfo.setHardType(1);
            hardBindingInfo.setHardHardwareType(bindingHardwareReq.getType());
            hardBindingInfo.setHardHardwareVersion(firmwareVersion);
            hardBindingInfo.setDeleted(0);
            HardwareManager.updateHardwareInfo(hardBindingInfo);

            // The presenter reports back through onSuccess(BindingHardwareInfo) or showError(),
            // both on this activity acting as the BindingHardwareView.
            new BindingHardwarePresenterImpl(this).onBindingHardware(bindingHardwareReq);
        }
    }

    /**
     * 处理绑定结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealRegisterMsg(BindResponseEvent resp) {
        // Every result closes the progress dialog before it is handled.
        dismissProgressNumDialog();
        int errorCode = resp.getRespCode();
        switch (errorCode) {

            case BIND_CHECK_SUCCESS:
                AppLogger.i("MyDeviceVersion3OldActivity CHECKBIND_SUCCESS");
                break;
            case BIND_CHECK_FAILURE:
                AppLogger.i("MyDeviceVersion3OldActivity CHECKBIND_FAILURE");
                break;
            case BIND_REPEATE: // 硬件已被绑定, 重新扫描
                AppLogger.i("MyDeviceVersion3OldActivity BIND_REPETE");
                ToastUtils2.show(getApplicationContext(), getString(R.string.hardware_attached_unattach));
                // Removing before posting keeps a single scan queued, and the new scan starts
                // without the usual delay.
                uiHandler.removeCallbacks(scanRunnable);
                uiHandler.post(scanRunnable);
                break;
            // A server bind that failed, or was skipped for want of a network, is shown as failed.
            case BIND_FAILURE:
                ToastUtils2.show(getApplicationContext(), getString(R.string.attach_fail));
                break;
            case BIND_SUCCESS:
                AppLogger.i("MyDeviceVersion3OldActivity BIND_STATE:" + ((errorCode == BIND_SUCCESS) ? "BIND_SUCCESS" : "BIND_FAILURE"));
                // Success marks step three done, shows the result view, cancels the not-bound tip
                // and saves the binding preferences.
                showThirdStepSuccess();
                bindResultView.setVisibility(View.VISIBLE);
                ToastUtils2.show(getApplicationContext(), getString(R.string.attach_success));
                uiHandler.removeCallbacks(showDeviceNotBindRunnable);
                if (deviceNotBindText != null) {
                    deviceNotBindText.setVisibility(View.GONE);
                }
                saveBindPreferences();

                ReminderManager.getInstance(this).loadUploadTemperatureIMessage(false);

                if (bindingHardwareInfo != null && bindingHardwareInfo.getData() != null) {
                    bindingHardwareInfo.getData().getPresentMonth();
                    bindingHardwareInfo.getData().getVipStatus();

                    // When the server asks for the thermometer course, the session and preferences
                    // record it, and after 2000 ms the test-temperature clock screen opens and
                    // this screen finishes. Otherwise, and for any local-only bind, the screen
                    // routes straight to /app/main.
                    if (bindingHardwareInfo.getData().isShowThermometerCourse()) {
                        AppSessionState.getInstance().setShowVipView(true);
                        AppSessionState.getInstance().setCourseThermometer(1);
                        dbManager.updateUserPreference(AppSessionState.getInstance().getUserName(), "shecare_course_thermometer", 1);
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hardBindingInfo.getHardHardwareType();
                                UserInfoResolve.openTestTempClock(MyDeviceVersion3OldActivity.this, "APP_TEST_TEMP_CLOCK_BIND", "APP_TEST_TEMP_CLOCK_BIND");
                                finish();
                            }
                        }, 2000);

                    } else {
                        RouteNavigator.go("/app/main");
                    }
                } else {
                    RouteNavigator.go("/app/main");
                }
                break;
            case SEL_WRONG_GEN:
                ToastUtils2.show(getApplicationContext(), getString(R.string.attach_fail) + "\n" + getString(R.string.sel_wrong_gen3));
                break;
        }
    }

    /**
     * 关闭加载对话框
     **/
    public void dismissProgressNumDialog() {
        // progressDialog is nulled after dismiss, so a second call does nothing and
        // showProgressNumDialog has to create a fresh dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleScan(TemperatureBleScanEventBus bleStatusEvent) {
        // When the adapter is on, step one is marked done and a scan is scheduled 1500 ms later
        // unless one is already running. When it is off, step two is hidden, and the enable
        // request is made at most once until the flags are reset.
        if (BleTools.checkBleEnable()) {
            bleStatusText.setText(getString(R.string.ble_open));
            stepFirstImage.setImageResource(R.drawable.pregnancy_instrumen_binding_icon_complete);
            showSecondStepLoading();
            AppLogger.i("mScanning = " + scanning);
            if (!scanning) {
                uiHandler.removeCallbacks(scanRunnable);
                uiHandler.postDelayed(scanRunnable, 1500);
            }
        } else {
            bleStatusText.setText(getString(R.string.ble_not_open));
            stepFirstImage.setImageResource(R.drawable.pregnancy_instrumen_binding_icon_fail);
            stepSecondImage.setVisibility(View.GONE);
            if (!bleEnableRequested) {
                bleEnableRequested = true;
                App.getInstance().checkBleAdapterEnabled();
            }
        }
    }

    /**
     * 同步MAC地址并绑定
     */
    public void syncMACAddrAndBind() {
        // Without internet the bind stops here: BIND_FAILURE is posted, and dealRegisterMsg shows
        // the failure toast alongside the network toast shown here.
        if (!NetworkUtils.hasInternet()) {
            bindEvent.setRespCode(BIND_FAILURE);
            EventBus.getDefault().post(bindEvent);
            ToastUtils2.show(this, getString(R.string.network_anomalies));
        } else {
            SyncMACAddressForBindMsg syncMacReq = new SyncMACAddressForBindMsg();
            syncMacReq.setMacAddress(deviceAddr);
            syncMacReq.setOSType(hardwareType);
            syncMacReq.setVersion(firmwareVersion);

            HardwareInfo bindingInfo = new HardwareInfo();
            bindingInfo.setHardMacId(deviceAddr);
            bindingInfo.setHardHardwareUuid("");
            bindingInfo.setHardBindingPlatftom(DeviceUtils.getDevicesInfo());
            bindingInfo.setHardBindingLocation("china");
            bindingInfo.setHardBindingDate(System.currentTimeMillis() / 1000);

            // For thermometers the raw hardwareType is stored, so 2003 and 2004 stay as they are,
            // whereas checkAndBinding maps them to 3 and 6.
            if (hardwareType == 0x05) { // 胎心仪
                bindingInfo.setHardType(5);
                bindingInfo.setHardHardwareType(1);
            } else if (hardwareType == 0x04) { //额温枪
                bindingInfo.setHardType(4);
                bindingInfo.setHardHardwareType(1);
            } else {
                bindingInfo.setHardType(1);
                bindingInfo.setHardHardwareType(hardwareType);
            }
            bindingInfo.setHardHardwareVersion(firmwareVersion);
            bindingInfo.setDeleted(0);
            bindingInfo.setIsSynced(0);
            // Binding continues in checkAndBinding only once a SyncMACAddressForBindMsg reaches
            // syncMACAddressForBind.
            new MacBindSyncTask(this, syncMacReq).syncMACAddressForBindWithNetwork(bindingInfo);
        }
    }

    /**
     * Runs when a SyncMACAddressForBindMsg is posted on the EventBus. It continues binding with the currently
     * connected address, not with the request's address.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void syncMACAddressForBind(SyncMACAddressForBindMsg syncMacReq) {
        // checkAndBinding relies on the hardwareType and firmwareVersion that handleFirmwareInfo
        // set, so it has to follow a version reply for the same device.
        checkAndBinding(deviceAddr);
    }

    public BleGattCharacteristic akyReceiveCharacteristic;
    public BleGattCharacteristic akySendCharacteristic;
    public BleGattCharacteristic firmwareTimeSyncCharacteristic;
    public int hardwareType;
    public BleGattCharacteristic bindPhoneCharacteristic;
    public BleGattCharacteristic bleGattOADReqCharacteristic;
    public BleGattCharacteristic bleGattOADBlockCharacteristic;
    public com.xtremeprog.sdk.ble.IBle mBle;

    @Override
    public void showError(int type) {

    }

    /**
     * A failed server bind posts BIND_FAILURE, which dealRegisterMsg reports as a failed bind.
     */
    @Override
    public void showError() {
        AppLogger.i("用户绑定体温计失败");
        bindEvent.setRespCode(BIND_FAILURE);
        EventBus.getDefault().post(bindEvent);
    }

    public void registerBleReceiver(){
        //注册手机蓝牙状态监听
        IntentFilter iFilter = new IntentFilter();
        // Only adapter on/off transitions are listened for; the registration is undone in
        // onDestroy.
        iFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(bleStateReceiver, iFilter);


    }
    public void unRegisterBleReceiver(){
        unregisterReceiver(bleStateReceiver);
    }

    private BroadcastReceiver bleStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (action == null)
                return;

            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int state = intent.getIntExtra(
                        BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        BleLogger.i("STATE_OFF 手机蓝牙关闭");
                        bleStatusText.setText(getString(R.string.ble_not_open));
                        stepFirstImage.setImageResource(R.drawable.pregnancy_instrumen_binding_icon_fail);
                        stepSecondImage.setVisibility(View.GONE);
                        stepThirdLoading.setVisibility(View.GONE);
                        break;

                    case BluetoothAdapter.STATE_TURNING_ON:
                        // 正在打开
                        BleLogger.i("STATE_TURNING_ON 手机蓝牙正在开启");
                        break;

                    // Like handleScan, this marks step one done and schedules a scan in 1500 ms,
                    // but it does not check whether a scan is already running.
                    case BluetoothAdapter.STATE_ON:
                        BleLogger.i("STATE_ON 手机蓝牙开启");
                        bleStatusText.setText(getString(R.string.ble_open));
                        stepFirstImage.setImageResource(R.drawable.pregnancy_instrumen_binding_icon_complete);
                        showSecondStepLoading();
                        uiHandler.removeCallbacks(scanRunnable);
                        uiHandler.postDelayed(scanRunnable, 1500);
                        break;

                    case BluetoothAdapter.STATE_TURNING_OFF:
                        BleLogger.i("STATE_TURNING_OFF 手机蓝牙正在关闭");
                        break;
                }
            }

        }
    };


    /**
     * 扫描设备, 发现设备后停止扫描并连接
     *
     * @param enable true开始扫描, false停止扫描
     */
    public void scanLeDevice(final boolean enable) {
        // The map is cleared even on the early return, before any other step.
        deviceFoundMap.clear();
        if (enable && isFinishing()) {
            return;
        }
        // Any pending timeout is cancelled on both start and stop, so a restarted scan gets the
        // full 30 minutes.
        if (scanTimeoutRunnable != null) {
            scanHandler.removeCallbacks(scanTimeoutRunnable);
        }
        if (enable) {//start scanning
            // If checkBleReady fails, neither the scan nor the timeout is set up, and scanning
            // keeps its earlier value.
            if (!checkBleReady()) {
                return;
            }

            // On timeout only the flag and the SDK scan are stopped and nothing is rescheduled, so
            // a new scan needs a resume, a Bluetooth state change or a disconnect.
            scanTimeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    scanning = false;
                    if (scPeripheralManager != null) {
                        scPeripheralManager.stopScan();
                        BleLogger.i("MyDeviceVersion3OldActivity mBle != null, timeout! stop scanning device!");
                    }
                }
            };
            scanHandler.postDelayed(scanTimeoutRunnable, SCAN_TIMEOUT_MS);

            scanning = true;


            if (null != scPeripheralManager) {
                scPeripheralManager.startScan(new ScanResultListener() {
                    @Override
                    public void onScannerResult(List<ScPeripheral> peripherals) {
                        if (peripherals == null || peripherals.isEmpty()) {
                            return;
                        }
                        //发现设备
                        ScPeripheral peripheral = null;
                        // Peripherals of type 0 are skipped. The first other one whose MAC is not
                        // in deviceFoundMap becomes the target, the scan stops and the connection
                        // starts; the break limits each callback to one device.
                        for (int i = 0; i < peripherals.size(); i++) {
                            peripheral = peripherals.get(i);
                            if (peripheral.getDeviceType() == 0){
                                continue;
                            }
                            if (deviceFoundMap.get(peripheral.getMacAddress()) == null) {
                                deviceAddr = peripheral.getMacAddress();
                                deviceName = peripheral.getDeviceName();
                                deviceFoundMap.put(deviceAddr, true);
                                // The stop runs before connectPeripheral so that the scan is
                                // already off while connecting; this call also clears
                                // deviceFoundMap.
                                scanLeDevice(false);
                                BleLogger.i("已扫描到 device! 停止扫描!");
                                scPeripheralManager.connectPeripheral(deviceAddr);
                                break;
                            }
                        }
                    }
                });
            }

        } else {//stop scanning
            scanning = false;

            if (null != scPeripheralManager) {
                scPeripheralManager.stopScan();
                AppLogger.i("MyDeviceVersion3OldActivity mBle != null, V3 stop scanning ...");
            }
        }
    }

    public void showProgressNumDialog() {

        // Not cancelable, so the back key leaves it open; dismissProgressNumDialog closes it on a
        // disconnect and on every bind result.
        progressDialog = LoadingNumDialog.createLoadingDialog(this, getResources().getString(R.string.oading));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void setProgressNumText(String value) {
        // Sets the text through LoadingNumDialog's static setter rather than through
        // progressDialog.
        LoadingNumDialog.setTipNumTextView(value);
    }

    /**
     * 存当前连接体温枪的时间值
     */
    public void saveConnectTime() {
        long currentCalendarMills = System.currentTimeMillis();
        // The connect time is kept at minute precision in "yyyy.MM.dd HH:mm" form, both under
        // lastConnectTime in preferences and in the session.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        String connectTime = formatter.format(new Date(currentCalendarMills));

        dbManager.updateUserPreference(AppSessionState.getInstance().getUserName(), "lastConnectTime", connectTime);
        AppSessionState.getInstance().setLastConnectTime(connectTime);
    }

}
