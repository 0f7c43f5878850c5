/*
 * Handles the delete-expected-date item of the leaving-pregnancy action sheet by asking for
 * confirmation in an alert dialog before anything changes.
 */
package com.jalnolor.shecare.personal;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.dialog.ActionSheetDialog;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;

class DeletePregnancyDialogListener implements ActionSheetDialog.OnSheetItemClickListener {
    final StateActivity activity;
    final int state;

    DeletePregnancyDialogListener(StateActivity activity, int state) {
        this.activity = activity;
        this.state = state;
    }

    @Override
    public void onClick(int which) {
        // The Cancel text is on the positive button, wired to the do-nothing listener. The OK text
        // is on the negative button, wired to DeletePregnancyConfirmListener. Swapping the
        // listeners would make OK a no-op.
        new AlertDialogBuilder(activity)
                .builder()
                .setTitle(activity.getString(R.string.delete_pregnancy_title))
                .setMsg(activity.getString(R.string.delete_pregnancy_tips), 3)
                .setPositiveButton(
                        activity.getString(R.string.cancel),
                        new DeletePregnancyCancelListener(this))
                .setNegativeButton(
                        activity.getString(R.string.ok),
                        new DeletePregnancyConfirmListener(this))
                .show();
    }
}
