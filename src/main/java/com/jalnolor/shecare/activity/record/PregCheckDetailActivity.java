/*
 * Creates or edits one pregnancy checkup entry (a PregCheckInfo), which is passed in under the
 * "bean" intent extra or started empty. onCreate wires the top bar, then initView binds the views
 * and click handlers, and only then does loadBean fill them, since loadBean writes into those
 * views. The chosen date is kept in preTime, while the label shows that date plus its weekday.
 * Saving copies the fields back into the same object, passes it to PregCheckHelper.savePregCheck,
 * and on success returns RESULT_OK and finishes.
 */
package com.jalnolor.shecare.activity.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.record.model.PregCheckHelper;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import date.DateUtils2;
import hardware.PregCheckInfo;

/**
 * 孕检记录.
 */
@Route(path = "/app/record/preg_check_detail")
public class PregCheckDetailActivity extends BaseActivity {

    private TopBar topBar;

    private TextView titleTv;

    private TextView pointNoteTv;

    private TextView addTimeTv;

    /**
     * Date string of the checkup, either loaded or picked. It stays empty until one is set, and
     * validate rejects that. It is kept apart from addTimeTv because the label also carries the
     * weekday.
     */
    private String preTime;

    /**
     * Entry being edited, non-null once loadBean has run. An empty id marks a new entry, which
     * picks the "add" title and turns on the unsaved-data prompt in onBackPressed.
     */
    private PregCheckInfo preCheck;

    private void initView() {

        titleTv = findViewById(R.id.preg_check_title_tv);
        addTimeTv = findViewById(R.id.preg_check_add_time_tv);
        pointNoteTv = findViewById(R.id.preg_check_point_note_et);

        // The date label opens a picker instead of taking typed input, so the keyboard is hidden
        // first in case a text field still has it open.
        addTimeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏键盘
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(addTimeTv.getWindowToken(), 0);
                }
                showDatePicker();
            }
        });

        findViewById(R.id.add_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.add_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private boolean validate() {

        // The date is checked before the title, so when both are missing only the date toast
        // appears.
        if (TextUtils.isEmpty(preTime)) {
            ToastUtils2.show(PregCheckDetailActivity.this, getString(R.string.baby_heart_time_tips));
            return false;
        }
        if (TextUtils.isEmpty(titleTv.getText())) {
            ToastUtils2.show(PregCheckDetailActivity.this, getString(R.string.preg_check_title_tips));
            return false;
        }
        return true;
    }

    private void loadBean() {
        Serializable preCheckData = getIntent().getSerializableExtra("bean");
        // Any extra that is missing or of another type leaves preCheck unset, and the next check
        // replaces it with an empty entry.
        if (preCheckData != null && preCheckData instanceof PregCheckInfo) {
            preCheck = (PregCheckInfo) preCheckData;
        }
        if (preCheck == null) {
            preCheck = new PregCheckInfo();
        }
        if (!TextUtils.isEmpty(preCheck.getId())) {
            topBar.setText(getString(R.string.preg_check_edit_title));
        } else {
            topBar.setText(getString(R.string.preg_check_add_title));
        }

        titleTv.setText(preCheck.getTitle());

        if (!TextUtils.isEmpty(preCheck.getPreTime())) {
            preTime = preCheck.getPreTime();
            // preTime is parsed back to seconds so the label can be rebuilt as the date followed
            // by its weekday, in the same form the picker writes.
            addTimeTv.setText(preTime + " " + DateUtils2.getDateWeek(DateUtils2.getDateToSencond(preTime)));
        }

        pointNoteTv.setText(preCheck.getPoint());
    }

    private void save() {

        if (!validate()) {
            return;
        }

        showProgressDialog();
        // Fields are written into the same object that came in through the intent. preTimeRead
        // stores the label text, weekday included, next to the raw date.
        preCheck.setTitle(titleTv.getText().toString());
        preCheck.setPreTime(preTime);
        preCheck.setPreTimeRead(addTimeTv.getText().toString());
        preCheck.setPoint(pointNoteTv.getText().toString());

        // On failure only the progress dialog is closed, so the screen stays open with the user's
        // input.
        PregCheckHelper.savePregCheck(preCheck, new PregCheckHelper.PregCheckCallback() {
            @Override
            public void fail() {
                dismissProgressDialog();
            }

            @Override
            public void success() {
                dismissProgressDialog();

                Intent it = new Intent();
                // The result intent carries no data; the caller only learns that a save happened.
                setResult(Activity.RESULT_OK, it);
                finish();
            }
        });

    }

    private void showDatePicker() {
        String time = preTime;
        // With no date chosen yet, the picker opens on today's date.
        if (TextUtils.isEmpty(time)) {
            time = DateUtils2.getDate();
        }
        Calendar calendar = Calendar.getInstance();
        // DateUtils2.getStringToDate is treated as returning seconds, and the long multiplication
        // turns that into Date's milliseconds.
        Date date = new Date(DateUtils2.getStringToDate(time) * 1000L);
        calendar.setTime(date);

        // setType shows only year, month and day, per the pickerview order of year, month, day,
        // hour, minute, second. The selected Date is divided by 1000 because DateUtils2 takes
        // seconds here too.
        new TimePickerBuilder(PregCheckDetailActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date getDate, View v) {// 选中事件回调
                preTime = DateUtils2.getSimpleDate(getDate.getTime() / 1000);
                addTimeTv.setText(preTime + " " + DateUtils2.getDateWeek(getDate.getTime() / 1000));
            }
        })
                .setDate(calendar)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setCancelColor(getResources().getColor(R.color.pickerview_cancel_text_color))
                .setSubmitColor(getResources().getColor(R.color.pickerview_submit_text_color))
                .build()
                .show();
    }

    @Override
    public void onBackPressed() {
        // The prompt applies only to new entries that have some text. Existing entries leave at
        // once, even with unsaved edits.
        if (TextUtils.isEmpty(preCheck.getId()) && (!TextUtils.isEmpty(titleTv.getText()) || !TextUtils.isEmpty(addTimeTv.getText()) || !TextUtils.isEmpty(pointNoteTv.getText()))) {
            new AlertDialogBuilder(this).builder()
                    .setTitle(getString(R.string.warm_prompt))
                    .setMsg(getString(R.string.data_not_save_tips))
                    .setNegativeButton(getString(R.string.sure), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Calls the superclass directly, because calling onBackPressed here
                            // would re-enter this check and show the dialog again. The "cancel"
                            // button below does nothing, so the screen stays open.
                            PregCheckDetailActivity.super.onBackPressed();
                        }
                    })
                    .setPositiveButton(getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preg_check_detail);
        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.OnTopBarClickListener() {
            @Override
            public void midLeftClick() {

            }

            @Override
            public void midRightClick() {

            }

            @Override
            public void leftClick() {
                onBackPressed();
            }

            @Override
            public void rightClick() {

            }
        });
        // initView must run first; loadBean writes into the views it looks up.
        initView();
        loadBean();
    }
}
