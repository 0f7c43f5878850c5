/*
 * Wraps a TemperaturePickerView in an AlertDialog. It parses the starting reading into a whole
 * part and a fractional part, keeps both current from the view's change callbacks, and on confirm
 * turns them back into a string. The unit sign in that string is chosen by the stored
 * temperature-type preference.
 */
package com.jalnolor.shecare.common.baseview.pickerDialog.recordPickerDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.info.UserInfoManager;

public class TemperaturePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {
	private TemperaturePickerView picker;
	private OnTemperatureSetListener listener;
	private int degree = 36;
	private int minute = 50;

	public TemperaturePickerDialog(Context context, String value) {
		super(context);

		// The view parses the same string first, so a malformed value throws from its constructor
		// before the parse below runs.
		picker = new TemperaturePickerView(context, value);
		
		// The parse is repeated here because the view reports only changes, so a dialog confirmed
		// untouched still returns the starting reading. The string must end in digits, since a
		// trailing unit sign makes Integer.valueOf throw.
		int separator = 0;
		while (Character.isDigit(value.charAt(separator))) {
			separator++;
		}
		degree = Integer.valueOf(value.substring(0, separator));
		minute = Integer.valueOf(value.substring(separator + 1));
		setView(picker);
		picker.setOnTemperatureChangedListener(new TemperaturePickerView.OnTemperatureChangedListener() {
			
			@Override
			public void onTemperatureChanged(TemperaturePickerView _picker, int degree, int minute) {
				TemperaturePickerDialog.this.degree = degree;
				TemperaturePickerDialog.this.minute = minute;
			}
		});
		setButton(context.getString(R.string.setting), this);
		// The cancel button has no listener, so only the confirm button reaches onClick.
		setButton2(context.getString(R.string.cancel), (OnClickListener) null);
		setTitle(context.getString(R.string.bbt_set));
	}

	/**
	 * A degree under 10 gets a leading zero. With tempType 1, the fraction is padded to two digits
	 * and ℃ is appended, so 36 and 5 give "36.05℃". Otherwise the fraction is written unpadded
	 * with ℉, so 98 and 6 give "98.6℉".
	 */
	private String formatTemperature(int degree, int minute) {
		String temp = String.valueOf(degree);
		if (degree < 10) {
			temp = "0" + temp;
		}
		temp += ".";
		String temMinute = String.valueOf(minute);
		if (UserInfoManager.getInstance().getMemory_preference_tempType() == 1) {
			if (minute < 10) {
				temMinute = "0" + temMinute;
			}
			temp += temMinute;
			temp += "℃";
		} else {
			temp += minute;
			temp += "℉";

		}
		return temp;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (listener != null) {
			listener.OnTemperatureSet(this, formatTemperature(degree, minute));
		}
		
	}
	
	public void setOnTemperatureeSetListener(OnTemperatureSetListener listener) {
		this.listener = listener;
	}
	
	public interface OnTemperatureSetListener {
		void OnTemperatureSet(AlertDialog dialog, String format);
	}
}
