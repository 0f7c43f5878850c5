/*
 * Sets up process-wide state when the app starts: it publishes itself and its application context
 * through static fields, registers an activity lifecycle listener and a Bluetooth broadcast
 * receiver, and installs CrashUtil. The lifecycle listener keeps isMonitor and activityInstance
 * current. Depending on NSTService.is_monitor_start, it removes the monitor floating window,
 * checks its permission, or finishes MonitorActivity.INSTANCE. The Bluetooth listener reports link
 * loss by setting NSTService.is_breakoff. The static fields stay null until onCreate has run.
 */
package com.obnovio.sdk;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import cn.garrerix.bluetooth.connect.BluetoothListener;
import cn.garrerix.bluetooth.connect.BluetoothReceiver;
import cn.garrerix.bluetooth.utils.ToastUtils;

import com.obnovio.sdk.service.NSTService;
import com.obnovio.sdk.ui.activity.MonitorActivity;
import com.obnovio.sdk.ui.activity.MonitorDialogActivity;
import com.obnovio.sdk.ui.activity.MonitorFinishActivity;
import com.obnovio.sdk.utils.Control;
import com.obnovio.sdk.utils.CrashUtil;
import com.obnovio.sdk.utils.LogUtils;
import com.obnovio.sdk.utils.SDUtil;
import com.obnovio.sdk.utils.SPUtils;
import com.obnovio.sdk.utils.floatwindow.MyWindowManager;
import com.obnovio.sdk.utils.floatwindow.RomUtils;

public class ObnoVioApplication extends MultiDexApplication {
    public static ObnoVioApplication instance;
    public static Context context;

    /**
     * Last activity passed to onActivityResumed; it is not cleared when that activity pauses or is
     * destroyed.
     */
    public Activity activityInstance;
    /**
     * True only while the most recently started activity is a MonitorActivity, because each
     * onActivityStarted call overwrites it.
     */
    public static boolean isMonitor;

    /**
     * Returns whatever onCreate stored, so it is null if called before the application is created.
     */
    public static ObnoVioApplication getInstance() {
        return instance;
    }

    /**
     * Registers a BluetoothReceiver on the application context and acts on only two events: an ACL
     * link drop and Bluetooth being switched off both set NSTService.is_breakoff to true. Every
     * other callback is empty. The receiver is kept only in a local variable, so nothing here
     * unregisters it.
     */
    private void initReceiver() {
        BluetoothReceiver bluetoothReceiver = new BluetoothReceiver();
        bluetoothReceiver.register(getApplicationContext());
        bluetoothReceiver.setListener(new BluetoothListener() {
            @Override
            public void onActionAclDisConnected(BluetoothDevice device) {//监听蓝牙断开连接
                LogUtils.e("onActionAclDisConnected");
                NSTService.is_breakoff = true;
                Log.e("BLUE", "关闭android.bluetooth.adapter.action.STATE_CHANGED");
            }

            @Override
            public void onStateOFF() {//监听手机系统关闭蓝牙
                NSTService.is_breakoff = true;
            }

            @Override
            public void onConnect(BluetoothDevice device) {

            }

            @Override
            public void onDisconnect(BluetoothDevice device) {

            }

            @Override
            public void onStateOn() {

            }

            @Override
            public void onFound(BluetoothDevice device, String name, short rssi, BluetoothClass bluetoothClass) {

            }

            @Override
            public void onDiscoveryStarted() {

            }

            @Override
            public void onDiscoveryFinished() {

            }

            @Override
            public void onPairingRequest(BluetoothDevice device, String pin, String name, int type) {

            }

            @Override
            public void onRequestBluetoothEnable() {//请求打开蓝牙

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


    }

    private void registerActivitySwitchListener() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (activity instanceof MonitorActivity) {
                    isMonitor = true;
                } else {
                    isMonitor = false;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                activityInstance = activity;
                // While monitoring runs, the floating window is removed when MonitorActivity
                // itself comes to the front. Any other resumed activity triggers the window
                // permission check instead.
                if (NSTService.is_monitor_start) {
                    if (activity instanceof MonitorActivity) {
                        MyWindowManager.removeMonitorWindow(getApplicationContext());
                    } else {
                         boolean b = Build.VERSION.SDK_INT <= 23 && RomUtils.checkIsHuaweiRom();
                        LogUtils.e("flag="+b);
                        MyWindowManager.getInstance().applyAndCheckPermission(activity);
                    }
                } else {
                    // After monitoring has stopped, reaching MonitorFinishActivity closes the
                    // MonitorActivity instance unless it is already finishing.
                    if (activity instanceof MonitorFinishActivity && !MonitorActivity.INSTANCE.isFinishing()) {
                        MonitorActivity.INSTANCE.finish();
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Pausing MonitorDialogActivity finishes MonitorActivity.INSTANCE whether or not
                // monitoring is running.
                if(activity instanceof MonitorDialogActivity){
                    MonitorActivity.INSTANCE.finish();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }


    /**
     * 创建文件夹
     */
    public void creatDir() {
        // The directory is created only when SDUtil reports the card usable and its free-space
        // value exceeds 1. Each failure shows a toast through the static context, so this must run
        // after onCreate.
        if (SDUtil.SDCardState()) {
            if (SDUtil.SDCardFree() > 1) {
                SDUtil.creatDir();
            } else {
                ToastUtils.showShort(context, "内存不足");
            }
        } else {
            ToastUtils.showShort(context, "内存卡不可用");
        }
    }

    @Override
    public void onCreate() {
        // context and instance are assigned before the listeners are registered, so any callback
        // can already read them.
        super.onCreate();
        context = getApplicationContext();
        instance = this;
        registerActivitySwitchListener();
        initReceiver();
        CrashUtil.getInstance().init(this);
    }

    public void setRelease(boolean isTrue) {
        Control.isTrue = isTrue;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Only for a running monitor session: stores -1 under monitor_finish in preferences, then
        // stops NSTService.
        if (NSTService.is_monitor_start) {
            SPUtils.putInt(this, "monitor_finish", -1);
            stopService(new Intent(this, NSTService.class));
        }
    }
}
