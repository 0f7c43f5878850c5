/*
 * Shows a one-button message dialog with an optional title, main text and secondary message.
 * builder() inflates the layout, sizes it to 85 percent of the display width and creates an
 * AppCompatDialog. The chained setters then fill the views, and show() displays the dialog.
 * Tapping the single button dismisses the dialog and then calls the ButtonClickListener if one was
 * set.
 */
package com.jalnolor.shecare.common.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;

public class SingleOptionDialog extends BaseDialog {

    private Context context;
    private ButtonClickListener clickListener;
    private TextView titleText;
    private TextView contentText;
    private TextView msgContentText;
    private TextView operateButton;

    public interface ButtonClickListener {
        void clickButton();
    }

    public SingleOptionDialog(Context context) {
        this.context = context;
    }

    /**
     * Must precede the other calls. The text setters silently skip while their views are null, and
     * setCancelable and setCanceledOnTouchOutside require the dialog created here.
     */
    public SingleOptionDialog builder() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.layout_dialog_basic_single_option, null);
        contentText = (TextView) layout.findViewById(R.id.content);
        msgContentText = (TextView) layout.findViewById(R.id.msgContent);
        titleText = (TextView) layout.findViewById(R.id.title);
        operateButton = (TextView) layout.findViewById(R.id.operate);
        operateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (clickListener != null) {
                    clickListener.clickButton();
                }
            }
        });

        dialog = new AppCompatDialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(layout);

        // 获取默认的显示屏
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // 调整dialog背景大小
        layout.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85D), FrameLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    public SingleOptionDialog setCancelable(boolean cancel) {
        this.dialog.setCancelable(cancel);
        return this;
    }

    /**
     * 设置操作按钮的文本信息
     */
    public SingleOptionDialog buttonText(String buttonText) {
        if (operateButton != null && !TextUtils.isEmpty(buttonText)) {
            operateButton.setText(buttonText);
        }
        return this;
    }

    /**
     * Null or empty content leaves both text and gravity unchanged. Gravity takes
     * android.view.Gravity constants such as Gravity.CENTER.
     */
    public SingleOptionDialog content(String content, int gravity) {
        if (contentText != null && !TextUtils.isEmpty(content)) {
            contentText.setText(content);
            contentText.setGravity(gravity);
        }
        return this;
    }

    /**
     * Keeps whatever gravity the layout defines.
     */
    public SingleOptionDialog content(String content) {
        if (contentText != null && !TextUtils.isEmpty(content)) {
            contentText.setText(content);
        }
        return this;
    }

    public SingleOptionDialog initEvent(ButtonClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    /**
     * The secondary message is revealed only when non-empty text is given, using the same null and
     * empty rule as content.
     */
    public SingleOptionDialog msgContent(String content, int gravity) {
        if (msgContentText != null && !TextUtils.isEmpty(content)) {
            msgContentText.setText(content);
            msgContentText.setGravity(gravity);
            msgContentText.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public SingleOptionDialog setCanceledOnTouchOutside(boolean cancel) {
        this.dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Exceptions thrown by dialog.show() are printed rather than propagated, so a failed display
     * leaves the caller's chain intact.
     */
    public SingleOptionDialog show() {
        try {
            if (dialog != null) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * The title stays hidden unless non-empty text arrives.
     */
    public SingleOptionDialog title(String title) {
        if (titleText != null && !TextUtils.isEmpty(title)) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
        }
        return this;
    }

}
