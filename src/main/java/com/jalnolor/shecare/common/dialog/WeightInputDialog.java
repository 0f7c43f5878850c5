/*
 * Asks for one text value in a dialog and hands the result to a ContentCallback. builder() must
 * run first: it inflates the layout, wires both buttons and creates a dialog that neither the back
 * key nor an outside touch can close. setContent seeds both the edit field and the value that the
 * negative button reports.
 */
package com.jalnolor.shecare.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;

public class WeightInputDialog extends BaseDialog {
    private Context context;
    private Display display;
    private TextView titleView;
    private TextView middleTitleView;
    private EditText contentEdit;

    /**
     * Holds the value given to setContent, kept apart from the edit field so the negative button
     * can report it unchanged; it is null if setContent was never called.
     */
    private String content;
    private TextView negativeButton;
    private TextView positiveButton;

    private ContentCallback listener;

    public WeightInputDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public WeightInputDialog builder() {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_input_content, null);
        titleView = (TextView) v.findViewById(R.id.weightTitle);
        middleTitleView = (TextView) v.findViewById(R.id.weightMiddleTitle);
        contentEdit = (EditText) v.findViewById(R.id.weightValueContent);
        negativeButton = (TextView) v.findViewById(R.id.btn_neg);
        positiveButton = (TextView) v.findViewById(R.id.btn_pos);


        negativeButton.setOnClickListener(new View.OnClickListener() {
            // The negative button reports the seeded value rather than what was typed, so on
            // cancel the caller gets its original value back.
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.updateContent(content);
                }
                dialog.dismiss();
            }
        });

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The positive button reports the typed text with surrounding whitespace trimmed,
                // possibly empty; nothing here checks that it is a number.
                String content = contentEdit.getText().toString().trim();
                if (listener != null) {
                    listener.updateContent(content);
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.UtilAlertDialogStyle);
        dialog.setContentView(v);
        // The back key and outside touches do not close the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // 调整dialog背景大小

        v.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    public WeightInputDialog setContent(String content) {
        this.content = content;
        // Filling the field also sets what the positive button reports if the user leaves the text
        // untouched.
        contentEdit.setText(content);
        return this;
    }

    public WeightInputDialog setEvent(ContentCallback listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The middle title becomes visible only once text is set through this method.
     */
    public WeightInputDialog setMiddleTitle(String middleTitle) {
        middleTitleView.setText(middleTitle);
        middleTitleView.setVisibility(View.VISIBLE);
        return this;
    }

    public WeightInputDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public WeightInputDialog show() {
        if (dialog != null) {
            dialog.show();
        }
        return this;
    }

    public interface ContentCallback {
        void updateContent(String content);
    }

}
