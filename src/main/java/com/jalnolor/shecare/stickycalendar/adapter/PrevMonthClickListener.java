package com.jalnolor.shecare.stickycalendar.adapter;

import android.view.View;
import android.view.ViewParent;

import androidx.viewpager.widget.ViewPager;

/**
 * A tap on a greyed day of the previous month selects that day and pages to its month.
 */
public class PrevMonthClickListener implements View.OnClickListener {
    private MonthCalendarAdpter adapter;

    public PrevMonthClickListener(MonthCalendarAdpter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof String) {
            adapter.setSelectTime((String) v.getTag());
        }
        ViewParent parent = v.getParent();
        while (parent != null && !(parent instanceof ViewPager)) {
            parent = parent.getParent();
        }
        if (parent != null) {
            ViewPager pager = (ViewPager) parent;
            pager.setCurrentItem(pager.getCurrentItem() + (-1), true);
        }
        adapter.notifyDataSetChanged();
    }
}
