package com.jalnolor.shecare.common.util;

import java.util.UUID;

/**
 * Ids of records made on the phone.
 */
public class UuidUtils {

    /**
     * A new random id, 32 hex digits without dashes.
     */
    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
