/*
 * Drives one screen of the temperature-test study. It shows two status indicators, takes a value
 * typed into a TemperatureInputDialog, checks it against a plausible range and only then lets the
 * user move on. The hosting StudyTestTempActivity gets every new value through updateTemp and is
 * asked to advance through nextFragment when the enabled next button is tapped. The accepted range
 * is 35–42 in Celsius and 95–102 in Fahrenheit, both ends inclusive. The unit is read from
 * TemperatureUtils.isTempUnitC on each call.
 */
package com.jalnolor.shecare.activity.bbt.fragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.bbt.StudyTestTempActivity;
import com.jalnolor.shecare.base.widget.AlphaButton;
import com.jalnolor.shecare.common.TemperatureUtils;
import com.jalnolor.shecare.common.dialog.TemperatureInputDialog;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.personal.model.HardwareManager;

import com.jalnolor.shecare.base.utils.DensityUtils;

public class TestTempFragment1 extends com.jalnolor.shecare.activity.bbt.fragment.BaseTempFragment {
    private TextView titleHint, blueStatusText, deviceStatusText, valueText, valueHintText;
    private AlphaButton nextButton;
    private ProgressBar progressBar;
    /**
     * Last value passed to updateTempValue, possibly null or empty; it pre-fills the input dialog
     * when the dialog is opened again.
     */
    private String temperature;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_study_test_temp_1, container, false);

        initView(view);

        // Must run after initView, because it writes to valueText and valueHintText, which
        // initView assigns.
        initData();

        return view;
    }


    private void initData() {
        if(TemperatureUtils.isTempUnitC()){
            valueText.setText(getContext().getString(R.string.study_test_temp_value_empty));
            valueHintText.setText("");
        }else{
            // The empty-value placeholder is stored with a Celsius sign, so for Fahrenheit the
            // sign is swapped in place rather than read from a second string.
            valueText.setText(getContext().getString(R.string.study_test_temp_value_empty).replace("℃","℉"));
            valueHintText.setText("");
        }
    }

    private void initView(View view) {
        titleHint = (TextView) view.findViewById(R.id.study_test_temp_title_hint);
        progressBar = (ProgressBar) view.findViewById(R.id.study_test_temp_progressbar);
        blueStatusText = (TextView) view.findViewById(R.id.study_test_temp_open_blue);
        deviceStatusText = (TextView) view.findViewById(R.id.study_test_temp_open_device);
        valueText = (TextView) view.findViewById(R.id.study_test_temp_value);
        valueHintText = (TextView) view.findViewById(R.id.study_test_temp_value_hint);
        nextButton = (AlphaButton) view.findViewById(R.id.study_test_temp_next_bt);

        // Typed values go back through updateTempValue, so they get the same validation and
        // activity notification as values from any other caller.
        valueText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TemperatureInputDialog(getContext()).builder()
                        .withTemperature(temperature)
                        .setiEvent(new TemperatureInputDialog.TemperatureListener() {
                            @Override
                            public void updateTemp(String t) {
                                updateTempValue(t);
                            }
                        }).show();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity is null once the fragment is detached. The cast assumes the host is
                // StudyTestTempActivity and throws ClassCastException otherwise.
                if (getActivity() != null) {
                    ((StudyTestTempActivity) getActivity()).nextFragment();
                }
            }
        });

        // With no thermometer registered, the two status rows are hidden but keep their space
        // (INVISIBLE, not GONE), and the title switches to the no-device variant.
        if (HardwareManager.thermometerList(getContext()).isEmpty()) {
            blueStatusText.setVisibility(View.INVISIBLE);
            deviceStatusText.setVisibility(View.INVISIBLE);
            titleHint.setText(R.string.study_test_temp_title_no_ble_hint1);
        }

        // For every language other than "us", the single character at index 13 of the title is
        // drawn at 24sp in #FF7486. This runs after the no-device check, so it styles whichever
        // title is in place.
        if (!TextUtils.equals(UserInfoManager.getInstance().getCurrentLanguate(), "us")) {
            SpannableString spannableString = new SpannableString(titleHint.getText().toString());
            spannableString.setSpan(new TestTempStartFragment.ColorSizeSpan(DensityUtils.sp2px(getActivity(), 24.0f), Color.parseColor("#FF7486")), 13, 14, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            titleHint.setText(spannableString);
        }
    }


    @Override
    public void updateBlueStatus(boolean status) {
        // Views are null until onCreateView has run, so a status update that arrives earlier is
        // dropped rather than remembered.
        if(blueStatusText ==null) return;
        if (status) {
            // The icon goes in the start position, so in right-to-left layouts it appears on the
            // right.
            blueStatusText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.test_temp_selected, 0, 0, 0);
        } else {
            blueStatusText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.test_temp_select_nor, 0, 0, 0);
        }
    }

    @Override
    public void updateDeviceStatus(boolean status) {
        // Same guard as updateBlueStatus, here for the device row.
        if(deviceStatusText ==null) return;
        if (status) {
            deviceStatusText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.test_temp_selected, 0, 0, 0);
        } else {
            deviceStatusText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.test_temp_select_nor, 0, 0, 0);
        }
    }

    @Override
    public void updateTempValue(String temp) {
        // nextButton stands in for all the views, since initView assigns them together. An early
        // call is ignored and the value is not even stored.
        if(nextButton ==null) return;
        temperature = temp;
        // The activity is told before validation, so it also receives empty and out-of-range
        // values.
        if (getActivity() != null) {
            ((StudyTestTempActivity) getActivity()).updateTemp(temp);
        }
        // Null or empty input resets the screen to the placeholder and blocks the next step; the
        // progress drawable is left as it was.
        if(TextUtils.isEmpty(temp)){
            nextButton.setEnabled(false);
            if(TemperatureUtils.isTempUnitC()){
                valueText.setText(getContext().getString(R.string.study_test_temp_value_empty));
                valueHintText.setText("");
            }else{
                valueText.setText(getContext().getString(R.string.study_test_temp_value_empty).replace("℃","℉"));
                valueHintText.setText("");
            }
        }else {
            // The finish drawable replaces the bar's indeterminate drawable. Copying the old
            // bounds onto it keeps it drawn in the same area.
            Drawable drawable = getResources().getDrawable(R.drawable.study_test_temp_finish_drawable);

            Rect r = progressBar.getIndeterminateDrawable().getBounds();
            progressBar.setIndeterminateDrawable(drawable);
            progressBar.getIndeterminateDrawable().setBounds(r);

            // A non-numeric string makes Double.valueOf throw NumberFormatException; "36.5" parses
            // to 36.5.
            Double val = Double.valueOf(temp);

            if(TemperatureUtils.isTempUnitC()) {
                // The checks use strict comparisons, so 42 and 35 themselves pass. For example,
                // 36.5 reaches the last branch, enables the button and shows the success hint in
                // grey.
                if (val > 42) {
                    nextButton.setEnabled(false);
                    // The formatted prefix is followed by the value rounded to two decimals in the
                    // default locale and the unit sign, so 36.5 appears as "36.50 ℃".
                    valueText.setText(String
                            .format(getContext().getString(R.string.study_test_temp_value_format) + " %s ℃", String.format("%.2f", val)));
                    valueHintText.setTextColor(getContext().getResources().getColor(R.color.color_FF7486));
                    valueHintText.setText(getContext().getString(R.string.study_test_temp_value_height));
                } else if (val < 35) {
                    nextButton.setEnabled(false);
                    valueText.setText(String
                            .format(getContext().getString(R.string.study_test_temp_value_format) + " %s ℃", String.format("%.2f", val)));
                    valueHintText.setTextColor(getContext().getResources().getColor(R.color.color_FF7486));
                    valueHintText.setText(getContext().getString(R.string.study_test_temp_value_low));
                } else {
                    nextButton.setEnabled(true);
                    valueText.setText(String
                            .format(getContext().getString(R.string.study_test_temp_value_format) + " %s ℃", String.format("%.2f", val)));
                    valueHintText.setTextColor(getContext().getResources().getColor(R.color.color_B2B2B2));
                    valueHintText.setText(getContext().getString(R.string.study_test_temp_value_success));
                }
            }else{
                // Fahrenheit uses the same three-way split with 102 and 95. For example, 102.3
                // counts as too high, while 98.6 is accepted and shown as "98.60 ℉".
                if (val > 102) {
                    nextButton.setEnabled(false);
                    valueText.setText(String
                            .format(getContext().getString(R.string.study_test_temp_value_format) + " %s ℉", String.format("%.2f", val)));
                    valueHintText.setTextColor(getContext().getResources().getColor(R.color.color_FF7486));
                    valueHintText.setText(getContext().getString(R.string.study_test_temp_value_height));
                } else if (val < 95) {
                    nextButton.setEnabled(false);
                    valueText.setText(String
                            .format(getContext().getString(R.string.study_test_temp_value_format) + " %s ℉", String.format("%.2f", val)));
                    valueHintText.setTextColor(getContext().getResources().getColor(R.color.color_FF7486));
                    valueHintText.setText(getContext().getString(R.string.study_test_temp_value_low));
                } else {
                    nextButton.setEnabled(true);
                    valueText.setText(String
                            .format(getContext().getString(R.string.study_test_temp_value_format) + " %s ℉", String.format("%.2f", val)));
                    valueHintText.setTextColor(getContext().getResources().getColor(R.color.color_B2B2B2));
                    valueHintText.setText(getContext().getString(R.string.study_test_temp_value_success));
                }
            }
        }
    }

}
