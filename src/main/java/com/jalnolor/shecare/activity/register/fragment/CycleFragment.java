/*
 * Lets the user pick cycle lengths with two NumberPickers whose indexes 0 to 70 stand for 20 to 90
 * days, and stores the result through UserInfoManager. onCreateView binds the views, resets both
 * pickers to index 11 (31 days), attaches listeners, then restores saved lengths by matching "N +
 * day" strings against the picker labels. The listeners keep the minimum index no greater than the
 * maximum. Selected indexes sit in static fields shared across instances, and getPeriodMinLen and
 * getPeriodMaxLen turn them back into days for saveData.
 */
package com.jalnolor.shecare.activity.register.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.core.content.ContextCompat;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.dialog.AlertDialogBuilder;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.server.StatisticsReporter;

public class CycleFragment extends BaseFragment {

    /**
     * Holds a picker index, not a day count; being static, it is shared by every instance.
     */
    private static int selectedMinDay = 1; // 最小的周期，onValueChange和收集用户数据使用
    private static int selectedMaxDay; // 最大的周期，

    private CheckBox        regularCheck;
    private CheckBox        irregularCheck;
    private View            healthDivider;
    private NumberPicker    minPicker;
    private NumberPicker    maxPicker;

    public final static int TYPE_REGULAR    = 0;    // 规则
    public final static int TYPE_IRREGULAR  = 1;    // 不规则

    /**
     * The setValue overloads, updateHintVisibility and getPeriodMinLen branch on this; nothing in
     * the class assigns it after initialization.
     */
    private int menstrualType = TYPE_IRREGULAR;  // 默认为不规则

    private View hintView;
    private LinearLayout regularLayout;
    private View helpIcon;

    public CycleFragment() {
    }

    public CycleFragment(FragmentCallback mCallBack) {
        super(mCallBack);
    }

    /**
     * Pickers are configured before listeners are attached. Blocking descendant focus keeps the
     * picker's inner text field from taking focus, so values change only by scrolling.
     */
    private void initData() {


        resetRegularState();

        minPicker.setOnValueChangedListener(minListener);
        minPicker.clearFocus();
        minPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        maxPicker.setOnValueChangedListener(maxListener);
        maxPicker.clearFocus();
        maxPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }

    private void initView(View parentView) {
        hintView = parentView.findViewById(R.id.health_fam_hint_tv);
        regularLayout = (LinearLayout) parentView.findViewById(R.id.ll_health_regular);

        regularCheck = (CheckBox)parentView.findViewById(R.id.check_regular);
        irregularCheck = (CheckBox)parentView.findViewById(R.id.check_irregular);

        minPicker = (NumberPicker) parentView.findViewById(R.id.np_health_picker1);
        healthDivider = parentView.findViewById(R.id.view_health);
        maxPicker = (NumberPicker) parentView.findViewById(R.id.np_health_picker2);
        /**
         * 点击帮助icon，弹出提示
         */
        helpIcon = parentView.findViewById(R.id.register_process_icon_help);
        helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help dialog shows the regularity tips; its close button's listener adds no
                // action of its own.
                new AlertDialogBuilder(getContext()).builder()
                        .setTitle(getString(R.string.personal_health_menstrual_irregular))
                        .setMsg(getString(R.string.menstrual_regular_tips), 3)
                        .setNegativeButton(getString(R.string.confirm_close), ContextCompat.getColor(getContext(), R.color.color_999999), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .show();
            }
        });
    }

    //---------------------------周期级别-------------------
    private NumberPicker.OnValueChangeListener minListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // Reads the picker instead of newVal. If the minimum reaches the maximum index, the
            // maximum is pulled up: min 15 (35 days) with max 11 makes max 15.
            // NumberPicker.setValue does not notify listeners, so maxListener does not fire back.
            selectedMinDay = minPicker.getValue();
            Log.d("myHealth", "mBrand = "+selectedMinDay);
            if (selectedMinDay >= selectedMaxDay) {
                selectedMaxDay = selectedMinDay;
                maxPicker.setValue(selectedMaxDay);
            }
            updateHintVisibility();
        }
    };

    private NumberPicker.OnValueChangeListener maxListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            selectedMaxDay = maxPicker.getValue();
            Log.d("myHealth", "mBrand2 = "+selectedMaxDay);
            // Mirror of minListener: max 5 (25 days) with min 11 pulls min down to 5.
            if (selectedMinDay >= selectedMaxDay) {
                selectedMinDay = selectedMaxDay;
                minPicker.setValue(selectedMinDay);
            }
            updateHintVisibility();
        }
    };

    /**
     * Returns early for regular cycles; otherwise compares the spread in days with 7.
     */
    private void updateHintVisibility() {
        if (menstrualType == TYPE_REGULAR) {
            hintView.setVisibility(View.GONE);
            return;
        }

        int periodLen = getPeriodMinLen();
        int periodMaxLen = getPeriodMaxLen();
        if (periodMaxLen - periodLen > 7) {
            hintView.setVisibility(View.GONE);
        } else {
            hintView.setVisibility(View.GONE);
        }
    }

    /**
     * Index i is labelled (i + 20) plus the day suffix, so 0 shows 20 and 70 shows 90; setValue
     * finds saved values by exact match with these labels.
     */
    private String[] buildDayLabelsForType() {
        String[] displayValues;

        if (menstrualType == TYPE_REGULAR) {
            displayValues = new String[71];
            for (int i = 0; i < displayValues.length; i++) {
                displayValues[i] = i + 20 + getString(R.string.health_day);
            }
        } else {
            displayValues = new String[71];
            for (int i = 0; i < displayValues.length; i++) {
                displayValues[i] = i + 20 + getString(R.string.health_day);
            }
        }
        return displayValues;
    }

    /**
     * Same label format as the min picker, so one saved string matches the same index in either
     * picker.
     */
    private String[] buildDayLabels() {
        String[] labels = new String[71];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = i + 20 + getString(R.string.health_day);
        }
        return labels;
    }

    /**
     * 周期级别按钮切换
     */
    private void resetRegularState() {
        irregularCheck.setChecked(false);
        regularCheck.setChecked(false);

        minPicker.setVisibility(View.VISIBLE);
        healthDivider.setVisibility(View.VISIBLE);
        maxPicker.setVisibility(View.VISIBLE);

        // 重置最小周期和最大周期
        String[] displayValues = buildDayLabelsForType();
        minPicker.setMaxValue(displayValues.length - 1);
        minPicker.setMinValue(0);
        minPicker.setValue(11);
        minPicker.setDisplayedValues(displayValues);

        String[] maxValues = buildDayLabels();
        maxPicker.setMaxValue(maxValues.length - 1);
        maxPicker.setMinValue(0);
        maxPicker.setValue(11);
        maxPicker.setDisplayedValues(maxValues);

        selectedMinDay = 11;
        selectedMaxDay = 11;
    }

    /**
     * Single-picker layout: hides the divider and max picker and sets the min to index 8 (28
     * days), leaving selectedMaxDay untouched.
     */
    private void setIrregularState() {
        regularCheck.setChecked(false);
        irregularCheck.setChecked(false);
         minPicker.setVisibility(View.VISIBLE);
         healthDivider.setVisibility(View.GONE);
         maxPicker.setVisibility(View.GONE);

         String[] displayValues = buildDayLabelsForType();
         minPicker.setDisplayedValues(displayValues);
         minPicker.setMaxValue(displayValues.length - 1);
         minPicker.setMinValue(0);
         minPicker.setValue(8);

         selectedMinDay = 8;
    }

    /**
     * 经期
     *
     * @return
     */
    public int getPeriodMinLen() {
        // Maps the static index to days through a 71-entry table: index 8 gives 28, and 71 or more
        // clamps to 90.
        if (menstrualType == TYPE_REGULAR) {
            int[] displayValues = new int[71];
            for (int i = 0; i < displayValues.length; i++) {
                displayValues[i] = i + 20;
            }
            if (selectedMinDay >= displayValues.length) {
                return displayValues[displayValues.length - 1];
            }
            return displayValues[selectedMinDay];
        }

        int[] displayValues = new int[71];
        for (int i = 0; i < displayValues.length; i++) {
            displayValues[i] = i + 20;
        }
        if (selectedMinDay >= displayValues.length) {
            return displayValues[displayValues.length - 1];
        }
        return displayValues[selectedMinDay];
    }

    /**
     * 周期
     *
     * @return
     */
    public int getPeriodMaxLen() {
        // Converts the stored max index to days, with index i mapping to i + 20. Indexes of 71 or
        // more clamp to the last entry.
        int[] displayValues = new int[71];
        for (int i = 0; i < displayValues.length; i++) {
            displayValues[i] = i + 20;
        }

        if (selectedMaxDay >= displayValues.length) {
            return displayValues[displayValues.length - 1];
        }
        return displayValues[selectedMaxDay];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_beiyun_user_data_cycle, container, false);

        initView(parentView);

        initData();

        // 回填上次填写的最小值和最大值，
        int minLen = UserInfoManager.getInstance().getPeriodMinLen();
        int maxLen = UserInfoManager.getInstance().getPeriodMaxLen();
        // Builds strings such as 28 plus the day label so setValue can find the matching index;
        // values outside 20 to 90 match no label and fall back to index 11.
        String minLenStr = minLen + getString(R.string.health_day);
        String maxLenStr = maxLen + getString(R.string.health_day);
        setValue(minLenStr, maxLenStr);

        return parentView;

    }

    /**
     * Writes the type and both lengths in days, then sets the new-FAM flag from the saved max
     * minus getPeriodLen, a value not set here: 40 − 30 = 10 > 7 gives true.
     */
    public void saveData() {

        UserInfoManager.getInstance().setMensType(menstrualType);

        int minLen = getPeriodMinLen();
        int maxLen = getPeriodMaxLen();
        /**
         * 保存最短最长周期
         */
        UserInfoManager.getInstance().setPeriodMinLen(minLen);
        UserInfoManager.getInstance().setPeriodMaxLen(maxLen);
        if ((UserInfoManager.getInstance().getPeriodMaxLen() - UserInfoManager.getInstance().getPeriodLen()) > 7) {
            UserInfoManager.getInstance().setNewFam(true);
        } else {
            UserInfoManager.getInstance().setNewFam(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (callback != null) {
                // Both pickers always hold a value, so the page is reported valid each time it is
                // shown, and the visit is logged.
                callback.valueInvalid(false);
            }
            StatisticsReporter.statisticsCommon("APP_REGISTER_CYCLE");
        }
    }

    /**
     * 设置选中值
     */
    public void setValue(String minValue) {

        // Acts only for regular cycles; with no matching label the index falls back to 8 (28
        // days).
        if (menstrualType == TYPE_REGULAR) {
            String[] displayValues = buildDayLabelsForType();

            selectedMinDay = 8;

            for (int i = 0; i < displayValues.length; i++) {
                if (TextUtils.equals(displayValues[i], minValue)) {
                    selectedMinDay = i;
                    break;
                }
            }
            minPicker.setValue(selectedMinDay);
        }
    }

    /**
     * 设置选中值
     */
    public void setValue(String minValue, String maxValue) {

        // Acts only for irregular cycles, the field's initial type; either picker falls back to
        // index 11 (31 days) when its string matches no label.
        if (menstrualType == TYPE_IRREGULAR) {
            String[] displayValues = buildDayLabelsForType();

            selectedMinDay = 11;
            for (int i = 0; i < displayValues.length; i++) {
                if (TextUtils.equals(displayValues[i], minValue)) {
                    selectedMinDay = i;
                    break;
                }
            }
            minPicker.setValue(selectedMinDay);

            String[] temp = buildDayLabels();
            selectedMaxDay = 11;

            for (int i = 0; i < temp.length; i++) {
                if (TextUtils.equals(temp[i], maxValue)) {
                    selectedMaxDay = i;
                    break;
                }
            }
            maxPicker.setValue(selectedMaxDay);
        }
    }
}
