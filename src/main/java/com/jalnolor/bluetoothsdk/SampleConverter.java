/*
 * Converts one block of audio bytes; AdpcmDecoder and Resampler implement it.
 */
package com.jalnolor.bluetoothsdk;

public interface SampleConverter {

    byte[] convert(byte[] input);
}
