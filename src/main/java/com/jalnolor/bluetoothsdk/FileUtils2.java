/*
 * Stream helpers: compareFile reads two files side by side in 512-byte blocks and throws
 * RuntimeException on differing sizes or content, and copy drains one stream into another and then
 * closes both.
 */
package com.jalnolor.bluetoothsdk;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class FileUtils2 {


    public static void compareFile(String file1,String file2) throws IOException {

        try (InputStream is1 = new FileInputStream(file1);
             InputStream is2 = new FileInputStream(file2)) {

        if (is1.available() != is2.available()) {
            throw new RuntimeException("is1 size  !=  is2 size");
        }
        System.out.println("==========  compare  size ======"+is1.available());

        byte[] buffer1 = new byte[512];
        byte[] buffer2 = new byte[512];

        int count = 0;
        int readSum = 0;
        // count comes from the second stream only, and readSum adds each count to give the
        // position shown in the mismatch message.
        while (count != -1) {
            is1.read(buffer1);
            count = is2.read(buffer2);
            readSum += count;
            if (!Arrays.equals(buffer1, buffer2)) {
                throw new RuntimeException("not equal" +" in " + readSum);
            }
        }
        }
    }


    /**
     * Writes only byteCount bytes per 1024-byte read, and closes both streams at the end, so
     * callers must not use them afterwards.
     */
    public static void copy(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        while (true) {
            int byteCount = input.read(buffer);
            if (byteCount == -1) {
                break;
            }
            output.write(buffer, 0, byteCount);
        }
        input.close();
        output.close();
    }

}
