/*
 * Shows the labels from RecordViewIds.FLOW_TYPE_LABELS in a single NumberPicker and sends the
 * chosen index, not the label, to an OnBrandChangedListener each time the user scrolls. Index 1 is
 * preselected and is not sent.
 */
package com.jalnolor.shecare.common.baseview.pickerDialog.recordPickerDialog;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.RecordViewIds;

public class FlowBrandPickerView extends FrameLayout {
	
	private final NumberPicker picker;
	private OnBrandChangedListener listener;
	/**
	 * Holds the last index the user scrolled to; until then, its 1 matches the preselected item.
	 */
	private int value = 1;
	

	public FlowBrandPickerView(Context context) {
		super(context);
		View.inflate(context, R.layout.dialog_brand_record, this);
		
		picker = (NumberPicker) findViewById(R.id.brand_picker);
		picker.setDisplayedValues(RecordViewIds.FLOW_TYPE_LABELS);
		// The range 0–2 uses the first three entries of FLOW_TYPE_LABELS as the visible labels.
		picker.setMaxValue(2);
		picker.setMinValue(0);
		picker.setValue(1);
		picker.setOnValueChangedListener(valueChangeListener);
		picker.clearFocus();
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
	}
	
	private NumberPicker.OnValueChangeListener valueChangeListener = new NumberPicker.OnValueChangeListener() {
		
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			// Reads the picker itself rather than newVal; both hold the same index at this point.
			value = FlowBrandPickerView.this.picker.getValue();
			notifyBrandChanged();
		}
	};
	
	private void notifyBrandChanged() {
		if (listener != null) {
			listener.onTemperatureChanged(this, value);
		}
	}
	
	public void setOnBrandChangedListener(OnBrandChangedListener listener) {
		this.listener = listener;
	}
	
	public interface OnBrandChangedListener {
		void onTemperatureChanged(FlowBrandPickerView brandPickerView, int value);
	}
}
