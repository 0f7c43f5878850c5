/*
 * Wraps a TimePickerView in an AlertDialog and holds the picked hour and minute in a Calendar
 * seeded from the given time. On confirm, it sends them to the caller as a zero-padded "HH:mm"
 * string.
 */
package com.jalnolor.shecare.common.baseview.pickerDialog.recordPickerDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.jalnolor.shecare.R;

import java.util.Calendar;

public class TimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {
	private TimePickerView timeView;
	private OnDateTimeSetListener listener;
	/**
	 * Starts at the current time but is reset to timeMillis in the constructor. Only its hour and
	 * minute fields are ever read.
	 */
	private Calendar calendar = Calendar.getInstance();

	public TimePickerDialog(Context context, long timeMillis) {
		super(context);

		timeView = new TimePickerView(context, timeMillis);
		setView(timeView);
		timeView.setOnDateTimeChangedListener(new TimePickerView.OnDateTimeChangedListener() {

			@Override
			public void onDateTimeChanged(TimePickerView timePickerView, int hour, int minute) {
				calendar.set(Calendar.HOUR_OF_DAY, hour);
				calendar.set(Calendar.MINUTE, minute);
				// Seconds are cleared on each change; formatTime reads only the hour and minute.
				calendar.set(Calendar.SECOND, 0);
			}
		});
		setButton(context.getString(R.string.setting), this);
		// The cancel button has no listener, so only the confirm button reaches onClick.
		setButton2(context.getString(R.string.cancel), (OnClickListener) null);
		// The listener fires only when the user scrolls, so setting the time after attaching it
		// loses no change.
		calendar.setTimeInMillis(timeMillis);
		setTitle(context.getString(R.string.time_setting));
	}

	/**
	 * For example, 7 and 5 give "07:05", and 13 and 45 give "13:45".
	 */
	private String formatTime(int hour, int minute) {
		String time = String.valueOf(hour);
		if (hour < 10) {
			time = "0" + time;
		}
		time += ":";
		String temMinute = String.valueOf(minute);
		if (minute < 10) {
			temMinute = "0" + temMinute;
		}
		time += temMinute;
		return time;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (listener != null) {
			listener.OnDateTimeSet(this, formatTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
		}
	}

	public void setOnDateTimeSetListener(OnDateTimeSetListener listener) {
		this.listener = listener;
	}

	public interface OnDateTimeSetListener {
		void OnDateTimeSet(AlertDialog dialog, String format);
	}
}
