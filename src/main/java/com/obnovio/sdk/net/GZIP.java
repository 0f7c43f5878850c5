/*
 * Gzips text into a String and back: compress encodes the text as GBK, gzips it, and maps each
 * output byte to one char through ISO-8859-1, and unCompress reverses those steps, so only strings
 * made by compress round-trip. Null and empty input come back unchanged.
 */
package com.obnovio.sdk.net;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZIP {

    public static String compress(String str) {
        try {
            if (str != null && str.length() > 0) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                OutputStream gzip = new GZIPOutputStream(out);
                gzip.write(str.getBytes("GBK"));
                // Closing finishes the gzip stream and writes its trailer; reading out before this
                // would give a truncated archive.
                gzip.close();
                return out.toString("ISO-8859-1");
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On an IOException the method returns the literal "异常" instead of compressed data.
            str = "异常";
        }
        return str;
    }

    public static String unCompress(String str) throws IOException {
        if (str == null || str.length() <= 0) {
            return str;
        }
        // 创建一个新的 byte 数组输出流
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // 创建一个 ByteArrayInputStream，使用 buf 作为其缓冲区数组
        ByteArrayInputStream in = null;
        InputStream gzip = null;

        in = new ByteArrayInputStream(str.getBytes("ISO-8859-1"));
        // 使用默认缓冲区大小创建新的输入流
        gzip = new GZIPInputStream(in);
        byte[] buffer = new byte[256];
        int n = 0;
        try {
            // 将未压缩数据读入字节数组
            while ((n = gzip.read(buffer)) >= 0) {
                // 将指定 byte 数组中从偏移量 off 开始的 len 个字节写入此 byte数组输出流
                out.write(buffer, 0, n);
            }
        } finally {
            gzip.close();
        }
        // 使用指定的 charsetName，通过解码字节将缓冲区内容转换为字符串
        return out.toString("GBK");
    }

}
