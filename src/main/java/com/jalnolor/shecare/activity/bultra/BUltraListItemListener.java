/*
 * Handles row events for BUltraListActivity. A tap opens the detail screen with the record and
 * REQUEST_DETAIL_B_ULTRA, so a RESULT_OK reloads the list. A long press shows a popup menu
 * centered on the row. Its clicks go to an ItemMenuClickListener that carries this listener and
 * the record.
 */
package com.jalnolor.shecare.activity.bultra;

import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.bultra.adapter.BUltraListAdapter;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.http.model.BUltraDataInfo;

class BUltraListItemListener implements BUltraListAdapter.ItemEventListener {
    final BUltraListActivity activity;

    BUltraListItemListener(BUltraListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void clickItem(BUltraDataInfo data) {
        RouteNavigator.go(activity, "/app/b_ultra/detail", "bean", data, BUltraListActivity.REQUEST_DETAIL_B_ULTRA);
    }

    @Override
    public void longClickItem(View view, final BUltraDataInfo data) {
        //创建PopupMenu对象
        PopupMenu popupMenu = new PopupMenu(activity, view, Gravity.CENTER);
        //将R.menu.paper_menu菜单资源加载到popup菜单中
        popupMenu.getMenuInflater().inflate(R.menu.paper_menu, popupMenu.getMenu());
        //为popup菜单的菜单项单击事件绑定事件监听器
        popupMenu.setOnMenuItemClickListener(new ItemMenuClickListener(this, data));
        popupMenu.show();
    }

}
