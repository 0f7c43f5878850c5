/*
 * Fetches a string value on demand and reports how it differs from the previous value. Each push
 * emits a flag into a subject. concatMap turns each flag into one fetch that takes only the first
 * value, compares it with lastValue on the input scheduler, and then delivers it to success on the
 * output scheduler. Errors go to the failure consumer and end only that fetch, so later pushes
 * keep working.
 */
package com.jalnolor.shecare.main;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.Callable;

import reactive.RxConsumer;

final class LatestValueLoader implements Disposable {
    private final PublishSubject<Boolean> inputs = PublishSubject.create();
    private final Disposable subscription;
    private String lastValue;

    LatestValueLoader(
            String initialValue,
            Callable<Observable<String>> source,
            Scheduler input,
            Scheduler output,
            ValueCallback callback,
            RxConsumer<String> success,
            RxConsumer<Throwable> failure
    ) {
        this.lastValue = initialValue;
        // concatMap runs fetches one after another in push order, so lastValue is never compared
        // by two fetches at once.
        this.subscription = inputs.concatMap(active -> Observable.defer(source)
                .take(1)
                .observeOn(input)
                .doOnNext(value -> {
                    // When the pushed flag is false, the value is still fetched, but the callback,
                    // the lastValue update and success are all skipped.
                    if (!active) {
                        return;
                    }
                    // Examples: previous "" and new "a" give changed=true and appeared=true;
                    // previous "a" and new "b" give changed=true and appeared=false. An empty
                    // value gives false for both, yet it still replaces lastValue.
                    boolean changed = !value.isEmpty() && !value.equals(lastValue);
                    boolean appeared = !value.isEmpty() && (lastValue == null || lastValue.isEmpty());
                    callback.apply(changed, appeared);
                    lastValue = value;
                })
                .observeOn(output)
                .doOnNext(value -> {
                    if (active) {
                        success.accept(value);
                    }
                })
                .onErrorResumeNext(throwable -> {
                    failure.accept(throwable);
                    return Observable.empty();
                })
        )
                .subscribe(value -> {
                }, failure);
    }

    @Override
    public void dispose() {
        subscription.dispose();
    }

    void push(boolean forceFullReload) {
        // Pushes made after dispose are dropped rather than sent into a subject that nothing
        // listens to any more.
        if (!isDisposed()) {
            inputs.onNext(forceFullReload);
        }
    }

    @Override
    public boolean isDisposed() {
        return subscription.isDisposed();
    }

    interface ValueCallback {
        void apply(boolean changed, boolean appeared);
    }
}
