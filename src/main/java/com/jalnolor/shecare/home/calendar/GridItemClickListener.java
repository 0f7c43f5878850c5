package com.jalnolor.shecare.home.calendar;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a day of the shown month selects it; the record button then opens that day.
 */
public class GridItemClickListener implements AdapterView.OnItemClickListener {
    private CalendarActivity activity;

    public GridItemClickListener(CalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CalendarAdapter adapter = activity.calendarAdapter;
        if (adapter == null || !adapter.isInShowMonth(position)) {
            return;
        }
        activity.selectedDay = adapter.getDate(position);
        adapter.setSelectedPosition(position);
    }
}
