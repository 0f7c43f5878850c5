/*
 * Shows a bottom dialog where a temperature is entered through a custom keyboard into an
 * InputTemperatureLayout, and returns the entry to a TemperatureListener on confirm. The isCleared
 * flag tracks whether the field is empty, so confirm reports an empty string rather than the
 * layout's value. builder must be called before withTemperature, withTitle or show, because those
 * calls quietly do nothing while their views or the dialog are still null.
 */
package com.jalnolor.shecare.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;
import com.jalnolor.shecare.common.baseview.InputTemperatureLayout;
import com.jalnolor.shecare.common.baseview.TemperatureKeyborad;

public class TemperatureInputDialog extends BaseDialog {
    private TemperatureKeyborad keyboard;
    private InputTemperatureLayout temperatureInput;
    private TextView titleView;
    private TextView errorHintView;
    private ImageView closeButton;
    private Button confirmButton;
    private TemperatureListener listener;
    /**
     * Starts true; key input sets it false, and the layout's ClearListener sets it after a delete.
     */
    private boolean isCleared = true;
    private Context context;
    private Display display;

    public TemperatureInputDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Inflates the layout, binds the views, wires close, confirm and keyboard events, and creates
     * the bottom-aligned dialog.
     */
    public TemperatureInputDialog builder() {
        // 获取温度输入布局
        View view = LayoutInflater.from(context).inflate(R.layout.layout_study_test_temp_add, null);
        // Keeps the sheet at least as wide as the default display.
        view.setMinimumWidth(display.getWidth());
        confirmButton = view.findViewById(R.id.operator);
        closeButton = view.findViewById(R.id.closeBtn);
        titleView = view.findViewById(R.id.titleContent);
        errorHintView = view.findViewById(R.id.errorHint);
        keyboard = view.findViewById(R.id.keyBoardLayout);
        temperatureInput = view.findViewById(R.id.inputTemperatureLayout);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // An empty field is reported as an empty string, not as the layout's numeric
                    // value.
                    if (isCleared) {
                        listener.updateTemp("");
                    } else {
                        String temperature = String.valueOf(temperatureInput.getValue());
                        listener.updateTemp(temperature);
                    }
                }
                // The dialog closes on confirm whether or not a listener is set.
                if (dialog != null) dialog.dismiss();
            }
        });
        keyboard.setEvent(new TemperatureKeyborad.KeyboardEvent() {
            @Override
            public void delete() {
                if (temperatureInput != null)
                    temperatureInput.delete(new InputTemperatureLayout.ClearListener() {
                        @Override
                        public void clear(boolean isClear) {
                            isCleared = isClear;
                        }
                    });
            }

            @Override
            public void input(int baseT) {
                // Any digit key marks the field as non-empty before the digit is passed on.
                isCleared = false;
                if (temperatureInput != null)
                    temperatureInput.input(baseT);
            }
        });
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM| Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        return this;
    }

    public TemperatureInputDialog setiEvent(TemperatureListener listener) {
        this.listener = listener;
        return this;
    }

    public TemperatureInputDialog show() {
        if (dialog != null) dialog.show();
        return this;
    }

    public interface TemperatureListener {
        void updateTemp(String temperature);
    }

    /**
     * Preloads a value as a digit string with no decimal point, and pads values below 10 to two
     * integer digits. For example, "36.5" becomes "365" and "9.5" becomes "09.5", then "095". A
     * string that is not numeric makes Double.valueOf throw. An empty value only sets isCleared.
     */
    public TemperatureInputDialog withTemperature(String temperature) {
        if (!TextUtils.isEmpty(temperature)) {
            isCleared = false;
            if (Double.valueOf(temperature) < 10) {
                temperature = "0" + temperature;
            }
            temperature = temperature.replace(".", "");
            if (temperatureInput != null) {
                temperatureInput.inputTemperature(temperature, true);
            }
        } else {
            isCleared = true;
        }
        return this;
    }

    /**
     * Sets the title text; it only has an effect after builder has bound titleView.
     */
    public TemperatureInputDialog withTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
        return this;
    }
}
