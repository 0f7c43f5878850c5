/*
 * Positive-button handler of the delete dialog: it removes the chosen row from the activity's
 * temperature list, refreshes the adapter, then passes the record to editTemperature.
 */
package com.jalnolor.shecare.activity.bbt;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final DeleteMenuItemClickListener menuListener;

    DeleteClickListener(DeleteMenuItemClickListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onClick(View v) {
        // Skips a stale position; for example, a list of 3 items with position 3 would make remove
        // throw.
        if (menuListener.position >= menuListener.adapterListener.activity.temperatureList.size()) {
            return;
        }
        menuListener.adapterListener.activity.temperatureList.remove(menuListener.position);
        menuListener.adapterListener.activity.adapter.notifyDataSetChanged();
        menuListener.adapterListener.activity.editTemperature(menuListener.info);
    }
}
