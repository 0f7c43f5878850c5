/*
 * Process-wide singleton that hands out a RecordDao2. getInstance stores the context in a weak
 * reference, and getDBManager later builds the DAO lazily from that context, building it again
 * whenever its database is no longer open. getInstance must therefore run before getDBManager.
 */
package com.jalnolor.shecare.server;

import android.content.Context;

import app.db.RecordDao2;

import java.lang.ref.WeakReference;

public class DbProvider {
    private RecordDao2 dbManager;
    private static WeakReference<Context> contextRef;

    protected DbProvider() {
    }

    public static DbProvider getInstance(Context context) {
        // The stored context is replaced only when none is held or the held one has been
        // garbage-collected; while the first context is alive, later ones are ignored.
        if (contextRef == null || contextRef.get() == null) {
            contextRef = new WeakReference<>(context);
        }
        // Double-checked locking; it relies on the volatile field below so other threads see a
        // fully built instance.
        if (instance == null) {
            synchronized (DbProvider.class) {
                if (instance == null) {
                    instance = new DbProvider();
                }
            }
        }
        return instance;
    }

    private static volatile DbProvider instance;

    public RecordDao2 getDBManager() {
        // Built once from the context held at first use, and kept until its database is closed
        // (account deletion closes it).
        if (dbManager == null || !dbManager.getSQLiteDatabase().isOpen()) {
            dbManager = new RecordDao2(contextRef.get());
        }
        return dbManager;
    }

}
