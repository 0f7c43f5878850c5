// Stand-in for the base hole shape of the zhy.com.highlight guide library (not served by any registry here), under
// the obfuscated name the project's code uses.
package zhy.com.highlight.shape;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * Draws the hole of one highlighted view. The hole rectangle is first grown by (dx, dy) in {@link #b}; then
 * {@link #a} draws the shape opaque into the light bitmap, which the overlay cuts out of its mask.
 * {@code c_3} is the blur radius of the hole's edge (0 = sharp).
 */
public abstract class b {

    protected float dx;
    protected float dy;
    protected float c_3;

    public b() {
        this(0, 0, 0);
    }

    public b(float dx, float dy, float blurRadius) {
        this.dx = dx;
        this.dy = dy;
        this.c_3 = blurRadius;
    }

    /** Draws the hole of {@code info.b} into the bitmap. */
    protected abstract void a(Bitmap bitmap, zhy.com.highlight.b.f info);

    /** Adjusts the hole rectangle; the default grows it by dx on both sides and dy above and below. */
    protected void b(RectF rectF, float dx, float dy) {
        rectF.inset(-dx, -dy);
    }

    /** Called by the overlay: adjusts the hole rectangle in place. */
    public void resetRect(RectF rectF) {
        b(rectF, dx, dy);
    }

    /** Called by the overlay: draws the hole. */
    public void draw(Bitmap bitmap, zhy.com.highlight.b.f info) {
        a(bitmap, info);
    }
}
