/*
 * Reacts to the row popup menu. Choosing delete opens a confirmation dialog whose two buttons get
 * listeners sharing this object, and they read the activity and the record from it. Other items
 * are ignored. Every click returns true, so each one counts as handled.
 */
package com.jalnolor.shecare.activity.bultra;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.http.model.BUltraDataInfo;

// 添加点击监听事件监听器
class ItemMenuClickListener implements PopupMenu.OnMenuItemClickListener {

    final BUltraListItemListener itemListener;
    final BUltraDataInfo info;

    ItemMenuClickListener(BUltraListItemListener itemListener, BUltraDataInfo info) {
        this.itemListener = itemListener;
        this.info = info;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        //根据菜单id处理点击
        switch (item.getItemId()) {
            case R.id.delete:
                String deleteMsg = itemListener.activity.getString(R.string.del_sure);
                // A record with ovFlag 1 gets a different warning text; the same flag turns on the
                // ova tips in the list.
                if (info.getOvFlag() == 1) {
                    deleteMsg = itemListener.activity.getString(R.string.del_sure_bultra);
                }
                // 弹出确认框
                new AlertDialogBuilder(itemListener.activity).builder().setTitle(itemListener.activity.getString(R.string.warm_prompt)).setMsg(deleteMsg).setPositiveButton(itemListener.activity.getString(R.string.delete), new ConfirmDeleteClickListener(this)).setNegativeButton(itemListener.activity.getString(R.string.cancel), new CancelClickListener(this)).show();
                break;
            default:
                break;
        }
        return true;
    }

}
