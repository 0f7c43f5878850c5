/*
 * Runnable that reports code -1002 and its AiCode message to the owner's iCameraAnalysisEvent with
 * a null first argument, and does nothing when no listener is set.
 */
package com.jalnolor.papersdk;

import com.jalnolor.papersdk.util.AiCode;

class AnalysisErrorMinus1002Task implements Runnable {

    final PaperAnalysiserClient owner;

    AnalysisErrorMinus1002Task(final PaperAnalysiserClient owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.iCameraAnalysisEvent != null) {
            owner.iCameraAnalysisEvent.analysisError(null, AiCode.getMessage(-1002), -1002);
        }
    }
}
