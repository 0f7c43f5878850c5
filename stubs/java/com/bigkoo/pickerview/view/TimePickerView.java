// Stand-in for TimePickerView of the com.bigkoo.pickerview picker library (not served by any registry here).
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;
import java.util.Date;

/**
 * A bottom dialog with a cancel button, a title and a submit button over one wheel per shown field
 * (year, month, day, hour, minute, second). Submit hands the chosen time to the listener and closes.
 */
public class TimePickerView {

    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    private final long mMinMillis;
    private final long mMaxMillis;

    private final TimePickerBuilder mOptions;
    private final Calendar mCalendar = Calendar.getInstance();
    private final NumberPicker[] mWheels = new NumberPicker[6];
    private Dialog mDialog;
    private View mClickView;

    public TimePickerView(TimePickerBuilder options) {
        mOptions = options;
        Calendar min = Calendar.getInstance();
        min.clear();
        min.set(START_YEAR, Calendar.JANUARY, 1);
        Calendar max = Calendar.getInstance();
        max.clear();
        max.set(END_YEAR, Calendar.DECEMBER, 31, 23, 59, 59);
        long minMillis = min.getTimeInMillis();
        long maxMillis = max.getTimeInMillis();
        if (options.startDate != null) {
            minMillis = Math.max(minMillis, options.startDate.getTimeInMillis());
        }
        if (options.endDate != null) {
            maxMillis = Math.min(maxMillis, options.endDate.getTimeInMillis());
        }
        mMinMillis = minMillis;
        mMaxMillis = Math.max(minMillis, maxMillis);
        if (options.date != null) {
            mCalendar.setTimeInMillis(options.date.getTimeInMillis());
        }
        mCalendar.set(Calendar.MILLISECOND, 0);
        clearHiddenTimeFields();
        clampToRange();
    }

    public void show() {
        show(null);
    }

    public void show(View clickView) {
        mClickView = clickView;
        if (mDialog == null) {
            mDialog = createDialog(mOptions.context);
        }
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    /** Sets the time the wheels show. */
    public void setDate(Calendar date) {
        if (date == null) {
            return;
        }
        mCalendar.setTimeInMillis(date.getTimeInMillis());
        mCalendar.set(Calendar.MILLISECOND, 0);
        clearHiddenTimeFields();
        clampToRange();
        syncWheels();
    }

    /** Keeps the chosen time inside the allowed range. */
    private void clampToRange() {
        long t = mCalendar.getTimeInMillis();
        if (t < mMinMillis) {
            mCalendar.setTimeInMillis(mMinMillis);
        } else if (t > mMaxMillis) {
            mCalendar.setTimeInMillis(mMaxMillis);
        }
    }

    /** Hidden hour, minute and second wheels count as 0; hidden date wheels keep the start date. */
    private void clearHiddenTimeFields() {
        int[] fields = {Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
        for (int i = 0; i < 3; i++) {
            if (!mOptions.type[3 + i]) {
                mCalendar.set(fields[i], 0);
            }
        }
    }

    private Dialog createDialog(Context context) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0xFFF5F5F5);
        int pad = dp(context, 15);
        TextView cancel = button(context, context.getString(android.R.string.cancel), mOptions.cancelColor, pad);
        TextView submit = button(context, mOptions.submitText != null ? mOptions.submitText
                : context.getString(android.R.string.ok), mOptions.submitColor, pad);
        TextView title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setTextColor(mOptions.titleColor);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, mOptions.titleSize);
        if (mOptions.titleText != null) {
            title.setText(mOptions.titleText);
        }
        bar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(context, 44)));
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(context, 44)));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        int[] fields = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY,
                Calendar.MINUTE, Calendar.SECOND};
        for (int i = 0; i < 6; i++) {
            if (!mOptions.type[i]) {
                continue;
            }
            final int index = i;
            final int field = fields[i];
            NumberPicker wheel = new NumberPicker(context);
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            wheel.setWrapSelectorWheel(false);
            wheel.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return index == 0 ? String.valueOf(value) : String.format("%02d", value);
                }
            });
            wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    onWheelChanged(field, newVal);
                }
            });
            mWheels[i] = wheel;
            wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        syncWheels();

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(mOptions.isDialog ? Gravity.CENTER : Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = mOptions.isDialog
                    ? (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f)
                    : ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (mOptions.timeSelectListener != null) {
                    mOptions.timeSelectListener.onTimeSelect(new Date(mCalendar.getTimeInMillis()), mClickView);
                }
            }
        });
        return dialog;
    }

    private void onWheelChanged(int field, int value) {
        if (field == Calendar.MONTH) {
            value -= 1; // the wheel shows months 1..12
        }
        if (field == Calendar.YEAR || field == Calendar.MONTH) {
            // keep the day inside the new month
            int day = mCalendar.get(Calendar.DAY_OF_MONTH);
            mCalendar.set(Calendar.DAY_OF_MONTH, 1);
            mCalendar.set(field, value);
            mCalendar.set(Calendar.DAY_OF_MONTH, Math.min(day, mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        } else {
            mCalendar.set(field, value);
        }
        clampToRange();
        syncWheels();
    }

    private void syncWheels() {
        Calendar min = Calendar.getInstance();
        min.setTimeInMillis(mMinMillis);
        Calendar max = Calendar.getInstance();
        max.setTimeInMillis(mMaxMillis);
        set(0, min.get(Calendar.YEAR), max.get(Calendar.YEAR), mCalendar.get(Calendar.YEAR));
        set(1, 1, 12, mCalendar.get(Calendar.MONTH) + 1);
        set(2, 1, mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
        set(3, 0, 23, mCalendar.get(Calendar.HOUR_OF_DAY));
        set(4, 0, 59, mCalendar.get(Calendar.MINUTE));
        set(5, 0, 59, mCalendar.get(Calendar.SECOND));
    }

    private void set(int index, int min, int max, int value) {
        NumberPicker wheel = mWheels[index];
        if (wheel == null) {
            return;
        }
        if (wheel.getValue() > max) {
            wheel.setValue(max);
        }
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setValue(value);
    }

    private static TextView button(Context context, String text, int color, int pad) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(pad, 0, pad, 0);
        return tv;
    }

    private static int dp(Context context, float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }
}
