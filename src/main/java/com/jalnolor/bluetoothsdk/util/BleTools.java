package com.jalnolor.bluetoothsdk.util;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 蓝牙状态、权限检查与设备类型识别
 */
public class BleTools {

    /**
     * 设备名前缀与设备类型，按顺序匹配（忽略大小写）：
     * 1 体温计（三代及以前，版本号决定代数），3 额温枪，4、5 体温计，6、8 胎心仪，7 体温贴，
     * 9 试纸盒（升级模式下设备名含 OTA），10 P811 胎心仪，11 试纸盒（JSON 协议）。
     * 未匹配的设备为 0，不支持。
     */
    private static final String[][] DEVICE_NAME_TYPES = {
            {"A31", "1"},
            {"EWQ", "3"},
            {"A33", "4"},
            {"YC-K399B", "5"},
            {"FD120A", "6"},
            {"IFEVER", "7"},
            {"FD120B", "8"},
            {"JJJJ", "9"},
            {"HLAB", "9"},
            {"P811", "10"},
            {"BOXLD", "11"},
    };

    public static int getDeviceType(String deviceName) {
        if (TextUtils.isEmpty(deviceName)) {
            return 0;
        }
        String name = deviceName.toUpperCase(Locale.US);
        for (String[] item : DEVICE_NAME_TYPES) {
            if (name.startsWith(item[0])) {
                return Integer.parseInt(item[1]);
            }
        }
        return 0;
    }

    /**
     * 体温计（type 1）的代数，取固件主版本号：1、2、3，主版本大于 3 的按 3 代；无法识别时为 0
     */
    public static int getDeviceVersion(String version) {
        if (TextUtils.isEmpty(version)) {
            return 0;
        }
        int major;
        try {
            major = Integer.parseInt(version.trim().split("\\.")[0].trim());
        } catch (NumberFormatException e) {
            LogUtils.e("版本号格式错误:" + version);
            return 0;
        }
        if (major > 3) {
            return 3;
        }
        return Math.max(major, 0);
    }

    /**
     * 固件代数：体温计（type 1）由版本号决定，其余设备只有一代
     */
    public static int getDeviceHardVersion(int deviceType, String version) {
        if (deviceType == 1) {
            return getDeviceVersion(version);
        }
        return 1;
    }

    public static boolean checkBleEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * 定位服务是否打开（Android 6.0 起扫描 BLE 需要）
     */
    public static boolean isLocationEnable(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (context == null) {
            return false;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return locationManager.isLocationEnabled();
        }
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * 扫描与连接所需权限：Android 12 起为附近设备权限，6.0 起为定位权限
     */
    public static boolean checkBlePermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return isGranted(context, Manifest.permission.BLUETOOTH_SCAN)
                    && isGranted(context, Manifest.permission.BLUETOOTH_CONNECT);
        }
        return isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && isGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION));
    }

    /**
     * 后台扫描所需权限：Android 10、11 另需后台定位权限
     */
    public static boolean checkBackgroundBlePermission(Context context) {
        if (!checkBlePermission(context)) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return isGranted(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        }
        return true;
    }

    private static boolean isGranted(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
