/*
 * Screen for adding or editing a sex record. The user picks a date and time in a picker and
 * chooses one of five method items, which act as a single choice. On save, the chosen item is
 * encoded as a bit in sexMethod and the record goes to SexInfoManager. The calendar views and the
 * event bus are then notified, and the record is returned in the "bean" result extra. The record
 * arrives through the same "bean" extra, and an id on it marks an edit. Pressing back on a new
 * record with a selection asks for confirmation before leaving.
 */
package com.jalnolor.shecare.activity.record.sex;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.record.model.SexInfoManager;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.BitUtils;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.baseview.MedicationItemView;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.common.eventbusmsg.LHRefreshUtilMsg;
import com.jalnolor.shecare.server.CalendarResolve;

import date.DateUtils2;

import hardware.SexInfo;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/app/record/sex_detail")
public class SexRecordDetailActivity extends BaseActivity {

    private TextView sexTimeView;
    /**
     * The five method items, kept in the same order as the checkedFlags, bitShifts, nameResIds and
     * iconResIds arrays.
     */
    private MedicationItemView sexItem1, sexItem2, sexItem3, sexItem4, sexItem5;
    private MedicationItemView[] itemViews;

    private Button saveButton;
    private TopBar topBar;
    private SexInfo sexRecord;

    // 性行为基本信息
    private int[] checkedFlags;     // 选中标记
    /**
     * Each item's bit position in sexMethod.
     */
    private int[] bitShifts;        // 左移位数
    private int[] nameResIds;       // 名称标签
    private int[] iconResIds;       // 图标

    // 最终显示或存储数据
    private int sexMethod;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // initView must run before initData, because initData writes into topBar and sexTimeView
        // and wires the item views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_sex);

        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener3() {
            @Override
            public void leftClick() {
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

    @Override
    public void onBackPressed() {
        // Only a new record (empty id) with a selection triggers the confirmation dialog. Edited
        // records leave without asking.
        int selectedCount = 0;
        for (int i = 0; i < checkedFlags.length; i++) {
            selectedCount += checkedFlags[i];
        }

        // 如果存在已选情况按钮
        if (TextUtils.isEmpty(sexRecord.getSexId()) && selectedCount > 0) {
            new AlertDialogBuilder(SexRecordDetailActivity.this).builder().setTitle(getString(R.string.warm_prompt)).setMsg(getString(R.string.data_not_save_tips)).setNegativeButton(getString(R.string.sure), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Calling the super method directly leaves the screen without re-entering this
                    // override, which would show the dialog again.
                    SexRecordDetailActivity.super.onBackPressed();
                }
            }).setPositiveButton(getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            }).show();
        } else {
            super.onBackPressed();
        }
    }

    // region Init method
    private void initView() {
        sexTimeView = findViewById(R.id.sex_add_time);
        sexItem1 = findViewById(R.id.sex_item1);
        sexItem2 = findViewById(R.id.sex_item2);
        sexItem3 = findViewById(R.id.sex_item3);
        sexItem4 = findViewById(R.id.sex_item4);
        sexItem5 = findViewById(R.id.sex_item5);

        saveButton = findViewById(R.id.save_result);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A sexDay of 0 means no time has been picked yet, so saving is refused.
                if (sexRecord.getSexDay() == 0) {
                    ToastUtils2.show(SexRecordDetailActivity.this, getString(R.string.add_sex_time_tips));
                    return;
                }
                int selectedCount = 0;
                for (int i = 0; i < checkedFlags.length; i++) {
                    selectedCount += checkedFlags[i];
                }
                if (selectedCount == 0) {
                    ToastUtils2.show(SexRecordDetailActivity.this, getString(R.string.sex_method_title));
                    return;
                }

                // A new UUID is assigned only to new records, so an edit keeps its id and updates
                // the same record.
                if (TextUtils.isEmpty(sexRecord.getSexId())) {
                    sexRecord.setSexId(UUID.randomUUID().toString());
                }
                // 模式数据保存
                sexMethod = 0;
                // Each checked flag is shifted to its bit. For example, if only the third item is
                // checked, sexMethod = 1 << 2 = 4.
                for (int i = 0; i < checkedFlags.length; i++) {
                    sexMethod = sexMethod | (checkedFlags[i] << bitShifts[i]);
                }
                sexRecord.setSexMethod(sexMethod);
                if (sexMethod == 0) {
                    sexRecord.setDeleted(1);
                }

                // After saving, the calendar views are refreshed and a refresh message is posted
                // before the record is handed back to the caller.
                SexInfoManager.saveSexInfo(sexRecord);

                CalendarResolve.notifyAllView();
                EventBus.getDefault().post(new LHRefreshUtilMsg());

                Intent backIntent = new Intent();
                backIntent.putExtra("bean", sexRecord);
                setResult(RESULT_OK, backIntent);
                finish();
            }
        });

        sexTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 默认以当前系统时间
                long lastSelectTime = sexRecord.getSexDay() + (sexRecord.getSexTime() >= 0 ? sexRecord.getSexTime() : 0);
                if (lastSelectTime == 0) {
                    lastSelectTime = System.currentTimeMillis() / 1000;
                }

                Calendar calendar2 = Calendar.getInstance();
                // Converts seconds to the milliseconds that Date expects.
                calendar2.setTime(new Date(lastSelectTime * 1000L));
                // The picker shows year through minute, with no seconds.
                new TimePickerBuilder(SexRecordDetailActivity.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {

                        // A time in the future is rejected, and the record is left unchanged.
                        if (date.getTime() > System.currentTimeMillis()) {
                            ToastUtils2.show(SexRecordDetailActivity.this, getString(R.string.hormone_not_edit_future_time));
                            return;
                        }

                        // The picked time is formatted as a day string and parsed back to get the
                        // day's start in seconds. sexTime then holds the offset within that day,
                        // so 14:30 gives 14*3600 + 30*60 = 52200.
                        long pastTime = DateUtils2.getDateToSencond(DateUtils2.getSimpleDate(date.getTime() / 1000));
                        sexRecord.setSexDay(pastTime);
                        sexRecord.setSexTime(date.getTime() / 1000 - pastTime);
                        sexTimeView.setText(DateUtils2.getDateMinStr(date.getTime() / 1000));
                    }
                }).setDate(calendar2).setType(new boolean[]{true, true, true, true, true, false}).setCancelColor(getResources().getColor(R.color.pickerview_cancel_text_color)).setSubmitColor(getResources().getColor(R.color.pickerview_submit_text_color)).build().show();
            }
        });
    }

    /**
     * 初始化数据，可能来源于前页面的编辑或新增item
     */
    private void initData() {
        /*---------------------------------------- 数据初始化 -----------------------------------------*/
        Intent intent = getIntent();
        // The record is taken only when the extra is a SexInfo. Anything else falls through to an
        // empty new record.
        Serializable data = intent.getSerializableExtra("bean");
        if (data != null && data instanceof SexInfo) {
            this.sexRecord = (SexInfo) data;
        }

        if (this.sexRecord == null) {
            this.sexRecord = new SexInfo();
        }
        // An existing id means the screen was opened to edit, so the title changes.
        if (!TextUtils.isEmpty(this.sexRecord.getSexId())) {
            // 用于编辑点击进入
            topBar.setText(getString(R.string.edit_record));
        }

        if (this.sexRecord.getSexDay() > 0) {
            // With a known time of day the label shows minutes. Otherwise it shows only the date.
            if (this.sexRecord.getSexTime() >= 0) {
                sexTimeView.setText(DateUtils2.getDateMinStr(this.sexRecord.getSexDay() + this.sexRecord.getSexTime()));
            } else {
                sexTimeView.setText(DateUtils2.getSimpleDate(this.sexRecord.getSexDay()));
            }
        }

        // The stored mask is read here and decoded per item further down.
        sexMethod = this.sexRecord.getSexMethod();

        // View组合
        itemViews = new MedicationItemView[]{sexItem1, sexItem2, sexItem3, sexItem4, sexItem5};

        // 所有选中标记初始化
        checkedFlags = new int[]{0, 0, 0, 0, 0};
        // Item i maps to bit i, matching the encoding used when saving.
        bitShifts = new int[]{0, 1, 2, 3, 4};
        nameResIds = new int[]{R.string.intercourse_none, R.string.male_condom, R.string.pills, R.string.intercourse_others, R.string.intercourse_help};
        iconResIds = new int[]{R.drawable.medication_record_measures_icon_01, R.drawable.medication_record_measures_icon_02, R.drawable.medication_record_measures_icon_03, R.drawable.medication_record_measures_icon_04, R.drawable.medication_record_measures_icon_05};

        for (int i = 0; i < itemViews.length; i++) {
            final int index = i;
            MedicationItemView view = itemViews[index];
            view.setOnCheckedChangeListener(new MedicationItemView.CheckedChangeListener() {
                @Override
                public void onCheckedChanged(boolean isChecked) {
                    // Checking one item unchecks the others, so the items act as a single choice.
                    if (isChecked) {
                        for (int j = 0; j < itemViews.length; j++) {
                            if (j != index) {
                                itemViews[j].setChecked(false);
                            }
                        }
                        checkedFlags[index] = 1;
                    } else {
                        checkedFlags[index] = 0;
                    }
                }
            });

            // The last item is given an extra background drawable; the others use the default one.
            if (i == itemViews.length - 1) {
                view.setData(getString(nameResIds[i]), iconResIds[i], R.drawable.medication_item_zyq_bg);
            } else {
                view.setData(getString(nameResIds[i]), iconResIds[i]);
            }

            // 数据赋值
            int bitValue = BitUtils.divideBytes(sexMethod, 1, bitShifts[i]);
            // The stored mask is decoded with the same shift used when saving, which restores the
            // item's checked state when editing.
            if (bitValue == 1) {
                view.setChecked(true);
            }
        }
    }
    // endregion
}
