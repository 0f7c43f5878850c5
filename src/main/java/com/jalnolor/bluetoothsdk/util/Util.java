/*
 * Converts between short and byte arrays, two bytes per short: toByteArray and toShortArray put
 * the low byte first, while toShortArray2 puts the high byte first.
 */
package com.jalnolor.bluetoothsdk.util;

public class Util {

    /**
     * ShortData byte[]
     *
     * @param datas
     * @return
     */
    public static byte[] toByteArray(short[] datas){
        int length=datas.length;
        byte[] buffer = new byte[length << 1];
        for(int i=0;i<length;i++){
            int bLoop = i << 1;
            buffer[bLoop] = (byte) (datas[i] & 0xFF);
            // 0x1234 becomes 0x34 followed by 0x12.
            buffer[bLoop+1] = (byte) ((datas[i] >> 8) & 0xFF);
        }
        return buffer;
    }

    /**
     * byte[] ShortData
     *
     * @param buffer
     * @return
     */
    public static short[] toShortArray(byte[] buffer) {
        int length = buffer.length;
        // The result has length / 2 elements, but with an odd length the last pass reads past the
        // end of buffer and throws ArrayIndexOutOfBoundsException.
        short[] shorts = new short[length / 2];
        for (int i = 0; i < length; i+=2) {
            // Masking with 0xFF stops sign extension, so bytes 0x34, 0x12 give 0x1234.
            shorts[i / 2] = (short) (((buffer[i + 1] & 0xFF) << 8) |
                    (buffer[i] & 0xff));
        }
        return shorts;
    }

    public static short[] toShortArray2(byte[] buffer) {
        int length = buffer.length;
        short[] shorts = new short[length / 2];
        for (int i = 0; i < length; i+=2) {
            // Bytes 0x12, 0x34 give 0x1234.
            shorts[i / 2] = (short) (((buffer[i] & 0xFF) << 8) |
                    (buffer[i+1] & 0xff));
        }
        return shorts;
    }
}
