/*
 * Builds two groups of check-box tags on a registration page, one for health conditions and one
 * for the partner's, and turns the checked tags into one bit mask. onCreateView loads the saved
 * mask and both free-text "other" entries from UserInfoManager into fields. initHealthLabels and
 * initSexLabels then clear mutually exclusive bits, rebuild the static tag maps from the mask, and
 * lay the boxes out two per row. Each box's listener keeps its map in step with its checked state
 * and reports through callback.valueInvalid. saveData merges both maps' keys via getHealthList,
 * folds them with toBitmask and writes everything back.
 */
package com.jalnolor.shecare.activity.register.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.utils.BitUtils;
import com.jalnolor.shecare.base.utils.SizeSpanUtils;
import com.jalnolor.shecare.common.dialog.WeightInputDialog;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.server.StatisticsReporter;

import com.jalnolor.shecare.base.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Both tag maps are static, so selections outlive this instance and are shared by every instance
 * until the next initHealthLabels and initSexLabels clear them.
 */
public class ConditionsFragment extends BaseFragment {

    /**
     * 两种类型的标签， 一种是健康状态的，另一种是备孕男的
     * Map中的key为标签的value，value为标签的名称
     */
    private static Map<Integer, String> healthTags = new HashMap<>();
    /**
     * Keys here are 11 and 17 to 20, disjoint from the health keys (0 to 10 and 12 to 16), so
     * getHealthList can merge both maps into one list without collisions.
     */
    private static Map<Integer, String> sexTags = new HashMap<>();

    // 表单中其它字段的临时保存
    private String    otherHealth;
    /**
     * Like otherHealth, this holds the partner's typed "other" text; it is emptied when an
     * exclusive box in that group is checked, and saveData persists whatever it holds.
     */
    private String    otherHusband;
    /**
     * Working copy of the saved mask: the init passes clear exclusive bits in it and read it to
     * set initial check states, while saveData ignores it and rebuilds the mask from the maps.
     */
    private int       conditionBits; // 健康状态位的临时保存

    /**
     * 布局文件中标签行的R.id
     */
    private int[] healthRowIds = new int[]{R.id.channel_ll1, R.id.channel_ll2,
            R.id.channel_ll3, R.id.channel_ll4, R.id.channel_ll5, R.id.channel_ll6,
            R.id.channel_ll7, R.id.channel_ll8};

    /**
     * Three rows times columnCount 2 gives six slots for five partner boxes, so the padding loop
     * in initSexLabels adds one empty View.
     */
    private int[] sexRowIds = new int[]{R.id.channel_ll21, R.id.channel_ll22,
            R.id.channel_ll23};

    /**
     * Slot k is placed in row k / columnCount, so with 2 slots 0 and 1 share row 0 and slot 5
     * lands in row 2.
     */
    private int columnCount = 2;

    public ConditionsFragment() {
    }

    public ConditionsFragment(FragmentCallback mCallBack) {
        super(mCallBack);
    }

    /**
     * Returns the keys, which are bit positions, of every entry in both static maps whose label
     * text is non-empty; the order follows HashMap iteration and is not fixed.
     */
    public static List<Integer> getHealthList() {

        List<Integer> channelData = new ArrayList<>();

        if (healthTags != null && healthTags.size() > 0) {
            for (Map.Entry<Integer, String> entry : healthTags.entrySet()) {
                int key = entry.getKey();
                String value = entry.getValue();
                Log.d("myHealth", "key= " + key + " and value= " + value);
                if (!TextUtils.isEmpty(value)) {
                    channelData.add(key);
                }
            }
        }
        if (sexTags != null && sexTags.size() > 0) {
            for (Map.Entry<Integer, String> entry : sexTags.entrySet()) {
                int key = entry.getKey();
                String value = entry.getValue();
                Log.d("myHealth", "key= " + key + " and value= " + value);
                if (!TextUtils.isEmpty(value)) {
                    channelData.add(key);
                }
            }
        }
        return channelData;
    }

    /**
     * 初始化布局中的文字样式
     *
     * @param parentView
     */
    private void initView(View parentView) {
        // The escaped suffix is passed together with each title's current layout text and size 11
        // to SizeSpanUtils.getSizeString, and both section titles get the same treatment.
        String surfix = "\uff08\u53ef\u591a\u9009\uff09";
        TextView tv = (TextView) parentView.findViewById(R.id.user_health_info_title_men_tv);
        String oldString = tv.getText().toString();
        tv.setText(SizeSpanUtils.getSizeString(oldString, surfix, 11));

        TextView tv1 = (TextView) parentView.findViewById(R.id.user_health_info_title_man_tv);
        String oldString1 = tv1.getText().toString();
        tv1.setText(SizeSpanUtils.getSizeString(oldString1, surfix, 11));
    }

    /**
     * Starts from 0 and passes each id in turn through BitUtils.convertBitToOne; a null or empty
     * list yields 0, which saveData stores as is.
     */
    private int toBitmask(List<Integer> arrayList) {
        int bitmask = 0;
        if (arrayList != null && arrayList.size() > 0) {
            for (int i = 0; i < arrayList.size(); i++) {
                bitmask = BitUtils.convertBitToOne(bitmask, arrayList.get(i));
            }
        }

        return bitmask;
    }

    /**
     * 判断ids中是否包含value
     */
    private static boolean containsId(int[] ids, int value) {
        for (int id : ids) {
            if (id == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * 处理健康信息标签
     *
     * @param parentView
     */
    private void initHealthLabels(View parentView) {

        // Index p pairs with conditionIds[p], so both arrays must keep the same length and order;
        // positions 13, 14 and 15 are normal, other and unknown, and the listeners refer to them
        // by these positions.
        int[] channelResIds = {
                R.string.personal_health_pocos,
                R.string.personal_health_oligo,
                R.string.personal_health_phase,
                R.string.personal_health_aging,
                R.string.personal_health_tubes,
                R.string.personal_health_endom,
                R.string.personal_health_misca,
                R.string.personal_health_mens,
                R.string.personal_health_follicle_bad,
                R.string.personal_health_gong_han,
                R.string.personal_health_amh_low,
                R.string.personal_health_jzx,
                R.string.personal_health_fkyz,
                R.string.personal_health_normal,        // 正常
                R.string.other,                         // 其他
                R.string.no_understand                  // 不了解
        };

        // Entries are bit positions in the saved mask, not display order: position 7 (mens) is bit
        // 10, and normal at position 13 is bit 7.
        int[] conditionIds = {
                0,  1,  2,  3,
                4,  5,  6,  10,
                12, 13, 14, 15,
                16, 7,  8,  9
        };

        // 选中了“正常”时，清除与之互斥的其它位
        if (healthTags.size() > 0) {
            // The map is static and may still hold a previous instance's selections, so it is
            // emptied before being rebuilt from conditionBits.
            healthTags.clear();
        }
        // Trace: conditionBits 129 gives "10000001"; reading from the end, index i is bit i, so i
        // = 0 reads 1 and bit 0 is cleared as a health id, while i = 7 is skipped. Partner bits 11
        // and 17 to 20 are not in this conditionIds and survive. Zero or negative masks skip the
        // pass.
        if (conditionBits > 0) {
            String binaryString = Integer.toBinaryString(conditionBits);
            boolean check = BitUtils.getBit(conditionBits, 7); // 正常
            if (check) {
                for (int i = 0; i < binaryString.length(); i++) {
                    int tempValue = binaryString.charAt(binaryString.length() - i - 1) - '0';
                    if (i != 7) {
                        if (tempValue == 1 && containsId(conditionIds, i)) {
                            conditionBits = BitUtils.convertBitToZero(conditionBits, i);
                        }
                    }
                }
            }
        }

        List<CheckBox> views = new ArrayList<>();
        final List<CheckBox> views1 = new ArrayList<>();
        final List<CheckBox> views2 = new ArrayList<>();
        int position;
        for (position = 0; position < channelResIds.length; position++) {
            // Inflated without a parent; the layout params are supplied later by addView.
            final CheckBox checkBox = (CheckBox) getLayoutInflater().inflate(R.layout.user_data_records_item_lable, null, false);
            String value = getResources().getString(channelResIds[position]);
            checkBox.setText(value);
            // Labels longer than 10 characters drop to 12sp so they fit a half-width slot.
            if (value.length() > 10) {
                checkBox.setTextSize(12f);
            }
            views.add(checkBox);
            final int finalPosition = position;
            // The first 13 ordinary tags go into the list that gets shuffled; normal, other and
            // unknown stay in fixed order at the end.
            if (position < 13) {
                views1.add(checkBox);
            } else {
                views2.add(checkBox);
            }

            final String text = checkBox.getText().toString();
            final int id = conditionIds[position];

            // The box is checked before its listener is attached, so restoring saved state runs
            // neither the exclusion logic nor the callback.
            if (BitUtils.getBit(conditionBits, id)) {
                checkBox.setChecked(true);
                healthTags.put(id, text);
            }
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                    if (isChecked) {
                        Log.i("myHealth", "strValue = " + id + ", name = " + text);
                        // Normal or unknown empties the map and unchecks every other box,
                        // including the other exclusive one; their listeners then run with
                        // isChecked false against an empty map. The "other" text and label are
                        // reset too.
                        if (finalPosition == 13 || finalPosition == 15) {
                            healthTags.clear();
                            for (int i = 0; i < views.size(); i++) {
                                if (i != finalPosition) {
                                    views.get(i).setChecked(false);
                                    if (i == 14) {
                                        otherHealth = "";
                                        views.get(14).setText(getResources().getString(R.string.other));
                                    }
                                }
                            }
                        } else if (finalPosition != 14 || !TextUtils.isEmpty(otherHealth)) {
                            // Any ordinary tag, and "other" once it has text, unchecks the two exclusive ones. Their listeners
                            // then remove them from the map.
                            for (int i = 0; i < views.size(); i++) {
                                if (i == 13 || i == 15) {
                                    views.get(i).setChecked(false);
                                }
                            }
                        }

                        // Stores the label captured at creation, so for "other" the map holds the
                        // default label while the typed text lives in otherHealth.
                        healthTags.put(id, text);

                    } else {
                        if (healthTags != null && healthTags.size() > 0) {
                            healthTags.remove(id);
                        }
                    }

                    // 任一方未选择时标记为无效
                    boolean isValid = healthTags.isEmpty() || sexTags.isEmpty();
                    if (callback != null) {
                        callback.valueInvalid(isValid);
                    }
                }
            });
            // CompoundButton toggles its check before running this click listener; the code opens
            // the dialog and then undoes a toggle that disagrees with whether otherHealth has
            // text, so the tap alone leaves the state as it was and the dialog's updateContent
            // sets it.
            if (finalPosition == 14) {
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showOtherHealthDialog(checkBox);
                        if (checkBox.isChecked() && TextUtils.isEmpty(otherHealth)) {
                            checkBox.setChecked(false);
                        } else if (!checkBox.isChecked() && !TextUtils.isEmpty(otherHealth)) {
                            checkBox.setChecked(true);
                        }
                    }
                });
                // The typed text replaces the label only when text exists and the saved mask has
                // this bit set.
                if (!TextUtils.isEmpty(otherHealth) && BitUtils.getBit(conditionBits, id)) {
                    checkBox.setText(otherHealth);
                }
            }
        }

        /**
         * 标签随机出现
         */
        Collections.shuffle(views1);

        // Zero width with weight 1 gives every slot an equal share of its row, 32dp high with 8dp
        // side and 4dp vertical margins.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, DensityUtils.dip2px(getContext(), 32));
        params.weight = 1;
        int margin = DensityUtils.dip2px(getContext(), 8);
        int extraMargin = margin / 2;
        params.setMargins(margin, extraMargin, margin, extraMargin);

        // After the shuffle the 13 ordinary boxes fill slots 0 to 12, i.e. rows 0 to 6, with row 6
        // half full.
        for (int i = 0; i < views1.size(); i++) {
            ((LinearLayout)parentView.findViewById(healthRowIds[i/columnCount])).addView(views1.get(i), params);
        }

        // Fixed boxes continue the slot numbering: slot 13 (normal) completes row 6, and slots 14
        // and 15 fill row 7.
        for (int i = 0; i < views2.size(); i++) {
            ((LinearLayout)parentView.findViewById(healthRowIds[(views1.size() + i)/columnCount])).addView(views2.get(i), params);
        }

        // Here 16 boxes meet 8 rows times 2 slots, so the padding loop adds nothing for this
        // group.
        int size = views1.size() + views2.size();
        if (healthRowIds.length*columnCount > size) {
            for (int j=size; j<healthRowIds.length*columnCount; j++) { // 补齐空view
                ((LinearLayout)parentView.findViewById(healthRowIds[j/columnCount])).addView(new View(getContext()), params);
            }
        }
    }

    /**
     * 处理男方信息标签
     *
     * @param parentView
     */
    private void initSexLabels(View parentView) {
        
        // Index p pairs with conditionIds[p]; positions 2, 3 and 4 are normal, other and unknown.
        int[] channelResIds = {
                R.string.personal_health_sperm,
                R.string.personal_health_sexual,
                R.string.personal_health_normal,    // 正常
                R.string.other,                     // 其他
                R.string.no_understand,             // 不了解
        };

        int[] conditionIds = {
                11,
                17,
                18,     // 正常
                19,     // 其他
                20,     // 不了解
        };

        // 选中了“正常”时，清除与之互斥的其它位
        int healthId = conditionIds[2];
        sexTags.clear();
        // Same pass as the health group with bit 18 as the exclusive one; only 11, 17, 19 and 20
        // can be cleared, so a mask with bits 18 and 11 loses bit 11.
        if (conditionBits > 0) {
            String binaryString = Integer.toBinaryString(conditionBits);
            boolean check = BitUtils.getBit(conditionBits, healthId); // 正常
            if (check) {
                for (int i = 0; i < binaryString.length(); i++) {
                    int tempValue = binaryString.charAt(binaryString.length() - i - 1) - '0';
                    if (i != healthId) {
                        if (tempValue == 1 && containsId(conditionIds, i)) {
                            conditionBits = BitUtils.convertBitToZero(conditionBits, i);
                        }
                    }
                }
            }
        }

        List<CheckBox> views = new ArrayList<>();
        final List<CheckBox> views1 = new ArrayList<>();
        final List<CheckBox> views2 = new ArrayList<>();
        int position;
        for (position = 0; position < channelResIds.length; position++) {
            final CheckBox checkBox = (CheckBox) getLayoutInflater().inflate(R.layout.user_data_records_item_lable, null, false);
            String value = getResources().getString(channelResIds[position]);
            checkBox.setText(value);
            if (value.length() > 10) {
                checkBox.setTextSize(12f);
            }
            views.add(checkBox);
            final int finalPosition = position;
            // Only the first two tags are shuffled; the three special ones keep their order.
            if (finalPosition < 2) {
                views1.add(checkBox);
            } else {
                views2.add(checkBox);
            }

            final String text = checkBox.getText().toString();
            final int id = conditionIds[position];

            // Restored before the listener is attached, as in the health group.
            if (BitUtils.getBit(conditionBits, id)) {
                checkBox.setChecked(true);
                sexTags.put(id, text);
            }
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        Log.i("myHealth", "strValue = " + id + ", name = " + text);
                        // Normal or unknown empties the partner map, unchecks the other boxes and
                        // resets the partner "other" text and label.
                        if (finalPosition == 2 || finalPosition == 4) {
                            sexTags.clear();
                            for (int i = 0; i < views.size(); i++) {
                                if (i != finalPosition) {
                                    views.get(i).setChecked(false);
                                    if (i == 3) {
                                        otherHusband = "";
                                        views.get(3).setText(getResources().getString(R.string.other));
                                    }
                                }
                            }
                        } else if (finalPosition != 3 || !TextUtils.isEmpty(otherHusband)) {
                            for (int i = 0; i < views.size(); i++) {
                                if (i == 2 || i == 4) {
                                    views.get(i).setChecked(false);
                                }
                            }
                        }
                        sexTags.put(id, text);
                    } else {
                        if (sexTags != null && sexTags.size() > 0) {
                            sexTags.remove(id);
                        }
                    }

                    // 任一方未选择时标记为无效
                    boolean isValid = healthTags.isEmpty() || sexTags.isEmpty();
                    if (callback != null) {
                        callback.valueInvalid(isValid);
                    }
                }
            });

            // Same toggle-undo pattern as the health "other" box, driven by otherHusband.
            if (finalPosition == 3) {
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showOtherHusbandDialog(checkBox);
                        if (checkBox.isChecked() && TextUtils.isEmpty(otherHusband)) {
                            checkBox.setChecked(false);
                        } else if(!checkBox.isChecked() && !TextUtils.isEmpty(otherHusband)) {
                            checkBox.setChecked(true);
                        }
                    }
                });
                if (!TextUtils.isEmpty(otherHusband) && BitUtils.getBit(conditionBits, id)) {
                    checkBox.setText(otherHusband);
                }
            }
        }
        /**
         * 标签随机出现
         */
        Collections.shuffle(views1);

        // Same weighted half-row slots as the health group, but 34dp high with 8dp margins on all
        // sides.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, DensityUtils.dip2px(getContext(), 34));
        params.weight = 1;
        int margin = DensityUtils.dip2px(getContext(), 8);
        params.setMargins(margin, margin, margin, margin);

        for (int i = 0; i < views1.size(); i++) {
            ((LinearLayout)parentView.findViewById(sexRowIds[i/columnCount])).addView(views1.get(i), params);
        }

        for (int i = 0; i < views2.size(); i++) {
            ((LinearLayout)parentView.findViewById(sexRowIds[(views1.size() + i)/columnCount])).addView(views2.get(i), params);
        }

        // Five boxes versus six slots: j = 5 adds one empty View to row 5 / 2 = 2, so the last
        // real box stays half width.
        int size = views1.size() + views2.size();
        if (sexRowIds.length*columnCount > size) {
            for (int j=size; j<sexRowIds.length*columnCount; j++) { // 补齐空view
                ((LinearLayout)parentView.findViewById(sexRowIds[j/columnCount])).addView(new View(getContext()), params);
            }
        }
    }

    /**
     * 输入其他健康状况
     *
     * @param checkBox
     */
    private void showOtherHealthDialog(final CheckBox checkBox) {
        // Prefills the dialog with the current text. An empty result resets the label and unchecks
        // the box, whose listener removes id 8; a non-empty one sets the label and checks it,
        // whose listener unchecks normal and unknown if the state changed.
        new WeightInputDialog(getContext()).builder()
                .setTitle(getString(R.string.conditions_other_title))
                .setMiddleTitle(getString(R.string.conditions_other_tips))
                .setContent(otherHealth)
                .setEvent(new WeightInputDialog.ContentCallback() {
                    @Override
                    public void updateContent(String name) {
                        otherHealth = name;
                        if (TextUtils.isEmpty(name)) {
                            checkBox.setText(getString(R.string.other));
                            checkBox.setChecked(false);
                        } else {
                            checkBox.setText(name);
                            checkBox.setChecked(true);
                        }
                    }
                })
                .show();
    }

    /**
     * 输入男方其他状况
     *
     * @param checkBox
     */
    private void showOtherHusbandDialog(final CheckBox checkBox) {
        // Partner version of the dialog: an empty result unchecks the box and restores the default
        // label; a non-empty one shows the text and checks it.
        new WeightInputDialog(getContext()).builder()
                .setTitle(getString(R.string.conditions_other_title))
                .setMiddleTitle(getString(R.string.conditions_other_tips))
                .setContent(otherHusband)
                .setEvent(new WeightInputDialog.ContentCallback() {
                    @Override
                    public void updateContent(String name) {
                        otherHusband = name;
                        if (TextUtils.isEmpty(name)) {
                            checkBox.setText(getString(R.string.other));
                            checkBox.setChecked(false);
                        } else {
                            checkBox.setText(name);
                            checkBox.setChecked(true);
                        }
                    }
                })
                .show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Texts and mask must be loaded before the init passes, which read these fields to restore
        // checks and labels.
        otherHealth = UserInfoManager.getInstance().getConditionOther();
        otherHusband = UserInfoManager.getInstance().getConditionOtherHusband();

        conditionBits = UserInfoManager.getInstance().getConditions();
        View parentView = inflater.inflate(R.layout.fragment_beiyun_user_data_conditions, container, false);

        initView(parentView);

        // Both passes write conditionBits, but they touch disjoint bits, so neither undoes the
        // other's clearing.
        initHealthLabels(parentView);

        initSexLabels(parentView);

        return parentView;
    }

    /**
     * The mask comes from the maps, not from conditionBits, so it reflects the current check
     * states; it is persisted along with both texts and returned.
     */
    public int saveData() {
        List<Integer> arrayList = getHealthList();
        int conditionsValue = toBitmask(arrayList);
        Log.i("myHealth", "conditionsValue = " + conditionsValue);
        UserInfoManager.getInstance().setConditionOther(otherHealth);
        UserInfoManager.getInstance().setConditionOtherHusband(otherHusband);
        UserInfoManager.getInstance().setConditions(conditionsValue);
        return conditionsValue;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (callback != null) {
                // Recomputed from the static maps each time the page becomes visible; for example
                // both maps empty gives true.
                boolean isValid = sexTags.isEmpty() || healthTags.isEmpty();
                callback.valueInvalid(isValid);
            }
            StatisticsReporter.statisticsCommon("APP_REGISTER_CONDITIONS");
        }
    }
}
