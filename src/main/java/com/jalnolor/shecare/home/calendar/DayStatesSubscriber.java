package com.jalnolor.shecare.home.calendar;

import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.log.Logger;

import java.util.List;

import calendar.DayState;
import rx.Subscriber;

/**
 * Shows the first month once the day states are loaded: the grid goes into a flipper inside the
 * screen's states area, and the title shows the month.
 */
public class DayStatesSubscriber extends Subscriber<List<DayState>> {
    private CalendarActivity activity;

    public DayStatesSubscriber(CalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        activity.progressDialog.dismiss();
        Logger.e("加载日历状态失败:" + e.getMessage());
    }

    @Override
    public void onNext(List<DayState> dayStates) {
        activity.progressDialog.dismiss();
        activity.dayStates = dayStates;
        if (activity.viewFlipper == null) {
            activity.viewFlipper = new ViewFlipper(activity);
            ViewGroup container = (ViewGroup) activity.findViewById(R.id.states0);
            container.addView(activity.viewFlipper, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        activity.setupGridView();
        activity.calendarAdapter = new CalendarAdapter(activity, activity.getResources(), CalendarActivity.monthOffset,
                CalendarActivity.baseMonthOffset, activity.year, activity.month, activity.day, dayStates);
        activity.gridView.setAdapter(activity.calendarAdapter);
        activity.viewFlipper.removeAllViews();
        activity.viewFlipper.addView(activity.gridView);
        activity.addTextToTopTextView(activity.currentMonthText);
    }
}
