package com.jalnolor.shecare.common.services.ble;

/**
 * Broadcast actions sent by BLEThermometerService and its GattCallback. getName() is the intent
 * action; receivers register the same names in their IntentFilter.
 */
public enum BleAction {
    THERMOMETER_FOUND("com.jalnolor.shecare.ble.THERMOMETER_FOUND"),
    THERMOMETER_CONNECTED("com.jalnolor.shecare.ble.THERMOMETER_CONNECTED"),
    THERMOMETER_DISCONNECTED("com.jalnolor.shecare.ble.THERMOMETER_DISCONNECTED"),
    RSSI_DATA_AVAILABLE("com.jalnolor.shecare.ble.RSSI_DATA_AVAILABLE"),
    TEMPERATURE_MEASUREMENT_OPEN("com.jalnolor.shecare.ble.TEMPERATURE_MEASUREMENT_OPEN"),
    INTERMEDIATE_TEMPERATURE_OPEN("com.jalnolor.shecare.ble.INTERMEDIATE_TEMPERATURE_OPEN"),
    TEMPERATURE_MEASUREMENT_READ("com.jalnolor.shecare.ble.TEMPERATURE_MEASUREMENT_READ"),
    INTERMEDIATE_TEMPERATURE_READ("com.jalnolor.shecare.ble.INTERMEDIATE_TEMPERATURE_READ"),
    HARDWARE_REVISION_READ("com.jalnolor.shecare.ble.HARDWARE_REVISION_READ"),
    BIND_PHONE_FOUND("com.jalnolor.shecare.ble.BIND_PHONE_FOUND"),
    FIRMWARE_TIMESYNC_FOUND("com.jalnolor.shecare.ble.FIRMWARE_TIMESYNC_FOUND"),
    FIRMWARE_REVISION_READ("com.jalnolor.shecare.ble.FIRMWARE_REVISION_READ"),
    CLOSE_THERMOMETER_FOUND("com.jalnolor.shecare.ble.CLOSE_THERMOMETER_FOUND"),
    OAD_IMAGE_REVISION_READ("com.jalnolor.shecare.ble.OAD_IMAGE_REVISION_READ");

    private final String name;

    BleAction(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
