package permission;

/**
 * Implemented by a screen that asks for a fixed set of runtime permissions through
 * {@link PermissionRequester}.
 */
public interface PermissionListener {

    String[] getPermissions();

    int getPermissionsRequestCode();

    void requestPermissionsSuccess();

    void requestPermissionsFail();
}
