// Part of the stand-in for the MPAndroidChart library (a customised fork, not served by any registry here).
package com.github.mikephil.charting.components;

import android.graphics.Canvas;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/** A view drawn at a highlighted value. */
public interface IMarker {

    /** Offset of the marker's top-left from the point it marks. */
    MPPointF getOffset();

    /** The offset actually used at that point (kept inside the chart). */
    MPPointF getOffsetForDrawingAtPoint(float posX, float posY);

    /** Updates the content for the entry (both may be null for markers placed by the app). */
    void refreshContent(Entry e, Highlight highlight);

    void draw(android.graphics.Canvas canvas, float posX, float posY);
}
