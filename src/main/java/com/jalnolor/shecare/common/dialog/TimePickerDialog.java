/*
 * Shows a bottom-anchored dialog with a TimePicker and separate hour and minute NumberPickers, all
 * seeded from the millisecond timestamp passed to the constructor. builder() must run before the
 * other setters and show(), because it creates the dialog and looks up the views. The chosen time
 * lives in static fields, written when builder() runs and whenever the TimePicker reports a
 * change. The static timeResult() formats them, so the value is shared by all instances and
 * reflects the latest build or change. Each button setter runs the caller's listener and then
 * dismisses the dialog.
 */
package com.jalnolor.shecare.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;

import java.util.Calendar;

public class TimePickerDialog extends BaseDialog {
    private Context context;
    private LinearLayout container;
    private Button negativeButton;
    private Button positiveButton;
    private TimePicker timePicker;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;
    private Display display;
    private boolean hasTitle = false;
    private boolean hasMessage = false;
    private boolean positiveSet = false;
    private boolean negativeSet = false;
    private boolean is24Hour = false;
    /**
     * Static, so a later builder() call or TimePicker change from any instance overwrites the
     * value that timeResult() returns.
     */
    private static int selectedHour;
    private static int selectedMinute;
    private long timeMillis;

    public TimePickerDialog(Context context, long timemillis) {
        this.context = context;
        timeMillis = timemillis;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Pads single-digit values with a leading zero: hour 7 and minute 5 give 07:05, while hour 14
     * and minute 30 give 14:30.
     */
    public static String timeResult() {
        String hour = "" + selectedHour;
        if (hour.length() == 1) {
            hour = "0" + selectedHour;
        }
        String minute = "" + selectedMinute;
        if (minute.length() == 1) {
            minute = "0" + selectedMinute;
        }

        String result = hour + ":" + minute;

        return result;
    }

    public TimePickerDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.view_time_buttom_alertdialog, null);
        // 获取自定义Dialog布局中的控件
        container = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        negativeButton = (Button) view.findViewById(R.id.btn_neg);
        positiveButton = (Button) view.findViewById(R.id.btn_pos);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // 弹框显示在底部
        Window w = dialog.getWindow();
        // Gravity BOTTOM pins the window to the bottom edge; builder() later widens the container
        // to the display width.
        w.setGravity(Gravity.BOTTOM);

        timePicker = (TimePicker) view.findViewById(R.id.time_picker);
        // 24-hour mode follows the device's time format setting.
        is24Hour = android.text.format.DateFormat.is24HourFormat(context);

        timePicker.setIs24HourView(is24Hour);
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                selectedHour = hourOfDay;
                selectedMinute = minute;
            }
        });

        // Calendar uses the default time zone, so a timestamp at 09:15 local time makes
        // timeResult() return 09:15 even if the user changes nothing.
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(timeMillis);
        selectedHour = startCalendar.get(Calendar.HOUR_OF_DAY);
        selectedMinute = startCalendar.get(Calendar.MINUTE);

        timePicker.setCurrentHour(startCalendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(startCalendar.get(Calendar.MINUTE));
        hourPicker = (NumberPicker) view.findViewById(R.id.np_hour);
        hourPicker.setMaxValue(23);// 最大值
        hourPicker.setMinValue(0);// 最小值
        hourPicker.setValue(selectedHour);// 设置当前值
        // Pads single digits, e.g. 5 is shown as 05; the ranges 0–23 and 0–59 match HOUR_OF_DAY
        // and MINUTE, so the seeded values are always in range.
        hourPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                String tmpStr = String.valueOf(value);
                if (value < 10) {
                    tmpStr = "0" + tmpStr;
                }
                return tmpStr;
            }
        });

        // Blocking descendant focus keeps the picker's embedded text field from taking focus, so
        // values are changed by scrolling rather than typing.
        hourPicker.setDescendantFocusability(hourPicker.FOCUS_BLOCK_DESCENDANTS);
        hourPicker.clearFocus();
        hourPicker.setOnValueChangedListener(hourChangeListener);//监听值改变事件

        minutePicker = (NumberPicker) view.findViewById(R.id.np_minute);
        minutePicker.setMaxValue(59);// 最大值
        minutePicker.setMinValue(0);// 最小值
        minutePicker.setValue(selectedMinute);// 设置当前值
        minutePicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                String tmpStr = String.valueOf(value);
                if (value < 10) {
                    tmpStr = "0" + tmpStr;
                }
                return tmpStr;
            }
        });

        minutePicker.setDescendantFocusability(minutePicker.FOCUS_BLOCK_DESCENDANTS);
        minutePicker.clearFocus();
        minutePicker.setOnValueChangedListener(minuteChangeListener);//监听值改变事件

        // 调整dialog背景大小
        container.setLayoutParams(new FrameLayout.LayoutParams(display.getWidth(), FrameLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    /**
     * @category 是否可以取消
     */
    public TimePickerDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * @param str 取消按钮文字，为空时使用默认文字
     * @param listener
     */
    public TimePickerDialog setNegativeButton(String str, final View.OnClickListener listener) {
        negativeSet = true;
        // Only an empty string selects the default text; null is passed to setText as it is.
        if ("".equals(str)) {
            negativeButton.setText(context.getString(R.string.cancel));
        } else {
            negativeButton.setText(str);
        }
        negativeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The caller's listener runs before dismissal.
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * @param str 确定按钮文字，为空时使用默认文字
     * @param listener
     */
    public TimePickerDialog setPositiveButton(String str, final View.OnClickListener listener) {
        // Same rules as setNegativeButton, with R.string.sure as the default text.
        positiveSet = true;
        if ("".equals(str)) {
            positiveButton.setText(context.getString(R.string.sure));
        } else {
            positiveButton.setText(str);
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

    private NumberPicker.OnValueChangeListener hourChangeListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        }
    };
    private NumberPicker.OnValueChangeListener minuteChangeListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        }
    };

    /**
     * Requires builder() to have run first, since that is where the dialog is created.
     */
    public TimePickerDialog show() {
        dialog.show();
        return this;
    }
}
