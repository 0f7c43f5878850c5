package com.jalnolor.shecare.common.baseview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * Shows a temperature typed digit by digit as "dd.dd": two integer digits, the fixed decimal
 * point, two decimals. Digits fill the places from the left; an empty place shows "_". For
 * example the digits 3, 6, 5 read 36.5.
 */
public class InputTemperatureLayout extends LinearLayout {

    private static final int INTEGER_DIGITS = 2;
    private static final int MAX_DIGITS = 4;

    private final StringBuilder digits = new StringBuilder();
    private final TextView[] digitViews = new TextView[MAX_DIGITS];

    public InputTemperatureLayout(Context context) {
        super(context);
        init(context);
    }

    public InputTemperatureLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InputTemperatureLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        for (int i = 0; i < MAX_DIGITS; i++) {
            if (i == INTEGER_DIGITS) {
                addView(createText(context, "."));
            }
            digitViews[i] = createText(context, "_");
            addView(digitViews[i]);
        }
    }

    private TextView createText(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        textView.setTextColor(Color.parseColor("#444444"));
        textView.setGravity(Gravity.CENTER);
        int padding = (int) (4 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, 0, padding, 0);
        return textView;
    }

    private void refresh() {
        for (int i = 0; i < MAX_DIGITS; i++) {
            digitViews[i].setText(i < digits.length() ? String.valueOf(digits.charAt(i)) : "_");
        }
    }

    /**
     * Adds a digit at the next free place; a full input ignores it.
     */
    public void input(int digit) {
        if (digits.length() < MAX_DIGITS && digit >= 0 && digit <= 9) {
            digits.append(digit);
            refresh();
        }
    }

    /**
     * Removes the last digit and tells the listener whether the input is now empty.
     */
    public void delete(ClearListener listener) {
        if (digits.length() > 0) {
            digits.deleteCharAt(digits.length() - 1);
            refresh();
        }
        if (listener != null) {
            listener.clear(digits.length() == 0);
        }
    }

    /**
     * @param temperature digits without the point, e.g. "365" for 36.5 (see
     *                    TemperatureInputDialog.withTemperature)
     * @param replace     true replaces the current input, false appends to it
     */
    public void inputTemperature(String temperature, boolean replace) {
        if (replace) {
            digits.setLength(0);
        }
        if (temperature != null) {
            for (int i = 0; i < temperature.length() && digits.length() < MAX_DIGITS; i++) {
                char c = temperature.charAt(i);
                if (c >= '0' && c <= '9') {
                    digits.append(c);
                }
            }
        }
        refresh();
    }

    /**
     * The typed value; places not typed count as 0, so "365" gives 36.5.
     */
    public float getValue() {
        if (digits.length() == 0) {
            return 0f;
        }
        StringBuilder value = new StringBuilder();
        for (int i = 0; i < MAX_DIGITS; i++) {
            if (i == INTEGER_DIGITS) {
                value.append('.');
            }
            value.append(i < digits.length() ? digits.charAt(i) : '0');
        }
        return Float.parseFloat(value.toString());
    }

    public interface ClearListener {
        /**
         * @param isClear true when no digit is left
         */
        void clear(boolean isClear);
    }
}
