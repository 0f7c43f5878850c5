/*
 * Runs a base screen that binds a Bluetooth device to the current user in three visual steps:
 * Bluetooth enabled, device found, binding finished. onCreate builds the views and a BLE
 * presenter, and onResume starts a scan. Each device the presenter reports goes to
 * synBleDeviceInfo, which records the peripheral and calls handleFirmwareInfo. That method builds
 * a HardwareInfo record and either sends a bind request or saves the record locally, both
 * reporting to bindingCallback, whose success leads to checkFirmwareVersion. The version check may
 * offer a firmware update before onBindFinished saves the result, marks step three done and routes
 * the user by the activity stack and hardware type.
 */
package com.jalnolor.shecare.personal.device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalnolor.bluetoothsdk.model.ScPeripheral;
import com.jalnolor.bluetoothsdk.model.ScPeripheralData;
import com.jalnolor.bluetoothsdk.util.BleTools;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.register.BeiyunUserDataActivity;
import com.jalnolor.shecare.base.SheCareApp;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.eventbus.ChangeTabEvent;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.baseview.loading.LoadingAnimation;
import com.jalnolor.shecare.common.baseview.loading.LoadingView;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.dialog.FirmwareUpdateDialog;
import com.jalnolor.shecare.common.eventbusmsg.ConnectStateMsg;
import com.jalnolor.shecare.common.eventbusmsg.InOtherBLEActivityMsg;
import com.jalnolor.shecare.http.model.BindingHardwareInfo;
import com.jalnolor.shecare.http.model.FirmwareVersionResp;
import com.jalnolor.shecare.http.postreq.BindingHardwareReq;
import com.jalnolor.shecare.http.postreq.FirmwareVersionReq;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.personal.model.HardwareManager;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.ReminderManager;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.utils.WebUrls;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import contract.BindingHardwareContract;
import contract.BleContract;
import contract.FirmwareVersionContract;
import app.db.RecordDao2;
import hardware.HardwareInfo;
import presenter.BindingHardwarePresenterImpl;
import presenter.BlePresenterImpl;
import presenter.FirmwareVersionPresenterImpl;
import app.util.DeviceUtils;

/**
 * Subclasses supply only the layout through getLayoutId; it must contain every view id looked up
 * in initView, because most of those views are used later without null checks.
 */
public abstract class DeviceBindActivity extends BaseActivity {
    /**
     * Server response from the bind request; it is null after a data-less success or before any
     * answer, and every reader checks for null.
     */
    protected BindingHardwareInfo bindingInfo;
    public static final String TAG = "DeviceBindActivity";
    /**
     * Read from the intent extra "targetDeviceType", -1 when absent, and passed to every scan
     * started by scanLeDevice.
     */
    public int targetDeviceType;
    protected View bindResultView;
    public ImageView stepFirstImage;
    public LoadingView stepSecondImage;
    protected ImageView devicePicImage;
    private TextView bleStatusText;
    private TextView deviceNotBindText;
    private RecordDao2 dbManager;
    private BlePresenterImpl bleManager;
    private View bleStatusView;
    private View bindResultStudyButton;
    private HardwareInfo hardwareInfo;
    private LoadingView thirdStepLoadingView;
    /**
     * Last device reported by the scan; handleFirmwareInfo, saveBindingResult and
     * checkFirmwareVersion dereference it, so they assume a report has already arrived.
     */
    private ScPeripheral peripheral;
    /**
     * Taken from UserInfoManager's hardware type each time a device is reported, not from the
     * peripheral; it picks the bind branch in handleFirmwareInfo and the firmware request fields.
     */
    private int deviceType;
    private TopBar topBar;
    /**
     * Main-thread handler that holds the 30 s hint task and the 2 s course-screen task; onDestroy
     * clears both.
     */
    private Handler handler = new Handler();
    /**
     * Posted for 30 s in initView; it reveals the not-bound hint unless showBindComplete or the
     * update prompt removes it first.
     */
    private Runnable showNotBindTextTask = new Runnable() {
        @Override public void run() {
            if (deviceNotBindText != null) {
                deviceNotBindText.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * 开始第三步的loading动画
     */
    private void startThirdStepLoading() {
        thirdStepLoadingView.setVisibility(View.VISIBLE);
        // Same green loading animation as step two, built anew for each start.
        LoadingAnimation loadingAnimation = new LoadingAnimation.LoadingAnimationBuilder(this).setLevelColor(
            ContextCompat.getColor(this, R.color.color_00CC66)).build();
        thirdStepLoadingView.startLoading(loadingAnimation);
    }

    /**
     * 校验待绑定设备是否已与当前用户绑定过
     */
    private boolean isNotYetBound() {
        // The check uses the MAC list kept by UserInfoManager, which saveBindingResult adds to, so
        // a device bound earlier in this session is refused if it is reported again. The dialog's
        // OK closes the screen.
        if (UserInfoManager.getInstance().getMacAddressList().contains(peripheral.getMacAddress())) {
            new AlertDialogBuilder(this).builder()
                .setTitle(getString(R.string.warm_prompt))
                .setMsg(getString(R.string.hardware_binded))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        finish();
                    }
                })
                .show();
            // False makes handleFirmwareInfo stop before any record is built or request sent.
            return false;
        }
        return true;
    }

    /**
     * 显示绑定结果
     */
    private void showBindComplete() {
        thirdStepLoadingView.finishLoading();
        thirdStepLoadingView.setImageResource(R.drawable.pregnancy_instrumen_binding_icon_complete);
        // The pending task is removed before the hint is hidden, so the 30 s timer cannot show it
        // again after completion.
        handler.removeCallbacks(showNotBindTextTask);
        deviceNotBindText.setVisibility(View.GONE);
        bindResultView.setVisibility(View.VISIBLE);
    }

    /**
     * 绑定操作完成，保存绑定结果
     */
    private void onBindFinished() {
        // Called from bindingCallback.showError as well as from each exit of checkFirmwareVersion,
        // so the toast and saveBindingResult run in both cases.
        ToastUtils2.show(getApplicationContext(), getString(R.string.attach_success));
        //绑定结束，停止loading动画，显示绑定结果
        finishSecondStepLoading();
        showBindComplete();
        saveBindingResult();
        // activityList is read as a stack whose last entry is this screen; size > 2 guards index
        // size-3. Example: with [Main, BeiyunUserData, Chooser, this] the size is 4 and index 1 is
        // tested.
        if (SheCareApp.activityList.size() > 2 && SheCareApp.activityList.get(SheCareApp.activityList.size() - 3) instanceof BeiyunUserDataActivity) {
            new AlertDialogBuilder(this).builder()
                .setTitle(getString(R.string.warm_prompt))
                .setMsg(getString(R.string.vip_exchange_success))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        // Closes the screen directly beneath this one before this one. The tab
                        // event is posted only when the response's new VIP status is 0.
                        SheCareApp.activityList.get(SheCareApp.activityList.size() - 2).finish();
                        DeviceBindActivity.this.finish();
                        if (bindingInfo != null && bindingInfo.getData() != null && bindingInfo.getData().getNewVipStatus() == 0) {
                            EventBus.getDefault().post(new ChangeTabEvent("successExchange"));
                        }
                    }
                })
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .show();
        } else {
            //判断是否为体温仪
            if (hardwareInfo.isHardTypeTxy()) {
                // size > 1 guards index size-2, the screen right below this one. When it is
                // MyDeviceChooseActivity the study button is offered; otherwise a tab event is
                // posted and this screen stays open.
                if (SheCareApp.activityList.size() > 1 && SheCareApp.activityList.get(SheCareApp.activityList.size() - 2) instanceof MyDeviceChooseActivity) {
                    bindResultStudyButton.setVisibility(View.VISIBLE);
                    bindResultStudyButton.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            RouteNavigator.go("/app/txy/txy_study", "thermometerType", deviceType);
                            finish();
                        }
                    });
                } else {
                    EventBus.getDefault().post(new ChangeTabEvent("home_txy"));
                }
            } else if (hardwareInfo.getHardType() == 12) {
                bindResultStudyButton.setVisibility(View.VISIBLE);
                bindResultStudyButton.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        RouteNavigator.openWeb(WebUrls.jjjjBoxStatus3Url);
                        finish();
                    }
                });
            } else if (hardwareInfo.getHardType() == 13) {
                bindResultStudyButton.setVisibility(View.VISIBLE);
                bindResultStudyButton.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        RouteNavigator.openWeb(
                            UserInfoManager.getInstance().getStatus() == 3
                                ? WebUrls.jjjjBoxStatus0AltUrl
                                : WebUrls.jjjjBoxStatus0Url);
                        finish();
                    }
                });
            } else {
                ReminderManager.getInstance(this).loadUploadTemperatureIMessage(false);
                // When the server asks to show the thermometer course, the flag is stored in
                // memory and in the database, then after 2 s the temperature clock opens and this
                // screen finishes.
                if (bindingInfo != null
                    && bindingInfo.getData() != null
                    && bindingInfo.getData().isShowThermometerCourse()) {
                    UserInfoManager.getInstance().setShowVipView(true);
                    UserInfoManager.getInstance().setCourseThermometer(1);
                    dbManager.updateUserPreference(UserInfoManager.getInstance().getUserName(),
                                                   "shecare_course_thermometer", 1);
                    handler.postDelayed(new Runnable() {
                        @Override public void run() {
                            UserInfoResolve.openTestTempClock(DeviceBindActivity.this, "APP_TEST_TEMP_CLOCK_BIND",
                                                              "APP_TEST_TEMP_CLOCK_BIND");
                            finish();
                        }
                    }, 2000);
                } else {
                    // With no course to show, the user is routed to the main screen, while this
                    // screen itself is not finished here.
                    RouteNavigator.go("/app/main");
                }
            }
        }
    }

    /**
     * 初始化蓝牙Sdk
     */
    private void initBleManager() {
        // Temperature data is ignored here; device info, connection state and adapter state go to
        // synBleDeviceInfo, onBleStateChanged and synBluetoothState.
        bleManager = new BlePresenterImpl(this, new BleContract.BleView() {
            @Override public void onReceiveTemperatureData(List<ScPeripheralData> data) {
            }

            @Override public void onReceiveBleDeviceInfo(ScPeripheral peripheral) {
                synBleDeviceInfo(peripheral);
            }

            @Override public void refreshBleState(String deviceState, boolean isConnected) {
                onBleStateChanged(isConnected);
            }

            @Override public void refreshBluetoothState(boolean isChecked) {
                synBluetoothState(isChecked);
            }
        });
    }

    /**
     * Shared by both branches of handleFirmwareInfo, the server request and the local save, so
     * either one continues the flow through the same steps.
     */
    private BindingHardwareContract.BindingHardwareView bindingCallback = new BindingHardwareContract.BindingHardwareView() {
        @Override public void onSuccess(BindingHardwareInfo data) {
            bindingInfo = data;
            // The record was written with isSynced 0 before the request; on success it is set to 1
            // and written back once.
            if (hardwareInfo != null && hardwareInfo.getIsSynced() == 0) {
                hardwareInfo.setIsSynced(1);
                HardwareManager.updateHardwareInfo(hardwareInfo);
            }
            Logger.i("用户绑定设备成功");
            checkFirmwareVersion();
        }

        // A success without data clears any earlier response and takes the same path with null,
        // which every reader of bindingInfo handles.
        @Override public void onSuccess() {
            bindingInfo = null;
            onSuccess(null);
        }

        // Unlike the parameterless showError, this variant does not go on to onBindFinished.
        @Override public void showError(int errorModel) {
        }

        @Override public void showError() {
            Logger.i("用户绑定设备失败");
            onBindFinished();
        }
    };

    /**
     * 保存绑定结果
     */
    private void saveBindingResult() {
        // Stores the bind state, the device type, and the MAC with its synced flag. It can run
        // twice in one flow: once before the update prompt and again from onBindFinished.
        UserInfoManager.getInstance().saveUserPreference("bindState", "binded");
        dbManager.updateUserPreference(UserInfoManager.getInstance().getUserName(), "deviceType",
                                       deviceType);
        dbManager.updateUserPreference(UserInfoManager.getInstance().getUserName(), "macAddress",
                                       peripheral.getMacAddress(), "isMACAddressSynced", 1);
        UserInfoManager.getInstance().addMacAddressList(peripheral.getMacAddress());
        // The hard type sets the reminder argument: 5 when isHardTypeTxy holds, 3 for other
        // thermometer types, which also report a user tag of 2.
        if (hardwareInfo.isHardTypeTxy()) {
            ReminderManager.getInstance(this).bindThermometerRemind(5);
        } else if (hardwareInfo.isHardwareTypeThermometer()) {
            ReminderManager.getInstance(this).bindThermometerRemind(3);
            StatisticsReporter.appUserTag(2);
        }
        // VIP end time and status are copied only when the response carries data.
        if (bindingInfo != null && bindingInfo.getData() != null) {
            UserInfoManager.getInstance().setVipEndTime(bindingInfo.getData().getEndTime());
            UserInfoManager.getInstance().setVipStatus(bindingInfo.getData().getVipStatus());
        }
        //发送绑定成功通知
        ConnectStateMsg msg = new ConnectStateMsg(3, hardwareInfo.getHardType());
        EventBus.getDefault().post(msg);
    }

    /**
     * 开始第二步的loading动画
     */
    protected void startSecondStepLoading() {
        // Runs on every handleScanSate call while Bluetooth is on, so the animation can restart
        // several times during one scan.
        stepSecondImage.setVisibility(View.VISIBLE);
        LoadingAnimation loadingAnimation = new LoadingAnimation.LoadingAnimationBuilder(this).setLevelColor(
            ContextCompat.getColor(this, R.color.color_00CC66)).build();
        stepSecondImage.startLoading(loadingAnimation);
    }

    /**
     * 蓝牙连接状态变化
     *
     * @param isConnected true 已经连接
     */
    protected void onBleStateChanged(boolean isConnected) {
        // On connect the time is stored; on disconnect the step indicators are redrawn from the
        // adapter state.
        if (isConnected) {
            saveConnectTime();
            ToastUtils2.show(this, getString(R.string.binding));
        } else {
            handleScanSate();
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands results of the feature prompts opened from the status row to BleFeatureChecker.
        BleFeatureChecker.handBleFeaturesResult(this, requestCode, resultCode);
    }

    /**
     * 布局资源id
     */
    protected abstract int getLayoutId();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i(TAG + " in onCreate()!");
        // Both flags are set before any view exists; onDestroy clears only the active flag.
        UserInfoManager.getInstance().setBindActivityActive(true);
        UserInfoManager.getInstance().setBindState(true);
        targetDeviceType = getIntent().getIntExtra("targetDeviceType", -1);
        // The layout must be set before initView looks up views, and dbManager must exist before
        // any callback writes preferences.
        setContentView(getLayoutId());
        dbManager = DbProvider.getInstance(App.getInstance()).getDBManager();
        // Announces over EventBus that a Bluetooth screen is in front before this screen's own
        // presenter is created.
        EventBus.getDefault().post(new InOtherBLEActivityMsg());
        initView();
        initBleManager();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        Logger.i("onDestroy");
        // Clearing every callback drops the hint task and the course-screen task, so neither runs
        // on a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        UserInfoManager.getInstance().setBindActivityActive(false);
        if (bleManager != null) {
            bleManager.destroy();
        }
    }

    @Override protected void onResume() {
        super.onResume();
        Logger.i("onResume");
        // Set again on every resume. A scan starts only when UserInfoManager flags neither the
        // thermometer state nor an OAD connection as active.
        UserInfoManager.getInstance().setBindActivityActive(true);
        if (!UserInfoManager.getInstance().isThermometerState() && !UserInfoManager.getInstance().isOADConnectActive()) {
            scanLeDevice();
        }
    }

    @Override protected void onStop() {
        super.onStop();
    }

    /**
     * 检查设备固件版本
     */
    protected void checkFirmwareVersion() {
        //判断是否为体温计或类型为13的设备
        if (HardwareInfo.isHardwareTypeThermometer(deviceType) || deviceType == 13) {
            finishSecondStepLoading();
            startThirdStepLoading();
            FirmwareVersionReq req = new FirmwareVersionReq();
            req.setMacAddress(peripheral.getMacAddress());
            if (deviceType == 3) {
                req.setFactory(2);
                req.setFirmwareGeneration(3);
            } else if (deviceType == 6) {
                req.setFactory(2);
                req.setFirmwareGeneration(4);
            } else if (deviceType == 1 || deviceType == 2 || deviceType == 3) {
                req.setFactory(1);
                req.setFirmwareGeneration(deviceType);
            } else if (deviceType == 13) {
                req.setFactory(13);
                req.setFirmwareGeneration(1);
            }
            new FirmwareVersionPresenterImpl(new FirmwareVersionContract.FirmwareVersionView() {
                @Override public void onVersionSuccess(final FirmwareVersionResp response) {
                    if (response != null && response.getData() != null) {
                        try {
                            // Versions are compared as doubles. Example: server "1.5" against
                            // device "1.4" prompts an update. Equal values, or a missing or
                            // non-numeric string caught below, fall through to onBindFinished.
                            double serverVersion = Double.parseDouble(response.getData().getVersion());
                            double currentVersion = Double.parseDouble(hardwareInfo.getHardHardwareVersion());
                            if (serverVersion > currentVersion) {
                                if (handler != null) {
                                    // The hint timer is dropped and the result saved before the
                                    // prompt, so the bind is stored whichever button is chosen.
                                    handler.removeCallbacks(showNotBindTextTask);
                                }
                                saveBindingResult();
                                AlertDialogBuilder.showConfirmDialog(DeviceBindActivity.this,
                                                                     DeviceBindActivity.this.getString(R.string.warm_prompt),
                                                                     DeviceBindActivity.this.getString(R.string.device_upate_tips),
                                                                     new AlertDialogBuilder.ConfirmCallback() {
                                                                         @Override public void cancel() {
                                                                             onBindFinished();
                                                                         }

                                                                         @Override public void ok() {
                                                                             new FirmwareUpdateDialog(DeviceBindActivity.this, hardwareInfo,
                                                                                      response.getData()).builder()
                                                                                 .initEvent(new FirmwareUpdateDialog.OnDismissListener() {
                                                                                     @Override public void onDismiss() {
                                                                                         onBindFinished();
                                                                                     }
                                                                                 })
                                                                                 .show();
                                                                         }
                                                                     });
                                // Returning skips the onBindFinished call below; the dialog calls
                                // it instead on cancel or when the update dialog closes.
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    onBindFinished();
                }

                @Override public void showVersionError(int errModel) {
                    onBindFinished();
                }

                @Override public void showVersionError() {
                    onBindFinished();
                }
            }).onCheckAppVersion(req);
        } else {
            onBindFinished();
        }
    }

    /**
     * 保存本次连接时间
     */
    public void saveConnectTime() {
        long time = System.currentTimeMillis();
        // Formatted with the default locale and time zone; the same string goes to the database
        // and to memory, so both hold the same value.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        Date currentSelectDate = new Date(time);
        String connectTime = format.format(currentSelectDate);
        dbManager.updateUserPreference(UserInfoManager.getInstance().getUserName(),
                                       "lastConnectTime", connectTime);
        UserInfoManager.getInstance().setLastConnectTime(connectTime);
    }

    /**
     * 开始扫描设备
     */
    public void scanLeDevice() {
        // A finishing screen starts no scan. The step indicators are refreshed before the
        // presenter scans for targetDeviceType.
        if (!isFinishing()) {
            handleScanSate();
            if (bleManager != null) {
                bleManager.startScan(targetDeviceType);
            }
        }
    }

    /**
     * 对扫描到的设备信息进行解析
     *
     * @param data 需要解析的数据
     */
    public void synBleDeviceInfo(ScPeripheral data) {
        //数据判断
        if (data != null) {
            // Null reports are ignored. Each report replaces the peripheral and rereads
            // deviceType, then binding starts again.
            peripheral = data;
            deviceType = UserInfoManager.getInstance().getHardwareType();
            handleFirmwareInfo();
        }
    }

    /**
     * 对蓝牙状态变化进行判定
     *
     * @param state 蓝牙状态
     */
    public void synBluetoothState(boolean state) {
        // Redraws the step indicators from BleTools' own check of the adapter.
        handleScanSate();
    }

    public void handleFirmwareInfo() {
        // Stops when the MAC is already bound; the dialog shown there closes the screen.
        if (!isNotYetBound()) {
            Logger.i(TAG + " 设备重复绑定");
            return;
        }
        Logger.i(TAG + " 准备 bindFromServer！");
        String macAddress = peripheral.getMacAddress();
        String version = peripheral.getVersion();
        long time = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date currentSelectDate = new Date(time);

        // A fresh record is built per report. Only the hard type and the hardware type differ
        // between the two branches below.
        hardwareInfo = new HardwareInfo();
        hardwareInfo.setHardMacId(macAddress);
        hardwareInfo.setHardHardwareUuid(macAddress);
        String platform = DeviceUtils.getDevicesInfo();
        hardwareInfo.setHardBindingPlatftom(platform);
        String currentLocation = "china";
        hardwareInfo.setHardBindingLocation(currentLocation);
        // Stored as epoch seconds. Example: 12,345 ms becomes 12.
        hardwareInfo.setHardBindingDate(time / 1000);
        hardwareInfo.setHardHardwareVersion(version);
        hardwareInfo.setDeleted(0);
        hardwareInfo.setIsSynced(0);
        // Default that the thermometer branch overwrites with the request type; the other branch
        // keeps 1.
        hardwareInfo.setHardHardwareType(1);
        if (HardwareInfo.isHardwareTypeThermometer(deviceType)) {
            //得到硬件信息后,bindFromServer到服务器端
            BindingHardwareReq req = new BindingHardwareReq();
            req.setMacId(macAddress);
            req.setBindingPlatform(platform);
            req.setBindingLocation(currentLocation);
            // The server gets local time text in seconds precision, while the local record keeps
            // epoch seconds.
            String date = format.format(currentSelectDate);
            req.setBindingDate(date);
            req.setType(deviceType);
            req.setVersion(version);
            req.setBound(1);
            // The record is stored unsynced; it is marked synced when the server answers, else a
            // later syncHardwareList posts it.
            hardwareInfo.setHardType(1);
            // Thermometers store hard type 1 and put their real type in the hardware type field,
            // the reverse of the other branch.
            hardwareInfo.setHardHardwareType(req.getType());
            // Written before the request, so the record exists whether or not the request
            // succeeds.
            HardwareManager.updateHardwareInfo(hardwareInfo);
            new BindingHardwarePresenterImpl(bindingCallback).onBindingHardware(req);
        } else {
            //非体温计设备，保存硬件信息
            hardwareInfo.setHardType(deviceType);
            // Passed bindingCallback, the same listener the server request uses.
            HardwareManager.saveHardwareInfo(hardwareInfo, bindingCallback);
        }
    }

    /**
     * 对扫描时的状态进行分析
     */
    public void handleScanSate() {
        // When on, step one shows complete and step two animates. When off, step one shows failure
        // and step two is hidden, but no scan is stopped here.
        if (BleTools.checkBleEnable()) {
            bleStatusText.setText(getString(R.string.ble_open));
            stepFirstImage.setImageResource(R.drawable.pregnancy_instrumen_binding_icon_complete);
            startSecondStepLoading();
        } else {
            bleStatusText.setText(getString(R.string.ble_not_open));
            stepFirstImage.setImageResource(R.drawable.pregnancy_instrumen_binding_icon_fail);
            stepSecondImage.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化视图
     */
    protected void initView() {
        topBar = (TopBar) findViewById(R.id.topBar);
        // Only the left button acts: it closes the screen. The other three handlers do nothing.
        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3() {
            @Override public void leftClick() {
                finish();
            }

            @Override public void rightClick() {
            }

            @Override public void midLeftClick() {
            }

            @Override public void midRightClick() {
            }
        });
        stepFirstImage = (ImageView) findViewById(R.id.stepFirstState3);
        stepSecondImage = (LoadingView) findViewById(R.id.stepSecondState3);
        thirdStepLoadingView = (LoadingView) findViewById(R.id.stepThirdState3);
        deviceNotBindText = (TextView) findViewById(R.id.device_not_bind);
        bindResultView = findViewById(R.id.bind_result_view);
        bindResultStudyButton = findViewById(R.id.bind_result_study_bt);
        bleStatusText = (TextView) findViewById(R.id.bind_fh_ble_status);
        // The 30 s timer starts during view setup, so the hint shows if completion does not arrive
        // within 30 s of creation.
        handler.postDelayed(showNotBindTextTask, 30000);
        devicePicImage = (ImageView) findViewById(R.id.device_binding_pic_iv);
        bleStatusView = findViewById(R.id.bind_ble_status_view);
        bleStatusView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Tapping the status row asks BleFeatureChecker to check the Bluetooth features;
                // its results return through onActivityResult.
                BleFeatureChecker.checkBleFeatures(DeviceBindActivity.this);
            }
        });
    }

    /**
     * 结束第二步的loading动画
     */
    protected void finishSecondStepLoading() {
        // Called before the firmware check and again from onBindFinished, so it can run twice in
        // one flow.
        stepSecondImage.finishLoading();
        stepSecondImage.setImageResource(R.drawable.pregnancy_instrumen_binding_icon_complete);
    }
}
