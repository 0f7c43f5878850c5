package com.jalnolor.shecare.base.eventbus;

/**
 * Bluetooth of the phone was switched on (true) or off (false).
 */
public class BluetoothStateEventBus {

    private boolean open;

    public BluetoothStateEventBus(boolean open) {
        this.open = open;
    }

    public boolean isOpen() {
        return open;
    }
}
