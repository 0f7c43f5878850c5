/*
 * Clamps a float to a range, e.g. constrain(5, 0, 3) gives 3; if min exceeds max, min is returned.
 */
package util.math;

public class MathUtil {
    public static float constrain(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }
}
