/*
 * Fades a view out while moving it down a quarter of its height, with both animators run together;
 * integer division truncates, so a view 101 pixels high moves down 25.
 */
package animation;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

public class FadeOutDownAnimator extends BaseViewAnimator {

    @Override
    public void prepare(View target) {
        getAnimatorAgent().playTogether(
            ObjectAnimator.ofFloat(target, "alpha", 1, 0),
            ObjectAnimator.ofFloat(target, "translationY", 0, target.getHeight() / 4)
        );
    }
}
