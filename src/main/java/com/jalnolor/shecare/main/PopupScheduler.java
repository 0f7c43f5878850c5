/*
 * Queues keyed popup actions and runs at most one per tick on the main thread, once the screen is
 * resumed, alive and focused, no watched condition is still true and the screen has stayed quiet
 * for 300 ms. Ticks are posted 150 ms apart through TaskScheduler and coalesced to one pending
 * tick. Each task carries a condition that keeps it queued and a guard that decides whether it may
 * run now. Tasks may be tied to the host identity, so they are dropped when it changes. A change
 * of account, or the host dying, destroys the scheduler.
 */
package com.jalnolor.shecare.main;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class PopupScheduler {
    public static final int PRIORITY_LOWEST = -10;
    public static final int PRIORITY_NORMAL = 0;
    public static final int PRIORITY_HIGH = 10;
    public static final int PRIORITY_HIGHER = 20;
    public static final int PRIORITY_HIGHEST = 30;
    public static final int PRIORITY_URGENT = 40;

    private final PopupHost host;
    private final TaskScheduler scheduler;
    private final String accountId;
    private final List<PopupTask> pendingTasks = new ArrayList<>();
    private final List<Condition> conditions = new ArrayList<>();
    private final List<Runnable> interactiveQueue = new ArrayList<>();
    /**
     * A single Runnable instance lets scheduleTick remove the earlier post before adding a new
     * one.
     */
    private final Runnable tickRunnable = this::tick;

    private boolean destroyed;
    private boolean resumed;
    /**
     * Zero means the idle wait has not started; tick sets it to the clock on the first quiet tick.
     */
    private long idleSince;
    /**
     * Task whose action last ran; it blocks re-enqueueing the same key until the next popup
     * selection clears it.
     */
    private PopupTask current;

    public interface Condition {
        boolean get();
    }

    public PopupScheduler(MainActivity activity) {
        this(new PopupHost() {
            @Override
            public String account() {
                return UserInfoManager.getInstance().getUserId();
            }

            @Override
            public boolean alive() {
                return !activity.isFinishing() && !activity.isDestroyed();
            }

            @Override
            public boolean focused() {
                return activity.hasWindowFocus();
            }

            @Override
            public String identity() {
                return String.valueOf(UserInfoManager.getInstance().getStatus());
            }

            @Override
            public void failure(RuntimeException error) {
                Logger.e("Automatic popup failed: " + error.getClass().getSimpleName());
            }
        }, new TaskScheduler() {
            private final Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void post(Runnable runnable, long delayMs) {
                handler.postDelayed(runnable, delayMs);
            }

            @Override
            public void remove(Runnable runnable) {
                handler.removeCallbacks(runnable);
            }

            @Override
            public void clear() {
                handler.removeCallbacksAndMessages(null);
            }

            @Override
            public long now() {
                return SystemClock.uptimeMillis();
            }

            @Override
            public boolean isMainThread() {
                return Looper.myLooper() == Looper.getMainLooper();
            }
        });
    }

    PopupScheduler(PopupHost host, TaskScheduler scheduler) {
        this.host = host;
        this.scheduler = scheduler;
        // Fixed at construction; tick destroys the scheduler once the host reports a different
        // account.
        accountId = host.account();
    }

    public void enqueue(String key, int priority, boolean identityScoped, Condition condition, Runnable action) {
        enqueue(key, priority, identityScoped, () -> true, condition, action);
    }

    public void enqueue(String key, int priority, boolean identityScoped, Condition condition,
                        Condition guard, Runnable action) {
        // Calls from other threads are reposted through the scheduler, which in the default wiring
        // runs them on the main looper.
        if (!scheduler.isMainThread()) {
            scheduler.post(
                    () -> enqueue(key, priority, identityScoped, condition, guard, action),
                    0);
            return;
        }
        if (destroyed) {
            return;
        }
        pruneConditions();
        String identity = identityScoped ? host.identity() : null;
        // Example: key popA without identity becomes popA:null; with identity 2 it becomes popA:2,
        // so the same popup can queue once per identity.
        String scopedKey = key + ":" + identity;
        // Duplicates of the running or a pending key are ignored, and the first task's priority
        // and callbacks stay.
        if (current != null && current.key.equals(scopedKey)) {
            return;
        }
        for (PopupTask task : pendingTasks) {
            if (task.key.equals(scopedKey)) {
                return;
            }
        }
        pendingTasks.add(new PopupTask(
                scopedKey,
                priority,
                identity,
                condition,
                guard,
                action));
        scheduleTick();
    }

    /**
     * Blocks popups until the returned runnable is run.
     */
    public Runnable beginInteraction() {
        // Single-element array so the lambdas can share and flip the flag; while it stays true the
        // watched condition blocks popups.
        boolean[] active = {true};
        watch(() -> active[0]);
        return () -> {
            active[0] = false;
            // changed schedules a tick, which drops the now false condition and restarts the idle
            // wait.
            changed();
        };
    }

    public boolean isInteractive() {
        return !destroyed && resumed && host.alive() && host.focused();
    }

    public void whenInteractive(Runnable callback) {
        if (destroyed) {
            return;
        }
        // The same callback is queued only once; it runs on a later tick when the host is focused,
        // even while conditions are pending.
        if (!interactiveQueue.contains(callback)) {
            interactiveQueue.add(callback);
        }
        scheduleTick();
    }

    public void watch(Condition condition) {
        if (destroyed) {
            return;
        }
        conditions.add(condition);
        idleSince = 0;
        scheduleTick();
    }

    public void setResumed(boolean resumed) {
        this.resumed = resumed;
        // Pausing makes scheduleTick cancel the pending tick without posting another; resuming
        // starts ticking again.
        changed();
    }

    public void changed() {
        idleSince = 0;
        scheduleTick();
    }

    public void destroy() {
        destroyed = true;
        // Drops posted ticks and reposted enqueue calls; later enqueue, watch and whenInteractive
        // calls return early.
        scheduler.clear();
        pendingTasks.clear();
        conditions.clear();
        interactiveQueue.clear();
        current = null;
    }

    private void tick() {
        if (destroyed || !resumed) {
            return;
        }
        if (!Objects.equals(accountId, host.account())) {
            destroy();
            return;
        }

        pruneConditions();
        // Conditions are kept while true; a false or throwing one is removed, the latter also
        // reported to the host.
        for (Iterator<Condition> it = conditions.iterator(); it.hasNext(); ) {
            try {
                if (!it.next().get()) {
                    it.remove();
                }
            } catch (RuntimeException error) {
                it.remove();
                host.failure(error);
            }
        }
        if (!host.alive()) {
            destroy();
            return;
        }

        // Interactive callbacks go before popups and need only focus, not idleness; one runs per
        // tick.
        if (host.focused() && !interactiveQueue.isEmpty()) {
            Runnable runnable = interactiveQueue.remove(0);
            idleSince = 0;
            try {
                runnable.run();
            } catch (RuntimeException error) {
                host.failure(error);
            }
            scheduleTick();
            return;
        }

        // Any live condition or lost focus restarts the idle wait.
        if (!host.focused() || !conditions.isEmpty()) {
            idleSince = 0;
            scheduleTick();
            return;
        }

        // Wait until the screen has been idle for 300 ms.
        long now = scheduler.now();
        // Example: quiet ticks at 1000, 1150 and 1300 ms set idleSince to 1000 and pass the check
        // at 1300, since 300 is not below 300.
        if (idleSince == 0) {
            idleSince = now;
        }
        if (now - idleSince < 300) {
            scheduleTick();
            return;
        }

        // Once the screen has been idle the previous popup is no longer tracked, so its key can be
        // queued again.
        current = null;
        String identity = host.identity();
        for (Iterator<PopupTask> it = pendingTasks.iterator(); it.hasNext(); ) {
            PopupTask task = it.next();
            if (task.identity != null && !task.identity.equals(identity)) {
                it.remove();
            }
        }
        // Collections.sort is stable, so equal priorities keep enqueue order.
        Collections.sort(pendingTasks, (first, second) ->
                Integer.compare(first.priority, second.priority));

        PopupTask next = null;
        for (Iterator<PopupTask> it = pendingTasks.iterator(); it.hasNext(); ) {
            PopupTask task = it.next();
            try {
                // A task whose guard is false stays queued for a later tick; a throwing guard
                // removes it.
                if (task.guard.get()) {
                    next = task;
                    break;
                }
            } catch (RuntimeException error) {
                it.remove();
                host.failure(error);
            }
        }
        if (next != null) {
            pendingTasks.remove(next);
            current = next;
            idleSince = 0;
            try {
                next.action.run();
            } catch (RuntimeException error) {
                host.failure(error);
                // A failed action does not block its key from being queued again.
                current = null;
            }
        }

        // Ticking stops when nothing is left to wait for; enqueue, watch, changed or
        // whenInteractive start it again.
        if (current != null || !pendingTasks.isEmpty() || !conditions.isEmpty()) {
            scheduleTick();
        }
    }

    private void pruneConditions() {
        // Also called from enqueue, so tasks whose condition has turned false leave the queue even
        // while popups are blocked.
        for (Iterator<PopupTask> it = pendingTasks.iterator(); it.hasNext(); ) {
            PopupTask task = it.next();
            try {
                if (!task.condition.get()) {
                    it.remove();
                }
            } catch (RuntimeException error) {
                it.remove();
                host.failure(error);
            }
        }
    }

    private void scheduleTick() {
        // Removing first keeps at most one tick pending, and every call pushes it 150 ms ahead.
        scheduler.remove(tickRunnable);
        if (!destroyed && resumed) {
            scheduler.post(tickRunnable, 150);
        }
    }

    interface PopupHost {
        String account();

        boolean alive();

        boolean focused();

        String identity();

        void failure(RuntimeException error);
    }

    interface TaskScheduler {
        void post(Runnable runnable, long delayMs);

        void remove(Runnable runnable);

        void clear();

        long now();

        boolean isMainThread();
    }

    private static final class PopupTask {
        final String key;
        final int priority;
        final String identity;
        final Condition condition;
        final Condition guard;
        final Runnable action;

        PopupTask(String key, int priority, String identity, Condition condition,
                  Condition guard, Runnable action) {
            this.key = key;
            this.priority = priority;
            this.identity = identity;
            this.condition = condition;
            this.guard = guard;
            this.action = action;
        }
    }
}
