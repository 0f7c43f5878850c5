/*
 * Loads a CalendarState in up to two steps: refresh starts the primary source, and if its result
 * lacks details a fallback source is loaded under the same request number. A request counter,
 * bumped by refresh and dispose, makes callbacks from superseded loads return without effect. The
 * LoadState field tracks progress for canLoad and for callers. Each accepted result becomes the
 * current calendar and goes to onLoaded with a flag telling whether it came from the fallback,
 * while errors reach onError only for the live request.
 */
package com.jalnolor.shecare.main;

import com.jalnolor.shecare.common.KeyedDisposableManager;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import io.reactivex.functions.BiConsumer;

import java.util.concurrent.Callable;

final class CalendarLoader implements Disposable {
    private final KeyedDisposableManager disposableManager;
    private final RequestGuard requestGuard;
    private final Callable<Observable<CalendarState>> primaryLoader;
    private final Callable<Observable<CalendarState>> fallbackLoader;
    private final BiConsumer<CalendarState, Boolean> onLoaded;
    private final ErrorHandler onError;

    private LoadState state = LoadState.IDLE;
    private CalendarState current;
    private int requestId;

    CalendarLoader(KeyedDisposableManager disposableManager,
                   RequestGuard requestGuard,
                   Callable<Observable<CalendarState>> primaryLoader,
                   Callable<Observable<CalendarState>> fallbackLoader,
                   BiConsumer<CalendarState, Boolean> onLoaded,
                   ErrorHandler onError) {
        this.disposableManager = disposableManager;
        this.requestGuard = requestGuard;
        this.primaryLoader = primaryLoader;
        this.fallbackLoader = fallbackLoader;
        this.onLoaded = onLoaded;
        this.onError = onError;
    }

    enum LoadState {
        IDLE,
        LOADING,
        FALLBACK_LOADING,
        READY,
        ERROR,
        CLOSED
    }

    interface RequestGuard {
        boolean isCurrent();
    }

    interface ErrorHandler {
        void accept(Throwable error);
    }

    /**
     * Only IDLE or ERROR allow a new load, so a load in progress, a READY result or a closed
     * loader gives false.
     */
    boolean canLoad() {
        return !disposableManager.isDisposed() && (state == LoadState.IDLE || state == LoadState.ERROR);
    }

    void refresh() {
        if (isDisposed() || !requestGuard.isCurrent()) {
            return;
        }
        // Bumping the counter first makes every callback of an earlier primary or fallback load
        // fail isCurrentRequest; the old fallback task is also cancelled by its key.
        int request = ++requestId;
        disposableManager.cancel("calendarFallback");
        state = LoadState.LOADING;
        load(primaryLoader, "calendar", request, false);
    }

    CalendarState getCalendar() {
        return current;
    }

    LoadState getState() {
        return state;
    }

    @Override
    public void dispose() {
        // Bumping the counter as well as closing means any callbacks still in flight are dropped
        // by isCurrentRequest.
        requestId++;
        state = LoadState.CLOSED;
        disposableManager.cancel("calendar");
        disposableManager.cancel("calendarFallback");
        current = null;
    }

    @Override
    public boolean isDisposed() {
        return state == LoadState.CLOSED || disposableManager.isDisposed();
    }

    private void load(Callable<Observable<CalendarState>> provider,
                      String taskKey,
                      int request,
                      boolean fallback) {
        Observable.defer(provider)
                .compose(disposableManager.latest(taskKey))
                .subscribe(calendar -> {
                    // Stale emissions leave every field untouched; a request the guard no longer
                    // accepts only settles back to IDLE.
                    if (!isCurrentRequest(request)) {
                        return;
                    }
                    if (!requestGuard.isCurrent()) {
                        state = LoadState.IDLE;
                        return;
                    }
                    current = calendar;
                    // Example: a primary result with a day but no details sets FALLBACK_LOADING
                    // and then starts the fallback; a fallback result whose day still lacks
                    // details goes back to IDLE; anything else is READY.
                    boolean missingDetails = !fallback && !calendar.hasDetails();
                    state = missingDetails
                            ? LoadState.FALLBACK_LOADING
                            : fallback && !calendar.isDataReady()
                            ? LoadState.IDLE
                            : LoadState.READY;
                    onLoaded.accept(calendar, fallback);
                    // Checked again because onLoaded may have called refresh or dispose, which
                    // would make this request stale.
                    if (missingDetails && isCurrentRequest(request)) {
                        load(fallbackLoader, "calendarFallback", request, true);
                    }
                }, error -> handleError(request, error), () -> {
                    // Resets to IDLE only if the stream ended without a result moving the state
                    // on; a primary that completes after starting the fallback sees
                    // FALLBACK_LOADING and leaves it alone.
                    if (isCurrentRequest(request)
                            && state == (fallback ? LoadState.FALLBACK_LOADING : LoadState.LOADING)) {
                        state = LoadState.IDLE;
                    }
                });
    }

    private void handleError(int request, Throwable error) {
        if (!isCurrentRequest(request)) {
            return;
        }
        state = LoadState.ERROR;
        onError.accept(error);
    }

    private boolean isCurrentRequest(int request) {
        return !isDisposed() && request == requestId;
    }
}
