/*
 * Records which item keys have been shown in each scope, as rows of an SQLite table keyed on
 * (scope, item_key). Before a scope's first query or insert, ensureMigrated copies that scope's
 * legacy SharedPreferences flags into the table in a single transaction. It then remembers the
 * scope for the life of this object. Only the scopes "default" and "user" are known, each mapped
 * to its own preferences file and key prefixes.
 */
package com.jalnolor.shecare.info;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class PreferenceHistoryDb extends SQLiteOpenHelper {
    /**
     * Scopes this instance has already migrated, so later calls skip reading the preferences
     * again.
     */
    private final Set<String> migratedScopes = new HashSet<>();
    private final Context appContext;

    PreferenceHistoryDb(Context context) {
        super(context, "preference_history.db", null, 1);
        appContext = context.getApplicationContext();
    }

    private boolean queryShown(String scope, String key) {
        try (Cursor cursor = getReadableDatabase().query("shown", new String[]{"item_key"},
                "scope=? AND item_key=?", new String[]{scope, key}, null, null, null, "1")) {
            return cursor.moveToFirst();
        }
    }

    private void insertShown(String scope, String key) {
        ContentValues values = new ContentValues();
        values.put("scope", scope);
        values.put("item_key", key);
        // CONFLICT_IGNORE makes a repeated insert a no-op. The follow-up query confirms the row
        // exists in either case and throws if it does not.
        getWritableDatabase()
                .insertWithOnConflict("shown", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        if (!queryShown(scope, key)) {
            throw new IllegalStateException("Failed to persist preference history");
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE shown (scope TEXT NOT NULL, item_key TEXT NOT NULL, PRIMARY KEY(scope,item_key))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Any change of schema version throws, because only version 1 is ever created.
        throw new IllegalStateException("Unsupported preference history version");
    }

    boolean hasShown(String scope, String key) {
        ensureMigrated(scope);
        return queryShown(scope, key);
    }

    void ensureMigrated(String scope) {
        if (migratedScopes.contains(scope)) {
            return;
        }
        SharedPreferences prefs;
        String[] prefixes;
        if ("default".equals(scope)) {
            prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
            prefixes = new String[]{"appLhPaperBarcode_"};
        } else if ("user".equals(scope)) {
            prefs = appContext.getSharedPreferences("UserInfo_Pef", Context.MODE_PRIVATE);
            prefixes = new String[]{
                    "testTempClockNewPlan",
                    "testTempClockEnd",
                    "testTempClockNearEnd"};
        } else {
            throw new IllegalArgumentException("Unknown preference history scope");
        }
        migrateLegacy(prefs, keys -> {
            SQLiteDatabase database = getWritableDatabase();
            // Either all legacy keys are inserted or none are. An exception from insertShown ends
            // the transaction without marking it successful and leaves migratedScopes unchanged,
            // so the next call retries.
            database.beginTransaction();
            try {
                for (String key : keys) {
                    insertShown(scope, key);
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }, prefixes);
        migratedScopes.add(scope);
    }

    void markShown(String scope, String key) {
        ensureMigrated(scope);
        insertShown(scope, key);
    }

    static void migrateLegacy(SharedPreferences prefs, Persister persister, String... prefixes) {
        // The done flag lives in the same preferences file, so each file is migrated once across
        // runs.
        if (prefs.getBoolean("preferenceHistoryMigratedV1", false)) {
            return;
        }
        Map<String, ?> all = prefs.getAll();
        SharedPreferences.Editor editor = prefs.edit();
        Set<String> shownKeys = new HashSet<>();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            for (String prefix : prefixes) {
                // A key must be longer than its prefix, and the first matching prefix decides
                // through the break.
                if (!entry.getKey().startsWith(prefix) || entry.getKey().length() == prefix.length()) {
                    continue;
                }
                Object value = entry.getValue();
                // True or a nonzero int marks the key as shown and removes it. False or zero only
                // removes it, and other value types are left alone.
                if (Boolean.TRUE.equals(value) || value instanceof Integer && (Integer) value != 0) {
                    shownKeys.add(entry.getKey());
                    editor.remove(entry.getKey());
                    break;
                } else if (Boolean.FALSE.equals(value) || Integer.valueOf(0).equals(value)) {
                    editor.remove(entry.getKey());
                    break;
                }
            }
        }
        // Persist before marking the migration as done.
        persister.persist(shownKeys);
        // The removals and the flag are applied together after persist returns. If persist throws,
        // neither is applied, so the legacy keys stay for a retry.
        editor.putBoolean("preferenceHistoryMigratedV1", true).apply();
    }

    interface Persister {
        void persist(Set<String> keys);
    }
}
