package com.jalnolor.shecare.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Digests of the SaaS request signs: lower-case hex of the UTF-8 text.
 */
public class EncryptUtils {

    public static String MD5(String text) {
        return digest("MD5", text);
    }

    public static String getSha1(String text) {
        return digest("SHA-1", text);
    }

    private static String digest(String algorithm, String text) {
        if (text == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            byte[] bytes = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
