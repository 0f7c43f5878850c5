/*
 * Drives the paper-box test screen. It reads the box's connection, Bluetooth and test state from
 * the shared UserInfoManager data, picks a status code and passes it to updatePaperBoxStatus,
 * which draws it through the DevicePaperBoxHelper view. EventBus events (upload progress, results,
 * Bluetooth changes, analysis text) and calls from the help WebView's JavaScript come back in
 * through initPaperBoxState, refreshPaperBoxState, reconnectDevice or showDeviceBoxData. The
 * uploading flag, the dilute flags and the dialog references carry state between these callbacks.
 * initPaperBoxState runs during creation so that showDiluteTips is set before later status updates
 * read it.
 */
package com.jalnolor.shecare.personal.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.bluetoothsdk.http.respmodel.PaperDetailResp;
import com.jalnolor.bluetoothsdk.model.ScPeripheralData;
import com.jalnolor.bluetoothsdk.util.BleTools;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.eventbus.AnalysisHcgPaperEventBus;
import com.jalnolor.shecare.base.eventbus.AnalysisOvulationPaperEventBus;
import com.jalnolor.shecare.base.eventbus.AutoUploadPaperBoxDataEvent;
import com.jalnolor.shecare.base.eventbus.BleStateEventBus;
import com.jalnolor.shecare.base.eventbus.BluetoothStateEventBus;
import com.jalnolor.shecare.base.eventbus.ChangeTabEvent;
import com.jalnolor.shecare.base.eventbus.TemperatureBleScanEventBus;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.baseview.DevicePaperBoxHelper;
import com.jalnolor.shecare.common.baseview.ProgressWebView;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.dialog.PaperBoxTypeErrorDialog;
import com.jalnolor.shecare.common.dialog.PaperBoxTypeErrorDialog2;
import com.jalnolor.shecare.http.model.FshTestPlanResp;
import com.jalnolor.shecare.http.model.PaperBoxData;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.utils.JpushActionHandler;
import com.jalnolor.shecare.utils.WebUrls;

import date.DateUtils2;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import reactive.RxConsumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered with ARouter under this path, so other code can open the screen by path instead of by
 * class.
 */
@Route(path = "/app/connect/paper_box")
public class DeviceBoxConnectActivity extends BaseActivity {
    /**
     * Status codes for updatePaperBoxStatus. CONN_OPEN_BLE and CONN_ING are matched there as the
     * literals 0 and 1, and showDeviceBoxData passes the literal 5 for CONN_HISTORY_UPLOAD_ING.
     */
    public static final int CONN_OPEN_BLE = 0;
    public static final int CONN_ING = 1;
    public static final int CONN_PAPER_ING = 2;
    public static final int CONN_TEST_ING = 3;
    public static final int CONN_HISTORY_UPLOAD = 4;
    public static final int CONN_HISTORY_UPLOAD_ING = 5;
    public static final int CONN_FAIL = 6;
    public static final int CONN_SEND_DATA_SUCCESS = 7;
    public static final int CONN_GUIDE = 8;

    /*试纸的类型*/
    private int paperType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i("DeviceBoxConnectActivity onCreate>>>");
        // paperTabType defaults to 8. updatePaperBoxStatus may later overwrite paperType from the
        // strip flag: 2 gives 9, 3 gives 12, and anything else gives 8.
        paperType = getIntent().getIntExtra("paperTabType", 8);
        // "bean" defaults to -1, and only the value 9 is acted on, both here and in onNewIntent.
        int extra = getIntent().getIntExtra("bean", -1);
        // Set before any status is drawn and cleared in onDestroy, so the flag reads true only
        // while this activity exists.
        UserInfoManager.getInstance().setDeviceConnectActive(true);
        setContentView(R.layout.activity_device_paper_box);

        // initView must run first because it assigns paperBoxHelper, which initPaperBoxState and
        // every status update write into.
        initView();
        initPaperBoxState();
        String lastPaperNameId = getIntent().getStringExtra("last_paper_id");
        Serializable serializableList = getIntent().getSerializableExtra("upload_result_list");
        // A result list passed in the intent is shown at once as an upload event. Without one, a
        // scan is requested only when the box is not yet connected.
        if (serializableList instanceof ArrayList) {
            ArrayList<ScPeripheralData> resultList = (ArrayList) serializableList;
            showDeviceBoxData(new AutoUploadPaperBoxDataEvent(lastPaperNameId, resultList));
        } else {
            if (!isPaperBoxConnected()) {
                // If the Bluetooth feature check fails, onCreate returns here, so both the scan
                // post and the bean value 9 handling below are skipped.
                if (!checkBleFeatures()) {
                    return;
                }
                EventBus.getDefault().post(new TemperatureBleScanEventBus());
            }
        }
        // Called directly rather than posted, so it runs synchronously after the first status is
        // drawn.
        if (extra == 9) {
            showDeviceBoxData(new AutoUploadPaperBoxDataEvent(extra));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.i("onDestroy");
        // Clears the flag set in onCreate.
        UserInfoManager.getInstance().setDeviceConnectActive(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Repeats the bean handling from onCreate when the activity is already on top. Other
        // extras of the new intent are ignored.
        int extra = intent.getIntExtra("bean", -1);
        if (extra == 9) {
            showDeviceBoxData(new AutoUploadPaperBoxDataEvent(extra));
        }
    }

    /**
     * Custom view that draws every status. It is null only before initView, which is why most
     * paths check it.
     */
    private DevicePaperBoxHelper paperBoxHelper;
    private TopBar topBar;

    /**
     * Timeout from reconnectDevice, kept so that a later reconnect can remove the previous one
     * from compositeDisposable.
     */
    private Disposable connectTimeoutTask;

    private Disposable scanTask;

    /**
     * True from the moment a result list (event state 4) is shown until state 0, state 9 or
     * retryTest clears it. While it is true, refreshPaperBoxState leaves the result view alone.
     */
    private boolean uploading;

    private Disposable uploadCheckTask;

    /**
     * Re-derives the status after box or Bluetooth changes. Unlike initPaperBoxState, it only
     * moves to the test or history-upload status and otherwise leaves the view as it is. Example:
     * connected and ready with state 0 and hasHistory 3 gives CONN_HISTORY_UPLOAD, while state 0
     * and hasHistory 0 changes nothing.
     */
    private void refreshPaperBoxState() {
        if (scanTask != null) {
            compositeDisposable.remove(scanTask);
        }
        if (uploadCheckTask != null) {
            compositeDisposable.remove(uploadCheckTask);
        }

        if (!uploading && paperBoxHelper != null) {
            boolean connect = isPaperBoxConnected();
            boolean openBle = isBluetoothReady();
            final PaperBoxData paperBoxData = currentPaperBoxData();
            boolean addDeviceBox = paperBoxData != null && paperBoxData.getDeviceBoxInfo() != null;
            if (connect && openBle) {
                if (addDeviceBox && paperBoxData.getDeviceBoxInfo().getState() == 1) {
                    updatePaperBoxStatus(CONN_TEST_ING);
                    if (paperBoxData.getPaperBoxInfo() != null) {
                        // Once paper info exists a batch is known, so the batch selection dialog
                        // is closed.
                        dismissBatchDialog();
                    }
                } else if (addDeviceBox && paperBoxData.getDeviceBoxInfo().getHasHistory() > 0) {
                    updatePaperBoxStatus(CONN_HISTORY_UPLOAD);
                }
            }
        }
    }

    /**
     * Ready when either the stored state or BleTools says so. A stored false with BLE enabled
     * still returns true.
     */
    private boolean isBluetoothReady() {
        boolean openBle = UserInfoManager.getInstance().isBluetoothState();
        if (BleTools.checkBleEnable()) {
            openBle = true;
        }
        return openBle;
    }

    /**
     * Shared box snapshot. It may be null, and every caller checks before use.
     */
    private PaperBoxData currentPaperBoxData() {
        return UserInfoManager.getInstance().getPaperBoxData();
    }
    
    private boolean isPaperBoxConnected() {
        return UserInfoManager.getInstance().isPaperBoxState();
    }

    /**
     * Draws one status on the helper view. Every call first closes the progress dialog and
     * refreshes the device name and connection view. Each status branch below is then checked on
     * its own. The low-battery view appears at power 20 or less: 20 shows it, 21 does not.
     */
    private void updatePaperBoxStatus(int status) {
        Logger.d("试纸盒子状态更新：" + status);
        dismissProgressDialog();
        PaperBoxData paperBoxData = this.currentPaperBoxData();
        if (paperBoxHelper != null) {
            if (paperBoxData != null && paperBoxData.getConnectScPeripheral() != null) {
                paperBoxHelper.refreshConnect(true);
                paperBoxHelper.showDeviceName(paperBoxData.getConnectScPeripheral().getDeviceName());
            } else {
                paperBoxHelper.refreshConnect(false);
            }

            if (paperBoxData != null && paperBoxData.getPower() <= 20) {
                paperBoxHelper.showBatteryLowView();
            }
            if (status == 0) {
                paperBoxHelper.connectOpenBle();
            }
            if (status == 1) {
                paperBoxHelper.connect();
            }

            if (status == DeviceBoxConnectActivity.CONN_GUIDE) {
                paperBoxHelper.guide();
            }

            //需要把两个稀释弹框关掉
            if (status == CONN_PAPER_ING && showDiluteTips) {
                if (testDiluteDialog != null && testDiluteDialog.showing()) {
                    testDiluteDialog.dissmiss();
                    // Nulling the reference lets the next test or history status build a fresh
                    // dialog.
                    testDiluteDialog = null;
                }

                if (historyDiluteDialog != null && historyDiluteDialog.showing()) {
                    historyDiluteDialog.dissmiss();
                    historyDiluteDialog = null;
                }
            }

            if (status == CONN_TEST_ING && paperBoxData != null && paperBoxData.getDeviceBoxInfo() != null) {
                PaperDetailResp.Data paperInfo = paperBoxData.getPaperBoxInfo();
                if (paperInfo != null) {
                    // The strip flag decides paperType, and the helper receives it before the
                    // countdown is drawn. Example: strip flag 3 sets paperType to 12.
                    if (paperInfo.getStripFlag() == 2) {
                        paperType = 9;
                    } else if (paperInfo.getStripFlag() == 3) {
                        paperType = 12;
                    } else {
                        paperType = 8;
                    }
                    paperBoxHelper.setPaperType(paperType);
                }
                // A left time of 0 means the wait is over. The method calls itself once with
                // CONN_PAPER_ING, which also closes the dilute dialogs, and returns before the
                // countdown and dialog code run.
                if (paperBoxData.getDeviceBoxInfo().getLeftTime() == 0) {
                    updatePaperBoxStatus(CONN_PAPER_ING);
                    return;
                }
                // The test time comes from the device box info, and the remaining time comes from
                // PaperBoxData itself.
                paperBoxHelper.waitTestResult(paperBoxData.getDeviceBoxInfo().getTestTime(), paperBoxData.getPaperLeftTime());
                paperBoxHelper.paperDetail(paperInfo);

                //显示稀释弹框
                //开启了稀释开关，并且试纸类型为2时，展示稀释弹框
                if (showDiluteTips && paperInfo != null && paperInfo.getStripFlag() == 2) {
                    // The other two dilute dialogs are closed first, so only the test one can be
                    // on screen.
                    if (pendingDiluteDialog != null && pendingDiluteDialog.showing()) {
                        pendingDiluteDialog.dissmiss();
                        pendingDiluteDialog = null;
                    }

                    if (historyDiluteDialog != null && historyDiluteDialog.showing()) {
                        historyDiluteDialog.dissmiss();
                        historyDiluteDialog = null;
                    }

                    //已显示过则不再显示
                    if (testDiluteShown) {
                        return;
                    }
                    // Set before the dialog shows, so later CONN_TEST_ING refreshes during the
                    // same test skip it. Only initPaperBoxState resets it.
                    testDiluteShown = true;

                    testDiluteDialog = AlertDialogBuilder.showConfirmDialog(DeviceBoxConnectActivity.this, "稀释操作",
                            "您本次测试需要稀释尿液后检测，是否已按照要求稀释尿液", "已稀释", "忘了，未稀释", new AlertDialogBuilder.ConfirmCallback() {
                                @Override
                                public void cancel() {
                                    // 2 records "not diluted" and 1 records "diluted".
                                    // reconnectDevice resets the value to 0.
                                    UserInfoManager.getInstance().setUseDiluteData(2);
                                    paperBoxHelper.showTestDilute(false);
                                }

                                @Override
                                public void ok() {
                                    UserInfoManager.getInstance().setUseDiluteData(1);
                                    paperBoxHelper.showTestDilute(true);
                                }
                            });
                }
            }

            if (status == CONN_HISTORY_UPLOAD && paperBoxData != null && paperBoxData.getDeviceBoxInfo() != null) {
                // Starting an upload switches the view to the uploading status. It then requests
                // the stored data by broadcast, and setPackage limits delivery to receivers in
                // this app's own package.
                View.OnClickListener uploadListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updatePaperBoxStatus(CONN_HISTORY_UPLOAD_ING);
                        Intent intent = new Intent("com.jalnolor.ble.app_get_data");
                        intent.setPackage(DeviceBoxConnectActivity.this.getPackageName());
                        sendBroadcast(intent);
                    }
                };
                //开启稀释提示且试纸类型为2时，未提示过则先弹出稀释确认框，确认后再上传
                if (showDiluteTips && paperBoxData.getPaperBoxInfo() != null && paperBoxData.getPaperBoxInfo().getStripFlag() == 2) {

                    if (pendingDiluteDialog != null && pendingDiluteDialog.showing()) {
                        pendingDiluteDialog.dissmiss();
                        pendingDiluteDialog = null;
                    }

                    if (testDiluteDialog != null && testDiluteDialog.showing()) {
                        testDiluteDialog.dissmiss();
                        testDiluteDialog = null;
                    }

                    // At most one history dilute dialog per initPaperBoxState cycle, and none when
                    // selectUseDiluteData() returns true.
                    if (!diluteTipsPending && !UserInfoManager.getInstance().selectUseDiluteData()) {
                        diluteTipsPending = true;
                        historyDiluteDialog = AlertDialogBuilder.showConfirmDialog(DeviceBoxConnectActivity.this, "稀释操作",
                                "您本次测试需要稀释尿液后检测，是否已按照要求稀释尿液", "已稀释", "忘了，未稀释", new AlertDialogBuilder.ConfirmCallback() {
                                    @Override
                                    public void cancel() {
                                        UserInfoManager.getInstance().setUseDiluteData(2);
                                        paperBoxHelper.showHistoryDilute(false);
                                        // Either answer records the choice and starts the upload
                                        // at once through the same listener the helper's button
                                        // uses.
                                        uploadListener.onClick(null);
                                    }

                                    @Override
                                    public void ok() {
                                        UserInfoManager.getInstance().setUseDiluteData(1);
                                        paperBoxHelper.showHistoryDilute(true);
                                        uploadListener.onClick(null);
                                    }
                                });
                    }
                }
                // Runs on every history status, after any dialog has been raised, with the current
                // diluteTipsPending value and history count.
                paperBoxHelper.uploadHistory(diluteTipsPending, paperBoxData.getDeviceBoxInfo().getHasHistory(), uploadListener);
            }

            if (status == CONN_HISTORY_UPLOAD_ING && paperBoxData != null && paperBoxData.getDeviceBoxInfo() != null) {
                // The history count is passed again while the upload runs.
                paperBoxHelper.uploadHistoryIng(paperBoxData.getDeviceBoxInfo().getHasHistory());
            }

            if (status == CONN_FAIL) {
                paperBoxHelper.connectFail();
            }
        }
    }

    /**
     * Shows the type-error dialog with the whole batch and its failed items. A corrected list
     * returned by the dialog is posted as an event built with 12, so the subscriber for that value
     * handles the re-upload.
     */
    private void showUploadConfirm(final List<ScPeripheralData> dataList, List<ScPeripheralData> failList) {
        //上传失败时弹框提示
        PaperBoxTypeErrorDialog dialog = new PaperBoxTypeErrorDialog(DeviceBoxConnectActivity.this);
        dialog.builder(dataList, failList, new PaperBoxTypeErrorDialog.PaperUpdateListener() {
            @Override
            public void updateData(List<ScPeripheralData> dataList) {
                AutoUploadPaperBoxDataEvent event = new AutoUploadPaperBoxDataEvent(12);
                event.setScPeripheralDataList(dataList);
                EventBus.getDefault().post(event);
            }
        }).show();
    }

    /**
     * Held so that showBatchSelectDialog does not stack dialogs and so that dismissBatchDialog can
     * close it.
     */
    private PaperBoxTypeErrorDialog2 batchSelectDialog;

    private void showBatchSelectDialog() {
        // The version check is a string comparison. For "20250801", "20250718".compareTo gives a
        // negative value, so the dialog opens. For "20250718" it gives 0, and no dialog opens.
        PaperBoxData paperBoxData = this.currentPaperBoxData();
        //无连接信息或版本号大于20250718时弹出批次选择框
        if (paperBoxData == null || paperBoxData.getConnectScPeripheral() == null
                || "20250718".compareTo(paperBoxData.getConnectScPeripheral().getVersion()) < 0) {
            // A dialog that is still showing blocks a new one, so repeated state 9 events open
            // only one.
            if (batchSelectDialog == null || !batchSelectDialog.showing()) {
                batchSelectDialog = new PaperBoxTypeErrorDialog2(this).builder(new PaperBoxTypeErrorDialog2.OnPaperSelectListener() {
                    @Override
                    public void selectData(PaperDetailResp.Data paperData) {
                        // The chosen batch is posted as an event built with 11 that carries the
                        // batch info, and then the dialog closes.
                        AutoUploadPaperBoxDataEvent nextEvent = new AutoUploadPaperBoxDataEvent(11);
                        nextEvent.setBatchInfo(paperData);
                        EventBus.getDefault().post(nextEvent);
                        batchSelectDialog.dissmiss();
                    }
                }).show();
            }
        }
    }

    public class PaperBoxJsInterface {
        private Context context;

        public PaperBoxJsInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void openBle() {
            // Only runs the Bluetooth feature check. Any status change comes later from
            // synBluetoothState or syncBLeState.
            DeviceBoxConnectActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    checkBleFeatures();
                }
            });
        }

        @JavascriptInterface
        public void reStartGuide() {
            DeviceBoxConnectActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DeviceBoxConnectActivity.this.updatePaperBoxStatus(CONN_GUIDE);
                }
            });
        }

        @JavascriptInterface
        public void reconnect() {
            // Runs the reconnect logic, then requests a new scan if the feature check passes.
            // startTest runs only the reconnect logic.
            DeviceBoxConnectActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    reconnectDevice();
                    if (!checkBleFeatures()) {
                        return;
                    }
                    EventBus.getDefault().post(new TemperatureBleScanEventBus());

                }
            });
        }

        @JavascriptInterface
        public void startTest() {
            DeviceBoxConnectActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    reconnectDevice();
                }
            });
        }
    }

    /**
     * Resets the recorded dilute choice and then picks a path. Connected and ready refreshes the
     * status at once. Bluetooth off shows CONN_OPEN_BLE. Otherwise CONN_ING shows, and after 60000
     * ms it checks again and either refreshes or shows CONN_FAIL.
     */
    private void reconnectDevice() {
        UserInfoManager.getInstance().setUseDiluteData(0);
        boolean openBle = isBluetoothReady();
        boolean connect = isPaperBoxConnected();
        if (openBle && connect) {
            refreshPaperBoxState();
            return;
        }

        if (!openBle) {
            updatePaperBoxStatus(CONN_OPEN_BLE);
            return;
        }

        if (connectTimeoutTask != null) {
            compositeDisposable.remove(connectTimeoutTask);
        }
        // Clearing compositeDisposable also drops any other task held there, so after the add
        // below only the new timeout is tracked.
        compositeDisposable.clear();
        // firstTask runs during subscription on this thread, so CONN_ING is drawn before
        // scheduleTask returns.
        connectTimeoutTask = scheduleTask(60000L, new TaskCallback() {
            @Override
            public void firstTask() {
                updatePaperBoxStatus(CONN_ING);
            }

            @Override
            public void nextTask() {
                if (isPaperBoxConnected() && isBluetoothReady()) {
                    refreshPaperBoxState();
                } else {
                    updatePaperBoxStatus(DeviceBoxConnectActivity.CONN_FAIL);
                }
            }
        });
        compositeDisposable.add(connectTimeoutTask);

    }

    /**
     * Two-step callback for scheduleTask: firstTask runs at subscription and nextTask after the
     * delay.
     */
    private interface TaskCallback {
        void firstTask();

        void nextTask();
    }

    /**
     * 倒计时任务
     */
    private Disposable scheduleTask(long second, final TaskCallback callback) {
        // The delay argument is applied in milliseconds despite its name. doOnNext runs firstTask
        // synchronously on the subscribing thread, and the delayed value reaches nextTask on the
        // Android main thread. Disposing the returned Disposable before the delay ends cancels
        // nextTask.
        return Observable.just(0L)
                .doOnNext(new RxConsumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (callback != null) {
                            callback.firstTask();
                        }
                    }
                })
                .delay(second, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (callback != null) {
                            callback.nextTask();
                        }
                    }
                });

    }

    /**
     * Wires the top bar's left button to onBackPressed and takes the helper view, giving it
     * paperType from the intent. It then sets up the help WebView with the JavaScript bridge and,
     * for type 12, fetches the test plan.
     */
    private void initView() {
        topBar = (TopBar) findViewById(R.id.topBar);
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
        paperBoxHelper = (DevicePaperBoxHelper) findViewById(R.id.devicePaperBoxHelper);
        paperBoxHelper.setPaperType(paperType);

        //盒子帮助
        ProgressWebView proWebView = (ProgressWebView) findViewById(R.id.paper_box_tips_view);
        proWebView.init(this);
        proWebView.addJavascriptInterface(new PaperBoxJsInterface(this), "AnalyticsClickListener");

        if (paperType == 12) {
            UserInfoResolve.getFshTestPlan()
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new RxConsumer<FshTestPlanResp.Data>() {
                        @Override
                        public void accept(FshTestPlanResp.Data data) throws Exception {
                            long closeToCompletionTime = 0;
                            // closeToCompletionTime stays 0 unless a window is still open. If
                            // ovaStart is set and today is not past ovaEnd, the day of ovaStart is
                            // used. Otherwise the ovf pair is tried the same way. Example:
                            // ovaStart 0 skips straight to the ovf check.
                            if (data != null) {
                                long todayOfSencond = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate());
                                if (data.getOvaStart() > 0 && todayOfSencond <= data.getOvaEnd()) {
                                    closeToCompletionTime = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate(data.getOvaStart()));
                                } else if (data.getOvfStart() > 0 && todayOfSencond <= data.getOvfEnd()) {
                                    closeToCompletionTime = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate(data.getOvfStart()));
                                }
                            }
                            if (paperBoxHelper != null) {
                                paperBoxHelper.refreshTestPlanTime(closeToCompletionTime);
                            }
                        }
                    }, new RxConsumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // On any error the helper still receives 0, the same value it gets
                            // when there is no plan.
                            Logger.i("出现异常:" + throwable.getMessage());
                            if (paperBoxHelper != null) {
                                paperBoxHelper.refreshTestPlanTime(0);
                            }

                        }
                    });
        }
    }

    private boolean checkBleFeatures() {
        // A false result stops onCreate and reconnect from requesting a scan.
        return BleFeatureChecker.checkBleFeatures(DeviceBoxConnectActivity.this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showDeviceBoxData(AutoUploadPaperBoxDataEvent event) {
        if (event != null) {
            // State 0 only clears uploading and leaves the view unchanged.
            if (event.getState() == 0) {
                uploading = false;
                return;
            }
            if (event.getState() == 2) {
                // State 2 ends the waiting view and closes the batch dialog before the progress
                // dialog appears.
                paperBoxHelper.waitTestResultEnd();
                dismissBatchDialog();
                this.showProgressDialog();
                return;
            }
            if (event.getState() == 3) {
                if (progressDialog != null && progressDialog.isShowing()) {//加载弹框在显示
                    return;

                }
                // 5 is CONN_HISTORY_UPLOAD_ING. A state 3 event arriving while the progress dialog
                // from state 2 is up is ignored.
                updatePaperBoxStatus(5);
                return;
            }

            if (event.getState() == 4) {
                // Dilute and progress dialogs are closed before results show. A missing or empty
                // list reinitializes the status instead.
                dismissAllDialogs();
                String lastPaperNameId = event.getLastPaperNameId();
                final List<ScPeripheralData> list = event.getScPeripheralDataList();
                if (list == null || list.isEmpty()) {
                    initPaperBoxState();
                    return;
                }
                // Set before the result view is built, so refreshPaperBoxState will not replace
                // it.
                uploading = true;
                //初始化试纸结果页面
                final ScPeripheralData mScpLastData = list.get(list.size() - 1);
                final List<ScPeripheralData> updateList = new ArrayList<>();
                final List<ScPeripheralData> failList = new ArrayList<>();
                paperBoxHelper.sendDataSuccess(showDiluteTips, lastPaperNameId, list, "", new DevicePaperBoxHelper.PaperBoxListener() {
                    @Override
                    public void openChart() {
                        ChangeTabEvent event = new ChangeTabEvent("shecare_charts");
                        EventBus.getDefault().post(event);
                    }

                    @Override
                    public void openList(int paperType) {
                        // Maps result types 1, 2 and 3 to tab types 8, 9 and 12. Any other value
                        // posts nothing.
                        int changeType = -1;
                        // 类型转换
                        if (paperType == 1) {
                            changeType = 8;
                        } else if (paperType == 2) {
                            changeType = 9;
                        } else if (paperType == 3) {
                            changeType = 12;
                        }

                        if (changeType != -1) {
                            ChangeTabEvent event = new ChangeTabEvent("switch_test_strip", changeType);
                            EventBus.getDefault().post(event);
                        }
                    }

                    @Override
                    public void openPregnancyMaster() {
                        JpushActionHandler.handleUnionIdOpenMiniProgram(DeviceBoxConnectActivity.this, WebUrls.getMasterMamaPath());
                        StatisticsReporter.statisticsCommon("APP_MAMA_MASTER_HCG_BOX");
                    }

                    @Override
                    public void retryTest() {
                        // Resetting hasHistory and state to 0 in the shared box data makes the
                        // following initPaperBoxState choose CONN_GUIDE instead of the old test or
                        // history status.
                        uploading = false;
                        //修改后续扫描的状态
                        PaperBoxData paperBoxData = DeviceBoxConnectActivity.this.currentPaperBoxData();
                        if (paperBoxData != null && paperBoxData.getDeviceBoxInfo() != null) {
                            paperBoxData.getDeviceBoxInfo().setHasHistory(0);
                            paperBoxData.getDeviceBoxInfo().setState(0);
                        }
                        initPaperBoxState();
                    }
                });

                // Sorts the results by code. -10 goes to updateList for a retry, codes other than
                // 0 and 202 go to failList, and 0 and 202 go to neither. Example: codes 0, -10 and
                // 7 give one item in each list.
                for (int i = 0; i < list.size(); i++) {
                    ScPeripheralData scpData = list.get(i);
                    if (scpData.getPaperResult().getCode() == -10) {
                        updateList.add(scpData);
                    } else if (scpData.getPaperResult().getCode() != 0 && scpData.getPaperResult().getCode() != 202) {
                        failList.add(scpData);
                    }
                }

                // failList takes priority over updateList. With the example above, only the
                // type-error dialog shows.
                if (!failList.isEmpty()) {
                    showUploadConfirm(list, failList);
                } else if (!updateList.isEmpty()) {
                    AlertDialogBuilder.showConfirmDialog(DeviceBoxConnectActivity.this, getString(R.string.warm_prompt),
                            getString(R.string.net_error), getString(R.string.retry), getString(R.string.cancel),
                            new AlertDialogBuilder.ConfirmCallback() {
                                @Override
                                public void ok() {
                                    showProgressDialog();
                                    // Retry sends only the -10 items, then posts the full original
                                    // list as an event built with 12.
                                    PaperBoxTypeErrorDialog.updatePaperData(updateList, new PaperBoxTypeErrorDialog.FinishListener() {
                                        @Override
                                        public void updateDataFinish() {
                                            dismissProgressDialog();
                                            AutoUploadPaperBoxDataEvent event = new AutoUploadPaperBoxDataEvent(12);
                                            event.setScPeripheralDataList(list);
                                            EventBus.getDefault().post(event);
                                        }
                                    });
                                }

                                @Override
                                public void cancel() {
                                }
                            });
                } else {
                    // With no failed or retry items, a single result with a non-zero code shows
                    // its message. Only code 202 can reach this point.
                    if (list.size() == 1 && mScpLastData.getPaperResult().getCode() != 0) {
                        AlertDialogBuilder.showAlertDialog(DeviceBoxConnectActivity.this, mScpLastData.getPaperResult().getMessage());
                    }
                }
            } else if (event.getState() == 8) {
                // State 8 refreshes only the device name, connection view and battery view, with
                // no status change.
                PaperBoxData paperBoxData = this.currentPaperBoxData();
                if (paperBoxData != null && paperBoxData.getConnectScPeripheral() != null && paperBoxHelper != null) {
                    paperBoxHelper.showDeviceName(paperBoxData.getConnectScPeripheral().getDeviceName());
                    paperBoxHelper.refreshConnect(true);
                } else {
                    paperBoxHelper.refreshConnect(false);
                }

                if (paperBoxData != null && paperBoxData.getPower() <= 20) {
                    paperBoxHelper.showBatteryLowView();
                }
            } else if (event.getState() == 5 || event.getState() == 6) {
                // States 5 and 6 re-derive the status, unless an upload is in progress.
                refreshPaperBoxState();
            } else if (event.getState() == 1) {
                if (paperBoxHelper != null) {
                    // State 1 stops the helper and closes the batch dialog.
                    paperBoxHelper.stop();
                }
                dismissBatchDialog();
            } else if (event.getState() == 7) {
                if (paperBoxHelper != null) {
                    paperBoxHelper.showBatteryLowView();
                }
            } else if (event.getState() == 9) {
                // uploading is cleared before the refresh so that refreshPaperBoxState is not
                // skipped. The batch dialog may open first.
                uploading = false;
                showBatchSelectDialog();
                refreshPaperBoxState();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void synBluetoothState(BluetoothStateEventBus bluetoothStateEventBus) {
        // Only an event reporting Bluetooth open reinitializes the status. A close event is
        // ignored here.
        if (bluetoothStateEventBus != null && bluetoothStateEventBus.isOpen()) {
            initPaperBoxState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void syncBLeState(BleStateEventBus event) {
        // Any non-null BLE state event reinitializes the status.
        if (event != null) {
            initPaperBoxState();
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes with no enter animation and the activity_close exit animation.
        finish();
        overridePendingTransition(0, R.anim.activity_close);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void analysisOvulationPaper(AnalysisOvulationPaperEventBus analysisOvulationPaperEventBus) {
        if (analysisOvulationPaperEventBus.isShowDesc()) {
            String testResult = analysisOvulationPaperEventBus.getShecareInfo();
            long invalidTime = analysisOvulationPaperEventBus.getShecareInfoInvalidTime();
            if (paperBoxHelper != null) {
                paperBoxHelper.showAnalysisPaperResult(analysisOvulationPaperEventBus.getShecarePaperLastId(), testResult, analysisOvulationPaperEventBus.getBoxUrlData(), invalidTime);
            }
        }
    }

    /**
     * The ovulation and HCG handlers share a method name and differ only by parameter type, so
     * EventBus routes each event type to its own overload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void analysisOvulationPaper(AnalysisHcgPaperEventBus analysisHcgPaperEventBus) {
        if (analysisHcgPaperEventBus.isShowDesc()) {
            String boxTestResult = analysisHcgPaperEventBus.getHcgBoxPaperInfo();
            long boxInvalidTime = analysisHcgPaperEventBus.getHcgBoxInvalidTime();
            String boxPaperLastId = analysisHcgPaperEventBus.getHcgBoxPaperLastId();
            // TextUtils.isEmpty treats null and empty alike, so either case sends the FSH fields
            // from the same event to the helper.
            if (TextUtils.isEmpty(boxPaperLastId)) {
                //没有hcg结果时展示fsh试纸结果
                String fshTestResult = analysisHcgPaperEventBus.getFshPaperInfo();
                long invalidTime = analysisHcgPaperEventBus.getFshInvalidTime();
                String fshPaperLastId = analysisHcgPaperEventBus.getFshPaperLastId();
                if (paperBoxHelper != null) {
                    paperBoxHelper.showAnalysisPaperResult(fshPaperLastId, fshTestResult, analysisHcgPaperEventBus.getFshUrlData(), invalidTime);
                }
            } else {
                if (paperBoxHelper != null) {
                    paperBoxHelper.showAnalysisPaperResult(boxPaperLastId, boxTestResult, analysisHcgPaperEventBus.getHcgBoxUrlData(), boxInvalidTime);
                }
            }
        }
    }

    /*稀释操作显示控制*/
    private boolean showDiluteTips;
    /**
     * Set when the history dilute dialog is raised. It blocks a second one until initPaperBoxState
     * clears it.
     */
    private boolean diluteTipsPending;
    /**
     * Set when the test dilute dialog is raised, with the same reset in initPaperBoxState.
     */
    private boolean testDiluteShown;
    private boolean historyDiluteShown;
    /**
     * Dialog references kept so that status changes and dismissAllDialogs can close them.
     */
    private AlertDialogBuilder testDiluteDialog;
    private AlertDialogBuilder historyDiluteDialog;
    private AlertDialogBuilder pendingDiluteDialog;

    /**
     * Full reset. It clears the dilute flags and recomputes showDiluteTips, which needs user
     * status 3 and the preference value 1. It then picks exactly one status. When connected and
     * ready, state 1 shows the test only if paper info exists and the guide otherwise. A history
     * count above 0 shows the upload. Every other case, including disconnected, shows the guide.
     */
    private void initPaperBoxState() {
        diluteTipsPending = false;
        testDiluteShown = false;
        historyDiluteShown = false;
        showDiluteTips = UserInfoManager.getInstance().getStatus() == 3 && UserInfoManager.getInstance().getIntUserPreference("showDiluteTips", 0) == 1;
        boolean connect = isPaperBoxConnected();
        boolean openBle = isBluetoothReady();
        final PaperBoxData paperBoxData = currentPaperBoxData();
        boolean addDeviceBox = paperBoxData != null && paperBoxData.getDeviceBoxInfo() != null;

        if (connect && openBle) {
            if (addDeviceBox && paperBoxData.getDeviceBoxInfo().getState() == 1) {
                if (paperBoxData.getPaperBoxInfo() != null) {
                    updatePaperBoxStatus(CONN_TEST_ING);
                } else {
                    updatePaperBoxStatus(CONN_GUIDE);
                }
            } else if (addDeviceBox && paperBoxData.getDeviceBoxInfo().getHasHistory() > 0) {
                updatePaperBoxStatus(CONN_HISTORY_UPLOAD);
            } else {
                updatePaperBoxStatus(CONN_GUIDE);
            }
        } else {
            // When disconnected or Bluetooth is not ready, the batch dialog is closed before the
            // guide shows.
            dismissBatchDialog();
            updatePaperBoxStatus(CONN_GUIDE);
        }
    }

    /**
     * Nulling the reference afterwards lets showBatchSelectDialog build a new dialog.
     */
    private void dismissBatchDialog() {
        if (batchSelectDialog != null) {
            batchSelectDialog.dissmiss();
            batchSelectDialog = null;
        }
    }

    /**
     * Closes the three dilute dialogs and the progress dialog before a result list is drawn.
     */
    private void dismissAllDialogs() {
        if (pendingDiluteDialog != null && pendingDiluteDialog.showing()) {
            pendingDiluteDialog.dissmiss();
            pendingDiluteDialog = null;
        }

        if (testDiluteDialog != null && testDiluteDialog.showing()) {
            testDiluteDialog.dissmiss();
            testDiluteDialog = null;
        }
        if (historyDiluteDialog != null && historyDiluteDialog.showing()) {
            historyDiluteDialog.dissmiss();
            historyDiluteDialog = null;
        }
        dismissProgressDialog();
    }
}
