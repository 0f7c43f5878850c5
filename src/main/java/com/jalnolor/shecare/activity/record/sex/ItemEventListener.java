/*
 * Connects the record list adapter's item events to the activity. A tap opens the detail screen
 * for that record. A long press shows a popup menu whose listener carries the pressed record, so a
 * later delete knows which record to remove.
 */
package com.jalnolor.shecare.activity.record.sex;

import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.record.adapter.SexListAdapter;
import com.jalnolor.shecare.base.utils.RouteNavigator;

import hardware.SexInfo;

class ItemEventListener implements SexListAdapter.SexItemListener {
    final SexRecordListActivity activity;

    ItemEventListener(SexRecordListActivity activity) {
        this.activity = activity;
    }

    // 点击事件
    @Override
    public void clickItem(SexInfo sexInfo) {
        // The record is passed under the "bean" extra; REQUEST_DETAIL lets the activity reload the
        // list when the detail screen returns RESULT_OK.
        RouteNavigator.go(activity, "/app/record/sex_detail", "bean", sexInfo,
                SexRecordListActivity.REQUEST_DETAIL);
    }

    // 长按弹出删除菜单
    @Override
    public void longClickItem(View view, SexInfo sexInfo) {
        PopupMenu popupMenu = new PopupMenu(activity, view,
                Gravity.CENTER);
        // The menu is inflated from paper_menu, and DeleteMenuListener acts only on its delete
        // item.
        popupMenu.getMenuInflater().inflate(R.menu.paper_menu,
                popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new DeleteMenuListener(this,
                sexInfo));
        popupMenu.show();
    }
}
