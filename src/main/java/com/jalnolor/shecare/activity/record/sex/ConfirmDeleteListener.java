/*
 * Handles the delete dialog's confirm button by asking the list activity, reached through the menu
 * listener and its item listener, to delete the record held by the menu listener.
 */
package com.jalnolor.shecare.activity.record.sex;

import android.view.View;

class ConfirmDeleteListener implements
        android.view.View.OnClickListener {
    final DeleteMenuListener owner;

    ConfirmDeleteListener(DeleteMenuListener deleteMenuListener) {
        this.owner = deleteMenuListener;
    }

    @Override
    public void onClick(View view) {
        owner.listener.activity.deleteSex(owner.record);
    }
}
