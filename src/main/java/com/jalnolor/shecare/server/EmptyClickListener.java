/*
 * Click listener whose click does nothing; it only keeps a reference to its FeedbackPrompt.
 */
package com.jalnolor.shecare.server;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final FeedbackPrompt owner;

    EmptyClickListener(FeedbackPrompt feedbackPrompt) {
        owner = feedbackPrompt;
    }

    @Override
    public void onClick(View view) {
    }
}
