/*
 * Click handler for the Cancel-labelled button of the delete-pregnancy alert. It does nothing, so
 * the record is left untouched.
 */
package com.jalnolor.shecare.personal;

import android.view.View;

class DeletePregnancyCancelListener implements View.OnClickListener {
    final DeletePregnancyDialogListener listener;

    DeletePregnancyCancelListener(DeletePregnancyDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
    }
}
