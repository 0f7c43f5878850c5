/*
 * Builds a dialog for entering or editing one weight reading, with a tappable date field and a
 * tappable weight field. builder() inflates the layout, wires the click handlers and creates the
 * Dialog. withMeasureTime or withWeight then fill the fields, and show() displays the dialog. The
 * date picker and the save button share measureTime, held in seconds since the epoch, where 0
 * means no date was chosen. On save, the reading is passed to the hosting
 * HealthRecordsWeightActivity.
 */
package com.jalnolor.shecare.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.common.dialog.BaseDialog;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.personal.HealthRecordsWeightActivity;

import java.util.Calendar;
import java.util.Date;

import date.DateUtils2;

public class AddWeightDialog extends BaseDialog {
    private Button negButton;
    private Button posButton;
    private HealthRecordsDialog picker;
    private Context context;
    private Display display;
    private TextView dateText;
    private TextView weightText;
    /**
     * Holds the status argument given to withWeight, not the displayed weight. It is handed back
     * unchanged as the third argument of addOrEditWeight.
     */
    private String weight;
    /**
     * Seconds since the epoch. 0 means unset: the date label then shows today's date, and the save
     * handler replaces it with DateUtils2.getToday12Sec().
     */
    private long measureTime;

    public AddWeightDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Must run before withMeasureTime, withWeight or show, because those touch the views and the
     * dialog created here.
     */
    public AddWeightDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_add_weight, null);
        dateText = (TextView) view.findViewById(R.id.weightDateContent);
        weightText = (TextView) view.findViewById(R.id.weightValueContent);

        negButton = (Button) view.findViewById(R.id.btn_neg);
        posButton = (Button) view.findViewById(R.id.btn_pos);

        negButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Saving requires the context to be a HealthRecordsWeightActivity, because the handler
        // casts it to call addOrEditWeight with the time in seconds, the shown weight text and the
        // stored weight field.
        posButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String wc = weightText.getText().toString();

                // An empty weight field blocks saving silently, and the dialog stays open.
                if (TextUtils.isEmpty(wc)) {
                    return;
                }

                // A zero time means the user never picked a date, so a default from DateUtils2 is
                // stored before saving. A negative time passes through unchanged.
                if (measureTime == 0) {
                    Logger.d("新增体重从列表添加");
                    measureTime = DateUtils2.getToday12Sec();
                } else {
                    Logger.d("编辑体温");
                }

                ((HealthRecordsWeightActivity) context).addOrEditWeight(measureTime, wc, weight);

                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        weightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                picker = new HealthRecordsDialog(context, 5, null, null, -1).builder().setTitle(context.getString(R.string.your_weight)).setCancelable(true).setCancel(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                    // 设置取消按钮的回调
                }).setSave(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A zero second value drops the fraction. For example, values 60 and 0
                        // give "60", while 55 and 3 give "55.3".
                        String result = picker.getValue2() == 0 ? String.valueOf(picker.getValue()) : picker.getValue() + "." + picker.getValue2();
                        weightText.setText(result);
                    }
                    // 设置保存按钮的回调;
                });
                picker.show();
            }
        });

        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the picker on the stored time when one is set, otherwise on the current
                // moment.
                final Calendar selectedDate = Calendar.getInstance();

                if (measureTime > 0) {
                    selectedDate.setTime(new Date(measureTime * 1000L));
                }

                new TimePickerBuilder(context, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // A future pick shows a toast and leaves measureTime and the label as they
                        // were.
                        if (date.getTime() > System.currentTimeMillis()) {
                            ToastUtils2.show(context, context.getString(R.string.hormone_not_edit_future_time));
                            return;
                        }

                        // Milliseconds are truncated to whole seconds. For example, 86400500 ms
                        // becomes 86400 s, and the label is rebuilt from that truncated value.
                        measureTime = date.getTime() / 1000;
                        dateText.setText(DateUtils2.getDateYRD(measureTime * 1000L));
                    }
                }).setDate(selectedDate).setTitleText(context.getString(R.string.add_temperature_select_time).substring(0, 4)).setType(new boolean[]{true, true, true, false, false, false}) // 注意顺序是年月日---时分秒
                        .setCancelColor(context.getResources().getColor(R.color.pickerview_cancel_text_color)).setSubmitText(context.getString(R.string.save)).setSubmitColor(context.getResources().getColor(R.color.pickerview_submit_text_color)).isDialog(true).build().show();
            }
        });

        // The content view is later sized to 85 percent of the display width, for example 918 px
        // on a 1080 px screen, with its height following the content.
        dialog = new Dialog(context, R.style.UtilAlertDialogStyle);
        dialog.setContentView(view);

        // 调整dialog背景大小
        view.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85D), FrameLayout.LayoutParams.WRAP_CONTENT));

        // On a fresh dialog measureTime is still 0 here, so the date label starts at today's date.
        withMeasureTime(measureTime);

        return this;
    }

    public AddWeightDialog show() {
        if (dialog != null) {
            dialog.show();
        }
        return this;
    }

    private void setDateText(String date) {
        dateText.setText(date);
    }

    /**
     * A null or empty weight leaves the field's existing text in place.
     */
    private void setWeightText(String w) {
        if (!TextUtils.isEmpty(w)) {
            weightText.setText(w);
        }
    }

    public AddWeightDialog withMeasureTime(long measureTime) {
        this.measureTime = measureTime;

        if (measureTime > 0) {
            setDateText(DateUtils2.getDateYRD(measureTime * 1000L));
        } else {
            setDateText(DateUtils2.getDateYRD(System.currentTimeMillis()));
        }

        return this;
    }

    /**
     * The status is stored for the save callback. A non-positive time shows today's date but is
     * kept as given.
     */
    public AddWeightDialog withWeight(String status, long measureTime, String weight) {
        this.weight = status;
        this.measureTime = measureTime;

        if (measureTime > 0) {
            setDateText(DateUtils2.getDateYRD(measureTime * 1000L));
        } else {
            setDateText(DateUtils2.getDateYRD(System.currentTimeMillis()));
        }

        setWeightText(weight);

        return this;
    }
}
