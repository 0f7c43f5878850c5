/*
 * Negative-button listener for the delete confirmation dialog. It keeps a reference to the menu
 * listener that built it, and its onClick body runs no code.
 */
package com.jalnolor.shecare.activity.record.hotcompress;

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
