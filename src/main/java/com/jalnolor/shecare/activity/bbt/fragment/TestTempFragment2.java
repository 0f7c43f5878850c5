/*
 * Runs the second temperature-test screen of the study, using its own layout and no-device title.
 * It shows two status indicators, accepts a value from a TemperatureInputDialog and validates it,
 * inclusive of both ends, against 35–42 ℃ or 95–102 ℉, depending on TemperatureUtils.isTempUnitC
 * at the time of each call. Each value is reported to the hosting StudyTestTempActivity through
 * updateTemp. The next button, enabled only for an in-range value, asks that activity for
 * nextFragment. The hooks inherited from BaseTempFragment have no effect until onCreateView has
 * bound the views.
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

public class TestTempFragment2 extends BaseTempFragment {
    private TextView titleHint, blueStatusText, deviceStatusText, valueText, valueHintText;
    private AlphaButton nextButton;
    private ProgressBar progressBar;
    /**
     * Holds the most recent value given to updateTempValue, which may be null or empty; it seeds
     * the dialog on the next tap.
     */
    private String temperature;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_study_test_temp_2, container, false);

        initView(view);

        // Depends on initView having assigned valueText and valueHintText first.
        initData();

        return view;
    }


    private void initData() {
        if(TemperatureUtils.isTempUnitC()){
            valueText.setText(getContext().getString(R.string.study_test_temp_value_empty));
            valueHintText.setText("");
        }else{
            // The shared placeholder string carries ℃, so Fahrenheit users get the same text with
            // the sign replaced.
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

        // The dialog result is routed through updateTempValue, so typed input is validated and
        // reported to the activity exactly like an external update.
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
                // Tapping after the fragment is detached does nothing. The cast requires the host
                // to be StudyTestTempActivity.
                if (getActivity() != null) {
                    ((StudyTestTempActivity) getActivity()).nextFragment();
                }
            }
        });

        // If no thermometer is registered, both status rows become invisible while still taking up
        // layout space, and the title uses the second no-device hint.
        if (HardwareManager.thermometerList(getContext()).isEmpty()) {
            blueStatusText.setVisibility(View.INVISIBLE);
            deviceStatusText.setVisibility(View.INVISIBLE);
            titleHint.setText(R.string.study_test_temp_title_no_ble_hint2);
        }

        // Outside the "us" language setting, the single character at index 13 of the current title
        // is enlarged to 24sp and coloured #FF7486. The styling is applied last so it also covers
        // the no-device title.
        if (!TextUtils.equals(UserInfoManager.getInstance().getCurrentLanguate(), "us")) {
            SpannableString spannableString = new SpannableString(titleHint.getText().toString());
            spannableString.setSpan(new TestTempStartFragment.ColorSizeSpan(DensityUtils.sp2px(getActivity(), 24.0f), Color.parseColor("#FF7486")), 13, 14, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            titleHint.setText(spannableString);
        }
    }


    @Override
    public void updateBlueStatus(boolean status) {
        // Calls made before the views are bound are ignored, and the state is not kept for later.
        if(blueStatusText ==null) return;
        if (status) {
            // Only the start-side drawable changes; top, end and bottom are cleared to none.
            blueStatusText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.test_temp_selected, 0, 0, 0);
        } else {
            blueStatusText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.test_temp_select_nor, 0, 0, 0);
        }
    }

    @Override
    public void updateDeviceStatus(boolean status) {
        // Same early-return guard as the blue-status update.
        if(deviceStatusText ==null) return;
        if (status) {
            deviceStatusText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.test_temp_selected, 0, 0, 0);
        } else {
            deviceStatusText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.test_temp_select_nor, 0, 0, 0);
        }
    }

    @Override
    public void updateTempValue(String temp) {
        // All the views are set together in initView, so checking nextButton alone is enough. An
        // early call loses the value.
        if(nextButton ==null) return;

        temperature = temp;
        // The activity receives the raw value before any range check, including empty and
        // out-of-range input.
        if (getActivity() != null) {
            ((StudyTestTempActivity) getActivity()).updateTemp(temp);
        }
        // A null or empty value disables the next step and restores the placeholder, but does not
        // undo an earlier change to the progress drawable.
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
            // The finish drawable takes over from the running indeterminate one, and the previous
            // bounds are copied over so it occupies the same rectangle.
            Drawable drawable = getResources().getDrawable(R.drawable.study_test_temp_finish_drawable);

            Rect r = progressBar.getIndeterminateDrawable().getBounds();
            progressBar.setIndeterminateDrawable(drawable);
            progressBar.getIndeterminateDrawable().setBounds(r);

            // Throws NumberFormatException for text that is not a number; "37" yields 37.0.
            Double val = Double.valueOf(temp);

            if(TemperatureUtils.isTempUnitC()) {
                // Both limits are exclusive of rejection: 42.0 and 35.0 are accepted. Example:
                // 42.01 disables the button and shows the high hint.
                if (val > 42) {
                    nextButton.setEnabled(false);
                    // The value is rounded to two decimals using the default locale, so 37 is
                    // shown as "37.00 ℃" after the formatted prefix.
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
                // Fahrenheit follows the same pattern with 102 and 95. For example, 94.8 is too
                // low, while 97.2 is accepted and shown as "97.20 ℉".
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
