package com.obnovio.sdk.utils;

import android.content.Context;

import java.util.UUID;

/**
 * Local id of the record being saved: saveUUID makes a new one, getUUID reads the last one, so the
 * finish screen finds the record the monitor has just stored.
 */
public class SPUUIDUtils {
    public static final String KEY = "record_uuid";

    public static void saveUUID(Context context) {
        SPUtils.putString(context, KEY, UUID.randomUUID().toString());
    }

    public static String getUUID(Context context) {
        return SPUtils.getString(context, KEY, "");
    }
}
