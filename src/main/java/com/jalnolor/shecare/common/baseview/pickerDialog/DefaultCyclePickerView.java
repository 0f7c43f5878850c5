/*
 * Builds a single NumberPicker for one of three cycle settings, chosen by a Chinese or English
 * type string, and seeds it from values stored in UserInfoManager. When a stored value is 0, it
 * falls back to a fixed default. User changes are copied into selectedIndex and forwarded to the
 * registered OnBrandChangedListener, but the seeded value itself is never sent.
 */
package com.jalnolor.shecare.common.baseview.pickerDialog;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.info.UserInfoManager;

public class DefaultCyclePickerView extends FrameLayout {
	public static final String REGULARITY_OPTIONS[] = {
			"规律", "不规律"
	};
	private final NumberPicker picker;

	public DefaultCyclePickerView(Context context, String type) {
		super(context);
		View.inflate(context, R.layout.dialog_brand_record, this);
		// REGULARITY_OPTIONS is static, so rewriting it here changes the labels for every instance
		// and every other reader of the array. The most recently constructed view decides which
		// language the array holds.
		if (UserInfoManager.getInstance().getCurrentLanguate().equals("zh")) {
			REGULARITY_OPTIONS[0] = "规律";
			REGULARITY_OPTIONS[1] = "不规律";
		} else {
			REGULARITY_OPTIONS[0] = "Regular";
			REGULARITY_OPTIONS[1] = "Irregular";
		}

		picker = (NumberPicker) findViewById(R.id.brand_picker);
		if (type.equals("经期") || type.equals("Average Menstruation Length")) {
			picker.setMaxValue(15);
			picker.setMinValue(1);
			picker.setValue(getDefaultMensesLenBrand());
			// For example, a stored length of 0 gives 5 for both the picker and selectedIndex, and
			// a stored 7 gives 7.
			selectedIndex = getDefaultMensesLenBrand();
		} else if (type.equals("周期") || type.equals("Average Cycle Length")) {
			picker.setMaxValue(90);
			picker.setMinValue(20);
			picker.setValue(getDefaultPeriodLenBrand());
			selectedIndex = getDefaultPeriodLenBrand();
		} else if (type.equals("是否规律") || type.equals("Cycle Regularity")) {
			// The labels are set before the 0–1 range, so index 0 shows the first option and index
			// 1 the second.
			picker.setDisplayedValues(REGULARITY_OPTIONS);
			picker.setMaxValue(1);
			picker.setMinValue(0);
			picker.setValue(getDefaultMensesRegBrand());
			selectedIndex = getDefaultMensesRegBrand();
		}
		picker.setOnValueChangedListener(valueChangeListener);
		picker.clearFocus();
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
	}


	private OnBrandChangedListener listener;
	/**
	 * Its initializer runs before the constructor body although it is written after it, so the
	 * constructor's assignment wins. The value 1 remains only when the type matches no branch.
	 */
	private int selectedIndex = 1;

	private NumberPicker.OnValueChangeListener valueChangeListener = new NumberPicker.OnValueChangeListener() {

		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			selectedIndex = DefaultCyclePickerView.this.picker.getValue();
			notifyBrandChanged();
		}
	};

	private void notifyBrandChanged() {
		if (listener != null) {
			listener.onTemperatureChanged(this, selectedIndex);
		}
	}

	/**
	 * A stored 0 means no preference and maps to 5; any other stored number is returned unchanged.
	 */
	private int getDefaultMensesLenBrand() {
		if (UserInfoManager.getInstance().getMemory_preference_mensesLen() == 0) {
			return 5;
		} else {
			return UserInfoManager.getInstance().getMemory_preference_mensesLen();
		}
	}

	/**
	 * Any mensType other than 0 selects index 1, the second regularity option.
	 */
	private int getDefaultMensesRegBrand() {
		if (UserInfoManager.getInstance().getMensType() == 0) {
			return 0;
		} else {
			return 1;
		}
	}

	/**
	 * For example, a stored average of 0 gives 28 and a stored 32 gives 32.
	 */
	private int getDefaultPeriodLenBrand() {
		if (UserInfoManager.getInstance().getAveragePeriodLen() == 0) {
			return 28;
		} else {
			return UserInfoManager.getInstance().getAveragePeriodLen();
		}

	}

	public void setOnBrandChangedListener(OnBrandChangedListener listener) {
		this.listener = listener;
	}

	public interface OnBrandChangedListener {
		void onTemperatureChanged(DefaultCyclePickerView brandPickerView, int selectedIndex);
	}
}
