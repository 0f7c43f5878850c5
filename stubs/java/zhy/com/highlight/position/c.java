// Stand-in for a tip position callback of the zhy.com.highlight guide library (not served by any registry here),
// under the obfuscated name the project's code uses: the tip goes left of the view.
package zhy.com.highlight.position;

import android.graphics.RectF;

/** Places the tip left of the highlighted view, {@code a} away from its left edge, level with its top. */
public class c extends a {

    public c() {
    }

    public c(float offset) {
        super(offset);
    }

    @Override
    public void getPosition(float rightMargin, float bottomMargin, RectF rectF, zhy.com.highlight.b.d_2 marginInfo) {
        marginInfo.c = rightMargin + rectF.width() + a;
        marginInfo.a = rectF.top;
    }
}
