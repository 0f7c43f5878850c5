package com.jalnolor.shecare.base.eventbus;

/**
 * The bound BLE device was connected (true) or lost (false).
 */
public class BleStateEventBus {

    private boolean connect;

    public BleStateEventBus(boolean connect) {
        this.connect = connect;
    }

    public boolean isConnect() {
        return connect;
    }
}
