/*
 * Keeps at most one live subscription per string key: the transformer from latest puts each new
 * subscription into the key's SerialDisposable, which disposes the previous one. cancel disposes a
 * key's current subscription, and dispose disposes all of them and makes later subscriptions
 * complete empty.
 */
package com.jalnolor.shecare.common;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.SerialDisposable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 带有可选键的一次性容器。
 */
public final class KeyedDisposableManager implements Disposable {
    private final Map<String, SerialDisposable> disposables = new HashMap<>();
    private final Scheduler scheduler;
    private boolean disposed;

    public KeyedDisposableManager(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    public void cancel(String key) {
        SerialDisposable disposable = disposables.get(key);
        if (disposable != null) {
            // Setting null disposes the current subscription but keeps the entry for reuse.
            disposable.set(null);
        }
    }

    @Override
    public void dispose() {
        disposed = true;
        for (SerialDisposable disposable : disposables.values()) {
            disposable.dispose();
        }
        disposables.clear();
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    public <T> ObservableTransformer<T, T> latest(final String key) {
        return upstream ->
                Observable.defer(
                        () -> {
                            if (disposed) {
                                return Observable.empty();
                            }
                            SerialDisposable disposable = disposables.get(key);
                            if (disposable == null) {
                                disposable = new SerialDisposable();
                                disposables.put(key, disposable);
                            }
                            final SerialDisposable current = disposable;
                            // Takes only the first item, errors if none arrives within 30 seconds,
                            // waits 100 ms before subscribing upstream, and delivers on scheduler.
                            // Because doOnSubscribe sits after the delay, a newer subscriber
                            // within 100 ms cancels the older one before it reaches upstream.
                            return upstream
                                    .take(1)
                                    .timeout(30, TimeUnit.SECONDS, scheduler)
                                    .delaySubscription(100, TimeUnit.MILLISECONDS, scheduler)
                                    .observeOn(scheduler)
                                    .doOnSubscribe(current::set);
                        });
    }

}
