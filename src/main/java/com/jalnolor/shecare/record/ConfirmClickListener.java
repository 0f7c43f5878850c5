package com.jalnolor.shecare.record;

import android.content.Intent;
import android.view.View;

/**
 * Returns the LH picture to the record screen: result 1 with the picture's date and id, or 3 when
 * the day already holds eight LH pictures.
 */
public class ConfirmClickListener implements View.OnClickListener {
    private CameraActivity activity;

    public ConfirmClickListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.state != 1 || activity.mark == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("picNameDate", activity.date);
        intent.putExtra("picNameID", activity.mark);
        int count = activity.date == null ? 0 : activity.activityHelper.getRecordLH(activity.date.substring(0, 10)).size();
        activity.setResult(count >= 8 ? 3 : 1, intent);
        activity.finish();
    }
}
