/*
 * Handles the two buttons of the feedback check-option dialog. Either button stores true under
 * prefKey when the boolean passed with the click is true. The right button also routes to the
 * feedback page, passing owner.fromFlag.
 */
package com.jalnolor.shecare.server;

import com.jalnolor.shecare.common.dialog.CheckOptionDialog;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.info.AppSessionState;

class FeedbackDialogListener implements CheckOptionDialog.CheckOptionListener {
    final String prefKey;
    final FeedbackPrompt owner;

    FeedbackDialogListener(FeedbackPrompt owner, String prefKey) {
        this.owner = owner;
        this.prefKey = prefKey;
    }

    @Override
    public void clickLeftButton(boolean showAgain) {
        if (showAgain) {
            AppSessionState.getInstance().saveUserPreference(prefKey, true);
        }
    }

    @Override
    public void clickRightButton(boolean nextTime) {
        // Navigation happens whether or not nextTime is set.
        RouteNavigator.go("/app/about/feedback", "fromFlag", owner.fromFlag);
        if (nextTime) {
            AppSessionState.getInstance().saveUserPreference(prefKey, true);
        }
    }
}
