/*
 * Builds an alert-style dialog holding a date picker, with an optional title, message and up to
 * two buttons, and exposes the picked date through the static dateResult. builder must run before
 * any setter, because the setters write to views that builder creates. The setters only record
 * flags and texts; show then calls refreshButtons to turn those flags into visible views and
 * button backgrounds. The chosen year, month and day live in static fields shared by every
 * instance, so dateResult reports the last date built or picked in any DateDialog.
 */
package com.jalnolor.shecare.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;

import java.util.Calendar;

public class DateDialog extends BaseDialog {
  private Context    context;
  private Dialog     dateDialog;
  private LinearLayout layoutBg;
  private TextView   titleView;
  private TextView   messageView;
  private Button     negativeButton;
  private Button     positiveButton;
  private ImageView  lineView;
  private DatePicker datePicker;
  private Display display;
  private boolean hasTitle    = false;
  private boolean hasMessage  = false;
  private boolean hasPositive = false;
  private boolean hasNegative = false;
  private Calendar calendar;
  /**
   * Month is zero-based, as in Calendar and DatePicker; dateResult adds 1 back.
   */
  private static int year;
  private static int month;
  private static int day;
  private String initialDate;

  public DateDialog(Context context, String initialDate) {
    this.context = context;
    this.initialDate = initialDate;
    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    display = windowManager.getDefaultDisplay();
  }

  /**
   * Formats the shared fields as year-month-day with a two-digit month and day. Example: month 2
   * and day 7 give the month text "03" and the day text "07".
   */
  public static String dateResult(){
    String month_str = month + 1 + "";
    if (month_str.length() == 1){
      month_str = "0" + month_str;
    }
    String day_str = day + "";
    if (day_str.length() == 1){
      day_str = "0" + day;
    }
    return year + "-" + month_str + "-" + day_str;
  }
  private void refreshButtons(){
    // With neither a title nor a message set, a fallback title text is shown.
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
    // With no button configured, a single positive button is added that only closes the dialog.
    // The other branches pick left, right or single backgrounds so that adjacent buttons and the
    // divider line match.
    if (!hasPositive && !hasNegative) {
      positiveButton.setText("确定");
      positiveButton.setVisibility(View.VISIBLE);
      positiveButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
      positiveButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dateDialog.dismiss();
        }
      });
    }
    if (hasPositive && hasNegative) {
      positiveButton.setVisibility(View.VISIBLE);
      positiveButton.setBackgroundResource(R.drawable.alertdialog_right_selector);
      negativeButton.setVisibility(View.VISIBLE);
      negativeButton.setBackgroundResource(R.drawable.alertdialog_left_selector);
      lineView.setVisibility(View.VISIBLE);
    }
    if (hasPositive && !hasNegative) {
      positiveButton.setVisibility(View.VISIBLE);
      positiveButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
    }
    if (!hasPositive && hasNegative) {
      negativeButton.setVisibility(View.VISIBLE);
      negativeButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
    }
  }
  public DateDialog builder() {
    // get dialog_alert view
    View view = LayoutInflater.from(context).inflate(R.layout.view_date_alertdialog,null);

    // get control
    layoutBg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
    titleView = (TextView) view.findViewById(R.id.txt_title);
    titleView.setVisibility(View.GONE);
    messageView = (TextView) view.findViewById(R.id.txt_msg);
    negativeButton = (Button) view.findViewById(R.id.btn_neg);
    negativeButton.setVisibility(View.GONE);
    positiveButton = (Button) view.findViewById(R.id.btn_pos);
    positiveButton.setVisibility(View.GONE);
    lineView = (ImageView) view.findViewById(R.id.img_line);
    lineView.setVisibility(View.GONE);

    calendar = Calendar.getInstance();
    //通过传递过来的最新日期参数进行初始化，没有的话就设置为当前时间
    if(initialDate == null || initialDate.equals("")){
      year = calendar.get(Calendar.YEAR);
      //注意 DatePciker里的month是从0到11的
      month = calendar.get(Calendar.MONTH);
      day = calendar.get(Calendar.DAY_OF_MONTH);
    }else {
      // A non-empty initialDate must have the year at 0-3, the month at 5-6 and the day at 8-9, as
      // in yyyy-MM-dd. A shorter or non-numeric string makes substring or parseInt throw. The
      // month in the string is one-based, hence the minus 1.
      year = Integer.parseInt(initialDate.substring(0, 4));
      month = Integer.parseInt(initialDate.substring(5, 7)) - 1;
      day = Integer.parseInt(initialDate.substring(8, 10));
    }
    datePicker = (DatePicker) view.findViewById(R.id.date_picker);
    // The listener writes each change straight into the static fields, so dateResult follows the
    // picker without reading it back.
    datePicker.init(year,month,day,new DatePicker.OnDateChangedListener(){
      @Override
      public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        DateDialog.year = year;
        DateDialog.month = monthOfYear;
        DateDialog.day = dayOfMonth;
      }
    });
    // Caps the picker at the current moment, so future dates cannot be chosen.
    datePicker.setMaxDate(System.currentTimeMillis());
    // define dialog style
    dateDialog = new Dialog(context, R.style.AlertDialogStyle);
    dateDialog.setContentView(view);

    // set dialog size
    layoutBg.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85),ViewGroup.LayoutParams.WRAP_CONTENT));

    return this;
  }

  /**
   * Acts on dateDialog, which builder creates, so this must follow builder.
   */
  public DateDialog setCancelable(boolean isCancelable) {
    dateDialog.setCancelable(isCancelable);
    return this;
  }

  public DateDialog setMsg(String msg) {
    hasMessage = true;
    // Only an exactly empty string gets the placeholder; any other text is shown as given.
    if ("".equals(msg)) {
      messageView.setText("内容");
    } else {
      messageView.setText(msg);
    }

    return this;
  }

  public DateDialog setNegativeButton(String text, final View.OnClickListener listener) {
    hasNegative = true;
    if ("".equals(text)) {
      negativeButton.setText(context.getString(R.string.cancel));
    } else {
      negativeButton.setText(text);
    }
    // The listener must be non-null; it runs first, and then the dialog closes whatever the
    // listener does.
    negativeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.onClick(v);
        dateDialog.dismiss();
      }
    });
    return this;
  }

  public DateDialog setPositiveButton(String text, final View.OnClickListener listener) {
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
        dateDialog.dismiss();
      }
    });
    return this;
  }

  public DateDialog setTitle(String title) {
    hasTitle = true;
    if ("".equals(title)) {
      titleView.setText("标题");
    } else {
      titleView.setText(title);
    }
    return this;
  }

  /**
   * refreshButtons runs here, after all setters, so flags set in any order take effect.
   */
  public void show() {
    refreshButtons();
    dateDialog.show();
  }

}
