/*
 * Closes the StudyTestTempVideoActivity it was built with when the view it is attached to is
 * clicked.
 */
package com.jalnolor.shecare.activity.bbt;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final StudyTestTempVideoActivity activity;

    FinishClickListener(StudyTestTempVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
