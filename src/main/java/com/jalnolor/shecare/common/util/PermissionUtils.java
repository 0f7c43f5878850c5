package com.jalnolor.shecare.common.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.os.Build;
import android.widget.Toast;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.log.Logger;

import java.util.List;

/**
 * 权限申请：先说明用途，用户同意后再向系统申请；被永久拒绝时引导去设置页打开
 */
public class PermissionUtils {

    /**
     * Result of a permission request. Only onGranted has to be implemented.
     */
    public abstract static class PermissionCallback {

        public abstract void onGranted();

        /**
         * messageId is the text that tells what was refused; alwaysDenied is true when the system no
         * longer asks and the user must allow it in the settings.
         */
        public void onDenied(Context context, int messageId, boolean alwaysDenied) {
        }

        /**
         * The user closed the explanation without asking the system.
         */
        public void onCancel() {
        }
    }

    /**
     * Calls onGranted at once when the permissions are held; otherwise explains why they are
     * needed (tipsId) and asks the system once the user agrees.
     */
    public static void showRequestPermissionDialog(final Activity activity, int tipsId, final int deniedId,
                                                   final PermissionCallback callback, final String... permissions) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (XXPermissions.isGranted(activity, permissions)) {
            callback.onGranted();
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(tipsId)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        XXPermissions.with(activity).permission(permissions).request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> granted, boolean all) {
                                if (all) {
                                    callback.onGranted();
                                } else {
                                    callback.onDenied(activity, deniedId, false);
                                }
                            }

                            @Override
                            public void onDenied(List<String> denied, boolean never) {
                                Logger.i("权限被拒绝:" + denied + " never:" + never);
                                callback.onDenied(activity, deniedId, never);
                            }
                        });
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callback.onCancel();
                    }
                })
                .show();
    }

    public static void showRequestCameraPermissionDialog(Activity activity, int tipsId, int deniedId, PermissionCallback callback) {
        showRequestPermissionDialog(activity, tipsId, deniedId, callback, Manifest.permission.CAMERA);
    }

    /**
     * Bluetooth scan and connect from Android 12, location before that.
     */
    public static void showRequestBlePermissionDialog(Activity activity, PermissionCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            showRequestPermissionDialog(activity, R.string.ble_location_permission, R.string.no_ble_permission, callback,
                    Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        } else {
            showRequestPermissionDialog(activity, R.string.ble_location_permission, R.string.no_ble_permission, callback,
                    Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    /**
     * Whether files may be written to shared storage; from Android 10 the app needs no permission.
     */
    public static boolean checkWritePermission(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || XXPermissions.isGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Whether the camera permission is granted.
     */
    public static boolean checkCameraPermission(Context context) {
        return context != null && XXPermissions.isGranted(context, Manifest.permission.CAMERA);
    }

    /**
     * Tells that a permission was refused for good and offers the settings page.
     */
    public static void showPermissionDialog(final Context context, String message) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        XXPermissions.startPermissionActivity(context);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static void showPermissionToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Whether the camera can be opened now (it may be refused or held by another app).
     */
    public static boolean cameraIsCanUse() {
        Camera camera = null;
        try {
            camera = Camera.open();
            camera.setParameters(camera.getParameters());
            return true;
        } catch (Exception e) {
            Logger.e("相机不可用:" + e.getMessage());
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }
}
