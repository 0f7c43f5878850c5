/*
 * Handles a click on the cancel button of the delete confirmation dialog; its handler takes no
 * action, so the record is kept.
 */
package com.jalnolor.shecare.activity.record.sex;

import android.view.View;

class CancelDeleteListener implements
        android.view.View.OnClickListener {
    final DeleteMenuListener owner;

    CancelDeleteListener(DeleteMenuListener deleteMenuListener) {
        this.owner = deleteMenuListener;
    }

    @Override
    public void onClick(View view) {

    }
}
