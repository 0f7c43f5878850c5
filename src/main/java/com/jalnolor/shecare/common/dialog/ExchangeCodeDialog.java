/*
 * Bottom-anchored, full-width dialog that collects an exchange code and reports the user's choice
 * through ExchangeCodeListener. Callers construct it, call builder() to inflate the layout and
 * create the underlying Dialog, optionally call initEvent() to register the listener, then call
 * show(); show() does nothing if builder() was never called. The right button checks the input
 * before it dismisses and passes the code on. The left button dismisses and notifies the listener,
 * and the close icon only dismisses.
 */
package com.jalnolor.shecare.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;
import com.jalnolor.shecare.base.utils.ToastUtils2;

public class ExchangeCodeDialog extends BaseDialog {

    private Context context ;
    private TextView leftButton ;
    /**
     * Read when a button is clicked, so it may be registered after builder(); when it is null,
     * clicks still dismiss the dialog but notify nobody.
     */
    private ExchangeCodeListener listener ;
    private View closeIcon;
    private EditText codeInput ;
    private TextView rightButton;

    public ExchangeCodeDialog(Context context) {
        this.context = context ;
    }

    public ExchangeCodeDialog builder() {

        View view = LayoutInflater.from(context).inflate(R.layout.layout_pregnant_guide_course_exchange_record, null);

        // set dialog close view
        closeIcon = view.findViewById(R.id.close_iv);
        codeInput = view.findViewById(R.id.input_content_et);
        rightButton = (TextView) view.findViewById(R.id.rightOperate);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputCode = codeInput.getText().toString();
                // Only input of exactly eight characters passes: an empty field or one of 7 or 9
                // characters shows a failure toast and leaves the dialog open. The characters
                // themselves are not checked.
                if (TextUtils.isEmpty(inputCode) || inputCode.length() != 8) {
                    ToastUtils2.show(context, context.getString(R.string.input_exchange_code_fail));
                } else {
                    // Dismissing before calling the listener means the dialog is already closed
                    // when the callback runs.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.clickRightButton(inputCode);
                    }
                }
            }
        });

        leftButton = (TextView) view.findViewById(R.id.leftOperate);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.clickLeftButton();
                }
            }
        });

        // set dialog close view
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        // The screen width in pixels becomes both the view's minimum width and the window width,
        // so the sheet spans the whole display, e.g. 1080 px on a 1080 px wide screen.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics display = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(display);
        view.setMinimumWidth(display.widthPixels);
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // Pins the window to the bottom edge of the screen instead of the default centre.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = display.widthPixels;
        window.setAttributes(lp);

        return this;
    }

    public ExchangeCodeDialog initEvent(ExchangeCodeListener listener) {
        this.listener = listener;
        return this;
    }

    public ExchangeCodeDialog show() {
        if (dialog != null) {
            dialog.show();
        }
        return this;
    }

    public interface ExchangeCodeListener {
        void clickRightButton(String exchangeCode);
        void clickLeftButton();
    }
}
