/*
 * A click listener that keeps a StudyTestTempVideoActivity reference and does nothing when
 * clicked.
 */
package com.jalnolor.shecare.activity.bbt;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final StudyTestTempVideoActivity activity;

    NoOpClickListener(StudyTestTempVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
