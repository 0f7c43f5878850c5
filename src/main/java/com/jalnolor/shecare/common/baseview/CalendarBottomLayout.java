/*
 * Shows the bottom panel under a calendar day, which is either a list of up to six record
 * summaries or a "back to today" button with a hint. onFinishInflate looks up the child views and
 * attaches click handlers once. Those handlers read the listener fields only when a click happens.
 * loadData switches the panel into record mode and fills the rows from a CalendarDayRecord.
 * setButtonContent switches it into button mode, or into tip mode when the button is not wanted,
 * and stores the action listener. Whichever of the two is called last decides which views are
 * visible.
 */
package com.jalnolor.shecare.common.baseview;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.widget.AlphaButton;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.server.CalendarResolve.CalendarFunctionItem;
import com.jalnolor.shecare.stickycalendar.http.util.CalendarDayRecord;

import java.util.ArrayList;

public class CalendarBottomLayout extends LinearLayout {

    private AlphaButton operationButton;
    private TextView operationHint;

    private View moreRecordLayout;
    private TextView addMoreRecordView;
    private TextView tipView;
    private TextView recordItem1;
    private TextView recordItem2;
    private TextView recordItem3;
    private TextView recordItem4;
    private TextView recordItem5;
    private TextView recordItem6;
    /**
     * Filled in onFinishInflate in the order item1 to item6, so index i always maps to the i-th
     * row. Its size of six caps how many records loadData can display.
     */
    private ArrayList<TextView> recordItemViews = new ArrayList<>();

    /**
     * Set by setButtonContent. It stays null until that first call, so clicks on the operation
     * button before then do nothing.
     */
    private CalendarActionListener actionListener;
    /**
     * Replaced on every loadData call. Both the row handlers and the addMoreRecord handler read it
     * at click time, so they always reach the newest listener.
     */
    private CalendarActionListener.RecordAddListener recordListener;

    /**
     * Builds an ordered list of title and description pairs, one for each enabled category that
     * has a non-empty description. It then copies that list into the fixed rows.
     */
    public void loadData(CalendarDayRecord calendarDayRecord, CalendarActionListener.RecordAddListener recordListener) {
        this.recordListener = recordListener;
        // Record mode: the record layout is shown and the button and hint are hidden. The tip is
        // hidden too; tipView is used here without a null check.
        if (this.moreRecordLayout != null) {
            this.moreRecordLayout.setVisibility(View.VISIBLE);
        }
        if (this.operationHint != null) {
            this.operationHint.setVisibility(View.GONE);
        }
        if (this.operationButton != null) {
            this.operationButton.setVisibility(View.GONE);
        }
        tipView.setVisibility(View.GONE);

        ArrayList<RecordItem> recordItems = new ArrayList<>();
        // The category flags decide which categories are read. When this item is null no records
        // are collected, and every row ends up hidden.
        CalendarFunctionItem item = calendarDayRecord.getCalendarFuncitonItem();
        if (item != null) {
            if (item.isHasBBT()) {
                String bbt = calendarDayRecord.getBBTDesc();
                if (!TextUtils.isEmpty(bbt)) {
                    recordItems.add(new RecordItem(getResources().getString(R.string.ovu_bbt), bbt));
                }
            }
            if (item.isHasLHPaper()) {
                String lHPaper = calendarDayRecord.getLhDesc();
                if (!TextUtils.isEmpty(lHPaper)) {
                    recordItems.add(new RecordItem(getResources().getString(R.string.ovu_test), lHPaper));
                }
            }
            if (item.isHasCM()) {
                String mucus = calendarDayRecord.getMucusInfoDesc();
                if (!TextUtils.isEmpty(mucus)) {
                    recordItems.add(new RecordItem(getResources().getString(R.string.personal_health_mucust), mucus));
                }
            }
            if (item.isHasWeight()) {
                String weight = calendarDayRecord.getWeight();
                if (!TextUtils.isEmpty(weight)) {
                    recordItems.add(new RecordItem(getResources().getString(R.string.weight), weight));
                }
            }
            if (item.isHasHCGPaper()) {
                String HcgPaper = calendarDayRecord.getHcgDesc();
                if (!TextUtils.isEmpty(HcgPaper)) {
                    recordItems.add(new RecordItem(getResources().getString(R.string.pregnancy_test), HcgPaper));
                }
            }
            if (item.isHasLifeAndHealth()) {
                String lifeAndHealth = calendarDayRecord.getSymptomInfoDesc();
                if (!TextUtils.isEmpty(lifeAndHealth)) {
                    recordItems.add(new RecordItem(getResources().getString(R.string.life_and_health), lifeAndHealth));
                }
            }
            // Folic acid has no description string. It is shown with fixed text only when
            // getFolicAcid() returns exactly 1.
            if (item.isHasFolicAcid() && calendarDayRecord.getFolicAcid() == 1) {
                recordItems.add(new RecordItem(getResources().getString(R.string.folic_acid), getContext().getString(R.string.has_folic_acid)));
            }
            if (item.isHasMedication()) {
                String medicine = calendarDayRecord.getMedicationInfoDesc();
                if (!TextUtils.isEmpty(medicine)) {
                    recordItems.add(new RecordItem(getResources().getString(R.string.medication_record), medicine));
                }
            }
            // Unlike the other categories, nutraceuticals are not gated by a flag. They still
            // appear only when the function item is non-null.
            String nutraceutical = calendarDayRecord.getNutraceuticalInfoDesc();
            if (!TextUtils.isEmpty(nutraceutical)) {
                recordItems.add(new RecordItem(getResources().getString(R.string.nutraceutical_record), nutraceutical));
            }
        }
        // Hides every row first, so rows filled for a previously loaded day do not stay visible
        // when this day has fewer records.
        for (TextView textView : recordItemViews) {
            textView.setVisibility(View.GONE);
        }
        // Records beyond the sixth are skipped. For example, with eight collected records, records
        // 0 to 5 fill item1 to item6 and the last two are dropped; with two records, only item1
        // and item2 become visible.
        for (int i = 0; i < recordItems.size(); i++) {
            RecordItem recordItem = recordItems.get(i);
            if (i < recordItemViews.size()) {
                TextView recordItemView = recordItemViews.get(i);
                recordItemView.setVisibility(View.VISIBLE);
                // The title and description go into calendar_record_item_format in that order. The
                // formatted string is then parsed as HTML, so markup in the format string or in
                // the values is rendered rather than shown as text.
                recordItemView.setText(Html.fromHtml(String.format(getResources().getString(R.string.calendar_record_item_format), recordItem.title, recordItem.description)));
                recordItemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (recordListener != null) {
                            recordListener.addRecord();
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        operationButton = findViewById(R.id.moreOperation);
        operationHint = findViewById(R.id.moreOperationHint);
        moreRecordLayout = findViewById(R.id.moreRecordLayout);

        addMoreRecordView = findViewById(R.id.addMoreRecord);
        tipView = findViewById(R.id.calendar_tip);

        recordItem1 = findViewById(R.id.item1);
        recordItem2 = findViewById(R.id.item2);
        recordItem3 = findViewById(R.id.item3);
        recordItem4 = findViewById(R.id.item4);
        recordItem5 = findViewById(R.id.item5);
        recordItem6 = findViewById(R.id.item6);

        recordItemViews.add(recordItem1);
        recordItemViews.add(recordItem2);
        recordItemViews.add(recordItem3);
        recordItemViews.add(recordItem4);
        recordItemViews.add(recordItem5);
        recordItemViews.add(recordItem6);
        if (operationButton != null) {
            operationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action is chosen by matching the button's current label against resource
                    // strings, so the label must equal one of these strings exactly. back_today
                    // calls backToday. add_more_operation or view_records calls addRecord.
                    String button = operationButton.getText().toString();
                    if (getResources().getString(R.string.back_today).equals(button)) {
                        if (actionListener != null) {
                            actionListener.backToday();
                        }
                    }
                    if (getResources().getString(R.string.add_more_operation).equals(button) || getResources().getString(R.string.view_records).equals(button)) {
                        if (actionListener != null) {
                            actionListener.addRecord();
                        }
                    }
                }
            });
        }
        if (addMoreRecordView != null) {
            addMoreRecordView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (recordListener != null) {
                        recordListener.addRecord();
                    }
                }
            });
        }
    }

    /**
     * Button mode when showBackToday is true, tip mode otherwise. isFutureDay does not affect the
     * result. The label is the back_today string only on the showBackToday branch.
     */
    public void setButtonContent(boolean showBackToday, boolean isFutureDay, CalendarActionListener actionListener) {
        String button = "";
        if (showBackToday) {
            button = getResources().getString(R.string.back_today);
        }
        if (showBackToday) {
            if (operationHint != null) {
                operationHint.setVisibility(View.VISIBLE);
            }
            if (operationButton != null) {
                operationButton.setVisibility(View.VISIBLE);
                operationButton.setText(button);
                // The tip is hidden only when operationButton exists. If the button is missing,
                // tipView keeps its previous visibility.
                tipView.setVisibility(View.GONE);
            }
        } else {
            if (operationHint != null) {
                operationHint.setVisibility(View.GONE);
            }
            if (operationButton != null) {
                operationButton.setVisibility(View.GONE);
                // The tip text depends on the user status from UserInfoManager. It is read on each
                // call, so calling this again after a status change updates the text.
                tipView.setVisibility(View.VISIBLE);
                // status 3: the user is pregnant
                if (UserInfoManager.getInstance().getStatus() == 3) {
                    tipView.setText("暖芽助您孕期一路绿灯~");
                } else {
                    tipView.setText("记录的数据越多，预测的越准确哦~");
                }
            }
        }
        // Stored after the views are updated. The button's click handler reads this field, so the
        // latest call decides which listener receives clicks.
        this.actionListener = actionListener;
    }

    public CalendarBottomLayout(@NonNull Context context) {
        super(context);
    }

    public CalendarBottomLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CalendarBottomLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * backToday and addRecord are reached only through the operation button. The nested
     * RecordAddListener is supplied separately through loadData.
     */
    public interface CalendarActionListener {
        public void backToday();

        public void addRecord();

        /**
         * Receives taps on the record rows and on the addMoreRecord view.
         */
        interface RecordAddListener {
            public void addRecord();
        }
    }

    /**
     * A title and description pair collected by loadData. Each pair fills one row through the
     * record item format string.
     */
    private static class RecordItem {
        private String title;
        private String description;

        public RecordItem(String title, String description) {
            this.title = title;
            this.description = description;
        }
    }

}
