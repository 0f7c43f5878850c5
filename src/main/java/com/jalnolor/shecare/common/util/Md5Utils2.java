package com.jalnolor.shecare.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 of passwords: the login password is sent and stored as its MD5, the lock PIN likewise.
 */
public class Md5Utils2 {

    /**
     * Lower-case hex MD5 of the UTF-8 text, "" for null.
     */
    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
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

    /**
     * The form the lock PIN is stored and compared in.
     */
    public static String getLockEncyptPswd(String pin) {
        return md5(pin);
    }
}
