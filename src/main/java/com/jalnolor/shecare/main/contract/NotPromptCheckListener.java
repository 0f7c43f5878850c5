/*
 * Stores the overlay permission prompt's "do not remind me" checkbox state in the preference that
 * canShowOverlayPopup reads before queuing that prompt.
 */
package com.jalnolor.shecare.main.contract;

import android.widget.CompoundButton;

import com.jalnolor.shecare.info.AppSessionState;

class NotPromptCheckListener implements CompoundButton.OnCheckedChangeListener {

    final HomePopupContract.PopupPresenter presenter;

    NotPromptCheckListener(HomePopupContract.PopupPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checkedChange) {
        // Every toggle is written immediately, so unchecking the box re-enables the prompt.
        AppSessionState.getInstance().saveUserPreference("app_float_dialog_not_Prompt", checkedChange);
    }
}
