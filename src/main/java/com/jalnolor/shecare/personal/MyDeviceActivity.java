/*
 * Manages the user's bound thermometer. It shows the bound MAC address and last connection time,
 * scans for thermometers through a bound BLEThermometerService, unbinds through the server, and
 * writes firmware images over BLE one block at a time. Results arrive in two ways: as EventBus
 * MyDeviceMsgEvent codes handled in dealMyDeviceMsg, and as BLE broadcasts caught by bleReceiver.
 * The listeners, runnables and workers are each given this activity. The EventBus subscription and
 * the service binding last from onCreate to onDestroy, while the broadcast receiver is registered
 * in onResume and unregistered in onPause.
 */
package com.jalnolor.shecare.personal;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.baseview.ListBar;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.common.helper.ActivityHelper;
import com.jalnolor.shecare.common.db.sync.MACAddressSyncer;
import com.jalnolor.shecare.common.events.BindResultEvent;
import com.jalnolor.shecare.common.events.MyDeviceMsgEvent;
import com.jalnolor.shecare.common.events.sync.SyncMACAddressEvent;
import com.jalnolor.shecare.common.logging.ActivityStack;
import com.jalnolor.shecare.common.logging.ByteUtils;
import com.jalnolor.shecare.common.logging.DeviceUtil;
import com.jalnolor.shecare.common.logging.HttpRequest;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.common.util.NetworkUtils;
import com.jalnolor.shecare.common.services.ble.BLEThermometerService;
import com.jalnolor.shecare.common.services.ble.BleAction;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

public class MyDeviceActivity extends BaseActivity implements View.OnClickListener {
    private TopBar topBar;
    private ListBar oadBar, macAddressBar, bindBar, unbindBar, lastConnTimeBar, operationGuideBar;
    private ActivityHelper preferenceStore;
    private DeviceUtil deviceUtil;
    ProgressDialog progressDialog;
    ProgressBar progressBar;
    TextView infoText;

    /**
     * Static, so the reference outlives any single instance. It is null before the service is
     * bound and is reset to null in onDestroy, and the scan code checks it before use.
     */
    static BLEThermometerService thermometerService = null;
    static String deviceName;
    InputStream oadImageStream = null;

    private boolean serviceBound = false;

    /**
     * Set from the return value of scanThermometers and cleared when scanning is stopped.
     */
    private static boolean scanning; // 是否在扫描

    private final long scanTimeoutMillis = 5000;

    BluetoothDevice bluetoothDevice = null;
    int connectAttempts = 0;
    boolean thermometerLinked = false;
    private int scanTick = 0;
    String firmwareVersion, deviceModel, hardwareRevision;
    public final String databaseName = "Database";
    int connectionState;

    /**
     * scanRetries is reset to 0 in both onResume and onPause.
     */
    int scanRetries = 0, pendingCount = 0;
    private boolean receiverRegistered = false;

    /**
     * 262144 is 256 x 1024 bytes, the largest firmware image this buffer can hold.
     */
    private static final int FILE_BUFFER_SIZE = 262144; // Number of bytes to allocate for firmware file (256K bytes)

    private static final int OAD_BLOCK_SIZE = 16; // Number of image bytes per OAD BLOCK request ***MUST be less than MTU***
    final byte[] oadImage = new byte[FILE_BUFFER_SIZE]; // OAD Image mem allocation
    /**
     * Each OAD packet is two header bytes holding the block index followed by OAD_BLOCK_SIZE image
     * bytes, 18 bytes in all.
     */
    private final byte[] oadBlock = new byte[2 + OAD_BLOCK_SIZE];
    OadWorker sendTask = new OadWorker(this);
    private OadWorker retryTask = new OadWorker(this);
    Timer oadTimer = null; // OAD Timer
    /**
     * Holds blocksSent, bytesSent, totalBlocks and elapsedMillis for the running upgrade;
     * sendOadBlock advances these and updateOadProgressText reads them.
     */
    OadProgress oadState = new OadProgress(this);
    TimerTask oadTimerTask = null; // OAD Timertask
    boolean oadInProgress = false; // True when upgrade in progress
    /**
     * Shown as the total in the progress text, as in "Time: x / maxSeconds sec".
     */
    int maxSeconds = 0; // Timer value for OAD update

    /**
     * True between onResume and onPause, so it reflects whether the activity is currently resumed.
     */
    boolean resumed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_device);

        // EventBus注册
        ActivityStack.addActivity(this);
        // Pairs with the unregister call in onDestroy; the @Subcriber methods below only receive
        // events in between.
        EventBus.getDefault().register(this);
        // Global flag that stays true from here until onDestroy clears it.
        App.myDeviceActivityActive = true;
        findViewById(R.id.bindDevice).setOnClickListener(this);

        preferenceStore = new ActivityHelper(this);
        deviceUtil = new DeviceUtil(this);
        initViews();

        // bindService connects asynchronously, so the service may not be available when onResume
        // first runs, and in that case onResume skips scanning.
        bindThermometerService();

    }

    private void initViews() {

        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new MyDeviceTopBarListener(this));
        operationGuideBar = (ListBar) findViewById(R.id.operation_guide_settings);
        operationGuideBar.setOnClickListener(this);
        oadBar = (ListBar) findViewById(R.id.oad);
        oadBar.setOnClickListener(this);
        oadBar.setVisibility(View.GONE);
        macAddressBar = (ListBar) findViewById(R.id.macAddress);
        unbindBar = (ListBar) findViewById(R.id.unbindDevice);
        unbindBar.setOnClickListener(this);
        unbindBar.setVisibility(View.GONE);
        bindBar = (ListBar) findViewById(R.id.bindDevice);
        lastConnTimeBar = (ListBar) findViewById(R.id.lastConnTime);

        infoText = (TextView) findViewById(R.id.tw_info);
        progressBar = (ProgressBar) findViewById(R.id.pb_progress);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // 显示listbar右边文字
        macAddressBar.setRightText(App.macAddress);
        // Recomputed on every resume, so a bind made on another screen shows up on return: a
        // non-null address shows the unbind bar, and null shows the bind bar.
        if (App.macAddress != null) {
            unbindBar.setVisibility(View.VISIBLE);
            bindBar.setVisibility(View.GONE);
        } else {
            bindBar.setVisibility(View.VISIBLE);
            unbindBar.setVisibility(View.GONE);
        }
        if (App.lastConnTime != null) {
            lastConnTimeBar.setRightText(App.lastConnTime);
        }
        scanRetries = 0;
        // getDefaultAdapter returns null on hardware without Bluetooth. Scanning starts only when
        // an adapter exists, is enabled, and the service is already bound.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            Logger.e("本机有蓝牙设备！");

            if (mBluetoothAdapter.isEnabled()) {
                if (thermometerService != null) {

                    operateThermometerScan(true);
                }

            }
        }

        // The flag keeps the receiver from being registered twice, and lets onPause and onDestroy
        // unregister only a registered receiver, since unregistering an unknown receiver throws
        // IllegalArgumentException.
        if (!receiverRegistered) {
            registerReceiver(bleReceiver, buildScanFilter());
            receiverRegistered = true;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        scanRetries = 0;
        Logger.e("onPause");

        if (thermometerService != null) {
            // Passes the same callback object that operateThermometerScan used to start scanning.
            thermometerService.stopScanThermometers(mLeScanCallback);
        }

        if (receiverRegistered) {
            unregisterReceiver(bleReceiver);
            receiverRegistered = false;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bindDevice:
                Intent intent = new Intent(MyDeviceActivity.this, MyDeviceChooseActivity.class);
                intent.putExtra("type", "bindThermometer");
                startActivity(intent);
                break;

            case R.id.unbindDevice:
                // The dialog opens only when ClickFilter.filter() returns false. Confirming goes
                // to UnbindConfirmListener, and cancelling just closes the dialog.
                if (!ClickFilter.filter()) {
                    AlertDialog dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.warm_prompt))
                            .setMessage(R.string.link_toast)
                            .setPositiveButton(R.string.sure, new UnbindConfirmListener(this))
                            .setNegativeButton(R.string.cancel, null).create();
                    dialog.show();
                }
                break;

            case R.id.oad:
                // A firmware update needs a linked thermometer; without one, only a toast is
                // shown.
                checkHardwareAndUpdate();
                break;
            case R.id.operation_guide_settings:
                startActivity(new Intent(this, GuideImgActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Not cancelable, so it stays up until code dismisses it. The 200 and 500 cases in
     * dealMyDeviceMsg change its message and so expect it to exist already.
     */
    final void showProgressDialog() {
        progressDialog = new ProgressDialog(MyDeviceActivity.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.unattch_in_process));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void checkHardwareAndUpdate() {
        if (!thermometerLinked) {
            Toast.makeText(MyDeviceActivity.this, R.string.not_link_hardware, Toast.LENGTH_SHORT).show();
        } else {
            requestFirmwareCheck();
        }

    }

    private void requestFirmwareCheck() {
        HttpRequest request = new HttpRequest(MyDeviceActivity.this);
        String url;
        // The query parameter follows the first character of hardwareRevision, which must be
        // non-null here: "2.0" gives firmware=2, while "1.3" or any other value gives firmware=1.
        if(hardwareRevision.startsWith("2")){
            url = "product/checkingFirmwareVersion.json" + "?firmware=" + 2;
        }else {
            url = "product/checkingFirmwareVersion.json" + "?firmware=" + 1;
        }
        request.getAsync(url, new FirmwareVersionCallback(this, Objects.requireNonNull(request)));
    }

    /**
     * <p Description="参数">提供外部网络访问解绑接口</p>
     */
    final void unbindWithNetwork() {
        // Offline, it posts code 500 so dealMyDeviceMsg runs the same failure path as a failed
        // request, then shows a network toast. Online, the current MAC and the phone version are
        // handed to MACAddressSyncer.
        if (NetworkUtils.hasInternet()) {
            SyncMACAddressEvent longMACEvent = new SyncMACAddressEvent();
            longMACEvent.setMacAddress(App.macAddress);
            longMACEvent.setOSType(deviceUtil.getPhoneVersion());
            new MACAddressSyncer(this, longMACEvent).syncMACAddressForUnbindWithNetwork();
        } else {
            MyDeviceMsgEvent myDeviceMsgEvent = new MyDeviceMsgEvent();
            myDeviceMsgEvent.setRespCode(500);
            EventBus.getDefault().post(myDeviceMsgEvent);
            Toast.makeText(MyDeviceActivity.this, R.string.network_anomalies, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * <p Description="请求解绑">requestUnbind</p>
     */
    private void requestUnbind() {
        Logger.i("MyDeviceActivity 准备unbindDevice()！");
        HttpRequest httpRequest = new HttpRequest(this);
        try {
            // A JSONException while building the body also posts code 500, so the unbind still
            // ends on the failure path.
            httpRequest.add("authToken", App.authToken);
            httpRequest.add("MACAddress", App.macAddress);
            httpRequest.postAsync("hardware/unbindingThermometer.json", new UnbindResponseCallback(this, Objects.requireNonNull(httpRequest)));
        } catch (JSONException e) {
            MyDeviceMsgEvent myDeviceMsgEvent = new MyDeviceMsgEvent();
            myDeviceMsgEvent.setRespCode(500);
            EventBus.getDefault().post(myDeviceMsgEvent);
            e.printStackTrace();
        }
    }

    @Subcriber
    private void syncMACAddressForUnbind(SyncMACAddressEvent longMACEvent) {
        // Any SyncMACAddressEvent on the bus triggers the unbind request; the event's contents are
        // not read.
        requestUnbind();
    }

    @Subcriber
    private void dealMyDeviceMsg(MyDeviceMsgEvent msg) {
        // Code 6 compares firmware versions, 7 schedules a rescan, and 18 refreshes the last
        // connection time. Codes 200 and 500 finish an unbind as success or failure, and 201
        // re-sends the unbind request. Any other code is ignored.
        switch (msg.getRespCode()) {
            case 6:
                // Only revisions starting with "2" can be offered an update: a firmwareVersion
                // that differs from hardwareRevision opens the update prompt, and an equal one
                // reports the newest firmware. Revisions starting with "1" always report newest,
                // and any other prefix shows no dialog. Each dialog is non-cancelable, so the user
                // must press its confirm button.
                if (hardwareRevision.startsWith("2")) {
                    if (!this.firmwareVersion.equals(this.hardwareRevision)) {
                    AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.warm_prompt).setMessage(R.string.update_share_hardware).setPositiveButton(R.string.sure, new FirmwareUpdateConfirmListener(this))
                            .create();
                    dialog.setCancelable(false);
                    dialog.show();
                    }else {
                        //“已是最新固件”
                        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.warm_prompt).setMessage(R.string.share_hardware_newest).setPositiveButton(R.string.sure, new FirmwareNewestConfirmListener(this))
                                .create();
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                } else if (hardwareRevision.startsWith("1")) {
                    //“已是最新固件”
                    AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.warm_prompt).setMessage(R.string.share_hardware_newest).setPositiveButton(R.string.sure, new LegacyFirmwareNewestListener(this))
                            .create();
                    dialog.setCancelable(false);
                    dialog.show();
                }

                break;

            case 7:
                scheduleRescan();
                break;

            case 18:
                lastConnTimeBar.setRightText(App.lastConnTime);
                break;

            case 200:
                // Clears the MAC in both the stored preference (marked synced with 1) and
                // App.macAddress, and swaps back to the bind bar. It then posts BindResultEvent
                // code 2, and after 1.5 s runs UnbindSuccessRunnable.
                progressDialog.setMessage(getString(R.string.unattch_success));
                // 更新数据库
                preferenceStore.updateUserPreference(App.userName, "macAddress", null, "isMACAddressSynced", 1);
                App.macAddress = null;
                // 解绑定成功,显示listbar
                unbindBar.setVisibility(View.GONE);
                bindBar.setVisibility(View.VISIBLE);
                macAddressBar.setRightText("");
                // 通知外部解绑定成功
                BindResultEvent bindResultEvent = new BindResultEvent();
                bindResultEvent.setRespCode(2);
                EventBus.getDefault().post(bindResultEvent);

                new Handler().postDelayed(new UnbindSuccessRunnable(this), 1500);
                break;

            case 500:
                progressDialog.setMessage(getString(R.string.unattch_failure));
                // 更新数据库
                preferenceStore.updateUserPreference(App.userName, "macAddress", App.macAddress, "isMACAddressSynced", 0);
                new Handler().postDelayed(new UnbindFailureRunnable(this), 1500);
                break;

            case 201:
                requestUnbind();
                break;

        }
    }

    private void scheduleRescan() {
        // The rescan runs 200 ms later rather than inside the event handler.
        new Handler().postDelayed(new RescanRunnable(this), 200);
    }

    final void setConnectionParamsDelayed() {
        // Connection parameters are set first, and ConnectionCheckRunnable runs 200 ms later.
        thermometerService.setConnectionParameters();
        new Handler().postDelayed(new ConnectionCheckRunnable(this), 200);
    }

    final void updateOadProgressText() {
        // Example: elapsedMillis 4500 and bytesSent 3200 give 4 seconds and 800 bytes/sec. Below
        // one second the rate shows 0, which avoids dividing by zero.
        int seconds = oadState.elapsedMillis / 1000; // elapsed time is in msec
        int rate = (seconds > 0) ? oadState.bytesSent / seconds : 0;
        String text = String.format("Time: %d / %d sec", seconds, maxSeconds) + String.format("    Bytes: %d (%d/sec)", oadState.bytesSent, rate);
        infoText.setText(text);
    }

    final void sendOadBlock() {
        // Each call sends at most one block. The copy offset bytesSent rises in step with
        // blocksSent, 16 bytes per block, so block 10 carries image bytes 160 to 175 behind its
        // two index bytes.
        if (oadState.blocksSent < oadState.totalBlocks) {
            oadInProgress = true;
            oadBlock[0] = ByteUtils.loUint16(oadState.blocksSent);
            oadBlock[1] = ByteUtils.hiUint16(oadState.blocksSent);
            System.arraycopy(oadImage, oadState.bytesSent, oadBlock, 2, 16);
            // A failed write leaves both counters unchanged, so the next call retries the same
            // block. On failure the upgrade ends only when the service reference is null.
            if (thermometerService.writeOADImageRequestValue(oadBlock)) {
                oadState.blocksSent++;
                oadState.bytesSent += OAD_BLOCK_SIZE;
                // Progress is a percentage; for example, 50 of 200 blocks gives 25.
                progressBar.setProgress(oadState.blocksSent * 100 / oadState.totalBlocks);
                Logger.e("iBlocks" + oadState.blocksSent);

            } else {
                if (thermometerService == null) {
                    oadInProgress = false;
                }

            }
        } else {
            oadInProgress = false;
        }

        // Each call adds 20 ms to the elapsed time, whether or not a block went out.
        oadState.elapsedMillis += 20;// 不管是否完成都应该加一下
        if (!oadInProgress) {
            // Stopping changes views, so it is handed to the UI thread.
            runOnUiThread(new OadStopRunnable(this));
        }
    }

    final void stopOadTimer() {

        // Requires oadTimer to have been created. cancel stops its scheduled tasks, and purge
        // removes the cancelled ones from its queue.
        oadTimer.cancel();

        oadTimer.purge(); // 停止当前定时器
        if (oadTimerTask != null) {
            oadTimerTask.cancel();// 取消定时器任务
        }

        oadTimerTask = null;// 把oadTimerTask设为null
        oadInProgress = false;
        infoText.setText("");
        infoText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        progressBar.setProgress(0);

        // Completion is logged only when every block was sent; an early stop just resets the
        // progress views.
        if (oadState.blocksSent == oadState.totalBlocks) {
            Logger.e("Programming complete!");
        }
    }

    /**
     * The returned stream belongs to the caller, who must close it; connection failures surface as
     * IOException.
     */
    final InputStream openUrlStream(String httpUrl) throws IOException {
        URL url = new URL(httpUrl);
        HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
        return urlConn.getInputStream();
    }

    private final ServiceConnection serviceConnection = new ThermometerServiceConnection(this);

    private void bindThermometerService() {

        Intent i = new Intent(MyDeviceActivity.this, BLEThermometerService.class);
        // Binding on the application context with BIND_AUTO_CREATE creates the service if needed.
        // serviceBound records whether binding succeeded, so onDestroy unbinds only in that case.
        serviceBound = getApplicationContext().bindService(i, serviceConnection, BIND_AUTO_CREATE);
    }

    final void operateThermometerScan(boolean enable) {
        Logger.e("ThermometerService come in operateThermometerScan");
        // Without a service, only a toast is shown. Starting is skipped when
        // BLEThermometerService.devices already holds entries, and stopping always clears
        // scanning.
        if (MyDeviceActivity.thermometerService == null) {
            Toast.makeText(this, R.string.bluetooth_init, Toast.LENGTH_SHORT).show();
        } else if (enable) {
            Logger.e("CalendarActivity begin operateThermometerScan");
            if (BLEThermometerService.devices.size() == 0) {
                scanning = MyDeviceActivity.thermometerService.scanThermometers(mLeScanCallback);
            }
        } else {
            scanning = false;
            MyDeviceActivity.thermometerService.stopScanThermometers(mLeScanCallback);
        }
    }

    /**
     * One shared callback instance is used both to start and to stop scans.
     */
    @SuppressLint("NewApi")
    BluetoothAdapter.LeScanCallback mLeScanCallback = new ThermometerLeScanCallback(this);

    /**
     * Only the BLE actions added here reach bleReceiver, so any new broadcast must also be added
     * to this filter.
     */
    private IntentFilter buildScanFilter() {
        final IntentFilter filter = new IntentFilter();

        filter.addAction(BleAction.THERMOMETER_FOUND.getName());
        filter.addAction(BleAction.THERMOMETER_CONNECTED.getName());
        filter.addAction(BleAction.THERMOMETER_DISCONNECTED.getName());
        filter.addAction(BleAction.RSSI_DATA_AVAILABLE.getName());
        filter.addAction(BleAction.TEMPERATURE_MEASUREMENT_OPEN.getName());
        filter.addAction(BleAction.INTERMEDIATE_TEMPERATURE_OPEN.getName());
        filter.addAction(BleAction.TEMPERATURE_MEASUREMENT_READ.getName());
        filter.addAction(BleAction.INTERMEDIATE_TEMPERATURE_READ.getName());
        filter.addAction(BleAction.HARDWARE_REVISION_READ.getName());
        filter.addAction(BleAction.BIND_PHONE_FOUND.getName());
        filter.addAction(BleAction.FIRMWARE_TIMESYNC_FOUND.getName());
        filter.addAction(BleAction.FIRMWARE_REVISION_READ.getName());
        filter.addAction(BleAction.CLOSE_THERMOMETER_FOUND.getName());
        filter.addAction(BleAction.OAD_IMAGE_REVISION_READ.getName());
        return filter;
    }

    /**
     * 体温计BLE广播的接收器
     */
    private final BroadcastReceiver bleReceiver = new ThermometerBroadcastReceiver(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // **********************Unregister所有控件*********************//
        EventBus.getDefault().unregister(this);// EventBus解注册
        Logger.e("-----onDestroy");
        App.myDeviceActivityActive = false;
        // Cancels any pending OAD task and drops the timer reference.
        if (oadTimerTask != null) {
            oadTimerTask.cancel();
        }
        if (oadTimer != null) {
            oadTimer = null;
        }
        // Must run before thermometerService is cleared below; otherwise it would only show the
        // initialization toast instead of stopping the scan.
        operateThermometerScan(false);

        // Unregisters here too when the receiver is still marked as registered.
        if (bleReceiver != null && receiverRegistered) {
            unregisterReceiver(bleReceiver);
            receiverRegistered = false;
        }

        if (serviceBound && serviceConnection != null) {
            MyDeviceActivity.this.getApplicationContext().unbindService(serviceConnection);
            Logger.e("onDestroy unbindService");
            serviceBound = false;
        }

        // 停止BleService服务
        Intent i = new Intent(MyDeviceActivity.this, BLEThermometerService.class);
        // After unbinding, the service is also stopped explicitly, and the static reference is
        // dropped so a later instance starts from a new bind.
        MyDeviceActivity.this.getApplicationContext().stopService(i);
        thermometerService = null;
        ActivityStack.removeActivity(this);
    }

}
