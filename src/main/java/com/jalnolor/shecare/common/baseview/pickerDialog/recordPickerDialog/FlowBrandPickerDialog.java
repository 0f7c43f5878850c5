/*
 * Wraps a BrandPickerView in an AlertDialog, so the listener it registers is BrandPickerView's
 * interface. The chosen index is tracked in selectedIndex, and on confirm the caller receives the
 * label at that index in RecordViewIds.FLOW_TYPE_LABELS.
 */
package com.jalnolor.shecare.common.baseview.pickerDialog.recordPickerDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.RecordViewIds;

public class FlowBrandPickerDialog extends AlertDialog implements DialogInterface.OnClickListener {
	private BrandPickerView brandPicker;
	private FlowBrandPickerDialog.OnBrandSetListener listener;
	/**
	 * Starts at 1 to match the picker's preselected item, because the view reports only later
	 * changes.
	 */
	private int selectedIndex = 1;
	
	public FlowBrandPickerDialog(Context context) {
		super(context);

		brandPicker = new BrandPickerView(context);
		setView(brandPicker);
		brandPicker.setOnBrandChangedListener(new BrandPickerView.OnBrandChangedListener() {

			@Override
			public void onTemperatureChanged(BrandPickerView brandPickerView, int value) {
				selectedIndex = value;
			}
		});
		setButton(context.getString(R.string.setting), this);
		// The cancel button has no listener, so onClick runs only for the confirm button and
		// cancelling sends nothing.
		setButton2(context.getString(R.string.cancel), (OnClickListener) null);
		setTitle(context.getString(R.string.paper_brand));
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (listener != null) {
			// For example, scrolling to index 0 sends FLOW_TYPE_LABELS[0], and confirming
			// untouched sends FLOW_TYPE_LABELS[1].
			listener.OnBrandSet(this, RecordViewIds.FLOW_TYPE_LABELS[selectedIndex]);
		}
	}
	
	public void setOnBrandSetListener(FlowBrandPickerDialog.OnBrandSetListener listener) {
		this.listener = listener;
	}
	
	public interface OnBrandSetListener {
		void OnBrandSet(AlertDialog dialog, String brandId);
	}
}
