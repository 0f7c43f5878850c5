package com.jalnolor.shecare.home.calendar;

import java.util.List;

import calendar.DayState;
import rx.Observable;
import rx.Subscriber;

/**
 * Loads the state of every cycle day for the calendar screen.
 */
public class DayStatesOnSubscribe implements Observable.OnSubscribe<List<DayState>> {
    private CalendarActivity activity;

    public DayStatesOnSubscribe(CalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Subscriber<? super List<DayState>> subscriber) {
        try {
            subscriber.onNext(activity.getDayStates());
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }
}
