/*
 * Builds a bottom-anchored Android dialog whose body depends on an integer type: one to three
 * NumberPickers over generated labels, a DatePicker, or a grid of label CheckBoxes driven by a bit
 * mask. Callers construct it, apply mensType, min/max values and dates, and call builder() to
 * inflate and configure the views. They then call setValue, setTitle, setSave or setCancel, and
 * finally show(). Picker indexes, the picked date, checked labels, the "other" text and mensType
 * are static fields, shared by every instance and read back through static getters or getValue
 * after saving.
 */
package com.jalnolor.shecare.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.utils.BitUtils;
import com.jalnolor.shecare.base.utils.TimeUtils;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.record.FlowButtonLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.jalnolor.shecare.base.utils.DensityUtils;

/**
 * Each dialogType has its own branch in builder(), getPrimaryValues, getSecondaryValues and the
 * result getters. A type with no branch keeps the layout as inflated and gets null from the value
 * builders.
 */
public class HealthRecordsDialog {
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    /**
     * Alias with the same value as TYPE_1, so it selects every TYPE_1 branch.
     */
    public static final int TYPE_1_ALT = TYPE_1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;
    public static final int TYPE_7 = 7;
    public static final int TYPE_8 = 8;
    public static final int TYPE_9 = 9;
    public static final int TYPE_10 = 10;
    public static final int TYPE_11 = 11;
    public static final int TYPE_12 = 12;
    public static final int TYPE_13 = 13;
    public static final int TYPE_14 = 14;
    public static final int TYPE_15 = 15;

    /**
     * Default display of the window manager. builder() sizes the dialog background from its width
     * and height.
     */
    private Display display;
    private LinearLayout layoutBg;
    private Dialog dialog;
    private TextView cancelView, titleView, saveView;
    private NumberPicker picker1;
    private View healthView;
    private NumberPicker picker2;
    private NumberPicker picker3;
    private DatePicker datePicker;
    private Calendar calendar;
    /**
     * Upper bound applied to the DatePicker in builder(). It defaults to the moment of
     * construction, so later dates cannot be picked unless setMaxDate changes it. A value of zero
     * or less disables the bound.
     */
    private long maxDate = System.currentTimeMillis();
    /**
     * -1 means no lower bound, because builder() applies only values greater than zero.
     */
    private long minDate = -1;
    private CheckBox regularCheck, irregularCheck;
    private LinearLayout regularLayout;
    private View contentLayout;
    private FlowButtonLayout flowLayout;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Chooses the branch taken in builder(), in every value builder and in every getter. It is
     * fixed by the constructor.
     */
    private int dialogType;
    /**
     * Parallel to bitValues for the label types. Entry k is the string resource shown on checkbox
     * k, and bitValues[k] is the bit position that checkbox stands for.
     */
    private int[] labelResIds;
    private int[] bitValues;
    /**
     * Expected as a string whose first ten characters hold year, month and day at offsets 0-3, 5-6
     * and 8-9. Shorter or empty values fall back to defaults in builder().
     */
    private String lastDate;
    /**
     * For the label types this is the bit mask of labels checked on entry. TYPE_12 instead reads
     * it as the initial day count, which builder() splits into weeks and days.
     */
    private int selectedBits;
    private List<Integer> selectedList;
    /**
     * Text typed for the "other" label. Because it is static, the first constructor resets it to
     * null and the second seeds it; getOtherContent returns the text of the last dialog built or
     * edited.
     */
    private static String otherContent = null;
    private TextView unitView1, unitView2, unitView3;

    /**
     * Maps bit position to label name for the label types. TYPE_6 marks an unchecked entry with an
     * empty string instead of removing it, which is why getHealthList skips empty names.
     */
    private static Map<Integer, String> healthSelections = new HashMap<>();
    /**
     * Shared result list, refilled by getHealthList on each call.
     */
    private static List<Integer> healthList = new ArrayList<>();
    /**
     * Selected indexes of the three pickers, not their displayed values; getValue, getValue2 and
     * getValue3 map them back to numbers. Being static, they outlive the dialog and are
     * overwritten by the next one.
     */
    private static int pickerValue1 = 1, pickerValue2 = 0, pickerValue3 = 0;
    /**
     * Date chosen in the DatePicker, with a zero-based month as Calendar and DatePicker use.
     * dateResult formats them.
     */
    private static int dateYear, dateMonth, dateDay;
    /**
     * For TYPE_2, 0 shows one picker and any other value shows a pair. It is static, so it carries
     * over to later dialogs until mensType(int) sets it again, and it must be set before
     * builder().
     */
    private static int mensType = 0;
    /**
     * Day bounds used only by TYPE_12. Both must be set before builder(), since the week and day
     * arrays are derived from them there.
     */
    private int maxValue;
    private int minValue;

    /**
     * Mirrors picker1 into pickerValue1, then, depending on the type, rebuilds or constrains
     * picker2.
     */
    private NumberPicker.OnValueChangeListener pickerListener1 = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker arg0, int arg1, int arg2) {
            pickerValue1 = picker1.getValue();
            Log.d("myHealth", "mBrand = " + pickerValue1);
            // For TYPE_12 the day picker's range depends on the week, so changing the week
            // rebuilds its labels and resets the day index to 0.
            if (dialogType == TYPE_12) {
                pickerValue2 = 0;
                final String[] strValues2 = getSecondaryValues();
                // NumberPicker rejects a displayed-values array shorter than its current range.
                // The range is therefore collapsed to one item before the new, possibly shorter,
                // array is installed and the range is widened again. Example: with minValue 3,
                // leaving week 0 grows the list from 4 to 7 entries, and returning shrinks it to
                // 4.
                picker2.setMaxValue(0);
                picker2.setDisplayedValues(strValues2);
                picker2.setMaxValue(strValues2.length - 1);
                picker2.setMinValue(0);
                picker2.setValue(pickerValue2);
            } else if (dialogType == TYPE_5 || dialogType == TYPE_10 || dialogType == TYPE_13
                    || dialogType == TYPE_11 || dialogType == TYPE_14) {
                // 这些类型的两个Picker互不联动
            } else {
                // For the remaining two-picker types the second index may not fall below the
                // first. Raising picker1 from 10 to 12 while picker2 is at 11 moves picker2 to 12
                // as well.
                if (pickerValue1 >= pickerValue2) {
                    pickerValue2 = pickerValue1;
                    picker2.setValue(pickerValue2);
                }
            }
        }
    };

    /**
     * Mirrors picker2 into pickerValue2. For the types listed in the condition, the two pickers do
     * not constrain each other.
     */
    private NumberPicker.OnValueChangeListener pickerListener2 = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker arg0, int arg1, int arg2) {
            pickerValue2 = picker2.getValue();
            Log.d("myHealth", "mBrand2 = " + pickerValue2);
            if (dialogType == TYPE_12 || dialogType == TYPE_5 || dialogType == TYPE_10 || dialogType == TYPE_13
                    || dialogType == TYPE_11 || dialogType == TYPE_14) {//如果锁定这2个，不允许改第1个
            } else {
                // Counterpart of the rule in pickerListener1. Lowering picker2 to 9 while picker1
                // is at 10 pulls picker1 down to 9, so the first index never exceeds the second.
                if (pickerValue1 >= pickerValue2) {
                    pickerValue1 = pickerValue2;
                    picker1.setValue(pickerValue1);
                }
            }
        }
    };

    /**
     * Mirrors picker3 into pickerValue3. picker3 is shown only by TYPE_10 and TYPE_13, which take
     * the empty branch.
     */
    private NumberPicker.OnValueChangeListener pickerListener3 = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker arg0, int arg1, int arg2) {
            pickerValue3 = picker3.getValue();
            Log.d("myHealth", "mBrand3 = " + pickerValue3);
            if (dialogType == TYPE_5 || dialogType == TYPE_10 || dialogType == TYPE_13
                    || dialogType == TYPE_11 || dialogType == TYPE_14) {//如果锁定这2个，不允许改第1个
            } else {
                if (pickerValue1 >= pickerValue2) {
                    pickerValue1 = pickerValue2;
                    picker1.setValue(pickerValue1);
                }
            }
        }
    };

    // constructor for the picker and date types
    public HealthRecordsDialog(Context context, int dialogType, String lastDate, int[] labelResIds, int
            selectedBits) {
        // otherContent is static, so any "other" text left by an earlier label dialog is cleared
        // here.
        otherContent = null;
        this.context = context;
        this.dialogType = dialogType;
        this.lastDate = lastDate;
        this.labelResIds = labelResIds;
        this.selectedBits = selectedBits;
        // Only context-bound helpers are prepared here. No views exist until builder() inflates
        // them, so setters that touch views or the dialog must wait for it.
        inflater = LayoutInflater.from(context);
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        selectedList = new ArrayList<>();
    }

    // constructor for the label types (TYPE_6, TYPE_7)
    public HealthRecordsDialog(Context context, int dialogType, String lastDate, int[] labelResIds, int[]
            bitValues, int selectedBits, String other) {
        this.context = context;
        this.dialogType = dialogType;
        this.lastDate = lastDate;
        this.labelResIds = labelResIds;
        // bitValues must be at least as long as labelResIds, since builder() reads bitValues[k]
        // for every label.
        this.bitValues = bitValues;
        this.selectedBits = selectedBits;
        // This text is shown on the "other" label when its bit is selected, and it prefills the
        // text-input dialog.
        otherContent = other;
        inflater = LayoutInflater.from(context);
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        selectedList = new ArrayList<>();
    }

    private void onBeforeShow() {
    }

    /**
     * Linear scan that checks whether a bit position found in the incoming mask belongs to one of
     * this dialog's labels.
     */
    private static boolean containsValue(int[] values, int value) {
        for (int v : values) {
            if (v == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens a text-input dialog prefilled with the current "other" text; used by TYPE_7. When the
     * dialog reports text through updateContent, the static text is replaced and the label shows
     * that text checked. If the reported text is empty, the label reverts to the default caption,
     * unchecked.
     */
    private void showOtherTitleDialog(final CheckBox key) {
        new WeightInputDialog(context).builder().setTitle(context.getString(R.string.ttc_other_title))
                .setMiddleTitle(context.getString(R.string.ttc_other_tips))
                .setContent(otherContent)
                .setEvent(new WeightInputDialog.ContentCallback() {
                    @Override
                    public void updateContent(String content) {
                        otherContent = content;
                        if (TextUtils.isEmpty(content)) {
                            key.setText(context.getString(R.string.other));
                            key.setChecked(false);
                        } else {
                            key.setText(content);
                            key.setChecked(true);
                        }
                    }
                }).show();
    }

    /**
     * Single-picker TYPE_2 layout: one list of 20 to 90 days, starting at index 8, which is 28
     * days. It also unchecks regularCheck and irregularCheck.
     */
    private void showIntervalPicker() {
        regularCheck.setChecked(false);
        irregularCheck.setChecked(false);
        picker1.setVisibility(View.VISIBLE);
        healthView.setVisibility(View.GONE);
        picker2.setVisibility(View.GONE);
        final String[] strValues = getPrimaryValues();
        // The labels go in while the picker's range is still its initial single item, and the
        // range is widened to match the array afterwards.
        picker1.setDisplayedValues(strValues);
        picker1.setMaxValue(strValues.length - 1);
        picker1.setMinValue(0);
        pickerValue1 = 8;
        picker1.setValue(pickerValue1);
    }

    /**
     * Two-picker TYPE_2 layout: both pickers list 20 to 90 days and start at index 11, which is 31
     * days, with healthView shown between them.
     */
    private void showDefaultPickers() {
        irregularCheck.setChecked(false);
        regularCheck.setChecked(false);
        picker1.setVisibility(View.VISIBLE);
        healthView.setVisibility(View.VISIBLE);
        picker2.setVisibility(View.VISIBLE);
        final String[] strValues = getPrimaryValues();
        // Here the range is widened before the labels are set. This order also works because the
        // array has exactly max - min + 1 = 71 entries.
        picker1.setMaxValue(strValues.length - 1);
        picker1.setMinValue(0);
        pickerValue1 = 11;
        picker1.setValue(pickerValue1);
        picker1.setDisplayedValues(strValues);
        final String[] strValues2 = getSecondaryValues();
        picker2.setMaxValue(strValues2.length - 1);
        picker2.setMinValue(0);
        pickerValue2 = 11;
        picker2.setValue(pickerValue2);
        picker2.setDisplayedValues(strValues2);
    }

    /**
     * Inflates the layout, shows only the views that dialogType needs, fills the pickers or labels
     * with their defaults, and wraps everything in a Dialog; it returns this for chaining.
     * mensType, minValue, maxValue, maxDate, minDate, lastDate and selectedBits are read here, so
     * they must be set before the call.
     */
    public HealthRecordsDialog builder() {
        // 获取Dialog布局
        final View view = LayoutInflater.from(context).inflate(
                R.layout.view_healthrecords_dialog, null);

        // 获取自定义Dialog布局中的控件
        layoutBg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        cancelView = (TextView) view.findViewById(R.id.tv_health_cancel);
        titleView = (TextView) view.findViewById(R.id.tv_health_title);
        saveView = (TextView) view.findViewById(R.id.tv_health_save);

        regularLayout = (LinearLayout) view.findViewById(R.id.ll_health_regular);
        regularCheck = (CheckBox) view.findViewById(R.id.check_regular);
        irregularCheck = (CheckBox) view.findViewById(R.id.check_irregular);

        picker1 = (NumberPicker) view.findViewById(R.id.np_health_picker1);
        healthView = view.findViewById(R.id.view_health);
        picker2 = (NumberPicker) view.findViewById(R.id.np_health_picker2);

        picker3 = (NumberPicker) view.findViewById(R.id.np_health_picker3);

        unitView1 = (TextView) view.findViewById(R.id.view_unit1);
        unitView2 = (TextView) view.findViewById(R.id.view_unit2);
        unitView3 = (TextView) view.findViewById(R.id.view_unit3);

        datePicker = (DatePicker) view.findViewById(R.id.date_picker);
        flowLayout = (FlowButtonLayout) view.findViewById(R.id.flowLayout);
        contentLayout = view.findViewById(R.id.lLayout_content);

        // TYPE_1: one picker of 1 to 15 days, starting at index 6, which is 7 days.
        if (dialogType == TYPE_1) {
            regularLayout.setVisibility(View.GONE);
            healthView.setVisibility(View.GONE);
            picker1.setVisibility(View.VISIBLE);
            picker2.setVisibility(View.GONE);
            datePicker.setVisibility(View.GONE);
            flowLayout.setVisibility(View.GONE);
            final String[] strValues = getPrimaryValues();
            picker1.setDisplayedValues(strValues);
            picker1.setMaxValue(strValues.length - 1);
            picker1.setMinValue(0);
            pickerValue1 = 6;
            picker1.setValue(pickerValue1);
        } else if (dialogType == TYPE_2) {
            // TYPE_2 shows regularLayout, and its picker setup depends on the static mensType.
            regularLayout.setVisibility(View.VISIBLE);
            datePicker.setVisibility(View.GONE);
            flowLayout.setVisibility(View.GONE);
            if (mensType == 0) {
                showIntervalPicker();
            } else {
                showDefaultPickers();
            }

        } else if (dialogType == TYPE_9 || dialogType == TYPE_3) {
            regularLayout.setVisibility(View.GONE);
            healthView.setVisibility(View.GONE);
            picker1.setVisibility(View.GONE);
            picker2.setVisibility(View.GONE);
            datePicker.setVisibility(View.VISIBLE);
            flowLayout.setVisibility(View.GONE);
            // calendar is created here, so it supplies today's date for the TYPE_9 default.
            calendar = Calendar.getInstance();
            // Parses lastDate at fixed offsets and stores the month zero-based. A string of ten or
            // more characters that is not numeric at those offsets makes parseInt throw.
            if (!TextUtils.isEmpty(lastDate) && lastDate.length() >= 10) {
                dateYear = Integer.parseInt(lastDate.substring(0, 4));
                dateMonth = Integer.parseInt(lastDate.substring(5, 7)) - 1;
                dateDay = Integer.parseInt(lastDate.substring(8, 10));
            } else {
                // With no usable lastDate, TYPE_3 starts 28 years before today and TYPE_9 starts
                // today. The TimeUtils month is decremented, so it is treated as one-based.
                if (dialogType == TYPE_3) {
                    dateYear = TimeUtils.getYear() - 28;
                    dateMonth = TimeUtils.getMonth() - 1;
                    dateDay = TimeUtils.getDay();
                } else {
                    dateYear = calendar.get(Calendar.YEAR);
                    dateMonth = calendar.get(Calendar.MONTH);
                    dateDay = calendar.get(Calendar.DAY_OF_MONTH);
                }
            }

            // The listener keeps the static date fields in step with every change. If the picker
            // is never touched, dateResult still returns the initial date set above.
            datePicker.init(dateYear, dateMonth, dateDay, new DatePicker.OnDateChangedListener() {

                @Override
                public void onDateChanged(DatePicker view, int year, int
                        monthOfYear, int dayOfMonth) {
                    dateYear = year;
                    dateMonth = monthOfYear;
                    dateDay = dayOfMonth;
                }
            });

            // The bounds are applied after init. Because maxDate defaults to construction time,
            // the picker cannot pass that moment unless setMaxDate was called with another value
            // before builder().
            if (maxDate > 0) {
                datePicker.setMaxDate(maxDate);
            }
            if (minDate > 0) {
                datePicker.setMinDate(minDate);
            }

        } else if (dialogType == TYPE_4) {
            // TYPE_4: one picker of 50 to 230 cm, starting at index 110, which is 160 cm.
            regularLayout.setVisibility(View.GONE);
            healthView.setVisibility(View.GONE);
            picker1.setVisibility(View.VISIBLE);
            picker2.setVisibility(View.GONE);
            datePicker.setVisibility(View.GONE);
            flowLayout.setVisibility(View.GONE);
            final String[] strValues = getPrimaryValues();
            picker1.setDisplayedValues(strValues);
            picker1.setMaxValue(strValues.length - 1);
            picker1.setMinValue(0);
            pickerValue1 = 110;
            picker1.setValue(pickerValue1);
        } else if (dialogType == TYPE_5) {
            // TYPE_5: a whole-number picker of 30 to 150, starting at index 20 (50), and a decimal
            // picker of .0 to .9 kg starting at .0. The two pickers do not constrain each other.
            regularLayout.setVisibility(View.GONE);
            healthView.setVisibility(View.GONE);
            picker1.setVisibility(View.VISIBLE);
            picker2.setVisibility(View.VISIBLE);
            datePicker.setVisibility(View.GONE);
            flowLayout.setVisibility(View.GONE);
            final String[] strValues = getPrimaryValues();
            picker1.setDisplayedValues(strValues);
            picker1.setMaxValue(strValues.length - 1);
            picker1.setMinValue(0);
            pickerValue1 = 20;
            picker1.setValue(pickerValue1);

            final String[] strValues2 = getSecondaryValues();
            picker2.setDisplayedValues(strValues2);
            picker2.setMaxValue(strValues2.length - 1);
            picker2.setMinValue(0);
            pickerValue2 = 0;
            picker2.setValue(pickerValue2);
        } else if (dialogType == TYPE_6) {
            regularLayout.setVisibility(View.GONE);
            healthView.setVisibility(View.GONE);
            picker1.setVisibility(View.GONE);
            picker2.setVisibility(View.GONE);
            datePicker.setVisibility(View.GONE);
            flowLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);

            // healthSelections is static, so entries from an earlier dialog are cleared before
            // this one repopulates them.
            if (healthSelections.size() > 0) {
                healthSelections.clear();
            }

            // Label roles come from their position at the end of the list. Indexes count-3 and
            // count-1 are exclusive labels and count-2 is the free-text "other" label, so at least
            // three labels are required. Example with 7 labels: indexes 4 and 6 are exclusive and
            // 5 is "other".
            final int count = labelResIds.length;
            final int noOther1 = count - 3;
            final int noOther2 = count - 1;
            final int other = count - 2;
            final int otherSplitKey = bitValues[noOther1];
            int selectedKeysInt = selectedBits;
            // When the first exclusive label's bit is set in the incoming mask, every other set
            // bit that belongs to this dialog's labels is passed to convertBitToZero. The loop
            // walks the binary string from its last character, so i is the bit position, and only
            // positions up to the highest set bit are visited. Example: bitValues 0 to 6,
            // otherSplitKey 4, mask 10011 in binary: positions 0 and 1 are passed and 4 is
            // skipped.
            if (selectedKeysInt > 0) {
                String selectedKeysBin = Integer.toBinaryString(selectedKeysInt);
                if (BitUtils.getBit(selectedBits, otherSplitKey)) {
                    // 如果otherSplitKey被选中，此时不应选中前面任何行（除了自身）
                    for (int i = 0; i < selectedKeysBin.length(); i++) {
                        int val = selectedKeysBin.charAt(selectedKeysBin.length() - i - 1) - '0';
                        if (i == otherSplitKey) {
                            continue;
                        }
                        if (val == 1 && containsValue(bitValues, i)) {
                            selectedKeysInt = BitUtils.convertBitToZero(selectedKeysInt, i);
                        }
                    }
                }
            }

            // keys holds every label in order, so the listeners can update one another. keysLeft
            // holds the labels before the first exclusive one, and keysRight holds the last three,
            // which are placed after them in the grid.
            final List<CheckBox> keys = new ArrayList<>();
            final List<CheckBox> keysLeft = new ArrayList<>();
            final List<CheckBox> keysRight = new ArrayList<>();
            for (int k = 0; k < labelResIds.length; k++) {
                final CheckBox key = (CheckBox) inflater.inflate(R.layout
                        .user_data_records_item_lable, null, false);
                String name = context.getResources().getString(labelResIds[k]);
                key.setText(name);
                // Names longer than ten characters use a smaller text size to fit the 34dp-high
                // cell.
                if (name.length() > 10) {
                    key.setTextSize(12);
                }
                keys.add(key);
                if (k < noOther1) {
                    keysLeft.add(key);
                } else {
                    keysRight.add(key);
                }

                final int itemIndex = k;
                final String itemName = key.getText().toString();
                final int bitValue = bitValues[k];
                // A label starts checked, and is recorded in healthSelections, when its bit is set
                // in the filtered mask. setChecked runs before the listener is attached, so it
                // does not trigger the exclusion logic below.
                final boolean isBlock = BitUtils.getBit(selectedKeysInt, bitValue);
                if (isBlock) {
                    key.setChecked(true);
                    healthSelections.put(bitValue, itemName);
                }
                key.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton key, boolean checked) {
                        if (checked) {
                            Log.i("myHealth", "strValue = " + bitValue + ", name = " + itemName);
                            if (dialogType == TYPE_6) {
                                // Checking an ordinary label unchecks both exclusive labels.
                                // Checking an exclusive label empties the map, unchecks every
                                // other label, and resets the "other" text and caption. Because
                                // the map is emptied first, the listeners of the labels being
                                // unchecked see an empty map and write nothing.
                                if (itemIndex != noOther1 && itemIndex != noOther2) {
                                    for (int i = 0; i < keys.size(); i++) {
                                        if (i == noOther1 || i == noOther2) {
                                            keys.get(i).setChecked(false);
                                        }
                                    }
                                } else {
                                    healthSelections.clear();
                                    for (int i = 0; i < keys.size(); i++) {
                                        if (i == itemIndex) {
                                            continue;
                                        }
                                        keys.get(i).setChecked(false);
                                        if (i == other) {
                                            otherContent = "";
                                            keys.get(other).setText(context.getString(R.string.other));
                                        }
                                    }
                                }
                            }
                            // The label just checked is recorded after any clearing above, so its
                            // entry is kept.
                            healthSelections.put(bitValue, itemName);
                        } else {
                            // Unchecking stores an empty name instead of removing the key;
                            // getHealthList treats empty names as unselected.
                            if (healthSelections != null && healthSelections.size() > 0) {
                                healthSelections.put(bitValue, "");
                            }
                        }
                    }
                });

                // CompoundButton toggles its state before the click listener runs. The check state
                // is therefore corrected at once to match whether "other" text already exists, and
                // the input dialog's callback sets the final state later.
                if (k == other) {
                    key.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showConditionsOtherDialog(key);
                            if (key.isChecked() && TextUtils.isEmpty(otherContent)) {
                                key.setChecked(false);
                            } else if (!key.isChecked() && !TextUtils.isEmpty(otherContent)) {
                                key.setChecked(true);
                            }
                        }
                    });
                    // The saved text replaces the default caption only when the "other" bit is
                    // also set in the filtered mask.
                    if (!TextUtils.isEmpty(otherContent) && BitUtils.getBit(selectedKeysInt, bitValue)) {
                        key.setText(otherContent);
                    }
                }
            }

            final int LAYOUT_WEIGHT = 1;
            // Two labels per row, rounded up, so 7 labels give 4 rows. rowId lists eight rows, so
            // at most 16 labels fit.
            final int rows = (labelResIds.length + 1) / 2;
            LinearLayout LinearRows[] = new LinearLayout[rows];
            int[] rowId = {
                    R.id.channel_ll1, R.id.channel_ll2, R.id.channel_ll3, R.id.channel_ll4, R.id.channel_ll5, R.id
                    .channel_ll6,
                    R.id.channel_ll7, R.id.channel_ll8,
            };
            for (int j = 0; j < rows; j++) {
                LinearRows[j] = (LinearLayout) view.findViewById(rowId[j]);
            }
            // Each cell gets zero width with weight 1, so the two cells in a row split its width
            // evenly. Cells are 34dp high with an 8dp margin on every side, converted to pixels by
            // DensityUtils.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, DensityUtils.dip2px(context, 34));
            params.weight = LAYOUT_WEIGHT;
            int margin = DensityUtils.dip2px(context, 8);
            params.setMargins(margin, margin, margin, margin);
            // Labels fill the grid in reading order, two per row, so the row is the cell index
            // divided by 2. The right-hand list continues where the left one ends: with 4 left
            // labels, the first right label goes to cell 4 in row 2.
            for (int left = 0; left < keysLeft.size(); left++) {
                LinearRows[left / 2].setVisibility(View.VISIBLE);
                LinearRows[left / 2].addView(keysLeft.get(left), params);
            }
            for (int right = 0; right < keysRight.size(); right++) {
                LinearRows[(keysLeft.size() + right) / 2].setVisibility(View.VISIBLE);
                LinearRows[(keysLeft.size() + right) / 2].addView(keysRight.get(right), params);
            }

            // 补充最后一个
            int listCount = keysLeft.size() + keysRight.size();
            // An odd label count leaves one cell empty. An empty View fills it, so the last label
            // keeps half the row width instead of stretching. With 7 labels, one filler goes into
            // cell 7.
            if (rows * 2 > listCount) {
                for (int l = listCount; l < rows * 2; l++) {
                    LinearRows[l / 2].setVisibility(View.VISIBLE);
                    LinearRows[l / 2].addView(new View(context), params);
                }
            }

        } else if (dialogType == TYPE_7) {
            regularLayout.setVisibility(View.GONE);
            healthView.setVisibility(View.GONE);
            picker1.setVisibility(View.GONE);
            picker2.setVisibility(View.GONE);
            datePicker.setVisibility(View.GONE);
            flowLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);

            // Same static reset as in TYPE_6.
            if (healthSelections.size() > 0) {
                healthSelections.clear();
            }
            // In TYPE_7 the last label is the free-text "other" label and the one before it is the
            // exclusive label; the rest are ordinary.
            final int noOther = labelResIds.length - 2;
            final int other = labelResIds.length - 1;
            final int otherSplitTempKey = bitValues[noOther];
            int selectedTempInt = selectedBits;
            // As in TYPE_6, when the exclusive label's bit is set, the other set bits of this
            // dialog's labels are passed to convertBitToZero. Here the result is written back into
            // the selectedBits field, which the checks below read.
            if (selectedTempInt > 0) {
                String selectedTempBin = Integer.toBinaryString(selectedBits);
                if (BitUtils.getBit(selectedBits, otherSplitTempKey)) {
                    // 如果otherSplitTempKey被选中，此时不应选中前面任何行（除了自身）
                    for (int i = 0; i < selectedTempBin.length(); i++) {
                        int val = selectedTempBin.charAt(selectedTempBin.length() - i - 1) - '0';
                        if (i == otherSplitTempKey) {
                            continue;
                        }
                        if (val == 1 && containsValue(bitValues, i)) {
                            selectedBits = BitUtils.convertBitToZero(selectedBits, i);
                        }
                    }
                }
            }

            final List<CheckBox> keys = new ArrayList<>();
            final List<CheckBox> keysLeft = new ArrayList<>();
            final List<CheckBox> keysMid = new ArrayList<>();
            for (int k = 0; k < labelResIds.length; k++) {
                final CheckBox key = (CheckBox) inflater.inflate(R.layout
                        .user_data_records_item_lable, flowLayout, false);
                key.setText(context.getResources().getString(labelResIds[k]));
                keys.add(key);
                // Label index 2 is inflated and gets a listener like the others, but it is hidden
                // and added to no row, so it never appears in the grid.
                if (k == 2) {
                    key.setVisibility(View.GONE);
                } else if (k == noOther || k == other) {
                    // Here keysLeft collects the exclusive and "other" labels, which are placed
                    // after all ordinary labels.
                    keysLeft.add(key);
                } else {
                    keysMid.add(key);
                }

                final int itemIndex = k;
                final String itemName = key.getText().toString();
                final int bitValue = bitValues[k];
                final boolean isBlock = BitUtils.getBit(selectedBits, bitValue);
                if (isBlock) {
                    key.setChecked(true);
                    healthSelections.put(bitValue, itemName);
                }
                key.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton key, boolean checked) {
                        if (checked) {
                            Log.i("myHealth", "tempValue = " + bitValue + ", name = " + itemName);
                            // Checking the exclusive label empties the map, unchecks every other
                            // label and resets the "other" text and caption. Checking any other
                            // label only unchecks the exclusive one.
                            if (itemIndex == noOther) {
                                healthSelections.clear();
                                for (int i = 0; i < keys.size(); i++) {
                                    if (i == itemIndex) {
                                        continue;
                                    }
                                    keys.get(i).setChecked(false);
                                    if (i == other) {
                                        otherContent = "";
                                        keys.get(other).setText(context.getResources().getString(R.string.other));
                                    }
                                }
                            } else {
                                keys.get(noOther).setChecked(false);
                            }
                            // Recorded after any clearing, so the label just checked always keeps
                            // its entry.
                            healthSelections.put(bitValue, itemName);
                        } else {
                            if (healthSelections != null && healthSelections.size() > 0) {
                                // Unlike TYPE_6, unchecking removes the entry entirely.
                                healthSelections.remove(bitValue);
                            }
                        }
                    }
                });

                // Same check-state correction as in TYPE_6, but using showOtherTitleDialog.
                if (k == other) {
                    key.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showOtherTitleDialog(key);
                            if (key.isChecked() && TextUtils.isEmpty(otherContent)) {
                                key.setChecked(false);
                            } else if (!key.isChecked() && !TextUtils.isEmpty(otherContent)) {
                                key.setChecked(true);
                            }
                        }
                    });
                    // Unlike TYPE_6, saved text replaces the caption whether or not its bit is
                    // set.
                    if (!TextUtils.isEmpty(otherContent)) {
                        key.setText(otherContent);
                    }
                }
            }

            final int LAYOUT_WEIGHT = 1;
            // Fixed grid of five rows, ten cells. Ordinary labels come first, then the exclusive
            // and "other" labels, and empty Views pad the rest up to ten, so at most ten visible
            // labels fit.
            final int rows = 5;
            LinearLayout LinearRows1[] = new LinearLayout[rows];
            int[] rowId1 = new int[]{R.id.channel_ll1, R.id.channel_ll2, R.id.channel_ll3, R.id.channel_ll4, R.id
                    .channel_ll5};
            for (int j = 0; j < rows; j++) {
                LinearRows1[j] = (LinearLayout) view.findViewById(rowId1[j]);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, DensityUtils.dip2px(context, 34));
            params.weight = LAYOUT_WEIGHT;
            int margin = DensityUtils.dip2px(context, 8);
            params.setMargins(margin, margin, margin, margin);
            for (int left = 0; left < keysMid.size(); left++) {
                LinearRows1[left / 2].setVisibility(View.VISIBLE);
                LinearRows1[left / 2].addView(keysMid.get(left), params);
            }
            for (int right = 0; right < keysLeft.size(); right++) {
                LinearRows1[(keysMid.size() + right) / 2].setVisibility(View.VISIBLE);
                LinearRows1[(keysMid.size() + right) / 2].addView(keysLeft.get(right), params);
            }
            // 补充最后一个
            int listCount = keysMid.size() + keysLeft.size();
            if (10 > listCount) {
                for (int l = listCount; l < 10; l++) {
                    LinearRows1[l / 2].setVisibility(View.VISIBLE);
                    LinearRows1[l / 2].addView(new View(context), params);
                }
            }

        } else if (dialogType == TYPE_8) {
            // TYPE_8: one picker over the list built by getPrimaryValues, starting at index 4.
            // getValue maps the chosen index through an integer array resource.
            regularLayout.setVisibility(View.GONE);
            healthView.setVisibility(View.GONE);
            picker1.setVisibility(View.VISIBLE);
            picker2.setVisibility(View.GONE);
            datePicker.setVisibility(View.GONE);
            flowLayout.setVisibility(View.GONE);
            final String[] strValues = getPrimaryValues();
            picker1.setDisplayedValues(strValues);
            picker1.setMaxValue(strValues.length - 1);
            picker1.setMinValue(0);
            pickerValue1 = 4;
            picker1.setValue(pickerValue1);

        } else if (dialogType == TYPE_10 || dialogType == TYPE_13) {
            // TYPE_10 and TYPE_13: three independent pickers with unit labels, each ranging over 0
            // to 30 or 0 to 100. The first starts at 10 and the other two at 0.
            regularLayout.setVisibility(View.GONE);
            healthView.setVisibility(View.GONE);
            datePicker.setVisibility(View.GONE);
            flowLayout.setVisibility(View.GONE);
            picker1.setVisibility(View.VISIBLE);
            picker2.setVisibility(View.VISIBLE);
            picker3.setVisibility(View.VISIBLE);
            unitView1.setVisibility(View.VISIBLE);
            unitView2.setVisibility(View.VISIBLE);
            unitView3.setVisibility(View.VISIBLE);
            final String[] strValues = getPrimaryValues();
            picker1.setDisplayedValues(strValues);
            picker1.setMaxValue(strValues.length - 1);
            picker1.setMinValue(0);
            pickerValue1 = 10;
            picker1.setValue(pickerValue1);

            final String[] strValues2 = getSecondaryValues();
            picker2.setDisplayedValues(strValues2);
            picker2.setMaxValue(strValues2.length - 1);
            picker2.setMinValue(0);
            pickerValue2 = 0;
            picker2.setValue(pickerValue2);

            final String[] strValues3 = getTertiaryValues();
            picker3.setDisplayedValues(strValues3);
            picker3.setMaxValue(strValues3.length - 1);
            picker3.setMinValue(0);
            pickerValue3 = 0;
            picker3.setValue(pickerValue3);
        } else if (dialogType == TYPE_11 || dialogType == TYPE_14) {
            // TYPE_11 and TYPE_14: a whole part of 0 to 30 or 0 to 100, starting at 10, then one
            // decimal digit shown after a "." unit label.
            regularLayout.setVisibility(View.GONE);
            healthView.setVisibility(View.GONE);
            datePicker.setVisibility(View.GONE);
            flowLayout.setVisibility(View.GONE);
            picker1.setVisibility(View.VISIBLE);
            picker2.setVisibility(View.VISIBLE);
            picker3.setVisibility(View.GONE);
            unitView1.setVisibility(View.VISIBLE);
            unitView2.setVisibility(View.GONE);
            unitView3.setVisibility(View.VISIBLE);
            unitView1.setText(".");
            final String[] strValues = getPrimaryValues();
            picker1.setDisplayedValues(strValues);
            picker1.setMaxValue(strValues.length - 1);
            picker1.setMinValue(0);
            pickerValue1 = 10;
            picker1.setValue(pickerValue1);

            final String[] strValues2 = getSecondaryValues();
            picker2.setDisplayedValues(strValues2);
            picker2.setMaxValue(strValues2.length - 1);
            picker2.setMinValue(0);
            pickerValue2 = 0;
            picker2.setValue(pickerValue2);
        } else if (dialogType == TYPE_12) {
            regularLayout.setVisibility(View.GONE);
            healthView.setVisibility(View.GONE);
            datePicker.setVisibility(View.GONE);
            flowLayout.setVisibility(View.GONE);
            picker1.setVisibility(View.VISIBLE);
            picker2.setVisibility(View.VISIBLE);
            picker3.setVisibility(View.GONE);
            unitView1.setVisibility(View.VISIBLE);
            unitView2.setVisibility(View.VISIBLE);
            unitView3.setVisibility(View.GONE);
            // The week and day unit labels are set from fixed escaped strings.
            unitView1.setText("\u5468");
            unitView2.setText("\u5929");
            // The starting day count is selectedBits clamped to minValue..maxValue, then split
            // into whole weeks and leftover days. Example: minValue 3, maxValue 45 and
            // selectedBits 20 give week 2 and day 6.
            int mValue = Math.min(Math.max(selectedBits, minValue), maxValue);
            int value1 = mValue / 7;
            int value2 = mValue % 7;
            final String[] strValues = getPrimaryValues();
            // Week labels start at minValue / 7, so the label's index rather than the week itself
            // is stored; with minValue 10, week 1 is index 0. pickerValue1 must be set before
            // getSecondaryValues below, which uses it to choose the week's day range.
            pickerValue1 = Arrays.asList(strValues).indexOf("" + value1);
            picker1.setDisplayedValues(strValues);
            picker1.setMaxValue(strValues.length - 1);
            picker1.setMinValue(0);
            picker1.setValue(pickerValue1);

            final String[] strValues2 = getSecondaryValues();
            // Day labels begin at the week's first allowed day. With minValue 10, day 3 in the
            // first week is index 0.
            pickerValue2 = Arrays.asList(strValues2).indexOf("" + value2);
            picker2.setDisplayedValues(strValues2);
            picker2.setMaxValue(strValues2.length - 1);
            picker2.setMinValue(0);
            picker2.setValue(pickerValue2);
        } else if (dialogType == TYPE_15) {
            // TYPE_15: one picker of 10 to 40 with a fixed escaped suffix, starting at index 10,
            // which is 20.
            regularLayout.setVisibility(View.GONE);
            healthView.setVisibility(View.GONE);
            picker1.setVisibility(View.VISIBLE);
            picker2.setVisibility(View.GONE);
            datePicker.setVisibility(View.GONE);
            flowLayout.setVisibility(View.GONE);
            final String[] strValues = getPrimaryValues();
            picker1.setDisplayedValues(strValues);
            picker1.setMaxValue(strValues.length - 1);
            picker1.setMinValue(0);
            pickerValue1 = 10;
            picker1.setValue(pickerValue1);
        }

        // The listeners are attached after the defaults are set, so the setup above does not run
        // their cross-picker rules. Blocking descendant focus stops each picker's inner text field
        // from taking focus for editing.
        picker1.setOnValueChangedListener(pickerListener1);
        picker1.clearFocus();
        picker1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        picker2.setOnValueChangedListener(pickerListener2);
        picker2.clearFocus();
        picker2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        picker3.setOnValueChangedListener(pickerListener3);
        picker3.clearFocus();
        picker3.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // 调整dialog背景大小
        Window dialogWindow = dialog.getWindow();
        // The window sits at the bottom of the screen with no offset.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        dialogWindow.setAttributes(lp);

        // The background spans the full display width, and its minimum height is 40% of the
        // display height, for example 800 px on a 2000 px display.
        layoutBg.setLayoutParams(new FrameLayout.LayoutParams(display.getWidth(), ViewGroup
                .LayoutParams.WRAP_CONTENT));

        int screenHeight = display.getHeight();
        layoutBg.setMinimumHeight((int) (screenHeight * .4));

        return this;
    }

    /**
     * Same flow as showOtherTitleDialog with different title and tip strings; used by TYPE_6.
     */
    private void showConditionsOtherDialog(final CheckBox key) {
        new WeightInputDialog(context).builder().setTitle(context.getString(R.string.conditions_other_title))
                .setMiddleTitle(context.getString(R.string.conditions_other_tips)).setContent(otherContent)
                .setEvent(new WeightInputDialog.ContentCallback() {
                    @Override
                    public void updateContent(String content) {
                        otherContent = content;
                        if (TextUtils.isEmpty(content)) {
                            key.setText(context.getString(R.string.other));
                            key.setChecked(false);
                        } else {
                            key.setText(content);
                            key.setChecked(true);
                        }
                    }
                }).show();
    }

    /**
     * Formats the static date as year-month-day, adding one to the zero-based month and padding
     * month and day to two digits. Month field 2 and day 5 give "03" and "05".
     */
    public static String dateResult() {
        String month = "" + (dateMonth + 1);
        if (month.length() == 1) {
            month = "0" + month;
        }
        String day = "" + dateDay;
        if (day.length() == 1) {
            day = "0" + day;
        }
        return dateYear + "-" + month + "-" + day;
    }

    /**
     * Returns the raw index of the first picker, not the value it shows; getValue maps the index
     * to that value.
     */
    public static int mHealthResult() {
        return pickerValue1;
    }

    public static int mHealthResult2() {
        return pickerValue2;
    }

    /**
     * Collects the bit positions whose stored name is non-empty, in HashMap iteration order rather
     * than label order. The returned list is the shared static instance, so a later call clears
     * and refills it in place.
     */
    public static List<Integer> getHealthList() {
        if (healthList.size() > 0) {
            healthList.clear();
        }
        if (healthSelections != null && healthSelections.size() > 0) {
            Iterator<Map.Entry<Integer, String>> it = healthSelections.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, String> entry = it.next();
                int key = entry.getKey();
                String value = entry.getValue();
                Log.d("myHealth", "key= " + key + " and value= " + value);
                if (!TextUtils.isEmpty(value)) {
                    healthList.add(key);
                }
            }
        }
        return healthList;
    }

    public static int getMensType() {
        return mensType;
    }

    public static String getOtherContent() {
        return otherContent;
    }

    /**
     * Builds picker1's label array for the current type. An index into this array is what
     * pickerValue1 stores. Types not listed return null.
     */
    private String[] getPrimaryValues() {
        if (dialogType == TYPE_1) {
            final String[] strValue = new String[15];
            for (int i = 0; i < 15; i++) {
                strValue[i] = (i + 1) + context.getResources().getString(R.string.health_day);
            }
            return strValue;
        } else if (dialogType == TYPE_2) {
            // Both mensType branches build the same 71 labels, 20 to 90 days.
            if (mensType == 0) {
                final String[] strValue = new String[71];
                for (int i = 0; i < 71; i++) {
                    strValue[i] = (i + 20) + context.getResources().getString(R.string.health_day);
                }
                return strValue;
            } else {
                final String[] strValue = new String[71];
                for (int i = 0; i < 71; i++) {
                    strValue[i] = (i + 20) + context.getResources().getString(R.string.health_day);
                }
                return strValue;
            }
        } else if (dialogType == TYPE_4) {
            final String[] strValue = new String[181];
            for (int i = 0; i < 181; i++) {
                strValue[i] = (i + 50) + " cm";
            }
            return strValue;
        } else if (dialogType == TYPE_5) {
            final String[] strValue = new String[121];
            for (int i = 0; i < 121; i++) {
                strValue[i] = (i + 30) + "";
            }
            return strValue;
        } else if (dialogType == TYPE_3) { // 当前年份往前80年到今年
            final int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            // Produces 81 labels, from 80 years before the current year up to the current year;
            // birthdayYearResult reads them.
            int startYear = currentYear - 80;
            final int itemCount = currentYear - startYear + 1;

            final String[] strValue = new String[itemCount];

            for (int j = 0; j < itemCount; j++) {
                strValue[j] = (startYear + j) + "";
            }
            return strValue;
        } else if (dialogType == TYPE_8) {
            // The list starts with the first string of the array resource, then labels for 1 to 12
            // months using the singular and plural unit strings, then the remaining resource
            // strings. With a three-entry resource the list has 15 labels, and index 4 is the
            // 4-month label. The integer array used by getValue must line up with this order.
            String[] initValues = context.getResources().getStringArray(R.array.beiyunInterval);
            List<String> strValues = new ArrayList<>();
            strValues.add(initValues[0]);
            for (int i = 0; i < 12; i++) {
                if (i > 0) {
                    strValues.add((i + 1) + " " + context.getString(R.string.beiyun_interval_months));
                } else {
                    strValues.add((i + 1) + " " + context.getString(R.string.beiyun_interval_month));
                }
            }
            for (int j = 1; j < initValues.length; j++) {
                strValues.add(initValues[j]);
            }
            return strValues.toArray(new String[0]);
        } else if (dialogType == TYPE_10) {
            final String[] strValue = new String[31];
            for (int i = 0; i < 31; i++) {
                strValue[i] = i + "";
            }
            return strValue;
        } else if (dialogType == TYPE_13) {
            final String[] strValue = new String[101];
            for (int i = 0; i < 101; i++) {
                strValue[i] = i + "";
            }
            return strValue;
        } else if (dialogType == TYPE_11) {
            final String[] strValue = new String[31];
            for (int i = 0; i < 31; i++) {
                strValue[i] = i + "";
            }
            return strValue;
        } else if (dialogType == TYPE_14) {
            final String[] strValue = new String[101];
            for (int i = 0; i < 101; i++) {
                strValue[i] = i + "";
            }
            return strValue;
        } else if (dialogType == TYPE_12) {
            // Week labels run from minValue / 7 to maxValue / 7. minValue 3 and maxValue 45 give 0
            // to 6, seven labels.
            int startWeek = minValue / 7;
            final int itemCount = (maxValue / 7) - startWeek + 1;
            String[] strValues = new String[itemCount];
            for (int j = 0; j < itemCount; j++) {
                strValues[j] = (startWeek + j) + "";
            }
            return strValues;
        } else if (dialogType == TYPE_15) {
            final String[] strValue = new String[31];
            for (int i = 0; i < 31; i++) {
                // 31 labels for 10 to 40, each with the same fixed escaped suffix.
                strValue[i] = (i + 10) + "\u5206\u949f";
            }
            return strValue;
        }
        return null;
    }

    /**
     * Builds picker2's labels for the current type; null for types without a second picker.
     */
    private String[] getSecondaryValues() {
        if (dialogType == TYPE_2 && mensType != 0) {
            final String[] strValue = new String[71];
            for (int i = 0; i < 71; i++) {
                strValue[i] = (i + 20) + context.getResources().getString(R.string.health_day);
            }
            return strValue;
        } else if (dialogType == TYPE_5) {
            final String[] strValue = new String[10];
            for (int i = 0; i < 10; i++) {
                strValue[i] = "." + i + " kg";
            }
            return strValue;
        } else if (dialogType == TYPE_10) {
            final String[] strValue = new String[31];
            for (int i = 0; i < 31; i++) {
                strValue[i] = i + "";
            }
            return strValue;
        } else if (dialogType == TYPE_13) {
            final String[] strValue = new String[101];
            for (int i = 0; i < 101; i++) {
                strValue[i] = i + "";
            }
            return strValue;
        } else if (dialogType == TYPE_11 || dialogType == TYPE_14) {
            final String[] strValue = new String[10];
            for (int i = 0; i < 10; i++) {
                strValue[i] = i + "";
            }
            return strValue;
        } else if (dialogType == TYPE_12) {
            int startWeek = minValue / 7;
            int startDay = minValue % 7;
            int endWeek = maxValue / 7;
            int endDay = maxValue % 7;
            // Only the first and last weeks are partial. The first starts at minValue % 7, the
            // last ends at maxValue % 7, and every other week offers days 0 to 6. With minValue 3
            // and maxValue 45, week 0 offers days 3..6 and week 6 offers 0..3. pickerValue1 must
            // already hold the current week's index when this runs.
            int week = startWeek + pickerValue1;
            startDay = week == startWeek ? startDay : 0;
            endDay = week == endWeek ? endDay : 6;
            // Week 0 with minValue 3 gives days 3 to 6, so itemCount is 4.
            final int itemCount = endDay - startDay + 1;
            String[] strValues = new String[itemCount];
            for (int j = 0; j < itemCount; j++) {
                strValues[j] = (startDay + j) + "";
            }
            return strValues;
        }
        return null;
    }

    /**
     * Only TYPE_10 and TYPE_13 have a third picker.
     */
    private String[] getTertiaryValues() {
        if (dialogType == TYPE_10) {
            final String[] strValue = new String[31];
            for (int i = 0; i < 31; i++) {
                strValue[i] = i + "";
            }
            return strValue;
        } else if (dialogType == TYPE_13) {
            final String[] strValue = new String[101];
            for (int i = 0; i < 101; i++) {
                strValue[i] = i + "";
            }
            return strValue;
        }
        return null;
    }

    /**
     * 平均经期长度，未知时为28
     */
    private int getAveragePeriodLength() {
        int len = AppSessionState.getInstance().getAveragePeriodLen();
        if (len == 0) {
            return 28;
        } else {
            return AppSessionState.getInstance().getAveragePeriodLen();
        }
    }

    /**
     * Maps pickerValue1 back to the number its label shows, either by adding the list's start or
     * by rebuilding the list as integers. Indexes past the end are clamped to the last entry.
     * Types without a mapping, including the date and label types, return 0.
     */
    public int getValue() {
        if (dialogType == TYPE_15) {
            return pickerValue1 + 10;
        } else if (dialogType == TYPE_1) {
            return pickerValue1 + 1;
        } else if (dialogType == TYPE_8) {
            // TYPE_8's number comes from an integer array resource, indexed by the same position
            // as the label list.
            return context.getResources().getIntArray(R.array.beiyunIntervalValues)[pickerValue1];
        } else if (dialogType == TYPE_2) {
            if (mensType == 0) {
                final int[] intVal = new int[71];
                for (int i = 0; i < 71; i++) {
                    intVal[i] = i + 20;
                }
                int position = pickerValue1;
                // Example: TYPE_2 index 8 gives 28, and index 71 or more gives 90.
                if (position >= 71) {
                    return intVal[70];
                } else {
                    return intVal[position];
                }
            } else {
                final int[] intVal = new int[71];
                for (int i = 0; i < 71; i++) {
                    intVal[i] = i + 20;
                }
                int position = pickerValue1;
                if (position >= 71) {
                    return intVal[70];
                } else {
                    return intVal[position];
                }
            }
        } else if (dialogType == TYPE_4) {
            final int[] intVal = new int[181];
            for (int i = 0; i < 181; i++) {
                intVal[i] = i + 50;
            }
            int position = pickerValue1;
            // Example: index 110 gives 160 cm.
            if (position >= 181) {
                return intVal[180];
            } else {
                return intVal[position];
            }
        } else if (dialogType == TYPE_5) {
            final int[] intVal = new int[121];
            for (int i = 0; i < 121; i++) {
                intVal[i] = i + 30;
            }
            int position = pickerValue1;
            // Example: index 20 gives 50, the whole part; getValue2 supplies the decimal digit.
            if (position >= 121) {
                return intVal[120];
            } else {
                return intVal[position];
            }
        } else if (dialogType == TYPE_10) {
            final int[] intVal = new int[31];
            for (int i = 0; i < 31; i++) {
                intVal[i] = i;
            }
            int position = pickerValue1;
            if (position >= 31) {
                return intVal[30];
            } else {
                return intVal[position];
            }
        } else if (dialogType == TYPE_13) {
            final int[] intVal = new int[101];
            for (int i = 0; i < 101; i++) {
                intVal[i] = i;
            }
            int position = pickerValue1;
            if (position >= 101) {
                return intVal[100];
            } else {
                return intVal[position];
            }
        } else if (dialogType == TYPE_11) {
            final int[] intVal = new int[31];
            for (int i = 0; i < 31; i++) {
                intVal[i] = i;
            }
            int position = pickerValue1;
            if (position >= 31) {
                return intVal[30];
            } else {
                return intVal[position];
            }
        } else if (dialogType == TYPE_14) {
            final int[] intVal = new int[101];
            for (int i = 0; i < 101; i++) {
                intVal[i] = i;
            }
            int position = pickerValue1;
            if (position >= 101) {
                return intVal[100];
            } else {
                return intVal[position];
            }
        } else if (dialogType == TYPE_12) {
            // Rebuilds the day labels for the current week and parses the chosen one, so the
            // result is a total day count. With minValue 3, week index 2 and day index 6 reading
            // "6" give 2 * 7 + 6 = 20.
            String[] strValues2 = getSecondaryValues();
            return (minValue / 7 + pickerValue1) * 7 + Integer.parseInt(strValues2[pickerValue2]);
        }

        return 0;
    }

    /**
     * Same mapping for picker2. TYPE_2 with non-zero mensType gives 20 to 90, TYPE_5, TYPE_11 and
     * TYPE_14 give the decimal digit 0 to 9, and TYPE_10 and TYPE_13 give the index itself. Other
     * types return 0.
     */
    public int getValue2() {
        if (dialogType == TYPE_2 && mensType != 0) {
            final int[] intVal = new int[71];
            for (int i = 0; i < 71; i++) {
                intVal[i] = i + 20;
            }
            int position = pickerValue2;
            if (position >= 71) {
                return intVal[70];
            } else {
                return intVal[position];
            }
        } else if (dialogType == TYPE_5) {
            final int[] intVal = new int[10];
            for (int i = 0; i < 10; i++) {
                intVal[i] = i;
            }
            int position = pickerValue2;
            if (position >= 10) {
                return intVal[9];
            } else {
                return intVal[position];
            }
        } else if (dialogType == TYPE_10) {
            final int[] intVal = new int[31];
            for (int i = 0; i < 31; i++) {
                intVal[i] = i;
            }
            int position = pickerValue2;
            if (position >= 31) {
                return intVal[30];
            } else {
                return intVal[position];
            }
        } else if (dialogType == TYPE_13) {
            final int[] intVal = new int[101];
            for (int i = 0; i < 101; i++) {
                intVal[i] = i;
            }
            int position = pickerValue2;
            if (position >= 101) {
                return intVal[100];
            } else {
                return intVal[position];
            }
        } else if (dialogType == TYPE_11 || dialogType == TYPE_14) {
            final int[] intVal = new int[10];
            for (int i = 0; i < 10; i++) {
                intVal[i] = i;
            }
            int position = pickerValue2;
            if (position >= 10) {
                return intVal[9];
            } else {
                return intVal[position];
            }
        } else if (dialogType == TYPE_14) {
            final int[] intVal = new int[10];
            for (int i = 0; i < 10; i++) {
                intVal[i] = i;
            }
            int position = pickerValue2;
            if (position >= 10) {
                return intVal[9];
            } else {
                return intVal[position];
            }
        }

        return 0;
    }

    /**
     * Picker3 value for TYPE_10 (0 to 30) and TYPE_13 (0 to 100), clamped to the last entry; 0 for
     * every other type.
     */
    public int getValue3() {
        if (dialogType == TYPE_10) {
            final int[] intVal = new int[31];
            for (int i = 0; i < 31; i++) {
                intVal[i] = i;
            }
            int position = pickerValue3;
            if (position >= 31) {
                return intVal[30];
            } else {
                return intVal[position];
            }
        } else if (dialogType == TYPE_13) {
            final int[] intVal = new int[101];
            for (int i = 0; i < 101; i++) {
                intVal[i] = i;
            }
            int position = pickerValue3;
            if (position >= 101) {
                return intVal[100];
            } else {
                return intVal[position];
            }
        }
        return 0;
    }

    /**
     * titleView exists only after builder(), so this must follow it.
     */
    public HealthRecordsDialog setTitle(String title) {
        if ("".equals(title)) {
            titleView.setText("");
        } else {
            titleView.setText(title);
        }
        return this;
    }

    /**
     * Selects picker1 by matching value exactly against the generated labels, including any unit
     * suffix. With no match, the type's default index (6, 8 or 10) is kept. Only TYPE_1,
     * single-picker TYPE_2 and TYPE_15 react, and the call must follow builder() since it moves
     * the picker.
     */
    public HealthRecordsDialog setValue(String value) {
        if (dialogType == TYPE_1) {
            final String[] strValue = getPrimaryValues();
            pickerValue1 = 6;
            for (int i = 0; i < strValue.length; i++) {
                if (TextUtils.equals(strValue[i], value)) {
                    pickerValue1 = i;
                    break;
                }
            }
            picker1.setValue(pickerValue1);
        } else if (dialogType == TYPE_2) {
            if (mensType == 0) {
                final String[] strValue = getPrimaryValues();
                pickerValue1 = 8;
                for (int i = 0; i < strValue.length; i++) {
                    if (TextUtils.equals(strValue[i], value)) {
                        pickerValue1 = i;
                        break;
                    }
                }
                picker1.setValue(pickerValue1);
            }
        } else if (dialogType == TYPE_15) {
            final String[] strValue = getPrimaryValues();
            pickerValue1 = 10;
            for (int i = 0; i < strValue.length; i++) {
                if (TextUtils.equals(strValue[i], value)) {
                    pickerValue1 = i;
                    break;
                }
            }
            picker1.setValue(pickerValue1);
        }
        return this;
    }

    /**
     * Two-picker version. For TYPE_2 it acts only when mensType is exactly 1, with defaults at
     * indexes 4 and 11 (24 and 31 days). For TYPE_11 and TYPE_14 both defaults are 0.
     */
    public HealthRecordsDialog setValue(String value, String value2) {
        if (dialogType == TYPE_2 && mensType == 1) {
            final String[] strValue = getPrimaryValues();
            pickerValue1 = 4;
            for (int i = 0; i < strValue.length; i++) {// 调整初始值
                if (TextUtils.equals(strValue[i], value)) {
                    pickerValue1 = i;
                    break;
                }
            }
            picker1.setValue(pickerValue1);

            // picker2's labels here do not depend on picker1, so the order of the two lookups does
            // not change the result.
            final String[] strValue2 = getSecondaryValues();
            pickerValue2 = 11;
            for (int i = 0; i < strValue2.length; i++) {// 调整初始值
                if (TextUtils.equals(strValue2[i], value2)) {
                    pickerValue2 = i;
                    break;
                }
            }
            picker2.setValue(pickerValue2);
        } else if (dialogType == TYPE_11 || dialogType == TYPE_14) {
            final String[] strValue = getPrimaryValues();
            pickerValue1 = 0;
            for (int i = 0; i < strValue.length; i++) {// 调整初始值
                if (TextUtils.equals(strValue[i], value)) {
                    pickerValue1 = i;
                    break;
                }
            }
            picker1.setValue(pickerValue1);

            final String[] strValue2 = getSecondaryValues();
            pickerValue2 = 0;
            for (int i = 0; i < strValue2.length; i++) {// 调整初始值
                if (TextUtils.equals(strValue2[i], value2)) {
                    pickerValue2 = i;
                    break;
                }
            }
            picker2.setValue(pickerValue2);
        }

        return this;
    }

    /**
     * Three-picker version for TYPE_10 and TYPE_13; each unmatched value falls back to index 0.
     */
    public HealthRecordsDialog setValue(String value, String value2, String value3) {
        if (dialogType == TYPE_10 || dialogType == TYPE_13) {
            final String[] strValue = getPrimaryValues();
            pickerValue1 = 0;
            for (int i = 0; i < strValue.length; i++) {// 调整初始值
                if (TextUtils.equals(strValue[i], value)) {
                    pickerValue1 = i;
                    break;
                }
            }
            picker1.setValue(pickerValue1);

            final String[] strValue2 = getSecondaryValues();
            pickerValue2 = 0;
            for (int i = 0; i < strValue2.length; i++) {// 调整初始值
                if (TextUtils.equals(strValue2[i], value2)) {
                    pickerValue2 = i;
                    break;
                }
            }
            picker2.setValue(pickerValue2);

            final String[] strValue3 = getTertiaryValues();
            pickerValue3 = 0;
            for (int i = 0; i < strValue3.length; i++) {// 调整初始值
                if (TextUtils.equals(strValue3[i], value3)) {
                    pickerValue3 = i;
                    break;
                }
            }
            picker3.setValue(pickerValue3);
        }

        return this;
    }

    /**
     * Only stored here. builder() reads it, so call this before builder().
     */
    public HealthRecordsDialog setMinValue(int minValue) {
        this.minValue = minValue;
        return this;
    }

    public HealthRecordsDialog setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        return this;
    }

    /**
     * Like the bounds above, this is applied only inside builder().
     */
    public HealthRecordsDialog setMaxDate(long maxDate) {
        this.maxDate = maxDate;
        return this;
    }

    public HealthRecordsDialog setMinDate(long minDate) {
        this.minDate = minDate;
        return this;
    }

    /**
     * dialog is created in builder(), so this must follow it.
     */
    public HealthRecordsDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * The caller's listener runs before the dialog is dismissed. Results stay readable afterwards
     * because they live in static fields.
     */
    public HealthRecordsDialog setSave(final View.OnClickListener listener) {
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public HealthRecordsDialog setCancel(final View.OnClickListener listener) {
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Sets the shared static mode. Call it before builder() so TYPE_2 lays out the right pickers;
     * it also applies to later dialogs.
     */
    public HealthRecordsDialog mensType(int mensType) {
        HealthRecordsDialog.mensType = mensType;
        return this;
    }

    /**
     * Requires builder() first, since the dialog is created there.
     */
    public void show() {
        onBeforeShow();
        dialog.show();
    }

    /**
     * The null check lets this run even if builder() was never called.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * TYPE_3 only: turns pickerValue1 into a year label from getPrimaryValues, clamped to the last
     * year, then appends a fixed month and day. Every other type gets "".
     */
    public String birthdayYearResult() {
        if (dialogType != TYPE_3) {
            return "";
        }
        final String[] strValue = getPrimaryValues();
        if (pickerValue1 >= strValue.length) {
            return strValue[strValue.length - 1] + "-01-01";
        }
        return strValue[pickerValue1] + "-01-01";
    }

    /**
     * TYPE_8 only: rebuilds the same label list as getPrimaryValues and returns the label at
     * pickerValue1. Every other type gets "".
     */
    public String getResult() {
        if (dialogType == TYPE_8) {
            String[] initValues = context.getResources().getStringArray(R.array.beiyunInterval);
            List<String> strValues = new ArrayList<>();
            strValues.add(initValues[0]);
            for (int i = 0; i < 12; i++) {
                if (i > 0) {
                    strValues.add((i + 1) + " " + context.getString(R.string.beiyun_interval_months));
                } else {
                    strValues.add((i + 1) + " " + context.getString(R.string.beiyun_interval_month));
                }
            }
            for (int i = 1; i < initValues.length; i++) {
                strValues.add(initValues[i]);
            }
            return strValues.toArray(new String[0])[pickerValue1];
        }
        return "";
    }

    /**
     * Maps 128 to 1 and every other input to 0.
     */
    public static int getTempValue(int tempValue) {
        if (tempValue == 128) {
            return 1;
        }
        return 0;
    }
}
