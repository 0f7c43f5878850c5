/*
 * Handles the overlay permission prompt's buttons. Confirming opens the system overlay permission
 * settings for this app; cancelling does nothing.
 */
package com.jalnolor.shecare.main.contract;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;

class OverlayPermissionCallback implements AlertDialogBuilder.ConfirmCallback{
    final HomePopupContract.PopupPresenter presenter;

    OverlayPermissionCallback(HomePopupContract.PopupPresenter presenter) {
        this.presenter=presenter;
    }

    @Override
    public void ok() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        // The "package:" URI limits the settings screen to this app's own entry.
        intent.setData(Uri.parse("package:" + presenter.activity.getPackageName()));
        presenter.activity.startActivity(intent);
    }

    @Override
    public void cancel() {
    }
}
