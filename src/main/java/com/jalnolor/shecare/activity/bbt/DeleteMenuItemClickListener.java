/*
 * Handles the long-press popup menu for one temperature row. Choosing the delete item opens a
 * confirmation dialog whose buttons get a DeleteClickListener and a CancelClickListener, each
 * holding this listener to reach the row's position, record and activity.
 */
package com.jalnolor.shecare.activity.bbt;

import android.view.MenuItem;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.record.bean.UserTemperatureInfo;

import androidx.appcompat.widget.PopupMenu;

class DeleteMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    /**
     * Adapter position captured at long-press time; DeleteClickListener checks it against the
     * current list size before removing.
     */
    final int position;
    final UserTemperatureInfo info;
    final TemperatureAdapterListener adapterListener;

    DeleteMenuItemClickListener(TemperatureAdapterListener adapterListener, int position, UserTemperatureInfo info) {
        this.adapterListener = adapterListener;
        this.position = position;
        this.info = info;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.delete) {

            final String del_sure = adapterListener.activity.getString(R.string.del_sure);
            new AlertDialogBuilder(adapterListener.activity).builder().setTitle(adapterListener.activity.getString(R.string.warm_prompt))
                    .setMsg(del_sure)
                    .setPositiveButton(adapterListener.activity.getString(R.string.delete), new DeleteClickListener(this))
                    .setNegativeButton(adapterListener.activity.getString(R.string.cancel), new CancelClickListener(this)).show();

        }
        // Returns true for every item, so the click counts as handled even when it is not delete.
        return true;
    }
}
