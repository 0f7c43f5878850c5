/*
 * Fades a view out while moving it left a quarter of its width; the offset is (-width)/4 in int
 * arithmetic, so a view 10 pixels wide moves by -2.
 */
package animation;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

public class FadeOutLeftAnimator extends BaseViewAnimator {



    @Override
    public void prepare(View target) {
        getAnimatorAgent().playTogether(
            ObjectAnimator.ofFloat(target, "alpha", 1, 0),
                ObjectAnimator.ofFloat(target, "translationX", 0, -target.getWidth() / 4)
        );
    }

}
