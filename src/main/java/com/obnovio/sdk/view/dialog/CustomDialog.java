package com.obnovio.sdk.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Progress dialog of the uploads: createDialog1 builds it with a message, updateText changes the
 * message while it shows.
 */
public class CustomDialog {
    public Dialog dialog;
    public TextView messageView;

    public Dialog createDialog1(Context context, String message) {
        dialog = new Dialog(context);
        LinearLayout panel = DialogViews.panel(context);
        panel.addView(new ProgressBar(context));
        messageView = DialogViews.text(context, message, 15, false);
        panel.addView(messageView);
        DialogViews.setContent(dialog, panel);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void updateText(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
    }
}
