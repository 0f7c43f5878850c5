/*
 * Positions a scaled floating pregnancy-rate badge next to today's point on an ovulation curve.
 * `setCycleData` inflates the badge layout for the given status and passes the dates to the curve.
 * It then waits: the curve reports its anchor through a listener, which stores a copy and posts
 * `updateFloatingPosition`. `onLayout` re-posts the same call until placement succeeds. Placement
 * needs a valid anchor, a nonzero tangent and measured sizes; it picks a target from the direction
 * stored in the container's tag, clamps it to the screen, and only then attaches the new badge.
 */
package com.jalnolor.shecare.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalnolor.shecare.base.R;

public class HomeOvulationCurveLayout extends FrameLayout {
    /**
     * Direction codes, passed to `setCycleData` as `cross` and read back from the container's tag;
     * only TOP, RIGHT and DIAGONAL have their own branches, and every other value is placed like
     * AUTO.
     */
    public static final int POSITION_AUTO = 0;
    public static final int POSITION_TOP = 1;
    public static final int POSITION_RIGHT = 2;
    public static final int POSITION_DIAGONAL = 3;
    public static final int POSITION_BOTTOM = 4;
    public static final int POSITION_LEFT = 5;

    private HomeOvulationCurveView curveView;
    private FrameLayout floatingContainer;
    private View floatingView;
    /**
     * Newly inflated badge that stays detached until its first successful placement, so it never
     * appears at an unplaced position.
     */
    private View pendingView;
    /**
     * Copy of the latest valid anchor in the curve's pixel space; cleared by each `setCycleData`
     * so an old anchor is never used for new data.
     */
    private float[] anchorPoint;
    /**
     * True from `setCycleData` until one placement finishes, so later anchor or layout events do
     * not move an already placed badge.
     */
    private boolean needsPlacement;

    public HomeOvulationCurveLayout(@NonNull Context context) {
        super(context);
    }

    public HomeOvulationCurveLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeOvulationCurveLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        curveView = findViewById(R.id.homeOvulationCurve);
        floatingContainer = findViewById(R.id.floatingPregnancyRate);
        curveView.setAnchorChangedListener(anchor -> {
            if (!isAnchorValid(anchor)) {
                return;
            }
            // Cloned so later writes by the curve to its own array cannot change the stored
            // anchor.
            anchorPoint = anchor.clone();
            // Posted so placement runs after the current layout pass, when sizes are more likely
            // to be known.
            post(this::updateFloatingPosition);
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Retries placement after each layout while an anchor waits to be placed, covering anchors
        // reported before the container had a size.
        if (needsPlacement && anchorPoint != null) {
            post(this::updateFloatingPosition);
        }
    }

    public void setCycleData(long periodBegin,
                             long predictMenstrualLastDay,
                             long predictFertilityBegin,
                             long predictOvulation,
                             long nextPredictMenBegin,
                             long lastLutealEnd,
                             int nextPredictMenstrualCycle,
                             String pregnancyRate,
                             int status,
                             boolean isOvulated,
                             int cross) {
        // Status 1 and 3 select their own badge layouts; every other status uses the ovulation
        // layout.
        int animId = R.layout.layout_anim_ovulation;
        if (status == 1){
            animId = R.layout.layout_anim_mus;
        }
        else if (status == 3){
            animId = R.layout.layout_home_anim_luteal;
        }
        anchorPoint = null;
        needsPlacement = true;
        // Inflated with the container as parent for layout params but not attached;
        // `placeFloatingView` attaches it.
        pendingView = LayoutInflater.from(getContext()).inflate(animId, floatingContainer, false);
        floatingView = pendingView;
        floatingView.setPadding(0, 0, 0, 0);
        if (floatingView instanceof OvulationAnimView) {
            ((OvulationAnimView) floatingView).useHomeCurveFloatingRange();
        }
        // Scales the badge to 0.65 about a 65dp point; placement treats its visual size as the
        // container size times this scale.
        floatingView.setPivotX(dpToPx(65));
        floatingView.setPivotY(dpToPx(65));
        floatingView.setScaleX(0.65f);
        floatingView.setScaleY(0.65f);
        curveView.setCycleData(
                periodBegin,
                predictMenstrualLastDay,
                predictFertilityBegin,
                predictOvulation,
                nextPredictMenBegin,
                lastLutealEnd,
                nextPredictMenstrualCycle,
                isOvulated
        );
        // Stores the direction code on the container, where `placeFloatingView` reads it back,
        // defaulting to AUTO if the tag is not an Integer.
        floatingContainer.setTag(cross);

        TextView indexValue = floatingView.findViewById(R.id.homePregnancyIndexValue);
        if (indexValue != null) {
            indexValue.setText(pregnancyRate);
            // The fixed label string gets 18sp, any other rate text 20sp.
            indexValue.setTextSize("最高".equals(pregnancyRate) ? 18f : 20f);
        }
        TextView indexLabel = floatingView.findViewById(R.id.homePregnancyIndex);
        if (indexLabel != null) {
            indexLabel.setTextSize(9f);
        }
    }

    private void updateFloatingPosition() {
        // The anchor is checked again because the curve's size and tangent may have changed since
        // the listener stored it.
        if (!needsPlacement || anchorPoint == null || !isAnchorValid(anchorPoint)) {
            return;
        }
        // An unmeasured container or host would make every margin below meaningless, so placement
        // waits for a later layout.
        if (floatingContainer.getWidth() <= 0
                || floatingContainer.getHeight() <= 0
                || getWidth() <= 0
                || getHeight() <= 0) {
            return;
        }
        placeFloatingView(anchorPoint);
    }

    private float dpToPx(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    private boolean isFiniteValue(float value) {
        return !Float.isNaN(value) && !Float.isInfinite(value);
    }

    /**
     * Valid only when both coordinates are finite, above 0 and within the curve's measured width
     * and height, and today's tangent is finite with a length above 0.001.
     */
    private boolean isAnchorValid(float[] anchor) {
        if (anchor == null || anchor.length < 2) {
            return false;
        }
        if (!isFiniteValue(anchor[0]) || !isFiniteValue(anchor[1])
                || anchor[0] <= 0f || anchor[1] <= 0f) {
            return false;
        }
        if (curveView.getWidth() <= 0 || curveView.getHeight() <= 0
                || anchor[0] > curveView.getWidth() || anchor[1] > curveView.getHeight()) {
            return false;
        }

        float[] tangent = curveView.getTodayTangent();
        if (tangent == null || tangent.length < 2
                || !isFiniteValue(tangent[0]) || !isFiniteValue(tangent[1])) {
            return false;
        }
        return Math.hypot(tangent[0], tangent[1]) > 0.001d;
    }

    /**
     * 根据锚点、当天切线方向和屏幕边界计算浮窗位置。
     */
    private void placeFloatingView(float[] anchorPoint) {
        if (floatingView == null || anchorPoint == null) {
            return;
        }

        // The margins are for the unscaled container, while gaps and clamps use the scaled size;
        // subtracting half the unscaled size turns a centre position into a left or top margin.
        float containerW = floatingContainer.getWidth();
        float containerH = floatingContainer.getHeight();
        float scaledContainerW = containerW * floatingView.getScaleX();
        float scaledContainerH = containerH * floatingView.getScaleY();
        float anchorX = anchorPoint[0];
        float anchorY = anchorPoint[1];
        float[] todayTangent = curveView.getTodayTangent();
        float[] peakRegion = curveView.getPeakRegion();
        int crossDirection = floatingContainer.getTag() instanceof Integer
                ? (Integer) floatingContainer.getTag() : POSITION_AUTO;
        float anchorGap = dpToPx(6f);
        float topGap = dpToPx(8f);
        float safetyGap = dpToPx(6f);

        float targetX;
        float targetY;
        // The outward direction is perpendicular to the tangent, pointing up and left: tangent (3,
        // 4) gives (-4, -3) / 5 = (-0.8, -0.6).
        if (crossDirection == POSITION_TOP) {
            float outwardX = -Math.abs(todayTangent[1]);
            float outwardY = -Math.abs(todayTangent[0]);
            float outwardLength = (float) Math.hypot(outwardX, outwardY);
            if (outwardLength > 0.001f) {
                outwardX /= outwardLength;
                outwardY /= outwardLength;
            } else {
                outwardX = -1f;
                outwardY = 0f;
            }

            // Blends the horizontal and vertical gaps along the outward direction: at density 1
            // with (-0.8, -0.6) this is hypot(4.8, 4.8) ≈ 6.79 px.
            float moveAnchorGap = (float) Math.hypot(anchorGap * outwardX, topGap * outwardY);
            float radialDistance = Math.max(scaledContainerW / 2f, scaledContainerH / 2f)
                    + moveAnchorGap
                    + dpToPx(12f);
            // Puts the badge centre half its larger scaled side, plus the gap and 12dp, away from
            // the anchor along that direction.
            targetX = anchorX + radialDistance * outwardX - containerW / 2f;
            targetY = anchorY + radialDistance * outwardY - containerH / 2f;
        } else if (crossDirection == POSITION_RIGHT) {
            // Puts the badge left of the anchor: container 200 px, scale 0.65, density 2 and
            // anchorX 300 give 300 − 65 − 12 − 12 − 100 = 111.
            targetX = anchorX
                    - scaledContainerW / 2f
                    - anchorGap
                    - safetyGap
                    - containerW / 2f;
            targetY = anchorY - containerH / 2f;
        } else if (crossDirection == POSITION_DIAGONAL) {
            // Mirrors the TOP branch to point up and right, falling back to straight right when
            // the tangent is near zero.
            float outwardX = Math.abs(todayTangent[1]);
            float outwardY = -Math.abs(todayTangent[0]);
            float outwardLength = (float) Math.hypot(outwardX, outwardY);
            if (outwardLength > 0.001f) {
                outwardX /= outwardLength;
                outwardY /= outwardLength;
            } else {
                outwardX = 1f;
                outwardY = 0f;
            }

            float moveAnchorGap = (float) Math.hypot(anchorGap * outwardX, topGap * outwardY);
            float radialDistance = Math.max(scaledContainerW / 2f, scaledContainerH / 2f)
                    + moveAnchorGap
                    + dpToPx(12f);
            targetX = anchorX + radialDistance * outwardX - containerW / 2f;
            targetY = anchorY + radialDistance * outwardY - containerH / 2f;
        } else {
            // Centres over the anchor, but when the anchor is right of index 1 of the peak region,
            // keeps the centre at least half the scaled width plus both gaps beyond that x.
            targetX = anchorX;
            if (targetX > peakRegion[1]) {
                targetX = Math.max(targetX, peakRegion[1] + scaledContainerW / 2f + anchorGap + safetyGap);
            }
            targetX -= containerW / 2f;
            // Puts the scaled badge's bottom edge 8dp + 6dp above the anchor.
            targetY = anchorY - scaledContainerH / 2f
                    - topGap
                    - safetyGap
                    - containerH / 2f;
        }

        FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams) floatingContainer.getLayoutParams();
        // The host's position on screen turns screen edges into margins, so the badge stays on
        // screen even where it extends past this layout's bounds.
        int[] hostLocation = new int[2];
        getLocationOnScreen(hostLocation);
        float screenWidth = getResources().getDisplayMetrics().widthPixels;
        float screenHeight = getResources().getDisplayMetrics().heightPixels;
        float minLeft = -hostLocation[0] + scaledContainerW / 2f + anchorGap - containerW / 2f;
        float minTop = -hostLocation[1] + scaledContainerH / 2f + topGap - containerH / 2f;
        // Raised to at least the minimum so the clamp below never inverts; on a too-small screen
        // the badge keeps to the left and top edges.
        float maxLeft = Math.max(
                minLeft,
                screenWidth - hostLocation[0] - scaledContainerW / 2f - containerW / 2f
        );
        float maxTop = Math.max(
                minTop,
                screenHeight - hostLocation[1] - scaledContainerH / 2f - topGap - containerH / 2f
        );
        // Clamps each target into [min, max]; the results are rounded to whole-pixel margins.
        float resolvedLeft = Math.max(minLeft, Math.min(targetX, maxLeft));
        float resolvedTop = Math.max(minTop, Math.min(targetY, maxTop));

        layoutParams.leftMargin = Math.round(resolvedLeft);
        layoutParams.topMargin = Math.round(resolvedTop);
        floatingContainer.setLayoutParams(layoutParams);
        // Swaps in the waiting badge only now that its margins are set, replacing whatever the
        // container held.
        if (pendingView != null) {
            floatingContainer.removeAllViews();
            floatingContainer.addView(pendingView);
            floatingView = pendingView;
            pendingView = null;
        }
        // Stops further repositioning until the next `setCycleData`.
        needsPlacement = false;
    }
}
