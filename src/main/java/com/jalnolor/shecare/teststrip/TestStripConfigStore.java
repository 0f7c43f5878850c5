/*
 * Keeps, for each session user name and each mode (pregnant or not), an ordered list of test-strip
 * tab types with a visible flag in a SQLite table. The read methods visible and all first call
 * seedDefaults, which writes the mode's default order when the user has no rows and otherwise
 * appends the default types not yet stored, so every default type has a row before the query runs.
 * save writes one row per type with CONFLICT_REPLACE inside a single transaction, numbering
 * sort_order across the visible list and then the hidden list. Both reads drop tab types that
 * isAvailable rejects at read time, so a stored visible row can still be left out.
 */
package com.jalnolor.shecare.teststrip;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.server.DbProvider;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class TestStripConfigStore {
    private static final String TABLE_NAME = "test_strip_list_config";
    /**
     * Default tab orders for the two modes; the array index becomes sort_order when seeding, so
     * NORMAL_ORDER puts type 0 at sort_order 0 and type 2 at 12.
     */
    private static final int[] NORMAL_ORDER = {0, 4, 8, 12, 9, 5, 1, 6, 14, 7, 13, 11, 2};
    private static final int[] PREGNANT_ORDER = {9, 5, 4, 8, 12, 0, 1, 6, 14, 7, 13, 11, 2};

    private TestStripConfigStore() {
    }

    private static SQLiteDatabase getDatabase(Context context) {
        return DbProvider.getInstance(context).getDBManager().getSQLiteDatabase();
    }

    /**
     * Rows are counted per user name and mode. With zero rows, every type of the mode's order is
     * inserted with sort_order equal to its index. Otherwise each missing type is appended from
     * sort_order = count onward: with 12 stored rows and type 2 missing, type 2 gets sort_order 12
     * and count becomes 13. A new row's visible flag follows isAvailable at the moment of seeding.
     */
    private static void seedDefaults(Context context, boolean pregnant) {
        SQLiteDatabase db = getDatabase(context);
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE_NAME + " WHERE user_name=? AND mode=?", new String[]{currentUserName(), pregnant ? "1" : "0"});
        // COUNT(*) always yields exactly one row, so moveToFirst needs no check.
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        if (count == 0) {
            int[] order = pregnant ? PREGNANT_ORDER : NORMAL_ORDER;
            for (int i = 0; i < order.length; i++) {
                insertConfig(db, pregnant, order[i], i, canShow(context, order[i]));
            }
            return;
        }
        // Append tab types missing from the stored configuration
        Set<Integer> existingTypes = new HashSet<>(queryTabTypes(context, pregnant));
        int[] order = pregnant ? PREGNANT_ORDER : NORMAL_ORDER;
        for (int tabType : order) {
            if (!existingTypes.contains(tabType)) {
                insertConfig(db, pregnant, tabType, count++, canShow(context, tabType));
            }
        }
    }

    /**
     * Gives the same answer as isAvailable; used only for the visible flag of rows created by
     * seedDefaults.
     */
    private static boolean canShow(Context context, int tabType) {
        if (!isAvailable(context, tabType)) return false;
        return true;
    }

    /**
     * Booleans are stored as 1/0 to match the "1"/"0" strings bound in the queries. With
     * CONFLICT_REPLACE, a row that breaks a table constraint is deleted and this one inserted,
     * instead of the insert failing.
     */
    private static void insertConfig(SQLiteDatabase db, boolean pregnant, int tabType, int sortOrder, boolean visible) {
        ContentValues values = new ContentValues();
        values.put("user_name", currentUserName());
        values.put("mode", pregnant ? 1 : 0);
        values.put("tab_type", tabType);
        values.put("sort_order", sortOrder);
        values.put("visible", visible ? 1 : 0);
        db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Null becomes "" so the value can be bound as a query argument and stored the same way every
     * time.
     */
    private static String currentUserName() {
        String userName = AppSessionState.getInstance().getUserName();
        return userName == null ? "" : userName;
    }

    /**
     * Types 2 and 11 depend on a database check that receives the type itself; every other type
     * counts as available.
     */
    public static boolean isAvailable(Context context, int tabType) {
        if (tabType == 2) {
            return DbProvider.getInstance(context).getDBManager().hasAllRecordLHCycle(tabType);
        }
        if (tabType == 11) {
            return DbProvider.getInstance(context).getDBManager().hasAllRecordHCGCycle(tabType);
        }
        return true;
    }

    /**
     * Pregnant mode means the session status equals 3; callers pass this result as the mode flag.
     */
    public static boolean isPregnant() {
        return AppSessionState.getInstance().getStatus() == 3;
    }

    /**
     * Runs a full visible() read, seeding included, for the current mode and checks membership.
     */
    public static boolean isVisible(Context context, int tabType) {
        return visible(context, isPregnant()).contains(tabType);
    }

    /**
     * sort_order runs on across both lists. For visible [4, 0] and hidden [2], the rows get 4→0,
     * 0→1 and 2→2 with visible flags 1, 1, 0. If anything throws, setTransactionSuccessful is
     * skipped and endTransaction rolls back.
     */
    public static void save(Context context, boolean pregnant, List<Integer> visibleTypes, List<Integer> hiddenTypes) {
        SQLiteDatabase db = getDatabase(context);
        db.beginTransaction();
        try {
            int order = 0;
            for (int tabType : visibleTypes) {
                insertConfig(db, pregnant, tabType, order++, true);
            }
            for (int tabType : hiddenTypes) {
                insertConfig(db, pregnant, tabType, order++, false);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Seeds first, then reads only visible=1 rows in sort_order and filters them through
     * isAvailable.
     */
    public static List<Integer> visible(Context context, boolean pregnant) {
        seedDefaults(context, pregnant);
        List<Integer> tabs = new ArrayList<>();
        Cursor cursor = getDatabase(context).query(TABLE_NAME, new String[]{"tab_type"}, "user_name=? AND mode=? AND visible=1", new String[]{currentUserName(), pregnant ? "1" : "0"}, null, null, "sort_order ASC");
        while (cursor.moveToNext()) {
            int tabType = cursor.getInt(0);
            if (isAvailable(context, tabType)) {
                tabs.add(tabType);
            }
        }
        cursor.close();
        return tabs;
    }

    /**
     * Lists visible rows before hidden ones, each group in sort_order; the edit screen relies on
     * this order when it splits the list.
     */
    public static List<Integer> all(Context context, boolean pregnant) {
        seedDefaults(context, pregnant);
        List<Integer> tabs = new ArrayList<>();
        Cursor cursor = getDatabase(context).query(TABLE_NAME, new String[]{"tab_type"}, "user_name=? AND mode=?", new String[]{currentUserName(), pregnant ? "1" : "0"}, null, null, "visible DESC, sort_order ASC");
        while (cursor.moveToNext()) {
            int tabType = cursor.getInt(0);
            if (isAvailable(context, tabType)) {
                tabs.add(tabType);
            }
        }
        cursor.close();
        return tabs;
    }

    /**
     * Unfiltered and unordered; seedDefaults uses it only to learn which types are already stored.
     */
    private static List<Integer> queryTabTypes(Context context, boolean pregnant) {
        List<Integer> tabs = new ArrayList<>();
        Cursor cursor = getDatabase(context).query(TABLE_NAME, new String[]{"tab_type"}, "user_name=? AND mode=?", new String[]{currentUserName(), pregnant ? "1" : "0"}, null, null, null);
        while (cursor.moveToNext()) {
            tabs.add(cursor.getInt(0));
        }
        cursor.close();
        return tabs;
    }
}
