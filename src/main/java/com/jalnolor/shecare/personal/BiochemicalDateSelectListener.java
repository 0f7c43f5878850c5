/*
 * Takes the end date picked in the biochemical-termination dialog and stores it on the activity's
 * shared pregnancy record with flag 2. It then starts the state change and reports a statistics
 * event.
 */
package com.jalnolor.shecare.personal;

import com.jalnolor.shecare.common.dialog.DateDialogs;
import com.jalnolor.shecare.server.StatisticsReporter;

class BiochemicalDateSelectListener implements DateDialogs.DateSelectListener {
    final BiochemicalTerminationListener listener;

    BiochemicalDateSelectListener(BiochemicalTerminationListener listener) {
        this.listener = listener;
    }

    @Override
    public void select(String selectDate) {
        listener.activity.pregnancyInfo.setPregEnd(selectDate);
        listener.activity.pregnancyInfo.setPregFlag(2);
        // This runs after the record edits because changeState's success path is what saves that
        // record.
        listener.activity.changeState(listener.state);

        StatisticsReporter.statisticsCommon("APP_USER_ACCIDENTAL_TERMINATION_BIOCHEMICAL");
    }
}
