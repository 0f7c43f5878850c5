/*
 * Sets the look of each circular calendar page in a ViewPager as it is swiped: from the page's
 * position relative to the centre it sets scale, vertical translation, Y-axis rotation and which
 * child views are shown. Pages more than one width off centre get a fixed 0.9 scale. Pages within
 * one width are split by centerThreshold into a centred mode, which shows the full circles, and a
 * side mode, which shows only the day and percent labels. Vertical offsets come from
 * computeOffset, based on screen height, and from a density value read once from user preferences
 * in the constructor.
 */
package com.jalnolor.shecare.home.circlecalendar;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.info.UserInfoManager;

/**
 * 缩放页面变换器
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float minScale = 0.9f;
    /**
     * Static and never changed in this class, so every instance uses 0.9 for off-screen pages.
     */
    private static float currentScale = 0.9f;
    private int pageOffset;
    private float rotationFactor = 1000.0F;
    /**
     * Serves both as the switch point between centred and side mode and as the scale applied to
     * the circles and their layouts in side mode, so changing it changes both. It must stay below
     * 0.25, or the centred scale (1 - 4|position|) * 1.6 reaches zero or goes negative before the
     * switch.
     */
    private float centerThreshold = 0.195F;
    private int density;
    private int screenHeight;
    private boolean isEnabled = true;

    public ZoomOutPageTransformer() {
        // Read once, so a later change to the stored preference only takes effect in a new
        // transformer.
        this.density = UserInfoManager.getInstance().getPreferenceInt("density");
    }

    private float computeOffset(View page) {
        // Also refreshes the screenHeight field on every call.
        this.screenHeight = page.getResources().getDisplayMetrics().heightPixels;
        // Grows with screen height: a 2000 px screen gives 2000 * 0.1094 - 60 = 158.8.
        return (float) (this.screenHeight * 0.1094d + -60.0d);
    }

    @Override
    public void transformPage(View page, float position) {
        // Pages beyond one width on the left, like those beyond it on the right in the last
        // branch, only get the fixed scale; their rotation, translation and child visibility stay
        // as last set.
        if (position < -1.0f) {

            page.setScaleX(currentScale);
            page.setScaleY(currentScale);

        } else if (position <= 1.0f) {

            // Used only in centred mode; for example, position 0.1 gives (int) 30.
            int pageTranslation = (int) (Math.abs(position) * 300.0F);

            // A position of exactly ±centerThreshold counts as side mode.
            if (position >= this.centerThreshold || position <= (-this.centerThreshold)) {

                page.findViewById(R.id.it_day_day).setVisibility(View.VISIBLE);
                page.findViewById(R.id.it_day_percent).setVisibility(View.VISIBLE);

                page.setRotationY(0.0f);
                page.setScaleX(1.0f);
                page.setScaleY(1.0f);

                float scaleFactor = Math.max(minScale, 1.0f - Math.abs(position));

                float offset = computeOffset(page);
                // Example with offset 158.8, density 3 and position 0.5: 158.8 * 3 / 2.35 * 1.15 ≈
                // 233.1, minus 158.8 * 0.5 * 2.5 = 198.5, gives about 34.6.
                page.setTranslationY((float) ((offset * density) / (density - 0.65d) * 1.15d
                        - computeOffset(page) * Math.abs(position) * (3.0f - Math.abs(position))));

                // Every id looked up on the page must exist in its layout, or findViewById returns
                // null and the call throws.
                page.findViewById(R.id.percent_circle_progress_bar).setScaleX(centerThreshold);
                page.findViewById(R.id.it_percent_linearLayout).setScaleX(centerThreshold);
                page.findViewById(R.id.day_circle_progress_bar).setScaleX(centerThreshold);
                page.findViewById(R.id.it_day_linearLayout).setScaleX(centerThreshold);

                page.findViewById(R.id.percent_circle_progress_bar).setScaleY(centerThreshold);
                page.findViewById(R.id.it_percent_linearLayout).setScaleY(centerThreshold);
                page.findViewById(R.id.day_circle_progress_bar).setScaleY(centerThreshold);
                page.findViewById(R.id.it_day_linearLayout).setScaleY(centerThreshold);

                page.findViewById(R.id.it_day_day).setScaleX(1f);
                page.findViewById(R.id.it_day_day).setScaleY(1f);

                page.findViewById(R.id.it_day_percent).setScaleX(1f);
                page.findViewById(R.id.it_day_percent).setScaleY(1f);

                page.findViewById(R.id.percent_circle_progress_bar).setVisibility(View.INVISIBLE);
                page.findViewById(R.id.it_percent_number).setVisibility(View.INVISIBLE);
                page.findViewById(R.id.it_percent_title).setVisibility(View.INVISIBLE);
                page.findViewById(R.id.it_percent_state).setVisibility(View.INVISIBLE);
                page.findViewById(R.id.day_circle_progress_bar).setVisibility(View.INVISIBLE);
                page.findViewById(R.id.it_day_number).setVisibility(View.INVISIBLE);
                page.findViewById(R.id.it_day_title).setVisibility(View.INVISIBLE);
                page.findViewById(R.id.it_day_state).setVisibility(View.INVISIBLE);
                page.findViewById(R.id.it_day_word).setVisibility(View.INVISIBLE);
                page.findViewById(R.id.it_day_percent).setVisibility(View.VISIBLE);
                page.findViewById(R.id.it_day_day).setVisibility(View.VISIBLE);

            } else {

                page.findViewById(R.id.percent_circle_progress_bar).setScaleX(1.0f);
                page.findViewById(R.id.it_percent_linearLayout).setScaleX(1.0f);
                page.findViewById(R.id.day_circle_progress_bar).setScaleX(1.0f);
                page.findViewById(R.id.it_day_linearLayout).setScaleX(1.0f);

                page.findViewById(R.id.percent_circle_progress_bar).setScaleY(1.0f);
                page.findViewById(R.id.it_percent_linearLayout).setScaleY(1.0f);
                page.findViewById(R.id.day_circle_progress_bar).setScaleY(1.0f);
                page.findViewById(R.id.it_day_linearLayout).setScaleY(1.0f);

                page.findViewById(R.id.percent_circle_progress_bar).setVisibility(View.VISIBLE);
                page.findViewById(R.id.it_percent_number).setVisibility(View.VISIBLE);
                page.findViewById(R.id.it_percent_title).setVisibility(View.VISIBLE);
                page.findViewById(R.id.it_percent_state).setVisibility(View.VISIBLE);
                page.findViewById(R.id.day_circle_progress_bar).setVisibility(View.VISIBLE);
                page.findViewById(R.id.it_day_number).setVisibility(View.VISIBLE);
                page.findViewById(R.id.it_day_title).setVisibility(View.VISIBLE);
                page.findViewById(R.id.it_day_state).setVisibility(View.VISIBLE);
                page.findViewById(R.id.it_day_word).setVisibility(View.VISIBLE);
                // At position 0 this is computeOffset + 60. For example, position 0.1 with density
                // 3 gives -30 * 2.55 + 158.8 + 60 ≈ 142.3.
                page.setTranslationY((float) (-pageTranslation * (density * 0.85d) + computeOffset(page) + 60.0d));

                // In centred mode the labels are GONE and take no space, while side mode hides the
                // circles with INVISIBLE, which keeps their space.
                page.findViewById(R.id.it_day_day).setVisibility(View.GONE);
                page.findViewById(R.id.it_day_percent).setVisibility(View.GONE);

                float scaleDiff = 4.0f * position;

                // Full 1.6 at the centre, shrinking linearly: position 0.1 gives (1 - 0.4) * 1.6 =
                // 0.96, and 0.195 gives about 0.35 just before side mode.
                page.setScaleX((float) ((1.0f - Math.abs(scaleDiff)) * 1.6D));
                page.setScaleY((float) ((1.0f - Math.abs(scaleDiff)) * 1.6D));
                // Position 0.1 turns the page 100 degrees around the Y axis; side mode resets this
                // to 0.
                page.setRotationY(rotationFactor * position);
            }
        } else {
            page.setScaleX(currentScale);
            page.setScaleY(currentScale);
        }
    }
}
