/*
 * Handles taps on rows of the sperm record list. A tap opens a detail page chosen by the report's
 * flag. A long press shows a popup menu whose delete item asks for confirmation before handing the
 * report back to the owning fragment's deleteRecord.
 */
package com.jalnolor.shecare.teststrip.fragment;

import android.view.Gravity;
import android.view.MenuInflater;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.record.adapter.SpermListAdapter;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;

import hardware.HcgReport;

class SpermItemClickListener implements SpermListAdapter.ItemEventListener {
    final SpermRecordListFragment fragment;

    SpermItemClickListener(SpermRecordListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void clickItem(HcgReport bean) {
        // flag 1 opens the SP10 detail page, flag 2 opens no page
        if (bean.getFlag() == 1) {
            // Request code 1002 equals the fragment's REQUEST_CODE_SPERM_DETAIL, one of the codes
            // its onActivityResult answers with a list refresh.
            RouteNavigator.go(fragment.getActivity(), "/app/record/sp10_detail",
                    "bean", bean, 1002);
        } else if (bean.getFlag() != 2) {
            // Every flag other than 1 and 2, for example 0, falls through to the general sperm
            // detail page.
            RouteNavigator.go(this.fragment.getActivity(), "/app/record/sperm_detail",
                    "bean", bean, 1002);
        }
    }

    @Override
    public void longClickItem(View view, HcgReport bean) {
        PopupMenu popup = new PopupMenu(fragment.getContext(), view, Gravity.CENTER);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.paper_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.delete:
                    // Deletion runs only from the positive button; the negative button does
                    // nothing, so backing out leaves the record untouched.
                    new AlertDialogBuilder(fragment.getContext())
                            .builder()
                            .setTitle(fragment.getString(R.string.warm_prompt))
                            .setMsg(fragment.getString(R.string.del_sure))
                            .setPositiveButton(fragment.getString(R.string.delete), v -> fragment.deleteRecord(bean))
                            .setNegativeButton(fragment.getString(R.string.cancel), v -> {

                            }).show();
                    break;
            }
            // Returns true for every menu item, delete or not, so the click counts as handled.
            return true;
        });
        popup.show();
    }
}
