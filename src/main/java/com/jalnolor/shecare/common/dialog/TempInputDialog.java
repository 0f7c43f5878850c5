/*
 * Collects a temperature through a custom numeric keypad shown at the bottom of the screen. Each
 * key edits inputBuffer; formatInput then normalizes the text, replaces the buffer with the result
 * and passes it straight to the TempUpdateListener, so the caller sees every keystroke. The close
 * and confirm buttons only dismiss. withTempStr seeds the buffer that the next key builds on, and
 * builder() must run before withTitle for the title to take effect.
 */
package com.jalnolor.shecare.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;
import com.jalnolor.shecare.common.baseview.FloatTemperatureKeyborad;

public class TempInputDialog extends BaseDialog {
    private Context context;
    private Display display;

    private TextView titleView;
    private View closeButton, confirmButton;
    private FloatTemperatureKeyborad keyboard;

    private TempUpdateListener listener;

    private boolean freshInput = true;
    /**
     * Holds the text typed so far; formatInput replaces it with the normalized text after each
     * key.
     */
    private StringBuilder inputBuffer = new StringBuilder();

    public TempInputDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    private void formatInput(CharSequence cs) {
        if (cs.toString().contains(".")) {
            // At most two decimals are kept: 36.578 has three digits after the dot and is cut to
            // 36.57.
            if (cs.length() - 1 - cs.toString().indexOf(".") > 2) {
                cs = cs.toString().subSequence(0,
                        cs.toString().indexOf(".") + 3);
            }
        } else {
            // Without a dot, the text is capped at six characters, e.g. 1234567 becomes 123456.
            if (cs.toString().length() > 6) {
                cs = cs.toString().subSequence(0, 6);
            }
        }
        // A text that is only a dot gets a 0 in front of it.
        if (cs.toString().trim().substring(0).equals(".")) {
            cs = "0" + cs;
        }
        // A leading zero may be followed only by a dot: 05 is cut back to 0, while 0.5 is kept.
        if (cs.toString().startsWith("0")
                && cs.toString().trim().length() > 1) {
            if (!cs.toString().substring(1, 2).equals(".")) {
                cs = cs.subSequence(0, 1);
            }
        }

        inputBuffer = new StringBuilder();
        // An empty result, as after deleting the last character, leaves the buffer empty and is
        // still reported as an empty string.
        if (!TextUtils.isEmpty(cs)) {
            inputBuffer.append(cs);
        }

        if (listener != null) {
            listener.updateTemp(cs.toString());
        }
    }

    public TempInputDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.layout_input_temp, null);
        // 设置Dialog最小宽度为屏幕宽度
        view.setMinimumWidth(display.getWidth());

        confirmButton = view.findViewById(R.id.confirmBtn);
        closeButton = view.findViewById(R.id.closeBtn);
        titleView = (TextView) view.findViewById(R.id.titleContent);
        keyboard = (FloatTemperatureKeyborad) view
                .findViewById(R.id.keyBoardLayout);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        keyboard.setEvent(new FloatTemperatureKeyborad.KeyboardListener() {

            @Override
            public void input(int value) {
                // Each digit is appended and the whole buffer is normalized again, so a seventh
                // digit or a third decimal is dropped at once.
                freshInput = false;
                inputBuffer.append(String.valueOf(value));
                formatInput(inputBuffer.toString());
            }

            @Override
            public void dot() {
                // A dot on empty input becomes 0 followed by a dot, while a second dot is ignored
                // and nothing is reported.
                if (TextUtils.isEmpty(inputBuffer)) {
                    inputBuffer.append("0");
                } else if (inputBuffer.toString().contains(".")) {
                    return;
                }
                inputBuffer.append(".");
                formatInput(inputBuffer.toString());
            }

            @Override
            public void delete() {
                // Delete on empty input does nothing; otherwise the last character is removed and
                // the shorter text is reported.
                if (TextUtils.isEmpty(inputBuffer)) {
                    return;
                }
                inputBuffer.deleteCharAt(inputBuffer.length() - 1);
                formatInput(inputBuffer.toString());
            }
        });

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.TransparentActionSheetDialogStyle);
        dialog.setContentView(view);
        // Colour 0 is fully transparent, so only the inflated layout is drawn over the screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // 设置Dialog菜单显示的位置为底部居中
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dialogWindow.getAttributes().x = 0;
        dialogWindow.getAttributes().y = 0;

        dialogWindow.setAttributes(dialogWindow.getAttributes());
        return this;
    }

    public TempInputDialog setEvent(TempUpdateListener l) {
        this.listener = l;
        return this;
    }

    public TempInputDialog show() {
        if (dialog != null) {
            dialog.show();
        }
        return this;
    }

    public TempInputDialog withTempStr(String tempStr) {
        // Replaces the buffer without formatting it or notifying the listener, so the value shows
        // up in reports only after the next key: seeding 36.5 and pressing 7 reports 36.57.
        inputBuffer = new StringBuilder();

        if (!TextUtils.isEmpty(tempStr)) {
            inputBuffer.append(tempStr);
        }

        return this;
    }

    public TempInputDialog withTitle(String title) {
        // titleView stays null until builder() runs, so a title set before that is skipped.
        if (titleView != null)
            titleView.setText(title);

        return this;
    }

    public interface TempUpdateListener {
        void updateTemp(String content);
    }
}
