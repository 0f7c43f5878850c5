/*
 * Fades a view out while raising it a quarter of its height, taken from getHeight at prepare time;
 * a height of 0 gives no movement, only the fade.
 */
package animation;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

public class FadeOutUpAnimator extends BaseViewAnimator {



    @Override
    public void prepare(View target) {
        getAnimatorAgent().playTogether(
            ObjectAnimator.ofFloat(target, "alpha", 1, 0),
                ObjectAnimator.ofFloat(target, "translationY", 0, -target.getHeight() / 4)
        );
    }

}
