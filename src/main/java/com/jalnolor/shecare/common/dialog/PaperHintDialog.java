/*
 * Shows a hint dialog with a title, a content text and one action button. builder() must be called
 * first: it inflates the views and creates the dialog that the other chained methods use. The text
 * setters ignore empty text and views that do not exist yet. Pressing the button dismisses the
 * dialog and then calls the listener registered through initEvent(), if any.
 */
package com.jalnolor.shecare.common.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;

public class PaperHintDialog extends BaseDialog {
    private Context context;
    private TextView contentView, titleView;
    private TextView operateButton;

    /**
     * Instantiates a new paper hint dialog.
     *
     * @param context the context
     */
    public PaperHintDialog(Context context) {
        this.context = context;
    }

    public PaperHintDialog builder() {
        // 加载对话框布局
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_paper_hint, null);
        contentView = view.findViewById(R.id.content);
        titleView = view.findViewById(R.id.title);
        operateButton = view.findViewById(R.id.operate);
        // The dialog is dismissed before the callback, so the listener runs after the hint has
        // closed.
        operateButton.setOnClickListener(new android.view.View.OnClickListener() {
                                       @Override
                                       public void onClick(android.view.View v) {
                                           dialog.dismiss();
                                           if (clickListener != null) {
                                               clickListener.clickButton();
                                           }
                                       }
                                   }
        );

        // 定义Dialog布局和参数
        dialog = new AppCompatDialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        return this;
    }

    public PaperHintDialog buttonText(String text) {
        // Null check covers calls made before builder(); empty text keeps the layout's own label.
        if (operateButton != null && !TextUtils.isEmpty(text)) {
            operateButton.setText(text);
        }
        return this;
    }

    public PaperHintDialog content(String content) {
        if (contentView != null && !TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
        return this;
    }
    public interface ButtonClickListener {
        void clickButton();
    }

    /**
     * Optional; the button click checks it for null, so initEvent() may be skipped.
     */
    private ButtonClickListener clickListener;

    public PaperHintDialog initEvent(ButtonClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    /**
     * Needs builder() first, since dialog is only created there.
     */
    public PaperHintDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public PaperHintDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public PaperHintDialog show() {
        // Calling show() before builder() does nothing instead of failing.
        if (dialog != null) {
            dialog.show();
        }
        return this;
    }

    public PaperHintDialog title(String title){
        if (titleView != null && !TextUtils.isEmpty(title)) {
            // The title view is made visible only here and only for non-empty text.
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        return this;
    }
}
