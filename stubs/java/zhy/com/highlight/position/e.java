// Stand-in for a tip position callback of the zhy.com.highlight guide library (not served by any registry here),
// under the obfuscated name the project's code uses: the tip goes above the view.
package zhy.com.highlight.position;

import android.graphics.RectF;

/** Places the tip above the highlighted view, {@code a} over its top edge, right margin kept. */
public class e extends a {

    public e() {
    }

    public e(float offset) {
        super(offset);
    }

    @Override
    public void getPosition(float rightMargin, float bottomMargin, RectF rectF, zhy.com.highlight.b.d_2 marginInfo) {
        marginInfo.c = rightMargin;
        marginInfo.d = bottomMargin + rectF.height() + a;
    }
}
