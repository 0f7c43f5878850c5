/*
 * Lets the user pick trying-to-conceive methods on a registration page and saves them as bit
 * flags. onCreateView reads the saved flags and the "other" text from AppSessionState.
 * initCheckBoxes then builds eight checkboxes, pre-checks them from the flags and lays them into a
 * four-row, two-column grid. Checked boxes are tracked in the static healthItems map, keyed by
 * each box's code; "none" clears every other choice, and "other" collects free text through a
 * dialog. saveData turns the map's keys back into flags with encodeSelection and writes them, plus
 * the text, to AppSessionState.
 */
package com.jalnolor.shecare.activity.register.fragment;

import android.os.Bundle;
import android.text.Html;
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
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.server.StatisticsReporter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.jalnolor.shecare.base.utils.DensityUtils;

public class TtcFragment extends BaseFragment {

    /**
     * Static, so the selection is shared by every instance and can be read through getHealthList.
     * Keys are the codes from initCheckBoxes and values are the box labels.
     */
    private static Map<Integer, String> healthItems = new HashMap<>();
    /**
     * Four row layouts of two cells each give eight grid cells.
     */
    private int[] channelLayoutIds = {R.id.channel_ll1, R.id.channel_ll2, R.id.channel_ll3, R.id.channel_ll4};
    private int columnsPerRow = 2;
    /**
     * Saved flags read in onCreateView; a box starts checked when BitUtils.getBit reports its
     * code's bit as set in this value.
     */
    private int ttcBits;
    /**
     * Text typed for the "other" box; while it is empty, "other" cannot stay checked.
     */
    private String otherText;

    public TtcFragment() {
    }

    public TtcFragment(FragmentCallback callback) {
        super(callback);
    }

    /**
     * 获得用户选中项
     */
    public static List<Integer> getHealthList() {
        // Keeps only keys whose label is non-empty. The order follows HashMap iteration, which
        // encodeSelection does not depend on.
        List<Integer> items = new ArrayList<>();
        if (healthItems != null && healthItems.size() > 0) {
            for (Map.Entry<Integer, String> entry : healthItems.entrySet()) {
                int key = entry.getKey();
                String value = entry.getValue();
                Log.d("myHealth", "key= " + key + " and value= " + value);
                if (!TextUtils.isEmpty(value)) {
                    items.add(key);
                }
            }
        }
        return items;
    }

    /**
     * 将选中项编码为位标志，第n项对应第n位
     */
    private int encodeSelection(List<Integer> list) {
        // Each index n from 0 to 7 sets bit n. Duplicates set the same bit, and other values are
        // ignored. For example, [0, 3, 7] gives 0b10001001 = 137. The result always fits in
        // 0..255.
        int bit7 = 0b00000000;
        int bit6 = 0b00000000;
        int bit5 = 0b00000000;
        int bit4 = 0b00000000;
        int bit3 = 0b00000000;
        int bit2 = 0b00000000;
        int bit1 = 0b00000000;
        int bit0 = 0b00000000;

        // A null or empty list leaves every bit clear and returns 0.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                int index = list.get(i);
                if (index == 0) {
                    bit0 = 0b00000001;
                } else if (index == 1) {
                    bit1 = 0b00000010;
                } else if (index == 2) {
                    bit2 = 0b00000100;
                } else if (index == 3) {
                    bit3 = 0b00001000;
                } else if (index == 4) {
                    bit4 = 0b00010000;
                } else if (index == 5) {
                    bit5 = 0b00100000;
                } else if (index == 6) {
                    bit6 = 0b01000000;
                } else if (index == 7) {
                    bit7 = 0b10000000;
                }
            }
        }
        return bit7 | bit6 | bit5 | bit4 | bit3 | bit2 | bit1 | bit0;
    }

    private void initCheckBoxes(View v) {
        final List<CheckBox> checkBoxes = new ArrayList<>();
        final int[] smp_arr = {R.string.ovu_bbt, R.string.personal_health_ovula, R.string.personal_health_mucust, R.string.personal_health_ovarian, R.string.personal_health_ivf, R.string.personal_health_artificial, R.string.none, R.string.other};
        // Code for the label at the same index, used as both the map key and the bit number. Codes
        // do not follow position: "none" at position 6 has code 5, "other" at position 7 has code
        // 6, and position 5 has code 7.
        final int[] code = {0b00000000, 0b00000001, 0b00000010, 0b00000011, 0b00000100, 0b00000111, 0b00000101, 0b00000110};
        // 清空用户之前选择的绑定数据
        int clrflag = 0b00000101;
        // “无”选项所在位置
        final int nonePosition = 6;
        // The map is static and outlives earlier views, so it is emptied before the boxes are
        // rebuilt from ttcBits.
        if (healthItems.size() > 0) {
            healthItems.clear();
        }
        if (ttcBits > 0) {
            String str = Integer.toBinaryString(ttcBits);
            for (int i = 0; i < str.length(); i++) {
                int bt = str.charAt(str.length() - i - 1) - '0';
                if (i != clrflag && bt == 1 && Arrays.asList(code).contains(i)) {
                    ttcBits = BitUtils.convertBitToZero(ttcBits, i);
                }
            }
        }

        final List<CheckBox> tempCB = new ArrayList<>();
        final List<CheckBox> besideCB = new ArrayList<>();
        for (int i = 0; i < smp_arr.length; i++) {
            // Inflated without a parent; the layout params are supplied when the box is added to a
            // row further down.
            CheckBox check = (CheckBox) getLayoutInflater().inflate(R.layout.user_data_records_item_lable, null, false);
            check.setText(getResources().getString(smp_arr[i]));
            checkBoxes.add(check);

            // 隐藏第三项；“无”和“其他”放在最后，其余随机排列
            if (i == 2) {
                check.setVisibility(View.GONE);
            } else if (i == 6 || i == 7) {
                besideCB.add(check);
            } else {
                tempCB.add(check);
            }

            final CheckBox checkBox = check;
            final int position = i;
            // Captured before the saved "other" text replaces the box text, so the map keeps the
            // resource label for that entry.
            final String label = check.getText().toString();
            final int tempValue = code[i];
            // The listener is not attached yet, so setChecked here fires nothing and the map entry
            // has to be added by hand.
            if (BitUtils.getBit(ttcBits, tempValue)) {
                check.setChecked(true);
                healthItems.put(tempValue, label);
            }
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        Log.i("myHealth", "tempValue = " + tempValue + ", name = " + label);
                        // Checking "none" empties the map and unchecks every other box; each
                        // uncheck runs that box's own listener, which finds its entry already
                        // gone. The "other" text and label are reset as well.
                        if (position == nonePosition) {
                            healthItems.clear();
                            for (int j = 0; j < checkBoxes.size(); j++) {
                                if (j != position) {
                                    checkBoxes.get(j).setChecked(false);
                                    if (j == 7) {
                                        otherText = "";
                                        checkBoxes.get(7).setText(getResources().getString(R.string.other));
                                    }
                                }
                            }
                        } else if (position != 7 || !TextUtils.isEmpty(otherText)) {
                            // Unchecking "none" fires its listener, which removes its entry. This
                            // keeps "none" exclusive of every other choice that is kept.
                            checkBoxes.get(nonePosition).setChecked(false);
                        }
                        // Runs after the "none" handling, so clearing the map for "none" does not
                        // drop the entry for "none" itself.
                        healthItems.put(tempValue, label);
                    } else {
                        if (healthItems != null && healthItems.size() > 0) {
                            // Removing a key that is absent changes nothing, so the unchecks
                            // triggered by "none" pass through here harmlessly.
                            healthItems.remove(Integer.valueOf(tempValue));
                        }
                    }
                    if (callback != null) {
                        // Sent after every change; true means nothing is selected.
                        callback.valueInvalid(healthItems.isEmpty());
                    }
                }
            });
            // A click on "other" first toggles the box and runs the change listener, then onClick
            // opens the text dialog and makes the check state match otherText. Checked with no
            // text is undone, and unchecked with text is re-checked. This is why the change
            // listener leaves "none" alone when "other" is checked with empty text. The dialog's
            // callback syncs the state again once text is entered.
            if (i == 7) {
                check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showOtherDialog(checkBox);
                        if (checkBox.isChecked() && TextUtils.isEmpty(otherText)) {
                            checkBox.setChecked(false);
                        } else if (!checkBox.isChecked() && !TextUtils.isEmpty(otherText)) {
                            checkBox.setChecked(true);
                        }
                    }
                });
                // Shows the saved text in place of the "other" label when the page is rebuilt.
                if (!TextUtils.isEmpty(otherText)) {
                    check.setText(otherText);
                }
            }
        }

        // Only the five visible method boxes are shuffled. "none" and "other" are placed after
        // them, and the hidden third box is never added to the grid.
        Collections.shuffle(tempCB);

        // Zero width with weight 1 splits each row evenly between its cells; height is 34dp and
        // each margin 8dp.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, DensityUtils.dip2px(getContext(), 34.0F));
        params.weight = 1;
        int margin = DensityUtils.dip2px(getContext(), 8.0F);
        params.setMargins(margin, margin, margin, margin);
        // Cell i goes to row i / columnsPerRow, so the five shuffled boxes fill cells 0 to 4 in
        // rows 0, 0, 1, 1 and 2.
        for (int i = 0; i < tempCB.size(); i++) {
            ((LinearLayout) v.findViewById(channelLayoutIds[i / columnsPerRow])).addView(tempCB.get(i), params);
        }
        // These continue after the shuffled boxes, so "none" lands in cell 5 (row 2) and "other"
        // in cell 6 (row 3).
        for (int i = 0; i < besideCB.size(); i++) {
            ((LinearLayout) v.findViewById(channelLayoutIds[(tempCB.size() + i) / columnsPerRow])).addView(besideCB.get(i), params);
        }
        // 用空白View补齐剩余格子
        int total = tempCB.size() + besideCB.size();
        // With seven boxes in eight cells, one blank View fills cell 7 so the two cells of the
        // last row keep equal width.
        if (channelLayoutIds.length * columnsPerRow > total) {
            for (int i = total; i < channelLayoutIds.length * columnsPerRow; i++) {
                ((LinearLayout) v.findViewById(channelLayoutIds[i / columnsPerRow])).addView(new View(getContext()), params);
            }
        }
    }

    private void initView(View v) {
        TextView tips2 = (TextView) v.findViewById(R.id.user_data_tts_tips2);
        // The tip text from the layout is parsed as HTML and shown as styled text.
        tips2.setText(Html.fromHtml(tips2.getText().toString()));

        /*user_health_info_title_ttc_tv*/
        TextView titleTv = v.findViewById(R.id.user_health_info_title_ttc_tv);
        String slStr = titleTv.getText().toString();
        titleTv.setText(SizeSpanUtils.getSizeString(slStr, "（可多选）", 13));
    }

    /**
     * 展示用户输入其他项的弹框
     *
     * @param checkBox checkBox
     */
    private void showOtherDialog(final CheckBox checkBox) {
        // The dialog opens with the current otherText. Its callback stores the new text. With text
        // present, the box shows that text and is checked; with empty text, the default label
        // returns and the box is unchecked. Any change of check state runs the box's change
        // listener, which updates healthItems and "none".
        new WeightInputDialog(getContext()).builder()
                .setTitle(getString(R.string.ttc_other_title))
                .setMiddleTitle(getString(R.string.ttc_other_tips))
                .setContent(otherText)
                .setEvent(new WeightInputDialog.ContentCallback() {
                    @Override
                    public void updateContent(String content) {
                        otherText = content;
                        if (TextUtils.isEmpty(otherText)) {
                            checkBox.setText(getString(R.string.other));
                            checkBox.setChecked(false);
                        } else {
                            checkBox.setText(otherText);
                            checkBox.setChecked(true);
                        }
                    }
                }).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Both values must be read before initCheckBoxes, which uses them to pre-check boxes and
        // label "other".
        otherText = AppSessionState.getInstance().getTtcOther();
        ttcBits = AppSessionState.getInstance().getTtc();
        final View v = inflater.inflate(R.layout.fragment_beiyun_user_data_tts, container, false);
        initView(v);
        initCheckBoxes(v);
        return v;
    }

    public int saveData() {
        // Example: with the box at position 0 and "other" checked, the keys are 0 and 6, giving
        // 0b01000001 = 65.
        int ttcDataLst = encodeSelection(getHealthList());
        AppSessionState.getInstance().setTtc(ttcDataLst);
        AppSessionState.getInstance().setTtcOther(otherText);
        AppSessionState.getInstance().setDevice("");
        return ttcDataLst;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible it re-reports whether the selection is empty, so the
        // host matches the current state. It also sends the APP_REGISTER_TTC statistics event.
        if (isVisibleToUser) {
            if (callback != null) {
                callback.valueInvalid(healthItems.isEmpty());
            }
            StatisticsReporter.statisticsCommon("APP_REGISTER_TTC");
        }
    }

}
