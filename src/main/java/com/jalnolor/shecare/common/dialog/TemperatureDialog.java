/*
 * Builds a bottom-anchored dialog with two number pickers for the whole part and the hundredths of
 * a body temperature, in Celsius or Fahrenheit depending on the stored preference. builder sets
 * the ranges and defaults and writes them into static fields, which the pickers' change listeners
 * keep up to date. The static temperatureResult then formats those fields as text. Because the
 * fields are static, every instance shares them, and each builder call resets them. The setters
 * and show act on the dialog that builder creates, so builder must come first.
 */
package com.jalnolor.shecare.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;
import com.jalnolor.shecare.info.AppSessionState;

public class TemperatureDialog extends BaseDialog {
  private Context        context;
  private LinearLayout   layoutBg;
  private Button         negativeButton;
  private Button         positiveButton;
  private Display display;
  private boolean hasTitle    = false;
  private boolean hasMessage  = false;
  private boolean hasPositive = false;
  private boolean hasNegative = false;
  private NumberPicker integerPicker;
  private NumberPicker decimalPicker;
  /**
   * Static and shared; these initial values hold only until builder applies the defaults for the
   * unit.
   */
  private static int integerPart = 36;
  private static int decimalPart = 50;
  /**
   * Ignores the callback arguments and reads getValue, which already holds the new value.
   */
  private NumberPicker.OnValueChangeListener integerChangeListener = new NumberPicker.OnValueChangeListener() {
    @Override
    public void onValueChange(NumberPicker numberPicker, int i, int i2) {
      integerPart = integerPicker.getValue();
    }
  };
  private NumberPicker.OnValueChangeListener decimalChangeListener = new NumberPicker.OnValueChangeListener() {
    @Override
    public void onValueChange(NumberPicker numberPicker, int i, int i2) {
      decimalPart = decimalPicker.getValue();
    }
  };
  public TemperatureDialog(Context context) {
    this.context = context;
    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    display = windowManager.getDefaultDisplay();
  }
  /**
   * Pads the hundredths to two digits. Example: 36 and 5 give "36.05"; 97 and 70 give "97.70".
   */
  public static String temperatureResult(){
    String decimal = decimalPart+"";
    if (decimal.length() == 1){
      return integerPart + ".0" + decimalPart;
    }else {
      return integerPart + "." + decimalPart;
    }
  }
  public TemperatureDialog builder() {
    // get dialog_alert view
    View view = LayoutInflater.from(context).inflate(R.layout.view_temperature_buttom_alertdialog, null);

    // get control
    layoutBg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
    negativeButton = (Button) view.findViewById(R.id.btn_neg);
    positiveButton = (Button) view.findViewById(R.id.btn_pos);
    integerPicker =(NumberPicker)view.findViewById(R.id.temperature_degree_integer);
    // 1: 摄氏度，否则华氏度
    if (AppSessionState.getInstance().getMemory_preference_tempType() == 1) {
      integerPicker.setMaxValue(42);
      integerPicker.setMinValue(35);
      integerPart  = 36;
      decimalPart = 50;
    }else {
      integerPicker.setMaxValue(102);
      integerPicker.setMinValue(95);
      integerPart  = 97;
      decimalPart = 70;
    }
    // Comes after the range is set, because NumberPicker keeps setValue within its min and max.
    integerPicker.setValue(integerPart);
    integerPicker.setOnValueChangedListener(integerChangeListener);
    integerPicker.clearFocus();
    // Blocking descendant focus keeps the picker's text field from taking focus, so values change
    // by scrolling rather than typing.
    integerPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    decimalPicker =(NumberPicker)view.findViewById(R.id.temperature_degree_decimal);
    decimalPicker.setMaxValue(99);
    decimalPicker.setMinValue(0);
    // Shows hundredths below 10 with a leading zero, for example 5 as "05", which matches
    // temperatureResult.
    decimalPicker.setFormatter(new NumberPicker.Formatter() {
      @Override
      public String format(int i) {
        String tmpStr = String.valueOf(i);
        if (i < 10) {
          tmpStr = "0" + tmpStr;
        }
        return tmpStr;
      }
    });
    decimalPicker.setValue(decimalPart);
    decimalPicker.setOnValueChangedListener(decimalChangeListener);
    decimalPicker.clearFocus();
    decimalPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

    // define dialog style
    dialog = new Dialog(context, R.style.AlertDialogStyle);
    dialog.setContentView(view);
    // Pins the window to the bottom of the screen; the width is then set to the full display
    // width.
    dialog.getWindow().setGravity(Gravity.BOTTOM);

    // set dialog size
    layoutBg.setLayoutParams(new FrameLayout.LayoutParams(display.getWidth(),ViewGroup.LayoutParams.WRAP_CONTENT ));

    return this;
  }

  public TemperatureDialog setCancelable(boolean isCancelable) {
    dialog.setCancelable(isCancelable);
    return this;
  }


  /**
   * The listener must be non-null; it runs first, and then the dialog closes.
   */
  public TemperatureDialog setNegativeButton(String text, final View.OnClickListener listener) {
    hasNegative = true;
    // Only an exactly empty string falls back to the cancel string resource.
    if ("".equals(text)) {
      negativeButton.setText(context.getString(R.string.cancel));
    } else {
      negativeButton.setText(text);
    }
    negativeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.onClick(v);
        dialog.dismiss();
      }
    });
    return this;
  }

  public TemperatureDialog setPositiveButton(String text, final View.OnClickListener listener) {
    hasPositive = true;
    if ("".equals(text)) {
      positiveButton.setText(context.getString(R.string.sure));
    } else {
      positiveButton.setText(text);
    }
    positiveButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.onClick(v);
        dialog.dismiss();
      }
    });
    return this;
  }

  public TemperatureDialog show() {
    dialog.show();
    return this;
  }

}
