package com.obnovio.sdk.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shown when a record can no longer be sent to the doctor: sure closes the ask screen, cancel stays.
 */
public class AskDoctorTimeOutDialog extends Dialog {
    public TextView contentView;
    public OnClickListener listener;

    public interface OnClickListener {
        void sure();

        void cancel();
    }

    public AskDoctorTimeOutDialog(Context context) {
        super(context);
        LinearLayout panel = DialogViews.panel(context);
        panel.addView(DialogViews.text(context, "温馨提示", 17, true));
        contentView = DialogViews.text(context, "该监护已超出问医时间，不能再问医生。", 15, false);
        panel.addView(contentView);
        TextView cancel = DialogViews.button(context, "取消");
        TextView sure = DialogViews.button(context, "确定");
        panel.addView(DialogViews.row(context, cancel, sure));
        DialogViews.setContent(this, panel);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.sure();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.cancel();
                }
            }
        });
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }
}
