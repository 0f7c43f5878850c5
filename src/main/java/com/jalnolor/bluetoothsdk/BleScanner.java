/*
 * Runs Bluetooth LE scans through the Nordic BluetoothLeScannerCompat, either in the foreground
 * with a ScanCallback or in the background with results delivered to a PendingIntent. Foreground
 * scans build filters from one address, a set of service UUIDs or a list of addresses, in that
 * order of preference. They use low-power mode unless a Config was set through initScanConfig, and
 * route every result through the shared scanCallback field to the caller's callback. The singleton
 * from getScanner keeps the target address, last logged address, callback and config between
 * calls. Each stop call must match how its scan was started.
 */
package com.jalnolor.bluetoothsdk;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Context;
import android.os.Build;
import android.os.ParcelUuid;
import android.text.TextUtils;

import com.jalnolor.bluetoothsdk.util.BleParam;
import com.jalnolor.bluetoothsdk.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

/**
 * 蓝牙扫描器
 */
public class BleScanner {
    public static BleScanner instance;
    public BluetoothLeScanner leScanner;
    public ScanCallback callback;
    public Config config;
    public String targetAddress, lastDiscoveredAddress;

    /**
     * Fetches the platform LE scanner only on API 21 and above, where getBluetoothLeScanner
     * exists; leScanner stays null below that or when the adapter is null.
     */
    public BleScanner() {
        if (Build.VERSION.SDK_INT >= 21) {
            BluetoothAdapter bluetoothAdapter = BleManager.getInstance().getBleAdapter();
            if (bluetoothAdapter != null) {
                leScanner = bluetoothAdapter.getBluetoothLeScanner();
            }
        }
    }


    public static BleScanner getScanner() {
        // Lazily creates the one shared instance, checking again inside the lock so two racing
        // threads cannot both construct it.
        if (instance == null) {
            synchronized (BleScanner.class) {
                if (instance == null) {
                    instance = new BleScanner();
                }
            }
        }
        return instance;
    }

    /**
     * Read at every later scan start; while it is null, scans keep SCAN_MODE_LOW_POWER.
     */
    public void initScanConfig(Config config) {
        this.config = config;
    }



    /**
     * Builds one address filter per entry, so a device matching any listed address is reported to
     * pendingIntent, not to scanCallback; null or empty arguments return without scanning.
     */
    public void startBackgroundScan(Context context, PendingIntent pendingIntent,List<String> targetAddress,int pendingIntentIdentifier) {
        if(context==null || pendingIntent==null || targetAddress==null || targetAddress.isEmpty()){
            return ;
        }

        LogUtils.d("startBackgroundScan:"+targetAddress);
        try {
            //过滤器
            List<ScanFilter> scanFilters  = new ArrayList<>();
            // 只扫描指定地址的设备
            for (int i = 0; i < targetAddress.size(); i++) {
                ScanFilter.Builder filterBuilder = new ScanFilter.Builder();
                filterBuilder.setDeviceAddress(targetAddress.get(i));
                scanFilters.add(filterBuilder.build());
            }

            ScanSettings.Builder settingsBuilder = new ScanSettings.Builder();
            settingsBuilder.setScanMode(ScanSettings.SCAN_MODE_LOW_POWER);
            if (config != null) {
                settingsBuilder.setScanMode(config.getScanMode());
            }
            ScanSettings scanSettings = settingsBuilder.build();
            BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
            scanner.startScan(scanFilters, scanSettings, context, pendingIntent, pendingIntentIdentifier);

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("Scan failed: " + e.getMessage());
            // Reports -1 through whatever callback the last startScan stored, since background
            // scans set none of their own.
            if (callback != null)
                callback.onScanFailed(-1);
        }

    }

    /**
     * Context, PendingIntent and identifier must be the ones given to startBackgroundScan for the
     * scanner to find that scan.
     */
    public void stopScan(Context context, PendingIntent pendingIntent,int pendingIntentIdentifier) {
        if(context==null || pendingIntent==null){
            return ;
        }
        try {
            BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
            scanner.stopScan(context, pendingIntent, pendingIntentIdentifier);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 按目标地址扫描，未指定地址时按体温仪的服务UUID过滤
     *
     * @param targetAddress
     * @param scanCallback
     */

    public void startScan(String targetAddress, ScanCallback scanCallback) {
        // BleParam.TEMPER_SERVICEUUIDS only takes effect when targetAddress is empty, and the
        // address list is null.
        startScan(targetAddress, BleParam.TEMPER_SERVICEUUIDS,null,scanCallback);
    }

    /**
     * Only the first non-empty source is used: given address "AA:BB:CC:DD:EE:FF" plus UUIDs and a
     * list, the scan filters on that address alone; if all are empty, the filter list stays empty
     * and no filter restricts results.
     */
    public void startScan(String targetAddress, UUID[] targetServiceUUIDs,List<String> targetAddr,  ScanCallback scanCallback) {
        // Overwrites the state of any earlier scan, so a second start replaces the first caller's
        // callback and target.
        this.targetAddress = targetAddress;
        this.callback = scanCallback;
        //过滤器
        List<ScanFilter> scanFilters = new ArrayList<>();
        if ( !TextUtils.isEmpty(targetAddress)) {
            // 扫描单个设备
            ScanFilter.Builder filterBuilder = new ScanFilter.Builder();
            filterBuilder.setDeviceAddress(targetAddress);
            scanFilters.add(filterBuilder.build());
        } else if (targetServiceUUIDs != null && targetServiceUUIDs.length > 0) {
            // 只扫描Server UUID的设备
            for (int i = 0; i < targetServiceUUIDs.length; i++) {
                ScanFilter.Builder filterBuilder = new ScanFilter.Builder();
                filterBuilder.setServiceUuid(new ParcelUuid(targetServiceUUIDs[i]));
                scanFilters.add(filterBuilder.build());
            }
        }else if (targetAddr != null && !targetAddr.isEmpty() ) {
            // 只扫描指定地址的设备
            for (int i = 0; i < targetAddr.size(); i++) {
                ScanFilter.Builder filterBuilder = new ScanFilter.Builder();
                filterBuilder.setDeviceAddress(targetAddr.get(i));
                scanFilters.add(filterBuilder.build());
            }
        }

        ScanSettings.Builder settingsBuilder = new ScanSettings.Builder();
        settingsBuilder.setScanMode(ScanSettings.SCAN_MODE_LOW_POWER);
        if (config != null) {
            settingsBuilder.setScanMode(config.getScanMode());
        }
        ScanSettings scanSettings = settingsBuilder.build();
        try {
            BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
            // Registers the shared scanCallback rather than the caller's, so stopScan() can
            // unregister the same object later.
            scanner.startScan(scanFilters, scanSettings, this.scanCallback);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("Scan failed: " + e.getMessage());
            if (callback != null)
                callback.onScanFailed(-1);
        }

    }

    public void stopScan() {
        try {
            BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
            scanner.stopScan(this.scanCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public no.nordicsemi.android.support.v18.scanner.ScanCallback scanCallback = new no.nordicsemi.android.support.v18.scanner.ScanCallback() {
        // When a target address is set, the address is logged only when it differs from the
        // previous one, so results A, A, B, A log A, B, A; a match stops the scan, yet the result
        // is still forwarded below.
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            BluetoothDevice device = result.getDevice();
            int rssi = result.getRssi();

            if (!TextUtils.isEmpty(targetAddress)) {
                // 仅做发现记录，只要找到特定的体温仪设备就停止扫描
                if (!TextUtils.equals(lastDiscoveredAddress, device.getAddress())) {
                    lastDiscoveredAddress = device.getAddress();
                    LogUtils.d("Discover the device：name = " + device.getName() + "; rssi = " + rssi + "; address = " + device.getAddress());
                }
                if (TextUtils.equals(targetAddress, device.getAddress()))
                    stopScan();
            }
            if (callback != null)
                callback.onScannerResult(rssi, device);
        }

        /**
         * Batch results
         * 批量上报的扫描结果，逐个按单个结果处理
         * @param results List of scan results that are previously scanned.
         */
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
            // Each batched result goes through onScanResult with callbackType 0, so it gets the
            // same logging, stop and forwarding steps.
            for (ScanResult result : results) {
                onScanResult(0, result);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            // Passes the scanner's own error code on, unlike the -1 used when starting throws.
            super.onScanFailed(errorCode);
            if (callback != null)
                callback.onScanFailed(errorCode);
            LogUtils.e("Scan failed: " + errorCode);
        }

    };
}
