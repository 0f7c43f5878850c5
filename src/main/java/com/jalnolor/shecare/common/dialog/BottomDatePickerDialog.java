/*
 * Shows a bottom-anchored date picker dialog whose chosen date is read back through the static
 * dateResult() as a yyyy-MM-dd string. builder() must run first: it inflates the layout, seeds the
 * picker from initialDate or today, and creates the dialog that the chained setters and show()
 * use. The setters record which parts were configured, and show() applies those flags to button
 * visibility before displaying. The selected year, month and day are static, so every instance
 * shares one picked date.
 */
package com.jalnolor.shecare.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;

import java.util.Calendar;

public class BottomDatePickerDialog extends BaseDialog {

    private Context context; // 传入的上下文
    private Display display;// 手机屏幕的对象

    private LinearLayout bgLayout; // 整个对话框LinearLayout对象
    private Button negativeButton; // 负面按钮
    private Button positiveButton; // 正面按钮

    private boolean hasTitle = false; // 标题信息是否被设置
    private boolean hasMessage = false; // 内容信息是否被设置
    private boolean hasPositive = false; // 正面按钮是否被设置
    private boolean hasNegative = false; // 负面按钮是否被设置

    private Calendar calendar; // 日历对象
    private DatePicker datePicker; // 日期组件
    private String initialDate;

    /**
     * Shared by all instances and written both by builder() and by the picker's change listener,
     * so dateResult() reports whichever dialog changed them last.
     */
    private static int selectedYear;
    /**
     * Zero-based, as Calendar and DatePicker use it; dateResult() adds one.
     */
    private static int selectedMonth;
    private static int selectedDay;
    private TextView messageView;

    public BottomDatePickerDialog(Context context, String initialDate) {
        super();
        this.context = context;
        this.initialDate = initialDate;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    // 获取返回的时间
    public static String dateResult() {
        String resultMonth = (selectedMonth + 1) + "";
        if (resultMonth.length() == 1) {
            resultMonth = "0" + resultMonth;
        }
        String resultDay = selectedDay + "";
        if (resultDay.length() == 1) {
            resultDay = "0" + resultDay;
        }
        return selectedYear + "-" + resultMonth + "-" + resultDay;
    }

    // 设置对话框是否被取消
    public BottomDatePickerDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    // 设置对话框标题
    public BottomDatePickerDialog setTitle(String title) {
        // Only marks a title as set; no view is updated here.
        hasTitle = true;
        "".equals(title);
        return this;
    }

    // 设置对话框信息
    public BottomDatePickerDialog setMsg(String msg) {
        // Requires builder() to have run, since messageView is assigned there; an empty string
        // shows the placeholder text instead.
        hasMessage = true;
        if ("".equals(msg)) {
            messageView.setText("内容");
        } else {
            messageView.setText(msg);
        }
        return this;
    }

    // 设置对话框是否有负面回应的按钮
    public BottomDatePickerDialog setNegativeButton(String text, final View.OnClickListener listener) {
        // The flag is read by updateButtonVisibility() when show() runs; an empty label falls back
        // to the cancel string resource.
        hasNegative = true;
        if ("".equals(text)) {
            negativeButton.setText(context.getString(R.string.cancel));
        } else {
            negativeButton.setText(text);
        }

        // 按钮监听
        negativeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The caller's listener runs first, then the dialog closes, so the listener can
                // still read dateResult() while the dialog is open.
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    // 设置对话框是否有正面回应的按钮
    public BottomDatePickerDialog setPositiveButton(String text, final View.OnClickListener listener) {
        // Same contract as setNegativeButton, with the sure string as the default label.
        hasPositive = true;
        if ("".equals(text)) {
            positiveButton.setText(context.getString(R.string.sure));
        } else {
            positiveButton.setText(text);
        }

        // 按钮监听
        positiveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    // 设置对话框按钮
    private void updateButtonVisibility() {
        // 设置内容
        if (hasMessage) {
            messageView.setVisibility(View.VISIBLE);
        }

        // With no button configured, a lone positive button that only dismisses is shown, so the
        // dialog can still be closed.
        if ((!hasPositive) && (!hasNegative)) {
            // 没有设置按钮
            positiveButton.setText("确定");
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        if ((hasPositive) && (hasNegative)) {
            // 两个按钮都设置了
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(R.drawable.trans_bg);
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setBackgroundResource(R.drawable.trans_bg);
        }

        if ((hasPositive) && (!hasNegative)) {
            // 只设置了正面按钮
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(R.drawable.trans_bg);
        }

        if ((!hasPositive) && (hasNegative)) {
            // 只设置了负面按钮
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setBackgroundResource(R.drawable.trans_bg);
        }
    }

    public BottomDatePickerDialog show() {
        // Must run before dialog.show() so visibility reflects every setter called since
        // builder().
        updateButtonVisibility(); // 预先设置按钮
        dialog.show();
        return this;
    }

    /**
     * Creates the views and the dialog; every other instance method depends on the fields assigned
     * here.
     */
    public BottomDatePickerDialog builder() {
        // 加载对话框布局
        View view = LayoutInflater.from(context).inflate(R.layout.view_date_alert_bottom_dialog, null);

        // 获取自定义Dialog布局中的控件
        bgLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        messageView = (TextView) view.findViewById(R.id.txt_msg);

        negativeButton = (Button) view.findViewById(R.id.btn_neg);
        negativeButton.setVisibility(View.GONE);

        positiveButton = (Button) view.findViewById(R.id.btn_pos);
        positiveButton.setVisibility(View.GONE);

        calendar = Calendar.getInstance();
        // A non-empty initialDate is read by fixed positions, so it must be laid out as
        // yyyy-MM-dd; a shorter string makes substring throw.
        if (initialDate != null && !"".equals(initialDate)) {
            selectedYear = Integer.parseInt(initialDate.substring(0, 4));
            // Subtracts one because the text month is one-based while Calendar months are
            // zero-based, so "07" becomes 6.
            selectedMonth = Integer.parseInt(initialDate.substring(5, 7)) - 1;
            selectedDay = Integer.parseInt(initialDate.substring(8, 10));
        } else {
            selectedYear = calendar.get(Calendar.YEAR);
            selectedMonth = calendar.get(Calendar.MONTH);
            selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
        }
        datePicker = (DatePicker) view.findViewById(R.id.date_picker);

        // The listener keeps the static fields in step with every scroll of the picker, which is
        // how dateResult() sees the user's choice.
        datePicker.init(selectedYear, selectedMonth, selectedDay, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                selectedYear = year;
                selectedMonth = monthOfYear;
                selectedDay = dayOfMonth;
            }
        });
        // Dates after the current moment cannot be picked.
        datePicker.setMaxDate(System.currentTimeMillis());

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // 调整dialog背景大小
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // Stretches the dialog body to the full display width while its height follows the
        // content.
        bgLayout.setLayoutParams(new FrameLayout.LayoutParams(display.getWidth() * 1, LayoutParams.WRAP_CONTENT));

        return this;
    }

}
