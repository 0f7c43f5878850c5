package com.jalnolor.shecare.common.services.ble;

import com.jalnolor.bluetoothsdk.util.BleParam;

/**
 * GATT UUIDs of the first thermometer generations, used by BLEThermometerService and its
 * GattCallback. The standard ones are the Bluetooth SIG values; the vendor ones are those of
 * BleConstants and the BLE SDK (BleParam).
 */
public class GattUuids {
    public static final String CLIENT_CHARACTERISTIC_CONFIG = BleParam.DESC_CCC.toString();
    public static final String THERMOMETER_SERVICE_UUID = BleParam.BLE_THERMOMETER_SERVICE_UUID;

    public static final String TEMPERATURE_MEASUREMENT = BleParam.TEMP_CHAR_UUID;
    public static final String MANUFACTURER_NAME = "00002a29-0000-1000-8000-00805f9b34fb";
    public static final String MODEL_NUMBER = "00002a24-0000-1000-8000-00805f9b34fb";
    public static final String SERIAL_NUMBER = "00002a25-0000-1000-8000-00805f9b34fb";
    public static final String SYSTEM_ID = "00002a23-0000-1000-8000-00805f9b34fb";
    public static final String HARDWARE_REVISION = "00002a27-0000-1000-8000-00805f9b34fb";
    public static final String FIRMWARE_REVISION = BleParam.FIRMWAREVERSION_CHAR_UUID;
    public static final String BATTERY_LEVEL = "00002a19-0000-1000-8000-00805f9b34fb";

    public static final String FIRMWARE_TIME_SYNC = BleConstants.timeSyncUuid;
    public static final String TEMPERATURE_CLEAR = BleConstants.ackUuid;
    public static final String BIND_PHONE = BleConstants.bindPhoneCharacteristicUuid;
    public static final String PREGNANT_PERIOD = BleConstants.cycleSyncCharacteristicUuid;

    /**
     * TI OAD image identify / block characteristics and the connection parameter characteristic
     * of the TI connection control service.
     */
    public static final String OAD_IMAGE_IDENTIFY = "f000ffc1-0451-4000-b000-000000000000";
    public static final String OAD_IMAGE_BLOCK = "f000ffc2-0451-4000-b000-000000000000";
    public static final String CONNECTION_PARAMETER = "f000ccc2-0451-4000-b000-000000000000";
}
