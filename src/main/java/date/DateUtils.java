package date;

/**
 * The date helpers of {@link DateUtils2}, under the name older code uses.
 */
public class DateUtils extends DateUtils2 {
}
