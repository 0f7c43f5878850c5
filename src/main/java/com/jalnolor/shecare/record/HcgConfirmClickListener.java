package com.jalnolor.shecare.record;

import android.content.Intent;
import android.view.View;

/**
 * Returns the HCG picture to the record screen as result 5 with the picture's date and id; the
 * record screen keeps it as the day's only HCG picture.
 */
public class HcgConfirmClickListener implements View.OnClickListener {
    private HCGCameraActivity activity;

    public HcgConfirmClickListener(HCGCameraActivity activity) {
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
        activity.setResult(5, intent);
        activity.finish();
    }
}
