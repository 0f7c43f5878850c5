// Part of the stand-in for the MPAndroidChart library (a customised fork, not served by any registry here).
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.Utils;

/**
 * The x axis. The fork adds the x value of "today" ({@link #setXAxisToDay}, -1 when unset) that renderers mark.
 */
public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE
    }

    /** Label sizes in pixels, computed by the x axis renderer. */
    public int mLabelWidth = 1;
    public int mLabelHeight = 1;
    public int mLabelRotatedWidth = 1;
    public int mLabelRotatedHeight = 1;

    protected float mLabelRotationAngle = 0f;
    private boolean mAvoidFirstLastClipping = false;
    private XAxisPosition mPosition = XAxisPosition.TOP;
    private float mXAxisToDay = -1f;

    public XAxis() {
        mYOffset = Utils.convertDpToPixel(4.f);
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }

    public void setPosition(XAxisPosition pos) {
        mPosition = pos;
    }

    public float getLabelRotationAngle() {
        return mLabelRotationAngle;
    }

    public void setLabelRotationAngle(float angle) {
        mLabelRotationAngle = angle;
    }

    public void setAvoidFirstLastClipping(boolean enabled) {
        mAvoidFirstLastClipping = enabled;
    }

    public boolean isAvoidFirstLastClippingEnabled() {
        return mAvoidFirstLastClipping;
    }

    /** The x value of today. */
    public void setXAxisToDay(float xAxisToDay) {
        mXAxisToDay = xAxisToDay;
    }

    /** The x value of today, -1 when unset. */
    public float getXAxisToDay() {
        return mXAxisToDay;
    }
}
