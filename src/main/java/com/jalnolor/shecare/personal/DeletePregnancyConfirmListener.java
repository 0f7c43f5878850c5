/*
 * Click handler for the OK-labelled button of the delete-pregnancy alert.
 */
package com.jalnolor.shecare.personal;

import android.view.View;

class DeletePregnancyConfirmListener implements View.OnClickListener {
    final DeletePregnancyDialogListener listener;

    DeletePregnancyConfirmListener(DeletePregnancyDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Marks the shared record deleted before changeState runs, because that call's success
        // path saves it.
        listener.activity.pregnancyInfo.setDeleted(1);
        listener.activity.changeState(listener.state);
    }
}
