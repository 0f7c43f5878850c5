/*
 * Immutable holder of a short index, a start and a sum. The constructor takes sum before start, so
 * argument order matters when creating it.
 */
package com.jalnolor.shecare.base.eventbus;

public class BlockEventBus {

    private short index;
    private int start;
    private int sum;

    public BlockEventBus(short index, int sum, int start) {
        this.index = index;
        this.sum = sum;
        this.start = start;
    }

    public short getIndex() {
        return index;
    }

    public int getStart() {
        return start;
    }

    public int getSum() {
        return sum;
    }

}
