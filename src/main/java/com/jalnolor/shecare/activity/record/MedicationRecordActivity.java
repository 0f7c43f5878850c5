/*
 * Lets the user tick which of ten medications were taken on one calendar day, add a memo, and
 * store the choice as a bit set. onCreate looks up the views in initView and then runs initData,
 * which needs those views. initData reads the day record from the intent extra "bean", loads the
 * stored MedicationInfo for that date or builds a new one, labels each item and pre-checks the
 * items whose bit is set. Item listeners keep checkedValues in step with the screen. The save
 * button packs checkedValues into medBits, writes it and the memo back, notifies the calendar and
 * closes the screen.
 */
package com.jalnolor.shecare.activity.record;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.record.model.MedicationInfoHelper;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.BitUtils;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.baseview.MedicationItemView;
import com.jalnolor.shecare.common.util.UuidUtils;
import com.jalnolor.shecare.http.model.MedicationInfo;
import com.jalnolor.shecare.server.CalendarResolve;
import com.jalnolor.shecare.stickycalendar.http.util.CalendarDayRecord;
import com.jalnolor.shecare.stickycalendar.http.util.SymptomRecord;

import java.util.List;

import date.DateUtils2;

/**
 * 记录用药信息
 */
@Route(path = "/app/record/medication")
public class MedicationRecordActivity extends BaseActivity {
    private TopBar topBar;

    /**
     * The ten item views are gathered into medicationItemViews in initData; index i there is
     * shared with checkedValues, bitShifts, medicationNames and medicationIcons.
     */
    private MedicationItemView medicationItem1;
    private MedicationItemView medicationItem2;
    private MedicationItemView medicationItem3;
    private MedicationItemView medicationItem4;
    private MedicationItemView medicationItem5;
    private MedicationItemView medicationItem6;
    private MedicationItemView medicationItem7;
    private MedicationItemView medicationItem8;
    private MedicationItemView medicationItem9;
    private MedicationItemView medicationItem10;

    private MedicationItemView[] medicationItemViews;

    private EditText memoEdit;

    /**
     * One entry per item, 1 when checked and 0 when not; only the item listeners change it, and
     * the save button reads it.
     */
    private long[] checkedValues;
    /**
     * Bit position of each item in medBits: item i uses bit i + 1, so this screen never writes bit
     * 0.
     */
    private int[] bitShifts;

    private Button saveButton;

    /**
     * Packed selection, loaded from MedicationInfo.getMed when a record exists and rebuilt from
     * checkedValues on save.
     */
    private long medBits;
    private int[] medicationNames;
    private int[] medicationIcons;

    private MedicationInfo medicationInfo;

    private List<SymptomRecord> calendarRecords;

    private String date;
    private CalendarDayRecord dateRecord;


    private void initData() {
        CalendarDayRecord dateRecord = (CalendarDayRecord) getIntent().getSerializableExtra("bean");
        this.dateRecord = dateRecord;

        // Without the day record there is no date to load or save for, so the screen closes at
        // once.
        if (dateRecord == null) {
            finish();
            return;

        }
        date = dateRecord.getDateRecord();
        medicationInfo = MedicationInfoHelper.obtainMedicationInfoData(date);
        // A null result means nothing is stored for this date yet; medBits then stays 0 and no
        // item starts checked.
        if (medicationInfo != null) {
            medBits = medicationInfo.getMed();
        } else {
            medicationInfo = new MedicationInfo();
            medicationInfo.setDrugId(UuidUtils.getUUID()); // 新增uuid
            medicationInfo.setDayInfo(DateUtils2.getDateToSencond(date));
        }

        // All five arrays must hold ten entries in the same order; the loop below runs to
        // medicationItemViews.length and indexes the others with the same i, so a shorter array
        // throws.
        medicationItemViews = new MedicationItemView[] { medicationItem1, medicationItem2, medicationItem3, medicationItem4, medicationItem5, medicationItem6, medicationItem7, medicationItem8, medicationItem9, medicationItem10 };
        checkedValues = new long[] { 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L };

        bitShifts = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };

        medicationNames = new int[] { R.string.medication_item_str1, R.string.medication_item_str2, R.string.medication_item_str3, R.string.medication_item_str4,
                R.string.medication_item_str5, R.string.medication_item_str6, R.string.medication_item_str7, R.string.medication_item_str8, R.string.medication_item_str9,
                R.string.medication_item_str10 };

        medicationIcons = new int[] { R.drawable.medication_record_fertility_icon_fsh, R.drawable.medication_record_fertility_icon_ltz, R.drawable.medication_record_fertility_icon_mt,
                R.drawable.medication_record_fertility_icon_pdg, R.drawable.medication_record_fertility_icon_cc, R.drawable.medication_record_other_icon_medicine,
                R.drawable.medication_record_other_icon_antiphlogistic, R.drawable.medication_record_other_icon_pain, R.drawable.medication_record_other_icon_cold,
                R.drawable.medication_record_other_icon_stomach };

        for (int i = 0; i < medicationItemViews.length; i++) {
            final int index = i;
            // The listener is attached before setChecked below, and checkedValues changes only
            // through it.
            medicationItemViews[i].setOnCheckedChangeListener(new MedicationItemView.CheckedChangeListener() {
                @Override
                public void onCheckedChanged(boolean isChecked) {
                    if (isChecked) {
                        checkedValues[index] = 1;
                    } else {
                        checkedValues[index] = 0;
                    }
                }
            });
            medicationItemViews[i].setData(getString(medicationNames[i]), medicationIcons[i]);

            // An item starts checked when BitUtils.divideBytes, given medBits, 1 and the item's
            // bit position, returns 1.
            if (BitUtils.divideBytes(medBits, 1, bitShifts[i]) == 1) {
                medicationItemViews[i].setChecked(true);
            }
        }

        memoEdit.setText(medicationInfo.getMemo());
    }


    private void initView() {

        medicationItem1 = findViewById(R.id.medication_item1);
        medicationItem2 = findViewById(R.id.medication_item2);
        medicationItem3 = findViewById(R.id.medication_item3);
        medicationItem4 = findViewById(R.id.medication_item4);
        medicationItem5 = findViewById(R.id.medication_item5);
        medicationItem6 = findViewById(R.id.medication_item6);
        medicationItem7 = findViewById(R.id.medication_item7);
        medicationItem8 = findViewById(R.id.medication_item8);
        medicationItem9 = findViewById(R.id.medication_item9);
        medicationItem10 = findViewById(R.id.medication_item10);

        saveButton = (Button) findViewById(R.id.save_result);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting from 0 rebuilds the whole set, so unticked items clear bits that were
                // loaded. Example: items 1 and 3 checked give checkedValues {1,0,1,0,...} and
                // medBits = (1 << 1) | (1 << 3) = 2 | 8 = 10.
                medBits = 0;
                for (int i = 0; i < checkedValues.length; i++) {
                    medBits = medBits | (checkedValues[i] << (bitShifts[i]));
                }

                medicationInfo.setMed(medBits);
                medicationInfo.setMemo(memoEdit.getText().toString());
                // The same MedicationInfo object is saved whether it was loaded or newly built, so
                // a loaded record keeps its drug id.
                MedicationInfoHelper.saveMedicationInfo(medicationInfo);

                CalendarResolve.notifyAllView(); // 通知更新界面
                finish();
            }
        });

        memoEdit = findViewById(R.id.medication_more_et);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_medication);

        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.OnTopBarClickListener() {
            @Override
            public void leftClick() {
                finish();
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

        // initView must run first, because initData reads the item views and memoEdit that
        // initView looks up.
        initView();
        initData();
    }
}
