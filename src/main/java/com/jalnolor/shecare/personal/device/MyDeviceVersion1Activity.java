/*
 * Runs a screen that scans for a Bluetooth LE thermometer, reports the binding to a server and
 * records the result on the device. Scanning starts from onResume through handleScan, which
 * schedules scanLeDevice after 1.5 s. scanLeDevice arms a 30-minute stop timer and starts the scan
 * on an IO thread only after the readiness checks pass; onPause cancels the scan and disconnects.
 * Binding runs through syncMACAddressAndBind and MacBindSyncTask, and a SyncMACAddressForBindMsg
 * event leads to checkAndBinding, whose presenter is given this activity as its view. The
 * onSuccess and showError callbacks post the shared resultMsg on EventBus, and dealRegisterMsg
 * turns each response code into dialog, toast, storage and navigation steps.
 */
package com.jalnolor.shecare.personal.device;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalnolor.bluetoothsdk.util.BleTools;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.db.sync.MacBindSyncTask;
import com.jalnolor.shecare.common.dialog.LoadingDialog;
import com.jalnolor.shecare.common.eventbusmsg.InOtherBLEActivityMsg;
import com.jalnolor.shecare.common.eventbusmsg.BindPopupFinishEvent;
import com.jalnolor.shecare.common.eventbusmsg.BindResponseEvent;
import com.jalnolor.shecare.base.eventbus.BindThermometerEvent;
import com.jalnolor.shecare.common.services.ble.BleConstants;
import com.jalnolor.shecare.common.services.ble.BleLogger;
import com.jalnolor.shecare.common.services.ble.V1ActivityBroadcastReceiver;
import com.jalnolor.shecare.common.util.NetworkUtils;
import com.jalnolor.shecare.common.util.PermissionUtils;
import com.jalnolor.shecare.http.model.BindingHardwareInfo;
import com.jalnolor.shecare.http.postreq.BindingHardwareReq;
import com.jalnolor.shecare.log.AppLogger;
import com.jalnolor.shecare.personal.RegisterActivity;
import com.jalnolor.shecare.server.DbProvider;
import com.xtremeprog.sdk.ble.BleService;
import com.xtremeprog.sdk.ble.BleGattCharacteristic;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.jalnolor.shecare.common.eventbusmsg.sync.SyncMACAddressForBindMsg;
import hardware.HardwareInfo;
import contract.BindingHardwareContract;
import app.db.RecordDao2;
import app.util.DeviceUtils;
import com.jalnolor.shecare.base.eventbus.TemperatureBleScanEventBus;
import event.LocationServiceEvent;
import io.reactivex.schedulers.Schedulers;
import presenter.BindingHardwarePresenterImpl;
import com.jalnolor.shecare.info.AppSessionState;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity class for binding Version1 thermometer.
 */
public class MyDeviceVersion1Activity extends BaseActivity implements View.OnClickListener, BindingHardwareContract.BindingHardwareView {
    /**
     * Response codes carried by BindResponseEvent and handled in dealRegisterMsg. BIND_ABNORMAL
     * and SEL_WRONG_GEN are public. dealRegisterMsg matches codes 1 and 2 as literals, which equal
     * RESP_HARDWARE_ATTACHED and RESP_BIND_SUCCESS.
     */
    private static final int RESP_DISMISS = 0;
    private static final int RESP_HARDWARE_ATTACHED = 1;
    private static final int RESP_BIND_SUCCESS = 2;
    private static final int RESP_BIND_SUCCESS_SYNCED = 3;//{@link #resultMsg}的RespCode：绑定成功，已同步MAC地址
    private static final int RESP_BIND_UNSYNCED = 4;//{@link #resultMsg}的RespCode：绑定成功，但未同步MAC地址
    public static final int BIND_ABNORMAL = 5;
    public static final int SEL_WRONG_GEN = 6;

    private TopBar topBar;
    public ImageView stepFirstImage;
    public ImageView stepSecondImage;
    public int hardwareType;
    /**
     * Public and never assigned in this class, so it must be set from outside before binding. It
     * is the MAC used for the sync message, the bind request, the stored preference, the
     * RegisterActivity extra and the disconnect in onPause.
     */
    public String deviceAddr;
    public String typeBind;
    public Button bindBtn;
    public com.xtremeprog.sdk.ble.IBle mBle;
    /**
     * One event object is reused for every post. Its respCode is overwritten just before each
     * post, so any subscriber that keeps the reference sees the latest code.
     */
    BindResponseEvent resultMsg = new BindResponseEvent();

    private Dialog progressDialog;
    private RecordDao2 dbManager;
    private Handler handler = new Handler();// Handler used to post delayed tasks.
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, the delay of the stop task armed in scanLeDevice.
     */
    private static final long SCAN_TIMEOUT_MS = 30 * 60 * 1000;//Time: 30 min
    private boolean scanning = false;
    private Runnable scanTimeoutTask = null;
    /**
     * A single shared instance, so that onPause can cancel a pending delayed scan with
     * removeCallbacks.
     */
    private final Runnable delayedScanTask = new Runnable() {
        @Override
        public void run() {
            scanLeDevice(BleConstants.SCAN_SERVICE_UUIDS, true);
        }
    };
    /**
     * Devices found during the current scan; cleared whenever a scan is started or stopped.
     */
    public Map<String, Boolean> deviceFoundMap = new HashMap<String, Boolean>();

    public BleGattCharacteristic firmwareTimeSyncCharacteristic;
    /**
     * Stays null unless set from outside. It is sent as the version in the sync message, the bind
     * request and BindThermometerEvent.
     */
    public String firmwareVersion = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.i("get in MyDeviceVersion1Activity! onCreate()!");
        setContentView(R.layout.activity_my_device_version1);

        // The launching intent is expected to carry a "type" extra. dealRegisterMsg acts only on
        // the values "register" and "bindThermometer".
        typeBind = this.getIntent().getStringExtra("type");
        if (typeBind.equals("register")) {
            AppSessionState.getInstance().saveUserPreference("bindType", typeBind);
        }
        AppSessionState.getInstance().setBindActivityActive(true);

        dbManager = DbProvider.getInstance(App.getInstance()).getDBManager();
        EventBus.getDefault().post(new InOtherBLEActivityMsg());
        initView();

        // Registered here and unregistered only in onDestroy, so the receiver keeps running while
        // the activity is paused. The flag stops onResume from registering it a second time.
        registerReceiver(bleReceiver, BleService.getIntentFilter());
        receiverRegistered = true;
    }

    private void initView() {
        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.OnTopBarClickListener() {
            @Override
            public void leftClick() {
                MyDeviceVersion1Activity.this.finish();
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

        stepFirstImage = (ImageView) findViewById(R.id.stepFirstState);
        stepSecondImage = (ImageView) findViewById(R.id.stepSecondState);
        bindBtn = (Button) findViewById(R.id.version1_bind_btn);
        bindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The button gets an empty listener and is made non-clickable, so nothing in this class
        // starts binding from it.
        bindBtn.setClickable(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLogger.i("onResume");
        if (!receiverRegistered) {
            registerReceiver(bleReceiver, BleService.getIntentFilter());
            receiverRegistered = true;
        }
        // Called directly with null; handleScan never reads its parameter.
        handleScan(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLogger.i("V1 onPause");
        // Cancels a scan that handleScan scheduled but has not yet started, so it cannot begin
        // after the screen is paused.
        handler.removeCallbacks(delayedScanTask);
        if (scanning) {
            // The UUID array is unused when enable is false, so null is passed.
            scanLeDevice(null, false);
            AppLogger.i("V1 stop scanning ...");
        }

        if (mBle != null) {
            // Disconnects on every pause that has an IBle, whether or not a connection to
            // deviceAddr exists.
            mBle.disconnect(deviceAddr);
            AppLogger.i("V1 disconnecting ...");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLogger.i("-----onDestroy");
        AppSessionState.getInstance().setBindActivityActive(false);
        if (receiverRegistered) {
            unregisterReceiver(bleReceiver);
            receiverRegistered = false;
        }
    }

    private boolean bleEnablePrompted;

    /**
     * Check bluetooth ready to use.
     */
    private boolean checkBleReady() {
        // The checks run in a fixed order: location service, an earlier permission denial,
        // permission granted, then Bluetooth enabled. Each failure returns false and the caller
        // resets scanning.
        if (!BleTools.isLocationEnable(this)) {
            EventBus.getDefault().post(new LocationServiceEvent(1));
            return false;
        } else if (blePermissionDenied) {
            return false;
        }

        if (!BleTools.checkBlePermission(this)) {
            // The dialog is asynchronous, so this returns false at once. onGranted does nothing,
            // so the scan only starts on a later handleScan call after the grant.
            PermissionUtils.showRequestBlePermissionDialog(this, new PermissionUtils.PermissionCallback() {
                @Override
                public void onGranted() {

                }

                @Override
                public void onDenied(Context context, int requestCode, boolean hasAlways) {
                    super.onDenied(context, requestCode, hasAlways);
                    blePermissionDenied = true;
                }
            });
            return false;
        }

        //在检查到蓝牙权限可用之后，且未使能的情况下去提示打开蓝牙
        if (!BleTools.checkBleEnable()) {
            AppLogger.i("蓝牙指令：不可用");
            // The prompt to enable Bluetooth is shown at most once per activity instance. Both
            // this check and the scan worker share the bleEnablePrompted flag.
            if (!bleEnablePrompted) {
                bleEnablePrompted = true;
                App.getInstance().checkBleAdapterEnabled();
            }
            return false;
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleScan(TemperatureBleScanEventBus scanResultEvent) {
        mBle = ((App) getApplication()).getIBle();
        // If the IBle is missing or the adapter is off, step one shows the failure image and no
        // scan is scheduled.
        if (mBle != null && mBle.adapterEnabled()) {// Check device and bluetooth ready to scan device's advertising packet
            stepFirstImage.setImageResource(R.drawable.personal_my_device_bind_ok);
            AppLogger.i("mScanning = " + scanning);
            if (!scanning) {
                // The scan starts 1.5 s later and only when none is running. onPause can still
                // cancel it before then.
                handler.postDelayed(delayedScanTask, 1500);
            }
        } else {
            stepFirstImage.setImageResource(R.drawable.personal_my_device_bind_false);
        }
    }

    public void scanLeDevice(final UUID[] serviceUuids, final boolean enable) {
        // The map is cleared before the null check, so even a call that returns early leaves it
        // empty.
        deviceFoundMap.clear();
        if (mBle == null) {
            BleLogger.i("MyDeviceVersion1Activity mBle == null");
            return;
        }

        //如果此前已有停止BLE扫描的任务, 去除, 防止在已经启动了新的扫描后, 此前的BLE扫描还继续
        if (scanTimeoutTask != null) {
            handler.removeCallbacks(scanTimeoutTask);
        }

        if (enable) {
            // Fires after 1,800,000 ms. It resets scanning and stops the scan, so a later
            // handleScan can schedule a new one.
            scanTimeoutTask = new Runnable() {
                @Override
                public void run() {
                    scanning = false;
                    if (mBle != null) {
                        mBle.stopScan();
                        BleLogger.i("MyDeviceVersion1Activity mBle != null, timeout! stop scanning device!");
                    }
                }
            };

            handler.postDelayed(scanTimeoutTask, SCAN_TIMEOUT_MS);
            // scanning becomes true before the worker below runs. If that worker returns early
            // because Bluetooth is off or not ready, it resets scanning so a later handleScan
            // can schedule a new scan.
            scanning = true;

            if (mBle != null) {
                // Reset before the worker is scheduled, so the scan counts as not stopped from the
                // moment this call returns.
                mBle.scanStopped = false;
                // The readiness checks and startScan run on an RxJava IO thread, not on the main
                // thread.
                Schedulers.io().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        // Bluetooth-enabled is tested first here, before checkBleReady's location
                        // and permission checks. Because both use bleEnablePrompted, the user is
                        // asked to enable Bluetooth at most once.
                        if (!BleTools.checkBleEnable()) {
                            if (!bleEnablePrompted) {
                                bleEnablePrompted = true;
                                App.getInstance().checkBleAdapterEnabled();
                            }
                            scanning = false;
                            return;
                        }

                        if (!checkBleReady()) {
                            scanning = false;
                            return;
                        }

                        mBle.startScan(getApplicationContext(), new com.xtremeprog.sdk.ble.IBle.ScanListener() {
                            @Override
                            public void openLocationServerEvent() {
                                // Code 2 marks a location request raised by the scan itself;
                                // checkBleReady posts code 1.
                                EventBus.getDefault().post(new LocationServiceEvent(2));
                            }
                        }, serviceUuids);
                    }
                });
            }
        } else {
            scanning = false;
            if (mBle != null) {
                mBle.stopScan();
                AppLogger.i("MyDeviceVersion1Activity mBle != null, V1 stop scanning ...");
            }
        }
    }

    public void saveConnectTime() {
        long currentTime = System.currentTimeMillis();
        // This stores minute precision in the default locale and time zone. The same string goes
        // to the database and AppSessionState.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        String date = dateFormat.format(new Date(currentTime));

        dbManager.updateUserPreference(AppSessionState.getInstance().getUserName(), "lastConnectTime", date);
        AppSessionState.getInstance().setLastConnectTime(date);
    }

    public void syncMACAddressAndBind() {
        // Offline, the bind is still treated as done, but flagged as not synced: code 4 leads
        // dealRegisterMsg to store isMACAddressSynced as 0.
        if (NetworkUtils.hasInternet()) {
            SyncMACAddressForBindMsg macAddressInfo = new SyncMACAddressForBindMsg();
            macAddressInfo.setMacAddress(deviceAddr);
            macAddressInfo.setOSType(hardwareType);
            macAddressInfo.setVersion(firmwareVersion);
            HardwareInfo hardwareInfo = new HardwareInfo();
            hardwareInfo.setHardMacId(deviceAddr);
            hardwareInfo.setHardHardwareUuid("");
            hardwareInfo.setHardBindingPlatftom(DeviceUtils.getDevicesInfo());
            hardwareInfo.setHardBindingLocation("china");
            // The time is stored in epoch seconds, truncated: 12,345 ms becomes 12.
            // checkAndBinding instead sends a formatted date string.
            hardwareInfo.setHardBindingDate(System.currentTimeMillis() / 1000);
            hardwareInfo.setHardType(1);
            hardwareInfo.setHardHardwareType(hardwareType);
            hardwareInfo.setHardHardwareVersion(firmwareVersion);
            hardwareInfo.setDeleted(0);
            // The local record starts out not deleted and not yet synced.
            hardwareInfo.setIsSynced(0);
            new MacBindSyncTask(this, macAddressInfo).syncMACAddressForBindWithNetwork(hardwareInfo);
        } else {
            resultMsg.setRespCode(RESP_BIND_UNSYNCED);
            EventBus.getDefault().post(resultMsg);
            Toast.makeText(this, R.string.network_anomalies, Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)

    public void syncMACAddressForBind(SyncMACAddressForBindMsg macAddrReq) {
        // The message content is ignored; the bind request uses the current deviceAddr field.
        checkAndBinding(deviceAddr);
    }

    public void checkAndBinding(String strAddr) {
        BleLogger.i("checkBind...");
        long date = System.currentTimeMillis();
        // This uses dashes and includes seconds, unlike the 16-character format in
        // saveConnectTime.
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String bindingDate = s.format(new Date(date));

        BindingHardwareReq bHardwareReq = new BindingHardwareReq();
        bHardwareReq.setMacId(strAddr);
        bHardwareReq.setBindingPlatform(DeviceUtils.getDevicesInfo());
        bHardwareReq.setBindingLocation("china");
        bHardwareReq.setBindingDate(bindingDate);
        bHardwareReq.setType(hardwareType);
        bHardwareReq.setVersion(firmwareVersion);
        bHardwareReq.setBound(1);

        // The presenter is given this activity as its view, so its results arrive through the
        // callbacks below.
        BindingHardwarePresenterImpl myCallback = new BindingHardwarePresenterImpl(this);
        myCallback.onBindingHardware(bHardwareReq);
    }

    @Override
    public void onSuccess(BindingHardwareInfo bHardwareResp) {// 绑定硬件
        // A server-confirmed bind is posted as code 3, so the MAC is stored with
        // isMACAddressSynced set to 1.
        resultMsg.setRespCode(RESP_BIND_SUCCESS_SYNCED);
        EventBus.getDefault().post(resultMsg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealRegisterMsg(BindResponseEvent bindResponseEvent) {
        // Codes 1 and 2 only close the dialog; 2 also shows a toast and restarts the scan. Codes 3
        // and 4 complete the bind, and 5 and 6 report failure. Any other code is ignored.
        switch (bindResponseEvent.getRespCode()) {
            case 1:
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                break;
            case 2:
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                Toast.makeText(getApplicationContext(), R.string.hardware_attached, Toast.LENGTH_LONG).show();
                // Starts a fresh 30-minute scan with the service UUID filter.
                scanLeDevice(BleConstants.SCAN_SERVICE_UUIDS, true);
                break;
            case RESP_BIND_SUCCESS_SYNCED:// fall through
            case RESP_BIND_UNSYNCED:
                // In the register flow nothing is saved here. After 1.5 s the dialog closes and
                // RegisterActivity opens, with the MAC passed in the "MACAddress" extra.
                if (typeBind.equals("register")) {
                    LoadingDialog.setTipTextView(getString(R.string.attach_success));
                    handler.postDelayed(new Runnable() {
                        @Override
                        public synchronized void run() {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            Intent intent = new Intent(MyDeviceVersion1Activity.this, RegisterActivity.class);
                            intent.putExtra("MACAddress", deviceAddr);
                            MyDeviceVersion1Activity.this.startActivity(intent);
                        }
                    }, 1500);
                } else if (typeBind.equals("bindThermometer")) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        LoadingDialog.setTipTextView(getString(R.string.attach_success));
                    }
                    // In the bind flow the state, device type and MAC are saved at once, and the
                    // bind is broadcast before the 1.5 s delay.
                    AppSessionState.getInstance().saveUserPreference("bindState", "binded");
                    dbManager.updateUserPreference(AppSessionState.getInstance().getUserName(), "deviceType", hardwareType);
                    // Code 3 stores the MAC as synced (1) and code 4 stores it as unsynced (0);
                    // every other field is written the same way.
                    if (bindResponseEvent.getRespCode() == RESP_BIND_SUCCESS_SYNCED)
                        dbManager.updateUserPreference(AppSessionState.getInstance().getUserName(),
                                "macAddress", deviceAddr, "isMACAddressSynced", 1);
                    else
                        dbManager.updateUserPreference(AppSessionState.getInstance().getUserName(),
                                "macAddress", deviceAddr, "isMACAddressSynced", 0);
                    AppSessionState.getInstance().addMacAddressList(deviceAddr);
                    BindThermometerEvent bindEvent = new BindThermometerEvent(deviceAddr, firmwareVersion, hardwareType);
                    EventBus.getDefault().post(bindEvent);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public synchronized void run() {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            BindPopupFinishEvent bindPopFinishEvent = new BindPopupFinishEvent();
                            // After the dialog closes, listeners are told to finish the bind
                            // popup, with code 3.
                            bindPopFinishEvent.setRespCode(3);
                            EventBus.getDefault().post(bindPopFinishEvent);
                        }
                    }, 1500);
                }
                // This toast shows for both codes 3 and 4, including when typeBind matches neither
                // flow.
                Toast.makeText(getApplicationContext(), R.string.post_bind_hint, Toast.LENGTH_SHORT).show();
                break;
            // Failure path: the dialog text changes to the failure message right away and the
            // dialog closes 1.5 s later. Code 6 below does the same but shows a different toast.
            case BIND_ABNORMAL:
                if (progressDialog != null && progressDialog.isShowing()) {
                    LoadingDialog.setTipTextView(getString(R.string.attach_fail));
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public synchronized void run() {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                }, 1500);
                Toast.makeText(getApplicationContext(), R.string.bind_hint, Toast.LENGTH_SHORT).show();
                break;
            case SEL_WRONG_GEN:
                if (progressDialog != null && progressDialog.isShowing()) {
                    LoadingDialog.setTipTextView(getString(R.string.attach_fail));
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public synchronized void run() {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                }, 1500);
                Toast.makeText(getApplicationContext(), R.string.sel_wrong_gen1, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void showProgressDialog() {
        // Each call creates a new dialog and replaces the stored reference. Any earlier dialog is
        // left to its own dismissal.
        progressDialog = LoadingDialog.createLoadingDialog(MyDeviceVersion1Activity.this, getString(R.string.binding));
        progressDialog.show();
    }

    @Override
    public void dismissProgressDialog() {
        // Closes the dialog after the same 1.5 s delay used in dealRegisterMsg, so a result
        // message stays visible briefly.
        handler.postDelayed(new Runnable() {
            @Override
            public synchronized void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        }, 1500);
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void showError() {
        // A failed server call still completes the bind on the device, with code 4, so the MAC is
        // stored as unsynced.
        resultMsg.setRespCode(RESP_BIND_UNSYNCED);
        EventBus.getDefault().post(resultMsg);
    }

    @Override
    public void showError(int code) {

    }

    /**
     * Built with this activity so it can read and write the activity's public fields.
     */
    private final BroadcastReceiver bleReceiver = new V1ActivityBroadcastReceiver(this);

    /**
     * Guards registerReceiver and unregisterReceiver so each runs only once per registration.
     */
    private boolean receiverRegistered = false;

    /**
     * Once set by the permission dialog, it stays true for the life of this activity.
     */
    private boolean blePermissionDenied;

}
