/*
 * Drives the connection screen for a Bluetooth test-strip box. It reads the shared box state from
 * AppSessionState, maps it to one of the CONN_* display states, and hands that state to
 * DevicePaperBoxLdHelper to render. onCreate builds the views, calls startConnect, and then either
 * replays an upload result list passed in the intent or posts a scan request. startConnect either
 * goes straight to setupDeviceState or starts a 60-second timer that shows the connecting state
 * and checks again when it fires; the EventBus handlers for box data, the Bluetooth switch and BLE
 * state re-enter those same two methods. While resultSent is true, setupDeviceState does nothing,
 * so later box events cannot replace a result screen that is being shown.
 */
package com.jalnolor.shecare.personal.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.bluetoothsdk.model.ScPeripheralData;
import com.jalnolor.bluetoothsdk.util.BleTools;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.eventbus.AnalysisHcgPaperEventBus;
import com.jalnolor.shecare.base.eventbus.AnalysisOvulationPaperEventBus;
import com.jalnolor.shecare.base.eventbus.AutoUploadPaperBoxLdDataEvent;
import com.jalnolor.shecare.base.eventbus.BleStateEventBus;
import com.jalnolor.shecare.base.eventbus.BluetoothStateEventBus;
import com.jalnolor.shecare.base.eventbus.ChangeTabEvent;
import com.jalnolor.shecare.base.eventbus.TemperatureBleScanEventBus;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.baseview.DevicePaperBoxLdHelper;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.http.model.PaperBoxData;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.utils.JpushActionHandler;
import com.jalnolor.shecare.utils.WebUrls;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/app/connect/paper_box_ld")
public class DeviceBoxLdConnectActivity extends BaseActivity {

    private TopBar topBar;
    private Button operatorButton;
    /**
     * bleDialog and alertDialog are set back to null once dismissDialogs closes them, so a later
     * check sees no open dialog.
     */
    private AlertDialogBuilder alertDialog, progressDialog, bleDialog;
    private DevicePaperBoxLdHelper paperBoxHelper;

    // 定时器
    private Disposable pollDisposable, connectDisposable, dataDisposable;

    /**
     * resultSent is true while a result list is on screen, and it blocks setupDeviceState until it
     * is reset; startConnect clears connectAttempted, scanning and waitingResult on every attempt.
     */
    private boolean paperBoxReady, connectAttempted, scanning, resultSent, waitingResult;

    /**
     * Read from the intent extra "targetDeviceType" (default 11) before initView, which passes it
     * to the helper.
     */
    private int deviceType;

    /**
     * firstTask runs as soon as scheduleTask subscribes; nextTask runs on the main thread once the
     * delay has passed, unless the returned Disposable is disposed first.
     */
    private interface TaskCallback {
        void firstTask();

        void nextTask();
    }

    private boolean isPaperBoxStateActive() {
        return AppSessionState.getInstance().isPaperBoxState();
    }

    /**
     * Only the click_retry and open_ble strings change the label; any other text, including null,
     * leaves the button as it is. The label is what the button's click handler uses to pick its
     * action.
     */
    private void updateButtonText(String text) {
        if (operatorButton != null) {
            if (getResources().getString(R.string.click_retry).equals(text)) {
                operatorButton.setText(text);
                return;
            }
            if (getResources().getString(R.string.open_ble).equals(text)) {
                operatorButton.setText(text);
            }
        }
    }

    /**
     * 更新试纸盒子状态
     *
     * @param state 盒子状态
     */
    private void updateConnectState(int state) {
        Logger.d("试纸盒子状态更新：" + state);
        // The progress dialog is closed before any new state is drawn, so it does not stay over
        // the new view.
        dismissProgressDialog();
        final PaperBoxData data = getPaperBoxData4();
        updateButtonText(null);

        if (paperBoxHelper != null) {
            // The device name is refreshed on every state change whenever a connected peripheral
            // is known, not only when connecting.
            if (data != null && data.getConnectScPeripheral() != null) {
                paperBoxHelper.showDeviceName(data.getConnectScPeripheral().getDeviceName());
            }
            if (state == CONN_OPEN_BLE) {
                paperBoxHelper.connectOpenBle();
                updateButtonText(getResources().getString(R.string.open_ble));
            }
            if (state == CONN_ING) {
                paperBoxHelper.connect();
            }
            if (state == CONN_PAPER_ING) {
                paperBoxHelper.waitPaper(false);
            }
            // The testing view needs box info; without it this state draws nothing beyond the
            // device name.
            if (state == CONN_TEST_ING && data != null && data.getDeviceBoxInfo() != null) {
                if (data.getDeviceBoxInfo().getLeftTime() == 0) {
                    // 剩余时间为0时回到等待试纸状态
                    updateConnectState(CONN_PAPER_ING);
                    return;
                }
                // Because this check is made first, repeated refreshes from box events keep the
                // countdown that is already running instead of starting it again.
                if (paperBoxHelper.getLeftTime() == 0) {
                    //状态进入检测中并且检测中的状态没有执行过
                    paperBoxHelper.waitTestResult(data.getDeviceBoxInfo().getTestTime(), data.getPaperLeftTime());
                }
                // Strip details are redrawn on every testing refresh, even when the countdown was
                // already running.
                paperBoxHelper.paperDetail(data.getPaperBoxInfo());
            }
            if (state == CONN_HISTORY_UPLOAD && data != null && data.getDeviceBoxInfo() != null) {
                // 带有历史信息的取纸页面
                paperBoxHelper.uploadHistory(data.getDeviceBoxInfo().getHasHistory(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateConnectState(CONN_HISTORY_UPLOAD_ING);
                        // 广播请求获取历史数据
                        Intent intent = new Intent("com.jalnolor.ble.app_get_data");
                        // Setting the package limits the broadcast to receivers inside this app.
                        intent.setPackage(DeviceBoxLdConnectActivity.this.getPackageName());
                        sendBroadcast(intent);
                    }
                });
            }
            if (state == CONN_HISTORY_UPLOAD_ING && data != null && data.getDeviceBoxInfo() != null) {
                // 连接上盒子，并且是取纸的状态点击上传后
                paperBoxHelper.uploadHistoryIng(data.getDeviceBoxInfo().getHasHistory());
            }
            if (state == CONN_FAIL) {
                paperBoxHelper.connectFail();
                // The retry label makes the next button click run startConnect again.
                updateButtonText(getResources().getString(R.string.click_retry));
            }
        }
    }

    /**
     * 通用 App 定时器
     */
    private Disposable scheduleTask(long time, final TaskCallback callback) {
        // just(0L) emits one value, so firstTask runs on the caller's thread during subscribe. The
        // value is then delayed and delivered on the main thread for nextTask. Example:
        // scheduleTask(60000, cb) calls cb.firstTask() at once and cb.nextTask() about 60 s later.
        return Observable.just(0L).doOnNext(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                if (callback != null) {
                    callback.firstTask();
                }
            }
        }).delay(time, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                if (callback != null) {
                    callback.nextTask();
                }
            }
        });
    }

    private void initView() {
        topBar = findViewById(R.id.topBar);
        // Only the left button acts, and it takes the same close path as the back key.
        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3() {
            @Override
            public void leftClick() {
                onBackPressed();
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

        // The helper must be found before setDeviceType, and it is used from then on for every
        // state change.
        paperBoxHelper = findViewById(R.id.devicePaperBoxHelper);
        paperBoxHelper.setDeviceType(deviceType);

        operatorButton = findViewById(R.id.operatorBtn);
        if (operatorButton != null) {
            operatorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action depends on the current label, which updateConnectState sets:
                    // retry restarts the connection and posts a scan event if the BLE checks pass,
                    // while open_ble only runs the checks.
                    String btnText = operatorButton.getText().toString();
                    if (btnText.equals(getResources().getString(R.string.click_retry))) {
                        startConnect();
                        if (checkBleAvailable()) {
                            EventBus.getDefault().post(new TemperatureBleScanEventBus());
                        }
                    } else if (btnText.equals(getResources().getString(R.string.open_ble))) {
                        checkBleAvailable();
                    }
                }
            });
        }
    }

    /**
     * 检测蓝牙相关功能是否可用
     */
    private boolean checkBleAvailable() {
        // The result gates scan requests here and in onCreate; when only open_ble is shown, the
        // call is made for its effect alone.
        return BleFeatureChecker.checkBleFeatures(this);
    }

    /**
     * 消除对话框
     */
    private void dismissDialogs() {
        // Each dialog is closed only if it is showing and then set to null; the progress dialog is
        // closed last in every case.
        if (bleDialog != null && bleDialog.showing()) {
            bleDialog.dissmiss();
            bleDialog = null;
        }
        if (alertDialog != null && alertDialog.showing()) {
            alertDialog.dissmiss();
            alertDialog = null;
        }
        if (alertDialog != null && alertDialog.showing()) {
            alertDialog.dissmiss();
            alertDialog = null;
        }

        dismissProgressDialog();
    }

    /**
     * 初始化连接 (可再连,进入此页面需要再检测一次盒子可用状态)
     */
    private void startConnect() {
        // Per-attempt flags are reset first, so a retry starts from a clean state.
        connectAttempted = false;
        scanning = false;
        waitingResult = false;
        final boolean open = isBluetoothEnabled();
        final boolean isPaperBox = isPaperBoxStateActive();
        // With Bluetooth on and the box active, the state is drawn at once; with Bluetooth off,
        // the open-Bluetooth prompt is shown; only Bluetooth on with the box inactive falls
        // through to the timer.
        if (open && isPaperBox) {
            setupDeviceState();
            return;
        } else if (!open) {
            updateConnectState(CONN_OPEN_BLE);
            return;
        }
        // The old connect timer is removed and the container cleared, so at most one 60-second
        // wait is pending per attempt.
        if (connectDisposable != null) {
            compositeDisposable.remove(connectDisposable);
        }
        compositeDisposable.clear();
        connectDisposable = scheduleTask(60000L, new TaskCallback() {
            @Override
            public void firstTask() {
                updateConnectState(CONN_ING);
            }

            @Override
            public void nextTask() {
                // Both conditions are read again when the timer fires rather than reusing the
                // values captured at the start. Example: Bluetooth on and box still inactive after
                // 60 s leads to CONN_FAIL.
                boolean open = isPaperBoxStateActive() && isBluetoothEnabled();
                if (open) {
                    setupDeviceState();
                } else {
                    updateConnectState(CONN_FAIL);
                }
            }
        });
        compositeDisposable.add(connectDisposable);
    }

    private void setupDeviceState() {
        // CompositeDisposable.remove also disposes the removed timers, so they cannot fire after a
        // fresh evaluation.
        if (pollDisposable != null) {
            compositeDisposable.remove(pollDisposable);
        }
        if (dataDisposable != null) {
            compositeDisposable.remove(dataDisposable);
        }

        // Returning here keeps a shown result on screen while state events keep arriving.
        if (resultSent || paperBoxHelper == null) {
            return;
        }
        boolean isPaperBox = false;
        if (isPaperBoxStateActive() && isBluetoothEnabled()) {
            isPaperBox = true;
        }
        PaperBoxData data = getPaperBoxData4();
        boolean flag2 = false;
        if (data != null && data.getDeviceBoxInfo() != null) {
            flag2 = true;
        }
        // Box state 1 shows the insert-strip view if there is no strip info and the testing view
        // if there is; otherwise a history count above 0 shows upload, and anything else shows
        // insert-strip. Example: state 0 with hasHistory 2 gives CONN_HISTORY_UPLOAD. If the box
        // is inactive or Bluetooth is off, CONN_ING is shown.
        if (isPaperBox) {
            if (flag2 && data.getDeviceBoxInfo().getState() == 1) {
                if (data.getPaperBoxInfo() == null) {
                    // 准备检测点试纸 (状态 2)
                    updateConnectState(CONN_PAPER_ING);
                } else {
                    // 检测中 (状态 3)
                    updateConnectState(CONN_TEST_ING);
                }
            } else if (flag2 && data.getDeviceBoxInfo().getHasHistory() > 0) {
                // 有无 检测记录 (状态 4)
                updateConnectState(CONN_HISTORY_UPLOAD);
            } else {
                // 准备检测点试纸 (状态 2)
                updateConnectState(CONN_PAPER_ING);
            }
        } else {
            updateConnectState(CONN_ING);
        }
    }

    private boolean isBluetoothEnabled() {
        boolean bluetoothState = AppSessionState.getInstance().isBluetoothState();
        // Either the adapter check or the session flag is enough to count Bluetooth as on.
        return BleTools.checkBleEnable() || bluetoothState;
    }

    private PaperBoxData getPaperBoxData4() {
        // The shared session data can be null, and every caller here checks it before use.
        return AppSessionState.getInstance().getPaperBoxData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void analysisOvulationPaper(AnalysisOvulationPaperEventBus event) {
        // Nothing is drawn unless the event asks for its description to be shown.
        if (event.isShowDesc()) {
            String paperInfo = event.getShecareInfo();
            long invalidTime = event.getShecareInfoInvalidTime();
            if (paperBoxHelper != null) {
                paperBoxHelper.showAnalysisPaperResult(event.getShecarePaperLastId(), paperInfo, invalidTime);
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // 0 means no enter animation for the screen underneath; only the close animation plays.
        overridePendingTransition(0, R.anim.activity_close);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i("DeviceBoxConnectActivity onCreate>>>");
        deviceType = getIntent().getIntExtra("targetDeviceType", 11);
        // Stays true until onDestroy sets it back to false.
        AppSessionState.getInstance().setDeviceConnectActive(true);
        setContentView(R.layout.activity_device_paper_box_ld);
        initView();
        // The connection state is drawn before any result from the intent is replayed, so the
        // replay can replace it.
        startConnect();
        String connectScPeripheralId = getIntent().getStringExtra("last_paper_id");
        Serializable uploadResultExtra = getIntent().getSerializableExtra("upload_result_list");
        // A missing extra fails instanceof, which leads to the scan branch. The list elements are
        // taken to be ScPeripheralData and are fed through the same handler that EventBus events
        // use.
        if (uploadResultExtra instanceof ArrayList) {
            ArrayList<ScPeripheralData> uploadResults = (ArrayList<ScPeripheralData>) uploadResultExtra;
            showDeviceBoxData(new AutoUploadPaperBoxLdDataEvent(connectScPeripheralId, uploadResults));
        } else {
            // A scan is requested only when the box is not active and the BLE checks pass.
            if (!isPaperBoxStateActive()) {
                if (checkBleAvailable()) {
                    EventBus.getDefault().post(new TemperatureBleScanEventBus());
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.i("onDestroy");
        AppSessionState.getInstance().setDeviceConnectActive(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showDeviceBoxData(final AutoUploadPaperBoxLdDataEvent event) {
        if (null != event) {
            int flag = event.getState();
            // Codes 1, 5 and 6 recompute the state; 2 ends the countdown and shows progress; 3
            // shows uploading; 4 delivers results; 7 shows a low-battery warning; 8 refreshes the
            // device name; 0 and any other code do nothing.
            switch (flag) {
                case 0:
                    break;
                case 1:
                    setupDeviceState();
                    break;
                case 2:
                    // 打开计时
                    paperBoxHelper.waitTestResultEnd();
                    showProgressDialog();
                    break;
                case 3: {
                    // While a loading dialog is showing, the uploading view is not drawn.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        return;
                    }
                    updateConnectState(CONN_HISTORY_UPLOAD_ING);
                }
                break;
                case 4: {
                    dismissDialogs();
                    final String paperNameId = event.getLastPaperNameId();
                    final List<ScPeripheralData> itemArrayList = event.getScPeripheralDataList();
                    // A null or empty list means no result to show, so the connection is
                    // restarted.
                    if (null == itemArrayList || itemArrayList.isEmpty()) {
                        startConnect();
                    } else {
                        // Set before any drawing so that state events arriving meanwhile cannot
                        // redraw the screen.
                        resultSent = true;
                        final ScPeripheralData item = itemArrayList.get(itemArrayList.size() - 1);
                        // Only the last item is checked. A single item with a non-zero code is
                        // shown as an alert with its message, and resultSent is cleared so updates
                        // resume; with two or more items, the list goes to the helper even if the
                        // last one failed.
                        if (itemArrayList.size() == 1 && item.getPaperResult().getCode() != 0) {
                            // 只有一个弹窗不对的结果
                            AlertDialogBuilder.showAlertDialog(DeviceBoxLdConnectActivity.this, item.getPaperResult().getMessage());
                            resultSent = false;
                        } else {
                            paperBoxHelper.sendDataSuccess(false, paperNameId, itemArrayList, "", new DevicePaperBoxLdHelper.PaperBoxListener() {

                                @Override
                                public void openChart() {
                                    EventBus.getDefault().post(new ChangeTabEvent("shecare_charts"));
                                }

                                @Override
                                public void openList(int type) {
                                    // The type argument is not used; the same tab event with 11 is
                                    // posted every time.
                                    EventBus.getDefault().post(new ChangeTabEvent("switch_test_strip", 11));
                                }

                                @Override
                                public void openPregnancyMaster() {
                                    JpushActionHandler.handleUnionIdOpenMiniProgram(DeviceBoxLdConnectActivity.this, WebUrls.getMasterMamaPath());
                                    StatisticsReporter.statisticsCommon("APP_MAMA_MASTER_HCG_BOX");
                                }

                                @Override
                                public void retryTest() {
                                    // Zeroing history and state makes setupDeviceState choose
                                    // CONN_PAPER_ING on the restart instead of returning to upload
                                    // or testing. Example: state 0 with hasHistory 0 gives the
                                    // insert-strip view.
                                    resultSent = false;
                                    PaperBoxData ldPaperBoxData = getPaperBoxData4();
                                    if (ldPaperBoxData != null && ldPaperBoxData.getDeviceBoxInfo() != null) {
                                        ldPaperBoxData.getDeviceBoxInfo().setHasHistory(0);
                                        ldPaperBoxData.getDeviceBoxInfo().setState(0);
                                    }
                                    startConnect();
                                }
                            });
                        }
                    }
                }
                break;
                case 5:
                    setupDeviceState();
                    break;
                case 6:
                    setupDeviceState();
                    break;
                case 7: {
                    // 电池电量低的提示
                    if (paperBoxHelper != null) {
                        paperBoxHelper.showBatteryLowView();
                    }
                    break;
                }
                case 8: {
                    PaperBoxData ldPaperBoxData = getPaperBoxData4();
                    if (ldPaperBoxData != null && ldPaperBoxData.getConnectScPeripheral() != null) {
                        //盒子名称更新
                        if (paperBoxHelper != null) {
                            paperBoxHelper.showDeviceName(ldPaperBoxData.getConnectScPeripheral().getDeviceName());
                        }
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void synBluetoothState(final BluetoothStateEventBus event) {
        if (null != event) {
            boolean opening = event.isOpen();
            // Switching Bluetooth off shows the prompt; switching it on runs a full reconnect,
            // including the 60-second wait if the box is inactive.
            if (!opening) {
                updateConnectState(CONN_OPEN_BLE);
            } else {
                startConnect();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void syncBLeState(final BleStateEventBus event) {
        if (null != event) {
            // Any BLE state change triggers a fresh state check, which is still blocked while
            // resultSent is true.
            setupDeviceState();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void analysisOvulationPaper(AnalysisHcgPaperEventBus event) {
        if (event.isShowDesc()) {
            String paperInfo = event.getHcgBoxLdPaperInfo();
            long invalidTime = event.getHcgBoxLdInvalidTime();
            String paperId = event.getHcgBoxLdPaperLastId();
            //paperId 为空时使用fsh
            if (TextUtils.isEmpty(paperId)) {
                paperInfo = event.getFshPaperInfo();
                invalidTime = event.getFshInvalidTime();
                paperId = event.getFshPaperLastId();
            }
            if (paperBoxHelper != null) {
                paperBoxHelper.showAnalysisPaperResult(paperId, paperInfo, invalidTime);
            }
        }
    }

    /**
     * Codes passed to updateConnectState, which compares each one with separate if checks, so a
     * value runs at most one branch apart from the device-name refresh.
     */
    public static final int CONN_OPEN_BLE = 0,           // 请开启蓝牙
            CONN_ING = 1,             // 连接中
            CONN_PAPER_ING = 2,       // 请放入试纸
            CONN_TEST_ING = 3,        // 检测中
            CONN_HISTORY_UPLOAD = 4,  // 上传检测结果
            CONN_HISTORY_UPLOAD_ING = 5, // 上传检测结果中
            CONN_FAIL = 6,             // 未连接
            CONN_SEND_DATA_SUCCESS = 7;  // 发送数据给服务端成功
}
