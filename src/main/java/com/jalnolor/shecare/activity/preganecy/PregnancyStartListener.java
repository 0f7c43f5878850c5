/*
 * On click, reads the date last chosen in HealthRecordsDialog through its static dateResult and
 * hands it to the activity's setPregnancyStart, which updates the labels and calculator.
 */
package com.jalnolor.shecare.activity.preganecy;

import android.view.View;

import com.jalnolor.shecare.common.dialog.HealthRecordsDialog;

class PregnancyStartListener implements View.OnClickListener {
    final ExpectedDateUpdateActivity activity;

    PregnancyStartListener(ExpectedDateUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String date = HealthRecordsDialog.dateResult();
        activity.setPregnancyStart(date);
    }
}
