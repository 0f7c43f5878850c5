package com.jalnolor.shecare.common.services.ble;

import com.jalnolor.bluetoothsdk.util.BleParam;

import java.util.UUID;

/**
 * Characteristic UUIDs of the thermometers handled by the xtremeprog BLE layer, and the state
 * read from the connected thermometer (firmware version and generation). The standard and the
 * SDK's vendor UUIDs come from BleParam; bind phone, cycle sync and settings are this app's
 * vendor characteristics of the same service family, and a device must use the same values.
 */
public class BleConstants {

    /**
     * Services a bind scan filters on: the first-generation health thermometer service and the
     * service of the newer thermometers.
     */
    public static final UUID[] SCAN_SERVICE_UUIDS = new UUID[]{
            UUID.fromString(BleParam.BLE_THERMOMETER_SERVICE_UUID),
            UUID.fromString(BleParam.AKY_THERMOMETER_SERVICE_UUID)
    };

    public static final String dataUuid = BleParam.TEMP_CHAR_UUID;
    public static final String ackUuid = BleParam.ACK_CHAR_UUID;
    public static final String timeSyncUuid = BleParam.TIME_SYNC_UUID;
    public static final String tempUnitUuid = BleParam.TEMP_UNIT_UUID;
    public static final String firmwareReadUuid = BleParam.FIRMWAREVERSION_CHAR_UUID;
    public static final String akyWriteUuid = BleParam.AKY_SEND_UUID;
    public static final String akyIndicateUuid = BleParam.AKY_RECEIVE_UUID;

    public static final String bindPhoneCharacteristicUuid = "0000ffa4-0000-1000-8000-00805f9b34fb";
    public static final String cycleSyncCharacteristicUuid = "0000ffa5-0000-1000-8000-00805f9b34fb";
    public static final String syncPeriodUuid = cycleSyncCharacteristicUuid;
    public static final String settingsUuid = "0000ffa6-0000-1000-8000-00805f9b34fb";
    public static final String firmwareVersionCharacteristicUuid = firmwareReadUuid;
    public static final String timeSyncCharacteristicUuid = timeSyncUuid;

    /**
     * Firmware version text read from the connected thermometer, "" until one is read.
     */
    public static String firmwareVersion = "";

    /**
     * Generation (1, 2 or 3) of the thermometer being bound, from the first number of its
     * firmware version.
     */
    public static int hardwareType;

    /**
     * Generation of the connected thermometer as the main receiver reads it (2003 for the A33).
     */
    public static int hwGeneration;
}
