/*
 * Drives a firmware upgrade screen for the one Bluetooth device passed in through the launching
 * intent. On creation it asks the device for its firmware version. The reply arrives through the
 * peripheral data listener and starts a server query, whose result creates either a binary (OAD)
 * or an OTA task and compares the device and server versions. When one of those tasks' downloads
 * finishes, the broadcast receiver renames the file and hands its path to the peripheral manager.
 * Progress, completion and failure codes come back through the same listener into refreshProgress
 * and the status helper. Shared flags such as OAD_COMPLETE, OTA_START and mProgramming tell later
 * version replies and connection events which stage the upgrade has reached, and confirming a
 * result dialog closes the screen.
 */
package com.jalnolor.shecare.personal.oad;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalnolor.bluetoothsdk.BleCommand;
import com.jalnolor.bluetoothsdk.ScPeripheralManager;
import com.jalnolor.bluetoothsdk.listener.ReceiveDataListenerAdapter;
import com.jalnolor.bluetoothsdk.model.BleCommandData;
import com.jalnolor.bluetoothsdk.model.ScPeripheralData;
import com.jalnolor.bluetoothsdk.util.BleCode;
import com.jalnolor.bluetoothsdk.util.LogUtils;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.eventbus.BleStateEventBus;
import com.jalnolor.shecare.base.eventbus.BluetoothStateEventBus;
import com.jalnolor.shecare.base.listener.LayoutDialog;
import com.jalnolor.shecare.base.widget.BasicSingleOptionView;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.baseview.ThermometerOADHelper;
import com.jalnolor.shecare.common.eventbusmsg.FirmwareVersionMsg;
import com.jalnolor.shecare.common.eventbusmsg.InOtherBLEActivityMsg;
import com.jalnolor.shecare.common.eventbusmsg.OADFirmVerMsg;
import com.jalnolor.shecare.http.client.BaseCallback;
import com.jalnolor.shecare.http.client.ExtBasicRetrofitClient;
import com.jalnolor.shecare.http.httpmain.DataManager;
import com.jalnolor.shecare.http.model.BindingHardwareInfo;
import com.jalnolor.shecare.http.model.FirmwareVersionResp;
import com.jalnolor.shecare.http.postreq.BindingHardwareReq;
import com.jalnolor.shecare.http.postreq.FirmwareVersionReq;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.personal.model.HardwareBindingModel;
import com.jalnolor.shecare.personal.model.HardwareManager;
import com.jalnolor.shecare.server.DbProvider;
import com.umeng.analytics.MobclickAgent;

import contract.FirmwareVersionContract;
import trace.DeviceState;
import hardware.HardwareInfo;
import presenter.FirmwareVersionPresenterImpl;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts both as the click handler for the upgrade button and as the view for
 * FirmwareVersionPresenterImpl, whose results arrive through onVersionSuccess and the two
 * showVersionError overloads.
 */
public class OADActivity extends BaseActivity implements View.OnClickListener, FirmwareVersionContract.FirmwareVersionView {

    /**
     * Becomes true on the first connected-state event and then stays true, so
     * handleConnectionChange only reports a dropped link after the device has been seen connected
     * on this screen.
     */
    private boolean bluetoothConnected = false;

    /**
     * Bluetooth-link events and adapter events (synBluetoothState) both lead into
     * handleConnectionChange on the main thread, which reads the current state from
     * AppSessionState rather than from the event object.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void syncBLeState(BleStateEventBus bleStateEventBus) {
        handleConnectionChange();
    }

    TopBar topBar;
    Button oadButton;
    public TextView updateProgress;
    TextView fileInfoView;
    TextView infoView;
    ThermometerOADHelper thermometerHelper;

    /**
     * Device record read from the intent's "bean" extra; its MAC address addresses every
     * peripheral command, and its hard type selects the OTA path and the listener's gate.
     */
    private HardwareInfo deviceInfo;
    /**用于二进制文件升级*/
    private BinaryFirmwareTask binaryFirmwareTask;
    /**用于OTA升级*/
    private OtaFirmwareTask otaFirmwareTask;

    private static final int TYPE_OAD = 0;
    private static final int TYPE_OTA = 1;
    /**
     * Set by refreshProgress once progress reaches 99; from then on a firmware-version reply is
     * treated as the post-upgrade check instead of the start of a new check.
     */
    public boolean OAD_COMPLETE = false;
    /**
     * Last progress percentage reported by the device, 0 to 100; refreshProgress treats 99 or more
     * as finished.
     */
    private int updateProgressValue;

    private ScPeripheralManager peripheralManager;
    private ReceiveDataListenerAdapter receiveDataListener;

    /**
     * Set only on the hard type 13 OTA path; while true, version replies do not restart the server
     * check, connection messages stay quiet, and result code 10 re-issues the box OTA command.
     */
    public boolean OTA_START = false;
    /**
     * True while refreshProgress is showing a value below 99; onClick and resetProgressView read
     * it.
     */
    public boolean mProgramming = false;
    /**
     * Server version stored when an upgrade is offered; upgradeOADSuccess writes it into the
     * device record and the preferences.
     */
    public String latestNetFirmVer;

    // 文件下载完毕后广播
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int fileType;
            String filePath;
            // Every completed system download reaches this receiver, so the id is matched against
            // each task's download id and a download belonging to neither task is ignored; -10001
            // is the fallback when the id extra is absent.
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                long downloadApkId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -10001);
                if (binaryFirmwareTask != null && binaryFirmwareTask.getDownloadId() == downloadApkId) {
                    LogUtils.i("The OAD binary file download is complete, and the DFU upgrade begins!");
                    fileType = binaryFirmwareTask.getOadFileType();
                    // Both the final and the temporary names come from BinaryFirmwareTask helpers
                    // for the same type and version, so the rename below moves the downloaded
                    // temporary file onto the final name.
                    filePath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath()
                            + "/" + BinaryFirmwareTask.getFileName(fileType, binaryFirmwareTask.getLatestVer());
                    final File file = new File(filePath);
                    if (downloadApkId != -10001) {// 临时文件改为正式文件名
                        String filePathTemp = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath()
                                + "/" + BinaryFirmwareTask.getFileNameTemp(fileType, binaryFirmwareTask.getLatestVer());
                        File fileTemp = new File(filePathTemp);
                        fileTemp.renameTo(file);
                    }
                    // Whether the download and the rename worked is decided by this exists test,
                    // which logs and returns without sending any command when no file is at the
                    // final path.
                    if (!new File(filePath).exists()) {
                        LogUtils.i("OADMainActivity OAD, download file fail");
                        return;
                    }
                    LogUtils.i("OADMainActivity OAD, filePath = " + filePath);
                    BleCommandData commandData = new BleCommandData();
                    commandData.setOadImgFilepath(filePath);
                    // The device receives the local image path and reports back through the
                    // listener under THERMOMETER_OAD_UPGRADE with result codes 21 to 24.
                    peripheralManager.sendPeripheralCommand(deviceInfo.getHardMacId(), BleCommand.THERMOMETER_OAD_UPGRADE, commandData);
                    showFileInfo(binaryFirmwareTask.getOadFileType(), binaryFirmwareTask.getLatestVer(), file.length());
                } else if (otaFirmwareTask != null && otaFirmwareTask.getDownloadId() == downloadApkId) {
                    LogUtils.i("The OTA binary file download is complete, and the DFU upgrade begins!");
                    // The OTA task supplies both the final and the temporary path, so no directory
                    // or name is built here.
                    filePath = otaFirmwareTask.getOtaFilePath();
                    final File file = new File(filePath);
                    if (downloadApkId != -10001) {// 临时文件改为正式文件名
                        String filePathTemp = otaFirmwareTask.getOtaFilePathTemp();
                        File fileTemp = new File(filePathTemp);
                        fileTemp.renameTo(file);
                    }
                    if (!new File(filePath).exists()) {
                        LogUtils.i("OADMainActivity OTA, download file fail");
                        return;
                    }
                    LogUtils.i("OADMainActivity OTA, filePath = " + filePath);
                    // Hard type 13 takes the box path: OTA_START is raised first so that version
                    // replies and connection events during the box's restart do not restart the
                    // check, then the stored image is cleared before DEVICE_BOX_OTA is sent with
                    // the file.
                    if (deviceInfo.getHardType() == 13) {
                        OTA_START = true;
                        peripheralManager.sendPeripheralCommand(deviceInfo.getHardMacId(), BleCommand.CLEAR_DEVICE_BOX_IMAGE);
                        BleCommandData commandData = new BleCommandData();
                        commandData.setOtaImgFilepath(filePath);
                        peripheralManager.sendPeripheralCommand(deviceInfo.getHardMacId(), BleCommand.DEVICE_BOX_OTA, commandData);
                    } else {
                        BleCommandData commandData = new BleCommandData();
                        // Other devices go through THERMOMETER_OTA_UPGRADE with an OTA time value
                        // of 3 next to the image path; their progress comes back as result codes
                        // 11 to 14.
                        commandData.setOtaTime(3);
                        commandData.setOtaImgFilepath(filePath);
                        peripheralManager.sendPeripheralCommand(deviceInfo.getHardMacId(), BleCommand.THERMOMETER_OTA_UPGRADE, commandData);
                    }
                    // The char '1' widens to the int 49, which %c prints back as 1, so an OTA file
                    // is always shown as type 1.
                    showFileInfo('1', otaFirmwareTask.getLatestVer(), file.length());
                }
            }
        }
    };

    /**
     * Parses both versions as doubles, and a non-numeric string throws NumberFormatException
     * before any branch. Hardware types 1 and 2 are reported unsupported first. Otherwise a server
     * version more than 0.00001 above the device's offers an upgrade: device "1.2" and server
     * "1.3" differ by 0.1. Anything else, including equal values such as "1.3" and "1.30", counts
     * as already latest.
     */
    private void checkFirmwareVersion(String versionTem, String serVersionStr) {
        double versionTemp = Double.valueOf(versionTem);
        double serVersion = Double.valueOf(serVersionStr);
        if (DeviceState.hardwareType == 1) {
            thermometerHelper.updateConnect(String.format(App.getAppString(R.string.oad_unSupported), versionTem));
        } else if (DeviceState.hardwareType == 2) {
            thermometerHelper.updateConnect(String.format(App.getAppString(R.string.oad_unSupported), versionTem));
        } else if ((serVersion - versionTemp) > 0.00001) {
            thermometerHelper.updateConnect(String.format(App.getAppString(R.string.need_oad), serVersionStr));
            // Once an upgrade is offered the button is hidden, and the flow continues without a
            // click.
            oadButton.setVisibility(View.INVISIBLE);
            latestNetFirmVer = serVersionStr;
            // An OTA task is checked first. The binary path does not download here: it asks the
            // device which A/B image it runs, and the GET_THERMOMETER_OAD_IMG_TYPE reply in the
            // listener hands that number to binaryFirmwareTask.handleFirmwareImgABMsg.
            if (otaFirmwareTask != null) {
                otaFirmwareTask.handleFirmwareImgMsg();
            } else if (binaryFirmwareTask != null) {
                peripheralManager.sendPeripheralCommand(deviceInfo.getHardMacId(), BleCommand.GET_THERMOMETER_OAD_IMG_TYPE);
            } else {
                // With neither task set, the newer version has no path to apply it, so it is shown
                // as unsupported.
                thermometerHelper.updateConnect(String.format(App.getAppString(R.string.oad_unSupported), versionTem));
            }
        } else {
            // In the up-to-date case the helper shows the success state and the current device
            // version is posted as a FirmwareVersionMsg, the same as in showVersionError(int).
            thermometerHelper.updateConnect(String.format(App.getAppString(R.string.already_latest_ver), versionTem));
            thermometerHelper.showUpgradeState(true);

            FirmwareVersionMsg versionMsg = new FirmwareVersionMsg();
            versionMsg.setFirmwareVersion(DeviceState.firmwareVersion);
            EventBus.getDefault().post(versionMsg);
        }
    }

    /**
     * Fills the file info line. For example, type 49, version "1.3" and size 20480 give "Type: 1
     * Ver.: 1.3 Size: 20480", and the text is passed through Html.fromHtml.
     */
    private void showFileInfo(int fileType, String fileVer, long fileSize) {
        String info = String.format("Type: %c Ver.: %s Size: %d", fileType, fileVer, fileSize);
        fileInfoView.setText(Html.fromHtml(info));
    }

    /**
     * A response code of 0 means the server version was obtained; a null message or any other code
     * (showVersionError passes 1) shows the fetch-failure text instead.
     */
    public void handleOADFirmVerMsg(OADFirmVerMsg oadFirmVerMsg) {
        if (oadFirmVerMsg != null && oadFirmVerMsg.getRespCode() == 0) {
            checkFirmwareVersion(DeviceState.firmwareVersion, oadFirmVerMsg.getLatestVer());
        } else {//-----------------获取版本号失败-------------------
            thermometerHelper.updateConnect(App.getAppString(R.string.get_firmver_fail));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.oad_btn:
                if (!mProgramming) {
                    oadButton.setEnabled(false);
                    oadButton.setBackgroundColor(getResources().getColor(R.color.gray));
                }
                break;
        }
    }

    // 弹出进度框直至固件升级完成
    private void refreshProgress() {
        // Below 99 the value is shown and mProgramming is set. At 99 or more the label jumps to
        // 100, mProgramming clears, the info line switches to the verifying text and OAD_COMPLETE
        // is set. For example, 98 shows 98% and keeps programming, while 99 shows 100% and marks
        // completion, so the next firmware-version reply is handled as the success check.
        if (updateProgressValue < 99) {
            mProgramming = true;
            if (updateProgress != null) {
                updateProgress.setText(String.format(getString(R.string.update_oad_progress), updateProgressValue) + "%");
            }
        } else {
            if (updateProgress != null) {
                updateProgress.setText(String.format(getString(R.string.update_oad_progress), 100) + "%");
            }
            mProgramming = false;
        }
        if (updateProgressValue >= 99) {
            infoView.setText(updateProgressValue + "%" + "    " + "正在验证升级是否成功……");
        } else {
            infoView.setText(updateProgressValue + "%");
        }
        if (updateProgressValue >= 99) {
            OAD_COMPLETE = true;
            // Hardware types 2 and 3 get their own completion message; all other types get the
            // generic one.
            if (DeviceState.hardwareType == 2 || DeviceState.hardwareType == 3) {
                thermometerHelper.updateConnect(App.getAppString(R.string.oad_check_succ_g23));
            } else {
                thermometerHelper.updateConnect(App.getAppString(R.string.oad_check_success));
            }
        }
    }

    /**
     * Must run before any peripheral command is sent, because this is where peripheralManager is
     * assigned; onCreate calls it ahead of the first GET_FIRMWARE_VERSION request.
     */
    private void registerDataListener() {
        /**注册指令回调*/
        peripheralManager = ScPeripheralManager.getInstance();
        // A single adapter handles the replies to every command this screen sends; it is kept in a
        // field so that onDestroy can remove the same instance.
        receiveDataListener = new ReceiveDataListenerAdapter() {
            @Override
            public void onReceiveData(String macAddress, List<ScPeripheralData> scPeripheralData) {

            }

            @Override
            public void onReceiveCommandData(String macAddr, int cmdType, int resCode, String data) {
                super.onReceiveCommandData(macAddr, cmdType, resCode, data);
                // Replies with result code -1 are dropped before any dispatch.
                if (resCode == -1) {
                    return;
                }
                // Replies are processed only when the session state and the device type agree:
                // paper-box state with hard type 13, or thermometer state with hard type 1.
                // Otherwise every reply is ignored, version replies included.
                if ((AppSessionState.getInstance().isPaperBoxState() && deviceInfo.getHardType() == 13)
                        || (AppSessionState.getInstance().isThermometerState() && deviceInfo.getHardType() == 1)) {
                    switch (cmdType) {
                        case BleCommand.THERMOMETER_OAD_UPGRADE:// OAD 镜像升级
                            // OAD result codes: 21 start (reset to 0), 22 progress carrying the
                            // percentage as decimal text, 23 done (forced to 100), 24 failure.
                            // Integer.valueOf throws if code 22 carries non-numeric data.
                            switch (resCode) {
                                case 22:
                                    updateProgressValue = Integer.valueOf(data);
                                    refreshProgress();
                                    break;
                                case 23:
                                    updateProgressValue = 100;
                                    refreshProgress();
                                    break;
                                case 24:
                                    String oadBinFailInfo = App.getAppString(R.string.oad_fail);
                                    if (!TextUtils.isEmpty(data)) {
                                        // Integer.decode accepts decimal or 0x-prefixed hex, so
                                        // "0x05" and "5" both give 5 for the BleCode.oadErrors
                                        // lookup; an empty payload keeps the generic failure text.
                                        oadBinFailInfo = BleCode.oadErrors.get(Integer.decode(data));
                                    }
                                    thermometerHelper.updateConnect(oadBinFailInfo);
                                    break;
                                case 21:
                                    updateProgressValue = 0;
                                    refreshProgress();
                                    // Runs right after refreshProgress(0), which has just set
                                    // mProgramming, so resetProgressView shows the in-progress
                                    // status text.
                                    resetProgressView();
                                    break;
                            }
                            break;
                        case BleCommand.GET_FIRMWARE_VERSION:// 当前固件版本
                            if (!TextUtils.isEmpty(data)) {
                                if (OAD_COMPLETE) {
                                    if (binaryFirmwareTask != null) {
                                        // These parsed values feed only the log lines, and they
                                        // throw NumberFormatException on non-numeric text.
                                        double curVersion = Double.valueOf(DeviceState.firmwareVersion);
                                        double serVersion = Double.valueOf(binaryFirmwareTask.getLatestVer());
                                        // After completion this reply is the verification step:
                                        // the device version must equal the task's version exactly
                                        // as strings, so "1.3" and "1.30" do not match.
                                        if (TextUtils.equals(DeviceState.firmwareVersion, binaryFirmwareTask.getLatestVer())) {
                                            Logger.i("检查OAD升级成功:" + curVersion);
                                            showUpgradeState(true, App.getAppString(R.string.oad_suceess), App.getAppString(R.string.allright));
                                            // On a match the success dialog is shown and the new
                                            // version is synced locally and to the server.
                                            upgradeOADSuccess();
                                        } else {
                                            Logger.i("检查OAD升级失败:" + curVersion);
                                            showUpgradeState(false, App.getAppString(R.string.oad_fail), App.getAppString(R.string.understand));
                                        }
                                    } else if (otaFirmwareTask != null) {
                                        if (TextUtils.equals(DeviceState.firmwareVersion, otaFirmwareTask.getLatestVer())) {
                                            Logger.i("检查OTA升级成功:" + data);
                                            showUpgradeState(true, App.getAppString(R.string.oad_suceess), App.getAppString(R.string.allright));
                                            upgradeOADSuccess();
                                        } else {
                                            Logger.i("检查OTA升级失败:" + data);
                                            showUpgradeState(false, App.getAppString(R.string.oad_fail), App.getAppString(R.string.understand));
                                        }
                                    }
                                } else {
                                    // Before completion, a version reply starts the server query
                                    // unless a box OTA has started, so a reply during the box's
                                    // restart does not start a second check.
                                    if (!OTA_START) {
                                        Logger.i("获取设备当前固件版本号 = " + DeviceState.firmwareVersion + ", 开始获取网络上对应固件最新的版本号!");
                                        // Only hard types 1 and 13 query the server; the value
                                        // passed is DeviceState.hardwareType, which
                                        // getNetworkFirmVerInfo maps to a factory and a
                                        // generation.
                                        if ((deviceInfo.getHardType() == 1 || deviceInfo.getHardType() == 13)) {
                                            getNetworkFirmVerInfo(DeviceState.hardwareType);
                                        } else {//----------不支持OTA升级-------------------
                                            Logger.i("检查OAD升级失败:不支持");
                                            showUpgradeState(false,
                                                    String.format(App.getAppString(R.string.oad_unSupported), DeviceState.firmwareVersion), App.getAppString(R.string.understand));
                                        }
                                    }
                                }
                            }
                            break;
                        case BleCommand.DEVICE_BOX_OTA:// 试纸盒 OTA 升级
                            // Box OTA: 0 shows a wait-for-restart message. After that, 10 resends
                            // DEVICE_BOX_OTA with the same file while OTA_START holds, 11 starts,
                            // 12 reports progress, 13 reports failure and 14 means done.
                            if (resCode == 0) {
                                thermometerHelper.updateConnect("等待设备重启，开始OTA升级");
                            } else {
                                switch (resCode) {
                                    case 10:
                                        if (OTA_START && otaFirmwareTask != null) {
                                            BleCommandData commandData = new BleCommandData();
                                            commandData.setOtaImgFilepath(otaFirmwareTask.getOtaFilePath());
                                            peripheralManager.sendPeripheralCommand(deviceInfo.getHardMacId(), BleCommand.DEVICE_BOX_OTA, commandData);
                                        }
                                        break;
                                    case 13:
                                        String ota_fail = "OTA failed, please restart the device to start again";
                                        if (!TextUtils.isEmpty(data)) {
                                            ota_fail = BleCode.oTaErrors.get(Integer.decode(data));
                                        }
                                        thermometerHelper.updateConnect(ota_fail);
                                        break;
                                    case 12:
                                        // Box progress arrives as decimal text and is truncated,
                                        // so "37.8" becomes 37.
                                        updateProgressValue = Float.valueOf(data).intValue();
                                        refreshProgress();
                                        break;
                                    case 14:
                                        updateProgressValue = 100;
                                        refreshProgress();
                                        break;
                                    case 11:
                                        updateProgressValue = 0;
                                        refreshProgress();
                                        resetProgressView();
                                        break;
                                }
                            }
                            break;
                        case BleCommand.GET_THERMOMETER_OAD_IMG_TYPE:// 固件 AB 镜像信息
                            // The A/B image request is sent only from the binary branch of
                            // checkFirmwareVersion, so binaryFirmwareTask is set when this reply
                            // is expected.
                            if (!TextUtils.isEmpty(data)) {
                                binaryFirmwareTask.handleFirmwareImgABMsg(Integer.valueOf(data));
                            }
                            break;
                        case BleCommand.THERMOMETER_OTA_UPGRADE:// 体温计 OTA 升级
                            // Thermometer OTA uses the same meanings for codes 11 to 14 as the box
                            // path, but its progress text must parse as an integer.
                            switch (resCode) {
                                case 12:
                                    updateProgressValue = Integer.valueOf(data);
                                    refreshProgress();
                                    break;
                                case 14:
                                    updateProgressValue = 100;
                                    refreshProgress();
                                    break;
                                case 13:
                                    String oTaBinFailInfo = App.getAppString(R.string.oad_fail);
                                    if (!TextUtils.isEmpty(data)) {
                                        oTaBinFailInfo = BleCode.oTaErrors.get(Integer.decode(data));
                                    }
                                    thermometerHelper.updateConnect(oTaBinFailInfo);
                                    break;
                                case 11:
                                    updateProgressValue = 0;
                                    refreshProgress();
                                    resetProgressView();
                                    break;
                            }
                            break;
                    }
                }
            }
        };
        // The listener stays registered until onDestroy removes this same instance.
        peripheralManager.addReceiveDataListener(receiveDataListener);
    }

    /**
     * Connected (thermometer or paper-box state) records the link and shows the checking-version
     * text unless an upgrade has completed or started. A disconnect is reported only when the
     * device was connected earlier and no upgrade has completed or started, and the report uses a
     * dialog that closes the screen on confirm.
     */
    private void handleConnectionChange() {
        if ((AppSessionState.getInstance().isThermometerState() || AppSessionState.getInstance().isPaperBoxState())) {
            bluetoothConnected = true;
            if (!OAD_COMPLETE && !OTA_START) {
                thermometerHelper.updateConnect(App.getAppString(R.string.oad_check_ver));
            }
            return;
        }

        if (!OAD_COMPLETE && !OTA_START && bluetoothConnected) {//升级过程中断开连接
            // Progress at 99 or more counts as success even though the link dropped; otherwise the
            // disconnect message goes both to the helper and to the dialog.
            if (updateProgressValue >= 99) {
                Logger.i("OAD升级过程中断开体温计升级成功进度100");
                showUpgradeState(true, App.getAppString(R.string.oad_suceess), App.getAppString(R.string.allright));
            } else {
                Logger.i("OAD升级过程中断开体温计");
                thermometerHelper.updateConnect(App.getAppString(R.string.oad_disconnected));
                showUpgradeState(false, App.getAppString(R.string.oad_disconnected), App.getAppString(R.string.understand));
            }
            oadButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * While programming it only updates the status line; otherwise it makes the progress label
     * visible at 0%.
     */
    private void resetProgressView() {
        if (mProgramming) {
            thermometerHelper.updateConnect(App.getAppString(R.string.oading));
            return;
        } else {
            if (updateProgress != null) {
                updateProgress.setVisibility(View.VISIBLE);
                updateProgress.setText(String.format(getString(R.string.update_oad_progress), 0) + "%");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oad);

        // The device record must be supplied under "bean"; every command and sync step reads it.
        deviceInfo = (HardwareInfo) getIntent().getSerializableExtra("bean");
        // Marks the session as being on the OAD screen; onDestroy clears the flag.
        AppSessionState.getInstance().setOADConnectActive(true);
        topBar = findViewById(R.id.topBar);
        thermometerHelper = (ThermometerOADHelper) findViewById(R.id.thermometerOADHelper);
        updateProgress = (TextView) findViewById(R.id.updateProgress);

        oadButton = (Button) findViewById(R.id.oad_btn);
        fileInfoView = (TextView) findViewById(R.id.tw_file);
        infoView = (TextView) findViewById(R.id.tw_info);
        oadButton.setOnClickListener(this);
        registerDataListener();
        // From API 26 the overload with flags is used, and RECEIVER_EXPORTED lets the system
        // DownloadManager broadcast reach this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
        } else {
            this.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }

        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3() {
            @Override
            public void leftClick() {
                // Back closes the screen, and onDestroy then removes the receiver and the
                // listener.
                finish();
            }

            @Override
            public void rightClick() {

            }

            @Override
            public void midLeftClick() {

            }

            @Override
            public void midRightClick() {

            }
        });

        // Records an analytics event each time this screen is created.
        MobclickAgent.onEvent(this, "kAppMethod_UM_OADManuAction");

        // The version request is sent only when a thermometer or paper box is already connected;
        // otherwise nothing is requested here, and handleConnectionChange only updates the status
        // text when the device connects.
        if (AppSessionState.getInstance().isPaperBoxState() || (AppSessionState.getInstance().isThermometerState())) {
            EventBus.getDefault().post(new InOtherBLEActivityMsg());
            // The version check starts from the device's firmware version reply (command 5).
            peripheralManager.sendPeripheralCommand(deviceInfo.getHardMacId(), BleCommand.GET_FIRMWARE_VERSION);
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes each registration made in onCreate: the session flag, the download receiver and
        // the data listener.
        super.onDestroy();
        AppSessionState.getInstance().setOADConnectActive(false);
        unregisterReceiver(downloadReceiver);
        peripheralManager.removeReceiveDataListener(receiveDataListener);
    }

    @Override
    public void onVersionSuccess(FirmwareVersionResp firmwareVersionResp) {
        if (firmwareVersionResp != null && firmwareVersionResp.getData() != null) {
            int type = firmwareVersionResp.getData().getType();
            String url = firmwareVersionResp.getData().getFileUrl();
            String version = firmwareVersionResp.getData().getVersion();
            if (type == 1) {
                // The task is created before the check because checkFirmwareVersion chooses the
                // upgrade path by which task field is set.
                binaryFirmwareTask = new BinaryFirmwareTask(OADActivity.this, version, url);

                OADFirmVerMsg oadFirmVerMsg = new OADFirmVerMsg(0);
                oadFirmVerMsg.setLatestVer(version);
                handleOADFirmVerMsg(oadFirmVerMsg);
                Logger.i("获取OAD版本信息成功: version" + version + "  url:" + url);

            } else if (type == 2) {
                otaFirmwareTask = new OtaFirmwareTask(OADActivity.this, deviceInfo.getHardHardwareType() + "", version, url);

                OADFirmVerMsg oadFirmVerMsg = new OADFirmVerMsg(0);
                oadFirmVerMsg.setLatestVer(version);
                handleOADFirmVerMsg(oadFirmVerMsg);
                Logger.i("获取OTA版本信息成功: version" + version + "  url:" + url);
            } else if (type == 13) {
                otaFirmwareTask = new OtaFirmwareTask(OADActivity.this, deviceInfo.getHardType() + "", version, url);
                OADFirmVerMsg oadFirmVerMsg = new OADFirmVerMsg(0);
                oadFirmVerMsg.setLatestVer(version);
                handleOADFirmVerMsg(oadFirmVerMsg);
                LogUtils.i("获取OTA版本信息成功: version" + version + "  url:" + url);
            } else {//----------不支持OTA升级-------------------
                Logger.i("检查OAD升级失败:不支持");
                showUpgradeState(false, String.format(App.getAppString(R.string.oad_unSupported), DeviceState.firmwareVersion), App.getAppString(R.string.understand));
            }
        }
    }

    @Override
    public void showVersionError() {
        handleOADFirmVerMsg(new OADFirmVerMsg(1));
    }

    /**
     * Sets the helper's success or failure state and opens a single-option dialog whose confirm
     * button dismisses it and closes the screen, so every result dialog ends this activity.
     */
    public void showUpgradeState(boolean isSuccess, String info, String confirmInfo) {
        thermometerHelper.showUpgradeState(isSuccess);

        LayoutDialog layoutDialog = new LayoutDialog(this);
        layoutDialog.cancel(false);
        baseShecareDialogs.add(layoutDialog);
        View layout = layoutDialog.show(com.jalnolor.shecare.base.R.layout.layout_basic_single_option);
        if (layout instanceof BasicSingleOptionView) {
            ((BasicSingleOptionView) layout).setOptionTitle("");
            ((BasicSingleOptionView) layout).setOptionContent(info);
            ((BasicSingleOptionView) layout).setConfirmContent(confirmInfo);
            ((BasicSingleOptionView) layout).setEvent(new BasicSingleOptionView.ConfirmListener() {
                @Override
                public void confirm() {
                    layoutDialog.dissmiss();
                    OADActivity.this.finish();
                }
            });
        }
    }

    @Override
    public void showVersionError(int message) {
        thermometerHelper.updateConnect(String.format(App.getAppString(R.string.already_latest_ver), DeviceState.firmwareVersion));
        thermometerHelper.showUpgradeState(true);

        FirmwareVersionMsg versionMsg = new FirmwareVersionMsg();
        versionMsg.setFirmwareVersion(DeviceState.firmwareVersion);
        EventBus.getDefault().post(versionMsg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void synBluetoothState(BluetoothStateEventBus bluetoothStateEventBus) {
        handleConnectionChange();
    }

    /**
     * Maps the hardware type to the request's factory and firmware generation: 3 gives factory 2,
     * generation 3; 6 gives factory 2, generation 4; 1 or 2 give factory 1 with the type itself as
     * generation; 13 gives factory 13, generation 1. Any other value leaves both unset, and the
     * request always carries the MAC address.
     */
    public void getNetworkFirmVerInfo(int hardVersion) {
        FirmwareVersionReq firmwareVersionReq = new FirmwareVersionReq();
        firmwareVersionReq.setMacAddress(deviceInfo.getHardMacId());
        if (hardVersion == 3) {
            firmwareVersionReq.setFactory(2);
            firmwareVersionReq.setFirmwareGeneration(3);
        } else if (hardVersion == 6) {
            firmwareVersionReq.setFactory(2);
            firmwareVersionReq.setFirmwareGeneration(4);
        } else if (hardVersion == 1
                || hardVersion == 2
                || hardVersion == 3) {
            firmwareVersionReq.setFactory(1);
            firmwareVersionReq.setFirmwareGeneration(hardVersion);
        } else if (hardVersion == 13) {
            firmwareVersionReq.setFactory(13);
            firmwareVersionReq.setFirmwareGeneration(1);
        }

        // A new presenter is built for each query with this activity as its view, so results
        // return through the overridden onVersionSuccess and showVersionError callbacks.
        FirmwareVersionPresenterImpl firmwareVersionPresenter = new FirmwareVersionPresenterImpl(this);
        firmwareVersionPresenter.onCheckAppVersion(firmwareVersionReq);
    }

    /**
     * Does nothing without a MAC address. Otherwise it posts the new version and writes it into
     * the device record marked as synced. It then either updates the thermometer record and
     * reports the binding to the server, or, for other device types, saves the record locally.
     */
    public void upgradeOADSuccess() {
        if (!TextUtils.isEmpty(deviceInfo.getHardMacId())) {
            Logger.i("OAD升级成功,将升级后的信息进行同步 latestNetFirmVer:" + latestNetFirmVer);

            //修改本地固件版本号
            FirmwareVersionMsg versionMsg = new FirmwareVersionMsg();
            versionMsg.setFirmwareVersion(latestNetFirmVer);
            EventBus.getDefault().post(versionMsg);

            long timestamp = System.currentTimeMillis();
            // The binding date is formatted as yyyy-MM-dd HH:mm:ss in the default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String currentSystemTime = sdf.format(new Date(timestamp));

            deviceInfo.setHardHardwareVersion(latestNetFirmVer);
            deviceInfo.setIsSynced(1);
            if (deviceInfo.isHardwareTypeThermometer()) {
                HardwareManager.updateHardwareInfo(deviceInfo);
                BindingHardwareReq bindingHardwareReq = new BindingHardwareReq();
                bindingHardwareReq.setMacId(deviceInfo.getHardMacId());
                bindingHardwareReq.setBindingPlatform(deviceInfo.getHardBindingPlatftom());
                bindingHardwareReq.setBindingLocation(deviceInfo.getHardBindingLocation());
                bindingHardwareReq.setBindingDate(currentSystemTime);
                bindingHardwareReq.setType(deviceInfo.getHardHardwareType());
                // The version sent is latestNetFirmVer, which was written into the record just
                // above.
                bindingHardwareReq.setVersion(deviceInfo.getHardHardwareVersion());
                bindingHardwareReq.setBound(1);
                //同步接口
                HardwareBindingModel hardwareBindingModel = new HardwareBindingModel();
                // The binding goes to HardwareBindingModel and is also posted directly to
                // boundThermometer with the session's auth token; only the direct post's callbacks
                // update local state.
                hardwareBindingModel.bindingHardware(bindingHardwareReq);
                String authToken = AppSessionState.getInstance().getAuthToken();
                Map<String, String> map = new HashMap<>();
                map.put("authToken", authToken);
                DataManager.sendPostHttpRequestURLMap(ExtBasicRetrofitClient.getInstance(), "boundThermometer", map, bindingHardwareReq, new BaseCallback<BindingHardwareInfo>() {
                    @Override
                    protected void on200Resp(BindingHardwareInfo bindingHardwareInfo) {
                        Logger.i("OAD升级成功,将升级后的信息进行同步成功");
                        AppSessionState.getInstance().saveUserPreference("bindState", "binded");
                        DbProvider.getInstance(getApplicationContext()).getDBManager().updateUserPreference(AppSessionState.getInstance().getUserName(), "deviceType", deviceInfo.getHardHardwareType());
                        DbProvider.getInstance(getApplicationContext()).getDBManager().updateUserPreference(AppSessionState.getInstance().getUserName(), "macAddress", deviceInfo.getHardMacId(), "isMACAddressSynced", 1);
                        AppSessionState.getInstance().addMacAddressList(deviceInfo.getHardMacId());
                        AppSessionState.getInstance().saveUserPreference("firmwareVersion", latestNetFirmVer);
                    }

                    @Override
                    protected void onNon200Resp(BindingHardwareInfo bindingHardwareInfo) {
                        Logger.i("OAD升级成功,将升级后的信息进行同步失败:" + bindingHardwareInfo.code);
                    }

                    @Override
                    protected void onFailure(Throwable t) {
                        Logger.i("OAD升级成功,将升级后的信息进行同步失败:" + t.getMessage());
                    }
                });
            } else {
                HardwareManager.saveHardwareInfo(deviceInfo);
            }
        }
    }

}
