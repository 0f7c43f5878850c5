/*
 * Shows one NumberPicker whose range, starting value and labels depend on the type string passed
 * to the constructor, and forwards each value the user scrolls to through OnBrandChangedListener.
 * The starting value is stored in value but never sent, so a caller must keep its own default
 * until the first change arrives.
 */
package com.jalnolor.shecare.common.baseview.pickerDialog;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.jalnolor.shecare.R;

public class CycleBrandPickerView extends FrameLayout {

	private final NumberPicker picker;
	private OnBrandChangedListener listener;
	private int value = 1;


	public CycleBrandPickerView(Context context, String type) {
		super(context);
		View.inflate(context, R.layout.dialog_brand_record, this);

		picker = (NumberPicker) findViewById(R.id.brand_picker);
		// A null type throws here. A type that matches none of the three branches leaves the
		// picker's range as the layout sets it and leaves value at 1.
		if(type.equals("经期")){
			picker.setMaxValue(15);
			picker.setMinValue(1);
			picker.setValue(5);
			value = 5;
		}else if(type.equals("周期")){
			picker.setMaxValue(55);
			picker.setMinValue(5);
			picker.setValue(28);
			value = 28;
		}else if(type.equals("是否规律")){
			// The two labels map index 0 to the first option and index 1 to the second, which is
			// why the range below is 0–1.
			picker.setDisplayedValues(REGULARITY_OPTIONS);
			picker.setMaxValue(1);
			picker.setMinValue(0);
			picker.setValue(0);
			value = 0;
		}
		picker.setOnValueChangedListener(valueChangeListener);
		picker.clearFocus();
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
	}

	public static final String[] REGULARITY_OPTIONS = {
			"Regular", "Irregular"
	};

	/**
	 * This instance initializer runs before the constructor body even though it is written later,
	 * so the listener is already non-null when the constructor registers it.
	 */
	private NumberPicker.OnValueChangeListener valueChangeListener = new NumberPicker.OnValueChangeListener() {

		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			value = CycleBrandPickerView.this.picker.getValue();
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
		void onTemperatureChanged(CycleBrandPickerView brandPickerView, int value);
	}
}
