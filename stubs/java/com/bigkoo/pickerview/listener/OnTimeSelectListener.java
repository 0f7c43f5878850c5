// Stand-in for OnTimeSelectListener of the com.bigkoo.pickerview picker library (not served by any registry here).
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/** Called when the user confirms a time in a {@link com.bigkoo.pickerview.view.TimePickerView}. */
public interface OnTimeSelectListener {

    /**
     * @param date the chosen date and time (hidden date fields keep the start date, hidden
     *             hour, minute and second are 0)
     * @param v    the view given to {@code show(View)}, or null
     */
    void onTimeSelect(Date date, View v);
}
