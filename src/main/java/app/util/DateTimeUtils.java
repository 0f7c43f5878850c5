package app.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times shown in lists.
 */
public class DateTimeUtils {

    /**
     * Clock time of a timestamp in seconds, in the phone's 24-hour or 12-hour setting, e.g.
     * "07:05" or "7:05 AM".
     */
    public static String showTime(Context context, long seconds) {
        String pattern = DateFormat.is24HourFormat(context) ? "HH:mm" : "h:mm a";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * 1000L));
    }
}
