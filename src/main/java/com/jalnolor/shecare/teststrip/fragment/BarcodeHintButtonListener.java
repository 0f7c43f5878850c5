/*
 * Serves as the button callback for the single-option dialog that shows a barcode hint, and holds
 * the paper list fragment that created it.
 */
package com.jalnolor.shecare.teststrip.fragment;

import com.jalnolor.shecare.common.dialog.SingleOptionDialog;

class BarcodeHintButtonListener implements SingleOptionDialog.ButtonClickListener {

    /**
     * A final reference to the enclosing fragment.
     */
    private final BasePaperListFragment fragment;

    BarcodeHintButtonListener(BasePaperListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void clickButton() {
    }
}
