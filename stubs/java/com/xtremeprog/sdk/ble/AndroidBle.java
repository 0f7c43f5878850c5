// Part of the stand-in for the com.xtremeprog.sdk.ble library (no published artifact): the device layer over
// Android's BluetoothAdapter / BluetoothGatt.
package com.xtremeprog.sdk.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Runs GATT requests one at a time (Android allows one outstanding operation per connection); each request has
 * {@link #REQUEST_TIMEOUT_MS} to finish, else it is reported as failed with reason TIMEOUT and the next one runs.
 * After a connection the services are discovered at once. All state is touched on the main thread.
 */
class AndroidBle extends IBle {

    private static final String TAG = "BleService";
    static final long REQUEST_TIMEOUT_MS = 10000;
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final BleService mService;
    private final BluetoothAdapter mAdapter;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final Map<String, BluetoothGatt> mGatts = new HashMap<>();
    private final ArrayDeque<BleRequest> mQueue = new ArrayDeque<>();
    private BleRequest mCurrent;
    private ScanCallback mScanCallback;

    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            if (mCurrent != null) {
                Log.w(TAG, "request timed out: " + mCurrent);
                fail(mCurrent, BleRequest.FailReason.TIMEOUT);
            }
        }
    };

    AndroidBle(BleService service, BluetoothAdapter adapter) {
        mService = service;
        mAdapter = adapter;
    }

    @Override
    public boolean adapterEnabled() {
        return mAdapter != null && mAdapter.isEnabled();
    }

    // ---- scanning ----

    @Override
    public void startScan(Context context, ScanListener callback, UUID[] serviceUuids) {
        if (scanStopped) {
            return; // stopped before the scan got going
        }
        if (mAdapter == null) {
            mService.broadcast(new Intent(BleService.BLE_NO_BT_ADAPTER));
            return;
        }
        if (!locationReady(context)) {
            if (callback != null) {
                callback.openLocationServerEvent();
            }
            return;
        }
        final BluetoothLeScanner scanner = mAdapter.getBluetoothLeScanner();
        if (scanner == null) {
            return; // Bluetooth is off
        }
        List<ScanFilter> filters = new ArrayList<>();
        if (serviceUuids != null) {
            for (UUID uuid : serviceUuids) {
                filters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(uuid)).build());
            }
        }
        final ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build();
        mMain.post(new Runnable() {
            @Override
            public void run() {
                stopScanNow();
                mScanCallback = new ScanCallback() {
                    @Override
                    public void onScanResult(int callbackType, ScanResult result) {
                        Intent intent = new Intent(BleService.BLE_DEVICE_FOUND);
                        intent.putExtra(BleService.EXTRA_DEVICE, result.getDevice());
                        intent.putExtra(BleService.EXTRA_ADDR, result.getDevice().getAddress());
                        intent.putExtra(BleService.EXTRA_RSSI, result.getRssi());
                        if (result.getScanRecord() != null) {
                            intent.putExtra(BleService.EXTRA_SCAN_RECORD, result.getScanRecord().getBytes());
                        }
                        mService.broadcast(intent);
                    }

                    @Override
                    public void onScanFailed(int errorCode) {
                        Log.e(TAG, "scan failed: " + errorCode);
                    }
                };
                try {
                    scanner.startScan(filters.isEmpty() ? null : filters, settings, mScanCallback);
                } catch (SecurityException | IllegalStateException ex) {
                    Log.e(TAG, "cannot scan", ex);
                    mScanCallback = null;
                }
            }
        });
    }

    /** Android 6 to 11 deliver no scan results while location services are off. */
    private static boolean locationReady(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            return true;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return lm.isLocationEnabled();
        }
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    @Override
    public void stopScan() {
        scanStopped = true;
        mMain.post(new Runnable() {
            @Override
            public void run() {
                stopScanNow();
            }
        });
    }

    private void stopScanNow() {
        if (mScanCallback == null || mAdapter == null) {
            return;
        }
        BluetoothLeScanner scanner = mAdapter.getBluetoothLeScanner();
        try {
            if (scanner != null) {
                scanner.stopScan(mScanCallback);
            }
        } catch (SecurityException | IllegalStateException ex) {
            Log.e(TAG, "cannot stop scan", ex);
        }
        mScanCallback = null;
    }

    // ---- connections ----

    @Override
    public boolean requestConnect(String address) {
        return enqueue(new BleRequest(BleRequest.RequestType.CONNECT_GATT, address, null, null));
    }

    @Override
    public boolean connect(final String address) {
        if (mAdapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return false;
        }
        mMain.post(new Runnable() {
            @Override
            public void run() {
                BluetoothGatt gatt = mGatts.get(address);
                try {
                    if (gatt != null) {
                        gatt.connect();
                    } else {
                        openGatt(address);
                    }
                } catch (SecurityException ex) {
                    Log.e(TAG, "cannot connect " + address, ex);
                }
            }
        });
        return true;
    }

    private BluetoothGatt openGatt(String address) {
        BluetoothDevice device = mAdapter.getRemoteDevice(address);
        BluetoothGatt gatt = device.connectGatt(mService, false, new Callback(address),
                BluetoothDevice.TRANSPORT_LE);
        if (gatt != null) {
            mGatts.put(address, gatt);
        }
        return gatt;
    }

    @Override
    public void disconnect(final String address) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                dropRequests(address);
                BluetoothGatt gatt = mGatts.remove(address);
                if (gatt == null) {
                    return;
                }
                try {
                    gatt.disconnect();
                    gatt.close();
                } catch (SecurityException ex) {
                    Log.e(TAG, "cannot disconnect " + address, ex);
                }
                Intent intent = new Intent(BleService.BLE_GATT_DISCONNECTED);
                intent.putExtra(BleService.EXTRA_ADDR, address);
                intent.putExtra(BleService.EXTRA_DEVICE, gatt.getDevice());
                mService.broadcast(intent);
            }
        });
    }

    @Override
    public List<BleGattService> getServices(String address) {
        BluetoothGatt gatt = mGatts.get(address);
        if (gatt == null) {
            return null;
        }
        List<BleGattService> list = new ArrayList<>();
        for (BluetoothGattService s : gatt.getServices()) {
            list.add(new BleGattService(s));
        }
        return list;
    }

    // ---- characteristic requests ----

    @Override
    public boolean requestReadCharacteristic(String address, BleGattCharacteristic characteristic) {
        return characteristic != null
                && enqueue(new BleRequest(BleRequest.RequestType.READ_CHARACTERISTIC, address, characteristic, null));
    }

    @Override
    public boolean requestWriteCharacteristic(String address, BleGattCharacteristic characteristic, String remark) {
        return characteristic != null
                && enqueue(new BleRequest(BleRequest.RequestType.WRITE_CHARACTERISTIC, address, characteristic, remark));
    }

    @Override
    public boolean requestIndication(String address, BleGattCharacteristic characteristic) {
        return characteristic != null
                && enqueue(new BleRequest(BleRequest.RequestType.CHARACTERISTIC_INDICATION, address, characteristic, null));
    }

    @Override
    public boolean writeCharacteristic(String address, BleGattCharacteristic characteristic) {
        BluetoothGatt gatt = mGatts.get(address);
        if (gatt == null || characteristic == null) {
            return false;
        }
        try {
            return gatt.writeCharacteristic(characteristic.getGattCharacteristic());
        } catch (SecurityException ex) {
            Log.e(TAG, "cannot write " + characteristic.getUuid(), ex);
            return false;
        }
    }

    void release() {
        mMain.removeCallbacksAndMessages(null);
        stopScanNow();
        for (BluetoothGatt gatt : mGatts.values()) {
            try {
                gatt.close();
            } catch (SecurityException ex) {
                Log.e(TAG, "cannot close gatt", ex);
            }
        }
        mGatts.clear();
        mQueue.clear();
        mCurrent = null;
    }

    // ---- the request queue ----

    private boolean enqueue(final BleRequest request) {
        if (mAdapter == null || request.address == null || !BluetoothAdapter.checkBluetoothAddress(request.address)) {
            return false;
        }
        mMain.post(new Runnable() {
            @Override
            public void run() {
                mQueue.add(request);
                next();
            }
        });
        return true;
    }

    private void next() {
        while (mCurrent == null && !mQueue.isEmpty()) {
            BleRequest request = mQueue.poll();
            mCurrent = request;
            mMain.postDelayed(mTimeout, REQUEST_TIMEOUT_MS);
            boolean started;
            try {
                started = start(request);
            } catch (SecurityException ex) {
                Log.e(TAG, "cannot start " + request, ex);
                started = false;
            }
            if (!started) {
                fail(request, BleRequest.FailReason.START_FAILED);
            }
        }
    }

    private boolean start(BleRequest r) {
        BluetoothGatt gatt = mGatts.get(r.address);
        switch (r.type) {
            case CONNECT_GATT:
                if (gatt != null) {
                    return gatt.connect();
                }
                return openGatt(r.address) != null;
            case DISCOVER_SERVICE:
                return gatt != null && gatt.discoverServices();
            case READ_CHARACTERISTIC:
                return gatt != null && gatt.readCharacteristic(r.characteristic.getGattCharacteristic());
            case WRITE_CHARACTERISTIC:
                return gatt != null && gatt.writeCharacteristic(r.characteristic.getGattCharacteristic());
            case CHARACTERISTIC_INDICATION:
            case CHARACTERISTIC_NOTIFICATION:
                return gatt != null && enableUpdates(gatt, r.characteristic.getGattCharacteristic(),
                        r.type == BleRequest.RequestType.CHARACTERISTIC_INDICATION);
            default:
                return false;
        }
    }

    private static boolean enableUpdates(BluetoothGatt gatt, BluetoothGattCharacteristic c, boolean indication) {
        if (!gatt.setCharacteristicNotification(c, true)) {
            return false;
        }
        BluetoothGattDescriptor d = c.getDescriptor(CLIENT_CONFIG);
        if (d == null) {
            return false;
        }
        d.setValue(indication ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        return gatt.writeDescriptor(d);
    }

    /** Ends the current request if it is of this kind for this device. */
    private boolean finish(String address, BleRequest.RequestType type) {
        BleRequest r = mCurrent;
        if (r == null || r.type != type || !r.address.equals(address)) {
            return false;
        }
        mMain.removeCallbacks(mTimeout);
        mCurrent = null;
        next();
        return true;
    }

    private void fail(BleRequest request, BleRequest.FailReason reason) {
        if (mCurrent == request) {
            mMain.removeCallbacks(mTimeout);
            mCurrent = null;
        }
        Intent intent = new Intent(BleService.BLE_REQUEST_FAILED);
        intent.putExtra(BleService.EXTRA_ADDR, request.address);
        intent.putExtra(BleService.EXTRA_REQUEST, request.type);
        intent.putExtra(BleService.EXTRA_REASON, reason.ordinal());
        mService.broadcast(intent);
        next();
    }

    private void dropRequests(String address) {
        for (Iterator<BleRequest> it = mQueue.iterator(); it.hasNext(); ) {
            if (it.next().address.equals(address)) {
                it.remove();
            }
        }
        if (mCurrent != null && mCurrent.address.equals(address)) {
            mMain.removeCallbacks(mTimeout);
            mCurrent = null;
            next();
        }
    }

    /** GATT events of one device; handed to the main thread. */
    private final class Callback extends BluetoothGattCallback {
        private final String mAddress;

        Callback(String address) {
            mAddress = address;
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            mMain.post(new Runnable() {
                @Override
                public void run() {
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        finish(mAddress, BleRequest.RequestType.CONNECT_GATT);
                        Intent intent = new Intent(BleService.BLE_GATT_CONNECTED);
                        intent.putExtra(BleService.EXTRA_ADDR, mAddress);
                        intent.putExtra(BleService.EXTRA_DEVICE, gatt.getDevice());
                        mService.broadcast(intent);
                        // services first, before anything queued meanwhile
                        mQueue.addFirst(new BleRequest(BleRequest.RequestType.DISCOVER_SERVICE, mAddress, null, null));
                        next();
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        dropRequests(mAddress);
                        if (mGatts.get(mAddress) == gatt) {
                            mGatts.remove(mAddress);
                        }
                        gatt.close();
                        Intent intent = new Intent(BleService.BLE_GATT_DISCONNECTED);
                        intent.putExtra(BleService.EXTRA_ADDR, mAddress);
                        intent.putExtra(BleService.EXTRA_DEVICE, gatt.getDevice());
                        intent.putExtra(BleService.EXTRA_STATUS, status);
                        mService.broadcast(intent);
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, final int status) {
            mMain.post(new Runnable() {
                @Override
                public void run() {
                    BleRequest r = mCurrent;
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        if (r != null && r.type == BleRequest.RequestType.DISCOVER_SERVICE) {
                            fail(r, BleRequest.FailReason.RESULT_FAILED);
                        }
                        return;
                    }
                    finish(mAddress, BleRequest.RequestType.DISCOVER_SERVICE);
                    Intent intent = new Intent(BleService.BLE_SERVICE_DISCOVERED);
                    intent.putExtra(BleService.EXTRA_ADDR, mAddress);
                    mService.broadcast(intent);
                }
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, final BluetoothGattCharacteristic c, final int status) {
            final byte[] value = c.getValue() == null ? null : c.getValue().clone();
            mMain.post(new Runnable() {
                @Override
                public void run() {
                    characteristicDone(BleRequest.RequestType.READ_CHARACTERISTIC, BleService.BLE_CHARACTERISTIC_READ, c, value,
                            status);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, final BluetoothGattCharacteristic c, final int status) {
            final byte[] value = c.getValue() == null ? null : c.getValue().clone();
            mMain.post(new Runnable() {
                @Override
                public void run() {
                    characteristicDone(BleRequest.RequestType.WRITE_CHARACTERISTIC, BleService.BLE_CHARACTERISTIC_WRITE, c, value,
                            status);
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, final BluetoothGattDescriptor d, final int status) {
            mMain.post(new Runnable() {
                @Override
                public void run() {
                    BleRequest r = mCurrent;
                    if (r == null || !r.address.equals(mAddress) || (r.type != BleRequest.RequestType.CHARACTERISTIC_INDICATION
                            && r.type != BleRequest.RequestType.CHARACTERISTIC_NOTIFICATION)) {
                        return;
                    }
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        fail(r, BleRequest.FailReason.RESULT_FAILED);
                        return;
                    }
                    finish(mAddress, r.type);
                    Intent intent = new Intent(r.type == BleRequest.RequestType.CHARACTERISTIC_INDICATION
                            ? BleService.BLE_CHARACTERISTIC_INDICATION : BleService.BLE_CHARACTERISTIC_NOTIFICATION);
                    intent.putExtra(BleService.EXTRA_ADDR, mAddress);
                    intent.putExtra(BleService.EXTRA_UUID, d.getCharacteristic().getUuid().toString());
                    intent.putExtra(BleService.EXTRA_STATUS, status);
                    mService.broadcast(intent);
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, final BluetoothGattCharacteristic c) {
            final byte[] value = c.getValue() == null ? null : c.getValue().clone();
            mMain.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(BleService.BLE_CHARACTERISTIC_CHANGED);
                    intent.putExtra(BleService.EXTRA_ADDR, mAddress);
                    intent.putExtra(BleService.EXTRA_UUID, c.getUuid().toString());
                    intent.putExtra(BleService.EXTRA_VALUE, value);
                    mService.broadcast(intent);
                }
            });
        }

        private void characteristicDone(BleRequest.RequestType type, String action, BluetoothGattCharacteristic c, byte[] value,
                int status) {
            BleRequest r = mCurrent;
            if (status != BluetoothGatt.GATT_SUCCESS) {
                if (r != null && r.type == type && r.address.equals(mAddress)) {
                    fail(r, BleRequest.FailReason.RESULT_FAILED);
                }
                return;
            }
            finish(mAddress, type);
            Intent intent = new Intent(action);
            intent.putExtra(BleService.EXTRA_ADDR, mAddress);
            intent.putExtra(BleService.EXTRA_UUID, c.getUuid().toString());
            intent.putExtra(BleService.EXTRA_VALUE, value);
            intent.putExtra(BleService.EXTRA_STATUS, status);
            mService.broadcast(intent);
        }
    }
}
