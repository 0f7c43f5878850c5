/*
 * Negative-button handler for the temperature delete dialog; onClick does nothing, so the list and
 * record stay untouched.
 */
package com.jalnolor.shecare.activity.bbt;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final DeleteMenuItemClickListener menuListener;

    CancelClickListener(DeleteMenuItemClickListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onClick(View v) {
    }
}
