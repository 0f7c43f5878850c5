/*
 * Logs startup timings against an attach timestamp given at construction: how long application
 * onCreate took, how long until the first activity's decor view first draws, and, after a 5 s
 * delay, the sizes of the shared_prefs files scanned on a background thread. The first-draw
 * listener is one-shot through firstDrawDone. watchedView and drawListener always change together,
 * so the listener can be removed on re-attach, on destroy of the watched activity, or after it
 * fires. The logged differences only make sense when the passed times are
 * SystemClock.elapsedRealtime readings.
 */
package com.jalnolor.shecare.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import java.io.File;

final class StartupMetricsTracker {
    static final boolean DEBUG = false;

    private static final String TAG = "StartupMetrics";

    private final long attachTimeMs;
    private View watchedView;
    private ViewTreeObserver.OnDrawListener drawListener;
    /**
     * Once set, later attach calls return at once and the listener ignores any further draws.
     */
    private boolean firstDrawDone;

    StartupMetricsTracker(long attachTimeMs) {
        this.attachTimeMs = attachTimeMs;
    }

    void onActivityDestroyed(Activity activity) {
        // Destroying any other activity leaves the current listener in place.
        if (watchedView == activity.getWindow().getDecorView()) detachDrawListener();
    }

    void attachFirstDrawListener(Activity activity) {
        if (firstDrawDone) return;
        // Removes an earlier listener, for example from an activity that was replaced before it
        // drew, so only one is registered at a time.
        detachDrawListener();

        final View decorView = activity.getWindow().getDecorView();
        final String activityName = activity.getClass().getSimpleName();
        watchedView = decorView;
        drawListener = () -> {
            // The listener can run again in later passes before the posted removal executes.
            if (firstDrawDone) return;
            firstDrawDone = true;
            long firstDrawMs = SystemClock.elapsedRealtime();
            Log.i(TAG, "first_activity_draw pid=" + Process.myPid()
                    + " activity=" + activityName
                    + " attach_to_first_draw_ms=" + (firstDrawMs - attachTimeMs));
            // The draw listener is removed after the current pass.
            decorView.post(this::detachDrawListener);
        };
        decorView.getViewTreeObserver().addOnDrawListener(drawListener);
    }

    void onApplicationCreated(Context context, long onCreateStartMs) {
        // With attach at 1000, onCreateStartMs at 1200 and now at 1500, this logs onCreate_ms=300
        // and attach_to_onCreate_end_ms=500.
        long onCreateEndMs = SystemClock.elapsedRealtime();
        Log.i(TAG, "application_created pid=" + Process.myPid()
                + " onCreate_ms=" + (onCreateEndMs - onCreateStartMs)
                + " attach_to_onCreate_end_ms=" + (onCreateEndMs - attachTimeMs));

        // Only the application context is captured, so the delayed task does not keep the passed
        // context alive.
        final Context applicationContext = context.getApplicationContext();
        // Defer the size scan and run it on a background thread.
        new Handler(Looper.getMainLooper()).postDelayed(() -> new Thread(() -> {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            logPreferenceSizes(applicationContext);
        }, "preference-size-metrics").start(), 5000L);
    }

    private void detachDrawListener() {
        if (watchedView != null && drawListener != null) {
            ViewTreeObserver observer = watchedView.getViewTreeObserver();
            // Calling methods on an observer that is no longer alive throws, so removal is skipped
            // in that case; the fields are cleared either way.
            if (observer.isAlive()) {
                observer.removeOnDrawListener(drawListener);
            }
        }
        watchedView = null;
        drawListener = null;
    }

    private void logPreferenceSizes(Context context) {
        long scanStartMs = SystemClock.elapsedRealtime();
        try {
            // SharedPreferences stores its XML files under the app data directory in shared_prefs.
            File preferenceDir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
            if (!preferenceDir.exists()) {
                Log.i(TAG, "preferences_snapshot files=0 xml_bytes=0 backup_bytes=0"
                        + " directory_absent=true");
                return;
            }

            File[] files = preferenceDir.listFiles();
            // listFiles returns null on an I/O error or when the path is not a directory.
            if (files == null) {
                Log.w(TAG, "preferences_snapshot failed=list_directory");
                return;
            }

            // Preference keys and values are not emitted.
            int fileCount = 0;
            long xmlBytes = 0;
            long backupBytes = 0;
            for (File file : files) {
                String name = file.getName();
                // A name ending in ".xml.bak" does not end in ".xml", so "a.xml" counts as xml,
                // "a.xml.bak" counts as backup, and "a.tmp" and directories are skipped.
                boolean backup = name.endsWith(".xml.bak");
                if ((!name.endsWith(".xml") && !backup) || !file.isFile()) continue;

                long bytes = file.length();
                if (backup) {
                    backupBytes += bytes;
                } else {
                    xmlBytes += bytes;
                }
                fileCount++;
                Log.i(TAG, "preference_file name=" + name + " bytes=" + bytes
                        + " backup=" + backup);
            }

            Log.i(TAG, "preferences_snapshot files=" + fileCount
                    + " xml_bytes=" + xmlBytes
                    + " backup_bytes=" + backupBytes
                    + " total_bytes=" + (xmlBytes + backupBytes)
                    + " scan_ms=" + (SystemClock.elapsedRealtime() - scanStartMs));
        } catch (RuntimeException exception) {
            Log.w(TAG, "preferences_snapshot failed=" + exception.getClass().getSimpleName());
        }
    }
}
