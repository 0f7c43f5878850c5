/*
 * Builds a polygon Path around a centre whose radius at each angle bulges toward a given normal
 * vector. createPath walks petalCount evenly spaced angles, starting from the normal's angle. At
 * each angle it scales the value from petalRadiusAt by radius / 4 and writes the point into one
 * reused Path, so each call overwrites the previous result. With a zero normal, every vertex lies
 * on the circle of the given radius.
 */
package com.jalnolor.shecare.common.circle;

import android.graphics.Path;
import android.graphics.PointF;

/**
 * Computes petal-shaped outline.
 *
 * petalRadius: radius divider of the outline without stretching.
 * petalCurvature: strength of the bulge caused by stretching.
 * petalAsymmetry: damps the bulge for angles beyond half a turn.
 * petalCount: number of outline segments.
 */

public final class PetalShape {

    public static final Companion Companion = new Companion();
    private final float petalRadius;
    private final float petalCurvature;
    private final float petalAsymmetry;
    private final int petalCount;

    private final Path path;

    private final float maxRadiusGrowthFactor;

    public PetalShape(float petalRadius, float petalCurvature, float petalAsymmetry, int petalCount) {
        this.petalRadius = petalRadius;
        this.petalCurvature = petalCurvature;
        this.petalAsymmetry = petalAsymmetry;
        this.petalCount = petalCount;
        this.path = new Path();
        // With the default curvature of 0.6 this is 0.15; StretchCutoutShape uses it to limit the
        // vertical stretch.
        this.maxRadiusGrowthFactor = petalCurvature / (float) 4;
    }

    /**
     * Returns 4 minus the normal's length over petalRadius, plus the cube of the sine of the angle
     * measured from the normal, times the curvature and the length. Past half a turn the bulge is
     * scaled by 1 - petalAsymmetry. For a zero normal the result is exactly 4.
     */
    private final float petalRadiusAt(float angle, PointF point) {
        float radius = (float) Math.hypot((double) point.x, (double) point.y);
        float rotatedAngle = angle - angleOf(point);
        return (float) 4 - radius / this.petalRadius + (float) Math.pow((double) (float) Math.sin(rotatedAngle), (double) 3) * (1 - petalAsymmetry * (rotatedAngle > 3.1415927F ? 1.0F : 0.0F)) * petalCurvature * radius;
    }

    private final float projectX(float radius, float angle) {
        return radius * (float) Math.cos((double) angle);
    }

    private final float projectY(float radius, float angle) {
        return radius * (float) Math.sin((double) angle);
    }

    private final float angleOf(PointF point) {
        return (float) Math.atan2((double) -point.x, (double) point.y);
    }

    public final Path createPath(float centerX, float centerY, float radius, PointF petalNormal) {
        Path petal = this.path;
        // rewind clears the reused Path while keeping its storage. Callers get this same instance
        // back, so they must use it before the next call.
        petal.rewind();
        float firstPetalAngle = angleOf(petalNormal);
        float firstPetalRadius = radius * this.petalRadiusAt(firstPetalAngle, petalNormal) / (float) 4;
        petal.moveTo(centerX + this.projectX(firstPetalRadius, firstPetalAngle), centerY + this.projectY(firstPetalRadius, firstPetalAngle));
        // Indices 0 and petalCount fall on the starting angle, and the last index goes one step
        // past it, so the outline runs back over its start instead of ending with close().
        int allPetal = this.petalCount + 2;
        for (int index = 0; index < allPetal; ++index) {
            float angle = angleOf(petalNormal) + (float) index * 6.2831855F / (float) this.petalCount;
            float currentRadius = radius * this.petalRadiusAt(angle, petalNormal) / (float) 4;
            petal.lineTo(centerX + this.projectX(currentRadius, angle), centerY + this.projectY(currentRadius, angle));
        }
        return petal;
    }

    public final float getMaxRadiusGrowthFactor() {
        return this.maxRadiusGrowthFactor;
    }

    /** Each set bit of defaultsMask replaces the matching argument with its default value. */
    public PetalShape(float petalRadius, float petalCurvature, float petalAsymmetry, int petalCount, int defaultsMask) {
        this((defaultsMask & 1) != 0 ? 4.0F : petalRadius,
                (defaultsMask & 2) != 0 ? 0.6F : petalCurvature,
                (defaultsMask & 4) != 0 ? 0.75F : petalAsymmetry,
                (defaultsMask & 8) != 0 ? 35 : petalCount);
    }

    public static final class Companion {
    }
}
