package com.jalnolor.shecare;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.jalnolor.shecare.common.db.table.TestStripListConfigTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A table class of the first commit creates its table on SQLite; its key holds one row per user, mode and tab. */
@RunWith(RobolectricTestRunner.class)
public class TableSchemaTest {

    @Test
    public void stripListConfigKeepsOneRowPerUserModeAndTab() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL(TestStripListConfigTable.createSql());
        db.insertOrThrow(TestStripListConfigTable.TABLE_NAME, null, row(3, 1));
        db.insertOrThrow(TestStripListConfigTable.TABLE_NAME, null, row(4, 2));
        try {
            db.insertOrThrow(TestStripListConfigTable.TABLE_NAME, null, row(3, 5));
            throw new AssertionError("a second row for the same tab was kept");
        } catch (SQLiteConstraintException expected) {
            // the primary key refuses it
        }
        assertEquals(2, android.database.DatabaseUtils.queryNumEntries(db, TestStripListConfigTable.TABLE_NAME));
    }

    private static ContentValues row(int tab, int order) {
        ContentValues v = new ContentValues();
        v.put(TestStripListConfigTable.USER_NAME, "u1");
        v.put(TestStripListConfigTable.MODE, 0);
        v.put(TestStripListConfigTable.TAB_TYPE, tab);
        v.put(TestStripListConfigTable.SORT_ORDER, order);
        v.put(TestStripListConfigTable.VISIBLE, 1);
        return v;
    }
}
