/*
 * Asks the user for a start and end date for sharing a chart, fills both fields with defaults, and
 * passes the chosen range to a SaveListener. builder() inflates the layout, hides the title and
 * both buttons, routes taps on the date fields to bottom date pickers, and creates the dialog at
 * 90% of the display width. It must run before any setter. Setters record what was configured in
 * the hasX flags, and show() calls setLayout() to reveal those parts and pick button backgrounds.
 * On save, a range whose start is not before its end shows a prompt and does not reach the
 * listener.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;
import com.jalnolor.shecare.main.MainActivity;

import date.DateUtils2;

import java.text.ParseException;

public class ChartShareAlertDialog extends BaseDialog implements View.OnClickListener {
    public static final int START_DATE_TYPE = 0;
    public static final int END_DATE_TYPE = 1;

    private TextView titleText; //标题栏Text
    private TextView contentText; //显示内容Text
    private Button positiveButton, negativeButton; //操作按钮
    private TextView startDateText, endDateText;
    private ImageView dividerLine;

    private LinearLayout rootLayout; //dialog的根布局

    /**
     * These flags are read only in setLayout() when show() runs, so after builder() the setters
     * can be called in any order.
     */
    private boolean hasTitle = false; //是否有标题标记
    private boolean hasContent = false; //是否有内容标记
    private boolean hasPositive = false; //是否有positive按钮标记
    private boolean hasNegative = false; //是否有negative按钮标记

    private Display display; //显示器

    private Context context;

    private SaveListener saveListener;

    private long timeMillis;
    private double percent;
    private int pageCount;

    private static int sLeftMargin;
    private static int sRightMargin;

    public ChartShareAlertDialog(Context context, long timeMillis, double percent, int pageCount) {
        this.context = context;
        this.timeMillis = timeMillis;
        this.percent = percent;
        this.pageCount = pageCount;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public ChartShareAlertDialog builder() {
        // 获取主布局
        View view = LayoutInflater.from(context).inflate(R.layout.view_chart_share_alertdialog, null);

        rootLayout = view.findViewById(R.id.lLayout_bg);
        titleText = view.findViewById(R.id.txt_title);
        titleText.setVisibility(View.GONE);
        negativeButton = view.findViewById(R.id.btn_neg);
        negativeButton.setVisibility(View.GONE);
        positiveButton = view.findViewById(R.id.btn_pos);
        positiveButton.setVisibility(View.GONE);
        dividerLine = view.findViewById(R.id.img_line);
        dividerLine.setVisibility(View.GONE);

        startDateText = view.findViewById(R.id.start_date_tv);
        endDateText = view.findViewById(R.id.end_date_tv);
        // The dialog handles both date-field taps itself, and onClick() tells them apart by view
        // id.
        startDateText.setOnClickListener(this);
        endDateText.setOnClickListener(this);

        fillDefaultDates();

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // The width is 90% of the display width, so 1080 px gives 972, and the height wraps the
        // content. FrameLayout parameters are used because the root layout is placed in the
        // dialog's content frame.
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT));

        return this;
    }

    /**
     * Sets the end field to DateUtils2.getDateNYR() and the start field to that date shifted by
     * -90 through getNYRDateAddOrMinus. Both setText calls come after the parsing, so on a
     * ParseException both fields keep the layout's text and the stack trace is only printed.
     */
    private void fillDefaultDates() {
        String end = null;
        String start = null;
        try {
            end = DateUtils2.getDateNYR();
            start = DateUtils2.getNYRDateAddOrMinus(end, -90);
            startDateText.setText(start);
            endDateText.setText(end);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public ChartShareAlertDialog setTitle(String title) {
        hasTitle = true;
        // Only the empty string gets the fallback title; null is passed straight to setText.
        if ("".equals(title)) {
            titleText.setText("标题"); // 默认值
        } else {
            titleText.setText(title);
        }
        return this;
    }

    public ChartShareAlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * Stores the listener and marks the positive button as configured. The click handler set here
     * replaces any earlier one on that button.
     */
    public ChartShareAlertDialog setOnSaveClickListener(String text, final SaveListener saveListener) {
        this.saveListener = saveListener;
        hasPositive = true;
        if ("".equals(text)) {
            positiveButton.setText(context.getString(R.string.sure));
        } else {
            positiveButton.setText(text);
        }

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String start = startDateText.getText().toString();
                String end = endDateText.getText().toString();
                // Both fields are parsed from their displayed text into time values so they can be
                // compared. The strings sent to the listener are then rebuilt from these values by
                // getSimpleCircleCalendarTopDate.
                long s = DateUtils2.getNYRStringToDate(start);
                long e = DateUtils2.getNYRStringToDate(end);

                start = DateUtils2.getSimpleCircleCalendarTopDate(s);
                end = DateUtils2.getSimpleCircleCalendarTopDate(e);

                // Equal dates are rejected too: picking the same day for start and end gives s ==
                // e and shows the warning. The warning is shown, and tracked in
                // baseShecareDialogs, only when the context is a MainActivity; otherwise the tap
                // just closes the dialog and onSave is not called.
                if (s >= e) {
                    if (context instanceof MainActivity) {
                        ((MainActivity) context).baseShecareDialogs.add(new AlertDialogBuilder(context).builder()
                                .setTitle(context.getResources().getString(R.string.warm_prompt))
                                .setMsg(context.getResources().getString(R.string.my_chart_tips))
                                .setPositiveButton(context.getResources().getString(R.string.sure), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                })
                                .setCancelable(true)
                                .show());
                    }
                } else {
                    saveListener.onSave(start, end);
                }

                // This runs on both branches, so the dialog closes whether or not the range was
                // accepted.
                dialog.dismiss();
            }
        });

        return this;
    }

    /**
     * Like the save button, an empty text falls back to a string resource. Here the caller's
     * listener runs before the dialog is dismissed.
     */
    public ChartShareAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        hasNegative = true;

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

    //显示dialog
    public ChartShareAlertDialog show() {
        // Visibility is decided here, at show time, from the flags the setters set.
        setLayout();
        dialog.show();
        return this;
    }

    //设置按钮的显示情况
    private void setLayout() {
        // If no title was set, a fixed default title is made visible.
        if (!hasTitle && !hasContent) {
            titleText.setText("提示");
            titleText.setVisibility(View.VISIBLE);
        }
        if (hasTitle) {
            titleText.setVisibility(View.VISIBLE);
        }
        if (hasContent) {
            contentText.setVisibility(View.VISIBLE);
        }

        // 都没有按钮，默认添加确认按钮
        if (!hasPositive && !hasNegative) {
            positiveButton.setText("确定");
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        // 同时有确定取消按钮
        if (hasPositive && hasNegative) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(R.drawable.alertdialog_right_selector);

            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setBackgroundResource(R.drawable.alertdialog_left_selector);

            dividerLine.setVisibility(View.VISIBLE);
        }

        // 只有确定按钮
        if (hasPositive && !hasNegative) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }

        // 只有取消按钮
        if (!hasPositive && hasNegative) {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }

    }

    @Override
    public void onClick(View v) {
        // Taps on any other view are ignored.
        int id = v.getId();
        if (id == R.id.end_date_tv) {
            showEndDatePicker();
        } else if (id == R.id.start_date_tv) {
            showStartDatePicker();
        }
    }

    private void showEndDatePicker() {
        // The picker opens on DateUtils2.getDate(), not on the date already in the field. On
        // confirm, the static BottomDatePickerDialog.dateResult() is read and reformatted into the
        // end field. The negative handler is empty, so cancelling leaves the field unchanged.
        BottomDatePickerDialog datePickerDialog = new BottomDatePickerDialog(context, DateUtils2.getDate()).builder();
        datePickerDialog.setPositiveButton(context.getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String data = BottomDatePickerDialog.dateResult();
                endDateText.setText(DateUtils2.getDateNYRFormat(data));
            }
        });
        datePickerDialog.setNegativeButton(context.getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        datePickerDialog.setCancelable(false).show();
    }

    private void showStartDatePicker() {
        // Same flow as showEndDatePicker(), but the confirmed date goes into the start field.
        BottomDatePickerDialog datePickerDialog = new BottomDatePickerDialog(context, DateUtils2.getDate()).builder();
        datePickerDialog.setPositiveButton(context.getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String data = BottomDatePickerDialog.dateResult();
                startDateText.setText(DateUtils2.getDateNYRFormat(data));
            }
        });
        datePickerDialog.setNegativeButton(context.getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        datePickerDialog.setCancelable(false).show();
    }

    /**
     * Receives the reformatted start and end strings, and only for ranges whose start is before
     * their end.
     */
    public interface SaveListener {
        void onSave(String startDate, String endDate);
    }

}
