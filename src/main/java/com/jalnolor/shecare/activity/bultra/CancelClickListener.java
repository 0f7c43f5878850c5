/*
 * Acts as the cancel button listener for the delete confirmation dialog; its click does nothing,
 * and the record stays untouched.
 */
package com.jalnolor.shecare.activity.bultra;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final ItemMenuClickListener itemMenuListener;

    CancelClickListener(ItemMenuClickListener itemMenuListener) {
        this.itemMenuListener = itemMenuListener;
    }

    @Override
    public void onClick(View v) {
    }

}
