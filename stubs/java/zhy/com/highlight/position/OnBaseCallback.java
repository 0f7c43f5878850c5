// Stand-in for OnBaseCallback, the base tip position callback of the zhy.com.highlight guide library (not served
// by any registry here).
package zhy.com.highlight.position;

import android.graphics.RectF;

import zhy.com.highlight.HighLight;

/** Places a tip layout from the rectangle of the highlighted view; {@code offset} is the gap to the view. */
public abstract class OnBaseCallback {

    protected float offset;

    public OnBaseCallback() {
    }

    public OnBaseCallback(float offset) {
        this.offset = offset;
    }

    /**
     * @param rightMargin  distance from the view's right edge to the overlay's right edge
     * @param bottomMargin distance from the view's bottom edge to the overlay's bottom edge
     * @param rectF        the view's rectangle in overlay coordinates
     * @param marginInfo   receives the tip's margins
     */
    public abstract void getPosition(float rightMargin, float bottomMargin, RectF rectF,
            HighLight.MarginInfo marginInfo);
}
