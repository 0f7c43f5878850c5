/*
 * Binds a device by a serial code that the user types in or fills in by scanning, then records the
 * binding for the current user. The code read on save is stored in macAddress, and the later steps
 * all read that field rather than carrying the value along. Each outcome becomes a
 * BindResponseEvent, so dealRegisterMsg is the single place that closes the dialog and reacts.
 * UserInfoManager is told the bind screen is active from onCreate until onDestroy.
 */
package com.jalnolor.shecare.personal.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.baseview.ProgressWebView;
import com.jalnolor.shecare.common.db.sync.MacBindSyncTask;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.eventbusmsg.BindResponseEvent;
import com.jalnolor.shecare.common.eventbusmsg.ConnectStateMsg;
import com.jalnolor.shecare.common.eventbusmsg.sync.SyncMACAddressForBindMsg;
import com.jalnolor.shecare.common.util.NetworkUtils;
import com.jalnolor.shecare.http.model.BindingHardwareInfo;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.personal.model.HardwareManager;
import com.jalnolor.shecare.server.DbProvider;
import com.jalnolor.shecare.utils.WebUrls;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import hardware.HardwareInfo;

import app.util.DeviceUtils;

import app.db.RecordDao2;

import contract.BindingHardwareContract;

/**
 * Binds by a code typed or scanned, not by BLE. The chain runs: save, then syncMACAddrAndBind,
 * then a SyncMACAddressForBindMsg arrives, then checkAndBinding, then the view callbacks post a
 * BindResponseEvent, then dealRegisterMsg.
 */
@Route(path = "/app/device/choose/device_fhm")
public class MyDeviceVersionFhmActivity extends BaseActivity implements BindingHardwareContract.BindingHardwareView {

    /**
     * Request code for the scanner screen; onActivityResult matches it before reading the scanned
     * text.
     */
    public static final int SCAN_BARCODE = 1001;

    /**
     * These codes travel in BindResponseEvent.respCode and are handled in dealRegisterMsg.
     */
    private final static int CHECK_BIND_SUCCESS = 0;

    private final static int CHECK_BIND_FAILURE = 1;

    private final static int BIND_REPEAT = 2;

    private final static int BIND_SUCCESS = 3;

    private final static int BIND_FAILURE = 4;

    /**
     * Server reply from the last successful bind. When it carries data, saveBindingInfo copies its
     * VIP end time and status.
     */
    private BindingHardwareInfo bindingInfo;

    /**
     * Sent as the OS type in the sync message and as the hard type in both HardwareInfo records;
     * saveBindingInfo writes 7 directly instead of reading this field.
     */
    private int deviceType = 7;
    /**
     * Version stored in both HardwareInfo records and saved as firmwareVersion after a bind.
     */
    private String hardwareVersion = "1.0";

    private View scanSnCodeView;

    private EditText snCodeEdit;

    private View saveSnCodeView;

    /**
     * Trimmed serial code read on save; it serves as the hard MAC id, is checked against the
     * user's stored MAC list and is added to that list after a bind.
     */
    private String macAddress;

    /**
     * Record built by checkAndBinding; after a successful bind it is the one handed to the result
     * screen.
     */
    private HardwareInfo hardwareInfo;

    private TopBar topBar;

    private FrameLayout webContainer;

    private float screenScale;
    public static final int SEL_WRONG_GEN = 5;

    private void initView() {
        topBar = findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3() {
            @Override
            public void leftClick() {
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
        scanSnCodeView = findViewById(R.id.my_device_fhm_scan_sn_code);
        snCodeEdit = findViewById(R.id.my_device_fhm_sn_code_et);
        saveSnCodeView = findViewById(R.id.my_device_fhm_sn_code_save);
        scanSnCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the scanner with scanCodeType 1 and SCAN_BARCODE so the scanned text comes
                // back through onActivityResult.
                RouteNavigator.go(MyDeviceVersionFhmActivity.this, "/app/vip/scan_vip_code", "scanCodeType", 1, SCAN_BARCODE);
            }
        });

        saveSnCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so a code of only spaces counts as empty and shows the tip
                // instead of starting a sync.
                macAddress = snCodeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(macAddress)) {
                    ToastUtils2.show(MyDeviceVersionFhmActivity.this, getString(R.string.input_sn_code_tips));
                } else {
                    syncMACAddrAndBind();
                }
            }
        });
        webContainer = findViewById(R.id.emptyLayout);
        // A failure while building the help web view is logged and swallowed, so the code entry
        // and scan controls still work.
        try {
            webContainer.removeAllViews();
            ProgressWebView webView = new ProgressWebView(this);
            webContainer.addView(webView);
            webView.loadUrl(WebUrls.fhrmVideoHelpUrl);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d("webView 异常：" + e.getMessage());
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful scan that returns data fills the box; the user must still press save
        // to bind.
        if (requestCode == SCAN_BARCODE && resultCode == RESULT_OK && data != null) {
            String resultStr = data.getStringExtra("scan_code_data");
            snCodeEdit.setText(resultStr);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i("get in MyDeviceVersionFhmActivity! onCreate()!");
        setContentView(R.layout.activity_my_device_version_fhm);
        // Set before initView and cleared in onDestroy, so the flag covers the screen's whole
        // life.
        UserInfoManager.getInstance().setBindActivityActive(true);
        initView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.i("onDestroy");
        UserInfoManager.getInstance().setBindActivityActive(false);
    }

    /**
     * Turned into a BindResponseEvent so the handling runs on the main thread in dealRegisterMsg.
     */
    @Override
    public void onSuccess(BindingHardwareInfo bindingInfo) {
        // Stored before the event is posted so saveBindingInfo, reached from dealRegisterMsg, can
        // read the VIP data.
        this.bindingInfo = bindingInfo;
        Logger.i("用户绑定胎心仪成功");
        BindResponseEvent msg = new BindResponseEvent();
        msg.setRespCode(BIND_SUCCESS);
        EventBus.getDefault().post(msg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealRegisterMsg(BindResponseEvent bindMsg) {
        // Every BindResponseEvent closes the progress dialog, whatever its code.
        dismissProgressDialog();
        int respCode = bindMsg.getRespCode();
        // Only BIND_REPEAT, BIND_SUCCESS and BIND_FAILURE change what the user sees; the two check
        // codes only log.
        switch (respCode) {
            case CHECK_BIND_SUCCESS:
                Logger.i("MyDeviceVersionFhmActivity CHECKBIND_SUCCESS");
                break;
            case CHECK_BIND_FAILURE:
                Logger.i("MyDeviceVersionFhmActivity CHECKBIND_FAILURE");
                break;
            case BIND_REPEAT:
                Logger.i("MyDeviceVersionFhmActivity BIND_REPETE");
                ToastUtils2.show(getApplicationContext(), getString(R.string.hardware_attached_unattach));
                break;
            case BIND_SUCCESS:
                Logger.i("MyDeviceVersionFhmActivity BIND_STATE:" + ((respCode == BIND_SUCCESS) ? "BIND_SUCCESS" : "BIND_FAILURE"));
                // If the code is already in the user's MAC list, nothing is saved again and the
                // screen closes only when the prompt's OK button is pressed.
                if (UserInfoManager.getInstance().getMacAddressList().contains(macAddress)) {
                    new AlertDialogBuilder(this).builder().setTitle(getString(R.string.warm_prompt))
                            .setMsg(getString(R.string.hardware_binded)).setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }).show();
                } else {
                    ToastUtils2.show(getApplicationContext(), getString(R.string.attach_success));
                    // Local state is saved first; then a ConnectStateMsg with code 0 is posted,
                    // the result screen opens with hardwareInfo as bean, and this screen closes.
                    saveBindingInfo();
                    ConnectStateMsg connectStateMsg = new ConnectStateMsg();
                    connectStateMsg.setRespCode(0);
                    EventBus.getDefault().post(connectStateMsg);
                    RouteNavigator.go("/app/device/fhm_bind_result", "bean", hardwareInfo);

                    finish();
                }
                break;
            case BIND_FAILURE:
                ToastUtils2.show(this, getString(R.string.network_anomalies));
                break;
        }
    }

    @Override
    public void onSuccess() {
        // This variant carries no server data, so bindingInfo is cleared and saveBindingInfo skips
        // the VIP update.
        bindingInfo = null;
        onSuccess(null);
    }

    /**
     * Only closes the dialog and logs. No BindResponseEvent is posted, so no toast is shown.
     */
    @Override
    public void showError(int errorCode) {
        dismissProgressDialog();
        Logger.i("用户绑定胎心仪失败");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void syncMACAddressForBind(SyncMACAddressForBindMsg syncMACAddressForBindMsg) {
        // Uses the current macAddress field rather than anything in the message, so the code read
        // on save must still be in place when the message arrives.
        checkAndBinding(macAddress);
    }

    /**
     * Unlike showError(int), this posts BIND_FAILURE, so dealRegisterMsg closes the dialog and
     * shows the network message.
     */
    @Override
    public void showError() {
        Logger.i("用户绑定胎心仪失败");
        BindResponseEvent msg = new BindResponseEvent();
        msg.setRespCode(BIND_FAILURE);
        EventBus.getDefault().post(msg);
    }

    /**
     * Uses sno as both the MAC id and the UUID, stores the binding date in whole seconds (12,345
     * ms becomes 12) and marks the record unsynced and not deleted. The dialog shown here is
     * closed by dealRegisterMsg or by showError(int).
     */
    public void checkAndBinding(String sno) {
        Logger.i("MyDeviceVersionFhmActivity 准备 bindFromServer！");
        long currentTime = System.currentTimeMillis();
        hardwareInfo = new HardwareInfo();
        hardwareInfo.setHardMacId(sno);
        hardwareInfo.setHardHardwareUuid(sno);

        hardwareInfo.setHardBindingPlatftom(DeviceUtils.getDevicesInfo());
        hardwareInfo.setHardBindingLocation("china");
        hardwareInfo.setHardBindingDate(currentTime / 1000);
        hardwareInfo.setHardHardwareVersion(hardwareVersion);
        hardwareInfo.setDeleted(0);
        hardwareInfo.setIsSynced(0);
        hardwareInfo.setHardType(deviceType);
        showProgressDialog();
        HardwareManager.saveHardwareInfo(hardwareInfo, this);
    }

    public void syncMACAddrAndBind() {
        // Without internet, BIND_FAILURE is posted, and dealRegisterMsg also answers it with the
        // network message.
        if (NetworkUtils.hasInternet()) {
            SyncMACAddressForBindMsg syncMACAddressForBindMsg = new SyncMACAddressForBindMsg();
            syncMACAddressForBindMsg.setMacAddress(macAddress);
            syncMACAddressForBindMsg.setOSType(deviceType);
            syncMACAddressForBindMsg.setVersion(hardwareVersion);
            HardwareInfo hardwareInfo = new HardwareInfo();
            hardwareInfo.setHardMacId(macAddress);
            // This record, built before the sync, leaves the UUID empty; checkAndBinding later
            // builds a separate record with the code as UUID.
            hardwareInfo.setHardHardwareUuid("");

            hardwareInfo.setHardBindingPlatftom(DeviceUtils.getDevicesInfo());
            hardwareInfo.setHardBindingLocation("china");
            hardwareInfo.setHardBindingDate(System.currentTimeMillis() / 1000);
            hardwareInfo.setHardType(deviceType);
            hardwareInfo.setHardHardwareVersion(hardwareVersion);
            hardwareInfo.setDeleted(0);
            hardwareInfo.setIsSynced(0);
            MacBindSyncTask macBindSyncTask = new MacBindSyncTask(this, syncMACAddressForBindMsg);
            macBindSyncTask.syncMACAddressForBindWithNetwork(hardwareInfo);
        } else {
            BindResponseEvent msg = new BindResponseEvent();
            msg.setRespCode(BIND_FAILURE);
            EventBus.getDefault().post(msg);
            ToastUtils2.show(this, getString(R.string.network_anomalies));
        }

    }

    /**
     * Writes the bind to the preference store and to the database under the current user name,
     * then adds the code to the MAC list that dealRegisterMsg checks for repeats.
     */
    private void saveBindingInfo() {
        UserInfoManager.getInstance().saveUserPreference("bindState", "binded");

        RecordDao2 dbManager = DbProvider.getInstance(App.getInstance()).getDBManager();
        dbManager.updateUserPreference(UserInfoManager.getInstance().getUserName(), "deviceType", 7);
        UserInfoManager.getInstance().saveUserPreference("firmwareVersion", hardwareVersion);
        dbManager.updateUserPreference(UserInfoManager.getInstance().getUserName(), "macAddress", macAddress, "isMACAddressSynced",
                1);
        UserInfoManager.getInstance().addMacAddressList(macAddress);
        // VIP fields change only when the server reply carried data.
        if (bindingInfo != null && bindingInfo.getData() != null) {
            UserInfoManager.getInstance().setVipEndTime(bindingInfo.getData().getEndTime());
            UserInfoManager.getInstance().setVipStatus(bindingInfo.getData().getVipStatus());
        }

    }

}
