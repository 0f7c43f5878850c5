// Part of the stand-in for the MPAndroidChart library (a customised fork, not served by any registry here).
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.Utils;

/** The legend: one coloured square and label per data set, in a row under the content. */
public class Legend extends ComponentBase {

    private float mFormSize = 8f;
    private float mXEntrySpace = 6f;
    private float mFormToTextSpace = 5f;

    public Legend() {
        mTextSize = Utils.convertDpToPixel(10f);
        mXOffset = Utils.convertDpToPixel(5f);
        mYOffset = Utils.convertDpToPixel(3f);
    }

    /** Size of the coloured squares in dp. */
    public void setFormSize(float size) {
        mFormSize = size;
    }

    public float getFormSize() {
        return mFormSize;
    }

    public void setXEntrySpace(float space) {
        mXEntrySpace = space;
    }

    public float getXEntrySpace() {
        return mXEntrySpace;
    }

    public void setFormToTextSpace(float space) {
        mFormToTextSpace = space;
    }

    public float getFormToTextSpace() {
        return mFormToTextSpace;
    }

    /** Height the legend needs under the content, in pixels (0 when off). */
    public float getNeededHeight() {
        if (!mEnabled) {
            return 0f;
        }
        return Math.max(mTextSize, Utils.convertDpToPixel(mFormSize)) + 2 * mYOffset;
    }
}
