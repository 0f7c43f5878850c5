/*
 * Shows a single NumberPicker for one profile value chosen by pickerType. Type 1 covers 1 to 15
 * with a default of 5, type 2 covers 20 to 90 with a default of 28, and type 3 is a two-entry
 * regular/irregular choice stored as index 0 or 1. The current value lives in the static
 * selectedValue, which builder seeds and the change listener updates, and callers read it through
 * myInfoResult(). Title, message and button setters only record flags and texts. show() then calls
 * updateButtons to decide visibility and backgrounds from those flags, so builder() must come
 * first and the setters may follow in any order.
 */
package com.jalnolor.shecare.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;
import com.jalnolor.shecare.info.AppSessionState;

public class MyInfoPickerDialog extends BaseDialog {
	
	private Context context;
	private TextView titleView;
	private TextView messageView;
	private Button negativeBtn;
	private Button positiveBtn;
	private NumberPicker picker;
	private ImageView dividerView;
	private LinearLayout bgLayout;
	private Display display;
	private boolean hasTitle = false;
	private boolean hasMessage = false;
	private boolean hasPositive = false;
	private boolean hasNegative = false;
	private int pickerType;
	/**
	 * Static, so every instance shares it: the most recent builder() or picker change wins, and a
	 * caller reads it after a button click.
	 */
	private static int selectedValue = 1;
	/**
	 * Public and static, and builder() overwrites its two entries in place according to the
	 * current language.
	 */
	public static final String[] regularityOptions = {"规律","不规律"};
	public static int myInfoResult() {
		return selectedValue;
	}
	
	public MyInfoPickerDialog(Context context,int pickerType) {
		this.context = context;
		this.pickerType = pickerType;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}
	
	/**
	 * A stored length of 0 is treated as unset and falls back to 5.
	 */
	private int getMenstruationLength() {
		if(AppSessionState.getInstance().getMemory_preference_mensesLen() == 0) {
			return 5;
		} else {
			return AppSessionState.getInstance().getMemory_preference_mensesLen();
		}
	}

	/**
	 * A stored average cycle of 0 falls back to 28.
	 */
	private int getCycleLength() {
		if(AppSessionState.getInstance().getAveragePeriodLen() == 0) {
			return 28;
		} else {
			return AppSessionState.getInstance().getAveragePeriodLen();
		}
	}
    private int getMensTypeIndex() {
       // Any non-zero mensType maps to index 1, so only 0 selects the first option.
       return  AppSessionState.getInstance().getMensType() == 0 ? 0 : 1;
    }

	private NumberPicker.OnValueChangeListener valueChangeListener = new NumberPicker.OnValueChangeListener() {

		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			// Reads the picker field, which holds the same value as newVal.
			selectedValue= MyInfoPickerDialog.this.picker.getValue();
		}
	};

	private void updateButtons() {
		// With neither title nor message set, a default title text is shown.
		if (!hasTitle && !hasMessage) {
			titleView.setText("提示");
			titleView.setVisibility(View.VISIBLE);
		}
		if (hasTitle) {
			titleView.setVisibility(View.VISIBLE);
		}
		if (hasMessage) {
			messageView.setVisibility(View.VISIBLE);
		}
		// With no buttons set, a single positive button appears that only dismisses the dialog.
		if (!hasPositive && !hasNegative) {
			positiveBtn.setText("确定");
			positiveBtn.setVisibility(View.VISIBLE);
			positiveBtn.setBackgroundResource(R.drawable.alertdialog_single_selector);
			positiveBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
		if (hasPositive && hasNegative) {
			positiveBtn.setVisibility(View.VISIBLE);
			positiveBtn.setBackgroundResource(R.drawable.alertdialog_right_selector);
			negativeBtn.setVisibility(View.VISIBLE);
			negativeBtn.setBackgroundResource(R.drawable.alertdialog_left_selector);
			dividerView.setVisibility(View.VISIBLE);
		}
		if (hasPositive && !hasNegative) {
			positiveBtn.setVisibility(View.VISIBLE);
			positiveBtn.setBackgroundResource(R.drawable.alertdialog_single_selector);
		}
		if (!hasPositive && hasNegative) {
			negativeBtn.setVisibility(View.VISIBLE);
			negativeBtn.setBackgroundResource(R.drawable.alertdialog_single_selector);
		}
	}
	
	public MyInfoPickerDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_myinfo_alertdialog, null);
		bgLayout = (LinearLayout)view.findViewById(R.id.lLayout_bg);
		titleView = (TextView) view.findViewById(R.id.txt_title);
		titleView.setVisibility(View.GONE);
		messageView = (TextView) view.findViewById(R.id.txt_msg);
		negativeBtn = (Button) view.findViewById(R.id.btn_neg);
		negativeBtn.setVisibility(View.GONE);
		positiveBtn = (Button) view.findViewById(R.id.btn_pos);
		positiveBtn.setVisibility(View.GONE);
		dividerView = (ImageView)view.findViewById(R.id.img_line);
		dividerView.setVisibility(View.GONE);
		// Runs before the picker receives the array, so the labels shown match the language; any
		// value other than "zh" gets the English labels.
		if (AppSessionState.getInstance().getCurrentLanguate().equals("zh")) {
			regularityOptions[0] = "规律";
			regularityOptions[1] = "不规律";
		} else {
			regularityOptions[0] = "Regular";
			regularityOptions[1] = "Irregular";
		}
		picker = (NumberPicker) view.findViewById(R.id.myinfo_picker);
		if(pickerType==1){
			picker.setMaxValue(15);
			picker.setMinValue(1);
			picker.setValue(getMenstruationLength());
			selectedValue = picker.getValue();
		}else if(pickerType==2){
		    picker.setMaxValue(90);
		    picker.setMinValue(20);
		    picker.setValue(getCycleLength());
		    selectedValue = picker.getValue();
		}else if (pickerType == 3) {
            // The two labels cover exactly the 0 to 1 range set next, and selectedValue holds the
            // index rather than the label.
            picker.setDisplayedValues(regularityOptions);
            picker.setMaxValue( 1);
            picker.setMinValue(0);
            picker.setValue(getMensTypeIndex());
            selectedValue = getMensTypeIndex();
        }
		picker.setOnValueChangedListener(valueChangeListener);
		picker.clearFocus();
		// Blocking descendant focus stops the picker's text field from taking focus and opening
		// the keyboard.
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);// 禁止弹出输入框
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		bgLayout.setLayoutParams(
				new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public MyInfoPickerDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public MyInfoPickerDialog setTitle(String title) {
		hasTitle = true;
		// An empty string is replaced by a placeholder; any other text is used as given.
		if ("".equals(title)) {
			titleView.setText("标题");
		} else {
			titleView.setText(title);
		}
		return this;
	}

	public MyInfoPickerDialog setMsg(String msg) {
		hasMessage = true;
		if ("".equals(msg)) {
			messageView.setText("内容");
		} else {
			messageView.setText(msg);
		}
		return this;
	}
	
	public MyInfoPickerDialog setPositiveButton(String text, final View.OnClickListener listener) {
		hasPositive = true;
		if ("".equals(text)) {
			positiveBtn.setText(context.getString(R.string.sure));
		} else {
			positiveBtn.setText(text);
		}
		// The caller's listener runs before the dialog is dismissed and is invoked without a null
		// check.
		positiveBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	public MyInfoPickerDialog setNegativeButton(String text, final View.OnClickListener listener) {
		hasNegative = true;
		if ("".equals(text)) {
			negativeBtn.setText(context.getString(R.string.cancel));
		} else {
			negativeBtn.setText(text);
		}
		negativeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}
	
	public MyInfoPickerDialog show() {
		updateButtons();
		dialog.show();
		return this;
	}

}
