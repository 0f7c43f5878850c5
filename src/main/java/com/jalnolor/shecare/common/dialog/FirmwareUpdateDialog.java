package com.jalnolor.shecare.common.dialog;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.jalnolor.bluetoothsdk.BleCommand;
import com.jalnolor.bluetoothsdk.ScPeripheralManager;
import com.jalnolor.bluetoothsdk.listener.ReceiveDataListenerAdapter;
import com.jalnolor.bluetoothsdk.model.BleCommandData;
import com.jalnolor.bluetoothsdk.model.ScPeripheralData;
import com.jalnolor.bluetoothsdk.util.BleCode;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;
import com.jalnolor.shecare.base.utils.DensityUtils;
import com.jalnolor.shecare.http.model.FirmwareVersionResp;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.personal.oad.BinaryFirmwareTask;
import com.jalnolor.shecare.personal.oad.OtaFirmwareTask;

import java.io.File;
import java.util.List;

import hardware.HardwareInfo;

/**
 * Updates the firmware of a device just bound, in a dialog that shows the progress: the image of
 * the server's version is downloaded and sent the way OADActivity does it (type 1: OAD of the
 * image slot the device doesn't run, command 20; type 2: thermometer OTA, command 18; type 13:
 * strip box OTA, command 37). When the update ends, well or not, the result is shown and the
 * dialog can be closed; the listener runs when it is dismissed. On success the new version is
 * written into the HardwareInfo given.
 */
public class FirmwareUpdateDialog extends BaseDialog {
    private static final int TYPE_OAD = 1;
    private static final int TYPE_OTA = 2;
    private static final int TYPE_BOX_OTA = 13;

    private final Context context;
    private final HardwareInfo hardwareInfo;
    private final FirmwareVersionResp.Data versionData;
    private OnDismissListener listener;

    private TextView contentView;
    private TextView progressView;
    private TextView closeView;

    private BinaryFirmwareTask binaryFirmwareTask;
    private OtaFirmwareTask otaFirmwareTask;
    private ReceiveDataListenerAdapter receiveDataListener;
    private boolean receiverRegistered;
    private boolean finished;

    public FirmwareUpdateDialog(Context context, HardwareInfo hardwareInfo, FirmwareVersionResp.Data versionData) {
        this.context = context;
        this.hardwareInfo = hardwareInfo;
        this.versionData = versionData;
    }

    public FirmwareUpdateDialog builder() {
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(Color.WHITE);
        int padding = DensityUtils.dip2px(context, 20);
        view.setPadding(padding, padding, padding, padding);

        TextView titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setText(context.getString(R.string.firmware_update_title));
        view.addView(titleView);

        contentView = new TextView(context);
        contentView.setGravity(Gravity.CENTER);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        contentView.setTextColor(Color.parseColor("#666666"));
        contentView.setPadding(0, padding / 2, 0, 0);
        contentView.setText(context.getString(R.string.firmware_update_content));
        view.addView(contentView);

        progressView = new TextView(context);
        progressView.setGravity(Gravity.CENTER);
        progressView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        progressView.setTextColor(Color.parseColor("#FF7486"));
        progressView.setPadding(0, padding / 2, 0, 0);
        view.addView(progressView);

        closeView = new TextView(context);
        closeView.setGravity(Gravity.CENTER);
        closeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        closeView.setTextColor(Color.parseColor("#FF7486"));
        closeView.setPadding(0, padding, 0, 0);
        closeView.setText(context.getString(R.string.understand));
        closeView.setEnabled(false);
        closeView.setOnClickListener(v -> dialog.dismiss());
        view.addView(closeView);

        dialog = new AppCompatDialog(context, R.style.AlertDialogStyle);
        // Only the close button ends it, and only once the update is over.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> {
            release();
            if (listener != null) {
                listener.onDismiss();
            }
        });

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        view.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public FirmwareUpdateDialog initEvent(OnDismissListener listener) {
        this.listener = listener;
        return this;
    }

    public FirmwareUpdateDialog show() {
        if (dialog != null) {
            dialog.show();
            startUpdate();
        }
        return this;
    }

    private void startUpdate() {
        if (hardwareInfo == null || versionData == null) {
            finish(false, context.getString(R.string.oad_fail));
            return;
        }
        String mac = hardwareInfo.getHardMacId();
        registerListeners();
        int type = versionData.getType();
        Logger.i("固件升级 type = " + type + ", version = " + versionData.getVersion());
        if (type == TYPE_OAD) {
            binaryFirmwareTask = new BinaryFirmwareTask(context, versionData.getVersion(), versionData.getFileUrl());
            // The device answers with the image slot it runs (command 19).
            ScPeripheralManager.getInstance().sendPeripheralCommand(mac, BleCommand.GET_THERMOMETER_OAD_IMG_TYPE);
        } else if (type == TYPE_OTA) {
            otaFirmwareTask = new OtaFirmwareTask(context, hardwareInfo.getHardHardwareType() + "", versionData.getVersion(), versionData.getFileUrl());
            otaFirmwareTask.handleFirmwareImgMsg();
        } else if (type == TYPE_BOX_OTA) {
            otaFirmwareTask = new OtaFirmwareTask(context, hardwareInfo.getHardType() + "", versionData.getVersion(), versionData.getFileUrl());
            otaFirmwareTask.handleFirmwareImgMsg();
        } else {
            finish(false, String.format(context.getString(R.string.oad_unSupported), hardwareInfo.getHardHardwareVersion()));
            return;
        }
        progressView.setText(context.getString(R.string.oading));
    }

    private void registerListeners() {
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.registerReceiver(downloadReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(downloadReceiver, filter);
        }
        receiverRegistered = true;
        receiveDataListener = new ReceiveDataListenerAdapter() {
            @Override
            public void onReceiveData(String macAddr, List<ScPeripheralData> dataList) {
            }

            @Override
            public void onReceiveCommandData(String macAddr, int cmdType, int resCode, String data) {
                super.onReceiveCommandData(macAddr, cmdType, resCode, data);
                if (finished || !TextUtils.equals(macAddr, hardwareInfo.getHardMacId())) {
                    return;
                }
                handleCommandData(cmdType, resCode, data);
            }
        };
        ScPeripheralManager.getInstance().addReceiveDataListener(receiveDataListener);
    }

    private void handleCommandData(int cmdType, int resCode, String data) {
        switch (cmdType) {
            case BleCommand.GET_THERMOMETER_OAD_IMG_TYPE:// 固件 AB 镜像信息
                if (binaryFirmwareTask != null && resCode == 0 && !TextUtils.isEmpty(data)) {
                    binaryFirmwareTask.handleFirmwareImgABMsg(Integer.valueOf(data));
                } else if (binaryFirmwareTask != null) {
                    finish(false, context.getString(R.string.oad_fail));
                }
                break;
            case BleCommand.THERMOMETER_OAD_UPGRADE:// OAD 镜像升级
                if (resCode == 22) {
                    showProgress(Integer.valueOf(data));
                } else if (resCode == 23) {
                    finish(true, context.getString(R.string.oad_suceess));
                } else if (resCode == 24) {
                    String info = context.getString(R.string.oad_fail);
                    if (!TextUtils.isEmpty(data) && BleCode.oadErrors.get(Integer.decode(data)) != null) {
                        info = BleCode.oadErrors.get(Integer.decode(data));
                    }
                    finish(false, info);
                } else if (resCode == 21) {
                    showProgress(0);
                }
                break;
            case BleCommand.THERMOMETER_OTA_UPGRADE:// 体温计 OTA 升级
            case BleCommand.DEVICE_BOX_OTA:// 试纸盒 OTA 升级
                if (resCode == 12) {
                    showProgress(Float.valueOf(data).intValue());
                } else if (resCode == 14) {
                    finish(true, context.getString(R.string.oad_suceess));
                } else if (resCode == 13) {
                    String info = context.getString(R.string.oad_fail);
                    if (!TextUtils.isEmpty(data) && BleCode.oTaErrors.get(Integer.decode(data)) != null) {
                        info = BleCode.oTaErrors.get(Integer.decode(data));
                    }
                    finish(false, info);
                } else if (resCode == 11) {
                    showProgress(0);
                } else if (resCode == 10 && cmdType == BleCommand.DEVICE_BOX_OTA && otaFirmwareTask != null) {
                    // The box restarted in update mode: the image is sent again.
                    BleCommandData commandData = new BleCommandData();
                    commandData.setOtaImgFilepath(otaFirmwareTask.getOtaFilePath());
                    ScPeripheralManager.getInstance().sendPeripheralCommand(hardwareInfo.getHardMacId(), BleCommand.DEVICE_BOX_OTA, commandData);
                }
                break;
        }
    }

    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -10001);
            String mac = hardwareInfo.getHardMacId();
            String downloadDir = ctx.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath();
            if (binaryFirmwareTask != null && binaryFirmwareTask.getDownloadId() == downloadId) {
                int fileType = binaryFirmwareTask.getOadFileType();
                File file = new File(downloadDir, BinaryFirmwareTask.getFileName(fileType, binaryFirmwareTask.getLatestVer()));
                new File(downloadDir, BinaryFirmwareTask.getFileNameTemp(fileType, binaryFirmwareTask.getLatestVer())).renameTo(file);
                if (!file.exists()) {
                    finish(false, context.getString(R.string.oad_fail));
                    return;
                }
                BleCommandData commandData = new BleCommandData();
                commandData.setOadImgFilepath(file.getPath());
                ScPeripheralManager.getInstance().sendPeripheralCommand(mac, BleCommand.THERMOMETER_OAD_UPGRADE, commandData);
            } else if (otaFirmwareTask != null && otaFirmwareTask.getDownloadId() == downloadId) {
                File file = new File(otaFirmwareTask.getOtaFilePath());
                new File(otaFirmwareTask.getOtaFilePathTemp()).renameTo(file);
                if (!file.exists()) {
                    finish(false, context.getString(R.string.oad_fail));
                    return;
                }
                BleCommandData commandData = new BleCommandData();
                commandData.setOtaImgFilepath(file.getPath());
                if (versionData.getType() == TYPE_BOX_OTA) {
                    ScPeripheralManager.getInstance().sendPeripheralCommand(mac, BleCommand.CLEAR_DEVICE_BOX_IMAGE);
                    ScPeripheralManager.getInstance().sendPeripheralCommand(mac, BleCommand.DEVICE_BOX_OTA, commandData);
                } else {
                    commandData.setOtaTime(3);
                    ScPeripheralManager.getInstance().sendPeripheralCommand(mac, BleCommand.THERMOMETER_OTA_UPGRADE, commandData);
                }
            }
        }
    };

    private void showProgress(int progress) {
        progressView.setText(String.format(context.getString(R.string.update_oad_progress), progress) + "%");
    }

    private void finish(boolean success, String info) {
        finished = true;
        Logger.i("固件升级结束: " + success + ", " + info);
        if (success) {
            hardwareInfo.setHardHardwareVersion(versionData.getVersion());
            showProgress(100);
        }
        contentView.setText(info);
        closeView.setEnabled(true);
        release();
    }

    private void release() {
        if (receiveDataListener != null) {
            ScPeripheralManager.getInstance().removeReceiveDataListener(receiveDataListener);
            receiveDataListener = null;
        }
        if (receiverRegistered) {
            context.unregisterReceiver(downloadReceiver);
            receiverRegistered = false;
        }
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
