// Part of the stand-in for the MPAndroidChart library (a customised fork, not served by any registry here).
package com.github.mikephil.charting.utils;

/** A width and a height (pooled like the library's other small value types). */
public final class FSize {

    public float width;
    public float height;

    public FSize() {
    }

    public FSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public static FSize getInstance(float width, float height) {
        return new FSize(width, height);
    }

    /** Gives an instance back; instances are plain objects here, so nothing needs to happen. */
    public static void recycleInstance(FSize instance) {
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
