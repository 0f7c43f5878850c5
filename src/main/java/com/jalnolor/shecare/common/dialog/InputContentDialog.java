/*
 * Shows a non-cancelable dialog with a text field and two buttons, and hands the typed text to a
 * ContentUpdateListener. builder() inflates the layout, wires the buttons and sizes the view; the
 * title setters and setEvent then configure it, and show() displays it. The positive button closes
 * the dialog only when the field is non-empty, and the negative button reports an empty string. So
 * the listener gets "" for a back-out and non-empty text for a confirmation.
 */
package com.jalnolor.shecare.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;
import com.jalnolor.shecare.base.utils.ToastUtils2;

public class InputContentDialog extends BaseDialog {
    private Context context;
    private TextView negativeButton;
    private TextView positiveButton;
    private EditText inputEdit;
    private TextView contentTitleText;
    private TextView titleText;
    private TextView middleTitleText;
    /**
     * Fetched once in the constructor and used by builder() to size the view from the screen
     * width.
     */
    private Display display;
    private ContentUpdateListener listener;

    public InputContentDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public InputContentDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_input_content, null);
        titleText = (TextView)view.findViewById(R.id.weightTitle);
        middleTitleText = (TextView)view.findViewById(R.id.weightMiddleTitle);
        inputEdit = (EditText)view.findViewById(R.id.weightValueContent);
        contentTitleText = (TextView)view.findViewById(R.id.inputContentTitleTv);
        negativeButton = (TextView)view.findViewById(R.id.btn_neg);
        positiveButton = (TextView)view.findViewById(R.id.btn_pos);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // An empty string signals that the user backed out; the positive path never
                    // sends one.
                    listener.updateContent("");
                }
                dialog.dismiss();
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = inputEdit.getText().toString();
                // Empty input shows a toast and returns, leaving the dialog open for another try.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils2.show(context, context.getString(R.string.please_input_content));
                    return;
                }
                if (listener != null) {
                    listener.updateContent(content);
                }
                if (dialog != null)
                    dialog.dismiss();
            }
        });
        dialog = new Dialog(context, R.style.UtilAlertDialogStyle);
        dialog.setContentView(view);
        // With both cancel routes off, the back key and outside taps do nothing, so only the two
        // buttons close the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // 调整dialog背景大小
        view.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    /**
     * No null check here or in the other title setters, so builder() must run first. This setter
     * and setMiddleTitle also make their view visible, while setTitle only changes text.
     */
    public InputContentDialog setContentTitle(String content) {
        contentTitleText.setText(content);
        contentTitleText.setVisibility(View.VISIBLE);
        return this;
    }

    public InputContentDialog setEvent(final ContentUpdateListener updateListener) {
        listener = updateListener;
        return this;
    }

    public InputContentDialog setMiddleTitle(String title) {
        middleTitleText.setText(title);
        middleTitleText.setVisibility(View.VISIBLE);
        return this;
    }

    public InputContentDialog setTitle(String title) {
        titleText.setText(title);
        return this;
    }

    public InputContentDialog show() {
        if (dialog != null) {
            dialog.show();
        }
        return this;
    }

    public interface ContentUpdateListener {
        void updateContent(String content);
    }

}
