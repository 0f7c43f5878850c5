/*
 * Shows a modal text-entry dialog that returns the typed content through a ContentUpdateListener.
 * builder() inflates the layout, attaches a live character counter and the two button handlers,
 * and creates a Dialog that neither the back key nor an outside tap can dismiss, so the buttons
 * are the only way out. The title, middle title, initial content and listener are set by chained
 * calls after builder(), and show() displays the dialog.
 */
package com.jalnolor.shecare.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;

public class InputFeedbackDialog extends BaseDialog {
    private Context context;
    /**
     * May stay null, in which case the buttons only dismiss or return without reporting anything.
     */
    private ContentUpdateListener listener;

    private Display display;

    private TextView weightTitleText;
    private TextView middleTitleText;
    private TextView contentLenText;
    private EditText contentEdit;

    private TextView negButton;
    private TextView posButton;

    private String content;

    public interface ContentUpdateListener {
        void updateContent(String content);
    }

    public InputFeedbackDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public InputFeedbackDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_input_feedback_content, null);

        weightTitleText = (TextView) view.findViewById(R.id.weightTitle);
        middleTitleText = (TextView) view.findViewById(R.id.weightMiddleTitle);
        contentEdit = (EditText) view.findViewById(R.id.weightValueContent);
        contentLenText = (TextView) view.findViewById(R.id.contentLen);

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against 500, for example "12/500" after twelve
                // characters. The counter is display only in this handler.
                contentLenText.setText(s.length() + "/500");
            }
        });

        negButton = (TextView) view.findViewById(R.id.btn_neg);
        posButton = (TextView) view.findViewById(R.id.btn_pos);

        // Cancel reports an empty string to the listener before dismissing, so callers receive ""
        // for a cancel.
        negButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.updateContent("");
                }
                dialog.dismiss();
            }
        });

        posButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so input of only spaces counts as empty and keeps the
                // dialog open with no callback.
                String content = contentEdit.getText().toString().trim();

                if (TextUtils.isEmpty(content)) {
                    return;
                }
                if (listener != null) {
                    listener.updateContent(content);
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        dialog = new Dialog(context, R.style.UtilAlertDialogStyle);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // 调整dialog背景大小
        view.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85D), FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    /**
     * Must follow builder(), since contentEdit is created there. Setting the text also fires the
     * watcher, so the counter updates to match.
     */
    public InputFeedbackDialog setContent(String content) {
        this.content = content;

        contentEdit.setText(content);
        return this;
    }

    public InputFeedbackDialog setEvent(ContentUpdateListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The middle title appears only once this is called.
     */
    public InputFeedbackDialog setMiddleTitle(String title) {
        middleTitleText.setText(title);
        middleTitleText.setVisibility(View.VISIBLE);

        return this;
    }

    public InputFeedbackDialog setTitle(String title) {
        weightTitleText.setText(title);

        return this;
    }

    public InputFeedbackDialog show() {
        if (dialog != null) {
            dialog.show();
        }
        return this;
    }
}
