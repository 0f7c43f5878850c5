/*
 * Receives item events from the temperature list adapter on behalf of TemperatureListActivity. A
 * tap opens the record detail route with the record under the "bean" key. A long press shows a
 * popup menu wired to a DeleteMenuItemClickListener for that row.
 */
package com.jalnolor.shecare.activity.bbt;

import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.bbt.adapter.TemperatureListAdapter;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.record.bean.UserTemperatureInfo;

class TemperatureAdapterListener implements TemperatureListAdapter.TemperatureItemListener {
    final TemperatureListActivity activity;

    TemperatureAdapterListener(TemperatureListActivity activity) {
        this.activity = activity;
    }

    /**
     * 跳转详情
     */
    @Override
    public void clickItem(UserTemperatureInfo info) {
        RouteNavigator.go(activity, "/app/bbt/record/detail", "bean", info);
    }

    /**
     * 删除体温
     */
    @Override
    public void longClickItem(View view, int position, UserTemperatureInfo info) {
        PopupMenu popup = new PopupMenu(activity, view, Gravity.CENTER);
        popup.getMenuInflater().inflate(R.menu.paper_menu, popup.getMenu());
        // Position and record are fixed here, so the later delete acts on the row as it was at
        // long-press time.
        DeleteMenuItemClickListener itemClickListener = new DeleteMenuItemClickListener(this, position, info);
        popup.setOnMenuItemClickListener(itemClickListener);
        popup.show();
    }
}
