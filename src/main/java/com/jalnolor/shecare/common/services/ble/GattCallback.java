package com.jalnolor.shecare.common.services.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;

import com.jalnolor.shecare.log.Logger;

import java.nio.charset.StandardCharsets;

/**
 * GATT callback of BLEThermometerService: keeps the service's characteristics as they are
 * discovered, turns temperature notifications into TEMPERATURE_MEASUREMENT_READ broadcasts and
 * reports connection changes and reads as BleAction broadcasts.
 */
@SuppressLint("NewApi")
class GattCallback extends BluetoothGattCallback {
    private static final int STATE_CONNECTED = 2;

    private final BLEThermometerService service;

    GattCallback(BLEThermometerService service) {
        this.service = service;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        Logger.i("onConnectionStateChange status = " + status + ", newState = " + newState);
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            service.connectionState = STATE_CONNECTED;
            if (gatt.getDevice() != null && !BLEThermometerService.devices.contains(gatt.getDevice())) {
                BLEThermometerService.devices.add(gatt.getDevice());
            }
            service.broadcastMessage(BleAction.THERMOMETER_CONNECTED.getName());
            gatt.discoverServices();
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            service.connectionState = BluetoothProfile.STATE_DISCONNECTED;
            service.broadcastMessage(BleAction.THERMOMETER_DISCONNECTED.getName());
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        if (status != BluetoothGatt.GATT_SUCCESS) {
            Logger.e("onServicesDiscovered status = " + status);
            return;
        }
        for (BluetoothGattService gattService : gatt.getServices()) {
            for (BluetoothGattCharacteristic characteristic : gattService.getCharacteristics()) {
                String uuid = characteristic.getUuid().toString();
                if (GattUuids.TEMPERATURE_MEASUREMENT.equalsIgnoreCase(uuid)) {
                    service.temperatureMeasurementCharacteristic = characteristic;
                } else if (GattUuids.MANUFACTURER_NAME.equalsIgnoreCase(uuid)) {
                    service.manufacturerNameCharacteristic = characteristic;
                } else if (GattUuids.MODEL_NUMBER.equalsIgnoreCase(uuid)) {
                    service.modelNumberCharacteristic = characteristic;
                } else if (GattUuids.SERIAL_NUMBER.equalsIgnoreCase(uuid)) {
                    service.serialNumberCharacteristic = characteristic;
                } else if (GattUuids.SYSTEM_ID.equalsIgnoreCase(uuid)) {
                    service.systemIdCharacteristic = characteristic;
                } else if (GattUuids.HARDWARE_REVISION.equalsIgnoreCase(uuid)) {
                    service.hardwareRevisionCharacteristic = characteristic;
                } else if (GattUuids.FIRMWARE_REVISION.equalsIgnoreCase(uuid)) {
                    service.firmwareRevisionCharacteristic = characteristic;
                } else if (GattUuids.BATTERY_LEVEL.equalsIgnoreCase(uuid)) {
                    service.batteryLevelCharacteristic = characteristic;
                } else if (GattUuids.FIRMWARE_TIME_SYNC.equalsIgnoreCase(uuid)) {
                    service.firmwareTimeSyncCharacteristic = characteristic;
                    service.broadcastMessage(BleAction.FIRMWARE_TIMESYNC_FOUND.getName());
                } else if (GattUuids.TEMPERATURE_CLEAR.equalsIgnoreCase(uuid)) {
                    service.temperatureClearCharacteristic = characteristic;
                    service.broadcastMessage(BleAction.CLOSE_THERMOMETER_FOUND.getName());
                } else if (GattUuids.BIND_PHONE.equalsIgnoreCase(uuid)) {
                    service.bindPhoneCharacteristic = characteristic;
                    service.broadcastMessage(BleAction.BIND_PHONE_FOUND.getName());
                } else if (GattUuids.PREGNANT_PERIOD.equalsIgnoreCase(uuid)) {
                    service.pregnantPeriodCharacteristic = characteristic;
                } else if (GattUuids.OAD_IMAGE_IDENTIFY.equalsIgnoreCase(uuid)) {
                    service.oadImageCharacteristic = characteristic;
                } else if (GattUuids.OAD_IMAGE_BLOCK.equalsIgnoreCase(uuid)) {
                    service.oadRequestCharacteristic = characteristic;
                } else if (GattUuids.CONNECTION_PARAMETER.equalsIgnoreCase(uuid)) {
                    service.connectionParameterCharacteristic = characteristic;
                }
            }
        }
        // Indications of the temperature characteristic carry the readings.
        if (service.setBLEThermometerTemperatureMeasurementSwitch(true)) {
            service.broadcastMessage(BleAction.TEMPERATURE_MEASUREMENT_OPEN.getName());
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        if (GattUuids.TEMPERATURE_MEASUREMENT.equalsIgnoreCase(characteristic.getUuid().toString())) {
            service.parseTemperatureData(characteristic);
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        if (status != BluetoothGatt.GATT_SUCCESS || characteristic.getValue() == null) {
            return;
        }
        String uuid = characteristic.getUuid().toString();
        String text = new String(characteristic.getValue(), StandardCharsets.UTF_8).trim();
        if (GattUuids.HARDWARE_REVISION.equalsIgnoreCase(uuid)) {
            Intent intent = new Intent(BleAction.HARDWARE_REVISION_READ.getName());
            intent.putExtra(BleExtra.HARDWARE_REVISION_DATA.getName(), text);
            service.sendBroadcast(intent);
        } else if (GattUuids.FIRMWARE_REVISION.equalsIgnoreCase(uuid)) {
            Intent intent = new Intent(BleAction.FIRMWARE_REVISION_READ.getName());
            intent.putExtra(BleExtra.FIRMWARE_REVISION_DATA.getName(), text);
            service.sendBroadcast(intent);
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // A finished write ends the wait loops of the OAD writes.
        service.oadInProgress = false;
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        Intent intent = new Intent(BleAction.RSSI_DATA_AVAILABLE.getName());
        intent.putExtra(BleExtra.RSSI_DATA.getName(), rssi);
        service.sendBroadcast(intent);
    }
}
