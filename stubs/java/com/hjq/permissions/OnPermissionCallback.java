// Stand-in for OnPermissionCallback of the com.hjq.permissions library (not served by any registry here).
package com.hjq.permissions;

import java.util.List;

/** Result of {@link XXPermissions#request}. */
public interface OnPermissionCallback {

    /**
     * @param permissions the requested permissions that are granted
     * @param all         whether every requested permission is granted
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * @param permissions the requested permissions that are not granted
     * @param never       whether asking again cannot bring up a prompt (the user must go to the settings page)
     */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
