/*
 * Lets the user choose one interval from a column of check boxes during registration and turns
 * that choice into a stored conceive date. onCreateView converts any stored conceive date into
 * whole months, and buildLabelViews adds one box per beiyunIntervals label. It pre-checks the box
 * whose beiyunIntervalsValues entry equals those months. The static selectedLabels map, keyed by
 * box index, holds the selection; check listeners leave only the newly checked index in it and
 * tell the callback whether it is empty. getValue maps that index back to its interval value, and
 * saveData turns the value into a date string and stores it through UserInfoManager.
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

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.server.StatisticsReporter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import date.DateUtils2;
import com.jalnolor.shecare.base.utils.DensityUtils;

public class ConceiveFragment extends BaseFragment {
    private int conceiveMonths;
    private List<Integer> checkStates;
    /**
     * Static, so every instance shares one selection; buildLabelViews clears it each time the
     * views are built.
     */
    private static Map<Integer, String> selectedLabels = new HashMap<>();

    public ConceiveFragment() {
    }

    public ConceiveFragment(FragmentCallback callback) {
        super(callback);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (callback != null) {
                // An empty selection is reported as true.
                callback.valueInvalid(selectedLabels.isEmpty());
            }
            StatisticsReporter.statisticsCommon("APP_REGISTER_CONCEIVE");
        }
    }

    private String[] getIntervalLabels() {
        String[] intervalLables = getResources().getStringArray(R.array.beiyunIntervals);
        List<String> numList = new ArrayList<String>();
        for (int i = 0; i < intervalLables.length; i++) {
            numList.add(intervalLables[i]);
        }
        return numList.toArray(new String[0]);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String date = UserInfoManager.getInstance().getConceiveDate();
        if (!TextUtils.isEmpty(date)) {
            Calendar calendar0 = Calendar.getInstance();
            Calendar calendar = Calendar.getInstance();
            // The converted value is multiplied by 1000L to give Date its milliseconds without int
            // overflow.
            final Date conceiveDate = new Date(DateUtils2.getDateToSencond(date) * 1000L);
            calendar.setTime(conceiveDate);
            int days = DateUtils2.daysBetween(calendar0, calendar);
            // Integer division: 95 days gives 3 months. Anything under 30 days gives 0, and the
            // check below then pre-checks no box.
            conceiveMonths = days / 30;
        }
        View rootView = inflater.inflate(R.layout.fragment_beiyun_user_data_conceive, container, false);
        initView();
        buildLabelViews(rootView);
        return rootView;
    }

    private void initView() {

    }

    private void buildLabelViews(View rootView) {
        checkStates = new ArrayList<>();
        if (selectedLabels.size() > 0) {
            // Clears picks left from an earlier view so only this view's boxes are recorded.
            selectedLabels.clear();
        }

        if (conceiveMonths > 0) {
            if (checkStates.size() > 0) {
                checkStates.clear();
            }

            // One flag per interval value, set to 1 where the value equals conceiveMonths: values
            // {1, 3, 6} with 3 months give {0, 1, 0}. The flags are indexed like the labels, so
            // the two arrays must line up by position.
            int[] ints = getResources().getIntArray(R.array.beiyunIntervalsValues);
            for (int i = 0; i < ints.length; i++) {
                int conceiveKey = ints[i];
                if (conceiveMonths == conceiveKey) {
                    checkStates.add(1);
                } else {
                    checkStates.add(0);
                }
            }
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getContext(), 34));
        int margin = DensityUtils.dip2px(getContext(), 8);
        params.setMargins(margin, margin, margin, margin);

        final List<CheckBox> boxes = new ArrayList<>();
        String[] interlabels = getIntervalLabels();
        final int lastIndex = interlabels.length - 1;
        for (int tempValue = 0; tempValue < interlabels.length; tempValue++) {
            CheckBox box = (CheckBox) getLayoutInflater().inflate(R.layout.user_data_records_item_lable, null, false);
            box.setText(interlabels[tempValue]);
            box.setTextSize(17);
            boxes.add(box);
            final String labelText = box.getText().toString();
            // The size check covers the case where checkStates stayed empty. The box is checked
            // before its listener is attached, so the map is filled here directly.
            if (tempValue <= checkStates.size() - 1 && checkStates.get(tempValue) == 1) {
                box.setChecked(true);
                selectedLabels.put(tempValue, labelText);
            }

            final int position = tempValue;
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        Log.i("myHealth", "tempValue = " + position + ", name = " + labelText);
                        // Unchecking each other box fires that box's own listener, which also
                        // removes its index from the map.
                        for (int i = 0; i < lastIndex + 1; i++) {
                            if (i != position) {
                                selectedLabels.remove(i);
                                boxes.get(i).setChecked(false);
                            }
                        }
                        // Once the others are cleared, this leaves exactly one entry.
                        selectedLabels.put(position, labelText);
                    } else {
                        if (selectedLabels != null && selectedLabels.size() > 0) {
                            selectedLabels.remove(position);
                        }
                    }
                    if (callback != null) {
                        callback.valueInvalid(selectedLabels.isEmpty());
                    }
                }
            });
            ((LinearLayout) rootView.findViewById(R.id.channel_ll1)).addView(box, params);
        }
    }

    public int getValue() {
        // Reads the interval values through the application's resources rather than the
        // fragment's.
        int[] ints = App.getInstance().getResources().getIntArray(R.array.beiyunIntervalsValues);
        int useKey = 0;
        if (!selectedLabels.isEmpty()) {
            for (Integer key : selectedLabels.keySet()) {
                // Keeps the last key seen, which is the only one after a normal check. With
                // nothing selected, useKey stays 0 and the first interval value is returned.
                useKey = key;
            }
        }
        return ints[useKey];
    }

    public String saveData() {
        int value = getValue();
        // Combines the current time with the chosen interval value through DateUtils2; the
        // resulting string is both stored and returned.
        String date = DateUtils2.dateDifferFormat(new Date(), value);
        UserInfoManager.getInstance().setConceiveDate(date);
        return date;
    }
}
