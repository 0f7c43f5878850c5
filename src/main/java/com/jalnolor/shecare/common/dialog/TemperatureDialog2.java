/*
 * Builds an alert dialog that asks for a body temperature through two NumberPickers, one for whole
 * degrees and one for a two-digit fraction. The picked values go into static fields shared by
 * every instance, and the static temperatureResult reads them back as a string, so the result
 * outlives the dialog and reflects the latest picker change. Callers chain builder first, then the
 * optional title, message and button setters, then show. Each setter only records that its part
 * was set, and show calls updateViews to choose what is visible and which button backgrounds
 * apply.
 */
package com.jalnolor.shecare.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;
import com.jalnolor.shecare.info.AppSessionState;

public class TemperatureDialog2 extends BaseDialog {

    private TextView titleView;
    private TextView msgView;
    private Button negButton;
    private Button posButton;
    private ImageView lineImage;
    private NumberPicker integerPicker;
    private NumberPicker decimalPicker;
    private LinearLayout bgLayout;

    private Context context;
    private Display display;

    /**
     * Set by the setters and read only in updateViews at show time.
     */
    private boolean hasTitle    = false;
    private boolean hasMsg      = false;
    private boolean hasPositive = false;
    private boolean hasNegative = false;
    /**
     * Static, so all instances share one pending temperature; builder resets both to the unit's
     * default.
     */
    private static int integerPart = 36;
    private static int decimalPart = 50;

    public TemperatureDialog2(Context context) {
        this.context = context;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
    }

    private void updateViews() {
        // With neither title nor message set, the title falls back to a default text and is shown.
        if (!hasTitle && !hasMsg) {
            titleView.setText("提示");
            titleView.setVisibility(View.VISIBLE);
        }
        if (hasTitle) {
            titleView.setVisibility(View.VISIBLE);
        }
        if (hasMsg) {
            msgView.setVisibility(View.VISIBLE);
        }
        // With no button set, the positive button gets a default text and a listener that only
        // dismisses.
        if (!hasPositive && !hasNegative) {
            posButton.setText("确定");
            posButton.setVisibility(View.VISIBLE);
            posButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
            posButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        // Two buttons: positive takes the right-hand background, negative the left, and the line
        // image between them is shown.
        if (hasPositive && hasNegative) {
            posButton.setVisibility(View.VISIBLE);
            posButton.setBackgroundResource(R.drawable.alertdialog_right_selector);

            negButton.setVisibility(View.VISIBLE);
            negButton.setBackgroundResource(R.drawable.alertdialog_left_selector);

            lineImage.setVisibility(View.VISIBLE);
        }

        if (hasPositive && !hasNegative) {
            posButton.setVisibility(View.VISIBLE);
            posButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }

        if (!hasPositive && hasNegative) {
            negButton.setVisibility(View.VISIBLE);
            negButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
    }

    /**
     *
     * @return 拿到最终结果
     */
    public static String temperatureResult() {
        // The fraction keeps two digits: integer 36 with fraction 5 gives "36.05", with fraction
        // 50 gives "36.50".
        String decimalPartStr = decimalPart + "";
        if (decimalPartStr.length() == 1) {
            return integerPart + ".0" + decimalPart;
        }
        return integerPart + "." + decimalPart;
    }

    public TemperatureDialog2 builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_temperature_alertdialog, null);

        bgLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        titleView = (TextView) view.findViewById(R.id.txt_title);
        titleView.setVisibility(View.GONE);
        msgView = (TextView) view.findViewById(R.id.txt_msg);
        negButton = (Button) view.findViewById(R.id.btn_neg);
        negButton.setVisibility(View.GONE);
        posButton = (Button) view.findViewById(R.id.btn_pos);
        posButton.setVisibility(View.GONE);
        lineImage = (ImageView) view.findViewById(R.id.img_line);
        lineImage.setVisibility(View.GONE);

        integerPicker = (NumberPicker) view.findViewById(R.id.temperature_degree_integer);
        // tempType 1 selects the 35 to 42 range with default 36.50; any other value selects 95 to
        // 102 with default 97.70.
        int tempType = AppSessionState.getInstance().getMemory_preference_tempType();
        if (tempType == 1) {
            integerPicker.setMaxValue(42);
            integerPicker.setMinValue(35);
            integerPart = 36;
            decimalPart = 50;
        } else {
            integerPicker.setMaxValue(102);
            integerPicker.setMinValue(95);
            integerPart = 97;
            decimalPart = 70;
        }
        // The stored parts were just reset above, so the pickers open on the unit's default rather
        // than on an earlier pick.
        integerPicker.setValue(integerPart);
        integerPicker.setOnValueChangedListener(integerListener);
        integerPicker.clearFocus();
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so the
        // value changes by scrolling rather than typing.
        integerPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        decimalPicker = (NumberPicker) view.findViewById(R.id.temperature_degree_decimal);
        decimalPicker.setMaxValue(99);
        decimalPicker.setMinValue(0);
        // Pads single digits so the fraction reads as hundredths, e.g. 5 shows as 05.
        decimalPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                String tmpStr = String.valueOf(value);
                if (value < 10) {
                    tmpStr = "0" + tmpStr;
                }
                return tmpStr;
            }
        });
        decimalPicker.setValue(decimalPart);
        decimalPicker.setOnValueChangedListener(decimalListener);
        decimalPicker.clearFocus();
        decimalPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // 定义Dialog布局和参数
        bgLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    /**
     * Uses the dialog made in builder, so it must follow builder.
     */
    public TemperatureDialog2 setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public TemperatureDialog2 setMsg(String msg) {
        hasMsg = true;

        // An empty string shows a placeholder text; the title and button setters do the same with
        // their own defaults.
        if ("".equals(msg)) {
            msgView.setText("内容");
        } else {
            msgView.setText(msg);
        }

        return this;
    }

    public TemperatureDialog2 setNegativeButton(String text, final View.OnClickListener listener) {
        hasNegative = true;

        if ("".equals(text)) {
            negButton.setText(context.getString(R.string.cancel));
        } else {
            negButton.setText(text);
        }

        // The caller's listener runs before the dialog is dismissed; it must not be null, since it
        // is called unconditionally.
        negButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });

        return this;
    }

    public TemperatureDialog2 setPositiveButton( String text, final View.OnClickListener listener) {
        hasPositive = true;

        if ("".equals(text)) {
            posButton.setText(context.getString(R.string.sure));
        } else {
            posButton.setText(text);
        }

        posButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });

        return this;
    }

    public TemperatureDialog2 setTitle(String title) {
        hasTitle = true;

        if ("".equals(title)) {
            titleView.setText("标题");
        } else {
            titleView.setText(title);
        }

        return this;
    }

    /**
     * Needs builder first; updateViews runs here, so the setters may be called in any order.
     */
    public TemperatureDialog2 show(){
        updateViews();
        dialog.show();
        return this;
    }

    /**
     * 体温整数部分
     */
    private NumberPicker.OnValueChangeListener integerListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // Copies the picker's current value into the shared static field that
            // temperatureResult formats.
            integerPart = integerPicker.getValue();
        }
    };

    /**
     * 体温小数部分
     */
    private NumberPicker.OnValueChangeListener decimalListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            decimalPart = decimalPicker.getValue();
        }
    };
}
