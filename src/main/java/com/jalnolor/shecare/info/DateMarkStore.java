/*
 * Remembers, per scope string, the most recent marked date in SharedPreferences under scope +
 * ".lastDate", and folds older per-date flag keys (the scope followed by a date) into that single
 * value. The public methods are synchronized on the store, and each one schedules a one-time
 * migration of its scope on the executor. After that migration, scope + ".datesMigrated" is true
 * and legacy flags are no longer read. Until then isMarked also accepts a legacy flag, so answers
 * stay the same while the migration waits.
 */
package com.jalnolor.shecare.info;

import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

public final class DateMarkStore {
    /**
     * Scopes with a migration task queued or running, so repeated calls do not submit duplicates.
     * It is read and changed only while this store's monitor is held.
     */
    private final Set<String> inFlight = new HashSet<>();
    private final SharedPreferences prefs;
    private final Executor executor;

    public DateMarkStore(SharedPreferences prefs, Executor executor) {
        this.prefs = prefs;
        this.executor = executor;
    }

    private boolean readFlag(String key) {
        try {
            return prefs.getBoolean(key, false);
        } catch (ClassCastException storedAsInt) {
            try {
                return prefs.getInt(key, 0) != 0;
            } catch (ClassCastException notAFlag) {
                // Values of other types count as unmarked.
                return false;
            }
        }
    }

    private void migrateDates(String scope) {
        Map<String, ?> all = prefs.getAll();
        Set<String> retired = new HashSet<>();
        String latest = "";
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            String key = entry.getKey();
            if (!key.startsWith(scope)) {
                continue;
            }
            String date = key.substring(scope.length());
            // Only suffixes of the fixed form four digits, dash, two digits, dash, two digits
            // count as legacy date keys, which skips scope + ".lastDate" and ".datesMigrated".
            // Because the width is fixed, string comparison orders these dates chronologically.
            if (!date.matches("[0-9]{4}-[0-9]{2}-[0-9]{2}")) {
                continue;
            }
            Object value = entry.getValue();
            if ((Boolean.TRUE.equals(value) || (value instanceof Integer && ((Integer) value) != 0))
                    && date.compareTo(latest) > 0) {
                latest = date;
            }
            // Every date key is retired, whether marked or not and whatever its value type.
            retired.add(key);
        }
        synchronized (this) {
            String previous = prefs.getString(scope + ".lastDate", "");
            SharedPreferences.Editor editor = prefs.edit();
            for (String key : retired) {
                editor.remove(key);
            }
            // A lastDate that is already present wins over legacy dates, because mark may have
            // stored it after this task read the map.
            if (!previous.isEmpty()) {
                latest = previous;
            }
            if (!latest.isEmpty()) {
                editor.putString(scope + ".lastDate", latest);
            }
            editor.putBoolean(scope + ".datesMigrated", true).apply();
        }
    }

    private void scheduleMigration(String scope) {
        if (!prefs.getBoolean(scope + ".datesMigrated", false) && inFlight.add(scope)) {
            try {
                executor.execute(() -> {
                    try {
                        migrateDates(scope);
                    } finally {
                        synchronized (this) {
                            inFlight.remove(scope);
                        }
                    }
                });
            } catch (RuntimeException e) {
                // If the executor rejects the task, the scope is freed so a later call can try
                // again.
                inFlight.remove(scope);
                throw e;
            }
        }
    }

    public synchronized boolean isMarked(String scope, String date) {
        scheduleMigration(scope);
        // Legacy flags count only until datesMigrated is set, since by then their keys have been
        // removed.
        return date.equals(prefs.getString(scope + ".lastDate", ""))
                || (!prefs.getBoolean(scope + ".datesMigrated", false)
                && readFlag(scope + date));
    }

    public synchronized void mark(String scope, String date) {
        prefs.edit().putString(scope + ".lastDate", date).apply();
        scheduleMigration(scope);
    }
}
