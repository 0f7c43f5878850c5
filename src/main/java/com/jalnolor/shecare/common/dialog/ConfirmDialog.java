package com.jalnolor.shecare.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;

/**
 * A notice with a title, a text and a single button. The button runs the ButtonClickListener and
 * closes the dialog. It uses the alert layout of AlertDialogBuilder with the second button and the
 * optional parts hidden. builder() must run first.
 */
public class ConfirmDialog extends BaseDialog {

    private Context context;
    private TextView titleText;
    private TextView contentText;
    private TextView button;
    private ButtonClickListener listener;

    public ConfirmDialog(Context context) {
        this.context = context;
    }

    public ConfirmDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_double_btn, null);
        LinearLayout bgLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        titleText = (TextView) view.findViewById(R.id.txt_title);
        contentText = (TextView) view.findViewById(R.id.txt_msg);
        button = (TextView) view.findViewById(R.id.btn_pos);
        // Only title, text and one button are used.
        int[] unused = {R.id.btn_neg, R.id.img_line, R.id.txt_msg_middle, R.id.txt_msg_img, R.id.txt_title_img,
                R.id.iv_dialog_close, R.id.iv_dialog_check, R.id.lLayout_content};
        for (int id : unused) {
            View unusedView = view.findViewById(id);
            if (unusedView != null) {
                unusedView.setVisibility(View.GONE);
            }
        }
        button.setBackgroundResource(R.drawable.alertdialog_single_selector);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.clickButton();
                }
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // 85% of the screen width
        bgLayout.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85),
                FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public ConfirmDialog title(String title) {
        titleText.setText(title);
        return this;
    }

    public ConfirmDialog content(String content) {
        contentText.setText(content);
        return this;
    }

    public ConfirmDialog buttonText(String text) {
        button.setText(text);
        return this;
    }

    public ConfirmDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public ConfirmDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ConfirmDialog initEvent(ButtonClickListener listener) {
        this.listener = listener;
        return this;
    }

    public ConfirmDialog show() {
        if (dialog != null) {
            dialog.show();
        }
        return this;
    }

    public interface ButtonClickListener {
        void clickButton();
    }
}
