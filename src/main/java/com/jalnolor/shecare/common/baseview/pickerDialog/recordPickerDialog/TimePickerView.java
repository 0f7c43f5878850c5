/*
 * Shows two NumberPickers for hour 0–23 and minute 0–59, both with two-digit labels. They are
 * seeded from a millisecond time read through Calendar in the default time zone. A scroll on
 * either wheel updates its field and reports both fields to the OnDateTimeChangedListener, but the
 * seeded time is never reported.
 */
package com.jalnolor.shecare.common.baseview.pickerDialog.recordPickerDialog;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.jalnolor.shecare.R;

import java.util.Calendar;

public class TimePickerView extends FrameLayout {

	private final NumberPicker hourPicker;
	private final NumberPicker minutePicker;
	private OnDateTimeChangedListener listener;
	private int hour;
	private int minute;

	public TimePickerView(Context context, long timeMillis) {
		super(context);
		// For example, a time of 09:07 local gives hour 9 and minute 7; the date and seconds are
		// dropped.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeMillis);
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		View.inflate(context, R.layout.dialog_time_record, this);

		hourPicker = (NumberPicker) findViewById(R.id.np_hour);
		hourPicker.setMaxValue(23);
		hourPicker.setMinValue(0);
		hourPicker.setValue(hour);
		// The formatter changes only the label: 5 shows as "05" while getValue still returns 5.
		hourPicker.setFormatter(new NumberPicker.Formatter() {
			@Override
			public String format(int value) {
				String temValue = String.valueOf(value);
				if (value < 10) {
					temValue = "0" + temValue;
				}
				return temValue;
			}
		});
		// Blocks focus for the picker's child views, including its text field, so the wheel is
		// scrolled rather than edited.
		hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		hourPicker.clearFocus();
		hourPicker.setOnValueChangedListener(hourChangeListener);

		minutePicker = (NumberPicker) findViewById(R.id.np_minute);
		minutePicker.setMaxValue(59);
		minutePicker.setMinValue(0);
		minutePicker.setValue(minute);
		minutePicker.setFormatter(new NumberPicker.Formatter() {
			@Override
			public String format(int value) {
				String temValue = String.valueOf(value);
				if (value < 10) {
					temValue = "0" + temValue;
				}
				return temValue;
			}
		});
		minutePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		minutePicker.clearFocus();
		minutePicker.setOnValueChangedListener(minuteChangeListener);
	}

	private void hideKeyboard(Context context, View linearLayout) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(linearLayout.getWindowToken(), 0);// 强制隐藏键盘
	}

	private NumberPicker.OnValueChangeListener hourChangeListener = new NumberPicker.OnValueChangeListener() {

		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			hour = hourPicker.getValue();
			notifyDateTimeChanged();
		}
	};

	private NumberPicker.OnValueChangeListener minuteChangeListener = new NumberPicker.OnValueChangeListener() {

		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			minute = minutePicker.getValue();
			notifyDateTimeChanged();
		}
	};

	/**
	 * Sends both fields even when only one wheel moved, so the receiver always gets a full hour
	 * and minute pair.
	 */
	private void notifyDateTimeChanged() {
		if (listener != null) {
			listener.onDateTimeChanged(this, hour, minute);
		}
	}

	public void setOnDateTimeChangedListener(OnDateTimeChangedListener listener) {
		this.listener = listener;
	}

	public interface OnDateTimeChangedListener {
		void onDateTimeChanged(TimePickerView timePickerView, int hour, int minute);
	}
}
