/*
 * Acts as a publish/subscribe bus: post pushes any object into a serialized PublishSubject, and
 * toObserverable gives subscribers the later events of one type; getDefault hands out one shared
 * instance.
 */
package com.obnovio.sdk.utils;

import rx.Observable;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;
import rx.subjects.PublishSubject;

public class RxBus {

    public final Subject<Object, Object> bus;

    public RxBus() {
        bus = new SerializedSubject<>(PublishSubject.create());
    }

    public static volatile  RxBus defaultInstance;

    public static  RxBus getDefault() {
        RxBus rxBus = defaultInstance;
        if (defaultInstance == null) {
            synchronized (RxBus.class) {
                rxBus = defaultInstance;
                if (defaultInstance == null) {
                    rxBus = new RxBus();
                    defaultInstance = rxBus;
                }
            }
        }
        return rxBus;
    }

    public void post(Object message) {
        bus.onNext(message);
    }

    public <T> Observable<T> toObserverable(Class<T> tClass) {
        // ofType keeps events that are instances of tClass, including subclasses, and casts them.
        return bus.ofType(tClass);
    }
}
