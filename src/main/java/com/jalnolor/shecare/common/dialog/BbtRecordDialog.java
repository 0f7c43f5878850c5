/*
 * Builds a small dialog for entering a temperature reading with its date or time, plus an optional
 * title, message and two buttons. A caller creates it, calls builder() to inflate the views and
 * create the Dialog, chains setters, then calls show(), which runs setLayout() to decide what
 * becomes visible. The positive button checks the typed temperature against a range chosen by the
 * session's temperature type. When the value or the date is not accepted, it writes a hint into
 * the tip view and leaves the dialog open. The two edit fields are static, so the static getters
 * read whichever instance built its views most recently.
 */
package com.jalnolor.shecare.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;
import com.jalnolor.shecare.info.AppSessionState;

import date.DateUtils2;

public class BbtRecordDialog extends BaseDialog implements View.OnFocusChangeListener {
    /**
     * Values for the mode argument: MODE_DATETIME prefills the date field with a full date-time
     * string, and any other value prefills hour and minute only.
     */
    public static final int MODE_DATETIME = 0;
    public static final int MODE_TIME_ONLY = 1;
    private static int lowTempBound;
    private static int highTempBound;
    private Context context;
    private long recordTime;
    private double temperature;
    private int mode;
    private LinearLayout rootLayout;
    private TextView txt_title;
    private TextView txt_msg;
    private Button btn_neg;
    private Button btn_pos;
    private ImageView imgLine;
    private TextView tip_tv;
    /**
     * Static, so every instance shares these two fields; each builder() call overwrites them.
     */
    private static EditText temperature_et;
    private static EditText date_et;
    /**
     * Set by setTitle, setMsg, setPositiveButton and setNegativeButton; setLayout() reads them
     * when show() runs.
     */
    private boolean showTitle = false;
    private boolean showMsg = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;
    private Display display;
    /**
     * Only stores the arguments and fetches the default display; views and the Dialog are created
     * later in builder(), which must run before any setter or show().
     */
    public BbtRecordDialog(Context context, long recordTime, double temperature, int mode) {
        this.context = context;
        this.recordTime = recordTime;
        this.temperature = temperature;
        this.mode = mode;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Reads the static field, so it returns the text of the most recently built dialog and needs
     * builder() to have run.
     */
    public static String getDateEditText() {
        return date_et.getText().toString();
    }

    public static String getTemperatureEditText() {
        return temperature_et.getText().toString();
    }

    public BbtRecordDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.view_bbt_record_list_alertdialog, null);
        // 获取自定义Dialog布局中的控件
        rootLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        // Title, message, both buttons and the divider start hidden; setLayout() reveals them from
        // the show flags.
        txt_title.setVisibility(View.GONE);
        txt_msg = (TextView) view.findViewById(R.id.txt_msg);
        txt_msg.setVisibility(View.GONE);
        btn_neg = (Button) view.findViewById(R.id.btn_neg);
        btn_neg.setVisibility(View.GONE);
        btn_pos = (Button) view.findViewById(R.id.btn_pos);
        btn_pos.setVisibility(View.GONE);
        imgLine = (ImageView) view.findViewById(R.id.img_line);
        imgLine.setVisibility(View.GONE);
        temperature_et = (EditText) view.findViewById(R.id.temperature_et);
        date_et = (EditText) view.findViewById(R.id.date_et);
        tip_tv = (TextView) view.findViewById(R.id.tip_tv);
        // Defaults the date to the current simple date; this is replaced below when an existing
        // record is passed in.
        date_et.setText(DateUtils2.getSimpleDate());
        // A nonzero time or temperature means an existing record is being edited, so the fields
        // are prefilled and the date picker is not wired. When both are zero, focusing the date
        // field opens the picker.
        if (recordTime != 0 || temperature != 0) {
            // Length of the same string written into the field, so the cursor lands at its end;
            // for example, 36.5 becomes the text 36.5, of length 4.
            int length = (temperature + "").length();
            temperature_et.setText(temperature + "");
            if (mode == BbtRecordDialog.MODE_DATETIME) {
                date_et.setText(DateUtils2.getDateTimeStr2bitZHOrOther(recordTime, AppSessionState.getInstance().getCurrentLanguate(), "zh") + "");
            } else {
                date_et.setText(DateUtils2.getHourAndMinuteBySeconds(recordTime) + "");
            }
            temperature_et.setSelection(length);
        } else {
            date_et.setOnFocusChangeListener(this);
        }
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // Sets the card width to 60% of the display width, for example 648 px on a 1080 px
        // display; the height wraps the content.
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.6), LinearLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the date field registers this listener, and only for a new record; gaining focus
        // opens the picker, and losing focus does nothing.
        switch (v.getId()) {
            case R.id.date_et:
                if (hasFocus) {
                    showDateDialog();
                }
                break;
        }
    }

    /**
     * Opens a bottom date picker starting from DateUtils2.getDate(). Both buttons clear the date
     * field's focus, because onFocusChange fires only on a change, and a field left focused would
     * not reopen the picker on the next tap.
     */
    private void showDateDialog() {
        new BottomDatePickerDialog(context, DateUtils2.getDate()).builder()
                .setPositiveButton(context.getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirm copies the picker's static result into the date field.
                        date_et.setText(BottomDatePickerDialog.dateResult());
                        date_et.clearFocus();
                    }
                })
                .setNegativeButton(context.getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        date_et.clearFocus();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Runs once, from show(), so the setters called before show() decide the final layout.
     */
    private void setLayout() {
        // With neither a title nor a message set, the title still shows a fixed default text.
        if (!showTitle && !showMsg) {
            txt_title.setText("提示");
            txt_title.setVisibility(View.VISIBLE);
        }

        if (showTitle) {
            txt_title.setVisibility(View.VISIBLE);
        }

        if (showMsg) {
            txt_msg.setVisibility(View.VISIBLE);
        }

        // With no button set, a single positive button appears with a fixed default label, and it
        // only dismisses the dialog.
        if (!showPosBtn && !showNegBtn) {
            btn_pos.setText("确定");
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
            btn_pos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        // With both buttons set, they get the right and left backgrounds and the divider line
        // between them.
        if (showPosBtn && showNegBtn) {
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_right_selector);
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.alertdialog_left_selector);
            imgLine.setVisibility(View.VISIBLE);
        }

        // A single button, positive or negative, gets the single-button background.
        if (showPosBtn && !showNegBtn) {
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }

        if (!showPosBtn && showNegBtn) {
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
    }

    public BbtRecordDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * Passing false keeps the date field from taking focus, so the picker wired in builder()
     * cannot open; long press and the cursor follow the same flag.
     */
    public BbtRecordDialog setDateEditTextFocusable(boolean isFocus) {
        date_et.setFocusable(isFocus);
        date_et.setLongClickable(isFocus);
        date_et.setCursorVisible(isFocus);
        return this;
    }

    /**
     * An empty string shows a fixed placeholder instead; the message view becomes visible only
     * when show() runs.
     */
    public BbtRecordDialog setMsg(String msg) {
        showMsg = true;
        if ("".equals(msg)) {
            txt_msg.setText("内容");
        } else {
            txt_msg.setText(msg);
        }
        return this;
    }

    public BbtRecordDialog setNegativeButton(String text, final View.OnClickListener listener) {
        showNegBtn = true;
        if ("".equals(text)) {
            btn_neg.setText(context.getString(R.string.cancel));
        } else {
            btn_neg.setText(text);
        }
        // The caller's listener runs first, then the dialog closes unconditionally.
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public BbtRecordDialog setPositiveButton(String text, final View.OnClickListener listener) {
        showPosBtn = true;
        if ("".equals(text)) {
            btn_pos.setText(context.getString(R.string.sure));
        } else {
            btn_pos.setText(text);
        }
        // Unlike the negative button, closing here depends on validation that runs after the
        // caller's listener, so that listener also sees input that may still be rejected.
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                // The checks run in order and stop at the first failure, which writes a hint into
                // tip_tv and keeps the dialog open; for empty input, the hint shows no value.
                if (temperature_et.getText().toString().isEmpty()) {
                    if(AppSessionState.getInstance().getMemory_preference_tempType() == 1) {
                        tip_tv.setText(String.format(context.getString(R.string.bbt_should_between_hint), "", "35", "42"));
                    }else {
                        tip_tv.setText(String.format(context.getString(R.string.bbt_should_between_hint), "", "95", "102"));
                    }
                    return;
                }else  if(temperature_et.getText().toString().length() <2){
                    if(AppSessionState.getInstance().getMemory_preference_tempType() == 1) {
                        tip_tv.setText(String.format(context.getString(R.string.bbt_should_between_hint), temperature_et.getText().toString(), "35", "42"));
                    }else {
                        tip_tv.setText(String.format(context.getString(R.string.bbt_should_between_hint), temperature_et.getText().toString(), "95", "102"));
                    }
                    return;
                }else if((AppSessionState.getInstance().getMemory_preference_tempType() == 1) && (Double.valueOf(temperature_et.getText().toString()) > 42 || Double.valueOf(temperature_et.getText().toString()) < 35)){
                    tip_tv.setText(String.format(context.getString(R.string.bbt_should_between_hint), temperature_et.getText().toString(), "35", "42"));
                    return;
                }else if((AppSessionState.getInstance().getMemory_preference_tempType() == 2) && ((Double.valueOf(temperature_et.getText().toString()) > 102 || Double.valueOf(temperature_et.getText().toString()) < 95))){
                    tip_tv.setText(String.format(context.getString(R.string.bbt_should_between_hint), temperature_et.getText().toString(), "95", "102"));
                    return;
                }else if(date_et.getText().toString().isEmpty()){
                    tip_tv.setText(context.getString(R.string.date_not_null));
                    return;
                }else {
                    dialog.dismiss();
                }
            }
        });
        return this;
    }

    /**
     * Writes straight into the tip view, replacing any validation hint shown there.
     */
    public void setTipTextView(String msg){
        tip_tv.setText(msg);
    }

    public BbtRecordDialog setTitle(String title) {
        showTitle = true;
        if ("".equals(title)) {
            txt_title.setText("标题");
        } else {
            txt_title.setText(title);
        }
        return this;
    }

    /**
     * Layout must be applied before the dialog appears.
     */
    public BbtRecordDialog show() {
        setLayout();
        dialog.show();
        return this;
    }
}
