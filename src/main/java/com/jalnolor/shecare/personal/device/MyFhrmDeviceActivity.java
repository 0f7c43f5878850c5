/*
 * Shows one bound fetal-heart monitoring device, passed in as a HardwareInfo under the "bean"
 * extra, and lets the user unbind it. Each time the screen resumes, a monitor-status stream
 * triggers refreshServiceInfo. That method fills in service dates and status from UserInfoManager
 * and sets the bottom button to a refund, detail or delete action, depending on the cached device
 * status. Deleting asks for confirmation, shows a loading dialog and hands the device to
 * MacUnbindSyncTask. A SyncMACAddressForUnbindMsg, or a MyDeviceMsg with code 201, leads into
 * unbindDevice, which either saves the record locally or sends an unbind request through the
 * presenter. The result always comes back as a MyDeviceMsg (200 or 500) on the default EventBus,
 * and dealMyDeviceMsg then clears the stored connection data or shows the failure.
 */
package com.jalnolor.shecare.personal.device;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.widget.AlphaButton;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.baseview.ListBar;
import com.jalnolor.shecare.common.db.sync.MacUnbindSyncTask;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.dialog.LoadingDialog;
import com.jalnolor.shecare.common.dialog.MonitorServiceInputDialog;
import com.jalnolor.shecare.common.eventbusmsg.ConnectStateMsg;
import com.jalnolor.shecare.common.eventbusmsg.FirmwareVersionMsg;
import com.jalnolor.shecare.common.eventbusmsg.MyDeviceMsg;
import com.jalnolor.shecare.common.eventbusmsg.sync.SyncMACAddressForUnbindMsg;
import com.jalnolor.shecare.common.util.NetworkUtils;
import com.jalnolor.shecare.http.model.MonitorInfoResp;
import com.jalnolor.shecare.http.postreq.UnbindingHardwareReq;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.personal.adapter.DeviceListAdapter;
import com.jalnolor.shecare.personal.model.HardwareManager;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.server.ReminderManager;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.utils.WebUrls;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import hardware.HardwareInfo;

import app.util.DeviceUtils;

import app.db.RecordDao2;

import date.DateUtils2;

import contract.UnbindHardwareContract;

import presenter.UnbindHardwarePresenterImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import reactive.RxConsumer;

@Route(path = "/app/device/my_fhrm")
public class MyFhrmDeviceActivity extends BaseActivity implements UnbindHardwareContract.UnbindHardwareView {

    private static final int typeCodeFive = 5;
    private static final int typeCodeSix = 6;
    /**
     * Hard type that unbindDevice handles like isHardTypeTxy devices: the record is saved locally
     * and no server request is sent.
     */
    private static final int typeCodeSeven = 7;


    /**
     * Database manager fetched in onCreate. The 200 branch of dealMyDeviceMsg uses it to rewrite
     * the user's macAddress and lastConnectTime preferences.
     */
    private RecordDao2 preferenceManager;

    /**
     * Read once from the Intent in onCreate. The unbind paths flag it deleted and unsynced before
     * any result arrives.
     */
    private HardwareInfo device;//isBound==1

    /**
     * Root of the reused device-list row. DeviceListAdapter.ViewHolder binds its logo, name,
     * version, status and arrow views from it.
     */
    public View container;

    private TopBar topBar;
    private ListBar deviceSnCodeBar;
    private ListBar serviceStartTimeBar;
    private ListBar serviceEndTimeBar;
    private AlphaButton bottomButton;
    private DeviceListAdapter.ViewHolder viewHolder;
    /**
     * Kept between onResume and onPause, so the status subscription only lives while the screen is
     * in the foreground.
     */
    private Disposable monitorStatusDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i("进入我的设备");
        setContentView(R.layout.activity_my_fhrm_device);
        preferenceManager = DbProvider.getInstance(App.getInstance()).getDBManager();
        // A missing extra gives null here. initData then leaves the device row and serial code
        // unfilled.
        device = (HardwareInfo) getIntent().getSerializableExtra("bean");
        // initView must run first because initData writes into the views it looks up.
        initView();
        initData();
    }

    private void initData() {
        // Only a device with a non-empty MAC id fills the row, so a device without one shows the
        // layout defaults.
        if (device != null && !TextUtils.isEmpty(device.getHardMacId())) {
            deviceSnCodeBar.setRightText(device.getHardMacId());
            viewHolder.deviceLogo.setImageResource(device.getDeviceLogo());
            viewHolder.deviceName.setText(device.getDeviceName());
            // The version slot of the reused row is blanked. No firmware version is shown on this
            // screen.
            viewHolder.oadVersion.setText("");
            deviceSnCodeBar.setRightText(device.getHardMacId());
            // The reused list-row layout is shown without its navigation arrow.
            viewHolder.arrow.setVisibility(View.GONE);
        }
    }

    private void initView() {
        topBar = findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3() {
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
        deviceSnCodeBar = findViewById(R.id.deviceSnCodeView);
        serviceStartTimeBar = findViewById(R.id.serviceStartTime);
        serviceEndTimeBar = findViewById(R.id.serviceEndTime);
        container = findViewById(R.id.container);
        bottomButton = findViewById(R.id.device_bottom_bt);
        viewHolder = new DeviceListAdapter.ViewHolder(container);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resubscribes on every resume. Each emitted value triggers a refresh, whether it is true
        // or false, and errors are only logged, so the last shown values stay on screen.
        monitorStatusDisposable = UserInfoResolve.appMonitorInfoStatus().observeOn(AndroidSchedulers.mainThread()).subscribe(new RxConsumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                refreshServiceInfo();
            }
        }, new RxConsumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.i("出现异常:" + throwable.getMessage());
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Disposing and clearing the field together makes a second onPause, or one with no active
        // subscription, a no-op.
        if (monitorStatusDisposable != null) {
            monitorStatusDisposable.dispose();
            monitorStatusDisposable = null;
        }
    }

    /**
     * Reads the cached device and service info from UserInfoManager, never from the network. The
     * bottom button's listener is replaced on each call, because a view keeps only one click
     * listener.
     */
    private void refreshServiceInfo() {
        MonitorInfoResp.DeviceInfo deviceInfo = UserInfoManager.getInstance().getMonitorDeviceInfo();
        MonitorInfoResp.ServiceInfo monitorServiceInfo = UserInfoManager.getInstance().getMonitorServiceInfo();
        // Each date is written only when its string is non-empty. An empty value leaves whatever
        // text the bar already had. The raw string is converted by DateUtils2 into seconds and
        // then into a simple date.
        if (monitorServiceInfo != null && !TextUtils.isEmpty(monitorServiceInfo.getServiceStartTime())) {
            serviceStartTimeBar.setRightText(DateUtils2.getSimpleDate(DateUtils2.getDateToSencond(monitorServiceInfo.getServiceStartTime())));
        }

        if (monitorServiceInfo != null && !TextUtils.isEmpty(monitorServiceInfo.getServiceEndTime())) {
            serviceEndTimeBar.setRightText(DateUtils2.getSimpleDate(DateUtils2.getDateToSencond(monitorServiceInfo.getServiceEndTime())));
        }
        viewHolder.status.setVisibility(View.VISIBLE);
        if (monitorServiceInfo != null) {
            viewHolder.status.setText(monitorServiceInfo.getServiceStatusStr());
            // The status color comes straight from the service info. Color.parseColor throws
            // IllegalArgumentException for a string it cannot parse.
            viewHolder.status.setTextColor(Color.parseColor(monitorServiceInfo.getServiceStatusColor()));
        } else {
            viewHolder.status.setText("");
        }
        // Status 4 gives a refund action, status 8 a delete action, any other status a
        // service-detail action, and no cached device info a delete action (handled below).
        if (deviceInfo != null && deviceInfo.getStatus() == 4) {
            bottomButton.setText(R.string.fhrm_device_refund);
            bottomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // A phone number or birthday that is missing opens an input dialog first. Its
                    // update callback re-runs this same click, so the check is repeated before
                    // anything is opened.
                    if (TextUtils.isEmpty(deviceInfo.getTel()) || TextUtils.isEmpty(deviceInfo.getBirthday())) {
                        new MonitorServiceInputDialog(MyFhrmDeviceActivity.this, deviceInfo).setEvent(new MonitorServiceInputDialog.UpdateResultListener() {
                            @Override
                            public void updateResult() {
                                view.callOnClick();
                            }
                        }).builder().show();
                        return;
                    }
                    // Opens the refund form in the in-app web page. The device id is appended as
                    // the only query parameter, and sharing is turned off.
                    RouteNavigator.go("/app/jpush/web", "url", WebUrls.deviceRefundApplyUrl + "?deviceId=" + deviceInfo.getId(), "open_share", false);
                }
            });
        } else if (deviceInfo != null && deviceInfo.getStatus() == 8) {
            bottomButton.setText(R.string.fhrm_device_delete);
            bottomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteDevice();
                }
            });
        } else if (deviceInfo != null) {
            bottomButton.setText(R.string.fhrm_device_detail);
            bottomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    if (TextUtils.isEmpty(deviceInfo.getTel()) || TextUtils.isEmpty(deviceInfo.getBirthday())) {
                        new MonitorServiceInputDialog(MyFhrmDeviceActivity.this, deviceInfo).setEvent(new MonitorServiceInputDialog.UpdateResultListener() {
                            @Override
                            public void updateResult() {
                                view.callOnClick();
                            }
                        }).builder().show();
                        return;
                    }
                    // Same phone and birthday check as the refund branch, but it opens the fixed
                    // service-list page instead.
                    RouteNavigator.go("/app/jpush/web", "url", WebUrls.fhrmServiceListUrl, "open_share", false);
                }
            });
        }

        // With no device info at all, the only action offered is deleting the device.
        if (deviceInfo == null) {
            bottomButton.setText(R.string.fhrm_device_delete);
            bottomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteDevice();
                }
            });
        }
    }

    /**
     * Shared, process-wide throttle. lastClickTime is static, so every caller shares one 500 ms
     * window.
     */
    public static class ClickFilter {
        public static final long MIN_CLICK_INTERVAL = 500;
        private static long lastClickTime;

        /**
         * Returns true when a call should be ignored. lastClickTime starts at 0, so the first call
         * passes. Example: calls at 1000 ms and 1300 ms give false then true (300 is not over
         * 500). A call at 1600 ms gives false (600 is over 500) and becomes the new reference
         * time.
         */
        public static boolean filter() {
            long timeNow = System.currentTimeMillis();
            if (timeNow - lastClickTime > MIN_CLICK_INTERVAL) {
                lastClickTime = timeNow;
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Online, the MAC, hardware type and version go into a sync message for MacUnbindSyncTask.
     * Offline, a failure is posted right away, so the loading dialog opened by deleteDevice is
     * still dismissed.
     */
    private void unbindWithNetwork() {
        if (NetworkUtils.hasInternet()) {
            SyncMACAddressForUnbindMsg syncMACAddressForUnbindMsg = new SyncMACAddressForUnbindMsg();
            syncMACAddressForUnbindMsg.setMacAddress(device.getHardMacId());
            syncMACAddressForUnbindMsg.setType(device.getHardHardwareType());
            syncMACAddressForUnbindMsg.setVersion(device.getHardHardwareVersion());
            MacUnbindSyncTask macUnbindSyncTask = new MacUnbindSyncTask(this, syncMACAddressForUnbindMsg);
            // The record is flagged deleted and unsynced before it is handed to the sync task.
            device.setDeleted(1);
            device.setIsSynced(0);
            macUnbindSyncTask.syncMACAddressForUnbindWithNetwork(device);
        } else {
            // Code 500 sends the offline case through the same failure branch of dealMyDeviceMsg
            // as a server error.
            MyDeviceMsg runAsyncMsg = new MyDeviceMsg();
            runAsyncMsg.setRespCode(500);
            EventBus.getDefault().post(runAsyncMsg);
            Toast.makeText(this, R.string.network_anomalies, Toast.LENGTH_SHORT).show();
        }
    }

    // 发送解绑消息到服务器删除数据库
    private void unbindDevice() {
        Logger.i("MyDeviceActivity 准备unbindDevice()！");
        device.setIsSynced(0);
        device.setDeleted(1);
        // Devices of these types have no server-side binding to remove. The flagged record is
        // saved locally, and onSuccess posts the 200 message directly.
        if (device.isHardTypeTxy() || device.getHardType() == typeCodeSeven) {
            HardwareManager.saveHardwareInfo(device);
            onSuccess();
        } else { // 请求服务器解绑设备
            UnbindingHardwareReq unbindingHardwareReq = new UnbindingHardwareReq();
            unbindingHardwareReq.setMacId(device.getHardMacId());
            // A missing platform or location is filled with defaults and written back into device,
            // so both the request and the saved record carry a value.
            if (TextUtils.isEmpty(device.getHardBindingPlatftom())) {
                device.setHardBindingPlatftom(DeviceUtils.getDevicesInfo());
            }
            if (TextUtils.isEmpty(device.getHardBindingLocation())) {
                device.setHardBindingLocation("china");
            }
            unbindingHardwareReq.setBindingPlatform(device.getHardBindingPlatftom());
            unbindingHardwareReq.setBindingLocation(device.getHardBindingLocation());
            // The binding date is formatted by DateUtils2 before it is sent.
            unbindingHardwareReq.setBindingDate(DateUtils2.getDateTimeStr2bit(device.getHardBindingDate()));
            unbindingHardwareReq.setType(device.getHardHardwareType());
            unbindingHardwareReq.setVersion(device.getHardHardwareVersion());
            // Bound 0 marks this request as an unbind.
            unbindingHardwareReq.setBound(0);
            // A new presenter is made on each call, with this activity as its view. It reports
            // back through onSuccess or showError.
            UnbindHardwarePresenterImpl unbindHardwarePresenter = new UnbindHardwarePresenterImpl(this);
            unbindHardwarePresenter.onUnbindingHardware(unbindingHardwareReq);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealMyDeviceMsg(MyDeviceMsg runAsyncMsg) {
        // 201 starts the unbind, 200 runs the success cleanup and 500 shows the failure. Any other
        // code is ignored.
        switch (runAsyncMsg.getRespCode()) {
            case 201:// 发送解绑消息到服务器删除数据库
                unbindDevice();
                break;
            case 200:
                Logger.i("解绑成功");
                // 向服务器解绑设备成功
                device.setIsSynced(1);// 修改为已经和服务器数据同步
                // The synced flag is saved along with the deleted flag that was set earlier.
                HardwareManager.updateHardwareInfo(device);
                // Marks the user's MAC address preference as synced.
                preferenceManager.updateUserPreference(UserInfoManager.getInstance().getUserName(), "macAddress",
                        null, "isMACAddressSynced", 1);
                // Clears every locally cached trace of the connection: old MAC, this MAC in the
                // list, last connect time and firmware version.
                UserInfoManager.getInstance().setOldMacAddress("");
                UserInfoManager.getInstance().removeMacAddressList(device.getHardMacId());
                preferenceManager.updateUserPreference(UserInfoManager.getInstance().getUserName(), "lastConnectTime",
                        null);
                UserInfoManager.getInstance().setLastConnectTime(null);
                UserInfoManager.getInstance().saveUserPreference("firmwareVersion", null);
                ConnectStateMsg msg = new ConnectStateMsg();
                // Broadcasts a ConnectStateMsg with code 2 to other subscribers once the local
                // state is cleared.
                msg.setRespCode(2);
                EventBus.getDefault().post(msg);

                // The loading dialog is dismissed and the screen closed after 1 second. The null
                // and isShowing checks cover a dialog already gone.
                new Handler().postDelayed(new Runnable() {
                    public synchronized void run() {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        finish();
                    }
                }, 1000);
                break;
            case 500:
                Logger.i("解绑失败");
                // The failure text replaces the loading tip. The dialog stays for 1.5 seconds and
                // then closes, and the screen remains open so the user can retry.
                LoadingDialog.setTipTextView(getString(R.string.unattch_failure));
                new Handler().postDelayed(new Runnable() {
                    public synchronized void run() {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                    }
                }, 1500);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void syncMACAddressForUnbind(SyncMACAddressForUnbindMsg msg) {
        // Reaches the same unbind step as a MyDeviceMsg with code 201.
        unbindDevice();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleFirmwareVersionMsg(FirmwareVersionMsg msg) {
    }


    @Override
    public void onSuccess() {
        MyDeviceMsg msg = new MyDeviceMsg();
        msg.setRespCode(200);
        EventBus.getDefault().post(msg);
        ReminderManager.getInstance(this).loadUploadTemperatureIMessage(false);
    }

    @Override
    public void showError(int errorCode) {
        // Error code 232 is treated exactly like success and runs the full local cleanup. Every
        // other code is reported as a failure.
        if (errorCode == 232) {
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

    @Override
    public void showProgressDialog() {
        // Assigned to loadingDialog so the 200 and 500 branches of dealMyDeviceMsg can dismiss it
        // later.
        loadingDialog = LoadingDialog.createLoadingDialog(this, getString(R.string.unattch_in_process));
        loadingDialog.show();
    }

    public void deleteDevice() {
        // The dialog is added to baseShecareDialogs. Confirming shows the loading dialog before
        // the unbind starts, and cancelling does nothing.
        baseShecareDialogs.add(new AlertDialogBuilder(this).builder()
                .setTitle(getString(R.string.warm_prompt))
                .setMsg(getString(R.string.link_toast))
                .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        showProgressDialog();
                        unbindWithNetwork();
                    }
                }).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                    }
                }).show());
        // Counted each time the confirmation is opened, whether or not the user confirms.
        MobclickAgent.onEvent(this, "kAppMethod_UM_UnbindThermometerClickCount\t");
    }
}
