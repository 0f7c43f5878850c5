/*
 * Does nothing on click; the activity passes it as the cancel action of its start-date and week
 * dialogs.
 */
package com.jalnolor.shecare.activity.preganecy;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final ExpectedDateUpdateActivity activity;

    NoOpClickListener(ExpectedDateUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
