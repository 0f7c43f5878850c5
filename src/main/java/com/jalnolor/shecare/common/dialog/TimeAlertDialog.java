/*
 * Alert dialog with a title, a message, a time picker, separate hour and minute pickers, and up to
 * two buttons. builder() must run first, because every setter and show() write to the views it
 * looks up. The setters record which parts were supplied, and show() calls refreshButtons() to
 * make only those visible, adding a default confirm button when neither button was set. The chosen
 * time is held in static fields shared by every instance and updated by whichever picker moved
 * last; timeResult() formats it as HH:mm.
 */
package com.jalnolor.shecare.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.format.DateFormat;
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
import android.widget.TimePicker;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;

import java.util.Calendar;

public class TimeAlertDialog extends BaseDialog {

    private Context context;
    private TextView titleText, msgText;
    private Button posButton, negButton;
    private ImageView lineImage;
    private TimePicker timePicker;
    private NumberPicker hourPicker, minutePicker;

    /**
     * These flags only record which setters ran; refreshButtons() turns them into visibility at
     * show time, and nothing resets them.
     */
    private boolean hasTitle = false; // 判断是否有标题
    private boolean hasMsg = false; // 判断是否有Msg
    private boolean hasPositive = false; // 判断是否有确定按钮
    private boolean hasNegative = false; // 判断是否有取消按钮
    private boolean is24Hour = false; // 判断是否是24小时格式

    private Display display;

    private LinearLayout bgLayout;

    private long timeMillis ;

    /**
     * Static, so builder() or the pickers of any instance overwrite the value that timeResult()
     * reads, and the value remains after the dialog closes.
     */
    private static int selectedHour = 0 ;
    private static int selectedMinute = 0 ;

    public TimeAlertDialog(Context context, long timeMillis) {
        this.context = context;
        this.timeMillis = timeMillis ;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Reads the picker's current value, which equals newVal at this point.
     */
    private NumberPicker.OnValueChangeListener hourListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            selectedHour = hourPicker.getValue();
        }
    };

    private NumberPicker.OnValueChangeListener minuteListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            selectedMinute = minutePicker.getValue();
        }
    };


    public TimeAlertDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_time_alertdialog, null);

        // 获取自定义Dialog布局中的控件
        bgLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        titleText = (TextView) view.findViewById(R.id.txt_title);
        // Title, buttons and divider start hidden and refreshButtons() reveals them; the message
        // view keeps the visibility the layout gives it.
        titleText.setVisibility(View.GONE);
        msgText = (TextView) view.findViewById(R.id.txt_msg);
        negButton = (Button) view.findViewById(R.id.btn_neg);
        negButton.setVisibility(View.GONE);
        posButton = (Button) view.findViewById(R.id.btn_pos);
        posButton.setVisibility(View.GONE);
        lineImage = (ImageView) view.findViewById(R.id.img_line);
        lineImage.setVisibility(View.GONE);

        // Time Picker
        timePicker = (TimePicker) view.findViewById(R.id.time_picker);
        // Follows the device's 12/24-hour setting; this affects only the TimePicker, while the
        // hour NumberPicker always covers 0–23.
        is24Hour = DateFormat.is24HourFormat(context);
        timePicker.setIs24HourView(is24Hour);
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                selectedHour = hourOfDay ;
                selectedMinute = minute ;
            }
        });

        // Seeds the shared selection from the constructor's timestamp in the default time zone,
        // e.g. a local time of 07:05 sets hour 7 and minute 5 before any picker moves.
        Calendar calendar = Calendar.getInstance() ;
        calendar.setTimeInMillis(timeMillis);
        selectedHour = calendar.get(Calendar.HOUR_OF_DAY) ;
        selectedMinute = calendar.get(Calendar.MINUTE) ;

        // The TimePicker and both NumberPickers start on the same time but are not linked
        // afterwards; each writes the shared fields directly.
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

        // Hour Picker
        hourPicker = (NumberPicker) view.findViewById(R.id.np_hour);
        // Range 0–23, with a formatter that pads single digits so that 7 shows as "07".
        hourPicker.setMaxValue(23) ;
        hourPicker.setMinValue(0) ;
        hourPicker.setValue(selectedHour);
        hourPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                String container = String.valueOf(value) ;
                if (value < 10) {
                    container = "0" + container ;
                }
                return container;
            }
        });

        // Blocking descendant focus keeps the picker's inner text field from taking focus, so the
        // value is changed by scrolling rather than typing.
        hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        hourPicker.clearFocus();
        hourPicker.setOnValueChangedListener(hourListener);

        // Minute Picker
        minutePicker = (NumberPicker) view.findViewById(R.id.np_minute);
        minutePicker.setMaxValue(59) ;
        minutePicker.setMinValue(0) ;
        minutePicker.setValue(selectedMinute);
        minutePicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                String container = String.valueOf(value) ;
                if (value < 10) {
                    container = "0" + container ;
                }
                return container;
            }
        });

        minutePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        minutePicker.clearFocus();
        minutePicker.setOnValueChangedListener(minuteListener);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // 调整dialog背景大小
        bgLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (display
                .getWidth() * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));

        return this;
    }

    /**
     * Pads each part to two digits: hour 9 and minute 5 give "09:05", while 23 and 45 give
     * "23:45".
     */
    public static String timeResult() {
        String hour = selectedHour + "" ;
        String minute = selectedMinute + "" ;
        if (hour.length() == 1) {
            hour = "0" + hour ;
        }
        if (minute.length() == 1) {
            minute = "0" + minute ;
        }
        return hour + ":" + minute ;
    }

    public TimeAlertDialog setTitle(String title) {
        hasTitle = true;
        // An empty string falls back to a fixed placeholder text; null is not treated as empty and
        // goes straight to setText.
        if ("".equals(title)) {
            titleText.setText("标题");
        } else {
            titleText.setText(title);
        }
        return this;
    }

    public TimeAlertDialog setMsg(String msg) {
        hasMsg = true;
        if ("".equals(msg)) {
            msgText.setText("内容");
        } else {
            msgText.setText(msg);
        }
        return this;
    }

    /**
     * Needs builder() first, since the dialog is created there.
     */
    public TimeAlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public TimeAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        hasPositive = true;

        if ("".equals(text)) {
            posButton.setText(context.getString(R.string.sure));
        } else {
            posButton.setText(text);
        }
        posButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the caller's listener before dismissing; the listener is not checked for
                // null.
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public TimeAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        hasNegative = true;

        if ("".equals(text)) {
            negButton.setText(context.getString(R.string.cancel));
        } else {
            negButton.setText(text);
        }
        negButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    // 在show之前调用setPositiveButton/setNegativeButton来控制显示哪些按钮
    // 没有positive和negative的话会自动添加一个确定按钮
    private void refreshButtons() {
        // no title and no msg, set title to default
        if (!hasTitle && !hasMsg) {
            // With neither a title nor a message set, the title shows a fixed default text.
            titleText.setText("提示");
            titleText.setVisibility(View.VISIBLE);
        }

        // 显示title
        if (hasTitle) {
            titleText.setVisibility(View.VISIBLE);
        }

        // 显示Msg
        if (hasMsg) {
            msgText.setVisibility(View.VISIBLE);
        }

        // 如果positive和negative都不显示，则添加一个确认按钮
        if (!hasPositive && !hasNegative) {
            // The default button gets the single-button background and a listener that only
            // dismisses.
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

        // 如果同时存在positive和negative按钮
        if (hasPositive && hasNegative) {
            // With both buttons set, each gets a side-specific background and the divider line
            // between them is shown.
            posButton.setVisibility(View.VISIBLE);
            posButton.setBackgroundResource(R.drawable.alertdialog_right_selector);
            negButton.setVisibility(View.VISIBLE);
            negButton.setBackgroundResource(R.drawable.alertdialog_left_selector);

            lineImage.setVisibility(View.VISIBLE);
        }

        // 只有positive时
        if (hasPositive && !hasNegative) {
            posButton.setVisibility(View.VISIBLE);
            posButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }

        // 只有negative时
        if (!hasPositive && hasNegative) {
            negButton.setVisibility(View.VISIBLE);
            negButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
    }

    public TimeAlertDialog show() {
        // refreshButtons() runs on every show(), so setters called between two shows take effect
        // on the next one.
        refreshButtons();
        dialog.show();
        return this;
    }

}
