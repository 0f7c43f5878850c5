/*
 * Fills an opaque white anti-aliased circle, which, used as a cutout mask, keeps everything inside
 * the circle fully visible.
 */
package com.jalnolor.shecare.common.circle;

import android.graphics.Canvas;
import android.graphics.Paint;

public final class SolidCircleShape implements CutoutShape {
    /** Cache Paint instance to reduce number of allocations. */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SolidCircleShape() {
        paint.setColor(0xFFFFFFFF);
    }

    public void draw(Canvas canvas, float centerX, float centerY, float circleRadius) {
        canvas.drawCircle(centerX, centerY, circleRadius, paint);
    }
}
