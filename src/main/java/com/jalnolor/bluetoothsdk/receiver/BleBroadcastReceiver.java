/*
 * Turns BLE scan broadcasts with action "com.blesdk.receiver.BleBroadcastReceiver" into an
 * APP_FOREGROUND_SCAN_RESULT broadcast for this app only. Scan errors are dropped, and repeats are
 * throttled to one forward per five-second window. The forwarded intent always carries the
 * original requestCode. When a non-empty result list is present, it also carries the first
 * device's address as "scanAddress".
 */
package com.jalnolor.bluetoothsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.jalnolor.bluetoothsdk.util.LogUtils;

import java.util.List;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

public class BleBroadcastReceiver extends BroadcastReceiver {
    public static final String APP_FOREGROUND_SCAN_RESULT = "com.jalnolor.ble.app_foreground_scan_result";
    public static final String APP_FOREGROUND_STOP_SERVICE = "com.jalnolor.ble.app_foreground_stop_service";

    /**
     * Seconds since the epoch of the last forwarded broadcast. It is static, so every receiver
     * instance in the process shares the throttle, and the initial 0 lets the first broadcast
     * through.
     */
    private static long lastReceiveTime = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        int requestCode = intent.getIntExtra("requestCode", 0);
        // The -1 defaults mean the extra is absent. A present error code returns before the
        // throttle check, so errors never update lastReceiveTime.
        int errorCode = intent.getIntExtra("android.bluetooth.le.extra.ERROR_CODE", -1);
        int callbackType = intent.getIntExtra("android.bluetooth.le.extra.CALLBACK_TYPE", -1);
        if (TextUtils.equals(intent.getAction(), "com.blesdk.receiver.BleBroadcastReceiver")) {
            if (errorCode != -1) {
                LogUtils.e("ScanResult", "扫描出错，错误码: " + errorCode);
                return;
            }


            // 防重复
            // 距离上次的回调时间 > 5秒，则进行处理
            if (System.currentTimeMillis() / 1000 - lastReceiveTime > 5) {
                Log.d("BleBroadcastReceiver", intent.getAction() + " errorCode:" + errorCode + " callbackType：" + callbackType + " requestCode:" + requestCode);
                List<ScanResult> mResult;
                lastReceiveTime = System.currentTimeMillis() / 1000;
                Intent outI = new Intent(APP_FOREGROUND_SCAN_RESULT);
                // Limits delivery to receivers in this app's own package.
                outI.setPackage(context.getPackageName());
                if (intent.hasExtra("android.bluetooth.le.extra.LIST_SCAN_RESULT")) {
                    mResult = intent.getParcelableArrayListExtra("android.bluetooth.le.extra.LIST_SCAN_RESULT");
                    if (!mResult.isEmpty()) {
                        // Only the first result is forwarded; with an empty list the broadcast
                        // still goes out, without "scanAddress".
                        ScanResult data = mResult.get(0);
                        Log.d("BleBroadcastReceiver", "onScanResult : " + data.getDevice().getAddress());
                        outI.putExtra("scanAddress", data.getDevice().getAddress());
                    }
                }


                outI.putExtra("requestCode", requestCode);
                context.sendBroadcast(outI);
            }


        }
    }
}
