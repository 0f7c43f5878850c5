/*
 * Connects list row events to actions on the list activity. A tap opens the detail screen with the
 * record, using the detail request code, so returning there reloads the list. A long press opens a
 * popup menu anchored at the view the adapter passes, and DeleteMenuItemClickListener handles the
 * delete choice.
 */
package com.jalnolor.shecare.activity.record.hotcompress;

import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.utils.RouteNavigator;

import hardware.HotCompressRecord;

class ItemActionCallback implements HotCompressListAdapter.ItemEventListener {
        final HotCompressRecordListActivity activity;

        ItemActionCallback(HotCompressRecordListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void clickItem(HotCompressRecord record) {
            // The record goes under the "bean" key, which the detail screen reads in initData.
            RouteNavigator.go(activity, "/app/record/hot_compress_detail", "bean", record, HotCompressRecordListActivity.REQUEST_DETAIL);
        }

        @Override
        public void longClickItem(View v, HotCompressRecord record) {
            // The anchor is the row's arrow image, supplied by the adapter's long-press handler.
            PopupMenu popup = new PopupMenu(activity, v, Gravity.CENTER);
            popup.getMenuInflater().inflate(R.menu.paper_menu, popup.getMenu());
            popup.setOnMenuItemClickListener(
                    new DeleteMenuItemClickListener(
                            this,
                            record
                    )
            );
            popup.show();
        }
    }
