/*
 * Draws a stylized fertility curve for one cycle and places a dot for today on it. setCycleData
 * stores the cycle's timestamps, which are in seconds to match ONE_DAY_SECONDS. It also clears the
 * cached today position and requests a redraw. onDraw lays key points at fixed fractions of the
 * width, builds curvePath from chained Bézier segments, fills and strokes it with gradients and
 * draws the ovulation marker. Today's time is mapped piecewise onto an x position, and bisection
 * over the path turns that x into a point and a tangent. onDraw caches the peak and today values
 * for the public getters and notifies the anchor listener when today's point moves.
 */
package com.jalnolor.shecare.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class HomeOvulationCurveView extends View {

    /**
     * Receives a copy of today's dot as {x, y} in view pixels. onDraw calls it when the dot has
     * moved more than half a pixel on either axis, or on the first draw after setCycleData.
     */
    public interface AnchorChangedListener {
        void onAnchorChanged(float[] anchor);
    }

    /**
     * Every time shift in onDraw is a multiple of this value, so all stored timestamps must be in
     * seconds.
     */
    private static final long ONE_DAY_SECONDS = 24L * 60L * 60L;
    private static final int MAX_CURVE_OFFSET = 30;

    private final Paint curvePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path curvePath = new Path();

    /**
     * Set only by setCycleData. onDraw clamps these into order before use, so callers need not
     * pass them ordered.
     */
    private long cycleStart;
    private long periodEnd;
    private long fertileStart;
    private long ovulationDay;
    private long nextCycleStart;
    private long today;
    private int cycleLength;
    private boolean ovulationConfirmed;

    /**
     * Results of the last onDraw, null until a draw completes; setCycleData also clears
     * todayAnchor and todayTangent. While they are null the getters return size-based defaults.
     * peakRegion is an x range and todayTangent a direction vector; the other two are {x, y}
     * points.
     */
    private float[] peakAnchor;
    private float[] peakRegion;
    private float[] todayAnchor;
    private float[] todayTangent;
    private AnchorChangedListener anchorListener;
    /**
     * Last position sent to anchorListener, so that sub-pixel movement triggers no notification.
     */
    private float[] lastAnchor;

    public HomeOvulationCurveView(Context context) {
        this(context, null);
    }

    /**
     * This map is not clamped, so a time outside the range extrapolates. An empty or reversed
     * range yields endValue because fraction returns 1 for it.
     */
    private static float interpolateByTime(long value, long startTime, long endTime, float startValue, float endValue) {
        return startValue + (endValue - startValue) * fraction(value, startTime, endTime);
    }

    private static float interpolateX(long value, long startTime, long endTime, float startX, float endX) {
        return startX + (endX - startX) * fraction(value, startTime, endTime);
    }

    /**
     * Maps a time onto x through seven consecutive linear pieces, each boundary time tied to a
     * boundary x. The first piece whose end is not before value is used, so the boundary times
     * must be non-decreasing, which onDraw's clamping provides. Example: with fertileStart at day
     * 10, fertileEnd at day 14 and x from 124 to 184, day 12 gives 154.
     */
    private static float interpolateSegments(
            long value,
            long periodStart,
            long periodEnd,
            long fertileStart,
            long fertileEnd,
            long ovulationDay,
            long fertileTailEnd,
            long declineEnd,
            long dayAfterEnd,
            float startX,
            float periodEndX,
            float fertileStartX,
            float fertileEndX,
            float ovulationX,
            float riseEndX,
            float dropEndX,
            float endX
    ) {
        if (value <= periodEnd) {
            return interpolateByTime(value, periodStart, periodEnd, startX, periodEndX);
        }
        if (value <= fertileStart) {
            return interpolateByTime(value, periodEnd, fertileStart, periodEndX, fertileStartX);
        }
        if (value <= fertileEnd) {
            return interpolateByTime(value, fertileStart, fertileEnd, fertileStartX, fertileEndX);
        }
        if (value <= ovulationDay) {
            return interpolateByTime(value, fertileEnd, ovulationDay, fertileEndX, ovulationX);
        }
        if (value <= fertileTailEnd) {
            return interpolateByTime(value, ovulationDay, fertileTailEnd, ovulationX, riseEndX);
        }
        if (value <= declineEnd) {
            return interpolateByTime(value, fertileTailEnd, declineEnd, riseEndX, dropEndX);
        }
        // onDraw passes a value no later than dayAfterEnd, so this last piece never goes past
        // endX.
        return interpolateByTime(value, declineEnd, dayAfterEnd, dropEndX, endX);
    }

    // Estimates today's point by time: x follows the time range, y moves toward the peak around ovulation.
    private float[] estimateTodayPoint(long startTime, long endTime, float startX, float endX, float baseY,
            float peakY, long riseStart, long peakTime, long dropTime) {
        long clampedToday = clampLong(this.today, startTime, endTime);
        float x = interpolateX(clampedToday, startTime, endTime, startX, endX);
        float y = baseY;
        // Before riseStart, y stays at baseY. Up to peakTime it climbs from 5dp above baseY to
        // peakY, and by dropTime it falls 30dp below the peak. Over one more day it moves to 12dp
        // above baseY and then rests 4dp above it. A smaller y is higher on screen.
        if (clampedToday >= riseStart) {
            if (clampedToday <= peakTime) {
                y = lerp(baseY - dpToPx(5f), peakY, fraction(clampedToday, riseStart, peakTime));
            } else if (clampedToday <= dropTime) {
                y = lerp(peakY, peakY + dpToPx(30f), fraction(clampedToday, peakTime, dropTime));
            } else {
                long dropEnd = dropTime + ONE_DAY_SECONDS;
                y = clampedToday <= dropEnd
                        ? lerp(peakY + dpToPx(30f), baseY - dpToPx(12f), fraction(clampedToday, dropTime, dropEnd))
                        : baseY - dpToPx(4f);
            }
        }
        return new float[]{x, y};
    }

    /**
     * Position of value in the range as a ratio; for example, 3 days into a 6-day span gives 0.5.
     * Values outside the range give results below 0 or above 1. An empty or reversed range returns
     * 1 instead of dividing by zero.
     */
    private static float fraction(long value, long startTime, long endTime) {
        if (endTime <= startTime) {
            return 1f;
        }
        return (value - startTime) / (float) (endTime - startTime);
    }

    private static long clampLong(long value, long min, long max) {
        return Math.max(min, Math.min(max, value));
    }

    public HomeOvulationCurveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setStrokeWidth(dpToPx(4f));
        curvePaint.setStrokeCap(Paint.Cap.ROUND);
        curvePaint.setStrokeJoin(Paint.Join.ROUND);

        // guidePaint copies the stroke width, cap and join set so far, before curvePaint ever gets
        // a shader, and then takes its own solid color.
        guidePaint.set(curvePaint);
        guidePaint.setColor(Color.parseColor("#FD92C8"));

        dotPaint.setStyle(Paint.Style.FILL);

        // CENTER is the resting alignment. drawOvulationMarker switches to LEFT while drawing its
        // label and then restores it.
        labelPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCycleData(
            long cycleStart,
            long periodEnd,
            long fertileStart,
            long ovulationDay,
            long nextCycleStart,
            long today,
            int cycleLength,
            boolean ovulationConfirmed
    ) {
        this.cycleStart = cycleStart;
        this.periodEnd = periodEnd;
        this.fertileStart = fertileStart;
        this.ovulationDay = ovulationDay;
        this.nextCycleStart = nextCycleStart;
        this.today = today;
        this.cycleLength = cycleLength;
        this.ovulationConfirmed = ovulationConfirmed;
        // Clearing the cached today point makes the getters fall back until the next draw.
        // Clearing lastAnchor forces a listener call on that draw, even if the dot lands in the
        // same place.
        this.todayAnchor = null;
        this.todayTangent = null;
        this.lastAnchor = null;
        invalidate();
    }

    /**
     * Each getter returns a copy of the value cached by the last onDraw, or a default from the
     * current size while it is null. For example, getPeakRegion falls back to 38% and 63% of the
     * width, and getTodayTangent to a horizontal {1, 0}.
     */
    public float[] getPeakAnchor() {
        return peakAnchor == null ? new float[]{getWidth() * 0.58f, getHeight() * 0.2f} : peakAnchor.clone();
    }

    public float[] getPeakRegion() {
        return peakRegion == null ? new float[]{getWidth() * 0.38f, getWidth() * 0.63f} : peakRegion.clone();
    }

    public float[] getTodayAnchor() {
        return todayAnchor == null ? new float[]{getWidth() / 2f, getHeight() / 2f} : todayAnchor.clone();
    }

    public float[] getTodayTangent() {
        return todayTangent == null ? new float[]{1f, 0f} : todayTangent.clone();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn when cycleStart is zero or negative or ovulation is not after it. The
        // cached anchors then keep whatever they held.
        if (cycleStart <= 0 || ovulationDay <= cycleStart) {
            return;
        }

        // The timeline must reach at least two days past ovulation, so a nextCycleStart earlier
        // than that is pushed to ovulationDay plus two days.
        long effectiveNextCycleStart = Math.max(nextCycleStart, ovulationDay + ONE_DAY_SECONDS * 2);
        // effectiveToday is the time placed at the right edge: today when it lies within 30 days
        // after effectiveNextCycleStart, otherwise the nearer bound. Example: today 40 days after
        // it is cut to 30 days after, and today before it becomes effectiveNextCycleStart.
        long effectiveToday = Math.min(Math.max(effectiveNextCycleStart, today), effectiveNextCycleStart + ONE_DAY_SECONDS * 30);
        float paddingX = dpToPx(10f);
        float baselineInsetRight = dpToPx(8f);
        // With height 200 and density 1, chartTop is 40, peakY 20, chartBottom 160 and baselineY
        // 155.
        float chartTop = getHeight() * 0.2f;
        float peakY = chartTop / 2f;
        float chartBottom = getHeight() - chartTop;
        float baselineY = chartBottom - dpToPx(5f);
        // These clamps make the times non-decreasing from cycleStart through period end, fertile
        // start and fertile end to ovulationDay. Fertile end is one day before ovulation unless
        // fertile start is later.
        long clampedPeriodEnd = clampLong(this.periodEnd, cycleStart, ovulationDay);
        long clampedFertileStart = clampLong(this.fertileStart, clampedPeriodEnd, ovulationDay);
        long clampedFertileEnd = Math.max(clampedFertileStart, ovulationDay - ONE_DAY_SECONDS);
        // effectiveToday is at least ovulationDay plus two days, so these resolve to ovulationDay
        // plus one day and plus two days. That keeps the whole chain ordered up to effectiveToday.
        long clampedDeclineEnd = Math.min(effectiveToday, ovulationDay + ONE_DAY_SECONDS);
        long clampedDayAfterEnd = Math.min(effectiveToday, ovulationDay + ONE_DAY_SECONDS * 2);

        // Example with width 318 and density 1: contentRight 310 and totalWidth 300 give periodX
        // 64, fertileStartX 100, ovulationX 124, riseEndX 184, fertileEndX 191.5, curveEndX 199
        // and dropEndX 220.
        float contentRight = getWidth() - baselineInsetRight;
        float totalWidth = contentRight - paddingX;
        float periodX = paddingX + totalWidth * 0.18f;
        float fertileStartX = paddingX + totalWidth * 0.30f;
        float ovulationX = paddingX + totalWidth * 0.38f;
        float curveEndX = paddingX + totalWidth * 0.63f;
        // From ovulationX to curveEndX, covering the rise, the peak and the drop.
        peakRegion = new float[]{ovulationX, curveEndX};
        float riseEndX = paddingX + totalWidth * 0.58f;
        float fertileEndX = paddingX + totalWidth * 0.605f;
        float dropEndX = paddingX + totalWidth * 0.70f;
        // tailX moves right as the timeline grows, placing ovulation plus three days between
        // ovulation plus two days and effectiveToday. Example: effectiveToday 12 days after
        // ovulation gives a fraction of 0.1, so tailX = 220 + 0.1 × 90 = 229. Within three days of
        // ovulation the fraction is 1 and tailX reaches contentRight.
        float tailX = interpolateByTime(
                Math.min(effectiveToday, ovulationDay + ONE_DAY_SECONDS * 3),
                clampedDayAfterEnd,
                effectiveToday,
                dropEndX,
                contentRight
        );
        // 48% of the way from tailX to contentRight; with tailX at 229 this gives 229 + 81 × 0.48
        // ≈ 267.9.
        float dayAfterX = tailX + (contentRight - tailX) * 0.48f;

        curvePath.reset();
        // Each segment continues from the current point, so their order fixes the shape from left
        // to right. The bisection helpers below rely on x growing along the path.
        curvePath.moveTo(paddingX, baselineY);
        curvePath.cubicTo(
                paddingX + (periodX - paddingX) * 0.35f, baselineY,
                periodX - dpToPx(3f), baselineY,
                periodX, baselineY
        );
        // Rises from the baseline to a small bump 14dp above it at fertileStartX. The first
        // control point stays on the baseline, so the join at periodX is flat.
        float fertileRiseControlX1 = periodX + (fertileStartX - periodX) * 0.34f;
        float fertileRiseControlX2 = fertileStartX - (fertileStartX - periodX) * 0.30f;
        float fertileRiseControlY = baselineY - dpToPx(14f);
        float fertileStartAnchorY = baselineY - dpToPx(3f);
        curvePath.cubicTo(
                fertileRiseControlX1, baselineY,
                fertileRiseControlX2, fertileRiseControlY,
                fertileStartX, fertileRiseControlY
        );
        float plateauControlX1 = fertileStartX + (ovulationX - fertileStartX) * 0.30f;
        float plateauControlX2 = ovulationX - (ovulationX - fertileStartX) * 0.30f;
        // Settles back to 3dp above the baseline at ovulationX. The first control point sits at
        // the bump height, so the join at fertileStartX has a horizontal tangent.
        curvePath.cubicTo(
                plateauControlX1, fertileRiseControlY,
                plateauControlX2, fertileStartAnchorY,
                ovulationX, fertileStartAnchorY
        );
        float riseStartY = fertileStartAnchorY;
        float riseHeight = riseStartY - peakY;
        // Main rise through seven samples from ovulationX up to the peak at riseEndX. The height
        // fractions grow slowly at first and then steeply. The first sample equals the current
        // path point.
        addSmoothCurve(
                curvePath,
                new float[]{
                        ovulationX,
                        lerp(ovulationX, riseEndX, 0.17f),
                        lerp(ovulationX, riseEndX, 0.34f),
                        lerp(ovulationX, riseEndX, 0.50f),
                        lerp(ovulationX, riseEndX, 0.66f),
                        lerp(ovulationX, riseEndX, 0.82f),
                        riseEndX
                },
                new float[]{
                        riseStartY,
                        riseStartY - riseHeight * 0.04f,
                        riseStartY - riseHeight * 0.18f,
                        riseStartY - riseHeight * 0.46f,
                        riseStartY - riseHeight * 0.57f,
                        riseStartY - riseHeight * 0.88f,
                        peakY
                }
        );

        // The drop ends 15dp above the baseline, at leftY, which holds an x position just left of
        // curveEndX.
        float dropCurveHeight = (baselineY - dpToPx(15f)) - peakY;
        float leftY = curveEndX - totalWidth * 0.008f;
        float leftMidX = curveEndX + totalWidth * 0.018f;
        float leftMidY = peakY + dropCurveHeight * 0.28f;
        curvePath.cubicTo(
                lerp(riseEndX, fertileEndX, 0.32f), peakY,
                lerp(riseEndX, fertileEndX, 0.78f), leftMidY - dropCurveHeight * 0.08f,
                fertileEndX, leftMidY
        );
        // The second control point mirrors the next quad's control (curveEndX, 10dp above
        // baseline) through the end point. This gives (leftY minus 0.008 of totalWidth, 20dp above
        // baseline) and keeps the tangent continuous across the joint.
        curvePath.cubicTo(
                lerp(fertileEndX, leftY, 0.20f), leftMidY + dropCurveHeight * 0.10f,
                leftY - (curveEndX - leftY), baselineY - dpToPx(15f) - ((baselineY - dpToPx(10f)) - (baselineY - dpToPx(15f))),
                leftY, baselineY - dpToPx(15f)
        );
        curvePath.quadTo(
                curveEndX, baselineY - dpToPx(10f),
                leftMidX, baselineY - dpToPx(6f)
        );
        // The first control point likewise mirrors the quad's control through leftMidX, landing
        // 2dp above the baseline. The valley therefore joins the tail smoothly before it levels
        // off 3dp above the baseline at tailX.
        curvePath.cubicTo(
                leftMidX + (leftMidX - curveEndX), baselineY - dpToPx(6f) + (baselineY - dpToPx(6f) - (baselineY - dpToPx(10f))),
                tailX - (tailX - leftMidX) * 0.35f, baselineY - dpToPx(3f),
                tailX, baselineY - dpToPx(3f)
        );
        float dayAfterControlX1 = tailX + (dayAfterX - tailX) * 0.34f;
        float dayAfterControlX2 = dayAfterX - (dayAfterX - tailX) * 0.24f;
        float dayAfterControlY = baselineY - dpToPx(8f);
        // A small bump up to 8dp above the baseline at dayAfterX, after which the curve ends 2dp
        // above the baseline at contentRight.
        curvePath.cubicTo(
                dayAfterControlX1, baselineY - dpToPx(3f),
                dayAfterControlX2, dayAfterControlY,
                dayAfterX, dayAfterControlY
        );
        curvePath.cubicTo(
                dayAfterX + (contentRight - dayAfterX) * 0.30f, dayAfterControlY,
                contentRight - (contentRight - dayAfterX) * 0.22f, baselineY - dpToPx(1f),
                contentRight, baselineY - dpToPx(2f)
        );

        // A copy of curvePath is closed down to chartBottom for the fill. Its vertical gradient
        // fades to transparent at baselineY and is clamped beyond.
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setShader(new LinearGradient(
                0f,
                peakY,
                0f,
                baselineY,
                Color.parseColor("#33A960FF"),
                Color.TRANSPARENT,
                Shader.TileMode.CLAMP
        ));
        Path fillPath = new Path(curvePath);
        fillPath.lineTo(contentRight, chartBottom);
        fillPath.lineTo(paddingX, chartBottom);
        fillPath.close();
        canvas.drawPath(fillPath, fillPaint);

        // max(1, totalWidth) avoids dividing by zero or a negative width on a tiny view. Each
        // position is held at or above the previous one so the stops stay in order. With the
        // numbers above they are 0.38, 0.58, 0.605 and 0.70.
        float denominator = Math.max(1f, totalWidth);
        float position1 = Math.max(0f, Math.min(1f, (ovulationX - paddingX) / denominator));
        float position2 = Math.max(position1, Math.min(1f, (riseEndX - paddingX) / denominator));
        float position3 = Math.max(position2, Math.min(1f, (fertileEndX - paddingX) / denominator));
        float position4 = Math.max(position3, Math.min(1f, (dropEndX - paddingX) / denominator));
        // The stop at riseEndX uses the marker's color. The last two stops share one color, so
        // from fertileEndX to the right end the stroke has a single color.
        curvePaint.setShader(new LinearGradient(
                paddingX,
                0f,
                contentRight,
                0f,
                new int[]{
                        Color.parseColor("#C1ACE2"),
                        Color.parseColor("#A960FF"),
                        Color.parseColor("#8C22CD"),
                        Color.parseColor("#C1ACE2"),
                        Color.parseColor("#C1ACE2")
                },
                new float[]{0f, position1, position2, position3, position4},
                Shader.TileMode.CLAMP
        ));
        canvas.drawPath(curvePath, curvePaint);
        curvePaint.setShader(null);

        // Redraws the flat opening stretch in the solid guide color over the gradient stroke.
        canvas.drawLine(paddingX, baselineY, periodX, baselineY, guidePaint);

        // The ovulation marker sits where the path reaches fertileEndX, just past the peak;
        // peakAnchor is the path point at riseEndX.
        float[] anchor = findPointAtX(curvePath, fertileEndX);
        peakAnchor = findPointAtX(curvePath, riseEndX);
        drawOvulationMarker(canvas, anchor[0], anchor[1]);

        // With ovulation confirmed, today's dot snaps onto the marker; otherwise today's time is
        // mapped to an x piecewise.
        if (ovulationConfirmed) {
            todayAnchor = anchor.clone();
        } else {
            // Holding today between cycleStart and effectiveToday keeps the mapped x between
            // paddingX and contentRight.
            long clampedToday = clampLong(today, cycleStart, effectiveToday);
            // Boundary times map in turn: cycleStart to paddingX, period end to periodX, fertile
            // start to ovulationX and fertile end to riseEndX. ovulationDay maps to fertileEndX at
            // the marker, one and two days after to curveEndX and dropEndX, and effectiveToday to
            // contentRight. Example: today 12 days after ovulation, with effectiveToday 14 days
            // after, gives 220 + (10/12) × 90 = 295.
            float overlayX = interpolateSegments(
                    clampedToday,
                    cycleStart,
                    clampedPeriodEnd,
                    clampedFertileStart,
                    clampedFertileEnd,
                    ovulationDay,
                    clampedDeclineEnd,
                    clampedDayAfterEnd,
                    effectiveToday,
                    paddingX,
                    periodX,
                    ovulationX,
                    riseEndX,
                    fertileEndX,
                    curveEndX,
                    dropEndX,
                    contentRight
            );
            // Converting the x to a point on the drawn curve keeps the dot on the stroke.
            todayAnchor = findPointAtX(curvePath, overlayX);
        }
        // Found by a second bisection at the same x and cached for getTodayTangent.
        todayTangent = findTangentAtX(curvePath, todayAnchor[0]);
        drawTodayDot(canvas, todayAnchor, clampedPeriodEnd);
        // The listener gets its own copy, and lastAnchor records what it was sent.
        if (anchorListener != null && (lastAnchor == null
                || Math.abs(lastAnchor[0] - todayAnchor[0]) > 0.5f
                || Math.abs(lastAnchor[1] - todayAnchor[1]) > 0.5f)) {
            lastAnchor = todayAnchor.clone();
            anchorListener.onAnchorChanged(todayAnchor.clone());
        }
    }

    /**
     * Appends cubic segments from the path's current point, which must already be (xs[0], ys[0])
     * because that point is never moved to. Needs at least two points; seven points give six
     * segments.
     */
    private static void addSmoothCurve(Path path, float[] xs, float[] ys) {
        int pointCount = xs.length;

        // Catmull-Rom style control points; the first and last segments use fixed ratios.
        int segmentCount = pointCount - 1;
        for (int i = 0; i < segmentCount; i++) {
            float controlX1;
            float controlY1;
            // Fixed ratios with an unchanged y give a horizontal tangent at the first point, and
            // likewise at the last point below. The rise therefore leaves the plateau flat and
            // meets the peak flat.
            if (i == 0) {
                controlX1 = xs[i] + (xs[i + 1] - xs[i]) * 0.34f;
                controlY1 = ys[i];
            } else {
                controlX1 = xs[i] + (xs[i + 1] - xs[i - 1]) / 6f;
                controlY1 = ys[i] + (ys[i + 1] - ys[i - 1]) / 6f;
            }

            float controlX2;
            float controlY2;
            if (i == pointCount - 2) {
                controlX2 = xs[i + 1] - (xs[i + 1] - xs[i]) * 0.38f;
                controlY2 = ys[i + 1];
            } else {
                controlX2 = xs[i + 1] - (xs[i + 2] - xs[i]) / 6f;
                controlY2 = ys[i + 1] - (ys[i + 2] - ys[i]) / 6f;
            }

            path.cubicTo(controlX1, controlY1, controlX2, controlY2, xs[i + 1], ys[i + 1]);
        }
    }

    /**
     * Unlike interpolateByTime, the fraction is clamped to [0, 1], so this never extrapolates.
     */
    private static float lerp(float startValue, float endValue, float fraction) {
        float clamped = Math.max(0f, Math.min(1f, fraction));
        return startValue + (endValue - startValue) * clamped;
    }

    /**
     * Bisects along the path length for where x reaches targetX, assuming x grows with distance
     * along the path. 18 halvings narrow the interval to length / 262144. A target outside the
     * path's x range converges to the nearer end.
     */
    private float[] findPointAtX(Path path, float targetX) {
        PathMeasure measure = new PathMeasure(path, false);
        float low = 0f;
        float high = measure.getLength();
        float[] position = new float[2];
        for (int i = 0; i < 18; i++) {
            float mid = (low + high) / 2f;
            measure.getPosTan(mid, position, null);
            if (position[0] < targetX) {
                low = mid;
            } else {
                high = mid;
            }
        }
        measure.getPosTan((low + high) / 2f, position, null);
        return position;
    }

    /**
     * Same search as findPointAtX, but returns the tangent vector {dx, dy} at that spot instead of
     * the position.
     */
    private float[] findTangentAtX(Path path, float targetX) {
        PathMeasure measure = new PathMeasure(path, false);
        float low = 0f;
        float high = measure.getLength();
        float[] position = new float[2];
        float[] tangent = new float[2];
        for (int i = 0; i < 18; i++) {
            float mid = (low + high) / 2f;
            measure.getPosTan(mid, position, null);
            if (position[0] < targetX) {
                low = mid;
            } else {
                high = mid;
            }
        }
        measure.getPosTan((low + high) / 2f, position, tangent);
        return tangent;
    }

    /**
     * A 6dp white disc under a smaller colored disc leaves a white ring around today's dot.
     */
    private void drawTodayDot(Canvas canvas, float[] anchor, long periodEndTime) {
        float x = anchor[0];
        float y = anchor[1];
        dotPaint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, dpToPx(6f), dotPaint);

        dotPaint.setColor(Color.parseColor("#E722AF"));
        canvas.drawCircle(x, y, dpToPx(4.2f), dotPaint);
    }

    /**
     * Same ring style as today's dot. The 13dp label is then drawn right of and slightly below the
     * centre using LEFT alignment, and CENTER is restored afterwards.
     */
    private void drawOvulationMarker(Canvas canvas, float x, float y) {
        dotPaint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, dpToPx(6f), dotPaint);

        dotPaint.setColor(Color.parseColor("#8C22CD"));
        canvas.drawCircle(x, y, dpToPx(4.5f), dotPaint);

        labelPaint.setColor(Color.parseColor("#8C22CD"));
        labelPaint.setTextSize(dpToPx(13f));
        labelPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText("排卵", x + dpToPx(7f), y + dpToPx(5f), labelPaint);
        labelPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAnchorChangedListener(AnchorChangedListener listener) {
        this.anchorListener = listener;
    }

    /**
     * Scales by screen density; for example, 4dp at density 3 gives 12px.
     */
    private float dpToPx(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
