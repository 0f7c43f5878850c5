package com.jalnolor.bluetoothsdk.util;

/**
 * OAD 镜像中 16 位数的高低字节转换（小端存放）
 */
public class Conversion {

    public static byte loUint16(short v) {
        return (byte) (v & 0xFF);
    }

    public static byte hiUint16(short v) {
        return (byte) (v >> 8);
    }

    public static short buildUint16(byte hi, byte lo) {
        return (short) ((hi << 8) + (lo & 0xff));
    }
}
