/*
 * Reacts to the popup menu shown when a record is long-pressed. Choosing the delete item opens a
 * confirmation dialog. Each of its two button listeners is given this object, so the confirm
 * listener can reach both the activity and the record captured here.
 */
package com.jalnolor.shecare.activity.record.sex;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;

import hardware.SexInfo;

class DeleteMenuListener implements
        PopupMenu.OnMenuItemClickListener {
    final ItemEventListener listener;
    final SexInfo record;

    DeleteMenuListener(ItemEventListener listener,
                       SexInfo sexInfo) {
        this.listener = listener;
        this.record = sexInfo;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Only the delete item opens the dialog; any other item in the menu is ignored.
        if (item.getItemId() == R.id.delete) {
            String message = listener.activity.getString(R.string.del_sure);
            new AlertDialogBuilder(listener.activity).builder()
                    .setTitle(listener.activity.getString(R.string.warm_prompt))
                    .setMsg(message)
                    .setPositiveButton(listener.activity.getString(R.string.delete), new ConfirmDeleteListener(this))
                    .setNegativeButton(listener.activity.getString(R.string.cancel), new CancelDeleteListener(this))
                    .show();
        }
        // Returns true for every item, including ignored ones, so each click counts as handled.
        return true;
    }
}
