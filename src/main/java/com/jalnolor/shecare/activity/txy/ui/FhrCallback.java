package com.jalnolor.shecare.activity.txy.ui;

/**
 * Here quickening is passed as an int, not as FhrPoint's boolean.
 */
public interface FhrCallback {
    void getFHR(int fhr, int quickening);
}
