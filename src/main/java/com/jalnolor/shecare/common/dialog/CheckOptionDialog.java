/*
 * Builds a confirm dialog with a message, a checkbox and two buttons, and reports which button was
 * tapped together with the checkbox state. Callers chain builder() first, because it inflates the
 * layout, finds the views and creates the dialog. The content and button-text setters then fill in
 * text, and show() displays it. Each button dismisses the dialog and then passes
 * userCheck.isChecked() to the listener set by initEvent.
 */
package com.jalnolor.shecare.common.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;

public class CheckOptionDialog extends BaseDialog {

    private Context context;
    private TextView contentText;
    private TextView leftButton;
    private TextView rightButton;
    private CheckBox userCheck;
    /**
     * Read at click time, so initEvent may be called before or after builder(); with no listener,
     * a tap only dismisses.
     */
    private CheckOptionListener listener;

    public interface CheckOptionListener {
        public void clickLeftButton(boolean checked);
        public void clickRightButton(boolean checked);
    }

    public CheckOptionDialog(Context context) {
        this.context = context;
    }

    /**
     * Inflated with a null parent; the dialog created below becomes the container once
     * setContentView runs.
     */
    public CheckOptionDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_basic_check_option, null);
        contentText = (TextView) view.findViewById(R.id.content);
        userCheck = (CheckBox) view.findViewById(R.id.userCheck);
        leftButton = (TextView) view.findViewById(R.id.leftOperate);
        rightButton = (TextView) view.findViewById(R.id.rightOperate);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs; the checkbox state is still
                // read from the view afterwards.
                dialog.dismiss();
                if (listener != null) {
                    listener.clickLeftButton(userCheck.isChecked());
                }
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.clickRightButton(userCheck.isChecked());
                }
            }
        });
        // 定义Dialog布局和参数
        dialog = new AppCompatDialog(context);
        dialog.setContentView(view);
        return this;
    }

    public CheckOptionDialog content(String content) {
        // Before builder() contentText is null and the call does nothing; a null or empty string
        // also leaves the layout's default text.
        if (contentText != null && !TextUtils.isEmpty(content)) {
            contentText.setText(content);
        }
        return this;
    }

    public CheckOptionDialog initEvent(final CheckOptionListener listener) {
        this.listener = listener;
        return this;
    }

    public CheckOptionDialog leftButtonText(String buttonText) {
        if (leftButton != null && !TextUtils.isEmpty(buttonText)) {
            leftButton.setText(buttonText);
        }
        return this;
    }

    public CheckOptionDialog rightButtonText(String buttonText) {
        if (rightButton != null && !TextUtils.isEmpty(buttonText)) {
            rightButton.setText(buttonText);
        }
        return this;
    }

    public CheckOptionDialog show() {
        if (dialog != null) {
            dialog.show();
        }
        return this;
    }

    /**
     * Gravity is applied only together with non-empty text, so an empty string leaves both text
     * and gravity unchanged.
     */
    public CheckOptionDialog content(String content, int gravity) {
        if (contentText != null && !TextUtils.isEmpty(content)) {
            contentText.setText(content);
            contentText.setGravity(gravity);
        }
        return this;
    }

    /**
     * The color is an ARGB int as taken by setTextColor, not a resource id; like the text, it is
     * skipped when buttonText is empty.
     */
    public CheckOptionDialog leftButtonText(String buttonText, int color) {
        if (leftButton != null && !TextUtils.isEmpty(buttonText)) {
            leftButton.setText(buttonText);
            leftButton.setTextColor(color);
        }
        return this;
    }

    public CheckOptionDialog rightButtonText(String buttonText, int color) {
        if (rightButton != null && !TextUtils.isEmpty(buttonText)) {
            rightButton.setText(buttonText);
            rightButton.setTextColor(color);
        }
        return this;
    }

}
