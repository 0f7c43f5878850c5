package com.jalnolor.shecare.base.eventbus;

/**
 * Result of a VIP purchase, code exchange or device binding.
 */
public class VipResultEventBus {

    private int state;

    public VipResultEventBus(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
