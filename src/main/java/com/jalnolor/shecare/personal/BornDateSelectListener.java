/*
 * Stores the picked birth date as the pregnancy end with flag 3 on the activity's shared record,
 * then switches to the target state. No statistics event is sent.
 */
package com.jalnolor.shecare.personal;

import com.jalnolor.shecare.common.dialog.DateDialogs;

class BornDateSelectListener implements DateDialogs.DateSelectListener {
    final BornDateListener listener;

    BornDateSelectListener(BornDateListener listener) {
        this.listener = listener;
    }

    @Override
    public void select(String selectDate) {
        listener.activity.pregnancyInfo.setPregEnd(selectDate);
        listener.activity.pregnancyInfo.setPregFlag(3);
        listener.activity.changeState(listener.state);
    }
}
