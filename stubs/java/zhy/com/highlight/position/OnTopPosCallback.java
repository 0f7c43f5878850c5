// Stand-in for OnTopPosCallback, a tip position callback of the zhy.com.highlight guide library (not served by any
// registry here): the tip goes above the view.
package zhy.com.highlight.position;

import android.graphics.RectF;

import zhy.com.highlight.HighLight;

/** Places the tip above the highlighted view, {@code offset} over its top edge, right margin kept. */
public class OnTopPosCallback extends OnBaseCallback {

    public OnTopPosCallback() {
    }

    public OnTopPosCallback(float offset) {
        super(offset);
    }

    @Override
    public void getPosition(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
        marginInfo.rightMargin = rightMargin;
        marginInfo.bottomMargin = bottomMargin + rectF.height() + offset;
    }
}
