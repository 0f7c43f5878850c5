package com.jalnolor.shecare.common;

/**
 * The temperature helpers of {@link TemperatureUtils}, under the name newer code uses.
 */
public class TemperatureConverter extends TemperatureUtils {
}
