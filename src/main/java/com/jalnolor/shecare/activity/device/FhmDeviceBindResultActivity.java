/*
 * Shows the bound device from the serializable "bean" extra, then refreshes monitor status on
 * every resume through UserInfoResolve.appMonitorInfoStatus. Each emission triggers
 * checkDeviceBinding, which reads the cached monitor device info. If the phone number or birthday
 * is empty, it shows MonitorServiceInputDialog, whose completion fetches the status again;
 * otherwise it reveals the use button. The use button routes by status: 1 opens the protocol page,
 * 2 opens the deposit page, and any other value opens MainActivity and posts a ChangeTabEvent.
 * statusDisposable keeps at most one status subscription alive, and onDestroy disposes it.
 */
package com.jalnolor.shecare.activity.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.eventbus.ChangeTabEvent;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.widget.AlphaButton;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.dialog.MonitorServiceInputDialog;
import com.jalnolor.shecare.http.model.MonitorInfoResp;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.main.MainActivity;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.utils.WebUrls;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

import hardware.HardwareInfo;
import reactive.RxConsumer;

@Route(path = "/app/device/fhm_bind_result")
public class FhmDeviceBindResultActivity extends BaseActivity {

    private TopBar topBar;

    public ImageView deviceLogo;
    public TextView deviceName;
    public TextView deviceMacAddress;
    public TextView deviceOadVesion;
    public View container;
    private AlphaButton useButton;
    private MonitorServiceInputDialog bindDialog;
    /**
     * Holds the current status subscription. It is replaced on each fetch and disposed in
     * onDestroy.
     */
    private Disposable statusDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_bind_fhm_result);
        // initView must run first because initData writes into the views that initView looks up.
        initView();
        initData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume means that returning from the protocol page, the deposit page
        // or another screen re-checks the binding details.
        fetchMonitorInfoStatus();
    }

    @Override
    protected void onDestroy() {
        if (statusDisposable != null) {
            statusDisposable.dispose();
        }
        super.onDestroy();
    }

    private void initData() {
        // If the extra is missing, the device views keep whatever the layout defines.
        HardwareInfo bluetoothDevice = (HardwareInfo) getIntent().getSerializableExtra("bean");
        if (bluetoothDevice != null) {
            deviceLogo.setImageResource(bluetoothDevice.getDeviceLogo());
            deviceName.setText(bluetoothDevice.getDeviceName());
            // The serial-number label text is prefixed to the hardware MAC id.
            deviceMacAddress.setText(getString(R.string.deviceSn)+bluetoothDevice.getHardMacId());
            deviceOadVesion.setText("");
        }
    }

    private void initView() {
        topBar = (TopBar) findViewById(R.id.topBar);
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

        container = findViewById(R.id.container);
        deviceName = (TextView) findViewById(R.id.deviceName);
        deviceLogo = (ImageView) findViewById(R.id.deviceLogo);
        deviceMacAddress = (TextView) findViewById(R.id.deviceMacAddress);
        deviceOadVesion = (TextView) findViewById(R.id.deviceOadVesion);

        useButton = (AlphaButton) findViewById(R.id.bind_result_use_bt);
        useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MonitorInfoResp.DeviceInfo monitorDeviceInfo = UserInfoManager.getInstance().getMonitorDeviceInfo();
                // Without cached monitor info, the tap does nothing.
                if (monitorDeviceInfo == null) return;
                if (TextUtils.isEmpty(monitorDeviceInfo.getTel()) || TextUtils.isEmpty(monitorDeviceInfo.getBirthday())) {
                    MonitorServiceInputDialog.UpdateResultListener updateResultListener = new MonitorServiceInputDialog.UpdateResultListener() {
                        @Override
                        public void updateResult() {
                            // After the dialog reports an update, this re-enters the same click
                            // handler, which reads the info again and either shows the dialog once
                            // more or routes by status.
                            view.callOnClick();
                        }
                    };
                    new MonitorServiceInputDialog(FhmDeviceBindResultActivity.this, monitorDeviceInfo).setEvent(updateResultListener).builder().show();
                } else {
                    // Status 1 opens the protocol page, 2 opens the deposit page, and any other
                    // value, such as 0 or 3, falls through to the home tab.
                    if (monitorDeviceInfo.getStatus() == 1) {
                        RouteNavigator.go("/app/jpush/web", "url", WebUrls.fhrmProtocolUrl, "open_share", false);
                    } else if (monitorDeviceInfo.getStatus() == 2) {//待支付
                        RouteNavigator.go("/app/jpush/web", "url", WebUrls.fhrmDepositUrl, "open_share", false);
                    } else {
                        // Starts MainActivity and then posts the event that switches it to the
                        // "home_fhm" tab; this screen is not finished.
                        startActivity(new Intent(FhmDeviceBindResultActivity.this, MainActivity.class));
                        EventBus.getDefault().post(new ChangeTabEvent("home_fhm"));
                    }
                }
            }
        });
    }

    private void checkDeviceBinding() {
        MonitorInfoResp.DeviceInfo monitorDeviceInfo = UserInfoManager.getInstance().getMonitorDeviceInfo();
        UserInfoManager.getInstance().getMonitorServiceInfo();
        // Skipping when the activity is finishing keeps a dialog from opening on a closing screen.
        if (monitorDeviceInfo == null || isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(monitorDeviceInfo.getTel()) || TextUtils.isEmpty(monitorDeviceInfo.getBirthday())) {

            // A new dialog is built only when none is showing, so repeated resumes or emissions do
            // not stack dialogs.
            if (bindDialog == null || !bindDialog.showing()) {
                MonitorServiceInputDialog.UpdateResultListener updateResultListener = new MonitorServiceInputDialog.UpdateResultListener() {
                    @Override
                    public void updateResult() {
                        // Completing the dialog refetches the status, which runs this check again
                        // and reveals the use button once both fields are filled.
                        fetchMonitorInfoStatus();
                    }
                };
                bindDialog = new MonitorServiceInputDialog(FhmDeviceBindResultActivity.this, monitorDeviceInfo).setEvent(updateResultListener).builder().show();
            }
        } else {
            // The use button is made visible only once both the phone number and the birthday are
            // present.
            useButton.setVisibility(View.VISIBLE);
        }
    }

    private void fetchMonitorInfoStatus() {
        // The previous subscription is disposed first, so overlapping resumes do not run the check
        // twice.
        if (statusDisposable != null) {
            statusDisposable.dispose();
        }
        // Results are delivered on the main thread because checkDeviceBinding touches views and
        // shows dialogs.
        statusDisposable = UserInfoResolve.appMonitorInfoStatus().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxConsumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // The emitted Boolean is ignored, and the check runs on any emission.
                        checkDeviceBinding();
                    }
                }, new RxConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are only logged; the button and dialog state stay as they were.
                        Logger.i("出现异常:" + throwable.getMessage());
                    }
                });
    }
}
