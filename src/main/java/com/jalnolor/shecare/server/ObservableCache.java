package com.jalnolor.shecare.server;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 网络请求的快速拦截
 */
public final class ObservableCache {

    /**
     * Only accessed inside the synchronized getOrCreate and removeEntry methods.
     */
    private final Map<String, CacheEntry<?>> entries = new HashMap<>();

    private static final class CacheEntry<T> {
        Observable<T> observable;
    }

    @SuppressWarnings("unchecked")
    private synchronized <T> Observable<T> getOrCreate(
            final String id,
            Callable<? extends ObservableSource<T>> otherwise) {

        CacheEntry<T> incumbent = (CacheEntry<T>) entries.get(id);

        if (incumbent == null) {
            incumbent = new CacheEntry<>();

            final CacheEntry<T> finalIncumbent = incumbent;

            // replay(1).refCount() lets concurrent callers share one upstream request, and late
            // joiners get the last value. On terminate or dispose the entry is removed, so the
            // next call starts a new request.
            incumbent.observable = Observable
                    .defer(otherwise)
                    .doOnTerminate(() -> removeEntry(id, finalIncumbent))
                    .doOnDispose(() -> removeEntry(id, finalIncumbent))
                    .replay(1)
                    .refCount();
            // refCount takes care of concurrent setup scenario
            entries.put(id, incumbent);
        }

        return incumbent.observable;
    }

    private synchronized void removeEntry(
            final String id,
            final CacheEntry<?> entry) {
        // ensure that another observable hasn't taken its place
        if (entries.get(id) == entry) {
            entries.remove(id);
        }
    }

    /**
     * Shares one running observable per id between callers.
     *
     * @param endpoint  some identifier for this observable
     * @param otherwise the observable factory function
     * @param <T>       the element type
     * @return the observable
     */
    public <T> Observable<T> execute(final String endpoint, final Callable<? extends ObservableSource<T>> otherwise) {
        // defer postpones the lookup to subscribe time, so a stored result can be resubscribed to
        // share or restart the request.
        return Observable.defer(() -> getOrCreate(endpoint, otherwise));
    }
}
