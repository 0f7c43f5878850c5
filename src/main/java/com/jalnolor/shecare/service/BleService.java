package com.jalnolor.shecare.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.jalnolor.bluetoothsdk.ScPeripheralManager;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.log.Logger;

import java.util.ArrayList;

/**
 * 后台蓝牙扫描前台服务：应用在后台时继续扫描已绑定的设备（MAC地址列表），连接和数据仍由蓝牙SDK的监听处理
 */
public class BleService extends Service {

    public static final String ACTION_SCAN = "com.jalnolor.ble.app_foreground_scan_result";
    public static final String ACTION_STOP = "com.jalnolor.ble.app_foreground_stop_service";
    private static final String CHANNEL_ID = "ble_background_scan";
    private static final int NOTIFICATION_ID = 1101;

    private boolean scanning;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Started through startForegroundService, so it goes to the foreground even for the stop
        // request.
        startForeground(NOTIFICATION_ID, buildNotification());
        String action = intent == null ? null : intent.getAction();
        if (ACTION_STOP.equals(action)) {
            stopScan();
            stopForeground(true);
            stopSelf();
            return START_NOT_STICKY;
        }
        ArrayList<String> macs = intent == null ? null : intent.getStringArrayListExtra("data");
        if (macs != null && !macs.isEmpty()) {
            Logger.i("开始后台扫描蓝牙设备:" + macs);
            ScPeripheralManager.getInstance().startBackgroundScan(macs);
            scanning = true;
        }
        return START_NOT_STICKY;
    }

    private void stopScan() {
        if (scanning) {
            Logger.i("停止后台扫描蓝牙设备");
            ScPeripheralManager.getInstance().stopBackgroundScan();
            scanning = false;
        }
    }

    private Notification buildNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.ble_temp_bg_notif_title), NotificationManager.IMPORTANCE_LOW));
        }
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        int mutability = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
        PendingIntent content = launch == null ? null : PendingIntent.getActivity(this, 0, launch, PendingIntent.FLAG_UPDATE_CURRENT | mutability);
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_data_bluetooth)
                .setContentTitle(getString(R.string.ble_temp_bg_notif_title))
                .setContentText(getString(R.string.ble_temp_bg_notif_def_content))
                .setContentIntent(content)
                .setOngoing(true)
                .build();
    }

    @Override
    public void onDestroy() {
        stopScan();
        super.onDestroy();
    }
}
