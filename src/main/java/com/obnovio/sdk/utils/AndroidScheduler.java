package com.obnovio.sdk.utils;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;

/**
 * RxJava 1 scheduler of the main thread, for results that touch views.
 */
public class AndroidScheduler {

    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }
}
