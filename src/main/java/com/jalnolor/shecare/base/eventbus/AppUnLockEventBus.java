package com.jalnolor.shecare.base.eventbus;

/**
 * A feature was unlocked: 1 HCG reading, 2 pregnancy content, 3 other-brand strips.
 */
public class AppUnLockEventBus {

    private int type;

    public AppUnLockEventBus(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
