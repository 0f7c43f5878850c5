/*
 * Acts as the delete button listener for the confirmation dialog. It reaches the activity through
 * the menu and item listeners and soft-deletes the record the menu was opened for.
 */
package com.jalnolor.shecare.activity.bultra;

import android.view.View;

class ConfirmDeleteClickListener implements View.OnClickListener {

    final ItemMenuClickListener itemMenuListener;

    ConfirmDeleteClickListener(ItemMenuClickListener itemMenuListener) {
        this.itemMenuListener = itemMenuListener;
    }

    @Override
    public void onClick(View v) {
        itemMenuListener.itemListener.activity.deleteBUltraData(itemMenuListener.info);
    }

}
