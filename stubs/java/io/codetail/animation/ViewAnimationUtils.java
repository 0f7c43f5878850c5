// Stand-in for ViewAnimationUtils of the io.codetail.animation circular reveal library (not served by any
// registry here). Hands on to android.view.ViewAnimationUtils.
package io.codetail.animation;

import android.view.View;

/** Makes circular reveal animations. */
public final class ViewAnimationUtils {

    private ViewAnimationUtils() {
    }

    /**
     * @param view        the view to reveal
     * @param centerX     x of the circle's centre in the view
     * @param centerY     y of the circle's centre in the view
     * @param startRadius radius at the start
     * @param endRadius   radius at the end
     */
    public static SupportAnimator createCircularReveal(View view, int centerX, int centerY, float startRadius,
            float endRadius) {
        return new SupportAnimator(android.view.ViewAnimationUtils.createCircularReveal(view, centerX, centerY,
                startRadius, endRadius));
    }
}
