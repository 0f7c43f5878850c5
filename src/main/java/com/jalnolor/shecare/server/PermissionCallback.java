/*
 * Handles the outcome of the install-packages permission request made from the update dialog. When
 * the permission is granted, it downloads the APK from owner.downloadUrl, but only if all
 * requested permissions were granted. When the permission is denied, it shows a toast, and if the
 * denial is permanent it also opens the permission settings screen for that permission.
 */
package com.jalnolor.shecare.server;

import android.Manifest;
import android.content.Context;
import android.widget.Toast;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.jalnolor.shecare.R;

import java.util.List;

class PermissionCallback implements OnPermissionCallback {
    final UpdatePromptListener owner;

    PermissionCallback(UpdatePromptListener updatePromptListener) {
        owner = updatePromptListener;
    }

    @Override
    public void onDenied(List<String> permissions, boolean never) {
        if (never) {
            Toast.makeText(owner.activity, owner.activity.getString(R.string.permission_forever_fail), Toast.LENGTH_SHORT).show();
            XXPermissions.startPermissionActivity(owner.activity, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES});
        } else {
            Toast.makeText(owner.activity, owner.activity.getString(R.string.permission_fail), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGranted(List<String> permissions, boolean all) {
        // A partial grant does nothing and shows no message.
        if (all) {
            UserInfoResolve.downloadApk(owner.downloadUrl, owner.activity);
        }
    }
}
