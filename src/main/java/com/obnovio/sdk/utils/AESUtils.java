package com.obnovio.sdk.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding for the encrypted server replies. The cipher text arrives Base64 encoded.
 * The key is the UTF-8 bytes of the given key, padded with zero bytes to the next AES key length
 * (16, 24 or 32 bytes); the IV is the UTF-8 bytes of the given IV (16 bytes).
 */
public class AESUtils {
    public static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * @return the plain text, or null when the data cannot be decoded or decrypted
     */
    public static String decrypt(String data, String key, String iv) {
        try {
            byte[] encrypted = Base64.decode(data.trim(), Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes(key), "AES"),
                    new IvParameterSpec(iv.getBytes(UTF_8)));
            byte[] plain = cipher.doFinal(encrypted);
            return new String(plain, UTF_8);
        } catch (Exception e) {
            LogUtils.e("AES decrypt failed: " + e.getMessage());
            return null;
        }
    }

    public static byte[] keyBytes(String key) {
        byte[] raw = key.getBytes(UTF_8);
        int length = raw.length <= 16 ? 16 : raw.length <= 24 ? 24 : 32;
        return Arrays.copyOf(raw, length);
    }
}
