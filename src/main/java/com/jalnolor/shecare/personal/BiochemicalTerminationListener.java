/*
 * Handles the biochemical-termination item of the action sheet that StateActivity shows when
 * leaving state 3. It opens an accidental-date dialog, and BiochemicalDateSelectListener handles
 * the date picked there.
 */
package com.jalnolor.shecare.personal;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.dialog.ActionSheetDialog;
import com.jalnolor.shecare.common.dialog.DateDialogs;

class BiochemicalTerminationListener implements ActionSheetDialog.OnSheetItemClickListener {
    final StateActivity activity;
    final int state;

    BiochemicalTerminationListener(StateActivity activity, int state) {
        this.activity = activity;
        this.state = state;
    }

    @Override
    public void onClick(int which) {
        // The item index is ignored. This listener is handed on so the date listener can reach
        // both the activity and the target state.
        DateDialogs.showAccidentalDateDialog(
                activity,
                activity.getString(R.string.accidental_termination_biochemical),
                new BiochemicalDateSelectListener(this));
    }
}
