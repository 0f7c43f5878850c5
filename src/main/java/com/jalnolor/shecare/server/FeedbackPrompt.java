package com.jalnolor.shecare.server;

import android.app.Activity;

/**
 * State shared by the listeners of the feedback prompt: the screen it is shown on and the
 * fromFlag handed on to the feedback page.
 */
class FeedbackPrompt {
    final Activity activity;
    final int fromFlag;

    FeedbackPrompt(Activity activity, int fromFlag) {
        this.activity = activity;
        this.fromFlag = fromFlag;
    }
}
