package com.jalnolor.shecare.common.services.ble;

import android.os.Binder;

/**
 * Binder returned by BLEThermometerService.onBind; clients reach the service through getService().
 */
public class ServiceBinder extends Binder {
    private final BLEThermometerService service;

    public ServiceBinder(BLEThermometerService service) {
        this.service = service;
    }

    public BLEThermometerService getService() {
        return service;
    }
}
