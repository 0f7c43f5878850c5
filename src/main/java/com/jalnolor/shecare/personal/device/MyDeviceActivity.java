/*
 * Shows one paired device, passed in as a serialized HardwareInfo extra, and lets the user bind or
 * unbind it, open firmware update, fetch or clear stored records, fetch a test-paper image and
 * switch battery-optimization exemption. Clicks send BLE commands through the shared
 * ScPeripheralManager and open a progress dialog. The receive listener set up in
 * initPeripheralManager closes that dialog through resetSyncState when a reply, error or
 * connection change arrives, and onStop does the same. Unbinding runs as a chain from syncUnbind
 * to requestUnbind to MyDeviceMsg events, which dealMyDeviceMsg turns into cleared preferences and
 * a closed screen.
 */
package com.jalnolor.shecare.personal.device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.bluetoothsdk.BleCommand;
import com.jalnolor.bluetoothsdk.Config;
import com.jalnolor.bluetoothsdk.ScPeripheralManager;
import com.jalnolor.bluetoothsdk.listener.ReceiveDataListenerAdapter;
import com.jalnolor.bluetoothsdk.model.ScPeripheralData;
import com.jalnolor.bluetoothsdk.util.LogUtils;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.CycleConstants;
import com.jalnolor.shecare.common.baseview.ListBar;
import com.jalnolor.shecare.common.db.sync.MacUnbindSyncTask;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.dialog.LoadingDialog;
import com.jalnolor.shecare.common.eventbusmsg.ConnectStateMsg;
import com.jalnolor.shecare.common.eventbusmsg.FirmwareVersionMsg;
import com.jalnolor.shecare.common.eventbusmsg.MyDeviceMsg;
import com.jalnolor.shecare.common.eventbusmsg.sync.SyncMACAddressForUnbindMsg;
import com.jalnolor.shecare.common.util.NetworkUtils;
import com.jalnolor.shecare.http.postreq.UnbindingHardwareReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.LogManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.personal.model.HardwareManager;
import com.jalnolor.shecare.personal.oad.OADActivity;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.PushRegisterUtil;
import com.jalnolor.shecare.server.ReminderManager;
import com.jalnolor.shecare.utils.WebUrls;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import hardware.HardwareInfo;

import app.util.DeviceUtils;

import contract.UnbindHardwareContract;

import app.db.RecordDao2;

import date.DateUtils2;

import presenter.UnbindHardwarePresenterImpl;

/**
 * Opened by router path; the device must come in the "bean" extra, and when it is absent
 * applyDeviceInfo changes no view, so only the layout defaults show.
 */
@Route(path = "/app/device/my")
public class MyDeviceActivity extends BaseActivity implements UnbindHardwareContract.UnbindHardwareView, View.OnClickListener {

    /**
     * Compared with getHardHardwareType to decide whether the fetch and clear data bars apply.
     */
    private static final int hardwareTypeSix = 6;
    private static final int hardwareTypeFive = 5;
    private static final int hardwareTypeSeven = 7;
    private TopBar topBar;
    private ListBar macAddressBar; // mac地址

    private ListBar bindDeviceBar;//绑定温度计
    private ListBar unbindDeviceBar;//解绑温度计

    private ListBar lastConnTimeBar; // 上次连接时间
    private ListBar firmwareVersionBar; // 固件版本

    private ListBar oadBar; // oad更新

    private ListBar operationGuideBar; // 温度计操作引导设置
    private ListBar getAllDataBar;
    private ListBar clearAllDataBar;
    private ListBar getPaperImageBar;

    private ListBar batteryPowerBar;

    /**
     * Per-user preference store; the success branch of dealMyDeviceMsg uses it to clear the stored
     * MAC address and last connect time.
     */
    private RecordDao2 userPreferences;
    /**
     * Read once from the intent, then changed during unbinding (deleted and synced flags, default
     * platform and location) and written back through HardwareManager.
     */
    private HardwareInfo deviceInfo;
    /**
     * Process-wide singleton; only the listener added here is removed in onDestroy.
     */
    private ScPeripheralManager peripheralManager;

    private RadioGroup backgroundConnectTab;

    private RadioButton backgroundConnectOn;

    private RadioButton backgroundConnectOff;

    private View backgroundConnectView;

    private ReceiveDataListenerAdapter receiveDataListener;
    /**
     * Created with the activity, so it posts to the main looper; it only runs historyTimeoutTask.
     */
    private Handler handler = new Handler();
    /**
     * In seconds since the epoch; 0 means no batch has arrived since the last resetSyncState.
     */
    private long lastReceiveTime; // 最后一次接收到数据的时间
    /**
     * Polls while an old-model history sync runs. lastReceiveTime is in seconds and is refreshed
     * by each data batch. If 5 s pass with no batch, the sync ends; otherwise it checks again in 5
     * s. If no batch has arrived by the first run, lastReceiveTime is still 0, so the sync ends.
     */
    private Runnable historyTimeoutTask = new Runnable() {
        public void run() {
            if (lastReceiveTime > 0) {
                long duration = System.currentTimeMillis() / 1000 - lastReceiveTime;
                if (duration >= 5) {
                    resetSyncState();
                } else {
                    handler.postDelayed(this, 5000);
                }
            } else {
                resetSyncState();
            }
        }
    };

    /**
     * Binds every bar and listener and ends with applyDeviceInfo, which calls peripheralManager,
     * so initPeripheralManager has to run first.
     */
    private void initView() {

        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3() {

            @Override
            public void rightClick() {

            }

            @Override
            public void midRightClick() {

            }

            @Override
            public void midLeftClick() {

            }

            @Override
            public void leftClick() {
                finish();
            }
        });

        macAddressBar = (ListBar) findViewById(R.id.macAddress);
        batteryPowerBar = (ListBar) findViewById(R.id.battery_power);

        bindDeviceBar = (ListBar) findViewById(R.id.bindDevice);
        unbindDeviceBar = (ListBar) findViewById(R.id.unbindDevice);

        bindDeviceBar.setOnClickListener(this);
        unbindDeviceBar.setOnClickListener(this);

        lastConnTimeBar = (ListBar) findViewById(R.id.lastConnTime);
        firmwareVersionBar = (ListBar) findViewById(R.id.firmwareVersion);

        oadBar = (ListBar) findViewById(R.id.oad);
        oadBar.setOnClickListener(this);

        operationGuideBar = (ListBar) findViewById(R.id.operation_guide_settings);
        operationGuideBar.setOnClickListener(this);

        getAllDataBar = (ListBar) findViewById(R.id.getAllData);
        getAllDataBar.setOnClickListener(this);
        clearAllDataBar = (ListBar) findViewById(R.id.clearAllData);
        clearAllDataBar.setOnClickListener(this);

        getPaperImageBar = (ListBar) findViewById(R.id.getPaperImage);
        getPaperImageBar.setOnClickListener(this);

        backgroundConnectView = findViewById(R.id.deviceBackgroundConnectView);
        backgroundConnectTab = (RadioGroup) findViewById(R.id.device_background_connect_tab);
        backgroundConnectOn = (RadioButton) findViewById(R.id.device_background_connect_on);
        backgroundConnectOff = (RadioButton) findViewById(R.id.device_background_connect_off);
        // The tabs mirror whether the app is exempt from battery optimization. A choice that
        // differs from the real state opens a system screen: "on" while not exempt asks for
        // exemption, "off" while exempt opens the settings list. When they match, as after the
        // check in onResume, nothing happens.
        backgroundConnectTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                boolean isIgnoring = DeviceUtils.isIgnoringBatteryOptimizations(MyDeviceActivity.this);
                if ((backgroundConnectOn.isChecked() && !isIgnoring) || (backgroundConnectOff.isChecked() && isIgnoring)) {
                    if (!isIgnoring) {
                        DeviceUtils.requestIgnoreBatteryOptimizations(MyDeviceActivity.this);
                    } else {
                        DeviceUtils.openBatteryOptimizationSettings(MyDeviceActivity.this);
                    }
                }
            }
        });

        applyDeviceInfo();
    }

    private void initPeripheralManager() {
        peripheralManager = ScPeripheralManager.getInstance();
        // The SDK gets the app's own log writer so its logs go through the same LogManager output.
        Config config = new Config.Builder().logWriter(LogManager.getInstance().getLogWriter()).build();// 日志的处理（写到文件或者其他操作）
        peripheralManager.init(this, CycleConstants.APP_CODE, CycleConstants.SIGN_KEY, PushRegisterUtil.getSDKUnionId(), config);
        // Every branch of this listener except the battery reply ends in resetSyncState, so any
        // reply, data batch, error or connection change closes the progress dialog.
        receiveDataListener = new ReceiveDataListenerAdapter() {

            // Empty, so replies delivered as raw bytes are ignored on this screen.
            @Override
            public void onReceiveCommandData(String address, int command, int errorCode, byte[] data) {
            }

            @Override
            public void onReceiveCommandData(String address, int command, int errorCode, String result) {
                super.onReceiveCommandData(address, command, errorCode, result);

                // An error code of -1 ends the sync and skips the switch, so the result is not
                // handled for any command.
                if (errorCode == -1) {
                    resetSyncState();
                    return;
                }

                // Commands not listed here do nothing, so their progress dialog stays open until
                // another callback or onStop resets it.
                switch (command) {
                    case BleCommand.CLEAR_THERMOMETER_DATA:
                        resetSyncState();
                        // Uses the session context instead of the activity, so the toast can show
                        // even if the screen is already closing.
                        ToastUtils2.show(AppSessionState.getInstance().getContext(), getString(R.string.clean_all_data_end));
                        break;
                    case BleCommand.GET_POWER:  //获取电池
                        if (batteryPowerBar != null) {
                            // The reply text gets a percent sign added, so a result of "87" shows
                            // as "87%".
                            batteryPowerBar.setRightText(result + "%");
                        }
                        break;
                    case BleCommand.GET_DEVICE_BOX_IMAGE_DATA:
                        resetSyncState();
                        // The image comes from a URL built from the reply text; both click
                        // handlers are empty, so the buttons only dismiss the dialog.
                        new AlertDialogBuilder(MyDeviceActivity.this)
                                .builder().setMsgImg(WebUrls.getTestPaperPanoUrl(result), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                })
                                .setPositiveButton(getString(R.string.i_know), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                })
                                .show();
                        break;
                }
            }

            @Override
            public void onReceiveData(String mac, List<ScPeripheralData> datas) {
                // In old-model history mode a batch only stamps the time so historyTimeoutTask
                // keeps the dialog open; any other batch ends the sync at once.
                if (AppSessionState.getInstance().isThermometer3HistoryMode()) {
                    lastReceiveTime = System.currentTimeMillis() / 1000;
                } else {
                    resetSyncState();
                }
            }

            @Override
            public void onReceiveError(String mac, int errCode, String errMsg) {
                super.onReceiveError(mac, errCode, errMsg);
                LogUtils.d("onReceiveError:" + errCode + "  " + errMsg);
                resetSyncState();
            }

            @Override
            public void onConnectionStateChange(String mac, int newState) {
                super.onConnectionStateChange(mac, newState);
                resetSyncState();
            }
        };
        // Paired with the removal in onDestroy so the singleton does not keep calling a destroyed
        // screen.
        peripheralManager.addReceiveDataListener(receiveDataListener);
    }

    /**
     * Picks which bars show. A non-empty MAC shows unbind, otherwise bind. Thermometers get
     * firmware update and background connect, plus the data bars for hardware type 6 or 3. Hard
     * type 13 gets firmware update and paper image; hard type 12 gets the data bars with a fixed
     * label. Firmware version and MAC are filled in for every device.
     */
    private void applyDeviceInfo() {
        deviceInfo = (HardwareInfo) getIntent().getSerializableExtra("bean");
        if (deviceInfo != null) {
            if (!TextUtils.isEmpty(deviceInfo.getHardMacId())) {
                unbindDeviceBar.setVisibility(View.VISIBLE);
                bindDeviceBar.setVisibility(View.GONE);
            } else {
                bindDeviceBar.setVisibility(View.VISIBLE);
                unbindDeviceBar.setVisibility(View.GONE);
            }

            if (deviceInfo.isHardwareTypeThermometer()) {
                oadBar.setVisibility(View.VISIBLE);
                backgroundConnectView.setVisibility(View.VISIBLE);
                if (deviceInfo.getHardHardwareType() == hardwareTypeSix || deviceInfo.getHardHardwareType() == 3 || deviceInfo.getHardHardwareType() == 3) {
                    getAllDataBar.setVisibility(View.VISIBLE);
                    clearAllDataBar.setVisibility(View.VISIBLE);
                } else {
                    getAllDataBar.setVisibility(View.GONE);
                    clearAllDataBar.setVisibility(View.GONE);
                }
            } else if (deviceInfo.getHardType() == 13) {
                oadBar.setVisibility(View.VISIBLE);
                getPaperImageBar.setVisibility(View.VISIBLE);
            } else if (deviceInfo.getHardType() == 12) {
                // Replaces the fetch bar's label with a fixed text for this device type.
                getAllDataBar.setmMidTextView("获取所有数据");
                getAllDataBar.setVisibility(View.VISIBLE);
                clearAllDataBar.setVisibility(View.VISIBLE);
            }

            firmwareVersionBar.setRightText(deviceInfo.getHardHardwareVersion());
            macAddressBar.setRightText(deviceInfo.getHardMacId());

            // The battery bar is shown only when the session build type equals "test".
            if ("test".equals(AppSessionState.getInstance().getBuildType())) {
                batteryPowerBar.setVisibility(View.VISIBLE);
                // The battery query is sent only in test builds and only in connect state 2, the
                // state every handler here treats as connected. The reply arrives as command 4
                // above.
                if (peripheralManager.getConnectState(deviceInfo.getHardMacId()) == 2) {
                    peripheralManager.sendPeripheralCommand(deviceInfo.getHardMacId(), BleCommand.GET_POWER);
                }
            }

        }
    }

    /**
     * Drops taps that come too fast. lastFilterTime is static, so one timestamp is shared by every
     * caller in the process. Only accepted calls move it: accepted at 1000 ms, a call at 1400
     * gives 400, not above 500, so it returns true and is dropped; a call at 1501 is accepted and
     * becomes the new base.
     */
    public static class ClickFilter {
        public final static long MIN_INTERVAL_MS = 500;
        private static long lastFilterTime = 0;

        public static boolean filter() {
            long nowTime = System.currentTimeMillis();
            if (nowTime - lastFilterTime > MIN_INTERVAL_MS) {
                lastFilterTime = nowTime;
                return false;
            }
            return true;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bindDevice:
                Intent chooseIntent = new Intent(this, MyDeviceChooseActivity.class);
                chooseIntent.putExtra("type", "bindThermometer");
                startActivity(chooseIntent);
                MobclickAgent.onEvent(MyDeviceActivity.this, "kAppMethod_UM_BindThermometerClickCount");
                break;
            case R.id.unbindDevice:
                // A second tap within 500 ms is ignored, so only one confirm dialog opens.
                if (ClickFilter.filter()) return;
                // Kept in the base class's dialog list rather than only shown.
                baseShecareDialogs.add(new AlertDialogBuilder(this)
                        .builder()
                        .setTitle(getString(R.string.warm_prompt))
                        .setMsg(getString(R.string.link_toast))
                        .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // This dialog stays up until dealMyDeviceMsg closes it on success
                                // or failure.
                                showProgressDialog(getString(R.string.unattch_in_process));
                                syncUnbind();
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        })
                        .show());
                MobclickAgent.onEvent(MyDeviceActivity.this, "kAppMethod_UM_UnbindThermometerClickCount\t");
                break;
            case R.id.oad:
                Intent intent = new Intent(this, OADActivity.class);
                intent.putExtra("bean", deviceInfo);
                startActivity(intent);
                break;
            case R.id.getAllData:
                // The device-type check is repeated here, so for other types a tap does nothing;
                // any connect state other than 2 only gives a toast.
                if (deviceInfo != null && (deviceInfo.getHardHardwareType() == hardwareTypeSix || deviceInfo.getHardHardwareType() == 3 || deviceInfo.getHardHardwareType() == 3 || deviceInfo.getHardType() == 12)) {
                    if (peripheralManager.getConnectState(deviceInfo.getHardMacId()) == 2) {
                        // Only old model 3 runs in history mode with a 5 s poll; removing first
                        // keeps a repeat tap from queuing a second poll.
                        if (deviceInfo.isOldHardware3()) {
                            AppSessionState.getInstance().setThermometer3HistoryMode(true);
                            handler.removeCallbacks(historyTimeoutTask);
                            handler.postDelayed(historyTimeoutTask, 5000); // 5S之后开始避免超时问题
                        }
                        showProgressDialog(getString(R.string.sync_temp_data));
                        // For the other models, the first onReceiveData batch closes the dialog.
                        peripheralManager.sendPeripheralCommand(deviceInfo.getHardMacId(), BleCommand.GET_DEVICE_HISTORY_DATA);
                    } else {
                        ToastUtils2.show(MyDeviceActivity.this, getString(R.string.unconnect_device));
                    }
                }
                break;
            case R.id.clearAllData:
                if (deviceInfo != null && (deviceInfo.getHardHardwareType() == hardwareTypeSix || deviceInfo.getHardHardwareType() == 3 || deviceInfo.getHardHardwareType() == 3 || deviceInfo.getHardType() == 12)) {
                    if (peripheralManager.getConnectState(deviceInfo.getHardMacId()) == 2) {
                        // Clearing records asks for confirmation first; the command is sent only
                        // from the positive button.
                        baseShecareDialogs.add(new AlertDialogBuilder(this)
                                .builder()
                                .setTitle(getString(R.string.warm_prompt))
                                .setMsg(getString(R.string.clean_all_data_toast))
                                .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showProgressDialog("");
                                        // Hardware type 12 gets command 32 and all others get 14.
                                        // Only a reply with command 14 is handled in the
                                        // listener.
                                        peripheralManager.sendPeripheralCommand(deviceInfo.getHardMacId(), deviceInfo.getHardHardwareType() == 12 ? BleCommand.CLEAR_DEVICE_DATA : BleCommand.CLEAR_THERMOMETER_DATA);
                                    }
                                })
                                .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                })
                                .show());
                    } else {
                        ToastUtils2.show(MyDeviceActivity.this, getString(R.string.unconnect_device));
                    }
                }
                break;
            case R.id.getPaperImage:  //  获取试纸图像
                if (deviceInfo != null) {
                    // The flag is set before the connect check, so it stays set even when the
                    // device is not connected.
                    Config.setPaperBoxAllData(true);
                    if (peripheralManager.getConnectState(deviceInfo.getHardMacId()) == 2) {
                        showProgressDialog(getString(R.string.paper_box_image_data_hint));
                        // The reply comes back as GET_DEVICE_BOX_IMAGE_DATA and is shown as an
                        // image dialog by the listener.
                        peripheralManager.sendPeripheralCommand(deviceInfo.getHardMacId(), BleCommand.GET_DEVICE_BOX_IMAGE);
                    } else {
                        ToastUtils2.show(MyDeviceActivity.this, getString(R.string.unconnect_device));
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i("进入我的设备");
        setContentView(R.layout.activity_my_device);
        userPreferences = DbProvider.getInstance(App.getInstance()).getDBManager();

        // Must come before initView, because applyDeviceInfo reads the connect state from
        // peripheralManager.
        initPeripheralManager();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (peripheralManager != null) {
            peripheralManager.removeReceiveDataListener(receiveDataListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The background-connect view is GONE for non-thermometers, so no button is checked
        // there.
        if (backgroundConnectView.getVisibility() == View.VISIBLE)
            backgroundConnectTab.check(DeviceUtils.isIgnoringBatteryOptimizations(this) ? R.id.device_background_connect_on : R.id.device_background_connect_off);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen ends any history poll and closes the dialog; a late reply only resets
        // again.
        resetSyncState();
    }

    /**
     * Can be called any number of times: closes the progress dialog, clears the shared
     * history-mode flag, cancels the pending poll and sets lastReceiveTime back to 0 so the next
     * poll starts fresh.
     */
    private void resetSyncState() {
        dismissProgressDialog();

        AppSessionState.getInstance().setThermometer3HistoryMode(false);
        handler.removeCallbacks(historyTimeoutTask);
        lastReceiveTime = 0;
    }

    /**
     * First step of unbinding. With a connection, the MAC, type and version go to
     * MacUnbindSyncTask; without one, a 500 message sends dealMyDeviceMsg down its failure branch
     * and a toast explains why.
     */
    private void syncUnbind() {
        if (NetworkUtils.hasInternet()) {
            SyncMACAddressForUnbindMsg syncMACAddressForUnbindMsg = new SyncMACAddressForUnbindMsg();
            syncMACAddressForUnbindMsg.setMacAddress(deviceInfo.getHardMacId());
            syncMACAddressForUnbindMsg.setType(deviceInfo.getHardHardwareType());
            syncMACAddressForUnbindMsg.setVersion(deviceInfo.getHardHardwareVersion());
            MacUnbindSyncTask macUnbindSyncTask = new MacUnbindSyncTask(this, syncMACAddressForUnbindMsg);
            // The flags are set before the task receives deviceInfo, so the record it handles is
            // already marked deleted and unsynced.
            deviceInfo.setDeleted(1);
            deviceInfo.setIsSynced(0);
            macUnbindSyncTask.syncMACAddressForUnbindWithNetwork(deviceInfo);
        } else {
            MyDeviceMsg msg = new MyDeviceMsg();
            msg.setRespCode(500);
            EventBus.getDefault().post(msg);
            Toast.makeText(this, R.string.network_anomalies, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Marks the device deleted and unsynced. Thermometers are unbound on the server through the
     * presenter; any other device is only saved locally and reported as done at once.
     */
    private void requestUnbind() {
        Logger.i("MyDeviceActivity 准备unbindDevice()！");
        deviceInfo.setIsSynced(0);
        deviceInfo.setDeleted(1);
        if (deviceInfo.isHardwareTypeThermometer()) {
            UnbindingHardwareReq unbindingHardwareReq = new UnbindingHardwareReq();
            unbindingHardwareReq.setMacId(deviceInfo.getHardMacId());
            // Empty platform and location get defaults that are written back into deviceInfo, so
            // they persist with the record too.
            if (TextUtils.isEmpty(deviceInfo.getHardBindingPlatftom())) {
                deviceInfo.setHardBindingPlatftom(DeviceUtils.getDevicesInfo());
            }
            if (TextUtils.isEmpty(deviceInfo.getHardBindingLocation())) {
                deviceInfo.setHardBindingLocation("china");
            }
            unbindingHardwareReq.setBindingPlatform(deviceInfo.getHardBindingPlatftom());
            unbindingHardwareReq.setBindingLocation(deviceInfo.getHardBindingLocation());
            // The stored binding date goes through DateUtils2 into the text form the request
            // carries.
            unbindingHardwareReq.setBindingDate(DateUtils2.getDateTimeStr2bit(deviceInfo.getHardBindingDate()));

            unbindingHardwareReq.setType(deviceInfo.getHardHardwareType());
            unbindingHardwareReq.setVersion(deviceInfo.getHardHardwareVersion());
            // 0 is sent as the bound value for this unbind request.
            unbindingHardwareReq.setBound(0);

            // This activity is the contract view, so the result comes back through onSuccess or
            // showError below.
            UnbindHardwarePresenterImpl unbindHardwarePresenterImpl = new UnbindHardwarePresenterImpl(this);
            unbindHardwarePresenterImpl.onUnbindingHardware(unbindingHardwareReq);
        } else {
            HardwareManager.saveHardwareInfo(deviceInfo);
            onSuccess();
        }

    }

    @Override
    public void onSuccess() {
        MyDeviceMsg msg = new MyDeviceMsg();
        msg.setRespCode(200);
        EventBus.getDefault().post(msg);
        // Called with false once the unbind counts as done.
        ReminderManager.getInstance(this).loadUploadTemperatureIMessage(false);
    }

    @Override
    public void showError(int code) {
        // Code 232 is handled like success by posting 200; every other code goes to the failure
        // path.
        if (code == 232) {
            MyDeviceMsg msg = new MyDeviceMsg();
            msg.setRespCode(200);
            EventBus.getDefault().post(msg);
        } else {
            showError();
        }
    }

    @Override
    public void showError() {
        MyDeviceMsg msg = new MyDeviceMsg();
        msg.setRespCode(500);
        EventBus.getDefault().post(msg);
    }

    /**
     * Runs on the main thread and dispatches on the response code: 200 finishes an unbind, 201
     * starts requestUnbind, 500 shows failure and 18 refreshes the last connect time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealMyDeviceMsg(MyDeviceMsg myDeviceMsg) {
        switch (myDeviceMsg.getRespCode()) {
            case 200:
                Logger.i("解绑成功");
                // Marked synced only now, after success, and stored through HardwareManager.
                deviceInfo.setIsSynced(1);
                HardwareManager.updateHardwareInfo(deviceInfo);
                unbindDeviceBar.setVisibility(View.GONE);
                bindDeviceBar.setVisibility(View.VISIBLE);
                macAddressBar.setRightText("");

                // Clears the stored MAC for this user and marks that change as synced.
                userPreferences.updateUserPreference(AppSessionState.getInstance().getUserName(), "macAddress", null, "isMACAddressSynced", 1);
                AppSessionState.getInstance().setOldMacAddress("");
                AppSessionState.getInstance().removeMacAddressList(deviceInfo.getHardMacId());
                lastConnTimeBar.setRightText("");
                userPreferences.updateUserPreference(AppSessionState.getInstance().getUserName(), "lastConnectTime", null);
                AppSessionState.getInstance().setLastConnectTime(null);
                firmwareVersionBar.setRightText("");
                AppSessionState.getInstance().saveUserPreference("firmwareVersion", null);

                // Tells other subscribers the device's connection state changed, passing state 2
                // and the device's hard type.
                ConnectStateMsg connectStateMsg = new ConnectStateMsg(2, deviceInfo.getHardType());
                EventBus.getDefault().post(connectStateMsg);
                // Waits 1 s before closing the dialog and the screen.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public synchronized void run() {
                        dismissProgressDialog();
                        MyDeviceActivity.this.finish();
                    }
                }, 1000);
                break;
            case 201:
                requestUnbind();
                break;
            case 500:
                Logger.i("解绑失败");
                // The failure text replaces the progress text, which closes after 1.5 s; the
                // screen stays open so the user can try again.
                LoadingDialog.setTipTextView(getString(R.string.unattch_failure));
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public synchronized void run() {
                        dismissProgressDialog();
                    }
                }, 1500);
                break;
            case 18:
                // Reads the time from session state, not from the message.
                lastConnTimeBar.setRightText(AppSessionState.getInstance().getLastConnectTime());
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the firmware row current when a version is reported while this screen is open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleFirmwareVersionMsg(FirmwareVersionMsg firmwareVersionMsg) {
        firmwareVersionBar.setRightText(firmwareVersionMsg.getFirmwareVersion());
    }

    /**
     * When this message is delivered, the unbind chain moves on to requestUnbind.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void syncMACAddressForUnbind(SyncMACAddressForUnbindMsg syncMACAddressForUnbindMsg) {
        requestUnbind();
    }
}
