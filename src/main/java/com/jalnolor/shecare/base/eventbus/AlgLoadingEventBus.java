package com.jalnolor.shecare.base.eventbus;

/**
 * Algorithm loading on the home page: 0 started, 1 done, 2 new cycle data saved.
 */
public class AlgLoadingEventBus {

    private int type;

    public AlgLoadingEventBus(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
