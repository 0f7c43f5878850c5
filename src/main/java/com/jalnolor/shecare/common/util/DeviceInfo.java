package com.jalnolor.shecare.common.util;

import com.jalnolor.shecare.base.utils.DeviceIdUtils;
import com.jalnolor.shecare.common.App;

/**
 * The id of this phone sent to the server (Device-Token header, client id).
 */
public class DeviceInfo {

    public static String getDeviceId() {
        return DeviceIdUtils.id(App.getInstance());
    }
}
