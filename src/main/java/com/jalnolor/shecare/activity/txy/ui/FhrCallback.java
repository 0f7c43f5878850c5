package com.jalnolor.shecare.activity.txy.ui;

/**
 * FHRMonitorView reports each new point: its index on the curve and its heart rate.
 */
public interface FhrCallback {
    void getFHR(int fhrIndex, int fhr);
}
