package com.obnovio.sdk.utils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes uncaught exceptions to crash_*.txt in the app's files directory, then hands them on to
 * the handler that was installed before.
 */
public class CrashUtil implements Thread.UncaughtExceptionHandler {
    public static CrashUtil instance;
    public Context context;
    public Thread.UncaughtExceptionHandler defaultHandler;

    public static CrashUtil getInstance() {
        if (instance == null) {
            synchronized (CrashUtil.class) {
                if (instance == null) {
                    instance = new CrashUtil();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveCrashInfo(ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo(Throwable ex) {
        try {
            String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
            File file = new File(context.getFilesDir(), "crash_" + time + ".txt");
            PrintWriter writer = new PrintWriter(new FileWriter(file));
            ex.printStackTrace(writer);
            writer.close();
        } catch (Exception e) {
            LogUtils.e("save crash failed: " + e.getMessage());
        }
    }
}
