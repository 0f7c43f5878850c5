package util.math;

public class MathUtil {
    public static float constrain(float value, float min, float max) {
        return Math.max(value, Math.min(min, max));
    }
}
