// Stand-in for the permission helper of the bug report SDK (not served by any registry here), under the obfuscated
// name com/bugtags/library/BugtagsActivity.java uses.
package com.bugtags.library.obfuscated;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/** Asks for the location permission a report wants, and keeps whether it was granted. */
public final class dc {

    public static final int REQUEST_LOCATION = 0x4254;

    private static volatile boolean sLocationGranted;

    private dc() {
    }

    /** Asks for the location permission when the report needs it and it is not held yet. */
    public static void a(Activity activity, boolean locationNeeded) {
        if (!locationNeeded || activity == null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            sLocationGranted = true;
            return;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                REQUEST_LOCATION);
    }

    /** Takes the answer to {@link #a(Activity, boolean)}'s request. */
    public static void a(boolean locationNeeded, int requestCode, String[] permissions, int[] grantResults) {
        if (!locationNeeded || requestCode != REQUEST_LOCATION || permissions == null || grantResults == null) {
            return;
        }
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[i])) {
                sLocationGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
    }

    public static boolean isLocationGranted() {
        return sLocationGranted;
    }
}
