/*
 * Scan listener base whose one default reports a failed scan to the user as a toast of the
 * ble_fail string.
 */
package com.jalnolor.bluetoothsdk.listener;

import com.jalnolor.bluetoothsdk.R;
import com.jalnolor.bluetoothsdk.SdkContext;
import com.jalnolor.bluetoothsdk.util.ToastUtils;

public abstract class ScanResultListener implements BaseScanResultListener {
    @Override
    public void onScanFailed(int errorCode) {
        // With no context held by SdkContext, no toast is shown and the failure passes silently.
        if (SdkContext.getInstance().getContext() != null) {
            ToastUtils.show(SdkContext.getInstance().getContext(), SdkContext.getInstance().getContext().getString(R.string.ble_fail));
        }
    }
}
