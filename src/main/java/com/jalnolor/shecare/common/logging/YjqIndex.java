package com.jalnolor.shecare.common.logging;

/**
 * Position of a period start day in the list of day records.
 */
public class YjqIndex {
    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
