/*
 * Lets the user tick any of thirteen supplement items for one calendar day and stores them as a
 * single bit mask in a NutraceuticalInfo. The day comes from the CalendarDayRecord in the "bean"
 * extra. An existing entry for that date is loaded through NutraceuticalHelper; otherwise a new
 * one is created. Ticks are tracked in checkedValues by each item's listener, and the save button
 * packs them into the mask, saves it, asks CalendarResolve to refresh views and closes the page.
 */
package com.jalnolor.shecare.activity.record;

import android.os.Bundle;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.record.model.NutraceuticalHelper;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.BitUtils;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.baseview.NutraceuticalItemView;
import com.jalnolor.shecare.common.util.UuidUtils;
import com.jalnolor.shecare.http.model.NutraceuticalInfo;
import com.jalnolor.shecare.server.CalendarResolve;
import com.jalnolor.shecare.stickycalendar.http.util.CalendarDayRecord;

/**
 * 营养品记录页面
 */
@Route(path = "/app/record/nutraceutical")
public class NutraceuticalRecordActivity extends BaseActivity {
    private NutraceuticalInfo nutraceuticalInfo;
    /**
     * One 0/1 slot per item, in the same order as the id arrays below. Slot i becomes bit i of the
     * saved value.
     */
    private final long[] checkedValues = new long[13];

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_nutraceutical);
        TopBar topBar = findViewById(R.id.topBar);
        topBar.setOnTopBarClickListener(new TopBar.OnTopBarClickListener() {
            @Override
            public void leftClick() {
                // Leaves without saving, so ticks made on this page are dropped.
                NutraceuticalRecordActivity.this.finish();
            }

            @Override
            public void midLeftClick() {}

            @Override
            public void midRightClick() {}

            @Override
            public void rightClick() {}
        });

        CalendarDayRecord recordInfo = (CalendarDayRecord) getIntent().getSerializableExtra("bean");

        if (null == recordInfo) {
            finish();
            return;
        }
        String dateRecord = recordInfo.getDateRecord();

        // When no entry is saved for this date, a fresh one gets a new UUID and a noon time on
        // that date, so date D becomes "D 12:00:00".
        nutraceuticalInfo = NutraceuticalHelper.get(dateRecord);
        if (null == nutraceuticalInfo) {
            nutraceuticalInfo = new NutraceuticalInfo();
            nutraceuticalInfo.setInfoId(UuidUtils.getUUID());
            nutraceuticalInfo.setDateTime(dateRecord + " 12:00:00");
        }

        // 初始化营养品支持列表
        int[] itemIds = new int[]{
                R.id.nutraceutical_item1,
                R.id.nutraceutical_item2,
                R.id.nutraceutical_item3,
                R.id.nutraceutical_item4,
                R.id.nutraceutical_item5,
                R.id.nutraceutical_item6,
                R.id.nutraceutical_item7,
                R.id.nutraceutical_item8,
                R.id.nutraceutical_item9,
                R.id.nutraceutical_item10,
                R.id.nutraceutical_item11,
                R.id.nutraceutical_item12,
                R.id.nutraceutical_item13};
        // The item, label and image arrays are parallel: entry i of each describes the same item.
        // Each array must have thirteen entries to match checkedValues.
        int[] labelIds = new int[]{
                R.string.nutraceutical_folic_acid,
                R.string.nutraceutical_vitamin_d3,
                R.string.nutraceutical_vitamin_e,
                R.string.nutraceutical_coenzyme_q10,
                R.string.nutraceutical_whey_protein,
                R.string.nutraceutical_dha,
                R.string.nutraceutical_iron,
                R.string.nutraceutical_calcium,
                R.string.nutraceutical_multivitamin,
                R.string.nutraceutical_inositol,
                R.string.nutraceutical_probiotics,
                R.string.nutraceutical_dhea,
                R.string.nutraceutical_formula_powder};
        int[] imageIds = new int[]{
                R.drawable.nutraceutical_folic_acid,
                R.drawable.nutraceutical_vitamin_d3,
                R.drawable.nutraceutical_vitamin_e,
                R.drawable.nutraceutical_coenzyme_q10,
                R.drawable.nutraceutical_whey_protein,
                R.drawable.nutraceutical_dha,
                R.drawable.nutraceutical_iron,
                R.drawable.nutraceutical_calcium,
                R.drawable.nutraceutical_multivitamin,
                R.drawable.nutraceutical_inositol,
                R.drawable.nutraceutical_probiotics,
                R.drawable.nutraceutical_dhea,
                R.drawable.nutraceutical_formula_powder};

        for (int i = 0; i < itemIds.length; i++) {
            NutraceuticalItemView nutraceuticalItemView = findViewById(itemIds[i]);
            nutraceuticalItemView.setData(getString(labelIds[i]), imageIds[i]);
            final int position = i;
            // checkedValues changes only through this listener, so a stored item is counted again
            // on save only if the setChecked call below notifies it.
            nutraceuticalItemView.setOnCheckedChangeListener(isChecked -> {
                checkedValues[position] = isChecked ? 1 : 0;
            });
            // Reads bit i of the stored value with BitUtils.divideBytes, using argument 1 at
            // offset i. Only a result of 1 pre-ticks the item.
            long nutraceutical = BitUtils.divideBytes(nutraceuticalInfo.getValue(), 1, i);
            if (nutraceutical == 1) {
                nutraceuticalItemView.setChecked(true);
            }
        }

        Button fiveSubmit = findViewById(R.id.save_result);
        fiveSubmit.setOnClickListener( view -> {
            // 每个勾选项占一位
            long nutraceutical = 0L;
            for (int j = 0; j < checkedValues.length; j++) {
                // Example: with items 1 and 3 ticked, checkedValues[0] and checkedValues[2] are 1,
                // so the mask is 1 | 4 = 5. Unticked items add 0, so the new mask replaces the old
                // one rather than merging with it.
                nutraceutical = nutraceutical | (checkedValues[j] << j);
            }
            // The mask is written back onto the same NutraceuticalInfo, which keeps its id and
            // time.
            nutraceuticalInfo.setValue(nutraceutical);

            NutraceuticalHelper.save(nutraceuticalInfo);
            /* 刷新页面 */
            CalendarResolve.notifyAllView();
            finish();
        });
    }
}
