/*
 * Handles the baby-born action sheet item by opening a plain date dialog titled with the baby_born
 * string. The picked date goes to BornDateSelectListener together with the activity and target
 * state.
 */
package com.jalnolor.shecare.personal;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.dialog.ActionSheetDialog;
import com.jalnolor.shecare.common.dialog.DateDialogs;

class BornDateListener implements ActionSheetDialog.OnSheetItemClickListener {
    final StateActivity activity;
    final int state;
    BornDateListener(StateActivity activity, int state) {
        this.activity = activity;
        this.state = state;
    }

    @Override
    public void onClick(int which) {
        // Unlike the two termination items, this uses showDateDialog rather than
        // showAccidentalDateDialog.
        DateDialogs.showDateDialog(
                activity,
                activity.getString(R.string.baby_born),
                new BornDateSelectListener(this));
    }
}
