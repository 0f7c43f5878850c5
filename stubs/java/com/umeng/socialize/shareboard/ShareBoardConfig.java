// Stand-in for ShareBoardConfig of the com.umeng.socialize share SDK (not served by any registry here).
package com.umeng.socialize.shareboard;

import android.widget.PopupWindow;

/** Look and events of the share board. */
public class ShareBoardConfig {

    public String titleText;
    public String cancelButtonText;
    public PopupWindow.OnDismissListener dismissListener;

    public ShareBoardConfig setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    public ShareBoardConfig setCancelButtonText(String cancelButtonText) {
        this.cancelButtonText = cancelButtonText;
        return this;
    }

    /** Called whenever the board closes. */
    public ShareBoardConfig setOnDismissListener(PopupWindow.OnDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }
}
