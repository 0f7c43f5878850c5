// Stand-in for a tip position callback of the zhy.com.highlight guide library (not served by any registry here),
// under the obfuscated name the project's code uses: the tip goes below the view.
package zhy.com.highlight.position;

import android.graphics.RectF;

/** Places the tip below the highlighted view, {@code a} under its bottom edge, right margin kept. */
public class b extends a {

    public b() {
    }

    public b(float offset) {
        super(offset);
    }

    @Override
    public void getPosition(float rightMargin, float bottomMargin, RectF rectF, zhy.com.highlight.b.d_2 marginInfo) {
        marginInfo.c = rightMargin;
        marginInfo.a = rectF.bottom + a;
    }
}
