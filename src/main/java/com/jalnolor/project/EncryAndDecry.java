package com.jalnolor.project;

/**
 * Native check of the SDK authorisation key issued by the SaaS platform.
 */
public class EncryAndDecry {
    static {
        // Loads the native library on first class use; every method below needs it.
        System.loadLibrary("EncryAndDecry");
    }

    /**
     * Decrypts authKey with the app id and secret; 1 means the key is valid for them.
     */
    public static native int decry(String authKey, String appId, String appSecret);
}
