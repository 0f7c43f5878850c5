package com.jalnolor.shecare;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import app.db.ShecareDbHelper;

import com.jalnolor.shecare.common.db.table.TestStripListConfigTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A table class of the first commit creates its table on SQLite; its key holds one row per user, mode and tab. An upgrade step keeps each stored user setting in its column. */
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

    @Test
    public void upgradeToVersion4KeepsEachUserSettingInItsColumn() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // user_preference as versions 2 and 3 have it: isMACAddressSynced last
        db.execSQL("CREATE TABLE user_preference(userName TEXT NOT NULL PRIMARY KEY, userPswd TEXT, nickName TEXT,"
                + "isNickNameSynced NUMERIC, state NUMERIC, isStateSynced NUMERIC, birthday TEXT, macAddress TEXT,"
                + "lastConnectTime TEXT, periodLen TEXT, mensesLen TEXT, mensesType INTEGER, lastPeriodDate TEXT,"
                + "isHealthInfoSynced NUMERIC, taskIDs TEXT, isTaskIDSynced NUMERIC, isDataDownloaded NUMERIC,"
                + "isMACAddressSynced NUMERIC, UNIQUE(userName))");
        db.execSQL("INSERT INTO user_preference VALUES('u1', 'p', 'n', 1, 2, 1, '1990-01-01', 'AA:BB', '2016-05-01 08:00',"
                + " '28', '5', 0, '2016-04-20', 1, '', 1, 1, 1)");
        new ShecareDbHelper(RuntimeEnvironment.getApplication(), "u1").onUpgrade(db, 3, 4);
        try (Cursor c = db.rawQuery("SELECT macAddress, isMACAddressSynced, lastConnectTime, periodLen, mensesLen FROM user_preference", null)) {
            c.moveToFirst();
            assertEquals("AA:BB", c.getString(0));
            assertEquals(1, c.getInt(1));
            assertEquals("2016-05-01 08:00", c.getString(2));
            assertEquals("28", c.getString(3));
            assertEquals("5", c.getString(4));
        }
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
