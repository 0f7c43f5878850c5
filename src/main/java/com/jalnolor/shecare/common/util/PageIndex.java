package com.jalnolor.shecare.common.util;

/**
 * Start of one printed page: index is the position of its first day in the day records, and
 * realIndex the page's number within its cycle (the closing entry holds the last cycle's page
 * count).
 */
public class PageIndex {
    private int index;
    private int realIndex;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getRealIndex() {
        return realIndex;
    }

    public void setRealIndex(int realIndex) {
        this.realIndex = realIndex;
    }
}
