package com.jalnolor.shecare.common.services.ble;

/**
 * Unit flag of a thermometer reading (bit 0 of the flags byte). Sent as a Serializable extra.
 */
public enum TemperatureUnit {
    CELSIUS_DEGREE,
    FAHRENHEIT_DEGREE
}
