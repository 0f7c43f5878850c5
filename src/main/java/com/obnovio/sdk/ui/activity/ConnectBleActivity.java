package com.obnovio.sdk.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import cn.garrerix.bluetooth.connect.BluetoothListener;
import cn.garrerix.bluetooth.connect.BluetoothReceiver;
import cn.garrerix.bluetooth.connect.NewBluetoothUtils;

import com.obnovio.sdk.ObnoVioApplication;
import com.obnovio.sdk.base.BaseActivity;
import com.obnovio.sdk.model.BindMobileBean;
import com.obnovio.sdk.model.GetSnResp;
import com.obnovio.sdk.net.NetsUtils;
import com.obnovio.sdk.net.ParserNetsData;
import com.obnovio.sdk.net.Urls;
import com.obnovio.sdk.service.NSTService;
import com.obnovio.sdk.utils.LocalBluetoothManager;
import com.obnovio.sdk.utils.LogUtils;
import com.obnovio.sdk.utils.SPUtil;
import com.obnovio.sdk.utils.SPUtils;
import com.obnovio.sdk.utils.ToastUtil;

import java.util.LinkedHashMap;

/**
 * Entry of fetal monitoring. It binds the phone number to its monitor user (BIND_MOBILE), asks for
 * the user's monitor serial number and reset type (SN_FUWEI), connects the monitor over Bluetooth
 * (a paired device of that name, else one found by discovery) and then opens MonitorActivity for
 * the given number of minutes. A session that is already running opens MonitorActivity at once.
 */
public class ConnectBleActivity extends BaseActivity {
    public static final int BIND_MOBILE = 1;
    public static final int GET_SN = 2;

    public TextView stateView;
    public String phoneNum;
    public int minute;
    public String sn;
    public NewBluetoothUtils bluetoothUtils;
    public BluetoothReceiver bluetoothReceiver;
    public boolean connecting;

    /**
     * @param minute planned monitoring length; 0 keeps MonitorActivity's default
     */
    public static void startActivity(Context context, String phoneNum, int minute) {
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtil.show(context, "请输入正确手机号");
            return;
        }
        Intent intent = new Intent(context, ConnectBleActivity.class);
        intent.putExtra("phoneNum", phoneNum);
        intent.putExtra("minute", minute);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void setMyContentView() {
        context = this;
        stateView = new TextView(this);
        stateView.setGravity(Gravity.CENTER);
        stateView.setTextSize(16);
        setContentView(stateView);
    }

    @Override
    public void initData() {
        phoneNum = getIntent().getStringExtra("phoneNum");
        minute = getIntent().getIntExtra("minute", 0);
        if (NSTService.is_monitor_start) {
            startMonitor();
            return;
        }
        showState("正在获取用户信息...");
        bindMobile();
    }

    private void showState(String text) {
        stateView.setText(text);
        LogUtils.i("ConnectBle: " + text);
    }

    /**
     * Same request as MonitorRecordActivity's: the phone number as jiuzhenNum.
     */
    private void bindMobile() {
        if (!NetsUtils.isNetWorkConnected(this)) {
            showState("网络异常，请检查网络后重试");
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("appCode", "YOUR_APP_CODE");
        map.put("jiuzhenNum", phoneNum);
        NetsUtils.requestPost(this, map, Urls.BIND_MOBILE, handler, BIND_MOBILE);
    }

    private void getSn() {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("userId", SPUtil.getUserId(this));
        NetsUtils.requestGet(this, map, Urls.SN_FUWEI, handler, GET_SN);
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case BIND_MOBILE:
                        String info = ParserNetsData.parser(ConnectBleActivity.this, msg.obj + "");
                        BindMobileBean bindMobileBean = ParserNetsData.fromJson(info, BindMobileBean.class);
                        if (bindMobileBean == null) {
                            showState("获取用户信息失败");
                        } else if (bindMobileBean.getCode() == 0 && bindMobileBean.getUserModel() != null) {
                            BindMobileBean.UserModelBean user = bindMobileBean.getUserModel();
                            SPUtil.saveUserId(getApplicationContext(), "" + user.getId());
                            SPUtil.saveRememberNumber(getApplicationContext(), user.getTel());
                            SPUtil.saveYuChanQi(getApplicationContext(), user.getYuchanqi());
                            SPUtil.saveUserImg(getApplicationContext(), user.getHeadpic());
                            SPUtil.saveUserName(getApplicationContext(), user.getUsername());
                            SPUtil.setCurrentUserInfo(context, user);
                            showState("正在获取设备信息...");
                            getSn();
                        } else {
                            showState(bindMobileBean.getMsg());
                        }
                        break;
                    case GET_SN:
                        String json = ParserNetsData.parser(ConnectBleActivity.this, msg.obj + "");
                        GetSnResp resp = ParserNetsData.fromJson(json, GetSnResp.class);
                        if (resp != null && resp.getStatus() == 1 && resp.getData() != null) {
                            sn = resp.getData().getSn();
                            SPUtils.putString(ConnectBleActivity.this, "sn", sn);
                            SPUtils.putInt(ConnectBleActivity.this, "fuweiType", resp.getData().getFuweiType());
                            SPUtils.putString(ConnectBleActivity.this, "inOroutSide", resp.getData().getInside());
                            connectDevice();
                        } else {
                            showState(resp == null ? "获取设备信息失败" : resp.getMsg());
                        }
                        break;
                    case NewBluetoothUtils.BLUETOOTH_CONNECT_STATE:
                        showState("" + msg.obj);
                        break;
                    case NewBluetoothUtils.BLUETOOTH_CONNECT_STATE_SUCCEE:
                        connecting = false;
                        startMonitor();
                        break;
                    case NewBluetoothUtils.BLUETOOTH_CONNECT_FAIL:
                        connecting = false;
                        showState("" + msg.obj);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Connects the paired monitor named sn, or searches for it.
     */
    private void connectDevice() {
        bluetoothUtils = LocalBluetoothManager.getInstance().register(this, handler);
        if (!bluetoothUtils.isBluetoothSupported()) {
            showState("手机不支持蓝牙");
            return;
        }
        if (!bluetoothUtils.isBluetoothEnabled()) {
            bluetoothUtils.enableBluetooth();
        }
        for (BluetoothDevice device : bluetoothUtils.getPairedDevices()) {
            if (isMonitor(device.getName())) {
                connect(device);
                return;
            }
        }
        showState("正在搜索胎心监护仪...");
        bluetoothReceiver = new BluetoothReceiver();
        bluetoothReceiver.register(this);
        bluetoothReceiver.setListener(new BluetoothListener() {
            @Override
            public void onFound(BluetoothDevice device, String name, short rssi, BluetoothClass bluetoothClass) {
                if (isMonitor(name)) {
                    bluetoothUtils.stopSearch();
                    connect(device);
                }
            }

            @Override
            public void onDiscoveryFinished() {
                if (!connecting && !bluetoothUtils.connected) {
                    showState("未找到胎心监护仪，请打开设备后重试");
                }
            }

            @Override
            public void onActionAclDisConnected(BluetoothDevice device) {
            }

            @Override
            public void onStateOFF() {
            }

            @Override
            public void onConnect(BluetoothDevice device) {
            }

            @Override
            public void onDisconnect(BluetoothDevice device) {
            }

            @Override
            public void onStateOn() {
                bluetoothUtils.startDiscovery();
            }

            @Override
            public void onDiscoveryStarted() {
            }

            @Override
            public void onPairingRequest(BluetoothDevice device, String pin, String name, int type) {
            }

            @Override
            public void onRequestBluetoothEnable() {
            }

            @Override
            public void remoteClassChanged(BluetoothDevice device, BluetoothClass bluetoothClass) {
            }

            @Override
            public void onLocalNameChanged(String newName) {
            }

            @Override
            public void onRemoteNameChanged(BluetoothDevice device, String newName) {
            }
        });
        bluetoothUtils.startDiscovery();
    }

    private boolean isMonitor(String name) {
        return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(sn) && name.equalsIgnoreCase(sn);
    }

    /**
     * NewBluetoothUtils.connect blocks until the link is up, so it runs on its own thread and
     * reports through the handler.
     */
    private void connect(final BluetoothDevice device) {
        if (connecting) {
            return;
        }
        connecting = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                bluetoothUtils.connect(device, true);
            }
        }).start();
    }

    private void startMonitor() {
        ObnoVioApplication.getInstance().creatDir();
        Intent intent = new Intent(this, MonitorActivity.class);
        if (minute > 0) {
            intent.putExtra("minute", minute);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bluetoothReceiver != null) {
            unregisterReceiver(bluetoothReceiver);
        }
        if (bluetoothUtils != null) {
            bluetoothUtils.stopSearch();
        }
    }
}
