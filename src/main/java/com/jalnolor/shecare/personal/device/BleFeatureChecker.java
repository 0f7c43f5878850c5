package com.jalnolor.shecare.personal.device;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.jalnolor.bluetoothsdk.util.BleTools;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.util.PermissionUtils;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 蓝牙扫描前的检查：附近设备（或定位）权限、定位服务、蓝牙开关。缺一项时引导用户打开，
 * 打开后通过 BleCheckListener.next() 继续，用户拒绝时 cancel()，跳到系统设置页时 intercept()。
 */
public class BleFeatureChecker {

    /**
     * Request code of the location settings screen.
     */
    public static final int REQUEST_LOCATION = 2000;
    /**
     * Request code of the system prompt that switches Bluetooth on.
     */
    public static final int REQUEST_BLUETOOTH = 2001;

    private static final String KEY_PROMPT_REFUSED_TIME = "ble_feature_prompt_refused_time";
    private static final String KEY_BACKGROUND_ASKED = "ble_background_permission_asked";
    /**
     * After the user refuses, no prompt comes again for a day.
     */
    private static final long PROMPT_INTERVAL_MS = 24L * 60 * 60 * 1000;

    /**
     * What the screen does next after a check that needed the user.
     */
    public interface BleCheckListener {
        /**
         * Everything is ready now; the screen goes on.
         */
        void next();

        /**
         * The user refused a step.
         */
        void cancel();

        /**
         * A system screen was opened; its result comes through handBleFeaturesResult.
         */
        void intercept();
    }

    private static WeakReference<BleCheckListener> pendingListener;

    /**
     * Ready to scan: permission, location service where the system needs it, and Bluetooth on.
     */
    public static boolean isReadyForScan(Context context) {
        return BleTools.checkBlePermission(context) && isLocationReady(context) && BleTools.checkBleEnable();
    }

    private static boolean isLocationReady(Context context) {
        // From Android 12 scanning needs the nearby devices permission and no location service.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S || BleTools.isLocationEnable(context);
    }

    /**
     * Whether the user may be asked again: with checkInterval, not within a day after a refusal.
     */
    public static boolean checkPrompt(boolean checkInterval) {
        if (!checkInterval) {
            return true;
        }
        long refused = AppSessionState.getInstance().getPreferenceLong(KEY_PROMPT_REFUSED_TIME, 0);
        return System.currentTimeMillis() - refused >= PROMPT_INTERVAL_MS;
    }

    private static void markRefused(BleCheckListener listener) {
        AppSessionState.getInstance().savePreference(KEY_PROMPT_REFUSED_TIME, System.currentTimeMillis());
        if (listener != null) {
            listener.cancel();
        }
    }

    public static boolean checkBleFeatures(Activity activity) {
        return checkBleFeatures(activity, null, false, null);
    }

    public static boolean checkBleFeatures(Fragment fragment) {
        return checkBleFeatures(fragment.getActivity(), fragment, false, null);
    }

    public static boolean checkBleFeatures(Activity activity, BleCheckListener listener) {
        return checkBleFeatures(activity, null, false, listener);
    }

    /**
     * True when scanning can start at once. Otherwise the first missing step is asked for and
     * the listener hears the outcome. With a fragment, the settings results go to the fragment.
     */
    public static boolean checkBleFeatures(final Activity activity, final Fragment fragment, final boolean isOpen, final BleCheckListener listener) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        if (!BleTools.checkBlePermission(activity)) {
            PermissionUtils.showRequestBlePermissionDialog(activity, new PermissionUtils.PermissionCallback() {
                @Override
                public void onGranted() {
                    if (checkBleFeatures(activity, fragment, isOpen, listener) && listener != null) {
                        listener.next();
                    }
                }

                @Override
                public void onDenied(Context context, int messageId, boolean alwaysDenied) {
                    if (alwaysDenied) {
                        PermissionUtils.showPermissionDialog(activity, activity.getString(R.string.no_ble_permission));
                    } else {
                        PermissionUtils.showPermissionToast(context, context.getString(messageId));
                    }
                    markRefused(listener);
                }

                @Override
                public void onCancel() {
                    markRefused(listener);
                }
            });
            return false;
        }
        if (!isLocationReady(activity)) {
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.ble_location_permission)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startForResult(activity, fragment, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_LOCATION, listener);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            markRefused(listener);
                        }
                    })
                    .show();
            return false;
        }
        if (!BleTools.checkBleEnable()) {
            startForResult(activity, fragment, new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_BLUETOOTH, listener);
            return false;
        }
        return true;
    }

    private static void startForResult(Activity activity, Fragment fragment, Intent intent, int requestCode, BleCheckListener listener) {
        pendingListener = listener == null ? null : new WeakReference<>(listener);
        try {
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
            if (listener != null) {
                listener.intercept();
            }
        } catch (Exception e) {
            Logger.e("打开系统设置失败:" + e.getMessage());
            pendingListener = null;
            markRefused(listener);
        }
    }

    /**
     * The answer of the location settings or the Bluetooth prompt: the waiting listener goes on
     * when everything is ready now, otherwise it is cancelled.
     */
    public static void handBleFeaturesResult(Activity activity, int requestCode, int resultCode) {
        if (requestCode != REQUEST_LOCATION && requestCode != REQUEST_BLUETOOTH) {
            return;
        }
        BleCheckListener listener = pendingListener == null ? null : pendingListener.get();
        pendingListener = null;
        if (listener == null) {
            return;
        }
        if (isReadyForScan(activity)) {
            listener.next();
        } else if (requestCode == REQUEST_BLUETOOTH && resultCode != Activity.RESULT_OK) {
            markRefused(listener);
        } else if (checkBleFeatures(activity, null, false, listener)) {
            listener.next();
        }
    }

    /**
     * Android 10 and 11 need the background location permission to scan in the background; it is
     * asked for once.
     */
    public static boolean shouldRequestBackgroundPermission(Activity activity) {
        return activity != null && BleTools.checkBlePermission(activity)
                && !BleTools.checkBackgroundBlePermission(activity)
                && !AppSessionState.getInstance().getPreferenceBoolean(KEY_BACKGROUND_ASKED, false);
    }

    /**
     * Asks for the background location permission; done runs when the user has answered.
     */
    public static void requestOptionalBackgroundPermission(Activity activity, final Runnable done) {
        AppSessionState.getInstance().savePreference(KEY_BACKGROUND_ASKED, true);
        XXPermissions.with(activity).permission(Manifest.permission.ACCESS_BACKGROUND_LOCATION).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                if (done != null) {
                    done.run();
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                if (done != null) {
                    done.run();
                }
            }
        });
    }
}
