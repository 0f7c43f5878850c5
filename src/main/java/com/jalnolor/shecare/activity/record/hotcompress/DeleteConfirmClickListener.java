/*
 * Positive-button listener for the delete confirmation dialog. It follows the menu listener's
 * callback back to the list activity and asks it to delete that listener's record.
 */
package com.jalnolor.shecare.activity.record.hotcompress;

import android.view.View;

class DeleteConfirmClickListener implements View.OnClickListener {
        final DeleteMenuItemClickListener menuListener;

        DeleteConfirmClickListener(DeleteMenuItemClickListener menuListener) {
            this.menuListener = menuListener;
        }

        @Override
        public void onClick(View v) {
            menuListener.callback.activity.deleteRecord(menuListener.record);
        }
    }
