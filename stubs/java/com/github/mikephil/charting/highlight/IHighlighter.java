// Part of the stand-in for the MPAndroidChart library (a customised fork, not served by any registry here).
package com.github.mikephil.charting.highlight;

/** Finds the value under a touch point. */
public interface IHighlighter {
    Highlight getHighlight(float x, float y);
}
