/*
 * Runs the thermometer binding screen. On create it shows the stored Bluetooth and thermometer
 * states as two step icons and posts a scan request over EventBus. Subscribed handlers refresh the
 * icons when Bluetooth or connection events arrive, and they post the scan request again on each
 * scan state event. When a BindThermometerEvent arrives, they copy the device's MAC, firmware
 * version and hardware type into fields and send a bind request through a presenter. The presenter
 * answers through the BindingHardwareView callbacks. A success call dismisses the progress dialog
 * and runs finishBinding, which reads those same fields to store the binding and announce it.
 */
package com.jalnolor.shecare.personal.device;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.bluetoothsdk.util.BleTools;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.eventbusmsg.ConnectStateMsg;
import com.jalnolor.shecare.http.model.BindingHardwareInfo;
import com.jalnolor.shecare.http.postreq.BindingHardwareReq;
import com.jalnolor.shecare.log.AppLogger;
import com.jalnolor.shecare.server.RecordService;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.util.DeviceUtils;
import contract.BindingHardwareContract;

import com.jalnolor.shecare.base.eventbus.BleStateEventBus;
import com.jalnolor.shecare.base.eventbus.BluetoothStateEventBus;
import com.jalnolor.shecare.base.eventbus.BindThermometerEvent;
import event.ScanStateEvent;
import com.jalnolor.shecare.base.eventbus.TemperatureBleScanEventBus;

import prefs.AppPreferences;

import presenter.BindingHardwarePresenterImpl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen for the two-step thermometer binding. Step one shows whether Bluetooth is on and step two
 * whether the thermometer is connected. The actual bind starts only when a BindThermometerEvent
 * arrives.
 */
@Route(path = "/app/bind/thermomter")
public class ThermometerBindActivity extends BaseActivity implements BindingHardwareContract.BindingHardwareView {
    private TopBar topBar;
    public ImageView stepSecondImage;
    public ImageView stepFirstImage;
    /**
     * These three fields are filled by bindThermomter and read later by finishBinding. They keep
     * their defaults (null, null, 0) until a bind event has arrived.
     */
    private String firmwareVersion;
    private String macAddress;
    private int deviceType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppLogger.i("进入绑定界面");

        setContentView(R.layout.activity_bind_thermomter);

        // initView must run before checkSteps. The show methods return early while the step images
        // are still null, so in the other order the first state would not be drawn.
        initView();
        checkSteps();

        // 开始扫描
        EventBus.getDefault().post(new TemperatureBleScanEventBus());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        AppLogger.i("退出绑定界面");
    }

    private void initView() {
        topBar = (TopBar) findViewById(R.id.topBar);
        // Of the four callbacks, only the left button acts; it closes the screen.
        topBar.setOnTopBarClickListener(new TopBar.OnTopBarClickListener() {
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
        // The first step image shows whether Bluetooth is on, and the second shows whether the
        // thermometer is connected.
        stepFirstImage = (ImageView) findViewById(R.id.stepFirstState3);
        stepSecondImage = (ImageView) findViewById(R.id.stepSecondState3);
    }

    private void checkSteps() {
        // These values are read once here. Later changes reach the icons only through the
        // subscribed event handlers.
        boolean isThermomterConnect = isThermomterConnected();
        boolean isBluetoothEnable = isBluetoothReady();
        showBleState(isThermomterConnect);
        showBluetoothState(isBluetoothEnable);
    }

    /**
     * Returns true if either the stored preference or BleTools reports Bluetooth enabled. For
     * example, a stored false with an enabled adapter gives true, and a stored true stays true
     * even when checkBleEnable returns false.
     */
    private boolean isBluetoothReady() {
        boolean isBluetoothEnable = AppPreferences.getInstance().isBluetoothState();
        App app = (App) getApplication();
        // 蓝牙设备
        if (BleTools.checkBleEnable()) {
            isBluetoothEnable = true;
        }
        return isBluetoothEnable;
    }

    private boolean isThermomterConnected() {
        // This is the stored preference flag, not a live query of the device.
        return AppPreferences.getInstance().isThermometerState();
    }

    /**
     * 蓝牙开关监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void synBluetoothState(BluetoothStateEventBus event) {
        if (event != null) {
            boolean isBluetoothEnable = event.isOpen();
            showBluetoothState(isBluetoothEnable);
        }
    }

    /**
     * 蓝牙连接监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void syncBLeState(BleStateEventBus event) {
        if (event != null) {
            boolean isConnect = event.isConnect();

            showBleState(isConnect);
            // The progress dialog opened on connect is closed by the onSuccess callbacks or by
            // showError().
            if (isConnect) {
                showProgressDialog();
            }
        }
    }

    private void showBleState(boolean isConnect) {
        // The null guard covers any call that comes before initView has found the view.
        if (stepSecondImage == null) {
            return;
        }
        if (isConnect) {
            stepSecondImage.setImageResource(R.drawable.personal_my_device_bind_ok);
        } else {
            stepSecondImage.setImageResource(R.drawable.personal_my_device_bind_false);
        }
    }

    private void showBluetoothState(boolean isEnable) {
        if (stepFirstImage == null) {
            return;
        }
        if (isEnable) {
            stepFirstImage.setImageResource(R.drawable.personal_my_device_bind_ok);
        } else {
            stepFirstImage.setImageResource(R.drawable.personal_my_device_bind_false);
        }
    }

    // 绑定体温计
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bindThermomter(BindThermometerEvent readBtAdress) {

        AppLogger.i("开始进行绑定");

        // The binding toast is shown before the null check, so a null event still shows it and
        // then returns.
        ToastUtils2.show(getApplicationContext(), getString(R.string.bindingStr));
        if (null == readBtAdress) return;

        //体温计的macId
        macAddress = readBtAdress.getDeviceAddress();
        //软件版本号
        firmwareVersion = readBtAdress.getFirmwareVersion();
        //体温计硬件类型
        deviceType = readBtAdress.getHardwareType();
        long currentTimeMillis = System.currentTimeMillis();
        // The date is formatted in the device's default time zone with a 24-hour clock, for
        // example "yyyy-MM-dd HH:mm:ss" filled with the current local time.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String bindingDate = simpleDateFormat.format(new Date(currentTimeMillis));
        BindingHardwareReq req = new BindingHardwareReq();
        req.setMacId(macAddress);
        req.setBindingPlatform(DeviceUtils.getDevicesInfo());
        // The location is a fixed string and bound is always sent as 1 for this request.
        req.setBindingLocation("china");
        req.setBindingDate(bindingDate);
        req.setType(deviceType);
        req.setVersion(firmwareVersion);
        req.setBound(1);


        // A new presenter is made for each bind event. It gets this activity as its view, so
        // results come back through onSuccess or showError.
        BindingHardwarePresenterImpl data = new BindingHardwarePresenterImpl(this);

        data.onBindingHardware(req);
    }

    /**
     * Every scan state event posts a new TemperatureBleScanEventBus, so scanning is restarted for as long as
     * this screen is subscribed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleScan(ScanStateEvent isScaning) {
        // The event's content is ignored; every scan state event leads to a new scan request.
        TemperatureBleScanEventBus onScan = new TemperatureBleScanEventBus();
        EventBus.getDefault().post(onScan);
    }

    @Override
    public void onSuccess(BindingHardwareInfo info) {

        AppLogger.i("用户绑定体温计成功");

        dismissProgressDialog();
        finishBinding();
    }

    @Override
    public void showError() {

        AppLogger.i("用户绑定体温计失败");

        // A failure only logs and closes the dialog. The screen stays open so another bind event
        // can retry.
        dismissProgressDialog();
    }

    @Override
    public void showError(int errorCode) {

    }

    @Override
    public void onSuccess() {

        AppLogger.i("用户绑定体温计成功");

        dismissProgressDialog();
        finishBinding();
    }

    /**
     * This uses the deviceType and macAddress fields set in bindThermomter, so it must run after
     * that event. It saves the preference flag, then the per-user device type, then the MAC with
     * isMACAddressSynced set to 1, then the old MAC. Last it posts a ConnectStateMsg with code 1,
     * marked as coming from the bind page.
     */
    private void finishBinding() {
        ToastUtils2.show(getApplicationContext(), getString(R.string.attach_success));

        // 注释 :设置本地配置-绑定成功
        AppPreferences.getInstance().saveUserPreference(
                "bindState", "binded");

        // Both database updates are keyed by the current user name from AppPreferences.
        RecordService.getInstance(this).getDBManager().updateUserPreference(AppPreferences.getInstance().getUserName(), "deviceType", deviceType);
        RecordService.getInstance(this).getDBManager().updateUserPreference(AppPreferences.getInstance().getUserName(), "macAddress", macAddress, "isMACAddressSynced", 1);
        AppPreferences.getInstance().setOldMacAddress(macAddress);

        ConnectStateMsg bindSucessMessage = new ConnectStateMsg();
        bindSucessMessage.setRespCode(1);
        bindSucessMessage.setComefromBindPage(true);
        EventBus.getDefault().post(bindSucessMessage);
    }
}
