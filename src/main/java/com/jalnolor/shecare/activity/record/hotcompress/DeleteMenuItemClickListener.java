/*
 * Handles a choice in a list row's popup menu. Only the delete item opens a confirmation dialog,
 * built on the list activity reached through the callback. That dialog's buttons get this
 * listener, so the confirm button can reach both the activity and the record fixed here at
 * construction.
 */
package com.jalnolor.shecare.activity.record.hotcompress;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;

import hardware.HotCompressRecord;

class DeleteMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
        final ItemActionCallback callback;
        final HotCompressRecord record;

        DeleteMenuItemClickListener(
                ItemActionCallback callback,
                HotCompressRecord record
        ) {
            this.callback = callback;
            this.record = record;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Any other menu item is ignored, but it still counts as handled because of the return
            // below.
            if (item.getItemId() == R.id.delete) {
                String title = callback.activity.getString(R.string.del_sure);
                new AlertDialogBuilder(callback.activity)
                        .builder()
                        .setTitle(callback.activity.getString(R.string.warm_prompt))
                        .setMsg(title)
                        .setPositiveButton(callback.activity.getString(R.string.delete), new DeleteConfirmClickListener(this))
                        .setNegativeButton(callback.activity.getString(R.string.cancel), new CancelClickListener(this))
                        .show();
            }
            // Returning true for every item tells the popup the click was consumed.
            return true;
        }
    }
