/*
 * Shows a bottom action sheet built from a low-paper-box notice layout, with one confirm button
 * that closes it. builder() inflates the sheet and creates a non-cancelable dialog pinned to the
 * bottom edge. It sets the width to the session screen width and lets the height wrap its content.
 * show() then displays it.
 */
package com.jalnolor.shecare.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;
import com.jalnolor.shecare.info.AppSessionState;

/**
 * 试纸盒不足提示底部弹框
 *
 */
public class PaperBoxActionSheetDialog extends BaseDialog {

    private Context context;
    private View rootView;
    private Display display;

    public PaperBoxActionSheetDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public PaperBoxActionSheetDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.view_paper_box_low_actionsheet, null);

        // Confirm is the only way to close the sheet, because back presses and outside touches are
        // disabled below.
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        rootView = view;
        // 对话框
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // 获取对话框窗口
        Window window = dialog.getWindow();
        // 显示在底部
        window.setGravity(Gravity.BOTTOM);
        // 获取窗口属性
        WindowManager.LayoutParams lp = window.getAttributes();
        // Zero offsets keep the window flush with the bottom edge chosen by the gravity.
        lp.x = 0;// 新位置X坐标
        lp.y = 0;// 新位置Y坐标
        window.setAttributes(lp);

        // 设置对话框布局大小
        view.setLayoutParams(new FrameLayout.LayoutParams(AppSessionState.getInstance().getScreenWidth(), FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    /**
     * dialog is used without a null check, so builder() must run first. Any exception from show()
     * is printed and swallowed, and this is still returned.
     */
    public PaperBoxActionSheetDialog show() {
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this;
    }
}
