package com.obnovio.sdk.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Notice dialog with a title, a message and two buttons, built like an AlertDialog.
 */
public class MyCustorDialog extends Dialog {

    public MyCustorDialog(Context context) {
        super(context);
    }

    public static class Builder {
        public Context context;
        public String title;
        public String message;
        public String positiveText;
        public String negativeText;
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;
        public TextView negativeButton;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public MyCustorDialog create() {
            final MyCustorDialog dialog = new MyCustorDialog(context);
            LinearLayout panel = DialogViews.panel(context);
            if (title != null) {
                panel.addView(DialogViews.text(context, title, 17, true));
            }
            if (message != null) {
                panel.addView(DialogViews.text(context, message, 15, false));
            }
            TextView positiveButton = DialogViews.button(context, positiveText == null ? "确定" : positiveText);
            negativeButton = DialogViews.button(context, negativeText == null ? "取消" : negativeText);
            if (negativeText == null) {
                negativeButton.setVisibility(View.GONE);
            }
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveListener != null) {
                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeListener != null) {
                        negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            panel.addView(DialogViews.row(context, negativeButton, positiveButton));
            DialogViews.setContent(dialog, panel);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        /**
         * Leaves only the positive button; call after create().
         */
        public void setSingleButton() {
            if (negativeButton != null) {
                negativeButton.setVisibility(View.GONE);
            }
        }
    }
}
