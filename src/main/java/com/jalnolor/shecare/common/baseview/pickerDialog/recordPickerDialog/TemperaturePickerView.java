/*
 * Shows two NumberPickers, one for whole degrees and one for the fraction, seeded from a reading
 * string. Their ranges come from the stored temperature-type preference: for type 1, degrees run
 * 35–42 with a fraction of 0–99; otherwise degrees run 95–102 with a fraction of 0–9. A change on
 * either wheel updates its field and sends both fields to the listener, so the untouched part
 * keeps its parsed value. The seeded reading itself is never sent.
 */
package com.jalnolor.shecare.common.baseview.pickerDialog.recordPickerDialog;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.info.UserInfoManager;

public class TemperaturePickerView extends FrameLayout {

	private final NumberPicker degreePicker;
	private final NumberPicker minutePicker;
	private OnTemperatureChangedListener listener;
	/**
	 * These initial values are overwritten by the parse in the constructor before any callback can
	 * read them.
	 */
	private int degree = 36;
	private int minute = 50;
	

	public TemperaturePickerView(Context context, String value) {
		super(context);
		View.inflate(context, R.layout.dialog_temperature_record, this);
		
		// value must start with the whole degrees and one separator, then the fraction digits, so
		// "36.50" gives 36 and 50. Other shapes throw.
		int separator = 0;
		while (Character.isDigit(value.charAt(separator))) {
			separator++;
		}
		degree = Integer.valueOf(value.substring(0, separator));
		minute = Integer.valueOf(value.substring(separator + 1));

		degreePicker = (NumberPicker) findViewById(R.id.temperature_degree);
		// The range is set before setValue, so the parsed degree is placed against these bounds
		// rather than the layout's.
		if (UserInfoManager.getInstance().getMemory_preference_tempType() == 1) {
			degreePicker.setMaxValue(42);
			degreePicker.setMinValue(35);
		} else {
			degreePicker.setMaxValue(102);
			degreePicker.setMinValue(95);
		}
		degreePicker.setValue(degree);
		degreePicker.setOnValueChangedListener(degreeChangeListener);
		degreePicker.clearFocus();
		degreePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		minutePicker = (NumberPicker) findViewById(R.id.temperature_minute);
		if (UserInfoManager.getInstance().getMemory_preference_tempType() == 1) {
			minutePicker.setMaxValue(99);
			minutePicker.setMinValue(0);
			// Pads single digits so that 5 shows as "05", matching the two-digit fraction the
			// dialog writes for this type. getValue still returns 5.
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
		} else {
			// Other types use a single fraction digit with no formatter, so the values 0–9 show
			// unpadded.
			minutePicker.setMaxValue(9);
			minutePicker.setMinValue(0);
		}
		minutePicker.setValue(minute);
		minutePicker.setOnValueChangedListener(minuteChangeListener);
		minutePicker.clearFocus();
		minutePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
	}
	
	private NumberPicker.OnValueChangeListener degreeChangeListener = new NumberPicker.OnValueChangeListener() {
		
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			degree = degreePicker.getValue();
			notifyTemperatureChanged();
		}
	};
	
	private NumberPicker.OnValueChangeListener minuteChangeListener = new NumberPicker.OnValueChangeListener() {
		
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			minute = minutePicker.getValue();
			notifyTemperatureChanged();
		}
	};
	
	/**
	 * Sends both fields even when only one wheel moved, so the receiver always holds a complete
	 * reading.
	 */
	private void notifyTemperatureChanged() {
		if (listener != null) {
			listener.onTemperatureChanged(this, degree, minute);
		}
	}
	
	public void setOnTemperatureChangedListener(OnTemperatureChangedListener listener) {
		this.listener = listener;
	}
	
	public interface OnTemperatureChangedListener {
		void onTemperatureChanged(TemperaturePickerView tempPickerView, int degree, int minute);
	}
}
