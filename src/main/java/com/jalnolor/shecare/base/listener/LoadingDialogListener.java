package com.jalnolor.shecare.base.listener;

import android.view.View;

/**
 * 管理dialog的展示和隐藏
 */

public interface LoadingDialogListener {
    /**
     * 显示指定布局
     */
    View show(int id);

    /**
     * 消失的时候
     */
    void dissmiss();

    /**
     * 是否可以取消
     */
    void cancel(boolean cancel);
}
