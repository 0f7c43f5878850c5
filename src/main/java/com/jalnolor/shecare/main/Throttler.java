/*
 * Runs actions per key at most once per scheduled slot: while a run for a key is pending, further
 * calls and their actions are dropped. A new run waits at least minDelay and, after the first run,
 * until delay has passed since the last run began. All runs go through one worker of the given
 * scheduler.
 */
package com.jalnolor.shecare.main;

import io.reactivex.Scheduler;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Throttlers
 */
final class Throttler {
    private final Scheduler scheduler;
    private final Scheduler.Worker worker;
    private final Map<String, ThrottleState> throttleStates = new HashMap<>();
    private final long minDelay;
    private final long delay;

    private static final class ThrottleState {
        boolean scheduled = false;
        boolean ranBefore = false;
        long lastRunTime;
    }

    /**
     * Initializing Worker
     */
    Throttler(Scheduler scheduler, long minDelay, long delay) {
        this.scheduler = scheduler;
        this.worker = scheduler.createWorker();
        this.minDelay = minDelay;
        this.delay = delay;
    }

    synchronized void throttle(String key, final Runnable action) {
        ThrottleState state = throttleStates.get(key);
        if (state == null) {
            state = new ThrottleState();
            throttleStates.put(key, state);
        }
        if (state.scheduled) {
            return;
        }
        state.scheduled = true;

        long now = scheduler.now(TimeUnit.MILLISECONDS);
        // Example: minDelay 100, delay 1000 and a last run 300 ms ago give max(100, 700) = 700 ms;
        // a first call always waits minDelay.
        long actualDelay = state.ranBefore
                ? Math.max(minDelay, delay - (now - state.lastRunTime))
                : minDelay;

        final ThrottleState state2 = state;
        worker.schedule(() -> {
            // State is updated before the action runs, so a throttle call made by the action
            // schedules the next run.
            synchronized (Throttler.this) {
                state2.scheduled = false;
                state2.ranBefore = true;
                state2.lastRunTime = scheduler.now(TimeUnit.MILLISECONDS);
            }
            action.run();   // Outside the lock.
        }, actualDelay, TimeUnit.MILLISECONDS);
    }
}
