/*
 * Adds or edits one hot-compress record. It takes a record passed under the "bean" extra, or
 * starts a blank one, and fills the time, duration and note views from it. Picker and dialog
 * choices are written straight back into that same record object. Saving checks that time and
 * duration are shown, copies the note in, gives a new record a random UUID, passes it to
 * HotCompressRepository and closes the screen.
 */
package com.jalnolor.shecare.activity.record.hotcompress;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.record.model.HotCompressRepository;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.dialog.HealthRecordsDialog;
import com.jalnolor.shecare.server.CalendarResolve;

import date.DateUtils2;

import hardware.HotCompressRecord;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

/**
 * 热敷记录详情
 */
@Route(path = "/app/record/hot_compress_detail")
public class HotCompressDetailActivity extends BaseActivity implements View.OnClickListener {

    private TopBar topBar;

    /**
     * initData makes sure this is non-null, and every picker callback and save path changes this
     * one instance.
     */
    private HotCompressRecord record;

    private EditText noteEditText;

    private TextView timeTextView;

    private TextView durationTextView;

    /**
     * Kept as a field so the dialog's save action can read the value from the dialog it belongs
     * to.
     */
    private HealthRecordsDialog durationDialog;

    private void initView() {
        timeTextView = findViewById(R.id.record_time_tv);
        durationTextView = findViewById(R.id.record_duration_tv);
        noteEditText = findViewById(R.id.record_note_et);
    }

    /**
     * This checks the displayed texts, not the record, so a field counts as filled once its
     * TextView shows anything; on failure it shows a toast and returns false.
     */
    private boolean isInputValid() {
        if (TextUtils.isEmpty(timeTextView.getText().toString()) ||
                TextUtils.isEmpty(durationTextView.getText().toString())) {
            ToastUtils2.show(this, getString(R.string.please_input_content));
            return false;
        }
        return true;
    }

    private void initData() {
        // If the extra is missing or holds another type, record stays null and the next check
        // replaces it with a fresh record.
        Serializable ob = getIntent().getSerializableExtra("bean");
        if (ob instanceof HotCompressRecord) {
            record = (HotCompressRecord) ob;
        }
        // Only a passed-in record switches the title to the edit wording.
        if (record == null) {
            record = new HotCompressRecord();
        } else {
            topBar.setText(getString(R.string.edit_record));
        }
        // The stored date string is parsed into epoch seconds and then reformatted at minute
        // precision for display.
        if (!TextUtils.isEmpty(record.getDateTime())) {
            timeTextView.setText(DateUtils2.getDateMinStr(DateUtils2.getStringToDate(record.getDateTime())));
        }
        // A duration of zero or less counts as unset, so the view stays empty and validation will
        // still ask for it.
        if (record.getDuration() > 0) {
            durationTextView.setText(record.getResultDesc());
        }
        noteEditText.setText(record.getMemo());

        timeTextView.setOnClickListener(this);
        durationTextView.setOnClickListener(this);

        findViewById(R.id.record_add_save).setOnClickListener(this);
    }

    private void saveRecord() {
        if (!isInputValid()) {
            return;
        }
        record.setMemo(noteEditText.getText().toString());
        // An empty infoId marks a record that was never saved; only such a record gets a new UUID,
        // so an edited record keeps its id.
        if (TextUtils.isEmpty(record.getInfoId())) {
            record.setInfoId(UUID.randomUUID().toString());
        }
        // With a null callback nothing waits for the save, so the calendar refresh and finish run
        // as soon as this call returns.
        HotCompressRepository.saveInfo(
                record,
                null);
        CalendarResolve.notifyAllView();
        finish();//调用HotCompressRecordListActivity的onActivityResult
    }

    @Override
    public void onBackPressed() {
        // 新增数据 若已输入内容提示
        if (TextUtils.isEmpty(record.getInfoId())) {
            // The prompt appears only for a record with no infoId and only when the time or the
            // duration text is non-empty; a note alone does not trigger it.
            if (!TextUtils.isEmpty(durationTextView.getText().toString()) ||
                    !TextUtils.isEmpty(timeTextView.getText().toString())) {
                new AlertDialogBuilder(this)
                        .builder()
                        .setTitle(getString(R.string.warm_prompt))
                        .setMsg(getString(R.string.data_not_save_tips))
                        .setNegativeButton(getString(R.string.sure), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The button labelled sure leaves through the normal back
                                // handling; the one labelled cancel has an empty action.
                                HotCompressDetailActivity.super.onBackPressed();
                            }
                        })
                        .setPositiveButton(getString(R.string.cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .show();
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.record_time_tv) {
            Calendar selectedDate = Calendar.getInstance();
            // The picker opens at the record's time, or at the current time if none is set,
            // working in epoch seconds; for example, 1,700,000,000 seconds becomes a Date of
            // 1,700,000,000,000 milliseconds.
            long selectTimeSecond = System.currentTimeMillis() / 1000;
            if (!TextUtils.isEmpty(record.getDateTime())) {
                selectTimeSecond = DateUtils2.getStringToDate(record.getDateTime());
            }
            selectedDate.setTime(new Date(selectTimeSecond * 1000));
            // The six flags follow the picker library's order of year, month, day, hour, minute
            // and second, so seconds cannot be chosen.
            new TimePickerBuilder(this, new OnTimeSelectListener() {
                // A pick later than the current moment only shows a toast and leaves both the
                // record and the display unchanged.
                @Override
                public void onTimeSelect(Date date, View v) {
                    // 未来时间不生效
                    if (date.getTime() > System.currentTimeMillis()) {
                        ToastUtils2.show(HotCompressDetailActivity.this, HotCompressDetailActivity.this.getString(R.string.hormone_not_edit_future_time));
                        return;
                    }
                    // The record stores a formatted string built from seconds, which initData and
                    // the list adapter later parse back.
                    record.setDateTime(DateUtils2.getDateTimeStr2bit(date.getTime() / 1000));
                    timeTextView.setText(DateUtils2.getDateMinStr(date.getTime() / 1000));
                }
            }).setDate(selectedDate)
                    .setType(new boolean[]{true, true, true, true, true, false})
                    .setCancelColor(getResources().getColor(R.color.pickerview_cancel_text_color))
                    .setSubmitColor(getResources().getColor(R.color.pickerview_submit_text_color))
                    .build()
                    .show();
        } else if (v.getId() == R.id.record_duration_tv) {
            // A new dialog is built on every tap. Its save action copies the chosen value into the
            // record and then shows the record's own description of it.
            durationDialog = new HealthRecordsDialog(
                            this,
                            15,
                            null,
                            null,
                            -1)
                    .builder()
                    .setTitle(getString(R.string.hot_compress_duration_title))
                    .setCancelable(true)
                    .setCancel(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).setSave(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            record.setDuration(durationDialog.getValue());
                            durationTextView.setText(record.getResultDesc());
                        }
                    });
            // If a duration is already shown, that text is passed in so the dialog opens at the
            // current value.
            String duration = durationTextView.getText().toString();
            if (!TextUtils.isEmpty(duration)) {
                durationDialog.setValue(duration);
            }
            durationDialog.show();
        } else if (v.getId() == R.id.record_add_save) {
            saveRecord();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_compress_detail);

        // This must be assigned before initData runs, because initData retitles it for an existing
        // record; initView must also run first so the text views exist.
        topBar = findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.OnTopBarClickListener() {
            @Override
            public void leftClick() {
                // The back arrow goes through onBackPressed, so it gets the same unsaved-data
                // prompt as the system back key.
                onBackPressed();
            }

            @Override
            public void midLeftClick() {
            }

            @Override
            public void midRightClick() {
            }

            @Override
            public void rightClick() {
            }
        });

        initView();
        initData();
    }
}
