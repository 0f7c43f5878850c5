/*
 * A VipCodeDialog button listener that keeps a reference to the scan activity but does nothing
 * when clicked.
 */
package com.jalnolor.shecare.activity.vip;

import com.jalnolor.shecare.common.dialog.VipCodeDialog;

class NoopButtonListener implements VipCodeDialog.ButtonClickListener {
    NoopButtonListener(ScanQRCodeActivity activity) {
        this.activity = activity;
    }

    final ScanQRCodeActivity activity;

    @Override
    public void clickButton() {

    }
}
