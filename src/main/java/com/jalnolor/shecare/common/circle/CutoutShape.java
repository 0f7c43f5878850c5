package com.jalnolor.shecare.common.circle;

import android.graphics.Canvas;

/**
 * An outline which is used to reveal things
 * underneath the view containing the outline.
 */
public interface CutoutShape {
    /** @param centerX Horizontal center position of the circle. @param centerY Vertical center position of the circle. */
    void draw(Canvas canvas, float centerX, float centerY, float circleRadius);
}
