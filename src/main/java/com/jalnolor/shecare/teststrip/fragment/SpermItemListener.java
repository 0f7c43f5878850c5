/*
 * Handles taps and long presses on rows of the record list in OvulationTmzpFragment. A tap opens
 * the detail page with request code 1002, which the fragment answers with a refresh. A long press
 * shows a popup menu whose delete entry, after a confirmation dialog, passes the record to the
 * fragment's saveSperm. It keeps only a reference to that fragment.
 */
package com.jalnolor.shecare.teststrip.fragment;

import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.record.adapter.SpermListAdapter;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;

import hardware.HcgReport;

class SpermItemListener implements SpermListAdapter.ItemEventListener {
    final OvulationTmzpFragment fragment;

    SpermItemListener(OvulationTmzpFragment ovulationTmzpFragment) {
        this.fragment = ovulationTmzpFragment;
    }

    @Override
    public void clickItem(HcgReport bean) {
        // The record goes to the detail page as the "bean" extra.
        RouteNavigator.go(this.fragment.getActivity(), "/app/record/tmzp_detail", "bean", bean, 1002);
    }

    @Override
    public void longClickItem(View view, final HcgReport sperm) {
        // The popup is anchored to the pressed row with centered gravity.
        PopupMenu popupMenu = new PopupMenu(this.fragment.getContext(), view, Gravity.CENTER);
        popupMenu.getMenuInflater().inflate(R.menu.paper_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                                 @Override
                                                 public boolean onMenuItemClick(MenuItem menuItem) {
                                                     // Only the delete item does anything; every click is
                                                     // reported as handled by returning true.
                                                     if (menuItem.getItemId() == R.id.delete) {
                                                         new AlertDialogBuilder(fragment.getContext()).builder()
                                                                 .setTitle(fragment.getString(R.string.warm_prompt))
                                                                 .setMsg(fragment.getString(R.string.del_sure))
                                                                 .setPositiveButton(fragment.getString(R.string.delete), new View.OnClickListener() {
                                                                     @Override
                                                                     public void onClick(View view) {
                                                                         // Deletion happens only on the positive button; the
                                                                         // fragment then saves the record as deleted and
                                                                         // refreshes.
                                                                         fragment.saveSperm(sperm);
                                                                     }
                                                                 })
                                                                 .setNegativeButton(fragment.getString(R.string.cancel), new View.OnClickListener() {
                                                                     @Override
                                                                     public void onClick(View view) {
                                                                     }
                                                                 })
                                                                 .show();
                                                     }
                                                     return true;
                                                 }
                                             }
        );
        popupMenu.show();
    }
}
