package permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions a {@link PermissionListener} names and reports the outcome to it.
 * Permissions already granted are not asked for again.
 */
public class PermissionRequester {

    private final Activity activity;
    private final PermissionListener listener;

    public PermissionRequester(Activity activity, PermissionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void requestPermissions() {
        List<String> denied = new ArrayList<>();
        String[] permissions = listener.getPermissions();
        if (permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
        }
        if (denied.isEmpty()) {
            listener.requestPermissionsSuccess();
        } else {
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), listener.getPermissionsRequestCode());
        }
    }

    /**
     * Returns true when the result belongs to this requester and has been handled.
     */
    public boolean requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != listener.getPermissionsRequestCode()) {
            return false;
        }
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        if (allGranted) {
            listener.requestPermissionsSuccess();
        } else {
            listener.requestPermissionsFail();
        }
        return true;
    }
}
