/*
 * Shows a modal notice with a single acknowledge button, which closes the dialog and then notifies
 * an optional JoinGroupListener. The constructor caches the default display so that builder() can
 * size the content to 85 percent of its width. builder() must run before show(). setEvent() may be
 * called before or after builder(), because the listener is read only at click time.
 */
package com.jalnolor.shecare.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;

public class JoinGroupDialog extends BaseDialog {

    private static final double WIDTH_PERCENT = 0.85;
    private Context context;
    private Display display;
    private JoinGroupListener joinListener;
    private TextView knowButton;

    public JoinGroupDialog(Context context) {
        this.context = context;

        WindowManager   windowManager   = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public JoinGroupDialog builder() {
        // 获取Dialog视图
        View view = LayoutInflater.from(context).inflate(R.layout.view_join_mama_group_dialog, null);
        knowButton = (TextView) view.findViewById(R.id.i_know);
        knowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses first and then calls the listener, so the callback runs with the
                // dialog already closing.
                dialog.dismiss();
                if (joinListener != null) {
                    joinListener.onJoinGroup();
                }
            }
        });

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // 调整dialog背景大小
        view.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * WIDTH_PERCENT), FrameLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    public JoinGroupDialog setEvent(JoinGroupListener joinListener) {
        this.joinListener = joinListener;
        return this;
    }

    public JoinGroupDialog show() {
        if (dialog != null) {
            dialog.show();
        }

        return this;
    }

    public interface JoinGroupListener {
        public void onJoinGroup();
    }

}
