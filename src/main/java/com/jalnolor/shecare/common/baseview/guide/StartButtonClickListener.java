package com.jalnolor.shecare.common.baseview.guide;

import android.content.Intent;
import android.view.View;

import com.jalnolor.shecare.personal.LoginActivity;

/**
 * Start button of the last guide page: the guide is done, so the login screen follows and the
 * guide closes. GuideActivity has already stored that the first run is over.
 */
class StartButtonClickListener implements View.OnClickListener {
    final GuideActivity activity;

    StartButtonClickListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
        activity.finish();
    }
}
