// Stand-in for the base tip position callback of the zhy.com.highlight guide library (not served by any registry
// here); the project's code names its subclasses b, c and e.
package zhy.com.highlight.position;

import android.graphics.RectF;

/** Places a tip layout from the rectangle of the highlighted view; {@code a} is the gap to the view. */
public abstract class a {

    protected float a;

    public a() {
    }

    public a(float offset) {
        a = offset;
    }

    /**
     * @param rightMargin  distance from the view's right edge to the overlay's right edge
     * @param bottomMargin distance from the view's bottom edge to the overlay's bottom edge
     * @param rectF        the view's rectangle in overlay coordinates
     * @param marginInfo   receives the tip's margins
     */
    public abstract void getPosition(float rightMargin, float bottomMargin, RectF rectF,
            zhy.com.highlight.b.d_2 marginInfo);
}
