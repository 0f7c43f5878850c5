// Stand-in for BaseLightShape, the base hole shape of the zhy.com.highlight guide library (not served by any
// registry here).
package zhy.com.highlight.shape;

import android.graphics.Bitmap;
import android.graphics.RectF;

import zhy.com.highlight.HighLight;

/**
 * Draws the hole of one highlighted view. The hole rectangle is first grown by (dx, dy) in
 * {@link #resetRectF4Shape}; then {@link #drawShape} draws the shape opaque into the light bitmap, which the
 * overlay cuts out of its mask. {@code blurRadius} is the blur radius of the hole's edge (0 = sharp).
 */
public abstract class BaseLightShape {

    protected float dx;
    protected float dy;
    protected float blurRadius;

    public BaseLightShape() {
        this(0, 0, 0);
    }

    public BaseLightShape(float dx, float dy, float blurRadius) {
        this.dx = dx;
        this.dy = dy;
        this.blurRadius = blurRadius;
    }

    /** Draws the hole of {@code info.rectF} into the bitmap. */
    protected abstract void drawShape(Bitmap bitmap, HighLight.ViewPosInfo info);

    /** Adjusts the hole rectangle; the default grows it by dx on both sides and dy above and below. */
    protected void resetRectF4Shape(RectF rectF, float dx, float dy) {
        rectF.inset(-dx, -dy);
    }

    /** Called by the overlay: adjusts the hole rectangle in place. */
    public void resetRect(RectF rectF) {
        resetRectF4Shape(rectF, dx, dy);
    }

    /** Called by the overlay: draws the hole. */
    public void draw(Bitmap bitmap, HighLight.ViewPosInfo info) {
        drawShape(bitmap, info);
    }
}
