/*
 * Holds fixed values for other code: two non-null string keys in the com.google.android.gms
 * namespace and one int mode value, all implicitly public static final.
 */
package app.plus;

import androidx.annotation.NonNull;

import com.google.android.gms.common.annotation.KeepForSdk;

/**
 * Constants defined by the Google+ APIs.
 */
@KeepForSdk
public interface PlusConstants {
    @NonNull
    @KeepForSdk
    String MANAGE_APPS_ACTION = "com.google.android.gms.plus.action.MANAGE_APPS";
    @NonNull
    @KeepForSdk
    String PRESELECTED_FILTER_EXTRA = "com.google.android.gms.extras.PRESELECTED_FILTER";
    @KeepForSdk
    int FILTER_MODE = 2;
}
