package com.jalnolor.shecare.base.eventbus;

/**
 * Result of a share: -1 started, 0 shared, 1 failed, 2 cancelled, 3 share board closed.
 */
public class ShareResultEventBus {

    private int result;

    public ShareResultEventBus(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }
}
