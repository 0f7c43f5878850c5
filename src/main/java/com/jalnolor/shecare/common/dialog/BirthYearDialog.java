/*
 * Shows a year picker inside an alert-style dialog and exposes the chosen year as a
 * first-of-January date string. builder() inflates the layout, hides the title, both buttons and
 * the divider, seeds the picker and creates the Dialog. The setters then record which parts the
 * caller filled in, and show() uses those flags to decide what becomes visible and how the buttons
 * are styled. The picked year lives in a static field, so dateResult() can be read from a button
 * listener, and it is shared by every instance: the latest builder() or scroll wins. Call
 * builder() before any setter or show().
 */
package com.jalnolor.shecare.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;

import java.util.Calendar;

public class BirthYearDialog extends BaseDialog {
    private Context context;
    private Display display;

    private LinearLayout rootLayout;
    private TextView titleView, messageView;
    private Button positiveButton, negativeButton;
    private ImageView lineView;
    private boolean titleSet = false, messageSet = false, positiveSet = false, negativeSet = false;

    private NumberPicker yearPicker;
    private static int selectedYear;
    private static int reservedS;
    
    private static int reservedR;
    private Calendar calendar;
    private String initialDate;

    /**
     * Month and day are always 01, so only the year varies; before any builder() call the year is
     * still 0, giving 0-01-01.
     */
    public static String dateResult() {
        String result = "";
        result += String.valueOf(selectedYear) + "-" + ("01") + "-" + ("01");
        return result;
    }

    private static int currentYear;

    public BirthYearDialog(Context context, String initialDate) {
        this.context = context;
        this.initialDate = initialDate;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public BirthYearDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.view_birth_year_alertdialog, null);

        // 获取自定义Dialog布局中的控件
        rootLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        titleView = (TextView) view.findViewById(R.id.txt_title);
        titleView.setVisibility(View.GONE);
        messageView = (TextView) view.findViewById(R.id.txt_msg);
        negativeButton = (Button) view.findViewById(R.id.btn_neg);
        negativeButton.setVisibility(View.GONE);
        positiveButton = (Button) view.findViewById(R.id.btn_pos);
        positiveButton.setVisibility(View.GONE);
        lineView = (ImageView) view.findViewById(R.id.img_line);
        lineView.setVisibility(View.GONE);

        calendar = Calendar.getInstance();
        // Only the first four characters are parsed as the year, so the string must start with
        // four digits or substring/parseInt throws; a null or empty date falls back to the current
        // year.
        if (initialDate != null && !"".equals(initialDate)) {
            selectedYear = Integer.parseInt(initialDate.substring(0, 4));
        } else {
            selectedYear = calendar.get(Calendar.YEAR);
        }
        currentYear = calendar.get(Calendar.YEAR);

        yearPicker = (NumberPicker) view.findViewById(R.id.date_picker);
        // The picker range runs from 1950 up to the current year, which is read once when the
        // dialog is built.
        yearPicker.setMaxValue(currentYear);
        yearPicker.setMinValue(1950);
        yearPicker.setValue(selectedYear);
        yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
                selectedYear = newValue;
            }
        });

        // Blocking descendant focus keeps the picker's inner text field from taking focus, so no
        // soft keyboard appears and the year changes only by scrolling.
        yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        yearPicker.clearFocus();

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // 调整dialog背景大小
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    /**
     * Needs builder() first, because the dialog is created there.
     */
    public BirthYearDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    /**
     * An empty message is replaced by a fixed placeholder, and messageSet makes show() reveal the
     * message view.
     */
    public BirthYearDialog setMsg(String msg) {
        messageSet = true;
        if ("".equals(msg)) {
            messageView.setText("内容");
        } else {
            messageView.setText(msg);
        }
        return this;
    }

    /**
     * The caller's listener runs before the dialog is dismissed, so it can still read dateResult()
     * and the dialog's views; the positive button follows the same order.
     */
    public BirthYearDialog setNegativeButton(String text, final View.OnClickListener listener) {
        negativeSet = true;
        if ("".equals(text)) {
            negativeButton.setText(context.getString(R.string.cancel));
        } else {
            negativeButton.setText(text);
        }
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public BirthYearDialog setPositiveButton(String text, final View.OnClickListener listener) {
        positiveSet = true;
        if ("".equals(text)) {
            positiveButton.setText(context.getString(R.string.sure));
        } else {
            positiveButton.setText(text);
        }
        positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * As with the message, an empty title becomes a placeholder, and titleSet makes show() reveal
     * the title view.
     */
    public BirthYearDialog setTitle(String title) {
        titleSet = true;
        if ("".equals(title)) {
            titleView.setText("标题");
        } else {
            titleView.setText(title);
        }
        return this;
    }

    /**
     * Visibility is settled only at show time, so the setters may be called in any order after
     * builder().
     */
    public BirthYearDialog show() {
        updateButtonVisibility();
        dialog.show();
        return this;
    }

    private void updateButtonVisibility() {
        // With neither a title nor a message set, a default title text is shown; with only a
        // message set, the title stays hidden.
        if (!titleSet && !messageSet) {
            titleView.setText("提示");
            titleView.setVisibility(View.VISIBLE);
        }

        if (titleSet) {
            titleView.setVisibility(View.VISIBLE);
        }
        if (messageSet) {
            messageView.setVisibility(View.VISIBLE);
        }

        // There are four button cases: with none set, a default positive button appears that only
        // dismisses; with both set, they get left and right backgrounds split by the divider line;
        // with exactly one set, that button appears alone with the single background.
        if (!positiveSet && !negativeSet) {
            positiveButton.setText("确定");
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        if (positiveSet && negativeSet) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(R.drawable.alertdialog_right_selector);

            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setBackgroundResource(R.drawable.alertdialog_left_selector);

            lineView.setVisibility(View.VISIBLE);
        }

        if (positiveSet && !negativeSet) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }

        if (!positiveSet && negativeSet) {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
    }
}
